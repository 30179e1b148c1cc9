/*
 * Sets up the agenda settings screen on top of the shared weather-location fragment. onCreate
 * fills the all-day indicator multi-select, decides whether the weather checkbox or the
 * weather-location entry is shown, and removes pro-only entries when StoreUtil says to hide them.
 * The indicator choice is stored as a set of the codes "0" and "1". The static helpers turn that
 * set into an int or a summary text, and can write the default of both codes. switchPrefs later
 * swaps between the weather checkbox and the location entry.
 */
package com.welmerel.bizcal.ui.settings;

import android.content.Context;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceCategory;

import com.welmerel.bizcal.data.settings.Settings;
import com.welmerel.bizcal.huawei.R;
import com.welmerel.bizcal.permissions.PermissionGroupHelper;
import com.welmerel.bizcal.preference.CheckBoxPreference;
import com.welmerel.bizcal.preference.IntListPreference;
import com.welmerel.bizcal.preference.MultiSelectListPreference;
import com.welmerel.bizcal.util.StoreUtil;
import com.welmerel.bizcal.util.Util;

import java.util.HashSet;
import java.util.Set;

public class AgendaPreferences extends WeatherLocationPreferenceFragment implements Preference.OnPreferenceChangeListener {

    private CheckBoxPreference mPrefShowWeather;
    private PreferenceCategory mPreferenceCategory;
    private MultiSelectListPreference mPrefAlldayIndicator;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate, so the value is already set when the superclass's
        // onCreate runs; every findPreference call below comes after it.
        mPreferenceResourceID = R.xml.preferences_agenda;
        super.onCreate(savedInstanceState);

        String[] alldayIndicatorEntries = getResources().getStringArray(R.array.agenda_allday_indicator_entries);
        // The entries are formatted only when the array has exactly two items: the first gets the
        // quoted twentyfour and hour_short strings, the second the quoted all_day string; with any
        // other length they stay as loaded.
        if (alldayIndicatorEntries.length == 2) {
            alldayIndicatorEntries[0] = String.format(alldayIndicatorEntries[0], "\"" + getString(R.string.twentyfour) + getString(R.string.hour_short) + "\"");
            alldayIndicatorEntries[1] = String.format(alldayIndicatorEntries[1], "\"" + getString(R.string.all_day) + "\"");
        }

        // These codes are positional ("0" for the first entry, "1" for the second) and are the
        // same ones that transformAllDayIndicatorInt and setSummary test for.
        String[] alldayIndicatorEntryValues = new String[2];
        alldayIndicatorEntryValues[0] = "0";
        alldayIndicatorEntryValues[1] = "1";

        mPrefAlldayIndicator = (MultiSelectListPreference) findPreference("agenda_allday_indicator");
        mPrefAlldayIndicator.setEntries(alldayIndicatorEntries);
        mPrefAlldayIndicator.setEntryValues(alldayIndicatorEntryValues);

        // With nothing stored yet, both codes are preselected on the control.
        if (Settings.Agenda.getAgendaAlldayIndicator(getActivity()) == null) {
            mPrefAlldayIndicator.setValues(alldayIndicatorEntryValues);
        }
        mPrefAlldayIndicator.setOnPreferenceChangeListener(this);
        // The listener is called by hand so the summary is filled at creation; with no stored
        // value this passes null, which setSummary turns into an empty summary.
        onPreferenceChange(mPrefAlldayIndicator,  Settings.Agenda.getAgendaAlldayIndicator(getActivity()));

        mPreferenceCategory = (PreferenceCategory) findPreference("agenda_pref_category_header");
        mPrefShowWeather = (CheckBoxPreference) findPreference("agenda_show_weather");

        if(Util.removeWeatherReportSetting()) {
            mPreferenceCategory.removePreference(mPrefShowWeather);
            mPreferenceCategory.removePreference(mPrefWeatherLocation);
        } else {
            // With no stored weather location and no location permission, the checkbox is dropped
            // and the location entry takes over its title. Otherwise the location entry is dropped
            // and the checkbox stays.
            if("".equals(Settings.Day.getDayWeatherLocation(mActivity)) && !PermissionGroupHelper.hasLocationPermission(mActivity)) {
                mPreferenceCategory.removePreference(mPrefShowWeather);
                mPrefWeatherLocation.setTitle(mPrefShowWeather.getTitle());
                mPrefWeatherLocation.setOnPreferenceChangeListener(this);
            } else {
                mPreferenceCategory.removePreference(mPrefWeatherLocation);
            }
        }

