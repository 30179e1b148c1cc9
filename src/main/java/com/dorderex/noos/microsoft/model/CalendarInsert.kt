package com.dorderex.noos.microsoft.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CalendarInsert(
    @Transient val localId: Long? = null,
    val name: String,
    val color: CalendarColor?,
    // defaults to the hex value of color when not given
    val hexColor: String? = color?.hex
)
