/*
 * Replaces an account's stored calendar colors with the given list: each color is written first,
 * and then the names missing from the list are deleted.
 */
package com.dorderex.noos.android.microsoft.db

import com.dorderex.noos.android.db.AndroidColorDb
import com.dorderex.noos.android.google.db.account
import com.dorderex.noos.android.google.db.asColor
import com.dorderex.noos.microsoft.db.ColorDb
import com.dorderex.noos.microsoft.model.CalendarColor
import com.dorderex.noos.ops.SyncData

internal class ColorDbForAndroid(private val colorDb: AndroidColorDb) : ColorDb {
    override fun setCalendarColors(data: SyncData, colors: List<CalendarColor>) {
        val account = data.account()
        colors.forEach { color ->
            colorDb.putCalendarColor(account, color.name, color.hex?.asColor() ?: 0)
        }
        // Runs after the writes and keeps only the listed names, so an empty list removes all of
        // the account's colors.
        colorDb.deleteCalendarColorsExcept(account, colors.map { it.name })
    }
}
