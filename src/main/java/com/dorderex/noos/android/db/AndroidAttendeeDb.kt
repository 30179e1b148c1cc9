/*
 * Declares attendee storage. The reads find an event's attendees by its sync ids or by its local
 * id, and pass each row through a mapper. insert keys a new attendee by sync ids, while update and
 * delete address one attendee by its local id.
 */
package com.dorderex.noos.android.db

import android.accounts.Account

/**
 * Attendee rows of one event, found by the event's sync ids or its local id.
 */
interface AndroidAttendeeDb {
    fun <T> getAttendees(account: Account, eventSyncId: String, calendarSyncId: String, mapper: (AndroidAttendee) -> T): List<T>
    fun <T> getAttendees(account: Account, eventId: Long, mapper: (AndroidAttendee) -> T): List<T>
    fun insert(
        account: Account,
        eventId: String,
        calendarId: String,
        email: String,
        relationship: AndroidAttendee.Relationship,
        status: AndroidAttendee.AttendeeStatus,
        type: AndroidAttendee.AttendeeType,
        contactName: String?
    ): Long
    /**
     * Optional<String?> lets contactName be set to null as a real change, distinct from an empty
     * Optional. email, when given, must be non-null.
     */
    fun update(
        account: Account,
        localId: Long,
        email: Optional<String>,
        relationship: Optional<AndroidAttendee.Relationship>,
        status: Optional<AndroidAttendee.AttendeeStatus>,
        type: Optional<AndroidAttendee.AttendeeType>,
        contactName: Optional<String?>
    )
    fun delete(account: Account, attendeeId: Long)
}
