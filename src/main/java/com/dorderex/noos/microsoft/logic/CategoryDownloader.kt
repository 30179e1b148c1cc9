/*
 * Fetches all categories from CategoriesApi in a single request and mirrors them into CategoryDb.
 * Each received category is updated if a local row with its id exists and inserted otherwise.
 * Afterwards, local categories whose ids were not in the response are removed. Unlike the calendar
 * download there is no paging and no change-key comparison, so every existing category is
 * rewritten on every run.
 */
package com.dorderex.noos.microsoft.logic

import android.util.Log

import com.dorderex.noos.microsoft.api.CategoriesApi
import com.dorderex.noos.microsoft.api.CategoriesResponse
import com.dorderex.noos.microsoft.db.CategoryDb
import com.dorderex.noos.microsoft.model.Category
import com.dorderex.noos.ops.AbstractSyncOperation
import com.dorderex.noos.ops.SyncData
import com.dorderex.noos.ops.SyncException

import retrofit2.Response

internal class CategoryDownloader(
    private val categoryDb: CategoryDb,
    private val categoriesApi: CategoriesApi
) : AbstractSyncOperation() {

    /**
     * fullSync only changes the log message; the work below is the same in both cases.
     */
    override fun actualSync(data: SyncData) {
        if (data.fullSync) {
            if (TREE.isLoggable(Log.INFO, null)) {
                TREE.rawLog(Log.INFO, null, null, "full category download")
            }
        } else {
            if (TREE.isLoggable(Log.INFO, null)) {
                TREE.rawLog(Log.INFO, null, null, "regular category download")
            }
        }

        // The ids become the keep-list for deleteEverythingExcept.
        val categoryIds = mutableListOf<String>()
        val categoryResponse: CategoriesResponse = downloadCategoryPage(data)
        categoryResponse.value.forEach { categoryIds.add(it.id) }

        // An empty response skips deletion, leaving local categories intact.
        if (categoryIds.isNotEmpty()) {
            categoryDb.deleteEverythingExcept(data, categoryIds)
        }
    }

    private fun downloadCategoryPage(data: SyncData): CategoriesResponse {
        // Addressed by the principal name extra when present, otherwise by the sync user id.
        val response = categoriesApi.list(
            data.extras["extras.microsoft.principalName"] as String? ?: data.userId
        ).execute()
        val categoriesResponse = response.body()
        if (!response.isSuccessful || categoriesResponse == null) {
            handleError(response)
        }

        // Reached only with a successful, non-null body, because handleError returns Nothing.
        if (TREE.isLoggable(Log.INFO, null)) {
            TREE.rawLog(Log.INFO, null, null, "received ${categoriesResponse.value.size} categories")
        }

        for (category in categoriesResponse.value) {
            handleCategory(data, category)
        }

        return categoriesResponse
    }

    private fun handleCategory(data: SyncData, category: Category) {
        // Only existence is checked, so a known category is updated on every sync even if
        // unchanged.
        when {
            categoryDb.doesCategoryExist(data, category.id) -> {
                if (TREE.isLoggable(Log.DEBUG, null)) {
                    TREE.rawLog(Log.DEBUG, null, null, "update $category")
                }
                categoryDb.update(data, category)
            }
            else -> {
                if (TREE.isLoggable(Log.DEBUG, null)) {
                    TREE.rawLog(Log.DEBUG, null, null, "insert $category")
                }
                categoryDb.insert(data, category)
            }
        }
    }

    /**
     * Always throws: 401 passes true to SyncException and any other failure passes false, with the
     * error body in the message.
     */
    private fun handleError(response: Response<CategoriesResponse>): Nothing {
        when (response.code()) {
            401 -> throw SyncException(true, "unauthorized: ${response.errorBody()?.string()}")
            else -> throw SyncException(
                false,
                "code: ${response.code()} body: ${response.errorBody()?.string()}"
            )
        }
    }
}
