/*
 * Bridges a Microsoft-style calendar event model and the Android calendar provider, using four
 * Android db helpers: events, attendees, categories and reminders. Outgoing sync reads dirty local
 * rows and rebuilds each with its attendees, first reminder and categories. Incoming sync writes
 * the event row first and then its child rows. Attendees are matched by email, while reminders and
 * categories are deleted and re-inserted. setInstances expands a master's rrule over a window and
 * stores a cancelled exception for each instance the server did not return. Every method first
 * resolves the Account from the SyncData.
 */
package com.dorderex.noos.android.microsoft.db

import android.accounts.Account
import android.os.RemoteException
import android.text.format.Time
import com.android.calendarcommon2.RecurrenceProcessor
import com.android.calendarcommon2.RecurrenceSet
import com.dorderex.noos.android.db.AndroidAttendeeDb
import com.dorderex.noos.android.db.AndroidEvent
import com.dorderex.noos.android.db.AndroidEventCategoryDb
import com.dorderex.noos.android.db.AndroidEventDb
import com.dorderex.noos.android.db.AndroidReminderDb
import com.dorderex.noos.android.db.Optional
import com.dorderex.noos.android.google.db.account
import com.dorderex.noos.microsoft.db.EventDb
import com.dorderex.noos.microsoft.model.Event
import com.dorderex.noos.microsoft.model.EventInsert
import com.dorderex.noos.microsoft.model.EventUpdate
import com.dorderex.noos.ops.SyncData
import java.io.IOException

/**
 * Holds no state beyond the four injected helpers, so every call reads or writes the provider
 * directly.
 */
