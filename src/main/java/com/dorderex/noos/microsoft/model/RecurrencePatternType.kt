/*
 * Kinds of recurrence. Moshi matches the constant names exactly against the JSON strings.
 */
package com.dorderex.noos.microsoft.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = false)
enum class RecurrencePatternType {
    daily,
    weekly,
    absoluteMonthly,
    relativeMonthly,
    absoluteYearly,
    relativeYearly
}
