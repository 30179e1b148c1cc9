/*
 * Collects only the category fields to change, here color, in a map that toJson writes out with
 * nulls kept; id stays outside that map.
 */
package com.dorderex.noos.microsoft.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonClass
import com.squareup.moshi.JsonWriter

@JsonClass(generateAdapter = false)
data class CategoryUpdate(
    val id: String,
    private val map: MutableMap<String, Any?> = mutableMapOf()
) {
    fun color(color: CategoryColor) = map.put("color", color)

    internal fun toJson(writer: JsonWriter, delegate: JsonAdapter<Map<String, @JvmSuppressWildcards Any?>>) {
        delegate.serializeNulls().toJson(writer, map)
    }
}
