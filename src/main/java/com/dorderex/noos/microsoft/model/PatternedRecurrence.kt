/*
 * A recurrence made of a required pattern and a required range.
 */
package com.dorderex.noos.microsoft.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PatternedRecurrence(
    val pattern: RecurrencePattern,
    val range: RecurrenceRange
)
