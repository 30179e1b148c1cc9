/*
 * Parses a month-and-day date, which may carry a year, an era name, relative year or month words,
 * a weekday or 月末, plus an optional second date that closes a range. extract resolves the start
 * first and leaves the Calendar on it. The end part then reuses that calendar and takes the
 * start's month and year when it names none. A missing start year is chosen so the start is no
 * more than about a month in the past, and 月末 goes through setLastWorkDay to the month's last
 * weekday. A start whose day overflows its month makes extract return null.
 */
package com.zaltebex.chrono.parser.jp;

import com.zaltebex.chrono.ChronoOption;
import com.zaltebex.chrono.ParsedDateComponent;
import com.zaltebex.chrono.ParsedResult;
import com.zaltebex.chrono.parser.ParserAbstract;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class JPStandartDateEndianParser extends ParserAbstract {

    /**
     * Start groups are 1 whole year, 2 era, 3 year digits, 4 month (a number or 今, 先, 再来, 来), 5
     * day and 6 月末. Group 7 spans the optional end part, where groups 8 to 13 repeat those roles.
     * (?!中) stops an end day from matching when 中 follows 日.
     */
    protected static String regPattern =
            "(?:はじまり日にち|はじまり|日にち)?\\s*" +
                    "(?:(?:日|月|火|水|木|金|土)(?:曜日?)?)?\\s*" +
                    "((平成|昭和)?([0-9０-９]{1,4})年|今年|去年|来年|再来年)?" +
                    "([0-9０-９]{1,2}|(?:一|二|三|四|五|六|七|八|九|十|十一|十二)|今|先|再来|来)月の?" +
                    "(?:([0-9０-９]{1,2}|(?:一|二|三|四|五|六|七|八|九|十|十一|十二))日|(月末))\\s*" +
                    "(?:の?(?:日|月|火|水|木|金|土)(?:曜日?)?)?" +
                    "(?:にはじまり|に(?:はじまる)?|に?(?:開始|始まり)|から|まで(?:の間)?|の間|の)?" +
                    "(と?(?:終わり|終わり日にち)?\\s*(?:(?:日|月|火|水|木|金|土)(?:曜日?)?)?\\s*((平成|昭和)?([0-9０-９]{1,4})年|今年|去年|来年)?" +
                    "(?:([0-9０-９]{1,2}|(?:一|二|三|四|五|六|七|八|九|十|十一|十二)|今|先|再来|来)月の?)?" +
                    "(?:([0-9０-９]{1,2}|(?:一|二|三|四|五|六|七|八|九|十|十一|十二))日(?!中)|(月末))\\s*" +
                    "(?:の?(?:日|月|火|水|木|金|土)(?:曜日?)?)?" +
                    "(?:に(?:終わる|終わり)?|に?終了の?|まで(?:の間)?|の間|の)?)?" +
                    "(?:は(?!じまり))?";

    @Override
    protected Pattern pattern() {
        return Pattern.compile(regPattern, Pattern.CASE_INSENSITIVE);
    }

    @Override
    protected ParsedResult extract(String text, Date ref, Matcher matcher,
            ChronoOption opt) {
        ParsedResult result = new ParsedResult(this, matcher.start(), matcher.group());
        Calendar cal = Calendar.getInstance(Locale.JAPANESE);
        cal.setTime(ref);
        // refTime keeps the reference instant, time of day included, for the one-month look-back
        // tests made after the calendar has moved.
        long refTime = cal.getTimeInMillis();

        int refYear = cal.get(Calendar.YEAR);
        int refMonth = cal.get(Calendar.MONTH);
        cal.setTime(ref);

        int year = 0;
        boolean startYearAssigned = false;
        if (matcher.group(1) != null) {
            if ("今年".equals(matcher.group(1))) {
                year = refYear;
            } else if ("去年".equals(matcher.group(1))) {
                year = refYear - 1;
            } else if ("来年".equals(matcher.group(1))) {
                year = refYear + 1;
            } else if ("再来年".equals(matcher.group(1))) {
                year = refYear + 2;
            } else {
                year = Integer.parseInt(matcher.group(3).trim());
            }
            // Era years are converted by offset, so 平成1年 gives 1989 and 昭和1年 gives 1926. Without
            // an era, a one- or two-digit year is read in the 2000s, so 24年 gives 2024, while 今年
            // and the other words already give full years.
            if (matcher.group(2) != null) {
                if ("平成".equals(matcher.group(2))) {
                    year = year + 1988;
                } else if ("昭和".equals(matcher.group(2))) {
                    year = year + 1925;
                }
            } else {
                if (year < 100) year = year + 2000;
            }
            startYearAssigned = true;
        }
        // -1 marks "月末" (last working day of the month)
        int startDay = -1;
        if (matcher.group(6) != null) {
            startDay = -1;
        } else {
            String sday = matcher.group(5);
            if (JapaneseConstants.valueForNumber(sday) != -1) {
                startDay = JapaneseConstants.valueForNumber(sday);
            } else {
                startDay = Integer.valueOf(sday);
            }
        }
        int startMonth;
        String sMonth = matcher.group(4);
        // Months are zero-based. Relative words can yield -1 or 12 and above, which the lenient
        // Calendar rolls into the adjacent year, so 来月 in December lands on January of the next
        // year.
        if (JapaneseConstants.valueForNumber(sMonth) != -1) {
            startMonth = JapaneseConstants.valueForNumber(sMonth) - 1;
        } else if (sMonth.equals("先")) {
            startMonth = refMonth - 1;
        } else if (sMonth.equals("来")) {
            startMonth = refMonth + 1;
        } else if (sMonth.equals("再来")) {
            startMonth = refMonth + 2;
        } else if (sMonth.equals("今")) {
            startMonth = refMonth;
        } else {
            startMonth = Integer.parseInt(sMonth) - 1;
        }
        Date startDate = null;
        if (year > 0) {
            if (startDay == -1) {
                startDay = setLastWorkDay(cal, year, startMonth, true, refTime);
            } else {
                cal.set(year, startMonth, startDay);
            }
            // A lenient Calendar carries an impossible day into the next month, so 2月30日 reads
            // back as a day in March. The mismatch then leaves startDate null.
            if (cal.get(Calendar.DAY_OF_MONTH) == startDay)
                startDate = cal.getTime();
        } else {
            year = cal.get(Calendar.YEAR);
            if (startDay == -1) {
                startDay = setLastWorkDay(cal, year, startMonth, false, refTime);
            } else {
                cal.set(year, startMonth, startDay);
            }
            // more than about a month in the past: take next year
            if (cal.getTimeInMillis() < refTime - 2629746000L) {
                cal.set(Calendar.YEAR, year + 1);
            }
            if (cal.get(Calendar.DAY_OF_MONTH) == startDay)
                startDate = cal.getTime();
        }
        if (startDate == null) {
            //No lucks! Seems there is no day 31 in that month.
            return null;
        }
        cal.setTime(startDate);
        if (startYearAssigned) {
            result.start.assign(ParsedDateComponent.Components.Year, cal.get(Calendar.YEAR));
        } else {
            result.start.imply(ParsedDateComponent.Components.Year, cal.get(Calendar.YEAR));
        }
        result.start.assign(ParsedDateComponent.Components.Month, cal.get(Calendar.MONTH) + 1);
        result.start.assign(ParsedDateComponent.Components.DayOfMonth, cal.get(Calendar.DAY_OF_MONTH));
        if (matcher.group(7) != null) {
            int endYear = refYear;
            boolean endYearAssigned = false;
            if (matcher.group(8) != null) {
                // 今年 keeps refYear, 去年 and 来年 step it by one, and a written year replaces it. The
                // era and two-digit rules below match those for the start year.
                if (!"今年".equals(matcher.group(8))) {
                    if ("去年".equals(matcher.group(8))) {
                        endYear--;
                    } else if ("来年".equals(matcher.group(8))) {
                        endYear++;
                    } else {
                        endYear = Integer.parseInt(matcher.group(10).trim());
                    }
                }
                if (matcher.group(9) != null) {
                    if ("平成".equals(matcher.group(9))) {
                        endYear += 1988;
                    } else if ("昭和".equals(matcher.group(9))) {
                        endYear += 1925;
                    }
                } else {
                    if (endYear < 100) endYear = endYear + 2000;
                }
                endYearAssigned = true;
            } else {
                endYear = 0;
            }
            int endDay = -1;
            String eDay = matcher.group(12);
            if (matcher.group(13) != null) {
                endDay = -1;
            } else {
                endDay = JapaneseConstants.valueForNumber(eDay) != -1
                        ? JapaneseConstants.valueForNumber(eDay)
                        : Integer.valueOf(eDay);
            }
            String eMonth = matcher.group(11);
            int endMonth = -1;
            if (eMonth != null) {
                if (JapaneseConstants.valueForNumber(eMonth) != -1) {
                    endMonth = JapaneseConstants.valueForNumber(eMonth) - 1;
                } else if (eMonth.equals("先")) {
                    endMonth = refMonth - 1;
                } else if (eMonth.equals("来")) {
                    endMonth = refMonth + 1;
                } else if (eMonth.equals("再来")) {
                    endMonth = refMonth + 2;
                } else if (eMonth.equals("今")) {
                    endMonth = refMonth;
                } else {
                    endMonth = Integer.parseInt(eMonth) - 1;
                }
            } else {
                // Without an end month the calendar keeps the start's month, so 3月1日から10日 ends on
                // 10 March.
                endMonth = cal.get(Calendar.MONTH);
            }
            if (endYearAssigned) {
                cal.set(Calendar.YEAR, endYear);
            }
            if (eMonth != null) {
                // A relative end month outside 0 to 11 is counted from the reference year, not
                // from a start year that may have been moved forward. The value is then wrapped
                // into 0 to 11, because the Calendar has already carried the overflow into its
                // year and setLastWorkDay would otherwise add it a second time.
                if (!endYearAssigned && (endMonth < 0 || endMonth > 11)) {
                    cal.set(Calendar.YEAR, refYear);
                }
                cal.set(Calendar.MONTH, endMonth);
                endMonth = (endMonth + 12) % 12;
            }
            if (endDay == -1) {
                setLastWorkDay(cal, cal.get(Calendar.YEAR), endMonth, true, refTime);
            } else {
                cal.set(Calendar.DAY_OF_MONTH, endDay);
            }
            result.end = new ParsedDateComponent(result.start);
            result.end.assign(ParsedDateComponent.Components.DayOfMonth, cal.get(Calendar.DAY_OF_MONTH));
            result.end.assign(ParsedDateComponent.Components.Month, cal.get(Calendar.MONTH) + 1);
            result.end.assign(ParsedDateComponent.Components.Year, cal.get(Calendar.YEAR));
            // An end earlier than the start moves the start back one month, and January wraps to
            // December of the previous year. For 12月25日から5日 the end is 5 December, so the start
            // becomes 25 November.
            if (result.end.date().getTime() < result.start.date().getTime()) {
                int month = result.start.get(ParsedDateComponent.Components.Month) - 1;
                if (month < 1) {
                    month = 12;
                    int startYear = result.start.get(ParsedDateComponent.Components.Year) - 1;
                    if (startYearAssigned) {
                        result.start.assign(ParsedDateComponent.Components.Year, startYear);
                    } else {
                        result.start.imply(ParsedDateComponent.Components.Year, startYear);
                    }
                }
                result.start.assign(ParsedDateComponent.Components.Month, month);
            }
        }
        return result;
    }

    // Moves the calendar to the last weekday of the month and returns its day;
    // unless useFirst, a date more than about a month before refTime moves to the next year.
    private int setLastWorkDay(Calendar refCal2, int endYear, int endMonth, boolean useFirst, long refTime) {
        // Starting from day 1 before jumping to the actual maximum keeps the calendar's previous
        // day of month from overflowing into the next month.
        refCal2.set(endYear, endMonth, 1);
        refCal2.set(Calendar.DAY_OF_MONTH, refCal2.getActualMaximum(Calendar.DAY_OF_MONTH));
        // A last day on a Sunday steps back two days and one on a Saturday steps back one, so a
        // month ending on Sunday the 30th resolves to Friday the 28th. Adding to DAY_OF_WEEK moves
        // the date by days.
        if (refCal2.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
            refCal2.add(Calendar.DAY_OF_WEEK, -2);
        } else if (refCal2.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY) {
            refCal2.add(Calendar.DAY_OF_WEEK, -1);
        }
        // The recursive call passes useFirst as true, so the date rolls forward at most one year.
        // The calendar is left on the chosen day, and callers read it back from there.
        if (!useFirst && refCal2.getTimeInMillis() < refTime - 2629746000L) {
            return setLastWorkDay(refCal2, endYear + 1, endMonth, true, refTime);
        } else {
            return refCal2.get(Calendar.DATE);
        }
    }
}
