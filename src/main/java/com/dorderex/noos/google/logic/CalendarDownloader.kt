/*
 * Pulls the calendar list from the remote API page by page and mirrors it into the local calendar
 * database. It then stores the sync token and etag from the last page in SyncState for the next
 * run. A regular run sends the stored token and etag; a full run sends neither and updates every
 * known calendar whatever its item etag. A page is skipped when it is empty or when its etag
 * matches the stored one. Otherwise each of its calendars is deleted, inserted or updated locally,
 * and errors end the run by exception.
 */
package com.dorderex.noos.google.logic

import android.util.Log
import com.dorderex.noos.google.api.CalendarListApi
import com.dorderex.noos.google.api.CalendarListResponse
import com.dorderex.noos.google.db.CalendarDb
import com.dorderex.noos.google.db.SyncState
import com.dorderex.noos.google.db.SyncStateDb
import com.dorderex.noos.google.model.Calendar
import com.dorderex.noos.ops.AbstractSyncOperation
import com.dorderex.noos.ops.IgnoredException
import com.dorderex.noos.ops.SyncData
import com.dorderex.noos.ops.SyncException
import retrofit2.Response

class CalendarDownloader(
        private val stateDb: SyncStateDb,
        private val calendarDb: CalendarDb,
        private val calendarListApi: CalendarListApi
) : AbstractSyncOperation() {

    override fun actualSync(data: SyncData) {
        val state = stateDb.load(data) ?: SyncState()

        val syncToken = state.calendarSyncToken
        val etag = state.calendarEtag

        if (data.fullSync) {
            if (TREE.isLoggable(Log.INFO, null)) TREE.rawLog(Log.INFO, null, null, "full calendar download")
        } else {
            if (TREE.isLoggable(Log.INFO, null)) TREE.rawLog(Log.INFO, null, null, "regular calendar download")
        }

        var response: CalendarListResponse
        var nextPageToken: String? = null
        do {
            // takeUnless yields null during a full sync, so the token and etag are dropped. In a
            // regular run the same stored etag is compared against every page.
            response = downloadCalendarPage(data, nextPageToken,
                    syncToken.takeUnless { data.fullSync }, etag.takeUnless { data.fullSync },
                    data.fullSync)

            nextPageToken = response.nextPageToken
        } while (nextPageToken != null)

        // response is the last page, the one with no nextPageToken, so its nextSyncToken and etag
        // become the saved state. The old state is passed to save alongside it.
        val newState = state.copy(calendarSyncToken = response.nextSyncToken, calendarEtag = response.etag)

        stateDb.save(data, newState, state)
    }

    private fun downloadCalendarPage(
            data: SyncData,
            pageToken: String?,
            syncToken: String?,
            etag: String?,
            ignoreItemEtags: Boolean /* ignore etags of individual items when full-sync */
    ): CalendarListResponse {
        if (TREE.isLoggable(Log.INFO, null)) {
            TREE.rawLog(Log.INFO, null, null,
                    "calendar-download: pageToken<$pageToken>, syncToken<$syncToken>, etag<$etag>, ignoreItemEtags<$ignoreItemEtags>")
        }
        val response = calendarListApi.list(syncToken, pageToken, true, true)
                .execute()
        val body = response.body()

        // handleError returns Nothing, so past this line body is known to be non-null and the
        // response succeeded.
        if (!response.isSuccessful || body == null) handleError(data, response)

        if (body.items.isEmpty()) {
            if (TREE.isLoggable(Log.INFO, null)) TREE.rawLog(Log.INFO, null, null, "received nothing")
        } else if (body.etag == etag) {
            if (TREE.isLoggable(Log.INFO, null)) TREE.rawLog(Log.INFO, null, null, "etag didn't change")
        } else {
            if (TREE.isLoggable(Log.INFO, null)) TREE.rawLog(Log.INFO, null, null, "received ${body.items.size} calendars")
            for (calendar in body.items) {
                handleCalendar(data, calendar, ignoreItemEtags)
            }
        }
        return body
    }

    private fun handleCalendar(data: SyncData, calendar: Calendar, ignoreItemEtags: Boolean) {
        // Hidden calendars are removed locally just like deleted ones.
        if (calendar.deleted || calendar.hidden) {
            if (TREE.isLoggable(Log.DEBUG, null)) TREE.rawLog(Log.DEBUG, null, null, "delete $calendar")
            calendarDb.delete(data, calendar.id)
        } else {
            val localEtag = calendarDb.getCalendarEtag(data, calendar.id)
            // A null local etag is treated as an unknown calendar, which is then inserted.
            if (localEtag == null) {
                if (TREE.isLoggable(Log.DEBUG, null)) TREE.rawLog(Log.DEBUG, null, null, "insert $calendar")
                calendarDb.insert(data, calendar)
            } else if (ignoreItemEtags || localEtag != calendar.etag) {
                if (TREE.isLoggable(Log.DEBUG, null)) {
                    TREE.rawLog(Log.DEBUG, null, null, "update $calendar; local etag $localEtag (ignored? $ignoreItemEtags)")
                }
                calendarDb.update(data, calendar)
            } else {
                if (TREE.isLoggable(Log.DEBUG, null)) TREE.rawLog(Log.DEBUG, null, null, "nothing $calendar")
            }
        }
    }

    private fun handleError(data: SyncData, response: Response<CalendarListResponse>): Nothing {
        when (response.code()) {
            410 -> {
                if (TREE.isLoggable(Log.INFO, null)) TREE.rawLog(Log.INFO, null, null, "410 gone: do full calendar download")
                // A 410 reruns the whole sync as a full sync, and the inner run saves its own
                // state. IgnoredException then abandons this run's page loop and its save.
                actualSync(data.copy(fullSync = true))
                throw IgnoredException()
            }
            // A 401 is reported with the flag set to true and every other code with false, and
            // each message carries the error body.
            401 -> throw SyncException(true, "unauthorized: ${response.errorBody()?.string()}")
            else -> throw SyncException(false, "code: ${response.code()} body: ${response.errorBody()?.string()}")
        }
    }
}
