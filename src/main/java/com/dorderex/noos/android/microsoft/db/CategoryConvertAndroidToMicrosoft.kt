/*
 * Builds outgoing category requests from local category rows, with the color given as a
 * CategoryColor preset name.
 */
package com.dorderex.noos.android.microsoft.db

import com.dorderex.noos.android.db.other.AndroidCategory
import com.dorderex.noos.microsoft.model.CategoryColor
import com.dorderex.noos.microsoft.model.CategoryInsert
import com.dorderex.noos.microsoft.model.CategoryUpdate

internal fun AndroidCategory.toInsert(): CategoryInsert {
    return CategoryInsert(
        localId = localId,
        displayName = name,
        color = CategoryColor.valueOf(colorKey)
    )
}

internal fun AndroidCategory.toUpdate(): CategoryUpdate {
    // syncId must be set and colorKey must name a CategoryColor constant, or this throws. Only the
    // color is sent, never the name.
    val update = CategoryUpdate(syncId!!)
    update.color(CategoryColor.valueOf(colorKey))
    return update
}
