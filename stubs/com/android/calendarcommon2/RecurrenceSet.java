// Stand-in for AOSP's com.android.calendarcommon2.RecurrenceSet (not served by any registry): the
// rules and dates that make up an event's recurrence. Written from the app's callers.
package com.android.calendarcommon2;

import android.text.TextUtils;

public class RecurrenceSet {

    public EventRecurrence[] rrules;
    public long[] rdates;
    public EventRecurrence[] exrules;
    public long[] exdates;

    /**
     * Rules are separated by newlines, dates by commas (RFC 5545 form, UTC with a trailing Z or
     * floating, or a plain date).
     */
    public RecurrenceSet(String rruleStr, String rdateStr, String exruleStr, String exdateStr) throws EventRecurrence.InvalidFormatException {
        rrules = parseRules(rruleStr);
        exrules = parseRules(exruleStr);
        try {
            rdates = parseDates(rdateStr);
            exdates = parseDates(exdateStr);
        } catch (DateException e) {
            throw new EventRecurrence.InvalidFormatException(e.getMessage());
        }
    }

    public boolean hasRecurrence() {
        return rrules != null || rdates != null;
    }

    private static EventRecurrence[] parseRules(String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        String[] lines = text.split("\n");
        EventRecurrence[] rules = new EventRecurrence[lines.length];
        for (int i = 0; i < lines.length; i++) {
            rules[i] = new EventRecurrence();
            rules[i].parse(lines[i]);
        }
        return rules;
    }

    private static long[] parseDates(String text) throws DateException {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        // A value may carry a time zone prefix such as "Europe/Berlin;20250101T100000".
        String zone = "UTC";
        int semicolon = text.indexOf(';');
        if (semicolon >= 0) {
            zone = text.substring(0, semicolon);
            text = text.substring(semicolon + 1);
        }
        String[] items = text.split(",");
        long[] dates = new long[items.length];
        for (int i = 0; i < items.length; i++) {
            dates[i] = RecurrenceProcessor.parseDateTime(items[i].trim(), java.util.TimeZone.getTimeZone(zone));
        }
        return dates;
    }
}
