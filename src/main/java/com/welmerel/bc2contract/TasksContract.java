/*
 * Defines, as constants, the content URIs, column names, projections and SQL filter fragments
 * through which a content provider and its clients address tasks, reminders, birthdays,
 * categories, attachments and related tables. The provider authority is read once, by reflection,
 * in a static initializer, and every URI here is built from the resulting CONTENT_URI, so a
 * failure there leaves the outer class and each nested class that reads a URI unable to
 * initialize. Each nested class pairs a Columns enum with a CONTENT_URI under that base, and the
 * enum's constant order fixes both its PROJECTION array and its column indexes. The Table enum
 * collects for each table its URI, bare table name, FROM clause with joins, projection, id column
 * and two WHERE fragments. The first fragment hides rows flagged deleted; the second picks rows
 * flagged changed and, for joined tables, also rows whose parent row is flagged deleted.
 */
package com.welmerel.bc2contract;

import android.net.Uri;
import android.text.TextUtils;

import java.lang.reflect.Field;

/**
 * Holds only static members. Its static initializer runs before any nested class can finish
 * building a URI, because each nested CONTENT_URI reads TasksContract.CONTENT_URI.
 */
public class TasksContract {

    // Authority
    public static String AUTHORITY;

    // Base content URI
    public static final Uri CONTENT_URI;

    static {
        // The authority is looked up by class and field name at runtime, so no compile-time
        // reference ties this class to the build configuration. That class must be loadable and
        // must declare a static String field with exactly this name.
        try {
            // Class.forName with a single argument also initializes the looked-up class, so its
            // static fields hold their values before the read below.
            Class<?> buildConfigClass = Class.forName("com.welmerel.bizcal.BuildConfig");
            // getDeclaredField finds the field only if it is declared on that class itself; a
            // field inherited from a superclass throws NoSuchFieldException here.
            Field authorityField = buildConfigClass.getDeclaredField("BC2_TASKS_PROVIDER_AUTHORITY");

            // Passing null as the instance works only because the field is static. The cast throws
            // ClassCastException if the field holds something other than a String.
            AUTHORITY = (String) authorityField.get(null);
        } catch (Throwable t) {
            // Every failure is rethrown unchecked: a missing class, a missing field, an access
            // error or a failed cast. Thrown from a static initializer, it reaches the first user
            // as ExceptionInInitializerError, and each later use of the class gets
            // NoClassDefFoundError.
            throw new RuntimeException(t);
        }
        CONTENT_URI = Uri.parse("content://" + AUTHORITY);
    }

    // Content URIs for special functions
    public static final Uri CONTENT_URI_TIMEZONE = CONTENT_URI.buildUpon().appendPath("timezone-update").build();

    /**
     * Each constant bundles what a generic query or sync routine needs for one table. The
     * selection and selectionSync strings are plain SQL fragments with no bound arguments. Where a
     * fragment contains OR without outer parentheses, a caller that ANDs another condition onto it
     * must wrap the fragment in parentheses, because AND binds tighter than OR.
     */
    public static enum Table {

