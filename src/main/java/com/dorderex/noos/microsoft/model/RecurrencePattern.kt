/*
 * A recurrence rule in which type, interval and month are required and dayOfMonth and daysOfWeek
 * may be null. firstDayOfWeek defaults to sunday and index defaults to first.
 */
package com.dorderex.noos.microsoft.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RecurrencePattern(
    val type: RecurrencePatternType,
    val interval: Int,
    val month: Int,
    val dayOfMonth: Int?,
    val daysOfWeek: List<RecurrenceDayOfWeek>?,
    val firstDayOfWeek: RecurrenceDayOfWeek? = RecurrenceDayOfWeek.sunday,
    val index: RecurrenceIndex? = RecurrenceIndex.first
)
