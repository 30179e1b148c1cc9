/*
 * Reads a category's id and name from a cursor's current row, at indexes 0 and 4, which hold _id
 * and name in RealAndroidEventCategoryDb's projection.
 */
package com.dorderex.noos.android.db

import android.database.Cursor

class RealAndroidEventCategory(private val cursor: Cursor) : AndroidEventCategory {
    override val localId: Long get() = cursor.getLong(0)

    override val name: String get() = cursor.getString(4)
}
