/*
 * Implements AndroidCalendarDb over a ContentProviderClient, sending every call to
 * Calendars.CONTENT_URI.forSync(account). Reads go through one query helper that limits rows to
 * the account, walks the cursor and hands each row to the caller's mapper as a
 * RealAndroidCalendar. Inserts start from newValues, which sets the account columns and a clear
 * dirty flag. Updates add only the Optional fields that are present, then go through updateRow,
 * which picks the row by local id or else by server id.
 */
package com.dorderex.noos.android.db

import android.accounts.Account
import android.content.ContentProviderClient
import android.content.ContentValues
import android.provider.CalendarContract.Calendars

/**
 * Calendars of one account in the calendar provider, written as its sync adapter.
 */
class RealAndroidCalendarDb(private val client: ContentProviderClient) : AndroidCalendarDb {

    /**
     * The account filter is put in front of where, and args follow account.toArgs(). So where's
     * own placeholders bind after name and type. A null cursor from the client gives an empty
     * list.
     */
    private fun <T> query(account: Account, where: String, args: Array<String>, mapper: (AndroidCalendar) -> T): List<T> =
        client.query(Calendars.CONTENT_URI.forSync(account), PROJECTION,
            "${Calendars.ACCOUNT_NAME} = ? AND ${Calendars.ACCOUNT_TYPE} = ? AND $where",
            account.toArgs() + args, null
        )?.use { cursor ->
            val calendar = RealAndroidCalendar(cursor)
            // The same calendar object goes to mapper for every row after the cursor moves, and
            // use closes the cursor afterwards. mapper must therefore copy out what it needs
            // rather than keep the object.
            List(cursor.count) { cursor.moveToPosition(it); mapper(calendar) }
        }.orEmpty()

    /**
     * If several rows share a server id, only the first returned is kept; no row gives null.
     */
    override fun <T> getCalendar(account: Account, syncId: String, mapper: (AndroidCalendar) -> T): T? =
        query(account, "${Calendars._SYNC_ID} = ?", arrayOf(syncId), mapper).firstOrNull()

    /**
     * The IS NOT NULL clause is what lets the mapper use syncId!!. Calendars whose SYNC_EVENTS is
     * anything but 1 are left out.
     */
    override fun getSyncableCalendars(account: Account): List<String> =
        query(account, "${Calendars.SYNC_EVENTS} = 1 AND ${Calendars._SYNC_ID} IS NOT NULL", emptyArray()) { it.syncId!! }

    /**
     * Rows flagged deleted are excluded even when dirty; getDeletedCalendars returns them instead.
     */
    override fun <T> getDirtyCalendars(account: Account, mapper: (AndroidCalendar) -> T): List<T> =
        query(account, "${Calendars.DIRTY} != 0 AND ${Calendars.DELETED} = 0", emptyArray(), mapper)

    /**
     * Deleted rows without a server id are skipped, since they have no id to return.
     */
    override fun getDeletedCalendars(account: Account): List<String> =
        query(account, "${Calendars.DELETED} != 0 AND ${Calendars._SYNC_ID} IS NOT NULL", emptyArray()) { it.syncId!! }

    /**
     * For Google rows, _SYNC_ID gets syncId, CAL_SYNC1 the calendar id and CAL_SYNC2 the etag.
     * newValues sets DIRTY to 0, so a freshly stored calendar is not listed by getDirtyCalendars.
     * The Uri that client.insert returns is dropped, so callers get no row id.
     */
    override fun insert(
        account: Account, id: String, ownerAccount: String, accessLevel: AndroidCalendar.AccessLevel,
        name: String, displayName: String?, color: Int, colorKey: String?, location: String?,
        timeZone: String?, isPrimary: Boolean, isVisible: Boolean, isSyncEnabled: Boolean,
        canModifyTimeZone: Boolean, canOrganizerRespond: Boolean,
        allowedAttendeeTypes: List<AndroidAttendee.AttendeeType>,
        allowedAvailability: List<AndroidEvent.Availability>,
        allowedReminders: List<AndroidReminder.ReminderMethod>, maxReminders: Int,
        syncId: String, syncEtag: String
    ) {
        val values = newValues(account).apply {
            put(Calendars.OWNER_ACCOUNT, ownerAccount)
            put(Calendars.CALENDAR_ACCESS_LEVEL, accessLevel)
            put(Calendars.NAME, name)
            put(Calendars.CALENDAR_DISPLAY_NAME, displayName)
            put(Calendars.CALENDAR_COLOR, color)
            put(Calendars.CALENDAR_COLOR_KEY, colorKey)
            put(Calendars.CALENDAR_LOCATION, location)
            put(Calendars.CALENDAR_TIME_ZONE, timeZone)
            putAsInt(Calendars.IS_PRIMARY, isPrimary)
            putAsInt(Calendars.VISIBLE, isVisible)
            putAsInt(Calendars.SYNC_EVENTS, isSyncEnabled)
            putAsInt(Calendars.CAN_MODIFY_TIME_ZONE, canModifyTimeZone)
            putAsInt(Calendars.CAN_ORGANIZER_RESPOND, canOrganizerRespond)
            put(Calendars.ALLOWED_ATTENDEE_TYPES, allowedAttendeeTypes)
            put(Calendars.ALLOWED_AVAILABILITY, allowedAvailability)
            put(Calendars.ALLOWED_REMINDERS, allowedReminders)
            put(Calendars.MAX_REMINDERS, maxReminders)
            put(Calendars._SYNC_ID, syncId)
            put(Calendars.CAL_SYNC1, id)
            put(Calendars.CAL_SYNC2, syncEtag)
        }
        client.insert(Calendars.CONTENT_URI.forSync(account), values)
    }

