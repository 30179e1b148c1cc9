/*
 * Shows the reminder settings screen by inflating a single preference XML resource, with no
 * listeners or runtime changes.
 */
package com.welmerel.bizcal.ui.settings;

import android.os.Bundle;

import com.welmerel.bizcal.huawei.R;
import com.welmerel.bizcal.ui.BasePreferenceFragment;

public class ReminderPreferences extends BasePreferenceFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        addPreferencesFromResource(R.xml.preferences_reminder);
    }

}
