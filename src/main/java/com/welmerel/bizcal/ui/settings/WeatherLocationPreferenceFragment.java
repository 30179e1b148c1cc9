/*
 * Manages the weather location setting: it loads the preference XML whose id is in
 * mPreferenceResourceID, then either removes the location preference or listens for changes to it.
 * Picking the manual-entry entry opens a text dialog (request 556), and its result is written back
 * into the preference and summary in onActivityResult. An empty value means automatic detection,
 * so location permission is requested (code 231) when it is missing, and the permission result
 * updates the summary. The rationale dialog (557) leads back into the permission handler.
 * mWeatherOldLocation holds the last accepted value, and switchPrefs is a hook run after each
 * accepted change or permission result.
 */
package com.welmerel.bizcal.ui.settings;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.Preference;

import com.welmerel.bizcal.appwidgets.provider.WidgetProvider;
import com.welmerel.bizcal.appwidgets.provider.WidgetProviderDayPro;
import com.welmerel.bizcal.data.settings.Settings;
import com.welmerel.bizcal.huawei.R;
import com.welmerel.bizcal.permissions.LocationPermissionGroupHandler;
import com.welmerel.bizcal.permissions.PermissionGroup;
import com.welmerel.bizcal.permissions.PermissionGroupHandlerCallback;
import com.welmerel.bizcal.permissions.PermissionGroupHelper;
import com.welmerel.bizcal.preference.LocationPreference;
import com.welmerel.bizcal.ui.BasePreferenceFragment;
import com.welmerel.bizcal.ui.dialogs.DialogActivity;
import com.welmerel.bizcal.ui.dialogs.LocationDialogFragment;
import com.welmerel.bizcal.ui.dialogs.PermissionDialogFragment;
import com.welmerel.bizcal.util.LogUtil;
import com.welmerel.bizcal.util.Util;
import com.welmerel.bizcal.util.WeatherUtil;

import java.util.Arrays;

