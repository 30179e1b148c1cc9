/*
 * Presents the current row of a cursor as an AndroidAttachment, reading each property by fixed
 * column index on every access, so values follow the cursor's position.
 */
package com.dorderex.noos.android.db

import android.database.Cursor

/**
 * The cursor must stay open and on the wanted row while properties are read.
 */
class RealAndroidAttachment(private val cursor: Cursor) : AndroidAttachment {
    override val syncId: String
        get() = cursor.getString(0)

    override val localId: Long
        get() = cursor.getLong(1)

    override val name: String
        get() = cursor.getString(3)

    override val mimeType: String?
        get() = cursor.getString(4)

    override val isFolder: Boolean
        get() = getBoolean(cursor, 5)

    override val provider: AndroidAttachment.AttachmentProvider
        get() = AndroidAttachment.AttachmentProvider.from(cursor.getString(6))

    override val sourceUrl: String
        get() = cursor.getString(7)

    override val thumbnailUrl: String?
        get() = cursor.getString(8)
}
