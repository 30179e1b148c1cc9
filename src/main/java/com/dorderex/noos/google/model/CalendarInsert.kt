/*
 * Payload for creating a calendar; its JSON adapter never reads or writes localId, so localId
 * stays 0.
 */
package com.dorderex.noos.google.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CalendarInsert(
    @Transient val localId: Long = 0,
    val summary: String,
    val description: String?,
    val location: String?,
    val timezone: String?
)
