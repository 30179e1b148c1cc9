/*
 * Holds a category's id, display name and color, none of them nullable.
 */
package com.dorderex.noos.microsoft.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Category(
    val id: String,
    val displayName: String,
    val color: CategoryColor
)
