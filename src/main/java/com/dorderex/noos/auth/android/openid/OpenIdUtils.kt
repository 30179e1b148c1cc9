/*
 * Serializes AuthState to a string and appends a marker when needsTokenRefresh is set, then strips
 * the marker and restores the flag on deserialization.
 */
package com.dorderex.noos.auth.android.openid

import net.openid.appauth.AuthState

private const val SUFFIX = "!!!true!!!"

fun String.deserializeAuthState(): AuthState {
    val state = this
    return if (state.endsWith(SUFFIX)) AuthState.jsonDeserialize(state.dropLast(SUFFIX.length))
        .also { it.needsTokenRefresh = true }
        else AuthState.jsonDeserialize(state)
}

fun AuthState.serialize(): String {
    return jsonSerializeString() + if (needsTokenRefresh) SUFFIX else ""
}
