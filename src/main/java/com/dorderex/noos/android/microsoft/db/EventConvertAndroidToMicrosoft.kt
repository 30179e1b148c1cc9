/*
 * Builds Microsoft event payloads from locally stored Android events and attendees. toInsert and
 * toUpdate fill the same fields the same way, using the private helpers below for the end time,
 * type and sensitivity. toUpdate also requires the event's syncId. The enum mappers are exhaustive
 * when expressions, so each local value has exactly one Microsoft counterpart.
 */
package com.dorderex.noos.android.microsoft.db

import com.dorderex.noos.android.db.AndroidAttendee
import com.dorderex.noos.android.db.AndroidEvent
import com.dorderex.noos.android.google.db.toDurationMillis
import com.dorderex.noos.android.google.db.toStringRfc3339
import com.dorderex.noos.microsoft.model.DateTimeTimeZone
import com.dorderex.noos.microsoft.model.EmailAddress
import com.dorderex.noos.microsoft.model.Event
import com.dorderex.noos.microsoft.model.EventInsert
import com.dorderex.noos.microsoft.model.EventUpdate
import com.dorderex.noos.microsoft.model.ItemBody
import com.dorderex.noos.microsoft.model.Sensitivity

/**
 * Attendees, reminder minutes and categories are resolved by the caller and passed in unchanged.
 */
fun AndroidEvent.toInsert(
    attendees: List<Event.Attendee>,
    reminder: Int?,
    categories: List<String>
): EventInsert {
    // When dtend is null the end comes from duration, so one of the two must be set or duration!!
    // throws. A missing end timezone falls back to the start timezone, and null text fields become
    // empty strings. The body is always sent as HTML, and isReminderOn is true exactly when
    // reminder is non-null.
    return EventInsert(
        localId = localId,
        start = dtstart.toDateTimeTimeZone(timezone),
        end = dtend?.toDateTimeTimeZone(timezone) ?: getDurationBasedEnd(),
        isAllDay = allDay,
        type = getType(),
        recurrence = rrule?.toPatternedRecurrence(dtstart, timezone),
        seriesMasterId = originalSyncId,
        originalStart = originalInstanceTime?.toStringRfc3339(allDay),
        originalStartTimeZone = timezone,
        originalEndTimeZone = endTimezone ?: timezone,
        isCancelled = status == AndroidEvent.Status.CANCELLED,
        subject = title ?: "",
        location = Event.Location(location ?: ""),
        body = ItemBody(description ?: "", ItemBody.ContentType.html),
        showAs = availability.toShowAs(),
        sensitivity = accessLevel.toSensitivity(),
        attendees = attendees,
        isReminderOn = reminder != null,
        reminderMinutesBeforeStart = reminder,
        categories = categories
    )
}

fun AndroidEvent.toUpdate(
    attendees: List<Event.Attendee>,
    reminder: Int?,
    categories: List<String>
): EventUpdate {
    // syncId!! throws for an event with no server id. Names qualified with this@toUpdate make the
    // AndroidEvent the receiver, because inside apply unqualified names resolve against
    // EventUpdate first.
    return EventUpdate(syncId!!, localId).apply {
        start(dtstart.toDateTimeTimeZone(timezone))
        end(dtend?.toDateTimeTimeZone(timezone) ?: getDurationBasedEnd())
        isAllDay(this@toUpdate.allDay)
        type(this@toUpdate.getType())
        recurrence(this@toUpdate.rrule?.toPatternedRecurrence(dtstart, timezone))
        seriesMasterId(originalSyncId)
        originalStart(this@toUpdate.originalInstanceTime?.toStringRfc3339(allDay))
        originalStartTimeZone(timezone)
        originalEndTimeZone(endTimezone ?: timezone)
        isCancelled(status == AndroidEvent.Status.CANCELLED)
        subject(title ?: "")
        location(Event.Location(location ?: ""))
        body(ItemBody(description ?: "", ItemBody.ContentType.html))
        showAs(this@toUpdate.availability.toShowAs())
        sensitivity(this@toUpdate.accessLevel.toSensitivity())
        attendees(attendees)
        // Unlike toInsert, no isReminderOn value is set here; only the minutes are passed.
        reminderMinutesBeforeStart(reminder)
        categories(categories)
    }
}

