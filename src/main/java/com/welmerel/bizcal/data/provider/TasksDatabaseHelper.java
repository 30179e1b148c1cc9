/*
 * Creates and migrates the app's SQLite store for task lists, tasks, reminders, templates,
 * history, birthdays, categories and attachments, and carries matching settings in
 * SharedPreferences and widget preferences along with the schema steps. Android calls onCreate
 * when no database exists; it builds the newest schema directly and inserts one local tasklist.
 * Android calls onUpgrade when the stored version is below the constructor's version. onUpgrade
 * runs version-gated blocks in ascending order, so an old install passes through every block whose
 * threshold it is under. Table rebuilds copy rows into a new table, drop the old one and rename,
 * with foreign keys off for the connection.
 */
package com.welmerel.bizcal.data.provider;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.annotation.SuppressLint;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.welmerel.bc2contract.TasksContract;
import com.welmerel.bc2contract.TasksDatabaseTrigger;
import com.welmerel.bizcal.appwidgets.WidgetProperties;
import com.welmerel.bizcal.appwidgets.WidgetThemeColors;
import com.welmerel.bizcal.appwidgets.WidgetType;
import com.welmerel.bizcal.appwidgets.provider.WidgetProvider;
import com.welmerel.bizcal.appwidgets.provider.WidgetProviderAgenda;
import com.welmerel.bizcal.appwidgets.provider.WidgetProviderDay;
import com.welmerel.bizcal.appwidgets.provider.WidgetProviderDayPro;
import com.welmerel.bizcal.appwidgets.provider.WidgetProviderIcon;
import com.welmerel.bizcal.appwidgets.provider.WidgetProviderTask;
import com.welmerel.bizcal.appwidgets.provider.WidgetProviderWeek;
import com.welmerel.bizcal.data.model.birthday.BirthdayAccount;
import com.welmerel.bizcal.data.model.events.CalendarModel;
import com.welmerel.bizcal.data.model.tasks.Tasklist;
import com.welmerel.bizcal.data.ops.AccountLoaderHelper;
import com.welmerel.bizcal.data.ops.CalendarLoaderHelper;
import com.welmerel.bizcal.data.settings.Settings;
import com.welmerel.bizcal.data.settings.SettingsHelper;
import com.welmerel.bizcal.huawei.R;
import com.welmerel.bizcal.ui.dialogs.HolidaysDialogFragment;
import com.welmerel.bizcal.ui.settings.AgendaPreferences;
import com.welmerel.bizcal.util.ColorUtil;
import com.welmerel.bizcal.util.EventUtil;
import com.welmerel.bizcal.util.FlurryUtil;
import com.welmerel.bizcal.util.LogUtil;
import com.welmerel.bizcal.util.ProUtil;
import com.welmerel.bizcal.util.StoreUtil;
import com.welmerel.bizcal.util.Util;
import com.dorderex.noos.auth.User;
import com.dorderex.noos.auth.UserService;
import com.dorderex.noos.auth.UserType;
import com.dorderex.noos.auth.android.AndroidUserManager;
import com.dorderex.noos.auth.android.AuthComponent;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;

/**
 * Both lifecycle callbacks need a Context as well as the database: for string and colour
 * resources, shared preferences, widget and account managers, and the analytics calls. Android
 * runs onCreate and onUpgrade inside one transaction. A thrown exception therefore undoes every
 * SQL change of that call. Preference edits, account changes and analytics events already sent are
 * not undone.
 */
public class TasksDatabaseHelper extends SQLiteOpenHelper {
    /**
     * Held for the helper's whole lifetime and read by every upgrade step and by
     * getBirthdayAccountsFromPreferences. Two places still check it for null before use, but most
     * of onUpgrade calls it directly.
     */
    public Context mContext;

    TasksDatabaseHelper(Context context) {
        // The last argument is the schema version that onUpgrade compares oldVersion against.
        // Every block threshold in onUpgrade lies below it, so a new migration step needs both a
        // new block and a higher number here, or Android never calls onUpgrade for it.
        super(context, "tasks.db", null, 237901);
        mContext = context;
    }

    @Override
    public void onConfigure(SQLiteDatabase db) {
        super.onConfigure(db);
        // With foreign keys off, SQLite does not enforce the REFERENCES and ON DELETE CASCADE
        // clauses declared below. That is what lets the upgrade steps drop and rename tables such
        // as tasks, tasklists and birthdays without cascading deletes into child tables or failing
        // on references. Turning this on would change what every DROP TABLE in onUpgrade does.
        db.setForeignKeyConstraintsEnabled(false);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // tasklist_id is a text key that tasks references. The local tasklist inserted at the end
        // of onCreate uses the fixed id local_tasklist, with account name local_account and type
        // LOCAL, and the upgrade steps match on those literal strings.
        db.execSQL("create table tasklists (tasklist_id text not null, tasklist_name text not null, tasklist_color integer not null, tasklist_timezone text not null, tasklist_custom_ringtone text, tasklist_custom_notification_channel_version integer not null, tasklist_visibility integer not null, tasklist_favorite integer not null, tasklist_is_primary integer not null, tasklist_access_level integer not null, tasklist_etag text, tasklist_account_name text not null, tasklist_account_type text not null, sync_changed_flag integer not null, sync_deleted_flag integer not null, sync_external_id text, primary key (tasklist_id));");
        // A top-level task stores '' as task_parent_id, because the column is not null. The check
        // lets a task carry an rrule only when its parent is ''. The unique triple (parent,
        // before, tasklist) allows one task per position in a sibling chain; SQLite treats nulls
        // as distinct in UNIQUE, so rows with a null task_before_id never collide there.
        db.execSQL("create table tasks (task_id text not null, tasklist_id text not null, task_parent_id text not null, task_before_id text, task_title text not null, task_color integer not null, task_duedate integer not null, task_dueday integer not null, task_dueminute integer not null, task_allday integer not null, task_timezone text not null, task_location text not null, task_description text not null, task_rrule text, task_linkedcontact text not null, task_status integer not null, task_priority integer not null, task_repeat_use_completion_time integer not null, task_trashed integer not null, task_has_reminders integer not null, task_has_subtasks integer not null, task_etag text, task_assigned_to text, task_completed_date_time integer, task_owner text, task_start_date_time integer, task_status_detailed text, task_sensitivity text, sync_changed_flag integer not null, sync_deleted_flag integer not null, sync_external_id text, primary key (task_id), foreign key (tasklist_id) references tasklists (tasklist_id) ON DELETE CASCADE ON UPDATE CASCADE, foreign key (task_parent_id) references tasks (task_id) ON UPDATE CASCADE, foreign key (task_before_id) references tasks (task_id) ON UPDATE CASCADE, unique (task_parent_id, task_before_id, tasklist_id), check (task_parent_id = '' or (task_parent_id != '' and (task_rrule is null or task_rrule = ''))));");
        // Reminders are keyed by reminder_id alone, so the same id cannot be reused across tasks;
        // task_id only links the row to its task.
        db.execSQL("create table reminders (task_id text not null, reminder_id text not null, reminder_method integer not null, reminder_minutes integer not null, reminder_status integer not null, reminder_snoozed_minutes integer not null, reminder_alarm_time integer not null, sync_changed_flag integer not null, sync_deleted_flag integer not null, primary key (reminder_id), foreign key (task_id) references tasks (task_id) ON DELETE CASCADE ON UPDATE CASCADE);");
        // The emoticon column sits last here; installs from before 216000 get it through ALTER
        // TABLE, which appends columns at the end. Both routes give the same column order.
        db.execSQL("create table templates (_id text not null, template_name text not null, template_type integer not null, calendar_name_and_account text, title text, time integer, duration_days integer, location text, description text, reminder text, priority integer, guests text, show_me_as integer, privacy integer, rrule text, custom_color_key text, custom_color integer, linkedcontact text, timestamp integer not null, count integer not null, sync_changed_flag integer not null, sync_deleted_flag integer not null, emoticon text, primary key (_id));");
        db.execSQL("create table history (_id text not null, type integer not null, content text not null, timestamp integer not null, count integer not null,sync_changed_flag integer not null, sync_deleted_flag integer not null, primary key (_id));");
        // This is the same statement the 232000 upgrade step and its repair step run. The unique
        // pair (name, type) means insertAccount can add each account only once.
        db.execSQL("create table if not exists birthday_accounts (birthday_account_id text not null, birthday_account_name text not null, birthday_account_type text not null, birthday_account_visibility integer not null, sync_changed_flag integer not null, sync_deleted_flag integer not null, unique (birthday_account_name, birthday_account_type), primary key (birthday_account_id));");
        db.execSQL("create table birthdaytypes (birthdaytype_id text not null, birthdaytype_type integer not null, birthdaytype_name text not null, birthdaytype_color integer not null, birthdaytype_custom_ringtone text, birthdaytype_custom_notification_channel_version integer not null, birthdaytype_visibility integer not null, birthdaytype_is_primary integer not null, birthdaytype_favorite integer not null, sync_changed_flag integer not null, sync_deleted_flag integer not null, sync_external_id text, primary key (birthdaytype_id));");
        // birthdays points at birthdaytypes through birthdaytype_type rather than birthdaytype_id,
        // and at birthday_accounts through birthday_account_id. Upgraded databases reach this
        // shape only after upgradeToBirthdayAccountsTable replaces the older name and type
        // columns.
        db.execSQL("create table birthdays (birthday_id text not null, birthdaytype_type text not null, birthday_account_id text not null, birthday_sync_id text, birthday_contact_id integer, birthday_rawcontact_id integer, birthday_data_id integer, birthday_lookup_key text, birthday_name text, birthday_date text, birthday_day_of_month integer,birthday_month integer, birthday_year integer, birthday_trashed integer not null, birthday_color integer, birthday_description text, birthday_linked_contact text, birthday_linked_contacts text, birthday_has_reminders integer not null, birthday_custom_label text, sync_changed_flag integer not null, sync_deleted_flag integer not null, unique (birthday_name, birthday_date, birthdaytype_type), primary key (birthday_id), foreign key (birthdaytype_type) references birthdaytypes (birthdaytype_type) ON DELETE CASCADE ON UPDATE CASCADE, foreign key (birthday_account_id) references birthday_accounts (birthday_account_id) ON DELETE CASCADE ON UPDATE CASCADE);");
        db.execSQL("create table birthday_reminders (birthday_id text not null, reminder_id text not null, reminder_method integer not null, reminder_minutes integer not null, reminder_status integer not null, reminder_snoozed_minutes integer not null, reminder_alarm_time integer not null, sync_changed_flag integer not null, sync_deleted_flag integer not null, primary key (reminder_id), foreign key (birthday_id) references birthdays (birthday_id) ON DELETE CASCADE ON UPDATE CASCADE);");
        db.execSQL("create table collectiongroups (collectiongroup_id text not null, collectiongroup_name text not null, collectiongroup_color integer not null, collectiongroup_visibility integer not null, collectiongroup_favorite integer not null, collectiongroup_collections text, sync_changed_flag integer not null, sync_deleted_flag integer not null, sync_external_id text, primary key (collectiongroup_id));");
        // Unlike the text-keyed tables, categories uses an integer autoincrement _id.
        // event_categories and task_categories refer to it through categoryId.
        db.execSQL("create table categories (_id integer primary key autoincrement, name text not null, color integer not null, colorKey text not null, accountName text not null, accountType text not null, sync_changed_flag integer not null, sync_deleted_flag integer not null, sync_external_id text);");
        db.execSQL("create table event_categories (_id integer primary key autoincrement, eventId text not null, categoryId integer not null, position integer not null, foreign key (categoryId) references categories (_id) ON DELETE CASCADE ON UPDATE CASCADE);");
        db.execSQL("create table task_categories (_id integer primary key autoincrement, taskId text not null, categoryId integer not null, position integer not null, foreign key (categoryId) references categories (_id) ON DELETE CASCADE ON UPDATE CASCADE, foreign key (taskId) references tasks (task_id) ON DELETE CASCADE ON UPDATE CASCADE);");
        db.execSQL("create table event_attachments (_id text not null, eventId text, eventSyncId text, name text not null, mimeType text, sourceUrl text, thumbnailUrl text, isFolder integer not null, provider text not null, mail text, path text, attendee_access integer not null, sync_changed_flag integer not null, sync_deleted_flag integer not null, sync_external_id text, primary key (_id));");
        db.execSQL("create table task_attachments (_id text not null, taskId text not null, name text not null, mimeType text, sourceUrl text not null, thumbnailUrl text , isFolder integer not null , provider text not null, mail text, path text, attendee_access integer not null, sync_changed_flag integer not null, sync_deleted_flag integer not null, sync_external_id text, primary key (_id), foreign key (taskId) references tasks (task_id) ON DELETE CASCADE ON UPDATE CASCADE);");
        // The 236000 step creates the same table inside upgradeDatabaseToMicrosoftSync, so new and
        // upgraded installs share this definition.
        db.execSQL("create table shared_microsoft_users (_id integer not null, accountName text not null, accountType text not null, userId text not null, userPrincipalName text not null, primary key (_id));");

        // The six trigger statements come from TasksDatabaseTrigger. The 236000 upgrade step runs
        // the same six again after rebuilding tasklists, because SQLite drops a table's triggers
        // together with the table.
        db.execSQL(TasksDatabaseTrigger.createDeleteTaskAfterTasklistTrigger());
        db.execSQL(TasksDatabaseTrigger.createDeleteTaskAttachmentAfterTaskTrigger());
        db.execSQL(TasksDatabaseTrigger.createDeleteTaskReminderAfterTaskTrigger());
        db.execSQL(TasksDatabaseTrigger.createDeleteTaskCategoryAfterTaskTrigger());
        db.execSQL(TasksDatabaseTrigger.createDeleteTaskCategoryAfterCategoryTrigger());
        db.execSQL(TasksDatabaseTrigger.createDeleteEventCategoryAfterCategoryTrigger());

        // insert local tasklist
        Tasklist tasklist = new Tasklist();
        // These three literals identify the local tasklist. The 236000 step reverts unmatched
        // accounts to the same account name and type, the 236006 step rewrites every LOCAL
        // tasklist to this name, and the analytics step counts lists whose type is LOCAL.
        tasklist.setAccountName("local_account");
        tasklist.setAccountType("LOCAL");
        tasklist.setId("local_tasklist");
        tasklist.setName(mContext.getString(R.string.local_tasklist));
        tasklist.setColor(mContext.getResources().getColor(R.color.default_local_tasklist_color));
        // Colour and original colour both start from the same resource colour, so a fresh local
        // list shows no custom colour change.
        tasklist.setOriginalColor(mContext.getResources().getColor(R.color.default_local_tasklist_color));
        // The timezone is the device default at the moment the database is created. It is not
        // updated later if the device zone changes.
        tasklist.setTimeZone(TimeZone.getDefault().getID());
        tasklist.setPrimary(true);
        tasklist.setVisible(true);
        tasklist.setFavorite(-1);
        tasklist.setAccessLevel(700);
        // The two sync flags are put after toValues, so these values replace any the model
        // supplies for those keys. The changed flag is 1 and the deleted flag is 0, the same pair
        // insertAccount writes for birthday accounts.
        ContentValues values = tasklist.toValues();
        values.put("sync_changed_flag", 1);
        values.put("sync_deleted_flag", 0);
        // insertOrThrow throws on failure rather than returning -1. Such a failure aborts
        // onCreate, and with it the transaction around the whole schema creation.
        db.insertOrThrow("tasklists", null, values);

        // The same default-setting call runs again in the 218000 upgrade step, so fresh and
        // upgraded installs both end with these agenda defaults written.
        AgendaPreferences.setAgendaIndicatorsDefValues(mContext);
        StoreUtil.setStoreSpecificDefValues(mContext);
    }

