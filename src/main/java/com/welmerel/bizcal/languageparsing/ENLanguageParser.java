/*
 * Reads English event text and fills an event Intent with what it finds. The getter overrides hand
 * the superclass its English word lists and compiled patterns. The parse overrides read the shared
 * mInput text and store results as Intent extras. Duration parsing turns a phrase such as "for 2
 * hours" into an endTime measured from beginTime, or from mTimeInMillisBefore when beginTime is
 * absent. Repetition parsing tries six recurrence patterns in a fixed order and writes an
 * EventRecurrence rule plus the matched text pieces. Reminder parsing turns a phrase into minutes
 * and records where its words sit in mInput through mMarkerList.
 */
package com.welmerel.bizcal.languageparsing;

import android.content.Intent;
import android.graphics.Point;

import com.android.calendarcommon2.EventRecurrence;
import com.zaltebex.chrono.parser.en.EnglishConstants;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The class declares no instance fields; every pattern and word list is a static constant shared
 * by all instances.
 */
public class ENLanguageParser extends LanguageParser {
	private static final String[] EN_LOCATION_IDENTIFIER = new String[]{"location", "address"};
	private static final String[] EN_DESCRIPTION_IDENTIFIER = new String[]{"description"};
	private static final String[] EN_TITLE_IDENTIFIER = new String[]{"title"};
	private static final String[] EN_REMINDER_IDENTIFIER = new String[]{"reminder", "remind me"};
	private static final String[] EN_SUBTASKS_IDENTIFIER = new String[]{"task", "tasks"};
	/**
	 * The word at index i spells the number i + 1, from one to thirty.
	 */
	private static final String[] EN_NUMBERS_AS_TEXT = new String[]{ "one", "two", "three", "four", "five", "six", "seven", "eight", "nine", "ten", "eleven", "twelve", "thirteen", "fourteen",
			"fifteen", "sixteen", "seventeen", "eighteen", "nineteen", "twenty", "twenty-one", "twenty-two", "twenty-three", "twenty-four", "twenty-five", "twenty-six",
			"twenty-seven", "twenty-eight", "twenty-nine", "thirty"};
	/**
	 * Entries are regex fragments, not plain words: the dots in the a.m. and p.m. forms are
	 * escaped, and "all day" accepts a hyphen or a space.
	 */
	private static final String[] EN_KEYWORDS = new String[]{ "january", "february", "march", "april", "may", "june", "july", "august", "september", "october", "november", "december",
			"monday", "tuesday", "wednesday", "thursday", "friday", "saturday", "sunday", "a\\.m\\.", "p\\.m\\.", "o'clock", "morning", "evening", "afternoon",
			"next", "tomorrow", "today", "yesterday", "now", "hours", "minutes", "week", "month", "all(?:\\-|\\s)day", "title"};
	/**
	 * The alternation has no word boundaries or anchors of its own.
	 */
	private static final Pattern EN_FILTER_OUT_SINGLE_WORDS_PATTERN = Pattern.compile("the|a|an|(?:starting\\s)?from|start(?:ing|s)?|begin(?:ning|s)?|end(?:ing|s)?|set|at|to|and|in|on", Pattern.CASE_INSENSITIVE);
	/**
	 * Matches only at the very start of the input, e.g. "Add an appointment" or "create event";
	 * group 1 is the whole command.
	 */
	private static final Pattern EN_LEADING_COMMAND_PATTERN = Pattern.compile("^((?:create|add)\\s(?:an?\\s)?(?:event|appointment))", Pattern.CASE_INSENSITIVE);
	/**
	 * Accepts forms such as "all-day", "allday", "all day long", "all day event" and "the whole
	 * day".
	 */
	private static final Pattern EN_ALL_DAY_PATTERN = Pattern.compile("\\b(all(-|\\s)?day(\\slong|\\sevent)?|the\\swhole\\sday)\\b", Pattern.CASE_INSENSITIVE);
	/**
	 * Group 1 is the whole phrase, 2 the "for "/"duration " prefix, 3 the amount, 4 the unit, 5
	 * "and ", 6 an extra minute amount, 7 its minute unit and 8 a trailing "long". Spelled amounts
	 * only go up to twelve.
	 */
	protected static final Pattern EN_DURATION_PATTERN = Pattern.compile("\\b((for\\s|duration\\s)?((?:one|two|three|four|five|six|seven|eight|nine|ten|eleven|twelve)|[0-9]+|an?(?:\\s*few)?|half(?:\\s*an?)?)\\s*(min(?:ute)?s?|hours?|days?|weeks?)\\s*(and\\s)?((?:one|two|three|four|five|six|seven|eight|nine|ten|eleven|twelve)|[0-9]+)?\\s*(min(?:ute)?s?)?(\\s*long)?)\\b", Pattern.CASE_INSENSITIVE);
	/**
	 * Must match the whole reminder string; group 1 is the "on time" or "start of (the) event"
	 * wording.
	 */
	protected static final Pattern EN_REMINDER_ON_TIME_PATTERN = Pattern.compile(".*\\b(on\\stime|start\\sof\\s(the\\s)?event)\\b.*", Pattern.CASE_INSENSITIVE);
	/**
	 * Group 1 is the amount and group 2 the unit. The lookbehind stops a bare "an" from being
	 * taken right after "half ", so in "half an hour" group 1 becomes "half an".
	 */
	protected static final Pattern EN_REMINDER_PATTERN = Pattern.compile(".*\\b(?<!half\\s)((?:one|two|three|four|five|six|seven|eight|nine|ten|eleven|twelve)|[0-9]+|half(?:\\s*an?)?|an?)\\s*(min(?:ute)?s?|hours?|days?|weeks?)\\b.*", Pattern.CASE_INSENSITIVE);
	protected static final Pattern EN_REPETITION_START_PATTERN = Pattern.compile(".*(begin|beginning|start|starting)$", Pattern.CASE_INSENSITIVE);
	/**
	 * Either an interval phrase followed by a weekday, such as "every other week on Monday" or
	 * "weekly on Friday", or an interval with no weekday, such as "every 2nd week". Group 1 holds
	 * the preceding character, so group 2 is the phrase alone. Group 17 is the weekday and group
	 * 18 the weekday-less form.
	 */
	protected static final Pattern EN_RECURRENCE_WEEKLY_PATTERN = Pattern.compile("(\\W|^)(((repetition|repeating|recurring|repeated)\\s)?" +
			"((weekly\\s)?(on\\s)?(?:every|each)\\s|weekly\\s(on\\s)?|(in\\s|on\\s)?every\\s(([0-9]{1,2})(?:st|nd|rd|th|\\.)?\\s|" + EnglishConstants.ORDINAL_WORDS_PATTERN +
			"\\s)?weeks?\\s(on\\s)?|(in\\s|on\\s)?every\\sother\\sweek\\s(on\\s)?)(([0-9]{1,2})\\.?\\s|" + EnglishConstants.ORDINAL_WORDS_PATTERN +
			"\\s|other\\s)?(sunday|monday|tuesday|wednesday|thursday|friday|saturday)|" +
			"(weekly|(?:in\\s|on\\s)?every\\sother\\sweek|(?:in\\s|on\\s)?every\\s(([0-9]{1,2})(?:st|nd|rd|th|\\.)?\\s|" + EnglishConstants.ORDINAL_WORDS_PATTERN + "\\s)?weeks?))(?=\\W|$)", Pattern.CASE_INSENSITIVE);
	/**
	 * Covers "every month", "every 2nd month on the", "monthly on every" and "every 15th of the
	 * month". Groups 7/8 carry an interval; groups 14/15 carry a day of the month.
	 */
	protected static final Pattern EN_RECURRENCE_MONTHLY_BY_DAY_PATTERN = Pattern.compile("(\\W|^)(((repetition|repeating|recurring|repeated)\\s)?" +
			"((on\\s)?every\\s(([0-9]{1,2})(?:st|nd|rd|th|\\.)?\\s|" + EnglishConstants.ORDINAL_WORDS_PATTERN + "\\s)?" +
			"month(\\son(\\sthe)?)?|monthly(\\son(\\sthe|\\severy)?)?|(on\\s)?every\\s(([0-9]{1,2})(?:st|nd|rd|th|\\.)?\\s|" + EnglishConstants.ORDINAL_WORDS_PATTERN + "\\s)of\\sthe\\smonth))(?=\\W|$)", Pattern.CASE_INSENSITIVE);
	/**
	 * Covers "every 2nd Tuesday of the month" and "monthly on the last Friday". The week number is
	 * limited to 1–5 or the word "last".
	 */
	protected static final Pattern EN_RECURRENCE_MONTHLY_BY_WEEK_PATTERN = Pattern.compile("(\\W|^)(((repetition|repeating|recurring|repeated)\\s)?" +
			"((on\\s)?every\\s(([1-5])(?:st|nd|rd|th|\\.)?\\s|" + EnglishConstants.ORDINAL_WORDS_PATTERN + "\\s|last\\s)(sunday|monday|tuesday|wednesday|thursday|friday|saturday)\\s" +
			"of\\s(the\\s)?month|monthly\\s(on(\\sthe)?|(on\\s)?every)\\s(([1-5])(?:st|nd|rd|th|\\.)?\\s|" + EnglishConstants.ORDINAL_WORDS_PATTERN +
			"\\s|last\\s)(sunday|monday|tuesday|wednesday|thursday|friday|saturday)))(?=\\W|$)", Pattern.CASE_INSENSITIVE);
	protected static final Pattern EN_RECURRENCE_MONTHLY_LAST_DAY_PATTERN = Pattern.compile("(\\W|^)(((repetition|repeating|recurring|repeated)\\s)?((on\\s)?every\\slast\\sday\\sof\\s(the\\s)?month))(?=\\W|$)", Pattern.CASE_INSENSITIVE);
	/**
	 * Covers "every day", "every 3rd day", "daily" and "everyday"; groups 8/9 carry the interval.
	 */
	protected static final Pattern EN_RECURRENCE_DAILY_PATTERN = Pattern.compile("(\\W|^)(((repetition|repeating|recurring|repeated)\\s)?" +
			"((daily\\s)?(on\\s)?every\\s(([0-9]{1,2})(?:st|nd|rd|th|\\.)?\\s?|" + EnglishConstants.ORDINAL_WORDS_PATTERN + "\\s)?day|daily|everyday))(?=\\W|$)", Pattern.CASE_INSENSITIVE);
	/**
	 * Covers "every year", "every 2nd year" and "yearly"; groups 7/8 carry the interval.
	 */
	protected static final Pattern EN_RECURRENCE_YEARLY_PATTERN = Pattern.compile("(\\W|^)(((repetition|repeating|recurring|repeated)\\s)?" +
			"((in\\s|on\\s)?every\\s(([0-9]{1,2})(?:st|nd|rd|th|\\.)?\\s?|" + EnglishConstants.ORDINAL_WORDS_PATTERN + "\\s)?year|yearly))(?=\\W|$)", Pattern.CASE_INSENSITIVE);

