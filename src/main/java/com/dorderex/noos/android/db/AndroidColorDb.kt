/*
 * Keeps calendar colors and event colors per account in two matching sets of calls keyed by color
 * key. The gets return Int?, put takes extra data that defaults to null, and each delete keeps
 * only the listed keys.
 */
package com.dorderex.noos.android.db

import android.accounts.Account

/**
 * Calendar and event colors of one account, by color key.
 */
interface AndroidColorDb {
    fun getCalendarColorValue(account: Account, colorKey: String): Int?
    fun putCalendarColor(account: Account, colorKey: String, color: Int, data: String? = null)
    fun deleteCalendarColorsExcept(account: Account, colorKeys: List<String>)
    fun getEventColorValue(account: Account, colorKey: String): Int?
    fun putEventColor(account: Account, colorKey: String, color: Int, data: String? = null)
    fun deleteEventColorsExcept(account: Account, colorKeys: List<String>)
}
