/*
 * Boots the app on a device that reports the HUAWEI manufacturer. It checks that BizCalReceiver's
 * boot handling schedules a job for HuaweiUpdateService that repeats every hour, and that the
 * service's onStartJob returns true. Calendar permissions and the host providers are set up before
 * the boot broadcast is delivered.
 */
package com.welmerel.bizcal.appwidgets.provider;

import android.Manifest;
import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Intent;
import android.text.format.DateUtils;

import com.welmerel.bizcal.BizCalReceiver;
import com.welmerel.bizcal.HostProviders;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HuaweiUpdateServiceTest {

    @Test
    public void onAHuaweiDeviceTheBootSchedulesTheHourlyUpdateJobAndItRuns() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        HostProviders.register();
        // The manufacturer is set before the boot intent is handled, so the receiver sees it while
        // it runs.
        ShadowBuild.setManufacturer("HUAWEI");

        new BizCalReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));

        // 192 is the job id the test looks the job up by; if no job was scheduled under it,
        // getPendingJob returns null and the next line fails.
        JobInfo job = app.getSystemService(JobScheduler.class).getPendingJob(192);
        assertEquals(HuaweiUpdateService.class.getName(), job.getService().getClassName());
        assertEquals(DateUtils.HOUR_IN_MILLIS, job.getIntervalMillis());
        // A true result from onStartJob means the work goes on after the call returns; a null
        // JobParameters is passed and is enough for this call.
        assertTrue(Robolectric.buildService(HuaweiUpdateService.class).create().get().onStartJob(null));
    }
}
