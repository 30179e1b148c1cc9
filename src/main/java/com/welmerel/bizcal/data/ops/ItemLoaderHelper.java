/*
 * Loads calendar event instances, tasks and, optionally, birthdays for a range of Julian days. It
 * returns them as a three-slot array of lists: items starting before the range, items inside it,
 * and items after it. The short overloads read user settings and pass them to the full load. The
 * full load calls loadEvents, loadTasks and loadBirthdays, adds tasks and birthdays to the middle
 * list, and sorts each list. A loader that returns null was skipped, for example because
 * permission is missing, an id array is empty, the filter is empty, or there is no birthday
 * calendar.
 */
package com.welmerel.bizcal.data.ops;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;
import android.text.TextUtils;
import android.text.format.Time;

import com.welmerel.bc2contract.TasksContract;
import com.welmerel.bizcal.data.model.BaseItem;
import com.welmerel.bizcal.data.model.birthday.Birthday;
import com.welmerel.bizcal.data.model.events.Event;
import com.welmerel.bizcal.data.model.tasks.Task;
import com.welmerel.bizcal.data.settings.Settings;
import com.welmerel.bizcal.data.settings.SettingsHelper;
import com.welmerel.bizcal.permissions.PermissionGroupHelper;
import com.welmerel.bizcal.util.DateTimeUtil;
import com.welmerel.bizcal.util.EventUtil;
import com.welmerel.bizcal.util.FlurryUtil;
import com.welmerel.bizcal.util.ThemeUtil;
import com.welmerel.bizcal.util.Util;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Calendar;

public class ItemLoaderHelper {
    /**
     * The trailing index comments give each column's position in the cursor. Appending a column
     * keeps the existing positions, while inserting or reordering shifts every later one.
     */
    public static final String[] INSTANCE_PROJECTION = new String[] {
            "calendar_id",                                 // 0
            "calendar_displayName",                        // 1
            "calendar_color",                              // 2
            "calendar_timezone",                           // 3
            "calendar_access_level",                       // 4
            "visible",                                     // 5
            "_id",                                         // 6
            "event_id",                                    // 7
            "eventColor",                                  // 8
            "title",                                       // 9
            "eventLocation",                               // 10
            "description",                                 // 11
            "dtstart",                                     // 12
            "dtend",                                       // 13
            "duration",                                    // 14
            "eventTimezone",                               // 15
            "allDay",                                      // 16
            "rrule",                                       // 17
            "selfAttendeeStatus",                          // 18
            "organizer",                                   // 19
            "ownerAccount",                                // 20
            "guestsCanModify",                             // 21
            "guestsCanInviteOthers",                       // 22
            "canOrganizerRespond",                         // 23
            "begin",                                       // 24
            "end",                                         // 25
            "eventColor_index",                            // 26
            "original_id",                                 // 27
            "original_sync_id",                            // 28
            "originalInstanceTime",                        // 29
            "availability",                                // 30
            "accessLevel",                                 // 31
            "hasAlarm",                                    // 32
            "hasAttendeeData",                             // 33
            "account_name",                                // 34
            "account_type",                                // 35
            "_sync_id",                                    // 36
            "eventStatus",                                 // 37
            "calendar_color_index",                        // 38
    };

    /**
     * Uses default settings: no calendar or task list restriction, birthdays included and not
     * sorted by date, visibility respected, and cancelled events hidden unless the setting to show
     * them is on.
     */
    public static ArrayList<BaseItem>[] load(Context context, int startDay, int endDay, String filter) {
        return load(context, startDay, endDay, filter, Settings.Ui.getTasksHideCompleted(context),
                null, null, true, false, false, false,
                !SettingsHelper.Setup.getShowCancelledEvents(context));
    }

    /**
     * Adds the declined-event and overdue-in-today settings and never hides subtasks before
     * delegating to the full overload.
     */
    public static ArrayList<BaseItem>[] load(Context context, int startDay, int endDay, String filter, boolean hideCompletedTasks,
                                          String[] calendarIds, String[] taskListIds, boolean withBirthdays,
                                          boolean sortBirthdaysByDate, boolean ignoreCalendarVisibility,
                                          boolean ignoreTaskListVisibility, boolean hideCancelledEvents) {

        return load(context, startDay, endDay, filter, Settings.Ui.getHideDeclinedEvents(context),
                hideCompletedTasks, Settings.Ui.getTasksShowOverdueToday(context),
                calendarIds, taskListIds, ignoreCalendarVisibility, ignoreTaskListVisibility, false,
                withBirthdays, sortBirthdaysByDate, hideCancelledEvents);
    }