	public ENLanguageParser() {
		super();
	}

	/**
	 * Forwards every setting unchanged to the superclass and stores nothing here.
	 */
	public ENLanguageParser(ArrayList<String> months, boolean locationAllowed, boolean descriptionAllowed, boolean subtasksAllowed, int weekDayBefore, int monthDayBefore, int monthBefore, long timeInMillisBefore, boolean reminderAllowed) {
		super(months, locationAllowed, descriptionAllowed, subtasksAllowed, weekDayBefore, monthDayBefore, monthBefore, timeInMillisBefore, reminderAllowed);
	}

	@Override
	protected String parseDurationTerm(Intent event) {
		long starttime = event.getLongExtra("beginTime", -1);
		// Without a beginTime extra, the end is measured from mTimeInMillisBefore.
		starttime = starttime == -1 ? mTimeInMillisBefore : starttime;
		Matcher duration_matcher = EN_DURATION_PATTERN.matcher(mInput);

		while (duration_matcher.find()) {
			// Bare amounts are skipped. In "remind me 2 hours before", "2 hours" has neither
			// marker, so it is never taken as a duration.
			if (duration_matcher.group(2) != null || duration_matcher.group(8) != null) {
				String duration_term = duration_matcher.group(1);
				duration_term = duration_term != null ? duration_term.trim() : null;

				Calendar endcal = Calendar.getInstance();
				endcal.setTimeInMillis(starttime);

				String duration_number_text = duration_matcher.group(3);
				double duration_number = 0;

				if (duration_number_text != null) {
					duration_number_text = duration_number_text.toLowerCase();
					// A result other than -1 from valueForNumber is taken as the spelled value.
					if (EnglishConstants.valueForNumber(duration_number_text) != -1) {
						duration_number = EnglishConstants.valueForNumber(duration_number_text);
					} else if ("a".equals(duration_number_text) || "an".equals(duration_number_text)) {
						duration_number = 1;
					} else if (duration_number_text.matches(".*few.*")) {
						duration_number = 3;
					} else if (duration_number_text.matches(".*half.*")) {
						// "half", "half a" and "half an" all count as 0.5.
						duration_number = .5;
					} else {
						try {
							// Digits too long for an int throw here, leaving the amount at 0, so
							// no end time is set.
							duration_number = Integer.parseInt(duration_number_text);
						} catch (NumberFormatException e) {
							// ignore, duration_number == 0
						}
					}

					String duration_unit = duration_matcher.group(4);

					if (duration_unit != null) {
						duration_unit = duration_unit.toLowerCase();
						if (duration_unit.matches("hour.*")) {
							// Hours are rounded to whole minutes: "half an hour" gives round(0.5 *
							// 60) = 30.
							endcal.add(Calendar.MINUTE, (int) Math.round(duration_number * 60));

							double minute_number = 0;
							String minute_number_text = duration_matcher.group(6);

							if (minute_number_text != null) {
								if (EnglishConstants.valueForNumber(minute_number_text.toLowerCase()) != -1) {
									minute_number = EnglishConstants.valueForNumber(minute_number_text.toLowerCase());
								} else {
									try {
										minute_number = Integer.parseInt(minute_number_text);
									} catch (NumberFormatException e) {
										// ignore, minute_number == 0
									}
								}

								// The extra minutes count only when a minute unit follows. "for 1
								// hour and 30 minutes" adds 60 + 30, while "for 2 hours and 30"
								// adds only 120.
								String minutes_unit = duration_matcher.group(7);

								if (minutes_unit != null) {
									minutes_unit = minutes_unit.toLowerCase();

									if (minutes_unit.matches("min.*")) {
										endcal.add(Calendar.MINUTE, (int) Math.round(minute_number));
									}
								}
							}

							event.putExtra("duration_time", true);
						} else if (duration_unit.matches("min.*")) {
							endcal.add(Calendar.MINUTE, (int) Math.round(duration_number));

							event.putExtra("duration_time", true);
						} else if (duration_unit.matches("day.*")) {
							// Days are rounded before adding, so "half a day" adds Math.round(0.5)
							// = 1 day.
							endcal.add(Calendar.DAY_OF_YEAR, (int) Math.round(duration_number));

							event.putExtra("duration_days", true);
						} else if (duration_unit.matches("week.*")) {
							event.putExtra("duration_days", true);
							// Weeks become days: "for a few weeks" adds 3 * 7 = 21 days.
							endcal.add(Calendar.DAY_OF_YEAR, ((int) Math.round(duration_number)) * 7);
						}
					}
				}

				// An amount of 0 leaves the end equal to the start, and then nothing is written.
				// beginTime is filled in only when missing, so the fallback start is stored
				// alongside endTime.
				if (endcal.getTimeInMillis() != starttime) {
					event.putExtra("endTime", endcal.getTimeInMillis());

					if (!event.hasExtra("beginTime")) {
						event.putExtra("beginTime", starttime);
					}
				}

				// The term is returned even when no end time was written.
				return duration_term;
			}
		}

		return null;
	}

