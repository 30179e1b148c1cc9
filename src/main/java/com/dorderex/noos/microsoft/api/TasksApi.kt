/*
 * Declares Retrofit calls for a user's Outlook tasks on the beta Graph endpoint. Listing and
 * creating go through a task folder, while update, delete and the attachment calls address a task
 * directly by taskId.
 */
package com.dorderex.noos.microsoft.api

import com.dorderex.noos.microsoft.model.ReferenceAttachment
import com.dorderex.noos.microsoft.model.ReferenceAttachmentInsert
import com.dorderex.noos.microsoft.model.Task
import com.dorderex.noos.microsoft.model.TaskInsert
import com.dorderex.noos.microsoft.model.TaskUpdate
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface TasksApi {
  /**
   * A null pageToken leaves $skip out of the query, which is how the first page is requested.
   */
  @GET("beta/users/{principalName}/outlook/taskFolders/{folderId}/tasks")
  fun list(
    @Path("principalName") principalName: String,
    @Path("folderId") folderId: String,
    @Query(value = "\$skip") pageToken: String?
  ): Call<TasksResponse>

  @POST("beta/users/{principalName}/outlook/taskFolders/{folderId}/tasks")
  fun create(
    @Path("principalName") principalName: String,
    @Path("folderId") folderId: String,
    @Body task: TaskInsert
  ): Call<Task>

  @PATCH("beta/users/{principalName}/outlook/tasks/{taskId}")
  fun update(
    @Path("principalName") principalName: String,
    @Path("taskId") taskId: String,
    @Body task: TaskUpdate
  ): Call<Task>

  @DELETE("beta/users/{principalName}/outlook/tasks/{taskId}")
  fun delete(
    @Path("principalName") principalName: String,
    @Path("taskId") taskId: String
  ): Call<Unit>

  /**
   * The fixed $select in the relative URL limits each attachment to id, name and contentType plus
   * the referenceAttachment-specific fields. It uses the OData type-cast prefix to reach
   * properties of that derived type.
   */
  @GET(
    "beta/users/{principalName}/outlook/tasks/{taskId}/attachments?" +
        "\$select=id,name,contentType," +
        "microsoft.graph.referenceAttachment/isFolder," +
        "microsoft.graph.referenceAttachment/sourceUrl," +
        "microsoft.graph.referenceAttachment/providerType," +
        "microsoft.graph.referenceAttachment/thumbnailUrl"
  )
  fun listAttachments(
    @Path("principalName") principalName: String,
    @Path("taskId") eventId: String
  ): Call<TaskAttachmentsResponse>

  @POST("beta/users/{principalName}/outlook/tasks/{taskId}/attachments")
  fun createAttachment(
    @Path("principalName") principalName: String,
    @Path("taskId") taskId: String,
    @Body attachment: ReferenceAttachmentInsert
  ): Call<ReferenceAttachment>

  @DELETE("beta/users/{principalName}/outlook/tasks/{taskId}/attachments/{attachmentId}")
  fun deleteAttachment(
    @Path("principalName") principalName: String,
    @Path("taskId") taskId: String,
    @Path("attachmentId") attachmentId: String
  ): Call<Unit>

  /**
   * The empty companion gives TasksApi a receiver for companion extension functions.
   */
  companion object
}
