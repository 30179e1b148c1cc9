// Host stand-in for Android's calendar provider (authority com.android.calendar), which a JVM
// host does not have: an SQLite database with the tables the app reads and writes (Calendars,
// Events, Instances, Reminders, Attendees, Colors, CalendarAlerts, ExtendedProperties, SyncState).
// Events and Instances are returned joined with their calendar, as the platform does. Recurring
// events are expanded into Instances with calendarcommon2's RecurrenceProcessor; exceptions
// replace (or, cancelled, remove) their original instance. Reminders of the coming days become
// scheduled CalendarAlerts rows. Registered by the start and the tests through Robolectric.
package com.android.providers.calendar;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.provider.CalendarContract;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.text.format.Time;

import com.android.calendarcommon2.RecurrenceProcessor;
import com.android.calendarcommon2.RecurrenceSet;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.TimeZone;

public class CalendarProvider extends ContentProvider {

    /** The zone the scheduled reminder alerts were made in. */
    private String alertsZone;

    private static final String CALENDAR_COLUMNS = "c.account_name, c.account_type, c.name AS calendar_name, c.calendar_displayName,"
            + " c.calendar_color, c.calendar_color_index, c.calendar_access_level, c.visible, c.sync_events, c.calendar_timezone,"
            + " c.ownerAccount, c.isPrimary, c.canOrganizerRespond, c.canModifyTimeZone, c.maxReminders, c.allowedReminders,"
            + " c.allowedAvailability, c.allowedAttendeeTypes, c.cal_sync1 AS cal_sync1, c.deleted AS calendar_deleted";
    private static final String EVENT_COLUMNS = "e.calendar_id, e.title, e.eventLocation, e.description, e.eventColor, e.eventColor_index,"
            + " COALESCE(e.eventColor, c.calendar_color) AS displayColor, e.eventStatus, e.selfAttendeeStatus, e.dtstart, e.dtend,"
            + " e.duration, e.eventTimezone, e.eventEndTimezone, e.allDay, e.accessLevel, e.availability, e.availabilityStatus, e.hasAlarm,"
            + " e.hasExtendedProperties, e.rrule, e.rdate, e.exrule, e.exdate, e.original_id, e.original_sync_id, e.originalInstanceTime,"
            + " e.originalAllDay, e.lastDate, e.hasAttendeeData, e.guestsCanModify, e.guestsCanInviteOthers, e.guestsCanSeeGuests,"
            + " e.organizer, e.isOrganizer, e.customAppPackage, e.customAppUri, e.uid2445, e._sync_id, e.dirty, e.deleted, e.lastSynced,"
            + " e.sync_data1, e.sync_data2, e.sync_data3, e.sync_data4, e.sync_data5, e.sync_data6, e.sync_data7, e.sync_data8,"
            + " e.sync_data9, e.sync_data10";

    private Helper helper;
    /** The range (ms) whose instances are in the Instances table; empty after every change. */
    private long expandedBegin;
    private long expandedEnd;

