/*
 * Builds an HTTP client and an auth component lazily on first use, and looks them up by class
 * name. The auth builder receives the same lazy client holder that the lookup returns.
 */
package com.dorderex.noos.helpers

import android.content.Context
import com.dorderex.noos.auth.android.AuthComponent
import com.dorderex.noos.auth.android.DaggerAuthComponent
import okhttp3.OkHttpClient
import timber.log.LogcatTree
import timber.log.Timber

class SystemServicesHelper(context: Context, priority: Int?) {

    private val okHttpClient: Lazy<OkHttpClient> = lazy { OkHttpClient.Builder().build() }
    private val authComponent: AuthComponent by lazy {
        DaggerAuthComponent.builder()
            .context(context.applicationContext)
            .okHttpClient(okHttpClient)
            .build()
    }

    init {
        // A null priority plants no tree.
        if (priority != null) Timber.plant(LogcatTree(priority))
    }

    fun getSystemService(name: String): Any? = when (name) {
        // Returns the Lazy holder itself rather than a built client.
        OkHttpClient::class.java.name -> okHttpClient
        AuthComponent::class.java.name -> authComponent
        else -> null
    }
}
