/*
 * Reads and writes Event.Creator as a JSON object with id, email, displayName and self. The three
 * strings are nullable, and self is a non-null Boolean. No key is required, so {} parses to a
 * Creator with null strings and the constructor's default for self. fromJson collects the keys in
 * any order, skips unknown ones, builds the object from the three strings, and then copies self
 * over the default only when the JSON supplied it.
 */
package com.dorderex.noos.google.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

@Suppress("DEPRECATION", "ClassName", "REDUNDANT_PROJECTION", "RedundantVisibilityModifier")
public class Event_CreatorJsonAdapter(moshi: Moshi) : JsonAdapter<Event.Creator>() {
    /**
     * Each name's index here is the number selectName returns, so it must match the branch numbers
     * below.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "email", "displayName",
            "self")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java,
            emptySet(), "id")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter<Boolean>(Boolean::class.java,
            emptySet(), "self")

    public override fun fromJson(reader: JsonReader): Event.Creator {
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
                // An explicit JSON null for self is an error here, not the same as leaving the key
                // out.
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
        // self is not passed to the constructor, so at this point it holds whatever default the
        // constructor assigns.
        val result = Event.Creator(
                id = id,
                email = email,
                displayName = displayName
        )
        // A missing self key keeps the constructor's value. For example, {} keeps the default and
        // {"self":true} gives true.
        return result.copy(
                self = self ?: result.self
        )
    }

    /**
     * Writes all four keys in a fixed order. A null value throws, so callers must use nullSafe()
     * to write nulls.
     */
    public override fun toJson(writer: JsonWriter, value: Event.Creator?) {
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

    public override fun toString(): String = "GeneratedJsonAdapter(Event.Creator)"
}
