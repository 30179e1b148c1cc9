/*
 * Converts a response status to and from a JSON object with two required keys. response is handled
 * by the ResponseType adapter, and time is kept as a raw String. fromJson matches keys through the
 * Options table, skips unknown ones, and checks both fields only after the object is closed.
 * toJson writes response first and then time.
 */
package com.dorderex.noos.microsoft.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class Event_ResponseStatusJsonAdapter(moshi: Moshi) : JsonAdapter<Event.ResponseStatus>() {
    /**
     * Index 0 selects response and 1 selects time. Reordering these names without changing the
     * when branches would swap which local each value lands in.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("response", "time")

    private val responseTypeAdapter: JsonAdapter<Event.ResponseType> = moshi.adapter<Event.ResponseType>(
        Event.ResponseType::class.java, emptySet(), "response")

    /**
     * time is not parsed into a date here; the string from the JSON is stored and written back as
     * it is.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
        emptySet(), "time")

    override fun fromJson(reader: JsonReader): Event.ResponseStatus {
        reader.beginObject()
        var response: Event.ResponseType? = null
        var time: String? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> response = responseTypeAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'response' was null at ${reader.path}")
                1 -> time = stringAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'time' was null at ${reader.path}")
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Both checks must pass. Given an object with only response, the time check throws and no
        // status is built.
        return Event.ResponseStatus(
            response = response ?: throw JsonDataException("Required property 'response' missing at ${reader.path}"),
            time = time ?: throw JsonDataException("Required property 'time' missing at ${reader.path}")
        )
    }

    override fun toJson(writer: JsonWriter, value_: Event.ResponseStatus?) {
        if (value_ == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("response")
        responseTypeAdapter.toJson(writer, value_.response)
        writer.name("time")
        stringAdapter.toJson(writer, value_.time)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(Event.ResponseStatus)"
}
