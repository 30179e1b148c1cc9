/*
 * Chains the calendar sync steps, always listing uploads of calendars and events first and adding
 * colour, calendar and event downloads unless the run is upload-only.
 */
package com.dorderex.noos.google.logic

import com.dorderex.noos.ops.MultiOpSyncOperation
import com.dorderex.noos.ops.SyncData
import com.dorderex.noos.ops.SyncOperation
import dagger.Lazy

class GoogleCalendarSync(
    private val colorsDown: Lazy<SyncOperation>,
    private val calendarsDown: Lazy<SyncOperation>,
    private val eventsDown: Lazy<SyncOperation>,
    private val calendarsUp: Lazy<SyncOperation>,
    private val eventsUp: Lazy<SyncOperation>
) : MultiOpSyncOperation() {

    /**
     * Uploads come first in both lists, so local changes are sent before any remote data is
     * fetched.
     */
    override fun getSyncOperations(data: SyncData): List<Lazy<SyncOperation>> = when {
        data.uploadOnly -> listOf(calendarsUp, eventsUp)
        else -> listOf(calendarsUp, eventsUp, colorsDown, calendarsDown, eventsDown)
    }
}
