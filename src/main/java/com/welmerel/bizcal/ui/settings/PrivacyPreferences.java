/*
 * Builds the privacy settings screen from its XML resource; a click on the privacy policy entry is
 * passed to Util.performPrivacyPolicyClick and marked as handled by returning true.
 */
package com.welmerel.bizcal.ui.settings;

import android.os.Bundle;
import android.preference.Preference;

import com.welmerel.bizcal.huawei.R;
import com.welmerel.bizcal.ui.BasePreferenceFragment;
import com.welmerel.bizcal.util.Util;

public class PrivacyPreferences extends BasePreferenceFragment {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        addPreferencesFromResource(R.xml.preferences_privacy);

        findPreference("privacy_policy").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                Util.performPrivacyPolicyClick(mActivity);
                return true;
            }
        });
    }
}
