/*
 * Reads, inserts and deletes task-category link rows through a ContentProviderClient, scoping
 * every URI to the account with forSync. Sync ids are resolved to local ids through LocalIdCache
 * before the provider is called. Query results go row by row through a caller-supplied mapper over
 * one reused RealAndroidTaskCategory.
 */
package com.dorderex.noos.android.db.tasks

import android.accounts.Account
import android.content.ContentProviderClient
import android.content.ContentValues
import android.provider.BaseColumns
import com.welmerel.bc2contract.TasksContract
import com.dorderex.noos.android.db.LocalIdCache
import com.dorderex.noos.android.db.forSync

class RealAndroidTaskCategoryDb(
    private val client: ContentProviderClient,
    private val localIdCache: LocalIdCache,
) : AndroidTaskCategoryDb {

    /**
     * Resolves the task's local id from its sync id and list sync id, then delegates to the
     * local-id overload.
     */
    override fun <T> getCategories(
        account: Account,
        taskSyncId: String,
        taskListSyncId: String,
        mapper: (AndroidTaskCategory) -> T,
    ): List<T> = getCategories(
        account,
        localIdCache.localTaskId(account, taskSyncId, taskListSyncId),
        mapper,
    )

    override fun <T> getCategories(
        account: Account,
        taskLocalId: String,
        mapper: (AndroidTaskCategory) -> T,
    ): List<T> {
        val cursor = client.query(
            TasksContract.TaskCategories.CONTENT_URI.forSync(account),
            PROJECTION,
            "$TASK_ID = ?",
            arrayOf(taskLocalId.toString()),
            null,
        )
        // A null cursor yields an empty list; use closes the cursor afterwards, so mapper must not
        // keep the element it receives.
        return cursor?.use {
            val element = RealAndroidTaskCategory(cursor)
            MutableList(cursor.count) {
                // Must run before mapper, since the shared wrapper reads whatever row is current.
                cursor.moveToPosition(it)
                mapper(element)
            }
        }.orEmpty()
    }

    override fun insert(
        account: Account,
        taskSyncId: String,
        taskListSyncId: String,
        categoryName: String,
        position: Int,
    ): Long {
        val taskLocalId = localIdCache.localTaskId(account, taskSyncId, taskListSyncId)
        val categoryLocalId = localIdCache.localCategoryIdByName(account, categoryName)

        val uri = TasksContract.TaskCategories.CONTENT_URI.forSync(account)
        val values = ContentValues().apply {
            put(TASK_ID, taskLocalId)
            put(TasksContract.TaskCategories.Columns.CATEGORY_ID.getName(), categoryLocalId)
            put("position", position)
        }
        // The new row id is parsed from the returned URI's last path segment; a null URI throws.
        return client.insert(uri, values)!!.lastPathSegment!!.toLong()
    }

    override fun delete(account: Account, categoryLocalId: Long) {
        val uri = TasksContract.TaskCategories.CONTENT_URI.forSync(account)
        client.delete(uri, "${BaseColumns._ID} = ?", arrayOf(categoryLocalId.toString()))
    }

    companion object {
        private const val TASK_ID = "taskId"

        /**
         * Order matters: RealAndroidTaskCategory reads _ID at index 0 and name at index 4.
         */
        private val PROJECTION: Array<String> = arrayOf(
            BaseColumns._ID,
            TASK_ID,
            TasksContract.TaskCategories.Columns.CATEGORY_ID.getName(),
            "position",
            "name"
        )
    }
}
