/*
 * Reads due and scheduled alerts from the provider's CalendarAlerts table and pairs each with its
 * event instance. It also changes alert rows to dismiss or snooze them. Every list query goes
 * through query, which reads the projection columns by position and asks loadInstance for the
 * matching instance. Alerts whose instance cannot be found are left out. getNextEventAlertTime
 * reads only the time of the next scheduled alarm.
 */
package com.welmerel.bizcal.data.model.events;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.CalendarContract;
import android.provider.CalendarContract.CalendarAlerts;

import com.welmerel.bizcal.data.ops.ItemLoaderHelper;

import java.util.ArrayList;

/**
 * An alert of the calendar provider (CalendarAlerts row) with the event instance it reminds of.
 */
public class EventAlert extends com.welmerel.bizcal.data.model.BaseAlert {

    /**
     * Positions matter: query reads id, event id, begin, end, alarm time and state as columns 0 to
     * 5.
     */
    private static final String[] ALERT_PROJECTION = {
            CalendarAlerts._ID, CalendarAlerts.EVENT_ID, CalendarAlerts.BEGIN, CalendarAlerts.END,
            CalendarAlerts.ALARM_TIME, CalendarAlerts.STATE};

    public static final Parcelable.Creator<EventAlert> CREATOR = new Parcelable.Creator<EventAlert>() {
        public EventAlert createFromParcel(Parcel source) {
            return new EventAlert(source);
        }

        public EventAlert[] newArray(int size) {
            return new EventAlert[size];
        }
    };

    /**
     * Alerts that are due (fired, or scheduled with their time reached), from three days back on,
     * latest event first.
     */
    public static ArrayList<EventAlert> getActiveEventAlerts(Context context) {
        long now = System.currentTimeMillis();
        // The upper bound allows one second past now, and the lower bound lies three days
        // (259,200,000 ms) back. Both fired and still-scheduled rows count, so an alarm whose time
        // has passed without firing is included too.
        return query(context, "(" + CalendarAlerts.STATE + "=? OR " + CalendarAlerts.STATE + "=?) AND "
                        + CalendarAlerts.ALARM_TIME + "<=? AND " + CalendarAlerts.ALARM_TIME + ">=?",
                new String[]{Integer.toString(CalendarAlerts.STATE_FIRED), Integer.toString(CalendarAlerts.STATE_SCHEDULED),
                        Long.toString(now + 1000L), Long.toString(now - 1000L * 60L * 60L * 24L * 3L)},
                CalendarAlerts.BEGIN + " DESC");
    }

    /**
     * All scheduled alerts in ascending alarm time.
     */
    public static ArrayList<EventAlert> getScheduledEventAlerts(Context context) {
        return query(context, CalendarAlerts.STATE + "=?", new String[]{Integer.toString(CalendarAlerts.STATE_SCHEDULED)},
                CalendarAlerts.ALARM_TIME + " ASC");
    }

    /**
     * Scheduled alerts of one event at exactly one alarm time.
     */
    public static ArrayList<EventAlert> getScheduledEventAlerts(Context context, String eventId, long alarmTime) {
        return query(context, CalendarAlerts.STATE + "=? AND " + CalendarAlerts.EVENT_ID + "=? AND " + CalendarAlerts.ALARM_TIME + "=?",
                new String[]{Integer.toString(CalendarAlerts.STATE_SCHEDULED), eventId, Long.toString(alarmTime)},
                CalendarAlerts.ALARM_TIME + " ASC");
    }