        /**
         * Every field of this constant is null, so each getter returns null and callers must check
         * before using the value as a URI, table or projection.
         */
        ACCOUNTS(null, null, null, null, null, null, null),
        /**
         * A single table, so the column names need no qualifier. The sync selection picks rows
         * whose own changed flag is set, e.g. tasklists.sync_changed_flag = 1.
         */
        TASKLISTS(
                Tasklists.CONTENT_URI,
                "tasklists",
                "tasklists",
                Tasklists.PROJECTION,
                Tasklists.Columns.TASKLIST_ID.getName(),
                Tasklists.Columns.TASKLIST_SYNC_DELETED_FLAG.getName() + " = 0",
                Tasklists.Columns.TASKLIST_SYNC_CHANGED_FLAG.getName() + " = 1"),
        /**
         * Reads join tasklists, so the sync flags are qualified by table name. The selection
         * becomes tasks.sync_deleted_flag = 0 AND tasklists.sync_deleted_flag = 0, which hides a
         * task whose list is flagged deleted even when the task itself is not. The sync selection
         * also picks every task of a deleted list.
         */
        TASKS(
                Tasks.CONTENT_URI,
                "tasks",
                "tasks JOIN tasklists USING (tasklist_id)",
                Tasks.PROJECTION,
                Tasks.Columns.TASK_ID.getName(),
                Tasks.Columns.TASKS_SYNC_DELETED_FLAG.getName() + " = 0 AND " + Tasklists.Columns.TASKLIST_SYNC_DELETED_FLAG.getName() + " = 0",
                Tasks.Columns.TASKS_SYNC_CHANGED_FLAG.getName() + " = 1 OR " + Tasklists.Columns.TASKLIST_SYNC_DELETED_FLAG.getName() + " = 1"),
        /**
         * The FROM clause chains two joins, so the deleted filter checks all three levels:
         * reminder, task and task list. A reminder counts as changed when its own flag is set or
         * when either parent is flagged deleted.
         */
        REMINDERS(
                Reminders.CONTENT_URI,
                "reminders",
                "reminders JOIN tasks USING (task_id) JOIN tasklists USING (tasklist_id)",
                Reminders.PROJECTION,
                Reminders.Columns.REMINDER_ID.getName(),
                Reminders.Columns.REMINDER_SYNC_DELETED_FLAG.getName() + " = 0 AND " + Tasks.Columns.TASKS_SYNC_DELETED_FLAG.getName() + " = 0 AND " + Tasklists.Columns.TASKLIST_SYNC_DELETED_FLAG.getName() + " = 0",
                Reminders.Columns.REMINDER_SYNC_CHANGED_FLAG.getName() + " = 1 OR " + Tasks.Columns.TASKS_SYNC_DELETED_FLAG.getName() + " = 1 OR " + Tasklists.Columns.TASKLIST_SYNC_DELETED_FLAG.getName() + " = 1"),
        /**
         * Templates are read from their own table only, so the unqualified sync_deleted_flag and
         * sync_changed_flag column names are unambiguous.
         */
        TEMPLATES(
                Templates.CONTENT_URI,
                "templates",
                "templates",
                Templates.PROJECTION,
                Templates.Columns.ID.getName(),
                Templates.Columns.SYNC_DELETED_FLAG.getName() + " = 0",
                Templates.Columns.SYNC_CHANGED_FLAG.getName() + " = 1"),
        /**
         * Same single-table pattern as TEMPLATES, using the History column names.
         */
        HISTORY(
                History.CONTENT_URI,
                "history",
                "history",
                History.PROJECTION,
                History.Columns.ID.getName(),
                History.Columns.SYNC_DELETED_FLAG.getName() + " = 0",
                History.Columns.SYNC_CHANGED_FLAG.getName() + " = 1"),
        /**
         * Single-table pattern. The id column is birthday_account_id rather than _id, which the
         * BIRTHDAY joins rely on.
         */
        BIRTHDAY_ACCOUNTS(
                BirthdayAccounts.CONTENT_URI,
                "birthday_accounts",
                "birthday_accounts",
                BirthdayAccounts.PROJECTION,
                BirthdayAccounts.Columns.BIRTHDAY_ACCOUNT_ID.getName(),
                BirthdayAccounts.Columns.SYNC_DELETED_FLAG.getName() + " = 0",
                BirthdayAccounts.Columns.SYNC_CHANGED_FLAG.getName() + " = 1"),
        /**
         * The two filters come from constants in BirthdayTypes, which qualify the flags with the
         * birthdaytypes table name.
         */
        BIRTHDAYTYPES(
                BirthdayTypes.CONTENT_URI,
                "birthdaytypes",
                "birthdaytypes",
                BirthdayTypes.PROJECTION,
                BirthdayTypes.Columns.BIRTHDAYTYPE_ID.getName(),
                BirthdayTypes.SELECTION,
                BirthdayTypes.SELECTION_SYNC),
        /**
         * Birthdays join birthdaytypes on birthdaytype_type, not on birthdaytype_id, and join
         * birthday_accounts on birthday_account_id. A birthday is hidden when it, its type or its
         * account is flagged deleted.
         */
        BIRTHDAY(
                Birthdays.CONTENT_URI,
                "birthdays",
                "birthdays JOIN birthdaytypes USING (birthdaytype_type) JOIN birthday_accounts USING (birthday_account_id)",
                Birthdays.PROJECTION,
                Birthdays.Columns.BIRTHDAY_ID.getName(),
                Birthdays.Columns.BIRTHDAY_SYNC_DELETED_FLAG.getName() + " = 0 AND " + Birthdays.Columns.BIRTHDAYTYPE_SYNC_DELETED_FLAG.getName() + " = 0 AND " + Birthdays.Columns.BIRTHDAY_ACCOUNT_SYNC_DELETED_FLAG.getName() + " = 0",
                Birthdays.Columns.BIRTHDAY_SYNC_CHANGED_FLAG.getName() + " = 1 OR " + Birthdays.Columns.BIRTHDAYTYPE_SYNC_DELETED_FLAG.getName() + " = 1 OR " + Birthdays.Columns.BIRTHDAY_ACCOUNT_SYNC_DELETED_FLAG.getName() + " = 1"),
        /**
         * Three joins feed this row set: birthdays, birthdaytypes and birthday_accounts. Every
         * level's deleted flag is checked. The type flag comes from BirthdayTypes.Columns, but its
         * text, birthdaytypes.sync_deleted_flag, is the same as the one used in BIRTHDAY.
         */
        BIRTHDAY_REMINDERS(
                BirthdayReminders.CONTENT_URI,
                "birthday_reminders",
                "birthday_reminders JOIN birthdays USING (birthday_id) JOIN birthdaytypes USING (birthdaytype_type) JOIN birthday_accounts USING (birthday_account_id)",
                BirthdayReminders.PROJECTION,
                BirthdayReminders.Columns.REMINDER_ID.getName(),
                BirthdayReminders.Columns.REMINDER_SYNC_DELETED_FLAG.getName() + " = 0 AND " + BirthdayReminders.Columns.BIRTHDAY_SYNC_DELETED_FLAG.getName() + " = 0 AND " + BirthdayTypes.Columns.BIRTHDAYTYPE_SYNC_DELETED_FLAG.getName() + " = 0 AND " + BirthdayReminders.Columns.BIRTHDAY_ACCOUNT_SYNC_DELETED_FLAG.getName() + " = 0",
                BirthdayReminders.Columns.REMINDER_SYNC_CHANGED_FLAG.getName() + " = 1 OR " + BirthdayReminders.Columns.BIRTHDAY_SYNC_DELETED_FLAG.getName() + " = 1 OR " + BirthdayTypes.Columns.BIRTHDAYTYPE_SYNC_DELETED_FLAG.getName() + " = 1 OR " + BirthdayReminders.Columns.BIRTHDAY_ACCOUNT_SYNC_DELETED_FLAG.getName() + " = 1"),
        /**
         * The filters come from CollectionGroups constants, so changing them there also changes
         * what this constant returns.
         */
        COLLECTIONGROUPS(
                CollectionGroups.CONTENT_URI,
                "collectiongroups",
                "collectiongroups",
                CollectionGroups.PROJECTION,
                CollectionGroups.Columns.COLLECTIONGROUP_ID.getName(),
                CollectionGroups.SELECTION,
                CollectionGroups.SELECTION_SYNC),
        /**
         * Categories use _id as their id column. The joins in EVENT_CATEGORIES and TASK_CATEGORIES
         * also use _id.
         */
        CATEGORIES(
                Categories.CONTENT_URI,
                "categories",
                "categories",
                Categories.PROJECTION,
                Categories.Columns.ID.getName(),
                Categories.Columns.SYNC_DELETED_FLAG.getName() + " = 0",
                Categories.Columns.SYNC_CHANGED_FLAG.getName() + " = 1"),
        /**
         * The join key _id appears in both tables. Both filters are null, so a query through this
         * constant returns every joined row, and there is no changed-row selection for sync.
         */
        EVENT_CATEGORIES(
                EventCategories.CONTENT_URI,
                "event_categories",
                "event_categories JOIN categories USING (_id)",
                EventCategories.PROJECTION,
                EventCategories.Columns.ID.getName(),
                EventCategories.SELECTION,
                EventCategories.SELECTION_SYNC),
        /**
         * Same shape as EVENT_CATEGORIES: _id join and null filters, so every joined row is
         * returned.
         */
        TASK_CATEGORIES(
                TaskCategories.CONTENT_URI,
                "task_categories",
                "task_categories JOIN categories USING (_id)",
                TaskCategories.PROJECTION,
                TaskCategories.Columns.ID.getName(),
                TaskCategories.SELECTION,
                TaskCategories.SELECTION_SYNC),
        /**
         * Single-table pattern with unqualified sync flags.
         */
        EVENT_ATTACHMENTS(
                EventAttachments.CONTENT_URI,
                "event_attachments",
                "event_attachments",
                EventAttachments.PROJECTION,
                EventAttachments.Columns.ID.getName(),
                EventAttachments.Columns.SYNC_DELETED_FLAG.getName() + " = 0",
                EventAttachments.Columns.SYNC_CHANGED_FLAG.getName() + " = 1"),
        /**
         * Single-table pattern with unqualified sync flags, mirroring EVENT_ATTACHMENTS.
         */
        TASK_ATTACHMENTS(
                TaskAttachments.CONTENT_URI,
                "task_attachments",
                "task_attachments",
                TaskAttachments.PROJECTION,
                TaskAttachments.Columns.ID.getName(),
                TaskAttachments.Columns.SYNC_DELETED_FLAG.getName() + " = 0",
                TaskAttachments.Columns.SYNC_CHANGED_FLAG.getName() + " = 1"),
        /**
         * Both filters are null. SharedMicrosoftUsers.Columns has no sync flag columns, so no
         * deleted or changed filter applies.
         */
        SHARED_MICROSOFT_USERS(
                SharedMicrosoftUsers.CONTENT_URI,
                "shared_microsoft_users",
                "shared_microsoft_users",
                SharedMicrosoftUsers.PROJECTION,
                SharedMicrosoftUsers.Columns.ID.getName(),
                SharedMicrosoftUsers.SELECTION,
                SharedMicrosoftUsers.SELECTION_SYNC);

