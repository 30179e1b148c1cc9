/*
 * Tests when reminder alarms are armed, using the context, alarm manager and notification manager
 * inherited from ReminderHost and the event and alert helpers of EventReminderTest. middayZone
 * replaces the process-wide default time zone, which tearDown restores after each test.
 * tomorrowAllDay builds an all-day begin for that zone, and alarmTimes reads back only the alarms
 * whose intent action is "alarm". runContentJob drives the job service as a content-change trigger
 * would. Each test writes provider rows, triggers the app through a broadcast, service or job,
 * idles the main looper, then inspects scheduled alarms and alert states.
 */
package com.welmerel.bizcal.reminder.alerts;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.provider.CalendarContract;

import com.welmerel.bc2contract.TasksContract;
import com.welmerel.bizcal.BizCalJobService;
import com.welmerel.bizcal.HostProviders;
import com.welmerel.bizcal.appwidgets.provider.WidgetProvider;
import com.welmerel.bizcal.data.model.BaseAlert;
import com.welmerel.bizcal.data.provider.ProviderTimeZoneUpdateService;
import com.welmerel.bizcal.data.settings.Settings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Set;
import java.util.TimeZone;

import static com.welmerel.bizcal.reminder.alerts.EventReminderTest.MINUTE;
import static com.welmerel.bizcal.reminder.alerts.EventReminderTest.alertStates;
import static com.welmerel.bizcal.reminder.alerts.EventReminderTest.insertEvent;
import static com.welmerel.bizcal.reminder.alerts.EventReminderTest.runActionService;
import static com.welmerel.bizcal.HostJobs.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * When alarms go off: all-day reminders count from midnight in the device's zone, a change of
 * zone (time-zone broadcast, tasks provider update, content job) moves them and refreshes the
 * widgets, a calendar change re-arms through the content job, and after a boot snoozed alerts
 * the provider lost are put back and armed, and the ongoing notification is back.
 */
@RunWith(RobolectricTestRunner.class)
public class AlarmTimeRulesTest extends ReminderHost {

    /**
     * Captured when the test instance is made, before any test changes it; tearDown restores it
     * because middayZone sets the process-wide default, which would otherwise leak into later
     * tests.
     */
    final TimeZone defaultZone = TimeZone.getDefault();

    @After
    public void tearDown() {
        TimeZone.setDefault(defaultZone);
    }

