/*
 * Converts CategoryInsert to and from a JSON object with displayName and color, passing each value
 * to an adapter taken from the Moshi instance. Reading matches names against a fixed option list
 * and skips unknown keys. It builds the object only after the whole JSON object is consumed, so a
 * missing or null field fails with its JSON path. localId is neither read nor written and comes
 * back null.
 */
package com.dorderex.noos.microsoft.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class CategoryInsertJsonAdapter(moshi: Moshi) : JsonAdapter<CategoryInsert>() {
  private val options: JsonReader.Options =
      JsonReader.Options.of("displayName", "color")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "displayName")

  private val categoryColorAdapter: JsonAdapter<CategoryColor> =
      moshi.adapter(CategoryColor::class.java, emptySet(), "color")

  override fun toString(): String = "GeneratedJsonAdapter(CategoryInsert)"

  override fun fromJson(reader: JsonReader): CategoryInsert {
    var displayName: String? = null
    var color: CategoryColor? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName gives 0 or 1 by position in options and -1 for any other name; a repeated key
      // overwrites the earlier value.
      when (reader.selectName(options)) {
        0 -> displayName = stringAdapter.fromJson(reader) ?: throw JsonDataException(
            "Non-null value 'displayName' was null at ${reader.path}")
        1 -> color = categoryColorAdapter.fromJson(reader) ?: throw JsonDataException(
            "Non-null value 'color' was null at ${reader.path}")
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // localId is left out here, so it takes its default of null.
    return CategoryInsert(
        displayName = displayName ?: throw JsonDataException("Required property 'displayName' missing at ${reader.path}"),
        color = color ?: throw JsonDataException("Required property 'color' missing at ${reader.path}")
    )
  }

  override fun toJson(writer: JsonWriter, value: CategoryInsert?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("displayName")
    stringAdapter.toJson(writer, value.displayName)
    writer.name("color")
    categoryColorAdapter.toJson(writer, value.color)
    writer.endObject()
  }
}