        /**
         * Null only for ACCOUNTS; every other constant gets the CONTENT_URI of its nested class.
         */
        private Uri contentUri;
        /**
         * Bare table name. It differs from from whenever reads need joins; for TASKS it is tasks,
         * while from also joins tasklists.
         */
        private String table;
        /**
         * Text placed after FROM in a query. It may contain JOIN ... USING clauses, so the column
         * names in projection and the selections must be valid against the joined row set.
         */
        private String from;
        /**
         * The PROJECTION array of the matching nested class, shared rather than copied.
         */
        private String[] projection;
        private String primaryId;
        /**
         * Null means no filter; otherwise a condition that hides rows flagged deleted at any
         * joined level.
         */
        private String selection;
        /**
         * Null means no filter; otherwise a condition that picks rows needing sync, i.e. rows
         * flagged changed or whose parent is flagged deleted.
         */
        private String selectionSync;

        /**
         * Enum constructors run once per constant while Table initializes. Each argument reads a
         * static member of a nested class, which initializes that class first.
         */
        Table(Uri contentUri, String table, String from, String[] projection, String primaryId, String selection,
              String selectionSync) {
            this.contentUri = contentUri;
            this.table = table;
            this.from = from;
            this.projection = projection;
            this.primaryId = primaryId;
            this.selection = selection;
            this.selectionSync = selectionSync;
        }

        public Uri getContentUri() {
            return contentUri;
        }

        public String getTable() {
            return table;
        }

        public String getFrom() {
            return from;
        }

        /**
         * Returns the shared array itself. A caller that writes into it changes the projection for
         * every later user of this constant and of the nested class PROJECTION.
         */
        public String[] getProjection() {
            return projection;
        }

        public String getPrimaryId() {
            return primaryId;
        }

        public String getSelection() {
            return selection;
        }

        /**
         * Combine with other conditions only inside parentheses, since several of these strings
         * end in unparenthesized OR terms.
         */
        public String getSelectionSync() {
            return selectionSync;
        }
    }

    /**
     * Column names, projection and URIs for task rows read together with their task list,
     * including helpers that encode a task's check or trash action in the URI path.
     */
    public static class Tasks implements TasklistColumns, TaskColumns, SyncColumns {

        /**
         * Constant order matters: getIndex returns the ordinal, and PROJECTION lists the names in
         * the same order. A cursor queried with PROJECTION therefore has column i equal to the
         * constant whose getIndex is i. Inserting or reordering constants shifts every later
         * index.
         */
        public static enum Columns {

            /**
             * The task-list columns come first, so a joined task row carries its list's name,
             * color and account without a second query.
             */
            ACCOUNT_NAME("tasklist_account_name"),
            ACCOUNT_TYPE("tasklist_account_type"),
            TASKLIST_ID("tasklist_id"),
            TASKLIST_NAME("tasklist_name"),
            TASKLIST_COLOR("tasklist_color"),
            TASKLIST_TIMEZONE("tasklist_timezone"),
            TASKLIST_CUSTOM_RINGTONE("tasklist_custom_ringtone"),
            TASKLIST_CUSTOM_NOTIFICATION_CHANNEL_VERSION("tasklist_custom_notification_channel_version"),
            TASKLIST_VISIBILITY("tasklist_visibility"),
            TASKLIST_FAVORITE("tasklist_favorite"),
            TASKLIST_IS_PRIMARY("tasklist_is_primary"),
            TASKLIST_ACCESS_LEVEL("tasklist_access_level"),
            /**
             * TASK_ID has index 12 here and also in Reminders.Columns, because the first 13
             * constants match in both enums. Later indexes diverge.
             */
            TASK_ID("task_id"),
            TASK_PARENT_ID("task_parent_id"),
            TASK_BEFORE_ID("task_before_id"),
            TASK_TITLE("task_title"),
            TASK_COLOR("task_color"),
            TASK_DUEDATE("task_duedate"),
            TASK_ALLDAY("task_allday"),
            TASK_TIMEZONE("task_timezone"),
            TASK_DUEDAY("task_dueday"),
            TASK_DUEMINUTE("task_dueminute"),
            TASK_LOCATION("task_location"),
            TASK_DESCRIPTION("task_description"),
            TASK_LINKEDCONTACT("task_linkedcontact"),
            TASK_RRULE("task_rrule"),
            TASK_STATUS("task_status"),
            TASK_PRIORITY("task_priority"),
            TASK_REPEAT_USE_COMPLETION_TIME("task_repeat_use_completion_time"),
            TASK_TRASHED("task_trashed"),
            TASK_HAS_REMINDERS("task_has_reminders"),
            TASK_HAS_SUBTASKS("task_has_subtasks"),
            TASK_ETAG("task_etag"),
            TASK_ASSIGNED_TO("task_assigned_to"),
            TASK_COMPLETED_DATE_TIME("task_completed_date_time"),
            TASK_OWNER("task_owner"),
            TASK_START_DATE_TIME("task_start_date_time"),
            TASK_STATUS_DETAILED("task_status_detailed"),
            TASK_SENSITIVITY("task_sensitivity"),
            /**
             * Qualified with the table name because tasks and tasklists both have sync_* columns,
             * and SQLite rejects an unqualified name that is ambiguous across joined tables.
             */
            TASKLIST_SYNC_CHANGED_FLAG("tasklists.sync_changed_flag"),
            TASKLIST_SYNC_DELETED_FLAG("tasklists.sync_deleted_flag"),
            TASKLIST_SYNC_EXTERNAL_ID("tasklists.sync_external_id"),
            /**
             * With 45 constants, this table's own changed flag sits at index 43.
             */
            TASKS_SYNC_CHANGED_FLAG("tasks.sync_changed_flag"),
            TASKS_SYNC_DELETED_FLAG("tasks.sync_deleted_flag"),
            TASKS_SYNC_EXTERNAL_ID("tasks.sync_external_id");

            /**
             * Holds the SQL text of the column, which may include a table prefix such as tasks.
             */
            protected final String mName;

            Columns(String name) {
                mName = name;
            }

            /**
             * The position of this column in PROJECTION, and so in a cursor built from it. In
             * Tasks, TASKLIST_SYNC_CHANGED_FLAG is 39, while the same name in Reminders.Columns is
             * 38.
             */
            public int getIndex() {
                return this.ordinal();
            }

            public String getName() {
                return mName;
            }
        }

        /**
         * Base for getContentUriCheck. Package-private, so outside callers reach it only through
         * that method.
         */
        static final Uri CONTENT_URI_CHECK = Uri.withAppendedPath(TasksContract.CONTENT_URI, "tasks-check");

        static {
            Uri.withAppendedPath(TasksContract.CONTENT_URI, "tasks-move");
        }

        /**
         * Base for getContentUriTrash, kept package-private like CONTENT_URI_CHECK.
         */
        static final Uri CONTENT_URI_TRASH = Uri.withAppendedPath(TasksContract.CONTENT_URI, "tasks-trash");

