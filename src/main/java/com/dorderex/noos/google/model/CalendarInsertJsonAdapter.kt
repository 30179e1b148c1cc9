/*
 * Converts CalendarInsert to and from a JSON object. fromJson collects each known key into a local
 * variable, skips unknown keys, and builds the object after the closing brace. toJson writes the
 * four fields in a fixed order. localId appears in neither direction.
 */
package com.dorderex.noos.google.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

@Suppress(
    "USELESS_CAST",
    "DEPRECATION",
)
public class CalendarInsertJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<CalendarInsert>() {
    /**
     * The position of each name is the index that selectName returns and that the when branches in
     * fromJson match on. Reordering these names means renumbering those branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("summary", "description",
            "location", "timezone")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "summary")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "description")

    override fun toString(): String = buildString(38) {
            append("GeneratedJsonAdapter(").append("CalendarInsert").append(')') }

    override fun fromJson(reader: JsonReader): CalendarInsert {
        var summary: String? = null
        var description: String? = null
        var location: String? = null
        var timezone: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                // An explicit JSON null for summary fails here. A missing summary key fails later,
                // when the object is built.
                0 -> summary =
                        this.stringAdapter.fromJson(reader) ?: throw JsonDataException(
                        "Non-null value 'summary' was null at ${reader.path}")
                1 -> description = this.nullableStringAdapter.fromJson(reader)
                2 -> location = this.nullableStringAdapter.fromJson(reader)
                3 -> timezone = this.nullableStringAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // localId is not passed, so every parsed instance has localId 0. If a key is repeated in
        // the input, its last value wins.
        return CalendarInsert(
                summary = summary ?: throw
                JsonDataException("Required property 'summary' missing at ${reader.path}"),
                description = description,
                location = location,
                timezone = timezone,
                ) as CalendarInsert
    }

    override fun toJson(writer: JsonWriter, value: CalendarInsert?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("summary")
        this.stringAdapter.toJson(writer, value.summary)
        writer.name("description")
        // Null fields are handed to the writer as JSON null. The writer's serializeNulls setting
        // decides whether the key is kept.
        this.nullableStringAdapter.toJson(writer, value.description)
        writer.name("location")
        this.nullableStringAdapter.toJson(writer, value.location)
        writer.name("timezone")
        this.nullableStringAdapter.toJson(writer, value.timezone)
        writer.endObject()
    }
}
