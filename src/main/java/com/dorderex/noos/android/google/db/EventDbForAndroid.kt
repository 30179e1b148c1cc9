/*
 * Bridges the sync layer's calendar event model to the device's Android calendar tables,
 * implementing EventDb on top of separate stores for events, attendees, reminders and colors.
 * Reads pull dirty or deleted rows for one account and calendar and turn them, with their
 * attendees and reminders, into insert or update payloads. Writes go the other way: companion
 * helpers flatten an Event into column values, then its attendee and reminder rows are written in
 * a second step keyed by the event's id and calendar. Every call first derives the Account from
 * the SyncData it is given.
 */
package com.dorderex.noos.android.google.db

import android.accounts.Account
import com.dorderex.noos.android.db.AndroidAttendee
import com.dorderex.noos.android.db.AndroidAttendeeDb
import com.dorderex.noos.android.db.AndroidColorDb
import com.dorderex.noos.android.db.AndroidEvent
import com.dorderex.noos.android.db.AndroidEventDb
import com.dorderex.noos.android.db.AndroidReminder
import com.dorderex.noos.android.db.AndroidReminderDb
import com.dorderex.noos.android.db.Optional
import com.dorderex.noos.google.db.EventDb
import com.dorderex.noos.google.model.Event
import com.dorderex.noos.google.model.EventInsert
import com.dorderex.noos.google.model.EventUpdate
import com.dorderex.noos.ops.SyncData

/**
 * Holds no state of its own beyond the four stores, and each method passes through to them.
 */
