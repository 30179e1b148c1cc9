/*
 * Stores a set of strings chosen from labelled options and persists it as a string set in the
 * preference's SharedPreferences. A tap runs onClickPass, which maps the current values to their
 * indices in mEntryValues and opens ListPickerDialogFragment through the host activity.
 * onActivityResult receives the chosen indices, converts them back to values and passes them to
 * setValues. mValuesPositions caches those indices and is set to null whenever they must be
 * recomputed. Unlike the single-choice list preferences, this class sets no summary.
 */
package com.welmerel.bizcal.preference;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.AttributeSet;

import com.welmerel.bizcal.R;
import com.welmerel.bizcal.appwidgets.configuration.WidgetConfigureActivity;
import com.welmerel.bizcal.ui.dialogs.ListPickerDialogFragment;
import com.welmerel.bizcal.ui.settings.SettingsActivity;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

@SuppressLint("NewApi")
public class MultiSelectListPreference extends BasePreference implements PreferenceManager.OnActivityResultListener {

    /**
     * Starts as an empty set, which also serves as the fallback when persisted values are
     * restored.
     */
    private Set<String> mValues = new HashSet<>();
    private String[] mEntries;
    private String[] mEntryValues;
    private int[] mColors;
    /**
     * Indices of mValues within mEntryValues in ascending order; null means they are recomputed on
     * the next click.
     */
    private int[] mValuesPositions;

    public MultiSelectListPreference(Context context) {
        super(context);

        initAttrs(null, 0);
    }

    public MultiSelectListPreference(Context context, AttributeSet attrs) {
        super(context, attrs);

        initAttrs(attrs, 0);
    }

    public MultiSelectListPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initAttrs(attrs, defStyle);
    }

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
    }

    public String[] getEntries() {
        return mEntries;
    }

    public void setEntryValues(String[] entryValues) {
        mEntryValues = entryValues;
    }

    public void setColors(int[] colors) {
        mColors = colors;
    }

    /**
     * Acts only on listener approval. It keeps the given set instance itself, or an empty set for
     * null, then persists the original argument, so null removes the key. This overload does not
     * clear mValuesPositions.
     */
    public void setValues(Set<String> value) {
        if(callChangeListener(value)) {
            mValues = value != null ? value : new HashSet<String>();

            persistStringSet(value);
            notifyChanged();
        }
    }

    /**
     * Clears the cached indices and sorts the values into a TreeSet before storing them.
     */
    public void setValues(String[] values) {
        mValuesPositions = null;
        setValues(new TreeSet<>(Arrays.asList(values)));
    }

    public void setValues(List<String> values) {
        mValuesPositions = null;
        setValues(new TreeSet<>(values));
    }

    /**
     * Opens the selection as a tap on the row does, pro gate included.
     */
    public void executeOnClick() {
        onClick();
    }

    @Override
    protected void onClickPass() {
        super.onClickPass();

        if(mValuesPositions == null) { // Check the position if not already done
            // Sized for every value, then trimmed to the number actually found. Example: values
            // {b, x} with entry values {a, b, c} fill positions [1, _], and copyOf keeps [1], so x
            // is not shown as selected.
            int[] positions = new int[mValues.size()];
            int index = 0;
            // mEntryValues must be set before the first click, since it is dereferenced here.
            for(int i = 0; i < mEntryValues.length; i++) {
                if (mValues.contains(mEntryValues[i])) {
                    positions[index] = i;
                    index++;
                }
            }
            mValuesPositions = Arrays.copyOf(positions, index);
        }

        Bundle bundle;
        // With colors the longer overload gets null as its third argument and the color array next
        // to the labels.
        if(mColors == null)
            bundle = ListPickerDialogFragment.createBundle(getTitle().toString(), mEntries, mValuesPositions);
        else
            bundle = ListPickerDialogFragment.createBundle(getTitle().toString(), mEntries, null, mColors,
                    mValuesPositions);

        if(getContext() instanceof SettingsActivity)
            ((SettingsActivity) getContext()).callStartActivityForResult(this, ListPickerDialogFragment.class, bundle);
        else if(getContext() instanceof WidgetConfigureActivity)
            ((WidgetConfigureActivity) getContext()).callStartActivityForResult(this, ListPickerDialogFragment.class, bundle);
    }


    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            // The returned indices become the new cache, and each one is looked up in mEntryValues
            // to build the value set.
            mValuesPositions = data.getIntArrayExtra("selected_positions");
            Set<String> values = new HashSet<>(mValuesPositions.length);
            for(int pos : mValuesPositions)
                values.add(mEntryValues[pos]);
            // setValues keeps this exact instance only when the listener accepts, so the identity
            // check below tells acceptance apart from rejection.
            setValues(values);
            if (mValues != values) // Selection rejected by the change listener
                mValuesPositions = null;
        }

        return true;
    }

    @Override
    protected Object onGetDefaultValue(TypedArray a, int index) {
        // Returns an Integer, which onSetInitialValue does not treat as a Set.
        return a.getInt(index, 0);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onSetInitialValue(boolean restorePersistedValue, Object defaultValue) {
        // Any default that is not a Set becomes null, which setValues turns into an empty set and
        // a removal of the key.
        Set<String> initialValue = defaultValue instanceof Set ? (Set<String>) defaultValue : null;

        // When restoring, the current mValues is the fallback if nothing is stored.
        setValues(restorePersistedValue ? getPersistedStringSet(mValues) : initialValue);
    }

    public Set<String> getValues() {
        return mValues;
    }

    @Override
    public Set<String> getPersistedStringSet(Set<String> defaultReturnValue) {
        // When persistence is off, the given default is returned without reading storage.
        if (!shouldPersist()) {
            return defaultReturnValue;
        }

        return getSharedPreferences().getStringSet(getKey(), defaultReturnValue);
    }

    @Override
    public boolean persistStringSet(Set<String> values) {
        if (shouldPersist()) {
            // Shouldn't store null
            if (values == null) {
                SharedPreferences.Editor editor = getSharedPreferences().edit();
                editor.remove(getKey());
                editor.apply();
                return true;
            }

            // Check if the new values are the same as the old ones
            Set<String> previousValues = getPersistedStringSet(null);
            // Equal contents skip the write, so no apply happens when nothing changed.
            if (values.equals(previousValues)) {
                return true;
            }

            SharedPreferences.Editor editor = getSharedPreferences().edit();
            editor.putStringSet(getKey(), values);

            editor.apply();
            return true;
        }
        // Returns false only when this preference does not persist.
        return false;
    }
}
