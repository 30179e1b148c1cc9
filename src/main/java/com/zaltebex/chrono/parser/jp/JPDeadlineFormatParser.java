/*
 * Turns a relative span such as 3日後 or 2時間で into a point counted forward from the reference date.
 * A match with neither 後 nor a trailing で or に is rejected; otherwise the amount is converted and
 * a Calendar is shifted by it. Day, week, month and year units assign year, month and day and may
 * pin a day of the month or a weekday. Hour and minute units assign the hour and minute and only
 * imply the date.
 */
package com.zaltebex.chrono.parser.jp;

import com.zaltebex.chrono.ChronoOption;
import com.zaltebex.chrono.ParsedDateComponent;
import com.zaltebex.chrono.ParsedResult;
import com.zaltebex.chrono.parser.ParserAbstract;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class JPDeadlineFormatParser extends ParserAbstract {

    /**
     * Groups are 1 amount, 2 unit, 3 後, 4 weekday, 5 day of month and 6 trailing で or に; the
     * lookbehind skips spans that directly follow 毎, 各 or 例.
     */
    protected static String regPattern =
            "(?<!毎|各|例)" + "([0-9０-９]+|半|(?:一|二|三|四|五|六|七|八|九|十|十一|十二))(分|時間|日間?|週間?|ヶ月間?|年間?)" +
                    "(後)?(?:の|に)?" +
                    "(?:(日|月|火|水|木|金|土)(?:曜日?)?)?" +
                    "(?:([0-9０-９]{1,2}|(?:一|二|三|四|五|六|七|八|九|十|十一|十二))日)?" +
                    "(で|に)?" +
                    "(?:は(?!じまり))?";

    @Override
    protected Pattern pattern() {
        return Pattern.compile(regPattern, Pattern.CASE_INSENSITIVE);
    }

    @Override
    protected ParsedResult extract(String text, Date ref, Matcher matcher, ChronoOption opt) {
        ParsedResult result = new ParsedResult(this, matcher.start(), matcher.group());
        Calendar cal = Calendar.getInstance(Locale.JAPANESE);
        cal.setTime(ref);

        if (matcher.group(3) == null && matcher.group(6) == null) {
            // a bare duration without "後" or a trailing particle is not a deadline
            return null;
        }

        boolean useTime = false;
        String numText = matcher.group(1).toLowerCase();
        double number = 0;
        if (JapaneseConstants.valueForNumber(numText) != -1) {
            number = JapaneseConstants.valueForNumber(numText);
        }
        else if (numText.equals("半")){
            // For day-scale units 0.5 is rounded up by Math.round, so "半日" adds 1 day, while "半年"
            // adds 6 months. "半時間" adds exactly 30 minutes.
            number = 0.5;
        }
        else {
            try {
                number = Integer.valueOf(numText);
            }
            catch (NumberFormatException e) {
                // If Integer.valueOf cannot read the digits, the amount stays at zero, so the
                // result is the reference date itself.
                number = 0;
            }
        }


        String unitText = matcher.group(2).toLowerCase();
        if (unitText.matches("(日間?|週間?|ヶ月間?|年間?)")) {
            if (unitText.startsWith("日")) {
                cal.add(Calendar.DAY_OF_YEAR, (int) Math.round(number));
            } else if (unitText.startsWith("週")) {
                // Rounding happens before the multiply, so 半週 adds 7 days.
                cal.add(Calendar.DAY_OF_YEAR, (int) Math.round(number) * 7);
            } else if (unitText.startsWith("ヶ月")) {
                cal.add(Calendar.MONTH, (int) Math.round(number));
            } else if (unitText.startsWith("年")) {
                // Years are added as months so that half a year works: 半年 adds 6 months and 2年
                // adds 24.
                cal.add(Calendar.MONTH, (int) Math.round(number * 12));
            }
            // A day of the month wins over a weekday. Setting DAY_OF_WEEK keeps the date inside
            // the shifted date's calendar week, so the result may fall before that date.
            if (matcher.group(5) != null) {
                String dayText = matcher.group(5);
                cal.set(Calendar.DATE, JapaneseConstants.valueForNumber(dayText) != -1
                        ? JapaneseConstants.valueForNumber(dayText)
                        : Integer.parseInt(dayText));
            } else if (matcher.group(4) != null) {
                cal.set(Calendar.DAY_OF_WEEK, JapaneseConstants.valueForDayOfWeek(matcher.group(4)));
            }
            // Date units assign the date and return here without setting an hour or minute.
            result.start.assign(ParsedDateComponent.Components.DayOfMonth, cal.get(Calendar.DATE));
            result.start.assign(ParsedDateComponent.Components.Month, cal.get(Calendar.MONTH) + 1);
            result.start.assign(ParsedDateComponent.Components.Year, cal.get(Calendar.YEAR));
            return result;
        } else if (unitText.equals("時間")) {
            useTime = true;
            cal.add(Calendar.MINUTE, (int) Math.round(60 * number));
        } else if (unitText.equals("分")) {
            useTime = true;
            // Minutes are rounded directly, so 半分 adds one minute.
            cal.add(Calendar.MINUTE, (int) Math.round(number));
        }
        // A date reached through a time offset is only implied, while the hour and minute below
        // are assigned.
        result.start.imply(ParsedDateComponent.Components.DayOfMonth, cal.get(Calendar.DATE));
        result.start.imply(ParsedDateComponent.Components.Month, cal.get(Calendar.MONTH) + 1);
        result.start.imply(ParsedDateComponent.Components.Year, cal.get(Calendar.YEAR));

        if (useTime) {
            result.start.assign(ParsedDateComponent.Components.Hour, cal.get(Calendar.HOUR_OF_DAY));
            result.start.assign(ParsedDateComponent.Components.Minute, cal.get(Calendar.MINUTE));
        } else {
            result.start.imply(ParsedDateComponent.Components.Hour, cal.get(Calendar.HOUR_OF_DAY));
            result.start.imply(ParsedDateComponent.Components.Minute, cal.get(Calendar.MINUTE));
        }
        return result;
    }
}
