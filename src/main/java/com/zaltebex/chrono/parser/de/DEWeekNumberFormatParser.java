/*
 * Recognises German calendar-week mentions such as "KW 12" or "Kalenderwoche 12 2025" and resolves
 * them to a concrete date in that week, in either the reference year or a stated year. The week
 * number may be digits, a number word or an ordinal word. A week keyword must appear before or
 * after the number. Lookbehinds stop matches led by "nächste" or "jede".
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

public class DEWeekNumberFormatParser extends ParserAbstract {

    /**
     * Groups used by extract: 1 the boundary, 3 a keyword before the number, 6 the number (7 holds
     * its digits), 8 a keyword after it, 9 an optional four-digit year.
     */
    protected static String regPattern =
            //start with
            "(\\W|^)" +
                    "(?:(?:beginnt?|start(?:et)?|ab|zwischen)\\s*)?" +
                    "(?:in\\s(der\\s)?)?" +
                    "(?<!nächste(?:n|r)?\\s)" +
                    //kw or kalender woche with Nummer
                    "((kw|kalenderwoche|woche(n?\\s?nummer)?)\\s*)?" +
                    "(?<!jeder?\\s)" +
                    "(([0-9]{1,2})\\.?\\s*|(?:eins|zwei|drei|vier|fünf|fuenf|sechs|sieben|acht|neun|zehn|elf|zwölf|zwoelf|dreizehn|vierzehn|fünfzehn|sechszehn|siebenzehn|achtzehn|neunzehn|zwanzig|einundzwanzig|zweiundzwanzig|dreiundzwanzig)|" + GermanConstants.ORDINAL_WORDS_PATTERN + "\\s)" +
                    "(kw|kalenderwoche|woche)?" +
                    "(\\s*[0-9]{4}(?![^\\s]\\d))?" +
                    "(?=\\W|$)";


    @Override
    protected Pattern pattern() {
        return Pattern.compile(regPattern, Pattern.CASE_INSENSITIVE);
    }

    @Override
    protected ParsedResult extract(String input, Date refDate, Matcher matcher, ChronoOption option) {
        ParsedResult result = new ParsedResult(this, matcher.start() + matcher.group(1).length(), matcher.group());
        result.text = result.text.substring(matcher.group(1).length());

        Calendar cal = Calendar.getInstance(Locale.GERMAN);
        cal.setTime(refDate);
        boolean yearSet = false;
        int y;
        // A stated year counts only from 2011 to 2049; otherwise the reference year is kept and
        // may roll over below.
        if (matcher.group(9) != null && (y=Integer.parseInt(matcher.group(9).trim())) > 2010 && y < 2050) {
            cal.set(Calendar.YEAR, y);
            yearSet = true;
        }
        int i;
        String num = matcher.group(6).trim().toLowerCase();
        if (GermanConstants.valueForNumber(num) != -1) {
            i = GermanConstants.valueForNumber(num);
        } else if ((i = Arrays.asList(GermanConstants.ORDINAL_WORDS_1).indexOf(matcher.group(6).trim().toLowerCase())) != -1) {
            i += 1;
        } else if ((i = Arrays.asList(GermanConstants.ORDINAL_WORDS_2).indexOf(matcher.group(6).trim().toLowerCase())) !=-1) {
            i += 1;
        } else if ((i = Arrays.asList(GermanConstants.ORDINAL_WORDS_3).indexOf(matcher.group(6).trim().toLowerCase())) !=-1) {
            i += 1;
        } else {
            try {
                // Digits may carry a trailing dot, as in "12. KW", which is cut off before
                // parsing.
                i = Integer.valueOf(num.endsWith(".") ? num.substring(0, num.length() - 1): num);
            } catch (NumberFormatException e) {
                return null;
            }
        }
        String kw = matcher.group(3);
        String kw2 = matcher.group(8);
        if ((kw != null || kw2 != null) && i >= 1 && i <= 53) {
            // Without a year, a week more than four weeks before the reference week is taken as
            // next year: in reference week 30, "KW 10" moves to next year while "KW 27" stays.
            if (i < cal.get(Calendar.WEEK_OF_YEAR) - 4 && !yearSet) {
                cal.add(Calendar.YEAR, 1);
            }
            // Only the week field is changed, keeping refDate's weekday; day, month and year are
            // then read back and all assigned as certain.
            cal.set(Calendar.WEEK_OF_YEAR, i);
            result.start.assign(ParsedDateComponent.Components.DayOfMonth, cal.get(Calendar.DAY_OF_MONTH));
            result.start.assign(ParsedDateComponent.Components.Month, cal.get(Calendar.MONTH) + 1);
            result.start.assign(ParsedDateComponent.Components.Year, cal.get(Calendar.YEAR));
            return result;
        }
        // A number with no week keyword, or one outside 1 to 53, yields no result.
        return null;
    }
}
