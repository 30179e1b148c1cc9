/*
 * Lazily reads a category row's local id and name from fixed cursor columns.
 */
package com.dorderex.noos.android.db.tasks

import android.database.Cursor

class RealAndroidTaskCategory(private val cursor: Cursor) : AndroidTaskCategory {

    override val localId: Long
        get() = cursor.getLong(0)

    override val name: String
        get() = cursor.getString(4)
}
