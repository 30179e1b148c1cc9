package com.dorderex.noos.android.db.tasks

import android.accounts.Account
import com.dorderex.noos.android.db.Optional

/**
 * Defines the task-list queries and writes needed for sync, each scoped to one account.
 */
interface AndroidTaskListDb {

    fun <T> getTaskLists(account: Account, mapper: (AndroidTaskList) -> T): List<T>

    fun <T> getDirtyTaskLists(account: Account, mapper: (AndroidTaskList) -> T): List<T>

    fun getDeletedTaskLists(account: Account): List<String>

    fun <T> getTaskList(account: Account, syncId: String, mapper: (AndroidTaskList) -> T): T?


    fun insert(
            account: Account,
            name: String,
            title: String,
            color: Int,
            isDisplayed: Boolean,
            accessLevel: AndroidTaskList.AccessLevel?,
            ownerName: String?,
            ownerEmail: String?
    )

    /**
     * Each Optional defaults to empty, so a caller names only the fields it passes. For the
     * nullable fields, an Optional holding null is distinct from an empty one.
     */
    fun update(
            account: Account,
            syncId: String,
            name: String? = null,
            title: Optional<String> = Optional.empty(),
            color: Optional<Int> = Optional.empty(),
            isDisplayed: Optional<Boolean> = Optional.empty(),
            accessLevel: Optional<AndroidTaskList.AccessLevel?> = Optional.empty(),
            ownerName: Optional<String?> = Optional.empty(),
            ownerEmail: Optional<String?> = Optional.empty()
    )

    fun delete(account: Account, syncId: String)

    fun deleteEverythingExcept(account: Account, syncIds: List<String>)

    fun wipe(account: Account)
}
