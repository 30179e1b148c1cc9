/*
 * Lets the user pick a location from a fixed list of labels and persists the chosen label, with
 * the first entry meaning automatic detection, which is stored as an empty string. A tap opens
 * ListPickerDialogFragment through SettingsActivity, and onActivityResult persists the pick and
 * sets the summary to the picked label. No value is kept in a field: besides the labels, the
 * persisted string is the only state. The summary at start-up depends on whether location
 * permission is granted.
 */
package com.welmerel.bizcal.preference;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.AttributeSet;

import com.welmerel.bizcal.huawei.R;
import com.welmerel.bizcal.permissions.PermissionGroupHelper;
import com.welmerel.bizcal.ui.dialogs.ListPickerDialogFragment;
import com.welmerel.bizcal.ui.settings.SettingsActivity;

public class LocationPreference extends BasePreference implements PreferenceManager.OnActivityResultListener {

    private String[] mEntries;

    public LocationPreference(Context context) {
        super(context);

        initAttrs(null, 0);
    }

    public LocationPreference(Context context, AttributeSet attrs) {
        super(context, attrs);

        initAttrs(attrs, 0);
    }

    public LocationPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initAttrs(attrs, defStyle);
    }

    private void initAttrs(AttributeSet attrs, int defStyle) {
        // The styleable comes from the com.welmerel.bizcal R class, while the strings below use
        // the imported R.
        TypedArray typedArray = getContext().getTheme().obtainStyledAttributes(attrs,
                com.welmerel.bizcal.R.styleable.IntListPreference, defStyle, defStyle);

        try {
            CharSequence[]entries = typedArray.getTextArray(com.welmerel.bizcal.R.styleable.IntListPreference_android_entries);
            if (entries != null) {
                mEntries = new String[entries.length];
                for (int i = 0; i < entries.length; i++) {
                    mEntries[i] = entries[i].toString();
                }
            }
        } finally {
            typedArray.recycle();
        }
    }

    /**
     * Persists the string only if the change listener accepts it; setting the summary is left to
     * the callers.
     */
    public void setValue(String value) {
        if(callChangeListener(value)) {
            persistString(value);
            notifyChanged();
        }
    }

    @Override
    public void onClickPass() {
        super.onClickPass();

        // No current position is passed, so the picker opens without a preselected row; the
        // context is cast to SettingsActivity without a check.
        Bundle bundle = ListPickerDialogFragment.createBundle(getTitle().toString(), mEntries);
        ((SettingsActivity) getContext()).callStartActivityForResult(this, ListPickerDialogFragment.class, bundle);
    }


    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            // A missing extra counts as position 0. Position 0 stores an empty string, the
            // automatic-detection choice, while any other position stores its label; the summary
            // shows the label either way. Example: position 2 stores and shows mEntries[2].
            int selectedPosition = data.getIntExtra("selected_position", 0);
            String location = selectedPosition == 0 ? "" : mEntries[selectedPosition];
            setValue(location);
            setSummary(mEntries[selectedPosition]);
        }

        return true;
    }

    @Override
    protected Object onGetDefaultValue(TypedArray a, int index) {
        return a.getString(index);
    }

    @Override
    protected void onSetInitialValue(boolean restorePersistedValue, Object defaultValue) {
        String initialValue = restorePersistedValue ? getPersistedString("") :
                (String) defaultValue;
        String summary = initialValue;
        // An empty or null value means automatic detection, and the summary then says whether
        // location permission is available instead of showing a label.
        if(initialValue == null || "".equals(initialValue)) {
            summary = getContext().getString(PermissionGroupHelper.hasLocationPermission(getContext()) ?
                    R.string.automatically_detect_location : R.string.automatically_detect_location_permission_missing);
        }

        // setValue runs before setSummary, and the summary is set here whether or not the change
        // listener accepted the value.
        setValue(initialValue);
        setSummary(summary);
    }
}
