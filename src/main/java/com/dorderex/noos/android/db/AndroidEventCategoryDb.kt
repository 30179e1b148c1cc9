package com.dorderex.noos.android.db

import android.accounts.Account

/**
 * Category links of one event, found by the event's sync ids or its local id.
 */
interface AndroidEventCategoryDb {
    fun <T> getCategories(account: Account, eventSyncId: String, calendarSyncId: String, mapper: (AndroidEventCategory) -> T): List<T>
    fun <T> getCategories(account: Account, localId: Long, mapper: (AndroidEventCategory) -> T): List<T>
    fun insert(account: Account, eventSyncId: String, calendarSyncId: String, categoryName: String, position: Int): Long
    fun delete(account: Account, localId: Long)
}
