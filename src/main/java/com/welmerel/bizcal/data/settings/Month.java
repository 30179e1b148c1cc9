package com.welmerel.bizcal.data.settings;

import android.content.Context;
import android.preference.PreferenceManager;

public class Month {
  /**
   * Bar mode stays off until true is stored.
   */
  public static boolean getBarMode(Context context) {
    return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("month_bar_mode", false);
  }

  public static void setBarMode(Context context, boolean barMode) {
    PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("month_bar_mode", barMode).apply();
  }
}
