/*
 * Pushes local calendar changes to the remote events API for the calendar whose id is in the
 * SyncData extras. New events are created, dirty ones updated and deleted ones removed, in that
 * order, and after each create or update that event's attachment changes are pushed too. Each
 * successful reply is written back through EventDb or EventAttachmentDb, so the local row takes
 * the server's copy. Exception occurrences of a recurring series are never created; they are
 * matched to an existing occurrence id and then updated or deleted. Failures become SyncException,
 * flagged true only for HTTP 401, and throwing ends the rest of the pass.
 */
package com.dorderex.noos.microsoft.logic

import android.util.Log
import com.dorderex.noos.microsoft.api.EventsApi
import com.dorderex.noos.microsoft.db.EventAttachmentDb
import com.dorderex.noos.microsoft.db.EventDb
import com.dorderex.noos.microsoft.model.Event
import com.dorderex.noos.microsoft.model.EventInsert
import com.dorderex.noos.microsoft.model.EventUpdate
import com.dorderex.noos.microsoft.model.ReferenceAttachment
import com.dorderex.noos.microsoft.model.ReferenceAttachmentInsert
import com.dorderex.noos.ops.AbstractSyncOperation
import com.dorderex.noos.ops.SyncData
import com.dorderex.noos.ops.SyncException
import retrofit2.Response

/**
 * Keeps no state beyond the two stores and the API client; every call reads the calendar id and
 * principal name from the SyncData it is given.
 */
