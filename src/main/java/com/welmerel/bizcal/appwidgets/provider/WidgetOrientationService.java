/*
 * Keeps a component alive so that widgets are redrawn when the device configuration, such as
 * orientation, changes. startService acts only when the sw_dp resource is at least 600. Below
 * Android O it starts this service directly; from O on it schedules WidgetOrientationJobService
 * with a 60-second override deadline. Either component answers onConfigurationChanged by calling
 * WidgetProvider.updateAllWidgets.
 */
package com.welmerel.bizcal.appwidgets.provider;

import android.app.Service;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.IBinder;
import android.text.format.DateUtils;

import com.welmerel.bizcal.huawei.R;
import com.welmerel.bizcal.util.LogUtil;

public class WidgetOrientationService extends Service {

    /**
     * Static flag set on the first start command and never cleared here, so later start commands
     * skip the super call.
     */
    private static boolean mRunning;

    public static void startService(Context context) {
        try {
            if (context != null && (context.getResources().getInteger(R.integer.sw_dp) >= 600)) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                    Intent intentService = new Intent(context, WidgetOrientationService.class);
                    context.startService(intentService);
                } else {
                    JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
                    if (jobScheduler != null) {
                        JobInfo.Builder builder = new JobInfo.Builder(1008,
                                new ComponentName(context, WidgetOrientationJobService.class));
                        builder.setOverrideDeadline(DateUtils.SECOND_IN_MILLIS * 60);
                        jobScheduler.schedule(builder.build());
                    }
                }

            }
        } catch (Exception ex) {
            LogUtil.logException(ex);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (!mRunning) {
            super.onStartCommand(intent, flags, startId);
            mRunning = true;
        }
        // With START_NOT_STICKY, a service killed by the system is not recreated until
        // startService is called again.
        return START_NOT_STICKY;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        WidgetProvider.updateAllWidgets(this, true, true);
    }
}
