/*
 * Reads and writes Event.Organizer as a JSON object with id, email, displayName and self. The
 * three strings are nullable, and self is a non-null Boolean whose default comes from the
 * constructor. No key is required. fromJson accepts the keys in any order, skips unknown names,
 * creates the object from the strings, and replaces self only when the JSON contained it, so an
 * empty object yields null strings and the default self.
 */
package com.dorderex.noos.google.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

@Suppress("DEPRECATION", "ClassName", "REDUNDANT_PROJECTION", "RedundantVisibilityModifier")
public class Event_OrganizerJsonAdapter(moshi: Moshi) : JsonAdapter<Event.Organizer>() {
    /**
     * The index of each name is what selectName returns, so the numbered branches below depend on
     * this order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "email", "displayName",
            "self")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java,
            emptySet(), "id")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter<Boolean>(Boolean::class.java,
            emptySet(), "self")

    public override fun fromJson(reader: JsonReader): Event.Organizer {
        var id: String? = null
        var email: String? = null
        var displayName: String? = null
        var self: Boolean? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> id = nullableStringAdapter.fromJson(reader)
                1 -> email = nullableStringAdapter.fromJson(reader)
                2 -> displayName = nullableStringAdapter.fromJson(reader)
                // The key may be left out, but if it is present it must be true or false, because
                // a JSON null throws here.
                3 -> self = booleanAdapter.fromJson(reader) ?: throw JsonDataException(
                        "Non-null value 'self' was null at ${reader.path}")
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The constructor receives only the three strings, so self starts at its declared default.
        val result = Event.Organizer(
                id = id,
                email = email,
                displayName = displayName
        )
        // The elvis operator keeps the constructor's self when the key was missing, so
        // {"self":false} gives false and {} keeps the default.
        return result.copy(
                self = self ?: result.self
        )
    }

    /**
     * Writes all four keys in a fixed order. A null value throws a NullPointerException, so
     * callers writing nullable values need nullSafe().
     */
    public override fun toJson(writer: JsonWriter, value: Event.Organizer?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        nullableStringAdapter.toJson(writer, value.id)
        writer.name("email")
        nullableStringAdapter.toJson(writer, value.email)
        writer.name("displayName")
        nullableStringAdapter.toJson(writer, value.displayName)
        writer.name("self")
        booleanAdapter.toJson(writer, value.self)
        writer.endObject()
    }

    public override fun toString(): String = "GeneratedJsonAdapter(Event.Organizer)"
}
