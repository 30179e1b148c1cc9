package com.welmerel.bizcal.data.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.CalendarContract;
import android.text.TextUtils;

import com.welmerel.bc2contract.TasksContract;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

/**
 * The write rules of the tasks provider, apart from its URI dispatch (TasksProvider):
 * <ul>
 * <li>The app's own writes mark rows changed (sync_changed_flag) for the sync adapters; a sync
 * adapter (the caller_is_syncadapter or caller_is_sync_adapter parameter) writes rows as given.</li>
 * <li>The app deletes rows that a server knows (sync_external_id set) by marking them deleted,
 * for their sync adapter to remove remotely; others, and every sync adapter delete, go at once.
 * Queries of the app leave deleted rows out.</li>
 * <li>Derived columns are kept: a task's due day and minute (Julian day and minute of day, in UTC
 * for all-day tasks, else in the device's zone), has-reminders and has-subtasks, and the alarm time
 * of task and birthday reminders.</li>
 * </ul>
 */
public abstract class TasksProviderLogic extends ContentProvider {

    private static final String SYNC_CHANGED = "sync_changed_flag";
    private static final String SYNC_DELETED = "sync_deleted_flag";
    private static final String EXTERNAL_ID = "sync_external_id";

    /** Columns of each table (PRAGMA table_info): name to {type, not null}. */
    private final Map<String, Map<String, String[]>> mColumns = new HashMap<>();

