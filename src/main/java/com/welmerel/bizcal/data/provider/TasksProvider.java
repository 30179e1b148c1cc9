/*
 * Serves the app's SQLite tables (task lists, tasks, reminders, templates, history, birthdays,
 * categories, attachments and more) through a content provider. A UriMatcher turns each URI into a
 * code: codes 1 to 16 are collection URIs whose code indexes TasksContract.Table.values(), codes
 * 18 to 33 are the single-row form of the same table at index code minus 17, and codes 34 and
 * above are special operations. Each write runs in its own transaction, with the row work handed
 * to helpers inherited from TasksProviderLogic. Afterwards change notifications are merged per
 * first path segment on the main looper, and each one is delivered through notifyChangePrompt,
 * which notifies the content resolver and broadcasts to the app's receivers.
 */
package com.welmerel.bizcal.data.provider;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.welmerel.bc2contract.TasksContract;
import com.welmerel.bizcal.BizCalReceiver;
import com.welmerel.bizcal.data.settings.Settings;
import com.welmerel.bizcal.reminder.alerts.AlertReceiver;
import com.welmerel.bizcal.reminder.ongoingnotification.OngoingNotificationReceiver;
import com.welmerel.bizcal.util.LogUtil;
import com.welmerel.bizcal.util.Util;

import java.util.HashMap;
import java.util.List;
import java.util.UUID;

public class TasksProvider extends TasksProviderLogic {

