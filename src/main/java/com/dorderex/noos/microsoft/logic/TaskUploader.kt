/*
 * Pushes local task changes for one folder to a remote tasks API in three passes: new tasks are
 * created, dirty tasks updated, and deleted tasks removed, with the server's answer written back
 * into the local store after each call. After a task is created or updated, its attachments are
 * synced the same way: new ones are posted first, then deleted ones are removed. Every request
 * runs synchronously through Retrofit's execute(). Each error handler returns Nothing by throwing,
 * and it passes true as the SyncException flag only for a 401. A 404 on a task update or a delete
 * is taken to mean the item is already gone on the server, so the local row is removed instead of
 * failing.
 */
package com.dorderex.noos.microsoft.logic

import android.util.Log
import com.dorderex.noos.microsoft.api.TasksApi
import com.dorderex.noos.microsoft.db.TaskAttachmentDb
import com.dorderex.noos.microsoft.db.TaskDb
import com.dorderex.noos.microsoft.model.ReferenceAttachment
import com.dorderex.noos.microsoft.model.ReferenceAttachmentInsert
import com.dorderex.noos.microsoft.model.Task
import com.dorderex.noos.microsoft.model.TaskInsert
import com.dorderex.noos.microsoft.model.TaskUpdate
import com.dorderex.noos.ops.AbstractSyncOperation
import com.dorderex.noos.ops.SyncData
import com.dorderex.noos.ops.SyncException

import retrofit2.Response

