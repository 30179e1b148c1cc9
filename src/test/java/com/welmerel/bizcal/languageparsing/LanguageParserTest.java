/*
 * Checks the language parsers that turn recognized or typed text into the extras of a new-event
 * Intent, for English, German, French and Japanese. Each test sets the default locale and builds
 * the parser for that language from a Calendar taken now. It then reads beginTime, endTime,
 * allDay, title, rrule, minutes and other extras from getIntentFromInput. Times are compared as
 * formatted strings, in UTC or the device zone to match how the expected value is built, so
 * relative words such as tomorrow are checked against the clock at run time. One test instead
 * calls a date library parser directly with a fixed reference time.
 */
package com.welmerel.bizcal.languageparsing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.widget.TextView;

import com.welmerel.bizcal.languageparsing.backgroundspan.RoundedCornersBackgroundSpan;
import com.zaltebex.chrono.ChronoOption;
import com.zaltebex.chrono.ParsedResult;
import com.zaltebex.chrono.parser.en.ENCasualMonthDayParser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/** Spoken or typed text becomes a new event's extras, in each language, as EditActivity asks for it. */
@RunWith(RobolectricTestRunner.class)
public class LanguageParserTest {
    /**
     * Captured when the test instance is created, before any test changes the default, and put
     * back after each test.
     */
    private final Locale defaultLocale = Locale.getDefault();

    @After
    public void restoreLocale() {
        Locale.setDefault(defaultLocale);
    }

    private static LanguageParser parser(Locale locale, String... voiceMatches) {
        return parser(locale, false, voiceMatches);
    }

    private static LanguageParser parser(Locale locale, boolean subtasksAllowed, String... voiceMatches) {
        // Set before the parser is made, and it stays set for the rest of the test until
        // restoreLocale runs.
        Locale.setDefault(locale);
        // One Calendar supplies the day of month, day of week and millis, so all three reference
        // values describe the same instant.
        Calendar start = Calendar.getInstance();
        ArrayList<String> matches = new ArrayList<>(Arrays.asList(voiceMatches));
        LanguageParser parser;
        // Chosen by language alone, so any German country locale gets the German parser, and any
        // language without a case gets the English one.
        switch (locale.getLanguage()) {
            case "de":
                parser = new DELanguageParser(matches, false, true, subtasksAllowed, Calendar.MONDAY,
                        start.get(Calendar.DAY_OF_MONTH), start.get(Calendar.DAY_OF_WEEK), start.getTimeInMillis(), false);
                break;
            case "fr":
                parser = new FRLanguageParser(matches, false, true, subtasksAllowed, Calendar.MONDAY,
                        start.get(Calendar.DAY_OF_MONTH), start.get(Calendar.DAY_OF_WEEK), start.getTimeInMillis(), false);
                break;
            case "ja":
                parser = new JALanguageParser(matches, false, true, subtasksAllowed, Calendar.MONDAY,
                        start.get(Calendar.DAY_OF_MONTH), start.get(Calendar.DAY_OF_WEEK), start.getTimeInMillis(), false);
                break;
            default:
                parser = new ENLanguageParser(matches, false, true, subtasksAllowed, Calendar.MONDAY,
                        start.get(Calendar.DAY_OF_MONTH), start.get(Calendar.DAY_OF_WEEK), start.getTimeInMillis(), false);
        }
        return parser;
    }

    private static Intent parse(Locale locale, String... voiceMatches) {
        // Shorthand for a parser with subtasks not allowed.
        return parser(locale, voiceMatches).getIntentFromInput();
    }

    private static String format(long millis, String zone) {
        // Locale.ROOT keeps digits and separators fixed, whatever default locale the test has set.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ROOT);
        format.setTimeZone(TimeZone.getTimeZone(zone));
        return format.format(millis);
    }

