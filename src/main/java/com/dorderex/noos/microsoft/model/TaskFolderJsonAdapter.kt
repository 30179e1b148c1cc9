package com.dorderex.noos.microsoft.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class TaskFolderJsonAdapter(moshi: Moshi) : JsonAdapter<TaskFolder>() {
  private val options: JsonReader.Options =
      JsonReader.Options.of("id", "changeKey", "name", "isDefaultFolder")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "id")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
      "isDefaultFolder")

  override fun toString(): String = "GeneratedJsonAdapter(TaskFolder)"

  override fun fromJson(reader: JsonReader): TaskFolder {
    var id: String? = null
    var changeKey: String? = null
    var name: String? = null
    var isDefaultFolder: Boolean? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> id = stringAdapter.fromJson(reader) ?: throw JsonDataException(
            "Non-null value 'id' was null at ${reader.path}")
        1 -> changeKey = stringAdapter.fromJson(reader) ?: throw JsonDataException(
            "Non-null value 'changeKey' was null at ${reader.path}")
        2 -> name = stringAdapter.fromJson(reader) ?: throw JsonDataException(
            "Non-null value 'name' was null at ${reader.path}")
        3 -> isDefaultFolder = booleanAdapter.fromJson(reader) ?: throw JsonDataException(
            "Non-null value 'isDefaultFolder' was null at ${reader.path}")
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return TaskFolder(
        id = id ?: throw JsonDataException("Required property 'id' missing at ${reader.path}"),
        changeKey = changeKey ?: throw JsonDataException("Required property 'changeKey' missing at ${reader.path}"),
        name = name ?: throw JsonDataException("Required property 'name' missing at ${reader.path}"),
        isDefaultFolder = isDefaultFolder ?: throw JsonDataException("Required property 'isDefaultFolder' missing at ${reader.path}")
    )
  }

  override fun toJson(writer: JsonWriter, value: TaskFolder?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    stringAdapter.toJson(writer, value.id)
    writer.name("changeKey")
    stringAdapter.toJson(writer, value.changeKey)
    writer.name("name")
    stringAdapter.toJson(writer, value.name)
    writer.name("isDefaultFolder")
    booleanAdapter.toJson(writer, value.isDefaultFolder)
    writer.endObject()
  }
}
