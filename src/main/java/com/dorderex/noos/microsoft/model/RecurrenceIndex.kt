/*
 * Occurrence positions used for RecurrencePattern.index. JSON strings must match the constant
 * names exactly.
 */
package com.dorderex.noos.microsoft.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = false)
enum class RecurrenceIndex {
    first,
    second,
    third,
    fourth,
    last
}
