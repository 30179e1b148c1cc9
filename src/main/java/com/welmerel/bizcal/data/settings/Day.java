package com.welmerel.bizcal.data.settings;

import android.content.Context;
import android.preference.PreferenceManager;

public class Day {
  /**
   * Defaults to true, so the day slider shows until it is turned off.
   */
  public static boolean getShowDaySlider(Context context) {
    return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("show_dayslider_dayview", true);
  }

  public static void setShowDaySlider(Context context, boolean show) {
    PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("show_dayslider_dayview", show).apply();
  }
}
