/*
 * Moshi model of one page of events, with the optional @odata.nextLink and @odata.deltaLink values
 * used for follow-up requests.
 */
package com.dorderex.noos.microsoft.api

import com.dorderex.noos.microsoft.model.Event
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
internal data class EventsResponse(
    val value: List<Event>,
    @Json(name = "@odata.nextLink") val nextLink: String?,
    @Json(name = "@odata.deltaLink") val deltaLink: String?
)
