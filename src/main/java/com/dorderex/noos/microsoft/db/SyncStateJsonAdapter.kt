/*
 * Converts SyncState to and from JSON with Moshi. It matches the two property names through a
 * JsonReader.Options table and hands each value to a delegate adapter for String? or Map<String,
 * String?>. Reading starts from a default SyncState and overrides only the fields found, so
 * missing keys keep their defaults: null for colorsUpdated and an empty map for tokens. Writing
 * emits the same two names in a fixed order.
 */
package com.dorderex.noos.microsoft.db

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class SyncStateJsonAdapter(moshi: Moshi) : JsonAdapter<SyncState>() {
    /**
     * selectName returns the index in this table, so 0 and 1 drive the branches in fromJson;
     * reordering these names would swap which field each value lands in.
     */
    private val options = JsonReader.Options.of("colorsUpdated", "eventDeltaTokens")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "colorsUpdated")

    private val mapOfStringNullableStringAdapter: JsonAdapter<Map<String, String?>> =
        moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java, String::class.java), emptySet(), "eventDeltaTokens")

    override fun fromJson(reader: JsonReader): SyncState {
        var colorsUpdated: String? = null
        // Records whether the key appeared, so an explicit JSON null is kept apart from an absent
        // key. Both end as null here, since the default is also null.
        var colorsUpdatedUsed = false
        var eventDeltaTokens: Map<String, String?>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    colorsUpdated = nullableStringAdapter.fromJson(reader)
                    colorsUpdatedUsed = true
                }
                // A JSON null for eventDeltaTokens fails with JsonDataException naming the reader
                // path, while an absent key falls back to the empty map.
                1 -> eventDeltaTokens = mapOfStringNullableStringAdapter.fromJson(reader)
                    ?: throw JsonDataException("Non-null value 'eventDeltaTokens' was null at ${reader.path}")
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Skipping the value as well as the name leaves the reader at the next key, so
                    // unknown keys are ignored instead of failing the parse.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        val model = SyncState()
        // Example: both {} and {"colorsUpdated":null} give colorsUpdated null with an empty token
        // map, while {"eventDeltaTokens":{"c":"x"}} gives the token map {c:x}.
        return model.copy(
            colorsUpdated = if (colorsUpdatedUsed) colorsUpdated else model.colorsUpdated,
            eventDeltaTokens = eventDeltaTokens ?: model.eventDeltaTokens
        )
    }

    override fun toJson(writer: JsonWriter, value_: SyncState?) {
        if (value_ == null) throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("colorsUpdated")
        nullableStringAdapter.toJson(writer, value_.colorsUpdated)
        writer.name("eventDeltaTokens")
        mapOfStringNullableStringAdapter.toJson(writer, value_.eventDeltaTokens)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(SyncState)"
}
