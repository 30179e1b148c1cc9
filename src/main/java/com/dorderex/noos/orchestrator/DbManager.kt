/*
 * Checks per-service database readiness and wipes synced data for one service.
 */
package com.dorderex.noos.orchestrator

import com.dorderex.noos.auth.UserService
import com.dorderex.noos.ops.SyncData

interface DbManager {
    fun isReady(type: UserService): Boolean
    fun wipe(data: SyncData, type: UserService)
}
