/*
 * Exposes one event row of a cursor as an AndroidEvent by reading fixed column positions. Every
 * getter reads the cursor's current row at the time of the call. One instance therefore follows
 * the cursor as it moves, and it is valid only while the cursor is open and positioned. The
 * cursor's projection must put each field at the index used here and must have at least 40
 * columns, since localId reads index 39. Positions such as 1 to 3, 20, 22 and 29 are not read.
 */
package com.dorderex.noos.android.db

import android.database.Cursor

class RealAndroidEvent(private val cursor: Cursor) : AndroidEvent {
    override val localId: Long get() = cursor.getLong(39)

    override val syncId: String? get() = cursor.getString(0)

    override val allDay: Boolean get() = cursor.getBoolean(4)

    override val dtstart: Long get() = cursor.getLong(5)

    override val dtend: Long? get() = cursor.getNullableLong(6)

    override val duration: String? get() = cursor.getString(7)

    override val rdate: String? get() = cursor.getString(8)

    override val rrule: String? get() = cursor.getString(9)

    override val exdate: String? get() = cursor.getString(10)

    override val exrule: String? get() = cursor.getString(11)

    override val originalSyncId: String? get() = cursor.getString(12)

    override val originalInstanceTime: Long? get() = cursor.getNullableLong(13)

    override val originalAllDay: Boolean? get() = cursor.getNullableBoolean(14)

    override val timezone: String get() = cursor.getString(15)

    override val endTimezone: String? get() = cursor.getString(16)

    override val title: String? get() = cursor.getString(17)

    override val location: String? get() = cursor.getString(18)

    override val description: String? get() = cursor.getString(19)

    override val colorKey: String? get() = cursor.getString(21)

    /**
     * Each enum's from turns the stored integer into an enum value.
     */
    override val status: AndroidEvent.Status get() = AndroidEvent.Status.from(cursor.getInt(23))

    override val accessLevel: AndroidEvent.AccessLevel get() = AndroidEvent.AccessLevel.from(cursor.getInt(24))

    override val availability: AndroidEvent.Availability get() = AndroidEvent.Availability.from(cursor.getInt(25))

    override val guestsCanInviteOthers: Boolean get() = cursor.getBoolean(26)

    override val guestsCanModify: Boolean get() = cursor.getBoolean(27)

    override val guestsCanSeeGuests: Boolean get() = cursor.getBoolean(28)

    override val syncData2: String? get() = cursor.getString(30)
}
