/*
 * Parses German day-of-month phrases such as am 3., vom 3. bis 5. or a weekday followed by am or
 * der and a day, given as digits or ordinal words, into a date in the current or a later month.
 * extract resolves the start day, rolls forward to the next month holding it when it is past or
 * too large, and for a range resolves the end day in that month, adding one month when the end is
 * before the start.
 */
package com.zaltebex.chrono.parser.de;

import com.zaltebex.chrono.ChronoOption;
import com.zaltebex.chrono.ParsedDateComponent;
import com.zaltebex.chrono.ParsedDateComponent.Components;
import com.zaltebex.chrono.ParsedResult;
import com.zaltebex.chrono.parser.ParserAbstract;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DECasualMonthDayParser extends ParserAbstract
{
    /**
     * Group 4 is the start day as written and group 5 its digits; groups 7 and 8 are the same for
     * the optional end day. The negative lookaheads reject a number followed by tag, woche, monat
     * or jahr, so durations are not read as dates.
     */
    private static String regPattern =
            "(\\W|^)"
                    //  am 1.
                    + "(?:(?:beginnt?|start(?:et)?|zwischen)\\s*)?"
                    + "((vom|am|an\\sjedem|ab|jede[r|n]|(?:am\\s|vo[n|m]\\s)?(?:(?:über)?nächste[n|r]\\s)?(?:sonntag|montag|dienstag|mittwoch|donnerstag|freitag|samstag)(?:\\sam|\\sde[r|n|m]))\\s(([0-9]{1,2})\\.?|"
                    + GermanConstants.ORDINAL_WORDS_PATTERN + ")(?!\\.?\\s(tag|woche|monat|jahr))"
                    + "(?:\\s*(?:bis(?:\\s*(?:am|zum))?|\\-|\\–|(?:und\\s)?(?:endet?)(?:\\sam)?|und)\\s*(([0-9]{1,2})\\.?|"
                    + GermanConstants.ORDINAL_WORDS_PATTERN + ")(?!\\.?\\s(tag|woche|monat|jahr)))?)"
                    + "(?=\\W|$)";


    @Override
    protected Pattern pattern()
    {
        return Pattern.compile(regPattern, Pattern.CASE_INSENSITIVE);
    }

    @Override
    protected ParsedResult extract(String text, Date refDate, Matcher matched, ChronoOption option)
    {
        ParsedResult result = new ParsedResult(this, matched.start() + matched.group(1).length(), matched.group());

        Calendar calendar = Calendar.getInstance(Locale.GERMAN);
        calendar.setTime(refDate);
        // the actual date in the current month
        int actualDate = calendar.get(Calendar.DATE);

        result.start = new ParsedDateComponent();
        result.text = result.text.substring(matched.group(1).length());

        int day;
        if (matched.group(5) != null)
        {
            day = Integer.valueOf(matched.group(5));
        }
        else
        {
            // Ordinal words are looked up in three lists in turn and the zero-based index is
            // incremented, so the first entry is day 1; a word found in none gives -1 + 1 = 0,
            // which the range check rejects.
            day = Arrays.asList(GermanConstants.ORDINAL_WORDS_1).indexOf(matched.group(4).trim().toLowerCase());
            if (day == -1)
            {
                day = Arrays.asList(GermanConstants.ORDINAL_WORDS_2).indexOf(matched.group(4).trim().toLowerCase());
                if (day == -1)
                {
                    day = Arrays.asList(GermanConstants.ORDINAL_WORDS_3).indexOf(matched.group(4).trim().toLowerCase());
                }
            }
            ++day;
        }

        // Null makes execute retry one character after this match's start.
        if (day < 1 || day > 31)
        {
            return null;
        }

        // A day before today or beyond this month's length moves to a later month; e.g. on day 20,
        // am 15. gives the 15th of next month, and am 31. in a 30-day month gives the next month
        // with 31 days. A day equal to today stays in this month.
        if (day > calendar.getActualMaximum(Calendar.DATE) || day < actualDate)
        {
            //  Move to the next month that has this day
            calendar.set(Calendar.DATE, 1);
            // Starting from day 1 keeps add(MONTH) from clamping to a shorter month's last day
            // while searching.
            do
            {
                calendar.add(Calendar.MONTH, 1);
            }
            while (day > calendar.getActualMaximum(Calendar.DATE));
        }
        calendar.set(Calendar.DATE, day);

        // Only the day came from the text, so year and month are implied while the day is
        // assigned.
        result.start.imply(Components.Year, calendar.get(Calendar.YEAR));
        result.start.imply(Components.Month, calendar.get(Calendar.MONTH) + 1);
        result.start.assign(Components.DayOfMonth, calendar.get(Calendar.DATE));

        // multiple day
        if (matched.group(7) != null)
        {
            int endDay;
            if (matched.group(8) != null)
            {
                endDay = Integer.valueOf(matched.group(8));
            }
            else
            {
                endDay = Arrays.asList(GermanConstants.ORDINAL_WORDS_1).indexOf(matched.group(7).trim().toLowerCase());
                if (endDay == -1)
                {
                    endDay = Arrays.asList(GermanConstants.ORDINAL_WORDS_2).indexOf(matched.group(7).trim().toLowerCase());
                    if (endDay == -1)
                    {
                        endDay = Arrays.asList(GermanConstants.ORDINAL_WORDS_3).indexOf(matched.group(7)
                            .trim().toLowerCase());
                    }
                }
                ++endDay;
            }

            // An end day out of range, or too large for its month below, drops the range but keeps
            // the start-only result.
            if (endDay < 1 || endDay > 31)
            {
                return result;
            }
            else if (endDay < day)
            {
                //  Move to next month
                calendar.add(Calendar.MONTH, 1);
            }

            if (endDay > calendar.getActualMaximum(Calendar.DATE))
            {
                return result;
            }

            calendar.set(Calendar.DATE, endDay);

            // The end is built from the start components and takes the end day's year and month;
            // e.g. vom 28. bis 3. on day 10 gives the 28th of this month to the 3rd of next month.
            result.end = new ParsedDateComponent(result.start);
            result.end.imply(Components.Year, calendar.get(Calendar.YEAR));
            result.end.imply(Components.Month, calendar.get(Calendar.MONTH) + 1);
            result.end.assign(Components.DayOfMonth, calendar.get(Calendar.DATE));
        }

        return result;
    }
}
