/*
 * Maps a Microsoft provider type back to an Android attachment provider; dropbox maps to DROPBOX,
 * though the reverse conversion sends DROPBOX as other.
 */
package com.dorderex.noos.android.microsoft.db

import com.dorderex.noos.android.db.tasks.AndroidAttachment.AttachmentProvider.*
import com.dorderex.noos.microsoft.model.ReferenceAttachment.ProviderType

fun ProviderType.toTaskProvider() = when (this) {
    ProviderType.oneDriveConsumer -> ONE_DRIVE_CONSUMER
    ProviderType.oneDriveBusiness -> ONE_DRIVE_BUSINESS
    ProviderType.dropbox -> DROPBOX
    ProviderType.other -> OTHER
}
