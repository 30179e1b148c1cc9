/*
 * Builds the month view settings screen on WeatherLocationPreferenceFragment. It shows either the
 * weather checkbox or the weather-location entry, depending on whether a location is saved or
 * location permission is granted. switchPrefs swaps the two when the location changes. Turning
 * event times on may pick a smaller month text size so titles still fit. Turning them off restores
 * the size read when the screen opened.
 */
package com.welmerel.bizcal.ui.settings;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;

import com.welmerel.bizcal.data.settings.Settings;
import com.welmerel.bizcal.huawei.R;
import com.welmerel.bizcal.permissions.PermissionGroupHelper;
import com.welmerel.bizcal.preference.CheckBoxPreference;
import com.welmerel.bizcal.util.StoreUtil;
import com.welmerel.bizcal.util.Util;

public class MonthPreferences extends WeatherLocationPreferenceFragment implements Preference.OnPreferenceChangeListener {

    private CheckBoxPreference mPrefShowWeather;

    /**
     * Month text size read at creation, where 100 means the base dimension; used as the restore
     * value and as the input to setFontMonthSetting.
     */
    private int mFontSizeMonthText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Must be set before super.onCreate, which builds the screen from this resource so that
        // the findPreference calls below can find their entries.
        mPreferenceResourceID = R.xml.preferences_month;

        super.onCreate(savedInstanceState);

        mPrefShowWeather = (CheckBoxPreference) findPreference("month_show_weather");
        mFontSizeMonthText = Settings.UiFontsize.getFontMonthText(mActivity);

        CheckBoxPreference createEventsPref = (CheckBoxPreference) findPreference("month_show_event_time");
        createEventsPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // The parent's change handling runs first, then the font size is adjusted.
                MonthPreferences.super.onPreferenceChange(preference, newValue);
                if (!(boolean) newValue) {
                    // When turned off, the size from creation is written back only if it now
                    // differs.
                    if (mFontSizeMonthText != Settings.UiFontsize.getFontMonthText(mActivity))
                        Settings.UiFontsize.setFontMonthText(mActivity, mFontSizeMonthText);
                } else {
                    setFontMonthSetting();
                }
                return true;
            }
        });

        // Weather reports can be disabled entirely; otherwise the location entry replaces the
        // checkbox when no location is saved and there is no location permission.
        if (Util.removeWeatherReportSetting())
            getPreferenceScreen().removePreference(mPrefShowWeather);
        else if ("".equals(Settings.Day.getDayWeatherLocation(mActivity)) && !PermissionGroupHelper.hasLocationPermission(mActivity)) {
            getPreferenceScreen().removePreference(mPrefShowWeather);
            // The location entry takes the checkbox's title, and this fragment listens to its
            // changes.
            mPrefWeatherLocation.setTitle(mPrefShowWeather.getTitle());
            mPrefWeatherLocation.setOnPreferenceChangeListener(this);
        } else {
            getPreferenceScreen().removePreference(mPrefWeatherLocation);
        }

        if (StoreUtil.hideNotActivatedProFeatures()) {
            PreferenceCategory monthPopupCategory = (PreferenceCategory) findPreference("month_popup_category");
            CheckBoxPreference prefShowLinkedContactsInPopup = (CheckBoxPreference) monthPopupCategory.findPreference("month_show_linked_contact_in_popup");
            monthPopupCategory.removePreference(prefShowLinkedContactsInPopup);

            CheckBoxPreference prefShowEventTime = (CheckBoxPreference) findPreference("month_show_event_time");
            getPreferenceScreen().removePreference(prefShowEventTime);
        }
    }

    @Override
    public void switchPrefs(String locationString) {
        if (locationString == null)
            locationString = Settings.Day.getDayWeatherLocation(mActivity);

        // An empty location or the manual-entry placeholder, together with no location permission,
        // shows the location entry; any other case checks the weather box and shows it.
        if (("".equals(locationString) || getString(R.string.manually_enter_location).equals(locationString)) && !PermissionGroupHelper.hasLocationPermission(mActivity)) {
            getPreferenceScreen().addPreference(mPrefWeatherLocation);
            getPreferenceScreen().removePreference(mPrefShowWeather);
        } else {
            mPrefShowWeather.setChecked(true);
            getPreferenceScreen().removePreference(mPrefWeatherLocation);
            getPreferenceScreen().addPreference(mPrefShowWeather);
        }
    }

    private void setFontMonthSetting() {
        // Acts only at size 100, so a size already chosen below that is left alone.
        if (mFontSizeMonthText == 100) {
            boolean is24HourFormat = DateFormat.is24HourFormat(mActivity);
            DisplayMetrics display = mActivity.getResources().getDisplayMetrics();
            // A day cell is taken as one-seventh of the shorter screen side.
            int pixelsPerDay = Math.min(display.widthPixels, display.heightPixels) / 7;

            Typeface currTf = Typeface.create("sans-serif-condensed", Typeface.NORMAL);
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setTypeface(currTf);

            paint.setTextSize(getResources().getDimension(R.dimen.month_event_title) * (mFontSizeMonthText / 100f));

            // breakText counts how many characters of the sample fit in one cell. Subtracting the
            // time prefix leaves room for the title: in 24h, 10 fit gives 4 and size 90, 7 fit
            // gives 1 and size 80, and 13 fit gives 7 and size 100.
            int maxChar = paint.breakText(is24HourFormat ? "12:30 ABCDEFGH" : "12:30p ABCDEFGH", true, pixelsPerDay, null);
    /*
    Basic amount of chars needed for the event time
    24h -> "12:30 " = 6 Char
    12h -> "12:30p " = 7 Char
     */
            maxChar -= is24HourFormat ? 6 : 7;

            int fontSize;
            if (maxChar < 2) {
                fontSize = 80;
            } else if (maxChar <= 4) {
                fontSize = 90;
            } else {
                fontSize = 100;
            }

            // 100 is already the current value, so it is not written again.
            if (fontSize != 100)
                Settings.UiFontsize.setFontMonthText(mActivity, fontSize);
        }
    }
}
