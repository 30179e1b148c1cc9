// Stand-in for AOSP Calendar's com.android.calendar.EventRecurrenceFormatter (not served by any
// registry): a rule in words, e.g. "Every 2 weeks on Monday, Wednesday; until Jan 5, 2026".
// Written from the app's callers; weekday and month names follow the device locale.
package com.android.calendar;

import android.content.Context;
import android.content.res.Resources;

import com.android.calendarcommon2.EventRecurrence;

import java.text.DateFormat;
import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public class EventRecurrenceFormatter {

    private static final String[] UNITS = {null, "second", "minute", "hour", "day", "week", "month", "year"};
    private static final String[] SINGLE = {null, "Every second", "Every minute", "Hourly", "Daily", "Weekly", "Monthly", "Yearly"};

    /**
     * Null for a rule of no known frequency. With displayDetail the weekdays or month days follow.
     */
    public static String getRepeatString(Context context, Resources r, EventRecurrence recurrence, boolean displayDetail, String timeZone) {
        if (recurrence == null || recurrence.freq < EventRecurrence.SECONDLY || recurrence.freq > EventRecurrence.YEARLY) {
            return null;
        }
        int interval = Math.max(1, recurrence.interval);
        // The wording is fixed English text built in code, and context and r are never read,
        // unlike AOSP's formatter, which takes its phrases and plurals from the app's resources
        // and so follows the device language.
        StringBuilder s = new StringBuilder(interval == 1 ? SINGLE[recurrence.freq]
                : "Every " + interval + " " + UNITS[recurrence.freq] + "s");
        if (displayDetail) {
            String[] weekdays = new DateFormatSymbols().getWeekdays();
            if (recurrence.bydayCount > 0) {
                s.append(" on ");
                for (int i = 0; i < recurrence.bydayCount; i++) {
                    if (i > 0) {
                        s.append(", ");
                    }
                    int num = recurrence.bydayNum == null ? 0 : recurrence.bydayNum[i];
                    if (num != 0) {
                        s.append(num == -1 ? "last" : ordinal(num)).append(' ');
                    }
                    s.append(weekdays[EventRecurrence.day2CalendarDay(recurrence.byday[i])]);
                }
            } else if (recurrence.bymonthdayCount > 0) {
                s.append(" on day ");
                for (int i = 0; i < recurrence.bymonthdayCount; i++) {
                    s.append(i > 0 ? ", " : "").append(recurrence.bymonthday[i]);
                }
            }
        }
        if (recurrence.until != null) {
            Calendar until = untilDate(recurrence.until, timeZone);
            if (until != null) {
                DateFormat format = DateFormat.getDateInstance(DateFormat.MEDIUM);
                format.setTimeZone(until.getTimeZone());
                s.append("; until ").append(format.format(until.getTime()));
            }
        } else if (recurrence.count > 0) {
            s.append("; for ").append(recurrence.count).append(recurrence.count == 1 ? " time" : " times");
        }
        return s.toString();
    }

    private static String ordinal(int n) {
        int mod100 = n % 100;
        String suffix = mod100 >= 11 && mod100 <= 13 ? "th" : n % 10 == 1 ? "st" : n % 10 == 2 ? "nd" : n % 10 == 3 ? "rd" : "th";
        return n + suffix;
    }

    private static Calendar untilDate(String until, String timeZone) {
        if (until.length() < 8) {
            return null;
        }
        try {
            boolean utc = until.endsWith("Z");
            Calendar c = new GregorianCalendar(TimeZone.getTimeZone(utc ? "UTC" : "GMT"));
            c.clear();
            c.set(Integer.parseInt(until.substring(0, 4)), Integer.parseInt(until.substring(4, 6)) - 1, Integer.parseInt(until.substring(6, 8)));
            if (utc && until.length() >= 15) {
                c.set(Calendar.HOUR_OF_DAY, Integer.parseInt(until.substring(9, 11)));
                c.set(Calendar.MINUTE, Integer.parseInt(until.substring(11, 13)));
                Calendar local = new GregorianCalendar(TimeZone.getTimeZone(timeZone != null ? timeZone : TimeZone.getDefault().getID()));
                local.setTimeInMillis(c.getTimeInMillis());
                return local;
            }
            return c;
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
