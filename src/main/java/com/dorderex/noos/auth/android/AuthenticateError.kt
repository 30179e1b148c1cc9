/*
 * Failed authentication outcome, optionally carrying an Intent for the caller.
 */
package com.dorderex.noos.auth.android

import android.content.Intent

data class AuthenticateError(
    val intent: Intent? = null
) : AuthenticateResult()
