/*
 * Builds the event create/edit settings screen from its XML resource and adjusts it to the device
 * and feature state. When feature 4 is off, it drops the last "create shows" option and marks some
 * autocompletion entries with a suffix. When voice input is available, it appends a value-100
 * option to both "shows" lists. onCreate registers this fragment as the change listener on both
 * autocompletion multi-selects and then calls onPreferenceChange itself with the stored
 * selections. That call, and every later change, rebuilds the summary line.
 */
package com.welmerel.bizcal.ui.settings;

import android.content.res.Resources;
import android.os.Bundle;
import android.preference.Preference;

import com.welmerel.bizcal.data.settings.Settings;
import com.welmerel.bizcal.huawei.R;
import com.welmerel.bizcal.languageparsing.LanguageParser;
import com.welmerel.bizcal.preference.IntListPreference;
import com.welmerel.bizcal.preference.MultiSelectListPreference;
import com.welmerel.bizcal.ui.BasePreferenceFragment;
import com.welmerel.bizcal.util.ProUtil;
import com.welmerel.bizcal.util.StoreUtil;

import java.util.Set;

/**
 * This class displays the create/edit preferences.
 */
public class CreateEditPreferences extends BasePreferenceFragment implements Preference.OnPreferenceChangeListener {

    // preference containers
    private MultiSelectListPreference mTitleAutocompletion;
    private MultiSelectListPreference mLocationAutocompletion;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences_create_edit);

        IntListPreference prefCreateShows = (IntListPreference) findPreference("create_shows");
        IntListPreference prefEditShows = (IntListPreference) findPreference("edit_shows");

        if (!ProUtil.isFeatureEnabled(mActivity, mActivity, 4)) {
            String[] entries = prefCreateShows.getEntries();
            int[] values = prefCreateShows.getEntryValues();
            // The full entry count from the resource array is the reference. A list already at
            // that length has not been shortened. For example, with 4 resource entries and 4
            // current ones, the loop below copies the first 3.
            int entriesOriginalLength = mActivity.getResources().getStringArray(R.array.pref_eventdefaults_createshows_entries).length;

            // only reduce if the last entry has not been removed yet
            if (entries.length == entriesOriginalLength) {
                String[] newEntries = new String[entries.length - 1];
                int[] newValues = new int[values.length - 1];

                for (int i = 0; i < entries.length - 1; i++) {
                    newEntries[i] = entries[i];
                    newValues[i] = values[i];
                }

                // A stored value of 4 is reset to 2 before the shortened lists are applied.
                if (prefCreateShows.getValue() == 4) {
                    prefCreateShows.setValue(2);
                }

                prefCreateShows.setEntries(newEntries);
                prefCreateShows.setEntryValues(newValues);
            }
        }

        // This runs after the optional trim, so the value-100 entry is appended to the already
        // shortened create list. For example, 4 entries are trimmed to 3, and the append brings
        // the list back to 4, ending in 100.
        if (LanguageParser.isSupportedVoiceInputLanguage() && LanguageParser.isVoiceInputAvailable(mActivity)) {
            String[] entries = prefCreateShows.getEntries();
            int[] values = prefCreateShows.getEntryValues();
            String[] newEntries = new String[entries.length + 1];
            int[] newValues = new int[values.length + 1];
            for (int i = 0; i < entries.length; i++) {
                newEntries[i] = entries[i];
                newValues[i] = values[i];
            }

            newEntries[entries.length] = getResources().getString(R.string.voice_input_at_start);
            newValues[entries.length] = 100;

            prefCreateShows.setEntries(newEntries);
            prefCreateShows.setEntryValues(newValues);

            // The edit list gets the same append, independently of the create list.
            entries = prefEditShows.getEntries();
            values = prefEditShows.getEntryValues();
            newEntries = new String[entries.length + 1];
            newValues = new int[values.length + 1];
            for (int i = 0; i < entries.length; i++) {
                newEntries[i] = entries[i];
                newValues[i] = values[i];
            }

            newEntries[entries.length] = getResources().getString(R.string.voice_input_at_start);
            newValues[entries.length] = 100;

            prefEditShows.setEntries(newEntries);
            prefEditShows.setEntryValues(newValues);
        } else {
            // Without voice input, no value-100 entry exists, so a stored 100 is reset to 2.
            if (prefCreateShows.getValue() == 100) {
                prefCreateShows.setValue(2);
            }
            if (prefEditShows.getValue() == 100) {
                prefEditShows.setValue(2);
            }
        }

        // title autcompletion
        mTitleAutocompletion = (MultiSelectListPreference) findPreference("title_autocomplete_multi");
        String[] entries = getResources().getStringArray(R.array.pref_create_edit_title_autocompletion);
        if (!ProUtil.isFeatureEnabled(mActivity, mActivity, 4)) {
            for (int i = 0; i < entries.length; i++) {
                // Only the first entry whose text equals the templates label gets the suffix; the
                // break stops the search there.
                if (entries[i].equals(getResources().getString(R.string.pref_autocomplete_title_entry_templates))) {
                    entries[i] += " (" + getResources().getString(R.string.pref_themecolor_color_view_pro_text) + ")";
                    break;
                }
            }
        }
        // Values are matched to entries by position. onPreferenceChange reads "1", "2" and "3" as
        // history, templates and contacts.
        String[] values = {"1", "2", "3"};
        mTitleAutocompletion.setEntries(entries);
        mTitleAutocompletion.setEntryValues(values);
        // With no stored selection, all three values are selected by default.
        if (Settings.CreateEdit.getTitleAutocompleteMulti(mActivity) == null) {
            mTitleAutocompletion.setValues(values);
        }
        mTitleAutocompletion.setOnPreferenceChangeListener(this);
        // Calling the listener directly sets the initial summary. It is safe with a null
        // selection, which shows the "no autocompletion" text.
        onPreferenceChange(mTitleAutocompletion, Settings.CreateEdit.getTitleAutocompleteMulti(getActivity()));

        // location autcompletion
        mLocationAutocompletion = (MultiSelectListPreference) findPreference("places_autocomplete_multi");
        entries = getResources().getStringArray(R.array.pref_create_edit_location_autocompletion);
        if (!ProUtil.isFeatureEnabled(mActivity, mActivity, 4)) {
            for (int i = 0; i < entries.length; i++) {
                // There is no break here, so both the proposals and the POI entries can get the
                // suffix.
                if (entries[i].equals(getResources().getString(R.string.pref_autocomplete_location_entry_show_proposals)) || entries[i].equals(getResources().getString(R.string.pref_autocomplete_location_entry_poi))) {
                    entries[i] += " (" + getResources().getString(R.string.pref_themecolor_color_view_pro_text) + ")";
                }
            }
        }
        String[] values2 = {"1", "2", "3", "4"};
        // The default selection leaves out "2", which the summary code reads as POI.
        String[] values3 = {"1", "3", "4"};
        mLocationAutocompletion.setEntries(entries);
        mLocationAutocompletion.setEntryValues(values2);
        if (Settings.CreateEdit.getPlacesAutocompleteMulti(mActivity) == null) {
            mLocationAutocompletion.setValues(values3);
        }
        mLocationAutocompletion.setOnPreferenceChangeListener(this);
        onPreferenceChange(mLocationAutocompletion, Settings.CreateEdit.getPlacesAutocompleteMulti(getActivity()));

        // Removal comes after the listeners and summaries are set up. The fields still refer to
        // the removed preferences.
        if (StoreUtil.hideNotActivatedProFeatures()) {
            MultiSelectListPreference titleAutocompletion = (MultiSelectListPreference) findPreference("title_autocomplete_multi");
            getPreferenceScreen().removePreference(titleAutocompletion);

            MultiSelectListPreference locationAutocompletion = (MultiSelectListPreference) findPreference("places_autocomplete_multi");
            getPreferenceScreen().removePreference(locationAutocompletion);

            IntListPreference autofillLinkedContact = (IntListPreference) findPreference("link_contact_fill_in");
            getPreferenceScreen().removePreference(autofillLinkedContact);
        }
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object object) {
        // The feature flag is read on every call. A selected item that needs the feature is left
        // out of the summary while the feature is off.
        boolean proInstalled = ProUtil.isFeatureEnabled(mActivity, mActivity, 4);
        Resources res = getResources();
        // Keys other than the two autocompletion keys change nothing but are still accepted.
        switch (preference.getKey()) {
            case "title_autocomplete_multi":
                @SuppressWarnings("unchecked")
                Set<String> entriesSet = (Set<String>) object;

                if (entriesSet != null && entriesSet.size() != 0) {
                    // Labels are added in a fixed order, each followed by ", ", and the final two
                    // characters are cut off. For {"3","1"}, the result is the history text, ", ",
                    // then the contacts text.
                    String summary = "";
                    if (entriesSet.contains("1")) {
                        summary = res.getString(R.string.history) + ", ";
                    }
                    if (entriesSet.contains("2") && proInstalled) {
                        summary = summary + res.getString(R.string.templates) + ", ";
                    }
                    if (entriesSet.contains("3")) {
                        summary = summary + res.getString(R.string.permission_contacts) + ", ";
                    }

                    // An empty string means every selected item was hidden by the feature check,
                    // so the "no autocompletion" text is shown instead.
                    if (summary.length() > 0) {
                        summary = summary.substring(0, summary.length() - 2);
                        mTitleAutocompletion.setSummary(summary);
                    } else {
                        mTitleAutocompletion.setSummary(R.string.no_autocompletion);
                    }
                } else {
                    mTitleAutocompletion.setSummary(R.string.no_autocompletion);
                }
                break;
            case "places_autocomplete_multi":
                @SuppressWarnings("unchecked")
                Set<String> entriesSet2 = (Set<String>) object;

                if (entriesSet2 != null && entriesSet2.size() != 0) {
                    String summary2 = "";
                    // Both "1" and "2" need the feature to appear in the summary.
                    if (entriesSet2.contains("1") && proInstalled) {
                        summary2 = res.getString(R.string.pref_autocomplete_location_summary_proposals) + ", ";
                    }
                    if (entriesSet2.contains("2") && proInstalled) {
                        summary2 = summary2 + res.getString(R.string.pref_autocomplete_location_summary_poi) + ", ";
                    }
                    if (entriesSet2.contains("3")) {
                        summary2 = summary2 + res.getString(R.string.history) + ", ";
                    }
                    if (entriesSet2.contains("4")) {
                        summary2 = summary2 + res.getString(R.string.permission_contacts) + ", ";
                    }

                    if (summary2.length() > 0) {
                        summary2 = summary2.substring(0, summary2.length() - 2);
                        mLocationAutocompletion.setSummary(summary2);
                    } else {
                        mLocationAutocompletion.setSummary(R.string.no_autocompletion);
                    }
                } else {
                    mLocationAutocompletion.setSummary(R.string.no_autocompletion);
                }
                break;
        }
        // Returning true always accepts the change, so the new selection is stored.
        return true;
    }
}
