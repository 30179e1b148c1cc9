/*
 * Describes an attendee row and three enums that turn its integer columns into named values. Each
 * enum keeps a CalendarContract.Attendees constant, writes it with toValue and reads it back with
 * from. from goes through fromValue and falls back to NONE when the number matches nothing.
 */
package com.dorderex.noos.android.db

import android.provider.CalendarContract.Attendees

/**
 * An attendee row of the calendar provider.
 */
interface AndroidAttendee {
    val localId: Long
    val email: String?
    val name: String?
    val relationship: Relationship
    val status: AttendeeStatus
    val type: AttendeeType

    enum class Relationship(private val value: Int) : DbValue {
        NONE(Attendees.RELATIONSHIP_NONE),
        ATTENDEE(Attendees.RELATIONSHIP_ATTENDEE),
        ORGANIZER(Attendees.RELATIONSHIP_ORGANIZER),
        PERFORMER(Attendees.RELATIONSHIP_PERFORMER),
        SPEAKER(Attendees.RELATIONSHIP_SPEAKER);

        override fun toValue() = value

        companion object {
            /**
             * Scans the five constants in order. A stored RELATIONSHIP_ORGANIZER gives ORGANIZER,
             * and a number that no constant carries gives NONE instead of throwing.
             */
            fun from(value: Int) = fromValue(value, NONE)
        }
    }

    enum class AttendeeStatus(private val value: Int) : DbValue {
        NONE(Attendees.ATTENDEE_STATUS_NONE),
        ACCEPTED(Attendees.ATTENDEE_STATUS_ACCEPTED),
        DECLINED(Attendees.ATTENDEE_STATUS_DECLINED),
        INVITED(Attendees.ATTENDEE_STATUS_INVITED),
        TENTATIVE(Attendees.ATTENDEE_STATUS_TENTATIVE);

        override fun toValue() = value

        companion object {
            fun from(value: Int) = fromValue(value, NONE)
        }
    }

    enum class AttendeeType(private val value: Int) : DbValue {
        NONE(Attendees.TYPE_NONE),
        REQUIRED(Attendees.TYPE_REQUIRED),
        OPTIONAL(Attendees.TYPE_OPTIONAL),
        RESOURCE(Attendees.TYPE_RESOURCE);

        override fun toValue() = value

        companion object {
            fun from(value: Int) = fromValue(value, NONE)
        }
    }
}
