/*
 * Exports calendars as ICS through the import/export screen and imports them back, checking the
 * rows the calendar provider ends up holding. setUp fixes the default zone to UTC and creates two
 * local calendars: events are always added to the first, and imports go to the second. Each test
 * drives the screens through ImportExportJobs: mode 3 opens the export screen and mode 2 the
 * import screen. Export writes into a BusinessCalendar2 folder on external storage, and import
 * lists files from a Download folder, so an exported file is copied across before it is picked.
 * Assertions then query the provider directly.
 */
package com.welmerel.bizcal.ui.settings.importexport.calendars;

import android.Manifest;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.CalendarContract;

import com.welmerel.bizcal.HostProviders;
import com.welmerel.bizcal.ui.settings.importexport.ImportExportActivity;
import com.welmerel.bizcal.ui.settings.importexport.ImportExportJobs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Arrays;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Calendars are exported as an ICS file and imported back into another calendar (times, all-day,
 * repeat rule, reminder); a file that is no calendar is refused as the code says.
 */
@RunWith(RobolectricTestRunner.class)
public class ImportExportCalendarsTest {

    /**
     * Shared by event setup and assertions, so a start time that makes the round trip is compared
     * to the exact millisecond.
     */
    private static final long JAN_5_10H = 1767607200000L; // 2026-01-05 10:00 UTC

    private final Context context = RuntimeEnvironment.getApplication();
    private long home;
    private long target;

    @Before
    public void setUp() {
        // Keeps both the export and the expected values independent of the host's zone; the
        // west-of-UTC test changes this and restores it in a finally block.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        HostProviders.register();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CALENDAR,
                Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Creation order and names matter: "Home" sorts before "Imported", so in lists sorted by
        // name, position 1 is the target calendar.
        home = calendar("Home");
        target = calendar("Imported");
    }

