/*
 * Fetches and clears Google OAuth tokens through Play Services for users stored in
 * AndroidAccountManager. A user id is mapped to its stored email, and the requested services are
 * joined into one scope string. GoogleAuthUtil then returns the token for the matching Google
 * account. Recoverable errors flag the user for re-authentication and surface as
 * UserNotAuthenticatedException, while other Google auth errors become AuthenticationException.
 */
package com.dorderex.noos.auth.android.google

import android.accounts.Account
import android.content.Context

import com.dorderex.noos.auth.AuthenticationException
import com.dorderex.noos.auth.TokenManager
import com.dorderex.noos.auth.UserNotAuthenticatedException
import com.dorderex.noos.auth.UserService
import com.dorderex.noos.auth.android.account.AndroidAccountManager
import com.google.android.gms.auth.GoogleAuthException
import com.google.android.gms.auth.GoogleAuthUtil
import com.google.android.gms.auth.UserRecoverableAuthException

import java.io.IOException

import timber.log.Timber
import timber.log.Tree

class PlayServicesAuth(
    private val context: Context,
    private val accountManager: AndroidAccountManager
) : TokenManager {
    override fun authToken(id: String, vararg services: UserService): String =
        authToken(id, services.toSet())

    override fun authToken(id: String, services: Set<UserService>): String {
        try {
            // Throws NullPointerException if no email is stored for id.
            val email = accountManager.userEmail(id)!!
            return authTokenInternal(email, services).also {
                TREE.d { "obtained token ${it.take(5) + "<redacted>"}" }
            }
        } catch (e: UserRecoverableAuthException) {
            TREE.d(e) { "user recoverable error; removing access" }
            // The account is flagged for these services before the throw, so the flag is set even
            // though the caller only sees the exception.
            accountManager.needsReAuthentication(id, services)
            throw UserNotAuthenticatedException("user not authenticated", e)
        } catch (e: GoogleAuthException) {
            TREE.d(e) { "auth error" }
            throw AuthenticationException(e)
        }
    }

    internal fun authTokenInternal(email: String, services: Set<UserService>): String {
        // services must not be empty, because first() throws on an empty set. For example,
        // {GOOGLE_TASKS} gives "oauth2: " followed by its scope, while two services A and B give
        // "oauth2:email A B".
        val scopes = buildString {
            append("oauth2:")
            // the email scope is requested unless Google Tasks is the only service
            if (services.size > 1 || services.first() != UserService.GOOGLE_TASKS) {
                append("email")
            }
            services.forEach {
                append(" ")
                append(it.scope)
            }
        }
        val account = Account(email, "com.google")
        return GoogleAuthUtil.getToken(context, account, scopes)
    }

    @Throws(AuthenticationException::class, IOException::class)
    override fun invalidateAuthToken(id: String, token: String) {
        try {
            GoogleAuthUtil.clearToken(context, token)
            TREE.d { "invalidated token" }
        } catch (e: GoogleAuthException) {
            TREE.d(e) { "error invalidating token" }
            throw AuthenticationException(e)
        }
    }

    companion object {
        private val TREE = Timber.tagged("noos/auth/token/google-play")
    }
}
