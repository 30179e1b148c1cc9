/*
 * Holds an email address and its display name, both non-null strings.
 */
package com.dorderex.noos.microsoft.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class EmailAddress(
    val address: String,
    val name: String
)
