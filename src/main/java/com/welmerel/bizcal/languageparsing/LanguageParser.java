/*
 * Turns a list of speech-recognition alternatives into an Android Intent of calendar-event extras
 * (title, location, description, begin and end times, reminder minutes, repetition, subtasks,
 * all-day and time-only flags), and into a highlighted Spannable of the same text. The constructor
 * scores the alternatives by keyword hits, keeps one and normalises it into mInput.
 * getIntentFromInput then runs Chrono date parsing, splits the text around the chosen date
 * expression, strips repetition and duration terms, and passes the leftover pieces to
 * keyword-based extraction. Each extracted piece's position in mInput is stored in mMarkerList,
 * which getBestMatchIncludingSpans sorts, merges and colours, so it must run after
 * getIntentFromInput to show any markers. All language-specific patterns, word lists and
 * sub-parsers come from the abstract methods a subclass implements.
 */
package com.welmerel.bizcal.languageparsing;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.speech.RecognizerIntent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.welmerel.bizcal.huawei.R;
import com.welmerel.bizcal.languageparsing.backgroundspan.RoundedCornersBackgroundSpan;
import com.welmerel.bizcal.util.DateTimeUtil;
import com.zaltebex.chrono.Chrono;
import com.zaltebex.chrono.ParsedDateComponent;
import com.zaltebex.chrono.ParsedResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 *
 * For strings including date/time information use getIntentFromInput() to get an intent.
 *
 * Use getBestMatchIncludingSpans() to get the input with the extracted information highlighted.
 *
 */
public abstract class LanguageParser {

    /**
     * The chosen, normalised voice match; every marker index in mMarkerList is a position in this
     * string.
     */
    protected String mInput;
    /**
     * When true, getIntentFromInput puts no fallback title built from leftover text, although
     * extractComponentsFromString can still set a title from a title identifier.
     */
    protected boolean mTitleExisting;
    /**
     * Passed negated as the second argument of Chrono.Parse.
     */
    protected boolean mEventIsToday;
    /**
     * Gates the subtask-identifier search in extractComponentsFromString.
     */
    protected boolean mSubtasksAllowed;
    /**
     * Forwarded unchanged to Chrono.Parse.
     */
    protected int mWeekStartDay;
    /**
     * Handed to parseRepetitionTerm and parseMonthlyByDayRepetition.
     */
    protected int mDayOfMonthBefore;
    protected int mWeekDayBefore;
    /**
     * Its month is used in recalculateDateAccordingRepetitionRule whenever the parsed result has
     * no certain month.
     */
    protected long mTimeInMillisBefore;
    /**
     * Each Point holds x as an inclusive start and y as an exclusive end in mInput;
     * getIntentFromInput and checkForAllDayPattern append to it, and getBestMatchIncludingSpans
     * sorts it and shifts the Points in place.
     */
    protected ArrayList<Point> mMarkerList;
    /**
     * Also forces the last Chrono.Parse flag to true; it is assigned before
     * getBestMatchFromMatches runs, so hooks invoked from there already see it.
     */
    protected boolean mTestRunning = false;

    /**
     * Leaves mInput and mMarkerList null, so getIntentFromInput and getBestMatchIncludingSpans
     * need the full constructor.
     */
    public LanguageParser() {

    }

    /**
     * Choosing the match calls subclass hooks from inside this superclass constructor, so fields a
     * subclass initialises in its own declarations are not yet set when those hooks run.
     */
    public  LanguageParser(ArrayList<String> inputVoiceMatches, boolean titleExisting, boolean eventIsToday, boolean subtasksAllowed, int weekStartDay, int dayOfMonthBefore, int weekDayBefore, long timeInMillisBefore, boolean testRunning) {
        mTestRunning = testRunning;

        // inputVoiceMatches must hold at least one entry, since getBestMatchFromMatches reads its
        // first element unconditionally.
        mInput = getBestMatchFromMatches(inputVoiceMatches);
        mTitleExisting = titleExisting;
        mEventIsToday = eventIsToday;
        mSubtasksAllowed = subtasksAllowed;
        mWeekStartDay = weekStartDay;
        mDayOfMonthBefore = dayOfMonthBefore;
        mWeekDayBefore = weekDayBefore;
        mTimeInMillisBefore = timeInMillisBefore;

        // Starts empty; each call of getIntentFromInput appends further markers to it.
        mMarkerList = new ArrayList<>();
    }

    // #############################################################################################
    // #################################### Core functionality #####################################
    // #############################################################################################

