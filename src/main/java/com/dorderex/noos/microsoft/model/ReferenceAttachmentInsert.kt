/*
 * Creation payload form of ReferenceAttachment, with no id, the same ProviderType, and an
 * @odata.type field.
 */
package com.dorderex.noos.microsoft.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ReferenceAttachmentInsert(
        @Transient private val localId: Long? = null,
        val name: String,
        val sourceUrl: String,
        val isFolder: Boolean,
        val providerType: ReferenceAttachment.ProviderType,
        val thumbnailUrl: String?,
        val contentType: String?,
        @Json(name = "@odata.type") val odataType: String = "#microsoft.graph" +
                ".referenceAttachment",
)
