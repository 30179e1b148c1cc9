package com.welmerel.bizcal.data.schoolholidays;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.CalendarContract;

import androidx.core.app.JobIntentService;

import com.welmerel.bizcal.data.model.BaseCollection;
import com.welmerel.bizcal.data.model.events.CalendarModel;
import com.welmerel.bizcal.data.model.events.Event;
import com.welmerel.bizcal.data.ops.CalendarLoaderHelper;
import com.welmerel.bizcal.data.settings.SettingsHelper;
import com.welmerel.bizcal.ui.dialogs.HolidaysDialogFragment;
import com.welmerel.bizcal.util.LogUtil;
import com.welmerel.bizcal.util.NetworkUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

/**
 * Refreshes holiday calendars that are already installed, handling public and school holidays on
 * separate runs. checkForHolidaysUpdates queues a run when a stored last-update time is set and at
 * least 30 days old, or, for school holidays, older than the forced-update time, and a network is
 * available. onHandleWork takes each calendar of the matching account prefix and derives a country
 * code and file name from its account name. It compares the server's Last-Modified time with the
 * stored time, downloads and parses the file, deletes the calendar's events and refills it. The
 * run's start time is stored only when the loop completes, so an IOException leaves the old time
 * for the next check.
 */
public class HolidaysUpdateJobIntentService extends JobIntentService {

    @Override
    protected void onHandleWork(Intent intent) {
        boolean schoolHolidays = intent.getBooleanExtra("school_holidays", false);
        // The time is taken before any download, so a file changed during this run counts as newer
        // on the next run.
        long time = System.currentTimeMillis();

        ArrayList<CalendarModel> calendars = CalendarLoaderHelper.loadHolidaysCalendars(this, schoolHolidays ? "school_holidays" : "holidays_account");
        // With no calendars there is nothing to fetch, but the time is still stored so the next
        // check waits another 30 days.
        if (calendars.size() == 0) {
            if (schoolHolidays) SettingsHelper.Setup.setLastUpdateSchoolHolidays(this, time);
            else SettingsHelper.Setup.setLastUpdatePublicHolidays(this, time);

            return;
        }

        String prefix = (schoolHolidays ? "school_holidays" : "holidays_account");
        prefix += "_";
        int prefixLength = prefix.length();
        for (CalendarModel calendar : calendars) {
            // Example: account "school_holidays_deu_Bayern" gives the prefix "school_holidays_" of
            // length 16, fullPath "deu_Bayern" and countryCode "deu"; without an underscore the
            // whole rest is the country code.
            String fullPath = calendar.getAccountName().substring(prefixLength);
            String countryCode = fullPath.indexOf("_") != -1 ? fullPath.substring(0, fullPath.indexOf("_")) : fullPath;
            String fileNameBase = fullPath;
            if ("dk".equals(countryCode) && schoolHolidays) {//special handling for Denmark
                fileNameBase = repairFilePathForDenmark(fileNameBase);
            } else if (!schoolHolidays) {
                countryCode = convertCountryForPublicHolidays(countryCode);
                fileNameBase = convertFilePathForPublicHolidays(fileNameBase);
            }
            String urlBase = System.getProperty("holidays.url", "https://www.holiday-data.example/")
                    .concat(schoolHolidays ? "files/school_holidays/" : "files/public_holidays/");

            HttpURLConnection connection = null;
            URL url;
            try {
                url = new URL(urlBase.concat(countryCode).concat("/").concat(fileNameBase)
                        .concat(schoolHolidays ? "_schoolholidays.txt" : "_public-holidays.txt"));
                connection = (HttpURLConnection) url.openConnection();
                // Reading Last-Modified sends the request, and a missing header yields 0.
                long dateModified = connection.getLastModified();
                // an unknown modification date also triggers a download
                if (dateModified == 0 || !((schoolHolidays && dateModified < SettingsHelper.Setup.getLastUpdateSchoolHolidays(this))
                        || (!schoolHolidays && dateModified < SettingsHelper.Setup.getLastUpdatePublicHolidays(this)))) {
                    // The probe connection is closed because the file is read over a separate
                    // openStream request.
                    connection.disconnect();

                    ArrayList<String> result = new ArrayList<>();

                    try {
                        InputStream in = url.openStream();
                        BufferedReader inputStream = new BufferedReader(new InputStreamReader(in));
                        try {
                            String line;
                            while ((line = inputStream.readLine()) != null) {
                                if (line.trim().length() > 0) result.add(line);
                            }
                        } finally {
                            inputStream.close();
                            in.close();
                        }
                    } catch (IOException e) {
                        // A failed read ends the whole run: later calendars are not refreshed and
                        // no new time is stored.
                        return;
                    }

                    ArrayList<Event> holidays = schoolHolidays ? HolidaysDialogFragment.getSchoolHolidayItems(result, countryCode)
                            : HolidaysDialogFragment.getPublicHolidayItems(result, countryCode);
                    // If parsing gives no result, the calendar keeps its old events.
                    if (holidays == null) continue;

                    Uri.Builder builder = CalendarContract.Events.CONTENT_URI.buildUpon();
                    // Both account type and name are matched, so only this calendar's events are
                    // deleted before the refill; without the delete, the refill would add
                    // duplicates.
                    String where = CalendarContract.Events.ACCOUNT_TYPE + " =? AND " + CalendarContract.Events.ACCOUNT_NAME + " =?";
                    String[] whereArgs = {calendar.getAccountType(), calendar.getAccountName()};
                    try {
                        getContentResolver().delete(builder.build(), where, whereArgs);
                    } catch (IllegalArgumentException e) {
                        LogUtil.logException(e);
                    }
                    HolidaysDialogFragment.fillHolidaysCalendar(this, calendar, holidays);
                } else {
                    connection.disconnect();
                }
            } catch (IOException e) {
                return;
            } finally {
                if (connection != null) connection.disconnect();
            }
        }

        // Reached only when no calendar ended the run with an IOException.
        if (schoolHolidays) SettingsHelper.Setup.setLastUpdateSchoolHolidays(this, time);
        else SettingsHelper.Setup.setLastUpdatePublicHolidays(this, time);
    }