    // Extract the categories event title, event location, beginTime, endTime, minutes, repetition and time_only
    public Intent getIntentFromInput() {
        // This intent is both the result and the shared state between steps: repetition and
        // duration hooks leave extras in it that the later steps read back, and
        // extractComponentsFromString adds title, eventLocation, description, minutes and
        // subtasks.
        Intent intent = new Intent();

        // Parse repetition term and put repetition in intent
        String repetition = parseRepetitionTerm(intent, mDayOfMonthBefore);

        // Parse time and date terms
        List<ParsedResult> results = Chrono.Parse(mInput, !mEventIsToday, mWeekStartDay, (repetition != null) || mTestRunning);

        // Stays null only when Chrono returns no results; the time_only block below checks for
        // that.
        ParsedResult bestResult = null;
        String inputBeforeLocation;
        // Starts empty so that, when no date is found, all remaining text is treated as coming
        // before the date.
        String inputAfterLocation = "";
        if (results.size() > 0) {
            // Get best ParsedResults which contains most components
            if (results.size() > 1) {
                // Rank the results
                int maxQuality = -100;

                // Each tag adds 1, a holiday tag then takes 30 off, a time-expression tag adds 20
                // and an endian tag adds 10. A result tagged with one time-expression tag and one
                // other tag scores 1+20+1 = 22, while one tagged only by a holiday parser scores
                // 1-30 = -29. The strict comparison keeps the earlier result on ties, and the -100
                // start lets negative scores still win.
                for (ParsedResult parsedResult : results) {

                    int quality = 0;
                    for (String tag : parsedResult.tags) {
                        quality++;

                        if (tag.contains("HolidaysParser")) {
                            quality -= 30;
                        } else if (tag.contains("TimeExpressionParser")) {
                            quality += 20;
                        } else if (tag.contains("EndianParser")) {
                            quality += 10;
                        }
                    }

                    if (quality > maxQuality) {
                        maxQuality = quality;
                        bestResult = parsedResult;
                    }
                }
            } else {
                // A single result is taken without ranking.
                bestResult = results.get(0);
            }

            ParsedDateComponent sComponent, eComponent;
            sComponent = bestResult.start;

            // beginTime is stored as epoch milliseconds of the start date.
            if ((sComponent != null) && (sComponent.date() != null)) {
                intent.putExtra("beginTime", bestResult.start.date().getTime());
            }

            String durationTerm = null;
            eComponent = bestResult.end;

            // If there is a endTime extract give endTime
            if ((eComponent != null) && (eComponent.date() != null)) {
                // When Chrono found an end, duration parsing is skipped, so durationTerm stays
                // null and none of the later duration removals run.
                intent.putExtra("endTime", bestResult.end.date().getTime());

            // Else parse for end time
            } else {
                // Parse for duration term in input string
                durationTerm = parseDurationTerm(intent);
                // indexOf marks only the first occurrence of the term in mInput.
                if ((durationTerm != null) && (durationTerm.length() > 0)) {

                    int start = mInput.indexOf(durationTerm);
                    if (start != -1) {
                        // Mark duration term in mInput in order to be able to remove it from title
                        mMarkerList.add(new Point(start, start + durationTerm.length()));
                    }
                }
            }

            if (repetition != null) {

                // A monthly-by-day rule is parsed again and its term replaces the repetition text
                // marked and removed below.
                if (intent.hasExtra("monthly_by_day")) {
                    repetition = parseMonthlyByDayRepetition(intent, mDayOfMonthBefore);
                }

                // The date is moved only when a complete monthly-by-week rule (both week number
                // and weekday) or a last-of-month rule exists and Chrono did not fix a day of
                // month; the empty branch keeps the parsed date.
                if (((!intent.hasExtra("monthly_week_num") || !intent.hasExtra("monthly_weekday")) && !intent.hasExtra("monthly_last")) || bestResult.start.isCertain(ParsedDateComponent.Components.DayOfMonth)) {

                } else {
                    recalculateDateAccordingRepetitionRule(intent, bestResult);
                }

                // An empty repetition string gets no marker.
                if (repetition.length() > 0) {
                    int start = mInput.indexOf(repetition);
                    if (start != -1) {
                        // Mark repetition term in mInput in order to be able to remove it from title
                        mMarkerList.add(new Point(start, start + repetition.length()));
                    }
                }

                // The second part of a split repetition phrase is marked separately because it may
                // sit elsewhere in the input.
                if (intent.hasExtra("repetition_second")) {
                    int start = mInput.indexOf(intent.getStringExtra("repetition_second"));
                    if (start != -1) {
                        // Mark repetition term 2 in mInput in order to be able to remove it from title
                        mMarkerList.add(new Point(start, start + intent.getStringExtra("repetition_second").length()));
                    }
                }
            }

            // Get input before and after the parsed date/time expression
            inputBeforeLocation = mInput.substring(0, bestResult.index);
            // bestResult.index and bestResult.text are used as the start and text of the date
            // match within mInput, so the text is split into everything before and everything
            // after it.
            inputAfterLocation = mInput.substring(bestResult.index + bestResult.text.length());

            // Remove complete repetition term from inputBeforeLocation
            if (repetition != null) {
                // Only one of these four removals applies: the complete term before the date, its
                // first part before, the complete term after, then its first part after.
                if (inputBeforeLocation.contains(intent.getStringExtra("repetition_complete"))) {
                    inputBeforeLocation = inputBeforeLocation.replace(intent.getStringExtra("repetition_complete"), "").trim();
                } else if (inputBeforeLocation.contains(intent.getStringExtra("repetition_first"))) {
                    // If complete repetition term was not found search for first part
                    inputBeforeLocation = inputBeforeLocation.replace(intent.getStringExtra("repetition_first"), "").trim();
                } else if (inputAfterLocation.contains(intent.getStringExtra("repetition_complete"))) {
                    // Else search for the complete repetition term in inputAfterLocation
                    inputAfterLocation = inputAfterLocation.replace(intent.getStringExtra("repetition_complete"), "").trim();
                } else if (inputAfterLocation.contains(intent.getStringExtra("repetition_first"))) {
                    // If complete repetition term was also not found search for first part
                    inputAfterLocation = inputAfterLocation.replace(intent.getStringExtra("repetition_first"), "").trim();
                }

                // Remove second repetition term part from inputBeforeLocation
                if (intent.hasExtra("repetition_second") && inputBeforeLocation.contains(intent.getStringExtra("repetition_second"))) {
                    // The second part is removed from whichever side contains it, checking the
                    // text before the date first.
                    inputBeforeLocation = inputBeforeLocation.replace(intent.getStringExtra("repetition_second"), "").trim();
                } else if (intent.hasExtra("repetition_second") && inputAfterLocation.contains(intent.getStringExtra("repetition_second"))) {
                    // Remove second repetition term part from inputAfterLocation
                    inputAfterLocation = inputAfterLocation.replace(intent.getStringExtra("repetition_second"), "").trim();
                }

                // matches() must cover the whole trimmed remainder, so group 1 is cut only when
                // the entire remainder fits the pattern; replace then removes every occurrence of
                // that group's text.
                Matcher repetitionTriggerTestMatcher = getRepetitionStartPattern().matcher(inputBeforeLocation.trim());

                if (repetitionTriggerTestMatcher.matches()) {
                    inputBeforeLocation = inputBeforeLocation.replace(repetitionTriggerTestMatcher.group(1), "").trim();
                }
            }

            // durationTerm is non-null only when Chrono gave no end, and it is removed only if an
            // endTime extra now exists.
            if ((durationTerm != null) && (durationTerm.length() > 0) && intent.hasExtra("endTime")) {
                if (inputBeforeLocation.contains(durationTerm)) {
                    inputBeforeLocation = inputBeforeLocation.replace(durationTerm, "");
                } else if (inputAfterLocation.contains(durationTerm)) {
                    inputAfterLocation = inputAfterLocation.replace(durationTerm, "");
                }
            }

            // Remove introductory expression from inputBeforeLocation
            inputBeforeLocation = removeIntroductoryExpression(inputBeforeLocation);

            // If there is text between the date/time expressions extract ...
            String textBetween = bestResult.textBetween;
            // textBetween is the text inside the date match that separates its parts; it goes
            // through the same repetition and duration cleanup before extraction.
            if ((textBetween != null) && (textBetween.trim().length() > 0)) {
                textBetween = bestResult.textBetween;

                if (repetition != null) {

                    // Remove first part of repetition rule from text between
                    textBetween = textBetween.replace(intent.getStringExtra("repetition_first").trim(), "").trim();

                    if (intent.hasExtra("repetition_second")) {
                        // Remove second part of repetition rule from text between
                        textBetween = textBetween.replace(intent.getStringExtra("repetition_second").trim(), "").trim();
                    }

                    // Same whole-string trigger check as for the text before the date.
                    Matcher repetitionTriggerTestMatcher = getRepetitionStartPattern().matcher(textBetween);

                    if (repetitionTriggerTestMatcher.matches()) {
                        textBetween = textBetween.replace(repetitionTriggerTestMatcher.group(1), "").trim();
                    }
                }

                if ((durationTerm != null) && (durationTerm.length() > 0) && intent.hasExtra("endTime")) {
                    if (textBetween.contains(durationTerm)) {
                        textBetween = textBetween.replace(durationTerm, "").trim();
                    }
                }

                // ... additional information
                if (textBetween.length() > 0) {
                    // Mode 1 is not 0, so extractComponentsFromString appends any title found here
                    // after an existing one.
                    extractComponentsFromString(intent, textBetween, 1);
                }

                // mark the mInput string
                int s = bestResult.text.indexOf(bestResult.textBetween);
                // The date marker is split around the in-between text so that text can carry its
                // own marker. For a 25-character match at index 10 whose 8-character in-between
                // text starts at offset 6, the markers are (10,16) and (24,35).
                if (s != -1) {
                    mMarkerList.add(new Point(bestResult.index, bestResult.index + s));
                    mMarkerList.add(new Point(bestResult.index + s + bestResult.textBetween.length(), bestResult.index + bestResult.text.length()));
                } else {
                    // If the in-between text is not found inside the match text, the whole match
                    // is marked.
                    mMarkerList.add(new Point(bestResult.index, bestResult.index + bestResult.text.length()));
                }
            } else {
                // mark the mInput string
                mMarkerList.add(new Point(bestResult.index, bestResult.index + bestResult.text.length()));
            }

        } else {
            // Without a date, the whole input is the text before, and only repetition and duration
            // terms are cut from it.
            inputBeforeLocation = mInput;
            if ((repetition != null) && (repetition.length() > 0)) {

                if (intent.hasExtra("monthly_by_day")) {
                    repetition = parseMonthlyByDayRepetition(intent, mDayOfMonthBefore);
                }

                // With no parsed result, recalculation starts from the reference time alone.
                if ((!intent.hasExtra("monthly_week_num") || !intent.hasExtra("monthly_weekday")) && !intent.hasExtra("monthly_last")) {

                } else {
                    recalculateDateAccordingRepetitionRule(intent, null);
                }

                // The repetition term is marked even if the removal below does not find the
                // complete term.
                int start = mInput.indexOf(repetition);
                if (start != -1) {
                    // Mark repetition term in mInput in order to be able to remove it from title
                    mMarkerList.add(new Point(start, start + repetition.length()));
                }

                // Remove complete repetition term from inputBeforeLocation
                if (inputBeforeLocation.contains(intent.getStringExtra("repetition_complete"))) {
                    inputBeforeLocation = inputBeforeLocation.replace(intent.getStringExtra("repetition_complete"), "").trim();
                }
            }

            // Parse for duration term in input string
            String durationTerm = parseDurationTerm(intent);
            // The term is marked and removed only when the duration hook also produced an endTime
            // extra.
            if ((durationTerm != null) && (durationTerm.length() > 0) && intent.hasExtra("endTime")) {

                int start = mInput.indexOf(durationTerm);
                if (start != -1) {
                    // Mark duration term in mInput in order to be able to remove it from title
                    mMarkerList.add(new Point(start, start + durationTerm.length()));
                }

                if (inputBeforeLocation.contains(durationTerm)) {
                    inputBeforeLocation = inputBeforeLocation.replace(durationTerm, "");
                } else if (inputAfterLocation.contains(durationTerm)) {
                    inputAfterLocation = inputAfterLocation.replace(durationTerm, "");
                }
            }
        }

        // Text only before the date uses mode 0 and supplies the fallback title; text only after
        // uses mode 2. When both sides have text, or neither, both are extracted and the fallback
        // title comes from the text before; an empty fallback title is removed again further down.
        if ((inputBeforeLocation.length() > 0) && (inputAfterLocation.length() == 0)) {
            extractComponentsFromString(intent, inputBeforeLocation, 0);
            if (!intent.hasExtra("title") && !mTitleExisting) {
                intent.putExtra("title", capitalizeFirstLetter(inputBeforeLocation));
            }
        } else if ((inputBeforeLocation.length() == 0) && (inputAfterLocation.length() > 0)) {
            extractComponentsFromString(intent, inputAfterLocation, 2);
            if (!intent.hasExtra("title") && !mTitleExisting) {
                intent.putExtra("title", capitalizeFirstLetter(inputAfterLocation));
            }
        } else {
            extractComponentsFromString(intent, inputBeforeLocation, 0);
            extractComponentsFromString(intent, inputAfterLocation, 2);
            if (!intent.hasExtra("title") && !mTitleExisting) {
                intent.putExtra("title", capitalizeFirstLetter(inputBeforeLocation));
            }
        }

        // Set time_only
        boolean hasTimeOnly = true;
        // hasTimeOnly turns false as soon as any tag names a parser other than the time-expression
        // or casual-time ones. hasDate turns false when any tag is one of those two, or when the
        // start has a certain hour or meridiem. A result tagged only by a time-expression parser
        // therefore gives time_only true and no date, and with no results both flags stay true.
        boolean hasDate = true;

        // If intent contains parsed Result
        if ((bestResult != null) && (bestResult.tags != null)) {
            // Iterate through tags of parsed result
            for (String tag : bestResult.tags) {

                // Determine if input string only contains time/date expression and no text after and before
                if (tag.contains("Parser") && !tag.contains("TimeExpressionParser") && !tag.contains("CasualTimeParser")) {
                    hasTimeOnly = false;
                }

                // If time is found but no obvious date
                if ((tag.contains("TimeExpressionParser") || tag.contains("CasualTimeParser")) || (bestResult.start.isCertain(ParsedDateComponent.Components.Hour)) || (bestResult.start.isCertain(ParsedDateComponent.Components.Meridiem))) {
                    hasDate = false;
                }
            }
        }

        // recalculateDateAccordingRepetitionRule may already have set time_only to false, and that
        // value is kept.
        if (!intent.hasExtra("time_only")) {
            intent.putExtra("time_only", hasTimeOnly);
        }

        String title = intent.getStringExtra("title");
        String eventLocation = intent.getStringExtra("eventLocation");
        String description = intent.getStringExtra("description");

        boolean allDay = false;
        if (hasDate) {

            // The all-day pattern is checked in the title first and in the location only if the
            // title did not match; a match rewrites that extra, which is why both values are read
            // again below.
            if ((title != null) && (title.trim().length() > 0)) {
                allDay = checkForAllDayPattern(title, "title", intent);
            }

            if (((eventLocation != null) && (eventLocation.trim().length() > 0)) && !allDay) {
                allDay = checkForAllDayPattern(eventLocation, "eventLocation", intent);
            }

            title = intent.getStringExtra("title");
            eventLocation = intent.getStringExtra("eventLocation");
        }

        // An explicit end without the duration_time flag makes a dated event all-day, for example
        // a date range with no time tags.
        if (hasDate && !allDay && intent.hasExtra("endTime") && (!intent.getBooleanExtra("duration_time", false))) {
            allDay = true;
        }

        // The allDay extra is false for time-only input, true for all-day dated input, and absent
        // for dated events with a time.
        if (!hasDate || allDay) {
            intent.putExtra("allDay", hasDate);
        }

        // For all-day events both times go through DateTimeUtil.setToMidnight on a UTC calendar,
        // and -1 stands for an absent extra. When duration_days is set, the end is first moved
        // back one day.
        if (hasDate && allDay) {
            long startTime = intent.getLongExtra("beginTime", -1);
            if (startTime != -1) {
                Calendar startTimeCal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
                startTimeCal.setTimeInMillis(startTime);
                DateTimeUtil.setToMidnight(startTimeCal);
                intent.putExtra("beginTime", startTimeCal.getTimeInMillis());

                long endTime = intent.getLongExtra("endTime", -1);
                if (endTime != -1) {
                    startTimeCal.setTimeInMillis(endTime);

                    if (intent.getBooleanExtra("duration_days", false)) {
                        startTimeCal.add(Calendar.DAY_OF_YEAR, -1);
                    }

                    DateTimeUtil.setToMidnight(startTimeCal);
                    intent.putExtra("endTime", startTimeCal.getTimeInMillis());
                }
            }
        }

        // The final title is trimmed and capitalised, or removed when blank.
        if ((title != null) && (title.trim().length() != 0)) {
            intent.putExtra("title", capitalizeFirstLetter(title.trim()));
        } else {
            intent.removeExtra("title");
        }

        // If location is not valid omit it
        if ((eventLocation != null) && (eventLocation.trim().length() != 0) && (!getFilterOutSingleWordsPattern().matcher(eventLocation.trim()).matches())) {
            // The location is kept only if it does not fully match the single-word filter pattern;
            // its marker is found with the uncapitalised trimmed value, first occurrence only.
            eventLocation = eventLocation.trim();
            intent.putExtra("eventLocation", capitalizeFirstLetter(eventLocation.trim()));

            // Mark extracted location in mInput in order to highlight it
            int s = mInput.indexOf(eventLocation);
            if (s != -1) {
                mMarkerList.add(new Point(s, s + eventLocation.length()));
            }
        } else {
            intent.removeExtra("eventLocation");
        }

        // If description is not valid omit it
        if ((description != null) && (description.trim().length() != 0)) {
            // The description is marked the same way as the location; an empty description is
            // removed.
            description = description.trim();
            intent.putExtra("description", capitalizeFirstLetter(description.trim()));

            // Mark extracted description in mInput in order to highlight it
            int s = mInput.indexOf(description);
            if (s != -1) {
                mMarkerList.add(new Point(s, s + description.length()));
            }
        } else {
            intent.removeExtra("description");
        }

        // Each subtask is searched as split, so surrounding spaces must also appear in mInput for
        // it to be marked.
        if (intent.hasExtra("subtasks")) {
            for (String subtask : intent.getStringArrayListExtra("subtasks")) {
                // Mark extracted subtask in mInput in order to highlight it
                int s = mInput.indexOf(subtask);
                if (s != -1) {
                    mMarkerList.add(new Point(s, s + subtask.length()));
                }
            }
        }

        return intent;
    }

