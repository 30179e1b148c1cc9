/*
 * Moshi turns this data class into JSON for sending an event, and toUpdate carries the same values
 * over into an EventUpdate built for a given id.
 */
package com.dorderex.noos.microsoft.model

import com.squareup.moshi.JsonClass

/**
 * With generateAdapter set, Moshi's code generator builds a JSON adapter for this class ahead of
 * time, so it is not serialized by reflection.
 */
@JsonClass(generateAdapter = true)
data class EventInsert(
    @Transient val localId: Long? = null,
    val start: DateTimeTimeZone,
    val end: DateTimeTimeZone,
    val isAllDay: Boolean,
    val type: Event.Type,
    val recurrence: PatternedRecurrence?,
    val seriesMasterId: String?,
    val originalStart: String?,
    val originalStartTimeZone: String?,
    val originalEndTimeZone: String?,
    val isCancelled: Boolean,
    val subject: String,
    val location: Event.Location,
    val body: ItemBody,
    val showAs: Event.ShowAs,
    val sensitivity: Sensitivity,
    val attendees: List<Event.Attendee>,
    val isReminderOn: Boolean,
    val reminderMinutesBeforeStart: Int?,
    val categories: List<String>
) {
    /**
     * apply runs the calls on the new EventUpdate and then returns that same object.
     */
    fun toUpdate(id: String): EventUpdate {
        return EventUpdate(id, localId).apply {
            start(start)
            end(end)
            isAllDay(isAllDay)
            type(type)
            recurrence(recurrence)
            seriesMasterId(seriesMasterId)
            originalStart(originalStart)
            originalStartTimeZone(originalStartTimeZone)
            originalEndTimeZone(originalEndTimeZone)
            isCancelled(isCancelled)
            subject(subject)
            location(location)
            body(body)
            showAs(showAs)
            sensitivity(sensitivity)
            attendees(attendees)
            reminderMinutesBeforeStart(reminderMinutesBeforeStart)
            categories(categories)
        }
    }
}
