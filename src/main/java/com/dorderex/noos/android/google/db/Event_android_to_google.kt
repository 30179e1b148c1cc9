/*
 * Converts a local Android calendar event into the Google Calendar model, either as a complete
 * insert body or as an update assembled through setters on EventUpdate. Both paths share the
 * private helpers below for start and end times, original start time, recurrence lines, color,
 * status, transparency and visibility, so a change in one helper affects inserts and updates
 * alike. Attendees and reminders arrive already converted from the caller, and the reminders are
 * wrapped in Event.Reminders with false as its first argument. Updates need the event's syncId, so
 * they apply only to events that already have one.
 */
package com.dorderex.noos.android.google.db

import com.dorderex.noos.android.db.AndroidEvent
import com.dorderex.noos.google.model.Event
import com.dorderex.noos.google.model.EventInsert
import com.dorderex.noos.google.model.EventUpdate

internal fun AndroidEvent.toInsert(attendees: List<Event.Attendee>, reminders: List<Event.Reminder>) = EventInsert(
    localId = localId,
    start = start(this),
    end = end(this),
    endTimeUnspecified = end(this) == null,
    summary = title,
    description = description,
    location = location,
    colorId = colorId(this),
    originalStartTime = originalStartTime(this),
    transparency = toTransparency(availability),
    visibility = toVisibility(accessLevel),
    attendees = attendees,
    guestsCanInviteOthers = guestsCanInviteOthers,
    guestsCanModify = guestsCanModify,
    guestsCanSeeOtherGuests = guestsCanSeeGuests,
    status = toStatus(status),
    reminders = Event.Reminders(false, reminders),
    recurringEventId = originalSyncId,
    recurrence = recurrence(this),
    attachments = emptyList()
)

/**
 * syncId!! throws a NullPointerException for an event that has no syncId yet. syncData2 is handed
 * to EventUpdate unchanged.
 */
internal fun AndroidEvent.toUpdate(attendees: List<Event.Attendee>, reminders: List<Event.Reminder>) =
    EventUpdate(syncId!!, syncData2).apply {
        start(start(this@toUpdate))
        end(end(this@toUpdate))
        endTimeUnspecified(end(this@toUpdate) == null)
        recurrence(recurrence(this@toUpdate))
        recurringEventId(this@toUpdate.originalSyncId)
        originalStartTime(originalStartTime(this@toUpdate))
        status(toStatus(this@toUpdate.status))
        summary(this@toUpdate.title)
        description(this@toUpdate.description)
        location(this@toUpdate.location)
        colorId(colorId(this@toUpdate))
        transparency(toTransparency(this@toUpdate.availability))
        visibility(toVisibility(this@toUpdate.accessLevel))
        guestsCanModify(this@toUpdate.guestsCanModify)
        guestsCanInviteOthers(this@toUpdate.guestsCanInviteOthers)
        guestsCanSeeOtherGuests(this@toUpdate.guestsCanSeeGuests)
        attendees(attendees)
        reminders(Event.Reminders(false, reminders))
    }

/**
 * Exactly one of date and dateTime is filled, chosen by allDay. An all-day start is formatted as
 * the UTC calendar date of dtstart.
 */
private fun start(event: AndroidEvent) = Event.DateTime(
    date = event.dtstart.takeIf { event.allDay }?.toStringRfc3339(dateOnly = true),
    dateTime = event.dtstart.takeIf { !event.allDay }?.toStringRfc3339(dateOnly = false),
    timeZone = event.timezone
)

/**
 * When dtend is null, the end is dtstart plus the parsed duration, so duration must then be
 * non-null. For example, dtstart 0 with duration "PT1H" gives 3600000, which formats as
 * 1970-01-01T01:00:00 plus a fraction and Z. The end zone falls back to the start zone.
 */