    /**
     * Moves beginTime to the rule's day in the reference month (unless Chrono fixed the month),
     * keeps any duration, and sets time_only to false.
     */
    private void recalculateDateAccordingRepetitionRule(Intent intent, ParsedResult bestResult) {
        // Reference the monthly rule to the date it was parsed
        // since there is no day of the month expressed
        // the rules starting date must be the next occurrence of the rule
        // not the current one

        Calendar c = Calendar.getInstance();
        // The default-timezone calendar starts at the reference time, whose month is kept for the
        // case where the parsed month is not certain.
        c.setTimeInMillis(mTimeInMillisBefore);
        int month = c.get(Calendar.MONTH);

        if (intent.hasExtra("beginTime")) {
            // Without a beginTime extra, the reference time itself is the base date.
            c.setTimeInMillis(intent.getLongExtra("beginTime", 0));
        }

        // With no result, or a month Chrono did not fix, the month goes back to the reference
        // month.
        if ((bestResult == null) || !bestResult.start.isCertain(ParsedDateComponent.Components.Month)) {
            c.set(Calendar.MONTH, month);
        }

        if (intent.hasExtra("monthly_last")) {
            // A last-of-month rule picks the month's final day.
            c.set(Calendar.DAY_OF_MONTH, c.getActualMaximum(Calendar.DAY_OF_MONTH));
        } else {
            // Week-based rules start from the 1st and move forward to the first day with the
            // wanted weekday.
            c.set(Calendar.DAY_OF_MONTH, 1);

            int weekdayCurrent = c.get(Calendar.DAY_OF_WEEK);
            int weekdayNew = intent.getIntExtra("monthly_weekday", 0);

            if (weekdayCurrent != weekdayNew) {
                // The difference is taken modulo 7; if the 1st is a Thursday (5) and Monday (2) is
                // wanted, -3 becomes 4, giving the 5th.
                int diff = weekdayNew - weekdayCurrent;

                if (diff < 0) {
                    diff += 7;
                }

                c.add(Calendar.DAY_OF_MONTH, diff);
            }

            int weekNum = intent.getIntExtra("monthly_week_num", 0);
            // Week number -1 jumps forward by whole weeks while staying inside the month. In a
            // 31-day month whose first Monday is the 3rd, (31-3)/7 = 4 weeks, giving the 31st.
            if (weekNum == -1) {
                c.add(Calendar.DAY_OF_YEAR, ((c.getActualMaximum(Calendar.DAY_OF_MONTH) - c.get(Calendar.DAY_OF_MONTH)) / 7) * 7);
            } else if (weekNum > 1) {
                // Week number n adds n-1 weeks, so week 2 from the 3rd gives the 10th.
                c.add(Calendar.DAY_OF_YEAR, (weekNum - 1) * 7);
            }
        }

        long duration = -1;
        if (intent.hasExtra("endTime")) {
            // The duration comes from the old begin time, so the end moves by the same amount as
            // the start.
            duration = intent.getLongExtra("endTime", 0) - intent.getLongExtra("beginTime", 0);
        }

        intent.putExtra("beginTime", c.getTimeInMillis());

        if (duration != -1) {
            intent.putExtra("endTime", c.getTimeInMillis() + duration);
        }
        intent.putExtra("time_only", false);

    }

