/*
 * Wraps a Dropbox request config so callers can get a Dropbox v2 client for any access token.
 */
package com.dorderex.noos.auth.android.dropbox

import com.dropbox.core.DbxRequestConfig
import com.dropbox.core.v2.DbxClientV2

class DropboxClientFactory(private val requestConfig: DbxRequestConfig) {
    fun getClient(accessToken: String): DbxClientV2 {
        return DbxClientV2(requestConfig, accessToken)
    }
}
