package com.dorderex.noos.android.db

import android.accounts.Account

/**
 * Reminder rows of one event, found by the event's sync ids or its local id.
 */
interface AndroidReminderDb {
    fun <T> getReminders(account: Account, eventSyncId: String, calendarSyncId: String, mapper: (AndroidReminder) -> T): List<T>
    fun <T> getReminders(account: Account, localId: Long, mapper: (AndroidReminder) -> T): List<T>
    fun insert(account: Account, eventId: String, calendarId: String, method: AndroidReminder.ReminderMethod, minutes: Int): Long
    fun delete(account: Account, localId: Long)
}