	@Override
	protected String parseRepetitionTerm(Intent event, int day) {
		String repetition = null;

		Matcher monthly_week_matcher = EN_RECURRENCE_MONTHLY_BY_WEEK_PATTERN.matcher(mInput);
		if (monthly_week_matcher.find()) {
			repetition = parseMonthlyByWeekRepetition(monthly_week_matcher, event);
		} else {
			Matcher monthly_day_matcher = EN_RECURRENCE_MONTHLY_BY_DAY_PATTERN.matcher(mInput);
			if (monthly_day_matcher.find()) {
				repetition = parseMonthlyByDayRepetition(monthly_day_matcher, event, day);
			} else {
				Matcher monthly_last_day_matcher = EN_RECURRENCE_MONTHLY_LAST_DAY_PATTERN.matcher(mInput);
				if (monthly_last_day_matcher.find()) {
					repetition = parseMonthlyLastDayRepetition(monthly_last_day_matcher, event);
				} else {
					Matcher recurrence_weekly_matcher = EN_RECURRENCE_WEEKLY_PATTERN.matcher(mInput);
					if (recurrence_weekly_matcher.find()) {
						repetition = parseWeeklyRepetition(recurrence_weekly_matcher, event);
					} else {
						Matcher recurrence_daily_matcher = EN_RECURRENCE_DAILY_PATTERN.matcher(mInput);
						if (recurrence_daily_matcher.find()) {
							repetition = parseDailyRepetition(recurrence_daily_matcher, event);
						} else {
							Matcher recurrence_yearly_matcher = EN_RECURRENCE_YEARLY_PATTERN.matcher(mInput);
							if (recurrence_yearly_matcher.find()) {
								repetition = parseYearlyRepetition(recurrence_yearly_matcher, event);
							}
						}
					}
				}
			}
		}

		return repetition;
	}

