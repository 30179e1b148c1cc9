/*
 * Gson-filled tools section with one flag, which the download service stores for every user.
 */
package com.welmerel.bizcal.config;

import com.google.gson.annotations.SerializedName;

class Tools {

    @SerializedName("enable_flurry_analytics") private boolean enableFlurryAnalytics;

    boolean isEnableFlurryAnalytics() {
        return enableFlurryAnalytics;
    }
}