        public static final Uri CONTENT_URI = Uri.withAppendedPath(TasksContract.CONTENT_URI, "tasks");

        public static final String[] PROJECTION;

        static {
            // Filled once in enum order from values(), giving 45 names for this class. The array
            // is public and mutable, so writing into it changes what every query through it
            // selects.
            PROJECTION = new String[Columns.values().length];
            for (int i = 0; i < PROJECTION.length; i++) {
                PROJECTION[i] = Columns.values()[i].getName();
            }
        }

        /**
         * Encodes a check toggle entirely in the path: the task id, the id it sits before, and the
         * completion state. The timestamp choice travels as a query parameter.
         */
        public static Uri getContentUriCheck(String taskId, String beforeId, boolean completed, boolean changeTimeStamp) {
            // A null or empty beforeId becomes the literal segment null, so the path always has
            // three segments after tasks-check. The receiving side must treat that text as no
            // predecessor.
            if (TextUtils.isEmpty(beforeId)) {
                beforeId = "null";
            }
            return TasksContract.Tasks.CONTENT_URI_CHECK.buildUpon().appendPath(taskId).appendPath(beforeId).appendPath(completed ? "1" : "0")
                    .appendQueryParameter("notify_change", Boolean.toString(changeTimeStamp)).build();
        }

        /**
         * Like getContentUriCheck but with the task list id as an extra segment and no query
         * parameter, giving four segments after tasks-trash.
         */
        public static Uri getContentUriTrash(String taskId, String taskListId, String beforeId, boolean trashed) {
            // Same empty-to-null rule as getContentUriCheck, keeping the segment count fixed at
            // four.
            if (TextUtils.isEmpty(beforeId)) {
                beforeId = "null";
            }
            return TasksContract.Tasks.CONTENT_URI_TRASH.buildUpon().appendPath(taskId).appendPath(taskListId).appendPath(beforeId)
                    .appendPath(trashed ? "1" : "0").build();
        }
    }

    /**
     * Column names, projection and URIs for reminder rows joined with their task and task list.
     */
    public static class Reminders implements TaskColumns, ReminderColumns, SyncColumns {

        /**
         * Repeats the task and task-list names of Tasks.Columns up to TASK_HAS_SUBTASKS, then adds
         * the reminder fields and three pairs of sync flags. Indexes are specific to this enum and
         * must not be taken from Tasks.Columns.
         */
        public static enum Columns {

            ACCOUNT_NAME("tasklist_account_name"),
            ACCOUNT_TYPE("tasklist_account_type"),
            TASKLIST_ID("tasklist_id"),
            TASKLIST_NAME("tasklist_name"),
            TASKLIST_COLOR("tasklist_color"),
            TASKLIST_TIMEZONE("tasklist_timezone"),
            TASKLIST_CUSTOM_RINGTONE("tasklist_custom_ringtone"),
            TASKLIST_CUSTOM_NOTIFICATION_CHANNEL_VERSION("tasklist_custom_notification_channel_version"),
            TASKLIST_VISIBILITY("tasklist_visibility"),
            TASKLIST_FAVORITE("tasklist_favorite"),
            TASKLIST_IS_PRIMARY("tasklist_is_primary"),
            TASKLIST_ACCESS_LEVEL("tasklist_access_level"),
            TASK_ID("task_id"),
            TASK_PARENT_ID("task_parent_id"),
            TASK_BEFORE_ID("task_before_id"),
            TASK_TITLE("task_title"),
            TASK_COLOR("task_color"),
            TASK_DUEDATE("task_duedate"),
            TASK_ALLDAY("task_allday"),
            TASK_TIMEZONE("task_timezone"),
            TASK_DUEDAY("task_dueday"),
            TASK_DUEMINUTE("task_dueminute"),
            TASK_LOCATION("task_location"),
            TASK_DESCRIPTION("task_description"),
            TASK_LINKEDCONTACT("task_linkedcontact"),
            TASK_RRULE("task_rrule"),
            TASK_STATUS("task_status"),
            TASK_PRIORITY("task_priority"),
            TASK_REPEAT_USE_COMPLETION_TIME("task_repeat_use_completion_time"),
            TASK_TRASHED("task_trashed"),
            TASK_HAS_REMINDERS("task_has_reminders"),
            TASK_HAS_SUBTASKS("task_has_subtasks"),
            /**
             * Index 32, the first reminder column after the 32 task and task-list columns.
             */
            REMINDER_ID("reminder_id"),
            REMINDER_METHOD("reminder_method"),
            REMINDER_MINUTES("reminder_minutes"),
            REMINDER_STATUS("reminder_status"),
            REMINDER_SNOOZED_MINUTES("reminder_snoozed_minutes"),
            REMINDER_ALARM_TIME("reminder_alarm_time"),
            /**
             * Index 38 here against 39 in Tasks.Columns, because this enum leaves out five task
             * columns such as TASK_ETAG and has no TASKLIST_SYNC_EXTERNAL_ID.
             */
            TASKLIST_SYNC_CHANGED_FLAG("tasklists.sync_changed_flag"),
            TASKLIST_SYNC_DELETED_FLAG("tasklists.sync_deleted_flag"),
            TASKS_SYNC_CHANGED_FLAG("tasks.sync_changed_flag"),
            TASKS_SYNC_DELETED_FLAG("tasks.sync_deleted_flag"),
            /**
             * Qualified with reminders because all three joined tables carry a sync_changed_flag.
             */
            REMINDER_SYNC_CHANGED_FLAG("reminders.sync_changed_flag"),
            REMINDER_SYNC_DELETED_FLAG("reminders.sync_deleted_flag");

            protected final String mName;

            Columns(String name) {
                mName = name;
            }

            public int getIndex() {
                return this.ordinal();
            }

            public String getName() {
                return mName;
            }
        }

        /**
         * Base for getTaskContentUri. The reminders-task path is separate from the plain reminders
         * path.
         */
        static final Uri CONTENT_URI_TASK = Uri.withAppendedPath(TasksContract.CONTENT_URI, "reminders-task");

        public static final Uri CONTENT_URI = Uri.withAppendedPath(TasksContract.CONTENT_URI, "reminders");

        public static final String[] PROJECTION;

        static {
            // 44 names in enum order, so Columns.getIndex lines up with cursor columns queried
            // through this array.
            PROJECTION = new String[Columns.values().length];
            for (int i = 0; i < PROJECTION.length; i++) {
                PROJECTION[i] = Columns.values()[i].getName();
            }
        }

        public static Uri getTaskContentUri(String taskId) {
            return CONTENT_URI_TASK.buildUpon().appendPath(taskId).build();
        }
    }

    /**
     * Column names, projection and URIs for task-list rows read on their own.
     */
    public static class Tasklists implements TasklistColumns, SyncColumns {

        /**
         * Tasklists rows are not joined in Table.TASKLISTS, yet the sync flags are still qualified
         * with tasklists. The same Columns constants are reused in the TASKS and REMINDERS
         * filters, where that prefix is required.
         */
        public static enum Columns {

