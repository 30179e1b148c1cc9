/*
 * All four properties are non-null, so Moshi requires each key in the JSON.
 */
package com.dorderex.noos.microsoft.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TaskFolder(
    val id: String,
    val changeKey: String,
    val name: String,
    val isDefaultFolder: Boolean
)
