/*
 * Wraps the reference attachment list that TasksApi.listAttachments decodes from "value".
 */
package com.dorderex.noos.microsoft.api

import com.dorderex.noos.microsoft.model.ReferenceAttachment
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TaskAttachmentsResponse(
  val value: List<ReferenceAttachment>
)