	@Override
	protected Pattern getRepetitionStartPattern() {
		return EN_REPETITION_START_PATTERN;
	}

	@Override
	public Pattern getRepetitionWeeklyPattern() {
		return EN_RECURRENCE_WEEKLY_PATTERN;
	}

	@Override
	public Pattern getRepetitionMonthlyByDayPattern() {
		return EN_RECURRENCE_MONTHLY_BY_DAY_PATTERN;
	}

	@Override
	public Pattern getRepetitionMonthlyByWeekPattern() {
		return EN_RECURRENCE_MONTHLY_BY_WEEK_PATTERN;
	}

	/**
	 * Builds a monthly rule for "the Nth weekday of the month". The digit groups 8/15 take
	 * priority over the text groups 7/14. A word is looked up in EnglishConstants.ORDINAL_WORDS,
	 * and its position plus one becomes the week number.
	 */
	private String parseMonthlyByWeekRepetition(Matcher monthly_matcher, Intent event) {
		// group 2 is whole-string, group 7, 8 or 15 are number, group 9 or 16 are days
		String number_text = monthly_matcher.group(7);
		String italian_number_text = monthly_matcher.group(14);
		int number = -1;

		if (monthly_matcher.group(8) != null) {
			number = Integer.parseInt(monthly_matcher.group(8));
		} else if (number_text != null) {
			number = Arrays.asList(EnglishConstants.ORDINAL_WORDS).indexOf(number_text.trim().toLowerCase());

			// -42 marks "last"; after the increment below it becomes -41
			if (number == -1 && number_text.startsWith("last")) {
				number = -42;
			}

			number++;
		} else if (monthly_matcher.group(15) != null) {
			number = Integer.parseInt(monthly_matcher.group(15));
		} else if (italian_number_text != null) {
			number = Arrays.asList(EnglishConstants.ORDINAL_WORDS).indexOf(italian_number_text.trim().toLowerCase());

			if (number == -1 && italian_number_text.startsWith("last")) {
				number = -42;
			}

			number++;
		}

		// Only weeks 1 to 5 or the "last" marker go on. An unknown ordinal gives -1 + 1 = 0, so
		// the method returns null without writing any extras.
		if (number != -41 && (number < 1 || number > 5)) {
			return null;
		}

		if (number == -41) {
			// A bydayNum of -1 counts from the end of the month, i.e. the last such weekday.
			number = -1;
		}

		// The weekday comes from whichever of the two alternatives matched.
		String weekday_text = monthly_matcher.group(9);
		if (weekday_text == null) {
			weekday_text = monthly_matcher.group(16);
		}

		int weekday = 0;

		if (weekday_text != null) {
			// The value is treated as a Calendar weekday and converted by calendarDay2Day below.
			weekday = EnglishConstants.valueForDayOfWeek(weekday_text);
		}

		// For "every 2nd Tuesday of the month" this builds a monthly rule, interval 1, with one
		// BYDAY entry: week 2 on Tuesday.
		EventRecurrence rule = new EventRecurrence();
		rule.freq = EventRecurrence.MONTHLY;
		rule.interval = 1;
		rule.byday = new int[1];
		rule.bydayNum = new int[1];
		rule.bydayCount = 1;
		rule.byday[0] = EventRecurrence.calendarDay2Day(weekday);
		rule.bydayNum[0] = number;

		String repetition_complete = monthly_matcher.group(2);

		if (repetition_complete != null) {
			event.putExtra("rrule", rule.toString()); // rfc-2445 String
			event.putExtra("monthly_week_num", number);
			event.putExtra("monthly_weekday", weekday);
			event.putExtra("repetition_complete", repetition_complete);

			// Removes the weekday and any "of the month"/"from the" tail: "every 2nd tuesday of
			// the month" becomes "every 2nd".
			String repetition_first = repetition_complete.replaceFirst("\\b(?i)(sunday|monday|tuesday|wednesday|thursday|friday|saturday)(\\s(of(" + "\\sthe)?)\\smonth)?(\\sfrom(\\sthe)?)?\\b", "").trim();
			event.putExtra("repetition_first", repetition_first);

			if (weekday_text != null) {
				// repetition_second is whatever follows the weekday, e.g. " of the month"; it is
				// stored only when some text remains.
				int weekday_text_index = repetition_complete.indexOf(weekday_text) + weekday_text.length();

				if (repetition_complete.length() > weekday_text_index) {
					String repetition_second = repetition_complete.substring(weekday_text_index);
					event.putExtra("repetition_second", repetition_second);
				}
			}
		}

		return event.getStringExtra("repetition_first");
	}

