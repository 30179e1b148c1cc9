package com.welmerel.bizcal.data.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Print preferences. Several getters fall back to the matching on-screen setting, read at call
 * time. An unsaved print value therefore follows that setting until the print setter stores its
 * own value.
 */
public class SettingsHelper$Print {

    /**
     * Returns 0 when unset, as does the orientation below.
     */
    public static int getPrintPDFAction(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getInt("print_pdf_action", 0);
    }

    public static void setPrintPDFAction(Context context, int value) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        prefs.edit().putInt("print_pdf_action", value).apply();
    }

    public static int getPrintOrientation(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getInt("print_orientation", 0);
    }

    public static void setPrintOrientation(Context context, int value) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        prefs.edit().putInt("print_orientation", value).apply();
    }

    /**
     * Returns 100 when unset. Any int is stored without a range check.
     */
    public static int getPrintFontSizes(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getInt("print_font_sizes", 100);
    }

    public static void setPrintFontSizes(Context context, int value) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        prefs.edit().putInt("print_font_sizes", value).apply();
    }

    public static boolean getPrintMonthShowBGPrevNext(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getBoolean("print_month_show_bg_prev_next", true);
    }

    public static void setPrintMonthShowBGPrevNext(Context context, boolean value) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        prefs.edit().putBoolean("print_month_show_bg_prev_next", value).apply();
    }

    /**
     * Example: while no print value is saved, changing the month view's event-time setting also
     * changes this result. After setPrintMonthShowEventTimes has stored a value, it no longer
     * does.
     */
    public static boolean getPrintMonthShowEventTimes(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getBoolean("print_month_show_event_times", Settings.Month.getMonthShowEventTime(context));
    }

    public static void setPrintMonthShowEventTimes(Context context, boolean value) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        prefs.edit().putBoolean("print_month_show_event_times", value).apply();
    }

    /**
     * Start and end fall back independently, so one may be saved while the other still follows
     * Settings.Time. Nothing here keeps the start before the end.
     */
    public static int getPrintWeekStartTime(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getInt("print_week_start_time", Settings.Time.getStartTime(context));
    }

    public static void setPrintWeekStartTime(Context context, int value) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        prefs.edit().putInt("print_week_start_time", value).apply();
    }

    public static int getPrintWeekEndTime(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getInt("print_week_end_time", Settings.Time.getEndTime(context));
    }

    public static void setPrintWeekEndTime(Context context, int value) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        prefs.edit().putInt("print_week_end_time", value).apply();
    }


    public static boolean getPrintWeekFillEvents(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getBoolean("print_week_fill_events", true);
    }

    public static void setPrintWeekFillEvents(Context context, boolean value) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        prefs.edit().putBoolean("print_week_fill_events", value).apply();
    }

    /**
     * Stored as an int, the same type Settings.Agenda returns for the matching option.
     */
    public static int getPrintAgendaShowDescription(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getInt("print_agenda_show_description", Settings.Agenda.getAgendaShowDescription(context));
    }

    public static void setPrintAgendaShowDescription(Context context, int value) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        prefs.edit().putInt("print_agenda_show_description", value).apply();
    }

    public static int getPrintAgendaColorBoxSize(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getInt("print_agenda_color_box_size", Settings.Agenda.getAgendaColorBoxSize(context));
    }

    public static void setPrintAgendaColorBoxSize(Context context, int value) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        prefs.edit().putInt("print_agenda_color_box_size", value).apply();
    }
}
