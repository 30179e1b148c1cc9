/*
 * Task list model mapped to a row of the tasklists content URI, with a second reader for a cursor
 * that uses other column names such as ownerAccount, title and list_color. Reading keeps the
 * stored color in originalColor and derives the display color from it; toValues writes
 * originalColor back, so display adjustments are not saved. Saves first store the ringtone and
 * then either queue a CalendarOperation through CalendarQueryHandler or, in saveBlocking, write
 * through the ContentResolver. A null id marks a new list, which gets a random UUID and is
 * inserted. Notification channel ids are built from the account type, the account name and the
 * list id.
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
import com.welmerel.bizcal.data.model.BaseCollection;
import com.welmerel.bizcal.data.ops.CalendarOperation;
import com.welmerel.bizcal.data.ops.CalendarQueryHandler;
import com.welmerel.bizcal.data.settings.SettingsHelper;
import com.welmerel.bizcal.util.ColorUtil;
import com.welmerel.bizcal.util.NotificationChannelUtil;

import java.util.UUID;

public class Tasklist extends BaseCollection {

    public static final Parcelable.Creator<Tasklist> CREATOR = new Parcelable.Creator<Tasklist>() {
        public Tasklist createFromParcel(Parcel source) {
            return new Tasklist(source);
        }

        public Tasklist[] newArray(int size) {
            return new Tasklist[size];
        }
    };

    public Tasklist fromCursor(Cursor cursor, Context context) {
        accountName = cursor.getString(TasksContract.Tasklists.Columns.TASKLIST_ACCOUNT_NAME.getIndex());
        accountType = cursor.getString(TasksContract.Tasklists.Columns.TASKLIST_ACCOUNT_TYPE.getIndex());
        id = cursor.getString(TasksContract.Tasklists.Columns.TASKLIST_ID.getIndex());
        name = cursor.getString(TasksContract.Tasklists.Columns.TASKLIST_NAME.getIndex());
        databaseName = name;
        originalColor = cursor.getInt(TasksContract.Tasklists.Columns.TASKLIST_COLOR.getIndex());
        // Negative stored colors, the usual form of opaque ARGB ints in Java, are shown as they
        // are, or darkened when the calendar color theme setting is on. For example, a stored 5
        // displays as -5.
        if(originalColor < 0) {
            color = SettingsHelper.UiCalendarColors.getCalendarColorTheme(context) ? ColorUtil.getDarkerCalendarColor(originalColor) : originalColor;
        } else {
            // non-negative stored colors are negated
            color = originalColor * -1;
        }
        timeZone = cursor.getString(TasksContract.Tasklists.Columns.TASKLIST_TIMEZONE.getIndex());
        ringtoneUri = cursor.getString(TasksContract.Tasklists.Columns.TASKLIST_CUSTOM_RINGTONE.getIndex());
        customNotificationChannelVersion = cursor.getInt(TasksContract.Tasklists.Columns.TASKLIST_CUSTOM_NOTIFICATION_CHANNEL_VERSION.getIndex());
        visible = cursor.getInt(TasksContract.Tasklists.Columns.TASKLIST_VISIBILITY.getIndex()) == 1;
        // favorite is kept as an int, not a boolean; the alert queries match it against 1.
        favorite = cursor.getInt(TasksContract.Tasklists.Columns.TASKLIST_FAVORITE.getIndex());
        isPrimary = cursor.getInt(TasksContract.Tasklists.Columns.TASKLIST_IS_PRIMARY.getIndex()) == 1;
        accessLevel = cursor.getInt(TasksContract.Tasklists.Columns.TASKLIST_ACCESS_LEVEL.getIndex());
        etag = cursor.getString(TasksContract.Tasklists.Columns.TASKLIST_ETAG.getIndex());
        return this;
    }

    public ContentValues toValues() {
        ContentValues values = new ContentValues();

        values.put("tasklist_account_name", accountName);
        values.put("tasklist_account_type", accountType);
        values.put("tasklist_id", id);
        values.put("tasklist_name", name);
        // originalColor is stored rather than the possibly darkened color, so the theme setting
        // does not alter saved data.
        values.put("tasklist_color", originalColor);
        values.put("tasklist_timezone", timeZone);
        values.put("tasklist_custom_ringtone", ringtoneUri);
        values.put("tasklist_custom_notification_channel_version", customNotificationChannelVersion);
        values.put("tasklist_visibility", visible);
        values.put("tasklist_favorite", favorite);
        values.put("tasklist_is_primary", isPrimary);
        values.put("tasklist_access_level", accessLevel);
        values.put("tasklist_etag", etag);


        return values;
    }

    @Override
    public void save(Context context) {
        // The ringtone is saved before the list row is queued.
        saveRingtone(context);

        new CalendarQueryHandler(context).startOperation(getSaveContentProviderOperation());
    }

    @Override
    public CalendarOperation getSaveContentProviderOperation() {
        Uri uri;

        // A null id means the list was never stored. The UUID is set before toValues runs, so the
        // insert carries it.
        if (id == null) {
            //insert
            id = UUID.randomUUID().toString();
            uri = TasksContract.Tasklists.CONTENT_URI;

            return new CalendarOperation(this, 2, ContentProviderOperation.newInsert(uri).withValues(toValues()).build());
        } else {
            //update
            uri = TasksContract.Tasklists.CONTENT_URI.buildUpon().appendPath(id).build();

            return new CalendarOperation(this, 3, ContentProviderOperation.newUpdate(uri).withValues(toValues()).build());
        }
    }

    @Override
    public void save(Context context, boolean notifyChange) {
        saveRingtone(context);

        new CalendarQueryHandler(context).startOperation(getSaveContentProviderOperation(notifyChange));
    }

    public CalendarOperation getSaveContentProviderOperation(boolean notifyChange) {
        CalendarOperation operation = getSaveContentProviderOperation();

        // Both branches of getSaveContentProviderOperation above build an operation, so the flag
        // can be set without a null check.
        operation.setNotifyChange(notifyChange);

        return operation;
    }

    /**
     * Blocking counterpart of save: it writes through the ContentResolver on the calling thread
     * and returns quietly for a null context.
     */
    public void saveBlocking(Context context) {
        if (context== null) {
            return;
        }

        saveRingtone(context);

        Uri uri;

        if (id == null) {
            //insert
            id = UUID.randomUUID().toString();
            uri = TasksContract.Tasklists.CONTENT_URI;

            context.getContentResolver().insert(uri, toValues());
        } else {
            //update
            uri = TasksContract.Tasklists.CONTENT_URI.buildUpon().appendPath(id).build();

            context.getContentResolver().update(uri, toValues(), null, null);
        }
    }

    @Override
    public void delete(Context context) {
        new CalendarQueryHandler(context).startOperation(getDeleteContentProviderOperation());
    }

    public CalendarOperation getDeleteContentProviderOperation() {
        Uri uri = TasksContract.Tasklists.CONTENT_URI.buildUpon().appendPath(id).build();
        return new CalendarOperation(this, 4, ContentProviderOperation.newDelete(uri).build());
    }

    public Tasklist fromBizTaskCursor(Cursor cursor, Context context) {
        // Columns are looked up by name, so their order in this cursor does not matter.
        // ownerAccount must be non-null, because contains is called on it next.
        accountName = cursor.getString(cursor.getColumnIndex("ownerAccount"));

        // An account name containing @ is taken as a Google account; anything else is treated as
        // local.
        if (accountName.contains("@")) {
            accountType = "com.google";
        } else {
            accountType = "LOCAL";
        }

        name = cursor.getString(cursor.getColumnIndex("title"));
        databaseName = name;
        // list_color arrives as a string and is parsed; a non-numeric value throws
        // NumberFormatException.
        originalColor = Integer.valueOf(cursor.getString(cursor.getColumnIndex("list_color")));
        if(originalColor < 0) {
            color = SettingsHelper.UiCalendarColors.getCalendarColorTheme(context) ? ColorUtil.getDarkerCalendarColor(originalColor) : originalColor;
        } else {
            // non-negative stored colors are negated
            color = originalColor * -1;
        }
        // Fields this cursor does not carry get fixed values: UTC time zone, no ringtone, and
        // access level 700 below.
        timeZone = "UTC";
        ringtoneUri = null;
        visible = cursor.getInt(cursor.getColumnIndex("calendar_visibility")) == 1;
        favorite = cursor.getInt(cursor.getColumnIndex("favorite"));
        // A favorite of 0 is stored as -1; other values pass through unchanged.
        if(favorite == 0) {
            favorite = -1;
        }
        isPrimary = cursor.getInt(cursor.getColumnIndex("default_tasklist")) == 1;
        accessLevel = 700;

        return this;
    }

    @Override
    public String getCustomNotificationChannelBaseId() {
        String accountNameInNotificationChannelId = accountName;
        // A trailing " (Google)" is dropped so the channel id uses the bare account name; for
        // example, "work (Google)" becomes "work".
        if(accountNameInNotificationChannelId != null && accountNameInNotificationChannelId.endsWith(" (Google)")) {
            accountNameInNotificationChannelId = accountNameInNotificationChannelId.replace(" (Google)", "");
        }
        return NotificationChannelUtil.getChannelBaseId("task_list", accountType, accountNameInNotificationChannelId, id, null);
    }

    public Tasklist() {
        super();
    }

    protected Tasklist(Parcel in) {
        super(in);
    }
}
