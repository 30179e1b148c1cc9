package com.zaltebex.chrono;

import com.zaltebex.chrono.parser.Parser;
import com.zaltebex.chrono.parser.de.DECasualDateParser;
import com.zaltebex.chrono.parser.de.DECasualMonthDayParser;
import com.zaltebex.chrono.parser.de.DEHolidaysParser;
import com.zaltebex.chrono.parser.de.DEMonthNameLittleEndianParser;
import com.zaltebex.chrono.parser.de.DESlashDateFormatParser;
import com.zaltebex.chrono.parser.de.DETimeExpressionParser;
import com.zaltebex.chrono.parser.de.DEWeekNumberFormatParser;
import com.zaltebex.chrono.parser.en.ENCasualMonthDayParser;
import com.zaltebex.chrono.parser.en.ENHolidaysParser;
import com.zaltebex.chrono.parser.en.ENISOFormatParser;
import com.zaltebex.chrono.parser.fr.FRCasualMonthDayParser;
import com.zaltebex.chrono.parser.fr.FRDeadlineFormatParser;
import com.zaltebex.chrono.parser.fr.FRMonthNameLittleEndianParser;
import com.zaltebex.chrono.parser.fr.FRMonthNameParser;
import com.zaltebex.chrono.parser.jp.JPCasualMonthDayParser;
import com.zaltebex.chrono.parser.jp.JPDeadlineFormatParser;
import com.zaltebex.chrono.parser.jp.JPStandartDateEndianParser;
import com.zaltebex.chrono.refiner.MergeDateAndTimeRefiner;
import com.zaltebex.chrono.refiner.OverlapRemovalRefiner;
import com.zaltebex.chrono.refiner.Refiner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Finds the date and time expressions in a text: runs the parsers of the default locale's
 * language (English for any language without its own) against the current time, orders the
 * results by position, then drops overlapping results and joins a date with its time.
 */
public class Chrono {

    private static final List<Refiner> REFINERS = Arrays.<Refiner>asList(
            new OverlapRemovalRefiner(), new MergeDateAndTimeRefiner());

    /**
     * LanguageParser also hands in whether the edited event lies on another day than today, the
     * user's first day of the week and whether a repetition term was found (always true in its
     * tests); the registered parsers resolve each date on their own, so these leave the results
     * unchanged.
     */
    public static List<ParsedResult> Parse(String text, boolean eventNotToday, int weekStart, boolean repetitionFound) {
        ChronoOption option = new ChronoOption(Locale.getDefault());
        Date refDate = new Date();

        List<ParsedResult> results = new ArrayList<>();
        for (Parser parser : parsersFor(option.locale.getLanguage())) {
            results.addAll(parser.execute(text, refDate, option));
        }
        Collections.sort(results, new Comparator<ParsedResult>() {
            @Override
            public int compare(ParsedResult a, ParsedResult b) {
                return Integer.compare(a.index, b.index);
            }
        });
        for (Refiner refiner : REFINERS) {
            results = refiner.refine(results, text, option);
        }
        return results;
    }

    private static List<Parser> parsersFor(String language) {
        switch (language) {
            case "de":
                return Arrays.<Parser>asList(new DECasualDateParser(), new DECasualMonthDayParser(),
                        new DEHolidaysParser(), new DEMonthNameLittleEndianParser(), new DESlashDateFormatParser(),
                        new DETimeExpressionParser(), new DEWeekNumberFormatParser());
            case "fr":
                return Arrays.<Parser>asList(new FRCasualMonthDayParser(), new FRDeadlineFormatParser(),
                        new FRMonthNameLittleEndianParser(), new FRMonthNameParser());
            case "ja":
                return Arrays.<Parser>asList(new JPCasualMonthDayParser(), new JPDeadlineFormatParser(),
                        new JPStandartDateEndianParser());
            default:
                return Arrays.<Parser>asList(new ENCasualMonthDayParser(), new ENHolidaysParser(),
                        new ENISOFormatParser());
        }
    }
}
