/*
 * Recognizes German dates written day first with the month by name, such as "am 3. Mai 2020", "vom
 * 1. bis 5. Juni" or "28. März bis 3. April", and turns each match into a ParsedResult. pattern()
 * supplies the case-insensitive regex, and extract reads its capture groups by fixed index.
 * extract fills the start from the first day and month, and when a second day is captured it
 * builds an end from the start, then shifts a month or year so the range does not run backwards.
 */
package com.zaltebex.chrono.parser.de;

import com.zaltebex.chrono.ChronoOption;
import com.zaltebex.chrono.ParsedDateComponent;
import com.zaltebex.chrono.ParsedResult;
import com.zaltebex.chrono.parser.ParserAbstract;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DEMonthNameLittleEndianParser extends ParserAbstract {

    /**
     * Groups read by extract: 1 the leading non-word character, 4 the first day with 5 its digits,
     * 6 a second day before the month with 7 its digits, 8 the month, 9 a second day after the
     * month with 10 its digits, 11 a second month, 12 the year. Any capturing group added earlier,
     * including inside ORDINAL_WORDS_PATTERN, shifts every later index.
     */
    protected static String regPattern = "(\\W|^)"                                                                      +
            "(?:((?:beginnt?\\s|start(?:et|datum|tag)?\\s)?am|vom|zwischen|von|(?:beginnt?\\s|start(?:et)?\\s)?ab(?:\\sdem)?|an\\sdem|start(?:et?|datum|tag)?)\\s*)?"          +
            "(?:(sonntag|montag|dienstag|mittwoch|donnerstag|freitag|samstag)\\s*,?\\s*(?:de[nm]\\s|am\\s)?)?"          +
            "(([0-9]{1,2})\\.?|" + GermanConstants.ORDINAL_WORDS_PATTERN + ")(?:" +
            "\\s*(?:bis(?:\\s*(?:am|zum?))?|\\-|\\u2013|(?:und\\s)?end(?:et?|datum|tag)(?:\\sam)?|und)\\s*(?:(?:sonntag|montag|dienstag|mittwoch|donnerstag|freitag|samstag)\\s*,?\\s*(?:de[nm]\\s|am\\s)?)?" +
            "(([0-9]{1,2})\\.?|" +  GermanConstants.ORDINAL_WORDS_PATTERN + "))?" +
            "\\s*(J\u00e4nner|Jan(?:uar|\\.)?|Feber|Feb(?:ruar|\\.)?|M\u00e4r(?:z|\\.)?|Maerz|Mrz\\.?|Apr(?:il|\\.)?|Mai|Jun(?:i|\\.)?|Jul(?:i|\\.)?|Aug(?:ust|\\.)?|Sep(?:t|t\\.|tember|\\.)?|Okt(?:ober|\\.)?|Nov(?:ember|\\.)?|Dez(?:ember|\\.)?)" + "(?:" +
            "\\s*(?:bis(?:\\s*(?:am|zum?))?|(?:und\\s)?end(?:et?|datum|tag)(?:\\sam)?|und)\\s*(?:(?:sonntag|montag|dienstag|mittwoch|donnerstag|freitag|samstag)\\s*,?\\s*(?:de[nm]\\s|am\\s)?)?" +
            "(([0-9]{1,2})\\.?|" +  GermanConstants.ORDINAL_WORDS_PATTERN + ")(?!\\suhr))?"+
            "\\s*(J\u00e4nner|Jan(?:uar|\\.)?|Feber|Feb(?:ruar|\\.)?|M\u00e4r(?:z|\\.)?|Maerz|Mrz\\.?|Apr(?:il|\\.)?|Mai|Jun(?:i|\\.)?|Jul(?:i|\\.)?|Aug(?:ust|\\.)?|Sep(?:t|t\\.|tember|\\.)?|Okt(?:ober|\\.)?|Nov(?:ember|\\.)?|Dez(?:ember|\\.)?)?" +
            "(?:,?\\s*([0-9]{4}(?![^\\s]\\d))(\\s*[vn]\\.?\\s*C(?:hr)?\\.?)?)?"+
            "(?=\\W|$)";

    @Override
    protected Pattern pattern() { return Pattern.compile(regPattern, Pattern.CASE_INSENSITIVE ); }

    @Override
    protected ParsedResult extract(String text, Date relativeDate, Matcher matcher, ChronoOption option) {

        // Group 1 is the separator before the date, so both the index and the text skip it: " 3.
        // Mai" found at offset 10 starts at 11 with text "3. Mai".
        ParsedResult result = new ParsedResult(this,
                matcher.start() + matcher.group(1).length(),
                matcher.group());
        result.text = result.text.substring(
                matcher.group(1).length(),
                result.text.length()
        );

        int year = 0;
        boolean hasYear = false;
        if (matcher.group(12) != null) {
            year = Integer.parseInt(matcher.group(12).trim());
            if(year < 100) year += 2000;
            hasYear = true;
        }

        Calendar now = Calendar.getInstance(Locale.GERMAN);
        now.setTime(relativeDate);
        Date first = null;
        int day = -1;
        if (matcher.group(5) != null) {
            day = Integer.valueOf(matcher.group(5));
        } else {
            // The index in the ordinal lists is used, so index 0 means day 1. A word found in no
            // list gives -1 and then day 0, which the lenient Calendar rolls into the previous
            // month, so the DATE check returns null.
            day = Arrays.asList(GermanConstants.ORDINAL_WORDS_1).indexOf(matcher.group(4).trim().toLowerCase());
            if (day == -1) {
                day = Arrays.asList(GermanConstants.ORDINAL_WORDS_2).indexOf(matcher.group(4).trim().toLowerCase());
                if (day == -1) {
                    day = Arrays.asList(GermanConstants.ORDINAL_WORDS_3).indexOf(matcher.group(4).trim().toLowerCase());
                }
            }
            ++day;
        }
        final int month = GermanConstants.valueForMonth(matcher.group(8).toLowerCase());

        if (year > 0) {
            now.set(year, month, day);
            // An impossible date such as 31 April rolls to 1 May, so comparing the day back
            // rejects it.
            if(now.get(Calendar.DATE) == day)
                first = now.getTime();
        } else {
            // With no year given, the date goes in the reference year and moves to the next year
            // if it lies over a month in the past: with reference 15 March 2024, "1. Januar"
            // becomes 1 January 2025, while "1. März" stays in 2024.
            year = now.get(Calendar.YEAR);
            now.set(year, month, day);
            // 2629746000 ms is the average length of a month
            if( now.getTimeInMillis() < relativeDate.getTime() - 2629746000L)
                now.set(Calendar.YEAR, year+1);
            // This check runs after the year change, so "29. Februar" moved from 2024 into 2025
            // rolls to 1 March and is rejected.
            if(now.get(Calendar.DATE) == day)
                first = now.getTime();
        }
        if (first == null) return null;
        now.setTime(first);

        if (hasYear) {
            result.start.assign(ParsedDateComponent.Components.Year, now.get(Calendar.YEAR));
        } else {
            result.start.imply(ParsedDateComponent.Components.Year, now.get(Calendar.YEAR));
        }
        result.start.assign(ParsedDateComponent.Components.Month, now.get(Calendar.MONTH) + 1);
        result.start.assign(ParsedDateComponent.Components.DayOfMonth, now.get(Calendar.DATE));

        // The end day is group 6 in "1. bis 5. Juni" and group 9 in "1. Juni bis 5. Juli". If
        // neither of digit groups 7 and 10 is set, it was written as a word and is looked up like
        // the start day.
        String endDate = null;
        if(matcher.group(6) != null) endDate = matcher.group(6);
        else endDate = matcher.group(9);
        String endDateDay = matcher.group(matcher.group(7) == null ? 10 : 7);

        if(endDate != null) {
            if(endDateDay != null) day = Integer.valueOf(endDateDay);
            else {
                day = Arrays.asList(GermanConstants.ORDINAL_WORDS_1).indexOf(endDate.trim().toLowerCase());
                if (day == -1) {
                    day = Arrays.asList(GermanConstants.ORDINAL_WORDS_2).indexOf(endDate.trim().toLowerCase());
                    if (day == -1) {
                        day = Arrays.asList(GermanConstants.ORDINAL_WORDS_3).indexOf(endDate.trim().toLowerCase());
                    }
                }
                ++day;
            }
            if (matcher.group(11) != null) now.set(Calendar.MONTH, GermanConstants.valueForMonth(matcher.group(11).toLowerCase()));
            now.set(Calendar.DATE, day);

            // The year and month come from the start unless group 11 names a second month.
            result.end = new ParsedDateComponent(result.start);
            result.end.assign(ParsedDateComponent.Components.DayOfMonth, now.get(Calendar.DATE));

            if (matcher.group(11) != null) {
                now.set(Calendar.MONTH, GermanConstants.valueForMonth(matcher.group(11).toLowerCase()));
                result.end.assign(ParsedDateComponent.Components.Month, now.get(Calendar.MONTH) + 1);
            }

            // A backwards range is repaired by where the days sit: "28. bis 3. März" moves the
            // start to 28 February, "28. März bis 3." moves the end to 3 April, and "5. Dezember
            // bis 3. Januar" moves the end into the next year.
            if ((result.end.date().getTime() < result.start.date().getTime())) {
                if (matcher.group(9) == null && matcher.group(11) == null) {
                    result.start.assign(ParsedDateComponent.Components.Month,result.start.get(ParsedDateComponent.Components.Month) - 1);
                } else if (matcher.group(11) == null) {
                    result.end.assign(ParsedDateComponent.Components.Month,result.end.get(ParsedDateComponent.Components.Month) + 1);
                } else {
                    result.end.assign(ParsedDateComponent.Components.Year,result.end.get(ParsedDateComponent.Components.Year) + 1);
                }
            }
        }

        return result;
    }
}