class TaskUploader(
        private val taskDb: TaskDb,
        private val attachmentDb: TaskAttachmentDb,
        private val tasksApi: TasksApi
) : AbstractSyncOperation() {

    // Falls back to the user id when no principal name was provided
    private val SyncData.principalName: String
        get() = extras["extras.microsoft.principalName"] as String? ?: userId

    /**
     * getValue throws if the key is absent, and the cast fails on a non-String value, so every
     * pass needs the folder id extra to be present.
     */
    private val SyncData.folderId: String
        get() = extras.getValue("extras.microsoft.tasks.folderId") as String

    // Builds the message only when the tree accepts the priority
    private inline fun log(priority: Int, message: () -> String) {
        val tree = TREE
        if (tree.isLoggable(priority, null)) {
            tree.rawLog(priority, null, null, message())
        }
    }

    /**
     * A SyncException thrown by any step escapes this method, so the remaining tasks in that pass
     * and all later passes are not sent during this call.
     */
    override fun actualSync(data: SyncData) {
        log(Log.INFO) { "task upload; full: ${data.fullSync}" }

        val newTasks = taskDb.getNewTasks(data, data.folderId)
        log(Log.INFO) { "${newTasks.size} new tasks" }
        for (newTask in newTasks) {
            createTask(data, newTask)
        }

        val dirtyTasks = taskDb.getDirtyTasks(data, data.folderId)
        log(Log.INFO) { "${dirtyTasks.size} dirty tasks" }
        for (dirtyTask in dirtyTasks) {
            updateTask(data, dirtyTask)
        }

        val deletedTasks = taskDb.getDeletedTasks(data, data.folderId)
        log(Log.INFO) { "${deletedTasks.size} deleted tasks" }
        for (deletedId in deletedTasks) {
            deleteTask(data, deletedId)
        }
    }

    private fun createTask(data: SyncData, task: TaskInsert) {
        log(Log.DEBUG) { "insert $task with $task" }
        // execute() blocks the calling thread until the server answers.
        val createResponse = tasksApi.create(data.principalName, data.folderId, task).execute()
        val createResponseBody = createResponse.body()
        // Because handleCreationError returns Nothing, createResponseBody is smart-cast to
        // non-null below, which the store update and the attachment upload rely on.
        if (!createResponse.isSuccessful || createResponseBody == null) {
            handleCreationError(createResponse)
        }

        log(Log.DEBUG) { "create response $createResponseBody" }
        // The local id of the inserted row is passed along with the server's copy, and attachments
        // are then uploaded under the server-assigned id from the response.
        taskDb.update(data, createResponseBody, data.folderId, task.localId)
        uploadAttachments(data, createResponseBody.id)
    }

    private fun updateTask(data: SyncData, task: TaskUpdate) {
        log(Log.DEBUG) { "update $task" }
        val updateResponse = tasksApi.update(data.principalName, task.id, task).execute()
        val updateResponseBody = updateResponse.body()

        if (!updateResponse.isSuccessful || updateResponseBody == null) {
            val code = updateResponse.code()
            // On a 404 the local row is deleted and the method returns early, so no attachments
            // are uploaded for that task.
            if (code == 404) {
                // deleted on server?
                log(Log.DEBUG) { "task not found... deleting it locally" }
                taskDb.delete(data, task.id, data.folderId)
                return
            } else {
                // Any other failure throws, so the code below runs only with a non-null
                // updateResponseBody.
                handleUpdateError(updateResponse)
            }
        }

        log(Log.DEBUG) { "update response $updateResponseBody" }
        taskDb.update(data, updateResponseBody, data.folderId)
        // Unlike creation, this uses task.id, the id the update request was sent with.
        uploadAttachments(data, task.id)
    }

    private fun handleUpdateError(response: Response<Task>): Nothing {
        val code = response.code()
        when (code) {
            // This branch is unreachable from updateTask because a 404 is handled and returned
            // from before the handler is called.
            404 -> throw AssertionError("should already be handled")
            401 -> {
                throw SyncException(true, "unauthorized: ${response.errorBody()?.string()}")
            }
            else -> throw SyncException(false, "code: $code body: ${response.errorBody()?.string()}")
        }
    }

    private fun deleteTask(data: SyncData, id: String) {
        log(Log.DEBUG) { "deleting $id" }
        val deleteResponse = tasksApi.delete(data.principalName, id).execute()
        // A 404 counts as success here, so a task already removed on the server is still deleted
        // locally; every other failure throws before the local delete runs.
        if (!deleteResponse.isSuccessful && deleteResponse.code() != 404) {
            handleDeletionError(deleteResponse)
        }
        taskDb.delete(data, id, data.folderId)
    }

    private fun handleDeletionError(response: retrofit2.Response<Unit>): Nothing {
        val code = response.code()
        when (code) {
            // This cannot be reached, because the caller skips the handler when the code is 404.
            404 -> throw AssertionError("should already be handled")
            401 -> {
                throw SyncException(true, "unauthorized: ${response.errorBody()?.string()}")
            }
            else -> throw SyncException(false, "code: $code body: ${response.errorBody()?.string()}")
        }
    }

    private fun uploadAttachments(
            data: SyncData,
            taskId: String
    ) {
        // New attachments are posted before deletions are sent, each pass reading its list from
        // the attachment store for this task and folder.
        val newAttachments = attachmentDb.getNewAttachments(data, taskId, data.folderId)
        log(Log.INFO) { "${newAttachments.size} new attachments" }
        for (newAttachment in newAttachments) {
            createAttachment(data, taskId, newAttachment)
        }

        val deletedAttachments = attachmentDb.getDeletedAttachments(data, taskId, data.folderId)
        log(Log.INFO) { "${deletedAttachments.size} deleted attachments" }
        for (deletedId in deletedAttachments) {
            deleteAttachment(data, taskId, deletedId)
        }
    }

    private fun createAttachment(
            data: SyncData,
            taskId: String,
            insert: ReferenceAttachmentInsert
    ) {
        log(Log.DEBUG) { "insert $insert with $insert" }
        val createResponse = tasksApi.createAttachment(data.principalName, taskId, insert).execute()
        val createResponseBody = createResponse.body()

        if (!createResponse.isSuccessful || createResponseBody == null) {
            handleAttachmentCreationError(createResponse)
        }

        log(Log.DEBUG) { "create response $createResponseBody" }
        // createResponseBody is non-null here, because the error handler above never returns.
        attachmentDb.update(data, createResponseBody, taskId, data.folderId)
    }

    private fun deleteAttachment(
            data: SyncData,
            taskId: String,
            id: String
    ) {
        log(Log.DEBUG) { "deleting $id" }
        val deleteResponse = tasksApi.deleteAttachment(data.principalName, taskId, id).execute()
        // As with tasks, a 404 is accepted as already deleted, and the local attachment row is
        // removed anyway.
        if (!deleteResponse.isSuccessful && deleteResponse.code() != 404) {
            handleAttachmentDeletionError(deleteResponse)
        }
        attachmentDb.delete(data, id, taskId, data.folderId)
    }

    private fun handleAttachmentDeletionError(response: retrofit2.Response<Unit>): Nothing {
        val code = response.code()
        when (code) {
            404 -> throw AssertionError("should already be handled")
            401 -> {
                throw SyncException(true, "unauthorized: ${response.errorBody()?.string()}")
            }
            else -> throw SyncException(false, "code: $code body: ${response.errorBody()?.string()}")
        }
    }

    /**
     * There is no 404 branch here, so a 404 on creation fails like any other non-401 code.
     */
    private fun handleCreationError(response: Response<Task>): Nothing {
        val code = response.code()
        when (code) {
            401 -> {
                throw SyncException(true, "unauthorized: ${response.errorBody()?.string()}")
            }
            else -> throw SyncException(false, "code: $code body: ${response.errorBody()?.string()}")
        }
    }

    private fun handleAttachmentCreationError(response: Response<ReferenceAttachment>): Nothing {
        val code = response.code()
        when (code) {
            401 -> {
                throw SyncException(true, "unauthorized: ${response.errorBody()?.string()}")
            }
            else -> throw SyncException(false, "code: $code body: ${response.errorBody()?.string()}")
        }
    }
}
