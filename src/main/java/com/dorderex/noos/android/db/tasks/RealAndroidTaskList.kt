/*
 * Exposes the cursor's current row as an AndroidTaskList, reading columns by fixed index each time
 * a property is accessed, so its values follow the cursor's position.
 */
package com.dorderex.noos.android.db.tasks

import android.database.Cursor
import com.dorderex.noos.android.db.getBoolean

internal class RealAndroidTaskList(private val cursor: Cursor) : AndroidTaskList {
    override val localId: String get() = cursor.getString(0)
    override val syncId: String? get() = cursor.getString(1)
    override val name: String get() = cursor.getString(2)
    override val primary: Boolean get() = cursor.getBoolean(4)
    override val etag: String get() = cursor.getString(7)
}
