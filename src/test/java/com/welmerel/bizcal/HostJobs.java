package com.welmerel.bizcal;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;

import org.robolectric.RuntimeEnvironment;

/**
 * The host's job scheduler as the app's jobs reach it (JobIntentService queues its work there).
 */
public final class HostJobs {

    private HostJobs() {
    }

    /** The service of the job queued under the id, or null. */
    public static String queued(int jobId) {
        JobInfo job = RuntimeEnvironment.getApplication().getSystemService(JobScheduler.class).getPendingJob(jobId);
        return job == null ? null : job.getService().getClassName();
    }
}
