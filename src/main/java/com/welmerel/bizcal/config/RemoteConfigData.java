/*
 * Top-level shape of the downloaded remote configuration JSON, deserialized by Gson through the
 * service's Retrofit converter. Each section is its own object; a section absent from the JSON
 * comes back null from its getter, and the service then skips storing it.
 */
package com.welmerel.bizcal.config;

import com.google.gson.annotations.SerializedName;

class RemoteConfigData {

    @SerializedName("playstore_bc2_sale") private Sale playstoreBC2Sale;

    @SerializedName("samsung_bc2_sale") private Sale samsungBC2Sale;

    @SerializedName("playstore_google_advertising") private Advertising mAdvertising;

    @SerializedName("autocompletion") private AutoCompletion autoCompletion;

    @SerializedName("tools") private Tools tools;

    @SerializedName("pro_fragment") private ProFragment proFragment;

    @SerializedName("school_holidays") private SchoolHolidays schoolHolidays;

    Sale getPlaystoreBC2Sale() {
        return playstoreBC2Sale;
    }

    Sale getSamsungBC2Sale() {
        return samsungBC2Sale;
    }

    Advertising getAdvertising() {
        return mAdvertising;
    }

    AutoCompletion getAutoCompletion() {
        return autoCompletion;
    }

    Tools getTools() {
        return tools;
    }

    ProFragment getProFragment() {
        return proFragment;
    }

    SchoolHolidays getSchoolHolidays() {
        return schoolHolidays;
    }

}
