/*
 * One page of tasks from TasksApi.list; a null nextLink means the response named no further page.
 */
package com.dorderex.noos.microsoft.api

import com.dorderex.noos.microsoft.model.Task
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TasksResponse(
  val value: List<Task>,
  @Json(name = "@odata.nextLink") val nextLink: String?
)
