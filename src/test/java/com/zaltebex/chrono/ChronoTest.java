package com.zaltebex.chrono;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/** The rules the language parsers rest on, through Chrono.Parse as LanguageParser calls it. */
public class ChronoTest {
    private final Locale defaultLocale = Locale.getDefault();

    @After
    public void restoreLocale() {
        Locale.setDefault(defaultLocale);
    }

    private static ParsedResult parseOne(Locale locale, String text) {
        Locale.setDefault(locale);
        List<ParsedResult> results = Chrono.Parse(text, false, Calendar.MONDAY, true);
        assertEquals(text, 1, results.size());
        return results.get(0);
    }

    private static String format(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ROOT).format(date);
    }

    private static String daysFromToday(int days, String time) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(calendar.getTime()) + " " + time;
    }

    @Test
    public void relativeDays() {
        assertEquals(daysFromToday(1, "12:00"), format(parseOne(Locale.GERMAN, "Zahnarzt morgen").start.date()));
        assertEquals(daysFromToday(2, "12:00"), format(parseOne(Locale.GERMAN, "übermorgen Sport").start.date()));
        assertEquals(daysFromToday(3, "12:00"), format(parseOne(Locale.FRENCH, "dans 3 jours").start.date()));
        assertEquals(daysFromToday(3, "12:00"), format(parseOne(Locale.JAPANESE, "3日後に歯医者").start.date()));
    }

    @Test
    public void dateAndTimeJoinWithTheWordsBetween() {
        ParsedResult result = parseOne(Locale.GERMAN, "morgen Essen mit Anna um 19 Uhr");
        assertEquals(daysFromToday(1, "19:00"), format(result.start.date()));
        assertEquals("morgen Essen mit Anna um 19 Uhr", result.text);
        assertEquals(" Essen mit Anna ", result.textBetween);
        assertEquals(2, result.tags.size());

        assertEquals(daysFromToday(0, "20:00"), format(parseOne(Locale.GERMAN, "heute abend um 8").start.date()));
        // the longer of two overlapping expressions wins
        assertTrue(parseOne(Locale.GERMAN, "am 5. Mai").tags.iterator().next().endsWith("DEMonthNameLittleEndianParser"));
    }

    @Test
    public void timeRanges() {
        ParsedResult overnight = parseOne(Locale.GERMAN, "am 24.12.2030 von 22 bis 3 Uhr");
        assertEquals("2030-12-24 22:00", format(overnight.start.date()));
        assertEquals("2030-12-25 03:00", format(overnight.end.date()));

        ParsedResult evening = parseOne(Locale.GERMAN, "8 bis 10 abends");
        assertEquals(daysFromToday(0, "20:00"), format(evening.start.date()));
        assertEquals(daysFromToday(0, "22:00"), format(evening.end.date()));
        assertFalse(evening.start.isCertain(ParsedDateComponent.Components.DayOfMonth));
    }

    @Test
    public void holidays() {
        assertEquals("2027-03-28 12:00", format(parseOne(Locale.GERMAN, "Ostern 2027").start.date()));
        assertEquals("2028-06-05 12:00", format(parseOne(Locale.GERMAN, "Pfingstmontag 2028").start.date()));
        assertEquals("2027-11-17 12:00", format(parseOne(Locale.GERMAN, "Buß- und Bettag 2027").start.date()));
        assertEquals("2027-03-26 12:00", format(parseOne(Locale.ENGLISH, "good friday 2027").start.date()));
        assertEquals("2027-11-26 12:00", format(parseOne(Locale.ENGLISH, "black friday 2027").start.date()));
        assertEquals("2027-05-31 12:00", format(parseOne(Locale.ENGLISH, "memorial day 2027").start.date()));

        // without a year, a holiday already past this year is next year's
        Calendar christmasEve = Calendar.getInstance();
        christmasEve.set(christmasEve.get(Calendar.YEAR), Calendar.DECEMBER, 24, 12, 0, 0);
        Calendar today = Calendar.getInstance();
        if (today.get(Calendar.DAY_OF_YEAR) > christmasEve.get(Calendar.DAY_OF_YEAR)) {
            christmasEve.add(Calendar.YEAR, 1);
        }
        assertEquals(format(christmasEve.getTime()), format(parseOne(Locale.GERMAN, "Heiligabend").start.date()));
    }
}
