/*
 * Describes a reminder row as a method plus a minutes offset. ReminderMethod maps the
 * CalendarContract.Reminders constants to and from integers, and any unknown number reads as
 * DEFAULT.
 */
package com.dorderex.noos.android.db

import android.provider.CalendarContract.Reminders

/**
 * A reminder row of the calendar provider.
 */
interface AndroidReminder {
    val localId: Long
    val method: ReminderMethod
    val minutes: Int

    enum class ReminderMethod(private val value: Int) : DbValue {
        DEFAULT(Reminders.METHOD_DEFAULT),
        ALERT(Reminders.METHOD_ALERT),
        EMAIL(Reminders.METHOD_EMAIL),
        SMS(Reminders.METHOD_SMS);

        override fun toValue() = value

        companion object {
            fun from(value: Int) = fromValue(value, DEFAULT)
        }
    }
}
