package com.dorderex.noos.android.db.tasks

import android.accounts.Account

/**
 * Category links of one task, by the task's sync ids or its local id.
 */
interface AndroidTaskCategoryDb {
    fun <T> getCategories(account: Account, taskSyncId: String, taskListSyncId: String, mapper: (AndroidTaskCategory) -> T): List<T>
    fun <T> getCategories(account: Account, taskLocalId: String, mapper: (AndroidTaskCategory) -> T): List<T>
    fun insert(account: Account, taskId: String, taskList: String, name: String, position: Int): Long
    fun delete(account: Account, categoryLocalId: Long)
}
