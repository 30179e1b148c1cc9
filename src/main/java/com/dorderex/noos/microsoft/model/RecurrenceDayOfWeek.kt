/*
 * Days of the week, starting with sunday, used for daysOfWeek and firstDayOfWeek. Moshi maps each
 * constant by its exact name.
 */
package com.dorderex.noos.microsoft.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = false)
enum class RecurrenceDayOfWeek {
    sunday,
    monday,
    tuesday,
    wednesday,
    thursday,
    friday,
    saturday
}
