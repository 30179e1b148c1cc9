package com.welmerel.bizcal.data.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Reminder and notification state in the default preferences.
 */
public class SettingsHelper$Reminder {

    public static long getLastTimeSnoozedAlertsCleared(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getLong("snoozed_alerts_cleared", 0);
    }

    public static void setLastTimeSnoozedAlertsCleared(Context context, long value) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        prefs.edit().putLong("snoozed_alerts_cleared", value).apply();
    }

    public static int getLastOpenedSnoozeTab(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getInt("last_snooze_tab", 0);
    }

    public static void setLastOpenedSnoozeTab(Context context, int tabPos) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        prefs.edit().putInt("last_snooze_tab", tabPos).apply();
    }

    /**
     * Context comes last here and in setLastNotificationMode, unlike the other setters.
     */
    public static void setLastAlertsHashCode(int hashCode, Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        prefs.edit().putInt("last_alerts_hashcode", hashCode).apply();
    }

    /**
     * Returns -1 when nothing is stored. A stored hash of -1 reads the same.
     */
    public static int getLastAlertsHashCode(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getInt("last_alerts_hashcode", -1);
    }

    public static void setLastNotificationMode(int mode, Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        prefs.edit().putInt("last_notification_mode", mode).apply();
    }

    public static int getLastNotificationMode(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getInt("last_notification_mode", -1);
    }

    public static void setOngoingNotificationChannelId(String id, Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        prefs.edit().putString("ongoing_notification_channel_id", id).apply();
    }

    /**
     * Never returns null. Storing null removes the key, so the default channel id comes back.
     */
    public static String getOngoingNotificationChannelId(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getString("ongoing_notification_channel_id", "channel_ongoing_reminders");
    }
}
