/*
 * Downloads one folder's tasks page by page from the tasks API, chosen by the folderId extra and
 * by the principalName extra or, without it, the user id. Each page's tasks are inserted into or
 * updated in TaskDb by comparing change keys. Tasks flagged with attachments have their attachment
 * list fetched and mirrored in TaskAttachmentDb. After the last page, local tasks of the folder
 * whose ids were not seen are deleted. A non-success response or a missing body aborts with a
 * SyncException, flagged true only for status 401.
 */
package com.dorderex.noos.microsoft.logic

import android.os.RemoteException
import android.util.Log

import com.dorderex.noos.microsoft.api.TaskAttachmentsResponse
import com.dorderex.noos.microsoft.api.TasksApi
import com.dorderex.noos.microsoft.api.TasksResponse
import com.dorderex.noos.microsoft.db.TaskAttachmentDb
import com.dorderex.noos.microsoft.db.TaskDb
import com.dorderex.noos.microsoft.model.ReferenceAttachment
import com.dorderex.noos.microsoft.model.Task
import com.dorderex.noos.ops.AbstractSyncOperation
import com.dorderex.noos.ops.SyncData
import com.dorderex.noos.ops.SyncException

import java.io.IOException

import okhttp3.HttpUrl

import retrofit2.Response

class TaskDownloader(
    private val taskDb: TaskDb,
    private val attachmentDb: TaskAttachmentDb,
    private val tasksApi: TasksApi
) : AbstractSyncOperation() {

    override fun actualSync(data: SyncData) {
        if (data.fullSync) {
            if (TREE.isLoggable(Log.INFO, null)) TREE.rawLog(Log.INFO, null, null, "full task download")
        } else {
            if (TREE.isLoggable(Log.INFO, null)) TREE.rawLog(Log.INFO, null, null, "regular task download")
        }

        // Collects server ids across all pages to decide which local tasks survive the final
        // prune.
        val uuids = mutableListOf<String>()
        var skip: String? = null
        do {
            val result = downloadTaskPage(data, skip, data.fullSync)
            // The next request uses the $skip query parameter from nextLink; a response without
            // nextLink ends the loop.
            skip = result.nextLink?.let { HttpUrl.parse(it)?.queryParameter("\$skip")!! }

            result.value.forEach { task -> uuids.add(task.id) }
        } while (skip != null)

        // Also runs when no tasks came back, so an emptied server folder empties the local one.
        // getValue throws if the folderId extra is missing.
        taskDb.deleteEverythingExcept(data, data.extras.getValue("extras.microsoft.tasks.folderId") as String, uuids)
    }

    /**
     * Fetches and applies one page; the caller only reads value and nextLink from the returned
     * body.
     */
    private fun downloadTaskPage(data: SyncData, skip: String?, ignoreChangeKeys: Boolean): TasksResponse {
        val skipChangeKeys = ignoreChangeKeys

        if (TREE.isLoggable(Log.INFO, null)) {
            TREE.rawLog(Log.INFO, null, null, "task-download: skip<$skip>, ignoreChangeKeys<$skipChangeKeys>")
        }

        // Shared-user copies carry principalName; for the primary user the request falls back to
        // its user id.
        val principalName: String? = data.extras["extras.microsoft.principalName"] as String?

        val response = tasksApi.list(principalName ?: data.userId, data.extras.getValue("extras.microsoft.tasks.folderId") as String, skip).execute()
        val body = response.body()

        // handleError returns Nothing, so past this check the compiler treats body as non-null.
        if (!response.isSuccessful || body == null) {
            handleError(response)
        }

        if (TREE.isLoggable(Log.INFO, null)) TREE.rawLog(Log.INFO, null, null, "received ${body.value.size} tasks")
        body.value.forEach { task ->
            handleTask(data, task, skipChangeKeys)
            if (task.hasAttachments) {
                downloadAttachments(data, task)
            }
        }

        return body
    }

    @Throws(RemoteException::class, IOException::class)
    private fun handleTask(data: SyncData, task: Task, skipChangeKeys: Boolean) {
        // A null change key from TaskDb selects insert; otherwise the keys are compared below.
        val localTask = taskDb.getTaskChangeKey(data, task.id, data.extras.getValue("extras.microsoft.tasks.folderId") as String)
        when {
            localTask == null -> {
                if (TREE.isLoggable(Log.DEBUG, null)) TREE.rawLog(Log.DEBUG, null, null, "insert $task")
                taskDb.insert(data, task, data.extras.getValue("extras.microsoft.tasks.folderId") as String)
            }
            // On a full sync every stored task is rewritten; otherwise only a differing key
            // updates, e.g. local "A" against server "B" updates, while "A" against "A" does
            // nothing.
            skipChangeKeys || localTask != task.changeKey -> {
                if (TREE.isLoggable(Log.DEBUG, null)) {
                    TREE.rawLog(Log.DEBUG, null, null, "update $task; local changeKey $localTask (ignored? $skipChangeKeys)")
                }
                taskDb.update(data, task, data.extras.getValue("extras.microsoft.tasks.folderId") as String)
            }
            else -> {
                if (TREE.isLoggable(Log.DEBUG, null)) TREE.rawLog(Log.DEBUG, null, null, "nothing $task")
            }
        }
    }

    /**
     * Reads a single attachments response for one task, with no paging.
     */
    private fun downloadAttachments(data: SyncData, task: Task) {
        if (TREE.isLoggable(Log.INFO, null)) TREE.rawLog(Log.INFO, null, null, "task-attachment-download: ${task.id}")

        val principalName: String? = data.extras["extras.microsoft.principalName"] as String?

        val response = tasksApi.listAttachments(principalName ?: data.userId, task.id).execute()
        val body = response.body()

        if (!response.isSuccessful || body == null) {
            handleAttachmentError(response)
        }

        if (TREE.isLoggable(Log.INFO, null)) TREE.rawLog(Log.INFO, null, null, "received ${body.value.size} tasks")
        body.value.forEach { attachment ->
            handleAttachment(data, task, attachment)
        }

        // As for tasks, pruning runs even when the response lists no attachments.
        val attachmentIDs = body.value.map { attachment -> attachment.id }
        attachmentDb.deleteEverythingExcept(data, task.id, data.extras.getValue("extras.microsoft.tasks.folderId") as String, attachmentIDs)
    }

    @Throws(RemoteException::class, IOException::class)
    private fun handleAttachment(data: SyncData, task: Task, attachment: ReferenceAttachment) {
        // Attachments are only inserted when absent; existing ones are never updated here, since
        // no change key is compared.
        val exists = attachmentDb.doesAttachmentExist(data, attachment.id, task.id, data.extras.getValue("extras.microsoft.tasks.folderId") as String)
        if (!exists) {
            if (TREE.isLoggable(Log.DEBUG, null)) TREE.rawLog(Log.DEBUG, null, null, "insert $attachment")
            attachmentDb.insert(data, attachment, task.id, data.extras.getValue("extras.microsoft.tasks.folderId") as String)
        } else {
            if (TREE.isLoggable(Log.DEBUG, null)) TREE.rawLog(Log.DEBUG, null, null, "nothing $attachment")
        }
    }

    /**
     * Status 401 is passed to SyncException as true and every other status as false, with the
     * error body read into the message.
     */
    private fun handleError(response: Response<TasksResponse>): Nothing {
        val status = response.code()
        when {
            status == 401 -> throw SyncException(true, "unauthorized: ${response.errorBody()?.string()}")
            else -> throw SyncException(false, "code: $status body: ${response.errorBody()?.string()}")
        }
    }

    /**
     * Same mapping as handleError, for the attachment response type.
     */
    private fun handleAttachmentError(response: Response<TaskAttachmentsResponse>): Nothing {
        val status = response.code()
        when {
            status == 401 -> throw SyncException(true, "unauthorized: ${response.errorBody()?.string()}")
            else -> throw SyncException(false, "code: $status body: ${response.errorBody()?.string()}")
        }
    }
}
