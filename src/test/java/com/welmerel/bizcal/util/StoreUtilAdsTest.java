/*
 * Robolectric tests of when the app asks for an interstitial ad for a free user with ads turned
 * on. freeUserWithAds moves the package's first install time back by the given span, turns the
 * show-ads setting on and calls ProUtil.getCurrentFeatureSet. Each test then starts MainActivity
 * through ReturningUser and reads the interstitial request time kept in the settings. The first
 * test checks that nothing shows while no ad is loaded, and that a preload requests again when the
 * last request was 31 minutes ago but not when it was 20. The second test checks two cases: a
 * one-day-old install gets no dialog, and a 30-day-old install whose user never agreed gets the
 * advert-or-pro dialog and no request.
 */
package com.welmerel.bizcal.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.format.DateUtils;

import com.welmerel.bizcal.data.settings.SettingsHelper;
import com.welmerel.bizcal.ui.MainActivity;
import com.welmerel.bizcal.ui.ReturningUser;
import com.welmerel.bizcal.ui.dialogs.DialogActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StoreUtilAdsTest {

    private final Context mContext = RuntimeEnvironment.getApplication();

    private void freeUserWithAds(long installedAgo) throws Exception {
        PackageInfo info = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
        // Backdating firstInstallTime sets the install age the app sees, for example 30 days for a
        // long-standing user.
        info.firstInstallTime = System.currentTimeMillis() - installedAgo;
        shadowOf(mContext.getPackageManager()).installPackage(info);
        SettingsHelper.Setup.setShowAds(mContext, true);
        ProUtil.getCurrentFeatureSet(null, mContext, null, true, false);
    }

    @Test
    public void theStartRequestsAnInterstitialAtMostEveryHalfHourAndNeverShowsItUnloaded() throws Exception {
        ReturningUser.setUp(100000);
        freeUserWithAds(30 * DateUtils.DAY_IN_MILLIS);
        SettingsHelper.Setup.setUserAgreedToSeeAds(mContext, true);
        MainActivity main = ReturningUser.start();
        // With the user agreed and the install 30 days old, the start itself stores a request
        // time, so it is above zero.
        long requested = SettingsHelper.Setup.getLastTimeInterstitialAdRequested(main);
        assertTrue(requested > 0);

        // The ad network stand-in loads no ad: nothing is shown.
        assertFalse(StoreUtil.showInterstitialAd(main));
        // Runs the main-looper tasks queued so far before the stored request time is rewound.
        ShadowLooper.idleMainLooper();

        SettingsHelper.Setup.setLastTimeInterstitialAdRequested(main, requested - 20 * DateUtils.MINUTE_IN_MILLIS);
        StoreUtil.preloadInterstitialOrNativeAd(main);
        // At 20 minutes back the preload makes no new request, so the stamp keeps exactly the
        // rewound value.
        assertEquals(requested - 20 * DateUtils.MINUTE_IN_MILLIS, SettingsHelper.Setup.getLastTimeInterstitialAdRequested(main));

        SettingsHelper.Setup.setLastTimeInterstitialAdRequested(main, requested - 31 * DateUtils.MINUTE_IN_MILLIS);
        StoreUtil.preloadInterstitialOrNativeAd(main);
        // At 31 minutes back the preload requests again and stores a new time, which is not
        // earlier than the first stamp, hence >=.
        assertTrue(SettingsHelper.Setup.getLastTimeInterstitialAdRequested(main) >= requested);
    }

    @Test
    public void noAdsInTheFirstWeekOrForUsersWhoDidNotAgree() throws Exception {
        ReturningUser.setUp(100000);
        freeUserWithAds(DateUtils.DAY_IN_MILLIS);
        MainActivity main = ReturningUser.start();
        // the advert-or-pro dialog is posted 10 ms after the start
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertNull(ReturningUser.started(main, DialogActivity.class));

        // after the first week a user who did not agree is asked, and no interstitial is requested
        freeUserWithAds(30 * DateUtils.DAY_IN_MILLIS);
        main = ReturningUser.start();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(ReturningUser.started(main, DialogActivity.class).getStringExtra("dialog_fragment_class").endsWith("AdvertOrProDialogFragment"));
        // The start stored no request time, so the setting still reads 0.
        assertEquals(0, SettingsHelper.Setup.getLastTimeInterstitialAdRequested(main));
    }
}
