package com.zaltebex.chrono.parser.de;

import java.util.HashMap;
import java.util.Map;

public class GermanConstants {

    /**
     * German ordinals for day-of-month values 1 to 31, index i holding i + 1, in three endings:
     * "erste" (_1), "erster" (_2) and "ersten" (_3).
     */
    public static final String[] ORDINAL_WORDS_1 = {
            "erste", "zweite", "dritte", "vierte", "fünfte", "sechste", "siebte", "achte", "neunte", "zehnte",
            "elfte", "zwölfte", "dreizehnte", "vierzehnte", "fünfzehnte", "sechzehnte", "siebzehnte", "achtzehnte",
            "neunzehnte", "zwanzigste", "einundzwanzigste", "zweiundzwanzigste", "dreiundzwanzigste",
            "vierundzwanzigste", "fünfundzwanzigste", "sechsundzwanzigste", "siebenundzwanzigste",
            "achtundzwanzigste", "neunundzwanzigste", "dreißigste", "einunddreißigste"};
    public static final String[] ORDINAL_WORDS_2 = withEnding("r");
    public static final String[] ORDINAL_WORDS_3 = withEnding("n");

    /** Every ordinal in every ending; non-capturing, so it shifts no group of the patterns using it. */
    public static final String ORDINAL_WORDS_PATTERN = "(?:(?:" + String.join("|", ORDINAL_WORDS_1) + ")[nrs]?)";

    /**
     * One capturing group with no group inside; longer names stand before names they begin with.
     */
    public static final String HOLIDAYS_PATTERN = "(" +
            "neujahr|heilige\\sdrei\\skönige|valentinstag|tag\\sder\\sarbeit|mariä\\shimmelfahrt|" +
            "tag\\sder\\sdeutschen\\seinheit|halloween|reformationstag|allerheiligen|nikolaustag|nikolaus|" +
            "heiligabend|(?:1\\.?|ersten?)\\s?weihnachtsfeiertag|(?:2\\.?|zweiten?)\\s?weihnachtsfeiertag|" +
            "weihnachten|silvester|ostersonntag|ostermontag|ostern|aschermittwoch|pfingstsonntag|" +
            "pfingstmontag|pfingsten|christi\\shimmelfahrt|himmelfahrt|fronleichnam|weiberfastnacht|" +
            "fastnachtsamstag|fastnachtsonntag|fastnachtdienstag|fastnacht|rosenmontag|palmsonntag|" +
            "gründonnerstag|karfreitag|muttertag|buß-?\\sund\\sbettag)";

    private static final Map<String, Integer> NUMBERS = new HashMap<>();
    private static final Map<String, Double> HALF_NUMBERS = new HashMap<>();
    static {
        String[] words = {"null", "eins", "zwei", "drei", "vier", "fünf", "sechs", "sieben", "acht", "neun", "zehn",
                "elf", "zwölf", "dreizehn", "vierzehn", "fünfzehn", "sechszehn", "siebenzehn", "achtzehn", "neunzehn",
                "zwanzig", "einundzwanzig", "zweiundzwanzig", "dreiundzwanzig"};
        for (int i = 0; i < words.length; i++) {
            NUMBERS.put(words[i], i);
        }
        NUMBERS.put("ein", 1);
        NUMBERS.put("fuenf", 5);
        NUMBERS.put("zwoelf", 12);
        NUMBERS.put("sechzehn", 16);
        NUMBERS.put("siebzehn", 17);

        String[] halves = {"eineinhalb", "zweieinhalb", "dreieinhalb", "viereinhalb", "fünfeinhalb", "sechseinhalb",
                "siebeneinhalb", "achteinhalb", "neuneinhalb", "zehneinhalb", "elfeinhalb", "zwölfeinhalb"};
        for (int i = 0; i < halves.length; i++) {
            HALF_NUMBERS.put(halves[i], i + 1.5);
        }
        HALF_NUMBERS.put("anderthalb", 1.5);
    }

    private static String[] withEnding(String ending) {
        String[] words = new String[ORDINAL_WORDS_1.length];
        for (int i = 0; i < words.length; i++) {
            words[i] = ORDINAL_WORDS_1[i] + ending;
        }
        return words;
    }

    /** A number word from "null" to "dreiundzwanzig" as its value; -1 for anything else, digits included. */
    public static int valueForNumber(String text) {
        Integer value = NUMBERS.get(text.trim().toLowerCase());
        return value == null ? -1 : value;
    }

    /** "anderthalb" and "eineinhalb" to "zwölfeinhalb" as 1.5 to 12.5; -1 for anything else. */
    public static double valueForHalfNumber(String text) {
        Double value = HALF_NUMBERS.get(text.trim().toLowerCase());
        return value == null ? -1 : value;
    }

    /** Calendar.SUNDAY (1) to Calendar.SATURDAY (7), also for plural forms such as "montags"; -1 if unknown. */
    public static int valueForDayOfWeek(String text) {
        String day = text.trim().toLowerCase();
        String[] prefixes = {"so", "mo", "di", "mi", "do", "fr", "sa"};
        for (int i = 0; i < prefixes.length; i++) {
            if (day.startsWith(prefixes[i])) {
                return i + 1;
            }
        }
        return -1;
    }

    /**
     * A 0-based month (Calendar.MONTH) for full names, abbreviations with or without a dot and the
     * Austrian "Jänner" and "Feber"; -1 if unknown.
     */
    public static int valueForMonth(String text) {
        String month = text.trim().toLowerCase();
        if (month.equals("mai")) {
            return 4;
        }
        String[] prefixes = {"j\u00e4n|jan", "feb", "m\u00e4r|mar|mae|mrz", "apr", "-", "jun", "jul", "aug", "sep", "okt", "nov", "dez"};
        for (int i = 0; i < prefixes.length; i++) {
            if (month.matches("(?:" + prefixes[i] + ").*")) {
                return i;
            }
        }
        return -1;
    }
}
