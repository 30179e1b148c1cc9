/*
 * Loads the week view preferences and removes the whole drag-and-drop category when StoreUtil
 * reports that inactive pro features are hidden.
 */
package com.welmerel.bizcal.ui.settings;

import android.os.Bundle;
import android.preference.PreferenceCategory;

import com.welmerel.bizcal.huawei.R;
import com.welmerel.bizcal.ui.BasePreferenceFragment;
import com.welmerel.bizcal.util.StoreUtil;

public class WeekPreferences extends BasePreferenceFragment {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        addPreferencesFromResource(R.xml.preferences_week);

        if (StoreUtil.hideNotActivatedProFeatures()) {
            PreferenceCategory dragAndDropCategory = (PreferenceCategory) findPreference("drag_and_drop");
            getPreferenceScreen().removePreference(dragAndDropCategory);
        }
    }
}
