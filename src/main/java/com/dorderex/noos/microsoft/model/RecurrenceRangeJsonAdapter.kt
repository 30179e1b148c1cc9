/*
 * Moshi adapter for RecurrenceRange that hands each field to an adapter taken from the Moshi
 * instance at construction. fromJson reads keys in any order into locals and requires type and
 * startDate, then builds the object and overlays only the optional fields that appeared. toJson
 * writes all five fields in a fixed order.
 */
package com.dorderex.noos.microsoft.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class RecurrenceRangeJsonAdapter(
  moshi: Moshi
) : JsonAdapter<RecurrenceRange>() {
  /**
   * Names are matched by position, so selectName returns 0 for type through 4 for
   * recurrenceTimeZone; reordering this list means renumbering the when branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("type",
      "startDate",
      "endDate",
      "numberOfOccurrences",
      "recurrenceTimeZone")

  private val recurrenceRangeTypeAdapter: JsonAdapter<RecurrenceRangeType> =
      moshi.adapter(RecurrenceRangeType::class.java, emptySet(), "type")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "startDate")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "endDate")

  /**
   * The boxed Integer class lets this adapter carry a JSON null for numberOfOccurrences.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "numberOfOccurrences")

  override fun fromJson(reader: JsonReader): RecurrenceRange {
    reader.beginObject()
    var type: RecurrenceRangeType? = null
    var startDate: String? = null
    var endDate: String? = null
    var numberOfOccurrences: Int? = null
    var recurrenceTimeZone: String? = null
    // Optional properties only override the defaults when they appear in the JSON
    var deserializedEndDate = false
    var deserializedNumberOfOccurrences = false
    var deserializedRecurrenceTimeZone = false
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          // An explicit JSON null fails here at once, and a repeated key simply overwrites the
          // earlier value.
          type = recurrenceRangeTypeAdapter.fromJson(reader)
              ?: throw JsonDataException("Non-null value 'type' was null at " + reader.path)
        }
        1 -> {
          startDate = stringAdapter.fromJson(reader)
              ?: throw JsonDataException("Non-null value 'startDate' was null at " + reader.path)
        }
        2 -> {
          endDate = nullableStringAdapter.fromJson(reader)
          deserializedEndDate = true
        }
        3 -> {
          numberOfOccurrences = nullableIntAdapter.fromJson(reader)
          deserializedNumberOfOccurrences = true
        }
        4 -> {
          recurrenceTimeZone = nullableStringAdapter.fromJson(reader)
          deserializedRecurrenceTimeZone = true
        }
      }
    }
    reader.endObject()
    // This check runs after endObject, so a missing required key is reported only once the whole
    // object has been consumed.
    val result = RecurrenceRange(
        type = type ?: throw JsonDataException("Required property 'type' missing at " + reader.path),
        startDate = startDate
            ?: throw JsonDataException("Required property 'startDate' missing at " + reader.path)
    )
    // Absent optional keys keep the constructor defaults, which are all null, so {type: numbered,
    // startDate: s, numberOfOccurrences: 5} yields endDate null and numberOfOccurrences 5.
    return result.copy(
        endDate = if (deserializedEndDate) endDate else result.endDate,
        numberOfOccurrences = if (deserializedNumberOfOccurrences) numberOfOccurrences else
          result.numberOfOccurrences,
        recurrenceTimeZone = if (deserializedRecurrenceTimeZone) recurrenceTimeZone else
          result.recurrenceTimeZone)
  }

  override fun toJson(writer: JsonWriter, value: RecurrenceRange?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("type")
    // Every field name is emitted, but for a null optional field Moshi's writer drops both the
    // name and the null unless serializeNulls is enabled.
    recurrenceRangeTypeAdapter.toJson(writer, value.type)
    writer.name("startDate")
    stringAdapter.toJson(writer, value.startDate)
    writer.name("endDate")
    nullableStringAdapter.toJson(writer, value.endDate)
    writer.name("numberOfOccurrences")
    nullableIntAdapter.toJson(writer, value.numberOfOccurrences)
    writer.name("recurrenceTimeZone")
    nullableStringAdapter.toJson(writer, value.recurrenceTimeZone)
    writer.endObject()
  }

  override fun toString(): String = buildString(34) {
      append("GeneratedJsonAdapter(").append("RecurrenceRange").append(')') }
}
