/*
 * Stores an int within a configured range and shows it as the summary, formatted through a plural
 * resource, a format-string resource or plain digits. The bounds and the summary resources come
 * from NumberPreference XML attributes. A tap opens NumberPickerDialogFragment through
 * SettingsActivity with the bounds and the current value, and onActivityResult passes the picked
 * number to setValue.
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
import com.welmerel.bizcal.ui.dialogs.NumberPickerDialogFragment;
import com.welmerel.bizcal.ui.settings.SettingsActivity;

import java.util.Locale;

public class NumberPreference extends BasePreference implements PreferenceManager.OnActivityResultListener {

    private int mValue = 0;
    private int mMinNumber;
    private int mMaxNumber;
    /**
     * Resource ids of the plural and the plain summary formats; each is -1 when its attribute is
     * absent.
     */
    private int mSummaryBasePlural;
    private int mSummaryBase;

    public NumberPreference(Context context) {
        super(context);

        initAttrs(null, 0);
    }

    public NumberPreference(Context context, AttributeSet attrs) {
        super(context, attrs);

        initAttrs(attrs, 0);
    }

    public NumberPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initAttrs(attrs, defStyle);
    }

    private void initAttrs(AttributeSet attrs, int defStyle) {
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.NumberPreference,
                defStyle, defStyle);

        mSummaryBasePlural = typedArray.getResourceId(R.styleable.NumberPreference_numberSummaryPlural, -1);
        mSummaryBase = typedArray.getResourceId(R.styleable.NumberPreference_numberSummary, -1);
        mMinNumber = typedArray.getInt(R.styleable.NumberPreference_numberMin, 0);
        // Without attributes the range is 0 to Integer.MAX_VALUE.
        mMaxNumber = typedArray.getInt(R.styleable.NumberPreference_numberMax, Integer.MAX_VALUE);

        typedArray.recycle();
    }

    public void setValue(int value) {
        // Out-of-range values are dropped silently before the change listener runs, initial ones
        // included, which leaves mValue at its previous value, 0 at first.
        if(value < mMinNumber || value > mMaxNumber) // Not in range
            return;
        if(callChangeListener(value)) {
            mValue = value;
            persistInt(mValue);
            notifyChanged();

            // The plural resource wins over the plain one, and both receive the value as format
            // argument. Example: value 3 with a plural resource calls getQuantityString(id, 3, 3),
            // which picks the quantity form for 3 and inserts 3.
            if(mSummaryBasePlural != -1)
                setSummary(getContext().getResources().getQuantityString(mSummaryBasePlural,
                        value, value));
            else if(mSummaryBase != -1)
                setSummary(getContext().getResources().getString(mSummaryBase, value));
            else
                setSummary(String.format(Locale.getDefault(), "%d", value));
        }
    }

    @Override
    protected void onClickPass() {
        super.onClickPass();

        // The context is cast to SettingsActivity without a check.
        Bundle bundle = NumberPickerDialogFragment.createBundle(getTitle().toString(), mMinNumber,
                mMaxNumber, mValue, false);
        ((SettingsActivity) getContext()).callStartActivityForResult(this, NumberPickerDialogFragment.class, bundle);
    }


    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            // A missing extra resubmits the current value.
            setValue(data.getIntExtra("selected_number", mValue));
        }

        return true;
    }

    @Override
    protected Object onGetDefaultValue(TypedArray a, int index) {
        return a.getInt(index, 0);
    }

    @Override
    protected void onSetInitialValue(boolean restorePersistedValue, Object defaultValue) {
        // The persisted default is 0; the XML default arrives as an Integer and is unboxed.
        int initialValue = restorePersistedValue ? getPersistedInt(0) :
                ((Integer) defaultValue).intValue();

        setValue(initialValue);
    }
}