    /**
     * The earliest scheduled alarm time within the next 28 days, never before now; Long.MAX_VALUE
     * when there is none.
     */
    public static long getNextEventAlertTime(Context context) {
        long now = System.currentTimeMillis();
        long next = Long.MAX_VALUE;
        // The 28-day window is 2,419,200,000 ms. Sorting ascending makes the first row the
        // earliest alarm.
        Cursor cursor = context.getContentResolver().query(CalendarAlerts.CONTENT_URI, new String[]{CalendarAlerts.ALARM_TIME},
                CalendarAlerts.STATE + "=? AND " + CalendarAlerts.ALARM_TIME + ">=? AND " + CalendarAlerts.ALARM_TIME + "<=?",
                new String[]{Integer.toString(CalendarAlerts.STATE_SCHEDULED), Long.toString(now), Long.toString(now + 2419200000L)},
                CalendarAlerts.ALARM_TIME + " ASC");
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                next = cursor.getLong(0);
            }
            cursor.close();
        }
        return Math.max(now, next);
    }

    private static ArrayList<EventAlert> query(Context context, String selection, String[] selectionArgs, String sortOrder) {
        ArrayList<EventAlert> alerts = new ArrayList<>();
        Cursor cursor = context.getContentResolver().query(CalendarAlerts.CONTENT_URI, ALERT_PROJECTION, selection, selectionArgs, sortOrder);
        if (cursor == null) {
            return alerts;
        }
        while (cursor.moveToNext()) {
            EventAlert alert = new EventAlert();
            alert.alertId = cursor.getString(0);
            alert.alarmTime = cursor.getLong(4);
            alert.alertState = cursor.getInt(5);
            // Each row runs its own instance query, so a list of n alerts costs n further provider
            // queries.
            alert.alertItem = loadInstance(context, cursor.getString(1), cursor.getLong(2), cursor.getLong(3));
            // An alert whose event or instance is gone has nothing to show.
            if (alert.alertItem != null) {
                alerts.add(alert);
            }
        }
        cursor.close();
        return alerts;
    }

    private static Event loadInstance(Context context, String eventId, long begin, long end) {
        // The window runs from begin to the later of begin and end, so an end before begin still
        // gives a valid range. Several instances may fall in it. The first one whose columns 7 and
        // 24 of ItemLoaderHelper.INSTANCE_PROJECTION match the event id and begin is taken, and
        // the result is null when none does.
        Cursor cursor = CalendarContract.Instances.query(context.getContentResolver(), ItemLoaderHelper.INSTANCE_PROJECTION,
                begin, Math.max(begin, end));
        Event event = null;
        if (cursor != null) {
            while (cursor.moveToNext()) {
                if (eventId != null && eventId.equals(cursor.getString(7)) && cursor.getLong(24) == begin) {
                    event = new Event().fromCursor(cursor, context);
                    break;
                }
            }
            cursor.close();
        }
        return event;
    }

    /**
     * True when the user declined the event.
     */
    public boolean getDeclined() {
        // False when no instance was loaded or the item is not an Event.
        return alertItem instanceof Event
                && ((Event) alertItem).getSelfAttendeeStatus() == CalendarContract.Attendees.ATTENDEE_STATUS_DECLINED;
    }

    @Override
    public void update(ContentValues values, Context context) {
        // Does nothing without an alert id or with no values; Long.parseLong throws for a
        // non-numeric id.
        if (alertId != null && values != null && values.size() > 0) {
            context.getContentResolver().update(ContentUris.withAppendedId(CalendarAlerts.CONTENT_URI, Long.parseLong(alertId)), values, null, null);
        }
    }

    /**
     * Dismisses this alert and schedules a new one for the same instance at the given time.
     */
    @Override
    public void snoozeAlert(long newAlarmTime, Context context) {
        // Dismissing first takes the old row out of the scheduled queries above, so only the new
        // row shows up as scheduled.
        ContentValues dismiss = new ContentValues();
        dismiss.put(CalendarAlerts.STATE, CalendarAlerts.STATE_DISMISSED);
        update(dismiss, context);

        ContentValues values = new ContentValues();
        values.put(CalendarAlerts.EVENT_ID, getItemId());
        values.put(CalendarAlerts.BEGIN, getBegin());
        values.put(CalendarAlerts.END, getEnd());
        values.put(CalendarAlerts.ALARM_TIME, newAlarmTime);
        values.put(CalendarAlerts.CREATION_TIME, System.currentTimeMillis());
        // The new row starts with zero received time, notify time and minutes, and counts as
        // scheduled at the new alarm time.
        values.put(CalendarAlerts.RECEIVED_TIME, 0);
        values.put(CalendarAlerts.NOTIFY_TIME, 0);
        values.put(CalendarAlerts.STATE, CalendarAlerts.STATE_SCHEDULED);
        values.put(CalendarAlerts.MINUTES, 0);
        context.getContentResolver().insert(CalendarAlerts.CONTENT_URI, values);
    }

    private EventAlert() {
        super();
    }

    /**
     * Reads only what BaseAlert writes; this class adds no Parcel fields of its own.
     */
    private EventAlert(Parcel in) {
        super.baseAlert(in);
    }
}
