package com.zaltebex.chrono.refiner;

import com.zaltebex.chrono.ChronoOption;
import com.zaltebex.chrono.ParsedDateComponent;
import com.zaltebex.chrono.ParsedDateComponent.Components;
import com.zaltebex.chrono.ParsedResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Joins a result that holds only a date with the neighbouring result that holds only a time, in
 * either order ("morgen um 19 Uhr", "um 19 Uhr morgen"). The joined result spans both texts, keeps
 * the words between them in textBetween and carries the tags of both.
 */
public class MergeDateAndTimeRefiner implements Refiner {
    private static final Components[] TIME_COMPONENTS = {
            Components.Hour, Components.Minute, Components.Second, Components.Meridiem};

    @Override
    public List<ParsedResult> refine(List<ParsedResult> results, String text, ChronoOption option) {
        List<ParsedResult> refined = new ArrayList<>();
        for (int i = 0; i < results.size(); i++) {
            ParsedResult current = results.get(i);
            ParsedResult next = i + 1 < results.size() ? results.get(i + 1) : null;
            if (next != null && isDateOnly(current) && isTimeOnly(next)) {
                refined.add(merge(current, next, current, next, text));
                i++;
            } else if (next != null && isTimeOnly(current) && isDateOnly(next)) {
                refined.add(merge(current, next, next, current, text));
                i++;
            } else {
                refined.add(current);
            }
        }
        return refined;
    }

    private static boolean isDateOnly(ParsedResult result) {
        return !result.start.isCertain(Components.Hour) && (result.start.isCertain(Components.DayOfMonth)
                || result.start.isCertain(Components.Month) || result.start.isCertain(Components.Year));
    }

    private static boolean isTimeOnly(ParsedResult result) {
        return result.start.isCertain(Components.Hour) && !result.start.isCertain(Components.DayOfMonth)
                && !result.start.isCertain(Components.Month);
    }

    private static ParsedResult merge(ParsedResult first, ParsedResult second, ParsedResult date, ParsedResult time, String text) {
        ParsedResult merged = new ParsedResult();
        merged.index = first.index;
        merged.text = text.substring(first.index, second.index + second.text.length());
        merged.textBetween = text.substring(first.index + first.text.length(), second.index);
        merged.tags.addAll(first.tags);
        merged.tags.addAll(second.tags);

        merged.start = withTime(date.start, time.start, date.start);
        if (time.end != null) {
            merged.end = withTime(date.end != null ? date.end : date.start, time.end, date.start);
            // a time range past midnight moved its end to the next day
            int dayShift = time.end.get(Components.DayOfMonth) - time.start.get(Components.DayOfMonth);
            if (dayShift != 0) {
                merged.end.assign(Components.DayOfMonth, merged.end.get(Components.DayOfMonth) + dayShift);
            }
        } else if (date.end != null) {
            merged.end = withTime(date.end, time.start, date.start);
        }
        return merged;
    }

    /**
     * The date of dateSide with the clock time of timeSide. A time without its own am/pm after a
     * date that is certainly afternoon or evening ("heute abend um 8") moves past noon.
     */
    private static ParsedDateComponent withTime(ParsedDateComponent dateSide, ParsedDateComponent timeSide, ParsedDateComponent dateStart) {
        ParsedDateComponent component = new ParsedDateComponent(dateSide);
        for (Components c : TIME_COMPONENTS) {
            if (timeSide.isCertain(c)) {
                component.assign(c, timeSide.get(c));
            } else {
                component.imply(c, timeSide.get(c));
            }
        }
        if (timeSide.isCertain(Components.TimezoneOffset)) {
            component.assign(Components.TimezoneOffset, timeSide.get(Components.TimezoneOffset));
        }
        if (!timeSide.isCertain(Components.Meridiem) && dateStart.isCertain(Components.Meridiem)
                && dateStart.get(Components.Meridiem) == 1 && component.get(Components.Hour) < 12) {
            component.assign(Components.Hour, component.get(Components.Hour) + 12);
            component.assign(Components.Meridiem, 1);
        }
        return component;
    }
}
