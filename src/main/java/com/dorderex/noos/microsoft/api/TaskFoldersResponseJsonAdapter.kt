/*
 * Maps TaskFoldersResponse to and from JSON. fromJson walks the object once, filling value and
 * nextLink by option index, then builds the data class. toJson writes both keys in a fixed order.
 */
package com.dorderex.noos.microsoft.api

import com.dorderex.noos.microsoft.model.TaskFolder
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

internal class TaskFoldersResponseJsonAdapter(moshi: Moshi) : JsonAdapter<TaskFoldersResponse>() {
  /**
   * Positions must match the when branches in fromJson: 0 for value and 1 for nextLink.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("value", "@odata.nextLink")

  private val listOfTaskFolderAdapter: JsonAdapter<List<TaskFolder>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, TaskFolder::class.java),
      emptySet(), "value")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "nextLink")

  override fun fromJson(reader: JsonReader): TaskFoldersResponse {
    var value_: List<TaskFolder>? = null
    var nextLink: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // Unknown keys return -1 without consuming the name, so skipName precedes skipValue. Key
      // order does not matter: {"@odata.nextLink":"n","value":[]} yields value [] and nextLink
      // "n".
      when (reader.selectName(options)) {
        0 -> value_ = listOfTaskFolderAdapter.fromJson(reader) ?: throw
            JsonDataException("Non-null value 'value_' was null at ${reader.path}")
        1 -> nextLink = nullableStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // value must be present and non-null, while nextLink may be null or absent.
    return TaskFoldersResponse(
        value = value_ ?: throw JsonDataException("Required property 'value_' missing at ${reader.path}"),
        nextLink = nextLink
    )
  }

  override fun toJson(writer: JsonWriter, value: TaskFoldersResponse?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("value")
    listOfTaskFolderAdapter.toJson(writer, value.value)
    writer.name("@odata.nextLink")
    nullableStringAdapter.toJson(writer, value.nextLink)
    writer.endObject()
  }

  override fun toString(): String = "GeneratedJsonAdapter(TaskFoldersResponse)"
}
