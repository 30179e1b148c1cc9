/*
 * Declares storage operations for tasks within a calendar: a change-key lookup, single-task
 * insert, update and delete, queries for dirty, new and deleted tasks, and bulk removal outside a
 * list of task ids.
 */
package com.dorderex.noos.microsoft.db

import android.os.RemoteException
import com.dorderex.noos.microsoft.model.Task
import com.dorderex.noos.microsoft.model.TaskInsert
import com.dorderex.noos.microsoft.model.TaskUpdate
import com.dorderex.noos.ops.SyncData
import java.io.IOException

interface TaskDb {
    @Throws(RemoteException::class, IOException::class)
    fun getTaskChangeKey(data: SyncData, taskId: String, calFullId: String): String?
    fun insert(data: SyncData, task: Task, calendarId: String)
    /**
     * newCalendarId is a String? here, whereas CalendarDb and EventDb use Long?. It defaults to
     * null, and implementations inherit that default.
     */
    fun update(data: SyncData, task: Task, calendarId: String, newCalendarId: String? = null)
    @Throws(RemoteException::class, IOException::class)
    fun delete(data: SyncData, calendarId: String, taskId: String)
    fun getDirtyTasks(data: SyncData, taskId: String): List<TaskUpdate>
    fun getNewTasks(data: SyncData, taskId: String): List<TaskInsert>
    fun getDeletedTasks(data: SyncData, calendarId: String): List<String>
    fun deleteEverythingExcept(data: SyncData, calendarId: String, taskIds: List<String>)
}
