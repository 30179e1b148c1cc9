/*
 * Declares storage operations for reference attachments scoped to one task, with every method
 * taking a taskId and calFullId along with the SyncData. Queries return new attachments as
 * ReferenceAttachmentInsert values or deleted ones as id strings, and an existence check returns a
 * Boolean.
 */
package com.dorderex.noos.microsoft.db

import android.os.RemoteException
import com.dorderex.noos.microsoft.model.ReferenceAttachment
import com.dorderex.noos.microsoft.model.ReferenceAttachmentInsert
import com.dorderex.noos.ops.SyncData
import java.io.IOException

interface TaskAttachmentDb {
    @Throws(RemoteException::class, IOException::class)
    fun getNewAttachments(data: SyncData, taskId: String, calFullId: String): List<ReferenceAttachmentInsert>
    /**
     * insert declares no checked exception while update and delete declare RemoteException, so
     * Java callers are made to catch only for the latter two.
     */
    fun insert(data: SyncData, attachment: ReferenceAttachment, taskId: String, calFullId: String)
    @Throws(RemoteException::class)
    fun update(data: SyncData, attachment: ReferenceAttachment, taskId: String, calFullId: String)
    @Throws(RemoteException::class)
    fun delete(data: SyncData, taskId: String, calFullId: String, externalIdField: String)
    @Throws(RemoteException::class, IOException::class)
    fun getDeletedAttachments(data: SyncData, taskId: String, calFullId: String): List<String>
    @Throws(RemoteException::class)
    fun deleteEverythingExcept(data: SyncData, taskId: String, calFullId: String, attachmentIds: List<String>)
    @Throws(RemoteException::class, IOException::class)
    fun doesAttachmentExist(data: SyncData, attachmentId: String, taskId: String, calFullId: String): Boolean
}
