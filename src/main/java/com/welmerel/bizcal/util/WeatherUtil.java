package com.welmerel.bizcal.util;

import android.content.Context;
import android.text.TextUtils;

import com.welmerel.Weather;
import com.welmerel.WeatherResponse;
import com.welmerel.bizcal.data.api.WeatherService;
import com.welmerel.bizcal.data.settings.SettingsHelper;
import com.welmerel.bizcal.huawei.R;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.Calendar;
import java.util.Locale;

import retrofit2.Response;

/**
 * The weather location, the weather service's answer and its cache in the settings.
 */
public final class WeatherUtil {

    private WeatherUtil() {
    }

    /**
     * Stores the place and its coordinates ("lat,long") with the time of this try. True when the
     * coordinates differ from the stored ones, so the weather must be loaded anew.
     */
    public static boolean saveLocation(Context context, String name, String latLong) {
        boolean changed = !TextUtils.equals(latLong, SettingsHelper.Weather.getLastLocationLatLong(context));
        SettingsHelper.Weather.setLastLocationName(context, name);
        SettingsHelper.Weather.setLastLocationLatLong(context, latLong);
        SettingsHelper.Weather.setLastLocationTime(context, System.currentTimeMillis());
        return changed;
    }

    /**
     * Forgets the place; the time of this failed try is kept, so the next try waits as after a
     * found place.
     */
    public static void resetLocation(Context context) {
        SettingsHelper.Weather.setLastLocationName(context, "");
        SettingsHelper.Weather.setLastLocationLatLong(context, "");
        SettingsHelper.Weather.setLastLocationTime(context, System.currentTimeMillis());
    }

    public static WeatherResponse queryWeatherResponse(Context context, String latLong) {
        return getWeatherResponse(context, latLong);
    }

    /**
     * Asks the weather service for the coordinates; null without coordinates, on a network error
     * or an unsuccessful answer. Runs on a background thread.
     */
    public static WeatherResponse getWeatherResponse(Context context, String latLong) {
        if (context == null || TextUtils.isEmpty(latLong)) {
            return null;
        }
        try {
            Response<WeatherResponse> response = WeatherService.getWeatherService(context)
                    .getWeather(Locale.getDefault().toString(), latLong).execute();
            return response.isSuccessful() ? response.body() : null;
        } catch (Exception e) {
            LogUtil.logException(e);
            return null;
        }
    }

    public static Weather getLastCurrentWeather(Context context) {
        return fromJson(SettingsHelper.Weather.getLastCurrentWeather(context), Weather.class);
    }

    public static Weather[] getLastForecastWeather(Context context) {
        return fromJson(SettingsHelper.Weather.getLastForecastWeather(context), Weather[].class);
    }

    private static <T> T fromJson(String json, Class<T> type) {
        try {
            return new Gson().fromJson(json, type);
        } catch (JsonSyntaxException e) {
            LogUtil.logException(e);
            return null;
        }
    }

    /**
     * True when the weather was last loaded on an earlier day (or never).
     */
    public static boolean dayChangedSinceWeatherLoaded(Context context) {
        Calendar loaded = Calendar.getInstance();
        loaded.setTimeInMillis(SettingsHelper.Weather.getLastWeatherTime(context));
        Calendar now = Calendar.getInstance();
        return loaded.get(Calendar.YEAR) != now.get(Calendar.YEAR)
                || loaded.get(Calendar.DAY_OF_YEAR) != now.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * The icon of a condition. A day's forecast (daily) always takes the day form of the icon; the
     * current conditions show the night form at night. An unknown condition shows clouds.
     */
    public static int getWeatherResource(String condition, boolean daily) {
        if (condition == null) {
            return R.drawable.ill_weather_cloudy;
        }
        switch (condition) {
            case "clear-day":
                return R.drawable.ill_weather_clear_day;
            case "clear-night":
                return daily ? R.drawable.ill_weather_clear_day : R.drawable.ill_weather_clear_night;
            case "partly-cloudy-day":
                return R.drawable.ill_weather_partly_cloudy_day;
            case "partly-cloudy-night":
                return daily ? R.drawable.ill_weather_partly_cloudy_day : R.drawable.ill_weather_partly_cloudy_night;
            case "rain":
                return R.drawable.ill_weather_rain;
            case "sleet":
                return R.drawable.ill_weather_sleet;
            case "snow":
                return R.drawable.ill_weather_snow;
            case "wind":
                return R.drawable.ill_weather_wind;
            case "fog":
                return R.drawable.ill_weather_fog;
            default:
                return R.drawable.ill_weather_cloudy;
        }
    }
}
