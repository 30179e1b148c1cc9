/*
 * Answers store-specific questions for this build with fixed values and runs the ad and app-update
 * logic for its store. Interstitial ads use one shared static ad and one pending close callback.
 * showInterstitialAd shows a loaded ad or starts a preload for the next request. The preload
 * listener hands a stored callback the close, failure or leave event exactly once and then clears
 * it. executeAdditionalSetup starts an update check whose result opens an update dialog through
 * UpdateCallBack.
 */
package com.welmerel.bizcal.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welmerel.WeatherResponse;
import com.welmerel.bizcal.data.settings.SettingsHelper;
import com.welmerel.bizcal.huawei.R;
import com.welmerel.bizcal.misc.AdListenerCallback;
import com.welmerel.bizcal.ui.MainActivity;
import com.huawei.hms.ads.AdListener;
import com.huawei.hms.ads.AdParam;
import com.huawei.hms.ads.HwAds;
import com.huawei.hms.ads.InterstitialAd;
import com.huawei.hms.ads.consent.constant.ConsentStatus;
import com.huawei.hms.ads.consent.inter.Consent;
import com.huawei.hms.jos.JosApps;
import com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo;
import com.huawei.updatesdk.service.otaupdate.CheckUpdateCallBack;

import java.io.Serializable;

public abstract class StoreUtil {

	/**
	 * Set only after an interstitial was shown from showInterstitialAdAndCloseActivity; cleared
	 * after its first call, so it fires once.
	 */
	private static AdListenerCallback sAdListenerCallback;
	/**
	 * Shared by all activities; each successful preload request replaces it with a new instance.
	 */
	private static InterstitialAd sInterstitialAd;

	public static int getActiveStore() {
		return 7;
	}

	public static String getLinkToStore() {
		return "https://appgallery.cloud.huawei.com/marketshare/app/APP_ID_PLACEHOLDER";
	}

	public static String getLinkToProVersion() {
		return "";
	}

	public static boolean isProOnlyFlavor() {
		return false;
	}

	public static boolean showViewInStoreMenuItem() {
		return false;
	}

	public static boolean showChangelogAsMenuItem() {
		return true;
	}

	public static boolean showRateUsDialog() {
		return true;
	}

	public static boolean removeWeatherReport() {
		return true;
	}

	public static void setStoreSpecificDefValues(Context context) {
	}

	public static void executeAdditionalSetup(Context context) {
		// The check runs asynchronously; its result arrives in UpdateCallBack.onUpdateInfo.
		JosApps.getAppUpdateClient(context).checkAppUpdate(context, new UpdateCallBack(context));
	}

	public static boolean hideNotActivatedProFeatures() {
		return false;
	}

	public static boolean hasTrialPeriod() {
		return false;
	}

	public static int getDaysLeftInTrialPeriod(Context context, boolean forSale) {
		return -1;
	}

	public static int getHoursLeftInTrialPeriod(Context context, boolean forSale) {
		return -1;
	}

	public static boolean isInTrialPeriod(Context context, boolean forSale) {
		return false;
	}

	public static long getDateWhenStartToShowAdsInMillis() {
		return 0;
	}

	/**
	 * Package-private constant of seven days.
	 */
	static long getAdFreeTimeInMillis() {
		return 7L * DateUtils.DAY_IN_MILLIS;
	}

	public static boolean isInSalePeriodOfTrial(Context context) {
		return false;
	}

	public static boolean showPushNotifications() {
		return false;
	}

	public static boolean alwaysShowAds() {
		return false;
	}

    @SuppressWarnings("unused")
	public static WeatherResponse queryWeatherResponse(Context context, String locationString) {
		// Delegates directly to WeatherUtil.
		return WeatherUtil.getWeatherResponse(context, locationString);
	}

	public static void updateConsent(Context applicationContext) {
	}

	@SuppressWarnings({"EmptyMethod", "UnusedParameters"})
	public static void destroyInterstitialAd(MainActivity mainActivity) {
	}

	public static void resumeAds(Activity activity) {
		AdsUtil.showAdsForUser(activity);
	}

	public static void pauseAds(Activity activity) {
		AdsUtil.showAdsForUser(activity);
	}

	/**
	 * This store shows no banner ads: the banner layout stays empty.
	 */
	public static void addBannerAndLoadAd(ViewGroup bannerAdLayout, Activity activity, MainActivity mainActivity, String fyberPlacementId, String facebookPlacementId) {
	}

	public static void destroyAds(String fyberPlacementId, ViewGroup bannerAdLayout) {
	}

	/**
	 * This store has no native ads, so only an interstitial is preloaded.
	 */
	public static void preloadInterstitialOrNativeAd(Context context) {
		preloadInterstitialAd(context);
	}

	public static boolean showInterstitialAd(Activity activity) {
		return showInterstitialAd(activity, "MainActivity");
	}