            TASKLIST_ID("tasklist_id"),
            TASKLIST_NAME("tasklist_name"),
            TASKLIST_COLOR("tasklist_color"),
            TASKLIST_TIMEZONE("tasklist_timezone"),
            TASKLIST_CUSTOM_RINGTONE("tasklist_custom_ringtone"),
            TASKLIST_CUSTOM_NOTIFICATION_CHANNEL_VERSION("tasklist_custom_notification_channel_version"),
            TASKLIST_VISIBILITY("tasklist_visibility"),
            TASKLIST_FAVORITE("tasklist_favorite"),
            TASKLIST_IS_PRIMARY("tasklist_is_primary"),
            TASKLIST_ACCESS_LEVEL("tasklist_access_level"),
            TASKLIST_ETAG("tasklist_etag"),
            TASKLIST_ACCOUNT_NAME("tasklist_account_name"),
            TASKLIST_ACCOUNT_TYPE("tasklist_account_type"),
            TASKLIST_SYNC_CHANGED_FLAG("tasklists.sync_changed_flag"),
            TASKLIST_SYNC_DELETED_FLAG("tasklists.sync_deleted_flag"),
            TASKLIST_SYNC_EXTERNAL_ID("tasklists.sync_external_id");

            protected final String mName;

            Columns(String name) {
                mName = name;
            }

            public int getIndex() {
                return this.ordinal();
            }

            public String getName() {
                return mName;
            }
        }

        public static final Uri CONTENT_URI = Uri.withAppendedPath(TasksContract.CONTENT_URI, "tasklists");
        /**
         * A separate path under the same authority. It sits beside the tasklists path rather than
         * under it.
         */
        public static final Uri CONTENT_URI_INCREMENT_CHANNEL_VERSION = Uri.withAppendedPath(TasksContract.CONTENT_URI, "tasklists-incChannelVersion");

        /**
         * Package-private, reached from outside through Table.TASKLISTS.getProjection.
         */
        static final String[] PROJECTION;

        static {
            PROJECTION = new String[Columns.values().length];
            for (int i = 0; i < PROJECTION.length; i++) {
                PROJECTION[i] = Columns.values()[i].getName();
            }
        }
    }

    /**
     * Column names, projection and URI for template rows, read from a single table.
     */
    public static class Templates implements TemplateColumns, SyncColumns {

        public static enum Columns {

            /**
             * The first column is the standard _id, which Table.TEMPLATES uses as the primary id.
             */
            ID("_id"),
            NAME("template_name"),
            TEMPLATE_TYPE("template_type"),
            CALENDAR("calendar_name_and_account"),
            EVENT_NAME("title"),
            EVENT_TIME("time"),
            EVENT_DURATION("duration_days"),
            EVENT_LOCATION("location"),
            EVENT_DESCR("description"),
            EVENT_REMINDER("reminder"),
            EVENT_PRIORITY("priority"),
            EVENT_GUESTS("guests"),
            EVENT_SHOWMEAS("show_me_as"),
            EVENT_PRIVACY("privacy"),
            EVENT_RRULE("rrule"),
            CUSTOM_COLOR_KEY("custom_color_key"),
            CUSTOM_COLOR("custom_color"),
            EVENT_LINKEDCONTACT("linkedcontact"),
            TIMESTAMP("timestamp"),
            COUNT("count"),
            /**
             * Unqualified, unlike the task tables, because Table.TEMPLATES reads templates alone.
             */
            SYNC_CHANGED_FLAG("sync_changed_flag"),
            SYNC_DELETED_FLAG("sync_deleted_flag"),
            EMOTICON("emoticon");

            protected final String mName;

            Columns(String name) {
                mName = name;
            }

            public int getIndex() {
                return this.ordinal();
            }

            public String getName() {
                return mName;
            }
        }

        public static final Uri CONTENT_URI = Uri.withAppendedPath(TasksContract.CONTENT_URI, "templates");

        static final String[] PROJECTION;

        static {
            // 23 names in enum order, so getIndex matches cursor positions for queries using this
            // array.
            PROJECTION = new String[Columns.values().length];
            for (int i = 0; i < PROJECTION.length; i++) {
                PROJECTION[i] = Columns.values()[i].getName();
            }
        }
    }

    /**
     * Column names, projection and URI for history rows, read from a single table with _id as the
     * id column.
     */
    public static class History implements HistoryColumns, SyncColumns {

        public static enum Columns {

            ID("_id"),
            TYPE("type"),
            CONTENT("content"),
            TIMESTAMP("timestamp"),
            COUNT("count"),
            SYNC_CHANGED_FLAG("sync_changed_flag"),
            SYNC_DELETED_FLAG("sync_deleted_flag");

            protected final String mName;

            Columns(String name) {
                mName = name;
            }

            public int getIndex() {
                return this.ordinal();
            }

            public String getName() {
                return mName;
            }
        }

        public static final Uri CONTENT_URI = Uri.withAppendedPath(TasksContract.CONTENT_URI, "history");

        static final String[] PROJECTION;

        static {
            // Seven names in enum order, from _id to sync_deleted_flag.
            PROJECTION = new String[Columns.values().length];
            for (int i = 0; i < PROJECTION.length; i++) {
                PROJECTION[i] = Columns.values()[i].getName();
            }
        }
    }

    /**
     * Column names, projection and URI for birthday-account rows, read from a single table.
     */
    public static class BirthdayAccounts implements BirthdayAccountColumns, SyncColumns {

        public static enum Columns {

            /**
             * Used as the join key in the birthdays and birthday_reminders FROM clauses, so
             * renaming it breaks those joins.
             */
            BIRTHDAY_ACCOUNT_ID("birthday_account_id"),
            BIRTHDAY_ACCOUNT_NAME("birthday_account_name"),
            BIRTHDAY_ACCOUNT_TYPE("birthday_account_type"),
            BIRTHDAY_VISIBILITY("birthday_account_visibility"),
            /**
             * Unqualified here. Birthdays.Columns carries the qualified birthday_accounts.sync_*
             * names used once the table is joined.
             */
            SYNC_CHANGED_FLAG("sync_changed_flag"),
            SYNC_DELETED_FLAG("sync_deleted_flag");

            protected final String mName;

            Columns(String name) {
                mName = name;
            }

            public int getIndex() {
                return this.ordinal();
            }

            public String getName() {
                return mName;
            }
        }

        public static final Uri CONTENT_URI = Uri.withAppendedPath(TasksContract.CONTENT_URI, "birthday_accounts");

        static final String[] PROJECTION;

        static {
            PROJECTION = new String[Columns.values().length];
            for (int i = 0; i < PROJECTION.length; i++) {
                PROJECTION[i] = Columns.values()[i].getName();
            }
        }
    }

    /**
     * Column names, projection, URIs and filter fragments for birthday-type rows.
     */
    public static class BirthdayTypes implements BirthdayTypeColumns, SyncColumns {

        public static enum Columns {

