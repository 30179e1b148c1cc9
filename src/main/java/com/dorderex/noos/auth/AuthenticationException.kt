package com.dorderex.noos.auth

/**
 * A token could not be obtained or used for a reason other than a missing sign-in.
 */
open class AuthenticationException : Exception {
    constructor(message: String) : super(message)
    constructor(cause: Throwable) : super(cause)
    constructor(message: String, cause: Throwable) : super(message, cause)
}