    /** Begin and end (UTC), all-day flag and title of the event the text gave. */
    private static void assertEvent(Intent intent, String begin, String end, boolean allDay, String title) {
        assertEquals(begin, format(intent.getLongExtra("beginTime", 0), "UTC"));
        assertEquals(end, format(intent.getLongExtra("endTime", 0), "UTC"));
        // The fallback is the opposite of the expected value, so a missing allDay extra fails
        // instead of passing.
        assertEquals(allDay, intent.getBooleanExtra("allDay", !allDay));
        assertEquals(title, intent.getStringExtra("title"));
    }

    @Test
    public void english() {
        // An ISO date-time plus a duration: two hours after 10:00 gives an end of 12:00.
        Intent intent = parse(Locale.ENGLISH, "Release 2027-03-01T10:00 for 2 hours");
        assertEvent(intent, "2027-03-01 10:00", "2027-03-01 12:00", false, "Release");
    }

    @Test
    public void german() {
        LanguageParser parser = parser(Locale.GERMAN, "Abendessen mit Anna morgen um 19 Uhr");
        Intent intent = parser.getIntentFromInput();
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        tomorrow.set(Calendar.HOUR_OF_DAY, 19);
        tomorrow.set(Calendar.MINUTE, 0);
        // Both sides are formatted in UTC to minutes, so seconds and the device zone do not affect
        // the comparison.
        assertEquals(format(tomorrow.getTimeInMillis(), "UTC"), format(intent.getLongExtra("beginTime", 0), "UTC"));
        assertFalse(intent.getBooleanExtra("allDay", true));
        assertEquals("Abendessen mit Anna", intent.getStringExtra("title"));

        // the parsed part is marked in the shown text
        Spannable marked = parser.getBestMatchIncludingSpans(RuntimeEnvironment.getApplication(),
                new TextView(RuntimeEnvironment.getApplication()), Color.BLUE, Color.WHITE);
        RoundedCornersBackgroundSpan[] spans = marked.getSpans(0, marked.length(), RoundedCornersBackgroundSpan.class);
        // Exactly one marked span, covering the date phrase and not the title words.
        assertEquals(1, spans.length);
        // trim() makes the check ignore spaces at the span's edges.
        assertEquals("morgen um 19 Uhr", marked.subSequence(marked.getSpanStart(spans[0]), marked.getSpanEnd(spans[0])).toString().trim());
    }

    @Test
    public void french() {
        Intent intent = parse(Locale.FRENCH, "Réunion du 3 au 5 mars 2027");
        // An all-day range gives begin and end at midnight UTC of the first and last day. The end
        // is the last day itself, not the day after.
        assertEvent(intent, "2027-03-03 00:00", "2027-03-05 00:00", true, "Réunion");
    }

    @Test
    public void japanese() {
        Intent intent = parse(Locale.JAPANESE, "2027年3月5日から7日まで出張");
        // The title is what remains once the date range is taken out.
        assertEvent(intent, "2027-03-05 00:00", "2027-03-07 00:00", true, "出張");
    }

    /** A date and a time apart in the text make one start; "abends" makes evening hours; a range past midnight ends the next day. */
    @Test
    public void dateAndTimeApartAndTimeRanges() {
        Intent apart = parse(Locale.GERMAN, "morgen Essen mit Anna um 19 Uhr");
        assertEquals(tomorrowAt(19), format(apart.getLongExtra("beginTime", 0), "UTC"));
        assertEquals("Essen mit Anna", apart.getStringExtra("title"));

        String zone = TimeZone.getDefault().getID();
        Intent evening = parse(Locale.GERMAN, "Kino 8 bis 10 abends");
        // Today in the device zone, the same zone the evening times are formatted in, so 8 to 10
        // with abends reads as 20:00 to 22:00.
        String today = day(Calendar.getInstance());
        assertEquals(today + " 20:00", format(evening.getLongExtra("beginTime", 0), zone));
        assertEquals(today + " 22:00", format(evening.getLongExtra("endTime", 0), zone));

        Intent overnight = parse(Locale.GERMAN, "Feier am 24.12.2030 von 22 bis 3 Uhr");
        assertEquals("2030-12-24 22:00", format(overnight.getLongExtra("beginTime", 0), zone));
        // 22 to 3 would end before it starts, so the end lands on the next day.
        assertEquals("2030-12-25 03:00", format(overnight.getLongExtra("endTime", 0), zone));
    }

