/*
 * Moshi model of one page of calendars, with the optional @odata.nextLink value mapped to
 * nextLink.
 */
package com.dorderex.noos.microsoft.api

import com.dorderex.noos.microsoft.model.Calendar
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
internal data class CalendarsResponse(
    val value: List<Calendar>,
    @Json(name = "@odata.nextLink") val nextLink: String?
)
