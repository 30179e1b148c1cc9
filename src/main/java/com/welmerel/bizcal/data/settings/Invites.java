package com.welmerel.bizcal.data.settings;

import android.content.Context;
import android.preference.PreferenceManager;

public class Invites {
  /**
   * 0 is the filter used until one has been stored.
   */
  public static int getInvitesFilterSelected(Context context) {
    return PreferenceManager.getDefaultSharedPreferences(context).getInt("invites_filter_selected", 0);
  }

  public static void setInvitesFilterSelected(Context context, int mode) {
    PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("invites_filter_selected", mode).apply();
  }
}
