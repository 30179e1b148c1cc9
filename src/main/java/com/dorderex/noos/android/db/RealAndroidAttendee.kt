/*
 * Exposes the attendee row the cursor currently points at, reading each property by column index
 * on every access.
 */
package com.dorderex.noos.android.db

import android.database.Cursor

internal class RealAndroidAttendee(private val cursor: Cursor) : AndroidAttendee {
    override val localId: Long
        get() {
            // Index 0 is Attendees._ID in the attendee query's projection, so this is the row id
            // that update and delete take.
            return cursor.getLong(0)
        }

    override val email: String?
        get() {
            return cursor.getString(2)
        }

    override val name: String?
        get() {
            return cursor.getString(3)
        }

    override val relationship: AndroidAttendee.Relationship
        get() {
            return AndroidAttendee.Relationship.from(cursor.getInt(4))
        }

    override val status: AndroidAttendee.AttendeeStatus
        get() {
            return AndroidAttendee.AttendeeStatus.from(cursor.getInt(5))
        }

    override val type: AndroidAttendee.AttendeeType
        get() {
            return AndroidAttendee.AttendeeType.from(cursor.getInt(6))
        }
}
