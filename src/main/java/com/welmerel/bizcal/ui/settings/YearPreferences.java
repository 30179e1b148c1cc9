/*
 * Loads the year view preferences and enables the all-day and task minutes settings only while the
 * color-by-event-length mode equals 1, both when the screen opens and on every change of that
 * mode.
 */
package com.welmerel.bizcal.ui.settings;

import android.os.Bundle;
import android.preference.Preference;

import com.welmerel.bizcal.data.settings.Settings;
import com.welmerel.bizcal.huawei.R;
import com.welmerel.bizcal.ui.BasePreferenceFragment;

public class YearPreferences extends BasePreferenceFragment
        implements Preference.OnPreferenceChangeListener {
    private Preference mAllDayPreference;
    private Preference mTaskPreference;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        addPreferencesFromResource(R.xml.preferences_year);

        // This variable holds the color-mode preference, whose changes drive the two dependent
        // settings.
        Preference weekCategory = findPreference("year_view_color_based_on_event_length");
        weekCategory.setOnPreferenceChangeListener(this);

        mAllDayPreference = findPreference("year_view_allday_events_minutes");
        mTaskPreference = findPreference("year_view_task_minutes");
        int type = Settings.Year.getYearViewColorBasedOnEventLength(getActivity());

        mAllDayPreference.setEnabled(type == 1);
        mTaskPreference.setEnabled(type == 1);
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // newValue is unboxed to int, so the mode preference must deliver an Integer; for example
        // 1 enables both settings and 0 disables them, and returning true lets the value be
        // stored.
        int type = (int) newValue;

        mAllDayPreference.setEnabled(type == 1);
        mTaskPreference.setEnabled(type == 1);
        return true;
    }
}
