/*
 * Declares Retrofit calls to list, create, update and delete a user's Outlook task folders on the
 * beta Graph endpoint. Each call is addressed by principalName, and update and delete also by
 * folderId.
 */
package com.dorderex.noos.microsoft.api

import com.dorderex.noos.microsoft.model.TaskFolder
import com.dorderex.noos.microsoft.model.TaskFolderInsert
import com.dorderex.noos.microsoft.model.TaskFolderUpdate
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface TaskFoldersApi {
  /**
   * Retrofit drops a null pageToken, so the first page is fetched without $skip. The backslash
   * keeps Kotlin from reading $skip as a template.
   */
  @GET("beta/users/{principalName}/outlook/taskFolders")
  fun list(
    @Path("principalName") principalName: String,
    @Query(value = "\$skip") pageToken: String?
  ): Call<TaskFoldersResponse>

  @POST("beta/users/{principalName}/outlook/taskFolders")
  fun create(
    @Path("principalName") principalName: String,
    @Body folder: TaskFolderInsert
  ): Call<TaskFolder>

  @PATCH("beta/users/{principalName}/outlook/taskFolders/{folderId}")
  fun update(
    @Path("principalName") principalName: String,
    @Path("folderId") folderId: String,
    @Body folder: TaskFolderUpdate
  ): Call<TaskFolder>

  @DELETE("beta/users/{principalName}/outlook/taskFolders/{folderId}")
  fun delete(
    @Path("principalName") principalName: String,
    @Path("folderId") folderId: String
  ): Call<Unit>

  companion object
}
