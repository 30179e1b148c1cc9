/*
 * Maps the task-folder sync interface onto the Android task-list store, and every call works on
 * the account taken from the SyncData. A folder's id is stored as the list's syncId and its
 * changeKey as the list's etag. Local dirty lists are split into inserts and updates by whether
 * they have a syncId yet.
 */
package com.dorderex.noos.android.microsoft.db

import com.dorderex.noos.android.db.Optional
import com.dorderex.noos.android.db.tasks.AndroidTaskListDb
import com.dorderex.noos.android.google.db.account
import com.dorderex.noos.microsoft.db.TaskFolderDb
import com.dorderex.noos.microsoft.model.TaskFolder
import com.dorderex.noos.microsoft.model.TaskFolderInsert
import com.dorderex.noos.microsoft.model.TaskFolderUpdate
import com.dorderex.noos.ops.SyncData

internal class TaskFolderDbForAndroid(private val taskListDb: AndroidTaskListDb) : TaskFolderDb {

    override fun getTaskFolderChangeKey(data: SyncData, id: String): String? {
        // The mapper reads back the etag that insert and update stored from the folder's
        // changeKey.
        return taskListDb.getTaskList(data.account(), id) { it.etag }
    }

    override fun getSyncableTaskFolders(data: SyncData): List<String> {
        // Lists without a syncId map to null and are dropped, so only lists already known to the
        // server are returned.
        return taskListDb.getTaskLists(data.account(),
            mapper = { it.syncId }
        ).filterNotNull()
    }

    override fun getNewTaskFolders(data: SyncData): List<TaskFolderInsert> {
        return taskListDb.getDirtyTaskLists(data.account()) {
            // A dirty list with no syncId has never been uploaded, so it becomes an insert.
            // getDirtyTaskFolders takes the opposite branch, so each dirty list falls into exactly
            // one of the two results.
            if (it.syncId == null) it.toInsert()
            else null
        }.filterNotNull()
    }

    override fun getDirtyTaskFolders(data: SyncData): List<TaskFolderUpdate> {
        return taskListDb.getDirtyTaskLists(data.account()) {
            if (it.syncId != null) it.toUpdate()
            else null
        }.filterNotNull()
    }

    override fun getDeletedTaskFolders(data: SyncData): List<String> {
        return taskListDb.getDeletedTaskLists(data.account())
    }

    override fun insert(data: SyncData, folder: TaskFolder) {
        // The server folder already has an id, so it becomes the syncId; color, access level and
        // time zone are fixed values rather than taken from the folder.
        taskListDb.insert(
            account = data.account(),
            syncId = folder.id,
            name = folder.name,
            color = 0,
            primary = folder.isDefaultFolder,
            accessLevel = TASK_FOLDER_ACCESS_LEVEL,
            timeZone = TASK_FOLDER_TIME_ZONE,
            etag = folder.changeKey
        )
    }

    /**
     * Stores the changeKey as the etag, which getTaskFolderChangeKey returns on the next sync. A
     * list just uploaded is found by its local id.
     */
    override fun update(data: SyncData, folder: TaskFolder, newCalendarId: String?) {
        taskListDb.update(
            account = data.account(),
            syncId = folder.id,
            localId = newCalendarId,
            name = Optional.some(folder.name),
            primary = Optional.some(folder.isDefaultFolder),
            etag = Optional.some(folder.changeKey)
        )
    }

    override fun delete(data: SyncData, id: String) {
        taskListDb.delete(data.account(), id)
    }

    override fun deleteEverythingExcept(data: SyncData, ids: List<String>) {
        taskListDb.deleteEverythingExcept(data.account(), ids)
    }
}
