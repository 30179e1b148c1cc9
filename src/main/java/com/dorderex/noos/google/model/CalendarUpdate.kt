package com.dorderex.noos.google.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonClass
import com.squareup.moshi.JsonWriter

import java.io.IOException

/**
 * A [CalendarUpdate] acts internally like a map where each field
 * is a (nullable) map entry that can be set via the field setter functions.
 */
@JsonClass(generateAdapter = false)
class CalendarUpdate(
    val id: String?,
    private val etag: String?,
    private val map: MutableMap<String, Any?> = mutableMapOf()
) {

    /**
     * Custom background color for the calendar in the user interface.
     */
    fun backgroundColor(value: String?) = map.put("backgroundColor", value)
    /**
     * Only a non-null value counts as set. A color explicitly cleared with null reports false
     * here, though toJson still writes it.
     */
    fun hasBackgroundColor(): Boolean = map["backgroundColor"] != null

    /**
     * The summary override that the user has set for this calendar.
     */
    fun summaryOverride(value: String?) = map.put("summaryOverride", value)

    /**
     * The color of the calendar, as an ID referring to a color definition.
     */
    fun colorId(value: String?) = map.put("colorId", value)

    // Writes the map including entries that were explicitly set to null.
    @Throws(IOException::class)
    internal fun toJson(
        writer: JsonWriter,
        delegate: JsonAdapter<Map<String, @JvmSuppressWildcards Any?>>
    ) = delegate.serializeNulls().toJson(writer, map)

    /**
     * Maps compare by content, and a key set to null is not equal to an absent key.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CalendarUpdate) return false
        if (id != other.id) return false
        if (etag != other.etag) return false
        if (map != other.map) return false
        return true
    }

    /**
     * Hashes the same three fields equals compares, so equal updates always get equal hash codes.
     */
    override fun hashCode(): Int {
        var result = id?.hashCode() ?: 0
        result = 31 * result + (etag?.hashCode() ?: 0)
        result = 31 * result + map.hashCode()
        return result
    }

    override fun toString(): String {
        return "CalendarUpdate(id=$id, etag=$etag, map=$map)"
    }
}
