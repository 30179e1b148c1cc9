package com.welmerel.bizcal.config;

import com.google.gson.annotations.SerializedName;

/**
 * A store's sale section ("playstore_bc2_sale", "samsung_bc2_sale"): the offer's first and last
 * day, its price in percent and for how many days it is shown. Missing keys read as 0.
 */
class Sale {

    @SerializedName("start_year") private int startYear;

    @SerializedName("start_month") private int startMonth;

    @SerializedName("start_day") private int startDay;

    @SerializedName("end_year") private int endYear;

    @SerializedName("end_month") private int endMonth;

    @SerializedName("end_day") private int endDay;

    @SerializedName("price_percent") private int pricePercent;

    @SerializedName("days_shown") private int daysShown;

    int getStartYear() {
        return startYear;
    }

    int getStartMonth() {
        return startMonth;
    }

    int getStartDay() {
        return startDay;
    }

    int getEndYear() {
        return endYear;
    }

    int getEndMonth() {
        return endMonth;
    }

    int getEndDay() {
        return endDay;
    }

    int getPricePercent() {
        return pricePercent;
    }

    int getDaysShown() {
        return daysShown;
    }
}
