/*
 * Holds the English word tables and regex fragments that date parsers build on: ordinal words, a
 * holiday alternation, and lookup maps from month names and abbreviations, weekday names and
 * number words to integers. Static initializers fill the maps when the class loads, and the three
 * value methods turn matched text into numbers. Months come back zero-based to suit Calendar,
 * weekdays use Calendar's 1 = Sunday numbering, and unknown number words give -1.
 */
package com.zaltebex.chrono.parser.en;

import java.util.HashMap;
import java.util.Map;

public class EnglishConstants {
    /**
     * Index i holds the ordinal for day i + 1, so "twenty first" at index 20 means 21. The
     * compound entries use a single space, while the pattern below also accepts a hyphen.
     */
    public static final String[] ORDINAL_WORDS = new String[] {
            "first",
            "second",
            "third",
            "fourth",
            "fifth",
            "sixth",
            "seventh",
            "eighth",
            "ninth",
            "tenth",
            "eleventh",
            "twelfth",
            "thirteenth",
            "fourteenth",
            "fifteenth",
            "sixteenth",
            "seventeenth",
            "eighteenth",
            "nineteenth",
            "twentieth",
            "twenty first",
            "twenty second",
            "twenty third",
            "twenty fourth",
            "twenty fifth",
            "twenty sixth",
            "twenty seventh",
            "twenty eighth",
            "twenty ninth",
            "thirtieth",
            "thirty first"
    };
    /**
     * The group is non-capturing, so a pattern that embeds this string keeps its own group
     * numbers.
     */
    public static String ORDINAL_WORDS_PATTERN = "(?:" +
            "first|second|third|fourth|fifth|sixth|seventh|eighth|ninth|tenth|" +
            "eleventh|twelfth|thirteenth|fourteenth|fifteenth|sixteenth|seventeenth|eighteenth|nineteenth|" +
            "twentieth|twenty[ -]first|twenty[ -]second|twenty[ -]third|twenty[ -]fourth|twenty[ -]fifth|twenty[ -]sixth|twenty[ -]seventh|twenty[ -]eighth|twenty[ -]ninth|" +
            "thirtieth|thirty[ -]first)";

    /**
     * The longer phrases are listed before their shorter prefixes ("new year's eve" before "new
     * year", "christmas eve" before "christmas"), because alternation takes the first branch that
     * matches. If the order were reversed, the shorter branch would win and the trailing words
     * would be left out of the match. This whole alternation forms one capturing group.
     */
    public static String HOLIDAYS_PATTERN = "(" +
            "new\\syear's\\seve|" +
            "new\\syear(?:'s\\sday)?|" +
            "epiphany|" +
            "martin\\sluther\\sking\\s(?:jr.?\\s)?day|" +
            "valentine's\\sday|" +
            "presidents'\\sday|" +
            "washington's\\sbirthday|" +
            "ash\\swednesday|" +
            "(?:st.?\\s?|saint\\s)patrick's\\sday|" +
            "palm\\ssunday|" +
            "maundy\\sthursday|" +
            "good\\sfriday|" +
            "easter\\ssunday|" +
            "at\\seaster|" +
            "easter\\smonday|" +
            "mother's\\sday|" +
            "ascension\\sday|" +
            "memorial\\sday|" +
            "pentecost|" +
            "whit\\s?sunday|" +
            "whit\\s?monday|" +
            "corpus\\schristi|" +
            "father's\\sday|" +
            "independence\\sday|" +
            "labou?r\\sday|" +
            "may\\sday|" +
            "columbus\\sday|" +
            "native\\samericans'\\sday|" +
            "indigenous\\speople's\\sday|" +
            "halloween|" +
            "all\\ssaint's\\sday|" +
            "veterans\\sday|" +
            "thanksgiving(?:\\sday)?|" +
            "black\\sfriday|" +
            "day\\safter\\sthanksgiving|" +
            "cyber\\smonday|" +
            "st.?\\s?nicholas'\\sday|" +
            "christmas\\seve|" +
            "christmas(?:\\sday)?|" +
            "day\\safter\\schristmas|" +
            "boxing\\sday)";