    /**
     * For Microsoft rows, specialCalendarKey goes to CAL_SYNC3, allowedReminderTypeFlags to
     * MAX_REMINDERS and isSelected to VISIBLE. There is no location argument, so CALENDAR_LOCATION
     * is not written. An isDeleted of true stores the row already flagged deleted, so
     * getDeletedCalendars lists it from then on.
     */
    override fun insert(
        account: Account, syncId: String, ownerId: String, accessLevel: AndroidCalendar.AccessLevel,
        name: String, displayName: String?, color: Int, colorKey: String?, timeZone: String?,
        specialCalendarKey: String?, isSelected: Boolean, isPrimary: Boolean, isSyncable: Boolean,
        isDeleted: Boolean, allowedAttendeeTypes: List<AndroidAttendee.AttendeeType>,
        allowedAvailabilities: List<AndroidEvent.Availability>,
        allowedReminderTypes: List<AndroidReminder.ReminderMethod>, allowedReminderTypeFlags: Int,
        displayLocation: Boolean, canModifyTimezone: Boolean, calSync1: String, calSync2: String
    ) {
        val values = newValues(account).apply {
            put(Calendars._SYNC_ID, syncId)
            put(Calendars.OWNER_ACCOUNT, ownerId)
            put(Calendars.CALENDAR_ACCESS_LEVEL, accessLevel)
            put(Calendars.NAME, name)
            put(Calendars.CALENDAR_DISPLAY_NAME, displayName)
            put(Calendars.CALENDAR_COLOR, color)
            put(Calendars.CALENDAR_COLOR_KEY, colorKey)
            put(Calendars.CALENDAR_TIME_ZONE, timeZone)
            put(Calendars.CAL_SYNC3, specialCalendarKey)
            putAsInt(Calendars.VISIBLE, isSelected)
            putAsInt(Calendars.IS_PRIMARY, isPrimary)
            putAsInt(Calendars.SYNC_EVENTS, isSyncable)
            putAsInt(Calendars.DELETED, isDeleted)
            put(Calendars.ALLOWED_ATTENDEE_TYPES, allowedAttendeeTypes)
            put(Calendars.ALLOWED_AVAILABILITY, allowedAvailabilities)
            put(Calendars.ALLOWED_REMINDERS, allowedReminderTypes)
            put(Calendars.MAX_REMINDERS, allowedReminderTypeFlags)
            putAsInt(Calendars.CAN_MODIFY_TIME_ZONE, canModifyTimezone)
            put(Calendars.CAL_SYNC1, calSync1)
            put(Calendars.CAL_SYNC2, calSync2)
        }
        client.insert(Calendars.CONTENT_URI.forSync(account), values)
    }