    /**
     * The code numbering is load-bearing: the methods below compute table indexes as code or code
     * minus 17, so a new table must keep the item code equal to its collection code plus 17.
     */
    private static final UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        URI_MATCHER.addURI(TasksContract.AUTHORITY, "tasklists", 1);
        URI_MATCHER.addURI(TasksContract.AUTHORITY, "tasklists/*", 18);
        URI_MATCHER.addURI(TasksContract.AUTHORITY, "tasklists-incChannelVersion", 40);
        URI_MATCHER.addURI(TasksContract.AUTHORITY, "tasks", 2);
        URI_MATCHER.addURI(TasksContract.AUTHORITY, "tasks/*", 19);
        URI_MATCHER.addURI(TasksContract.AUTHORITY, "tasks-check/*/*/*", 34);
        URI_MATCHER.addURI(TasksContract.AUTHORITY, "tasks-move/*/*/*", 35);
        URI_MATCHER.addURI(TasksContract.AUTHORITY, "tasks-trash/*/*/*/*", 36);
        URI_MATCHER.addURI(TasksContract.AUTHORITY, "reminders", 3);
        URI_MATCHER.addURI(TasksContract.AUTHORITY, "reminders/*", 20);
        URI_MATCHER.addURI(TasksContract.AUTHORITY, "reminders-task/*", 37);
        URI_MATCHER.addURI(TasksContract.AUTHORITY, "templates", 4);
        URI_MATCHER.addURI(TasksContract.AUTHORITY, "templates/*", 21);
        URI_MATCHER.addURI(TasksContract.AUTHORITY, "history", 5);
        URI_MATCHER.addURI(TasksContract.AUTHORITY, "history/*", 22);
        URI_MATCHER.addURI(TasksContract.AUTHORITY, "history/*", 22);
        URI_MATCHER.addURI(TasksContract.AUTHORITY, "birthday_accounts", 6);
        URI_MATCHER.addURI(TasksContract.AUTHORITY, "birthday_accounts/*", 23);
        URI_MATCHER.addURI(TasksContract.AUTHORITY, "birthdaytypes", 7);
        URI_MATCHER.addURI(TasksContract.AUTHORITY, "birthdaytypes/*", 24);
        URI_MATCHER.addURI(TasksContract.AUTHORITY, "birthdaytypes-incChannelVersion", 41);
        URI_MATCHER.addURI(TasksContract.AUTHORITY, "birthdays", 8);
        URI_MATCHER.addURI(TasksContract.AUTHORITY, "birthdays/*", 25);
        URI_MATCHER.addURI(TasksContract.AUTHORITY, "birthday_reminders", 9);
        URI_MATCHER.addURI(TasksContract.AUTHORITY, "birthday_reminders/*", 26);
        URI_MATCHER.addURI(TasksContract.AUTHORITY, "birthday_reminders-birthday/*", 38);
        URI_MATCHER.addURI(TasksContract.AUTHORITY, "timezone-update", 39);
        URI_MATCHER.addURI(TasksContract.AUTHORITY, "collectiongroups", 10);
        URI_MATCHER.addURI(TasksContract.AUTHORITY, "collectiongroups/*", 27);
        URI_MATCHER.addURI(TasksContract.AUTHORITY, "categories", 11);
        URI_MATCHER.addURI(TasksContract.AUTHORITY, "categories/*", 28);
        URI_MATCHER.addURI(TasksContract.AUTHORITY, "event_categories", 12);
        URI_MATCHER.addURI(TasksContract.AUTHORITY, "event_categories/*", 29);
        URI_MATCHER.addURI(TasksContract.AUTHORITY, "task_categories", 13);
        URI_MATCHER.addURI(TasksContract.AUTHORITY, "task_categories/*", 30);
        URI_MATCHER.addURI(TasksContract.AUTHORITY, "event_attachments", 14);
        URI_MATCHER.addURI(TasksContract.AUTHORITY, "event_attachments/*", 31);
        URI_MATCHER.addURI(TasksContract.AUTHORITY, "task_attachments", 15);
        URI_MATCHER.addURI(TasksContract.AUTHORITY, "task_attachments/*", 32);
        URI_MATCHER.addURI(TasksContract.AUTHORITY, "shared_microsoft_users", 16);
        URI_MATCHER.addURI(TasksContract.AUTHORITY, "shared_microsoft_users/*", 33);
    }

    /**
     * Created in onCreate; its mContext is also the context used for every change notification.
     */
    private TasksDatabaseHelper mDbHelper;

    /**
     * Gives each first path segment its own message id in order of first use, for example "tasks"
     * gets 0 and the next new segment 1, so pending notifications for one segment can be found and
     * replaced.
     */
    private HashMap<String, Integer> mUriMap = new HashMap<>();
    /**
     * Created lazily by the first notifyChange call and bound to the main looper.
     */
    private NotifyHandler mNotifyHandler;

    /**
     * Delivers the deferred notifications posted by notifyChange; the URI travels as a string
     * under the bundle key "notify.uri".
     */
    private final class NotifyHandler extends Handler {
        NotifyHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg != null) {
                Bundle data = msg.getData();
                if (data != null) {
                    // Depends on mDbHelper having been set in onCreate.
                    notifyChangePrompt(mDbHelper.mContext, Uri.parse(data.getString("notify.uri")));
                }
            }
        }
    }

    @Override
    public boolean onCreate() {
        mDbHelper = new TasksDatabaseHelper(getContext());

        //open the database once, so it gets created when the provider is instantiated.
        mDbHelper.getWritableDatabase();
        return true;
    }

    @Override
    public String getType(@NonNull Uri uri) {
        // Example: "tasks" gives code 2, which becomes a dir type for the table at index 2, while
        // "tasks/abc" gives 19, which also maps to index 2 but as an item type; special-operation
        // codes are rejected.
        int match = URI_MATCHER.match(uri);
        if (match >= 34) {
            throw new IllegalArgumentException("Unknown URI " + uri + ", only allowed for regular and id uris");
        }
        boolean direct = (match >= 17);
        if (direct) {
            match -= 17;
        }
        return "vnd.android.cursor." + (direct ? "item" : "dir") + "/" + TasksContract.Table.values()[match].getTable();
    }

    @Override
    public Cursor query(@NonNull Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor = null;

        int match = URI_MATCHER.match(uri);
        // "reminders-task/{taskId}" is answered as the reminders collection with a task_id term
        // added to the selection, using the second path segment as the value.
        if (match == 37) {
            match = 3; //alias to reminders uri
            selection = getSelectionString(selection, "task_id", "=", uri.getPathSegments().get(1));
        } else if (match == 38) {
            match = 9; //alias to birthday_reminders uri
            selection = getSelectionString(selection, "birthday_id", "=", uri.getPathSegments().get(1));
        } else if (match >= 34) {
            throw new IllegalArgumentException("Unknown URI " + uri + ", only allowed for regular and id uris");
        }
        boolean direct = (match >= 17);
        if (direct) {
            match -= 17;
        }
        TasksContract.Table table = TasksContract.Table.values()[match];
        // For item URIs the second path segment is matched against the table's primary id column;
        // addSyncSelection then adjusts the final selection for this URI.
        selection = addSyncSelection(uri, direct ? getSelectionString(selection, table.getPrimaryId(), "=", uri.getPathSegments().get(1)) : selection, table);
        SQLiteDatabase db = mDbHelper.getReadableDatabase();
        try {
            // A null projection falls back to the table's default column list rather than
            // returning every column.
            if (projection == null) {
                cursor = db.query(table.getFrom(), table.getProjection(), selection, selectionArgs, null, null, sortOrder);
            } else {
                cursor = db.query(table.getFrom(), projection, selection, selectionArgs, null, null, sortOrder);
            }
            // The cursor watches the table's content URI, not the request URI, so it hears about
            // changes to any row of that table.
            cursor.setNotificationUri(mDbHelper.mContext.getContentResolver(), table.getContentUri());
            // The cursor is returned already on its first row, so a caller that reads without
            // moving gets row 0.
            cursor.moveToFirst();
        } catch (Exception e) {
            LogUtil.logException(e);
        }
        return cursor;
    }

    @Override
    public Uri insert(@NonNull Uri uri, ContentValues values) {
        int match = URI_MATCHER.match(uri);
        // Only collection URIs can be inserted into, because the matched code must index the table
        // directly.
        if (match >= 17) {
            throw new IllegalArgumentException("Unknown URI " + uri + ", only allowed for regular uris");
        }
        TasksContract.Table table = TasksContract.Table.values()[match];
        // Task lists, tasks and reminders get a random UUID as their string id when the caller
        // supplies none; other tables keep the values as given.
        if (table == TasksContract.Table.TASKLISTS && !values.containsKey("tasklist_id")) {
            values.put("tasklist_id", UUID.randomUUID().toString());
        } else if (table == TasksContract.Table.TASKS && !values.containsKey("task_id")) {
            values.put("task_id", UUID.randomUUID().toString());
        } else if (table == TasksContract.Table.REMINDERS && !values.containsKey("reminder_id")) {
            values.put("reminder_id", UUID.randomUUID().toString());
        }

        long id;
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        // If the helper throws, setTransactionSuccessful is never reached, endTransaction rolls
        // the insert back, and the exception reaches the caller before any notification is sent.
        try {
            db.beginTransaction();
            id = insert(db, table, uri, values);
            db.setTransactionSuccessful();
        } finally {
            if (db.inTransaction()) {
                db.endTransaction();
            }
        }
        notifyChange(uri, false);
        // The row id returned by the helper is appended to the request URI, for example "tasks"
        // becomes "tasks/42".
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int bulkInsert(@NonNull Uri uri, @NonNull ContentValues[] values) {
        int match = URI_MATCHER.match(uri);
        if (match >= 17) {
            throw new IllegalArgumentException("Unknown URI " + uri + ", only allowed for regular uris");
        }
        TasksContract.Table table = TasksContract.Table.values()[match];

        int size = 0;
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        try {
            db.beginTransaction();
            size = bulkInsert(db, table, uri, values);
            db.setTransactionSuccessful();
            // This notification and the one after the transaction share a message id, so the
            // second cancels the first and only one is delivered.
            notifyChange(uri, false);
        } finally {
            if (db.inTransaction()) {
                db.endTransaction();
            }
        }
        notifyChange(uri, false);
        return size;
    }

    @Override
    public int update(@NonNull Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int match = URI_MATCHER.match(uri);
        boolean birthdayQueryByUri = false;
        // An update on the birthdays collection is treated as an item update so it can use the
        // caller's selection.
        if (match == 8) {
            match = 25; //alias to birthdays/* uri
            birthdayQueryByUri = true;
        }
        boolean queryWasAll = false;
        // Likewise, an update on the task lists collection that has a selection is handled as an
        // update of task list rows by selection.
        if (match == 1 && selection != null) {
            match = 18; //alias to tasklists/* uri
            queryWasAll = true;
        }
        if (match < 17 || match == 37) {
            throw new IllegalArgumentException("Unknown URI " + uri + ", only allowed for id uris");
        }
        // The notify_change query parameter can turn notification off with "false"; when the
        // parameter is absent, notification stays on.
        String s = Util.getQueryParameter(uri, "notify_change");
        boolean notify = true;
        if (s != null) {
            notify = Boolean.parseBoolean(s);
        }
        // Changes to task lists and birthday types, including task-list updates by selection, are
        // announced at once instead of after the one-second merge delay.
        boolean forceSend = (match == 24 || match == 18);
        int size = 0;
        //special uris (check, move, trash, timezone, channel versions) work on the tasks table
        TasksContract.Table table = TasksContract.Table.values()[(match >= 34 ? 19 : match) - 17];
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        try {
            db.beginTransaction();

            if (match == 34) {
                size = checkTask(db, table, uri);
                // Check, move and trash notify on the tasks collection URI, not on the special URI
                // they came in on.
                uri = TasksContract.Tasks.CONTENT_URI;
            } else if (match == 35) {
                size = moveTask(db, table, uri);
                uri = TasksContract.Tasks.CONTENT_URI;
            } else if (match == 36) {
                size = trashTask(db, table, uri);
                uri = TasksContract.Tasks.CONTENT_URI;
            } else if (match == 39) {
                size = updateTimezone(db);
            } else if (birthdayQueryByUri || queryWasAll) {
                size = db.update(table.getTable(), values, selection, selectionArgs);
            } else if (match == 40 || match == 41) {
                // Passing true increments the task list channel versions and false the birthday
                // type versions; size stays 0 for these.
                incrementNotificationChannelVersions(db, match == 40);
            } else {
                size = update(db, table, uri, values);
            }

            db.setTransactionSuccessful();
        } finally {
            if (db.inTransaction()) {
                db.endTransaction();
            }
        }
        // The notification is sent only after the transaction has ended, so observers re-query
        // committed data.
        if (notify) {
            notifyChange(uri, forceSend);
        }
        return size;
    }

    @Override
    public int delete(@NonNull Uri uri, String selection, String[] selectionArgs) {
        int match = URI_MATCHER.match(uri);
        boolean birthdayReminderQueryByUri = false;
        // A delete on the birthday_reminders collection is handled by selection and then
        // recomputes every birthday's reminder flag below.
        if (match == 9) {
            match = 26;
            birthdayReminderQueryByUri = true;
        }
        if (match >= 34) {
            throw new IllegalArgumentException("Unknown URI " + uri + ", only allowed for id uris");
        }
        int size = 0;
        // Collection deletes are announced only when the URI's sync adapter parameter equals
        // "pretend_to_be_syncadapter"; in every other case this branch sends no notification.
        if (match < 17) {
            TasksContract.Table table = TasksContract.Table.values()[match];
            SQLiteDatabase db = mDbHelper.getWritableDatabase();
            try {
                db.beginTransaction();
                size = delete(db, table, uri, selection, selectionArgs);
                db.setTransactionSuccessful();
            } finally {
                if (db.inTransaction()) {
                    db.endTransaction();
                }
            }
            if (TextUtils.equals(getSyncAdapterParameter(uri), "pretend_to_be_syncadapter")) {
                notifyChange(uri, false);
            }
        } else {
            match -= 17;
            TasksContract.Table table = TasksContract.Table.values()[match];
            SQLiteDatabase db = mDbHelper.getWritableDatabase();
            try {
                db.beginTransaction();

                if (birthdayReminderQueryByUri) {
                    size = db.delete(table.getTable(), selection, selectionArgs);
                    // After the delete, each distinct birthday_id has birthday_has_reminders set
                    // from the reminders it still has that are not flagged deleted: one left gives
                    // 1, none gives 0. This runs in the same transaction, so the flags commit
                    // together with the deletion.
                    Cursor cursor = db.query(true, "birthdays", new String[]{"birthday_id"}, null, null, null, null, null, null);
                    if (cursor != null) {
                        // The cursor is placed before the first row so that the moveToNext loop
                        // visits every row.
                        cursor.moveToPosition(-1);
                        while (cursor.moveToNext()) {
                            String id = cursor.getString(cursor.getColumnIndex("birthday_id"));
                            Cursor reminders = db.query("birthday_reminders", null, "birthday_id=? AND sync_deleted_flag=0", new String[]{id}, null, null, null);
                            ContentValues birthdayValues = new ContentValues(1);
                            birthdayValues.put("birthday_has_reminders", Integer.valueOf(reminders.getCount() > 0 ? 1 : 0));
                            reminders.close();
                            db.update("birthdays", birthdayValues, "birthday_id=? AND sync_deleted_flag=0", new String[]{id});
                        }
                        cursor.close();
                    }
                } else {
                    // Item deletes go through the inherited helper, which works from the id in the
                    // URI.
                    size = delete(db, table, uri);
                }
                db.setTransactionSuccessful();
            } finally {
                if (db.inTransaction()) {
                    db.endTransaction();
                }
            }
            // Item deletes are always announced, merged with other changes to the same segment.
            notifyChange(uri, false);
        }
        return size;
    }

    /**
     * Synchronized because provider calls arrive on several binder threads that share mUriMap and
     * the lazily created handler.
     */
    private synchronized void notifyChange(Uri uri, boolean forceSend) {
        if (uri != null) {
            List<String> segments = uri.getPathSegments();
            if (segments != null && segments.size() > 0) {
                String segment = segments.get(0);
                Integer idx = mUriMap.get(segment);
                if (idx == null) {
                    idx = mUriMap.size();
                    mUriMap.put(segment, idx);
                }
                if (mNotifyHandler == null) {
                    mNotifyHandler = new NotifyHandler(Looper.getMainLooper());
                } else {
                    // Removing the pending message for this segment merges bursts: "tasks/a" then
                    // "tasks/b" within a second delivers only "tasks/b", one second after the last
                    // call. A forced send also cancels any pending message for the segment.
                    mNotifyHandler.removeMessages(idx);
                }
                Message msg = mNotifyHandler.obtainMessage();
                Bundle data = new Bundle();
                data.putString("notify.uri", uri.toString());
                msg.setData(data);
                msg.what = idx;
                if (forceSend) {
                    mNotifyHandler.sendMessage(msg);
                } else {
                    mNotifyHandler.sendMessageDelayed(msg, 1000);
                }
            } else {
                // A URI with no path segments skips the handler and is announced immediately.
                notifyChangePrompt(mDbHelper.mContext, uri);
            }
        }
    }

    /**
     * Can be called from other code with any context; null context or URI does nothing.
     */
    public static void notifyChangePrompt(Context context, Uri uri) {
        if (context != null && uri != null) {
            // Network sync is requested only when the change did not come from the sync adapter,
            // so the adapter's own writes do not start another sync.
            context.getContentResolver().notifyChange(uri, null, !TasksProviderLogic.isCallerSyncAdapter(uri));
            uri = Uri.parse(uri.toString().replace(uri.getPath(), ""));
            context.sendBroadcast(new Intent("com.welmerel.bizcal.TASK_PROVIDER_CHANGED", uri, context, BizCalReceiver.class));
            context.sendBroadcast(new Intent("com.welmerel.bizcal.TASK_PROVIDER_CHANGED", uri, context, AlertReceiver.class));
            // The ongoing-notification receiver is told only while that reminder setting is
            // enabled; the other two receivers are always told.
            if (Settings.ReminderOngoing.getIsEnabled(context)) {
                context.sendBroadcast(new Intent("com.welmerel.bizcal.TASK_PROVIDER_CHANGED", uri, context, OngoingNotificationReceiver.class));
            }
        }
    }
}