            BIRTHDAYTYPE_ID("birthdaytype_id"),
            /**
             * The join key used by the birthdays FROM clause, rather than BIRTHDAYTYPE_ID.
             */
            BIRTHDAYTYPE_TYPE("birthdaytype_type"),
            BIRTHDAYTYPE_NAME("birthdaytype_name"),
            BIRTHDAYTYPE_COLOR("birthdaytype_color"),
            BIRTHDAYTYPE_CUSTOM_RINGTONE("birthdaytype_custom_ringtone"),
            BIRTHDAYTYPE_CUSTOM_NOTIFICATION_CHANNEL_VERSION("birthdaytype_custom_notification_channel_version"),
            BIRTHDAYTYPE_VISIBILITY("birthdaytype_visibility"),
            BIRTHDAYTYPE_FAVORITE("birthdaytype_favorite"),
            BIRTHDAYTYPE_IS_PRIMARY("birthdaytype_is_primary"),
            /**
             * Qualified with birthdaytypes even though the table is read alone, so that SELECTION
             * and SELECTION_SYNC stay valid when reused with joins.
             */
            BIRTHDAYTYPE_SYNC_CHANGED_FLAG("birthdaytypes.sync_changed_flag"),
            BIRTHDAYTYPE_SYNC_DELETED_FLAG("birthdaytypes.sync_deleted_flag");

            protected final String mName;

            Columns(String name) {
                mName = name;
            }

            public int getIndex() {
                return this.ordinal();
            }

            public String getName() {
                return mName;
            }
        }

        public static final Uri CONTENT_URI = Uri.withAppendedPath(TasksContract.CONTENT_URI, "birthdaytypes");
        /**
         * A separate path under the authority, parallel to
         * Tasklists.CONTENT_URI_INCREMENT_CHANNEL_VERSION.
         */
        public static final Uri CONTENT_URI_INCREMENT_CHANNEL_VERSION = Uri.withAppendedPath(TasksContract.CONTENT_URI, "birthdaytypes-incChannelVersion");

        static final String[] PROJECTION;
        /**
         * Initialized after the enum constants it reads, which are ready once Columns has
         * initialized. Passed into Table.BIRTHDAYTYPES as its selection.
         */
        static final String SELECTION = BirthdayTypes.Columns.BIRTHDAYTYPE_SYNC_DELETED_FLAG.getName() + " = 0";
        /**
         * Passed into Table.BIRTHDAYTYPES as its sync selection.
         */
        static final String SELECTION_SYNC = BirthdayTypes.Columns.BIRTHDAYTYPE_SYNC_CHANGED_FLAG.getName() + " = 1";

        static {
            PROJECTION = new String[Columns.values().length];
            for (int i = 0; i < PROJECTION.length; i++) {
                PROJECTION[i] = Columns.values()[i].getName();
            }
        }
    }

    /**
     * Column names, projection and URI for birthday rows joined with their type and account.
     */
    public static class Birthdays implements BirthdayAccountColumns, BirthdayTypeColumns, BirthdayColumns, SyncColumns {

        /**
         * Account columns come first, then type columns, then birthday columns, then three
         * qualified pairs of sync flags. Indexes follow this order and differ from
         * BirthdayReminders.Columns after the shared prefix.
         */
        public static enum Columns {

            BIRTHDAY_ACCOUNT_ID("birthday_account_id"),
            BIRTHDAY_ACCOUNT_NAME("birthday_account_name"),
            BIRTHDAY_ACCOUNT_TYPE("birthday_account_type"),
            BIRTHDAY_VISIBILITY("birthday_account_visibility"),
            BIRTHDAYTYPE_ID("birthdaytype_id"),
            BIRTHDAYTYPE_TYPE("birthdaytype_type"),
            BIRTHDAYTYPE_NAME("birthdaytype_name"),
            BIRTHDAYTYPE_COLOR("birthdaytype_color"),
            BIRTHDAYTYPE_CUSTOM_RINGTONE("birthdaytype_custom_ringtone"),
            BIRTHDAYTYPE_CUSTOM_NOTIFICATION_CHANNEL_VERSION("birthdaytype_custom_notification_channel_version"),
            BIRTHDAYTYPE_VISIBILITY("birthdaytype_visibility"),
            BIRTHDAYTYPE_FAVORITE("birthdaytype_favorite"),
            BIRTHDAYTYPE_IS_PRIMARY("birthdaytype_is_primary"),
            BIRTHDAY_ID("birthday_id"),
            BIRTHDAY_SYNC_ID("birthday_sync_id"),
            BIRTHDAY_CONTACT_ID("birthday_contact_id"),
            BIRTHDAY_RAWCONTACT_ID("birthday_rawcontact_id"),
            BIRTHDAY_DATA_ID("birthday_data_id"),
            BIRTHDAY_LOOKUP_KEY("birthday_lookup_key"),
            BIRTHDAY_NAME("birthday_name"),
            BIRTHDAY_DATE("birthday_date"),
            BIRTHDAY_DAY_OF_MONTH("birthday_day_of_month"),
            BIRTHDAY_MONTH("birthday_month"),
            BIRTHDAY_YEAR("birthday_year"),
            BIRTHDAY_TRASHED("birthday_trashed"),
            BIRTHDAY_COLOR("birthday_color"),
            BIRTHDAY_DESCRIPTION("birthday_description"),
            BIRTHDAY_LINKED_CONTACT("birthday_linked_contact"),
            BIRTHDAY_LINKED_CONTACTS("birthday_linked_contacts"),
            BIRTHDAY_HAS_REMINDERS("birthday_has_reminders"),
            BIRTHDAY_CUSTOM_LABEL("birthday_custom_label"),
            /**
             * Qualified with the table name because birthdays, birthdaytypes and birthday_accounts
             * each have their own sync flags in the joined row.
             */
            BIRTHDAY_ACCOUNT_SYNC_CHANGED_FLAG("birthday_accounts.sync_changed_flag"),
            BIRTHDAY_ACCOUNT_SYNC_DELETED_FLAG("birthday_accounts.sync_deleted_flag"),
            BIRTHDAY_SYNC_CHANGED_FLAG("birthdays.sync_changed_flag"),
            BIRTHDAY_SYNC_DELETED_FLAG("birthdays.sync_deleted_flag"),
            BIRTHDAYTYPE_SYNC_CHANGED_FLAG("birthdaytypes.sync_changed_flag"),
            BIRTHDAYTYPE_SYNC_DELETED_FLAG("birthdaytypes.sync_deleted_flag");

            protected final String mName;

            Columns(String name) {
                mName = name;
            }

            public int getIndex() {
                return this.ordinal();
            }

            public String getName() {
                return mName;
            }
        }

        public static final Uri CONTENT_URI;

        static {
            Uri.parse("birthdays");
            CONTENT_URI = Uri.withAppendedPath(TasksContract.CONTENT_URI, "birthdays");
        }

        static final String[] PROJECTION;

        static {
            // 37 names in enum order, so getIndex matches cursor positions for a query using this
            // array.
            PROJECTION = new String[Columns.values().length];
            for (int i = 0; i < PROJECTION.length; i++) {
                PROJECTION[i] = Columns.values()[i].getName();
            }
        }
    }

    /**
     * Column names, projection and URIs for birthday reminders joined with their birthday, type
     * and account.
     */
    public static class BirthdayReminders implements BirthdayAccountColumns, BirthdayTypeColumns, BirthdayColumns, ReminderColumns, SyncColumns {

