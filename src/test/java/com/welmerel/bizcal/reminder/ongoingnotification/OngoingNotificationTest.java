/*
 * Tests the ongoing notification under Robolectric, with the feature enabled before each test.
 * Events are inserted, and update sends a provider-changed broadcast to
 * OngoingNotificationReceiver. It then waits for notification 0 and a pending refresh alarm. tap
 * clicks a view inflated from the notification's remote views and passes the last broadcast to
 * runAction. runAction checks that the broadcast targets the action receiver, runs the service's
 * work directly and returns the activity that work started. Later refreshes are driven by firing
 * the armed alarm.
 */
package com.welmerel.bizcal.reminder.ongoingnotification;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.provider.CalendarContract;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RemoteViews;

import com.welmerel.bizcal.HostProviders;
import com.welmerel.bizcal.data.settings.Settings;
import com.welmerel.bizcal.huawei.R;
import com.welmerel.bizcal.reminder.alerts.ReminderHost;
import com.welmerel.bizcal.ui.EditActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.Locale;

import static com.welmerel.bizcal.reminder.alerts.EventReminderTest.MINUTE;
import static com.welmerel.bizcal.reminder.alerts.EventReminderTest.insertEvent;
import static com.welmerel.bizcal.HostJobs.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The ongoing notification: the receiver (told by the tasks provider or its own alarm) shows the
 * next event of the window, re-arms the next refresh, and its new, open and copy actions start the
 * editor and the detail view through the action receiver and service.
 */
@RunWith(RobolectricTestRunner.class)
public class OngoingNotificationTest extends ReminderHost {

    @Before
    public void enableOngoingNotification() {
        // JUnit runs the superclass's @Before first, so ReminderHost.setUp has already set the
        // context when this runs.
        Settings.ReminderOngoing.setIsEnabled(context, true);
    }

    Notification update() throws InterruptedException {
        // The broadcast names OngoingNotificationReceiver as its component, so it reaches that
        // receiver directly.
        context.sendBroadcast(new Intent("com.welmerel.bizcal.TASK_PROVIDER_CHANGED", null, context, OngoingNotificationReceiver.class));
        // the refresh is armed after the notification is posted
        waitFor("the ongoing notification posted", () -> shadowOf(notificationManager).getNotification(0) != null
                && shadowOf(context.getSystemService(AlarmManager.class)).peekNextScheduledAlarm() != null);
        return shadowOf(notificationManager).getNotification(0);
    }

    /** What the host does with a tap: the broadcast reaches the action receiver, which queues the service's work. */
    Intent runAction(Intent broadcast) {
        // Fails fast if a tap's intent does not go through the action receiver.
        assertEquals(OngoingNotificationActionService.OngoingNotificationActionReceiver.class.getName(), broadcast.getComponent().getClassName());
        // Calls onHandleWork on a created service instance, bypassing the job queue, so the work
        // runs synchronously on the test thread.
        Robolectric.buildService(OngoingNotificationActionService.class).create().get().onHandleWork(broadcast);
        // Null when the action started no activity.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    Intent tap(RemoteViews views, int id) {
        // The remote views are inflated into a throwaway parent so the click can send the view's
        // pending intent.
        views.apply(context, new FrameLayout(context)).findViewById(id).performClick();
        // Idling the main looper lets the click's broadcast go out before the sent broadcasts are
        // read.
        ShadowLooper.idleMainLooper();
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // Only the latest broadcast is used, the one the click just sent.
        return runAction(sent.get(sent.size() - 1));
    }

