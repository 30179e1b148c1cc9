package com.welmerel.bizcal.data.settings;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.welmerel.bizcal.util.LocaleUtil;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * These are static accessors over the app's default SharedPreferences. Each getter returns its
 * hard-coded default when the key was never written. Each setter except
 * setLastTimeInterstitialAdRequested uses apply(). The key strings are what is persisted, so
 * changing the spelling of one, even an odd one, stops the stored value from being read. A key
 * must also always be read and written with the same type, because reading it with another type's
 * getter throws ClassCastException.
 */
public class SettingsHelper$Setup {

    /**
     * With a null default, getUserId returns null until setUserId has stored a value. Callers must
     * handle null.
     */
    public static final String DEF_USER_ID = null;


    public static String getUserId(final Context context) {
        // This returns null when no id is stored. Storing null through setUserId gives the same
        // result.
        return PreferenceManager.getDefaultSharedPreferences(context).getString("user_id", DEF_USER_ID);
    }

    public static void setUserId(final Context context, final String userId) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("user_id", userId).apply();
    }


    public static int getOnboardingPosition(Context context) {
        // A value of 0 is the starting position when no onboarding progress is stored.
        return PreferenceManager.getDefaultSharedPreferences(context).getInt("onboarding", 0);
    }

    public static void setOnboardingPosition(Context context, int position) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("onboarding", position).apply();
    }


    public static int getVersion(final Context context) {
        // The default is 200 when no version has been stored, not 0. Code that compares versions
        // sees 200 on a fresh install.
        return PreferenceManager.getDefaultSharedPreferences(context).getInt("main-version", 200);
    }

    public static void setVersion(final Context context, final int version) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("main-version", version).apply();
    }



    public static boolean getEditScreenAnimateDrawer(final Context context) {
        // The default is true, so the drawer animates until this is set to false.
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("animate_drawer", true);
    }

    public static void setEditScreenAnimateDrawer(final Context context, final boolean value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("animate_drawer", value).apply();
    }




    public static boolean getEditScreenHintShown(final Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("edit_event_hint_shown", false);
    }

    public static void setEditScreenHintShown(final Context context, final boolean value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("edit_event_hint_shown", value).apply();
    }



    /**
     * Nothing is written when the locale lookup returns a negative value. Otherwise the stored
     * week start day is set by the call below.
     */
    public static void setWeekStartDayAccordingToLocalHabits(Activity activity, boolean showUS) {
        int weekStartDay = LocaleUtil.getCountriesWeekStartDay(activity, showUS);
        if (weekStartDay >= 0) {
            Settings.Time.setWeekStartDay(activity, 1);
        }
    }



    public static boolean getFillHistory(final Context context) {
        // The default is true until this is explicitly set to false.
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("fill_history", true);
    }

    public static void setFillHistory(final Context context, final boolean value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("fill_history", value).apply();
    }



    public static String getLocationFromEventsLatlong(Context context) {
        // This returns an empty string, never null, when nothing is stored, so callers test for
        // emptiness instead of null.
        return PreferenceManager.getDefaultSharedPreferences(context).getString("location_from_events_latlong", "");
    }

    public static void setLocationFromEventsLatlong(Context context, String latlong) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("location_from_events_latlong", latlong).apply();
    }

    public static long getLastLocationFromEventsTime(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getLong("last_location_from_events_time", 0L);
    }

    public static void setLastLocationFromEventsTime(Context context, long time) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putLong("last_location_from_events_time", time).apply();
    }



    public static int getLastDaySaleDialogShownInDrawer(Context context) {
        // A value of 0 means no Julian day has been recorded yet. Any stored day is positive, so a
        // comparison against today treats 0 as long ago.
        return PreferenceManager.getDefaultSharedPreferences(context).getInt("sale_dialog_last_shown_in_drawer_julianday", 0);
    }

    public static void setLastDaySaleDialogShownInDrawer(Context context, int julianDay) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("sale_dialog_last_shown_in_drawer_julianday", julianDay).apply();
    }



    public static int getLastDaySaleDialogShown(Context context) {
        // A value of 0 means the dialog has not been recorded as shown.
        return PreferenceManager.getDefaultSharedPreferences(context).getInt("sale_dialog_last_shown_julianday", 0);
    }

    public static void setLastDaySaleDialogShown(Context context, int julianDay) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("sale_dialog_last_shown_julianday", julianDay).apply();
    }



    public static long getRemoteConfigDataLastTimeDownloadedInMillis(Context context) {
        // A value of 0L means no download has been recorded. Elapsed time measured from it is the
        // full epoch time, so any interval check passes.
        return PreferenceManager.getDefaultSharedPreferences(context).getLong("remote_config_data_last_time_downloaded_in_millis", 0L);
    }

    public static void setRemoteConfigDataLastTimeDownloadedInMillis(Context context, long time) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putLong("remote_config_data_last_time_downloaded_in_millis", time).apply();
    }



    public static int getSaleDataJulianDayStart(Context context) {
        // A value of 0 here and in the other sale data getters means no sale data has been stored.
        return PreferenceManager.getDefaultSharedPreferences(context).getInt("sale_data_julian_day_start", 0);
    }

    public static void setSaleDataJulianDayStart(Context context, int julianDay) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("sale_data_julian_day_start", julianDay).apply();
    }

    public static int getSaleDataJulianDayEnd(Context context) {
        // The key lacks the final letter that getSaleDataJulianDayStart's key pattern suggests.
        // Getter and setter must keep using this exact string, or the stored end day is lost.
        return PreferenceManager.getDefaultSharedPreferences(context).getInt("sale_data_julian_day_en", 0);
    }

    public static void setSaleDataJulianDayEnd(Context context, int julianDay) {
        // This writes the same key string as the getter above. Keep the two identical.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("sale_data_julian_day_en", julianDay).apply();
    }

    public static int getSaleDataPriceInPercent(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt("sale_data_price_in_percent", 0);
    }

    public static void setSaleDataPriceInPercent(Context context, int percent) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("sale_data_price_in_percent", percent).apply();
    }

    public static int getSaleDataDaysShown(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt("sale_data_number_of_days_sale_is_shown", 0);
    }

    public static void setSaleDataDaysShown(Context context, int days) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("sale_data_number_of_days_sale_is_shown", days).apply();
    }



    public static long getSalePushNotificationShownTime(Context context) {
        // A value of 0L means no notification time has been recorded.
        return PreferenceManager.getDefaultSharedPreferences(context).getLong("sale_shown_time", 0L);
    }

    public static void setSalePushNotificationShownTime(Context context, long time) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putLong("sale_shown_time", time).apply();
    }


    public static long getSaleTimeToShowPushNotification(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getLong("sale_time_to_show", 0L);
    }

    public static void setSaleTimeToShowPushNotification(Context context, long time) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putLong("sale_time_to_show", time).apply();
    }



    public static int getFullscreenBannerAdsHours(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt("ads_fullscreen_banner_hours", 0);
    }

    public static void setFullscreenBannerAdsHours(Context context, int hours) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("ads_fullscreen_banner_hours", hours).apply();
    }

    /**
     * A value of 0L means no fullscreen banner has been recorded as shown.
     */
    public static long getFullscreenBannerAdsLastShown(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getLong("ads_fullscreen_banner_last_shown", 0L);
    }

    public static void setFullscreenBannerAdsLastShown(Context context, long time) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putLong("ads_fullscreen_banner_last_shown", time).apply();
    }

    public static int getFullscreenBannerAdsPercentage(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt("ads_fullscreen_banner_percentage", 0);
    }

    public static void setFullscreenBannerAdsPercentage(Context context, int percentage) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("ads_fullscreen_banner_percentage", percentage).apply();
    }

    public static boolean getShowFullscreenBannerAds(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("ads_fullscreen_banner_show", false);
    }

    public static void setShowFullscreenBannerAds(Context context, boolean show) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("ads_fullscreen_banner_show", show).apply();
    }



    public static int getLocationAutocompleteApiPercentage(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt("location_autocomplete_api_percentage", 0);
    }

    public static void setLocationAutocompleteApiPercentage(Context context, int percentage) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("location_autocomplete_api_percentage", percentage).apply();
    }

    public static boolean getUseGoogleAutocomplete(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("location_autocomplete_use_google_api", false);
    }

    public static void setUseGoogleAutocomplete(Context context, boolean use) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("location_autocomplete_use_google_api", use).apply();
    }

    public static int getLocationAutocompleteCallsMode(Context context) {
        // Unlike most int settings here, the default is 5, not 0.
        return PreferenceManager.getDefaultSharedPreferences(context).getInt("location_autocomplete_calls_mode", 5);
    }

    public static void setLocationAutocompleteCallsMode(Context context, int mode) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("location_autocomplete_calls_mode", mode).apply();
    }

    public static int getMaxInputLengthApiCall(Context context) {
        // The default is 20 when nothing is stored.
        return PreferenceManager.getDefaultSharedPreferences(context).getInt("maximum_input_length_for_api_call", 20);
    }

    public static void setMaxInputLengthApiCall(Context context, int length) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("maximum_input_length_for_api_call", length).apply();
    }



    public static boolean getShowAds(Context context) {
        // The default is false, so nothing here enables ads until a true value is stored.
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("advertising_data_show_ads_for_this_user", false);
    }

    public static void setShowAds(Context context, boolean showAds) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("advertising_data_show_ads_for_this_user", showAds).apply();
    }

    public static void setShowYandexAds(Context context, boolean showYandexAds) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("advertising_network_yandex", showYandexAds).apply();
    }


    public static boolean getShowProAppButton(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("pro_fragment_show_pro_app_button", false);
    }

    public static void setShowProAppButton(Context context, boolean showAds) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("pro_fragment_show_pro_app_button", showAds).apply();
    }



    public static int getAdvertisingDataShowBc2ProAdsInPercent(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt("advertising_data_bc2_pro_ads_in_percent", 0);
    }

    public static void setAdvertisingDataShowBc2ProAdsInPercent(Context context, int percentage) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("advertising_data_bc2_pro_ads_in_percent", percentage).apply();
    }


    public static int getAdvertisingDataShowInYearView(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt("advertising_data_show_ads_in_year_view", 0);
    }

    public static void setAdvertisingDataShowInYearView(Context context, int showAds) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("advertising_data_show_ads_in_year_view", showAds).apply();
    }


    public static int getAdvertisingDataShowInMonthView(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt("advertising_data_show_ads_in_month_view", 0);
    }

    public static void setAdvertisingDataShowInMonthView(Context context, int showAds) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("advertising_data_show_ads_in_month_view", showAds).apply();
    }


    public static int getAdvertisingDataShowInWeekView(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt("advertising_data_show_ads_in_week_view", 0);
    }

    public static void setAdvertisingDataShowInWeekView(Context context, int showAds) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("advertising_data_show_ads_in_week_view", showAds).apply();
    }



    public static int getAdvertisingDataShowNativeInDayView(Context context) {
        // The default is 1, unlike the other view settings in this group, which default to 0.
        return PreferenceManager.getDefaultSharedPreferences(context).getInt("advertising_data_show_native_ads_in_day_view", 1);
    }

    public static void setAdvertisingDataShowNativeInDayView(Context context, int showNativeAds) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("advertising_data_show_native_ads_in_day_view", showNativeAds).apply();
    }

    public static int getAdvertisingDataShowInAgendaView(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt("advertising_data_show_ads_in_agenda_view", 0);
    }

    public static void setAdvertisingDataShowInAgendaView(Context context, int showAds) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("advertising_data_show_ads_in_agenda_view", showAds).apply();
    }

    public static int getAdvertisingDataShowInTaskView(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt("advertising_data_show_ads_in_task_view", 0);
    }

    public static void setAdvertisingDataShowInTaskView(Context context, int showAds) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("advertising_data_show_ads_in_task_view", showAds).apply();
    }

    public static int getAdvertisingDataShowInBirthdayView(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt("advertising_data_show_ads_in_birthday_view", 0);
    }

    public static void setAdvertisingDataShowInBirthdayView(Context context, int showAds) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("advertising_data_show_ads_in_birthday_view", showAds).apply();
    }

    public static int getAdvertisingDataShowInInviteView(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt("advertising_data_show_ads_in_invite_view", 0);
    }

    public static void setAdvertisingDataShowInInviteView(Context context, int showAds) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("advertising_data_show_ads_in_invite_view", showAds).apply();
    }

    public static int getAdvertisingDataShowInManageFragment(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt("advertising_data_show_ads_in_manage_fragment", 0);
    }

    public static void setAdvertisingDataShowInManageFragment(Context context, int showAds) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("advertising_data_show_ads_in_manage_fragment", showAds).apply();
    }


    public static int getAdvertisingDataShowInDetailView(Context context) {
        // The default is 2 for the detail view.
        return PreferenceManager.getDefaultSharedPreferences(context).getInt("advertising_data_show_ads_in_detail_view", 2);
    }

    public static void setAdvertisingDataShowInDetailView(Context context, int showAds) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("advertising_data_show_ads_in_detail_view", showAds).apply();
    }

    public static int getAdvertisingDataShowNativeInDetailView(Context context) {
        // The default is 1 for native ads in the detail view.
        return PreferenceManager.getDefaultSharedPreferences(context).getInt("advertising_data_show_native_ads_in_detail_view", 1);
    }

    public static void setAdvertisingDataShowNativeInDetailView(Context context, int showNativeAds) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("advertising_data_show_native_ads_in_detail_view", showNativeAds).apply();
    }

    public static int getAdvertisingDataShowInEditActivity(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt("advertising_data_show_ads_in_edit_activity", 0);
    }

    public static void setAdvertisingDataShowInEditActivity(Context context, int showNativeAds) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("advertising_data_show_ads_in_edit_activity", showNativeAds).apply();
    }



    public static int getAdvertisingDataShowAlwaysOnTablets(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt("advertising_data_show_always_on_tablets", 0);
    }

    public static void setAdvertisingDataShowAlwaysOnTablets(Context context, int showAdsOnTablets) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("advertising_data_show_always_on_tablets", showAdsOnTablets).apply();
    }




    public static int getDialogRateUsShown(Context context) {
        // This is the running count maintained by addDialogRateUsShown. It is 0 until the first
        // add.
        return PreferenceManager.getDefaultSharedPreferences(context).getInt("dialog_rate_us_shown", 0);
    }

    /**
     * This is a read-add-write on the stored counter, and it returns the new total. A missing key
     * counts as 0. For example, a stored 2 plus a count of 1 writes and returns 3. A negative
     * count lowers the stored value, and int overflow wraps around. apply() updates the in-memory
     * value at once, so a get right after this already sees the new total.
     */
    public static int addDialogRateUsShown(Context context, int count) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        int currentTimesShowed = pref.getInt("dialog_rate_us_shown", 0);
        pref.edit().putInt("dialog_rate_us_shown", (currentTimesShowed + count)).apply();
        return currentTimesShowed + count;
    }

    public static boolean getDialogRateUsClickedYes(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("dialog_rate_us_clicked_yes", false);
    }

    public static void setDialogRateUsClickedYes(Context context, boolean value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("dialog_rate_us_clicked_yes", value).apply();
    }



    public static int getLastDayRateUsDialogShown(Context context) {
        // A value of 0 means the rate-us dialog has not been recorded as shown.
        return PreferenceManager.getDefaultSharedPreferences(context).getInt("rateus_dialog_last_shown_julianday", 0);
    }

    public static void setLastDayRateUsDialogShown(Context context, int julianDay) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("rateus_dialog_last_shown_julianday", julianDay).apply();
    }


    /**
     * A value of 0L means no notification time has been recorded.
     */
    public static long getSpecialOfferPushNotificationShownTime(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getLong("special_offer_shown_time", 0L);
    }

    public static void setSpecialOfferPushNotificationShownTime(Context context, long time) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putLong("special_offer_shown_time", time).apply();
    }


    public static long getSpecialOfferTimeToShowPushNotification(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getLong("special_offer_time_to_show", 0L);
    }

    public static void setSpecialOfferTimeToShowPushNotification(Context context, long time) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putLong("special_offer_time_to_show", time).apply();
    }



    public static void setDialogGoProType(Context context, int type) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("dialog_go_pro_type_without_CURRENT", type).apply();
    }

    public static int getLastDayGoProPromotionDialogShown(Context context) {
        // A value of 0 means the promotion dialog has not been recorded as shown.
        return PreferenceManager.getDefaultSharedPreferences(context).getInt("go_pro_promotion_dialog_last_shown_julianday", 0);
    }

    public static void setLastDayGoProPromotionDialogShown(Context context, int julianDay) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("go_pro_promotion_dialog_last_shown_julianday", julianDay).apply();
    }

    public static int getLastDayCalendarStoreAdvertShown(Context context) {
        // A value of 0 means the advert has not been recorded as shown.
        return PreferenceManager.getDefaultSharedPreferences(context).getInt("calendar_store_advertising_last_shown_julianday", 0);
    }

    public static void setLastDayCalendarStoreAdvertShown(Context context, int julianDay) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("calendar_store_advertising_last_shown_julianday", julianDay).apply();
    }


    public static boolean getFavoriteBarSetupStarted(Context context) {
        // Defaults to false. Once stored as true, it stays true until set back through the setter
        // below. No call here resets it.
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("setup_favorite_bar_asynctask_is_started_do_not_start_again", false);
    }

    public static void setFavoriteBarSetupStarted(Context context, boolean showDialog) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("setup_favorite_bar_asynctask_is_started_do_not_start_again", showDialog).apply();
    }


    public static boolean getCalendarPermissionDeniedAndDoNotShownAgain(Context context) {
        // The key spelling is part of the stored data. Getter and setter must keep the same
        // string.
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("calendar_permission_was_denied_and_do_not_sow_again", false);
    }

    public static void setCalendarPermissionDeniedAndDoNotShownAgain(Context context, boolean denied) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("calendar_permission_was_denied_and_do_not_sow_again", denied).apply();
    }


    public static boolean getUserAgreedToSeeAds(Context context) {
        // The default is false until the setter stores true.
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("user_manually_agreed_to_see_personalized_ads", false);
    }

    public static void setUserAgreedToSeeAds(Context context, boolean agreed) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("user_manually_agreed_to_see_personalized_ads", agreed).apply();
    }



    public static boolean getRemoteToolsEnableFlurryAnalytics(Context context) {
        // The default is true, so this stays enabled until a false value is stored.
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("remote_tools_enable_flurry_analytics", true);
    }

    public static void setRemoteToolsEnableFlurryAnalytics(Context context, boolean enable) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("remote_tools_enable_flurry_analytics", enable).apply();
    }


    /**
     * This is the set getCountriesWithSchoolHolidays returns when nothing is stored. getStringSet
     * hands back this same mutable instance rather than a copy, so a caller that adds to or
     * removes from the result changes the default for every later call. Copy the set before
     * changing it.
     */
    public static final Set<String> DEF_COUNTRIES_WITH_SCHOOL_HOLIDAYS = new HashSet<>(Arrays.asList(
            new String[] {"de", "at", "fr", "it", "es", "nl", "be", "au", "se", "pl", "cz", "sk", "ru", "dk", "hu", "ie", "no", "sg", "gr", "pt"}));

    /**
     * The result may be the stored set or the shared default above. Either way, treat it as
     * read-only and build a new set before passing it to setCountriesWithSchoolHolidays.
     */
    public static Set<String> getCountriesWithSchoolHolidays(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getStringSet("countries_with_school_holidays", DEF_COUNTRIES_WITH_SCHOOL_HOLIDAYS);
    }

    public static void setCountriesWithSchoolHolidays(Context context, Set<String> countriesList) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putStringSet("countries_with_school_holidays", countriesList).apply();
    }


    public static long getSchoolHolidaysForcedUpdateTime(Context context) {
        // A value of 0L means no forced update time has been stored.
        return PreferenceManager.getDefaultSharedPreferences(context).getLong("school_holidays_forced_update_time", 0L);
    }

    public static void setSchoolHolidaysForcedUpdateTime(Context context, long time) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putLong("school_holidays_forced_update_time", time).apply();
    }


    public static long getLastUpdateSchoolHolidays(Context context) {
        // A value of 0L means no update has been recorded.
        return PreferenceManager.getDefaultSharedPreferences(context).getLong("last_update_school_holidays", 0L);
    }

    public static void setLastUpdateSchoolHolidays(Context context, long time) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putLong("last_update_school_holidays", time).apply();
    }


    public static boolean isDeleteServiceBlocked(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("delete_unused_data_job_intent_service_blocked", false);
    }

    public static void setDeleteServiceBlocked(Context context, boolean blocked) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("delete_unused_data_job_intent_service_blocked", blocked).apply();
    }

    /**
     * This removes the key instead of storing false, so contains() reports it as absent
     * afterwards. isDeleteServiceBlocked still returns false because that is its default.
     */
    public static void removeDeleteServiceBlockedPref(Context context) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().remove("delete_unused_data_job_intent_service_blocked").apply();
    }

    public static long getLastTimeInterstitialAdRequested(Context context) {
        // A value of 0L means no request has been recorded.
        return PreferenceManager.getDefaultSharedPreferences(context).getLong("interstitial_ad_requested_time", 0L);
    }

    @SuppressLint("ApplySharedPref")
    public static void setLastTimeInterstitialAdRequested(Context context, long time) {
        // Unlike every other setter in this class, this one uses commit(). commit() writes to disk
        // synchronously before returning, while apply() queues the disk write. The boolean result
        // of commit() is ignored, so a failed write goes unreported. The annotation only silences
        // the lint check that prefers apply().
        PreferenceManager.getDefaultSharedPreferences(context).edit().putLong("interstitial_ad_requested_time", time).commit();
    }
}
