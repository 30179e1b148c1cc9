package com.dorderex.noos.android.db.tasks

import com.dorderex.noos.android.db.DbValue

/**
 * A task list row of the tasks provider; [etag] keeps the server's change key.
 */
interface AndroidTaskList {
    val localId: String
    val syncId: String?
    val name: String
    val primary: Boolean
    val etag: String

    enum class AccessLevel(private val value: Int) : DbValue {
        READ(200), EDITOR(600), OWNER(700);

        override fun toValue() = value
    }
}
