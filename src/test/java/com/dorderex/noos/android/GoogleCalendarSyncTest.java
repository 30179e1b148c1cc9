/*
 * Checks that the calendar sync adapter moves calendars, events, renames, deletions, excluded
 * series dates and paged lists both ways between an in-process Google Calendar server and the
 * local calendar provider, under Robolectric. Before each test, signIn clears the shared server,
 * starts the sync host and signs in one Google user who holds only the calendar service. The
 * resolver, user and account it stores are what every test and helper uses. A test changes data on
 * one or both sides, calls sync() and then compares sorted titles, read locally through
 * localTitles() and remotely from the server's lists.
 */
package com.dorderex.noos.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.accounts.Account;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.SyncResult;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.provider.CalendarContract.Calendars;
import android.provider.CalendarContract.Events;

import com.dorderex.noos.SyncHost;
import com.dorderex.noos.auth.User;
import com.dorderex.noos.auth.UserService;
import com.dorderex.noos.auth.UserType;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.welmerel.bizcal.data.model.BaseItem;
import com.welmerel.bizcal.data.settings.SettingsHelper;
import com.welmerel.bizcal.huawei.R;
import com.welmerel.bizcal.ui.MainActivity;
import com.welmerel.bizcal.ui.content.AgendaAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.concurrent.TimeUnit;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

import noos.server.GoogleCalendarServer;

@RunWith(RobolectricTestRunner.class)
public class GoogleCalendarSyncTest {

    /**
     * One server object serves every test in the class, which is why signIn resets it before
     * anything else is added.
     */
    private final GoogleCalendarServer server = GoogleCalendarServer.get();
    private ContentResolver resolver;
    private User user;
    private Account account;

    @Before
    public void signIn() throws Exception {
        // Clears what earlier tests left on the shared server before this test's user signs in
        // against it.
        server.reset();
        resolver = SyncHost.start().getContentResolver();
        // Only GOOGLE_CALENDAR is granted, so the calendar adapter has work to do, and
        // aServiceTurnedOffIsWipedLocally can later turn that one service off.
        user = SyncHost.signIn(server, UserType.GOOGLE_OPEN_ID, EnumSet.of(UserService.GOOGLE_CALENDAR), "g-1", "ann@example.com");
        // The Android account that belongs to the signed-in user; sync() runs for it and
        // localTitles() filters on its name.
        account = SyncHost.users().accountForUser(user.getId());
    }

    /**
     * Runs the calendar sync adapter once for the account with empty extras and returns the
     * SyncResult, so a test can expect an error (revoked access) as well as success.
     */
    private SyncResult sync() throws Exception {
        return SyncHost.sync(SyncAdapterServiceCalendar.class, CalendarContract.AUTHORITY, account, new Bundle());
    }

    private List<String> localTitles() {
        List<String> titles = new ArrayList<>();
        // Rows deleted locally through the provider stay in the table with DELETED = 1 until a
        // sync removes them, so they are skipped here; sorting by title lets tests compare with
        // alphabetical lists.
        try (Cursor c = resolver.query(Events.CONTENT_URI, new String[]{Events.TITLE},
                Events.ACCOUNT_NAME + " = ? AND " + Events.DELETED + " = 0", new String[]{account.name}, Events.TITLE)) {
            while (c.moveToNext()) {
                titles.add(c.getString(0));
            }
        }
        return titles;
    }

    /** The items the shown agenda lists; null until it has loaded. */
    private static List<BaseItem> agenda(MainActivity activity) {
        // The list view is missing until the agenda has been inflated, so this returns null and
        // idleUntil keeps polling.
        StickyListHeadersListView list = activity.findViewById(R.id.agenda_list);
        return list == null ? null : ((AgendaAdapter) list.getAdapter()).getEvents();
    }

