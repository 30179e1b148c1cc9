/*
 * Adapts the local Android calendar store to the CalendarDb interface used by the remote sync
 * logic, scoping every call to the account taken from SyncData. Outgoing changes are read as dirty
 * rows and split by whether they already carry a sync id: rows without one become inserts, and
 * rows with one become updates. Incoming remote calendars are stored with the remote id in syncId
 * and calSync1 and the change key in calSync2, which getCalendarChangeKey reads back.
 */
package com.dorderex.noos.android.microsoft.db

import com.dorderex.noos.android.db.AndroidCalendarDb
import com.dorderex.noos.android.db.Optional
import com.dorderex.noos.android.google.db.account
import com.dorderex.noos.microsoft.db.CalendarDb
import com.dorderex.noos.microsoft.model.Calendar
import com.dorderex.noos.microsoft.model.CalendarInsert
import com.dorderex.noos.microsoft.model.CalendarUpdate
import com.dorderex.noos.ops.SyncData

class CalendarDbForAndroid(
    private val calendarDb: AndroidCalendarDb
) : CalendarDb {
    override fun getCalendarChangeKey(data: SyncData, id: String): String? {
        // A stored calendar with no change key gives an empty string, not null, from the row
        // mapper.
        return calendarDb.getCalendar(data.account(), id) { it.calSync2 ?: "" }
    }

    override fun getSyncableCalendars(data: SyncData): List<String> {
        return calendarDb.getSyncableCalendars(data.account())
    }

    override fun getNewCalendars(data: SyncData): List<CalendarInsert> {
        // The mapper returns null for rows that already have a sync id, and filterNotNull drops
        // them. A dirty row therefore appears in this list or in getDirtyCalendars' list, never
        // both.
        return calendarDb.getDirtyCalendars(data.account()) {
            if (it.syncId == null) it.toInsert() else null
        }.filterNotNull()
    }

    override fun getDirtyCalendars(data: SyncData): List<CalendarUpdate> {
        return calendarDb.getDirtyCalendars(data.account()) {
            if (it.syncId != null) it.toUpdate() else null
        }.filterNotNull()
    }

    override fun getDeletedCalendars(data: SyncData): List<String> {
        return calendarDb.getDeletedCalendars(data.account())
    }

    /**
     * New rows start unselected, syncable and not deleted, and both name and displayName take the
     * remote name. Time zone and special key stay null. The allowed-type lists and the flag value
     * match those that update writes.
     */
    override fun insert(data: SyncData, calendar: Calendar) {
        calendarDb.insert(
            account = data.account(),
            syncId = calendar.id,
            ownerId = calendar.owner.name,
            accessLevel = calendar.getAccessLevel(),
            name = calendar.name,
            displayName = calendar.name,
            color = calendar.getColorValue(),
            colorKey = calendar.getColorKey(),
            timeZone = null,
            specialCalendarKey = null,
            isSelected = false,
            isPrimary = calendar.isDefaultCalendar,
            isSyncable = true,
            isDeleted = false,
            allowedAttendeeTypes = ALLOWED_ATTENDEE_TYPES,
            allowedAvailabilities = ALLOWED_AVAILABILITY,
            allowedReminderTypes = ALLOWED_REMINDER_METHODS,
            allowedReminderTypeFlags = 1,
            displayLocation = false,
            canModifyTimezone = false,
            calSync1 = calendar.id,
            calSync2 = calendar.changeKey
        )
    }

    /**
     * Each written field is wrapped in Optional.some, and ownerId, time zone and isPrimary are not
     * passed at all. isDirty is cleared so the row no longer shows up in getDirtyCalendars.
     * isSelected follows isDefaultCalendar here, while insert always starts rows unselected.
     */
    override fun update(data: SyncData, calendar: Calendar, calendarId: Long?) {
        calendarDb.update(
            account = data.account(),
            syncId = calendar.id,
            id = calendarId,
            accessLevel = Optional.some(calendar.getAccessLevel()),
            name = Optional.some(calendar.name),
            displayName = Optional.some(calendar.name),
            color = Optional.some(calendar.getColorValue()),
            colorKey = Optional.some(calendar.getColorKey()),
            isSelected = Optional.some(calendar.isDefaultCalendar),
            isDirty = Optional.some(false),
            isSyncable = Optional.some(true),
            allowedAttendeeTypes = Optional.some(ALLOWED_ATTENDEE_TYPES),
            allowedAvailabilities = Optional.some(ALLOWED_AVAILABILITY),
            allowedReminderTypes = Optional.some(ALLOWED_REMINDER_METHODS),
            allowedReminderTypeFlags = Optional.some(1),
            calSync1 = Optional.some(calendar.id),
            calSync2 = Optional.some(calendar.changeKey)
        )
    }

    override fun delete(data: SyncData, calendarId: String) {
        calendarDb.delete(data.account(), calendarId)
    }

    override fun deleteEverythingExcept(data: SyncData, calendarIds: List<String>) {
        calendarDb.deleteEverythingExcept(data.account(), calendarIds)
    }
}
