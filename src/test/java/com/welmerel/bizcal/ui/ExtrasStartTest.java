/*
 * Stores a returning user's setup in settings, starts the main activity once, and reads back from
 * HostJobs which job service class was queued under each job id. Every setting is written before
 * the activity is built, because the checks are made only on what that first start queues.
 */
package com.welmerel.bizcal.ui;

import android.Manifest;
import android.app.Application;
import android.text.format.DateUtils;

import com.welmerel.bizcal.HostJobs;
import com.welmerel.bizcal.HostProviders;
import com.welmerel.bizcal.config.RemoteConfigDataDownloadService;
import com.welmerel.bizcal.data.birthday.UpdateBirthdaysJobService;
import com.welmerel.bizcal.data.schoolholidays.HolidaysUpdateJobIntentService;
import com.welmerel.bizcal.data.settings.SettingsHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start queues the extras' jobs with the host's job scheduler: the remote config download, the
 * update of a school holidays calendar last refreshed a month ago and the birthday update.
 */
@RunWith(RobolectricTestRunner.class)
public class ExtrasStartTest {

    @Test
    public void theStartQueuesRemoteConfigHolidayAndBirthdayUpdates() {
        Application app = RuntimeEnvironment.getApplication();
        // The calendar and contacts permissions are granted up front, so the start does not stop
        // at a permission request before the jobs are queued.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR,
                Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
        HostProviders.register();
        SettingsHelper.Setup.setOnboardingPosition(app, 1000);
        SettingsHelper.Setup.setVersion(app, 100000);
        // 31 days of 86,400,000 ms each puts the last holiday refresh 2,678,400,000 ms in the
        // past, which is more than a month.
        SettingsHelper.Setup.setLastUpdateSchoolHolidays(app, System.currentTimeMillis() - 31 * DateUtils.DAY_IN_MILLIS);
        SettingsHelper.Birthday.setBirthdayCalendarCreated(app, true);

        Robolectric.buildActivity(MainActivity.class).setup();
        // Idling the main looper runs the work the start posted, so the jobs are already queued
        // when they are checked.
        ShadowLooper.idleMainLooper();

        // Each lookup takes a job id and expects the class name of the service queued under it.
        assertEquals(RemoteConfigDataDownloadService.class.getName(), HostJobs.queued(1011));
        assertEquals(HolidaysUpdateJobIntentService.class.getName(), HostJobs.queued(1012));
        assertEquals(UpdateBirthdaysJobService.class.getName(), HostJobs.queued(1000));
    }
}