internal class EventUploader(
    private val eventDb: EventDb,
    private val attachmentDb: EventAttachmentDb,
    private val eventsApi: EventsApi
) : AbstractSyncOperation() {
    /**
     * The message is built only when TREE accepts INFO, so the string templates cost nothing when
     * logging is off; inlining means the lambda is not allocated either.
     */
    private inline fun i(message: () -> String) {
        if (TREE.isLoggable(Log.INFO, null)) TREE.rawLog(Log.INFO, null, null, message())
    }

    /**
     * Same as i, at DEBUG level.
     */
    private inline fun d(message: () -> String) {
        if (TREE.isLoggable(Log.DEBUG, null)) TREE.rawLog(Log.DEBUG, null, null, message())
    }

    /**
     * Each query runs only after the previous step has finished its requests and write-backs.
     */
    override fun actualSync(data: SyncData) {
        i { "event upload; full: ${data.fullSync}" }

        // getValue throws NoSuchElementException when the calendar id extra is missing, so the
        // pass fails before any request is sent.
        val newEvents = eventDb.getNewEvents(data, data.extras.getValue("extras.microsoft.events.calendarId") as String)
        i { "${newEvents.size} new events" }
        newEvents.forEach { createEvent(data, it) }

        val dirtyEvents = eventDb.getDirtyEvents(data, data.extras.getValue("extras.microsoft.events.calendarId") as String)
        i { "${dirtyEvents.size} dirty events" }
        dirtyEvents.forEach {
            updateEvent(data, it)
        }

        val deletedEvents = eventDb.getDeletedEvents(data, data.extras.getValue("extras.microsoft.events.calendarId") as String)
        i { "${deletedEvents.size} deleted events" }
        deletedEvents.forEach {
            deleteEvent(data, it)
        }
    }

    private fun createEvent(data: SyncData, insert: EventInsert) {
        d { "insert $insert" }
        // Identity comparison is enough because enum constants are singletons.
        if (insert.type === Event.Type.exception) {
            createException(data, insert)
        } else {
            // The principal name extra is preferred; when it is absent or null, the sync user id
            // is sent instead.
            val response = eventsApi.create(
                data.extras["extras.microsoft.principalName"] as String? ?: data.userId,
                data.extras.getValue("extras.microsoft.events.calendarId") as String,
                insert
            )
                    .execute()
            val event = response.body()
            // handleCreationError returns Nothing, so after this block the compiler treats event
            // as non-null.
            if (!response.isSuccessful || event == null) {
                handleCreationError(response)
            }

            d { "create response $event" }

            // Stores the server copy against the local row insert.localId.
            eventDb.update(
                data,
                event,
                data.extras.getValue("extras.microsoft.events.calendarId") as String,
                insert.localId
            )
            // Attachments are keyed by the server id, which exists only once creation succeeded.
            uploadAttachments(data, event.id)
        }
    }

    /**
     * Finds the series occurrence on the original start and turns the exception into an update or
     * a delete of that occurrence.
     */
    private fun createException(data: SyncData, insert: EventInsert) {
        // need to find out the id for this,
        // check if the recurring event exists
        val seriesMasterId = insert.seriesMasterId!!
        val originalStart = insert.originalStart
        // For an all-day exception, T00:00:00Z and T23:59:59Z are appended to the date, so the
        // query covers that whole day; otherwise both bounds are originalStart unchanged.
        val startTime = originalStart!! + if (insert.isAllDay) "T00:00:00Z" else ""
        val endTime = originalStart + if (insert.isAllDay) "T23:59:59Z" else ""
        val response = eventsApi
                .listOccurrences(
                        data.extras["extras.microsoft.principalName"] as String? ?: data.userId,
                        data.extras.getValue("extras.microsoft.events.calendarId") as String,
                        seriesMasterId,
                        startTime,
                        endTime
                )
                .execute()
        var body = response.body()
        // Failures map as in handleCreationError: 401 gives a SyncException flagged true, any
        // other code one flagged false.
        if (!response.isSuccessful || body == null) {
            val code = response.code()
            if (code == 401) {
                throw SyncException(true, "unauthorized: ${response.errorBody()?.string()}")
            }
            throw SyncException(false, "code: $code body: ${response.errorBody()?.string()}")
        }

        var id: String? = null
        // With several occurrences, the last one whose start dateTime begins with originalStart
        // wins, e.g. originalStart "D" matches "DT10:00:00". A single result is taken without that
        // check, and an empty list leaves id null.
        if (body.value.size > 1) {
            body.value.forEach { event ->
                if (event.start?.dateTime?.startsWith(originalStart) == true) {
                    id = event.id
                }
            }
        } else if (body.value.size == 1) {
            id = body.value[0].id
        }
        // When no occurrence is found, the method returns with nothing sent and nothing changed
        // locally.
        if (id != null) {
            if (insert.isCancelled) {
                // id is a var captured and written inside the lambda, so it cannot be smart-cast
                // and needs !! despite the null check.
                deleteEvent(data, id!!)
            } else {
                // The update carries the occurrence id, so updateEvent writes back and uploads
                // attachments under that occurrence.
                updateEvent(data, insert.toUpdate(id!!))
            }
        }
    }

    private fun updateEvent(data: SyncData, update: EventUpdate) {
        d { "update $update" }
        val response =
            eventsApi.update(
                data.extras["extras.microsoft.principalName"] as String? ?: data.userId,
                data.extras.getValue("extras.microsoft.events.calendarId") as String,
                update.id,
                update
            )
                .execute()
        val event = response.body()
        if (!response.isSuccessful || event == null) {
            // A 404 means the event no longer exists remotely: every other failure is thrown,
            // while a 404 falls through and removes the local copy instead of writing back.
            if (response.code() != 404) {
                handleUpdateError(response)
            }
            // event 404 so delete it locally
            d { "event not found... deleting it locally" }
            eventDb.delete(
                data,
                update.id,
                data.extras.getValue("extras.microsoft.events.calendarId") as String
            )
            return
        }

        d { "update response $event" }

        eventDb.update(
            data,
            event,
            data.extras.getValue("extras.microsoft.events.calendarId") as String,
            update.localId
        )
        // update.id, the remote id, is the attachment key here, whereas createEvent uses the id
        // from the response.
        uploadAttachments(data, update.id)
    }

    /**
     * Callers never pass 404, so that branch only guards the contract; 401 is flagged true, other
     * codes false.
     */
    private fun handleUpdateError(response: Response<Event>): Nothing {
        if (response.code() == 404) {
            throw AssertionError("should already be handled")
        }
        val code = response.code()
        if (code == 401) {
            val error = response.errorBody()
            throw SyncException(true, "unauthorized: ${error?.string()}")
        }
        val error = response.errorBody()
        throw SyncException(false, "code: $code body: ${error?.string()}")
    }

    /**
     * Serves rows flagged deleted and cancelled exceptions alike; the local row is removed on
     * success and on 404, which counts as already deleted.
     */
    private fun deleteEvent(data: SyncData, id: String) {
        d { "deleting $id" }
        val response = eventsApi.delete(
            data.extras["extras.microsoft.principalName"] as String? ?: data.userId,
            data.extras.getValue("extras.microsoft.events.calendarId") as String,
            id
        ).execute()
        if (!response.isSuccessful && response.code() != 404) {
            handleDeletionError(response)
        }

        eventDb.delete(data, id, data.extras.getValue("extras.microsoft.events.calendarId") as String)
    }

    /**
     * Same mapping as handleUpdateError, for responses without a body.
     */
    private fun handleDeletionError(response: Response<Unit>): Nothing {
        if (response.code() == 404) {
            throw AssertionError("should already be handled")
        }
        val code = response.code()
        if (code == 401) {
            val error = response.errorBody()
            throw SyncException(true, "unauthorized: ${error?.string()}")
        }
        val error = response.errorBody()
        throw SyncException(false, "code: $code body: ${error?.string()}")
    }

    /**
     * Runs only after the event exists remotely; new attachments are created before deleted ones
     * are removed, both limited to this event and calendar.
     */
    private fun uploadAttachments(data: SyncData, eventId: String) {
        val newAttachments = attachmentDb.getNewAttachments(data, eventId, data.extras.getValue("extras.microsoft.events.calendarId") as String)
        i { "${newAttachments.size} new attachments" }
        newAttachments.forEach { createAttachment(data, eventId, it) }

        val deletedAttachments = attachmentDb.getDeletedAttachments(data, eventId, data.extras.getValue("extras.microsoft.events.calendarId") as String)
        i { "${deletedAttachments.size} deleted attachments" }
        deletedAttachments.forEach {
            deleteAttachment(data, eventId, it)
        }
    }

    private fun createAttachment(data: SyncData, eventId: String, insert: ReferenceAttachmentInsert) {
        d { "insert $insert with $insert" }
        // Attachment requests carry only the principal and the event id; the calendar id is used
        // only for the local store.
        val response = eventsApi.createAttachment(
                data.extras["extras.microsoft.principalName"] as String? ?: data.userId,
                eventId,
                insert
        )
                .execute()
        val event = response.body()
        // handleAttachmentCreationError returns Nothing, which lets event be used as non-null
        // below.
        if (!response.isSuccessful || event == null) {
            handleAttachmentCreationError(response)
        }

        d { "create response $event" }

        attachmentDb.update(
                data,
                event,
                eventId,
                data.extras.getValue("extras.microsoft.events.calendarId") as String
        )
    }

    private fun deleteAttachment(data: SyncData, eventId: String, attachmentId: String) {
        d { "deleting $attachmentId" }
        val response = eventsApi.deleteAttachment(
                data.extras["extras.microsoft.principalName"] as String? ?: data.userId,
                eventId,
                attachmentId
        ).execute()
        // As with events, a 404 is taken to mean the attachment is already gone, and the local row
        // is deleted anyway.
        if (!response.isSuccessful && response.code() != 404) {
            handleAttachmentDeletionError(response)
        }

        attachmentDb.delete(data, attachmentId, eventId,
                data.extras.getValue("extras.microsoft.events.calendarId") as String)
    }

    private fun handleAttachmentDeletionError(response: Response<Unit>): Nothing {
        if (response.code() == 404) {
            throw AssertionError("should already be handled")
        }
        val code = response.code()
        if (code == 401) {
            val error = response.errorBody()
            throw SyncException(true, "unauthorized: ${error?.string()}")
        }
        val error = response.errorBody()
        throw SyncException(false, "code: $code body: ${error?.string()}")
    }

    /**
     * Unlike the update and delete handlers there is no 404 branch, so a 404 on create is reported
     * as an ordinary failure.
     */
    private fun handleCreationError(response: Response<Event>): Nothing {
        val code = response.code()
        if (code == 401) {
            val error = response.errorBody()
            throw SyncException(true, "unauthorized: ${error?.string()}")
        }
        val error = response.errorBody()
        throw SyncException(false, "code: $code body: ${error?.string()}")
    }

    private fun handleAttachmentCreationError(response: Response<ReferenceAttachment>): Nothing {
        val code = response.code()
        if (code == 401) {
            val error = response.errorBody()
            throw SyncException(true, "unauthorized: ${error?.string()}")
        }
        val error = response.errorBody()
        throw SyncException(false, "code: $code body: ${error?.string()}")
    }
}
