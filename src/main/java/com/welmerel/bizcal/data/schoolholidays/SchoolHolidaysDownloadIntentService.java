/*
 * Downloads a country's school holiday list, or its list of regions when no holiday list is
 * available, and returns the non-blank lines to the caller through a PendingIntent. onHandleIntent
 * builds the file address from the country code and region extras. It probes the holiday file with
 * a HEAD request through fileExists and isTxtHolidayFile, then streams whichever file was chosen.
 * On success the result intent carries the lines and an is_regions flag and is sent with code 0.
 * On an I/O failure the PendingIntent is sent with code 1 instead, so the caller must check the
 * code before reading the extras.
 */
package com.welmerel.bizcal.data.schoolholidays;

import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Intent;

import com.welmerel.bizcal.util.LogUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

public class SchoolHolidaysDownloadIntentService extends IntentService {
    private static final String TAG = SchoolHolidaysDownloadIntentService.class.getSimpleName();

    /**
     * IntentService uses this name for its worker thread, which handles queued intents one at a
     * time.
     */
    public SchoolHolidaysDownloadIntentService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent workIntent) {
        PendingIntent pendingIntent = workIntent.getParcelableExtra("pending_result");

        String countryCode = workIntent.getStringExtra("country_code");
        String countryRegion = workIntent.getStringExtra("file_path");

        URL url;
        URL regionUrl;
        InputStream inputStream = null;

        // Both candidate files share this prefix and differ only in the suffix, either
        // _schoolholidays.txt or _regions.txt.
        String baseUrl = "https://www.calendar-files.example/files/school_holidays/".concat(countryCode).concat("/").concat(countryRegion);
        boolean regionFileExists = false;

        ArrayList<String> lines = new ArrayList<>();

        boolean success = false;
        try {
            // The holiday file is used only if a HEAD request reports a Content-Type of
            // "text/plain"; parameters such as a charset are ignored. A missing header selects the
            // region list.
            url = new URL(baseUrl.concat("_schoolholidays.txt"));
            try {
                // use the region file if the holiday file isn't a plain text file
                regionFileExists = !fileExists(url);
            } catch (Exception e) {
                // Error connecting to the server
                try {
                    // When the HEAD probe itself failed, a direct GET decides instead. If the
                    // stream opens, the holiday file is kept and this open stream is reused below;
                    // otherwise the region list is tried.
                    inputStream = url.openStream();
                    regionFileExists = false;
                } catch (IOException ioe) {
                    regionFileExists = true;
                }
            }

            try {
                if (regionFileExists) {
                    regionUrl = new URL(baseUrl.concat("_regions.txt"));
                } else {
                    regionUrl = url;
                }

                // The stream is non-null only when the fallback GET above already opened the
                // holiday file, so that file is not opened twice.
                if (inputStream == null) {
                    inputStream = regionUrl.openStream();
                }

                BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));

                try {
                    String line;
                    while ((line = reader.readLine()) != null) {
                        // Blank or whitespace-only lines are dropped, while other lines keep their
                        // surrounding spaces.
                        if (line.trim().length() > 0) {
                            lines.add(line);
                        }
                    }
                } finally {
                    reader.close();
                }

                Intent result = new Intent();
                result.putStringArrayListExtra("lines", lines);
                result.putExtra("is_regions", regionFileExists);

                pendingIntent.send(SchoolHolidaysDownloadIntentService.this, 0, result);
                success = true;
            } catch (IOException e) {
                success = false;
            }
        } catch (IOException e) {
            success = false;
        } catch (PendingIntent.CanceledException exc) {
            LogUtil.logException(exc);
            return;
        }
        try {
            if (!success) {
                if (pendingIntent != null) {
                    pendingIntent.send(1);
                }
            }
        } catch (PendingIntent.CanceledException exc) {
            LogUtil.logException(exc);
        }
    }

    /**
     * Uses the HEAD method so only headers are fetched, and always disconnects. Any failure
     * propagates to the GET fallback in onHandleIntent.
     */
    private boolean fileExists(URL url) throws Exception {
        HttpsURLConnection connection = null;
        try {
            connection = (HttpsURLConnection) url.openConnection();
            connection.setRequestMethod("HEAD");

            return isTxtHolidayFile(connection);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Only the first Content-Type value is checked. A missing map, a missing key or an empty list
     * all count as not a holiday file.
     */
    private boolean isTxtHolidayFile(HttpsURLConnection connection) {
        String contentType;
        Map<String, List<String>> stringListMap = connection.getHeaderFields();
        if (stringListMap == null || stringListMap.get("Content-Type") == null) {
            return false;
        }
        List<String> headers = stringListMap.get("Content-Type");
        if(headers != null && headers.size() > 0) {
            contentType = headers.get(0);
            if(!contentType.split(";")[0].trim().equalsIgnoreCase("text/plain")) // invalid file (not text/plain)
                return false;
            else
                return true;
        }
        return false;
    }
}
