/*
 * Maps each UserService to a localized title and a drawable resource for display, and marks which
 * services count as syncable: all but Google Drive, OneDrive and Dropbox.
 */
package com.welmerel.bizcal.data.sync.noos;

import android.app.Activity;

import androidx.annotation.Nullable;

import com.welmerel.bizcal.huawei.R;
import com.dorderex.noos.auth.UserService;

public abstract class UserServiceHelper {
    /**
     * Returns null for MICROSOFT_MAILBOX_SETTINGS, for any value not listed and when either
     * argument is null, so callers must treat a null title as a service with no visible label.
     */
    @Nullable
    public static String getTranslatedTitle(@Nullable Activity activity, @Nullable UserService userService) {
        if(activity == null || userService == null) {
            return null;
        }

        switch (userService) {
            case GOOGLE_CALENDAR:
                return activity.getString(R.string.googlesync_account_services_google_calendar_name);
            case GOOGLE_TASKS:
                return activity.getString(R.string.googlesync_account_services_google_tasks_name);
            case GOOGLE_DRIVE:
                return activity.getString(R.string.sync_account_services_google_drive);
            case MICROSOFT_CALENDAR:
                return activity.getString(R.string.googlesync_account_services_microsoft_calendar_name);
            case MICROSOFT_TASKS:
                return activity.getString(R.string.googlesync_account_services_microsoft_tasks_name);
            case MICROSOFT_MAILBOX_SETTINGS:
                return null;
            case MICROSOFT_ONE_DRIVE:
                return activity.getString(R.string.sync_account_services_microsoft_onedrive);
            case DROPBOX_FULL:
                return activity.getString(R.string.sync_account_services_dropbox);
        }
        return null;
    }

    /**
     * 0 means no drawable. It comes back for a null service, for MICROSOFT_MAILBOX_SETTINGS and
     * for any value not listed; Android never uses 0 as a valid resource id.
     */
    public static int getDrawableResId(@Nullable UserService userService) {
        if(userService == null) {
            return 0;
        }

        switch (userService) {
            case GOOGLE_CALENDAR:
                return R.drawable.ic_service_google_calendar_colored_24dp;
            case GOOGLE_TASKS:
                return R.drawable.ic_service_google_tasks_colored_24dp;
            case GOOGLE_DRIVE:
                return R.drawable.ic_service_google_drive_colored_24dp;
            case MICROSOFT_CALENDAR:
                return R.drawable.ic_service_microsoft_calendar_colored_24dp;
            case MICROSOFT_TASKS:
                return R.drawable.ic_service_microsoft_tasks_colored_24dp;
            case MICROSOFT_MAILBOX_SETTINGS:
                return 0;
            case MICROSOFT_ONE_DRIVE:
                return R.drawable.ic_service_microsoft_onedrive_colered_24dp;
            case DROPBOX_FULL:
                return R.drawable.ic_service_dropbox_colered_24dp;
        }
        return 0;
    }

    /**
     * True for every value other than the three storage services, including null and
     * MICROSOFT_MAILBOX_SETTINGS.
     */
    public static boolean isSyncable(UserService userService) {
        return userService != UserService.GOOGLE_DRIVE &&
                userService != UserService.MICROSOFT_ONE_DRIVE &&
                userService != UserService.DROPBOX_FULL;
    }
}
