/*
 * An immutable calendar record with eleven properties, none of them nullable; CalendarJsonAdapter
 * rejects JSON that omits any of them or sets one to null.
 */
package com.dorderex.noos.microsoft.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Calendar(
    val id: String,
    val changeKey: String,
    val name: String,
    val color: CalendarColor,
    val hexColor: String,
    val owner: EmailAddress,
    val isDefaultCalendar: Boolean,
    val canViewPrivateItems: Boolean,
    val canEdit: Boolean,
    val canShare: Boolean,
    val isSharedWithMe: Boolean,
)
