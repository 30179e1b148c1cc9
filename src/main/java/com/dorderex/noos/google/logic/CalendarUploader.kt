/*
 * Pushes local calendar changes to the remote API in three passes: new calendars are created,
 * dirty ones patched and deleted ones removed, each pass reading its list from the calendar
 * database. A new calendar takes two calls: an insert that returns the server id, then a patch of
 * its list entry. The local row is then updated from the patch result. A failed call, except in
 * the handled 404 cases, throws a SyncException that stops the remaining passes.
 */
package com.dorderex.noos.google.logic

import android.util.Log
import com.dorderex.noos.google.api.CalendarInsertResponse
import com.dorderex.noos.google.api.CalendarListApi
import com.dorderex.noos.google.api.CalendarsApi
import com.dorderex.noos.google.db.CalendarDb
import com.dorderex.noos.google.model.Calendar
import com.dorderex.noos.google.model.CalendarInsert
import com.dorderex.noos.google.model.CalendarUpdate
import com.dorderex.noos.ops.AbstractSyncOperation
import com.dorderex.noos.ops.SyncData
import com.dorderex.noos.ops.SyncException
import retrofit2.Response

class CalendarUploader(
        private val calendarDb: CalendarDb,
        private val calendarsApi: CalendarsApi,
        private val calendarListApi: CalendarListApi
) : AbstractSyncOperation() {

    override fun actualSync(data: SyncData) {
        if (data.fullSync) {
            if (TREE.isLoggable(Log.INFO, null)) TREE.rawLog(Log.INFO, null, null, "full calendar upload")
        } else {
            if (TREE.isLoggable(Log.INFO, null)) TREE.rawLog(Log.INFO, null, null, "regular calendar upload")
        }

        val newCalendars = calendarDb.getNewCalendars(data)
        if (TREE.isLoggable(Log.INFO, null)) TREE.rawLog(Log.INFO, null, null, "${newCalendars.size} new calendars")
        // Each entry pairs the insert body with the patch to apply once the server has assigned an
        // id.
        for ((insert, patch) in newCalendars) {
            createCalendar(data, insert, patch)
        }

        val updateCalendars = calendarDb.getDirtyCalendars(data)
        if (TREE.isLoggable(Log.INFO, null)) TREE.rawLog(Log.INFO, null, null, "${updateCalendars.size} dirty calendars")
        for (calendar in updateCalendars) {
            updateCalendar(data, calendar)
        }

        val deleteCalendars = calendarDb.getDeletedCalendars(data)
        if (TREE.isLoggable(Log.INFO, null)) TREE.rawLog(Log.INFO, null, null, "${deleteCalendars.size} deleted calendars")
        for (id in deleteCalendars) {
            deleteCalendar(data, id)
        }
    }

    private fun createCalendar(data: SyncData, insert: CalendarInsert, update: CalendarUpdate) {
        if (TREE.isLoggable(Log.DEBUG, null)) TREE.rawLog(Log.DEBUG, null, null, "insert $insert with $update")
        val insertResponse = calendarsApi.insert(insert).execute()
        val calendarInsertResponse = insertResponse.body()
        // handleCreationError never returns, so calendarInsertResponse is non-null below, and a
        // failed insert means no patch is sent.
        if (!insertResponse.isSuccessful || calendarInsertResponse == null) handleCreationError(insertResponse)

        // The third argument says whether the update carries a background color.
        val patchResponse = calendarListApi.patch(
                calendarInsertResponse.id,
                update,
                update.hasBackgroundColor()
        ).execute()
        val calendarPatchResponse = patchResponse.body()
        // If this patch fails, the calendar already exists on the server but its local row is not
        // updated before the exception leaves.
        if (!patchResponse.isSuccessful || calendarPatchResponse == null) handleCreationPatchError(patchResponse)
        if (TREE.isLoggable(Log.DEBUG, null)) TREE.rawLog(Log.DEBUG, null, null, "insert response $calendarInsertResponse")

        // insert.localId ties the server's calendar to the local row it came from.
        calendarDb.update(data, calendarPatchResponse, insert.localId)
    }

    private fun updateCalendar(data: SyncData, calendar: CalendarUpdate) {
        if (TREE.isLoggable(Log.DEBUG, null)) TREE.rawLog(Log.DEBUG, null, null, "update $calendar")
        // A dirty calendar without an id throws a NullPointerException here, which ends the whole
        // upload.
        val id = calendar.id!!
        val response = calendarListApi.patch(
                id,
                calendar,
                calendar.hasBackgroundColor()
        ).execute()
        val body = response.body()
        if (response.isSuccessful && body != null) {
            if (TREE.isLoggable(Log.DEBUG, null)) TREE.rawLog(Log.DEBUG, null, null, "update response $body")
            calendarDb.update(data, body)
        } else if (response.code() == 404) {
            if (TREE.isLoggable(Log.DEBUG, null)) TREE.rawLog(Log.DEBUG, null, null, "calendar not found... deleting it locally")
            calendarDb.delete(data, id)
        } else {
            handleUpdateError(response)
        }
    }

    private fun handleUpdateError(response: Response<Calendar>): Nothing {
        // Callers deal with a 404 before reaching this point, and the assertion keeps that order.
        if (response.code() == 404) throw AssertionError("should already be handled")

        when (response.code()) {
            401 -> throw SyncException(true, "unauthorized: ${response.errorBody()?.string()}")
            else -> throw SyncException(false, "code: ${response.code()} body: ${response.errorBody()?.string()}")

        }
    }

    private fun deleteCalendar(data: SyncData, id: String) {
        if (TREE.isLoggable(Log.DEBUG, null)) TREE.rawLog(Log.DEBUG, null, null, "deleting $id")
        val response = calendarListApi.delete(id).execute()
        // A 404 counts as done because the calendar is already gone remotely, so the local row is
        // still deleted. Any other failure throws before the local delete.
        if (!response.isSuccessful && response.code() != 404) handleDeletionError(response)
        calendarDb.delete(data, id)
    }

    private fun handleDeletionError(response: Response<Unit>): Nothing {
        if (response.code() == 404) throw AssertionError("should already be handled")
        when (response.code()) {
            401 -> throw SyncException(true, "unauthorized: ${response.errorBody()?.string()}")
            else -> throw SyncException(false, "code: ${response.code()} body: ${response.errorBody()?.string()}")
        }
    }

    /**
     * Like the other handlers, both creation handlers map a 401 to a SyncException flagged true
     * and any other code to one flagged false.
     */
    private fun handleCreationError(response: Response<CalendarInsertResponse>): Nothing {
        when (response.code()) {
            401 -> throw SyncException(true, "unauthorized: ${response.errorBody()?.string()}")
            else -> throw SyncException(false, "code: ${response.code()} body: ${response.errorBody()?.string()}")
        }
    }

    private fun handleCreationPatchError(response: Response<Calendar>): Nothing {
        when (response.code()) {
            401 -> throw SyncException(true, "unauthorized: ${response.errorBody()?.string()}")
            else -> throw SyncException(false, "code: ${response.code()} body: ${response.errorBody()?.string()}")
        }
    }

}
