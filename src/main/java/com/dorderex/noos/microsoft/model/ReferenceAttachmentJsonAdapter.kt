/*
 * Converts ReferenceAttachment to and from JSON through Moshi delegate adapters. fromJson stores
 * each recognised key in a nullable local, fails on an explicit null for a non-null property and
 * skips unknown keys. After the closing brace it requires id, name, sourceUrl, isFolder and
 * providerType before constructing the object. toJson writes all seven keys in the same order as
 * options.
 */
package com.dorderex.noos.microsoft.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

public class ReferenceAttachmentJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ReferenceAttachment>() {
  /**
   * Indices here drive the when in fromJson, with id at 0 and contentType at 6, so this list and
   * those branches must change together.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "name", "sourceUrl",
      "isFolder", "providerType", "thumbnailUrl", "contentType")

  /**
   * Shared by id, name and sourceUrl; the id label does not restrict its use.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
      emptySet(), "id")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter<Boolean>(Boolean::class.java,
      emptySet(), "isFolder")

  private val providerTypeAdapter: JsonAdapter<ReferenceAttachment.ProviderType> =
      moshi.adapter<ReferenceAttachment.ProviderType>(ReferenceAttachment.ProviderType::class.java,
      emptySet(), "providerType")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java,
      emptySet(), "thumbnailUrl")

  public override fun fromJson(reader: JsonReader): ReferenceAttachment {
    var id: String? = null
    var name: String? = null
    var sourceUrl: String? = null
    var isFolder: Boolean? = null
    var providerType: ReferenceAttachment.ProviderType? = null
    var thumbnailUrl: String? = null
    var contentType: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // Rejecting null here gives an error at the exact value path; a key seen twice keeps its
        // last value.
        0 -> id = stringAdapter.fromJson(reader) ?: throw JsonDataException(
            "Non-null value 'id' was null at ${reader.path}")
        1 -> name = stringAdapter.fromJson(reader) ?: throw JsonDataException(
            "Non-null value 'name' was null at ${reader.path}")
        2 -> sourceUrl = stringAdapter.fromJson(reader) ?: throw JsonDataException(
            "Non-null value 'sourceUrl' was null at ${reader.path}")
        3 -> isFolder = booleanAdapter.fromJson(reader) ?: throw JsonDataException(
            "Non-null value 'isFolder' was null at ${reader.path}")
        4 -> providerType = providerTypeAdapter.fromJson(reader) ?: throw JsonDataException(
            "Non-null value 'providerType' was null at ${reader.path}")
        // A JSON null and an absent key both leave thumbnailUrl or contentType null, which the
        // constructor accepts.
        5 -> thumbnailUrl = nullableStringAdapter.fromJson(reader)
        6 -> contentType = nullableStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // The object is built once with no later copy, so every property comes straight from the JSON,
    // and only the two optional ones may be null.
    return ReferenceAttachment(
        id = id ?: throw JsonDataException("Required property 'id' missing at ${reader.path}"),
        name = name ?: throw JsonDataException("Required property 'name' missing at ${reader.path}"),
        sourceUrl = sourceUrl ?: throw JsonDataException(
            "Required property 'sourceUrl' missing at ${reader.path}"),
        isFolder = isFolder ?: throw JsonDataException(
            "Required property 'isFolder' missing at ${reader.path}"),
        providerType = providerType ?: throw JsonDataException(
            "Required property 'providerType' missing at ${reader.path}"),
        thumbnailUrl = thumbnailUrl,
        contentType = contentType
    )
  }

  /**
   * A null value throws rather than producing JSON null; wrapping this adapter with nullSafe()
   * handles null before toJson is reached.
   */
  public override fun toJson(writer: JsonWriter, value: ReferenceAttachment?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    stringAdapter.toJson(writer, value.id)
    writer.name("name")
    stringAdapter.toJson(writer, value.name)
    writer.name("sourceUrl")
    stringAdapter.toJson(writer, value.sourceUrl)
    writer.name("isFolder")
    booleanAdapter.toJson(writer, value.isFolder)
    writer.name("providerType")
    providerTypeAdapter.toJson(writer, value.providerType)
    writer.name("thumbnailUrl")
    nullableStringAdapter.toJson(writer, value.thumbnailUrl)
    writer.name("contentType")
    nullableStringAdapter.toJson(writer, value.contentType)
    writer.endObject()
  }

  public override fun toString(): String = "GeneratedJsonAdapter(ReferenceAttachment)"
}
