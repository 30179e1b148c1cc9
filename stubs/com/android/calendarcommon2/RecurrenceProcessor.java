// Stand-in for AOSP's com.android.calendarcommon2.RecurrenceProcessor (not served by any
// registry): expands a recurrence set into the start times of its instances. Written from the
// app's callers; covers FREQ DAILY/WEEKLY/MONTHLY/YEARLY with INTERVAL, COUNT, UNTIL, WKST, BYDAY
// (with ordinals), BYMONTHDAY, BYMONTH, BYYEARDAY and BYSETPOS.
package com.android.calendarcommon2;

import android.text.format.DateUtils;
import android.text.format.Time;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.TimeZone;
import java.util.TreeSet;

public class RecurrenceProcessor {

    /** Periods looked at before giving up on a rule that yields nothing more. */
    private static final int MAX_PERIODS = 20000;

    /**
     * Start times (ms) of the instances that start at or after rangeStartMillis and before
     * rangeEndMillis (-1: no end, then the rules must end by COUNT or UNTIL), ascending.
     */
    public long[] expand(Time dtstart, RecurrenceSet recur, long rangeStartMillis, long rangeEndMillis) throws DateException {
        TimeZone zone = TimeZone.getTimeZone(dtstart.allDay ? "UTC" : dtstart.timezone);
        long start = dtstart.toMillis(false);
        TreeSet<Long> dates = new TreeSet<>();
        if (recur.rrules != null) {
            for (EventRecurrence rule : recur.rrules) {
                dates.addAll(expandRule(rule, start, zone, rangeEndMillis));
            }
        }
        if (recur.rdates != null) {
            for (long date : recur.rdates) {
                dates.add(date);
            }
        }
        if (recur.exrules != null) {
            for (EventRecurrence rule : recur.exrules) {
                dates.removeAll(expandRule(rule, start, zone, rangeEndMillis));
            }
        }
        if (recur.exdates != null) {
            for (long date : recur.exdates) {
                dates.remove(date);
            }
        }
        List<Long> inRange = new ArrayList<>();
        for (long date : dates) {
            if (date >= rangeStartMillis && (rangeEndMillis == -1 || date < rangeEndMillis)) {
                inRange.add(date);
            }
        }
        long[] result = new long[inRange.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = inRange.get(i);
        }
        return result;
    }

    private static List<Long> expandRule(EventRecurrence rule, long start, TimeZone zone, long rangeEnd) throws DateException {
        // HOURLY, MINUTELY and SECONDLY rules throw DateException in this stub, while AOSP's
        // RecurrenceProcessor expands them.
        if (rule.freq < EventRecurrence.DAILY) {
            throw new DateException("unsupported frequency " + rule.freq);
        }
        long until = rule.until == null ? Long.MAX_VALUE : untilMillis(rule.until, zone);
        if (rule.count == 0 && until == Long.MAX_VALUE && rangeEnd == -1) {
            throw new DateException("endless rule without range end");
        }
        int interval = rule.interval > 0 ? rule.interval : 1;
        Calendar first = calendar(zone, start);
        // Each instance keeps the start's hour, minute and second, so BYHOUR, BYMINUTE and
        // BYSECOND have no effect in this stub. AOSP's processor instead makes an instance for
        // each value those parts list.
        int hour = first.get(Calendar.HOUR_OF_DAY), minute = first.get(Calendar.MINUTE), second = first.get(Calendar.SECOND);
        List<Long> out = new ArrayList<>();
        for (int period = 0; period < MAX_PERIODS; period++) {
            Calendar base = calendar(zone, start);
            base.set(Calendar.HOUR_OF_DAY, 12);
            switch (rule.freq) {
                case EventRecurrence.DAILY: base.add(Calendar.DAY_OF_MONTH, period * interval); break;
                case EventRecurrence.WEEKLY:
                    base.setFirstDayOfWeek(rule.wkst != 0 ? EventRecurrence.day2CalendarDay(rule.wkst) : Calendar.MONDAY);
                    base.set(Calendar.DAY_OF_WEEK, base.getFirstDayOfWeek());
                    if (base.getTimeInMillis() > calendar(zone, start).getTimeInMillis() + 12 * DateUtils.HOUR_IN_MILLIS) {
                        base.add(Calendar.WEEK_OF_YEAR, -1);
                    }
                    base.add(Calendar.WEEK_OF_YEAR, period * interval);
                    break;
                case EventRecurrence.MONTHLY: base.set(Calendar.DAY_OF_MONTH, 1); base.add(Calendar.MONTH, period * interval); break;
                default: base.set(Calendar.DAY_OF_MONTH, 1); base.set(Calendar.MONTH, Calendar.JANUARY); base.add(Calendar.YEAR, period * interval);
            }
            List<Calendar> days = candidates(rule, base, first);
            for (Calendar day : days) {
                day.set(Calendar.HOUR_OF_DAY, hour);
                day.set(Calendar.MINUTE, minute);
                day.set(Calendar.SECOND, second);
                day.set(Calendar.MILLISECOND, 0);
                long time = day.getTimeInMillis();
                if (time < start) {
                    continue;
                }
                if (time > until || (rule.count > 0 && out.size() >= rule.count)) {
                    return out;
                }
                out.add(time);
            }
            if (rangeEnd != -1 && rule.count == 0 && base.getTimeInMillis() > rangeEnd + 366L * DateUtils.DAY_IN_MILLIS) {
                return out;
            }
            if (rangeEnd != -1 && rule.count > 0 && base.getTimeInMillis() > rangeEnd + 366L * DateUtils.DAY_IN_MILLIS && out.size() > 0
                    && out.get(out.size() - 1) > rangeEnd) {
                return out;
            }
        }
        return out;
    }

