/*
 * Declares the read view of a task row and the enums that store its priority, detailed status and
 * sensitivity, the first as an integer and the others as names.
 */
package com.dorderex.noos.android.db.tasks

import com.dorderex.noos.android.db.DbValue

/**
 * A task row of the tasks provider. A [dueDate] of Long.MAX_VALUE means none.
 */
interface AndroidTask {
    val localId: String
    val syncId: String?
    val dueDate: Long
    val allDay: Boolean
    val timeZone: String
    val rrule: String?
    val status: Boolean
    val priority: Priority
    val title: String
    val description: String
    val statusDetailed: StatusDetailed?
    val sensitivity: Sensitivity?
    val assignedTo: String?
    val owner: String?
    val startDateTime: Long?
    val completedDateTime: Long?
    val etag: String

    enum class Priority(private val value: Int) : DbValue {
        VERY_LOW(-2), LOW(-1), NONE(0), HIGH(1), VERY_HIGH(2);

        override fun toValue() = value

        companion object {
            /**
             * An unknown integer falls back to NONE, so a stored 5 or -3 reads as no priority.
             */
            fun from(value: Int) = values().firstOrNull { it.value == value } ?: NONE
        }
    }

    /** Stored as the constant's name. */
    enum class StatusDetailed {
        NOT_STARTED, IN_PROGRESS, COMPLETED, WAITING_ON_OTHERS, DEFERRED;

        fun toValue() = name

        companion object {
            /**
             * Matching is exact and case-sensitive, and an unknown name gives null rather than a
             * fallback such as Priority's NONE.
             */
            fun from(value: String) = values().firstOrNull { it.name == value }
        }
    }

    /** Stored as the constant's name. */
    enum class Sensitivity {
        NORMAL, PERSONAL, PRIVATE, CONFIDENTIAL;

        fun toValue() = name

        companion object {
            /**
             * Same rule as StatusDetailed.from: an exact name match, otherwise null.
             */
            fun from(value: String) = values().firstOrNull { it.name == value }
        }
    }
}
