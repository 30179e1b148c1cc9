/*
 * Reads and writes EventsResponse with Moshi. It turns a JSON object with a required "value" event
 * list and optional "@odata.nextLink" and "@odata.deltaLink" strings into the data class and back.
 * The list and string adapters are resolved once from the Moshi instance in the constructor and
 * reused on every call.
 */
package com.dorderex.noos.microsoft.api

import com.dorderex.noos.microsoft.model.Event
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

internal class EventsResponseJsonAdapter(moshi: Moshi) : JsonAdapter<EventsResponse>() {
  /**
   * Index order here drives the when in fromJson (0 is value, 1 nextLink, 2 deltaLink), so
   * reordering these names means renumbering the branches.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("value", "@odata.nextLink",
      "@odata.deltaLink")

  private val listOfEventAdapter: JsonAdapter<List<Event>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Event::class.java),
      emptySet(), "value")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "nextLink")

  override fun fromJson(reader: JsonReader): EventsResponse {
    var value_: List<Event>? = null
    var nextLink: String? = null
    var deltaLink: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // For {"value":[],"extra":1} the reader yields 0 then -1. On -1 the name is still unread, so
      // skipName must run before skipValue. A repeated key simply overwrites the earlier one.
      when (reader.selectName(options)) {
        0 -> value_ = listOfEventAdapter.fromJson(reader) ?: throw
            JsonDataException("Non-null value 'value_' was null at ${reader.path}")
        1 -> nextLink = nullableStringAdapter.fromJson(reader)
        2 -> deltaLink = nullableStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A missing value key fails here, while absent links stay null.
    return EventsResponse(
        value = value_ ?: throw JsonDataException("Required property 'value_' missing at ${reader.path}"),
        nextLink = nextLink,
        deltaLink = deltaLink
    )
  }

  override fun toJson(writer: JsonWriter, value: EventsResponse?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("value")
    listOfEventAdapter.toJson(writer, value.value)
    writer.name("@odata.nextLink")
    nullableStringAdapter.toJson(writer, value.nextLink)
    writer.name("@odata.deltaLink")
    nullableStringAdapter.toJson(writer, value.deltaLink)
    writer.endObject()
  }

  override fun toString(): String = "GeneratedJsonAdapter(EventsResponse)"
}
