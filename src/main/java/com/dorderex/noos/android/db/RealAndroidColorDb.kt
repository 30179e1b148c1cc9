/*
 * Reads, writes and prunes calendar and event color entries in the Android calendar provider for
 * one account, through a ContentProviderClient. The six public methods differ only in the color
 * type they pass: the string form of CalendarContract.Colors.TYPE_CALENDAR or of TYPE_EVENT. Each
 * passes its arguments to one of three private helpers. Every helper targets the forSync(account)
 * Colors URI and matches rows by account name, account type, color type and color index.
 */
package com.dorderex.noos.android.db

import android.accounts.Account
import android.content.ContentProviderClient
import android.content.ContentValues
import android.os.RemoteException
import android.provider.CalendarContract
import java.io.IOException

class RealAndroidColorDb(private val client: ContentProviderClient) : AndroidColorDb {
    companion object {
        /**
         * Only the COLOR column is fetched, so queryColor reads the color at index 0.
         */
        private val PROJECTION = arrayOf(CalendarContract.Colors.COLOR)
    }

    @Throws(RemoteException::class, IOException::class)
    override fun getCalendarColorValue(account: Account, colorKey: String): Int? {
        return queryColor(account, CalendarContract.Colors.TYPE_CALENDAR.toString(), colorKey)
    }

    override fun putCalendarColor(account: Account, colorKey: String, color: Int, data: String?) {
        upsertColor(account, CalendarContract.Colors.TYPE_CALENDAR.toString(), colorKey, color, data)
    }

    override fun deleteCalendarColorsExcept(account: Account, colorKeys: List<String>) {
        deleteColors(account, CalendarContract.Colors.TYPE_CALENDAR.toString(), colorKeys)
    }

    @Throws(RemoteException::class, IOException::class)
    override fun getEventColorValue(account: Account, colorKey: String): Int? {
        return queryColor(account, CalendarContract.Colors.TYPE_EVENT.toString(), colorKey)
    }

    override fun putEventColor(account: Account, colorKey: String, color: Int, data: String?) {
        upsertColor(account, CalendarContract.Colors.TYPE_EVENT.toString(), colorKey, color, data)
    }

    override fun deleteEventColorsExcept(account: Account, colorKeys: List<String>) {
        deleteColors(account, CalendarContract.Colors.TYPE_EVENT.toString(), colorKeys)
    }

    @Throws(RemoteException::class, IOException::class)
    private fun queryColor(account: Account, colorType: String, colorIndex: String): Int? {
        val uri = CalendarContract.Colors.CONTENT_URI.forSync(account)
        val cursor = client.query(uri, PROJECTION, """
            account_name = ? AND
            account_type = ? AND
            color_type = ? AND
            color_index = ?""",
            arrayOf(account.name, account.type, colorType, colorIndex), null
        )
        // use closes the cursor on every path, including the early return and the thrown error.
        cursor?.use { dbCursor ->
            val row = CURSOR_IDENTITY(dbCursor)
            return if (dbCursor.moveToFirst()) {
                val value = row.getInt(0)
                if (dbCursor.moveToNext()) {
                    error("Cursor has more than one item")
                }
                value
            } else {
                null
            }
        }
        return null
    }

    /**
     * Tries an update first and inserts only when no row was changed, so repeated calls with the
     * same key keep a single row.
     */
    private fun upsertColor(account: Account, colorType: String, colorIndex: String, color: Int, data: String?) {
        val uri = CalendarContract.Colors.CONTENT_URI.forSync(account)
        // A capacity of 6 covers COLOR and data plus the four identity columns that are added
        // before an insert.
        val values = ContentValues(6).apply {
            put(CalendarContract.Colors.COLOR, color)
            // When data is null, an update leaves any stored data value unchanged.
            if (data != null) put("data", data)
        }

        val updated = client.update(uri, values, """
            account_name = ? AND
            account_type = ? AND
            color_type = ? AND
            color_index = ?""",
            arrayOf(account.name, account.type, colorType, colorIndex)
        )
        // The identity columns go into the values only for the insert, because the update already
        // matched on them through the where clause.
        if (updated == 0) {
            values.put(CalendarContract.Colors.ACCOUNT_NAME, account.name)
            values.put(CalendarContract.Colors.ACCOUNT_TYPE, account.type)
            values.put(CalendarContract.Colors.COLOR_TYPE, colorType)
            values.put(CalendarContract.Colors.COLOR_KEY, colorIndex)
            client.insert(uri, values)
        }
    }

    /**
     * Deletes every color of the given type for the account whose key is not in colorKeys, so an
     * empty colorKeys deletes all of them.
     */
    private fun deleteColors(account: Account, colorType: String, colorKeys: List<String>) {
        val uri = CalendarContract.Colors.CONTENT_URI.forSync(account)
        val args: Array<String>
        val where: String

        // The empty case uses a where clause with no NOT IN list at all.
        if (colorKeys.isEmpty()) {
            where = """
            account_name = ? AND
            account_type = ? AND
            color_type = ?"""
            args = arrayOf(account.name, account.type, colorType)
        } else {
            val builder = StringBuilder("""
            account_name = ? AND
            account_type = ? AND
            color_type = ?"""
            )
            builder.append(" AND ${CalendarContract.Colors.COLOR_KEY} NOT IN (")
            // first three arguments are the account and color type, the rest fill the NOT IN list
            args = Array(colorKeys.size + 3) { i ->
                when (i) {
                    0 -> account.name
                    1 -> account.type
                    2 -> colorType
                    else -> {
                        val index = i - 3
                        // A comma goes before every placeholder except the first.
                        if (index > 0) builder.append(", ")
                        builder.append("?")
                        colorKeys[index]
                    }
                }
            }
            builder.append(")")
            where = builder.toString()
        }
        client.delete(uri, where, args)
    }
}
