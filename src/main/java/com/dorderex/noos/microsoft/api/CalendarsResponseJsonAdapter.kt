/*
 * Reads and writes CalendarsResponse with Moshi, handing the calendar list and the link string to
 * adapters obtained once at construction. Reading matches each field name against a fixed option
 * table and rejects a missing or null list.
 */
package com.dorderex.noos.microsoft.api

import com.dorderex.noos.microsoft.model.Calendar
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

internal class CalendarsResponseJsonAdapter(
    moshi: Moshi
) : JsonAdapter<CalendarsResponse>() {
    private val options: JsonReader.Options = JsonReader.Options.of("value", "@odata.nextLink")

    private val listOfCalendarAdapter: JsonAdapter<List<Calendar>> = moshi.adapter(Types.newParameterizedType(List::class.java, Calendar::class.java), emptySet(), "value")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "nextLink")

    override fun toString(): String = "GeneratedJsonAdapter(CalendarsResponse)"

    override fun fromJson(reader: JsonReader): CalendarsResponse {
        var value_: List<Calendar>? = null
        var nextLink: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // A JSON null for value is rejected here rather than stored, so the later
                    // missing check only fires when the key never appears.
                    value_ = listOfCalendarAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'value_' was null at ${reader.path}")
                }
                1 -> nextLink = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // A missing nextLink simply stays null; for example, a body holding only a value array
        // yields a response whose nextLink is null.
        return CalendarsResponse(
                value_ ?: throw JsonDataException("Required property 'value_' missing at ${reader.path}"),
                nextLink
        )
    }

    override fun toJson(writer: JsonWriter, value: CalendarsResponse?) {
        if (value == null) throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")

        writer.beginObject()
        writer.name("value")
        listOfCalendarAdapter.toJson(writer, value.value)

        writer.name("@odata.nextLink")
        nullableStringAdapter.toJson(writer, value.nextLink)

        writer.endObject()
    }
}
