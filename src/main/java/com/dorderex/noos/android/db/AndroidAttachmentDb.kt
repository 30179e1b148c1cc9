package com.dorderex.noos.android.db

import android.accounts.Account

/**
 * Attachments of one event, found by the event's sync ids.
 */
interface AndroidAttachmentDb {
    fun <T> getAttachment(account: Account, syncId: String, eventSyncId: String, calendarSyncId: String, mapper: (AndroidAttachment) -> T): T?
    fun <T> getDirtyAttachments(account: Account, eventSyncId: String, calendarSyncId: String, mapper: (AndroidAttachment) -> T): List<T>
    fun getDeletedAttachments(account: Account, eventSyncId: String, calendarSyncId: String): List<String>
    fun insert(
        account: Account, syncId: String, eventSyncId: String, calendarSyncId: String, name: String,
        sourceUrl: String, isFolder: Boolean, providerType: AndroidAttachment.AttachmentProvider,
        mimeType: String?, thumbnailUrl: String?
    ): Long
    fun update(
        account: Account, syncId: String, eventSyncId: String, calendarSyncId: String, name: String,
        sourceUrl: String, isFolder: Boolean, providerType: AndroidAttachment.AttachmentProvider,
        mimeType: String?, thumbnailUrl: String?
    )
    fun delete(account: Account, syncId: String, eventSyncId: String, calendarSyncId: String)
    fun deleteEverythingExcept(account: Account, syncIds: List<String>, eventSyncId: String, calendarSyncId: String)
}
