package com.welmerel.bizcal.data.settings;

import android.accounts.Account;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.welmerel.bizcal.util.Util;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

public class SettingsHelper$Sync {

    /**
     * A null default, so getSyncAccounts parses null JSON when nothing has been saved.
     */
    public static final String DEF_SYNC_ACCOUNTS = null;

    public static void setGcmId(Context context, String gcmId) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        prefs.edit().putString("sync_welmerel_gcm_id", gcmId).apply();
    }

    /**
     * One timestamp per user, with the user string appended to the key. Returns 0 when never set.
     * A null user maps to the key ending in ":null".
     */
    public static long getUpdatedMinForUser(Context context, String user) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getLong("sync_welmerel_server_updated_min:" + user, 0);
    }

    public static void setUpdatedMinForUser(Context context, String user, long updatedMin) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        prefs.edit().putLong("sync_welmerel_server_updated_min:" + user, updatedMin).apply();
    }

    /**
     * Gson returns null for null input. This returns null rather than an empty list until
     * setSyncAccounts has run.
     */
    public static ArrayList<Account> getSyncAccounts(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String syncAccountListAsString = prefs.getString("sync_accounts", DEF_SYNC_ACCOUNTS);
        return Util.getGson().fromJson(syncAccountListAsString, new TypeToken<ArrayList<Account>>(){}.getType());
    }

    public static void setSyncAccounts(Context context, ArrayList<Account> accounts) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        prefs.edit().putString("sync_accounts", Util.getGson().toJson(accounts)).apply();
    }

    /**
     * Periodic and manual task sync keep separate timestamps. Each reads 0 before its first write.
     */
    public static long getPeriodicTaskSyncTimestamp(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getLong("periodic_task_sync_timestamp", 0);
    }

    public static void setPeriodicTaskSyncTimestamp(Context context, long timestamp) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        prefs.edit().putLong("periodic_task_sync_timestamp", timestamp).apply();
    }

    public static long getManualTaskSyncTimestamp(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getLong("manual_task_sync_timestamp", 0);
    }

    public static void setManualTaskSyncTimestamp(Context context, long timestamp) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        prefs.edit().putLong("manual_task_sync_timestamp", timestamp).apply();
    }
}
