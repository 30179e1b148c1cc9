/*
 * Gives access to the token and user managers; its builder takes a context and a lazily created
 * OkHttpClient.
 */
package com.dorderex.noos.auth.android

import android.content.Context

import com.dorderex.noos.auth.TokenManager

import okhttp3.OkHttpClient

interface AuthComponent {

    fun tokenManager(): TokenManager
    fun userManager(): AndroidUserManager

    interface Builder {
        fun context(context: Context): Builder
        fun okHttpClient(client: Lazy<OkHttpClient>): Builder
        fun build(): AuthComponent
    }

    companion object {
        fun from(context: Context): AuthComponent {
            // Fetched as a system service of the application context under the interface's class
            // name; a null result makes the cast throw.
            return context.applicationContext.getSystemService(AuthComponent::class.java.name)
                    as AuthComponent
        }
    }
}
