/*
 * Declares the Retrofit calls for listing, creating, updating and deleting calendars of one user,
 * addressed by principal name. Each method only builds a Call, which the caller must execute or
 * enqueue. Listing is paged through the skip value, which is left out of the query when null, and
 * its response carries the next link.
 */
package com.dorderex.noos.microsoft.api

import com.dorderex.noos.microsoft.model.Calendar
import com.dorderex.noos.microsoft.model.CalendarInsert
import com.dorderex.noos.microsoft.model.CalendarUpdate
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

internal interface CalendarsApi {

    @GET("beta/users/{principalName}/calendars")
    fun list(
    @Path("principalName") principalName: String,
    @Query("\$skip") skip: String?
    ): Call<CalendarsResponse>

    @POST("beta/users/{principalName}/calendars")
    fun create(
    @Path("principalName") principalName: String,
    @Body calendar: CalendarInsert
    ): Call<Calendar>

    @PATCH("beta/users/{principalName}/calendars/{calendarId}")
    fun update(
    @Path("principalName") principalName: String,
    @Path("calendarId") calendarId: String,
    @Body calendar: CalendarUpdate
    ): Call<Calendar>

    @DELETE("v1.0/users/{principalName}/calendars/{calendarId}")
    fun delete(
    @Path("principalName") principalName: String,
    @Path("calendarId") calendarId: String
    ): Call<Unit>

    /**
     * Empty companion object gives a receiver for extension functions declared on
     * CalendarsApi.Companion.
     */
    companion object
}
