package com.dorderex.noos.android.db

/**
 * A category linked to an event.
 */
interface AndroidEventCategory {
    val localId: Long
    val name: String
}
