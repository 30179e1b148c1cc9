package com.dorderex.noos.android.db

/**
 * A file attached to an event.
 */
interface AndroidAttachment {
    val syncId: String
    val localId: Long
    val name: String
    val mimeType: String?
    val isFolder: Boolean
    val provider: AttachmentProvider
    val sourceUrl: String
    val thumbnailUrl: String?

    /** Where the file is kept; stored as the storage name. */
    enum class AttachmentProvider(private val value: String) {
        GOOGLE_DRIVE("Google Drive"),
        DROPBOX("Dropbox"),
        ONE_DRIVE_CONSUMER("OneDrive"),
        ONE_DRIVE_BUSINESS("OneDrive Business"),
        BOX("Box"),
        LOCAL("Local"),
        OTHER("Other");

        fun toValue() = value

        companion object {
            fun from(value: String?) = values().firstOrNull { it.value == value } ?: OTHER
        }
    }
}
