/*
 * Builds a partial change to an event. Each setter records one JSON key and value in an ordered
 * map, and toJson writes only the recorded keys; nulls are kept so that a field can be cleared. id
 * and localId travel alongside the map but are not written by toJson. Equality and hashing cover
 * id, localId and the map, so two updates with the same recorded changes compare equal.
 */
package com.dorderex.noos.microsoft.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonClass
import com.squareup.moshi.JsonWriter

/**
 * generateAdapter = false leaves serialization to the hand-written toJson below.
 */
@JsonClass(generateAdapter = false)
class EventUpdate(
    val id: String,
    val localId: Long? = null,
    private val map: MutableMap<String, Any?> = mutableMapOf()
) {
    /**
     * Each setter returns the value previously stored under its key, or null. A repeated call
     * overwrites the value, and with the default insertion-ordered map the key keeps its first
     * position in the output.
     */
    fun start(start: DateTimeTimeZone) = map.put("start", start)
    fun end(end: DateTimeTimeZone) = map.put("end", end)

    fun isAllDay(allDay: Boolean) = map.put("isAllDay", allDay)

    fun type(type: Event.Type) = map.put("type", type)
    fun recurrence(recurrence: PatternedRecurrence?) = map.put("recurrence", recurrence)
    fun seriesMasterId(seriesMasterId: String?) = map.put("seriesMasterId", seriesMasterId)

    fun originalStart(originalStart: String?) = map.put("originalStart", originalStart)
    fun originalStartTimeZone(originalStartTimeZone: String?) =
        map.put("originalStartTimeZone", originalStartTimeZone)

    fun originalEndTimeZone(originalEndTimeZone: String?) =
        map.put("originalEndTimeZone", originalEndTimeZone)

    fun isCancelled(cancelled: Boolean) = map.put("isCancelled", cancelled)

    fun subject(subject: String) = map.put("subject", subject)

    fun location(location: Event.Location) = map.put("location", location)

    fun body(body: ItemBody) = map.put("body", body)

    fun showAs(showAs: Event.ShowAs) = map.put("showAs", showAs)

    fun sensitivity(sensitivity: Sensitivity) = map.put("sensitivity", sensitivity)

    fun attendees(attendees: List<Event.Attendee>) = map.put("attendees", attendees)

    /**
     * Always writes two keys together: 15 gives isReminderOn true with 15, while null gives
     * isReminderOn false with 0. A null minutes value is never stored.
     */
    fun reminderMinutesBeforeStart(minutes: Int?) {
        if (minutes != null) {
            map.put("isReminderOn", true)
            map.put("reminderMinutesBeforeStart", minutes)
        } else {
            map.put("isReminderOn", false)
            map.put("reminderMinutesBeforeStart", 0)
        }
    }

    fun categories(categories: List<String>) = map.put("categories", categories)

    /** Writes only the changed fields; null values are written even if the writer skips nulls. */
    internal fun toJson(writer: JsonWriter, delegate: JsonAdapter<Any>) {
        // The writer's setting is saved so that forcing it on for a single null leaves the rest of
        // the output unaffected.
        val serializeNulls = writer.serializeNulls

        writer.beginObject()
        for ((key, value) in map) {
            writer.name(key)
            if (value != null) {
                // Non-null values go through the delegate, which is typed as Any.
                delegate.toJson(writer, value)
            } else {
                // Turning serializeNulls on makes nullValue emit the key with an explicit null, so
                // the field is cleared rather than dropped.
                writer.serializeNulls = true
                writer.nullValue()
                writer.serializeNulls = serializeNulls
            }
        }
        writer.endObject()
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is EventUpdate) return false
        return id == other.id && localId == other.localId && map == other.map
    }

    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + (localId?.hashCode() ?: 0)
        return 31 * result + map.hashCode()
    }

    override fun toString() = "EventUpdate(id=$id, localId=$localId, map=$map)"
}
