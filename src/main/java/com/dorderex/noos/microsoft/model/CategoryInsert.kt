/*
 * Describes a new category; localId is @Transient, so its JSON adapter never reads or writes it.
 */
package com.dorderex.noos.microsoft.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CategoryInsert(
    @Transient val localId: Long? = null,
    val displayName: String,
    val color: CategoryColor
)
