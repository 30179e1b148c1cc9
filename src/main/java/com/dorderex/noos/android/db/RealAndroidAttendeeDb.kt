/*
 * Reads and writes attendee rows of the platform calendar provider through a
 * ContentProviderClient, using the URI that forSync builds for the account. Reads filter by event
 * id, resolving sync IDs through localIdCache when given those, and map each cursor row through
 * RealAndroidAttendee. Updates and deletes target the attendee's row id directly. PROJECTION fixes
 * the column positions that RealAndroidAttendee reads by index.
 */
package com.dorderex.noos.android.db

import android.accounts.Account
import android.content.ContentProviderClient
import android.content.ContentValues
import android.provider.CalendarContract.Attendees

internal class RealAndroidAttendeeDb(private val client: ContentProviderClient, private val localIdCache: LocalIdCache) : AndroidAttendeeDb {

    override fun <T> getAttendees(
        account: Account,
        eventSyncId: String,
        calendarSyncId: String,
        mapper: (AndroidAttendee) -> T
    ): List<T> {
        val eventId = localIdCache.localEventId(account, eventSyncId, calendarSyncId)
        // This overload only resolves the local event id; querying and mapping are shared with the
        // overload below.
        return getAttendees(account, eventId, mapper)
    }

    override fun <T> getAttendees(
        account: Account,
        eventId: Long,
        mapper: (AndroidAttendee) -> T
    ): List<T> {
        val uri = Attendees.CONTENT_URI.forSync(account)
        val selection = "${Attendees.EVENT_ID} = ?"
        val selectionArgs = arrayOf(eventId.toString())
        val cursor = client.query(uri, PROJECTION, selection, selectionArgs, null) ?: return emptyList()
        return cursor.use { c ->
            val attendee = RealAndroidAttendee(c)
            // The single wrapper reads the current row on each property access, so the mapper must
            // copy values out while its row is current; reading the wrapper later sees another row
            // or a closed cursor.
            List(c.count) { index ->
                c.moveToPosition(index)
                mapper(attendee)
            }
        }
    }

    override fun insert(
        account: Account,
        eventSyncId: String,
        calendarSyncId: String,
        email: String,
        relationship: AndroidAttendee.Relationship,
        status: AndroidAttendee.AttendeeStatus,
        type: AndroidAttendee.AttendeeType,
        name: String?
    ): Long {
        val eventId = localIdCache.localEventId(account, eventSyncId, calendarSyncId)
        val uri = Attendees.CONTENT_URI.forSync(account)

        val values = ContentValues(6)
        values.put(Attendees.EVENT_ID, eventId)
        values.put(Attendees.ATTENDEE_EMAIL, email)
        values.put(Attendees.ATTENDEE_RELATIONSHIP, relationship)
        values.put(Attendees.ATTENDEE_STATUS, status)
        values.put(Attendees.ATTENDEE_TYPE, type)
        values.put(Attendees.ATTENDEE_NAME, name)

        // A null URI throws NullPointerException. The new attendee id is the URI's last segment
        // parsed as Long.
        val attendeeUri = client.insert(uri, values)!!
        return attendeeUri.lastPathSegment!!.toLong()
    }

    override fun update(
        account: Account,
        attendeeId: Long,
        email: Optional<String>,
        relationship: Optional<AndroidAttendee.Relationship>,
        status: Optional<AndroidAttendee.AttendeeStatus>,
        type: Optional<AndroidAttendee.AttendeeType>,
        name: Optional<String?>
    ) {
        val uri = Attendees.CONTENT_URI.forSync(account)

        val values = ContentValues(5)
        // Only present fields are written, and absent ones keep their stored value.
        if (email.present()) values.put(Attendees.ATTENDEE_EMAIL, email.get())
        if (relationship.present()) values.put(Attendees.ATTENDEE_RELATIONSHIP, relationship.get())
        if (status.present()) values.put(Attendees.ATTENDEE_STATUS, status.get())
        if (type.present()) values.put(Attendees.ATTENDEE_TYPE, type.get())
        // name is Optional<String?>, so a present null clears the stored name while an absent one
        // leaves it unchanged.
        if (name.present()) values.put(Attendees.ATTENDEE_NAME, name.get())

        // Selection is by row id alone and is not scoped to an event.
        val selection = "${Attendees._ID} = ?"
        val selectionArgs = arrayOf(attendeeId.toString())

        client.update(uri, values, selection, selectionArgs)
    }

    override fun delete(account: Account, attendeeId: Long) {
        val uri = Attendees.CONTENT_URI.forSync(account)

        val selection = "${Attendees._ID} = ?"
        val selectionArgs = arrayOf(attendeeId.toString())

        client.delete(uri, selection, selectionArgs)
    }

    private companion object {
        private val PROJECTION = arrayOf(
            Attendees._ID, Attendees.EVENT_ID, Attendees.ATTENDEE_EMAIL, Attendees.ATTENDEE_NAME,
            Attendees.ATTENDEE_RELATIONSHIP, Attendees.ATTENDEE_STATUS, Attendees.ATTENDEE_TYPE
        )
    }
}
