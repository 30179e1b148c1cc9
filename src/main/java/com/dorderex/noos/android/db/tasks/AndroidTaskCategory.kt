package com.dorderex.noos.android.db.tasks

/**
 * A category linked to a task.
 */
interface AndroidTaskCategory {
    val localId: Long
    val name: String
}
