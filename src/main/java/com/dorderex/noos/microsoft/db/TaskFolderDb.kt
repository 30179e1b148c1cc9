/*
 * Declares storage operations for task folders, in parallel with CalendarDb. It covers a
 * change-key lookup, single-folder writes, queries for dirty, deleted, new and syncable folders,
 * and bulk removal outside a list of folder ids.
 */
package com.dorderex.noos.microsoft.db

import android.os.RemoteException
import com.dorderex.noos.microsoft.model.TaskFolder
import com.dorderex.noos.microsoft.model.TaskFolderInsert
import com.dorderex.noos.microsoft.model.TaskFolderUpdate
import com.dorderex.noos.ops.SyncData
import java.io.IOException

interface TaskFolderDb {
    @Throws(RemoteException::class, IOException::class)
    fun getTaskFolderChangeKey(data: SyncData, eventId: String): String?
    @Throws(RemoteException::class)
    fun insert(data: SyncData, taskFolder: TaskFolder)
    @Throws(RemoteException::class, IOException::class)
    fun update(data: SyncData, taskFolder: TaskFolder, newCalendarId: String? = null)
    @Throws(RemoteException::class)
    fun delete(data: SyncData, calendarId: String)
    fun getDirtyTaskFolders(data: SyncData): List<TaskFolderUpdate>
    fun getDeletedTaskFolders(data: SyncData): List<String>
    fun getNewTaskFolders(data: SyncData): List<TaskFolderInsert>
    fun getSyncableTaskFolders(data: SyncData): List<String>
    fun deleteEverythingExcept(data: SyncData, taskFolderIds: List<String>)
}
