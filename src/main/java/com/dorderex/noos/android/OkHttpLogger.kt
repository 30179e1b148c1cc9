/*
 * Passes OkHttp's HTTP log lines to Timber under a fixed tag, at a priority that defaults to
 * verbose.
 */
package com.dorderex.noos.android

import android.util.Log
import okhttp3.logging.HttpLoggingInterceptor
import timber.log.Timber

class OkHttpLogger(val priority: Int = Log.VERBOSE) : HttpLoggingInterceptor.Logger {
    private val tree = Timber.tagged("noos/sync/http")

    override fun log(message: String) {
        tree.log(priority, null, null, message)
    }
}
