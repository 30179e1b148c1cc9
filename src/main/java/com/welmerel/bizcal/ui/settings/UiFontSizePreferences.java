/*
 * Shows the font-size sliders and, when ProUtil reports the feature as enabled, adds menu items
 * that shift every slider by 10 in either direction.
 */
package com.welmerel.bizcal.ui.settings;

import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.welmerel.bizcal.huawei.R;
import com.welmerel.bizcal.preference.SeekbarPreference;
import com.welmerel.bizcal.ui.BasePreferenceFragment;
import com.welmerel.bizcal.util.ProUtil;

public class UiFontSizePreferences extends BasePreferenceFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences_ui_fontsize);
        // Needed so that onCreateOptionsMenu is called for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // Without the feature, no menu items are inflated, so the two adjust actions are
        // unreachable.
        if (ProUtil.isFeatureEnabled(getActivity(), getActivity(), 1)) {
            inflater.inflate(R.menu.preferences_fontsize, menu);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()) {
            case R.id.pref_ui_fontsize_decrease:
                changeAll(-10);
                return true;
            case R.id.pref_ui_fontsize_increase:
                changeAll(10);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Each top-level entry is cast to PreferenceCategory, so the screen's top level must hold only
     * categories. Every SeekbarPreference inside gets the value added: 100 becomes 110 on increase
     * and 90 on decrease.
     */
    private void changeAll(int value) {
        for (int i = 0; i < getPreferenceScreen().getPreferenceCount(); i++) {
            PreferenceCategory category = (PreferenceCategory) getPreferenceScreen().getPreference(i);

            for (int j = 0; j < category.getPreferenceCount(); j++) {
                Preference pref = category.getPreference(j);
                if (pref instanceof SeekbarPreference) {
                    SeekbarPreference seekbarPref = (SeekbarPreference) pref;
                    seekbarPref.setValue(value + seekbarPref.getValue());
                }
            }
        }
    }
}
