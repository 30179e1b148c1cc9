/*
 * Converts between JSON objects and ColorsResponse through Moshi's streaming API. fromJson reads
 * the updated string and the calendar and event colour lists into locals and skips unknown names.
 * It throws JsonDataException when any of the three is null or missing, because the constructor
 * has no defaults. toJson writes the three fields back in the same order.
 */
package com.dorderex.noos.google.api

import com.dorderex.noos.google.model.Color
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

public class ColorsResponseJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<ColorsResponse>() {
    private val options: JsonReader.Options = JsonReader.Options.of("updated", "calendar", "event")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "updated")

    /**
     * One list adapter serves both the calendar and event fields; its last argument only names the
     * property in error messages.
     */
    private val listOfColorAdapter: JsonAdapter<List<Color>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, Color::class.java), emptySet(), "calendar")

    override fun toString(): String = "GeneratedJsonAdapter(ColorsResponse)"

    override fun fromJson(reader: JsonReader): ColorsResponse {
        var updated: String? = null
        var calendar: List<Color>? = null
        var event: List<Color>? = null

        reader.beginObject()
        while (reader.hasNext()) {
            // Each known key must carry a non-null value. For example, "event": null throws at
            // once, naming the reader path.
            when (reader.selectName(options)) {
                0 -> updated = stringAdapter.fromJson(reader)
                    ?: throw JsonDataException("Non-null value 'updated' was null at ${reader.path}")

                1 -> calendar = listOfColorAdapter.fromJson(reader)
                    ?: throw JsonDataException("Non-null value 'calendar' was null at ${reader.path}")

                2 -> event = listOfColorAdapter.fromJson(reader)
                    ?: throw JsonDataException("Non-null value 'event' was null at ${reader.path}")

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Unlike CalendarListResponse, nothing falls back to a default: an object such as
        // {"updated":"u","calendar":[]} fails here because event is missing.
        return ColorsResponse(
            updated = updated ?: throw JsonDataException("Required property 'updated' missing at ${reader.path}"),
            calendar = calendar ?: throw JsonDataException("Required property 'calendar' missing at ${reader.path}"),
            event = event ?: throw JsonDataException("Required property 'event' missing at ${reader.path}"),
        )
    }

    override fun toJson(writer: JsonWriter, value_: ColorsResponse?) {
        if (value_ == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("updated")
        stringAdapter.toJson(writer, value_.updated)
        writer.name("calendar")
        listOfColorAdapter.toJson(writer, value_.calendar)
        writer.name("event")
        listOfColorAdapter.toJson(writer, value_.event)
        writer.endObject()
    }
}
