package com.dorderex.noos.auth.android

/**
 * Outcome of authenticating a user: [AuthenticateSuccess] or [AuthenticateError].
 */
sealed class AuthenticateResult

object AuthenticateSuccess : AuthenticateResult()
