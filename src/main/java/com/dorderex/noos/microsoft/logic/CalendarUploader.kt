/*
 * Pushes local calendar changes to the server through CalendarsApi in three passes. New calendars
 * are created, dirty ones updated and deleted ones removed, each list read from CalendarDb just
 * before its pass. After each successful call the local data follows the server's answer: created
 * and updated calendars are written back from the response body, and deleted ones are removed
 * locally. A 404 on update or delete means the calendar is already gone remotely, so it is deleted
 * locally. Other failures throw SyncException, with 401 flagged by a true first argument.
 */
package com.dorderex.noos.microsoft.logic

import android.util.Log

import com.dorderex.noos.microsoft.api.CalendarsApi
import com.dorderex.noos.microsoft.db.CalendarDb
import com.dorderex.noos.microsoft.model.Calendar
import com.dorderex.noos.microsoft.model.CalendarInsert
import com.dorderex.noos.microsoft.model.CalendarUpdate
import com.dorderex.noos.ops.AbstractSyncOperation
import com.dorderex.noos.ops.SyncData
import com.dorderex.noos.ops.SyncException

import retrofit2.Response

internal class CalendarUploader(
    private val calendarDb: CalendarDb,
    private val calendarsApi: CalendarsApi
) : AbstractSyncOperation() {

    override fun actualSync(data: SyncData) {
        if (TREE.isLoggable(Log.INFO, null)) {
            TREE.rawLog(Log.INFO, null, null, "calendar upload; full: ${data.fullSync}")
        }

        val newCalendars = calendarDb.getNewCalendars(data)
        if (TREE.isLoggable(Log.INFO, null)) {
            TREE.rawLog(Log.INFO, null, null, "${newCalendars.size} new calendars")
        }
        for (calendar in newCalendars) createCalendar(data, calendar)

        val dirtyCalendars = calendarDb.getDirtyCalendars(data)
        if (TREE.isLoggable(Log.INFO, null)) {
            TREE.rawLog(Log.INFO, null, null, "${dirtyCalendars.size} dirty calendars")
        }
        for (calendar in dirtyCalendars) updateCalendar(data, calendar)

        val deletedCalendars = calendarDb.getDeletedCalendars(data)
        if (TREE.isLoggable(Log.INFO, null)) {
            TREE.rawLog(Log.INFO, null, null, "${deletedCalendars.size} deleted calendars")
        }
        for (id in deletedCalendars) deleteCalendar(data, id)
    }

    /**
     * Creates one calendar remotely, in one or two requests, then stores the server's copy against
     * the local row.
     */
    private fun createCalendar(data: SyncData, update: CalendarInsert) {
        // Without a color the hex color is sent in a separate update after creation
        val createUpdate = if (update.color == null) {
            // E.g. color null and hexColor set: the create request omits hexColor and a follow-up
            // update carries it. If hexColor was already null, the copy matches update and no
            // second request is made.
            update.copy(hexColor = null)
        } else {
            update
        }

        if (TREE.isLoggable(Log.DEBUG, null)) {
            TREE.rawLog(Log.DEBUG, null, null, "calendar $createUpdate")
        }
        val response = calendarsApi.create(
            data.extras["extras.microsoft.principalName"] as String? ?: data.userId,
            createUpdate
        ).execute()
        var calendar = response.body()
        if (!response.isSuccessful || calendar == null) {
            handleCreationError(response)
        }

        // Unequal only when hexColor was stripped above, so update.hexColor is non-null inside
        // this block.
        if (createUpdate != update) {
            // The follow-up targets the server-assigned id from the create response, which the
            // local row does not have yet.
            val updateUpdate = CalendarUpdate(calendar.id)
            updateUpdate.hexColor(update.hexColor!!)

            val updateResponse = calendarsApi.update(
                data.extras["extras.microsoft.principalName"] as String? ?: data.userId,
                updateUpdate.id,
                updateUpdate
            ).execute()
            // The calendar saved locally is the one returned by this update, so the stored copy
            // reflects the color.
            calendar = updateResponse.body()
            if (!updateResponse.isSuccessful || calendar == null) {
                handleUpdateError(updateResponse)
            }
        }

        if (TREE.isLoggable(Log.DEBUG, null)) {
            TREE.rawLog(Log.DEBUG, null, null, "create response $calendar")
        }

        // localId ties the server calendar, with its new id, to the row that getNewCalendars
        // returned.
        calendarDb.update(data, calendar, update.localId)
    }

    /**
     * Sends one local change. On success it stores the server's version; on 404 it deletes the
     * local copy; on any other failure it throws.
     */
    private fun updateCalendar(data: SyncData, calendarUpdate: CalendarUpdate) {
        if (TREE.isLoggable(Log.DEBUG, null)) {
            TREE.rawLog(Log.DEBUG, null, null, "update $calendarUpdate")
        }
        val response = calendarsApi.update(
            data.extras["extras.microsoft.principalName"] as String? ?: data.userId,
            calendarUpdate.id,
            calendarUpdate
        ).execute()
        val calendar = response.body()
        if (response.isSuccessful && calendar != null) {
            if (TREE.isLoggable(Log.DEBUG, null)) {
                TREE.rawLog(Log.DEBUG, null, null, "update response $calendar")
            }
            calendarDb.update(data, calendar)
            return
        }
        // Only a 404 falls through to the local delete below; handleUpdateError never returns.
        if (response.code() != 404) {
            handleUpdateError(response)
        }

        if (TREE.isLoggable(Log.DEBUG, null)) {
            TREE.rawLog(Log.DEBUG, null, null, "calendar not found... deleting it locally")
        }

        // Calendar was not found: Locally delete it too
        calendarDb.delete(data, calendarUpdate.id)
    }

    /**
     * Always throws; a 404 becomes an AssertionError, not a SyncException.
     */
    private fun handleUpdateError(response: Response<Calendar>): Nothing {
        when (response.code()) {
            404 -> throw AssertionError("should already be handled")
            401 -> throw SyncException(true, "unauthorized: ${response.errorBody()?.string()}")
            else -> throw SyncException(
                false,
                "code: ${response.code()} body: ${response.errorBody()?.string()}"
            )
        }
    }

    private fun deleteCalendar(data: SyncData, id: String) {
        if (TREE.isLoggable(Log.DEBUG, null)) {
            TREE.rawLog(Log.DEBUG, null, null, "deleting $id")
        }
        val response = calendarsApi.delete(
            data.extras["extras.microsoft.principalName"] as String? ?: data.userId,
            id
        ).execute()

        // A 404 counts as done, since the calendar is already absent remotely, so it is still
        // removed locally.
        if (!response.isSuccessful && response.code() != 404) {
            handleDeletionError(response)
        }

        // Runs only after the remote delete succeeded or returned 404.
        calendarDb.delete(data, id)
    }

    private fun handleDeletionError(response: Response<Unit>): Nothing {
        when (response.code()) {
            404 -> throw AssertionError("should already be handled")
            401 -> throw SyncException(true, "unauthorized: ${response.errorBody()?.string()}")
            else -> throw SyncException(
                false,
                "code: ${response.code()} body: ${response.errorBody()?.string()}"
            )
        }
    }

    /**
     * Unlike the update and deletion handlers there is no 404 branch, so a 404 on create becomes a
     * SyncException with false.
     */
    private fun handleCreationError(response: Response<Calendar>): Nothing {
        when (response.code()) {
            401 -> throw SyncException(true, "unauthorized: ${response.errorBody()?.string()}")
            else -> throw SyncException(
                false,
                "code: ${response.code()} body: ${response.errorBody()?.string()}"
            )
        }
    }
}
