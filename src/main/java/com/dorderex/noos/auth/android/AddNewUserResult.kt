package com.dorderex.noos.auth.android

/**
 * Outcome of adding a user: [AddNewUserSuccess] or [AddNewUserError].
 */
sealed class AddNewUserResult
