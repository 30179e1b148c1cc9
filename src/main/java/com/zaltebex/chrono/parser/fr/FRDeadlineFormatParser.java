/*
 * Turns French relative phrases such as "dans 3 jours" or "en une demi heure" into an absolute
 * date by adding a quantity of a unit to the reference date. The quantity word is resolved through
 * the English number table, then the French one, then a few special forms, and finally as an
 * integer. Day, week, month and year units assign the resulting date and leave the time alone.
 * Hour and minute units imply the date and assign the hour and minute.
 */
package com.zaltebex.chrono.parser.fr;

import com.zaltebex.chrono.ChronoOption;
import com.zaltebex.chrono.ParsedDateComponent;
import com.zaltebex.chrono.ParsedResult;
import com.zaltebex.chrono.parser.ParserAbstract;
import com.zaltebex.chrono.parser.en.EnglishConstants;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FRDeadlineFormatParser extends ParserAbstract {

	/**
	 * Group 1 is the leading character, group 2 is "dans" or "en", group 3 is the quantity (a
	 * number word, digits, "un/une" optionally followed by "quelques", or a "demi" form), and
	 * group 4 is the unit.
	 */
	protected static String regPattern = "(\\W|^)" // Preceed by space or weird character
			+ "(dans|en)\\s*"
			+ "(" + // 3
			// number such as deux, un
			"(?:un|une|deux|trois|quatre|cinq|six|sept|huit|neuf|dix|onze|douze|treize|quatorze|quinze|seize|sept dix|dix-huit|neuf dix|vingt|vingt-et-un|vingt-deux|vingt-trois)|"
			// number
			+ "[0-9]+|"
			// single number
			+ "une?(?:\\s*quelques)?|"
			// half
			+ "(?:une\\s)?demi(?:\\s*|-)?" + ")\\s*"
			// unit 
			+ "(min(?:ute)?s?|heures?|jours?|semaines?|mois|années?)"
			+ "\\s*(?=\\W|$)";

	@Override
	protected Pattern pattern() {
		return Pattern.compile(regPattern, Pattern.CASE_INSENSITIVE);
	}

	@Override
	protected ParsedResult extract(String body, Date refDate, Matcher match, ChronoOption option) {
		ParsedResult result = new ParsedResult(this, match.start() + match.group(1).length(), match.group());

		result.text = result.text.substring(match.group(1).length(),
				result.text.length());

		Calendar calendar = Calendar.getInstance(Locale.ENGLISH);
		calendar.setTime(refDate);

		// Parse text
		String num = match.group(3).toLowerCase();
		double numberAsNum = 0;
		boolean timeUnit = false;
		// The English table is consulted first, so a token found in both tables, such as "six",
		// takes its value from there. Both give 6.
		if (EnglishConstants.valueForNumber(num) != -1) {
			numberAsNum = EnglishConstants.valueForNumber(num);
		} else if (FrenchConstants.valueForNumber(num) != -1) {
			numberAsNum = FrenchConstants.valueForNumber(num);
		} else if (num.equals("un") || num.equals("une")) {
			numberAsNum = 1;
		} else if (num.matches(".*quelques.*")) {
			numberAsNum = 3;
		} else if (num.matches(".*demi.*")) {
			// Any "demi" form becomes 0.5. For example, "une demi heure" becomes 0.5 × 60 = 30
			// minutes further down.
			numberAsNum = 0.5;
		} else {
			// Digits too large for an int throw NumberFormatException here, and the quantity then
			// stays 0, which leaves the reference date unchanged.
			try {
				numberAsNum = Integer.valueOf(num);
			} catch (NumberFormatException e) {
			}
		}

		String unit = match.group(4).toLowerCase();
		// Days, weeks, months, years
		if(unit.matches("(jour|semaine|mois|année).*")) {
			if (unit.matches("jour.*")) {
				// Fractions are rounded, so "demi jour" adds Math.round(0.5) = 1 day.
				calendar.add(Calendar.DATE, (int) Math.round(numberAsNum));
			} else if (unit.matches("semaine.*")) {
				calendar.add(Calendar.DATE, 7 * (int) Math.round(numberAsNum));
			} else if (unit.matches("mois.*")) {
				calendar.add(Calendar.MONTH, (int) Math.round(numberAsNum));
			} else if (unit.matches("année.*")) {
				// Years are counted as 12 months each, so half a year becomes 6 months instead of
				// being rounded to a whole year.
				calendar.add(Calendar.MONTH, (int) Math.round(numberAsNum * 12));
			}
			result.start.assign(ParsedDateComponent.Components.DayOfMonth, calendar.get(Calendar.DAY_OF_MONTH));
			result.start.assign(ParsedDateComponent.Components.Month, calendar.get(Calendar.MONTH) + 1);
			result.start.assign(ParsedDateComponent.Components.Year, calendar.get(Calendar.YEAR));
			return result;
		} else if (unit.matches("heure.*")) {
			// Hours are converted to minutes before rounding, so fractional hours keep their
			// precision: 0.5 hour becomes 30 minutes.
			calendar.add(Calendar.MINUTE, (int) Math.round(numberAsNum*60));
			timeUnit = true;
		} else if (unit.matches("min.*")) {
			calendar.add(Calendar.MINUTE, (int) Math.round(numberAsNum));
			timeUnit = true;
		}

		// For hour and minute units, the date is only implied, since the text named a time offset
		// and not a day.
		result.start.imply(ParsedDateComponent.Components.DayOfMonth, calendar.get(Calendar.DAY_OF_MONTH));
		result.start.imply(ParsedDateComponent.Components.Month, calendar.get(Calendar.MONTH) + 1);
		result.start.imply(ParsedDateComponent.Components.Year, calendar.get(Calendar.YEAR));
		if (timeUnit) {
			result.start.assign(ParsedDateComponent.Components.Hour, calendar.get(Calendar.HOUR_OF_DAY));
			result.start.assign(ParsedDateComponent.Components.Minute, calendar.get(Calendar.MINUTE));
		} else {
			result.start.imply(ParsedDateComponent.Components.Hour, calendar.get(Calendar.HOUR_OF_DAY));
			result.start.imply(ParsedDateComponent.Components.Minute, calendar.get(Calendar.MINUTE));
		}
		return result;
	}
}
