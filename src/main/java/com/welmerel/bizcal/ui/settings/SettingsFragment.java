/*
 * Builds the top-level settings list from R.xml.preferences and gives each entry its icon. When
 * StoreUtil asks for pro features to be hidden, it removes the attachments entry and adds a help
 * menu whose items open the tour, the changelog and the licenses through Util.
 */
package com.welmerel.bizcal.ui.settings;

import android.os.Bundle;
import android.preference.PreferenceCategory;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.welmerel.bizcal.huawei.R;
import com.welmerel.bizcal.ui.BasePreferenceFragment;
import com.welmerel.bizcal.util.LunarDateTimeUtil;
import com.welmerel.bizcal.util.StoreUtil;
import com.welmerel.bizcal.util.Util;

public class SettingsFragment extends BasePreferenceFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);

        // Each key names an entry in R.xml.preferences and is paired with the icon drawable shown
        // for it.
        setPreferenceThemeIcon("times", R.drawable.ic_access_time_24dp);
        setPreferenceThemeIcon("appearance", R.drawable.ic_phone_android_24dp);
        setPreferenceThemeIcon("colors", R.drawable.ic_color_lens_24dp);
        setPreferenceThemeIcon("reminder", R.drawable.ic_notifications_24dp);
        setPreferenceThemeIcon("language_and_handling", R.drawable.ic_languages_24dp);
        setPreferenceThemeIcon("attachments", R.drawable.ic_attachment_24dp);
        setPreferenceThemeIcon("maintenance", R.drawable.ic_settingsmaintenance_24dp);
        setPreferenceThemeIcon("standards", R.drawable.ic_settingsdefaults_24dp);
        setPreferenceThemeIcon("privacy", R.drawable.ic_lock_24dp);
        setPreferenceThemeIcon("year", R.drawable.ic_settingsyear_24dp);
        setPreferenceThemeIcon("month", R.drawable.ic_settingsmonth_24dp);
        setPreferenceThemeIcon("week", R.drawable.ic_settingsweek_24dp);
        setPreferenceThemeIcon("day", R.drawable.ic_settingsday_24dp);
        setPreferenceThemeIcon("agenda", R.drawable.ic_settingsagenda_24dp);
        setPreferenceThemeIcon("tasks", R.drawable.ic_checkedbox_24dp);
        setPreferenceThemeIcon("detail", R.drawable.ic_settingsdetail_24dp);
        setPreferenceThemeIcon("createandedit", R.drawable.ic_settingsnew_24dp);

        // When pro features are hidden, the attachments entry is removed from the general
        // category. The options menu is turned on here because the help menu exists only in this
        // mode.
        if (StoreUtil.hideNotActivatedProFeatures()) {
            setHasOptionsMenu(true);
            PreferenceCategory category = (PreferenceCategory) findPreference("general_settings");
            category.removePreference(category.findPreference("attachments"));
        }

        // The time entry keeps its XML title unless LunarDateTimeUtil returns a text different
        // from R.string.pref_times, in which case the entry is renamed. SettingsActivity uses the
        // same title for the time screen's toolbar.
        String title = LunarDateTimeUtil.getTimePreferenceTitle(mActivity);
        if (!title.equals(getString(R.string.pref_times))) {
            ((PreferenceCategory) findPreference("general_settings")).findPreference("times").setTitle(title);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // The help menu is inflated only when pro features are hidden, matching setHasOptionsMenu
        // in onCreate; its store item is hidden.
        if (StoreUtil.hideNotActivatedProFeatures()) {
            inflater.inflate(R.menu.activity_help, menu);
            menu.findItem(R.id.help_store).setVisible(false);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handles the help items; any other item goes to the base class.
        switch(item.getItemId()) {
            case R.id.help_tour:
                Util.showTour(this, mActivity);
                return true;
            case R.id.help_changelog:
                Util.showChangelog(this, mActivity);
                return true;
            case R.id.help_licenses:
                Util.showOpenSourceLicenses(mActivity);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