        /**
         * Shares the birthday columns up to BIRTHDAY_CUSTOM_LABEL with Birthdays.Columns, but
         * places the sync flags differently, so only the first 31 indexes agree between the two
         * enums.
         */
        public static enum Columns {

            BIRTHDAY_ACCOUNT_ID("birthday_account_id"),
            BIRTHDAY_ACCOUNT_NAME("birthday_account_name"),
            BIRTHDAY_ACCOUNT_TYPE("birthday_account_type"),
            BIRTHDAY_VISIBILITY("birthday_account_visibility"),
            BIRTHDAYTYPE_ID("birthdaytype_id"),
            BIRTHDAYTYPE_TYPE("birthdaytype_type"),
            BIRTHDAYTYPE_NAME("birthdaytype_name"),
            BIRTHDAYTYPE_COLOR("birthdaytype_color"),
            BIRTHDAYTYPE_CUSTOM_RINGTONE("birthdaytype_custom_ringtone"),
            BIRTHDAYTYPE_CUSTOM_NOTIFICATION_CHANNEL_VERSION("birthdaytype_custom_notification_channel_version"),
            BIRTHDAYTYPE_VISIBILITY("birthdaytype_visibility"),
            BIRTHDAYTYPE_FAVORITE("birthdaytype_favorite"),
            BIRTHDAYTYPE_IS_PRIMARY("birthdaytype_is_primary"),
            BIRTHDAY_ID("birthday_id"),
            BIRTHDAY_SYNC_ID("birthday_sync_id"),
            BIRTHDAY_CONTACT_ID("birthday_contact_id"),
            BIRTHDAY_RAWCONTACT_ID("birthday_rawcontact_id"),
            BIRTHDAY_DATA_ID("birthday_data_id"),
            BIRTHDAY_LOOKUP_KEY("birthday_lookup_key"),
            BIRTHDAY_NAME("birthday_name"),
            BIRTHDAY_DATE("birthday_date"),
            BIRTHDAY_DAY_OF_MONTH("birthday_day_of_month"),
            BIRTHDAY_MONTH("birthday_month"),
            BIRTHDAY_YEAR("birthday_year"),
            BIRTHDAY_TRASHED("birthday_trashed"),
            BIRTHDAY_COLOR("birthday_color"),
            BIRTHDAY_DESCRIPTION("birthday_description"),
            BIRTHDAY_LINKED_CONTACT("birthday_linked_contact"),
            BIRTHDAY_LINKED_CONTACTS("birthday_linked_contacts"),
            BIRTHDAY_HAS_REMINDERS("birthday_has_reminders"),
            BIRTHDAY_CUSTOM_LABEL("birthday_custom_label"),
            BIRTHDAY_SYNC_CHANGED_FLAG("birthdays.sync_changed_flag"),
            BIRTHDAY_SYNC_DELETED_FLAG("birthdays.sync_deleted_flag"),
            REMINDER_ID("reminder_id"),
            REMINDER_METHOD("reminder_method"),
            REMINDER_MINUTES("reminder_minutes"),
            REMINDER_STATUS("reminder_status"),
            REMINDER_SNOOZED_MINUTES("reminder_snoozed_minutes"),
            REMINDER_ALARM_TIME("reminder_alarm_time"),
            /**
             * Qualified with birthday_reminders, and also used in the Table.BIRTHDAY_REMINDERS
             * filters.
             */
            REMINDER_SYNC_CHANGED_FLAG("birthday_reminders.sync_changed_flag"),
            REMINDER_SYNC_DELETED_FLAG("birthday_reminders.sync_deleted_flag"),
            BIRTHDAY_ACCOUNT_SYNC_CHANGED_FLAG("birthday_accounts.sync_changed_flag"),
            BIRTHDAY_ACCOUNT_SYNC_DELETED_FLAG("birthday_accounts.sync_deleted_flag");

            protected final String mName;

            Columns(String name) {
                mName = name;
            }

            public int getIndex() {
                return this.ordinal();
            }

            public String getName() {
                return mName;
            }
        }

        public static final Uri CONTENT_URI = Uri.withAppendedPath(TasksContract.CONTENT_URI, "birthday_reminders");
        /**
         * Base for getBirthdayContentUri, package-private like Reminders.CONTENT_URI_TASK.
         */
        static final Uri CONTENT_URI_BIRTHDAY = Uri.withAppendedPath(TasksContract.CONTENT_URI, "birthday_reminders-birthday");

        static final String[] PROJECTION;

        static {
            PROJECTION = new String[Columns.values().length];
            for (int i = 0; i < PROJECTION.length; i++) {
                PROJECTION[i] = Columns.values()[i].getName();
            }
        }

        public static Uri getBirthdayContentUri(String birthdayId) {
            return CONTENT_URI_BIRTHDAY.buildUpon().appendPath(birthdayId).build();
        }
    }

    /**
     * Column names, projection, URI and filter fragments for collection-group rows, read from a
     * single table.
     */
    public static class CollectionGroups implements CollectionGroupColumns, SyncColumns {

        public static enum Columns {

            COLLECTIONGROUP_ID("collectiongroup_id"),
            COLLECTIONGROUP_NAME("collectiongroup_name"),
            COLLECTIONGROUP_COLOR("collectiongroup_color"),
            COLLECTIONGROUP_VISIBILITY("collectiongroup_visibility"),
            COLLECTIONGROUP_FAVORITE("collectiongroup_favorite"),
            COLLECTIONGROUP_COLLECTIONS("collectiongroup_collections"),
            COLLECTIONGROUP_SYNC_CHANGED_FLAG("collectiongroups.sync_changed_flag"),
            COLLECTIONGROUP_SYNC_DELETED_FLAG("collectiongroups.sync_deleted_flag");

            protected final String mName;

            Columns(String name) {
                mName = name;
            }

            public int getIndex() {
                return this.ordinal();
            }

            public String getName() {
                return mName;
            }
        }

        public static final Uri CONTENT_URI = Uri.withAppendedPath(TasksContract.CONTENT_URI, "collectiongroups");

        static final String[] PROJECTION;
        /**
         * Becomes Table.COLLECTIONGROUPS.getSelection and hides rows flagged deleted.
         */
        static final String SELECTION = CollectionGroups.Columns.COLLECTIONGROUP_SYNC_DELETED_FLAG.getName() + " = 0";
        /**
         * Becomes Table.COLLECTIONGROUPS.getSelectionSync and picks rows flagged changed.
         */
        static final String SELECTION_SYNC = CollectionGroups.Columns.COLLECTIONGROUP_SYNC_CHANGED_FLAG.getName() + " = 1";

        static {
            PROJECTION = new String[Columns.values().length];
            for (int i = 0; i < PROJECTION.length; i++) {
                PROJECTION[i] = Columns.values()[i].getName();
            }
        }
    }

    /**
     * Column names, projection and URI for category rows, read from a single table.
     */
    public static class Categories implements CategoryColumns, SyncColumns {

        /**
         * Has no getIndex, but ordinal still matches the PROJECTION order.
         */
        public static enum Columns {

