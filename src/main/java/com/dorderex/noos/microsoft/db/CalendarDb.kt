/*
 * Declares the storage contract for calendars. Every call takes a SyncData first: three list
 * queries return pending changes as CalendarUpdate, id strings or CalendarInsert, and single
 * writes take a whole Calendar or its String id. The @Throws annotations expose the listed checked
 * exceptions to Java callers.
 */
package com.dorderex.noos.microsoft.db

import android.os.RemoteException
import com.dorderex.noos.microsoft.model.Calendar
import com.dorderex.noos.microsoft.model.CalendarInsert
import com.dorderex.noos.microsoft.model.CalendarUpdate
import com.dorderex.noos.ops.SyncData
import java.io.IOException

interface CalendarDb {
    @Throws(RemoteException::class, IOException::class)
    fun getCalendarChangeKey(data: SyncData, eventId: String): String?
    @Throws(RemoteException::class, IOException::class)
    fun insert(data: SyncData, calendar: Calendar)
    @Throws(RemoteException::class, IOException::class)
    fun update(data: SyncData, calendar: Calendar, newCalendarId: Long? = null)
    @Throws(RemoteException::class)
    fun delete(data: SyncData, calendarId: String)
    fun getDirtyCalendars(data: SyncData): List<CalendarUpdate>
    fun getDeletedCalendars(data: SyncData): List<String>
    fun getNewCalendars(data: SyncData): List<CalendarInsert>
    fun getSyncableCalendars(data: SyncData): List<String>
    /**
     * Unlike delete, this declares no checked exception, so Java callers are not made to catch
     * RemoteException.
     */
    fun deleteEverythingExcept(data: SyncData, calendars: List<String>)
}