    /** "半年後" is in six months, not in a year. */
    @Test
    public void japaneseHalfYearLater() {
        Intent intent = parse(Locale.JAPANESE, "半年後に健診");
        Calendar expected = Calendar.getInstance();
        // Six months from now, compared by day only because the time of day is not checked.
        expected.add(Calendar.MONTH, 6);
        Calendar begin = Calendar.getInstance();
        begin.setTimeInMillis(intent.getLongExtra("beginTime", 0));
        assertEquals(day(expected), day(begin));
        assertEquals("健診", intent.getStringExtra("title"));
    }

    /** A bare day already past goes to the next month that has it: the 30th after 31 January is 30 March. */
    @Test
    public void englishDayOfMonthAfterShortMonth() {
        Calendar ref = Calendar.getInstance();
        // clear() zeroes seconds and milliseconds, so the reference is exactly 10:00 on the set
        // day.
        ref.clear();
        ref.set(2027, Calendar.JANUARY, 31, 10, 0);
        // The library's month-day parser is called directly with this fixed reference time,
        // bypassing any LanguageParser.
        List<ParsedResult> results = new ENCasualMonthDayParser().execute("Rent on the 30th", ref.getTime(),
                new ChronoOption(Locale.ENGLISH));
        Calendar begin = Calendar.getInstance();
        begin.setTime(results.get(0).start.date());
        assertEquals("2027-03-30", day(begin));
    }

    /**
     * Holidays by their rules: Easter, the Wednesday before 23 November, the last Monday of May, the
     * day after Thanksgiving; without a year, one already past this year is next year's.
     */
    @Test
    public void holidays() {
        // A named holiday with a year begins at 12:00 in the device zone, as each expected string
        // shows.
        assertEquals("2027-03-28 12:00", begin(Locale.GERMAN, "Ostern 2027"));
        assertEquals("2027-11-17 12:00", begin(Locale.GERMAN, "Buß- und Bettag 2027"));
        assertEquals("2027-05-31 12:00", begin(Locale.ENGLISH, "memorial day 2027"));
        assertEquals("2027-11-26 12:00", begin(Locale.ENGLISH, "black friday 2027"));

        Calendar today = Calendar.getInstance();
        // On day 1 of a year, this year's New Year still counts and the year stays; on any later
        // day it adds one.
        int year = today.get(Calendar.YEAR) + (today.get(Calendar.DAY_OF_YEAR) == 1 ? 0 : 1);
        assertEquals(year + "-01-01 12:00", begin(Locale.GERMAN, "Neujahr"));
    }

    /** The start the text gave, in the device's zone. */
    private static String begin(Locale locale, String text) {
        return format(parse(locale, text).getLongExtra("beginTime", 0), TimeZone.getDefault().getID());
    }

    private static String day(Calendar calendar) {
        // Formats in the default zone, the same zone Calendar.getInstance uses.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(calendar.getTime());
    }

