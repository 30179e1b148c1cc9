/*
 * Lists, adds and removes the links between events and categories in the TasksContract
 * EventCategories table for one account. Before the provider is called, events given by sync id
 * and categories given by name are turned into local ids through the LocalIdCache.
 */
package com.dorderex.noos.android.db

import android.accounts.Account
import android.content.ContentProviderClient
import android.content.ContentValues
import com.welmerel.bc2contract.TasksContract

class RealAndroidEventCategoryDb(
    private val client: ContentProviderClient,
    private val localIdCache: LocalIdCache
) : AndroidEventCategoryDb {

    companion object {
        /**
         * RealAndroidEventCategory reads these columns by position, with _id at 0 and name at 4,
         * so this order must stay.
         */
        private val PROJECTION = arrayOf(
            "_id",
            "eventId",
            "categoryId",
            "position",
            "name"
        )
    }

    override fun <T> getCategories(
        account: Account,
        eventSyncId: String,
        calendarSyncId: String,
        mapper: AndroidEventCategory.() -> T
    ): List<T> {
        return getCategories(account, localIdCache.localEventId(account, eventSyncId, calendarSyncId), mapper)
    }

    /**
     * Moves the cursor to each row and applies mapper to one shared wrapper. mapper must copy what
     * it needs, because the wrapper reads the cursor, and use closes the cursor afterwards. A null
     * cursor gives an empty list.
     */
    override fun <T> getCategories(
        account: Account,
        localId: Long,
        mapper: AndroidEventCategory.() -> T
    ): List<T> {
        val uri = TasksContract.EventCategories.CONTENT_URI
        return client.query(
            uri.forSync(account),
            PROJECTION,
            "eventId = ?",
            arrayOf(localId.toString()),
            null
        )?.use { cursor ->
            val category = RealAndroidEventCategory(cursor)
            List(cursor.count) { i ->
                cursor.moveToPosition(i)
                category.mapper()
            }
        } ?: emptyList()
    }

    override fun insert(
        account: Account,
        eventSyncId: String,
        calendarSyncId: String,
        categoryName: String,
        position: Int
    ): Long {
        val eventId = localIdCache.localEventId(account, eventSyncId, calendarSyncId)
        val categoryId = localIdCache.localCategoryIdByName(account, categoryName)

        val uri = TasksContract.EventCategories.CONTENT_URI
        val values = ContentValues().apply {
            put("eventId", eventId)
            put("categoryId", categoryId)
            put("position", position)
        }
        // The new row id is parsed from the last path segment of the returned URI. A null URI or
        // segment throws NullPointerException, and a non-numeric segment throws
        // NumberFormatException.
        return client.insert(uri.forSync(account), values)!!.lastPathSegment!!.toLong()
    }

    override fun delete(account: Account, localId: Long) {
        val uri = TasksContract.EventCategories.CONTENT_URI
        client.delete(uri.forSync(account), "_id = ?", arrayOf(localId.toString()))
    }
}
