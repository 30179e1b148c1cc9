/*
 * Models a body's text and its format; the lowercase enum constants match the JSON strings
 * exactly.
 */
package com.dorderex.noos.microsoft.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ItemBody(
    val content: String,
    val contentType: ContentType
) {
    @JsonClass(generateAdapter = false)
    enum class ContentType { text, html }
}
