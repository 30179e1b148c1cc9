/*
 * Checks the calendar sync adapter against an in-process Microsoft Graph server. It covers
 * both-way sync of events and calendars, syncs started from the toolbar and from the accounts
 * screen, yearly recurrence mapped in each direction, and paged and incremental downloads. Before
 * each test, signIn resets the shared server, makes it answer sign-in without a mail address, and
 * signs in a user who holds only the Microsoft calendar service; the resulting account is kept for
 * all tests. Here sync() asserts success itself, and localTitles() reads every non-deleted event
 * regardless of account.
 */
package com.dorderex.noos.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.provider.CalendarContract.Calendars;
import android.provider.CalendarContract.Events;

import androidx.recyclerview.widget.RecyclerView;

import com.dorderex.noos.SyncHost;
import com.dorderex.noos.auth.User;
import com.dorderex.noos.auth.UserService;
import com.dorderex.noos.auth.UserType;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.welmerel.bizcal.data.settings.SettingsHelper;
import com.welmerel.bizcal.huawei.R;
import com.welmerel.bizcal.ui.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import noos.server.MicrosoftGraphServer;

@RunWith(RobolectricTestRunner.class)
public class MicrosoftCalendarSyncTest {

    /**
     * A single server object for the whole class; signIn resets it before each test.
     */
    private final MicrosoftGraphServer server = MicrosoftGraphServer.get();
    private ContentResolver resolver;
    private Account account;

    @Before
    public void signIn() throws Exception {
        server.reset();
        resolver = SyncHost.start().getContentResolver();
        // A work account without a mail address: its id token names no email, so the app asks /me.
        server.signInWithoutMail("ms-1", "bob@example.com");
        User user = SyncHost.signIn(server, UserType.MICROSOFT_OPEN_ID, EnumSet.of(UserService.MICROSOFT_CALENDAR),
                "ms-1", "bob@example.com");
        account = SyncHost.users().accountForUser(user.getId());
    }

    private void sync() throws Exception {
        // Fails the test at once when a sync reports an error, so callers need not check the
        // result.
        assertFalse(SyncHost.sync(SyncAdapterServiceCalendar.class, CalendarContract.AUTHORITY, account, new Bundle()).hasError());
    }

    private List<String> localTitles() {
        List<String> titles = new ArrayList<>();
        // No account filter here, unlike a selection by ACCOUNT_NAME; rows flagged DELETED are
        // skipped and titles come out sorted.
        try (Cursor c = resolver.query(Events.CONTENT_URI, new String[]{Events.TITLE}, Events.DELETED + " = 0", null, Events.TITLE)) {
            while (c.moveToNext()) {
                titles.add(c.getString(0));
            }
        }
        return titles;
    }

    @Test
    public void calendarsAndEventsGoBothWays() throws Exception {
        assertEquals("bob@example.com (Microsoft)", account.name); // the user /me names
        String calendarId = server.addCalendar("Work");
        // Times carry no offset and name their zone separately; 09:00 in "UTC" must become
        // 1683018000000 ms in DTSTART, as asserted below.
        server.addEvent(calendarId, "Review", "2023-05-02T09:00:00.0000000", "2023-05-02T10:00:00.0000000", "UTC");

        sync();
        long localCalendar;
        // There is exactly one local event at this point, so its CALENDAR_ID is the row of the
        // downloaded "Work" calendar.
        try (Cursor c = resolver.query(Events.CONTENT_URI, new String[]{Events.TITLE, Events.DTSTART, Events.CALENDAR_ID},
                null, null, null)) {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            assertEquals("Review", c.getString(0));
            assertEquals(1683018000000L, c.getLong(1));
            localCalendar = c.getLong(2);
        }

        ContentValues lunch = new ContentValues();
        lunch.put(Events.CALENDAR_ID, localCalendar);
        lunch.put(Events.TITLE, "Lunch");
        // 10:00 to 11:00 UTC on the same day (1683021600000 to 1683025200000 ms), inserted without
        // a sync id so it must be uploaded.
        lunch.put(Events.DTSTART, 1683021600000L);
        lunch.put(Events.DTEND, 1683025200000L);
        lunch.put(Events.EVENT_TIMEZONE, "UTC");
        resolver.insert(Events.CONTENT_URI, lunch);
        SyncHost.addLocalCalendar(account, "Trips");
        ContentValues renamed = new ContentValues();
        renamed.put(Events.TITLE, "Design review");
        resolver.update(Events.CONTENT_URI, renamed, Events.TITLE + " = ?", new String[]{"Review"});

        sync();
        List<String> remote = new ArrayList<>();
        // Graph events carry their title in "subject"; two subjects mean the rename updated
        // "Review" rather than adding another event.
        server.list("event", calendarId).forEach(e -> remote.add(e.get("subject").getAsString()));
        remote.sort(null);
        assertEquals(List.of("Design review", "Lunch"), remote);
        List<String> calendars = new ArrayList<>();
        // A null scope lists every calendar, so both the downloaded "Work" and the locally added
        // "Trips" must be there.
        server.list("calendar", null).forEach(c -> calendars.add(c.get("name").getAsString()));
        calendars.sort(null);
        assertEquals(List.of("Trips", "Work"), calendars);
    }

