/*
 * Collects calendar-related accounts: Google accounts from the AccountManager, supplemented
 * through CalendarLoaderHelper when calendar permission is granted, and accounts of type
 * com.welmerel.bizcal.huawei, taken either from the AccountManager or from the distinct account
 * names in the calendar provider's Calendars table. Each method is static and keeps no state, and
 * each returns null when given a null context.
 */
package com.welmerel.bizcal.data.ops;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.CalendarContract.Calendars;

import com.welmerel.bizcal.permissions.PermissionGroupHelper;

import java.util.ArrayList;
import java.util.List;

public abstract class AccountLoaderHelper {

    @SuppressWarnings("ConstantConditions")
    public static Account[] loadGoogleAccounts(Context context) {
        if (context == null) return null;

        AccountManager accountManager = (AccountManager) context.getSystemService(Context.ACCOUNT_SERVICE);
        Account[] googleAccounts = null;
        if (accountManager != null) {
            // On API 22 and lower, the account lookup runs only with the contacts permission, and
            // googleAccounts otherwise stays null; from API 23 the lookup always runs.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
                if (PermissionGroupHelper.hasContactsPermission(context)) {
                    googleAccounts = accountManager.getAccountsByType("com.google");
                }
            } else {
                googleAccounts = accountManager.getAccountsByType("com.google");
            }
        }

        // Without calendar permission the AccountManager result is returned as is, possibly null
        // or empty, and CalendarLoaderHelper is not consulted.
        if (!PermissionGroupHelper.hasCalendarPermission(context)) {
            return googleAccounts;
        }

        // The supplement step runs either when nothing was found, in which case the null or empty
        // array is passed along, or on API 26 and higher. Below API 26, a non-empty array is
        // returned unchanged.
        if (googleAccounts == null || googleAccounts.length == 0) {
            googleAccounts = CalendarLoaderHelper.addMissingGoogleAccountsFromCalendars(context, googleAccounts);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            googleAccounts = CalendarLoaderHelper.addMissingGoogleAccountsFromCalendars(context, googleAccounts);
        }
        return googleAccounts;
    }

    @SuppressWarnings("ConstantConditions")
    public static Account[] loadBC2Accounts(Context context) {
        if (context == null) return null;
        AccountManager accountManager = (AccountManager) context.getSystemService(Context.ACCOUNT_SERVICE);
        // Returns null, not an empty array, when the account service is unavailable.
        if(accountManager != null) {
            return accountManager.getAccountsByType("com.welmerel.bizcal.huawei");
        }else {
            return null;
        }
    }

    public static List<Account> loadBC2AccountsFromCalendars(Context context) {
        // A null context yields null, but a null cursor further down yields an empty list.
        if (context == null) return null;
        List<Account> accounts = new ArrayList<>();
        String[] projection = {
                Calendars.ACCOUNT_NAME
        };
        String selection = Calendars.ACCOUNT_TYPE + " = ?";
        String[] selArgs = {"com.welmerel.bizcal.huawei"};
        // Sorting by name places equal names next to each other, which lets the lastAccountName
        // check below skip repeats.
        String sortOrder = Calendars.ACCOUNT_NAME + " ASC";

        ContentResolver cr = context.getContentResolver();
        Uri uri = Calendars.CONTENT_URI;

        Cursor cursor = cr.query(uri, projection, selection, selArgs, sortOrder);
        if (cursor == null) {
            return accounts;
        }

        String lastAccountName = "";
        cursor.moveToPosition(-1);
        while (cursor.moveToNext()) {
            String account_name = cursor.getString(0);
            boolean alreadyAdded = false;
            // Adjacent duplicates are skipped here, and the scan below still catches any repeat
            // that is not adjacent. Example: rows a, a, b give [a, b].
            if (!lastAccountName.equals(account_name)) {
                lastAccountName = account_name;
            } else {
                continue;
            }

            for (Account account : accounts) {
                if (account.name != null) {
                    if (account.name.equals(account_name)) {
                        alreadyAdded = true;
                        break;
                    }
                }
            }
            if (!alreadyAdded) {
                // Only the name column is projected, so each account is rebuilt with the fixed
                // type.
                accounts.add(new Account(account_name, "com.welmerel.bizcal.huawei"));
            }
        }
        cursor.close();
        return accounts;
    }
}
