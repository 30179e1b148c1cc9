/*
 * Presents one attachment row of a cursor, reading each field by column position.
 */
package com.dorderex.noos.android.db.tasks

import android.database.Cursor
import com.dorderex.noos.android.db.getBoolean

// Column indices follow RealAndroidAttachmentDb's projection.
internal class RealAndroidAttachment(private val cursor: Cursor) : AndroidAttachment {

    /**
     * Each getter reads the cursor's current row when called, so a single instance follows the
     * cursor as it moves. Index 2 (taskId) is not exposed.
     */
    override val syncId: String get() = cursor.getString(0)
    override val localId: Long get() = cursor.getLong(1)
    override val name: String get() = cursor.getString(3)
    override val mimeType: String? get() = cursor.getString(4)
    override val isFolder: Boolean get() = cursor.getBoolean(5)
    override val provider: AndroidAttachment.AttachmentProvider
        get() = AndroidAttachment.AttachmentProvider.from(cursor.getString(6))
    override val sourceUrl: String get() = cursor.getString(7)
    override val thumbnailUrl: String? get() = cursor.getString(8)
}
