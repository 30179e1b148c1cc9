/*
 * Wraps the id returned when CalendarsApi.insert creates a calendar.
 */
package com.dorderex.noos.google.api

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CalendarInsertResponse(
    val id: String
)
