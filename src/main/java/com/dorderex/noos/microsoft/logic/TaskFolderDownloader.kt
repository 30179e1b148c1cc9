/*
 * Downloads the account's task folders page by page, for the principalName extra or else the user
 * id, and inserts or updates each one in TaskFolderDb by change key. After the last page, local
 * folders not seen on the server are deleted, but only when at least one folder came back. A
 * non-success response or a missing body throws SyncException, flagged true for status 401.
 */
package com.dorderex.noos.microsoft.logic

import android.os.RemoteException
import android.util.Log

import com.dorderex.noos.microsoft.api.TaskFoldersApi
import com.dorderex.noos.microsoft.api.TaskFoldersResponse
import com.dorderex.noos.microsoft.db.TaskFolderDb
import com.dorderex.noos.microsoft.model.TaskFolder
import com.dorderex.noos.ops.AbstractSyncOperation
import com.dorderex.noos.ops.SyncData
import com.dorderex.noos.ops.SyncException

import java.io.IOException

import okhttp3.HttpUrl

import retrofit2.Response

class TaskFolderDownloader(
    private val folderDb: TaskFolderDb,
    private val foldersApi: TaskFoldersApi
) : AbstractSyncOperation() {

    override fun actualSync(data: SyncData) {
        if (data.fullSync) {
            if (TREE.isLoggable(Log.INFO, null)) TREE.rawLog(Log.INFO, null, null, "full folder download")
        } else {
            if (TREE.isLoggable(Log.INFO, null)) TREE.rawLog(Log.INFO, null, null, "regular folder download")
        }

        // Gathers the ids of every folder returned across all pages for the prune at the end.
        val keepFolderIds = mutableListOf<String>()
        var skip: String? = null
        do {
            val result = downloadFolderPage(data, skip, data.fullSync)
            // Paging follows the $skip value in nextLink until a response gives none.
            skip = result.nextLink?.let { HttpUrl.parse(it)?.queryParameter("\$skip")!! }

            result.value.forEach { folder -> keepFolderIds.add(folder.id) }
        } while (skip != null)

        // Because of this guard an empty server result never clears local folders, unlike the task
        // prune in TaskDownloader.
        if (keepFolderIds.isNotEmpty()) {
            folderDb.deleteEverythingExcept(data, keepFolderIds)
        }
    }

    private fun downloadFolderPage(data: SyncData, skip: String?, ignoreChangeKeys: Boolean): TaskFoldersResponse {
        val skipChangeKeys = ignoreChangeKeys

        if (TREE.isLoggable(Log.INFO, null)) {
            TREE.rawLog(Log.INFO, null, null, "folder-download: skip<$skip>, ignoreChangeKeys<$skipChangeKeys>")
        }

        // Shared-user copies carry principalName; for the primary user the request falls back to
        // its user id.
        val principalName: String? = data.extras["extras.microsoft.principalName"] as String?

        val response = foldersApi.list(principalName ?: data.userId, skip).execute()
        val body = response.body()

        // handleError returns Nothing, so body is non-null after this check.
        if (!response.isSuccessful || body == null) {
            handleError(response)
        }

        if (TREE.isLoggable(Log.INFO, null)) TREE.rawLog(Log.INFO, null, null, "received ${body.value.size} folders")
        body.value.forEach { folder ->
            handleFolder(data, folder, skipChangeKeys)
        }

        return body
    }

    @Throws(RemoteException::class, IOException::class)
    private fun handleFolder(data: SyncData, folder: TaskFolder, skipChangeKeys: Boolean) {
        // A null change key selects insert.
        val localFolder = folderDb.getTaskFolderChangeKey(data, folder.id)
        when {
            localFolder == null -> {
                if (TREE.isLoggable(Log.DEBUG, null)) TREE.rawLog(Log.DEBUG, null, null, "insert $folder")
                folderDb.insert(data, folder)
            }
            // On a full sync every stored folder is rewritten; otherwise only a changed key causes
            // an update.
            skipChangeKeys || localFolder != folder.changeKey -> {
                if (TREE.isLoggable(Log.DEBUG, null)) {
                    TREE.rawLog(Log.DEBUG, null, null, "update $folder; local changeKey $localFolder (ignored? $skipChangeKeys)")
                }
                folderDb.update(data, folder)
            }
            else -> {
                if (TREE.isLoggable(Log.DEBUG, null)) TREE.rawLog(Log.DEBUG, null, null, "nothing $folder")
            }
        }
    }

    /**
     * Maps 401 to a SyncException flagged true and any other status to false, with the error body
     * in the message.
     */
    private fun handleError(response: Response<TaskFoldersResponse>): Nothing {
        val status = response.code()
        when {
            status == 401 -> throw SyncException(true, "unauthorized: ${response.errorBody()?.string()}")
            else -> throw SyncException(false, "code: $status body: ${response.errorBody()?.string()}")
        }
    }
}
