/*
 * Converts CalendarInsert to and from a JSON object with the keys name, color and hexColor.
 * localId is never read or written, so a decoded insert keeps its null default. Decoding records
 * whether hexColor appeared, so an explicit value, even null, takes the place of the one derived
 * from color.
 */
package com.dorderex.noos.microsoft.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

internal class CalendarInsertJsonAdapter(moshi: Moshi) : JsonAdapter<CalendarInsert>() {
  /**
   * selectName returns a key's position in this list, so the branches of the when in fromJson
   * depend on this order.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("name", "color", "hexColor")
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "name")
  private val nullableCalendarColorAdapter: JsonAdapter<CalendarColor?> =
      moshi.adapter(CalendarColor::class.java, emptySet(), "color")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "hexColor")

  public override fun toString(): String = buildString(34) {
      append("GeneratedJsonAdapter(").append("CalendarInsert").append(')')
  }

  public override fun fromJson(reader: JsonReader): CalendarInsert {
    var name: String? = null
    var color: CalendarColor? = null
    var hexColor: String? = null
    // Tells an absent hexColor apart from an explicit JSON null, since both leave hexColor itself
    // null.
    var hexColor_set = false
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> name = stringAdapter.fromJson(reader)
            ?: throw JsonDataException("Non-null value 'name' was null at ${reader.path}")
        1 -> color = nullableCalendarColorAdapter.fromJson(reader)
        2 -> {
          hexColor = nullableStringAdapter.fromJson(reader)
          hexColor_set = true
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Built without hexColor so that the constructor default fills it from color. For example, a
    // color and no hexColor key give color.hex, while "hexColor": null gives null.
    val insert = CalendarInsert(
        name = name ?: throw JsonDataException("Required property 'name' missing at ${reader.path}"),
        color = color
    )
    // an explicit hexColor (even null) overrides the default derived from color
    return insert.copy(hexColor = if (hexColor_set) hexColor else insert.hexColor)
  }

  @Suppress("UNUSED_VALUE")
  public override fun toJson(writer: JsonWriter, value: CalendarInsert?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("name")
    stringAdapter.toJson(writer, value.name)
    writer.name("color")
    // A null color or hexColor goes through the nullable adapters, and whether the key then
    // appears depends on the writer's serializeNulls setting.
    nullableCalendarColorAdapter.toJson(writer, value.color)
    writer.name("hexColor")
    nullableStringAdapter.toJson(writer, value.hexColor)
    writer.endObject()
  }
}
