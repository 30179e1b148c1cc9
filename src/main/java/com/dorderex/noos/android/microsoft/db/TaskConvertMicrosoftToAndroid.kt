/*
 * Maps a Microsoft task's fields onto Android task values: due time in epoch milliseconds,
 * recurrence rule, status, priority, sensitivity and reminder settings. Due date and recurrence
 * both read the fixed allDay and timeZone values at the end of the file, and the reminder offset
 * is computed from the due date.
 */
package com.dorderex.noos.android.microsoft.db

import com.dorderex.noos.android.db.tasks.AndroidReminder
import com.dorderex.noos.android.db.tasks.AndroidTask
import com.dorderex.noos.microsoft.model.Sensitivity
import com.dorderex.noos.microsoft.model.Task

internal val Task.dueDate: Long
    get() {
        // A task with no due date gets Long.MAX_VALUE.
        val dateTime = dueDateTime ?: return Long.MAX_VALUE
        return dateTime.toMillis(timeZone, allDay)
    }

internal val Task.rrule: String?
    get() {
        val recurrence = recurrence ?: return null
        return recurrence.toRrule(allDay)
    }

internal fun Task.Status.toAndroidStatus(): Boolean {
    // Only completed counts as done; deferred or waitingOnOthers give false.
    return this === Task.Status.completed
}

fun Task.Status.toAndroidStatusDetailed(): AndroidTask.StatusDetailed {
    return when (this) {
        Task.Status.notStarted -> AndroidTask.StatusDetailed.NOT_STARTED
        Task.Status.inProgress -> AndroidTask.StatusDetailed.IN_PROGRESS
        Task.Status.completed -> AndroidTask.StatusDetailed.COMPLETED
        Task.Status.waitingOnOthers -> AndroidTask.StatusDetailed.WAITING_ON_OTHERS
        Task.Status.deferred -> AndroidTask.StatusDetailed.DEFERRED
    }
}

fun Task.Importance.toAndroidPriority(): AndroidTask.Priority {
    return when (this) {
        Task.Importance.low -> AndroidTask.Priority.LOW
        // Normal importance has no matching level, so it maps to NONE.
        Task.Importance.normal -> AndroidTask.Priority.NONE
        Task.Importance.high -> AndroidTask.Priority.HIGH
    }
}

fun Sensitivity.toAndroidSensitivity(): AndroidTask.Sensitivity {
    return when (this) {
        Sensitivity.normal -> AndroidTask.Sensitivity.NORMAL
        Sensitivity.personal -> AndroidTask.Sensitivity.PERSONAL
        Sensitivity.`private` -> AndroidTask.Sensitivity.PRIVATE
        Sensitivity.confidential -> AndroidTask.Sensitivity.CONFIDENTIAL
    }
}

internal val Task.reminderMethod: AndroidReminder.ReminderMethod?
    get() = if (isReminderOn) AndroidReminder.ReminderMethod.ALERT else null

/**
 * Requires reminderDateTime to be non-null. A reminder 3,600,000 ms before the due time gives 60.
 * With no due date, Long.MAX_VALUE clamps to Int.MAX_VALUE.
 */
internal val Task.reminderMinutesBeforStart: Int
    get() = (((dueDate) - reminderDateTime!!.toMillis("UTC", false)) / 1000 / 60)
        .coerceIn(Int.MIN_VALUE.toLong(), Int.MAX_VALUE.toLong()).toInt()

// Tasks are always treated as all-day values in UTC.
val Task.allDay: Boolean
    get() = true

val Task.timeZone: String
    get() = "UTC"
