// Stand-in for AOSP's com.android.calendarcommon2.EventRecurrence (not served by any registry):
// an RFC 5545 RRULE as public fields, parsed from and formatted back to its text form. Written
// from the app's callers.
package com.android.calendarcommon2;

import android.text.format.Time;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class EventRecurrence {

    public static final int SECONDLY = 1;
    public static final int MINUTELY = 2;
    public static final int HOURLY = 3;
    public static final int DAILY = 4;
    public static final int WEEKLY = 5;
    public static final int MONTHLY = 6;
    public static final int YEARLY = 7;

    public static final int SU = 0x010000;
    public static final int MO = 0x020000;
    public static final int TU = 0x040000;
    public static final int WE = 0x080000;
    public static final int TH = 0x100000;
    public static final int FR = 0x200000;
    public static final int SA = 0x400000;

    private static final String[] FREQ_NAMES = {null, "SECONDLY", "MINUTELY", "HOURLY", "DAILY", "WEEKLY", "MONTHLY", "YEARLY"};
    private static final String[] DAY_NAMES = {"SU", "MO", "TU", "WE", "TH", "FR", "SA"};
    private static final int[] DAYS = {SU, MO, TU, WE, TH, FR, SA};

    public Time startDate;
    public int freq;
    public String until;
    public int count;
    public int interval;
    public int wkst;

    public int[] bysecond;
    public int bysecondCount;
    public int[] byminute;
    public int byminuteCount;
    public int[] byhour;
    public int byhourCount;
    /** Day constants (SU..SA) of BYDAY; bydayNum holds each one's ordinal (0 = every, -1 = last). */
    public int[] byday;
    public int[] bydayNum;
    public int bydayCount;
    public int[] bymonthday;
    public int bymonthdayCount;
    public int[] byyearday;
    public int byyeardayCount;
    public int[] byweekno;
    public int byweeknoCount;
    public int[] bymonth;
    public int bymonthCount;
    public int[] bysetpos;
    public int bysetposCount;

    public void setStartDate(Time startDate) {
        this.startDate = startDate;
    }

    /** Calendar.SUNDAY..SATURDAY to SU..SA. */
    public static int calendarDay2Day(int calendarDay) {
        if (calendarDay < Calendar.SUNDAY || calendarDay > Calendar.SATURDAY) {
            throw new IllegalArgumentException("bad day of week: " + calendarDay);
        }
        return DAYS[calendarDay - Calendar.SUNDAY];
    }

    /** Time's week day (0 = Sunday .. 6 = Saturday) to SU..SA. */
    public static int timeDay2Day(int timeDay) {
        if (timeDay < 0 || timeDay > 6) {
            throw new IllegalArgumentException("bad day of week: " + timeDay);
        }
        return DAYS[timeDay];
    }

    /** SU..SA to Calendar.SUNDAY..SATURDAY. */
    public static int day2CalendarDay(int day) {
        for (int i = 0; i < DAYS.length; i++) {
            if (DAYS[i] == day) {
                return Calendar.SUNDAY + i;
            }
        }
        throw new IllegalArgumentException("bad day: " + day);
    }

    /**
     * Reads a rule such as "FREQ=WEEKLY;INTERVAL=2;BYDAY=MO,WE;UNTIL=20250101T000000Z" into the
     * fields, resetting all of them first. An unknown part or value is refused.
     */
    public void parse(String recur) {
        reset();
        if (recur == null) {
            throw new InvalidFormatException("null rule");
        }
        String rule = recur.trim();
        if (rule.regionMatches(true, 0, "RRULE:", 0, 6)) {
            rule = rule.substring(6);
        }
        // Each part is stored as it comes, so a part named twice keeps its last value, and nothing
        // after the loop checks that FREQ was given, so freq can stay 0; AOSP refuses both cases
        // with InvalidFormatException.
        for (String part : rule.split(";")) {
            if (part.isEmpty()) {
                continue;
            }
            int eq = part.indexOf('=');
            if (eq <= 0) {
                throw new InvalidFormatException("missing '=' in " + part);
            }
            String name = part.substring(0, eq).toUpperCase();
            String value = part.substring(eq + 1);
            switch (name) {
                case "FREQ":
                    freq = indexOf(FREQ_NAMES, value.toUpperCase());
                    if (freq <= 0) {
                        throw new InvalidFormatException("bad FREQ " + value);
                    }
                    break;
                case "UNTIL": until = value; break;
                case "COUNT": count = parseInt(value, false); break;
                case "INTERVAL": interval = parseInt(value, false); break;
                case "WKST": wkst = dayOf(value); break;
                // The BY lists are read as plain signed numbers with no range check, so
                // BYSECOND=99 or BYMONTH=13 is accepted here, unlike AOSP, which refuses a value
                // outside each part's range.
                case "BYSECOND": bysecond = ints(value); bysecondCount = bysecond.length; break;
                case "BYMINUTE": byminute = ints(value); byminuteCount = byminute.length; break;
                case "BYHOUR": byhour = ints(value); byhourCount = byhour.length; break;
                case "BYMONTHDAY": bymonthday = ints(value); bymonthdayCount = bymonthday.length; break;
                case "BYYEARDAY": byyearday = ints(value); byyeardayCount = byyearday.length; break;
                case "BYWEEKNO": byweekno = ints(value); byweeknoCount = byweekno.length; break;
                case "BYMONTH": bymonth = ints(value); bymonthCount = bymonth.length; break;
                case "BYSETPOS": bysetpos = ints(value); bysetposCount = bysetpos.length; break;
                case "BYDAY": {
                    String[] items = value.split(",");
                    byday = new int[items.length];
                    bydayNum = new int[items.length];
                    for (int i = 0; i < items.length; i++) {
                        String item = items[i].trim().toUpperCase();
                        if (item.length() < 2) {
                            throw new InvalidFormatException("bad BYDAY " + value);
                        }
                        byday[i] = dayOf(item.substring(item.length() - 2));
                        String num = item.substring(0, item.length() - 2);
                        bydayNum[i] = num.isEmpty() ? 0 : parseInt(num, true);
                    }
                    bydayCount = items.length;
                    break;
                }
                default:
                    // Extension parts (X-...) are kept out of the model, as in the rule grammar.
                    if (!name.startsWith("X-")) {
                        throw new InvalidFormatException("unknown part " + name);
                    }
            }
        }
    }

    private void reset() {
        freq = 0;
        until = null;
        count = interval = wkst = 0;
        bysecond = byminute = byhour = byday = bydayNum = bymonthday = byyearday = byweekno = bymonth = bysetpos = null;
        bysecondCount = byminuteCount = byhourCount = bydayCount = bymonthdayCount = byyeardayCount = byweeknoCount = bymonthCount = bysetposCount = 0;
    }

    private static int indexOf(String[] names, String value) {
        for (int i = 1; i < names.length; i++) {
            if (names[i].equals(value)) {
                return i;
            }
        }
        return -1;
    }

    private static int dayOf(String name) {
        for (int i = 0; i < DAY_NAMES.length; i++) {
            if (DAY_NAMES[i].equalsIgnoreCase(name)) {
                return DAYS[i];
            }
        }
        throw new InvalidFormatException("bad day " + name);
    }

    private static int parseInt(String value, boolean signed) {
        try {
            int n = Integer.parseInt(value.trim().replace("+", ""));
            if (!signed && n < 0) {
                throw new InvalidFormatException("negative " + value);
            }
            return n;
        } catch (NumberFormatException e) {
            throw new InvalidFormatException("bad number " + value);
        }
    }

    private static int[] ints(String value) {
        String[] items = value.split(",");
        int[] result = new int[items.length];
        for (int i = 0; i < items.length; i++) {
            result[i] = parseInt(items[i], true);
        }
        return result;
    }

    private static String dayName(int day) {
        for (int i = 0; i < DAYS.length; i++) {
            if (DAYS[i] == day) {
                return DAY_NAMES[i];
            }
        }
        throw new IllegalArgumentException("bad day: " + day);
    }

    /**
     * The rule text: FREQ first, then UNTIL or COUNT, INTERVAL, WKST and the BY parts that are set.
     */
    @Override
    public String toString() {
        StringBuilder s = new StringBuilder("FREQ=");
        s.append(freq > 0 && freq < FREQ_NAMES.length ? FREQ_NAMES[freq] : "");
        if (until != null) {
            s.append(";UNTIL=").append(until);
        }
        if (count != 0) {
            s.append(";COUNT=").append(count);
        }
        if (interval != 0) {
            s.append(";INTERVAL=").append(interval);
        }
        if (wkst != 0) {
            s.append(";WKST=").append(dayName(wkst));
        }
        append(s, "BYSECOND", bysecond, bysecondCount);
        append(s, "BYMINUTE", byminute, byminuteCount);
        append(s, "BYHOUR", byhour, byhourCount);
        if (bydayCount > 0) {
            s.append(";BYDAY=");
            for (int i = 0; i < bydayCount; i++) {
                if (i > 0) {
                    s.append(',');
                }
                if (bydayNum != null && bydayNum[i] != 0) {
                    s.append(bydayNum[i]);
                }
                s.append(dayName(byday[i]));
            }
        }
        append(s, "BYMONTHDAY", bymonthday, bymonthdayCount);
        append(s, "BYYEARDAY", byyearday, byyeardayCount);
        append(s, "BYWEEKNO", byweekno, byweeknoCount);
        append(s, "BYMONTH", bymonth, bymonthCount);
        append(s, "BYSETPOS", bysetpos, bysetposCount);
        return s.toString();
    }

    private static void append(StringBuilder s, String name, int[] values, int count) {
        if (count > 0) {
            s.append(';').append(name).append('=');
            for (int i = 0; i < count; i++) {
                if (i > 0) {
                    s.append(',');
                }
                s.append(values[i]);
            }
        }
    }

    /** Days of BYDAY as Calendar.SUNDAY..SATURDAY with their ordinals, for the expansion. */
    List<int[]> calendarDays() {
        List<int[]> days = new ArrayList<>();
        for (int i = 0; i < bydayCount; i++) {
            days.add(new int[]{day2CalendarDay(byday[i]), bydayNum == null ? 0 : bydayNum[i]});
        }
        return days;
    }

    public static class InvalidFormatException extends RuntimeException {
        InvalidFormatException(String message) {
            super(message);
        }
    }
}
