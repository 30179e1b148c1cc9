/*
 * Decides whether ads and the app's own pro ad appear, based on install time, stored ad settings
 * and StoreUtil limits, and tracks when a fullscreen ad was last shown. showInterstitialAdNow and
 * interstitialAdShown work as a pair: the first compares whole hours since the stored timestamp
 * with the configured interval, the second resets that timestamp. Placement ids are null and the
 * pro ad is always chosen.
 */
package com.welmerel.bizcal.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import androidx.fragment.app.Fragment;

import com.welmerel.bizcal.huawei.R;

import com.welmerel.bizcal.data.settings.SettingsHelper;

public abstract class AdsUtil {
	/**
	 * True only for a non-null context, a user who gets ads, and a non-zero hour interval that has
	 * fully elapsed.
	 */
	public static boolean showInterstitialAdNow(Context context) {
		if (context == null) {
			return false;
		}
		if (!AdsUtil.showAdsForUser(context)) {
			return false;
		}
		int howOften = SettingsHelper.Setup.getFullscreenBannerAdsHours(context);
		if (howOften == 0) {
			return false;
		}
		long lastShownTimestamp = SettingsHelper.Setup.getFullscreenBannerAdsLastShown(context);
		long now = System.currentTimeMillis();
		// Integer division truncates to whole hours: 5 h 59 min counts as 5, so an interval of 6
		// still returns false.
		long timeSinceLastShow = (now - lastShownTimestamp) / 1000 / 60 / 60;
		return timeSinceLastShow >= howOften;
	}

	/**
	 * Called after a fullscreen ad appears: stores now as the last-shown time and resets the
	 * days-without-interstitial count to 0.
	 */
	static void interstitialAdShown(Context context) {
		if (context == null) {
			return;
		}
		long now = System.currentTimeMillis();
		SettingsHelper.Setup.setFullscreenBannerAdsLastShown(context, now);
		SettingsHelper.Setup.setDaysWithoutInterstitialShown(context, 0);
	}

	/**
	 * Install must be strictly later than StoreUtil's start date. If the package lookup fails, the
	 * exception is logged and the result is false.
	 */
	public static boolean appInstalledAfterAdTargetDate(Context context) {
		PackageInfo pInfo = null;
		try {
			pInfo = context.getPackageManager().getPackageInfo("com.welmerel.bizcal.huawei", 0);
		} catch (PackageManager.NameNotFoundException e) {
			LogUtil.logException(e);
		}

		boolean showAds = false;
		if (pInfo != null && pInfo.firstInstallTime > StoreUtil.getDateWhenStartToShowAdsInMillis()) {
			showAds = true;
		}
		return showAds;
	}

	public static boolean showAdsForUser(Context context) {
		if (context == null) return false;

		PackageInfo pInfo = null;
		try {
			pInfo = context.getPackageManager().getPackageInfo("com.welmerel.bizcal.huawei", 0);
		} catch (Exception e) {
			LogUtil.logException(e);
		}
		if (pInfo != null) {
			long installTime = pInfo.firstInstallTime;
			long adFreeLimit = System.currentTimeMillis() - StoreUtil.getAdFreeTimeInMillis();

			// Recent installs get no ads unless the user agreed. Example: with 7 ad-free days and
			// an install 3 days ago, installTime is greater than now minus 7 days, so the result
			// is false.
			if (installTime > adFreeLimit && !SettingsHelper.Setup.getUserAgreedToSeeAds(context)) {
				return false;
			}
		}
		// Past that window, or when the lookup failed, alwaysShowAds decides first; otherwise ads
		// need no pro feature enabled and the show-ads setting on.
		return StoreUtil.alwaysShowAds() || (!ProUtil.isAnyProFeatureEnabled() && SettingsHelper.Setup.getShowAds(context));
	}

	/**
	 * Content fragments show the ad slot to every user who gets ads.
	 */
	public static boolean showAdsForFragment(Fragment fragment, Context context) {
		return showAdsForUser(context);
	}

	/**
	 * This store has no banner network, so the slot always shows the app's own pro ad.
	 */
	public static boolean showProAd(Context context) {
		return true;
	}

	public static String getFyberPlacementIdForFragment(Fragment fragment, Context context) {
		return null;
	}

	public static String getFacebookPlacementIdForFragment(Fragment fragment, Context context) {
		return null;
	}

	public static String getGoProText(Context context) {
		return context.getString(R.string.go_pro_introduction_full_ads);
	}

	/**
	 * Lets the chevron blink while the pro ad is shown.
	 */
	public static void setBlinkingChevron(Context context, View chevron, View proAdLayout) {
		// Fades from full to 20% opacity in 600 ms. REVERSE fades it back, so one full blink takes
		// 1200 ms, and INFINITE repeats it until the animation is cleared.
		Animation blink = new AlphaAnimation(1f, 0.2f);
		blink.setDuration(600);
		blink.setRepeatMode(Animation.REVERSE);
		blink.setRepeatCount(Animation.INFINITE);
		chevron.startAnimation(blink);
	}
}
