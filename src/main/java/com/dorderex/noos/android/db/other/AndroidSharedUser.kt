package com.dorderex.noos.android.db.other

/**
 * A user whose calendars or tasks are shared with the account.
 */
interface AndroidSharedUser {
    val userPrincipalName: String
}
