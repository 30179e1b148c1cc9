/*
 * Converts Android calendar event data into Microsoft calendar model objects. Epoch-millisecond
 * instants with an Android zone id become DateTimeTimeZone values, and RRULE strings become
 * PatternedRecurrence values. Time conversion builds a GregorianCalendar in the event's zone, then
 * pairs the formatted instant with a Windows zone name from a fixed lookup table. Recurrence
 * conversion parses the rule with EventRecurrence and picks a pattern from its frequency and BY*
 * parts, filling gaps from the start date as read in the event's zone. It then builds a range from
 * UNTIL, COUNT or neither, and two private helpers turn EventRecurrence ordinals and weekday
 * constants into Microsoft enums.
 */
package com.dorderex.noos.android.microsoft.db

import android.text.format.Time
import android.util.Log
import com.android.calendarcommon2.EventRecurrence
import com.dorderex.noos.android.google.db.toStringRfc3339
import com.dorderex.noos.microsoft.model.DateTimeTimeZone
import com.dorderex.noos.microsoft.model.PatternedRecurrence
import com.dorderex.noos.microsoft.model.RecurrenceDayOfWeek
import com.dorderex.noos.microsoft.model.RecurrenceIndex
import com.dorderex.noos.microsoft.model.RecurrencePattern
import com.dorderex.noos.microsoft.model.RecurrencePatternType
import com.dorderex.noos.microsoft.model.RecurrenceRange
import com.dorderex.noos.microsoft.model.RecurrenceRangeType
import timber.log.Timber
import java.util.ArrayList
import java.util.Calendar
import java.util.GregorianCalendar
import java.util.TimeZone

/**
 * Both branches delegate to the two-argument overload below with the same zone id.
 */
fun Long.toDateTimeTimeZone(timeZone: String, allDay: Boolean): DateTimeTimeZone {
    return if (allDay) {
        toDateTimeTimeZone(timeZone)
    } else {
        toDateTimeTimeZone(timeZone)
    }
}

/**
 * Creates the calendar in the named zone, sets it to this instant and hands it to the calendar
 * overload, which picks the Microsoft zone name.
 */
fun Long.toDateTimeTimeZone(timeZone: String): DateTimeTimeZone {
    val cal = GregorianCalendar(TimeZone.getTimeZone(timeZone))
    cal.timeInMillis = this
    return cal.toDateTimeTimeZone(timeZone)
}

fun GregorianCalendar.toDateTimeTimeZone(timeZone: String): DateTimeTimeZone {
    // Zone ids missing from the lookup table come back as "UTC", which is the case handled next.
    val tz = convertToMicrosoft(timeZone)
    // unknown zones are sent as UTC, so the local time has to be expressed in UTC too
    if(tz=="UTC"){
        this.timeZone = TimeZone.getTimeZone("UTC")
    }
    return DateTimeTimeZone(timeInMillis.toStringRfc3339(false), tz)
}

