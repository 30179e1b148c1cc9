package com.zaltebex.chrono.parser.jp;

import java.util.Arrays;
import java.util.List;

public class JapaneseConstants {

    private static final List<String> NUMBERS = Arrays.asList(
            "一", "二", "三", "四", "五", "六", "七", "八", "九", "十", "十一", "十二");
    private static final String DAYS_OF_WEEK = "日月火水木金土";

    /** A kanji numeral from 一 to 十二 as 1 to 12; -1 for anything else, digits included. */
    public static int valueForNumber(String text) {
        int index = text == null ? -1 : NUMBERS.indexOf(text.trim());
        return index == -1 ? -1 : index + 1;
    }

    /**
     * The weekday named by the first character (日 Sunday ... 土 Saturday, as in "月曜日") as
     * Calendar.SUNDAY (1) to Calendar.SATURDAY (7); -1 if unknown.
     */
    public static int valueForDayOfWeek(String text) {
        int index = text.isEmpty() ? -1 : DAYS_OF_WEEK.indexOf(text.charAt(0));
        return index == -1 ? -1 : index + 1;
    }
}
