/*
 * Reads and writes app settings in the default SharedPreferences of whichever Context is passed
 * in. Access goes through static methods in nested classes that keep no state of their own, so the
 * preference file is the only shared state and none of these methods needs a particular call
 * order. Each getter passes a default that applies while its key is absent: usually null for
 * strings, and 0, false or a fixed number otherwise. Most setters queue the write with apply(),
 * while some use commit() to finish writing before they return. Some entries are JSON built and
 * parsed with the Gson from Util.getGson(), some keys add a test name, account, user or widget id
 * to a fixed prefix, and a few methods do more than one lookup: seeding, caching a probe,
 * consuming one-shot flags, pruning widget entries and dispatching on the theme. The key strings
 * are each value's stored identity, so renaming one leaves the old value unread.
 */
package com.welmerel.bizcal.data.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import java.util.Set;
import com.welmerel.bizcal.huawei.R;
import java.util.Collections;
import java.util.TreeSet;
import android.annotation.SuppressLint;
import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Calendar;
import com.welmerel.bizcal.data.sync.noos.AttachmentUserTokenWrapper;
import com.welmerel.bizcal.util.Util;
import com.google.gson.reflect.TypeToken;
import java.util.HashMap;
import android.app.Activity;
import com.welmerel.bizcal.util.LocaleUtil;
import android.accounts.Account;
import java.util.ArrayList;
import com.welmerel.bizcal.ui.BaseActivity;
import com.welmerel.bizcal.appwidgets.WidgetProperties;
import com.welmerel.bizcal.appwidgets.WidgetType;
import com.google.gson.Gson;
import java.util.Map;

/**
 * Preference accessors grouped by area, one nested class per group. Each accessor reads or
 * writes the app's default SharedPreferences under a fixed key.
 */
public class SettingsHelper {

    /**
     * State of each A/B test, stored per test name: the value drawn for the user, the start time and
     * the progress stage (0 not started, 1 to 5 as ABTesting advances it).
     */
    public static class ABTesting {

        /**
         * Reads the value drawn for one test under "ab_test_value_" plus the test name, so test
         * "x" uses the key "ab_test_value_x". The caller's defaultValue comes back until something
         * has been stored for that exact name.
         */
        public static int getTestValueForABTest(Context context, String test, int defaultValue) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("ab_test_value_" + test, defaultValue);
        }

