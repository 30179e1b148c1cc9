package com.dorderex.noos.google.api

import retrofit2.Call
import retrofit2.http.GET

interface ColorsApi {

    /**
     * The calendar and event color palettes of the account.
     */
    @GET("calendar/v3/colors")
    fun get(): Call<ColorsResponse>
}