private fun end(event: AndroidEvent) = Event.DateTime(
    date = (event.dtend ?: event.dtstart + event.duration!!.toDurationMillis()).takeIf { event.allDay }?.toStringRfc3339(dateOnly = true),
    dateTime = (event.dtend ?: event.dtstart + event.duration!!.toDurationMillis()).takeIf { !event.allDay }?.toStringRfc3339(dateOnly = false),
    timeZone = event.endTimezone ?: event.timezone
)

/**
 * Returns a value only for instances of a recurring event, that is, when originalSyncId is set.
 * originalInstanceTime and originalAllDay must then be non-null. The time zone is taken from the
 * event's own timezone.
 */
private fun originalStartTime(event: AndroidEvent) = event.originalSyncId?.let {
    Event.DateTime(
        date = event.originalInstanceTime!!.takeIf { event.originalAllDay!! }?.toStringRfc3339(dateOnly = true),
        dateTime = event.originalInstanceTime!!.takeIf { !event.originalAllDay!! }?.toStringRfc3339(dateOnly = false),
        timeZone = event.timezone
    )
}

private fun recurrence(event: AndroidEvent): List<String> {
    val rules = mutableListOf<String>()
    // Each non-null of rrule, rdate, exrule, exdate is emitted in that order. The list is empty when
    // all are null.
    if (event.rrule != null) rules.add("RRULE:${event.rrule}")
    // For example, "UTC;19700101T000000" becomes "RDATE;TZID=UTC:19700101T000000" and "19700101"
    // becomes "RDATE;VALUE=DATE:19700101". A value with a zone prefix always takes the TZID form,
    // even if it is date-only.
    event.rdate?.let { rules.add(dates("RDATE", it)) }
    if (event.exrule != null) rules.add("EXRULE:${event.exrule}")
    event.exdate?.let { rules.add(dates("EXDATE", it)) }
    return rules
}

/**
 * The provider keeps dates as "zone;dates" (as EventDbForAndroid stores them); Google takes the
 * zone as a TZID parameter, and date-only values with VALUE=DATE.
 */
private fun dates(name: String, value: String) = when {
    ';' in value -> "$name;TZID=${value.substringBefore(';')}:${value.substringAfter(';')}"
    'T' !in value -> "$name;VALUE=DATE:$value"
    else -> "$name:$value"
}

/**
 * Null and blank color keys both become null, so no colorId is sent.
 */
private fun colorId(event: AndroidEvent) = event.colorKey.takeIf { !it.isNullOrBlank() }

/**
 * Maps status one to one; the when has no else branch.
 */
private fun toStatus(status: AndroidEvent.Status) = when (status) {
    AndroidEvent.Status.CANCELLED -> Event.Status.CANCELLED
    AndroidEvent.Status.TENTATIVE -> Event.Status.TENTATIVE
    AndroidEvent.Status.CONFIRMED -> Event.Status.CONFIRMED
}

/**
 * Only FREE becomes TRANSPARENT; every other availability is sent as OPAQUE.
 */
private fun toTransparency(status: AndroidEvent.Availability) = when (status) {
    AndroidEvent.Availability.FREE -> Event.Transparency.TRANSPARENT
    AndroidEvent.Availability.BUSY -> Event.Transparency.OPAQUE
    AndroidEvent.Availability.TENTATIVE -> Event.Transparency.OPAQUE
    else -> Event.Transparency.OPAQUE
}

/**
 * Maps access level one to one onto Google visibility.
 */
private fun toVisibility(status: AndroidEvent.AccessLevel) = when (status) {
    AndroidEvent.AccessLevel.DEFAULT -> Event.Visibility.DEFAULT
    AndroidEvent.AccessLevel.PUBLIC -> Event.Visibility.PUBLIC
    AndroidEvent.AccessLevel.PRIVATE -> Event.Visibility.PRIVATE
    AndroidEvent.AccessLevel.CONFIDENTIAL -> Event.Visibility.CONFIDENTIAL
}
