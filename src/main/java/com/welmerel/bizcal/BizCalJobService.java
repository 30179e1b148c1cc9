/*
 * Android 8+ job that watches the calendar provider and the app's tasks provider for content
 * changes and, when either fires, reschedules alerts and refreshes notifications, the ongoing
 * notification and all widgets. scheduleJob registers the content triggers; onStartJob reacts to
 * the triggered authorities and then schedules the job again, because a content-triggered job runs
 * once per schedule.
 */
package com.welmerel.bizcal;

import android.annotation.TargetApi;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.CalendarContract;

import com.welmerel.bc2contract.TasksContract;
import com.welmerel.bizcal.appwidgets.provider.WidgetProvider;
import com.welmerel.bizcal.reminder.alerts.AlertService;
import com.welmerel.bizcal.reminder.ongoingnotification.OngoingNotificationService;

@TargetApi(Build.VERSION_CODES.O)
public class BizCalJobService extends JobService {

    static final Uri CALENDAR_URI = Uri.parse("content://com.android.calendar/");
    static final Uri TASKS_URI = Uri.parse("content://" + TasksContract.AUTHORITY + "/");

    /**
     * Reuses job id 1009, so calling again replaces the pending job rather than adding one.
     * Triggers wait 500 ms after a change to batch further changes, but run no later than 10 s
     * after the first.
     */
    public static void scheduleJob(Context context) {
        JobInfo.Builder builder = new JobInfo.Builder(1009,
                new ComponentName(context, BizCalJobService.class));

        builder.addTriggerContentUri(new JobInfo.TriggerContentUri(CalendarContract.CONTENT_URI,
                JobInfo.TriggerContentUri.FLAG_NOTIFY_FOR_DESCENDANTS))
                .addTriggerContentUri(new JobInfo.TriggerContentUri(CALENDAR_URI, 0))
                .addTriggerContentUri(new JobInfo.TriggerContentUri(TasksContract.CONTENT_URI,
                        JobInfo.TriggerContentUri.FLAG_NOTIFY_FOR_DESCENDANTS))
                .addTriggerContentUri(new JobInfo.TriggerContentUri(TASKS_URI, 0))
                .setTriggerContentUpdateDelay(500).setTriggerContentMaxDelay(10000);

        JobScheduler js = context.getSystemService(JobScheduler.class);
        if (js != null) {
            js.schedule(builder.build());
        }
    }

    @Override
    public boolean onStartJob(JobParameters jobParameters) {
        // May be null, so the job still reschedules itself even without authorities.
        String[] uris = jobParameters.getTriggeredContentAuthorities();

        if (uris != null) {
            for (String uri : uris) {
                if (uri != null) {
                    // Each matching authority triggers a refresh, so a change in both providers
                    // refreshes twice.
                    if (uri.equals("com.android.calendar") || uri.equals(TasksContract.AUTHORITY)) {
                        calendarProviderChanged();
                    }
                }
            }
        }
        scheduleJob(BizCalJobService.this);
        // Work is done synchronously, so the job is finished here and false returned; no retry is
        // requested since scheduleJob already re-registered it.
        jobFinished(jobParameters, false);
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters jobParameters) {
        return false;
    }

    private void calendarProviderChanged() {
        AlertService.scheduleAlarm(this);
        AlertService.updateNotifications(this);
        OngoingNotificationService.updateOngoingNotification(this, new Intent());
        WidgetProvider.updateAllWidgets(this, false, false);
    }
}
