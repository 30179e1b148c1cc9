/*
 * Imports events from an iCalendar text file into one Android calendar through the
 * CalendarContract provider. importFromIcal reads the file line by line after BEGIN:VCALENDAR:
 * addTimezone turns each VTIMEZONE block into a SimpleTimeZone kept in mTimeZones, and each VEVENT
 * block's raw lines go to buildEvent, which returns three lists: the event row, its reminder rows
 * and its attendee rows. An event without an RRULE line is passed to saveEvent at once. An event
 * with one is held until END:VCALENDAR and then saved by executeSuccess, which also shortens a
 * series overridden with RANGE=THISANDFUTURE and stores the new event id in the exception records
 * that buildEvent left in mRecEventData. Zones are looked up only among those read so far, so a
 * VTIMEZONE must come before the events that name it, and buildEvent and getMultipleLineText share
 * the line index mCounter. Parse problems are recorded in mImportError, mCriticalError and the
 * imported-event counter.
 */
package com.welmerel.bizcal.ui.settings.importexport.calendars;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;
import android.text.format.DateUtils;
import android.text.format.Time;

import com.welmerel.bizcal.data.model.BaseCollection;
import com.welmerel.bizcal.data.model.events.EventAttendee;
import com.welmerel.bizcal.data.ops.CalendarLoaderHelper;
import com.welmerel.bizcal.ui.settings.importexport.BaseAsyncTask;
import com.welmerel.bizcal.util.LogUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Holds the state of one import: the lists that importFromIcal creates at its start, the line
 * index shared by buildEvent and getMultipleLineText, and the result flags. importFromIcal does
 * not reset mImportError, mCriticalError or mImportedEventCounter, so on a second call on the same
 * instance they carry over from the first.
 */
public class ImportCalendars {

    public static final String ICS_EXTENSION_ICALENDAR = ".icalendar";
    public static final String ICS_EXTENSION_ICS = ".ics";
    public static final String ICS_EXTENSION_ICAL = ".iCal";
    /**
     * Property names that end a folded value. getMultipleLineText stops appending lines when the
     * next line starts with one of these names, compared ignoring case, or with any X- name,
     * followed by a colon or semicolon. A continuation line that begins with a listed word and a
     * colon, such as "Location: room 4", is therefore read as a new property and not as text.
     */
    private final String[] mIcalContents = new String[] {
            "DTSTAMP",
            "DTSTART",
            "ORGANIZER",
            "SUMMARY",
            "UID",
            "RECURRENCE-ID",
            "SEQUENCE",
            "ATTACH",
            "CATEGORIES",
            "CLASS",
            "COMMENT",
            "CONTACT",
            "CREATED",
            "DESCRIPTION",
            "DTEND",
            "DURATION",
            "EXDATE",
            "EXRULE",
            "GEO",
            "LAST-MODIFIED",
            "LOCATION",
            "PRIORITY",
            "RDATE",
            "RELATED-TO",
            "RESOURCES",
            "RRULE",
            "STATUS",
            "TRANSP",
            "URL",
            "ATTENDEE",
            "REQUEST-STATUS",
            "END",
            "BEGIN",
    };
    /**
     * Supplies the ContentResolver for every query, insert and update against the calendar
     * provider.
     */
    private Context mActivity;
    /**
     * Files given by the caller; getNumberOfEvents counts events in all of them, while
     * importFromIcal reads the entry at index 0.
     */
    private List<File> mCalendarFiles;
    /**
     * Target calendar set by importFromIcal. Its id, zone, account name and account type are read
     * by buildEvent, parseTime, saveEvent and getWorkaroundUri, none of which checks it for null.
     */
    private BaseCollection mSelectedCalendar;
    /**
     * Index, into the current event's line list, of the line the buildEvent iterator returned
     * last. buildEvent sets it to 0 and adds one after each line it handles, and
     * getMultipleLineText adds one for each continuation line it takes, so the two stay in step
     * with the iterator.
     */
    private int mCounter;
    /**
     * Device default zone ID read in the constructor; getEventTimeZoneNotNull falls back to it for
     * a timed event row without a zone.
     */
    private String mTimezone;
    /**
     * One record per RECURRENCE-ID and per EXDATE time of each valid event, keyed by UID.
     * executeSuccess later writes the provider id of the saved series into records that have none,
     * and getmRecEventData hands the list out.
     */
    private ArrayList<RecurringEventData> mRecEventData;
    /**
     * Records for RECURRENCE-ID lines with a RANGE parameter; executeSuccess rewrites the RRULE of
     * the matching series for those whose future flag is set.
     */
    private ArrayList<RecurringEventData> mRecRangeEventData;
    /**
     * Zones built from the VTIMEZONE blocks read so far. They are searched by ID, ignoring case,
     * whenever a TZID is not one of the system IDs; a name found in neither place is read as UTC.
     */
    private ArrayList<SimpleTimeZone> mTimeZones;
    /**
     * Counts events without RRULE whose row was built, whether cancelled or not, plus held
     * recurring events that were not cancelled when executeSuccess reached them.
     */
    private int mImportedEventCounter;
    /**
     * Set for problems that lose part of the data, such as an unreadable date, a bad VTIMEZONE
     * rule or an attendee value without a readable address; parsing goes on after it is set.
     */
    private boolean mImportError = false;
    /**
     * Set when no BEGIN:VCALENDAR line exists or when the file ends inside a VTIMEZONE or VEVENT
     * block.
     */
    private boolean mCriticalError = false;
    /**
     * Optional; when set, it receives the total from getNumberOfEvents and one progress call per
     * VEVENT block.
     */
    private BaseAsyncTask.ProgressListener mProgressListener;

    /**
     * Keeps the file list as given and records the device zone at construction time, so the
     * fallback zone used later is the one current when the object was made.
     */
    ImportCalendars(Context activity, List<File> calendarFiles) {
        mActivity = activity;
        mCalendarFiles = calendarFiles;
        mTimezone = Calendar.getInstance().getTimeZone().getID();
    }

    /**
     * Reads the first file of the list and saves its events into selectedCalendar. filterEvents is
     * passed on to buildEvent, where it decides whether attendees are copied. Results are left in
     * the error flags, the counter and mRecEventData for the caller to read afterwards.
     */
    public void importFromIcal(BaseCollection selectedCalendar, boolean filterEvents) {
        if (selectedCalendar != null) {
            try {
                Uri updateUri = ContentUris.withAppendedId(CalendarContract.Calendars.CONTENT_URI, Long.parseLong(selectedCalendar.getId()));

                Cursor cursor = mActivity.getContentResolver().query(updateUri, new String[] { CalendarContract.Calendars.SYNC_EVENTS, CalendarContract.Calendars.VISIBLE }, null, null, null);
                if (cursor.moveToFirst()) {
                    // If the calendar is not synced or not visible, only the passed object is
                    // marked visible; no provider update follows in this method. A non-numeric id
                    // or a failed query is logged and the import goes on.
                    if (cursor.getInt(0) == 0 || cursor.getInt(1) == 0) {
                        selectedCalendar.setVisible(true);
                    }
                }
                cursor.close();
            } catch (Exception ex) {
                LogUtil.logException(ex);
            }
        }

        // The index list holds only 0, so the loop below runs once, on mCalendarFiles.get(0).
        ArrayList<Integer> fileIndexList = new ArrayList<>();
        fileIndexList.add(0);
        // The record lists and the zone list are replaced on every call, so records from an
        // earlier call are dropped here.
        mRecEventData = new ArrayList<>();
        mRecRangeEventData = new ArrayList<>();
        mTimeZones = new ArrayList<>();
        mSelectedCalendar = selectedCalendar;
        // Counts blocks for progress. A VTIMEZONE adds one without reporting; a VEVENT reports the
        // current value and then adds one, and only when a listener is set.
        int progress = 0;

        for (int fileIndex : fileIndexList) {
            // occurrenceArray collects the recurring events of this file until END:VCALENDAR is
            // read; eventArray and recEventArray hold only the event just built.
            ArrayList<ArrayList<ContentValues>> eventArray = new ArrayList<>();
            ArrayList<ArrayList<ContentValues>> recEventArray = new ArrayList<>();
            ArrayList<ArrayList<ArrayList<ContentValues>>> occurrenceArray = new ArrayList<>();
            BufferedReader bufferedReader = null;

            try {

                if (mProgressListener != null) {
                    // The maximum is the END:VEVENT count over all files, while progress also
                    // counts VTIMEZONE blocks.
                    mProgressListener.setMax(getNumberOfEvents());
                }

                bufferedReader = new BufferedReader(new FileReader(mCalendarFiles.get(fileIndex)));
                String line = bufferedReader.readLine();

                // Lines before the header are skipped. The test is on upper-cased text containing
                // BEGIN:VCALENDAR, so other characters around it on that line are allowed.
                while (line != null && !line.toUpperCase().contains("BEGIN:VCALENDAR")) {
                    line = bufferedReader.readLine();
                }

                // Without a header the file is treated as unusable: line stays null and the block
                // loop below does not run.
                if (line == null) {
                    mCriticalError = true;
                } else {
                    // Steps past the header line itself.
                    line = bufferedReader.readLine();
                }

                while (line != null) {

                    // Splitting on colons puts the name first: "BEGIN:VEVENT" becomes ["BEGIN",
                    // "VEVENT"]. Lines that are not BEGIN lines are passed over by the read at the
                    // end of this loop.
                    String[] lineStart = line.split(":");
                    if ("BEGIN".equalsIgnoreCase(lineStart[0])) {

                        // Collects the lines between BEGIN:VTIMEZONE and a line exactly equal to
                        // END:VTIMEZONE, ignoring case; the closing line itself is not added.
                        if ("VTIMEZONE".equalsIgnoreCase(lineStart[1])) {
                            line = bufferedReader.readLine();
                            progress++;
                            LinkedList<String> timeZoneList = new LinkedList<>();
                            while (line != null && !"END:VTIMEZONE".equalsIgnoreCase(line)) {

                                timeZoneList.add(line);

                                line = bufferedReader.readLine();
                            }

                            // The file ended inside the block: the zone is not built, line is null
                            // and the loop below ends after its next read.
                            if (line == null) {

                                mCriticalError = true;
                            } else {

                                // Zones must be in mTimeZones before the events that use them are
                                // parsed, which holds when VTIMEZONE blocks come first in the
                                // file.
                                addTimezone(timeZoneList);
                            }
                        } else if ("VEVENT".equalsIgnoreCase(lineStart[1])) {

                            line = bufferedReader.readLine();
                            if (mProgressListener != null) {
                                mProgressListener.onProgressChanged(progress);
                                progress++;
                            }

                            // Any line in the block that starts with "rrule", ignoring case, makes
                            // the event recurring, one inside a VALARM included, since all lines
                            // up to END:VEVENT are scanned.
                            boolean hasRrule = false;
                            ArrayList<String> eventData = new ArrayList<>();

                            // Lines are kept raw, folded continuation lines included; buildEvent
                            // joins them.
                            while (line != null && !"END:VEVENT".equalsIgnoreCase(line)) {

                                eventData.add(line);
                                if (line.toLowerCase(Locale.US).startsWith("rrule")) {
                                    hasRrule = true;
                                }
                                line = bufferedReader.readLine();
                            }

                            // Unterminated event: nothing is built for it and the loop ends.
                            if (line == null) {

                                mCriticalError = true;
                            } else if (!hasRrule) {

                                try {
                                    // The result is [event row list, reminder rows, attendee
                                    // rows]. An exception while building is logged, counted as an
                                    // import error and leaves eventArray null, so the event is
                                    // skipped.
                                    eventArray = buildEvent(eventData, filterEvents);
                                } catch (Exception ex) {
                                    LogUtil.logException(ex);
                                    mImportError = true;
                                    eventArray = null;
                                }

                                // Checks that the first list holds the event row before it is
                                // read.
                                if (eventArray != null && eventArray.size() > 0 && eventArray.get(0).size() > 0) {
                                    // The counter is raised before the status check, so a
                                    // cancelled event is counted though not saved.
                                    mImportedEventCounter++;

                                    // buildEvent always puts STATUS, so getAsInteger returns a
                                    // value that unboxes here; cancelled events are dropped.
                                    if (eventArray.get(0).get(0).getAsInteger(CalendarContract.Events.STATUS) != CalendarContract.Events.STATUS_CANCELED) {
                                        saveEvent(eventArray);
                                    }
                                }
                            } else {
                                // Recurring events are built now so that their RECURRENCE-ID,
                                // EXDATE and RANGE records exist before any series is saved. A
                                // failure drops the event and sets the import error without
                                // logging.
                                try {
                                    recEventArray = buildEvent(eventData, filterEvents);
                                } catch (Exception ex) {
                                    mImportError = true;
                                    recEventArray = null;
                                }

                                // recurring events are saved once the whole calendar has been read
                                if (recEventArray != null) {
                                    occurrenceArray.add(recEventArray);
                                }
                            }
                        }
                    }

                    // Reads the line after a finished block, or the next line when the current one
                    // was not a BEGIN line, and checks it for the end of the calendar.
                    line = bufferedReader.readLine();

                    // End of file without END:VCALENDAR. The held recurring events are saved only
                    // in the branch below, so none of them are written in this case.
                    if (line == null) {
                        mImportError = true;
                    } else if ("END:VCALENDAR".equalsIgnoreCase(line)) {
                        // Saves the recurring events of this file now that the records of every
                        // event in it are known; reading stops at the end marker even if more text
                        // follows.
                        executeSuccess(occurrenceArray);
                        break;
                    }
                }

                bufferedReader.close();

            } catch (IOException ex) {

                // A read error is only logged; events already saved stay in the calendar.
                LogUtil.logException(ex);
            } finally {
                if (bufferedReader != null) {
                    try {
                        bufferedReader.close();
                    } catch (IOException ex) {
                        LogUtil.logException(ex);
                    }
                }
            }
        }
    }

