/*
 * Converts EventInsert values to and from JSON objects through Moshi. At construction, the class
 * builds one delegate adapter per field type, and both directions reuse them. fromJson matches
 * each key by its index in a fixed options table and collects values in local nullable variables.
 * It then builds EventInsert, throwing JsonDataException when a required field is absent or
 * explicitly null. toJson refuses a null EventInsert and writes all nineteen keys in one fixed
 * order. Unknown input keys are skipped rather than rejected.
 */
package com.dorderex.noos.google.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

public class EventInsertJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<EventInsert>() {
  /**
   * The position of each name here is the index that selectName returns, so it must match the when
   * branches in fromJson. For example, "status" is index 6. Reordering or inserting a name without
   * renumbering the branches would route values into the wrong fields.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("start", "end",
      "endTimeUnspecified", "recurrence", "recurringEventId", "originalStartTime", "status",
      "summary", "description", "location", "colorId", "transparency", "visibility",
      "guestsCanModify", "guestsCanInviteOthers", "guestsCanSeeOtherGuests", "attendees",
      "reminders", "attachments")

  /**
   * A single adapter serves start, end and originalStartTime. The last argument only names a field
   * for Moshi's error reporting and does not tie the adapter to "start".
   */
  private val nullableDateTimeAdapter: JsonAdapter<Event.DateTime?> =
      moshi.adapter(Event.DateTime::class.java, emptySet(), "start")

