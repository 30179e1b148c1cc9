/*
 * Reads and writes event attachment rows through a ContentProviderClient, addressing them by the
 * URI that forSync builds for the account. Every method first resolves the event and calendar sync
 * IDs to a local event id through localIdCache, then filters rows by that eventId; single-row
 * operations also filter by sync_external_id. Reads query with the shared PROJECTION, wrap the
 * cursor once, and step it row by row so the mapper sees each row in turn. The cursor is closed by
 * use before the method returns.
 */
package com.dorderex.noos.android.db

import android.accounts.Account
import android.content.ContentProviderClient
import android.content.ContentValues
import android.os.RemoteException
import com.welmerel.bc2contract.TasksContract.EventAttachments
import java.io.IOException

internal class RealAndroidAttachmentDb(private val client: ContentProviderClient, private val localIdCache: LocalIdCache) : AndroidAttachmentDb {

    @Throws(RemoteException::class, IOException::class)
    override fun <T> getAttachment(
        account: Account,
        syncId: String,
        eventSyncId: String,
        calendarSyncId: String,
        mapper: (AndroidAttachment) -> T
    ): T? {
        val eventId = localIdCache.localEventId(account, eventSyncId, calendarSyncId)
        val uri = EventAttachments.CONTENT_URI.forSync(account)
        val selection = """
                sync_external_id = ? AND
                eventId = ?"""
        val selectionArgs = arrayOf(syncId, eventId.toString())
        // A null cursor from the provider is treated like no match and yields null.
        val cursor = client.query(uri, PROJECTION, selection, selectionArgs, null) ?: return null
        return cursor.use { c ->
            val attachment = RealAndroidAttachment(c)
            if (!c.moveToFirst()) return null
            val item = mapper(attachment)
            // A second row for the same sync id and event throws IllegalStateException, after the
            // mapper has already run once.
            check(!c.moveToNext()) { "Cursor has more than one item" }
            item
        }
    }

    @Throws(RemoteException::class, IOException::class)
    override fun <T> getDirtyAttachments(
        account: Account,
        eventSyncId: String,
        calendarSyncId: String,
        mapper: (AndroidAttachment) -> T
    ): List<T> {
        val uri = EventAttachments.CONTENT_URI.forSync(account)
        val eventId = localIdCache.localEventId(account, eventSyncId, calendarSyncId)
        // Picks locally changed rows not marked deleted: changed flag 1 with deleted flag 0
        // qualifies, changed 1 with deleted 1 does not.
        val selection = """
                eventId = ? AND
                sync_changed_flag != 0 AND
                sync_deleted_flag = 0"""
        val selectionArgs = arrayOf(eventId.toString())
        val cursor = client.query(uri, PROJECTION, selection, selectionArgs, null) ?: return emptyList()
        return cursor.use { c ->
            val attachment = RealAndroidAttachment(c)
            // Slot i moves the cursor to row i and maps it through the same wrapper, so the list
            // keeps cursor order.
            List(c.count) { index ->
                c.moveToPosition(index)
                mapper(attachment)
            }
        }
    }

    @Throws(RemoteException::class, IOException::class)
    override fun getDeletedAttachments(
        account: Account,
        eventSyncId: String,
        calendarSyncId: String
    ): List<String> {
        val uri = EventAttachments.CONTENT_URI.forSync(account)
        val eventId = localIdCache.localEventId(account, eventSyncId, calendarSyncId)
        // Only rows flagged deleted that carry an external id are returned, so deleted rows with a
        // null sync_external_id are left out.
        val selection = """
                eventId = ? AND
                sync_external_id is not null AND
                sync_deleted_flag != 0"""
        val selectionArgs = arrayOf(eventId.toString())
        val identity = CURSOR_IDENTITY
        val cursor = client.query(uri, PROJECTION, selection, selectionArgs, null) ?: return emptyList()
        return cursor.use { c ->
            val attachment = identity(c)
            List(c.count) { index ->
                c.moveToPosition(index)
                // column 0 is sync_external_id
                attachment.getString(0)
            }
        }
    }

