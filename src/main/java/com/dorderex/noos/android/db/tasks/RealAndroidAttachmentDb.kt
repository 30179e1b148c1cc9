/*
 * Reads and writes task attachments through a content provider, scoped to an account by forSync.
 * Every method first turns a task's sync id and list sync id into the local task id with
 * LocalIdCache, and then filters by that id and the attachment's sync_external_id. Rows are
 * wrapped in RealAndroidAttachment, whose column indices depend on PROJECTION's order.
 */
package com.dorderex.noos.android.db.tasks

import android.accounts.Account
import android.content.ContentProviderClient
import android.content.ContentValues
import com.welmerel.bc2contract.TasksContract.TaskAttachments
import com.dorderex.noos.android.db.CURSOR_IDENTITY
import com.dorderex.noos.android.db.LocalIdCache
import com.dorderex.noos.android.db.buildNotInSelection
import com.dorderex.noos.android.db.forSync
import com.dorderex.noos.android.db.putAsInt

internal class RealAndroidAttachmentDb(
        private val client: ContentProviderClient,
        private val localIdCache: LocalIdCache
) : AndroidAttachmentDb {
    override fun <T> getAttachment(
            account: Account,
            syncId: String,
            taskSyncId: String,
            taskListSyncId: String,
            mapper: (AndroidAttachment) -> T
    ): T? {
        // Attachments are stored against the local task id, so the sync ids are resolved before
        // the query.
        val localTaskId = localIdCache.localTaskId(account, taskSyncId, taskListSyncId)

        val query = client.query(
                forSync(TaskAttachments.CONTENT_URI, account),
                PROJECTION,
                """
                sync_external_id = ? AND
                taskId = ?""",
                arrayOf(syncId, localTaskId),
                null)

        // use closes the cursor on every path, including the early return and a failed check.
        query?.use {
            // The wrapper is made before moving, but it reads nothing until the mapper runs on the
            // first row.
            val attachment = RealAndroidAttachment(query)
            if (query.moveToFirst()) {
                val result = mapper(attachment)

                // Two rows sharing a sync id and task throw IllegalStateException, but only after
                // the mapper has already run on the first.
                check(!query.moveToNext()) { "Cursor has more than one item" }

                return result
            }
        }

        return null
    }

    /**
     * Dirty means sync_changed_flag is set, and rows marked deleted are left out because
     * getDeletedAttachments reports those.
     */
    override fun <T> getDirtyAttachments(
            account: Account,
            taskSyncId: String,
            taskListSyncId: String,
            mapper: (AndroidAttachment) -> T
    ): List<T> {
        val query = client.query(
                forSync(TaskAttachments.CONTENT_URI, account),
                PROJECTION,
                """
                taskId = ? AND
                sync_changed_flag != 0 AND
                sync_deleted_flag = 0""",
                arrayOf(localIdCache.localTaskId(account, taskSyncId, taskListSyncId)),
                null)

        return query?.use {
            val attachment = RealAndroidAttachment(query)
            // A single wrapper is reused for every row, so the mapper must copy out what it needs:
            // the cursor closes when use ends.
            List(query.count) {
                query.moveToPosition(it)
                mapper(attachment)
            }
        }.orEmpty()
    }

    override fun getDeletedAttachments(
            account: Account,
            taskSyncId: String,
            taskListSyncId: String
    ): List<String> {
        // Only deleted rows with a sync_external_id are returned, so an attachment deleted before
        // it ever got a sync id is left out.
        val query = client.query(
                forSync(TaskAttachments.CONTENT_URI, account),
                PROJECTION,
                """
                taskId = ? AND
                sync_external_id is not null AND
                sync_deleted_flag != 0""",
                arrayOf(localIdCache.localTaskId(account, taskSyncId, taskListSyncId)),
                null)

        return query?.use {
            val cursor = CURSOR_IDENTITY(query)
            List(query.count) {
                query.moveToPosition(it)
                // Column 0 of PROJECTION is sync_external_id, so each entry is the attachment's
                // sync id.
                cursor.getString(0)
            }
        }.orEmpty()
    }

    override fun insert(
            account: Account,
            syncId: String,
            taskSyncId: String,
            taskListSyncId: String,
            name: String,
            sourceUrl: String,
            isFolder: Boolean,
            providerType: AndroidAttachment.AttachmentProvider,
            mimeType: String?,
            thumbnailUrl: String?
    ): Long {
        val localTaskId = localIdCache.localTaskId(account, taskSyncId, taskListSyncId)

        val values = ContentValues().apply {
            put("sync_external_id", syncId)
            put("taskId", localTaskId)
            put("name", name)
            put("sourceUrl", sourceUrl)
            // putAsInt stores the Boolean under an int column.
            putAsInt("isFolder", isFolder)
            put("provider", providerType.toValue())
            put("mimeType", mimeType)
            put("thumbnailUrl", thumbnailUrl)
        }
        // The new row's id is parsed from the last path segment of the Uri the provider returns. A
        // null Uri or segment throws NullPointerException, and a non-numeric segment throws
        // NumberFormatException.
        return client.insert(forSync(TaskAttachments.CONTENT_URI, account), values)!!.lastPathSegment!!.toLong()
    }

    override fun update(
            account: Account,
            syncId: String,
            taskSyncId: String,
            taskListSyncId: String,
            name: String,
            sourceUrl: String,
            isFolder: Boolean,
            providerType: AndroidAttachment.AttachmentProvider,
            mimeType: String?,
            thumbnailUrl: String?
    ) {
        val localTaskId = localIdCache.localTaskId(account, taskSyncId, taskListSyncId)

        // sync_external_id and taskId are left out, so an update can't move an attachment to
        // another task or change its sync id. They serve only to find the row.
        val values = ContentValues().apply {
            put("name", name)
            put("sourceUrl", sourceUrl)
            putAsInt("isFolder", isFolder)
            put("provider", providerType.toValue())
            put("mimeType", mimeType)
            put("thumbnailUrl", thumbnailUrl)
        }
        client.update(forSync(TaskAttachments.CONTENT_URI, account), values,
                """
                sync_external_id = ? AND
                taskId = ?""",
                arrayOf(syncId, localTaskId))
    }

    override fun delete(account: Account, syncId: String, taskSyncId: String, taskListSyncId: String) {
        val localTaskId = localIdCache.localTaskId(account, taskSyncId, taskListSyncId)

        client.delete(forSync(TaskAttachments.CONTENT_URI, account),
                """
                sync_external_id = ? AND
                taskId = ?""",
                arrayOf(syncId, localTaskId))
    }

    override fun deleteEverythingExcept(account: Account, syncIds: List<String>, taskSyncId: String, taskListSyncId: String) {
        val taskLocalId = localIdCache.localTaskId(account, taskSyncId, taskListSyncId)

        // Selection args: the task id first, then the sync ids to keep.
        client.delete(forSync(TaskAttachments.CONTENT_URI, account),
                buildNotInSelection("""
                taskId = ? AND
                sync_external_id NOT IN (""", syncIds.size),
                arrayOf(taskLocalId, *syncIds.toTypedArray()))
    }

    companion object {
        /**
         * The order here fixes the indices RealAndroidAttachment reads: for example, name is 3 and
         * thumbnailUrl is 8.
         */
        private val PROJECTION = arrayOf(
                "sync_external_id",
                "_id",
                "taskId",
                "name",
                "mimeType",
                "isFolder",
                "provider",
                "sourceUrl",
                "thumbnailUrl"
        )
    }
}
