/*
 * Lists the shared users stored for one account through a content provider client. The query goes
 * through forSync and filters by account name and type. Each row reaches the mapper through a
 * single RealAndroidSharedUser view.
 */
package com.dorderex.noos.android.db.other

import android.accounts.Account
import android.content.ContentProviderClient
import com.welmerel.bc2contract.TasksContract.SharedMicrosoftUsers
import com.dorderex.noos.android.db.forSync

class RealAndroidSharedUsersDb(
    private val client: ContentProviderClient
) : AndroidSharedUsersDb {
    companion object {
        private val PROJECTION = arrayOf(
            "_id",
            "userId",
            "userPrincipalName"
        )
    }

    /**
     * RealAndroidSharedUser reads column 2, which is userPrincipalName in PROJECTION.
     */
    override fun <T> list(account: Account, mapper: (AndroidSharedUser) -> T) =
        client.query(
            forSync(SharedMicrosoftUsers.CONTENT_URI, account),
            PROJECTION, """
                accountName = ? AND
                accountType = ?""",
            arrayOf(account.name, account.type),
            null
        )?.use { cursor ->
            val user = RealAndroidSharedUser(cursor)
            (0 until cursor.count).map { i ->
                cursor.moveToPosition(i)
                // The mapper must copy values out because the view follows the cursor, which is
                // closed afterwards. A null cursor yields an empty list.
                mapper(user)
            }
        } ?: emptyList()
}
