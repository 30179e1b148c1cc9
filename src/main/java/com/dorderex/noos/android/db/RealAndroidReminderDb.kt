/*
 * Reads, inserts and deletes calendar reminders through a content provider client, with every URI
 * marked as a sync adapter call for the given account. Lookups by sync ids first turn them into a
 * local event id through LocalIdCache. Query results are mapped row by row while the cursor is
 * open, so callers get plain values back.
 */
package com.dorderex.noos.android.db

import android.accounts.Account
import android.content.ContentProviderClient
import android.content.ContentValues
import android.provider.CalendarContract

internal class RealAndroidReminderDb(
    private val client: ContentProviderClient,
    private val localIdCache: LocalIdCache
) : AndroidReminderDb {

    override fun <T> getReminders(
        account: Account,
        eventSyncId: String,
        calendarSyncId: String,
        mapper: (AndroidReminder) -> T
    ): List<T> {
        // Sync ids are resolved to the local event id, then the lookup by local id does the work.
        return getReminders(account, localIdCache.localEventId(account, eventSyncId, calendarSyncId), mapper)
    }

    override fun <T> getReminders(account: Account, localId: Long, mapper: (AndroidReminder) -> T): List<T> {
        val uri = CalendarContract.Reminders.CONTENT_URI.forSync(account)
        val selection = "${CalendarContract.Reminders.EVENT_ID} = ?"
        val selectionArgs = arrayOf(localId.toString())

        client.query(uri, PROJECTION, selection, selectionArgs, null)?.use { cursor ->
            // one reader reused for every row, the cursor position decides what it returns
            val reminder = RealAndroidReminder(cursor)
            // List builds one element per row; the mapper runs while the cursor sits on that row.
            // It must not return or keep the reminder itself, since its getters read whatever row
            // the cursor is on and the cursor is closed after this block.
            return List(cursor.count) {
                cursor.moveToPosition(it)
                mapper(reminder)
            }
        }

        // A null cursor from the provider gives an empty list.
        return emptyList()
    }

    override fun insert(
        account: Account,
        eventSyncId: String,
        calendarSyncId: String,
        method: AndroidReminder.ReminderMethod,
        minutes: Int
    ): Long {
        val uri = CalendarContract.Reminders.CONTENT_URI.forSync(account)
        val eventId = localIdCache.localEventId(account, eventSyncId, calendarSyncId)
        val values = ContentValues(3).apply {
            put(CalendarContract.Reminders.EVENT_ID, eventId)
            put(CalendarContract.Reminders.METHOD, method)
            put(CalendarContract.Reminders.MINUTES, minutes)
        }

        // The provider answers with the new row's URI; its last path segment is the row id
        // returned as the local id. A null URI or segment throws.
        val instanceUri = client.insert(uri, values)!!
        return instanceUri.lastPathSegment!!.toLong()
    }

    override fun delete(account: Account, localId: Long) {
        val uri = CalendarContract.Reminders.CONTENT_URI.forSync(account)
        // Deletes one reminder by its own row id, not every reminder of an event.
        val where = "${CalendarContract.Reminders._ID} = ?"
        val whereArgs = arrayOf(localId.toString())
        client.delete(uri, where, whereArgs)
    }

    companion object {
        /**
         * RealAndroidReminder reads these columns by position, so reordering them changes what it
         * returns.
         */
        private val PROJECTION = arrayOf(
            CalendarContract.Reminders._ID,
            CalendarContract.Reminders.EVENT_ID,
            CalendarContract.Reminders.METHOD,
            CalendarContract.Reminders.MINUTES
        )
    }
}