    /**
     * Inserts an owner-level local calendar and returns its id, parsed from the URI the insert
     * hands back.
     */
    private long calendar(String name) {
        ContentValues values = new ContentValues();
        values.put(CalendarContract.Calendars.ACCOUNT_NAME, "local");
        values.put(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL);
        values.put(CalendarContract.Calendars.NAME, name);
        values.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, name);
        values.put(CalendarContract.Calendars.CALENDAR_COLOR, 0xFF1E88E5);
        values.put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, CalendarContract.Calendars.CAL_ACCESS_OWNER);
        values.put(CalendarContract.Calendars.VISIBLE, 1);
        values.put(CalendarContract.Calendars.SYNC_EVENTS, 1);
        values.put(CalendarContract.Calendars.OWNER_ACCOUNT, "local");
        // CalendarContract accepts inserts into the calendars table only from a sync adapter, and
        // that caller must name the account in the URI.
        Uri uri = CalendarContract.Calendars.CONTENT_URI.buildUpon().appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, "local")
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL).build();
        return ContentUris.parseId(context.getContentResolver().insert(uri, values));
    }

    /**
     * Always adds the event to the home calendar. With a repeat rule it stores DURATION and
     * ignores end, as CalendarContract wants for recurring rows; otherwise it stores DTEND.
     */
    private long event(String title, long start, long end, boolean allDay, String rrule) {
        ContentValues values = new ContentValues();
        values.put(CalendarContract.Events.CALENDAR_ID, home);
        values.put(CalendarContract.Events.TITLE, title);
        values.put(CalendarContract.Events.DTSTART, start);
        values.put(CalendarContract.Events.ALL_DAY, allDay ? 1 : 0);
        values.put(CalendarContract.Events.EVENT_TIMEZONE, "UTC");
        if (rrule != null) {
            values.put(CalendarContract.Events.RRULE, rrule);
            // All-day repeats last one day (P1D); timed repeats last one hour (PT1H).
            values.put(CalendarContract.Events.DURATION, allDay ? "P1D" : "PT1H");
        } else {
            values.put(CalendarContract.Events.DTEND, end);
        }
        return ContentUris.parseId(context.getContentResolver().insert(CalendarContract.Events.CONTENT_URI, values));
    }

    @Test
    public void calendarsExportedAsIcsImportBackWithTimesRulesAndReminders() throws Exception {
        // The end is 3,600,000 ms, or one hour, after the start.
        long meeting = event("Meeting", JAN_5_10H, JAN_5_10H + 3600000L, false, null);
        ContentValues reminder = new ContentValues();
        reminder.put(CalendarContract.Reminders.EVENT_ID, meeting);
        reminder.put(CalendarContract.Reminders.MINUTES, 15);
        reminder.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
        context.getContentResolver().insert(CalendarContract.Reminders.CONTENT_URI, reminder);
        // The end minus the start is 86,400,000 ms, exactly one day, beginning at UTC midnight as
        // all-day rows require.
        event("Holiday", 1767571200000L, 1767657600000L, true, null); // 2026-01-05, all day
        // The start is 7,200,000 ms, two hours, after the meeting's; the end of 0 is never stored
        // because a rule is given.
        event("Gym", JAN_5_10H + 7200000L, 0, false, "FREQ=WEEKLY;COUNT=4");

        // export: the Home calendar (the list starts with all calendars checked: uncheck Imported)
        ImportExportActivity exportScreen = ImportExportJobs.open(3);
        android.widget.ListView list = exportScreen.findViewById(com.welmerel.bizcal.huawei.R.id.list);
        // After this click, only Home's three events go into the file.
        shadowOf(list).performItemClick(1);
        ImportExportJobs.run(exportScreen);
        // Exactly one .ics file is expected, which also makes files[0] valid.
        File[] files = new File(Environment.getExternalStorageDirectory(), "BusinessCalendar2").listFiles((d, n) -> n.endsWith(".ics"));
        assertEquals(1, files.length);
        // Copies the file into Download so the import screen's file search lists it.
        File file = ImportExportJobs.download(files[0]);

        // import into the Imported calendar (second in the destination list, sorted by name)
        ImportExportActivity importScreen = ImportExportJobs.open(2);
        android.widget.Spinner destination = importScreen.findViewById(com.welmerel.bizcal.huawei.R.id.import_destination_spinner);
        destination.setSelection(1);
        // Lets the main looper handle the spinner's selection before a file is picked.
        ImportExportJobs.settle();
        ImportExportJobs.pickFile(importScreen, file.getName());
        String message = ImportExportJobs.run(importScreen);
        // The result message is expected to mention the three imported events.
        assertTrue(message, message.contains("3"));

        // Reads only the target calendar, sorted by title, so rows come in the order Gym, Holiday,
        // Meeting.
        Cursor c = context.getContentResolver().query(CalendarContract.Events.CONTENT_URI,
                new String[]{CalendarContract.Events.TITLE, CalendarContract.Events.DTSTART, CalendarContract.Events.ALL_DAY,
                        CalendarContract.Events.RRULE, CalendarContract.Events._ID},
                CalendarContract.Events.CALENDAR_ID + "=?", new String[]{String.valueOf(target)}, CalendarContract.Events.TITLE);
        // Sized to the row count. An extra or missing row changes the final array text, so the
        // last assertion checks the exact set.
        String[] titles = new String[c.getCount()];
        while (c.moveToNext()) {
            titles[c.getPosition()] = c.getString(0);
            switch (c.getString(0)) {
                case "Gym":
                    assertEquals(JAN_5_10H + 7200000L, c.getLong(1));
                    // Checked with contains, not equality, so the exporter may reorder the rule's
                    // parts or add to them.
                    assertTrue(c.getString(3), c.getString(3).contains("FREQ=WEEKLY") && c.getString(3).contains("COUNT=4"));
                    break;
                case "Holiday":
                    assertEquals(1, c.getInt(2));
                    assertEquals(1767571200000L, c.getLong(1));
                    break;
                case "Meeting":
                    assertEquals(JAN_5_10H, c.getLong(1));
                    // Reminders are looked up by the imported row's _ID (column 4), not by the
                    // original event's id.
                    Cursor r = CalendarContract.Reminders.query(context.getContentResolver(), c.getLong(4), new String[]{CalendarContract.Reminders.MINUTES});
                    assertTrue(r.moveToFirst());
                    assertEquals(15, r.getInt(0));
                    r.close();
                    break;
            }
        }
        c.close();
        assertEquals("[Gym, Holiday, Meeting]", Arrays.toString(titles));
    }

    /**
     * Midnight UTC is 19:00 of the day before in New York, so an all-day date formatted in the
     * local zone would slip back a day; the export must still write the stored day.
     */
    @Test
    public void anAllDayEventExportedWestOfUtcKeepsItsDate() throws Exception {
        event("Holiday", 1767571200000L, 1767657600000L, true, null); // 2026-01-05, all day
        // Switched after the event insert, so only the export runs west of UTC.
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
        try {
            ImportExportActivity exportScreen = ImportExportJobs.open(3);
            android.widget.ListView list = exportScreen.findViewById(com.welmerel.bizcal.huawei.R.id.list);
            shadowOf(list).performItemClick(1);
            ImportExportJobs.run(exportScreen);
        } finally {
            // Restored even if the export throws, so the rest of this test and later tests run in
            // UTC.
            TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        }
        File[] files = new File(Environment.getExternalStorageDirectory(), "BusinessCalendar2").listFiles((d, n) -> n.endsWith(".ics"));
        String ics = new String(java.nio.file.Files.readAllBytes(files[0].toPath()));

        // Expects DATE values with CRLF line endings; DTEND is the following day because the
        // one-day end is exclusive.
        assertTrue(ics, ics.contains("DTSTART;VALUE=DATE:20260105\r\n") && ics.contains("DTEND;VALUE=DATE:20260106\r\n"));
    }

    /**
     * A handwritten file whose alarm uses ACTION:AUDIO must still import its event; its UTC start
     * equals JAN_5_10H.
     */
    @Test
    public void anEventWithAnAudioAlarmIsImported() throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "Download");
        dir.mkdirs();
        java.nio.file.Files.write(new File(dir, "dentist.ics").toPath(), ("BEGIN:VCALENDAR\r\nVERSION:2.0\r\nBEGIN:VEVENT\r\n"
                + "SUMMARY:Dentist\r\nDTSTART:20260105T100000Z\r\nDTEND:20260105T110000Z\r\nUID:dentist-1\r\n"
                + "BEGIN:VALARM\r\nACTION:AUDIO\r\nTRIGGER:-PT15M\r\nEND:VALARM\r\n"
                + "END:VEVENT\r\nEND:VCALENDAR\r\n").getBytes());

        ImportExportActivity importScreen = ImportExportJobs.open(2);
        android.widget.Spinner destination = importScreen.findViewById(com.welmerel.bizcal.huawei.R.id.import_destination_spinner);
        // Position 1 is the Imported calendar.
        destination.setSelection(1);
        ImportExportJobs.settle();
        ImportExportJobs.pickFile(importScreen, "dentist.ics");
        ImportExportJobs.run(importScreen);

        Cursor c = context.getContentResolver().query(CalendarContract.Events.CONTENT_URI, new String[]{CalendarContract.Events.DTSTART},
                CalendarContract.Events.CALENDAR_ID + "=? AND " + CalendarContract.Events.TITLE + "=?", new String[]{String.valueOf(target), "Dentist"}, null);
        assertTrue(c.moveToFirst());
        assertEquals(JAN_5_10H, c.getLong(0));
        c.close();
    }

    /**
     * The "Office Time" zone is defined in the file at a fixed +01:00, so 11:00 there is 10:00
     * UTC, which is JAN_5_10H, and the row keeps that zone id. "Nowhere/Zone" has no definition
     * and no system match, so its 10:00 is read as UTC and stored with zone UTC.
     */
    @Test
    public void anEventInAZoneTheSystemDoesNotKnowIsStoredWithAZoneId() throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "Download");
        dir.mkdirs();
        java.nio.file.Files.write(new File(dir, "zones.ics").toPath(), ("BEGIN:VCALENDAR\r\nVERSION:2.0\r\n"
                + "BEGIN:VTIMEZONE\r\nTZID:Office Time\r\nBEGIN:STANDARD\r\nDTSTART:19700101T000000\r\n"
                + "TZOFFSETFROM:+0100\r\nTZOFFSETTO:+0100\r\nEND:STANDARD\r\nEND:VTIMEZONE\r\n"
                + "BEGIN:VEVENT\r\nSUMMARY:Office\r\nDTSTART;TZID=Office Time:20260105T110000\r\n"
                + "DTEND;TZID=Office Time:20260105T120000\r\nUID:office-1\r\nEND:VEVENT\r\n"
                + "BEGIN:VEVENT\r\nSUMMARY:Nowhere\r\nDTSTART;TZID=Nowhere/Zone:20260105T100000\r\n"
                + "DTEND;TZID=Nowhere/Zone:20260105T110000\r\nUID:nowhere-1\r\nEND:VEVENT\r\n"
                + "END:VCALENDAR\r\n").getBytes());

        ImportExportActivity importScreen = ImportExportJobs.open(2);
        // The destination is left at its default; the query below does not filter by calendar.
        ImportExportJobs.pickFile(importScreen, "zones.ics");
        ImportExportJobs.run(importScreen);

        // No calendar filter, sorted by title, so "Nowhere" comes before "Office".
        Cursor c = context.getContentResolver().query(CalendarContract.Events.CONTENT_URI,
                new String[]{CalendarContract.Events.TITLE, CalendarContract.Events.DTSTART, CalendarContract.Events.EVENT_TIMEZONE},
                null, null, CalendarContract.Events.TITLE);
        assertTrue(c.moveToFirst());
        assertEquals("Nowhere", c.getString(0));
        assertEquals(JAN_5_10H, c.getLong(1));
        assertEquals("UTC", c.getString(2));
        assertTrue(c.moveToNext());
        assertEquals(JAN_5_10H, c.getLong(1));
        assertEquals("Office Time", c.getString(2));
        c.close();
    }

    @Test
    public void aFileThatIsNoCalendarIsRefusedAndImportsNothing() throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "Download");
        dir.mkdirs();
        java.nio.file.Files.write(new File(dir, "notes.ics").toPath(), "just some notes\n".getBytes());

        ImportExportActivity importScreen = ImportExportJobs.open(2);
        ImportExportJobs.pickFile(importScreen, "notes.ics");
        String message = ImportExportJobs.run(importScreen);

        // The refusal is checked by the start of the message only.
        assertTrue(message, message.startsWith("The file is not a valid ICS file"));
        // No selection, so this counts events in every calendar; setUp creates none.
        Cursor c = context.getContentResolver().query(CalendarContract.Events.CONTENT_URI, null, null, null, null);
        assertEquals(0, c.getCount());
        c.close();
    }
}
