/*
 * Recognises English holiday names, optionally after "at", "on" or "from" and before a four-digit
 * year, and resolves them to a full calendar date. extract() starts a Calendar at the reference
 * date and replaces its year with the written year when that year lies close enough to the
 * reference. It then switches on the lowercased holiday name and calls a HolidaysCalculator
 * method, passing the calendar and the year_identified flag. After the switch it reads year, month
 * and day back from that same calendar. The date in the result is therefore whatever the calendar
 * holds once the called method returns.
 */
package com.zaltebex.chrono.parser.en;

import com.zaltebex.chrono.ChronoOption;
import com.zaltebex.chrono.ParsedDateComponent;
import com.zaltebex.chrono.ParsedResult;
import com.zaltebex.chrono.parser.ParserAbstract;
import com.zaltebex.chrono.utils.HolidaysCalculator;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * EN support the extraction date with a specific holidays.
 * A trailing year is only taken into account when it lies between five years before
 * and ten years after the reference year.
 * <pre>
 * Matching following expression;
 *  - easter sunday
 *  - christmas eve 1997
 *  - on christmas day
 *  - from easter sunday
 * </pre>
 */
public class ENHolidaysParser extends ParserAbstract {

    /**
     * Group 1 is the leading separator, group 4 the optional preposition, group 5 is read as the
     * holiday name from HOLIDAYS_PATTERN and group 6 as the optional year, the numbering extract()
     * relies on. The year's lookahead refuses four digits directly followed by a non-space
     * character and then a digit.
     */
    private static String regPattern = "(\\W|^)(?:(?:start?(?:ing|s)?(?:\\sday)?|begin(?:ning" +
            "|s)?|between)\\s*)?(((at|on|from)\\s)?" + EnglishConstants.HOLIDAYS_PATTERN
            + "(\\s*[0-9]{4}(?![^\\s]\\d))?)(?=\\W|$)";

    @Override
    protected Pattern pattern() {
        return Pattern.compile(regPattern, Pattern.CASE_INSENSITIVE);
    }