    /** The toolbar's "sync" asks the host to sync every account of the app; the host runs the sync adapter. */
    @Test
    public void theToolbarsSyncSyncsNow() throws Exception {
        server.addEvent(server.addCalendar("Work"), "Review", "2023-05-02T09:00:00.0000000", "2023-05-02T10:00:00.0000000", "UTC");
        SettingsHelper.Setup.setOnboardingPosition(RuntimeEnvironment.getApplication(), 1000);
        SettingsHelper.Setup.setVersion(RuntimeEnvironment.getApplication(), 100000);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        // clickMenuItem is true only when the activity handled the sync item.
        assertTrue(shadowOf(activity).clickMenuItem(R.id.main_sync));

        // This test never calls sync(), so "Review" reaching the device shows that the sync
        // requested by the click ran the adapter for this account without error.
        assertFalse(SyncHost.syncRequested(SyncAdapterServiceCalendar.class, CalendarContract.AUTHORITY, account).hasError());
        assertEquals(List.of("Review"), localTitles());
    }

    /** The accounts screen's own "sync" asks the host to sync each listed user's calendar; the host runs the sync adapter. */
    @Test
    @org.robolectric.annotation.Config(shadows = com.welmerel.bizcal.ui.content.ShadowSyncStatusContentResolver.class)
    public void theAccountsScreensSyncSyncsItsUsers() throws Exception {
        server.addEvent(server.addCalendar("Work"), "Review", "2023-05-02T09:00:00.0000000", "2023-05-02T10:00:00.0000000", "UTC");
        SettingsHelper.Setup.setOnboardingPosition(RuntimeEnvironment.getApplication(), 1000);
        SettingsHelper.Setup.setVersion(RuntimeEnvironment.getApplication(), 100000);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Switches to the accounts screen; the wait below for accounts_recyclerview confirms it is
        // shown.
        activity.changeNavigation(12, false);
        SyncHost.idleUntil(() -> activity.findViewById(R.id.accounts_recyclerview) != null);
        assertTrue(shadowOf(activity).clickMenuItem(R.id.accounts_show_all));
        RecyclerView list = activity.findViewById(R.id.accounts_recyclerview);
        // The sync is clicked only after the list shows at least one row, so there is a listed
        // user whose calendar the click can request.
        SyncHost.idleUntil(() -> list.getAdapter().getItemCount() > 0);

        assertTrue(shadowOf(activity).clickMenuItem(R.id.accounts_sync));

        assertFalse(SyncHost.syncRequested(SyncAdapterServiceCalendar.class, CalendarContract.AUTHORITY, account).hasError());
        assertEquals(List.of("Review"), localTitles());
    }