    /**
     * Builds one SimpleTimeZone from the lines of a VTIMEZONE block and adds it to mTimeZones
     * under its TZID. The STANDARD block supplies the raw offset (its TZOFFSETTO) and the
     * end-of-daylight rule; the DAYLIGHT block supplies the start rule, and its TZOFFSETFROM also
     * sets the raw offset. STANDARD +0200 to +0100 with BYMONTH=10;BYDAY=-1SU and DTSTART
     * 19701025T030000, and DAYLIGHT +0100 to +0200 with BYMONTH=3;BYDAY=-1SU and DTSTART
     * 19700329T020000, give raw offset 3600000, daylight from month 2, week -1, Sunday, 7200000 to
     * month 9, week -1, Sunday, 10800000, saving 3600000.
     */
    private void addTimezone(LinkedList<String> timeZoneList) {

        String timeZoneId = null;
        boolean daylightSaving = false;
        // Default saving of one hour; each STANDARD or DAYLIGHT block overwrites it with the
        // difference of its own two offsets.
        int standardAndDaylightOffset = 3600000;
        boolean typeError = false;
        int timeZoneOffset = 0;
        int daylightMonth = 0;
        int daylightWeek = 0;
        int daylightTime = 0;
        int standardMonth = 0;
        int standardWeek = 0;
        int ruleWeekDay = 0;
        int daylightWeekDay = 0;
        int standardWeekDay = 0;
        int standardTime = 0;

        Iterator<String> iterator = timeZoneList.iterator();

        while (iterator.hasNext()) {

            String timeZoneData = iterator.next();
            // Top-level lines are split at the first colon. Only word characters are allowed in
            // the name, so a hyphenated name such as X-LIC-LOCATION does not match; only TZID and
            // BEGIN lines are acted on here.
            Pattern tzidPattern = Pattern.compile("([\\w]+):(.*)", Pattern.CASE_INSENSITIVE);
            Matcher tzidMatch = tzidPattern.matcher(timeZoneData);

            if (tzidMatch.matches()) {

                if ("TZID".equalsIgnoreCase(tzidMatch.group(1))) {

                    // With several TZID lines the last one is kept; without any, timeZoneId stays
                    // null.
                    timeZoneId = tzidMatch.group(2);
                }

                if ("BEGIN".equalsIgnoreCase(tzidMatch.group(1))) {

                    if ("STANDARD".equalsIgnoreCase(tzidMatch.group(2))) {

                        int offsetFrom = 0;

                        // Reads from the same iterator up to END:STANDARD, so the outer loop
                        // resumes after the sub-block. With several STANDARD blocks, the later one
                        // overwrites the values of the earlier.
                        while (iterator.hasNext()) {

                            Pattern standardPattern = Pattern.compile("([\\w]+):(.*)", Pattern.CASE_INSENSITIVE);
                            timeZoneData = iterator.next();

                            if ("END:STANDARD".equalsIgnoreCase(timeZoneData)) {

                                break;
                            }

                            Matcher standardMatch = standardPattern.matcher(timeZoneData);
                            if (standardMatch.matches()) {

                                if ("TZOFFSETFROM".equalsIgnoreCase(standardMatch.group(1))) {

                                    // The first character is taken as the sign and dropped:
                                    // "+0530" gives 5 * 3600000 + 30 * 60000 = 19800000, and
                                    // "-0500" gives -18000000.
                                    String hmString = standardMatch.group(2).substring(1);
                                    offsetFrom = (Integer.parseInt(hmString.substring(0, 2)) * 3600000) + (Integer.parseInt(hmString.substring(2).trim()) * 60000);
                                    if (standardMatch.group(2).startsWith("-")) {

                                        offsetFrom = -offsetFrom;
                                    }
                                } else if ("TZOFFSETTO".equalsIgnoreCase(standardMatch.group(1))) {

                                    String hmString = standardMatch.group(2).substring(1);
                                    // In STANDARD, the offset switched to is the zone's raw
                                    // offset.
                                    timeZoneOffset = (Integer.parseInt(hmString.substring(0, 2)) * 3600000) + (Integer.parseInt(hmString.substring(2).trim()) * 60000);
                                    if (standardMatch.group(2).startsWith("-")) {

                                        timeZoneOffset = -timeZoneOffset;
                                    }
                                } else if ("RRULE".equalsIgnoreCase(standardMatch.group(1))) {

                                    String rrule = standardMatch.group(2);
                                    Pattern ruleMonthPattern = Pattern.compile(".*BYMONTH=([\\d]+).*", Pattern.CASE_INSENSITIVE);
                                    Matcher ruleMonthMatch = ruleMonthPattern.matcher(rrule);

                                    if (ruleMonthMatch.matches()) {

                                        // BYMONTH is 1-based and Calendar months are 0-based, so
                                        // BYMONTH=10 gives 9, October.
                                        standardMonth = Integer.parseInt(ruleMonthMatch.group(1)) - 1;
                                    } else {
                                        typeError = true;
                                    }

                                    // BYDAY must be a one-digit week with an optional sign
                                    // followed by a two-letter day. "-1SU" gives week -1, which
                                    // SimpleTimeZone reads as the last such day of the month, and
                                    // Calendar.SUNDAY; a form without a digit, such as "SU", does
                                    // not match and counts as a rule error.
                                    Pattern ruleWeekPattern = Pattern.compile(".*BYDAY=([-+]?\\d)([\\w]{2}).*", Pattern.CASE_INSENSITIVE);
                                    Matcher ruleWeekMatch = ruleWeekPattern.matcher(rrule);

                                    if (ruleWeekMatch.matches()) {

                                        standardWeek = Integer.parseInt(ruleWeekMatch.group(1));

                                        // ruleWeekDay is shared by both blocks and copied into
                                        // standardWeekDay or daylightWeekDay at the end of each;
                                        // an unknown two-letter code leaves the value from an
                                        // earlier block.
                                        if ("SU".equalsIgnoreCase(ruleWeekMatch.group(2))) {

                                            ruleWeekDay = Calendar.SUNDAY;
                                        } else if ("MO".equalsIgnoreCase(ruleWeekMatch.group(2))) {

                                            ruleWeekDay = Calendar.MONDAY;
                                        } else if ("TU".equalsIgnoreCase(ruleWeekMatch.group(2))) {

                                            ruleWeekDay = Calendar.TUESDAY;
                                        } else if ("WE".equalsIgnoreCase(ruleWeekMatch.group(2))) {

                                            ruleWeekDay = Calendar.WEDNESDAY;
                                        } else if ("TH".equalsIgnoreCase(ruleWeekMatch.group(2))) {

                                            ruleWeekDay = Calendar.THURSDAY;
                                        } else if ("FR".equalsIgnoreCase(ruleWeekMatch.group(2))) {

                                            ruleWeekDay = Calendar.FRIDAY;
                                        } else if ("SA".equalsIgnoreCase(ruleWeekMatch.group(2))) {

                                            ruleWeekDay = Calendar.SATURDAY;
                                        }
                                    } else {

                                        typeError = true;
                                    }
                                } else if ("DTSTART".equalsIgnoreCase(standardMatch.group(1))) {

                                    String dtstart = standardMatch.group(2);
                                    // Only the time of day of DTSTART is used, as milliseconds
                                    // after midnight: "19701025T030000" gives 3 * 3600000 =
                                    // 10800000. Seconds are ignored, and a value ending in Z fails
                                    // the match.
                                    Pattern dtstartPattern = Pattern.compile("[\\d]{8}T([\\d]{6})", Pattern.CASE_INSENSITIVE);
                                    Matcher dtstartMatch = dtstartPattern.matcher(dtstart);

                                    if (dtstartMatch.matches()) {

                                        standardTime = ((Integer.parseInt(dtstartMatch.group(1).substring(0, 2)) * 3600000) + (Integer.parseInt(dtstartMatch.group(1).substring(2, 4)) * 60000));
                                    } else {

                                        typeError = true;
                                    }
                                }
                            }
                        }
                        // The saving is the size of the change: from +0200 to +0100 gives |7200000
                        // - 3600000| = 3600000.
                        standardAndDaylightOffset = Math.abs(offsetFrom - timeZoneOffset);
                        standardWeekDay = ruleWeekDay;
                    } else if ("DAYLIGHT".equalsIgnoreCase(tzidMatch.group(2))) {

                        int offsetTo = 0;

                        while (iterator.hasNext()) {

                            Pattern daylightPattern = Pattern.compile("([\\w]+):(.*)", Pattern.CASE_INSENSITIVE);
                            timeZoneData = iterator.next();

                            if ("END:DAYLIGHT".equalsIgnoreCase(timeZoneData)) {

                                break;
                            }

                            Matcher daylightMatch = daylightPattern.matcher(timeZoneData);
                            if (daylightMatch.matches()) {

                                if ("TZOFFSETFROM".equalsIgnoreCase(daylightMatch.group(1))) {

                                    // In DAYLIGHT the offset switched from is the raw offset, so
                                    // whichever block comes last sets timeZoneOffset.
                                    String hmString = daylightMatch.group(2).substring(1);
                                    timeZoneOffset = (Integer.parseInt(hmString.substring(0, 2)) * 3600000) + (Integer.parseInt(hmString.substring(2).trim()) * 60000);
                                    if (daylightMatch.group(2).startsWith("-")) {

                                        timeZoneOffset = -timeZoneOffset;
                                    }
                                } else if ("TZOFFSETTO".equalsIgnoreCase(daylightMatch.group(1))) {

                                    String hmString = daylightMatch.group(2).substring(1);
                                    offsetTo = (Integer.parseInt(hmString.substring(0, 2)) * 3600000) + (Integer.parseInt(hmString.substring(2).trim()) * 60000);
                                    if (daylightMatch.group(2).startsWith("-")) {

                                        offsetTo = -offsetTo;
                                    }
                                } else if ("RRULE".equalsIgnoreCase(daylightMatch.group(1))) {

                                    String rrule = daylightMatch.group(2);
                                    Pattern ruleMonthPattern = Pattern.compile(".*BYMONTH=([\\d]+).*", Pattern.CASE_INSENSITIVE);
                                    Matcher ruleMonthMatch = ruleMonthPattern.matcher(rrule);

                                    if (ruleMonthMatch.matches()) {

                                        daylightMonth = Integer.parseInt(ruleMonthMatch.group(1)) - 1;
                                    } else {
                                        typeError = true;
                                    }

                                    Pattern ruleWeekPattern = Pattern.compile(".*BYDAY=([-+]?\\d)([\\w]{2}).*", Pattern.CASE_INSENSITIVE);
                                    Matcher ruleWeekMatch = ruleWeekPattern.matcher(rrule);

                                    if (ruleWeekMatch.matches()) {

                                        daylightWeek = Integer.parseInt(ruleWeekMatch.group(1));

                                        if ("SU".equalsIgnoreCase(ruleWeekMatch.group(2))) {

                                            ruleWeekDay = Calendar.SUNDAY;
                                        } else if ("MO".equalsIgnoreCase(ruleWeekMatch.group(2))) {

                                            ruleWeekDay = Calendar.MONDAY;
                                        } else if ("TU".equalsIgnoreCase(ruleWeekMatch.group(2))) {

                                            ruleWeekDay = Calendar.TUESDAY;
                                        } else if ("WE".equalsIgnoreCase(ruleWeekMatch.group(2))) {

                                            ruleWeekDay = Calendar.WEDNESDAY;
                                        } else if ("TH".equalsIgnoreCase(ruleWeekMatch.group(2))) {

                                            ruleWeekDay = Calendar.THURSDAY;
                                        } else if ("FR".equalsIgnoreCase(ruleWeekMatch.group(2))) {

                                            ruleWeekDay = Calendar.FRIDAY;
                                        } else if ("SA".equalsIgnoreCase(ruleWeekMatch.group(2))) {

                                            ruleWeekDay = Calendar.SATURDAY;
                                        }
                                    } else {

                                        typeError = true;
                                    }
                                } else if ("DTSTART".equalsIgnoreCase(daylightMatch.group(1))) {

                                    String dtstart = daylightMatch.group(2);
                                    Pattern dtstartPattern = Pattern.compile("[\\d]{8}T([\\d]{6})", Pattern.CASE_INSENSITIVE);
                                    Matcher dtstartMatch = dtstartPattern.matcher(dtstart);

                                    if (dtstartMatch.matches()) {

                                        daylightTime = ((Integer.parseInt(dtstartMatch.group(1).substring(0, 2)) * 3600000) + (Integer.parseInt(dtstartMatch.group(1).substring(2, 4)) * 60000));
                                    } else {

                                        typeError = true;
                                    }
                                }
                            }
                        }
                        // The DAYLIGHT block also sets the saving from its own offsets, and its
                        // presence is what selects the rule-based constructor below.
                        standardAndDaylightOffset = Math.abs(offsetTo - timeZoneOffset);
                        daylightWeekDay = ruleWeekDay;
                        daylightSaving = true;
                    }
                }
            }
        }

        // Equal offsets in a DAYLIGHT block would give a saving of 0; one hour is used instead.
        if (standardAndDaylightOffset == 0 && daylightSaving) {
            standardAndDaylightOffset = 3600000;
        }

        if (daylightSaving && !typeError) {
            // each transition uses the BYDAY weekday parsed in its own block
            mTimeZones.add(new SimpleTimeZone(timeZoneOffset, timeZoneId, daylightMonth, daylightWeek, daylightWeekDay, daylightTime, standardMonth, standardWeek, standardWeekDay, standardTime, standardAndDaylightOffset));
        } else if (!typeError) {
            // Without a DAYLIGHT block the zone has a fixed offset, for example 3600000 for a
            // STANDARD block switching to +0100.
            mTimeZones.add(new SimpleTimeZone(timeZoneOffset, timeZoneId));
        } else {

            // On a rule error the zone is not added, so events naming it fall back to a system
            // zone of that ID or to UTC.
            mImportError = true;
        }
    }

