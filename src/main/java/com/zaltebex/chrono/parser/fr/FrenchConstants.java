package com.zaltebex.chrono.parser.fr;

import java.util.HashMap;
import java.util.Map;

public class FrenchConstants {

    /** Index i holds the ordinal for i + 1, covering day-of-month values 1 to 31. */
    private static final String[] ORDINAL_WORDS = {
            "premier", "deuxième", "troisième", "quatrième", "cinquième", "sixième", "septième", "huitième",
            "neuvième", "dixième", "onzième", "douzième", "treizième", "quatorzième", "quinzième", "seizième",
            "dix-septième", "dix-huitième", "dix-neuvième", "vingtième", "vingt-et-unième", "vingt-deuxième",
            "vingt-troisième", "vingt-quatrième", "vingt-cinquième", "vingt-sixième", "vingt-septième",
            "vingt-huitième", "vingt-neuvième", "trentième", "trente-et-unième"};

    /**
     * Non-capturing, so embedding it does not shift the groups of the enclosing pattern; also
     * takes "première" and "second(e)".
     */
    public static final String ORDINAL_WORDS_PATTERN = "(?:premi[eè]re?|secondes?|" + String.join("|", ORDINAL_WORDS) + ")";

    private static final Map<String, Integer> NUMBERS = new HashMap<>();
    static {
        String[] words = {"un", "deux", "trois", "quatre", "cinq", "six", "sept", "huit", "neuf", "dix", "onze",
                "douze", "treize", "quatorze", "quinze", "seize", "dix-sept", "dix-huit", "dix-neuf", "vingt",
                "vingt-et-un", "vingt-deux", "vingt-trois"};
        for (int i = 0; i < words.length; i++) {
            NUMBERS.put(words[i], i + 1);
        }
        NUMBERS.put("une", 1);
        // the spellings the parsers' patterns use for 17 and 19
        NUMBERS.put("sept dix", 17);
        NUMBERS.put("neuf dix", 19);
    }

    /** A number word from "un" to "vingt-trois" as its value; -1 for anything else, digits included. */
    public static int valueForNumber(String text) {
        Integer value = NUMBERS.get(text.trim().toLowerCase());
        return value == null ? -1 : value;
    }

    /** An ordinal word as 1 to 31 ("premier", "second", "vingt-et-unième"); -1 for anything else. */
    public static int valueForOrdinalWord(String text) {
        String word = text.trim().toLowerCase();
        if (word.matches("premi[eè]re?")) {
            return 1;
        }
        if (word.matches("secondes?")) {
            return 2;
        }
        for (int i = 0; i < ORDINAL_WORDS.length; i++) {
            if (ORDINAL_WORDS[i].equals(word)) {
                return i + 1;
            }
        }
        return -1;
    }

    /** Calendar.SUNDAY (1) to Calendar.SATURDAY (7), plural forms included; -1 if unknown. */
    public static int valueForDayOfWeek(String text) {
        String day = text.trim().toLowerCase();
        String[] prefixes = {"di", "lu", "ma", "me", "je", "ve", "sa"};
        for (int i = 0; i < prefixes.length; i++) {
            if (day.startsWith(prefixes[i])) {
                return i + 1;
            }
        }
        return -1;
    }

    /** A 0-based month (Calendar.MONTH) for full names and abbreviations; -1 if unknown. */
    public static int valueForMonth(String text) {
        String month = text.trim().toLowerCase();
        String[] prefixes = {"jan", "f[ée]v", "mars", "avr", "mai", "juin", "juil", "ao[uû]t", "sep", "oct", "nov", "d[ée]c"};
        for (int i = 0; i < prefixes.length; i++) {
            if (month.matches("(?:" + prefixes[i] + ").*")) {
                return i;
            }
        }
        return -1;
    }
}
