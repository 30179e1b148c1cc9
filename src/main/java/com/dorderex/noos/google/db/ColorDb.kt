/*
 * Declares where event and calendar color lists are stored for one SyncData.
 */
package com.dorderex.noos.google.db

import com.dorderex.noos.google.model.Color
import com.dorderex.noos.ops.SyncData

interface ColorDb {
    fun setEventColors(data: SyncData, colors: List<Color>)
    fun setCalendarColors(data: SyncData, colors: List<Color>)
}
