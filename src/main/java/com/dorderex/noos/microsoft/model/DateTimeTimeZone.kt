/*
 * Pairs a date-time string with its time-zone string, both required.
 */
package com.dorderex.noos.microsoft.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class DateTimeTimeZone(
    val dateTime: String,
    val timeZone: String
)
