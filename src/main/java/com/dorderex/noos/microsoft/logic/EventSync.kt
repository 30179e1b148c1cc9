/*
 * Splits one sync into one SyncData per syncable calendar, each carrying its calendar id under the
 * extra key EventDownloader reads, for the wrapped operation.
 */
package com.dorderex.noos.microsoft.logic

import com.dorderex.noos.microsoft.db.CalendarDb
import com.dorderex.noos.ops.MultiDataSyncOperation
import com.dorderex.noos.ops.SyncData
import com.dorderex.noos.ops.SyncOperation

class EventSync<out T : SyncOperation>(
  private val calendarDb: CalendarDb,
  op: T
) : MultiDataSyncOperation(op) {
  override fun getSyncDatas(data: SyncData): List<SyncData> {
    return calendarDb.getSyncableCalendars(data)
      .map { data.withExtra("extras.microsoft.events.calendarId", it) }
  }
}
