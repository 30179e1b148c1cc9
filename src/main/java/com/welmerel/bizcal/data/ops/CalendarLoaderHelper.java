/*
 * Reads calendars and their accounts from the Android calendar provider and turns the rows into
 * CalendarModel objects. The longest getCalendarCursor overload does the actual query, and the
 * other overloads and the calendar loaders all funnel into it, so deleted rows are filtered out
 * there unless a caller asks for them. The loaders return one calendar by ID, a filtered and
 * ordered list, or the holiday calendars, and close each cursor after copying its rows.
 * Separately, addMissingGoogleAccountsFromCalendars merges the Google account names found on
 * calendars into a given account array.
 */
package com.welmerel.bizcal.data.ops;

import android.accounts.Account;
import android.annotation.SuppressLint;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;
import android.text.TextUtils;

import com.welmerel.bizcal.data.model.events.CalendarModel;
import com.welmerel.bizcal.data.settings.Settings;
import com.welmerel.bizcal.data.settings.SettingsHelper;
import com.welmerel.bizcal.util.EventUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class CalendarLoaderHelper {

    /**
     * Queries all calendars with the provider's default columns, filter and order; -1 is passed to
     * mean no single-row ID.
     */
    public static Cursor getCalendarCursor(Context context, boolean showDeleted) {
        return CalendarLoaderHelper.getCalendarCursor(context, null, null, null, null, showDeleted, -1);
    }

    /**
     * Same as above but limited to the calendar with the given row ID, unless id is -1.
     */
    public static Cursor getCalendarCursor(Context context, boolean showDeleted, long id) {
        return CalendarLoaderHelper.getCalendarCursor(context, null, null, null, null, showDeleted, id);
    }

    public static Cursor getCalendarCursor(Context context, String[] projection, String selection, String[] selectionArgs, String sortOrder, boolean showDeleted) {
        return getCalendarCursor(context, projection, selection, selectionArgs, sortOrder, showDeleted, -1);
    }

    /**
     * Adds the deleted filter with AND, so a caller's selection keeps its own conditions: for
     * example "visible = 1" becomes "visible = 1 AND deleted == 0". An id other than -1 is
     * appended to the calendars URI so that the provider returns at most that one row, which makes
     * -1 the marker for no ID. The cursor may be null, and the caller must close it.
     */
    public static Cursor getCalendarCursor(Context context, String[] projection, String selection, String[] selectionArgs, String sortOrder, boolean showDeleted, long id) {
        if (!showDeleted) {
            if (TextUtils.isEmpty(selection)) {
                selection = "deleted == 0";
            } else {
                selection = selection + " AND deleted == 0";
            }
        }

        Uri uri = CalendarContract.Calendars.CONTENT_URI;
        if (id != -1) {
            uri = ContentUris.withAppendedId(uri, id);
        }

        return context.getContentResolver().query(uri, projection, selection, selectionArgs, sortOrder);
    }

    /**
     * Returns activeAccounts plus a com.google Account for each Google account name that owns a
     * calendar but is not already listed. The input array's entries are copied into a new list, so
     * the array itself is not changed. Returns null for a null context and also when the merged
     * list is empty, so callers must handle null rather than an empty array.
     */
    public static Account[] addMissingGoogleAccountsFromCalendars(Context context, Account[] activeAccounts) {
        if (context == null) {
            return null;
        }
        // Load all available Google accounts from the calendars and put them in the list if they are not already present
        String[] accountProjection = new String[]{CalendarContract.Calendars.ACCOUNT_NAME};
        String[] calendarArgs = new String[] { "com.google" };

        List<Account> allAccountsList;
        if (activeAccounts != null) {
            allAccountsList = new ArrayList<>(Arrays.asList(activeAccounts));
        } else {
            allAccountsList = new ArrayList<>();
        }

        // Sorting by account_name lets the loop skip repeated names by comparing each row only
        // with the previous one; an account with three calendars gives three rows but is checked
        // once.
        Cursor calendarCursor = context.getContentResolver().query(CalendarContract.Calendars.CONTENT_URI, accountProjection, "account_type = ?", calendarArgs, "account_name ASC");
        if (calendarCursor != null) {
            calendarCursor.moveToPosition(-1);

            String previousAccountName = "";
            while (calendarCursor.moveToNext()) {
                String accountName = calendarCursor.getString(0);
                if (!previousAccountName.equals(accountName)) {
                    boolean accountExists = false;
                    for (Account account : allAccountsList) {
                        // An existing entry counts only when both name and type match, so an
                        // account with the same name but another type still gets a Google entry
                        // added.
                        if (account.name != null && account.name.equals(accountName)) {
                            if (account.type != null && account.type.equals("com.google")) {
                                accountExists = true;
                                break;
                            }
                        }
                    }

                    if (!accountExists) {
                        allAccountsList.add(new Account(accountName, "com.google"));
                    }
                    previousAccountName = accountName;
                }
            }

            calendarCursor.close();
        }

        if (allAccountsList.size() > 0) {
            Account[] accountArray = new Account[allAccountsList.size()];
            allAccountsList.toArray(accountArray);
            return accountArray;
        }
        return null;
    }

    /**
     * Looks up one calendar by its ID, bound as an argument, and skips deleted rows. With
     * writeableCalendarsOnly, the access level must also be above CAL_ACCESS_OVERRIDE. Only the
     * first row is read, and the method returns null when no row matches or there is no cursor.
     */
    @SuppressLint("MissingPermission")
    public static CalendarModel loadCalendar(Context context, String calendarId, boolean writeableCalendarsOnly) {
        String selection = CalendarContract.Calendars._ID + " = ?";
        if (writeableCalendarsOnly) {
            selection = selection + " AND " + CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL + " > " + CalendarContract.Calendars.CAL_ACCESS_OVERRIDE;
        }

        String[] selectionArgs = new String[]{calendarId};

        CalendarModel calendar = null;
        Cursor calendarCursor = getCalendarCursor(context, null, selection, selectionArgs, null, false);
        if (calendarCursor != null) {
            if (calendarCursor.moveToFirst()) {
                calendar = new CalendarModel();
                calendar.fromCursor(context, calendarCursor);
            }

            calendarCursor.close();
        }

        return calendar;
    }

    /**
     * Array form of loadCalendarsList that always excludes deleted calendars.
     */
    public static CalendarModel[] loadCalendars(Context context, boolean writeableCalendarsOnly, boolean sorted, boolean sortedByFavorite) {
        return loadCalendarsList(context, writeableCalendarsOnly, sorted, sortedByFavorite, false).toArray(new CalendarModel[0]);
    }

    /**
     * Loads calendars, optionally only writeable ones, either in the ranked order below or by
     * display name. With writeableCalendarsOnly, hidden calendars without a favorite value are
     * kept only if they are the standard or last-used calendar. The other hidden ones are held
     * back and returned only when nothing else qualified. A null cursor gives an empty list.
     */
    @SuppressLint("ObsoleteSdkInt")
    public static ArrayList<CalendarModel> loadCalendarsList(Context context, boolean writeableCalendarsOnly, boolean sorted, boolean sortedByFavorite, boolean showDeleted) {
        String selection = null;
        if (writeableCalendarsOnly) {
            selection = CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL + " > " + CalendarContract.Calendars.CAL_ACCESS_OVERRIDE;
        }
        String order = null;
        if (sorted) {
            // Ranks rows by account type first: the first listed type gets 0, com.google 1, types
            // containing eas 2, types containing exchange 3, and any unmatched type 4. The
            // calendarstore type and the local and pcsc holiday, school-holiday and other local
            // calendars take 5 to 11. Within a rank, rows go by account name, then primary
            // calendar first, then higher access level first, then display name ignoring case. For
            // example, a Google calendar sorts before any local holiday calendar whatever their
            // names.
            order = "CASE WHEN account_type = 'com.welmerel.bizcal.huawei' THEN 0 WHEN account_type = 'com.google' THEN 1 WHEN account_type LIKE '%eas%' THEN 2 WHEN account_type LIKE '%exchange%' THEN 3 WHEN account_type LIKE '%com.welmerel.calendarstore.ACCOUNT%' THEN 5 WHEN account_type = 'LOCAL' AND account_name LIKE '%holidays_account%' THEN 6 WHEN account_type = 'com.htc.pcsc' AND account_name LIKE '%holidays_account%' THEN 7 WHEN account_type = 'LOCAL' AND account_name LIKE '%school_holidays%' THEN 8 WHEN account_type = 'com.htc.pcsc' AND account_name LIKE '%school_holidays%' THEN 9 WHEN account_type = 'LOCAL' AND account_name NOT LIKE '%holidays_account%' THEN 10 WHEN account_type = 'com.htc.pcsc' AND account_name NOT LIKE '%holidays_account%' THEN 11 ELSE 4 END ASC, account_name ASC, isPrimary DESC, calendar_access_level DESC, calendar_displayName COLLATE NOCASE ASC";
        } else {
            order = CalendarContract.Calendars.CALENDAR_DISPLAY_NAME + " ASC";
        }

        Cursor calendarCursor = getCalendarCursor(context, null, selection, null, order, showDeleted);
        if (calendarCursor != null) {
            // Evaluated once before the loop and passed to every fromCursor call, instead of being
            // checked for each row.
            boolean deviceHasHuaweiEmailProvider = EventUtil.deviceHasEmuiRom();

            ArrayList<CalendarModel> visibleCalendars = new ArrayList<>();
            ArrayList<CalendarModel> invisibleCalendars = new ArrayList<>();

            calendarCursor.moveToPosition(-1);
            while (calendarCursor.moveToNext()) {
                CalendarModel calendar = new CalendarModel();
                calendar.fromCursor(context, calendarCursor, deviceHasHuaweiEmailProvider);

                // Calendars with a favorite value above -1 are kept whatever their visibility, and
                // so are all calendars when writeable filtering is off.
                if (writeableCalendarsOnly && calendar.getFavorite() <= -1) {
                    if (calendar.isVisible()) {
                        visibleCalendars.add(calendar);
                    } else {
                        // A hidden calendar still appears if its ID equals the stored standard
                        // calendar ID or the last-used calendar ID, compared as decimal strings,
                        // so a default that the user hid stays selectable.
                        if (calendar.getId().equals(Long.toString(Settings.EventDefaults.getStandardCalendar(context)))) {
                            visibleCalendars.add(calendar);
                        } else if (calendar.getId().equals(Long.toString(SettingsHelper.Eventdefaults.getLastUsedCalendarId(context)))) {
                            visibleCalendars.add(calendar);
                        } else {
                            invisibleCalendars.add(calendar);
                        }
                    }
                } else {
                    visibleCalendars.add(calendar);
                }

            }

            calendarCursor.close();

            // Falls back to the hidden calendars so that a writeable-only request is not empty
            // just because every candidate is hidden; this fallback list is returned without
            // favorite sorting.
            if (visibleCalendars.size() == 0) {
                return invisibleCalendars;
            }

            if (sortedByFavorite) {
                // Calendars with a favorite value come first in ascending favorite order and those
                // at -1 come after; ties fall back to case-sensitive name order. For example,
                // favorites 2, -1 and 0 sort as 0, 2, then the -1 calendar.
                Collections.sort(visibleCalendars, (calendar1, calendar2) -> {
                    if (calendar1.getFavorite() != -1 && calendar2.getFavorite() != -1) {
                        if (calendar1.getFavorite() > calendar2.getFavorite()) {
                            return 1;
                        } else if (calendar1.getFavorite() < calendar2.getFavorite()) {
                            return -1;
                        }
                    } else {
                        if (calendar1.getFavorite() != -1) {
                            return -1;
                        } else if (calendar2.getFavorite() != -1) {
                            return 1;
                        }
                    }

                    return calendar1.getName().compareTo(calendar2.getName());
                });
            }

            return visibleCalendars;
        }

        return new ArrayList<>();
    }

    /**
     * Returns every non-deleted calendar whose account name contains the given text anywhere,
     * using a LIKE pattern built as %text%. The text is bound as an argument, but any % or _ in it
     * still acts as a wildcard. Rows are read with false for the extra fromCursor flag and come in
     * the provider's default order. The list is empty when nothing matches or the cursor is null.
     */
    public static ArrayList<CalendarModel> loadHolidaysCalendars(Context context, String ACCOUNT_NAME_HOLIDAYS) {
        String selection = CalendarContract.Calendars.ACCOUNT_NAME + " LIKE ?";
        String[] selectionArgs = new String[]{"%" + ACCOUNT_NAME_HOLIDAYS + "%"};

        ArrayList<CalendarModel> holidayCalendars = new ArrayList<>();

        Cursor calendarCursor = getCalendarCursor(context, null, selection, selectionArgs, null, false);
        if (calendarCursor != null) {
            calendarCursor.moveToPosition(-1);
            while (calendarCursor.moveToNext()) {
                CalendarModel calendar = new CalendarModel();
                calendar.fromCursor(context, calendarCursor, false);
                holidayCalendars.add(calendar);
            }

            calendarCursor.close();
        }

        return holidayCalendars;
    }

    /**
     * The school holiday calendars: local calendars whose account name starts with
     * "school_holidays".
     */
    public static ArrayList<CalendarModel> loadSchoolHolidaysCalendars(Context context) {
        ArrayList<CalendarModel> calendars = new ArrayList<>();
        for (CalendarModel calendar : loadHolidaysCalendars(context, "school_holidays")) {
            // The LIKE query matches the text anywhere in the account name, so this keeps only
            // local-type calendars whose account name begins with it.
            if (CalendarContract.ACCOUNT_TYPE_LOCAL.equals(calendar.getAccountType()) && calendar.getAccountName().startsWith("school_holidays")) {
                calendars.add(calendar);
            }
        }
        return calendars;
    }
}
