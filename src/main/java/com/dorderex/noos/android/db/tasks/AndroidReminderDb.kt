package com.dorderex.noos.android.db.tasks

import android.accounts.Account

/**
 * Reminders of one task, by the task's sync ids or its local id.
 */
interface AndroidReminderDb {
    fun <T> getReminders(account: Account, taskSyncId: String, taskListSyncId: String, mapper: (AndroidReminder) -> T): List<T>
    fun <T> getReminders(account: Account, taskId: String, mapper: (AndroidReminder) -> T): List<T>
    fun insert(account: Account, taskId: String, taskList: String, method: AndroidReminder.ReminderMethod, minutes: Int)
    fun delete(account: Account, localId: String)
}
