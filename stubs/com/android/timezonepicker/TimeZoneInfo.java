// Stand-in for AOSP com.android.timezonepicker.TimeZoneInfo (not served by any registry):
// the time zone that TimeZonePickerDialog hands to its listener.
package com.android.timezonepicker;

public class TimeZoneInfo {
    public String mTzId;

    public TimeZoneInfo(String tzId) {
        mTzId = tzId;
    }
}
