/*
 * Stores Google's calendar and event color lists in the Android color table for the sync account.
 * Each color is written by id, and then the stored colors whose ids are not in the list are
 * deleted, so the table follows the latest list.
 */
package com.dorderex.noos.android.google.db

import com.dorderex.noos.android.db.AndroidColorDb
import com.dorderex.noos.google.db.ColorDb
import com.dorderex.noos.google.model.Color
import com.dorderex.noos.ops.SyncData

/**
 * Saves Google colors in an [AndroidColorDb].
 */
class ColorDbForAndroid(private val androidColorDb: AndroidColorDb) : ColorDb {

    override fun setCalendarColors(data: SyncData, colors: List<Color>) {
        val account = data.account()
        // The first two components of each Color give its id and color string, which asColor turns
        // into the stored value.
        for ((id, color) in colors) {
            androidColorDb.putCalendarColor(account, id, color.asColor())
        }
        androidColorDb.deleteCalendarColorsExcept(account, colors.map { it.id })
    }

    override fun setEventColors(data: SyncData, colors: List<Color>) {
        val account = data.account()
        for ((id, color) in colors) {
            androidColorDb.putEventColor(account, id, color.asColor())
        }
        androidColorDb.deleteEventColorsExcept(account, colors.map { it.id })
    }
}
