package com.welmerel.bizcal.data.settings;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Last-used ids and sort settings, kept in the default SharedPreferences.
 */
public class Eventdefaults {
  public static final String DEF_LAST_USED_TASKLIST_ID = null;

  /**
   * -1 is returned when no calendar id has been saved, so callers must treat it as no selection.
   */
  public static long getLastUsedCalendarId(Context context) {
    return PreferenceManager.getDefaultSharedPreferences(context).getLong("last_used_calendar_id", -1);
  }

  public static void setLastUsedCalendarId(Context context, long calendarId) {
    PreferenceManager.getDefaultSharedPreferences(context).edit().putLong("last_used_calendar_id", calendarId).apply();
  }

  /**
   * Returns null until a task list id has been saved.
   */
  public static String getLastUsedTasklistId(Context context) {
    return PreferenceManager.getDefaultSharedPreferences(context).getString("last_used_tasklist_id", DEF_LAST_USED_TASKLIST_ID);
  }

  public static void setLastUsedTasklistId(Context context, String id) {
    PreferenceManager.getDefaultSharedPreferences(context).edit().putString("last_used_tasklist_id", id).apply();
  }

  /**
   * The title, location and attendee sorts each have their own key, and all three default to 1.
   */
  public static int getTitleHistorySort(Context context) {
    return PreferenceManager.getDefaultSharedPreferences(context).getInt("title_history_sort", 1);
  }

  public static void setTitleHistorySort(Context context, int sort) {
    PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("title_history_sort", sort).apply();
  }

  public static int getLocationHistorySort(Context context) {
    return PreferenceManager.getDefaultSharedPreferences(context).getInt("location_history_sort", 1);
  }

  public static void setLocationHistorySort(Context context, int sort) {
    PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("location_history_sort", sort).apply();
  }

  public static int getAttendeeHistorySort(Context context) {
    return PreferenceManager.getDefaultSharedPreferences(context).getInt("attendee_history_sort", 1);
  }

  public static void setAttendeeHistorySort(Context context, int sort) {
    PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("attendee_history_sort", sort).apply();
  }

  public static boolean getWarnEventInPast(Context context) {
    return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("warn_event_in_past", true);
  }

  /**
   * Writes the same key that getWarnEventInPast reads, where the default is true.
   */
  public static void setWarnEventInPAst(Context context, boolean warn) {
    PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("warn_event_in_past", warn).apply();
  }
}
