/*
 * Runs a timezone refresh on a background worker: enqueueWorkTimezone posts an intent carrying the
 * timezone action under a fixed job id, and onHandleWork, on the JobIntentService worker thread,
 * sends one empty update to the tasks contract's timezone URI.
 */
package com.welmerel.bizcal.data.provider;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;

import com.welmerel.bc2contract.TasksContract;

public class ProviderTimeZoneUpdateService extends JobIntentService {

    /**
     * Work enqueued under the same job id joins one job queue, so this id must not clash with
     * other JobIntentService jobs in the app.
     */
    private static final int JOB_ID = 1004;

    private static final String TIMEZONE_UPDATE = "timezone";

    public static void enqueueWorkTimezone(Context context) {
        final Intent i = new Intent();
        i.setAction(TIMEZONE_UPDATE);
        enqueueWork(context, ProviderTimeZoneUpdateService.class, JOB_ID, i);
    }

    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        if (TIMEZONE_UPDATE.equals(intent.getAction())) {
            // No values or selection are passed; the receiving provider decides what to recompute
            // for the timezone URI.
            getContentResolver().update(TasksContract.CONTENT_URI_TIMEZONE, null, null, null);
        }
    }
}
