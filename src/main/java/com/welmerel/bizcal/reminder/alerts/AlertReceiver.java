/*
 * Routes broadcasts by action to push notification helpers or to alert scheduling work. Push
 * actions are handled and end at once. Boot completion also queues InitSnoozedAlertsService and
 * then carries on. On Android O and above, provider changes are dropped, while reminder and alarm
 * broadcasts, and any broadcast on an EMUI device, run on a background thread. Remaining actions
 * queue "alarm" or "schedule_and_update" work with AlertService.
 */
package com.welmerel.bizcal.reminder.alerts;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.welmerel.bizcal.util.EventUtil;
import com.welmerel.bizcal.util.PushNotificationsUtil;

public class AlertReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, final Intent intent) {
        if (intent == null || context == null) {
            return;
        }
        // The application context is used for work that can outlive this receiver call, including
        // the background thread.
        final Context applicationContext = context.getApplicationContext();
        final String action = intent.getAction();
        if (action == null) {
            return;
        }

        if (action.equals("push")) {
            PushNotificationsUtil.showPushNotification(context);
            return;
        } else if(action.equals("clear_push")) {
            PushNotificationsUtil.clearPushNotification(context);
            return;
        }

        // There is no return here, so boot completion also reaches the scheduling branches below
        // and ends as "schedule_and_update" unless the background-thread branch takes it.
        if (action.equals(Intent.ACTION_BOOT_COMPLETED)) {
            InitSnoozedAlertsService.enqueueWork(context);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O &&
                (action.equals(Intent.ACTION_PROVIDER_CHANGED) || action.equals("com.welmerel.bizcal.TASK_PROVIDER_CHANGED"))) {
            // provider change broadcasts are ignored on Android O and above
            return;
        }
        // The EMUI check sends every action that was not returned above down this path on such
        // devices.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O &&
                (action.equals("android.intent.action.EVENT_REMINDER") || action.equals("alarm") || EventUtil.deviceHasEmuiRom())) {
            // Handle the work on a background thread; goAsync() keeps the broadcast alive until finish() is called.
            final BroadcastReceiver.PendingResult pendingResult = goAsync();
            new Thread() {
                @Override
                public void run() {
                    AlertService.enqueueWork(applicationContext, "schedule");
                    AlertService.updateNotifications(applicationContext);

                    // Clean up the snoozed alerts preferences on every "alarm" broadcast
                    if (action.equals("alarm")) {
                        AlertUtils.cleanUpSnoozedAlertsPreferences(applicationContext);
                    }
                    // finish() runs last so the broadcast is released only after the work has been
                    // queued; without it the pending broadcast is never completed.
                    pendingResult.finish();
                }
            }.start();
            return;
        }

        // On Android O and above "alarm" never gets here, because the branch above has already
        // handled it.
        if (action.equals("alarm")) {
            AlertService.enqueueWork(applicationContext, "alarm");
        } else {
            AlertService.enqueueWork(applicationContext, "schedule_and_update");
        }
    }
}
