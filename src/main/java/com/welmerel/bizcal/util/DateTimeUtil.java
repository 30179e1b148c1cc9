/*
 * Static helpers that turn timestamps, calendars and minute counts into dates, times and labels
 * for the calendar's views, and that compute day numbers and week starts. Much of the date
 * formatting goes through formatDateRange: the formatMonthDay overloads build the DateUtils flags
 * and pass them there. formatDateRange either reuses one shared Formatter and StringBuilder under
 * the class lock, or builds fresh ones when the caller asks to ignore that cache. Julian day
 * numbers from getJulianDay serve as a plain integer day key for overdue checks and for the today,
 * yesterday and tomorrow labels. getTimeText and getListItemTimes build the detail text and the
 * list-row fields from an item's begin, end, time zone and all-day flags.
 */
package com.welmerel.bizcal.util;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.format.DateFormat;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

import com.welmerel.bizcal.data.model.BaseItem;
import com.welmerel.bizcal.data.model.events.Event;
import com.welmerel.bizcal.data.model.tasks.Task;
import com.welmerel.bizcal.data.settings.Settings;
import com.welmerel.bizcal.huawei.R;
import com.welmerel.bizcal.misc.CalligraphyTypefaceSpan;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Formatter;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Holds only static members, so it is used without creating an instance.
 */
public abstract class DateTimeUtil {

    /**
     * Output buffer of sFormatter; both are created lazily and reused by the synchronized
     * formatDateRange, which clears this buffer before each use.
     */
    private static StringBuilder sFormatterStringBuilder;
    private static Formatter sFormatter;

    /**
     * Mutates the given calendar in place and returns that same object, so callers may chain it.
     * Date and time zone stay as they are; only the time-of-day fields are zeroed.
     */
    public static Calendar setToMidnight(Calendar calendar) {
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        return calendar;
    }

    /**
     * Midnight today in the default zone plus one calendar day. The DAY_OF_YEAR add rolls over
     * month and year ends, so Dec 31 gives Jan 1 of the next year.
     */
    public static long getStartOfTomorrow() {
        Calendar tomorrow = Calendar.getInstance();
        setToMidnight(tomorrow);
        tomorrow.add(Calendar.DAY_OF_YEAR, 1);
        return tomorrow.getTimeInMillis();
    }

    /**
     * Shifts the UTC instant by the zone offset so day boundaries fall at local midnight, then
     * counts whole days and adds 2440588. Example: 86400000 ms with offset 0 is 1 day, giving
     * 2440589. With offset +3600000, 23:30 UTC on the first day becomes 00:30 local on the next
     * day, which also gives 2440589.
     */
    public static int getJulianDay(long tomeMillis, long gmtOffset) {
        return (int) ((tomeMillis + gmtOffset) / 86400000L) + 2440588;
    }

    /**
     * Takes the offset at that instant from the calendar's own zone, so daylight saving is counted
     * and the day number follows the calendar's local date.
     */
    public static int getJulianDay(Calendar calendar) {
        long timeMillis = calendar.getTimeInMillis();
        return getJulianDay(timeMillis, calendar.getTimeZone().getOffset(timeMillis));
    }

    /**
     * Converts a Julian day number to {year, month 1..12, day}. The fractional part is dropped
     * after the half-second nudge, so any time within a day maps to that day.
     */
    public static int[] julianToGregorian(double julianDate) {
        // Add half a second before truncating
        int julian = (int) (julianDate + 1 / 172800.0);
        // Above this threshold the century correction ja - ja/4 is added before the rest of the
        // conversion.
        if (julian >= 588829) {
            int ja = (int) ((julian - 1867216 - 0.25) / 36524.25);
            julian += 1 + ja - ja / 4;
        }
        int jb = julian + 1524;
        int jc = (int) (((jb - 2439870) - 122.1) / 365.25 + 6680.0);
        int jd = 365 * jc + (jc / 4);
        int je = (int) ((jb - jd) / 30.6001);
        int d = jb - jd - (int) (je * 30.6001);
        // je runs two past the month, so it is reduced by one and then wrapped from 13..14 back to
        // 1..2.
        int month = je - 1;
        if (month > 12)
            month -= 12;
        int year = jc - 4715;
        // January and February (month 1 and 2) keep jc - 4715; later months fall back one year.
        if (month > 2)
            year--;
        // No year 0 comes out: a computed 0 becomes -1, and every non-positive year shifts down by
        // one.
        if (year <= 0)
            year--;
        return new int[]{year, month, d};
    }

    public static String formatDate(Context context, long date, boolean isAllDay) {
        final Calendar c = Calendar.getInstance();
        if (isAllDay)
            c.setTimeZone(TimeZone.getTimeZone("UTC"));
        c.setTimeInMillis(date);
        // Uses the device's date format pattern from the context's locale and user settings.
        final java.text.DateFormat df = android.text.format.DateFormat.getDateFormat(context);
        return df.format(c.getTime());
    }

    /**
     * Formats only the time of day in the user's 12- or 24-hour style, as the clock reads in
     * timeZone.
     */
    public static String formatTime(Context context, long time, TimeZone timeZone) {
        Calendar c = Calendar.getInstance(timeZone);
        c.setTimeInMillis(time);
        final java.text.DateFormat df = android.text.format.DateFormat
                .getTimeFormat(context);
        // The formatter gets the zone explicitly. Without it, it would use the default zone and
        // the calendar's zone would have no effect on the output.
        df.setTimeZone(c.getTimeZone());
        return df.format(c.getTime());

    }

    /**
     * When ignoreCache is true, each call gets its own Formatter and buffer, so it needs no lock
     * and leaves the shared buffer untouched. Otherwise it delegates to the synchronized cached
     * overload.
     */
    public static String formatDateRange(Context context, long startMillis, long endMillis,
                                         int flags, String timeZone, boolean ignoreCache) {
        if (ignoreCache) {
            return android.text.format.DateUtils.formatDateRange(context, new Formatter(new StringBuilder(150), Locale.getDefault()), startMillis, endMillis, flags, timeZone).toString();
        } else {
            return formatDateRange(context, startMillis, endMillis, flags, timeZone);
        }
    }

