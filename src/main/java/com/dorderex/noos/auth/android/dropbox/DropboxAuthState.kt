package com.dorderex.noos.auth.android.dropbox

/** Part of a user's state that is stored when authenticating with DropBox */
data class DropboxAuthState(
    /** A unique user ID for the user. */
    var uid: String? = null,
    /** An access token that authorizes the API calls made on behalf of the user. */
    var token: String? = null,
    /** A unique ID for the user's Dropbox account in order to retrieve actual user info. */
    var accountId: String? = null,
    /** The account email for the Dropbox account. */
    var email: String? = null,
    /** Whether the stored access token has to be refreshed. */
    var needsTokenRefresh: Boolean = false
) {
    /**
     * Kept empty so members or extensions can be reached as DropboxAuthState.name.
     */
    companion object
}
