/*
 * Queries the tasklists content provider and turns the rows into Tasklist, BaseCollection or
 * SyncTasklist objects. All reads go through getTasklistsCursor. loadTasklistsList applies the
 * access-level and visibility rules, and the shared COMPARATOR puts favorites first and then
 * orders by name. Each loader closes its cursor before it returns.
 */
package com.welmerel.bizcal.data.ops;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.welmerel.bc2contract.TasksContract;
import com.welmerel.bizcal.data.model.BaseCollection;
import com.welmerel.bizcal.data.model.sync.SyncTasklist;
import com.welmerel.bizcal.data.model.tasks.Tasklist;
import com.welmerel.bizcal.data.settings.Settings;
import com.welmerel.bizcal.data.settings.SettingsHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class TasklistLoaderHelper {

    /**
     * A non-empty id is appended to the URI path to target a single tasklist; a null or empty id
     * queries the whole table.
     */
    public static Cursor getTasklistsCursor(Context context, String[] projection, String selection, String[] selectionArgs, String sortOrder, String tasklistId) {
        Uri uri = TasksContract.Tasklists.CONTENT_URI;
        if (!TextUtils.isEmpty(tasklistId)){
            uri = Uri.withAppendedPath(TasksContract.Tasklists.CONTENT_URI, tasklistId);
        }
        return context.getContentResolver().query(uri, projection, selection, selectionArgs, sortOrder);
    }

    public static Cursor getTasklistsCursor(Context context, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return context.getContentResolver().query(TasksContract.Tasklists.CONTENT_URI, projection, selection, selectionArgs, sortOrder);
    }


    /**
     * Returns null without querying when there is no context or resolver, and also returns null
     * when no row matches. Only the first matching row is read.
     */
    public static Tasklist loadTasklist(Context context, String tasklistId) {
        Tasklist tasklist = null;
        if (context == null){
            return null;
        }
        ContentResolver contentResolver = context.getContentResolver();
        if (contentResolver == null){
            return null;
        }
        String selection = "tasklist_id = ?";
        String[] selectionArgs = new String[]{ String.valueOf(tasklistId) };
        Cursor tasklistCursor = TasklistLoaderHelper.getTasklistsCursor(context, null, selection, selectionArgs, null);
        if (tasklistCursor != null) {
            if (tasklistCursor.moveToFirst()) {
                tasklist = new Tasklist().fromCursor(tasklistCursor, context);
            }
            tasklistCursor.close();
        }
        return tasklist;
    }

    public static Tasklist[] loadTasklists(Context context, String tasklistIdToAdd, boolean checkVisibility, boolean groupByAccount, boolean sortByName) {
        return loadTasklistsList(context, tasklistIdToAdd, checkVisibility, groupByAccount, sortByName, null).toArray(new Tasklist[0]);
    }


    /**
     * A favorite value of -1 means not a favorite. Favorites sort before non-favorites and, among
     * themselves, by ascending value, so 0 comes before 2. Equal values and pairs of non-favorites
     * fall back to a case-sensitive name comparison.
     */
    private static final Comparator<BaseCollection> COMPARATOR = (lhs, rhs) -> {
        if (lhs.getFavorite() != -1 && rhs.getFavorite() != -1){
            if (lhs.getFavorite() > rhs.getFavorite()){
                return 1;
            } else if (lhs.getFavorite() < rhs.getFavorite()){
                return -1;
            }
        } else if (lhs.getFavorite() != -1){
            return -1;
        } else if (rhs.getFavorite() != -1){
            return 1;
        }

        return lhs.getName().compareTo(rhs.getName());
    };


    /**
     * Returns every tasklist, optionally sorted with COMPARATOR. With hideEmptyLocal, the tasklist
     * whose id is "local_tasklist" is dropped when it has no untrashed tasks, but it is kept if
     * the count query returns no cursor. An empty list is returned when there is no context or
     * resolver.
     */
    public static ArrayList<BaseCollection> loadTasklistsAsBaseCollectionList(Context context, boolean sort, boolean hideEmptyLocal) {

        ArrayList<BaseCollection> tasklists = new ArrayList<>();
        if (context == null){
            return tasklists;
        }
        ContentResolver contentResolver = context.getContentResolver();
        if (contentResolver == null){
            return tasklists;
        }

        Cursor tasklistCursor = TasklistLoaderHelper.getTasklistsCursor(context, null, null, null, null);
        Tasklist tasklist;
        if (tasklistCursor != null) {
            tasklistCursor.moveToPosition(-1);
            while (tasklistCursor.moveToNext()) {
                tasklist = new Tasklist().fromCursor(tasklistCursor, context);
                if (hideEmptyLocal && "local_tasklist".equals(tasklist.getId())) {
                    // Check if this tasklist is empty
                    String[] projection = new String[]{
                            "task_id"
                    };
                    String[] args = new String[]{
                            "local_tasklist"
                    };
                    Cursor tasksCursor = contentResolver.query(TasksContract.Tasks.CONTENT_URI, projection, "tasklist_id=? AND task_trashed=0", args, null);
                    if (tasksCursor != null){
                        if (tasksCursor.getCount() <= 0) {
                            tasksCursor.close();
                            continue;
                        }
                        tasksCursor.close();
                    }
                }
                tasklists.add(tasklist);
            }
            tasklistCursor.close();
        }
        if (sort) {
            Collections.sort(tasklists, COMPARATOR);
        }
        return tasklists;
    }


    public static ArrayList<Tasklist> loadTasklistsList(Context context, String tasklistIdToAdd, boolean checkVisibility, boolean groupByAccount, boolean sortByName, String appendToSelection) {

        // Combines the access-level test with any caller selection. For example, "a = 1" becomes
        // "(( a = 1 ) AND ( tasklist_access_level > 400 ))", and an empty selection becomes just
        // the access-level test. The startsWith check tells the two shapes apart so that only the
        // wrapped one gets closing parentheses.
        if (checkVisibility) {
            appendToSelection = (TextUtils.isEmpty(appendToSelection) ? "" : "(( " + appendToSelection + " ) AND ( ") + "tasklist_access_level > 400";
            if (appendToSelection.startsWith("(( ")){
                appendToSelection += " ))";
            }
        }

        String sort;
        if (groupByAccount) {
            // Orders account types as the first listed type, then com.google, then any other type,
            // then LOCAL. Within a type, rows are ordered by account name, then primary lists
            // first, then higher access level, then case-insensitive name.
            sort = "CASE WHEN tasklist_account_type = 'com.welmerel.bizcal.huawei'" +
                    " THEN 0 " +
                    "WHEN tasklist_account_type = 'com.google' THEN 1 " +
                    "WHEN tasklist_account_type = 'LOCAL' THEN 3 " +
                    "ELSE 2 END ASC, tasklist_account_name ASC, " +
                    "tasklist_is_primary DESC, " +
                    "tasklist_access_level DESC, " +
                    "tasklist_name COLLATE NOCASE ASC";
        } else {
            sort = "tasklist_name ASC";
        }

        ArrayList<Tasklist> items = new ArrayList<>();

        ArrayList<Tasklist> notVisibleItems = new ArrayList<>();

        Cursor cursor = getTasklistsCursor(context, null, appendToSelection, null, sort);
        if (cursor != null) {
            Tasklist tasklist;
            cursor.moveToPosition(-1);
            while (cursor.moveToNext()) {
                tasklist = new Tasklist().fromCursor(cursor, context);
                // Without checkVisibility every row is kept; with it, favorites are kept whatever
                // their visibility.
                if ( !checkVisibility || tasklist.getFavorite() > -1 ) {
                    items.add(tasklist);
                    continue;
                }
                if (tasklist.isVisible()) {
                    items.add(tasklist);
                } else {
                    // A hidden tasklist is still kept when it is the standard task list, the last
                    // used one or the one the caller asked to add. Other hidden lists are held
                    // back.
                    if (tasklist.getId().equals(Settings.EventDefaults.getStandardTaskList(context))) {
                        items.add(tasklist);
                    } else if (tasklist.getId().equals(SettingsHelper.Eventdefaults.getLastUsedTasklistId(context))) {
                        items.add(tasklist);
                    } else if (tasklist.getId().equals(tasklistIdToAdd)) {
                        items.add(tasklist);
                    } else {
                        notVisibleItems.add(tasklist);
                    }
                }

            }
            cursor.close();
        }

        // When nothing passed the visibility rules, the held-back lists are returned instead, in
        // query order, so the result is empty only when there was no row or no cursor. Sorting by
        // name replaces the SQL order only for the kept lists.
        if (items.size() == 0) {
            items = notVisibleItems;
        } else {
            if (sortByName) {
                Collections.sort(items, COMPARATOR);
            }
        }
        return items;
    }

    /**
     * When several tasklists share the external id, the loop keeps overwriting, so the last row
     * wins. The result is null when no row matched.
     */
    public static SyncTasklist loadSyncTaskList(Context context, String googleTaskExternalId) {
        String selection = "sync_external_id = ?";
        String[] selectionArgs = new String[]{ String.valueOf(googleTaskExternalId) };
        SyncTasklist syncTasklist = null;

        Cursor cursorTasklist = getTasklistsCursor(context, null, selection, selectionArgs, null);
        if (cursorTasklist != null) {
            cursorTasklist.moveToPosition(-1);
            while (cursorTasklist.moveToNext()) {
                syncTasklist = new SyncTasklist();
                syncTasklist.readSyncFields(cursorTasklist, context);
            }
            cursorTasklist.close();
        }

        return syncTasklist;
    }
}
