/*
 * Declares storage for the attachments of one event, each call locating the event by account plus
 * the event's and calendar's sync ids. The reads hand every AndroidAttachment to a caller's mapper
 * and return what it builds. insert and update take each column as its own argument, and insert
 * returns a Long.
 */
package com.dorderex.noos.android.db

import android.accounts.Account

/**
 * Attachments of one event, found by the event's sync ids.
 */
interface AndroidAttachmentDb {
    fun <T> getAttachment(account: Account, attachmentId: String, eventId: String, calendarId: String, mapper: (AndroidAttachment) -> T): T?
    fun <T> getDirtyAttachments(account: Account, eventId: String, calendarId: String, mapper: (AndroidAttachment) -> T): List<T>
    /**
     * Returns bare attachment id strings and takes no mapper, unlike the other reads.
     */
    fun getDeletedAttachments(account: Account, eventId: String, calendarId: String): List<String>
    fun insert(
        account: Account, attachmentId: String, eventId: String, calendarId: String, name: String,
        sourceUrl: String, isFolder: Boolean, provider: AndroidAttachment.AttachmentProvider,
        contentType: String?, thumbnailUrl: String?
    ): Long
    fun update(
        account: Account, attachmentId: String, eventId: String, calendarId: String, name: String,
        sourceUrl: String, isFolder: Boolean, provider: AndroidAttachment.AttachmentProvider,
        contentType: String?, thumbnailUrl: String?
    )
    fun delete(account: Account, attachmentId: String, eventId: String, calendarId: String)
    fun deleteEverythingExcept(account: Account, attachmentIds: List<String>, eventId: String, calendarId: String)
}
