/*
 * Publishes the device's users as a sorted list that reloads when accounts change. Loads run on a
 * dedicated HandlerThread. Activation posts one load and registers an account listener on the same
 * handler, and deactivation removes the listener. refresh posts another load.
 */
package com.dorderex.noos.auth.android.account

import android.accounts.Account
import android.accounts.AccountManager
import android.accounts.OnAccountsUpdateListener
import android.os.Build
import android.os.Build.VERSION.SDK_INT
import android.os.Handler
import android.os.HandlerThread

import androidx.lifecycle.LiveData

import com.dorderex.noos.auth.User

internal class AccountManagerLiveData(
    private val androidAccountManager: AndroidAccountManager,
    private val accountManager: AccountManager,
    private val accountTypes: Array<String>
) : LiveData<List<User>>() {

    private val listener = object : OnAccountsUpdateListener {
        override fun onAccountsUpdated(accounts: Array<out Account>) {
            update()
        }
    }

    private val handlerThread = HandlerThread("$this").apply { start() }
    private val handler = Handler(handlerThread.looper)

    override fun onActive() {
        handler.post(object : Runnable {
            override fun run() {
                update()
            }
        })
        // From API 26 on, the listener only hears about the given account types; older versions
        // report every account type.
        if (SDK_INT >= Build.VERSION_CODES.O) {
            accountManager.addOnAccountsUpdatedListener(listener, handler, false, accountTypes)
        } else {
            accountManager.addOnAccountsUpdatedListener(listener, handler, false)
        }
    }

    override fun onInactive() {
        accountManager.removeOnAccountsUpdatedListener(listener)
    }

    /** Reloads the users on this live data's thread, after the listener's loads. */
    fun refresh() {
        handler.post { update() }
    }

    /**
     * postValue hands the list to the main thread from the handler thread; sorting by type, then
     * email, keeps the order stable across reloads.
     */
    private fun update() {
        postValue(
            androidAccountManager.users()
                .sortedWith(compareBy<User> { it.type }.thenBy { it.email })
        )
    }
}
