/*
 * Builds a Retrofit client for a weather endpoint whose replies Gson decodes into WeatherResponse.
 * getWeatherService creates one shared OkHttpClient with a 5 MB disk cache on first use. It then
 * builds a new Retrofit on each call, reading the base URL from a JVM system property.
 */
package com.welmerel.bizcal.data.api;

import android.content.Context;

import com.welmerel.WeatherResponse;

import java.io.File;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Query;

public abstract class WeatherService {

    private static OkHttpClient sOkHttpClient;

    public static ApiServiceWeather getWeatherService(Context context) {
        if (sOkHttpClient == null) {
            //5 MB
            File cacheDir = new File(context.getCacheDir(), "weather");
            Cache cache = new Cache(cacheDir, 5L * (1024 * 1024));

            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            builder.cache(cache);

            sOkHttpClient = builder.build();
        }

        Retrofit.Builder builder = new Retrofit.Builder();
        // The setting weather.url (a system property) may name another server.
        builder.baseUrl(System.getProperty("weather.url", "https://weather-api.example"));
        builder.client(sOkHttpClient);
        builder.addConverterFactory(GsonConverterFactory.create());

        Retrofit retrofit = builder.build();

        return retrofit.create(ApiServiceWeather.class);
    }

    public interface ApiServiceWeather {
        /**
         * The relative path "weather" is resolved against the base URL. The first argument is sent
         * as the Authorization header and the second as the location query parameter.
         */
        @GET("weather")
        Call<WeatherResponse> getWeather(@Header("Authorization") String locale, @Query("location") String locationString);
    }
}
