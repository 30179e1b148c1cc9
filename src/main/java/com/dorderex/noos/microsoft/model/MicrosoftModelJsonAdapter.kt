package com.dorderex.noos.microsoft.model

import com.squareup.moshi.FromJson
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.ToJson

object MicrosoftModelJsonAdapter {

    @ToJson
    fun toJson(
        writer: JsonWriter,
        update: CalendarUpdate,
        delegate: JsonAdapter<Map<String, @JvmSuppressWildcards Any?>>
    ) = update.toJson(writer, delegate)

    @ToJson
    fun toJson(
        writer: JsonWriter,
        update: CategoryUpdate,
        delegate: JsonAdapter<Map<String, @JvmSuppressWildcards Any?>>
    ) = update.toJson(writer, delegate)

    @ToJson
    fun toJson(writer: JsonWriter, update: EventUpdate, delegate: JsonAdapter<Any>) =
        update.toJson(writer, delegate)

    @ToJson
    fun toJson(
        writer: JsonWriter,
        update: TaskFolderUpdate,
        delegate: JsonAdapter<Map<String, Any>>
    ) = update.toJson(writer, delegate)

    @ToJson
    fun toJson(
        writer: JsonWriter,
        update: TaskUpdate,
        delegate: JsonAdapter<Map<String, Any?>>
    ) = update.toJson(writer, delegate)

    /**
     * Reads an attachments array but keeps only reference attachments. Other attachment types are
     * dropped, so an array without any yields an empty list.
     */
    @FromJson
    fun fromJson(
        reader: JsonReader,
        delegate: JsonAdapter<ReferenceAttachment>
    ): List<ReferenceAttachment> {
        val result = mutableListOf<ReferenceAttachment>()
        reader.beginArray()
        while (reader.hasNext()) {
            @Suppress("UNCHECKED_CAST")
            val map = reader.readJsonValue() as Map<String, Any?>
            if (map["@odata.type"] == "#microsoft.graph.referenceAttachment") {
                result += delegate.fromJsonValue(map)!!
            }
        }
        reader.endArray()
        return result
    }
}
