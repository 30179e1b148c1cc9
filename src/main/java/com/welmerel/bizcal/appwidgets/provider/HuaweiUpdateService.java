/*
 * On devices with an EMUI ROM, a periodic job refreshes the widgets, reschedules the alert alarm
 * and updates notifications. scheduleHuaweiUpdateJob registers the job at most once every two
 * hours and stores the scheduling time in settings. It picks a 15-minute period when list widgets
 * exist and an hourly one otherwise. onStartJob does its work only when the mandatory permissions
 * are granted.
 */
package com.welmerel.bizcal.appwidgets.provider;

import android.annotation.TargetApi;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;
import android.text.format.DateUtils;

import com.welmerel.bizcal.data.settings.SettingsHelper;
import com.welmerel.bizcal.permissions.PermissionGroupHelper;
import com.welmerel.bizcal.reminder.alerts.AlertService;
import com.welmerel.bizcal.util.EventUtil;

@TargetApi(Build.VERSION_CODES.O)
public class HuaweiUpdateService extends JobService {

    @Override
    public boolean onStartJob(final JobParameters params) {
        if (PermissionGroupHelper.hasMandatoryPermissions(this)) {
            WidgetProvider.updateAllWidgets(this, true, false);
            AlertService.scheduleAlarm(this);
            AlertService.updateNotifications(this);
        }
        return true;
    }

    public static void scheduleHuaweiUpdateJob(Context context) {
        if (EventUtil.deviceHasEmuiRom()) {
            long currentTime = System.currentTimeMillis();
            JobScheduler scheduler = context.getSystemService(JobScheduler.class);

            // The stored timestamp throttles rescheduling: if the job was scheduled 90 minutes ago
            // the call does nothing; after more than two hours it is built again under the same
            // fixed ID, which replaces the earlier job.
            if (scheduler != null && SettingsHelper.HuaweiWorkarounds.getLastTimeHuaweiUpdateServiceScheduled(context) < (currentTime - 2 * DateUtils.HOUR_IN_MILLIS)) {
                SettingsHelper.HuaweiWorkarounds.setLastTimeHuaweiUpdateServiceScheduled(context, currentTime);
                JobInfo.Builder builder = new JobInfo.Builder(192,
                        new ComponentName(context, HuaweiUpdateService.class));
                long duration = DateUtils.SECOND_IN_MILLIS * 900;

                builder.setPeriodic(WidgetProvider.hasListWidgets(context) ? duration : DateUtils.HOUR_IN_MILLIS);
                scheduler.schedule(builder.build());
            }

        }
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return true;
    }
}
