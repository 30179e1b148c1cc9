package com.welmerel.bizcal.data.settings;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Birthday calendar flags and defaults, kept in the default SharedPreferences.
 */
public class Birthday {

  public static boolean isBirthdayCalendarCreated(Context context) {
    return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("birthday_cal_created", false);
  }

  public static void setBirthdayCalendarCreated(Context context, boolean created) {
    PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("birthday_cal_created", created).apply();
  }

  public static void setBirthdaysFromBC1Imported(Context context, boolean imported) {
    PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("birthdays_bc1_imported", imported).apply();
  }

  /**
   * 1980 is returned when no year is stored. The setter uses the same fallback, so the two
   * constants must change together.
   */
  public static int getBirthdayDefaultYear(Context context) {
    final String BIRTHDAY_DEFAULT_YEAR = "birthday_default_year";
    final int DEF_BIRTHDAY_DEFAULT_YEAR = 1980;
    return PreferenceManager.getDefaultSharedPreferences(context).getInt(BIRTHDAY_DEFAULT_YEAR, DEF_BIRTHDAY_DEFAULT_YEAR);
  }

  public static void setBirthdayDefaultYear(Context context, int year) {
    final String BIRTHDAY_DEFAULT_YEAR = "birthday_default_year";
    final int DEF_BIRTHDAY_DEFAULT_YEAR = 1980;
    // Both bounds are exclusive. 1801 through 2099 are kept, while 1800, 2100 or 0 are stored as
    // 1980.
    if (year <= 1800 || year >= 2100) {
      year = DEF_BIRTHDAY_DEFAULT_YEAR;
    }

    PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(BIRTHDAY_DEFAULT_YEAR, year).apply();
  }

  public static int getBirthdaySortOrder(Context context) {
    return PreferenceManager.getDefaultSharedPreferences(context).getInt("birthday_sort_order", 1);
  }

  public static void setBirthdaySortOrder(Context context, int order) {
    PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("birthday_sort_order", order).apply();
  }

  /**
   * 0 means no birthday sync has been recorded.
   */
  public static long getBirthdaysLastSyncTimestamp(Context context) {
    return PreferenceManager.getDefaultSharedPreferences(context).getLong("birthdays_last_sync_timestamp", 0);
  }

  public static void setBirthdaysLastSyncTimestamp(Context context, long timestamp) {
    PreferenceManager.getDefaultSharedPreferences(context).edit().putLong("birthdays_last_sync_timestamp", timestamp).apply();
  }

  public static boolean getBirthdaySyncWasRunning(Context context) {
    return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("birthday_sync_was_running_after_contact_permission_granted", false);
  }

  public static void setBirthdaySyncWasRunning(Context context, boolean running) {
    PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("birthday_sync_was_running_after_contact_permission_granted", running).apply();
  }
}
