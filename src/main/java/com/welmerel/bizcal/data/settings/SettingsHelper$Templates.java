package com.welmerel.bizcal.data.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Default template ids and hint flags, each under its own independent key.
 */
public class SettingsHelper$Templates {

    public static final String DEF_DEFAULT_EVENT_TEMPLATE_ID = null;
    public static final String DEF_DEFAULT_TASK_TEMPLATE_ID = null;

    /**
     * Returns null when no default template is chosen. Storing null removes the key, so clearing
     * the default also returns null.
     */
    public static String getDefaultEventTemplateID(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getString("default_event_template_id", DEF_DEFAULT_EVENT_TEMPLATE_ID);
    }

    public static void setDefaultEventTemplateID(Context context, String id) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        prefs.edit().putString("default_event_template_id", id).apply();
    }

    /**
     * Same rules as the event template id, under a separate key.
     */
    public static String getDefaultTaskTemplateID(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getString("default_task_template_id", DEF_DEFAULT_TASK_TEMPLATE_ID);
    }

    public static void setDefaultTaskTemplateID(Context context, String id) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        prefs.edit().putString("default_task_template_id", id).apply();
    }

    /**
     * All three hint flags default to true. Each hint stays on until its setter stores false.
     */
    public static boolean getShowTemplateHint(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getBoolean("show_template_hint", true);
    }

    public static void setShowTemplateHint(Context context, boolean show) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        prefs.edit().putBoolean("show_template_hint", show).apply();
    }

    public static boolean getShowTemplateAssistantHint(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getBoolean("show_template_assistant_hint", true);
    }

    public static void setShowTemplateAssistantHint(Context context, boolean show) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        prefs.edit().putBoolean("show_template_assistant_hint", show).apply();
    }

    public static boolean getShowTemplateSelectionHint(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getBoolean("show_template_selection_hint", true);
    }

    public static void setShowTemplateSelectionHint(Context context, boolean show) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        prefs.edit().putBoolean("show_template_selection_hint", show).apply();
    }
}
