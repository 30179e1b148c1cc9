/*
 * Provides helpers for the Google sync layer. They read the sync account from SyncData extras,
 * parse "#" hex colors, convert between RFC 3339 strings and epoch milliseconds, and parse ISO
 * 8601 durations into milliseconds. Both RFC 3339 functions work in a GMT calendar, and the
 * formatter always writes UTC with a trailing Z.
 */
package com.dorderex.noos.android.google.db

import android.accounts.Account
import com.dorderex.noos.android.SyncAdapter
import com.dorderex.noos.ops.SyncData
import java.util.Calendar
import java.util.GregorianCalendar
import java.util.TimeZone
import java.util.regex.Pattern
import kotlin.math.pow

/**
 * Groups 1–3 hold the date. Group 4 is the optional time block, with 5–7 for hour, minute and
 * second and 8 for the fraction. Group 9 is the zone, either Z or an offset, and 10–12 hold the
 * offset's sign, hours and minutes.
 */
private val RFC3339_PATTERN = Pattern.compile(
    "^(\\d{4})-(\\d{2})-(\\d{2})" +
            "([Tt](\\d{2}):(\\d{2}):(\\d{2})(\\.\\d+)?)?" +
            "([Zz]|([+-])(\\d{2}):(\\d{2}))?"
)
private val GMT: TimeZone = TimeZone.getTimeZone("GMT")


/**
 * Expects an Account stored under DATA_EXTRA_ACCOUNT.
 */
fun SyncData.account(): Account = extras.getValue(SyncAdapter.DATA_EXTRA_ACCOUNT) as Account


/**
 * The length includes the '#'. For example, "#FF0000" is given full alpha, giving 0xFFFF0000,
 * which is -65536 as an Int. "#AARRGGBB" is used as is. An empty string fails in first(), and
 * non-hex digits fail in toLong.
 */
internal fun String.asColor(): Int {
    if (first() != '#') throw IllegalArgumentException("Doesn't match color")
    val color = substring(1).toLong(16)
    return when (length) {
        7 -> 0xff000000 or color
        9 -> color
        else -> throw IllegalArgumentException("Unknown color")
    }.toInt()
}

/**
 * Parses an RFC 3339 date or date-time to milliseconds since the epoch.
 */
@Throws(NumberFormatException::class)
internal fun String.parseRfc3339(): Long {
    val matcher = RFC3339_PATTERN.matcher(this)
    if (!matcher.matches()) {
        throw NumberFormatException("Invalid date/time format: $this")
    }

    val year = matcher.group(1).toInt()
    val month = matcher.group(2).toInt() - 1
    val day = matcher.group(3).toInt()
    val dateOnly = matcher.group(4) == null
    // Group 9 can also match right after a date with no time, so that case is rejected here.
    val timezoneShift = matcher.group(9) != null
    if (timezoneShift && dateOnly) {
        // can't specify time zone shift without specifying time
        throw NumberFormatException(
            "Invalid date/time format, cannot specify time zone shift without specifying time: $this"
        )
    }

    var hourOfDay = 0
    var minute = 0
    var second = 0
    var milliseconds = 0

    if (!dateOnly) {
        hourOfDay = matcher.group(5).toInt()
        minute = matcher.group(6).toInt()
        second = matcher.group(7).toInt()
        if (matcher.group(8) != null) {
            val group = matcher.group(8)
            // Scales the fraction to milliseconds. ".5" gives 5 with factor -2, so the result is
            // 500, and ".123456" gives 123456 divided by 10^3, which is 123.
            milliseconds = group.substring(1).toInt()
            val factor = group.substring(1).length - 3
            milliseconds = (milliseconds.toFloat() / 10.0.pow(factor.toDouble())).toInt()
        }
    }

    val calendar = GregorianCalendar(GMT)

    // The month was already made zero-based for Calendar.
    calendar.set(year, month, day, hourOfDay, minute, second)
    calendar.set(Calendar.MILLISECOND, milliseconds)
    var t = calendar.timeInMillis

    // Subtracts the offset to reach UTC. For example, "1970-01-01T02:00:00+02:00" gives 7200000 -
    // 7200000 = 0.
    if (!dateOnly && matcher.group(9) != null) {
        if (Character.toUpperCase(matcher.group(9)[0]) != 'Z') {
            var offset =
                matcher.group(11).toInt() * 60 * 60 * 1000 + matcher.group(12).toInt() * 60 * 1000
            if (matcher.group(10)[0] == '-') {
                offset = -offset
            }
            t -= offset.toLong()
        }
    }

    return t
}

