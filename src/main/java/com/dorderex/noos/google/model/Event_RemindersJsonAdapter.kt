/*
 * Converts Event.Reminders to and from a JSON object with "useDefault" and "overrides", reading
 * the latter as a list whose elements go through the Event.Reminder adapter. Unlike the single
 * reminder adapter, reading tolerates missing keys by falling back to a default-constructed
 * instance. It still rejects a key that is present with a null value.
 */
package com.dorderex.noos.google.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class Event_RemindersJsonAdapter(moshi: Moshi) : JsonAdapter<Event.Reminders>() {
    private val options: JsonReader.Options = JsonReader.Options.of("useDefault", "overrides")
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter<Boolean>(
        Boolean::class.javaPrimitiveType!!,
        emptySet(),
        "useDefault"
    )
    /**
     * Types.newParameterizedType builds the List<Event.Reminder> type, so Moshi resolves a
     * collection adapter whose elements use the Event.Reminder adapter.
     */
    private val listOfReminderAdapter: JsonAdapter<List<Event.Reminder>> = moshi.adapter<List<Event.Reminder>>(
        Types.newParameterizedType(
            List::class.java,
            Event.Reminder::class.java
        ),
        emptySet(),
        "overrides"
    )

    override fun toString(): String = "GeneratedJsonAdapter(Event.Reminders)"
    /**
     * Both keys are written every time, including an empty overrides list, so the output never
     * relies on defaults.
     */
    override fun toJson(writer: JsonWriter, value_: Event.Reminders?) {
        if (value_ == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("useDefault")
        booleanAdapter.toJson(writer, value_.useDefault)
        writer.name("overrides")
        listOfReminderAdapter.toJson(writer, value_.overrides)
        writer.endObject()
    }

    override fun fromJson(reader: JsonReader): Event.Reminders {
        var valueUseDefault: Boolean? = null
        var valueOverrides: List<Event.Reminder>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit "useDefault": null throws here rather than falling back to the
                // default, which only covers absent keys.
                0 -> valueUseDefault = booleanAdapter.fromJson(reader)
                    ?: throw JsonDataException("Non-null value 'useDefault' was null at ${reader.path}")
                1 -> valueOverrides = listOfReminderAdapter.fromJson(reader)
                    ?: throw JsonDataException("Non-null value 'overrides' was null at ${reader.path}")
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Absent properties keep the defaults of the data class.
        val base = Event.Reminders()
        return base.copy(
            useDefault = valueUseDefault ?: base.useDefault,
            overrides = valueOverrides ?: base.overrides
        )
    }
}
