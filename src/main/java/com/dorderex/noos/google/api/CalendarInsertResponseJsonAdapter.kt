/*
 * Converts between JSON objects and CalendarInsertResponse through Moshi's streaming reader and
 * writer. fromJson matches each name against a one-entry option table, keeps the id and skips
 * everything else, and builds the response only after the object is closed. toJson writes the id
 * back as a one-field object. Both directions hand the string to a String adapter taken from the
 * Moshi instance at construction.
 */
package com.dorderex.noos.google.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

public class CalendarInsertResponseJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<CalendarInsertResponse>() {
    private val options: JsonReader.Options = JsonReader.Options.of("id")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter<String>(String::class.java, emptySet(), "id")

    override fun toString(): String = "GeneratedJsonAdapter(CalendarInsertResponse)"

    override fun fromJson(reader: JsonReader): CalendarInsertResponse {
        var id: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            // selectName gives 0 for "id" and -1 for any other name. A repeated id overwrites the
            // earlier one, and a null id throws at once.
            when (reader.selectName(options)) {
                0 -> id = stringAdapter.fromJson(reader)
                    ?: throw JsonDataException("Non-null value 'id' was null at ${reader.path}")

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return CalendarInsertResponse(
            id = id ?: throw JsonDataException("Required property 'id' missing at ${reader.path}"),
        )
    }

    override fun toJson(writer: JsonWriter, value_: CalendarInsertResponse?) {
        if (value_ == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value_.id)
        writer.endObject()
    }
}
