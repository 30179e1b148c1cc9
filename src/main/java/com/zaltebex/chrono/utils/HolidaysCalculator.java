package com.zaltebex.chrono.utils;

import java.util.Calendar;

/**
 * Moves a calendar onto a holiday of the given year. The calendar comes in holding the reference
 * date: unless the year was written in the text (yearGiven), a holiday already past on that date
 * is taken from the following year.
 */
public class HolidaysCalculator {

    /**
     * Fixed-date holidays by code: 1001 New Year's Day, 1002 Epiphany, 1003 Valentine's Day,
     * 1004 May Day, 1005 Assumption Day, 1006 German Unity Day, 1007 Halloween, 1008 Reformation
     * Day, 1009 All Saints' Day, 1010 St Nicholas' Day, 1011 Christmas Eve, 1012 Christmas Day,
     * 1013 Boxing Day, 1014 New Year's Eve, 1015 St Patrick's Day, 1016 Independence Day (US),
     * 1017 Veterans Day.
     */
    private static final int[][] FIRM_DATES = {
            {Calendar.JANUARY, 1}, {Calendar.JANUARY, 6}, {Calendar.FEBRUARY, 14}, {Calendar.MAY, 1},
            {Calendar.AUGUST, 15}, {Calendar.OCTOBER, 3}, {Calendar.OCTOBER, 31}, {Calendar.OCTOBER, 31},
            {Calendar.NOVEMBER, 1}, {Calendar.DECEMBER, 6}, {Calendar.DECEMBER, 24}, {Calendar.DECEMBER, 25},
            {Calendar.DECEMBER, 26}, {Calendar.DECEMBER, 31}, {Calendar.MARCH, 17}, {Calendar.JULY, 4},
            {Calendar.NOVEMBER, 11}};

    private interface Rule {
        void set(Calendar calendar, int year);
    }

    public static void getHolidayWithFirmDateCalendar(final int code, int year, Calendar calendar, boolean yearGiven) {
        apply(new Rule() {
            @Override
            public void set(Calendar calendar, int year) {
                int[] date = FIRM_DATES[code - 1001];
                calendar.set(year, date[0], date[1]);
            }
        }, year, calendar, yearGiven);
    }

    /** daysAfterEaster counts from Easter Sunday; negative values lie before it. */
    public static void getHolidayDependingOnEasterDateCalendar(final int daysAfterEaster, int year, Calendar calendar, boolean yearGiven) {
        apply(new Rule() {
            @Override
            public void set(Calendar calendar, int year) {
                setToEasterSunday(calendar, year);
                calendar.add(Calendar.DAY_OF_MONTH, daysAfterEaster);
            }
        }, year, calendar, yearGiven);
    }

    /** Second Sunday in May. */
    public static void getMothersDayCalendar(int year, Calendar calendar, boolean yearGiven) {
        getHolidayWithGivenMonthAndWeekCalendar(year, Calendar.MAY, 2, Calendar.SUNDAY, calendar, yearGiven);
    }

    /** The last Wednesday before 23 November. */
    public static void getDayofPrayerAndRepentanceCalendar(int year, Calendar calendar, boolean yearGiven) {
        apply(new Rule() {
            @Override
            public void set(Calendar calendar, int year) {
                calendar.set(year, Calendar.NOVEMBER, 22);
                calendar.add(Calendar.DAY_OF_MONTH, -((calendar.get(Calendar.DAY_OF_WEEK) - Calendar.WEDNESDAY + 7) % 7));
            }
        }, year, calendar, yearGiven);
    }

    /**
     * The week-th dayOfWeek (Calendar.SUNDAY ... SATURDAY) of month (0-based); week -1 is the last
     * one of the month.
     */
    public static void getHolidayWithGivenMonthAndWeekCalendar(int year, final int month, final int week, final int dayOfWeek, Calendar calendar, boolean yearGiven) {
        apply(new Rule() {
            @Override
            public void set(Calendar calendar, int year) {
                setToWeekdayOfMonth(calendar, year, month, week, dayOfWeek);
            }
        }, year, calendar, yearGiven);
    }

    /** daysAfterThanksgiving counts from the fourth Thursday in November. */
    public static void getHolidayDependingOnThanksgivingDayCalendar(final int daysAfterThanksgiving, int year, Calendar calendar, boolean yearGiven) {
        apply(new Rule() {
            @Override
            public void set(Calendar calendar, int year) {
                setToWeekdayOfMonth(calendar, year, Calendar.NOVEMBER, 4, Calendar.THURSDAY);
                calendar.add(Calendar.DAY_OF_MONTH, daysAfterThanksgiving);
            }
        }, year, calendar, yearGiven);
    }

    private static void apply(Rule rule, int year, Calendar calendar, boolean yearGiven) {
        int referenceDay = dayKey(calendar);
        rule.set(calendar, year);
        if (!yearGiven && dayKey(calendar) < referenceDay) {
            rule.set(calendar, year + 1);
        }
    }

    private static int dayKey(Calendar calendar) {
        return calendar.get(Calendar.YEAR) * 10000 + calendar.get(Calendar.MONTH) * 100 + calendar.get(Calendar.DAY_OF_MONTH);
    }

    private static void setToWeekdayOfMonth(Calendar calendar, int year, int month, int week, int dayOfWeek) {
        if (week == -1) {
            calendar.set(year, month, 1);
            calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
            calendar.add(Calendar.DAY_OF_MONTH, -((calendar.get(Calendar.DAY_OF_WEEK) - dayOfWeek + 7) % 7));
        } else {
            calendar.set(year, month, 1);
            calendar.add(Calendar.DAY_OF_MONTH, (dayOfWeek - calendar.get(Calendar.DAY_OF_WEEK) + 7) % 7 + (week - 1) * 7);
        }
    }

    /** Gregorian Easter Sunday (anonymous Gregorian computus). */
    private static void setToEasterSunday(Calendar calendar, int year) {
        int a = year % 19;
        int b = year / 100;
        int c = year % 100;
        int d = b / 4;
        int e = b % 4;
        int f = (b + 8) / 25;
        int g = (b - f + 1) / 3;
        int h = (19 * a + b - d - g + 15) % 30;
        int i = c / 4;
        int k = c % 4;
        int l = (32 + 2 * e + 2 * i - h - k) % 7;
        int m = (a + 11 * h + 22 * l) / 451;
        int month = (h + l - 7 * m + 114) / 31;
        int day = (h + l - 7 * m + 114) % 31 + 1;
        calendar.set(year, month - 1, day);
    }
}
