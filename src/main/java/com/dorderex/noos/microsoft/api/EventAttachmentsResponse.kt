/*
 * Moshi model of an event's attachment list, read as reference attachments only.
 */
package com.dorderex.noos.microsoft.api

import com.dorderex.noos.microsoft.model.ReferenceAttachment
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
internal data class EventAttachmentsResponse(
    val value: List<ReferenceAttachment>
)
