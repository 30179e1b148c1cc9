/*
 * Declares the local event store used by sync, shaped like CalendarDb but with every query and
 * write scoped to one calendar id inside a SyncData. Getters list changed, deleted and new events,
 * while update, delete and insert apply Event values with their reminders, and the etag lookup and
 * writes may throw RemoteException or IOException.
 */
package com.dorderex.noos.google.db

import android.os.RemoteException
import com.dorderex.noos.google.model.Event
import com.dorderex.noos.google.model.EventInsert
import com.dorderex.noos.google.model.EventUpdate
import com.dorderex.noos.ops.SyncData
import java.io.IOException

interface EventDb {
    @Throws(RemoteException::class, IOException::class)
    fun getEventEtag(data: SyncData, calendarId: String, eventId: String): String?

    fun getDirtyEvents(data: SyncData, calendarId: String): List<EventUpdate>
    fun getDeletedEvents(data: SyncData, calendarId: String): List<String>
    fun getNewEvents(data: SyncData, calendarId: String): List<EventInsert>

    @Throws(RemoteException::class, IOException::class)
    fun update(
        data: SyncData,
        event: Event,
        calendarId: String,
        reminders: List<Event.Reminder>,
        id: Long? = null
    )

    @Throws(RemoteException::class, IOException::class)
    fun delete(data: SyncData, calendarId: String, eventId: String)
    /**
     * Unlike update, insert requires a timeZone and takes no row id.
     */
    @Throws(RemoteException::class, IOException::class)
    fun insert(
        data: SyncData,
        event: Event,
        calendarId: String,
        timeZone: String,
        reminders: List<Event.Reminder>
    )
}
