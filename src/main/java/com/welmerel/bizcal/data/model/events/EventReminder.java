/*
 * Holds one calendar-provider reminder row and converts it to and from a Cursor, ContentValues and
 * a Parcel. It can also become an insert, update or delete operation. save and delete pass the
 * built operation to a CalendarQueryHandler, while the get...ContentProviderOperation methods
 * return it without running it. The reminder id chooses between insert and update, and a missing
 * event id means nothing is saved.
 */
package com.welmerel.bizcal.data.model.events;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.CalendarContract;

import com.welmerel.bizcal.data.model.BaseReminder;
import com.welmerel.bizcal.data.ops.CalendarOperation;
import com.welmerel.bizcal.data.ops.CalendarQueryHandler;

/**
 * An event reminder row of the calendar provider (Reminders: _id, event_id, minutes, method).
 */
public class EventReminder extends BaseReminder {

    /**
     * Typed on BaseReminder, so newArray returns BaseReminder[] and createFromParcel goes through
     * the protected Parcel constructor.
     */
    public static final Parcelable.Creator<BaseReminder> CREATOR = new Parcelable.Creator<BaseReminder>() {
        public BaseReminder createFromParcel(Parcel source) {
            return new EventReminder(source);
        }

        public BaseReminder[] newArray(int size) {
            return new BaseReminder[size];
        }
    };

    /**
     * Reads a row queried with the projection _ID, EVENT_ID, MINUTES, METHOD.
     */
    public EventReminder fromCursor(Cursor cursor) {
        reminderId = cursor.getString(0);
        itemId = cursor.getString(1);
        minutes = cursor.getInt(2);
        method = cursor.getInt(3);
        // Returning this lets a new instance be filled and used in one expression.
        return this;
    }

    public ContentValues toValues() {
        ContentValues values = new ContentValues();
        // _ID is not put, so the provider assigns it on insert and an update never changes the row
        // id.
        values.put(CalendarContract.Reminders.EVENT_ID, itemId);
        values.put(CalendarContract.Reminders.MINUTES, minutes);
        values.put(CalendarContract.Reminders.METHOD, method);
        return values;
    }

    @Override
    public void save(Context context) {
        new CalendarQueryHandler(context).startOperation(getSaveContentProviderOperation());
    }

    /**
     * A reminder without an id (or with a negative one) is inserted, any other is updated. Without
     * an event id there is nothing to save and null is returned.
     */
    @Override
    public CalendarOperation getSaveContentProviderOperation() {
        if (itemId == null) {
            return null;
        }
        if (reminderId == null || reminderId.startsWith("-")) {
            // A negative id such as "-1" is dropped here, so reminderId is null after an insert
            // operation is built.
            reminderId = null;
            return new CalendarOperation(this, 2, ContentProviderOperation.newInsert(CalendarContract.Reminders.CONTENT_URI).withValues(toValues()).build());
        }
        // The id is appended as a path segment, so id "17" targets the single row reminders/17.
        Uri uri = Uri.withAppendedPath(CalendarContract.Reminders.CONTENT_URI, reminderId);
        return new CalendarOperation(this, 3, ContentProviderOperation.newUpdate(uri).withValues(toValues()).build());
    }

    @Override
    public void delete(Context context) {
        CalendarOperation operation = getDeleteContentProviderOperation();
        // A reminder without an id yields no operation, so no handler is created.
        if (operation != null) {
            new CalendarQueryHandler(context).startOperation(operation);
        }
    }

    public CalendarOperation getDeleteContentProviderOperation() {
        if (reminderId == null) {
            return null;
        }
        Uri uri = Uri.withAppendedPath(CalendarContract.Reminders.CONTENT_URI, reminderId);
        return new CalendarOperation(this, 4, ContentProviderOperation.newDelete(uri).build());
    }

    public EventReminder() {
        super();
    }

    protected EventReminder(Parcel in) {
        super.baseReminder(in);
    }
}
