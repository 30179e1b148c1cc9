/*
 * Sensitivity levels, each read and written by Moshi as its constant name, private included.
 */
package com.dorderex.noos.microsoft.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = false)
enum class Sensitivity {
    normal,
    personal,
    `private`,
    confidential
}
