/*
 * Adapts the Microsoft-side EventAttachmentDb interface onto an AndroidAttachmentDb, so sync code
 * can query and change locally stored event attachments. Every method gets the account from the
 * SyncData through account() and scopes the call by event and calendar ids. Queries map stored
 * rows to Microsoft models or ids. Writes copy ReferenceAttachment fields into the local form,
 * converting the provider type along the way.
 */
package com.dorderex.noos.android.microsoft.db

import android.os.RemoteException
import com.dorderex.noos.android.db.AndroidAttachmentDb
import com.dorderex.noos.android.google.db.account
import com.dorderex.noos.microsoft.db.EventAttachmentDb
import com.dorderex.noos.microsoft.model.ReferenceAttachment
import com.dorderex.noos.microsoft.model.ReferenceAttachmentInsert
import com.dorderex.noos.ops.SyncData
import java.io.IOException

/**
 * Holds no state of its own; every read and write goes straight to the wrapped attachmentDb.
 */
class EventAttachmentDbForAndroid(
    private val attachmentDb: AndroidAttachmentDb
) : EventAttachmentDb {
    @Throws(RemoteException::class, IOException::class)
    override fun doesAttachmentExist(
        data: SyncData,
        id: String,
        eventId: String,
        calendarId: String
    ): Boolean {
        // Existence is decided by whether the lookup returns non-null, so the mapper only reads
        // syncId instead of building a full model.
        return attachmentDb.getAttachment(
            account = data.account(),
            attachmentId = id,
            eventId = eventId,
            calendarId = calendarId,
            mapper = { it.syncId }
        ) != null
    }

    /**
     * Dirty local attachments are the ones reported as new, and each is turned into a
     * ReferenceAttachmentInsert.
     */
    @Throws(RemoteException::class, IOException::class)
    override fun getNewAttachments(
        data: SyncData,
        eventId: String,
        calendarId: String
    ): List<ReferenceAttachmentInsert> = attachmentDb.getDirtyAttachments(
        account = data.account(),
        eventId = eventId,
        calendarId = calendarId,
        mapper = { it.toInsert() }
    )

    /**
     * Returns the ids of attachments that are marked deleted locally for this event.
     */
    @Throws(RemoteException::class, IOException::class)
    override fun getDeletedAttachments(
        data: SyncData,
        eventId: String,
        calendarId: String
    ): List<String> = attachmentDb.getDeletedAttachments(
        data.account(),
        eventId = eventId,
        calendarId = calendarId
    )

    /**
     * Stores a server attachment locally, copying its fields and translating providerType with
     * toEventProvider.
     */
    override fun insert(
        data: SyncData,
        attachment: ReferenceAttachment,
        eventId: String,
        calendarId: String
    ) {
        attachmentDb.insert(
            account = data.account(),
            attachmentId = attachment.id,
            eventId = eventId,
            calendarId = calendarId,
            name = attachment.name,
            sourceUrl = attachment.sourceUrl,
            isFolder = attachment.isFolder,
            provider = attachment.providerType.toEventProvider(),
            contentType = attachment.contentType,
            thumbnailUrl = attachment.thumbnailUrl
        )
    }

    /**
     * Mirrors insert field for field, targeting the existing row by attachment.id, event and
     * calendar.
     */
    @Throws(RemoteException::class)
    override fun update(
        data: SyncData,
        attachment: ReferenceAttachment,
        eventId: String,
        calendarId: String
    ) {
        attachmentDb.update(
            account = data.account(),
            attachmentId = attachment.id,
            eventId = eventId,
            calendarId = calendarId,
            name = attachment.name,
            sourceUrl = attachment.sourceUrl,
            isFolder = attachment.isFolder,
            provider = attachment.providerType.toEventProvider(),
            contentType = attachment.contentType,
            thumbnailUrl = attachment.thumbnailUrl
        )
    }

    @Throws(RemoteException::class)
    override fun delete(
        data: SyncData,
        id: String,
        eventId: String,
        calendarId: String
    ) {
        attachmentDb.delete(
            account = data.account(),
            attachmentId = id,
            eventId = eventId,
            calendarId = calendarId
        )
    }

    /**
     * Removes this event's local attachments whose ids are not in ids.
     */
    @Throws(RemoteException::class)
    override fun deleteEverythingExcept(
        data: SyncData,
        eventId: String,
        calendarId: String,
        ids: List<String>
    ) {
        attachmentDb.deleteEverythingExcept(
            account = data.account(),
            attachmentIds = ids,
            eventId = eventId,
            calendarId = calendarId
        )
    }
}
