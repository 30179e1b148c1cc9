/*
 * Runs task and birthday reminders end to end under Robolectric. Rows go into the tasks provider
 * through insert. An alert alarm is scheduled and fired by fire, which returns the single posted
 * notification. Its actions are then run through the action service, and the tests read back
 * single provider values with column. Checks on reminder rows poll with waitFor rather than
 * asserting at once.
 */
package com.welmerel.bizcal.reminder.alerts;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.welmerel.bc2contract.TasksContract;
import com.welmerel.bizcal.HostProviders;
import com.welmerel.bizcal.data.settings.Settings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

import static com.welmerel.bizcal.reminder.alerts.EventReminderTest.MINUTE;
import static com.welmerel.bizcal.reminder.alerts.EventReminderTest.runActionService;
import static com.welmerel.bizcal.HostJobs.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Task and birthday reminders from the tasks provider: the alarm posts them, a task's check
 * action completes it, and a snoozed birthday reminder is re-armed.
 */
@RunWith(RobolectricTestRunner.class)
public class TaskBirthdayReminderTest extends ReminderHost {

    /**
     * Takes name/value pairs in turn and stores every value in its string form, so numbers reach
     * the provider as text. An odd number of arguments throws ArrayIndexOutOfBoundsException on
     * the last name.
     */
    void insert(Uri uri, Object... pairs) {
        ContentValues values = new ContentValues();
        for (int i = 0; i < pairs.length; i += 2) {
            values.put((String) pairs[i], String.valueOf(pairs[i + 1]));
        }
        context.getContentResolver().insert(uri, values);
    }

    /**
     * Returns the column of the first matching row as a long. At least one row must match, because
     * the result of moveToFirst is not checked before getLong.
     */
    long column(Uri uri, String column, String where) {
        Cursor c = context.getContentResolver().query(uri, new String[]{column}, where, null, null);
        c.moveToFirst();
        long value = c.getLong(0);
        c.close();
        return value;
    }

    /**
     * Fires whichever alarm is next, which is the one just scheduled only if no earlier alarm is
     * pending. It then waits until exactly one notification is posted and returns it.
     */
    Notification fire() throws InterruptedException {
        AlertService.scheduleAlarm(System.currentTimeMillis(), "alarm", 123400, context);
        shadowOf(alarmManager).fireAlarm(shadowOf(alarmManager).peekNextScheduledAlarm());
        waitFor("the task reminder posted", () -> shadowOf(notificationManager).size() == 1);
        return shadowOf(notificationManager).getAllNotifications().get(0);
    }

    @Test
    public void aDueTaskReminderIsPostedAndItsCheckActionCompletesTheTask() throws Exception {
        // The task is due five minutes ahead and has a 10-minute reminder, so the reminder time
        // lies five minutes in the past and counts as due when the alarm fires.
        insert(TasksContract.Tasks.CONTENT_URI, "task_id", "t1", "tasklist_id", "local_tasklist", "task_title", "Call Bob",
                "task_duedate", System.currentTimeMillis() + 5 * MINUTE, "task_allday", 0, "task_timezone", java.util.TimeZone.getDefault().getID());
        insert(TasksContract.Reminders.CONTENT_URI, "task_id", "t1", "reminder_id", "r1", "reminder_method", 1, "reminder_minutes", 10);

        Notification notification = fire();
        assertEquals("Call Bob", notification.extras.getString(Notification.EXTRA_TITLE));
        // the reminders are saved through the app's query handler, on its own thread
        waitFor("the task reminder marked fired", () -> column(TasksContract.Reminders.CONTENT_URI, "reminder_status", "reminder_id='r1'") == 1);

        // The check action is taken as the notification's last action.
        Notification.Action check = notification.actions[notification.actions.length - 1];
        runActionService(shadowOf(check.actionIntent).getSavedIntent());
        // The task's status 1 is already written when the action returns, while the reminder's
        // status 2 appears later, hence the wait below.
        assertEquals(1, column(TasksContract.Tasks.CONTENT_URI, "task_status", "task_id='t1'"));
        waitFor("the task reminder marked dismissed", () -> column(TasksContract.Reminders.CONTENT_URI, "reminder_status", "reminder_id='r1'") == 2);
        assertEquals(0, shadowOf(notificationManager).size());
    }

    @Test
    public void aBirthdayReminderIsPostedAndSnoozedByTheDefaultTime() throws Exception {
        Calendar today = Calendar.getInstance();
        // due a minute ago: its minutes before the start of the birthday are negative
        int minutes = -(today.get(Calendar.HOUR_OF_DAY) * 60 + today.get(Calendar.MINUTE) - 1);
        insert(TasksContract.BirthdayAccounts.CONTENT_URI, "birthday_account_id", "a1", "birthday_account_name", "local",
                "birthday_account_type", "LOCAL", "birthday_account_visibility", 1);
        insert(TasksContract.BirthdayTypes.CONTENT_URI, "birthdaytype_id", "1", "birthdaytype_type", 0,
                "birthdaytype_name", "Birthdays", "birthdaytype_visibility", 1);
        // Month and day are taken from today, the month as the zero-based Calendar.MONTH, so the
        // birthday falls on today.
        insert(TasksContract.Birthdays.CONTENT_URI, "birthday_id", "b1", "birthdaytype_type", 0, "birthday_account_id", "a1",
                "birthday_name", "Anna", "birthday_year", 1990, "birthday_month", today.get(Calendar.MONTH),
                "birthday_day_of_month", today.get(Calendar.DAY_OF_MONTH));
        insert(TasksContract.BirthdayReminders.CONTENT_URI, "birthday_id", "b1", "reminder_id", "br1", "reminder_method", 1,
                "reminder_minutes", minutes);

        Notification notification = fire();
        assertTrue(notification.extras.getString(Notification.EXTRA_TITLE).contains("Anna"));

        // The snooze length is set before the snooze action runs, so the re-armed alarm should be
        // 30 minutes from now.
        Settings.ReminderSnooze.setSnoozeAll(context, 30);
        // In this test the first action is the one that snoozes.
        runActionService(shadowOf(notification.actions[0].actionIntent).getSavedIntent());
        long armed = shadowOf(alarmManager).peekNextScheduledAlarm().getTriggerAtMs();
        // Allows two seconds between the moment the snooze armed the alarm and this check.
        assertTrue(Math.abs(armed - (System.currentTimeMillis() + 30 * MINUTE)) < 2000);
        // The stored alarm time is written later and only has to lie within a minute of the armed
        // trigger.
        waitFor("the birthday reminder re-armed", () -> Math.abs(column(TasksContract.BirthdayReminders.CONTENT_URI, "reminder_alarm_time", "reminder_id='br1'") - armed) < MINUTE);
        assertEquals(0, shadowOf(notificationManager).size());
    }
}
