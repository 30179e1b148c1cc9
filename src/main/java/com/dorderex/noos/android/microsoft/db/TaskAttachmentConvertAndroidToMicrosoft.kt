/*
 * Converts an Android task attachment into a Microsoft reference attachment insert, copying its
 * fields across and reducing its provider to one of Microsoft's provider types.
 */
package com.dorderex.noos.android.microsoft.db

import com.dorderex.noos.android.db.tasks.AndroidAttachment
import com.dorderex.noos.android.db.tasks.AndroidAttachment.AttachmentProvider.*
import com.dorderex.noos.microsoft.model.ReferenceAttachment.ProviderType
import com.dorderex.noos.microsoft.model.ReferenceAttachmentInsert

fun AndroidAttachment.toInsert() = ReferenceAttachmentInsert(
    localId = localId,
    name = name,
    sourceUrl = sourceUrl,
    isFolder = isFolder,
    providerType = toProviderType(provider),
    thumbnailUrl = thumbnailUrl,
    contentType = mimeType
)

/**
 * Only the two OneDrive variants keep their own type; Google Drive, Dropbox, Box and OTHER all
 * become other. LOCAL throws IllegalArgumentException, so toInsert fails for local attachments.
 */
private fun toProviderType(provider: AndroidAttachment.AttachmentProvider) = when (provider) {
    GOOGLE_DRIVE -> ProviderType.other
    DROPBOX -> ProviderType.other
    ONE_DRIVE_BUSINESS -> ProviderType.oneDriveBusiness
    ONE_DRIVE_CONSUMER -> ProviderType.oneDriveConsumer
    BOX -> ProviderType.other
    OTHER -> ProviderType.other
    LOCAL -> throw IllegalArgumentException("local attachments are unsupported")
}