    /**
     * Turns the raw lines of one VEVENT into provider rows. Plain "NAME:value" lines are matched
     * first, and lines with parameters, "NAME;PARAM=x:value", only when no plain branch took them;
     * text values are unfolded with getMultipleLineText, which may consume following lines. The
     * result has three entries: a one-element list with the event row, which also holds a "UID"
     * key that is not a provider column, then reminder rows, then attendee rows. For a valid event
     * it also appends RECURRENCE-ID and EXDATE records to mRecEventData and RANGE records to
     * mRecRangeEventData; unreadable dates set mImportError and mark the event invalid.
     */
    @SuppressWarnings("deprecation")
    private ArrayList<ArrayList<ContentValues>> buildEvent(ArrayList<String> eventData, Boolean filterEvents) {

        ContentValues contentValues = new ContentValues();
        ArrayList<ContentValues> reminderArray = new ArrayList<>();
        ArrayList<ContentValues> attendeeArray = new ArrayList<>();
        ArrayList<ArrayList<ContentValues>> contentList = new ArrayList<>();

        ArrayList<String> dataForAlarmList = new ArrayList<>();
        LinkedList<ArrayList<String>> alarmList = new LinkedList<>();
        ArrayList<Integer> before = new ArrayList<>();
        List<Integer> method = new ArrayList<>();
        ArrayList<EventAttendee> partnerList = new ArrayList<>();
        ArrayList<Long> rDateList = new ArrayList<>();
        ArrayList<Long> exclTimes = new ArrayList<>();

        // Defaults for properties the file may omit: an empty title, description and location,
        // busy time, UTC as the event zone and 0 for the start and end times.
        String organizer = "";
        String summary = "";
        String description = "";
        String location = "";
        Integer availability = CalendarContract.Events.AVAILABILITY_BUSY;
        String timezone = "UTC";
        long startTime = 0;
        long endTime = 0;
        long recurrenceId = 0;
        boolean eventValid = true;
        boolean hasRecurrenceId = false;
        String uid = null;
        boolean hasAlarmBegin = false;
        String duration = null;
        boolean eventAllday = false;
        String rrule = null;
        int accessLvl = CalendarContract.Events.ACCESS_DEFAULT;
        boolean rdateAsDate = false;
        boolean futureRange = false;
        boolean hasRange = false;
        String rdate = null;
        // Events without STATUS are stored as tentative.
        int eventStatus = CalendarContract.Events.STATUS_TENTATIVE;

        Iterator<String> iterator = eventData.iterator();
        // Must be 0 because the first iterator.next() returns the line at index 0, which
        // getMultipleLineText relies on.
        mCounter = 0;

        while (iterator.hasNext()) {

            String data = iterator.next();

            // The BEGIN:VALARM line is itself added to the alarm's line list, as hasAlarmBegin is
            // already true when the check below runs. END:VALARM is not added; it falls through to
            // the property parsing, where it matches no branch.
            if ("BEGIN:VALARM".equalsIgnoreCase(data)) {
                dataForAlarmList = new ArrayList<>();
                hasAlarmBegin = true;
            } else if ("END:VALARM".equalsIgnoreCase(data)) {
                alarmList.add(dataForAlarmList);
                if (method.size() < alarmList.size()) {
                    method.add(CalendarContract.Reminders.METHOD_DEFAULT);
                }
                hasAlarmBegin = false;
            }

            if (hasAlarmBegin) {

                dataForAlarmList.add(data);

                // One method is added per recognised ACTION, and END:VALARM adds a default one for
                // an alarm without it, so every alarm has one entry in both method and before. The
                // reminder loop pairs the two lists by position.
                if ("ACTION:DISPLAY".equalsIgnoreCase(data)) {
                    method.add(CalendarContract.Reminders.METHOD_ALERT);
                } else if ("ACTION:EMAIL".equalsIgnoreCase(data)) {
                    method.add(CalendarContract.Reminders.METHOD_EMAIL);
                }
            } else {

                Pattern noRulePattern = Pattern.compile("([\\w-]+):(.*)", Pattern.CASE_INSENSITIVE);
                Matcher noRuleMatch = noRulePattern.matcher(data);

                boolean endMatch = false;

                // properties without parameters
                if (noRuleMatch.matches()) {

                    String property = noRuleMatch.group(1);
                    // Set so that a line taken by a branch here is not parsed again as a
                    // parameterised property below; the final else clears it.
                    endMatch = true;

                    if ("summary".equalsIgnoreCase(property)) {

                        summary = getMultipleLineText(eventData, iterator, noRuleMatch.group(2));

                    } else if ("dtstart".equalsIgnoreCase(property)) {

                        // A plain DTSTART must be a date-time. With a trailing Z it is read as
                        // UTC; otherwise it is read in the selected calendar's zone, which then
                        // becomes the event zone. A date such as "20200101" fails the match and
                        // the event is marked invalid.
                        String time = noRuleMatch.group(2);
                        Pattern dstartPattern = Pattern.compile("[\\d]{8}T[\\d]{6}.*", Pattern.CASE_INSENSITIVE);
                        Matcher dstartRuleMatch = dstartPattern.matcher(time);

                        if (dstartRuleMatch.matches()) {

                            if (time.toLowerCase(Locale.US).endsWith("z")) {

                                startTime = parseTime(time, TimeZone.getTimeZone("UTC"), false);

                            } else {
                                startTime = parseTime(time, null, false);
                                timezone = mSelectedCalendar.getTimeZone();
                            }

                        } else {

                            mImportError = true;
                            eventValid = false;
                        }

                    } else if ("dtend".equalsIgnoreCase(property)) {

                        // Read like DTSTART, but the event zone is left as DTSTART set it.
                        String time = noRuleMatch.group(2);
                        Pattern dendPattern = Pattern.compile("[\\d]{8}T[\\d]{6}.*", Pattern.CASE_INSENSITIVE);
                        Matcher dendRuleMatch = dendPattern.matcher(time);

                        if (dendRuleMatch.matches()) {

                            if (time.toLowerCase(Locale.US).endsWith("z")) {

                                endTime = parseTime(time, TimeZone.getTimeZone("UTC"), false);

                            } else {
                                endTime = parseTime(time, null, false);
                            }
                        } else {

                            mImportError = true;
                            eventValid = false;
                        }

                    } else if ("UID".equalsIgnoreCase(property)) {

                        uid = getMultipleLineText(eventData, iterator, noRuleMatch.group(2));

                    } else if ("organizer".equalsIgnoreCase(property)) {

                        String orga = getMultipleLineText(eventData, iterator, noRuleMatch.group(2));

                        // The whole value must be "mailto:" followed by an address, ignoring case.
                        // The address group is optional, so "mailto:" alone matches with a null
                        // address.
                        Pattern organizerPattern = Pattern.compile("mailto:([a-z0-9!#$%&'*+/=?^_`{|}~-]+(?:\\.[a-z0-9!#$%&'*+/=?^_`{|}~-]+)*@(?:[a-z0-9](?:[a-z0-9-]*[a-z0-9])?\\.)+[a-z0-9](?:[a-z0-9-]*[a-z0-9]))?", Pattern.CASE_INSENSITIVE);
                        Matcher organizerMatch = organizerPattern.matcher(orga);

                        if (organizerMatch.matches()) {

                            organizer = organizerMatch.group(1);
                        }

                    } else if ("description".equalsIgnoreCase(property)) {

                        description = getMultipleLineText(eventData, iterator, noRuleMatch.group(2));

                    } else if ("location".equalsIgnoreCase(property)) {

                        location = getMultipleLineText(eventData, iterator, noRuleMatch.group(2));

                    } else if ("attendee".equalsIgnoreCase(property)) {

                        // getAttendee returns null for values without a readable address and for
                        // non-participants; those are not added.
                        EventAttendee eventAttendee = getAttendee(getMultipleLineText(eventData, iterator, noRuleMatch.group(2)));

                        if (eventAttendee != null) {
                            partnerList.add(eventAttendee);
                        }

                    } else if ("transp".equalsIgnoreCase(property)) {

                        // Only TRANSPARENT changes the default busy availability.
                        if ("transparent".equalsIgnoreCase(noRuleMatch.group(2))) {
                            availability = CalendarContract.Events.AVAILABILITY_FREE;
                        }

                    } else if ("duration".equalsIgnoreCase(property)) {

                        // Kept as raw text, such as "PT1H"; it is written only for recurring
                        // events and in the one-day case handled after parsing.
                        duration = noRuleMatch.group(2);

                    } else if ("rrule".equalsIgnoreCase(property)) {

                        rrule = getMultipleLineText(eventData, iterator, noRuleMatch.group(2));

                    } else if ("exdate".equalsIgnoreCase(property)) {

                        // Each comma-separated value is read by its form: "20200105T090000Z" in
                        // UTC, "20200105T090000" in the calendar's zone, "20200105" as midnight
                        // UTC. For a valid event the times become records in mRecEventData and are
                        // not written into the row.
                        for (String date : noRuleMatch.group(2).split(",")) {

                            if (date.toLowerCase(Locale.US).endsWith("z")) {
                                exclTimes.add(parseTime(date, TimeZone.getTimeZone("UTC"), false));
                            } else if (date.toLowerCase(Locale.US).contains("t")) {
                                exclTimes.add(parseTime(date, null, false));
                            } else {
                                exclTimes.add(parseTime(date, null, true));
                            }
                        }

                    } else if ("rdate".equalsIgnoreCase(property)) {

                        // Kept as raw unfolded text; if a parameterised RDATE is parsed as well,
                        // the formatted dates from that one replace it.
                        rdate = getMultipleLineText(eventData, iterator, noRuleMatch.group(2));

                    } else if ("class".equalsIgnoreCase(property)) {

                        String classPayload = noRuleMatch.group(2);

                        // Three separate checks; a value matching none of them leaves
                        // ACCESS_DEFAULT.
                        if ("confidential".equalsIgnoreCase(classPayload)) {
                            accessLvl = CalendarContract.Events.ACCESS_CONFIDENTIAL;
                        }
                        if ("private".equalsIgnoreCase(classPayload)) {
                            accessLvl = CalendarContract.Events.ACCESS_PRIVATE;
                        }
                        if ("public".equalsIgnoreCase(classPayload)) {
                            accessLvl = CalendarContract.Events.ACCESS_PUBLIC;
                        }

                    } else if ("status".equalsIgnoreCase(property)) {

                        String statusPayload = noRuleMatch.group(2);

                        // Only CANCELLED and CONFIRMED change the default; TENTATIVE leaves it as
                        // it is.
                        if ("cancelled".equalsIgnoreCase(statusPayload)) {
                            eventStatus = CalendarContract.Events.STATUS_CANCELED;
                        }
                        if ("confirmed".equalsIgnoreCase(statusPayload)) {
                            eventStatus = CalendarContract.Events.STATUS_CONFIRMED;
                        }

                    } else if ("RECURRENCE-ID".equalsIgnoreCase(property)) {

                        // The instance time this event replaces; hasRecurrenceId turns it into a
                        // record in mRecEventData under this event's UID.
                        String time = noRuleMatch.group(2);
                        Pattern recurrencePattern = Pattern.compile("[\\d]{8}T[\\d]{6}.*", Pattern.CASE_INSENSITIVE);
                        Matcher recurrenceMatch = recurrencePattern.matcher(time);

                        if (recurrenceMatch.matches()) {

                            if (time.toLowerCase(Locale.US).endsWith("z")) {
                                recurrenceId = parseTime(time, TimeZone.getTimeZone("UTC"), false);
                            } else {
                                recurrenceId = parseTime(time, null, false);
                            }
                            hasRecurrenceId = true;
                        } else {

                            mImportError = true;
                            eventValid = false;
                        }

                    } else {

                        endMatch = false;
                    }
                }

                // Lines with parameters: everything after the first semicolon, parameters and
                // value, is group 2.
                Pattern noRulePropertyPattern = Pattern.compile("([\\w-]+);(.*)", Pattern.CASE_INSENSITIVE);
                Matcher noRuleProperty = noRulePropertyPattern.matcher(data);

                // properties with parameters
                if (noRuleProperty.matches() && !endMatch) {

                    String property = noRuleProperty.group(1);
                    String data1;

                    if ("dtstart".equalsIgnoreCase(property)) {

                        // The first parameter name is group 1; the greedy group 2 runs to the last
                        // colon, and the time is the text after it.
                        // "DTSTART;TZID=Europe/Berlin:20200101T090000" gives TZID, Europe/Berlin
                        // and 20200101T090000. With more than one parameter, group 2 holds the
                        // rest, such as "DATE-TIME;TZID=X" after VALUE, which matches neither
                        // VALUE branch and marks the event invalid.
                        Pattern setTimezonePattern = Pattern.compile("dtstart;(\\w+)=(.*):(.*)", Pattern.CASE_INSENSITIVE);
                        Matcher tzidmatch = setTimezonePattern.matcher(data);

                        if (tzidmatch.matches()) {

                            if ("TZID".equalsIgnoreCase(tzidmatch.group(1))) {

                                String lowerTimezoneId = tzidmatch.group(2);
                                // An ID wrapped in double quotes is unquoted before the lookup.
                                if (lowerTimezoneId.startsWith("\"") && lowerTimezoneId.endsWith("\"")) {
                                    lowerTimezoneId = lowerTimezoneId.substring(1, lowerTimezoneId.length() - 1);
                                }

                                boolean timeZoneFound = false;
                                // System IDs are compared ignoring case; getSystemTimeZoneId then
                                // gives the ID in its system spelling, used both for the parse and
                                // for the stored event zone.
                                for (String id : TimeZone.getAvailableIDs()) {
                                    if (id.equalsIgnoreCase(lowerTimezoneId)) {

                                        timeZoneFound = true;
                                        break;
                                    }
                                }

                                if (timeZoneFound) {

                                    startTime = parseTime(tzidmatch.group(3), TimeZone.getTimeZone(getSystemTimeZoneId(lowerTimezoneId)), false);
                                    timezone = getSystemTimeZoneId(lowerTimezoneId);
                                } else {

                                    // Not a system ID: the zone built from a VTIMEZONE with this
                                    // TZID is used, else UTC.
                                    TimeZone tz = TimeZone.getTimeZone("UTC");

                                    for (SimpleTimeZone simpleTz : mTimeZones) {

                                        if (simpleTz.getID().equalsIgnoreCase(lowerTimezoneId)) {

                                            tz = simpleTz;
                                            break;
                                        }
                                    }

                                    // For a zone taken from the file, or for the UTC fallback, the
                                    // event zone is stored as the zone's ID: the TZID, or UTC.
                                    timezone = tz.getID();
                                    startTime = parseTime(tzidmatch.group(3), tz, false);
                                }
                            } else if ("VALUE".equalsIgnoreCase(tzidmatch.group(1))) {

                                // VALUE=DATE makes an all-day event starting at midnight UTC of
                                // that date; the event zone is not changed here.
                                if ("DATE".equalsIgnoreCase(tzidmatch.group(2))) {

                                    startTime = parseTime(tzidmatch.group(3), null, true);

                                    eventAllday = true;
                                } else if ("DATE-TIME".equalsIgnoreCase(tzidmatch.group(2))) {

                                    // Same as a plain DTSTART date-time, reached when the
                                    // VALUE=DATE-TIME parameter is given.
                                    data1 = tzidmatch.group(3);
                                    Pattern dstartPattern = Pattern.compile("[\\d]{8}T[\\d]{6}.*", Pattern.CASE_INSENSITIVE);
                                    Matcher dstartRuleMatch = dstartPattern.matcher(data1);

                                    if (dstartRuleMatch.matches()) {

                                        if (data1.toLowerCase(Locale.US).endsWith("z")) {

                                            // The UTC instant is kept as it is. The event zone is
                                            // left as it was.
                                            startTime = parseTime(data1, TimeZone.getTimeZone("UTC"), false);

                                        } else {
                                            startTime = parseTime(data1, null, false);
                                            timezone = mSelectedCalendar.getTimeZone();
                                        }
                                    } else {

                                        mImportError = true;
                                        eventValid = false;
                                    }
                                } else {

                                    mImportError = true;
                                    eventValid = false;
                                }
                            }

                        } else {
                            mImportError = true;
                            eventValid = false;
                        }

                    } else if ("dtend".equalsIgnoreCase(property)) {

                        // Same parameter handling as DTSTART, for the end time; no branch here
                        // changes the event zone.
                        Pattern setTimezonePattern = Pattern.compile("dtend;(\\w+)=(.*):(.*)", Pattern.CASE_INSENSITIVE);
                        Matcher tzidmatch = setTimezonePattern.matcher(data);

                        if (tzidmatch.matches()) {

                            if ("TZID".equalsIgnoreCase(tzidmatch.group(1))) {

                                String lowerTimezoneId = tzidmatch.group(2);
                                if (lowerTimezoneId.startsWith("\"") && lowerTimezoneId.endsWith("\"")) {
                                    lowerTimezoneId = lowerTimezoneId.substring(1, lowerTimezoneId.length() - 1);
                                }

                                boolean timeZoneFound = false;
                                for (String id : TimeZone.getAvailableIDs()) {
                                    if (id.equalsIgnoreCase(lowerTimezoneId)) {

                                        timeZoneFound = true;
                                        break;
                                    }
                                }

                                if (timeZoneFound) {

                                    endTime = parseTime(tzidmatch.group(3), TimeZone.getTimeZone(getSystemTimeZoneId(lowerTimezoneId)), false);
                                } else {

                                    TimeZone tz = TimeZone.getTimeZone("UTC");

                                    for (SimpleTimeZone simpleTz : mTimeZones) {

                                        if (simpleTz.getID().equalsIgnoreCase(lowerTimezoneId)) {

                                            tz = simpleTz;
                                            break;
                                        }
                                    }

                                    endTime = parseTime(tzidmatch.group(3), tz, false);
                                }
                            } else if ("VALUE".equalsIgnoreCase(tzidmatch.group(1))) {

                                if ("DATE".equalsIgnoreCase(tzidmatch.group(2))) {

                                    // Midnight UTC of the given date; a one-day event with DTEND
                                    // on the following day ends 86400000 ms after its start.
                                    endTime = parseTime(tzidmatch.group(3), null, true);

                                    new SimpleDateFormat("yyyyMMdd'T'HHmmss", Locale.US).setTimeZone(TimeZone.getTimeZone("UTC"));

                                } else if ("DATE-TIME".equalsIgnoreCase(tzidmatch.group(2))) {

                                    data1 = tzidmatch.group(3);
                                    Pattern dendPattern = Pattern.compile("[\\d]{8}T[\\d]{6}.*", Pattern.CASE_INSENSITIVE);
                                    Matcher dendRuleMatch = dendPattern.matcher(data1);

                                    if (dendRuleMatch.matches()) {

                                        if (data1.toLowerCase(Locale.US).endsWith("z")) {

                                            endTime = parseTime(data1, TimeZone.getTimeZone("UTC"), false);

                                        } else {

                                            endTime = parseTime(data1, null, false);
                                        }
                                    } else {

                                        mImportError = true;
                                        eventValid = false;
                                    }

                                } else {

                                    mImportError = true;
                                    eventValid = false;
                                }
                            }

                        } else {

                            mImportError = true;
                            eventValid = false;
                        }

                    } else if ("summary".equalsIgnoreCase(property)) {

                        // The value after the first colon of the unfolded text: "LANGUAGE=en:Team
                        // call" gives "Team call"; the lazy pattern keeps later colons in the
                        // title.
                        data1 = getMultipleLineText(eventData, iterator, noRuleProperty.group(2));
                        Matcher summaryMatch = Pattern.compile(".*?:(.*)", Pattern.CASE_INSENSITIVE).matcher(data1);

                        if (summaryMatch.matches()) {
                            summary = summaryMatch.group(1);
                        }

                    } else if ("organizer".equalsIgnoreCase(property)) {

                        data1 = getMultipleLineText(eventData, iterator, noRuleProperty.group(2));
                        Pattern organizerPattern = Pattern.compile(".*:mailto:([a-z0-9!#$%&'*+/=?^_`{|}~-]+(?:\\.[a-z0-9!#$%&'*+/=?^_`{|}~-]+)*@(?:[a-z0-9](?:[a-z0-9-]*[a-z0-9])?\\.)+[a-z0-9](?:[a-z0-9-]*[a-z0-9]))?", Pattern.CASE_INSENSITIVE);
                        Matcher organizerMatch = organizerPattern.matcher(data1);

                        if (organizerMatch.matches()) {
                            organizer = organizerMatch.group(1);
                        }

                    } else if ("UID".equalsIgnoreCase(property)) {

                        data1 = getMultipleLineText(eventData, iterator, noRuleProperty.group(2));
                        // Text after the last colon; if there is no colon, the whole text is taken
                        // as the UID.
                        Matcher uidMatch = Pattern.compile(".*:(.*)", Pattern.CASE_INSENSITIVE).matcher(data1);

                        if (uidMatch.matches()) {
                            uid = uidMatch.group(1);
                        } else {
                            uid = data1;
                        }

                    } else if ("description".equalsIgnoreCase(property)) {

                        data1 = getMultipleLineText(eventData, iterator, noRuleProperty.group(2));
                        // Unlike SUMMARY, the greedy pattern takes the text after the last colon;
                        // LOCATION below does the same.
                        Matcher descriptionMatch = Pattern.compile(".*:(.*)", Pattern.CASE_INSENSITIVE).matcher(data1);

                        if (descriptionMatch.matches()) {
                            description = descriptionMatch.group(1);
                        }

                    } else if ("location".equalsIgnoreCase(property)) {

                        data1 = getMultipleLineText(eventData, iterator, noRuleProperty.group(2));
                        Matcher locationMatch = Pattern.compile(".*:(.*)", Pattern.CASE_INSENSITIVE).matcher(data1);

                        if (locationMatch.matches()) {
                            location = locationMatch.group(1);
                        }

                    } else if ("attendee".equalsIgnoreCase(property)) {

                        EventAttendee eventAttendee = getAttendee(getMultipleLineText(eventData, iterator, noRuleProperty.group(2)));

                        if (eventAttendee != null) {
                            partnerList.add(eventAttendee);
                        }

                    } else if ("transp".equalsIgnoreCase(property)) {

                        // TRANSP parameters are not unfolded; only a TRANSPARENT value after the
                        // last colon changes the availability.
                        data1 = noRuleProperty.group(2);
                        Matcher transpMatch = Pattern.compile(".*:(.*)", Pattern.CASE_INSENSITIVE).matcher(data1);

                        if (transpMatch.matches() && "transparent".equalsIgnoreCase(transpMatch.group(1))) {
                            availability = CalendarContract.Events.AVAILABILITY_FREE;
                        }

                    } else if ("duration".equalsIgnoreCase(property)) {

                        data1 = noRuleProperty.group(2);
                        Matcher durationMatch = Pattern.compile(".*:(.*)", Pattern.CASE_INSENSITIVE).matcher(data1);

                        if (durationMatch.matches()) {
                            duration = durationMatch.group(1);
                        }

                    } else if ("rrule".equalsIgnoreCase(property)) {

                        // The rule text after the last colon: "X-PARAM=1:FREQ=WEEKLY;BYDAY=MO"
                        // gives "FREQ=WEEKLY;BYDAY=MO".
                        data1 = getMultipleLineText(eventData, iterator, noRuleProperty.group(2));
                        Matcher rruleMatch = Pattern.compile(".*:(.*)", Pattern.CASE_INSENSITIVE).matcher(data1);

                        if (rruleMatch.matches()) {
                            rrule = rruleMatch.group(1);
                        }

                    } else if ("class".equalsIgnoreCase(property)) {

                        data1 = noRuleProperty.group(2);
                        Matcher classMatch = Pattern.compile(".*:(.*)", Pattern.CASE_INSENSITIVE).matcher(data1);

                        if (classMatch.matches()) {

                            String classPayload = classMatch.group(1);

                            if ("confidential".equalsIgnoreCase(classPayload)) {
                                accessLvl = CalendarContract.Events.ACCESS_CONFIDENTIAL;
                            }
                            if ("private".equalsIgnoreCase(classPayload)) {
                                accessLvl = CalendarContract.Events.ACCESS_PRIVATE;
                            }
                            if ("public".equalsIgnoreCase(classPayload)) {
                                accessLvl = CalendarContract.Events.ACCESS_PUBLIC;
                            }
                        }

                    } else if ("status".equalsIgnoreCase(property)) {

                        data1 = noRuleProperty.group(2);
                        Matcher statusMatch = Pattern.compile(".*:(.*)", Pattern.CASE_INSENSITIVE).matcher(data1);

                        if (statusMatch.matches()) {

                            String statusPayload = statusMatch.group(1);

                            if ("cancelled".equalsIgnoreCase(statusPayload)) {
                                eventStatus = CalendarContract.Events.STATUS_CANCELED;
                            }
                            if ("confirmed".equalsIgnoreCase(statusPayload)) {
                                eventStatus = CalendarContract.Events.STATUS_CONFIRMED;
                            }
                        }
                    }

                    // A separate if rather than part of the chain above, as are the RDATE and
                    // EXDATE checks below; each runs on the raw line.
                    if ("RECURRENCE-ID".equalsIgnoreCase(property)) {

                        Pattern setTimezonePattern = Pattern.compile("RECURRENCE-ID;(\\w+)=(.*):(.*)", Pattern.CASE_INSENSITIVE);
                        Matcher tzidmatch = setTimezonePattern.matcher(data);

                        if (tzidmatch.matches()) {

                            if ("TZID".equalsIgnoreCase(tzidmatch.group(1))) {

                                String lowerTimezoneId = tzidmatch.group(2);
                                if (lowerTimezoneId.startsWith("\"") && lowerTimezoneId.endsWith("\"")) {

                                    lowerTimezoneId = lowerTimezoneId.substring(1, lowerTimezoneId.length() - 1);
                                }

                                boolean timeZoneFound = false;
                                for (String id : TimeZone.getAvailableIDs()) {

                                    if (id.equalsIgnoreCase(lowerTimezoneId)) {

                                        timeZoneFound = true;
                                        break;
                                    }
                                }

                                // The replaced instance time is read in the named zone, with the
                                // same fallback to a file zone or UTC as DTSTART.
                                if (timeZoneFound) {

                                    recurrenceId = parseTime(tzidmatch.group(3), TimeZone.getTimeZone(getSystemTimeZoneId(lowerTimezoneId)), false);

                                } else {

                                    TimeZone tz = TimeZone.getTimeZone("UTC");

                                    for (SimpleTimeZone simpleTz : mTimeZones) {

                                        if (simpleTz.getID().equalsIgnoreCase(lowerTimezoneId)) {

                                            tz = simpleTz;
                                            break;
                                        }
                                    }

                                    recurrenceId = parseTime(tzidmatch.group(3), tz, false);
                                }

                                hasRecurrenceId = true;

                            } else if ("VALUE".equalsIgnoreCase(tzidmatch.group(1))) {

                                if ("DATE".equalsIgnoreCase(tzidmatch.group(2))) {

                                    recurrenceId = parseTime(tzidmatch.group(3), null, true);
                                    hasRecurrenceId = true;

                                } else if ("DATE-TIME".equalsIgnoreCase(tzidmatch.group(2))) {

                                    data1 = tzidmatch.group(3);
                                    Pattern dendPattern = Pattern.compile("[\\d]{8}T[\\d]{6}.*", Pattern.CASE_INSENSITIVE);
                                    Matcher dendRuleMatch = dendPattern.matcher(data1);

                                    if (dendRuleMatch.matches()) {

                                        if (data1.toLowerCase(Locale.US).endsWith("z")) {

                                            recurrenceId = parseTime(data1, TimeZone.getTimeZone("UTC"), false);
                                        } else {

                                            recurrenceId = parseTime(data1, null, false);
                                        }
                                        hasRecurrenceId = true;
                                    } else {

                                        mImportError = true;
                                        eventValid = false;
                                    }
                                } else {

                                    mImportError = true;
                                    eventValid = false;
                                }
                            } else if ("RANGE".equalsIgnoreCase(tzidmatch.group(1))) {

                                // Reached only when RANGE is the first parameter. THISANDFUTURE
                                // needs a UTC date-time such as "20200601T080000Z"; THISANDPRIOR
                                // only records a range without the future flag. A RANGE line
                                // records a range but does not set hasRecurrenceId.
                                if ("THISANDFUTURE".equalsIgnoreCase(tzidmatch.group(2))) {

                                    data1 = tzidmatch.group(3);
                                    Pattern dendPattern = Pattern.compile("[\\d]{8}T[\\d]{6}Z", Pattern.CASE_INSENSITIVE);
                                    Matcher dendRuleMatch = dendPattern.matcher(data1);

                                    if (dendRuleMatch.matches()) {

                                        recurrenceId = parseTime(data1, TimeZone.getTimeZone("UTC"), false);

                                    } else {

                                        mImportError = true;
                                        eventValid = false;
                                    }

                                    // futureRange is set even when the time failed to parse, but
                                    // the event is then invalid and no range record is made.
                                    futureRange = true;
                                } else if ("THISANDPRIOR".equalsIgnoreCase(tzidmatch.group(2))) {

                                    futureRange = false;
                                } else {

                                    mImportError = true;
                                    eventValid = false;
                                }

                                hasRange = true;
                            }
                        } else {

                            mImportError = true;
                            eventValid = false;
                        }
                    }

                    // Once rDateList holds values, later RDATE lines with parameters are skipped.
                    if ("RDATE".equalsIgnoreCase(property) && rDateList.size() == 0) {

                        Pattern setTimezonePattern = Pattern.compile("RDATE;(\\w+)=(.*):(.*)", Pattern.CASE_INSENSITIVE);
                        Matcher tzidmatch = setTimezonePattern.matcher(data);

                        if (tzidmatch.matches()) {

                            if ("TZID".equalsIgnoreCase(tzidmatch.group(1))) {

                                // Each comma-separated time is read in the named zone; the zone
                                // lookup is repeated for every value.
                                for (String date : getMultipleLineText(eventData, iterator, tzidmatch.group(3)).split(",")) {

                                    boolean timeZoneFound = false;

                                    for (String id : TimeZone.getAvailableIDs()) {

                                        if (id.equalsIgnoreCase(tzidmatch.group(2))) {

                                            timeZoneFound = true;
                                            break;
                                        }
                                    }

                                    if (timeZoneFound) {

                                        rDateList.add(parseTime(date, TimeZone.getTimeZone(getSystemTimeZoneId(tzidmatch.group(2))), false));
                                    } else {

                                        TimeZone tz = TimeZone.getTimeZone("UTC");

                                        for (SimpleTimeZone simpleTz : mTimeZones) {

                                            if (simpleTz.getID().equalsIgnoreCase(tzidmatch.group(2))) {

                                                tz = simpleTz;
                                                break;
                                            }
                                        }

                                        rDateList.add(parseTime(date, tz, false));
                                    }
                                }
                            } else if ("VALUE".equalsIgnoreCase(tzidmatch.group(1))) {

                                if ("DATE".equalsIgnoreCase(tzidmatch.group(2))) {

                                    data1 = getMultipleLineText(eventData, iterator, tzidmatch.group(3));

                                    for (String date : data1.split(",")) {

                                        rDateList.add(parseTime(date, null, true));
                                    }

                                    // Makes the values be written back as dates rather than as UTC
                                    // date-times.
                                    rdateAsDate = true;
                                } else if ("DATE-TIME".equalsIgnoreCase(tzidmatch.group(2))) {

                                    data1 = tzidmatch.group(3);

                                    if (data1.toLowerCase(Locale.US).endsWith("z")) {

                                        data1 = getMultipleLineText(eventData, iterator, data1);

                                        for (String date : data1.split(",")) {

                                            rDateList.add(parseTime(date, TimeZone.getTimeZone("UTC"), false));
                                        }
                                    } else {

                                        data1 = getMultipleLineText(eventData, iterator, data1);

                                        for (String date : data1.split(",")) {

                                            rDateList.add(parseTime(date, null, false));
                                        }
                                    }
                                } else {

                                    mImportError = true;
                                    eventValid = false;
                                }
                            } else {

                                mImportError = true;
                                eventValid = false;
                            }
                        }
                    }

                    // Every parameterised EXDATE line adds its times to exclTimes, each of which
                    // becomes a record in mRecEventData.
                    if ("EXDATE".equalsIgnoreCase(property)) {

                        Pattern setTimezonePattern = Pattern.compile("EXDATE;(\\w+)=(.*):(.*)", Pattern.CASE_INSENSITIVE);
                        Matcher tzidmatch = setTimezonePattern.matcher(data);

                        if (tzidmatch.matches()) {

                            if ("TZID".equalsIgnoreCase(tzidmatch.group(1))) {

                                for (String date : getMultipleLineText(eventData, iterator, tzidmatch.group(3)).split(",")) {

                                    boolean timeZoneFound = false;

                                    for (String id : TimeZone.getAvailableIDs()) {

                                        if (id.equalsIgnoreCase(tzidmatch.group(2))) {

                                            timeZoneFound = true;
                                            break;
                                        }
                                    }

                                    if (timeZoneFound) {

                                        exclTimes.add(parseTime(date, TimeZone.getTimeZone(getSystemTimeZoneId(tzidmatch.group(2))), false));
                                    } else {

                                        TimeZone tz = TimeZone.getTimeZone("UTC");

                                        for (SimpleTimeZone simpleTz : mTimeZones) {

                                            if (simpleTz.getID().equalsIgnoreCase(tzidmatch.group(2))) {

                                                tz = simpleTz;
                                                break;
                                            }
                                        }

                                        exclTimes.add(parseTime(date, tz, false));
                                    }
                                }
                            } else if ("VALUE".equalsIgnoreCase(tzidmatch.group(1))) {

                                if ("DATE".equalsIgnoreCase(tzidmatch.group(2))) {

                                    data1 = getMultipleLineText(eventData, iterator, tzidmatch.group(3));

                                    for (String date : data1.split(",")) {

                                        exclTimes.add(parseTime(date, null, true));
                                    }
                                } else if ("DATE-TIME".equalsIgnoreCase(tzidmatch.group(2))) {

                                    data1 = tzidmatch.group(3);

                                    if (data1.toLowerCase(Locale.US).endsWith("z")) {

                                        data1 = getMultipleLineText(eventData, iterator, data1);
                                        for (String date : data1.split(",")) {

                                            exclTimes.add(parseTime(date, TimeZone.getTimeZone("UTC"), false));
                                        }
                                    } else {

                                        data1 = getMultipleLineText(eventData, iterator, data1);
                                        for (String date : data1.split(",")) {

                                            exclTimes.add(parseTime(date, null, false));
                                        }
                                    }
                                } else {

                                    mImportError = true;
                                    eventValid = false;
                                }
                            } else {

                                mImportError = true;
                                eventValid = false;
                            }
                        }
                    }
                }
            }

            // Advances to the index of the line the next iterator.next() will return.
            mCounter++;
        }

        boolean hasAlarm = false;
        String recurrenceRule = "";

        // An invalid event adds no records, reminders or attendees, but its row is still built
        // below from whatever values were read.
        if (eventValid) {

            if (hasRecurrenceId) {

                // Marks that the series with this UID has an instance replaced at recurrenceId.
                mRecEventData.add(new RecurringEventData(uid, recurrenceId));
            }

            // Each excluded time becomes a record of the same kind; EXDATE itself is not written
            // into the row.
            for (Long exclTime : exclTimes) {

                mRecEventData.add(new RecurringEventData(uid, exclTime));
            }

            // One entry per VALARM, in order; getAlarm gives -1 for an alarm it cannot use, and
            // saveEvent later skips reminders with that value.
            for (ArrayList<String> alarms : alarmList) {
                before.add(getAlarm(alarms, startTime, eventAllday));
            }

            // HAS_ALARM is set even when every alarm gave -1.
            if (before.size() > 0) {

                hasAlarm = true;
            }

            // Parsed RDATE values are written back as UTC date-times such as "20200101T090000Z",
            // or for VALUE=DATE as yyyyMMdd in UTC, joined by commas. An RDATE line
            // without parameters keeps its raw text.
            if (rDateList.size() > 0) {

                // Starts empty and joins values with commas: the dates 20200101 and 20200108 read
                // as VALUE=DATE give "20200101,20200108".
                rdate = "";
                SimpleDateFormat rdateFormat;
                for (Long date : rDateList) {

                    if (!rdateAsDate) {
                        rdateFormat = new SimpleDateFormat("yyyyMMdd'T'HHmmss'Z'", Locale.US);
                        rdateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                        if (rdate.length() != 0) {
                            rdate = rdate + ",";
                        }
                        rdate = rdate + rdateFormat.format(new Date(date));
                    } else {

                        rdateFormat = new SimpleDateFormat("yyyyMMdd", Locale.US);
                        rdateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

                        if (rdate.length() != 0) {
                            rdate = rdate + ",";
                        }
                        rdate = rdate + rdateFormat.format(new Date(date));
                    }
                }
            }

            // The organizer address is used only when the event has attendees; otherwise it is the
            // empty string.
            String organizerAddress = partnerList.size() == 0 ? "" : organizer;

            for (int counter = 0; counter < before.size(); counter++) {

                ContentValues alarmValue = new ContentValues();
                // The n-th alarm is paired with the n-th method entry, so both lists must
                // have the same length.
                alarmValue.put(CalendarContract.Reminders.MINUTES, before.get(counter));
                alarmValue.put(CalendarContract.Reminders.METHOD, method.get(counter));
                reminderArray.add(alarmValue);
            }

            // Attendees are copied only when filterEvents is true and the first calendar owned by
            // the organizer has the same account name as the selected calendar; the provider query
            // runs only when filterEvents is true. The keys "eventId", "name", "email" and
            // "status" are the ones saveEvent reads back.
            if (filterEvents && getAccountNameFromOrganizer(organizerAddress).equalsIgnoreCase(mSelectedCalendar.getAccountName())) {

                for (EventAttendee eventAttendee : partnerList) {

                    ContentValues attendeeValue = new ContentValues();

                    attendeeValue.put("eventId", "");
                    attendeeValue.put("name", eventAttendee.getName());
                    attendeeValue.put("email", eventAttendee.getEmail());
                    attendeeValue.put("status", eventAttendee.getStatus());

                    attendeeArray.add(attendeeValue);
                }
            }

            // Range records keep the recurrence time and the future flag; only those with the flag
            // set change a series.
            if (hasRange) {

                mRecRangeEventData.add(new RecurringEventData(uid, recurrenceId, futureRange));
            }
        }

        // The calendar id is stored as the string getId returns.
        contentValues.put(CalendarContract.Events.CALENDAR_ID, mSelectedCalendar.getId());
        contentValues.put(CalendarContract.Events.TITLE, summary);
        contentValues.put(CalendarContract.Events.DTSTART, startTime);
        contentValues.put(CalendarContract.Events.EVENT_TIMEZONE, timezone);

        if (rrule != null) {
            recurrenceRule = rrule;
        }

        if (recurrenceRule.length() == 0) {

            // Without RRULE, DTEND is written: an all-day event whose end equals its start gets
            // one day, so 1577836800000 becomes 1577923200000. A missing DTEND stays 0 here, and
            // saveEvent replaces it with DTSTART.
            contentValues.put(CalendarContract.Events.DTEND, eventAllday && startTime == endTime ? endTime + DateUtils.DAY_IN_MILLIS : endTime);
            contentValues.putNull(CalendarContract.Events.DURATION);

        } else {

            // With RRULE the provider needs DURATION instead of DTEND; without a DURATION line it
            // is derived from the end. 09:00 to 10:30 gives "P5400S", an all-day event over two
            // days "P2D", and a missing end one day for all-day events and "P0S" otherwise.
            if (duration == null) {
                if (endTime == 0) {
                    endTime = eventAllday ? startTime + DateUtils.DAY_IN_MILLIS : startTime;
                }
                if (eventAllday) {
                    duration = "P" + (endTime - startTime) / DateUtils.DAY_IN_MILLIS + "D";
                } else {
                    duration = "P" + (endTime - startTime) / 1000L + "S";
                }
            }

            contentValues.put(CalendarContract.Events.DURATION, duration);
            contentValues.putNull(CalendarContract.Events.DTEND);
        }

        // A one-day duration also gets DTEND one day after the start, for events without RRULE as
        // well, where it replaces the DTEND set above.
        if ("P1D".equals(duration) || "1D".equals(duration)) {

            contentValues.put(CalendarContract.Events.DURATION, duration);
            contentValues.put(CalendarContract.Events.DTEND, DateUtils.DAY_IN_MILLIS + startTime);
        }

        if (eventAllday) {
            contentValues.put(CalendarContract.Events.ALL_DAY, 1);
        } else {

            contentValues.put(CalendarContract.Events.ALL_DAY, 0);
        }

        contentValues.put(CalendarContract.Events.EVENT_LOCATION, location);
        contentValues.put(CalendarContract.Events.DESCRIPTION, description);
        contentValues.put(CalendarContract.Events.ACCESS_LEVEL, accessLvl);

        if (hasAlarm) {

            contentValues.put(CalendarContract.Events.HAS_ALARM, 1);
        } else {

            contentValues.put(CalendarContract.Events.HAS_ALARM, 0);
        }

        // Always 1, whether or not attendees were copied.
        contentValues.put(CalendarContract.Events.HAS_ATTENDEE_DATA, 1);

        try {
            // For account types containing "eas" or "exchange" the own response is stored as
            // confirmed; a null account type throws here and is only logged.
            if (mSelectedCalendar.getAccountType().contains("eas") || mSelectedCalendar.getAccountType().contains("exchange")) {
                contentValues.put(CalendarContract.Events.SELF_ATTENDEE_STATUS, CalendarContract.Events.STATUS_CONFIRMED);
            }
        } catch (Exception e) {
            LogUtil.logException(e);
        }

        // EXRULE and EXDATE are cleared, as excluded instances are kept as records in
        // mRecEventData instead. RDATE is written only for recurring events.
        if (recurrenceRule.length() > 0) {

            contentValues.put(CalendarContract.Events.RRULE, recurrenceRule);

            if (rdate != null) {

                contentValues.put(CalendarContract.Events.RDATE, rdate);

            } else {

                contentValues.putNull(CalendarContract.Events.RDATE);
            }
            contentValues.putNull(CalendarContract.Events.EXRULE);
            contentValues.putNull(CalendarContract.Events.EXDATE);
        } else {
            contentValues.putNull(CalendarContract.Events.RRULE);
        }

        contentValues.put(CalendarContract.Events.AVAILABILITY, availability);

        // The row is stored as an event of its own, not as an exception of another row.
        contentValues.putNull(CalendarContract.Events.ORIGINAL_INSTANCE_TIME);
        contentValues.putNull(CalendarContract.Events.ORIGINAL_ALL_DAY);

        contentValues.put(CalendarContract.Events.STATUS, eventStatus);
        // Key used by importFromIcal and executeSuccess to match records to this event; saveEvent
        // removes it before the insert.
        contentValues.put("UID", uid);

        ArrayList<ContentValues> eventArray = new ArrayList<>();
        eventArray.add(contentValues);

        // Order matters: saveEvent and its callers read index 0 for the event, 1 for reminders and
        // 2 for attendees.
        contentList.add(eventArray);
        contentList.add(reminderArray);
        contentList.add(attendeeArray);

        return contentList;
    }

