/*
 * Returns one pair built at construction, a fixed timestamp string with all CalendarColor values,
 * on every call.
 */
package com.dorderex.noos.microsoft.api

import com.dorderex.noos.microsoft.model.CalendarColor

internal class ColorsApiDefaults : ColorsApi {
    private val response = Pair("2018-05-01T00:00:00.000", CalendarColor.values().toList())
    override fun list(): Pair<String, List<CalendarColor>> {
        return response
    }
}
