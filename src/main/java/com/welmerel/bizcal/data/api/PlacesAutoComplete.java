/*
 * Builds Retrofit services for place autocomplete on one shared, disk-cached OkHttp client, and
 * picks a request language from the device locale. getService creates the OkHttp client on first
 * use and builds a new Retrofit service for the given base URL on each call. The nested classes
 * are the Gson shapes of two JSON responses, and WebAPIService declares one prediction request and
 * two suggestion requests that take a full URL.
 */
package com.welmerel.bizcal.data.api;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.Url;

public final class PlacesAutoComplete {

    /**
     * Lookup list for getLanguage; it is only checked with contains, so order does not matter.
     */
    private static final ArrayList<String> SUPPORTED_LANGUAGES = new ArrayList<>();

    static {
        //Supported autocomplete languages
        SUPPORTED_LANGUAGES.addAll(Arrays.asList(
                "ar", "eu", "bg", "bn", "ca", "cs", "da", "de", "el", "en", "en-rAU", "en-rGB", "es", "eu", "fa", "fi", "fil", "fr", "gl",
                "gu", "hi", "hr", "hu", "id", "it", "iw", "ja", "kn", "ko", "lt", "lv", "ml", "mr", "nl", "no", "pl", "pt", "pt-rBR",
                "pt-rPT", "ro", "ru", "sk", "sl", "sr", "sv", "tl", "ta", "te", "th", "tr", "uk", "vi", "zh-rCN", "zh-rTW", "zh"));
    }

    private static OkHttpClient sOkHttpClient = null;

    private PlacesAutoComplete() {
        // no instance
    }

    public static WebAPIService getService(Context context, String baseURL) {
        // The client is built on the first call only; later calls ignore the context and reuse the
        // same client and its 5 MiB cache.
        if (sOkHttpClient == null) {
            synchronized (PlacesAutoComplete.class) {
                File cacheDirectory = new File(context.getCacheDir(), "places_autocomplete");

                // 5 * 1024 * 1024 = 5,242,880 bytes, kept in its own subdirectory of the app's cache directory.
                int cacheSize = 5 * 1024 * 1024; // 5 MiB
                Cache cache = new Cache(cacheDirectory, cacheSize);

                OkHttpClient.Builder builder = new OkHttpClient.Builder();
                builder.cache(cache);

                sOkHttpClient = builder.build();
            }
        }

        // A Retrofit instance is built per call, so callers can target different base URLs while
        // sharing the HTTP client and cache.
        Retrofit.Builder builder = new Retrofit.Builder();
        builder.baseUrl(baseURL);
        builder.client(sOkHttpClient);
        builder.addConverterFactory(GsonConverterFactory.create());
        Retrofit retrofit = builder.build();

        return retrofit.create(WebAPIService.class);
    }

    /**
     * Returns the locale language if it is listed. Otherwise, if the part before a hyphen is
     * listed, it returns the full language; failing both, it returns "en". For example, "de" gives
     * "de" and an unlisted "xx" gives "en".
     */
    public static String getLanguage() {
        String language = Locale.getDefault().getLanguage();

        if (SUPPORTED_LANGUAGES.contains(language)) {
            // Rewrites an Android-style "-r" region marker, for example "pt-rBR" to "pt-BR".
            return Locale.getDefault().getLanguage().replace("-r", "-");

        } else {
            //Try 2 letter language instead of language-country combination
            int position = language.indexOf("-");
            if (position != -1) {
                language = language.substring(0, position);
                if (SUPPORTED_LANGUAGES.contains(language)) {
                    return Locale.getDefault().getLanguage().replace("-r", "-");
                }
            }
        }

        return "en";
    }

    // TomTom
    public static class AddressTom {
        public String freeformAddress;
    }

    public static class Poi {
        public String name;
    }

    /**
     * Gson fills each field from the JSON key of the same name; keys absent from the response
     * leave the field null.
     */
    public static class Results {
        public Poi poi;
        public String dist;
        public String type;
        public String score;
        public AddressTom address;
    }

    public static class AutocompleteResponse {
        public Results[] results;
    }

    // Google
    public static class Prediction {
        public String description;
        public List<String> types;
    }

    public static class AutocompleteResponseGoogle {
        public Prediction[] predictions;
    }

    public interface WebAPIService {

        /**
         * The path is resolved against the base URL passed to getService, and Retrofit URL-encodes
         * the input value.
         */
        @GET("autocomplete/json?key=YOUR_API_KEY")
        Call<AutocompleteResponseGoogle> getPredictions(
                @Query(value = "input", encoded = false) String query,
                @Query("location") String currentLocation,
                @Query("radius") String radius,
                @Query("language") String language);

        @GET
        Call<AutocompleteResponse> getSuggestions(
                @Url String urlFront,
                @Query("lat") String currentLat,
                @Query("lon") String currentLon,
                @Query("language") String language,
                @Query("limit") String limit,
                @Query("minFuzzyLevel") String minFuzzyLevel,
                @Query("maxFuzzyLevel") String maxFuzzyLevel,
                @Query("idxSet") String idxSet,
                @Query("countrySet") String countrySet);

        /**
         * Same request as above, but without a language parameter.
         */
        @GET
        Call<AutocompleteResponse> getSuggestions(
                @Url String urlFront,
                @Query("lat") String currentLat,
                @Query("lon") String currentLon,
                @Query("limit") String limit,
                @Query("minFuzzyLevel") String minFuzzyLevel,
                @Query("maxFuzzyLevel") String maxFuzzyLevel,
                @Query("idxSet") String idxSet,
                @Query("countrySet") String countrySet);
    }
}