    /**
     * Inserts one event row and then its reminders and attendees under the new id, and returns the
     * event URI, or null when the insert fails. The row object is changed in place: DTEND is
     * filled when missing, sync columns are added, and the UID key is taken out for the insert and
     * put back after it, so executeSuccess can still read it from the same object.
     */
    @SuppressLint("MissingPermission")
    private Uri saveEvent(ArrayList<ArrayList<ContentValues>> eventValues) {

        ContentValues event = eventValues.get(0).get(0);
        // The UID is kept for matching recurrence data and is not a provider column.
        String uid = event.getAsString("UID");
        event.remove("UID");
        // buildEvent sets DTEND to null for recurring rows and leaves a missing end as 0; both are
        // replaced with the start time.
        Long eventEndTime = (Long) event.get(CalendarContract.Events.DTEND);
        if (eventEndTime == null || eventEndTime == 0) {
            event.put(CalendarContract.Events.DTEND, ((Long) event.get(CalendarContract.Events.DTSTART)).longValue());
        }

        ArrayList<ContentValues> reminders = eventValues.get(1);
        ArrayList<ContentValues> attendees = eventValues.get(2);

        try {
            ContentResolver resolver = mActivity.getContentResolver();

            Uri uri;
            try {

                Uri eventsUri = CalendarContract.Events.CONTENT_URI;

                // buildEvent always puts a location string, empty if the file has none, so this
                // branch is taken for its rows. DIRTY, SYNC_DATA9 and _SYNC_ID are sync-adapter
                // columns in CalendarContract, and getWorkaroundUri marks the insert as coming
                // from a sync adapter of the selected account. For the two account types named
                // here a random UUID is set as _SYNC_ID.
                if (event.get(CalendarContract.Events.EVENT_LOCATION) != null) {

                    event.put(CalendarContract.Events.DIRTY, 1);
                    event.put(CalendarContract.Events.SYNC_DATA9, 0);

                    if (mSelectedCalendar.getAccountType().equals("LOCAL") || mSelectedCalendar.getAccountType().equals("com.htc.pcsc")) {
                        event.put(CalendarContract.Events._SYNC_ID, UUID.randomUUID().toString());
                    }
                    uri = resolver.insert(getWorkaroundUri(eventsUri, true), event);
                } else {
                    uri = resolver.insert(eventsUri, event);
                }

            } catch (Exception e) {
                LogUtil.logException(e);
                // On a failed insert uri is null and no reminders or attendees are written.
                uri = null;
            }
            // Restores the UID so executeSuccess can match records after this call.
            event.put("UID", uid);

            if (uri != null) {

                // The inserted row's id is the last path segment of the returned URI.
                long eventId = Long.parseLong(uri.getLastPathSegment());

                for (ContentValues reminder : reminders) {

                    try {

                        // -1 marks a reminder that is not inserted: either MINUTES is missing or
                        // getAlarm could not use the alarm.
                        int minutes = -1;

                        if (reminder.getAsInteger(CalendarContract.Reminders.MINUTES) != null) {

                            minutes = reminder.getAsInteger(CalendarContract.Reminders.MINUTES);
                            // The reminder row is changed in place to point at the new event.
                            reminder.put(CalendarContract.Reminders.EVENT_ID, eventId);
                        }

                        if (minutes != -1) {
                            resolver.insert(CalendarContract.Reminders.CONTENT_URI, reminder);
                        }
                    } catch (Exception e) {
                        LogUtil.logException(e);
                    }
                }

                try {

                    // Runs before the parsed attendees are inserted, so only attendee rows already
                    // present for the new event id are examined. An unnamed row for the account's
                    // own address that is not the organizer is updated to be the organizer with no
                    // response; if several match, the last one found is used.
                    if (mSelectedCalendar.getAccountType().contains("eas") || mSelectedCalendar.getAccountType().contains("exchange")) {

                        Uri.Builder builder = CalendarContract.Attendees.CONTENT_URI.buildUpon();

                        Cursor attendeeCursor = mActivity.getContentResolver().query(builder.build(), new String[]{CalendarContract.Attendees._ID, CalendarContract.Attendees.EVENT_ID, CalendarContract.Attendees.ATTENDEE_NAME, CalendarContract.Attendees.ATTENDEE_RELATIONSHIP, CalendarContract.Attendees.ATTENDEE_EMAIL}, CalendarContract.Attendees.EVENT_ID + "=" + eventId, null, null);

                        if (attendeeCursor != null) {

                            String attendeeId = "";

                            // the own account without name becomes the organizer of the imported event
                            while (attendeeCursor.moveToNext()) {
                                if (attendeeCursor.getString(2) == null) {
                                    if (attendeeCursor.getInt(3) != CalendarContract.Attendees.RELATIONSHIP_ORGANIZER) {
                                        if (attendeeCursor.getString(4).equals(mSelectedCalendar.getAccountName())) {
                                            attendeeId = attendeeCursor.getString(0);
                                        }
                                    }
                                }
                            }

                            if (attendeeId.length() > 0) {

                                ContentValues attendeesValues = new ContentValues();

                                attendeesValues.put(CalendarContract.Attendees.EVENT_ID, eventId);
                                attendeesValues.putNull(CalendarContract.Attendees.ATTENDEE_NAME);
                                attendeesValues.put(CalendarContract.Attendees.ATTENDEE_EMAIL, mSelectedCalendar.getAccountName());
                                attendeesValues.put(CalendarContract.Attendees.ATTENDEE_STATUS, CalendarContract.Attendees.ATTENDEE_STATUS_NONE);
                                attendeesValues.put(CalendarContract.Attendees.ATTENDEE_RELATIONSHIP, CalendarContract.Attendees.RELATIONSHIP_ORGANIZER);

                                try {
                                    Uri attendeeUri = ContentUris.withAppendedId(CalendarContract.Attendees.CONTENT_URI, Long.parseLong(attendeeId));
                                    mActivity.getContentResolver().update(attendeeUri, attendeesValues, null, null);
                                } catch (Exception e) {
                                    LogUtil.logException(e);
                                }
                            }

                            attendeeCursor.close();
                        }
                    }

                } catch (Exception e) {
                    LogUtil.logException(e);
                }

                // Copies the parsed attendees; the one whose address equals the account name
                // becomes the organizer, the others plain attendees. Each insert failure is logged
                // and the remaining attendees are still inserted.
                if (attendees != null) {

                    for (ContentValues attendee : attendees) {
                        ContentValues attendeesValues = new ContentValues();

                        attendeesValues.put(CalendarContract.Attendees.EVENT_ID, eventId);
                        attendeesValues.put(CalendarContract.Attendees.ATTENDEE_NAME, attendee.getAsString("name"));
                        attendeesValues.put(CalendarContract.Attendees.ATTENDEE_EMAIL, attendee.getAsString("email"));
                        attendeesValues.put(CalendarContract.Attendees.ATTENDEE_STATUS, attendee.getAsInteger("status"));
                        attendeesValues.put(CalendarContract.Attendees.ATTENDEE_TYPE, CalendarContract.Attendees.TYPE_NONE);

                        try {
                            if (mSelectedCalendar.getAccountName().equals(attendee.getAsString("email"))) {
                                attendeesValues.put(CalendarContract.Attendees.ATTENDEE_RELATIONSHIP, CalendarContract.Attendees.RELATIONSHIP_ORGANIZER);
                            } else {
                                attendeesValues.put(CalendarContract.Attendees.ATTENDEE_RELATIONSHIP, CalendarContract.Attendees.RELATIONSHIP_ATTENDEE);
                            }
                        } catch (Exception e) {
                            LogUtil.logException(e);
                        }

                        try {
                            resolver.insert(CalendarContract.Attendees.CONTENT_URI, attendeesValues);
                        } catch (Exception e) {
                            LogUtil.logException(e);
                        }
                    }
                }
            }
            return uri;
        } catch (Exception e) {
            LogUtil.logException(e);
        }
        return null;
    }

