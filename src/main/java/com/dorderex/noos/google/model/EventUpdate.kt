/*
 * Collects a partial set of Event properties keyed by their JSON names, so a change to an existing
 * event can be sent without touching fields the caller never set. Each setter records one key in
 * the map. toJson hands the map to a Map adapter with nulls serialized. equals and hashCode cover
 * id, etag and the map together.
 */
package com.dorderex.noos.google.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonClass
import com.squareup.moshi.JsonWriter

/**
 * A container class for fields that can be updated on an existing Event.
 *
 * Only fields that were set are written, with nulls serialized, so omitted fields
 * can be told apart from fields set to null.
 */
@JsonClass(generateAdapter = false)
class EventUpdate internal constructor(
    val id: String,
    private val etag: String?,
    private val map: MutableMap<String, Any?> = LinkedHashMap()
) {
    /**
     * Each setter returns what map.put returns: the value previously stored under that key, or
     * null. Calling a setter twice keeps the last value, but the key keeps its first position in
     * the LinkedHashMap.
     */
    fun start(start: Event.DateTime?) = map.put(KEY_START, start)
    fun end(end: Event.DateTime?) = map.put(KEY_END, end)
    fun endTimeUnspecified(endTimeUnspecified: Boolean) = map.put(KEY_END_TIME_UNSPECIFIED, endTimeUnspecified)
    fun recurrence(recurrence: List<String>?) = map.put(KEY_RECURRENCE, recurrence)
    fun recurringEventId(recurringEventId: String?) = map.put(KEY_RECURRING_EVENT_ID, recurringEventId)
    fun originalStartTime(originalStartTime: Event.DateTime?) = map.put(KEY_ORIGINAL_START_TIME, originalStartTime)
    fun status(value: Event.Status) = map.put(KEY_STATUS, value)
    fun summary(summary: String?) = map.put(KEY_SUMMARY, summary)
    fun description(description: String?) = map.put(KEY_DESCRIPTION, description)
    fun location(location: String?) = map.put(KEY_LOCATION, location)
    fun colorId(colorId: String?) = map.put(KEY_COLOR_ID, colorId)
    fun transparency(value: Event.Transparency) = map.put(KEY_TRANSPARENCY, value)
    fun visibility(value: Event.Visibility) = map.put(KEY_VISIBILITY, value)
    fun guestsCanModify(guestsCanModify: Boolean) = map.put(KEY_GUESTS_CAN_MODIFY, guestsCanModify)
    fun guestsCanInviteOthers(guestsCanInviteOthers: Boolean) = map.put(KEY_GUESTS_CAN_INVITE_OTHERS, guestsCanInviteOthers)
    fun guestsCanSeeOtherGuests(guestsCanSeeOtherGuests: Boolean) = map.put(KEY_GUESTS_CAN_SEE_OTHER_GUESTS, guestsCanSeeOtherGuests)
    fun attendees(value: List<Event.Attendee>) = map.put(KEY_ATTENDEES, value)
    fun reminders(value: Event.Reminders) = map.put(KEY_REMINDERS, value)

    internal fun toJson(writer: JsonWriter, delegate: JsonAdapter<Map<String, Any?>>) {
        delegate.serializeNulls().toJson(writer, map)
    }

    /**
     * Two updates are equal only with the same id, etag and entries. Map equality ignores
     * insertion order.
     */
    override fun equals(other: Any?) = when {
        this === other -> true
        other !is EventUpdate -> false
        id != other.id -> false
        etag != other.etag -> false
        else -> map == other.map
    }

    /**
     * Combines the same three parts as equals, so equal updates hash alike, and a null etag counts
     * as 0.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + (etag?.hashCode() ?: 0)
        result = 31 * result + map.hashCode()
        return result
    }

    override fun toString(): String = "EventUpdate(id=$id, etag=$etag, map=$map)"

    /**
     * These names match the keys EventJsonAdapter reads and writes, so the map's entries line up
     * with the full Event JSON.
     */
    private companion object {
        private const val KEY_START = "start"
        private const val KEY_END = "end"
        private const val KEY_END_TIME_UNSPECIFIED = "endTimeUnspecified"
        private const val KEY_RECURRENCE = "recurrence"
        private const val KEY_RECURRING_EVENT_ID = "recurringEventId"
        private const val KEY_ORIGINAL_START_TIME = "originalStartTime"
        private const val KEY_STATUS = "status"
        private const val KEY_SUMMARY = "summary"
        private const val KEY_DESCRIPTION = "description"
        private const val KEY_LOCATION = "location"
        private const val KEY_COLOR_ID = "colorId"
        private const val KEY_TRANSPARENCY = "transparency"
        private const val KEY_VISIBILITY = "visibility"
        private const val KEY_GUESTS_CAN_MODIFY = "guestsCanModify"
        private const val KEY_GUESTS_CAN_INVITE_OTHERS = "guestsCanInviteOthers"
        private const val KEY_GUESTS_CAN_SEE_OTHER_GUESTS = "guestsCanSeeOtherGuests"
        private const val KEY_ATTENDEES = "attendees"
        private const val KEY_REMINDERS = "reminders"
    }
}
