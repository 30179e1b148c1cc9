/*
 * Declares Retrofit calls on the signed-in user's calendar list: listing entries page by page or
 * incrementally by sync token, patching one entry, and removing one.
 */
package com.dorderex.noos.google.api

import com.dorderex.noos.google.model.Calendar
import com.dorderex.noos.google.model.CalendarUpdate
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.PATCH
import retrofit2.http.Path
import retrofit2.http.Query

interface CalendarListApi {

    /**
     * A null token is left out of the query.
     */
    @GET("calendar/v3/users/me/calendarList")
    fun list(
        @Query("syncToken") syncToken: String?,
        @Query("pageToken") pageToken: String?,
        @Query("showDeleted") showDeleted: Boolean,
        @Query("showHidden") showHidden: Boolean
    ): Call<CalendarListResponse>

    /**
     * colorRgbFormat is sent as true or false. Retrofit fills {calendarId} from the argument and
     * URL-encodes it.
     */
    @PATCH("calendar/v3/users/me/calendarList/{calendarId}")
    fun patch(
        @Path("calendarId") calendarId: String,
        @Body update: CalendarUpdate,
        @Query("colorRgbFormat") colorRgbFormat: Boolean
    ): Call<Calendar>

    /**
     * Unlike patch, this takes no body or flags, only the entry's id.
     */
    @DELETE("calendar/v3/users/me/calendarList/{calendarId}")
    fun delete(
        @Path("calendarId") calendarId: String
    ): Call<Unit>
}
