/*
 * Downloads the calendar and event color definitions and keeps the server's updated value in the
 * stored sync state. actualSync decides whether a download is needed, download fetches the colors
 * and writes them to colorDb only when that value changed, and the result goes back into the sync
 * state. Any failed or empty response ends in a SyncException from handleError before anything is
 * saved.
 */
package com.dorderex.noos.google.logic

import android.util.Log
import com.dorderex.noos.google.api.ColorsApi
import com.dorderex.noos.google.api.ColorsResponse
import com.dorderex.noos.google.db.ColorDb
import com.dorderex.noos.google.db.SyncState
import com.dorderex.noos.google.db.SyncStateDb
import com.dorderex.noos.ops.AbstractSyncOperation
import com.dorderex.noos.ops.SyncData
import com.dorderex.noos.ops.SyncException
import retrofit2.Response

class ColorDownloader(
    private val stateDb: SyncStateDb,
    private val colorDb: ColorDb,
    private val colorsApi: ColorsApi
) : AbstractSyncOperation() {

    override fun actualSync(data: SyncData) {
        val oldSyncState = stateDb.load(data) ?: SyncState()
        var colorsUpdated: String? = null
        // Only a non-full sync that already has a stored value skips the network, so the very
        // first run downloads even outside a full sync.
        if (!data.fullSync && oldSyncState.colorsUpdated != null) {
            if (TREE.isLoggable(Log.INFO, null)) {
                TREE.rawLog(Log.INFO, null, null, "not downloading colors outside of full syncs")
            }
            colorsUpdated = oldSyncState.colorsUpdated
        } else {
            if (TREE.isLoggable(Log.INFO, null)) {
                TREE.rawLog(Log.INFO, null, null, "color download")
            }
            colorsUpdated = download(data, oldSyncState.colorsUpdated)
        }
        // copy replaces only colorsUpdated and leaves the other fields of the loaded state as they
        // were.
        val newSyncState = oldSyncState.copy(
            colorsUpdated = colorsUpdated
        )
        stateDb.save(data, newSyncState, oldSyncState)
    }

    private fun download(syncData: SyncData, previousUpdated: String?): String {
        val response = colorsApi.get().execute()
        val body = response.body()
        // handleError returns Nothing, so past this block body is smart-cast to non-null.
        if (!response.isSuccessful || body == null) {
            handleError(response)
        }
        // Example: stored "A" and server "A" means no database writes and "A" is returned; a null
        // previous value never equals the non-null body.updated, so it always writes.
        if (previousUpdated != body.updated) {
            if (TREE.isLoggable(Log.INFO, null)) {
                TREE.rawLog(Log.INFO, null, null, "received ${body.calendar.size} calendar colors")
            }
            colorDb.setCalendarColors(syncData, body.calendar)
            if (TREE.isLoggable(Log.INFO, null)) {
                TREE.rawLog(Log.INFO, null, null, "received ${body.event.size} event colors")
            }
            colorDb.setEventColors(syncData, body.event)
        } else {
            if (TREE.isLoggable(Log.INFO, null)) {
                TREE.rawLog(Log.INFO, null, null, "updated didn't change")
            }
        }

        return body.updated
    }

    private fun handleError(response: Response<ColorsResponse>): Nothing {
        val code = response.code()
        when (code) {
            // Only 401 passes true as the first SyncException argument; every other code passes
            // false.
            401 -> throw SyncException(
                true,
                "unauthorized: ${response.errorBody()?.string()}"
            )
            else -> throw SyncException(
                false,
                "code: $code body: ${response.errorBody()?.string()}"
            )
        }
    }
}
