/*
 * Declares a task reminder with a string local id and a count of minutes, plus the method enum
 * that is stored as its integer value.
 */
package com.dorderex.noos.android.db.tasks

import com.dorderex.noos.android.db.DbValue

/**
 * A reminder of a task.
 */
interface AndroidReminder {
    val localId: String
    val minutes: Int

    enum class ReminderMethod(private val value: Int) : DbValue {
        DEFAULT(0), ALERT(1), EMAIL(2);

        override fun toValue() = value
    }
}
