/*
 * Reads a day of the month written with 日, alone or as a range such as 10日から20日まで, and resolves it
 * to the first such date on or after the reference day. The year and month are implied and the day
 * is assigned. The end of a range is computed from the calendar left on the start date, so the
 * start is settled first.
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

public class JPCasualMonthDayParser extends ParserAbstract {

    /**
     * Group 2 holds the start day and group 3 the optional end day, each written in ASCII or
     * full-width digits or as a kanji numeral up to twelve; a trailing は is taken only when じまり
     * does not follow it.
     */
    private static String regPattern =
            "((?:今週の?|来週の?|再来週の?)?([0-9０-９]+|(?:一|二|三|四|五|六|七|八|九|十|十一|十二))日(?:(?:と|から|開始)(?:今週の?|来週の?|再来週の?)?([0-9０-９]+|(?:一|二|三|四|五|六|七|八|九|十|十一|十二))日(?:まで(?:の間)?|の間|終了)の?|に|から|の)(?:は(?!じまり))?)";

    @Override
    protected Pattern pattern() {
        return Pattern.compile(regPattern, Pattern.CASE_INSENSITIVE);
    }

    @Override
    protected ParsedResult extract(String text, Date ref, Matcher matcher, ChronoOption opt) {
        ParsedResult result = new ParsedResult(this, matcher.start(), matcher.group());
        Calendar cal = Calendar.getInstance(Locale.JAPANESE);
        cal.setTime(ref);

        int refDay = cal.get(Calendar.DAY_OF_MONTH);
        result.start = new ParsedDateComponent();

        int parsedDayS;
        int parsedDayE;

        // Otherwise the text is parsed as digits, and Integer.valueOf accepts full-width digits as
        // well.
        if (JapaneseConstants.valueForNumber(matcher.group(2)) != -1) {
            parsedDayS = JapaneseConstants.valueForNumber(matcher.group(2));
        } else {
            parsedDayS = Integer.valueOf(matcher.group(2));
        }
        // return null if out of range
        if (parsedDayS < 1 || parsedDayS > 31) {
            return null;
        }
        // a day already past (or missing) in the reference month means next month
        if ((parsedDayS > cal.getActualMaximum(Calendar.DAY_OF_MONTH))
                || (parsedDayS < refDay)) {
            // Moving to day 1 before adding a month stops Calendar from clamping the day. With a
            // reference of 31 January, 30日 moves to February, which is too short, and ends on 30
            // March.
            cal.set(Calendar.DAY_OF_MONTH, 1);
            cal.add(Calendar.MONTH, 1);
            while (parsedDayS > cal.getActualMaximum(Calendar.DAY_OF_MONTH)) {
                cal.add(Calendar.MONTH, 1);
            }
        }
        cal.set(Calendar.DAY_OF_MONTH, parsedDayS);
        result.start.imply(ParsedDateComponent.Components.Year, cal.get(Calendar.YEAR));
        result.start.imply(ParsedDateComponent.Components.Month, cal.get(Calendar.MONTH) + 1);
        result.start.assign(ParsedDateComponent.Components.DayOfMonth, cal.get(Calendar.DAY_OF_MONTH));
        if (matcher.group(3) != null) {
            if (JapaneseConstants.valueForNumber(matcher.group(3)) != -1) {
                parsedDayE = JapaneseConstants.valueForNumber(matcher.group(3));
            } else {
                parsedDayE = Integer.valueOf(matcher.group(3));
            }
            if (parsedDayE >= 1 && parsedDayE <= 31) {
                // The calendar still holds the start date, so an end day below the start day lands
                // in the following month: 25日から5日 ends on the 5th of the next month.
                if (parsedDayE < parsedDayS) {
                    cal.add(Calendar.MONTH, 1);
                }
                // If the end month lacks the end day, only the end is dropped and the start is
                // still returned.
                if (parsedDayE > cal.getActualMaximum(Calendar.DAY_OF_MONTH)) {
                    return result;
                }
                cal.set(Calendar.DAY_OF_MONTH, parsedDayE);
                result.end = new ParsedDateComponent(result.start);
                result.end.imply(ParsedDateComponent.Components.Year, cal.get(Calendar.YEAR));
                result.end.imply(ParsedDateComponent.Components.Month, cal.get(Calendar.MONTH) + 1);
                result.end.assign(ParsedDateComponent.Components.DayOfMonth, cal.get(Calendar.DAY_OF_MONTH));
            }
        }
        return result;
    }
}
