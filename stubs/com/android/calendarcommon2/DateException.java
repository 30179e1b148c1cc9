// Stand-in for AOSP's com.android.calendarcommon2 (not served by any registry): a rule or date
// that cannot be parsed or expanded. Written from the app's callers.
package com.android.calendarcommon2;

public class DateException extends Exception {
    public DateException(String message) {
        super(message);
    }
}
