/*
 * A Moshi adapter object for the update types and for lists of reference attachments. Each update
 * writer passes the update and the delegate Moshi injects to the update's own toJson. Each reader
 * parses one JSON object into a mutable map, removes its "id", and builds the update from that id
 * and the remaining entries. The attachment pair reads and writes a JSON array of reference
 * attachments.
 */
package com.dorderex.noos.microsoft.model

import com.squareup.moshi.FromJson
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.ToJson

object MicrosoftModelJsonAdapter {

    /**
     * The writers differ only in the delegate type Moshi injects, and each forwards it unchanged
     * to the update's toJson.
     */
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

    // The readers Moshi needs beside the update writers: a JSON object becomes an update's map
    @FromJson
    fun calendarUpdateFromJson(reader: JsonReader) = reader.readMap().let { CalendarUpdate(it.id(), it) }

    @FromJson
    fun categoryUpdateFromJson(reader: JsonReader) = reader.readMap().let { CategoryUpdate(it.id(), it) }

    /**
     * Events take null as the second constructor argument, with the id and the remaining map
     * filling the others.
     */
    @FromJson
    fun eventUpdateFromJson(reader: JsonReader) = reader.readMap().let { EventUpdate(it.id(), null, it) }

    @FromJson
    fun taskFolderUpdateFromJson(reader: JsonReader) = reader.readMap().let { TaskFolderUpdate(it.id(), it) }

    @FromJson
    fun taskUpdateFromJson(reader: JsonReader) = reader.readMap().let { TaskUpdate(it.id(), it) }

    /**
     * Parsing a JSON value that is not an object fails at this cast.
     */
    @Suppress("UNCHECKED_CAST")
    private fun JsonReader.readMap() = readJsonValue() as MutableMap<String, Any?>

    /**
     * Removing "id" keeps it out of the map handed to the update, and an absent or null id becomes
     * "". For example, {"id":"a","name":"x"} yields id "a" and the map {name=x}.
     */
    private fun MutableMap<String, Any?>.id() = remove("id") as String? ?: ""

    /**
     * The writer Moshi needs beside the reader below: every attachment as a reference attachment.
     */
    @ToJson
    fun toJson(
        writer: JsonWriter,
        attachments: List<ReferenceAttachment>,
        delegate: JsonAdapter<ReferenceAttachment>
    ) {
        writer.beginArray()
        attachments.forEach { delegate.toJson(writer, it) }
        writer.endArray()
    }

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
            // Elements with any other @odata.type are read and dropped, so the list can be shorter
            // than the JSON array. The order of the kept elements is preserved.
            if (map["@odata.type"] == "#microsoft.graph.referenceAttachment") {
                result += delegate.fromJsonValue(map)!!
            }
        }
        reader.endArray()
        return result
    }
}
