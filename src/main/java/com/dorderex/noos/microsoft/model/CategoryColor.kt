package com.dorderex.noos.microsoft.model

/**
 * The preset category colors of Microsoft Graph; constant names are the JSON strings. [hex] is the
 * color shown for a preset, null for none.
 */
enum class CategoryColor(val hex: String?) {
    none(null),
    preset0("#E7A1A2"), preset1("#F9BA89"), preset2("#F7DD8F"), preset3("#FCFA90"),
    preset4("#78D168"), preset5("#9FDCC9"), preset6("#C6D2B0"), preset7("#9DB7E8"),
    preset8("#B5A1E2"), preset9("#DAAEC2"), preset10("#DAD9DC"), preset11("#6B7994"),
    preset12("#BFBFBF"), preset13("#6F6F6F"), preset14("#4F4F4F"), preset15("#C11A25"),
    preset16("#E2620D"), preset17("#C79930"), preset18("#B9B300"), preset19("#368F2B"),
    preset20("#329B7A"), preset21("#778B45"), preset22("#2858A5"), preset23("#5C3FA3"),
    preset24("#93446B")
}
