/*
 * Static loaders that read birthday data from the app's own content provider (TasksContract URIs)
 * and from the Android contacts provider, turning cursor rows into Birthday, BirthdayAccount and
 * BirthdayType objects. Each loader queries the content resolver, walks the cursor row by row,
 * builds one model per row and closes the cursor. The contacts-backed loaders check contacts
 * permission first and return null without it; loadBirthdaysFromIntent and
 * loadBirthdaysFromContactId only build an "entities" URI and hand off to loadBirthdaysFromEntity.
 * loadBirthdaysInYear turns a date range and name filter into a selection for loadBirthdays, which
 * adds the visibility and trash filter from getSelectionForBizCalDB and the order from
 * getSortOrderForBizCalDB.
 */
package com.welmerel.bizcal.data.ops;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.welmerel.bc2contract.TasksContract;
import com.welmerel.bizcal.data.birthday.LoadBirthdayParams;
import com.welmerel.bizcal.data.birthday.UpdateBirthdaysJobService;
import com.welmerel.bizcal.data.model.LinkedContact;
import com.welmerel.bizcal.data.model.birthday.Birthday;
import com.welmerel.bizcal.data.model.birthday.BirthdayAccount;
import com.welmerel.bizcal.data.model.birthday.BirthdayType;
import com.welmerel.bizcal.permissions.PermissionGroupHelper;
import com.welmerel.bizcal.util.DateTimeUtil;
import com.welmerel.bizcal.util.Util;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class BirthdayLoaderHelper {

    /**
     * Returns an empty list, never null, when context is null or the query yields no cursor; with
     * loadInvisible false only accounts whose birthday_account_visibility is 1 are read.
     */
    public static List<BirthdayAccount> loadBirthdayAccounts(Context context, boolean loadInvisible) {

        List<BirthdayAccount> accounts = new ArrayList<>();

        if (context != null) {
            String accountSelection = loadInvisible ? null : "birthday_account_visibility=1";

            // Query for all accounts with birthdays.
            Cursor accountsCursor = context.getContentResolver().query(TasksContract.BirthdayAccounts.CONTENT_URI, null,
                    accountSelection, null, null);
            if (accountsCursor != null) {
                // Placing the cursor before the first row lets the moveToNext loop visit every
                // row, the first one included.
                accountsCursor.moveToPosition(-1);
                while (accountsCursor.moveToNext()) {
                    BirthdayAccount account = new BirthdayAccount();
                    account.fromCursor(accountsCursor);

                    accounts.add(account);
                }
                accountsCursor.close();
            }
        }

        return accounts;
    }

    /**
     * Reads one contacts Data row by its _ID with the projection from UpdateBirthdaysJobService
     * and parses it with fromContactDatabaseCursor. Returns null without contacts permission, for
     * a null context, an id of 0 or less, a null cursor or no matching row.
     */
    public static Birthday loadBirthdayFromDataIDContacts(Context context, long birthdayDataID) {
        if (!PermissionGroupHelper.hasContactsPermission(context)) {
            return null;
        }

        if (context != null && birthdayDataID > 0) {
            String selection = ContactsContract.Data._ID + " = ?";
            String[] selectionArgs = {Long.toString(birthdayDataID)};

            Cursor dataCursor = context.getContentResolver().query(ContactsContract.Data.CONTENT_URI, UpdateBirthdaysJobService.CONTACTS_EVENT_BIRTHDAY_PROJECTION, selection, selectionArgs, null);
            if (dataCursor == null) {
                return null;
            }

            if (dataCursor.getCount() == 0) {
                dataCursor.close();
                return null;
            }

            Birthday birthday = null;
            if (dataCursor.moveToFirst()) {
                // The same -1 LoadBirthdayParams that loadBirthdays falls back to when it is given
                // no params.
                birthday = new Birthday().fromContactDatabaseCursor(dataCursor, context, new LoadBirthdayParams(context, -1));
            }

            dataCursor.close();

            return birthday;
        }

        return null;
    }

    /**
     * Same lookup as loadBirthdayFromDataIDContacts but against the app's Birthdays table, matched
     * on birthday_data_id and parsed with the plain fromCursor form; no permission check is made
     * here. Only the first matching row is used and null is returned when there is none.
     */
    public static Birthday loadBirthdayFromDataID(Context context, long birthdayDataID) {
        if (context != null && birthdayDataID > 0) {
            String selection = "birthday_data_id = ?";
            String[] selectionArgs = {Long.toString(birthdayDataID)};

            Cursor dataCursor = context.getContentResolver().query(
                    TasksContract.Birthdays.CONTENT_URI, null, selection, selectionArgs, null);
            if (dataCursor == null) {
                return null;
            }

            if (dataCursor.getCount() == 0) {
                dataCursor.close();
                return null;
            }

            Birthday birthday = null;
            if (dataCursor.moveToFirst()) {
                birthday = new Birthday().fromCursor(dataCursor, context);
            }

            dataCursor.close();

            return birthday;
        }

        return null;
    }

    /**
     * Reads the event rows of a contact entity URI and parses each with fromContactDatabaseCursor,
     * leaving out rows that parse to null. Returns null without contacts permission, and an empty
     * list for a null context, a null uri or a null cursor.
     */
    public static ArrayList<Birthday> loadBirthdaysFromEntity(Context context, Uri uri) {
        if (!PermissionGroupHelper.hasContactsPermission(context)) {
            return null;
        }

        ArrayList<Birthday> birthdays = new ArrayList<>();
        if (context != null && uri != null) {

            // Entity URIs return one row per data item of the contact; matching the Event MIME
            // type keeps other data kinds such as phone numbers away from the birthday parser.
            String selection = ContactsContract.Contacts.Entity.MIMETYPE + "= ?";
            String[] selectionArgs = {ContactsContract.CommonDataKinds.Event.CONTENT_ITEM_TYPE};

            Cursor birthdayCursor = context.getContentResolver().query(uri, null, selection, selectionArgs, null);
            if (birthdayCursor != null) {
                birthdayCursor.moveToPosition(-1);
                while (birthdayCursor.moveToNext()) {
                    Birthday birthday = new Birthday().fromContactDatabaseCursor(birthdayCursor, context, new LoadBirthdayParams(context, -1));
                    if (birthday != null) {
                        birthdays.add(birthday);
                    }
                }
                birthdayCursor.close();
            }
        }
        return birthdays;
    }

    public static ArrayList<Birthday> loadBirthdaysFromIntent(Context context, Intent intent) {
        if (!PermissionGroupHelper.hasContactsPermission(context)) {
            return null;
        }

        // Empty list if the intent holds no contact lookup URI
        ArrayList<Birthday> birthdays = new ArrayList<>();

        // Only contact lookup URIs (those whose text contains "lookup") are accepted; appending
        // "entities" to such a URI gives the per-contact entity URI that loadBirthdaysFromEntity
        // expects. Any other intent data yields the empty list.
        if (context != null && intent != null && intent.getData() != null && intent.getData().toString().contains("lookup")) {
            return loadBirthdaysFromEntity(context, Uri.withAppendedPath(intent.getData(), "entities"));
        }

        return birthdays;
    }

    /**
     * Builds the contact lookup URI from the id and lookup key, appends "entities" and delegates
     * to loadBirthdaysFromEntity. A null key or an id of 0 or less gives an empty list.
     */
    public static ArrayList<Birthday> loadBirthdaysFromContactId(Context context, long contactID, String lookUpKey) {
        if (!PermissionGroupHelper.hasContactsPermission(context)) {
            return null;
        }

        ArrayList<Birthday> birthdays = new ArrayList<>();
        if (context != null && lookUpKey != null && contactID > 0) {
            return loadBirthdaysFromEntity(context, Uri.withAppendedPath(ContactsContract.Contacts.getLookupUri(contactID, lookUpKey), "entities"));
        }
        return birthdays;
    }

    /**
     * Fills result in place with the raw contact id, account type and account name of a raw
     * contact belonging to linkedContact's contact id, then resolves the account id from that name
     * and type. result must be non-null whenever a raw contact row is found.
     */
    public static void loadFromRawContact(Context context, Birthday result, LinkedContact linkedContact) {
        if (!PermissionGroupHelper.hasContactsPermission(context)) {
            return;
        }

        if (linkedContact != null) {
            String selection = ContactsContract.RawContacts.CONTACT_ID + "= ?";
            String[] selectionArgs = {Long.toString(linkedContact.getContactId())};
            String[] projection = {ContactsContract.RawContacts._ID, ContactsContract.RawContacts.ACCOUNT_TYPE, ContactsContract.RawContacts.ACCOUNT_NAME};

            Cursor rawContactCursor = context.getContentResolver().query(ContactsContract.RawContacts.CONTENT_URI, projection, selection, selectionArgs, null);
            if (rawContactCursor != null) {
                // A contact can be made of several raw contacts; only the first row the provider
                // returns is used, and with no sort order given that row is chosen by the
                // provider.
                if (rawContactCursor.moveToFirst()) {
                    result.rawContactId = rawContactCursor.getLong(rawContactCursor.getColumnIndex(ContactsContract.RawContacts._ID));
                    result.setAccountType(rawContactCursor.getString(rawContactCursor.getColumnIndex(ContactsContract.RawContacts.ACCOUNT_TYPE)));
                    result.setAccountName(rawContactCursor.getString(rawContactCursor.getColumnIndex(ContactsContract.RawContacts.ACCOUNT_NAME)));
                }
                rawContactCursor.close();

                // Load account id from account name and type
                result.loadAccountId(context);
            }
        }
    }

    /**
     * Passing true means no selection, so every birthday type is returned, visible or not.
     */
    public static BirthdayType[] loadBirthdayTypes(Context context) {
        return loadInvisibleBirthdayTypes(context, true);
    }

    /**
     * reloadInvisibles true returns all types; false returns only those with
     * birthdaytype_visibility 0. Rows come sorted by birthdaytype_type ascending, and a null
     * cursor gives an empty array.
     */
    public static BirthdayType[] loadInvisibleBirthdayTypes(Context context, boolean reloadInvisibles) {
        List<BirthdayType> birthdayTypes = new ArrayList<>();

        String selection = reloadInvisibles ? null : "birthdaytype_visibility = 0";

        Cursor birthdayTypeCursor = context.getContentResolver().query(TasksContract.BirthdayTypes.CONTENT_URI, null, selection, null, "birthdaytype_type ASC");
        if (birthdayTypeCursor != null) {
            birthdayTypeCursor.moveToPosition(-1);
            while (birthdayTypeCursor.moveToNext()) {
                BirthdayType birthdayType = new BirthdayType();
                birthdayType.fromCursor(context, birthdayTypeCursor);
                birthdayTypes.add(birthdayType);
            }
            birthdayTypeCursor.close();
        }

        return birthdayTypes.toArray(new BirthdayType[0]);
    }

    /**
     * Never returns null: when no stored row matches the type index (or, with getAlwaysDefault, no
     * visible row), or the cursor is null, a BirthdayType filled by getDefaultFromType is returned
     * instead.
     */
    public static BirthdayType loadType(Context context, BirthdayType.Type type, boolean getAlwaysDefault) {
        String selection = "birthdaytype_type = " + Integer.toString(type.getIndex());
        if (getAlwaysDefault) {
            selection = selection + " AND birthdaytype_visibility = 1";
        }
        Cursor birthdayTypeCursor = context.getContentResolver().query(TasksContract.BirthdayTypes.CONTENT_URI, null, selection, null, null);
        BirthdayType birthdayType = null;
        if (birthdayTypeCursor != null) {
            if (birthdayTypeCursor.moveToFirst()) {
                birthdayType = new BirthdayType();
                birthdayType.fromCursor(context, birthdayTypeCursor);
            }
            birthdayTypeCursor.close();
        }

        if (birthdayType == null) {
            birthdayType = new BirthdayType();
            birthdayType.getDefaultFromType(context, type);
        }

        return birthdayType;
    }

    /**
     * Months are zero-based here (0 is January, 11 is December), as the whole-year test below
     * shows. year reaches Birthday.fromCursor through LoadBirthdayParams.
     */
    public static ArrayList<Birthday> loadBirthdaysInYear(Context context, boolean filterTrashed, boolean showInvisibleTypes, boolean showInvisibleAccounts, int sortType, String filterName, int year, int startDay, int startMonth, int endDay, int endMonth) {
        // In a non-leap year a range ending on February 28 (month 1, day 28) is widened to day 29,
        // so birthdays stored on February 29 still fall inside the day_of_month <= 29 test.
        if (!DateTimeUtil.isLeapYear(year) && endMonth == 1 && endDay == 28) {
            endDay = 29;
        }

        String segment;

        // Whole year requested: no date restriction
        if (startDay == 1 && startMonth == 0 && endDay == 31 && endMonth == 11) {
            segment = "";
        } else {
            // Three alternatives: months strictly between start and end; a single-month range
            // bounded by both days; or, for different months, the start month from startDay on and
            // the end month up to endDay. Example: start day 15 month 2, end day 10 month 4
            // matches all of month 3, month 2 days 15 and later, and month 4 days up to 10.
            segment = "((birthday_month > " + startMonth + " AND birthday_month < " + endMonth + ") OR " +
                    "(" + startMonth + " = " + endMonth + " AND birthday_month = " + startMonth + " AND birthday_day_of_month >= " + startDay + " AND birthday_day_of_month <= " + endDay + ") OR " +
                    "(" + startMonth + " <> " + endMonth + " AND" +
                    "((birthday_month = " + startMonth + " AND birthday_day_of_month >= " + startDay + ") OR " +
                    "(birthday_month = " + endMonth + " AND birthday_day_of_month <= " + endDay + ")))" + ")";
        }

        ArrayList<String> additionalSelectionArgs = null;
        // A null filterName means no name filter, while an empty string returns an empty list
        // without querying.
        if (filterName != null) {
            if ("".equals(filterName)) {
                // Return empty result
                return new ArrayList<>();
            }

            if (!TextUtils.isEmpty(segment)) {
                segment = segment + " AND ";
            }
            // The pattern is passed as a selection argument rather than written into the SQL; the
            // surrounding % signs make any substring of the name match.
            segment += "(birthday_name LIKE ?)";
            additionalSelectionArgs = new ArrayList<>();
            additionalSelectionArgs.add("%" + filterName + "%");
        }

        return loadBirthdays(context, new LoadBirthdayParams(context, year), filterTrashed, showInvisibleTypes, showInvisibleAccounts, sortType, segment, additionalSelectionArgs);
    }

    /**
     * Returns null, not an empty list, for a null context, a null cursor or a query with no rows,
     * so callers must handle null. Rows whose Birthday has a year and a negative newAge are left
     * out.
     */
    public static ArrayList<Birthday> loadBirthdays(Context context, LoadBirthdayParams params, boolean filterTrashed, boolean showInvisibleTypes, boolean showInvisibleAccounts, int sortType, String additionalSelection, List<String> additionalSelectionArgs) {
        if (context == null) {
            return null;
        }

        if (params == null) {
            params = new LoadBirthdayParams(context, -1);
        }

        // Element 0 of the returned list is the selection string and the rest are its arguments;
        // removing it leaves only arguments. With a null filter string no arguments come back, so
        // the extra arguments appended next line up with the ? marks of additionalSelection, which
        // is placed after the base selection.
        ArrayList<String> argList = getSelectionForBizCalDB(showInvisibleTypes, showInvisibleAccounts, filterTrashed, null);
        String selection = argList.remove(0);

        // Add the given selection arguments if any.
        if (additionalSelectionArgs != null) {
            argList.addAll(additionalSelectionArgs);
        }

        String[] selectionArgs = argList.toArray(new String[0]);

        // Add additional manually set selection if any.
        if (!TextUtils.isEmpty(additionalSelection)) {
            if (!TextUtils.isEmpty(selection)) {
                selection = selection + " AND ";
            }
            selection = selection + additionalSelection;
        }

        // A sortType of -1 gives a null order, leaving row order to the provider.
        String sortOrder = getSortOrderForBizCalDB(sortType);
        Cursor cursor = context.getContentResolver().query(TasksContract.Birthdays.CONTENT_URI, null, selection, selectionArgs, sortOrder);
        if (cursor == null) {
            return null;
        }

        if (cursor.getCount() == 0) {
            cursor.close();
            return null;
        }

        ArrayList<Birthday> birthdays = new ArrayList<>();

        // One Gson instance is made once and shared by every row rather than built per row.
        Gson gson = Util.getSimpleGson();
        cursor.moveToPosition(-1);
        while (cursor.moveToNext()) {
            Birthday birthday = new Birthday().fromCursor(cursor, context, params, gson);
            if (birthday != null) {
                if (birthday.isWithYear() && birthday.newAge < 0) {
                    continue;
                }
                birthdays.add(birthday);
            }
        }

        cursor.close();

        return birthdays;
    }

    public static String getSortOrderForBizCalDB(int sortType) {
        return getSortOrderForBizCalDB(sortType, 0);
    }

    /**
     * Types 1, 3 and 6 sort ascending and all others descending; dayOrder 1 reverses that. Types 3
     * and 4 sort by name, 5 and 6 by year, month, day and name, and any other value by month, day
     * and name. Example: sortType 4 with dayOrder 0 gives "birthday_name COLLATE NOCASE DESC";
     * sortType 1 with dayOrder 1 gives month, day and name all DESC.
     */
    public static String getSortOrderForBizCalDB(int sortType, int dayOrder) {
        // -1 returns null before any direction or column is chosen.
        if (sortType == -1) {
            return null;
        }

        String order;

        if (sortType == 3 ||
                sortType == 1 ||
                sortType == 6) {
            order = dayOrder == 1 ? "DESC" : "ASC";
        } else {
            order = dayOrder == 1 ? "ASC" : "DESC";
        }

        switch (sortType) {
            case 3:
            case 4:
                // Sort by name.
                order = "birthday_name COLLATE NOCASE " + order;
                break;
            case 5:
            case 6:
                // Sort by date.
                order = "birthday_year " + order + ", " +
                        "birthday_month " + order + ", " +
                        "birthday_day_of_month " + order + ", " +
                        "birthday_name COLLATE NOCASE " + order;
                break;
            default:
                // Sort by date, ignoring the year.
                order = "birthday_month " + order + ", " +
                        "birthday_day_of_month " + order + ", " +
                        "birthday_name COLLATE NOCASE " + order;
                break;
        }

        return order;
    }

    /**
     * Short form with no position restriction: ensureDayGreater, day, month, year and sortType are
     * all -1 and lastName is null.
     */
    public static ArrayList<String> getSelectionForBizCalDB(boolean showInvisibleTypes, boolean showInvisibleAccounts, boolean filterWasteBasketBirthdays, String filterString) {
        return getSelectionForBizCalDB(showInvisibleTypes, showInvisibleAccounts, filterWasteBasketBirthdays, -1, null, -1, -1, -1, -1, filterString);
    }

    /**
     * Builds the WHERE clause from the type and account visibility, the trash flag, an optional
     * restriction to one side of an anchor position (day, month, year, lastName) in the given sort
     * order, and an optional LIKE filter. The list returned holds the selection at index 0,
     * followed by its arguments.
     */
    public static ArrayList<String> getSelectionForBizCalDB(boolean showInvisibleTypes, boolean showInvisibleAccounts, boolean filterWasteBasketBirthdays, int ensureDayGreater, String lastName, int day, int month, int year, int sortType, String filterString) {
        String selection = "";
        if (!showInvisibleTypes) {
            selection += "birthdaytype_visibility=1";
        }

        if (!showInvisibleAccounts) {
            // Each clause is joined with AND only when an earlier clause exists, so the selection
            // never starts with AND.
            if (selection.length() > 0) {
                selection += " AND ";
            }
            selection += " (birthday_account_visibility = 1)";
        }

        if (filterWasteBasketBirthdays) {
            if (selection.length() > 0) {
                selection += " AND ";
            }
            selection += "(birthday_trashed = 0)";
        }

        if (lastName != null) {
            // Ensure that quotes are properly escaped.
            lastName = lastName.replaceAll("'", "''");
        }

        // Restrict to the entries on one side of the given position in the sort order.
        if (ensureDayGreater != -1 && sortType != -1) {
            switch (sortType) {
                case 3:
                case 4:
                    if (sortType == 4) {
                        ensureDayGreater = (ensureDayGreater + 1) % 2;
                    }

                    // Sorting by name only needs the name for the position.
                    if (lastName != null) {
                        if (selection.length() > 0) {
                            selection += " AND ";
                        }

                        if (ensureDayGreater == 0) {
                            selection += "upper(birthday_name) >= upper('" + lastName + "')";
                        } else {
                            selection += "upper(birthday_name) < upper('" + lastName + "')";
                        }
                    }
                    break;
                case 5:
                case 6:
                    if (sortType == 6) {
                        ensureDayGreater = (ensureDayGreater + 1) % 2;
                    }

                    // Sorting by full date includes the year.
                    if (ensureDayGreater == 0) {
                        if (selection.length() > 0) {
                            selection += " AND ";
                        }

                        // Year, then month, then day are compared, with the name breaking ties
                        // only on the exact anchor date; without a name the anchor day itself
                        // counts as the 0 side through <=.
                        if (lastName != null) {
                            selection += "((birthday_month = " + month + " AND birthday_day_of_month < " + day + " AND birthday_year = " + year + ")" +
                                    " OR (birthday_month = " + month + " AND birthday_day_of_month = " + day + " AND birthday_year = " + year + " AND upper(birthday_name) < upper('" + lastName + "'))" +
                                    " OR (birthday_month < " + month + " AND birthday_year = " + year + ")" +
                                    " OR (birthday_year < " + year + ")" +
                                    ")";
                        } else {
                            selection += "((birthday_month = " + month + " AND birthday_day_of_month <= " + day + " AND birthday_year = " + year + ")" +
                                    " OR (birthday_month < " + month + " AND birthday_year = " + year + ")" +
                                    " OR (birthday_year < " + year + ")" +
                                    ")";
                        }
                    } else if (ensureDayGreater == 1) {
                        if (selection.length() > 0) {
                            selection += " AND ";
                        }

                        if (lastName != null) {
                            selection += "((birthday_month = " + month + " AND birthday_day_of_month > " + day + " AND birthday_year = " + year + ")" +
                                    " OR (birthday_month = " + month + " AND birthday_day_of_month = " + day + " AND birthday_year = " + year + " AND upper(birthday_name) >= upper('" + lastName + "'))" +
                                    " OR (birthday_month > " + month + " AND birthday_year = " + year + ")" +
                                    " OR (birthday_year > " + year + ")" +
                                    ")";
                        } else {
                            selection += "((birthday_month = " + month + " AND birthday_day_of_month > " + day + " AND birthday_year = " + year + ")" +
                                    " OR (birthday_month > " + month + " AND birthday_year = " + year + ")" +
                                    " OR (birthday_year > " + year + ")" +
                                    ")";
                        }
                    }
                    break;
                default:
                    // Type 2 is the descending month-and-day order, so it is flipped like 4 and 6.
                    if (sortType == 2) {
                        ensureDayGreater = (ensureDayGreater + 1) % 2;
                    }

                    // Sorting by month and day ignores the year.
                    if (selection.length() > 0) {
                        selection += " AND ";
                    }

                    // Example with month 4, day 10 and lastName "B": side 0 matches month 4 days
                    // 11 and later, months 5 to 11, and month 4 day 10 with an upper-cased name of
                    // "B" or later; side 1 matches the rest.
                    if (ensureDayGreater == 0) {
                        if (lastName != null) {
                            // Same month, later day
                            selection += "((birthday_month = " + month + " AND birthday_day_of_month > " + day + ")" +
                                    // OR later months
                                    " OR (birthday_month > " + month + ")" +
                                    // OR same month and day, name from the given one on
                                    " OR (birthday_month = " + month + " AND birthday_day_of_month = " + day + " AND upper(birthday_name) >= upper('" + lastName + "'))" +
                                    ")";
                        } else {
                            selection += "((birthday_month = " + month + " AND birthday_day_of_month >= " + day + ")" +
                                    " OR (birthday_month > " + month + ")" +
                                    ")";
                        }
                    } else {
                        if (lastName != null) {
                            // Same month, day before
                            selection += "((birthday_month = " + month + " AND birthday_day_of_month < " + day + ")" +
                                    // OR previous months
                                    " OR (birthday_month < " + month + ")" +
                                    // OR same month and day, name before the given one
                                    " OR (birthday_month = " + month + " AND birthday_day_of_month = " + day + " AND upper(birthday_name) < upper('" + lastName + "'))" +
                                    ")";
                        } else {
                            selection += "((birthday_month = " + month + " AND birthday_day_of_month < " + day + ")" +
                                    " OR (birthday_month < " + month + ")" +
                                    ")";
                        }
                    }
                    break;
            }
        }

        ArrayList<String> selectionArgs = new ArrayList<>();
        // With a filter string, the name or description LIKE clause is appended and the same
        // %filter% pattern is added twice, once per ? mark: "ann" gives the selection followed by
        // "%ann%" and "%ann%".
        if (filterString != null) {
            String filterText = "%" + filterString + "%";
            String filterSelection = "(birthday_name LIKE ? OR birthday_description LIKE ?)";
            selectionArgs.add(selection.length() > 0 ? selection + " AND " + filterSelection : filterSelection);
            selectionArgs.add(filterText);
            selectionArgs.add(filterText);
        } else {
            selectionArgs.add(selection);
        }
        return selectionArgs;
    }
}
