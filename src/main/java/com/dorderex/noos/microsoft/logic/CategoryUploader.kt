/*
 * Pushes locally changed categories to the remote categories API and brings the local database in
 * line with each response. actualSync runs three passes in a fixed order: new categories are
 * created, dirty ones are updated and deleted ones are removed, with one blocking request per
 * item. Any failure other than a tolerated 404 throws a SyncException.
 */
package com.dorderex.noos.microsoft.logic

import android.util.Log
import com.dorderex.noos.microsoft.api.CategoriesApi
import com.dorderex.noos.microsoft.db.CategoryDb
import com.dorderex.noos.microsoft.model.Category
import com.dorderex.noos.microsoft.model.CategoryInsert
import com.dorderex.noos.microsoft.model.CategoryUpdate
import com.dorderex.noos.ops.AbstractSyncOperation
import com.dorderex.noos.ops.SyncData
import com.dorderex.noos.ops.SyncException

import retrofit2.Response

internal class CategoryUploader(
    private val categoryDb: CategoryDb,
    private val categoriesApi: CategoriesApi
) : AbstractSyncOperation() {
    /**
     * Items are handled one at a time with nothing caught here, so the first exception stops the
     * current pass and skips all later passes.
     */
    override fun actualSync(data: SyncData) {
        TREE.let { if (it.isLoggable(Log.INFO, null)) it.rawLog(Log.INFO, null, null, "category upload; full: ${data.fullSync}") }
        val new = categoryDb.getNewCategories(data)
        TREE.let { if (it.isLoggable(Log.INFO, null)) it.rawLog(Log.INFO, null, null, "${new.size} new categories") }
        for (category in new) {
            createCategory(data, category)
        }
        val dirty = categoryDb.getDirtyCategories(data)
        TREE.let { if (it.isLoggable(Log.INFO, null)) it.rawLog(Log.INFO, null, null, "${dirty.size} dirty categories") }
        for (category in dirty) {
            updateCategory(data, category)
        }
        val deleted = categoryDb.getDeletedCategories(data)
        TREE.let { if (it.isLoggable(Log.INFO, null)) it.rawLog(Log.INFO, null, null, "${deleted.size} deleted categories") }
        for (category in deleted) {
            deleteCategory(data, category)
        }
    }

    private fun createCategory(data: SyncData, insert: CategoryInsert) {
        TREE.let { if (it.isLoggable(Log.DEBUG, null)) it.rawLog(Log.DEBUG, null, null, "insert $insert with $insert") }
        // The account segment is the principal name from extras when present, otherwise
        // data.userId; update and delete use the same fallback.
        val response = categoriesApi.create(
            data.extras["extras.microsoft.principalName"] as String? ?: data.userId,
            insert
        ).execute()
        val category = response.body()

        // handleCreationError returns Nothing, so after this block category is known to be
        // non-null and is stored together with insert.localId.
        if (!response.isSuccessful || category == null) {
            handleCreationError(response)
        }
        TREE.let { if (it.isLoggable(Log.DEBUG, null)) it.rawLog(Log.DEBUG, null, null, "create response $category") }
        categoryDb.update(data, category, insert.localId)
    }

    private fun updateCategory(data: SyncData, update: CategoryUpdate) {
        TREE.let { if (it.isLoggable(Log.DEBUG, null)) it.rawLog(Log.DEBUG, null, null, "update $update") }
        val response = categoriesApi.update(
            data.extras["extras.microsoft.principalName"] as String? ?: data.userId,
            update.id,
            update
        ).execute()
        val category = response.body()

        // A 404 means the server no longer has this category, so the local copy is deleted instead
        // of failing the sync. A success with no body also enters this branch and reaches
        // handleUpdateError, which throws with the success code.
        if (!response.isSuccessful || category == null) {
            if (response.code() == 404) {
                TREE.let { if (it.isLoggable(Log.DEBUG, null)) it.rawLog(Log.DEBUG, null, null, "category not found... deleting it locally") }
                categoryDb.delete(data, update.id)
            } else {
                handleUpdateError(response)
            }
        } else {
            TREE.let { if (it.isLoggable(Log.DEBUG, null)) it.rawLog(Log.DEBUG, null, null, "update response $category") }
            categoryDb.update(data, category)
        }
    }

    private fun deleteCategory(data: SyncData, id: String) {
        TREE.let { if (it.isLoggable(Log.DEBUG, null)) it.rawLog(Log.DEBUG, null, null, "deleting $id") }
        val response = categoriesApi
            .delete(data.extras["extras.microsoft.principalName"] as String? ?: data.userId, id)
            .execute()
        // A 404 counts as already deleted, so both success and 404 go on to the local delete.
        // Other codes throw first, which leaves the local row in place.
        if (!response.isSuccessful && response.code() != 404) {
            handleDeletionError(response)
        }
        categoryDb.delete(data, id)
    }

    /**
     * 401 becomes SyncException(true, ...) and every other code becomes SyncException(false, ...),
     * with the error body text in the message; 404 never arrives here because the caller handles
     * it first.
     */
    private fun handleUpdateError(response: Response<Category>): Nothing {
        if (response.code() == 404) throw AssertionError("should already be handled")
        throw when (val code = response.code()) {
            401 -> SyncException(true, "unauthorized: ${response.errorBody()?.string()}")
            else -> SyncException(false, "code: $code body: ${response.errorBody()?.string()}")
        }
    }

    /**
     * Uses the same code mapping as handleUpdateError, for delete responses whose body type is
     * Unit.
     */
    private fun handleDeletionError(response: Response<Unit>): Nothing {
        if (response.code() == 404) throw AssertionError("should already be handled")
        throw when (val code = response.code()) {
            401 -> SyncException(true, "unauthorized: ${response.errorBody()?.string()}")
            else -> SyncException(false, "code: $code body: ${response.errorBody()?.string()}")
        }
    }

    /**
     * There is no 404 guard here, so a 404 on create becomes SyncException(false, ...).
     */
    private fun handleCreationError(
        response: Response<Category>
    ): Nothing = throw when (val code = response.code()) {
        401 -> SyncException(true, "unauthorized: ${response.errorBody()?.string()}")
        else -> SyncException(false, "code: $code body: ${response.errorBody()?.string()}")
    }
}
