/*
 * Ties the stored minute count to a time picker. A click splits the value into hours and minutes
 * for TimePickerDialogFragment, started through whichever WidgetConfigureActivity or
 * SettingsActivity hosts the preference. The result is combined back into minutes and saved by
 * setValue, which also shows the summary as HH:MM.
 */
package com.welmerel.bizcal.preference;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.AttributeSet;

import com.welmerel.bizcal.appwidgets.configuration.WidgetConfigureActivity;
import com.welmerel.bizcal.ui.dialogs.TimePickerDialogFragment;
import com.welmerel.bizcal.ui.settings.SettingsActivity;

/**
 * A preference that stores a time of day as minutes since midnight and
 * picks it with a time picker dialog.
 */
public class TimePreference extends BasePreference implements PreferenceManager.OnActivityResultListener {

    private int mValue = 0;

    public TimePreference(Context context) {
        super(context);

        initAttrs();
    }

    public TimePreference(Context context, AttributeSet attrs) {
        super(context, attrs);

        initAttrs();
    }

    public TimePreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initAttrs();
    }

    private void initAttrs() {

    }

    /**
     * The raw value is persisted unchanged; only the summary wraps it into one day, e.g. 1530
     * becomes 90 and shows "01:30".
     */
    public void setValue(int value) {
        if (callChangeListener(value)) {
            mValue = value;
            persistInt(mValue);
            notifyChanged();

            value %= 24 * 60;
            setSummary(String.format("%02d:%02d",value / 60,value % 60));
        }
    }

    @Override
    protected void onClickPass() {
        super.onClickPass();

        // Wrapping by 1440 keeps the picker within one day, so 1530 opens the picker at 1 hour 30
        // minutes.
        int value = mValue % (24 * 60);

        Bundle extras = TimePickerDialogFragment.createBundle(getTitle().toString(), value / 60, value % 60);

        Context context = getContext();

        // Any other host context gets no picker.
        if (context instanceof WidgetConfigureActivity)
            ((WidgetConfigureActivity) context).callStartActivityForResult(this, TimePickerDialogFragment.class, extras);
        else if (context instanceof SettingsActivity)
            ((SettingsActivity) context).callStartActivityForResult(this, TimePickerDialogFragment.class, extras);
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            int value = mValue % (24 * 60);
            // Missing extras fall back to the current hour or minute; hours 7 and minutes 45 store
            // 7*60+45 = 465. True is returned even when the picker was cancelled.
            setValue(data.getIntExtra("hours", value / 60) * 60 + data.getIntExtra("minutes", value % 60));
        }

        return true;
    }

    @Override
    protected Object onGetDefaultValue(TypedArray a, int index) {
        return a.getInt(index, 0);
    }

    @Override
    protected void onSetInitialValue(boolean restoreValue, Object defaultValue) {
        // With no persisted value the fallback is 0, which is midnight.
        setValue(restoreValue ? getPersistedInt(0) : (Integer) defaultValue);
    }

    public int getValue() {
        return mValue;
    }
}
