/*
 * Loads and saves SyncState per SyncData; save also receives the previous state, possibly null.
 */
package com.dorderex.noos.google.db

import com.dorderex.noos.ops.SyncData

interface SyncStateDb {
    fun load(data: SyncData): SyncState?
    fun save(data: SyncData, newSyncState: SyncState, state: SyncState?)
}
