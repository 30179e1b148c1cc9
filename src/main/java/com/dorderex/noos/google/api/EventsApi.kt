/*
 * Declares Retrofit calls for the events of one calendar: listing them page by page or by sync
 * token, inserting, patching and deleting single events. Every call takes the calendar id as a
 * path segment, and the event-level calls also take the event id.
 */
package com.dorderex.noos.google.api

import com.dorderex.noos.google.model.Event
import com.dorderex.noos.google.model.EventInsert
import com.dorderex.noos.google.model.EventUpdate
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface EventsApi {

    /**
     * A null token is left out of the query. showDeleted decides whether deleted events are
     * listed.
     */
    @GET("calendar/v3/calendars/{calendarId}/events")
    fun list(
        @Path("calendarId") calendarId: String,
        @Query("syncToken") syncToken: String?,
        @Query("pageToken") pageToken: String?,
        @Query("showDeleted") showDeleted: Boolean
    ): Call<EventsResponse>

    /**
     * Kotlin callers may leave out the two flags, which then go out as false. The body is
     * serialized by the Retrofit instance's converter.
     */
    @POST("calendar/v3/calendars/{calendarId}/events")
    fun insert(
        @Path("calendarId") calendarId: String,
        @Query("sendNotifications") sendNotifications: Boolean = false,
        @Query("supportsAttachments") supportsAttachments: Boolean = false,
        @Body body: EventInsert
    ): Call<Event>

    /**
     * The same defaults as insert apply, so a plain patch call sends both flags as false.
     */
    @PATCH("calendar/v3/calendars/{calendarId}/events/{eventId}")
    fun patch(
        @Path("calendarId") calendarId: String,
        @Path("eventId") eventId: String,
        @Query("sendNotifications") sendNotifications: Boolean = false,
        @Query("supportsAttachments") supportsAttachments: Boolean = false,
        @Body body: EventUpdate
    ): Call<Event>

    /**
     * sendNotifications has no default here, so every caller must choose it explicitly.
     */
    @DELETE("calendar/v3/calendars/{calendarId}/events/{eventId}")
    fun delete(
        @Path("calendarId") calendarId: String,
        @Path("eventId") eventId: String,
        @Query("sendNotifications") sendNotifications: Boolean
    ): Call<Unit>
}
