package com.welmerel.bizcal.data.settings;

import android.content.Context;
import android.preference.PreferenceManager;

import com.welmerel.bizcal.huawei.R;

import java.util.Collections;
import java.util.Set;
import java.util.TreeSet;

public class Detail {

  public static final Set<String> DEF_SHORT_ANSWERS = null;

  /**
   * If the key was never written, the resource defaults are stored and returned, and later calls
   * read that stored set. A stored empty set is not null, so the defaults never come back after
   * every answer has been removed.
   */
  public static TreeSet<String> getShortAnswers(Context context) {
    Set<String> answers = PreferenceManager.getDefaultSharedPreferences(context).getStringSet("short_answers", DEF_SHORT_ANSWERS);
    if (answers != null) {
      // Copying into a TreeSet gives callers a sorted set they can change without touching the
      // stored one.
      return new TreeSet<>(answers);
    } else {
      String[] initialAnswers = context.getResources().getStringArray(R.array.email_answers_default);
      TreeSet<String> result = new TreeSet<>();
      // Duplicate strings in the resource array collapse into one entry.
      Collections.addAll(result, initialAnswers);
      setShortAnswers(context, result);
      return result;
    }
  }

  public static void setShortAnswers(Context context, Set<String> answers) {
    PreferenceManager.getDefaultSharedPreferences(context).edit().putStringSet("short_answers", answers).apply();
  }

  public static boolean getShareDialogShorten(Context context) {
    return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("sharedialog_shorten", false);
  }

  public static void setShareDialogShorten(Context context, boolean shorten) {
    PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("sharedialog_shorten", shorten).apply();
  }

  public static boolean getShareDialogAddFile(Context context) {
    return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("sharedialog_add_calendar_file", true);
  }

  public static void setShareDialogAddFile(Context context, boolean addFile) {
    PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("sharedialog_add_calendar_file", addFile).apply();
  }

  public static int getTransferToCalendarMode(Context context) {
    return PreferenceManager.getDefaultSharedPreferences(context).getInt("transer_to_calendar_mode", 0);
  }

  public static void setTransferToCalendarMode(Context context, int mode) {
    PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("transer_to_calendar_mode", mode).apply();
  }
}
