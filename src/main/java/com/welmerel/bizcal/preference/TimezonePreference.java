/*
 * Stores a time zone ID string and shows the zone's long display name with its current whole-hour
 * GMT offset as the summary. A click opens TimeZonePickerDialog on the fragment manager of the
 * host SettingsActivity or WidgetConfigureActivity, with this preference as listener.
 * onTimeZoneSet hands the chosen ID to setValue, which asks the change listener, persists, updates
 * the summary and notifies.
 */
package com.welmerel.bizcal.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.android.timezonepicker.TimeZoneInfo;
import com.android.timezonepicker.TimeZonePickerDialog;
import com.welmerel.bizcal.appwidgets.configuration.WidgetConfigureActivity;
import com.welmerel.bizcal.ui.settings.SettingsActivity;

import java.util.Date;
import java.util.TimeZone;

public class TimezonePreference extends BasePreference implements TimeZonePickerDialog.OnTimeZoneSetListener {

    String mTimezoneId;

    public TimezonePreference(Context context) {
        super(context);
    }

    public TimezonePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TimezonePreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setValue(String value) {
        if (callChangeListener(value)) {
            mTimezoneId = value;
            persistString(value);
            updateSummary();
            notifyChanged();
        }
    }

    public String getValue() {
        return mTimezoneId;
    }
    
    @Override
    protected void onClickPass() {
        super.onClickPass();

        TimeZonePickerDialog tzpd = new TimeZonePickerDialog();
        tzpd.setOnTimeZoneSetListener(this);

        // Other host contexts show no dialog.
        if (getContext() instanceof SettingsActivity)
            tzpd.show(((SettingsActivity) getContext()).getFragmentManager(), "timezones");
        else if (getContext() instanceof WidgetConfigureActivity)
            tzpd.show(((WidgetConfigureActivity) getContext()).getFragmentManager(), "timezones");
    }

    @Override
    protected Object onGetDefaultValue(TypedArray a, int index) {
        return a.getString(index);
    }

    @Override
    protected void onSetInitialValue(boolean restoreValue, Object defaultValue) {
        // An empty persisted ID maps through TimeZone.getTimeZone to GMT in the summary, as any
        // unknown ID does.
        setValue(restoreValue ? getPersistedString("") : (String) defaultValue);
    }

    @Override
    public void onTimeZoneSet(TimeZoneInfo tzi) {
        setValue(tzi.mTzId);
    }

    public void updateSummary() {

        TimeZone timeZone = TimeZone.getTimeZone(mTimezoneId);
        long timeZoneOffset = timeZone.getOffset(System.currentTimeMillis());

        // The daylight or standard name is chosen by whether the zone is in daylight time right
        // now.
        String timeZoneName = timeZone.getDisplayName(timeZone.inDaylightTime(new Date()), TimeZone.LONG);

        // The offset in milliseconds is divided into whole hours, truncating toward zero. 19800000
        // ms (+5:30) shows "GMT+5", -18000000 shows "GMT-5" with the sign taken from the number,
        // and zero shows "GMT+0".
        setSummary(timeZoneName + " (GMT" + (timeZoneOffset < 0 ? "" : "+") + String.valueOf(timeZoneOffset / (60 * 60 * 1000)) + ")");
    }
}
