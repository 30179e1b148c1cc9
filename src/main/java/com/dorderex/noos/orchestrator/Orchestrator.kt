/*
 * Decides for one user and one sync type whether to run a sync, and reports the outcome as a
 * Boolean. sync wraps checkAndSync in info logs. checkAndSync validates the request and maps the
 * user type and sync type to a service. It then checks database readiness, service access and the
 * token, in that order, before running the matching SyncOperation. Unsupported or inaccessible
 * cases count as success, while token failures count as failure.
 */
package com.dorderex.noos.orchestrator

import android.util.Log
import com.dorderex.noos.auth.AuthenticationException
import com.dorderex.noos.auth.TokenManager
import com.dorderex.noos.auth.User
import com.dorderex.noos.auth.UserNotAuthenticatedException
import com.dorderex.noos.auth.UserService
import com.dorderex.noos.auth.UserType
import com.dorderex.noos.ops.SyncData
import com.dorderex.noos.ops.SyncOperation
import com.dorderex.noos.ops.SyncResult

import dagger.Lazy

import java.io.IOException

import timber.log.Timber
import timber.log.Tree

class Orchestrator(
    private val auth: TokenManager,
    private val dbManager: Lazy<DbManager>,

    private val googleCalendar: Lazy<SyncOperation>,
    private val googleTasks: Lazy<SyncOperation>,
    private val microsoftCalendar: Lazy<SyncOperation>,
    private val microsoftTasks: Lazy<SyncOperation>
) {
    /**
     * Only the provider for the chosen service is resolved, so unused operations are never
     * created; a service outside these four throws.
     */
    private fun operation(service: UserService): SyncOperation {
        return when (service) {
            UserService.GOOGLE_CALENDAR -> googleCalendar.get()
            UserService.GOOGLE_TASKS -> googleTasks.get()
            UserService.MICROSOFT_CALENDAR -> microsoftCalendar.get()
            UserService.MICROSOFT_TASKS -> microsoftTasks.get()
            else -> throw IllegalArgumentException("unsupported service $service")
        }
    }

    /**
     * Each log call sits behind isLoggable, so its message string is only built when info logging
     * is enabled.
     */
    fun sync(user: User, syncType: SyncType, data: SyncData): Boolean {
        if (TREE.isLoggable(Log.INFO, null)) {
            TREE.rawLog(Log.INFO, null, null, "<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<")
        }
        if (TREE.isLoggable(Log.INFO, null)) {
            TREE.rawLog(Log.INFO, null, null, "syncing $syncType for $user with $data")
        }
        val result = checkAndSync(user, syncType, data)
        if (TREE.isLoggable(Log.INFO, null)) {
            TREE.rawLog(Log.INFO, null, null, "result: $result")
        }
        if (TREE.isLoggable(Log.INFO, null)) {
            TREE.rawLog(Log.INFO, null, null, ">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>")
        }
        return result
    }

    // Return `true` when the sync was successful or
    // when no sync was required
    private fun checkAndSync(user: User, type: SyncType, data: SyncData): Boolean {
        // Rejects data with both fullSync and uploadOnly set; fullSync true with uploadOnly false
        // passes.
        require(!data.fullSync || !data.uploadOnly) {
            "uploadOnly not allowed to be true for full sync"
        }

        // No service for this user and sync pair means nothing to sync, so it reports success.
        val service = service(user.type, type) ?: run {
            if (TREE.isLoggable(Log.WARN, null)) {
                TREE.rawLog(Log.WARN, null, null, "aborting: no ${user.type}/$type support")
            }
            return true
        }

        // The database manager is resolved only after a service is known, and an unready database
        // also reports success.
        val dbManager = dbManager.get()
        if (!dbManager.isReady(service)) {
            if (TREE.isLoggable(Log.WARN, null)) {
                TREE.rawLog(Log.WARN, null, null, "aborting: no access to database")
            }
            return true
        }

        // Without access, locally stored data for that service is wiped. An
        // IllegalArgumentException from wipe is swallowed, and success is still returned.
        if (!user.hasAccessTo(service)) {
            if (TREE.isLoggable(Log.WARN, null)) {
                TREE.rawLog(Log.WARN, null, null, "aborting: no $service access")
            }
            try {
                dbManager.wipe(data, service)
            } catch (e: IllegalArgumentException) {
                // ignored
            }
            return true
        }

        // The token value is discarded; this call only confirms that a token can be obtained.
        // Other exception types propagate to the caller.
        try {
            auth.authToken(user.id, service)
        } catch (e: UserNotAuthenticatedException) {
            if (TREE.isLoggable(Log.ERROR, null)) {
                TREE.rawLog(Log.ERROR, null, null, "user not authenticated")
            }
            return false
        } catch (e: AuthenticationException) {
            if (TREE.isLoggable(Log.ERROR, null)) {
                TREE.rawLog(Log.ERROR, null, e, "authentication error")
            }
            return false
        } catch (e: IOException) {
            if (TREE.isLoggable(Log.ERROR, null)) {
                TREE.rawLog(Log.ERROR, null, e, "io error while getting token")
            }
            return false
        }

        // Only CONTINUE counts as success; any other SyncResult yields false.
        return operation(service).sync(data) == SyncResult.CONTINUE
    }

    /**
     * Maps the pair to a service, for example GOOGLE_OPEN_ID with TASKS gives GOOGLE_TASKS; any
     * other user type gives null.
     */
    private fun service(type: UserType, syncType: SyncType): UserService? {
        return when (syncType) {
            SyncType.CALENDAR -> when (type) {
                UserType.GOOGLE_PLAY_SERVICES -> UserService.GOOGLE_CALENDAR
                UserType.GOOGLE_OPEN_ID -> UserService.GOOGLE_CALENDAR
                UserType.MICROSOFT_OPEN_ID -> UserService.MICROSOFT_CALENDAR
                else -> null
            }
            SyncType.TASKS -> when (type) {
                UserType.GOOGLE_PLAY_SERVICES -> UserService.GOOGLE_TASKS
                UserType.GOOGLE_OPEN_ID -> UserService.GOOGLE_TASKS
                UserType.MICROSOFT_OPEN_ID -> UserService.MICROSOFT_TASKS
                else -> null
            }
        }
    }

    // log priorities: 4 = info, 5 = warn, 6 = error
    private companion object {
        /**
         * Shared tagged logger used by every log call in this class.
         */
        private val TREE: Tree = Timber.tagged("noos/sync")
    }
}