    @Test
    public void theNextEventIsShownWithItsNewAndOpenActionsAndRefreshedEveryMinute() throws Exception {
        // The start is rounded down to a whole minute and then moved 31 minutes on. At 10:00:40
        // this gives 10:31:00, which is 30 m 20 s away, so the title shows 30m or 31m depending on
        // rounding and timing; the regex accepts both.
        long eventId = insertEvent(context, "Standup", (System.currentTimeMillis() / MINUTE + 31) * MINUTE, false, 10);

        Notification notification = update();
        assertTrue(notification.extras.getString(Notification.EXTRA_TITLE).matches("Standup 3[01]m"));
        assertTrue((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        List<ShadowAlarmManager.ScheduledAlarm> alarms = shadowOf(context.getSystemService(AlarmManager.class)).getScheduledAlarms();
        // The first scheduled alarm must target the receiver itself and fire within a minute,
        // which gives the per-minute refresh.
        assertEquals(OngoingNotificationReceiver.class.getName(), shadowOf(alarms.get(0).operation).getSavedIntent().getComponent().getClassName());
        assertTrue(alarms.get(0).getTriggerAtMs() - System.currentTimeMillis() <= MINUTE);

        // The content intent opens the event through the action receiver, and the data of the
        // started activity ends with the event id.
        Intent open = runAction(shadowOf(notification.contentIntent).getSavedIntent());
        assertTrue(open.getData().toString().endsWith("/events/" + eventId));
        Intent create = tap(notification.contentView, R.id.ongoing_notification_add_event_button);
        assertEquals(Intent.ACTION_INSERT, create.getAction());
        assertEquals("com.welmerel.bizcal.EditActivity", create.getComponent().getClassName());
    }

    @Test
    public void aRunningMeetingOffersACopyAsFollowUp() throws Exception {
        // Started five minutes ago, so the event is already running, and given an accepted guest.
        addGuest(insertEvent(context, "Review", System.currentTimeMillis() - 5 * MINUTE, false, 10));

        Notification notification = update();
        assertTrue(notification.extras.getString(Notification.EXTRA_TITLE).startsWith("Review "));
        // The follow-up row lives in the big content view, so that view is inflated to check its
        // visibility.
        View view = notification.bigContentView.apply(context, new FrameLayout(context));
        assertEquals(View.VISIBLE, view.findViewById(R.id.ongoing_notification_create_follow_up_layout).getVisibility());
        Intent copy = tap(notification.bigContentView, R.id.ongoing_notification_create_follow_up_layout);
        assertEquals(EditActivity.class.getName(), copy.getComponent().getClassName());
        // The copy reaches the editor as the extra_event string, which has to contain the title.
        assertTrue(copy.getStringExtra("extra_event").contains("Review"));
    }

    /** Under a locale with its own digits the "min to go" text is still split around the number. */
    @Test
    public void aRunningMeetingIsShownUnderALocaleWithOwnDigits() throws Exception {
        Locale before = Locale.getDefault();
        // The Arabic locale formats numbers with its own digits. The finally block restores the
        // previous default so later tests run under it again.
        Locale.setDefault(new Locale("ar"));
        try {
            insertEvent(context, "Review", System.currentTimeMillis() - 5 * MINUTE, false, 10);
            assertTrue(update().extras.getString(Notification.EXTRA_TITLE).startsWith("Review "));
        } finally {
            Locale.setDefault(before);
        }
    }

    /**
     * Adds an accepted attendee row to the event through the calendar provider.
     */
    void addGuest(long eventId) {
        ContentValues attendee = new ContentValues();
        attendee.put(CalendarContract.Attendees.EVENT_ID, eventId);
        attendee.put(CalendarContract.Attendees.ATTENDEE_EMAIL, "anna@example.org");
        attendee.put(CalendarContract.Attendees.ATTENDEE_STATUS, CalendarContract.Attendees.ATTENDEE_STATUS_ACCEPTED);
        context.getContentResolver().insert(CalendarContract.Attendees.CONTENT_URI, attendee);
    }

    @Test
    public void anUpcomingMeetingOffersToMailItsGuests() throws Exception {
        // Twenty minutes ahead, so the event is upcoming: the follow-up row must be gone and the
        // mail-guests row is clicked instead.
        addGuest(insertEvent(context, "Review", System.currentTimeMillis() + 20 * MINUTE, false, 10));

        View view = update().bigContentView.apply(context, new FrameLayout(context));
        assertEquals(View.GONE, view.findViewById(R.id.ongoing_notification_create_follow_up_layout).getVisibility());
        // This click starts an activity directly, without the action receiver or its service.
        view.findViewById(R.id.ongoing_notification_email_guests_layout).performClick();
        Intent mail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(OngoingNotificationMeetingResponseActivity.class.getName(), mail.getComponent().getClassName());
        // The response activity receives the event as a parcelable under the key item.
        assertEquals("Review", mail.<com.welmerel.bizcal.data.model.BaseItem>getParcelableExtra("item").getTitle());
    }

    @Test
    public void theEventPickedWithThePreviousButtonStaysOnTheNextRefresh() throws Exception {
        // Standup, 20 minutes ahead, is shown first. Lunch, 60 minutes ahead, is the other event
        // the previous button reaches.
        insertEvent(context, "Standup", System.currentTimeMillis() + 20 * MINUTE, false, 10);
        insertEvent(context, "Lunch", System.currentTimeMillis() + 60 * MINUTE, false, 10);
        Notification notification = update();
        assertTrue(notification.extras.getString(Notification.EXTRA_TITLE).startsWith("Standup "));

        // the previous-event button wraps round to the last event
        notification.contentView.apply(context, new FrameLayout(context)).findViewById(R.id.ongoing_notification_prev_event_button).performClick();
        ShadowLooper.idleMainLooper();
        // The previous button starts a service rather than sending a broadcast, so the started
        // service intent is read here.
        Intent previous = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // Calls onHandleIntent directly with the same intent, so the notification is updated
        // before the next line.
        Robolectric.buildService(OngoingNotificationService.class, previous).create().get().onHandleIntent(previous);
        assertTrue(shadowOf(notificationManager).getNotification(0).extras.getString(Notification.EXTRA_TITLE).startsWith("Lunch "));

        // Clearing the notifications makes the wait below see only what the refresh posts, and
        // that post must still show the picked event.
        notificationManager.cancelAll();
        // Fires the refresh alarm armed earlier, as the receiver's own timer would.
        shadowOf(alarmManager).fireAlarm(shadowOf(alarmManager).peekNextScheduledAlarm());
        waitFor("the ongoing notification posted", () -> shadowOf(notificationManager).getNotification(0) != null);
        assertTrue(shadowOf(notificationManager).getNotification(0).extras.getString(Notification.EXTRA_TITLE).startsWith("Lunch "));
    }

    @Test
    public void onceDisabledTheNextRefreshRemovesTheNotification() throws Exception {
        insertEvent(context, "Standup", System.currentTimeMillis() + 20 * MINUTE, false, 10);
        update();
        // Disabled only after the refresh is armed, so the alarm's run is what has to remove the
        // notification.
        Settings.ReminderOngoing.setIsEnabled(context, false);
        shadowOf(alarmManager).fireAlarm(shadowOf(alarmManager).peekNextScheduledAlarm());
        waitFor("the ongoing notification removed", () -> shadowOf(notificationManager).getNotification(0) == null);
    }
}
