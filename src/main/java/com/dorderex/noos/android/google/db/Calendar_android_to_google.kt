/*
 * Builds Google calendar insert and update payloads from an Android calendar row, and formats
 * color ints as six-digit hex strings.
 */
package com.dorderex.noos.android.google.db

import com.dorderex.noos.android.db.AndroidCalendar
import com.dorderex.noos.google.model.CalendarInsert
import com.dorderex.noos.google.model.CalendarUpdate

fun AndroidCalendar.toInsert(): CalendarInsert {
    return CalendarInsert(localId, name.orEmpty(), null, location, timeZone)
}

fun AndroidCalendar.toUpdate(): CalendarUpdate = CalendarUpdate(syncId, calSync2).apply {
    // The override is sent only when the display name differs from the name, and is otherwise
    // cleared with null.
    if (name != displayName) summaryOverride(displayName) else summaryOverride(null)

    when {
        // A color key takes precedence over the raw color.
        this@toUpdate.colorKey != null -> colorId(this@toUpdate.colorKey)
        else -> backgroundColor(color.toHexColor())
    }
}

fun Int.toHexColor(): String {
    var color = this
    if (color > 0) color = color or 0xFF000000.toInt() // add an opaque alpha, keeping the rgb part
    // For example, 0x00123456 becomes 0xFF123456, formats as "FF123456", and its last six
    // characters give "#123456".
    return "#${"%06X".format(color).takeLast(6)}"
}