public class WeatherLocationPreferenceFragment extends BasePreferenceFragment
        implements Preference.OnPreferenceChangeListener,
        PermissionGroupHandlerCallback {
    protected LocationPreference mPrefWeatherLocation;

    /**
     * Must hold a valid XML resource id by the time onCreate runs, because it is passed straight
     * to addPreferencesFromResource; nothing in this class assigns it.
     */
    protected int mPreferenceResourceID;

    /**
     * Matched in onRequestPermissionsResult; it differs from the dialog request codes 556, 557 and
     * 0 used below.
     */
    private final int REQUEST_PERMISSION_CODE = 231;
    /**
     * Last accepted location text, where an empty string means automatic detection; a cancelled or
     * blank manual entry falls back to it.
     */
    private String mWeatherOldLocation;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        addPreferencesFromResource(mPreferenceResourceID);
        // The handler is created before any click so that a later OK from the rationale dialog
        // (557) can call requestPermissionFromRationale on it; this fragment receives its
        // callbacks.
        mActivity.mLocationPermissionGroupHandler = new LocationPermissionGroupHandler(mActivity, this);
        mPrefWeatherLocation = (LocationPreference) findPreference("day_weather_location");

        // When the setting is removed, no listener is attached and mWeatherOldLocation stays null.
        if (Util.removeWeatherReportSetting()) {
            getPreferenceScreen().removePreference(mPrefWeatherLocation);
        } else {
            mPrefWeatherLocation.setOnPreferenceChangeListener(this);
            mWeatherOldLocation = Settings.Day.getDayWeatherLocation(mActivity);
            // A caller can pass this extra to open the location picker at once, as if the user had
            // clicked it.
            boolean forcePrompt = mActivity.getIntent().getBooleanExtra("set_weather_location", false);
            if (forcePrompt) {
                mPrefWeatherLocation.onClickPass();
            }
        }
    }

    @SuppressLint("NewApi")
    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        if (preference == mPrefWeatherLocation) {
            // The manual-entry label is only a trigger: returning false keeps it from being
            // stored, and the typed text arrives later in onActivityResult under request 556.
            if (newValue.equals(getString(R.string.manually_enter_location))) {
                DialogActivity.open(this, 556, LocationDialogFragment.class,
                        LocationDialogFragment.createBundle(mActivity.getString(R.string.pref_day_weather_location), ""));
                return false;
            } else {
                String value = (String) newValue;
                mWeatherOldLocation = value;
                // An empty value selects automatic detection, which needs location permission; the
                // request runs only when permission is missing, and its answer arrives in
                // onRequestPermissionsResult.
                if ("".equals(newValue)) {
                    if (!PermissionGroupHelper.hasLocationPermission(mActivity)) {
                        requestPermissions(PermissionGroup.LOCATION, REQUEST_PERMISSION_CODE);
                    }
                }
                WeatherUtil.resetLocation(mActivity);
                switchPrefs(value);
                return true;
            }
        }
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 556) {
            String summaryDefaultValue;
            if (resultCode == Activity.RESULT_OK) {
                try {
                    // Blank input falls back to the previous value, for example "  " trims to ""
                    // and is replaced by mWeatherOldLocation; if that is also empty, the summary
                    // shows the automatic-detection text.
                    String value = data.getStringExtra("text").trim();
                    if (value.length() == 0) {
                        value = mWeatherOldLocation;
                    }

                    mPrefWeatherLocation.setValue(value);
                    if (value.length() == 0) {
                        // The automatic summary reflects the current permission state, so the user
                        // sees when detection cannot work.
                        summaryDefaultValue = PermissionGroupHelper.hasLocationPermission(mActivity) ? getString(R.string.automatically_detect_location) : getString(R.string.automatically_detect_location_permission_missing);
                        mPrefWeatherLocation.setSummary(summaryDefaultValue);
                    } else {
                        mPrefWeatherLocation.setSummary(value);
                    }

                    mWeatherOldLocation = value;
                } catch (IllegalArgumentException e) {
                    // If setValue rejects the value, mWeatherOldLocation keeps its previous
                    // content.
                    LogUtil.logException(e);
                }
            } else {
                // On cancel, the previous value and its matching summary are put back.
                mPrefWeatherLocation.setValue(mWeatherOldLocation);
                if (mWeatherOldLocation.length() == 0) {
                    summaryDefaultValue = PermissionGroupHelper.hasLocationPermission(mActivity) ? getString(R.string.automatically_detect_location) : getString(R.string.automatically_detect_location_permission_missing);
                    mPrefWeatherLocation.setSummary(summaryDefaultValue);
                } else {
                    mPrefWeatherLocation.setSummary(mWeatherOldLocation);
                }
            }
        } else if (requestCode == 557) {
            // OK from the rationale dialog means the user agreed, so the handler asks the system
            // for the permission again.
            if (resultCode == Activity.RESULT_OK && mActivity.mLocationPermissionGroupHandler != null) {
                mActivity.mLocationPermissionGroupHandler.requestPermissionFromRationale();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_PERMISSION_CODE) {
            // an interrupted request delivers empty results
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // When granted, the summary switches to automatic detection and all day pro
                // widgets are refreshed; a failure while refreshing is only logged.
                mPrefWeatherLocation.setSummary(R.string.automatically_detect_location);
                try {
                    AppWidgetManager gm = AppWidgetManager.getInstance(mActivity.getApplicationContext());
                    if (gm != null) {
                        WidgetProvider.updateAllWidgetsOfProvider(mActivity, gm, WidgetProviderDayPro.class, true, true);
                    }
                } catch (Exception e) {
                    LogUtil.logException(e);
                }
            } else {
                mPrefWeatherLocation.setSummary(R.string.automatically_detect_location_permission_missing);
            }

            // The hook runs whether or not permission was granted, with null instead of a
            // location.
            switchPrefs(null);
        }
    }

    @Override
    public void showRationaleMessage(String[] permissions) {
        // Only the location group opens the rationale dialog, and its answer comes back as request
        // 557.
        if (permissions != null && Arrays.equals(permissions, PermissionGroup.LOCATION)) {
            DialogActivity.open(this, 557, PermissionDialogFragment.class,
                    PermissionDialogFragment.createBundle(permissions, getString(R.string.permission_location_weather_desc), false));
        }
    }

    @Override
    public void showSystemSettingsMessage(String[] permissions, Intent intent) {
        if (permissions != null && Arrays.equals(permissions, PermissionGroup.LOCATION)) {
            // Request code 0 has no branch in onActivityResult, so its result goes to super.
            DialogActivity.open(this, 0, PermissionDialogFragment.class,
                    PermissionDialogFragment.createBundle(permissions, getString(R.string.permission_location_weather_desc), true));
        }
    }

    @Override
    public void permissionGranted(String[] permissions) {

    }

    /**
     * Receives the accepted value from onPreferenceChange, or null after a permission result.
     */
    public void switchPrefs(String location) {
        // to override
    }
}
