package com.welmerel.bizcal.data.settings;

import android.content.Context;
import android.preference.PreferenceManager;

public class SettingsHelper$Weather {
    /**
     * Returns an empty string, not null, when no name has been stored.
     */
    public static String getLastLocationName(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString("last_location_name", "");
    }

    /**
     * Each setter writes with apply(), which commits asynchronously. Name, coordinates and time
     * written in sequence are separate writes, not one atomic update.
     */
    public static void setLastLocationName(Context context, String locationName) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("last_location_name", locationName).apply();
    }

    /**
     * Coordinates are kept as a single string. Returns an empty string when none were saved.
     */
    public static String getLastLocationLatLong(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString("last_location_latlong", "");
    }

    public static void setLastLocationLatLong(Context context, String locationLatLong) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("last_location_latlong", locationLatLong).apply();
    }

    // Location time is not set automatically by setters
    public static long getLastLocationTime(Context context) {
        // Returns 0 when no location time has been stored.
        return PreferenceManager.getDefaultSharedPreferences(context).getLong("last_location_time", 0L);
    }

    // Location time is not set automatically by setters
    public static void setLastLocationTime(Context context, long locationTime) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putLong("last_location_time", locationTime).apply();
    }

    public static String getLastCurrentWeather(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString("last_current_weather", "");
    }

    public static void setLastCurrentWeather(Context context, String currentWeather) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("last_current_weather", currentWeather).apply();
    }

    /**
     * The forecast is stored under the key last_weather. Renaming the key would orphan any
     * forecast already saved.
     */
    public static String getLastForecastWeather(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString("last_weather", "");
    }

    public static void setLastForecastWeather(Context context, String forecastWeather) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("last_weather", forecastWeather).apply();
    }

    /**
     * Returns 0 until a time is stored. setLastForecastWeather does not update it.
     */
    public static long getLastWeatherTime(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getLong("last_weather_time", 0L);
    }

    public static void setLastWeatherTime(Context context, long forecastWeatherTime) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putLong("last_weather_time", forecastWeatherTime).apply();
    }

    public static boolean getWeatherFailedLocation(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("last_weather_failed_reason_location", false);
    }

    public static void setWeatherFailedLocation(Context context, boolean locationFail) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("last_weather_failed_reason_location", locationFail).apply();
    }

    /**
     * Returns 0 when no julian day has been stored.
     */
    public static int getShowDummyWeatherJulianDay(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt("show_dummy_weather", 0);
    }

    public static void setShowDummyWeatherJulianDay(Context context, int julianDay) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("show_dummy_weather", julianDay).apply();
    }

    /**
     * True as soon as the key exists, whatever its value. This class never writes
     * day_weather_location.
     */
    public static boolean hasWeatherLocationSettingBeenUsed(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).contains("day_weather_location");
    }
}