    /**
     * Public holidays are checked before school holidays, and each kind decides on its own whether
     * to queue work.
     */
    public static void checkForHolidaysUpdates(Context context) {
        HolidaysUpdateJobIntentService.checkForHolidaysUpdates(context, false);
        HolidaysUpdateJobIntentService.checkForHolidaysUpdates(context, true);
    }

    private static void checkForHolidaysUpdates(final Context context, boolean schoolHolidays) {
        long lastUpdate = schoolHolidays ? SettingsHelper.Setup.getLastUpdateSchoolHolidays(context) : SettingsHelper.Setup.getLastUpdatePublicHolidays(context);

        // A stored time of 0 means no calendar of this kind was registered, so nothing is queued.
        // The interval 1000L*60*60*24*30 equals 2,592,000,000 ms; the long literal keeps this
        // product from overflowing int.
        if (lastUpdate != 0
                && ((lastUpdate + (1000L /*millisecond*/ * 60 * 60 * 24 * 30) <= System.currentTimeMillis())
                || ((lastUpdate < SettingsHelper.Setup.getSchoolHolidaysForcedUpdateTime(context)) && schoolHolidays))
                && NetworkUtil.checkNetworkConnection(context)) {
            Intent intent = new Intent();
            intent.putExtra("school_holidays", schoolHolidays);
            // Both kinds are queued with the same job id and an intent that differs only in
            // "school_holidays".
            enqueueWork(context, HolidaysUpdateJobIntentService.class, 1012, intent);
        }
    }

    /**
     * Stores 1 as the last-update time for each matching account prefix, which makes the next
     * check due at once because 1 plus 30 days is long past. When initSchoolHolidays is true,
     * school accounts are not marked here, since they also fail the "holidays_account" test.
     */
    public static void initExistingHolidaysCalendars(Context context, CalendarModel[] calendars, boolean initSchoolHolidays) {
        for (BaseCollection calendar : calendars) {
            if (calendar.getAccountName() != null) {
                if (!initSchoolHolidays && calendar.getAccountName().startsWith("school_holidays")) {
                    SettingsHelper.Setup.setLastUpdateSchoolHolidays(context, 1);
                } else if (calendar.getAccountName().startsWith("holidays_account")) {
                    SettingsHelper.Setup.setLastUpdatePublicHolidays(context, 1);
                }
            }
        }
    }

