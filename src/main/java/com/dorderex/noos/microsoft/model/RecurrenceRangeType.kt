/*
 * Allowed recurrence range kinds, and the constant names match the JSON strings exactly.
 */
package com.dorderex.noos.microsoft.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = false)
enum class RecurrenceRangeType {
    endDate,
    noEnd,
    numbered,
}