    @Test
    public void calendarsAndEventsGoBothWays() throws Exception {
        String calendarId = server.addCalendar("Work", "Europe/Berlin");
        server.addEvent(calendarId, "Review", "2023-05-02T09:00:00Z", "2023-05-02T10:00:00Z");
        SettingsHelper.Setup.setOnboardingPosition(RuntimeEnvironment.getApplication(), 1000);
        SettingsHelper.Setup.setVersion(RuntimeEnvironment.getApplication(), 100000);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // 1683018000000 ms is 2023-05-02 09:00 UTC, the start of "Review", so the shown day
        // contains the event that the sync will bring down.
        activity.setShownTime(1683018000000L, false);
        activity.changeNavigation(4, true); // the agenda is open on the event's day
        // Waits for the agenda's first load before syncing, so the "Review" row seen later can
        // only come from the reload that follows the sync.
        SyncHost.idleUntil(() -> agenda(activity) != null);

        assertFalse(sync().hasError());
        assertEquals(List.of("Review"), localTitles());
        // The provider tells the open agenda, which reloads (5 s later within 10 s of its last reload).
        SyncHost.idleUntil(() -> {
            // Each poll advances the main looper by one second, which lets the agenda's delayed
            // reload run within a few polls.
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            return agenda(activity).stream().anyMatch(e -> e.getTitle().equals("Review"));
        });

        long localCalendar;
        // The sync adapter stores the server's calendar id in _SYNC_ID, so this finds the local
        // row of "Work" for the new event.
        try (Cursor c = resolver.query(Calendars.CONTENT_URI, new String[]{Calendars._ID},
                Calendars._SYNC_ID + " = ?", new String[]{calendarId}, null)) {
            c.moveToFirst();
            localCalendar = c.getLong(0);
        }
        ContentValues lunch = new ContentValues();
        lunch.put(Events.CALENDAR_ID, localCalendar);
        lunch.put(Events.TITLE, "Lunch");
        // 1683021600000 to 1683025200000 ms is 10:00 to 11:00 UTC on the same day, one hour. The
        // row has no sync id, so the next sync must create it on the server.
        lunch.put(Events.DTSTART, 1683021600000L);
        lunch.put(Events.DTEND, 1683025200000L);
        lunch.put(Events.EVENT_TIMEZONE, "UTC");
        resolver.insert(Events.CONTENT_URI, lunch);
        // A calendar that exists only on the device; the next sync must create it remotely.
        SyncHost.addLocalCalendar(account, "Trips");
        ContentValues renamed = new ContentValues();
        renamed.put(Events.TITLE, "Design review");
        // Renames the downloaded event locally; the server must end up with the new summary rather
        // than a second event.
        resolver.update(Events.CONTENT_URI, renamed, Events.TITLE + " = ?", new String[]{"Review"});

        assertFalse(sync().hasError());
        List<String> remote = new ArrayList<>();
        server.events(calendarId).forEach(e -> remote.add(e.get("summary").getAsString()));
        remote.sort(null);
        // Exactly two remote events prove that the rename updated "Review" instead of adding a
        // copy next to it.
        assertEquals(List.of("Design review", "Lunch"), remote);
        assertEquals(List.of("Design review", "Lunch"), localTitles());
        List<String> calendars = new ArrayList<>();
        server.calendars().forEach(c -> calendars.add(c.get("summary").getAsString()));
        calendars.sort(null);
        // "Trips" among the remote calendars shows that the locally created calendar was uploaded.
        assertEquals(List.of("Trips", "Work"), calendars);
    }

    @Test
    public void excludedDatesOfASeriesGoBothWays() throws Exception {
        String calendarId = server.addCalendar("Work", "UTC");
        String id = server.addEvent(calendarId, "Standup", "2023-05-02T09:00:00Z", "2023-05-02T09:15:00Z");
        JsonArray recurrence = new JsonArray();
        // A daily series of three starting 2 May; the EXDATE removes the 3 May 09:00 occurrence,
        // leaving 2 and 4 May.
        recurrence.add("RRULE:FREQ=DAILY;COUNT=3");
        recurrence.add("EXDATE;TZID=UTC:20230503T090000");
        JsonObject series = new JsonObject();
        series.add("recurrence", recurrence);
        server.patchEvent(calendarId, id, series);

        assertFalse(sync().hasError());
        // The provider expands the series over the window, so the count is three occurrences minus
        // the one excluded date, giving 2.
        try (Cursor c = CalendarContract.Instances.query(resolver, new String[]{CalendarContract.Instances.BEGIN},
                1682985600000L, 1683331200000L)) { // 2 to 6 May 2023
            assertEquals(2, c.getCount());
        }

        ContentValues renamed = new ContentValues();
        renamed.put(Events.TITLE, "Daily");
        // Changing the series locally makes the next sync upload its whole recurrence.
        resolver.update(Events.CONTENT_URI, renamed, Events.TITLE + " = ?", new String[]{"Standup"});

        assertFalse(sync().hasError());
        // The uploaded recurrence must still carry the EXDATE line in this exact form; without it
        // the server would show 3 May again. Index 0 is the only event in the calendar.
        assertTrue(server.events(calendarId).get(0).getAsJsonArray("recurrence").toString()
                .contains("\"EXDATE;TZID=UTC:20230503T090000\""));
    }

