/*
 * Runs reminder work in the background, where the action string on the incoming intent chooses the
 * job: arming the next exact wake-up alarm, refreshing the posted reminder notifications, or
 * handling a notification click, clear, snooze, task completion or push message. Event, task and
 * birthday alerts are merged into one BaseAlert list. updateNotifications walks that list, moves
 * each alert to fired or dismissed, and writes the new state back through updateAlert on the main
 * looper before broadcasting the list to any open popup. postNotifications then posts per-alert
 * notifications plus a summary, with sound and vibration on only one of them, and may open the
 * popup dialog. The alarm armed by scheduleAlarm carries the action "alarm", the same action that
 * handleIntentAction answers by refreshing notifications and arming the following alarm.
 */
package com.welmerel.bizcal.reminder.alerts;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.provider.CalendarContract;
import android.provider.CalendarContract.Attendees;
import android.provider.CalendarContract.CalendarAlerts;

import androidx.core.app.JobIntentService;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.welmerel.bizcal.data.model.BaseAlert;
import com.welmerel.bizcal.data.model.birthday.BirthdayAlert;
import com.welmerel.bizcal.data.model.events.Event;
import com.welmerel.bizcal.data.model.events.EventAlert;
import com.welmerel.bizcal.data.model.tasks.Task;
import com.welmerel.bizcal.data.model.tasks.TaskAlert;
import com.welmerel.bizcal.data.settings.Settings;
import com.welmerel.bizcal.data.settings.SettingsHelper;
import com.welmerel.bizcal.huawei.R;
import com.welmerel.bizcal.permissions.PermissionGroupHelper;
import com.welmerel.bizcal.ui.dialogs.DialogActivity;
import com.welmerel.bizcal.ui.dialogs.NotificationPopupDialogFragment;
import com.welmerel.bizcal.util.DateTimeUtil;
import com.welmerel.bizcal.util.EventUtil;
import com.welmerel.bizcal.util.LogUtil;
import com.welmerel.bizcal.util.NotificationChannelUtil;
import com.welmerel.bizcal.util.PushNotificationsUtil;
import com.welmerel.bizcal.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class AlertService extends JobIntentService {

    public AlertService() {
    }

    /**
     * Wraps the action in a bare intent, since the action is all handleIntentAction reads for
     * scheduling, and queues it for onHandleWork under job id 1003.
     */
    public static void enqueueWork(Context context, String action) {
        Intent intent = new Intent();
        intent.setAction(action);
        enqueueWork(context, AlertService.class, 1003, intent);
    }

    @Override
    protected void onHandleWork(Intent intent) {
        // Without calendar permission the work is dropped silently, because the scheduling and
        // notification paths read and write calendar alerts.
        if (!PermissionGroupHelper.hasCalendarPermission(this)) {
            return;
        }
        handleIntentAction(intent, this);
    }

    /**
     * Dispatches on the intent action; a null intent, a missing action or an action not listed
     * here does nothing.
     */
    public static void handleIntentAction(Intent intent, Context context) {
        if(intent == null || intent.getAction() == null)
            return;

        switch(intent.getAction()) {
            case "schedule":
                scheduleAlarm(context);
                break;
            case "schedule_and_update":
                // Arms the next alarm first, then reconciles and reposts the notifications.
                scheduleAlarm(context);
                updateNotifications(context);
                break;
            case "alarm":
                // Notifications are refreshed before the next alarm time is looked up again.
                updateNotifications(context);

                // short pause before scheduling the next alarm
                try {
                    // The state writes queued by updateNotifications run later on the main looper
                    // and may run during this one-second pause of the worker thread; an interrupt
                    // is only logged and scheduling still goes ahead.
                    Thread.sleep(1000);
                } catch (Exception e) {
                    LogUtil.logException(e);
                }
                scheduleAlarm(context);
                AlertUtils.cleanUpSnoozedAlertsPreferences(context);
                break;
            case "click":
                executeNotificationClick(intent, context);
                break;
            case "clear":
                // Clear and snooze both take their alerts from the "items" extra.
                Parcelable[] parcelables = getAlertsFromIntent(intent);

                AlertUtils.dismissSelectedAlarms(parcelables, context);
                break;
            case "snooze":
                executeSnooze(intent, context);
                break;
            case "tasks":
                checkTask(context, intent);
                break;
            case "push":
                PushNotificationsUtil.showPushNotification(context);
                break;
            case "clear_push":
                PushNotificationsUtil.clearPushNotification(context);
                break;
        }
    }

    /**
     * Copies the "items" parcelable list into a plain Parcelable array for the AlertUtils dismiss
     * and snooze helpers; callers must put an "items" list on the intent.
     */
    private static Parcelable[] getAlertsFromIntent(Intent intent) {
        ArrayList<BaseAlert> itemsToDismiss = intent.getParcelableArrayListExtra("items");
        return itemsToDismiss.toArray(new Parcelable[itemsToDismiss.size()]);
    }

    /**
     * A click on a notification holding exactly one alert dismisses that alert and opens its item.
     * A click on a grouped notification opens the popup with all its alerts and stops repeating
     * sound and vibration alarms, leaving the alerts themselves undismissed.
     */
    public static void executeNotificationClick(Intent intent, Context context) {
        ArrayList<BaseAlert> items = intent.getParcelableArrayListExtra("items");
        BaseAlert[] parcelables = items.toArray(new BaseAlert[items.size()]);

        if (parcelables != null) {
            if (parcelables.length == 1) {
                AlertUtils.dismissSelectedAlarms(parcelables, context);
                BaseAlert item = parcelables[0];
                AlertUtils.openItem(item, false, context);
            } else {
                openPopup(items, context);
                AlertUtils.cancelRepeatingAlarmsAndVibrations(context);
            }
        }
    }

    /**
     * Snoozes the alerts from the "items" extra; "snoozeType" defaults to 0 and "snooze_time" to
     * -1. Notifications are refreshed only when a snooze time was sent: snooze_time 10 refreshes,
     * while a missing extra (-1) does not.
     */
    public static void executeSnooze(Intent intent, Context context) {
        Parcelable[] dismissedItems = getAlertsFromIntent(intent);
        int snoozeType = intent.getIntExtra("snoozeType", 0);
        int snoozeTime = intent.getIntExtra("snooze_time", -1);

        int snoozeTimeToCheck = snoozeTime;
        AlertUtils.snoozeEvents(dismissedItems, false, snoozeTime, snoozeType, context, null);
        if (snoozeTimeToCheck != -1) {
            updateNotifications(context);
        }
    }

    /**
     * Takes the earliest of the next event, task and birthday alert times, capped at the start of
     * tomorrow. For example, an event at 18:00, a task at 20:00 and a birthday tomorrow at 09:00
     * give 18:00; if all three lie after midnight, the start of tomorrow is returned.
     */
    private static long getNextAlertTime(Context context) {
        long eventAlertTime = EventAlert.getNextEventAlertTime(context);
        long taskAlertTime = TaskAlert.getNextTaskAlertTime(context);
        long birthdayAlertTime = BirthdayAlert.getNextBirthdayAlertTime(context);

        return Math.min(Math.min(Math.min(eventAlertTime, taskAlertTime), birthdayAlertTime), DateTimeUtil.getStartOfTomorrow());
    }

    public static void scheduleAlarm(Context context) {
        long nextReminderTime = getNextAlertTime(context);
        if (nextReminderTime != Long.MAX_VALUE) {
            scheduleAlarm(nextReminderTime, "alarm", 123400, context);
        }
    }

    /**
     * Targets AlertReceiver on API 26 and above and AlertActionService below. The alarm time is
     * appended as the id of a CalendarAlerts content URI, so it becomes part of the intent data
     * and alarms for different times yield intents with different data.
     */
    public static void scheduleAlarm(long scheduledTime, String extra, int rc, Context context) {
        Intent intent = new Intent(context, Build.VERSION.SDK_INT >= 26 ? AlertReceiver.class : AlertActionService.class);
        intent.setAction(extra);

        Uri.Builder builder = CalendarAlerts.CONTENT_URI.buildUpon();
        ContentUris.appendId(builder, scheduledTime);
        intent.setData(builder.build());

        PendingIntent pendingIntent = AlertUtils.getPendingIntent(context, rc, intent);

        AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (manager != null) {
            // From API 23 the alarm may fire while the device is idle; a SecurityException or
            // IllegalStateException from setExactAndAllowWhileIdle is logged, and no alarm is set
            // in that case. API 19 to 22 use setExact, and older releases use plain set.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                try {
                    manager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, scheduledTime, pendingIntent);
                } catch (SecurityException | IllegalStateException e) {
                    LogUtil.logException(e);
                }
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                manager.setExact(AlarmManager.RTC_WAKEUP, scheduledTime, pendingIntent);
            } else {
                manager.set(AlarmManager.RTC_WAKEUP, scheduledTime, pendingIntent);
            }
        }
    }

    /**
     * Reloads every active alert and reconciles each one with the dismissed and fired records kept
     * by AlertUtils. Alerts that are declined or dismissed locally become dismissed. Other
     * scheduled or fired alerts become fired, and the first alert newly fired in this pass picks
     * the channel whose sound is played. Alerts left fired or scheduled stay in items, which goes
     * to the popup, while itemsToNotify, deduplicated by item id, drives the posting.
     */
    public static void updateNotifications(Context context) {
        ArrayList<BaseAlert> items = getAllAlarmItems(context);

        // Maps item id to begin time; only the return value of put is used, so that each item id
        // is counted once.
        HashMap<String, Long> foundEvents = new HashMap<>();
        ArrayList<BaseAlert> itemsToNotify = new ArrayList<>();
        int notifyCount = 0;

        BaseAlert preferredNotifyItem = null;

        // Stays null unless a newly fired alert has an active channel. Null later means that no
        // sound is played, and posting is skipped when the alert hash is unchanged.
        String channelId = null;

        // Holds the notification ids showing before this pass, so that only notifications actually
        // posted are cancelled.
        List<Integer> activeNotifications = AlertUtils.getActiveNotificationIds(context);

        for (Iterator<BaseAlert> iterator = items.iterator(); iterator.hasNext(); ) {
            BaseAlert item = iterator.next();
            ContentValues alertUpdateValues = new ContentValues();

            boolean isTask = item instanceof TaskAlert;
            boolean isBirthday = item instanceof BirthdayAlert;
            boolean isEvent = item instanceof EventAlert;

            boolean itemDismissed = AlertUtils.alertAlreadyDismissed(context, item);

            // Event alerts that the provider already marks dismissed leave the list without a
            // state write. Their notification is cancelled, and the dismissal recorded, only if it
            // is still showing.
            if (isEvent && item.getAlertState() == CalendarContract.CalendarAlerts.STATE_DISMISSED) {
                // dismiss directly on alert service call
                int notificationId = AlertUtils.getNotificationId(item);
                if (activeNotifications.contains(notificationId)) {
                    AlertUtils.cancelNotification(context, false, notificationId);
                    AlertUtils.saveDismissedAlerts(context, item);
                }
                iterator.remove();
                continue;
            }

            int state = -1;
            // Tasks and birthdays are never checked for a decline, so the cast to EventAlert only
            // runs for events. An alert dismissed locally, of any kind, takes the else branch.
            if (((isTask || isBirthday) || !((EventAlert) item).getDeclined()) && !itemDismissed) {
                String itemId = item.getItemId();
                // put returns the previous value, so a second alert for the same item id, such as
                // two reminders on one event, is counted and notified only once while still
                // staying in items.
                if(foundEvents.put(itemId, item.getBegin()) == null) {
                    notifyCount++;
                    itemsToNotify.add(item);
                }

                boolean alreadyFiredByUs = AlertUtils.alertAlreadyFiredByUs(item, context);

                // An alert this app has not fired yet is marked fired and recorded. An alert the
                // provider still lists as scheduled, but which the app has already fired, only
                // moves to fired and triggers no new channel choice. Fired alerts the app already
                // handled keep state -1 and are not rewritten.
                if ((item.getAlertState() == CalendarAlerts.STATE_SCHEDULED
                        || item.getAlertState() == CalendarAlerts.STATE_FIRED)
                        && !alreadyFiredByUs) {

                    state = CalendarAlerts.STATE_FIRED;

                    AlertUtils.saveFiredAlert(item, context);
                    // Only the first newly fired alert chooses the channel. If that channel is
                    // inactive, the alert is dropped from items, so it is not shown in the popup,
                    // and the next newly fired alert gets the choice; the dropped alert still
                    // counts in itemsToNotify.
                    if(channelId == null) {
                        channelId = NotificationChannelUtil.getChannelId(context, item);
                        if(NotificationChannelUtil.isChannelActive(context, channelId, item)) {
                            preferredNotifyItem = item;
                        } else {
                            channelId = null;
                            iterator.remove();
                        }
                    }

                    if (!isTask && !isBirthday) {
                        // The RECEIVED_TIME, STATE and NOTIFY_TIME columns are written only for
                        // event alerts; tasks and birthdays carry their state only on the
                        // BaseAlert.
                        alertUpdateValues.put(CalendarAlerts.RECEIVED_TIME, System.currentTimeMillis());
                    }
                } else if (item.getAlertState() == CalendarAlerts.STATE_SCHEDULED && alreadyFiredByUs) {
                    state = CalendarAlerts.STATE_FIRED;

                    if (!isTask && !isBirthday) {
                        alertUpdateValues.put(CalendarAlerts.RECEIVED_TIME, System.currentTimeMillis());
                    }
                }
            } else {
                // Declined events and locally dismissed alerts are forced to dismissed. The
                // showing notification is cancelled here only when the dismissal was recorded
                // locally.
                state = CalendarAlerts.STATE_DISMISSED;
                if (itemDismissed) {
                    int notificationId = AlertUtils.getNotificationId(item);
                    if (activeNotifications.contains(notificationId)) {
                        AlertUtils.cancelNotification(context, false, notificationId);
                    }
                    // reschedule a snoozed alert on Huawei devices if needed
                    if (isEvent && item.getAlertState() == CalendarAlerts.STATE_SCHEDULED) {
                        if (EventUtil.deviceHasEmuiRom()) {
                            AlertUtils.checkAndRescheduleSnoozedAlertOnHuawei(item, context);
                        }
                    }
                }
            }

            // The STATE column goes into the update values only for events; every kind of alert
            // gets the new state in memory, which the later checks below read.
            if (state != -1) {
                if (!isTask && !isBirthday) {
                    alertUpdateValues.put(CalendarAlerts.STATE, state);
                }
                item.setAlertState(state);
            }

            // alertUpdateValues is only filled in branches that also set state, so this block runs
            // for exactly the items given a state in this pass. Every event alert that ends up
            // fired is stamped with NOTIFY_TIME.
            if ((alertUpdateValues.size() > 0) || state != -1) {
                if (!isTask && !isBirthday && item.getAlertState() == CalendarAlerts.STATE_FIRED) {
                    alertUpdateValues.put(CalendarAlerts.NOTIFY_TIME, System.currentTimeMillis());
                }
                updateAlert(context, item, alertUpdateValues);
            }

            // Only fired or scheduled alerts stay in items for the popup; dismissed ones are
            // removed here.
            if (item.getAlertState() != CalendarAlerts.STATE_FIRED
                    && item.getAlertState() != CalendarAlerts.STATE_SCHEDULED) {
                iterator.remove();
            } else {
                // Ranks this alert by attendee response: accepted is 2, tentative is 1, any other
                // response is 0, and non-event items are 2. getAttendeeRank computes the same rank
                // for the current preferred item.
                int attendeeStatus;
                if (item.getAlertItem() instanceof Event) {
                    int selfAttendeeStatus = ((Event) item.getAlertItem()).getSelfAttendeeStatus();
                    switch (selfAttendeeStatus) {
                        case Attendees.ATTENDEE_STATUS_ACCEPTED:
                            attendeeStatus = 2;
                            break;
                        case Attendees.ATTENDEE_STATUS_TENTATIVE:
                            attendeeStatus = 1;
                            break;
                        default:
                            attendeeStatus = 0;
                    }
                } else {
                    attendeeStatus = 2;
                }

                // find preferred notify
                if (preferredNotifyItem == null
                        || (preferredNotifyItem.getBegin() <= item.getBegin()
                        && getAttendeeRank(preferredNotifyItem) < attendeeStatus)) {
                    preferredNotifyItem = item;
                }
            }
        }

        // update popup
        updatePopup(items, context);

        // With no newly fired alert on an active channel, posting is skipped when the hash of
        // itemsToNotify matches the last posted one. When a channel was chosen, the notifications
        // are always reposted. The new hash is stored before posting.
        boolean hasNoProperChannels = channelId == null; // did not find a channel to play the correct sound or let the notification pop up
        int currentHashCode = AlertUtils.getPartialHashCodeForAlerts(itemsToNotify, context);
        boolean alertHashCodeSame = (hasNoProperChannels && currentHashCode == SettingsHelper.Reminder.getLastAlertsHashCode(context));
        if (!alertHashCodeSame) {
            SettingsHelper.Reminder.setLastAlertsHashCode(currentHashCode, context);
            // post notifications, popup and play sound/vibration
            postNotifications(preferredNotifyItem, notifyCount, itemsToNotify, context, channelId);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // only check after cleaning up active notifications;
            // cancel notification 1 if at most one other notification besides ids 0 and -1 is left
            List<Integer> activeNotifications2 = AlertUtils.getActiveNotificationIds(context);
            int numberOfDateHeaders = 0;
            if(activeNotifications2.contains(0)) {
                numberOfDateHeaders++;
            }
            if(activeNotifications2.contains(-1)) {
                numberOfDateHeaders++;
            }
            // Ids 0 and -1 are not counted. For example, active {-1, 1, 42} gives 3 - 1 = 2, so
            // notification 1 stays, while {0, 1} gives 2 - 1 = 1, so it is cancelled.
            if (activeNotifications2.contains(1) &&
                    (activeNotifications2.size() - numberOfDateHeaders) <= 1) {
                AlertUtils.cancelNotification(context, false, 1);
            }
        }
    }

    /**
     * Gives accepted events and non-event items rank 2, tentative events rank 1 and all other
     * responses rank 0.
     */
    private static int getAttendeeRank(BaseAlert item) {
        if (!(item.getAlertItem() instanceof Event)) {
            return 2;
        }
        switch (((Event) item.getAlertItem()).getSelfAttendeeStatus()) {
            case Attendees.ATTENDEE_STATUS_ACCEPTED:
                return 2;
            case Attendees.ATTENDEE_STATUS_TENTATIVE:
                return 1;
            default:
                return 0;
        }
    }

    // posts the alert update to the main thread
    static void updateAlert(Context context, BaseAlert alert, ContentValues alertValues) {
        // alert.update runs later on the main looper, so a worker-thread caller returns before the
        // write happens; the captured alert and alertValues are read only at that later point.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                alert.update(alertValues, context);
            }
        });
    }

    /**
     * Marks the task from the "task" extra as done through Task.saveStatus with its parent task
     * id, then dismisses and cancels the single alert from the "notification" extra. Without a
     * task extra, nothing happens.
     */
    private static void checkTask(Context context, Intent intent) {
        Task task = intent.getParcelableExtra("task");

        BaseAlert currentItem = intent.getParcelableExtra("notification");
        BaseAlert[] items = new BaseAlert[]{currentItem};

        if (task != null) {
            Task.saveStatus(context, task.getItemId(), task.getParentTaskId(), true);

            AlertUtils.doDismiss(items, false, false, null, false, true, context);
            AlertUtils.cancelNotification(context, items);
        }
    }

    // posts the single notifications and the summary notification, then opens the popup if enabled
    private static void postNotifications(BaseAlert notifyItem, int notifyCount, ArrayList<BaseAlert> notifyItems, Context context, String channelId) {

        // Notification mode 2, or nothing to notify, leads only to cancelNotification with id 0.
        // Mode 0 additionally opens the popup after posting.
        int notificationStyle = Settings.ReminderGeneral.getNotificationMode(context);
        boolean channelInactive = channelId == null;
        boolean isNougat = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;

        if (notificationStyle == 2
                || (notifyCount == 0)) {
            AlertUtils.cancelNotification(context, true, 0);
        } else {

            boolean clearPreviousAlerts = false;
            // Id 1 is looked for among the active notifications. With one alert and id 1 still
            // showing, the summary path below runs instead of the single-notification form.
            int singleNotifyName = 1;
            boolean onlyDateHeaderAlive = false;

            // post a new notifications
            if (isNougat) {
                // create payload notifications
                HashMap<String, Boolean> channelInfo = new HashMap<>();

                // clean up active notifications
                List<Integer> activeNotifications = AlertUtils.getActiveNotificationIds(context);

                // Collects the ids of the alerts being posted; any other active notification
                // except ids 0, 1 and -1 is cancelled below.
                List<Integer> currentEventIds = new ArrayList<>();
                for (BaseAlert baseAlert : notifyItems) {
                    currentEventIds.add(AlertUtils.getNotificationId(baseAlert));
                }

                for (Integer notificationId : activeNotifications) {
                    // cancel inactive notifications
                    if (notificationId != 0
                            && notificationId != 1
                            && notificationId != -1
                            && !currentEventIds.contains(notificationId)) {
                        AlertUtils.cancelNotification(context, false, notificationId);
                    }
                }

                // no channel, no active notifications and last dismiss less than 1 second ago -> return
                if(channelInactive
                        && activeNotifications.size() == 0
                        && System.currentTimeMillis() - AlertUtils.getLastDismissTime(context) < 1000){
                    return;
                }

                onlyDateHeaderAlive = notifyCount == 1 &&
                        activeNotifications.contains(singleNotifyName);

                boolean multipleAlertsHandled = false;
                // Each alert gets its own notification on its own channel. Channel activity is
                // looked up once per channel id through channelInfo, and alerts on inactive
                // channels are skipped.
                for (BaseAlert notification : notifyItems) {
                    String currentChannelId = NotificationChannelUtil.getChannelId(context, notification);
                    int currentNotificationId = AlertUtils.getNotificationId(notification);
                    // This is the same for every alert: true only when there is one alert and id 1
                    // is not showing.
                    boolean singleNotificationCase = notifyCount == 1 && !onlyDateHeaderAlive;
                    if(!channelInfo.containsKey(currentChannelId)) {
                        channelInfo.put(currentChannelId, NotificationChannelUtil.isChannelActive(context, currentChannelId, notification));
                    }

                    boolean isChannelActive = channelInfo.get(currentChannelId);

                    if (!isChannelActive) {
                        continue;
                    }

                    boolean playSoundForNotification = false;
                    // Only the first alert whose channel equals the chosen channelId plays sound,
                    // and all others are built silent. For example, alerts on channels A, A and B
                    // with channelId A sound only on the first A.
                    if(!multipleAlertsHandled && channelId != null && channelId.equals(currentChannelId)) {
                        multipleAlertsHandled = true;
                        playSoundForNotification = true;
                    }

                    Notification foundNotification = AlertUtils.processNotification(clearPreviousAlerts, !playSoundForNotification, notifyCount, notification, notifyItems, context, currentChannelId, singleNotificationCase);


                    if (Settings.ReminderGeneral.getUseLed(context)) {
                        // When LED use is enabled, the light blinks 600 ms on and 1400 ms off in
                        // the brand colour.
                        foundNotification.flags |= Notification.FLAG_SHOW_LIGHTS;
                        foundNotification.ledOnMS = 600;
                        foundNotification.ledOffMS = 1400;
                        foundNotification.ledARGB = context.getResources().getColor(R.color.color_brand);
                    }

                    if (playSoundForNotification) {
                        // sound & vibrate only on first notification of the given channel
                        boolean overwriteDoNotDisturb = NotificationChannelUtil.canOverwriteDoNotDisturb(context, currentChannelId);
                        setSoundAndVibration(context, foundNotification, notification, overwriteDoNotDisturb);
                    }

                    AlertUtils.notify(context, currentNotificationId, foundNotification);
                }
            }

            // The summary is posted when there are several alerts, when the lone id 1 case holds,
            // and always before Nougat, where it is the only notification. Without a chosen
            // channel it uses the reminder channel and passes channelInactive where the per-alert
            // loop passes the inverse of the sound flag.
            if(notifyCount > 1 || !isNougat || onlyDateHeaderAlive) {
                String currentChannelId = channelId != null ? channelId : NotificationChannelUtil.getReminderChannelId(context);

                // summary notification, or the single notification before Nougat
                boolean newGroup = isNougat || notifyCount > 1;
                Notification foundNotification = AlertUtils.processNotification(newGroup, channelInactive, notifyCount, notifyItem, notifyItems, context, currentChannelId, !newGroup);
                // Before Nougat, sound and vibration are attached to this notification, because no
                // per-alert notifications were posted.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N && !channelInactive) {
                    setSoundAndVibration(context, foundNotification, notifyItem, false);
                }

                AlertUtils.notify(context, AlertUtils.getNotificationId(null), foundNotification);
            }

            // after the notifications are posted
            if (!channelInactive && notificationStyle == 0) {
                openPopup(notifyItems, context);
            }
        }
    }

    /**
     * Sets the ticker to the title, or to "title - location" when a location is set. It vibrates
     * when the vibration setting is 0 or AlertUtils reports silent audio. When repeatSound is
     * nonzero, it arms a RepeatSoundReceiver broadcast repeatSound seconds later that carries the
     * sound, vibration and snooze details.
     */
    private static void setSoundAndVibration(Context context, Notification notification, BaseAlert notifyItem, boolean overwriteDoNotDisturb) {
        notification.tickerText = notifyItem.getTitle();


        if (notifyItem.getLocation() != null && notifyItem.getLocation().length() > 0) {
            notification.tickerText = notifyItem.getTitle() + " - " + notifyItem.getLocation();
        }

        int vibration = Settings.ReminderGeneral.getVibration(context);
        boolean audioSilent = AlertUtils.vibrateBecauseAudioIsSilent(context);
        boolean vibrate = (vibration == 0) || audioSilent;
        int vibrationLength = 0;
        if (vibrate) {
            vibrationLength = Settings.ReminderGeneral.getVibrationLength(context);
            // Below API 26, a vibration length of 0 uses the default pattern, and any other length
            // vibrates directly through AlertUtils. From API 26 only the default flag is set.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                if (vibrationLength == 0) {
                    notification.defaults |= Notification.DEFAULT_VIBRATE;
                } else {
                    AlertUtils.vibrateIndividual(vibrationLength, context);
                }
            } else {
                notification.defaults |= Notification.DEFAULT_VIBRATE;
            }
        }

        int repeatSound = Settings.ReminderGeneral.getRepeatSound(context);
        if (repeatSound != 0) {
            String currentSound = NotificationChannelUtil.getReminderRingtone(context, notifyItem);
            int repeatSoundMax = Settings.ReminderGeneral.getRepeatSoundMax(context);
            AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            if (am != null) {

                boolean isTask = notifyItem instanceof TaskAlert;
                // The snooze minutes are read only for the matching alert kind and are 0
                // otherwise.
                int taskSnoozedMinutes = isTask ? ((TaskAlert) notifyItem).getSnoozedMinutes() : 0;
                boolean isBirthday = notifyItem instanceof BirthdayAlert;
                int birthdaySnoozedMinutes = isBirthday ? ((BirthdayAlert) notifyItem).getSnoozedMinutes() : 0;

                Intent repeatSoundReceiverIntent = RepeatSoundReceiver.getRepeatSoundReceiverIntent(
                        1, repeatSound, repeatSoundMax, currentSound, vibration, vibrationLength,
                        notifyItem.getAlertId(), isTask, taskSnoozedMinutes,
                        isBirthday, birthdaySnoozedMinutes, notifyItem.getAlarmTime(),
                        overwriteDoNotDisturb, context);
                // FLAG_CANCEL_CURRENT cancels any existing matching PendingIntent before the new
                // one is created.
                PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0,
                        repeatSoundReceiverIntent,
                        PendingIntent.FLAG_CANCEL_CURRENT);

                // repeatSound is taken as seconds, so 30 gives the current time plus 30 000 ms.
                long scheduledTime = System.currentTimeMillis() + repeatSound * 1000;

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    try {
                        // Intervals of 15 minutes (900 s) or more use an exact alarm allowed while
                        // idle, and shorter ones use setAlarmClock. For example, 60 s goes through
                        // setAlarmClock and 900 s through setExactAndAllowWhileIdle.
                        if (repeatSound >= 15 * 60) {
                            am.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, scheduledTime, pendingIntent);
                        } else {
                            am.setAlarmClock(new AlarmManager.AlarmClockInfo(scheduledTime, null), pendingIntent);
                        }
                    } catch (SecurityException e) {
                        LogUtil.logException(e);
                    }
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    am.setExact(AlarmManager.RTC_WAKEUP, scheduledTime, pendingIntent);
                } else {
                    am.set(AlarmManager.RTC_WAKEUP, scheduledTime, pendingIntent);
                }
            }
        }
    }

    private static void openPopup(ArrayList<BaseAlert> items, Context context) {
        Intent intent = DialogActivity.getIntent(context, NotificationPopupDialogFragment.class,
                NotificationPopupDialogFragment.createBundle(items, context));
        // FLAG_ACTIVITY_NEW_TASK is required because context need not be an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @SuppressLint("ApplySharedPref")
    private static void updatePopup(ArrayList<BaseAlert> items, Context context) {
        // A local broadcast lets an open popup refresh. Up to 100 alerts travel as a parcelable
        // extra. More are written as JSON to the "alerts" preferences, and commit finishes that
        // write before the broadcast goes out, with read_prefs set to true instead. A null or
        // empty list sends the broadcast with no extra.
        Intent intent = new Intent("update_popup");

        if (items != null && items.size() > 0) {
            if (items.size() <= 100) {
                intent.putParcelableArrayListExtra("items", items);
            } else {
                // write to prefs, for more than 100 items
                String jsonData = Util.getGson().toJson(items);
                context.getSharedPreferences("alerts", Context.MODE_PRIVATE)
                        .edit()
                        .putString("alerts", jsonData)
                        .commit();
                intent.putExtra("read_prefs", true);
            }
        }
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Merges events, then tasks, then birthdays; a null list from any source is skipped, so the
     * result is never null. This order decides ties in the preferred-item choice.
     */
    private static ArrayList<BaseAlert> getAllAlarmItems(Context context) {
        ArrayList<EventAlert> events = getAllEventAlarmItems(context);
        ArrayList<TaskAlert> tasks = getAllTaskAlarmItems(context);
        ArrayList<BirthdayAlert> birthdays = getAllBirthdayAlarmItems(context);

        ArrayList<BaseAlert> baseAlerts = new ArrayList<>();

        if (events != null) {
            baseAlerts.addAll(events);
        }

        if (tasks != null) {
            baseAlerts.addAll(tasks);
        }

        if (birthdays != null) {
            baseAlerts.addAll(birthdays);
        }

        return baseAlerts;
    }

    private static ArrayList<EventAlert> getAllEventAlarmItems(Context context) {
        return EventAlert.getActiveEventAlerts(context);
    }

    private static ArrayList<TaskAlert> getAllTaskAlarmItems(Context context) {
        return TaskAlert.getActiveTaskAlerts(context);
    }

    private static ArrayList<BirthdayAlert> getAllBirthdayAlarmItems(Context context) {
        return BirthdayAlert.getActiveBirthdayAlerts(context);
    }
}
