/*
 * Saves events into the calendar provider that HostProviders registers, either through Event.save
 * or through raw inserts, and reads them back with ItemLoaderHelper.loadEvents over a range of day
 * numbers. load flattens the loader's lists into events and drops multi-day duplicates, so each
 * event counts once. settle drains the main looper between steps, because saving and deleting post
 * their results there. The recurring case also checks that the three delete modes of
 * EventUtil.deleteEventsImpl shrink the instances step by step.
 */
package com.welmerel.bizcal.data.ops;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.provider.CalendarContract;

import com.welmerel.bizcal.HostProviders;
import com.welmerel.bizcal.data.model.BaseItem;
import com.welmerel.bizcal.data.model.BaseReminder;
import com.welmerel.bizcal.data.model.events.CalendarModel;
import com.welmerel.bizcal.data.model.events.Event;
import com.welmerel.bizcal.data.model.events.EventAttendee;
import com.welmerel.bizcal.data.model.events.EventReminder;
import com.welmerel.bizcal.util.EventUtil;
import com.welmerel.bizcal.util.Util;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

/**
 * Events, reminders and attendees saved through the data layer land in the calendar provider and
 * load back through ItemLoaderHelper for a range of days; a recurring event gives its instances.
 */
@RunWith(RobolectricTestRunner.class)
public class EventsLoadTest {

    private static final long JAN_1 = 1767261600000L; // 2026-01-01 10:00 UTC, a Thursday
    /**
     * The loaders' day number for JAN_1. The ranges below are offsets from it, so plus 7 is the
     * following Thursday and plus 2 is the Saturday.
     */
    private static final int JAN_1_DAY = 2461042;

