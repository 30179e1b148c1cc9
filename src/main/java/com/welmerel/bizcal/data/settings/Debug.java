package com.welmerel.bizcal.data.settings;

import android.content.Context;
import android.preference.PreferenceManager;

public class Debug {
  public static boolean getScreenshotMode(Context context) {
    // The stored value is not read in this build; screenshot mode is always off.
    PreferenceManager.getDefaultSharedPreferences(context);
    return false;
  }

  /**
   * The flag is still saved under its key, but getScreenshotMode returns false whatever is stored.
   */
  public static void setScreenshotMode(Context context, boolean screenshotMode) {
    PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("debug_screenshot_mode", screenshotMode).apply();
  }
}
