/*
 * Declares the store for attachments of one task. Lookups, dirty and deleted queries and deletes
 * name the task by its sync id together with its task list's sync id, whereas insert and update
 * take id, taskId and folderId strings. Reads pass each attachment through a mapper from the
 * caller, getDeletedAttachments yields plain strings, and only insert returns a Long.
 */
package com.dorderex.noos.android.db.tasks

import android.accounts.Account

/**
 * Attachments of one task, by the task's sync ids.
 */
interface AndroidAttachmentDb {
    fun <T> getAttachment(account: Account, syncId: String, taskSyncId: String, taskListSyncId: String, mapper: (AndroidAttachment) -> T): T?
    fun <T> getDirtyAttachments(account: Account, taskSyncId: String, taskListSyncId: String, mapper: (AndroidAttachment) -> T): List<T>
    fun getDeletedAttachments(account: Account, taskSyncId: String, taskListSyncId: String): List<String>
    fun insert(
        account: Account, id: String, taskId: String, folderId: String, name: String,
        sourceUrl: String, isFolder: Boolean, type: AndroidAttachment.AttachmentProvider,
        contentType: String?, thumbnailUrl: String?
    ): Long
    fun update(
        account: Account, id: String, taskId: String, folderId: String, name: String,
        sourceUrl: String, isFolder: Boolean, type: AndroidAttachment.AttachmentProvider,
        contentType: String?, thumbnailUrl: String?
    )
    fun delete(account: Account, syncId: String, taskSyncId: String, taskListSyncId: String)
    fun deleteEverythingExcept(account: Account, syncIds: List<String>, taskSyncId: String, taskListSyncId: String)
}
