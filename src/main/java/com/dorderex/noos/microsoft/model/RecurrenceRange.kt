/*
 * Recurrence end rule: a range type and start date, with an optional end date, occurrence count
 * and time zone.
 */
package com.dorderex.noos.microsoft.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RecurrenceRange(
        val type: RecurrenceRangeType,
        val startDate: String,
        val endDate: String? = null,
        val numberOfOccurrences: Int? = null,
        val recurrenceTimeZone: String? = null,
)
