/*
 * Converts Category to and from a JSON object with id, displayName and color. One String adapter
 * serves id and displayName, and color goes through a CategoryColor adapter from the same Moshi.
 * Reading skips unknown keys and throws JsonDataException with the reader path when a field is
 * null or absent. Writing emits the three fields in a fixed order and rejects a null value.
 */
package com.dorderex.noos.microsoft.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class CategoryJsonAdapter(moshi: Moshi) : JsonAdapter<Category>() {
  private val options: JsonReader.Options =
      JsonReader.Options.of("id", "displayName", "color")

  /**
   * Shared by id and displayName; both are plain Strings with no qualifier annotations, so one
   * adapter fits both.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "id")

  private val categoryColorAdapter: JsonAdapter<CategoryColor> =
      moshi.adapter(CategoryColor::class.java, emptySet(), "color")

  override fun toString(): String = "GeneratedJsonAdapter(Category)"

  override fun fromJson(reader: JsonReader): Category {
    var id: String? = null
    var displayName: String? = null
    var color: CategoryColor? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // Indices follow the options order: 0 is id, 1 is displayName, 2 is color and -1 is unknown.
      // For {"id":"a","x":1}, the x pair is skipped and the missing displayName then throws.
      when (reader.selectName(options)) {
        0 -> id = stringAdapter.fromJson(reader) ?: throw JsonDataException(
            "Non-null value 'id' was null at ${reader.path}")
        1 -> displayName = stringAdapter.fromJson(reader) ?: throw JsonDataException(
            "Non-null value 'displayName' was null at ${reader.path}")
        2 -> color = categoryColorAdapter.fromJson(reader) ?: throw JsonDataException(
            "Non-null value 'color' was null at ${reader.path}")
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return Category(
        id = id ?: throw JsonDataException("Required property 'id' missing at ${reader.path}"),
        displayName = displayName ?: throw JsonDataException("Required property 'displayName' missing at ${reader.path}"),
        color = color ?: throw JsonDataException("Required property 'color' missing at ${reader.path}")
    )
  }

  /**
   * A null value throws rather than writing JSON null; wrapping the adapter with nullSafe() allows
   * null.
   */
  override fun toJson(writer: JsonWriter, value: Category?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    stringAdapter.toJson(writer, value.id)
    writer.name("displayName")
    stringAdapter.toJson(writer, value.displayName)
    writer.name("color")
    categoryColorAdapter.toJson(writer, value.color)
    writer.endObject()
  }
}