    /**
     * Synchronized because every caller shares the static buffer. DateUtils appends to the
     * Formatter, and toString returns the whole buffer, so clearing it first keeps an earlier
     * result out of this one.
     */
    public synchronized static String formatDateRange(Context context, long startMillis,
                                                      long endMillis, int flags, String timeZone) {
        // The first call creates both objects with the default locale at that moment; later calls
        // only reset the buffer length to zero.
        if (sFormatter == null || sFormatterStringBuilder == null) {
            sFormatterStringBuilder = new StringBuilder(150);
            sFormatter = new Formatter(sFormatterStringBuilder, Locale.getDefault());
        } else {
            sFormatterStringBuilder.setLength(0);
        }

        return android.text.format.DateUtils.formatDateRange(context, sFormatter, startMillis, endMillis, flags, timeZone)
                .toString();
    }

    /**
     * Passes each Calendar as the format argument of the year_date resource. Start and end in the
     * same year give one formatted start; otherwise the text is "start / end".
     */
    public static String formatYearRange(Context context, Calendar start, Calendar end) {
        if (start.get(Calendar.YEAR) == end.get(Calendar.YEAR))
            return String.format(context.getString(R.string.year_date), start);
        else
            return String.format(context.getString(R.string.year_date), start) + " / " +
                    String.format(context.getString(R.string.year_date), end);
    }

    public static String formatMonthYear(Context context, Calendar calendar) {
        // Start and end are the same instant, so DateUtils prints a single date: month and year
        // with the day of month suppressed, in the calendar's zone.
        final int flags = android.text.format.DateUtils.FORMAT_NO_MONTH_DAY
                | android.text.format.DateUtils.FORMAT_SHOW_DATE
                | android.text.format.DateUtils.FORMAT_SHOW_YEAR;
        return formatDateRange(context, calendar.getTimeInMillis(), calendar.getTimeInMillis(),
                flags, calendar.getTimeZone().getID());
    }

    public static String formatMonth(Context context, Calendar calendar) {
        // Same single-instant call as formatMonthYear, but with the year suppressed, which leaves
        // only the month.
        final int flags = android.text.format.DateUtils.FORMAT_NO_MONTH_DAY
                | android.text.format.DateUtils.FORMAT_SHOW_DATE
                | android.text.format.DateUtils.FORMAT_NO_YEAR;
        return formatDateRange(context, calendar.getTimeInMillis(), calendar.getTimeInMillis(),
                flags, calendar.getTimeZone().getID());
    }