/**
 * Always formats in GMT, so a date-only result is the UTC calendar date. An all-day value must
 * therefore sit at UTC midnight to keep its day.
 */
internal fun Long.toStringRfc3339(dateOnly: Boolean): String {
    val builder = StringBuilder()
    val millisecondsOffset = 0
    val calendar = GregorianCalendar(GMT)
    calendar.timeInMillis = this + millisecondsOffset * 60 * 1000L

    appendInt(builder, calendar.get(Calendar.YEAR), 4)
    builder.append('-')
    appendInt(builder, calendar.get(Calendar.MONTH) + 1, 2)
    builder.append('-')
    appendInt(builder, calendar.get(Calendar.DAY_OF_MONTH), 2)
    if (!dateOnly) {
        builder.append('T')
        appendInt(builder, calendar.get(Calendar.HOUR_OF_DAY), 2)
        builder.append(':')
        appendInt(builder, calendar.get(Calendar.MINUTE), 2)
        builder.append(':')
        appendInt(builder, calendar.get(Calendar.SECOND), 2)
        if (calendar.isSet(Calendar.MILLISECOND)) {
            builder.append('.')
            appendInt(builder, calendar.get(Calendar.MILLISECOND), 3)
        }
        builder.append('Z')
    }
    return builder.toString()
}

// appends num left-padded with zeros to numDigits digits
private fun appendInt(builder: StringBuilder, num: Int, numDigits: Int) {
    var num = num
    var numDigits = numDigits
    if (num < 0) {
        builder.append('-')
        num = -num
    }
    // Each digit of num uses up one place of width, and the rest is filled with zeros. For
    // example, 7 at width 2 gives "07", and 0 at width 3 gives "000".
    var i = num
    while (i > 0) {
        i /= 10
        numDigits--
    }
    for (j in 0 until numDigits) {
        builder.append('0')
    }
    // Zero has no digits counted, so the padding alone already represents it.
    if (num != 0) {
        builder.append(num)
    }
}

/** Parses an ISO 8601 duration such as P1W2DT3H4M5S to milliseconds. */
fun String.toDurationMillis(): Long {
    // An empty string counts as a zero duration.
    val len = length
    if (len < 1) {
        return 0L
    }

    var sign = 1
    var pos = 0 // current pos inside string

    // parse optional sign
    when (get(pos)) {
        '+' -> pos++
        '-' -> {
            sign = -1
            pos++
        }
    }

    if (len < pos) {
        return 0L
    }

    // The string must start with P after the optional sign; otherwise error throws
    // IllegalStateException.
    if (get(pos) != 'P') {
        error("Duration.parse(this='$this') expected 'P' at index=$pos")
    }
    pos++
    if (get(pos) == 'T') {
        pos++
    }

    fun exception(index: Int): Long = error(
        "Duration.parse(this='$this') unexpected char '${get(index)}' at index=$index"
    )

    var weeks = 0
    var days = 0
    var hour = 0
    var minute = 0
    var second = 0
    var num = 0

    // units may appear in any order; a later 'T' is skipped
    for (currPos in pos until len) {
        val char = this[currPos]
        when (char) {
            in '0'..'9' -> {
                // Digits accumulate until a unit letter assigns them. Trailing digits with no unit
                // are dropped, so "PT5" yields 0.
                num = num * 10 + (char - '0')
            }
            'W' -> {
                // If a unit appears more than once, the later value overwrites the earlier one.
                weeks = num; num = 0
            }
            'D' -> {
                days = num; num = 0
            }
            'T' -> {
            }
            'H' -> {
                hour = num; num = 0
            }
            'M' -> {
                // M always means minutes, even before T, so "P1M" is one minute.
                minute = num; num = 0
            }
            'S' -> {
                second = num; num = 0
            }
            else -> exception(currPos)
        }
    }

    // For example, "-P1DT2H" gives -1 × 1000 × (86400 + 7200) = -93600000.
    return sign * 1000L * (weeks * 604800 + days * 86400 + hour * 3600 + minute * 60 + second)
}
