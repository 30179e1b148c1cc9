/*
 * Reads and writes one Android account's task lists through a content provider client. Every call
 * targets the tasklists URI wrapped by forSync. Rows are matched by the account name and type
 * columns, and sync_external_id names each list. The list readers wrap the cursor in a single
 * RealAndroidTaskList and move the cursor before each mapper call, so a mapper should copy values
 * out rather than keep that object. Insert and update both clear the changed and deleted flags, so
 * those rows drop out of the dirty and deleted queries.
 */
package com.dorderex.noos.android.db.tasks

import android.accounts.Account
import android.content.ContentProviderClient
import android.content.ContentValues
import com.welmerel.bc2contract.TasksContract
import com.dorderex.noos.android.db.CURSOR_IDENTITY
import com.dorderex.noos.android.db.LocalIdCache
import com.dorderex.noos.android.db.Optional
import com.dorderex.noos.android.db.buildNotInSelection
import com.dorderex.noos.android.db.forSync
import com.dorderex.noos.android.db.put
import com.dorderex.noos.android.db.putAsInt

/**
 * The client does every read and write. localIdCache is consulted only by update, when the caller
 * passes no local id.
 */
class RealAndroidTaskListDb(
    private val client: ContentProviderClient,
    private val localIdCache: LocalIdCache
) : AndroidTaskListDb {

    override fun <T> getTaskList(
        account: Account,
        syncId: String,
        mapper: (AndroidTaskList) -> T
    ): T? = client
        .query(
            forSync(TasksContract.Tasklists.CONTENT_URI, account),
            PROJECTION_SINGLE,
            """
                tasklist_account_name = ? AND
                tasklist_account_type = ? AND
                sync_external_id = ?""",
            arrayOf(account.name, account.type, syncId),
            null
        )
        ?.use { cursor ->
            val taskList = RealAndroidTaskList(cursor)

            // An empty cursor gives null, and the mapper is then never called. Otherwise the
            // mapper sees only the first row.
            if (!cursor.moveToFirst()) {
                null
            } else {
                val result = mapper(taskList)

                // a sync id must identify at most one task list
                if (cursor.moveToNext()) {
                    throw IllegalStateException("Cursor has more than one item")
                }

                result
            }
        }

    override fun <T> getTaskLists(
        account: Account,
        mapper: (AndroidTaskList) -> T
    ): List<T> = client
        .query(
            forSync(TasksContract.Tasklists.CONTENT_URI, account),
            PROJECTION_ALL,
            """
                tasklist_account_name = ? AND
                tasklist_account_type = ?""",
            arrayOf(account.name, account.type),
            null
        )
        ?.use { cursor ->
            val taskList = RealAndroidTaskList(cursor)
            // Moves to each index before mapping, so every mapper call reads the row at that
            // position. A null cursor gives an empty list through orEmpty.
            List(cursor.count) { cursor.moveToPosition(it); mapper(taskList) }
        }.orEmpty()

    override fun <T> getDirtyTaskLists(
        account: Account,
        mapper: (AndroidTaskList) -> T
    ): List<T> = client
        .query(
            forSync(TasksContract.Tasklists.CONTENT_URI, account),
            PROJECTION_DIRTY,
            """
                tasklist_account_name = ? AND
                tasklist_account_type = ? AND
                sync_changed_flag != 0 AND
                sync_deleted_flag = 0""",
            arrayOf(account.name, account.type),
            null
        )
        ?.use { cursor ->
            val taskList = RealAndroidTaskList(cursor)
            List(cursor.count) { cursor.moveToPosition(it); mapper(taskList) }
        }.orEmpty()

    /**
     * Returns only the sync ids of rows flagged deleted. Deleted rows whose sync_external_id is
     * null are left out.
     */
    override fun getDeletedTaskLists(account: Account): List<String> = client
        .query(
            forSync(TasksContract.Tasklists.CONTENT_URI, account),
            PROJECTION_DELETED,
            """
                tasklist_account_name = ? AND
                tasklist_account_type = ? AND
                sync_external_id is not null AND
                sync_deleted_flag != 0""",
            arrayOf(account.name, account.type),
            null
        )
        ?.use { cursor ->
            val row = CURSOR_IDENTITY(cursor)

            List(cursor.count) {
                cursor.moveToPosition(it)
                // Column 0 is sync_external_id, the only column in PROJECTION_DELETED.
                row.getString(0)
            }
        }.orEmpty()

    override fun insert(
        account: Account,
        syncId: String,
        name: String,
        color: Int,
        primary: Boolean,
        accessLevel: AndroidTaskList.AccessLevel,
        timeZone: String,
        etag: String
    ) {
        val uri = forSync(TasksContract.Tasklists.CONTENT_URI, account)
        val values = ContentValues()
        values.put("tasklist_account_name", account.name)
        values.put("tasklist_account_type", account.type)
        values.put("sync_external_id", syncId)
        values.put("tasklist_name", name)
        values.put("tasklist_color", color)
        values.putAsInt("tasklist_is_primary", primary)
        values.put("tasklist_access_level", accessLevel)
        values.put("tasklist_timezone", timeZone)
        values.put("tasklist_etag", etag)

        // Visibility and favorite get fixed values only here. Update never writes these columns.
        values.put("tasklist_visibility", 1)
        values.put("tasklist_favorite", -1)

        // Zero in both flags keeps the new row out of getDirtyTaskLists and getDeletedTaskLists.
        values.put("sync_changed_flag", 0)
        values.put("sync_deleted_flag", 0)

        client.insert(uri, values)
    }

    override fun update(
        account: Account,
        syncId: String,
        localId: String?,
        name: Optional<String>,
        color: Optional<Int>,
        primary: Optional<Boolean>,
        accessLevel: Optional<AndroidTaskList.AccessLevel>,
        timeZone: Optional<String>,
        etag: Optional<String>
    ) {
        // An explicit localId skips the cache lookup. Otherwise the cache resolves the row id from
        // the account and sync id.
        val id = localId ?: localIdCache.localTaskListId(account, syncId)
        val uri = forSync(TasksContract.Tasklists.CONTENT_URI, account)
        val values = ContentValues()
        // The sync id is always written. Each absent Optional leaves its column untouched, so
        // passing only an etag changes just tasklist_etag.
        values.put("sync_external_id", syncId)

        if (name.present()) values.put("tasklist_name", name.get())
        if (color.present()) values.put("tasklist_color", color.get())
        if (primary.present()) values.putAsInt(
            "tasklist_is_primary", primary.get())
        if (accessLevel.present()) values.put(
            "tasklist_access_level", accessLevel.get())
        if (timeZone.present()) values.put("tasklist_timezone", timeZone.get())
        if (etag.present()) values.put("tasklist_etag", etag.get())

        // Clearing the flags also clears a deleted flag, so a row updated here leaves the deleted
        // and dirty query results.
        values.put("sync_changed_flag", 0)
        values.put("sync_deleted_flag", 0)

        // The row is matched by tasklist_id alone, without the account columns used elsewhere.
        client.update(uri, values, "tasklist_id = ?", arrayOf(id))
    }

    /**
     * Deletes the account's rows carrying this sync id.
     */
    override fun delete(account: Account, syncId: String) {
        client.delete(
            forSync(TasksContract.Tasklists.CONTENT_URI, account),
            """
                tasklist_account_name = ? AND
                tasklist_account_type = ? AND
                sync_external_id = ?""",
            arrayOf(account.name, account.type, syncId)
        )
    }

    /**
     * buildNotInSelection gets the selection prefix and the id count. The arguments put the
     * account name and type first, then the sync ids in order. For example, two sync ids give four
     * arguments.
     */
    override fun deleteEverythingExcept(account: Account, syncIds: List<String>) {
        client.delete(
            forSync(TasksContract.Tasklists.CONTENT_URI, account),
            buildNotInSelection("""
                tasklist_account_name = ? AND
                tasklist_account_type = ? AND
                sync_external_id NOT IN (""", syncIds.size),
            (listOf(account.name, account.type) + syncIds).toTypedArray()
        )
    }

    /**
     * Deletes every list of the account, whatever its flags or sync id.
     */
    override fun wipe(account: Account) {
        client.delete(
            forSync(TasksContract.Tasklists.CONTENT_URI, account),
            """
                tasklist_account_name = ? AND
                tasklist_account_type = ?""",
            arrayOf(account.name, account.type)
        )
    }

    companion object {
        private val PROJECTION_SINGLE = arrayOf(
            "tasklist_id",
            "sync_external_id",
            "tasklist_name",
            "tasklist_access_level",
            "tasklist_is_primary",
            "tasklist_color",
            "tasklist_timezone",
            "tasklist_etag"
        )

        /**
         * getTaskList, getTaskLists and getDirtyTaskLists all share this one column array.
         */
        private val PROJECTION_ALL = PROJECTION_SINGLE

        private val PROJECTION_DIRTY = PROJECTION_ALL

        private val PROJECTION_DELETED = arrayOf(
            "sync_external_id")
    }
}
