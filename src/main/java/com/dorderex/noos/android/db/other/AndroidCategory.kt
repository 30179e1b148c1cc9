/*
 * Read-only view of one category record passed to mapper callbacks.
 */
package com.dorderex.noos.android.db.other

interface AndroidCategory {
    val syncId: String
    val localId: Long
    val name: String
    val colorKey: String
}
