/*
 * Reads and writes task rows of a tasks content provider for one sync account, linking remote sync
 * ids to local row ids. Each query filters by account name, account type and task-list sync id,
 * and passes cursor rows to a caller-supplied mapper through a RealAndroidTask wrapper. Each write
 * first gets the local task-list id (and, for updates, the local task id) from LocalIdCache, then
 * builds ContentValues. Every insert and update sets the changed and deleted flags to 0, so the
 * written row stays out of both getDirtyTasks and getDeletedTasks.
 */
package com.dorderex.noos.android.db.tasks

import android.accounts.Account
import android.content.ContentProviderClient
import android.content.ContentValues
import android.os.RemoteException
import com.welmerel.bc2contract.TasksContract
import com.dorderex.noos.android.db.CURSOR_IDENTITY
import com.dorderex.noos.android.db.LocalIdCache
import com.dorderex.noos.android.db.Optional
import com.dorderex.noos.android.db.buildNotInSelection
import com.dorderex.noos.android.db.forSync
import com.dorderex.noos.android.db.put
import com.dorderex.noos.android.db.putAsInt
import java.io.IOException

internal class RealAndroidTaskDb(
        private val client: ContentProviderClient,
        private val localIdCache: LocalIdCache
) : AndroidTaskDb {

    private companion object {
        /**
         * The cursor's columns come back in this order, so reordering or inserting entries shifts
         * every position that a reader takes by index.
         */
        private val PROJECTION_SINGLE = arrayOf(
                "task_id",
                TasksContract.Tasks.Columns.TASKS_SYNC_EXTERNAL_ID.getName(),
                TasksContract.Tasks.Columns.TASKLIST_SYNC_EXTERNAL_ID.getName(),
                "task_duedate",
                "task_allday",
                "task_timezone",
                "task_rrule",
                "task_repeat_use_completion_time",
                "task_status",
                "task_priority",
                "task_title",
                "task_color",
                "task_location",
                "task_description",
                "task_linkedcontact",
                "task_status_detailed",
                "task_sensitivity",
                "task_owner",
                "task_assigned_to",
                "task_start_date_time",
                "task_completed_date_time",
                "task_etag"
        )
        /**
         * The four placeholders are bound in order: account name, account type, task-list sync id,
         * then task sync id, matching the argument array in getTask.
         */
        private val SELECTION_SINGLE = """
                tasklist_account_name = ? AND
                tasklist_account_type = ? AND
                ${TasksContract.Tasks.Columns.TASKLIST_SYNC_EXTERNAL_ID.getName()} = ? AND
                ${TasksContract.Tasks.Columns.TASKS_SYNC_EXTERNAL_ID.getName()} = ?"""

        private val PROJECTION_DIRTY = PROJECTION_SINGLE
        /**
         * A row counts as dirty only when its changed flag is nonzero and its deleted flag is
         * zero, so a changed row that is also deleted is left to the deleted query instead.
         */
        private val SELECTION_DIRTY = """
                tasklist_account_name = ? AND
                tasklist_account_type = ? AND
                ${TasksContract.Tasks.Columns.TASKLIST_SYNC_EXTERNAL_ID.getName()} = ? AND
                ${TasksContract.Tasks.Columns.TASKS_SYNC_CHANGED_FLAG.getName()} != 0 AND
                ${TasksContract.Tasks.Columns.TASKS_SYNC_DELETED_FLAG.getName()} = 0"""

        private val PROJECTION_DELETED = arrayOf(TasksContract.Tasks.Columns.TASKS_SYNC_EXTERNAL_ID.getName())
        /**
         * Rows without a sync external id are excluded, so a task that was created and deleted
         * locally before any sync never shows up here.
         */
        private val SELECTION_DELETED = """
                tasklist_account_name = ? AND
                tasklist_account_type = ? AND
                ${TasksContract.Tasks.Columns.TASKLIST_SYNC_EXTERNAL_ID.getName()} = ? AND
                ${TasksContract.Tasks.Columns.TASKS_SYNC_EXTERNAL_ID.getName()} is not null AND
                ${TasksContract.Tasks.Columns.TASKS_SYNC_DELETED_FLAG.getName()} != 0"""

        private val SELECTION_DELETE = """
                ${TasksContract.Tasks.Columns.TASKS_SYNC_EXTERNAL_ID.getName()} = ? AND
                tasklist_id = ?"""

        /**
         * The parenthesis is left open on purpose; buildNotInSelection receives the id count and
         * completes the clause.
         */
        private val SELECTION_DELETE_NOT_IN = """
                tasklist_id = ? AND
                ${TasksContract.Tasks.Columns.TASKS_SYNC_EXTERNAL_ID.getName()} NOT IN ("""
    }

    @Throws(RemoteException::class, IOException::class)
    override fun <T> getTask(
            account: Account,
            syncId: String,
            taskListSyncId: String,
            mapper: AndroidTask.() -> T?
    ): T? {
        val uri = TasksContract.Tasks.CONTENT_URI.forSync(account)
        // A null cursor makes the whole expression null, so the method returns null just as it
        // does when no row matches.
        return client.query(uri, PROJECTION_SINGLE, SELECTION_SINGLE, arrayOf(
                account.name,
                account.type,
                taskListSyncId,
                syncId
        ), null)?.use {
            // A single wrapper is built around the cursor and reused, and the cursor is closed
            // when use returns, so the mapper must copy out whatever it needs during the call.
            val task = RealAndroidTask(it)
            var foundTask: T? = null
            if (it.moveToFirst()) {
                foundTask = task.mapper()
                // More than one match for the same account, list and sync id is treated as a
                // broken state instead of choosing one row.
                if (it.moveToNext()) {
                    throw IllegalStateException("Cursor has more than one item")
                }
            }
            foundTask
        }
    }

    override fun <T> getDirtyTasks(account: Account, taskListSyncId: String, mapper: AndroidTask.() -> T): List<T> {
        val uri = TasksContract.Tasks.CONTENT_URI.forSync(account)
        return client.query(uri, PROJECTION_DIRTY, SELECTION_DIRTY, arrayOf(
                account.name,
                account.type,
                taskListSyncId
        ), null)?.use {
            val tasks = RealAndroidTask(it)
            val count = it.count
            // Each index from 0 to count - 1 moves the cursor before the mapper runs. A null
            // cursor gives an empty list through orEmpty.
            List(count) { position ->
                it.moveToPosition(position)
                tasks.mapper()
            }
        }.orEmpty()
    }

    override fun getDeletedTasks(account: Account, taskListSyncId: String): List<String> {
        val uri = TasksContract.Tasks.CONTENT_URI.forSync(account)
        return client.query(uri, PROJECTION_DELETED, SELECTION_DELETED, arrayOf(
                account.name,
                account.type,
                taskListSyncId
        ), null)?.use {
            val cursor = CURSOR_IDENTITY(it)
            val count = it.count
            List(count) { position ->
                it.moveToPosition(position)
                // Index 0 is the only projected column, the task's sync external id.
                cursor.getString(0)
            }
        }.orEmpty()
    }

    override fun insert(
            account: Account,
            syncId: String,
            taskListSyncId: String,
            dueDate: Long,
            allDay: Boolean,
            timeZone: String,
            rrule: String?,
            repeatUsesCompletionTime: Boolean,
            status: Boolean,
            priority: AndroidTask.Priority,
            title: String,
            color: Int,
            location: String,
            description: String,
            linkedContact: String,
            detailed: AndroidTask.StatusDetailed?,
            sensitivity: AndroidTask.Sensitivity?,
            assignedTo: String?,
            owner: String?,
            startDateTime: Long?,
            completedDateTime: Long?,
            etag: String
    ) {
        // The caller passes the remote task-list sync id, but the row stores the local task-list
        // id, so the cache translates it first.
        val localTaskListId = localIdCache.localTaskListId(account, taskListSyncId)
        val uri = TasksContract.Tasks.CONTENT_URI.forSync(account)
        val values = ContentValues()
        values.put("sync_external_id", syncId)
        values.put("tasklist_id", localTaskListId)
        values.put("task_duedate", dueDate)
        values.putAsInt("task_allday", allDay)
        values.put("task_timezone", timeZone)
        values.put("task_rrule", rrule)
        values.putAsInt("task_repeat_use_completion_time", repeatUsesCompletionTime)
        values.put("task_status", status)
        values.put("task_priority", priority)
        values.put("task_title", title)
        values.put("task_color", color)
        values.put("task_location", location)
        values.put("task_description", description)
        values.put("task_linkedcontact", linkedContact)
        values.put("task_status_detailed", detailed?.toValue())
        values.put("task_sensitivity", sensitivity?.toValue())
        values.put("task_assigned_to", assignedTo)
        values.put("task_owner", owner)
        values.put("task_start_date_time", startDateTime)
        values.put("task_completed_date_time", completedDateTime)
        values.put("task_etag", etag)

        // The parent id and trashed state are set only on insert, and update never touches them.
        values.put("task_parent_id", "")
        values.put("task_trashed", 0)

        // reset flags
        values.put("sync_changed_flag", 0)
        // With both flags at 0, a row written from server data is not picked up as a local change
        // on the next dirty or deleted query.
        values.put("sync_deleted_flag", 0)
        client.insert(uri, values)
    }

    override fun update(
            account: Account,
            syncId: String,
            localTaskId: String?,
            taskListSyncId: String,
            dueDate: Optional<Long>,
            allDay: Optional<Boolean>,
            timeZone: Optional<String>,
            rrule: Optional<String?>,
            repeatUsesCompletionTime: Optional<Boolean>,
            status: Optional<Boolean>,
            priority: Optional<AndroidTask.Priority>,
            title: Optional<String>,
            color: Optional<Int>,
            location: Optional<String>,
            description: Optional<String>,
            linkedContact: Optional<String>,
            statusDetailed: Optional<AndroidTask.StatusDetailed?>,
            sensitivity: Optional<AndroidTask.Sensitivity?>,
            assignedTo: Optional<String?>,
            owner: Optional<String?>,
            startDateTime: Optional<Long?>,
            completedDateTime: Optional<Long?>,
            etag: Optional<String?>
    ) {
        val localTaskListId = localIdCache.localTaskListId(account, taskListSyncId)
        // A caller that already knows the local id avoids the cache lookup; otherwise the id is
        // found from the sync id and task-list sync id.
        val taskId = localTaskId ?: localIdCache.localTaskId(account, syncId, taskListSyncId)
        val uri = TasksContract.Tasks.CONTENT_URI.forSync(account, taskId)
        val values = ContentValues()
        values.put("sync_external_id", syncId)
        values.put("tasklist_id", localTaskListId)
        // An absent Optional leaves that column as it is, while a present Optional holding null,
        // as with rrule or etag, writes null into the column.
        if (dueDate.present()) values.put("task_duedate", dueDate.get())
        if (allDay.present()) values.putAsInt("task_allday", allDay.get())
        if (timeZone.present()) values.put("task_timezone", timeZone.get())
        if (rrule.present()) values.put("task_rrule", rrule.get())
        if (repeatUsesCompletionTime.present()) values.putAsInt("task_repeat_use_completion_time", repeatUsesCompletionTime.get())
        if (status.present()) values.put("task_status", status.get())
        if (priority.present()) values.put("task_priority", priority.get())
        if (title.present()) values.put("task_title", title.get())
        if (color.present()) values.put("task_color", color.get())
        if (location.present()) values.put("task_location", location.get())
        if (description.present()) values.put("task_description", description.get())
        if (linkedContact.present()) values.put("task_linkedcontact", linkedContact.get())
        if (statusDetailed.present()) values.put("task_status_detailed", statusDetailed.get()?.toValue())
        if (sensitivity.present()) values.put("task_sensitivity", sensitivity.get()?.toValue())
        if (assignedTo.present()) values.put("task_assigned_to", assignedTo.get())
        if (owner.present()) values.put("task_owner", owner.get())
        if (startDateTime.present()) values.put("task_start_date_time", startDateTime.get())
        if (completedDateTime.present()) values.put("task_completed_date_time", completedDateTime.get())
        if (etag.present()) values.put("task_etag", etag.get())
        // reset flags
        values.put("sync_changed_flag", 0)
        values.put("sync_deleted_flag", 0)
        // The row is targeted twice, by the id-bearing URI and by the task_id selection, so only
        // that one task is updated.
        client.update(uri, values, "task_id = ?", arrayOf(taskId.toString()))
    }

    @Throws(RemoteException::class, IOException::class)
    override fun delete(account: Account, syncId: String, taskListSyncId: String) {
        val localTaskListId = localIdCache.localTaskListId(account, taskListSyncId)
        val uri = TasksContract.Tasks.CONTENT_URI.forSync(account)
        // The argument order matches SELECTION_DELETE: sync external id first, then the local
        // task-list id as a string.
        val selectionArgs = arrayOf(syncId, localTaskListId.toString())
        client.delete(uri, SELECTION_DELETE, selectionArgs)
    }

    override fun deleteEverythingExcept(account: Account, syncIds: List<String>, taskListSyncId: String) {
        val taskListId = localIdCache.localTaskListId(account, taskListSyncId)
        val uri = TasksContract.Tasks.CONTENT_URI.forSync(account)
        val selection = SELECTION_DELETE_NOT_IN.buildNotInSelection(syncIds.size)
        // The task-list id has to come first, because tasklist_id = ? comes before the NOT IN
        // list. For example, list id 7 with syncIds ["a", "b"] gives ["7", "a", "b"].
        val selectionArgs = mutableListOf(taskListId.toString()).apply {
            addAll(syncIds)
        }.toTypedArray()
        client.delete(uri, selection, selectionArgs)
    }
}
