/*
 * Exposes the calendar row the cursor currently points at, reading each property by fixed column
 * index on every access. The cursor's projection must place these columns at positions 0, 5 to 10,
 * 12, 22 and 31.
 */
package com.dorderex.noos.android.db

import android.database.Cursor

internal class RealAndroidCalendar(private val cursor: Cursor) : AndroidCalendar {
    override val syncId: String?
        get() = cursor.getString(0)

    override val name: String?
        get() = cursor.getString(5)

    override val displayName: String?
        get() = cursor.getString(6)

    override val color: Int
        get() = cursor.getInt(7)

    override val colorKey: String?
        get() = cursor.getString(8)

    override val location: String?
        get() = cursor.getString(9)

    override val timeZone: String?
        get() = cursor.getString(10)

    override val isPrimary: Boolean
        get() = cursor.getBoolean(12)

    override val calSync2: String?
        get() = cursor.getString(22)

    override val localId: Long
        get() = cursor.getLong(31)
}