	/**
	 * A bymonthday of -1 means the last day of every month. The whole matched phrase serves as
	 * both the complete and the first repetition text.
	 */
	private String parseMonthlyLastDayRepetition(Matcher monthly_matcher, Intent event) {
		EventRecurrence rule = new EventRecurrence();
		rule.freq = EventRecurrence.MONTHLY;
		rule.interval = 1;
		rule.bymonthdayCount = 1;
		rule.bymonthday = new int[1];
		rule.bymonthday[0] = -1;

		String repetition_complete = monthly_matcher.group(2);

		event.putExtra("rrule", rule.toString()); // rfc-2445 String
		event.putExtra("repetition_complete", repetition_complete);
		event.putExtra("repetition_first", repetition_complete);
		event.putExtra("monthly_last", true);

		return repetition_complete;
	}

	/**
	 * Interval from the digits, or from the ordinal word's position plus one. "every 3rd day"
	 * gives 3. "daily", "everyday", 0 or an unknown word all fall back to 1.
	 */
	private String parseDailyRepetition(Matcher recurrence_daily_matcher, Intent event) {
		// group 2 is whole-string, group 8 or 9 are number
		String number_text = recurrence_daily_matcher.group(8);
		int number = -1;

		if (recurrence_daily_matcher.group(9) != null) {
			number = Integer.parseInt(recurrence_daily_matcher.group(9));
		} else if (number_text != null) {
			number = Arrays.asList(EnglishConstants.ORDINAL_WORDS).indexOf(number_text.trim().toLowerCase()) + 1;
		}

		if (number < 1) {
			number = 1;
		}

		EventRecurrence rule = new EventRecurrence();
		rule.freq = EventRecurrence.DAILY;
		rule.interval = number;

		String repetition_complete = recurrence_daily_matcher.group(2);

		event.putExtra("rrule", rule.toString()); // rfc-2445 String
		event.putExtra("repetition_complete", repetition_complete);
		event.putExtra("repetition_first", repetition_complete);

		return event.getStringExtra("repetition_first");
	}

