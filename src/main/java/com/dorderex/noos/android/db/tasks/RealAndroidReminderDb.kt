/*
 * Lists, inserts and deletes task reminders through a content provider, scoped to an account by
 * forSync. Tasks are named either by sync ids, which LocalIdCache turns into a local task id, or
 * directly by that local id. Deletion goes by reminder_id, which callers get as
 * AndroidReminder.localId from a listing.
 */
package com.dorderex.noos.android.db.tasks

import android.accounts.Account
import android.content.ContentProviderClient
import android.content.ContentValues
import com.welmerel.bc2contract.TasksContract
import com.dorderex.noos.android.db.LocalIdCache
import com.dorderex.noos.android.db.forSync

internal class RealAndroidReminderDb(
        private val client: ContentProviderClient,
        private val localIdCache: LocalIdCache
) : AndroidReminderDb {
    override fun <T> getReminders(
            account: Account,
            taskSyncId: String,
            taskListSyncId: String,
            mapper: (AndroidReminder) -> T
    ): List<T> {
        // Resolves the local task id and delegates, so both overloads share one query.
        return getReminders(account, localIdCache.localTaskId(account, taskSyncId, taskListSyncId), mapper)
    }

    override fun <T> getReminders(
            account: Account,
            taskLocalId: String,
            mapper: (AndroidReminder) -> T
    ): List<T> {

        val query = client.query(
                forSync(TasksContract.Reminders.CONTENT_URI, account),
                PROJECTION,
                "task_id = ?",
                arrayOf(taskLocalId.toString()),
                null)

        // One RealAndroidReminder is reused across rows, so the mapper must copy the values it
        // needs. A null cursor gives an empty list.
        return query?.use {
            val reminder = RealAndroidReminder(query)
            List(query.count) {
                query.moveToPosition(it)
                mapper(reminder)
            }
        }.orEmpty()
    }

    override fun insert(
            account: Account,
            taskSyncId: String,
            taskListSyncId: String,
            method: AndroidReminder.ReminderMethod,
            minutes: Int
    ) {
        val localTaskId = localIdCache.localTaskId(account, taskSyncId, taskListSyncId)

        // The reminder method is stored through toValue, and status and snoozed minutes start at 0
        // on every new reminder.
        val values = ContentValues().apply {
            put("task_id", localTaskId)
            put("reminder_method", method.toValue())
            put("reminder_minutes", minutes)
            put("reminder_status", 0)
            put("reminder_snoozed_minutes", 0)
        }
        // The returned Uri is ignored, so the caller gets no id for the new reminder.
        client.insert(forSync(TasksContract.Reminders.CONTENT_URI, account), values)
    }

    override fun delete(account: Account, localId: String) {
        client.delete(
                forSync(TasksContract.Reminders.CONTENT_URI, account),
                "reminder_id = ?",
                arrayOf(localId.toString()))
    }

    companion object {
        /**
         * Index 0 (reminder_id) and index 2 (reminder_minutes) are the positions
         * RealAndroidReminder reads, so reordering breaks it.
         */
        private val PROJECTION = arrayOf(
                "reminder_id",
                "task_id",
                "reminder_minutes",
                "reminder_method"
        )
    }
}
