/*
 * Fans one sync out into one SyncData per syncable task folder, each carrying that folder's id as
 * an extra, for MultiDataSyncOperation to run op against.
 */
package com.dorderex.noos.microsoft.logic

import com.dorderex.noos.microsoft.db.TaskFolderDb
import com.dorderex.noos.ops.MultiDataSyncOperation
import com.dorderex.noos.ops.SyncData
import com.dorderex.noos.ops.SyncOperation

class TaskSync<out T : SyncOperation>(
    private val folderDb: TaskFolderDb,
    op: T
) : MultiDataSyncOperation(op) {

    override fun getSyncDatas(data: SyncData): List<SyncData> {
        return folderDb.getSyncableTaskFolders(data).map {
            data.withExtra("extras.microsoft.tasks.folderId", it)
        }
    }
}
