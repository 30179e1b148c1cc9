package com.welmerel.bizcal;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;

/**
 * The host's job scheduler as the app's jobs reach it (JobIntentService queues its work there), and
 * the main looper their answers come back on.
 */
public final class HostJobs {

    private HostJobs() {
    }

    /** The service of the job queued under the id, or null. */
    public static String queued(int jobId) {
        JobInfo job = RuntimeEnvironment.getApplication().getSystemService(JobScheduler.class).getPendingJob(jobId);
        return job == null ? null : job.getService().getClassName();
    }

    /** Loaders and query handlers answer from their own threads on the main looper. */
    public static void settle() {
        for (int i = 0; i < 20; i++) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    public static void waitFor(String what, BooleanSupplier condition) {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            settle();
        }
        assertTrue(what, condition.getAsBoolean());
    }
}
