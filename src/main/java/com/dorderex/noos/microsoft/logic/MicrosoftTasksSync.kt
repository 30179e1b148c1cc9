/*
 * Builds the ordered list of sync steps for one account: categories, folders and tasks are
 * uploaded, then downloaded unless the run is upload-only, and the shared-user step is added
 * unless the run already targets a shared user.
 */
package com.dorderex.noos.microsoft.logic

import com.dorderex.noos.ops.MultiOpSyncOperation
import com.dorderex.noos.ops.SyncData
import com.dorderex.noos.ops.SyncOperation

import dagger.Lazy

/**
 * Each step is held as a dagger Lazy, so its object is built only on its first get().
 */
class MicrosoftTasksSync(
    private val categoriesUp: Lazy<SyncOperation>,
    private val foldersUp: Lazy<SyncOperation>,
    private val tasksUp: Lazy<SyncOperation>,
    private val categoriesDown: Lazy<SyncOperation>,
    private val foldersDown: Lazy<SyncOperation>,
    private val tasksDown: Lazy<SyncOperation>,
    private val sharedSync: Lazy<SyncOperation>
) : MultiOpSyncOperation() {

    // the shared user sync is only run for the primary user, never for a shared user itself
    override fun getSyncOperations(data: SyncData): List<Lazy<SyncOperation>> = listOfNotNull(
        categoriesUp,
        foldersUp,
        tasksUp,
        categoriesDown.takeUnless { data.uploadOnly },
        foldersDown.takeUnless { data.uploadOnly },
        tasksDown.takeUnless { data.uploadOnly },
        sharedSync.takeUnless { data.extras["extras.microsoft.sharedUser"] as Boolean? == true }
    )
}