    @Test
    public void aYearlyEventGoesUpOnItsStartDay() throws Exception {
        String calendarId = server.addCalendar("Work");
        // The first sync only brings down the empty "Work" calendar, so a local calendar row
        // exists to insert into; it is the only calendar, hence moveToFirst.
        sync();
        long localCalendar;
        try (Cursor c = resolver.query(Calendars.CONTENT_URI, new String[]{Calendars._ID}, null, null, null)) {
            c.moveToFirst();
            localCalendar = c.getLong(0);
        }
        ContentValues anniversary = new ContentValues();
        anniversary.put(Events.CALENDAR_ID, localCalendar);
        anniversary.put(Events.TITLE, "Anniversary");
        anniversary.put(Events.DTSTART, 1683018000000L); // 2 May 2023 09:00 UTC
        // A recurring event in the calendar provider takes DURATION instead of DTEND; P3600S is
        // one hour.
        anniversary.put(Events.DURATION, "P3600S");
        // The rule names no month or day, so the upload has to take both from DTSTART.
        anniversary.put(Events.RRULE, "FREQ=YEARLY");
        anniversary.put(Events.EVENT_TIMEZONE, "UTC");
        resolver.insert(Events.CONTENT_URI, anniversary);

        sync();
        JsonObject pattern = server.list("event", calendarId).get(0).getAsJsonObject("recurrence").getAsJsonObject("pattern");
        assertEquals("absoluteYearly", pattern.get("type").getAsString());
        assertEquals(5, pattern.get("month").getAsInt());
        // 2 May becomes an absoluteYearly pattern with month 5 and dayOfMonth 2.
        assertEquals(2, pattern.get("dayOfMonth").getAsInt());
    }

    @Test
    public void aYearlySeriesComesDownOnPagesOfOne() throws Exception {
        server.setPageSize(1);
        String calendarId = server.addCalendar("Work");
        server.addEvent(calendarId, "Anniversary", "2023-05-02T09:00:00.0000000", "2023-05-02T10:00:00.0000000", "UTC");
        // The test edits the stored event in place, turning it into a series master with a yearly
        // pattern that never ends.
        JsonObject series = server.list("event", calendarId).get(0); // made a series in Outlook
        series.addProperty("type", "seriesMaster");
        series.add("recurrence", JsonParser.parseString("{\"pattern\": {\"type\": \"absoluteYearly\", \"interval\": 1,"
                + " \"month\": 5, \"dayOfMonth\": 2}, \"range\": {\"type\": \"noEnd\", \"startDate\": \"2023-05-02\"}}"));

        sync();
        try (Cursor c = resolver.query(Events.CONTENT_URI, new String[]{Events.RRULE}, Events.RRULE + " IS NOT NULL", null, null)) {
            c.moveToFirst();
            // The download turns month 5, day 2 into BYMONTHDAY=2;BYMONTH=5; the actual rule is
            // the failure message.
            assertTrue(c.getString(0), c.getString(0).contains("BYMONTHDAY=2;BYMONTH=5"));
        }
    }

    @Test
    public void eventsAfter2023ComeDown() throws Exception {
        // An event in 2026, years after the other test data, must still be downloaded.
        server.addEvent(server.addCalendar("Work"), "Launch", "2026-05-02T09:00:00.0000000", "2026-05-02T10:00:00.0000000", "UTC");
        sync();
        assertEquals(List.of("Launch"), localTitles());
    }

    @Test
    public void pagesAndDeltasBringNewAndRemovedEvents() throws Exception {
        // Pages of one: two calendars and two events need several pages on the first download.
        server.setPageSize(1);
        String calendarId = server.addCalendar("Work");
        server.addCalendar("Home");
        String gone = server.addEvent(calendarId, "A", "2023-05-02T09:00:00.0000000", "2023-05-02T10:00:00.0000000", "UTC");
        server.addEvent(calendarId, "B", "2023-05-03T09:00:00.0000000", "2023-05-03T10:00:00.0000000", "UTC");
        sync();
        assertEquals(List.of("A", "B"), localTitles());
        try (Cursor c = resolver.query(Calendars.CONTENT_URI, null, null, null, null)) {
            assertEquals(2, c.getCount());
        }

        server.deleteEvent(gone);
        // A deletion and an addition between syncs; the second sync must apply both, leaving B and
        // C.
        server.addEvent(calendarId, "C", "2023-05-04T09:00:00.0000000", "2023-05-04T10:00:00.0000000", "UTC");

        sync();
        assertEquals(List.of("B", "C"), localTitles());
    }
}
