/*
 * Keeps one opaque string per account in the calendar sync-state table. load reads it back,
 * persist writes it so that exactly one row remains for the account, and wipe deletes it. Every
 * row is matched on account name and type, bound in that order by toArgs.
 */
package com.dorderex.noos.android.db

import android.accounts.Account
import android.content.ContentProviderClient
import android.content.ContentValues
import android.provider.CalendarContract

internal class RealAndroidSyncStateDb(
    private val client: ContentProviderClient
) : AndroidSyncStateDb {

    override fun load(account: Account): String? {
        val uri = CalendarContract.SyncState.CONTENT_URI.forSync(account)
        val selection = """${CalendarContract.SyncState.ACCOUNT_NAME} = ? AND
                ${CalendarContract.SyncState.ACCOUNT_TYPE} = ?"""
        val selectionArgs = account.toArgs()
        client.query(uri, PROJECTION, selection, selectionArgs, null)?.use { cursor ->
            val row = CURSOR_IDENTITY(cursor)
            // An empty result means no state has been stored for the account.
            if (!cursor.moveToFirst()) return null
            // an account is expected to have at most one sync state row
            return row.getString(0).also {
                // A second row throws IllegalStateException instead of picking one silently.
                check(!cursor.moveToNext()) { "Cursor has more than one item" }
            }
        }

        // A null cursor is treated the same as no stored state.
        return null
    }

    override fun persist(account: Account, data: String) {
        val uri = CalendarContract.SyncState.CONTENT_URI.forSync(account)
        val selection = """${CalendarContract.SyncState.ACCOUNT_NAME} = ? AND
                ${CalendarContract.SyncState.ACCOUNT_TYPE} = ?"""
        val selectionArgs = account.toArgs()
        val values = ContentValues(3).apply {
            put(CalendarContract.SyncState.ACCOUNT_NAME, account.name)
            put(CalendarContract.SyncState.ACCOUNT_TYPE, account.type)
            put(CalendarContract.SyncState.DATA, data)
        }

        // The update count picks the step: one row is already done, zero rows needs an insert, and
        // more than one means duplicates. With two rows, both are deleted and a single fresh row
        // is inserted, so a later load cannot fail on its one-row check.
        val updated = client.update(uri, values, selection, selectionArgs)
        when {
            updated > 1 -> {
                client.delete(uri, selection, selectionArgs)
                client.insert(uri, values)
            }
            updated == 0 -> client.insert(uri, values)
        }
    }

    override fun wipe(account: Account) {
        val uri = CalendarContract.SyncState.CONTENT_URI.forSync(account)
        val selection = """${CalendarContract.SyncState.ACCOUNT_NAME} = ? AND
                ${CalendarContract.SyncState.ACCOUNT_TYPE} = ?"""
        client.delete(uri, selection, account.toArgs())
    }

    companion object {
        /**
         * The only column is DATA, so load reads it at index 0.
         */
        private val PROJECTION = arrayOf(
            CalendarContract.SyncState.DATA
        )
    }
}
