package com.dorderex.noos.auth

/**
 * The user is not signed in, or has not granted the requested services; signing in again helps.
 */
class UserNotAuthenticatedException : AuthenticationException {
    constructor(message: String) : super(message)
    constructor(message: String, cause: Throwable) : super(message, cause)
}