        // The contact and colorize entries sit on the screen root, while the two color-box entries
        // are removed from their own category.
        if (StoreUtil.hideNotActivatedProFeatures()) {
            // hide pro features
            CheckBoxPreference prefShowContact = (CheckBoxPreference) findPreference("agenda_show_linked_contact");
            getPreferenceScreen().removePreference(prefShowContact);
            CheckBoxPreference prefColorizeTitle = (CheckBoxPreference) findPreference("agenda_colorize_event_title");
            getPreferenceScreen().removePreference(prefColorizeTitle);
            
            PreferenceCategory pref = (PreferenceCategory) findPreference("color_box_layout_category");

            IntListPreference agendaColorBoxLayout = (IntListPreference) pref.findPreference("agenda_color_box_layout");
            pref.removePreference(agendaColorBoxLayout);
            IntListPreference agendaColorBoxSize = (IntListPreference) pref.findPreference("agenda_color_box_size");
            pref.removePreference(agendaColorBoxSize);
        }
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // Runs the inherited handling first for every key; only the all-day indicator key also
        // refreshes its summary here. Returning true lets every change be saved.
        super.onPreferenceChange(preference, newValue);
        if ("agenda_allday_indicator".equals(preference.getKey())) {
            setSummary(mActivity, mPrefAlldayIndicator, (Set<?>) newValue);
        }
        return true;
    }

    /**
     * Returns -1 for a null context, the same value transformAllDayIndicatorInt gives for a null
     * set.
     */
    public static int getAllDayIndicatorInt(Context context) {
        if (context != null) {
            return transformAllDayIndicatorInt(Settings.Agenda.getAgendaAlldayIndicator(context));
        } else {
            return -1;
        }
    }

    /**
     * Acts as a two-bit mask: "0" adds 1 and "1" adds 2. So {"0"} gives 1, {"1"} gives 2 and
     * {"0","1"} gives 3. An empty set, or one without either code, gives 0, and null gives -1.
     */
    public static int transformAllDayIndicatorInt(Set<?> set) {
        int value = -1;
        if (set != null) {
            if (set.contains("0") && !set.contains("1")) {
                value = 1;
            } else if (!set.contains("0") && set.contains("1")) {
                value = 2;
            } else if (set.contains("0") && set.contains("1")) {
                value = 3;
            } else {
                value = 0;
            }
        }
        return value;
    }


    /**
     * For {"0","1"} the summary is the twentyfour and hour_short strings, then ", ", then all_day.
     * A null or empty set clears it, and a non-empty set without either code also ends up as "".
     */
    public static void setSummary(Context context, MultiSelectListPreference preference, Set<?> newValue) {
        if (preference != null) {
            if (context != null && newValue != null && newValue.size() > 0) {
                String summary = "";
                if (newValue.contains("0")) {
                    summary = context.getResources().getString(R.string.twentyfour) + context.getResources().getString(R.string.hour_short);
                }
                if (newValue.contains("1")) {
                    if (!"".equals(summary)) {
                        summary += ", ";
                    }
                    summary += context.getResources().getString(R.string.all_day);
                }
                preference.setSummary(summary);
            } else {
                preference.setSummary("");
            }
        }
    }

    /**
     * Writes both codes only while nothing is stored, so an existing choice, even an empty set, is
     * kept.
     */
    public static void setAgendaIndicatorsDefValues(Context context) {
        if (context != null) {
           if (Settings.Agenda.getAgendaAlldayIndicator(context) == null) {
               Set<String> defValues = new HashSet<>();
               defValues.add("0");
               defValues.add("1");
               Settings.Agenda.setAgendaAlldayIndicator(context, defValues);
           }
        }
    }

    @Override
    public void switchPrefs(String weatherPref) {
        // A null argument means "use the stored weather location".
        if (weatherPref == null) {
            weatherPref = Settings.Day.getDayWeatherLocation(mActivity);
        }

        // Reads as (location set and not the manual-entry label) OR location permission granted.
        // For example, the manual-entry label without permission shows the location entry, while
        // any granted permission shows the checked checkbox.
        if (!"".equals(weatherPref) && !getString(R.string.manually_enter_location).equals(weatherPref) || PermissionGroupHelper.hasLocationPermission(mActivity)) {
            mPrefShowWeather.setChecked(true);
            mPreferenceCategory.removePreference(mPrefWeatherLocation);
            mPreferenceCategory.addPreference(mPrefShowWeather);
        } else {
            mPreferenceCategory.addPreference(mPrefWeatherLocation);
            mPreferenceCategory.removePreference(mPrefShowWeather);
        }
    }
}
