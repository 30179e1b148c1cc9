/*
 * Shows the task settings from R.xml.preferences_tasks, removing the linked-contact option when
 * pro features are hidden.
 */
package com.welmerel.bizcal.ui.settings;

import android.os.Bundle;

import com.welmerel.bizcal.huawei.R;
import com.welmerel.bizcal.preference.CheckBoxPreference;
import com.welmerel.bizcal.ui.BasePreferenceFragment;
import com.welmerel.bizcal.util.StoreUtil;

public class TasksPreferences extends BasePreferenceFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences_tasks);

        // The option is removed from the screen only; the value already stored for it is left as
        // it was.
        if (StoreUtil.hideNotActivatedProFeatures()) {
            CheckBoxPreference tasksShowLinkedContact = (CheckBoxPreference) findPreference("tasks_show_linked_contact");
            getPreferenceScreen().removePreference(tasksShowLinkedContact);
        }
    }
}
