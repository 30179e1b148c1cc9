/*
 * Stores one int chosen from a list of labelled values and shows the label of the current value as
 * the summary. Labels and their int values come from XML attributes or from the setters. A tap
 * runs onClickPass, which opens ListPickerDialogFragment through the hosting settings or
 * widget-configuration activity. onActivityResult then maps the returned position back to an int
 * and saves it through setValue. mValuePosition caches where mValue sits in mEntryValues, and -1
 * means either not yet looked up or not found, so getEntry and onClickPass recompute it lazily
 * whenever it is -1.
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

public class IntListPreference extends BasePreference implements PreferenceManager.OnActivityResultListener {

    private int mValue;
    private String[] mEntries;
    private int[] mEntryValues;
    /**
     * Index of mValue in mEntryValues, which is also its index into mEntries; -1 forces a fresh
     * lookup on the next getEntry or click.
     */
    private int mValuePosition = -1;

    public IntListPreference(Context context) {
        super(context);

        initAttrs(null, 0);
    }

    public IntListPreference(Context context, AttributeSet attrs) {
        super(context, attrs);

        initAttrs(attrs, 0);
    }

    public IntListPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initAttrs(attrs, defStyle);
    }

    /**
     * Reads the entries text array from the theme-resolved attributes. Only when entries exist
     * does it also read the int array referenced by the entryValues attribute, and the two arrays
     * are matched index by index.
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

                mEntryValues = getContext().getResources().getIntArray(
                        typedArray.getResourceId(R.styleable.IntListPreference_android_entryValues, 0));
            }
        } finally {
            // Recycled in finally so the TypedArray is returned even if a resource lookup throws.
            typedArray.recycle();
        }
    }

    public void setEntriesAndEntryValues(String[] entries, int[] entryValues) {
        mEntries = entries;
        mEntryValues = entryValues;
        mValuePosition = -1; // Reset the position
        setSummary(getEntry());
    }

    /**
     * Changing only the labels keeps the cached position, because the value-to-index mapping
     * depends on mEntryValues alone.
     */
    public void setEntries(String[] entries) {
        mEntries = entries;
        setSummary(getEntry());
    }

    public void setEntryValues(int[] entryValues) {
        mEntryValues = entryValues;
        mValuePosition = -1; // Reset the position
        setSummary(getEntry());
    }

    /**
     * Applies only if the change listener accepts: it stores, persists, re-resolves the position
     * and refreshes the summary. Example: entry values {5, 10, 15} and value 10 give position 1,
     * so the summary becomes the second label; a value not in the list gives -1 and an empty
     * summary.
     */
    public void setValue(int value) {
        if(callChangeListener(value)) {
            mValue = value;
            persistInt(mValue);
            mValuePosition = findValuePosition(mValue);
            setSummary(getEntry());
            notifyChanged();
        }
    }

    /**
     * Linear search that returns the first matching index, or -1 when there are no entry values or
     * no match.
     */
    private int findValuePosition(int value) {
        if(mEntryValues != null) {
            for (int i = 0; i < mEntryValues.length; i++) {
                if (mEntryValues[i] == value) {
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

        // The current position goes into the bundle so the picker can mark it; it is -1 when
        // mValue is not in the list.
        Bundle bundle = ListPickerDialogFragment.createBundle(getTitle().toString(), mEntries, mValuePosition);

        // Only these two host activities launch the picker; with any other context the click does
        // nothing.
        if(getContext() instanceof SettingsActivity)
            ((SettingsActivity) getContext()).callStartActivityForResult(this, ListPickerDialogFragment.class, bundle);
        else if(getContext() instanceof WidgetConfigureActivity)
            ((WidgetConfigureActivity) getContext()).callStartActivityForResult(this, ListPickerDialogFragment.class, bundle);
    }


    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            // Falls back to the current position when the extra is missing, so the existing value
            // is re-applied; a position of -1 leaves the value untouched.
            int selectedPosition = data.getIntExtra("selected_position",
                    mValuePosition);
            if(selectedPosition != -1)
                setValue(mEntryValues[selectedPosition]);
        }

        // Always reports the result as handled.
        return true;
    }

    @Override
    protected Object onGetDefaultValue(TypedArray a, int index) {
        // The XML default is read as an int, or 0 when the attribute cannot be read as one.
        return a.getInt(index, 0);
    }

    @Override
    protected void onSetInitialValue(boolean restorePersistedValue, Object defaultValue) {
        // Goes through setValue, so the change listener is consulted even for the initial value.
        int initialValue = restorePersistedValue ?
                getPersistedInt(0) :
                (Integer) defaultValue;

        setValue(initialValue);
    }

    public int getValue() {
        return mValue;
    }

    public String getEntry() {
        if(mValuePosition == -1) { // Set the position if not already done
            mValuePosition = findValuePosition(mValue);
        }

        if(mValuePosition != -1)
            return mEntries[mValuePosition];
        else
            return "";
    }

    public String[] getEntries() {
        return mEntries;
    }

    public int[] getEntryValues() {
        return mEntryValues;
    }
}
