/*
 * Declares the local calendar store used by sync, with every call scoped by a SyncData. Getters
 * list syncable, changed, deleted and new local calendars, while update, delete and insert write
 * Calendar values back.
 */
package com.dorderex.noos.google.db

import android.os.RemoteException
import com.dorderex.noos.google.model.Calendar
import com.dorderex.noos.google.model.CalendarInsert
import com.dorderex.noos.google.model.CalendarUpdate
import com.dorderex.noos.ops.SyncData
import java.io.IOException

interface CalendarDb {
    fun getSyncableCalendars(data: SyncData): List<String>
    @Throws(RemoteException::class, IOException::class)
    fun getCalendarEtag(data: SyncData, calendarId: String): String?

    fun getDirtyCalendars(data: SyncData): List<CalendarUpdate>
    fun getDeletedCalendars(data: SyncData): List<String>
    /**
     * Each new calendar comes as an insert model paired with an update model.
     */
    fun getNewCalendars(data: SyncData): List<Pair<CalendarInsert, CalendarUpdate>>

    @Throws(RemoteException::class, IOException::class)
    fun update(data: SyncData, calendar: Calendar, id: Long? = null)
    @Throws(RemoteException::class)
    fun delete(data: SyncData, calendarId: String)
    @Throws(RemoteException::class, IOException::class)
    fun insert(data: SyncData, calendar: Calendar)
}
