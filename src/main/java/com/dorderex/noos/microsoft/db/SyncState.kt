/*
 * Holds sync progress as an immutable Moshi-serialized value, a colorsUpdated string plus
 * per-calendar delta tokens, changed only by making copies.
 */
package com.dorderex.noos.microsoft.db

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SyncState(
    val colorsUpdated: String? = null,
    val eventDeltaTokens: Map<String, String?> = mapOf()
) {
    /**
     * Returns null both when the calendar has no entry and when its stored token is null.
     */
    fun eventDeltaToken(calendarId: String) = eventDeltaTokens[calendarId]

    /**
     * Example: with tokens {a:t1}, eventCopy("b", null) returns tokens {a:t1, b:null}. The
     * receiver keeps its own map unchanged.
     */
    fun eventCopy(calendarId: String, deltaToken: String?): SyncState {
        return copy(
            eventDeltaTokens = eventDeltaTokens.toMutableMap().apply {
                put(calendarId, deltaToken)
            })
    }
}
