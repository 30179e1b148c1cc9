/*
 * Declares the storage contract for categories, mirroring CalendarDb: three queries return pending
 * changes as CategoryUpdate, id strings or CategoryInsert, and writes take a whole Category or its
 * String id, always after a SyncData.
 */
package com.dorderex.noos.microsoft.db

import android.os.RemoteException
import com.dorderex.noos.microsoft.model.Category
import com.dorderex.noos.microsoft.model.CategoryInsert
import com.dorderex.noos.microsoft.model.CategoryUpdate
import com.dorderex.noos.ops.SyncData
import java.io.IOException

interface CategoryDb {
    fun getDirtyCategories(data: SyncData): List<CategoryUpdate>
    fun getDeletedCategories(data: SyncData): List<String>
    fun getNewCategories(data: SyncData): List<CategoryInsert>
    @Throws(RemoteException::class, IOException::class)
    fun update(data: SyncData, category: Category, newEventId: Long? = null)
    @Throws(RemoteException::class)
    fun insert(data: SyncData, category: Category)
    @Throws(RemoteException::class)
    fun delete(data: SyncData, id: String)
    fun deleteEverythingExcept(data: SyncData, ids: List<String>)
    @Throws(RemoteException::class, IOException::class)
    fun doesCategoryExist(data: SyncData, id: String): Boolean
}
