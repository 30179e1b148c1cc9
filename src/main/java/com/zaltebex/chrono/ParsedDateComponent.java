package com.zaltebex.chrono;

import java.util.Calendar;
import java.util.Date;
import java.util.EnumMap;
import java.util.Map;
import java.util.SimpleTimeZone;

/**
 * One point in time as a parser read it: each component is either assigned (certain, written in
 * the text) or only implied (taken from the reference date or a default).
 */
public class ParsedDateComponent {

    public enum Components {
        Year, Month, DayOfMonth, DayOfWeek, Hour, Minute, Second, Meridiem, TimezoneOffset
    }

    private final Map<Components, Integer> knownValues = new EnumMap<>(Components.class);
    private final Map<Components, Integer> impliedValues = new EnumMap<>(Components.class);

    public ParsedDateComponent() {
    }

    /** Copies both the certain and the implied values of other. */
    public ParsedDateComponent(ParsedDateComponent other) {
        knownValues.putAll(other.knownValues);
        impliedValues.putAll(other.impliedValues);
    }

    public void assign(Components component, int value) {
        knownValues.put(component, value);
    }

    /** An implied value never hides an assigned one. */
    public void imply(Components component, int value) {
        impliedValues.put(component, value);
    }

    public boolean isCertain(Components component) {
        return knownValues.containsKey(component);
    }

    /** The assigned value, else the implied one, else 0. Month runs from 1 to 12. */
    public int get(Components component) {
        Integer value = value(component);
        return value == null ? 0 : value;
    }

    private Integer value(Components component) {
        Integer value = knownValues.get(component);
        return value != null ? value : impliedValues.get(component);
    }

    /**
     * The moment in the default time zone, or at the given offset (minutes) when one is known.
     * A missing date part comes from today, a missing hour is noon, missing minutes and seconds
     * are 0. The calendar is lenient, so a day or month out of range rolls over.
     */
    public Date date() {
        Calendar calendar = Calendar.getInstance();
        Integer offset = value(Components.TimezoneOffset);
        if (offset != null) {
            calendar.setTimeZone(new SimpleTimeZone(offset * 60000, "UTC"));
        }
        calendar.set(valueOr(Components.Year, calendar.get(Calendar.YEAR)),
                valueOr(Components.Month, calendar.get(Calendar.MONTH) + 1) - 1,
                valueOr(Components.DayOfMonth, calendar.get(Calendar.DAY_OF_MONTH)),
                valueOr(Components.Hour, 12),
                valueOr(Components.Minute, 0),
                valueOr(Components.Second, 0));
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }

    private int valueOr(Components component, int fallback) {
        Integer value = value(component);
        return value == null ? fallback : value;
    }
}
