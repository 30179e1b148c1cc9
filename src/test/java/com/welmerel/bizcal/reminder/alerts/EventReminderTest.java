/*
 * Drives reminder handling end to end on top of ReminderHost, and supplies helpers that
 * AlarmTimeRulesTest imports. insertEvent adds a calendar, an event and an alert reminder;
 * alertStates reads the event's alert rows; and the two run methods call AlertService and
 * AlertActionService work directly. Most tests insert an event whose 10-minute reminder is already
 * due, arm an immediate alarm and fire it. They then check the alarm manager, the alert states and
 * the posted notifications, often after running one of the notification's intents. Activity chains
 * such as the snooze dialog, the meeting response and the popup are followed by building each
 * started activity and feeding its result back with receiveResult.
 */
package com.welmerel.bizcal.reminder.alerts;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.provider.CalendarContract;

import com.welmerel.bizcal.HostProviders;
import com.welmerel.bizcal.data.settings.Settings;
import com.welmerel.bizcal.ui.dialogs.DialogActivity;
import com.welmerel.bizcal.util.DateTimeUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

import static com.welmerel.bizcal.HostJobs.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * An event with a 10-minute reminder in the calendar provider stand-in: AlertService arms the
 * alarm, the alarm to AlertReceiver fires the alert and posts its notification, whose click,
 * delete and snooze intents open, dismiss and re-arm it.
 */
@RunWith(RobolectricTestRunner.class)
public class EventReminderTest extends ReminderHost {

    /**
     * Milliseconds in a minute. Because it is a long, products such as 30 * 1440 * MINUTE are
     * computed in long arithmetic and cannot overflow int.
     */
    public static final long MINUTE = 60000L;

