package com.dorderex.noos.android.db

import android.provider.CalendarContract.Calendars

/**
 * A calendar row of the calendar provider. The calendar's server id is [syncId]; [calSync2] keeps
 * its etag or change key.
 */
interface AndroidCalendar {
    val syncId: String?
    val name: String?
    val displayName: String?
    val color: Int
    val colorKey: String?
    val location: String?
    val timeZone: String?
    val isPrimary: Boolean
    val calSync2: String?
    val localId: Long

    enum class AccessLevel(private val value: Int) : DbValue {
        NONE(Calendars.CAL_ACCESS_NONE),
        FREEBUSY(Calendars.CAL_ACCESS_FREEBUSY),
        READ(Calendars.CAL_ACCESS_READ),
        RESPOND(Calendars.CAL_ACCESS_RESPOND),
        OVERRIDE(Calendars.CAL_ACCESS_OVERRIDE),
        CONTRIBUTOR(Calendars.CAL_ACCESS_CONTRIBUTOR),
        EDITOR(Calendars.CAL_ACCESS_EDITOR),
        OWNER(Calendars.CAL_ACCESS_OWNER),
        ROOT(Calendars.CAL_ACCESS_ROOT);

        override fun toValue() = value
    }
}
