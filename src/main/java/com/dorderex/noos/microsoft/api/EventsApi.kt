/*
 * Declares the Retrofit calls for a user's calendar events: a delta listing over a time window, an
 * occurrence listing for one event, event create, patch and delete, and reference-attachment list,
 * create and delete. Event calls address the calendar by id, while attachment calls go through the
 * user's events path without a calendar id. Each method returns an unexecuted Call.
 */
package com.dorderex.noos.microsoft.api

import com.dorderex.noos.microsoft.model.Event
import com.dorderex.noos.microsoft.model.EventInsert
import com.dorderex.noos.microsoft.model.EventUpdate
import com.dorderex.noos.microsoft.model.ReferenceAttachment
import com.dorderex.noos.microsoft.model.ReferenceAttachmentInsert
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

internal interface EventsApi {

    /**
     * Delta query over the calendar view between startDateTime and endDateTime. A null token is
     * left out of the query; the response exposes nextLink and deltaLink for follow-up requests.
     */
    @GET("v1.0/users/{principalName}/calendars/{calendarId}/calendarView/delta")
    fun list(
    @Path("principalName") principalName: String,
    @Path("calendarId") calendarId: String,
    @Query("startDateTime") startDateTime: String,
    @Query("endDateTime") endDateTime: String,
    @Query("\$deltatoken") deltatoken: String?,
    @Query("\$skiptoken") skiptoken: String?
    ): Call<EventsResponse>

    @GET(
        "v1.0/users/{principalName}/calendars/{calendarId}/events/{eventId}/instances")
    /**
     * Lists the instances of one event between the two bounds; it takes no paging tokens, so each
     * call reads a single EventsResponse.
     */
    fun listOccurrences(
    @Path("principalName") principalName: String,
    @Path("calendarId") calendarId: String,
    @Path("eventId") eventId: String,
    @Query("startDateTime") startDateTime: String,
    @Query("endDateTime") endDateTime: String
    ): Call<EventsResponse>

    @POST("v1.0/users/{principalName}/calendars/{calendarId}/events")
    fun create(
    @Path("principalName") principalName: String,
    @Path("calendarId") calendarId: String,
    @Body event: EventInsert
    ): Call<Event>

    /**
     * Sends an EventUpdate body with PATCH and returns the Event parsed from the response.
     */
    @PATCH("v1.0/users/{principalName}/calendars/{calendarId}/events/{eventId}")
    fun update(
    @Path("principalName") principalName: String,
    @Path("calendarId") calendarId: String,
    @Path("eventId") eventId: String,
    @Body event: EventUpdate
    ): Call<Event>

    @DELETE("v1.0/users/{principalName}/calendars/{calendarId}/events/{eventId}")
    fun delete(
    @Path("principalName") principalName: String,
    @Path("calendarId") calendarId: String,
    @Path("eventId") eventId: String
    ): Call<Unit>

    /**
     * The $select query is fixed in the path. It limits each attachment to its id, name and
     * content type, plus the referenceAttachment folder flag, source URL, provider type and
     * thumbnail URL.
     */
    @GET(
        "beta/users/{principalName}/events/{eventId}/attachments" +
                "?\$select=" +
                "id,name,contentType,microsoft.graph.referenceAttachment/isFolder," +
                "microsoft.graph.referenceAttachment/sourceUrl," +
                "microsoft.graph.referenceAttachment/providerType," +
                "microsoft.graph.referenceAttachment/thumbnailUrl")
    fun listAttachments(
    @Path("principalName") principalName: String,
    @Path("eventId") eventId: String
    ): Call<EventAttachmentsResponse>

    /**
     * Posts a ReferenceAttachmentInsert to the event and returns the created attachment as a
     * ReferenceAttachment.
     */
    @POST("beta/users/{principalName}/events/{eventId}/attachments")
    fun createAttachment(
    @Path("principalName") principalName: String,
    @Path("eventId") eventId: String,
    @Body attachment: ReferenceAttachmentInsert
    ): Call<ReferenceAttachment>

    @DELETE("beta/users/{principalName}/events/{eventId}/attachments/{attachmentId}")
    fun deleteAttachment(
    @Path("principalName") principalName: String,
    @Path("eventId") eventId: String,
    @Path("attachmentId") attachmentId: String
    ): Call<Unit>

    /**
     * Empty companion object lets extension functions be declared on EventsApi.Companion.
     */
    companion object
}
