package com.welmerel.bizcal.data.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class SettingsHelper$Year {

    /**
     * The key is named show_big_number while the accessors speak of 12 months. Renaming the key
     * would drop values already stored. An unset value reads as true.
     */
    private static final String KEY_YEAR_SHOW_MONTHS = "show_big_number";

    public static boolean getShow12Months(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getBoolean(KEY_YEAR_SHOW_MONTHS, true);
    }

    public static void setShow12Months(Context context, boolean showBigNumber) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        prefs.edit().putBoolean(KEY_YEAR_SHOW_MONTHS, showBigNumber).apply();
    }

}
