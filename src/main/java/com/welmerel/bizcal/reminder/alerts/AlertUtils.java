/*
 * Builds, posts, snoozes and dismisses calendar reminder notifications, and keeps the
 * SharedPreferences records that stop an alert from firing twice or being lost.
 * processNotification turns one alert, or a list of alerts, into a child or group-summary
 * notification whose buttons are PendingIntents to AlertActionService carrying the alerts under
 * "items". Snoozing goes snoozeEvents → snoozeItems → doDismiss, and dismissing goes through
 * doDismiss. doDismiss updates the Calendar Provider, the task and birthday store, the "alerts",
 * "dismissed_alerts" and "snoozed_alerts" preference files, and then asks AlertService to rebuild
 * the notifications. The static sVibrator is shared state: only the vibrator started last can be
 * stopped by cancelVibrations.
 */
package com.welmerel.bizcal.reminder.alerts;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.Vibrator;
import android.provider.CalendarContract;
import android.service.notification.StatusBarNotification;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.text.format.Time;

import androidx.core.app.NotificationCompat;

import com.welmerel.bizcal.data.model.BaseAlert;
import com.welmerel.bizcal.data.model.BaseItem;
import com.welmerel.bizcal.data.model.birthday.Birthday;
import com.welmerel.bizcal.data.model.birthday.BirthdayAlert;
import com.welmerel.bizcal.data.model.events.Event;
import com.welmerel.bizcal.data.model.events.EventAlert;
import com.welmerel.bizcal.data.model.tasks.Task;
import com.welmerel.bizcal.data.model.tasks.TaskAlert;
import com.welmerel.bizcal.data.settings.Settings;
import com.welmerel.bizcal.data.settings.SettingsHelper;
import com.welmerel.bizcal.huawei.R;
import com.welmerel.bizcal.reminder.ongoingnotification.OngoingNotificationMeetingResponseActivity;
import com.welmerel.bizcal.ui.dialogs.DialogActivity;
import com.welmerel.bizcal.ui.dialogs.SnoozeDialogFragment;
import com.welmerel.bizcal.util.DateTimeUtil;
import com.welmerel.bizcal.util.EventUtil;
import com.welmerel.bizcal.util.IntentUtil;
import com.welmerel.bizcal.util.LogUtil;
import com.welmerel.bizcal.util.NotificationChannelUtil;
import com.welmerel.bizcal.util.Util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/**
 * Holds static helpers only; being abstract keeps it from being instantiated.
 */
public abstract class AlertUtils {

    /**
     * Starts at once, then vibrates 250 ms, pauses 250 ms and vibrates 250 ms again; it is used
     * for a duration of 0 and by vibrateDefaultPattern.
     */
    private static final long[] DEFAULT_VIBRATE_PATTERN = {0, 250, 250, 250};

    /**
     * Set by both vibrate methods and read and cleared by cancelVibrations, so a later vibration
     * replaces the handle to an earlier one.
     */
    private static Vibrator sVibrator;

