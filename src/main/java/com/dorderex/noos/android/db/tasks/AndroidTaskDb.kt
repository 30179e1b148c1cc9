/*
 * Declares the store for tasks of one task list, named by the list's sync id. Reads pass each task
 * through a mapper from the caller, and getDeletedTasks returns plain strings. insert takes every
 * field directly, while update takes each field as an Optional that defaults to empty, so the
 * caller names only what changes. Where the Optional wraps a nullable type, a present null can
 * also be passed.
 */
package com.dorderex.noos.android.db.tasks

import android.accounts.Account
import com.dorderex.noos.android.db.Optional

/**
 * Tasks of one task list (by the list's server id) in the tasks provider.
 */
interface AndroidTaskDb {
    /**
     * The mapper may itself return null, so a null result can mean either that no row matched or
     * that the mapper gave null.
     */
    fun <T> getTask(account: Account, syncId: String, taskListSyncId: String, mapper: (AndroidTask) -> T?): T?
    fun <T> getDirtyTasks(account: Account, taskListSyncId: String, mapper: (AndroidTask) -> T): List<T>
    fun getDeletedTasks(account: Account, taskListSyncId: String): List<String>
    fun insert(
        account: Account, syncId: String, taskListSyncId: String, dueDate: Long, allDay: Boolean,
        timeZone: String, rrule: String?, repeatUsesCompletionTime: Boolean, status: Boolean,
        priority: AndroidTask.Priority, title: String, color: Int, location: String, description: String,
        linkedContact: String, detailed: AndroidTask.StatusDetailed?, sensitivity: AndroidTask.Sensitivity?,
        assignedTo: String?, owner: String?, startDateTime: Long?, completedDateTime: Long?, etag: String
    )
    /**
     * A caller can name only the fields it changes, for example passing status alone, and every
     * other Optional stays empty; localTaskId is nullable beside the required syncId.
     */
    fun update(
        account: Account, syncId: String, localTaskId: String?, taskList: String,
        due: Optional<Long> = Optional.empty(), allDay: Optional<Boolean> = Optional.empty(),
        timeZone: Optional<String> = Optional.empty(), recurring: Optional<String?> = Optional.empty(),
        repeatUsesCompletionTime: Optional<Boolean> = Optional.empty(), status: Optional<Boolean> = Optional.empty(),
        priority: Optional<AndroidTask.Priority> = Optional.empty(), summary: Optional<String> = Optional.empty(),
        color: Optional<Int> = Optional.empty(), location: Optional<String> = Optional.empty(),
        description: Optional<String> = Optional.empty(), linkedContact: Optional<String> = Optional.empty(),
        statusDetailed: Optional<AndroidTask.StatusDetailed?> = Optional.empty(),
        sensitivity: Optional<AndroidTask.Sensitivity?> = Optional.empty(),
        delegator: Optional<String?> = Optional.empty(), delegate: Optional<String?> = Optional.empty(),
        started: Optional<Long?> = Optional.empty(), completed: Optional<Long?> = Optional.empty(),
        etag: Optional<String?> = Optional.empty()
    )
    fun delete(account: Account, syncId: String, taskListSyncId: String)
    fun deleteEverythingExcept(account: Account, syncIds: List<String>, taskListSyncId: String)
}
