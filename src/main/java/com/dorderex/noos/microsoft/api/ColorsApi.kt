/*
 * Source of calendar colours, returned as a string paired with the colour list.
 */
package com.dorderex.noos.microsoft.api

import com.dorderex.noos.microsoft.model.CalendarColor

internal interface ColorsApi {
    fun list(): Pair<String, List<CalendarColor>>
}
