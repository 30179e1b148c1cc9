/*
 * Runs the remote config download against a local RemoteConfigServer and checks what
 * SettingsHelper.Setup stores, and whether another download can be queued afterwards. enqueue
 * queues the service from an activity, and HostJobs.queued reports the class name queued under job
 * 1011. download calls onHandleWork directly instead of going through the scheduler. After a
 * successful download and after a failed one, a second enqueue queues nothing.
 */
package com.welmerel.bizcal.config;

import android.app.Activity;
import android.app.Application;
import android.app.job.JobScheduler;
import android.content.Intent;

import com.welmerel.bizcal.HostJobs;
import com.welmerel.bizcal.HostProviders;
import com.welmerel.bizcal.data.settings.SettingsHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashSet;

import extras.server.RemoteConfigServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The remote config download that MainActivity queues, as the host's job scheduler runs it. */
@RunWith(RobolectricTestRunner.class)
public class RemoteConfigDownloadTest {

    private final Application mApp = RuntimeEnvironment.getApplication();
    /**
     * Each test assigns this field, and stopServer calls stop on it, so every test must start a
     * server.
     */
    private RemoteConfigServer mServer;

    @Before
    public void newProcess() {
        // Registered before each test so the providers the app reads exist in the fresh
        // application.
        HostProviders.register();
    }

    @After
    public void stopServer() {
        mServer.stop();
    }

    /** The work of a free user (the start passes the pro status along). */
    private void download() {
        // onHandleWork runs on the test thread, so every setting is written by the time it
        // returns.
        Robolectric.buildService(RemoteConfigDataDownloadService.class).create().get().onHandleWork(new Intent());
    }

    private void enqueue() {
        // Queues the work from a plain activity that has been set up.
        RemoteConfigDataDownloadService.enqueueWork(Robolectric.buildActivity(Activity.class).setup().get());
    }

    @Test
    public void theDownloadedConfigIsStoredAndTheNextDownloadWaitsADay() {
        // Each JSON section maps to one setting asserted below. The forced update time is an epoch
        // millisecond value and must be stored unchanged.
        mServer = RemoteConfigServer.start("{\"tools\":{\"enable_flurry_analytics\":false},"
                + "\"pro_fragment\":{\"show_for_all\":true},"
                + "\"playstore_google_advertising\":{\"enable_ads\":true},"
                + "\"school_holidays\":{\"forced_update_time\":1700000000000,\"countries_with_school_holidays\":[\"de\",\"ch\"]}}");
        enqueue();
        // The first enqueue does queue the service under job 1011, which shows that no download
        // has been recorded yet.
        assertEquals(RemoteConfigDataDownloadService.class.getName(), HostJobs.queued(1011));
        // The queued job is cancelled so that the work runs only once, through the direct call
        // below.
        mApp.getSystemService(JobScheduler.class).cancelAll();
        download();

        assertFalse(SettingsHelper.Setup.getRemoteToolsEnableFlurryAnalytics(mApp));
        assertTrue(SettingsHelper.Setup.getShowProAppButton(mApp));
        assertTrue(SettingsHelper.Setup.getShowAds(mApp));
        assertEquals(1700000000000L, SettingsHelper.Setup.getSchoolHolidaysForcedUpdateTime(mApp));
        assertEquals(new HashSet<>(Arrays.asList("de", "ch")), SettingsHelper.Setup.getCountriesWithSchoolHolidays(mApp));

        // Right after a download, a second enqueue finds nothing queued under 1011.
        enqueue();
        assertNull(HostJobs.queued(1011));
    }

    @Test
    public void aFailedDownloadKeepsTheSettingsAndWaitsADayToo() {
        // The server is started with no config body. The assertions below show it got one request,
        // and the stored settings did not change.
        mServer = RemoteConfigServer.start(null);
        download();

        assertEquals(1, mServer.requests());
        // The Flurry setting still reads true, unlike the false the successful case stores, so the
        // failed download wrote nothing over it.
        assertTrue(SettingsHelper.Setup.getRemoteToolsEnableFlurryAnalytics(mApp));
        enqueue();
        // After a failure, too, the next enqueue queues nothing.
        assertNull(HostJobs.queued(1011));
    }
}
