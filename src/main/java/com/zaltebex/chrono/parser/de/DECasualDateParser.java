/*
 * Turns German casual day words (jetzt, heute, morgen, übermorgen, gestern, vorgestern, heute or
 * letzte Nacht, mostly with an optional part of day) into a date relative to the reference date.
 * extract shifts a German calendar by whole days for the keyword, implies an hour for any
 * part-of-day word, and assigns year, month and day from the shifted calendar.
 */
package com.zaltebex.chrono.parser.de;

import com.zaltebex.chrono.ChronoOption;
import com.zaltebex.chrono.ParsedDateComponent;
import com.zaltebex.chrono.ParsedDateComponent.Components;
import com.zaltebex.chrono.ParsedResult;
import com.zaltebex.chrono.parser.ParserAbstract;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DECasualDateParser extends ParserAbstract
{
    /**
     * Group 1 is the leading non-word character or line start and group 2 the whole keyword.
     * Groups 3, 4 and 5 hold the part of day after heute/diese, after (über)morgen and after
     * (vor)gestern.
     */
    private static String regPattern =
            //example: bis heute abend
            "(\\W|^)(?:(?:beginnt?|start(?:et)?)\\s*)?"
            + "(?:(?:von|ab|zwischen)?\\s*)?"
            + "(jetzt|(?:heute|diese[nrm]?)\\s*(morgen|vormittag|mittag|nachmittag|abend)|(?:heute|dieser?)\\s*nacht|heute|(?:(?:ü|ue)ber)?morgen(?:\\s*(morgen|vormittag|mittag|nachmittag|abend|nacht))?|(?:vor)?gestern(?:\\s*(morgen|vormittag|mittag|nachmittag|abend|nacht))?|letzter?\\s*nacht)"
            + "(?=\\W|$)";

    @Override
    protected Pattern pattern()
    {
        return Pattern.compile(regPattern, Pattern.CASE_INSENSITIVE);
    }

    @Override
    protected ParsedResult extract(String text, Date refDate, Matcher matched, ChronoOption option)
    {
        // The index skips group 1 so the result starts at the keyword; the text is trimmed the
        // same way below.
        ParsedResult result = new ParsedResult(this, matched.start() + matched.group(1).length(), matched.group());

        Calendar calendar = Calendar.getInstance(Locale.GERMAN);
        calendar.setTime(refDate);

        result.start = new ParsedDateComponent();
        result.text = result.text.substring(matched.group(1).length());

         // shift date
        String ismatch = matched.group(2).toLowerCase();

        // Tonight implies hour 0, and from 7 o'clock on the date moves ahead, e.g. reference hour
        // 22 gives midnight starting tomorrow; at hour 6 or earlier it stays today.
        if (ismatch.matches("(?:heute|dieser?)\\s*nacht"))
        {
            result.start.imply(Components.Hour, 0);
            // If it's after 6 o'clock, use the next day
            if(calendar.get(Calendar.HOUR_OF_DAY) > 6)
            {
                calendar.add(Calendar.DATE, 1);
            }
        }
        else if (ismatch.startsWith("morgen"))
        {
            calendar.add(Calendar.DATE, 1);
        }
        else if (ismatch.matches("^(?:ü|ue)bermorgen.*"))
        {
            calendar.add(Calendar.DATE, 2);
        }
        else if(ismatch.startsWith("gestern"))
        {
            calendar.add(Calendar.DATE, -1);
        }
        else if(ismatch.startsWith("vorgestern"))
        {
            calendar.add(Calendar.DATE, -2);
        }
        else if(ismatch.matches("letzter?\\s*nacht"))
        {
            result.start.imply(Components.Hour, 0);
            // If it's before dawn, use the previous day
            if(calendar.get(Calendar.HOUR_OF_DAY) < 6)
            {
                calendar.add(Calendar.DATE, -1);
            }
        }
        else if (ismatch.matches("jetzt"))
        {
            result.start.assign(Components.Hour, calendar.get(Calendar.HOUR_OF_DAY));
            result.start.assign(Components.Minute, calendar.get(Calendar.MINUTE));
        }

        // At most one of groups 3 to 5 is set, as each belongs to a different alternative of the
        // keyword.
        String timeShift = null;
        if (matched.group(3) != null)
        {
            timeShift = matched.group(3);
        }
        else if (matched.group(4) != null)
        {
            timeShift = matched.group(4);
        }
        else
        {
            timeShift = matched.group(5);
        }

        // moment of date
        if(timeShift != null)
        {
            // abend and nachmittag also assign meridiem 1, vormittag and morgen assign 0, while
            // mittag and nacht leave it unset.
            switch (timeShift.toLowerCase()) {
                case "abend": {
                    result.start.imply(Components.Hour, 18);
                    result.start.assign(Components.Meridiem, 1);
                }
                break;
                case "mittag": {
                    result.start.imply(Components.Hour, 12);
                }
                break;
                case "nachmittag": {
                    result.start.imply(Components.Hour, 15);
                    result.start.assign(Components.Meridiem, 1);
                }
                break;
                case "vormittag": {
                    result.start.imply(Components.Hour, 9);
                    result.start.assign(Components.Meridiem, 0);
                }
                break;
                case "morgen": {
                    result.start.imply(Components.Hour, 6);
                    result.start.assign(Components.Meridiem, 0);
                }
                break;
                case "nacht": {
                    result.start.imply(Components.Hour, 0);
                }
            }
        }

        // Assigned for every keyword; plain heute keeps the reference date.
        result.start.assign(Components.Year, calendar.get(Calendar.YEAR));
        result.start.assign(Components.Month, calendar.get(Calendar.MONTH) + 1);
        result.start.assign(Components.DayOfMonth, calendar.get(Calendar.DATE));

        return result;
    }
}
