/*
 * General UI settings screen. It removes two pro-only entries when StoreUtil asks for that, and it
 * stores the hide-completed-tasks choice itself through SettingsHelper.
 */
package com.welmerel.bizcal.ui.settings;

import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceScreen;

import com.welmerel.bizcal.data.settings.SettingsHelper;
import com.welmerel.bizcal.huawei.R;
import com.welmerel.bizcal.preference.CheckBoxPreference;
import com.welmerel.bizcal.ui.BasePreferenceFragment;
import com.welmerel.bizcal.util.StoreUtil;

public class UiPreferences extends BasePreferenceFragment implements Preference.OnPreferenceChangeListener  {
    CheckBoxPreference mHideCompletedTasks;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        addPreferencesFromResource(R.xml.preferences_ui);

        // The overdue-today option and the font-size subscreen are removed from the screen rather
        // than disabled.
        if (StoreUtil.hideNotActivatedProFeatures()) {
            CheckBoxPreference tasksShowOverdueToday = (CheckBoxPreference) findPreference("tasks_show_overdue_today");
            getPreferenceScreen().removePreference(tasksShowOverdueToday);

            PreferenceScreen fontSize = (PreferenceScreen) findPreference("font_sizes");
            getPreferenceScreen().removePreference(fontSize);
        }

        mHideCompletedTasks = (CheckBoxPreference) findPreference("tasks_hide_completed");
        mHideCompletedTasks.setOnPreferenceChangeListener(this);
    }

    @Override
    public boolean onPreferenceChange(Preference pref, Object newValue) {
        // The checkbox is updated by hand and the value written through SettingsHelper. Returning
        // false keeps the framework from applying newValue a second time.
        if (pref == mHideCompletedTasks) {
            Boolean val = (Boolean)newValue;
            mHideCompletedTasks.setChecked(val);

            SettingsHelper.Tasks.setTasksCompletedHideStatus(mActivity, val);
        }
        return false;
    }
}
