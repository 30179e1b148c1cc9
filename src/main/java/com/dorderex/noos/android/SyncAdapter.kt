/*
 * Runs Android sync-framework syncs for either calendars or tasks. The framework hands over a
 * client for one provider, and the adapter acquires a client for the other. performSync then
 * builds a fresh orchestrator for the account's user and runs it. A false result or any thrown
 * error is counted in SyncResult as an IO exception, and only the acquired client is released.
 * performSync is synchronized on the companion object, which all SyncAdapter instances share, so
 * calendar and tasks syncs in one process run one after the other.
 */
package com.dorderex.noos.android

import android.accounts.Account
import android.annotation.SuppressLint
import android.content.AbstractThreadedSyncAdapter
import android.content.ContentProviderClient
import android.content.ContentResolver
import android.content.Context
import android.content.SyncResult
import android.os.Bundle
import android.provider.CalendarContract
import android.util.Log
import com.welmerel.bc2contract.TasksContract
import com.dorderex.noos.auth.android.AuthComponent
import com.dorderex.noos.ops.SyncData
import com.dorderex.noos.orchestrator.SyncType
import kotlin.Lazy
import okhttp3.OkHttpClient
import timber.log.Timber

/**
 * syncType says which provider the framework's client belongs to, and so which client must be
 * acquired.
 */
class SyncAdapter(
    context: Context,
    autoInitialize: Boolean,
    private val syncType: SyncType
) : AbstractThreadedSyncAdapter(context, autoInitialize) {

    override fun onPerformSync(
        account: Account,
        extras: Bundle,
        authority: String,
        client: ContentProviderClient,
        syncResult: SyncResult
    ) {
        if (TREE.isLoggable(Log.INFO, null)) {
            TREE.rawLog(Log.INFO, null, null, "syncing $authority for $account")
        }

        // The client for the other provider is acquired here and must be released afterwards
        var calProvider: ContentProviderClient? = null
        try {
            // For CALENDAR the framework's client is the calendar one and the tasks client is
            // acquired, and the reverse for TASKS; the pair is always ordered calendar first.
            val (calClient, tasksClient) = when (syncType) {
                SyncType.CALENDAR -> {
                    calProvider = createTasksClient(context)
                    client to calProvider
                }
                SyncType.TASKS -> {
                    calProvider = createCalendarClient(context)
                    calProvider to client
                }
            }
            val success = performSync(context, account, extras, calClient, tasksClient, syncType)
            if (!success) syncResult.stats.numIoExceptions++
        } catch (e: InterruptedException) {
            if (TREE.isLoggable(Log.ERROR, null)) {
                TREE.rawLog(Log.ERROR, null, null, "sync interrupted")
            }
        } catch (e: Throwable) {
            if (TREE.isLoggable(Log.ERROR, null)) {
                TREE.rawLog(Log.ERROR, null, e, "fatal sync error")
            }
            syncResult.stats.numIoExceptions++
        } finally {
            // Only the client acquired above is released; the client passed in by the framework is
            // left alone.
            calProvider?.release()
        }
    }

    companion object {
        /**
         * Key under which the Android account travels to the orchestrator in SyncData's map.
         */
        internal val DATA_EXTRA_ACCOUNT = "extra.android.account"
        val SYNC_EXTRAS_FULL_SYNC = "full_sync"
        private val TREE = Timber.tagged("noos/sync/android")

        private fun performSync(
            context: Context,
            account: Account,
            extras: Bundle,
            calProvider: ContentProviderClient?,
            tasksProvider: ContentProviderClient?,
            syncType: SyncType
        ): Boolean = synchronized(this) {
            val ctx = context.applicationContext
            // The !! throws when no user matches the account; onPerformSync catches this as a
            // Throwable and counts it as an IO exception.
            val user = AuthComponent.from(ctx).userManager().userByAccount(account)!!

            // If this lookup returns null or another type, the cast throws, and the error ends up
            // in the same catch.
            val okHttpClient = ctx.getSystemService(OkHttpClient::class.java.name)
                as Lazy<OkHttpClient>

            // A new component is built for every sync, so the orchestrator is bound to this user
            // and to these two clients.
            val orchestrator = SyncComponent.builder()
                .context(ctx)
                .contentProviderClients(calProvider to tasksProvider)
                .user(user)
                .okHttpClient(okHttpClient)
                .build()
                .orchestrator()

            // The framework's upload extra is passed on as the token-refresh flag, and the custom
            // full_sync extra forces a full sync.
            val tokenRefresh = extras.getBoolean(ContentResolver.SYNC_EXTRAS_UPLOAD)
            val forceFullSync = extras.getBoolean(SYNC_EXTRAS_FULL_SYNC)

            // The Boolean from orchestrator.sync becomes the result, and a false result makes
            // onPerformSync record an IO exception.
            orchestrator.sync(
                user,
                syncType,
                SyncData(user.id, forceFullSync, tokenRefresh, mapOf(
                    DATA_EXTRA_ACCOUNT to account
                ))
            )
        }

        /**
         * The client is released in onPerformSync's finally block; the !! throws if no provider is
         * registered for the authority.
         */
        @SuppressLint("Recycle")
        private fun createCalendarClient(context: Context): ContentProviderClient {
            return context.contentResolver.acquireContentProviderClient(
                CalendarContract.AUTHORITY
            )!!
        }

        @SuppressLint("Recycle")
        private fun createTasksClient(context: Context): ContentProviderClient {
            return context.contentResolver.acquireContentProviderClient(
                TasksContract.AUTHORITY
            )!!
        }
    }
}
