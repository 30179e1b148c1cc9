package com.welmerel.bizcal.data.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Task list and quick-add preferences. The String defaults are null, so the id and account getters
 * return null until a value is set. Passing null to a setter removes the key and brings that null
 * back.
 */
public class SettingsHelper$Tasks {

    public static final String DEF_TASKS_QUICKADD_TASKLIST_ID = null;
    public static final String DEF_TASKS_QUICKADD_LAST_CHOSEN_ACCOUNT = null;

    /**
     * Completed tasks are shown by default, while the quick-add bar below is visible by default.
     */
    public static boolean getTasksCompletedHideStatus(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getBoolean("hide_completed_tasks", false);
    }

    public static void setTasksCompletedHideStatus(Context context, boolean hide) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        prefs.edit().putBoolean("hide_completed_tasks", hide).apply();
    }

    public static boolean getTasksShowQuickAddBar(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getBoolean("show_quickadd_bar", true);
    }

    public static void setTasksShowQuickAddBar(Context context, boolean show) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        prefs.edit().putBoolean("show_quickadd_bar", show).apply();
    }

    public static String getQuickaddTasklistId(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getString("quickadd_tasklist_id", DEF_TASKS_QUICKADD_TASKLIST_ID);
    }

    public static void setQuickaddTasklistId(Context context, String id) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        prefs.edit().putString("quickadd_tasklist_id", id).apply();
    }

    /**
     * Returns 0 when unset, which cannot be told apart from a stored 0.
     */
    public static long getQuickaddDueDate(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getLong("quickadd_duedate", 0);
    }

    public static void setQuickaddDueDate(Context context, long time) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        prefs.edit().putLong("quickadd_duedate", time).apply();
    }

    /**
     * Despite the key name, the value is the "shown" flag written by setQuickaddHintShown. It is
     * false until set.
     */
    public static boolean getQuickaddHintShown(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getBoolean("show_hint_for_quickadd_bar", false);
    }

    public static void setQuickaddHintShown(Context context, boolean shown) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        prefs.edit().putBoolean("show_hint_for_quickadd_bar", shown).apply();
    }

    public static String getTasksQuickaddLastChosenAccount(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getString("quick_add_task_last_chosen_account", DEF_TASKS_QUICKADD_LAST_CHOSEN_ACCOUNT);
    }

    public static void setTasksQuickaddLastChosenAccount(Context context, String accountName) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        prefs.edit().putString("quick_add_task_last_chosen_account", accountName).apply();
    }

    /**
     * Returns 0 when unset. Any int is stored without checking it against known sort orders.
     */
    public static int getSortOrderLastUsed(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getInt("last_used_tasks_sort_order", 0);
    }

    public static void setSortOrderLastUsed(Context context, int value) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        prefs.edit().putInt("last_used_tasks_sort_order", value).apply();
    }
}
