/*
 * Stores the Microsoft sync state for an account as a JSON string in the Android sync-state table,
 * using one Moshi adapter for both directions. load decodes the stored string, and save writes
 * only when the new state differs from the previous one, logging at debug level in both cases.
 */
package com.dorderex.noos.android.microsoft.db

import android.util.Log
import com.dorderex.noos.android.db.AndroidSyncStateDb
import com.dorderex.noos.android.google.db.account
import com.dorderex.noos.microsoft.db.SyncState
import com.dorderex.noos.microsoft.db.SyncStateDb
import com.dorderex.noos.ops.SyncData
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import timber.log.Timber
import timber.log.Tree

class SyncStateDbForAndroid(
    private val syncStateDb: AndroidSyncStateDb,
    moshi: Moshi
) : SyncStateDb {
    private val adapter: JsonAdapter<SyncState> = moshi.adapter(SyncState::class.java)

    /**
     * Returns null when nothing is stored for the account.
     */
    override fun load(data: SyncData): SyncState? =
        syncStateDb.load(data.account())?.let { adapter.fromJson(it) }

    override fun save(data: SyncData, newSyncState: SyncState, state: SyncState?) {
        // Compared with equals against the caller's prior state, so an unchanged state causes no
        // write; a null prior state always differs from the non-null new one.
        if (state == newSyncState) {
            if (TREE.isLoggable(Log.DEBUG, null)) {
                TREE.rawLog(Log.DEBUG, null, null, "SyncState didn't change")
            }
            return
        }

        if (TREE.isLoggable(Log.DEBUG, null)) {
            TREE.rawLog(Log.DEBUG, null, null, "saving $newSyncState")
        }
        syncStateDb.persist(data.account(), adapter.toJson(newSyncState))
    }

    companion object {
        private val TREE: Tree = Timber.tagged("noos/sync/microsoft/android/db")
    }
}
