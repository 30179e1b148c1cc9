/*
 * Converts TaskAttachmentsResponse to and from a JSON object whose only recognised key is "value".
 * Each element is handed to the ReferenceAttachment list adapter obtained from Moshi at
 * construction.
 */
package com.dorderex.noos.microsoft.api

import com.dorderex.noos.microsoft.model.ReferenceAttachment
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

internal class TaskAttachmentsResponseJsonAdapter(moshi: Moshi) :
    JsonAdapter<TaskAttachmentsResponse>() {
  private val options: JsonReader.Options = JsonReader.Options.of("value")

  private val listOfReferenceAttachmentAdapter:
      JsonAdapter<List<ReferenceAttachment>> =
      moshi.adapter(Types.newParameterizedType(List::class.java,
      ReferenceAttachment::class.java), emptySet(), "value")

  override fun fromJson(reader: JsonReader): TaskAttachmentsResponse {
    var value_: List<ReferenceAttachment>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName returns 0 for "value" and -1 for any other key, and an unmatched name is left
      // unconsumed, hence skipName then skipValue. As a result, {"value":[],"@odata.context":"x"}
      // still decodes to an empty list.
      when (reader.selectName(options)) {
        0 -> value_ = listOfReferenceAttachmentAdapter.fromJson(reader) ?: throw
            JsonDataException("Non-null value 'value_' was null at ${reader.path}")
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A null value fails inside the loop and an absent one fails here, so a successful result
    // always carries a non-null list, possibly empty.
    return TaskAttachmentsResponse(
        value = value_ ?: throw
            JsonDataException("Required property 'value_' missing at ${reader.path}")
    )
  }

  override fun toJson(writer: JsonWriter, value: TaskAttachmentsResponse?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("value")
    listOfReferenceAttachmentAdapter.toJson(writer, value.value)
    writer.endObject()
  }

  override fun toString(): String = "GeneratedJsonAdapter(TaskAttachmentsResponse)"
}
