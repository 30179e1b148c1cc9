/*
 * Adds Android account lookups and a LiveData list of users to the user manager and its add and
 * authenticate actions.
 */
package com.dorderex.noos.auth.android

import android.accounts.Account

import androidx.lifecycle.LiveData

import com.dorderex.noos.auth.User
import com.dorderex.noos.auth.UserManager

interface AndroidUserManager : UserManager, UserManagerActions {

    fun users(): LiveData<List<User>>

    fun userByAccount(account: Account): User?
    fun accountForUser(email: String): Account?
}