    /** A zone away from UTC where it is now about noon (or ten), so today's evening alarms lie ahead. */
    static TimeZone middayZone(int shift) {
        // Hours east of UTC that put local time at 12 plus shift: with the UTC hour at 9, shift 0
        // gives +3 (local noon) and shift -2 gives +1 (local ten).
        int offset = 12 - Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY) + shift;
        // An offset of 0 becomes -2 so the zone never equals UTC; %+d always writes the sign,
        // giving IDs such as GMT+3 or GMT-2.
        TimeZone zone = TimeZone.getTimeZone(String.format("GMT%+d", offset == 0 ? -2 : offset));
        // Setting the default makes the app code under test, which reads the default zone, see the
        // same zone the test computes with.
        TimeZone.setDefault(zone);
        return zone;
    }

    /** Tomorrow (in the zone) as an all-day begin: midnight UTC. */
    static long tomorrowAllDay(TimeZone zone) {
        // Tomorrow's date is taken in the given zone, then rebuilt as that calendar date at 00:00
        // UTC; clear() zeroes the time fields so nothing of the current time survives. With zone
        // GMT+3 on the 5th, the result is the 6th at 00:00 UTC.
        Calendar local = Calendar.getInstance(zone);
        local.add(Calendar.DAY_OF_MONTH, 1);
        Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        utc.clear();
        utc.set(local.get(Calendar.YEAR), local.get(Calendar.MONTH), local.get(Calendar.DAY_OF_MONTH));
        return utc.getTimeInMillis();
    }

    /**
     * Trigger times of the alarms whose saved intent has the action "alarm", so repeat-sound and
     * other alarms are left out; being a set, equal times count once.
     */
    Set<Long> alarmTimes() {
        Set<Long> times = new HashSet<>();
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarmManager).getScheduledAlarms()) {
            if ("alarm".equals(shadowOf(alarm.operation).getSavedIntent().getAction())) {
                times.add(alarm.getTriggerAtMs());
            }
        }
        return times;
    }

    /**
     * Starts the job service once with job id 1009 and the given authority as the triggering
     * content authority. It idles the main looper so the posted work completes, then checks that
     * the job reported itself finished and that a job under the same id is pending again.
     */
    void runContentJob(String authority) {
        BizCalJobService job = Robolectric.buildService(BizCalJobService.class).create().get();
        job.onStartJob(new JobParameters(null, null, 1009, null, null, null, 0, false, false, false, null,
                new String[]{authority}, null));
        ShadowLooper.idleMainLooper();
        assertTrue(shadowOf(job).getIsJobFinished());
        assertNotNull(shadowOf(context.getSystemService(JobScheduler.class)).getPendingJob(1009));
    }

    @Test
    public void anAllDayReminderCountsFromLocalMidnightAndSnoozesUntilBeforeIt() throws Exception {
        TimeZone zone = middayZone(0);
        long begin = tomorrowAllDay(zone);
        // The instant local midnight begins: with zone GMT+3 and begin on the 6th at 00:00 UTC,
        // midnight is the 5th at 21:00 UTC.
        long midnight = begin - zone.getOffset(begin);
        // Truncating division plus one puts the reminder between zero and one minute before now:
        // 720.5 minutes to midnight gives 721, half a minute in the past.
        int minutes = (int) ((midnight - System.currentTimeMillis()) / MINUTE) + 1; // due a minute ago
        long eventId = insertEvent(context, "Holiday", begin, true, minutes);
        // Inserting the event leaves exactly one alert row for it.
        assertEquals(1, alertStates(context, eventId).length);

        // Arms an "alarm" for now, so firing the next scheduled alarm makes the app process the
        // due alert and post its notification.
        AlertService.scheduleAlarm(System.currentTimeMillis(), "alarm", 123400, context);
        shadowOf(alarmManager).fireAlarm(shadowOf(alarmManager).peekNextScheduledAlarm());
        waitFor("the reminder posted", () -> shadowOf(notificationManager).size() == 1);
        Notification notification = shadowOf(notificationManager).getAllNotifications().get(0);
        // The snooze action's saved intent carries the fired alerts in its "items" extra; the
        // check below shows their alarm time counts back from local midnight, not from UTC
        // midnight.
        ArrayList<BaseAlert> alerts = shadowOf(notification.actions[0].actionIntent).getSavedIntent().getParcelableArrayListExtra("items");
        assertEquals(midnight - minutes * MINUTE, alerts.get(0).getAlarmTime());

        // snooze until an hour before the (local) start of the day
        AlertUtils.snoozeWithIndividualTime(alerts, 60, 1, false, context);
        ShadowLooper.idleMainLooper();
        // Unlike the thirty-day snooze in EventReminderTest, which passes 0 and counts from now,
        // the 1 here counts the 60 minutes back from the event's local start, so the only "alarm"
        // left is at that instant.
        assertEquals(java.util.Collections.singleton(midnight - 60 * MINUTE), alarmTimes());
        // Alert rows come ordered by alarm time, so index 1 is the snoozed copy, which is later
        // than the fired original.
        assertEquals(CalendarContract.CalendarAlerts.STATE_SCHEDULED, alertStates(context, eventId)[1]);
    }

    @Test
    public void aTimeZoneChangeMovesAnAllDayTaskAlarmAndRefreshesTheWidgets() throws Exception {
        TimeZone zone = middayZone(0);
        // The task is all-day, and its due date is tomorrow's UTC midnight, the same form an
        // all-day event begin takes.
        long due = tomorrowAllDay(zone);
        ContentValues task = new ContentValues();
        task.put("task_id", "t1");
        task.put("tasklist_id", "local_tasklist");
        task.put("task_title", "Tax return");
        task.put("task_duedate", due);
        task.put("task_allday", 1);
        task.put("task_timezone", "UTC");
        context.getContentResolver().insert(TasksContract.Tasks.CONTENT_URI, task);
        ContentValues reminder = new ContentValues();
        reminder.put("task_id", "t1");
        reminder.put("reminder_id", "r1");
        reminder.put("reminder_method", 1);
        reminder.put("reminder_minutes", 360); // 18:00 the day before
        context.getContentResolver().insert(TasksContract.Reminders.CONTENT_URI, reminder);
        EventReminderTest.runAlertService("schedule");
        // The reminder lands at local midnight minus six hours: with GMT+3 and a due date of the
        // 6th at 00:00 UTC, that is the 5th at 15:00 UTC.
        assertTrue(alarmTimes().contains(due - zone.getOffset(due) - 360 * MINUTE));
        // Binding widget id 7 to WidgetProvider gives the time-zone change a widget to refresh, so
        // the update broadcast can be observed.
        shadowOf(AppWidgetManager.getInstance(context)).bindAppWidgetId(7, new ComponentName(context, WidgetProvider.class));

        // Shift -2 gives a zone where it is about ten rather than noon, so the all-day alarm has
        // to move.
        TimeZone west = middayZone(-2);
        context.sendBroadcast(new Intent(Intent.ACTION_TIMEZONE_CHANGED));
        ShadowLooper.idleMainLooper();
        boolean widgetsUpdated = false;
        // Passes if any broadcast sent so far is an app-widget update addressed to WidgetProvider.
        for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            widgetsUpdated |= AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(sent.getAction())
                    && WidgetProvider.class.getName().equals(sent.getComponent().getClassName());
        }
        assertTrue(widgetsUpdated);
        // the host runs the queued time-zone work; the tasks provider's change starts the content job
        ReflectionHelpers.callInstanceMethod(Robolectric.buildService(ProviderTimeZoneUpdateService.class).create().get(),
                "onHandleWork", ReflectionHelpers.ClassParameter.from(Intent.class, new Intent("timezone")));
        runContentJob(TasksContract.AUTHORITY);
        // Once the content job has re-armed, the alarm follows the new local midnight: with GMT+1
        // and the same due date, it is the 5th at 17:00 UTC.
        assertTrue(alarmTimes().contains(due - west.getOffset(due) - 360 * MINUTE));
    }

    @Test
    public void aCalendarChangeReArmsThroughTheContentJob() {
        // A whole minute 40 minutes ahead: dividing by MINUTE truncates to the current minute
        // before the 40 are added.
        long begin = (System.currentTimeMillis() / MINUTE + 40) * MINUTE;
        insertEvent(context, "Dentist", begin, false, 10);
        // Inserting alone arms nothing; the alarm only appears once the content job runs.
        assertTrue(alarmTimes().isEmpty());

        runContentJob(CalendarContract.AUTHORITY);
        // The alarm is the reminder time but never later than the start of tomorrow: at 23:45 the
        // event begins at 00:25 and its reminder falls at 00:15, so the alarm is at 00:00.
        assertTrue(alarmTimes().contains(Math.min(begin - 10 * MINUTE, com.welmerel.bizcal.util.DateTimeUtil.getStartOfTomorrow())));
    }

    @Test
    public void afterABootASnoozedAlertTheProviderLostIsPutBackAndArmed() throws Exception {
        // The event begins in 5 minutes and has a 10-minute reminder, so the reminder is already
        // due.
        long eventId = insertEvent(context, "Dentist", System.currentTimeMillis() + 5 * MINUTE, false, 10);
        AlertService.scheduleAlarm(System.currentTimeMillis(), "alarm", 123400, context);
        shadowOf(alarmManager).fireAlarm(shadowOf(alarmManager).peekNextScheduledAlarm());
        waitFor("the reminder posted", () -> shadowOf(notificationManager).size() == 1);
        // With a snooze-all time set, running the snooze action snoozes at once instead of asking;
        // snoozedTo reads back the alarm it armed.
        Settings.ReminderSnooze.setSnoozeAll(context, 30);
        runActionService(shadowOf(shadowOf(notificationManager).getAllNotifications().get(0).actions[0].actionIntent).getSavedIntent());
        long snoozedTo = shadowOf(alarmManager).peekNextScheduledAlarm().getTriggerAtMs();

        // the reboot: no alarms, and the provider has dropped the snoozed alert
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarmManager).getScheduledAlarms()) {
            alarmManager.cancel(alarm.operation);
        }
        context.getContentResolver().delete(CalendarContract.CalendarAlerts.CONTENT_URI,
                CalendarContract.CalendarAlerts.STATE + "=" + CalendarContract.CalendarAlerts.STATE_SCHEDULED, null);
        notificationManager.cancelAll();
        // Enabling the ongoing notification lets the boot handling be seen through its
        // reappearance under id 0.
        Settings.ReminderOngoing.setIsEnabled(context, true);
        context.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        ShadowLooper.idleMainLooper();
        // BizCalReceiver's work (WorkManager) shows the ongoing notification again
        waitFor("the reminder posted", () -> shadowOf(notificationManager).getNotification(0) != null);
        // the host runs the snoozed-alerts work AlertReceiver queued
        assertEquals(InitSnoozedAlertsService.class.getName(), com.welmerel.bizcal.HostJobs.queued(1005));
        // The work is run by hand with a "reschedule" intent once the assertion above has
        // confirmed it is the work queued under id 1005.
        Robolectric.buildService(InitSnoozedAlertsService.class).create().get().onHandleWork(new Intent("reschedule"));

        // Index 1 is the snoozed row the provider lost, now back in the scheduled state.
        assertEquals(CalendarContract.CalendarAlerts.STATE_SCHEDULED, alertStates(context, eventId)[1]);
        // Capped at the start of tomorrow as in the calendar-change test, since a 30-minute snooze
        // can cross midnight.
        assertTrue(alarmTimes().contains(Math.min(snoozedTo, com.welmerel.bizcal.util.DateTimeUtil.getStartOfTomorrow())));
    }
}
