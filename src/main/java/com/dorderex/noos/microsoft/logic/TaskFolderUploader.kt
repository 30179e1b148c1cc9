/*
 * Pushes local task folder changes to the server in three passes: new folders, then edited ones,
 * then deleted ones, each read from the local store and sent one call at a time. Each call targets
 * the principal name from the sync extras when present, otherwise the user id. Server replies are
 * written back into the local store. Failed responses end the whole pass by throwing
 * SyncException, flagged true only for a 401. A 404 on an edit or a delete means the folder is
 * already gone, and it is removed locally.
 */
package com.dorderex.noos.microsoft.logic

import android.util.Log
import com.dorderex.noos.microsoft.api.TaskFoldersApi
import com.dorderex.noos.microsoft.db.TaskFolderDb
import com.dorderex.noos.microsoft.model.TaskFolder
import com.dorderex.noos.microsoft.model.TaskFolderInsert
import com.dorderex.noos.microsoft.model.TaskFolderUpdate
import com.dorderex.noos.ops.AbstractSyncOperation
import com.dorderex.noos.ops.SyncData
import com.dorderex.noos.ops.SyncException
import retrofit2.Response

// log priorities: 4 = info, 3 = debug
class TaskFolderUploader(
    private val folderDb: TaskFolderDb,
    private val foldersApi: TaskFoldersApi
) : AbstractSyncOperation() {

    override fun actualSync(data: SyncData) {
        if (TREE.isLoggable(Log.INFO, null)) TREE.rawLog(Log.INFO, null, null, "folder upload; full: ${data.fullSync}")

        // An exception from any create stops this loop, so later new folders, and the dirty and
        // deleted lists, are not sent in this pass.
        val newlist = folderDb.getNewTaskFolders(data)
        if (TREE.isLoggable(Log.INFO, null)) TREE.rawLog(Log.INFO, null, null, "${newlist.size} new folders")
        for (insert in newlist) {
            createTaskFolder(data, insert)
        }

        val dirtylist = folderDb.getDirtyTaskFolders(data)
        if (TREE.isLoggable(Log.INFO, null)) TREE.rawLog(Log.INFO, null, null, "${dirtylist.size} dirty folders")
        for (update in dirtylist) {
            updateTaskFolder(data, update)
        }

        val deletelist = folderDb.getDeletedTaskFolders(data)
        if (TREE.isLoggable(Log.INFO, null)) TREE.rawLog(Log.INFO, null, null, "${deletelist.size} deleted folders")
        for (delete in deletelist) {
            deleteTaskFolder(data, delete)
        }
    }

    private fun createTaskFolder(data: SyncData, insert: TaskFolderInsert) {
        if (TREE.isLoggable(Log.DEBUG, null)) TREE.rawLog(Log.DEBUG, null, null, "insert $insert with $insert")
        val prinicpalName = data.extras["extras.microsoft.principalName"] as String?
        val response = foldersApi.create(prinicpalName ?: data.userId, insert).execute()
        // handleCreationError returns Nothing, so folder is non-null here; a failed code or an
        // empty body throws before the local store is touched.
        val folder = response.takeIf { it.isSuccessful }?.body() ?: handleCreationError(response)
        if (TREE.isLoggable(Log.DEBUG, null)) TREE.rawLog(Log.DEBUG, null, null, "create response $folder")
        // Binds the server's folder record to the local row named by insert.localId.
        folderDb.update(data, folder, insert.localId)
    }

    private fun updateTaskFolder(data: SyncData, update: TaskFolderUpdate) {
        if (TREE.isLoggable(Log.DEBUG, null)) TREE.rawLog(Log.DEBUG, null, null, "update $update")
        val prinicpalName = data.extras["extras.microsoft.principalName"] as String?
        val response = foldersApi.update(prinicpalName ?: data.userId, update.id, update).execute()
        val newFolder = response.takeIf { it.isSuccessful }?.body()
        if (newFolder != null) {
            if (TREE.isLoggable(Log.DEBUG, null)) TREE.rawLog(Log.DEBUG, null, null, "update response $newFolder")
            folderDb.update(data, newFolder)
            return
        }
        // A 404 skips handleUpdateError and falls through to the local delete below; any other
        // failed code throws here.
        if (response.code() != 404) handleUpdateError(response)
        // folder was deleted on the server. remove it locally
        if (TREE.isLoggable(Log.DEBUG, null)) TREE.rawLog(Log.DEBUG, null, null, "folder not found... deleting it locally")
        folderDb.delete(data, update.id)
    }

    private fun deleteTaskFolder(data: SyncData, id: String) {
        if (TREE.isLoggable(Log.DEBUG, null)) TREE.rawLog(Log.DEBUG, null, null, "deleting $id")
        val prinicpalName = data.extras["extras.microsoft.principalName"] as String?
        val response = foldersApi.delete(prinicpalName ?: data.userId, id).execute()
        // The delete counts as done on success or on a 404, so the local row is removed in both
        // cases; any other code throws first and leaves the row.
        if (!response.isSuccessful && response.code() != 404) handleDeletionError(response)
        folderDb.delete(data, id)
    }

    /**
     * For example, a 401 gives SyncException(true, ...) and a 500 gives SyncException(false,
     * "code: 500 body: ...").
     */
    private fun handleCreationError(response: Response<TaskFolder>): Nothing {
        if (response.code() == 401) {
            throw SyncException(true, "unauthorized: ${response.errorBody()?.string()}")
        }
        throw SyncException(false, "code: ${response.code()} body: ${response.errorBody()?.string()}")
    }

    private fun handleUpdateError(response: Response<TaskFolder>): Nothing {
        if (response.code() == 404) {
            // Callers screen out 404 before calling, so this branch is reached only if that check
            // changes.
            throw AssertionError("should already be handled")
        }
        if (response.code() == 401) {
            throw SyncException(true, "unauthorized: ${response.errorBody()?.string()}")
        }
        throw SyncException(
            false,
            "code: ${response.code()} body: ${response.errorBody()?.string()}"
        )
    }

    /**
     * Uses the same code split as handleUpdateError, for delete responses whose body type is Unit.
     */
    private fun handleDeletionError(response: Response<Unit>): Nothing {
        if (response.code() == 404) {
            throw AssertionError("should already be handled")
        }
        if (response.code() == 401) {
            throw SyncException(true, "unauthorized: ${response.errorBody()?.string()}")
        }
        throw SyncException(
            false,
            "code: ${response.code()} body: ${response.errorBody()?.string()}"
        )
    }
}
