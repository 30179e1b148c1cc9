/*
 * Formats event, task and birthday dates with ICU calendars that follow the user's
 * alternate-calendar setting, and works out the day a week view starts on. One ICU locale, built
 * from the setting's calendar tag and sometimes the device language, is cached in a static field
 * and used by every formatter until resetULocale clears it. The format helpers share one static
 * StringBuffer and FieldPosition, clearing the buffer before each use. getTimeText combines these
 * helpers into a parenthesized, span-styled date range for an item, optionally followed by an
 * overdue note, with an icon-font arrow whose spans are also cached statically.
 */
package com.welmerel.bizcal.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.icu.text.DateIntervalFormat;
import android.icu.util.Calendar;
import android.icu.util.TimeZone;
import android.icu.util.ULocale;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

import com.welmerel.bizcal.data.model.BaseItem;
import com.welmerel.bizcal.data.model.birthday.Birthday;
import com.welmerel.bizcal.data.model.tasks.Task;
import com.welmerel.bizcal.data.settings.Settings;
import com.welmerel.bizcal.huawei.R;
import com.welmerel.bizcal.misc.CalligraphyTypefaceSpan;

import java.text.FieldPosition;
import java.util.Locale;

/**
 * The android.icu classes used here exist only from API 24, so lint's API check is suppressed;
 * showLunarCalendar and getTimePreferenceTitle test for that level themselves.
 */
@SuppressLint("NewApi")
public abstract class LunarDateTimeUtil {
    /**
     * Built on the first getULocale call and kept until resetULocale sets it back to null.
     */
    private static ULocale sULocale;
    /**
     * Shared by every format helper; DateIntervalFormat.format appends to it, so each helper
     * empties it before formatting.
     */
    private static StringBuffer sStringBuffer;
    private static FieldPosition sFieldPosition;
    /**
     * Both years use -1 to mean not yet computed; the getters fill them on first use.
     */
    public static int sCurrentGregorianYear = -1;
    public static int sCurrentLunarYear = -1;
    /**
     * Arrow spans are created once on first use and handed out for every arrow.
     */
    private static CalligraphyTypefaceSpan mArrowFontSpan;
    private static AbsoluteSizeSpan mArrowSizeSpan;
    private static ForegroundColorSpan mArrowColorSpan;

    /**
     * Mutates and returns the same calendar so calls can be chained; the time fields are cleared
     * in the calendar's own time zone.
     */
    public static Calendar setToMidnight(Calendar calendar) {
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }


    /**
     * Builds a calendar in the configured ICU locale at midnight of fromDate, reads the week-view
     * mode from settings and delegates to the overload below.
     */
    public static Calendar getWeekViewStartCalendar(Context context, long fromDate, boolean startWithCal, boolean fillLastWeek, int minDaysOfFirstWeek) {
        Calendar calendar = Calendar.getInstance(getULocale(context));
        calendar.setTimeInMillis(fromDate);
        setToMidnight(calendar);
        int weekStartsAt = Settings.Week.getWeekViewStartsAt(context);
        return getWeekViewStartCalendar(context, startWithCal, fillLastWeek, minDaysOfFirstWeek, weekStartsAt, calendar);
    }