    /**
     * Only present Optionals become columns, and an empty one leaves its column untouched.
     * CAL_SYNC1 is rewritten with id and DIRTY is reset to 0 on every call, so the calendar drops
     * out of getDirtyCalendars afterwards.
     */
    override fun update(
        account: Account, id: String, updatedRowId: Long?, syncId: Optional<String>, syncEtag: Optional<String>,
        name: Optional<String>, location: Optional<String?>, timeZone: Optional<String?>,
        displayName: Optional<String?>, color: Optional<Int>, colorKey: Optional<String?>,
        canModifyTimeZone: Optional<Boolean>, accessLevel: Optional<AndroidCalendar.AccessLevel>,
        allowedAttendeeTypes: Optional<List<AndroidAttendee.AttendeeType>>,
        allowedAvailability: Optional<List<AndroidEvent.Availability>>,
        allowedReminders: Optional<List<AndroidReminder.ReminderMethod>>,
        maxReminders: Optional<Int>, isVisible: Optional<Boolean>
    ) {
        val values = ContentValues().apply {
            if (syncId.present()) put(Calendars._SYNC_ID, syncId.get())
            put(Calendars.CAL_SYNC1, id)
            if (syncEtag.present()) put(Calendars.CAL_SYNC2, syncEtag.get())
            if (name.present()) put(Calendars.NAME, name.get())
            if (location.present()) put(Calendars.CALENDAR_LOCATION, location.get())
            if (timeZone.present()) put(Calendars.CALENDAR_TIME_ZONE, timeZone.get())
            if (displayName.present()) put(Calendars.CALENDAR_DISPLAY_NAME, displayName.get())
            if (color.present()) put(Calendars.CALENDAR_COLOR, color.get())
            if (colorKey.present()) put(Calendars.CALENDAR_COLOR_KEY, colorKey.get())
            if (canModifyTimeZone.present()) putAsInt(Calendars.CAN_MODIFY_TIME_ZONE, canModifyTimeZone.get())
            if (accessLevel.present()) put(Calendars.CALENDAR_ACCESS_LEVEL, accessLevel.get())
            if (allowedAttendeeTypes.present()) put(Calendars.ALLOWED_ATTENDEE_TYPES, allowedAttendeeTypes.get())
            if (allowedAvailability.present()) put(Calendars.ALLOWED_AVAILABILITY, allowedAvailability.get())
            if (allowedReminders.present()) put(Calendars.ALLOWED_REMINDERS, allowedReminders.get())
            if (maxReminders.present()) put(Calendars.MAX_REMINDERS, maxReminders.get())
            if (isVisible.present()) putAsInt(Calendars.VISIBLE, isVisible.get())
            put(Calendars.DIRTY, 0)
        }
        // When updatedRowId is null, updateRow's fallback matches _SYNC_ID against id.
        updateRow(account, updatedRowId, id, values)
    }

    /**
     * Unlike the Google update, this always writes _SYNC_ID and changes DIRTY only when isDirty is
     * present. A present false clears the flag, while an empty isDirty leaves a dirty calendar
     * dirty.
     */
    override fun update(
        account: Account, syncId: String, id: Long?, accessLevel: Optional<AndroidCalendar.AccessLevel>,
        name: Optional<String>, displayName: Optional<String?>, color: Optional<Int>,
        colorKey: Optional<String?>, isSelected: Optional<Boolean>, isDirty: Optional<Boolean>,
        isSyncable: Optional<Boolean>, allowedAttendeeTypes: Optional<List<AndroidAttendee.AttendeeType>>,
        allowedAvailabilities: Optional<List<AndroidEvent.Availability>>,
        allowedReminderTypes: Optional<List<AndroidReminder.ReminderMethod>>,
        allowedReminderTypeFlags: Optional<Int>, calSync1: Optional<String>, calSync2: Optional<String>
    ) {
        val values = ContentValues().apply {
            put(Calendars._SYNC_ID, syncId)
            if (accessLevel.present()) put(Calendars.CALENDAR_ACCESS_LEVEL, accessLevel.get())
            if (name.present()) put(Calendars.NAME, name.get())
            if (displayName.present()) put(Calendars.CALENDAR_DISPLAY_NAME, displayName.get())
            if (color.present()) put(Calendars.CALENDAR_COLOR, color.get())
            if (colorKey.present()) put(Calendars.CALENDAR_COLOR_KEY, colorKey.get())
            if (isSelected.present()) putAsInt(Calendars.VISIBLE, isSelected.get())
            if (isDirty.present()) putAsInt(Calendars.DIRTY, isDirty.get())
            if (isSyncable.present()) putAsInt(Calendars.SYNC_EVENTS, isSyncable.get())
            if (allowedAttendeeTypes.present()) put(Calendars.ALLOWED_ATTENDEE_TYPES, allowedAttendeeTypes.get())
            if (allowedAvailabilities.present()) put(Calendars.ALLOWED_AVAILABILITY, allowedAvailabilities.get())
            if (allowedReminderTypes.present()) put(Calendars.ALLOWED_REMINDERS, allowedReminderTypes.get())
            if (allowedReminderTypeFlags.present()) put(Calendars.MAX_REMINDERS, allowedReminderTypeFlags.get())
            if (calSync1.present()) put(Calendars.CAL_SYNC1, calSync1.get())
            if (calSync2.present()) put(Calendars.CAL_SYNC2, calSync2.get())
        }
        // Here id is the local row id; when it is null, the row is found by syncId within the
        // account.
        updateRow(account, id, syncId, values)
    }

