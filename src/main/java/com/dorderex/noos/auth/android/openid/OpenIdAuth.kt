/*
 * Hands out OAuth access tokens for a stored user. It loads that user's AppAuth state from the
 * account manager, returns the cached token while it is still usable, and otherwise refreshes it
 * through the authorization service. The state lives as a serialized user extra, and
 * invalidateAuthToken only sets a flag so that the next authToken call refreshes. Refresh errors
 * of invalid_grant or unauthorized_client mark the account for re-authentication, and all other
 * failures just throw.
 */
package com.dorderex.noos.auth.android.openid

import com.dorderex.noos.auth.AuthenticationException
import com.dorderex.noos.auth.TokenManager
import com.dorderex.noos.auth.UserNotAuthenticatedException
import com.dorderex.noos.auth.UserService
import com.dorderex.noos.auth.UserType
import com.dorderex.noos.auth.android.account.AndroidAccountManager
import net.openid.appauth.AuthState
import net.openid.appauth.AuthorizationException
import net.openid.appauth.AuthorizationService
import timber.log.Timber
import timber.log.Tree
import java.util.EnumSet

internal abstract class OpenIdAuth(
    userType: UserType,
    private val accountManager: AndroidAccountManager,
    private val authService: AuthorizationService
) : TokenManager {
  /**
   * The log tag includes the user type, for example noos/auth/token/GOOGLE_OPEN_ID.
   */
  private val TREE: Tree = Timber.tagged("noos/auth/token/${userType.name}")

  /**
   * Turning the varargs into a set drops duplicate services.
   */
  override fun authToken(id: String, vararg services: UserService):
      String = authToken(id, services.toSet())

  // 1. check if the user has the passed scopes
  // 2. check if there is an access token and if its still valid, return it
  // 3. refresh the access token
  // 4. return new access token if the refresh is successful
  // 5. invalidate user session if the refresh fails with invalid_grant or unauthorized_client
  override fun authToken(
    id: String,
    services: Set<UserService>
  ): String = state(id).let {
    when (it) {
      // With no stored state, every service is flagged for re-authentication, not only the
      // requested ones, and the call always throws.
      null -> accountManager.needsReAuthentication(id, EnumSet.allOf(UserService::class.java))
          .also { TREE.d { "no state available; removing access" } }
          .let { throw UserNotAuthenticatedException("no state available; removing access") }
      else -> services.map { it.scope }.let { scopes ->
        val scopeSet = it.scopeSet ?: emptySet<String>()
        when {
          // A null scope set counts as empty, so any non-empty request fails. For example,
          // requested [email, drive] against a stored {email} throws, while an empty request
          // passes.
          !scopeSet.containsAll(scopes) -> {
            TREE.d { "user $id doesn't have access to the necessary scopes" }
            TREE.d { "requested: $scopes; has: $scopeSet" }
            throw UserNotAuthenticatedException("not all services for user $id not enabled")
          }
          // needsTokenRefresh stays true after invalidateAuthToken until a refresh succeeds, so an
          // invalidated token is never returned from this branch.
          it.accessToken != null && !it.needsTokenRefresh -> {
            TREE.d { "cached token" }
            it.accessToken!!
          }
          else -> {
            TREE.d { "refreshing token" }
            TokenCallback().apply {
              // The refresh request is built from the stored state, so it uses the refresh token
              // saved there.
              authService.performTokenRequest(it.createTokenRefreshRequest(), this)
            }.run {
              // await() supplies the response; when it is null, exception() decides which failure
              // path runs.
              await().let { response ->
                when {
                  response != null -> {
                    // The state is updated and saved before the token is returned, so later calls
                    // find the token cached, and clearing the flag undoes a forced refresh.
                    it.update(response, authException())
                    it.needsTokenRefresh = false
                    saveState(id, it)
                    // A successful response that still has no access token is treated as a
                    // failure.
                    it.accessToken.also { TREE.d { "token refresh ok" } }
                        ?: throw AuthenticationException("token null")
                  }
                  exception() != null -> with(exception()!!) {
                    when {
                      // Only invalid_grant and unauthorized_client flag the requested services for
                      // re-authentication. Any other error leaves the account as it is, so a later
                      // call can try again.
                      this is AuthorizationException && code == AuthorizationException.TokenRequestErrors.INVALID_GRANT.code -> {
                        accountManager.needsReAuthentication(id, services)
                        TREE.d(throwable = this) { "user not authenticated" }
                        throw UserNotAuthenticatedException(
                            "user not authenticated", this
                        )
                      }
                      this is AuthorizationException && code == AuthorizationException.TokenRequestErrors.UNAUTHORIZED_CLIENT.code -> {
                        accountManager.needsReAuthentication(id, services)
                        TREE.d(throwable = this) { "user not authenticated" }
                        throw UserNotAuthenticatedException(
                            "user not authenticated", this
                        )
                      }
                      else -> {
                        TREE.e(throwable = this) { "error refreshing token" }
                        throw AuthenticationException("error refreshing token", this)
                      }
                    }
                  }
                  else -> TREE.e { "unknown error" }.let {
                    throw AuthenticationException(
                        "unknown error"
                    )
                  }
                }
              }
            }
          }
        }
      }
    }
  }

  // invalidated token -> set refresh
  override fun invalidateAuthToken(
    id: String,
    token: String
  ) = state(id)
      .let { state ->
        when {
          // The flag is set only when the given token is still the current one, so invalidating an
          // older token cannot force an extra refresh.
          state != null && state.accessToken == token -> state.apply {
            needsTokenRefresh = true
            saveState(id, this)
          }.let { TREE.d { "invalidated token" } }
          else -> TREE.d { "token not in use anymore" }
        }
      }

  /**
   * Returns null when the account has no stored extra, which authToken treats as having no
   * session.
   */
  private fun state(id: String): AuthState? =
      accountManager.userExtra(id)?.deserializeAuthState()

  /**
   * Writes the serialized state back into the same extra that state() reads.
   */
  private fun saveState(id: String, state: AuthState) =
      accountManager.saveUserExtra(id, state.serialize())
}
