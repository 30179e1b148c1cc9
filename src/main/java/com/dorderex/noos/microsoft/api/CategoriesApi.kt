/*
 * Declares the Retrofit calls for a user's master category list: list, create, patch and delete,
 * each addressed by principal name and, for a single category, by category id. Each method returns
 * an unexecuted Call.
 */
package com.dorderex.noos.microsoft.api

import com.dorderex.noos.microsoft.model.Category
import com.dorderex.noos.microsoft.model.CategoryInsert
import com.dorderex.noos.microsoft.model.CategoryUpdate
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.Path

internal interface CategoriesApi {

    /**
     * Takes no paging parameter, and CategoriesResponse has no next link, so the whole list comes
     * from one response.
     */
    @GET("v1.0/users/{principalName}/outlook/masterCategories")
    fun list(
    @Path("principalName") principalName: String
    ): Call<CategoriesResponse>

    @POST("v1.0/users/{principalName}/outlook/masterCategories")
    fun create(
    @Path("principalName") principalName: String,
    @Body category: CategoryInsert
    ): Call<Category>

    @PATCH("v1.0/users/{principalName}/outlook/masterCategories/{categoryId}")
    fun update(
    @Path("principalName") principalName: String,
    @Path("categoryId") categoryId: String,
    @Body category: CategoryUpdate
    ): Call<Category>

    /**
     * Returns Call<Unit>, so the response body is not read into a model.
     */
    @DELETE("v1.0/users/{principalName}/outlook/masterCategories/{categoryId}")
    fun delete(
    @Path("principalName") principalName: String,
    @Path("categoryId") categoryId: String
    ): Call<Unit>
}
