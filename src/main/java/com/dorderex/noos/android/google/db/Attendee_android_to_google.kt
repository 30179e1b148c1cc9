/*
 * Converts Android attendee rows into Google event attendees. The email and name are copied, the
 * optional, organizer and resource flags come from the attendee type and relationship, and the
 * status is mapped through toResponse.
 */
package com.dorderex.noos.android.google.db

import com.dorderex.noos.android.db.AndroidAttendee
import com.dorderex.noos.google.model.Event

fun AndroidAttendee.toAttendee(): Event.Attendee = Event.Attendee(
    id = null,
    email = email,
    displayName = name,
    responseStatus = status.toResponse(),
    optional = type == AndroidAttendee.AttendeeType.OPTIONAL,
    organizer = relationship == AndroidAttendee.Relationship.ORGANIZER,
    resource = type == AndroidAttendee.AttendeeType.RESOURCE
)

/**
 * NONE and INVITED both become NEEDS_ACTION, so Google cannot tell an unanswered attendee from an
 * invited one.
 */
fun AndroidAttendee.AttendeeStatus.toResponse() = when (this) {
    AndroidAttendee.AttendeeStatus.NONE -> Event.Response.NEEDS_ACTION
    AndroidAttendee.AttendeeStatus.ACCEPTED -> Event.Response.ACCEPTED
    AndroidAttendee.AttendeeStatus.DECLINED -> Event.Response.DECLINED
    AndroidAttendee.AttendeeStatus.INVITED -> Event.Response.NEEDS_ACTION
    AndroidAttendee.AttendeeStatus.TENTATIVE -> Event.Response.TENTATIVE
}