    @Test
    public void repetitionRules() {
        Intent weekly = parse(Locale.ENGLISH, "Standup every monday");
        // Every plus a weekday gives a weekly rule on that day and sets no start.
        assertEquals("FREQ=WEEKLY;INTERVAL=1;BYDAY=MO", weekly.getStringExtra("rrule"));
        assertEquals("Standup", weekly.getStringExtra("title"));
        assertFalse(weekly.hasExtra("beginTime"));

        // without a date, a weekday-in-month rule moves the start onto its day in this month
        Intent lastFriday = parse(Locale.GERMAN, "Miete jeden letzten Freitag im Monat");
        assertEquals("FREQ=MONTHLY;INTERVAL=1;BYDAY=-1FR", lastFriday.getStringExtra("rrule"));
        Calendar expected = Calendar.getInstance();
        // Walks back from the month's last day to a Friday. If the last day is a Sunday, two steps
        // back reach the last Friday.
        expected.set(Calendar.DAY_OF_MONTH, expected.getActualMaximum(Calendar.DAY_OF_MONTH));
        while (expected.get(Calendar.DAY_OF_WEEK) != Calendar.FRIDAY) {
            expected.add(Calendar.DAY_OF_MONTH, -1);
        }
        Calendar begin = Calendar.getInstance();
        begin.setTimeInMillis(lastFriday.getLongExtra("beginTime", 0));
        assertEquals(day(expected), day(begin));
        assertEquals("Miete", lastFriday.getStringExtra("title"));
    }

    @Test
    public void keywordsFillLocationDescriptionAndReminder() {
        // Each keyword fills its own field: Ort the location, Beschreibung the description, and
        // the reminder phrase the minutes. Only the leading word stays as title.
        Intent intent = parse(Locale.GERMAN, "Zahnarzt morgen um 10 Uhr Ort Berlin Beschreibung Röntgen erinnere mich 30 Minuten vorher");
        assertEquals("Berlin", intent.getStringExtra("eventLocation"));
        assertEquals("Röntgen", intent.getStringExtra("description"));
        assertEquals(30, intent.getIntExtra("minutes", -1));
        assertEquals("Zahnarzt", intent.getStringExtra("title"));
    }

    /** "sechzehn" is a number word; "Orth" becomes "Ort" only as a whole word. */
    @Test
    public void germanSixteenAndWordsStartingWithOrth() {
        Intent intent = parse(Locale.GERMAN, "Orthopäde am 5. Mai 2027 um 10 Uhr für sechzehn Minuten");
        String zone = TimeZone.getDefault().getID();
        // 10:00 plus sixteen minutes gives 10:16, so the number word was read as 16.
        assertEquals("2027-05-05 10:16", format(intent.getLongExtra("endTime", 0), zone));
        // The title keeps Orthopäde whole, so the Orth inside it was not turned into the location
        // keyword.
        assertEquals("Orthopäde", intent.getStringExtra("title"));
    }

    @Test
    public void englishHalfAnHourReminder() {
        Intent intent = parse(Locale.ENGLISH, "Dentist 2027-03-01T10:00 remind me half an hour before");
        // Half an hour reads as 30 reminder minutes.
        assertEquals(30, intent.getIntExtra("minutes", -1));
        assertEquals("Dentist", intent.getStringExtra("title"));
    }

    /** A number word joined with a hyphen counts whole: "dix-sept" is 17, not 7. */
    @Test
    public void reminderInHyphenatedNumberWords() {
        // With -1 as fallback, a missing reminder cannot match. Each value must come from the
        // whole hyphenated word.
        assertEquals(17, parse(Locale.FRENCH, "Dentiste rappel dix-sept minutes").getIntExtra("minutes", -1));
        assertEquals(19, parse(Locale.FRENCH, "Dentiste rappel dix-neuf minutes").getIntExtra("minutes", -1));
        assertEquals(21, parse(Locale.ENGLISH, "Dentist remind me twenty-one minutes before").getIntExtra("minutes", -1));
    }

    /** A time without a date is time_only: EditActivity puts it on the day being edited. */
    @Test
    public void timeWithoutDate() {
        Intent intent = parse(Locale.GERMAN, "um 19 Uhr Kino");
        // Without a date, the start is flagged time_only and is not all-day.
        assertTrue(intent.getBooleanExtra("time_only", false));
        assertFalse(intent.getBooleanExtra("allDay", true));
        assertEquals("Kino", intent.getStringExtra("title"));
    }

