/*
 * Declares the category store that sync code reads and writes. It can fetch one category by sync
 * id, the locally changed ones, or the sync ids of deleted ones. It writes server state back by
 * insert, update and delete by sync id. Lookups pass each row to a mapper instead of returning
 * rows.
 */
package com.dorderex.noos.android.db.other

import android.accounts.Account
import android.os.RemoteException
import com.dorderex.noos.android.db.Optional
import java.io.IOException

interface AndroidCategoryDb {
    @Throws(RemoteException::class, IOException::class)
    fun <T> getCategory(account: Account, syncId: String, mapper: (AndroidCategory) -> T): T?
    fun <T> getDirtyCategories(account: Account, mapper: (AndroidCategory) -> T): List<T>
    fun getDeletedCategories(account: Account): List<String>

    @Throws(RemoteException::class)
    fun insert(account: Account, syncId: String, name: String, colorKey: String, color: Int)
    @Throws(RemoteException::class, IOException::class)
    fun update(
            account: Account,
            syncId: String,
            localId: Long?,
            name: Optional<String>,
            colorKey: Optional<String>,
            color: Optional<Int>
    )

    @Throws(RemoteException::class)
    fun delete(account: Account, syncId: String)
    /**
     * Removes every category of the account whose sync id is not in syncIds.
     */
    fun deleteEverythingExcept(account: Account, syncIds: List<String>)
}
