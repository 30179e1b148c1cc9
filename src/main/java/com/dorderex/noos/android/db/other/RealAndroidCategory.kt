/*
 * Live view of the cursor's current row. Each property reads by column position, so it relies on
 * the order sync_external_id, _ID, name, colorKey.
 */
package com.dorderex.noos.android.db.other

import android.database.Cursor

class RealAndroidCategory(private val cursor: Cursor) : AndroidCategory {
    override val syncId get() = cursor.getString(0)
    override val localId get() = cursor.getLong(1)
    override val name: String get() = cursor.getString(2)
    override val colorKey: String get() = cursor.getString(3)
}
