package com.welmerel.bizcal.languageparsing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.widget.TextView;

import com.welmerel.bizcal.languageparsing.backgroundspan.RoundedCornersBackgroundSpan;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

/** Spoken or typed text becomes a new event's extras, in each language, as EditActivity asks for it. */
@RunWith(RobolectricTestRunner.class)
public class LanguageParserTest {
    private final Locale defaultLocale = Locale.getDefault();

    @After
    public void restoreLocale() {
        Locale.setDefault(defaultLocale);
    }

    private static LanguageParser parser(Locale locale, String text) {
        Locale.setDefault(locale);
        Calendar start = Calendar.getInstance();
        ArrayList<String> matches = new ArrayList<>(Arrays.asList(text));
        LanguageParser parser;
        switch (locale.getLanguage()) {
            case "de":
                parser = new DELanguageParser(matches, false, true, false, Calendar.MONDAY,
                        start.get(Calendar.DAY_OF_MONTH), start.get(Calendar.DAY_OF_WEEK), start.getTimeInMillis(), false);
                break;
            case "fr":
                parser = new FRLanguageParser(matches, false, true, false, Calendar.MONDAY,
                        start.get(Calendar.DAY_OF_MONTH), start.get(Calendar.DAY_OF_WEEK), start.getTimeInMillis(), false);
                break;
            case "ja":
                parser = new JALanguageParser(matches, false, true, false, Calendar.MONDAY,
                        start.get(Calendar.DAY_OF_MONTH), start.get(Calendar.DAY_OF_WEEK), start.getTimeInMillis(), false);
                break;
            default:
                parser = new ENLanguageParser(matches, false, true, false, Calendar.MONDAY,
                        start.get(Calendar.DAY_OF_MONTH), start.get(Calendar.DAY_OF_WEEK), start.getTimeInMillis(), false);
        }
        return parser;
    }

    private static Intent parse(Locale locale, String text) {
        return parser(locale, text).getIntentFromInput();
    }

    private static String format(long millis, String zone) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ROOT);
        format.setTimeZone(TimeZone.getTimeZone(zone));
        return format.format(millis);
    }

    @Test
    public void english() {
        Intent intent = parse(Locale.ENGLISH, "Release 2027-03-01T10:00 for 2 hours");
        assertEquals("2027-03-01 10:00", format(intent.getLongExtra("beginTime", 0), "UTC"));
        assertEquals("2027-03-01 12:00", format(intent.getLongExtra("endTime", 0), "UTC"));
        assertFalse(intent.getBooleanExtra("allDay", true));
        assertEquals("Release", intent.getStringExtra("title"));
    }

    @Test
    public void german() {
        LanguageParser parser = parser(Locale.GERMAN, "Abendessen mit Anna morgen um 19 Uhr");
        Intent intent = parser.getIntentFromInput();
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        tomorrow.set(Calendar.HOUR_OF_DAY, 19);
        tomorrow.set(Calendar.MINUTE, 0);
        assertEquals(format(tomorrow.getTimeInMillis(), "UTC"), format(intent.getLongExtra("beginTime", 0), "UTC"));
        assertFalse(intent.getBooleanExtra("allDay", true));
        assertEquals("Abendessen mit Anna", intent.getStringExtra("title"));

        // the parsed part is marked in the shown text
        Spannable marked = parser.getBestMatchIncludingSpans(RuntimeEnvironment.getApplication(),
                new TextView(RuntimeEnvironment.getApplication()), Color.BLUE, Color.WHITE);
        RoundedCornersBackgroundSpan[] spans = marked.getSpans(0, marked.length(), RoundedCornersBackgroundSpan.class);
        assertEquals(1, spans.length);
        assertEquals("morgen um 19 Uhr", marked.subSequence(marked.getSpanStart(spans[0]), marked.getSpanEnd(spans[0])).toString().trim());
    }

    @Test
    public void french() {
        Intent intent = parse(Locale.FRENCH, "Réunion du 3 au 5 mars 2027");
        assertEquals("2027-03-03 00:00", format(intent.getLongExtra("beginTime", 0), "UTC"));
        assertEquals("2027-03-05 00:00", format(intent.getLongExtra("endTime", 0), "UTC"));
        assertTrue(intent.getBooleanExtra("allDay", false));
        assertEquals("Réunion", intent.getStringExtra("title"));
    }

    @Test
    public void japanese() {
        Intent intent = parse(Locale.JAPANESE, "2027年3月5日から7日まで出張");
        assertEquals("2027-03-05 00:00", format(intent.getLongExtra("beginTime", 0), "UTC"));
        assertEquals("2027-03-07 00:00", format(intent.getLongExtra("endTime", 0), "UTC"));
        assertTrue(intent.getBooleanExtra("allDay", false));
        assertEquals("出張", intent.getStringExtra("title"));
    }
}
