/*
 * Reads and writes DateTimeTimeZone as a JSON object of two strings, dateTime and timeZone,
 * through one shared String adapter. Unknown keys are skipped. A null for either field fails at
 * once, and a missing field fails after the object closes, each error naming the reader path.
 */
package com.dorderex.noos.microsoft.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class DateTimeTimeZoneJsonAdapter(moshi: Moshi) : JsonAdapter<DateTimeTimeZone>() {
  private val options: JsonReader.Options = JsonReader.Options.of("dateTime",
      "timeZone")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "dateTime")

  override fun toString(): String = "GeneratedJsonAdapter(DateTimeTimeZone)"

  override fun fromJson(reader: JsonReader): DateTimeTimeZone {
    var dateTime: String? = null
    var timeZone: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // 0 and 1 match dateTime and timeZone by their place in options; -1 means any other key,
      // whose name and value are both skipped to keep the reader aligned.
      when (reader.selectName(options)) {
        0 -> dateTime = stringAdapter.fromJson(reader) ?: throw JsonDataException(
            "Non-null value 'dateTime' was null at ${reader.path}")
        1 -> timeZone = stringAdapter.fromJson(reader) ?: throw JsonDataException(
            "Non-null value 'timeZone' was null at ${reader.path}")
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return DateTimeTimeZone(dateTime = dateTime ?: throw JsonDataException("Required property 'dateTime' missing at ${reader.path}"),
        timeZone = timeZone ?: throw JsonDataException("Required property 'timeZone' missing at ${reader.path}")
    )
  }

  /**
   * Writes dateTime before timeZone; a null value throws instead of writing JSON null.
   */
  override fun toJson(writer: JsonWriter, value: DateTimeTimeZone?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("dateTime")
    stringAdapter.toJson(writer, value.dateTime)
    writer.name("timeZone")
    stringAdapter.toJson(writer, value.timeZone)
    writer.endObject()
  }
}
