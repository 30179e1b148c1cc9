/*
 * Declares the dependency-injection component that turns per-sync inputs into an Orchestrator.
 * SyncAdapter sets the context, provider clients, user and a lazily created OkHttp client on the
 * Builder, then calls build and orchestrator.
 */
package com.dorderex.noos.android

import android.content.ContentProviderClient
import android.content.Context
import com.dorderex.noos.auth.User
import com.dorderex.noos.orchestrator.Orchestrator
import kotlin.Lazy
import kotlin.Pair
import okhttp3.OkHttpClient

interface SyncComponent {

    fun orchestrator(): Orchestrator

    @JvmSuppressWildcards
    interface Builder {
        fun context(context: Context): Builder
        /**
         * The pair is ordered calendar client first and tasks client second; SyncAdapter may pass
         * either side as null.
         */
        fun contentProviderClients(
            clients: Pair<ContentProviderClient?, ContentProviderClient?>
        ): Builder
        fun user(user: User): Builder
        fun okHttpClient(okHttpClient: Lazy<OkHttpClient>): Builder

        fun build(): SyncComponent
    }

    companion object {
        fun builder(): Builder = DaggerSyncComponent.builder()
    }
}
