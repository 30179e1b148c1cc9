package com.dorderex.noos.android.db

import android.accounts.Account

/**
 * The calendars of one account in the calendar provider, by server id. Google and Microsoft
 * store different columns, so each has its own insert and update.
 */
interface AndroidCalendarDb {
    fun <T> getCalendar(account: Account, syncId: String, mapper: (AndroidCalendar) -> T): T?
    /** Server ids of the account's calendars whose events are synced. */
    fun getSyncableCalendars(account: Account): List<String>
    fun <T> getDirtyCalendars(account: Account, mapper: (AndroidCalendar) -> T): List<T>
    /** Server ids of calendars deleted locally. */
    fun getDeletedCalendars(account: Account): List<String>

    /** Google: [id] is the calendar id, kept in cal_sync1; [syncEtag] in cal_sync2. */
    fun insert(
        account: Account, id: String, ownerAccount: String, accessLevel: AndroidCalendar.AccessLevel,
        name: String, displayName: String?, color: Int, colorKey: String?, location: String?,
        timeZone: String?, isPrimary: Boolean, isVisible: Boolean, isSyncEnabled: Boolean,
        canModifyTimeZone: Boolean, canOrganizerRespond: Boolean,
        allowedAttendeeTypes: List<AndroidAttendee.AttendeeType>,
        allowedAvailability: List<AndroidEvent.Availability>,
        allowedReminders: List<AndroidReminder.ReminderMethod>, maxReminders: Int,
        syncId: String, syncEtag: String
    )

    /** Microsoft: [calSync1] is the calendar id, [calSync2] its change key. */
    fun insert(
        account: Account, syncId: String, ownerId: String, accessLevel: AndroidCalendar.AccessLevel,
        name: String, displayName: String?, color: Int, colorKey: String?, timeZone: String?,
        specialCalendarKey: String?, isSelected: Boolean, isPrimary: Boolean, isSyncable: Boolean,
        isDeleted: Boolean, allowedAttendeeTypes: List<AndroidAttendee.AttendeeType>,
        allowedAvailabilities: List<AndroidEvent.Availability>,
        allowedReminderTypes: List<AndroidReminder.ReminderMethod>, allowedReminderTypeFlags: Int,
        displayLocation: Boolean, canModifyTimezone: Boolean, calSync1: String, calSync2: String
    )

    /** Google: the row is [updatedRowId], or else found by [id]. Clears the dirty flag. */
    fun update(
        account: Account, id: String, updatedRowId: Long?,
        syncId: Optional<String> = Optional.empty(), syncEtag: Optional<String> = Optional.empty(),
        name: Optional<String> = Optional.empty(), location: Optional<String?> = Optional.empty(),
        timeZone: Optional<String?> = Optional.empty(), displayName: Optional<String?> = Optional.empty(),
        color: Optional<Int> = Optional.empty(), colorKey: Optional<String?> = Optional.empty(),
        canModifyTimeZone: Optional<Boolean> = Optional.empty(),
        accessLevel: Optional<AndroidCalendar.AccessLevel> = Optional.empty(),
        allowedAttendeeTypes: Optional<List<AndroidAttendee.AttendeeType>> = Optional.empty(),
        allowedAvailability: Optional<List<AndroidEvent.Availability>> = Optional.empty(),
        allowedReminders: Optional<List<AndroidReminder.ReminderMethod>> = Optional.empty(),
        maxReminders: Optional<Int> = Optional.empty(), isVisible: Optional<Boolean> = Optional.empty()
    )

    /** Microsoft: the row is [id], or else found by [syncId]. */
    fun update(
        account: Account, syncId: String, id: Long?,
        accessLevel: Optional<AndroidCalendar.AccessLevel> = Optional.empty(),
        name: Optional<String> = Optional.empty(), displayName: Optional<String?> = Optional.empty(),
        color: Optional<Int> = Optional.empty(), colorKey: Optional<String?> = Optional.empty(),
        isSelected: Optional<Boolean> = Optional.empty(), isDirty: Optional<Boolean> = Optional.empty(),
        isSyncable: Optional<Boolean> = Optional.empty(),
        allowedAttendeeTypes: Optional<List<AndroidAttendee.AttendeeType>> = Optional.empty(),
        allowedAvailabilities: Optional<List<AndroidEvent.Availability>> = Optional.empty(),
        allowedReminderTypes: Optional<List<AndroidReminder.ReminderMethod>> = Optional.empty(),
        allowedReminderTypeFlags: Optional<Int> = Optional.empty(),
        calSync1: Optional<String> = Optional.empty(), calSync2: Optional<String> = Optional.empty()
    )

    fun delete(account: Account, syncId: String)
    fun deleteEverythingExcept(account: Account, syncIds: List<String>)
    /** Removes every calendar of the account, with its events. */
    fun wipe(account: Account)
}