    private boolean checkForAllDayPattern(String input, String extraName, Intent intent) {

        // Only the first match in the text is used.
        Matcher allDayMatcher = getAllDayPattern().matcher(input);

        if (allDayMatcher.find()) {
            // replaceAll treats group 1's text as a regex and removes every match of it from the
            // extra.
            intent.putExtra(extraName, input.replaceAll(allDayMatcher.group(1), ""));

            // Mark macher group in input for highlighting purpose
            int s = mInput.toLowerCase().indexOf(allDayMatcher.group(1).toLowerCase());
            mMarkerList.add(new Point(s, s + allDayMatcher.group(1).length()));

            return true;
        }
        return false;
    }

    /**
     * Splits the text on the components expression; for each non-blank piece, the text between the
     * previous piece and this one is the separating keyword. That keyword decides the piece's role
     * in this priority: location, description, title, reminder, subtasks, then a location regex
     * inside the piece, otherwise title text. Mode 0 puts the new title before an existing one,
     * any other mode after it.
     */
    private void extractComponentsFromString(Intent intent, String inputSubString, int endBeforeDateTime) {
        // Split string about keywords
        String[] textParts = inputSubString.split(getComponentsExpression());
        boolean evKeywordExist;
        String titlePart = "";

        // offset is the end of the previous piece, so the slice up to the next piece is the
        // keyword that preceded it.
        int offset = 0;

        // Look until which keyword the found strings exists
        for (String nextCutOff : textParts) {
            if (nextCutOff.trim().length() > 0) {
                // Determine cut off position
                int newOffset = inputSubString.indexOf(nextCutOff, offset);

                String beforeKeyword = inputSubString.substring(offset, newOffset).trim().toLowerCase();

                evKeywordExist = false;

                // Search for location identifier in current string part
                for (String locationEventIdentifier : getLocationIdentifier()) {
                    // An identifier counts if it appears anywhere in the lowercased separator; the
                    // first match in list order wins.
                    if (beforeKeyword.contains(locationEventIdentifier)) {
                        if (!intent.hasExtra("eventLocation")) {
                            intent.putExtra("eventLocation", nextCutOff);

                        } else {
                            // A further location is appended with its identifier between, for
                            // example "hall" then "room 2" behind identifier "in" gives "hall in
                            // room 2".
                            intent.putExtra("eventLocation", intent.getStringExtra("eventLocation").trim() + " " + locationEventIdentifier + " " + nextCutOff.trim());
                        }
                        evKeywordExist = true;
                        break;
                    }
                }

                if (!evKeywordExist) {
                    // Search for description identifier in current string part
                    for (String descriptionIdentifier : getDescriptionIdentifier()) {
                        if (beforeKeyword.contains(descriptionIdentifier)) {
                            // A later description overwrites an earlier one.
                            intent.putExtra("description", nextCutOff);
                            evKeywordExist = true;
                            break;
                        }
                    }
                }

                if (!evKeywordExist) {
                    // Search for title identifier in current string part
                    for (String tsEventIdentifier : getTitleIdentifier()) {
                        if (beforeKeyword.contains(tsEventIdentifier)) {
                            // A title identifier replaces any title text gathered so far from this
                            // substring.
                            titlePart = nextCutOff;
                            evKeywordExist = true;
                            break;
                        }
                    }
                }


                if (!evKeywordExist) {
                    // Search for reminder identifier in current string part
                    for (String reminderIdentifier : getReminderIdentifier()) {
                        if (beforeKeyword.contains(reminderIdentifier)) {
                            // A result of -1 means unparsed; the loop still stops but the piece
                            // falls through to the subtask and regex checks.
                            int minutes = parseReminderExpression(nextCutOff, reminderIdentifier);
                            if (minutes != -1) {
                                intent.putExtra("minutes", minutes);
                                evKeywordExist = true;
                            }
                            break;
                        }
                    }

                }

                if (!evKeywordExist && mSubtasksAllowed) {
                    // Search for subtasks identifier in current string part
                    for (String subtasksIdentifier : getSubtasksIdentifier()) {
                        if (beforeKeyword.contains(subtasksIdentifier)) {
                            // Pieces are stored as split, without trimming.
                            String[] subtasksArray = nextCutOff.split(getSubtasksSplitExpression());
                            if (subtasksArray.length > 0) {
                                intent.putStringArrayListExtra("subtasks", new ArrayList<>(Arrays.asList(subtasksArray)));
                                evKeywordExist = true;
                            }
                            break;
                        }
                    }
                }

                // Check for regex match with keywords
                if (!evKeywordExist) {

                    // Case-insensitive search for a location keyword inside the piece itself;
                    // group 1 must be the keyword.
                    Pattern locationPattern = Pattern.compile(getLocationExpression(), Pattern.CASE_INSENSITIVE);
                    Matcher locationMatcher = locationPattern.matcher(nextCutOff);

                    if (locationMatcher.find()) {

                        // The location starts at the match start plus the length of group 1, which
                        // is right after the keyword when group 1 begins the match.
                        int keywordOffset = locationMatcher.start();
                        String keyword = locationMatcher.group(1);

                        if (!intent.hasExtra("eventLocation")) {
                            intent.putExtra("eventLocation", nextCutOff.substring(keywordOffset + keyword.length()));

                        } else {
                            // When a location already exists, the new part is appended from the
                            // keyword on, keeping the keyword.
                            intent.putExtra("eventLocation", intent.getStringExtra("eventLocation").trim() + " " + nextCutOff.substring(keywordOffset));
                        }

                        // If there is text befor additional event information extract it
                        if (keywordOffset != 0) {
                            // Text before the keyword joins the title unless it fully matches the
                            // single-word filter.
                            String strBefore = nextCutOff.substring(0, keywordOffset).trim();

                            // If the text before is not valid ignore it
                            if (!getFilterOutSingleWordsPattern().matcher(strBefore.trim()).matches()) {
                                titlePart += " " + strBefore;
                            }
                        }

                    } else if (!getFilterOutSingleWordsPattern().matcher(nextCutOff.trim()).matches()) {
                        // Pieces that fully match the single-word filter are dropped.
                        titlePart += " " + nextCutOff.trim();
                    }

                    titlePart = titlePart.trim();
                }

                // Moves past this piece so the next separator is read after it.
                offset = newOffset + nextCutOff.length();
            }
        }

        for (String reminderIdentifier : getReminderIdentifier()) {
            // A substring that is exactly a reminder identifier (trimmed, case-sensitive) sets a
            // reminder of 0 minutes.
            if (inputSubString.trim().equals(reminderIdentifier)) {
                intent.putExtra("minutes", 0);
            }
        }

        titlePart = titlePart.trim();

        // Concatenate former title with used new title
        if (intent.hasExtra("title")) {
            // Results from several calls are joined: textBetween (mode 1) is processed first, then
            // the text before the date with mode 0 is placed in front and the text after with mode
            // 2 is placed behind.
            String oldTitlePart = intent.getStringExtra("title").trim();
            if (endBeforeDateTime == 0) {
                titlePart = titlePart + " " + oldTitlePart;
            } else {
                titlePart = oldTitlePart + " " + titlePart;
            }
        }

        // After joining, the title may carry a leading or trailing space, which getIntentFromInput
        // trims later.
        if (titlePart.length() > 0) {
            intent.putExtra("title", titlePart);
        }

    }


