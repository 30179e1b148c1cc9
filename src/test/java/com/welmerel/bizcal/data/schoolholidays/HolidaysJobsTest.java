/*
 * Drives the holiday dialogs and the holiday update service end to end under Robolectric, against
 * a local holiday-file server whose files each test puts in place. Each test opens a dialog
 * through DialogActivity from a throwaway caller and taps list rows. For school holidays it plays
 * the download service's reply back into the dialog by hand. It then reads the resulting events
 * straight from the calendar provider. The update half backdates or sets the last-update state,
 * lets checkForHolidaysUpdates queue work, checks what HostJobs recorded and calls the service's
 * onHandleWork directly. Permissions and registered providers must exist before any calendar is
 * written or read.
 */
package com.welmerel.bizcal.data.schoolholidays;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.text.format.DateUtils;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.welmerel.bizcal.HostJobs;
import com.welmerel.bizcal.HostProviders;
import com.welmerel.bizcal.data.model.events.CalendarModel;
import com.welmerel.bizcal.data.ops.CalendarLoaderHelper;
import com.welmerel.bizcal.data.settings.SettingsHelper;
import com.welmerel.bizcal.huawei.R;
import com.welmerel.bizcal.ui.dialogs.DialogActivity;
import com.welmerel.bizcal.ui.dialogs.HolidaysDialogFragment;
import com.welmerel.bizcal.ui.dialogs.SchoolHolidaysDialogFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.TimeZone;

import extras.server.HolidayFileServer;

import static com.welmerel.bizcal.HostJobs.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Public and school holiday calendars as the manage screen adds them (HolidaysDialogFragment,
 * SchoolHolidaysDialogFragment) and as the update job refreshes them from the holiday-file server.
 */
@RunWith(RobolectricTestRunner.class)
public class HolidaysJobsTest {

    private final Application mApp = RuntimeEnvironment.getApplication();
    /**
     * JUnit makes a new instance for each test method, so each test starts its own server here and
     * stopServer closes it afterwards.
     */
    private final HolidayFileServer mServer = HolidayFileServer.start();

    @Before
    public void setUp() {
        // Granted before anything touches the calendar provider, which both the dialogs and the
        // update service read and write.
        shadowOf(mApp).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        HostProviders.register();
        // With only "de" set, the tests tap row 0 of the school holidays dialog's first list to
        // reach Germany.
        SettingsHelper.Setup.setCountriesWithSchoolHolidays(mApp, new HashSet<>(Collections.singletonList("de")));
    }

    @After
    public void stopServer() {
        mServer.stop();
    }


    /** Opens a holidays dialog as the manage screen's list does. */
    private static DialogActivity open(int requestCode, Class<? extends Fragment> dialog, Bundle args) {
        // DialogActivity.open starts the dialog for a result from this caller. Robolectric only
        // records that start, so the dialog activity is then built by hand from the recorded
        // intent.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        DialogActivity.open(caller, requestCode, dialog, args);
        return Robolectric.buildActivity(DialogActivity.class, shadowOf(caller).getNextStartedActivityForResult().intent).setup().get();
    }

    private static void tap(DialogActivity dialog, int row) {
        ListView list = dialog.findViewById(R.id.holidays_list);
        // getView makes a row view to pass with the click, and the row position doubles as the
        // item id.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        // Runs the work the click queued, so the next list or the finish is in place before the
        // test looks.
        settle();
    }

