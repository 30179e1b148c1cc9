/*
 * Describes, for Moshi, a Google Calendar event as its JSON arrives, with nested data classes for
 * times, people, reminders and attachments and enums for the API's string values. Each @JsonClass
 * class gets a generated adapter, and a property with a default may be absent from the JSON, so an
 * event carrying only id and etag still parses. A missing non-null property without a default,
 * such as id, Attendee.responseStatus, Reminder.minutes or Attachment.fileUrl, makes parsing fail.
 * Enum constants are matched to JSON strings through their @Json names.
 */
package com.dorderex.noos.google.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * A Google Calendar event as the events list returns it. Only id and etag are required; a
 * cancelled event may carry nothing else.
 */
@JsonClass(generateAdapter = true)
data class Event(
    val id: String,
    val etag: String,
    val start: DateTime? = null,
    val end: DateTime? = null,
    val endTimeUnspecified: Boolean = false,
    val recurrence: List<String>? = null,
    val recurringEventId: String? = null,
    val originalStartTime: DateTime? = null,
    val status: Status = Status.CONFIRMED,
    val summary: String? = null,
    val description: String? = null,
    val location: String? = null,
    val colorId: String? = null,
    val hangoutLink: String? = null,
    val htmlLink: String? = null,
    val transparency: Transparency = Transparency.OPAQUE,
    val visibility: Visibility = Visibility.DEFAULT,
    val guestsCanModify: Boolean = false,
    val guestsCanInviteOthers: Boolean = true,
    val guestsCanSeeOtherGuests: Boolean = true,
    val creator: Creator? = null,
    val organizer: Organizer? = null,
    val attendees: List<Attendee> = emptyList(),
    val reminders: Reminders = Reminders(),
    val attachments: List<Attachment> = emptyList()
) {
    /** All-day events give date (yyyy-MM-dd), timed ones dateTime (RFC 3339). */
    @JsonClass(generateAdapter = true)
    data class DateTime(
        val date: String? = null,
        val dateTime: String? = null,
        val timeZone: String? = null
    )

    @JsonClass(generateAdapter = true)
    data class Creator(
        val id: String? = null,
        val email: String? = null,
        val displayName: String? = null,
        val self: Boolean = false
    )

    @JsonClass(generateAdapter = true)
    data class Organizer(
        val id: String? = null,
        val email: String? = null,
        val displayName: String? = null,
        val self: Boolean = false
    )

    /**
     * responseStatus has no default, so an attendee whose JSON lacks it fails parsing; the other
     * fields fall back to null, zero or false.
     */
    @JsonClass(generateAdapter = true)
    data class Attendee(
        val id: String? = null,
        val email: String? = null,
        val displayName: String? = null,
        val responseStatus: Response,
        val comment: String? = null,
        val additionalGuests: Int = 0,
        val optional: Boolean = false,
        val organizer: Boolean = false,
        val resource: Boolean = false,
        val self: Boolean = false
    )

    /**
     * An event without a reminders object gets Reminders(), with useDefault false and no
     * overrides.
     */
    @JsonClass(generateAdapter = true)
    data class Reminders(
        val useDefault: Boolean = false,
        val overrides: List<Reminder> = emptyList()
    )

    /**
     * Both fields are required, so a reminder missing minutes or method fails parsing.
     */
    @JsonClass(generateAdapter = true)
    data class Reminder(
        val minutes: Int,
        val method: ReminderMethod
    )

    /**
     * fileUrl and title have no default and must be present; the remaining fields may be absent.
     */
    @JsonClass(generateAdapter = true)
    data class Attachment(
        val fileId: String? = null,
        val fileUrl: String,
        val iconLink: String? = null,
        val mimeType: String? = null,
        val title: String
    )

    enum class Status {
        @Json(name = "confirmed") CONFIRMED,
        @Json(name = "tentative") TENTATIVE,
        @Json(name = "cancelled") CANCELLED,
    }

    enum class Transparency {
        @Json(name = "opaque") OPAQUE,
        @Json(name = "transparent") TRANSPARENT,
    }

    enum class Visibility {
        @Json(name = "default") DEFAULT,
        @Json(name = "public") PUBLIC,
        @Json(name = "private") PRIVATE,
        @Json(name = "confidential") CONFIDENTIAL,
    }

    /**
     * The JSON string for NEEDS_ACTION is the camel-case "needsAction", not lowercase like the
     * others.
     */
    enum class Response {
        @Json(name = "needsAction") NEEDS_ACTION,
        @Json(name = "declined") DECLINED,
        @Json(name = "tentative") TENTATIVE,
        @Json(name = "accepted") ACCEPTED,
    }

    enum class ReminderMethod {
        @Json(name = "email") EMAIL,
        @Json(name = "popup") POPUP,
        @Json(name = "sms") SMS,
    }
}