    @Override
    protected ParsedResult extract(String text, Date ref, Matcher match, ChronoOption option) {

        // The start index and, below, the text both skip group 1, so the separator before the
        // expression is not part of the result.
        ParsedResult result = new ParsedResult(this, match.start()+ match.group(1).length(),
                match.group());

        // Fields are read in the JVM's default time zone, so the reference year and the date
        // finally assigned follow that zone.
        Calendar calendar = Calendar.getInstance(Locale.ENGLISH);
        calendar.setTime(ref);

        // Stays false when no year was written or the written year falls outside the window; in
        // both cases the calendar keeps the reference year.
        boolean year_identified = false;
        if(match.group(6) != null){

            int referenceYear = calendar.get(Calendar.YEAR);
            int providedYear = Integer.parseInt(match.group(6).trim());
            // Example: with a 2020 reference, years 2015 to 2030 are accepted; "christmas eve
            // 1997" keeps 2020 and leaves year_identified false.
            if((providedYear < (referenceYear - 5)) || (providedYear > (referenceYear + 10)))
                year_identified = false;
            else{
                year_identified = true;
                calendar.set(Calendar.YEAR, providedYear);
            }
        }

        result.start = new ParsedDateComponent();
        result.text = result.text.substring(match.group(1).length());

        // The name is trimmed and lowercased before the switch, so each case label must be
        // lowercase and match the text character for character, apostrophes included; aliases
        // share a branch by falling through.
        String holiday = match.group(5).trim().toLowerCase();
        // Each branch passes the calendar's current year, which is the reference year unless a
        // written year was accepted, together with the calendar itself.
        switch (holiday){
            case "new year":
            case "new year's day" : HolidaysCalculator
                    .getHolidayWithFirmDateCalendar(1001,
                            calendar.get(Calendar.YEAR), calendar, year_identified); break;
            case "epiphany" : HolidaysCalculator
                    .getHolidayWithFirmDateCalendar(1002,
                            calendar.get(Calendar.YEAR), calendar, year_identified); break;
            case "valentine's day" : HolidaysCalculator
                    .getHolidayWithFirmDateCalendar(1003,
                            calendar.get(Calendar.YEAR), calendar, year_identified); break;
            case "presidents' day":
            case "washington's birthday" : HolidaysCalculator
                    .getHolidayWithGivenMonthAndWeekCalendar(calendar.get(Calendar.YEAR), 1, 3, 2,
                            calendar, year_identified); break;
            case "mother's day" : HolidaysCalculator
                    .getMothersDayCalendar(calendar.get(Calendar.YEAR), calendar,
                            year_identified); break;
            case "labor day":
            case "labour day":
            case "may day":
                // Locale.getDefault() is the JVM's default locale, not anything in the text. With
                // a US default, "labor day" and "labour day" take the month-and-week rule. "may
                // day" always takes firm-date code 1004, and so does every name under a non-US
                // default. The break follows the whole if/else, so both paths leave the switch.
                if(Locale.getDefault().getCountry().equals(Locale.US.getCountry()) && !holiday.equals("may day"))
                    HolidaysCalculator
                    .getHolidayWithGivenMonthAndWeekCalendar(calendar.get(Calendar.YEAR), 8, 1, 2,
                            calendar, year_identified);
                else HolidaysCalculator
                        .getHolidayWithFirmDateCalendar(1004,
                                calendar.get(Calendar.YEAR), calendar, year_identified); break;
            case "columbus day":
            case "indigenous people's day":
            case "native americans' day" : HolidaysCalculator
                    .getHolidayWithGivenMonthAndWeekCalendar(calendar.get(Calendar.YEAR), 9, 2, 2,
                            calendar, year_identified); break;
            case "thanksgiving day" :
            case "thanksgiving" : HolidaysCalculator
                    .getHolidayWithGivenMonthAndWeekCalendar(calendar.get(Calendar.YEAR), 10, 4, 5,
                            calendar, year_identified); break;
            case "black friday":
            case "day after thanksgiving" : HolidaysCalculator
                    .getHolidayDependingOnThanksgivingDayCalendar(1,
                            calendar.get(Calendar.YEAR), calendar, year_identified); break;
            case "cyber monday":    HolidaysCalculator
                    .getHolidayDependingOnThanksgivingDayCalendar(4,
                            calendar.get(Calendar.YEAR), calendar, year_identified); break;
            case "christmas eve" :HolidaysCalculator
                    .getHolidayWithFirmDateCalendar(1011,
                            calendar.get(Calendar.YEAR), calendar, year_identified); break;
            case "christmas day":
            case "christmas" : HolidaysCalculator
                    .getHolidayWithFirmDateCalendar(1012,
                            calendar.get(Calendar.YEAR), calendar, year_identified); break;
            case "boxing day":
            case "day after christmas": HolidaysCalculator
                    .getHolidayWithFirmDateCalendar(1013,
                            calendar.get(Calendar.YEAR), calendar, year_identified); break;
            case "new year's eve" : HolidaysCalculator
                    .getHolidayWithFirmDateCalendar(1014,
                            calendar.get(Calendar.YEAR), calendar, year_identified); break;
            case "halloween": HolidaysCalculator
                    .getHolidayWithFirmDateCalendar(1007,
                            calendar.get(Calendar.YEAR), calendar, year_identified); break;
            case "all saint's day" : HolidaysCalculator
                    .getHolidayWithFirmDateCalendar(1009,
                            calendar.get(Calendar.YEAR), calendar, year_identified); break;
            case "easter sunday":
            case "at easter" : HolidaysCalculator
                    .getHolidayDependingOnEasterDateCalendar(0,
                            calendar.get(Calendar.YEAR), calendar, year_identified); break;
            case "easter monday" :HolidaysCalculator
                    .getHolidayDependingOnEasterDateCalendar(1,
                            calendar.get(Calendar.YEAR), calendar, year_identified); break;
            case "ash wednesday" : HolidaysCalculator
                    .getHolidayDependingOnEasterDateCalendar(-46,
                            calendar.get(Calendar.YEAR), calendar, year_identified); break;
            case "memorial day" : HolidaysCalculator
                    .getHolidayWithGivenMonthAndWeekCalendar(calendar.get(Calendar.YEAR), 4, -1, 2,
                            calendar, year_identified); break;
            case "independence day" : HolidaysCalculator
                    .getHolidayWithFirmDateCalendar(1016,
                            calendar.get(Calendar.YEAR), calendar, year_identified); break;
            case "whit sunday" :
            case "whitsunday":
            case "pentecost" : HolidaysCalculator
                    .getHolidayDependingOnEasterDateCalendar(49,
                            calendar.get(Calendar.YEAR), calendar, year_identified); break;
            case "whitmonday":
            case "whit monday" : HolidaysCalculator
                    .getHolidayDependingOnEasterDateCalendar(50,
                            calendar.get(Calendar.YEAR), calendar, year_identified); break;
            case "ascension day" : HolidaysCalculator
                    .getHolidayDependingOnEasterDateCalendar(39,
                            calendar.get(Calendar.YEAR), calendar, year_identified); break;
            case "corpus christi" : HolidaysCalculator
                    .getHolidayDependingOnEasterDateCalendar(60,
                            calendar.get(Calendar.YEAR), calendar, year_identified); break;
            case "palm sunday" : HolidaysCalculator
                    .getHolidayDependingOnEasterDateCalendar(-7,
                            calendar.get(Calendar.YEAR), calendar, year_identified); break;
            case "maundy thursday" : HolidaysCalculator
                    .getHolidayDependingOnEasterDateCalendar(-3,
                            calendar.get(Calendar.YEAR), calendar, year_identified); break;
            case "good friday" : HolidaysCalculator
                    .getHolidayDependingOnEasterDateCalendar(-2,
                            calendar.get(Calendar.YEAR), calendar, year_identified); break;
            case "veterans day":  HolidaysCalculator
                    .getHolidayWithFirmDateCalendar(1017,
                            calendar.get(Calendar.YEAR), calendar, year_identified); break;
            case "father's day":
                HolidaysCalculator.getHolidayWithGivenMonthAndWeekCalendar(
                calendar.get(Calendar.YEAR), 5, 3, 1, calendar, year_identified); break;
            // The regexes below accept forms such as "martin luther king jr. day", "st. patrick's
            // day", "saint patrick's day" and "st nicholas' day". A name matching none of them
            // leaves the calendar on the reference date, with the accepted year if any, and that
            // date is what gets assigned.
            default:
                // Holidays with spelling variants
                if(holiday.matches("martin\\sluther\\sking\\s(jr.?\\s)?day"))
                    HolidaysCalculator
                    .getHolidayWithGivenMonthAndWeekCalendar(calendar.get(Calendar.YEAR), 0, 3, 2,
                            calendar, year_identified);
                else if(holiday.matches("(st.?\\s?|saint\\s)patrick's\\sday"))
                    HolidaysCalculator
                    .getHolidayWithFirmDateCalendar(1015,
                            calendar.get(Calendar.YEAR), calendar, year_identified);
                else if(holiday.matches("st.?\\s?nicholas'\\sday"))
                    HolidaysCalculator
                    .getHolidayWithFirmDateCalendar(1010,
                            calendar.get(Calendar.YEAR), calendar, year_identified);
                break;
        }

        // All three fields are assigned rather than implied, even when no year was written, and
        // the month is shifted by one because Calendar months count from 0.
        result.start.assign(ParsedDateComponent.Components.Year, calendar.get(Calendar.YEAR));
        result.start.assign(ParsedDateComponent.Components.Month, calendar.get(Calendar.MONTH) + 1);
        result.start.assign(ParsedDateComponent.Components.DayOfMonth,
                calendar.get(Calendar.DAY_OF_MONTH));
        return result;
    }
}
