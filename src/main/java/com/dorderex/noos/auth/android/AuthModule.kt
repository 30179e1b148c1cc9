/*
 * Dagger module for the auth graph's shared objects: the OkHttpClient taken from its Lazy, the
 * system AccountManager, an authorization service, and a Dropbox request config built on that same
 * client.
 */
package com.dorderex.noos.auth.android

import android.accounts.AccountManager
import android.content.Context

import com.dropbox.core.DbxRequestConfig
import com.dropbox.core.http.OkHttp3Requestor
import com.dorderex.noos.auth.android.openid.lib.CustomAuthorizationService
import com.welmerel.cloudstorage.dropbox.followDropboxUrlSetting

import dagger.Module
import dagger.Provides
import dagger.Reusable

import okhttp3.OkHttpClient

@Module
internal abstract class AuthModule {

    companion object {

        @JvmStatic
        @Provides @Reusable
        fun provideOkHttpClient(delegate: Lazy<OkHttpClient>) = delegate.value

        /**
         * The !! makes a null AccountManager fail at injection time, not at first use.
         */
        @JvmStatic
        @Provides
        @Reusable
        fun provideAccountManager(context: Context): AccountManager =
                AccountManager.get(context)!!

        @JvmStatic
        @Provides
        @Reusable
        fun provideAuthorizationService(context: Context): CustomAuthorizationService =
                CustomAuthorizationService(context)

        @JvmStatic
        @Provides @Reusable
        fun provideDropboxRequestConfig(client: OkHttpClient): DbxRequestConfig {
            // Dropbox requests reuse the shared OkHttpClient and follow the storage service's server
            // setting; the string is the client identifier.
            return DbxRequestConfig.newBuilder("noos/auth")
                    .withHttpRequestor(OkHttp3Requestor(followDropboxUrlSetting(client)))
                    .build()
        }
    }
}
