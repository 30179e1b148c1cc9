/*
 * Converts RecurrencePattern to and from a JSON object. fromJson walks the keys and keeps each
 * decoded value in a local variable, then checks the required fields after the object closes. It
 * builds the pattern with the constructor defaults and applies copy() only for optional keys that
 * appeared. toJson writes all seven fields in a fixed order, each through the adapter Moshi
 * supplies for its type.
 */
package com.dorderex.noos.microsoft.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

@Suppress("PLATFORM_CLASS_MAPPED_TO_KOTLIN")
class RecurrencePatternJsonAdapter(moshi: Moshi) : JsonAdapter<RecurrencePattern>() {

    /**
     * Indices 0 through 6 in fromJson follow this order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("type",
            "interval",
            "month",
            "dayOfMonth",
            "daysOfWeek",
            "firstDayOfWeek",
            "index")

    private val recurrencePatternTypeAdapter: JsonAdapter<RecurrencePatternType> =
            moshi.adapter(RecurrencePatternType::class.java, emptySet(), "type")

    /**
     * A primitive Int adapter shared by the required fields interval and month.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
            emptySet(), "interval")

    /**
     * A boxed Int so that dayOfMonth can be null.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
            emptySet(), "dayOfMonth")

    private val nullableListOfRecurrenceDayOfWeekAdapter:
            JsonAdapter<List<RecurrenceDayOfWeek>?> =
            moshi.adapter(Types.newParameterizedType(List::class.java, RecurrenceDayOfWeek::class.java),
                    emptySet(), "daysOfWeek")

    private val nullableRecurrenceDayOfWeekAdapter: JsonAdapter<RecurrenceDayOfWeek?> =
            moshi.adapter(RecurrenceDayOfWeek::class.java, emptySet(), "firstDayOfWeek")

    private val nullableRecurrenceIndexAdapter: JsonAdapter<RecurrenceIndex?> =
            moshi.adapter(RecurrenceIndex::class.java, emptySet(), "index")

    override fun fromJson(reader: JsonReader): RecurrencePattern {
        var result: RecurrencePattern? = null
        reader.beginObject()
        var type: RecurrencePatternType? = null
        var interval: Int? = null
        var month: Int? = null
        var dayOfMonth: Int? = null
        var daysOfWeek: List<RecurrenceDayOfWeek>? = null
        var firstDayOfWeek: RecurrenceDayOfWeek? = RecurrenceDayOfWeek.sunday
        var index: RecurrenceIndex? = RecurrenceIndex.first
        // These flags tell an absent key from an explicit null. An absent key keeps the
        // constructor default, while a present key replaces the default even when its value is
        // null.
        var firstDayOfWeekSet = false
        var indexSet = false
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    type = recurrencePatternTypeAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'type' was null at ${reader.path}")
                }
                1 -> {
                    // A null or missing value for interval, month or type fails with
                    // JsonDataException rather than producing a pattern.
                    interval = intAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'interval' was null at ${reader.path}")
                }
                2 -> {
                    month = intAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'month' was null at ${reader.path}")
                }
                3 -> {
                    // dayOfMonth and daysOfWeek have no default, so an absent key and a null value
                    // both give null.
                    dayOfMonth = nullableIntAdapter.fromJson(reader)
                }
                4 -> {
                    daysOfWeek = nullableListOfRecurrenceDayOfWeekAdapter.fromJson(reader)
                }
                5 -> {
                    firstDayOfWeek = nullableRecurrenceDayOfWeekAdapter.fromJson(reader)
                    firstDayOfWeekSet = true
                }
                6 -> {
                    index = nullableRecurrenceIndexAdapter.fromJson(reader)
                    indexSet = true
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The constructor call leaves out firstDayOfWeek and index, so their defaults apply before
        // the copies below.
        result = RecurrencePattern(
                type = type ?: throw JsonDataException("Required property 'type' missing at ${reader.path}"),
                interval = interval ?: throw JsonDataException("Required property 'interval' missing at ${reader.path}"),
                month = month ?: throw JsonDataException("Required property 'month' missing at ${reader.path}"),
                dayOfMonth = dayOfMonth,
                daysOfWeek = daysOfWeek)
        // Example: {"type":"weekly","interval":1,"month":0} gives firstDayOfWeek sunday and index
        // first. Adding "index":null makes index null while firstDayOfWeek stays sunday.
        if (firstDayOfWeekSet) {
            result = result.copy(firstDayOfWeek = firstDayOfWeek)
        }
        if (indexSet) {
            result = result.copy(index = index)
        }
        return result
    }

    override fun toJson(writer: JsonWriter, value: RecurrencePattern?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        // All seven names are written in the class's order, and the nullable fields go through the
        // nullable adapters.
        writer.beginObject()
        writer.name("type")
        recurrencePatternTypeAdapter.toJson(writer, value.type)
        writer.name("interval")
        intAdapter.toJson(writer, value.interval)
        writer.name("month")
        intAdapter.toJson(writer, value.month)
        writer.name("dayOfMonth")
        nullableIntAdapter.toJson(writer, value.dayOfMonth)
        writer.name("daysOfWeek")
        nullableListOfRecurrenceDayOfWeekAdapter.toJson(writer, value.daysOfWeek)
        writer.name("firstDayOfWeek")
        nullableRecurrenceDayOfWeekAdapter.toJson(writer, value.firstDayOfWeek)
        writer.name("index")
        nullableRecurrenceIndexAdapter.toJson(writer, value.index)
        writer.endObject()
    }

    override fun toString(): String = buildString(36) { append("GeneratedJsonAdapter(").append("RecurrencePattern").append(')') }
}
