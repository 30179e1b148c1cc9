/*
 * Builds the initial favorites bar during onboarding from the device's calendars. In the
 * background, doInBackground counts event instances per calendar in a window from 30 days before
 * today to 60 days after it. It orders calendars by that count, then runs a fixed cascade of
 * addCalendarToFavoriteBar passes that share mSortedMap and mFavoriteCalendars. On the UI thread,
 * onPostExecute saves each pick with its position, hides birthday calendars from other sources,
 * schedules birthday work if needed and notifies the listener. A static helper loads the calendars
 * and inserts a local one when needed.
 */
package com.welmerel.bizcal.ui.onboarding;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.CalendarContract;

import com.welmerel.bizcal.data.birthday.UpdateBirthdayWorker;
import com.welmerel.bizcal.data.model.events.CalendarModel;
import com.welmerel.bizcal.data.ops.CalendarLoaderHelper;
import com.welmerel.bizcal.data.settings.SettingsHelper;
import com.welmerel.bizcal.huawei.R;
import com.welmerel.bizcal.util.DateTimeUtil;
import com.welmerel.bizcal.util.LogUtil;
import com.welmerel.bizcal.util.Util;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class SetupFavoriteBarAsyncTask extends AsyncTask<Void, Void, Boolean> {

    /**
     * Held weakly so the running task does not keep the context from being collected.
     */
    private WeakReference<Context> mContext;
    private CalendarModel[] mCalendars;
    /**
     * Picks in selection order; the list index becomes each calendar's favorite position in
     * onPostExecute.
     */
    private ArrayList<CalendarModel> mFavoriteCalendars;
    private AsyncTaskListener mAsyncTaskListener;
    /**
     * Calendar id mapped to instance count, busiest first; addCalendarToFavoriteBar overwrites a
     * picked calendar's count with -1 so later passes skip it.
     */
    private Map<String, Integer> mSortedMap;

    SetupFavoriteBarAsyncTask(Context context, CalendarModel[] calendars, AsyncTaskListener listener) {
        mContext = new WeakReference<>(context);
        mCalendars = calendars;
        mFavoriteCalendars = new ArrayList<>();
        mAsyncTaskListener = listener;
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        String[] calendarIds = new String[mCalendars.length];
        for (int i = 0; i < mCalendars.length; i++) {
            calendarIds[i] = mCalendars[i].getId();
        }

        // The by-day instances URI takes Julian day numbers, so for day J the query covers J-30
        // through J+60.
        int todayJulianDay = DateTimeUtil.getJulianDay(Calendar.getInstance());
        int startTime = todayJulianDay - 30;
        int endTime = todayJulianDay + 60;
        Map<String, Integer> calendarCount = new HashMap<>();

        // Every known calendar starts at 0, so calendars without events still appear in the sorted
        // map and can be picked by passes that allow empty calendars.
        for (String calendarId : calendarIds) {
            calendarCount.put(calendarId, 0);
        }
        try {
            final Uri.Builder builder = CalendarContract.Instances.CONTENT_BY_DAY_URI.buildUpon();
            ContentUris.appendId(builder, startTime);
            ContentUris.appendId(builder, endTime);
            // Only CALENDAR_ID is projected; each row is one instance, so counting rows per id
            // gives the number of events per calendar.
            final Cursor cursor = mContext.get().getContentResolver().query(builder.build(), new String[]{CalendarContract.Instances.CALENDAR_ID}, null, null, null);
            if (cursor != null) {
                cursor.moveToPosition(-1);
                while (cursor.moveToNext()) {
                    String id = cursor.getString(0);
                    if (calendarCount.containsKey(id)) {
                        Integer integer = calendarCount.get(id);
                        if (integer != null)
                            calendarCount.put(id, integer + 1);
                    } else {
                        // Ids not in mCalendars are counted too, but addCalendarToFavoriteBar
                        // finds no matching model for them and skips them.
                        calendarCount.put(id, 1);
                    }
                }
                cursor.close();
            }
        } catch (Exception e) {
            // If the query fails, the error is logged and every count stays at 0, so only passes
            // that accept empty calendars can pick anything.
            LogUtil.logException(e);
        }

        // Cap on favorites: 5 on phones, 8 on tablets.
        int maxCalendars = 5;
        if (Util.isTablet(mContext.get()))
            maxCalendars = 8;

        // For example, counts A=12, B=0, C=5 give the order A, C, B, so busier calendars win in
        // every pass.
        mSortedMap = sortByComparator(calendarCount);
        //first favorite: a visible calendar the user owns
        int calendarCount2 = addCalendarToFavoriteBar(true, true, true, false, false, 1, 0);
        //otherwise an invisible calendar the user owns
        if (calendarCount2 == 0) {
            calendarCount2 = addCalendarToFavoriteBar(true, false, true, false, false, 1, 0);
            //if still none => an invisible calendar with at least override access
            if (calendarCount2 == 0) {
                calendarCount2 = addCalendarToFavoriteBar(true, false, true, false, true, 1, 0);
            }
        }
        // Visible, owned calendars with events, until the total reaches 3.
        calendarCount2 = addCalendarToFavoriteBar(true, true, false, false, false, 3, calendarCount2);
        // Visible calendars with events at any access level, up to the device cap.
        calendarCount2 = addCalendarToFavoriteBar(false, true, false, false, true, maxCalendars, calendarCount2);
        if (calendarCount2 < maxCalendars) {
            //fill up with visible Google, Exchange or own calendars
            calendarCount2 = addCalendarToFavoriteBar(false, true, true, true, true, maxCalendars, calendarCount2);
            if (calendarCount2 < 3) {
                // Fallbacks keep at least 3 favorites: first hidden calendars with events at any
                // access level, then any visible calendar even without events.
                calendarCount2 = addCalendarToFavoriteBar(false, false, false, false, true, 3, calendarCount2);
                if (calendarCount2 < 3) {
                    addCalendarToFavoriteBar(false, true, true, false, true, 3, calendarCount2);
                }
            }
        }
        return true;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        // j is both the saved favorite position and the test for the first entry.
        int j = 0;
        for (CalendarModel calendar : mFavoriteCalendars) {
            // Only the first favorite is forced visible; later hidden picks stay hidden.
            if (!calendar.isVisible() && j == 0)
                //if first in the array is invisible => toggle it visible
                calendar.setVisible(true);
            calendar.setFavorite(j);
            calendar.save(mContext.get());
            j++;
        }

        // Birthday calendars from other sources are hidden whether or not they were candidates.
        turnOffOtherBirthdayCalendars(mContext.get(), mCalendars);

        // Birthday work is scheduled only while the app's own birthday calendar does not exist
        // yet.
        if (!SettingsHelper.Birthday.isBirthdayCalendarCreated(mContext.get())) {
            UpdateBirthdayWorker.scheduleWork(mContext.get(), false, false);
        }

        if (mAsyncTaskListener != null)
            mAsyncTaskListener.onPostExecuteCalled();
    }

    /**
     * Scans mSortedMap in count order and adds each calendar that matches and is not yet picked,
     * returning the new total. Flags: ignoreContributorCalendars requires access level at least
     * 400; hasVisible must equal the calendar's visibility; hasEvents admits calendars with zero
     * count; isBC drops the owner-access rule; googleOnly limits the account types.
     */
    private int addCalendarToFavoriteBar(boolean ignoreContributorCalendars, boolean hasVisible, boolean hasEvents, boolean googleOnly, boolean isBC, int nMaxCalendars, int calendarCount) {

        for (Map.Entry<String, Integer> entry : mSortedMap.entrySet()) {
            String calendarId = entry.getKey();
            for (CalendarModel calendar : mCalendars) {
                if (calendar.getId().equals(calendarId)) {
                    // -1 marks a calendar already taken by an earlier pass.
                    if (entry.getValue() != -1) {
                        if (calendar.isVisible() == hasVisible &&
                                (!ignoreContributorCalendars || calendar.getAccessLevel() >= 400) &&
                                ((entry.getValue() > 0) || (hasEvents && !neverAddCalendarIfEmpty(calendar))) &&
                                (isBC || calendar.getAccessLevel() >= CalendarContract.Calendars.CAL_ACCESS_OWNER) &&
                                (!googleOnly || isGoogleOrExchangeOrBC2Calendar(calendar)) &&
                                !isOtherBirthdayCalendar(calendar, mContext.get()) &&
                                !isInvisibleGoogleWeekNumberOrHolidayCalendar(calendar)) {

                            calendarCount++;
                            mFavoriteCalendars.add(calendar);
                            // Replacing the value of an existing key is not a structural change to
                            // the LinkedHashMap, so iteration continues in the same order without
                            // a ConcurrentModificationException.
                            mSortedMap.put(entry.getKey(), -1);
                        }
                    }
                    // The id is matched, so stop scanning mCalendars whether or not the calendar
                    // qualified.
                    break;
                }
            }
            // Checked after each map entry, so a pass stops as soon as the running total equals
            // its limit.
            if (calendarCount == nMaxCalendars)
                break;
        }
        return calendarCount;
    }

    private boolean isInvisibleGoogleWeekNumberOrHolidayCalendar(CalendarModel calendar) {
        // For the app's own account type, week-number and holiday calendars are excluded even when
        // visible; for other accounts only when hidden.
        if (calendar.getAccountType().equals("com.welmerel.bizcal.huawei")) {
            return (calendar.getOwnerAccount() != null &&
                    (calendar.getOwnerAccount().contains("weeknum@group.v.calendar.google.com") ||
                            calendar.getOwnerAccount().contains("holiday@group.v.calendar.google.com")));
        } else {
            return !calendar.isVisible() && (calendar.getOwnerAccount() != null &&
                    (calendar.getOwnerAccount().contains("weeknum@group.v.calendar.google.com") ||
                            calendar.getOwnerAccount().contains("holiday@group.v.calendar.google.com")));
        }
    }

    /**
     * Hides and saves every calendar that isOtherBirthdayCalendar matches.
     */
    private void turnOffOtherBirthdayCalendars(Context context, CalendarModel[] calendars) {
        for (CalendarModel calendar : calendars) {
            if (isOtherBirthdayCalendar(calendar, context)) {
                calendar.setVisible(false);
                calendar.save(context);
            }
        }
    }

    /**
     * Matches Google contacts-birthday calendars, device-specific birthday account types, a
     * phone-owned calendar of one device account type, and a LOCAL calendar whose database name
     * equals the localized birthdays string.
     */
    private boolean isOtherBirthdayCalendar(CalendarModel calendar, Context context) {
        return (calendar.getOwnerAccount() != null &&
                calendar.getOwnerAccount().contains("#contacts@group.v.calendar.google.com")) ||
                (calendar.getAccountType() != null &&
                        (calendar.getAccountType().equals("com.android.huawei.birthday") ||
                                calendar.getAccountType().equals("HTC_BirthdayEvent"))) ||
                (calendar.getOwnerAccount() != null &&
                        calendar.getOwnerAccount().equals("phone") &&
                        calendar.getAccountType() != null &&
                        calendar.getAccountType().equals("com.htc.pcsc")) ||
                (calendar.getAccountType() != null &&
                        calendar.getAccountType().equals("LOCAL") &&
                        calendar.getDatabaseName() != null &&
                        calendar.getDatabaseName().equals(context.getString(R.string.birthdays)));
    }


    private boolean isGoogleOrExchangeOrBC2Calendar(CalendarModel calendar) {
        return (calendar.getAccountType() != null &&
                (calendar.getAccountType().equals("com.google") || calendar.getAccountType().equals("com.welmerel.bizcal.huawei") || calendar.isExchangeAccount()));
    }


    /**
     * Task and Scheduled Reminders calendars qualify only when they have instances in the window,
     * never as empty fill-ins.
     */
    private boolean neverAddCalendarIfEmpty(CalendarModel calendar) {
        return (calendar.getAccountType() != null &&
                calendar.getAccountType().contains("com.htc.task")) ||
                (calendar.getOwnerAccount() != null && calendar.getOwnerAccount().equals("Scheduled Reminders"));
    }

    /**
     * Sorts entries by count, highest first, and copies them into a LinkedHashMap to keep that
     * order; Collections.sort is stable, so ties keep the source HashMap's iteration order.
     */
    private static Map<String, Integer> sortByComparator(Map<String, Integer> unsorted) {

        // Convert Map to List
        List<Map.Entry<String, Integer>> list =
                new LinkedList<>(unsorted.entrySet());

        // Sort list with comparator, to compare the Map values
        Collections.sort(list, (o1, o2) -> (o2.getValue()).compareTo(o1.getValue()));

        // Convert sorted map back to a Map
        Map<String, Integer> sorted = new LinkedHashMap<>();
        for (Map.Entry<String, Integer> entry : list) {
            sorted.put(entry.getKey(), entry.getValue());
        }
        return sorted;
    }

    // UTIL
    static CalendarModel[] loadCalendarsAndCreateLocalCalendar(Context context) {
        CalendarModel[] calendars = CalendarLoaderHelper.loadCalendars(context, false, false, false);
        boolean writableCalendarFound = false,
                localCalendarFound = false;
        // An empty result leaves both flags false, so a local calendar is created.
        if (calendars.length > 0) {
            for (CalendarModel calendar : calendars) {
                if (calendar.getAccessLevel() >= 400) {
                    writableCalendarFound = true;
                    break;
                }

            }
            // A LOCAL account calendar is required only on Kindle Fire devices; elsewhere any
            // non-empty list passes this check.
            if (Util.isKindleFireDevice()) {
                for (CalendarModel calendar : calendars) {
                    if (calendar.getAccountType() != null &&
                            calendar.getAccountType().equals("LOCAL")) {
                        localCalendarFound = true;
                        break;
                    }
                }
            } else localCalendarFound = true;
        }

        if (!writableCalendarFound || !localCalendarFound) {
            createLocalCalendar(context);
            // Reloads so the returned array includes the newly inserted calendar.
            calendars = CalendarLoaderHelper.loadCalendars(context, false, false, false);
        }
        return calendars;
    }

    private static void createLocalCalendar(Context context) {
        CalendarModel calendar = new CalendarModel();
        calendar.setAccountName("local_account");
        calendar.setAccountType("LOCAL");
        calendar.setAccessLevel(CalendarContract.Calendars.CAL_ACCESS_OWNER);
        calendar.setName(context.getString(R.string.local_calendar));
        calendar.setVisible(true);
        calendar.setColor(context.getResources().getColor(R.color.default_calendar_color));
        // The original color matches the default color, so the calendar starts unchanged.
        calendar.setOriginalColor(calendar.getColor());
        // Blocking insert, so the reload in loadCalendarsAndCreateLocalCalendar finds the new
        // calendar.
        calendar.insertBlocking(context);
    }

    /**
     * Called at the end of onPostExecute, after the favorites are saved and birthday calendars are
     * handled.
     */
    public interface AsyncTaskListener {
        void onPostExecuteCalled();
    }
}