// Maps an Android time zone id to the Windows time zone name used by Microsoft
private fun convertToMicrosoft(tzString:String): String {
    // Exact, case-sensitive match on the Android id. For example, "Europe/Berlin" gives "W. Europe
    // Standard Time" and "UTC" maps to itself. Any id not listed, including aliases of listed
    // zones, falls through to the else branch.
    return when (tzString) {
        "Africa/Porto-Novo" -> "W. Central Africa Standard Time"
        "Asia/Kuwait" -> "Arab Standard Time"
        "America/Sao_Paulo" -> "E. South America Standard Time"
        "America/Argentina/Buenos_Aires" -> "Argentina Standard Time"
        "Asia/Baku" -> "Caucasus Standard Time"
        "Asia/Bangkok" -> "S.E. Asia Standard Time"
        "Australia/Brisbane" -> "E. Australia Standard Time"
        "Etc/GMT+12" -> "Dateline Standard Time"
        "America/Chihuahua" -> "Mexico Standard Time 2"
        "America/Los_Angeles" -> "Pacific Standard Time"
        "Asia/Shanghai" -> "China Standard Time"
        "Asia/Colombo" -> "Sri Lanka Standard Time"
        "Asia/Kathmandu" -> "Nepal Standard Time"
        "Africa/Nairobi" -> "E. Africa Standard Time"
        "UTC" -> "UTC"

        "Atlantic/Azores" -> "Azores Standard Time"
        "Asia/Kolkata" -> "India Standard Time"
        "America/Phoenix" -> "U.S. Mountain Standard Time"
        "Europe/Helsinki" -> "FLE Standard Time"
        "Asia/Baghdad" -> "Arabic Standard Time"
        "Asia/Amman" -> "Jordan Standard Time"
        "Asia/Dhaka" -> "Central Asia Standard Time"
        "Asia/Dubai" -> "Arabian Standard Time"
        "Asia/Kabul" -> "Transitional Islamic State of Afghanistan Standard Time"
        "Australia/Adelaide" -> "Cen. Australia Standard Time"
        "Asia/Seoul" -> "Korea Standard Time"
        "Asia/Tokyo" -> "Tokyo Standard Time"
        "Indian/Mauritius" -> "Mauritius Standard Time"
        "America/Mexico_City" -> "Mexico Standard Time"
        "America/St_Johns" -> "Newfoundland and Labrador Standard Time"
        "Pacific/Samoa" -> "Samoa Standard Time"
        "America/New_York" -> "Eastern Standard Time"
        "America/Tegucigalpa" -> "Central America Standard Time"
        "America/Godthab" -> "Greenland Standard Time"
        "Pacific/Auckland" -> "New Zealand Standard Time"
        "Asia/Tashkent" -> "West Asia Standard Time"
        "Asia/Krasnoyarsk" -> "North Asia Standard Time"
        "Pacific/Tongatapu" -> "Tonga Standard Time"
        "America/Caracas" -> "Venezuela Standard Time"
        "America/Cayenne" -> "S.A. Eastern Standard Time"
        "Etc/GMT+2" -> "Mid-Atlantic Standard Time"
        "America/Halifax" -> "Atlantic Standard Time"
        "America/Santiago" -> "Pacific S.A. Standard Time"
        "Pacific/Fiji" -> "Fiji Islands Standard Time"
        "Pacific/Guam" -> "West Pacific Standard Time"
        "America/Chicago" -> "Central Standard Time"
        "Asia/Magadan" -> "Central Pacific Standard Time"
        "Europe/Brussels" -> "Romance Standard Time"
        "Asia/Almaty" -> "N. Central Asia Standard Time"
        "Asia/Beirut" -> "Middle East Standard Time"
        "Asia/Kamchatka" -> "Kamchatka Standard Time"
        "Atlantic/Cape_Verde" -> "Cape Verde Standard Time"
        "Africa/Casablanca" -> "Morocco Standard Time"
        "GMT" -> "Greenwich Standard Time"
        "Asia/Taipei" -> "Taipei Standard Time"
        "Asia/Tehran" -> "Iran Standard Time"
        "Asia/Singapore" -> "Singapore Standard Time"
        "Africa/Harare" -> "South Africa Standard Time"
        "Asia/Yangon" -> "Myanmar Standard Time"
        "Europe/Athens" -> "GTB Standard Time"
        "Europe/Berlin" -> "W. Europe Standard Time"
        "Australia/Perth" -> "W. Australia Standard Time"
        "America/Anchorage" -> "Alaskan Standard Time"
        "Asia/Jerusalem" -> "Israel Standard Time"
        "Europe/London" -> "GMT Standard Time"
        "Europe/Moscow" -> "Russian Standard Time"
        "America/Winnipeg" -> "Canada Central Standard Time"
        "Europe/Chisinau" -> "E. Europe Standard Time"
        "Australia/Darwin" -> "A.U.S. Central Standard Time"
        "Europe/Prague" -> "Central Europe Standard Time"
        "Asia/Irkutsk" -> "North Asia East Standard Time"
        "Australia/Hobart" -> "Tasmania Standard Time"
        "Europe/Sarajevo" -> "Central European Standard Time"
        "Australia/Sydney" -> "A.U.S. Eastern Standard Time"
        "Africa/Windhoek" -> "Namibia Standard Time"
        "America/Bogota" -> "S.A. Pacific Standard Time"
        "America/Asuncion" -> "Paraguay Standard Time"
        "Asia/Tbilisi" -> "Georgian Standard Time"
        "America/Denver" -> "Mountain Standard Time"
        "Asia/Yakutsk" -> "Yakutsk Standard Time"
        "Asia/Yerevan" -> "Armenian Standard Time"
        "America/La_Paz" -> "S.A. Western Standard Time"
        "Asia/Yekaterinburg" -> "Ekaterinburg Standard Time"
        "America/Manaus" -> "Central Brazilian Standard Time"
        "America/Tijuana" -> "Pacific Standard Time (Mexico)"
        "America/Indiana/Indianapolis" -> "U.S. Eastern Standard Time"
        "Asia/Vladivostok" -> "Vladivostok Standard Time"
        "Africa/Cairo" -> "Egypt Standard Time"
        "Pacific/Honolulu" -> "Hawaiian Standard Time"
        "Asia/Karachi" -> "Pakistan Standard Time"
        "America/Montevideo" -> "Montevideo Standard Time"

        else -> {
            // The unknown id is logged only when error-level logging is enabled, and the caller
            // still receives "UTC".
            if (Timber.isLoggable(Log.ERROR, null)) {
                Timber.rawLog(Log.ERROR, null, null, "Unknown Android timezone $tzString")
            }
            "UTC"
        }
    }
}

