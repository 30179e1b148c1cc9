/*
 * Fans one sync out to each shared principal name stored for the account. For every name it copies
 * the sync data, adding that name and a shared-user flag to the extras, and hands the copies to
 * MultiDataSyncOperation along with the wrapped operation.
 */
package com.dorderex.noos.microsoft.logic

import com.dorderex.noos.microsoft.db.SharedUserDb
import com.dorderex.noos.ops.MultiDataSyncOperation
import com.dorderex.noos.ops.SyncData
import com.dorderex.noos.ops.SyncOperation

class SharedUserSync<T : SyncOperation>(
    private val sharedUserDb: SharedUserDb,
    syncOperation: T
) : MultiDataSyncOperation(syncOperation) {

    override fun getSyncDatas(data: SyncData): List<SyncData> {
        // Every copy made below carries this flag, so data that already has it would fan out
        // again.
        if (data.extras["extras.microsoft.sharedUser"] as Boolean? == true) {
            throw IllegalArgumentException("Calling SharedUserSync recursively")
        }

        return sharedUserDb.getPrincipalNames(data)
            .map { principalName ->
                val extras = data.extras.toMutableMap().apply {
                    put("extras.microsoft.principalName", principalName)
                    put("extras.microsoft.sharedUser", true)
                }

                data.copy(extras = extras)
            }
    }
}
