/*
 * Implements TokenManager by looking up the signed-in user through AndroidAccountManager and
 * forwarding each call to the TokenManager registered for that user's UserType. Token requests are
 * checked first. An unknown user, or one whose hasAccessTo check fails, raises
 * UserNotAuthenticatedException before any delegate is reached.
 */
package com.dorderex.noos.auth.android.delegate

import com.dorderex.noos.auth.TokenManager
import com.dorderex.noos.auth.User
import com.dorderex.noos.auth.UserNotAuthenticatedException
import com.dorderex.noos.auth.UserService
import com.dorderex.noos.auth.UserType
import com.dorderex.noos.auth.android.account.AndroidAccountManager
import timber.log.Timber

class DelegatingAuth(
        private val accountManager: AndroidAccountManager,
        private val tokenManagers: Map<UserType, TokenManager>
) : TokenManager {

    /**
     * Picks the delegate keyed by the user's type. A type with no entry in the map throws
     * IllegalStateException instead of falling back to another manager.
     */
    private fun tokenManager(user: User): TokenManager {
        val tokenManager = tokenManagers[user.type]
                ?: throw IllegalStateException(
                        "no TokenManager for ${user.type} available")
        TREE.d("choosing ${tokenManager::class.java.simpleName} based on user")
        return tokenManager
    }

    override fun authToken(id: String, vararg services: UserService): String {
        return authToken(id, services.toSet())
    }

    override fun authToken(id: String, services: Set<UserService>): String {
        val user = accountManager.userById(id)
        if (user == null) {
            TREE.d("user $id not signed in")
            throw UserNotAuthenticatedException("user $id not signed in")
        }
        // A false from hasAccessTo stops the call here, so the delegate is never asked for
        // services the account record does not cover.
        if (!user.hasAccessTo(services)) {
            TREE.d("not all services for user $id not enabled")
            TREE.d("requested: $services; has: ${user.services}")
            throw UserNotAuthenticatedException(
                    "not all services for user $id not enabled")
        }

        return tokenManager(user).authToken(id, services)
    }

    /**
     * Only the user's existence is checked before the token goes to the delegate. No service check
     * is made on this path.
     */
    override fun invalidateAuthToken(id: String, token: String) {
        val user = accountManager.userById(id)
        if (user == null) {
            TREE.d("user $id not signed in")
            throw UserNotAuthenticatedException("user $id not signed in")
        }

        tokenManager(user).invalidateAuthToken(id, token)
    }

    private companion object {
        private val TREE = Timber.tagged("noos/auth/token/delegate")
    }
}