    /*
     * Returns best voice match by comparing the occurrance of keywords from the input.
     */
    private String getBestMatchFromMatches(ArrayList<String> matches) {
        // Each alternative scores its number of regex hits over all keywords minus its count of
        // unlikely expressions; lowercasing is used only for scoring, and the winner keeps its own
        // casing.
        int[] matchesQuality = new int[matches.size()];

        // Calculate match quality by matching the input with keywords from the text resources
        int index = 0;
        for (String theMatch : matches) {
            theMatch = theMatch.toLowerCase();

            int totalQualityParse = 0;
            for (String keyword : getKeywords()) {
                totalQualityParse += countMatches(theMatch, keyword);
            }

            int unlikelyCount = countUnlikelyExpressions(theMatch);

            matchesQuality[index] = totalQualityParse - unlikelyCount;

            index++;
        }

        // Find match with most matches
        int maxQuality = matchesQuality[0];
        // The strict comparison keeps the earliest alternative on ties: scores [3,5,5] select the
        // second one.
        String bestMatch = matches.get(0);

        for (int i = 1; i < matchesQuality.length; i++) {
            if (matchesQuality[i] > maxQuality) {
                maxQuality = matchesQuality[i];
                bestMatch = matches.get(i);
            }
        }

        // Normalisation order: number words to digits, then tryToOptimizeMatch, then
        // cutLeadingCommand.
        bestMatch = replaceTextualNumbersWithDigits(bestMatch);

        bestMatch = tryToOptimizeMatch(bestMatch);

        bestMatch = cutLeadingCommand(bestMatch);

        return bestMatch;
    }


