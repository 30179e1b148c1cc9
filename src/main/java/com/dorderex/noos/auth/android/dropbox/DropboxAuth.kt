/*
 * Supplies Dropbox OAuth2 tokens for a user and keeps a per-user DropboxAuthState serialized in
 * the account's extra data. authToken prefers the cached token and falls back to the token held by
 * the Dropbox Android Auth class. When a stored state exists, it checks the token by fetching the
 * account and marks the state for refresh if that fails. invalidateAuthToken revokes the token
 * remotely, then clears the cached one. Any path that ends without a usable token flags the user
 * for re-authentication and throws UserNotAuthenticatedException.
 */
package com.dorderex.noos.auth.android.dropbox

import android.content.Context
import android.net.ConnectivityManager
import android.os.Looper
import com.dropbox.core.DbxException
import com.dropbox.core.android.Auth
import com.dropbox.core.v2.users.GetAccountErrorException
import com.dorderex.noos.auth.AuthenticationException
import com.dorderex.noos.auth.TokenManager
import com.dorderex.noos.auth.UserNotAuthenticatedException
import com.dorderex.noos.auth.UserService
import com.dorderex.noos.auth.android.account.AndroidAccountManager
import java.net.InetSocketAddress
import java.net.Socket
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import timber.log.Timber

class DropboxAuth(
        private val context: Context?,
        private val accountManager: AndroidAccountManager,
        private val dropboxClientFactory: DropboxClientFactory
) : TokenManager {

    override fun authToken(id: String, vararg services: UserService): String {
        return authToken(id, services.toSet())
    }

    override fun authToken(id: String, services: Set<UserService>): String {
        val state = state(id)

        var token: String? = null
        var refreshToken = false

        if (state != null) {
            token = state.token
            refreshToken = state.needsTokenRefresh
        }
        if (token == null) {
            token = authTokenInternal()
        }
        // Example: a stored state with token null and needsTokenRefresh true fails here even when
        // authTokenInternal returns a token, because the flag alone is enough.
        if (token == null || refreshToken) {
            accountManager.needsReAuthentication(id, services)
            TREE.d("no dropbox token available; removing access")
            throw UserNotAuthenticatedException(
                    "no dropbox token available; removing access")
        }

        // If token was supplied from cache, or refreshed, call getAccount to ensure validity
        if (state != null) {
            try {
                // On the main thread the network check runs on Dispatchers.Default and its outcome
                // is applied later, so this call returns the current token at once. A failed check
                // only affects later calls, through the saved needsTokenRefresh flag.
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    val currentToken = token
                    runAsync({
                        if (isDeviceOnline(context)) {
                            try {
                                dropboxClientFactory.getClient(currentToken)
                                        .users()
                                        .getAccount(state.accountId)
                                true
                            } catch (e: Exception) {
                                TREE.d(e, "user recoverable error; removing access")
                                false
                            }
                        } else {
                            // Being offline counts as valid, so a lost connection does not wipe
                            // the cached token.
                            true
                        }
                    }, { isValid ->
                        if (!isValid) {
                            state.token = null
                            state.needsTokenRefresh = true
                            saveState(id, state)
                        }
                    })
                } else {
                    // Off the main thread the check runs inline. Any exception from getAccount
                    // lands in the catches below, which clear the token so the final check throws.
                    if (isDeviceOnline(context)) {
                        dropboxClientFactory.getClient(token)
                                .users()
                                .getAccount(state.accountId)
                    }
                }
            } catch (e: GetAccountErrorException) {
                TREE.d(e, "user recoverable error; removing access")
                state.token = null
                state.needsTokenRefresh = true
                saveState(id, state)
                token = null
            } catch (e: DbxException) {
                TREE.d(e, "user recoverable error; removing access")
                state.token = null
                state.needsTokenRefresh = true
                saveState(id, state)
                token = null
            } catch (e: Exception) {
                TREE.d(e, "user recoverable error; removing access")
                state.token = null
                state.needsTokenRefresh = true
                saveState(id, state)
                token = null
            }


        }


        // Token can be null here only when an inline validation failed in the catches above.
        if (token == null) {
            accountManager.needsReAuthentication(id, services)
            TREE.d("no dropbox token available; removing access")
            throw UserNotAuthenticatedException(
                    "no dropbox token available; removing access")
        }

        TREE.d("obtained cached token")
        return token
    }

    /**
     * Requires an active network first, then a TCP connect to port 80 of either of two hosts, with
     * 2000 ms allowed for each attempt. A null context yields false.
     */
    private fun isDeviceOnline(context: Context?): Boolean {
        if (!isDeviceConnectedToANetwork(context)) {
            return false
        }
        return trySocket("google.com", 80, 2000)
                || trySocket("baidu.com", 80, 2000)
    }

    /**
     * Any failure, including name lookup or timeout, is reported as false. The socket is closed by
     * use either way.
     */
    private fun trySocket(ip: String, port: Int, timeout: Int): Boolean {
        try {
            val socketAddress = InetSocketAddress(ip, port)

            Socket().use { socket ->
                socket.connect(socketAddress, timeout)
            }

            return true
        } catch (e: Exception) {
            return false
        }
    }

    /**
     * Launches on the Main dispatcher, runs function on Dispatchers.Default, then delivers the
     * result back on Main. The job lives in GlobalScope, so it is not cancelled along with any
     * caller.
     */
    private fun <T : Any> runAsync(function: () -> T,
                                   onResult: ((T) -> Unit)
    ) {
        GlobalScope.launch(Dispatchers.Main) {
            // Main dispatcher
            val result = async(Dispatchers.Default) {
                function()
            }.await()

            onResult(result)
        }
    }

    private fun isDeviceConnectedToANetwork(context: Context?): Boolean {
        if (context == null) return false
        val connectivityManager = context.getSystemService(
                Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
        val activeNetwork = connectivityManager?.activeNetworkInfo
        return activeNetwork?.isConnected ?: false
    }

    /**
     * Wraps [Auth.getOAuth2Token].
     *
     * @return token
     */
    internal fun authTokenInternal(): String? {
        return Auth.getOAuth2Token()
    }

    /**
     * Wraps [Auth.getUid].
     *
     * @return uid
     */
    internal fun authUidInternal(): String? {
        return Auth.getUid()
    }

    /**
     * The stored state is cleared only after tokenRevoke returns. If revocation throws, the state
     * is left as it was and the error is rethrown as AuthenticationException.
     */
    override fun invalidateAuthToken(id: String, token: String) {
        try {
            dropboxClientFactory.getClient(token)
                    .auth()
                    .tokenRevoke()

            val state = state(id)
            if (state != null) {
                state.token = null
                state.needsTokenRefresh = true
                saveState(id, state)
            }
            TREE.d("invalidated token, re-authentication is necessary")
        } catch (e: Exception) {
            TREE.d(e, "error invalidating token")
            throw AuthenticationException(e)
        }
    }


    /**
     * Returns null when the account has no extra data, which authToken treats as having no cached
     * state and therefore skips validation.
     */
    internal fun state(id: String): DropboxAuthState? {
        val data = accountManager.userExtra(id)
        return if (data != null) {
            deserialize(data)
        } else {
            null
        }
    }

    private fun saveState(id: String, state: DropboxAuthState) {
        accountManager.saveUserExtra(id, serialize(state))
    }

    private companion object {
        private val TREE = Timber.tagged("noos/auth/token/dropbox")
    }
}
