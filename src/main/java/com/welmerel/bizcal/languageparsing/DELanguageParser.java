/*
 * Recognises German wording in a free-text event request and turns it into calendar-event data, as
 * the German specialisation of LanguageParser. The static patterns and word lists reach the base
 * class through the overridden getters, while duration, recurrence and reminder phrases are parsed
 * here. Parsing reads the shared input text mInput and the base values mTimeInMillisBefore and
 * mWeekDayBefore. Results are written as extras into the passed Intent, such as beginTime,
 * endTime, rrule and the repetition_* phrases, and reminder parsing also records character spans
 * in mMarkerList. Recurrence detection tries its patterns in a fixed order and acts only on the
 * first kind that matches.
 */
package com.welmerel.bizcal.languageparsing;

import android.content.Intent;
import android.graphics.Point;

import com.android.calendarcommon2.EventRecurrence;
import com.zaltebex.chrono.parser.de.GermanConstants;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DELanguageParser extends LanguageParser {

    /**
     * Identifier lists returned by the get...Identifier methods; every entry is lower case, and
     * the location list holds both "ort" and the longer "am ort".
     */
    private static final String[] DE_LOCATION_IDENTIFIER = {"ort", "am ort", "adresse"};
    private static final String[] DE_DESCRIPTION_IDENTIFIER = {"beschreibung"};
    private static final String[] DE_TITLE_IDENTIFIER = {"titel"};
    private static final String[] DE_REMINDER_IDENTIFIER = {"erinnerung", "erinnere mich", "erinnern"};
    private static final String[] DE_SUBTASKS_IDENTIFIER = {"aufgabe", "aufgaben"};
    /**
     * Number words from one to thirty in order, so an entry's index plus one is its value, e.g.
     * index 11 is "zwölf".
     */
    private static final String[] DE_NUMBERS_AS_TEXT = {"eins", "zwei", "drei", "vier", "fünf", "sechs", "sieben", "acht",
            "neun", "zehn", "elf", "zwölf", "dreizehn", "vierzehn", "fünfzehn", "sechzehn", "siebzehn", "achtzehn", "neunzehn",
            "zwanzig", "einundzwanzig", "zweiundzwanzig", "dreiundzwanzig", "vierundzwanzig", "fünfundzwanzig", "sechsundzwanzig",
            "siebenundzwanzig", "achtundzwanzig", "neunundzwanzig", "dreißig"};
    /**
     * Month names, weekdays, day parts and relative-day words; the last three entries are
     * regular-expression fragments, not plain text: a one- or two-digit number with a dot, a
     * dotted date like "5.03", and "ort" as a whole word.
     */
    private static final String[] DE_KEYWORDS = {"januar", "februar", "märz", "april", "mai", "juni", "juli", "august",
            "september", "oktober", "november", "dezember", "montag", "dienstag", "mittwoch", "donnerstag", "freitag",
            "samstag", "sonntag", "vormittags", "nachmittags", "abends", "heute", "morgen", "jetzt", "ganztägig",
            "\\d{1,2}\\.", "\\d{1,2}\\.0\\d{1}", "\\bort\\b"};
    /**
     * Case-insensitive alternation of German articles, short prepositions and "und"; it carries no
     * word boundaries or anchors of its own.
     */
    private static final Pattern DE_FILTER_OUT_SINGLE_WORDS_PATTERN = Pattern.compile("der|die|das|ein|eine|einer|einem|eines|ab|ca|für|um|von|bis|und", Pattern.CASE_INSENSITIVE);
    /**
     * Anchored at the start, group 1 captures a leading request such as "erstelle termin",
     * "erstelle einen termin", "termin erstellen" or "trage einen termin ein"; cutLeadingCommand
     * removes it.
     */
    private static final Pattern DE_LEADING_COMMAND_PATTERN = Pattern.compile("^(erstelle\\s(?:einen\\s)?termin|(?:einen\\s)?termin\\serstellen|trage\\s(einen\\s)?termin\\sein|(?:einen\\s)?termin\\seintragen\\s)", Pattern.CASE_INSENSITIVE);
    /**
     * Matches whole-day wording such as "ganztägig", "ganztägiger termin" or "den ganzen tag
     * über".
     */
    private static final Pattern DE_ALL_DAY_PATTERN = Pattern.compile("\\b((?:termin\\s)?ganztägig(?:er\\stermin)?|den\\sganzen\\stag(\\süber)?)\\b", Pattern.CASE_INSENSITIVE);
    /**
     * Group 2 is the marker "für"/"dauert", group 3 the amount (number word, digits, "ein paar",
     * "eine halbe" or an "-einhalb" word), group 4 the unit, group 6 an optional second number
     * with its minute unit in group 7, and group 8 a trailing "lang". parseDurationTerm reads
     * these group numbers, so adding a capturing group here shifts them.
     */
    protected static final Pattern DE_DURATION_PATTERN = Pattern.compile("\\b((für\\s|dauert?\\s)?((?:eins|zwei|drei|vier|fünf|fuenf|sechs|sieben|acht|neun|zehn|elf|zwölf|zwoelf|dreizehn|vierzehn|fünfzehn|sechszehn|siebenzehn|achtzehn|neunzehn|zwanzig|einundzwanzig|zweiundzwanzig|dreiundzwanzig)|[0-9]+|eine?(?:\\s*paar)?|eine\\shalbe|einen|(?:anderthalb|eineinhalb|zweieinhalb|dreieinhalb|viereinhalb|fünfeinhalb|sechseinhalb|siebeneinhalb|achteinhalb|neuneinhalb|zehneinhalb|elfeinhalb|zwölfeinhalb))\\s*(min(?:ute)?n?|stunden?|tage?|wochen?)\\s*(und\\s)?((?:eins|zwei|drei|vier|fünf|fuenf|sechs|sieben|acht|neun|zehn|elf|zwölf|zwoelf|dreizehn|vierzehn|fünfzehn|sechszehn|siebenzehn|achtzehn|neunzehn|zwanzig|einundzwanzig|zweiundzwanzig|dreiundzwanzig)|[0-9]+)?\\s*(min(?:ute)?n?)?(\\s*lang)?)\\b", Pattern.CASE_INSENSITIVE);
    /**
     * Wrapped in ".*" on both sides for use with matches(); group 1 is the "beginn" or "start des
     * termins" wording that means a reminder at the event's start.
     */
    protected static final Pattern DE_REMINDER_ON_TIME_PATTERN = Pattern.compile(".*\\b((zu)?\\sbeginn|start\\sdes\\stermins)\\b.*", Pattern.CASE_INSENSITIVE);
    /**
     * Also wrapped in ".*" for matches(); group 1 is the amount and group 2 the unit (minutes,
     * hours, days or weeks) that parseReminderExpression converts to minutes.
     */
    protected static final Pattern DE_REMINDER_PATTERN = Pattern.compile(".*\\b((?:eins|zwei|drei|vier|fünf|fuenf|sechs|sieben|acht|neun|zehn|elf|zwölf|zwoelf|dreizehn|vierzehn|fünfzehn|sechszehn|siebenzehn|achtzehn|neunzehn|zwanzig|einundzwanzig|zweiundzwanzig|dreiundzwanzig)|[0-9]+|eine\\s*halbe|eine?n?|(?:anderthalb|eineinhalb|zweieinhalb|dreieinhalb|viereinhalb|fünfeinhalb|sechseinhalb|siebeneinhalb|achteinhalb|neuneinhalb|zehneinhalb|elfeinhalb|zwölfeinhalb))\\s*(min(?:ute)?n?|stunden?|tag(?:e)?|wochen?)\\b.*", Pattern.CASE_INSENSITIVE);
    /**
     * True for text that ends in a start word such as "beginnend", "anfang" or "ab dem"; the "$"
     * anchors it to the end.
     */
    protected static final Pattern DE_REPETITION_START_PATTERN = Pattern.compile(".*(beginn|beginnend|start|anfang|ab|ab\\sdem)$", Pattern.CASE_INSENSITIVE);
    /**
     * Each recurrence pattern opens with the boundary group 1, so the recurrence phrase itself is
     * group 2, and ends with a lookahead that consumes no trailing character. Here group 14
     * (digits) or 13 (ordinal) precede the weekday in group 15, groups 11 and 10 hold the number
     * inside "jede 2. woche", and the weekday-less form is group 16 with digits in 18 or an
     * ordinal in 17.
     */
    protected static final Pattern DE_RECURRENCE_WEEKLY_PATTERN = Pattern.compile("(\\W|^)(((wiederholung|wiederholt(?:\\ssich)?)\\s)?((wöchentlich\\s)?(an\\s)?jede[nm]\\s|wöchentlich\\s(am\\s)?|immer\\s|(in\\s)?jeder?\\s(([0-9]{1,2})\\.?\\s|"+GermanConstants.ORDINAL_WORDS_PATTERN+"\\s)?woche\\s(am\\s)?)(([0-9]{1,2})\\.?\\s|"+GermanConstants.ORDINAL_WORDS_PATTERN+"\\s)?(sonntags?|montags?|dienstags?|mittwochs?|donnerstags?|freitags?|samstags?)|(wöchentlich|(?:in\\s)?jeder?\\s(([0-9]{1,2})\\.?\\s|"+GermanConstants.ORDINAL_WORDS_PATTERN+"\\s)?woche))(?=\\W|$)", Pattern.CASE_INSENSITIVE);
    /**
     * Groups 7 and 8 give the month interval before "monat" ("jeden 3. monat"); groups 13 and 14
     * give the day of month before "des monats" ("am 15. des monats").
     */
    protected static final Pattern DE_RECURRENCE_MONTHLY_BY_DAY_PATTERN = Pattern.compile("(\\W|^)(((wiederholung|wiederholt(?:\\ssich)?)\\s)?((an\\s|in\\s)?jede[rnm]\\s(([0-9]{1,2})\\.?\\s|"+GermanConstants.ORDINAL_WORDS_PATTERN+"\\s)?monat(\\sam)?|monatliche?[r|s]?(\\sam|\\san\\sjedem)?|(am\\s|(an\\s)?jede[mnr]\\s)(([0-9]{1,2})\\.?\\s|"+GermanConstants.ORDINAL_WORDS_PATTERN+"\\s)des\\smonats))(?=\\W|$)", Pattern.CASE_INSENSITIVE);
    /**
     * Groups 7, 8 and 9 cover "jeden 2. dienstag des monats" and groups 13, 14 and 15 cover
     * "monatlich am 2. dienstag"; digits are limited to 1..5 and "letzten" stands for the last
     * week.
     */
    protected static final Pattern DE_RECURRENCE_MONTHLY_BY_WEEK_PATTERN = Pattern.compile("(\\W|^)(((wiederholung|wiederholt(?:\\ssich)?)\\s)?((an\\s)?jede[rnm]\\s(([1-5])\\.?\\s|"+GermanConstants.ORDINAL_WORDS_PATTERN+"\\s|letzten?\\s)(sonntag|montag|dienstag|mittwoch|donnerstag|freitag|samstag)\\s(des|im)\\smonats?|monatlich\\s(am|(an\\s)?jede[rnm])\\s(([1-5])\\.?\\s|"+GermanConstants.ORDINAL_WORDS_PATTERN+"\\s|letzten?\\s)(sonntag|montag|dienstag|mittwoch|donnerstag|freitag|samstag)))(?=\\W|$)", Pattern.CASE_INSENSITIVE);
    /**
     * Matches "am letzten tag des monats" or "jeden monatsletzten"; it has no interval or day
     * groups.
     */
    protected static final Pattern DE_RECURRENCE_MONTHLY_LAST_DAY_PATTERN = Pattern.compile("(\\W|^)(((wiederholung|wiederholt(?:\\ssich)?)\\s)?((am|(an\\s)?jede[rnm])\\sletzte[r|n]\\stag\\sdes\\smonats|(am|(an\\s)?jede[n|m])\\smonatsletzten))(?=\\W|$)", Pattern.CASE_INSENSITIVE);
    /**
     * Group 8 is an ordinal word or a number with its dot and group 9 the bare digits, as in
     * "jeden 2. tag"; "täglich" alone means every day.
     */
    protected static final Pattern DE_RECURRENCE_DAILY_PATTERN = Pattern.compile("(\\W|^)(((wiederholung|wiederholt(?:\\ssich)?)\\s)?((täglich\\s)?(an\\s)?jede[rnm]\\s(([0-9]{1,2})\\.?\\s?|"+GermanConstants.ORDINAL_WORDS_PATTERN+"\\s)?tag|tägliche?[r|s]?))(?=\\W|$)", Pattern.CASE_INSENSITIVE);
    /**
     * Same layout as the daily pattern with group 7 as the ordinal part and group 8 the digits, as
     * in "jedes 2. jahr".
     */
    protected static final Pattern DE_RECURRENCE_YEARLY_PATTERN = Pattern.compile("(\\W|^)(((wiederholung|wiederholt(?:\\ssich)?)\\s)?((in\\s|an\\s)?jede[snm]\\s(([0-9]{1,2})\\.?\\s?|"+GermanConstants.ORDINAL_WORDS_PATTERN+"\\s)?jahr|jährliche?[r|s]?))(?=\\W|$)", Pattern.CASE_INSENSITIVE);

    public DELanguageParser() {
        super();
    }

    public DELanguageParser(ArrayList<String> from, boolean subtasksAllowed, boolean mAlwaysSetTitle, boolean mAlwaysSetDuration, int calendarIntegration, int defalutDuration, int defaultReminderUnit, long mInitBeginTime, boolean mAlwaysSetReminder) {
        super(from, subtasksAllowed, mAlwaysSetTitle, mAlwaysSetDuration, calendarIntegration, defalutDuration, defaultReminderUnit, mInitBeginTime, mAlwaysSetReminder);
    }

    /**
     * Parses a duration and stores the calculated endTime in the intent. If the intent has no
     * beginTime yet, the base time used for the calculation is stored as beginTime.
     *
     * @param event Intent object, which will contain the information about the duration.
     * @return the matched duration phrase, or null if none was found.
     */
    @Override
    protected String parseDurationTerm(Intent event) {
        // An already parsed beginTime is the base, so the end is measured from the event's start;
        // without it the parser's base time mTimeInMillisBefore is used.
        long base = event.getLongExtra("beginTime", -1);
        if (base == -1) base = mTimeInMillisBefore;

        String word = null;
        Matcher matcher_duration = DE_DURATION_PATTERN.matcher(mInput);
        boolean found;
        // Skips matches that have neither "für"/"dauert" before nor "lang" after, so a bare "2
        // stunden" is not taken as a duration; found ends false once no marked match remains. In
        // "um 3 uhr für 2 stunden" the accepted match is "für 2 stunden".
        while ((found = matcher_duration.find()) && matcher_duration.group(2)==null && matcher_duration.group(8)==null) {
            // keep searching for a marked duration
        }
        if (found) {
            // Group 1 is the whole duration phrase; it is trimmed because the optional parts can
            // capture surrounding spaces, and it is what the method returns.
            if (matcher_duration.group(1)!=null) {
                word = matcher_duration.group(1).trim();
            }
            Calendar result = Calendar.getInstance();
            result.setTimeInMillis(base);

            // The interval stays 0 when the amount cannot be read; a zero change leaves result
            // equal to base, so no endTime is stored below.
            double interval = 0;
            if (matcher_duration.group(3)!=null) {
                String amount = matcher_duration.group(3).toLowerCase();
                // valueForNumber answers -1 for text it does not know, so number words are tried
                // first and the later cases only see amounts it rejects; "eine" and "einen" then
                // count as one.
                if (GermanConstants.valueForNumber(amount) != -1) {
                    interval = GermanConstants.valueForNumber(amount);
                } else if ("eine".equals(amount) || "einen".equals(amount)) {
                    interval = 1;
                } else if (amount.matches("(?:anderthalb|eineinhalb|zweieinhalb|dreieinhalb|viereinhalb|fünfeinhalb|sechseinhalb|siebeneinhalb|achteinhalb|neuneinhalb|zehneinhalb|elfeinhalb|zwölfeinhalb)")) {
                    interval = GermanConstants.valueForHalfNumber(amount);
                } else if (amount.matches(".*paar.*")) {
                    interval = 3;
                } else if (amount.matches(".*halbe.*")) {
                    interval = 0.5;
                } else {
                    // Plain digits; a failed parse keeps interval at 0.
                    try {
                        interval = Integer.parseInt(amount);
                    } catch (NumberFormatException e) {
                        //do nothing
                    }
                }

                if (matcher_duration.group(4)!=null) {
                    String type = matcher_duration.group(4).toLowerCase();
                    // Hours become minutes before adding, so fractions survive: "eine halbe
                    // stunde" adds round(0.5 * 60) = 30 minutes.
                    if (type.matches("stunde.*")) {
                        result.add(Calendar.MINUTE, (int) Math.round(interval*60));
                        // Only the hour form reads a second number, so "2 stunden und 15 minuten"
                        // adds 120 and then 15 minutes.
                        if (matcher_duration.group(6)!=null) {
                            double interval2 = 0;
                            try {
                                // Digits or a number word are read for the added minutes, e.g. "2
                                // stunden und 15 minuten" gives 135 minutes.
                                interval2 = Integer.parseInt(matcher_duration.group(6));
                            } catch (NumberFormatException e) {
                                // The number-word value is clamped at 0 so an unknown word adds
                                // nothing instead of subtracting a minute.
                                interval2 = Math.max(GermanConstants.valueForNumber(matcher_duration.group(6)), 0);
                            }
                            if (matcher_duration.group(7)!=null) {
                                type = matcher_duration.group(7).toLowerCase();
                                if (type.matches("min.*")) {
                                    result.add(Calendar.MINUTE, (int) Math.round(interval2));
                                }
                            }
                        }
                        // duration_time marks a duration in hours or minutes; the day and week
                        // cases set duration_days instead.
                        event.putExtra("duration_time", true);
                    } else if (type.matches("min.*")) {
                        result.add(Calendar.MINUTE, (int) Math.round(interval));
                        event.putExtra("duration_time", true);
                    } else if (type.matches("tag.*")) {
                        // Day counts are rounded to whole days before adding.
                        result.add(Calendar.DAY_OF_YEAR, (int) Math.round(interval));
                        event.putExtra("duration_days", true);
                    } else if (type.matches("woche.*")) {
                        // Rounding comes before multiplying by 7, e.g. "zwei wochen" adds 14 days.
                        result.add(Calendar.DAY_OF_YEAR, (int) Math.round(interval)*7);
                        event.putExtra("duration_days", true);
                    }
                }
            }

            // Only a real change is stored; beginTime is filled with the base only when no start
            // was parsed, so the stored start and end belong together.
            if (result.getTimeInMillis() != base) {
                event.putExtra("endTime", result.getTimeInMillis());
                if (!event.hasExtra("beginTime")) {
                    event.putExtra("beginTime", base);
                }
            }
        }
        return word;
    }

    @Override
    protected Pattern getRepetitionStartPattern() {
        return DE_REPETITION_START_PATTERN;
    }

    @Override
    public Pattern getRepetitionWeeklyPattern() {
        return DE_RECURRENCE_WEEKLY_PATTERN;
    }

    @Override
    public Pattern getRepetitionMonthlyByDayPattern() {
        return DE_RECURRENCE_MONTHLY_BY_DAY_PATTERN;
    }

    @Override
    public Pattern getRepetitionMonthlyByWeekPattern() {
        return DE_RECURRENCE_MONTHLY_BY_WEEK_PATTERN;
    }

    @Override
    protected String parseRepetitionTerm(Intent event, int tryDate) {
        String message = null;
        // Patterns go from most to least specific and the first hit decides. "jeden 1. montag des
        // monats" also contains "jeden 1. montag", which the weekly pattern would match, so the
        // monthly-by-week check has to come first. The result stays null when nothing matches.
        Matcher matcherMonthlyByWeek = DE_RECURRENCE_MONTHLY_BY_WEEK_PATTERN.matcher(mInput);
        if (matcherMonthlyByWeek.find()) {
            message = parseMonthlyByWeekRepetition(matcherMonthlyByWeek, event);
        } else {
            Matcher matcherMonthlyByDay = DE_RECURRENCE_MONTHLY_BY_DAY_PATTERN.matcher(mInput);
            if (matcherMonthlyByDay.find()) {
                message = parseMonthlyByDayRepetition(matcherMonthlyByDay, event, tryDate);
            } else {
                Matcher matcherMonthlyLastDay = DE_RECURRENCE_MONTHLY_LAST_DAY_PATTERN.matcher(mInput);
                if (matcherMonthlyLastDay.find()) {
                    message = parseMonthlyLastDayRepetition(matcherMonthlyLastDay, event);
                } else {
                    Matcher matcherWeekly = DE_RECURRENCE_WEEKLY_PATTERN.matcher(mInput);
                    if (matcherWeekly.find()) {
                        message = parseWeeklyRepetition(matcherWeekly, event);
                    } else {
                        Matcher matcherDaily = DE_RECURRENCE_DAILY_PATTERN.matcher(mInput);
                        if (matcherDaily.find()) {
                            message = parseDailyRepetition(matcherDaily, event);
                        } else {
                            Matcher matcherYearly = DE_RECURRENCE_YEARLY_PATTERN.matcher(mInput);
                            if (matcherYearly.find()) {
                                message = parseYearlyRepetition(matcherYearly, event);
                            }
                        }
                    }
                }
            }
        }
        return message;
    }

    /**
     * Builds a monthly rule with BYMONTHDAY -1, which in RFC 5545 recurrence rules means the last
     * day of each month; group 2 is stored as both the complete and the first repetition phrase.
     */
    private String parseMonthlyLastDayRepetition(Matcher matcherMonthlyLastDay, Intent event) {
        EventRecurrence recurrence = new EventRecurrence();
        recurrence.freq = EventRecurrence.MONTHLY;
        recurrence.interval = 1;
        recurrence.bymonthdayCount = 1;
        recurrence.bymonthday = new int[1];
        recurrence.bymonthday[0] = -1;
        String phrase = matcherMonthlyLastDay.group(2);

        event.putExtra("rrule", recurrence.toString());
        event.putExtra("repetition_complete", phrase);
        event.putExtra("repetition_first", phrase);
        event.putExtra("monthly_last", true);
        return phrase;
    }

    /**
     * The week number ends as 1..5 for "the n-th weekday" or -1 for the last one in the month; any
     * other value returns null before any extra is written.
     */
    private String parseMonthlyByWeekRepetition(Matcher matcherMonthlyByWeek, Intent event) {
        int weekNum = -1;
        String ordinalRepWord_1 = matcherMonthlyByWeek.group(7);
        String ordinalRepWord_2 = matcherMonthlyByWeek.group(13);
        // Digits are used as they are; an ordinal word is looked up in three ordinal lists in
        // turn, and its zero-based index plus one becomes the week, e.g. index 1 gives week 2.
        if (matcherMonthlyByWeek.group(8)!=null) {
            weekNum = Integer.parseInt(matcherMonthlyByWeek.group(8));
        } else if (ordinalRepWord_1!=null) {
            weekNum = Arrays.asList(GermanConstants.ORDINAL_WORDS_1).indexOf(ordinalRepWord_1.trim().toLowerCase());
            if (weekNum==-1) {
                weekNum = Arrays.asList(GermanConstants.ORDINAL_WORDS_2).indexOf(ordinalRepWord_1.trim().toLowerCase());
                if (weekNum==-1) {
                    weekNum = Arrays.asList(GermanConstants.ORDINAL_WORDS_3).indexOf(ordinalRepWord_1.trim().toLowerCase());
                    // A word in none of the lists but starting with "letzte" gets -42, which the
                    // shared +1 below turns into -41; any other unknown word becomes 0 there and
                    // fails the range check.
                    if (weekNum==-1 && ordinalRepWord_1.startsWith("letzte")) {
                        weekNum = -42;
                    }
                }
            }
            weekNum+=1;
        } else if (matcherMonthlyByWeek.group(14)!=null) {
            // Second alternative of the pattern, "monatlich am 2. dienstag", read the same way as
            // the first.
            weekNum = Integer.parseInt(matcherMonthlyByWeek.group(14));
        } else if (ordinalRepWord_2!=null) {
            weekNum = Arrays.asList(GermanConstants.ORDINAL_WORDS_1).indexOf(ordinalRepWord_2.trim().toLowerCase());
            if (weekNum==-1) {
                weekNum = Arrays.asList(GermanConstants.ORDINAL_WORDS_2).indexOf(ordinalRepWord_2.trim().toLowerCase());
                if (weekNum==-1) {
                    weekNum = Arrays.asList(GermanConstants.ORDINAL_WORDS_3).indexOf(ordinalRepWord_2.trim().toLowerCase());
                    if (weekNum==-1 && ordinalRepWord_2.startsWith("letzte")) {
                        weekNum = -42;
                    }
                }
            }
            weekNum+=1;
        }
        if (weekNum!=-41) { // -41 signifies that the last week of the month shall be used
            if (weekNum < 1 || weekNum > 5) {
                return null;
            }
        } else {
            // BYDAY with -1 means the last occurrence in the month, e.g. -1 with Friday is the
            // last Friday.
            weekNum = -1;
        }

        // The weekday comes from the first alternative's group, else from the second.
        String day = matcherMonthlyByWeek.group(9);
        if (day==null) {
            day = matcherMonthlyByWeek.group(15);
        }
        int weekDay = 0;
        if (day!=null) {
            weekDay = GermanConstants.valueForDayOfWeek(day);
        }

        EventRecurrence recurrence = new EventRecurrence();
        recurrence.freq = EventRecurrence.MONTHLY;
        recurrence.interval = 1;
        recurrence.byday = new int[1];
        recurrence.bydayNum = new int[1];
        recurrence.bydayCount = 1;
        // calendarDay2Day converts a java.util.Calendar day constant into the EventRecurrence day
        // value, so valueForDayOfWeek's result is fed through it.
        recurrence.byday[0] = EventRecurrence.calendarDay2Day(weekDay);
        // bydayNum pairs with byday, e.g. week 2 and Tuesday give the second Tuesday of each
        // month.
        recurrence.bydayNum[0] = weekNum;
        String phrase = matcherMonthlyByWeek.group(2);

        event.putExtra("rrule", recurrence.toString());
        event.putExtra("monthly_week_num", weekNum);
        event.putExtra("monthly_weekday", weekDay);
        event.putExtra("repetition_complete", phrase);
        if (phrase!=null) {
            // repetition_first is the phrase without its weekday and "des monats" tail, e.g.
            // "jeden 2. dienstag des monats" becomes "jeden 2.".
            event.putExtra("repetition_first", phrase.replaceFirst("\\b(?i)(sonntag|montag|dienstag|mittwoch|donnerstag|freitag|samstag)(\\s(des|im)\\smonats?)?(\\sab|\\sab\\sdem)?\\b", "").trim());
            if (day!=null) {
                // repetition_second is the text after the first occurrence of the weekday, here "
                // des monats", and is stored only when something follows it.
                int first = phrase.indexOf(day)+day.length();
                if (phrase.length()>first) {
                    event.putExtra("repetition_second", phrase.substring(first));
                }
            }
        }
        // The return value is repetition_first, not the full phrase, and is null when phrase was
        // null.
        return event.getStringExtra("repetition_first");
    }

    /**
     * Runs only the by-day form, without the other recurrence kinds; null if its pattern does not
     * match.
     */
    @Override
    protected String parseMonthlyByDayRepetition(Intent event, int tryDate) {
        Matcher matcherMonthlyByDay = DE_RECURRENCE_MONTHLY_BY_DAY_PATTERN.matcher(mInput);
        if (matcherMonthlyByDay.find()) {
            return parseMonthlyByDayRepetition(matcherMonthlyByDay, event, tryDate);
        }
        return null;
    }

    /**
     * The interval comes from an amount before "monat" and the day of month from one before "des
     * monats"; the chain below sets at most one of them, the other keeps its default.
     */
    private String parseMonthlyByDayRepetition(Matcher matcherMonthlyByDay, Intent event, int tryDate) {
        int monthNum = -1;
        int day = -1;

        String ordinalRepWord_1 = matcherMonthlyByDay.group(7);
        String ordinalRepWord_2 = matcherMonthlyByDay.group(13);
        // e.g. "jeden 3. monat" sets monthNum to 3.
        if (matcherMonthlyByDay.group(8)!=null) {
            monthNum = Integer.parseInt(matcherMonthlyByDay.group(8));
        } else if (ordinalRepWord_1!=null) {
            monthNum = Arrays.asList(GermanConstants.ORDINAL_WORDS_1).indexOf(ordinalRepWord_1.trim().toLowerCase());
            if (monthNum==-1) {
                monthNum = Arrays.asList(GermanConstants.ORDINAL_WORDS_2).indexOf(ordinalRepWord_1.trim().toLowerCase());
                if (monthNum==-1) {
                    monthNum = Arrays.asList(GermanConstants.ORDINAL_WORDS_3).indexOf(ordinalRepWord_1.trim().toLowerCase());
                }
            }
            monthNum+=1;
        } else if (matcherMonthlyByDay.group(14)!=null) {
            // e.g. "am 15. des monats" sets day to 15.
            day = Integer.parseInt(matcherMonthlyByDay.group(14));
        } else if (ordinalRepWord_2!=null) {
            // Day ordinals are looked up only in the third ordinal list; an unknown word gives -1
            // + 1 = 0, which falls to the default below.
            day = Arrays.asList(GermanConstants.ORDINAL_WORDS_3).indexOf(ordinalRepWord_2.trim().toLowerCase());
            day+=1;
        }

        // A missing or unusable interval means every month.
        if (monthNum<1) {
            monthNum=1;
        }
        // An out-of-range day falls back to tryDate, but a parsed beginTime wins over tryDate:
        // with a beginTime on the 12th, "jeden 3. monat" repeats every third month on the 12th.
        if (day<1 || day>31) {
            day = tryDate;
            long beginTime = event.getLongExtra("beginTime", -1);
            if (beginTime != -1) {
                Calendar temp = Calendar.getInstance();
                temp.setTimeInMillis(beginTime);
                day = temp.get(Calendar.DAY_OF_MONTH);
            }
        }

        EventRecurrence recurrence = new EventRecurrence();
        recurrence.freq = EventRecurrence.MONTHLY;
        recurrence.interval = monthNum;
        recurrence.bymonthdayCount = 1;
        recurrence.bymonthday = new int[1];
        recurrence.bymonthday[0] = day;

        String phrase = matcherMonthlyByDay.group(2);
        event.putExtra("rrule", recurrence.toString());
        event.putExtra("monthly_by_day", true);
        event.putExtra("repetition_complete", phrase);
        if (phrase!=null) {
            // Strips one "am", trailing "jeden"-type word or "ab"/"ab dem" from the phrase.
            event.putExtra("repetition_first", phrase.replaceFirst("\\b(?i)(\\sam|(\\san)?\\sjede[mnr]$|ab|ab\\sdem)\\b", "").trim());
            // When the day came from the "des monats" form, the first part is emptied and the text
            // after the ordinal becomes the second: "am 15. des monats" gives "" and "des monats",
            // and the method returns "".
            if (ordinalRepWord_2!=null) {
                int first = phrase.indexOf(ordinalRepWord_2)+ordinalRepWord_2.length();
                event.putExtra("repetition_first", "");
                event.putExtra("repetition_second", phrase.substring(first).trim());
            }
        }
        return event.getStringExtra("repetition_first");
    }

    /**
     * weekNum becomes the interval in weeks, using the same index-plus-one lookup of ordinal words
     * as the monthly parsers.
     */
    private String parseWeeklyRepetition(Matcher matcherWeekly, Intent event) {
        int weekNum = -1;
        String ordinalRepWord_top = matcherWeekly.group(13);
        String ordinalRepWord_mid = matcherWeekly.group(11);
        String ordinalRepWord_bot = matcherWeekly.group(10);
        String ordinalRepWord_end = matcherWeekly.group(17);
        // Precedence: number before the weekday, ordinal word there, number in "jede 2. woche",
        // ordinal word there, then the weekday-less form.
        if (matcherWeekly.group(14)!=null) {
            weekNum = Integer.parseInt(matcherWeekly.group(14));
        } else if (ordinalRepWord_top!=null) {
            weekNum = Arrays.asList(GermanConstants.ORDINAL_WORDS_1).indexOf(ordinalRepWord_top.trim().toLowerCase());
            if (weekNum==-1) {
                weekNum = Arrays.asList(GermanConstants.ORDINAL_WORDS_2).indexOf(ordinalRepWord_top.trim().toLowerCase());
                if (weekNum==-1) {
                    weekNum = Arrays.asList(GermanConstants.ORDINAL_WORDS_3).indexOf(ordinalRepWord_top.trim().toLowerCase());
                }
            }
            weekNum+=1;
        } else if (ordinalRepWord_mid!=null) {
            weekNum = Integer.parseInt(ordinalRepWord_mid);
        } else if (ordinalRepWord_bot!=null) {
            weekNum = Arrays.asList(GermanConstants.ORDINAL_WORDS_1).indexOf(ordinalRepWord_bot.trim().toLowerCase());
            if (weekNum==-1) {
                weekNum = Arrays.asList(GermanConstants.ORDINAL_WORDS_2).indexOf(ordinalRepWord_bot.trim().toLowerCase());
                if (weekNum==-1) {
                    weekNum = Arrays.asList(GermanConstants.ORDINAL_WORDS_3).indexOf(ordinalRepWord_bot.trim().toLowerCase());
                }
            }
            weekNum+=1;
        } else if (matcherWeekly.group(16)!=null) {
            // Only the weekday-less form reads a number or ordinal before "woche", e.g. "jede 2.
            // woche" gives 2.
            if (matcherWeekly.group(18)!=null) {
                weekNum = Integer.parseInt(matcherWeekly.group(18));
            } else if (ordinalRepWord_end!=null) {
                weekNum = Arrays.asList(GermanConstants.ORDINAL_WORDS_1).indexOf(ordinalRepWord_end.trim().toLowerCase());
                if (weekNum==-1) {
                    weekNum = Arrays.asList(GermanConstants.ORDINAL_WORDS_2).indexOf(ordinalRepWord_end.trim().toLowerCase());
                    if (weekNum==-1) {
                        weekNum = Arrays.asList(GermanConstants.ORDINAL_WORDS_3).indexOf(ordinalRepWord_end.trim().toLowerCase());
                    }
                }
                weekNum+=1;
            }
        }
        // A missing or unknown interval means every week.
        if (weekNum<1) {
            weekNum=1;
        }

        int weekDay = 0;
        String repetitionDay = matcherWeekly.group(15);
        // Without a named weekday the rule repeats on mWeekDayBefore, the weekday of the base
        // time.
        if (matcherWeekly.group(16)!=null) {
            weekDay = EventRecurrence.calendarDay2Day(mWeekDayBefore);
        } else {
            if (repetitionDay!=null) {
                weekDay = EventRecurrence.calendarDay2Day(GermanConstants.valueForDayOfWeek(repetitionDay));
            }
        }

        EventRecurrence recurrence = new EventRecurrence();
        recurrence.freq = EventRecurrence.WEEKLY;
        // e.g. "jede 2. woche am montag" gives interval 2 on Monday; bydayNum stays 0, so no
        // week-of-month number is attached.
        recurrence.interval = weekNum;
        recurrence.bydayCount = 1;
        recurrence.byday = new int[1];
        recurrence.bydayNum = new int[1];
        recurrence.byday[0] = weekDay;

        String phrase = matcherWeekly.group(2);
        event.putExtra("rrule", recurrence.toString());
        event.putExtra("repetition_complete", phrase);
        if (phrase!=null) {
            // Removes the weekday and a preceding "am" once, e.g. "jeden montag" becomes "jeden".
            event.putExtra("repetition_first", phrase.replaceFirst("\\b(?i)(am\\s)?(sonntags?|montags?|dienstags?|mittwochs?|donnerstags?|freitags?|samstags?)\\b", "").trim());
        }
        return event.getStringExtra("repetition_first");
    }

    private String parseDailyRepetition(Matcher matcherDaily, Intent event) {
        int interval = -1;
        String repetitionOrdinalNum = matcherDaily.group(8);
        // Digits in group 9 win; otherwise an ordinal word is looked up with the index-plus-one
        // rule.
        if (matcherDaily.group(9)!=null) {
            interval = Integer.parseInt(matcherDaily.group(9));
        } else if (repetitionOrdinalNum!=null) {
            interval = Arrays.asList(GermanConstants.ORDINAL_WORDS_1).indexOf(repetitionOrdinalNum.trim().toLowerCase());
            if (interval==-1) {
                interval = Arrays.asList(GermanConstants.ORDINAL_WORDS_2).indexOf(repetitionOrdinalNum.trim().toLowerCase());
                if (interval == -1) {
                    interval = Arrays.asList(GermanConstants.ORDINAL_WORDS_3).indexOf(repetitionOrdinalNum.trim().toLowerCase());
                }
            }
            interval+=1;
        }

        // "täglich" or an unknown word gives interval 1.
        if (interval<1) {
            interval=1;
        }

        EventRecurrence recurrence = new EventRecurrence();
        recurrence.freq = EventRecurrence.DAILY;
        recurrence.interval = interval;

        String phrase = matcherDaily.group(2);
        event.putExtra("rrule", recurrence.toString());
        event.putExtra("repetition_complete", phrase);
        // The whole phrase serves as complete and first part; there is no second part.
        event.putExtra("repetition_first", phrase);

        return event.getStringExtra("repetition_first");
    }

    /**
     * Same steps as the daily parser with a yearly frequency, e.g. "jedes 2. jahr" gives interval
     * 2.
     */
    private String parseYearlyRepetition(Matcher matcherYearly, Intent event) {
        int interval = -1;
        String repetitionOrdinalNum = matcherYearly.group(7);
        if (matcherYearly.group(8)!=null) {
            interval = Integer.parseInt(matcherYearly.group(8));
        } else if (repetitionOrdinalNum!=null) {
            interval = Arrays.asList(GermanConstants.ORDINAL_WORDS_1).indexOf(repetitionOrdinalNum.trim().toLowerCase());
            if (interval==-1) {
                interval = Arrays.asList(GermanConstants.ORDINAL_WORDS_2).indexOf(repetitionOrdinalNum.trim().toLowerCase());
                if (interval == -1) {
                    interval = Arrays.asList(GermanConstants.ORDINAL_WORDS_3).indexOf(repetitionOrdinalNum.trim().toLowerCase());
                }
            }
            interval+=1;
        }

        if (interval<1) {
            interval=1;
        }

        EventRecurrence recurrence = new EventRecurrence();
        recurrence.freq = EventRecurrence.YEARLY;
        recurrence.interval = interval;

        String phrase = matcherYearly.group(2);
        event.putExtra("rrule", recurrence.toString());
        event.putExtra("repetition_complete", phrase);
        event.putExtra("repetition_first", phrase);

        return event.getStringExtra("repetition_first");
    }

    /**
     * Returns minutes before the event: -1 for a blank phrase, 0 for a reminder at the start or
     * anything not understood, otherwise the converted amount. wordphrase is the identifier that
     * introduced the phrase and is used to find the amount in mInput.
     */
    @Override
    protected int parseReminderExpression(String phrase, String wordphrase) {
        if (phrase.trim().length()==0) return -1;
        // Start-of-event wording is checked first, so "zu beginn" never reaches the amount parser.
        Matcher matcher_reminder_on_time = DE_REMINDER_ON_TIME_PATTERN.matcher(phrase);
        if (matcher_reminder_on_time.matches()) {
            if (matcher_reminder_on_time.group(1)!=null) {
                // The search starts just after the first occurrence of wordphrase in the
                // lower-cased input, so earlier copies of the same text are skipped; the mark is a
                // Point of start and end offsets.
                int bstart = mInput.toLowerCase().indexOf(wordphrase) + wordphrase.length();
                int bend = mInput.indexOf(matcher_reminder_on_time.group(1), bstart);
                mMarkerList.add(new Point(bend, bend + matcher_reminder_on_time.group(1).length()));
            }
            return 0;
        }
        Matcher matcher_reminder = DE_REMINDER_PATTERN.matcher(phrase);
        if (matcher_reminder.matches()) {
            double reminderBefore = 0;
            if (matcher_reminder.group(1)!=null) {
                String amount = matcher_reminder.group(1).toLowerCase();
                // Same number-word precedence as for durations, with "ein" also counted as one.
                if (GermanConstants.valueForNumber(amount) != -1) {
                    reminderBefore = GermanConstants.valueForNumber(amount);
                } else if (amount.matches("(ein|eine|einen)")) {
                    reminderBefore = 1;
                } else if (amount.matches("(?:anderthalb|eineinhalb|zweieinhalb|dreieinhalb|viereinhalb|fünfeinhalb|sechseinhalb|siebeneinhalb|achteinhalb|neuneinhalb|zehneinhalb|elfeinhalb|zwölfeinhalb)")) {
                    reminderBefore = GermanConstants.valueForHalfNumber(amount);
                } else if (amount.matches(".*halbe.*")) {
                    reminderBefore = 0.5;
                } else {
                    try {
                        reminderBefore = Integer.parseInt(amount);
                    } catch (NumberFormatException e) {
                        // An unreadable amount gives 0.
                        return 0;
                    }
                }
                if (matcher_reminder.group(2)!=null) {
                    String unit = matcher_reminder.group(2).toLowerCase();
                    // Conversion to minutes: days and weeks round the amount first ("2 tage" is 2
                    // * 60 * 24 = 2880), hours multiply without rounding ("eine halbe stunde" is
                    // 30), minutes are rounded.
                    if (unit.matches("(tag|woche|stunde|min).*")) {
                        if (unit.matches("tag.*")) {
                            reminderBefore = Math.round(reminderBefore) * 60L * 24L;
                        } else if (unit.matches("woche.*")) {
                            reminderBefore = Math.round(reminderBefore) * 60L * 24L * 7L;
                        } else if (unit.matches("stunde.*")) {
                            reminderBefore *= 60;
                        } else if (unit.matches("min.*")) {
                            reminderBefore = Math.round(reminderBefore);
                        }
                    }

                    int bstart = mInput.toLowerCase().indexOf(wordphrase) + wordphrase.length();
                    int bend = mInput.indexOf(matcher_reminder.group(1), bstart);
                    // The marked span is the amount, one separator character and the unit, e.g.
                    // "15 minuten" spans 2 + 1 + 7 = 10 characters.
                    mMarkerList.add(new Point(bend, bend + matcher_reminder.group(1).length() + matcher_reminder.group(2).length() + 1));
                    return (int) Math.round(reminderBefore);
                }
            }
        }
        // Reached when neither pattern matches the phrase.
        return 0;
    }

    @Override
    protected int countUnlikelyExpressions(String phrase) {
        int counter = 0;
        // Counts every occurrence of three shapes, each pattern compiled per call: two numbers
        // with "uhr" ("9 10 uhr", "9 uhr 10 uhr"), a number and "uhr" before a month ("9 uhr
        // märz"), and a dotted number pair before a month ("9.10 märz").
        Matcher uhrMatcher = Pattern.compile("\\b\\d{1,2}\\s(uhr\\s)?\\d{1,2}\\suhr\\b", Pattern.CASE_INSENSITIVE).matcher(phrase);
        while (uhrMatcher.find()) {
            counter++;
        }
        Matcher monthMatcher = Pattern.compile("\\b\\d{1,2}\\suhr\\s(Jänner|Januar|Feber|Februar|M(?:ä|ae)rz|April|Mai\\.?|Juni|Juli|August|September|Oktober|November|Dezember)\\b", Pattern.CASE_INSENSITIVE).matcher(phrase);
        while (monthMatcher.find()) {
            counter++;
        }
        Matcher monthMatcher2 = Pattern.compile("\\b\\d{1,2}\\.\\d{1,2}\\s(Jänner|Januar|Feber|Februar|M(?:ä|ae)rz|April|Mai\\.?|Juni|Juli|August|September|Oktober|November|Dezember)\\b", Pattern.CASE_INSENSITIVE).matcher(phrase);
        while (monthMatcher2.find()) {
            counter++;
        }
        return counter;
    }

    @Override
    public String getComponentsExpression() {
        // "aufgabe"/"aufgaben" is part of the expression only when mSubtasksAllowed is set.
        return mSubtasksAllowed ? "\\b(?i)((?:am\\s)?ort|adresse|erinnerung|erinnere\\smich|erinnern|beschreibung|titel|aufgaben?)\\b" : "\\b(?i)((?:am\\s)?ort|adresse|erinnerung|erinnere\\smich|erinnern|beschreibung|titel)\\b";
    }

    @Override
    protected String[] getLocationIdentifier() {
        return DE_LOCATION_IDENTIFIER;
    }

    @Override
    public String[] getReminderIdentifier() {
        return DE_REMINDER_IDENTIFIER;
    }

    @Override
    public String[] getDescriptionIdentifier() {
        return DE_DESCRIPTION_IDENTIFIER;
    }

    @Override
    protected String[] getTitleIdentifier() {
        return DE_TITLE_IDENTIFIER;
    }

    @Override
    protected String[] getSubtasksIdentifier() {
        return DE_SUBTASKS_IDENTIFIER;
    }

    @Override
    protected String[] getNumbersAsText() {
        return DE_NUMBERS_AS_TEXT;
    }

    @Override
    protected String[] getKeywords() {return DE_KEYWORDS;}

    @Override
    protected Pattern getFilterOutSingleWordsPattern() {
        return DE_FILTER_OUT_SINGLE_WORDS_PATTERN;
    }

    @Override
    protected Pattern getAllDayPattern() {
        return DE_ALL_DAY_PATTERN;
    }

    /**
     * Rewrites three spellings: a weekday glued to a day part gets a space, "Orth" becomes "Ort",
     * and times written as "9 Uhr 30 Uhr" or "9.30 Uhr" get a colon.
     */
    @Override
    protected String tryToOptimizeMatch(String phrase) {
        String returnPhrase;
        Pattern DATE_PATTERN_WEEKDAY_QUANTIFIER = Pattern.compile("\\b(montag|dienstag|mittwoch|donnerstag|freitag|samstag|sonntag)(morgens?|vormittags?|nachmittags?|abends?|nachts?)\\b", Pattern.CASE_INSENSITIVE);

        Matcher matcher = DATE_PATTERN_WEEKDAY_QUANTIFIER.matcher(phrase);
        String tempstring = phrase;
        // Each split point is found by searching tempstring for the matched text, since earlier
        // insertions shift offsets away from the matcher's index; "Montagabend" becomes "Montag
        // abend".
        while (matcher.find()) {
            if (matcher.group(1)!=null) {
                int bend = tempstring.indexOf(matcher.group(1)+matcher.group(2)) + matcher.group(1).length();
                String beg = tempstring.substring(0, bend);
                String end = tempstring.substring(bend);
                tempstring = beg+" "+end;
            }
        }
        returnPhrase = tempstring.replaceAll("\\bOrth\\b", "Ort");

        // These matchers scan the original phrase but edit returnPhrase; the earlier edits do not
        // touch digit-and-"Uhr" text, so the found substrings are still present.
        DATE_PATTERN_WEEKDAY_QUANTIFIER = Pattern.compile("\\b((\\d{1,2})\\sUhr\\s(\\d{1,2})\\sUhr)\\b", Pattern.CASE_INSENSITIVE);
        matcher = DATE_PATTERN_WEEKDAY_QUANTIFIER.matcher(phrase);
        while (matcher.find()) {
            int hours = Integer.parseInt(matcher.group(2));
            int minutes = Integer.parseInt(matcher.group(3));
            // Only a valid hour and minute are joined: "9 Uhr 30 Uhr" becomes "9:30 Uhr", while "9
            // Uhr 75 Uhr" stays.
            if (hours <= 23 && minutes <= 59) {
                String replace = matcher.group(2) + ":" + matcher.group(3)+" Uhr";
                returnPhrase = returnPhrase.replace(matcher.group(1), replace);
            }
        }
        DATE_PATTERN_WEEKDAY_QUANTIFIER = Pattern.compile("\\b(\\d{1,2}.\\d{2}\\sUhr)\\b", Pattern.CASE_INSENSITIVE);
        matcher = DATE_PATTERN_WEEKDAY_QUANTIFIER.matcher(phrase);
        while (matcher.find()) {
            if (matcher.group(1)!=null) {
                // The dot becomes a colon, e.g. "9.30 Uhr" gives "9:30 Uhr"; String.replace
                // changes every occurrence of the found text.
                String replace = matcher.group(1).replace(".", ":");
                returnPhrase = returnPhrase.replace(matcher.group(1), replace);
            }
        }
        return returnPhrase;
    }

    @Override
    protected String cutLeadingCommand(String phrase) {
        Matcher DE_matcher = DE_LEADING_COMMAND_PATTERN.matcher(phrase);
        if (DE_matcher.find()) {
            // String.replace removes every occurrence of the matched command text and keeps the
            // following space, e.g. "erstelle termin morgen" becomes " morgen".
            return phrase.replace(DE_matcher.group(1), "");
        }
        return phrase;
    }

    @Override
    public String getLocationExpression() {
        // Matches "in", "in der/den/dem", "im" and "am" when not preceded by a letter, digit,
        // underscore or hyphen.
        return "(?<![\\w-])(?i)(in\\s*(der|den|dem)?|im|am)\\b";
    }

    @Override
    protected String getSubtasksSplitExpression() {
        // Subtasks are split at the whole word "und".
        return "\\b(?i)(und)\\b";
    }

    @Override
    protected String removeIntroductoryExpression(String phrase) {
        // Returns the phrase unchanged; nothing is stripped for German.
        return phrase;
    }
}