    /**
     * Counts non-overlapping regex hits: pattern "at" in "at the cat" gives 2, because it also
     * matches inside "cat".
     */
    private int countMatches(String str, String re) {
        Pattern p = Pattern.compile(re);
        Matcher m = p.matcher(str);
        int counter = 0;
        while (m.find()) {
            counter += 1;
        }
        return counter;
    }

    private String replaceTextualNumbersWithDigits(String string) {
        // replaceAll is case-sensitive and runs on the chosen match in its original casing, so
        // entries only replace text written in the same case.
        String[] numbersAsText = getNumbersAsText();
        for (int value = numbersAsText.length; value > 0; value--) {
            // The value is the entry's position plus one, so the third entry becomes "3". Entries
            // are used as regexes between word boundaries, last first, so "dix-sept" is replaced
            // before the "sept" inside it.
            string = string.replaceAll("\\b" + numbersAsText[value - 1] + "\\b", String.valueOf(value));
        }
        return string;
    }


    // #############################################################################################
    // ############################### Highlighting voice input ####################################
    // #############################################################################################


    /**
     * Returns the recognized text with marked input elements.
     * Use the Spannable to display the marked (colored) text in a TextView.
     */
    public Spannable getBestMatchIncludingSpans(final Context context, TextView viewWithInput, int color, int cardTextColor) {

        // Only the first character changes, so marker indices stay valid.
        String postprocessedInput = capitalizeFirstLetter(mInput);


        // Case if there are markers for information extraction
       if (mMarkerList.size() > 0) {

            // Sort markers list ascending due to marker start
            Collections.sort(mMarkerList, new Comparator<Point>() {
                // Sorts by start only; Collections.sort is stable, so markers with equal starts
                // keep their insertion order.
                @Override
                public int compare(Point arg0, Point arg1) {
                    return (arg0.x < arg1.x) ? -1 : ((arg0.x > arg1.x) ? 1 : 0);
                }
            });

            // Overlapping markers are merged by extending the previous one's end; touching markers
            // stay separate. (0,5),(3,8),(8,10) becomes (0,8),(8,10). The Points are the same
            // objects held in mMarkerList, so the changes show there too.
            ArrayList<Point> markerListWithoutOverlaps = new ArrayList<>();
            markerListWithoutOverlaps.add(mMarkerList.get(0));

            if (mMarkerList.size() > 1) {
                for (int i = 1; i < mMarkerList.size(); i++) {
                    Point lastMarker = markerListWithoutOverlaps.get(markerListWithoutOverlaps.size() - 1);

                    // Boarders may touch but should not overlap, thus >=
                    if (mMarkerList.get(i).x >= lastMarker.y) {
                        markerListWithoutOverlaps.add(mMarkerList.get(i));
                    } else {
                        lastMarker.y = Math.max(lastMarker.y, mMarkerList.get(i).y);
                    }
                }
            }

            // Mark the places of extracted components in the string
            int pos = -42;
            // Each marker gets a space inserted before and after it, offset counts the characters
            // inserted so far, and pos is the previous marker's original end, starting at a
            // negative value no marker start can equal. For "Lunch tomorrow" with marker (6,14),
            // the text becomes "Lunch  tomorrow " and the marker becomes (6,16), covering "
            // tomorrow " with both spaces.
            int offset = 0;
            for (Point marker : markerListWithoutOverlaps) {

                // When a marker starts exactly where the previous one ended, an extra space is
                // inserted first so the two coloured parts are separated.
                if (marker.x == pos) {
                    postprocessedInput = postprocessedInput.substring(0, marker.x + offset) + " " + postprocessedInput.substring(marker.x + offset);
                    offset++;
                }

                // Rebuilds the string from three slices with a space on each side of the marked
                // text.
                postprocessedInput = postprocessedInput.substring(0, marker.x + offset) + " " + postprocessedInput.substring(marker.x + offset, marker.y + offset) + " "+ postprocessedInput.substring(marker.y + offset);

                pos = marker.y;

                // The marker is moved into the padded string's coordinates and widened to include
                // its two inserted spaces.
                marker.x += offset;

                offset += 2;
                marker.y = pos + offset;
            }

            // Calculate text-card padding
            final float textHorizontalPadding = context.getResources().getDimension(R.dimen.vice_input_card_text_padding);



            // One padding dimension is used for both the text padding and the spacing between
            // parts.
            RoundedCornersBackgroundSpan.Builder roundedBackgroundSpanBuilder = new RoundedCornersBackgroundSpan.Builder(context);
            roundedBackgroundSpanBuilder.setTextPadding(textHorizontalPadding);
            roundedBackgroundSpanBuilder.setPartsSpacing(textHorizontalPadding);
            roundedBackgroundSpanBuilder.setCornersRadiusRes(R.dimen.vice_input_card_text_bg_color_corner_radius);

            // Unmarked gaps (leading, between markers, trailing) become plain parts and markers
            // become coloured parts. Continuing the example, "Lunch " is plain and " tomorrow "
            // coloured; no trailing part is added because the marker ends at the string's length
            // of 16.
            int j = 0;
            int tempEndIndex = -1;
            for (Point marker : markerListWithoutOverlaps) {

                if ((j == 0) && (marker.x > 0)) {
                    roundedBackgroundSpanBuilder.addTextPart(postprocessedInput.substring(0, marker.x));
                }

                // A gap part is added only when this marker does not start where the previous one
                // ended.
                if ((tempEndIndex >= 0) && (marker.x != tempEndIndex)) {
                    roundedBackgroundSpanBuilder.addTextPart(postprocessedInput.substring(tempEndIndex, marker.x));
                }

                roundedBackgroundSpanBuilder.addTextPart(postprocessedInput.substring(marker.x, marker.y), color);

                if ((j == markerListWithoutOverlaps.size() - 1) && (marker.y < postprocessedInput.length())) {
                    roundedBackgroundSpanBuilder.addTextPart(postprocessedInput.substring(marker.y));
                }

                j++;
                tempEndIndex = marker.y;
            }

            Spannable spannableStringFinal = roundedBackgroundSpanBuilder.build();

            // The card text colour is applied only when the TextView is not already drawing in it.
            // Each marker's positions are moved right by two more characters for every earlier
            // marker in the built Spannable.
            if (viewWithInput.getCurrentTextColor() != cardTextColor) {
                int markerCounter = 0;
                for (Point marker : markerListWithoutOverlaps) {
                    ForegroundColorSpan blackForegroundColorSpan = new ForegroundColorSpan(cardTextColor);
                    spannableStringFinal.setSpan(blackForegroundColorSpan, marker.x + markerCounter, marker.y + markerCounter, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    markerCounter += 2;
                }
            }

            return spannableStringFinal;

        // Case if there are no markers
        } else {
            // Without markers, the capitalised input is returned unstyled.
            return new SpannableString(postprocessedInput);
        }
    }

    // #############################################################################################
    // ################################ Helper methods #############################################
    // #############################################################################################



    private String capitalizeFirstLetter(String text) {
        // An empty string is returned unchanged; only the first character is upper-cased.
        if (text.length() == 0) {
            return text;
        } else {
            return text.substring(0, 1).toUpperCase() + ((text.length() > 1) ? text.substring(1) : "");
        }
    }

    /**
     * Splits on single spaces, so runs of spaces survive: "a  b" becomes "A  B". Leading and
     * trailing spaces are trimmed.
     */
    public static String capitalizeEachWord(String s) {
        String strPre = s.trim();
        if (strPre.length() == 0) {
            return strPre;
        }

        String[] strArray = strPre.split(" ");
        StringBuffer sb = new StringBuffer();
        for (String str : strArray) {
            // Consecutive spaces produce empty parts
            if (str.length() > 0) {
                sb.append(Character.toUpperCase(str.charAt(0)));
                if (str.length() > 1) {
                    sb.append(str.substring(1));
                }
            }
            sb.append(" ");
        }
        return sb.toString().trim();
    }

    /**
     * Compares only the default locale's language code against four codes.
     */
    public static boolean isSupportedVoiceInputLanguage() {
        String language = Locale.getDefault().getLanguage();
        return "en".equals(language) || "de".equals(language) || "fr".equals(language) || "ja".equals(language);
    }

    /**
     * resolveActivity returns null when no installed activity handles the speech-recognition
     * action.
     */
    public static boolean isVoiceInputAvailable(Context context) {
        PackageManager packageManager = context.getPackageManager();
        return new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH).resolveActivity(packageManager) != null;
    }

