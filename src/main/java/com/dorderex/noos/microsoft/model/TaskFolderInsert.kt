package com.dorderex.noos.microsoft.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonClass
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

/**
 * A new task folder for the server; only the name is sent, localId (the local row) is not.
 */
@JsonClass(generateAdapter = true)
data class TaskFolderInsert(
    @Transient val localId: String? = null,
    val name: String
)

class TaskFolderInsertJsonAdapter(@Suppress("UNUSED_PARAMETER") moshi: Moshi) : JsonAdapter<TaskFolderInsert>() {
    override fun fromJson(reader: JsonReader): TaskFolderInsert {
        var name: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            if (reader.nextName() == "name") name = reader.nextString() else reader.skipValue()
        }
        reader.endObject()
        return TaskFolderInsert(name = name ?: throw com.squareup.moshi.JsonDataException("Required property 'name' missing"))
    }

    override fun toJson(writer: JsonWriter, value: TaskFolderInsert?) {
        if (value == null) throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject().name("name").value(value.name).endObject()
    }
}
