/*
 * Refreshes the ongoing notification from a background job. scheduleWork queues a one-time
 * WorkManager request; when it runs, doWork passes an empty Intent to
 * OngoingNotificationService.updateOngoingNotification and reports success.
 */
package com.welmerel.bizcal.reminder.ongoingnotification;

import android.content.Context;
import android.content.Intent;

import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

public class OngoingNotificationWorker extends Worker {

    public OngoingNotificationWorker(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @Override
    public Result doWork() {
        Intent intent = new Intent();
        OngoingNotificationService.updateOngoingNotification(getApplicationContext(), intent);
        return Result.success();
    }

    public static void scheduleWork(Context context) {
        OneTimeWorkRequest.Builder request = new OneTimeWorkRequest.Builder(OngoingNotificationWorker.class);
        request.addTag(OngoingNotificationWorker.class.getName());

        // Unique work keyed by the class name keeps a single chain. APPEND_OR_REPLACE puts the new
        // request after any pending one, or starts a fresh chain if the existing one failed or was
        // cancelled.
        WorkManager.getInstance(context)
                .enqueueUniqueWork(
                OngoingNotificationWorker.class.getName(),
                ExistingWorkPolicy.APPEND_OR_REPLACE,
                request.build());
    }

}
