/*
 * Builds remote folder insert and update requests from a local task list.
 */
package com.dorderex.noos.android.microsoft.db

import com.dorderex.noos.android.db.tasks.AndroidTaskList
import com.dorderex.noos.microsoft.model.TaskFolderInsert
import com.dorderex.noos.microsoft.model.TaskFolderUpdate

fun AndroidTaskList.toInsert(): TaskFolderInsert {
    return TaskFolderInsert(this.localId, this.name)
}

fun AndroidTaskList.toUpdate(): TaskFolderUpdate {
    return TaskFolderUpdate(
        this.syncId!!
    ).also {
        // Primary lists send no name in an update, and syncId must be set or !! throws.
        if (!primary) {
            it.name(this.name)
        }
    }
}
