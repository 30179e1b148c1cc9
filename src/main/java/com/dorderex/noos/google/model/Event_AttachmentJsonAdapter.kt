/*
 * Converts Event.Attachment to and from a JSON object with the keys fileId, fileUrl, iconLink,
 * mimeType and title. fromJson reads the keys in any order into local variables and builds the
 * object only after the whole JSON object has been read, so a required key may appear anywhere in
 * it. toJson writes all five keys in a fixed order. Both field adapters come from the Moshi
 * instance passed to the constructor, and each is shared by every string property with the same
 * nullability.
 */
package com.dorderex.noos.google.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

@Suppress("DEPRECATION", "ClassName", "REDUNDANT_PROJECTION", "RedundantVisibilityModifier")
public class Event_AttachmentJsonAdapter(moshi: Moshi) : JsonAdapter<Event.Attachment>() {
    /**
     * The position of each name in this list is the index that selectName returns, so the order
     * must match the numbered branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("fileId", "fileUrl", "iconLink",
            "mimeType", "title")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java,
            emptySet(), "fileId")

    /**
     * Used only for fileUrl and title, the two properties the model requires to be non-null.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
            emptySet(), "fileUrl")

    public override fun fromJson(reader: JsonReader): Event.Attachment {
        var fileId: String? = null
        var fileUrl: String? = null
        var iconLink: String? = null
        var mimeType: String? = null
        var title: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> fileId = nullableStringAdapter.fromJson(reader)
                // A JSON null comes back from the string adapter as null and is rejected here. A
                // key that is absent is caught only when the object is built.
                1 -> fileUrl = stringAdapter.fromJson(reader) ?: throw JsonDataException(
                        "Non-null value 'fileUrl' was null at ${reader.path}")
                2 -> iconLink = nullableStringAdapter.fromJson(reader)
                3 -> mimeType = nullableStringAdapter.fromJson(reader)
                4 -> title = stringAdapter.fromJson(reader) ?: throw JsonDataException(
                        "Non-null value 'title' was null at ${reader.path}")
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        // If a key appears twice, the later value has already replaced the earlier one by this
        // point.
        reader.endObject()
        // fileUrl and title are checked only after endObject. For example, {"title":"a"} fails
        // with the missing-fileUrl message even though title was read without error.
        return Event.Attachment(
                fileId = fileId,
                fileUrl = fileUrl ?: throw JsonDataException(
                        "Required property 'fileUrl' missing at ${reader.path}"),
                iconLink = iconLink,
                mimeType = mimeType,
                title = title ?: throw JsonDataException(
                        "Required property 'title' missing at ${reader.path}")
        )
    }

    /**
     * A null value throws instead of writing JSON null, so callers that need nulls must wrap this
     * adapter with nullSafe().
     */
    public override fun toJson(writer: JsonWriter, value: Event.Attachment?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Nullable properties still go through their adapter, and the writer's serializeNulls
        // setting decides whether a null value keeps its key in the output.
        writer.beginObject()
        writer.name("fileId")
        nullableStringAdapter.toJson(writer, value.fileId)
        writer.name("fileUrl")
        stringAdapter.toJson(writer, value.fileUrl)
        writer.name("iconLink")
        nullableStringAdapter.toJson(writer, value.iconLink)
        writer.name("mimeType")
        nullableStringAdapter.toJson(writer, value.mimeType)
        writer.name("title")
        stringAdapter.toJson(writer, value.title)
        writer.endObject()
    }

    public override fun toString(): String = "GeneratedJsonAdapter(Event.Attachment)"
}
