package com.dorderex.noos.microsoft.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonClass
import com.squareup.moshi.JsonWriter

/**
 * A change to the task folder [id]; only the fields that were set are sent.
 */
@JsonClass(generateAdapter = false)
data class TaskFolderUpdate(
    val id: String,
    private val map: MutableMap<String, Any?> = mutableMapOf()
) {
    fun name(name: String) = map.put("name", name)

    internal fun toJson(writer: JsonWriter, delegate: JsonAdapter<Map<String, Any>>) {
        @Suppress("UNCHECKED_CAST")
        delegate.serializeNulls().toJson(writer, map as Map<String, Any>)
    }
}
