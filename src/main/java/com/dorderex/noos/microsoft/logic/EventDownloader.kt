/*
 * Downloads one calendar's events page by page through EventsApi and mirrors them into EventDb and
 * EventAttachmentDb, then records the new delta token in SyncStateDb. actualSync loads the saved
 * state, download follows skip tokens until no next link remains, and downloadEventPage handles
 * each page. A full sync sends no delta token and updates every known event whatever its change
 * key; a regular sync sends the stored delta token on the first page only. Series masters,
 * exceptions and plain events are written at once, while occurrences are only gathered and handed
 * to EventDb with their master. Attachments of a written event are fetched and reconciled right
 * after it.
 */
package com.dorderex.noos.microsoft.logic

import android.os.RemoteException
import android.util.Log
import com.dorderex.noos.microsoft.api.EventAttachmentsResponse
import com.dorderex.noos.microsoft.api.EventsApi
import com.dorderex.noos.microsoft.api.EventsResponse
import com.dorderex.noos.microsoft.db.EventAttachmentDb
import com.dorderex.noos.microsoft.db.EventDb
import com.dorderex.noos.microsoft.db.SyncState
import com.dorderex.noos.microsoft.db.SyncStateDb
import com.dorderex.noos.microsoft.model.Event
import com.dorderex.noos.microsoft.model.ReferenceAttachment
import com.dorderex.noos.ops.AbstractSyncOperation
import com.dorderex.noos.ops.SyncData
import com.dorderex.noos.ops.SyncException
import java.io.IOException
import java.util.Calendar
import okhttp3.HttpUrl
import retrofit2.Response

