package com.welmerel.bizcal.data.settings;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Purchase and trial flags. The keys "status", "result" and "external_status_saved" share the
 * default preferences file, so any other preference written under the same key overwrites them.
 */
public class SettingsHelper$ProStatus {

    public static final String DEF_PRO_PACKAGE_PRICE = null;

    public static boolean getForceProStatus(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getBoolean("status", false);
    }

    public static void setForceProStatus(Context context, boolean hasProStatus) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        prefs.edit().putBoolean("status", hasProStatus).apply();
    }

    public static boolean getCompleteProStatus(Context context) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        return settings.getBoolean("result", false);
    }

    public static void setCompleteProStatus(Context context, boolean hasProStatus) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        prefs.edit().putBoolean("result", hasProStatus).apply();
    }

    public static boolean getPremiumAllFeaturesActive(Context context) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        return settings.getBoolean("external_status_saved", false);
    }

    /**
     * Uses commit() instead of apply(). The write is synchronous and finished when the method
     * returns, but the calling thread blocks on disk I/O. The annotation silences the lint warning
     * for this.
     */
    @SuppressLint("ApplySharedPref")
    public static void setPremiumAllFeaturesActive(Context context, boolean hasPremiumAllFeaturesStatus) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        prefs.edit().putBoolean("external_status_saved", hasPremiumAllFeaturesStatus).commit();
    }

    public static boolean getShowSubscriptionExpiredDialog(Context context) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        return settings.getBoolean("show_expired_dialog", false);
    }

    /**
     * Committed synchronously, like setPremiumAllFeaturesActive.
     */
    @SuppressLint("ApplySharedPref")
    public static void setShowSubscriptionExpiredDialog(Context context, boolean show) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        prefs.edit().putBoolean("show_expired_dialog", show).commit();
    }

    /**
     * Returns null when no price has been stored. Storing null removes the key, which also brings
     * back null.
     */
    public static String getProPackagePrice(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getString("package_price", DEF_PRO_PACKAGE_PRICE);
    }

    public static void setProPackagePrice(Context context, String proPackagePrice) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        prefs.edit().putString("package_price", proPackagePrice).apply();
    }

    /**
     * Returns 0 when nothing is stored, and so does the trial start time below. This cannot be
     * told apart from a stored 0.
     */
    public static long getPurchaseTime(Context context) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        return settings.getLong("purchase_time", 0);
    }

    /**
     * Committed synchronously, so the time is on disk before the method returns.
     */
    @SuppressLint("ApplySharedPref")
    public static void setPurchaseTime(Context context, long time) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        prefs.edit().putLong("purchase_time", time).commit();
    }

    public static long getTryProForFreeStarted(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getLong("try_pro_for_free_started", 0);
    }

    public static void setTryProForFreeStarted(Context context, long startingTime) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        prefs.edit().putLong("try_pro_for_free_started", startingTime).apply();
    }

    public static boolean getTrialExpiredDialogShown(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getBoolean("trial_expired_dialog_shown", false);
    }

    public static void setTrialExpiredDialogShown(Context context, boolean shown) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        prefs.edit().putBoolean("trial_expired_dialog_shown", shown).apply();
    }
}
