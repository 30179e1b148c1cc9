/*
 * Turns a local calendar row into the insert or update request for the remote service, choosing
 * between a named preset color and a raw hex color.
 */
package com.dorderex.noos.android.microsoft.db

import com.dorderex.noos.android.db.AndroidCalendar
import com.dorderex.noos.android.google.db.toHexColor
import com.dorderex.noos.microsoft.model.CalendarColor
import com.dorderex.noos.microsoft.model.CalendarInsert
import com.dorderex.noos.microsoft.model.CalendarUpdate

internal fun AndroidCalendar.toInsert(): CalendarInsert {
    // colorKey must name a CalendarColor constant, or valueOf throws. With no key, color is null,
    // which is not auto, so the hex is still sent; only the auto preset omits it.
    val color = colorKey?.let { CalendarColor.valueOf(it) }
    return CalendarInsert(
        localId = localId,
        name = displayName.orEmpty(),
        color = color,
        hexColor = if (color != CalendarColor.auto) this.color.toHexColor() else null
    )
}

internal fun AndroidCalendar.toUpdate(): CalendarUpdate {
    // syncId must be set, and callers build updates only for calendars that have one. The primary
    // calendar's name is never pushed, and a preset key wins over the raw color.
    val update = CalendarUpdate(syncId!!)
    if (!isPrimary) {
        update.name(displayName.orEmpty())
    }
    if (colorKey != null) {
        update.color(CalendarColor.valueOf(colorKey!!))
    } else {
        update.hexColor(color.toHexColor())
    }
    return update
}