    /** The days of one period (day, week, month or year starting at base) that the rule selects. */
    private static List<Calendar> candidates(EventRecurrence rule, Calendar base, Calendar first) {
        List<Calendar> days = new ArrayList<>();
        switch (rule.freq) {
            case EventRecurrence.DAILY:
                days.add((Calendar) base.clone());
                break;
            case EventRecurrence.WEEKLY:
                for (int i = 0; i < 7; i++) {
                    Calendar day = (Calendar) base.clone();
                    day.add(Calendar.DAY_OF_MONTH, i);
                    if (rule.bydayCount == 0 ? day.get(Calendar.DAY_OF_WEEK) == first.get(Calendar.DAY_OF_WEEK) : hasWeekday(rule, day)) {
                        days.add(day);
                    }
                }
                break;
            case EventRecurrence.MONTHLY:
                days.addAll(monthDays(rule, base, first, false));
                break;
            default:
                if (rule.byyeardayCount > 0) {
                    int length = base.getActualMaximum(Calendar.DAY_OF_YEAR);
                    for (int i = 0; i < rule.byyeardayCount; i++) {
                        int n = rule.byyearday[i] > 0 ? rule.byyearday[i] : length + 1 + rule.byyearday[i];
                        if (n >= 1 && n <= length) {
                            Calendar day = (Calendar) base.clone();
                            day.set(Calendar.DAY_OF_YEAR, n);
                            days.add(day);
                        }
                    }
                } else if (rule.bydayCount > 0 && rule.bymonthCount == 0 && rule.bymonthdayCount == 0) {
                    // Ordinals count within the year.
                    days.addAll(ordinalDays(rule, base, Calendar.DAY_OF_YEAR));
                } else {
                    int[] months = rule.bymonthCount > 0 ? rule.bymonth : new int[]{first.get(Calendar.MONTH) + 1};
                    for (int i = 0; i < (rule.bymonthCount > 0 ? rule.bymonthCount : 1); i++) {
                        Calendar month = (Calendar) base.clone();
                        month.set(Calendar.MONTH, months[i] - 1);
                        days.addAll(monthDays(rule, month, first, true));
                    }
                }
        }
        List<Calendar> filtered = new ArrayList<>();
        for (Calendar day : days) {
            if (rule.bymonthCount > 0 && !contains(rule.bymonth, rule.bymonthCount, day.get(Calendar.MONTH) + 1)) {
                continue;
            }
            if (rule.freq == EventRecurrence.DAILY) {
                if (rule.bydayCount > 0 && !hasWeekday(rule, day)) {
                    continue;
                }
                if (rule.bymonthdayCount > 0 && !hasMonthDay(rule, day)) {
                    continue;
                }
            }
            filtered.add(day);
        }
        Collections.sort(filtered);
        if (rule.bysetposCount > 0 && !filtered.isEmpty()) {
            List<Calendar> picked = new ArrayList<>();
            for (int i = 0; i < rule.bysetposCount; i++) {
                int pos = rule.bysetpos[i] > 0 ? rule.bysetpos[i] - 1 : filtered.size() + rule.bysetpos[i];
                if (pos >= 0 && pos < filtered.size() && !picked.contains(filtered.get(pos))) {
                    picked.add(filtered.get(pos));
                }
            }
            Collections.sort(picked);
            return picked;
        }
        return filtered;
    }

