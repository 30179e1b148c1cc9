/*
 * Reads and writes event rows of the calendar provider, one calendar at a time, through URIs built
 * with forSync for the account. Every method first turns the calendar's server id into its local
 * row id with LocalIdCache and then filters or stamps CALENDAR_ID with it, so each call stays
 * within that calendar. Reads share one private query that selects PROJECTION and passes each row
 * to a mapper supplied by the caller. Writes build ContentValues that end by setting DIRTY to 0,
 * so rows written here do not come back from getDirtyEvents. Calls are independent of each other
 * and need no particular order.
 */
package com.dorderex.noos.android.db

import android.accounts.Account
import android.content.ContentProviderClient
import android.content.ContentValues
import android.provider.CalendarContract.Events

/**
 * Events of one calendar in the calendar provider, written as its sync adapter. The calendar is
 * given by its server id and resolved to its row through the cache.
 */
class RealAndroidEventDb(
    private val client: ContentProviderClient,
    private val localIdCache: LocalIdCache
) : AndroidEventDb {

    /**
     * The calendar filter is placed first and its id is prepended to args, so a where with its own
     * placeholders gets its arguments after it; for example, where "_sync_id = ?" with args
     * ["abc"] is sent as [calendarRowId, "abc"]. No sort order is passed, so the provider decides
     * the row order, and a null cursor gives an empty list.
     */
    private fun <T> query(account: Account, calendarId: String, where: String, args: Array<String>, mapper: (AndroidEvent) -> T): List<T> {
        val calendar = localIdCache.localCalendarId(account, calendarId)
        return client.query(Events.CONTENT_URI.forSync(account), PROJECTION,
            "${Events.CALENDAR_ID} = ? AND $where", arrayOf(calendar.toString()) + args, null
        )?.use { cursor ->
            val event = RealAndroidEvent(cursor)
            // The same event object is handed to the mapper for every row, each time after the
            // cursor moves there, and all mapper results are produced before use closes the
            // cursor; exactly cursor.count entries are built.
            List(cursor.count) { cursor.moveToPosition(it); mapper(event) }
        }.orEmpty()
    }

    /**
     * Gives the mapped first row of this calendar with that sync id, or null when there is none;
     * if several rows match, the provider's unspecified order picks one.
     */
    override fun <T> getEvent(account: Account, syncId: String, calendarId: String, mapper: (AndroidEvent) -> T): T? =
        query(account, calendarId, "${Events._SYNC_ID} = ?", arrayOf(syncId), mapper).firstOrNull()

    /**
     * Selects rows changed locally that are not also marked deleted; deleted rows are reported
     * only through getDeletedEvents.
     */
    override fun <T> getDirtyEvents(account: Account, calendarId: String, mapper: (AndroidEvent) -> T): List<T> =
        query(account, calendarId, "${Events.DIRTY} != 0 AND ${Events.DELETED} = 0", emptyArray(), mapper)

    /**
     * The IS NOT NULL condition keeps rows that never got a sync id out of the result, which is
     * what lets the mapper assert syncId with !! without failing.
     */
    override fun getDeletedEvents(account: Account, calendarId: String): List<String> =
        query(account, calendarId, "${Events.DELETED} != 0 AND ${Events._SYNC_ID} IS NOT NULL", emptyArray()) { it.syncId!! }

    override fun insert(
        account: Account, syncId: String, calendarId: String, isAllDay: Boolean, startDate: Long,
        endDate: Long?, duration: String?, rdate: String?, rrule: String?, exdate: String?, exrule: String?,
        originalId: String?, originalDate: Long?, originalIsAllDay: Boolean?, startTimeZone: String?,
        endTimeZone: String?, name: String?, location: String?, description: String?, color: Int?,
        colorKey: String?, organizer: String?, status: AndroidEvent.Status, accessLevel: AndroidEvent.AccessLevel,
        availability: AndroidEvent.Availability, isGuestsInviteOthers: Boolean, isGuestsModify: Boolean,
        isGuestsSeeGuests: Boolean, syncData1: String?, syncData2: String?, hasAttendeesInfo: Boolean
    ): Long {
        // All fields except the color are written, and nullable ones go in as explicit nulls.
        val values = ContentValues().apply {
            put(Events.CALENDAR_ID, localIdCache.localCalendarId(account, calendarId))
            put(Events._SYNC_ID, syncId)
            putAsInt(Events.ALL_DAY, isAllDay)
            put(Events.DTSTART, startDate)
            put(Events.DTEND, endDate)
            put(Events.DURATION, duration)
            put(Events.RDATE, rdate)
            put(Events.RRULE, rrule)
            put(Events.EXDATE, exdate)
            put(Events.EXRULE, exrule)
            put(Events.ORIGINAL_SYNC_ID, originalId)
            put(Events.ORIGINAL_INSTANCE_TIME, originalDate)
            putAsInt(Events.ORIGINAL_ALL_DAY, originalIsAllDay)
            put(Events.EVENT_TIMEZONE, startTimeZone)
            put(Events.EVENT_END_TIMEZONE, endTimeZone)
            put(Events.TITLE, name)
            put(Events.EVENT_LOCATION, location)
            put(Events.DESCRIPTION, description)
            // A null color leaves EVENT_COLOR out of the row, while EVENT_COLOR_KEY is still
            // written, even as null.
            if (color != null) put(Events.EVENT_COLOR, color)
            put(Events.EVENT_COLOR_KEY, colorKey)
            put(Events.ORGANIZER, organizer)
            put(Events.STATUS, status)
            put(Events.ACCESS_LEVEL, accessLevel)
            put(Events.AVAILABILITY, availability)
            putAsInt(Events.GUESTS_CAN_INVITE_OTHERS, isGuestsInviteOthers)
            putAsInt(Events.GUESTS_CAN_MODIFY, isGuestsModify)
            putAsInt(Events.GUESTS_CAN_SEE_GUESTS, isGuestsSeeGuests)
            put(Events.SYNC_DATA1, syncData1)
            put(Events.SYNC_DATA2, syncData2)
            putAsInt(Events.HAS_ATTENDEE_DATA, hasAttendeesInfo)
            // A row written here counts as matching the server, so getDirtyEvents does not report
            // it back.
            put(Events.DIRTY, 0)
        }
        // The new row id is the last segment of the URI the provider returns; for example, a URI
        // ending in /42 gives 42. A null URI or segment throws instead of returning.
        return client.insert(Events.CONTENT_URI.forSync(account), values)!!.lastPathSegment!!.toLong()
    }

    override fun update(
        account: Account, syncId: String, calendarId: String, localId: Long?, isAllDay: Optional<Boolean>,
        startDate: Optional<Long>, endDate: Optional<Long?>, duration: Optional<String?>, rdate: Optional<String?>,
        rrule: Optional<String?>, exdate: Optional<String?>, exrule: Optional<String?>, originalId: Optional<String?>,
        originalDate: Optional<Long?>, originalIsAllDay: Optional<Boolean?>, startTimeZone: Optional<String?>,
        endTimeZone: Optional<String?>, name: Optional<String?>, location: Optional<String?>,
        description: Optional<String?>, color: Optional<Int?>, colorKey: Optional<String?>,
        organizer: Optional<String?>, status: Optional<AndroidEvent.Status>,
        accessLevel: Optional<AndroidEvent.AccessLevel>, availability: Optional<AndroidEvent.Availability>,
        isGuestsInviteOthers: Optional<Boolean>, isGuestsModify: Optional<Boolean>,
        isGuestsSeeGuests: Optional<Boolean>, syncData1: Optional<String?>, syncData2: Optional<String?>,
        hasAttendeesInfo: Optional<Boolean>
    ) {
        // Only Optionals that are present are written, so an absent one leaves its column
        // unchanged and a present null clears it; _SYNC_ID is always written again.
        val values = ContentValues().apply {
            put(Events._SYNC_ID, syncId)
            if (isAllDay.present()) putAsInt(Events.ALL_DAY, isAllDay.get())
            if (startDate.present()) put(Events.DTSTART, startDate.get())
            if (endDate.present()) put(Events.DTEND, endDate.get())
            if (duration.present()) put(Events.DURATION, duration.get())
            if (rdate.present()) put(Events.RDATE, rdate.get())
            if (rrule.present()) put(Events.RRULE, rrule.get())
            if (exdate.present()) put(Events.EXDATE, exdate.get())
            if (exrule.present()) put(Events.EXRULE, exrule.get())
            if (originalId.present()) put(Events.ORIGINAL_SYNC_ID, originalId.get())
            if (originalDate.present()) put(Events.ORIGINAL_INSTANCE_TIME, originalDate.get())
            if (originalIsAllDay.present()) putAsInt(Events.ORIGINAL_ALL_DAY, originalIsAllDay.get())
            if (startTimeZone.present()) put(Events.EVENT_TIMEZONE, startTimeZone.get())
            if (endTimeZone.present()) put(Events.EVENT_END_TIMEZONE, endTimeZone.get())
            if (name.present()) put(Events.TITLE, name.get())
            if (location.present()) put(Events.EVENT_LOCATION, location.get())
            if (description.present()) put(Events.DESCRIPTION, description.get())
            // Unlike the other fields, a present null color writes nothing, so the stored color
            // stays.
            if (color.present()) color.get()?.let { put(Events.EVENT_COLOR, it) }
            if (colorKey.present()) put(Events.EVENT_COLOR_KEY, colorKey.get())
            if (organizer.present()) put(Events.ORGANIZER, organizer.get())
            if (status.present()) put(Events.STATUS, status.get())
            if (accessLevel.present()) put(Events.ACCESS_LEVEL, accessLevel.get())
            if (availability.present()) put(Events.AVAILABILITY, availability.get())
            if (isGuestsInviteOthers.present()) putAsInt(Events.GUESTS_CAN_INVITE_OTHERS, isGuestsInviteOthers.get())
            if (isGuestsModify.present()) putAsInt(Events.GUESTS_CAN_MODIFY, isGuestsModify.get())
            if (isGuestsSeeGuests.present()) putAsInt(Events.GUESTS_CAN_SEE_GUESTS, isGuestsSeeGuests.get())
            if (syncData1.present()) put(Events.SYNC_DATA1, syncData1.get())
            if (syncData2.present()) put(Events.SYNC_DATA2, syncData2.get())
            if (hasAttendeesInfo.present()) putAsInt(Events.HAS_ATTENDEE_DATA, hasAttendeesInfo.get())
            // Set on every update for the same reason as on insert, so an update here also leaves
            // the row out of getDirtyEvents.
            put(Events.DIRTY, 0)
        }
        // A given localId skips the cache lookup; otherwise the row id is resolved from the sync
        // id and calendar, and only that row is addressed.
        val id = localId ?: localIdCache.localEventId(account, syncId, calendarId)
        client.update(Events.CONTENT_URI.forSync(account, id), values, null, null)
    }

    override fun delete(account: Account, syncId: String, calendarId: String) {
        val calendar = localIdCache.localCalendarId(account, calendarId)
        // Matches on calendar and sync id, so every row sharing that sync id in the calendar is
        // removed.
        client.delete(Events.CONTENT_URI.forSync(account),
            "${Events.CALENDAR_ID} = ? AND ${Events._SYNC_ID} = ?", arrayOf(calendar.toString(), syncId))
    }

    override fun deleteCancelledExceptions(account: Account, masterId: String, calendarId: String) {
        val calendar = localIdCache.localCalendarId(account, calendarId)
        // Removes rows whose ORIGINAL_SYNC_ID is masterId and whose STATUS equals the numeric
        // value of CANCELLED, passed as a string argument.
        client.delete(Events.CONTENT_URI.forSync(account),
            "${Events.CALENDAR_ID} = ? AND ${Events.ORIGINAL_SYNC_ID} = ? AND ${Events.STATUS} = ?",
            arrayOf(calendar.toString(), masterId, AndroidEvent.Status.CANCELLED.toValue().toString()))
    }

    /**
     * Any column inserted or reordered in PROJECTION shifts the indexes RealAndroidEvent reads by,
     * so a change here needs a matching change there.
     */
    private companion object {
        /** RealAndroidEvent reads by these positions, up to _ID at 39. */
        private val PROJECTION = arrayOf(
            Events._SYNC_ID, Events.CALENDAR_ID, Events.ORGANIZER, Events.HAS_ATTENDEE_DATA,
            Events.ALL_DAY, Events.DTSTART, Events.DTEND, Events.DURATION, Events.RDATE, Events.RRULE,
            Events.EXDATE, Events.EXRULE, Events.ORIGINAL_SYNC_ID, Events.ORIGINAL_INSTANCE_TIME,
            Events.ORIGINAL_ALL_DAY, Events.EVENT_TIMEZONE, Events.EVENT_END_TIMEZONE, Events.TITLE,
            Events.EVENT_LOCATION, Events.DESCRIPTION, Events.EVENT_COLOR, Events.EVENT_COLOR_KEY,
            Events.DIRTY, Events.STATUS, Events.ACCESS_LEVEL, Events.AVAILABILITY,
            Events.GUESTS_CAN_INVITE_OTHERS, Events.GUESTS_CAN_MODIFY, Events.GUESTS_CAN_SEE_GUESTS,
            Events.SYNC_DATA1, Events.SYNC_DATA2, Events.SYNC_DATA3, Events.SYNC_DATA4, Events.SYNC_DATA5,
            Events.SYNC_DATA6, Events.SYNC_DATA7, Events.SYNC_DATA8, Events.SYNC_DATA9, Events.SYNC_DATA10,
            Events._ID
        )
    }
}
