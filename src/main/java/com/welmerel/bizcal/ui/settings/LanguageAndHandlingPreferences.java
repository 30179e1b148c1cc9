/*
 * Shows the language and handling settings; picking a new language restarts SettingsActivity so
 * the screen is rebuilt, and when StoreUtil reports active store 8 the three_finger_tab preference
 * is removed.
 */
package com.welmerel.bizcal.ui.settings;

import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;

import com.welmerel.bizcal.huawei.R;
import com.welmerel.bizcal.preference.IntListPreference;
import com.welmerel.bizcal.ui.BasePreferenceFragment;
import com.welmerel.bizcal.util.StoreUtil;

public class LanguageAndHandlingPreferences extends BasePreferenceFragment implements Preference.OnPreferenceChangeListener {
	
	private IntListPreference mLanguage;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences_language_and_handling);

		// Find the Preferences in the PreferenceScreen
		mLanguage = (IntListPreference) findPreference("language");
		mLanguage.setOnPreferenceChangeListener(this);
		
		if (StoreUtil.getActiveStore() == 8) {
			getPreferenceScreen().removePreference(findPreference("three_finger_tab"));
		}
	}
	
	
	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		if (preference == mLanguage) {
			// restart the settings so the new language is applied
			Intent intent = new Intent(mActivity, SettingsActivity.class);
			mActivity.startActivity(intent);
			mActivity.finish();
			// Returning true lets the new language value be saved after the restart intent is
			// sent.
			return true;
		}
		return false;
	}

}
