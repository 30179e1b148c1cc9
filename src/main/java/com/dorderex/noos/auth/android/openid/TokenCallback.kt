/*
 * Turns AppAuth's asynchronous token callback into a blocking wait: the response and error are
 * stored, a one-shot latch then releases await, and the exception accessors explain a null
 * response.
 */
package com.dorderex.noos.auth.android.openid

import net.openid.appauth.AuthorizationException
import net.openid.appauth.AuthorizationService
import net.openid.appauth.TokenResponse
import java.util.concurrent.CountDownLatch

class TokenCallback : AuthorizationService.TokenResponseCallback {

    private val latch = CountDownLatch(1)

    private var tokenResponse: TokenResponse? = null
    private var exception: Exception? = null

    override fun onTokenRequestCompleted(response: TokenResponse?, ex: AuthorizationException?) {
        tokenResponse = response
        exception = ex
        latch.countDown()
    }

    /**
     * Waits with no timeout; if the wait is interrupted, it returns null and records the
     * InterruptedException.
     */
    fun await(): TokenResponse? {
        try {
            latch.await()
        } catch (ie: InterruptedException) {
            tokenResponse = null
            exception = ie
        }
        return tokenResponse
    }

    fun exception(): Exception? {
        return this.exception
    }

    fun authException(): AuthorizationException? {
        // Returns null when there was no error or when the error was an interrupt.
        if (exception is AuthorizationException) return exception as AuthorizationException
        return null
    }
}