    /**
     * Saves the held recurring events in file order, skipping cancelled ones. After each series is
     * saved, any range record with its UID and the future flag cuts the series short before the
     * replaced instance, and every record in mRecEventData with that UID and no id yet gets the
     * new event id. An IndexOutOfBoundsException is logged and ends the loop, so the remaining
     * series are not saved.
     */
    @SuppressWarnings("deprecation")
    private void executeSuccess(ArrayList<ArrayList<ArrayList<ContentValues>>> occurenceArray) throws IndexOutOfBoundsException {

        try {

            for (int counter2 = 0; counter2 < occurenceArray.size(); counter2++) {

                // Index 0 of index 0 is the event row built by buildEvent, whose STATUS is always
                // present.
                if (occurenceArray.get(counter2).get(0).get(0).getAsInteger(CalendarContract.Events.STATUS) != CalendarContract.Events.STATUS_CANCELED) {

                    mImportedEventCounter++;

                    Uri uri = saveEvent(occurenceArray.get(counter2));

                    if (uri != null) {
                        String id = uri.getLastPathSegment();

                        for (RecurringEventData recEvent : mRecRangeEventData) {

                            if (recEvent.getUid() != null && recEvent.getUid().equals(occurenceArray.get(counter2).get(0).get(0).getAsString("UID")) && recEvent.getRange()) {

                                // The series rule without its UNTIL part:
                                // "FREQ=WEEKLY;UNTIL=20201231T000000Z;BYDAY=MO" becomes
                                // "FREQ=WEEKLY;BYDAY=MO".
                                String deleteUntil = deleteKey(occurenceArray.get(counter2).get(0).get(0).getAsString(CalendarContract.Events.RRULE), "UNTIL");
                                Time until = new Time();

                                String timeZone = "";

                                // The event zone, or for a row without one UTC when all-day and
                                // the device zone otherwise, is looked up among the system IDs
                                // ignoring case.
                                for (String timeId : TimeZone.getAvailableIDs()) {

                                    if (timeId.equalsIgnoreCase(getEventTimeZoneNotNull(occurenceArray.get(counter2).get(0).get(0).getAsString(CalendarContract.Events.EVENT_TIMEZONE), occurenceArray.get(counter2).get(0).get(0).getAsBoolean(CalendarContract.Events.ALL_DAY)))) {

                                        timeZone = timeId;
                                        break;
                                    }
                                }

                                // Not a system ID: a zone from the file's VTIMEZONE blocks is
                                // used, else UTC.
                                if (timeZone.length() == 0) {

                                    TimeZone tz = TimeZone.getTimeZone("UTC");

                                    for (SimpleTimeZone simpleTz : mTimeZones) {
                                        if (simpleTz.getID().equalsIgnoreCase(getEventTimeZoneNotNull(occurenceArray.get(counter2).get(0).get(0).getAsString(CalendarContract.Events.EVENT_TIMEZONE), occurenceArray.get(counter2).get(0).get(0).getAsBoolean(CalendarContract.Events.ALL_DAY)))) {
                                            tz = simpleTz;
                                            break;
                                        }
                                    }

                                    // The Calendar round trip leaves the millisecond value
                                    // unchanged, so UNTIL becomes the replaced instance minus the
                                    // zone offset at DTSTART minus one second: an instance at
                                    // 1591000000000 with an offset of 7200000 gives 1590992799000.
                                    Calendar timeZoneCal = Calendar.getInstance(tz);
                                    timeZoneCal.setTimeInMillis(recEvent.getOriginalInstanceTimeAsLong());
                                    until.set(timeZoneCal.getTimeInMillis() - tz.getOffset(occurenceArray.get(counter2).get(0).get(0).getAsLong(CalendarContract.Events.DTSTART)) - 1000);
                                } else {

                                    // Same calculation with the system zone of that ID.
                                    Calendar timeZoneCal = Calendar.getInstance(TimeZone.getTimeZone(getEventTimeZoneNotNull(occurenceArray.get(counter2).get(0).get(0).getAsString(CalendarContract.Events.EVENT_TIMEZONE), occurenceArray.get(counter2).get(0).get(0).getAsBoolean(CalendarContract.Events.ALL_DAY))));
                                    timeZoneCal.setTimeInMillis(recEvent.getOriginalInstanceTimeAsLong());
                                    until.set(timeZoneCal.getTimeInMillis() - TimeZone.getTimeZone(getEventTimeZoneNotNull(occurenceArray.get(counter2).get(0).get(0).getAsString(CalendarContract.Events.EVENT_TIMEZONE), occurenceArray.get(counter2).get(0).get(0).getAsBoolean(CalendarContract.Events.ALL_DAY))).getOffset(occurenceArray.get(counter2).get(0).get(0).getAsLong(CalendarContract.Events.DTSTART)) - 1000);
                                }

                                // COUNT is removed too, since an RRULE may not carry both COUNT
                                // and UNTIL; the new UNTIL is appended at the end of the rule,
                                // formatted in iCalendar form and followed by Z.
                                deleteUntil = deleteKey(deleteUntil, "COUNT") + ";UNTIL=" + until.format2445() + "Z";

                                // Only DTSTART, DURATION and RRULE are written to the saved series
                                // row.
                                ContentValues masterValues = new ContentValues();
                                masterValues.put(CalendarContract.Events.DTSTART, occurenceArray.get(counter2).get(0).get(0).getAsLong(CalendarContract.Events.DTSTART));
                                // DURATION is the one the event was saved with.
                                masterValues.put(CalendarContract.Events.DURATION, occurenceArray.get(counter2).get(0).get(0).getAsString(CalendarContract.Events.DURATION));
                                masterValues.put(CalendarContract.Events.RRULE, deleteUntil);

                                Uri updateUri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, Long.parseLong(id));
                                mActivity.getContentResolver().update(updateUri, masterValues, null, null);
                            }
                        }

                        // Links exception and exclusion records to the saved series; a record
                        // keeps the id of the first saved series with its UID.
                        for (RecurringEventData recAddId : mRecEventData) {

                            if (recAddId.getUid() != null && recAddId.getUid().equals(occurenceArray.get(counter2).get(0).get(0).getAsString("UID"))) {

                                if (recAddId.getId() == null) {

                                    recAddId.setId(id);
                                }
                            }
                        }
                    }
                }
            }

        } catch (IndexOutOfBoundsException ex) {

            LogUtil.logException(ex);
        }
    }

    /**
     * Removes the first "KEY=value" part from an RRULE and tidies the separators.
     * "FREQ=DAILY;COUNT=5;BYDAY=MO" with key COUNT gives "FREQ=DAILY;;BYDAY=MO" and then
     * "FREQ=DAILY;BYDAY=MO", and "FREQ=DAILY;COUNT=5" gives "FREQ=DAILY" once the trailing
     * semicolon is cut. A value that does not contain the key is returned unchanged.
     */
    private String deleteKey(String value, String key) {

        if (value.contains(key)) {

            value = value.replaceFirst(key + "=" + getKeyValues(value, key), "");
            value = value.replaceFirst(";;", ";");

            if (value.endsWith(";")) {
                value = value.substring(0, value.length() - 1);
            }
        }

        return value;
    }

    /**
     * Returns the text after "KEY=" up to the next semicolon or the end: "FREQ=DAILY;COUNT=5"
     * gives "5" for COUNT and "DAILY" for FREQ. Returns "" when the key does not occur.
     */
    private String getKeyValues(String field, String key) {

        String rule = "";

        if (field.contains(key)) {

            field = field.substring(field.indexOf(key + "=") + key.length() + 1);

            int end = field.indexOf(";");

            if (end == -1) {

                rule = field;
            } else {

                rule = field.substring(0, end);
            }
        }

        return rule;
    }

    /**
     * Turns an iCalendar date or date-time into epoch milliseconds by character position:
     * "20200315T143000" gives year 2020, month 03 (2 for Calendar), day 15 and 14:30:00, ignoring
     * the T at index 8 and anything after index 14, such as a Z. Date-time text shorter than 15
     * characters, or date text shorter than 8, throws. allday reads only the date, as midnight
     * UTC; otherwise the time is read in timezone, or in the selected calendar's zone when
     * timezone is null.
     */
    private long parseTime(String time, TimeZone timezone, boolean allday) {

        Calendar eventTime;

        if (allday) {

            String startYear = time.substring(0, 4);
            String startMonth = time.substring(4, 6);
            String startDay = time.substring(6, 8);

            eventTime = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
            eventTime.set(Integer.parseInt(startYear), Integer.parseInt(startMonth) - 1, Integer.parseInt(startDay), 0, 0, 0);
            // Calendar.getInstance starts from the current time and set() does not touch
            // milliseconds, so they are cleared to give whole seconds.
            eventTime.set(Calendar.MILLISECOND, 0);

        } else if (timezone != null) {

            String startYear = time.substring(0, 4);
            String startMonth = time.substring(4, 6);
            String startDay = time.substring(6, 8);
            String startHour = time.substring(9, 11);
            String startMinute = time.substring(11, 13);
            String startSecond = time.substring(13, 15);

            eventTime = Calendar.getInstance(timezone);
            eventTime.set(Integer.parseInt(startYear), Integer.parseInt(startMonth) - 1, Integer.parseInt(startDay), Integer.parseInt(startHour), Integer.parseInt(startMinute), Integer.parseInt(startSecond));
            eventTime.set(Calendar.MILLISECOND, 0);

        } else {

            String startYear = time.substring(0, 4);
            String startMonth = time.substring(4, 6);
            String startDay = time.substring(6, 8);
            String startHour = time.substring(9, 11);
            String startMinute = time.substring(11, 13);
            String startSecond = time.substring(13, 15);

            // TimeZone.getTimeZone returns GMT for an ID it does not know, so an unknown calendar
            // zone reads the time as UTC.
            eventTime = Calendar.getInstance(TimeZone.getTimeZone(mSelectedCalendar.getTimeZone()));
            eventTime.set(Integer.parseInt(startYear), Integer.parseInt(startMonth) - 1, Integer.parseInt(startDay), Integer.parseInt(startHour), Integer.parseInt(startMinute), Integer.parseInt(startSecond));
            eventTime.set(Calendar.MILLISECOND, 0);
        }

        return eventTime.getTimeInMillis();
    }

    /**
     * Returns the system spelling of an ID matched ignoring case, such as "Europe/Berlin" for
     * "europe/berlin", or the argument unchanged when no system ID matches.
     */
    private String getSystemTimeZoneId(String timezoneId) {

        for (String id : TimeZone.getAvailableIDs()) {
            if (id.equalsIgnoreCase(timezoneId)) {
                return id;
            }
        }
        return timezoneId;
    }

    /**
     * Extends a value with the lines that follow it, until a line starts with a known property
     * name. It peeks at eventData[mCounter + 1], so mCounter must hold the index of the line the
     * caller's iterator returned last. Every line consumed here advances both the iterator and
     * mCounter. A continuation line starting with a space loses that space and is appended
     * directly; any other is joined with a newline: "DESCRIPTION:Call" followed by " back" gives
     * "Callback", and followed by "back" gives "Call\nback".
     */
    private String getMultipleLineText(ArrayList<String> eventData, Iterator<String> iterator, String text) {

        String newCounterData;
        boolean nextLine = true;

        // following lines belong to the value until the next known property starts
        while (iterator.hasNext() & nextLine) {

            // Reading by index leaves the iterator untouched, so a line that starts a new property
            // is still returned to buildEvent by its next call.
            String extendedData1 = eventData.get(mCounter + 1);

            if (extendedData1.startsWith(" ")) {
                extendedData1 = extendedData1.substring(1);
            }

            // A line counts as a new property when it starts with at least three word or hyphen
            // characters forming a listed or X- name, then a colon or semicolon: "END:VALARM" and
            // "ATTENDEE;CN=Ann" stop the value, while "Note: bring slides" is appended to it.
            Pattern endPattern = Pattern.compile("(^[\\w-]{3,})[:;].*", Pattern.CASE_INSENSITIVE);
            Matcher endMatch = endPattern.matcher(extendedData1);

            if (endMatch.matches()) {

                if (isIcalProperty(endMatch.group(1))) {

                    nextLine = false;
                }
            }
            if (nextLine) {

                newCounterData = eventData.get(mCounter + 1).startsWith(" ") ? text : text + "\n";

                text = newCounterData + extendedData1;

                iterator.next();
                mCounter++;
            }
        }

        return text;
    }

    /**
     * True for a listed name, ignoring case, and for any name starting with "x-", which is checked
     * on the first loop pass.
     */
    private boolean isIcalProperty(String property) {

        for (String contentProperty : mIcalContents) {

            if (property.equalsIgnoreCase(contentProperty)) {
                return true;
            } else if (property.toLowerCase(Locale.US).startsWith("x-")) {
                return true;
            }
        }

        return false;
    }

    private EventAttendee getAttendee(String attendeeString) {

        Pattern mailtoPattern;
        Matcher mailtoMatch;

        String attendee = attendeeString;

        // An address in single quotes is rewritten as ":mailto:" plus the bare address. This
        // replaces the whole text, so parameters before it are no longer seen.
        mailtoPattern = Pattern.compile(".*:mailto:'(.*)'", Pattern.CASE_INSENSITIVE);
        mailtoMatch = mailtoPattern.matcher(attendee);

        if (mailtoMatch.matches()) {

            attendee = ":mailto:" + mailtoMatch.group(1);
        }

        String email = null;

        // The address group is optional: ":mailto:" with nothing after it matches with a null
        // address, which leads to null without an import error.
        Pattern mailPattern = Pattern.compile(".*:mailto:([a-z0-9!#$%&'*+/=?^_`{|}~-]+(?:\\.[a-z0-9!#$%&'*+/=?^_`{|}~-]+)*@(?:[a-z0-9](?:[a-z0-9-]*[a-z0-9])?\\.)+[a-z0-9](?:[a-z0-9-]*[a-z0-9]))?", Pattern.CASE_INSENSITIVE);
        Matcher mailMatch = mailPattern.matcher(attendee);

        if (mailMatch.matches()) {
            email = mailMatch.group(1);
        } else {
            mImportError = true;
        }

        String name = email;

        // CN may hold letters, digits, underscores and spaces and must be followed by a colon,
        // semicolon or bar and more text; a name with other characters, such as a hyphen, leaves
        // the address as the name.
        Pattern cnPattern = Pattern.compile(".*;CN=([\\w\\d\\s]+)[:|;]{1}.+", Pattern.CASE_INSENSITIVE);
        Matcher cnMatch = cnPattern.matcher(attendee);

        if (cnMatch.matches()) {
            name = cnMatch.group(1);
            name = name.replace("\"", "");
        }

        // 0 equals ATTENDEE_STATUS_NONE and is kept when PARTSTAT is missing or has another value.
        int status = 0;

        String partStatus;

        Pattern partStatPattern = Pattern.compile(".*;PARTSTAT=([\\w-]+)[:|;]{1}.+", Pattern.CASE_INSENSITIVE);
        Matcher partStatMatch = partStatPattern.matcher(attendee);

        if (partStatMatch.matches()) {

            partStatus = partStatMatch.group(1);

            if ("NEEDS-ACTION".equalsIgnoreCase(partStatus)) {
                status = CalendarContract.Attendees.ATTENDEE_STATUS_INVITED;
            } else if ("ACCEPTED".equalsIgnoreCase(partStatus)) {
                status = CalendarContract.Attendees.ATTENDEE_STATUS_ACCEPTED;
            } else if ("DECLINED".equalsIgnoreCase(partStatus)) {
                status = CalendarContract.Attendees.ATTENDEE_STATUS_DECLINED;
            } else if ("TENTATIVE".equalsIgnoreCase(partStatus)) {
                status = CalendarContract.Attendees.ATTENDEE_STATUS_TENTATIVE;
            }
        }

        Pattern rolePattern = Pattern.compile(".*;ROLE=NON-PARTICIPANT[:|;]{1}.+", Pattern.CASE_INSENSITIVE);
        Matcher roleMatch = rolePattern.matcher(attendee);

        if (!roleMatch.matches() && email != null) {

            EventAttendee myAttendee = new EventAttendee();
            // buildEvent copies only the name, email and status into the attendee rows, not this
            // id.
            myAttendee.setAttendeeId(0L);
            myAttendee.setName(name);

            myAttendee.setEmail(email);

            myAttendee.setStatus(status);

            return myAttendee;
        }

        return null;
    }

    /**
     * Returns the minutes before startTime at which one VALARM fires, or -1 when it has no ACTION
     * of DISPLAY or EMAIL or its TRIGGER cannot be read. A relative trigger "-PT15M" gives 15 and
     * "PT10M" gives -10, that is after the start; without a TRIGGER line the result is 0. A
     * RELATED=END parameter is not read, so relative triggers count from the start.
     */
    @SuppressWarnings("deprecation")
    private Integer getAlarm(ArrayList<String> alarms, long startTime, boolean allDay) {

        Pattern dstartPattern;
        Matcher dstartRuleMatch;
        int before = 0;
        boolean compatibleAlarm = false;

        for (String alarm : alarms) {

            if ("action:display".equalsIgnoreCase(alarm) | "action:email".equalsIgnoreCase(alarm)) {
                compatibleAlarm = true;
            }

            // The trigger value is the text after the last colon of the line, so
            // "TRIGGER;VALUE=DATE-TIME:20200101T093000Z" gives "20200101T093000Z".
            Pattern startPatter = Pattern.compile("TRIGGER.*:(.*)", Pattern.CASE_INSENSITIVE);
            Matcher startMatch = startPatter.matcher(alarm);

            if (startMatch.matches()) {

                String alarmTrigger = startMatch.group(1);

                startPatter = Pattern.compile("([-]?)P(.*)", Pattern.CASE_INSENSITIVE);
                startMatch = startPatter.matcher(alarmTrigger);

                if (startMatch.matches()) {

                    // A leading minus means before the start and gives a positive number of
                    // minutes.
                    if ("-".equalsIgnoreCase(startMatch.group(1))) {

                        before = durationToMin(startMatch.group(2));
                    } else {

                        before = durationToMin(startMatch.group(2)) * -1;
                    }
                } else {

                    // Absolute triggers must be UTC date-times; any other form makes the alarm
                    // unusable and sets the import error.
                    dstartPattern = Pattern.compile("[\\d]{8}T[\\d]{6}Z", Pattern.CASE_INSENSITIVE);
                    dstartRuleMatch = dstartPattern.matcher(alarmTrigger);

                    if (dstartRuleMatch.matches()) {

                        Time startEvent = new Time();
                        startEvent.set(startTime - TimeZone.getDefault().getOffset(startTime));
                        startEvent.set(parseTime(alarmTrigger, TimeZone.getTimeZone("UTC"), false) - TimeZone.getDefault().getOffset(startTime));
                        // For an absolute trigger this is the minutes between trigger and start,
                        // and an all-day start counts from midnight in the calendar zone. Start
                        // 10:00Z and trigger 09:30Z give 30.
                        before = (int) ((startTime - parseTime(alarmTrigger, TimeZone.getTimeZone("UTC"), false) - (allDay ? TimeZone.getTimeZone(mSelectedCalendar.getTimeZone()).getOffset(startTime) : 0)) / 60000);
                    } else {

                        mImportError = true;
                        compatibleAlarm = false;
                    }
                }
            }
        }

        if (compatibleAlarm) {
            return before;
        } else {
            return -1;
        }
    }

    /**
     * Converts the part of an iCalendar duration after P into minutes, reading days, hours and
     * minutes by the positions of D, T, H and M. "1DT2H30M" gives 1 * 1440 + 2 * 60 + 30 = 1590,
     * "T15M" gives 15 and "1D" gives 1440. Seconds and weeks are not read, so "T30S" and "1W" give
     * 0.
     */
    private Integer durationToMin(String duration) {

        int duraInMin = 0;

        int dayIndex = duration.lastIndexOf("D");
        if (dayIndex != -1) {
            duraInMin += (Integer.parseInt(duration.substring(0, dayIndex))) * 1440;
        }

        int timeIndex = duration.lastIndexOf("T");
        // Without T, the hour and minute parts start after D, or at the start of the text when
        // there is no D either.
        if (timeIndex == -1) {
            timeIndex = duration.lastIndexOf("D");
        }

        int hourIndex = duration.lastIndexOf("H");
        if (hourIndex != -1) {
            // Each index moves past its marker character before the number is cut out, so in
            // "1DT2H30M" the hours are the text between T and H, and the minutes the text between
            // H and M.
            timeIndex++;
            duraInMin += (Integer.parseInt(duration.substring(timeIndex, hourIndex))) * 60;
        } else {
            hourIndex = timeIndex;
        }

        int minuteIndex = duration.lastIndexOf("M");
        if (minuteIndex != -1) {
            hourIndex++;
            duraInMin += (Integer.parseInt(duration.substring(hourIndex, minuteIndex)));
        }

        return duraInMin;
    }

    /**
     * Looks through the calendars returned by CalendarLoaderHelper.getCalendarCursor for one whose
     * owner account equals organizer, ignoring case, and returns that calendar's account name.
     * Returns "" when none matches or no cursor is returned.
     */
    @SuppressLint("MissingPermission")
    private String getAccountNameFromOrganizer(String organizer) {

        String[] calSelectorProjection = new String[]{
                CalendarContract.Calendars.OWNER_ACCOUNT,
                CalendarContract.Calendars.ACCOUNT_NAME
        };

        Cursor cursor = CalendarLoaderHelper.getCalendarCursor(mActivity, calSelectorProjection, null, null, null, false);

        String accountName = "";

        if (cursor != null) {

            while (cursor.moveToNext()) {

                if (organizer.equalsIgnoreCase(cursor.getString(0))) {

                    accountName = cursor.getString(1);
                    break;
                }
            }
            cursor.close();
        }

        return accountName;
    }

    /**
     * Returns the stored event zone, or for a row without one UTC when allDay is true and the
     * device zone from construction otherwise.
     */
    private String getEventTimeZoneNotNull(String eventTimeZone, boolean allDay) {

        if (eventTimeZone != null) {

            return eventTimeZone;
        } else {

            if (allDay) {

                return TimeZone.getTimeZone("UTC").getID();
            } else {

                return mTimezone;
            }
        }
    }

    /**
     * Counts lines equal to END:VEVENT, ignoring case, in every file of the list; a file that
     * cannot be read adds what was counted before the error.
     */
    public int getNumberOfEvents() {

        int numberOfEvents = 0;

        for (int i = 0; i < mCalendarFiles.size(); i++) {

            try (BufferedReader bufferedReader = new BufferedReader(new FileReader(mCalendarFiles.get(i)))) {

                String line = bufferedReader.readLine();

                while (line != null) {

                    if ("END:VEVENT".equalsIgnoreCase(line)) {

                        numberOfEvents++;
                    }

                    line = bufferedReader.readLine();

                }

            } catch (IOException ex) {

                LogUtil.logException(ex);
            }
        }

        return numberOfEvents;
    }

    /**
     * True once any parse problem has been recorded; importFromIcal never clears it.
     */
    public boolean isImportError() {
        return mImportError;
    }

    public int getImportedEventCounter() {
        return mImportedEventCounter;
    }

    public boolean isCriticalError() {
        return mCriticalError;
    }

    /**
     * Returns the list itself, not a copy. Each record holds a UID, an instance time and, once its
     * series has been saved, that series' event id.
     */
    public ArrayList<RecurringEventData> getmRecEventData() {
        return mRecEventData;
    }

    /**
     * Must be set before importFromIcal is called for setMax and the progress calls to be made.
     */
    public void setProgressListener(BaseAsyncTask.ProgressListener progressListener) {

        mProgressListener = progressListener;
    }

    /**
     * With changed true, returns the URI marked with caller_is_syncadapter=true and the selected
     * calendar's account name and type, which CalendarContract requires on sync-adapter calls;
     * with false, returns the URI as given.
     */
    private Uri getWorkaroundUri(Uri uri, boolean changed) {

        if (!changed) {
            return uri;
        }

        return uri.buildUpon().appendQueryParameter("caller_is_syncadapter", "true")
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, mSelectedCalendar.getAccountName())
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, mSelectedCalendar.getAccountType())
                .build();
    }

    /**
     * Record of one changed or excluded instance of a series: the series UID, the instance time in
     * epoch milliseconds, a future flag used only for RANGE records, and the provider id of the
     * series once executeSuccess has saved it.
     */
    private class RecurringEventData {

        /**
         * Stays null until executeSuccess links the record to a saved series.
         */
        private String mId = null;
        private String mUid;
        private long mOriginalInstanceTime;
        private boolean mFuture;

        /**
         * Used for RECURRENCE-ID and EXDATE records; the future flag stays false.
         */
        private RecurringEventData(String uid, long originalInstanceTime) {

            mUid = uid;
            mOriginalInstanceTime = originalInstanceTime;
        }

        /**
         * Used for RANGE records; future is true for THISANDFUTURE and false for THISANDPRIOR.
         */
        RecurringEventData(String uid, long originalInstanceTime, boolean future) {

            mUid = uid;
            mOriginalInstanceTime = originalInstanceTime;
            mFuture = future;
        }

        private void setId(String calendarEventId) {
            mId = calendarEventId;
        }

        private String getId() {
            return mId;
        }

        private String getUid() {

            return mUid;
        }

        private long getOriginalInstanceTimeAsLong() {
            return mOriginalInstanceTime;
        }

        /**
         * Returns the future flag; when true, executeSuccess cuts the series before this instance.
         */
        private boolean getRange() {
            return mFuture;
        }
    }
}
