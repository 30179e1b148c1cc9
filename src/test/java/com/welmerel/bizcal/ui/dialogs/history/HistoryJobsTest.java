/*
 * Checks the entry history under Robolectric. One test is for titles collected from shown events,
 * the other for attendee entries stored directly. The first test inserts a local calendar with one
 * event and starts the main activity on navigation 1. It polls HistoryManager until an item
 * appears, then reaches the edit screen through the main activity's edit intent. From there it
 * opens the title history dialog, picks the title and forwards the result, then reopens the dialog
 * to clear the history. The second test seeds two type 4 entries and deletes each through a long
 * press and a confirmation answered by hand.
 */
package com.welmerel.bizcal.ui.dialogs.history;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.provider.CalendarContract;
import android.widget.EditText;
import android.widget.ListView;

import com.welmerel.bizcal.HostProviders;
import com.welmerel.bizcal.data.model.events.CalendarModel;
import com.welmerel.bizcal.data.ops.HistoryManager;
import com.welmerel.bizcal.huawei.R;
import com.welmerel.bizcal.ui.EditActivity;
import com.welmerel.bizcal.ui.MainActivity;
import com.welmerel.bizcal.ui.ReturningUser;
import com.welmerel.bizcal.ui.dialogs.DialogActivity;
import com.welmerel.bizcal.ui.settings.importexport.ImportExportJobs;
import com.welmerel.bizcal.util.IntentUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The month view fills the title history from the events shown at the first start; the edit
 * screen's title history offers them, a tap fills in the title, and the history's settings clear it.
 */
@RunWith(RobolectricTestRunner.class)
public class HistoryJobsTest {

    @Test
    public void titlesOfShownEventsFillTheHistoryTheEditScreenOffersAndItClears() {
        Application app = RuntimeEnvironment.getApplication();
        ReturningUser.setUp(100000);
        CalendarModel calendar = HostProviders.localCalendar("me@example.org", "Home", 0xFF1E88E5);
        calendar.insertBlocking(app);
        android.content.ContentValues event = new android.content.ContentValues();
        event.put(CalendarContract.Events.CALENDAR_ID, calendar.getId());
        event.put(CalendarContract.Events.TITLE, "Dentist");
        // The event starts an hour from now and ends an hour later.
        event.put(CalendarContract.Events.DTSTART, System.currentTimeMillis() + 3600000L);
        event.put(CalendarContract.Events.DTEND, System.currentTimeMillis() + 7200000L);
        event.put(CalendarContract.Events.EVENT_TIMEZONE, "UTC");
        app.getContentResolver().insert(CalendarContract.Events.CONTENT_URI, event);

        MainActivity main = ReturningUser.start();
        main.changeNavigation(1, false);
        HistoryManager history = new HistoryManager(app);
        // Collecting the titles is asynchronous; the call waits until the history holds at least
        // one item.
        ImportExportJobs.settle(() -> history.getItems().size() > 0, 200);

        // The edit intent targets MainActivity, which starts EditActivity. The test builds
        // EditActivity from the intent that the main activity started.
        MainActivity alias = Robolectric.buildActivity(MainActivity.class,
                IntentUtil.getIntentEditView(app, 12399712, null, System.currentTimeMillis(), true)).setup().get();
        EditActivity edit = Robolectric.buildActivity(EditActivity.class, shadowOf(alias).getNextStartedActivity()).setup().get();
        ImportExportJobs.settle();
        edit.findViewById(R.id.editevent_event_title_history).performClick();
        Intent opened = ReturningUser.started(edit, DialogActivity.class);
        DialogActivity dialog = Robolectric.buildActivity(DialogActivity.class, opened).setup().get();
        ImportExportJobs.settle();
        ListView titles = dialog.findViewById(R.id.history_list);
        // Only the one inserted event fed the history, so the list has exactly one title,
        // "Dentist".
        assertEquals(1, titles.getAdapter().getCount());
        shadowOf(titles).performItemClick(0);
        // Picking a title finishes the dialog. Its result intent is passed back to the edit screen
        // by hand, which then fills in the title field.
        assertTrue(dialog.isFinishing());
        shadowOf(edit).receiveResult(opened, Activity.RESULT_OK, shadowOf(dialog).getResultIntent());
        assertEquals("Dentist", ((EditText) edit.findViewById(R.id.editevent_event_title)).getText().toString());

        // The same intent builds a fresh dialog, since the first one has finished.
        dialog = Robolectric.buildActivity(DialogActivity.class, opened).setup().get();
        ImportExportJobs.settle();
        HistoryDialogFragment shown = (HistoryDialogFragment) dialog.getSupportFragmentManager().findFragmentById(R.id.dialog_activity_container);
        shown.getToolbar().getMenu().performIdentifierAction(R.id.history_settings, 0);
        ImportExportJobs.settle();
        dialog.findViewById(R.id.history_settings_clear).performClick();
        ImportExportJobs.settle();
        // After the clear, the cursor for type 2 is empty.
        assertEquals(0, history.getItemsCursor(2, 0).getCount());
    }

    @Test
    public void attendeesSavedWithoutANameAreDeletedFromTheHistory() {
        Application app = RuntimeEnvironment.getApplication();
        ReturningUser.setUp(100000);
        HistoryManager history = new HistoryManager(app);
        // as sharing a calendar with a typed address and the autofill of a nameless attendee store them
        history.addOrEditItem(new com.welmerel.bizcal.data.model.HistoryItem(4, "ann@example.org <ann@example.org>"));
        history.addOrEditItem(new com.welmerel.bizcal.data.model.HistoryItem(4, "null <bob@example.org>"));
        // Opens the history dialog for type 4 directly, without going through another screen.
        Intent opened = DialogActivity.getIntent(app, HistoryDialogFragment.class, HistoryDialogFragment.createBundle(4));
        DialogActivity dialog = Robolectric.buildActivity(DialogActivity.class, opened).setup().get();
        ImportExportJobs.settle();
        ListView attendees = dialog.findViewById(R.id.history_list);
        // left is the number of entries expected after each pass: 1, then 0. Position 0 is
        // long-pressed each time because the list shrinks from the top.
        for (int left = 1; left >= 0; left--) {
            attendees.getOnItemLongClickListener().onItemLongClick(attendees, null, 0, 0);
            Intent confirm = shadowOf(dialog).getNextStartedActivity();
            // The result says yes through "choice" and copies the request's untouched_value_1
            // extra into the result.
            shadowOf(dialog).receiveResult(confirm, Activity.RESULT_OK, new Intent().putExtra("choice", true)
                    .putExtra("untouched_value_1", confirm.getStringExtra("untouched_value_1")));
            ImportExportJobs.settle();
            assertEquals(left, history.getItemsCursor(4, 0).getCount());
        }
    }
}