/**
 * The receiver is an RRULE string, start is the first occurrence in epoch milliseconds and
 * timeZone is an Android zone id. Returns null when the rule's frequency has no Microsoft pattern.
 */
fun String.toPatternedRecurrence(
        start: Long,
        timeZone: String
): PatternedRecurrence? {
    val rec = EventRecurrence()
    // Parsing fills rec's fields from the rule text, including freq, interval, the byday,
    // bymonthday and byyearday arrays with their counts, until, count and wkst.
    rec.parse(this)

    // This calendar supplies the default month, day of month and weekday, and later the range
    // start, all as seen in the event's zone.
    val cal = GregorianCalendar(TimeZone.getTimeZone(timeZone))
    cal.timeInMillis = start

    // An interval of 0 means the rule had no INTERVAL part, so it becomes 1. "FREQ=WEEKLY" gives 1
    // and "FREQ=WEEKLY;INTERVAL=2" gives 2.
    val interval = if (rec.interval == 0) 1 else rec.interval

    // Calendar.MONTH is zero-based, so adding 1 gives 1 to 12. A start date in March reads 2 and
    // sends 3. Every pattern branch below sends this month, apart from a yearly BYYEARDAY rule.
    val pattern = when (rec.freq) {
        // If wkst matches none of the seven day constants, firstDayOfWeek is sent as null in this
        // and every other branch.
        EventRecurrence.DAILY -> RecurrencePattern(
                type = RecurrencePatternType.daily,
                interval = interval,
                month = cal.get(Calendar.MONTH) + 1,
                dayOfMonth = null,
                daysOfWeek = null,
                firstDayOfWeek = rec.wkst.recurrenceDayOfWeek(),
                index = null
        )
        EventRecurrence.WEEKLY -> {
            // Only the first bydayCount entries of byday are read. "BYDAY=MO,WE" gives [monday,
            // wednesday], and a value that is not a day constant makes the !! throw.
            val day = (0 until rec.bydayCount).mapTo(ArrayList(rec.bydayCount)) {
                rec.byday[it].recurrenceDayOfWeek()!!
            }
            // With no BYDAY, the start date's weekday is used. Calendar.DAY_OF_WEEK is first
            // turned into an EventRecurrence constant, so a Thursday start gives [thursday].
            RecurrencePattern(
                    type = RecurrencePatternType.weekly,
                    interval = interval,
                    month = cal.get(Calendar.MONTH) + 1,
                    dayOfMonth = null,
                    daysOfWeek = if (day.isEmpty()) listOf(EventRecurrence.calendarDay2Day(cal.get(Calendar.DAY_OF_WEEK)).recurrenceDayOfWeek()!!) else day,
                    firstDayOfWeek = rec.wkst.recurrenceDayOfWeek(),
                    index = null
            )
        }
        EventRecurrence.MONTHLY -> {
            // A BYMONTHDAY part, or no BYDAY at all, selects a fixed day of month. "FREQ=MONTHLY"
            // starting on the 15th gives 15, and "BYMONTHDAY=1,15" gives 1 because later values
            // are dropped.
            if (rec.bymonthdayCount > 0 || rec.bydayCount == 0) {
                RecurrencePattern(
                        type = RecurrencePatternType.absoluteMonthly,
                        interval = interval,
                        dayOfMonth = if (rec.bymonthdayCount > 0) rec.bymonthday.first() else cal.get(Calendar.DAY_OF_MONTH),
                        firstDayOfWeek = rec.wkst.recurrenceDayOfWeek(),
                        daysOfWeek = null,
                        month = cal.get(Calendar.MONTH) + 1,
                        index = null
                )
            } else {
                // Only the first BYDAY entry and its ordinal are used. "BYDAY=2TU" gives second
                // tuesday, while "BYDAY=-1FR" or an unnumbered "BYDAY=TU" gives last through
                // recurrenceIndex's fallback.
                RecurrencePattern(
                        type = RecurrencePatternType.relativeMonthly,
                        interval = interval,
                        daysOfWeek = listOf(rec.byday.first().recurrenceDayOfWeek()!!),
                        index = rec.bydayNum.first().recurrenceIndex(),
                        dayOfMonth = null,
                        firstDayOfWeek = rec.wkst.recurrenceDayOfWeek(),
                        month = cal.get(Calendar.MONTH) + 1
                )
            }
        }
        EventRecurrence.YEARLY -> {
            if (rec.byyeardayCount > 0 || rec.bydayCount == 0) {
                // Only the first BYYEARDAY value is used, taken as that day of the start date's
                // year. Without BYYEARDAY or BYDAY, the start date's day and month are used.
                val yearDay = cal.clone() as GregorianCalendar
                // Working on a clone leaves cal at the start instant, which the range's startDate
                // is read from below. BYYEARDAY=60 gives March 1 in a common year and February 29
                // in a leap year.
                if (rec.byyeardayCount > 0) yearDay.set(Calendar.DAY_OF_YEAR, rec.byyearday.first())
                RecurrencePattern(
                        type = RecurrencePatternType.absoluteYearly,
                        interval = interval,
                        dayOfMonth = yearDay.get(Calendar.DAY_OF_MONTH),
                        month = yearDay.get(Calendar.MONTH) + 1,
                        firstDayOfWeek = rec.wkst.recurrenceDayOfWeek(),
                        daysOfWeek = null,
                        index = null
                )
            } else {
                // Only the first BYDAY entry and its ordinal are used, and the month comes from
                // the start date. "FREQ=YEARLY;BYDAY=4TH" with a November start gives fourth
                // thursday in month 11.
                RecurrencePattern(
                        type = RecurrencePatternType.relativeYearly,
                        interval = interval,
                        index = rec.bydayNum.first().recurrenceIndex(),
                        daysOfWeek = listOf(rec.byday.first().recurrenceDayOfWeek()!!),
                        firstDayOfWeek = rec.wkst.recurrenceDayOfWeek(),
                        dayOfMonth = null,
                        month = cal.get(Calendar.MONTH) + 1
                )
            }
        }
        else -> {
            // This covers frequencies with no branch above, such as HOURLY or MINUTELY. The return
            // exits the whole function, so no range is built.
            if (Timber.isLoggable(Log.ERROR, null)) {
                Timber.rawLog(Log.ERROR, null, null, "Unsupported rrule $this")
            }
            return null
        }
    }
    // cal has not been moved since it was set to start, so this is the first occurrence's instant.
    val startDate = cal.timeInMillis.toStringRfc3339(true)

    // UNTIL is checked before COUNT, so a rule carrying both yields an end-date range and the
    // count is dropped.
    val range = if (rec.until != null) {
        // the until date is given in UTC, the range end is the start of that day in the event's zone
        val untilTime = Time("UTC")
        // The UNTIL text is read as a UTC wall time.
        untilTime.parse(rec.until)
        // This shifts the wall time into the event's zone, which can change the date. UNTIL at
        // 03:00 UTC with America/New_York becomes 22:00 on the previous day.
        untilTime.switchTimezone(timeZone)
        untilTime.hour = 0
        untilTime.minute = 0
        untilTime.second = 0
        // After the time of day is zeroed, normalize recomputes the remaining fields so the value
        // is consistent before formatting.
        untilTime.normalize(false)
        // Passing true to format3339 produces a date-only string, so only the day from the steps
        // above reaches endDate.
        val endDate = untilTime.format3339(true)
        RecurrenceRange(
                type = RecurrenceRangeType.endDate,
                startDate = startDate,
                endDate = endDate,
                numberOfOccurrences = null,
                recurrenceTimeZone = timeZone
        )
    } else if (rec.count > 0) {
        // A positive COUNT such as "COUNT=10" gives a numbered range of 10 occurrences.
        RecurrenceRange(
                type = RecurrenceRangeType.numbered,
                startDate = startDate,
                endDate = null,
                numberOfOccurrences = rec.count,
                recurrenceTimeZone = timeZone
        )
    } else {
        // With neither UNTIL nor a positive COUNT, the series is sent without an end.
        RecurrenceRange(
                type = RecurrenceRangeType.noEnd,
                startDate = startDate,
                endDate = null,
                numberOfOccurrences = null,
                recurrenceTimeZone = timeZone
        )
    }

    return PatternedRecurrence(pattern, range)
}

