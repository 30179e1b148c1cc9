/*
 * Converts an ItemBody to and from a JSON object with content and contentType. It holds one String
 * adapter and one ContentType adapter from Moshi for its whole lifetime. Reading accepts the two
 * keys in any order, ignores other keys, and rejects null or missing values with
 * JsonDataException. Writing emits content and then contentType.
 */
package com.dorderex.noos.microsoft.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class ItemBodyJsonAdapter(moshi: Moshi) : JsonAdapter<ItemBody>() {
    private val options: JsonReader.Options = JsonReader.Options.of("content", "contentType")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
        emptySet(), "content")

    /**
     * ContentType is marked generateAdapter = false, so Moshi supplies its standard enum adapter.
     * That adapter matches the exact constant names text and html, so a value like "HTML" is
     * rejected.
     */
    private val contentTypeAdapter: JsonAdapter<ItemBody.ContentType> = moshi.adapter<ItemBody.ContentType>(
        ItemBody.ContentType::class.java, emptySet(), "contentType")

    override fun fromJson(reader: JsonReader): ItemBody {
        reader.beginObject()
        var content: String? = null
        var contentType: ItemBody.ContentType? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> content = stringAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'content' was null at ${reader.path}")
                // A contentType string outside the enum fails inside contentTypeAdapter before
                // this null check is reached.
                1 -> contentType = contentTypeAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'contentType' was null at ${reader.path}")
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return ItemBody(
            content = content ?: throw JsonDataException("Required property 'content' missing at ${reader.path}"),
            contentType = contentType ?: throw JsonDataException("Required property 'contentType' missing at ${reader.path}")
        )
    }

    /**
     * Example: ItemBody("Hi", html) becomes {"content":"Hi","contentType":"html"}.
     */
    override fun toJson(writer: JsonWriter, value_: ItemBody?) {
        if (value_ == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("content")
        stringAdapter.toJson(writer, value_.content)
        writer.name("contentType")
        contentTypeAdapter.toJson(writer, value_.contentType)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(ItemBody)"
}