        /**
         * Overwrites the drawn value for this test name only; other tests keep their own keys.
         * apply() returns before the value reaches disk, but the in-memory preferences change at
         * once, so a following getter call already sees the new value.
         */
        public static void setTestValueForABTest(Context context, String test, int value) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("ab_test_value_" + test, value).apply();
        }

        /**
         * Start time under "ab_test_start_" plus the test name. It returns 0 until a start has
         * been stored, so a start of 0 and no start at all look the same here.
         */
        public static long getTestStartForABTest(Context context, String test) {
            return PreferenceManager.getDefaultSharedPreferences(context).getLong("ab_test_start_" + test, 0L);
        }

        /**
         * Stores the start as the caller passes it; nothing here converts units or checks that the
         * value is positive.
         */
        public static void setTestStartForABTest(Context context, String test, long start) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putLong("ab_test_start_" + test, start).apply();
        }

        /**
         * Progress stage under "ab_test_progress_" plus the test name. A test that was never
         * touched reads as stage 0.
         */
        public static int getTestProgressForABTest(Context context, String test) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("ab_test_progress_" + test, 0);
        }

        /**
         * The stage is stored without a range check, so a value outside the stages named in the
         * class comment is kept as is.
         */
        public static void setTestProgressForABTest(Context context, String test, int progress) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("ab_test_progress_" + test, progress).apply();
        }
    }

    /**
     * Attachment settings: the chosen users, per-account upload folders, sync markers, hint flags
     * and a JSON map of user tokens. Unset strings come back as null through the DEF_ constants,
     * except where a getter passes "" instead.
     */
    public static class Attachments {

        /**
         * Null default, so getAttachmentsTemporaryPath returns null until a path has been stored.
         */
        public static final String DEF_ATTACHMENTS_TEMPORARY_PATH = null;
        /**
         * Null default for the token JSON. Gson turns a null string into a null result, so
         * getAttachmentUserTokens and removeAttachmentUserToken both see no map until tokens have
         * been stored.
         */
        public static final String DEF_ATTACHMENTS_USER_TOKENS = null;
        private static final String DEF_ATTACHMENTS_DEFAULT_USER = null;
        private static final String DEF_ATTACHMENTS_DEFAULT_UPLOAD_USER = null;
        private static final String DEF_ATTACHMENTS_LAST_USED_PATH = null;
        private static final String DEF_GOOGLE_SERVICE_ETAG = null;
        private static final String DEF_ATTACHMENTS_UPLOAD_FOLDER_PATH = null;
        /**
         * Null default rather than an empty set, so callers of the granted-accounts getter must
         * check for null before iterating.
         */
        private static final Set<String> DEF_ATTACHMENTS_ACCOUNTS_GRANTED_CALENDAR_API_ACCESS = null;

        /**
         * Default user under "default_user", null until set. Compare getUserForAccount, which
         * falls back to "" instead.
         */
        public static String getDefaultUser(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getString("default_user", DEF_ATTACHMENTS_DEFAULT_USER);
        }

        public static void setDefaultUser(Context context, String defaultUser) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putString("default_user", defaultUser).apply();
        }

        /**
         * Returns "" rather than null when nothing is stored, so the result can go straight into
         * string operations.
         */
        public static String getUserForAccount(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getString("attachments_user_for_account", "");
        }

        /**
         * Android treats putString with a null value like remove(), so passing null clears the key
         * and the getter returns "" again.
         */
        public static void setUserForAccount(Context context, String email) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putString("attachments_user_for_account", email).apply();
        }

        /**
         * The same null-versus-"" pair of defaults as the default user and per-account user above,
         * here for the upload user.
         */
        public static String getDefaultUploadUser(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getString("default_upload_user", DEF_ATTACHMENTS_DEFAULT_UPLOAD_USER);
        }

        public static void setDefaultUploadUser(Context context, String defaultUser) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putString("default_upload_user", defaultUser).apply();
        }

        /**
         * "" when absent, matching getUserForAccount rather than getDefaultUploadUser.
         */
        public static String getUploadUserForAccount(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getString("attachments_upload_user_for_account", "");
        }

        public static void setUploadUserForAccount(Context context, String email) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putString("attachments_upload_user_for_account", email).apply();
        }

        /**
         * The key is "attachments_upload_folder_path_user:" plus the account, so each account
         * keeps its own folder; for account "acct" the key ends in ":acct". It returns null until
         * a path is stored for that account.
         */
        public static String getUploadFolderPathForAccount(Context context, String googleAccount) {
            return PreferenceManager.getDefaultSharedPreferences(context).getString("attachments_upload_folder_path_user:" + googleAccount, DEF_ATTACHMENTS_UPLOAD_FOLDER_PATH);
        }

        /**
         * The path comes first and the account second, the opposite of the order in which the key
         * is built, so swapping the two arguments stores the account text under a key made from
         * the path.
         */
        public static void setUploadFolderPathForAccount(Context context, String path, String googleAccount) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putString("attachments_upload_folder_path_user:" + googleAccount, path).apply();
        }

        /**
         * Defaults to true, so the tooltip counts as wanted until a caller stores false.
         */
        public static boolean getAttachmentsShowLongClickTooltip(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("attachments_show_long_click_tooltip", true);
        }

        public static void setAttachmentsShowLongClickTooltip(Context context, boolean show) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("attachments_show_long_click_tooltip", show).apply();
        }

        /**
         * Returns "" until a token is stored, so a stored empty token and no token cannot be told
         * apart here.
         */
        public static String getAttachmentsGoogleSyncToken(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getString("attachments_google_sync_token", "");
        }

        public static void setAttachmentsGoogleSyncToken(Context context, String syncToken) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putString("attachments_google_sync_token", syncToken).apply();
        }

        /**
         * Same "" fallback for the stored work id.
         */
        public static String getAttachmentsGoogleWorkId(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getString("attachments_google_work_id", "");
        }

        public static void setAttachmentsGoogleWorkId(Context context, String workId) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putString("attachments_google_work_id", workId).apply();
        }

        /**
         * The key lives in a local constant that is repeated in the setter; both copies must keep
         * the same text or stored paths are no longer found.
         */
        public static String getAttachmentsLastUsedPaths(Context context) {
            final String LAST_USED_PATH = "attachments_last_used_path";
            return PreferenceManager.getDefaultSharedPreferences(context).getString(LAST_USED_PATH, DEF_ATTACHMENTS_LAST_USED_PATH);
        }

        /**
         * Replaces the whole stored string; any joining or splitting of several paths happens
         * outside these two methods.
         */
        public static void setAttachmentsLastUsedPaths(Context context, String paths) {
            final String LAST_USED_PATH = "attachments_last_used_path";
            PreferenceManager.getDefaultSharedPreferences(context).edit().putString(LAST_USED_PATH, paths).apply();
        }

        public static String getAttachmentsTemporaryPath(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getString("attachments_temporary_path", DEF_ATTACHMENTS_TEMPORARY_PATH);
        }

        public static void setAttachmentsTemporaryPath(Context context, String path) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putString("attachments_temporary_path", path).apply();
        }

        /**
         * The counter starts at 0, and the setter stores the count it is given, so any increment
         * is done by the caller.
         */
        public static int getAttachmentsAuthSnackbarShownCount(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("attachments_auth_snackbar_shown_count", 0);
        }

        public static void setAttachmentsAuthSnackbarShownCount(Context context, int count) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("attachments_auth_snackbar_shown_count", count).apply();
        }

        /**
         * 0 until a timestamp is stored; no unit conversion happens here.
         */
        public static long getAttachmentsGoogleServiceTimestamp(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getLong("attachments_google_service_timestamp", 0L);
        }

        public static void setAttachmentsGoogleServiceTimestamp(Context context, long timestamp) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putLong("attachments_google_service_timestamp", timestamp).apply();
        }

        /**
         * Android's rule for getStringSet says the returned set must not be modified in place, so
         * to change the accounts build a new set and pass it to the setter.
         */
        public static Set<String> getAttachmentsAccountsGrantedCalendarApiAccess(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getStringSet("attachments_accounts_granted_calendar_api_access", DEF_ATTACHMENTS_ACCOUNTS_GRANTED_CALENDAR_API_ACCESS);
        }

        /**
         * Stores the set it is given. A new set instance is the safe argument; passing back the
         * instance obtained from the getter after editing it breaks the platform rule noted above.
         */
        public static void setAttachmentsAccountsGrantedCalendarApiAccess(Context context, Set<String> accounts) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putStringSet("attachments_accounts_granted_calendar_api_access", accounts).apply();
        }

        /**
         * Defaults to true, so the hint is shown until false is stored.
         */
        public static boolean getAttachmentsShowHintAttachmentNotAvailableOnOtherDevices(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("attachments_hint_not_available_on_other_devices", true);
        }

        public static void setAttachmentsShowHintAttachmentNotAvailableOnOtherDevices(Context context, boolean showHint) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("attachments_hint_not_available_on_other_devices", showHint).apply();
        }

        /**
         * ETag string, null until stored and stored as given.
         */
        public static String getAttachmentsGoogleServiceEtag(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getString("attachments_google_service_etag", DEF_GOOGLE_SERVICE_ETAG);
        }

        public static void setAttachmentsGoogleServiceEtag(Context context, String eTag) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putString("attachments_google_service_etag", eTag).apply();
        }

        /**
         * Kept apart from getAttachmentsGoogleServiceTimestamp, with its own key and its own 0
         * default.
         */
        public static long getAttachmentsGoogleServiceAllCalendarsTimestamp(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getLong("attachments_google_service_all_calendars_timestamp", 0L);
        }

        public static void setAttachmentsGoogleServiceAllCalendarsTimestamp(Context context, long timestamp) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putLong("attachments_google_service_all_calendars_timestamp", timestamp).apply();
        }

        /**
         * The account count starts at 0 and is stored as given, with no check against any real
         * account list.
         */
        public static int getAttachmentsGoogleAccountCount(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("attachments_google_accounts_count", 0);
        }

        public static void setAttachmentsGoogleAccountCount(Context context, int count) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("attachments_google_accounts_count", count).apply();
        }

        /**
         * Defaults to true, so the snackbar counts as wanted until a caller stores false.
         */
        public static boolean getAttachmentsShowMultiSelectSnackbar(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("attachments_show_multi_select_snackbar", true);
        }

        public static void setAttachmentsShowMultiSelectSnackbar(Context context, boolean showSnackbar) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("attachments_show_multi_select_snackbar", showSnackbar).apply();
        }

        /**
         * Defaults to true, so before anything is stored a forced sync at app start is requested.
         * Storing false turns it off until true is stored again.
         */
        public static boolean getAttachmentsForceSyncAfterAppStart(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("attachments_google_service_force_sync_app_start", true);
        }

        public static void setAttachmentsForceSyncAfterAppStart(Context context, boolean force) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("attachments_google_service_force_sync_app_start", force).apply();
        }

        /**
         * Defaults to false: the full sync counts as not done until a caller stores true.
         */
        public static boolean getAttachmentsGoogleServiceFullSyncDone(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("attachments_google_service_full_sync_done", false);
        }

        public static void setAttachmentsGoogleServiceFullSyncDone(Context context, boolean done) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("attachments_google_service_full_sync_done", done).apply();
        }

        /**
         * Worker timestamp with its own key, 0 until stored, separate from the service timestamps
         * above.
         */
        public static long getAttachmentsGoogleWorkerTimestamp(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getLong("attachments_google_worker_timestamp", 0L);
        }

        public static void setAttachmentsGoogleWorkerTimestamp(Context context, long timestamp) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putLong("attachments_google_worker_timestamp", timestamp).apply();
        }

        /**
         * Writes "attachments_google_worker_all_calendars_timestamp", a key shared with none of
         * the other timestamps in this group.
         */
        public static void setAttachmentsGoogleWorkerAllCalendarsTimestamp(Context context, long timestamp) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putLong("attachments_google_worker_all_calendars_timestamp", timestamp).apply();
        }


        /**
         * Parses the stored JSON into a map keyed by the strings that removeAttachmentUserToken
         * removes by. The anonymous TypeToken subclass keeps the full generic type, so Gson builds
         * AttachmentUserTokenWrapper values instead of plain nested maps.
         */
        public static HashMap<String, AttachmentUserTokenWrapper> getAttachmentUserTokens(Context context) {
            String tokensJson = PreferenceManager.getDefaultSharedPreferences(context).getString("attachments_user_tokens", DEF_ATTACHMENTS_USER_TOKENS);
            // Gson builds a new map on each call, so changes to it stay unsaved until the map is
            // passed to setAttachmentUserTokens.
            return Util.getGson().fromJson(tokensJson, new TypeToken<HashMap<String, AttachmentUserTokenWrapper>>() {}.getType());
        }

        /**
         * Serialises the whole map and replaces the stored JSON, so entries missing from the
         * argument are dropped from storage.
         */
        public static void setAttachmentUserTokens(Context context, HashMap<String, AttachmentUserTokenWrapper> userTokens) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putString("attachments_user_tokens", Util.getGson().toJson(userTokens)).apply();
        }

        /**
         * Deletes one entry from the stored token map by reading, parsing, removing and writing
         * the JSON back.
         */
        public static void removeAttachmentUserToken(Context context, String email) {
            // A null context or email makes the call do nothing instead of throwing.
            if (context == null || email == null) {
                return;
            }

            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
            String userTokens = sp.getString("attachments_user_tokens", DEF_ATTACHMENTS_USER_TOKENS);
            // Parsed with the same TypeToken as the getter, so the JSON written back keeps the
            // shape the getter expects.
            HashMap<String, AttachmentUserTokenWrapper> map = Util.getGson().fromJson(userTokens, new TypeToken<HashMap<String, AttachmentUserTokenWrapper>>() {}.getType());
            // Writes only when the entry exists; a missing map or an unknown email leaves storage
            // untouched. Example: a stored map with keys "a" and "b" loses "b" and is written back
            // holding only "a".
            if (map != null && map.containsKey(email)) {
                map.remove(email);
                sp.edit().putString("attachments_user_tokens", Util.getGson().toJson(map)).apply();
            }
        }
    }

    /**
     * Birthday settings: whether the birthday calendar was created, the default year, the sort
     * order and sync markers.
     */
    public static class Birthday {

        /**
         * False until setBirthdayCalendarCreated(true) has run.
         */
        public static boolean isBirthdayCalendarCreated(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("birthday_cal_created", false);
        }

        public static void setBirthdayCalendarCreated(Context context, boolean created) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("birthday_cal_created", created).apply();
        }

        public static void setBirthdaysFromBC1Imported(Context context, boolean imported) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("birthdays_bc1_imported", imported).apply();
        }

        /**
         * Returns 1980 until a year is stored. Years stored through setBirthdayDefaultYear lie
         * between 1801 and 2099.
         */
        public static int getBirthdayDefaultYear(Context context) {
            final String BIRTHDAY_DEFAULT_YEAR = "birthday_default_year";
            final int DEF_BIRTHDAY_DEFAULT_YEAR = 1980;
            return PreferenceManager.getDefaultSharedPreferences(context).getInt(BIRTHDAY_DEFAULT_YEAR, DEF_BIRTHDAY_DEFAULT_YEAR);
        }

        /**
         * The key and the 1980 default are repeated locally here and in the getter; both copies
         * must stay equal.
         */
        public static void setBirthdayDefaultYear(Context context, int year) {
            final String BIRTHDAY_DEFAULT_YEAR = "birthday_default_year";
            final int DEF_BIRTHDAY_DEFAULT_YEAR = 1980;
            // Keeps only years strictly between 1800 and 2100 and replaces anything else with
            // 1980. Example: 1990 is stored as 1990, while 1800, 2100 and 0 are all stored as
            // 1980.
            if (year <= 1800 || year >= 2100) {
                year = DEF_BIRTHDAY_DEFAULT_YEAR;
            }

            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(BIRTHDAY_DEFAULT_YEAR, year).apply();
        }

        /**
         * Sort order defaults to 1 and is stored as given by the setter.
         */
        public static int getBirthdaySortOrder(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("birthday_sort_order", 1);
        }

        public static void setBirthdaySortOrder(Context context, int order) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("birthday_sort_order", order).apply();
        }

        /**
         * 0 until a sync has stored its time.
         */
        public static long getBirthdaysLastSyncTimestamp(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getLong("birthdays_last_sync_timestamp", 0);
        }

        public static void setBirthdaysLastSyncTimestamp(Context context, long timestamp) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putLong("birthdays_last_sync_timestamp", timestamp).apply();
        }

        /**
         * Defaults to false, so the flag reads as not running until true is stored.
         */
        public static boolean getBirthdaySyncWasRunning(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("birthday_sync_was_running_after_contact_permission_granted", false);
        }

        public static void setBirthdaySyncWasRunning(Context context, boolean running) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("birthday_sync_was_running_after_contact_permission_granted", running).apply();
        }

        /**
         * False until the favourites have been marked as set.
         */
        public static boolean isBirthdayTypesFavoritesSet(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("birthday_types_favorites_set", false);
        }

        public static void setBirthdayTypesFavoritesSet(Context context, boolean set) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("birthday_types_favorites_set", set).apply();
        }
    }

    public static class Day {
        /**
         * Day-view slider flag, true by default. The week view keeps its own flag in Week with a
         * different key.
         */
        public static boolean getShowDaySlider(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("show_dayslider_dayview", true);
        }

        public static void setShowDaySlider(Context context, boolean show) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("show_dayslider_dayview", show).apply();
        }
    }

    public static class Debug {
        public static boolean getScreenshotMode(Context context) {
            // The stored value is not read in this build; screenshot mode is always off.
            PreferenceManager.getDefaultSharedPreferences(context);
            return false;
        }

        public static void setScreenshotMode(Context context, boolean screenshotMode) {
            // The key is still written, so the stored value stays in the preference file.
            PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("debug_screenshot_mode", screenshotMode).apply();
        }
    }

    /**
     * Detail-screen settings: the list of short answers, the two share-dialog options and the
     * transfer mode.
     */
    public static class Detail {

        /**
         * The null default lets getShortAnswers tell "never stored" apart from a stored set, even
         * an empty one.
         */
        public static final Set<String> DEF_SHORT_ANSWERS = null;

        /**
         * Returns the stored answers sorted. On first use it seeds them from a resource array,
         * stores them and returns the seed.
         */
        public static TreeSet<String> getShortAnswers(Context context) {
            Set<String> answers = PreferenceManager.getDefaultSharedPreferences(context).getStringSet("short_answers", DEF_SHORT_ANSWERS);
            // Any stored set, even an empty one, is returned as it is. Only a missing key starts
            // seeding, so a user who deleted every answer does not get the defaults back.
            if (answers != null) {
                // Copying gives the caller a sorted set it may change without touching the
                // instance handed out by getStringSet, which Android says must not be modified.
                return new TreeSet<>(answers);
            } else {
                // The defaults are read from app resources, so they follow the locale in effect at
                // the first call. Once stored, later locale changes do not replace them.
                String[] initialAnswers = context.getResources().getStringArray(R.array.email_answers_default);
                TreeSet<String> result = new TreeSet<>();
                Collections.addAll(result, initialAnswers);
                // Storing the seed makes later calls take the stored branch above instead of
                // seeding again.
                setShortAnswers(context, result);
                return result;
            }
        }

        /**
         * Replaces the whole stored set. Pass a fresh set rather than one obtained from
         * getStringSet and then edited.
         */
        public static void setShortAnswers(Context context, Set<String> answers) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putStringSet("short_answers", answers).apply();
        }

        /**
         * Shortening is off until true is stored.
         */
        public static boolean getShareDialogShorten(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("sharedialog_shorten", false);
        }

        public static void setShareDialogShorten(Context context, boolean shorten) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("sharedialog_shorten", shorten).apply();
        }

        /**
         * Defaults to true, so the calendar file is added unless the user turned it off.
         */
        public static boolean getShareDialogAddFile(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("sharedialog_add_calendar_file", true);
        }

        public static void setShareDialogAddFile(Context context, boolean addFile) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("sharedialog_add_calendar_file", addFile).apply();
        }

        /**
         * Mode int under the key "transer_to_calendar_mode", spelled as is. The getter and setter
         * must keep that spelling; the default is 0.
         */
        public static int getTransferToCalendarMode(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("transer_to_calendar_mode", 0);
        }

        public static void setTransferToCalendarMode(Context context, int mode) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("transer_to_calendar_mode", mode).apply();
        }
    }

    /**
     * Defaults for new events: last used calendar and task list, sort orders of the three input
     * histories, the past-event warning and the last used colours.
     */
    public static class Eventdefaults {
        /**
         * Null default, so getLastUsedTasklistId returns null until an id is stored.
         */
        public static final String DEF_LAST_USED_TASKLIST_ID = null;

        /**
         * Returns -1 while no calendar id has been stored.
         */
        public static long getLastUsedCalendarId(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getLong("last_used_calendar_id", -1);
        }

        public static void setLastUsedCalendarId(Context context, long calendarId) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putLong("last_used_calendar_id", calendarId).apply();
        }

        public static String getLastUsedTasklistId(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getString("last_used_tasklist_id", DEF_LAST_USED_TASKLIST_ID);
        }

        public static void setLastUsedTasklistId(Context context, String id) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putString("last_used_tasklist_id", id).apply();
        }

        /**
         * Title history sort, default 1. The location and attendee histories below use the same
         * default under their own keys.
         */
        public static int getTitleHistorySort(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("title_history_sort", 1);
        }

        public static void setTitleHistorySort(Context context, int sort) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("title_history_sort", sort).apply();
        }

        public static int getLocationHistorySort(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("location_history_sort", 1);
        }

        public static void setLocationHistorySort(Context context, int sort) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("location_history_sort", sort).apply();
        }

        public static int getAttendeeHistorySort(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("attendee_history_sort", 1);
        }

        public static void setAttendeeHistorySort(Context context, int sort) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("attendee_history_sort", sort).apply();
        }

        /**
         * Warning on by default; it stays on until false is stored.
         */
        public static boolean getWarnEventInPast(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("warn_event_in_past", true);
        }

        /**
         * The setter is spelled setWarnEventInPAst but writes the same "warn_event_in_past" key
         * the getter reads.
         */
        public static void setWarnEventInPAst(Context context, boolean warn) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("warn_event_in_past", warn).apply();
        }

        /**
         * The last used event colours as a JSON list of colour strings, null until one is stored.
         */
        public static String getEventColorsLastUsed(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getString("event_colors_last_used", null);
        }

        /**
         * Stores the JSON text as given; nothing here parses or checks it.
         */
        public static void setEventColorsLastUsed(Context context, String json) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putString("event_colors_last_used", json).apply();
        }
    }

    public static class GoogleCalendarApi {

        /**
         * True once the contacts permission hint of the share-calendar dialog was dismissed.
         */
        public static boolean hideShareCalendarContactPermissionHint(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("share_calendar_contact_permission_hint_hidden", false);
        }

        /**
         * Storing true makes hideShareCalendarContactPermissionHint return true; until then it
         * returns its false default.
         */
        public static void setShareCalendarContactPermissionHintHidden(Context context, boolean hidden) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("share_calendar_contact_permission_hint_hidden", hidden).apply();
        }
    }

    public static class HuaweiWorkarounds {
        /**
         * 0 until a scheduling time has been stored.
         */
        public static long getLastTimeHuaweiUpdateServiceScheduled(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getLong("huawei_update_service_scheduled", 0);
        }

        /**
         * The lint check ApplySharedPref flags commit() calls whose result is unused; the
         * annotation silences it for this method.
         */
        @SuppressLint("ApplySharedPref")
        public static void setLastTimeHuaweiUpdateServiceScheduled(Context context, long time) {
            // Written synchronously with commit() instead of apply().
            PreferenceManager.getDefaultSharedPreferences(context).edit().putLong("huawei_update_service_scheduled", time).commit();
        }
    }

    public static class Invites {
        /**
         * Index of the selected invites filter, 0 until stored.
         */
        public static int getInvitesFilterSelected(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("invites_filter_selected", 0);
        }

        public static void setInvitesFilterSelected(Context context, int mode) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("invites_filter_selected", mode).apply();
        }
    }

    /**
     * Month view options: bar mode, week slider and the number of week rows.
     */
    public static class Month {

        /**
         * Month bar mode defaults to false, while the date picker's bar mode below defaults to
         * true; the two are independent keys.
         */
        public static boolean getBarMode(Context context) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            return prefs.getBoolean("month_bar_mode", false);
        }

        public static void setBarMode(Context context, boolean barMode) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            prefs.edit().putBoolean("month_bar_mode", barMode).apply();
        }

        /**
         * True by default, unlike the month view's own bar mode.
         */
        public static boolean getDatePickerBarMode(Context context) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            return prefs.getBoolean("date_picker_bar_mode", true);
        }

        public static void setDatePickerBarMode(Context context, boolean barMode) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            prefs.edit().putBoolean("date_picker_bar_mode", barMode).apply();
        }

        /**
         * The week slider is hidden by default in month view.
         */
        public static boolean getShowWeekSlider(Context context) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            return prefs.getBoolean("show_weekslider_monthview", false);
        }

        public static void setShowWeekSlider(Context context, boolean showWeekSlider) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            prefs.edit().putBoolean("show_weekslider_monthview", showWeekSlider).apply();
        }

        /**
         * Six week rows by default. The setter stores any int without a range check.
         */
        public static int getNumberOfWeeksInMonth(Context context) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            return prefs.getInt("number_of_weeks_in_month", 6);
        }

        public static void setNumberOfWeeksInMonth(Context context, int numberOfWeeks) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            prefs.edit().putInt("number_of_weeks_in_month", numberOfWeeks).apply();
        }
    }

    /**
     * Print options. Several of them fall back to the matching on-screen setting from the Settings
     * class until a print-specific value is stored.
     */
    public static class Print {

        /**
         * Action choice as an int, 0 until stored.
         */
        public static int getPrintPDFAction(Context context) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            return prefs.getInt("print_pdf_action", 0);
        }

        public static void setPrintPDFAction(Context context, int value) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            prefs.edit().putInt("print_pdf_action", value).apply();
        }

        /**
         * Orientation int, 0 until stored.
         */
        public static int getPrintOrientation(Context context) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            return prefs.getInt("print_orientation", 0);
        }

        public static void setPrintOrientation(Context context, int value) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            prefs.edit().putInt("print_orientation", value).apply();
        }

        /**
         * Font size value, 100 by default, stored as given with no unit conversion.
         */
        public static int getPrintFontSizes(Context context) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            return prefs.getInt("print_font_sizes", 100);
        }

        public static void setPrintFontSizes(Context context, int value) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            prefs.edit().putInt("print_font_sizes", value).apply();
        }

        /**
         * Background of neighbouring months shown by default.
         */
        public static boolean getPrintMonthShowBGPrevNext(Context context) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            return prefs.getBoolean("print_month_show_bg_prev_next", true);
        }

        public static void setPrintMonthShowBGPrevNext(Context context, boolean value) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            prefs.edit().putBoolean("print_month_show_bg_prev_next", value).apply();
        }

        /**
         * Until a print value is stored, this returns Settings.Month.getMonthShowEventTime, so
         * printing follows the month view setting; after a write the print value stands on its
         * own.
         */
        public static boolean getPrintMonthShowEventTimes(Context context) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            // The fallback getter runs on every call, even when the print key exists, because Java
            // evaluates the argument before getBoolean looks up the key.
            return prefs.getBoolean("print_month_show_event_times", Settings.Month.getMonthShowEventTime(context));
        }

        public static void setPrintMonthShowEventTimes(Context context, boolean value) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            prefs.edit().putBoolean("print_month_show_event_times", value).apply();
        }

        public static int getPrintWeekStartTime(Context context) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            // Same pattern: the print week starts at Settings.Time.getStartTime until a print
            // start is stored.
            return prefs.getInt("print_week_start_time", Settings.Time.getStartTime(context));
        }

        public static void setPrintWeekStartTime(Context context, int value) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            prefs.edit().putInt("print_week_start_time", value).apply();
        }

        public static int getPrintWeekEndTime(Context context) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            // Falls back to Settings.Time.getEndTime until stored. Start and end are kept under
            // separate keys and are not compared with each other here.
            return prefs.getInt("print_week_end_time", Settings.Time.getEndTime(context));
        }

        public static void setPrintWeekEndTime(Context context, int value) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            prefs.edit().putInt("print_week_end_time", value).apply();
        }


        /**
         * Filling events is on by default.
         */
        public static boolean getPrintWeekFillEvents(Context context) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            return prefs.getBoolean("print_week_fill_events", true);
        }

        public static void setPrintWeekFillEvents(Context context, boolean value) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            prefs.edit().putBoolean("print_week_fill_events", value).apply();
        }

        public static int getPrintAgendaShowDescription(Context context) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            // Falls back to Settings.Agenda.getAgendaShowDescription, and that fallback is
            // evaluated on each call as with the other defaults in this group.
            return prefs.getInt("print_agenda_show_description", Settings.Agenda.getAgendaShowDescription(context));
        }

        public static void setPrintAgendaShowDescription(Context context, int value) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            prefs.edit().putInt("print_agenda_show_description", value).apply();
        }

        public static int getPrintAgendaColorBoxSize(Context context) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            // Colour box size follows Settings.Agenda.getAgendaColorBoxSize until a print-specific
            // size is stored.
            return prefs.getInt("print_agenda_color_box_size", Settings.Agenda.getAgendaColorBoxSize(context));
        }

        public static void setPrintAgendaColorBoxSize(Context context, int value) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            prefs.edit().putInt("print_agenda_color_box_size", value).apply();
        }
    }

    /**
     * Purchase and trial state. Some of these setters use commit() so the value reaches disk
     * before they return.
     */
    public static class ProStatus {

        /**
         * Null default, so getProPackagePrice returns null until a price string is stored.
         */
        public static final String DEF_PRO_PACKAGE_PRICE = null;

        public static boolean getForceProStatus(Context context) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            // The key is the bare word "status", so any other writer of "status" to the default
            // preferences shares this value.
            return prefs.getBoolean("status", false);
        }

        public static void setForceProStatus(Context context, boolean hasProStatus) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            prefs.edit().putBoolean("status", hasProStatus).apply();
        }

        public static boolean getCompleteProStatus(Context context) {
            SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
            // Stored under the bare key "result", false by default.
            return settings.getBoolean("result", false);
        }

        public static void setCompleteProStatus(Context context, boolean hasProStatus) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            prefs.edit().putBoolean("result", hasProStatus).apply();
        }

        public static boolean getPremiumAllFeaturesActive(Context context) {
            SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
            // Key "external_status_saved", false by default; the setter writes it with commit().
            return settings.getBoolean("external_status_saved", false);
        }

        @SuppressLint("ApplySharedPref")
        public static void setPremiumAllFeaturesActive(Context context, boolean hasPremiumAllFeaturesStatus) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            // commit() writes to disk before returning, unlike the apply() used by most setters
            // here.
            prefs.edit().putBoolean("external_status_saved", hasPremiumAllFeaturesStatus).commit();
        }

        public static boolean getShowSubscriptionExpiredDialog(Context context) {
            SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
            // False until the setter stores true; the setter also uses commit().
            return settings.getBoolean("show_expired_dialog", false);
        }

        @SuppressLint("ApplySharedPref")
        public static void setShowSubscriptionExpiredDialog(Context context, boolean show) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            prefs.edit().putBoolean("show_expired_dialog", show).commit();
        }

        public static String getProPackagePrice(Context context) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            // Price text stored as given, with no parsing or formatting here.
            return prefs.getString("package_price", DEF_PRO_PACKAGE_PRICE);
        }

        public static void setProPackagePrice(Context context, String proPackagePrice) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            prefs.edit().putString("package_price", proPackagePrice).apply();
        }

        public static long getPurchaseTime(Context context) {
            SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
            // 0 until a purchase time is stored.
            return settings.getLong("purchase_time", 0);
        }

        @SuppressLint("ApplySharedPref")
        public static void setPurchaseTime(Context context, long time) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            // Written synchronously with commit().
            prefs.edit().putLong("purchase_time", time).commit();
        }

        public static long getTryProForFreeStarted(Context context) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            // 0 until a trial start is stored, so 0 reads as "trial never started".
            return prefs.getLong("try_pro_for_free_started", 0);
        }

        public static void setTryProForFreeStarted(Context context, long startingTime) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            prefs.edit().putLong("try_pro_for_free_started", startingTime).apply();
        }

        public static boolean getTrialExpiredDialogShown(Context context) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            // False until the expired dialog is recorded as shown.
            return prefs.getBoolean("trial_expired_dialog_shown", false);
        }

        public static void setTrialExpiredDialogShown(Context context, boolean shown) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            prefs.edit().putBoolean("trial_expired_dialog_shown", shown).apply();
        }
    }

    /**
     * Reminder state: cleanup time, last snooze tab, a hash and mode of the last notification, and
     * the ongoing channel id.
     */
    public static class Reminder {

        /**
         * 0 until a clearing time is stored.
         */
        public static long getLastTimeSnoozedAlertsCleared(Context context) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            return prefs.getLong("snoozed_alerts_cleared", 0);
        }

        public static void setLastTimeSnoozedAlertsCleared(Context context, long value) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            prefs.edit().putLong("snoozed_alerts_cleared", value).apply();
        }

        /**
         * Tab position 0 until another tab is stored.
         */
        public static int getLastOpenedSnoozeTab(Context context) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            return prefs.getInt("last_snooze_tab", 0);
        }

        public static void setLastOpenedSnoozeTab(Context context, int tabPos) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            prefs.edit().putInt("last_snooze_tab", tabPos).apply();
        }

        /**
         * The value comes before the context here, unlike most setters in this class; the three
         * setters below share this order.
         */
        public static void setLastAlertsHashCode(int hashCode, Context context) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            prefs.edit().putInt("last_alerts_hashcode", hashCode).apply();
        }

        public static int getLastAlertsHashCode(Context context) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            // -1 while nothing is stored. A stored hash can also be -1, so this value alone does
            // not prove that nothing was stored.
            return prefs.getInt("last_alerts_hashcode", -1);
        }

        public static void setLastNotificationMode(int mode, Context context) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            prefs.edit().putInt("last_notification_mode", mode).apply();
        }

        public static int getLastNotificationMode(Context context) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            // -1 while no mode is stored.
            return prefs.getInt("last_notification_mode", -1);
        }

        public static void setOngoingNotificationChannelId(String id, Context context) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            // Stores the id as given. Passing null removes the key, and the getter then returns
            // its fixed default again.
            prefs.edit().putString("ongoing_notification_channel_id", id).apply();
        }

        public static String getOngoingNotificationChannelId(Context context) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            // Falls back to the fixed id "channel_ongoing_reminders" until another id is stored.
            return prefs.getString("ongoing_notification_channel_id", "channel_ongoing_reminders");
        }
    }

    /**
     * Finds out once whether the calendar provider accepts an extra event column, then caches the
     * answer in preferences.
     */
    public static class SamsungExchangeSupport {

        /**
         * Returns the cached answer if there is one. Otherwise it probes the provider, stores the
         * result and returns it, so the probe runs only until some value has been stored.
         */
        public static boolean getSamsungExchangeSupport(Context context) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            boolean exchangeSupport = false;

            // contains() lets a stored false count as an answer. getBoolean with a default alone
            // could not tell a stored false from a probe that never ran.
            if (prefs.contains("samsung_exchange")) {
                exchangeSupport = prefs.getBoolean("samsung_exchange", false);
            } else {
                // The query only succeeds if the calendar provider knows the "availabilityStatus" column
                try {
                    // Builds the events URI with id 0 appended. Only whether the provider accepts
                    // the projection matters, not whether such a row exists.
                    Uri.Builder b = CalendarContract.Events.CONTENT_URI.buildUpon();
                    ContentUris.appendId(b, 0);
                    // An IllegalArgumentException from this query is caught below and leaves
                    // exchangeSupport false.
                    Cursor cur = context.getContentResolver().query(b.build(), new String[]{"availabilityStatus"}, null, null, null);
                    // The cursor is closed at once, without reading rows; a null cursor is
                    // skipped.
                    if (cur != null) {
                        cur.close();
                    }
                    // Reached only when the query returned without throwing, including with a null
                    // cursor.
                    exchangeSupport = true;
                } catch (IllegalArgumentException ignore) {
                }
                // Stored in both outcomes, so later calls skip the probe. Only
                // IllegalArgumentException is caught, so any other exception from the query skips
                // this line and nothing is stored.
                setPrefSamsungExchangeSupport(context, exchangeSupport);
            }

            return exchangeSupport;
        }

        /**
         * Writes the cached answer. Once any value is stored, getSamsungExchangeSupport returns it
         * and does not probe.
         */
        public static void setPrefSamsungExchangeSupport(Context context, boolean value) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            prefs.edit().putBoolean("samsung_exchange", value).apply();
        }
    }

    /**
     * General app state: user id, onboarding, stored version, hints, sale and ad data from remote
     * settings, rating dialog, holiday update times and the week-start helper.
     */
    public static class Setup {

        /**
         * Null default, so getUserId returns null until an id is stored.
         */
        public static final String DEF_USER_ID = null;


        public static String getUserId(final Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getString("user_id", DEF_USER_ID);
        }

        public static void setUserId(final Context context, final String userId) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putString("user_id", userId).apply();
        }


        public static int getOnboardingPosition(Context context) {
            // Onboarding position 0 until a later position is stored.
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("onboarding", 0);
        }

        public static void setOnboardingPosition(Context context, int position) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("onboarding", position).apply();
        }


        public static int getVersion(final Context context) {
            // Returns 200 while no version is stored; the setter stores any int as given.
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("main-version", 200);
        }

        public static void setVersion(final Context context, final int version) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("main-version", version).apply();
        }



        public static boolean getEditScreenAnimateDrawer(final Context context) {
            // Drawer animation on by default.
            return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("animate_drawer", true);
        }

        public static void setEditScreenAnimateDrawer(final Context context, final boolean value) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("animate_drawer", value).apply();
        }




        public static boolean getEditScreenHintShown(final Context context) {
            // False until the hint has been recorded as shown.
            return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("edit_event_hint_shown", false);
        }

        public static void setEditScreenHintShown(final Context context, final boolean value) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("edit_event_hint_shown", value).apply();
        }



        public static boolean getFillHistory(final Context context) {
            // Filling the history is on by default.
            return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("fill_history", true);
        }

        public static void setFillHistory(final Context context, final boolean value) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("fill_history", value).apply();
        }



        public static String getLocationFromEventsLatlong(Context context) {
            // Location text, "" until stored, kept exactly as passed with no parsing into numbers.
            return PreferenceManager.getDefaultSharedPreferences(context).getString("location_from_events_latlong", "");
        }

        public static void setLocationFromEventsLatlong(Context context, String latlong) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putString("location_from_events_latlong", latlong).apply();
        }

        public static long getLastLocationFromEventsTime(Context context) {
            // 0 until a time is stored.
            return PreferenceManager.getDefaultSharedPreferences(context).getLong("last_location_from_events_time", 0L);
        }

        public static void setLastLocationFromEventsTime(Context context, long time) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putLong("last_location_from_events_time", time).apply();
        }



        public static int getLastDaySaleDialogShownInDrawer(Context context) {
            // Day number of the last showing in the drawer, 0 until stored. Nothing here compares
            // it with the current day.
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("sale_dialog_last_shown_in_drawer_julianday", 0);
        }

        public static void setLastDaySaleDialogShownInDrawer(Context context, int julianDay) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("sale_dialog_last_shown_in_drawer_julianday", julianDay).apply();
        }



        public static int getLastDaySaleDialogShown(Context context) {
            // Separate day number for the other sale dialog, with its own key and a 0 default.
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("sale_dialog_last_shown_julianday", 0);
        }

        public static void setLastDaySaleDialogShown(Context context, int julianDay) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("sale_dialog_last_shown_julianday", julianDay).apply();
        }



        public static long getRemoteConfigDataLastTimeDownloadedInMillis(Context context) {
            // Download time in milliseconds as passed, 0 until stored.
            return PreferenceManager.getDefaultSharedPreferences(context).getLong("remote_config_data_last_time_downloaded_in_millis", 0L);
        }

        public static void setRemoteConfigDataLastTimeDownloadedInMillis(Context context, long time) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putLong("remote_config_data_last_time_downloaded_in_millis", time).apply();
        }



        public static int getSaleDataJulianDayStart(Context context) {
            // Start of the sale window as a day number, 0 until stored; the end is kept under a
            // separate key.
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("sale_data_julian_day_start", 0);
        }

        public static void setSaleDataJulianDayStart(Context context, int julianDay) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("sale_data_julian_day_start", julianDay).apply();
        }

        public static int getSaleDataJulianDayEnd(Context context) {
            // The key "sale_data_julian_day_en" is spelled as is and shared by getter and setter,
            // so both must keep that spelling.
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("sale_data_julian_day_en", 0);
        }

        public static void setSaleDataJulianDayEnd(Context context, int julianDay) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("sale_data_julian_day_en", julianDay).apply();
        }

        public static int getSaleDataPriceInPercent(Context context) {
            // Percentage stored as an int with no range check, 0 by default.
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("sale_data_price_in_percent", 0);
        }

        public static void setSaleDataPriceInPercent(Context context, int percent) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("sale_data_price_in_percent", percent).apply();
        }

        public static int getSaleDataDaysShown(Context context) {
            // Number of days the sale is shown, 0 until stored.
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("sale_data_number_of_days_sale_is_shown", 0);
        }

        public static void setSaleDataDaysShown(Context context, int days) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("sale_data_number_of_days_sale_is_shown", days).apply();
        }



        public static long getSalePushNotificationShownTime(Context context) {
            // 0 until a showing time is stored.
            return PreferenceManager.getDefaultSharedPreferences(context).getLong("sale_shown_time", 0L);
        }

        public static void setSalePushNotificationShownTime(Context context, long time) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putLong("sale_shown_time", time).apply();
        }


        public static long getSaleTimeToShowPushNotification(Context context) {
            // Scheduled time, 0 until stored.
            return PreferenceManager.getDefaultSharedPreferences(context).getLong("sale_time_to_show", 0L);
        }

        public static void setSaleTimeToShowPushNotification(Context context, long time) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putLong("sale_time_to_show", time).apply();
        }



        public static int getFullscreenBannerAdsHours(Context context) {
            // Hours value, 0 by default, stored as given.
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("ads_fullscreen_banner_hours", 0);
        }

        public static void setFullscreenBannerAdsHours(Context context, int hours) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("ads_fullscreen_banner_hours", hours).apply();
        }

        public static long getFullscreenBannerAdsLastShown(Context context) {
            // 0 until a showing is recorded.
            return PreferenceManager.getDefaultSharedPreferences(context).getLong("ads_fullscreen_banner_last_shown", 0L);
        }

        public static void setFullscreenBannerAdsLastShown(Context context, long time) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putLong("ads_fullscreen_banner_last_shown", time).apply();
        }

        public static int getFullscreenBannerAdsPercentage(Context context) {
            // Percentage int, 0 by default, with no range check.
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("ads_fullscreen_banner_percentage", 0);
        }

        public static void setFullscreenBannerAdsPercentage(Context context, int percentage) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("ads_fullscreen_banner_percentage", percentage).apply();
        }

        public static boolean getShowFullscreenBannerAds(Context context) {
            // Off by default until true is stored.
            return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("ads_fullscreen_banner_show", false);
        }

        public static void setShowFullscreenBannerAds(Context context, boolean show) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("ads_fullscreen_banner_show", show).apply();
        }



        public static int getLocationAutocompleteApiPercentage(Context context) {
            // Percentage, 0 by default.
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("location_autocomplete_api_percentage", 0);
        }

        public static void setLocationAutocompleteApiPercentage(Context context, int percentage) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("location_autocomplete_api_percentage", percentage).apply();
        }

        public static boolean getUseGoogleAutocomplete(Context context) {
            // False by default, so the other autocomplete path applies until true is stored.
            return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("location_autocomplete_use_google_api", false);
        }

        public static void setUseGoogleAutocomplete(Context context, boolean use) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("location_autocomplete_use_google_api", use).apply();
        }

        public static int getLocationAutocompleteCallsMode(Context context) {
            // Calls mode defaults to 5; the setter stores any int.
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("location_autocomplete_calls_mode", 5);
        }

        public static void setLocationAutocompleteCallsMode(Context context, int mode) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("location_autocomplete_calls_mode", mode).apply();
        }

        public static int getMaxInputLengthApiCall(Context context) {
            // Maximum input length defaults to 20 characters' worth of int and is stored as given.
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("maximum_input_length_for_api_call", 20);
        }

        public static void setMaxInputLengthApiCall(Context context, int length) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("maximum_input_length_for_api_call", length).apply();
        }



        public static boolean getShowAds(Context context) {
            // False until remote data stores true.
            return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("advertising_data_show_ads_for_this_user", false);
        }

        public static void setShowAds(Context context, boolean showAds) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("advertising_data_show_ads_for_this_user", showAds).apply();
        }

        public static void setShowYandexAds(Context context, boolean showYandexAds) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("advertising_network_yandex", showYandexAds).apply();
        }


        public static boolean getShowProAppButton(Context context) {
            // Button hidden by default.
            return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("pro_fragment_show_pro_app_button", false);
        }

        public static void setShowProAppButton(Context context, boolean showAds) {
            // The parameter named showAds is stored as the pro-app button flag.
            PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("pro_fragment_show_pro_app_button", showAds).apply();
        }



        public static int getAdvertisingDataShowBc2ProAdsInPercent(Context context) {
            // Percentage, 0 by default.
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("advertising_data_bc2_pro_ads_in_percent", 0);
        }

        public static void setAdvertisingDataShowBc2ProAdsInPercent(Context context, int percentage) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("advertising_data_bc2_pro_ads_in_percent", percentage).apply();
        }


        public static int getAdvertisingDataShowInYearView(Context context) {
            // The per-screen ad settings are ints, 0 by default except day-view native (1), detail
            // view (2) and detail native (1).
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("advertising_data_show_ads_in_year_view", 0);
        }

        public static void setAdvertisingDataShowInYearView(Context context, int showAds) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("advertising_data_show_ads_in_year_view", showAds).apply();
        }


        public static int getAdvertisingDataShowInMonthView(Context context) {
            // Month view value, 0 by default.
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("advertising_data_show_ads_in_month_view", 0);
        }

        public static void setAdvertisingDataShowInMonthView(Context context, int showAds) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("advertising_data_show_ads_in_month_view", showAds).apply();
        }


        public static int getAdvertisingDataShowInWeekView(Context context) {
            // Week view value, 0 by default.
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("advertising_data_show_ads_in_week_view", 0);
        }

        public static void setAdvertisingDataShowInWeekView(Context context, int showAds) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("advertising_data_show_ads_in_week_view", showAds).apply();
        }



        public static int getAdvertisingDataShowNativeInDayView(Context context) {
            // Defaults to 1, unlike most of the per-screen values.
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("advertising_data_show_native_ads_in_day_view", 1);
        }

        public static void setAdvertisingDataShowNativeInDayView(Context context, int showNativeAds) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("advertising_data_show_native_ads_in_day_view", showNativeAds).apply();
        }

        public static int getAdvertisingDataShowInAgendaView(Context context) {
            // Agenda view value, 0 by default.
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("advertising_data_show_ads_in_agenda_view", 0);
        }

        public static void setAdvertisingDataShowInAgendaView(Context context, int showAds) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("advertising_data_show_ads_in_agenda_view", showAds).apply();
        }

        public static int getAdvertisingDataShowInTaskView(Context context) {
            // Task view value, 0 by default.
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("advertising_data_show_ads_in_task_view", 0);
        }

        public static void setAdvertisingDataShowInTaskView(Context context, int showAds) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("advertising_data_show_ads_in_task_view", showAds).apply();
        }

        public static int getAdvertisingDataShowInBirthdayView(Context context) {
            // Birthday view value, 0 by default.
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("advertising_data_show_ads_in_birthday_view", 0);
        }

        public static void setAdvertisingDataShowInBirthdayView(Context context, int showAds) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("advertising_data_show_ads_in_birthday_view", showAds).apply();
        }

        public static int getAdvertisingDataShowInInviteView(Context context) {
            // Invite view value, 0 by default.
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("advertising_data_show_ads_in_invite_view", 0);
        }

        public static void setAdvertisingDataShowInInviteView(Context context, int showAds) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("advertising_data_show_ads_in_invite_view", showAds).apply();
        }

        public static int getAdvertisingDataShowInManageFragment(Context context) {
            // Manage screen value, 0 by default.
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("advertising_data_show_ads_in_manage_fragment", 0);
        }

        public static void setAdvertisingDataShowInManageFragment(Context context, int showAds) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("advertising_data_show_ads_in_manage_fragment", showAds).apply();
        }


        public static int getAdvertisingDataShowInDetailView(Context context) {
            // Defaults to 2, the only per-screen default of 2 in this group.
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("advertising_data_show_ads_in_detail_view", 2);
        }

        public static void setAdvertisingDataShowInDetailView(Context context, int showAds) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("advertising_data_show_ads_in_detail_view", showAds).apply();
        }

        public static int getAdvertisingDataShowNativeInDetailView(Context context) {
            // Native detail value, 1 by default.
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("advertising_data_show_native_ads_in_detail_view", 1);
        }

        public static void setAdvertisingDataShowNativeInDetailView(Context context, int showNativeAds) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("advertising_data_show_native_ads_in_detail_view", showNativeAds).apply();
        }

        public static int getAdvertisingDataShowInEditActivity(Context context) {
            // Edit screen value, 0 by default; the setter's parameter is named showNativeAds but
            // it writes this key.
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("advertising_data_show_ads_in_edit_activity", 0);
        }

        public static void setAdvertisingDataShowInEditActivity(Context context, int showNativeAds) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("advertising_data_show_ads_in_edit_activity", showNativeAds).apply();
        }



        public static int getAdvertisingDataShowAlwaysOnTablets(Context context) {
            // Tablet value as an int, 0 by default.
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("advertising_data_show_always_on_tablets", 0);
        }

        public static void setAdvertisingDataShowAlwaysOnTablets(Context context, int showAdsOnTablets) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("advertising_data_show_always_on_tablets", showAdsOnTablets).apply();
        }




        public static int getDialogRateUsShown(Context context) {
            // Number of times the rate-us dialog was shown, 0 until stored.
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("dialog_rate_us_shown", 0);
        }

        /**
         * Adds count to the stored total and returns the new total. Example: with 3 stored and
         * count 1, it stores 4 and returns 4; a negative count lowers the total.
         */
        public static int addDialogRateUsShown(Context context, int count) {
            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
            int currentTimesShowed = pref.getInt("dialog_rate_us_shown", 0);
            // apply() updates the in-memory value at once and writes to disk later, so an
            // immediate getDialogRateUsShown already returns the new total.
            pref.edit().putInt("dialog_rate_us_shown", (currentTimesShowed + count)).apply();
            // The return value is recomputed from the value read above rather than read back from
            // preferences.
            return currentTimesShowed + count;
        }

        public static boolean getDialogRateUsClickedYes(Context context) {
            // False until a yes click is stored.
            return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("dialog_rate_us_clicked_yes", false);
        }

        public static void setDialogRateUsClickedYes(Context context, boolean value) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("dialog_rate_us_clicked_yes", value).apply();
        }



        public static int getLastDayRateUsDialogShown(Context context) {
            // Day number of the last showing, 0 until stored.
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("rateus_dialog_last_shown_julianday", 0);
        }

        public static void setLastDayRateUsDialogShown(Context context, int julianDay) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("rateus_dialog_last_shown_julianday", julianDay).apply();
        }


        public static long getSpecialOfferPushNotificationShownTime(Context context) {
            // 0 until a showing time is stored.
            return PreferenceManager.getDefaultSharedPreferences(context).getLong("special_offer_shown_time", 0L);
        }

        public static void setSpecialOfferPushNotificationShownTime(Context context, long time) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putLong("special_offer_shown_time", time).apply();
        }


        public static long getSpecialOfferTimeToShowPushNotification(Context context) {
            // Scheduled time, 0 until stored.
            return PreferenceManager.getDefaultSharedPreferences(context).getLong("special_offer_time_to_show", 0L);
        }

        public static void setSpecialOfferTimeToShowPushNotification(Context context, long time) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putLong("special_offer_time_to_show", time).apply();
        }



        public static void setDialogGoProType(Context context, int type) {
            // Writes under "dialog_go_pro_type_without_CURRENT"; the key text differs from the
            // method name and is the stored identity.
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("dialog_go_pro_type_without_CURRENT", type).apply();
        }

        public static int getLastDayGoProPromotionDialogShown(Context context) {
            // Day number, 0 until stored.
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("go_pro_promotion_dialog_last_shown_julianday", 0);
        }

        public static void setLastDayGoProPromotionDialogShown(Context context, int julianDay) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("go_pro_promotion_dialog_last_shown_julianday", julianDay).apply();
        }

        public static int getLastDayCalendarStoreAdvertShown(Context context) {
            // Day number, 0 until stored.
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("calendar_store_advertising_last_shown_julianday", 0);
        }

        public static void setLastDayCalendarStoreAdvertShown(Context context, int julianDay) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("calendar_store_advertising_last_shown_julianday", julianDay).apply();
        }


        public static boolean getFavoriteBarSetupStarted(Context context) {
            // Flag whose key text marks the setup task as started; false by default.
            return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("setup_favorite_bar_asynctask_is_started_do_not_start_again", false);
        }

        public static void setFavoriteBarSetupStarted(Context context, boolean showDialog) {
            // The parameter named showDialog is stored as that started flag.
            PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("setup_favorite_bar_asynctask_is_started_do_not_start_again", showDialog).apply();
        }


        public static boolean getCalendarPermissionDeniedAndDoNotShownAgain(Context context) {
            // The key ends in "do_not_sow_again", spelled as is; changing the spelling would lose
            // stored answers.
            return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("calendar_permission_was_denied_and_do_not_sow_again", false);
        }

        public static void setCalendarPermissionDeniedAndDoNotShownAgain(Context context, boolean denied) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("calendar_permission_was_denied_and_do_not_sow_again", denied).apply();
        }


        public static boolean getUserAgreedToSeeAds(Context context) {
            // False until agreement is stored.
            return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("user_manually_agreed_to_see_personalized_ads", false);
        }

        public static void setUserAgreedToSeeAds(Context context, boolean agreed) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("user_manually_agreed_to_see_personalized_ads", agreed).apply();
        }



        public static boolean getRemoteToolsEnableFlurryAnalytics(Context context) {
            // On by default, until false is stored.
            return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("remote_tools_enable_flurry_analytics", true);
        }

        public static void setRemoteToolsEnableFlurryAnalytics(Context context, boolean enable) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("remote_tools_enable_flurry_analytics", enable).apply();
        }


        /**
         * Default set of 20 two-letter codes. When nothing is stored, the getter hands out this
         * very instance, so every caller that reads the default shares it.
         */
        public static final Set<String> DEF_COUNTRIES_WITH_SCHOOL_HOLIDAYS = new HashSet<>(Arrays.asList(
                new String[] {"de", "at", "fr", "it", "es", "nl", "be", "au", "se", "pl", "cz", "sk", "ru", "dk", "hu", "ie", "no", "sg", "gr", "pt"}));

        public static Set<String> getCountriesWithSchoolHolidays(Context context) {
            // A stored set, even an empty one, replaces the default completely.
            return PreferenceManager.getDefaultSharedPreferences(context).getStringSet("countries_with_school_holidays", DEF_COUNTRIES_WITH_SCHOOL_HOLIDAYS);
        }

        public static void setCountriesWithSchoolHolidays(Context context, Set<String> countriesList) {
            // Replaces the whole stored set with the argument.
            PreferenceManager.getDefaultSharedPreferences(context).edit().putStringSet("countries_with_school_holidays", countriesList).apply();
        }


        public static long getSchoolHolidaysForcedUpdateTime(Context context) {
            // 0 until a forced update time is stored.
            return PreferenceManager.getDefaultSharedPreferences(context).getLong("school_holidays_forced_update_time", 0L);
        }

        public static void setSchoolHolidaysForcedUpdateTime(Context context, long time) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putLong("school_holidays_forced_update_time", time).apply();
        }


        public static long getLastUpdateSchoolHolidays(Context context) {
            // 0 until an update time is stored.
            return PreferenceManager.getDefaultSharedPreferences(context).getLong("last_update_school_holidays", 0L);
        }

        public static void setLastUpdateSchoolHolidays(Context context, long time) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putLong("last_update_school_holidays", time).apply();
        }


        public static boolean isDeleteServiceBlocked(Context context) {
            // False by default, so the service counts as not blocked.
            return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("delete_unused_data_job_intent_service_blocked", false);
        }

        public static void setDeleteServiceBlocked(Context context, boolean blocked) {
            // Stores the flag explicitly; removeDeleteServiceBlockedPref below deletes it instead.
            PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("delete_unused_data_job_intent_service_blocked", blocked).apply();
        }

        public static void removeDeleteServiceBlockedPref(Context context) {
            // Deletes the key rather than storing false. The getter then reports false through its
            // default, and no entry is left in the file.
            PreferenceManager.getDefaultSharedPreferences(context).edit().remove("delete_unused_data_job_intent_service_blocked").apply();
        }

        public static long getLastTimeInterstitialAdRequested(Context context) {
            // 0 until a request time is stored.
            return PreferenceManager.getDefaultSharedPreferences(context).getLong("interstitial_ad_requested_time", 0L);
        }

        @SuppressLint("ApplySharedPref")
        public static void setLastTimeInterstitialAdRequested(Context context, long time) {
            // commit() makes the time reach disk before the method returns.
            PreferenceManager.getDefaultSharedPreferences(context).edit().putLong("interstitial_ad_requested_time", time).commit();
        }

        public static boolean getCancelEventHintShown(Context context) {
            // False until the hint is recorded as shown.
            return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("cancel_event_hint_shown", false);
        }

        public static void setCancelEventHintShown(Context context, boolean shown) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("cancel_event_hint_shown", shown).apply();
        }

        /**
         * "latitude,longitude" of the last location found by a GPS click, "" until one is stored.
         */
        public static String getLastLocationFromGpsClick(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getString("last_location_from_gps_click", "");
        }

        public static void setLastLocationFromGpsClick(Context context, String latlong) {
            // Stores the text as given, with no check of the "latitude,longitude" form.
            PreferenceManager.getDefaultSharedPreferences(context).edit().putString("last_location_from_gps_click", latlong).apply();
        }

        public static long getLastUpdatePublicHolidays(Context context) {
            // 0 until an update time is stored.
            return PreferenceManager.getDefaultSharedPreferences(context).getLong("last_update_public_holidays", 0L);
        }

        public static void setLastUpdatePublicHolidays(Context context, long time) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putLong("last_update_public_holidays", time).apply();
        }

        /**
         * 1 when the next SettingsLogging.log() call is to send the settings, 0 otherwise.
         */
        public static int getSettingsFingerprint(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("settings_fingerprint", 0);
        }

        public static void setSettingsFingerprint(Context context, int value) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("settings_fingerprint", value).apply();
        }

        public static boolean getShowCancelledEvents(Context context) {
            // Cancelled events are shown by default.
            return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("show_cancelled_events", true);
        }

        public static void setDaysWithoutInterstitialShown(Context context, int days) {
            // Stores the day count as given.
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("days_without_interstitial_shown", days).apply();
        }

        public static void setUserConsentGrantedTime(Context context, long time) {
            // Stores the consent time as a long, as given.
            PreferenceManager.getDefaultSharedPreferences(context).edit().putLong("user_consent_granted_time", time).apply();
        }




        /**
         * Sets the week start day to the value LocaleUtil gives for the locale's country; showUS
         * is passed through unchanged.
         */
        public static void setWeekStartDayAccordingToLocalHabits(Activity activity, boolean showUS) {
            int weekStartDay = LocaleUtil.getCountriesWeekStartDay(activity, showUS);
            // A negative result leaves the current week start untouched, and 0 or above is stored
            // through Settings.Time.setWeekStartDay. Example: -1 changes nothing.
            if (weekStartDay >= 0) {
                Settings.Time.setWeekStartDay(activity, weekStartDay);
            }
        }
    }

    /**
     * Sync state: a messaging id, per-user server markers, task sync timestamps and the list of
     * accounts as JSON.
     */
    public static class Sync {

        /**
         * Null default, so getSyncAccounts sees no JSON until a list is stored.
         */
        public static final String DEF_SYNC_ACCOUNTS = null;

        public static void setGcmId(Context context, String gcmId) {
            // Stores the id string as given.
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            prefs.edit().putString("sync_welmerel_gcm_id", gcmId).apply();
        }

        /**
         * Per-user marker under "sync_welmerel_server_updated_min:" plus the user, so user "u1"
         * has its own key ending in ":u1". It is 0 until stored.
         */
        public static long getUpdatedMinForUser(Context context, String user) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            return prefs.getLong("sync_welmerel_server_updated_min:" + user, 0);
        }

        public static void setUpdatedMinForUser(Context context, String user, long updatedMin) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            prefs.edit().putLong("sync_welmerel_server_updated_min:" + user, updatedMin).apply();
        }

        public static long getPeriodicTaskSyncTimestamp(Context context) {
            // Periodic task sync time, 0 until stored; kept apart from the manual sync time below.
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            return prefs.getLong("periodic_task_sync_timestamp", 0);
        }

        public static void setPeriodicTaskSyncTimestamp(Context context, long timestamp) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            prefs.edit().putLong("periodic_task_sync_timestamp", timestamp).apply();
        }

        public static long getManualTaskSyncTimestamp(Context context) {
            // Manual task sync time, 0 until stored.
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            return prefs.getLong("manual_task_sync_timestamp", 0);
        }

        public static void setManualTaskSyncTimestamp(Context context, long timestamp) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            prefs.edit().putLong("manual_task_sync_timestamp", timestamp).apply();
        }


        /**
         * Parses the stored JSON list into Account objects. It returns null while nothing is
         * stored, because Gson maps a null string to null.
         */
        public static ArrayList<Account> getSyncAccounts(Context context) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            String syncAccountListAsString = prefs.getString("sync_accounts", DEF_SYNC_ACCOUNTS);
            // The TypeToken subclass keeps the element type, so Gson builds Account objects rather
            // than generic maps.
            return Util.getGson().fromJson(syncAccountListAsString, new TypeToken<ArrayList<Account>>(){}.getType());
        }

        /**
         * Replaces the whole stored list with the serialised argument.
         */
        public static void setSyncAccounts(Context context, ArrayList<Account> accounts) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            prefs.edit().putString("sync_accounts", Util.getGson().toJson(accounts)).apply();
        }
    }

    /**
     * Task list settings: hiding completed tasks, the quick-add bar and its defaults, the last
     * chosen account and sort order.
     */
    public static class Tasks {

        /**
         * Null default, so getQuickaddTasklistId returns null until an id is stored.
         */
        public static final String DEF_TASKS_QUICKADD_TASKLIST_ID = null;
        /**
         * Null default, so the last chosen account reads as null until one is stored.
         */
        public static final String DEF_TASKS_QUICKADD_LAST_CHOSEN_ACCOUNT = null;

        public static boolean getTasksCompletedHideStatus(Context context) {
            // Completed tasks are shown by default.
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            return prefs.getBoolean("hide_completed_tasks", false);
        }

        public static void setTasksCompletedHideStatus(Context context, boolean hide) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            prefs.edit().putBoolean("hide_completed_tasks", hide).apply();
        }

        public static boolean getTasksShowQuickAddBar(Context context) {
            // The quick-add bar is shown by default.
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            return prefs.getBoolean("show_quickadd_bar", true);
        }

        public static void setTasksShowQuickAddBar(Context context, boolean show) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            prefs.edit().putBoolean("show_quickadd_bar", show).apply();
        }

        public static String getQuickaddTasklistId(Context context) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            return prefs.getString("quickadd_tasklist_id", DEF_TASKS_QUICKADD_TASKLIST_ID);
        }

        public static void setQuickaddTasklistId(Context context, String id) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            prefs.edit().putString("quickadd_tasklist_id", id).apply();
        }

        public static long getQuickaddDueDate(Context context) {
            // 0 until a due date is stored.
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            return prefs.getLong("quickadd_duedate", 0);
        }

        public static void setQuickaddDueDate(Context context, long time) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            prefs.edit().putLong("quickadd_duedate", time).apply();
        }

        public static boolean getQuickaddHintShown(Context context) {
            // The key reads "show_hint_for_quickadd_bar" while the getter's name says shown. The
            // value is false until true is stored.
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            return prefs.getBoolean("show_hint_for_quickadd_bar", false);
        }

        public static void setQuickaddHintShown(Context context, boolean shown) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            prefs.edit().putBoolean("show_hint_for_quickadd_bar", shown).apply();
        }

        public static String getTasksQuickaddLastChosenAccount(Context context) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            return prefs.getString("quick_add_task_last_chosen_account", DEF_TASKS_QUICKADD_LAST_CHOSEN_ACCOUNT);
        }

        public static void setTasksQuickaddLastChosenAccount(Context context, String accountName) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            prefs.edit().putString("quick_add_task_last_chosen_account", accountName).apply();
        }

        public static int getSortOrderLastUsed(Context context) {
            // Sort order 0 until another is stored.
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            return prefs.getInt("last_used_tasks_sort_order", 0);
        }

        public static void setSortOrderLastUsed(Context context, int value) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            prefs.edit().putInt("last_used_tasks_sort_order", value).apply();
        }
    }

    /**
     * Template settings: default event and task template ids and three hint flags.
     */
    public static class Templates {

        /**
         * Null defaults, so no default template id is set until one is stored.
         */
        public static final String DEF_DEFAULT_EVENT_TEMPLATE_ID = null;
        public static final String DEF_DEFAULT_TASK_TEMPLATE_ID = null;

        public static String getDefaultEventTemplateID(Context context) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            return prefs.getString("default_event_template_id", DEF_DEFAULT_EVENT_TEMPLATE_ID);
        }

        public static void setDefaultEventTemplateID(Context context, String id) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            prefs.edit().putString("default_event_template_id", id).apply();
        }

        public static String getDefaultTaskTemplateID(Context context) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            return prefs.getString("default_task_template_id", DEF_DEFAULT_TASK_TEMPLATE_ID);
        }

        public static void setDefaultTaskTemplateID(Context context, String id) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            prefs.edit().putString("default_task_template_id", id).apply();
        }

        public static boolean getShowTemplateHint(Context context) {
            // Hint shown by default until false is stored.
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            return prefs.getBoolean("show_template_hint", true);
        }

        public static void setShowTemplateHint(Context context, boolean show) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            prefs.edit().putBoolean("show_template_hint", show).apply();
        }

        public static boolean getShowTemplateAssistantHint(Context context) {
            // Assistant hint shown by default.
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            return prefs.getBoolean("show_template_assistant_hint", true);
        }

        public static void setShowTemplateAssistantHint(Context context, boolean show) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            prefs.edit().putBoolean("show_template_assistant_hint", show).apply();
        }

        public static boolean getShowTemplateSelectionHint(Context context) {
            // Selection hint shown by default.
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            return prefs.getBoolean("show_template_selection_hint", true);
        }

        public static void setShowTemplateSelectionHint(Context context, boolean show) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            prefs.edit().putBoolean("show_template_selection_hint", show).apply();
        }
    }

    public static class Themecolor {

        /**
         * The last used colours of the colour picker as JSON lists of colour strings, kept apart for dark
         * and light themes; null until one is stored.
         */
        public static String getDarkThemesWeekdayColorsLastUsed(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getString("dark_themes_weekday_colors_last_used", null);
        }

        /**
         * Stores the JSON text as given, with no parsing here.
         */
        public static void setDarkThemesWeekdayColorsLastUsed(Context context, String json) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putString("dark_themes_weekday_colors_last_used", json).apply();
        }

        public static String getLightThemesWeekdayColorsLastUsed(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getString("light_themes_weekday_colors_last_used", null);
        }

        public static void setLightThemesWeekdayColorsLastUsed(Context context, String json) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putString("light_themes_weekday_colors_last_used", json).apply();
        }

        public static String getDarkThemesUiElementsColorLastUsed(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getString("dark_themes_ui_elements_color_last_used", null);
        }

        public static void setDarkThemesUiElementsColorLastUsed(Context context, String json) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putString("dark_themes_ui_elements_color_last_used", json).apply();
        }

        public static String getLightThemesUiElementsColorLastUsed(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getString("light_themes_ui_elements_color_last_used", null);
        }

        public static void setLightThemesUiElementsColorLastUsed(Context context, String json) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putString("light_themes_ui_elements_color_last_used", json).apply();
        }


        /**
         * Picks today's colour for the active theme. When BaseActivity.checkChangeTheme allows it,
         * theme indices 0 to 21 each select their own getter; otherwise, and for any other index,
         * the Light getter is used. Example: theme 3 gives getTodayColorFullDark, and theme 22
         * gives getTodayColorLight.
         */
        public static int getTodayColor(Context context) {
            // When this check is false, the theme index is not read at all.
            if (BaseActivity.checkChangeTheme(context)) {
                // Settings.Themecolor, not this nested class, supplies getTheme and every colour
                // getter used in these switches.
                switch (Settings.Themecolor.getTheme(context)) {
                    case 0:
                        return Settings.Themecolor.getTodayColorLight(context);
                    case 1:
                        return Settings.Themecolor.getTodayColorDark(context);
                    case 2:
                        return Settings.Themecolor.getTodayColorWhite(context);
                    case 3:
                        return Settings.Themecolor.getTodayColorFullDark(context);
                    case 4:
                        return Settings.Themecolor.getTodayColorBlueDiamond(context);
                    case 5:
                        return Settings.Themecolor.getTodayColorDarkBlueDiamond(context);
                    case 6:
                        return Settings.Themecolor.getTodayColorCyan(context);
                    case 7:
                        return Settings.Themecolor.getTodayColorDarkCyan(context);
                    case 8:
                        return Settings.Themecolor.getTodayColorVioletBloom(context);
                    case 9:
                        return Settings.Themecolor.getTodayColorDarkVioletBloom(context);
                    case 10:
                        return Settings.Themecolor.getTodayColorLightRed(context);
                    case 11:
                        return Settings.Themecolor.getTodayColorDarkRed(context);
                    case 12:
                        return Settings.Themecolor.getTodayColorMotherNature(context);
                    case 13:
                        return Settings.Themecolor.getTodayColorDarkMotherNature(context);
                    case 14:
                        return Settings.Themecolor.getTodayColorWarmSunset(context);
                    case 15:
                        return Settings.Themecolor.getTodayColorDarkWarmSunset(context);
                    case 16:
                        return Settings.Themecolor.getTodayColorGrey(context);
                    case 17:
                        return Settings.Themecolor.getTodayColorDarkGrey(context);
                    case 18:
                        return Settings.Themecolor.getTodayColorStrawberryCake(context);
                    case 19:
                        return Settings.Themecolor.getTodayColorPinkLady(context);
                    case 20:
                        return Settings.Themecolor.getTodayColorBlueSky(context);
                    case 21:
                        return Settings.Themecolor.getTodayColorCaramelCoffee(context);
                    // An unknown index falls back to Light, the same result as the else branch.
                    default:
                        return Settings.Themecolor.getTodayColorLight(context);
                }
            } else {
                return Settings.Themecolor.getTodayColorLight(context);
            }
        }

        /**
         * Same theme mapping as getTodayColor, here for Monday. Example: theme 11 selects
         * getMondayColorDarkRed.
         */
        public static int getMondayColor(Context context) {
            if (BaseActivity.checkChangeTheme(context)) {
                switch (Settings.Themecolor.getTheme(context)) {
                    case 0:
                        return Settings.Themecolor.getMondayColorLight(context);
                    case 1:
                        return Settings.Themecolor.getMondayColorDark(context);
                    case 2:
                        return Settings.Themecolor.getMondayColorWhite(context);
                    case 3:
                        return Settings.Themecolor.getMondayColorFullDark(context);
                    case 4:
                        return Settings.Themecolor.getMondayColorBlueDiamond(context);
                    case 5:
                        return Settings.Themecolor.getMondayColorDarkBlueDiamond(context);
                    case 6:
                        return Settings.Themecolor.getMondayColorCyan(context);
                    case 7:
                        return Settings.Themecolor.getMondayColorDarkCyan(context);
                    case 8:
                        return Settings.Themecolor.getMondayColorVioletBloom(context);
                    case 9:
                        return Settings.Themecolor.getMondayColorDarkVioletBloom(context);
                    case 10:
                        return Settings.Themecolor.getMondayColorLightRed(context);
                    case 11:
                        return Settings.Themecolor.getMondayColorDarkRed(context);
                    case 12:
                        return Settings.Themecolor.getMondayColorMotherNature(context);
                    case 13:
                        return Settings.Themecolor.getMondayColorDarkMotherNature(context);
                    case 14:
                        return Settings.Themecolor.getMondayColorWarmSunset(context);
                    case 15:
                        return Settings.Themecolor.getMondayColorDarkWarmSunset(context);
                    case 16:
                        return Settings.Themecolor.getMondayColorGrey(context);
                    case 17:
                        return Settings.Themecolor.getMondayColorDarkGrey(context);
                    case 18:
                        return Settings.Themecolor.getMondayColorStrawberryCake(context);
                    case 19:
                        return Settings.Themecolor.getMondayColorPinkLady(context);
                    case 20:
                        return Settings.Themecolor.getMondayColorBlueSky(context);
                    case 21:
                        return Settings.Themecolor.getMondayColorCaramelCoffee(context);
                    default:
                        return Settings.Themecolor.getMondayColorLight(context);
                }
            } else {
                return Settings.Themecolor.getMondayColorLight(context);
            }
        }

        /**
         * Same mapping for Tuesday. Example: theme 18 selects getTuesdayColorStrawberryCake, and
         * -1 falls back to getTuesdayColorLight.
         */
        public static int getTuesdayColor(Context context) {
            if (BaseActivity.checkChangeTheme(context)) {
                switch (Settings.Themecolor.getTheme(context)) {
                    case 0:
                        return Settings.Themecolor.getTuesdayColorLight(context);
                    case 1:
                        return Settings.Themecolor.getTuesdayColorDark(context);
                    case 2:
                        return Settings.Themecolor.getTuesdayColorWhite(context);
                    case 3:
                        return Settings.Themecolor.getTuesdayColorFullDark(context);
                    case 4:
                        return Settings.Themecolor.getTuesdayColorBlueDiamond(context);
                    case 5:
                        return Settings.Themecolor.getTuesdayColorDarkBlueDiamond(context);
                    case 6:
                        return Settings.Themecolor.getTuesdayColorCyan(context);
                    case 7:
                        return Settings.Themecolor.getTuesdayColorDarkCyan(context);
                    case 8:
                        return Settings.Themecolor.getTuesdayColorVioletBloom(context);
                    case 9:
                        return Settings.Themecolor.getTuesdayColorDarkVioletBloom(context);
                    case 10:
                        return Settings.Themecolor.getTuesdayColorLightRed(context);
                    case 11:
                        return Settings.Themecolor.getTuesdayColorDarkRed(context);
                    case 12:
                        return Settings.Themecolor.getTuesdayColorMotherNature(context);
                    case 13:
                        return Settings.Themecolor.getTuesdayColorDarkMotherNature(context);
                    case 14:
                        return Settings.Themecolor.getTuesdayColorWarmSunset(context);
                    case 15:
                        return Settings.Themecolor.getTuesdayColorDarkWarmSunset(context);
                    case 16:
                        return Settings.Themecolor.getTuesdayColorGrey(context);
                    case 17:
                        return Settings.Themecolor.getTuesdayColorDarkGrey(context);
                    case 18:
                        return Settings.Themecolor.getTuesdayColorStrawberryCake(context);
                    case 19:
                        return Settings.Themecolor.getTuesdayColorPinkLady(context);
                    case 20:
                        return Settings.Themecolor.getTuesdayColorBlueSky(context);
                    case 21:
                        return Settings.Themecolor.getTuesdayColorCaramelCoffee(context);
                    default:
                        return Settings.Themecolor.getTuesdayColorLight(context);
                }
            } else {
                return Settings.Themecolor.getTuesdayColorLight(context);
            }
        }

        /**
         * Same mapping for Wednesday. Example: theme 20 selects getWednesdayColorBlueSky.
         */
        public static int getWednesdayColor(Context context) {
            if (BaseActivity.checkChangeTheme(context)) {
                switch (Settings.Themecolor.getTheme(context)) {
                    case 0:
                        return Settings.Themecolor.getWednesdayColorLight(context);
                    case 1:
                        return Settings.Themecolor.getWednesdayColorDark(context);
                    case 2:
                        return Settings.Themecolor.getWednesdayColorWhite(context);
                    case 3:
                        return Settings.Themecolor.getWednesdayColorFullDark(context);
                    case 4:
                        return Settings.Themecolor.getWednesdayColorBlueDiamond(context);
                    case 5:
                        return Settings.Themecolor.getWednesdayColorDarkBlueDiamond(context);
                    case 6:
                        return Settings.Themecolor.getWednesdayColorCyan(context);
                    case 7:
                        return Settings.Themecolor.getWednesdayColorDarkCyan(context);
                    case 8:
                        return Settings.Themecolor.getWednesdayColorVioletBloom(context);
                    case 9:
                        return Settings.Themecolor.getWednesdayColorDarkVioletBloom(context);
                    case 10:
                        return Settings.Themecolor.getWednesdayColorLightRed(context);
                    case 11:
                        return Settings.Themecolor.getWednesdayColorDarkRed(context);
                    case 12:
                        return Settings.Themecolor.getWednesdayColorMotherNature(context);
                    case 13:
                        return Settings.Themecolor.getWednesdayColorDarkMotherNature(context);
                    case 14:
                        return Settings.Themecolor.getWednesdayColorWarmSunset(context);
                    case 15:
                        return Settings.Themecolor.getWednesdayColorDarkWarmSunset(context);
                    case 16:
                        return Settings.Themecolor.getWednesdayColorGrey(context);
                    case 17:
                        return Settings.Themecolor.getWednesdayColorDarkGrey(context);
                    case 18:
                        return Settings.Themecolor.getWednesdayColorStrawberryCake(context);
                    case 19:
                        return Settings.Themecolor.getWednesdayColorPinkLady(context);
                    case 20:
                        return Settings.Themecolor.getWednesdayColorBlueSky(context);
                    case 21:
                        return Settings.Themecolor.getWednesdayColorCaramelCoffee(context);
                    default:
                        return Settings.Themecolor.getWednesdayColorLight(context);
                }
            } else {
                return Settings.Themecolor.getWednesdayColorLight(context);
            }
        }

        /**
         * Same mapping for Thursday. Example: theme 7 selects getThursdayColorDarkCyan.
         */
        public static int getThursdayColor(Context context) {
            if (BaseActivity.checkChangeTheme(context)) {
                switch (Settings.Themecolor.getTheme(context)) {
                    case 0:
                        return Settings.Themecolor.getThursdayColorLight(context);
                    case 1:
                        return Settings.Themecolor.getThursdayColorDark(context);
                    case 2:
                        return Settings.Themecolor.getThursdayColorWhite(context);
                    case 3:
                        return Settings.Themecolor.getThursdayColorFullDark(context);
                    case 4:
                        return Settings.Themecolor.getThursdayColorBlueDiamond(context);
                    case 5:
                        return Settings.Themecolor.getThursdayColorDarkBlueDiamond(context);
                    case 6:
                        return Settings.Themecolor.getThursdayColorCyan(context);
                    case 7:
                        return Settings.Themecolor.getThursdayColorDarkCyan(context);
                    case 8:
                        return Settings.Themecolor.getThursdayColorVioletBloom(context);
                    case 9:
                        return Settings.Themecolor.getThursdayColorDarkVioletBloom(context);
                    case 10:
                        return Settings.Themecolor.getThursdayColorLightRed(context);
                    case 11:
                        return Settings.Themecolor.getThursdayColorDarkRed(context);
                    case 12:
                        return Settings.Themecolor.getThursdayColorMotherNature(context);
                    case 13:
                        return Settings.Themecolor.getThursdayColorDarkMotherNature(context);
                    case 14:
                        return Settings.Themecolor.getThursdayColorWarmSunset(context);
                    case 15:
                        return Settings.Themecolor.getThursdayColorDarkWarmSunset(context);
                    case 16:
                        return Settings.Themecolor.getThursdayColorGrey(context);
                    case 17:
                        return Settings.Themecolor.getThursdayColorDarkGrey(context);
                    case 18:
                        return Settings.Themecolor.getThursdayColorStrawberryCake(context);
                    case 19:
                        return Settings.Themecolor.getThursdayColorPinkLady(context);
                    case 20:
                        return Settings.Themecolor.getThursdayColorBlueSky(context);
                    case 21:
                        return Settings.Themecolor.getThursdayColorCaramelCoffee(context);
                    default:
                        return Settings.Themecolor.getThursdayColorLight(context);
                }
            } else {
                return Settings.Themecolor.getThursdayColorLight(context);
            }
        }

        /**
         * Same mapping for Friday. Example: theme 14 selects getFridayColorWarmSunset.
         */
        public static int getFridayColor(Context context) {
            if (BaseActivity.checkChangeTheme(context)) {
                switch (Settings.Themecolor.getTheme(context)) {
                    case 0:
                        return Settings.Themecolor.getFridayColorLight(context);
                    case 1:
                        return Settings.Themecolor.getFridayColorDark(context);
                    case 2:
                        return Settings.Themecolor.getFridayColorWhite(context);
                    case 3:
                        return Settings.Themecolor.getFridayColorFullDark(context);
                    case 4:
                        return Settings.Themecolor.getFridayColorBlueDiamond(context);
                    case 5:
                        return Settings.Themecolor.getFridayColorDarkBlueDiamond(context);
                    case 6:
                        return Settings.Themecolor.getFridayColorCyan(context);
                    case 7:
                        return Settings.Themecolor.getFridayColorDarkCyan(context);
                    case 8:
                        return Settings.Themecolor.getFridayColorVioletBloom(context);
                    case 9:
                        return Settings.Themecolor.getFridayColorDarkVioletBloom(context);
                    case 10:
                        return Settings.Themecolor.getFridayColorLightRed(context);
                    case 11:
                        return Settings.Themecolor.getFridayColorDarkRed(context);
                    case 12:
                        return Settings.Themecolor.getFridayColorMotherNature(context);
                    case 13:
                        return Settings.Themecolor.getFridayColorDarkMotherNature(context);
                    case 14:
                        return Settings.Themecolor.getFridayColorWarmSunset(context);
                    case 15:
                        return Settings.Themecolor.getFridayColorDarkWarmSunset(context);
                    case 16:
                        return Settings.Themecolor.getFridayColorGrey(context);
                    case 17:
                        return Settings.Themecolor.getFridayColorDarkGrey(context);
                    case 18:
                        return Settings.Themecolor.getFridayColorStrawberryCake(context);
                    case 19:
                        return Settings.Themecolor.getFridayColorPinkLady(context);
                    case 20:
                        return Settings.Themecolor.getFridayColorBlueSky(context);
                    case 21:
                        return Settings.Themecolor.getFridayColorCaramelCoffee(context);
                    default:
                        return Settings.Themecolor.getFridayColorLight(context);
                }
            } else {
                return Settings.Themecolor.getFridayColorLight(context);
            }
        }

        /**
         * Same mapping for Saturday. Example: theme 16 selects getSaturdayColorGrey.
         */
        public static int getSaturdayColor(Context context) {
            if (BaseActivity.checkChangeTheme(context)) {
                switch (Settings.Themecolor.getTheme(context)) {
                    case 0:
                        return Settings.Themecolor.getSaturdayColorLight(context);
                    case 1:
                        return Settings.Themecolor.getSaturdayColorDark(context);
                    case 2:
                        return Settings.Themecolor.getSaturdayColorWhite(context);
                    case 3:
                        return Settings.Themecolor.getSaturdayColorFullDark(context);
                    case 4:
                        return Settings.Themecolor.getSaturdayColorBlueDiamond(context);
                    case 5:
                        return Settings.Themecolor.getSaturdayColorDarkBlueDiamond(context);
                    case 6:
                        return Settings.Themecolor.getSaturdayColorCyan(context);
                    case 7:
                        return Settings.Themecolor.getSaturdayColorDarkCyan(context);
                    case 8:
                        return Settings.Themecolor.getSaturdayColorVioletBloom(context);
                    case 9:
                        return Settings.Themecolor.getSaturdayColorDarkVioletBloom(context);
                    case 10:
                        return Settings.Themecolor.getSaturdayColorLightRed(context);
                    case 11:
                        return Settings.Themecolor.getSaturdayColorDarkRed(context);
                    case 12:
                        return Settings.Themecolor.getSaturdayColorMotherNature(context);
                    case 13:
                        return Settings.Themecolor.getSaturdayColorDarkMotherNature(context);
                    case 14:
                        return Settings.Themecolor.getSaturdayColorWarmSunset(context);
                    case 15:
                        return Settings.Themecolor.getSaturdayColorDarkWarmSunset(context);
                    case 16:
                        return Settings.Themecolor.getSaturdayColorGrey(context);
                    case 17:
                        return Settings.Themecolor.getSaturdayColorDarkGrey(context);
                    case 18:
                        return Settings.Themecolor.getSaturdayColorStrawberryCake(context);
                    case 19:
                        return Settings.Themecolor.getSaturdayColorPinkLady(context);
                    case 20:
                        return Settings.Themecolor.getSaturdayColorBlueSky(context);
                    case 21:
                        return Settings.Themecolor.getSaturdayColorCaramelCoffee(context);
                    default:
                        return Settings.Themecolor.getSaturdayColorLight(context);
                }
            } else {
                return Settings.Themecolor.getSaturdayColorLight(context);
            }
        }

        /**
         * Same mapping for Sunday. Example: theme 21 selects getSundayColorCaramelCoffee. A new
         * theme index needs a case in this and each of the other seven day and today switches, or
         * it falls back to Light.
         */
        public static int getSundayColor(Context context) {
            if (BaseActivity.checkChangeTheme(context)) {
                switch (Settings.Themecolor.getTheme(context)) {
                    case 0:
                        return Settings.Themecolor.getSundayColorLight(context);
                    case 1:
                        return Settings.Themecolor.getSundayColorDark(context);
                    case 2:
                        return Settings.Themecolor.getSundayColorWhite(context);
                    case 3:
                        return Settings.Themecolor.getSundayColorFullDark(context);
                    case 4:
                        return Settings.Themecolor.getSundayColorBlueDiamond(context);
                    case 5:
                        return Settings.Themecolor.getSundayColorDarkBlueDiamond(context);
                    case 6:
                        return Settings.Themecolor.getSundayColorCyan(context);
                    case 7:
                        return Settings.Themecolor.getSundayColorDarkCyan(context);
                    case 8:
                        return Settings.Themecolor.getSundayColorVioletBloom(context);
                    case 9:
                        return Settings.Themecolor.getSundayColorDarkVioletBloom(context);
                    case 10:
                        return Settings.Themecolor.getSundayColorLightRed(context);
                    case 11:
                        return Settings.Themecolor.getSundayColorDarkRed(context);
                    case 12:
                        return Settings.Themecolor.getSundayColorMotherNature(context);
                    case 13:
                        return Settings.Themecolor.getSundayColorDarkMotherNature(context);
                    case 14:
                        return Settings.Themecolor.getSundayColorWarmSunset(context);
                    case 15:
                        return Settings.Themecolor.getSundayColorDarkWarmSunset(context);
                    case 16:
                        return Settings.Themecolor.getSundayColorGrey(context);
                    case 17:
                        return Settings.Themecolor.getSundayColorDarkGrey(context);
                    case 18:
                        return Settings.Themecolor.getSundayColorStrawberryCake(context);
                    case 19:
                        return Settings.Themecolor.getSundayColorPinkLady(context);
                    case 20:
                        return Settings.Themecolor.getSundayColorBlueSky(context);
                    case 21:
                        return Settings.Themecolor.getSundayColorCaramelCoffee(context);
                    default:
                        return Settings.Themecolor.getSundayColorLight(context);
                }
            } else {
                return Settings.Themecolor.getSundayColorLight(context);
            }
        }
    }

    public static class UI {

        public static int getTmpFavoriteBarHeight(Context context) {
            // Height value, 100 until stored.
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("tmp_favorite_bar_height", 100);
        }

        public static void setTmpFavoriteBarHeight(Context context, int height) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("tmp_favorite_bar_height", height).apply();
        }
    }

    public static class UiCalendarColors {

        public static boolean getCalendarColorTheme(Context context) {
            // False until the option is turned on.
            return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("calendar_color_theme", false);
        }

        public static void setCalendarColorTheme(Context context, boolean value) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("calendar_color_theme", value).apply();
        }

        public static String getCollectionColorsLastUsed(Context context) {
            // JSON text, null until stored.
            return PreferenceManager.getDefaultSharedPreferences(context).getString("collection_colors_last_used", null);
        }

        public static void setCollectionColorsLastUsed(Context context, String json) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putString("collection_colors_last_used", json).apply();
        }
    }

    public static class VoiceInput {

        public static boolean getVoiceInputDialogHintShown(Context context) {
            // False until the hint is recorded as shown.
            return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("voice_input_hint", false);
        }

        public static void setVoiceInputDialogHintShown(Context context, boolean value) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("voice_input_hint", value).apply();
        }

        public static boolean getEditScreenVoiceInputHintShown(Context context) {
            // Edit screen hint, false until recorded as shown.
            return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("edit_event_voice_input_hint_shown", false);
        }

        public static void setEditScreenVoiceInputHintShown(Context context, boolean value) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("edit_event_voice_input_hint_shown", value).apply();
        }
    }

    public static class Weather {
        /**
         * Location name, "" until stored.
         */
        public static String getLastLocationName(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getString("last_location_name", "");
        }

        public static void setLastLocationName(Context context, String locationName) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putString("last_location_name", locationName).apply();
        }

        public static String getLastLocationLatLong(Context context) {
            // Text as stored, "" until set, with no parsing into numbers.
            return PreferenceManager.getDefaultSharedPreferences(context).getString("last_location_latlong", "");
        }

        public static void setLastLocationLatLong(Context context, String locationLatLong) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putString("last_location_latlong", locationLatLong).apply();
        }

        // Location time is not set automatically by setters
        public static long getLastLocationTime(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getLong("last_location_time", 0L);
        }

        // Location time is not set automatically by setters
        public static void setLastLocationTime(Context context, long locationTime) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putLong("last_location_time", locationTime).apply();
        }

        public static String getLastCurrentWeather(Context context) {
            // Current weather text, "" until stored and kept exactly as passed.
            return PreferenceManager.getDefaultSharedPreferences(context).getString("last_current_weather", "");
        }

        public static void setLastCurrentWeather(Context context, String currentWeather) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putString("last_current_weather", currentWeather).apply();
        }

        public static String getLastForecastWeather(Context context) {
            // The forecast uses the key "last_weather", while the current weather above uses
            // "last_current_weather".
            return PreferenceManager.getDefaultSharedPreferences(context).getString("last_weather", "");
        }

        public static void setLastForecastWeather(Context context, String forecastWeather) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putString("last_weather", forecastWeather).apply();
        }

        public static long getLastWeatherTime(Context context) {
            // 0 until a weather time is stored.
            return PreferenceManager.getDefaultSharedPreferences(context).getLong("last_weather_time", 0L);
        }

        public static void setLastWeatherTime(Context context, long forecastWeatherTime) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putLong("last_weather_time", forecastWeatherTime).apply();
        }

        public static boolean getWeatherFailedLocation(Context context) {
            // False until a location failure is recorded.
            return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("last_weather_failed_reason_location", false);
        }

        public static void setWeatherFailedLocation(Context context, boolean locationFail) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("last_weather_failed_reason_location", locationFail).apply();
        }

        public static int getShowDummyWeatherJulianDay(Context context) {
            // Day number, 0 until stored.
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("show_dummy_weather", 0);
        }

        public static void setShowDummyWeatherJulianDay(Context context, int julianDay) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("show_dummy_weather", julianDay).apply();
        }

        /**
         * Checks whether "day_weather_location" exists at all, so it is true once any value is
         * stored there, even one equal to a default. No method in this class writes that key.
         */
        public static boolean hasWeatherLocationSettingBeenUsed(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).contains("day_weather_location");
        }
    }

    public static class Week {
        public static boolean getShowDaySlider(Context context) {
            // Week-view slider flag, true by default, separate from the day view's key.
            return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("show_dayslider_weekview", true);
        }

        public static void setShowDaySlider(Context context, boolean value) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("show_dayslider_weekview", value).apply();
        }

        /**
         * The radio button chosen last in the add-text dialog, for the title and for the description.
         * Defaults to 1.
         */
        public static int getAddTextToTitleDefaultPosition(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("add_text_to_title_default_position", 1);
        }

        public static void setAddTextToTitleDefaultPosition(Context context, int position) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("add_text_to_title_default_position", position).apply();
        }

        public static int getAddTextToDescriptionDefaultPosition(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("add_text_to_description_default_position", 1);
        }

        public static void setAddTextToDescriptionDefaultPosition(Context context, int position) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("add_text_to_description_default_position", position).apply();
        }
    }

    /**
     * Per-widget entries, each keyed by a fixed prefix plus the widget id: the properties JSON,
     * two one-shot flags and an update-time/calendar-time pair, plus the last used widget colours.
     */
    public static class Widget {

        /**
         * Null default, so getWidgetPreferences returns null for an id with nothing stored.
         */
        public static final String DEF_WIDGET = null;
        /**
         * Prefix of each widget's properties JSON, so widget 12 uses the key ending in "_12".
         * removeDeadWidgetPreferences scans for this prefix, and none of the other three prefixes
         * starts with it.
         */
        private static final String KEY_WIDGET = "appwidget_preferences_by_id_";
        private static final String KEY_WIDGET_LIST_REFRESH = "appwidget_full_listview_refresh_by_id_";
        private static final String KEY_WIDGET_SHOW_LOADING_VERSION = "appwidget_show_loading_version_by_id_";
        private static final String KEY_WIDGET_TIME = "appwidget_calendartime_by_id_";

        @SuppressLint("ApplySharedPref")
        public static void removeWidgetPreferences(Context context, int widgetId) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            SharedPreferences.Editor editor = prefs.edit();
            editor.remove(KEY_WIDGET + widgetId);
            editor.commit();
        }

        /**
         * Sets the one-shot flag that getWidgetFullListRefreshAndSetBackToDefault consumes.
         */
        @SuppressLint("ApplySharedPref")
        public static void setWidgetFullListRefresh(Context context, int widgetId, boolean refresh) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            prefs.edit().putBoolean(getKey(KEY_WIDGET_LIST_REFRESH, widgetId), refresh).commit();
        }

        @SuppressLint("ApplySharedPref")
        public static boolean getWidgetFullListRefreshAndSetBackToDefault(Context context, int widgetId) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            String key = getKey(KEY_WIDGET_LIST_REFRESH, widgetId);
            boolean refresh = prefs.getBoolean(key, false);
            // Removing the key instead of storing false leaves no entry behind, and commit()
            // finishes the removal before the method returns.
            prefs.edit().remove(key).commit();

            return refresh;
        }

        @SuppressLint("ApplySharedPref")
        public static void removeWidgetFullListRefresh(Context context, int widgetId) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            SharedPreferences.Editor editor = prefs.edit();
            editor.remove(getKey(KEY_WIDGET_LIST_REFRESH, widgetId));
            editor.commit();
        }

        /**
         * Builds a per-widget key. KEY_WIDGET and KEY_WIDGET_TIME are concatenated inline
         * elsewhere, which gives the same text.
         */
        private static String getKey(String key, int widgetId) {
            return key + widgetId;
        }

        /**
         * Sets the one-shot loading flag read by the method below.
         */
        @SuppressLint("ApplySharedPref")
        public static void setWidgetShowLoadingVersion(Context context, int widgetId, boolean show) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            prefs.edit().putBoolean(getKey(KEY_WIDGET_SHOW_LOADING_VERSION, widgetId), show).commit();
        }

        @SuppressLint("ApplySharedPref")
        public static boolean getWidgetShowLoadingVersionAndSetBackToDefault(Context context, int widgetId) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            String key = getKey(KEY_WIDGET_SHOW_LOADING_VERSION, widgetId);
            boolean refresh = prefs.getBoolean(key, false);
            prefs.edit().remove(key).commit();

            return refresh;
        }

        @SuppressLint("ApplySharedPref")
        public static void removeWidgetShowLoadingVersion(Context context, int widgetId) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            SharedPreferences.Editor editor = prefs.edit();
            editor.remove(getKey(KEY_WIDGET_SHOW_LOADING_VERSION, widgetId));
            editor.commit();
        }

        /**
         * Returns {update time, calendar time} parsed from the text "update::calendar". Example:
         * "5000::42" gives {5000, 42}.
         */
        public static long[] getWidgetCalendarTime(Context context, int widgetId) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            String logRaw = prefs.getString(KEY_WIDGET_TIME + widgetId, null);

            final long[] result;
            if (logRaw != null) {
                // Splitting "5000::42" gives two parts. A string with more or fewer parts, such as
                // "1::2::3", gets the fallback pair.
                String[] splitLog = logRaw.split("::");
                if (splitLog.length == 2) {
                    result = new long[2];
                    // Only the part count is checked first; Long.parseLong throws
                    // NumberFormatException on a part that is not a number.
                    result[0] = Long.parseLong(splitLog[0]);
                    result[1] = Long.parseLong(splitLog[1]);
                } else {
                    // Fixed fallback pair for a stored string of the wrong shape.
                    result = new long[] {0, -666999666};
                }
            } else {
                // The same fixed pair when nothing is stored for this widget.
                result = new long[] {0, -666999666};
            }

            return result;
        }

        /**
         * Stores the specified calendar time together with the current time as the 'update time'.
         *
         * @param context context used to access the preferences
         * @param widgetId identifier of the widget for which the calendar time is stored
         * @param calendarChangeTime calendar time value to store for the widget
         */
        public static void setWidgetCalendarTime(Context context, int widgetId, long calendarChangeTime) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            long updateTime = Calendar.getInstance().getTimeInMillis();
            // Stored as one string, update time first, in the "::"-separated form that
            // getWidgetCalendarTime splits.
            prefs.edit().putString(KEY_WIDGET_TIME + widgetId, updateTime + "::" + calendarChangeTime).apply();
        }

        /**
         * Removes the stored calendar time of the widget.
         */
        public static boolean  removeWidgetCalendarTime(Context context, int widgetId) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            // Returns commit()'s result, true when the removal was written to disk.
            return prefs.edit().remove(KEY_WIDGET_TIME+ widgetId).commit();
        }

        public static String getWidgetUiElementColorsLastUsed(Context context) {
            // JSON text, null until stored.
            return PreferenceManager.getDefaultSharedPreferences(context).getString("widget_ui_element_colors_last_used", null);
        }

        public static void setWidgetUiElementColorsLastUsed(Context context, String json) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putString("widget_ui_element_colors_last_used", json).apply();
        }


        /**
         * Parses the widget's JSON into WidgetProperties, or returns null when nothing is stored
         * for that id, since Gson maps a null string to null.
         */
        public static WidgetProperties getWidgetPreferences(Context context, int widgetId) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            Gson gson = Util.getGson();
            // Gson builds a new object on each call, so changes to it are kept only after
            // setWidgetPreferences.
            return gson.fromJson(prefs.getString(KEY_WIDGET + widgetId, DEF_WIDGET), WidgetProperties.class);
        }

        /**
         * Replaces the widget's whole JSON with the serialised properties.
         */
        public static void setWidgetPreferences(Context context, int widgetId, WidgetProperties properties) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            SharedPreferences.Editor editor = prefs.edit();
            Gson gson = Util.getGson();
            editor.putString(KEY_WIDGET + widgetId, gson.toJson(properties));
            editor.apply();
        }

        /**
         * Deletes the properties entries of widgets of the given type whose id is not in
         * appWidgetIds, and returns how many it deleted. Example: stored ids 7 and 9 of that type
         * with appWidgetIds {7} removes 9 and returns 1; an empty array removes every stored
         * widget of that type.
         */
        public static int removeDeadWidgetPreferences(Context context, int[] appWidgetIds, WidgetType widgetType) {
            int removedWidgetsCount = 0;

            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

            // getAll() yields every entry in the file; the prefix test below keeps only widget
            // properties keys.
            Map<String, ?> allEntries = prefs.getAll();
            for (String key : allEntries.keySet()) {
                if (key.startsWith(KEY_WIDGET)) {
                    // The id is whatever remains after the prefix is removed, so the key ending in
                    // "_9" gives 9. The rest must parse as an int, or parseInt throws.
                    int widgetId = Integer.parseInt(key.replace(KEY_WIDGET, ""));
                    // Re-reads and parses the entry through getWidgetPreferences instead of using
                    // the value from allEntries.
                    WidgetProperties widgetProperties = getWidgetPreferences(context, widgetId);
                    // Only widgets of the requested type are checked, so entries of other types
                    // stay whatever their id, and each type is cleaned against its own id list.
                    if (widgetProperties.getWidgetType() == widgetType) {
                        // a widget is dead if its id is not among the existing widget ids
                        boolean isDeadWidget = true;
                        for (int appWidgetId : appWidgetIds) {
                            if (appWidgetId == widgetId) {
                                isDeadWidget = false;
                                break;
                            }
                        }

                        if (isDeadWidget) {
                            // Each removal is its own apply(), and the counter counts removals,
                            // not widgets checked.
                            prefs.edit().remove(key).apply();
                            removedWidgetsCount++;
                        }
                    }
                }
            }

            return removedWidgetsCount;
        }
    }

    public static class Workarounds {

        private static final String KEY_GOOGLE_INSTALLED = "google_calendar_installed";

        /**
         * The key text differs from the method names and is the stored identity; the value is
         * false until stored.
         */
        public static boolean getGoogleCalendar5Installed(Context context) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            return prefs.getBoolean(KEY_GOOGLE_INSTALLED, false);
        }

        public static void setGoogleCalendar5Installed(Context context, boolean installed) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            prefs.edit().putBoolean(KEY_GOOGLE_INSTALLED, installed).apply();
        }
    }

    public static class Year {

        /**
         * The key "show_big_number" backs getShow12Months; renaming it would lose stored values.
         */
        private static final String KEY_YEAR_SHOW_MONTHS = "show_big_number";

        public static boolean getShow12Months(Context context) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            // Twelve months shown by default.
            return prefs.getBoolean(KEY_YEAR_SHOW_MONTHS, true);
        }

        public static void setShow12Months(Context context, boolean showBigNumber) {
            // The parameter named showBigNumber is stored as the show-12-months flag.
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            prefs.edit().putBoolean(KEY_YEAR_SHOW_MONTHS, showBigNumber).apply();
        }
    }
}
