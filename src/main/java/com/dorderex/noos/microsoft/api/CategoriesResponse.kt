/*
 * Moshi model of the category list response, holding only the value array.
 */
package com.dorderex.noos.microsoft.api

import com.dorderex.noos.microsoft.model.Category
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
internal data class CategoriesResponse(
    val value: List<Category>
)
