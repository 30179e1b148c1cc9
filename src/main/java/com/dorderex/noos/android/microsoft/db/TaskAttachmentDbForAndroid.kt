/*
 * Adapts the Android attachment store to the TaskAttachmentDb interface used by Microsoft task
 * sync. Every method resolves the account from the SyncData with account() and forwards the call
 * to AndroidAttachmentDb. Each call is scoped by task id and folder id, plus the attachment id
 * where one is given. Reads turn local rows into insert payloads or id lists, and writes copy
 * fields from a ReferenceAttachment into local columns.
 */
package com.dorderex.noos.android.microsoft.db

import com.dorderex.noos.android.db.tasks.AndroidAttachment
import com.dorderex.noos.android.db.tasks.AndroidAttachmentDb
import com.dorderex.noos.android.google.db.account
import com.dorderex.noos.microsoft.db.TaskAttachmentDb
import com.dorderex.noos.microsoft.model.ReferenceAttachment
import com.dorderex.noos.microsoft.model.ReferenceAttachmentInsert
import com.dorderex.noos.ops.SyncData

class TaskAttachmentDbForAndroid(
  private val attachmentDb: AndroidAttachmentDb,
) : TaskAttachmentDb {

  override fun doesAttachmentExist(
    data: SyncData,
    id: String,
    taskId: String,
    folderId: String,
  ): Boolean {
    // Existence depends only on whether the lookup, reading AndroidAttachment::syncId, returns a
    // non-null value.
    return attachmentDb.getAttachment(data.account(), id, taskId, folderId, AndroidAttachment::syncId) != null
  }

  override fun getNewAttachments(
    data: SyncData,
    taskId: String,
    folderId: String,
  ): List<ReferenceAttachmentInsert> {
    // Dirty local attachments are the ones reported as new, and each row is converted to a
    // ReferenceAttachmentInsert by toInsert inside the query.
    return attachmentDb.getDirtyAttachments(data.account(), taskId, folderId) { it.toInsert() }
  }

  override fun getDeletedAttachments(
    data: SyncData,
    taskId: String,
    folderId: String,
  ): List<String> {
    return attachmentDb.getDeletedAttachments(data.account(), taskId, folderId)
  }

  override fun insert(
    data: SyncData,
    attachment: ReferenceAttachment,
    taskId: String,
    folderId: String,
  ) {
    // Insert and update pass the same set of fields, and the remote providerType is converted to
    // the local provider type with toTaskProvider.
    attachmentDb.insert(
      account = data.account(),
      id = attachment.id,
      taskId = taskId,
      folderId = folderId,
      name = attachment.name,
      sourceUrl = attachment.sourceUrl,
      isFolder = attachment.isFolder,
      type = attachment.providerType.toTaskProvider(),
      contentType = attachment.contentType,
      thumbnailUrl = attachment.thumbnailUrl,
    )
  }

  override fun update(
    data: SyncData,
    attachment: ReferenceAttachment,
    taskId: String,
    folderId: String,
  ) {
    attachmentDb.update(
      account = data.account(),
      id = attachment.id,
      taskId = taskId,
      folderId = folderId,
      name = attachment.name,
      sourceUrl = attachment.sourceUrl,
      isFolder = attachment.isFolder,
      type = attachment.providerType.toTaskProvider(),
      contentType = attachment.contentType,
      thumbnailUrl = attachment.thumbnailUrl,
    )
  }

  override fun delete(
    data: SyncData,
    id: String,
    taskId: String,
    folderId: String,
  ) {
    attachmentDb.delete(data.account(), id, taskId, folderId)
  }

  override fun deleteEverythingExcept(
    data: SyncData,
    taskId: String,
    folderId: String,
    ids: List<String>,
  ) {
    // The underlying call takes ids before taskId and folderId, the reverse of this method's
    // parameter order, so these positional arguments must stay in this order.
    attachmentDb.deleteEverythingExcept(data.account(), ids, taskId, folderId)
  }
}
