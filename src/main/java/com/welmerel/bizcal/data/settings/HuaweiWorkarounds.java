package com.welmerel.bizcal.data.settings;

import android.annotation.SuppressLint;
import android.content.Context;
import android.preference.PreferenceManager;

public class HuaweiWorkarounds {
  /**
   * 0 means no scheduling time has been recorded.
   */
  public static long getLastTimeHuaweiUpdateServiceScheduled(Context context) {
    return PreferenceManager.getDefaultSharedPreferences(context).getLong("huawei_update_service_scheduled", 0);
  }

  /**
   * commit() blocks until the value is written, and its boolean result is ignored. The lint
   * suppression covers the use of commit().
   */
  @SuppressLint("ApplySharedPref")
  public static void setLastTimeHuaweiUpdateServiceScheduled(Context context, long time) {
    // Written synchronously with commit() instead of apply().
    PreferenceManager.getDefaultSharedPreferences(context).edit().putLong("huawei_update_service_scheduled", time).commit();
  }

}
