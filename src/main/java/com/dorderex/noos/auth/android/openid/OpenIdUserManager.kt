/*
 * Builds AppAuth authorization-code requests for an OpenID provider, then exchanges the returned
 * code for tokens, reads the user id and email from the ID token and stores the account.
 * addNewUser and authenticate both build the same sign-in intent with an account-selection prompt.
 * authenticate returns that intent inside an AuthenticateError rather than signing in silently.
 * The activity result goes to addNewUserResult or authenticateResult, which run
 * handleSuccessResult on a single background thread. Subclasses supply the endpoint configuration,
 * client id, redirect URI and the ID token claim that holds the user id.
 */
package com.dorderex.noos.auth.android.openid

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Base64
import com.dorderex.noos.auth.UserService
import com.dorderex.noos.auth.UserType
import com.dorderex.noos.auth.android.AddNewUserError
import com.dorderex.noos.auth.android.AddNewUserResult
import com.dorderex.noos.auth.android.AddNewUserSuccess
import com.dorderex.noos.auth.android.AuthenticateError
import com.dorderex.noos.auth.android.AuthenticateResult
import com.dorderex.noos.auth.android.UserManagerActions
import com.dorderex.noos.auth.android.account.AndroidAccountManager
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import net.openid.appauth.AuthState
import net.openid.appauth.AuthorizationRequest
import net.openid.appauth.AuthorizationResponse
import net.openid.appauth.AuthorizationService
import net.openid.appauth.AuthorizationServiceConfiguration
import net.openid.appauth.NoClientAuthentication
import net.openid.appauth.ResponseTypeValues
import net.openid.appauth.TokenResponse
import org.json.JSONObject
import timber.log.Timber
import java.util.UUID
import java.util.concurrent.Callable
import java.util.concurrent.Executors

/**
 * Default implementation for OpenId services
 */