  /**
   * The four boolean flags share this adapter. A JSON null passes through it, so fromJson itself
   * rejects null for these required flags.
   */
  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
      "endTimeUnspecified")

  private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
      "recurrence")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "recurringEventId")

  private val statusAdapter: JsonAdapter<Event.Status> = moshi.adapter(Event.Status::class.java,
      emptySet(), "status")

  private val transparencyAdapter: JsonAdapter<Event.Transparency> =
      moshi.adapter(Event.Transparency::class.java, emptySet(), "transparency")

  private val visibilityAdapter: JsonAdapter<Event.Visibility> =
      moshi.adapter(Event.Visibility::class.java, emptySet(), "visibility")

  /**
   * The attendee and attachment lists are required, unlike recurrence, which is allowed to stay
   * null.
   */
  private val listOfAttendeeAdapter: JsonAdapter<List<Event.Attendee>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Event.Attendee::class.java),
      emptySet(), "attendees")

  private val remindersAdapter: JsonAdapter<Event.Reminders> =
      moshi.adapter(Event.Reminders::class.java, emptySet(), "reminders")

  private val listOfAttachmentAdapter: JsonAdapter<List<Event.Attachment>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Event.Attachment::class.java),
      emptySet(), "attachments")

  /**
   * Reads exactly one JSON object. If a key appears twice, the later value overwrites the earlier
   * one, because each branch simply assigns.
   */
  public override fun fromJson(reader: JsonReader): EventInsert {
    // Every local starts as null, so after the loop a null means the key was absent or, for
    // optional fields, sent as JSON null.
    var start: Event.DateTime? = null
    var end: Event.DateTime? = null
    var recurringEventId: String? = null
    var recurrence: List<String>? = null
    var originalStartTime: Event.DateTime? = null
    var status: Event.Status? = null
    var summary: String? = null
    var description: String? = null
    var location: String? = null
    var colorId: String? = null
    var transparency: Event.Transparency? = null
    var visibility: Event.Visibility? = null
    var attendees: List<Event.Attendee>? = null
    var reminders: Event.Reminders? = null
    var attachments: List<Event.Attachment>? = null
    var endTimeUnspecified: Boolean? = null
    var guestsCanModify: Boolean? = null
    var guestsCanInviteOthers: Boolean? = null
    var guestsCanSeeOtherGuests: Boolean? = null

    reader.beginObject()
    while (reader.hasNext()) {
      // selectName returns the index of a known key in options, or -1 for any other key.
      when (reader.selectName(options)) {
        // Optional fields accept an explicit JSON null, which ends up the same as leaving the key
        // out.
        0 -> start = nullableDateTimeAdapter.fromJson(reader)
        1 -> end = nullableDateTimeAdapter.fromJson(reader)
        // For a required field, an explicit null fails at once, and the path points at the
        // offending value. A missing key is only detected after the loop.
        2 -> endTimeUnspecified = booleanAdapter.fromJson(reader) ?: throw JsonDataException(
            "Non-null value 'endTimeUnspecified' was null at ${reader.path}")
        3 -> recurrence = nullableListOfStringAdapter.fromJson(reader)
        4 -> recurringEventId = nullableStringAdapter.fromJson(reader)
        5 -> originalStartTime = nullableDateTimeAdapter.fromJson(reader)
        6 -> status = statusAdapter.fromJson(reader) ?: throw JsonDataException(
            "Non-null value 'status' was null at ${reader.path}")
        7 -> summary = nullableStringAdapter.fromJson(reader)
        8 -> description = nullableStringAdapter.fromJson(reader)
        9 -> location = nullableStringAdapter.fromJson(reader)
        10 -> colorId = nullableStringAdapter.fromJson(reader)
        11 -> transparency = transparencyAdapter.fromJson(reader) ?: throw JsonDataException(
            "Non-null value 'transparency' was null at ${reader.path}")
        12 -> visibility = visibilityAdapter.fromJson(reader) ?: throw JsonDataException(
            "Non-null value 'visibility' was null at ${reader.path}")
        13 -> guestsCanModify = booleanAdapter.fromJson(reader) ?: throw JsonDataException(
            "Non-null value 'guestsCanModify' was null at ${reader.path}")
        14 -> guestsCanInviteOthers = booleanAdapter.fromJson(reader) ?: throw JsonDataException(
            "Non-null value 'guestsCanInviteOthers' was null at ${reader.path}")
        15 -> guestsCanSeeOtherGuests = booleanAdapter.fromJson(reader) ?: throw JsonDataException(
            "Non-null value 'guestsCanSeeOtherGuests' was null at ${reader.path}")
        16 -> attendees = listOfAttendeeAdapter.fromJson(reader) ?: throw JsonDataException(
            "Non-null value 'attendees' was null at ${reader.path}")
        17 -> reminders = remindersAdapter.fromJson(reader) ?: throw JsonDataException(
            "Non-null value 'reminders' was null at ${reader.path}")
        18 -> attachments = listOfAttachmentAdapter.fromJson(reader) ?: throw JsonDataException(
            "Non-null value 'attachments' was null at ${reader.path}")
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // skipName has already consumed the key, so skipValue discards its whole value,
          // including any nested object or array.
          reader.skipValue()
        }
      }
    }
    // The object must be closed before construction, so all required-field checks run on the
    // finished object.
    reader.endObject()
    // Arguments are evaluated in the order written, so the first missing required field in this
    // list is the one reported. For example, input containing only "status" fails on
    // endTimeUnspecified, not on transparency.
    return EventInsert(
        start = start,
        end = end,
        endTimeUnspecified = endTimeUnspecified ?: throw JsonDataException(
            "Required property 'endTimeUnspecified' missing at ${reader.path}"),
        recurringEventId = recurringEventId,
        recurrence = recurrence,
        originalStartTime = originalStartTime,
        status = status ?: throw JsonDataException(
            "Required property 'status' missing at ${reader.path}"),
        summary = summary,
        description = description,
        location = location,
        colorId = colorId,
        transparency = transparency ?: throw JsonDataException(
            "Required property 'transparency' missing at ${reader.path}"),
        visibility = visibility ?: throw JsonDataException(
            "Required property 'visibility' missing at ${reader.path}"),
        guestsCanModify = guestsCanModify ?: throw JsonDataException(
            "Required property 'guestsCanModify' missing at ${reader.path}"),
        guestsCanInviteOthers = guestsCanInviteOthers ?: throw JsonDataException(
            "Required property 'guestsCanInviteOthers' missing at ${reader.path}"),
        guestsCanSeeOtherGuests = guestsCanSeeOtherGuests ?: throw JsonDataException(
            "Required property 'guestsCanSeeOtherGuests' missing at ${reader.path}"),
        attendees = attendees ?: throw JsonDataException(
            "Required property 'attendees' missing at ${reader.path}"),
        reminders = reminders ?: throw JsonDataException(
            "Required property 'reminders' missing at ${reader.path}"),
        attachments = attachments ?: throw JsonDataException(
            "Required property 'attachments' missing at ${reader.path}")
    )
  }

  /**
   * Always writes every key, optional ones included. Whether a null optional value appears as null
   * or its key is dropped is decided by the writer's serializeNulls setting.
   */
  public override fun toJson(writer: JsonWriter, insert: EventInsert?) {
    // This adapter handles only non-null values. A caller that may pass null has to use the
    // nullSafe wrapper.
    if (insert == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Keys are written in the same order as the options table. Readers do not depend on that
    // order, since fromJson matches keys by name.
    writer.beginObject()
    writer.name("start")
    nullableDateTimeAdapter.toJson(writer, insert.start)
    writer.name("end")
    nullableDateTimeAdapter.toJson(writer, insert.end)
    writer.name("endTimeUnspecified")
    booleanAdapter.toJson(writer, insert.endTimeUnspecified)
    writer.name("recurrence")
    nullableListOfStringAdapter.toJson(writer, insert.recurrence)
    writer.name("recurringEventId")
    nullableStringAdapter.toJson(writer, insert.recurringEventId)
    writer.name("originalStartTime")
    nullableDateTimeAdapter.toJson(writer, insert.originalStartTime)
    writer.name("status")
    statusAdapter.toJson(writer, insert.status)
    writer.name("summary")
    nullableStringAdapter.toJson(writer, insert.summary)
    writer.name("description")
    nullableStringAdapter.toJson(writer, insert.description)
    writer.name("location")
    nullableStringAdapter.toJson(writer, insert.location)
    writer.name("colorId")
    nullableStringAdapter.toJson(writer, insert.colorId)
    writer.name("transparency")
    transparencyAdapter.toJson(writer, insert.transparency)
    writer.name("visibility")
    visibilityAdapter.toJson(writer, insert.visibility)
    writer.name("guestsCanModify")
    booleanAdapter.toJson(writer, insert.guestsCanModify)
    writer.name("guestsCanInviteOthers")
    booleanAdapter.toJson(writer, insert.guestsCanInviteOthers)
    writer.name("guestsCanSeeOtherGuests")
    booleanAdapter.toJson(writer, insert.guestsCanSeeOtherGuests)
    writer.name("attendees")
    listOfAttendeeAdapter.toJson(writer, insert.attendees)
    writer.name("reminders")
    remindersAdapter.toJson(writer, insert.reminders)
    writer.name("attachments")
    listOfAttachmentAdapter.toJson(writer, insert.attachments)
    writer.endObject()
  }

  /**
   * Returns a fixed label for debugging. The 36 passed to buildString is only the starting buffer
   * capacity.
   */
  public override fun toString(): String = buildString(36) {
      append("GeneratedJsonAdapter(").append("EventInsert").append(')') }
}
