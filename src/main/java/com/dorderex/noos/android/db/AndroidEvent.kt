/*
 * Describes an event row and the enums that turn its integer columns into named values. Status,
 * AccessLevel and Availability each hold a CalendarContract.Events constant, or a bare number for
 * three Availability entries. Each writes its value with toValue and reads it with from, which
 * falls back to a per-enum default when no constant matches.
 */
package com.dorderex.noos.android.db

import android.provider.CalendarContract.Events

/**
 * An event row of the calendar provider. [syncData2] keeps the server's etag or change key.
 */
interface AndroidEvent {
    val localId: Long
    val syncId: String?
    val allDay: Boolean
    val dtstart: Long
    /**
     * Nullable because a row can give its length in duration instead, as the provider expects for
     * recurring events.
     */
    val dtend: Long?
    val duration: String?
    val rdate: String?
    val rrule: String?
    val exdate: String?
    val exrule: String?
    val originalSyncId: String?
    val originalInstanceTime: Long?
    val originalAllDay: Boolean?
    val timezone: String
    val endTimezone: String?
    val title: String?
    val location: String?
    val description: String?
    val colorKey: String?
    val status: Status
    val accessLevel: AccessLevel
    val availability: Availability
    val guestsCanInviteOthers: Boolean
    val guestsCanModify: Boolean
    val guestsCanSeeGuests: Boolean
    val syncData2: String?

    enum class Status(private val value: Int) : DbValue {
        TENTATIVE(Events.STATUS_TENTATIVE),
        CONFIRMED(Events.STATUS_CONFIRMED),
        CANCELLED(Events.STATUS_CANCELED);

        override fun toValue() = value

        companion object {
            fun from(value: Int) = fromValue(value, CONFIRMED)
        }
    }

    enum class AccessLevel(private val value: Int) : DbValue {
        DEFAULT(Events.ACCESS_DEFAULT),
        CONFIDENTIAL(Events.ACCESS_CONFIDENTIAL),
        PRIVATE(Events.ACCESS_PRIVATE),
        PUBLIC(Events.ACCESS_PUBLIC);

        override fun toValue() = value

        companion object {
            fun from(value: Int) = fromValue(value, DEFAULT)
        }
    }

    /** The provider's three values, then those Microsoft adds, numbered on. */
    enum class Availability(private val value: Int) : DbValue {
        BUSY(Events.AVAILABILITY_BUSY),
        FREE(Events.AVAILABILITY_FREE),
        TENTATIVE(Events.AVAILABILITY_TENTATIVE),
        OUT_OF_OFFICE(3),
        WORKING_ELSEWHERE(4),
        UNKNOWN(5);

        override fun toValue() = value

        companion object {
            /**
             * An unrecognized number reads as UNKNOWN, whereas AndroidEventDb.insert defaults a
             * new event to BUSY. For example, 7 matches no constant and gives UNKNOWN.
             */
            fun from(value: Int) = fromValue(value, UNKNOWN)
        }
    }
}
