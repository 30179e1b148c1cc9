package com.welmerel.bizcal.data.settings;

import android.content.Context;
import android.preference.PreferenceManager;

public class SettingsHelper$Week {
    /**
     * Defaults to true until a value is stored.
     */
    public static boolean getShowDaySlider(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("show_dayslider_weekview", true);
    }

    public static void setShowDaySlider(Context context, boolean value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("show_dayslider_weekview", value).apply();
    }
}
