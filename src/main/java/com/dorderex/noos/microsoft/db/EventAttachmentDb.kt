/*
 * Declares storage operations for reference attachments scoped to one event, so every method takes
 * an eventId and a syncId alongside the SyncData. Queries return new attachments as
 * ReferenceAttachmentInsert values or deleted ones as id strings, writes take a whole
 * ReferenceAttachment or identifying strings, and an existence check returns a Boolean.
 */
package com.dorderex.noos.microsoft.db

import android.os.RemoteException
import com.dorderex.noos.microsoft.model.ReferenceAttachment
import com.dorderex.noos.microsoft.model.ReferenceAttachmentInsert
import com.dorderex.noos.ops.SyncData
import java.io.IOException

interface EventAttachmentDb {
    @Throws(RemoteException::class, IOException::class)
    fun getNewAttachments(data: SyncData, eventId: String, syncId: String): List<ReferenceAttachmentInsert>
    /**
     * Declares no checked exception, unlike update and delete, so Java callers of insert are not
     * made to catch RemoteException.
     */
    fun insert(data: SyncData, attachment: ReferenceAttachment, eventId: String, syncId: String)
    @Throws(RemoteException::class)
    fun update(data: SyncData, attachment: ReferenceAttachment, eventId: String, syncId: String)
    @Throws(RemoteException::class)
    fun delete(data: SyncData, eventId: String, syncId: String, externalIdField: String)
    @Throws(RemoteException::class, IOException::class)
    fun getDeletedAttachments(data: SyncData, eventId: String, syncId: String): List<String>
    @Throws(RemoteException::class)
    fun deleteEverythingExcept(data: SyncData, eventId: String, syncId: String, attachmentIds: List<String>)
    @Throws(RemoteException::class, IOException::class)
    fun doesAttachmentExist(data: SyncData, attachmentId: String, eventId: String, syncId: String): Boolean
}
