package com.welmerel.bizcal.util;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SyncResult;
import android.os.Bundle;
import android.provider.CalendarContract;

import com.dorderex.noos.auth.User;
import com.dorderex.noos.auth.UserService;
import com.dorderex.noos.auth.android.AuthComponent;
import com.google.api.client.googleapis.json.GoogleJsonResponseException;
import com.google.api.client.http.HttpResponseException;
import com.welmerel.bc2contract.TasksContract;
import com.welmerel.bizcal.data.sync.GoogleSyncRunner;

import java.io.IOException;
import java.util.List;

/**
 * Starts and schedules the sync adapters of the app's accounts (calendar and tasks authorities)
 * and runs the Google tasks sync that the sync engine calls by name.
 */
public abstract class SyncUtil {

    private static final String ACCOUNT_TYPE = "com.welmerel.bizcal.huawei";

    private static Bundle manualExtras(boolean fullSync) {
        Bundle extras = new Bundle();
        extras.putBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, true);
        extras.putBoolean(ContentResolver.SYNC_EXTRAS_EXPEDITED, true);
        // The sync adapter reads this as its SYNC_EXTRAS_FULL_SYNC extra.
        extras.putBoolean("full_sync", fullSync);
        return extras;
    }

    /**
     * Events and tasks of every account of the app.
     */
    public static void startManualSync(boolean fullSync, Context context) {
        for (Account account : AccountManager.get(context).getAccountsByType(ACCOUNT_TYPE)) {
            startManualSyncNow(fullSync, account, context);
        }
    }

    public static void startManualSyncNow(boolean fullSync, Account account, Context context) {
        if (account == null) {
            return;
        }
        LogUtil.syncLog("SyncUtil.startManualSyncNow(): " + account.name);
        ContentResolver.requestSync(account, CalendarContract.AUTHORITY, manualExtras(fullSync));
        ContentResolver.requestSync(account, TasksContract.AUTHORITY, manualExtras(fullSync));
    }

    public static void startManualSyncTasksNow(Account account, Context context) {
        if (account != null) {
            ContentResolver.requestSync(account, TasksContract.AUTHORITY, manualExtras(false));
        }
    }

    public static void startManualSyncEvents(Account account) {
        if (account != null) {
            ContentResolver.requestSync(account, CalendarContract.AUTHORITY, manualExtras(false));
        }
    }

    /**
     * Syncs the tasks of each user with task access every frequency seconds; 0 or less stops it.
     */
    public static void setPeriodicTaskSync(Context context, int frequency, List<User> users) {
        setPeriodicSync(context, frequency, users, TasksContract.AUTHORITY, UserService.GOOGLE_TASKS, UserService.MICROSOFT_TASKS);
    }

    /**
     * Syncs the events of each user with calendar access every frequency seconds; 0 or less stops
     * it.
     */
    public static void setPeriodicEventSync(Context context, int frequency, List<User> users) {
        setPeriodicSync(context, frequency, users, CalendarContract.AUTHORITY, UserService.GOOGLE_CALENDAR, UserService.MICROSOFT_CALENDAR);
    }

    private static void setPeriodicSync(Context context, int frequency, List<User> users, String authority, UserService... services) {
        if (context == null || users == null) {
            return;
        }
        for (User user : users) {
            boolean hasAccess = false;
            for (UserService service : services) {
                hasAccess |= user.hasAccessTo(service);
            }
            Account account = AuthComponent.Companion.from(context).userManager().accountForUser(user.getId());
            if (account == null) {
                continue;
            }
            if (hasAccess && frequency > 0) {
                ContentResolver.setSyncAutomatically(account, authority, true);
                ContentResolver.addPeriodicSync(account, authority, Bundle.EMPTY, frequency);
            } else {
                ContentResolver.removePeriodicSync(account, authority, Bundle.EMPTY);
            }
        }
    }

    /**
     * Runs the Google tasks sync of one user (called by name from the sync engine). Returns false
     * when it failed, which stops the remaining sync steps.
     */
    public static boolean sync(Context context, String userId, Account account, SyncResult syncResult,
                               boolean up, boolean down, boolean force) {
        User user = AuthComponent.Companion.from(context).userManager().userById(userId);
        return new GoogleSyncRunner(context, user, account.name, syncResult).start(up, down, force);
    }

    public static boolean is404NotFound(IOException e) {
        return e instanceof HttpResponseException && ((HttpResponseException) e).getStatusCode() == 404;
    }

    /**
     * Counts a failed request in the sync result: a refused token (401) is invalidated so the next
     * run fetches a new one and counts as an authentication error, anything else as an I/O error.
     */
    public static void handleIOException(IOException e, Context context, String token, SyncResult result, String method, Account account) {
        LogUtil.syncLog("SyncUtil.handleIOException(): " + method + " for " + (account != null ? account.name : null) + ": " + e);
        boolean unauthorized = e instanceof GoogleJsonResponseException && ((GoogleJsonResponseException) e).getStatusCode() == 401;
        if (unauthorized && token != null && account != null) {
            try {
                User user = AuthComponent.Companion.from(context).userManager().userByAccount(account);
                AuthComponent.Companion.from(context).tokenManager().invalidateAuthToken(user.getId(), token);
            } catch (Exception exception) {
                LogUtil.logException(exception);
            }
        }
        if (result != null) {
            if (unauthorized) {
                result.stats.numAuthExceptions++;
            } else {
                result.stats.numIoExceptions++;
            }
        }
    }
}
