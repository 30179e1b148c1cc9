/*
 * Declares storage operations for events within a calendar: a change-key lookup, single-event
 * insert, update and delete, and queries for dirty, new and deleted events. setInstances takes a
 * master Event with its instance list and two bounding strings.
 */
package com.dorderex.noos.microsoft.db

import android.os.RemoteException
import com.dorderex.noos.microsoft.model.Event
import com.dorderex.noos.microsoft.model.EventInsert
import com.dorderex.noos.microsoft.model.EventUpdate
import com.dorderex.noos.ops.SyncData
import java.io.IOException

interface EventDb {
    @Throws(RemoteException::class, IOException::class)
    fun getEventChangeKey(data: SyncData, eventId: String, calFullId: String): String?
    /**
     * Here isAllDay has no default and must be passed, even as null. In update it defaults to
     * null.
     */
    fun insert(
        data: SyncData,
        event: Event,
        calendarId: String,
        isAllDay: Boolean?
    )

    /**
     * newCalendarId precedes isAllDay, so a caller that sets only isAllDay must pass it as a named
     * argument.
     */
    fun update(
        data: SyncData,
        event: Event,
        calendarId: String,
        newCalendarId: Long? = null,
        isAllDay: Boolean? = null
    )

    /**
     * The order is calendarId then eventId, the reverse of getEventChangeKey's eventId then
     * calFullId, so positional calls need care.
     */
    @Throws(RemoteException::class, IOException::class)
    fun delete(data: SyncData, calendarId: String, eventId: String)
    fun getDirtyEvents(data: SyncData, eventId: String): List<EventUpdate>
    fun getNewEvents(data: SyncData, eventId: String): List<EventInsert>
    /**
     * earliest and latest are plain Strings, so the contract leaves their format to
     * implementations and callers.
     */
    fun setInstances(
        data: SyncData,
        eventId: String,
        eventMaster: Event,
        instances: List<Event>,
        earliest: String,
        latest: String
    )

    fun getDeletedEvents(data: SyncData, calendarId: String): List<String>
}