            ID("_id"),
            NAME("name"),
            COLOR("color"),
            COLOR_KEY("colorKey"),
            ACCOUNT_NAME("accountName"),
            ACCOUNT_TYPE("accountType"),
            SYNC_CHANGED_FLAG("sync_changed_flag"),
            SYNC_DELETED_FLAG("sync_deleted_flag"),
            SYNC_EXTERNAL_ID("sync_external_id");

            protected final String mName;

            Columns(String name) {
                mName = name;
            }

            public String getName() {
                return mName;
            }
        }

        public static final Uri CONTENT_URI = Uri.withAppendedPath(TasksContract.CONTENT_URI, "categories");

        static final String[] PROJECTION;

        static {
            PROJECTION = new String[Columns.values().length];
            for (int i = 0; i < PROJECTION.length; i++) {
                PROJECTION[i] = Columns.values()[i].getName();
            }
        }
    }

    /**
     * Column names, projection and URI for event-to-category rows joined with categories on _id.
     */
    public static class EventCategories implements EventCategoryColumns, CategoryColumns {

        public static enum Columns {

            /**
             * _id is the join key with categories, so one column carries both the link row id and
             * the category id.
             */
            ID("_id"),
            EVENT_ID("eventId"),
            CATEGORY_ID("categoryId"),
            POSITION("position"),
            NAME("name"),
            /**
             * Name and color come from the joined categories row.
             */
            Color("color");

            protected final String mName;

            Columns(String name) {
                mName = name;
            }

            public String getName() {
                return mName;
            }
        }

        public static final Uri CONTENT_URI = Uri.withAppendedPath(TasksContract.CONTENT_URI, "event_categories");

        static final String[] PROJECTION;
        /**
         * A null selection means Table.EVENT_CATEGORIES applies no filter.
         */
        static final String SELECTION = null;
        static final String SELECTION_SYNC = null;

        static {
            PROJECTION = new String[Columns.values().length];
            for (int i = 0; i < PROJECTION.length; i++) {
                PROJECTION[i] = Columns.values()[i].getName();
            }
        }
    }

    /**
     * Column names, projection and URI for task-to-category rows joined with categories on _id,
     * mirroring EventCategories.
     */
    public static class TaskCategories implements TaskCategoryColumns, CategoryColumns {

        public static enum Columns {

            ID("_id"),
            TASK_ID("taskId"),
            CATEGORY_ID("categoryId"),
            POSITION("position"),
            NAME("name"),
            COLOR("color");

            protected final String mName;

            Columns(String name) {
                mName = name;
            }

            public String getName() {
                return mName;
            }
        }

        public static final Uri CONTENT_URI = Uri.withAppendedPath(TasksContract.CONTENT_URI, "task_categories");

        static final String[] PROJECTION;
        /**
         * Null, like EventCategories, so task-category reads apply no filter.
         */
        static final String SELECTION = null;
        static final String SELECTION_SYNC = null;

        static {
            PROJECTION = new String[Columns.values().length];
            for (int i = 0; i < PROJECTION.length; i++) {
                PROJECTION[i] = Columns.values()[i].getName();
            }
        }
    }

    /**
     * Column names, projection and URI for event attachment rows, read from a single table.
     */
    public static class EventAttachments implements EventAttachmentsColumns, SyncColumns {

        public static enum Columns {

            ID("_id"),
            EVENT_ID("eventId"),
            EVENT_SYNC_ID("eventSyncId"),
            NAME("name"),
            MIME_TYPE("mimeType"),
            SOURCE_URL("sourceUrl"),
            THUMBNAIL_URL("thumbnailUrl"),
            IS_FOLDER("isFolder"),
            PROVIDER("provider"),
            MAIL("mail"),
            PATH("path"),
            ATTENDEE_ACCESS("attendee_access"),
            SYNC_CHANGED_FLAG("sync_changed_flag"),
            SYNC_DELETED_FLAG("sync_deleted_flag"),
            SYNC_EXTERNAL_ID("sync_external_id");

            protected final String mName;

            Columns(String name) {
                mName = name;
            }

            public String getName() {
                return mName;
            }
        }

        public static final Uri CONTENT_URI = Uri.withAppendedPath(TasksContract.CONTENT_URI, "event_attachments");

        static final String[] PROJECTION;

        static {
            // 15 names in enum order; there is no getIndex, but ordinal gives the same positions.
            PROJECTION = new String[Columns.values().length];
            for (int i = 0; i < PROJECTION.length; i++) {
                PROJECTION[i] = Columns.values()[i].getName();
            }
        }
    }

    /**
     * Same layout as EventAttachments without eventSyncId, keyed by taskId.
     */
    public static class TaskAttachments implements TaskAttachmentsColumns, SyncColumns {

        public static enum Columns {

            ID("_id"),
            TASK_ID("taskId"),
            NAME("name"),
            MIME_TYPE("mimeType"),
            SOURCE_URL("sourceUrl"),
            THUMBNAIL_URL("thumbnailUrl"),
            IS_FOLDER("isFolder"),
            PROVIDER("provider"),
            MAIL("mail"),
            PATH("path"),
            ATTENDEE_ACCESS("attendee_access"),
            SYNC_CHANGED_FLAG("sync_changed_flag"),
            SYNC_DELETED_FLAG("sync_deleted_flag"),
            SYNC_EXTERNAL_ID("sync_external_id");

            protected final String mName;

            Columns(String name) {
                mName = name;
            }

            public String getName() {
                return mName;
            }
        }

        public static final Uri CONTENT_URI = Uri.withAppendedPath(TasksContract.CONTENT_URI, "task_attachments");

        static final String[] PROJECTION;

        static {
            // 14 names in enum order, one fewer than EventAttachments, so their positions diverge
            // after NAME.
            PROJECTION = new String[Columns.values().length];
            for (int i = 0; i < PROJECTION.length; i++) {
                PROJECTION[i] = Columns.values()[i].getName();
            }
        }
    }

    /**
     * Column names, projection and URI for shared user rows. There are no sync columns, and both
     * filters are null.
     */
    public static class SharedMicrosoftUsers implements SharedMicrosoftUsersColumns {

        public static enum Columns {

            ID("_id"),
            ACCOUNT_NAME("accountName"),
            ACCOUNT_TYPE("accountType"),
            USER_ID("userId"),
            USER_PRINCIPAL_NAME("userPrincipalName");

            protected final String mName;

            Columns(String name) {
                mName = name;
            }

            public String getName() {
                return mName;
            }
        }

        public static final Uri CONTENT_URI = Uri.withAppendedPath(TasksContract.CONTENT_URI, "shared_microsoft_users");

        static final String[] PROJECTION;
        /**
         * Null, and so is SELECTION_SYNC below, so Table.SHARED_MICROSOFT_USERS neither filters
         * reads nor picks rows for sync.
         */
        static final String SELECTION = null;
        static final String SELECTION_SYNC = null;

        static {
            // Five names in enum order, from _id to userPrincipalName.
            PROJECTION = new String[Columns.values().length];
            for (int i = 0; i < PROJECTION.length; i++) {
                PROJECTION[i] = Columns.values()[i].getName();
            }
        }
    }
}
