/*
 * Signs an account in with only the calendar service, delivers the boot broadcast to
 * BizCalReceiver, and reads the periodic syncs scheduled for that account. A second boot after the
 * frequency is set to 0 must leave no calendar sync. A second test feeds two failures to
 * SyncUtil.handleIOException and checks how each one is counted in the SyncResult stats.
 */
package com.welmerel.bizcal.util;

import static org.junit.Assert.assertEquals;

import android.accounts.Account;
import android.app.Application;
import android.content.ContentResolver;
import android.content.Intent;
import android.provider.CalendarContract;

import android.preference.PreferenceManager;

import com.dorderex.noos.SyncHost;
import com.dorderex.noos.auth.UserService;
import com.dorderex.noos.auth.UserType;
import com.welmerel.bc2contract.TasksContract;
import com.welmerel.bizcal.BizCalReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.EnumSet;

import noos.server.GoogleCalendarServer;

/**
 * The boot broadcast schedules the periodic sync of each signed-in account for the services it
 * has access to, at the frequency the settings give; a frequency of 0 stops it.
 */
@RunWith(RobolectricTestRunner.class)
public class PeriodicSyncTest {

    @Test
    public void bootSchedulesTheCalendarSyncOfACalendarUserAndAZeroFrequencyStopsIt() throws Exception {
        GoogleCalendarServer server = GoogleCalendarServer.get();
        // Reset before signing in, so the sign-in starts from a fresh server state.
        server.reset();
        Application app = SyncHost.start();
        Account account = SyncHost.users().accountForUser(SyncHost.signIn(server, UserType.GOOGLE_OPEN_ID,
                EnumSet.of(UserService.GOOGLE_CALENDAR), "g-1", "ann@example.com").getId());

        new BizCalReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        // PeriodicSync.period is in seconds: 10800 s is three hours.
        assertEquals(10800, ContentResolver.getPeriodicSyncs(account, CalendarContract.AUTHORITY).get(0).period);
        // No task sync is scheduled, because the account was granted only the calendar service.
        assertEquals(0, ContentResolver.getPeriodicSyncs(account, TasksContract.AUTHORITY).size());

        // commit writes synchronously, so the next broadcast reads the frequency of 0.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("sync_periodic_events_frequency", 0).commit();
        new BizCalReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertEquals(0, ContentResolver.getPeriodicSyncs(account, CalendarContract.AUTHORITY).size());
    }

    /** A refused token counts as an authentication error of the sync run, anything else as an I/O error. */
    @Test
    public void aFailedRequestIsCountedByItsKind() {
        android.content.SyncResult result = new android.content.SyncResult();
        // An HTTP 401 response goes in as the first failure, followed by a plain IOException; both
        // are recorded in the same result.
        SyncUtil.handleIOException(new com.google.api.client.googleapis.json.GoogleJsonResponseException(
                new com.google.api.client.http.HttpResponseException.Builder(401, "Unauthorized",
                        new com.google.api.client.http.HttpHeaders()), null), null, "token", result, "list", null);
        SyncUtil.handleIOException(new java.io.IOException("timeout"), null, null, result, "list", null);
        assertEquals(1, result.stats.numAuthExceptions);
        assertEquals(1, result.stats.numIoExceptions);
    }
}
