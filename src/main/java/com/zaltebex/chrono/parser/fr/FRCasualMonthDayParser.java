/*
 * Recognises French phrases that name a day of the month without a month, such as "le 15", "chaque
 * mois le 3e" or "tous les 5 du mois". It resolves them to the nearest date on or after the
 * reference date whose month has that day. pattern() compiles the expression case-insensitively,
 * and extract() reads its groups. extract() then moves a Calendar forward month by month until the
 * day fits.
 */
package com.zaltebex.chrono.parser.fr;

import com.zaltebex.chrono.ChronoOption;
import com.zaltebex.chrono.ParsedDateComponent;
import com.zaltebex.chrono.ParsedResult;
import com.zaltebex.chrono.parser.ParserAbstract;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FRCasualMonthDayParser extends ParserAbstract {

    /**
     * Group 1 is the leading character. Groups 2 and 3 hold the day (as written, and as bare
     * digits) in the "le/les/chaque mois/weekday le" form. Groups 4 and 5 hold the same pair in
     * the form that ends with "du mois". The negative lookbehind stops "les" right after "tous "
     * or "toutes " from taking the first branch.
     */
    private static String regPattern =
    		// Optional preceded by
            "(\\W|^)(?:" +
            "" +
            // "On each/every x"
            "(?:(?<!tous\\s|toutes\\s)les?\\s|(?:dans\\s)?chaque\\smois\\s|(?:dimanche|lundi|mardi|mercredi|jeudi|vendredi|samedi)\\sles?\\s)" +
            "(" +
            "([0-9]{1,2})(?:e|ème|\\.)?|" +
            FrenchConstants.ORDINAL_WORDS_PATTERN +
            ")" +
            "|" +
            // "(On) the x-th day (of the month)"
            "(?:tous\\sles\\s|(?:dans\\s)?chaque\\s)" +
            "(" +
            "([0-9]{1,2})(?:e|ème|\\.)?|" +
            FrenchConstants.ORDINAL_WORDS_PATTERN +
            ")" +
            "\\sdu\\smois" +
            ")" +
            // Optional followed by
            "(?=\\W|$)";

    @Override
    protected Pattern pattern() {
        return Pattern.compile(regPattern, Pattern.CASE_INSENSITIVE);
    }

    @Override
    protected ParsedResult extract(String body, Date refDate, Matcher match, ChronoOption option) {
        
        // The start index is moved past group 1, so the leading space or punctuation is not part
        // of the result. The text is trimmed to match further down.
        ParsedResult result = new ParsedResult(this, match.start() + match.group(1).length(), match.group());
        
        Calendar calendar = Calendar.getInstance(Locale.ENGLISH);
        calendar.setTime(refDate);
        
        int referenceDay = calendar.get(Calendar.DAY_OF_MONTH);
        
        result.start = new ParsedDateComponent();
        result.text = result.text.substring(match.group(1).length());
      
        // Extracting date portion
        int dayOfMonth = -1;
        // Patterns such as "Every 28" or "Every 2nd"
        if (match.group(3) != null) {
            // The bare-digit group is tested before its enclosing group, because the enclosing
            // group is also non-null for digits and carries suffixes such as "ème".
            dayOfMonth = Integer.valueOf(match.group(3));
        } else if (match.group(2) != null) {  // Patterns such as "The x-th (day)"
        	dayOfMonth = FrenchConstants.valueForOrdinalWord(match.group(2).trim().toLowerCase());
    	} else if(match.group(5) != null) {
    		dayOfMonth = Integer.valueOf(match.group(5));
    	} else if(match.group(4) != null) {
        	dayOfMonth = FrenchConstants.valueForOrdinalWord(match.group(4).trim().toLowerCase());
    	}
        
        // Rejects day numbers outside 1 to 31 before any calendar arithmetic is done.
        if (dayOfMonth < 1 || dayOfMonth > 31) {
            return null;
        }
        
        // If the requested day does not exist in this month or has already passed,
        // assume it is the one of the next month that has it.
        if (dayOfMonth > calendar.getActualMaximum(Calendar.DAY_OF_MONTH) || dayOfMonth < referenceDay) {
            calendar.add(Calendar.MONTH, 1);
            while (dayOfMonth > calendar.getActualMaximum(Calendar.DAY_OF_MONTH)) {
                calendar.add(Calendar.MONTH, 1);
            }
        }
        
        // The loop above guarantees the current month has this day, so setting it does not roll
        // over.
        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
  
        // Year and month are inferred, so they are only implied; the day was written in the text,
        // so it is assigned.
        result.start.imply(ParsedDateComponent.Components.Year, calendar.get(Calendar.YEAR));
        result.start.imply(ParsedDateComponent.Components.Month, calendar.get(Calendar.MONTH) + 1);
        result.start.assign(ParsedDateComponent.Components.DayOfMonth, calendar.get(Calendar.DAY_OF_MONTH));
        return result;
    }
}
