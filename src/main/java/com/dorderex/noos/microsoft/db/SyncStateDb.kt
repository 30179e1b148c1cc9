/*
 * Declares loading a possibly absent SyncState and saving a new one, together with a nullable
 * prior state argument.
 */
package com.dorderex.noos.microsoft.db

import com.dorderex.noos.ops.SyncData

interface SyncStateDb {
    fun load(data: SyncData): SyncState?
    fun save(data: SyncData, newSyncState: SyncState, state: SyncState?)
}
