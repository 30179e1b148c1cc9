package com.welmerel.bizcal.data.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class SettingsHelper$Workarounds {

    private static final String KEY_GOOGLE_INSTALLED = "google_calendar_installed";

    /**
     * Defaults to false until setGoogleCalendar5Installed has stored a value under the same key.
     */
    public static boolean getGoogleCalendar5Installed(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getBoolean(KEY_GOOGLE_INSTALLED, false);
    }

    public static void setGoogleCalendar5Installed(Context context, boolean installed) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        prefs.edit().putBoolean(KEY_GOOGLE_INSTALLED, installed).apply();
    }

}
