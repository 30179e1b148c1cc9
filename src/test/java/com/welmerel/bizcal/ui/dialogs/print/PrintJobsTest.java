/*
 * Checks that each print entry opens its print dialog and that, for a free user, the dialog's
 * print button starts GoProActivity. A local calendar with one "Dentist" event is inserted, so the
 * agenda has an item to select. The main activity then switches to navigations 1, 2 and 4 and
 * triggers the print action of each. printLeadsToGoingPro takes it from there: it builds the
 * started dialog, checks the fragment type, taps print and inspects the next started intent.
 */
package com.welmerel.bizcal.ui.dialogs.print;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.provider.CalendarContract;

import com.welmerel.bizcal.HostProviders;
import com.welmerel.bizcal.data.model.BaseItem;
import com.welmerel.bizcal.data.model.events.CalendarModel;
import com.welmerel.bizcal.huawei.R;
import com.welmerel.bizcal.ui.BaseDialogFragment;
import com.welmerel.bizcal.ui.GoProActivity;
import com.welmerel.bizcal.ui.MainActivity;
import com.welmerel.bizcal.ui.ReturningUser;
import com.welmerel.bizcal.ui.content.AgendaAdapter;
import com.welmerel.bizcal.ui.dialogs.DialogActivity;
import com.welmerel.bizcal.ui.settings.importexport.ImportExportJobs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

import java.util.ArrayList;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Printing to PDF starts from the print entries of the month and week menus and of the agenda's
 * action mode; for a free user the print button leads to going pro.
 */
@RunWith(RobolectricTestRunner.class)
public class PrintJobsTest {

    @Test
    public void printFromTheMonthWeekAndAgendaShowsTheLockToAFreeUser() {
        ReturningUser.setUp(100000);
        CalendarModel calendar = HostProviders.localCalendar("me@example.org", "Home", 0xFF1E88E5);
        calendar.insertBlocking(RuntimeEnvironment.getApplication());
        ContentValues event = new ContentValues();
        event.put(CalendarContract.Events.CALENDAR_ID, calendar.getId());
        event.put(CalendarContract.Events.TITLE, "Dentist");
        event.put(CalendarContract.Events.DTSTART, System.currentTimeMillis() + 3600000L);
        event.put(CalendarContract.Events.DTEND, System.currentTimeMillis() + 7200000L);
        event.put(CalendarContract.Events.EVENT_TIMEZONE, "UTC");
        RuntimeEnvironment.getApplication().getContentResolver().insert(CalendarContract.Events.CONTENT_URI, event);
        // The month and week entries are menu clicks. The agenda entry needs an item selected in
        // its action mode first.
        MainActivity main = ReturningUser.start();

        main.changeNavigation(1, false);
        ImportExportJobs.settle();
        shadowOf(main).clickMenuItem(R.id.month_print);
        assertTrue(printLeadsToGoingPro(main, PrintMonthDialogFragment.class));

        main.changeNavigation(2, false);
        ImportExportJobs.settle();
        shadowOf(main).clickMenuItem(R.id.week_print);
        assertTrue(printLeadsToGoingPro(main, PrintWeekDialogFragment.class));

        main.changeNavigation(4, false);
        ImportExportJobs.settle();
        AgendaAdapter agenda = (AgendaAdapter) ((StickyListHeadersListView) main.findViewById(R.id.agenda_list)).getAdapter();
        // The agenda fills asynchronously, so this polls until the Dentist item is present.
        ImportExportJobs.settle(() -> dentist(agenda) != null, 200);
        // Selects the Dentist item by its id.
        agenda.startActionMode(new ArrayList<>(List.of(dentist(agenda).getId())));
        // Passes the print item straight to the adapter's action handler, with a null action mode.
        agenda.onActionItemClicked(null, new RoboMenuItem(R.id.agenda_print));
        assertTrue(printLeadsToGoingPro(main, PrintAgendaDialogFragment.class));
    }

    /**
     * Scans the agenda's events in order and returns the first titled "Dentist". It skips null
     * entries and returns null if the list is null or has no match, which makes it usable as a
     * poll condition.
     */
    private static BaseItem dentist(AgendaAdapter agenda) {
        List<BaseItem> items = agenda.getEvents();
        for (int i = 0; items != null && i < items.size(); i++) {
            if (items.get(i) != null && "Dentist".equals(items.get(i).getTitle())) {
                return items.get(i);
            }
        }
        return null;
    }

    /** Opens the print dialog the view started and taps its print button. */
    private static boolean printLeadsToGoingPro(Activity main, Class<?> dialogType) {
        Intent started = ReturningUser.started(main, DialogActivity.class);
        assertNotNull(started);
        DialogActivity dialog = Robolectric.buildActivity(DialogActivity.class, started).setup().get();
        ImportExportJobs.settle();
        // The first fragment the dialog holds is taken as the print fragment; the next line checks
        // its type.
        BaseDialogFragment print = (BaseDialogFragment) dialog.getSupportFragmentManager().getFragments().get(0);
        assertTrue(dialogType.isInstance(print));

        print.getPositiveButton().performClick();
        // Returns true only if a next intent exists and its component is GoProActivity.
        Intent next = ReturningUser.started(dialog, null);
        return next != null && GoProActivity.class.getName().equals(next.getComponent().getClassName());
    }
}
