package com.dorderex.noos.microsoft.model

/**
 * The preset calendar colors of Microsoft Graph; constant names are the JSON strings. [hex] is the
 * color shown for a preset, null for auto and maxColor.
 */
enum class CalendarColor(val hex: String?) {
    auto(null),
    lightBlue("#A6D1F5"),
    lightGreen("#87D28E"),
    lightOrange("#FCAB73"),
    lightGray("#C0C0C0"),
    lightYellow("#F4D07A"),
    lightTeal("#79C6CD"),
    lightPink("#EE99C2"),
    lightBrown("#D4B17C"),
    lightRed("#F19A9A"),
    maxColor(null)
}
