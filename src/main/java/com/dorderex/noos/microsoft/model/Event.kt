/*
 * Holds a calendar event decoded from JSON by Moshi, with nested types for location, organizer,
 * response status, attendees and removal. Most fields are nullable, so a payload that lacks them
 * still decodes, while the list and reminder fields fall back to their defaults. Enum constant
 * names are matched against the JSON strings as written.
 */
package com.dorderex.noos.microsoft.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * The generated adapter uses each parameter's default when its key is missing; id has no default
 * and is non-null, so a payload without id fails to decode.
 */
@JsonClass(generateAdapter = true)
data class Event(
    val id: String,
    val changeKey: String?,
    val start: DateTimeTimeZone?,
    val end: DateTimeTimeZone?,
    val isAllDay: Boolean?,
    val type: Type?,
    val recurrence: PatternedRecurrence?,
    val seriesMasterId: String?,
    val originalStart: String?,
    val originalStartTimeZone: String?,
    val originalEndTimeZone: String?,
    val isCancelled: Boolean?,
    val subject: String?,
    val location: Location?,
    val body: ItemBody?,
    val showAs: ShowAs?,
    val sensitivity: Sensitivity?,
    val isOrganizer: Boolean?,
    val organizer: Recipient?,
    val responseStatus: ResponseStatus?,
    val attendees: List<Attendee> = emptyList(),
    val isReminderOn: Boolean = false,
    val reminderMinutesBeforeStart: Int? = null,
    val hasAttachments: Boolean = false,
    val categories: List<String> = emptyList(),
    @Json(name = "@removed") val removed: RemovedReason?,
) {
    /**
     * With generateAdapter = false, Moshi's built-in enum adapter maps JSON strings to constants
     * by name, and an unknown string fails decoding.
     */
    @JsonClass(generateAdapter = false)
    enum class Type {
        /**
         * Constants are lowercase to match the JSON values exactly; renaming one stops that value
         * from decoding.
         */
        singleInstance,
        occurrence,
        exception,
        seriesMaster,
    }

    @JsonClass(generateAdapter = true)
    data class Location(
        val displayName: String,
    )

    @JsonClass(generateAdapter = false)
    enum class ShowAs {
        free,
        tentative,
        busy,
        oof,
        workingElsewhere,
        unknown,
    }

    @JsonClass(generateAdapter = true)
    data class Recipient(
        val emailAddress: EmailAddress,
    )

    @JsonClass(generateAdapter = true)
    data class ResponseStatus(
        val response: ResponseType,
        val time: String,
    )

    @JsonClass(generateAdapter = false)
    enum class ResponseType {
        none,
        organizer,
        tentativelyAccepted,
        accepted,
        declined,
        notResponded,
    }

    @JsonClass(generateAdapter = true)
    data class Attendee(
        val emailAddress: EmailAddress,
        val status: ResponseStatus,
        val type: AttendeeType,
    )

    @JsonClass(generateAdapter = false)
    enum class AttendeeType {
        required,
        optional,
        resource,
    }

    @JsonClass(generateAdapter = true)
    data class RemovedReason(
        val reason: String,
    )
}
