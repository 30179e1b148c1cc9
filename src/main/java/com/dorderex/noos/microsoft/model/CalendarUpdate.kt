/*
 * Collects a partial calendar update as a field-to-value map, kept apart from id, and writes that
 * whole map through the supplied map adapter with null entries kept.
 */
package com.dorderex.noos.microsoft.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonClass
import com.squareup.moshi.JsonWriter

@JsonClass(generateAdapter = false)
data class CalendarUpdate(
    val id: String,
    private val map: MutableMap<String, Any?> = mutableMapOf()
) {
    fun name(name: String) = map.put("name", name)

    /**
     * Setting color drops hexColor, and hexColor drops color, so only the last one set is written.
     */
    fun color(color: CalendarColor) {
        map.remove("hexColor")
        map["color"] = color
    }

    fun hexColor(hexColor: String) {
        map.remove("color")
        map["hexColor"] = hexColor
    }

    internal fun toJson(writer: JsonWriter, delegate: JsonAdapter<Map<String, @JvmSuppressWildcards Any?>>) {
        delegate.serializeNulls().toJson(writer, map)
    }
}
