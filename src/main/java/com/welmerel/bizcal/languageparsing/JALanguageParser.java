/*
 * Parses Japanese event text for a calendar parser built on LanguageParser, using regex patterns
 * for all-day, duration, reminder and recurrence phrases. Duration phrases become begin and end
 * times on the event Intent. Recurrence phrases become an RRULE string built with EventRecurrence,
 * plus "repetition_complete", "repetition_first" and sometimes "repetition_second" extras
 * describing the matched text. Reminder phrases become a minute offset, and their span in mInput
 * is recorded in mMarkerList. Matching reads the superclass state mInput, mTimeInMillisBefore,
 * mWeekDayBefore and mSubtasksAllowed. Recurrence kinds are tried in a fixed order: monthly, then
 * weekly, then daily and yearly.
 */
package com.welmerel.bizcal.languageparsing;

import android.content.Intent;
import android.graphics.Point;
import android.provider.CalendarContract;

import com.android.calendarcommon2.EventRecurrence;
import com.zaltebex.chrono.parser.jp.JapaneseConstants;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Numbers are read the same way throughout: JapaneseConstants.valueForNumber is tried first, and
 * its -1 result means the text was not recognised, so parsing falls back to Integer.valueOf. The
 * regexes allow full-width digits, and Integer parsing accepts any Unicode decimal digit, so "２"
 * also yields 2.
 */
public class JALanguageParser extends LanguageParser {

    /**
     * Leaves all configuration to the superclass defaults.
     */
    public JALanguageParser() {
        super();
    }

    /**
     * Passes every setting through to LanguageParser unchanged; this class adds no state of its
     * own.
     */
    public JALanguageParser(ArrayList<String> supportedDateFormats, boolean isTimeFormat24, boolean isDurationEvent, boolean isAllDayEvent,
                            int durationHour, int durationMinute, int minutesInterval, long timeInMillisBefore, boolean isTaskCreation) {
        super(supportedDateFormats, isTimeFormat24, isDurationEvent, isAllDayEvent, durationHour, durationMinute, minutesInterval,
                timeInMillisBefore, isTaskCreation);
    }

    /**
     * The same words are hard-coded again in getComponentsExpression, so both places must change
     * together.
     */
    private static final String[] JA_LOCATION_IDENTIFIER = {
            "場所", "所", "アドレス"
    };

    private static final String[] JA_DESCRIPTION_IDENTIFIER = {
            "内容", "メモ",
    };

    private static final String[] JA_TITLE_IDENTIFIER = {
            "タイトル"
    };

    private static final String[] JA_REMINDER_IDENTIFIER = {
            "リマインダー", "通知", "リマインダー設定", "通知作成"
    };

    /**
     * These words take part in component matching only when mSubtasksAllowed is set.
     */
    private static final String[] JA_SUBTASKS_IDENTIFIER = {
            "サブタスク", "タスク"
    };


    /**
     * Number words to convert into digits. None for Japanese.
     */
    private static final String[] JA_NUMBERS_AS_TEXT = {
    };

    /**
     * Keywords. None for Japanese.
     */
    private static final String[] JA_KEYWORDS = {
    };

    /**
     * Matches Japanese particles.
     */
    private static final Pattern JA_FILTER_OUT_SINGLE_WORDS_PATTERN = Pattern
            .compile("に|から|まで|と|の|は|で", Pattern.CASE_INSENSITIVE);
    /**
     * Removes a trailing "は" topic particle
     */
    private static final Pattern JA_INTRODUCTORY_EXPRESSION = Pattern.compile("(は)$", Pattern.CASE_INSENSITIVE);

    /**
     * Catches all day expression
     */
    private static final Pattern JA_ALL_DAY_PATTERN = Pattern.compile(
            "(終日(?:の?(?:予定)?)?|(?:一|1)日中(?:の?(?:予定)?)?|全日(?:の?(?:予定)?)?|丸(?:一|1)日(?:の?(?:予定)?)?)",
            Pattern.CASE_INSENSITIVE);

    /**
     * Catches duration statement to avoid end date marking
     */
    protected static final Pattern JA_DURATION_PATTERN = Pattern.compile(
                    "((持続時間)?(?<!(?:繰り返し|定期))([0-9０-９]+|(?:一|二|三|四|五|六|七|八|九|十|十一|十二)|半)(時間|分|日間|週間)" +
                    "(?:([0-9０-９]+|(?:一|二|三|四|五|六|七|八|九|十|十一|十二))分)?(の)?(?!(?:繰り返し|定期)))",
            Pattern.CASE_INSENSITIVE);

    /**
     * Catches reminder at start time statement
     */
    protected static final Pattern JA_REMINDER_ON_TIME_PATTERN = Pattern.compile(
            "(予定の(?:時間通り|はじまり|最初に?|スタート))", Pattern.CASE_INSENSITIVE);

