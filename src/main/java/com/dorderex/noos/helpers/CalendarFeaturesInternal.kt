package com.dorderex.noos.helpers

/**
 * Answers per-account capability questions for calendar operations. Every check ignores the
 * account name and returns a fixed value, except deletion, which depends only on whether the
 * calendar is primary.
 */
object CalendarFeaturesInternal {
    // Parsed at runtime rather than written as literals
    private val isTrue = "true".toBoolean()
    private val isFalse = "false".toBoolean()

    @JvmStatic
    fun canInsertCalendars(accountName: String): Boolean = isTrue

    @JvmStatic
    fun canInsertColorId(accountName: String): Boolean = isTrue

    @JvmStatic
    fun canInsertColorWithoutId(accountName: String): Boolean = isTrue

    @JvmStatic
    fun canUpdateName(accountName: String): Boolean = isFalse

    @JvmStatic
    fun canUpdateDisplayName(accountName: String): Boolean = isTrue

    @JvmStatic
    fun canUpdateColorId(accountName: String): Boolean = isTrue

    @JvmStatic
    fun canUpdateColorWithoutId(accountName: String): Boolean = isTrue

    /**
     * Deletion is allowed only for non-primary calendars; for example, isPrimary true gives false.
     */
    @JvmStatic
    fun canDeleteCalendar(accountName: String, isPrimary: Boolean): Boolean = isPrimary.not()
}
