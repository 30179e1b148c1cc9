package com.welmerel.bizcal.data.settings;

import android.content.Context;
import android.preference.PreferenceManager;

public class SettingsHelper$UiCalendarColors {

    /**
     * Reads false until setCalendarColorTheme has stored a value.
     */
    public static boolean getCalendarColorTheme(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("calendar_color_theme", false);
    }

    public static void setCalendarColorTheme(Context context, boolean value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("calendar_color_theme", value).apply();
    }
}
