package com.welmerel.bizcal.util;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.text.format.DateUtils;

import com.welmerel.bizcal.data.settings.SettingsHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StoreUtilAdsTest {

    private Activity freeUserWithAds(long installedAgo) throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
        info.firstInstallTime = System.currentTimeMillis() - installedAgo;
        shadowOf(activity.getPackageManager()).installPackage(info);
        SettingsHelper.Setup.setShowAds(activity, true);
        ProUtil.getCurrentFeatureSet(null, activity, null, true, false);
        return activity;
    }

    @Test
    public void anInterstitialIsRequestedAtMostEveryHalfHourAndNeverShownUnloaded() throws Exception {
        Activity activity = freeUserWithAds(30 * DateUtils.DAY_IN_MILLIS);
        SettingsHelper.Setup.setUserAgreedToSeeAds(activity, true);

        assertFalse(StoreUtil.showInterstitialAd(activity));
        ShadowLooper.idleMainLooper();
        long requested = SettingsHelper.Setup.getLastTimeHuaweiInterstitialAdRequested(activity);
        assertTrue(requested > 0);

        SettingsHelper.Setup.setLastTimeHuaweiInterstitialAdRequested(activity, requested - 20 * DateUtils.MINUTE_IN_MILLIS);
        StoreUtil.preloadInterstitialOrNativeAd(activity);
        assertEquals(requested - 20 * DateUtils.MINUTE_IN_MILLIS, SettingsHelper.Setup.getLastTimeHuaweiInterstitialAdRequested(activity));

        SettingsHelper.Setup.setLastTimeHuaweiInterstitialAdRequested(activity, requested - 31 * DateUtils.MINUTE_IN_MILLIS);
        StoreUtil.preloadInterstitialOrNativeAd(activity);
        assertTrue(SettingsHelper.Setup.getLastTimeHuaweiInterstitialAdRequested(activity) >= requested);
    }

    @Test
    public void noAdsInTheFirstWeekOrForUsersWhoDidNotAgree() throws Exception {
        Activity newInstall = freeUserWithAds(DateUtils.DAY_IN_MILLIS);
        assertFalse(AdsUtil.showAdsForUser(newInstall));

        Activity notAgreed = freeUserWithAds(30 * DateUtils.DAY_IN_MILLIS);
        assertTrue(AdsUtil.showAdsForUser(notAgreed));
        StoreUtil.preloadInterstitialOrNativeAd(notAgreed);
        assertEquals(0, SettingsHelper.Setup.getLastTimeHuaweiInterstitialAdRequested(notAgreed));
    }
}
