/*
 * Implements AndroidUserManager by splitting work between the shared AndroidAccountManager and
 * per-type UserManagerActions. Queries, service removal and account removal go straight to the
 * account manager. Sign-in flows are routed to a delegate: by the UserType the caller passes when
 * adding a user, or by the type stored on the existing account when authenticating. A missing
 * account or missing delegate throws instead of returning a result.
 */
package com.dorderex.noos.auth.android.delegate

import android.accounts.Account
import android.app.Activity
import android.content.Intent
import com.dorderex.noos.auth.UserService
import com.dorderex.noos.auth.UserType
import com.dorderex.noos.auth.android.AddNewUserResult
import com.dorderex.noos.auth.android.AndroidUserManager
import com.dorderex.noos.auth.android.AuthenticateResult
import com.dorderex.noos.auth.android.UserManagerActions
import com.dorderex.noos.auth.android.account.AndroidAccountManager
import com.google.android.gms.tasks.Task
import timber.log.Timber

class DelegatingUserManager(
        private val accountManager: AndroidAccountManager,
        private val userManagers: Map<UserType, UserManagerActions>
) : AndroidUserManager {

    /**
     * Resolves the delegate through the stored account, so authenticate calls work only for users
     * the account manager already knows. An unknown id gives IllegalArgumentException.
     */
    private fun getUserManagerById(id: String): UserManagerActions {
        TREE.d("DelegatingUserManager.getUserManagerById(), id: $id")
        return accountManager.userById(id)?.let { getUserManagerForType(it.type) }
                ?: throw IllegalArgumentException("$id not found")
    }

    /**
     * Shared by both routing paths. It throws IllegalStateException when the map has no entry for
     * the type.
     */
    private fun getUserManagerForType(userType: UserType): UserManagerActions {
        val userManager = userManagers[userType]
                ?: throw IllegalStateException("no TokenManager for $userType available")
        TREE.d("choosing ${userManager::class.java.simpleName} based on type")
        return userManager
    }

    override fun users() = accountManager.observeUsers()

    override fun userById(id: String) = accountManager.userById(id)

    override fun userByAccount(account: Account) = accountManager.userByAccount(account)

    override fun accountForUser(id: String): Account? {
        return accountManager.userAccount(id)
    }


    /**
     * Copying the vararg into a set collapses repeated services before they reach the account
     * manager.
     */
    override fun disableServicesForUser(id: String, vararg services: UserService) {
        disableServicesForUser(id, services.toSet())
    }

    fun disableServicesForUser(id: String, services: Set<UserService>) {
        accountManager.removeAccess(id, services)
    }

    /**
     * Removal is handled by the account manager alone. No per-type delegate is consulted.
     */
    override fun removeUser(id: String) {
        accountManager.removeAccount(id)
    }

    /**
     * Both halves of the add flow must be given the same type, because each one picks its delegate
     * independently from that argument.
     */
    override fun addNewUser(activity: Activity, type: UserType, services: Set<UserService>): Intent {
        return getUserManagerForType(type).addNewUser(activity, type, services)
    }

    override fun addNewUserResult(type: UserType, services: Set<UserService>, result: Intent): Task<AddNewUserResult> {
        return getUserManagerForType(type).addNewUserResult(type, services, result)
    }

    override fun authenticate(activity: Activity, id: String, services: Set<UserService>): Task<AuthenticateResult> {
        return getUserManagerById(id).authenticate(activity, id, services)
    }

    override fun authenticateResult(id: String, services: Set<UserService>, result: Intent): Task<AddNewUserResult> {
        return getUserManagerById(id).authenticateResult(id, services, result)
    }

    override fun forceAdd(type: UserType, email: String, services: Set<UserService>): String {
        return getUserManagerForType(type).forceAdd(type, email, services)
    }

    private companion object {
        private val TREE = Timber.tagged("noos/auth/user/delegate")
    }
}
