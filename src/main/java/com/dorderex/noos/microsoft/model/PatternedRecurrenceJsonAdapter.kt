/*
 * Reads and writes PatternedRecurrence as a JSON object with "pattern" and "range" keys, passing
 * each value to the adapter Moshi provides for its type. Because PatternedRecurrence is annotated
 * @JsonClass(generateAdapter = true), Moshi finds this class by its name and builds it with a
 * Moshi instance.
 */
package com.dorderex.noos.microsoft.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

@Suppress("PLATFORM_CLASS_MAPPED_TO_KOTLIN")
class PatternedRecurrenceJsonAdapter(moshi: Moshi) : JsonAdapter<PatternedRecurrence>() {

    /**
     * The order of these names fixes the indices that fromJson matches on.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("pattern", "range")

    private val recurrencePatternAdapter: JsonAdapter<RecurrencePattern> =
        moshi.adapter(RecurrencePattern::class.java, emptySet(), "pattern")

    private val recurrenceRangeAdapter: JsonAdapter<RecurrenceRange> =
        moshi.adapter(RecurrenceRange::class.java, emptySet(), "range")

    override fun fromJson(reader: JsonReader): PatternedRecurrence {
        var pattern: RecurrencePattern? = null
        var range: RecurrenceRange? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns the position of the key in options, so 0 is pattern and 1 is
            // range. A repeated key overwrites the earlier value.
            when (reader.selectName(options)) {
                0 -> pattern = recurrencePatternAdapter.fromJson(reader)
                    ?: throw JsonDataException("Non-null value 'pattern' was null at ${reader.path}")
                1 -> range = recurrenceRangeAdapter.fromJson(reader)
                    ?: throw JsonDataException("Non-null value 'range' was null at ${reader.path}")
                -1 -> {
                    // Unknown keys are skipped together with their values instead of failing the
                    // read.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Missing keys are detected only after the whole object is consumed. An explicit null
        // already failed inside the loop.
        if (pattern == null) {
            throw JsonDataException("Required property 'pattern' missing at ${reader.path}")
        }
        if (range == null) {
            throw JsonDataException("Required property 'range' missing at ${reader.path}")
        }
        return PatternedRecurrence(
            pattern = pattern,
            range = range
        )
    }

    override fun toJson(writer: JsonWriter, value: PatternedRecurrence?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("pattern")
        recurrencePatternAdapter.toJson(writer, value.pattern)
        writer.name("range")
        recurrenceRangeAdapter.toJson(writer, value.range)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(PatternedRecurrence)"
    }
}
