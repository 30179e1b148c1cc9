/*
 * Adapts AndroidCategoryDb to the CategoryDb interface used by sync, turning each SyncData into an
 * account with account() and passing that account on every call. The dirty rows of an account are
 * split by syncId: rows without one become CategoryInsert values, and rows with one become
 * CategoryUpdate values. Incoming hex colors are converted with asColor, and 0 is stored when the
 * hex is null.
 */
package com.dorderex.noos.android.microsoft.db

import com.dorderex.noos.android.db.Optional
import com.dorderex.noos.android.db.other.AndroidCategoryDb
import com.dorderex.noos.android.google.db.account
import com.dorderex.noos.android.google.db.asColor
import com.dorderex.noos.microsoft.db.CategoryDb
import com.dorderex.noos.microsoft.model.Category
import com.dorderex.noos.microsoft.model.CategoryInsert
import com.dorderex.noos.microsoft.model.CategoryUpdate
import com.dorderex.noos.ops.SyncData

internal class CategoryDbForAndroid(private val categoryDb: AndroidCategoryDb) : CategoryDb {
    /**
     * True only when the lookup's result, built from the row's syncId, is non-null, so a row with
     * a null syncId counts as absent.
     */
    override fun doesCategoryExist(data: SyncData, id: String) = categoryDb
        .getCategory(data.account(), id) { it.syncId } != null

    override fun getNewCategories(data: SyncData): List<CategoryInsert> = categoryDb
        .getDirtyCategories(data.account()) {
            // The lambda returns null for rows that already have a syncId, and filterNotNull drops
            // them, so no dirty row appears both here and in getDirtyCategories.
            if (it.syncId == null) it.toInsert() else null
        }.filterNotNull()

    override fun getDirtyCategories(data: SyncData): List<CategoryUpdate> = categoryDb
        .getDirtyCategories(data.account()) {
            if (it.syncId != null) it.toUpdate() else null
        }.filterNotNull()

    override fun getDeletedCategories(data: SyncData) = categoryDb.getDeletedCategories(data.account())

    override fun insert(data: SyncData, category: Category) {
        categoryDb.insert(
            data.account(),
            category.id,
            category.displayName,
            category.color.name,
            category.color.hex?.asColor() ?: 0
        )
    }

    /**
     * Every field is wrapped in Optional.some, so all three are always written, and syncId is
     * passed through as given, including null.
     */
    override fun update(data: SyncData, category: Category, syncId: Long?) {
        categoryDb.update(
            data.account(),
            category.id,
            syncId,
            Optional.some(category.displayName),
            Optional.some(category.color.name),
            Optional.some(category.color.hex?.asColor() ?: 0)
        )
    }

    override fun delete(data: SyncData, id: String) {
        categoryDb.delete(data.account(), id)
    }

    override fun deleteEverythingExcept(data: SyncData, ids: List<String>) {
        categoryDb.deleteEverythingExcept(data.account(), ids)
    }
}
