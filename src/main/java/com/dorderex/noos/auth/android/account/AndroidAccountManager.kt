package com.dorderex.noos.auth.android.account

import android.accounts.Account
import android.accounts.AccountManager
import android.os.Bundle

import androidx.lifecycle.LiveData

import com.dorderex.noos.auth.User
import com.dorderex.noos.auth.UserService
import com.dorderex.noos.auth.UserType

import java.util.UUID

/**
 * Keeps each user as an Android account of the app's account type (manifest meta-data
 * "noos_account_type"), named "email (type)". Id, type, email, granted services, services that
 * need re-authentication and an opaque extra (e.g. serialized auth state) are its user data.
 */
class AndroidAccountManager(
    metadataProvider: MetadataProvider,
    private val accountManager: AccountManager
) {
    private val accountType = metadataProvider.get(KEY_ACCOUNT_TYPE)

    private fun accounts(): Array<Account> = accountManager.getAccountsByType(accountType)

    private fun account(id: String): Account? =
        accounts().firstOrNull { accountManager.getUserData(it, KEY_ID) == id }

    private fun services(account: Account, key: String): Set<UserService> =
        accountManager.getUserData(account, key).orEmpty().split(',')
            .filter { it.isNotEmpty() }.map { UserService.valueOf(it) }.toSet()

    /** One list for all observers: it hears the services changed here, which no account listener reports. */
    private val observedUsers = AccountManagerLiveData(this, accountManager, arrayOf(accountType))

    private fun setServices(account: Account, key: String, services: Set<UserService>) {
        accountManager.setUserData(account, key, services.joinToString(",") { it.name })
        observedUsers.refresh()
    }

    fun users(): List<User> = accounts().mapNotNull { userByAccount(it) }

    fun observeUsers(): LiveData<List<User>> = observedUsers

    fun userById(id: String): User? = account(id)?.let { userByAccount(it) }

    /** Null for an account that is not one of this app's users. */
    fun userByAccount(account: Account): User? {
        if (account.type != accountType) return null
        val id = accountManager.getUserData(account, KEY_ID) ?: return null
        return User(
            id,
            UserType.valueOf(accountManager.getUserData(account, KEY_TYPE)),
            accountManager.getUserData(account, KEY_EMAIL),
            services(account, KEY_SERVICES),
            services(account, KEY_REAUTH)
        )
    }

    fun userAccount(id: String): Account? = account(id)

    fun userEmail(id: String): String? = account(id)?.let { accountManager.getUserData(it, KEY_EMAIL) }

    fun userExtra(id: String): String? = account(id)?.let { accountManager.getUserData(it, KEY_EXTRA) }

    fun saveUserExtra(id: String, extra: String) {
        account(id)?.let { accountManager.setUserData(it, KEY_EXTRA, extra) }
    }

    fun getUserAccountsByType(type: UserType): List<User>? = users().filter { it.type == type }

    /**
     * Adds a user known only by email, or finds the one stored under that email and type; returns
     * its id.
     */
    fun addAccount(email: String?, type: UserType, services: Set<UserService> = emptySet()): String {
        val email = requireNotNull(email) { "no account chosen" }
        val id = users().firstOrNull { it.type == type && it.email == email }?.id
            ?: UUID.randomUUID().toString()
        addAccount(id, email, type, services)
        return id
    }

    /**
     * Creates the account or updates it: the given services are added to the granted ones and no
     * longer need re-authentication.
     */
    fun addAccount(
        id: String,
        email: String,
        type: UserType,
        services: Set<UserService>,
        extra: String? = null
    ) {
        val account = account(id) ?: Account("$email (${type.displayableName})", accountType).also {
            // The email goes in with the account: listeners read the user as soon as it appears.
            val data = Bundle().apply {
                putString(KEY_ID, id)
                putString(KEY_TYPE, type.name)
                putString(KEY_EMAIL, email)
            }
            check(accountManager.addAccountExplicitly(it, null, data)) { "account $it not added" }
        }
        accountManager.setUserData(account, KEY_EMAIL, email)
        setServices(account, KEY_SERVICES, services(account, KEY_SERVICES) + services)
        setServices(account, KEY_REAUTH, services(account, KEY_REAUTH) - services)
        if (extra != null) accountManager.setUserData(account, KEY_EXTRA, extra)
    }

    fun needsReAuthentication(id: String, services: Set<UserService>) {
        val account = account(id) ?: return
        setServices(account, KEY_REAUTH, services(account, KEY_REAUTH) + services)
    }

    fun removeAccess(id: String, services: Set<UserService>) {
        val account = account(id) ?: return
        setServices(account, KEY_SERVICES, services(account, KEY_SERVICES) - services)
        setServices(account, KEY_REAUTH, services(account, KEY_REAUTH) - services)
    }

    fun removeAccount(id: String) {
        account(id)?.let { accountManager.removeAccountExplicitly(it) }
    }

    private companion object {
        private const val KEY_ACCOUNT_TYPE = "noos_account_type"
        private const val KEY_ID = "noos.id"
        private const val KEY_TYPE = "noos.type"
        private const val KEY_EMAIL = "noos.email"
        private const val KEY_SERVICES = "noos.services"
        private const val KEY_REAUTH = "noos.reauth"
        private const val KEY_EXTRA = "noos.extra"
    }
}