	/**
	 * Same interval rules as the daily case: "every 2nd year" gives 2, while "yearly" or an
	 * unknown ordinal gives 1.
	 */
	private String parseYearlyRepetition(Matcher recurrence_yearly_matcher, Intent event) {
		// group 2 is whole-string, group 7 or 8 are number
		String number_text = recurrence_yearly_matcher.group(7);
		int number = -1;

		if (recurrence_yearly_matcher.group(8) != null) {
			number = Integer.parseInt(recurrence_yearly_matcher.group(8));
		} else if (number_text != null) {
			number = Arrays.asList(EnglishConstants.ORDINAL_WORDS).indexOf(number_text.trim().toLowerCase()) + 1;
		}

		if (number < 1) {
			number = 1;
		}

		EventRecurrence rule = new EventRecurrence();
		rule.freq = EventRecurrence.YEARLY;
		rule.interval = number;

		String repetition_complete = recurrence_yearly_matcher.group(2);

		event.putExtra("rrule", rule.toString()); // rfc-2445 String
		event.putExtra("repetition_complete", repetition_complete);
		event.putExtra("repetition_first", repetition_complete);

		return event.getStringExtra("repetition_first");
	}

	/**
	 * Interval lookup order: digits before the weekday (16), then the word or "other" before it
	 * (15), then the "every Nth week" digits or word (11/10), then "every other week" in the
	 * lead-in (5). Only then come groups 19/20 of the weekday-less form (18). Examples: "every
	 * other monday" gives 2; "every 3rd week on friday" gives 3; "weekly" ends at 1.
	 */
	private String parseWeeklyRepetition(Matcher weekly_matcher, Intent event) {
		// group 2 is whole-string, 10 or 15 are number, 17 or 18 are day, group 5 is interval text
		String number_text = weekly_matcher.group(15);
		String italian_number_text = weekly_matcher.group(10);
		String interval_text = weekly_matcher.group(5);
		String day_text = weekly_matcher.group(18);
		int number = -1;

		if (weekly_matcher.group(16) != null) {
			number = Integer.parseInt(weekly_matcher.group(16));
		} else if (number_text != null) {
			if ("other".equals(number_text.trim())) {
				number = 2;
			} else {
				number = Arrays.asList(EnglishConstants.ORDINAL_WORDS).indexOf(number_text.trim().toLowerCase());
				number++;
			}
		} else if (weekly_matcher.group(11) != null) {
			number = Integer.parseInt(weekly_matcher.group(11));
		} else if (italian_number_text != null) {
			number = Arrays.asList(EnglishConstants.ORDINAL_WORDS).indexOf(italian_number_text.trim().toLowerCase()) + 1;
		} else if (interval_text != null && interval_text.toLowerCase().contains("every other week")) {
			number = 2;
		} else if (day_text != null) {
			String other_group = weekly_matcher.group(19);

			if (weekly_matcher.group(20) != null) {
				number = Integer.parseInt(weekly_matcher.group(20));
			} else if (other_group != null) {
				number = Arrays.asList(EnglishConstants.ORDINAL_WORDS).indexOf(other_group.trim().toLowerCase());
				number++;
			} else if (day_text.toLowerCase().contains("every other week")) {
				number = 2;
			}
		}

		if (number < 1) {
			number = 1;
		}

		String weekday_text = weekly_matcher.group(17);
		int wday = 0;

		// With the weekday-less form there is no weekday in the text, so the rule uses
		// mWeekDayBefore.
		if (weekly_matcher.group(18) != null) {
			wday = EventRecurrence.calendarDay2Day(mWeekDayBefore);
		} else if (weekday_text != null) {
			wday = EventRecurrence.calendarDay2Day(EnglishConstants.valueForDayOfWeek(weekday_text));
		}

		EventRecurrence rule = new EventRecurrence();
		rule.freq = EventRecurrence.WEEKLY;
		rule.interval = number;
		rule.bydayCount = 1;
		rule.byday = new int[1];
		rule.bydayNum = new int[1];
		rule.byday[0] = wday;

		String repetition_complete = weekly_matcher.group(2);

		event.putExtra("rrule", rule.toString());
		event.putExtra("repetition_complete", repetition_complete);
		if (repetition_complete != null) {
			// Strips the first weekday and an "on " before it: "every other week on monday"
			// becomes "every other week". Weekday-less phrases pass through unchanged.
			String repetition_first = repetition_complete.replaceFirst("\\b(?i)(on\\s)?(sunday|monday|tuesday|wednesday|thursday|friday|saturday)\\b", "").trim();
			event.putExtra("repetition_first", repetition_first);
		}

		return event.getStringExtra("repetition_first");
	}

