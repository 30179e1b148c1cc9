/*
 * Stores one string chosen from labelled options, optionally with a color per option, and shows
 * the chosen label as the summary. Labels come from the XML entries attribute or from setEntries,
 * while the matching string values are set only through setEntryValues. onClickPass opens
 * ListPickerDialogFragment via the host activity, and onActivityResult turns the returned position
 * into a value for setValue, which persists it. mValuePosition caches the index of mValue and is
 * resolved lazily whenever it is -1.
 */
package com.welmerel.bizcal.preference;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.AttributeSet;

import com.welmerel.bizcal.R;
import com.welmerel.bizcal.appwidgets.configuration.WidgetConfigureActivity;
import com.welmerel.bizcal.ui.dialogs.ListPickerDialogFragment;
import com.welmerel.bizcal.ui.settings.SettingsActivity;

public class ListPreference extends BasePreference implements PreferenceManager.OnActivityResultListener {

    private String mValue;
    private String[] mEntries;
    private String[] mEntryValues;
    private int[] mColors;
    private int mValuePosition = -1;

    public ListPreference(Context context) {
        super(context);

        initAttrs(null, 0);
    }

    public ListPreference(Context context, AttributeSet attrs) {
        super(context, attrs);

        initAttrs(attrs, 0);
    }

    public ListPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initAttrs(attrs, defStyle);
    }

    /**
     * Only the entries attribute is read here, through the IntListPreference styleable, so entry
     * values have to come from setEntryValues.
     */
    private void initAttrs(AttributeSet attrs, int defStyle) {
        TypedArray typedArray = getContext().getTheme().obtainStyledAttributes(attrs,
                R.styleable.IntListPreference, defStyle, defStyle);

        try {
            CharSequence[]entries = typedArray.getTextArray(R.styleable.IntListPreference_android_entries);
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

    public void setEntries(String[] entries) {
        mEntries = entries;
        setSummary(getEntry());
    }

    public void setEntryValues(String[] entryValues) {
        mEntryValues = entryValues;
        // New values invalidate the cached index, so getEntry searches again.
        mValuePosition = -1;
        setSummary(getEntry());
    }

    /**
     * Colors only change which picker bundle onClickPass builds; they do not affect the summary.
     */
    public void setColors(int[] colors) {
        mColors = colors;
    }

    /**
     * Applies only on listener approval: it persists the string, finds its index and shows the
     * matching label, or an empty summary when the string is not an entry value.
     */
    public void setValue(String value) {
        if(callChangeListener(value)) {
            mValue = value;
            persistString(mValue);
            mValuePosition = findValuePosition(mValue);
            setSummary(getEntry());
            notifyChanged();
        }
    }

    /**
     * Compares each entry value with equals, so a null value never matches and yields -1.
     */
    private int findValuePosition(String value) {
        if(mEntryValues != null) {
            for (int i = 0; i < mEntryValues.length; i++) {
                if (mEntryValues[i].equals(value)) {
                    return i;
                }
            }
        }

        return -1;
    }

    @Override
    protected void onClickPass() {
        super.onClickPass();

        if(mValuePosition == -1) { // Check the position if not already done
            mValuePosition = findValuePosition(mValue);
        }

        Bundle bundle;
        // Without colors the plain bundle is used; with colors the longer overload receives null
        // as its third argument and the color array alongside the labels.
        if(mColors == null)
            bundle = ListPickerDialogFragment.createBundle(getTitle().toString(), mEntries, mValuePosition);
        else
            bundle = ListPickerDialogFragment.createBundle(getTitle().toString(), mEntries, null, mColors, mValuePosition);

        if(getContext() instanceof SettingsActivity)
            ((SettingsActivity) getContext()).callStartActivityForResult(this, ListPickerDialogFragment.class, bundle);
        else if(getContext() instanceof WidgetConfigureActivity)
            ((WidgetConfigureActivity) getContext()).callStartActivityForResult(this, ListPickerDialogFragment.class, bundle);
    }


    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            // If the extra is absent the current position is reused; -1 keeps the stored value.
            int selectedPosition = data.getIntExtra("selected_position",
                    mValuePosition);
            if(selectedPosition != -1)
                setValue(mEntryValues[selectedPosition]);
        }

        return true;
    }

    @Override
    protected Object onGetDefaultValue(TypedArray a, int index) {
        // Null when the attribute is absent; findValuePosition then returns -1 and the summary is
        // empty.
        return a.getString(index);
    }

    @Override
    protected void onSetInitialValue(boolean restorePersistedValue, Object defaultValue) {
        // A missing persisted value reads as the empty string, which matches an entry only if one
        // entry value is empty.
        String initialValue = restorePersistedValue ? getPersistedString("") :
                (String) defaultValue;

        setValue(initialValue);
    }

    public String getEntry() {
        if(mValuePosition == -1) { // Set the position if not already done
            mValuePosition = findValuePosition(mValue);
        }

        // Returns the empty string when the value is not among the entry values.
        if(mValuePosition != -1)
            return mEntries[mValuePosition];
        else
            return "";
    }
}