    /**
     * Keys are lowercase full names plus dotted abbreviations, with values 1 to 12. "may" has no
     * abbreviation, and "sep." and "sept." both map to 9.
     */
    private static Map<String, Integer> MONTHS;
    static {
        MONTHS = new HashMap<String, Integer>();
        // The counter is bumped only between months, so every spelling of one month shares the
        // same value.
        Integer month = 1;
        MONTHS.put("january", month);
        MONTHS.put("jan.", month);
        month++;
        MONTHS.put("february", month);
        MONTHS.put("feb.", month);
        month++;
        MONTHS.put("march", month);
        MONTHS.put("mar.", month);
        month++;
        MONTHS.put("april", month);
        MONTHS.put("apr.", month);
        month++;
        MONTHS.put("may", month);
        month++;
        MONTHS.put("june", month);
        MONTHS.put("jun.", month);
        month++;
        MONTHS.put("july", month);
        MONTHS.put("jul.", month);
        month++;
        MONTHS.put("august", month);
        MONTHS.put("aug.", month);
        month++;
        MONTHS.put("september", month);
        MONTHS.put("sep.", month);
        MONTHS.put("sept.", month);
        month++;
        MONTHS.put("october", month);
        MONTHS.put("oct.", month);
        month++;
        MONTHS.put("november", month);
        MONTHS.put("nov.", month);
        month++;
        MONTHS.put("december", month);
        MONTHS.put("dec.", month);
    }

    private static Map<String, Integer> DAY_OF_WEEK;
    static {
        DAY_OF_WEEK = new HashMap<String, Integer>();
        // Sunday is 1 and Saturday is 7, which matches Calendar.SUNDAY through Calendar.SATURDAY,
        // so results can be passed to Calendar.DAY_OF_WEEK directly.
        Integer day = 1;
        DAY_OF_WEEK.put("sunday", day);
        day++;
        DAY_OF_WEEK.put("monday", day);
        day++;
        DAY_OF_WEEK.put("tuesday", day);
        day++;
        DAY_OF_WEEK.put("wednesday", day);
        day++;
        DAY_OF_WEEK.put("thursday", day);
        day++;
        DAY_OF_WEEK.put("friday", day);
        day++;
        DAY_OF_WEEK.put("saturday", day);
    }

    private static Map<String, Integer> NUMBERS;
    static {
        // Only "one" through "twelve" are present, all lowercase.
        NUMBERS = new HashMap<String, Integer>();
        NUMBERS.put("one", 1);
        NUMBERS.put("two", 2);
        NUMBERS.put("three", 3);
        NUMBERS.put("four", 4);
        NUMBERS.put("five", 5);
        NUMBERS.put("six", 6);
        NUMBERS.put("seven", 7);
        NUMBERS.put("eight", 8);
        NUMBERS.put("nine", 9);
        NUMBERS.put("ten", 10);
        NUMBERS.put("eleven", 11);
        NUMBERS.put("twelve", 12);

    }
    
    /**
     * The text is lowercased before lookup. A name the map lacks makes get return null, and
     * unboxing that null to int throws NullPointerException.
     */
    public static int valueForDayOfWeek(String text) {
        return DAY_OF_WEEK.get(text.toLowerCase());
    }

    /**
     * Subtracts 1 to give Calendar's zero-based month, so "March" gives 3 - 1 = 2, which is
     * Calendar.MARCH. An unknown name throws NullPointerException on unboxing.
     */
    public static int valueForMonth(String text) {
        return MONTHS.get(text.toLowerCase()) - 1;
    }

    /**
     * Unlike the other lookups, this one does not lowercase its input, so "Two" gives -1. The -1
     * tells callers the word is not in the table.
     */
    public static int valueForNumber(String text) {
        return NUMBERS.get(text) == null ? -1 : NUMBERS.get(text);
    }

}
