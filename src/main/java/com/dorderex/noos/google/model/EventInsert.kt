/*
 * Carries the fields of a new calendar event for Moshi to write as JSON, reusing the nested date,
 * status, attendee, reminder and attachment types from Event.
 */
package com.dorderex.noos.google.model

import com.squareup.moshi.JsonClass

/**
 * Because localId is transient and defaults to 0L, an instance read back from JSON always has
 * localId 0L.
 */
@JsonClass(generateAdapter = true)
data class EventInsert(
    /**
     * Local id of the event. It is not serialized.
     */
    @Transient
    val localId: Long = 0L,
    val start: Event.DateTime?,
    val end: Event.DateTime?,
    val endTimeUnspecified: Boolean,
    val recurrence: List<String>?,
    val recurringEventId: String?,
    val originalStartTime: Event.DateTime?,
    val status: Event.Status,
    val summary: String?,
    val description: String?,
    val location: String?,
    val colorId: String?,
    val transparency: Event.Transparency,
    val visibility: Event.Visibility,
    val guestsCanModify: Boolean,
    val guestsCanInviteOthers: Boolean,
    val guestsCanSeeOtherGuests: Boolean,
    val attendees: List<Event.Attendee>,
    val reminders: Event.Reminders,
    val attachments: List<Event.Attachment>
)