class EventDbForAndroid(
    private val eventDb: AndroidEventDb,
    private val attendeeDb: AndroidAttendeeDb,
    private val categoryDb: AndroidEventCategoryDb,
    private val reminderDb: AndroidReminderDb
) : EventDb {

    /**
     * Reads syncData2, the column that insert and update fill with event.changeKey, so the caller
     * can compare it with the server's change key; null when the row or value is absent.
     */
    @Throws(RemoteException::class, IOException::class)
    override fun getEventChangeKey(data: SyncData, id: String, calendarId: String): String? =
        eventDb.getEvent(data.account(), id, calendarId) {
            it.syncData2
        }

    /**
     * Dirty rows with no syncId are local creations never sent to the server; rows that have one
     * yield null and filterNotNull drops them. Only the first reminder's minutes are carried,
     * which is null when there is none.
     */
    override fun getNewEvents(data: SyncData, calendarId: String): List<EventInsert> {
        val account = data.account()
        return eventDb.getDirtyEvents(account, calendarId) {
            if (it.syncId == null) {
                it.toInsert(
                    attendeeDb.getAttendees(account, it.localId) { attendee -> attendee.toAttendee() },
                    reminderDb.getReminders(account, it.localId) { reminder -> reminder.minutes }.firstOrNull(),
                    categoryDb.getCategories(account, it.localId) { category -> category.name }
                )
            } else null
        }.filterNotNull()
    }

    /**
     * Counterpart of getNewEvents: only dirty rows that already carry a syncId become updates, so
     * every dirty row lands in exactly one of the two lists.
     */
    override fun getDirtyEvents(data: SyncData, calendarId: String): List<EventUpdate> {
        val account = data.account()
        return eventDb.getDirtyEvents(account, calendarId) {
            if (it.syncId != null) {
                it.toUpdate(
                    attendeeDb.getAttendees(account, it.localId) { attendee -> attendee.toAttendee() },
                    reminderDb.getReminders(account, it.localId) { reminder -> reminder.minutes }.firstOrNull(),
                    categoryDb.getCategories(account, it.localId) { category -> category.name }
                )
            } else null
        }.filterNotNull()
    }

    /**
     * Passes through the ids of rows flagged deleted for this calendar, unchanged.
     */
    override fun getDeletedEvents(data: SyncData, calendarId: String): List<String> =
        eventDb.getDeletedEvents(data.account(), calendarId)

    /**
     * The !! on isAllDay, organizer, sensitivity and showAs make these required; a missing one
     * throws NullPointerException before any row is written. Both syncId and syncData1 take
     * event.id, and syncData2 takes the change key that getEventChangeKey later returns.
     */
    override fun insert(data: SyncData, event: Event, calendarId: String, originalIsAllDay: Boolean?) {
        val account = data.account()

        eventDb.insert(
            account,
            syncId = event.id,
            calendarId = calendarId,
            isAllDay = event.isAllDay!!,
            startDate = event.startMillis,
            endDate = event.endMillis,
            duration = event.duration,
            rdate = event.rdate,
            rrule = event.rrule,
            exdate = event.exdate,
            exrule = event.exrule,
            originalId = event.seriesMasterId,
            originalDate = event.originalStartMillis,
            originalIsAllDay = originalIsAllDay,
            startTimeZone = event.timeZone,
            endTimeZone = event.endTimeZone,
            name = event.subject,
            location = event.location?.displayName,
            description = event.body?.content,
            organizer = event.organizer!!.emailAddress.address,
            status = event.status,
            accessLevel = event.sensitivity!!.toAccessLevel(),
            availability = event.showAs!!.toAvailability(),
            isGuestsInviteOthers = false,
            isGuestsSeeGuests = false,
            hasAttendeesInfo = true,
            syncData1 = event.id,
            syncData2 = event.changeKey
        )

        // Child rows are keyed by the server event id plus calendarId, not by a local row id, so
        // the event row must already exist under that syncId.
        event.attendees.forEach {
            attendeeDb.insert(
                account,
                eventId = event.id,
                calendarId = calendarId,
                email = it.emailAddress.address,
                relationship = it.relationship,
                status = it.status.toAttendeeStatus(),
                type = it.type.toAttendeeType(),
                contactName = it.emailAddress.name
            )
        }

        // reminderMethod and reminderMinutesBeforeStart are required only when isReminderOn is
        // true; at most one reminder is stored per event.
        if (event.isReminderOn) {
            reminderDb.insert(
                account,
                eventId = event.id,
                calendarId = calendarId,
                method = event.reminderMethod!!,
                minutes = event.reminderMinutesBeforeStart!!
            )
        }

        // The list index is stored with each category, so the server's ordering survives the round
        // trip.
        event.categories.forEachIndexed { index, category ->
            categoryDb.insert(account, event.id, calendarId, category, index)
        }
    }

    /**
     * Every field is wrapped in Optional.some, even nullable ones such as location or rrule, so
     * each column is written from the server event. originalIsAllDay alone becomes
     * Optional.empty() when null, so that column is left as it is.
     */
    override fun update(data: SyncData, event: Event, calendarId: String, localId: Long?, originalIsAllDay: Boolean?) {
        val account = data.account()
        eventDb.update(
            data.account(),
            syncId = event.id,
            calendarId = calendarId,
            localId = localId,
            isAllDay = Optional.some(event.isAllDay!!),
            startDate = Optional.some(event.startMillis),
            endDate = Optional.some(event.endMillis),
            duration = Optional.some(event.duration),
            rdate = Optional.some(event.rdate),
            rrule = Optional.some(event.rrule),
            exdate = Optional.some(event.exdate),
            exrule = Optional.some(event.exrule),
            originalId = Optional.some(event.seriesMasterId),
            originalDate = Optional.some(event.originalStartMillis),
            originalIsAllDay = originalIsAllDay?.let { Optional.some(it) } ?: Optional.empty(),
            startTimeZone = Optional.some(event.timeZone),
            endTimeZone = Optional.some(event.endTimeZone),
            name = Optional.some(event.subject),
            location = Optional.some(event.location?.displayName),
            description = Optional.some(event.body?.content),
            organizer = Optional.some(event.organizer!!.emailAddress.address),
            status = Optional.some(event.status),
            accessLevel = Optional.some(event.sensitivity!!.toAccessLevel()),
            availability = Optional.some(event.showAs!!.toAvailability()),
            isGuestsInviteOthers = Optional.some(false),
            isGuestsSeeGuests = Optional.some(false),
            hasAttendeesInfo = Optional.some(true),
            syncData1 = Optional.some(event.id),
            syncData2 = Optional.some(event.changeKey)
        )

        // Attendees are reconciled in place instead of replaced, so existing rows keep their local
        // ids.
        updateAttendees(account, event.attendees, event.id, calendarId)

        // All stored reminders for the event are deleted first, so afterward the event has either
        // none or the single server reminder.
        reminderDb.getReminders(account, event.id, calendarId) {
            it.localId
        }.forEach {
            reminderDb.delete(account, it)
        }

        if (event.isReminderOn) {
            reminderDb.insert(
                account,
                eventId = event.id,
                calendarId = calendarId,
                method = event.reminderMethod!!,
                minutes = event.reminderMinutesBeforeStart!!
            )
        }

        // Categories follow the same delete-then-insert pattern, which renumbers their indices
        // from zero to match the server list.
        categoryDb.getCategories(account, event.id, calendarId) {
            it.localId
        }.forEach {
            categoryDb.delete(account, it)
        }

        event.categories.forEachIndexed { index, category ->
            categoryDb.insert(account, event.id, calendarId, category, index)
        }
    }

    /**
     * Pairs stored attendee rows with incoming attendees by email address while scanning the db. A
     * row with no match is deleted during the scan. Matched attendees are then updated and
     * unmatched ones inserted. Example: the db holds a@x and b@x, and the incoming list holds a@x
     * and c@x; b is deleted, a is updated in place, and c is inserted.
     */
    private fun updateAttendees(
        account: Account,
        attendees: List<Event.Attendee>,
        eventId: String,
        calendarId: String
    ) {
        val attendeeIds = mutableMapOf<Event.Attendee, Long>()
        attendeeDb.getAttendees(account, eventId, calendarId) { dbAttendee ->
            var found = false
            for (attendee in attendees) {
                // The !found guard lets only the first incoming attendee with this address claim
                // the row; a later duplicate address gets no id here and is inserted as a new row.
                if (!found && attendee.emailAddress.address == dbAttendee.email) {
                    attendeeIds[attendee] = dbAttendee.localId
                    found = true
                }
            }
            if (!found) {
                attendeeDb.delete(account, dbAttendee.localId)
            }
        }
        for (attendee in attendees) {
            val id = attendeeIds[attendee]
            if (id != null) {
                attendeeDb.update(
                    account,
                    localId = id,
                    email = Optional.some(attendee.emailAddress.address),
                    relationship = Optional.some(attendee.relationship),
                    status = Optional.some(attendee.status.toAttendeeStatus()),
                    type = Optional.some(attendee.type.toAttendeeType()),
                    contactName = Optional.some(attendee.emailAddress.name)
                )
            } else {
                attendeeDb.insert(
                    account,
                    eventId = eventId,
                    calendarId = calendarId,
                    email = attendee.emailAddress.address,
                    relationship = attendee.relationship,
                    status = attendee.status.toAttendeeStatus(),
                    type = attendee.type.toAttendeeType(),
                    contactName = attendee.emailAddress.name
                )
            }
        }
    }

    /**
     * Removes the event by its server id within the calendar; child rows are not touched here.
     */
    @Throws(RemoteException::class, IOException::class)
    override fun delete(data: SyncData, id: String, calendarId: String) {
        eventDb.delete(data.account(), id, calendarId)
    }

    /**
     * start and end are strings turned into millis to bound the expansion window. Previously
     * stored cancelled exceptions for this master are deleted first, so a repeated call rebuilds
     * them instead of adding duplicates.
     */
    override fun setInstances(
        data: SyncData,
        calendarId: String,
        master: Event,
        occurrencesAndExceptions: List<Event>,
        start: String,
        end: String
    ) {
        val account = data.account()
        val timeZone = master.timeZone
        val isAllDay = master.isAllDay!!
        eventDb.deleteCancelledExceptions(account, master.id, calendarId)
        // Only the rrule is used; rdate, exrule and exdate are passed as null, so expansion
        // ignores them.
        val recurSet = RecurrenceSet(master.rrule, null, null, null)
        val processor = RecurrenceProcessor()
        // DTSTART for the expansion is the master's start, taken in the master's time zone with
        // its all-day flag.
        val time = Time(master.timeZone).apply {
            set(master.start!!.toMillis(master.timeZone, isAllDay))
        }
        // expand returns the start millis of every rrule instance between the start and end
        // millis.
        val instances = processor.expand(time, recurSet, start.toMillis(), end.toMillis())
        // every expanded instance that has no matching occurrence or exception is stored as cancelled
        instances.forEach { instance ->
            val isException = occurrencesAndExceptions.any { event ->
                instance == if (event.type == Event.Type.exception) {
                    // Exceptions are matched by their original start, since their own start may
                    // have been moved.
                    event.originalStartMillis!!
                } else if (event.type == Event.Type.occurrence) {
                    // Occurrences are matched by their actual start, converted with the master's
                    // zone and all-day flag so it lines up with the expanded values.
                    event.start!!.toMillis(timeZone, isAllDay)
                } else {
                    // Any other event type aborts the call; rows inserted for earlier instances
                    // stay.
                    throw IllegalArgumentException("${event.type} is neither exception nor occurrence")
                }
            }
            if (!isException) {
                // Example: a daily 09:00 master, a three-day window, and server occurrences on
                // days 1 and 3. Day 2 has no match and gets a CANCELLED row whose startDate and
                // originalDate are the day-2 instance, linked to the master through originalId.
                eventDb.insert(
                    account,
                    syncId = "",
                    calendarId = calendarId,
                    isAllDay = isAllDay,
                    startDate = instance,
                    originalId = master.id,
                    originalDate = instance,
                    originalIsAllDay = isAllDay,
                    startTimeZone = timeZone,
                    status = AndroidEvent.Status.CANCELLED
                )
            }
        }
    }
}