    /**
     * Runs the download the school holidays dialog started and hands its answer to the dialog, as
     * the host does through the activity's pending result (which Robolectric does not make).
     */
    private void answerDownload(DialogActivity dialog) {
        // The tap must have started this download service next, or the assertion fails.
        Intent download = shadowOf(mApp).getNextStartedService();
        assertEquals(HolidaysDownloadIntentService.class.getName(), download.getComponent().getClassName());
        // Cleared so that the next started activity read below can only come from the service's
        // reply.
        shadowOf(mApp).clearNextStartedActivities();
        // The mutable flag lets the service's reply extras be merged into the intent when the
        // pending result is sent. Under Robolectric that send shows up as a started activity.
        download.putExtra("pending_result", PendingIntent.getActivity(mApp, 0, new Intent(mApp, Activity.class), PendingIntent.FLAG_MUTABLE));
        // handleIntent runs the service's work synchronously on this thread, so the reply exists
        // when the next line reads it.
        Robolectric.buildIntentService(HolidaysDownloadIntentService.class, download).handleIntent();
        Intent answer = shadowOf(mApp).getNextStartedActivity();
        // The reply goes to the fragment in the dialog's container. An answer carrying "lines" is
        // passed as result code 0 and any other as 1, and the failed-download test takes the
        // second path.
        dialog.getSupportFragmentManager().findFragmentById(R.id.dialog_activity_container)
                .onActivityResult(1442, answer.hasExtra("lines") ? 0 : 1, answer);
        settle();
    }

    /** The update job as the host's job scheduler runs what checkForHolidaysUpdates queued. */
    private void runUpdate(boolean schoolHolidays) {
        // checkForHolidaysUpdates must have left the update service queued in HostJobs under 1012.
        // The service is then run directly instead of waiting for a scheduler.
        assertEquals(HolidaysUpdateJobIntentService.class.getName(), HostJobs.queued(1012));
        // The only extra is school_holidays: the school holiday test passes true and the public
        // holiday test false.
        Robolectric.buildService(HolidaysUpdateJobIntentService.class).create().get()
                .onHandleWork(new Intent().putExtra("school_holidays", schoolHolidays));
    }

    private static long utc(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        // clear() zeroes every time field, so the result is midnight UTC. The month argument is
        // 1-based, so utc(y, 11, 8) sets Calendar month 10, which is November.
        calendar.clear();
        calendar.set(year, month - 1, day);
        return calendar.getTimeInMillis();
    }

    /** "title start-end" of the calendar's events, by start. */
    private List<String> events(String accountName) {
        List<String> events = new ArrayList<>();
        // Rows flagged deleted are left out. Ordering by DTSTART lets the result be compared in
        // order with the expected lists.
        try (Cursor cursor = mApp.getContentResolver().query(CalendarContract.Events.CONTENT_URI,
                new String[]{CalendarContract.Events.TITLE, CalendarContract.Events.DTSTART, CalendarContract.Events.DTEND},
                CalendarContract.Events.ACCOUNT_NAME + " = ? AND " + CalendarContract.Events.DELETED + " = 0",
                new String[]{accountName}, CalendarContract.Events.DTSTART)) {
            while (cursor.moveToNext()) {
                // Each entry is the title, start millis, a dash and end millis, the same shape the
                // tests build with utc.
                events.add(cursor.getString(0) + " " + cursor.getLong(1) + "-" + cursor.getLong(2));
            }
        }
        return events;
    }

