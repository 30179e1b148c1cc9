package com.welmerel.bizcal;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;

import androidx.core.app.JobIntentService;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * The host's job scheduling as the app's jobs reach it (JobIntentService through the job scheduler,
 * WorkManager). Each test starts them as a new process of the app would.
 */
public final class HostJobs {

    private HostJobs() {
    }

    /**
     * JobIntentService keeps the scheduler of the process it first ran in, which under Robolectric
     * outlives the test; WorkManager runs work at once only in the app's own process, which the
     * host names after the app (Robolectric leaves it unnamed).
     */
    public static void newProcess() {
        ShadowApplication.setProcessName(RuntimeEnvironment.getApplication().getApplicationInfo().processName);
        try {
            Field enqueuers = JobIntentService.class.getDeclaredField("sClassWorkEnqueuer");
            enqueuers.setAccessible(true);
            ((Map<?, ?>) enqueuers.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The service of the job queued under the id, or null. */
    public static String queued(int jobId) {
        JobInfo job = RuntimeEnvironment.getApplication().getSystemService(JobScheduler.class).getPendingJob(jobId);
        return job == null ? null : job.getService().getClassName();
    }
}
