/*
 * Declares the Retrofit POST that creates a calendar and returns its new id.
 */
package com.dorderex.noos.google.api

import com.dorderex.noos.google.model.CalendarInsert
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

interface CalendarsApi {

    @POST("calendar/v3/calendars")
    fun insert(@Body calendar: CalendarInsert): Call<CalendarInsertResponse>
}
