/*
 * Converts a local reminder to the Google reminder model, keeping its minutes and mapping its
 * method.
 */
package com.dorderex.noos.android.google.db

import com.dorderex.noos.android.db.AndroidReminder
import com.dorderex.noos.google.model.Event

internal fun AndroidReminder.toReminder() = Event.Reminder(
    minutes = minutes,
    method = method.toReminderMethod()
)

/**
 * ALERT and DEFAULT both become POPUP. Any other method throws IllegalStateException with the
 * method's name.
 */
internal fun AndroidReminder.ReminderMethod.toReminderMethod() = when (this) {
    AndroidReminder.ReminderMethod.ALERT -> Event.ReminderMethod.POPUP
    AndroidReminder.ReminderMethod.EMAIL -> Event.ReminderMethod.EMAIL
    AndroidReminder.ReminderMethod.DEFAULT -> Event.ReminderMethod.POPUP
    AndroidReminder.ReminderMethod.SMS -> Event.ReminderMethod.SMS
    else -> throw IllegalStateException("illegal reminder type $name")
}
