/*
 * Holds a holiday title and a ddMMyy date, and builds calendar-provider values for a one-day,
 * all-day event in UTC.
 */
package com.welmerel.bizcal.data.model;

import android.content.ContentValues;
import android.provider.CalendarContract.Events;

import java.util.Calendar;
import java.util.TimeZone;

public class HolidayItem {

    private String title;
    private String date;

    public HolidayItem(String title, String date) {
        this.title = title;
        this.date = date;
    }

    // date is formatted as ddMMyy
    public ContentValues toValues() {
        ContentValues event = new ContentValues();
        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        // Clears the time of day to midnight, since all-day events are stored as UTC midnight
        // boundaries.
        cal.set(cal.get(Calendar.YEAR), 0, 1, 0, 0, 0);
        cal.set(Calendar.MILLISECOND, 0);

        // For "250324": year 24+2000=2024, month index 2 (March), day 25.
        cal.set(Calendar.YEAR, Integer.valueOf(date.substring(4)) + 2000);
        cal.set(Calendar.MONTH, Integer.valueOf(date.substring(2, 4)) - 1);
        cal.set(Calendar.DAY_OF_MONTH, Integer.valueOf(date.substring(0, 2)));

        long dtstart = cal.getTimeInMillis();
        // The end is the following midnight, so the event spans exactly one day.
        cal.add(Calendar.DAY_OF_YEAR, 1);
        long dtend = cal.getTimeInMillis();

        event.put(Events.TITLE, title);
        event.put(Events.DTSTART, dtstart);
        event.put(Events.DTEND, dtend);
        event.put(Events.ALL_DAY, 1);
        event.put(Events.EVENT_TIMEZONE, "UTC");

        return event;
    }

}
