/*
 * Syncs the events of one calendar, whose id is read from the "extras.google.events.calendarId"
 * extra. actualSync pages through the events list until the response has no nextPageToken. Regular
 * syncs send the stored sync token and etag, while full syncs send neither and force updates of
 * known events. downloadEventPage applies each page, and handleEvent deletes, inserts, updates or
 * skips each item by comparing etags with eventDb. Only the last page's sync token and etag are
 * saved. handleError turns 410 into a recursive full sync and 404 into a local calendar delete,
 * and throws for everything else.
 */
package com.dorderex.noos.google.logic

import android.util.Log
import com.dorderex.noos.google.api.EventsApi
import com.dorderex.noos.google.api.EventsResponse
import com.dorderex.noos.google.db.CalendarDb
import com.dorderex.noos.google.db.EventDb
import com.dorderex.noos.google.db.SyncState
import com.dorderex.noos.google.db.SyncStateDb
import com.dorderex.noos.google.model.Event
import com.dorderex.noos.ops.AbstractSyncOperation
import com.dorderex.noos.ops.IgnoredException
import com.dorderex.noos.ops.SyncData
import com.dorderex.noos.ops.SyncException
import retrofit2.Response

class EventDownloader(
    private val stateDb: SyncStateDb,
    private val calendarDb: CalendarDb,
    private val eventDb: EventDb,
    private val eventsApi: EventsApi
) : AbstractSyncOperation() {

    override fun actualSync(data: SyncData) {
        val oldSyncState = stateDb.load(data) ?: SyncState()
        // getValue throws if the extra is missing, and the cast fails if it is not a String.
        val calendarId = data.extras.getValue("extras.google.events.calendarId") as String
        val oldEventSyncToken = oldSyncState.eventSyncToken(calendarId)
        val oldEtag = oldSyncState.eventEtag(calendarId)
        // isFullSync only chooses the log message; the loop below reads data.fullSync itself.
        val isFullSync = data.fullSync
        if (isFullSync) {
            if (TREE.isLoggable(Log.INFO, null)) {
                TREE.rawLog(Log.INFO, null, null, "full event download for $calendarId")
            }
        } else {
            if (TREE.isLoggable(Log.INFO, null)) {
                TREE.rawLog(Log.INFO, null, null, "regular event download for $calendarId")
            }
        }

        if (TREE.isLoggable(Log.INFO, null)) {
            TREE.rawLog(Log.INFO, null, null, "syncToken<$oldEventSyncToken>, etag<$oldEtag>")
        }

        var pageToken: String? = null
        var eventSyncToken: String? = null
        var eventEtag: String? = null

        // The body runs at least once. Each page overwrites both tokens, so the values kept are
        // those of the final page.
        do {
            val response = if (data.fullSync) {
                // With no sync token, no etag and ignoreItemEtags set to true, every event already
                // stored locally is updated, not skipped.
                downloadEventPage(data, pageToken, null, null, true)
            } else {
                // The same stored etag is compared against every page, not only the first.
                downloadEventPage(data, pageToken, oldEventSyncToken, oldEtag, false)
            }

            eventSyncToken = response.nextSyncToken
            eventEtag = response.etag
            pageToken = response.nextPageToken
        } while (pageToken != null)

        val newSyncState = oldSyncState.eventCopy(calendarId, eventSyncToken, eventEtag)
        stateDb.save(data, newSyncState, oldSyncState)
    }

    private fun downloadEventPage(
        syncData: SyncData,
        pageToken: String?,
        eventSyncToken: String?,
        eventEtag: String?,
        ignoreItemEtags: Boolean
    ): EventsResponse {
        if (TREE.isLoggable(Log.INFO, null)) {
            TREE.rawLog(Log.INFO, null, null, "event-download: " +
                    "pageToken<$pageToken>, " +
                    "syncToken<$eventSyncToken>, " +
                    "etag<$eventEtag>, " +
                    "ignoreItemEtags<$ignoreItemEtags>")
        }

        val calendarId = syncData.extras.getValue("extras.google.events.calendarId") as String
        val response = eventsApi.list(
            calendarId,
            eventSyncToken,
            pageToken,
            true
        ).execute()
        val body = response.body()
        if (!response.isSuccessful || body == null) {
            handleError(syncData, eventSyncToken, response)
        }

        // An empty page skips the etag check but is still returned, so its tokens are still
        // recorded by the loop.
        if (body.items.isNotEmpty()) {
            // A matching page etag skips the whole page. On full syncs eventEtag is null, so the
            // page is processed unless the server etag is also null.
            if (body.etag != eventEtag) {
                if (TREE.isLoggable(Log.INFO, null)) {
                    TREE.rawLog(Log.INFO, null, null, "received ${body.items.size} events")
                }
                for (event in body.items) {
                    handleEvent(syncData, event, body.timeZone, body.defaultReminders, ignoreItemEtags)
                }
            } else {
                if (TREE.isLoggable(Log.INFO, null)) {
                    TREE.rawLog(Log.INFO, null, null, "etag didn't change")
                }
            }
        } else {
            if (TREE.isLoggable(Log.INFO, null)) {
                TREE.rawLog(Log.INFO, null, null, "received nothing")
            }
        }
        return body
    }

    private fun handleEvent(
        syncData: SyncData,
        event: Event,
        timeZone: String,
        reminders: List<Event.Reminder>,
        ignoreItemEtags: Boolean
    ) {
        val calendarId = syncData.extras.getValue("extras.google.events.calendarId") as String
        // A cancelled item with a recurringEventId is not deleted; it takes the insert or update
        // path below.
        if (event.status == Event.Status.CANCELLED && event.recurringEventId == null) {
            if (TREE.isLoggable(Log.DEBUG, null)) {
                TREE.rawLog(Log.DEBUG, null, null, "delete $event")
            }
            eventDb.delete(syncData, event.id, calendarId)
        } else {
            val localEtag = eventDb.getEventEtag(syncData, event.id, calendarId)
            when {
                // A null local etag means the event is not stored yet, so it is inserted with the
                // page's time zone and default reminders.
                localEtag == null -> {
                    if (TREE.isLoggable(Log.DEBUG, null)) {
                        TREE.rawLog(Log.DEBUG, null, null, "insert $event")
                    }
                    eventDb.insert(syncData, event, calendarId, timeZone, reminders)
                }
                // Example: a local "x" and an incoming "x" do nothing on a regular sync, but on a
                // full sync ignoreItemEtags makes the same event an update.
                !ignoreItemEtags && localEtag == event.etag -> {
                    if (TREE.isLoggable(Log.DEBUG, null)) {
                        TREE.rawLog(Log.DEBUG, null, null, "nothing $event")
                    }
                }
                else -> {
                    if (TREE.isLoggable(Log.DEBUG, null)) {
                        TREE.rawLog(Log.DEBUG, null, null,
                                "update $event; local etag $localEtag (ignored? $ignoreItemEtags)")
                    }
                    // Unlike insert, update is not given the page time zone.
                    eventDb.update(syncData, event, calendarId, reminders)
                }
            }
        }
    }

    private fun handleError(syncData: SyncData, syncToken: String?, response: Response<EventsResponse>): Nothing {
        val calendarId = syncData.extras.getValue("extras.google.events.calendarId") as String
        when (response.code()) {
            410 -> {
                if (TREE.isLoggable(Log.INFO, null)) {
                    TREE.rawLog(Log.INFO, null, null, "410 gone for $calendarId: do full event download")
                }
                // without a sync token there is nothing to retry, fall through to the generic error
                if (syncToken != null) {
                    // Reruns a full sync for this calendar. The throw then ends the outer run, so
                    // its page loop stops and its state is never saved.
                    actualSync(syncData.copy(fullSync = true))
                    throw IgnoredException()
                }
            }
            404 -> {
                if (TREE.isLoggable(Log.INFO, null)) {
                    TREE.rawLog(Log.INFO, null, null, "404 not found for $calendarId: delete")
                }
                // 404 removes the calendar locally and ends the run with IgnoredException instead
                // of a SyncException.
                calendarDb.delete(syncData, calendarId)
                throw IgnoredException()
            }
        }
        // Reached for a 410 without a sync token and for every code other than 410 and 404.
        val code = response.code()
        when (code) {
            401 -> throw SyncException(
                true,
                "unauthorized: ${response.errorBody()?.string()}"
            )
            else -> throw SyncException(
                false,
                "code: $code body: ${response.errorBody()?.string()}"
            )
        }
    }
}
