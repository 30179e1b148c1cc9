/*
 * One page of calendar-list results; items falls back to an empty list when absent.
 */
package com.dorderex.noos.google.api

import com.dorderex.noos.google.model.Calendar
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CalendarListResponse(
    val etag: String,
    val nextPageToken: String?,
    val nextSyncToken: String?,
    val items: List<Calendar> = emptyList()
)
