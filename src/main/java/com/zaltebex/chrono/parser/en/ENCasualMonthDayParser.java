/*
 * Finds a day of the month, or a span between two days, written without month or year ("on the
 * 25th", "from 25 to 31", "every 3rd"), and turns it into a ParsedResult. pattern() supplies the
 * case-insensitive regex and extract() turns one match into a result. The day is read as digits or
 * as an ordinal word. When that day has passed or does not exist in the reference month, extract()
 * moves forward one or two months. It then assigns the day and implies month and year. A second
 * day, when present, becomes the end of the range.
 */
package com.zaltebex.chrono.parser.en;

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

/**
 * EN support the extraction of a day of month, or a range of days, given without month and year.
 * Month and year are implied from the reference date.
 * <pre>
 * Matching following expression;
 *  - from 25 to 31
 *  - on the 25th
 *  - on 25 to 31
 *  - every 3rd
 *  - on next Monday the 5th
 * </pre>
 */
public class ENCasualMonthDayParser extends ParserAbstract {

    /**
     * Group 1 is the leading separator that extract() strips, group 6 the start day and 7 its
     * digits; when the ordinal-word pattern adds no group of its own, 10 and 11 are the end day
     * and its digits. The negative lookaheads reject a number followed by a unit, as in "on the
     * 5th day".
     */
    private static String regPattern = ""
            + "(\\W|^)"
            + "(?:(?:start?(?:ing|s)?|begin(?:ning|s)?|between)\\s*)?"
            + "(((from|on)\\s(the\\s)?|(?:on\\s)?every\\s|(?:on\\s|from\\s)?(?:next\\s)?(?:Sunday|Monday|Tuesday|Wednesday|Thursday|Friday|Saturday)(?:\\son)?\\sthe\\s)"
            + "("
            + "([0-9]{1,2})(?:st|nd|rd|th|\\.)?|"+ EnglishConstants.ORDINAL_WORDS_PATTERN
            +")"
            + "(?!(?:st|nd|rd|th|\\.)?\\s(day|week|month|year))"
            + "(?:"
            + "\\s*(?:to|\\-|\\–|(?:and\\s)?end(?:ing|s)?(?:\\son)?|and|until|through|till)\\s"
            + "(the\\s)?"
            + "("
            + "([0-9]{1,2})(?:st|nd|rd|th|\\.)?|"+EnglishConstants.ORDINAL_WORDS_PATTERN
            +")"
            + "(?!(?:st|nd|rd|th|\\.)?\\s(day|week|month|year))"
            + ")?"
            + ")"
            + "(?=\\W|$)";

    @Override
    protected Pattern pattern() {
        return Pattern.compile(regPattern, Pattern.CASE_INSENSITIVE);
    }

    @Override
    protected ParsedResult extract(String text, Date ref, Matcher match, ChronoOption option) {

        ParsedResult result = new ParsedResult(this, match.start()+ match.group(1).length(),
                match.group());

        Calendar calendar = Calendar.getInstance(Locale.ENGLISH);
        calendar.setTime(ref);
        int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);

        result.start = new ParsedDateComponent();

        result.text = result.text.substring(match.group(1).length());

        int startNumber = 0;
        // A word missing from ORDINAL_WORDS gives indexOf -1, hence 0, which the range check below
        // rejects with null.
        if(match.group(7) != null){
            startNumber = Integer.valueOf(match.group(7));
        }else{
            // Hint: "second" -> 2
            startNumber = Arrays.asList(EnglishConstants.ORDINAL_WORDS).indexOf(match.group(6).trim().toLowerCase()) + 1;
        }

        if( startNumber < 1 || startNumber > 31 ){
            return null;
        }

        // Example: with a reference of 31 January, "on the 30th" is past, so the calendar moves to
        // 1 February; February has no 30th, so it moves again and the day lands on 30 March. A day
        // equal to today keeps the reference month.
        if(startNumber > calendar.getActualMaximum(Calendar.DAY_OF_MONTH) || startNumber < dayOfMonth ){
            // The day has already passed or does not exist in the reference month: use the next month that has it
            calendar.set(Calendar.DAY_OF_MONTH, 1);
            calendar.add(Calendar.MONTH, 1);
            if(startNumber > calendar.getActualMaximum(Calendar.DAY_OF_MONTH)){
                calendar.add(Calendar.MONTH, 1);
            }
        }

        calendar.set(Calendar.DAY_OF_MONTH, startNumber);

        result.start.imply(ParsedDateComponent.Components.Year, calendar.get(Calendar.YEAR));
        result.start.imply(ParsedDateComponent.Components.Month, calendar.get(Calendar.MONTH)+1);
        result.start.assign(ParsedDateComponent.Components.DayOfMonth,
                calendar.get(Calendar.DAY_OF_MONTH));

        if(match.group(10) != null){

            int endNumber = 0;
            if(match.group(11) != null){
                endNumber = Integer.valueOf(match.group(11));
            }else{
                // Hint: "second" -> 2
                endNumber = Arrays.asList(EnglishConstants.ORDINAL_WORDS)
                        .indexOf(match.group(10).trim().toLowerCase()) + 1;
            }

            // An unknown ordinal word (0 here) or a number over 31 keeps the start as a single day
            // instead of failing the match.
            if( endNumber >= 1 && endNumber <= 31 ){

                // Example: with a reference of 10 June, "from 28 to 3" gives a start of 28 June
                // and an end of 3 July. An end day beyond the length of its month drops the end
                // and returns the start alone.
                if(endNumber < startNumber){
                    calendar.add(Calendar.MONTH, 1);
                }

                if(endNumber > calendar.getActualMaximum(Calendar.DAY_OF_MONTH)){
                    return result;
                }

                calendar.set(Calendar.DAY_OF_MONTH, endNumber);

                result.end = new ParsedDateComponent(result.start);
                result.end.imply(ParsedDateComponent.Components.Year, calendar.get(Calendar.YEAR));
                result.end.imply(ParsedDateComponent.Components.Month, calendar.get(Calendar.MONTH)+1);
                result.end.assign(ParsedDateComponent.Components.DayOfMonth,
                        calendar.get(Calendar.DAY_OF_MONTH));
            }
        }

        return result;
    }
}
