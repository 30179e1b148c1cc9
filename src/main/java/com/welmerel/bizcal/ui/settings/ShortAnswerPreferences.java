/*
 * Lists the user's short answers, one preference per saved text, and lets them be created, edited
 * or deleted through ShortAnswerDialogFragment. The texts live in a TreeSet read from
 * SettingsHelper.Detail. Each change updates the set, writes the whole set back and adjusts the
 * matching row, whose key and summary are both the text itself.
 */
package com.welmerel.bizcal.ui.settings;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.welmerel.bizcal.data.settings.SettingsHelper;
import com.welmerel.bizcal.huawei.R;
import com.welmerel.bizcal.ui.BasePreferenceFragment;
import com.welmerel.bizcal.ui.dialogs.DialogActivity;
import com.welmerel.bizcal.ui.dialogs.EditTextDialogFragment;
import com.welmerel.bizcal.ui.dialogs.ShortAnswerDialogFragment;

import java.util.TreeSet;

public class ShortAnswerPreferences extends BasePreferenceFragment implements Preference.OnPreferenceClickListener {

    /**
     * Sorted, duplicate-free copy of the saved texts; rows are built in its order, so they start
     * out alphabetical.
     */
    private TreeSet<String> mShortAnswers;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PreferenceScreen root = getPreferenceManager().createPreferenceScreen(getActivity());
        root.setTitle(R.string.pref_detail_shortanswers);

        mShortAnswers = SettingsHelper.Detail.getShortAnswers(getActivity());

        for (String name : mShortAnswers) {
            Preference pref = new Preference(getActivity());
            pref.setKey(name);
            pref.setSummary(name);
            pref.setOnPreferenceClickListener(this);
            root.addPreference(pref);
        }
        setPreferenceScreen(root);
        setHasOptionsMenu(true);
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        Bundle extras = EditTextDialogFragment.createBundle(getString(R.string.edit_short_answer), preference.getSummary().toString(), false);
        DialogActivity.open(this, preference.getOrder() + 10000, ShortAnswerDialogFragment.class, extras, preference.getKey());
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 99 is a new answer from the create menu. If the set already holds the text, add
        // returns false and nothing is saved or shown.
        if (requestCode == 99) {
            if (resultCode == Activity.RESULT_OK) {
                String newShortAnswer = data.getStringExtra("text");
                if (!mShortAnswers.add(newShortAnswer)) {
                    return;
                }
                SettingsHelper.Detail.setShortAnswers(getActivity(), mShortAnswers);
                Preference pref = new Preference(getActivity());
                pref.setKey(newShortAnswer);
                pref.setSummary(newShortAnswer);
                pref.setOnPreferenceClickListener(this);
                getPreferenceScreen().addPreference(pref);
            }
        } else {
            // Codes from 10000 up are results for an existing row, which is found by the original
            // key that the dialog returns as untouched_value_1.
            if (requestCode >= 10000) {
                if (resultCode == Activity.RESULT_OK) {
                    String action = data.getAction();
                    String oldId = data.getStringExtra("untouched_value_1");
                    Preference pref = getPreferenceScreen().findPreference(oldId);

                    // A delete removes the row and the text, then saves the set.
                    if (action != null && action.equals("action_delete_shortanswer")) {
                        getPreferenceScreen().removePreference(pref);
                        mShortAnswers.remove(oldId);
                        SettingsHelper.Detail.setShortAnswers(getActivity(), mShortAnswers);
                    } else {
                        String newText = data.getStringExtra("text");
                        // Renaming onto a text that already exists drops the edited row, since the
                        // set keeps only one copy of each text.
                        if (!newText.equals(oldId) && mShortAnswers.contains(newText)) {
                            getPreferenceScreen().removePreference(pref);
                        }
                        pref.setKey(newText);
                        pref.setSummary(newText);
                        // Removing before adding keeps the set correct when the text is unchanged.
                        mShortAnswers.remove(oldId);
                        mShortAnswers.add(newText);
                        SettingsHelper.Detail.setShortAnswers(getActivity(), mShortAnswers);
                    }
                }
            } else {
                super.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.preferences_shortanswers, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Create opens an empty dialog with request code 99, which onActivityResult treats as
            // a new answer.
            case R.id.shortanswers_create: {
                Bundle extras = EditTextDialogFragment.createBundle(getString(R.string.create_short_answer), null, false);
                DialogActivity.open(this, 99, ShortAnswerDialogFragment.class, extras);
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

}
