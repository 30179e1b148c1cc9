/*
 * Supplies the user principal names of the shared users stored for the sync's account, read from
 * the Android shared-users table.
 */
package com.dorderex.noos.android.microsoft.db

import com.dorderex.noos.android.db.other.AndroidSharedUsersDb
import com.dorderex.noos.android.google.db.account
import com.dorderex.noos.microsoft.db.SharedUserDb
import com.dorderex.noos.ops.SyncData

class SharedUserDbForAndroid(
    private val sharedUsersDb: AndroidSharedUsersDb
) : SharedUserDb {
    override fun getPrincipalNames(data: SyncData): List<String> =
        sharedUsersDb.list(data.account()) { it.userPrincipalName }
}
