package com.dorderex.noos.microsoft.model

import com.squareup.moshi.JsonClass

/**
 * A new task for the server. localId (the local row) is not serialized.
 */
@JsonClass(generateAdapter = true)
data class TaskInsert(
    @Transient val localId: String? = null,
    val subject: String,
    val dueDateTime: DateTimeTimeZone?,
    val status: Task.Status,
    val body: ItemBody,
    val importance: Task.Importance,
    val recurrence: PatternedRecurrence?,
    val sensitivity: Sensitivity,
    val reminderDateTime: DateTimeTimeZone?,
    val categories: List<String>,
    val assignedTo: String?,
    val owner: String?,
    val startDateTime: DateTimeTimeZone?,
    val completedDateTime: DateTimeTimeZone?
)
