/*
 * Resolves remote sync ids, and category names, into local row ids in the calendar and tasks
 * content providers, caching each result in memory per account. Each lookup goes through getOrPut
 * on its own map, so a provider is queried only the first time a key is seen. The matching private
 * query asks for a single id column, requires exactly one matching row and throws
 * IllegalStateException otherwise. Cached entries stay for the life of the instance.
 */
package com.dorderex.noos.android.db

import android.accounts.Account
import android.content.ContentProviderClient
import android.provider.CalendarContract

import com.welmerel.bc2contract.TasksContract

/**
 * calendarClient answers the calendar and event queries; tasksClient answers the task list, task
 * and category queries.
 */
class LocalIdCache(
    private val calendarClient: ContentProviderClient,
    private val tasksClient: ContentProviderClient
) {
    /**
     * Keys are built from the account name and the sync id or ids, so one cache serves
     * several accounts.
     */
    private val calendarIds = mutableMapOf<String, Long>()
    private val eventIds = mutableMapOf<String, Long>()
    /**
     * Task list and task ids are kept as strings because their queries read column 0 with
     * getString.
     */
    private val taskListIds = mutableMapOf<String, String>()
    private val taskIds = mutableMapOf<String, String>()
    private val categoryIds = mutableMapOf<String, Long>()
    /**
     * Kept apart from categoryIds because it is keyed by category name rather than sync id and
     * filled by a different query.
     */
    private val categoryNameIds = mutableMapOf<String, Long>()

    /**
     * A failed query throws out of getOrPut before anything is stored, so a missing calendar is
     * looked up again on the next call rather than remembered.
     */
    internal fun localCalendarId(account: Account, calendarSyncId: String) =
        calendarIds.getOrPut(account.name + calendarSyncId) {
            queryCalendarId(account, calendarSyncId)
        }

    private fun queryCalendarId(account: Account, syncId: String): Long {
        val uri = CalendarContract.Calendars.CONTENT_URI.forSync(account)
        val selection = """
                account_name = ? AND
                account_type = ? AND
                _sync_id = ?"""
        return calendarClient.query(
            uri, PROJECTION_CALENDAR, selection, arrayOf(
                account.name,
                account.type,
                syncId
            ), null
        )
            ?.use { cursor ->
                val item = CURSOR_IDENTITY(cursor)
                // expects exactly one matching row
                if (cursor.moveToFirst()) {
                    // Column 0 is the only projected column; if a second row follows, check throws
                    // IllegalStateException and the value already read is discarded.
                    item.getLong(0).also { check(!cursor.moveToNext()) { "Cursor has more than one item" } }
                } else {
                    // This null, like a null cursor from query, reaches the elvis and becomes the
                    // not-found exception.
                    null
                }
            } ?: throw IllegalStateException("calendar $syncId in ${account.name} not found")
    }

    internal fun localEventId(account: Account, eventSyncId: String, calendarSyncId: String) =
        eventIds.getOrPut("${account.name.length}:${account.name}${eventSyncId.length}:$eventSyncId$calendarSyncId") {
            queryEventId(account, eventSyncId, calendarSyncId)
        }

    /**
     * Events are also filtered on cal_sync1 against the calendar sync id, so the same event sync
     * id in two calendars resolves to separate rows.
     */
    private fun queryEventId(account: Account, syncId: String, calendarSyncId: String): Long {
        val uri = CalendarContract.Events.CONTENT_URI.forSync(account)
        val selection = """
                account_name = ? AND
                account_type = ? AND
                _sync_id = ? AND
                cal_sync1 = ?"""
        return calendarClient.query(
            uri, PROJECTION_EVENT, selection, arrayOf(
                account.name,
                account.type,
                syncId,
                calendarSyncId
            ), null
        )
            ?.use { cursor ->
                val item = CURSOR_IDENTITY(cursor)
                if (cursor.moveToFirst()) {
                    item.getLong(0).also { check(!cursor.moveToNext()) { "Cursor has more than one item" } }
                } else {
                    null
                }
            }
            ?: throw IllegalStateException("event $syncId in $calendarSyncId not found")
    }

    internal fun localTaskListId(account: Account, taskListSyncId: String) =
        taskListIds.getOrPut(account.name + taskListSyncId) {
            queryTaskListId(account, taskListSyncId)
        }

    /**
     * Task list columns carry a tasklist_ prefix, and the id comes back as a string from
     * tasklist_id.
     */
    private fun queryTaskListId(account: Account, syncId: String): String {
        val uri = TasksContract.Tasklists.CONTENT_URI.forSync(account)
        val selection = """
                tasklist_account_name = ? AND
                tasklist_account_type = ? AND
                sync_external_id = ?"""
        return tasksClient.query(
            uri, PROJECTION_TASK_LIST, selection, arrayOf(
                account.name,
                account.type,
                syncId
            ), null
        )
            ?.use { cursor ->
                val item = CURSOR_IDENTITY(cursor)
                if (cursor.moveToFirst()) {
                    item.getString(0).also { check(!cursor.moveToNext()) { "Cursor has more than one item" } }
                } else {
                    null
                }
            }
            ?: throw IllegalStateException("taskList $syncId in $account not found")
    }

    /**
     * Keyed like localEventId, with the task list sync id as the unprefixed last part.
     */
    internal fun localTaskId(account: Account, taskSyncId: String, taskListSyncId: String) =
        taskIds.getOrPut("${account.name.length}:${account.name}${taskSyncId.length}:$taskSyncId$taskListSyncId") {
            queryTaskId(account, taskSyncId, taskListSyncId)
        }

    /**
     * Uses SELECTION_TASK, which matches both the task's own sync id and its list's sync id, so
     * the same task sync id in two lists stays distinct.
     */
    private fun queryTaskId(account: Account, syncId: String, taskListSyncId: String): String {
        val uri = TasksContract.Tasks.CONTENT_URI.forSync(account)
        return tasksClient.query(
            uri, PROJECTION_TASK, SELECTION_TASK, arrayOf(
                account.name,
                account.type,
                syncId,
                taskListSyncId
            ), null
        )
            ?.use { cursor ->
                val item = CURSOR_IDENTITY(cursor)
                if (cursor.moveToFirst()) {
                    item.getString(0).also { check(!cursor.moveToNext()) { "Cursor has more than one item" } }
                } else {
                    null
                }
            }
            ?: throw IllegalStateException("task $syncId in $taskListSyncId not found")
    }

    /**
     * Looks categories up by sync id; localCategoryIdByName covers lookups by name.
     */
    internal fun localCategoryId(account: Account, syncId: String) =
        categoryIds.getOrPut(account.name + syncId) {
            queryCategoryId(account, syncId)
        }

    private fun queryCategoryId(account: Account, syncId: String): Long {
        val uri = TasksContract.Categories.CONTENT_URI.forSync(account)
        val selection = """
                accountName = ? AND
                accountType = ? AND
                sync_external_id = ?"""
        return tasksClient.query(
            uri, PROJECTION_CATEGORY, selection, arrayOf(
                account.name,
                account.type,
                syncId
            ), null
        )
            ?.use { cursor ->
                val item = CURSOR_IDENTITY(cursor)
                if (cursor.moveToFirst()) {
                    item.getLong(0).also { check(!cursor.moveToNext()) { "Cursor has more than one item" } }
                } else {
                    null
                }
            }
            ?: throw IllegalStateException("category $syncId in $account not found")
    }

    internal fun localCategoryIdByName(account: Account, name: String) =
        categoryNameIds.getOrPut(account.name + name) {
            queryCategoryIdByName(account, name)
        }

    /**
     * Same query as queryCategoryId but matching the name column, so two categories sharing a name
     * in one account make check fail.
     */
    private fun queryCategoryIdByName(account: Account, name: String): Long {
        val uri = TasksContract.Categories.CONTENT_URI.forSync(account)
        val selection = """
                accountName = ? AND
                accountType = ? AND
                name = ?"""
        return tasksClient.query(
            uri, PROJECTION_CATEGORY, selection, arrayOf(
                account.name,
                account.type,
                name
            ), null
        )
            ?.use { cursor ->
                val item = CURSOR_IDENTITY(cursor)
                if (cursor.moveToFirst()) {
                    item.getLong(0).also { check(!cursor.moveToNext()) { "Cursor has more than one item" } }
                } else {
                    null
                }
            }
            ?: throw IllegalStateException("category $name in $account not found")
    }

    /**
     * Each projection holds one column, which is why every query reads index 0.
     */
    private companion object {
        private val PROJECTION_CALENDAR = arrayOf(
            CalendarContract.Calendars._ID
        )

        private val PROJECTION_EVENT = arrayOf(
            CalendarContract.Events._ID
        )

        private val PROJECTION_TASK_LIST = arrayOf(
            "tasklist_id"
        )

        private val PROJECTION_TASK = arrayOf(
            "task_id"
        )

        /**
         * Built once; queryTaskId binds its four placeholders in order: account name, account
         * type, task sync id, task list sync id.
         */
        private val SELECTION_TASK = """
                tasklist_account_name = ? AND
                tasklist_account_type = ? AND
                ${TasksContract.Tasks.Columns.TASKS_SYNC_EXTERNAL_ID.getName()} = ? AND
                ${TasksContract.Tasks.Columns.TASKLIST_SYNC_EXTERNAL_ID.getName()} = ?"""

        private val PROJECTION_CATEGORY = arrayOf(
            "_id"
        )
    }
}