    @Test
    public void aSchoolHolidaysCalendarComesFromTheRegionsFileAndTheUpdateJobRefreshesIt() {
        // Both files carry modification time 0, and the regions file has an empty line between its
        // two regions.
        mServer.putFile("school_holidays/de/de_regions.txt", "Bayern\n\nBerlin\n", 0);
        mServer.putFile("school_holidays/de/de_Bayern_schoolholidays.txt", "Herbstferien,3.11.2025,7.11.2025\n", 0);

        DialogActivity dialog = open(1441, SchoolHolidaysDialogFragment.class, SchoolHolidaysDialogFragment.createBundle(false));
        tap(dialog, 0); // Germany: it has no file of its own, its regions are listed
        answerDownload(dialog);
        // Two rows come from the two named regions in the regions file.
        assertEquals(2, ((ListView) dialog.findViewById(R.id.holidays_list)).getAdapter().getCount());
        tap(dialog, 0); // Bayern
        answerDownload(dialog);

        // Choosing a region that has its own file ends the dialog once its calendar is written.
        assertTrue(dialog.isFinishing());
        // The last day is inclusive: an all-day event ends the next midnight (UTC).
        assertEquals(Collections.singletonList("Herbstferien " + utc(2025, 11, 3) + "-" + utc(2025, 11, 8)),
                events("school_holidays_de_Bayern"));

        // A month later the file has changed on the server.
        mServer.putFile("school_holidays/de/de_Bayern_schoolholidays.txt",
                "Herbstferien,3.11.2025,7.11.2025\nWeihnachtsferien,22.12.2025,5.1.2026\n", System.currentTimeMillis());
        // Backdating the last update by 31 days sets up the check below to queue the update job,
        // and the file stamped now is newer than that time.
        SettingsHelper.Setup.setLastUpdateSchoolHolidays(mApp, System.currentTimeMillis() - 31 * DateUtils.DAY_IN_MILLIS);
        HolidaysUpdateJobIntentService.checkForHolidaysUpdates(mApp);
        runUpdate(true);
        // The refresh adds the file's second entry. That entry runs across the year change and,
        // being all-day, ends the midnight after its last day.
        assertEquals(Arrays.asList("Herbstferien " + utc(2025, 11, 3) + "-" + utc(2025, 11, 8),
                "Weihnachtsferien " + utc(2025, 12, 22) + "-" + utc(2026, 1, 6)), events("school_holidays_de_Bayern"));

        // A file not changed since the last update is not taken again.
        mServer.putFile("school_holidays/de/de_Bayern_schoolholidays.txt", "Pfingstferien,26.5.2026,5.6.2026\n",
                System.currentTimeMillis() - DateUtils.DAY_IN_MILLIS);
        // No new check is made here. The job queued earlier must still be reported by HostJobs,
        // and it runs again.
        runUpdate(true);
        // Still the two events from the previous run, with none from the new file.
        assertEquals(2, events("school_holidays_de_Bayern").size());
    }

    @Test
    public void aPublicHolidaysCalendarIsRefreshedFromItsFile() {
        DialogActivity dialog = open(1440, HolidaysDialogFragment.class, HolidaysDialogFragment.createBundle(false));
        tap(dialog, 0); // Germany
        tap(dialog, 0); // Bavaria, filled from the app's own holiday list
        assertTrue(dialog.isFinishing());
        // Bavaria's events are written in the background, so the test settles up to 100 times
        // until at least two show up.
        for (int i = 0; i < 100 && events("holidays_account_deu_Bavaria").size() < 2; i++) {
            settle();
        }
        assertTrue(events("holidays_account_deu_Bavaria").size() > 1);

        // As the first start after an update marks the holiday calendars found, the check queues
        // a download of their files; the region's file is named in German on the server.
        mServer.putFile("public_holidays/deu/deu_Bayern_public-holidays.txt", "Neujahr,1.1.2027\nMariae Himmelfahrt,15.8.2027\n", 0);
        // Loads the holiday calendars under the holidays_account name, which includes the one the
        // dialog just created.
        ArrayList<CalendarModel> calendars = CalendarLoaderHelper.loadHolidaysCalendars(mApp, "holidays_account");
        HolidaysUpdateJobIntentService.initExistingHolidaysCalendars(mApp, calendars.toArray(new CalendarModel[0]), false);
        HolidaysUpdateJobIntentService.checkForHolidaysUpdates(mApp);
        runUpdate(false);

        // Only the server file's two entries remain, each an all-day event ending at the next
        // midnight UTC.
        assertEquals(Arrays.asList("Neujahr " + utc(2027, 1, 1) + "-" + utc(2027, 1, 2),
                "Mariae Himmelfahrt " + utc(2027, 8, 15) + "-" + utc(2027, 8, 16)), events("holidays_account_deu_Bavaria"));
    }

    @Test
    public void aFailedDownloadEndsTheDialogWithAnErrorAndNoCalendar() {
        // No file is put on the server in this test, so the download for the first row fails.
        DialogActivity dialog = open(1441, SchoolHolidaysDialogFragment.class, SchoolHolidaysDialogFragment.createBundle(false));
        tap(dialog, 0);
        answerDownload(dialog);

        assertTrue(dialog.isFinishing());
        // The failure reaches the user as a toast with the retry message.
        assertEquals(mApp.getString(R.string.error_try_again), ShadowToast.getTextOfLatestToast());
        // No school holiday calendar was created.
        assertTrue(CalendarLoaderHelper.loadSchoolHolidaysCalendars(mApp).isEmpty());
    }
}
