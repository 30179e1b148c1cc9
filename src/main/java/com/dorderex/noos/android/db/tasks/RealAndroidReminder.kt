/*
 * Presents a reminder row of a cursor through its reminder_id and reminder_minutes columns.
 */
package com.dorderex.noos.android.db.tasks

import android.database.Cursor

internal class RealAndroidReminder(private val cursor: Cursor) : AndroidReminder {
    override val localId: String get() = cursor.getString(0)
    override val minutes: Int get() = cursor.getInt(2)
}