	@Override
	protected String parseMonthlyByDayRepetition(Intent event, int day) {
		Matcher monthly_matcher = EN_RECURRENCE_MONTHLY_BY_DAY_PATTERN.matcher(mInput);

		if (monthly_matcher.find()) {
			return parseMonthlyByDayRepetition(monthly_matcher, event, day);
		}

		return null;
	}

	/**
	 * Groups 7/8 give the interval ("every 2nd month" gives 2). Groups 14/15 give the day of the
	 * month ("every 15th of the month" gives 15).
	 */
	private String parseMonthlyByDayRepetition(Matcher monthly_matcher, Intent event, int correct_day) {
		// group 2 is whole-string, group 7, 8 or 15 are number
		String number_text = monthly_matcher.group(7);
		String italian_number_text = monthly_matcher.group(14);
		int number = -1;
		int day = -1;

		if (monthly_matcher.group(8) != null) {
			number = Integer.parseInt(monthly_matcher.group(8));
		} else if (number_text != null) {
			number = Arrays.asList(EnglishConstants.ORDINAL_WORDS).indexOf(number_text.trim().toLowerCase()) + 1;
		} else if (monthly_matcher.group(15) != null) {
			day = Integer.parseInt(monthly_matcher.group(15));
		} else if (italian_number_text != null) {
			day = Arrays.asList(EnglishConstants.ORDINAL_WORDS).indexOf(italian_number_text.trim().toLowerCase()) + 1;
		}

		if (number < 1) {
			number = 1;
		}

		// The day of the month is chosen in this order: a stated day from 1 to 31; else the day of
		// the beginTime extra, if present; else the passed-in correct_day. For example, "every
		// month" with a beginTime on the 9th gives bymonthday 9.
		if (day >= 1 && day <= 31) {
			correct_day = day;
		} else {
			long startMillis = event.getLongExtra("beginTime", -1);

			if (startMillis != -1) {
				Calendar start_cal = Calendar.getInstance();
				start_cal.setTimeInMillis(startMillis);
				correct_day = start_cal.get(Calendar.DAY_OF_MONTH);
			}
		}

		EventRecurrence rule = new EventRecurrence();
		rule.freq = EventRecurrence.MONTHLY;
		rule.interval = number;
		rule.bymonthdayCount = 1;
		rule.bymonthday = new int[1];
		rule.bymonthday[0] = correct_day;

		String repetition_complete = monthly_matcher.group(2);

		event.putExtra("rrule", rule.toString());
		event.putExtra("monthly_by_day", true);
		event.putExtra("repetition_complete", repetition_complete);

		if (repetition_complete != null) {
			// Drops a trailing " on the"/" on every" or a "from": "monthly on the" becomes
			// "monthly".
			String repetition_first = repetition_complete.replaceFirst("\\b(?i)(\\son(\\sthe)?$|\\son\\severy$|from|from\\sthe)\\b", "").trim();
			event.putExtra("repetition_first", repetition_first);

			// For the "of the month" form, the first part is blanked and the rest after the day
			// goes to repetition_second. For "every 15th of the month", group 14 is "15th " at
			// index 6, so the second part is "of the month".
			if (italian_number_text != null) {
				int added_length = italian_number_text.length();
				int number_position = repetition_complete.indexOf(italian_number_text) + added_length;
				event.putExtra("repetition_first", "");
				event.putExtra("repetition_second", repetition_complete.substring(number_position).trim());
			}
		}

		return event.getStringExtra("repetition_first");
	}

