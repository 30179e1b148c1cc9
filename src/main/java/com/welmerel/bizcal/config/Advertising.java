/*
 * Holds the advertising section of the remote configuration, filled by Gson from the JSON keys
 * named in the annotations and read only through getters. The download service copies each value
 * into settings. The enable flag goes in directly. The Yandex country list becomes a yes/no match
 * against the user's country, and the fullscreen percentage becomes a threshold for a per-device
 * random number. Every other int is copied unchanged. A key absent from the JSON leaves its field
 * at false, 0 or null.
 */
package com.welmerel.bizcal.config;

import com.google.gson.annotations.SerializedName;

class Advertising {

    @SerializedName("enable_ads") private boolean enableAds;

    /**
     * Entries are compared exactly with the lowercased user country, so only lowercase codes can
     * match; a null or empty array means no country matches.
     */
    @SerializedName("countries_to_use_yandex") private String[] countriesToUseYandex;

    @SerializedName("bc2_pro_ads_in_percent") private int bc2ProAdsInPercent;

    /**
     * Stored as-is as the fullscreen banner hours setting, with no range check before storing.
     */
    @SerializedName("show_fullscreen_banner_ads_every_x_hours") private int showFullscreenBannerEveryXHours;

    /**
     * Acts as a limit from 0 to 100 against the device's stored number, which runs from 1 to 100:
     * 0 gives no device fullscreen ads and 100 gives them to every device.
     */
    @SerializedName("show_fullscreen_banner_ads_in_percent") private int fullscreenAdsInPercent;

    @SerializedName("show_in_year_view") private int showInYearView;
    
    @SerializedName("show_in_month_view") private int showInMonthView;

    @SerializedName("show_in_week_and_day_view") private int showInWeekAndDayView;

    @SerializedName("show_native_in_day_view") private int showNativeInDayView;

    @SerializedName("show_in_agenda_view") private int showInAgendaView;

    @SerializedName("show_in_task_view") private int showInTaskView;

    @SerializedName("show_in_birthday_view") private int showInBirthdayView;

    @SerializedName("show_in_invite_view") private int showInInviteView;

    @SerializedName("show_in_manage_fragment") private int showInManageFragment;

    @SerializedName("show_in_detail_view") private int showInDetailView;

    @SerializedName("show_native_in_detail_view") private int showNativeInDetailView;

    @SerializedName("show_in_edit_activity") private int showInEditActivity;

    @SerializedName("show_always_on_tablets") private int showAlwaysOnTablets;

    boolean isEnableAds() {
        return enableAds;
    }

    String[] getCountriesToUseYandex() {
        return countriesToUseYandex;
    }

    int getBc2ProAdsInPercent() {
        return bc2ProAdsInPercent;
    }

    public int getFullscreenAdsInPercent() {
        return fullscreenAdsInPercent;
    }

    public int getShowFullscreenBannerEveryXHours() {
        return showFullscreenBannerEveryXHours;
    }

    int getShowInYearView() {
        return showInYearView;
    }
    
    int getShowInMonthView() {
        return showInMonthView;
    }

    int getShowInWeekAndDayView() {
        return showInWeekAndDayView;
    }

    int getShowNativeInDayView() {
        return showNativeInDayView;
    }

    int getShowInAgendaView() {
        return showInAgendaView;
    }

    int getShowInTaskView() {
        return showInTaskView;
    }

    int getShowInBirthdayView() {
        return showInBirthdayView;
    }

    int getShowInInviteView() {
        return showInInviteView;
    }

    int getShowInManageFragment() {
        return showInManageFragment;
    }

    int getShowInDetailView() {
        return showInDetailView;
    }

    int getShowNativeInDetailView() {
        return showNativeInDetailView;
    }

    int getShowInEditActivity() {
        return showInEditActivity;
    }

    int getShowAlwaysOnTablets() {
        return showAlwaysOnTablets;
    }

}
