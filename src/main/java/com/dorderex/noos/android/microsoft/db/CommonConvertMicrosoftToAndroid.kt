/*
 * Converts Microsoft calendar values into the forms the Android calendar side uses: RFC 3339
 * date-time strings become epoch milliseconds, patterned recurrences become RRULE text built with
 * EventRecurrence, and Microsoft time zone names become IANA ids. The functions are independent
 * extensions with no shared state. toRrule relies on the private day-of-week and index mappers to
 * fill the BY fields. For all-day events, String.toMillis snaps a parsed instant to a midnight in
 * the caller's target zone.
 */
package com.dorderex.noos.android.microsoft.db

import android.text.format.Time
import com.android.calendarcommon2.EventRecurrence
import com.dorderex.noos.android.google.db.parseRfc3339
import com.dorderex.noos.microsoft.model.DateTimeTimeZone
import com.dorderex.noos.microsoft.model.PatternedRecurrence
import com.dorderex.noos.microsoft.model.RecurrenceDayOfWeek
import com.dorderex.noos.microsoft.model.RecurrenceIndex
import com.dorderex.noos.microsoft.model.RecurrencePatternType
import com.dorderex.noos.microsoft.model.RecurrenceRangeType
import java.util.Calendar.DAY_OF_MONTH
import java.util.Calendar.HOUR_OF_DAY
import java.util.Calendar.MINUTE
import java.util.GregorianCalendar
import java.util.TimeZone
import timber.log.Timber

/**
 * Only dateTime is read, and the zone applied is the caller's targetTimeZone.
 */
fun DateTimeTimeZone.toMillis(targetTimeZone: String, allDay: Boolean) =
    dateTime.toMillis(targetTimeZone, allDay)

/**
 * Parses the string as RFC 3339. For all-day events it then moves the instant to a midnight as
 * seen in targetTimeZone, while timed events return the parsed instant unchanged.
 * TimeZone.getTimeZone returns GMT for an id it does not recognise, so a bad targetTimeZone shifts
 * all-day dates instead of failing.
 */
fun String.toMillis(targetTimeZone: String, allDay: Boolean): Long {
    val timezone = GregorianCalendar(TimeZone.getTimeZone(targetTimeZone))
    // The calendar is set from millis, so HOUR_OF_DAY and MINUTE below are read in the target
    // zone, not in any offset written in the string.
    val time = timezone.apply { timeInMillis = this@toMillis.parseRfc3339() }
    if (allDay) {
        // Minutes since local midnight, from 0 to 1439. Seconds and milliseconds are not read and
        // stay as parsed.
        val minutes = time[HOUR_OF_DAY] * 60 + time[MINUTE]
        when {
            minutes == 0 -> return time.timeInMillis // Midnight
            // Rounds down to the same day's midnight: 09:15 gives 555 minutes, and subtracting 555
            // lands on 00:00 that day.
            minutes < 600 -> // Before 10:00
                time.add(MINUTE, -minutes)
            // Rounds up to the next midnight: 13:30 gives 810 minutes, which goes back to 00:00
            // and then forward one day.
            minutes > 600 -> { // After 10:00
                time.add(MINUTE, -minutes)
                time.add(DAY_OF_MONTH, 1)
            }
            // On a day without a clock change, 10:00 plus 14 hours also reaches the next midnight,
            // the same result as the after-10:00 case.
            minutes == 600 -> // Exactly 10:00
                time.add(HOUR_OF_DAY, 14)
        }
    }
    return time.timeInMillis
}

/**
 * Timed variant with no zone or all-day adjustment; the result is exactly what parseRfc3339
 * returns.
 */
fun String.toMillis() = this.parseRfc3339()

/**
 * Fills an EventRecurrence from the pattern first, then from the range, and returns its string
 * form. Fields that a type needs are read with !!, so a weekly pattern without daysOfWeek throws
 * NullPointerException, for example. allDay only affects the UNTIL value.
 */
