/*
 * Link-style attachment read through Moshi, holding the target's URL, name and folder flag, the
 * storage provider from the nested enum, and an optional thumbnail URL and content type.
 */
package com.dorderex.noos.microsoft.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ReferenceAttachment(
        val id: String,
        val name: String,
        val sourceUrl: String,
        val isFolder: Boolean,
        val providerType: ProviderType,
        val thumbnailUrl: String?,
        val contentType: String?,
) {
    @JsonClass(generateAdapter = false)
    enum class ProviderType {
        other, oneDriveBusiness, oneDriveConsumer, dropbox
    }
}
