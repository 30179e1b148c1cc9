/*
 * Implements the Google-side CalendarDb on top of the Android calendar store, with each call
 * scoped to the account taken from SyncData. Reads sort dirty local rows into two groups. Rows
 * with no sync id are new and are returned as an insert paired with its follow-up update. Rows
 * that already have a sync id get an update only. Writes coming from Google go through insert or
 * update, which reject deleted or hidden calendars and derive the color, color key, visibility and
 * sync flags from the Google fields, resolving color ids through the AndroidColorDb.
 */
package com.dorderex.noos.android.google.db

import android.accounts.Account
import com.dorderex.noos.android.db.AndroidAttendee
import com.dorderex.noos.android.db.AndroidCalendar
import com.dorderex.noos.android.db.AndroidCalendarDb
import com.dorderex.noos.android.db.AndroidColorDb
import com.dorderex.noos.android.db.AndroidEvent
import com.dorderex.noos.android.db.AndroidReminder
import com.dorderex.noos.android.db.Optional
import com.dorderex.noos.google.db.CalendarDb
import com.dorderex.noos.google.model.Calendar
import com.dorderex.noos.google.model.CalendarInsert
import com.dorderex.noos.google.model.CalendarUpdate
import com.dorderex.noos.ops.SyncData

class CalendarDbForAndroid(
    private val calendarDb: AndroidCalendarDb,
    private val colorDb: AndroidColorDb
) : CalendarDb {

    /**
     * The etag lives in the row's calSync2 column, and a row without one yields an empty string,
     * so a null result can only come from getCalendar itself.
     */
    override fun getCalendarEtag(data: SyncData, calendarId: String): String? {
        return calendarDb.getCalendar(data.account(), calendarId) { it.calSync2 ?: "" }
    }

    override fun getSyncableCalendars(data: SyncData): List<String> {
        return calendarDb.getSyncableCalendars(data.account())
    }

    /**
     * A dirty row without a sync id has never been created on Google, so the insert and the update
     * are both built from the same row, and rows with a sync id are dropped here.
     */
    override fun getNewCalendars(data: SyncData): List<Pair<CalendarInsert, CalendarUpdate>> {
        return calendarDb.getDirtyCalendars(data.account()) {
            if (it.syncId == null) it.toInsert() to it.toUpdate() else null
        }.filterNotNull()
    }

    /**
     * This is the complement of getNewCalendars: only dirty rows that already carry a sync id.
     */
    override fun getDirtyCalendars(data: SyncData): List<CalendarUpdate> {
        return calendarDb.getDirtyCalendars(data.account()) { if (it.syncId != null) it.toUpdate() else null }
            .filterNotNull()
    }

    override fun getDeletedCalendars(data: SyncData): List<String> {
        return calendarDb.getDeletedCalendars(data.account())
    }

    override fun insert(data: SyncData, calendar: Calendar) {
        // require throws IllegalArgumentException, so callers must filter out deleted and hidden
        // calendars first.
        require(!calendar.deleted) { "Calendar deleted" }
        require(!calendar.hidden) { "Calendar hidden" }

        val account = data.account()
        // The Google id is used as id, owner account and sync id alike. The color falls back in
        // order: the backgroundColor hex, then the value stored for colorId, then a fixed
        // constant.
        calendarDb.insert(
            account = account,
            id = calendar.id,
            ownerAccount = calendar.id,
            accessLevel = calendar.accessRole.toAccessLevel(),
            name = calendar.summary,
            displayName = calendar.displayName,
            color = calendar.backgroundColor?.asColor()
                ?: calendar.colorId?.let { colorFromId(account, it) }
                ?: 0xFFFFD800.toInt(),
            // the color key is only kept while it still matches the background color
            colorKey = calendar.colorId?.takeIf { colorId ->
                val background = calendar.backgroundColor?.asColor()
                // For example, colorId "3" with no backgroundColor keeps the key, while a
                // backgroundColor that differs from the stored color for "3", or has no stored
                // match, drops it.
                background == null || background == colorFromId(account, colorId)
            },
            location = calendar.location,
            timeZone = calendar.timeZone,
            isPrimary = calendar.primary,
            isVisible = calendar.visible,
            isSyncEnabled = calendar.syncEvents,
            canModifyTimeZone = calendar.canModifyTimeZone,
            canOrganizerRespond = true,
            allowedAttendeeTypes = ALLOWED_ATTENDEE_TYPES,
            allowedAvailability = ALLOWED_AVAILIBILITY,
            allowedReminders = ALLOWED_REMINDERS,
            maxReminders = 5,
            syncId = calendar.id,
            syncEtag = calendar.etag,
        )
    }

    /**
     * Every field is wrapped in Optional.some, including null values such as a missing location.
     * localId is passed as updatedRowId, while isPrimary, isSyncEnabled, ownerAccount and
     * canOrganizerRespond are not passed here.
     */
    override fun update(data: SyncData, calendar: Calendar, localId: Long?): Unit = with(calendar) {
        require(!deleted) { "Calendar deleted" }
        require(!hidden) { "Calendar hidden" }
        return calendarDb.update(
            account = data.account(),
            id = id,
            updatedRowId = localId,
            syncId = Optional.some(id),
            syncEtag = Optional.some(etag),
            name = Optional.some(summary),
            location = Optional.some(location),
            timeZone = Optional.some(timeZone),
            displayName = Optional.some(displayName),
            color = Optional.some(
                backgroundColor?.asColor() ?: colorId?.let { colorFromId(data.account(), it) } ?: 0xFFFFD800.toInt()
            ),
            colorKey = Optional.some(
                colorId?.takeIf { key ->
                    val background = backgroundColor?.asColor()
                    // This applies the same color key rule as insert.
                    background == null || background == colorFromId(data.account(), key)
                }
            ),
            canModifyTimeZone = Optional.some(canModifyTimeZone),
            accessLevel = Optional.some(accessRole.toAccessLevel()),
            allowedAttendeeTypes = Optional.some(ALLOWED_ATTENDEE_TYPES),
            allowedAvailability = Optional.some(ALLOWED_AVAILIBILITY),
            allowedReminders = Optional.some(ALLOWED_REMINDERS),
            maxReminders = Optional.some(5),
            isVisible = Optional.some(visible)
        )
    }

    override fun delete(data: SyncData, id: String) {
        calendarDb.delete(data.account(), id)
    }

    /**
     * Resolves a Google color id to the color int stored for this account.
     */
    private fun colorFromId(account: Account, colorId: String): Int? {
        return colorDb.getCalendarColorValue(account, colorId)
    }

    /**
     * These are the capability lists and extension properties shared by insert and update.
     */
    private companion object {
        val ALLOWED_ATTENDEE_TYPES = listOf(
            AndroidAttendee.AttendeeType.NONE,
            AndroidAttendee.AttendeeType.REQUIRED,
            AndroidAttendee.AttendeeType.OPTIONAL
        )
        val ALLOWED_AVAILIBILITY = listOf(
            AndroidEvent.Availability.BUSY,
            AndroidEvent.Availability.FREE
        )
        val ALLOWED_REMINDERS = listOf(
            AndroidReminder.ReminderMethod.DEFAULT,
            AndroidReminder.ReminderMethod.ALERT,
            AndroidReminder.ReminderMethod.EMAIL
        )
        /**
         * A user-set summaryOverride takes precedence over the calendar's summary.
         */
        val Calendar.displayName: String? get() = summaryOverride ?: summary
        /**
         * The primary calendar always counts as visible, even when it is not selected.
         */
        val Calendar.visible: Boolean get() = selected || primary
        /**
         * Calendars with this id suffix are synced even when they are not visible.
         */
        val Calendar.contentCalendar: Boolean get() = id.endsWith("@group.v.calendar.google.com")
        val Calendar.syncEvents: Boolean get() = visible || contentCalendar
        /**
         * Only owners may change the time zone, and this value is stored as canModifyTimeZone.
         */
        val Calendar.canModifyTimeZone: Boolean get() = accessRole == Calendar.AccessRole.OWNER

        fun Calendar.AccessRole.toAccessLevel(): AndroidCalendar.AccessLevel = when (this) {
            Calendar.AccessRole.FREE_BUSY_READER -> AndroidCalendar.AccessLevel.FREEBUSY
            Calendar.AccessRole.READER -> AndroidCalendar.AccessLevel.READ
            Calendar.AccessRole.WRITER -> AndroidCalendar.AccessLevel.EDITOR
            Calendar.AccessRole.OWNER -> AndroidCalendar.AccessLevel.OWNER
        }
    }
}