    override fun insert(
        account: Account,
        syncId: String,
        eventSyncId: String,
        calendarSyncId: String,
        name: String,
        sourceUrl: String,
        isFolder: Boolean,
        providerType: AndroidAttachment.AttachmentProvider,
        mimeType: String?,
        thumbnailUrl: String?
    ): Long {
        val uri = EventAttachments.CONTENT_URI.forSync(account)
        val eventId = localIdCache.localEventId(account, eventSyncId, calendarSyncId)

        // sync_external_id and eventId are set only here, since update never rewrites them.
        val values = ContentValues()
        values.put("sync_external_id", syncId)
        values.put("eventId", eventId)
        values.put("name", name)
        values.put("sourceUrl", sourceUrl)
        values.putAsInt("isFolder", isFolder)
        values.put("provider", providerType.toValue())
        values.put("mimeType", mimeType)
        values.put("thumbnailUrl", thumbnailUrl)

        // A null URI throws NullPointerException. The new id is the last path segment parsed as
        // Long, so a URI ending in /42 gives 42.
        val attachmentUri = client.insert(uri, values)!!
        return attachmentUri.lastPathSegment!!.toLong()
    }

    @Throws(RemoteException::class)
    override fun update(
        account: Account,
        syncId: String,
        eventSyncId: String,
        calendarSyncId: String,
        name: String,
        sourceUrl: String,
        isFolder: Boolean,
        providerType: AndroidAttachment.AttachmentProvider,
        mimeType: String?,
        thumbnailUrl: String?
    ) {
        val uri = EventAttachments.CONTENT_URI.forSync(account)
        val eventId = localIdCache.localEventId(account, eventSyncId, calendarSyncId)

        // Every descriptive column is written, so a null mimeType or thumbnailUrl stores null
        // rather than keeping the old value.
        val values = ContentValues()
        values.put("name", name)
        values.put("sourceUrl", sourceUrl)
        values.putAsInt("isFolder", isFolder)
        values.put("provider", providerType.toValue())
        values.put("mimeType", mimeType)
        values.put("thumbnailUrl", thumbnailUrl)

        val selection = """
                sync_external_id = ? AND
                eventId = ?"""
        val selectionArgs = arrayOf(syncId, eventId.toString())

        // The row count from update is ignored, so no matching row is not an error.
        client.update(uri, values, selection, selectionArgs)
    }

    @Throws(RemoteException::class)
    override fun delete(account: Account, syncId: String, eventSyncId: String, calendarSyncId: String) {
        val uri = EventAttachments.CONTENT_URI.forSync(account)
        val eventId = localIdCache.localEventId(account, eventSyncId, calendarSyncId)

        val selection = """
                sync_external_id = ? AND
                eventId = ?"""
        val selectionArgs = arrayOf(syncId, eventId.toString())

        client.delete(uri, selection, selectionArgs)
    }

    @Throws(RemoteException::class)
    override fun deleteEverythingExcept(
        account: Account,
        syncIds: List<String>,
        eventSyncId: String,
        calendarSyncId: String
    ) {
        val eventId = localIdCache.localEventId(account, eventSyncId, calendarSyncId)

        val uri = EventAttachments.CONTENT_URI.forSync(account)
        // The NOT IN list is left open here; buildNotInSelection receives only the number of IDs.
        val baseSelection = """
                eventId = ? AND
                sync_external_id NOT IN ("""
        val selection = baseSelection.buildNotInSelection(syncIds.size)

        // Argument order must follow placeholder order: eventId first, then each kept sync id, so
        // syncIds [a, b] gives [eventId, a, b].
        val selectionArgs = mutableListOf(eventId.toString()).also {
            it += syncIds
        }.toTypedArray()

        client.delete(uri, selection, selectionArgs)
    }

    companion object {
        /**
         * getDeletedAttachments reads index 0 as sync_external_id, so that column must stay first.
         */
        private val PROJECTION = arrayOf(
            "sync_external_id", "_id", "eventId",
            "name", "mimeType", "isFolder",
            "provider", "sourceUrl", "thumbnailUrl"
        )
    }
}