    /**
     * The result always has three slots, with early items at index 0, in-range items at 1 and late
     * items at 2. Only index 1 receives tasks and birthdays.
     */
    public static ArrayList<BaseItem>[] load(Context context, int startDay, int endDay, String filter,
                                          boolean hideDeclinedEvents, boolean hideCompletedTasks, boolean showOverDueInToday,
                                          String[] calendarIds, String[] taskListIds, boolean ignoreCalendarVisibility,
                                          boolean ignoreTaskListVisibility, boolean hideSubTasks, boolean withBirthdays,
                                          boolean sortBirthdaysByDate, boolean hideCancelledEvents) {

        ArrayList<BaseItem>[] events = loadEvents(context, startDay, endDay, filter,
                hideDeclinedEvents, calendarIds, ignoreCalendarVisibility, hideCancelledEvents);

        ArrayList<BaseItem> baseItemTasks = loadTasks(context, startDay, endDay, filter, hideCompletedTasks,
                showOverDueInToday, taskListIds, ignoreTaskListVisibility, hideSubTasks);

        ArrayList<Birthday> birthdays = null;
        if (withBirthdays) {
            birthdays = loadBirthdays(context, startDay, endDay, filter, sortBirthdaysByDate);
        }

        ArrayList<BaseItem> events_duration;
        // Each branch covers one combination of non-null sources, so null lists are never added.
        // The order of concatenation does not matter because the merged list is sorted below. For
        // example, 3 events, 2 tasks and 1 birthday give a list with capacity 6.
        if (events != null && baseItemTasks != null && birthdays != null) {
            events_duration = new ArrayList<>(events[1].size() + baseItemTasks.size() + birthdays.size());
            events_duration.addAll(events[1]);
            events_duration.addAll(baseItemTasks);
            events_duration.addAll(birthdays);
        } else if (events != null && baseItemTasks != null) {
            events_duration = new ArrayList<>(events[1].size() + baseItemTasks.size());
            events_duration.addAll(events[1]);
            events_duration.addAll(baseItemTasks);
        } else if (events != null && birthdays != null) {
            events_duration = new ArrayList<>(events[1].size() + birthdays.size());
            events_duration.addAll(events[1]);
            events_duration.addAll(birthdays);
        } else if (baseItemTasks != null && birthdays != null) {
            events_duration = new ArrayList<BaseItem>(birthdays.size() + baseItemTasks.size());
            events_duration.addAll(birthdays);
            events_duration.addAll(baseItemTasks);
        } else if (birthdays != null) {
            events_duration = new ArrayList<>(birthdays.size());
            events_duration.addAll(birthdays);
        } else if (events != null) {
            // Reuses the event list itself, without a copy, when events are the only source.
            events_duration = events[1];
        } else if (baseItemTasks != null) {
            events_duration = baseItemTasks;
        } else {
            // Reached only when all three loaders returned null, so the middle slot ends up null.
            events_duration = null;
        }

        // Early and late lists contain events only and are sorted on their own. The merged list
        // then replaces events[1].
        if (events != null) {
            EventUtil.sortEvents(events[0]);
            EventUtil.sortEvents(events[2]);
            EventUtil.sortEvents(events_duration);
            events[1] = events_duration;
        } else {
            EventUtil.sortEvents(events_duration);
            // Without events there are no early or late items, so empty lists fill slots 0 and 2
            // and callers can index all three slots.
            events = (ArrayList<BaseItem>[]) new ArrayList[3];
            events[0] = new ArrayList<>();
            events[1] = events_duration;
            events[2] = new ArrayList<BaseItem>();
        }

        return events;
    }

