/*
 * Loads weather data, caches it, and passes it to subclasses, which draw it in updateWeather.
 * onActivityCreated first decides whether dummy weather may show. It then calls loadWeather, which
 * reads the last saved location and passes it to loadWeatherForLocation. That method either
 * fetches fresh data on a background AsyncTask or restores the JSON cached in settings.
 * mCurrentWeather, mWeather and mLocalityLatLong are the shared state that updateWeather
 * implementations read, and resetWeather clears all three before calling updateWeather with nulls.
 */
package com.welmerel.bizcal.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;

import com.welmerel.Weather;
import com.welmerel.WeatherResponse;
import com.welmerel.bizcal.data.settings.SettingsHelper;
import com.welmerel.bizcal.huawei.R;
import com.welmerel.bizcal.ui.settings.DayPreferences;
import com.welmerel.bizcal.ui.settings.SettingsActivity;
import com.welmerel.bizcal.util.DateTimeUtil;
import com.welmerel.bizcal.util.IntentUtil;
import com.welmerel.bizcal.util.LogUtil;
import com.welmerel.bizcal.util.NetworkUtil;
import com.welmerel.bizcal.util.ProUtil;
import com.welmerel.bizcal.util.Util;
import com.welmerel.bizcal.util.WeatherUtil;
import com.google.gson.Gson;

import java.util.Calendar;

/**
 * Base class for controlling the weather within {@link BaseContentFragment}-extended fragments.
 */
public abstract class BaseContentWeatherFragment extends BaseContentFragment {

	/**
	 * This class never assigns this flag, so it stays false unless a subclass sets it before
	 * loadWeather runs.
	 */
	protected boolean mSettingShowWeather;

	protected Weather mCurrentWeather;
	/**
	 * Holds exactly eight daily entries after a successful fetch, and is null after resetWeather.
	 */
	protected Weather[] mWeather;

	/**
	 * handleClickOnWeather reads null here as "no location set yet" and opens the settings screen
	 * instead of the weather intent.
	 */
	protected String mLocalityLatLong;

	/**
	 * Can only be true when the weather feature is disabled and showDummyWeather's conditions held
	 * when the activity was created.
	 */
	protected boolean mShowDummyWeather;
	protected MainActivity mActivity;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The host must be a MainActivity; any other host makes this cast throw
		// ClassCastException.
		mActivity = (MainActivity) getActivity();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		if (ProUtil.isWeatherFeatureEnabled(mActivity, mActivity)) {
			mShowDummyWeather = false;
		} else {
			mShowDummyWeather = showDummyWeather();
		}