    /**
     * Each call makes a new local calendar, then one event in it with one alert reminder, and
     * returns the event id; two calls therefore give two calendars. The calendar is inserted as a
     * sync adapter with the account in the URI, as CalendarContract requires for calendar inserts.
     */
    public static long insertEvent(Context context, String title, long begin, boolean allDay, int reminderMinutes) {
        ContentValues calendar = new ContentValues();
        calendar.put(CalendarContract.Calendars.ACCOUNT_NAME, "local_account");
        calendar.put(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL);
        calendar.put(CalendarContract.Calendars.NAME, "Home");
        calendar.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, "Home");
        calendar.put(CalendarContract.Calendars.CALENDAR_COLOR, 0xFF1E88E5);
        calendar.put(CalendarContract.Calendars.VISIBLE, 1);
        calendar.put(CalendarContract.Calendars.SYNC_EVENTS, 1);
        calendar.put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, CalendarContract.Calendars.CAL_ACCESS_OWNER);
        long calendarId = ContentUris.parseId(context.getContentResolver().insert(CalendarContract.Calendars.CONTENT_URI
                .buildUpon().appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, "local_account")
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL).build(), calendar));
        ContentValues event = new ContentValues();
        event.put(CalendarContract.Events.CALENDAR_ID, calendarId);
        event.put(CalendarContract.Events.TITLE, title);
        event.put(CalendarContract.Events.DTSTART, begin);
        // All-day events last 1440 minutes and use UTC; timed ones last 30 minutes in the default
        // zone.
        event.put(CalendarContract.Events.DTEND, begin + (allDay ? 1440 : 30) * MINUTE);
        event.put(CalendarContract.Events.ALL_DAY, allDay ? 1 : 0);
        event.put(CalendarContract.Events.EVENT_TIMEZONE, allDay ? "UTC" : java.util.TimeZone.getDefault().getID());
        long eventId = ContentUris.parseId(context.getContentResolver().insert(CalendarContract.Events.CONTENT_URI, event));
        ContentValues reminder = new ContentValues();
        reminder.put(CalendarContract.Reminders.EVENT_ID, eventId);
        reminder.put(CalendarContract.Reminders.MINUTES, reminderMinutes);
        reminder.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
        context.getContentResolver().insert(CalendarContract.Reminders.CONTENT_URI, reminder);
        return eventId;
    }

    /** The state of the event's alerts, by alarm time. */
    public static int[] alertStates(Context context, long eventId) {
        Cursor c = context.getContentResolver().query(CalendarContract.CalendarAlerts.CONTENT_URI,
                new String[]{CalendarContract.CalendarAlerts.STATE}, CalendarContract.CalendarAlerts.EVENT_ID + "=?",
                new String[]{String.valueOf(eventId)}, CalendarContract.CalendarAlerts.ALARM_TIME);
        // One slot per row, filled by cursor position, so index 0 is the earliest alert; an event
        // with no rows gives an empty array.
        int[] states = new int[c.getCount()];
        while (c.moveToNext()) {
            states[c.getPosition()] = c.getInt(0);
        }
        c.close();
        return states;
    }

    /** Runs AlertService's work for the action as the host's job scheduler does. */
    static void runAlertService(String action) {
        // onHandleWork runs on a freshly created service; idling the main looper afterwards runs
        // what it posted before the caller checks.
        Robolectric.buildService(AlertService.class).create().get().onHandleWork(new Intent(action));
        ShadowLooper.idleMainLooper();
    }

    static void runActionService(Intent intent) {
        // The service is built with the notification's intent and onHandleIntent runs at once;
        // idling the main looper lets the actions it posted take effect.
        Robolectric.buildService(AlertActionService.class, intent).create().get().onHandleIntent(intent);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void scheduleArmsTheAlarmTenMinutesBeforeTheEvent() {
        // Rounded down to the current minute, then 40 minutes ahead, so the reminder is 30 minutes
        // from now.
        long begin = (System.currentTimeMillis() / MINUTE + 40) * MINUTE;
        insertEvent(context, "Dentist", begin, false, 10);

        runAlertService("schedule");

        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarmManager).peekNextScheduledAlarm();
        // The alarm is capped at the start of tomorrow, so it is the reminder time unless that
        // falls after midnight.
        assertEquals(Math.min(begin - 10 * MINUTE, DateTimeUtil.getStartOfTomorrow()), alarm.getTriggerAtMs());
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        assertEquals("alarm", fired.getAction());
        // The armed alarm targets AlertReceiver with the "alarm" action, the same action
        // alarmTimes in AlarmTimeRulesTest filters on.
        assertEquals(AlertReceiver.class.getName(), fired.getComponent().getClassName());
    }

    /** A 10-minute reminder of an event beginning in 5 minutes is due: the alarm fires it. */
    Notification fireDueReminder(long eventId) throws InterruptedException {
        // Arming an "alarm" for now and firing it makes the app process the alerts already due;
        // the wait ends only once one notification is posted and the first alert row is fired.
        AlertService.scheduleAlarm(System.currentTimeMillis(), "alarm", 123400, context);
        shadowOf(alarmManager).fireAlarm(shadowOf(alarmManager).peekNextScheduledAlarm());
        waitFor("the reminder posted", () -> shadowOf(notificationManager).size() == 1
                && alertStates(context, eventId)[0] == CalendarContract.CalendarAlerts.STATE_FIRED);
        return shadowOf(notificationManager).getAllNotifications().get(0);
    }

    @Test
    public void theAlarmPostsTheNotificationAndItsClickOpensTheEvent() throws Exception {
        long eventId = insertEvent(context, "Dentist", System.currentTimeMillis() + 5 * MINUTE, false, 10);
        Notification notification = fireDueReminder(eventId);
        assertEquals("Dentist", notification.extras.getString(Notification.EXTRA_TITLE));

        // Running the content intent opens the event by its URI, dismisses the alert and removes
        // the notification.
        runActionService(shadowOf(notification.contentIntent).getSavedIntent());
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue(opened.getData().toString().endsWith("/events/" + eventId));
        assertEquals(CalendarContract.CalendarAlerts.STATE_DISMISSED, alertStates(context, eventId)[0]);
        assertEquals(0, shadowOf(notificationManager).size());
    }

    @Test
    public void dismissingTheNotificationDismissesTheAlert() throws Exception {
        long eventId = insertEvent(context, "Dentist", System.currentTimeMillis() + 5 * MINUTE, false, 10);
        // fired by the calendar provider's reminder broadcast this time (as the host resolves it)
        context.sendBroadcast(new Intent(CalendarContract.ACTION_EVENT_REMINDER,
                android.net.Uri.parse("content://com.android.calendar/" + System.currentTimeMillis()), context, AlertReceiver.class));
        // The broadcast's data path is the current time, and the wait ends once the notification
        // is posted and the alert is fired.
        waitFor("the reminder posted", () -> shadowOf(notificationManager).size() == 1
                && alertStates(context, eventId)[0] == CalendarContract.CalendarAlerts.STATE_FIRED);
        Notification notification = shadowOf(notificationManager).getAllNotifications().get(0);
        notificationManager.cancelAll(); // swiped away

        // The delete intent is what a swipe sends; handling it dismisses the alert.
        runActionService(shadowOf(notification.deleteIntent).getSavedIntent());
        assertEquals(CalendarContract.CalendarAlerts.STATE_DISMISSED, alertStates(context, eventId)[0]);
        // Refreshing the notifications after the dismissal posts nothing back.
        AlertService.updateNotifications(context);
        assertEquals(0, shadowOf(notificationManager).size());
    }

    @Test
    public void snoozeOpensTheSnoozeDialogAndReArmsTheAlarm() throws Exception {
        long eventId = insertEvent(context, "Dentist", System.currentTimeMillis() + 5 * MINUTE, false, 10);
        Notification notification = fireDueReminder(eventId);

        // no default snooze time: the snooze action asks for one
        runActionService(shadowOf(notification.actions[0].actionIntent).getSavedIntent());
        // The snooze action starts SnoozeTimeActivity, which in turn starts the dialog activity;
        // each activity is built from the intent the previous one started.
        Intent snoozeIntent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SnoozeTimeActivity.class.getName(), snoozeIntent.getComponent().getClassName());
        Activity snoozeActivity = Robolectric.buildActivity(SnoozeTimeActivity.class, snoozeIntent).create().get();
        Intent dialogIntent = shadowOf(snoozeActivity).getNextStartedActivity();
        DialogActivity dialog = Robolectric.buildActivity(DialogActivity.class, dialogIntent).setup().get();
        ShadowLooper.idleMainLooper();
        android.widget.ListView snoozeFor = dialog.findViewById(com.welmerel.bizcal.huawei.R.id.dialog_list);
        String[] rows = ((com.welmerel.bizcal.ui.dialogs.ListPickerDialogAdapter) snoozeFor.getAdapter()).getPrimary();
        // Rows 5 and 6 of the picker are "1 day" and "Custom"; position 2, clicked below, is 15
        // minutes.
        assertEquals(java.util.Arrays.asList("1 day", "Custom"), java.util.Arrays.asList(rows).subList(5, 7));
        snoozeFor.performItemClick(null, 2, 2); // 5, 10, 15 minutes
        dialog.findViewById(com.welmerel.bizcal.huawei.R.id.dialog_positive_button).performClick();
        // Taken right after OK so the expected alarm, 15 minutes on, falls within two seconds of
        // it.
        long snoozedAt = System.currentTimeMillis();
        // Hands the dialog's result to SnoozeTimeActivity as an activity result, after which the
        // snooze is armed and the activity is finishing.
        shadowOf(snoozeActivity).receiveResult(dialogIntent, shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());
        ShadowLooper.idleMainLooper();

        assertTrue(snoozeActivity.isFinishing());
        long alarmAt = shadowOf(alarmManager).peekNextScheduledAlarm().getTriggerAtMs();
        assertTrue(Math.abs(alarmAt - (snoozedAt + 15 * MINUTE)) < 2000);
        // Ordered by alarm time: the original alert is dismissed, and its later snoozed copy is
        // scheduled.
        assertArrayEquals(new int[]{CalendarContract.CalendarAlerts.STATE_DISMISSED, CalendarContract.CalendarAlerts.STATE_SCHEDULED},
                alertStates(context, eventId));
        assertEquals(0, shadowOf(notificationManager).size());
    }

    @Test
    public void theSnoozeTimeIsTheRowMarkedInTheTabShownOnOk() {
        // A snooze dialog for something starting in an hour, whose pager holds two tabs, each with
        // its own list.
        Intent intent = DialogActivity.getIntent(context, com.welmerel.bizcal.ui.dialogs.SnoozeDialogFragment.class,
                com.welmerel.bizcal.ui.dialogs.SnoozeDialogFragment.createBundle(System.currentTimeMillis() + 60 * MINUTE));
        DialogActivity dialog = Robolectric.buildActivity(DialogActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        androidx.viewpager.widget.ViewPager pager = dialog.findViewById(com.welmerel.bizcal.huawei.R.id.dialog_snooze_pager);
        ((android.widget.ListView) pager.getChildAt(0).findViewById(com.welmerel.bizcal.huawei.R.id.dialog_list)).performItemClick(null, 2, 2); // 15 minutes
        pager.setCurrentItem(1);
        ((android.widget.ListView) pager.getChildAt(1).findViewById(com.welmerel.bizcal.huawei.R.id.dialog_list)).performItemClick(null, 0, 0); // until it starts
        pager.setCurrentItem(0);
        // Both tabs have a marked row, but the result follows tab 0, the tab shown when OK is
        // pressed: 15 minutes with snooze type 0.
        dialog.findViewById(com.welmerel.bizcal.huawei.R.id.dialog_positive_button).performClick();
        assertEquals(15, shadowOf(dialog).getResultIntent().getIntExtra("snoozeMinutes", -1));
        assertEquals(0, shadowOf(dialog).getResultIntent().getIntExtra("snoozeType", -1));
    }

    @Test
    public void aSnoozeForThirtyDaysArmsTheAlarmThirtyDaysAhead() throws Exception {
        long eventId = insertEvent(context, "Dentist", System.currentTimeMillis() + 5 * MINUTE, false, 10);
        Notification notification = fireDueReminder(eventId);
        java.util.ArrayList<com.welmerel.bizcal.data.model.BaseAlert> alerts =
                shadowOf(notification.actions[0].actionIntent).getSavedIntent().getParcelableArrayListExtra("items");
        long snoozedAt = System.currentTimeMillis();
        // Type 0 counts from now. 30 days is 43,200 minutes, and 30 * 1440 * MINUTE is
        // 2,592,000,000 ms, beyond int range, which MINUTE being long keeps in long arithmetic.
        AlertUtils.snoozeWithIndividualTime(alerts, 30 * 1440, 0, false, context);
        ShadowLooper.idleMainLooper();
        // Searches every scheduled alarm rather than only the next one; the two-second window
        // absorbs the time taken since snoozedAt.
        assertTrue(shadowOf(alarmManager).getScheduledAlarms().stream()
                .anyMatch(a -> Math.abs(a.getTriggerAtMs() - (snoozedAt + 30 * 1440 * MINUTE)) < 2000));
    }

    @Test
    public void theSoundRepeatsUntilTheAlertIsDismissed() throws Exception {
        // A repeat setting of 60 with at most 3 repetitions; the first repeat alarm is expected
        // one minute after the notification.
        Settings.ReminderGeneral.setRepeatSound(context, 60);
        Settings.ReminderGeneral.setRepeatSoundMax(context, 3);
        long eventId = insertEvent(context, "Dentist", System.currentTimeMillis() + 5 * MINUTE, false, 10);
        Notification notification = fireDueReminder(eventId);
        ShadowAlarmManager.ScheduledAlarm repeat = repeatSoundAlarm();
        assertTrue(Math.abs(repeat.getTriggerAtMs() - (System.currentTimeMillis() + MINUTE)) < 2000);

        shadowOf(alarmManager).fireAlarm(repeat);
        ShadowLooper.idleMainLooper();
        // Firing the first repeat arms the next one, which carries repetition_count 2.
        assertEquals(2, shadowOf(repeatSoundAlarm().operation).getSavedIntent().getIntExtra("repetition_count", 0));

        runActionService(shadowOf(notification.deleteIntent).getSavedIntent());
        // Handling the delete intent dismisses the alert and leaves no repeat-sound alarm armed.
        assertNull(repeatSoundAlarm());
    }

    /**
     * The last scheduled alarm whose intent is addressed to RepeatSoundReceiver, or null if there
     * is none; intents without a component are skipped before their class name is read.
     */
    ShadowAlarmManager.ScheduledAlarm repeatSoundAlarm() {
        ShadowAlarmManager.ScheduledAlarm last = null;
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarmManager).getScheduledAlarms()) {
            Intent intent = shadowOf(alarm.operation).getSavedIntent();
            if (intent.getComponent() != null && RepeatSoundReceiver.class.getName().equals(intent.getComponent().getClassName())) {
                last = alarm;
            }
        }
        return last;
    }

    @Test
    public void theEmailAllActionMailsTheGuestsAChosenAnswer() throws Exception {
        // One guest with an email address gives the email-all action a recipient; that action is
        // the notification's second one.
        long eventId = insertEvent(context, "Review", System.currentTimeMillis() + 5 * MINUTE, false, 10);
        ContentValues attendee = new ContentValues();
        attendee.put(CalendarContract.Attendees.EVENT_ID, eventId);
        attendee.put(CalendarContract.Attendees.ATTENDEE_EMAIL, "anna@example.org");
        context.getContentResolver().insert(CalendarContract.Attendees.CONTENT_URI, attendee);
        Notification notification = fireDueReminder(eventId);
        Notification.Action emailAll = notification.actions[1];
        assertEquals(context.getString(com.welmerel.bizcal.huawei.R.string.email_all), emailAll.title.toString());

        // The action's intent starts the meeting-response activity, which opens an answer picker
        // in the dialog activity; row 1 is chosen and the result is fed back.
        Activity response = Robolectric.buildActivity(com.welmerel.bizcal.reminder.ongoingnotification.OngoingNotificationMeetingResponseActivity.class,
                shadowOf(emailAll.actionIntent).getSavedIntent()).create().get();
        Intent picker = shadowOf(response).getNextStartedActivity();
        DialogActivity dialog = Robolectric.buildActivity(DialogActivity.class, picker).setup().get();
        ShadowLooper.idleMainLooper();
        android.widget.ListView answers = dialog.findViewById(com.welmerel.bizcal.huawei.R.id.dialog_list);
        answers.performItemClick(null, 1, 1);
        shadowOf(response).receiveResult(picker, shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());

        // The started activity wraps the mail intent in EXTRA_INTENT. The mail has the guest as
        // recipient, the chosen answer as body and a subject starting with the event title and an
        // opening parenthesis, and the response activity finishes afterwards.
        Intent mail = shadowOf(response).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertArrayEquals(new String[]{"anna@example.org"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals(answers.getAdapter().getItem(1), mail.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT).startsWith("Review ("));
        assertTrue(response.isFinishing());
    }

    @Test
    public void twoDueRemindersAreGroupedAndTheSummaryClickOpensThePopupWithoutDismissing() throws Exception {
        long dentist = insertEvent(context, "Dentist", System.currentTimeMillis() + 5 * MINUTE, false, 10);
        long gym = insertEvent(context, "Gym", System.currentTimeMillis() + 8 * MINUTE, false, 10);
        AlertService.scheduleAlarm(System.currentTimeMillis(), "alarm", 123400, context);
        shadowOf(alarmManager).fireAlarm(shadowOf(alarmManager).peekNextScheduledAlarm());
        // Two due reminders yield three notifications, one per alert plus a group summary, which
        // is found by FLAG_GROUP_SUMMARY.
        waitFor("three reminders posted", () -> shadowOf(notificationManager).size() == 3);
        Notification summary = null;
        for (Notification notification : shadowOf(notificationManager).getAllNotifications()) {
            if ((notification.flags & Notification.FLAG_GROUP_SUMMARY) != 0) {
                summary = notification;
            }
        }

        // Clicking the summary opens the popup dialog activity and leaves both alerts fired,
        // whereas a single notification's click dismisses its alert.
        runActionService(shadowOf(summary.contentIntent).getSavedIntent());
        Intent popup = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(DialogActivity.class.getName(), popup.getComponent().getClassName());
        assertEquals(CalendarContract.CalendarAlerts.STATE_FIRED, alertStates(context, dentist)[0]);
        assertEquals(CalendarContract.CalendarAlerts.STATE_FIRED, alertStates(context, gym)[0]);
    }

    @Test
    public void aReminderOnAChannelTheUserBlockedIsFiredWithoutANotification() {
        // Default channels are created first so the reminder channel can be fetched, set to
        // IMPORTANCE_NONE as a user block would do, and written back.
        com.welmerel.bizcal.util.NotificationChannelUtil.createDefaultNotificationChannels(context, notificationManager);
        android.app.NotificationChannel channel = notificationManager.getNotificationChannel(
                com.welmerel.bizcal.util.NotificationChannelUtil.getReminderChannelId(context));
        channel.setImportance(NotificationManager.IMPORTANCE_NONE);
        notificationManager.createNotificationChannel(channel);
        long eventId = insertEvent(context, "Dentist", System.currentTimeMillis() + 5 * MINUTE, false, 10);

        // No alarm is fired here; updateNotifications alone processes the due alert, marking it
        // fired while posting nothing on the blocked channel.
        AlertService.updateNotifications(context);
        ShadowLooper.idleMainLooper();
        assertEquals(CalendarContract.CalendarAlerts.STATE_FIRED, alertStates(context, eventId)[0]);
        assertEquals(0, shadowOf(notificationManager).size());
    }

    /** A stored reminder channel version whose channel is gone: the channel is made again under it and stays the only one. */
    @Test
    public void aMissingReminderChannelIsMadeAgainUnderItsStoredVersion() throws Exception {
        // Stores version 1 for the reminder channel in the preferences holding channel versions,
        // while no channel exists under it.
        context.getSharedPreferences("NotificationChannelIds", Context.MODE_PRIVATE).edit().putInt("channel_reminders", 1).apply();
        fireDueReminder(insertEvent(context, "Dentist", System.currentTimeMillis() + 5 * MINUTE, false, 10));
        com.welmerel.bizcal.util.NotificationChannelUtil.createDefaultNotificationChannels(context, notificationManager);
        // After a reminder fires and the defaults are created again, exactly one channel id
        // starting with channel_reminders must exist.
        assertEquals(1, notificationManager.getNotificationChannels().stream().filter(c -> c.getId().startsWith("channel_reminders")).count());
    }

    @Test
    public void withThePopupModeTheAlarmOpensThePopupListingTheDueReminders() throws Exception {
        // Mode 0 is the popup mode of the test's name; the wait below is for a started activity
        // rather than for a notification.
        Settings.ReminderGeneral.setNotificationMode(context, 0);
        insertEvent(context, "Dentist", System.currentTimeMillis() + 5 * MINUTE, false, 10);
        insertEvent(context, "Gym", System.currentTimeMillis() + 8 * MINUTE, false, 10);
        AlertService.scheduleAlarm(System.currentTimeMillis(), "alarm", 123400, context);
        shadowOf(alarmManager).fireAlarm(shadowOf(alarmManager).peekNextScheduledAlarm());
        waitFor("the popup started", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);

        Intent popup = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        org.robolectric.android.controller.ActivityController<DialogActivity> controller = Robolectric.buildActivity(DialogActivity.class, popup).setup();
        DialogActivity dialog = controller.get();
        se.emilsjolander.stickylistheaders.StickyListHeadersListView list = find(dialog.getWindow().getDecorView(),
                se.emilsjolander.stickylistheaders.StickyListHeadersListView.class);
        // Both due reminders are listed: Gym, which starts later, at position 0 and Dentist at
        // position 1.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Dentist", ((com.welmerel.bizcal.data.model.BaseItem) list.getAdapter().getItem(1)).getTitle());
        assertEquals("Gym", ((com.welmerel.bizcal.data.model.BaseItem) list.getAdapter().getItem(0)).getTitle());
        controller.destroy(); // its update receiver stays registered with the process-wide broadcast manager otherwise
    }

    /**
     * Depth-first search of a view tree that returns the first view, the root included, that is an
     * instance of type, or null if there is none.
     */
    static <T> T find(android.view.View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                T found = find(((android.view.ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
