/*
 * Live cursor view that reads the principal name from the third projected column.
 */
package com.dorderex.noos.android.db.other

import android.database.Cursor

class RealAndroidSharedUser(private val cursor: Cursor) : AndroidSharedUser {
    override val userPrincipalName: String get() = cursor.getString(2)
}
