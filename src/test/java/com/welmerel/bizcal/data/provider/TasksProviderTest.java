/*
 * Exercises TasksProvider, set up fresh for each test under its contract authority, through the
 * app's models, loaders and raw resolver calls. setUp saves a local list, and saveTask adds an
 * all-day task due at DUE. flag reads one column of a task through AbstractSimpleSync's none URI
 * and returns -1 when no row matches. The tests cover the due day, check, trash with subtasks,
 * removal of server-known and local tasks, reminder alarm times, a due date written by a sync,
 * list and birthday deletion, birthday paging and an upgrade from an old database file.
 */
package com.welmerel.bizcal.data.provider;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.welmerel.bc2contract.TasksContract;
import com.welmerel.bizcal.data.model.BaseItem;
import com.welmerel.bizcal.data.model.tasks.Task;
import com.welmerel.bizcal.data.model.tasks.TaskReminder;
import com.welmerel.bizcal.data.model.tasks.Tasklist;
import com.welmerel.bizcal.data.ops.BirthdayLoaderHelper;
import com.welmerel.bizcal.data.ops.TaskLoaderHelper;
import com.welmerel.bizcal.data.ops.TasklistLoaderHelper;
import com.welmerel.bizcal.data.model.birthday.Birthday;
import com.welmerel.bizcal.data.sync.AbstractSimpleSync;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import static com.welmerel.bizcal.HostJobs.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The tasks provider (content://com.welmerel.bizcal.huawei.provider) as the app's models and
 * loaders use it, and its rules for check, trash, delete and reminders.
 */
@RunWith(RobolectricTestRunner.class)
public class TasksProviderTest {

    /**
     * Midnight UTC. As a day number this is 2461042, the value the due-day assertions expect.
     */
    private static final long DUE = 1767225600000L; // 2026-01-01 00:00 UTC

    private Context context;
    private ContentResolver resolver;
    private Tasklist list;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        resolver = context.getContentResolver();
        // The provider must be registered before anything is saved, because the list and task
        // models write through the resolver.
        Robolectric.setupContentProvider(TasksProvider.class, TasksContract.AUTHORITY);
        list = new Tasklist();
        list.setAccountName("local");
        list.setAccountType("LOCAL");
        list.setName("Errands");
        list.setTimeZone("UTC");
        list.setVisible(true);
        // Saved blocking; the tasks below take the list's id as their collection.
        list.saveBlocking(context);
    }

    private Task saveTask(String title) {
        Task task = new Task();
        task.setCollectionId(list.getId());
        task.setTitle(title);
        task.setDtstart(DUE);
        task.setAllDay(true);
        task.setTimeZone("UTC");
        // Saved blocking, and the callers read task.getId() as soon as it returns.
        task.saveBlocking(context, 0, null, false);
        return task;
    }

    private int flag(String taskId, String column) {
        // Queries go through the none URI, so flag can still read a task the plain URI hides, as
        // the deletion check below needs.
        Cursor c = resolver.query(AbstractSimpleSync.getNoneUri(TasksContract.Tasks.CONTENT_URI), new String[]{column},
                "task_id = ?", new String[]{taskId}, null);
        int value = c.moveToFirst() ? c.getInt(0) : -1;
        c.close();
        return value;
    }

    @Test
    public void tasksSavedThroughTheModelLoadBackWithTheirDueDay() {
        Task task = saveTask("Buy milk");
        ArrayList<BaseItem> tasks = TaskLoaderHelper.loadTasks(context, new String[]{list.getId()}, true, false, 0, true);
        assertEquals(1, tasks.size());
        assertEquals("Buy milk", tasks.get(0).getTitle());
        // An all-day task due at midnight UTC lands on day 2461042.
        assertEquals(2461042, tasks.get(0).getStartDay());
        // A save through the model marks the row as changed for sync.
        assertEquals(1, flag(task.getId(), "tasks.sync_changed_flag"));
    }

    @Test
    public void checkTrashAndDeleteFollowTheProviderRules() {
        Task task = saveTask("Call Anna");
        // true sets the task to done, and the provider stores that as task_status 1.
        Task.saveStatus(context, task.getId(), null, true);
        assertEquals(1, flag(task.getId(), "task_status"));

        // The trash takes the task's subtasks with it.
        Task sub = new Task();
        sub.setCollectionId(list.getId());
        sub.setParentTaskId(task.getId());
        sub.setTitle("Ask about Sunday");
        sub.setTimeZone("UTC");
        sub.saveBlocking(context, 0, null, false);
        // The update goes through the trash URI built for the list and the task. It marks the
        // parent and, through its parent id, the subtask as trashed.
        resolver.update(TasksContract.Tasks.getContentUriTrash(list.getId(), task.getId(), null, true), task.toValues(context), null, null);
        assertEquals(1, flag(task.getId(), "task_trashed"));
        assertEquals(1, flag(sub.getId(), "task_trashed"));

        // A task a server knows is only marked deleted (and hidden from the app); a local one goes.
        ContentValues synced = new ContentValues();
        synced.put("sync_external_id", "remote-1");
        // The update carries the caller_is_sync_adapter parameter, so the provider takes this
        // external id as written by a sync.
        resolver.update(Uri.withAppendedPath(TasksContract.Tasks.CONTENT_URI, task.getId()).buildUpon()
                .appendQueryParameter("caller_is_sync_adapter", "google").build(), synced, null, null);
        // A task with an external id is only flagged deleted. The plain query below then no longer
        // returns it.
        resolver.delete(Uri.withAppendedPath(TasksContract.Tasks.CONTENT_URI, task.getId()), null, null);
        assertEquals(1, flag(task.getId(), "tasks.sync_deleted_flag"));
        Cursor visible = resolver.query(TasksContract.Tasks.CONTENT_URI, null, "task_id = ?", new String[]{task.getId()}, null);
        assertEquals(0, visible.getCount());
        visible.close();

        Task local = saveTask("Water plants");
        resolver.delete(Uri.withAppendedPath(TasksContract.Tasks.CONTENT_URI, local.getId()), null, null);
        // A task without an external id is removed entirely, so flag finds no row and returns -1.
        assertEquals(-1, flag(local.getId(), "task_status"));
    }

    @Test
    public void aTaskReminderGetsItsAlarmTimeAndIsFoundByItsTask() {
        Task task = saveTask("Dentist");
        TaskReminder reminder = new TaskReminder();
        reminder.setItemId(task.getId());
        reminder.setMinutes(60);
        // A reminder 60 minutes before the due time, with method 1.
        reminder.setMethod(1);
        reminder.saveBlocking(context);
        Cursor c = resolver.query(TasksContract.Reminders.getTaskContentUri(task.getId()), null, null, null, null);
        assertEquals(1, c.getCount());
        c.moveToFirst();
        long alarm = c.getLong(TasksContract.Reminders.Columns.REMINDER_ALARM_TIME.getIndex());
        c.close();
        // The all-day due date is read in the device's own zone, and the 60 minutes come off that.
        // For example, at UTC+1 the offset is 3600000, so the alarm is DUE minus 3600000 minus
        // 3600000.
        assertEquals(DUE - java.util.TimeZone.getDefault().getOffset(DUE) - 3600000L, alarm);
        assertTrue(task.getReminders(resolver) != null);
    }

    /** A due date a sync writes alone keeps an all-day task on its day, west of UTC too. */
    @Test
    public void aSyncedDueDateKeepsAnAllDayTaskOnItsDay() {
        java.util.TimeZone zone = java.util.TimeZone.getDefault();
        // New York is behind UTC, so DUE is still the evening before in local time, yet the due
        // day must stay 2461042. The finally block restores the default zone so later tests are
        // not affected.
        java.util.TimeZone.setDefault(java.util.TimeZone.getTimeZone("America/New_York"));
        try {
            Task task = saveTask("Buy milk");
            ContentValues due = new ContentValues();
            due.put("task_duedate", DUE);
            resolver.update(Uri.withAppendedPath(TasksContract.Tasks.CONTENT_URI, task.getId()).buildUpon()
                    .appendQueryParameter("caller_is_sync_adapter", "google").build(), due, null, null);
            // Only task_duedate is sent, so the provider has to work out task_dueday from it by
            // itself.
            assertEquals(2461042, flag(task.getId(), "task_dueday"));
        } finally {
            java.util.TimeZone.setDefault(zone);
        }
    }

    /**
     * Takes alternating column names and values and puts each value as its string form. An odd
     * number of arguments throws ArrayIndexOutOfBoundsException on the last name.
     */
    private void insert(Uri uri, Object... pairs) {
        ContentValues values = new ContentValues();
        for (int i = 0; i < pairs.length; i += 2) {
            values.put((String) pairs[i], String.valueOf(pairs[i + 1]));
        }
        resolver.insert(uri, values);
    }


    /** A list deleted from the manage screen takes its tasks; a local birthday goes by the app's delete. */
    @Test
    public void aDeletedListTakesItsTasksAndALocalBirthdayIsDeleted() {
        saveTask("Buy milk");
        // The list delete finishes asynchronously; settle lets it complete before both loaders are
        // checked.
        list.delete(context);
        settle();
        assertEquals(null, TasklistLoaderHelper.loadTasklist(context, list.getId()));
        assertEquals(0, TaskLoaderHelper.loadTasks(context, new String[]{list.getId()}, true, false, 0, true).size());

        insert(TasksContract.BirthdayAccounts.CONTENT_URI, "birthday_account_id", "a1", "birthday_account_name", "local",
                "birthday_account_type", "LOCAL", "birthday_account_visibility", 1);
        insert(TasksContract.BirthdayTypes.CONTENT_URI, "birthdaytype_id", "1", "birthdaytype_type", 0,
                "birthdaytype_name", "Birthdays", "birthdaytype_visibility", 1);
        insert(TasksContract.Birthdays.CONTENT_URI, "birthday_id", "b1", "birthdaytype_type", 0, "birthday_account_id", "a1",
                "birthday_name", "Anna", "birthday_year", 1990, "birthday_month", 6, "birthday_day_of_month", 15);
        Cursor c = resolver.query(TasksContract.Birthdays.CONTENT_URI, null, "birthday_id = 'b1'", null, null);
        assertEquals(1, c.getCount());
        c.close();
        Birthday anna = new Birthday();
        anna.setId("b1");
        // Mode 2 deletes the birthday given only its id; no other field of the item is set.
        com.welmerel.bizcal.util.EventUtil.deleteEventsImpl(context, new BaseItem[]{anna}, null, 2, null);
        settle();
        c = resolver.query(TasksContract.Birthdays.CONTENT_URI, null, "birthday_id = 'b1'", null, null);
        assertEquals(0, c.getCount());
        c.close();
    }

    /** The two pages of the birthdays sorted by full date split those of the first shown one's date at its name. */
    @Test
    public void birthdayPagesByFullDateSplitTheSameDateByName() {
        insert(TasksContract.BirthdayAccounts.CONTENT_URI, "birthday_account_id", "a1", "birthday_account_name", "local",
                "birthday_account_type", "LOCAL", "birthday_account_visibility", 1);
        insert(TasksContract.BirthdayTypes.CONTENT_URI, "birthdaytype_id", "1", "birthdaytype_type", 0,
                "birthdaytype_name", "Birthdays", "birthdaytype_visibility", 1);
        for (String name : new String[]{"Anna", "Bob", "Carl"}) {
            // Three birthdays share one date, so only the name can order them.
            insert(TasksContract.Birthdays.CONTENT_URI, "birthday_id", name, "birthdaytype_type", 0, "birthday_account_id", "a1",
                    "birthday_name", name, "birthday_date", "1990-07-15", "birthday_year", 1990, "birthday_month", 6, "birthday_day_of_month", 15);
        }
        StringBuilder pages = new StringBuilder();
        for (int page = 0; page < 2; page++) {
            // Each call passes the page, the name Bob and Bob's day, month and year as the first
            // shown birthday. On page 0 the selection keeps Bob and the names after it on that
            // date, here Bob and Carl. On page 1 it keeps the names before Bob, here Anna.
            Cursor c = resolver.query(TasksContract.Birthdays.CONTENT_URI, new String[]{"birthday_name"},
                    BirthdayLoaderHelper.getSelectionForBizCalDB(true, true, false, page, "Bob", 15, 6, 1990, 6, null).get(0),
                    null, BirthdayLoaderHelper.getSortOrderForBizCalDB(6, page));
            for (c.moveToPosition(-1); c.moveToNext(); ) {
                pages.append(c.getString(0)).append(' ');
            }
            pages.append("| ");
            c.close();
        }
        // Every page ends with a bar, so an empty page would show up as a bar on its own.
        assertEquals("Bob Carl | Anna | ", pages.toString());
    }

    /** A file of schema 200008, its tables as the upgrade steps find them, opens with its task kept. */
    @Test
    public void aVeryOldFileUpgradesWithItsTask() {
        // Any existing file is deleted first, so the helper opens the old schema built below.
        context.deleteDatabase("tasks.db");
        SQLiteDatabase old = context.openOrCreateDatabase("tasks.db", 0, null);
        old.execSQL("create table accounts (account_id text, account_name text, account_type text)");
        old.execSQL("create table tasklists (tasklist_id text, tasklist_name text, tasklist_color integer, tasklist_timezone text, tasklist_custom_ringtone text, tasklist_visibility integer, tasklist_favorite integer, tasklist_is_primary integer, tasklist_access_level integer, account_id text, sync_changed_flag integer, sync_deleted_flag integer)");
        old.execSQL("create table tasks (task_id text, tasklist_id text, task_parent_id text, task_before_id text, task_title text, task_color integer, task_duedate integer, task_dueday integer, task_dueminute integer, task_allday integer, task_timezone text, task_location text, task_description text, task_rrule text, task_linkedcontact text, task_status integer, task_priority integer, task_repeat_use_completion_time integer, task_trashed integer, task_has_reminders integer, sync_changed_flag integer, sync_deleted_flag integer)");
        old.execSQL("create table reminders (task_id text, reminder_id text, reminder_method integer, reminder_minutes integer, reminder_status integer, sync_changed_flag integer, sync_deleted_flag integer)");
        old.execSQL("create table templates (_id text)");
        old.execSQL("create table history (_id text)");
        old.execSQL("insert into accounts values ('local_account', 'local_account', 'LOCAL')");
        old.execSQL("insert into tasklists values ('l1', 'Errands', 0, 'UTC', null, 1, -1, 1, 700, 'local_account', 0, 0)");
        old.execSQL("insert into tasks values ('t1', 'l1', '', '', 'Buy milk', 0, 0, 0, 0, 1, 'UTC', '', '', null, '', 0, 0, 0, 0, 0, 1, 0)");
        // Sets the file's version to 200008, so the helper runs every upgrade step from that
        // version onward.
        old.setVersion(200008);
        old.close();

        // Opening the file through the helper runs the upgrade. The query itself fails if the
        // task_has_subtasks column was not added.
        Cursor c = new TasksDatabaseHelper(context).getReadableDatabase().rawQuery(
                "select task_title, task_has_subtasks, sync_changed_flag, sync_deleted_flag from tasks", null);
        assertTrue(c.moveToFirst());
        // The title survives, the new subtask column reads 0, and the sync flags keep their stored
        // 1 and 0.
        assertEquals("Buy milk 0 1 0", c.getString(0) + " " + c.getInt(1) + " " + c.getInt(2) + " " + c.getInt(3));
        c.close();
    }
}
