/*
 * Exports Android calendar provider events as iCalendar text, either to an .ics file or only as
 * returned strings. A caller may first call initFileStream to open the file, then calls export,
 * which queries the chosen calendars or events. For each kept row, export loads that event's
 * reminders and attendees and passes everything to saveToIcal, which builds one VEVENT block and
 * writes it to the open stream. export then finishes the calendar block, deleting the file if
 * nothing was written, and the getters report the file, the event count and whether any step
 * failed.
 */
package com.welmerel.bizcal.ui.settings.importexport.calendars;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.CalendarContract;
import android.provider.CalendarContract.Attendees;
import android.provider.CalendarContract.Events;

import com.welmerel.bizcal.data.ops.CalendarLoaderHelper;
import com.welmerel.bizcal.util.LogUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ExportCalendars {

	/**
	 * Authority used by getOriginalTimeZone to build the events URI by hand instead of through
	 * Events.CONTENT_URI.
	 */
	private static final String CALENDAR_PROVIDER = "com.android.calendar";

	/**
	 * Counts events passed to saveToIcal; it is never reset, so it accumulates over repeated
	 * export calls on one instance.
	 */
	private int mNumberOfEvents;

	/**
	 * Opened by initFileStream; null when that was not called or the file could not be opened, in
	 * which case export only builds strings.
	 */
	private OutputStream mOut;
	private File mFile;
	/**
	 * True once the VCALENDAR header has been emitted in the current export; export uses it to
	 * choose between writing END:VCALENDAR and deleting the file, then clears it.
	 */
	private boolean mWritten = false;
	/**
	 * Default zone id of the device captured at construction, used for timed events whose own zone
	 * is null.
	 */
	private String mTimezone;
	/**
	 * Failure flag set by any caught I/O error and left set; only setExportError clears it.
	 */
	private boolean mExportError = false;

	private Context mActivity;

	private String[] mCalendarIds;
	/**
	 * When true, newlines in DESCRIPTION and LOCATION are written as a backslash followed by n, so
	 * each value stays on one line.
	 */
	private boolean mConcatLineBreaks = false;

	/**
	 * The calendar ids given here are the filter export uses when it is not restricted to event
	 * ids.
	 */
	public ExportCalendars(Context activity, String[] calendarIds) {
        mActivity = activity;
        mCalendarIds = calendarIds;
        Calendar cal = Calendar.getInstance();
        mTimezone = cal.getTimeZone().getID();
	}

	/**
	 * Builds the selection, walks the matching non-deleted events and writes each through
	 * saveToIcal, then closes the calendar block. includeAttendees adds ATTENDEE lines, and
	 * onlyEventIds switches the filter from the constructor's calendar ids to eventIds. Returns
	 * only the text of the last written event, or null when no event qualified; the whole calendar
	 * exists only in the file.
	 */
	public String export(boolean includeAttendees, boolean onlyEventIds, String[] eventIds) {
        String ical = null;

		Cursor calendars = CalendarLoaderHelper.getCalendarCursor(mActivity, false);
		calendars.moveToPosition(-1);
		String[] calendarIds = mCalendarIds;
		calendars.close();

		// _id selects single events and calendar_id selects whole calendars; null entries in
		// either array are skipped.
		String column = onlyEventIds ? "_id" : "calendar_id";

        StringBuilder query = new StringBuilder(column).append(" IN (");

		if (onlyEventIds) {
			for (String id : eventIds) {
				if (id == null) continue;
				query.append(id).append(", ");
			}
		} else {
			for (String id : calendarIds) {
				if (id == null) continue;
				query.append(id).append(", ");
			}
		}
		// Swaps the trailing comma and space for the closing parenthesis and the deleted filter.
		// For example, ids 3 and 7 give calendar_id IN (3, 7) AND deleted = 0.
		query.replace(query.length() - 2, query.length(), ") AND deleted = 0");

		Cursor events = getEventCursor(query);

		// event
		int summaryColumn = events.getColumnIndex(Events.TITLE);
		int stimeColumn = events.getColumnIndex(Events.DTSTART);
		int etimeColumn = events.getColumnIndex(Events.DTEND);
		int attendeesColumn = events.getColumnIndex(Events.HAS_ATTENDEE_DATA);
		int organizerColumn = events.getColumnIndex(Events.ORGANIZER);
		int orginalSyncIdColumn = events.getColumnIndex(Events.ORIGINAL_SYNC_ID);
		int allDayColumn = events.getColumnIndex(Events.ALL_DAY);
		int timezoneColumn = events.getColumnIndex(Events.EVENT_TIMEZONE);
		int durationColumn = events.getColumnIndex(Events.DURATION);
		int originalTimeColumn = events.getColumnIndex(Events.ORIGINAL_INSTANCE_TIME);
		int descriptionColumn = events.getColumnIndex(Events.DESCRIPTION);
		int exdateColumn = events.getColumnIndex(Events.EXDATE);
		int exruleColumn = events.getColumnIndex(Events.EXRULE);
		int locationColumn = events.getColumnIndex(Events.EVENT_LOCATION);
		int rruleColumn = events.getColumnIndex(Events.RRULE);
		int rdateColumn = events.getColumnIndex(Events.RDATE);
		int statusColumn = events.getColumnIndex(Events.STATUS);
		int accessLevelColumn = events.getColumnIndex(Events.ACCESS_LEVEL);
		int hasAlarmColumn = events.getColumnIndex(Events.HAS_ALARM);
		int originalAllDayColumn = events.getColumnIndex(Events.ORIGINAL_ALL_DAY);
		int availabilityColumn = events.getColumnIndex(Events.AVAILABILITY);

		// saveToIcal reads these by position 0 to 20, so this order is a contract with it.
		// Availability, hasAlarm, originalAllDay and accessLevel are added in a different order
		// than they are looked up above, and reordering here without changing saveToIcal mixes up
		// the fields.
		ArrayList<Integer> eventColumns = new ArrayList<>();
        eventColumns.add(summaryColumn);
        eventColumns.add(stimeColumn);
        eventColumns.add(etimeColumn);
        eventColumns.add(attendeesColumn);
        eventColumns.add(organizerColumn);
        eventColumns.add(orginalSyncIdColumn);
        eventColumns.add(allDayColumn);
        eventColumns.add(timezoneColumn);
        eventColumns.add(durationColumn);
        eventColumns.add(originalTimeColumn);
        eventColumns.add(descriptionColumn);
        eventColumns.add(exdateColumn);
        eventColumns.add(exruleColumn);
        eventColumns.add(locationColumn);
        eventColumns.add(rruleColumn);
        eventColumns.add(rdateColumn);
        eventColumns.add(statusColumn);
        eventColumns.add(availabilityColumn);
        eventColumns.add(hasAlarmColumn);
        eventColumns.add(originalAllDayColumn);
        eventColumns.add(accessLevelColumn);

		// The Events view also carries columns of the owning calendar, so name, zone and account
		// type come from the same row.
		int calendarName = events.getColumnIndex(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME);
		int calendarColumn = events.getColumnIndex(CalendarContract.Calendars.CALENDAR_TIME_ZONE);
		int calendarId = events.getColumnIndex(Events.CALENDAR_ID);
		int accountType = events.getColumnIndex(CalendarContract.Calendars.ACCOUNT_TYPE);
		int eventIdCol = events.getColumnIndex(CalendarContract.Events._ID);

		// Rewinds before the first row so that moveToNext in the loop visits every row.
		events.moveToPosition(-1);
		while (events.moveToNext()) {

			// use original calendar name and timezone
			String calName = events.getString(calendarName);
			String calTimezone = events.getString(calendarColumn);
			int calId = events.getInt(calendarId);
			String accountTyp = events.getString(accountType);

			// reminders table
			String id = Integer.toString(events.getInt(eventIdCol));
			// Reminder and attendee cursors are opened for each event and closed after it, whether
			// or not the event was exported.
			Cursor reminderCursor = getReminderCursor(id);
			int minutes = reminderCursor.getColumnIndex(CalendarContract.Reminders.MINUTES);
			int reminderType = reminderCursor.getColumnIndex(CalendarContract.Reminders.METHOD);

			// attendees table
			Cursor attendees = getAttendeeCursor(id);
			int attendeeName = attendees.getColumnIndex(Attendees.ATTENDEE_NAME);
			int attendeeEmail = attendees.getColumnIndex(Attendees.ATTENDEE_EMAIL);
			int attendeeStatus = attendees.getColumnIndex(Attendees.ATTENDEE_STATUS);

			ArrayList<Integer> attendeeColumns = new ArrayList<>();
			attendeeColumns.add(attendeeName);
			attendeeColumns.add(attendeeEmail);
			attendeeColumns.add(attendeeStatus);

			// Cancelled events are skipped unless they carry an original sync id. A cancelled
			// instance of a recurring series is therefore still exported, as an exception with
			// STATUS:CANCELLED.
			if (events.getInt(statusColumn) != Events.STATUS_CANCELED || events.getString(orginalSyncIdColumn) != null) {
                mNumberOfEvents++;

				ical = saveToIcal(events, eventColumns, reminderCursor, minutes, reminderType, attendees, attendeeColumns, calId, calName, calTimezone, accountTyp, mOut, includeAttendees);
			}
			reminderCursor.close();
			attendees.close();
		}

		events.close();

		// These finishing steps apply only to file output. Each failure is logged and flagged, but
		// the later steps still run so the stream gets closed.
		if (mOut != null) {
			try {
				mOut.flush();
			} catch (Exception e) {
				mExportError = true;
				LogUtil.logException(e);
			}

			if (mWritten) {
				try {
					mOut.write("END:VCALENDAR".getBytes());
				} catch (Exception e) {
					mExportError = true;
					LogUtil.logException(e);
				}
			} else {
				// nothing has been written
                if (mFile != null) {
                    mFile.delete();
                }
			}

			try {
				mOut.flush();
				mOut.close();
			} catch (Exception e) {
				mExportError = true;
				LogUtil.logException(e);
			}
			// Cleared so that a later export on this instance writes a fresh header.
			mWritten = false;
		}
        return ical;
	}

	/**
	 * Reads one event row and formats it as a VEVENT with its alarms and attendees, then writes it
	 * to outputStream when one is given. Returns the text built by this call, including the header
	 * when it was added.
	 */
	private String saveToIcal(Cursor events, ArrayList<Integer> eventColumns, Cursor reminders, int reminderMinutesColumn, int reminderTypeColumn, Cursor attendees, ArrayList<Integer> attendeeColumns, int calendarId, String calName, String calTimeZone, String accountTyp, OutputStream outputStream, boolean includeAttendees) {
		String summary = events.getString(eventColumns.get(0));
		long eventStartTime = events.getLong(eventColumns.get(1));
		long eventEndTime = events.getLong(eventColumns.get(2));
		boolean hasAttendeeData = events.getInt(eventColumns.get(3)) == 1 ? true : false;
		String organizer = events.getString(eventColumns.get(4));
		String originalSyncId = events.getString(eventColumns.get(5));
		boolean allDay = events.getInt(eventColumns.get(6)) == 1 ? true : false;
		String eventTimezone = events.getString(eventColumns.get(7));
		String duration = events.getString(eventColumns.get(8));
		long originalInstanceTime = events.getLong(eventColumns.get(9));
		String description = events.getString(eventColumns.get(10));
		String exdate = events.getString(eventColumns.get(11));
		String exrule = events.getString(eventColumns.get(12));
		String location = events.getString(eventColumns.get(13));
		String rrule = events.getString(eventColumns.get(14));
		String rdate = events.getString(eventColumns.get(15));
		int status = events.getInt(eventColumns.get(16));
		int availability = events.getInt(eventColumns.get(17));
		boolean hasAlarm = events.getInt(eventColumns.get(18)) == 1 ? true : false;
		boolean originalAllDay = events.getInt(eventColumns.get(19)) == 1 ? true : false;
		int accessLevel = events.getInt(eventColumns.get(20));

		// format is given a new zone for each property below, while formatUTC is only ever set to
		// UTC. formatDate is fixed to UTC so that an all-day value stored at UTC midnight keeps
		// its calendar day.
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd'T'HHmmss", Locale.US);
		SimpleDateFormat formatUTC = new SimpleDateFormat("yyyyMMdd'T'HHmmss'Z'", Locale.US);
		SimpleDateFormat formatDate = new SimpleDateFormat("yyyyMMdd", Locale.US);
		formatDate.setTimeZone(TimeZone.getTimeZone("UTC"));

		String ical = "";

		// The header comes from the first event's calendar, so X-WR-CALNAME and X-WR-TIMEZONE name
		// that calendar even when several calendars share one file.
		if (!mWritten) {
            ical = ical
                    .concat("BEGIN:VCALENDAR\r\n")
                    .concat("PRODID:-//BUSINESS-CALENDAR//WELMEREL-SOFTWARE//\r\n")
                    .concat("VERSION:2.0\r\n")
                    .concat("CALSCALE:GREGORIAN\r\n")
                    .concat("METHOD:PUBLISH\r\n")
                    .concat("X-WR-CALNAME:")
                    .concat(String.valueOf(calName))
                    .concat("\r\n")
                    .concat("X-WR-TIMEZONE:")
                    .concat(String.valueOf(calTimeZone))
                    .concat("\r\n");
			mWritten = true;
		}

        ical = ical
                .concat("BEGIN:VEVENT\r\n")
                .concat("SUMMARY:")
                .concat(String.valueOf(summary))
                .concat("\r\n");

		// optional
		if (hasAttendeeData && organizer != null) {
			// The whole group is optional, so an empty organizer also matches. Matching values get
			// the mailto form; others are written as they are after CN.
			Pattern v = Pattern.compile("([a-z0-9!#$%&'*+/=?^_`{|}~-]+(?:\\.[a-z0-9!#$%&'*+/=?^_`{|}~-]+)*@(?:[a-z0-9](?:[a-z0-9-]*[a-z0-9])?\\.)+[a-z0-9](?:[a-z0-9-]*[a-z0-9]))?", Pattern.CASE_INSENSITIVE);
			Matcher match = v.matcher(organizer);
			if (match.matches()) {
                ical = ical
                        .concat("ORGANIZER;CN=")
                        .concat(String.valueOf(calName))
                        .concat(":mailto:")
                        .concat(organizer)
                        .concat("\r\n");
			} else {
                ical = ical
                        .concat("ORGANIZER;CN=")
                        .concat(String.valueOf(calName))
                        .concat(":")
                        .concat(organizer)
                        .concat("\r\n");
			}
		}

		// optional
		String my_uid = null;
		// A local-account event keeps its full sync id plus the domain suffix, and other accounts
		// pass the sync id through getUid. An event without a sync id gets a generated UID below,
		// which is new on every export.
		if ("local".equalsIgnoreCase(accountTyp) && originalSyncId != null) {
			my_uid = originalSyncId + "@google.com";
		} else if (originalSyncId != null) {
			my_uid = getUid(originalSyncId);
		}

        String startTimeZone = eventTimezone;
		// Rule used for every date below: all-day values get VALUE=DATE in UTC. Timed values get
		// TZID when the zone's raw offset is non-zero, otherwise UTC with a
		// trailing Z. A null zone falls back via getEventTimeZoneNotNull.
		if (allDay) {
            ical = ical
                    .concat("DTSTART;VALUE=DATE:")
                    .concat(formatDate.format(new Date(eventStartTime)))
                    .concat("\r\n");
		} else if (TimeZone.getTimeZone(getEventTimeZoneNotNull(startTimeZone, false)).getRawOffset() != 0) {
            format.setTimeZone(TimeZone.getTimeZone(getEventTimeZoneNotNull(startTimeZone, false)));
            ical = ical
                    .concat("DTSTART;TZID=")
                    .concat(getEventTimeZoneNotNull(startTimeZone, false))
                    .concat(":")
                    .concat(format.format(new Date(eventStartTime)))
                    .concat("\r\n");
		} else {
            formatUTC.setTimeZone(TimeZone.getTimeZone("UTC"));
            ical = ical
                    .concat("DTSTART:")
                    .concat(formatUTC.format(new Date(eventStartTime)))
                    .concat("\r\n");
		}

		// optional (1/0)
		// DTSTART with DURATION, or DTSTART with DTEND?
		// duration, eventEndTime == 0 => keine Dauer
		if (eventEndTime != 0 && duration == null) {
			// This branch uses the stored end. When a duration exists, the next branch derives the
			// end as start plus durationToMilli; with neither, no DTEND is written. Both end forms
			// follow the DTSTART zone rule with the event's own zone.
			String endTimeZone = eventTimezone;
			if (allDay) {
                ical = ical
                        .concat("DTEND;VALUE=DATE:")
                        .concat(formatDate.format(new Date(eventEndTime)))
                        .concat("\r\n");
			} else if (TimeZone.getTimeZone(getEventTimeZoneNotNull(endTimeZone, false)).getRawOffset() != 0) {
                format.setTimeZone(TimeZone.getTimeZone(getEventTimeZoneNotNull(endTimeZone, false)));
                ical = ical
                        .concat("DTEND;TZID=")
                        .concat(getEventTimeZoneNotNull(endTimeZone, false))
                        .concat(":")
                        .concat(format.format(new Date(eventEndTime)))
                        .concat("\r\n");
			} else {
                formatUTC.setTimeZone(TimeZone.getTimeZone("UTC"));
                ical = ical
                        .concat("DTEND:")
                        .concat(formatUTC.format(new Date(eventEndTime)))
                        .concat("\r\n");
			}
		} else if (duration != null) {
			// Example: an all-day event with duration P1D ends 86400000 ms after its start, so
			// DTEND is the following date.
			if (allDay) {
                ical = ical
                        .concat("DTEND;VALUE=DATE:")
                        .concat(formatDate.format(new Date(eventStartTime + durationToMilli(duration))))
                        .concat("\r\n");
			} else if (TimeZone.getTimeZone(getEventTimeZoneNotNull(startTimeZone, false)).getRawOffset() != 0) {
                format.setTimeZone(TimeZone.getTimeZone(getEventTimeZoneNotNull(startTimeZone, false)));
                ical = ical
                        .concat("DTEND;TZID=")
                        .concat(getEventTimeZoneNotNull(startTimeZone, false))
                        .concat(":")
                        .concat(format.format(new Date(eventStartTime + durationToMilli(duration))))
                        .concat("\r\n");
			} else {
                formatUTC.setTimeZone(TimeZone.getTimeZone("UTC"));
                ical = ical
                        .concat("DTEND:")
                        .concat(formatUTC.format(new Date(eventStartTime + durationToMilli(duration))))
                        .concat("\r\n");
			}
		}

		// mandatory
		formatUTC.setTimeZone(TimeZone.getTimeZone("UTC"));
		ical = ical.concat("DTSTAMP:").concat(formatUTC.format(new Date())).concat("\r\n");

		// mandatory
		if (my_uid != null) {
            ical = ical
                    .concat("UID:")
                    .concat(my_uid)
                    .concat("\r\n");
		} else if (originalSyncId != null) {
            ical = ical
                    .concat("UID:")
                    .concat(getUid(originalSyncId))
                    .concat("\r\n");
		} else {
            ical = ical
                    .concat("UID:")
                    .concat(generateUid())
                    .concat("\r\n");
		}

		// optional
		if (originalSyncId != null) {
			// Only exceptions of a recurring series have an original sync id; they get
			// RECURRENCE-ID from the original instance time and SEQUENCE 1, while all other events
			// get SEQUENCE 0. originalAllDay picks the date form. Otherwise the zone comes from
			// getEventTimeZoneNotNull with this event's all-day flag, so a null zone becomes UTC
			// for all-day rows and the device zone for timed ones.
			if (originalAllDay) {
                ical = ical
                        .concat("RECURRENCE-ID;VALUE=DATE:")
                        .concat(formatDate.format(new Date(originalInstanceTime)))
                        .concat("\r\n");
			} else if (TimeZone.getTimeZone(getEventTimeZoneNotNull(eventTimezone, allDay)).getRawOffset() != 0) {
                format.setTimeZone(TimeZone.getTimeZone(getEventTimeZoneNotNull(eventTimezone, allDay)));
                ical = ical
                        .concat("RECURRENCE-ID;TZID=")
                        .concat(getEventTimeZoneNotNull(eventTimezone, allDay))
                        .concat(":")
                        .concat(format.format(new Date(originalInstanceTime)))
                        .concat("\r\n");
			} else {
				// the recurrence-id does not tell in which timezone it was calculated,
				// so the timezone of the original event (the one with the originalSyncId) is used
				String origTimezone = getOriginalTimeZone(String.valueOf(calendarId), originalSyncId);
				if (TimeZone.getTimeZone(origTimezone).getRawOffset() != 0) {
                    format.setTimeZone(TimeZone.getTimeZone(origTimezone));
                    ical = ical
                            .concat("RECURRENCE-ID;TZID=")
                            .concat(origTimezone)
                            .concat(":")
                            .concat(format.format(new Date(originalInstanceTime)))
                            .concat("\r\n");
				} else {
                    formatUTC.setTimeZone(TimeZone.getTimeZone("UTC"));
                    ical = ical
                            .concat("RECURRENCE-ID:")
							.concat(formatUTC.format(new Date(originalInstanceTime)))
                            .concat("\r\n");
				}
			}
            ical = ical.concat("SEQUENCE:1\r\n");
		} else {
            ical = ical.concat("SEQUENCE:0\r\n");
		}


		// optional
		if (accessLevel == 1) {
            // At most one CLASS line is emitted per event, chosen by the access level alone.
            ical = ical.concat("CLASS:CONFIDENTIAL\r\n");
		} else if (accessLevel == 2) {
            ical = ical.concat("CLASS:PRIVATE\r\n");
		} else if (accessLevel == 3) {
            ical = ical.concat("CLASS:PUBLIC\r\n");
		}

		// optional
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
        // format may still hold an event zone from above, so it is reset to UTC first. CREATED and
        // LAST-MODIFIED both carry the current time with a literal Z, not stored creation or
        // modification times.
        ical = ical
                .concat("CREATED:")
                .concat(format.format(new Date()))
                .concat("Z\r\n");

		// optional
		if (description != null) {
            // A null description or location writes no line at all; an empty one writes the bare
            // property name.
            ical = ical.concat("DESCRIPTION:");
            if (mConcatLineBreaks) {
                ical = ical
                        .concat(description.replace("\n", "\\n"))
                        .concat("\r\n");
            } else {
                ical = ical
                        .concat(description)
                        .concat("\r\n");
            }
		}

		// optional
		if (exdate != null) {
            // EXDATE, EXRULE, RRULE and RDATE are copied verbatim from the provider's stored text.
            ical = ical
                    .concat("EXDATE:")
                    .concat(exdate)
                    .concat("\r\n");
		}

		// optional
		if (exrule != null) {
            ical = ical
                    .concat("EXRULE:")
                    .concat(exrule)
                    .concat("\r\n");
		}

		// mandatory
        ical = ical.concat("LAST-MODIFIED:")
                .concat(format.format(new Date()))
                .concat("Z\r\n");

		// optional
		if (location != null) {
            ical = ical.concat("LOCATION:");
            if (mConcatLineBreaks) {
                ical = ical
                        .concat(location.replace("\n", "\\n"))
                        .concat("\r\n");
            } else {
                ical = ical
                        .concat(location)
                        .concat("\r\n");
            }
		}

		// optional
		if (rrule != null) {
            ical = ical
                    .concat("RRULE:")
                    .concat(rrule)
                    .concat("\r\n");
		}

		// optional
		if (rdate != null) {
            ical = ical
                    .concat("RDATE:")
                    .concat(rdate)
                    .concat("\r\n");
		}

		// optional
		if (status == 0) {
            // Status 0 is the provider's tentative code, and 1 and 2 below are confirmed and
            // canceled; any other value writes no STATUS line.
            ical = ical.concat("STATUS:TENTATIVE\r\n");
		} else if (status == 1) {
            ical = ical.concat("STATUS:CONFIRMED\r\n");
		} else if (status == 2) {
            ical = ical.concat("STATUS:CANCELLED\r\n");
		}

		// optional
		if (availability == 0) {
            // Only availability 0, which is busy, is opaque; free, tentative or any other value is
            // written as transparent.
            ical = ical.concat("TRANSP:OPAQUE\r\n");
		} else {
            ical = ical.concat("TRANSP:TRANSPARENT\r\n");
		}

		// optional, alarms are included
		if (hasAlarm) {
			// The reminder cursor is fresh and positioned before its first row, so each reminder
			// of the event becomes one VALARM. Methods other than alert and email get no ACTION
			// line.
			while (reminders.moveToNext()) {
                ical = ical.concat("BEGIN:VALARM\r\n");
                ical = ical.concat("DESCRIPTION:This is an event reminder\r\n");

				if (reminders.getInt(reminderTypeColumn) == CalendarContract.Reminders.METHOD_ALERT) {
                    ical = ical.concat("ACTION:DISPLAY\r\n");
				} else if (reminders.getInt(reminderTypeColumn) == CalendarContract.Reminders.METHOD_EMAIL) {
                    ical = ical.concat("ACTION:EMAIL\r\n");
                    ical = ical.concat("ATTENDEE:MAILTO:xx@localhost\r\n");
                    ical = ical.concat("SUMMARY:Alarm notification\r\n");
				}
                // Minutes become a negative duration made of whole days, then the hours and
                // minutes of the remainder. 90 gives -P0DT1H30M0S, 1440 gives -P1D, and 1500 gives
                // -P1DT1H0M0S.
                ical = ical.concat("TRIGGER:-P");
				if ((reminders.getInt(reminderMinutesColumn) / 1440) > 0) {
                    ical = ical
                            .concat(String.valueOf(reminders.getInt(reminderMinutesColumn) / 1440))
                            .concat("D");
				} else {
                    ical = ical.concat("0D");
				}
				if ((reminders.getInt(reminderMinutesColumn) % 1440) != 0) {
                    ical = ical
                            .concat("T")
                            .concat(String.valueOf((reminders.getInt(reminderMinutesColumn) % 1440) / 60))
                            .concat("H");
                    ical = ical
                            .concat(String.valueOf(reminders.getInt(reminderMinutesColumn) % 60))
                            .concat("M0S");
				}
				// duration
                ical = ical.concat("\r\n");
                ical = ical.concat("END:VALARM\r\n");
			}
		}

		// optional
		if (includeAttendees && hasAttendeeData) {
			// Attendees are listed only when the caller asked for them and the event flags
			// attendee data; each is written as a required individual with a MAILTO address.
			while (attendees.moveToNext()) {
                ical = ical.concat("ATTENDEE;TYPE=INDIVIDUAL;ROLE=REQ-PARTICIPANT;");
				// Status
				if (attendees.getInt(attendeeColumns.get(2)) == Attendees.ATTENDEE_STATUS_INVITED) {
                    // Invited maps to NEEDS-ACTION, and accepted, declined and tentative map to
                    // their own PARTSTAT values. Any other status, such as none, leaves PARTSTAT
                    // out.
                    ical = ical.concat("PARTSTAT=NEEDS-ACTION;");
				} else if (attendees.getInt(attendeeColumns.get(2)) == Attendees.ATTENDEE_STATUS_ACCEPTED) {
                    ical = ical.concat("PARTSTAT=ACCEPTED;");
				} else if (attendees.getInt(attendeeColumns.get(2)) == Attendees.ATTENDEE_STATUS_DECLINED) {
                    ical = ical.concat("PARTSTAT=DECLINED;");
				} else if (attendees.getInt(attendeeColumns.get(2)) == Attendees.ATTENDEE_STATUS_TENTATIVE) {
                    ical = ical.concat("PARTSTAT=TENTATIVE;");
				}
				// name
                ical = ical
                        .concat("CN=")
                        .concat(String.valueOf(attendees.getString(attendeeColumns.get(0))))
                        .concat(":MAILTO:");
				//email
                ical = ical
						.concat(String.valueOf(attendees.getString(attendeeColumns.get(1))))
						.concat("\r\n");
			}
		}

        ical = ical.concat("END:VEVENT\r\n");

		// Write errors are flagged and logged, and the text is still returned, so export carries
		// on with the next event.
		if (outputStream != null) {
			try {
				outputStream.flush();
				outputStream.write(ical.getBytes());
			} catch (Exception e) {
				mExportError = true;
				LogUtil.logException(e);
			}
		}
		return ical;
	}

    /**
     * A null projection returns every column of the Events view, which export then looks up by
     * name.
     */
    @SuppressLint("MissingPermission")
	private Cursor getEventCursor(StringBuilder query) {
        return mActivity.getContentResolver().query(Events.CONTENT_URI, null, query.toString(), null, null);
    }

    /**
     * Projects only minutes and method; saveToIcal reads them through the indexes export looked
     * up.
     */
    @SuppressLint("MissingPermission")
	private Cursor getReminderCursor(String eventId) {
        String[] rProjection = { CalendarContract.Reminders.MINUTES, CalendarContract.Reminders.METHOD };
        return mActivity.getContentResolver().query(CalendarContract.Reminders.CONTENT_URI, rProjection, "event_id=?", new String[]{eventId}, null);
    }

    /**
     * Projects name, email and status, the order in which export records them in attendeeColumns.
     */
    @SuppressLint("MissingPermission")
	private Cursor getAttendeeCursor(String eventId) {
        String[] aProjection = { Attendees.ATTENDEE_NAME, Attendees.ATTENDEE_EMAIL, Attendees.ATTENDEE_STATUS };
        return mActivity.getContentResolver().query(Attendees.CONTENT_URI, aProjection, "event_id=?", new String[]{eventId}, null);
    }

	/**
	 * Opens the file that export writes to, so it must be called before export when a file is
	 * wanted. External output goes to a BusinessCalendar2 folder on shared storage, internal
	 * output to sharedEvents under the app files. Normal exports put each prefix followed by a
	 * dash, then another dash and a timestamp. Backup or update exports join the prefixes without
	 * a timestamp, so a later run replaces the same file.
	 */
	public void initFileStream(boolean isExternal, String[] prefixes, boolean isBackupOrUpdate) {
		File path;
		if (isExternal) {
			path = new File(Environment.getExternalStorageDirectory().toString() + "/BusinessCalendar2/");
		} else {
			path = new File(mActivity.getApplicationContext().getFilesDir(), "sharedEvents");
		}
		path.mkdirs();

		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd--HH-mm-ss", Locale.US);
		String prefixName = "";
		for (String prefix : prefixes) {
			prefixName += prefix;

			if (!isBackupOrUpdate) {
                prefixName += "-";
			}
		}
		// Only the prefix part is cut to 80 characters; the timestamp and extension are added
		// afterwards.
		if (prefixName.length() > 80) {
            prefixName = prefixName.substring(0, 80);
		}
		if (!isBackupOrUpdate) {
            mFile = new File(path, prefixName + "-" + dateFormat.format(new Date()) + ".ics");
		} else {
            mFile = new File(path, prefixName + ".ics");
		}
		mOut = null;
		try {
			mOut = new BufferedOutputStream(new FileOutputStream(mFile));
		} catch (FileNotFoundException e) {
			// mOut stays null here, so export still builds strings but writes no file.
			mExportError = true;
			LogUtil.logException(e);
		}
	}

	/**
	 * Fallback for a null event zone: UTC for all-day values, otherwise the device zone captured
	 * at construction. A non-null zone is returned unchanged.
	 */
	private String getEventTimeZoneNotNull(String eventTimezone, boolean isAllDay) {
        if (eventTimezone == null) {
			if (isAllDay) {
                eventTimezone = TimeZone.getTimeZone("UTC").getID();
			} else {
                eventTimezone = mTimezone;
			}
		}
        return eventTimezone;
	}

	/**
	 * The UID is the current UTC timestamp, a dash, the random part and a fixed domain, so
	 * repeated exports of an event without a sync id give different UIDs.
	 */
	private String generateUid(){
        SimpleDateFormat utcFormat = new SimpleDateFormat("yyyyMMdd'T'HHmmss'Z'", Locale.US);
		Date now = new Date(System.currentTimeMillis());
        String date = utcFormat.format(now);
		// The random part is a random UUID.
		String rnd = UUID.randomUUID().toString();
        return date + "-" + rnd + "@welmerel-software.com";
	}

	/**
	 * Keeps the text after the last slash, or the whole id when there is no slash, then drops
	 * everything from the last underscore on and adds the domain suffix. Example: a/b/abc_123
	 * gives abc, and abc_def_1 gives abc_def because the greedy word group can also take
	 * underscores.
	 */
	private String getUid(String originalSyncId) {
        String substr = originalSyncId.substring(originalSyncId.lastIndexOf("/", originalSyncId.length()) + 1);
        Pattern p = Pattern.compile("(\\w+)_.*", Pattern.CASE_INSENSITIVE);
        Matcher m = p.matcher(substr);
		if (m.matches()) {
			substr = m.group(1);
            return substr + "@google.com";
		} else {
            return substr + "@google.com";
		}
	}

	/**
	 * Turns a provider duration into milliseconds by dropping the leading letter and slicing
	 * between the D, T, H, M and S markers. P1DT2H30M gives 86400000 + 7200000 + 1800000 =
	 * 95400000, and P3600S gives 3600000. An empty string gives 0, and a parse failure is logged
	 * and also returns 0.
	 */
	private static long durationToMilli(String duration) {

		if (duration.length() == 0) {
			return 0;
		}
		long millis = 0;
		duration = duration.substring(1);

		try {
			long sum = 0;
			//days
			int dIndex = duration.lastIndexOf("D");
			if (dIndex != -1) {
				sum += Long.parseLong((duration.substring(0, dIndex))) * 3600000 * 24;
			}

			//time separator
			dIndex = duration.lastIndexOf("T") == -1 ? duration.lastIndexOf("D") : duration.lastIndexOf("T");

			//hours
			int hIndex = duration.lastIndexOf("H");
			// The hour field starts after T when there is one, otherwise after D, or at the start
			// of the string when neither occurs.
			if (hIndex != -1) {
				sum += Long.parseLong((duration.substring(dIndex + 1, hIndex))) * 3600000;
			}
			//Minutes
			int mIndex = duration.lastIndexOf("M");
			if (mIndex != -1) {
				String minutes = duration.substring(hIndex + 1, mIndex);
				if (minutes.startsWith("T")) {
					minutes = minutes.substring(1);
				}
				sum += Long.parseLong(minutes) * 1000 * 60;
			}
			//Seconds
			int sIndex = duration.lastIndexOf("S");
			if (sIndex != -1) {
				String seconds = duration.substring(mIndex + 1, sIndex);
				if (seconds.startsWith("T")) {
					seconds = seconds.substring(1);
				}
				sum += Long.parseLong(seconds) * 1000;
			}
			millis = sum;

		} catch (Exception e) {
			LogUtil.logException(e);
		}

		return millis;
	}

	/**
	 * Finds the zone of the series an exception belongs to by scanning every event of the same
	 * calendar for a matching sync id; the first match wins. With no cursor, no match or a null
	 * zone, it falls back to the device's current default zone.
	 */
	private String getOriginalTimeZone(String calendarId, String origSyncId) {
        String timezone = null;
        ContentResolver cr = mActivity.getContentResolver();
        String selection = Events.CALENDAR_ID + "=" + calendarId;
        String[] projection = new String[]{Events._SYNC_ID, Events.EVENT_TIMEZONE};
        String sortOrder = null;
        // construct the URI for the main events table
        Uri.Builder builder = Uri.parse("content://" + CALENDAR_PROVIDER + "/events").buildUpon();
        Uri uri = builder.build();

        Cursor origEventCursor = cr.query(uri, projection, selection, null, sortOrder);
        if (origEventCursor != null) {
            while (origEventCursor.moveToNext()) {
                // search for original event
                if (origSyncId.equals(origEventCursor.getString(0))) {
                    timezone = origEventCursor.getString(1);
                    break;
                }
            }
            origEventCursor.close();
        }

        if (timezone == null) {
            // get current timezone
            Calendar cal = Calendar.getInstance();
            return cal.getTimeZone().getID();
        } else {
            return timezone;
        }
	}

	/**
	 * The path set by the last initFileStream call, or null before it; the file is deleted again
	 * when an export wrote nothing.
	 */
	public File getFile() {
		return mFile;
	}

	public boolean isExportError() {
		return mExportError;
	}

	public void setExportError(boolean err) {
        mExportError = err;
	}

	public void setConcatLineBreaks(boolean concat) {
        mConcatLineBreaks = concat;
	}

	public int getNumberOfEvents() {
		return mNumberOfEvents;
	}
}