    /**
     * Moves the calendar in place according to the mode: 0 leaves it, 4, 5 and 6 step back 1, 2 or
     * 3 days, 1 steps back to the configured week start day, and 3 and 7 step forward unless
     * fillLastWeek is set. startWithCal forces mode 0.
     */
    public static Calendar getWeekViewStartCalendar(Context context, boolean startWithCal, boolean fillLastWeek, int minDaysOfFirstWeek, int weekStartsAt, Calendar calendar) {
        if (startWithCal) {
            weekStartsAt = 0;
        }

        switch (weekStartsAt) {
            case 0:
                //don't add days
                break;
            case 6:
                // With fillLastWeek the step back is capped by minDaysOfFirstWeek; for example
                // minDaysOfFirstWeek 1 moves back 1 day instead of 3.
                calendar.add(Calendar.DAY_OF_YEAR, fillLastWeek ? -Math.min(3, minDaysOfFirstWeek) : -3);
                break;
            case 5:
                calendar.add(Calendar.DAY_OF_YEAR, fillLastWeek ? -Math.min(2, minDaysOfFirstWeek) : -2);
                break;
            case 4:
                calendar.add(Calendar.DAY_OF_YEAR, fillLastWeek ? -Math.min(1, minDaysOfFirstWeek) : -1);
                break;
            case 1:

                int startDay = Settings.Time.getWeekStartDay(context);
                // dayOfWeek becomes the number of days since the week start. Example: Wednesday
                // (4) with a Monday start (2) gives 2; with a Saturday start (7) it gives -3,
                // wrapped to 4.
                int dayOfWeek = calendar.get(java.util.Calendar.DAY_OF_WEEK);
                dayOfWeek -= startDay;
                if (dayOfWeek < 0) {
                    dayOfWeek += 7;
                }
                // Caps the step back; with minDaysOfFirstWeek 3 a gap of 4 days becomes 3.
                if (fillLastWeek && dayOfWeek > minDaysOfFirstWeek) {
                    dayOfWeek = minDaysOfFirstWeek;
                }

                calendar.add(Calendar.DAY_OF_YEAR, -dayOfWeek);
                break;
            case 3:

                startDay = Settings.Time.getWeekStartDay(context);
                dayOfWeek = calendar.get(java.util.Calendar.DAY_OF_WEEK);
                dayOfWeek -= startDay;
                if (dayOfWeek < 0) {
                    dayOfWeek += 7;
                }
                if (!fillLastWeek) {
                    // Jumps to the next week start: Wednesday with a Monday start moves -2 + 7 = 5
                    // days ahead, and a day that already is the week start moves a full 7 days
                    // ahead.
                    calendar.add(Calendar.DAY_OF_YEAR, -dayOfWeek + 7);
                }

                break;

            case 7:

                // Without fillLastWeek the view starts on the following day.
                if (!fillLastWeek) {
                    calendar.add(Calendar.DAY_OF_YEAR, 1);
                }

                break;

        }

        return calendar;

    }

    /**
     * A new DateIntervalFormat is created for each call from the skeleton and the cached locale;
     * passing the same calendar as start and end prints a single date. The buffer text is copied
     * out as a String before it is returned, so the next reuse of the buffer cannot alter it.
     */
    public static String formatDateRange(Context context, Calendar startCal, Calendar endCal, String format) {

        if (sStringBuffer == null) {
            sStringBuffer = new StringBuffer();
        } else {
            sStringBuffer.setLength(0);
        }
        if (sFieldPosition == null) {
            sFieldPosition = new FieldPosition(0);
        }
        DateIntervalFormat dateFormat = DateIntervalFormat.getInstance(format, getULocale(context));
        return dateFormat.format(startCal, endCal, sStringBuffer, sFieldPosition).toString();
    }

    /**
     * Month and year are formatted separately and joined with a space, so the month always comes
     * first whatever the locale's own pattern is.
     */
    public static String formatMonthYear(Context context, Calendar calendar) {

        if (sStringBuffer == null) {
            sStringBuffer = new StringBuffer();
        } else {
            sStringBuffer.setLength(0);
        }
        if (sFieldPosition == null) {
            sFieldPosition = new FieldPosition(0);
        }
        DateIntervalFormat monthFormat = DateIntervalFormat.getInstance("MMMM", getULocale(context));
        String monthText = monthFormat.format(calendar, calendar, sStringBuffer, sFieldPosition).toString();
        // Without clearing the buffer, the year result would start with the month text already
        // appended.
        sStringBuffer.setLength(0);
        DateIntervalFormat yearFormat = DateIntervalFormat.getInstance("y", getULocale(context));
        String yearText = yearFormat.format(calendar, calendar, sStringBuffer, sFieldPosition).toString();
        return monthText + " " + yearText;
    }

