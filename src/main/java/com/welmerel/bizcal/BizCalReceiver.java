package com.welmerel.bizcal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.welmerel.bizcal.appwidgets.provider.HuaweiUpdateService;
import com.welmerel.bizcal.appwidgets.provider.WidgetProvider;
import com.welmerel.bizcal.data.provider.ProviderTimeZoneUpdateService;
import com.welmerel.bizcal.data.settings.Settings;
import com.welmerel.bizcal.data.settings.SettingsHelper;
import com.welmerel.bizcal.data.sync.noos.UserManagerHelper;
import com.welmerel.bizcal.reminder.ongoingnotification.OngoingNotificationWorker;
import com.welmerel.bizcal.util.BirthdayUtil;
import com.welmerel.bizcal.util.EventUtil;
import com.welmerel.bizcal.util.PushNotificationsUtil;
import com.welmerel.bizcal.util.SyncUtil;
import com.dorderex.noos.auth.User;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class BizCalReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Make sure we actually received an Intent
        if (intent == null) {
            return;
        }

        // Get the broadcast's action
        String action = intent.getAction();
        // Switching on a null String would throw NullPointerException, so intents without an
        // action are ignored.
        if (action == null) {
            return;
        }

        // The three switches are independent. A time zone change refreshes widgets and resets
        // sync; boot runs both later switches.
        switch (action) {
            // The user has unlocked the device
            case Intent.ACTION_USER_PRESENT:
            // The user has switched the time zone
            case Intent.ACTION_TIMEZONE_CHANGED:
            // The calendar has changed
            case Intent.ACTION_PROVIDER_CHANGED:
            // BizCal settings changed
            case "com.welmerel.bizcal.SETTINGS_CHANGED":
            // BC2 tasks changed
            case "com.welmerel.bizcal.TASK_PROVIDER_CHANGED":
                WidgetProvider.updateAllWidgets(context, false, false);
                break;
        }

        switch (action) {
            // The user has switched the time zone
            case Intent.ACTION_TIMEZONE_CHANGED:
            // The user has switched on the device
            case Intent.ACTION_BOOT_COMPLETED: {
                // Start service to store current timezone id in the background
                ProviderTimeZoneUpdateService.enqueueWorkTimezone(context);

                // The same account list feeds both periodic sync schedulers.
                List<User> authenticatedUsers = new UserManagerHelper(context).loadAllUsersFromAccounts(context);

                // Task sync is reset at most once per 24 hours: a trigger 10 hours after the last
                // reset leaves the schedule as it is. Event sync is reset every time.
                if (System.currentTimeMillis() - SettingsHelper.Sync.getPeriodicTaskSyncTimestamp(context) > TimeUnit.DAYS.toMillis(1)) {
                    // The timestamp is stored before scheduling, so a failure inside
                    // setPeriodicTaskSync still counts as a reset.
                    SettingsHelper.Sync.setPeriodicTaskSyncTimestamp(context, System.currentTimeMillis());
                    SyncUtil.setPeriodicTaskSync(context, Settings.Maintenance.getSyncPeriodicFrequency(context), authenticatedUsers);
                }
                SyncUtil.setPeriodicEventSync(context, Settings.Maintenance.getSyncPeriodicEventsFrequency(context), authenticatedUsers);
            }
        }

        switch (action) {
            // The user has switched on the device
            case Intent.ACTION_BOOT_COMPLETED:
                // Update birthdays on boot
                BirthdayUtil.setUpdateBirthdaysAlarm(context);
                // Schedule push notifications on boot
                PushNotificationsUtil.schedulePushNotification(context);
                // The ongoing notification and its refresh alarm did not survive the restart
                OngoingNotificationWorker.scheduleWork(context);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    HuaweiUpdateService.scheduleHuaweiUpdateJob(context);
                }
                // The Huawei job is scheduled on API 26+ regardless of ROM, but the boot widget
                // refresh is skipped on EMUI and below API 26.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !EventUtil.deviceHasEmuiRom()) {
                    // Update widgets on boot
                    WidgetProvider.updateAllWidgets(context, false, true);
                }
                break;
        }
    }
}