internal class EventDownloader(
  private val stateDb: SyncStateDb,
  private val eventDb: EventDb,
  private val attachmentDb: EventAttachmentDb,
  private val eventsApi: EventsApi
) : AbstractSyncOperation() {

  override fun actualSync(data: SyncData) {
    val state = stateDb.load(data) ?: SyncState()
    // Delta tokens are kept per calendar id, so each calendar resumes from its own point.
    val newToken = download(data, state.eventDeltaToken(data.extras.getValue(EXTRA_CALENDAR_ID) as String))
    val newState = state.eventCopy(data.extras.getValue(EXTRA_CALENDAR_ID) as String, newToken)
    stateDb.save(data, newState, state)
  }

  private fun download(data: SyncData, deltaToken: String?): String? {
    if (data.fullSync) {
      log(Log.INFO) { "full event download" }
    } else {
      log(Log.INFO) { "regular event download" }
    }

    // Paging loop: each response's nextLink supplies the next skip token, and the loop ends on the
    // first page without one.
    var skipToken: String? = null
    var newDeltaToken: String? = null
    do {
      val response = if (data.fullSync) {
        downloadEventPage(data, skipToken, null, true)
      } else {
        downloadEventPage(data, skipToken, deltaToken, false)
      }
      skipToken = response.nextLink?.let {
        HttpUrl.parse(it)?.queryParameter("\$skiptoken")!!
      }
      // Overwritten on every page, so the result is the delta token of the last page, or null if
      // that page had no deltaLink.
      newDeltaToken = response.deltaLink?.let {
        HttpUrl.parse(it)?.queryParameter("\$deltatoken")!!
      }
    } while (skipToken != null)

    return newDeltaToken
  }

  private fun downloadEventPage(
    data: SyncData,
    skipToken: String?,
    deltaToken: String?,
    ignoreChangeKeys: Boolean
  ): EventsResponse {
    log(Log.INFO) {
      "event-download: skip<$skipToken>, " +
        "delta<$deltaToken>, ignoreChangeKeys<$ignoreChangeKeys>"
    }
    // only use delta if skip token is nil
    val deltaSkip = if (skipToken == null) deltaToken else null
    // The window ends with the year after next, so it moves on with the date.
    val windowEnd = "${Calendar.getInstance().get(Calendar.YEAR) + 2}-12-31T23:59:59.9999999"
    val call = eventsApi.list(
      data.extras[EXTRA_PRINCIPAL_NAME] as String? ?: data.userId,
      data.extras.getValue(EXTRA_CALENDAR_ID) as String,
      "2015-01-01T00:00:00.0000000",
      windowEnd,
      deltaSkip,
      skipToken
    )
    val response = call.execute()
    val responseBody = response.body()
    // handleError returns Nothing, so after this line responseBody is smart-cast to non-null.
    if (!response.isSuccessful || responseBody == null) handleError(response)
    log(Log.INFO) { "received ${responseBody.value.size} events" }

    val seriesMaster = mutableMapOf<String, Event>()
    val occurrences = mutableMapOf<String, MutableList<Event>>()
    for (event in responseBody.value) when (event.type) {
      Event.Type.seriesMaster -> {
        seriesMaster[event.id] = event
        handleEvent(data, event, null, ignoreChangeKeys)
        if (event.hasAttachments) {
          downloadAttachments(data, event)
        }
      }
      Event.Type.occurrence -> {
        // Plain occurrences are not written one by one; they only reach the database through
        // setInstances below.
        occurrences.put(event.seriesMasterId!!, event)
      }
      Event.Type.exception -> {
        occurrences.put(event.seriesMasterId!!, event)
        // An exception takes isAllDay from its series master when that master came earlier on the
        // same page; otherwise null is passed.
        handleEvent(data, event, seriesMaster[event.seriesMasterId]?.isAllDay, ignoreChangeKeys)
        if (event.hasAttachments) {
          downloadAttachments(data, event)
        }
      }
      else -> {
        handleEvent(data, event, null, ignoreChangeKeys)
        if (event.hasAttachments) {
          downloadAttachments(data, event)
        }
      }
    }

    // A series master without any occurrence or exception on the same page is skipped here.
    for (master in seriesMaster.keys) {
      val masterEvent = seriesMaster[master]!!
      // The list holds both occurrences and exceptions from this page, in response order.
      val events: List<Event> = occurrences[master] ?: continue

      eventDb.setInstances(
        data,
        data.extras.getValue(EXTRA_CALENDAR_ID) as String,
        masterEvent,
        events,
        "2015-01-01T00:00:00.0000000",
        windowEnd
      )
    }

    return responseBody
  }

  @Throws(RemoteException::class, IOException::class)
  private fun handleEvent(
    data: SyncData,
    event: Event,
    isAllDay: Boolean?,
    ignoreChangeKeys: Boolean
  ) {
    // A non-null removed marker means the server dropped the event, so it is deleted locally by id
    // within this calendar.
    if (event.removed != null) {
      log(Log.DEBUG) { "delete $event" }
      eventDb.delete(data, event.id, data.extras.getValue(EXTRA_CALENDAR_ID) as String)
    } else {
      val localChangeKey = eventDb.getEventChangeKey(data, event.id, data.extras.getValue(EXTRA_CALENDAR_ID) as String)
      // No local change key means the event is not stored yet, so it is inserted.
      if (localChangeKey == null) {
        log(Log.DEBUG) { "insert $event" }
        eventDb.insert(data, event, data.extras.getValue(EXTRA_CALENDAR_ID) as String, isAllDay)
      } else if (ignoreChangeKeys || localChangeKey != event.changeKey) {
        log(Log.DEBUG) { "update $event; local changeKey $localChangeKey (ignored? $ignoreChangeKeys)" }
        eventDb.update(data, event, data.extras.getValue(EXTRA_CALENDAR_ID) as String, isAllDay = isAllDay)
      } else {
        log(Log.DEBUG) { "nothing $event" }
      }
    }
  }

  /**
   * Fetches all attachments of one event in a single call with no paging, inserts those not yet
   * stored, then passes the returned ids as the set to keep.
   */
  private fun downloadAttachments(data: SyncData, event: Event) {
    log(Log.INFO) { "event-attachment-download: ${event.id}" }
    val call = eventsApi.listAttachments(
      data.extras[EXTRA_PRINCIPAL_NAME] as String? ?: data.userId,
      event.id
    )
    val response = call.execute()
    val responseBody = response.body()
    if (!response.isSuccessful || responseBody == null) handleAttachmentError(response)
    log(Log.INFO) { "received ${responseBody.value.size} attachments" }

    for (attachment in responseBody.value) {
      handleAttachment(data, event, attachment)
    }

    val keepIds = responseBody.value.map { it.id }
    attachmentDb.deleteEverythingExcept(data, event.id, data.extras.getValue(EXTRA_CALENDAR_ID) as String, keepIds)
  }

  @Throws(RemoteException::class, IOException::class)
  private fun handleAttachment(
    data: SyncData,
    event: Event,
    attachment: ReferenceAttachment
  ) {
    val calendarId = data.extras.getValue(EXTRA_CALENDAR_ID) as String
    val exists = attachmentDb.doesAttachmentExist(data, attachment.id, event.id, calendarId)
    // Attachments that already exist are left as they are; changed content is not written again.
    if (!exists) {
      log(Log.DEBUG) { "insert $attachment" }
      attachmentDb.insert(data, attachment, event.id, calendarId)
    } else {
      log(Log.DEBUG) { "nothing $attachment" }
    }
  }

  // Appends the event to the list stored under the given series master id
  private fun MutableMap<String, MutableList<Event>>.put(id: String, event: Event) {
    if (containsKey(id)) {
      get(id)!! += event
    } else {
      put(id, mutableListOf(event))
    }
  }

  /**
   * A 401 is raised with the first SyncException argument true and any other code with false, and
   * the error body text goes into the message.
   */
  private fun handleError(response: Response<EventsResponse>): Nothing {
    val code = response.code()
    when (code) {
      401 ->
        throw SyncException(true, "unauthorized: ${response.errorBody()?.string()}")
      else ->
        throw SyncException(false, "code: $code body: ${response.errorBody()?.string()}")
    }
  }

  private fun handleAttachmentError(response: Response<EventAttachmentsResponse>): Nothing {
    val code = response.code()
    when (code) {
      401 ->
        throw SyncException(true, "unauthorized: ${response.errorBody()?.string()}")
      else ->
        throw SyncException(false, "code: $code body: ${response.errorBody()?.string()}")
    }
  }

  /**
   * Inline with a lambda, so the message string is only built when the priority is loggable.
   */
  private inline fun log(priority: Int, message: () -> String) {
    val tree = TREE
    if (tree.isLoggable(priority, null)) {
      tree.rawLog(priority, null, null, message())
    }
  }

  private companion object {
    /**
     * Must equal the literal EventSync uses when it adds the calendar id to each SyncData.
     */
    private const val EXTRA_CALENDAR_ID = "extras.microsoft.events.calendarId"
    private const val EXTRA_PRINCIPAL_NAME = "extras.microsoft.principalName"
  }
}
