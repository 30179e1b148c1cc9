/*
 * Task reminder model mapped to a row of the reminders content URI. fromCursor reads id, task id,
 * minutes, method, status, snooze count and alarm time; toValues writes all of these back except
 * the alarm time. save and delete wrap a ContentProviderOperation in a CalendarOperation and start
 * it through CalendarQueryHandler, while saveBlocking writes directly through the ContentResolver.
 * Both save paths treat a null or negative numeric id as a new row: they assign a random UUID and
 * insert, and otherwise they update the row at the id's URI.
 */
package com.welmerel.bizcal.data.model.tasks;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.welmerel.bc2contract.TasksContract;
import com.welmerel.bizcal.data.model.BaseReminder;
import com.welmerel.bizcal.data.ops.CalendarOperation;
import com.welmerel.bizcal.data.ops.CalendarQueryHandler;

import java.util.UUID;

public class TaskReminder extends BaseReminder {

    /**
     * The creator is typed to BaseReminder, so unparceling yields a BaseReminder whose runtime
     * class is TaskReminder.
     */
    public static final Parcelable.Creator<BaseReminder> CREATOR = new Parcelable.Creator<BaseReminder>() {
        public BaseReminder createFromParcel(Parcel source) {
            return new TaskReminder(source);
        }

        public BaseReminder[] newArray(int size) {
            return new BaseReminder[size];
        }
    };

    private int status;
    private int snoozedMinutes;
    private long alarmTime;

    public TaskReminder fromCursor(Cursor cursor) {
        reminderId = cursor.getString(TasksContract.Reminders.Columns.REMINDER_ID.getIndex());
        itemId = cursor.getString(TasksContract.Reminders.Columns.TASK_ID.getIndex());
        minutes = cursor.getInt(TasksContract.Reminders.Columns.REMINDER_MINUTES.getIndex());
        method = cursor.getInt(TasksContract.Reminders.Columns.REMINDER_METHOD.getIndex());
        status = cursor.getInt(TasksContract.Reminders.Columns.REMINDER_STATUS.getIndex());
        snoozedMinutes = cursor.getInt(TasksContract.Reminders.Columns.REMINDER_SNOOZED_MINUTES.getIndex());
        alarmTime = cursor.getLong(TasksContract.Reminders.Columns.REMINDER_ALARM_TIME.getIndex());
        return this;
    }

    /**
     * alarmTime is left out of these values, so neither save path sends it to the provider.
     */
    public ContentValues toValues() {
        ContentValues values = new ContentValues();

        values.put("reminder_id", reminderId);
        values.put("task_id", itemId);
        values.put("reminder_minutes", minutes);
        values.put("reminder_method", method);
        values.put("reminder_status", status);
        values.put("reminder_snoozed_minutes", snoozedMinutes);

        return values;
    }

    @Override
    public void save(Context context) {
        new CalendarQueryHandler(context).startOperation(getSaveContentProviderOperation());
    }

    @Override
    public CalendarOperation getSaveContentProviderOperation() {
        // Without a task id no operation is built and null is returned; save passes that null on
        // to startOperation.
        if (itemId == null) {
            return null;
        }

        Uri uri;

        try {
            // A negative numeric id is cleared so that an insert follows. A non-numeric id such as
            // a UUID, or a null id, makes parseLong throw; the id is then left unchanged, so a
            // UUID leads to an update and null to an insert.
            if (Long.parseLong(reminderId) < 0) {
                reminderId = null;
            }
        } catch (NumberFormatException exception) {
            // no number
        }

        if (reminderId == null) {
            //insert
            reminderId = UUID.randomUUID().toString();
            uri = TasksContract.Reminders.CONTENT_URI;

            return new CalendarOperation(this, 2, ContentProviderOperation.newInsert(uri).withValues(toValues()).build());
        } else {
            //update
            uri = Uri.withAppendedPath(TasksContract.Reminders.CONTENT_URI, reminderId);

            return new CalendarOperation(this, 3, ContentProviderOperation.newUpdate(uri).withValues(toValues()).build());
        }
    }


    /**
     * Uses the same insert-or-update rules as getSaveContentProviderOperation, but runs
     * synchronously on the calling thread. It returns quietly for a null context or a null task
     * id.
     */
    public void saveBlocking(Context context) {
        if (context == null) {
            return;
        }

        if (itemId == null) {
            return;
        }

        Uri uri;

        try {
            if (Long.parseLong(reminderId) < 0) {
                reminderId = null;
            }
        } catch (NumberFormatException exception) {
            // no number
        }

        if (reminderId == null) {
            //insert
            reminderId = UUID.randomUUID().toString();
            uri = TasksContract.Reminders.CONTENT_URI;

            context.getContentResolver().insert(uri, toValues());
        } else {
            //update
            uri = Uri.withAppendedPath(TasksContract.Reminders.CONTENT_URI, reminderId);

            context.getContentResolver().update(uri, toValues(), null, null);
        }
    }

    @Override
    public void delete(Context context) {
        new CalendarQueryHandler(context).startOperation(getDeleteContentProviderOperation());
    }

    public CalendarOperation getDeleteContentProviderOperation() {
        // Returns null for a reminder that has no id or no task id.
        if (reminderId == null || itemId == null) {
            return null;
        }

        Uri uri = Uri.withAppendedPath(TasksContract.Reminders.CONTENT_URI, reminderId);

        return new CalendarOperation(this, 4, ContentProviderOperation.newDelete(uri).build());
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
        super.writeToParcel(dest, flags);

        // Order must match the Parcel constructor: status, snooze count, then alarm time.
        dest.writeInt(this.status);
        dest.writeInt(this.snoozedMinutes);
        dest.writeLong(this.alarmTime);
    }

    public TaskReminder() {
        super();
    }

    protected TaskReminder(Parcel in) {
        super.baseReminder(in);

        this.status = in.readInt();
        this.snoozedMinutes = in.readInt();
        this.alarmTime = in.readLong();
    }
}
