/*
 * Declares the event store, with every call scoped by account and the calendar's server id. The
 * reads build results straight from each AndroidEvent through a mapper, and also list locally
 * changed and locally deleted events. insert, update, delete and deleteCancelledExceptions write
 * rows. update's Optional arguments change only the columns that are present, and an Optional<T?>
 * can carry null as a value.
 */
package com.dorderex.noos.android.db

import android.accounts.Account

/**
 * The events of one calendar (by the calendar's server id) in the calendar provider.
 */
interface AndroidEventDb {
    /**
     * The T? result lets an event with no matching row come back as null.
     */
    fun <T> getEvent(account: Account, syncId: String, calendarId: String, mapper: (AndroidEvent) -> T): T?
    fun <T> getDirtyEvents(account: Account, calendarId: String, mapper: (AndroidEvent) -> T): List<T>
    /** Server ids of events deleted locally. */
    fun getDeletedEvents(account: Account, calendarId: String): List<String>

    /**
     * Only syncId, calendarId, isAllDay and startDate are required. Everything else defaults to
     * null, or to CONFIRMED, DEFAULT and BUSY, with all three guest flags false. A single event
     * passes endDate, while a recurring one passes duration and rrule. An exception row points at
     * its master through originalId, originalDate and originalIsAllDay, which come back as
     * originalSyncId, originalInstanceTime and originalAllDay.
     */
    fun insert(
        account: Account,
        syncId: String,
        calendarId: String,
        isAllDay: Boolean,
        startDate: Long,
        endDate: Long? = null,
        duration: String? = null,
        rdate: String? = null,
        rrule: String? = null,
        exdate: String? = null,
        exrule: String? = null,
        originalId: String? = null,
        originalDate: Long? = null,
        originalIsAllDay: Boolean? = null,
        startTimeZone: String? = null,
        endTimeZone: String? = null,
        name: String? = null,
        location: String? = null,
        description: String? = null,
        color: Int? = null,
        colorKey: String? = null,
        organizer: String? = null,
        status: AndroidEvent.Status = AndroidEvent.Status.CONFIRMED,
        accessLevel: AndroidEvent.AccessLevel = AndroidEvent.AccessLevel.DEFAULT,
        availability: AndroidEvent.Availability = AndroidEvent.Availability.BUSY,
        isGuestsInviteOthers: Boolean = false,
        isGuestsModify: Boolean = false,
        isGuestsSeeGuests: Boolean = false,
        syncData1: String? = null,
        syncData2: String? = null,
        hasAttendeesInfo: Boolean = false
    ): Long

    /** The row is [localId], or else found by [syncId]; clears the dirty flag. */
    fun update(
        account: Account,
        syncId: String,
        calendarId: String,
        localId: Long?,
        isAllDay: Optional<Boolean> = Optional.empty(),
        startDate: Optional<Long> = Optional.empty(),
        endDate: Optional<Long?> = Optional.empty(),
        duration: Optional<String?> = Optional.empty(),
        rdate: Optional<String?> = Optional.empty(),
        rrule: Optional<String?> = Optional.empty(),
        exdate: Optional<String?> = Optional.empty(),
        exrule: Optional<String?> = Optional.empty(),
        originalId: Optional<String?> = Optional.empty(),
        originalDate: Optional<Long?> = Optional.empty(),
        originalIsAllDay: Optional<Boolean?> = Optional.empty(),
        startTimeZone: Optional<String?> = Optional.empty(),
        endTimeZone: Optional<String?> = Optional.empty(),
        name: Optional<String?> = Optional.empty(),
        location: Optional<String?> = Optional.empty(),
        description: Optional<String?> = Optional.empty(),
        color: Optional<Int?> = Optional.empty(),
        colorKey: Optional<String?> = Optional.empty(),
        organizer: Optional<String?> = Optional.empty(),
        status: Optional<AndroidEvent.Status> = Optional.empty(),
        accessLevel: Optional<AndroidEvent.AccessLevel> = Optional.empty(),
        availability: Optional<AndroidEvent.Availability> = Optional.empty(),
        isGuestsInviteOthers: Optional<Boolean> = Optional.empty(),
        isGuestsModify: Optional<Boolean> = Optional.empty(),
        isGuestsSeeGuests: Optional<Boolean> = Optional.empty(),
        syncData1: Optional<String?> = Optional.empty(),
        syncData2: Optional<String?> = Optional.empty(),
        hasAttendeesInfo: Optional<Boolean> = Optional.empty()
    )

    /**
     * Unlike update, there is no local-id fallback here, so the event must already have a server
     * id.
     */
    fun delete(account: Account, syncId: String, calendarId: String)
    /** Removes the cancelled exceptions stored for the recurring event [masterId]. */
    fun deleteCancelledExceptions(account: Account, masterId: String, calendarId: String)
}