    /**
     * Subtracted from the keyword hit count when scoring alternatives.
     */
    protected abstract int countUnlikelyExpressions(String theMatch);

    /**
     * Last normalisation step applied to the chosen match.
     */
    protected abstract String cutLeadingCommand(String bestMatch);

    /**
     * Runs after number words become digits and before cutLeadingCommand.
     */
    protected abstract String tryToOptimizeMatch(String bestMatch);

    /**
     * Regex passed to String.split in extractComponentsFromString; the separators it matches are
     * where identifiers are searched.
     */
    public abstract String getComponentsExpression();

    /**
     * Compiled case-insensitively; group 1 must be the keyword whose length is skipped.
     */
    public abstract String getLocationExpression();

    /**
     * Matched by contains against the lowercased separator, and by equality against a whole
     * trimmed substring.
     */
    public abstract String[] getReminderIdentifier();

    public abstract String[] getDescriptionIdentifier();

    public abstract Pattern getRepetitionWeeklyPattern();

    public abstract Pattern getRepetitionMonthlyByDayPattern();

    public abstract Pattern getRepetitionMonthlyByWeekPattern();

    /**
     * Consulted only when mSubtasksAllowed is true.
     */
    protected abstract String[] getSubtasksIdentifier();

    /**
     * Regex splitting the subtask piece into separate entries.
     */
    protected abstract String getSubtasksSplitExpression();

