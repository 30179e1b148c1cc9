/*
 * Decodes and encodes TasksResponse for Moshi. The constructor resolves a List<Task> adapter and a
 * nullable String adapter. fromJson fills value and nextLink by option index before building the
 * data class, and toJson writes both keys back.
 */
package com.dorderex.noos.microsoft.api

import com.dorderex.noos.microsoft.model.Task
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

internal class TasksResponseJsonAdapter(moshi: Moshi) : JsonAdapter<TasksResponse>() {
  /**
   * Index 0 maps to value and 1 to nextLink in fromJson, so both lists must change together.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("value", "@odata.nextLink")

  private val listOfTaskAdapter: JsonAdapter<List<Task>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Task::class.java),
      emptySet(), "value")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "nextLink")

  override fun fromJson(reader: JsonReader): TasksResponse {
    var value_: List<Task>? = null
    var nextLink: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // On -1 the unmatched name is still pending, so it is skipped before its value. A repeated
      // "value" key overwrites the earlier list.
      when (reader.selectName(options)) {
        0 -> value_ = listOfTaskAdapter.fromJson(reader) ?: throw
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
    // Reaching here without a value key throws, so {"@odata.nextLink":"n"} alone fails while
    // {"value":[]} gives an empty list and a null nextLink.
    return TasksResponse(
        value = value_ ?: throw JsonDataException("Required property 'value_' missing at ${reader.path}"),
        nextLink = nextLink
    )
  }

  override fun toJson(writer: JsonWriter, value: TasksResponse?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("value")
    listOfTaskAdapter.toJson(writer, value.value)
    writer.name("@odata.nextLink")
    nullableStringAdapter.toJson(writer, value.nextLink)
    writer.endObject()
  }

  override fun toString(): String = "GeneratedJsonAdapter(TasksResponse)"
}
