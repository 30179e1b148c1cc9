/*
 * Checks that the template setup assistant turns repeated past calendar events into a template
 * suggestion. The test writes a local calendar and its events through the registered calendar
 * provider. It then opens the assistant through DialogActivity from a throwaway caller. Because
 * the suggestions arrive only after the main looper runs and time passes, it polls until the list
 * fills, then reads the single suggested Template.
 */
package com.welmerel.bizcal.data.templateassistant;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.provider.CalendarContract;

import com.welmerel.bizcal.HostProviders;
import com.welmerel.bizcal.data.model.Template;
import com.welmerel.bizcal.data.model.events.CalendarModel;
import com.welmerel.bizcal.huawei.R;
import com.welmerel.bizcal.ui.dialogs.DialogActivity;
import com.welmerel.bizcal.ui.dialogs.TemplateSetupAssistantDialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Calendar;
import java.util.TimeZone;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The template assistant, opened as the template selection opens it, suggests a template from
 * events that recur with the same title, time and place.
 */
@RunWith(RobolectricTestRunner.class)
public class TemplateSuggestionsTest {

    private final Application mApp = RuntimeEnvironment.getApplication();

    private void addEvent(String calendarId, String title, int daysAgo, int hour, int minutes, String location) {
        // The start is daysAgo days back from now, at the given hour on the hour, in the device
        // zone. minutes is the length, so hour 18 with 60 gives 18:00 to 19:00.
        Calendar start = Calendar.getInstance();
        start.add(Calendar.DAY_OF_MONTH, -daysAgo);
        start.set(Calendar.HOUR_OF_DAY, hour);
        start.set(Calendar.MINUTE, 0);
        start.set(Calendar.SECOND, 0);
        start.set(Calendar.MILLISECOND, 0);
        ContentValues values = new ContentValues();
        values.put(CalendarContract.Events.CALENDAR_ID, calendarId);
        values.put(CalendarContract.Events.TITLE, title);
        values.put(CalendarContract.Events.EVENT_LOCATION, location);
        values.put(CalendarContract.Events.DTSTART, start.getTimeInMillis());
        values.put(CalendarContract.Events.DTEND, start.getTimeInMillis() + minutes * 60000L);
        // The event's zone is the device zone, the same zone the start was built in.
        values.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
        mApp.getContentResolver().insert(CalendarContract.Events.CONTENT_URI, values);
    }

    @Test
    public void eventsRecurringWithTitleTimeAndPlaceBecomeOneSuggestion() {
        shadowOf(mApp).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        HostProviders.register();
        CalendarModel calendar = HostProviders.localCalendar("me@example.org", "Home", 0xFF1E88E5);
        calendar.insertBlocking(mApp);
        // Yoga at 18:00 for an hour at the Gym, 7, 14 and 21 days ago, while the dentist visit
        // happens once and has no location.
        for (int week = 1; week <= 3; week++) {
            addEvent(calendar.getId(), "Yoga", 7 * week, 18, 60, "Gym");
        }
        addEvent(calendar.getId(), "Dentist", 2, 9, 30, null);

        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        DialogActivity.open(caller, 82, TemplateSetupAssistantDialogFragment.class, null);
        // Robolectric only records the start, so the dialog is built from the recorded intent.
        DialogActivity dialog = Robolectric.buildActivity(DialogActivity.class, shadowOf(caller).getNextStartedActivityForResult().intent).setup().get();
        StickyListHeadersListView list = dialog.findViewById(R.id.template_setup_assistant_list);
        // Up to 400 rounds of 25 ms, about ten seconds. Each round runs the main looper so
        // finished results reach the list, then sleeps to give the loading time to progress.
        for (int i = 0; i < 400 && (list.getAdapter() == null || list.getAdapter().getCount() == 0); i++) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                // An interrupt stops the waiting, and the assertions below then decide the result.
                break;
            }
        }

        assertTrue(list.getAdapter() != null);
        // One suggestion only: the three Yoga events merge into it, and the single Dentist event
        // gives none.
        assertEquals(1, list.getAdapter().getCount());
        Template suggestion = (Template) list.getAdapter().getItem(0);
        assertEquals("Yoga", suggestion.getTemplateName());
        // The time is minutes since midnight: 18 * 60 = 1080 for 18:00.
        assertEquals(String.valueOf(18 * 60), suggestion.getTime());
        assertEquals("Gym", suggestion.getLocation());
    }
}