fun PatternedRecurrence.toRrule(allDay: Boolean): String {
    val eventRecurrence = EventRecurrence()

    pattern.apply {
        // Both monthly kinds map to MONTHLY and both yearly kinds to YEARLY; the absolute or
        // relative difference lives only in the BY fields set below.
        eventRecurrence.freq = when (type) {
            RecurrencePatternType.daily -> EventRecurrence.DAILY
            RecurrencePatternType.weekly -> EventRecurrence.WEEKLY
            RecurrencePatternType.absoluteMonthly,
            RecurrencePatternType.relativeMonthly -> EventRecurrence.MONTHLY
            RecurrencePatternType.absoluteYearly,
            RecurrencePatternType.relativeYearly -> EventRecurrence.YEARLY
        }
        eventRecurrence.interval = interval

        // Daily takes no BY fields and goes through the empty else branch.
        when (type) {
            RecurrencePatternType.weekly -> {
                val width = daysOfWeek!!.size
                // Weekly keeps every listed day. A 0 in bydayNum means no ordinal, so the rule
                // fires on each listed day of every interval-th week.
                eventRecurrence.byday = IntArray(width) { daysOfWeek!![it].toInt() }
                eventRecurrence.bydayNum = IntArray(width) // all 0s
                // Each count field is set next to its array so the two agree in length.
                eventRecurrence.bydayCount = width
            }
            RecurrencePatternType.absoluteMonthly -> {
                eventRecurrence.bymonthday = IntArray(1) { dayOfMonth!! }
                eventRecurrence.bymonthdayCount = 1
            }
            RecurrencePatternType.relativeMonthly,
            RecurrencePatternType.relativeYearly -> {
                // Only the first entry of daysOfWeek is used. Index second with tuesday gives
                // byday TU and bydayNum 2, meaning the second Tuesday.
                eventRecurrence.byday = IntArray(1) { daysOfWeek!![it].toInt() }
                eventRecurrence.bydayNum = IntArray(1) { index!!.toInt() }
                eventRecurrence.bydayCount = 1
                if (type == RecurrencePatternType.relativeYearly) {
                    // relativeYearly also narrows the rule to one month, so second Tuesday of
                    // month 3 repeats yearly.
                    eventRecurrence.bymonth = IntArray(1) { month!! }
                    eventRecurrence.bymonthCount = 1
                }
            }
            RecurrencePatternType.absoluteYearly -> {
                eventRecurrence.bymonthday = IntArray(1) { dayOfMonth!! }
                eventRecurrence.bymonthdayCount = 1
                eventRecurrence.bymonth = IntArray(1) { month!! }
                eventRecurrence.bymonthCount = 1
            }
            else -> {}
        }

        // When firstDayOfWeek is null, wkst keeps EventRecurrence's default.
        firstDayOfWeek?.let { eventRecurrence.wkst = it.toInt() }
    }

    range.apply {
        when (type) {
            RecurrenceRangeType.noEnd -> {
                // A count of 0 together with a null until leaves the rule unbounded.
                eventRecurrence.count = 0
                eventRecurrence.until = null
            }
            RecurrenceRangeType.numbered -> {
                eventRecurrence.count = numberOfOccurrences!!
                eventRecurrence.until = null
            }
            RecurrenceRangeType.endDate -> {
                // endDate is read in the recurrence's own zone, so converting to UTC below keeps
                // that zone's end of day.
                val time = Time(recurrenceTimeZone!!)
                time.parse3339(endDate!!)
                // For timed events the bound moves to 23:59:59 local time, so occurrences on the
                // end date itself stay inside UNTIL. All-day rules keep the date as parsed.
                if (!allDay) {
                    time.allDay = false
                    time.hour = 23
                    time.minute = 59
                    time.second = 59
                }
                // UNTIL is written in UTC. In a zone at UTC+2, a local 23:59:59 becomes 21:59:59
                // UTC.
                time.switchTimezone(Time.TIMEZONE_UTC)
                eventRecurrence.count = 0
                eventRecurrence.until = time.format2445()
            }
        }
    }

    return eventRecurrence.toString()
}

