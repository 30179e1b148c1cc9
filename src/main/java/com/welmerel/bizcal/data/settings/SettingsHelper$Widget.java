package com.welmerel.bizcal.data.settings;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.welmerel.bizcal.appwidgets.WidgetProperties;
import com.welmerel.bizcal.appwidgets.WidgetType;
import com.welmerel.bizcal.util.Util;
import com.google.gson.Gson;

import java.util.Calendar;
import java.util.Map;

/**
 * Per-widget settings kept in the default shared preferences, each under a fixed key prefix
 * followed by the widget id.
 */
public class SettingsHelper$Widget {

    public static final String DEF_WIDGET = null;
    private static final String KEY_WIDGET = "appwidget_preferences_by_id_";
    private static final String KEY_WIDGET_LIST_REFRESH = "appwidget_full_listview_refresh_by_id_";
    private static final String KEY_WIDGET_SHOW_LOADING_VERSION = "appwidget_show_loading_version_by_id_";
    private static final String KEY_WIDGET_TIME = "appwidget_calendartime_by_id_";

    public static WidgetProperties getWidgetPreferences(Context context, int widgetId) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        Gson gson = Util.getGson();
        // With no stored entry the default is null, and Gson returns null for null input, so
        // callers get null for an unknown widget id.
        return gson.fromJson(prefs.getString(KEY_WIDGET + widgetId, DEF_WIDGET), WidgetProperties.class);
    }

    public static void setWidgetPreferences(Context context, int widgetId, WidgetProperties properties) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        Gson gson = Util.getGson();
        editor.putString(KEY_WIDGET + widgetId, gson.toJson(properties));
        editor.apply();
    }

    @SuppressLint("ApplySharedPref")
    public static void removeWidgetPreferences(Context context, int widgetId) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove(KEY_WIDGET + widgetId);
        editor.commit();
    }

    @SuppressLint("ApplySharedPref")
    public static void setWidgetFullListRefresh(Context context, int widgetId, boolean refresh) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        prefs.edit().putBoolean(getKey(KEY_WIDGET_LIST_REFRESH, widgetId), refresh).commit();
    }

    @SuppressLint("ApplySharedPref")
    public static boolean getWidgetFullListRefreshAndSetBackToDefault(Context context, int widgetId) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String key = getKey(KEY_WIDGET_LIST_REFRESH, widgetId);
        boolean refresh = prefs.getBoolean(key, false);
        prefs.edit().remove(key).commit();

        return refresh;
    }

    @SuppressLint("ApplySharedPref")
    public static void removeWidgetFullListRefresh(Context context, int widgetId) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove(getKey(KEY_WIDGET_LIST_REFRESH, widgetId));
        editor.commit();
    }

    private static String getKey(String key, int widgetId) {
        return key + widgetId;
    }

    @SuppressLint("ApplySharedPref")
    public static void setWidgetShowLoadingVersion(Context context, int widgetId, boolean show) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        prefs.edit().putBoolean(getKey(KEY_WIDGET_SHOW_LOADING_VERSION, widgetId), show).commit();
    }

    @SuppressLint("ApplySharedPref")
    public static boolean getWidgetShowLoadingVersionAndSetBackToDefault(Context context, int widgetId) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String key = getKey(KEY_WIDGET_SHOW_LOADING_VERSION, widgetId);
        boolean refresh = prefs.getBoolean(key, false);
        prefs.edit().remove(key).commit();

        return refresh;
    }

    @SuppressLint("ApplySharedPref")
    public static void removeWidgetShowLoadingVersion(Context context, int widgetId) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove(getKey(KEY_WIDGET_SHOW_LOADING_VERSION, widgetId));
        editor.commit();
    }

    /**
     * Returns {updateTime, calendarChangeTime} in the order setWidgetCalendarTime writes them. A
     * missing entry, or one that does not split into exactly two parts, yields {0, -666999666}. A
     * part that is not a number makes Long.parseLong throw NumberFormatException.
     */
    public static long[] getWidgetCalendarTime(Context context, int widgetId) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String logRaw = prefs.getString(KEY_WIDGET_TIME + widgetId, null);

        final long[] result;
        if (logRaw != null) {
            String[] splitLog = logRaw.split("::");
            if (splitLog.length == 2) {
                result = new long[2];
                result[0] = Long.parseLong(splitLog[0]);
                result[1] = Long.parseLong(splitLog[1]);
            } else {
                result = new long[] {0, -666999666};
            }
        } else {
            result = new long[] {0, -666999666};
        }

        return result;
    }

    /**
     * Stores the specified calendar time together with the current time as the 'update time'.
     *
     * @param context context used to access the preferences
     * @param widgetId identifier of the widget for which the calendar time is stored
     * @param calendarChangeTime calendar time value to store for the widget
     */
    public static void setWidgetCalendarTime(Context context, int widgetId, long calendarChangeTime) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        long updateTime = Calendar.getInstance().getTimeInMillis();
        // Stored as "<updateTime>::<calendarChangeTime>", e.g. "1000::42" reads back as {1000,
        // 42}.
        prefs.edit().putString(KEY_WIDGET_TIME + widgetId, updateTime + "::" + calendarChangeTime).apply();
    }

    /**
     * Removes the stored calendar time of the widget.
     */
    public static boolean  removeWidgetCalendarTime(Context context, int widgetId) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Returns the commit result, which is true only if the removal was written.
        return prefs.edit().remove(KEY_WIDGET_TIME+ widgetId).commit();
    }

    /**
     * Removes the properties entry of every widget of the given type whose id is not in
     * appWidgetIds, and returns how many were removed. The list-refresh, loading-version and
     * calendar-time entries of those ids are left in place.
     */
    public static int removeDeadWidgetPreferences(Context context, int[] appWidgetIds, WidgetType widgetType) {
        int removedWidgetsCount = 0;

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

        Map<String, ?> allEntries = prefs.getAll();
        for (String key : allEntries.keySet()) {
            // The other per-widget prefixes do not start with KEY_WIDGET, so only properties
            // entries reach the id parsing.
            if (key.startsWith(KEY_WIDGET)) {
                // e.g. "appwidget_preferences_by_id_42" gives widget id 42.
                int widgetId = Integer.parseInt(key.replace(KEY_WIDGET, ""));
                WidgetProperties widgetProperties = getWidgetPreferences(context, widgetId);
                if (widgetProperties.getWidgetType() == widgetType) {
                    // a widget is dead if its id is not among the existing widget ids
                    boolean isDeadWidget = true;
                    for (int appWidgetId : appWidgetIds) {
                        if (appWidgetId == widgetId) {
                            isDeadWidget = false;
                            break;
                        }
                    }

                    if (isDeadWidget) {
                        prefs.edit().remove(key).apply();
                        removedWidgetsCount++;
                    }
                }
            }
        }

        return removedWidgetsCount;
    }
}