    /**
     * Compares the YEAR and DAY_OF_YEAR fields as each calendar sees them in its own zone.
     * Calendars in different zones are therefore compared by local date, not by instant.
     */
    public static boolean isSameDay(Calendar startDate, Calendar endDate) {
        return startDate.get(Calendar.YEAR) == endDate.get(Calendar.YEAR)
                && startDate.get(Calendar.DAY_OF_YEAR) == endDate.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * Returns the first calendar day of a week, depending on the "week start" setting. The returned Calendar will be at midnight
     * @param context Context
     * @param timeInMillis The timestamp to get the first week day of its weeks
     * @param allWeekdays If true, the "week view starts at" setting is ignored
     * @param fourDaysPerWeek Whether the four-days-per-week mode is active
     * @param weekdaysCount If fourDayPerWeek is active: The number of enabled weekdays
     * @return The Calendar/timestamp of the first day of the week.
     */
    public static Calendar getWeekViewStartCalendar(Context context, long timeInMillis, boolean allWeekdays, boolean fourDaysPerWeek, int weekdaysCount) {

        // The instant is read in the default zone and cut to midnight, so the shift below moves
        // whole days from the start of that day.
        Calendar targetCalendar = Calendar.getInstance();
        targetCalendar.setTimeInMillis(timeInMillis);
        DateTimeUtil.setToMidnight(targetCalendar);

        // The stored "week view starts at" setting decides the shift; allWeekdays overrides it in
        // the other overload.
        return getWeekViewStartCalendar(context, allWeekdays, fourDaysPerWeek, weekdaysCount, Settings.Week.getWeekViewStartsAt(context), targetCalendar);
    }

    /**
     * Shifts targetCalendar in place by whole days according to weekDayowTakesPlace and returns
     * the same object. Values 0, 2 and any value without a case leave it unchanged.
     */
    public static Calendar getWeekViewStartCalendar(Context context, boolean allWeekdays, boolean fourDaysPerWeek, int weekdaysCount, int weekDayowTakesPlace, Calendar targetCalendar) {
        if (allWeekdays)
            //Setting ignored if all weekdays are active
            weekDayowTakesPlace = 0;
        switch (weekDayowTakesPlace) {
            case 1://Monday takes Place
                // Offset of the target's DAY_OF_WEEK from the configured week start, wrapped into
                // 0..6. Example: a start value of 2 and a Thursday (5) give 3, so the calendar
                // moves back three days. A start value of 7 and a Monday (2) give -5, which wraps
                // to 2.
                int currentDay = targetCalendar.get(Calendar.DAY_OF_WEEK) - Settings.Time.getWeekStartDay(context);
                if (currentDay < 0)
                    currentDay = 7 + currentDay;
                // In four-day mode the step back is capped at the number of enabled weekdays.
                // Example: an offset of 5 with weekdaysCount 3 moves back only 3 days.
                if (fourDaysPerWeek && currentDay > weekdaysCount)
                    currentDay = weekdaysCount;
                targetCalendar.add(Calendar.DAY_OF_YEAR, -currentDay); //Calculate first day of week, depending on the weekDay-Setting
                break;
            case 3://Wednesday takes Place
                if (!fourDaysPerWeek) {
                    currentDay = targetCalendar.get(Calendar.DAY_OF_WEEK) - Settings.Time.getWeekStartDay(context);
                    if (currentDay < 0)
                        currentDay = 7 + currentDay;
                    // Moving back by the offset and then forward a week lands on the week start of
                    // the following week. Example: an offset of 3 moves forward 4 days. In
                    // four-day mode there is no shift.
                    targetCalendar.add(Calendar.DAY_OF_YEAR, (-currentDay + 7));
                }
                break;
            case 4://Thursday takes Place
                // Cases 4 to 6 step back a fixed 1, 2 or 3 days from the target, without reading
                // the week-start setting. In four-day mode the step is capped at weekdaysCount, so
                // weekdaysCount 0 means no shift.
                targetCalendar.add(Calendar.DAY_OF_YEAR, fourDaysPerWeek ? -Math.min(1, weekdaysCount) : -1);
                break;

            case 5://Friday takes Place
                targetCalendar.add(Calendar.DAY_OF_YEAR, fourDaysPerWeek ? -Math.min(2, weekdaysCount) : -2);

                break;

            case 6://Saturday takes Place
                targetCalendar.add(Calendar.DAY_OF_YEAR, fourDaysPerWeek ? -Math.min(3, weekdaysCount) : -3);
                break;
            case 7://Sunday takes Place
                // Sunday moves one day forward, except in four-day mode, where the date stays.
                if (!fourDaysPerWeek)
                    targetCalendar.add(Calendar.DAY_OF_YEAR, 1);
                break;
            case 0://No weekday takes place
            case 2://Tuesday takes place
                break;
        }
        return targetCalendar;
    }

    /**
     * True when the current time is at or after startMillis and before endMillis plus one calendar
     * day in the default zone.
     */
    public static boolean timeRangeIncludesToday(long startMillis, long endMillis) {

        Calendar currentDay = Calendar.getInstance();
        // Captures "now" before the same calendar object is reused to hold the end plus one day.
        long now = currentDay.getTimeInMillis();

        currentDay.setTimeInMillis(endMillis);
        currentDay.add(Calendar.DAY_OF_YEAR, 1);

        return startMillis <= now && currentDay.getTimeInMillis() > now;
    }

    /**
     * In 24-hour mode the result is always "HH:mm", and includeMinutes is ignored. In 12-hour mode
     * Japanese, Korean and Chinese put the AM/PM marker before the hour. condensed drops the space
     * before the marker, as in "h:mma".
     */
    public static String getSimpleDateFormatPatternForTime(boolean is24HourFormat, boolean includeMinutes, boolean condensed, String language) {
        if (is24HourFormat)
            return "HH:mm";
        else if (includeMinutes)
            if ("ja".equals(language) || "ko".equals(language) || "zh".equals(language))
                return "ah:mm";
            else
                return condensed ? "h:mma" : "h:mm a";
        else
            return getSimpleDateFormatPatternOnlyHours(is24HourFormat, condensed, language);
    }

    /**
     * Hour-only form of the same rules: "HH", a leading marker for ja/ko/zh, or "ha" versus "h a"
     * depending on condensed.
     */
    public static String getSimpleDateFormatPatternOnlyHours(boolean is24HourFormat, boolean condensed, String language) {
        if (is24HourFormat)
            return "HH";
        else if ("ja".equals(language) || "ko".equals(language) || "zh".equals(language))
            return "ah";
        else
            return condensed ? "ha" : "h a";
    }

    /**
     * The calendar's time of day as "13:05" (24-hour) or "1:05" (12-hour, the AM/PM marker left to
     * the caller).
     */
    public static String getTimeAsTextWithoutAMPM(boolean is24HourFormat, Calendar c) {
        // "H" and "h" leave single-digit hours unpadded, unlike the "HH" used by the pattern
        // helpers. The zone comes from the calendar so the wall-clock time matches its fields.
        SimpleDateFormat sdf = new SimpleDateFormat(is24HourFormat ? "H:mm" : "h:mm", Locale.getDefault());
        sdf.setTimeZone(c.getTimeZone());
        return sdf.format(c.getTime());
    }

    public static String getTimeAsText(int minutesPassed, boolean is24HourFormat, Calendar c) {
        // With no calendar, the current date in the default zone supplies the day; only its hour
        // and minute are replaced below.
        if (c == null)
            c = Calendar.getInstance();
        Locale l = Locale.getDefault();

        // Always uses the condensed with-minutes pattern for the default locale's language.
        SimpleDateFormat sdf = new SimpleDateFormat(getSimpleDateFormatPatternForTime(is24HourFormat, true, true, l.getLanguage()), l);
        return getTimeAsText(minutesPassed, c, sdf, false);
    }

    /**
     * Mutates c by setting its hour and minute from a count of minutes since midnight; seconds are
     * not touched. Example: 810 gives 13:30. 1500 gives hour 25, which the lenient calendar rolls
     * to 01:00 on the next day, so "01:00" is printed.
     */
    public static String getTimeAsText(int minutesPassed, Calendar c, SimpleDateFormat sdf, boolean useLowerCase) {

        c.set(Calendar.HOUR_OF_DAY, minutesPassed / 60);
        c.set(Calendar.MINUTE, minutesPassed % 60);

        String timeText = sdf.format(c.getTime());

        if (useLowerCase)
            return timeText.toLowerCase();
        else
            return timeText;
    }

    /**
     * shortFormat reports only the largest whole unit, truncated. Example: 1500 gives 1 day, 90
     * gives 1 hour, 45 gives 45 minutes. Otherwise the text lists days, hours and minutes
     * separated by ", ".
     */
    public static String formatMinutes(Context context, int minutes, boolean shortFormat) {
        StringBuilder sb = new StringBuilder();

        if (shortFormat)
            if (minutes >= 1440)
                return context.getString(R.string.day_number_short, (minutes / 1440));
            else if (minutes >= 60)
                return context.getString(R.string.hour_number_short, (minutes / 60));
            else
                return context.getString(R.string.minute_number_short, minutes);

        // Positive path. Example: 1505 is 1 day with 65 left over, then 1 hour with 5 left, which
        // gives day, hour and minute parts joined by commas.
        if (minutes >= 1440) {
            sb.append(context.getResources().getQuantityString(R.plurals.day_number, minutes / 1440, minutes / 1440));
            minutes = minutes % 1440;
        }
        int hours = 0;
        if (minutes >= 60) {
            hours = minutes / 60;
            if (sb.length() > 0)
                sb.append(", ");
            sb.append(context.getResources().getQuantityString(R.plurals.hour_number, hours, hours));
            minutes = minutes % 60;
        }
        boolean isNegative = false;
        boolean isNegativeDays = false;
        // Negative path of at least one day. The count is made positive to compute whole days, and
        // the remainder is negated back so the hour step below still sees it as negative. Example:
        // -1500 gives 1 day and leaves -60.
        if (minutes <= -1440) {
            minutes *= -1;
            int days = minutes / 1440;
            sb.append(context.getResources().getQuantityString(R.plurals.day_number, days, days));
            minutes = -(minutes % 1440);
            isNegative = true;
            isNegativeDays = true;
        }
        boolean hoursToDays = false;
        // With negative days already written, the hours are written as a plural. Without them, the
        // absolute minutes are formatted as a clock time of day, and hoursToDays suppresses the
        // minute part. Example: -90 gives a space and the clock text for 01:30.
        if (minutes <= -60) {
            isNegative = true;
            minutes *= -1;
            hours = minutes / 60;
            if (sb.length() > 0)
                sb.append(", ");
            if (isNegativeDays) {
                sb.append(context.getResources().getQuantityString(R.plurals.hour_number, hours, hours));
                hoursToDays = false;
            } else {
                sb.append(" ");
                sb.append(getTimeAsText((minutes), DateFormat.is24HourFormat(context), null));
                hoursToDays = true;
            }
            minutes = minutes % 60;
        }
        // Also runs when nothing has been written yet, so 0 gives the zero-minutes plural.
        // Example: -30 is formatted with the count -30.
        if ((minutes > 0 || sb.length() == 0) && !hoursToDays) {
            if (sb.length() > 0)
                sb.append(", ");
            sb.append(context.getResources().getQuantityString(R.plurals.minute_number, minutes, minutes));
        }

        // The after-due-date suffix is added only when the negative path included whole days, as
        // for -1500.
        if (isNegative && isNegativeDays) {
            sb.append(" ");
            sb.append(context.getString(R.string.task_negative_reminder_after_due_date));
        }

        return sb.toString();
    }

    /**
     * Uses the birthday wording rather than the all-day event wording.
     */
    public static String formatBirthdayAndAllDayReminderTime(Context context, int minutes) {
        return formatBirthdayAndAllDayReminderTime(context, minutes, false);
    }

    /**
     * minutes counts back from midnight at the start of the day. Positive values become a count of
     * days before plus a clock time; negative values are a time on the day itself.
     */
    public static String formatBirthdayAndAllDayReminderTime(Context context, int minutes, boolean isEventReminder) {
        int daysBefore = 0;
        int minutesToMidnight;

        if (minutes >= 0) {
            // Rounds the day count up when there is a remainder. Example: 900 minutes gives
            // daysBefore 1, and 1440 - 900 = 540 minutes gives 09:00 on the day before.
            daysBefore = minutes / 1440; //60 * 24 = 1440
            int daysRemainderMinutes = minutes % 1440;

            if (daysRemainderMinutes != 0)
                daysBefore++;

            // An exact multiple of a day leaves 1440 here, that is 24:00. Example: 1440 gives
            // daysBefore 1 at 24:00, which prints as 00:00. An input of 0 gives the same-day text
            // at 00:00.
            minutesToMidnight = 1440 - daysRemainderMinutes;
        } else {
            // Negative input is a time after midnight on the day itself. Example: -540 gives 09:00
            // and daysBefore stays 0.
            minutesToMidnight = minutes * -1;
        }
        int hoursToMidnight = minutesToMidnight / 60; //Round it down
        minutesToMidnight = minutesToMidnight % 60;

        Calendar c = Calendar.getInstance();
        // The date fields are placeholders and only hour and minute reach the output. The lenient
        // calendar normalises day 0 and hour 24.
        c.set(0, 0, 0, hoursToMidnight, minutesToMidnight);

        Locale l = Locale.getDefault();
        // Non-condensed pattern with minutes in the user's 12- or 24-hour style.
        SimpleDateFormat sdf = new SimpleDateFormat(getSimpleDateFormatPatternForTime(DateFormat.is24HourFormat(context), true, false, l.getLanguage()), l);

        String timeText = sdf.format(c.getTime());


        // daysBefore is passed twice to the plural lookup: once to pick the plural form and once
        // as the first format argument, with the time text as the second.
        if (daysBefore == 0)
            return context.getString(R.string.birthday_reminder_same_day, timeText);
        else
            if (isEventReminder)
                return context.getResources().getQuantityString(R.plurals.all_day_reminder_short_days_before, daysBefore, daysBefore, timeText);
            else
                return context.getResources().getQuantityString(R.plurals.birthday_reminder_days_before, daysBefore, daysBefore, timeText);
    }

    /**
     * Builds the styled date and time text for one item. All-day items get a date or a date range.
     * Timed items get start time, an optional start date, an arrow or dash, the end time and the
     * end date, plus a time zone label when the local zone is not used. An overdue line is
     * appended for tasks.
     */
    public static CharSequence getTimeText(Context context, BaseItem item, boolean ignoreCacheInReleaseMode, boolean useLocalTimeZone, boolean showShadow, int displayYear, boolean longFormat, boolean showOverdue, int currentJulianDay) {

        // A start of Long.MAX_VALUE makes the method return only the no-due-date text.
        if (item.getDtstart() == Long.MAX_VALUE) {
            return context.getString(R.string.no_due_date);
        }

        // The overdue line needs the flag, a positive current Julian day, and an item that is a
        // Task.
        boolean displayOverdue = showOverdue && currentJulianDay > 0 && item instanceof Task;

        TimeZone overdueTimeZone = null;
        if (displayOverdue) {
            Task task = (Task) item;
            // The zone for the pre-move date is chosen from the task's state before the move: UTC
            // for a formerly all-day task, otherwise the local or the item's zone.
            overdueTimeZone = task.getAllDayBeforeMoveToToday() ? TimeZone.getTimeZone("UTC") : (useLocalTimeZone ? TimeZone.getDefault() : TimeZone.getTimeZone(item.getTimeZone()));
            if (task.getBeginBeforeMoveToToday() == 0) {
                // Runs before any of the item's times are read below, so whatever it changes on
                // the task is what the rest of the method formats.
                task.moveOverdueToToday();
            }
        }

        boolean isRightToLeft = Util.isRightToLeft(context);

        // All-day items are read in UTC; timed items are read in the device zone or the item's own
        // zone, depending on useLocalTimeZone.
        TimeZone timeZone = item.isAllDay() ? TimeZone.getTimeZone("UTC") : (useLocalTimeZone ? TimeZone.getDefault() : TimeZone.getTimeZone(item.getTimeZone()));

        Calendar date = Calendar.getInstance(timeZone);

        // The year is taken from "now" in that zone, before date is moved to the item's start; it
        // decides whether years are printed.
        int currentYear = date.get(Calendar.YEAR);

        //If we have a multi-day event, this method will work with the dates of the original event
        long startMillis = item.getMultiDayOriginalBegin();
        // Subtracting one millisecond makes an end exactly at midnight fall on the previous day,
        // so an all-day range shows its last included day.
        long endMillis = item.getEnd() - 1;

        date.setTimeInMillis(startMillis);

        CalligraphyTypefaceSpan bc2IconSpan = new CalligraphyTypefaceSpan(Util.getBC2IconFont(context));
        // The arrow size is the dimension scaled by the event-date font percentage. Example: 24 px
        // at 120 gives 28.
        AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan((int) (context.getResources().getDimensionPixelSize(R.dimen.detail_event_times_arrow) * Settings.UiFontsize.getFontEventDate(context) / 100f));
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(0xFFB3B3B3);

        SpannableStringBuilder stringBuilder = new SpannableStringBuilder();

        if (item.isAllDay() || item.isExchangeAllDay()) {
            // displayYear goes into the overload's parameter named currentDay. When positive it
            // replaces the year of the date and forces the year to be printed.
            stringBuilder.append(formatMonthDay(context, ignoreCacheInReleaseMode, startMillis, timeZone, currentYear, longFormat, displayYear));

            // An Exchange all-day item ending at 0:00 on the day after its start covers one day,
            // so it gets no range.
            boolean isExchangeMultiDayAllDay = item.isExchangeAllDay() && item.getEndDay() == item.getMultiDayOriginalStartDay() + 1 && item.getEndMinute() == 0;
            if (item.getMultiDayOriginalStartDay() != item.getEndDay() && !isExchangeMultiDayAllDay) {
                if (showShadow && !isRightToLeft) {
                    stringBuilder.append("  ");
                    // Appends one glyph from the icon font. The three spans below style only that
                    // last character.
                    stringBuilder.append(Util.fromHtml("&#xE902;"));
                    stringBuilder.setSpan(bc2IconSpan, stringBuilder.length() - 1, stringBuilder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    stringBuilder.setSpan(absoluteSizeSpan, stringBuilder.length() - 1, stringBuilder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    stringBuilder.setSpan(foregroundColorSpan, stringBuilder.length() - 1, stringBuilder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    stringBuilder.append("  ");
                } else if (isRightToLeft) {
                    //Todo: Icon for rtl languages?
                    stringBuilder.append("  -  ");
                } else {
                    stringBuilder.append("  -  ");
                }

                // The calendar is moved to the end so the daylight-saving check for the zone label
                // refers to the end date.
                date.setTimeInMillis(endMillis);

                // The end date always uses the weekday form, whereas the start uses longFormat.
                stringBuilder.append(formatMonthDay(context, ignoreCacheInReleaseMode, endMillis, timeZone, currentYear, true));
            }
            // The zone label appears only for items that are not truly all-day; a true all-day
            // item is read in UTC.
            if (!useLocalTimeZone && !item.isAllDay()) {
                stringBuilder.append(" (");
                stringBuilder.append(timeZone.getDisplayName(timeZone.inDaylightTime(date.getTime()), TimeZone.SHORT));
                stringBuilder.append(")");
            }

        } else {
            Typeface typeface = Typeface.createFromAsset(context.getAssets(), "Roboto-Medium.ttf");

            // The builder is still empty here, so the start-time spans begin at index 0.
            int stringIndex = stringBuilder.length();
            int spanStartIndex;
            if (isRightToLeft) {
                // The right-to-left mark keeps the time's digits and separators ordered correctly
                // inside right-to-left text.
                String rtlMark = "\u200f";
                stringBuilder.append(rtlMark);
            }
            stringBuilder.append(formatTime(context, startMillis, timeZone));
            if (showShadow) {
                // The medium typeface and the larger size cover the mark and the start time
                // together.
                stringBuilder.setSpan(new CalligraphyTypefaceSpan(typeface), stringIndex, stringBuilder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                stringBuilder.setSpan(new AbsoluteSizeSpan((int) (context.getResources().getDimensionPixelSize(R.dimen.detail_event_times_time) * Settings.UiFontsize.getFontEventDate(context) / 100f)), stringIndex, stringBuilder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            // A start date follows the start time only when the original start day differs from
            // the end day.
            if (item.getMultiDayOriginalStartDay() != item.getEndDay()) {
                stringBuilder.append(" ");
                stringBuilder.append(formatMonthDay(context, ignoreCacheInReleaseMode, startMillis, timeZone, currentYear, true)); //Short day and month
            }
            // The arrow and end time are left out when the item has zero duration.
            if (item.getEnd() != item.getMultiDayOriginalBegin()) {
                if (showShadow && !isRightToLeft) {
                    stringBuilder.append("  ");
                    stringBuilder.append(Util.fromHtml("&#xE902;"));
                    stringBuilder.setSpan(bc2IconSpan, stringBuilder.length() - 1, stringBuilder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    stringBuilder.setSpan(absoluteSizeSpan, stringBuilder.length() - 1, stringBuilder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    stringBuilder.setSpan(foregroundColorSpan, stringBuilder.length() - 1, stringBuilder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    stringBuilder.append("  ");
                } else if (isRightToLeft) {
                    //Todo: Icon for rtl languages?
                    stringBuilder.append("  -  ");
                } else {
                    stringBuilder.append("  -  ");
                }
                spanStartIndex = stringBuilder.length();
                if (isRightToLeft) {
                    String rtlMark = "\u200f";
                    stringBuilder.append(rtlMark);
                }
                // Uses the exact end, not endMillis, so an end at midnight prints as that
                // midnight.
                stringBuilder.append(formatTime(context, item.getEnd(), timeZone));
                if (showShadow) {
                    stringBuilder.setSpan(new CalligraphyTypefaceSpan(typeface), spanStartIndex, stringBuilder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    stringBuilder.setSpan(new AbsoluteSizeSpan((int) (context.getResources().getDimensionPixelSize(R.dimen.detail_event_times_time) * Settings.UiFontsize.getFontEventDate(context) / 100f)), spanStartIndex, stringBuilder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                }
            }
            // The end date is always appended, so a single-day timed item shows its date once,
            // after the end time.
            stringBuilder.append(" ");
            date.setTimeInMillis(item.getEnd());
            stringBuilder.append(formatMonthDay(context, ignoreCacheInReleaseMode, item.getEnd(), timeZone, currentYear, true));
            if (!useLocalTimeZone) {
                stringBuilder.append(" (");
                stringBuilder.append(timeZone.getDisplayName(timeZone.inDaylightTime(date.getTime()), TimeZone.SHORT));
                stringBuilder.append(")");
            }
        }

        if (displayOverdue) {
            Task task = (Task) item;
            boolean allDayBeforeMoveToToday = task.getAllDayBeforeMoveToToday();

            long beginBeforeMoveToToday = task.getBeginBeforeMoveToToday();

            // A begin of 0 means no pre-move begin is recorded, and no overdue line is added.
            if (beginBeforeMoveToToday > 0) {
                date.setTimeInMillis(beginBeforeMoveToToday);
                // The Julian day is taken in the display zone of date. Only a pre-move day
                // strictly before currentJulianDay counts as overdue.
                if (getJulianDay(date) < currentJulianDay) {
                    SpannableStringBuilder overdueBuilder = new SpannableStringBuilder();
                    // A formerly all-day task shows only the date, without a time.
                    if (!allDayBeforeMoveToToday) {
                        overdueBuilder.append(formatTime(context, beginBeforeMoveToToday, overdueTimeZone));
                        overdueBuilder.append(" ");
                    }
                    overdueBuilder.append(DateTimeUtil.formatMonthDay(context, ignoreCacheInReleaseMode, beginBeforeMoveToToday, overdueTimeZone, currentYear, true));

                    stringBuilder.append('\n');
                    // overdue_since receives the date and time as plain text, so the spans of
                    // overdueBuilder are lost.
                    String overdueText = String.format(context.getString(R.string.overdue_since), overdueBuilder);
                    stringBuilder.append(overdueText);
                    if (showShadow) {
                        String overdue = context.getString(R.string.overdue).toLowerCase();
                        String tempOverdueText = overdueText.toLowerCase();
                        // Looks for the overdue word case-insensitively so it can be set in the
                        // medium typeface.
                        int start = tempOverdueText.indexOf(overdue);
                        if (start >= 0) {
                            Typeface typeface = Typeface.createFromAsset(context.getAssets(), "Roboto-Medium.ttf");
                            // The overdue text was appended last, so its offset in the builder is
                            // the builder length minus its length, plus the match index. Example:
                            // builder length 40, text length 25 and index 0 give 15.
                            start = stringBuilder.length() - tempOverdueText.length() + start;
                            int end = start + overdue.length();
                            stringBuilder.setSpan(new CalligraphyTypefaceSpan(typeface), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                            stringBuilder.setSpan(new AbsoluteSizeSpan((int) (context.getResources().getDimensionPixelSize(R.dimen.detail_event_times_time) * Settings.UiFontsize.getFontEventDate(context) / 100f)), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        }
                    }
                }
            }
        }
        return stringBuilder;
    }

    /**
     * Takes zero-based Calendar month constants. February is 29 days whenever the year is
     * divisible by 4, and any other value throws IllegalArgumentException.
     */
    public static int getDaysInMonth(int month, int year) {
        switch (month) {
            case Calendar.JANUARY:
            case Calendar.MARCH:
            case Calendar.MAY:
            case Calendar.JULY:
            case Calendar.AUGUST:
            case Calendar.OCTOBER:
            case Calendar.DECEMBER:
                return 31;
            case Calendar.APRIL:
            case Calendar.JUNE:
            case Calendar.SEPTEMBER:
            case Calendar.NOVEMBER:
                return 30;
            case Calendar.FEBRUARY:
                return (year % 4 == 0) ? 29 : 28;
            default:
                throw new IllegalArgumentException("Invalid Month");
        }
    }

    public static int getNumberOfDaysInMonth(int month, int year){
        // Month is one-based. (month-1) % 7 % 2 gives 31 for Jan, Mar, May, Jul, Aug, Oct and Dec,
        // and 30 for the rest. Example: Aug is 7 % 7 = 0, so 31; Sep is 8 % 7 = 1, so 30. Values
        // outside 1..12 return 30 or 31 without an error.
        int numOfDays = ((month - 1) % 7 % 2 != 0) ? 30 : 31;

        //Consider leap year's effect on February (month = 2)
        if (month == 2) {
            // February follows the full Gregorian rule: 1900 gives 28 and 2000 gives 29.
            numOfDays = ((year % 4 != 0) || ((year % 100 == 0) && (year % 400 != 0))) ? 28 : 29;
        }

        return numOfDays;
    }

    /**
     * Fills results in place: [0] a large number (hour or "24"), [1] the minutes or an hour label,
     * [2] the AM/PM text, [3] a line of date or time text. Nothing is returned.
     */
    public static void getListItemTimes (String[] results, BaseItem item, Context context, boolean is24HourFormat, boolean showEndDate, int currentYear, int currentDay, boolean monthDayYearFormat, int homeButtonMode) {
        // The array must exist and have exactly four slots, otherwise IllegalArgumentException is
        // thrown.
        if (results == null || results.length != 4)
            throw new IllegalArgumentException("Array has to have a length of 4");

        boolean rtl = Util.isRightToLeft(context);
        String time1, time2, time3 = "", time4;
        long beginDay = item.getStartDay();
        // A task with isStatus() false counts as overdue when its start day is before currentDay
        // or it was moved to today. It then shows only the overdue label, with the first two
        // fields empty.
        if (item instanceof Task && !((Task) item).isStatus() && (beginDay < currentDay || ((Task) item).isMovedToToday())) {
            time4 = context.getString(R.string.overdue);
            time1 = "";
            time2 = "";
        } else {
            time1 = " ";
            if (!item.isAllDay() && !item.isExchangeAllDay()) {
                if (item.isMultiDayDuplicate()) {
                    // On the last day of a timed multi-day item, the end hour is shown, with a
                    // range to the end time when end dates are requested for events.
                    if (item.getEndDay() == beginDay) {
                        //last day of a multi-day event
                        int hour1 = item.getEndMinute() / 60;
                        time1 = rtl ? Util.getLanguageSpecificDigit(hour1) : Integer.toString(hour1);
                        time2 = context.getString(R.string.hour_short);
                        String date = formatMonthDay(context,
                                item.getMultiDayOriginalBegin(),
                                item.getFakeTimes() ? TimeZone.getTimeZone(item.getTimeZone()) : TimeZone.getDefault(),
                                currentYear,
                                monthDayYearFormat);
                        time4 = showEndDate && item instanceof Event
                                ? context.getString(R.string.range,
                                date,
                                formatTime(context, item.getEnd(),
                                        item.getFakeTimes() ? TimeZone.getTimeZone(item.getTimeZone()) : TimeZone.getDefault()))
                                : date;
                    } else {
                        // Modes 1 and 3 show "24" plus the hour label on a full day inside the
                        // range; other modes leave both fields blank.
                        if (homeButtonMode == 1 || homeButtonMode == 3) {
                            time1 = rtl ? Util.getLanguageSpecificDigit(24) : context.getString(R.string.twentyfour);
                            time2 = context.getString(R.string.hour_short);
                        } else {
                            time2 = " ";
                        }
                        String date = formatMonthDay(context,
                                item.getMultiDayOriginalBegin(),
                                item.getFakeTimes() ? TimeZone.getTimeZone(item.getTimeZone()) : TimeZone.getDefault(),
                                currentYear,
                                monthDayYearFormat);
                        if (showEndDate && item instanceof Event) {
                            // An end at 0:00 on the day after beginDay is shown as a time; any
                            // other end is shown as a date.
                            String date2 = item.getEndDay() == beginDay + 1 && item.getEndMinute() == 0 ?
                                    formatTime(context,
                                            item.getEnd(),
                                            item.getFakeTimes() ? TimeZone.getTimeZone(item.getTimeZone()) : TimeZone.getDefault()) :
                                    formatMonthDay(context,
                                            item.getEnd(),
                                            item.getFakeTimes() ? TimeZone.getTimeZone(item.getTimeZone()) : TimeZone.getDefault(),
                                            currentYear,
                                            monthDayYearFormat);
                            time4 = context.getString(R.string.range,
                                    date,
                                    date2);
                        } else {
                            time4 = date;
                        }
                    }
                } else {
                    int startHour = item.getStartMinute() / 60;
                    // 12-hour conversion. Example: 13 becomes 1 with PM, 0 becomes 12 with AM, and
                    // 12 stays 12 with PM.
                    if (!is24HourFormat) {
                        time3 = context.getString(startHour >= 12 ? R.string.pm : R.string.am);
                        startHour = startHour % 12;
                        if (startHour == 0) {
                            startHour = 12;
                        }
                    }
                    time1 = rtl ? Util.getLanguageSpecificDigit(startHour) : Integer.toString(startHour);
                    int minute = item.getStartMinute() % 60;
                    // Minutes are always two digits. Example: 5 becomes "05".
                    time2 = String.format(Locale.getDefault(), "%02d", minute);

                    if (showEndDate && item instanceof Event) {
                        String date2;
                        // The end is shown as a time when it is on the same day, or on the next
                        // day but earlier than the start. Example: 22:00 to 02:00 gives a time;
                        // 10:00 to 11:00 the next day gives a date.
                        if (item.getEndDay() == beginDay || (item.getEndDay() == beginDay + 1 && item.getEndMinute() < item.getStartMinute())) {
                            date2 = formatTime(context, item.getEnd(), item.getFakeTimes() ? TimeZone.getTimeZone(item.getTimeZone()) : TimeZone.getDefault());
                        } else {
                            date2 = formatMonthDay(context, item.getEnd(), item.getFakeTimes() ? TimeZone.getTimeZone(item.getTimeZone()) : TimeZone.getDefault(), currentYear, monthDayYearFormat);
                        }
                        time4 = context.getString(R.string.range, formatTime(context, item.getBegin(), item.getFakeTimes() ? TimeZone.getTimeZone(item.getTimeZone()) : TimeZone.getDefault()), date2);
                    } else {
                        time4 = formatTime(context, item.getBegin(), item.getFakeTimes() ? TimeZone.getTimeZone(item.getTimeZone()) : TimeZone.getDefault());
                    }
                }
            } else {
                if (homeButtonMode == 1 || homeButtonMode == 3) {
                    time1 = rtl ? Util.getLanguageSpecificDigit(24) : context.getString(R.string.twentyfour);
                    time2 = context.getString(R.string.hour_short);
                } else {
                    time2 = " ";
                }
                // True all-day items are read in UTC; Exchange all-day items are read in their own
                // zone.
                final String timezone = item.isAllDay() ? "UTC" : item.getTimeZone();
                //Exchange allday events starting on 0:00 and ending 0:00 also count as allday event, but may have a different duration (e.g. one day only),
                //which does not have to be displayed
                boolean isExchangeMultiDayAllDay = item.isExchangeAllDay() && item.getEndDay() == item.getMultiDayOriginalStartDay() + 1 && item.getEndMinute() == 0;
                // A date range is shown only for events spanning several days, other than the
                // one-day Exchange case. Otherwise the all-day label appears in modes 2 and 3, and
                // an empty string in other modes.
                time4 = showEndDate && item instanceof Event && item.getEndDay() != item.getMultiDayOriginalStartDay() && !isExchangeMultiDayAllDay
                        ? context.getString(R.string.range,
                        formatMonthDay(context,
                                item.getMultiDayOriginalBegin(),
                                TimeZone.getTimeZone(timezone),
                                currentYear,
                                monthDayYearFormat),
                        formatMonthDay(context,
                                item.getEnd() - 1,
                                TimeZone.getTimeZone(timezone),
                                currentYear,
                                monthDayYearFormat))
                        : homeButtonMode == 2 || homeButtonMode == 3 ? context.getString(R.string.all_day) : "";

            }
        }
        results[0] = time1;
        results[1] = time2;
        results[2] = time3;
        results[3] = time4.toString();
    }

    /**
     *
     * @param context Context
     * @param calendar Calendar-item with time
     * @param currentYear The current year (Calendar.getInstance().get(Calendar.YEAR))
     * @param monthDayYearFormat True, if the abbreviated weekday should be shown as well
     * @param currentDay If greater than 0, the year is always shown
     * @param useAbbreviatedDayName If true, today, yesterday and tomorrow are shown by name only
     * @return The string with the formatted day, or null if context is null
     */
    public static String formatMonthDayWithName(Context context, Calendar calendar, int currentYear, boolean monthDayYearFormat, int currentDay, boolean useAbbreviatedDayName) {
        // Both Julian days are taken in their calendars' own zones, so "today" is judged by local
        // dates.
        if (context != null) {
            final int todayDay = DateTimeUtil.getJulianDay(Calendar.getInstance());
            final int thatDay = DateTimeUtil.getJulianDay(calendar);

            // The abbreviated form replaces the date with the day's name; the other form wraps the
            // date in a today, yesterday or tomorrow template.
            if (useAbbreviatedDayName) {
                return thatDay == todayDay ?
                        context.getString(R.string.today) :
                        thatDay == todayDay - 1 ?
                                context.getString(R.string.yesterday) :
                                thatDay == todayDay + 1 ?
                                        context.getString(R.string.tomorrow) :
                                        DateTimeUtil.formatMonthDay(context, calendar, currentYear, monthDayYearFormat, currentDay);
            } else {
                final String dateString = DateTimeUtil.formatMonthDay(context, calendar, currentYear, monthDayYearFormat, currentDay);
                return thatDay == todayDay ?
                        context.getString(R.string.date_today, dateString) :
                        thatDay == todayDay - 1 ?
                                context.getString(R.string.date_yesterday, dateString) :
                                thatDay == todayDay + 1 ?
                                        context.getString(R.string.date_tomorrow, dateString) :
                                        dateString;
            }


        }
        return null;
    }

    public static String formatMonthDay(Context context, Calendar calendar, int currentYear, boolean monthDayYearFormat, int currentDay) {
        // Always goes through the shared cached formatter.
        return formatMonthDay(context, false, calendar, currentYear, monthDayYearFormat, currentDay);
    }

    public static String formatMonthDay(Context context, boolean ignoreCacheInReleaseMode, Calendar calendar, int currentYear, boolean monthDayYearFormat, int currentDay) {
        // Abbreviated month, plus an abbreviated weekday when monthDayYearFormat is true. The year
        // is hidden only when the calendar's year equals currentYear and currentDay is not
        // positive.
        int dateFlags = android.text.format.DateUtils.FORMAT_SHOW_DATE | android.text.format.DateUtils.FORMAT_ABBREV_MONTH;
        if (monthDayYearFormat)
            dateFlags |= android.text.format.DateUtils.FORMAT_SHOW_WEEKDAY | android.text.format.DateUtils.FORMAT_ABBREV_WEEKDAY;
        if (calendar.get(Calendar.YEAR) == currentYear && currentDay <= 0)
            dateFlags |= android.text.format.DateUtils.FORMAT_NO_YEAR;
        else
            dateFlags |= android.text.format.DateUtils.FORMAT_SHOW_YEAR;
        // The calendar's zone ID is passed so the printed day matches the calendar's own fields.
        return DateTimeUtil.formatDateRange(context, calendar.getTimeInMillis(), calendar.getTimeInMillis(), dateFlags, calendar.getTimeZone().getID(), ignoreCacheInReleaseMode);
    }

    public static String formatMonthDay(Context context, boolean ignoreCacheInReleaseMode, long time, TimeZone tz, int currentYear, boolean monthDayYearFormat, int currentDay) {
        Calendar calendar = Calendar.getInstance(tz);
        calendar.setTimeInMillis(time);
        // A positive currentDay overwrites the calendar's YEAR with that value, and because it is
        // positive the year is then always printed.
        if (currentDay > 0)
            calendar.set(Calendar.YEAR, currentDay);
        return formatMonthDay(context, ignoreCacheInReleaseMode, calendar, currentYear, monthDayYearFormat, currentDay);
    }

    public static String formatMonthDay(Context context, long time, TimeZone tz, int currentYear, boolean monthDayYearFormat) {
        // Uses the cached formatter; the year is hidden when it equals currentYear.
        return formatMonthDay(context, false, time, tz, currentYear, monthDayYearFormat);
    }

    public static String formatMonthDay(Context context, boolean ignoreCacheInReleaseMode, long time, TimeZone tz, int currentYear, boolean monthDayYearFormat) {
        Calendar calendar = Calendar.getInstance(tz);
        calendar.setTimeInMillis(time);
        // -1 for currentDay keeps the year hidden when it equals currentYear.
        return formatMonthDay(context, ignoreCacheInReleaseMode, calendar, currentYear, monthDayYearFormat, -1);
    }

    public static String formatMonthDay(Context context, long time, TimeZone tz, int currentYear, boolean monthDayYearFormat, boolean prefixZeroForSingleDigitDay) {
        Calendar calendar = Calendar.getInstance(tz);
        calendar.setTimeInMillis(time);
        // The day is read from this calendar in tz, so the digit matches the formatted text.
        String dateString = formatMonthDay(context, false, calendar, currentYear, monthDayYearFormat, -1);
        if (prefixZeroForSingleDigitDay) {
            String day = String.valueOf(calendar.get(Calendar.DATE));
            // Pads a single-digit day only when the text holds only ASCII letters, digits, dots,
            // spaces and the listed accented letters. The first occurrence of that digit is
            // replaced. Example: "Mar 5" becomes "Mar 05".
            if (day.length() == 1 && (dateString.matches("^[a-zA-Z0-9. \u00e4\u00f6\u00fc\u00c4\u00d6\u00dc\u00df\u00e9\u00e8\u00e1\u00e0\u00fa\u00f9\u00f3\u00f2]*$"))) { //Only check some known characters to not match every character
                dateString = dateString.replaceFirst(day, "0".concat(day));
            }
        }
        return dateString;
    }

    public static boolean isLeapYear(int year) {
        // Gregorian rule. Example: 2024 and 2000 are leap years; 1900 is not.
        return year % 4 == 0 && (year % 100 != 0 || year % 400 == 0);
    }

    /**
     * A SimpleDateFormat whose time zone is fixed to UTC by both constructors, so formatting
     * ignores the device zone.
     */
    public static class UTCSimpleDateFormat extends SimpleDateFormat {

        public UTCSimpleDateFormat(String pattern) {
            super(pattern, Locale.getDefault());
            setTimeZone(TimeZone.getTimeZone("UTC"));
        }

        public UTCSimpleDateFormat(String pattern, Locale locale) {
            super(pattern, locale);
            setTimeZone(TimeZone.getTimeZone("UTC"));
        }
    }

    /**
     * @param context Context
     * @return A Calendar instance based on the "show week numbers" setting. This returns the calendar with that country's first week
     * of the year configured when the flag is used
     */
    public static Calendar getWeekNumberCalendar(Context context) {

        // A null context falls back to the default locale's calendar.
        if (context != null) {
            int firstWeekOfYear = Settings.Time.getWeeknumberFormat(context);
            switch (firstWeekOfYear) {
                // Setting 1 uses a German-locale calendar, which starts weeks on Monday and needs
                // four days in week one. Setting 2 uses the US calendar, which starts on Sunday
                // and needs one day. Any other value, including 0, uses the default locale.
                case 1:
                    return Calendar.getInstance(Locale.GERMAN); //ISO-first-of-year
                case 2:
                    return Calendar.getInstance(Locale.US); //US-first-of-year
                default:
                case 0:
                    return Calendar.getInstance(); //locale's first-of-year
            }
        }
        else {
            return Calendar.getInstance();
        }
    }


}
