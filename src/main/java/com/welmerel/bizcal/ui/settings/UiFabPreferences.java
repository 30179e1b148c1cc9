/*
 * Settings for the floating action button: a master switch plus multi-select lists for the views
 * that show it and the actions it offers. Entry values are set in code, and missing stored
 * selections are seeded with defaults. The stored values are then replayed through
 * onPreferenceChange to fill both summaries. Emptying either list turns the master switch off and
 * disables both lists.
 */
package com.welmerel.bizcal.ui.settings;

import android.os.Bundle;
import android.preference.Preference;

import com.welmerel.bizcal.data.settings.Settings;
import com.welmerel.bizcal.huawei.R;
import com.welmerel.bizcal.preference.CheckBoxPreference;
import com.welmerel.bizcal.preference.MultiSelectListPreference;
import com.welmerel.bizcal.ui.BasePreferenceFragment;

import java.util.Set;

public class UiFabPreferences extends BasePreferenceFragment implements Preference.OnPreferenceChangeListener {

    private CheckBoxPreference mEnabled;
    private MultiSelectListPreference mViews;
    private MultiSelectListPreference mActions;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences_ui_fab);
        mEnabled = (CheckBoxPreference) findPreference("fab_enabled");

        final String[] views = getResources().getStringArray(R.array.fab_views_entries);
        // These value strings pair index for index with the fab_views_entries array.
        final String[] viewsValues = {String.valueOf(0), String.valueOf(1), String.valueOf(2), String.valueOf(3), String.valueOf(4), String.valueOf(6)};
        mViews = (MultiSelectListPreference) findPreference("fab_views");
        mViews.setEntries(views);
        mViews.setEntryValues(viewsValues);

        mActions = (MultiSelectListPreference) findPreference("fab_actions");
        final String[] actions = getResources().getStringArray(R.array.pref_ui_fab_actions_entries);
        // Action values pair with the action entries in this order (1, 2, 20, 10), so both arrays
        // must change together.
        final String[] actionsValues = {String.valueOf(1), String.valueOf(2), String.valueOf(20), String.valueOf(10)};
        mActions.setEntries(actions);
        mActions.setEntryValues(actionsValues);

        // Set defaults, if no value has been set so far (to show in GUI which entries are selected initially)
        if (Settings.UiFab.getFabActions(mActivity) == null) {
            final String[] actionsDefault = {String.valueOf(1), String.valueOf(2), String.valueOf(20)};
            mActions.setValues(actionsDefault);
        }
        if (Settings.UiFab.getFabViews(mActivity) == null) {
            final String[] viewsDefault = {String.valueOf(1), String.valueOf(4), String.valueOf(6)};
            mViews.setValues(viewsDefault);
        }

        mEnabled.setOnPreferenceChangeListener(this);
        mViews.setOnPreferenceChangeListener(this);
        mActions.setOnPreferenceChangeListener(this);

        // The lists start enabled only when the FAB is stored as enabled.
        enablePreferences(Settings.UiFab.getFabEnabled(getActivity()));
        // Replaying the stored sets fills the summaries; a stored empty set also turns the FAB off
        // here.
        onPreferenceChange(mViews, Settings.UiFab.getFabViews(getActivity()));
        onPreferenceChange(mActions, Settings.UiFab.getFabActions(getActivity()));
    }

    @Override
    public boolean onPreferenceChange(Preference pref, Object newValue) {
        switch(pref.getKey()) {
            case "fab_views":
                final Set<String> views = (Set<String>) newValue;
                mViews.setSummary(getResources().getQuantityString(R.plurals.fab_views_number, views.size(), views.size()));
                // With zero views selected, the switch is unchecked and both lists are disabled,
                // but the empty set is still accepted and stored.
                if (views.size() == 0) {
                    mEnabled.setChecked(false);
                    enablePreferences(false);
                }
                break;
            case "fab_actions":
                final Set<String> actions = (Set<String>) newValue;
                mActions.setSummary(getResources().getQuantityString(R.plurals.fab_actions_number, actions.size(), actions.size()));
                if (actions.size() == 0) {
                    mEnabled.setChecked(false);
                    enablePreferences(false);
                }
                break;
            case "fab_enabled":
                // Only the two lists follow the switch; the switch itself stays enabled.
                enablePreferences((Boolean) newValue);
                break;
        }
        return true;
    }

    private void enablePreferences(boolean value) {
        mViews.setEnabled(value);
        mActions.setEnabled(value);
    }
}