/**
 * Turns an RRULE BYDAY ordinal into a Microsoft index, with 5 also mapping to last. Every other
 * value, including 0 for an unnumbered day and any negative value, is logged and also becomes
 * last.
 */
private fun Int.recurrenceIndex() = when (this) {
    1 -> RecurrenceIndex.first
    2 -> RecurrenceIndex.second
    3 -> RecurrenceIndex.third
    4 -> RecurrenceIndex.fourth
    5 -> RecurrenceIndex.last
    else -> {
        if (Timber.isLoggable(Log.ERROR, null)) {
            Timber.rawLog(Log.ERROR, null, null, "Unsupported recurrence index $this")
        }
        RecurrenceIndex.last
    }
}

/**
 * Translates EventRecurrence weekday constants and returns null for anything else. The daysOfWeek
 * callers apply !! to the result and throw on null, while firstDayOfWeek accepts it.
 */
private fun Int.recurrenceDayOfWeek() = when (this) {
    EventRecurrence.SU -> RecurrenceDayOfWeek.sunday
    EventRecurrence.MO -> RecurrenceDayOfWeek.monday
    EventRecurrence.TU -> RecurrenceDayOfWeek.tuesday
    EventRecurrence.WE -> RecurrenceDayOfWeek.wednesday
    EventRecurrence.TH -> RecurrenceDayOfWeek.thursday
    EventRecurrence.FR -> RecurrenceDayOfWeek.friday
    EventRecurrence.SA -> RecurrenceDayOfWeek.saturday
    else -> null
}
