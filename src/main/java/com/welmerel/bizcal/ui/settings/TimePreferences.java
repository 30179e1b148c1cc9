/*
 * Settings screen for the working-hours start and end, the lunar calendar choice and the home time
 * zone. Start and end changes go through handleTimePreferenceChange, which keeps the start before
 * the end. The home-zone picker is enabled only while its checkbox is set.
 */
package com.welmerel.bizcal.ui.settings;

import android.os.Build;
import android.os.Bundle;
import android.preference.Preference;

import com.welmerel.bizcal.huawei.R;
import com.welmerel.bizcal.preference.CheckBoxPreference;
import com.welmerel.bizcal.preference.IntListPreference;
import com.welmerel.bizcal.preference.TimePreference;
import com.welmerel.bizcal.preference.TimezonePreference;
import com.welmerel.bizcal.ui.BasePreferenceFragment;
import com.welmerel.bizcal.util.FlurryUtil;
import com.welmerel.bizcal.util.LunarDateTimeUtil;

import java.util.TimeZone;

public class TimePreferences extends BasePreferenceFragment implements Preference.OnPreferenceChangeListener {
    TimePreference mStart;
    TimePreference mEnd;
    IntListPreference mLunarCalendar;
    CheckBoxPreference mUseHomeTimezone;
    TimezonePreference mHomeTimezone;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        addPreferencesFromResource(R.xml.preferences_time);
        mStart = (TimePreference) findPreference("start_time");
        mStart.setOnPreferenceChangeListener(this);
        mEnd = (TimePreference) findPreference("end_time");
        mEnd.setOnPreferenceChangeListener(this);
        mLunarCalendar = (IntListPreference) findPreference("lunar_calendar");

        // The lunar calendar option is removed on API level 23 (M) and below; only newer devices
        // get a change listener for it.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
            getPreferenceScreen().removePreference(mLunarCalendar);
        } else {
            mLunarCalendar.setOnPreferenceChangeListener(this);
        }

        mHomeTimezone = (TimezonePreference) findPreference("home_time_zone");
        mUseHomeTimezone = (CheckBoxPreference) findPreference("use_home_time_zone");
        mUseHomeTimezone.setOnPreferenceChangeListener(this);

        // The home-zone picker follows the checkbox. When no zone is stored, it is seeded with the
        // device's default zone ID so that the picker shows a value.
        mHomeTimezone.setEnabled(mUseHomeTimezone.isChecked());
        if ("".equals(mHomeTimezone.getValue())) {
            mHomeTimezone.setValue(TimeZone.getDefault().getID());
        }
        IntListPreference weekNumberFormat = (IntListPreference) findPreference("weeknumber_format");
        weekNumberFormat.setSummary(mActivity.getString(R.string.pref_week_weeknumber_format_sum));
    }

    @Override
    public boolean onPreferenceChange(Preference pref, Object newValue) {
        if (pref == mUseHomeTimezone) {
            boolean newVal = ((Boolean) newValue).booleanValue();
            mHomeTimezone.setEnabled(newVal);
            return true;
        } else if (pref == mLunarCalendar) {
            // Choosing a lunar calendar logs an analytics event with that calendar's title, and
            // the change is always accepted.
            FlurryUtil.sendEvent("Features", "Alternate Calendars",
                    LunarDateTimeUtil.getLunarCalendarLoggingTitle((Integer)newValue));
            return true;
        }
        // Any other preference reaching this line is handled as the start or end time.
        return handleTimePreferenceChange(pref, newValue, mStart, mEnd);
    }

    /**
     * Values are minutes of the day. The return value tells the framework whether to store
     * newValue. When this code corrects the edited preference itself through setValue, it returns
     * false for that preference.
     */
    public static boolean handleTimePreferenceChange(Preference pref, Object newValue, TimePreference start, TimePreference end) {
        int startMinute;
        int endMinute;

        if (pref == start) {
            startMinute = (Integer) newValue;
            endMinute = end.getValue();
        } else {
            startMinute = start.getValue();
            endMinute = (Integer) newValue;
        }

        // An end of 0 is stored as 1440, and the incoming value is rejected.
        if (endMinute == 0) {
            // Display the actual end of day, not the beginning.
            end.setValue(1440);
            return false;
        }

        // Start 600 with end changed to 540 sets end to 660 directly and returns false. Start 1400
        // with end changed to 1300 sets start to 1240, and because start was not the edited
        // preference, the new end is accepted.
        if (startMinute >= endMinute) {
            Preference changedPref;
            // Up to 1380, the end can move one hour later without passing 1440. A later start is
            // instead pulled back to one hour before the end, never below 0.
            if (startMinute <= 1380) {
                endMinute = startMinute + 60;
                end.setValue(endMinute);
                changedPref = end;
            } else {
                startMinute = Math.max(0, endMinute - 60);
                start.setValue(startMinute);
                changedPref = start;
            }

            if (pref != changedPref) {
                return true;
            } else {
                return false;
            }
        } else {
            return true;
        }
    }
}
