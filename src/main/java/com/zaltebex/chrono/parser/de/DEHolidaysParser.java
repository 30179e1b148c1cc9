/*
 * Recognizes German holiday names, optionally preceded by a preposition and followed by a
 * four-digit year, and resolves them to a date. extract first reads and range-checks the year,
 * then maps the lowercased name to a numeric ID in one switch and dispatches on that ID in a
 * second switch to a HolidaysCalculator method: fixed-date holidays by a code, Easter-dependent
 * ones by a day offset, and separate methods for Muttertag and Buß- und Bettag. Year, month and
 * day are then assigned from the calendar those calls received.
 */
package com.zaltebex.chrono.parser.de;

import com.zaltebex.chrono.ChronoOption;
import com.zaltebex.chrono.ParsedDateComponent;
import com.zaltebex.chrono.ParsedDateComponent.Components;
import com.zaltebex.chrono.ParsedResult;
import com.zaltebex.chrono.parser.ParserAbstract;
import com.zaltebex.chrono.utils.HolidaysCalculator;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DEHolidaysParser extends ParserAbstract
{
    /**
     * Group 1 is the leading separator and group 2 the whole result text; group 5 is read as the
     * holiday name and group 6 as the optional year. The year is not taken when its digits run on
     * as a dotted or decimal number, leaving group 6 empty.
     */
    private static String regPattern =
            "(\\W|^)((?:(?:beginnt?|start(?:et)?|zwischen)\\s*)?((an|am|zu|von|ab)\\s)?"
            + GermanConstants.HOLIDAYS_PATTERN
            + "(\\s*[0-9]{4}(?![^\\s]\\d))?)"
            + "(?=\\W|$)";

    @Override
    protected Pattern pattern()
    {
        return Pattern.compile(regPattern, Pattern.CASE_INSENSITIVE);
    }

    @Override
    protected ParsedResult extract(String text, Date refDate, Matcher matched, ChronoOption option)
    {
        // The index skips group 1 so the result starts at the phrase itself.
        ParsedResult result = new ParsedResult(this, matched.start() + matched.group(1).length(), matched.group());

        Calendar calendar = Calendar.getInstance(Locale.GERMAN);
        calendar.setTime(refDate);

        // Stays false when no year is written or the written year is outside the window, and is
        // passed to every calculator call.
        boolean yearGiven = false;
        if (matched.group(6) != null)
        {
            int currentYear = calendar.get(Calendar.YEAR);
            int _year = Integer.parseInt(matched.group(6).trim());
            // Only years from five before to ten after the reference year count; with reference
            // year Y, Y+10 is used while Y+11 is ignored and Y kept.
            if (_year >= currentYear - 5 && _year <= currentYear + 10)
            {
                calendar.set(Calendar.YEAR, _year);
                yearGiven = true;
            }
        }

        result.start = new ParsedDateComponent();
        result.text = result.text.substring(matched.group(1).length());

        // Trimmed and lowercased so the all-lowercase case labels match whatever spacing and case
        // the insensitive pattern let through.
        String holiday = matched.group(5).trim().toLowerCase();

        // -1 marks an unrecognized name; no calculator is then called and the result carries the
        // reference date, with the written year if one was accepted.
        int holidayID = -1;
        // Synonyms get distinct IDs here, such as nikolaus 9 and nikolaustag 10 or ostersonntag 14
        // and ostern 15, and are merged by shared cases in the second switch.
        switch(holiday)
        {
            case "neujahr":
                holidayID = 0;
                break;
            case "heilige drei könige":
                holidayID = 1;
                break;
            case "valentinstag":
                holidayID = 2;
                break;
            case "tag der arbeit":
                holidayID = 3;
                break;
            case "mariä himmelfahrt":
                holidayID = 4;
                break;
            case "tag der deutschen einheit":
                holidayID = 5;
                break;
            case "halloween":
                holidayID = 6;
                break;
            case "reformationstag":
                holidayID = 7;
                break;
            case "allerheiligen":
                holidayID = 8;
                break;
            case "nikolaus":
                holidayID = 9;
                break;
            case "nikolaustag":
                holidayID = 10;
                break;
            case "heiligabend":
                holidayID = 11;
                break;
            case "weihnachten":
                holidayID = 12;
                break;
            case "silvester":
                holidayID = 13;
                break;
            case "ostersonntag":
                holidayID = 14;
                break;
            case "ostern":
                holidayID = 15;
                break;
            case "ostermontag":
                holidayID = 16;
                break;
            case "aschermittwoch":
                holidayID = 17;
                break;
            case "pfingstsonntag":
                holidayID = 18;
                break;
            case "pfingsten":
                holidayID = 19;
                break;
            case "pfingstmontag":
                holidayID = 20;
                break;
            case "himmelfahrt":
                holidayID = 21;
                break;
            case "christi himmelfahrt":
                holidayID = 22;
                break;
            case "fronleichnam":
                holidayID = 23;
                break;
            case "weiberfastnacht":
                holidayID = 24;
                break;
            case "fastnachtsamstag":
                holidayID = 25;
                break;
            case "fastnachtsonntag":
                holidayID = 26;
                break;
            case "rosenmontag":
                holidayID = 27;
                break;
            case "fastnachtdienstag":
                holidayID = 28;
                break;
            case "fastnacht":
                holidayID = 29;
                break;
            case "palmsonntag":
                holidayID = 30;
                break;
            case "gründonnerstag":
                holidayID = 31;
                break;
            case "karfreitag":
                holidayID = 32;
                break;
            case "muttertag":
                holidayID = 33;
                break;
            case "buß- und bettag":
                holidayID = 34;
                break;
            case "buß und bettag":
                holidayID = 35;
                break;
            default:
                // The Christmas holidays come in several spellings, a 1 or ersten/erste before
                // weihnachtsfeiertag with or without a space, so they are recognized by pattern
                // rather than exact label.
                if(holiday.matches(".*\\b(1.?|ersten?)\\s?weihnachtsfeiertag\\b.*")) {
                    holidayID = 36;
                    break;
                }
                if(holiday.matches(".*\\b(2.?|zweiten?)\\s?weihnachtsfeiertag\\b.*")) {
                    holidayID = 37;
                    break;
                }
                break;
        }

        // Each case hands the calendar, its current year and yearGiven to HolidaysCalculator; the
        // date fields are read back from that calendar afterwards, so these calls are what move it
        // onto the holiday.
        switch (holidayID)
        {
            // Fixed-date holidays are chosen by a code from 1001 upward; codes do not follow ID
            // order, as Silvester uses 1014 while IDs 36 and 37 use 1012 and 1013.
            case 0:		// New year's day
                HolidaysCalculator.getHolidayWithFirmDateCalendar(
                        1001, calendar.get(Calendar.YEAR), calendar, yearGiven);
                break;
            case 1:		// Epiphany / 3 King's day
                HolidaysCalculator.getHolidayWithFirmDateCalendar(
                        1002, calendar.get(Calendar.YEAR), calendar, yearGiven);
                break;
            case 2:		// Valentine's day
                HolidaysCalculator.getHolidayWithFirmDateCalendar(
                        1003, calendar.get(Calendar.YEAR), calendar, yearGiven);
                break;
            case 3:     // Labour day
                HolidaysCalculator.getHolidayWithFirmDateCalendar(
                        1004, calendar.get(Calendar.YEAR), calendar, yearGiven);
                break;
            case 4:	    // Mariä Himmelfahrt
                HolidaysCalculator.getHolidayWithFirmDateCalendar(
                        1005, calendar.get(Calendar.YEAR), calendar, yearGiven);
                break;
            case 5:		// German Unification Day
                HolidaysCalculator.getHolidayWithFirmDateCalendar(
                        1006, calendar.get(Calendar.YEAR), calendar, yearGiven);
                break;
            case 6:		// Halloween
                HolidaysCalculator.getHolidayWithFirmDateCalendar(
                        1007, calendar.get(Calendar.YEAR), calendar, yearGiven);
                break;
            case 7:		// Reformation Day
                HolidaysCalculator.getHolidayWithFirmDateCalendar(
                        1008, calendar.get(Calendar.YEAR), calendar, yearGiven);
                break;
            case 8:		// All Saints' Day
                HolidaysCalculator.getHolidayWithFirmDateCalendar(
                        1009, calendar.get(Calendar.YEAR), calendar, yearGiven);
                break;
            // Nikolaus and Nikolaustag share code 1010.
            case 9:	    // Nikolaus
            case 10:     // Nikolaustag
                HolidaysCalculator.getHolidayWithFirmDateCalendar(
                        1010, calendar.get(Calendar.YEAR), calendar, yearGiven);
                break;
            // Heiligabend and Weihnachten fall through to the same code 1011.
            case 11: // Christmas Eve
            case 12: // Christmas
                HolidaysCalculator.getHolidayWithFirmDateCalendar(
                        1011, calendar.get(Calendar.YEAR), calendar, yearGiven);
                break;
            case 13: // Silvester
                HolidaysCalculator.getHolidayWithFirmDateCalendar(
                        1014, calendar.get(Calendar.YEAR), calendar, yearGiven);
                break;
            // Easter-dependent holidays pass a day offset, 0 for Easter Sunday and 1 for Easter
            // Monday, so -2 lands on the Friday before and 49 seven weeks after.
            case 14: // Easter Sunday
            case 15: // Easter
                HolidaysCalculator.getHolidayDependingOnEasterDateCalendar(
                        0, calendar.get(Calendar.YEAR), calendar, yearGiven);
                break;
            case 16: // Easter Monday
                HolidaysCalculator.getHolidayDependingOnEasterDateCalendar(
                        1, calendar.get(Calendar.YEAR), calendar, yearGiven);
                break;
            // The carnival days further down, offsets -52 to -47, lie in the six days just before
            // this -46.
            case 17: // Ash Wednesday
                HolidaysCalculator.getHolidayDependingOnEasterDateCalendar(
                        -46, calendar.get(Calendar.YEAR), calendar, yearGiven);
                break;
            case 18: // Whit Sunday
            case 19: // Pentecost
                HolidaysCalculator.getHolidayDependingOnEasterDateCalendar(
                        49, calendar.get(Calendar.YEAR), calendar, yearGiven);
                break;
            case 20: // Pentecost Monday
                HolidaysCalculator.getHolidayDependingOnEasterDateCalendar(
                        50, calendar.get(Calendar.YEAR), calendar, yearGiven);
                break;
            // Himmelfahrt and Christi Himmelfahrt share offset 39, a Thursday, since 39 is five
            // weeks and four days after Sunday.
            case 21: // Himmelfahrt
            case 22: // Ascension Day
                HolidaysCalculator.getHolidayDependingOnEasterDateCalendar(
                        39, calendar.get(Calendar.YEAR), calendar, yearGiven);
                break;
            // 60 days is eight weeks and four days, another Thursday.
            case 23: // Corpus Christi
                HolidaysCalculator.getHolidayDependingOnEasterDateCalendar(
                        60, calendar.get(Calendar.YEAR), calendar, yearGiven);
                break;
            case 24: // Weiberfastnacht
                HolidaysCalculator.getHolidayDependingOnEasterDateCalendar(
                        -52, calendar.get(Calendar.YEAR), calendar, yearGiven);
                break;
            case 25: // Karneval Samstag
                HolidaysCalculator.getHolidayDependingOnEasterDateCalendar(
                        -50, calendar.get(Calendar.YEAR), calendar, yearGiven);
                break;
            case 26: // Karneval Sonntag
                HolidaysCalculator.getHolidayDependingOnEasterDateCalendar(
                        -49, calendar.get(Calendar.YEAR), calendar, yearGiven);
                break;
            case 27: // Rosenmontag
                HolidaysCalculator.getHolidayDependingOnEasterDateCalendar(
                        -48, calendar.get(Calendar.YEAR), calendar, yearGiven);
                break;
            // Both names share offset -47, the day before Aschermittwoch at -46.
            case 28: // Karnevalsdienstag
            case 29: // Fastnacht
                HolidaysCalculator.getHolidayDependingOnEasterDateCalendar(
                        -47, calendar.get(Calendar.YEAR), calendar, yearGiven);
                break;
            case 30: // Palm Sunday
                HolidaysCalculator.getHolidayDependingOnEasterDateCalendar(
                        -7, calendar.get(Calendar.YEAR), calendar, yearGiven);
                break;
            case 31: // Maundy Thursday
                HolidaysCalculator.getHolidayDependingOnEasterDateCalendar(
                        -3, calendar.get(Calendar.YEAR), calendar, yearGiven);
                break;
            case 32: // Karfreitag
                HolidaysCalculator.getHolidayDependingOnEasterDateCalendar(
                        -2, calendar.get(Calendar.YEAR), calendar, yearGiven);
                break;
            // Muttertag and Buß- und Bettag are computed by their own methods from the year, with
            // no code or offset.
            case 33: // Muttertag
                HolidaysCalculator.getMothersDayCalendar(calendar.get(Calendar.YEAR), calendar, yearGiven);
                break;
            // Both spellings, with and without the hyphen, reach the same method.
            case 34: // Buß - und Bettag
            case 35: // Buß und Bettag
                HolidaysCalculator.getDayofPrayerAndRepentanceCalendar(calendar.get(Calendar.YEAR), calendar, yearGiven);
                break;
            case 36: // 1st Christmas holiday
                HolidaysCalculator.getHolidayWithFirmDateCalendar(
                        1012, calendar.get(Calendar.YEAR), calendar, yearGiven);
                break;
            case 37: // 2nd Christmas holiday
                HolidaysCalculator.getHolidayWithFirmDateCalendar(
                        1013, calendar.get(Calendar.YEAR), calendar, yearGiven);
                break;
        }

        // All three fields are assigned rather than implied, unlike the month-day parser, which
        // only implies year and month.
        result.start.assign(Components.Year, calendar.get(Calendar.YEAR));
        result.start.assign(Components.Month, calendar.get(Calendar.MONTH) + 1);
        result.start.assign(Components.DayOfMonth, calendar.get(Calendar.DATE));
        return result;
    }
}
