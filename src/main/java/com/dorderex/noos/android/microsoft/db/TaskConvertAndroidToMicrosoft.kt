/*
 * Builds Microsoft task insert and update payloads from a local AndroidTask. toInsert and toUpdate
 * share the same mappings: detailed status wins over the completed flag, five priorities collapse
 * into three importance levels, and due, start and completed times are converted with the task's
 * time zone and all-day flag. The caller supplies the reminder time and the categories. Reminders
 * become an absolute time by subtracting their offset from the task's due date.
 */
package com.dorderex.noos.android.microsoft.db

import com.dorderex.noos.android.db.tasks.AndroidReminder
import com.dorderex.noos.android.db.tasks.AndroidTask
import com.dorderex.noos.microsoft.model.DateTimeTimeZone
import com.dorderex.noos.microsoft.model.ItemBody
import com.dorderex.noos.microsoft.model.Sensitivity
import com.dorderex.noos.microsoft.model.Task
import com.dorderex.noos.microsoft.model.TaskInsert
import com.dorderex.noos.microsoft.model.TaskUpdate
import java.util.concurrent.TimeUnit

fun AndroidTask.toInsert(zone: DateTimeTimeZone?, categories: List<String>): TaskInsert {
  return TaskInsert(
    localId = localId,
    subject = title,
    dueDateTime = getDueDateTime(),
    status = statusDetailed?.toStatus() ?: status.toStatus(),
    body = ItemBody(description, ItemBody.ContentType.html),
    importance = priority.toImportance(),
    recurrence = rrule?.toPatternedRecurrence(dueDate, timeZone),
    sensitivity = sensitivity?.toSensitivity() ?: Sensitivity.normal,
    reminderDateTime = zone,
    categories = categories,
    assignedTo = assignedTo,
    owner = owner,
    startDateTime = startDateTime?.toDateTimeTimeZone(timeZone, allDay),
    completedDateTime = completedDateTime?.toDateTimeTimeZone(timeZone, allDay),
  )
}

fun AndroidTask.toUpdate(zone: DateTimeTimeZone?, categories: List<String>): TaskUpdate {
  // An update targets an existing remote task, so syncId must be set, and a null value throws
  // NullPointerException here.
  val syncId = syncId!!
  return TaskUpdate(id = syncId).apply {
    subject(title)
    dueDateTime(getDueDateTime())
    status(statusDetailed?.toStatus() ?: status.toStatus())
    body(ItemBody(description, ItemBody.ContentType.html))
    importance(priority.toImportance())
    recurrence(rrule?.toPatternedRecurrence(dueDate, timeZone))
    // Unlike toInsert, which falls back to normal, a null sensitivity is left out of the update
    // instead of being sent.
    sensitivity?.let { sensitivity(it.toSensitivity()) }
    reminderDateTime(zone)
    categories(categories)
    assignedTo(assignedTo)
    owner(owner)
    startDateTime(startDateTime?.toDateTimeTimeZone(timeZone, allDay))
    completedDateTime(completedDateTime?.toDateTimeTimeZone(timeZone, allDay))
  }
}

// Long.MAX_VALUE marks a task without a due date
private fun AndroidTask.getDueDateTime(): DateTimeTimeZone? {
  if (dueDate == Long.MAX_VALUE) return null
  return dueDate.toDateTimeTimeZone(timeZone, allDay)
}

private fun AndroidTask.StatusDetailed.toStatus() = when (this) {
  AndroidTask.StatusDetailed.NOT_STARTED -> Task.Status.notStarted
  AndroidTask.StatusDetailed.DEFERRED -> Task.Status.deferred
  AndroidTask.StatusDetailed.WAITING_ON_OTHERS -> Task.Status.waitingOnOthers
  AndroidTask.StatusDetailed.IN_PROGRESS -> Task.Status.inProgress
  AndroidTask.StatusDetailed.COMPLETED -> Task.Status.completed
}

/**
 * This is the fallback when statusDetailed is null: true maps to completed and false maps to
 * notStarted.
 */
private fun Boolean.toStatus() =
  if (this) Task.Status.completed else Task.Status.notStarted

/**
 * VERY_LOW and LOW both become low, and HIGH and VERY_HIGH both become high, so the two levels on
 * each side can't be told apart in the result.
 */
private fun AndroidTask.Priority.toImportance() = when (this) {
  AndroidTask.Priority.NONE -> Task.Importance.normal
  AndroidTask.Priority.VERY_LOW -> Task.Importance.low
  AndroidTask.Priority.LOW -> Task.Importance.low
  AndroidTask.Priority.HIGH -> Task.Importance.high
  AndroidTask.Priority.VERY_HIGH -> Task.Importance.high
}

private fun AndroidTask.Sensitivity.toSensitivity() = when (this) {
  AndroidTask.Sensitivity.NORMAL -> Sensitivity.normal
  AndroidTask.Sensitivity.PERSONAL -> Sensitivity.personal
  AndroidTask.Sensitivity.PRIVATE -> Sensitivity.`private`
  AndroidTask.Sensitivity.CONFIDENTIAL -> Sensitivity.confidential
}

fun AndroidReminder.toDateTimeTimeZone(task: AndroidTask): DateTimeTimeZone {
  // Reminder minutes are an offset before the due date. For a due date of 3_600_000 ms and 15
  // minutes, the result is 3_600_000 - 900_000 = 2_700_000 ms. Only the time zone is passed here,
  // not allDay.
  return (task.dueDate - TimeUnit.MINUTES.toMillis(minutes.toLong())).toDateTimeTimeZone(task.timeZone)
}
