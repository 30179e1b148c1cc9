/*
 * Static helpers that map cloud-storage accounts (User objects) to storage services and titles,
 * find the user behind an attachment, start the capture or picker flow once a permission is
 * granted, and decide from shared preferences whether Google Drive attachments and calendars need
 * syncing. One local pseudo-user, recognized everywhere by the LOCAL_ACCOUNT id, stands for
 * on-device storage. The plain titles LOCAL and CLOUD_STORAGE_TITLE_* are the values attachments
 * carry in getCloudStorage(), and getUserServiceFromDescriptionCloudStorageTitle maps them back to
 * a UserService, so the title producers and the lookup methods must stay in step.
 */
package com.welmerel.bizcal.util.attachments;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import com.welmerel.bizcal.data.model.BaseCollection;
import com.welmerel.bizcal.data.model.BaseItem;
import com.welmerel.bizcal.data.model.attachments.Attachment;
import com.welmerel.bizcal.data.model.events.CalendarModel;
import com.welmerel.bizcal.data.model.events.Event;
import com.welmerel.bizcal.data.settings.SettingsHelper;
import com.welmerel.bizcal.huawei.R;
import com.welmerel.bizcal.ui.attachments.AttachmentActivity;
import com.welmerel.bizcal.util.LogUtil;
import com.welmerel.bizcal.util.Util;
import com.dropbox.core.InvalidAccessTokenException;
import com.dorderex.noos.auth.User;
import com.dorderex.noos.auth.UserService;
import com.dorderex.noos.auth.UserType;
import com.google.android.material.snackbar.Snackbar;
import com.google.api.client.googleapis.json.GoogleJsonResponseException;
import com.google.common.collect.Sets;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class AttachmentUserUtil {

    /**
     * Id that marks the local pseudo-user; every local check in this class compares getId()
     * against it.
     */
    private static final String LOCAL_ACCOUNT = "local_account";
    /**
     * Storage title stored on attachments kept on the device; also passed when building the local
     * and add-account users.
     */
    public static final String LOCAL = "Local";
    private static final String CLOUD_STORAGE_TITLE_GOOGLE_DRIVE = "Google Drive";
    private static final String CLOUD_STORAGE_TITLE_DROPBOX = "Dropbox";
    public static final String CLOUD_STORAGE_TITLE_ONE_DRIVE = "OneDrive";
    private static final String TAG = "BC2_AttachmentUserUtil";

    public static User generateLocalUser() {
        return new User(LOCAL_ACCOUNT, UserType.GOOGLE_PLAY_SERVICES, LOCAL, Sets.<UserService>newHashSet(), Sets.newHashSet());
    }

    /**
     * Same as generateLocalUser except that the first argument is the localized add-account label
     * instead of LOCAL_ACCOUNT, so id checks against LOCAL_ACCOUNT do not match it.
     */
    public static User generateAddUser(Context context) {
        return new User(context.getString(R.string.attachment_add_cloud_account), UserType.GOOGLE_PLAY_SERVICES, LOCAL, Sets.<UserService>newHashSet(), Sets.newHashSet());
    }

    /**
     * Returns false for a null or empty list; otherwise true as soon as one element passes
     * userIsGoogleDriveUser.
     */
    public static boolean usersHaveGoogleDriveUser(List<User> users) {
        if (users == null) {
            return false;
        }

        for (User user : users) {
            if (userIsGoogleDriveUser(user)) {
                return true;
            }
        }
        return false;
    }

    /**
     * All four conditions must hold: non-null, not the local pseudo-user (which also has
     * GOOGLE_PLAY_SERVICES type), that type, and the GOOGLE_DRIVE service.
     */
    public static boolean userIsGoogleDriveUser(User user) {
        return user != null && !user.getId().equals(LOCAL_ACCOUNT) && user.getType().equals(UserType.GOOGLE_PLAY_SERVICES) && user.getServices().contains(UserService.GOOGLE_DRIVE);
    }

    /**
     * Returns the first user whose id is LOCAL_ACCOUNT, or null when none is present; the list
     * itself must not be null.
     */
    public static User getLocalUserFromUsers(List<User> users) {
        for (User user : users) {
            if (user.getId().equals(LOCAL_ACCOUNT)) {
                return user;
            }
        }
        return null;
    }

    /**
     * Dispatches on type: 0 opens AttachmentActivity, 1 the gallery, 2 the camera, 3 an audio
     * recorder, and -1 only logs; any other value does nothing. The request codes 100 to 103 let
     * the activity tell the results apart in onActivityResult.
     */
    public static void continueAfterPermissionGranted(Activity activity, BaseItem item, int type) {
        switch (type) {
            case 0:
                activity.startActivityForResult(AttachmentActivity.getIntent(activity, item, 0, null), 100);
                break;
            case 2:
                activity.startActivityForResult(BaseUtil.getPhotoIntent(activity), 102);
                break;
            case 1:
                Intent galleryIntent = BaseUtil.getGalleryIntent(activity);
                activity.startActivityForResult(galleryIntent, 101);
                break;
            case 3:
                Intent audioIntent = BaseUtil.getAudioIntent(activity);
                // A null intent means no recorder could be found, so the user is offered the store
                // page instead of an error.
                if (audioIntent != null) {
                    try {
                        activity.startActivityForResult(audioIntent, 103);
                    } catch (ActivityNotFoundException e) {
                        LogUtil.logException(e);
                        BaseUtil.showExtendedSnackbar(activity, activity.getString(R.string.error), Util.isRightToLeft(activity), 0);
                    }
                } else {
                    Intent dontHaveAudioRecorder = BaseUtil.getAudioRecorderAppPlayStoreIntent();

                    // When no store intent is available either, nothing is shown to the user.
                    if (dontHaveAudioRecorder != null) {
                        Snackbar snackbar = BaseUtil.getExtendedSnackbar(activity, activity.getString(R.string.attachment_error_can_not_capture_audio), Util.isRightToLeft(activity), 0);
                        snackbar.setAction(activity.getString(R.string.attachment_snackbar_install), new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                BaseUtil.openPlayStoreSite(activity);
                            }
                        });
                        snackbar.show();
                    }
                }
                break;
            case -1:
                LogUtil.log(TAG, "Don't continue after auth!");
                break;
        }
    }

    /**
     * Produces the non-localized title stored on attachments. A null or local user gives LOCAL;
     * for a user with several services the order is Google Drive, then Dropbox, then OneDrive, and
     * a user with none of them is logged and also treated as LOCAL.
     */
    public static String getDescriptionStorageTitleFromUser(User user) {
        if (user == null || user.getId().equals(LOCAL_ACCOUNT)) {
            return LOCAL;
        } else {
            Set<UserService> userServices = user.getServices();
            if (userServices.contains(UserService.GOOGLE_DRIVE)) {
                return CLOUD_STORAGE_TITLE_GOOGLE_DRIVE;
            } else if (userServices.contains(UserService.DROPBOX_FULL)) {
                return CLOUD_STORAGE_TITLE_DROPBOX;
            } else if (userServices.contains(UserService.MICROSOFT_ONE_DRIVE)) {
                return CLOUD_STORAGE_TITLE_ONE_DRIVE;
            }
            LogUtil.logE(TAG, "Error on getting description service title from User!");
            return LOCAL;
        }
    }

    /**
     * Localized counterpart of getDescriptionStorageTitleFromUser with the same service
     * precedence, returning resource strings; unlike that method it does not accept a null user.
     */
    public static String getStorageTitleFromUser(Context context, User user) {
        if (user.getId().equals(LOCAL_ACCOUNT)) {
            return context.getString(R.string.local);
        } else {
            Set<UserService> userServices = user.getServices();
            if (userServices.contains(UserService.GOOGLE_DRIVE)) {
                return context.getString(R.string.sync_account_services_google_drive);
            } else if (userServices.contains(UserService.DROPBOX_FULL)) {
                return context.getString(R.string.sync_account_services_dropbox);
            } else if (userServices.contains(UserService.MICROSOFT_ONE_DRIVE)) {
                return context.getString(R.string.sync_account_services_microsoft_onedrive);
            } else {
                return context.getString(R.string.local);
            }
        }
    }

    /**
     * Returns null for null or empty input. Each user is tested in list order: a local attachment
     * matches a user whose email equals LOCAL, and a cloud attachment matches a user holding the
     * service for its storage title with the same email as attachment.getMail(). The first match
     * wins; none logs an error.
     */
    public static User getUserFromAttachment(List<User> users, Attachment attachment) {
        if (users == null || users.size() == 0 || attachment == null) {
            return null;
        }

        for (User user : users) {
            if (attachment.getCloudStorage().equals(LOCAL) && user.getEmail().equals(LOCAL)) {
                return user;
            }

            if (user.getServices().contains(getUserServiceFromDescriptionCloudStorageTitle(attachment.getCloudStorage()))
                    && user.getEmail().equals(attachment.getMail())) {
                return user;
            }
        }

        LogUtil.logE(TAG, "Get User from Attachment failed!");
        return null;
    }

    /**
     * Inverse of getDescriptionStorageTitleFromUser for the cloud titles; LOCAL or any unknown
     * title gives null.
     */
    private static UserService getUserServiceFromDescriptionCloudStorageTitle(String cloudStorage) {
        switch (cloudStorage) {
            case CLOUD_STORAGE_TITLE_GOOGLE_DRIVE:
                return UserService.GOOGLE_DRIVE;
            case CLOUD_STORAGE_TITLE_DROPBOX:
                return UserService.DROPBOX_FULL;
            case CLOUD_STORAGE_TITLE_ONE_DRIVE:
                return UserService.MICROSOFT_ONE_DRIVE;
            default:
                return null;
        }
    }

    /**
     * Same matching as getUserFromAttachment, but from loose values: a mail of LOCAL selects the
     * user with the LOCAL_ACCOUNT id, otherwise email and storage service must both match. Any
     * null or empty argument gives null.
     */
    public static User getUserFromMailAndStorage(List<User> users, String mail, String cloudStorage) {
        if (users == null || users.size() == 0 || mail == null || cloudStorage == null) {
            return null;
        }

        for (User user : users) {
            if (mail.equals(LOCAL) && user.getId().equals(LOCAL_ACCOUNT)) {
                return user;
            }

            if (user.getEmail().equals(mail) && user.getServices().contains(getUserServiceFromDescriptionCloudStorageTitle(cloudStorage))) {
                return user;
            }
        }
        return null;
    }

    /**
     * Same precedence as getDescriptionStorageTitleFromUser but returns the service itself; the
     * local user and a user with no storage service both log an error and give null.
     */
    public static UserService getAttachmentUserServiceFromUser(User user) {
        if (user.getId().equals(LOCAL_ACCOUNT)) {
            LogUtil.logE(TAG, "Get Attachment Service from user was called on local user!");
            return null;
        }

        if (user.getServices().contains(UserService.GOOGLE_DRIVE)) {
            return UserService.GOOGLE_DRIVE;
        } else if (user.getServices().contains(UserService.DROPBOX_FULL)) {
            return UserService.DROPBOX_FULL;
        } else if (user.getServices().contains(UserService.MICROSOFT_ONE_DRIVE)) {
            return UserService.MICROSOFT_ONE_DRIVE;
        } else {
            LogUtil.logE(TAG, "Get Attachment Service from user failed!");
            return null;
        }
    }

    /**
     * Package-private twin of getUserServiceFromDescriptionCloudStorageTitle that reads the title
     * from the attachment and returns null for a null attachment.
     */
    static UserService getAttachmentUserServiceFromAttachment(Attachment attachment) {
        if (attachment == null) {
            return null;
        } else {
            String cloudStorage = attachment.getCloudStorage();

            switch (cloudStorage) {
                case CLOUD_STORAGE_TITLE_GOOGLE_DRIVE:
                    return UserService.GOOGLE_DRIVE;
                case CLOUD_STORAGE_TITLE_DROPBOX:
                    return UserService.DROPBOX_FULL;
                case CLOUD_STORAGE_TITLE_ONE_DRIVE:
                    return UserService.MICROSOFT_ONE_DRIVE;
                default:
                    return null;
            }
        }
    }

    /**
     * Returns the storage title of the first attachment not stored locally, or null for a null
     * list, an empty list, or one holding only local attachments.
     */
    public static String getCloudStorageFromMultipleAttachments(List<Attachment> attachments) {
        if (attachments == null) {
            return null;
        }

        for (Attachment attachment : attachments) {
            if (!attachment.getCloudStorage().equals(LOCAL)) {
                return attachment.getCloudStorage();
            }
        }

        return null;
    }

    /**
     * Keeps the input order; the returned list is new, so changing it leaves the input untouched.
     */
    public static List<User> getUsersForUserStorage(List<User> users, UserService userService) {
        List<User> filteredUsers = new ArrayList<>();

        for (User user : users) {
            if (user.getServices().contains(userService)) {
                filteredUsers.add(user);
            }
        }

        return filteredUsers;
    }

    /**
     * True only for a Google event (account type com.google) that gets at least one new link
     * attachment while its account name is not yet recorded as granted Calendar API access.
     */
    public static boolean accountNeedsCalendarApiCheck(Context context, BaseItem item, List<Attachment> linkAttachments) {
        if (item instanceof Event && item.getAccountType().equals("com.google")) {

            Set<String> accountsChecked = SettingsHelper.Attachments.getAttachmentsAccountsGrantedCalendarApiAccess(context);

            boolean isNewAttachmentLink = false;

            // Stops at the first link for which BaseUtil.addAttachmentToDb returns true, so the
            // remaining links are not passed to it in this call.
            for (Attachment linkAttachment : linkAttachments) {
                if (BaseUtil.addAttachmentToDb(linkAttachment, item)) {
                    isNewAttachmentLink = true;
                    break;
                }
            }

            if (isNewAttachmentLink) {
                if (accountsChecked == null || !accountsChecked.contains(item.getAccountName())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Reads the stored set, adds or removes accountName and writes the whole set back; a missing
     * set starts out empty.
     */
    public static void updateAccountsGrantedCalendarApiAccessSharedPrefs(Context context, String accountName, boolean granted) {
        Set<String> accountsChecked = SettingsHelper.Attachments.getAttachmentsAccountsGrantedCalendarApiAccess(context);

        if (accountsChecked == null) {
            accountsChecked = new HashSet<>();
        }

        if (granted) {
            accountsChecked.add(accountName);
        } else {
            accountsChecked.remove(accountName);
        }

        SettingsHelper.Attachments.setAttachmentsAccountsGrantedCalendarApiAccess(context, accountsChecked);
    }

    /**
     * Decides whether a full sync over all calendars is due. A missing preferences file means yes.
     * A newly added Google Drive user means yes only while the full-sync flag is unset, and the
     * flag is then set, so it fires once. Otherwise a week since the last all-calendars sync means
     * yes, and if no stored flag is true the one-time full sync rule applies again.
     */
    public static boolean doSyncAllCalendars(Context context, List<User> users) {
        boolean b = false;

        if (context != null) {
            if (context.getSharedPreferences("SynchronizeGoogleDriveAttachments", Context.MODE_PRIVATE) == null
                    || context.getSharedPreferences("SynchronizeGoogleDriveAttachments", Context.MODE_PRIVATE).getAll() == null) {
                b = true;
            } else {
                if (doSyncAllCalendarsNewUser(context, users)) {
                    if (SettingsHelper.Attachments.getAttachmentsGoogleServiceFullSyncDone(context)) {
                        b = false;
                    } else {
                        b = true;
                        SettingsHelper.Attachments.setAttachmentsGoogleServiceFullSyncDone(context, true);
                    }
                } else {
                    if (doSyncAllCalendarsWeekly(context)) {
                        b = true;
                    } else {
                        Collection<?> sharedPrefVals = context.getSharedPreferences("SynchronizeGoogleDriveAttachments", Context.MODE_PRIVATE).getAll().values();
                        b = true;
                        for (Object obj : sharedPrefVals) {
                            // Every value in this preferences file is cast to Boolean, so the file
                            // must hold only boolean entries.
                            if ((Boolean) obj) {
                                b = false;
                                break;
                            }
                        }

                        if (b) {
                            if (SettingsHelper.Attachments.getAttachmentsGoogleServiceFullSyncDone(context)) {
                                b = false;
                            } else {
                                b = true;
                                SettingsHelper.Attachments.setAttachmentsGoogleServiceFullSyncDone(context, true);
                            }
                        }
                    }
                }
            }
        }

        return b;
    }

    private static boolean doSyncAllCalendarsNewUser(Context context, List<User> users) {
        // With fewer than two users no user counts as new here.
        if (users == null || users.size() < 2) {
            return false;
        }

        SharedPreferences sharedPrefsAll = context.getSharedPreferences("SynchronizeGoogleDriveAttachments", Context.MODE_PRIVATE);

        if (sharedPrefsAll == null || sharedPrefsAll.getAll() == null) {
            return false;
        } else {
            // A Google Drive user without a stored sync flag is a newly added user
            for (User user : users) {
                if (userIsGoogleDriveUser(user) && !sharedPrefsAll.getBoolean(user.getEmail(), false)) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Example: a last timestamp eight days ago gives a difference of 691200000 ms, which exceeds
     * the limit, so the weekly sync runs.
     */
    private static boolean doSyncAllCalendarsWeekly(Context context) {
        long now = System.currentTimeMillis();

        // 604800000 ms = one week
        if (now - SettingsHelper.Attachments.getAttachmentsGoogleServiceAllCalendarsTimestamp(context) > 604800000L) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * True when at least one stored per-account flag is true; an empty or missing file gives
     * false. Values are cast to Boolean as in doSyncAllCalendars.
     */
    public static boolean doSyncAttachments(Context context) {
        if (context.getSharedPreferences("SynchronizeGoogleDriveAttachments", Context.MODE_PRIVATE) == null
                || context.getSharedPreferences("SynchronizeGoogleDriveAttachments", Context.MODE_PRIVATE).getAll() == null) {
            return false;
        } else {
            Collection<?> sharedPrefVals = context.getSharedPreferences("SynchronizeGoogleDriveAttachments", Context.MODE_PRIVATE).getAll().values();
            for (Object obj : sharedPrefVals) {
                if ((Boolean) obj) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * The collection wins over the item: when it is a CalendarModel the item is never looked at,
     * even if the result is null. An owner account is returned only if it is a shared group
     * calendar address or equals the account name; otherwise null.
     */
    public static String getOwnerAccount(BaseCollection collection, BaseItem item) {
        if (collection instanceof CalendarModel) {
            CalendarModel calendarModel = (CalendarModel) collection;
            if (calendarModel.getOwnerAccount() != null && (calendarModel.getOwnerAccount().contains("group.calendar.google.com") || calendarModel.getOwnerAccount().equals(collection.getAccountName()))) {
                return calendarModel.getOwnerAccount();
            } else {
                return null;
            }
        }

        if (item instanceof Event) {
            Event event = (Event) item;
            if (event.getOwnerAccount() != null && (event.getOwnerAccount().contains("group.calendar.google.com") || event.getOwnerAccount().equals(item.getAccountName()))) {
                return event.getOwnerAccount();
            } else {
                return null;
            }
        }

        return null;
    }

    public static boolean isAuthenticationException(Exception e) {
        // A Google 401 and an invalid Dropbox token are handled as authentication failures.
        return (e instanceof GoogleJsonResponseException && ((GoogleJsonResponseException) e).getStatusCode() == 401) || e instanceof InvalidAccessTokenException;
    }
}
