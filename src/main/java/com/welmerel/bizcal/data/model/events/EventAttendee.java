/*
 * Holds one attendee of an event and turns it into provider operations. fromCursor fills the
 * fields from a query row, and toValues builds the columns written back.
 * getSaveContentProviderOperation and getDeleteContentProviderOperation choose insert, update or
 * delete by the attendee id, and save and delete run them through CalendarQueryHandler. The photo
 * thumbnail is neither read from nor written to the provider; it is set separately and travels
 * only in the Parcel.
 */
package com.welmerel.bizcal.data.model.events;

import android.content.ContentProviderOperation;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.CalendarContract.Attendees;

import com.welmerel.bizcal.data.ops.CalendarOperation;
import com.welmerel.bizcal.data.ops.CalendarQueryHandler;

/**
 * An attendee row of the calendar provider. A negative attendee id marks one not stored yet.
 */
public class EventAttendee implements Parcelable {

    public static final Parcelable.Creator<EventAttendee> CREATOR = new Parcelable.Creator<EventAttendee>() {
        public EventAttendee createFromParcel(Parcel source) {
            return new EventAttendee(source);
        }

        public EventAttendee[] newArray(int size) {
            return new EventAttendee[size];
        }
    };

    /**
     * Stays -1 until the attendee is read from a row or given an id;
     * getSaveContentProviderOperation inserts while it is negative.
     */
    private long attendeeId = -1;
    private String eventId;
    private String name;
    private String email;
    private int status;
    private int relationship;
    private int type;
    private String photoThumbnailUri;

    public EventAttendee() {
    }

    /**
     * Reads a row queried with ItemContentLoaderHelper.ATTENDEE_PROJECTION.
     */
    public EventAttendee fromCursor(Cursor cursor) {
        // Reads columns 0 to 6 by position and leaves the photo thumbnail as it was.
        attendeeId = cursor.getLong(0);
        eventId = cursor.getString(1);
        name = cursor.getString(2);
        email = cursor.getString(3);
        status = cursor.getInt(4);
        relationship = cursor.getInt(5);
        type = cursor.getInt(6);
        return this;
    }

    public ContentValues toValues() {
        // Leaves out the id, so the same values serve both insert and update, and leaves out the
        // photo.
        ContentValues values = new ContentValues();
        values.put(Attendees.EVENT_ID, eventId);
        values.put(Attendees.ATTENDEE_NAME, name);
        values.put(Attendees.ATTENDEE_EMAIL, email);
        values.put(Attendees.ATTENDEE_STATUS, status);
        values.put(Attendees.ATTENDEE_RELATIONSHIP, relationship);
        values.put(Attendees.ATTENDEE_TYPE, type);
        return values;
    }

    public void save(Context context) {
        new CalendarQueryHandler(context).startOperation(getSaveContentProviderOperation());
    }

    public CalendarOperation getSaveContentProviderOperation() {
        // A negative id means there is no row yet, so the attendee is inserted. Otherwise the row
        // with that id is updated with every column from toValues, replacing all stored values.
        if (attendeeId < 0) {
            return new CalendarOperation(this, 2, ContentProviderOperation.newInsert(Attendees.CONTENT_URI).withValues(toValues()).build());
        }
        return new CalendarOperation(this, 3, ContentProviderOperation.newUpdate(ContentUris.withAppendedId(Attendees.CONTENT_URI, attendeeId)).withValues(toValues()).build());
    }

    public void delete(Context context) {
        CalendarOperation operation = getDeleteContentProviderOperation();
        // Skipped for an attendee that was never stored, where the operation is null.
        if (operation != null) {
            new CalendarQueryHandler(context).startOperation(operation);
        }
    }

    /**
     * An attendee that was never stored has nothing to delete: null.
     */
    public CalendarOperation getDeleteContentProviderOperation() {
        if (attendeeId < 0) {
            return null;
        }
        return new CalendarOperation(this, 4, ContentProviderOperation.newDelete(ContentUris.withAppendedId(Attendees.CONTENT_URI, attendeeId)).build());
    }

    public long getAttendeeId() {
        return attendeeId;
    }

    public void setAttendeeId(long attendeeId) {
        this.attendeeId = attendeeId;
    }

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getRelationship() {
        return relationship;
    }

    public void setRelationship(int relationship) {
        this.relationship = relationship;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getPhotoThumbnailUri() {
        return photoThumbnailUri;
    }

    public void setPhotoThumbnailUri(String photoThumbnailUri) {
        this.photoThumbnailUri = photoThumbnailUri;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The constructor below reads these eight fields back in the same order; changing one side
        // alone misreads the Parcel.
        dest.writeLong(attendeeId);
        dest.writeString(eventId);
        dest.writeString(name);
        dest.writeString(email);
        dest.writeInt(status);
        dest.writeInt(relationship);
        dest.writeInt(type);
        dest.writeString(photoThumbnailUri);
    }

    protected EventAttendee(Parcel in) {
        attendeeId = in.readLong();
        eventId = in.readString();
        name = in.readString();
        email = in.readString();
        status = in.readInt();
        relationship = in.readInt();
        type = in.readInt();
        photoThumbnailUri = in.readString();
    }
}
