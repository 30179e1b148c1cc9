/*
 * Sets up the day view settings screen. The sidebar width setting controls whether the
 * sidebar-related options are enabled, and options are removed when the device or data makes them
 * inapplicable. Changes to any other preference are passed to the parent fragment.
 */
package com.welmerel.bizcal.ui.settings;

import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceScreen;

import com.welmerel.bizcal.data.settings.SettingsHelper;
import com.welmerel.bizcal.huawei.R;
import com.welmerel.bizcal.preference.CheckBoxPreference;
import com.welmerel.bizcal.preference.IntListPreference;
import com.welmerel.bizcal.util.Util;

/**
 * This class displays the day preferences.
 */
public class DayPreferences extends WeatherLocationPreferenceFragment implements Preference.OnPreferenceChangeListener {

    private IntListPreference mPrefSideBarWidth;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the field already holds this screen's resource id when the
        // parent's onCreate runs.
        mPreferenceResourceID = R.xml.preferences_day;

        super.onCreate(savedInstanceState);

        mPrefSideBarWidth = (IntListPreference) findPreference("day_sidebar_size");
        mPrefSideBarWidth.setOnPreferenceChangeListener(this);
        // A sidebar width of 0 disables the sidebar-related options from the start.
        enableDisablePreferences(mPrefSideBarWidth.getValue() != 0);

        if (Util.removeWeatherReportSetting()) {
            Preference pref = findPreference("day_show_weather");
            PreferenceScreen screen = getPreferenceScreen();
            screen.removePreference(pref);
        }

        if (!Util.hasPhysicalKeyboard(mActivity)) {
            Preference pref = findPreference("day_keyboard_shortcuts");
            PreferenceScreen screen = getPreferenceScreen();
            screen.removePreference(pref);
        }

        // The birthday option is removed when no birthday calendar has been created.
        if (!SettingsHelper.Birthday.isBirthdayCalendarCreated(mActivity)) {
            CheckBoxPreference pref = (CheckBoxPreference) findPreference("day_show_birthdays");
            PreferenceScreen screen = getPreferenceScreen();
            screen.removePreference(pref);
        }
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object object) {
        if (preference == mPrefSideBarWidth) {
            // The new value is cast to int, and a width of 0 disables the dependent options.
            enableDisablePreferences((int) object != 0);
            return true;
        } else {
            return super.onPreferenceChange(preference, object);
        }
    }

    private void enableDisablePreferences(boolean enable) {
        // Each lookup is null-checked because the weather and birthday options may have been
        // removed from the screen. Later calls would then find nothing for those keys.
        Preference pref;
        pref = findPreference("day_show_tasks");
        if (pref != null) {
            pref.setEnabled(enable);
        }
        pref = findPreference("day_tasks_sort");
        if (pref != null) {
            pref.setEnabled(enable);
        }
        pref = findPreference("day_show_weather");
        if (pref != null) {
            pref.setEnabled(enable);
        }
        pref = findPreference("day_weather_location");
        if (pref != null) {
            pref.setEnabled(enable);
        }
        pref = findPreference("day_show_birthdays");
        if (pref != null) {
            pref.setEnabled(enable);
        }
    }
}
