/*
 * Declares a single query that returns principal names as strings for the given SyncData.
 */
package com.dorderex.noos.microsoft.db

import com.dorderex.noos.ops.SyncData

interface SharedUserDb {

    fun getPrincipalNames(data: SyncData): List<String>
}
