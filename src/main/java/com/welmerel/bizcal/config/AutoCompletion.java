package com.welmerel.bizcal.config;

import com.google.gson.annotations.SerializedName;

/**
 * "autocompletion" section: who uses Google's place autocompletion and how the location field
 * calls it.
 */
class AutoCompletion {

    @SerializedName("google_autocomplete_api_percentage") private int googleAutocompleteApiPercentage;

    /**
     * Null when the key is absent; entries are matched against the lowercased user country.
     */
    @SerializedName("countries_with_google_autocomplete_api") private String[] countriesWithGoogleAutocompleteApi;

    @SerializedName("location_autocomplete_calls_mode") private int locationAutocompleteCallsMode;

    @SerializedName("max_input_length_for_api_call") private int maxInputLengthForApiCall;

    int getGoogleAutocompleteApiPercentage() {
        return googleAutocompleteApiPercentage;
    }

    String[] getCountriesWithGoogleAutocompleteApi() {
        return countriesWithGoogleAutocompleteApi;
    }

    int getLocationAutocompleteCallsMode() {
        return locationAutocompleteCallsMode;
    }

    int getMaxInputLengthForApiCall() {
        return maxInputLengthForApiCall;
    }
}
