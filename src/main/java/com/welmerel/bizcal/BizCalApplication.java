package com.welmerel.bizcal;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;

import com.welmerel.bizcal.appwidgets.provider.HuaweiUpdateService;
import com.welmerel.bizcal.data.googleplay.GoogleAvailability;
import com.welmerel.bizcal.data.googleplay.RealGoogleAvailability;
import com.welmerel.bizcal.data.settings.Settings;
import com.welmerel.bizcal.data.settings.SettingsHelper;
import com.welmerel.bizcal.util.FlurryUtil;
import com.welmerel.bizcal.util.Util;
import com.dorderex.noos.helpers.SystemServicesHelper;

import java.security.ProviderException;
import java.util.Locale;

public class BizCalApplication extends Application {

    public static String sDefSystemLanguage;

    private SystemServicesHelper mHelper;

    /**
     * Get the Bizcal 2 google sync status
     * @return the build's {@link BuildConfig#BC2_GOOGLE_SYNC} flag.
     */
    public static boolean isGoogleCalendarSyncEnabled() {
        return BuildConfig.BC2_GOOGLE_SYNC;
    }

    /**
     * Get the Bizcal 2 microsoft sync status
     * @return the build's {@link BuildConfig#BC2_MICROSOFT_SYNC} flag.
     */

    public static boolean isMicrosoftSyncEnabled() {
        return BuildConfig.BC2_MICROSOFT_SYNC;
    }

    /**
     * Google task sync follows the build's {@link BuildConfig#BC2_GOOGLE_SYNC} flag, as calendar sync does.
     */
    public boolean isGoogleTaskSyncEnabled() {
        return BuildConfig.BC2_GOOGLE_SYNC;
    }

    /**
     * The " (Google)" and " (Google Web)" account name suffixes tell the two Google sign-ins apart;
     * they stay shown for calendars and task lists alike.
     */
    public boolean hideGoogleCalendarAccountSuffix() {
        return false;
    }

    public boolean hideGoogleWebCalendarAccountSuffix() {
        return false;
    }

    public boolean hideGoogleTaskAccountSuffix() {
        return false;
    }

    public boolean hideGoogleWebTaskAccountSuffix() {
        return false;
    }

    /**
     * Get the Bizcal 2 attachments status
     * @return the build's {@link BuildConfig#BC2_ATTACHMENTS} flag.
     */
    public static boolean isAttachmentServiceEnabled() {
        return BuildConfig.BC2_ATTACHMENTS;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Cached for other code to read; onConfigurationChanged keeps it in step with later locale
        // changes.
        sDefSystemLanguage = Locale.getDefault().getLanguage();
        // Rechecked on every process start, so the stored flag follows installs and uninstalls.
        SettingsHelper.Workarounds.setGoogleCalendar5Installed(this, Util.isGoogleCalendar5Installed(this));

        // The Huawei update job is scheduled only on API 26 (Oreo) and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            HuaweiUpdateService.scheduleHuaweiUpdateJob(getApplicationContext());
        }

        // An instance that is already set is kept; the real one is created only while the field is
        // null.
        if (mGoogleAvailability == null) {
            mGoogleAvailability = new RealGoogleAvailability(this);
        }

        // Set on every process start, so the first attachment sync after launch is forced.
        SettingsHelper.Attachments.setAttachmentsForceSyncAfterAppStart(this, true);

        // Only ProviderException is caught; any other exception from initFlurry still propagates
        // out of onCreate.
        try {
            FlurryUtil.initFlurry(this);
        } catch (ProviderException pe) {
            // Analytics could not be initialized, disable tracking
            Settings.Privacy.setAnalyticsOptIn(this, false);
            Settings.Privacy.setCrashlyticsOptIn(this, false);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        sDefSystemLanguage = newConfig.locale.getLanguage();
    }

    @Override
    public Object getSystemService(String name) {
        // Created on the first lookup rather than in onCreate.
        if (mHelper == null) {
            mHelper = new SystemServicesHelper(this, 3);
        }

        // Services the helper supplies take precedence; a null result falls back to the platform
        // lookup.
        Object service = mHelper.getSystemService(name);
        if (service != null) {
            return service;
        } else {
            return super.getSystemService(name);
        }
    }

    /**
     * Public and mutable; onCreate fills it only when it is still null.
     */
    public GoogleAvailability mGoogleAvailability;
}