    /**
     * Identifiers are also placed between joined location parts.
     */
    protected abstract String[] getLocationIdentifier();

    /**
     * Applied to the text before the date only when a date result exists.
     */
    protected abstract String removeIntroductoryExpression(String input);

    /**
     * The entry at position i is replaced by the digit string i+1.
     */
    protected abstract String[] getNumbersAsText();

    /**
     * A full match marks a title or location piece as not worth keeping.
     */
    protected abstract Pattern getFilterOutSingleWordsPattern();

    /**
     * Each entry is compiled as a regex and its hits are counted.
     */
    protected abstract String[] getKeywords();

    protected abstract String[] getTitleIdentifier();

    /**
     * Used with matches(); group 1 is the text removed.
     */
    protected abstract Pattern getRepetitionStartPattern();

    /**
     * Returns reminder minutes, or -1 when the piece cannot be parsed.
     */
    protected abstract int parseReminderExpression(String nextCutOff, String reminderIdentifier);

    /**
     * Returns the repetition text or null; whenever it is non-null, getIntentFromInput reads
     * repetition_complete and repetition_first from the intent.
     */
    protected abstract String parseRepetitionTerm(Intent intent, int dayOfMonthBefore);

    /**
     * Returns the matched duration term, or null or empty when none was found.
     */
    protected abstract String parseDurationTerm(Intent intent);

    /**
     * Group 1 of the first match is removed from the title or location.
     */
    protected abstract Pattern getAllDayPattern();

    /**
     * Called when a monthly_by_day extra exists; its return replaces the repetition text that is
     * marked and removed.
     */
    protected abstract String parseMonthlyByDayRepetition(Intent intent, int dayOfMonthBefore);
}