    @Test
    public void listsAreReadPageByPage() throws Exception {
        // With one item per page, two calendars and three events can only all arrive if the
        // adapter follows every next page.
        server.setPageSize(1);
        String calendarId = server.addCalendar("Work", "UTC");
        server.addCalendar("Home", "UTC");
        for (String title : new String[]{"A", "B", "C"}) {
            server.addEvent(calendarId, title, "2023-05-02T09:00:00Z", "2023-05-02T10:00:00Z");
        }

        assertFalse(sync().hasError());
        assertEquals(List.of("A", "B", "C"), localTitles());
        try (Cursor c = resolver.query(Calendars.CONTENT_URI, null, null, null, null)) {
            // The query has no account filter, so 2 means both "Work" and "Home" were stored and
            // nothing else.
            assertEquals(2, c.getCount());
        }
    }

    @Test
    public void anExpiredSyncTokenLeadsToAFullDownload() throws Exception {
        String calendarId = server.addCalendar("Work", "UTC");
        server.addEvent(calendarId, "A", "2023-05-02T09:00:00Z", "2023-05-02T10:00:00Z");
        assertFalse(sync().hasError());

        server.addEvent(calendarId, "B", "2023-05-03T09:00:00Z", "2023-05-03T10:00:00Z");
        // Invalidates the incremental token saved by the first sync; the second sync has to fall
        // back to a full download.
        server.expireTokens();

        assertFalse(sync().hasError());
        // "A" once and "B" once: the full download adds the new event without duplicating the one
        // already stored.
        assertEquals(List.of("A", "B"), localTitles());
    }

    @Test
    public void deletionsGoBothWays() throws Exception {
        String calendarId = server.addCalendar("Work", "UTC");
        String gone = server.addEvent(calendarId, "Gone", "2023-05-02T09:00:00Z", "2023-05-02T10:00:00Z");
        server.addEvent(calendarId, "Kept", "2023-05-03T09:00:00Z", "2023-05-03T10:00:00Z");
        server.addEvent(calendarId, "Dropped", "2023-05-04T09:00:00Z", "2023-05-04T10:00:00Z");
        assertFalse(sync().hasError());

        // One deletion happens on each side before the same sync: "Gone" on the server and
        // "Dropped" locally.
        server.deleteEvent(gone);
        resolver.delete(Events.CONTENT_URI, Events.TITLE + " = ?", new String[]{"Dropped"});

        assertFalse(sync().hasError());
        assertEquals(List.of("Kept"), localTitles());
        // The local deletion reached the server, leaving only "Kept" in the calendar.
        assertEquals(1, server.events(calendarId).size());
        try (Cursor c = resolver.query(Events.CONTENT_URI, null, null, null, null)) {
            // This count ignores the DELETED flag, so 1 shows the locally deleted "Dropped" row
            // was purged after upload rather than left flagged.
            assertEquals(1, c.getCount());
        }
    }

    @Test
    public void revokedAccessAsksForSignInAgainAndKeepsTheData() throws Exception {
        String calendarId = server.addCalendar("Work", "UTC");
        server.addEvent(calendarId, "A", "2023-05-02T09:00:00Z", "2023-05-02T10:00:00Z");
        assertFalse(sync().hasError());

        server.revoke("ann@example.com");

        // With access revoked the sync reports an error, and the user is marked as needing to sign
        // in again for this service only.
        assertTrue(sync().hasError());
        assertTrue(SyncHost.users().userById(user.getId()).needsReAuthentication(UserService.GOOGLE_CALENDAR));
        // The already downloaded event remains on the device after the failed sync.
        assertEquals(List.of("A"), localTitles());
    }

    @Test
    public void aServiceTurnedOffIsWipedLocally() throws Exception {
        server.addEvent(server.addCalendar("Work", "UTC"), "A", "2023-05-02T09:00:00Z", "2023-05-02T10:00:00Z");
        assertFalse(sync().hasError());

        // Turns the calendar service off for the user; the next sync succeeds and removes what it
        // had downloaded.
        SyncHost.users().disableServicesForUser(user.getId(), UserService.GOOGLE_CALENDAR);

        assertFalse(sync().hasError());
        assertEquals(List.of(), localTitles());
        try (Cursor c = resolver.query(Calendars.CONTENT_URI, null, null, null, null)) {
            // Counted without an account filter, so no calendar row at all is left in the
            // provider.
            assertEquals(0, c.getCount());
        }
    }
}
