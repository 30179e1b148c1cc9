package com.dorderex.noos.android.db

import android.accounts.Account

/**
 * The serialized sync state of one account.
 */
interface AndroidSyncStateDb {
    fun load(account: Account): String?
    fun persist(account: Account, data: String)
    fun wipe(account: Account)
}
