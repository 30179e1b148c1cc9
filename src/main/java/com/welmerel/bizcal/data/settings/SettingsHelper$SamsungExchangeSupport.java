package com.welmerel.bizcal.data.settings;

import android.content.ContentUris;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.CalendarContract;

public class SettingsHelper$SamsungExchangeSupport {

    /**
     * Probes the calendar provider only once and caches the result. Later calls read just the
     * preference.
     */
    public static boolean getSamsungExchangeSupport(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        boolean exchangeSupport = false;

        if (prefs.contains("samsung_exchange")) {
            exchangeSupport = prefs.getBoolean("samsung_exchange", false);
        } else {
            // The query only succeeds if the calendar provider knows the "availabilityStatus" column
            try {
                Uri.Builder b = CalendarContract.Events.CONTENT_URI.buildUpon();
                // Id 0 only makes a single-event URI for the projection check. Rows are never
                // read.
                ContentUris.appendId(b, 0);
                Cursor cur = context.getContentResolver().query(b.build(), new String[]{"availabilityStatus"}, null, null, null);
                // A null cursor still counts as supported. Only the exception path yields false.
                if (cur != null) {
                    cur.close();
                }
                exchangeSupport = true;
            } catch (IllegalArgumentException ignore) {
            }
            setPrefSamsungExchangeSupport(context, exchangeSupport);
        }

        return exchangeSupport;
    }

    public static void setPrefSamsungExchangeSupport(Context context, boolean value) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        prefs.edit().putBoolean("samsung_exchange", value).apply();
    }
}
