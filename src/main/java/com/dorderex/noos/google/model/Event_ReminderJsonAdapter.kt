/*
 * Converts Event.Reminder to and from a JSON object with the keys "minutes" and "method", handing
 * each value to an adapter taken from the Moshi instance at construction. Writing emits both keys
 * in a fixed order. Reading matches keys against options by index, so the order of names in
 * options must stay aligned with the branches of the when in fromJson.
 */
package com.dorderex.noos.google.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class Event_ReminderJsonAdapter(moshi: Moshi) : JsonAdapter<Event.Reminder>() {
    /**
     * Index 0 is "minutes" and 1 is "method"; selectName returns -1 for any other key.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("minutes", "method")
    private val intAdapter: JsonAdapter<Int> = moshi.adapter<Int>(
        Int::class.javaPrimitiveType!!,
        emptySet(),
        "minutes"
    )
    private val reminderMethodAdapter: JsonAdapter<Event.ReminderMethod> = moshi.adapter<Event.ReminderMethod>(
        Event.ReminderMethod::class.java,
        emptySet(),
        "method"
    )

    override fun toString(): String = "GeneratedJsonAdapter(Event.Reminder)"
    /**
     * Both properties are always written, since the reader treats each as required.
     */
    override fun toJson(writer: JsonWriter, value_: Event.Reminder?) {
        if (value_ == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("minutes")
        intAdapter.toJson(writer, value_.minutes)
        writer.name("method")
        reminderMethodAdapter.toJson(writer, value_.method)
        writer.endObject()
    }

    override fun fromJson(reader: JsonReader): Event.Reminder {
        var minutes_: Int? = null
        var method_: Event.ReminderMethod? = null
        reader.beginObject()
        // A repeated key overwrites the earlier value, so the last occurrence wins.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> minutes_ = intAdapter.fromJson(reader)
                    ?: throw JsonDataException("Non-null value 'minutes' was null at ${reader.path}")
                1 -> method_ = reminderMethodAdapter.fromJson(reader)
                    ?: throw JsonDataException("Non-null value 'method' was null at ${reader.path}")
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Both fields are required. An object such as {"minutes": 10} passes the loop but fails
        // here on the missing method, while an explicit null has already failed inside the loop.
        return Event.Reminder(
            minutes = minutes_ ?: throw JsonDataException("Required property 'minutes' missing at ${reader.path}"),
            method = method_ ?: throw JsonDataException("Required property 'method' missing at ${reader.path}")
        )
    }
}
