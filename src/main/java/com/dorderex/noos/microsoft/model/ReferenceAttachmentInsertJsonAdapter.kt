/*
 * Converts ReferenceAttachmentInsert to and from JSON through Moshi delegate adapters. fromJson
 * puts each matched key into a nullable local and rejects an explicit null for a non-null
 * property. It skips unknown keys and checks the four required properties only after the object
 * closes, then applies @odata.type last through copy. toJson writes every key in a fixed order.
 */
package com.dorderex.noos.microsoft.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

public class ReferenceAttachmentInsertJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ReferenceAttachmentInsert>() {
  private val options: JsonReader.Options = JsonReader.Options.of("name",
      "sourceUrl",
      "isFolder",
      "providerType",
      "thumbnailUrl",
      "contentType",
      "@odata.type")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
      emptySet(), "name")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter<Boolean>(Boolean::class.java,
      emptySet(), "isFolder")

  private val providerTypeAdapter: JsonAdapter<ReferenceAttachment.ProviderType> =
      moshi.adapter<ReferenceAttachment.ProviderType>(ReferenceAttachment.ProviderType::class.java,
      emptySet(), "providerType")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java,
      emptySet(), "thumbnailUrl")

  public override fun fromJson(reader: JsonReader): ReferenceAttachmentInsert {
    var name: String? = null
    var sourceUrl: String? = null
    var isFolder: Boolean? = null
    var providerType: ReferenceAttachment.ProviderType? = null
    var thumbnailUrl: String? = null
    var contentType: String? = null
    var odataType: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit JSON null for a non-null property fails here at once; a repeated key just
        // overwrites the earlier value.
        0 -> name = stringAdapter.fromJson(reader) ?: throw JsonDataException(
            "Non-null value 'name' was null at ${reader.path}")
        1 -> sourceUrl = stringAdapter.fromJson(reader) ?: throw JsonDataException(
            "Non-null value 'sourceUrl' was null at ${reader.path}")
        2 -> isFolder = booleanAdapter.fromJson(reader) ?: throw JsonDataException(
            "Non-null value 'isFolder' was null at ${reader.path}")
        3 -> providerType = providerTypeAdapter.fromJson(reader) ?: throw JsonDataException(
            "Non-null value 'providerType' was null at ${reader.path}")
        4 -> thumbnailUrl = nullableStringAdapter.fromJson(reader)
        5 -> contentType = nullableStringAdapter.fromJson(reader)
        6 -> odataType = stringAdapter.fromJson(reader) ?: throw JsonDataException(
            "Non-null value 'odataType' was null at ${reader.path}")
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Missing required keys are detected only here, after the whole object has been consumed.
    return ReferenceAttachmentInsert(
        name = name ?: throw JsonDataException("Required property 'name' missing at ${reader.path}"),
        sourceUrl = sourceUrl ?: throw JsonDataException(
            "Required property 'sourceUrl' missing at ${reader.path}"),
        isFolder = isFolder ?: throw JsonDataException(
            "Required property 'isFolder' missing at ${reader.path}"),
        providerType = providerType ?: throw JsonDataException(
            "Required property 'providerType' missing at ${reader.path}"),
        thumbnailUrl = thumbnailUrl,
        contentType = contentType
    ).let {
      // odataType is not passed to the constructor, so when the key was absent it.odataType keeps
      // the value the constructor already set.
      it.copy(
          odataType = odataType ?: it.odataType
      )
    }
  }

  public override fun toJson(writer: JsonWriter, value: ReferenceAttachmentInsert?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("name")
    stringAdapter.toJson(writer, value.name)
    writer.name("sourceUrl")
    stringAdapter.toJson(writer, value.sourceUrl)
    writer.name("isFolder")
    booleanAdapter.toJson(writer, value.isFolder)
    writer.name("providerType")
    providerTypeAdapter.toJson(writer, value.providerType)
    writer.name("thumbnailUrl")
    // A null thumbnailUrl or contentType is written as a JSON null, and whether its key then
    // appears depends on the writer's serializeNulls setting.
    nullableStringAdapter.toJson(writer, value.thumbnailUrl)
    writer.name("contentType")
    nullableStringAdapter.toJson(writer, value.contentType)
    writer.name("@odata.type")
    stringAdapter.toJson(writer, value.odataType)
    writer.endObject()
  }

  public override fun toString(): String = "GeneratedJsonAdapter(ReferenceAttachmentInsert)"
}