    /**
     * Returns null when the source is skipped. Otherwise it returns early, in-range and late
     * lists, each bucketed by the start day of each per-day copy.
     */
    public static ArrayList<BaseItem>[] loadEvents(Context context, int startDay, int endDay, String filter,
                                                boolean hideDeclinedEvents, String[] calendarIds,
                                                boolean ignoreCalendarVisibility, boolean hideCancelledEvents) {

        // A null array means no calendar restriction. A non-null empty array means no calendar is
        // selected, so no events are loaded.
        int idsCount = calendarIds == null ? 0 : calendarIds.length;
        if (idsCount == 0 && calendarIds != null) {
            return null;
        }

        if (!PermissionGroupHelper.hasCalendarPermission(context)) {
            return null;
        }

        // The by-day Instances URI takes the start and end Julian day as two appended path
        // segments.
        Uri.Builder builder = CalendarContract.Instances.CONTENT_BY_DAY_URI.buildUpon();
        ContentUris.appendId(builder, startDay);
        ContentUris.appendId(builder, endDay);
        // The filter's three placeholders come first, followed by one per calendar id. With a
        // filter and 2 ids the array holds 5 values, and the ids sit at indices 3 and 4.
        int argCount = filter == null ? 0 : 3;
        StringBuilder selectionBuilder = new StringBuilder();
        String[] selectionArgs = new String[argCount + idsCount];

        //status
        if (hideDeclinedEvents) {
            // Appends a literal value rather than a placeholder, so this clause needs no slot in
            // selectionArgs.
            selectionBuilder.append(CalendarContract.Instances.SELF_ATTENDEE_STATUS + " != ").append(CalendarContract.Instances.STATUS_CANCELED);
        }
        //filter
        if (filter != null) {
            if (selectionBuilder.length() > 0) {
                selectionBuilder.append(" AND ");
            }

            // A non-null but empty filter skips events entirely. The " AND " already appended is
            // discarded with the builder.
            if (TextUtils.isEmpty(filter))
                return null;
            selectionBuilder.append("(title LIKE ? OR description LIKE ? OR eventLocation LIKE ?)");
            // Wrapping the filter in % makes LIKE match it anywhere in the text. The same pattern
            // is bound to all three placeholders.
            filter = "%" + filter + "%";
            selectionArgs[0] = filter;
            selectionArgs[1] = filter;
            selectionArgs[2] = filter;
        }
        //account
        if (calendarIds != null) {
            if (selectionBuilder.length() > 0) {
                selectionBuilder.append(" AND ");
            }

            // The first placeholder is written before the loop, so the loop adds ",?" only for the
            // remaining ids. Three ids give "(calendar_id IN (?,?,?))".
            selectionBuilder.append("(").append(CalendarContract.Instances.CALENDAR_ID).append(" IN (?");
            selectionArgs[argCount] = calendarIds[0];
            for (int i = 1; i < idsCount; i++) {
                selectionBuilder.append(",?");
                selectionArgs[argCount + i] = calendarIds[i];
            }
            selectionBuilder.append("))");
        } else if (!ignoreCalendarVisibility) {
            if (selectionBuilder.length() > 0) {
                selectionBuilder.append(" AND ");
            }

            selectionBuilder.append(CalendarContract.Instances.VISIBLE).append(" = 1");
        }

        Cursor cursor;
        try {
            // Rows come ordered by start day, all-day first, then start minute, end minute, title
            // and calendar id.
            cursor = context.getContentResolver()
                    .query(builder.build(), INSTANCE_PROJECTION, selectionBuilder.toString(), selectionArgs,
                            CalendarContract.Instances.START_DAY + " ASC, " + CalendarContract.Instances.ALL_DAY + " DESC, " + CalendarContract.Instances.START_MINUTE + " ASC, " + CalendarContract.Instances.END_MINUTE + " ASC, " + CalendarContract.Instances.TITLE + " ASC, " + CalendarContract.Instances.CALENDAR_ID + " ASC");
        } catch (Exception e) {
            // A failed query is logged and treated the same as having no events.
            FlurryUtil.logNonFatalException(" Error Misc", e.getMessage(), e, context);
            return null;
        }

        if (cursor == null) return null;

        // load all very early and very late events as well as events in the given time span
        boolean emuiHasRom = EventUtil.deviceHasEmuiRom();
        // One Calendar instance serves as scratch space for every row and every per-day copy.
        Calendar calendar = Calendar.getInstance();
        boolean isLight = !ThemeUtil.isDarkTheme(Settings.Themecolor.getTheme(context));
        Gson simpleGson = Util.getSimpleGson();
        // Each list gets the row count as its initial capacity. Multi-day copies can exceed it,
        // and the list then grows.
        ArrayList<BaseItem> events_duration = new ArrayList<>(cursor.getCount());
        ArrayList<BaseItem> events_early = new ArrayList<>(cursor.getCount());
        ArrayList<BaseItem> events_late = new ArrayList<>(cursor.getCount());
        // Places the cursor before the first row so that moveToNext visits every row.
        cursor.moveToPosition(-1);
        while (cursor.moveToNext()) {
            Event event = new Event();
            event.fromCursor(cursor, context, calendar, isLight, simpleGson, emuiHasRom);
            // Cancelled events are dropped before any splitting, so none of their copies appear.
            if (hideCancelledEvents && event.getEventCancelled()) {
                continue;
            } else if (event.getStartDay() != event.getEndDay()) {
                for (int i = event.getStartDay(); i <= event.getEndDay(); i++) {
                    Event d_event = new Event();
                    // This overload receives the collection name, color, favorite flag and
                    // ringtone already read for the first Event.
                    d_event.fromCursor(cursor, context, event.getCollectionName(), event.getCollectionColor(),
                            event.getCollectionFavorite(), event.getCollectionRingtoneUri(), calendar, isLight, simpleGson,
                            emuiHasRom);

                    // Computes midnight of the event's start date plus the day offset. For day i =
                    // start + 2, this gives midnight two days after the start date.
                    calendar.setTimeInMillis(event.getBegin());
                    DateTimeUtil.setToMidnight(calendar);
                    calendar.add(Calendar.DAY_OF_YEAR, i - event.getStartDay());

                    // Only the copy on the first day keeps the original start time. Later copies
                    // are marked as duplicates and begin at minute 0 of day i.
                    boolean isDuplicate = i != event.getStartDay();
                    d_event.setMultiDayDuplicate(isDuplicate);

                    if (d_event.isMultiDayDuplicate()) {
                        d_event.setBegin(calendar.getTimeInMillis());
                        d_event.setStartDay(i);
                        d_event.setStartMinute(0);
                    }

                    if (d_event.getEndMinute() == 0 && i == event.getEndDay()) {
                        continue; // Events, that last from midnight to midnight should not appear on that last day
                    }

                    // Each copy is bucketed by its own start day. With startDay 100, an event
                    // covering days 98 to 101 yields early copies for 98 and 99 and in-range
                    // copies for 100 and 101.
                    if (d_event.getStartDay() < startDay) {
                        events_early.add(d_event);
                    } else if (d_event.getStartDay() > endDay) {
                        events_late.add(d_event);
                    } else {
                        events_duration.add(d_event);
                    }
                }
            } else {
                // A single-day event is bucketed once, by its start day.
                if (event.getStartDay() < startDay) {
                    events_early.add(event);
                } else if (event.getStartDay() > endDay) {
                    events_late.add(event);
                } else {
                    events_duration.add(event);
                }
            }
        }
        cursor.close();

        // The order matches the indices that load reads: early, in range, late.
        return new ArrayList[]{events_early, events_duration, events_late};
    }

