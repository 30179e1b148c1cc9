/*
 * Keeps the Google sync state per account in the Android sync-state store as a JSON string. One
 * Moshi adapter for SyncState serializes the state on save and parses it on load, and the account
 * is read from SyncData.
 */
package com.dorderex.noos.android.google.db

import com.dorderex.noos.android.db.AndroidSyncStateDb
import com.dorderex.noos.google.db.SyncState
import com.dorderex.noos.google.db.SyncStateDb
import com.dorderex.noos.ops.SyncData
import com.squareup.moshi.Moshi
import timber.log.Timber

internal class SyncStateDbForAndroid(
    private val androidDb: AndroidSyncStateDb,
    moshi: Moshi
) : SyncStateDb {

    private val adapter = moshi.adapter(SyncState::class.java)

    override fun load(data: SyncData): SyncState? {
        val json = androidDb.load(data.account())
        // Returns null when nothing is stored for the account.
        return json?.let { adapter.fromJson(json) }
    }

    override fun save(data: SyncData, newSyncState: SyncState, state: SyncState?) {
        // Writes only when the new state differs from the previous one by equals. A null previous
        // state therefore always leads to a write.
        if (state != newSyncState) {
            TREE.d("saving $newSyncState")
            androidDb.persist(data.account(), adapter.toJson(newSyncState))
        } else {
            TREE.d("SyncState didn't change")
        }
    }

    private companion object {
        private val TREE = Timber.tagged("noos/sync/google/android/db")
    }
}