    /**
     * Same approach as formatMonthYear, joining a month-and-day part and the year with a comma.
     */
    public static String formatMonthDayYear(Context context, Calendar calendar) {

        if (sStringBuffer == null) {
            sStringBuffer = new StringBuffer();
        } else {
            sStringBuffer.setLength(0);
        }
        if (sFieldPosition == null) {
            sFieldPosition = new FieldPosition(0);
        }
        DateIntervalFormat monthFormat = DateIntervalFormat.getInstance("MMMMd", getULocale(context));
        String monthText = monthFormat.format(calendar, calendar, sStringBuffer, sFieldPosition).toString();
        sStringBuffer.setLength(0);
        DateIntervalFormat yearFormat = DateIntervalFormat.getInstance("y", getULocale(context));
        String yearText = yearFormat.format(calendar, calendar, sStringBuffer, sFieldPosition).toString();
        return monthText + ", " + yearText;
    }

    public static String formatMonthDay(Context context, Calendar calendar, int currentLunarYear, boolean showWeekday, int year) {
        String patternBasic = showWeekday ? "MMMEd" : "MMMd";
        String patternFull;
        // The year is added when the date's year in its own calendar system differs from
        // currentLunarYear, or whenever a display year was requested.
        if (calendar.get(Calendar.YEAR) != currentLunarYear || year > 0) {
            patternFull = showWeekday ? "yMMMEd" : "yMMMd";
            return formatDateRange(context, calendar, calendar, patternFull);
        }
        return formatDateRange(context, calendar, calendar, patternBasic);
    }

    public static CharSequence getTimeText(Context context,
                                           BaseItem baseItem,
                                           boolean deviceTimeZone,
                                           boolean printOverdue,
                                           int todayJulianDay,
                                           boolean showWeekday,
                                           int year,
                                           boolean showArrow) {

        // A start of Long.MAX_VALUE means the item has no date, and null is returned instead of
        // text.
        if (baseItem.getDtstart() == Long.MAX_VALUE) {
            return null;
        }

        boolean overdue = false;
        // Only tasks can be overdue, and only when the caller asks for it and supplies a positive
        // today Julian day.
        if (printOverdue && todayJulianDay > 0 && baseItem instanceof Task) {
            overdue = true;
        }

        if (overdue) {
            Task task = (Task) baseItem;
            // A zero saved begin triggers the move to today, so the task is moved once and its
            // pre-move begin is kept for the overdue note below.
            if (task.getBeginBeforeMoveToToday() == 0L) {
                task.moveOverdueToToday();
            }
        }
        // All-day items are read in UTC; timed items use the device zone when deviceTimeZone is
        // set, otherwise the item's own zone id.
        Calendar calendar = Calendar.getInstance(baseItem.isAllDay() ? TimeZone.getTimeZone("UTC") : (deviceTimeZone ? TimeZone.getDefault() : TimeZone.getTimeZone(baseItem.getTimeZone())), getULocale(context));
        SpannableStringBuilder timeText;
        calendar.setTimeInMillis(baseItem.getMultiDayOriginalBegin());
        timeText = new SpannableStringBuilder("(");

        if (baseItem.isAllDay() || baseItem.isExchangeAllDay()) {
            // For birthdays the begin is copied into a Gregorian calendar, its year is replaced by
            // the birthday's stored year, and the instant is moved back into the ICU calendar so
            // it prints in the alternate calendar.
            if (baseItem instanceof Birthday && year > 0) {
                java.util.Calendar c = java.util.Calendar.getInstance(Locale.getDefault());
                c.setTimeInMillis(baseItem.getMultiDayOriginalBegin());
                c.set(java.util.Calendar.YEAR, ((Birthday) baseItem).year);
                calendar.setTimeInMillis(c.getTimeInMillis());
            } else if (year > 0) {
                // Other items are shifted back by the gap between the current Gregorian year and
                // year; a gap of 10 subtracts 10 from the calendar's own year field.
                calendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR) - (getCurrentGregorianYear() - year));
            }

