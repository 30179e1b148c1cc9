/*
 * Reads and writes Event.DateTime as a JSON object with date, dateTime and timeZone, all nullable
 * strings handled by a single shared adapter. No key is required and no value is checked, so {}
 * gives all three as null. Unknown keys are skipped, and if a key repeats, the later value wins.
 */
package com.dorderex.noos.google.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

@Suppress("DEPRECATION", "ClassName", "REDUNDANT_PROJECTION", "RedundantVisibilityModifier")
public class Event_DateTimeJsonAdapter(moshi: Moshi) : JsonAdapter<Event.DateTime>() {
    /**
     * Each name's index here is the number selectName returns, and it must match the branch
     * numbers in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("date", "dateTime", "timeZone")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java,
            emptySet(), "date")

    public override fun fromJson(reader: JsonReader): Event.DateTime {
        var date: String? = null
        var dateTime: String? = null
        var timeZone: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> date = nullableStringAdapter.fromJson(reader)
                1 -> dateTime = nullableStringAdapter.fromJson(reader)
                2 -> timeZone = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // All three values go straight to the constructor, so an absent key and an explicit JSON
        // null both end up as null and cannot be told apart afterwards.
        return Event.DateTime(
                date = date,
                dateTime = dateTime,
                timeZone = timeZone
        )
    }

    /**
     * Writes the three keys in a fixed order. A null value throws instead of writing JSON null, so
     * callers must wrap this adapter with nullSafe().
     */
    public override fun toJson(writer: JsonWriter, value: Event.DateTime?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("date")
        nullableStringAdapter.toJson(writer, value.date)
        writer.name("dateTime")
        nullableStringAdapter.toJson(writer, value.dateTime)
        writer.name("timeZone")
        nullableStringAdapter.toJson(writer, value.timeZone)
        writer.endObject()
    }

    public override fun toString(): String = "GeneratedJsonAdapter(Event.DateTime)"
}
