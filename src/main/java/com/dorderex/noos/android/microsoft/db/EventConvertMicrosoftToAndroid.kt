/*
 * Extension properties and functions that derive Android calendar fields from a Microsoft Event:
 * instants, time zones, recurrence fields, status, availability, access level, attendee roles and
 * reminder method. Several properties build on others: endMillis uses endTimeZone and timeZone,
 * and originalStartMillis uses startMillis. Many force fields with !!, so an Event with start,
 * isAllDay or originalStartTimeZone missing throws NullPointerException.
 */
package com.dorderex.noos.android.microsoft.db

import com.dorderex.noos.android.db.AndroidAttendee
import com.dorderex.noos.android.db.AndroidEvent
import com.dorderex.noos.android.db.AndroidReminder
import com.dorderex.noos.microsoft.model.Event
import com.dorderex.noos.microsoft.model.Sensitivity

/**
 * Throws if start or isAllDay is null; all-day events are converted in UTC by way of timeZone.
 */
val Event.startMillis get() = start!!.toMillis(timeZone, isAllDay!!)

/**
 * Recurring events get no end instant, because duration carries their length instead. The end zone
 * falls back to the start zone when endTimeZone is null.
 */
val Event.endMillis get() = if (recurrence == null) end!!.toMillis(endTimeZone ?: timeZone, isAllDay!!) else null

/**
 * All-day events use UTC whatever originalStartTimeZone says; timed events require
 * originalStartTimeZone to be non-null.
 */
val Event.timeZone get() = if (isAllDay == true) "UTC" else originalStartTimeZone!!.toStandardTimeZone()

/**
 * Null for all-day events and when the end zone is missing or equal to the start zone, so only a
 * differing end zone is reported.
 */
val Event.endTimeZone get() =
    if (isAllDay == true) null
    else if (originalEndTimeZone != null && originalEndTimeZone != originalStartTimeZone) originalEndTimeZone!!.toStandardTimeZone()
    else null

/**
 * For all-day events the converted originalStart only decides non-null-ness, and startMillis is
 * returned in its place; timed events keep originalStart read in UTC.
 */
val Event.originalStartMillis
    get() = originalStart
        ?.toMillis("UTC", isAllDay!!)
        ?.let { if (isAllDay != true) it else startMillis }

/**
 * Set only for recurring events, in whole seconds measured in UTC: an end 3,600,000 ms after start
 * gives "P3600S", and integer division drops any sub-second remainder.
 */
val Event.duration
    get() = if (recurrence != null) "P${(end!!.toMillis("UTC", isAllDay!!) - start!!.toMillis("UTC", isAllDay!!)) / 1000}S" else null
/**
 * A null isAllDay counts as false here, unlike the properties above, which throw.
 */
val Event.rrule get() = recurrence?.toRrule(isAllDay ?: false)
val Event.exdate: String? get() = null
val Event.exrule: String? get() = null
val Event.rdate: String? get() = null

val Event.status get() = if (isCancelled == true) AndroidEvent.Status.CANCELLED else AndroidEvent.Status.CONFIRMED
fun Event.ShowAs.toAvailability() = when (this) {
    Event.ShowAs.free -> AndroidEvent.Availability.FREE
    Event.ShowAs.tentative -> AndroidEvent.Availability.TENTATIVE
    Event.ShowAs.busy -> AndroidEvent.Availability.BUSY
    Event.ShowAs.oof -> AndroidEvent.Availability.OUT_OF_OFFICE
    Event.ShowAs.workingElsewhere -> AndroidEvent.Availability.WORKING_ELSEWHERE
    Event.ShowAs.unknown -> AndroidEvent.Availability.UNKNOWN
}
/**
 * personal and private both map to PRIVATE, so this mapping cannot be reversed.
 */
fun Sensitivity.toAccessLevel() = when (this) {
    Sensitivity.normal -> AndroidEvent.AccessLevel.DEFAULT
    Sensitivity.personal -> AndroidEvent.AccessLevel.PRIVATE
    Sensitivity.`private` -> AndroidEvent.AccessLevel.PRIVATE
    Sensitivity.confidential -> AndroidEvent.AccessLevel.CONFIDENTIAL
}

/**
 * Only an organizer response makes the attendee ORGANIZER; every other response, including none,
 * yields ATTENDEE.
 */
val Event.Attendee.relationship get() = when (status.response) {
    Event.ResponseType.organizer -> AndroidAttendee.Relationship.ORGANIZER
    else -> AndroidAttendee.Relationship.ATTENDEE
}
/**
 * The organizer is reported as ACCEPTED, and notResponded becomes INVITED rather than NONE.
 */
fun Event.ResponseStatus.toAttendeeStatus() = when(response) {
    Event.ResponseType.none -> AndroidAttendee.AttendeeStatus.NONE
    Event.ResponseType.organizer -> AndroidAttendee.AttendeeStatus.ACCEPTED
    Event.ResponseType.tentativelyAccepted -> AndroidAttendee.AttendeeStatus.TENTATIVE
    Event.ResponseType.accepted -> AndroidAttendee.AttendeeStatus.ACCEPTED
    Event.ResponseType.declined -> AndroidAttendee.AttendeeStatus.DECLINED
    Event.ResponseType.notResponded -> AndroidAttendee.AttendeeStatus.INVITED
}
fun Event.AttendeeType.toAttendeeType() = when(this) {
    Event.AttendeeType.required -> AndroidAttendee.AttendeeType.REQUIRED
    Event.AttendeeType.optional -> AndroidAttendee.AttendeeType.OPTIONAL
    Event.AttendeeType.resource -> AndroidAttendee.AttendeeType.RESOURCE
}

val Event.reminderMethod get() = if (isReminderOn) AndroidReminder.ReminderMethod.ALERT else null
