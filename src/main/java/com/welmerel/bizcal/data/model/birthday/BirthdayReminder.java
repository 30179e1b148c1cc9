/*
 * Represents one reminder attached to a birthday and turns it into provider operations. It adds a
 * status, an accumulated snooze count in minutes and an alarm time to the base reminder fields.
 * These are loaded from a cursor and parcelled, and toValues writes the status and snooze count. A
 * save inserts with a generated UUID when the reminder has no usable id and updates by id
 * otherwise. Both save and delete queue their operation on a CalendarQueryHandler.
 */
package com.welmerel.bizcal.data.model.birthday;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.welmerel.bc2contract.TasksContract.BirthdayReminders;
import com.welmerel.bizcal.data.model.BaseReminder;
import com.welmerel.bizcal.data.ops.CalendarOperation;
import com.welmerel.bizcal.data.ops.CalendarQueryHandler;

import java.util.UUID;

public class BirthdayReminder extends BaseReminder {

    /**
     * The creator is typed for BaseReminder but builds BirthdayReminder instances from parcels.
     */
    public static final Parcelable.Creator<BaseReminder> CREATOR = new Parcelable.Creator<BaseReminder>() {
        @Override
        public BirthdayReminder createFromParcel(Parcel in) {
            return new BirthdayReminder(in);
        }

        @Override
        public BaseReminder[] newArray(int size) {
            return new BaseReminder[size];
        }
    };

    private int status;
    private int snoozedMinutes;
    private long alarmTime;

    public BirthdayReminder() {
    }

    public BirthdayReminder(String birthdayId, int minutes) {
        // A minutes value of -1441 leaves every field at its default, including a null item id, so
        // getSaveContentProviderOperation later returns null for that reminder.
        if(minutes != -1441) {
            // Any other value creates an unsaved reminder for the birthday, using method 1.
            setReminderId(null);
            setItemId(birthdayId);
            setMethod(1);
            setMinutes(minutes);
        }
    }

    /**
     * Reads one row by contract column indexes. The cursor must include the reminder status,
     * snooze and alarm-time columns as well as the base reminder columns.
     */
    public BirthdayReminder fromCursor(Cursor c) {
        reminderId = c.getString(BirthdayReminders.Columns.REMINDER_ID.getIndex());
        itemId = c.getString(BirthdayReminders.Columns.BIRTHDAY_ID.getIndex());
        minutes = c.getInt(BirthdayReminders.Columns.REMINDER_MINUTES.getIndex());
        method = c.getInt(BirthdayReminders.Columns.REMINDER_METHOD.getIndex());
        setStatus(c.getInt(BirthdayReminders.Columns.REMINDER_STATUS.getIndex()));
        setSnoozedMinutes(c.getInt(BirthdayReminders.Columns.REMINDER_SNOOZED_MINUTES.getIndex()));
        setAlarmTime(c.getLong(BirthdayReminders.Columns.REMINDER_ALARM_TIME.getIndex()));

        return this;
    }

    public ContentValues toValues() {
        ContentValues values = new ContentValues();

        values.put("reminder_id", reminderId);
        values.put("birthday_id", itemId);
        values.put("reminder_minutes", minutes);
        values.put("reminder_method", method);
        values.put("reminder_status", getStatus());
        values.put("reminder_snoozed_minutes", getSnoozedMinutes());

        return values;
    }

    @Override
    public void save(Context context) {
        CalendarQueryHandler handler = new CalendarQueryHandler(context);
        CalendarOperation reminderOperation = this.getSaveContentProviderOperation();
        handler.startOperation(reminderOperation);
    }

    @Override
    public CalendarOperation getSaveContentProviderOperation() {
        // Without an owning birthday id no operation is built, and null is returned.
        if(itemId == null) {
            return null;
        }

        // Negative numeric ids are cleared so the reminder is inserted as new. A UUID or null id
        // makes parseLong throw NumberFormatException, which is ignored, leaving the id as it was.
        try {
            if(Long.parseLong(this.reminderId) < 0L) {
                this.reminderId = null;
            }
        } catch(NumberFormatException e) { }

        if(this.reminderId == null) {
            // The id is assigned before toValues, so the inserted row carries the generated UUID
            // and later saves of this object update that row.
            this.reminderId = UUID.randomUUID().toString();
            Uri uri = BirthdayReminders.CONTENT_URI;
            return new CalendarOperation(this, 2, ContentProviderOperation.newInsert(uri).withValues(toValues()).build());
        } else {
            Uri uri = Uri.withAppendedPath(BirthdayReminders.CONTENT_URI, this.reminderId);
            return new CalendarOperation(this, 3, ContentProviderOperation.newUpdate(uri).withValues(toValues()).build());
        }
    }

    @Override
    public void delete(Context context) {
        CalendarQueryHandler handler = new CalendarQueryHandler(context);
        CalendarOperation reminderOperation = this.getDeleteContentProviderOperation();
        handler.startOperation(reminderOperation);
    }

    public CalendarOperation getDeleteContentProviderOperation() {
        // Returns null when the reminder has no id or no owning birthday, so there is nothing to
        // delete.
        if(this.reminderId == null || itemId == null) {
            return null;
        }

        Uri url = Uri.withAppendedPath(BirthdayReminders.CONTENT_URI, this.reminderId);
        // Deletes target the single row addressed by the reminder id appended to the reminders
        // URI.
        return new CalendarOperation(this, 4, ContentProviderOperation.newDelete(url).build());
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getSnoozedMinutes() {
        return snoozedMinutes;
    }

    public void setSnoozedMinutes(int snoozedMinutes) {
        this.snoozedMinutes = snoozedMinutes;
    }

    public long getAlarmTime() {
        return alarmTime;
    }

    public void setAlarmTime(long alarmTime) {
        this.alarmTime = alarmTime;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Subclass fields follow the base fields in this order, which the Parcel constructor reads
        // back identically.
        super.writeToParcel(dest, flags);
        dest.writeInt(status);
        dest.writeInt(snoozedMinutes);
        dest.writeLong(alarmTime);
    }

    protected BirthdayReminder(Parcel in) {
        super.baseReminder(in);

        status = in.readInt();
        snoozedMinutes = in.readInt();
        alarmTime = in.readLong();
    }

}
