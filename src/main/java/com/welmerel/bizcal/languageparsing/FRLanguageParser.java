/*
 * Parses French event phrases held in the inherited mInput and writes what it finds as extras on
 * the Intent passed in: a duration, a recurrence rule and reminder offsets. parseRepetitionTerm
 * tries the recurrence patterns in a fixed order and hands the first match to a private helper.
 * That helper builds an EventRecurrence, stores its string form under "rrule" and splits the
 * matched phrase into "repetition_complete", "repetition_first" and sometimes "repetition_second".
 * parseDurationTerm reads "beginTime" (or mTimeInMillisBefore) and may write "endTime", while
 * parseReminderExpression returns minutes and records the matched text span in mMarkerList. The
 * remaining overrides hand fixed French word lists, patterns and expressions to LanguageParser, or
 * return their input unchanged.
 */
package com.welmerel.bizcal.languageparsing;

import android.content.Intent;
import android.graphics.Point;

import com.android.calendarcommon2.EventRecurrence;
import com.zaltebex.chrono.parser.fr.FrenchConstants;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FRLanguageParser extends LanguageParser {

    /**
     * Lowercase trigger words handed to LanguageParser through the identifier getters.
     * getComponentsExpression spells the same words out again as one regex, so a word added here
     * is not picked up by that expression unless it is added there too.
     */
    private static final String[] FR_LOCATION_IDENTIFIER = {"lieu", "adresse"};
    private static final String[] FR_DESCRIPTION_IDENTIFIER = {"description"};
    private static final String[] FR_TITLE_IDENTIFIER = {"titre"};
    private static final String[] FR_REMINDER_IDENTIFIER = {"rappel", "me rappeler", "m'a rappelé"};
    private static final String[] FR_SUBTASKS_IDENTIFIER = {"tâche", "tâches"};

    /**
     * Number words from one to twenty-three in order, returned by getNumbersAsText; the same words
     * are repeated inline in most patterns below.
     */
    private static final String[] FR_NUMBERS_AS_TEXT = new String[]{"une", "deux", "trois", "quatre",
            "cinq", "six", "sept", "huit", "neuf", "dix", "onze", "douze", "treize", "quatorze",
            "quinze", "seize", "dix-sept", "dix-huit", "dix-neuf", "vingt", "vingt-et-un",
            "vingt-deux", "vingt-trois"};

    private static final String[] FR_KEYWORDS = new String[]{"\\blieu\\b"};

    /**
     * Bare alternation without anchors or word boundaries: with find() it also hits inside longer
     * words (the "a" in "salle"), with matches() only a whole input equal to one of these short
     * words.
     */
    private static final Pattern FR_FILTER_OUT_SINGLE_WORDS_PATTERN = Pattern.compile("à|a|la|de|du|en|et|par|sur|au", Pattern.CASE_INSENSITIVE);

    /**
     * Group 1 covers "toute la journée" together with an optional leading "événement".
     */
    private static final Pattern FR_ALL_DAY_PATTERN =
            Pattern.compile("\\b((?:événement\\s)?toute\\sla\\sjournée)\\b", Pattern.CASE_INSENSITIVE);

    /**
     * Group 1 is the whole duration phrase, 2 the lead word, 3 the amount (number word, digits,
     * un/une with optional quelques, or demi), 4 the unit, 5 an optional "et", 6 an extra minute
     * amount and 7 its minute unit. For "pendant 2 heures et 30 minutes" groups 3, 4, 6 and 7 are
     * "2", "heures", "30" and "minutes".
     */
    protected static final Pattern FR_DURATION_PATTERN =
            Pattern.compile("\\b((pendant\\s|durée\\s)(?:de\\s)?((?:un|une|deux|trois|quatre|cinq|six|sept|huit|neuf|dix|onze|douze|treize|quatorze|quinze|seize|dix-sept|dix-huit|dix-neuf|vingt|vingt-et-un|vingt-deux|vingt-trois)|[0-9]+|une?(?:\\s*quelques)?|(?:une\\s)?demi(?:\\s*|-)?)\\s*(min(?:ute)?s?|h(?:eures?)?|jours?|semaines?)\\s*(et\\s)?((?:un|une|deux|trois|quatre|cinq|six|sept|huit|neuf|dix|onze|douze|treize|quatorze|quinze|seize|dix-sept|dix-huit|dix-neuf|vingt|vingt-et-un|vingt-deux|vingt-trois)|[0-9]+)?\\s?(min(?:ute)?s?)?)\\b",
            Pattern.CASE_INSENSITIVE);

    /**
     * Wrapped in .* on both sides because parseReminderExpression calls matches(); group 1 keeps
     * only the on-time phrase, such as "à l'heure" or "au début de l'événement", so its position
     * can be marked.
     */
    protected static final Pattern FR_REMINDER_ON_TIME_PATTERN =
            Pattern.compile(".*\\b((?:juste\\s)?(?:à\\sl'heure|au\\sdébut)(?:\\sde\\sl'événement)?)\\b.*",
                            Pattern.CASE_INSENSITIVE);

    /**
     * Group 1 is the amount and group 2 the unit. Unlike the duration pattern, the unit must be
     * spelled "heure(s)", not a bare "h". The leading .* is greedy, so if the text holds several
     * amount-unit pairs the last one is captured.
     */
    protected static final Pattern FR_REMINDER_PATTERN =
            Pattern.compile(".*\\b((?:un|une|deux|trois|quatre|cinq|six|sept|huit|neuf|dix|onze|douze|treize|quatorze|quinze|seize|dix-sept|dix-huit|dix-neuf|vingt|vingt-et-un|vingt-deux|vingt-trois)|[0-9]+|une?|(?:une\\s)?demi(?:\\s*|-)?)\\s*(min(?:ute)?s?|heures?|jours?|semaines?)\\b.*",
                            Pattern.CASE_INSENSITIVE);

    /**
     * Ends with $, so it only matches text whose last words are "partir du" or "début".
     */
    protected static final Pattern FR_REPETITION_START_PATTERN =
            Pattern.compile(".*(partir\\sdu|début)$", Pattern.CASE_INSENSITIVE);

    /**
     * Two shapes share group 2: a weekday form ("tous les lundis", "chaque 2e mardi",
     * "hebdomadaire le jeudi") and a week form ("hebdomadaire", "chaque semaine", "toutes les 3
     * semaines"). Group 1 consumes the character before the phrase and the lookahead only checks
     * the character after it, so the phrase itself is read from group 2, not group 0.
     */
    protected static final Pattern FR_RECURRENCE_WEEKLY_PATTERN =
            Pattern.compile("(\\W|^)((?:(?:répétition|répétant|répété|récurrente?)\\s)?(?:(?:hebdomadaire\\s)?(?:à\\s)?(?:tous\\sles|chaque)\\s|hebdomadaire\\sle\\s)(([0-9]{1,2})(?:e|ème|\\.)?\\s|" + FrenchConstants.ORDINAL_WORDS_PATTERN + "\\s)?(dimanches?|lundis?|mardis?|mercredis?|jeudis?|vendredis?|samedis?)|" +
                        "(hebdomadaire|(?:dans\\s)?chaque\\s(([0-9]{1,2})(?:e|ème|\\.)?\\s|" + FrenchConstants.ORDINAL_WORDS_PATTERN + "\\s)?semaine|(?:dans\\s)?toutes\\sles\\s(([0-9]{1,2})\\s|(?:un|une|deux|trois|quatre|cinq|six|sept|huit|neuf|dix|onze|douze|treize|quatorze|quinze|seize|dix-sept|dix-huit|dix-neuf|vingt|vingt-et-un|vingt-deux|vingt-trois)\\s)?semaines?)" +
                                    ")(?=\\W|$)",
            Pattern.CASE_INSENSITIVE);

    /**
     * Matches month intervals ("tous les 2 mois", "chaque mois", "mensuel le") and fixed days of
     * the month ("chaque 15e du mois"); parseMonthlyByDayRepetition reads the interval from groups
     * 3 to 6 and the day from groups 7 and 8.
     */
    protected static final Pattern FR_RECURRENCE_MONTHLY_BY_DAY_PATTERN =
            Pattern.compile("(\\W|^)((?:(?:répétition|répétant|répété|récurrente?)\\s)?" +
                            "(?:(?:(?:à\\s)?tous\\sles\\s(([0-9]{1,2})\\s|(?:un|une|deux|trois|quatre|cinq|six|sept|huit|neuf|dix|onze|douze|treize|quatorze|quinze|seize|dix-sept|dix-huit|dix-neuf|vingt|vingt-et-un|vingt-deux|vingt-trois)\\s)?mois|" +
                            "(?:dans\\s)?chaque\\s(([0-9]{1,2})(?:e|ème|\\.)?\\s|" + FrenchConstants.ORDINAL_WORDS_PATTERN + "\\s)?mois|" +
                            "mensuel)(?:\\sle)?|(?:(?:à\\s)?tous\\sles\\s|(?:dans\\s)?chaque\\s)(([0-9]{1,2})(?:e|ème|\\.)?\\s|"  + FrenchConstants.ORDINAL_WORDS_PATTERN + "\\s)du\\smois" +
                                    "))(?=\\W|$)",
            Pattern.CASE_INSENSITIVE);

    /**
     * Here the optional "répétition…" prefix sits outside group 2, so the stored term starts at
     * "tous les", "chaque" or "mensuel". The week position may be a digit from 1 to 5, an ordinal
     * or number word, or "dernier(s)"; groups 3 to 5 serve the "du mois" form and 6 to 8 the
     * "mensuel" form.
     */
    protected static final Pattern FR_RECURRENCE_MONTHLY_BY_WEEK_PATTERN =
            Pattern.compile("(\\W|^)(?:(?:répétition|répétant|répété|récurrente?)\\s)?" +
                            "((?:(?:à\\s)?tous\\sles\\s|(?:sur\\s)?chaque\\s)(([1-5])(?:e|ème|\\.)?\\s|" + FrenchConstants.ORDINAL_WORDS_PATTERN + "\\s|(?:un|une|deux|trois|quatre|cinq|six|sept|huit|neuf|dix|onze|douze|treize|quatorze|quinze|seize|dix-sept|dix-huit|dix-neuf|vingt|vingt-et-un|vingt-deux|vingt-trois)\\s|derniers?\\s)" +
                                "(dimanches?|lundis?|mardis?|mercredis?|jeudis?|vendredis?|samedis?)\\sdu\\smois|"+
                            "mensuel\\s(?:le\\s|tous\\sles\\s)(([1-5])\\s|(?:un|une|deux|trois|quatre|cinq|six|sept|huit|neuf|dix|onze|douze|treize|quatorze|quinze|seize|dix-sept|dix-huit|dix-neuf|vingt|vingt-et-un|vingt-deux|vingt-trois)\\s|derniers?\\s)" +
                                "(dimanches?|lundis?|mardis?|mercredis?|jeudis?|vendredis?|samedis?)" +
                                    ")(?=\\W|$)",
            Pattern.CASE_INSENSITIVE);

    protected static final Pattern FR_RECURRENCE_MONTHLY_LAST_DAY_PATTERN =
            Pattern.compile("(\\W|^)(?:(?:répétition|répétant|répété|récurrente?)\\s)?((?:le\\s)?dernier\\sjour\\sdu\\smois)(?=\\W|$)",
            Pattern.CASE_INSENSITIVE);

    /**
     * Group 3 is the optional count with its trailing space and group 4 its digits; without a
     * count, "tous les jours" means every day.
     */
    protected static final Pattern FR_RECURRENCE_DAILY_PATTERN =
            Pattern.compile("(\\W|^)(?:(?:répétition|répétant|répété|récurrente?)\\s)?((?:sur\\s)?tous\\sles\\s(([0-9]{1,2})\\s|(?:un|une|deux|trois|quatre|cinq|six|sept|huit|neuf|dix|onze|douze|treize|quatorze|quinze|seize|dix-sept|dix-huit|dix-neuf|vingt|vingt-et-un|vingt-deux|vingt-trois)\\s)?jours)(?=\\W|$)",
            Pattern.CASE_INSENSITIVE);

    /**
     * Accepts "tous les N ans" or the single word "annuel", which carries no count.
     */
    protected static final Pattern FR_RECURRENCE_YEARLY_PATTERN =
            Pattern.compile("(\\W|^)(?:(?:répétition|répétant|répété|récurrente?)\\s)?((?:sur\\s)?tous\\sles\\s(([0-9]{1,2})\\s|(?:un|une|deux|trois|quatre|cinq|six|sept|huit|neuf|dix|onze|douze|treize|quatorze|quinze|seize|dix-sept|dix-huit|dix-neuf|vingt|vingt-et-un|vingt-deux|vingt-trois)\\s)?ans|annuel)(?=\\W|$)",
            Pattern.CASE_INSENSITIVE);

    public FRLanguageParser() { }

    public FRLanguageParser(ArrayList<String> markerList, boolean parseSubtasks, boolean parseLocation,
                            boolean parseReminder, int defaultTimeHour, int defaultTimeMin,
                            int weekDayBefore, long timeInMillisBefore, boolean use24HourFormat) {

        super(markerList, parseSubtasks, parseLocation, parseReminder, defaultTimeHour, defaultTimeMin,
              weekDayBefore, timeInMillisBefore, use24HourFormat);
    }

    /**
     * Adds the first duration phrase found in mInput to the start time and stores the result as
     * "endTime". The start is the "beginTime" extra, or mTimeInMillisBefore when that is absent.
     * Returns the trimmed phrase, or null when none is found; a phrase whose amount reads as 0 is
     * still returned but sets no "endTime".
     */
    @Override
    protected String parseDurationTerm(android.content.Intent forwardIntent) {
        // -1 is the absence marker, so a stored beginTime of exactly -1 is treated as missing.
        long timeInMillis = forwardIntent.getLongExtra("beginTime", -1);
        if (timeInMillis == -1) {
            timeInMillis = mTimeInMillisBefore;
        }

        Matcher durationMatcher = FR_DURATION_PATTERN.matcher(mInput);

        String identifierString = null;
        if (durationMatcher.find()) {
            identifierString = durationMatcher.group(1);
            if (identifierString != null) {
                identifierString = identifierString.trim();
            }
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(timeInMillis);
            String amountString = durationMatcher.group(3);
            if (amountString != null) {
                amountString = amountString.toLowerCase();
                double amount = 0;
                // Word amounts are tried first through valueForNumber, which the code treats as
                // returning -1 for an unknown word. Then come un/une, any text containing
                // "quelques" (read as 3), any text containing "demi" (0.5), and finally plain
                // digits.
                if (FrenchConstants.valueForNumber(amountString) != -1) {
                    amount = FrenchConstants.valueForNumber(amountString);
                } else if ("un".equals(amountString) || "une".equals(amountString)) {
                    amount = 1;
                } else if (amountString.matches(".*quelques.*")) {
                    amount = 3;
                } else if (amountString.matches(".*demi.*")) {
                    amount = 0.5;
                } else {
                    try {
                        // An unparseable amount leaves 0, so no end time is set but the phrase is
                        // still returned.
                        amount = Integer.parseInt(amountString);
                    } catch (NumberFormatException e) {
                        // do nothing
                    }
                }
                final String durationUnitString = durationMatcher.group(4);
                if (durationUnitString != null) {
                    String durationUnit = durationUnitString.toLowerCase();
                    // Any unit starting with "h" is hours, converted to minutes before rounding:
                    // 0.5 hours gives 30 minutes, 2 hours gives 120.
                    if (durationUnit.matches("h.*")) {
                        calendar.add(Calendar.MINUTE, (int) Math.round(amount * 60));

                        // Digits or a number word are read here. The minutes are ignored unless
                        // group 7 names a minute unit. Minute amounts after a non-hour unit are
                        // never added.
                        final String durationMinString = durationMatcher.group(6);
                        if (durationMinString != null) {
                            int minAmount = 0;
                            try {
                                minAmount = Integer.parseInt(durationMinString);
                            } catch (NumberFormatException e) {
                                // Clamped at 0 so an unknown minute word adds nothing instead of
                                // subtracting one minute.
                                minAmount = Math.max(FrenchConstants.valueForNumber(durationMinString), 0);
                            }
                            String durationUnitMinString = durationMatcher.group(7);
                            if (durationUnitMinString != null && durationUnitMinString.toLowerCase().matches("min.*")) {
                                calendar.add(Calendar.MINUTE, Math.round(minAmount));
                            }
                        }

                        // Set even when the amount was 0; "duration_days" is the flag used for the
                        // day and week units below.
                        forwardIntent.putExtra("duration_time", true);

                    } else if (durationUnit.matches("min.*")) {

                        calendar.add(Calendar.MINUTE, (int) Math.round(amount));
                        forwardIntent.putExtra("duration_time", true);

                    } else if (durationUnit.matches("jour.*")) {

                        // Day counts are rounded first, so an amount of 0.5 becomes one whole day.
                        calendar.add(Calendar.DAY_OF_YEAR, (int) Math.round(amount));
                        forwardIntent.putExtra("duration_days", true);

                    } else if (durationUnit.matches("semaine.*")) {

                        forwardIntent.putExtra("duration_days", true);

                        // The week count is rounded before multiplying by 7, so 0.5 weeks gives 7
                        // days, not 3 or 4.
                        calendar.add(Calendar.DAY_OF_YEAR, (int) Math.round(amount) * 7);

                    }
                }

                // An unchanged calendar means no usable amount, and nothing is written. beginTime
                // is added only when missing, so the fallback start that endTime was computed from
                // is stored alongside it.
                if (calendar.getTimeInMillis() != timeInMillis) {
                    forwardIntent.putExtra("endTime", calendar.getTimeInMillis());
                    if (!forwardIntent.hasExtra("beginTime")) {
                        forwardIntent.putExtra("beginTime", timeInMillis);
                    }
                }
            }
        }
        return identifierString;
    }

    /**
     * Stops at the first pattern that matches, and the order matters: "chaque 2e mardi du mois"
     * also contains the weekly match "chaque 2e mardi", so checking monthly-by-week first keeps it
     * from becoming every second week. A helper that returns null, as for an out-of-range week
     * number, ends the search without trying later patterns. defaultDay is passed on as the
     * fallback day of the month.
     */
    @Override
    protected String parseRepetitionTerm(android.content.Intent forwardIntent, int defaultDay) {
        Matcher matcherMonthlyWeek = FR_RECURRENCE_MONTHLY_BY_WEEK_PATTERN.matcher(mInput);
        if (matcherMonthlyWeek.find()) {
            return parseMonthlyByWeekRepetition(matcherMonthlyWeek, forwardIntent);
        }

        Matcher matcherMonthlyDay = FR_RECURRENCE_MONTHLY_BY_DAY_PATTERN.matcher(mInput);
        if (matcherMonthlyDay.find()) {
            return parseMonthlyByDayRepetition(matcherMonthlyDay, forwardIntent, defaultDay);
        }

        Matcher matcherMonthlyLast = FR_RECURRENCE_MONTHLY_LAST_DAY_PATTERN.matcher(mInput);
        if (matcherMonthlyLast.find()) {
            return parseMonthlyLastDayRepetition(matcherMonthlyLast, forwardIntent);
        }

        Matcher matcherWeekly = FR_RECURRENCE_WEEKLY_PATTERN.matcher(mInput);
        if (matcherWeekly.find()) {
            return parseWeeklyRepetition(matcherWeekly, forwardIntent);
        }

        Matcher matcherDaily = FR_RECURRENCE_DAILY_PATTERN.matcher(mInput);
        if (matcherDaily.find()) {
            return parseDailyRepetition(matcherDaily, forwardIntent);
        }

        Matcher matcherYearly = FR_RECURRENCE_YEARLY_PATTERN.matcher(mInput);
        if (matcherYearly.find()) {
            return parseYearlyRepetition(matcherYearly, forwardIntent);
        }

        return null;
    }

    @Override
    protected Pattern getRepetitionStartPattern() {
        return FR_REPETITION_START_PATTERN;
    }

    @Override
    public Pattern getRepetitionWeeklyPattern() {
        return FR_RECURRENCE_WEEKLY_PATTERN;
    }

    @Override
    public Pattern getRepetitionMonthlyByDayPattern() {
        return FR_RECURRENCE_MONTHLY_BY_DAY_PATTERN;
    }

    @Override
    public Pattern getRepetitionMonthlyByWeekPattern() {
        return FR_RECURRENCE_MONTHLY_BY_WEEK_PATTERN;
    }

    /**
     * Builds a monthly rule on one weekday at a fixed week position; "chaque 2e mardi du mois"
     * gives week 2 and Tuesday, the second Tuesday of each month. The week comes from the first
     * non-null of group 4 (digits), group 3 (ordinal word, then number word, then "dernier"),
     * group 7 (digits) and group 6 (number word or "dernier").
     */
    private String parseMonthlyByWeekRepetition(Matcher matcher,
                                                android.content.Intent forwardIntent) {
        String rawOrdinal = matcher.group(3);
        String rawOrdinalWord = matcher.group(6);

        // -42 marks "last" (dernier) until it is mapped to -1 below
        int weekNum;
        if (matcher.group(4) != null) {
            weekNum = Integer.parseInt(matcher.group(4));
        } else if (rawOrdinal != null) {
            weekNum = FrenchConstants.valueForOrdinalWord(rawOrdinal.trim().toLowerCase());
            if (weekNum == -1) {
                weekNum = FrenchConstants.valueForNumber(rawOrdinal.trim().toLowerCase());
            }
            if (weekNum == -1 && rawOrdinal.startsWith("dernier")) {
                weekNum = -42;
            }
        } else if (matcher.group(7) != null) {
            weekNum = Integer.parseInt(matcher.group(7));
        } else if (rawOrdinalWord != null) {
            weekNum = FrenchConstants.valueForNumber(rawOrdinalWord.trim().toLowerCase());
            if (weekNum == -1 && rawOrdinalWord.startsWith("dernier")) {
                weekNum = -42;
            }
        } else {
            weekNum = -1;
        }

        // Only positions 1 to 5 and "last" pass; a number word that resolves to 6 or more, or an
        // ordinal that resolved to nothing (-1), returns null before any extra is written.
        if (weekNum != -42 && (weekNum < 1 || weekNum > 5)) {
            return null;
        }

        // A bydayNum of -1 counts from the end of the month, so -1 with Monday is the last Monday.
        if (weekNum == -42) {
            weekNum = -1;
        }

        String rawWeekDay = matcher.group(5);
        if (rawWeekDay == null) {
            rawWeekDay = matcher.group(8);
        }
        if (rawWeekDay != null) {
            // The weekday is treated as a java.util.Calendar day constant: calendarDay2Day
            // converts it for the rule, while "monthly_weekday" stores it unconverted.
            int weekDay = FrenchConstants.valueForDayOfWeek(rawWeekDay);
            EventRecurrence eventRecurrence = new EventRecurrence();
            eventRecurrence.freq = EventRecurrence.MONTHLY;
            eventRecurrence.interval = 1;

            eventRecurrence.byday = new int[1];
            eventRecurrence.bydayNum = new int[1];
            eventRecurrence.bydayCount = 1;
            eventRecurrence.byday[0] = EventRecurrence.calendarDay2Day(weekDay);
            eventRecurrence.bydayNum[0] = weekNum;

            String repetition = matcher.group(2);
            if (repetition != null) {
                forwardIntent.putExtra("rrule", eventRecurrence.toString());
                forwardIntent.putExtra("monthly_week_num", weekNum);
                forwardIntent.putExtra("monthly_weekday", weekDay);
                forwardIntent.putExtra("repetition_complete", repetition);
                // remove weekday sequence from repetition term to get first part
                forwardIntent.putExtra("repetition_first", repetition.replaceFirst("\\b(?i)(dimanches?|lundis?|mardis?|" +
                                "mercredis?|jeudis?|vendredis?|samedis?)(\\sdu\\smois)?\\b",
                        "").trim());

                // indexOf finds the first occurrence of the weekday text in the term. For "chaque
                // 2e mardi du mois", repetition_first is "chaque 2e" and repetition_second is " du
                // mois", with the leading space kept.
                int pos = repetition.indexOf(rawWeekDay) + rawWeekDay.length();
                // text after the weekday becomes the second part
                if (repetition.length() > pos) {
                    forwardIntent.putExtra("repetition_second",
                            repetition.substring(pos));
                }
            }
        }

        // Read back from the intent: when no weekday was found nothing was written here, and
        // whatever repetition_first the intent already held is returned.
        return forwardIntent.getStringExtra("repetition_first");
    }

    private String parseMonthlyLastDayRepetition(Matcher matcherMonthlyLast,
                                                 android.content.Intent forwardIntent) {
        // A BYMONTHDAY of -1 is the last day of each month in recurrence-rule terms; the whole
        // matched phrase becomes repetition_first and no second part is set.
        EventRecurrence eventRecurrence = new EventRecurrence();
        eventRecurrence.freq = EventRecurrence.MONTHLY;
        eventRecurrence.interval = 1;
        eventRecurrence.bymonthdayCount = 1;
        eventRecurrence.bymonthday = new int[1];
        eventRecurrence.bymonthday[0] = -1;

        String repetition = matcherMonthlyLast.group(2);
        forwardIntent.putExtra("rrule", eventRecurrence.toString());
        forwardIntent.putExtra("repetition_complete", repetition);

        // put identified repetition into intent
        forwardIntent.putExtra("repetition_first", repetition);
        forwardIntent.putExtra("monthly_last", true);
        return repetition;
    }

    private String parseDailyRepetition(Matcher matcherDaily,
                                        android.content.Intent forwardIntent) {
        // The count comes from the group 4 digits or a group 3 number word; "tous les 3 jours"
        // gives interval 3, while "tous les jours" or an unrecognised word falls back to 1.
        String rawOrdinalWord = matcherDaily.group(3);
        int interval;
        if (matcherDaily.group(4) != null) {
            interval = Integer.parseInt(matcherDaily.group(4));
        } else if (rawOrdinalWord != null) {
            interval = FrenchConstants.valueForNumber(rawOrdinalWord.trim().toLowerCase());
        } else {
            interval = -1;
        }
        if (interval < 1) {
            interval = 1;
        }
        EventRecurrence eventRecurrence = new EventRecurrence();
        eventRecurrence.freq = EventRecurrence.DAILY;
        eventRecurrence.interval = interval;

        String repetition = matcherDaily.group(2);
        forwardIntent.putExtra("rrule", eventRecurrence.toString());
        forwardIntent.putExtra("repetition_complete", repetition);

        // put identified repetition into intent
        forwardIntent.putExtra("repetition_first", repetition);

        return forwardIntent.getStringExtra("repetition_first");
    }

    private String parseYearlyRepetition(Matcher matcherYearly,
                                        android.content.Intent forwardIntent) {
        // Word intervals go through valueForNumber here. "annuel", or any value below 1,
        // gives interval 1.
        String rawOrdinalWord = matcherYearly.group(3);
        int interval;
        if (matcherYearly.group(4) != null) {
            interval = Integer.parseInt(matcherYearly.group(4));
        } else if (rawOrdinalWord != null) {
            interval = FrenchConstants.valueForNumber(rawOrdinalWord.trim().toLowerCase());
        } else {
            interval = -1;
        }
        if (interval < 1) {
            interval = 1;
        }
        EventRecurrence eventRecurrence = new EventRecurrence();
        eventRecurrence.freq = EventRecurrence.YEARLY;
        eventRecurrence.interval = interval;

        // As with daily terms, the whole phrase, e.g. "tous les 2 ans" with interval 2, becomes
        // repetition_first.
        String repetition = matcherYearly.group(2);
        forwardIntent.putExtra("rrule", eventRecurrence.toString());
        forwardIntent.putExtra("repetition_complete", repetition);

        // put identified repetition into intent
        forwardIntent.putExtra("repetition_first", repetition);

        return forwardIntent.getStringExtra("repetition_first");
    }

    /**
     * Interval comes from the group 4 digits or a group 3 ordinal word on the weekday form; on the
     * week form (group 6) groups 8, 7, 10 and 9 are tried in that order. "toutes les 3 semaines"
     * reads 3 from group 10.
     */
    private String parseWeeklyRepetition(Matcher matcherWeekly,
                                         android.content.Intent forwardIntent) {
        String rawOrdinal = matcherWeekly.group(3);
        String rawOrdinalWordTmp = matcherWeekly.group(7);

        int interval;
        if (matcherWeekly.group(4) != null) {
            interval = Integer.parseInt(matcherWeekly.group(4));
        } else if (rawOrdinal != null) {
            interval = FrenchConstants.valueForOrdinalWord(rawOrdinal.trim().toLowerCase());
        } else if (matcherWeekly.group(6) != null) {
            if (matcherWeekly.group(8) != null) {
                interval = Integer.parseInt(matcherWeekly.group(8));
            } else if (rawOrdinalWordTmp != null) {
                interval = FrenchConstants.valueForOrdinalWord(rawOrdinalWordTmp.trim().toLowerCase());
            } else if (matcherWeekly.group(10) != null) {
                interval = Integer.parseInt(matcherWeekly.group(10));
            } else if (matcherWeekly.group(9) != null) {
                interval = FrenchConstants.valueForNumber(matcherWeekly.group(9));
            } else {
                interval = -1;
            }
        } else {
            interval = -1;
        }

        if (interval < 1) {
            interval = 1;
        }

        int weekDay;

        // The week form names no weekday, so the rule repeats on mWeekDayBefore, taken as a
        // Calendar day constant; "hebdomadaire" alone thus gives every week on that day.
        if (matcherWeekly.group(6) != null) {
            weekDay = EventRecurrence.calendarDay2Day(mWeekDayBefore);
        } else {
            String rawWeekDay = matcherWeekly.group(5);
            if (rawWeekDay != null) {
                weekDay = EventRecurrence.calendarDay2Day(FrenchConstants.valueForDayOfWeek(rawWeekDay));
            } else {
                weekDay = 0;
            }
        }

        EventRecurrence r = new EventRecurrence();
        r.freq = EventRecurrence.WEEKLY;
        r.interval = interval;

        r.bydayCount = 1;
        r.byday = new int[1];
        // bydayNum stays 0 from array creation, so the rule has no week position and applies to
        // every such weekday.
        r.bydayNum = new int[1];
        r.byday[0] = weekDay;

        String repetition = matcherWeekly.group(2);
        forwardIntent.putExtra("rrule", r.toString());
        forwardIntent.putExtra("repetition_complete", repetition);
        // Only the weekday, with an optional "le", is removed: "hebdomadaire le jeudi" gives
        // "hebdomadaire" and "tous les lundis" gives "tous les". No second part is set for weekly
        // terms.
        if (repetition != null) {
            // remove weekday sequence from repetition term to get first part
            repetition = repetition.replaceFirst("\\b(?i)" +
                            "(le\\s)?(dimanches?|lundis?|mardis?|mercredis?|jeudis?|vendredis?|samedis?)\\b",
                    "");
            forwardIntent.putExtra("repetition_first", repetition.trim());
        }

        return forwardIntent.getStringExtra("repetition_first");
    }

    /**
     * Runs only the monthly-by-day pattern on mInput, returning null without touching the intent
     * when it does not match.
     */
    @Override
    protected String parseMonthlyByDayRepetition(android.content.Intent forwardIntent, final int monthDayBefore) {
        String repetitionTerm = null;

        Matcher matcherMonthlyDay = FR_RECURRENCE_MONTHLY_BY_DAY_PATTERN.matcher(mInput);
        if (matcherMonthlyDay.find()) {
            repetitionTerm = parseMonthlyByDayRepetition(matcherMonthlyDay, forwardIntent, monthDayBefore);
        }

        return repetitionTerm;
    }

    /**
     * Groups 3 to 6 give an interval ("tous les 2 mois" gives 2) and groups 7 and 8 a day of the
     * month ("chaque 15e du mois" gives 15); the else-if chain reads at most one of them. The
     * value held in weekday is a day of the month.
     */
    private String parseMonthlyByDayRepetition(Matcher matcherMonthlyDay,
                                               android.content.Intent forwardIntent, final int monthDayBefore) {
        String rawOrdinalWord = matcherMonthlyDay.group(3);
        String rawOrdinal = matcherMonthlyDay.group(5);
        String rawWeekday = matcherMonthlyDay.group(7);
        int interval = -1;
        int weekday = -1;

        if (matcherMonthlyDay.group(4) != null) {
            interval = Integer.parseInt(matcherMonthlyDay.group(4));
        } else if (rawOrdinalWord != null) {
            interval = FrenchConstants.valueForNumber(rawOrdinalWord.trim().toLowerCase());
        } else if (matcherMonthlyDay.group(6) != null) {
            interval = Integer.parseInt(matcherMonthlyDay.group(6));
        } else if (rawOrdinal != null) {
            interval = FrenchConstants.valueForOrdinalWord(rawOrdinal.trim().toLowerCase());
        } else if (matcherMonthlyDay.group(8) != null) {
            weekday = Integer.parseInt(matcherMonthlyDay.group(8));
        } else if (rawWeekday != null) {
            weekday = FrenchConstants.valueForOrdinalWord(rawWeekday.trim().toLowerCase());
        }

        if (interval < 1) {
            interval = 1;
        }

        int monthDay = monthDayBefore;

        // Day choice: an explicit day from 1 to 31; otherwise the day of the "beginTime" extra;
        // otherwise monthDayBefore. For "tous les 2 mois" with a start on the 9th, the rule is
        // every two months on day 9.
        if (weekday >= 1 && weekday <= 31) {
            monthDay = weekday;
        } else {
            long beginTimeMillis = forwardIntent.getLongExtra("beginTime", -1);
            if (beginTimeMillis != -1) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(beginTimeMillis);
                monthDay = calendar.get(Calendar.DAY_OF_MONTH);
            }
        }

        EventRecurrence eventRecurrence = new EventRecurrence();
        eventRecurrence.freq = EventRecurrence.MONTHLY;
        eventRecurrence.interval = interval;
        eventRecurrence.bymonthdayCount = 1;
        eventRecurrence.bymonthday = new int[1];
        eventRecurrence.bymonthday[0] = monthDay;

        String repetition = matcherMonthlyDay.group(2);
        forwardIntent.putExtra("rrule", eventRecurrence.toString());
        forwardIntent.putExtra("monthly_by_day", true);
        forwardIntent.putExtra("repetition_complete", repetition);

        if (repetition != null) {
            // Drops a trailing " le" or " les", so "mensuel le" becomes "mensuel".
            forwardIntent.putExtra("repetition_first", repetition.replaceFirst("\\b(?i)(\\sles?$)\\b", "").trim());

            // put extra with second part of the repetition
            if (rawWeekday != null) {
                // Group 7 is set for every "du mois" form, digits included. Then repetition_first
                // is emptied and the text after the ordinal becomes the second part: "chaque 15e
                // du mois" gives "" and "du mois", and the method returns the empty string.
                int pos = repetition.indexOf(rawWeekday) + rawWeekday.length();
                forwardIntent.putExtra("repetition_first", "");
                forwardIntent.putExtra("repetition_second", repetition.substring(pos).trim());
            }
        }

        return forwardIntent.getStringExtra("repetition_first");
    }

    /**
     * Returns the reminder offset in minutes found in text. That is -1 for blank text, 0 for an
     * on-time phrase, the converted amount for an amount-unit phrase, and 0 when nothing matches
     * or the amount cannot be read. The matched words are recorded in mMarkerList as a start/end
     * span in mInput, searched from just after the first occurrence of reminderIdentifier.
     */
    @Override
    protected int parseReminderExpression(String text, String reminderIdentifier) {
        if (text.trim().length() == 0) {
            return -1;
        }

        Matcher matcher;

        matcher = FR_REMINDER_ON_TIME_PATTERN.matcher(text);
        if (matcher.matches()) {
            // The identifier is located in lowercased mInput, but the phrase is searched in mInput
            // as written, starting right after the identifier so text before it is skipped.
            int textStartAt = mInput.toLowerCase().indexOf(reminderIdentifier);
            textStartAt += reminderIdentifier.length();

            String onTimeString = matcher.group(1);

            if (onTimeString != null) {
                int pos = mInput.indexOf(onTimeString, textStartAt);
                mMarkerList.add(new Point(pos, pos + onTimeString.length()));
            }

            return 0;
        }

        matcher = FR_REMINDER_PATTERN.matcher(text);
        if (matcher.matches()) {
            String rawAmountString = matcher.group(1);

            if (rawAmountString != null) {
                String amountString = rawAmountString.toLowerCase();

                double amount = 0;

                // Same amount reading as parseDurationTerm, except that "quelques" is not handled
                // and unreadable digits return 0 at once, without a marker.
                if (FrenchConstants.valueForNumber(amountString) != -1) {
                    amount = FrenchConstants.valueForNumber(amountString);
                } else if ("un".equals(amountString) || "une".equals(amountString)) {
                    amount = 1;
                } else if (amountString.matches(".*demi.*")) {
                    amount = 0.5;
                } else {
                    try {
                        amount = Integer.parseInt(amountString);
                    } catch (NumberFormatException e) {
                        return 0;
                    }
                }

                String unitString = matcher.group(2);

                if (unitString != null) {
                    unitString = unitString.toLowerCase();

                    // convert the amount to minutes
                    if (unitString.matches("(min(?:ute)?s?|heures?|jours?|semaines?).*")) {

                        if (unitString.matches("jour.*")) {
                            amount = Math.round(amount) * 60L * 24L;
                        } else if (unitString.matches("semaine.*")) {
                            amount = Math.round(amount) * 60L * 24L * 7L;
                        } else if (unitString.matches("heure.*")) {
                            amount = amount * 60.0;
                        } else if (unitString.matches("min.*")) {
                            amount = Math.round(amount);
                        }
                    }

                    int textStartAt = mInput.toLowerCase().indexOf(reminderIdentifier);
                    textStartAt += reminderIdentifier.length();

                    // put information about reminder into marker list
                    int pos = mInput.indexOf(rawAmountString, textStartAt);
                    // The span assumes exactly one character between amount and unit: "15 minutes"
                    // found at position p covers p to p+10.
                    mMarkerList.add(new Point(pos, pos + rawAmountString.length() + unitString.length() + 1));
                }

                return (int) Math.round(amount);
            }
        }

        // default value
        return 0;
    }

    /**
     * Alternation of every identifier word; multiword ones use \s, and "tâche(s)" is only included
     * when subtasks are allowed.
     */
    @Override
    public String getComponentsExpression() {
        if (mSubtasksAllowed) {
            return "\\b(?i)(lieu|adresse|rappel|me\\srappeler|m'a\\srappelé|description|titre|tâches?)\\b";
        }
        return "\\b(?i)(lieu|adresse|rappel|me\\srappeler|m'a\\srappelé|description|titre)\\b";
    }

    @Override
    protected String[] getLocationIdentifier() {
        return FR_LOCATION_IDENTIFIER;
    }

    @Override
    public String[] getReminderIdentifier() {
        return FR_REMINDER_IDENTIFIER;
    }

    @Override
    public String[] getDescriptionIdentifier() {
        return FR_DESCRIPTION_IDENTIFIER;
    }

    @Override
    protected String[] getTitleIdentifier() {
        return FR_TITLE_IDENTIFIER;
    }

    @Override
    protected String[] getSubtasksIdentifier() {
        return FR_SUBTASKS_IDENTIFIER;
    }

    @Override
    protected String[] getNumbersAsText() {
        return FR_NUMBERS_AS_TEXT;
    }

    @Override
    protected String[] getKeywords() {
        return FR_KEYWORDS;
    }

    @Override
    protected Pattern getFilterOutSingleWordsPattern() {
        return FR_FILTER_OUT_SINGLE_WORDS_PATTERN;
    }

    @Override
    protected Pattern getAllDayPattern() {
        return FR_ALL_DAY_PATTERN;
    }

    /**
     * Always 0: no French title is scored as unlikely.
     */
    @Override
    protected int countUnlikelyExpressions(String title) {
        return 0;
    }

    /**
     * Returns the title unchanged; no leading command is removed for French.
     */
    @Override
    protected String cutLeadingCommand(String foundTitle) {
        return foundTitle;
    }

    /**
     * Matches "dans" or "dans la" as a location lead; the lookbehind rejects a preceding letter,
     * digit, underscore or hyphen, so the word must start fresh.
     */
    @Override
    public String getLocationExpression() {
        return "(?<![\\w-])(?i)(dans(\\sla)?)\\b";
    }

    @Override
    protected String getSubtasksSplitExpression() {
        // Subtask lists are split on the standalone word "et".
        return "\\b(?i)(et)\\b";
    }

    @Override
    protected String removeIntroductoryExpression(String text) {
        return text;
    }

    @Override
    protected String tryToOptimizeMatch(String alternativeTitle) {
        return alternativeTitle;
    }

}