/**
 * Maps each Microsoft weekday to its EventRecurrence day constant; the mapping covers all seven
 * days.
 */
private fun RecurrenceDayOfWeek.toInt() =
    when (this) {
        RecurrenceDayOfWeek.sunday -> EventRecurrence.SU
        RecurrenceDayOfWeek.monday -> EventRecurrence.MO
        RecurrenceDayOfWeek.tuesday -> EventRecurrence.TU
        RecurrenceDayOfWeek.wednesday -> EventRecurrence.WE
        RecurrenceDayOfWeek.thursday -> EventRecurrence.TH
        RecurrenceDayOfWeek.friday -> EventRecurrence.FR
        RecurrenceDayOfWeek.saturday -> EventRecurrence.SA
    }

/**
 * This is the ordinal placed in bydayNum for relative patterns, and last becomes -1.
 */
private fun RecurrenceIndex.toInt() =
    when (this) {
        RecurrenceIndex.first -> 1
        RecurrenceIndex.second -> 2
        RecurrenceIndex.third -> 3
        RecurrenceIndex.fourth -> 4
        // In BYDAY, -1 counts from the end of the period, so last Friday becomes -1FR.
        RecurrenceIndex.last -> -1
    }

/**
 * Maps a Microsoft time zone name to an IANA time zone id; unknown names
 * fall back to [TimeZone.getDefault].
 */