            timeText.append(formatMonthDay(context, calendar, getCurrentLunarYear(context), showWeekday, year));//get start day
            boolean firstLastDaySame;
            boolean exchangeOneDayAllDay;
            if (!baseItem.isExchangeAllDay()) {
                exchangeOneDayAllDay = false;
            } else {
                // An Exchange all-day item ending at minute 0 of the day after its start day
                // counts as a single day, so no range is printed.
                exchangeOneDayAllDay = baseItem.getEndDay() == baseItem.getMultiDayOriginalStartDay() + 1 && baseItem.getEndMinute() == 0;
            }
            firstLastDaySame = baseItem.getMultiDayOriginalStartDay() == baseItem.getEndDay() || exchangeOneDayAllDay;
            if (!firstLastDaySame) {
                // The arrow is drawn only when requested and the layout is left-to-right;
                // otherwise a spaced hyphen separates the dates.
                if (!showArrow || Util.isRightToLeft(context)) {
                    timeText.append("  -  ");
                } else {
                    timeText.append("  ");
                    setArrowSpan(context, timeText);
                    timeText.append("  ");
                }

                // The end is exclusive, so one millisecond is subtracted to print the last
                // included day; an end at midnight starting day 3 prints day 2.
                calendar.setTimeInMillis(baseItem.getEnd() - 1);//get end day
                timeText.append(formatMonthDay(context, calendar, getCurrentLunarYear(context), showWeekday, year));
            }

        } else { //not all day

            if (Util.isRightToLeft(context)) {
                // A right-to-left mark is added before the dates so the parenthesized text takes
                // right-to-left direction.
                timeText.append("\u200f");
            }

            // Timed items print only dates: the end date always, and the start date plus a
            // separator only when the item spans several days. Here the arrow depends on layout
            // direction alone, not on showArrow.
            if (baseItem.getMultiDayOriginalStartDay() != baseItem.getEndDay()) {

                timeText.append(formatMonthDay(context, calendar, getCurrentLunarYear(context), showWeekday, year));

                timeText.append("  ");
                if (!Util.isRightToLeft(context)) {
                    setArrowSpan(context, timeText);
                } else {
                    timeText.append("-");
                }
                timeText.append("  ");
            }

            calendar.setTimeInMillis(baseItem.getEnd());//get end day
            timeText.append(formatMonthDay(context, calendar, getCurrentLunarYear(context), showWeekday, year));//get end day
        }

        if (overdue) {
            Task task = (Task) baseItem;
            long begin = task.getBeginBeforeMoveToToday();
            // The note is added only when a saved begin exists and its Julian day, from
            // DateTimeUtil.getJulianDay, falls before today.
            if (begin > 0) {
                calendar.setTimeInMillis(begin);
                int julianDay = DateTimeUtil.getJulianDay(calendar.getTimeInMillis(), 0L);

                if (julianDay < todayJulianDay) {
                    SpannableStringBuilder overdueString = new SpannableStringBuilder();
                    overdueString.append(formatMonthDay(context, calendar, getCurrentLunarYear(context), showWeekday, year));
                    timeText.append(' ');
                    // The overdue_since resource receives the formatted original begin date as its
                    // argument.
                    String text = String.format(context.getString(R.string.overdue_since), overdueString);
                    timeText.append(text);
                    // The localized overdue word is found case-insensitively in the appended text
                    // and set in medium weight at the detail size scaled by the font-size
                    // percentage.
                    if (showArrow) {
                        String overdueWord = context.getString(R.string.overdue).toLowerCase();
                        String textLower = text.toLowerCase();
                        int index = textLower.indexOf(overdueWord);
                        if (index >= 0) {
                            Typeface newMedium = Typeface.create("sans-serif-medium", Typeface.NORMAL);
                            // The note was appended last, so it starts at timeText.length() minus
                            // its length; a builder of 40 characters with a 15-character note and
                            // index 0 gives start 25.
                            int start = timeText.length() - textLower.length() + index;
                            int end = start + overdueWord.length();
                            timeText.setSpan(new CalligraphyTypefaceSpan(newMedium), start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                            timeText.setSpan(new AbsoluteSizeSpan((int) (context.getResources().getDimensionPixelSize(R.dimen.detail_event_times_time) * Settings.UiFontsize.getFontEventDate(context) / 100f)), start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        }
                    }
                }
            }
        }

        timeText.append(")");
        return timeText;
    }

    /**
     * Appends one character entity and applies the cached icon font, size and colour spans to that
     * last character only.
     */
    private static void setArrowSpan(Context context, SpannableStringBuilder timeFirstLine) {
        timeFirstLine.append(Util.fromHtml("&#xE902;"));
        timeFirstLine.setSpan(getArrowFontSpan(context), timeFirstLine.length() - 1, timeFirstLine.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        timeFirstLine.setSpan(getArrowSizeSpan(context), timeFirstLine.length() - 1, timeFirstLine.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        timeFirstLine.setSpan(getArrowColorSpan(), timeFirstLine.length() - 1, timeFirstLine.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
    }

    /**
     * Maps the alternate-calendar setting to an ICU locale tag; 0 and any value outside 1 to 9
     * fall to the default branch.
     */
    public static String getULocaleCalendarTag(Context context) {
        int i = Settings.Time.getLunarCalendar(context);
        String ret;
        switch (i) {
            default:
            case 0:
                ret = "";
                break;
            case 1:
                ret = "zh-CN@calendar=chinese";
                break;
            case 2:
                ret = "zh-TW@calendar=chinese";
                break;
            case 3:
                ret = "@calendar=hebrew";
                break;
            case 4:
                ret = "@calendar=islamic";
                break;
            case 5:
                ret = "@calendar=islamic-civil";
                break;
            case 6:
                ret = "@calendar=islamic-umalqura";
                break;
            case 7:
                ret = "@calendar=indian";
                break;
            case 8:
                ret = "ko@calendar=dangi";
                break;
            case 9:
                ret = "@calendar=persian";
                break;
        }
        return ret;
    }

    /**
     * The year is read from a calendar in the cached ICU locale, so it counts in the alternate
     * calendar system; resetULocale leaves this value in place.
     */
    public static int getCurrentLunarYear(Context context) {
        if (sCurrentLunarYear == -1) {
            sCurrentLunarYear = android.icu.util.Calendar.getInstance(getULocale(context)).get(Calendar.YEAR);
        }

        return sCurrentLunarYear;
    }

    /**
     * Uses the device's default java.util calendar and is computed only once.
     */
    public static int getCurrentGregorianYear() {
        if (sCurrentGregorianYear == -1) {
            sCurrentGregorianYear = java.util.Calendar.getInstance().get(java.util.Calendar.YEAR);
        }

        return sCurrentGregorianYear;
    }

    /**
     * Setting changes take effect only after resetULocale, because the locale is built only while
     * the field is null.
     */
    public static ULocale getULocale(Context context) {
        if (sULocale == null) {
            String calendarTag = getULocaleCalendarTag(context);
            calendarTag = getULocaleCalendarTagWithLanguage(calendarTag);

            sULocale = new ULocale(calendarTag);
        }

        return sULocale;
    }

    private static String getULocaleCalendarTagWithLanguage(String calendarTag) {
        String deviceLang = Locale.getDefault().toLanguageTag();
        if (calendarTag.contains("islamic") && "ar".equals(deviceLang)) {
            calendarTag = "ar" + calendarTag;
        } else if (calendarTag.contains("islamic") && "tr".equals(deviceLang)) {
            calendarTag = "tr" + calendarTag;
        } else if (calendarTag.contains("hebrew") && "he".equals(deviceLang)) {
            calendarTag = "he" + calendarTag;
        } else if (calendarTag.contains("persian") && "fa".equals(deviceLang)) {
            calendarTag = "fa" + calendarTag;
        }
        return calendarTag;
    }

    /**
     * The next getULocale call rebuilds the locale from the current setting.
     */
    public static void resetULocale() {
        if (sULocale != null) {
            sULocale = null;
        }
    }

    public static boolean showLunarCalendar(Context context) {
        // Requires a nonzero setting and API 24 or higher, where the android.icu calendars exist.
        return Settings.Time.getLunarCalendar(context) != 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }

    private static CalligraphyTypefaceSpan getArrowFontSpan(Context context) {
        if (mArrowFontSpan == null) {
            mArrowFontSpan = new CalligraphyTypefaceSpan(Util.getBC2IconFont(context));
        }

        return mArrowFontSpan;
    }

    private static AbsoluteSizeSpan getArrowSizeSpan(Context context) {
        if (mArrowSizeSpan == null) {
            // The size is the arrow dimension scaled by the event-date font percentage; 20 px at
            // 150 gives 30 px.
            mArrowSizeSpan = new AbsoluteSizeSpan((int) (context.getResources().getDimensionPixelSize(R.dimen.detail_event_times_arrow) * Settings.UiFontsize.getFontEventDate(context) / 100f));
        }

        return mArrowSizeSpan;
    }

    private static ForegroundColorSpan getArrowColorSpan() {
        if (mArrowColorSpan == null) {
            // A fixed colour value, created once like the other arrow spans.
            mArrowColorSpan = new ForegroundColorSpan(-5000269);
        }

        return mArrowColorSpan;
    }

    /**
     * Returns 31 labels where index i holds day i + 1, optionally wrapped in parentheses and
     * written with language-specific digits.
     */
    public static String[] getLunarDaysInMonth(boolean sequentialDay, boolean useLanguageSpecificDigit) {
        String[] days = new String[31];
        for (int i = 0; i < 31; i++) {
            days[i] = sequentialDay ? "(" + Util.getLanguageSpecificDigit(i + 1, useLanguageSpecificDigit) + ")" : Util.getLanguageSpecificDigit(i + 1, useLanguageSpecificDigit);
        }

        return days;

    }

    /**
     * Compares the calendar's ICU type with the type for the current setting; settings 1 and 2
     * both map to "chinese", so switching between them is not reported as a change.
     */
    public static boolean lunarCalendarChanged(Context context, Calendar calendar) {
        int selectedCalendar = Settings.Time.getLunarCalendar(context);
        String deviceType = getTypeFromSelectedLunarCalendar(selectedCalendar);
        return !calendar.getType().equals(deviceType);
    }

    /**
     * Below API 24 the plain title is used; otherwise the alternate-calendar title is shown for
     * user country IN or when the device tag exactly matches one of the listed languages.
     */
    public static String getTimePreferenceTitle(Context context) {
        String title;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            title = context.getString(R.string.pref_times);
        } else {
            boolean menaCountry = LocaleUtil.getUserCountry(context).equalsIgnoreCase("IN");
            if (menaCountry) {
                title = context.getString(R.string.pref_times_and_alternate_calendar);
            } else {
                String deviceLang = Locale.getDefault().toLanguageTag();
                switch (deviceLang) {
                    case "ko":
                    case "he":
                    case "zh-CN":
                    case "zh-TW":
                    case "fa":
                    case "ar":
                        title = context.getString(R.string.pref_times_and_alternate_calendar);
                        break;
                    default:
                        title = context.getString(R.string.pref_times);
                }
            }

        }
        return title;
    }

    /**
     * Returns a fixed English label for each setting value, with 0 and unknown values in the
     * default branch.
     */
    public static String getLunarCalendarLoggingTitle(int lunarCalendarValue) {
        String trackingString;
        switch (lunarCalendarValue) {
            default:
            case 0:
                trackingString = "No alternate calendar";
                break;
            case 1:
                trackingString = "Chinese calendar - Simplified";
                break;
            case 2:
                trackingString = "Chinese calendar - Traditional";
                break;
            case 3:
                trackingString = "Hebrew calendar";
                break;
            case 4:
                trackingString = "Hijri calendar - Civil";
                break;
            case 5:
                trackingString = "Hijri calendar - Kuwaiti";
                break;
            case 6:
                trackingString = "Hijri calendar - Saudi";
                break;
            case 7:
                trackingString = "Indian calendar - Hindu (Saka)";
                break;
            case 8:
                trackingString = "Korean calendar";
                break;
            case 9:
                trackingString = "Persian calendar";
                break;
        }

        return trackingString;
    }

    /**
     * Gives the ICU calendar type name for each setting value, matching the calendar keywords used
     * in getULocaleCalendarTag.
     */
    private static String getTypeFromSelectedLunarCalendar(int selectedCalendar) {
        String deviceType;
        switch (selectedCalendar) {
            case 0:
            default:
                deviceType = "";
                break;
            case 1:
                deviceType = "chinese";
                break;
            case 2:
                deviceType = "chinese";
                break;
            case 3:
                deviceType = "hebrew";
                break;
            case 4:
                deviceType = "islamic";
                break;
            case 5:
                deviceType = "islamic-civil";
                break;
            case 6:
                deviceType = "islamic-umalqura";
                break;
            case 7:
                deviceType = "indian";
                break;
            case 8:
                deviceType = "dangi";
                break;
            case 9:
                deviceType = "persian";
                break;
        }

        return deviceType;
    }


}
