/*
 * Gson-filled school holidays section: a forced update time and the country codes with school
 * holidays, both stored by the download service.
 */
package com.welmerel.bizcal.config;

import com.google.gson.annotations.SerializedName;

class SchoolHolidays {

    @SerializedName("forced_update_time") private long forcedUpdateTime;

    @SerializedName("countries_with_school_holidays") private String[] countriesWithSchoolHolidays;

    long getForcedUpdateTime() {
        return forcedUpdateTime;
    }

    String[] getCountriesWithSchoolHolidays() {
        return countriesWithSchoolHolidays;
    }
}
