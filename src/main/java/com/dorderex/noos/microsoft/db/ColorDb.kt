/*
 * Declares one write that stores a list of CalendarColor values for the given SyncData.
 */
package com.dorderex.noos.microsoft.db

import com.dorderex.noos.microsoft.model.CalendarColor
import com.dorderex.noos.ops.SyncData

interface ColorDb {
    fun setCalendarColors(data: SyncData, colors: List<CalendarColor>)
}