    @SuppressLint({"MissingPermission", "ApplySharedPref"})
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        LogUtil.log("BC2_Database", "database upgrade! old version: " + oldVersion + ", new version: " + newVersion);
        // Each block is independent and gated only by oldVersion, never by newVersion. For
        // example, an install at 231000 skips everything up to 229300, then runs the blocks for
        // <231300, <232000, <233000 and every later threshold. Some gates use < and some use <=,
        // so the exact boundary value matters when adding a step.
        if (oldVersion <= 200007) {
            // This creates templates without the emoticon column; the 216000 step adds it later
            // with ALTER TABLE.
            db.execSQL("create table templates (_id text not null, template_name text not null, template_type integer not null, calendar_name_and_account text, title text, time integer, duration_days integer, location text, description text, reminder text, priority integer, guests text, show_me_as integer, privacy integer, rrule text, custom_color_key text, custom_color timestamp integer, linkedcontact text, timestamp integer not null, count integer not null, sync_changed_flag integer not null, sync_deleted_flag integer not null, primary key (_id));");
            db.execSQL("create table history (_id text not null, type integer not null, content text not null, timestamp integer not null, count integer not null,sync_changed_flag integer not null, sync_deleted_flag integer not null, primary key (_id));");
        }
        if (oldVersion <= 200008) {
            // The new columns are added to the old tasks table first, so the named insert into
            // tasks_new below can select them. Without these, the select would fail on unknown
            // columns and abort the upgrade.
            db.execSQL("ALTER TABLE tasks ADD COLUMN task_has_subtasks integer not null default 0");
            db.execSQL("ALTER TABLE tasklists ADD COLUMN tasklistssync_external_id text");
            db.execSQL("ALTER TABLE tasks ADD COLUMN taksssync_external_id text");

            // Clearing every parent id moves all tasks to the top level. The check constraint of
            // tasks_new accepts a row with parent '' whatever its rrule, so no copied row can be
            // rejected on that rule.
            db.execSQL("update tasks set task_parent_id = ''");

            // At this step task_before_id is still declared not null; the 200019 rebuild relaxes
            // that.
            db.execSQL("create table tasks_new (task_id text not null, tasklist_id text not null, task_parent_id text not null, task_before_id text not null, task_title text not null, task_color integer not null, task_duedate integer not null, task_dueday integer not null, task_dueminute integer not null, task_allday integer not null, task_timezone text not null, task_location text not null, task_description text not null, task_rrule text, task_linkedcontact text not null, task_status integer not null, task_priority integer not null, task_repeat_use_completion_time integer not null, task_trashed integer not null, task_has_reminders integer not null, task_has_subtasks integer not null, sync_changed_flag integer not null, sync_deleted_flag integer not null, taksssync_external_id text, primary key (task_id), foreign key (tasklist_id) references tasklists (tasklist_id) ON DELETE CASCADE ON UPDATE CASCADE, foreign key (task_parent_id) references tasks_new (task_id) ON UPDATE CASCADE, foreign key (task_before_id) references tasks_new (task_id) ON UPDATE CASCADE, unique (task_parent_id, task_before_id, tasklist_id), check (task_parent_id = '' or (task_parent_id != '' and (task_rrule is null or task_rrule = ''))));");
            // The copy names its columns: ALTER TABLE appended the new ones after the sync flags,
            // where tasks_new has them before.
            db.execSQL("insert into tasks_new select task_id, tasklist_id, task_parent_id, task_before_id, task_title, task_color, task_duedate, task_dueday, task_dueminute, task_allday, task_timezone, task_location, task_description, task_rrule, task_linkedcontact, task_status, task_priority, task_repeat_use_completion_time, task_trashed, task_has_reminders, task_has_subtasks, sync_changed_flag, sync_deleted_flag, taksssync_external_id from tasks");
            // Dropping the old table with foreign keys off leaves the reminders rows alone. The
            // rename then gives the copy the name every other statement uses.
            db.execSQL("drop table tasks");
            db.execSQL("alter table tasks_new rename to tasks");

            // Both reminder columns are not null with default 0. SQLite requires a default when
            // adding a NOT NULL column, and it gives existing reminders 0.
            db.execSQL("ALTER TABLE reminders ADD COLUMN reminder_snoozed_minutes integer not null default 0");
            db.execSQL("ALTER TABLE reminders ADD COLUMN reminder_alarm_time integer not null default 0");
        }
        if (oldVersion <= 200019) {
            // The insert below names sync_external_id, which exists in tasks only because of this
            // ALTER. Every row gets null in the copy.
            db.execSQL("ALTER TABLE tasks ADD COLUMN sync_external_id text");
            db.execSQL("ALTER TABLE tasklists ADD COLUMN sync_external_id text");

            // This rebuild differs from the 200008 one mainly in making task_before_id nullable
            // and in naming the sync column sync_external_id.
            db.execSQL("create table tasks_new (task_id text not null, tasklist_id text not null, task_parent_id text not null, task_before_id text, task_title text not null, task_color integer not null, task_duedate integer not null, task_dueday integer not null, task_dueminute integer not null, task_allday integer not null, task_timezone text not null, task_location text not null, task_description text not null, task_rrule text, task_linkedcontact text not null, task_status integer not null, task_priority integer not null, task_repeat_use_completion_time integer not null, task_trashed integer not null, task_has_reminders integer not null, task_has_subtasks integer not null, sync_changed_flag integer not null, sync_deleted_flag integer not null, sync_external_id text, primary key (task_id), foreign key (tasklist_id) references tasklists (tasklist_id) ON DELETE CASCADE ON UPDATE CASCADE, foreign key (task_parent_id) references tasks_new (task_id) ON UPDATE CASCADE, foreign key (task_before_id) references tasks_new (task_id) ON UPDATE CASCADE, unique (task_parent_id, task_before_id, tasklist_id), check (task_parent_id = '' or (task_parent_id != '' and (task_rrule is null or task_rrule = ''))));");
            db.execSQL("insert into tasks_new select task_id, tasklist_id, task_parent_id, task_before_id, task_title, task_color, task_duedate, task_dueday, task_dueminute, task_allday, task_timezone, task_location, task_description, task_rrule, task_linkedcontact, task_status, task_priority, task_repeat_use_completion_time, task_trashed, task_has_reminders, task_has_subtasks, sync_changed_flag, sync_deleted_flag, sync_external_id from tasks");
            db.execSQL("drop table tasks");
            db.execSQL("alter table tasks_new rename to tasks");

            ContentValues values = new ContentValues();
            values.putNull("task_before_id");
            // Setting every task_before_id to null clears all sibling ordering. Because SQLite
            // treats nulls as distinct in UNIQUE, no two tasks can conflict on the (parent,
            // before, tasklist) triple after this.
            db.update("tasks", values, null, null);
        }
        if (oldVersion <= 200022) {
            // copy calendar prefs to keys made of id and account name
            Cursor cursor = CalendarLoaderHelper.getCalendarCursor(mContext, true);
            if (cursor != null) {
                // Resetting to -1 makes the first moveToNext land on row 0 even if the cursor was
                // already moved.
                cursor.moveToPosition(-1);
                while (cursor.moveToNext()) {
                    CalendarModel calendarModel = new CalendarModel();
                    calendarModel.fromCursor(mContext, cursor);
                    String id = calendarModel.getId();
                    String accountName = calendarModel.getAccountName();

                    // The old keys are the bare calendar id. Each lookup falls back to the
                    // calendar's own database name or colour, to -1 for favourite and to null for
                    // ringtone, so every calendar gets a value under the new keys even when it had
                    // none under the old.
                    String name = mContext.getSharedPreferences("Name", Context.MODE_PRIVATE).getString(id, calendarModel.getDatabaseName());
                    int color = mContext.getSharedPreferences("Color", Context.MODE_PRIVATE).getInt(id, calendarModel.getDatabaseColor());
                    int favorite = mContext.getSharedPreferences("Favorite", Context.MODE_PRIVATE).getInt(id, -1);
                    String ringtone = mContext.getSharedPreferences("Ringtone", Context.MODE_PRIVATE).getString(id, null);

                    // Name and Color keys append the database name or colour to id plus account
                    // name. For example id 5, account a@b and name Work give the key 5a@bWork.
                    // Favorite and Ringtone use id plus account name only. The old id-only keys
                    // are left in place.
                    mContext.getSharedPreferences("Name", Context.MODE_PRIVATE).edit().putString(id + accountName + calendarModel.getDatabaseName(), name).apply();
                    mContext.getSharedPreferences("Color", Context.MODE_PRIVATE).edit().putInt(id + accountName + calendarModel.getDatabaseColor(), color).apply();
                    mContext.getSharedPreferences("Favorite", Context.MODE_PRIVATE).edit().putInt(id + accountName, favorite).apply();
                    mContext.getSharedPreferences("Ringtone", Context.MODE_PRIVATE).edit().putString(id + accountName, ringtone).apply();
                }
                cursor.close();
            }
        }
        if (oldVersion <= 200500) {
            ContentValues contentValues = new ContentValues();
            // Every all-day task gets the UTC timezone; tasks with task_allday other than 1 keep
            // theirs.
            contentValues.put("task_timezone", "UTC");
            db.update("tasks", contentValues, "task_allday = 1", null);
        }
        if (oldVersion <= 201002) {
            Context context = mContext;
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
            // Reading with default true and writing the result back stores the key explicitly.
            // Code that later reads it with a different default then still sees true for users who
            // never set it. commit writes synchronously before the next step runs.
            boolean status = preferences.getBoolean("week_indicate_status", true);
            preferences.edit().putBoolean("week_indicate_status", status).commit();
        }
        if (oldVersion <= 203200) {
            // tasks with a due date far in the future get the maximum due date
            ContentValues contentValues = new ContentValues();
            // Tasks due at or after the fixed millisecond threshold get Long.MAX_VALUE,
            // Integer.MAX_VALUE as day and minute 0. sync_changed_flag 1 flags each rewritten row
            // as changed, the same value onCreate gives its new local tasklist.
            contentValues.put("task_duedate", Long.MAX_VALUE);
            contentValues.put("task_dueday", Integer.MAX_VALUE);
            contentValues.put("task_dueminute", 0);
            contentValues.put("sync_changed_flag", 1);
            db.update("tasks", contentValues, "task_duedate >= 4102441200000", null);
        }
        // These are the birthday tables as they stood before the 232000 step. birthdays still
        // holds account name and type, which upgradeToBirthdayAccountsTable later replaces with
        // birthday_account_id. birthdaytypes lacks the channel version column that the 232000 step
        // adds with ALTER TABLE.
        if (oldVersion < 207000) {
            // The tables as they were before the 232000 step: birthdays keeps the account name and
            // type that step turns into birthday_account_id, and birthdaytypes gets its channel
            // version column there.
            db.execSQL("create table birthdaytypes (birthdaytype_id text not null, birthdaytype_type integer not null, birthdaytype_name text not null, birthdaytype_color integer not null, birthdaytype_custom_ringtone text, birthdaytype_visibility integer not null, birthdaytype_is_primary integer not null, birthdaytype_favorite integer not null, sync_changed_flag integer not null, sync_deleted_flag integer not null, sync_external_id text, primary key (birthdaytype_id));");
            db.execSQL("create table birthdays (birthday_id text not null, birthdaytype_type text not null, birthday_account_name text, birthday_account_type text, birthday_sync_id text, birthday_contact_id integer, birthday_rawcontact_id integer, birthday_data_id integer, birthday_lookup_key text, birthday_name text, birthday_date text, birthday_day_of_month integer,birthday_month integer, birthday_year integer, birthday_trashed integer not null, birthday_color integer, birthday_description text, birthday_linked_contact text, birthday_linked_contacts text, birthday_has_reminders integer not null, birthday_custom_label text, sync_changed_flag integer not null, sync_deleted_flag integer not null, unique (birthday_name, birthday_date, birthdaytype_type), primary key (birthday_id), foreign key (birthdaytype_type) references birthdaytypes (birthdaytype_type) ON DELETE CASCADE ON UPDATE CASCADE);");
            db.execSQL("create table birthday_reminders (birthday_id text not null, reminder_id text not null, reminder_method integer not null, reminder_minutes integer not null, reminder_status integer not null, reminder_snoozed_minutes integer not null, reminder_alarm_time integer not null, sync_changed_flag integer not null, sync_deleted_flag integer not null, primary key (reminder_id), foreign key (birthday_id) references birthdays (birthday_id) ON DELETE CASCADE ON UPDATE CASCADE);");
        }
        if (oldVersion < 207005) {
            // Upgrade mock birthdays accounts (BizCal2 account is equals BizCal account)
            ArrayList<BirthdayAccount> accounts = getBirthdayAccountsFromPreferences(mContext);
            if (accounts != null) {
                for (int i = 0; i < accounts.size(); i++) {
                    if ("BizCal2".equals(accounts.get(i).getType())) {
                        accounts.get(i).setType("com.welmerel.bizcal");
                        accounts.get(i).setName("LocalBirthdayAccount");
                        accounts.get(i).save(mContext);
                    }
                }
            }
            ContentValues contentValues = new ContentValues();
            contentValues.put("birthday_account_type", "com.welmerel.bizcal");
            contentValues.put("birthday_account_name", "LocalBirthdayAccount");
            db.update("birthdays", contentValues, "birthday_account_type = 'BizCal2'", null);
        }
        // The try covers the whole widget walk. An exception here is logged instead of leaving
        // onUpgrade, where it would roll back every schema change of this upgrade.
        if(oldVersion <= 209000) {
            try {
                AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(mContext.getApplicationContext());
                if (appWidgetManager != null) {
                    // Only widgets of WidgetProvider are read in this step. Widgets whose stored
                    // properties are null are skipped.
                    int[] monthWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(mContext, WidgetProvider.class));
                    if (monthWidgetIds != null && monthWidgetIds.length > 0) {
                        for (int widgetId : monthWidgetIds) {
                            WidgetProperties widgetProperties = SettingsHelper.Widget.getWidgetPreferences(mContext, widgetId);
                            if(widgetProperties != null) {
                                boolean change = false;
                                // The outer gate is <= 209000, so this branch runs for anything
                                // below 209000 and the else branch runs only at exactly 209000.
                                if(oldVersion < 209000) {
                                    // update new theme positions
                                    if (widgetProperties.getTheme() > 1) {
                                        // Every theme index above 1 moves up by 4, for example 2
                                        // to 6 and 5 to 9.
                                        widgetProperties.applyNewThemePosition(widgetProperties.getTheme(), widgetProperties.getTheme() + 4);
                                        change = true;
                                    }

                                    // getTheme() is read again here, after the possible move
                                    // above. When the background differs from the first entry of
                                    // that theme's row in APPWIDGET_THEMES, the list background
                                    // takes the background colour. The preferences are written
                                    // only if at least one of the two changes happened.
                                    if ((widgetProperties.getTheme() == 0 || widgetProperties.getTheme() == 1 || widgetProperties.getTheme() == 6 ||
                                            widgetProperties.getTheme() == 7 || widgetProperties.getTheme() == 8 || widgetProperties.getTheme() == 9) &&
                                            widgetProperties.getColorBackground() != WidgetThemeColors.APPWIDGET_THEMES[widgetProperties.getTheme()][0]) {
                                        widgetProperties.setColorListBackground(widgetProperties.getColorBackground());
                                        change = true;
                                    }

                                    if (change) {
                                        SettingsHelper.Widget.setWidgetPreferences(mContext, widgetId, widgetProperties);
                                    }
                                } else {
                                    // At exactly 209000 the shift is conditional. Themes 2 to 5
                                    // move by 4 only when the background equals the first entry of
                                    // the target row; theme 3, for example, is compared with
                                    // APPWIDGET_THEMES[7][0]. Other themes stay where they are.
                                    if (widgetProperties.getTheme() > 1 && widgetProperties.getTheme() < 6 &&
                                            widgetProperties.getColorBackground() == WidgetThemeColors.APPWIDGET_THEMES[widgetProperties.getTheme() + 4][0]) {
                                        widgetProperties.applyNewThemePosition(widgetProperties.getTheme(), widgetProperties.getTheme() + 4);
                                        change = true;
                                    }

                                    // The list-background copy applies to themes 0 and 1, or to
                                    // any widget moved just above. Since change already holds the
                                    // result of the move, the getTheme() read here is whatever
                                    // applyNewThemePosition left.
                                    if ((widgetProperties.getTheme() == 0 || widgetProperties.getTheme() == 1 || change) &&
                                            widgetProperties.getColorBackground() != WidgetThemeColors.APPWIDGET_THEMES[widgetProperties.getTheme()][0]) {
                                        widgetProperties.setColorListBackground(widgetProperties.getColorBackground());
                                        change = true;
                                    }

                                    if (change) {
                                        SettingsHelper.Widget.setWidgetPreferences(mContext, widgetId, widgetProperties);
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                LogUtil.logException(e);
            }

        }
        if(oldVersion <= 209200) {
            Context context = mContext;
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
            // migrate month view title prefs
            boolean showEndTime = preferences.getBoolean("month_show_end_time_in_popup", false);
            boolean showFullTitle = preferences.getBoolean("month_show_full_title_in_popup", false);
            // migrate week view prefs
            int starting_time = preferences.getInt("week_view_starts_at", 0);
            int overlappingNumber = preferences.getInt("week_view_overlapping_events", 0);

            SharedPreferences.Editor editor = preferences.edit();
            // set migrated month view pref
            editor.putBoolean("month_show_end_time_in_popup", showEndTime);
            editor.putInt("month_title_in_popup", showFullTitle ? 2 : 0);
            // set migrated week view pref
            editor.putInt("week_view_starts_at", starting_time);
            editor.putInt("week_view_overlapping_events", overlappingNumber);
            editor.apply();
        }
        if (oldVersion <= 210200) {
            Context context = mContext;
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
            // The key theme changes type from boolean to int: light gives 1, otherwise 0. After
            // this runs, reading theme with getBoolean would throw ClassCastException, so later
            // code must read it as an int.
            boolean lightTheme = preferences.getBoolean("theme", false);
            int theme = lightTheme ? 1 : 0;

            SharedPreferences.Editor editor = preferences.edit();
            editor.putInt("theme", theme);
            editor.apply();
        }
        if (oldVersion <= 211200) {
            // default dayPro colors based on default widget background color
            try {
                AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(mContext.getApplicationContext());
                if (appWidgetManager != null) {
                    int[] monthWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(mContext, WidgetProvider.class));
                    if (monthWidgetIds != null && monthWidgetIds.length > 0) {
                        for (int widgetId : monthWidgetIds) {
                            WidgetProperties widgetProperties = SettingsHelper.Widget.getWidgetPreferences(mContext, widgetId);
                            if(widgetProperties != null) {
                                // Only the alpha of the main background is carried over; the
                                // DayPro colours keep their own red, green and blue. For example a
                                // background of 0x80FFFFFF and a DayPro day colour of 0xFF223344
                                // give 0x80223344.
                                int alpha = Color.alpha(widgetProperties.getColorBackground());
                                widgetProperties.setColorBackgroundDayProDay(Color.argb(alpha, Color.red(widgetProperties.getColorBackgroundDayProDay()),
                                        Color.green(widgetProperties.getColorBackgroundDayProDay()), Color.blue(widgetProperties.getColorBackgroundDayProDay())));
                                widgetProperties.setColorBackgroundDayProSidebar(Color.argb(alpha, Color.red(widgetProperties.getColorBackgroundDayProSidebar()),
                                        Color.green(widgetProperties.getColorBackgroundDayProSidebar()), Color.blue(widgetProperties.getColorBackgroundDayProSidebar())));

                                // set Week colors based on the existing widget colors
                                widgetProperties.setColorWeekBGTimeline(widgetProperties.getColorBackground());
                                widgetProperties.setColorWeekBGFooter(widgetProperties.getColorBackground());
                                widgetProperties.setColorWeekHours(widgetProperties.getColorTextWeekdays());
                                widgetProperties.setColorWeekButtonsPrevNext(widgetProperties.getColorButtons());

                                // set migrated show prev next list pref
                                if(widgetProperties.getWidgetType() == WidgetType.MONTH ||
                                        widgetProperties.getWidgetType() == WidgetType.WEEK) {
                                    if(!widgetProperties.isShowPrevNext()) {
                                        widgetProperties.setShowPrevNextList(0);  // intList key for Off is 0
                                    } else if (widgetProperties.getWidgetType() == WidgetType.MONTH) {
                                        widgetProperties.setShowPrevNextList(2);
                                    } else {
                                        widgetProperties.setShowPrevNextList(3);
                                    }
                                }

                                // The preferences are written back for every widget with non-null
                                // properties, whether or not a value changed.
                                SettingsHelper.Widget.setWidgetPreferences(mContext, widgetId, widgetProperties);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                LogUtil.logException(e);
            }
        }
        if(oldVersion < 213000) {
            // The agenda colour box size is set to 3 for every install below 213000, overwriting
            // any stored value.
            Settings.Agenda.setAgendaColorBoxSize(mContext, 3);
        }
        if (oldVersion < 214100) {
            // migrate "Create Shows" pref
            Context context = mContext;
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
            // Reading with default 0 and writing back stores the key explicitly, so later reads
            // see 0 rather than whatever default they pass.
            int createShows = preferences.getInt("create_shows", 0);

            SharedPreferences.Editor editor = preferences.edit();
            // set migrated create view pref
            editor.putInt("create_shows", createShows);
            editor.apply();
        }
        if(oldVersion < 215000) {
            // insert CollectionGroupTable
            db.execSQL("create table collectiongroups (collectiongroup_id text not null, collectiongroup_name text not null, collectiongroup_color integer not null, collectiongroup_visibility integer not null, collectiongroup_favorite integer not null, collectiongroup_collections text, sync_changed_flag integer not null, sync_deleted_flag integer not null, sync_external_id text, primary key (collectiongroup_id));");

            // migrate multi day shows mode
            Context context = mContext;
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
            // As with the other preference steps, the month bar mode is stored explicitly with
            // true as the fallback.
            boolean barMode = preferences.getBoolean("month_bar_mode", true);

            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("month_bar_mode", barMode);
            editor.apply();
        }
        if (oldVersion < 216000) {
            // The emoticon column is nullable, so ALTER TABLE needs no default.
            db.execSQL("ALTER TABLE templates ADD COLUMN emoticon text");

            String language = Locale.getDefault().getLanguage();
            // Locale.getLanguage returns the lowercase language code. Only these three languages
            // switch emoticons on, both in general and in the agenda; other languages keep their
            // setting.
            if("ja".equals(language) || "ko".equals(language) || "zh".equals(language)) {
                Settings.UiEmoticons.setEmoticonsEnabled(mContext, true);
                Settings.UiEmoticons.setEmoticonsAgenda(mContext, true);
            }
        }
        if (oldVersion < 216002) {
            // The default set holds the strings 1 to 4, not integers, because a string set is what
            // setEmoticonViews receives.
            Set<String> emoticonDefSet = new HashSet<>();
            emoticonDefSet.add(String.valueOf(1));
            emoticonDefSet.add(String.valueOf(2));
            emoticonDefSet.add(String.valueOf(3));
            emoticonDefSet.add(String.valueOf(4));
            Settings.UiEmoticons.setEmoticonViews(mContext, emoticonDefSet);
        }
        if (oldVersion < 218000) {
            AgendaPreferences.setAgendaIndicatorsDefValues(mContext);

            // migrate snooze all pref
            Context context = mContext;
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
            // The stored snooze value, or 5 when absent, is written back so the key exists.
            int showMod = preferences.getInt("snooze_all", 5);

            SharedPreferences.Editor editor = preferences.edit();
            editor.putInt("snooze_all", showMod);
            editor.apply();
        }
        if (oldVersion < 219000) {
            // The go-pro dialog type is reset to -1 for every upgrade from below 219000.
            SettingsHelper.Setup.setDialogGoProType(mContext, -1);
            try {
                AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(mContext.getApplicationContext());
                if (appWidgetManager != null) {
                    // Agenda and task widgets are filtered both by provider and by the widget type
                    // in their properties. A widget id whose properties carry another type is left
                    // alone.
                    int[] widgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(mContext, WidgetProviderAgenda.class));
                    if (widgetIds != null && widgetIds.length > 0) {
                        for (int widgetId : widgetIds) {
                            WidgetProperties widgetProperties = SettingsHelper.Widget.getWidgetPreferences(mContext, widgetId);
                            if(widgetProperties != null && widgetProperties.getWidgetType() == WidgetType.AGENDA) {
                                widgetProperties.setShowEmptyDays(false);;
                                widgetProperties.setShowHeaderAddButtons(false);
                                widgetProperties.setIndentHeader(false);

                                SettingsHelper.Widget.setWidgetPreferences(mContext, widgetId, widgetProperties);
                            }
                        }
                    }
                    widgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(mContext, WidgetProviderTask.class));
                    if (widgetIds != null && widgetIds.length > 0) {
                        for (int widgetId : widgetIds) {
                            WidgetProperties widgetProperties = SettingsHelper.Widget.getWidgetPreferences(mContext, widgetId);
                            if(widgetProperties != null && widgetProperties.getWidgetType() == WidgetType.TASK) {
                                widgetProperties.setShowHeaderAddButtons(false);
                                widgetProperties.setIndentHeader(false);

                                SettingsHelper.Widget.setWidgetPreferences(mContext, widgetId, widgetProperties);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                LogUtil.logException(e);
            }
        }
        if (oldVersion < 221000) {
            // copy default reminder times of events and tasks to the all-day prefs
            int defaultEvent = Settings.EventDefaults.getStandardReminderTimeEvents(mContext);
            int defaultTask = Settings.EventDefaults.getStandardReminderTimeTasks(mContext);
            // -1 is the value that marks a default as absent here. Each default that is set is
            // copied to its all-day key, and the editor is applied only when at least one was set.
            if(defaultEvent != -1 || defaultTask != -1) {
                Context context = mContext;
                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
                SharedPreferences.Editor editor = preferences.edit();
                if(defaultEvent != -1) {
                    editor.putInt("standard_reminder_time_events_all_day", defaultEvent);
                }

                if(defaultTask != -1) {
                    editor.putInt("standard_reminder_time_tasks_all_day", defaultTask);
                }
                editor.apply();
            }
        }
        if (oldVersion < 224000) {
            HolidaysDialogFragment.insertMissingHolidayForGermany(mContext);
        }
        if (oldVersion < 229300) {
            // carry disabled title and address autocomplete over to the multi-select prefs
            Context context = mContext;
            try {
                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);

                SharedPreferences.Editor editor = preferences.edit();
                // An old boolean left at its true default leaves the multi-select preference
                // untouched. A false one empties it. Both puts share one editor, so the second
                // apply writes both changes. The catch also swallows a ClassCastException if a key
                // holds another type.
                if (!preferences.getBoolean("places_autocomplete", true)) {
                    editor.putStringSet("places_autocomplete_multi", Collections.emptySet());
                    editor.apply();
                }

                if (!preferences.getBoolean("title_autocomplete", true)) {
                    editor.putStringSet("title_autocomplete_multi", Collections.emptySet());
                    editor.apply();
                }
            } catch (Exception e) {
                // ignored
            }
        }
        if (oldVersion < 231300) {
            HolidaysDialogFragment.insertMissingHolidayForPartsOfGermany(mContext);
        }
        if (oldVersion < 232000) {
            // upgrade BirthdayAccounts from Preferences to Database
            db.execSQL("create table if not exists birthday_accounts (birthday_account_id text not null, birthday_account_name text not null, birthday_account_type text not null, birthday_account_visibility integer not null, sync_changed_flag integer not null, sync_deleted_flag integer not null, unique (birthday_account_name, birthday_account_type), primary key (birthday_account_id));");

            // insert the accounts from prefs, the local one with its fixed id
            ArrayList<BirthdayAccount> birthdayAccountsFromPreferences = getBirthdayAccountsFromPreferences(mContext);
            if (birthdayAccountsFromPreferences != null) {
                for (Iterator<BirthdayAccount> iterator = birthdayAccountsFromPreferences.iterator(); iterator.hasNext(); ) {
                    BirthdayAccount birthdayAccount = iterator.next();
                    // The local account gets the fixed id and is then removed from the list. Its
                    // birthday rows already receive that id in upgradeToBirthdayAccountsTable, so
                    // no update is needed for it. Every other account's id is Util.makeSHA1Hash of
                    // its name alone.
                    if(birthdayAccount.getName().equals("LocalBirthdayAccount")
                            && birthdayAccount.getType().equals("com.welmerel.bizcal")) {
                        birthdayAccount.setId("__local_birthday_account__");
                        insertAccount(db, birthdayAccount);
                        iterator.remove();
                    } else {
                        birthdayAccount.setId(Util.makeSHA1Hash(birthdayAccount.getName()));
                        insertAccount(db, birthdayAccount);
                    }
                }
            } else {
                // Without a stored list only the local account is created. Passing null below then
                // leaves every copied birthday on the local id.
                BirthdayAccount localAccount = new BirthdayAccount();
                localAccount.localAccount();
                localAccount.setId("__local_birthday_account__");
                insertAccount(db, localAccount);
            }

            // update birthday table foreign key
            upgradeToBirthdayAccountsTable(db, birthdayAccountsFromPreferences, false);

            if (mContext != null) {
                // The list preference is removed only after the rebuild, which still needs the
                // names and types read from it. getBirthdayAccountsFromPreferences returns null
                // for any later call.
                PreferenceManager.getDefaultSharedPreferences(mContext).edit().remove("birthday_accounts").apply();
            }

            // upgrade for custom notification channels
            db.execSQL("ALTER TABLE tasklists ADD COLUMN " + TasksContract.Tasklists.Columns.TASKLIST_CUSTOM_NOTIFICATION_CHANNEL_VERSION.getName() + " INTEGER DEFAULT 0");
            db.execSQL("ALTER TABLE birthdaytypes ADD COLUMN " + TasksContract.BirthdayTypes.Columns.BIRTHDAYTYPE_CUSTOM_NOTIFICATION_CHANNEL_VERSION.getName() + " INTEGER DEFAULT 0");

            boolean huaweiDevice = EventUtil.deviceHasEmuiRom();
            if (huaweiDevice) {
                // The colour key mapping is saved only when EventUtil.deviceHasEmuiRom reports
                // true.
                ColorUtil.saveColorKeyMappingForHuawei(mContext);
            }
        }
        // This repair covers installs at 232000 to 232199. Each change is guarded by an existence
        // check, so a database where the 232000 step already completed passes through unchanged.
        if (oldVersion >= 232000 && oldVersion < 232200) { // repair an incomplete birthday accounts and notification channel upgrade
            if(!isTableExisting(db, "birthday_accounts")) {
                db.execSQL("create table if not exists birthday_accounts (birthday_account_id text not null, birthday_account_name text not null, birthday_account_type text not null, birthday_account_visibility integer not null, sync_changed_flag integer not null, sync_deleted_flag integer not null, unique (birthday_account_name, birthday_account_type), primary key (birthday_account_id));");

                BirthdayAccount localAccount = new BirthdayAccount();
                localAccount.localAccount();
                localAccount.setId("__local_birthday_account__");
                insertAccount(db, localAccount);
                // With a null list and the flag set, only birthdays of type com.welmerel.bizcal
                // are copied, all under the local id. The rebuild runs only if the birthdays table
                // still lacks birthday_account_id.
                if (!isColumnInTableExisting(db, "birthdays", TasksContract.Birthdays.Columns.BIRTHDAY_ACCOUNT_ID.getName())) {
                    // With no pref list and the flag set, only birthdays of account type
                    // com.welmerel.bizcal are copied, all under the local account id. Other
                    // birthdays go with the dropped table.
                    upgradeToBirthdayAccountsTable(db, null, true);
                }
            }

            // isColumnInTableExisting reports true when its query throws, for example on a missing
            // table. In that case no ALTER is attempted.
            if (!isColumnInTableExisting(db, "tasklists", TasksContract.Tasklists.Columns.TASKLIST_CUSTOM_NOTIFICATION_CHANNEL_VERSION.getName())) {
                db.execSQL("ALTER TABLE tasklists ADD COLUMN " + TasksContract.Tasklists.Columns.TASKLIST_CUSTOM_NOTIFICATION_CHANNEL_VERSION.getName() + " INTEGER DEFAULT 0");
            }
            if (!isColumnInTableExisting(db, "birthdaytypes", TasksContract.BirthdayTypes.Columns.BIRTHDAYTYPE_CUSTOM_NOTIFICATION_CHANNEL_VERSION.getName())) {
                db.execSQL("ALTER TABLE birthdaytypes ADD COLUMN " + TasksContract.BirthdayTypes.Columns.BIRTHDAYTYPE_CUSTOM_NOTIFICATION_CHANNEL_VERSION.getName() + " INTEGER DEFAULT 0");
            }
        }
        if (oldVersion < 233000) {
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(mContext);
            // Two separate commits, each synchronous, switch off showing events over midnight in
            // month and agenda views.
            preferences.edit().putBoolean("month_events_over_midnight", false).commit();
            preferences.edit().putBoolean("agenda_events_over_midnight", false).commit();
        }
        if (oldVersion < 233100) {
            HolidaysDialogFragment.insertMissingHolidayFrauentagForBerlin(mContext);
        }
        if (oldVersion < 234000) {
            // Only devices below API level 23 get the value stored explicitly, keeping any stored
            // int and falling back to Color.BLACK.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(mContext);
                SharedPreferences.Editor editor = preferences.edit();
                editor.putInt("statusbar_color_white", preferences.getInt("statusbar_color_white", Color.BLACK));
                editor.apply();
            }
        }
        if (oldVersion < 236000) {
            // set delete service to blocked and store it in shared prefs
            SettingsHelper.Setup.setDeleteServiceBlocked(mContext, true);

            // collect the names of the non-local accounts before the accounts table is dropped
            List<String> googleAccounts = null;
            // The accounts table must be read here, before upgradeDatabaseToMicrosoftSync drops
            // it. With all columns selected, column 0 is compared against local_account and column
            // 1 is collected as the account name.
            Cursor accGooglePlusCursor = db.query("accounts", null, null, null, null, null, null);
            if (accGooglePlusCursor != null) {
                googleAccounts = new ArrayList<>();
                accGooglePlusCursor.moveToPosition(-1);
                while (accGooglePlusCursor.moveToNext()) {
                    if (!accGooglePlusCursor.getString(0).equals("local_account")) {
                        googleAccounts.add(accGooglePlusCursor.getString(1));
                    }
                }
                accGooglePlusCursor.close();
            }
            upgradeDatabaseToMicrosoftSync(db);

            // recreate database triggers (from onCreate)
            db.execSQL(TasksDatabaseTrigger.createDeleteTaskAfterTasklistTrigger());
            db.execSQL(TasksDatabaseTrigger.createDeleteTaskAttachmentAfterTaskTrigger());
            db.execSQL(TasksDatabaseTrigger.createDeleteTaskReminderAfterTaskTrigger());
            db.execSQL(TasksDatabaseTrigger.createDeleteTaskCategoryAfterTaskTrigger());
            db.execSQL(TasksDatabaseTrigger.createDeleteTaskCategoryAfterCategoryTrigger());
            db.execSQL(TasksDatabaseTrigger.createDeleteEventCategoryAfterCategoryTrigger());

            if (mContext != null) {
                AccountManager accountManager = AccountManager.get(mContext);
                if (accountManager != null) {
                    Account[] mockAccounts = AccountLoaderHelper.loadGoogleAccounts(mContext);

                    if (googleAccounts != null && googleAccounts.size() > 0) {
                        AndroidUserManager userManager = AuthComponent.Companion.from(mContext).userManager();
                        ArrayList<Account> accounts = new ArrayList<>();
                        for (String dbAccountName : googleAccounts) {
                            if (isAccountASystemAccount(mockAccounts, dbAccountName)) {
                                String user = userManager.forceAdd(UserType.GOOGLE_PLAY_SERVICES, dbAccountName, Collections.singleton(UserService.GOOGLE_TASKS));
                                Account account = userManager.accountForUser(user);
                                if (account != null) {
                                    accounts.add(account);
                                    ContentResolver.setSyncAutomatically(account, TasksContract.AUTHORITY, true);
                                }
                            } else {
                                // change account type and name to local for database entries that have the same name
                                ContentValues contentValues = new ContentValues();
                                contentValues.put("tasklist_account_type", "LOCAL");
                                contentValues.put("tasklist_account_name", "local_account");
                                db.update("tasklists", contentValues,
                                        "tasklist_account_type !=? and tasklist_account_name =?",
                                        new String[] {"LOCAL", dbAccountName + " (Google)"});
                            }
                        }

                        if (accounts.size() > 0) {
                            // Sync accounts are stored only when at least one account was
                            // resolved; an empty result leaves the setting as it was.
                            SettingsHelper.Sync.setSyncAccounts(mContext, accounts);
                        }
                    }

                    // remove old pro mock account
                    Account oldMockAccount = new Account("Sync Account", "com.welmerel.bizcal.huawei");
                    try {
                        // remove account from AccountManager
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                            accountManager.removeAccountExplicitly(oldMockAccount);
                        } else {
                            accountManager.removeAccount(oldMockAccount, null, null);
                        }
                    } catch (SecurityException ignored) {
                        // ignored
                    }
                }
            }
        }
        if (oldVersion < 236006) {
            // give all local tasklists the local account name
            ContentValues contentValues = new ContentValues();
            // Every tasklist of type LOCAL gets the account name local_account, including any
            // reverted by the 236000 step. This makes the local name uniform.
            contentValues.put("tasklist_account_name", "local_account");
            db.update("tasklists", contentValues,
                    "tasklist_account_type =?",
                    new String[] {"LOCAL"});

            // allow delete service to be enabled again
            SettingsHelper.Setup.removeDeleteServiceBlockedPref(mContext);
        }
        if (oldVersion <= 237000) {
            // migrate multi-day items mode for widgets
            try {
                AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(mContext.getApplicationContext());
                if (appWidgetManager != null) {
                    // Agenda widgets always get multi-day mode 3. Day widgets get 2 when they
                    // showed multi-day items once and 3 otherwise. As in the other widget steps,
                    // any exception is logged so the schema upgrade is not rolled back.
                    int[] widgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(mContext, WidgetProviderAgenda.class));
                    if (widgetIds != null && widgetIds.length > 0) {
                        for (int widgetId : widgetIds) {
                            WidgetProperties widgetProperties = SettingsHelper.Widget.getWidgetPreferences(mContext, widgetId);
                            if(widgetProperties != null && widgetProperties.getWidgetType() == WidgetType.AGENDA) {
                                widgetProperties.setShowMultiDayItems(3);

                                SettingsHelper.Widget.setWidgetPreferences(mContext, widgetId, widgetProperties);
                            }
                        }
                    }
                    widgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(mContext, WidgetProviderDay.class));
                    if (widgetIds != null && widgetIds.length > 0) {
                        for (int widgetId : widgetIds) {
                            WidgetProperties widgetProperties = SettingsHelper.Widget.getWidgetPreferences(mContext, widgetId);
                            if(widgetProperties != null && widgetProperties.getWidgetType() == WidgetType.DAY) {
                                if(widgetProperties.isShowMultiDayItemsOnce()) {
                                    widgetProperties.setShowMultiDayItems(2);
                                } else {
                                    widgetProperties.setShowMultiDayItems(3);
                                }

                                SettingsHelper.Widget.setWidgetPreferences(mContext, widgetId, widgetProperties);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                LogUtil.logException(e);
            }
        }
        if (oldVersion <= 237200) {
            // update ad consent
            if (SettingsHelper.Setup.getUserAgreedToSeeAds(mContext)) {
                StoreUtil.updateConsent(mContext);
            }
        }
        if (oldVersion <= 237401) { // flurry fingerprinting
            // initialize Flurry
            FlurryUtil.initFlurry(mContext);

            // fingerprint for month view indicator
            FlurryUtil.sendEvent("Status Fingerprint", "Month View Mode",
                    SettingsHelper.Month.getBarMode(mContext) ? "bars" : "text");

            // fingerprint for task accounts
            String[] projection = new String[]{"tasklist_id"};
            // A null cursor leaves a count at 0.
            int taskListsCount = 0;
            Cursor cursor = db.query("tasklists", projection, null, null, null, null, null);
            if (cursor != null) {
                taskListsCount = cursor.getCount();
                cursor.close();
            }

            int taskListsLocalCount = 0;
            cursor = db.query("tasklists", projection, "tasklist_account_type=?", new String[] {"LOCAL"}, null, null, null);
            if (cursor != null) {
                taskListsLocalCount = cursor.getCount();
                cursor.close();
            }
            // Syncable lists are all lists minus the LOCAL ones; 5 lists with 2 local give 3.
            int taskListsSyncCount = taskListsCount - taskListsLocalCount;
            int taskAccountsCount = 0;

            AndroidUserManager userManager = AuthComponent.Companion.from(mContext).userManager();
            Account[] bc2Accounts = AccountLoaderHelper.loadBC2Accounts(mContext);
            // Accounts named Sync Account are skipped. Of the rest, only accounts whose user has
            // access to Google Tasks are counted.
            if(bc2Accounts != null && bc2Accounts.length > 0) {
                for(Account bc2Account : bc2Accounts) {
                    if(bc2Account.name != null && !bc2Account.name.equals("Sync Account")) {
                        User user = userManager.userByAccount(bc2Account);
                        if(user != null && user.hasAccessTo(UserService.GOOGLE_TASKS)) {
                            taskAccountsCount++;
                        }
                    }
                }
            }

            // This event is sent once when any task account exists; the detailed counts follow in
            // every case.
            if(taskAccountsCount > 0) {
                FlurryUtil.sendEvent("Status Fingerprint", "Task Accounts", "has task account(s)");
            }

            FlurryUtil.sendEvent("Status Fingerprint", "Task Accounts",
                    taskAccountsCount + " task account(s), " + taskListsSyncCount + " syncable task lists, " + taskListsLocalCount + " local task lists");

            // fingerprint for widgets on home screen
            try {
                AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(mContext);
                if (appWidgetManager != null) {
                    // The installed counts come from the widget ids each provider reports. The
                    // on-screen counts below come from the types in each widget's stored
                    // properties.
                    int[] monthWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(mContext, WidgetProvider.class));
                    int allWidgetIdsCount = 0;
                    if (monthWidgetIds != null && monthWidgetIds.length > 0) {
                        FlurryUtil.sendEvent("Status Fingerprint", "Widgets Installed",
                                "Month Widgets installed: " + monthWidgetIds.length);
                        FlurryUtil.sendEvent("Status Fingerprint", "Widgets Installed", "Month Widgets installed: > 0");
                        allWidgetIdsCount += monthWidgetIds.length;
                    }

                    int[] agendaWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(mContext, WidgetProviderAgenda.class));
                    if (agendaWidgetIds != null && agendaWidgetIds.length > 0) {
                        FlurryUtil.sendEvent("Status Fingerprint", "Widgets Installed",
                                "Agenda Widgets installed: " + agendaWidgetIds.length);
                        FlurryUtil.sendEvent("Status Fingerprint", "Widgets Installed", "Agenda Widgets installed: > 0");
                        allWidgetIdsCount += agendaWidgetIds.length;
                    }

                    int[] taskWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(mContext, WidgetProviderTask.class));
                    if (taskWidgetIds != null && taskWidgetIds.length > 0) {
                        FlurryUtil.sendEvent("Status Fingerprint", "Widgets Installed",
                                "Task Widgets installed: " + taskWidgetIds.length);
                        FlurryUtil.sendEvent("Status Fingerprint", "Widgets Installed", "Task Widgets installed: > 0");
                        allWidgetIdsCount += taskWidgetIds.length;
                    }

                    int[] iconWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(mContext, WidgetProviderIcon.class));
                    if (iconWidgetIds != null && iconWidgetIds.length > 0) {
                        FlurryUtil.sendEvent("Status Fingerprint", "Widgets Installed",
                                "Icon Widgets installed: " + iconWidgetIds.length);
                        FlurryUtil.sendEvent("Status Fingerprint", "Widgets Installed", "Icon Widgets installed: > 0");
                        allWidgetIdsCount += iconWidgetIds.length;
                    }

                    int[] dayProWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(mContext, WidgetProviderDayPro.class));
                    if (dayProWidgetIds != null && dayProWidgetIds.length > 0) {
                        FlurryUtil.sendEvent("Status Fingerprint", "Widgets Installed",
                                "DayPro Widgets installed: " + dayProWidgetIds.length);
                        FlurryUtil.sendEvent("Status Fingerprint", "Widgets Installed", "DayPro Widgets installed: > 0");
                        allWidgetIdsCount += dayProWidgetIds.length;
                    }

                    int[] dayWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(mContext, WidgetProviderDay.class));
                    if (dayWidgetIds != null && dayWidgetIds.length > 0) {
                        FlurryUtil.sendEvent("Status Fingerprint", "Widgets Installed",
                                "Day Widgets installed: " + dayWidgetIds.length);
                        FlurryUtil.sendEvent("Status Fingerprint", "Widgets Installed", "Day Widgets installed: > 0");
                        allWidgetIdsCount += dayWidgetIds.length;
                    }

                    int[] weekWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(mContext, WidgetProviderWeek.class));
                    if (weekWidgetIds != null && weekWidgetIds.length > 0) {
                        FlurryUtil.sendEvent("Status Fingerprint", "Widgets Installed",
                                "Week Widgets installed: " + weekWidgetIds.length);
                        FlurryUtil.sendEvent("Status Fingerprint", "Widgets Installed", "Week Widgets installed: > 0");
                        allWidgetIdsCount += weekWidgetIds.length;
                    }

                    FlurryUtil.sendEvent("Status Fingerprint", "Widgets Installed", "Widgets installed: " + allWidgetIdsCount);
                    if (allWidgetIdsCount > 0) {
                        FlurryUtil.sendEvent("Status Fingerprint", "Widgets Installed", "Widgets installed: > 0");

                        // fingerprint for widget on screen
                        int[] allWidgetIds = new int[allWidgetIdsCount];
                        int destPos = 0;
                        if (monthWidgetIds != null && monthWidgetIds.length > 0) {
                            System.arraycopy(monthWidgetIds, 0, allWidgetIds, destPos, monthWidgetIds.length);
                            destPos += monthWidgetIds.length;
                        }
                        if (agendaWidgetIds != null && agendaWidgetIds.length > 0) {
                            System.arraycopy(agendaWidgetIds, 0, allWidgetIds, destPos, agendaWidgetIds.length);
                            destPos += agendaWidgetIds.length;
                        }
                        if (taskWidgetIds != null && taskWidgetIds.length > 0) {
                            System.arraycopy(taskWidgetIds, 0, allWidgetIds, destPos, taskWidgetIds.length);
                            destPos += taskWidgetIds.length;
                        }
                        if (iconWidgetIds != null && iconWidgetIds.length > 0) {
                            System.arraycopy(iconWidgetIds, 0, allWidgetIds, destPos, iconWidgetIds.length);
                            destPos += iconWidgetIds.length;
                        }
                        if (dayProWidgetIds != null && dayProWidgetIds.length > 0) {
                            System.arraycopy(dayProWidgetIds, 0, allWidgetIds, destPos, dayProWidgetIds.length);
                            destPos += dayProWidgetIds.length;
                        }
                        if (dayWidgetIds != null && dayWidgetIds.length > 0) {
                            System.arraycopy(dayWidgetIds, 0, allWidgetIds, destPos, dayWidgetIds.length);
                            destPos += dayWidgetIds.length;
                        }
                        if (weekWidgetIds != null && weekWidgetIds.length > 0) {
                            System.arraycopy(weekWidgetIds, 0, allWidgetIds, destPos, weekWidgetIds.length);
                        }

                        int monthWidgetCount = 0;
                        int agendaWidgetCount = 0;
                        int taskWidgetCount = 0;
                        int iconWidgetCount = 0;
                        int dayProWidgetCount = 0;
                        int dayWidgetCount = 0;
                        int weekWidgetCount = 0;
                        // Each widget is counted by the type in its properties, not by the
                        // provider that listed it. An id whose properties are null is counted as
                        // installed but never as on screen.
                        for (int id : allWidgetIds) {
                            WidgetProperties widgetProperties = SettingsHelper.Widget.getWidgetPreferences(mContext, id);
                            if (widgetProperties != null) {
                                switch (widgetProperties.getWidgetType()) {
                                    case MONTH:
                                        monthWidgetCount++;
                                        break;
                                    case AGENDA:
                                        agendaWidgetCount++;
                                        break;
                                    case TASK:
                                        taskWidgetCount++;
                                        break;
                                    case ICON:
                                        iconWidgetCount++;
                                        break;
                                    case DAYPRO:
                                        dayProWidgetCount++;
                                        break;
                                    case DAY:
                                        dayWidgetCount++;
                                        break;
                                    case WEEK:
                                        weekWidgetCount++;
                                        break;
                                    default:
                                        break;
                                }
                            }
                        }

                        if (monthWidgetCount > 0) {
                            FlurryUtil.sendEvent("Status Fingerprint", "Widgets Installed",
                                    "Month Widgets on Screen: " + monthWidgetCount);
                            FlurryUtil.sendEvent("Status Fingerprint", "Widgets Installed", "Month Widgets on Screen: > 0");
                        }
                        if (agendaWidgetCount > 0) {
                            FlurryUtil.sendEvent("Status Fingerprint", "Widgets Installed",
                                    "Agenda Widgets on Screen: " + agendaWidgetCount);
                            FlurryUtil.sendEvent("Status Fingerprint", "Widgets Installed", "Agenda Widgets on Screen: > 0");
                        }
                        if (taskWidgetCount > 0) {
                            FlurryUtil.sendEvent("Status Fingerprint", "Widgets Installed",
                                    "Task Widgets on Screen: " + taskWidgetCount);
                            FlurryUtil.sendEvent("Status Fingerprint", "Widgets Installed", "Task Widgets on Screen: > 0");
                        }
                        if (iconWidgetCount > 0) {
                            FlurryUtil.sendEvent("Status Fingerprint", "Widgets Installed",
                                    "Icon Widgets on Screen: " + iconWidgetCount);
                            FlurryUtil.sendEvent("Status Fingerprint", "Widgets Installed", "Icon Widgets on Screen: > 0");
                        }
                        if (dayProWidgetCount > 0) {
                            FlurryUtil.sendEvent("Status Fingerprint", "Widgets Installed",
                                    "DayPro Widgets on Screen: " + dayProWidgetCount);
                            FlurryUtil.sendEvent("Status Fingerprint", "Widgets Installed", "DayPro Widgets on Screen: > 0");
                        }
                        if (dayWidgetCount > 0) {
                            FlurryUtil.sendEvent("Status Fingerprint", "Widgets Installed",
                                    "Day Widgets on Screen: " + dayWidgetCount);
                            FlurryUtil.sendEvent("Status Fingerprint", "Widgets Installed", "Day Widgets on Screen: > 0");
                        }
                        if (weekWidgetCount > 0) {
                            FlurryUtil.sendEvent("Status Fingerprint", "Widgets Installed",
                                    "Week Widgets on Screen: " + weekWidgetCount);
                            FlurryUtil.sendEvent("Status Fingerprint", "Widgets Installed", "Week Widgets on Screen: > 0");
                        }
                    }
                }
            } catch (Exception e) {
                LogUtil.logException(e);
            }

            // fingerprint for installed BizCal apps
            PackageManager packageManager = mContext.getPackageManager();
            PackageInfo packageInfo;

            if(packageManager != null) {
                boolean appBc1Installed = false;
                boolean appBc1ProInstalled = false;
                boolean appBiztasksInstalled = false;
                boolean appBc2ProInstalled = false;
                boolean appOutlookInstalled = false;

                // check for bc1
                try {
                    packageInfo = packageManager.getPackageInfo("netgenius.bizcal", PackageManager.GET_META_DATA);
                    if(packageInfo != null) {
                        appBc1Installed = true;
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    LogUtil.logException(e);
                }

                // check for bc1 pro
                try {
                    packageInfo = packageManager.getPackageInfo("mikado.bizcalpro", PackageManager.GET_META_DATA);
                    if(packageInfo != null) {
                        appBc1ProInstalled = true;
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    LogUtil.logException(e);
                }

                // check for tasks
                try {
                    packageInfo = packageManager.getPackageInfo("com.welmerel.biztasks", PackageManager.GET_META_DATA);
                    if(packageInfo != null) {
                        appBiztasksInstalled = true;
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    LogUtil.logException(e);
                }

                // check for bc2 pro
                try {
                    packageInfo = packageManager.getPackageInfo("com.welmerel.bizcal.pro", PackageManager.GET_META_DATA);
                    if(packageInfo != null) {
                        appBc2ProInstalled = true;
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    LogUtil.logException(e);
                }

                // check for outlook
                try {
                    packageInfo = packageManager.getPackageInfo("com.microsoft.office.outlook", PackageManager.GET_META_DATA);
                    if(packageInfo != null) {
                        appOutlookInstalled = true;
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    LogUtil.logException(e);
                }

                // BC2 is sent unconditionally; the other app events follow only for packages
                // found.
                FlurryUtil.sendEvent("Status Fingerprint", "Apps Installed", "BC2");
                if(appBc1Installed) {
                    FlurryUtil.sendEvent("Status Fingerprint", "Apps Installed", "BC1");
                }
                if(appBc1ProInstalled) {
                    FlurryUtil.sendEvent("Status Fingerprint", "Apps Installed", "BC1 Pro");
                }
                if(appBiztasksInstalled) {
                    FlurryUtil.sendEvent("Status Fingerprint", "Apps Installed", "Biz Tasks");
                }
                if(appBc2ProInstalled) {
                    FlurryUtil.sendEvent("Status Fingerprint", "Apps Installed", "BC2 Pro");
                }
                if(appOutlookInstalled) {
                    FlurryUtil.sendEvent("Status Fingerprint", "Apps Installed", "outlook");
                }

                // fingerprint for pro status
                FlurryUtil.sendEvent("Status Fingerprint", "Purchase Status", "ALL");
                if(appBc1ProInstalled) {
                    FlurryUtil.sendEvent("Status Fingerprint", "Purchase Status", "Pro: " + "BC1 Pro");
                }
                if(appBc2ProInstalled) {
                    FlurryUtil.sendEvent("Status Fingerprint", "Purchase Status", "Pro: " + "BC2 Pro");
                }

                // Only the values 0, 1, 2, 4 and 7 send a package event; any other value sends
                // none.
                int packageBought = ProUtil.loadFeatureSetFromSettings(mContext);
                switch (packageBought) {
                    case 1:
                        FlurryUtil.sendEvent("Status Fingerprint", "Purchase Status", "Package: Theme&Widgets");
                        break;
                    case 2:
                        FlurryUtil.sendEvent("Status Fingerprint", "Purchase Status", "Package: Tasks");
                        break;
                    case 4:
                        FlurryUtil.sendEvent("Status Fingerprint", "Purchase Status", "Package: Create&Manipulate");
                        break;
                    case 7:
                        FlurryUtil.sendEvent("Status Fingerprint", "Purchase Status", "Package: Full");
                        break;
                    case 0:
                        FlurryUtil.sendEvent("Status Fingerprint", "Purchase Status", "Package: Free");
                        break;
                    default:
                        break;
                }

                boolean adminStatus = SettingsHelper.ProStatus.getForceProStatus(mContext);
                if(adminStatus) {
                    FlurryUtil.sendEvent("Status Fingerprint", "Purchase Status", "Forced Pro Status");
                }

                boolean playPass = SettingsHelper.ProStatus.getPremiumAllFeaturesActive(mContext);
                if(playPass) {
                    FlurryUtil.sendEvent("Status Fingerprint", "Purchase Status", "Play Pass");
                }

                boolean proUser = SettingsHelper.ProStatus.getCompleteProStatus(mContext);
                if(proUser) {
                    FlurryUtil.sendEvent("Status Fingerprint", "Purchase Status", "Pro User");
                }

                // FREE is sent only when every one of the six checks is negative. Any single
                // positive sends PRO.
                if(!appBc2ProInstalled && !appBc1ProInstalled && packageBought == 0 && !adminStatus && !playPass && !proUser) {
                    FlurryUtil.sendEvent("Status Fingerprint", "Purchase Status", "FREE");
                } else {
                    FlurryUtil.sendEvent("Status Fingerprint", "Purchase Status", "PRO");
                }
            }
        }

        // reset the GCM ID and request a sync
        SettingsHelper.Sync.setGcmId(mContext, null);
        Bundle extra = new Bundle();
        extra.putBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, true);
        extra.putBoolean(ContentResolver.SYNC_EXTRAS_EXPEDITED, true);
        extra.putBoolean(ContentResolver.SYNC_EXTRAS_DO_NOT_RETRY, true);
        ContentResolver.requestSync(null, TasksContract.AUTHORITY, extra);
    }

    /**
     * This is a linear scan comparing account names by exact, case-sensitive equality. A null or
     * empty array gives false.
     */
    private boolean isAccountASystemAccount(Account[] bc2Accounts, String dbAccountName) {
        boolean isAccountASystemAccount = false;
        if (bc2Accounts != null && bc2Accounts.length > 0) {
            for (Account account : bc2Accounts) {
                if (account.name.equals(dbAccountName)) {
                    isAccountASystemAccount = true;
                    break;
                }
            }
        }
        return isAccountASystemAccount;
    }

    /**
     * This is called only from the 236000 step. It needs the old accounts table with account_id to
     * still exist, because the tasklists copy joins against it before the table is dropped at the
     * end.
     */
    private void upgradeDatabaseToMicrosoftSync(SQLiteDatabase db) {
        // categories
        db.execSQL("create table categories (_id integer primary key autoincrement, name text not null, color integer not null, colorKey text not null, accountName text not null, accountType text not null, sync_changed_flag integer not null, sync_deleted_flag integer not null, sync_external_id text);");
        db.execSQL("create table event_categories (_id integer primary key autoincrement, eventId text not null, categoryId integer not null, position integer not null, foreign key (categoryId) references categories (_id) ON DELETE CASCADE ON UPDATE CASCADE);");
        db.execSQL("create table task_categories (_id integer primary key autoincrement, taskId text not null, categoryId integer not null, position integer not null, foreign key (categoryId) references categories (_id) ON DELETE CASCADE ON UPDATE CASCADE, foreign key (taskId) references tasks (task_id) ON DELETE CASCADE ON UPDATE CASCADE);");

        // files
        db.execSQL("create table event_attachments (_id text not null, eventId text, eventSyncId text, name text not null, mimeType text, sourceUrl text, thumbnailUrl text, isFolder integer not null, provider text not null, mail text, path text, attendee_access integer, sync_changed_flag integer not null, sync_deleted_flag integer not null, sync_external_id text, primary key (_id));");
        db.execSQL("create table task_attachments (_id text not null, taskId text not null, name text not null, mimeType text, sourceUrl text not null, thumbnailUrl text , isFolder integer not null , provider text not null, mail text, path text, attendee_access integer, sync_changed_flag integer not null, sync_deleted_flag integer not null, sync_external_id text, primary key (_id), foreign key (taskId) references tasks (task_id) ON DELETE CASCADE ON UPDATE CASCADE);");
        db.execSQL("create table shared_microsoft_users (_id integer not null, accountName text not null, accountType text not null, userId text not null, userPrincipalName text not null, primary key (_id));");

        // upgrades for Tasks
        db.execSQL("ALTER TABLE tasks ADD COLUMN task_etag text");
        db.execSQL("ALTER TABLE tasks ADD COLUMN task_assigned_to text");
        db.execSQL("ALTER TABLE tasks ADD COLUMN task_completed_date_time integer");
        db.execSQL("ALTER TABLE tasks ADD COLUMN task_owner text");
        db.execSQL("ALTER TABLE tasks ADD COLUMN task_start_date_time integer");
        db.execSQL("ALTER TABLE tasks ADD COLUMN task_status_detailed text");
        db.execSQL("ALTER TABLE tasks ADD COLUMN task_sensitivity text");

        // upgrade for Tasklists (remove foreign key AccountID, convert to name/type support)
        db.execSQL("create table tasklists_new (tasklist_id text not null, tasklist_name text not null, tasklist_color integer not null, tasklist_timezone text not null, tasklist_custom_ringtone text, tasklist_custom_notification_channel_version integer not null, tasklist_visibility integer not null, tasklist_favorite integer not null, tasklist_is_primary integer not null, tasklist_access_level integer not null, tasklist_etag text, tasklist_account_name text not null, tasklist_account_type text not null, sync_changed_flag integer not null, sync_deleted_flag integer not null, sync_external_id text, primary key (tasklist_id));");

        // The join matches tasklists to accounts through account_id. A tasklist whose account_id
        // has no row in accounts is not copied. The etag is set to null, and account name and type
        // come from the joined row.
        db.execSQL("INSERT INTO tasklists_new ( tasklist_id, tasklist_name, tasklist_color, tasklist_timezone, tasklist_custom_ringtone, tasklist_custom_notification_channel_version, tasklist_visibility, tasklist_favorite, tasklist_is_primary, tasklist_access_level, tasklist_etag, tasklist_account_name, tasklist_account_type, sync_changed_flag, sync_deleted_flag, sync_external_id ) SELECT tasklists.tasklist_id, tasklists.tasklist_name, tasklists.tasklist_color, tasklists.tasklist_timezone, tasklists.tasklist_custom_ringtone, tasklists.tasklist_custom_notification_channel_version, tasklists.tasklist_visibility, tasklists.tasklist_favorite, tasklists.tasklist_is_primary, tasklists.tasklist_access_level, null, accounts.account_name, accounts.account_type, tasklists.sync_changed_flag, tasklists.sync_deleted_flag, tasklists.sync_external_id FROM tasklists JOIN accounts USING (account_id);");
        // append " (Google)" to the account names of non-local tasklists
        db.execSQL("UPDATE tasklists_new set tasklist_account_name = tasklist_account_name || ' (Google)',  tasklist_account_type = 'com.welmerel.bizcal.huawei' WHERE tasklist_account_type != 'LOCAL'");
        // remove old table and rename new (without foreign key account id)
        db.execSQL("drop table tasklists");
        db.execSQL("alter table tasklists_new rename to tasklists");
        db.execSQL("drop table accounts");
    }

    private void insertAccount(SQLiteDatabase db, BirthdayAccount birthdayAccount) {
        // insert returns -1 on a constraint conflict instead of throwing. A duplicate id, or a
        // duplicate name and type pair, is skipped without aborting the upgrade.
        ContentValues values = birthdayAccount.toValues();
        values.put("sync_changed_flag", 1);
        values.put("sync_deleted_flag", 0);
        db.insert("birthday_accounts", null, values);
    }

    /**
     * Rebuilds birthdays with birthday_account_id in place of the old account name and type. Every
     * copied row first gets the local account id, then rows whose old name and type match a listed
     * account get that account's id. With the flag set, only rows of type com.welmerel.bizcal are
     * copied.
     */
    private void upgradeToBirthdayAccountsTable(SQLiteDatabase db, ArrayList<BirthdayAccount> birthdayAccountsFromPreferences, boolean deleteNonLocalBirthdayAccounts) {
        // recreate the birthdays table with the birthday account foreign key
        db.execSQL("create table birthdays_temp (birthday_id text not null, birthdaytype_type text not null, birthday_account_id text not null, birthday_sync_id text, birthday_contact_id integer, birthday_rawcontact_id integer, birthday_data_id integer, birthday_lookup_key text, birthday_name text, birthday_date text, birthday_day_of_month integer,birthday_month integer, birthday_year integer, birthday_trashed integer not null, birthday_color integer, birthday_description text, birthday_linked_contact text, birthday_linked_contacts text, birthday_has_reminders integer not null, birthday_custom_label text, sync_changed_flag integer not null, sync_deleted_flag integer not null, unique (birthday_name, birthday_date, birthdaytype_type), primary key (birthday_id), foreign key (birthdaytype_type) references birthdaytypes (birthdaytype_type) ON DELETE CASCADE ON UPDATE CASCADE, foreign key (birthday_account_id) references birthday_accounts (birthday_account_id) ON DELETE CASCADE ON UPDATE CASCADE);");

        // migrate old data to new table with the local birthday account ID as foreign key
        db.execSQL("INSERT INTO birthdays_temp ( birthday_id, birthdaytype_type, birthday_sync_id, birthday_contact_id, birthday_rawcontact_id, birthday_data_id, birthday_lookup_key, birthday_name, birthday_date, birthday_day_of_month,birthday_month, birthday_year, birthday_trashed, birthday_color, birthday_description, birthday_linked_contact, birthday_linked_contacts, birthday_has_reminders, birthday_custom_label, sync_changed_flag, sync_deleted_flag, birthday_account_id) SELECT birthdays.birthday_id, birthdays.birthdaytype_type, birthdays.birthday_sync_id, birthdays.birthday_contact_id, birthdays.birthday_rawcontact_id, birthdays.birthday_data_id, birthdays.birthday_lookup_key, birthdays.birthday_name, birthdays.birthday_date, birthdays.birthday_day_of_month,birthdays.birthday_month, birthdays.birthday_year, birthdays.birthday_trashed, birthdays.birthday_color, birthdays.birthday_description, birthdays.birthday_linked_contact, birthdays.birthday_linked_contacts, birthdays.birthday_has_reminders, birthdays.birthday_custom_label, birthdays.sync_changed_flag, birthdays.sync_deleted_flag, '__local_birthday_account__' FROM birthdays"
                + (deleteNonLocalBirthdayAccounts ? " WHERE birthday_account_type = 'com.welmerel.bizcal';" : ";"));

        // set right foreign key for non local birthdays (those with match from old pref birthday accounts)
        if (birthdayAccountsFromPreferences != null) {
            for (BirthdayAccount birthdayAccount : birthdayAccountsFromPreferences) {
                db.execSQL("UPDATE birthdays_temp SET birthday_account_id = '" + birthdayAccount.getId()
                        + "' WHERE birthday_id IN (SELECT birthday_id FROM birthdays WHERE birthday_account_name =? AND birthday_account_type =?)",
                        new String[] {birthdayAccount.getName(), birthdayAccount.getType()});
            }
        }

        // remove old table and rename new temp one (with right foreign keys)
        db.execSQL("DROP TABLE birthdays");
        db.execSQL("ALTER TABLE birthdays_temp rename to birthdays");
    }

    private ArrayList<BirthdayAccount> getBirthdayAccountsFromPreferences(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Gson returns null for a null string, so a missing preference gives null rather than an
        // empty list. Both callers check for that.
        String savedConnectionsString = preferences.getString("birthday_accounts", null);
        return Util.getGson().fromJson(savedConnectionsString, new TypeToken<ArrayList<BirthdayAccount>>(){}.getType());
    }

    private boolean isColumnInTableExisting(SQLiteDatabase db, String tableName, String columnName) {
        boolean columnExists = true;

        Cursor cursor = null;
        try {
            // limit 0 returns no rows, but the cursor still carries the table's column names,
            // which is all getColumnIndex needs. A query that throws, such as on a missing table,
            // reports the column as existing.
            cursor = db.rawQuery("select * from " + tableName + " limit 0", null);

            if(cursor != null && cursor.getColumnIndex(columnName) == -1) {
                columnExists = false;
            }
        } catch (Exception e) {
            columnExists = true;
        } finally {
            if(cursor != null) {
                cursor.close();
            }
        }

        return columnExists;
    }

    private boolean isTableExisting(SQLiteDatabase db, String tableName) {
        boolean tableExists = true;
        Cursor c = null;
        try{
            // Both sides are uppercased, so the match ignores case. A count of 0 means no such
            // table, while a query that throws reports the table as existing.
            c = db.rawQuery("select DISTINCT tbl_name from sqlite_master where UPPER(tbl_name) = '" + tableName.toUpperCase() + "'", null);
            if(c != null) {
                if(c.getCount() <= 0) {
                    tableExists = false;
                }
            }
        }catch(Exception e){
            tableExists = true;
        } finally {
            if(c != null) {
                c.close();
            }
        }
        return tableExists;
    }
}
