/*
 * Turns a local Android attachment record into a Microsoft reference-attachment insert payload.
 * Fields are copied across directly, and the provider enum is mapped to Microsoft's smaller
 * provider set. Local attachments cannot be expressed and make the conversion throw.
 */
package com.dorderex.noos.android.microsoft.db

import com.dorderex.noos.android.db.AndroidAttachment
import com.dorderex.noos.microsoft.model.ReferenceAttachment
import com.dorderex.noos.microsoft.model.ReferenceAttachmentInsert

/**
 * Copies each field by name, except that mimeType becomes contentType. It throws
 * IllegalArgumentException for a LOCAL provider.
 */
fun AndroidAttachment.toInsert(): ReferenceAttachmentInsert {
    return ReferenceAttachmentInsert(
        localId = localId,
        name = name,
        sourceUrl = sourceUrl,
        isFolder = isFolder,
        providerType = provider.toProviderType(),
        thumbnailUrl = thumbnailUrl,
        contentType = mimeType
    )
}

private fun AndroidAttachment.AttachmentProvider.toProviderType(): ReferenceAttachment.ProviderType =
    when (this) {
        // These four providers all collapse to other, so the distinction between them is lost in
        // the payload.
        AndroidAttachment.AttachmentProvider.GOOGLE_DRIVE,
        AndroidAttachment.AttachmentProvider.DROPBOX,
        AndroidAttachment.AttachmentProvider.BOX,
        AndroidAttachment.AttachmentProvider.OTHER -> ReferenceAttachment.ProviderType.other
        AndroidAttachment.AttachmentProvider.ONE_DRIVE_CONSUMER -> ReferenceAttachment.ProviderType.oneDriveConsumer
        AndroidAttachment.AttachmentProvider.ONE_DRIVE_BUSINESS -> ReferenceAttachment.ProviderType.oneDriveBusiness
        // A LOCAL attachment has no matching reference type, so it is rejected here instead of
        // being sent.
        AndroidAttachment.AttachmentProvider.LOCAL -> throw IllegalArgumentException("local attachments are unsupported")
    }