    /**
     * Expects a "dk_" prefix, because the region starts at index 3. A bare region such as
     * "dk_Midtjylland" gains a city and becomes "dk_Midtjylland_Arhus", while a path that already
     * has a second underscore, or an unknown region, only goes through replaceSpecialChars.
     */
    private String repairFilePathForDenmark(String holiday) {
        String countryByLanguage = holiday.substring(3);
        if (countryByLanguage.contains("_")) {
            return HolidaysDialogFragment.replaceSpecialChars(holiday);
        } else {
            switch (countryByLanguage) {
                case "Hovedstaden":
                    return "dk_Hovedstaden_Kobenhavn";
                case "Midtjylland":
                    return "dk_Midtjylland_Arhus";
                case "Nordjylland":
                    return "dk_Nordjylland_Aalborg";
                // The label is a Unicode escape, while the returned name is written in plain ASCII
                // letters.
                case "Sj\u00e6lland":
                    return "dk_Sjaelland_Roskilde";
                case "Syddanmark":
                    return "dk_Syddanmark_Odense";
                default:
                    return HolidaysDialogFragment.replaceSpecialChars(holiday);
            }
        }
    }

    /**
     * Maps codes that share one public-holiday directory, such as "sct" to "gbr"; every other code
     * is returned unchanged.
     */
    private String convertCountryForPublicHolidays(String countryCode) {
        switch (countryCode) {
            case "sui":
                return "che";
            case "eng":
            case "wls":
            case "nir":
            case "sct":
                return "gbr";
            default:
                return countryCode;
        }
    }

    /**
     * Assumes a three-letter country code at the start, with the region, if any, starting at index
     * 4. Examples: "sct_X" gives "gbr_Scotland", "fra" stays "fra", and "deu_Bavaria" gives
     * "deu_Bayern".
     */
    private String convertFilePathForPublicHolidays(String filePath) {

        String countryCode;
        String region;
        countryCode = filePath.substring(0, 3);
        String countryCodeConverted = convertCountryForPublicHolidays(countryCode);
        // The four UK codes keep no region from the path and map to a fixed region name, with
        // England as the default.
        if (!countryCode.equals(countryCodeConverted) && "gbr".equals(countryCodeConverted)) {
            String regionConverted;
            switch (countryCode) {
                case "wls":
                    regionConverted = "Wales";
                    break;
                case "nir":
                    regionConverted = "Northern-Ireland";
                    break;
                case "sct":
                    regionConverted = "Scotland";
                    break;
                case "eng":
                default:
                    regionConverted = "England";
                    break;
            }
            return countryCodeConverted + "_" + regionConverted;
        } else if (filePath.length() == 3) {
            return countryCodeConverted;
        }
        region = filePath.substring(4);
        String regionConverted;
        if ("deu".equals(countryCodeConverted)) {
            switch (region) {
                case "North Rhine-Westphalia":
                    regionConverted = "Nordrhein-Westfalen";
                    break;
                case "Hesse":
                    regionConverted = "Hessen";
                    break;
                case "Bavaria":
                    regionConverted = "Bayern";
                    break;
                case "Lower Saxony":
                    regionConverted = "Niedersachsen";
                    break;
                case "Saxony":
                    regionConverted = "Sachsen";
                    break;
                case "Saxony-Anhalt":
                    regionConverted = "Sachsen-Anhalt";
                    break;
                case "Rhineland-Palatinate":
                    regionConverted = "Rheinland-Pfalz";
                    break;
                case "Thuringia":
                    regionConverted = "Thueringen";
                    break;
                default:
                    regionConverted = region;
            }
        } else if ("nzl".equals(countryCodeConverted)) {
            switch (region) {
                case "South Canterbury":
                    regionConverted = "Canterbury";
                    break;
                case "Westland":
                    regionConverted = "West-Coast";
                    break;
                case "Chatham Islands":
                    regionConverted = "Chatham-Islands-Territory";
                    break;
                default:
                    regionConverted = region;
            }
        } else {
            regionConverted = region;
        }

        // Special characters are replaced only in the region, after the name mapping above.
        regionConverted = HolidaysDialogFragment.replaceSpecialChars(regionConverted);
        // If neither the country nor the region changed, the path is returned exactly as it was
        // given.
        if (countryCode.equals(countryCodeConverted) && region.equals(regionConverted)) {
            return filePath;
        }
        return countryCodeConverted + "_" + regionConverted;
    }
}