abstract class OpenIdUserManager(
    private val userType: UserType,
    private val context: Context,
    private val accountManager: AndroidAccountManager
) : UserManagerActions {
    /**
     * The tag includes the user type name, so each subclass logs under its own tag.
     */
    private val TREE = Timber.tagged("noos/auth/user/${userType.name}")
    /**
     * With one thread, token exchanges run one at a time and off the caller's thread;
     * handleSuccessResult blocks this thread while it waits for the token endpoint.
     */
    private val executor = Executors.newSingleThreadExecutor()

    /**
     * Always requested; requestBuilder appends each service's scope after these.
     */
    protected open val defaultScopes = listOf("openid", "email")

    protected abstract val serviceConfig: AuthorizationServiceConfiguration
    protected abstract val clientId: String
    protected abstract val redirectUri: Uri
    /**
     * Name of the ID token claim that parseUserData reads as the user id; if that claim is missing
     * or null, parseUserData returns null.
     */
    protected abstract val userIdField: String

    override fun addNewUser(
        activity: Activity,
        type: UserType,
        services: Set<UserService>
    ): Intent {
        // The select_account prompt asks the provider to show its account chooser.
        val request = requestBuilder(services)
            .setPrompt("select_account")
            .build()
        val service = AuthorizationService(context)
        val intent = service.getAuthorizationRequestIntent(request)
        // The service is only needed to build the intent, so it is released before returning.
        service.dispose()
        return intent
    }

    override fun addNewUserResult(
        type: UserType,
        services: Set<UserService>,
        result: Intent
    ): Task<AddNewUserResult> {
        // If handleSuccessResult throws, for example from a failed check or a !! in parseUserData,
        // the Task fails with that exception instead of completing with an AddNewUserError.
        return Tasks.call(executor, Callable { handleSuccessResult(result) })
    }

    override fun authenticate(
        activity: Activity,
        id: String,
        services: Set<UserService>
    ): Task<AuthenticateResult> {
        val request = requestBuilder(services)
            .setPrompt("select_account")
            .build()
        val service = AuthorizationService(context)
        val intent = service.getAuthorizationRequestIntent(request)
        service.dispose()
        // No stored token state is consulted, so every call hands back the interactive sign-in
        // intent.
        return Tasks.forResult(AuthenticateError(intent))
    }

    override fun authenticateResult(
        id: String,
        services: Set<UserService>,
        result: Intent
    ): Task<AddNewUserResult> {
        // Passing id lets handleSuccessResult log when a different account signed in than the one
        // expected.
        return Tasks.call(executor, Callable { handleSuccessResult(result, id) })
    }

    protected open fun requestBuilder(
        services: Set<UserService>
    ) : AuthorizationRequest.Builder {
        // Copies the list so that defaultScopes is never changed; duplicate scopes are kept.
        val scopes = defaultScopes.toMutableList()
        for (service in services) scopes.add(service.scope)

        return AuthorizationRequest.Builder(
            serviceConfig,
            clientId,
            ResponseTypeValues.CODE,
            redirectUri
        )
            .setScopes(scopes)
            .setState(UUID.randomUUID().toString())
    }

    /**
     * Returns AddNewUserError(id) when the intent has no authorization response or the token
     * exchange fails; id is null when called from addNewUserResult.
     */
    private fun handleSuccessResult(result: Intent, id: String? = null): AddNewUserResult {
        val response = AuthorizationResponse.fromIntent(result)
        if (response != null) {
            val service = AuthorizationService(context)
            val tokenRequest = response.createTokenExchangeRequest()
            val callback = TokenCallback()
            // No client secret is sent with the code exchange.
            service.performTokenRequest(tokenRequest, NoClientAuthentication.INSTANCE, callback)
            // Blocks until onTokenRequestCompleted runs.
            val tokenResponse = callback.await()
            service.dispose()
            if (tokenResponse != null) {
                TREE.d { "Received token response for $id" }
                val userData = getUserData(tokenResponse)

                val userId = userData.id
                // A mismatch is only logged: the account that actually signed in is still added
                // and returned.
                if (id != null && id != userId) {
                    TREE.d { "Wanted to authenticate $id, but did $userId" }
                }

                val email = userData.email
                val authState = AuthState(
                    response,
                    tokenResponse,
                    null
                )
                // services whose scope was granted in the token or authorization response
                val grantedScopes = tokenResponse.scopeSet ?: response.scopeSet ?: emptySet<String>()
                // A service is recorded only if its scope exactly matches a granted scope; with
                // granted {openid, email, X}, only the service whose scope is X is kept.
                val authServices = UserService.values()
                    .filter { grantedScopes.contains(it.scope) }
                    .toSet()
                // Uses the serialize extension, which appends a marker when a token refresh is
                // pending.
                val authStateJson = authState.serialize()

                TREE.d { "Adding id = $userId email = $email to users" }

                accountManager.addAccount(
                    userId, email, userType, authServices, authStateJson
                )
                return AddNewUserSuccess(userId)
            } else {
                // The logged exception may be an AuthorizationException or an InterruptedException
                // from await.
                TREE.d(callback.exception()) { "Error receiving token for $id" }
            }
        }
        return AddNewUserError(id)
    }

    /**
     * Throws NullPointerException if there is no ID token or parseUserData returns null; on the
     * executor, this fails the task.
     */
    protected open fun getUserData(tokenResponse: TokenResponse): UserData =
        parseUserData(tokenResponse.idToken!!)!!

    /**
     * Requires exactly two dots (header.payload.signature), and check throws IllegalStateException
     * otherwise; only the middle segment is decoded.
     */
    protected fun parseUserData(idToken: String): UserData? {
        val firstPeriod = idToken.indexOf('.')
        check(firstPeriod != -1)
        val secondPeriod = idToken.indexOf('.', startIndex = firstPeriod + 1)
        check(secondPeriod != -1)
        val thirdPeriod = idToken.indexOf('.', startIndex = secondPeriod + 1)
        check(thirdPeriod == -1)

        val payloadText = idToken.substring(firstPeriod + 1, secondPeriod)
        // Uses URL-safe Base64 because JWT segments use the - and _ alphabet.
        val payloadData = Base64.decode(payloadText, Base64.URL_SAFE)
        val payload = payloadData.toString(Charsets.UTF_8)

        val json = JSONObject(payload)
        // isNull is true both for an absent key and for a JSON null.
        if (json.isNull(userIdField) || json.isNull("email")) return null
        return UserData(
            id = json.getString(userIdField),
            email = json.getString("email")
        )
    }

    /**
     * OpenId accounts can only be created through the provider's sign-in flow.
     */
    override fun forceAdd(type: UserType, email: String, services: Set<UserService>): String {
        throw UnsupportedOperationException("can't force add OpenId users")
    }
}
