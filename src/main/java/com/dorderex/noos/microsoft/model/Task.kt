/*
 * Holds one task for Moshi, which builds an adapter for the class because generateAdapter is true.
 * The nullable properties may be null in the JSON, and every non-null property must be present.
 * The nested Status and Importance enums map their constant names directly to JSON strings.
 */
package com.dorderex.noos.microsoft.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Task(
    val id: String,
    val changeKey: String,
    val subject: String,
    val dueDateTime: DateTimeTimeZone?,
    val status: Status,
    val body: ItemBody,
    val importance: Importance,
    val recurrence: PatternedRecurrence?,
    val isReminderOn: Boolean,
    val sensitivity: Sensitivity,
    val reminderDateTime: DateTimeTimeZone?,
    val hasAttachments: Boolean,
    val categories: List<String>,
    val assignedTo: String?,
    val owner: String?,
    val startDateTime: DateTimeTimeZone?,
    val completedDateTime: DateTimeTimeZone?
) {
    @JsonClass(generateAdapter = false)
    enum class Status {
        notStarted,
        inProgress,
        completed,
        waitingOnOthers,
        deferred
    }

    @JsonClass(generateAdapter = false)
    enum class Importance {
        low,
        normal,
        high
    }
}
