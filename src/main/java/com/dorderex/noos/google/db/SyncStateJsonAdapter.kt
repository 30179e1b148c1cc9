/*
 * Converts SyncState to and from JSON with Moshi, using five keys: three nullable strings and two
 * string-to-string maps. Reading starts from a default SyncState and copies each map into it as
 * soon as that map is read. The strings are held aside until the object ends, so only keys that
 * actually appear replace the defaults. Writing emits all five keys in a fixed order.
 */
package com.dorderex.noos.google.db

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class SyncStateJsonAdapter(moshi: Moshi) : JsonAdapter<SyncState>() {
    /**
     * The key order here sets the indexes that selectName returns in fromJson, so it must match
     * the when branches 0 to 4.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("colorsUpdated", "calendarSyncToken",
            "calendarEtag", "eventSyncTokens", "eventEtags")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java,
            emptySet(), "colorsUpdated")

    /**
     * One adapter serves both map fields, eventSyncTokens and eventEtags.
     */
    private val mapOfStringNullableStringAdapter: JsonAdapter<Map<String, String?>> =
            moshi.adapter(Types.newParameterizedType(MutableMap::class.java, String::class.java, String::class.java),
            emptySet(), "eventSyncTokens")

    override fun fromJson(reader: JsonReader): SyncState {
        reader.beginObject()
        var result: SyncState = SyncState()
        // a cleared bit marks a string field that was present in the JSON
        var mask0 = -1
        var colorsUpdated: String? = result.colorsUpdated
        var calendarSyncToken: String? = result.calendarSyncToken
        var calendarEtag: String? = result.calendarEtag
        reader@while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // An unknown key is skipped together with its value, so extra fields in stored
                    // JSON are tolerated.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // A key present with a JSON null still clears its bit, so an explicit null
                    // overrides the default.
                    colorsUpdated = this.nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and -2
                }
                1 -> {
                    calendarSyncToken = this.nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and -3
                }
                2 -> {
                    calendarEtag = this.nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and -5
                }
                // Map fields go straight into result via copy; a null map stops parsing with a
                // JsonDataException that names the reader path.
                3 -> result = result.copy(eventSyncTokens = this.mapOfStringNullableStringAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'eventSyncTokens' was null at ${reader.path}"))
                4 -> result = result.copy(eventEtags = this.mapOfStringNullableStringAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'eventEtags' was null at ${reader.path}"))
            }
        }
        reader.endObject()
        // Only fields whose bit was cleared take the parsed value; absent keys keep what
        // SyncState() set.
        result = result.copy(
            colorsUpdated = if ((mask0 and 0b1) == 0) colorsUpdated else result.colorsUpdated,
            calendarSyncToken = if ((mask0 and 0b10) == 0) calendarSyncToken else result.calendarSyncToken,
            calendarEtag = if ((mask0 and 0b100) == 0) calendarEtag else result.calendarEtag
        )
        return result
    }

    override fun toJson(writer: JsonWriter, value: SyncState?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("colorsUpdated")
        this.nullableStringAdapter.toJson(writer, value.colorsUpdated)
        writer.name("calendarSyncToken")
        this.nullableStringAdapter.toJson(writer, value.calendarSyncToken)
        writer.name("calendarEtag")
        this.nullableStringAdapter.toJson(writer, value.calendarEtag)
        writer.name("eventSyncTokens")
        this.mapOfStringNullableStringAdapter.toJson(writer, value.eventSyncTokens)
        writer.name("eventEtags")
        this.mapOfStringNullableStringAdapter.toJson(writer, value.eventEtags)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(${SyncState::class.java.getSimpleName()})"
    }
}
