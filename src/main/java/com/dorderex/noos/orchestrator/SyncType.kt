/*
 * Selects which kind of data a sync covers: calendar or tasks.
 */
package com.dorderex.noos.orchestrator

enum class SyncType {
    CALENDAR,
    TASKS
}