    private static class Helper extends SQLiteOpenHelper {
        Helper(Context context) {
            // A null name makes SQLite keep the database in memory, so it is empty each time the
            // provider is created, unlike the platform provider, which keeps its tables in a
            // database file.
            super(context, null, null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE Calendars (_id INTEGER PRIMARY KEY AUTOINCREMENT, account_name TEXT, account_type TEXT, _sync_id TEXT,"
                    + " dirty INTEGER DEFAULT 0, mutators TEXT, name TEXT, calendar_displayName TEXT, calendar_color INTEGER,"
                    + " calendar_color_index TEXT, calendar_access_level INTEGER DEFAULT 700, visible INTEGER DEFAULT 1,"
                    + " sync_events INTEGER DEFAULT 1, calendar_location TEXT, calendar_timezone TEXT, ownerAccount TEXT,"
                    + " isPrimary INTEGER DEFAULT 0, canOrganizerRespond INTEGER DEFAULT 1, canModifyTimeZone INTEGER DEFAULT 1,"
                    + " canPartiallyUpdate INTEGER DEFAULT 0, maxReminders INTEGER DEFAULT 5, allowedReminders TEXT DEFAULT '0,1',"
                    + " allowedAvailability TEXT DEFAULT '0,1', allowedAttendeeTypes TEXT DEFAULT '0,1,2', deleted INTEGER DEFAULT 0,"
                    + " cal_sync1 TEXT, cal_sync2 TEXT, cal_sync3 TEXT, cal_sync4 TEXT, cal_sync5 TEXT, cal_sync6 TEXT, cal_sync7 TEXT,"
                    + " cal_sync8 TEXT, cal_sync9 TEXT, cal_sync10 TEXT)");
            db.execSQL("CREATE TABLE Events (_id INTEGER PRIMARY KEY AUTOINCREMENT, calendar_id INTEGER NOT NULL, title TEXT,"
                    + " eventLocation TEXT, description TEXT, eventColor INTEGER, eventColor_index TEXT, eventStatus INTEGER,"
                    + " selfAttendeeStatus INTEGER DEFAULT 0, dtstart INTEGER, dtend INTEGER, duration TEXT, eventTimezone TEXT,"
                    + " eventEndTimezone TEXT, allDay INTEGER DEFAULT 0, accessLevel INTEGER DEFAULT 0, availability INTEGER DEFAULT 0,"
                    + " availabilityStatus INTEGER, hasAlarm INTEGER DEFAULT 0, hasExtendedProperties INTEGER DEFAULT 0, rrule TEXT,"
                    + " rdate TEXT, exrule TEXT, exdate TEXT, original_id INTEGER, original_sync_id TEXT, originalInstanceTime INTEGER,"
                    + " originalAllDay INTEGER, lastDate INTEGER, hasAttendeeData INTEGER DEFAULT 0, guestsCanModify INTEGER DEFAULT 0,"
                    + " guestsCanInviteOthers INTEGER DEFAULT 1, guestsCanSeeGuests INTEGER DEFAULT 1, organizer TEXT,"
                    + " isOrganizer INTEGER, customAppPackage TEXT, customAppUri TEXT, uid2445 TEXT, _sync_id TEXT,"
                    + " dirty INTEGER DEFAULT 0, mutators TEXT, deleted INTEGER DEFAULT 0, lastSynced INTEGER DEFAULT 0,"
                    + " sync_data1 TEXT, sync_data2 TEXT, sync_data3 TEXT, sync_data4 TEXT, sync_data5 TEXT, sync_data6 TEXT,"
                    + " sync_data7 TEXT, sync_data8 TEXT, sync_data9 TEXT, sync_data10 TEXT)");
            db.execSQL("CREATE TABLE Instances (_id INTEGER PRIMARY KEY AUTOINCREMENT, event_id INTEGER, begin INTEGER, end INTEGER,"
                    + " startDay INTEGER, endDay INTEGER, startMinute INTEGER, endMinute INTEGER, UNIQUE (event_id, begin))");
            db.execSQL("CREATE TABLE Reminders (_id INTEGER PRIMARY KEY AUTOINCREMENT, event_id INTEGER, minutes INTEGER DEFAULT -1,"
                    + " method INTEGER DEFAULT 0)");
            db.execSQL("CREATE TABLE Attendees (_id INTEGER PRIMARY KEY AUTOINCREMENT, event_id INTEGER, attendeeName TEXT,"
                    + " attendeeEmail TEXT, attendeeStatus INTEGER DEFAULT 0, attendeeRelationship INTEGER DEFAULT 0,"
                    + " attendeeType INTEGER DEFAULT 0, attendeeIdentity TEXT, attendeeIdNamespace TEXT)");
            db.execSQL("CREATE TABLE Colors (_id INTEGER PRIMARY KEY AUTOINCREMENT, account_name TEXT, account_type TEXT, data TEXT,"
                    + " color_type INTEGER, color_index TEXT, color INTEGER)");
            db.execSQL("CREATE TABLE CalendarAlerts (_id INTEGER PRIMARY KEY AUTOINCREMENT, event_id INTEGER, begin INTEGER,"
                    + " end INTEGER, alarmTime INTEGER, creationTime INTEGER, receivedTime INTEGER, notifyTime INTEGER,"
                    + " state INTEGER, minutes INTEGER)");
            db.execSQL("CREATE TABLE ExtendedProperties (_id INTEGER PRIMARY KEY AUTOINCREMENT, event_id INTEGER, name TEXT, value TEXT)");
            db.execSQL("CREATE TABLE _sync_state (_id INTEGER PRIMARY KEY AUTOINCREMENT, account_name TEXT, account_type TEXT, data BLOB)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    @Override
    public boolean onCreate() {
        helper = new Helper(getContext());
        return true;
    }

    /** The table a path names: "events", "events/7", "instances/when/a/b" ... */
    private static String table(Uri uri) {
        List<String> path = uri.getPathSegments();
        String first = path.isEmpty() ? "" : path.get(0);
        switch (first) {
            case "calendars": return "Calendars";
            case "events": return "Events";
            case "instances": return "Instances";
            case "reminders": return "Reminders";
            case "attendees": return "Attendees";
            case "colors": return "Colors";
            case "calendar_alerts": return "CalendarAlerts";
            case "extendedproperties": return "ExtendedProperties";
            case "syncstate": return "_sync_state";
            default: throw new IllegalArgumentException("Unknown URL " + uri);
        }
    }

    /** The row id of ".../table/#", or -1. */
    private static long rowId(Uri uri) {
        List<String> path = uri.getPathSegments();
        if (path.size() == 2 && !"instances".equals(path.get(0))) {
            try {
                return Long.parseLong(path.get(1));
            } catch (NumberFormatException e) {
                return -1;
            }
        }
        return -1;
    }

    private static boolean isSyncAdapter(Uri uri) {
        return "true".equals(uri.getQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER));
    }

    private static String withId(String selection, String column) {
        String byId = column + " = ?";
        return TextUtils.isEmpty(selection) ? byId : "(" + selection + ") AND " + byId;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteDatabase db = helper.getWritableDatabase();
        String table = table(uri);
        long id = rowId(uri);
        String from;
        switch (table) {
            case "Events":
                from = "(SELECT e._id AS _id, " + EVENT_COLUMNS + ", " + CALENDAR_COLUMNS
                        + " FROM Events e JOIN Calendars c ON e.calendar_id = c._id)";
                break;
            case "Instances": {
                List<String> path = uri.getPathSegments();
                if (path.size() != 4) {
                    // Paths without exactly four segments throw IllegalArgumentException, so the
                    // platform's instances/search URIs, which carry a search query after the
                    // range, are not served in this stub.
                    throw new IllegalArgumentException("Unknown URL " + uri);
                }
                long a = Long.parseLong(path.get(2));
                long b = Long.parseLong(path.get(3));
                boolean byDay = "whenbyday".equals(path.get(1));
                // Days are Julian days; one day more on each side covers every time zone.
                long begin = byDay ? (a - Time.EPOCH_JULIAN_DAY - 1) * DateUtils.DAY_IN_MILLIS : a;
                long end = byDay ? (b - Time.EPOCH_JULIAN_DAY + 2) * DateUtils.DAY_IN_MILLIS : b;
                expand(db, begin, end);
                String range = byDay ? "i.startDay <= ? AND i.endDay >= ?" : "i.begin <= ? AND i.end >= ?";
                String[] rangeArgs = {Long.toString(b), Long.toString(a)};
                selectionArgs = selectionArgs == null ? rangeArgs : DatabaseUtils.appendSelectionArgs(rangeArgs, selectionArgs);
                from = "(SELECT i._id AS _id, i.event_id AS event_id, i.begin AS begin, i.end AS end, i.startDay AS startDay,"
                        + " i.endDay AS endDay, i.startMinute AS startMinute, i.endMinute AS endMinute, " + EVENT_COLUMNS + ", "
                        + CALENDAR_COLUMNS + " FROM Instances i JOIN Events e ON i.event_id = e._id JOIN Calendars c"
                        + " ON e.calendar_id = c._id WHERE " + range + ")";
                break;
            }
            case "CalendarAlerts":
                scheduleAlerts(db);
                from = table;
                break;
            default:
                from = table;
        }
        if (id >= 0) {
            selection = withId(selection, "_id");
            selectionArgs = DatabaseUtils.appendSelectionArgs(selectionArgs, new String[]{Long.toString(id)});
        }
        String columns = projection == null ? "*" : TextUtils.join(", ", projection);
        String sql = "SELECT " + columns + " FROM " + from
                + (TextUtils.isEmpty(selection) ? "" : " WHERE " + selection)
                + (TextUtils.isEmpty(sortOrder) ? "" : " ORDER BY " + sortOrder);
        Cursor cursor = db.rawQuery(sql, selectionArgs);
        cursor.setNotificationUri(getContext().getContentResolver(), CalendarContract.CONTENT_URI);
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        SQLiteDatabase db = helper.getWritableDatabase();
        String table = table(uri);
        ContentValues v = new ContentValues(values);
        // Events are inserted without checking that dtstart, eventTimezone and dtend or duration
        // are present. The platform provider rejects such inserts with IllegalArgumentException.
        if (table.equals("Events")) {
            if (!isSyncAdapter(uri)) {
                v.put("dirty", 1);
            }
            if (!v.containsKey("eventStatus") || v.get("eventStatus") == null) {
                v.put("eventStatus", CalendarContract.Events.STATUS_CONFIRMED);
            }
        }
        if (table.equals("Calendars") && !v.containsKey("isPrimary")) {
            // As the platform: a calendar is its account's primary one when the account owns it.
            v.put("isPrimary", TextUtils.equals(v.getAsString("account_name"), v.getAsString("ownerAccount")) ? 1 : 0);
        }
        long id = db.insertOrThrow(table, null, v);
        if (table.equals("Events") && !v.containsKey("organizer")) {
            // As the platform: an event inserted without an organizer is organized by its calendar's owner.
            db.execSQL("UPDATE Events SET organizer = (SELECT ownerAccount FROM Calendars WHERE _id = calendar_id) WHERE _id = ?", new Object[]{id});
        }
        afterWrite(db, table, v.getAsString("event_id"));
        changed(uri);
        return ContentUris.withAppendedId(uri.buildUpon().clearQuery().build(), id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        SQLiteDatabase db = helper.getWritableDatabase();
        String table = table(uri);
        long id = rowId(uri);
        if (id >= 0) {
            selection = withId(selection, "_id");
            selectionArgs = DatabaseUtils.appendSelectionArgs(selectionArgs, new String[]{Long.toString(id)});
        }
        ContentValues v = new ContentValues(values);
        if (table.equals("Events") && !isSyncAdapter(uri) && !v.containsKey("dirty")) {
            v.put("dirty", 1);
        }
        int count = db.update(table, v, selection, selectionArgs);
        if (count > 0) {
            afterWrite(db, table, null);
            changed(uri);
        }
        return count;
    }

    /**
     * Events of synced accounts are only marked deleted (for their sync adapter to remove them
     * remotely) unless the sync adapter itself deletes; everything else goes at once, with the
     * rows that belong to it.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        SQLiteDatabase db = helper.getWritableDatabase();
        String table = table(uri);
        long id = rowId(uri);
        if (id >= 0) {
            selection = withId(selection, "_id");
            selectionArgs = DatabaseUtils.appendSelectionArgs(selectionArgs, new String[]{Long.toString(id)});
        }
        if (table.equals("Events") && !TextUtils.isEmpty(selection)) {
            // As the platform does, the selection may name the event's calendar columns (account_name ...).
            selection = "_id IN (SELECT _id FROM (SELECT e._id AS _id, " + EVENT_COLUMNS + ", " + CALENDAR_COLUMNS
                    + " FROM Events e JOIN Calendars c ON e.calendar_id = c._id) WHERE " + selection + ")";
        }
        int count;
        if (table.equals("Events") && !isSyncAdapter(uri)) {
            ContentValues deleted = new ContentValues();
            deleted.put("deleted", 1);
            deleted.put("dirty", 1);
            count = db.update("Events", deleted, withLocal(selection, false), selectionArgs);
            count += db.delete("Events", withLocal(selection, true), selectionArgs);
        } else {
            count = db.delete(table, selection, selectionArgs);
        }
        if (count > 0) {
            // A series' exceptions go with it (marked deleted with a marked series).
            db.execSQL("UPDATE Events SET deleted = 1, dirty = 1 WHERE original_id IN (SELECT _id FROM Events WHERE deleted = 1)");
            db.execSQL("DELETE FROM Events WHERE original_id IS NOT NULL AND original_id NOT IN (SELECT _id FROM Events)");
            for (String child : new String[]{"Reminders", "Attendees", "ExtendedProperties", "CalendarAlerts"}) {
                db.execSQL("DELETE FROM " + child + " WHERE event_id NOT IN (SELECT _id FROM Events)");
            }
            db.execSQL("DELETE FROM Events WHERE calendar_id NOT IN (SELECT _id FROM Calendars)");
            afterWrite(db, table, null);
            changed(uri);
        }
        return count;
    }

    private static String withLocal(String selection, boolean local) {
        String clause = "calendar_id " + (local ? "" : "NOT ") + "IN (SELECT _id FROM Calendars WHERE account_type = '"
                + CalendarContract.ACCOUNT_TYPE_LOCAL + "')";
        return TextUtils.isEmpty(selection) ? clause : "(" + selection + ") AND " + clause;
    }

    /** Keeps the event flags that follow from its reminders and attendees. */
    private void afterWrite(SQLiteDatabase db, String table, String eventId) {
        if (table.equals("Reminders")) {
            db.execSQL("UPDATE Events SET hasAlarm = (SELECT COUNT(*) > 0 FROM Reminders r WHERE r.event_id = Events._id)");
            db.execSQL("DELETE FROM CalendarAlerts WHERE state = " + CalendarContract.CalendarAlerts.STATE_SCHEDULED
                    + " AND minutes > 0");
        } else if (table.equals("Attendees") && eventId != null) {
            db.execSQL("UPDATE Events SET hasAttendeeData = 1 WHERE _id = ?", new Object[]{eventId});
        }
        if (table.equals("Events") || table.equals("Calendars")) {
            db.delete("Instances", null, null);
            expandedBegin = expandedEnd = 0;
        }
    }

    /** Tells the observers of the provider and of the changed table (Robolectric's resolver, unlike a
     *  device's, tells no observer of a table of a change of the provider's URI). */
    private void changed(Uri uri) {
        getContext().getContentResolver().notifyChange(CalendarContract.CONTENT_URI, null, false);
        getContext().getContentResolver().notifyChange(Uri.withAppendedPath(CalendarContract.CONTENT_URI, uri.getPathSegments().get(0)), null, false);
    }

    /** Fills Instances for [begin, end] (on top of what is already expanded). */
    private void expand(SQLiteDatabase db, long begin, long end) {
        if (expandedBegin < expandedEnd && begin >= expandedBegin && end <= expandedEnd) {
            return;
        }
        if (expandedBegin < expandedEnd) {
            begin = Math.min(begin, expandedBegin);
            end = Math.max(end, expandedEnd);
        }
        db.beginTransaction();
        try {
            Cursor events = db.rawQuery("SELECT _id, dtstart, dtend, duration, eventTimezone, allDay, rrule, rdate, exrule, exdate,"
                    + " original_id, original_sync_id, originalInstanceTime, eventStatus, calendar_id FROM Events WHERE deleted = 0", null);
            while (events.moveToNext()) {
                long eventId = events.getLong(0);
                long dtstart = events.getLong(1);
                boolean allDay = events.getInt(5) == 1;
                String zone = allDay ? Time.TIMEZONE_UTC : (events.isNull(4) ? TimeZone.getDefault().getID() : events.getString(4));
                long duration = events.isNull(3) ? (events.isNull(2) ? 0 : events.getLong(2) - dtstart) : parseDuration(events.getString(3));
                boolean cancelled = events.getInt(13) == CalendarContract.Events.STATUS_CANCELED;
                if (!events.isNull(6) || !events.isNull(7)) {
                    RecurrenceSet set = new RecurrenceSet(events.getString(6), events.getString(7), events.getString(8), events.getString(9));
                    Time start = new Time(zone);
                    start.set(dtstart);
                    start.allDay = allDay;
                    long[] dates;
                    try {
                        dates = new RecurrenceProcessor().expand(start, set, begin - duration, end + 1);
                    } catch (Exception e) {
                        continue;
                    }
                    for (long date : dates) {
                        if (!hasException(db, eventId, events.getLong(14), date)) {
                            addInstance(db, eventId, date, date + duration, allDay);
                        }
                    }
                } else if (!cancelled && dtstart <= end && dtstart + duration >= begin) {
                    addInstance(db, eventId, dtstart, dtstart + duration, allDay);
                }
            }
            events.close();
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        expandedBegin = begin;
        expandedEnd = end;
    }

    /** Whether an exception (moved or cancelled) stands in for the master's instance at date. */
    private static boolean hasException(SQLiteDatabase db, long masterId, long calendarId, long date) {
        Cursor c = db.rawQuery("SELECT COUNT(*) FROM Events WHERE originalInstanceTime = ? AND deleted = 0 AND (original_id = ?"
                        + " OR (original_sync_id IS NOT NULL AND original_sync_id = (SELECT _sync_id FROM Events WHERE _id = ?)"
                        + " AND calendar_id = ?))",
                new String[]{Long.toString(date), Long.toString(masterId), Long.toString(masterId), Long.toString(calendarId)});
        c.moveToFirst();
        boolean found = c.getInt(0) > 0;
        c.close();
        return found;
    }

    private static void addInstance(SQLiteDatabase db, long eventId, long begin, long end, boolean allDay) {
        // Start and end days and minutes are counted in the JVM's default zone, or UTC for all-day
        // events. This stub has no home time zone setting like the one the platform reads from
        // CalendarContract.CalendarCache.
        Calendar calendar = new GregorianCalendar(allDay ? TimeZone.getTimeZone("UTC") : TimeZone.getDefault());
        calendar.setTimeInMillis(begin);
        int startDay = julianDay(calendar);
        int startMinute = calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE);
        calendar.setTimeInMillis(allDay && end > begin ? end - 1 : end);
        int endDay = julianDay(calendar);
        int endMinute = allDay && end > begin ? 24 * 60 : calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE);
        db.execSQL("INSERT OR IGNORE INTO Instances (event_id, begin, end, startDay, endDay, startMinute, endMinute)"
                        + " VALUES (?, ?, ?, ?, ?, ?, ?)",
                new Object[]{eventId, begin, end, startDay, endDay, startMinute, endMinute});
    }

    private static int julianDay(Calendar calendar) {
        long local = calendar.getTimeInMillis() + calendar.get(Calendar.ZONE_OFFSET) + calendar.get(Calendar.DST_OFFSET);
        return (int) Math.floorDiv(local, DateUtils.DAY_IN_MILLIS) + Time.EPOCH_JULIAN_DAY;
    }

    /** RFC 5545 durations such as "P1D", "PT1H30M", "P3600S" in ms. */
    static long parseDuration(String text) {
        if (TextUtils.isEmpty(text)) {
            return 0;
        }
        long sign = text.startsWith("-") ? -1 : 1;
        long total = 0;
        long number = 0;
        for (char ch : text.toCharArray()) {
            if (Character.isDigit(ch)) {
                number = number * 10 + (ch - '0');
                continue;
            }
            switch (ch) {
                case 'W': total += number * 7 * DateUtils.DAY_IN_MILLIS; break;
                case 'D': total += number * DateUtils.DAY_IN_MILLIS; break;
                case 'H': total += number * DateUtils.HOUR_IN_MILLIS; break;
                case 'M': total += number * DateUtils.MINUTE_IN_MILLIS; break;
                case 'S': total += number * DateUtils.SECOND_IN_MILLIS; break;
                default: break;
            }
            number = 0;
        }
        return sign * total;
    }

    /**
     * Adds a scheduled alert for each reminder (minutes before an instance) whose time lies between
     * a day ago and a week ahead and has no alert yet. All-day instances begin at midnight UTC; as on
     * the platform, their reminders count from midnight in the device's zone, and a change of that
     * zone drops the scheduled reminder alerts so they are made again.
     */
    private void scheduleAlerts(SQLiteDatabase db) {
        // In this stub alerts are only created when CalendarAlerts is queried. The platform
        // provider schedules them itself through AlarmManager.
        long now = System.currentTimeMillis();
        expand(db, now - DateUtils.DAY_IN_MILLIS, now + 8 * DateUtils.DAY_IN_MILLIS);
        TimeZone zone = TimeZone.getDefault();
        if (!zone.getID().equals(alertsZone)) {
            db.execSQL("DELETE FROM CalendarAlerts WHERE state = " + CalendarContract.CalendarAlerts.STATE_SCHEDULED + " AND minutes > 0");
            alertsZone = zone.getID();
        }
        Cursor c = db.rawQuery("SELECT i.event_id, i.begin, i.end, r.minutes, e.allDay FROM Instances i JOIN Reminders r"
                + " ON r.event_id = i.event_id JOIN Events e ON e._id = i.event_id WHERE r.minutes >= 0 AND e.deleted = 0", null);
        while (c.moveToNext()) {
            long begin = c.getLong(1);
            long alarm = (c.getInt(4) == 1 ? begin - zone.getOffset(begin) : begin) - c.getLong(3) * DateUtils.MINUTE_IN_MILLIS;
            if (alarm >= now - DateUtils.DAY_IN_MILLIS && alarm <= now + 7 * DateUtils.DAY_IN_MILLIS) {
                db.execSQL("INSERT INTO CalendarAlerts (event_id, begin, end, alarmTime, creationTime, receivedTime, notifyTime, state, minutes)"
                        + " SELECT ?, ?, ?, ?, ?, 0, 0, " + CalendarContract.CalendarAlerts.STATE_SCHEDULED + ", ? WHERE NOT EXISTS"
                        + " (SELECT 1 FROM CalendarAlerts WHERE event_id = ? AND begin = ? AND alarmTime = ?)",
                        new Object[]{c.getLong(0), begin, c.getLong(2), alarm, now, c.getLong(3), c.getLong(0), begin, alarm});
            }
        }
        c.close();
    }

    @Override
    public String getType(Uri uri) {
        // Always null in this stub, whereas the platform provider returns MIME types for its
        // event, reminder and other URIs.
        return null;
    }
}
