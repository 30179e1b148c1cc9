/*
 * Exposes one task row of a Cursor as an AndroidTask by reading fixed column indices on every
 * property access, never caching. Values therefore follow the cursor's current position, and the
 * cursor must stay open and positioned on the intended row while properties are read.
 */
package com.dorderex.noos.android.db.tasks

import android.database.Cursor
import com.dorderex.noos.android.db.getBoolean
import com.dorderex.noos.android.db.getNullableLong

// Column indices refer to the projection the cursor was queried with.
class RealAndroidTask(private val cursor: Cursor) : AndroidTask {

    override val localId: String
        get() = cursor.getString(0)

    override val syncId: String?
        get() = cursor.getString(1)

    override val dueDate: Long
        get() = cursor.getLong(3)

    override val allDay: Boolean
        get() = cursor.getBoolean(4)

    override val timeZone: String
        get() = cursor.getString(5)

    override val rrule: String?
        get() = cursor.getString(6)

    override val status: Boolean
        get() = cursor.getBoolean(8)

    /**
     * The stored integer is converted through Priority.from on each read.
     */
    override val priority: AndroidTask.Priority
        get() = AndroidTask.Priority.from(cursor.getInt(9))

    override val title: String
        get() = cursor.getString(10)

    override val description: String
        get() = cursor.getString(13)

    /**
     * A null column gives null; otherwise the text goes through StatusDetailed.from.
     */
    override val statusDetailed: AndroidTask.StatusDetailed?
        get() = cursor.getString(15)
                ?.let(AndroidTask.StatusDetailed.Companion::from)

    override val sensitivity: AndroidTask.Sensitivity?
        get() = cursor.getString(16)
                ?.let(AndroidTask.Sensitivity.Companion::from)

    override val assignedTo: String?
        get() = cursor.getString(17)

    override val owner: String?
        get() = cursor.getString(18)


    /**
     * Read with getNullableLong, so the type admits a missing start time.
     */
    override val startDateTime: Long?
        get() = cursor.getNullableLong(19)

    override val completedDateTime: Long?
        get() = cursor.getNullableLong(20)

    override val etag: String
        get() = cursor.getString(21)

}
