/*
 * Pushes locally changed events for one calendar to the remote events API and writes each result
 * back to the local event store. actualSync reads the calendar id from data.extras, then fetches
 * new, dirty and deleted events from eventDb in that order and sends each through insert, patch or
 * delete. Every request runs synchronously through execute(); a success updates or removes the
 * local copy, and a failing response throws SyncException, which ends the pass with the remaining
 * events unsent. A 410 on patch or delete counts as the event already being gone remotely.
 */
package com.dorderex.noos.google.logic

import android.util.Log
import com.dorderex.noos.google.api.EventsApi
import com.dorderex.noos.google.db.EventDb
import com.dorderex.noos.google.model.Event
import com.dorderex.noos.google.model.EventInsert
import com.dorderex.noos.google.model.EventUpdate
import com.dorderex.noos.ops.AbstractSyncOperation
import com.dorderex.noos.ops.SyncData
import com.dorderex.noos.ops.SyncException
import retrofit2.Response

class EventUploader(
    private val eventDb: EventDb,
    private val eventsApi: EventsApi
) : AbstractSyncOperation() {

    // log priorities: 4 = info, 3 = debug
    override fun actualSync(data: SyncData) {
        // The two branches differ only in the log text; both continue to the same upload steps
        // below.
        when {
            data.fullSync -> with(TREE) {
                if (isLoggable(Log.INFO, null)) rawLog(Log.INFO, null, null, "full event upload for ${data.extras.getValue("extras.google.events.calendarId") as String}")
            }
            else -> with(TREE) {
                if (isLoggable(Log.INFO, null)) rawLog(Log.INFO, null, null, "regular event upload for ${data.extras.getValue("extras.google.events.calendarId") as String}")
            }
        }

        // Creations go first, then patches, then deletions; an exception in any stage skips every
        // later stage.
        eventDb.getNewEvents(data, data.extras.getValue("extras.google.events.calendarId") as String).let { newEvents ->
            with(TREE) { if (isLoggable(Log.INFO, null)) rawLog(Log.INFO, null, null, "${newEvents.size} new events") }
            newEvents.forEach { createEvent(data, it, data.extras.getValue("extras.google.events.calendarId") as String) }
        }
        eventDb.getDirtyEvents(data, data.extras.getValue("extras.google.events.calendarId") as String).let { dirtyEvents ->
            with(TREE) { if (isLoggable(Log.INFO, null)) rawLog(Log.INFO, null, null, "${dirtyEvents.size} dirty events") }
            dirtyEvents.forEach { updateEvent(data, it, data.extras.getValue("extras.google.events.calendarId") as String) }
        }
        eventDb.getDeletedEvents(data, data.extras.getValue("extras.google.events.calendarId") as String).let { deletedEvents ->
            with(TREE) { if (isLoggable(Log.INFO, null)) rawLog(Log.INFO, null, null, "${deletedEvents.size} deleted events") }
            deletedEvents.forEach { deleteEvent(data, it, data.extras.getValue("extras.google.events.calendarId") as String) }
        }
    }

    private fun createEvent(data: SyncData, requestEvent: EventInsert, calendarId: String) {
        with(TREE) { if (isLoggable(Log.DEBUG, null)) rawLog(Log.DEBUG, null, null, "insert $calendarId/$requestEvent") }
        val response = eventsApi.insert(calendarId, body = requestEvent, sendNotifications = true).execute()
        val responseEvent = response.body()
        // handleCreationError returns Nothing, so after this check responseEvent is known to be
        // non-null and can be passed straight to eventDb.update.
        if (!response.isSuccessful || responseEvent == null) {
            handleCreationError(response)
        }

        with(TREE) { if (isLoggable(Log.DEBUG, null)) rawLog(Log.DEBUG, null, null, "insert response $responseEvent") }
        // Only the insert path passes requestEvent.localId; the patch path calls update without
        // it.
        eventDb.update(data, responseEvent, calendarId, emptyList(), requestEvent.localId)

    }

    private fun handleCreationError(response: Response<Event>): Nothing {
        when(response.code()) {
            // Only a 401 passes true as SyncException's first argument; every other code passes
            // false.
            401 -> throw SyncException(true, "unauthorized: ${response.errorBody()?.string()}")
            else -> throw SyncException(false, "code: ${response.code()} body: ${response.errorBody()?.string()}")
        }
    }

    private fun updateEvent(data: SyncData, requestEvent: EventUpdate, calendarId: String) {
        with(TREE) { if (isLoggable(Log.DEBUG, null)) rawLog(Log.DEBUG, null, null, "update $calendarId/$requestEvent") }
        val response = eventsApi
            .patch(calendarId, requestEvent.id, body = requestEvent, sendNotifications = true)
            .execute()

        val responseEvent = response.body()
        // A 200 with a body updates the local copy; a 410 deletes it; anything else, including a
        // 200 with a null body, reaches handleUpdateError and throws.
        when {
            responseEvent != null && response.isSuccessful -> {
                with(TREE) { if (isLoggable(Log.DEBUG, null)) rawLog(Log.DEBUG, null, null, "update response $responseEvent") }
                eventDb.update(data, responseEvent, calendarId, emptyList())
            }
            response.code() != 410 -> handleUpdateError(response)
            else -> {
                // Event is gone, delete local copy
                with(TREE) { if (isLoggable(Log.DEBUG, null)) rawLog(Log.DEBUG, null, null, "event is gone... deleting it locally") }
                eventDb.delete(data, requestEvent.id, calendarId)
            }
        }
    }

    private fun handleUpdateError(response: Response<Event>): Nothing {
        // Callers must route 410 elsewhere first; reaching here with it breaks that rule and
        // raises AssertionError instead of SyncException.
        if (response.code() == 410) throw AssertionError("should already be handled")
        when (response.code()) {
            401 -> throw SyncException(true, "unauthorized: ${response.errorBody()?.string()}")
            else -> throw SyncException(false, "code: ${response.code()} body: ${response.errorBody()?.string()}")
        }
    }

    private fun deleteEvent(data: SyncData, eventId: String, calendarId: String) {
        with(TREE) { if (isLoggable(Log.DEBUG, null)) rawLog(Log.DEBUG, null, null, "delete $calendarId/$eventId") }
        val response = eventsApi.delete(calendarId, eventId, true).execute()
        // A 410 is accepted like success, so the local row is still removed; a 404, for example,
        // throws here and the local row stays.
        if (!response.isSuccessful && response.code() != 410) {
            handleDeletionError(response)
        }
        // Runs only after the remote delete succeeded or returned 410.
        eventDb.delete(data, eventId, calendarId)
    }

    private fun handleDeletionError(response: Response<Unit>): Nothing {
        if (response.code() == 410) throw AssertionError("should already be handled")
        when (response.code()) {
            401 -> throw SyncException(true, "unauthorized: ${response.errorBody()?.string()}")
            else -> throw SyncException(false, "code: ${response.code()} body: ${response.errorBody()?.string()}")
        }
    }
}