/**
 * The order of checks matters: an event with both an rrule and an originalSyncId is a series
 * master. Only an event with no rrule and a set originalSyncId becomes an exception.
 */
private fun AndroidEvent.getType(): Event.Type {
    return when {
        rrule != null -> Event.Type.seriesMaster
        originalSyncId != null -> Event.Type.exception
        else -> Event.Type.singleInstance
    }
}

/**
 * Adds the duration in millis to dtstart. For example, dtstart 1,000,000 plus a toDurationMillis
 * result of 3,600,000 gives an end of 4,600,000, rendered in the start timezone.
 */
private fun AndroidEvent.getDurationBasedEnd(): DateTimeTimeZone {
    return (dtstart + duration!!.toDurationMillis()).toDateTimeTimeZone(timezone)
}

/**
 * Each of the six availability values maps to a distinct show-as value.
 */
fun AndroidEvent.Availability.toShowAs(): Event.ShowAs {
    return when(this) {
        AndroidEvent.Availability.BUSY -> Event.ShowAs.busy
        AndroidEvent.Availability.FREE -> Event.ShowAs.free
        AndroidEvent.Availability.TENTATIVE -> Event.ShowAs.tentative
        AndroidEvent.Availability.OUT_OF_OFFICE -> Event.ShowAs.oof
        AndroidEvent.Availability.WORKING_ELSEWHERE -> Event.ShowAs.workingElsewhere
        AndroidEvent.Availability.UNKNOWN -> Event.ShowAs.unknown
    }
}

/**
 * PUBLIC and DEFAULT both map to normal, so the two cannot be told apart after conversion.
 */
private fun AndroidEvent.AccessLevel.toSensitivity(): Sensitivity {
    return when (this) {
        AndroidEvent.AccessLevel.PUBLIC -> Sensitivity.normal
        AndroidEvent.AccessLevel.DEFAULT -> Sensitivity.normal
        AndroidEvent.AccessLevel.PRIVATE -> Sensitivity.`private`
        AndroidEvent.AccessLevel.CONFIDENTIAL -> Sensitivity.confidential
    }
}

/**
 * The display name falls back to the email, then to an empty string, when name is null.
 */
fun AndroidAttendee.toAttendee(): Event.Attendee {
    return Event.Attendee(
        emailAddress = EmailAddress(email ?: "", name ?: email ?: ""),
        status = Event.ResponseStatus(getResponseType(), ""),
        type = type.toAttendeeType()
    )
}

/**
 * An organizer is reported as organizer whatever its stored status; other attendees map by status,
 * with INVITED becoming notResponded.
 */
private fun AndroidAttendee.getResponseType(): Event.ResponseType {
    if (relationship == AndroidAttendee.Relationship.ORGANIZER) {
        return Event.ResponseType.organizer
    }
    return when (status) {
        AndroidAttendee.AttendeeStatus.NONE -> Event.ResponseType.none
        AndroidAttendee.AttendeeStatus.ACCEPTED -> Event.ResponseType.accepted
        AndroidAttendee.AttendeeStatus.DECLINED -> Event.ResponseType.declined
        AndroidAttendee.AttendeeStatus.INVITED -> Event.ResponseType.notResponded
        AndroidAttendee.AttendeeStatus.TENTATIVE -> Event.ResponseType.tentativelyAccepted
    }
}

/**
 * NONE is sent as optional, the same as OPTIONAL.
 */
private fun AndroidAttendee.AttendeeType.toAttendeeType(): Event.AttendeeType {
    return when (this) {
        AndroidAttendee.AttendeeType.NONE -> Event.AttendeeType.optional
        AndroidAttendee.AttendeeType.REQUIRED -> Event.AttendeeType.required
        AndroidAttendee.AttendeeType.OPTIONAL -> Event.AttendeeType.optional
        AndroidAttendee.AttendeeType.RESOURCE -> Event.AttendeeType.resource
    }
}