fun String.toStandardTimeZone(): String {
    // The lookup is an exact, case-sensitive match. Several names share one id: Azerbaijan and
    // Caucasus both give Asia/Baku.
    return when (this) {
        "A.U.S. Central Standard Time" -> "Australia/Darwin"
        "A.U.S. Eastern Standard Time" -> "Australia/Sydney"
        "Alaskan Standard Time" -> "America/Anchorage"
        "Arab Standard Time" -> "Asia/Kuwait"
        "Arabian Standard Time" -> "Asia/Dubai"
        "Arabic Standard Time" -> "Asia/Baghdad"
        "Argentina Standard Time" -> "America/Argentina/Buenos_Aires"
        "Armenian Standard Time" -> "Asia/Yerevan"
        "Atlantic Standard Time" -> "America/Halifax"
        "Azerbaijan Standard Time" -> "Asia/Baku"
        "Azores Standard Time" -> "Atlantic/Azores"
        "Canada Central Standard Time" -> "America/Winnipeg"
        "Cape Verde Standard Time" -> "Atlantic/Cape_Verde"
        "Caucasus Standard Time" -> "Asia/Baku"
        "Cen. Australia Standard Time" -> "Australia/Adelaide"
        "Central America Standard Time" -> "America/Tegucigalpa"
        "Central Asia Standard Time" -> "Asia/Dhaka"
        "Central Brazilian Standard Time" -> "America/Manaus"
        "Central Europe Standard Time" -> "Europe/Prague"
        "Central European Standard Time" -> "Europe/Sarajevo"
        "Central Pacific Standard Time" -> "Asia/Magadan"
        "Central Standard Time" -> "America/Chicago"
        "Central Standard Time (Mexico)" -> "America/Mexico_City"
        "China Standard Time" -> "Asia/Shanghai"
        "Dateline Standard Time" -> "Etc/GMT+12"
        "E. Africa Standard Time" -> "Africa/Nairobi"
        "E. Australia Standard Time" -> "Australia/Brisbane"
        "E. Europe Standard Time" -> "Europe/Chisinau"
        "E. South America Standard Time" -> "America/Sao_Paulo"
        "Eastern Standard Time" -> "America/New_York"
        "Egypt Standard Time" -> "Africa/Cairo"
        "Ekaterinburg Standard Time" -> "Asia/Yekaterinburg"
        "Fiji Islands Standard Time" -> "Pacific/Fiji"
        "FLE Standard Time" -> "Europe/Helsinki"
        "Georgian Standard Time" -> "Asia/Tbilisi"
        "GMT Standard Time" -> "Europe/London"
        "Greenland Standard Time" -> "America/Godthab"
        "Greenwich Standard Time" -> "GMT"
        "GTB Standard Time" -> "Europe/Athens"
        "Hawaiian Standard Time" -> "Pacific/Honolulu"
        "India Standard Time" -> "Asia/Kolkata"
        "Iran Standard Time" -> "Asia/Tehran"
        "Israel Standard Time" -> "Asia/Jerusalem"
        "Jordan Standard Time" -> "Asia/Amman"
        "Kamchatka Standard Time" -> "Asia/Kamchatka"
        "Korea Standard Time" -> "Asia/Seoul"
        "Mauritius Standard Time" -> "Indian/Mauritius"
        "Mexico Standard Time" -> "America/Mexico_City"
        "Mexico Standard Time 2" -> "America/Chihuahua"
        "Mid-Atlantic Standard Time" -> "Etc/GMT+2"
        "Middle East Standard Time" -> "Asia/Beirut"
        "Montevideo Standard Time" -> "America/Montevideo"
        "Morocco Standard Time" -> "Africa/Casablanca"
        "Mountain Standard Time" -> "America/Denver"
        "Mountain Standard Time (Mexico)" -> "America/Chihuahua"
        "Myanmar Standard Time" -> "Asia/Yangon"
        "N. Central Asia Standard Time" -> "Asia/Almaty"
        "Namibia Standard Time" -> "Africa/Windhoek"
        "Nepal Standard Time" -> "Asia/Kathmandu"
        "New Zealand Standard Time" -> "Pacific/Auckland"
        "Newfoundland and Labrador Standard Time" -> "America/St_Johns"
        "North Asia East Standard Time" -> "Asia/Irkutsk"
        "North Asia Standard Time" -> "Asia/Krasnoyarsk"
        "Pacific S.A. Standard Time" -> "America/Santiago"
        "Pacific Standard Time" -> "America/Los_Angeles"
        "Pacific Standard Time (Mexico)" -> "America/Tijuana"
        "Pakistan Standard Time" -> "Asia/Karachi"
        "Paraguay Standard Time" -> "America/Asuncion"
        "Romance Standard Time" -> "Europe/Brussels"
        "Russian Standard Time" -> "Europe/Moscow"
        "S.A. Eastern Standard Time" -> "America/Cayenne"
        "S.A. Pacific Standard Time" -> "America/Bogota"
        "S.A. Western Standard Time" -> "America/La_Paz"
        "S.E. Asia Standard Time" -> "Asia/Bangkok"
        "Samoa Standard Time" -> "Pacific/Samoa"
        "Singapore Standard Time" -> "Asia/Singapore"
        "South Africa Standard Time" -> "Africa/Harare"
        "Sri Lanka Standard Time" -> "Asia/Colombo"
        "Taipei Standard Time" -> "Asia/Taipei"
        "Tasmania Standard Time" -> "Australia/Hobart"
        "Tokyo Standard Time" -> "Asia/Tokyo"
        "Tonga Standard Time" -> "Pacific/Tongatapu"
        "Transitional Islamic State of Afghanistan Standard Time" -> "Asia/Kabul"
        "U.S. Eastern Standard Time" -> "America/Indiana/Indianapolis"
        "U.S. Mountain Standard Time" -> "America/Phoenix"
        "UTC" -> "UTC"
        "Venezuela Standard Time" -> "America/Caracas"
        "Vladivostok Standard Time" -> "Asia/Vladivostok"
        "W. Australia Standard Time" -> "Australia/Perth"
        "W. Central Africa Standard Time" -> "Africa/Porto-Novo"
        "W. Europe Standard Time" -> "Europe/Berlin"
        "West Asia Standard Time" -> "Asia/Tashkent"
        "West Pacific Standard Time" -> "Pacific/Guam"
        "Yakutsk Standard Time" -> "Asia/Yakutsk"
        else -> {
            // The fallback is the device's current default zone, so the same unknown name can
            // yield different ids on different devices.
            Timber.error { "Unknown MS timezone $this" }
            TimeZone.getDefault().id
        }
    }
}
