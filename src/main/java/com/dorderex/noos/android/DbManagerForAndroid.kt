/*
 * Tells the sync orchestrator whether a service can run on this device and clears the stored data
 * for one account when a service is wiped. isReady checks calendar permissions only for the Google
 * and Microsoft calendar services. wipe picks the stores by service: the calendar services clear
 * sync state and calendars, and the task services clear task lists.
 */
package com.dorderex.noos.android

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat.checkSelfPermission
import com.dorderex.noos.android.db.AndroidCalendarDb
import com.dorderex.noos.android.db.AndroidSyncStateDb
import com.dorderex.noos.android.db.tasks.AndroidTaskListDb
import com.dorderex.noos.android.google.db.account
import com.dorderex.noos.auth.UserService
import com.dorderex.noos.auth.UserService.GOOGLE_CALENDAR
import com.dorderex.noos.auth.UserService.GOOGLE_TASKS
import com.dorderex.noos.auth.UserService.MICROSOFT_CALENDAR
import com.dorderex.noos.auth.UserService.MICROSOFT_TASKS
import com.dorderex.noos.ops.SyncData
import com.dorderex.noos.orchestrator.DbManager

class DbManagerForAndroid(
    private val context: Context,
    private val calendarDb: AndroidCalendarDb,
    private val syncStateDb: AndroidSyncStateDb,
    private val taskListDb: AndroidTaskListDb
) : DbManager {
    override fun isReady(service: UserService): Boolean {
        // && binds tighter than ||, so GOOGLE_TASKS yields true without any check, while either
        // calendar service needs both READ_CALENDAR and WRITE_CALENDAR granted.
        val hasCalendarPermissions =
            service != GOOGLE_CALENDAR && service != MICROSOFT_CALENDAR ||
                checkSelfPermission(context, Manifest.permission.READ_CALENDAR) ==
                PackageManager.PERMISSION_GRANTED &&
                checkSelfPermission(context, Manifest.permission.WRITE_CALENDAR) ==
                PackageManager.PERMISSION_GRANTED

        return hasCalendarPermissions
    }

    override fun wipe(data: SyncData, service: UserService) {
        // The account to wipe comes from the sync data, so each store is cleared only for that
        // account.
        val account = data.account()

        if (service == GOOGLE_CALENDAR) {
            syncStateDb.wipe(account)
            calendarDb.wipe(account)
        }

        if (service == GOOGLE_TASKS) {
            taskListDb.wipe(account)
        }

        // Microsoft calendar clears the same two stores as Google calendar; a service matched by
        // none of these branches leaves all stores untouched.
        if (service == MICROSOFT_CALENDAR) {
            syncStateDb.wipe(account)
            calendarDb.wipe(account)
        }

        if (service == MICROSOFT_TASKS) {
            taskListDb.wipe(account)
        }
    }
}
