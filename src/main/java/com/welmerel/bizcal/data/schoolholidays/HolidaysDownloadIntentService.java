/*
 * Downloads one holiday text file and returns its non-blank lines to the caller through the
 * PendingIntent extra "pending_result". The path is built from the "holidays.url" system property,
 * the school or public folder, the country and the file base. A HEAD probe first checks that the
 * file is served as text/plain. If the probe says it is not, or the file cannot be opened, the
 * service reads the country's "_regions.txt" list instead. Success is sent with code 0 and the
 * extras "lines" and "is_regions"; a bad URL or a read failure is sent with code 1.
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

public class HolidaysDownloadIntentService extends IntentService {

    private static final String TAG = HolidaysDownloadIntentService.class.getSimpleName();

    public HolidaysDownloadIntentService () {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // The caller may leave this out, so every send is guarded; without it the download still
        // runs but nobody hears the result.
        PendingIntent pendingResult = intent.getParcelableExtra("pending_result");

        String fileNameBase = intent.getStringExtra("file_path");
        String country = intent.getStringExtra("country_code");

        // If either extra is missing, nothing is sent at all, not even code 1.
        if (fileNameBase != null && country != null) {
            boolean schoolHolidays = intent.getBooleanExtra("school_holidays", false);

            // Example: country "deu", base "deu_Bayern", school holidays gives
            // ".../files/school_holidays/deu/deu_Bayern", and the suffix is added below.
            final String urlBase = System.getProperty("holidays.url", "https://www.holiday-data.example/")
                    .concat(schoolHolidays ? "files/school_holidays/" : "files/public_holidays/")
                    .concat(country).concat("/").concat(fileNameBase);

            List<String> result = new ArrayList<>();
            // Becomes true only after the "_regions.txt" fallback has been read in full, so the
            // receiver can tell a region list from holiday data.
            boolean info = false;
            try {
                URL url;
                InputStream in = null;

                try {
                    url = new URL(urlBase.concat(schoolHolidays ? "_schoolholidays.txt" : "_public-holidays.txt"));
                } catch (IOException e) {
                    // A malformed URL is an IOException, so it is reported as failure code 1.
                    if (pendingResult != null) pendingResult.send(1); //e.g. manipulated Url in apk
                    return; //wrong url -> cancel
                }

                boolean fileDoesntExist;
                try {
                    fileDoesntExist = !fileExists(url);
                } catch (Exception e) {
                    fileDoesntExist = false;
                    try {
                        in = url.openStream();
                    } catch (IOException io) {
                        fileDoesntExist = true;//fall back to _regions.txt if normal url doesn't work
                    }
                }


                try {
                    if (fileDoesntExist) url = new URL(urlBase.concat("_regions.txt"));

                    // A stream already opened in the fallback above is reused rather than
                    // requested a second time.
                    if (in == null) {
                        in = url.openStream();
                    }

                    BufferedReader inputStream = new BufferedReader(new InputStreamReader(in));
                    try {
                        String line;
                        while ((line = inputStream.readLine()) != null) {
                            if (line.trim().length() > 0) result.add(line);
                        }
                    } finally {
                        inputStream.close();
                    }
                    // This is set only after all lines were read, so a failed read never reports a
                    // regions list.
                    info = fileDoesntExist;
                } catch (IOException e) {
                    if (pendingResult != null) pendingResult.send(1); //can't reach server at the moment (e.g. no internet connection, manipulated Url in apk)
                    return; //wrong url -> cancel
                }

                Intent data = new Intent();
                // The cast holds because result was created as an ArrayList.
                data.putStringArrayListExtra("lines", (ArrayList<String>) result);
                data.putExtra("is_regions", info);

                // This overload merges data into the PendingIntent's intent before delivering it
                // with code 0.
                if (pendingResult != null) pendingResult.send(this, 0, data);

            } catch (PendingIntent.CanceledException e) {
                // A cancelled PendingIntent is only logged, and the downloaded lines are dropped.
                LogUtil.logException(e);
            }
        }
    }

    /**
     * The connection is disconnected in every case, including when the cast or request throws;
     * those exceptions reach the caller's catch.
     */
    private boolean fileExists(URL url) throws Exception {
        HttpsURLConnection connection = null;
        boolean isExist = false;
        try {
            connection = (HttpsURLConnection) url.openConnection();
            connection.setRequestMethod("HEAD");
            isExist = isTxtHolidayFile(connection);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        return isExist;
    }

    /**
     * Only a first Content-Type whose media type is "text/plain" counts. Parameters such as
     * "; charset=utf-8" are ignored.
     */
    private boolean isTxtHolidayFile(HttpsURLConnection connection) {
        Map<String, List<String>> headerFields = connection.getHeaderFields();
        if (headerFields != null && headerFields.get("Content-Type") != null) {
            List<String> value = headerFields.get("Content-Type");
            return value != null && value.size() > 0 && value.get(0).split(";")[0].trim().equalsIgnoreCase("text/plain");
        }
        return false;
    }
}
