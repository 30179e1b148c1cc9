/*
 * Parses French day-first dates such as "le 3 mars 2020", "lundi 5 août" or "du 3 au 7 mai". These
 * may include a weekday, an ordinal word, a range end day, a four-digit year and an era marker.
 * extract() takes the year from the text or infers it from the reference date, rejects days the
 * month does not have, and assigns the start date. When a range is present, it also builds the end
 * date and moves the start back a month if the end would come first.
 */
package com.zaltebex.chrono.parser.fr;

import com.zaltebex.chrono.ChronoOption;
import com.zaltebex.chrono.ParsedDateComponent;
import com.zaltebex.chrono.ParsedResult;
import com.zaltebex.chrono.parser.ParserAbstract;

import java.util.Calendar;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FRMonthNameLittleEndianParser extends ParserAbstract {

	/**
	 * Group 1 is the leading character and group 2 the weekday. Group 3 is the start day with
	 * group 4 as its bare digits, and group 5 is the range end day with group 6 as its digits.
	 * Group 7 is the month name, group 8 the year and group 9 the era marker.
	 */
	protected static String regPattern =
    	// Preceded by ...
    	"(\\W|^)" + "(?:"  + "(?:(?:sur\\s)?(?:le|la)|du|de|sur)\\s*" // on le, on
		+ ")?"
		/* Day of the week(s) */
		+ "(?:"
		+ "(dimanche|lundi|mardi|mercredi|jeudi|vendredi|samedi)"
		+ "\\s*"
		+ "(?:le|,)?"
		+ "\\s*"
		+ ")?"
		/* Date(s) */
		+ "("
		+ "([0-9]{1,2})(?:er)?|"
		+ FrenchConstants.ORDINAL_WORDS_PATTERN
		+ ")"
  	      /* Date(s) range */
		+ "(?:"
		+ "\\s*" + "(?:au|à|\\-|\\–|jusqu['’][aá]u?|et|\\s)" + "\\s*"
		/* Day of the week(s) */
		+ "(?:"
		+ "(?:dimanche|lundi|mardi|mercredi|jeudi|vendredi|samedi)"
		+ "\\s*"
		+ "(?:le|,)?"
		+ "\\s*"
		+ ")?"
		/* Date(s) */
		+ "("
		+ "([0-9]{1,2})(?:er)?|"
		+ FrenchConstants.ORDINAL_WORDS_PATTERN
		+ ")"
		+ ")?"
		// Month
		+ "\\s*(?:de)?\\s*(jan(?:vier|\\.)?|f[ée]v(?:rier|\\.)?"
		+ "|mars|avr(?:il|\\.)?|mai|juin|juil(?:let|\\.)?"
		+ "|ao[uû]t|sept(?:embre|\\.)?"
		+ "|oct(?:obre|\\.)?|nov(?:embre|\\.)?|d[ée]c(?:embre|\\.)?)"
		// Year
		+ "(?:\\s*(\\s*[0-9]{4}"
		+ "(?![^\\s]\\d)"
		+ ")(?:\\s*(AC|[ap]\\.?\\s*c(?:h(?:r)?)?\\.?\\s*n\\.?))?"
		+ ")?"
		+ "(?=\\W|$)";

	@Override
	protected Pattern pattern() {
		return Pattern.compile(regPattern, Pattern.CASE_INSENSITIVE);
	}

	@Override
	protected ParsedResult extract(String body, Date refDate, Matcher match, ChronoOption option) {
		ParsedResult result = new ParsedResult(this, match.start() + match.group(1).length(), match.group());

		result.text = result.text.substring(match.group(1).length(),
				result.text.length());

		// Ascertain the year
		int year = 0;
		// Records whether the year was written, which decides later whether the year is assigned
		// or only implied.
		boolean yearDetected;
		if (match.group(8) != null) {
			// With four digits required, only zero-led values such as "0025" fall below 100, and
			// they become 2025.
			year = Integer.parseInt(match.group(8).trim());
			// Assume the year is +2000 if less than 100
			if (year < 100) {
				year = 2000 + year;
			}
			yearDetected = true;
		} else {
			yearDetected = false;
		}

		// Ascertaining day date
		Calendar calendar = Calendar.getInstance();
		// "now" is taken from refDate.
		long now = refDate.getTime();
		calendar.setTime(refDate);

		int day;
		// Bare digits are preferred, because group 3 also includes the "er" suffix of "1er".
		if (match.group(4) != null) {
			day = Integer.valueOf(match.group(4));
		} else {
			day = FrenchConstants.valueForOrdinalWord(match.group(3).trim().toLowerCase());
		}
		int meantMonth = FrenchConstants.valueForMonth(match.group(7).toLowerCase());
		Date targetDate;
		if (year > 0) {
			// Ascertain the year if detected
			calendar.set(year, meantMonth, day);
			if (calendar.get(Calendar.DAY_OF_MONTH) == day) {
				targetDate = calendar.getTime();
			} else {
				targetDate = null;
			}
		} else {
			// Ascertain the year based on current date
			year = calendar.get(Calendar.YEAR);
			calendar.set(year, meantMonth, day);
			// If the date lies more than an average month in the past, it is meant for next year
			if (calendar.getTimeInMillis() < now - 2629746000L) {
				calendar.set(Calendar.YEAR, year + 1);
			}

			// This check runs after the year change, so "29 février" pushed from a leap year into
			// a common year rolls over to 1 March and is rejected.
			if (calendar.get(Calendar.DAY_OF_MONTH) == day) {
				targetDate = calendar.getTime();
			} else {
				targetDate = null;
			}
		}
		if (targetDate == null) {
			// Day does not exist in the month, e.g. August 32
			return null;
		}
		// The calendar is reset to the validated date, so the range end below is computed in the
		// start's month and year.
		calendar.setTime(targetDate);
		if (yearDetected) {
			result.start.assign(ParsedDateComponent.Components.Year, calendar.get(Calendar.YEAR));
		} else {
			result.start.imply(ParsedDateComponent.Components.Year, calendar.get(Calendar.YEAR));
		}
		result.start.assign(ParsedDateComponent.Components.Month, calendar.get(Calendar.MONTH) + 1);
		result.start.assign(ParsedDateComponent.Components.DayOfMonth, calendar.get(Calendar.DAY_OF_MONTH));

		if (match.group(5) != null) {
			if(match.group(6) != null) {
				calendar.set(Calendar.DATE, Integer.parseInt(match.group(6)));
			} else {
				calendar.set(Calendar.DATE, FrenchConstants.valueForOrdinalWord(match.group(5).trim().toLowerCase()));
			}
			// The end copies the start and replaces only its day, so both ends share the month and
			// year.
			result.end = new ParsedDateComponent(result.start);
			result.end.assign(ParsedDateComponent.Components.DayOfMonth, calendar.get(Calendar.DAY_OF_MONTH));
			// For example, "25 - 3 août" gives a start of 25 August and an end of 3 August, so the
			// start becomes 25 July. A January start wraps to December of the previous year, and
			// that year keeps the assigned or implied status of the start year.
			if (result.end.date().getTime() < result.start.date().getTime()) {
				// Range end before its start, e.g. August 25 - 3
				int startMonth = result.start.get(ParsedDateComponent.Components.Month) - 1;
				if (startMonth < 1) {
					startMonth = 12;
					int startYear = result.start.get(ParsedDateComponent.Components.Year) - 1;
					if (yearDetected) {
						result.start.assign(ParsedDateComponent.Components.Year, startYear);
					} else {
						result.start.imply(ParsedDateComponent.Components.Year, startYear);
					}
				}
				result.start.assign(ParsedDateComponent.Components.Month, startMonth);
			}
		}
		return result;
	}
}