    @Test
    public void allDay() {
        Intent days = parse(Locale.ENGLISH, "Vacation 2027-03-01 for 3 days");
        assertTrue(days.getBooleanExtra("allDay", false));
        assertEquals("2027-03-01 00:00", format(days.getLongExtra("beginTime", 0), "UTC"));
        // the end is the last of the three days
        assertEquals("2027-03-03 00:00", format(days.getLongExtra("endTime", 0), "UTC"));

        // ganztägig alone makes the event all-day, and it is left out of the title.
        Intent keyword = parse(Locale.GERMAN, "Urlaub am 5. Mai 2027 ganztägig");
        assertTrue(keyword.getBooleanExtra("allDay", false));
        assertEquals("2027-05-05 00:00", format(keyword.getLongExtra("beginTime", 0), "UTC"));
        assertEquals("Urlaub", keyword.getStringExtra("title"));
    }

    @Test
    public void subtasksOnlyForTasks() {
        // Only this parser is made with subtasks allowed. The words after tasks are split on and
        // into subtask entries.
        Intent task = parser(Locale.ENGLISH, true, "Shopping 2027-03-01 tasks milk and bread").getIntentFromInput();
        ArrayList<String> subtasks = task.getStringArrayListExtra("subtasks");
        // Entries are trimmed before comparing, so spacing left around the split words does not
        // matter.
        assertEquals("milk", subtasks.get(0).trim());
        assertEquals("bread", subtasks.get(1).trim());
        assertEquals("Shopping", task.getStringExtra("title"));

        // The same text through parse, which disallows subtasks, gives no subtasks extra at all.
        assertFalse(parse(Locale.ENGLISH, "Shopping 2027-03-01 tasks milk and bread").hasExtra("subtasks"));
    }

    /** Of several recognizer matches the one with most date words wins, less a leading command. */
    @Test
    public void bestVoiceMatch() {
        // Only the second match holds the date word morgen; the first has Morgan in its place.
        Intent intent = parse(Locale.GERMAN, "erstelle einen Termin Friseur Morgan um neun", "erstelle einen Termin Friseur morgen um neun");
        assertEquals(tomorrowAt(9), format(intent.getLongExtra("beginTime", 0), "UTC"));
        assertEquals("Friseur", intent.getStringExtra("title"));
    }

    /** A range into a longer month ends on that month's day. */
    @Test
    public void germanRangeEndingOnTheLastDayOfALongerMonth() {
        Intent intent = parse(Locale.GERMAN, "Urlaub vom 30. April bis 31. Mai 2027");
        // The end keeps the 31st even though the start month has only 30 days.
        assertEvent(intent, "2027-04-30 00:00", "2027-05-31 00:00", true, "Urlaub");
    }

    /** A clock time written with a dot and two zeros is no date. */
    @Test
    public void germanDottedClockTimeIsNoDate() {
        // The check is the absence of any beginTime extra.
        assertFalse(parse(Locale.GERMAN, "Kino um 19.00").hasExtra("beginTime"));
    }

    /** A duration from a late start ends on the next day. */
    @Test
    public void germanDurationPastMidnight() {
        Intent intent = parse(Locale.GERMAN, "Kino um 23 Uhr für zwei Stunden");
        String zone = TimeZone.getDefault().getID();
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        // 23:00 plus two hours is 01:00, so the end is formatted on tomorrow's day in the device
        // zone.
        assertEquals(day(Calendar.getInstance()) + " 23:00", format(intent.getLongExtra("beginTime", 0), zone));
        assertEquals(day(tomorrow) + " 01:00", format(intent.getLongExtra("endTime", 0), zone));
    }

    /** Tomorrow at the hour, as the parser's begin is compared. */
    private static String tomorrowAt(int hour) {
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        tomorrow.set(Calendar.HOUR_OF_DAY, hour);
        tomorrow.set(Calendar.MINUTE, 0);
        // Formatted in UTC because the begin it is compared with is formatted in UTC too.
        return format(tomorrow.getTimeInMillis(), "UTC");
    }
}
