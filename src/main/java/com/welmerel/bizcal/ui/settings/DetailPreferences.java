/*
 * Loads the detail settings screen from XML and removes the attachment card option when inactive
 * features are set to be hidden.
 */
package com.welmerel.bizcal.ui.settings;

import android.os.Bundle;

import com.welmerel.bizcal.huawei.R;
import com.welmerel.bizcal.ui.BasePreferenceFragment;
import com.welmerel.bizcal.util.StoreUtil;

/**
 * This class displays the detail preferences.
 */
public class DetailPreferences extends BasePreferenceFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        addPreferencesFromResource(R.xml.preferences_detail);

        if (StoreUtil.hideNotActivatedProFeatures()) {
            // Removal has to follow addPreferencesFromResource, since the preference only exists
            // after the XML is loaded.
            getPreferenceScreen().removePreference(findPreference("attachments_always_show_card_in_detail"));
        }
    }
}
