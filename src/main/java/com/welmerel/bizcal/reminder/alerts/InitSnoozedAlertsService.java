/*
 * Reschedules snoozed alerts after a delay: the job sleeps 60 seconds on its worker thread, tidies
 * the snoozed-alert preferences, re-arms the snoozed alerts, and then arms the next reminder alarm
 * through AlertService.scheduleAlarm.
 */
package com.welmerel.bizcal.reminder.alerts;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import androidx.core.app.JobIntentService;

public class InitSnoozedAlertsService extends JobIntentService {


    public static void enqueueWork(Context context) {
        Intent intent = new Intent();
        intent.setAction("reschedule");
        enqueueWork(context, InitSnoozedAlertsService.class, 1005, intent);
    }

    @Override
    protected void onHandleWork(Intent intent) {
        SystemClock.sleep(60000L); // wait 60 seconds before rescheduling
        Context context = getApplicationContext();
        AlertUtils.cleanUpSnoozedAlertsPreferences(context);
        AlertUtils.rescheduleSnoozedAlerts(context);
        AlertService.scheduleAlarm(context);
    }
}