		loadWeather();
	}

	/**
	 * If the feature is disabled, the upsell screen opens with request code 344, which
	 * onActivityResult checks. With no known location, the day settings open with the
	 * set_weather_location extra. Otherwise the weather intent opens for the stored lat/long.
	 */
	protected void handleClickOnWeather() {
		if (!ProUtil.isWeatherFeatureEnabled(mActivity, mActivity)) {
			startActivityForResult(GoProActivity.getIntent(mActivity, 7, "pro_package_full"), 344);
		} else {
			if (mLocalityLatLong == null) {
				Intent i = SettingsActivity.getIntent(mActivity, DayPreferences.class.getName(), mActivity.getString(R.string.day));
				i.putExtra("set_weather_location", true);
				mActivity.startActivity(i);
			} else {
				startActivity(IntentUtil.getIntentWeather(mLocalityLatLong));
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelling the upsell stores today's Julian day, which showDummyWeather compares
		// against, so the dummy weather does not come back on the same day.
		if (requestCode == 344 && resultCode == Activity.RESULT_CANCELED) {
			mShowDummyWeather = false;
			resetWeather();
			SettingsHelper.Weather.setShowDummyWeatherJulianDay(mActivity, DateTimeUtil.getJulianDay(Calendar.getInstance()));
		}
	}

	protected void loadWeather() {
		if (!mSettingShowWeather && !mShowDummyWeather) {
			resetWeather();
		}

		loadWeatherForLocation(SettingsHelper.Weather.getLastLocationName(mActivity), SettingsHelper.Weather.getLastLocationLatLong(mActivity), false);
	}

	public void loadWeatherForLocation(final String locationName, final String locationLatLong, boolean force_refresh) {
		// Clears the display when the feature is off, or when neither real nor dummy weather is
		// wanted.
		if (!ProUtil.isWeatherFeatureEnabled(mActivity, mActivity) || !((mSettingShowWeather || mShowDummyWeather))) {
			resetWeather();
			return;
		}

		// Return cached weather if last request was less than 1 hour ago or last request was less than 24 hours ago and there is no network
		// connection
		// Return weather data
		if (force_refresh || ((SettingsHelper.Weather.getLastWeatherTime(mActivity) <= System.currentTimeMillis() - 1000 * 60 * 60 || WeatherUtil.dayChangedSinceWeatherLoaded(mActivity)) && (NetworkUtil.checkNetworkConnection(mActivity) || (SettingsHelper.Weather.getLastWeatherTime(mActivity) <= System.currentTimeMillis() - 1000 * 60 * 60 * 24 || WeatherUtil.dayChangedSinceWeatherLoaded(mActivity))))) {
			// Example: the last fetch was 2 hours ago, on the same day, with no network. The
			// one-hour check (3,600,000 ms) is stale, but the network check fails and 24 hours
			// (86,400,000 ms) have not passed, so the cache is used. After 25 hours a fetch is
			// tried even without a network.
			new AsyncTask<Void, Void, WeatherResponse>() {
				@Override
				protected WeatherResponse doInBackground(Void... params) {
					// Runs off the main thread, so it must not touch views.
					return WeatherUtil.queryWeatherResponse(mActivity, locationLatLong);
				}

				@Override
				protected void onPostExecute(WeatherResponse result) {
					// A failed query clears the display rather than leaving older data on screen.
					if (result == null) {
						resetWeather();
						return;
					}

					mCurrentWeather = result.getCurrently();

					// Keeps the first eight daily entries. A list of 10 keeps 8, but a list of 7
					// makes arraycopy throw, and a null daily block throws NullPointerException;
					// both are caught and reset the weather.
					Weather[] weekly = new Weather[8];
					try {
						System.arraycopy(result.getDaily().getData().toArray(new Weather[result.getDaily().getData().size()]), 0, weekly, 0, weekly.length);
					} catch (Exception e) {
						resetWeather();
						return;
					}
					mWeather = weekly;

					// Stores JSON so that the cached branch can rebuild both values through
					// WeatherUtil without a network call.
					SettingsHelper.Weather.setLastCurrentWeather(mActivity, new Gson().toJson(mCurrentWeather));
					SettingsHelper.Weather.setLastForecastWeather(mActivity, new Gson().toJson(mWeather));

					// The timestamp is saved only after a successful parse, so a failed fetch
					// leaves the staleness check to try again next time.
					SettingsHelper.Weather.setLastWeatherTime(mActivity, System.currentTimeMillis());

					mLocalityLatLong = locationLatLong;
					updateWeather(locationName, locationLatLong);
				}
			}.execute(new Void[0]);

		} else {
			mCurrentWeather = WeatherUtil.getLastCurrentWeather(mActivity);
			mWeather = WeatherUtil.getLastForecastWeather(mActivity);

			mLocalityLatLong = locationLatLong;
			updateWeather(locationName, locationLatLong);
		}
	}

	/**
	 * Called with real values after a load, and with (null, null) from resetWeather.
	 */
	protected abstract void updateWeather(String location, String locationLatLong);

	public void resetWeather() {
		mCurrentWeather = null;
		mWeather = null;
		updateWeather(null, null);
	}

	/**
	 * All five conditions must hold: feature disabled, day of year divisible by 14 (day 28
	 * qualifies, day 29 does not), not already dismissed today, network location provider enabled,
	 * and Util.removeWeatherReportSetting false. If isProviderEnabled throws, the exception is
	 * logged and the provider counts as disabled.
	 */
	private boolean showDummyWeather() {
		boolean network = false;
		LocationManager locationManager = (LocationManager) mActivity.getSystemService(Context.LOCATION_SERVICE);
		try {
			network = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		} catch (Exception ex) {
			LogUtil.logException(ex);
		}

		Calendar calendar = Calendar.getInstance();

		return !ProUtil.isWeatherFeatureEnabled(mActivity, mActivity) && calendar.get(Calendar.DAY_OF_YEAR) % 14 == 0 && DateTimeUtil.getJulianDay(calendar) != SettingsHelper.Weather.getShowDummyWeatherJulianDay(mActivity) && network && !Util.removeWeatherReportSetting();
	}
}
