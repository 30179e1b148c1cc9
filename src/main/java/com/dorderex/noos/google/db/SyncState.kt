/*
 * Holds sync progress as a Moshi-serializable value: the calendar-list token and etag, plus event
 * tokens and etags keyed by calendar id.
 */
package com.dorderex.noos.google.db

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SyncState(
    val colorsUpdated: String? = null,
    val calendarSyncToken: String? = null,
    val calendarEtag: String? = null,
    val eventSyncTokens: Map<String, String?> = emptyMap(),
    val eventEtags: Map<String, String?> = emptyMap(),
) {
    fun eventSyncToken(calendarId: String): String? = eventSyncTokens[calendarId]
    fun eventEtag(calendarId: String): String? = eventEtags[calendarId]
    /**
     * Returns a copy with this calendar's entry set in both maps, leaving this instance unchanged;
     * a null is stored, not removed.
     */
    fun eventCopy(calendarId: String, syncToken: String?, etag: String?): SyncState =
        copy(
            eventSyncTokens = eventSyncTokens.toMutableMap().apply { put(calendarId, syncToken) },
            eventEtags = eventEtags.toMutableMap().apply { put(calendarId, etag) }
        )
}