	@Override
	protected int parseReminderExpression(String reminder, String keyword_reminder) {
		if (reminder.trim().length() == 0) {
			return -1;
		}

		Matcher on_time_matcher = EN_REMINDER_ON_TIME_PATTERN.matcher(reminder);

		if (on_time_matcher.matches()) {
			// The matched words are found again in mInput, searching only after the reminder
			// keyword. Their span is recorded as a Point holding the start and end indices.
			int keyword_position = mInput.toLowerCase().indexOf(keyword_reminder);
			int keyword_end_pos = keyword_position + keyword_reminder.length();
			String identifier = on_time_matcher.group(1);

			if (identifier != null) {
				int marker_position = mInput.indexOf(identifier, keyword_end_pos);
				mMarkerList.add(new Point(marker_position, marker_position + identifier.length()));
			}

			return 0;
		}

		Matcher reminder_matcher = EN_REMINDER_PATTERN.matcher(reminder);

		if (reminder_matcher.matches()) {
			String reminder_number_text = reminder_matcher.group(1);

			if (reminder_number_text != null) {
				reminder_number_text = reminder_number_text.toLowerCase();
				double reminder_number;

				if (EnglishConstants.valueForNumber(reminder_number_text) != -1) {
					reminder_number = EnglishConstants.valueForNumber(reminder_number_text);
				} else if ("a".equals(reminder_number_text) || "an".equals(reminder_number_text)) {
					reminder_number = 1;
				} else if (reminder_number_text.matches(".*half.*")) {
					reminder_number = .5;
				} else {
					try {
						reminder_number = Integer.parseInt(reminder_number_text);
					} catch (NumberFormatException numberFormatException) {
						return 0;
					}
				}

				String reminder_unit = reminder_matcher.group(2);

				if (reminder_unit != null) {
					reminder_unit = reminder_unit.toLowerCase();

					if (reminder_unit.matches("(day|week|hour|min).*")) {
						if (reminder_unit.matches("day.*")) {
							// Days and weeks are rounded before scaling: "2 days" is 2 * 60 * 24 =
							// 2880 and "a week" is 10080. Hours are not rounded first, so "half an
							// hour" is 30.
							reminder_number = Math.round(reminder_number) * 60 * 24;
						} else if (reminder_unit.matches("week.*")) {
							reminder_number = Math.round(reminder_number) * 60 * 24 * 7;
						} else if (reminder_unit.matches("hour.*")) {
							reminder_number = reminder_number * 60;
						} else if (reminder_unit.matches("min.*")) {
							reminder_number = Math.round(reminder_number);
						}
					}

					int keyword_position = mInput.toLowerCase().indexOf(keyword_reminder);
					int keyword_end_pos = keyword_position + keyword_reminder.length();
					String identifier = reminder_matcher.group(1);

					int marker_position = mInput.indexOf(identifier, keyword_end_pos);
					// The span covers the amount, one separating character and the unit: 2 + 1 + 7
					// = 10 characters for "30 minutes".
					mMarkerList.add(new Point(marker_position, marker_position + identifier.length() + reminder_unit.length() + 1));
				}

				return (int) Math.round(reminder_number);
			}
		}

		return 0;
	}

	@Override
	public String getComponentsExpression() {
		if (mSubtasksAllowed) {
			return "\\b(?i)(?:set\\s)?(location|address|reminder|remind\\sme|description|title|tasks?)\\b";
		} else {
			return "\\b(?i)(?:set\\s)?(location|address|reminder|remind\\sme|description|title)\\b";
		}
	}

	@Override
	protected String[] getLocationIdentifier() {
		return EN_LOCATION_IDENTIFIER;
	}

	@Override
	public String[] getReminderIdentifier() {
		return EN_REMINDER_IDENTIFIER;
	}

	@Override
	public String[] getDescriptionIdentifier() {
		return EN_DESCRIPTION_IDENTIFIER;
	}

	@Override
	protected String[] getTitleIdentifier() {
		return EN_TITLE_IDENTIFIER;
	}

	@Override
	protected String[] getSubtasksIdentifier() {
		return EN_SUBTASKS_IDENTIFIER;
	}

	@Override
	protected String[] getNumbersAsText() {
		return EN_NUMBERS_AS_TEXT;
	}

	@Override
	protected String[] getKeywords() {
		return EN_KEYWORDS;
	}

	@Override
	protected Pattern getFilterOutSingleWordsPattern() {
		return EN_FILTER_OUT_SINGLE_WORDS_PATTERN;
	}

	@Override
	protected Pattern getAllDayPattern() {
		return EN_ALL_DAY_PATTERN;
	}

	@Override
	protected String cutLeadingCommand(String input) {
		Matcher matcher = EN_LEADING_COMMAND_PATTERN.matcher(input);

		if (matcher.find()) {
			input = input.replace(matcher.group(1), "");
		}

		return input;
	}

	@Override
	protected int countUnlikelyExpressions(String input) {
		return 0;
	}

	@Override
	public String getLocationExpression() {
		// Matches "in", "in the", "at", or "on" when not followed by " time". The lookbehind
		// rejects these words inside a longer word or after a hyphen, as in "check-in".
		return "(?<![\\w-])(?i)(in\\s*(the)?|at|on(?!\\stime))\\b";
	}

	@Override
	protected String getSubtasksSplitExpression() {
		// Subtask text is split on the whole word "and".
		return "\\b(?i)(and)\\b";
	}

	@Override
	protected String removeIntroductoryExpression(String input) {
		return input;
	}

	@Override
	protected String tryToOptimizeMatch(String match) {
		return match;
	}
}
