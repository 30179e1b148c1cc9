/*
 * Lists an account's shared users, passing each one through a caller-supplied mapper.
 */
package com.dorderex.noos.android.db.other

import android.accounts.Account

interface AndroidSharedUsersDb {
    fun <T> list(account: Account, mapper: (AndroidSharedUser) -> T): List<T>
}
