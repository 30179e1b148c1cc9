/*
 * Fans the wrapped operation out over calendars: each syncable calendar id from calendarDb becomes
 * its own SyncData, carrying the extra that EventDownloader reads.
 */
package com.dorderex.noos.google.logic

import com.dorderex.noos.google.db.CalendarDb
import com.dorderex.noos.ops.MultiDataSyncOperation
import com.dorderex.noos.ops.SyncData
import com.dorderex.noos.ops.SyncOperation

class EventSync<T: SyncOperation>(
    private val calendarDb: CalendarDb,
    op: T
) : MultiDataSyncOperation(op) {

    override fun getSyncDatas(data: SyncData): List<SyncData> {
        return calendarDb.getSyncableCalendars(data)
            .map {
                data.withExtra("extras.google.events.calendarId", it)
            }
    }
}
