package com.welmerel.bizcal.data.schoolholidays;

import android.app.Activity;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import extras.server.HolidayFileServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HolidaysDownloadIntentServiceTest {

    private final Application mContext = RuntimeEnvironment.getApplication();
    private final HolidayFileServer mServer = HolidayFileServer.start();

    @After
    public void stopServer() {
        mServer.stop();
    }

    /** Runs the download as the holidays dialog starts it; the answer it sends comes back as an intent. */
    private Intent download(String filePath, String country) {
        // Robolectric's Activity.createPendingResult gives null: an activity PendingIntent carries the answer.
        PendingIntent result = PendingIntent.getActivity(mContext, 0, new Intent(mContext, Activity.class), PendingIntent.FLAG_MUTABLE);
        Intent intent = new Intent(mContext, HolidaysDownloadIntentService.class)
                .putExtra("file_path", filePath).putExtra("country_code", country)
                .putExtra("school_holidays", true).putExtra("pending_result", result);
        Robolectric.buildIntentService(HolidaysDownloadIntentService.class, intent).handleIntent();
        return shadowOf(mContext).getNextStartedActivity();
    }

    @Test
    public void aCountryWithoutItsOwnFileListsItsRegionsAndARegionGetsItsHolidays() {
        mServer.putFile("school_holidays/de/de_regions.txt", "Bayern\n\nBerlin\n", 0);
        mServer.putFile("school_holidays/de/de_Bayern_schoolholidays.txt", "Sommerferien,1.8.2025,15.9.2025\n", 0);

        Intent regions = download("de", "de");
        assertTrue(regions.getBooleanExtra("is_regions", false));
        assertEquals(Arrays.asList("Bayern", "Berlin"), regions.getStringArrayListExtra("lines"));

        Intent holidays = download("de_Bayern", "de");
        assertFalse(holidays.getBooleanExtra("is_regions", true));
        assertEquals(Arrays.asList("Sommerferien,1.8.2025,15.9.2025"), holidays.getStringArrayListExtra("lines"));
    }

    @Test
    public void aFileTheServerLacksIsAFailedDownload() {
        Intent failed = download("xx", "xx");
        assertFalse(failed.hasExtra("lines"));
    }
}