    /** Days of the month that base lies in: BYMONTHDAY and/or BYDAY, else the start's day. */
    private static List<Calendar> monthDays(EventRecurrence rule, Calendar base, Calendar first, boolean yearly) {
        List<Calendar> days = new ArrayList<>();
        Calendar month = (Calendar) base.clone();
        month.set(Calendar.DAY_OF_MONTH, 1);
        int length = month.getActualMaximum(Calendar.DAY_OF_MONTH);
        if (rule.bydayCount > 0) {
            for (Calendar day : ordinalDays(rule, month, Calendar.DAY_OF_MONTH)) {
                if (rule.bymonthdayCount == 0 || hasMonthDay(rule, day)) {
                    days.add(day);
                }
            }
        } else if (rule.bymonthdayCount > 0) {
            for (int i = 0; i < rule.bymonthdayCount; i++) {
                int n = rule.bymonthday[i] > 0 ? rule.bymonthday[i] : length + 1 + rule.bymonthday[i];
                if (n >= 1 && n <= length) {
                    Calendar day = (Calendar) month.clone();
                    day.set(Calendar.DAY_OF_MONTH, n);
                    days.add(day);
                }
            }
        } else {
            int n = first.get(Calendar.DAY_OF_MONTH);
            // A month (or February of a common year) without that day has no instance.
            if (n <= length) {
                Calendar day = (Calendar) month.clone();
                day.set(Calendar.DAY_OF_MONTH, n);
                days.add(day);
            }
        }
        return days;
    }

    /** Days of BYDAY within the month or year starting at period; ordinal 0 takes every one. */
    private static List<Calendar> ordinalDays(EventRecurrence rule, Calendar period, int field) {
        List<Calendar> days = new ArrayList<>();
        Calendar start = (Calendar) period.clone();
        start.set(field, 1);
        int length = start.getActualMaximum(field);
        for (int[] weekday : rule.calendarDays()) {
            List<Calendar> all = new ArrayList<>();
            for (int i = 1; i <= length; i++) {
                Calendar day = (Calendar) start.clone();
                day.set(field, i);
                if (day.get(Calendar.DAY_OF_WEEK) == weekday[0]) {
                    all.add(day);
                }
            }
            if (weekday[1] == 0) {
                days.addAll(all);
            } else {
                int index = weekday[1] > 0 ? weekday[1] - 1 : all.size() + weekday[1];
                if (index >= 0 && index < all.size()) {
                    days.add(all.get(index));
                }
            }
        }
        return days;
    }

    private static boolean hasWeekday(EventRecurrence rule, Calendar day) {
        for (int[] weekday : rule.calendarDays()) {
            if (weekday[0] == day.get(Calendar.DAY_OF_WEEK)) {
                return true;
            }
        }
        return false;
    }

    private static boolean hasMonthDay(EventRecurrence rule, Calendar day) {
        int length = day.getActualMaximum(Calendar.DAY_OF_MONTH);
        for (int i = 0; i < rule.bymonthdayCount; i++) {
            int n = rule.bymonthday[i] > 0 ? rule.bymonthday[i] : length + 1 + rule.bymonthday[i];
            if (n == day.get(Calendar.DAY_OF_MONTH)) {
                return true;
            }
        }
        return false;
    }

    private static boolean contains(int[] values, int count, int value) {
        for (int i = 0; i < count; i++) {
            if (values[i] == value) {
                return true;
            }
        }
        return false;
    }

    private static Calendar calendar(TimeZone zone, long millis) {
        Calendar calendar = new GregorianCalendar(zone);
        calendar.setTimeInMillis(millis);
        return calendar;
    }

    /** UNTIL as the last moment it allows: a plain date includes that whole day. */
    private static long untilMillis(String until, TimeZone zone) throws DateException {
        long millis = parseDateTime(until, zone);
        return until.length() == 8 ? millis + DateUtils.DAY_IN_MILLIS - 1 : millis;
    }

    /** "yyyyMMdd", "yyyyMMddTHHmmss" (in zone) or "yyyyMMddTHHmmssZ" (UTC). */
    static long parseDateTime(String text, TimeZone zone) throws DateException {
        try {
            boolean utc = text.endsWith("Z");
            String s = utc ? text.substring(0, text.length() - 1) : text;
            Calendar c = new GregorianCalendar(utc ? TimeZone.getTimeZone("UTC") : zone);
            c.clear();
            c.set(Integer.parseInt(s.substring(0, 4)), Integer.parseInt(s.substring(4, 6)) - 1, Integer.parseInt(s.substring(6, 8)));
            if (s.length() >= 15 && s.charAt(8) == 'T') {
                c.set(Calendar.HOUR_OF_DAY, Integer.parseInt(s.substring(9, 11)));
                c.set(Calendar.MINUTE, Integer.parseInt(s.substring(11, 13)));
                c.set(Calendar.SECOND, Integer.parseInt(s.substring(13, 15)));
            } else if (s.length() != 8) {
                throw new DateException("bad date " + text);
            }
            return c.getTimeInMillis();
        } catch (NumberFormatException | StringIndexOutOfBoundsException e) {
            throw new DateException("bad date " + text);
        }
    }
}
