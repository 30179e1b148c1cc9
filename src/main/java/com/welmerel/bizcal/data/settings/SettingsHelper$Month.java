package com.welmerel.bizcal.data.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Static accessors for month-view preferences in the default SharedPreferences. Every setter uses
 * apply(), so the disk write happens asynchronously, while later reads in the same process already
 * see the new value.
 */
public class SettingsHelper$Month {

    public static boolean getBarMode(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getBoolean("month_bar_mode", false);
    }

    public static void setBarMode(Context context, boolean barMode) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        prefs.edit().putBoolean("month_bar_mode", barMode).apply();
    }

    /**
     * Defaults to true, unlike getBarMode, which defaults to false.
     */
    public static boolean getDatePickerBarMode(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getBoolean("date_picker_bar_mode", true);
    }

    public static void setDatePickerBarMode(Context context, boolean barMode) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        prefs.edit().putBoolean("date_picker_bar_mode", barMode).apply();
    }

    public static boolean getShowWeekSlider(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getBoolean("show_weekslider_monthview", false);
    }

    public static void setShowWeekSlider(Context context, boolean showWeekSlider) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        prefs.edit().putBoolean("show_weekslider_monthview", showWeekSlider).apply();
    }

    /**
     * Returns 6 when unset. The setter stores any int without a range check, so callers must keep
     * the value valid.
     */
    public static int getNumberOfWeeksInMonth(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getInt("number_of_weeks_in_month", 6);
    }

    public static void setNumberOfWeeksInMonth(Context context, int numberOfWeeks) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        prefs.edit().putInt("number_of_weeks_in_month", numberOfWeeks).apply();
    }
}