    /** A known row id wins, since a new calendar has no server id yet. */
    private fun updateRow(account: Account, rowId: Long?, syncId: String, values: ContentValues) {
        // Matching on _ID touches one row; rowId 42, for example, becomes the single argument
        // "42". The fallback matches account name, account type and server id together.
        if (rowId != null) {
            client.update(Calendars.CONTENT_URI.forSync(account), values, "${Calendars._ID} = ?", arrayOf(rowId.toString()))
        } else {
            client.update(Calendars.CONTENT_URI.forSync(account), values, SELECTION_SYNC_ID, account.toArgs() + syncId)
        }
    }

    /**
     * Matches account and server id, so this call does not reach a calendar that has no server id
     * yet.
     */
    override fun delete(account: Account, syncId: String) {
        client.delete(Calendars.CONTENT_URI.forSync(account), SELECTION_SYNC_ID, account.toArgs() + syncId)
    }

    override fun deleteEverythingExcept(account: Account, syncIds: List<String>) {
        // The IS NOT NULL clause spares calendars with no server id. The arguments are the account
        // pair followed by each kept id, so two kept ids make four arguments for the NOT IN list
        // built from syncIds.size.
        client.delete(
            Calendars.CONTENT_URI.forSync(account),
            buildNotInSelection("${Calendars.ACCOUNT_NAME} = ? AND ${Calendars.ACCOUNT_TYPE} = ? AND " +
                "${Calendars._SYNC_ID} IS NOT NULL AND ${Calendars._SYNC_ID} NOT IN (", syncIds.size),
            account.toArgs() + syncIds
        )
    }

    /** The provider removes the events of a deleted calendar with it. */
    override fun wipe(account: Account) {
        // Selects by account alone, so calendars without a server id are removed as well.
        client.delete(Calendars.CONTENT_URI.forSync(account),
            "${Calendars.ACCOUNT_NAME} = ? AND ${Calendars.ACCOUNT_TYPE} = ?", account.toArgs())
    }

    /**
     * Only the two inserts start from this; updates build bare ContentValues and never rewrite the
     * account columns.
     */
    private fun newValues(account: Account) = ContentValues().apply {
        put(Calendars.ACCOUNT_NAME, account.name)
        put(Calendars.ACCOUNT_TYPE, account.type)
        // Inserted rows start clean, so they only become dirty after a later local edit.
        put(Calendars.DIRTY, 0)
    }

    /**
     * New PROJECTION columns belong after _ID, because putting one earlier shifts the positions
     * RealAndroidCalendar reads.
     */
    private companion object {
        /**
         * Three placeholders, filled by account.toArgs() + syncId: account name, account type,
         * then server id.
         */
        private val SELECTION_SYNC_ID =
            "${Calendars.ACCOUNT_NAME} = ? AND ${Calendars.ACCOUNT_TYPE} = ? AND ${Calendars._SYNC_ID} = ?"

        /** RealAndroidCalendar reads by these positions: 0, 5-10, 12, 22 and 31. */
        private val PROJECTION = arrayOf(
            Calendars._SYNC_ID, Calendars.ACCOUNT_NAME, Calendars.ACCOUNT_TYPE, Calendars.OWNER_ACCOUNT,
            Calendars.CALENDAR_ACCESS_LEVEL, Calendars.NAME, Calendars.CALENDAR_DISPLAY_NAME,
            Calendars.CALENDAR_COLOR, Calendars.CALENDAR_COLOR_KEY, Calendars.CALENDAR_LOCATION,
            Calendars.CALENDAR_TIME_ZONE, Calendars.VISIBLE, Calendars.IS_PRIMARY, Calendars.SYNC_EVENTS,
            Calendars.CAN_MODIFY_TIME_ZONE, Calendars.CAN_ORGANIZER_RESPOND, Calendars.ALLOWED_REMINDERS,
            Calendars.ALLOWED_AVAILABILITY, Calendars.ALLOWED_ATTENDEE_TYPES, Calendars.MAX_REMINDERS,
            Calendars.DIRTY, Calendars.CAL_SYNC1, Calendars.CAL_SYNC2, Calendars.CAL_SYNC3,
            Calendars.CAL_SYNC4, Calendars.CAL_SYNC5, Calendars.CAL_SYNC6, Calendars.CAL_SYNC7,
            Calendars.CAL_SYNC8, Calendars.CAL_SYNC9, Calendars.CAL_SYNC10, Calendars._ID
        )
    }
}
