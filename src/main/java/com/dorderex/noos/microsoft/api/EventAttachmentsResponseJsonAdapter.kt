/*
 * Reads and writes EventAttachmentsResponse with Moshi, passing the attachment array to a
 * ReferenceAttachment list adapter built once from the Moshi instance. Only the value name is
 * read; every other entry is skipped.
 */
package com.dorderex.noos.microsoft.api

import com.dorderex.noos.microsoft.model.ReferenceAttachment
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

internal class EventAttachmentsResponseJsonAdapter(
    moshi: Moshi
) : JsonAdapter<EventAttachmentsResponse>() {
    private val options: JsonReader.Options = JsonReader.Options.of("value")

    private val listOfReferenceAttachmentAdapter: JsonAdapter<List<ReferenceAttachment>> = moshi.adapter(Types.newParameterizedType(List::class.java, ReferenceAttachment::class.java), emptySet(), "value")

    override fun toString(): String = "GeneratedJsonAdapter(EventAttachmentsResponse)"

    override fun fromJson(reader: JsonReader): EventAttachmentsResponse {
        var value_: List<ReferenceAttachment>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // A null value array throws here, naming the reader path, instead of being
                    // kept as null.
                    value_ = listOfReferenceAttachmentAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'value_' was null at ${reader.path}")
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // An object without value, such as an empty {}, reaches here with value_ still null and
        // throws JsonDataException.
        return EventAttachmentsResponse(
                value_ ?: throw JsonDataException("Required property 'value_' missing at ${reader.path}")
        )
    }

    override fun toJson(writer: JsonWriter, value: EventAttachmentsResponse?) {
        // A null response is refused rather than written as JSON null; a non-null one always gets
        // a value key.
        if (value == null) throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")

        writer.beginObject()
        writer.name("value")
        listOfReferenceAttachmentAdapter.toJson(writer, value.value)

        writer.endObject()
    }
}