    /**
     * Catches reminder statements in Japanese language, like "15分" or "2時間前"
     */
    protected static final Pattern JA_REMINDER_PATTERN = Pattern.compile(
            "([0-9０-９]+|(?:一|二|三|四|五|六|七|八|九|十|十一|十二))(分|時間前?|日(?:間前?)?|週間前?)",
            Pattern.CASE_INSENSITIVE);

    /**
     * Catches repetition start statements
     */
    protected static final Pattern JA_REPETITION_START_PATTERN = Pattern.compile(
            ".*(begin|beginning|start|starting)$", Pattern.CASE_INSENSITIVE);

    /**
     * Catches weekly repetition statements, like "毎週", "隔週月曜日" or "2週間ごと"
     */
    protected static final Pattern JA_RECURRENCE_WEEKLY_PATTERN = Pattern
            .compile(
                "((?:繰り返し|定期)?(?:(?:(毎|各|例|隔)週|(?:毎|各|例|繰り返す間隔)([0-9０-９]+|(?:一|二|三|四|" +
                        "五|六|七|八|九|十|十一|十二))週間|週刊の|週一回|([0-9０-９]+|(?:一|二|三|四|五|六|" +
                        "七|八|九|十|十一|十二))週間?ごと|([0-9０-９]+|(?:一|二|三|四|五|六|七|八|九|" +
                        "十|十一|十二))週間?(?:置|お)き(?:に|の)?)((?:日|月)曜日?|(?:火|水|木|金|土)(?:曜日?)?)?" +
                        "(に|の)?|(?:毎|各|例)((?:日|月)曜日?|(?:火|水|木|金|土)(?:曜日?)?)(に|の)?)(?:繰り返し|定期)?)",
            Pattern.CASE_INSENSITIVE);

    /**
     * Catches monthly repetition statements on a day of month, like "毎月15日に" or "隔月"
     */
    protected static final Pattern JA_RECURRENCE_MONTHLY_BY_DAY_PATTERN = Pattern.compile(
            "((?:繰り返し|定期)?(?:(?:(?:毎|各|例|(隔))月|月ごと)([0-9０-９]+|(?:一|二|三|四|五|" +
            "六|七|八|九|十|十一|十二))日に|(?:毎|各|例|(隔))月(?!曜)(に|の)?|月(?:々|例|次|刊)の|" +
            "月一回(?:に|の)?)(?:繰り返し|定期)?)",
            Pattern.CASE_INSENSITIVE);

    /**
     * Catches monthly repetition statements on a weekday of a week in the month,
     * like "毎月第2月曜日" or "毎月最終金曜日"
     */
    protected static final Pattern JA_RECURRENCE_MONTHLY_BY_WEEK_PATTERN = Pattern.compile(
            "((?:繰り返し|定期)?毎月(?:第([0-9０-９]+|(?:一|二|三|四|五|六|七|八|九|十|十一|十二))|(最終|最後))((?:日|月)曜日?|(?:火|水|木|金|土)(?:曜日?)?)(?:に|の)?(?:繰り返し|定期)?)",
            Pattern.CASE_INSENSITIVE);

    /**
     * Catches monthly repetition statements on the last day of the month ("月の最終日")
     */
    protected static final Pattern JA_RECURRENCE_MONTHLY_LAST_DAY_PATTERN = Pattern.compile(
            "((?:繰り返し|定期)?月の最終日(?:に|の)?(?:繰り返し|定期)?)", Pattern.CASE_INSENSITIVE);

    /**
     * Catches daily repetition statements, like "毎日", "隔日" or "2日おき"
     */
    protected static final Pattern JA_RECURRENCE_DAILY_PATTERN = Pattern.compile(
            "((?:繰り返し|定期)?(?:(?:(毎|各|例|隔)日|日ごと)(?:に|の)?|日刊の|([0-9０-９]+|(?:一|二|三|四|五|六|七|八|九|十|十一|十二))日(?:置|お)き(?:に|の)?)(?:繰り返し|定期)?)",
            Pattern.CASE_INSENSITIVE);

    /**
     * Catches yearly statements, like "毎年", "年1回" or "2年おき"
     */
    protected static final Pattern JA_RECURRENCE_YEARLY_PATTERN = Pattern.compile(
        "((?:繰り返し|定期)?(?:(?:(?:毎|各|例)年|年[1|一]回)(?:に|の)?|([0-9０-９]+|(?:一|二|三|四|五|六|七|八|九|十|十一|十二))年(?:置|お)き(?:に|の)?)(?:繰り返し|定期)?)",
            Pattern.CASE_INSENSITIVE);

    /**
     * Handles only the first match of JA_DURATION_PATTERN in mInput. The end time is written only
     * when the parsed amount actually moves it away from the start time.
     */
    @Override
    protected String parseDurationTerm(Intent eventIntent) {
        // Without a begin time already on the intent, the duration is measured from
        // mTimeInMillisBefore.
        long startTimeInMillis = eventIntent.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, -1);
        if (startTimeInMillis == -1) {
            startTimeInMillis = mTimeInMillisBefore;
        }

