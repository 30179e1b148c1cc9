/*
 * Maps a location to and from a JSON object that holds only displayName, read and written through
 * Moshi's String adapter. Unknown keys are skipped. Both a null displayName and an absent one
 * raise JsonDataException.
 */
package com.dorderex.noos.microsoft.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class Event_LocationJsonAdapter(moshi: Moshi) : JsonAdapter<Event.Location>() {
    private val options: JsonReader.Options = JsonReader.Options.of("displayName")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
        emptySet(), "displayName")

    /**
     * The missing-property check runs after endObject, so its message reports the path of the
     * object as a whole rather than of a key inside it.
     */
    override fun fromJson(reader: JsonReader): Event.Location {
        reader.beginObject()
        var displayName: String? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> displayName = stringAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'displayName' was null at ${reader.path}")
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return Event.Location(
            displayName = displayName ?: throw JsonDataException("Required property 'displayName' missing at ${reader.path}")
        )
    }

    /**
     * A null value throws instead of being written as JSON null. Callers that need nullable output
     * wrap this adapter with nullSafe().
     */
    override fun toJson(writer: JsonWriter, value_: Event.Location?) {
        if (value_ == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("displayName")
        stringAdapter.toJson(writer, value_.displayName)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(Event.Location)"
}
