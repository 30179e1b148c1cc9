package com.welmerel.bizcal.data.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.welmerel.bizcal.data.sync.noos.AttachmentUserTokenWrapper;
import com.welmerel.bizcal.util.Util;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Set;

/**
 * Static accessors over the app's default SharedPreferences. Every setter uses apply(), so later
 * reads see the new value at once while the disk write finishes in the background.
 */
public class Attachments {

  /**
   * A null default makes the getter return null when the key was never written. The ...ForAccount,
   * sync token and work id getters return "" instead, so callers must handle both cases.
   */
  public static final String DEF_ATTACHMENTS_TEMPORARY_PATH = null;
  public static final String DEF_ATTACHMENTS_USER_TOKENS = null;
  private static final String DEF_ATTACHMENTS_DEFAULT_USER = null;
  private static final String DEF_ATTACHMENTS_DEFAULT_UPLOAD_USER = null;
  private static final String DEF_ATTACHMENTS_LAST_USED_PATH = null;
  private static final String DEF_GOOGLE_SERVICE_ETAG = null;
  private static final String DEF_ATTACHMENTS_UPLOAD_FOLDER_PATH = null;
  private static final Set<String> DEF_ATTACHMENTS_ACCOUNTS_GRANTED_CALENDAR_API_ACCESS = null;

  public static String getDefaultUser(Context context) {
    return PreferenceManager.getDefaultSharedPreferences(context).getString("default_user", DEF_ATTACHMENTS_DEFAULT_USER);
  }

  public static void setDefaultUser(Context context, String defaultUser) {
    PreferenceManager.getDefaultSharedPreferences(context).edit().putString("default_user", defaultUser).apply();
  }

  public static String getUserForAccount(Context context) {
    return PreferenceManager.getDefaultSharedPreferences(context).getString("attachments_user_for_account", "");
  }

  public static void setUserForAccount(Context context, String email) {
    PreferenceManager.getDefaultSharedPreferences(context).edit().putString("attachments_user_for_account", email).apply();
  }

  public static String getDefaultUploadUser(Context context) {
    return PreferenceManager.getDefaultSharedPreferences(context).getString("default_upload_user", DEF_ATTACHMENTS_DEFAULT_UPLOAD_USER);
  }

  public static void setDefaultUploadUser(Context context, String defaultUser) {
    PreferenceManager.getDefaultSharedPreferences(context).edit().putString("default_upload_user", defaultUser).apply();
  }

  public static String getUploadUserForAccount(Context context) {
    return PreferenceManager.getDefaultSharedPreferences(context).getString("attachments_upload_user_for_account", "");
  }

  public static void setUploadUserForAccount(Context context, String email) {
    PreferenceManager.getDefaultSharedPreferences(context).edit().putString("attachments_upload_user_for_account", email).apply();
  }

  /**
   * The key is per account: "attachments_upload_folder_path_user:" plus the account, so account
   * "x" uses "attachments_upload_folder_path_user:x". A null account becomes the literal suffix
   * "null". The getter and setter must build the key the same way.
   */
  public static String getUploadFolderPathForAccount(Context context, String googleAccount) {
    return PreferenceManager.getDefaultSharedPreferences(context).getString("attachments_upload_folder_path_user:" + googleAccount, DEF_ATTACHMENTS_UPLOAD_FOLDER_PATH);
  }

  public static void setUploadFolderPathForAccount(Context context, String path, String googleAccount) {
    PreferenceManager.getDefaultSharedPreferences(context).edit().putString("attachments_upload_folder_path_user:" + googleAccount, path).apply();
  }

  public static boolean getAttachmentsShowLongClickTooltip(Context context) {
    return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("attachments_show_long_click_tooltip", true);
  }

  public static void setAttachmentsShowLongClickTooltip(Context context, boolean show) {
    PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("attachments_show_long_click_tooltip", show).apply();
  }

  public static String getAttachmentsGoogleSyncToken(Context context) {
    return PreferenceManager.getDefaultSharedPreferences(context).getString("attachments_google_sync_token", "");
  }

  public static void setAttachmentsGoogleSyncToken(Context context, String syncToken) {
    PreferenceManager.getDefaultSharedPreferences(context).edit().putString("attachments_google_sync_token", syncToken).apply();
  }

  public static String getAttachmentsGoogleWorkId(Context context) {
    return PreferenceManager.getDefaultSharedPreferences(context).getString("attachments_google_work_id", "");
  }

  public static void setAttachmentsGoogleWorkId(Context context, String workId) {
    PreferenceManager.getDefaultSharedPreferences(context).edit().putString("attachments_google_work_id", workId).apply();
  }

  /**
   * The key is a local constant here and in the setter, and both must keep the same string.
   */
  public static String getAttachmentsLastUsedPaths(Context context) {
    final String LAST_USED_PATH = "attachments_last_used_path";
    return PreferenceManager.getDefaultSharedPreferences(context).getString(LAST_USED_PATH, DEF_ATTACHMENTS_LAST_USED_PATH);
  }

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
   * 0 is returned until a count has been stored.
   */
  public static int getAttachmentsAuthSnackbarShownCount(Context context) {
    return PreferenceManager.getDefaultSharedPreferences(context).getInt("attachments_auth_snackbar_shown_count", 0);
  }

  public static void setAttachmentsAuthSnackbarShownCount(Context context, int count) {
    PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("attachments_auth_snackbar_shown_count", count).apply();
  }

