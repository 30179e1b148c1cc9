/*
 * Downloads the user's calendar list from CalendarsApi page by page and mirrors it into
 * CalendarDb. actualSync loops over pages, feeding the $skip value from each response's next link
 * into downloadCalendarPage. That method fetches one page and passes each calendar to
 * handleCalendar, which inserts it, updates it or leaves it alone based on its change key. After
 * the last page, local calendars whose ids were not seen are removed with deleteEverythingExcept.
 * A failed HTTP call, or one with no body, ends the sync by throwing SyncException from
 * handleError.
 */
package com.dorderex.noos.microsoft.logic

import android.util.Log

import com.dorderex.noos.microsoft.api.CalendarsApi
import com.dorderex.noos.microsoft.api.CalendarsResponse
import com.dorderex.noos.microsoft.db.CalendarDb
import com.dorderex.noos.microsoft.model.Calendar
import com.dorderex.noos.ops.AbstractSyncOperation
import com.dorderex.noos.ops.SyncData
import com.dorderex.noos.ops.SyncException

import okhttp3.HttpUrl

import retrofit2.Response

internal class CalendarDownloader(
    private val calendarDb: CalendarDb,
    private val calendarsApi: CalendarsApi
) : AbstractSyncOperation() {

    override fun actualSync(data: SyncData) {
        if (data.fullSync) {
            if (TREE.isLoggable(Log.INFO, null)) {
                TREE.rawLog(Log.INFO, null, null, "full calendar download")
            }
        } else {
            if (TREE.isLoggable(Log.INFO, null)) {
                TREE.rawLog(Log.INFO, null, null, "regular calendar download")
            }
        }

        // Collects ids across all pages, so the keep-list passed to deleteEverythingExcept covers
        // the whole remote set and not just one page.
        val calendarIds = mutableListOf<String>()
        // null asks for the first page; a non-null value is the offset taken from the previous
        // page's next link.
        var skip: String? = null
        do {
            // On a full sync change keys are ignored, so every calendar that already exists
            // locally is rewritten.
            val response = downloadCalendarPage(data, skip, data.fullSync)
            // A next link is expected to always carry the $skip parameter
            skip = response.nextLink?.let {
                val url: HttpUrl? = HttpUrl.parse(it)
                url?.queryParameter("\$skip")!!
            }

            response.value.forEach { calendarIds.add(it.id) }
        } while (skip != null)
        // If the server returns no calendars at all, cleanup is skipped, so an empty result never
        // clears local calendars.
        if (calendarIds.isNotEmpty()) {
            calendarDb.deleteEverythingExcept(data, calendarIds)
        }
    }

    private fun downloadCalendarPage(
        data: SyncData,
        skip: String?,
        ignoreChangeKeys: Boolean
    ): CalendarsResponse {
        if (TREE.isLoggable(Log.INFO, null)) {
            TREE.rawLog(Log.INFO, null, null, "calendar-download: skip<$skip>, ignoreChangeKeys<$ignoreChangeKeys>")
        }

        // The principal name from extras addresses the mailbox when present; otherwise the sync
        // user id is used.
        val response = calendarsApi.list(
            data.extras["extras.microsoft.principalName"] as String? ?: data.userId,
            skip
        ).execute()
        val calendarsResponse = response.body()
        if (!response.isSuccessful || calendarsResponse == null) {
            handleError(response)
        }

        // handleError returns Nothing, so past the check calendarsResponse is known to be
        // non-null.
        if (TREE.isLoggable(Log.INFO, null)) {
            TREE.rawLog(Log.INFO, null, null, "received ${calendarsResponse.value.size} calendars")
        }

        for (calendar in calendarsResponse.value) {
            handleCalendar(data, calendar, ignoreChangeKeys)
        }

        return calendarsResponse
    }

    private fun handleCalendar(data: SyncData, calendar: Calendar, ignoreChangeKeys: Boolean) {
        val localCalendarChangeKey = calendarDb.getCalendarChangeKey(data, calendar.id)
        when {
            localCalendarChangeKey == null -> {
                if (TREE.isLoggable(Log.DEBUG, null)) {
                    TREE.rawLog(Log.DEBUG, null, null, "insert $calendar")
                }
                calendarDb.insert(data, calendar)
            }
            // Reached only when a local row exists; e.g. local key "a" with remote "b" updates,
            // while equal keys fall to else unless ignoreChangeKeys is set.
            ignoreChangeKeys || localCalendarChangeKey != calendar.changeKey -> {
                if (TREE.isLoggable(Log.DEBUG, null)) {
                    TREE.rawLog(
                        Log.DEBUG,
                        null,
                        null,
                        "update $calendar; local changeKey $localCalendarChangeKey (ignored? $ignoreChangeKeys)"
                    )
                }
                calendarDb.update(data, calendar)
            }
            else -> {
                if (TREE.isLoggable(Log.DEBUG, null)) {
                    TREE.rawLog(Log.DEBUG, null, null, "nothing $calendar")
                }
            }
        }
    }

    /**
     * Always throws: 401 passes true as SyncException's first argument and every other code passes
     * false, each with the error body text.
     */
    private fun handleError(response: Response<CalendarsResponse>): Nothing {
        when (response.code()) {
            401 -> throw SyncException(true, "unauthorized: ${response.errorBody()?.string()}")
            else -> throw SyncException(
                false,
                "code: ${response.code()} body: ${response.errorBody()?.string()}"
            )
        }
    }
}
