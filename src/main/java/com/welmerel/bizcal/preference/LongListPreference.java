/*
 * Stores one long chosen from labelled options, optionally with a color per option, and shows the
 * chosen label as the summary. Labels come from the XML entries attribute or from setEntries, and
 * the long values come only from setEntryValues. A tap runs onClickPass, which opens
 * ListPickerDialogFragment via the settings or widget-configuration activity. onActivityResult
 * converts the returned position into a long for setValue. mValuePosition caches the index of
 * mValue in mEntryValues and is recomputed whenever it is -1.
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

public class LongListPreference extends BasePreference implements PreferenceManager.OnActivityResultListener {

    private long mValue;
    private String[] mEntries;
    private long[] mEntryValues;
    private int[] mColors;
    /**
     * Index of mValue in mEntryValues and mEntries; -1 means unresolved or not found, and getEntry
     * and onClickPass look it up again in that case.
     */
    private int mValuePosition = -1;

    public LongListPreference(Context context) {
        super(context);

        initAttrs(null, 0);
    }

    public LongListPreference(Context context, AttributeSet attrs) {
        super(context, attrs);

        initAttrs(attrs, 0);
    }

    public LongListPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initAttrs(attrs, defStyle);
    }

    /**
     * Only the labels are read from XML, through the IntListPreference styleable; no long values
     * are read here.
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

    /**
     * Replacing the values drops the cached index so the next lookup uses the new array.
     */
    public void setEntryValues(long[] entryValues) {
        mEntryValues = entryValues;
        mValuePosition = -1;
        setSummary(getEntry());
    }

    /**
     * Switches onClickPass to the picker bundle that carries one color per entry.
     */
    public void setColors(int[] colors) {
        mColors = colors;
    }

    /**
     * Applies only if the change listener accepts. Example: entry values {60000, 300000} and value
     * 300000 give position 1, so the summary shows the second label; an unknown value leaves an
     * empty summary.
     */
    public void setValue(long value) {
        if(callChangeListener(value)) {
            mValue = value;
            persistLong(mValue);
            mValuePosition = findValuePosition(mValue);
            setSummary(getEntry());
            notifyChanged();
        }
    }

    /**
     * First matching index, or -1 when no values are set or none equals the argument.
     */
    private int findValuePosition(long value) {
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

        Bundle bundle;
        // With colors the longer overload gets null as its third argument and the colors next to
        // the labels.
        if(mColors == null)
            bundle = ListPickerDialogFragment.createBundle(getTitle().toString(), mEntries, mValuePosition);
        else
            bundle = ListPickerDialogFragment.createBundle(getTitle().toString(), mEntries, null, mColors,
                    mValuePosition);

        if(getContext() instanceof SettingsActivity)
            ((SettingsActivity) getContext()).callStartActivityForResult(this, ListPickerDialogFragment.class, bundle);
        else if(getContext() instanceof WidgetConfigureActivity)
            ((WidgetConfigureActivity) getContext()).callStartActivityForResult(this, ListPickerDialogFragment.class, bundle);
    }


    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            // A missing extra reuses the current position, and -1 leaves the value as it is.
            int selectedPosition = data.getIntExtra("selected_position",
                    mValuePosition);
            if(selectedPosition != -1)
                setValue(mEntryValues[selectedPosition]);
        }

        return true;
    }

    @Override
    protected Object onGetDefaultValue(TypedArray a, int index) {
        // The XML default is read with getInt, so it is limited to the int range;
        // onSetInitialValue widens it to long.
        return a.getInt(index, 0);
    }

    @Override
    protected void onSetInitialValue(boolean restorePersistedValue, Object defaultValue) {
        // The persisted default is 0 when nothing is stored; the XML default arrives as an Integer
        // and is widened.
        long initialValue = restorePersistedValue ? getPersistedLong(0) :
                ((Integer) defaultValue).intValue();

        setValue(initialValue);
    }

    public String getEntry() {
        if(mValuePosition == -1) { // Set the position if not already done
            mValuePosition = findValuePosition(mValue);
        }

        // Returns the empty string when mValue is not among the entry values.
        if(mValuePosition != -1)
            return mEntries[mValuePosition];
        else
            return "";
    }
}