        Matcher durationMatcher = JA_DURATION_PATTERN.matcher(mInput);
        boolean hasDurationTerm = false;

        String parsedTerm = null;

        // A match counts only with the "持続時間" prefix (group 2) or a trailing "の" (group 6). For
        // example, "2時間の" qualifies but a bare "2時間" does not, and a later qualifying match is
        // never searched for.
        if (durationMatcher.find() && (durationMatcher.group(2) != null || durationMatcher.group(6) != null)) {
            parsedTerm = durationMatcher.group(1).trim();

            Calendar startTime = Calendar.getInstance();
            startTime.setTimeInMillis(startTimeInMillis);
            // endTime is the same Calendar object as startTime, so every add also moves startTime.
            // That is why the check at the end compares against the saved long startTimeInMillis.
            Calendar endTime = startTime;

            String parsedDuration1String = durationMatcher.group(3).toLowerCase();
            double parsedDuration1 = 0;

            // Group 3 is a kanji numeral, "半" (half) or digits. If the digits cannot be parsed,
            // the amount stays 0, nothing is added, and no end time is set.
            if (JapaneseConstants.valueForNumber(parsedDuration1String) != -1) {
                parsedDuration1 = JapaneseConstants.valueForNumber(parsedDuration1String);
            } else if ("半".equals(parsedDuration1String)) {
                parsedDuration1 = 0.5;
            } else {
                try {
                    parsedDuration1 = Integer.valueOf(parsedDuration1String);
                } catch (NumberFormatException e) {
                    // ignore
                }
            }

            String parsedDuration2String = durationMatcher.group(4).toLowerCase();

            // Hours are converted to minutes, and group 5 adds extra minutes. "1時間30分の" gives 60 +
            // 30 = 90 minutes, and "半時間の" gives round(0.5 * 60) = 30.
            if ("時間".equals(parsedDuration2String)) {
                // timed
                int durationInMinutesModifier = (int) Math.round(parsedDuration1 * 60);

                endTime.add(Calendar.MINUTE, durationInMinutesModifier);
                String parsedDuration3String = durationMatcher.group(5);

                // Group 5 exists only in the hours form; the pattern cannot attach a minutes
                // number to the other units.
                if (parsedDuration3String != null) {
                    double parsedDuration3 = 0;

                    if (JapaneseConstants.valueForNumber(parsedDuration3String) != -1) {
                        parsedDuration3 = JapaneseConstants.valueForNumber(parsedDuration3String);
                    } else {
                        try {
                            parsedDuration3 = Integer.valueOf(parsedDuration3String);
                        } catch (NumberFormatException e) {
                            // ignore
                        }
                    }

                    endTime.add(Calendar.MINUTE, (int) Math.round(parsedDuration3));

                }
                eventIntent.putExtra("duration_time", true);

            } else if ("分".equals(parsedDuration2String)) {
                // Minutes are added directly, and the "duration_time" flag marks the event as
                // timed rather than counted in days.
                int durationInMinutesModifier = (int) Math.round(parsedDuration1);

                endTime.add(Calendar.MINUTE, durationInMinutesModifier);
                eventIntent.putExtra("duration_time", true);

            } else if (parsedDuration2String.matches("日間")) {
                // allday
                int durationInDaysModifier = (int) Math.round(parsedDuration1);

                // Days move DAY_OF_YEAR, and Calendar.add carries the change into the next year.
                // "半日間の" rounds 0.5 up to 1 day.
                endTime.add(Calendar.DAY_OF_YEAR, durationInDaysModifier);
                eventIntent.putExtra("duration_days", true);

            } else if (parsedDuration2String.matches("週間")) {
                // allday
                eventIntent.putExtra("duration_days", true);

                // Weeks are rounded first and then multiplied: "2週間の" gives 14 days.
                int durationInWeeksModifier = (int) Math.round(parsedDuration1) * 7;
                endTime.add(Calendar.DAY_OF_YEAR, durationInWeeksModifier);
            }

            // A zero amount leaves the intent untouched, even though the matched text is still
            // returned.
            hasDurationTerm = endTime.getTimeInMillis() != startTimeInMillis;

            if (hasDurationTerm) {
                eventIntent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, endTime.getTimeInMillis());
                // Fills in the begin time only when it came from the mTimeInMillisBefore fallback,
                // so the intent always gets a consistent begin and end pair.
                if (!eventIntent.hasExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME)) {
                    eventIntent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, startTimeInMillis);
                }
            }

        }
        // Null when nothing qualified; otherwise the trimmed match, for the caller to handle as
        // consumed text.
        return parsedTerm;
    }

    /**
     * Order matters because the patterns overlap. Monthly-by-week ("毎月第2月曜日") is tried before
     * monthly-by-day, whose "毎月" alternative would also match it. Once a monthly pattern has
     * matched, a null result from its handler, such as an out-of-range week number, still blocks
     * every later kind.
     */
    @Override
    protected String parseRepetitionTerm(Intent eventIntent, int startTimeYear) {
        String parsedTerm = null;
        Matcher matcher = JA_RECURRENCE_MONTHLY_BY_WEEK_PATTERN.matcher(mInput);
        boolean success = false;

        // The assignment inside the condition records whether this pattern matched, separately
        // from whether its handler produced a term.
        if (success = matcher.find()) {
            parsedTerm = parseMonthlyByWeekRepetition(matcher, eventIntent);
        }
        // Group numbers passed on refer to the by-day pattern, so each handler must receive the
        // matcher of its own pattern.
        if (!success && (success = (matcher = JA_RECURRENCE_MONTHLY_BY_DAY_PATTERN.matcher(mInput)).find())) {
            parsedTerm = parseMonthlyByDayRepetition(matcher, eventIntent, startTimeYear);
        }
        if (!success && (success = (matcher = JA_RECURRENCE_MONTHLY_LAST_DAY_PATTERN.matcher(mInput)).find())) {
            parsedTerm = parseMonthlyLastDayRepetition(matcher, eventIntent);
        }
        // daily and yearly are only tried when no monthly statement was found
        boolean monthlySuccess = success;
        // Weekly is tried only when no monthly pattern matched. If parseWeeklyRepetition then
        // returns null, parsedTerm stays null and daily matching is still attempted below.
        if (!success && (success = (matcher = JA_RECURRENCE_WEEKLY_PATTERN.matcher(mInput)).find())) {
            parsedTerm = parseWeeklyRepetition(matcher, eventIntent);
        }
        // Daily runs only when nothing monthly matched and no term has been produced yet.
        if (!monthlySuccess && parsedTerm == null) {
            matcher = JA_RECURRENCE_DAILY_PATTERN.matcher(mInput);
            boolean dailySuccess = matcher.find();

            if (dailySuccess) {
                parsedTerm = parseDailyRepetition(matcher, eventIntent);
            }
        }

        // Yearly is the last fallback, under the same condition as daily; a daily term therefore
        // prevents it.
        if (!monthlySuccess && parsedTerm == null) {
            matcher = JA_RECURRENCE_YEARLY_PATTERN.matcher(mInput);
            boolean yearlySuccess = matcher.find();

            if (yearlySuccess) {
                parsedTerm = parseYearlyRepetition(matcher, eventIntent);
            }
        }

        return parsedTerm;
    }

    /**
     * Returns the pattern that detects input ending in "begin", "beginning", "start" or
     * "starting".
     */
    @Override
    protected Pattern getRepetitionStartPattern() {
        return JA_REPETITION_START_PATTERN;
    }

    @Override
    public Pattern getRepetitionWeeklyPattern() {
        return JA_RECURRENCE_WEEKLY_PATTERN;
    }

    @Override
    public Pattern getRepetitionMonthlyByDayPattern() {
        return JA_RECURRENCE_MONTHLY_BY_DAY_PATTERN;
    }

    @Override
    public Pattern getRepetitionMonthlyByWeekPattern() {
        return JA_RECURRENCE_MONTHLY_BY_WEEK_PATTERN;
    }

    /**
     * Groups: 1 is the whole phrase, 2 the week ordinal after "第", 3 the "最終/最後" (last) marker,
     * and 4 the weekday. The result is the text before the weekday, and null when the ordinal is
     * outside 1 to 5.
     */
    private String parseMonthlyByWeekRepetition(Matcher matcher, Intent eventIntent) {
        String parsedTerm = null;
        int weekNumber = -1;

        // -42 marks the last week of the month
        if (matcher.group(3) != null) {
            // -42 is an internal marker, kept apart from the -1 start value so that the range
            // check below can tell "last" from "no ordinal found".
            weekNumber = -42;
        } else if (matcher.group(2) != null) {
            if (JapaneseConstants.valueForNumber(matcher.group(2)) != -1) {
                weekNumber = JapaneseConstants.valueForNumber(matcher.group(2));
            } else {
                weekNumber = Integer.valueOf(matcher.group(2));
            }
        }
        // Ordinals 1 to 5 are accepted; "毎月第6月曜日" returns null and sets no extras.
        if (weekNumber != -42 && (weekNumber < 1 || weekNumber > 5)) {
            return parsedTerm;

        } else {
            // In RRULE BYDAY, an ordinal of -1 means the last such weekday of the month.
            if (weekNumber == -42) {
                weekNumber = -1;
            }

        }

        // The first character of the weekday ("月" from "月曜日") is what valueForDayOfWeek is given.
        String weekDayString = matcher.group(4).substring(0, 1);

        int weekDay = JapaneseConstants.valueForDayOfWeek(weekDayString);

        EventRecurrence recur = new EventRecurrence();
        recur.freq = EventRecurrence.MONTHLY;
        recur.interval = 1;
        recur.byday = new int[1];
        recur.bydayNum = new int[1];
        recur.bydayCount = 1;
        // calendarDay2Day converts the Calendar weekday constant into EventRecurrence's weekday
        // constant, which the RRULE needs.
        recur.byday[0] = EventRecurrence.calendarDay2Day(weekDay);
        recur.bydayNum[0] = weekNumber;

        String complete = matcher.group(1);
        eventIntent.putExtra(CalendarContract.Events.RRULE, recur.toString());
        eventIntent.putExtra("monthly_week_num", weekNumber);
        eventIntent.putExtra("monthly_weekday", weekDay);
        eventIntent.putExtra("repetition_complete", complete);
        parsedTerm = complete;

        // Strips the weekday and its particle. "毎月第2月曜日に" leaves "毎月第2", because the pattern needs
        // "曜" after "月" and so skips the "月" in "毎月".
        String repetitionFirst = parsedTerm.replaceFirst("((?:日|月)曜日?|(?:火|水|木|金|土)(?:曜日?)?)(?:に|の)?",
                "");

        eventIntent.putExtra("repetition_first", repetitionFirst.trim());
        // Searches for the first occurrence of the single weekday character anywhere in the match.
        // "repetition_second" is set only when text remains after it.
        int indexOfMatch = complete.indexOf(weekDayString);
        int secondBegin = indexOfMatch + weekDayString.length();

        if (complete.length() > secondBegin) {
            parsedTerm = complete.substring(secondBegin);
            eventIntent.putExtra("repetition_second",
                    parsedTerm);
        }

        // Returns the text before the weekday, not the full match; the full match is kept in
        // "repetition_complete".
        parsedTerm = eventIntent.getStringExtra("repetition_first");
        return parsedTerm;
    }

    /**
     * Needs no groups: the whole match is both the complete and the first part.
     */
    private String parseMonthlyLastDayRepetition(Matcher matcher, Intent eventIntent) {
        String parsedTerm = null;
        EventRecurrence recur = new EventRecurrence();
        recur.freq = EventRecurrence.MONTHLY;
        recur.interval = 1;
        recur.bymonthdayCount = 1;
        recur.bymonthday = new int[1];
        // In RRULE BYMONTHDAY, -1 means the last day of each month, whatever its length.
        recur.bymonthday[0] = -1;

        String complete = matcher.group(1);
        parsedTerm = complete;

        eventIntent.putExtra(CalendarContract.Events.RRULE, recur.toString());
        eventIntent.putExtra("repetition_complete", complete);
        eventIntent.putExtra("repetition_first", complete);
        // The "monthly_last" flag lets callers tell this case from a plain monthly-by-day rule.
        eventIntent.putExtra("monthly_last", true);
        parsedTerm = complete;
        return parsedTerm;
    }

    /**
     * Groups: 1 is the whole phrase, 2 the prefix before "日" (毎/各/例/隔), and 3 the number in
     * "N日おき".
     */
    private String parseDailyRepetition(Matcher matcher, Intent eventIntent) {
        String parsedTerm = null;
        int interval = -1;
        String nDay = matcher.group(3);

        // "N日おき" skips N days between occurrences, so the interval is N + 1: "2日おき" repeats every
        // 3 days.
        if (nDay != null) {
            interval = (JapaneseConstants.valueForNumber(matcher.group(3)) != -1) ? JapaneseConstants
                    .valueForNumber(matcher.group(3)) : Integer.valueOf(matcher.group(3)) ;
            interval++;

        } else if (matcher.group(2) != null) {
        	// "隔日" (every other day) gives interval 2; "毎日", "各日" and "例日" give 1.
        	if(matcher.group(2).equals("隔")){
        		interval =  2;
        	}else{
        		interval = 1;
        	}
        }

        // Forms with no number or prefix, such as "日ごと" or "日刊の", leave -1 here and become every
        // day, as does "0日おき".
        if (interval < 1) {
            interval = 1;
        }
        EventRecurrence r = new EventRecurrence();
        r.freq = EventRecurrence.DAILY;
        r.interval = interval;
        String complete = matcher.group(1);
        eventIntent.putExtra(CalendarContract.Events.RRULE, r.toString());
        eventIntent.putExtra("repetition_complete", complete);
        eventIntent.putExtra("repetition_first", complete);
        parsedTerm = complete;
        parsedTerm = eventIntent.getStringExtra("repetition_first");
        return parsedTerm;
    }

    /**
     * Group 2 holds the number in "N年おき". "毎年" and "年一回" have no number and fall to interval 1
     * below.
     */
    private String parseYearlyRepetition(Matcher matcher, Intent eventIntent) {
        String parsedTerm = null;
        int interval = -1;

        if (matcher.group(2) != null) {
            interval = (JapaneseConstants.valueForNumber(matcher.group(2)) != -1) ? JapaneseConstants
                    .valueForNumber(matcher.group(2)) : Integer.valueOf(matcher.group(2));

                    // As with days, "2年おき" becomes every 3 years.
                    interval++;
        }

        // Also lifts "0年おき" to a yearly interval of 1.
        if (interval < 1) {
            interval = 1;
        }

        EventRecurrence recur = new EventRecurrence();
        recur.freq = EventRecurrence.YEARLY;
        recur.interval = interval;
        String complete = matcher.group(1);
        eventIntent.putExtra(CalendarContract.Events.RRULE, recur.toString());
        eventIntent.putExtra("repetition_complete", complete);
        eventIntent.putExtra("repetition_first", complete);
        parsedTerm = complete;

        parsedTerm = eventIntent.getStringExtra("repetition_first");

        return parsedTerm;
    }

    /**
     * Groups: 2 is the prefix in "毎週/隔週", 3 the number in "毎N週間", 4 in "N週間ごと", 5 in "N週間おき", 6
     * and 7 the weekday and particle after those forms, and 8 and 9 the weekday and particle in
     * the "毎火曜日" form.
     */
    private String parseWeeklyRepetition(Matcher matcher, Intent eventIntent) {
        String parsedTerm = null;

        // A match that is a single character, or two characters ending in "に", is rejected as too
        // short to be a weekly statement; no extras are written.
        if (matcher.group(0).length() == 1 || (matcher.group(0).length() == 2 && matcher.group(0).endsWith("に"))) {
            return parsedTerm;
        }

        String interval = null;
        int iInterval = -1;

        // Only one of groups 3, 4 and 5 can be set, since they sit in separate alternatives.
        if (matcher.group(3) != null) {
            interval = matcher.group(3);
        } else if (matcher.group(4) != null) {
            interval = matcher.group(4);
        } else {
            interval = matcher.group(5);
        }

        if (interval != null) {
            iInterval = JapaneseConstants.valueForNumber(interval) != -1 ? JapaneseConstants.valueForNumber(interval)
                    : Integer.valueOf(interval);

            // Only the "おき" form skips whole periods: "2週間おき" gives 3, while "2週間ごと" and "毎2週間"
            // give 2.
            if (matcher.group(5) != null) {
                iInterval++;
            }

        } else {
            // "隔週" (every other week) gives 2; "毎週", "週一回" and "毎火曜日" give 1.
            if ("隔".equals(matcher.group(2))) {
                iInterval = 2;
            } else {
                iInterval = 1;
            }
        }

        int byDay = -1;
        // The weekday comes from group 6 or, in the "毎X曜日" form, group 8.
        String weekDay = matcher.group(matcher.group(6) == null ? 8 : 6);

        // With no weekday in the text, the rule repeats on mWeekDayBefore, the superclass's
        // weekday.
        if (weekDay == null) {
            // otherwise, use day from start time
            byDay = EventRecurrence.calendarDay2Day(mWeekDayBefore);
        } else {
            byDay = EventRecurrence.calendarDay2Day(JapaneseConstants.valueForDayOfWeek(weekDay.substring(0, 1)));
        }

        EventRecurrence recur = new EventRecurrence();
        recur.freq = EventRecurrence.WEEKLY;
        recur.interval = iInterval;
        recur.bydayCount = 1;
        recur.byday = new int[1];
        recur.bydayNum = new int[1];
        // A BYDAY ordinal of 0 means every occurrence of that weekday, not the nth one.
        recur.bydayNum[0] = 0;
        recur.byday[0] = byDay;

        String complete = matcher.group(1);

        eventIntent.putExtra(CalendarContract.Events.RRULE, recur.toString());
        eventIntent.putExtra("repetition_complete", complete);

        if (weekDay != null) {

            // Index just past the weekday; the particle length is added next so that
            // "repetition_second" starts after it.
            int indexOfMatch = complete.indexOf(weekDay) + weekDay.length();

            // Group 7 or 9 is the "に/の" particle that follows the weekday.
            String firstInterval = matcher.group(matcher.group(7) == null ? 9 : 7);

            if (firstInterval != null) {
                indexOfMatch = indexOfMatch + firstInterval.length();
            }

            // "毎週火曜日に" yields "毎週" here.
            parsedTerm = complete.substring(0, complete.indexOf(weekDay));
            eventIntent.putExtra("repetition_first",
                    parsedTerm);

            // For "毎週火曜日に繰り返し" this is "繰り返し"; without trailing text it is the empty string.
            parsedTerm = complete.substring(indexOfMatch);
            eventIntent.putExtra("repetition_second", parsedTerm.trim());

        } else {
            eventIntent.putExtra("repetition_first", complete);
        }

        parsedTerm = eventIntent.getStringExtra("repetition_first");

        return parsedTerm;
    }

    /**
     * Lets callers run monthly-by-day parsing on its own; returns null when the pattern does not
     * occur in mInput.
     */
    @Override
    protected String parseMonthlyByDayRepetition(Intent eventIntent, int startTimeYear) {
        Matcher matcher = JA_RECURRENCE_MONTHLY_BY_DAY_PATTERN.matcher(mInput);
        if (matcher.find()) {
            return parseMonthlyByDayRepetition(matcher, eventIntent, startTimeYear);
        }
        return null;
    }

    /**
     * Groups: 1 is the whole phrase, 2 and 4 the "隔" (every other) marker in each alternative, 3
     * the day-of-month number, and 5 the particle. Either "隔" group doubles the interval to 2.
     */
    private String parseMonthlyByDayRepetition(Matcher matcher, Intent eventIntent, int startTimeYear) {
        String parsedTerm = null;
        int byDay = -1;

        // Only the "毎月15日に" form sets group 3. Out-of-range values such as 32 are replaced below.
        if (matcher.group(3) != null) {
            byDay = (JapaneseConstants.valueForNumber(matcher.group(3)) != -1) ? JapaneseConstants
                    .valueForNumber(matcher.group(3)) : Integer.valueOf(matcher.group(3));

        }
        // interval

        int interval = matcher.group(2) != null || matcher.group(4) != null ? 2 : 1;

        // without a valid day of month, use the passed value or the day of the begin time
        if (!(byDay >= 1 && byDay <= 31)) {
            // The fallback day is startTimeYear as passed in, overridden by the day of month of
            // the intent's begin time when one exists.
            byDay = startTimeYear;
            long timeInMillis = eventIntent.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, -1);

            // -1 is the getLongExtra default, meaning no begin time was set.
            if (timeInMillis != -1) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(timeInMillis);
                byDay = calendar.get(Calendar.DAY_OF_MONTH);
            }
        }

        EventRecurrence recur = new EventRecurrence();
        recur.freq = EventRecurrence.MONTHLY;
        recur.interval = interval;
        recur.bymonthdayCount = 1;
        recur.bymonthday = new int[1];
        recur.bymonthday[0] = byDay;
        String complete = matcher.group(1);
        eventIntent.putExtra(CalendarContract.Events.RRULE, recur.toString());
        eventIntent.putExtra("monthly_by_day", true);
        eventIntent.putExtra("repetition_complete", complete);

        // An empty regex replaced by an empty string leaves the text unchanged, so
        // "repetition_first" starts as the whole trimmed match.
        parsedTerm = complete.replaceFirst("", "");
        eventIntent.putExtra("repetition_first",
                parsedTerm.trim());

        // With an explicit day, the text is split around the first occurrence of the number:
        // "毎月15日に" gives first "毎月" and second "日に".
        if (matcher.group(3) != null) {
            int indexOf = complete.indexOf(matcher.group(3));
            indexOf += matcher.group(3).length();

            parsedTerm = complete.substring(0, complete.indexOf(matcher.group(3)));
            eventIntent.putExtra("repetition_first",
                    parsedTerm);

            parsedTerm = complete.substring(indexOf);
            eventIntent.putExtra("repetition_second", parsedTerm.trim());
        }

        parsedTerm = eventIntent.getStringExtra("repetition_first");

        return parsedTerm;
    }

    /**
     * Returns minutes before the event: -1 for a blank expression and 0 for "at start", an
     * unparsable value or no match. reminderIdentifier is expected in lower case, since it is
     * searched for in the lower-cased mInput.
     */
    @Override
    protected int parseReminderExpression(String reminderExpression, String reminderIdentifier) {
        // A blank expression returns -1 before any marker is added.
        if (reminderExpression.trim().length() == 0) {
            return -1;
        }
        Matcher reminderOnTime = JA_REMINDER_ON_TIME_PATTERN.matcher(reminderExpression);

        // "At start" phrases are checked first and give a 0-minute reminder.
        if (reminderOnTime.find()) {
            // Searching from just after the identifier keeps the marker on the phrase that follows
            // it, not an earlier copy of the same text.
            int offset = mInput.toLowerCase().indexOf(reminderIdentifier) + reminderIdentifier.length();
            int reminderOnTimeIndex = mInput.indexOf(reminderOnTime.group(1), offset);
            mMarkerList.add(new Point(reminderOnTimeIndex, reminderOnTimeIndex
                    + reminderOnTime.group(1).length()));
            return 0;
        }

        Matcher reminder = JA_REMINDER_PATTERN.matcher(reminderExpression);

        // Only the first number-and-unit pair in the expression is used.
        if (reminder.find()) {
            String reminderValueString = reminder.group(1).toLowerCase();
            double reminderValue = 0;

            if (JapaneseConstants.valueForNumber(reminderValueString) != -1) {
                reminderValue = JapaneseConstants.valueForNumber(reminderValueString);

            } else {
                try {
                    reminderValue = Integer.valueOf(reminderValueString);

                } catch (NumberFormatException e) {
                    // An unparsable number is treated like an "at start" reminder, and no marker
                    // is added.
                    return 0;
                }
            }

            // Units map to minutes: "2時間前" gives 120, "1日間前" 1440, "1週間前" 10080, and "15分" 15.
            String reminderValueTypeString = reminder.group(2).toLowerCase();

            if (reminderValueTypeString.startsWith("日")) {
                // minutes
                reminderValue = Math.round(reminderValue) * 60 * 24;

            } else if (reminderValueTypeString.startsWith("週間")) {
                // minutes
                reminderValue = Math.round(reminderValue) * 60 * 24 * 7;

            } else if (reminderValueTypeString.startsWith("時間")) {
                // minutes
                reminderValue *= 60;

            } else if ("分".equals(reminderValueTypeString)) {
                // minutes
                reminderValue = Math.round(reminderValue);
            }

            // Same position logic as the on-time case: the value is looked up in mInput after the
            // first occurrence of the identifier.
            int offset = mInput.toLowerCase().indexOf(reminderIdentifier);
            offset = offset + reminderIdentifier.length();
            int reminderMatch = mInput.indexOf(reminder.group(1), offset);
            // The regex requires number and unit to be adjacent, so the marker ends after both,
            // for example covering "2時間" in "2時間前".
            int end = reminderMatch + reminder.group(1).length() + reminder.group(2).length();

            mMarkerList.add(new Point(reminderMatch, end));

            // Hours are not rounded before this point, so rounding happens only here.
            return (int) Math.round(reminderValue);
        }

        // An expression with no recognised reminder phrase gives a 0-minute reminder.
        return 0;

    }

    /**
     * Regex alternation tries alternatives from left to right, so "リマインダー" wins over the longer
     * "リマインダー設定"; "場所" is listed before "所" and is matched whole.
     */
    @Override
    public String getComponentsExpression() {
        return mSubtasksAllowed ?
                "(?i)(場所|所|アドレス|リマインダー|通知|リマインダー設定|通知作成|内容|メモ|タイトル|サブタスク|タスク)" :
                "(?i)(場所|所|アドレス|リマインダー|通知|リマインダー設定|通知作成|内容|メモ|タイトル)";
    }

    @Override
    protected String[] getLocationIdentifier() {
        return JA_LOCATION_IDENTIFIER;
    }

    @Override
    public String[] getReminderIdentifier() {
        return JA_REMINDER_IDENTIFIER;
    }

    @Override
    public String[] getDescriptionIdentifier() {
        return JA_DESCRIPTION_IDENTIFIER;
    }

    @Override
    protected String[] getTitleIdentifier() {
        return JA_TITLE_IDENTIFIER;
    }

    @Override
    protected String[] getSubtasksIdentifier() {
        return JA_SUBTASKS_IDENTIFIER;
    }

    @Override
    protected String[] getNumbersAsText() {
        return JA_NUMBERS_AS_TEXT;
    }

    @Override
    protected String[] getKeywords() {
        return JA_KEYWORDS;
    }

    @Override
    protected Pattern getFilterOutSingleWordsPattern() {
        return JA_FILTER_OUT_SINGLE_WORDS_PATTERN;
    }

    @Override
    protected Pattern getAllDayPattern() {
        return JA_ALL_DAY_PATTERN;
    }

    /**
     * Rewrites "さ来" and the spaced "さ 来" as "再来", so "さ来週" is matched the same way as "再来週".
     */
    @Override
    protected String tryToOptimizeMatch(String optimize) {
        optimize = optimize.replaceAll("さ来", "再来");
        optimize = optimize.replaceAll("さ 来", "再来");
        return optimize;
    }

    /**
     * Once a trailing "は" is found, String.replace removes every "は" in the input, not only the
     * last one. For example, "会議は" becomes "会議".
     */
    @Override
    protected String removeIntroductoryExpression(String input) {
        Matcher m = JA_INTRODUCTORY_EXPRESSION.matcher(input);
        if (m.find()) {
            return input.replace(m.group(1), "");
        }
        return input;
    }

    /**
     * Japanese input is never scored for unlikely expressions.
     */
    @Override
    protected int countUnlikelyExpressions(String input) {
        return 0;
    }

    /**
     * Returns the input unchanged; no leading command is removed for Japanese.
     */
    @Override
    protected String cutLeadingCommand(String input) {
        return input;
    }

    /**
     * Returns a word-boundary regex for the English word "at".
     */
    @Override
    public String getLocationExpression() {
        return "\\b(at)\\b";
    }

    /**
     * Subtask lists are split at each "と", as in "AとB".
     */
    @Override
    protected String getSubtasksSplitExpression() {
        return "(?i)(と)";
    }
}
