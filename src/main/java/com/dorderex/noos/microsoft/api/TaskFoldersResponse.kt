/*
 * One page of task folders; nextLink stays null when the response carries no further-page link.
 */
package com.dorderex.noos.microsoft.api

import com.dorderex.noos.microsoft.model.TaskFolder
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TaskFoldersResponse(
  val value: List<TaskFolder>,
  @Json(name = "@odata.nextLink") val nextLink: String?
)
