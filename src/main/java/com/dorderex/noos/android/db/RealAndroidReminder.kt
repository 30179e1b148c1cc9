/*
 * Exposes the reminder at the cursor's current row, reading columns 0, 2 and 3, which follow the
 * reminder query's projection order.
 */
package com.dorderex.noos.android.db

import android.database.Cursor

internal class RealAndroidReminder(
    private val cursor: Cursor
) : AndroidReminder {

    override val localId: Long
        get() = cursor.getLong(0)
    override val method: AndroidReminder.ReminderMethod
        get() = AndroidReminder.ReminderMethod.from(cursor.getInt(2))
    override val minutes: Int
        get() = cursor.getInt(3)
}
