/*
 * Attaches a bearer token from TokenManager to this user's OkHttp requests and retries once per
 * fresh token after a 401. intercept adds the header only when the request has none. authenticate
 * is called by OkHttp on a 401, invalidates the token the failed request carried and asks for a
 * new one.
 */
package com.dorderex.noos.android

import com.dorderex.noos.auth.TokenManager
import com.dorderex.noos.auth.User
import okhttp3.Authenticator
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response
import okhttp3.Route

class AuthenticationInterceptor(
    private val tokenManager: TokenManager,
    private val user: User
) : Authenticator, Interceptor {
    // If a 401 is intercepted the used token wasn't valid
    override fun authenticate(route: Route?, response: Response): Request? {
        val request = response.request()
        // Strip the "Bearer " prefix; a header without a token counts as missing
        val oldToken = request.header("Authorization")?.takeIf { it.length > 7 }?.run { substring(7) }

        return if (oldToken != null) {
            tokenManager.invalidateAuthToken(user.id, oldToken)
            val token = tokenManager.authToken(user.id, user.services)
            // Returning null when the same token comes back makes OkHttp give up instead of
            // repeating the request with a token that already failed.
            if (token != oldToken) addHeaderToRequest(request, token) else null
        } else {
            addHeaderToRequest(request, tokenManager.authToken(user.id, user.services))
        }
    }

    // If there is no authentication header, add it
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val requestWithAuthHeader =
            if (request.header("Authorization") == null)
                addHeaderToRequest(request, tokenManager.authToken(user.id, user.services))
            else request
        return chain.proceed(requestWithAuthHeader)
    }

    private fun addHeaderToRequest(request: Request, token: String): Request {
        return request.newBuilder().apply {
            header("Authorization", "Bearer $token")
        }.build()
    }
}