    /**
     * Returns null when the source is skipped, and otherwise a list of every task row matched.
     */
    private static ArrayList<BaseItem> loadTasks(Context context, int startDay, int endDay, String filter, boolean hideCompletedTasks,
                                              boolean showOverDueInToday, String[] taskListIds, boolean ignoreTaskListVisibility,
                                              boolean hideSubTasks) {
        // Uses the same rule as calendar ids: null means unrestricted, and an empty array loads
        // nothing.
        int taskListCount = taskListIds == null ? 0 : taskListIds.length;
        if (taskListCount == 0 && taskListIds != null) {
            return null;
        }

        Calendar calendar = Calendar.getInstance();
        // Today's Julian day and the current time are captured once, so every task is compared
        // against the same moment.
        int todayDay = DateTimeUtil.getJulianDay(calendar);
        long currentTimeMillis = calendar.getTimeInMillis();

        Uri uri = TasksContract.Tasks.CONTENT_URI;

        // Starts with the day-range clause from TaskLoaderHelper, then requires a due date below
        // Long.MAX_VALUE and task_trashed equal to 0.
        StringBuilder selectionBuilder = new StringBuilder(
                TaskLoaderHelper.getTaskSelectionOverdue(showOverDueInToday, startDay, endDay, todayDay)).append(" AND ")
                .append("task_duedate").append(" < ").append(Long.MAX_VALUE).append(" AND ")
                .append("task_trashed").append(" = 0");

        if (hideSubTasks) {
            // Keeps only rows whose task_parent_id is empty.
            selectionBuilder.append(" AND task_parent_id = ''");
        }

        int argCount = filter == null ? 0 : 3;
        String[] selectionArgs = new String[argCount + taskListCount];

        if (hideCompletedTasks) {
            // Keeps only rows whose task_status is 0.
            selectionBuilder.append(" AND task_status = 0");
        }
        if (filter != null) {
            // An empty filter skips tasks entirely. Here " AND " is added only together with the
            // clause it joins.
            if (TextUtils.isEmpty(filter))
                return null;
            selectionBuilder.append(" AND (").append("task_title").append(" LIKE ? OR ")
                    .append("task_description").append(" LIKE ? OR ")
                    .append("task_location").append(" LIKE ?)");
            filter = "%" + filter + "%";
            selectionArgs[0] = filter;
            selectionArgs[1] = filter;
            selectionArgs[2] = filter;
        }
        if (taskListIds != null) {
            // Builds the same IN list as for calendars, with list ids placed after the three
            // filter placeholders.
            selectionBuilder.append(" AND (").append("tasklist_id").append(" IN (?");
            selectionArgs[argCount] = taskListIds[0];
            for (int i = 1; i < taskListCount; i++) {
                selectionBuilder.append(",?");
                selectionArgs[argCount + i] = taskListIds[i];
            }
            selectionBuilder.append("))");
        } else if (!ignoreTaskListVisibility) {
            selectionBuilder.append(" AND tasklist_visibility = 1");
        }

        // Midnight of today shifted by the time zone offset, used to move overdue tasks to today
        long todayOneDayMillis = 0;

        if (showOverDueInToday) {
            DateTimeUtil.setToMidnight(calendar);
            // At a zone offset of +2 hours, 7,200,000 ms are added to the local midnight value.
            todayOneDayMillis = calendar.getTimeInMillis() + calendar.getTimeZone().getOffset(calendar.getTimeInMillis());
        }

        // A null projection returns every column. Rows are ordered by priority descending, then
        // due day, all-day first, due minute, title and list id.
        Cursor cursor = context.getContentResolver()
                .query(uri, null, selectionBuilder.toString(), selectionArgs,
                        "task_priority DESC, task_dueday ASC, task_allday DESC, task_dueminute ASC, task_title ASC, tasklist_id ASC");

        if (cursor == null) return null;

        ArrayList<BaseItem> baseItemTasks = new ArrayList<>(cursor.getCount());
        cursor.moveToPosition(-1);
        while (cursor.moveToNext()) {
            // No rows are skipped here, because all narrowing happens in the selection.
            Task task = new Task().fromCursor(cursor, context);

            if (showOverDueInToday) {
                // Move overdue tasks to today
                task.moveOverdueToToday(todayOneDayMillis, todayDay, currentTimeMillis);
            }

            baseItemTasks.add(task);
        }
        cursor.close();

        return baseItemTasks;
    }

