/*
 * Preference fragment base that keeps a typed handle on its host activity, removes the list
 * divider once the view exists, passes selected activity results to the preference named in the
 * result, and sets themed icons on preferences by key.
 */
package com.welmerel.bizcal.ui;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;

import com.welmerel.bizcal.util.Util;

public class BasePreferenceFragment extends PreferenceFragment {

    /**
     * Set in onCreate by casting the host activity, so it is null before then, and a host that is
     * not a BaseActivity throws ClassCastException there.
     */
    public BaseActivity mActivity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = (BaseActivity) getActivity();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        View view = getView();
        if (view != null) {
            ListView lv = (ListView) view.findViewById(android.R.id.list);
            if (lv != null) {
                // Removing android list view divider
                lv.setDivider(null);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request codes of 10000 or more with a non-null intent are routed; the string extra
        // gives the preference key, and that preference receives the result only if it implements
        // the listener, while super runs in every case.
        if (requestCode >= 10000 && data != null) {
            Preference preference = findPreference(data.getStringExtra("untouched_value_1"));

            if (preference instanceof PreferenceManager.OnActivityResultListener) {
                ((PreferenceManager.OnActivityResultListener) preference).onActivityResult(requestCode, resultCode, data);
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    protected void setPreferenceThemeIcon(String key, int drawableResId) {
        if (key != null) {
            Preference pref = findPreference(key);
            if (pref != null) {
                // Reads mActivity, so this must only be called after onCreate has run.
                Drawable drawable = mActivity.getResources().getDrawable(drawableResId);
                Util.getThemeDrawable(mActivity, drawable);
                pref.setIcon(drawable);
            }
        }
    }

}
