/*
 * Matches a French month name, optionally with a modifier before or after it (ce,
 * dernier/dernière, prochain/prochaine, à venir) and an optional four-digit year. It resolves the
 * phrase to a year and month, with the day implied as the 1st. A written year is used as is.
 * Otherwise, the year comes from the modifier relative to the reference month, or from a rule that
 * moves months more than about a month in the past into next year.
 */
package com.zaltebex.chrono.parser.fr;

import com.zaltebex.chrono.ChronoOption;
import com.zaltebex.chrono.ParsedDateComponent;
import com.zaltebex.chrono.ParsedResult;
import com.zaltebex.chrono.parser.ParserAbstract;

import java.util.Calendar;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FRMonthNameParser extends ParserAbstract {
    /**
     * Group 1 is the preceding text, group 2 the leading modifier, group 3 the month, group 4 the
     * trailing modifier, group 5 the year and group 6 the era. A digit followed by spaces before
     * the month, or spaces followed by a digit after it, prevents a match, so "15 mars" and "mars
     * 15" are not taken.
     */
    protected static String regPattern =
            "(^|\\D\\s+|[^\\w\\s])" // Preceded by
             + "(?:(ce|(?:la\\s)?derni[eè]re?|(?:la\\s)?prochaine?|[Àà]\\svenir)\\s*)?"
             + "(?:en\\s)?(?:d['’])?"  // Optional "en" or "d'"
             + "(janvier|f[ée]vrier|mars|avril|mai|juin|juillet"
             + "|ao[uû]t|septembre|octobre|novembre|d[ée]cembre)\\s*"
             + "(?:(ce|(?:la\\s)?derni[eè]re?|(?:la\\s)?prochaine?|à\\svenir)\\s*)?"
             + "(?:[,-]?\\s*([0-9]{4})(\\s*BE|AD|BC)?)?"
             + "(?=[^\\s\\w]|\\s+[^0-9]|\\s+$|$)";

    @Override
    protected Pattern pattern() { return Pattern.compile(regPattern, Pattern.CASE_INSENSITIVE); }

    @Override
    protected ParsedResult extract(String body, Date refDate, Matcher match, ChronoOption option) {
        ParsedResult result = new ParsedResult(this, match.start() + match.group(1).length(), match.group());

        result.text = result.text.substring(match.group(1).length(), result.text.length());

        // Extracting month date.
        int month = FrenchConstants.valueForMonth(match.group(3));
        // Extracting year date
        int year = -1;
        if(match.group(5) != null) {
            // With four digits required, only zero-led values such as "0025" fall below 100, and
            // they become 2025.
            year = Integer.parseInt(match.group(5));
            if(year < 100) {
                year = 2000 + year;
            }
        }

        // month is zero-based, as its use with calendar.set below shows, hence the + 1 when it is
        // stored.
        if(year != -1){
            // Extracting year date as there is one present in the string
            result.start.assign(ParsedDateComponent.Components.Year, year);
            result.start.assign(ParsedDateComponent.Components.Month, month + 1);
            result.start.imply(ParsedDateComponent.Components.DayOfMonth, 1);
        } else {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(refDate);
            // Reference month and year
            int referenceMonth = calendar.get(Calendar.MONTH);
            int referenceYear = calendar.get(Calendar.YEAR);

            // Extracting date time
            calendar.set(referenceYear, month, 1, 0, 0, 0);

            String modifier = null;
            if (match.group(2) != null) {
                modifier = match.group(2);
            } else if (match.group(4) != null) {
                modifier = match.group(4);
            }

            // Handling month modifiers
            if (modifier != null) {
                // With a reference month of May, "juin dernier" and "mai dernier" go to last year,
                // while "mars dernier" stays in this year.
                if (modifier.contains("derni")) {
                    if (referenceMonth <= month) {
                        calendar.add(Calendar.YEAR, -1);
                    }
                } else if (modifier.contains("prochain")) {
                    if (referenceMonth >= month) {
                        calendar.add(Calendar.YEAR, 1);
                    }
                }
            } else {
                // No year nor modifier: a month more than an average month in the past is meant for next year
                if (calendar.getTimeInMillis() < refDate.getTime() - 2629746000L) {
                    calendar.set(Calendar.YEAR, referenceYear + 1);
                }
            }

            // Year and day are inferred, so they are only implied, while the month was named in
            // the text and is assigned.
            result.start.imply(ParsedDateComponent.Components.Year, calendar.get(Calendar.YEAR));
            result.start.assign(ParsedDateComponent.Components.Month, calendar.get(Calendar.MONTH) + 1);
            result.start.imply(ParsedDateComponent.Components.DayOfMonth, calendar.get(Calendar.DAY_OF_MONTH));
        }
        return result;
    }
}