    /** The sync adapter parameter of the URI under either of its two spellings, or null. */
    static String getSyncAdapterParameter(Uri uri) {
        String value = uri.getQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER);
        return value != null ? value : uri.getQueryParameter("caller_is_sync_adapter");
    }

    public static boolean isCallerSyncAdapter(Uri uri) {
        String value = getSyncAdapterParameter(uri);
        return value != null && !"false".equalsIgnoreCase(value);
    }

    /**
     * Adds "column op value" to a selection, the value as an SQL literal.
     */
    protected static String getSelectionString(String selection, String column, String operator, String value) {
        String clause = column + " " + operator + " " + DatabaseUtils.sqlEscapeString(value);
        return TextUtils.isEmpty(selection) ? clause : "(" + selection + ") AND " + clause;
    }

    /**
     * The app sees no rows marked deleted; sync adapters see everything.
     */
    protected String addSyncSelection(Uri uri, String selection, TasksContract.Table table) {
        if (isCallerSyncAdapter(uri) || TextUtils.isEmpty(table.getSelection())) {
            return selection;
        }
        return TextUtils.isEmpty(selection) ? table.getSelection() : "(" + selection + ") AND (" + table.getSelection() + ")";
    }

    private Map<String, String[]> columns(SQLiteDatabase db, String table) {
        Map<String, String[]> columns = mColumns.get(table);
        if (columns == null) {
            columns = new HashMap<>();
            Cursor c = db.rawQuery("PRAGMA table_info(" + table + ")", null);
            while (c.moveToNext()) {
                columns.put(c.getString(1), new String[]{c.getString(2), c.getInt(3) == 1 && c.isNull(4) ? "1" : "0"});
            }
            c.close();
            mColumns.put(table, columns);
        }
        return columns;
    }

    protected long insert(SQLiteDatabase db, TasksContract.Table table, Uri uri, ContentValues values) {
        ContentValues v = new ContentValues(values);
        Map<String, String[]> columns = columns(db, table.getTable());
        if (columns.containsKey(SYNC_CHANGED) && (!isCallerSyncAdapter(uri) || !v.containsKey(SYNC_CHANGED))) {
            v.put(SYNC_CHANGED, isCallerSyncAdapter(uri) ? 0 : 1);
        }
        if (table == TasksContract.Table.TASKS) {
            putDueDay(v);
        }
        // Required columns the caller left out get an empty value of their type.
        for (Map.Entry<String, String[]> column : columns.entrySet()) {
            if ("1".equals(column.getValue()[1]) && v.get(column.getKey()) == null) {
                if (column.getValue()[0].toLowerCase().startsWith("int")) {
                    v.put(column.getKey(), 0);
                } else {
                    v.put(column.getKey(), "");
                }
            }
        }
        long id = db.insertOrThrow(table.getTable(), null, v);
        updateDerived(db);
        return id;
    }

    protected int bulkInsert(SQLiteDatabase db, TasksContract.Table table, Uri uri, ContentValues[] values) {
        int count = 0;
        for (ContentValues v : values) {
            if (insert(db, table, uri, v) != -1) {
                count++;
            }
        }
        return count;
    }

    /**
     * Updates the row the id URI names.
     */
    protected int update(SQLiteDatabase db, TasksContract.Table table, Uri uri, ContentValues values) {
        ContentValues v = values == null ? new ContentValues() : new ContentValues(values);
        if (!isCallerSyncAdapter(uri) && columns(db, table.getTable()).containsKey(SYNC_CHANGED)) {
            v.put(SYNC_CHANGED, 1);
        }
        if (table == TasksContract.Table.TASKS && v.containsKey("task_duedate")) {
            if (!v.containsKey("task_allday")) {
                Cursor c = db.query(table.getTable(), new String[]{"task_allday"}, table.getPrimaryId() + " = ?",
                        new String[]{uri.getPathSegments().get(1)}, null, null, null);
                if (c.moveToFirst() && !c.isNull(0)) {
                    v.put("task_allday", c.getInt(0));
                }
                c.close();
            }
            putDueDay(v);
        }
        if (v.size() == 0) {
            return 0;
        }
        int count = db.update(table.getTable(), v, table.getPrimaryId() + " = ?", new String[]{uri.getPathSegments().get(1)});
        updateDerived(db);
        return count;
    }

    /**
     * Deletes the row the id URI names.
     */
    protected int delete(SQLiteDatabase db, TasksContract.Table table, Uri uri) {
        return delete(db, table, uri, table.getPrimaryId() + " = ?", new String[]{uri.getPathSegments().get(1)});
    }

    /**
     * Deletes the rows of a selection: rows a server knows are only marked deleted when the app
     * deletes them.
     */
    protected int delete(SQLiteDatabase db, TasksContract.Table table, Uri uri, String selection, String[] selectionArgs) {
        String name = table.getTable();
        Map<String, String[]> columns = columns(db, name);
        int count = 0;
        if (!isCallerSyncAdapter(uri) && columns.containsKey(SYNC_DELETED) && columns.containsKey(EXTERNAL_ID)) {
            ContentValues deleted = new ContentValues();
            deleted.put(SYNC_DELETED, 1);
            deleted.put(SYNC_CHANGED, 1);
            count += db.update(name, deleted, and(selection, EXTERNAL_ID + " IS NOT NULL"), selectionArgs);
            count += db.delete(name, and(selection, EXTERNAL_ID + " IS NULL"), selectionArgs);
        } else {
            count = db.delete(name, selection, selectionArgs);
        }
        updateDerived(db);
        return count;
    }

    private static String and(String selection, String clause) {
        return TextUtils.isEmpty(selection) ? clause : "(" + selection + ") AND " + clause;
    }

    private static ContentValues changed(Uri uri) {
        ContentValues v = new ContentValues();
        if (!isCallerSyncAdapter(uri)) {
            v.put(SYNC_CHANGED, 1);
        }
        return v;
    }

    /**
     * tasks-check/&lt;task&gt;/&lt;parent&gt;/&lt;1|0&gt;: marks the task done (with the time it was done) or
     * open again.
     */
    protected int checkTask(SQLiteDatabase db, TasksContract.Table table, Uri uri) {
        String taskId = uri.getPathSegments().get(1);
        boolean done = "1".equals(uri.getPathSegments().get(3));
        ContentValues v = changed(uri);
        v.put("task_status", done ? 1 : 0);
        if (done) {
            v.put("task_completed_date_time", System.currentTimeMillis());
        } else {
            v.putNull("task_completed_date_time");
        }
        return db.update("tasks", v, "task_id = ?", new String[]{taskId});
    }

    /**
     * tasks-move/&lt;task&gt;/&lt;new parent or null&gt;/&lt;task before it or null&gt;: moves a task under
     * another parent (a top-level task has none) after the given sibling.
     */
    protected int moveTask(SQLiteDatabase db, TasksContract.Table table, Uri uri) {
        String taskId = uri.getPathSegments().get(1);
        String parent = uri.getPathSegments().get(2);
        String before = uri.getPathSegments().get(3);
        ContentValues v = changed(uri);
        v.put("task_parent_id", "null".equals(parent) ? "" : parent);
        if ("null".equals(before)) {
            v.putNull("task_before_id");
        } else {
            v.put("task_before_id", before);
        }
        int count = db.update("tasks", v, "task_id = ?", new String[]{taskId});
        updateDerived(db);
        return count;
    }

    /**
     * tasks-trash/&lt;task list&gt;/&lt;task&gt;/&lt;parent&gt;/&lt;1|0&gt; (the order the app's callers build):
     * moves the task, with its subtasks, into the trash or back.
     */
    protected int trashTask(SQLiteDatabase db, TasksContract.Table table, Uri uri) {
        String taskId = uri.getPathSegments().get(2);
        ContentValues v = changed(uri);
        v.put("task_trashed", "1".equals(uri.getPathSegments().get(4)) ? 1 : 0);
        return db.update("tasks", v, "task_id = ? OR task_parent_id = ?", new String[]{taskId, taskId});
    }

    /**
     * After a change of the device's time zone: due days and minutes and alarm times follow it.
     */
    protected int updateTimezone(SQLiteDatabase db) {
        int count = 0;
        Cursor c = db.query("tasks", new String[]{"task_id", "task_duedate", "task_allday"}, null, null, null, null, null);
        while (c.moveToNext()) {
            ContentValues v = new ContentValues();
            v.put("task_duedate", c.getLong(1));
            v.put("task_allday", c.getInt(2));
            putDueDay(v);
            v.remove("task_duedate");
            v.remove("task_allday");
            count += db.update("tasks", v, "task_id = ?", new String[]{c.getString(0)});
        }
        c.close();
        updateDerived(db);
        return count;
    }

    /**
     * tasklists-incChannelVersion and birthdaytypes-incChannelVersion: every custom notification
     * channel gets a new version (channels are recreated under new ids).
     */
    protected void incrementNotificationChannelVersions(SQLiteDatabase db, boolean tasklists) {
        String column = tasklists ? "tasklist_custom_notification_channel_version" : "birthdaytype_custom_notification_channel_version";
        db.execSQL("UPDATE " + (tasklists ? "tasklists" : "birthdaytypes") + " SET " + column + " = " + column + " + 1 WHERE " + column + " > 0");
    }

    private static void putDueDay(ContentValues v) {
        Long due = v.getAsLong("task_duedate");
        if (due == null) {
            return;
        }
        Integer allDay = v.getAsInteger("task_allday");
        Calendar calendar = new GregorianCalendar(allDay != null && allDay == 1 ? TimeZone.getTimeZone("UTC") : TimeZone.getDefault());
        calendar.setTimeInMillis(due);
        long local = due + calendar.get(Calendar.ZONE_OFFSET) + calendar.get(Calendar.DST_OFFSET);
        v.put("task_dueday", due == Long.MAX_VALUE ? Integer.MAX_VALUE : (int) Math.floorDiv(local, 86400000L) + 2440588);
        v.put("task_dueminute", calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE));
    }

    /**
     * Recomputes the derived columns: has-reminders and has-subtasks of tasks, has-reminders of
     * birthdays, and the alarm times of reminders (snoozed minutes added).
     */
    private static void updateDerived(SQLiteDatabase db) {
        db.execSQL("UPDATE tasks SET task_has_reminders = (SELECT COUNT(*) > 0 FROM reminders r WHERE r.task_id = tasks.task_id"
                + " AND r.sync_deleted_flag = 0), task_has_subtasks = (SELECT COUNT(*) > 0 FROM tasks s WHERE s.task_parent_id = tasks.task_id"
                + " AND s.sync_deleted_flag = 0)");
        db.execSQL("UPDATE birthdays SET birthday_has_reminders = (SELECT COUNT(*) > 0 FROM birthday_reminders r"
                + " WHERE r.birthday_id = birthdays.birthday_id AND r.sync_deleted_flag = 0)");
        Cursor c = db.rawQuery("SELECT r.reminder_id, r.reminder_minutes, r.reminder_snoozed_minutes, t.task_duedate, t.task_allday"
                + " FROM reminders r JOIN tasks t USING (task_id)", null);
        while (c.moveToNext()) {
            long due = c.getLong(3);
            // All-day tasks are due at the start of their day in the device's zone.
            if (c.getInt(4) == 1) {
                due -= TimeZone.getDefault().getOffset(due);
            }
            setAlarm(db, "reminders", c.getString(0), due - c.getLong(1) * 60000L + c.getLong(2) * 60000L);
        }
        c.close();
        c = db.rawQuery("SELECT r.reminder_id, r.reminder_minutes, r.reminder_snoozed_minutes, b.birthday_month, b.birthday_day_of_month"
                + " FROM birthday_reminders r JOIN birthdays b USING (birthday_id)", null);
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        while (c.moveToNext()) {
            // The next birthday from today on, at the start of its day.
            Calendar next = Calendar.getInstance();
            next.clear();
            next.set(today.get(Calendar.YEAR), c.getInt(3), Math.max(1, c.getInt(4)));
            if (next.before(today)) {
                next.add(Calendar.YEAR, 1);
            }
            setAlarm(db, "birthday_reminders", c.getString(0), next.getTimeInMillis() - c.getLong(1) * 60000L + c.getLong(2) * 60000L);
        }
        c.close();
    }

    private static void setAlarm(SQLiteDatabase db, String table, String reminderId, long alarmTime) {
        ContentValues v = new ContentValues();
        v.put("reminder_alarm_time", alarmTime);
        db.update(table, v, "reminder_id = ? AND reminder_alarm_time != ?", new String[]{reminderId, Long.toString(alarmTime)});
    }
}