    private Context context;
    private CalendarModel calendar;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // The providers are registered before the permissions are granted and the local calendar
        // is inserted, so the insert reaches the registered provider.
        HostProviders.register();
        org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.READ_CALENDAR, android.Manifest.permission.WRITE_CALENDAR);
        calendar = HostProviders.localCalendar("local_account", "Home", 0xFF1E88E5);
        // insertBlocking gives the calendar its id, which every event below uses as its
        // collection.
        calendar.insertBlocking(context);
    }

    /** The query handler works on its own thread and answers on the main looper, twice here. */
    private static void settle() {
        // Up to 40 rounds of idling the main looper with 25 ms sleeps give the background handler
        // about one second to post its answers. An interrupt ends the wait early.
        for (int i = 0; i < 40; i++) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    private List<Event> load(int startDay, int endDay) {
        List<Event> events = new ArrayList<>();
        // The null and false arguments leave out every optional filter. Only Event items are kept
        // from the lists the loader returns.
        for (ArrayList<BaseItem> list : ItemLoaderHelper.loadEvents(context, startDay, endDay, null, false, null, false, false)) {
            for (BaseItem item : list) {
                // Multi-day duplicate copies are skipped, so the counts asserted below are per
                // event and not per day shown.
                if (item instanceof Event && !item.isMultiDayDuplicate()) {
                    events.add((Event) item);
                }
            }
        }
        return events;
    }

    @Test
    public void anEventWithReminderAndAttendeeSavedIsLoadedBack() {
        Event event = new Event();
        event.setCollectionId(calendar.getId());
        event.setAccountName(calendar.getAccountName());
        event.setAccountType(calendar.getAccountType());
        event.setTitle("Team lunch");
        event.setDtstart(JAN_1);
        event.setDtend(JAN_1 + 3600000L);
        event.setTimeZone("UTC");
        ArrayList<BaseReminder> reminders = new ArrayList<>();
        EventReminder reminder = new EventReminder();
        reminder.setMinutes(15);
        reminder.setMethod(CalendarContract.Reminders.METHOD_ALERT);
        reminders.add(reminder);
        event.setReminders(reminders);
        EventAttendee attendee = new EventAttendee();
        attendee.setEmail("anna@example.org");
        attendee.setName("Anna");
        event.addAttendee(attendee);
        // save works asynchronously, so settle has to run before the event can be loaded.
        event.save(context, -1, null);
        settle();

        // A three-day window around the event's day, so the single-event count also shows that no
        // stray copy appears on a neighbouring day.
        List<Event> events = load(JAN_1_DAY - 1, JAN_1_DAY + 1);
        assertEquals(1, events.size());
        Event loaded = events.get(0);
        assertEquals("Team lunch", loaded.getTitle());
        assertEquals(JAN_1, loaded.getBegin());
        // Reminders and attendees are queried separately through the resolver; they are not part
        // of the loaded event.
        assertEquals(15, loaded.getReminders(context.getContentResolver()).get(0).getMinutes());
        assertEquals("anna@example.org", loaded.getAttendees(context.getContentResolver()).get(0).getEmail());
    }

    /** An event before 1970 loads at its own time, not a second later. */
    @Test
    public void anEventBefore1970LoadsAtItsTime() {
        // A negative epoch time. 2440423 below is that time's day in the loaders' numbering.
        long start = -14184000000L; // 1969-07-20 20:00 UTC
        ContentValues values = new ContentValues();
        values.put(CalendarContract.Events.CALENDAR_ID, calendar.getId());
        values.put(CalendarContract.Events.TITLE, "Moon landing");
        values.put(CalendarContract.Events.DTSTART, start);
        values.put(CalendarContract.Events.DTEND, start + 3600000L);
        values.put(CalendarContract.Events.EVENT_TIMEZONE, "UTC");
        context.getContentResolver().insert(CalendarContract.Events.CONTENT_URI, values);
        Event loaded = load(2440423, 2440423).get(0);
        assertEquals(start, loaded.getDtstart());
        // Both the stored start and the instance's begin are compared, so a shift on either the
        // event path or the instance path fails the test.
        assertEquals(start, loaded.getBegin());
    }

    /** Deletes one loaded instance as the app's delete dialogs do: the items go through JSON first. */
    private void delete(int day, int mode) {
        // The loaded item is turned into Gson JSON as a BaseItem array and parsed back, so the
        // delete works on the deserialized copy, as the dialogs hand it over.
        String json = Util.getGson().toJson(new BaseItem[]{load(day, day).get(0)});
        EventUtil.deleteEventsImpl(context, Util.getGson().fromJson(json, BaseItem[].class), null, mode, null);
        settle();
    }

    @Test
    public void aRecurringEventGivesItsInstancesAndEachDeleteModeCutsIt() throws Exception {
        ContentValues values = new ContentValues();
        values.put(CalendarContract.Events.CALENDAR_ID, calendar.getId());
        values.put(CalendarContract.Events.TITLE, "Gym");
        values.put(CalendarContract.Events.DTSTART, JAN_1);
        values.put(CalendarContract.Events.DURATION, "PT1H");
        values.put(CalendarContract.Events.EVENT_TIMEZONE, "UTC");
        // Weekly on Thursday and Saturday for five instances. Starting on the Thursday JAN_1, they
        // fall on days 0, 2, 7, 9 and 14, all inside the 21-day window below.
        values.put(CalendarContract.Events.RRULE, "FREQ=WEEKLY;BYDAY=TH,SA;COUNT=5");
        values.put(CalendarContract.Events._SYNC_ID, "gym-1");
        Uri master = context.getContentResolver().insert(CalendarContract.Events.CONTENT_URI, values);
        assertEquals(5, load(JAN_1_DAY, JAN_1_DAY + 20).size());
        // The Saturday instance carries the master event's row id as its item id.
        assertEquals(master.getLastPathSegment(), load(JAN_1_DAY + 2, JAN_1_DAY + 2).get(0).getItemId());

        // Mode 1 from the day-7 instance removes days 7, 9 and 14 and leaves 2 instances.
        delete(JAN_1_DAY + 7, 1); // this and future: Jan 8, 10 and 15 go
        assertEquals(2, load(JAN_1_DAY, JAN_1_DAY + 20).size());
        // Mode 0 on the Saturday removes only the day-2 instance and leaves 1.
        delete(JAN_1_DAY + 2, 0); // this one: Saturday Jan 3 goes
        assertEquals(1, load(JAN_1_DAY, JAN_1_DAY + 20).size());
        // Mode 2 from the first instance removes the rest of the series, including the exception
        // the single delete created.
        delete(JAN_1_DAY, 2); // all, with the exception the single delete left
        assertEquals(0, load(JAN_1_DAY, JAN_1_DAY + 20).size());
        // Only rows not flagged deleted are counted, so rows kept just as deletion marks do not
        // count.
        android.database.Cursor rows = context.getContentResolver().query(CalendarContract.Events.CONTENT_URI, null,
                CalendarContract.Events.DELETED + " = 0", null, null);
        assertEquals(0, rows.getCount());
        rows.close();
    }
}
