/*
 * Maps a remote calendar onto local calendar fields: its sharing flags become an access level, and
 * its color becomes a preset key plus an int color. The lists fix which attendee, availability and
 * reminder types local calendars advertise.
 */
package com.dorderex.noos.android.microsoft.db

import com.dorderex.noos.android.db.AndroidAttendee
import com.dorderex.noos.android.db.AndroidCalendar
import com.dorderex.noos.android.db.AndroidEvent
import com.dorderex.noos.android.db.AndroidReminder
import com.dorderex.noos.android.google.db.asColor
import com.dorderex.noos.microsoft.model.Calendar

val ALLOWED_ATTENDEE_TYPES = listOf(
    AndroidAttendee.AttendeeType.REQUIRED, AndroidAttendee.AttendeeType.OPTIONAL, AndroidAttendee.AttendeeType.RESOURCE
)

val ALLOWED_AVAILABILITY = listOf(
    AndroidEvent.Availability.BUSY,
    AndroidEvent.Availability.FREE,
    AndroidEvent.Availability.TENTATIVE,
    AndroidEvent.Availability.OUT_OF_OFFICE,
    AndroidEvent.Availability.WORKING_ELSEWHERE,
    AndroidEvent.Availability.UNKNOWN
)

val ALLOWED_REMINDER_METHODS = listOf(AndroidReminder.ReminderMethod.ALERT)

/**
 * Checks run from the strongest permission down, and the first true one wins. A shared calendar
 * with both canShare and canEdit is EDITOR, and one with no flags falls to FREEBUSY.
 */
internal fun Calendar.getAccessLevel(): AndroidCalendar.AccessLevel {
    return if (!isSharedWithMe) {
        AndroidCalendar.AccessLevel.OWNER
    } else if (canShare) {
        AndroidCalendar.AccessLevel.EDITOR
    } else if (canEdit) {
        AndroidCalendar.AccessLevel.CONTRIBUTOR
    } else if (canViewPrivateItems) {
        AndroidCalendar.AccessLevel.READ
    } else {
        AndroidCalendar.AccessLevel.FREEBUSY
    }
}

/**
 * A non-blank hex that differs from the preset's hex marks a custom color, so no key is returned.
 * A blank hexColor, or one equal to the preset's hex, yields the preset's name.
 */
internal fun Calendar.getColorKey(): String? {
    return if (hexColor.isNotBlank() && hexColor != color.hex) {
        null
    } else {
        color.name
    }
}

/**
 * Prefers the explicit hex. With a blank hex it falls back to the preset's hex, and to 0 when that
 * preset has none.
 */
internal fun Calendar.getColorValue(): Int {
    return if (hexColor.isBlank()) {
        color.hex?.asColor() ?: 0
    } else {
        hexColor.asColor()
    }
}
