package com.dorderex.noos.google.model

import com.squareup.moshi.JsonClass
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader

/**
 * A color definition.
 */
@JsonClass(generateAdapter = false)
data class Color(
    /**
     * The ID of the color.
     */
    val id: String,
    /**
     * The background color associated with this color definition.
     */
    val background: String,
    /**
     * The foreground color that can be used to write on top of a background with 'background' color.
     */
    val foreground: String
) {
    companion object {
        // Reads an object keyed by color id, each value holding background and foreground.
        fun fromJson(reader: JsonReader): List<Color> {
            val content = mutableListOf<Color>()

            reader.beginObject()
            while (reader.hasNext()) {
                val key = reader.nextName()

                // Reset for every entry so a value from the previous color never carries over.
                var background: String? = null
                var foreground: String? = null

                reader.beginObject()
                while (reader.hasNext()) {
                    // Any field besides background and foreground fails the whole parse.
                    when (val name = reader.nextName()) {
                        "background" -> background = reader.nextString()
                        "foreground" -> foreground = reader.nextString()
                        else -> throw JsonDataException("Unknown name $name")
                    }
                }
                reader.endObject()

                // A missing background or foreground throws NullPointerException here.
                content.add(Color(key, background!!, foreground!!))
            }
            reader.endObject()

            // Order follows the JSON keys, and an empty object yields an empty list.
            return content
        }
    }
}
