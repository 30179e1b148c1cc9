/*
 * Builds the snooze settings screen from its XML resource. When
 * StoreUtil.hideNotActivatedProFeatures() returns true, it drops the snooze_individual entry.
 */
package com.welmerel.bizcal.ui.settings;

import android.os.Bundle;

import com.welmerel.bizcal.huawei.R;
import com.welmerel.bizcal.preference.IntListPreference;
import com.welmerel.bizcal.ui.BasePreferenceFragment;
import com.welmerel.bizcal.util.StoreUtil;

public class ReminderSnoozePreferences extends BasePreferenceFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        addPreferencesFromResource(R.xml.preferences_reminder_snooze);

        // The removal happens after inflation, so the entry is in the XML for every build and is
        // taken off only at runtime.
        if (StoreUtil.hideNotActivatedProFeatures()) {
            IntListPreference snoozeIndividualPreference = (IntListPreference) findPreference("snooze_individual");
            getPreferenceScreen().removePreference(snoozeIndividualPreference);
        }
    }
}
