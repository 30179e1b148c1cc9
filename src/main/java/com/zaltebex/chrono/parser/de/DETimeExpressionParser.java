/*
 * Recognises a German clock time such as "um 14:30", "8 uhr abends" or "1430" and turns it into a
 * ParsedResult whose start holds the hour, minute, second and a.m./p.m. marker on the reference
 * date. Once a start is accepted, extract looks at the text right after it. A range separator with
 * a second time fills result.end; otherwise a trailing duration such as "für zwei Stunden" sets
 * the end by adding to the start. Period-of-day words on either side shift the hours and can also
 * settle the other side's half of the day. All three patterns are compiled case-insensitively, so
 * the lower-case literals match any case.
 */
package com.zaltebex.chrono.parser.de;

import com.zaltebex.chrono.ChronoOption;
import com.zaltebex.chrono.ParsedDateComponent;
import com.zaltebex.chrono.ParsedResult;
import com.zaltebex.chrono.parser.ParserAbstract;

import java.util.Calendar;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DETimeExpressionParser extends ParserAbstract {

    /**
     * Groups: 1 the leading boundary (start of text, whitespace or an ISO "T"), 2 a period word
     * before the hour, 3 the hour as up to four digits or a German number word, 4 minutes, 5
     * seconds, 6 a trailing "uhr", 7 a period word after the time; a colon may be ASCII or
     * full-width.
     */
    protected static String FIRST_REG_PATTERN =
            "(^|\\s|T)" +
                    "(?:(?:um|beginnt(?:\\sum)?|startet(?:\\sum)?|beginn(?:\\sum)?|start(?:\\sum)?|von|ab|zwischen|zeit)\\s*)?" +
                    "(?:(morgens|am\\smorgen|früh|in\\sder\\sfrühe|vormittags|am\\svormittag|mittags|am\\smittag|nachmittags|am\\snachmittag|abends|am\\sabend|nachts|in\\sder\\snacht)(?:\\sum)?\\s*)?" +
                    "(\\d{1,4}|(?:null|ein|zwei|drei|vier|fünf|fuenf|sechs|sieben|acht|neun|zehn|elf|zwölf|zwoelf|dreizehn|vierzehn|fünfzehn|sechszehn|siebenzehn|achtzehn|neunzehn|zwanzig|einundzwanzig|zweiundzwanzig|dreiundzwanzig))" +
                    "(?:" +
                    "(?:\\:|\\：)(\\d{1,2})" +
                    "(?:(?:\\:|\\：)(\\d{2}))?" +
                    ")?" +
                    "(?!\\S)" +
                    "(\\s*uhr)?" +
                    "(?:\\s*(morgens|am\\smorgen|früh|in\\sder\\sfrühe|vormittags|am\\svormittag|mittags|am\\smittag|nachmittags|am\\snachmittag|abends|am\\sabend|nachts|in\\sder\\snacht))?" +
                    "(?=\\W|$)";

    /**
     * Matched only against the text directly after the start time and anchored at its beginning,
     * so a separator (dash, tilde, "bis", "endet", "und", "?") must come at once; groups 2 to 7
     * mean the same as in FIRST_REG_PATTERN, and group 1 is the separator.
     */
    protected static String SECOND_REG_PATTERN =
            "^\\s*" +
                    "(\\-|\\–|\\~|\\〜|bis|(?:und\\s)?(?:endet|ende)(?:\\sum)?|und|\\?)" +
                    "\\s*" +
                    "(?:(morgens|am\\smorgen|früh|in\\sder\\sfrühe|vormittags|am\\svormittag|mittags|am\\smittag|nachmittags|am\\snachmittag|abends|am\\sabend|nachts|in\\sder\\snacht)(?:\\sum)?\\s*)?" +
                    "(\\d{1,4}|(?:null|ein|zwei|drei|vier|fünf|fuenf|sechs|sieben|acht|neun|zehn|elf|zwölf|zwoelf|dreizehn|vierzehn|fünfzehn|sechszehn|siebenzehn|achtzehn|neunzehn|zwanzig|einundzwanzig|zweiundzwanzig|dreiundzwanzig))" +
                    "(?:" +
                    "(?:\\:|\\：)(\\d{1,2})" +
                    "(?:(?:\\:|\\：)(\\d{1,2}))?" +
                    ")?" +
                    "(?!\\S)" +
                    "(\\s*uhr)?" +
                    "(?:\\s*(morgens|am\\smorgen|früh|in\\sder\\sfrühe|vormittags|am\\svormittag|mittags|am\\smittag|nachmittags|am\\snachmittag|abends|am\\sabend|nachts|in\\sder\\snacht))?" +
                    "(?=\\W|$)";

    /**
     * Groups: 1 "für", "dauer" or "dauert", 2 the amount (number word, digits, "ein paar", "eine
     * halbe" or a half-number word), 3 the unit minutes or hours, 5 and 6 an optional extra minute
     * amount and its unit, 7 a trailing "lang"; extract uses the match only when group 1 or 7 is
     * present.
     */
    protected static String THIRD_REG_PATTERN =
            "^\\s*(für|dauert?)?\\s*" +
                    "((?:eins|zwei|drei|vier|fünf|fuenf|sechs|sieben|acht|neun|zehn|elf|zwölf|zwoelf|dreizehn|vierzehn|fünfzehn|sechszehn|siebenzehn|achtzehn|neunzehn|zwanzig|einundzwanzig|zweiundzwanzig|dreiundzwanzig)|[0-9]+|eine?(?:\\s*paar)?|eine\\shalbe|(?:anderthalb|eineinhalb|zweieinhalb|dreieinhalb|viereinhalb|fünfeinhalb|sechseinhalb|siebeneinhalb|achteinhalb|neuneinhalb|zehneinhalb|elfeinhalb|zwölfeinhalb))" +
                    "\\s*(min(?:ute)?n?|stunden?)" +
                    "\\s*(und\\s)?((?:eins|zwei|drei|vier|fünf|fuenf|sechs|sieben|acht|neun|zehn|elf|zwölf|zwoelf|dreizehn|vierzehn|fünfzehn|sechszehn|siebenzehn|achtzehn|neunzehn|zwanzig|einundzwanzig|zweiundzwanzig|dreiundzwanzig)|[0-9]+)?" +
                    "\\s*(min(?:ute)?n?)?(\\s*lang)?" +
                    "\\s*(?=\\W|$)";

    @Override
    protected Pattern pattern() {
        return Pattern.compile(FIRST_REG_PATTERN, Pattern.CASE_INSENSITIVE);
    }

    @Override
    protected ParsedResult extract(String input, Date refDate, Matcher matcher, ChronoOption option) {
        // testRefCal first supplies the reference day and is later reused in the duration branch
        // as scratch space for start plus duration.
        Calendar testRefCal = Calendar.getInstance();
        testRefCal.setTime(refDate);

        final ParsedResult result = new ParsedResult();

        if (matcher.group(3) == null && matcher.group(7) == null && matcher.group(2) == null && matcher.group(4) == null) {
            return null;
        }

        result.tags.add(DETimeExpressionParser.class.getName());

        // Date parts are only implied from refDate, while the time parts below are assigned as
        // certain.
        result.start.imply(ParsedDateComponent.Components.DayOfMonth, testRefCal.get(Calendar.DAY_OF_MONTH));
        result.start.imply(ParsedDateComponent.Components.Month, testRefCal.get(Calendar.MONTH) + 1);
        result.start.imply(ParsedDateComponent.Components.Year, testRefCal.get(Calendar.YEAR));

        String str = matcher.group(3).toLowerCase();
        int hour;
        // A spelled-out hour counts only with "uhr" after it, so a number word alone, e.g. "acht",
        // yields no result.
        if (GermanConstants.valueForNumber(str) != -1) {
            if (matcher.group(6) == null) {
                return null;
            } else {
                hour = GermanConstants.valueForNumber(str);
            }
        } else {
            hour = Integer.parseInt(str);
        }
        int minute;

        // Without a colon, a digit run above 100 is read as HHMM: "1430" gives 1430 % 100 = 30
        // minutes and 1430 / 100 = 14 hours, and "930" gives 9:30.
        if (matcher.group(4) != null) {
            minute = Integer.parseInt(matcher.group(4));
        } else  if (hour > 100){
            minute = hour % 100;
            hour = hour / 100;
        } else {
            minute = 0;
        }

        // Out-of-range values reject the whole match: 24 is still allowed as an hour, but "2530"
        // (hour 25) is not.
        if (minute >= 60) {
            return null;
        }
        if (hour > 24) {
            return null;
        }

        // meridiem is -1 while unknown, 0 for a.m. and 1 for p.m.; any hour from 12 up counts as
        // p.m.
        int meridiem = -1;

        if (hour >= 12) {
            meridiem = 1;
        }

        // A period word after the time (group 7) takes precedence over one before it (group 2).
        String ampm = null;
        if (matcher.group(7) != null) {
            ampm = matcher.group(7);
        } else {
            ampm = matcher.group(2);
        }
        if (ampm != null) {
            ampm = ampm.toLowerCase();
            // Morning, forenoon, night and "früh" words mean a.m. and turn 12 into 0; every other
            // word (mittags, nachmittags, abends) means p.m. and adds 12 to hours below 12, so "8
            // uhr abends" becomes 20.
            if (ampm.equals("morgens") || ampm.equals("vormittags") || ampm.equals("am morgen") || ampm.equals("am vormittag") || ampm.equals("nachts") || ampm.equals("in der nacht") || ampm.contains("früh")) {
                meridiem = 0;
                if (hour == 12) {
                    hour = 0;
                }
            } else {
                if (hour < 12) {
                    hour += 12;
                }
                meridiem = 1;
            }
        }

        // Restores p.m. when an a.m. word came with an hour of 13 or more, e.g. "morgens 14" stays
        // 14 with meridiem 1.
        if (hour >= 12) {
            meridiem = 1;
        }

        // Index and text skip the boundary character of group 1, so both start at the time itself.
        result.index = matcher.start() + matcher.group(1).length();
        result.text = matcher.group().substring(matcher.group(1).length());
        result.start.assign(ParsedDateComponent.Components.Hour, hour);
        result.start.assign(ParsedDateComponent.Components.Minute, minute);
        result.start.assign(ParsedDateComponent.Components.Second, matcher.group(5) != null ? Integer.parseInt(matcher.group(5)) : 0);
        // Only an explicit or hour-derived meridiem is assigned; otherwise a.m. is merely implied,
        // which lets the end-time logic below still move the start into p.m.
        if (meridiem >= 0) {
            result.start.assign(ParsedDateComponent.Components.Meridiem, meridiem);
        } else {
            if (hour < 12) {
                result.start.imply(ParsedDateComponent.Components.Meridiem, 0);
            } else {
                result.start.imply(ParsedDateComponent.Components.Meridiem, 1);
            }

        }

        // The search begins right after the start text, so the range separator has to follow the
        // first time directly.
        Pattern secondaryPattern = Pattern.compile(SECOND_REG_PATTERN, Pattern.CASE_INSENSITIVE);
        Matcher endMatch = secondaryPattern.matcher(input.substring(result.index + result.text.length()));

        if (endMatch.find()) {
            // end begins as a copy of start and so inherits its implied date; every early return
            // below keeps this end as it is and leaves text unextended.
            if (result.end == null) {
                result.end = new ParsedDateComponent(result.start);
            }

            // End hour and minute follow the same rules as the start: number words need "uhr",
            // digit runs over 100 split as HHMM, and invalid values stop here while the start that
            // was already built is kept.
            String eHourStr = endMatch.group(3).toLowerCase();
            int endHour = 0;

            if (GermanConstants.valueForNumber(eHourStr) != -1) {
                if (endMatch.group(6) == null) {
                    return result;
                } else {
                    endHour = GermanConstants.valueForNumber(eHourStr);
                }
            } else {
                endHour = Integer.parseInt(eHourStr);
            }
            int endMinute = 0;
            if (endMatch.group(4) != null) {
                endMinute = Integer.parseInt(endMatch.group(4));
                if (endMinute >= 60) return result;
            } else if(endHour > 100){
                endMinute = endHour % 100;
                endHour = endHour / 100;
            }else {
                endMinute = 0;
            }
            if (endMinute >= 60) return result;
            if (endHour > 24) return result;

            int eMeridiem = -1;

            if (endHour >= 12) {
                eMeridiem = 1;
            }

            ampm = null;
            if (endMatch.group(7) != null) {
                ampm = endMatch.group(7);
            } else {
                ampm = endMatch.group(2);
            }

            if (ampm != null) {
                ampm = ampm.toLowerCase();
                // An a.m. word with end hour 12 is read as midnight: the end moves one day on
                // unless its day is certain, and the hour becomes 0.
                if (ampm.equals("morgens") || ampm.equals("vormittags") || ampm.equals("am morgen") || ampm.equals("am vormittag") || ampm.equals("nachts") || ampm.equals("in der nacht") || ampm.contains("früh")) {
                    eMeridiem = 0;
                    if (endHour == 12) {
                        if (!result.end.isCertain(ParsedDateComponent.Components.DayOfMonth)) {
                            result.end.imply(ParsedDateComponent.Components.DayOfMonth, result.end.get(ParsedDateComponent.Components.DayOfMonth) + 1);
                        }
                        endHour = 0;
                    }
                } else {
                    if (endHour < 12) {
                        endHour += 12;
                    }
                    eMeridiem = 1;
                }
                // When the start had neither a period word nor an hour of 12 or more, the end's
                // period word decides the start's half of the day.
                if (!result.start.isCertain(ParsedDateComponent.Components.Meridiem)) {
                    if (eMeridiem == 0) {
                        result.start.imply(ParsedDateComponent.Components.Meridiem, 0);
                        if (result.start.get(ParsedDateComponent.Components.Hour) == 12) {
                            result.start.assign(ParsedDateComponent.Components.Hour, 0);
                        }

                    } else {
                        // Example: "9 - 11 uhr abends" gives endHour 23 > 9 + 12, so the start
                        // becomes 21; "10 - 8 abends" gives endHour 20, not above 22, so the start
                        // stays 10 a.m.
                        int sHour = result.start.get(ParsedDateComponent.Components.Hour);
                        int sMinute = result.start.get(ParsedDateComponent.Components.Minute);

                        // Start is PM unless the end lies within twelve hours after a morning start
                        if (sHour > 12 || endHour > sHour + 12 || (endHour == sHour + 12 && endMinute > sMinute)) {
                            result.start.imply(ParsedDateComponent.Components.Meridiem, 1);
                            if (result.start.get(ParsedDateComponent.Components.Hour) < 12) {
                                result.start.assign(ParsedDateComponent.Components.Hour, result.start.get(ParsedDateComponent.Components.Hour) + 12);
                            }
                        } else {
                            result.start.imply(ParsedDateComponent.Components.Meridiem, 0);
                            if (result.start.get(ParsedDateComponent.Components.Hour) == 12) {
                                result.start.assign(ParsedDateComponent.Components.Hour, 0);
                            }

                        }
                    }

                }
            }
            // The separator and end time join the result text only after every check above has
            // passed.
            result.text += endMatch.group();
            result.end.assign(ParsedDateComponent.Components.Hour, endHour);
            result.end.assign(ParsedDateComponent.Components.Minute, endMinute);
            // With no end period word, the end hour is below 12 and its half of the day is
            // inferred from the start.
            if (eMeridiem >= 0) {
                result.end.assign(ParsedDateComponent.Components.Meridiem, eMeridiem);
            } else {
                boolean startAtPM = (result.start.isCertain(ParsedDateComponent.Components.Meridiem) && result.start.get(ParsedDateComponent.Components.Meridiem) == 1);
                // A p.m. start more than twelve hours past the end hour keeps the end in the
                // morning: 22 - 3 gives an a.m. end at 3, which is moved to the next day below.
                // Any other p.m. start makes the end p.m. too, so 14 - 5 becomes 14 to 17.
                if (startAtPM && result.start.get(ParsedDateComponent.Components.Hour) - 12 > endHour) {
                    result.end.imply(ParsedDateComponent.Components.Meridiem, 0);

                } else if (startAtPM) {
                    result.end.imply(ParsedDateComponent.Components.Meridiem, 1);

                    if (endHour < 12) {
                        result.end.assign(ParsedDateComponent.Components.Hour, endHour + 12);
                    }

                }

                // An a.m. start later than the end hour pushes the end into the afternoon, e.g. 10
                // - 2 becomes 10 to 14.
                boolean startAtAM = (result.start.get(ParsedDateComponent.Components.Meridiem) == 0);

                if (startAtAM && result.start.get(ParsedDateComponent.Components.Hour) > endHour) {
                    result.end.imply(ParsedDateComponent.Components.Meridiem, 1);

                    if (endHour < 12) {
                        result.end.assign(ParsedDateComponent.Components.Hour, endHour + 12);
                    }
                }
            }
            // An end that is still earlier than the start is taken to cross midnight, so its day
            // is implied one later.
            if (result.end.date().getTime() < result.start.date().getTime()) {
                result.end.imply(ParsedDateComponent.Components.DayOfMonth, result.end.get(ParsedDateComponent.Components.DayOfMonth) + 1);

            }
        } else {
            // A bare digit run such as "15" with no range after it is rejected; any other single
            // time may take a duration.
            if (!result.text.matches("^\\d+$")) {
                // Duration following the start time, e.g. "für zwei Stunden"
                Pattern p2 = Pattern.compile(THIRD_REG_PATTERN, Pattern.CASE_INSENSITIVE);
                Matcher m2 = p2.matcher(input.substring(result.index + result.text.length()));
                if (m2.find() && (m2.group(1) != null || m2.group(7) != null)) {
                    // From here on testRefCal holds the start instant, and durations are added to
                    // it in minutes.
                    testRefCal.setTimeInMillis(result.start.date().getTime());
                    String number = m2.group(2).toLowerCase();
                    double hDiff = 0d;
                    // "eine" alone means one, a "paar" phrase counts as 3, "eine halbe" as 0.5,
                    // half-number words come from GermanConstants.valueForHalfNumber, and
                    // unparsable digits fall back to 0.
                    if (GermanConstants.valueForNumber(number) != -1) {
                        hDiff = GermanConstants.valueForNumber(number);
                    } else if (number.equals("eine")) {
                        hDiff = 1d;
                    } else if (number.matches("(?:anderthalb|eineinhalb|zweieinhalb|dreieinhalb|viereinhalb|fünfeinhalb|sechseinhalb|siebeneinhalb|achteinhalb|neuneinhalb|zehneinhalb|elfeinhalb|zwölfeinhalb)")) {
                        hDiff = GermanConstants.valueForHalfNumber(number);
                    } else if (number.matches(".*paar.*")) {
                        hDiff = 3d;
                    } else if (number.matches(".*halbe.*")) {
                        hDiff = 0.5d;
                    } else {
                        try {
                            hDiff = Integer.valueOf(number);
                        } catch (NumberFormatException e) {
                            hDiff = 0d;
                        }
                    }
                    String minOrHour = m2.group(3).toLowerCase();
                    // Hours are converted to minutes before adding so fractions work, e.g. "eine
                    // halbe stunde" adds 0.5 * 60 = 30 minutes; an amount above 23 hours returns
                    // the result with no end.
                    if (minOrHour.matches("stunde.*")) {
                        if (hDiff <= 23) {
                            testRefCal.add(Calendar.MINUTE, (int) Math.round(hDiff * 60));
                            // The extra amount after "und" is added only when a minute unit
                            // follows it, so "zwei stunden und zehn minuten" adds 130 minutes in
                            // total.
                            String minNum = m2.group(5);
                            double mDiff = 0;
                            if (minNum != null) {
                                if (GermanConstants.valueForNumber(minNum) != -1) {
                                    mDiff = GermanConstants.valueForNumber(minNum);
                                } else {
                                    try {
                                        mDiff = Integer.valueOf(minNum);
                                    } catch (NumberFormatException e) {
                                        mDiff = 0d;
                                    }
                                }

                                String minOrMin = m2.group(6);
                                if (minOrMin != null && minOrMin.toLowerCase().matches("min.*")) {
                                    testRefCal.add(Calendar.MINUTE, (int) Math.round(mDiff));
                                }
                            }
                        } else {
                            return result;
                        }
                    } else if (minOrHour.matches("min.*")) {
                        testRefCal.add(Calendar.MINUTE, (int) Math.round(hDiff));
                    }

                    // end is still null here because the range branch was not taken; it copies
                    // start's date parts and then gets the computed hour and minute.
                    if (result.end == null) {
                        result.end = new ParsedDateComponent(result.start);
                    }


                    result.end.assign(ParsedDateComponent.Components.Hour, testRefCal.get(Calendar.HOUR_OF_DAY));
                    result.end.assign(ParsedDateComponent.Components.Minute, testRefCal.get(Calendar.MINUTE));
                    // A duration that crosses midnight, e.g. 23:00 "für zwei stunden" giving
                    // 01:00, moves the end to the next day.
                    if (result.end.date().getTime() < result.start.date().getTime()) {
                        result.end.imply(ParsedDateComponent.Components.DayOfMonth, result.end.get(ParsedDateComponent.Components.DayOfMonth) + 1);
                    }
                    result.text = result.text + m2.group();

                }
            } else {
                return null;
            }
        }
        return result;
    }


}