    /**
     * Returns null when no birthday calendar has been created. The last parameter is passed
     * unchanged to each loadBirthdaysInYear call.
     */
    private static ArrayList<Birthday> loadBirthdays(Context context, int startDay, int endDay, String filter, boolean showDuration) {
        if (!SettingsHelper.Birthday.isBirthdayCalendarCreated(context)) {
            return null;
        }

        // Converts both Julian days into day, zero-based month and year, which matches the
        // Calendar month constants used below.
        Time time = new Time();
        // Get time of start and endday
        time.setJulianDay(startDay);
        int dayStart = time.monthDay;
        int monthStart = time.month;
        int yearStart = time.year;
        time.setJulianDay(endDay);
        int dayEnd = time.monthDay;
        int monthEnd = time.month;
        int yearEnd = time.year;

        // A range within one year needs a single query from the start date to the end date.
        if (yearStart == yearEnd) {
            return BirthdayLoaderHelper.loadBirthdaysInYear(context, true, showDuration, false,
                    1, filter, yearStart, dayStart, monthStart, dayEnd, monthEnd);
        } else {
            // A range crossing years is split into per-year queries. A range from 20 November of
            // year Y to 10 February of Y+2 queries Y from 20 November to 31 December, all of Y+1,
            // and Y+2 from 1 January to 10 February.
            ArrayList<Birthday> birthdays = new ArrayList<>();

            // Load birthdays for every day from start-day till the end of the startyear
            ArrayList<Birthday> startYearBirthdays = BirthdayLoaderHelper.loadBirthdaysInYear(context, true, showDuration, false,
                    1, filter, yearStart, dayStart, monthStart, 31, Calendar.DECEMBER);
            // A null result for one year is skipped, so the other years still contribute.
            if (startYearBirthdays != null) birthdays.addAll(startYearBirthdays);

            // Load birthdays for every day of every year between startyear and endyear
            for (int i=yearStart + 1; i<yearEnd; i++) {
                ArrayList<Birthday> inbetweenYearBirthdays = BirthdayLoaderHelper.loadBirthdaysInYear(context, true, showDuration, false,
                        1, filter, i, 1, Calendar.JANUARY, 31, Calendar.DECEMBER);
                if (inbetweenYearBirthdays != null) birthdays.addAll(inbetweenYearBirthdays);
            }

            // Load birthdays for every day in the last year until endday
            ArrayList<Birthday> endYearBirthdays = BirthdayLoaderHelper.loadBirthdaysInYear(context, true, showDuration, false,
                    1, filter, yearEnd, 1, Calendar.JANUARY, dayEnd, monthEnd);
            if (endYearBirthdays != null) birthdays.addAll(endYearBirthdays);

            return birthdays;
        }
    }
}