  /**
   * The tokens are stored as one JSON object keyed by email. Gson returns null for null JSON, so
   * until a map has been saved this returns null rather than an empty map.
   */
  public static HashMap<String, AttachmentUserTokenWrapper> getAttachmentUserTokens(Context context) {
    String tokensJson = PreferenceManager.getDefaultSharedPreferences(context).getString("attachments_user_tokens", DEF_ATTACHMENTS_USER_TOKENS);
    return Util.getGson().fromJson(tokensJson, new TypeToken<HashMap<String, AttachmentUserTokenWrapper>>() {}.getType());
  }

  /**
   * Replaces the whole stored map, so any entry missing from userTokens is dropped.
   */
  public static void setAttachmentUserTokens(Context context, HashMap<String, AttachmentUserTokenWrapper> userTokens) {
    PreferenceManager.getDefaultSharedPreferences(context).edit().putString("attachments_user_tokens", Util.getGson().toJson(userTokens)).apply();
  }

  /**
   * Reads the JSON, removes one entry and writes it back. A null context or email, no stored map,
   * or an unknown email leaves the preference unchanged.
   */
  public static void removeAttachmentUserToken(Context context, String email) {
    if (context == null || email == null) {
      return;
    }

    SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
    String userTokens = sp.getString("attachments_user_tokens", DEF_ATTACHMENTS_USER_TOKENS);
    HashMap<String, AttachmentUserTokenWrapper> map = Util.getGson().fromJson(userTokens, new TypeToken<HashMap<String, AttachmentUserTokenWrapper>>() {}.getType());
    if (map != null && map.containsKey(email)) {
      map.remove(email);
      sp.edit().putString("attachments_user_tokens", Util.getGson().toJson(map)).apply();
    }
  }

  /**
   * 0L is returned until a timestamp is stored. The all-calendars timestamp below uses the same
   * default.
   */
  public static long getAttachmentsGoogleServiceTimestamp(Context context) {
    return PreferenceManager.getDefaultSharedPreferences(context).getLong("attachments_google_service_timestamp", 0L);
  }

  public static void setAttachmentsGoogleServiceTimestamp(Context context, long timestamp) {
    PreferenceManager.getDefaultSharedPreferences(context).edit().putLong("attachments_google_service_timestamp", timestamp).apply();
  }

  /**
   * Returns null until a set has been stored.
   */
  public static Set<String> getAttachmentsAccountsGrantedCalendarApiAccess(Context context) {
    return PreferenceManager.getDefaultSharedPreferences(context).getStringSet("attachments_accounts_granted_calendar_api_access", DEF_ATTACHMENTS_ACCOUNTS_GRANTED_CALENDAR_API_ACCESS);
  }

  public static void setAttachmentsAccountsGrantedCalendarApiAccess(Context context, Set<String> accounts) {
    PreferenceManager.getDefaultSharedPreferences(context).edit().putStringSet("attachments_accounts_granted_calendar_api_access", accounts).apply();
  }

  /**
   * Defaults to true, so the hint shows until false is stored. The tooltip and multi-select
   * snackbar flags work the same way.
   */
  public static boolean getAttachmentsShowHintAttachmentNotAvailableOnOtherDevices(Context context) {
    return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("attachments_hint_not_available_on_other_devices", true);
  }

  public static void setAttachmentsShowHintAttachmentNotAvailableOnOtherDevices(Context context, boolean showHint) {
    PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("attachments_hint_not_available_on_other_devices", showHint).apply();
  }

  public static String getAttachmentsGoogleServiceEtag(Context context) {
    return PreferenceManager.getDefaultSharedPreferences(context).getString("attachments_google_service_etag", DEF_GOOGLE_SERVICE_ETAG);
  }

  public static void setAttachmentsGoogleServiceEtag(Context context, String eTag) {
    PreferenceManager.getDefaultSharedPreferences(context).edit().putString("attachments_google_service_etag", eTag).apply();
  }

  public static long getAttachmentsGoogleServiceAllCalendarsTimestamp(Context context) {
    return PreferenceManager.getDefaultSharedPreferences(context).getLong("attachments_google_service_all_calendars_timestamp", 0L);
  }

  public static void setAttachmentsGoogleServiceAllCalendarsTimestamp(Context context, long timestamp) {
    PreferenceManager.getDefaultSharedPreferences(context).edit().putLong("attachments_google_service_all_calendars_timestamp", timestamp).apply();
  }

  public static int getAttachmentsGoogleAccountCount(Context context) {
    return PreferenceManager.getDefaultSharedPreferences(context).getInt("attachments_google_accounts_count", 0);
  }

  public static void setAttachmentsGoogleAccountCount(Context context, int count) {
    PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("attachments_google_accounts_count", count).apply();
  }

  public static boolean getAttachmentsShowMultiSelectSnackbar(Context context) {
    return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("attachments_show_multi_select_snackbar", true);
  }

  public static void setAttachmentsShowMultiSelectSnackbar(Context context, boolean showSnackbar) {
    PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("attachments_show_multi_select_snackbar", showSnackbar).apply();
  }

  /**
   * Defaults to true, so a forced sync is requested until false is stored.
   */
  public static boolean getAttachmentsForceSyncAfterAppStart(Context context) {
    return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("attachments_google_service_force_sync_app_start", true);
  }

  public static void setAttachmentsForceSyncAfterAppStart(Context context, boolean force) {
    PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("attachments_google_service_force_sync_app_start", force).apply();
  }

  /**
   * Stays false until a completed full sync is recorded.
   */
  public static boolean getAttachmentsGoogleServiceFullSyncDone(Context context) {
    return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("attachments_google_service_full_sync_done", false);
  }

  public static void setAttachmentsGoogleServiceFullSyncDone(Context context, boolean done) {
    PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("attachments_google_service_full_sync_done", done).apply();
  }
}
