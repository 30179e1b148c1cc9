/*
 * Controls the emoticon settings: a master switch, per-view toggles for agenda, month and tasks,
 * calendar-color options for agenda and tasks, and a multi-select list of views. onCreate wires
 * the listeners, then applies the stored state once through enablePreferences and
 * onPreferenceChange, so the enabled flags and the views summary match storage from the start.
 * Later toggles keep each calendar-color option disabled and unchecked while its parent toggle is
 * off.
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

public class UiEmoticonPreferences extends BasePreferenceFragment implements Preference.OnPreferenceChangeListener {

    private CheckBoxPreference mAgendaCalendarColorBehindEmoticon;
    private CheckBoxPreference mAgendaEnabled;
    private CheckBoxPreference mMonthEnabled;
    private CheckBoxPreference mTasksCalendarColorBehindEmoticon;
    private CheckBoxPreference mTasksEnabled;
    private MultiSelectListPreference mViews;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences_ui_emoticons);
        // The master switch is kept only in this local; after onCreate it is recognized by its key
        // in onPreferenceChange.
        Preference mEnabled = (CheckBoxPreference) findPreference("emoticons_enabled");
        mAgendaEnabled = (CheckBoxPreference) findPreference("emoticons_agenda");
        mMonthEnabled = (CheckBoxPreference) findPreference("emoticons_month");
        mAgendaCalendarColorBehindEmoticon = (CheckBoxPreference) findPreference("emoticons_agenda_with_calendar_color");
        mTasksEnabled = (CheckBoxPreference) findPreference("emoticons_tasks");
        mTasksCalendarColorBehindEmoticon = (CheckBoxPreference) findPreference("emoticons_tasks_with_calendar_color");

        final String[] views = getResources().getStringArray(R.array.emoticon_views_entries);
        // These value strings pair index for index with the entries array from resources, so both
        // must keep the same order and length.
        final String[] viewsValues = {String.valueOf(1), String.valueOf(2), String.valueOf(3), String.valueOf(4), String.valueOf(6)};
        mViews = (MultiSelectListPreference) findPreference("emoticon_views");
        mViews.setEntries(views);
        mViews.setEntryValues(viewsValues);

        // With no stored view selection, all five values are preselected, so the dialog shows them
        // checked.
        if (Settings.UiEmoticons.getEmoticonViews(mActivity) == null) {
            final String[] valuesAll = {String.valueOf(1), String.valueOf(2), String.valueOf(3), String.valueOf(4), String.valueOf(6)};
            mViews.setValues(valuesAll);
        }

        mEnabled.setOnPreferenceChangeListener(this);
        mViews.setOnPreferenceChangeListener(this);
        mAgendaEnabled.setOnPreferenceChangeListener(this);
        mTasksEnabled.setOnPreferenceChangeListener(this);
        mAgendaCalendarColorBehindEmoticon.setOnPreferenceChangeListener(this);
        mTasksCalendarColorBehindEmoticon.setOnPreferenceChangeListener(this);

        // Passing false applies only the enabled states and leaves the stored agenda and tasks
        // checkboxes as they are.
        enablePreferences(Settings.UiEmoticons.getEmoticonsEnabled(getActivity()), false);
        // Called directly with the stored set, to fill the summary with the current view count.
        onPreferenceChange(mViews, Settings.UiEmoticons.getEmoticonViews(getActivity()));

        // While agenda or tasks emoticons are off at startup, their calendar-color option starts
        // disabled.
        if (!Settings.UiEmoticons.getEmoticonsAgenda(mActivity)) {
            mAgendaCalendarColorBehindEmoticon.setEnabled(false);
        }
        if (!mTasksEnabled.isChecked()) {
            mTasksCalendarColorBehindEmoticon.setEnabled(false);
        }
    }

    @Override
    public boolean onPreferenceChange(Preference pref, Object newValue) {
        // Every change is accepted. Keys without a case, such as the two calendar-color options,
        // need no side effects.
        switch(pref.getKey()) {
            case "emoticons_enabled":
                // A user toggle of the master switch also checks or unchecks agenda and tasks to
                // match.
                enablePreferences((Boolean) newValue, true);
                break;
            case "emoticon_views":
                final Set<String> viewsNew = (Set<String>) newValue;
                // The summary shows the number of selected views through a plural string.
                mViews.setSummary(getResources().getQuantityString(R.plurals.pref_ui_emoticons_views_summary, viewsNew.size(), viewsNew.size()));
                break;
            case "emoticons_agenda":
                final boolean valueAgendaNew = (Boolean) newValue;
                // Turning agenda emoticons off also unchecks its calendar-color option, so that
                // option is not left on while disabled.
                mAgendaCalendarColorBehindEmoticon.setEnabled(valueAgendaNew);
                if (!valueAgendaNew) {
                    mAgendaCalendarColorBehindEmoticon.setChecked(false);
                }
                break;
            case "emoticons_tasks":
                final boolean valueTasksNew = (Boolean) newValue;
                mTasksCalendarColorBehindEmoticon.setEnabled(valueTasksNew);
                if (!valueTasksNew) {
                    mTasksCalendarColorBehindEmoticon.setChecked(false);
                }
                break;
        }
        return true;
    }

    /**
     * Enables or disables the child options together, and each calendar-color option copies the
     * enabled state of its parent toggle. applyOtherPrefs is true only for a user change of the
     * master switch, where agenda and tasks are also set to match. Turning the switch off always
     * clears month and both calendar-color options.
     */
    private void enablePreferences(boolean value, boolean applyOtherPrefs) {
        mAgendaEnabled.setEnabled(value);
        mTasksEnabled.setEnabled(value);
        mMonthEnabled.setEnabled(value);
        mViews.setEnabled(value);
        mAgendaCalendarColorBehindEmoticon.setEnabled(mAgendaEnabled.isEnabled());
        mTasksCalendarColorBehindEmoticon.setEnabled(mTasksEnabled.isEnabled());

        if (applyOtherPrefs) {
            mAgendaEnabled.setChecked(value);
            mTasksEnabled.setChecked(value);
        }

        if (!value) {
            mMonthEnabled.setChecked(value);
            mAgendaCalendarColorBehindEmoticon.setChecked(value);
            mTasksCalendarColorBehindEmoticon.setChecked(value);
        }
    }
}
