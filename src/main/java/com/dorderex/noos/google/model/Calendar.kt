/*
 * Describes one calendar as read from JSON. When the flags, summary or access role keys are
 * absent, the defaults here apply. The enum maps the lowercase role names used in the JSON onto
 * constants.
 */
package com.dorderex.noos.google.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Calendar(
    val id: String,
    val etag: String,

    val deleted: Boolean = false,
    val hidden: Boolean = false,

    val summary: String = "",
    val description: String?,
    val location: String?,
    val timeZone: String?,
    val summaryOverride: String?,
    val colorId: String?,
    val backgroundColor: String?,
    val foregroundColor: String?,

    val primary: Boolean = false,
    val selected: Boolean = false,
    val accessRole: AccessRole = AccessRole.FREE_BUSY_READER
) {
    @JsonClass(generateAdapter = false)
    enum class AccessRole {
        @Json(name = "freeBusyReader") FREE_BUSY_READER,
        @Json(name = "reader") READER,
        @Json(name = "writer") WRITER,
        @Json(name = "owner") OWNER,
    }
}
