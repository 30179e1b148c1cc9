/*
 * Builds a partial update for one task as a map from field name to value, so only fields whose
 * setter was called reach the JSON. Each setter stores one key, replacing any earlier value, and
 * returns the value it replaced or null. The id stays outside the map and toJson does not write
 * it. Equality needs both the id and the set fields to match.
 */
package com.dorderex.noos.microsoft.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonClass
import com.squareup.moshi.JsonWriter

import java.io.IOException

/**
 * Moshi generates no adapter here, so the caller writes this through toJson with its own map
 * adapter.
 */
@JsonClass(generateAdapter = false)
class TaskUpdate(val id: String, private val map: MutableMap<String, Any?> = mutableMapOf()) {

  fun subject(subject: String) = map.put("subject", subject)

  /**
   * Passing null still records the key, so the JSON carries "dueDateTime": null, unlike never
   * calling this setter.
   */
  fun dueDateTime(zone: DateTimeTimeZone?) = map.put("dueDateTime", zone)
  fun status(status: Task.Status) = map.put("status", status)
  fun body(body: ItemBody) = map.put("body", body)
  fun importance(importance: Task.Importance) = map.put("importance", importance)
  fun recurrence(recurrence: PatternedRecurrence?) = map.put("recurrence", recurrence)
  fun sensitivity(sensitivity: Sensitivity) = map.put("sensitivity", sensitivity)
  fun reminderDateTime(zone: DateTimeTimeZone?) = map.put("reminderDateTime", zone)
  fun categories(categories: List<String>) = map.put("categories", categories)
  fun assignedTo(s: String?) = map.put("assignedTo", s)
  fun owner(s: String?) = map.put("owner", s)
  fun startDateTime(zone: DateTimeTimeZone?) = map.put("startDateTime", zone)
  fun completedDateTime(zone: DateTimeTimeZone?) = map.put("completedDateTime", zone)

  // Writes only the fields that were set, keeping explicitly set nulls.
  @Throws(IOException::class)
  internal fun toJson(writer: JsonWriter, delegate: JsonAdapter<Map<String, Any?>>) {
    delegate.serializeNulls().toJson(writer, map)
  }

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is TaskUpdate) return false
    return id == other.id && map == other.map
  }

  override fun hashCode(): Int {
    var result = id.hashCode()
    result = 31 * result + map.hashCode()
    return result
  }

  override fun toString(): String = "TaskUpdate(id=$id, map=$map)"
}
