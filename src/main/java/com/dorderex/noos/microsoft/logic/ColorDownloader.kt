/*
 * Keeps the local calendar colors in line with the remote color list, using an updated marker
 * stored in the sync state to skip lists that have not changed. actualSync loads the state,
 * downloads the list and saves the state with the new marker.
 */
package com.dorderex.noos.microsoft.logic

import android.util.Log
import com.dorderex.noos.microsoft.api.ColorsApi
import com.dorderex.noos.microsoft.db.ColorDb
import com.dorderex.noos.microsoft.db.SyncState
import com.dorderex.noos.microsoft.db.SyncStateDb
import com.dorderex.noos.ops.AbstractSyncOperation
import com.dorderex.noos.ops.SyncData

internal class ColorDownloader(
    private val stateDb: SyncStateDb,
    private val colorDb: ColorDb,
    private val colorsApi: ColorsApi
) : AbstractSyncOperation() {
    override fun actualSync(data: SyncData) {
        val syncState = stateDb.load(data) ?: SyncState()

        val updated = download(data, syncState.colorsUpdated)
        val newSyncState = syncState.copy(colorsUpdated = updated)

        stateDb.save(data, newSyncState, syncState)
    }

    private fun download(data: SyncData, currentUpdated: String?): String {
        val (updated, colors) = colorsApi.list()
        // The list is always fetched. It is written only when its marker differs from the saved
        // one or fullSync is set, so with equal markers and fullSync false the write is skipped.
        if (updated != currentUpdated || data.fullSync) {
            TREE.let { if (it.isLoggable(Log.INFO, null)) it.rawLog(Log.INFO, null, null, "colors downloaded") }
            colorDb.setCalendarColors(data, colors)
        } else {
            TREE.let { if (it.isLoggable(Log.INFO, null)) it.rawLog(Log.INFO, null, null, "not downloading colors outside of full syncs") }
        }
        return updated
    }
}
