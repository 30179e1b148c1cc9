package com.dorderex.noos.auth

import java.io.IOException

interface TokenManager {
  /** Returns an auth token for an account with the given [userId]. */
  @Throws(UserNotAuthenticatedException::class, AuthenticationException::class, IOException::class)
  fun authToken(userId: String, services: Set<UserService>): String

  /**
   * Vararg form of the Set overload, with the same exceptions.
   */
  @Throws(UserNotAuthenticatedException::class, AuthenticationException::class, IOException::class)
  fun authToken(userId: String, vararg services: UserService): String

  /** Invalidates the given [token]. */
  @Throws(UserNotAuthenticatedException::class, AuthenticationException::class, IOException::class)
  fun invalidateAuthToken(userId: String, token: String)
}
