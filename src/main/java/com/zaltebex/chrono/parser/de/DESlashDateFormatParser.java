/*
 * Recognizes German numeric dates such as "3.5.2020", "am Montag, 03/05" or "25-12-99" and turns
 * each into a ParsedResult with day, month, and an assigned or implied year. extract reads the
 * groups of regPattern by index: 1 and 8 the surrounding characters, 2 an optional weekday, 3 and
 * 4 the two numbers, and 6 or 7 a four- or two-digit year.
 */
package com.zaltebex.chrono.parser.de;

import com.zaltebex.chrono.ChronoOption;
import com.zaltebex.chrono.ParsedDateComponent;
import com.zaltebex.chrono.ParsedResult;
import com.zaltebex.chrono.parser.ParserAbstract;

import java.util.Calendar;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DESlashDateFormatParser extends ParserAbstract {

    protected static String regPattern = "(\\W|^)"+
            "(?:(?:beginnt?|start(?:et)?|zwischen)\\s*)?"+
            "(?:(?:am\\s|vo[nm]\\s|ab\\s)?(sonntag|montag|dienstag|mittwoch|donnerstag|freitag|samstag)\\s*\\,?\\s*(?:de[nm]\\s)?|am\\s|vo[nm]\\s|an\\sdem\\s|ab\\s)?" +
            "([0-9]{1,2})[\\/\\.\\-]([0-9]{1,2})"+
            "(?:(" +
            "[\\/\\.\\-\\s]([0-9]{4})" +
            "\\s*,?\\s*|" +
            "[\\/\\.\\-]([0-9]{2})"+
            "\\s*,?\\s*" +
            "))?" +
            "(\\W|$)";

    @Override
    protected Pattern pattern() { return Pattern.compile(regPattern, Pattern.CASE_INSENSITIVE ); }

    @Override
    protected ParsedResult extract(String text, Date relativeDate, Matcher match, ChronoOption option) {

        // A separator just before the match, or a slash or dash just after it, means the numbers
        // belong to a longer run such as "1/2/3", so the match is dropped. A trailing period is
        // allowed.
        if(match.group(1) != null && match.group(1).matches("\\/|\\.|\\-")) return null;
        if(match.group(8) != null && match.group(8).matches("\\/|\\-")) return null;

        ParsedResult result = new ParsedResult(this,
                match.start() + match.group(1).length(),
                match.group());
        result.text = result.text.substring(
                match.group(1).length(),
                result.text.length() - match.group(8).length()
        );

        if(match.group(5) == null &&
           match.group().indexOf(".") == -1 &&
           match.group().indexOf("/") == -1 &&
           match.group().indexOf("-") == -1) return null;

        Calendar now = Calendar.getInstance();
        now.setTime(relativeDate);

        int firstNumber  = Integer.parseInt(match.group(3));
        int secondNumber = Integer.parseInt(match.group(4));
        int year         = now.get(Calendar.YEAR);

        if(match.group(5) != null) year = Integer.parseInt(match.group(match.group(6) == null ? 7 : 6).trim());

        // second number cannot be a month, so try month/day order
        if(secondNumber > 12) {
            // The numbers are swapped only when the first can be a month and the second a day.
            // "3/25" becomes 25 March, while "13/25" is rejected. After the swap the month is at
            // most 12.
            if(firstNumber < 1 || firstNumber > 12 || secondNumber < 13 || secondNumber > 31) return null;
            int swap   = firstNumber;
            firstNumber = secondNumber;
            secondNumber= swap;
        }

        if(firstNumber < 1 || firstNumber > 31 || secondNumber < 1) return null;

        // Two-digit years pivot at 50: "1.2.75" gives 1975 and "1.2.25" gives 2025.
        if(year < 100){
            if(year > 50) year = year + 1900;
            else year = year + 2000;
        }

        now.set(year, secondNumber-1, firstNumber);
        // The lenient Calendar rolls "31.4." to 1 May, so the day no longer matches and the date
        // is rejected.
        if(now.get(Calendar.DATE) != firstNumber) return null;

        if(match.group(5) != null) {
            result.start.assign(ParsedDateComponent.Components.Year,
                    now.get(Calendar.YEAR));
        } else {
            result.start.imply(ParsedDateComponent.Components.Year,
                    now.get(Calendar.YEAR));
        }
        result.start.assign(ParsedDateComponent.Components.Month,
                now.get(Calendar.MONTH) + 1);
        result.start.assign(ParsedDateComponent.Components.DayOfMonth,
                now.get(Calendar.DATE));

        if (match.group(2) != null)
            result.start.assign(ParsedDateComponent.Components.DayOfWeek,
                    GermanConstants.valueForDayOfWeek(match.group(2)));

        return result;
    }
}
