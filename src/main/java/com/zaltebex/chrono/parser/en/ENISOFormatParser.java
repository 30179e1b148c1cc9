/*
 * Recognises ISO 8601 style dates such as 2012-08-23 or 2012-08-23T14:05:30+02:00, optionally
 * after words like "on" or "starting from", and assigns each written component to the result.
 * extract() returns null for a month outside 1 to 12 or a day outside 1 to 31. It adds hour,
 * minute and second only when a time is written, and converts any offset to minutes.
 */
package com.zaltebex.chrono.parser.en;

import com.zaltebex.chrono.ChronoOption;
import com.zaltebex.chrono.ParsedDateComponent;
import com.zaltebex.chrono.ParsedResult;
import com.zaltebex.chrono.parser.ParserAbstract;

import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ENISOFormatParser extends ParserAbstract {

    /**
     * Groups 2 to 4 are year, month and day, 5 to 7 hour, minute and second, 8 the fraction after
     * the seconds, 9 the signed offset hours and 10 the offset minutes. The colon inside the
     * offset is optional, so "+0200" and "+02:00" both match.
     */
    protected static String regPattern = ""
            + "(\\W|^)"
            + "(?:(?:start?(?:ing|s)?(?:\\son|\\sfrom|\\sday)?|begin(?:ning|s)?(?:\\son|\\sfrom)?|between|on|from)(?:\\sthe)?\\s*)?"
            + "([0-9]{4})\\-([0-9]{1,2})\\-([0-9]{1,2})"
            + "(?:T([0-9]{1,2}):([0-9]{1,2})(?::([0-9]{1,2})(?:\\.(\\d{1,4}))?)?(?:Z|([+-]\\d{2}):?(\\d{2})?)?)?"
            + "(?=\\W|$)";

    @Override
    protected Pattern pattern() {
        return Pattern.compile(regPattern, Pattern.CASE_INSENSITIVE);
    }

    @Override
    protected ParsedResult extract(String text, Date ref, Matcher match, ChronoOption option) {

        ParsedResult result = new ParsedResult(this, match.start() + match.group(1).length(), match.group());

        result.text = result.text.substring(match.group(1).length());

        result.start = new ParsedDateComponent();

        result.start.assign(ParsedDateComponent.Components.Year,
                Integer.parseInt(match.group(2)));
        result.start.assign(ParsedDateComponent.Components.Month,
                Integer.parseInt(match.group(3)));
        result.start.assign(ParsedDateComponent.Components.DayOfMonth,
                Integer.parseInt(match.group(4)));

        if(result.start.get(ParsedDateComponent.Components.Month) > 12 ||
                result.start.get(ParsedDateComponent.Components.Month) < 1){
            return null;
        }

        if(result.start.get(ParsedDateComponent.Components.DayOfMonth) > 31 ||
                result.start.get(ParsedDateComponent.Components.DayOfMonth) < 1){
            return null;
        }

        // Hour and minute are one unit in the regex, so group 6 is never null when group 5 is set.
        if(match.group(5) != null){
            result.start.assign(ParsedDateComponent.Components.Hour,
                    Integer.parseInt(match.group(5)));
            result.start.assign(ParsedDateComponent.Components.Minute,
                    Integer.parseInt(match.group(6)));

            if(match.group(7) != null){
                result.start.assign(ParsedDateComponent.Components.Second,
                        Integer.parseInt(match.group(7)));
            }

            //  No offset (or "Z") means UTC; otherwise the offset is given as
            //  hours (match.group(9)) and optional minutes (match.group(10))
            if(match.group(9) == null) {
                result.start.assign(ParsedDateComponent.Components.TimezoneOffset, 0);
            }else {

                // Integer.parseInt accepts the leading sign, so "-05" gives -5 and "+02" gives 2.
                int tzOffsetHour = Integer.parseInt(match.group(9));

                int tzOffsetMins = 0;
                if(match.group(10) != null){
                    tzOffsetMins = Integer.parseInt(match.group(10));
                }

                // The minutes take the sign of the hours
                int tzOffsetNumber = tzOffsetHour * 60;
                // Example: "+05:30" gives 300 + 30 = 330 and "-03:30" gives -180 - 30 = -210.
                if(tzOffsetNumber < 0){
                    tzOffsetNumber -= tzOffsetMins;
                }else {
                    tzOffsetNumber += tzOffsetMins;
                }

                result.start.assign(ParsedDateComponent.Components.TimezoneOffset, tzOffsetNumber);
            }
        }

        return result;
    }
}
