/*
 * Adapts the Android task, reminder and category stores to the TaskDb sync interface, keyed by the
 * account taken from each SyncData. Reads turn dirty local rows into insert or update requests,
 * splitting them by whether a sync ID exists and folding in the first reminder's time zone and the
 * category names. Writes from the remote side go the other way: the task row is stored first, then
 * its reminder and categories are written against the same task ID and folder.
 */
package com.dorderex.noos.android.microsoft.db

import android.os.RemoteException
import com.dorderex.noos.android.db.Optional
import com.dorderex.noos.android.db.tasks.AndroidReminderDb
import com.dorderex.noos.android.db.tasks.AndroidTaskCategoryDb
import com.dorderex.noos.android.db.tasks.AndroidTaskDb
import com.dorderex.noos.android.google.db.account
import com.dorderex.noos.microsoft.db.TaskDb
import com.dorderex.noos.microsoft.model.Task
import com.dorderex.noos.microsoft.model.TaskInsert
import com.dorderex.noos.microsoft.model.TaskUpdate
import com.dorderex.noos.ops.SyncData
import java.io.IOException

class TaskDbForAndroid(
    private val taskDb: AndroidTaskDb,
    private val reminderDb: AndroidReminderDb,
    private val categoryDb: AndroidTaskCategoryDb
) : TaskDb {

    @Throws(RemoteException::class, IOException::class)
    override fun getTaskChangeKey(
        data: SyncData,
        id: String,
        folderId: String
    ): String? {
        val account = data.account()
        // Maps the stored task to its etag, which the sync uses as the change key.
        return taskDb.getTask(account, id, folderId) { it.etag }
    }

    override fun getNewTasks(data: SyncData, folderId: String): List<TaskInsert> {
        val account = data.account()
        // getNewTasks and getDirtyTasks scan the same dirty set and split it by syncId, with
        // filterNotNull dropping the other half; for example, three dirty tasks with two lacking a
        // syncId give two inserts here and one update there.
        return taskDb.getDirtyTasks(account, folderId) { task ->
            if (task.syncId == null) {
                // Only the first reminder's converted zone is used; with no reminders the zone is
                // null.
                task.toInsert(
                    zone = reminderDb.getReminders(
                        account = account,
                        taskId = task.localId
                    ) { it.toDateTimeTimeZone(task) }.firstOrNull(),
                    categories = categoryDb.getCategories(account, task.localId) { it.name }
                )
            } else {
                null
            }
        }.filterNotNull()
    }

    override fun getDirtyTasks(data: SyncData, folderId: String): List<TaskUpdate> {
        val account = data.account()
        return taskDb.getDirtyTasks(account, folderId) { task ->
            if (task.syncId != null) {
                task.toUpdate(
                    zone = reminderDb.getReminders(
                        account = account,
                        taskId = task.localId
                    ) { it.toDateTimeTimeZone(task) }.firstOrNull(),
                    categories = categoryDb.getCategories(account, task.localId) { it.name }
                )
            } else {
                null
            }
        }.filterNotNull()
    }

    override fun getDeletedTasks(data: SyncData, folderId: String): List<String> {
        val account = data.account()
        return taskDb.getDeletedTasks(account, folderId)
    }

    override fun insert(data: SyncData, task: Task, folderId: String) {
        val account = data.account()
        taskDb.insert(
            account,
            task.id,
            folderId,
            task.dueDate,
            task.allDay,
            task.timeZone,
            task.rrule,
            false,
            task.status.toAndroidStatus(),
            task.importance.toAndroidPriority(),
            task.subject,
            0,
            "",
            task.body.content,
            "",
            task.status.toAndroidStatusDetailed(),
            task.sensitivity.toAndroidSensitivity(),
            task.assignedTo,
            task.owner,
            task.startDateTime?.toMillis(task.timeZone, true),
            task.completedDateTime?.toMillis(task.timeZone, true),
            task.changeKey
        )
        // A reminder row is written only when the reminder is on, and then reminderMethod must be
        // non-null or the !! throws.
        if (task.isReminderOn) {
            reminderDb.insert(
                account = account,
                taskId = task.id,
                taskList = folderId,
                method = task.reminderMethod!!,
                minutes = task.reminderMinutesBeforStart
            )
        }
        // Category order is kept through the list index, so ["Work", "Home"] is stored with
        // positions 0 and 1.
        for ((i, category) in task.categories.withIndex()) {
            categoryDb.insert(
                account = account,
                taskId = task.id,
                taskList = folderId,
                name = category,
                position = i
            )
        }
    }

    override fun update(data: SyncData, task: Task, folderId: String, responseETag: String?) {
        val account = data.account()
        // Every field is wrapped in Optional.some, so each column is overwritten with the remote
        // value, null values included.
        taskDb.update(
            account = account,
            syncId = task.id,
            localTaskId = responseETag,
            taskList = folderId,
            due = Optional.some(task.dueDate),
            allDay = Optional.some(task.allDay),
            timeZone = Optional.some(task.timeZone),
            recurring = Optional.some(task.rrule),
            status = Optional.some(task.status.toAndroidStatus()),
            priority = Optional.some(task.importance.toAndroidPriority()),
            summary = Optional.some(task.subject),
            description = Optional.some(task.body.content),
            delegator = Optional.some(task.assignedTo),
            delegate = Optional.some(task.owner),
            started = Optional.some(task.startDateTime?.toMillis(task.timeZone, true)),
            completed = Optional.some(
                task.completedDateTime?.toMillis(task.timeZone, true)
            ),
            etag = Optional.some(task.changeKey)
        )
        // Existing reminders are removed before the new one is inserted so the local set mirrors
        // the remote task; without this, each update would add another reminder row.
        for (reminderId in reminderDb
            .getReminders(account, task.id, folderId) { it.localId }) {
            reminderDb.delete(account, reminderId)
        }
        if (task.isReminderOn) {
            reminderDb.insert(
                account = account,
                taskId = task.id,
                taskList = folderId,
                method = task.reminderMethod!!,
                minutes = task.reminderMinutesBeforStart
            )
        }
        // Categories are replaced the same way, deleted and then reinserted with fresh positions,
        // so renamed or reordered categories leave no stale rows.
        for (categoryId in categoryDb
            .getCategories(account, task.id, folderId) { it.localId }) {
            categoryDb.delete(account, categoryId)
        }
        for ((i, category) in task.categories.withIndex()) {
            categoryDb.insert(
                account = account,
                taskId = task.id,
                taskList = folderId,
                name = category,
                position = i
            )
        }
    }

    @Throws(RemoteException::class, IOException::class)
    override fun delete(data: SyncData, id: String, folderId: String) {
        taskDb.delete(data.account(), id, folderId)
    }

    override fun deleteEverythingExcept(
        data: SyncData,
        folderId: String,
        ids: List<String>
    ) {
        // Removes local tasks in the folder whose IDs are not in ids; note that this store takes
        // ids before folderId.
        taskDb.deleteEverythingExcept(data.account(), ids, folderId)
    }
}