	/**
	 * Shows the days left of the trial period in place of the introduction text.
	 */
	public static void showTrialPeriodText(Activity activity, TextView introductionText, View trialLayout) {
		introductionText.setText(activity.getString(R.string.go_pro_trial_sale_headline_days_left, getDaysLeftInTrialPeriod(activity, false)));
		trialLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * Initializes the ads SDK, then records personalized consent with its consent API.
	 */
	public static void initializeMobileAds(Activity context) {
		HwAds.init(context);
		Consent.getInstance(context).setConsentStatus(ConsentStatus.PERSONALIZED);
	}

	/**
	 * Loads a new interstitial only when ads apply to the user, the user agreed to see ads, none
	 * was shown in the last 14 hours, none is loaded or loading, and none was requested in the
	 * last 30 minutes.
	 */
	public static void preloadInterstitialAd(Context activity) {
		if (!AdsUtil.showAdsForUser(activity)) {
			return;
		}

		// check if user has agreed to see ads
		if (!SettingsHelper.Setup.getUserAgreedToSeeAds(activity)) {
			return;
		}

		long now = System.currentTimeMillis();

		// Example: last shown at 08:00 and now 20:00 gives 12 hours, under 14, so nothing loads.
		if (now - SettingsHelper.Setup.getFullscreenBannerAdsLastShown(activity) < 14 * DateUtils.HOUR_IN_MILLIS) {
			// one interstitial banner within 14 hours max
			return;
		}

		InterstitialAd interstitialAd = sInterstitialAd;
		if (interstitialAd != null && (interstitialAd.isLoaded() || interstitialAd.isLoading())) {
			// don't load ad if banner is loaded or it is still loading
			return;
		}

		if (now - SettingsHelper.Setup.getLastTimeInterstitialAdRequested(activity) < 30 * DateUtils.MINUTE_IN_MILLIS) {
			// don't load ad if we already requested to load one 30 min or less ago
			return;
		}

		// Stored before loading, so even a failed load blocks new requests for 30 minutes.
		SettingsHelper.Setup.setLastTimeInterstitialAdRequested(activity, now);

		sInterstitialAd = new InterstitialAd(activity);
		sInterstitialAd.setAdId(activity.getString(R.string.huawei_placement_interstitial));

		// Failure, close and leave each run the pending callback once and clear it; a load alone
		// calls nothing.
		AdListener adListener = new AdListener() {

			@Override
			public void onAdLoaded() {
				super.onAdLoaded();
			}

			@Override
			public void onAdFailed(int errorCode) {
				super.onAdFailed(errorCode);

				if (sAdListenerCallback != null) {
					sAdListenerCallback.onAdClosedOrNotShown();
					sAdListenerCallback = null;
				}
			}

			@Override
			public void onAdClosed() {
				super.onAdClosed();

				if (sAdListenerCallback != null) {
					sAdListenerCallback.onAdClosedOrNotShown();
					sAdListenerCallback = null;
				}
			}

			@Override
			public void onAdLeave() {
				super.onAdLeave();

				if (sAdListenerCallback != null) {
					sAdListenerCallback.onAdClosedOrNotShown();
					sAdListenerCallback = null;
				}
			}
		};

		sInterstitialAd.setAdListener(adListener);
		AdParam adParam = new AdParam.Builder().setTagForChildProtection(0).setTagForUnderAgeOfPromise(0).setNonPersonalizedAd(0).build();
		sInterstitialAd.loadAd(adParam);
	}

	public static boolean showInterstitialAd(Activity activity, String location) {
		if (!AdsUtil.showAdsForUser(activity)) {
			return false;
		}

		long now = System.currentTimeMillis();

		// Despite the variable name, this is the stored last-shown time of the fullscreen ad.
		long dateWhenStartToShowAds = SettingsHelper.Setup.getFullscreenBannerAdsLastShown(activity);

		if (now - dateWhenStartToShowAds < 14 * DateUtils.HOUR_IN_MILLIS) {
			// one interstitial banner within 14 hours max
			return false;
		}

		InterstitialAd interstitialAd = sInterstitialAd;
		// Only a loaded ad is shown; AdsUtil.interstitialAdShown is called before show.
		if (interstitialAd != null && interstitialAd.isLoaded()){
			AdsUtil.interstitialAdShown(activity);
			interstitialAd.show();
			return true;
		} else {
			// no ad ready yet, start loading one for the next request
			preloadInterstitialAd(activity);
			return false;
		}
	}

	/**
	 * If no ad is shown the callback runs at once; otherwise it waits in sAdListenerCallback for
	 * the listener's close, failure or leave event.
	 */
	public static void showInterstitialAdAndCloseActivity(Activity activity, AdListenerCallback adListenerCallback) {
		if (!showInterstitialAd(activity, "EditActivity")) {
			adListenerCallback.onAdClosedOrNotShown();
		} else {
			sAdListenerCallback = adListenerCallback;
		}
	}

	/**
	 * Handles the update check result; only onUpdateInfo acts, and the other callbacks do nothing.
	 */
	private static class UpdateCallBack implements CheckUpdateCallBack {

		private Context context;

		private UpdateCallBack(Context context) {
			this.context = context;
		}

		@Override
		public void onUpdateInfo(Intent intent) {
			if (intent != null) {
				// get a serializable object from the intent
				Serializable info = intent.getSerializableExtra("updatesdk_update_info");
				// The dialog appears only when the intent carries an ApkUpgradeInfo under
				// "updatesdk_update_info"; a null intent or another extra type is ignored.
				if (info instanceof ApkUpgradeInfo) {
					// get the AppUpdateClient instance
					JosApps.getAppUpdateClient(context)
							// show the version update dialog
							.showUpdateDialog(context, (ApkUpgradeInfo) info, false);
				}
			}
		}

		@Override
		public void onMarketInstallInfo(Intent intent) {
		}

		@Override
		public void onMarketStoreError(int i) {
		}

		@Override
		public void onUpdateStoreError(int i) {
		}
	}
}
