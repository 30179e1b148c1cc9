/*
 * Declares a per-account store of task lists addressed by sync id. Its read methods hand each
 * matching list to a caller-supplied mapper and return the mapped values. Insert, update and the
 * delete methods take plain values and return nothing.
 */
package com.dorderex.noos.android.db.tasks

import android.accounts.Account
import com.dorderex.noos.android.db.Optional

interface AndroidTaskListDb {

    /**
     * The mapper decides what the caller keeps of each AndroidTaskList.
     */
    fun <T> getTaskLists(account: Account, mapper: (AndroidTaskList) -> T): List<T>

    fun <T> getDirtyTaskLists(account: Account, mapper: (AndroidTaskList) -> T): List<T>

    /**
     * Gives back bare sync id strings rather than mapped lists.
     */
    fun getDeletedTaskLists(account: Account): List<String>

    /**
     * The result is nullable, so a caller must handle a sync id that matches no list.
     */
    fun <T> getTaskList(account: Account, syncId: String, mapper: (AndroidTaskList) -> T): T?


    fun insert(
            account: Account,
            syncId: String,
            name: String,
            color: Int,
            primary: Boolean,
            accessLevel: AndroidTaskList.AccessLevel,
            timeZone: String,
            etag: String
    )

    /**
     * Each Optional defaults to empty, so a caller names only the fields it passes. The row is
     * [localId], or else found by [syncId].
     */
    fun update(
            account: Account,
            syncId: String,
            localId: String? = null,
            name: Optional<String> = Optional.empty(),
            color: Optional<Int> = Optional.empty(),
            primary: Optional<Boolean> = Optional.empty(),
            accessLevel: Optional<AndroidTaskList.AccessLevel> = Optional.empty(),
            timeZone: Optional<String> = Optional.empty(),
            etag: Optional<String> = Optional.empty()
    )

    fun delete(account: Account, syncId: String)

    /**
     * The syncIds parameter names the lists to keep for this account.
     */
    fun deleteEverythingExcept(account: Account, syncIds: List<String>)

    fun wipe(account: Account)
}