class EventDbForAndroid(
        private val eventDb: AndroidEventDb,
        private val attendeeDb: AndroidAttendeeDb,
        private val reminderDb: AndroidReminderDb,
        private val colorDb: AndroidColorDb
) : EventDb {
    /**
     * Looks up the row by server id and calendar and reads syncData2 from it; a row whose
     * syncData2 is null yields an empty string rather than null.
     */
    override fun getEventEtag(data: SyncData, id: String, calendarId: String): String? {
        return eventDb.getEvent(data.account(), id, calendarId) {
            it.syncData2 ?: ""
        }
    }

    /**
     * Dirty rows with no syncId are the ones to create. The lambda returns null for the rest, and
     * filterNotNull drops them. Attendees and reminders are loaded by the row's localId, since the
     * row has no server id yet.
     */
    override fun getNewEvents(data: SyncData, calendarId: String): List<EventInsert> {
        val account = data.account()
        return eventDb.getDirtyEvents(account, calendarId) {
            val id = it.syncId
            if (id != null) {
                null
            } else {
                val attendees = attendeeDb.getAttendees(account, it.localId) { it.toAttendee() }
                val reminders = reminderDb.getReminders(account, it.localId) { it.toReminder() }
                it.toInsert(attendees, reminders)
            }
        }.filterNotNull()
    }

    /**
     * Runs the same query as getNewEvents with the opposite test, so each dirty row lands in
     * exactly one of the two lists: rows that already have a syncId become updates.
     */
    override fun getDirtyEvents(data: SyncData, calendarId: String): List<EventUpdate> {
        val account = data.account()
        return eventDb.getDirtyEvents(account, calendarId) {
            val id = it.syncId
            if (id == null) {
                null
            } else {
                val attendees = attendeeDb.getAttendees(account, it.localId) { it.toAttendee() }
                val reminders = reminderDb.getReminders(account, it.localId) { it.toReminder() }
                it.toUpdate(attendees, reminders)
            }
        }.filterNotNull()
    }

    /**
     * Returns the ids the event store reports as deleted for this calendar, with no further
     * mapping.
     */
    override fun getDeletedEvents(data: SyncData, calendarId: String): List<String> {
        val account = data.account()
        return eventDb.getDeletedEvents(account, calendarId)
    }

    /**
     * Cancelled recurrence instances take their times from originalStartTime. For every other
     * event exactly one of dtend and duration is set, depending on whether the event recurs.
     */
    override fun insert(data: SyncData, event: Event, calendarId: String, calendarTimeZone: String, defaultReminders: List<Event.Reminder>) {
        val account = data.account()
        // A timed event whose start carries no zone gets calendarTimeZone here. All-day events
        // without a zone already get UTC from timeZone, so this fallback only reaches timed ones.
        eventDb.insert(account,
                event.id,
                calendarId,
                allDay(event),
                dtstart(event),
                dtend(event),
                duration(event),
                rdate(event),
                rrule(event),
                exdate(event),
                exrule(event),
                event.recurringEventId,
                event.originalStartTime?.let { millis(it) },
                event.originalStartTime?.let { allDay(it) },
                timezone(event) ?: calendarTimeZone,
                endTimezone(event),
                event.summary,
                event.location,
                event.description,
                colorValue(event, account, colorDb),
                event.colorId,
                event.organizer?.email,
                toStatus(event.status),
                toAccessLevel(event.visibility),
                toAvailability(event.transparency),
                event.guestsCanInviteOthers,
                event.guestsCanModify,
                event.guestsCanSeeOtherGuests,
                event.id,
                event.etag
        )

        // Each attendee becomes its own row. A missing email is stored as an empty string, and
        // relationship, type and status come from the extension mappings at the end of the
        // companion.
        event.attendees.forEach {
            attendeeDb.insert(account,
                    eventId = event.id,
                    calendarId = calendarId,
                    email = it.email ?: "",
                    relationship = it.relationship,
                    status = it.toAttendeeStatus(),
                    type = it.type,
                    contactName = it.displayName
            )
        }

        // Rows are written for the calendar's defaults when useDefault is set, and for the event's
        // overrides in every case. For example, two defaults plus one override gives three
        // reminder rows.
        if (event.reminders.useDefault) {
            defaultReminders.forEach {
                reminderDb.insert(account, event.id, calendarId, it.toReminderMethod(), it.minutes)
            }
        }
        event.reminders.overrides.forEach {
            reminderDb.insert(account, event.id, calendarId, it.toReminderMethod(), it.minutes)
        }
    }

    /**
     * Unlike insert, every column is wrapped in Optional, and a localId may be passed along to the
     * store.
     */
    override fun update(data: SyncData, event: Event, calendarId: String, defaultReminders: List<Event.Reminder>, localId: Long?) {
        val account = data.account()
        val tz = timezone(event)
        // The start zone and the organizer email are passed as Optional.empty() when absent rather
        // than as some(null); every other column is always wrapped in some, even when its value is
        // null. There is no calendar-zone fallback here.
        eventDb.update(account,
                event.id,
                calendarId,
                localId,
                Optional.some(allDay(event)),
                Optional.some(dtstart(event)),
                Optional.some(dtend(event)),
                Optional.some(duration(event)),
                Optional.some(rdate(event)),
                Optional.some(rrule(event)),
                Optional.some(exdate(event)),
                Optional.some(exrule(event)),
                Optional.some(event.recurringEventId),
                Optional.some(event.originalStartTime?.let { millis(it) }),
                Optional.some(event.originalStartTime?.let { allDay(it) }),
                tz?.let { Optional.some(it) } ?: Optional.empty(),
                Optional.some(endTimezone(event)),
                Optional.some(event.summary),
                Optional.some(event.location),
                Optional.some(event.description),
                Optional.some(colorValue(event, account, colorDb)),
                Optional.some(event.colorId),
                event.organizer?.let { Optional.some(it.email) } ?: Optional.empty(),
                Optional.some(toStatus(event.status)),
                Optional.some(toAccessLevel(event.visibility)),
                Optional.some(toAvailability(event.transparency)),
                Optional.some(event.guestsCanInviteOthers),
                Optional.some(event.guestsCanModify),
                Optional.some(event.guestsCanSeeOtherGuests),
                Optional.some(event.id),
                Optional.some(event.etag)
        )

        // Attendee rows are reconciled by email so that existing rows keep their local ids, while
        // reminders below are replaced outright.
        updateAttendees(account, event.attendees, event.id, calendarId)

        // Every stored reminder for the event is deleted before the new set is inserted, so
        // reminders dropped on the server do not linger. This must run before the inserts, or the
        // fresh rows would be deleted too.
        reminderDb.getReminders(account, event.id, calendarId) { it.localId }
                .forEach { reminderDb.delete(account, it) }

        if (event.reminders.useDefault) {
            defaultReminders.forEach {
                reminderDb.insert(account, event.id, calendarId, it.toReminderMethod(), it.minutes)
            }
        }
        event.reminders.overrides.forEach {
            reminderDb.insert(account, event.id, calendarId, it.toReminderMethod(), it.minutes)
        }
    }

    /**
     * Works in two passes. The first walks the stored rows, pairs each with an incoming attendee
     * of the same email and deletes rows that pair with none. The second updates paired attendees
     * in place and inserts the rest. For example, stored a and b with incoming a and c gives: a's
     * row updated, b's row deleted, c inserted.
     */
    private fun updateAttendees(account: Account, attendees: List<Event.Attendee>, eventId: String, calendarId: String) {
        val assigned = mutableMapOf<Event.Attendee, Long>()
        attendeeDb.getAttendees(account, eventId, calendarId) {
            var matched = false
            @Suppress("LoopToCallChain")
            for (attendee in attendees) {
                // Only the first incoming attendee with a matching email is paired with this row.
                // A repeated email in the list therefore leaves the later copy unpaired, and it is
                // inserted as a new row.
                if (!matched && attendee.email == it.email) {
                    matched = true
                    assigned[attendee] = it.localId
                }
            }
            if (!matched) {
                attendeeDb.delete(account, it.localId)
            }
        }

        // An attendee missing from assigned had no stored row with its email.
        for (attendee in attendees) {
            val localId = assigned[attendee]
            if (localId != null) {
                attendeeDb.update(account,
                        localId = localId,
                        email = Optional.some(attendee.email ?: ""),
                        relationship = Optional.some(attendee.relationship),
                        status = Optional.some(attendee.toAttendeeStatus()),
                        type = Optional.some(attendee.type),
                        contactName = Optional.some(attendee.displayName)
                )
            } else {
                attendeeDb.insert(account,
                        eventId = eventId,
                        calendarId = calendarId,
                        email = attendee.email ?: "",
                        relationship = attendee.relationship,
                        status = attendee.toAttendeeStatus(),
                        type = attendee.type,
                        contactName = attendee.displayName
                )
            }
        }
    }

    /**
     * Removes the event row by server id and calendar; this method writes no attendee or reminder
     * rows itself.
     */
    override fun delete(data: SyncData, id: String, calendarId: String) {
        eventDb.delete(data.account(), id, calendarId)
    }

    private companion object {
        /**
         * A date takes precedence over dateTime. If both are missing this throws, and the
         * exception propagates out of insert or update.
         */
        private fun millis(time: Event.DateTime): Long {
            val date = time.date
            val dateTime = time.dateTime
            if (date != null) {
                return date.parseRfc3339()
            }
            return (dateTime ?: error("no start date or dateTime")).parseRfc3339()
        }
        /**
         * Returns null only for a timed value without a zone; insert then substitutes the
         * calendar's zone.
         */
        private fun timeZone(time: Event.DateTime): String? {
            // all-day times without an explicit zone are treated as UTC
            return time.timeZone ?: if (allDay(time)) "UTC" else null
        }
        private fun allDay(time: Event.DateTime): Boolean {
            return time.date != null
        }
        /**
         * An empty recurrence list counts as not recurring, the same as a null one.
         */
        private fun Event.recurringEvent(): Boolean {
            return (recurrence?.size ?: 0) > 0
        }
        /**
         * For these instances the helpers below read originalStartTime instead of start and end,
         * and leave dtend and duration null.
         */
        private fun Event.cancelledRecurrence(): Boolean {
            return recurringEventId != null && status == Event.Status.CANCELLED
        }
        /**
         * An event is all-day only when both start and end are dates; a missing start or end
         * counts as false.
         */
        private fun allDay(event: Event): Boolean {
            if (event.cancelledRecurrence()) {
                val originalStartTime = event.originalStartTime
                        ?: error("cancelled recurrence without originalStartTime")
                return allDay(originalStartTime)
            }
            return (event.start?.let { allDay(it) } ?: false) && (event.end?.let { allDay(it) } ?: false)
        }
        /**
         * Throws when the needed start value is missing, so every inserted or updated row has a
         * start.
         */
        private fun dtstart(event: Event): Long {
            if (event.cancelledRecurrence()) {
                return event.originalStartTime?.let { millis(it) }
                        ?: error("cancelled recurrence without originalStartTime")
            }
            return event.start?.let { millis(it) } ?: error("event without start")
        }
        /**
         * Applies no fallback: insert supplies the calendar zone, and update passes an empty
         * Optional.
         */
        private fun timezone(event: Event): String? {
             return if (event.cancelledRecurrence()) {
                event.originalStartTime?.let { timeZone(it) }
            } else {
                event.start?.let { timeZone(it) }
            }
        }
        /**
         * Complements duration: recurring events get a duration and no end, and others get an end
         * and no duration.
         */
        private fun dtend(event: Event): Long? {
            if (event.cancelledRecurrence()) {
                return null
            }

            val extraInfo = if (event.recurringEvent()) {
                // recurring events only get a duration, no end
                return null
            } else {
                event.end?.let { millis(it) } ?: error("event without end")
            }

            return extraInfo
        }
        /**
         * Unlike timeZone, this gives an all-day end without a zone no UTC fallback. Cancelled
         * recurrences also read end here.
         */
        private fun endTimezone(event: Event): String? {
            return event.end?.timeZone
        }
        /**
         * The difference of the two parsed values is divided by 1000, so they are treated as
         * milliseconds and the result is whole seconds. For example, a 90-minute event gives
         * 5,400,000 ms and "P5400S". A recurring event must have both start and end, or the !!
         * throws.
         */
        private fun duration(event: Event): String? {
            if (event.cancelledRecurrence()) {
                return null
            }

            val extraInfo = if (event.recurringEvent()) {
                val end = millis(event.end!!)
                val start = millis(event.start!!)
                "P${(end - start) / 1000}S"
            } else {
                return null // only set with recurring events
            }

            return extraInfo
        }
        private fun rrule(event: Event): String? = recurrenceElement(event, "RRULE:")
        private fun rdate(event: Event): String? = recurrenceElement(event, "RDATE:")
        private fun exrule(event: Event): String? = recurrenceElement(event, "EXRULE:")
        private fun exdate(event: Event): String? = recurrenceElement(event, "EXDATE:")
        /**
         * Only the first recurrence line with the prefix is used, with the prefix stripped, e.g.
         * "RRULE:FREQ=DAILY" becomes "FREQ=DAILY". A line with parameters before the colon also
         * matches; a TZID parameter is kept in front of the value as "zone;value". Returns null
         * when there are no recurrence lines or none matches.
         */
        private fun recurrenceElement(event: Event, prefix: String): String? {
            val paramPrefix = prefix.dropLast(1) + ";"
            val line = event.recurrence?.find { it.startsWith(prefix) || it.startsWith(paramPrefix) }
                    ?: return null
            // Splits on the first colon. For example, "EXDATE;TZID=Europe/Berlin:20200101T100000"
            // matches through "EXDATE;", so value is "20200101T100000". Dropping "EXDATE" from the
            // parameter list leaves "TZID=Europe/Berlin", and the result is
            // "Europe/Berlin;20200101T100000".
            val value = line.substringAfter(':')
            val tzid = line.substringBefore(':').split(';').drop(1)
                    .find { it.startsWith("TZID=") }?.substringAfter('=')
            return if (tzid != null) "$tzid;$value" else value
        }
        /**
         * Looks up the color value only when the event has a colorId; otherwise both color columns
         * are null.
         */
        private fun colorValue(event: Event, account: Account, db: AndroidColorDb): Int? {
            return event.colorId?.let { db.getEventColorValue(account, it) }
        }
        /**
         * These when expressions are used as values and cover every enum constant, so adding a
         * constant to a source enum makes this file fail to compile until the new constant is
         * mapped.
         */
        private fun toStatus(status: Event.Status): AndroidEvent.Status = when (status) {
            Event.Status.CONFIRMED -> AndroidEvent.Status.CONFIRMED
            Event.Status.TENTATIVE -> AndroidEvent.Status.TENTATIVE
            Event.Status.CANCELLED -> AndroidEvent.Status.CANCELLED
        }
        private fun toAccessLevel(visibility: Event.Visibility): AndroidEvent.AccessLevel {
            return when (visibility) {
                Event.Visibility.DEFAULT -> AndroidEvent.AccessLevel.DEFAULT
                Event.Visibility.PUBLIC -> AndroidEvent.AccessLevel.PUBLIC
                Event.Visibility.PRIVATE -> AndroidEvent.AccessLevel.PRIVATE
                Event.Visibility.CONFIDENTIAL -> AndroidEvent.AccessLevel.CONFIDENTIAL
            }
        }
        /**
         * OPAQUE marks the time as busy, and TRANSPARENT marks it as free.
         */
        private fun toAvailability(transparency: Event.Transparency): AndroidEvent.Availability {
            return when (transparency) {
                Event.Transparency.OPAQUE -> AndroidEvent.Availability.BUSY
                Event.Transparency.TRANSPARENT -> AndroidEvent.Availability.FREE
            }
        }

        /**
         * Attendees flagged as organizer get the ORGANIZER relationship, and all others get
         * ATTENDEE.
         */
        private val Event.Attendee.relationship: AndroidAttendee.Relationship
            get() = if (organizer) {
                AndroidAttendee.Relationship.ORGANIZER
            } else {
                AndroidAttendee.Relationship.ATTENDEE
            }
        /**
         * Tests resource first, so an attendee that is both a resource and optional is stored as
         * RESOURCE.
         */
        private val Event.Attendee.type: AndroidAttendee.AttendeeType
            get() = when {
                resource -> AndroidAttendee.AttendeeType.RESOURCE
                optional -> AndroidAttendee.AttendeeType.OPTIONAL
                else -> AndroidAttendee.AttendeeType.REQUIRED
            }
        /**
         * NEEDS_ACTION maps to INVITED, and the other responses keep their names.
         */
        private fun Event.Attendee.toAttendeeStatus(): AndroidAttendee.AttendeeStatus {
            return when (responseStatus) {
                Event.Response.ACCEPTED -> AndroidAttendee.AttendeeStatus.ACCEPTED
                Event.Response.DECLINED -> AndroidAttendee.AttendeeStatus.DECLINED
                Event.Response.TENTATIVE -> AndroidAttendee.AttendeeStatus.TENTATIVE
                Event.Response.NEEDS_ACTION -> AndroidAttendee.AttendeeStatus.INVITED
            }
        }

        /**
         * POPUP reminders become ALERT, while EMAIL and SMS keep their names.
         */
        private fun Event.Reminder.toReminderMethod(): AndroidReminder.ReminderMethod {
            return when (method) {
                Event.ReminderMethod.POPUP -> AndroidReminder.ReminderMethod.ALERT
                Event.ReminderMethod.EMAIL -> AndroidReminder.ReminderMethod.EMAIL
                Event.ReminderMethod.SMS -> AndroidReminder.ReminderMethod.SMS
            }
        }
    }
}
