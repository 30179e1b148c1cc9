/*
 * Refreshes the events of every school holiday calendar already on the device from the server's
 * holiday files. checkForSchoolHolidaysUpdates decides from a stored last-update time whether a
 * refresh is due, and enqueues onHandleWork as a background job. onHandleWork downloads each
 * calendar's file, deletes its old events, writes the new ones and then stores the new time.
 * initExistingSchoolHolidaysCalendars seeds that stored time, because a stored value of 0 disables
 * the check.
 */
package com.welmerel.bizcal.data.schoolholidays;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.CalendarContract;

import androidx.core.app.JobIntentService;

import com.welmerel.bizcal.data.model.BaseCollection;
import com.welmerel.bizcal.data.model.events.CalendarModel;
import com.welmerel.bizcal.data.ops.CalendarLoaderHelper;
import com.welmerel.bizcal.data.settings.SettingsHelper;
import com.welmerel.bizcal.ui.dialogs.SchoolHolidaysDialogFragment;
import com.welmerel.bizcal.util.FlurryUtil;
import com.welmerel.bizcal.util.LogUtil;
import com.welmerel.bizcal.util.NetworkUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

public class SchoolHolidaysUpdateJobIntentService extends JobIntentService {

    @Override
    protected void onHandleWork(Intent intent) {
        // get current time stamp
        long currentTimeStamp = System.currentTimeMillis();

        // check for holiday calendars to be updated
        ArrayList<CalendarModel> holidayCalendars = CalendarLoaderHelper.loadSchoolHolidaysCalendars(this);
        // With no holiday calendars the time is still stored, which restarts the 30-day wait.
        if (holidayCalendars.size() == 0) {
            SettingsHelper.Setup.setLastUpdateSchoolHolidays(this, currentTimeStamp);
            return;
        }

        // update existing calendars
        for (CalendarModel holidaysCalendar : holidayCalendars) {
            String calendarAccountName = holidaysCalendar.getAccountName();

            String countryCode;
            String countryRegion;

            // The first 16 characters of the account name are dropped. In the rest, the text
            // before the first underscore is the country code and the whole rest names the file;
            // for example, a rest of de_Bayern gives country de and file de_Bayern.
            String accountNameWithoutPrefix = calendarAccountName.substring(16);

            if (accountNameWithoutPrefix.indexOf("_") != -1) {
                countryCode = accountNameWithoutPrefix.substring(0, accountNameWithoutPrefix.indexOf("_"));
            } else {
                countryCode = accountNameWithoutPrefix;
            }

            if ("dk".equals(countryCode)) {
                // workaround for holiday file URLs which don't match with the calendar account name
                countryRegion = repairFilePathForDenmark(accountNameWithoutPrefix);
            } else {
                countryRegion = accountNameWithoutPrefix;
            }

            // check last modified time for holiday file
            HttpURLConnection connection = null;

            URL url;
            try {
                url = new URL("https://www.calendar-files.example/files/school_holidays/".concat(countryCode).concat("/").concat(countryRegion).concat("_schoolholidays.txt"));
                connection = (HttpURLConnection) url.openConnection();
                // getLastModified returns 0 when the server sends no Last-Modified header, and
                // such files are always downloaded.
                long lastModifiedTime = connection.getLastModified();
                // skip calendars whose holiday file hasn't changed since the last update
                if (lastModifiedTime != 0 && lastModifiedTime < SettingsHelper.Setup.getLastUpdateSchoolHolidays(this)) {
                    continue;
                }
            } catch (IOException e) {
                // A network error stops the whole run before the timestamp is stored, so the next
                // check tries all calendars again.
                return;
            } finally {
                if(connection != null) {
                    connection.disconnect();
                }
            }

            //stream the file from the server
            InputStream inputStream;

            try {
                inputStream = url.openStream();

                BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));

                ArrayList<String> lines = new ArrayList<>();
                try {
                    String line;
                    while ((line = reader.readLine()) != null) {
                        if (line.trim().length() > 0) {
                            lines.add(line);
                        }
                    }
                } finally {
                    reader.close();
                    inputStream.close();
                }

                try {
                    // parse the file first so a malformed file leaves the existing events in place
                    SchoolHolidaysDialogFragment.getSchoolHolidayItems(lines, countryCode);
                } catch (ArrayIndexOutOfBoundsException ae) {
                    LogUtil.logException(ae);
                    // Skipping here leaves this calendar's current events untouched.
                    continue;
                }

                // remove all holidays from the holiday calendar
                {
                    Uri.Builder uriBuilder = CalendarContract.Events.CONTENT_URI.buildUpon();
                    String selection = CalendarContract.Calendars.ACCOUNT_TYPE+" =? AND "+CalendarContract.Calendars.ACCOUNT_NAME+" =?";
                    String[] selectionArgs = {holidaysCalendar.getAccountType(), calendarAccountName};
                    try {
                        // Deletes every event matching this calendar's account type and name in
                        // the calendar provider.
                        getContentResolver().delete(uriBuilder.build(), selection, selectionArgs);
                    } catch (IllegalArgumentException exc) {
                        LogUtil.logException(exc);
                    }
                }

                try {
                    // add new holidays
                    SchoolHolidaysDialogFragment.fillHolidaysCalendar(this, holidaysCalendar, SchoolHolidaysDialogFragment.getSchoolHolidayItems(lines, countryCode));
                } catch (ArrayIndexOutOfBoundsException ae) {
                    LogUtil.logException(ae);
                    FlurryUtil.logNonFatalException(" Error Misc", "Cant't update holiday calendar for account: "+holidaysCalendar.getAccountName()+" || with lines: "+lines, ae, getApplicationContext());
                }

            } catch (IOException e) {
                // Ends the run without storing the timestamp, the same way as at the Last-Modified
                // check.
                return;
            }

        }

        // The time is stored only after every calendar was handled or skipped, so the next
        // Last-Modified comparison uses the start time of this run.
        SettingsHelper.Setup.setLastUpdateSchoolHolidays(this, currentTimeStamp);
    }

    public static void checkForSchoolHolidaysUpdates(Context context) {
        long lastSchoolHolidaysUpdate = SettingsHelper.Setup.getLastUpdateSchoolHolidays(context);
        // A value of 0 means no school holiday calendar was ever found, so no update job is
        // scheduled.
        if (lastSchoolHolidaysUpdate == 0) {
            return;
        }
        // 30 days is 2,592,000,000 ms, which is above the int range, so the 30L keeps the product
        // a long. A refresh also runs when the stored time is older than the forced update time,
        // but in either case only with a network connection.
        if ((lastSchoolHolidaysUpdate + 30L * 24 * 60 * 60 * 1000 <= System.currentTimeMillis()
                || lastSchoolHolidaysUpdate < SettingsHelper.Setup.getSchoolHolidaysForcedUpdateTime(context))
                && NetworkUtil.checkNetworkConnection(context)) {
            // 1012 is the job id under which JobIntentService groups this work.
            JobIntentService.enqueueWork(context, SchoolHolidaysUpdateJobIntentService.class, 1012, new Intent());
        }
    }

    public static void initExistingSchoolHolidaysCalendars(Context context, CalendarModel[] calendars) {
        for (BaseCollection model : calendars) {
            if (model.getAccountName() != null && model.getAccountName().startsWith("school_holidays")) {
                // A stored time of 1 is non-zero but far in the past, so the next
                // checkForSchoolHolidaysUpdates enqueues an update at once when online.
                SettingsHelper.Setup.setLastUpdateSchoolHolidays(context, 1);
                return;
            }
        }
    }

    private String repairFilePathForDenmark(String filePathWithoutCountryCode) {
        // Drops the first three characters, the dk_ prefix, and maps the five region-only names to
        // fixed file names; for example, dk_Sjælland becomes dk_Sjaelland_Roskilde. Any other
        // name, or one with a further underscore, goes through replaceSpecialChars with the prefix
        // kept.
        String countryRegion = filePathWithoutCountryCode.substring(3);

        if (!countryRegion.contains("_")) {
            switch (countryRegion) {
                case "Hovedstaden":
                    return "dk_Hovedstaden_Kobenhavn";

                case "Midtjylland":
                    return "dk_Midtjylland_Arhus";

                case "Nordjylland":
                    return "dk_Nordjylland_Aalborg";

                case "Sjælland":
                    return "dk_Sjaelland_Roskilde";

                case "Syddanmark":
                    return "dk_Syddanmark_Odense";
            }
        }

        return SchoolHolidaysDialogFragment.replaceSpecialChars(filePathWithoutCountryCode);
    }

}
