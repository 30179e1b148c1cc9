/*
 * Reads and writes a removal reason as a JSON object with a single string key, reason. Extra keys
 * are skipped while reading. The object must contain a non-null reason, or JsonDataException is
 * thrown.
 */
package com.dorderex.noos.microsoft.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class Event_RemovedReasonJsonAdapter(moshi: Moshi) : JsonAdapter<Event.RemovedReason>() {
    private val options: JsonReader.Options = JsonReader.Options.of("reason")

    /**
     * Plain String adapter, requested with an empty qualifier set so that no annotation-specific
     * adapter is chosen.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
        emptySet(), "reason")

    override fun fromJson(reader: JsonReader): Event.RemovedReason {
        reader.beginObject()
        var reason: String? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // If reason appears more than once, the last occurrence wins.
                0 -> reason = stringAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'reason' was null at ${reader.path}")
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return Event.RemovedReason(
            reason = reason ?: throw JsonDataException("Required property 'reason' missing at ${reader.path}")
        )
    }

    /**
     * For a reason "expired" this writes {"reason":"expired"}; a null value is rejected rather
     * than written.
     */
    override fun toJson(writer: JsonWriter, value_: Event.RemovedReason?) {
        if (value_ == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("reason")
        stringAdapter.toJson(writer, value_.reason)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(Event.RemovedReason)"
}
