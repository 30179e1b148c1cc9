/*
 * Maps each Microsoft reference-attachment provider kind onto the Android attachment provider enum
 * used for local storage.
 */
package com.dorderex.noos.android.microsoft.db

import com.dorderex.noos.android.db.AndroidAttachment.AttachmentProvider
import com.dorderex.noos.microsoft.model.ReferenceAttachment

/**
 * The when covers all four provider types, so adding an enum constant without a branch fails to
 * compile.
 */
fun ReferenceAttachment.ProviderType.toEventProvider(): AttachmentProvider {
    return when (this) {
        ReferenceAttachment.ProviderType.oneDriveConsumer -> AttachmentProvider.ONE_DRIVE_CONSUMER
        ReferenceAttachment.ProviderType.oneDriveBusiness -> AttachmentProvider.ONE_DRIVE_BUSINESS
        ReferenceAttachment.ProviderType.dropbox -> AttachmentProvider.DROPBOX
        ReferenceAttachment.ProviderType.other -> AttachmentProvider.OTHER
    }
}