    /**
     * Chooses the component kind by API level, so the Intent must target a broadcast receiver on
     * API 26 and higher and a service below that. FLAG_UPDATE_CURRENT replaces the extras of an
     * existing PendingIntent with the same request code and intent.
     */
    public static PendingIntent getPendingIntent(Context context, int requestCode, Intent i) {
        // From API 26 the platform limits starting services from the background, so a broadcast is
        // used there instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return PendingIntent.getBroadcast(context, requestCode, i, PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            return PendingIntent.getService(context, requestCode, i, PendingIntent.FLAG_UPDATE_CURRENT);
        }
    }

    /**
     * Builds a group-summary notification when isSummary is true, otherwise a child notification
     * for the single alert event. In both cases event supplies the title, times, color and sound.
     * numItems is compared with the per-type counts taken from alerts, so it should equal the list
     * size. The caller posts the result, for example through notify.
     */
    @TargetApi (21)
    static Notification processNotification(boolean isSummary, boolean isSilent, int numItems, BaseAlert event,
                                            ArrayList<BaseAlert> alerts, Context context, String channelId,
                                            boolean ungrouped) {
        // Used for the plural strings and the button labels.
        Resources r = context.getResources();

        String notificationTitle = "";

        // A summary passes null and so always gets id 1; a child gets its alert id hash plus 2,
        // and that id is also the request code of every PendingIntent built below.
        int notificationId = getNotificationId(isSummary ? null : event);

        // For a child, the list is replaced so that its click, delete and snooze intents carry
        // only this one alert.
        if (!isSummary) {
            alerts = new ArrayList<>();
            alerts.add(event);
        }

        // content intent
        Intent contentIntent = new Intent(context, AlertActionService.class);
        // The content and delete intents share the request code but differ in action, so the
        // platform keeps them as two separate PendingIntents.
        contentIntent.setAction("click");
        contentIntent.putParcelableArrayListExtra("items", alerts);
        PendingIntent pendingContentIntent = PendingIntent.getService(context, notificationId, contentIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        // delete intent
        Intent deleteIntent = new Intent(context, AlertActionService.class);
        // Clearing the notification hands the same alerts to AlertActionService under the "clear"
        // action.
        deleteIntent.putParcelableArrayListExtra("items", alerts);
        deleteIntent.setAction("clear");
        PendingIntent pendingDeleteIntent = PendingIntent.getService(context, notificationId, deleteIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        // All-day items use the alert's own begin; timed items use the alert item's
        // getFakeBegin().
        long instanceBegin;

        if (event.isAllDay())
            instanceBegin = event.getBegin();
        else
            instanceBegin = event.getAlertItem().getFakeBegin();

        String tz = null;
        // A time zone is passed only for timed items whose getFakeTimes() is true, so getEventText
        // appends that zone's short name to the time.
        if (!event.isAllDay() && event.getAlertItem().getFakeTimes())
            tz = event.getAlertItem().getTimeZone();

        // For a summary the title is the first item's full text and this line becomes "(n more)".
        // With numItems = 3 the quantity string gets 2.
        String timeLocation = "";
        if (isSummary) {
            notificationTitle = getEventText(instanceBegin, event.getLocation(), event.isAllDay(), event.getTitle(), true, tz, context);
            String reminder = r.getQuantityString(R.plurals.more_reminder, numItems - 1, numItems - 1);
            timeLocation = "(" + reminder + ")";
        } else {
            notificationTitle = event.getTitle();
            timeLocation = getEventText(instanceBegin, event.getLocation(), event.isAllDay(), event.getTitle(), false, tz, context);
        }

        // When vibrateBecauseAudioIsSilent returns true, the passed channel is swapped for the
        // vibrate-when-silent channel.
        if (AlertUtils.vibrateBecauseAudioIsSilent(context))
            channelId = NotificationChannelUtil.getVibrateWhenSilentChannelId(context);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId);
        builder.setContentTitle(notificationTitle);
        // A single space stands in for an empty text so that the content text is never empty.
        builder.setContentText(TextUtils.isEmpty(timeLocation) ? " " : timeLocation);
        builder.setSmallIcon(R.drawable.ic_notification);
        // The alarm time is set as the notification's time but hidden by setShowWhen(false); it
        // still counts in the platform's ordering.
        builder.setWhen(event.getAlarmTime());
        builder.setShowWhen(false);
        builder.setCategory(NotificationCompat.CATEGORY_EVENT);
        builder.setContentIntent(pendingContentIntent);
        builder.setDeleteIntent(pendingDeleteIntent);
        builder.setPriority(NotificationCompat.PRIORITY_HIGH);

        // Ungrouped notifications get no group key, so setGroupSummary below has no group to
        // summarize.
        builder.setGroup(ungrouped ? null : "com.welmerel.bizcal.REMINDER");
        builder.setGroupSummary(isSummary);

        // Group alert behavior and setOnlyAlertOnce are only applied on API 24 and higher.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Children alert only the first time they are posted, so updating them later stays
            // quiet, while the summary may alert again.
            builder.setOnlyAlertOnce(!isSummary);
            if (isSummary) {
                String contentTitle = context.getResources().getQuantityString(R.plurals.reminder_count, numItems, numItems);
                builder.setSubText(contentTitle);
                // A non-silent summary makes the summary the one that sounds; a silent one passes
                // alerting to the children.
                if (!isSilent)
                    builder.setGroupAlertBehavior(NotificationCompat.GROUP_ALERT_SUMMARY);
                else
                    builder.setGroupAlertBehavior(NotificationCompat.GROUP_ALERT_CHILDREN);
            } else if (isSilent || numItems > 1)
                builder.setGroupAlertBehavior(NotificationCompat.GROUP_ALERT_SUMMARY);
        }

        // The color comes from the first alert's item; a summary only uses it when every alert in
        // the list has that same color.
        int color = event.getAlertItem().getColor();

        if (!isSummary || allAlertsWithSameColor(color, alerts))
            builder.setColor(color);

        // Silent notifications get no sound; otherwise the reminder ringtone chosen for this event
        // is resolved through RepeatSoundReceiver.
        if (!isSilent)
            builder.setSound(RepeatSoundReceiver.getRingtoneUri(NotificationChannelUtil.getReminderRingtone(context, event), context));

        // Wear extension: keeps the icon and sets a fixed background bitmap.
        NotificationCompat.WearableExtender wearableExtender = new NotificationCompat.WearableExtender();
        wearableExtender.setHintHideIcon(false);
        Bitmap background = BitmapFactory.decodeResource(context.getResources(), R.drawable.bg_wear);
        wearableExtender.setBackground(background);
        builder.extend(wearableExtender);


        // Exactly one of the two branches assigns the notification.
        Notification notification = null;
        if (!isSummary) {
            // Tapping a child removes it; the summary has no auto-cancel.
            builder.setAutoCancel(true);

            // Snooze on a child acts only on this alert, even if the caller passed a longer list.
            ArrayList<BaseAlert> alertsAux = new ArrayList<>();
            alertsAux.add(event);

            PendingIntent pendingIntentSnooze = getSnoozeIntent(context, alertsAux, notificationId);
            builder.addAction(R.drawable.ic_notifications_paused_24dp, r.getString(R.string.snooze), pendingIntentSnooze);

            // The maps button appears only when the location has text other than whitespace.
            if (event.getLocation() != null && event.getLocation().trim().length() > 0) {
                PendingIntent pendingIntentGoogleMaps = getMapsIntent(context, event.getLocation(), notificationId);
                builder.addAction(R.drawable.ic_map_24dp, r.getString(R.string.maps), pendingIntentGoogleMaps);
            }

            // The email-all button appears only for Event items whose attendee list, read through
            // the content resolver, is not null and not empty.
            if (event.getAlertItem() instanceof Event && ((Event)event.getAlertItem()).getAttendees(context.getContentResolver()) != null && ((Event)event.getAlertItem()).getAttendees(context.getContentResolver()).size() > 0) {
                PendingIntent pendingIntentEmailAll = getEmailAllIntent(context, event.getAlertItem(), notificationId);
                builder.addAction(R.drawable.ic_mail_24dp, r.getString(R.string.email_all), pendingIntentEmailAll);
            }

            // Task items also get a button that sends the "tasks" action to AlertActionService.
            if (event.getAlertItem() instanceof Task) {
                PendingIntent pendingIntentCompleteTask = getCheckTaskIntent(context, event.getAlertItem(), event, notificationId);
                builder.addAction(R.drawable.ic_check_24dp, r.getString(R.string.check_task), pendingIntentCompleteTask);
            }

            // The expanded text is the time and location line, followed by a blank line and the
            // description converted by Util.fromHtmlDescription when it has text.
            String textIntern = timeLocation;

            if (event.getDescription() != null && event.getDescription().trim().length() > 0)
                textIntern += "\n\n" +  Util.fromHtmlDescription(event.getDescription(), false, new TextPaint(), context);

            // Builds the child through BigTextStyle so that the long description shows when
            // expanded.
            NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle(builder);
            bigTextStyle.bigText(textIntern);
            notification = bigTextStyle.build();
        } else {
            // Counts the alerts by type. Anything that is not an EventAlert or a TaskAlert is
            // counted as a birthday.
            int birthdays = 0, tasks = 0, events = 0;
            for (BaseAlert e : alerts) {

                if (e instanceof EventAlert)
                    events++;
                else if (e instanceof TaskAlert)
                    tasks++;
                else
                    birthdays++;
            }

            String summary;
            // Picks the summary heading by which types make up numItems. For example, 2 events and
            // 1 birthday with numItems = 3 match events + birthdays and use the events string. A
            // mix that includes tasks and another type uses the events-and-tasks string.
            if (numItems == birthdays) {
                summary = r.getQuantityString(R.plurals.x_reminder_birthdays, numItems, numItems);
            } else if (numItems == events || numItems == events + birthdays) {
                summary = r.getQuantityString(R.plurals.x_reminder_events, numItems, numItems);
            } else if (numItems == tasks) {
                summary = r.getQuantityString(R.plurals.x_reminder_tasks, numItems, numItems);
            } else {
                summary = r.getQuantityString(R.plurals.x_reminder_events_and_tasks, numItems, numItems);
            }

            // The summary uses InboxStyle, with one line per alert.
            NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle(builder);
            inboxStyle.setBigContentTitle(summary);

            // The summary's snooze button carries the whole list, so one tap snoozes every alert
            // in the group.
            PendingIntent pintSnooze = getSnoozeIntent(context, alerts, notificationId);
            builder.addAction(R.drawable.ic_notifications_paused_24dp, r.getString(R.string.snooze), pintSnooze);

            // Each line repeats the begin-time and time-zone choice made for the main event, but
            // for this alert, and always includes the title.
            for (BaseAlert e : alerts) {

                long instanceBegin2;
                if (e.isAllDay())
                    instanceBegin2 = e.getBegin();
                else
                    instanceBegin2 = e.getAlertItem().getFakeBegin();

                String tz2 = null;
                if (!e.isAllDay() && e.getAlertItem().getFakeTimes())
                    tz2 = e.getAlertItem().getTimeZone();

                inboxStyle.addLine(getEventText(instanceBegin2, e.getLocation(), e.isAllDay(), e.getTitle(), true, tz2, context));
            }
            notification = inboxStyle.build();
        }

        return notification;
    }

    /**
     * Returns the ids of the app's visible notifications. Below API 24, when there is no
     * NotificationManager, or when the query throws, the list is empty or shorter, so callers must
     * not treat empty as "none posted".
     */
    static List<Integer> getActiveNotificationIds(Context context) {
        List<Integer> ids = new ArrayList<>();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            NotificationManager mNM = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (mNM != null) {
                try {
                    // A RuntimeException from the system call is logged and the ids gathered so
                    // far are returned.
                    StatusBarNotification[] barNotifications = mNM.getActiveNotifications();
                    for (StatusBarNotification notification : barNotifications) {
                        ids.add(notification.getId());
                    }
                } catch (RuntimeException e) {
                    LogUtil.logException(e);
                }
            }
        }
        return ids;
    }

    /**
     * Returns true for an empty list. Otherwise it returns false on the first item whose color
     * differs.
     */
    private static boolean allAlertsWithSameColor(int color, ArrayList<BaseAlert> alerts) {
        for (BaseAlert alert : alerts) {
            if (alert.getAlertItem().getColor() != color)
                return false;
        }
        return true;
    }

    /**
     * The request code is the notification id, so each notification keeps its own snooze
     * PendingIntent. FLAG_UPDATE_CURRENT updates the alert list of an existing one.
     */
    private static PendingIntent getSnoozeIntent(Context context, ArrayList<BaseAlert> alerts, int notificationId) {
        Intent i = new Intent(context, AlertActionService.class);
        i.setAction("snooze");
        i.putParcelableArrayListExtra("items", alerts);
        return PendingIntent.getService(context, notificationId, i, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Opens the maps intent from IntentUtil.getIntentMaps as an activity, with the notification id
     * as request code.
     */
    static private PendingIntent getMapsIntent(Context context, String location, int notificationId) {
        Intent intentGoogleMaps = IntentUtil.getIntentMaps(location);
        return PendingIntent.getActivity(context, notificationId, intentGoogleMaps, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Starts OngoingNotificationMeetingResponseActivity with the item under "item". CLEAR_TOP
     * reuses an existing instance in the task instead of stacking another.
     */
    public static PendingIntent getEmailAllIntent(Context context, BaseItem event, int notificationId) {
        Intent intentEmailAll = new Intent();
        intentEmailAll.setClass(context, OngoingNotificationMeetingResponseActivity.class);
        intentEmailAll.putExtra("item", event);
        intentEmailAll.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return PendingIntent.getActivity(context, notificationId, intentEmailAll, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Carries both the item ("task") and its alert ("notification") to AlertActionService under
     * the "tasks" action.
     */
    private static PendingIntent getCheckTaskIntent(Context context, BaseItem task, BaseAlert alert, int notificationId) {
        Intent intentCompleteTask = new Intent(context, AlertActionService.class);
        intentCompleteTask.setAction("tasks");
        intentCompleteTask.putExtra("task", task);
        intentCompleteTask.putExtra("notification", alert);
        intentCompleteTask.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return PendingIntent.getService(context, notificationId, intentCompleteTask, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Dismisses every fired event alarm in the Calendar Provider and clears the whole fired-alerts
     * file, not only the passed alerts. The passed alerts are still used for the dismissed,
     * task/birthday and snoozed records.
     */
    public static void dismissAll(Parcelable[] alerts, Context context) {
        doDismiss(alerts, true, false, null /* snoozeTimes */, true, false /* skipAlarmUpdates */, context);
    }

    /**
     * Unlike dismissAll, only the passed alerts are dismissed in the provider and removed from the
     * fired-alerts file.
     */
    public static void dismissSelectedAlarms(Parcelable[] alerts, Context context) {
        doDismiss(alerts, false, false, null /* snoozeTimes */, true, false /* skipAlarmUpdates */, context);
    }

    /**
     * Shared dismiss and snooze path. The steps run in a fixed order: persistent dismissed marks
     * first, then the provider and database states, sound and vibration, the preference
     * bookkeeping, and the notification rebuild last so that it sees every change above.
     * snoozeTimes must be parallel to alerts when snooze is true.
     */
    static void doDismiss(Parcelable[] alerts, boolean dismissAll, boolean snooze,
                          long[] snoozeTimes, boolean updateNotifications, boolean skipAlarmUpdates, Context context) {
        // Mark as dismissed in preferences
        saveDismissedAlerts(context, alerts);

        // Mark as dismissed in Calendar Provider
        if (!skipAlarmUpdates) {
            // With dismissAll, every fired provider alert is dismissed whatever alerts holds.
            if (dismissAll)
                dismissAllEventAlarms(context);
            else
                dismissSelectedEventAlarms(alerts, context);
        }

        // Mark task and birthday alerts as dismissed in our database
        dismissSelectedTaskAndBirthdayAlarms(alerts, context);

        // Stop all repeating reminders
        cancelRepeatingAlarmsAndVibrations(context);

        // Remove fired event from "fired alarms" list
        if (dismissAll)
            removeAllFiredAlertsFromPreferences(context);
        else
            removeFiredAlertsFromPreferences(alerts, context);

        // Update or delete entries from snoozed preference
        if (!skipAlarmUpdates) {
            // skipAlarmUpdates also skips the snoozed-alerts bookkeeping, so a snooze with it set
            // stores no snooze keys.
            if (snooze)
                saveSnoozedAlerts(alerts, snoozeTimes, context);
            else
                removeSnoozedAlerts(alerts, context);
        }

        // Update our pending notification
        if (updateNotifications)
            AlertService.updateNotifications(context);
    }

    /**
     * Tells the provider to mark all fired alerts as "dismissed".
     */
    @SuppressLint("MissingPermission")
    private static void dismissAllEventAlarms(Context context) {
        // The selection matches only rows in STATE_FIRED, so scheduled or already dismissed rows
        // stay as they are.
        ContentResolver resolver = context.getContentResolver();
        ContentValues dismissValues = new ContentValues();
        dismissValues.put(CalendarContract.CalendarAlerts.STATE, CalendarContract.CalendarAlerts.STATE_DISMISSED);

        resolver.update(CalendarContract.CalendarAlerts.CONTENT_URI,
                dismissValues,
                CalendarContract.CalendarAlerts.STATE + "=" + CalendarContract.CalendarAlerts.STATE_FIRED,
                null);
    }

    /**
     * Only EventAlert entries are considered; other alert types are skipped here and handled by
     * dismissSelectedTaskAndBirthdayAlarms.
     */
    @SuppressLint("MissingPermission")
    private static void dismissSelectedEventAlarms(Parcelable[] eventAlerts, Context context) {
        ContentResolver contentResolver = context.getContentResolver();
        ContentValues dismissValues = new ContentValues();
        dismissValues.put(CalendarContract.CalendarAlerts.STATE, CalendarContract.CalendarAlerts.STATE_DISMISSED);

        // A first pass counts the event alerts so the argument array can be sized exactly. With
        // none, no update is sent.
        int count = 0;
        for (Parcelable parcelable: eventAlerts) {
            if (parcelable instanceof EventAlert) {
                count++;
            }
        }

        if (count == 0)
            return;

        String[] eventIds = new String[count];
        // Builds one "?" placeholder per id. For two event alerts the clause ends in "IN (?,?)"
        // after the trailing comma is cut, and the ids are bound as selection arguments.
        String whereClause = CalendarContract.CalendarAlerts.STATE + "=" + CalendarContract.CalendarAlerts.STATE_FIRED + " AND " + CalendarContract.CalendarAlerts.EVENT_ID + " IN (";

        int index = 0;
        for (Parcelable parcelable: eventAlerts) {
            if (parcelable instanceof EventAlert) {
                eventIds[index] = ((EventAlert) parcelable).getItemId();
                whereClause += "?,";
                index++;
            }
        }
        whereClause = whereClause.substring(0, whereClause.length() - 1);
        whereClause += ")";

        // Only fired rows for these event ids become dismissed; the returned row count is logged.
        int updatedItems = contentResolver.update(CalendarContract.CalendarAlerts.CONTENT_URI,
                dismissValues, whereClause, eventIds);

        LogUtil.log("BC2_Notification", "Dismissed " + updatedItems + " event alarms");
    }

    /**
     * Wraps one alert in an array so it goes through the same path as a selection, which also
     * rebuilds the notifications.
     */
    private static void dismissSingleAlarm(BaseAlert event, Context context) {
        BaseAlert[] e = {event};
        dismissSelectedAlarms(e, context);
    }


    /**
     * Tells the database to mark the selected alarms as "dismissed".
     */
    private static void dismissSelectedTaskAndBirthdayAlarms(Parcelable[] alerts, Context context) {
        // A null array is ignored here, but other steps of doDismiss still read alerts.
        if (alerts != null) {
            for (Parcelable a : alerts) {
                if (a instanceof TaskAlert || a instanceof BirthdayAlert) {
                    BaseAlert alert = (BaseAlert) a;
                    // Sets alert state 2 and saves it through AlertService.updateAlert; only
                    // TaskAlert and BirthdayAlert entries are changed.
                    alert.setAlertState(2);
                    AlertService.updateAlert(context, alert, null);
                }
            }
        }
    }

    /**
     * snoozeMinutes of -1 means "take the configured default". snoozeMode 0 means "minutes from
     * now" and 1 means "minutes before the item's begin". Ending with 0 minutes in mode 0 means
     * "ask the user". Returns false only when the choice dialog was put into dialogActivity, so
     * the caller keeps that activity open. Every array entry is cast to BaseAlert.
     */
    public static boolean snoozeEvents(Parcelable[] allNotifications, boolean singleItem, int snoozeMinutes, int snoozeMode, Context context, DialogActivity dialogActivity) {
        boolean finishActivity = true;

        // The single-item or snooze-all default is read depending on singleItem.
        if (snoozeMinutes == -1) {
            snoozeMinutes = singleItem? Settings.ReminderSnooze.getSnoozeIndividual(context) : Settings.ReminderSnooze.getSnoozeAll(context);
            // values from 10000 on mean "minutes before the begin of the item"
            if (snoozeMinutes >= 10000) {
                // A stored 10015, for example, becomes 15 minutes before the begin, in mode 1.
                snoozeMinutes -= 10000;
                snoozeMode = 1;

                // find latest time item
                long latestNotification = 0;
                // Takes the latest getMultiDayOriginalBegin over all alerts that have an item;
                // alerts without one are skipped.
                for (Parcelable n: allNotifications) {
                    BaseAlert alert = (BaseAlert) n;
                    if (alert.getAlertItem() != null && alert.getAlertItem().getMultiDayOriginalBegin() > latestNotification)
                        latestNotification = alert.getAlertItem().getMultiDayOriginalBegin();
                }

                // If even the latest item begins too soon for the offset, for example it begins in
                // 10 minutes and the offset is 15, snoozing "before begin" would already be past.
                // The choice then falls back to asking the user.
                if (latestNotification - snoozeMinutes * 60 *1000 <= System.currentTimeMillis()) {
                    snoozeMinutes = 0;
                    snoozeMode = 0;
                }
            }
        }

        if ((snoozeMinutes == 0 && snoozeMode == 0)) {
            // Without a DialogActivity a separate SnoozeTimeActivity is started; with one, the
            // choice fragment is shown inside it.
            if (dialogActivity == null)
                selectSnoozeTime(allNotifications, context);
            else {
                // The latest begin is computed again because this branch is also reached when
                // snoozeMinutes was passed in as 0, where the loop above did not run.
                long latestNotification = 0;
                for (Parcelable n: allNotifications) {
                    BaseAlert alert = (BaseAlert) n;
                    if (alert.getAlertItem() != null && alert.getAlertItem().getMultiDayOriginalBegin() > latestNotification)
                        latestNotification = alert.getAlertItem().getMultiDayOriginalBegin();
                }
                // Keeps dialogActivity open because its content was just replaced by the snooze
                // dialog.
                finishActivity = false;
                AlertUtils.showIndividualSnoozeTimeSelection(null, dialogActivity, latestNotification);
            }
        } else {
            snoozeItems(allNotifications, snoozeMinutes, snoozeMode, context);
        }
        return finishActivity;
    }

    private static void selectSnoozeTime(Parcelable[] items, Context context) {
        // Collapses open system dialogs such as the notification shade before the activity starts.
        context.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));

        // NEW_TASK is needed because context need not be an Activity.
        Intent intent = new Intent(context, SnoozeTimeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putParcelableArrayListExtra("items", new ArrayList<>(Arrays.asList(items)));
        context.startActivity(intent);
    }


    /**
     * snoozeTimes is parallel to items. In mode 0 every entry is now plus snoozeMinutes, so the
     * last one written is also the next alarm. In mode 1 each entry is measured from the item's
     * begin, and the next alarm is the earliest one. Items without an alert item keep a snooze
     * time of 0 and don't change the next alarm.
     */
    private static void snoozeItems(Parcelable[] items, int snoozeMinutes, int snoozeMode, Context context) {
        long[] snoozeTimes = new long[items.length];
        long nextAlarmTime = 0;

        long now = System.currentTimeMillis();
        for (int i = 0; i < items.length; i++) {
            // Mode 0 example: with snoozeMinutes = 10 and now = T, each time is T + 600,000 ms.
            if (snoozeMode == 0) {
                snoozeTimes[i] = now + snoozeMinutes * 1000L * 60;
                nextAlarmTime = snoozeTimes[i];
            } else {
                // The device's default time zone is used for all-day items.
                Calendar calendar = Calendar.getInstance();
                TimeZone timeZone = calendar.getTimeZone();
                BaseItem event = ((BaseAlert) items[i]).getAlertItem();
                if (event != null) {
                    // All-day begins are shifted by the local offset at that instant. With an
                    // offset of +1 h, a begin of 00:00 UTC becomes 23:00 UTC on the day before,
                    // which is local midnight, before the snooze minutes are subtracted.
                    if (event.isAllDay())
                        snoozeTimes[i] = event.getMultiDayOriginalBegin() - timeZone.getOffset(event.getMultiDayOriginalBegin()) - (snoozeMinutes * 60 *1000L);
                    else
                        snoozeTimes[i] = event.getMultiDayOriginalBegin() - (snoozeMinutes * 60 *1000L);

                    // The first assigned time seeds the minimum; later ones keep the earliest.
                    if (nextAlarmTime == 0) nextAlarmTime = snoozeTimes[i];
                        else nextAlarmTime = Math.min(nextAlarmTime, snoozeTimes[i]);
                }
            }
        }

        // Cancel the notifications of the snoozed items before snoozing them
        cancelNotification(context, items);

        // Each alert records its own snooze time before the single wake-up below is scheduled.
        for (int i = 0; i < items.length; i++) {
            ((BaseAlert) items[i]).snoozeAlert(snoozeTimes[i], context);
        }

        // One alarm is scheduled at the earliest snooze time with request code 123400. Scheduling
        // again with the same code replaces an earlier pending snooze alarm rather than adding
        // one.
        AlertService.scheduleAlarm(nextAlarmTime, "alarm", 123400, context);

        // Runs the dismiss path with snooze true, which saves the snooze keys and rebuilds the
        // notifications.
        doDismiss(items, false, true, snoozeTimes, true, false /* skipAlarmUpdates */, context);
    }

    /**
     * latestEvent is passed to the dialog through SnoozeDialogFragment.createBundle. When activity
     * is null, dialogActivity must not be null because its fragment is replaced.
     */
    static void showIndividualSnoozeTimeSelection(Activity activity, DialogActivity dialogActivity, long latestEvent) {
        Bundle extras = SnoozeDialogFragment.createBundle(latestEvent);
        // With an Activity a new DialogActivity is opened for a result with code 1234345;
        // otherwise the same code is used as the fragment tag's request code.
        if (activity != null) {
            DialogActivity.open(activity, 1234345, SnoozeDialogFragment.class, extras);
        } else {
            SnoozeDialogFragment fragment = new SnoozeDialogFragment();
            fragment.setArguments(extras);
            dialogActivity.changeFragment(fragment, "SnoozeDialogFragment", 1234345);
        }
    }

    /**
     * Hands the chosen time to AlertService as a "snooze" intent, then removes the notifications.
     * The passed alerts are removed unless snoozeAll is set or the list is null; otherwise every
     * active notification is removed.
     */
    public static void snoozeWithIndividualTime(ArrayList<BaseAlert> events, int snoozeMinutes, int snoozeMode, boolean snoozeAll, Context context) {
        Intent intent = new Intent();
        intent.putExtra("snoozeType", snoozeMode);
        intent.putExtra("snooze_time", snoozeMinutes);
        if (events != null)
            intent.putParcelableArrayListExtra("items", events);
        intent.setAction("snooze");

        // The intent carries "snoozeType", "snooze_time" and, if present, "items";
        // handleIntentAction does the actual snoozing.
        AlertService.handleIntentAction(intent, context);
        if (!snoozeAll && events != null)
            cancelNotification(context, events.toArray(new BaseAlert[events.size()]));
        else
            cancelNotification(context, (Parcelable[]) null);
    }

    /**
     * Stops the vibration and the repeating alarm sound.
     */
    static void cancelRepeatingAlarmsAndVibrations(Context context) {
        // Repeating sounds are stopped before the vibration, and both are stopped on every dismiss
        // or snooze.
        RepeatSoundReceiver.cancelRepeatingAlarms(context);
        cancelVibrations();
    }

    /**
     * A null array means "cancel all"; otherwise each entry is cast to BaseAlert and its own
     * notification id is cancelled.
     */
    public static void cancelNotification(Context context, Parcelable[] items) {
        if (items != null) {
            for (Parcelable p : items) {
                cancelNotification(context, false, getNotificationId((BaseAlert) p));
            }

        } else {
            cancelNotification(context, true, 0);
        }
    }

    /**
     * notificationId is ignored when cancelAll is true.
     */
    public static void cancelNotification(Context context, boolean cancelAll, int notificationId) {
        NotificationManager mNM = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (mNM != null) {
            if (cancelAll) {
                // Active ids are only available from API 24. On older APIs only the summary id 1
                // is cancelled by the line after the loop.
                List<Integer> notificationIds = getActiveNotificationIds(context);
                for (int id : notificationIds) {
                    // Ids 0 and -1 are left untouched.
                    if (id != 0 && id != -1)
                        mNM.cancel(id);
                }
                // Id 1 is the group summary from getNotificationId(null); it is cancelled even
                // when the active-id query returned nothing.
                mNM.cancel(1);
            } else
                mNM.cancel(notificationId);
        }
    }

    /**
     * Creates the default notification channels and posts the given notification.
     */
    public static void notify(Context context, int notificationId, Notification notification) {
        NotificationManager mNM = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        if (mNM != null) {
            // Channels are created before every post because on API 26 and higher a notification
            // sent to a channel that does not exist is not shown.
            NotificationChannelUtil.createDefaultNotificationChannels(context, mNM);

            // A null notification is silently skipped, and a SecurityException from posting is
            // logged instead of thrown.
            try {
                if (notification != null)
                    mNM.notify(notificationId, notification);
            } catch (SecurityException e) {
                LogUtil.logException(e);
            }
        }
    }

    /**
     * Opens the detail view of the alert's item and optionally dismisses the alert.
     */
    public static void openItem(BaseAlert event, boolean shouldDismiss, Context context) {
        // A null alert does nothing.
        if (event != null) {
            // Picks one of three type codes for IntentUtil.getIntentDetailView: Task, Birthday, or
            // any other item.
            int itemType = event.getAlertItem() instanceof Task ? 34672342 : event.getAlertItem() instanceof Birthday ? 12399720 : 12399712;
            Intent intent = IntentUtil.getIntentDetailView(itemType, event.getItemId(), event.getBegin(), event.getEnd());
            context.startActivity(intent);
            // The alert is dismissed after the activity is started, so a failure to start leaves
            // it undismissed.
            if (shouldDismiss)
                dismissSingleAlarm(event, context);
        }
    }

    /**
     * Formats the location and time of an event or task into a nicely readable string
     *
     * @param body
     *          The title of the event
     * @param location
     *          The location of the event (can be null)
     * @param allDay
     *          Whether the event or task is an all-day event or not
     * @param beginMs
     *          The begin time of the event, in milliseconds
     * @param includeTitle
     *          Whether the title shall be included in the formatted string or not
     * @return
     * A formatted string representation
     */
    public static String getEventText(long beginMs, String location, boolean allDay, String body, boolean includeTitle, String timeZoneId, Context ctx) {
        // Builds the parts in order: time with optional zone, then the day when it is not today,
        // then the title, then the location. Example: a timed item tomorrow at 14:30 in 24-hour
        // mode with title "Lunch" and location "Cafe" gives "Tomorrow, 14:30, Lunch, Cafe", using
        // the localized word.
        String content = "";

        // All-day items get no time part, so content is still empty when the day logic runs.
        if (!allDay) {
            Time time = new Time();
            time.set(beginMs);

            // Follows the device's 12/24-hour setting; in 12-hour mode 14:30 becomes "02:30pm".
            if (DateFormat.is24HourFormat(ctx))
                content = time.format("%H:%M");
            else
                content = time.format("%I:%M%P");

            // The zone's short standard-time name is always used, since daylight time is passed as
            // false.
            if (timeZoneId != null) {
                TimeZone tz = TimeZone.getTimeZone(timeZoneId);
                content += " " + tz.getDisplayName(false, TimeZone.SHORT);
            }
        }

        Calendar now = Calendar.getInstance();
        // All-day begins are shifted by the current local offset, not the offset on the item's
        // date, so the date comparison below falls on the local day.
        if (allDay)
            beginMs -= now.getTimeZone().getOffset(now.getTimeInMillis());

        Calendar eventDate = Calendar.getInstance();
        eventDate.setTimeInMillis(beginMs);

        // Today adds no day part. Tomorrow uses the localized word. Any other date is formatted as
        // an abbreviated weekday and date.
        if (!DateTimeUtil.isSameDay(now, eventDate)) {
            // now is moved forward one day so that the second isSameDay test checks for tomorrow.
            now.add(Calendar.DAY_OF_YEAR, 1);

            String day;
            if (DateTimeUtil.isSameDay(now, eventDate))
                day = ctx.getResources().getString(R.string.tomorrow);
            else
                day = DateUtils.formatDateTime(ctx, beginMs, DateUtils.FORMAT_SHOW_WEEKDAY | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);

            // The day goes in front of the time, joined by ", "; for an all-day item it stands
            // alone.
            if (content.length() > 0)
                content = day + ", " + content;
            else
                content = day;
        }

        // When content is still empty (an all-day item today), the title stands alone without a
        // leading comma.
        if (includeTitle)
            content = content + (content.length() == 0 ? body : ", " + body);
        // A null or empty location adds nothing.
        if (location != null && location.length() > 0)
            content = content + ", " + location;

        return content;
    }

    /**
     * Creates a vibration pattern depending on the number of milliseconds passed in.
     *
     * @param duration
     * The number of milliseconds to convert into a vibration pattern.
     *
     * @return
     * A vibration pattern that starts with 0 to immediately start the vibration, then
     * alternates between vibrating (10 secs if the duration is a multiple of 10 secs,
     * otherwise 5 secs) and not vibrating for 5 secs (makes it feel less "continuous").
     *
     * If duration is 0, the DEFAULT_VIBRATE_PATTERN is used instead.
     */
    public static long[] getVibrationPattern(int duration) {
        // Worked examples: 30000 gives {0,10000,5000,10000,5000,10000}. 25000 is not a multiple of
        // 10000, so it gives five 5000 ms vibrations with 5000 ms pauses, ten entries in all.
        // Exactly 10000 falls to the last branch, {0,10000}.
        long[] pattern;

        // Only durations over 10 s are split into cycles; 10000 and below vibrate in one piece.
        if (duration > 10000) {
            // Vibrate for 10 or 5 secs, then wait 5 secs
            int vibrateLength = (duration % 10000 == 0) ? 10000 : 5000;

            // Integer division; a remainder shorter than one segment is dropped. For 27000 with
            // 5000 ms segments that gives 5 cycles, 25 s of vibration.
            int cycleCount = duration / vibrateLength;

            // Two entries per cycle: index 0 is the start delay, then on/off pairs, and the array
            // ends on a vibration.
            pattern = new long[cycleCount * 2];

            pattern[0] = 0;
            for (int i = 1; i < pattern.length; i++) {
                if (i % 2 == 1) // an odd index means we vibrate
                    pattern[i] = vibrateLength;
                else // an even index means we don't vibrate
                    pattern[i] = 5000;
            }
        } else if (duration == 0) {
            // This is the shared static array, so changing the returned array would change the
            // default for every later caller.
            pattern = DEFAULT_VIBRATE_PATTERN;
        } else {
            // Durations from 1 to 10000 vibrate once for the whole time.
            pattern = new long[]{0, duration};
        }

        return pattern;
    }

    /**
     * Starts the vibration.
     *
     * @param vibrationTime
     * The number of milliseconds the phone should vibrate.
     */
    static void vibrateIndividual(int vibrationTime, Context context) {
        // The handle is stored so cancelVibrations can stop the vibration later. A repeat index of
        // -1 plays the pattern once.
        sVibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (sVibrator != null)
        sVibrator.vibrate(getVibrationPattern(vibrationTime), -1);
    }

    /**
     * Starts the default vibration pattern on the phone.
     */
    static void vibrateDefaultPattern(Context context) {
        // Same as vibrateIndividual but with the fixed short pattern.
        sVibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (sVibrator != null)
            sVibrator.vibrate(DEFAULT_VIBRATE_PATTERN, -1);
    }

    /**
     * Cancel the vibration being triggered in the background.
     */
    private static void cancelVibrations() {
        // Does nothing when no vibration was started through this class, or when it was already
        // cancelled.
        if (sVibrator != null) {
            sVibrator.cancel();
            // Cleared so that a second cancel is a no-op.
            sVibrator = null;
        }
    }

    /**
     * Checks if a given alarm was already fired before by the Provider.
     */
    static boolean alertAlreadyFiredByUs(BaseAlert alert, Context context) {
        // The "alerts" file maps each alert id to the alarm time it last fired with.
        SharedPreferences prefs = context.getSharedPreferences("alerts", Context.MODE_PRIVATE);

        // A missing key gives -1, so the result is true only when this id fired with the same
        // alarm time. A new alarm time for the same id counts as not fired.
        return  prefs.getLong(alert.getAlertId(), -1) == alert.getAlarmTime();
    }

    /**
     * Saves an event that was fired by the Provider to preferences.
     */
    @SuppressLint("ApplySharedPref")
    static void saveFiredAlert(BaseAlert alert, Context context) {
        // Saving overwrites any earlier alarm time for the same id, so only the latest firing is
        // remembered.
        SharedPreferences prefs = context.getSharedPreferences("alerts", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        editor.putLong(alert.getAlertId(), alert.getAlarmTime());
        // commit writes synchronously, so alertAlreadyFiredByUs sees the entry as soon as this
        // returns.
        editor.commit();
    }

    /**
     * After dismissing (or snoozing) events we have to remove them from our "fired alarms" list
     */
    private static void removeFiredAlertsFromPreferences(Parcelable[] alerts, Context context) {
        // Each entry is cast to BaseAlert; the apply is asynchronous.
        SharedPreferences prefs = context.getSharedPreferences("alerts", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        // Removing a key that is not present is harmless, so alerts that never fired can be passed
        // too.
        for (Parcelable p : alerts)
            editor.remove(((BaseAlert) p).getAlertId());
        
        editor.apply();
    }

    /**
     * After dismissing all events we have to clear our "fired alarms" list
     */
    private static void removeAllFiredAlertsFromPreferences(Context context) {
        // Empties the whole "alerts" file, so every alert counts as not yet fired afterwards.
        SharedPreferences prefs = context.getSharedPreferences("alerts", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.clear();
        editor.apply();
    }

    /**
     * Saves the snoozed event alerts together with their snooze times.
     */
    private static void saveSnoozedAlerts(Parcelable[] alerts, long[] snoozeTimes, Context context) {
        // Only EventAlert entries are stored. The key uses the snooze time in place of the alarm
        // time, and the value is always true.
        SharedPreferences prefs = context.getSharedPreferences("snoozed_alerts", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        // snoozeTimes must be at least as long as alerts, because it is indexed in step.
        for (int i=0; i < alerts.length; i++) {
            if (alerts[i] instanceof EventAlert)
                editor.putBoolean(makeKeyFromAlert((BaseAlert) alerts[i], snoozeTimes[i]), true);
        }

        editor.apply();

        // When EventUtil.deviceHasEmuiRom() returns true, a second record keyed by item id is kept
        // as well.
        if (EventUtil.deviceHasEmuiRom()) {
            saveSnoozedAlertsHuawei(alerts, snoozeTimes, context);
        }
    }

    /**
     * Keys are only the item id, so snoozing another alert of the same item overwrites the stored
     * snooze time.
     */
    private static void saveSnoozedAlertsHuawei(Parcelable[] alerts, long[] snoozeTimes, Context context) {
        SharedPreferences prefs = context.getSharedPreferences("snoozed_alerts_huawei", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        // Stores the snooze time itself as a long, which checkAndRescheduleSnoozedAlertOnHuawei
        // and the clean-up read back.
        for (int i=0; i < alerts.length; i++) {
            if (alerts[i] instanceof EventAlert)
                editor.putLong(((BaseAlert) alerts[i]).getItemId(), snoozeTimes[i]);
        }

        editor.apply();
    }

    /**
     * Removes events from the list of snoozed events
     */
    private static void removeSnoozedAlerts(Parcelable[] alerts, Context context) {
        // Non-snooze paths remove the snooze record of each event alert.
        SharedPreferences prefs = context.getSharedPreferences("snoozed_alerts", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        for (Parcelable parcelable : alerts) {
            if (parcelable instanceof EventAlert) {
                // Passing -1 builds the key from the alert's current alarm time. It matches a
                // saved entry only when that alarm time equals the snooze time the entry was saved
                // with.
                String key = makeKeyFromAlert((BaseAlert) parcelable, -1);
                if (prefs.contains(key))
                    editor.remove(key);
            }
        }

        editor.apply();

        if (EventUtil.deviceHasEmuiRom())
            removeSnoozedAlertsHuawei(alerts, context);
    }

    /**
     * Removes the id-keyed record for each event alert; other alert types are skipped.
     */
    private static void removeSnoozedAlertsHuawei(Parcelable[] alerts, Context context) {
        SharedPreferences prefs = context.getSharedPreferences("snoozed_alerts_huawei", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        for (Parcelable parcelable : alerts) {
            if (parcelable instanceof EventAlert) {
                // The same id key that saveSnoozedAlertsHuawei wrote.
                String key = ((EventAlert) parcelable).getItemId();
                if (prefs.contains(key))
                    editor.remove(key);
            }
        }

        editor.apply();
    }


    /**
     * Marks the events that have been dismissed, so these are not
     * rescheduled by the Provider upon the next boot.
     */
    @SuppressLint("ApplySharedPref")
    static void saveDismissedAlerts(Context context, Parcelable... alerts) {
        // Keys are the alert id with the alarm time appended as text, and values are the dismiss
        // time. The reserved keys "__last_dismiss__" and "__last_clear__" sit in the same file.
        SharedPreferences prefs = context.getSharedPreferences("dismissed_alerts", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        // One timestamp is used for all entries of this call and for the pruning threshold.
        long time = System.currentTimeMillis();
        for (Parcelable p : alerts) {
            BaseAlert alert = (BaseAlert) p;
            // Concatenating the alarm time makes each firing of the same alert a separate entry.
            editor.putLong(alert.getAlertId() + alert.getAlarmTime(), time);
        }

        // save last time alerts were dismissed
        editor.putLong("__last_dismiss__", time);

        // remove dismissed alerts older than 3 days, checked at most every 3 days
        long dismissTimeCheck = 1000 * 60 * 60 * 24 * 3; // 3 days
        // Pruning runs only when the last clear is more than 3 days (259,200,000 ms) before now. A
        // missing clear time reads as 0, so the first call always prunes.
        long lastDismissCheckTime = prefs.getLong("__last_clear__", 0);
        // The new clear time is written before the scan, and the scan below skips that key by
        // name.
        if (lastDismissCheckTime < time - dismissTimeCheck) {
            editor.putLong("__last_clear__", System.currentTimeMillis());

            // The scan reads the stored values, not this editor's pending puts. A value written in
            // this call is therefore judged by its old stored timestamp.
            Map<String, ?> keys = prefs.getAll();
            for (Map.Entry<String, ?> entry : keys.entrySet()) {
                // Only Long values older than the 3-day cut-off are removed, except the clear
                // timestamp.
                if (entry.getValue() instanceof Long && !entry.getKey().equals("__last_clear__") && (long)entry.getValue() < time - dismissTimeCheck) {
                    editor.remove(entry.getKey());
                }

            }
        }

        // Written synchronously so that alertAlreadyDismissed sees the entries at once.
        editor.commit();
    }

    /**
     * Checks if a given alarm was already dismissed before.
     */
    static boolean alertAlreadyDismissed(Context context, BaseAlert alert) {
        // Only presence is checked; the stored dismiss time is not read.
        SharedPreferences prefs = context.getSharedPreferences("dismissed_alerts", Context.MODE_PRIVATE);
        return prefs.contains(alert.getAlertId() + alert.getAlarmTime());
    }

    /**
     * Returns the time we last dismissed an alert.
     */
    static long getLastDismissTime(Context context) {
        // Returns 0 when no alert has been dismissed yet.
        SharedPreferences prefs = context.getSharedPreferences("dismissed_alerts", Context.MODE_PRIVATE);
        return prefs.getLong("__last_dismiss__", 0);
    }

    /** Makes an alarm key for the given alert from its item id, begin, end and alarm time
     * (or the snooze time, if one is given).
     */
    private static String makeKeyFromAlert(BaseAlert alert, long snoozedTime) {
        // Parts are joined by underscores, with the time in last place.
        // cleanUpSnoozedAlertsPreferences reads that last part, and rescheduleSnoozedAlerts splits
        // all four.
        return alert.getItemId() + "_" + alert.getBegin() + "_" + alert.getEnd() + "_" +
                (snoozedTime == -1 ? alert.getAlarmTime() : snoozedTime);
    }

    /**
     * Cleans up outdated snoozed alerts information from our preferences once a day.
     */
    static void cleanUpSnoozedAlertsPreferences(Context context) {
        // Removes entries whose time in the key is more than 8 hours (28,800,000 ms) in the past.
        long now = System.currentTimeMillis();
        long threshold = now - 28800000L;

        // The difference is in milliseconds and is compared with 86,400,000, one day.
        long secondsSinceTimeCheck = now - SettingsHelper.Reminder.getLastTimeSnoozedAlertsCleared(context);

        // check only 1 time a day
        if (secondsSinceTimeCheck > (1000 * 60 * 60 * 24)) {
            SharedPreferences prefs = context.getSharedPreferences("snoozed_alerts", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();

            Map<String, ?> snoozedAlerts = prefs.getAll();
            if (snoozedAlerts != null) {
                for (Map.Entry<String, ?> alert : snoozedAlerts.entrySet()) {
                    String key = alert.getKey();

                    // Reads the time after the last underscore, which is the alarm or snooze time
                    // placed there by makeKeyFromAlert.
                    long alarmTime = Long.valueOf(key.substring(key.lastIndexOf("_") + 1));

                    // Keys that are still recent are kept so that rescheduleSnoozedAlerts can
                    // restore them.
                    if (alarmTime < threshold)
                        editor.remove(key);
                }

                editor.apply();
            }

            // The check time is saved even when nothing was removed, so the next scan waits
            // another day.
            SettingsHelper.Reminder.setLastTimeSnoozedAlertsCleared(context, now);

            if (EventUtil.deviceHasEmuiRom()) {
                cleanUpSnoozedAlertsPreferencesHuawei(context);
            }
        }
    }

    /**
     * Same 8-hour cut-off as the main clean-up, but it reads the snooze time from the value
     * instead of the key. It runs only when called from there.
     */
    private static void cleanUpSnoozedAlertsPreferencesHuawei(Context context) {
        long now = System.currentTimeMillis();
        long threshold = now - 28800000L;

        SharedPreferences prefs = context.getSharedPreferences("snoozed_alerts_huawei", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        Map<String, ?> snoozedAlerts = prefs.getAll();
        if (snoozedAlerts != null) {
            for (Map.Entry<String, ?> alert : snoozedAlerts.entrySet()) {
                String key = alert.getKey();
                // The values are longs written by saveSnoozedAlertsHuawei.
                long alarmTime = (long)alert.getValue();

                if (alarmTime < threshold)
                    editor.remove(key);
            }

            editor.apply();
        }
    }

    /** Reschedule all snoozed alerts that are not yet in the calendar apps database. */
    static void rescheduleSnoozedAlerts(Context context) {
        // Compares every recent snooze key with the provider's scheduled alerts and reinserts each
        // one that has no match.
        ArrayList<EventAlert> scheduledAlerts = EventAlert.getScheduledEventAlerts(context);

        SharedPreferences prefs = context.getSharedPreferences("snoozed_alerts", Context.MODE_PRIVATE);
        Map<String, ?> snoozedAlerts = prefs.getAll();
        if (snoozedAlerts != null) {
            long now = System.currentTimeMillis();
            long threshold = now - 28800000L;

            for (Map.Entry<String, ?> alert : snoozedAlerts.entrySet()) {
                // Get event information from the key
                String key = alert.getKey();
                // parts[0] is the item id, parts[1] the begin, parts[2] the end and parts[3] the
                // alarm or snooze time, in makeKeyFromAlert's order.
                String[] parts = key.split("_");
                long alarmTime = Long.valueOf(parts[3]);

                // must be newer than eight hours
                if (alarmTime >= threshold) {
                    // Check if this alert is in the list of scheduled alerts; if so, do nothing.
                    boolean found = false;
                    // A match needs the same alarm time, item id and begin.
                    if (scheduledAlerts != null) {
                        for (EventAlert alert1 : scheduledAlerts) {
                            if (alert1.getAlarmTime() == alarmTime &&
                                    alert1.getItemId().equals(parts[0]) &&
                                    alert1.getBegin() == Long.parseLong(parts[1])) {
                                found = true;
                                break;
                            } else if (alert1.getAlarmTime() > alarmTime) {
                                break;
                            }
                        }
                    }

                    // An unmatched key is inserted again with its original begin and end and the
                    // snoozed alarm time.
                    if (!found) {
                        rescheduleSnoozedAlert(parts[0], Long.parseLong(parts[1]), Long.parseLong(parts[2]), alarmTime, context);
                    }
                }
            }
        }
    }

    /**
     * Restores a lost snooze for one item when EventUtil.deviceHasEmuiRom() returns true. It does
     * so only if the stored snooze time is not older than 8 hours and the provider has no
     * scheduled alert for that item at that time.
     */
    static void checkAndRescheduleSnoozedAlertOnHuawei(BaseAlert alert, Context context) {
        if (EventUtil.deviceHasEmuiRom()) {
            SharedPreferences prefs = context.getSharedPreferences("snoozed_alerts_huawei", Context.MODE_PRIVATE);
            // -1 marks "no snooze stored" for this item id.
            long snoozedAlarmTime = prefs.getLong(alert.getItemId(), -1);
            if (snoozedAlarmTime != -1 && snoozedAlarmTime >= System.currentTimeMillis() - 28800000L) {
                // A null or empty result from the provider query counts as "not scheduled".
                ArrayList<EventAlert> scheduledAlerts = EventAlert.getScheduledEventAlerts(context, alert.getItemId(), snoozedAlarmTime);
                if (scheduledAlerts == null || scheduledAlerts.size() == 0) {
                    rescheduleSnoozedAlert(alert.getItemId(), alert.getBegin(), alert.getEnd(), snoozedAlarmTime, context);
                }
            }
        }
    }

    /** Reinsert into the Calendar Provider */
    @SuppressLint("MissingPermission")
    private static void rescheduleSnoozedAlert(String eventId, long begin, long end, long alarmTime, Context context) {
        // Builds a new CalendarAlerts row for the event instance with the given alarm time.
        ContentValues values = new ContentValues();
        values.put(CalendarContract.CalendarAlerts.EVENT_ID, eventId);
        values.put(CalendarContract.CalendarAlerts.BEGIN, begin);
        values.put(CalendarContract.CalendarAlerts.END, end);
        values.put(CalendarContract.CalendarAlerts.ALARM_TIME, alarmTime);
        values.put(CalendarContract.CalendarAlerts.CREATION_TIME, System.currentTimeMillis());
        values.put(CalendarContract.CalendarAlerts.RECEIVED_TIME, 0);
        values.put(CalendarContract.CalendarAlerts.NOTIFY_TIME, 0);
        // The row is inserted as scheduled, with received and notify times set to 0 and minutes
        // set to 0.
        values.put(CalendarContract.CalendarAlerts.STATE, CalendarContract.CalendarAlerts.STATE_SCHEDULED);
        values.put(CalendarContract.CalendarAlerts.MINUTES, 0);

        ContentResolver contentResolver = context.getContentResolver();
        Uri uri = CalendarContract.CalendarAlerts.CONTENT_URI;
        contentResolver.insert(uri, values);
    }

    /**
     * Combines the alerts' partial hashes like a list hash code, then adds the day of the year, so
     * the same alerts give a different value on another day. For example, two alerts with hashes a
     * and b give (31 + a) * 31 + b + day; a null entry adds 0.
     */
    static int getPartialHashCodeForAlerts(ArrayList<BaseAlert> alerts, Context context) {
        int result = 1;
        for (BaseAlert e : alerts) {
            result = 31 * result + (e == null ? 0 : e.getPartialHashCode(context));
        }

        // Added after the loop rather than mixed into it, so only the final sum changes from day
        // to day.
        result += Calendar.getInstance().get(Calendar.DAY_OF_YEAR);

        return result;
    }

    static int getNotificationId(BaseAlert e) {
        // Id 1 is reserved for the group summary. Adding 2 to the hash of the alert id keeps the
        // same alert on the same id, so posting it again replaces its notification.
        return e == null ? 1 : e.getAlertId().hashCode() + 2;
    }

    /**
     * Returns true only when the vibration setting is 1 and the ringer is in silent or vibrate
     * mode; without an AudioManager it returns false.
     */
    static boolean vibrateBecauseAudioIsSilent(Context context) {
        int vibrateInSilence = Settings.ReminderGeneral.getVibration(context);

        boolean vibrateBecauseAudioIsSilent = false;
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (am != null) {
            // Vibrate ringer mode counts as silent here, as well as silent mode itself.
            boolean isSilent = am.getRingerMode() == AudioManager.RINGER_MODE_SILENT || am.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE;
            if (vibrateInSilence == 1 && isSilent)
                vibrateBecauseAudioIsSilent = true;
        }

        return vibrateBecauseAudioIsSilent;
    }
}
