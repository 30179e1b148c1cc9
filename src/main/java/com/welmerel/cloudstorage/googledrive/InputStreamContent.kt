/*
 * Hands a caller's stream and its declared length to Drive uploads, reporting that the content
 * cannot be resent on retry.
 */
package com.welmerel.cloudstorage.googledrive

import com.google.api.client.http.AbstractInputStreamContent
import java.io.InputStream

class InputStreamContent(type: String?, private val inputStream: InputStream, private val _length: Long) : AbstractInputStreamContent(type) {
    override fun getInputStream() = inputStream

    override fun retrySupported() = false

    override fun getLength() = _length
}
