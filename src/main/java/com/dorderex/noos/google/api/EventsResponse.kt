/*
 * Moshi-decoded page of an events listing, carrying paging and sync tokens; items falls back to
 * empty when absent.
 */
package com.dorderex.noos.google.api

import com.dorderex.noos.google.model.Event
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class EventsResponse(
    val etag: String,
    val nextPageToken: String?,
    val nextSyncToken: String?,
    val timeZone: String,
    val defaultReminders: List<Event.Reminder>,
    val items: List<Event> = emptyList()
)
