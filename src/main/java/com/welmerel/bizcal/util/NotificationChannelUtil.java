package com.welmerel.bizcal.util;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationManagerCompat;

import com.welmerel.bc2contract.TasksContract;
import com.welmerel.bizcal.data.model.BaseAlert;
import com.welmerel.bizcal.data.model.BaseCollection;
import com.welmerel.bizcal.data.model.tasks.Task;
import com.welmerel.bizcal.data.settings.Settings;
import com.welmerel.bizcal.data.settings.SettingsHelper;
import com.welmerel.bizcal.huawei.R;
import com.welmerel.bizcal.reminder.alerts.AlertUtils;
import com.welmerel.bizcal.reminder.alerts.RepeatSoundReceiver;

import java.util.List;
import java.util.Map;

/**
 * Static helpers for the app's notification channels. Once a channel exists, the app can change
 * only its name and description, so any other change is made by creating a copy under a new id and
 * deleting the old channel. Ids are a base plus a version number, and the current versions are
 * kept in the "NotificationChannelIds" preferences.
 */
public abstract class NotificationChannelUtil {


    /**
     * create interrupting notification channels according to the current user settings*/
    public static void createDefaultNotificationChannels(Context context, NotificationManager notificationManager) {
        //notification channels were introduced with API 26
        if(Build.VERSION.SDK_INT < 26) {
            return;
        }

        // Callers may pass null; the manager is then fetched from the context.
        if (notificationManager == null)
            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager == null)
            return;

        String id = NotificationChannelUtil.getReminderChannelId(context);
        // Runs only when the channel for the stored version is missing. Existing channels keep
        // whatever the user set in system settings.
        if (notificationManager.getNotificationChannel(id) == null) {

            String name = context.getString(R.string.channel_name_reminders);
            String description = context.getString(R.string.channel_description_reminders);
            // Vibration setting 0 turns vibration on for this channel. Setting 1 instead adds the
            // separate vibrate-when-silent channel further down.
            boolean shouldVibrate = Settings.ReminderGeneral.getVibration(context) == 0;
            boolean shouldShowLights = Settings.ReminderGeneral.getUseLed(context);
            long[] pattern = AlertUtils.getVibrationPattern(Settings.ReminderGeneral.getVibrationLength(context));
            Uri sound = RepeatSoundReceiver.getRingtoneUri(Settings.ReminderGeneral.getRingtone(context), context);
            int importance = NotificationManager.IMPORTANCE_HIGH;
            createChannel(notificationManager, id, name, importance, description, shouldVibrate, pattern,
                    sound, shouldShowLights, null, null);

            //store the default channel version the channel was created with, e.g. 0 for "channel_reminders0"
            context.getSharedPreferences("NotificationChannelIds", Context.MODE_PRIVATE)
                    .edit().putInt("channel_reminders", getReminderChannelVersion(context)).apply();
        }

        //ongoing reminders channel
        id = "channel_ongoing_reminders";
        if (notificationManager.getNotificationChannel(id) == null) {
            String name = context.getString(R.string.channel_name_ongoing_reminders);
            String description = context.getString(R.string.channel_description_ongoing_reminders);
            // Minimum importance, with no vibration, sound or lights.
            createChannel(notificationManager, id, name, NotificationManager.IMPORTANCE_MIN, description, false, null,
                    null, false, null, null);
        }

        //other notifications
        id = "channel_misc";
        if (notificationManager.getNotificationChannel(id) == null) {

            String name = context.getString(R.string.channel_name_miscellaneous);
            String description = context.getString(R.string.channel_description_miscellaneous);
            int importance = NotificationManager.IMPORTANCE_HIGH;
            boolean shouldShowLights = Settings.ReminderGeneral.getUseLed(context);
            boolean shouldVibrate = false;
            long[] pattern = null;
            // Uses the system default notification sound. Vibration is always off for this
            // channel.
            Uri sound = RepeatSoundReceiver.getRingtoneUri("content://settings/system/notification_sound", context);
            createChannel(notificationManager, id, name, importance, description, shouldVibrate, pattern,
                    sound, shouldShowLights, null, null);
        }

        //channel for "vibrate-when-silent"
        id = NotificationChannelUtil.getVibrateWhenSilentChannelId(context);
        // Created only while the vibration setting is 1. It has vibration and no sound.
        if (Settings.ReminderGeneral.getVibration(context) == 1 && notificationManager.getNotificationChannel(id) == null) {

            String name = context.getString(R.string.channel_name_vibrate_when_silent);
            String description = context.getString(R.string.channel_description_vibrate_when_silent);
            int importance = NotificationManager.IMPORTANCE_HIGH;
            boolean shouldShowLights = Settings.ReminderGeneral.getUseLed(context);
            boolean shouldVibrate = true;
            long[] pattern = AlertUtils.getVibrationPattern(Settings.ReminderGeneral.getVibrationLength(context));
            createChannel(notificationManager, id, name, importance, description, shouldVibrate, pattern,
                    null, shouldShowLights, null, null);
        }
    }


    /**
     * updates the notification mode and keeps track of the last notification mode. If notifications are disabled
     * for this app in the system settings and the mode is not "user silenced" (2), the current mode is stored and
     * the mode is set to "user silenced". If notifications are allowed again and the mode is "user silenced", the
     * stored mode (0 or 1) is restored and the stored value is reset to -1.*/
    public static void updateNotificationStatus(Context context) {

        boolean notificationsAllowedSystemLevel = NotificationManagerCompat.from(context).areNotificationsEnabled();

        boolean notSilencedByUser = Settings.ReminderGeneral.getNotificationMode(context) != 2;

        if (notificationsAllowedSystemLevel) {
            int lastNotificationMode = SettingsHelper.Reminder.getLastNotificationMode(context);
            // Mode 2 is "user silenced". A stored value of -1, or any value other than 0 or 1,
            // means nothing is restored.
            if (!notSilencedByUser && (lastNotificationMode == 0 || lastNotificationMode == 1)) {
                Settings.ReminderGeneral.setNotificationMode(context, lastNotificationMode);
                SettingsHelper.Reminder.setLastNotificationMode(-1, context);
            }
        } else {
            if (notSilencedByUser) {
                // The current mode must be stored before it is overwritten with 2, or it cannot be
                // restored later.
                SettingsHelper.Reminder.setLastNotificationMode(
                        Settings.ReminderGeneral.getNotificationMode(context), context);
                Settings.ReminderGeneral.setNotificationMode(context, 2);
            }
        }
    }


    /**
     * read notification status of the specified channel. on API>=26, the notification channel's importance is read and whether
     * notifications are allowed according to the OS. On API<26, only whether notifications are allowed according to the OS is read.
     * If the channel does not exist and the alert belongs to a task, an old task list channel is converted. */
    public static boolean isChannelActive(Context context, String channelId, BaseAlert alert) {

        boolean notificationsAllowedSystemLevel = NotificationManagerCompat.from(context).areNotificationsEnabled();

        if(Build.VERSION.SDK_INT < 26) {
            return notificationsAllowedSystemLevel;
        }

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager == null)
            return notificationsAllowedSystemLevel;

        NotificationChannel channel = notificationManager.getNotificationChannel(channelId);

        if(channel != null) {
            // IMPORTANCE_NONE means the user has blocked this channel.
            boolean notSilencedIndividually = channel.getImportance() != NotificationManager.IMPORTANCE_NONE;
            return notificationsAllowedSystemLevel && notSilencedIndividually;

        } else if(alert != null && alert.getAlertItem() != null && alert.getAlertItem() instanceof Task){
            // The converted channel is not checked in this call; the result is the system-level
            // flag only.
            convertCustomNotificationChannelForLocalTaskLists(notificationManager, channelId, alert.getAlertItem().getCollectionId());
        }
        return notificationsAllowedSystemLevel;
    }


    private static NotificationChannel getNotificationChannelForCollectionId(NotificationManager notificationManager, String collectionId) {

        List<NotificationChannel> channels = notificationManager.getNotificationChannels();
        if(channels != null) {
            for (NotificationChannel channel : channels) {
                // Matching is by substring, so the first listed channel whose id contains the
                // collection id anywhere is returned. The app's fixed "channel_" channels are skipped.
                if (channel.getId() != null && !channel.getId().startsWith("channel_")
                        && channel.getId().contains(collectionId)) {
                    return channel;
                }
            }
        }
        //no channel found
        return null;
    }


    /**
     * For a channel id starting with "task_list", looks for an existing channel whose id contains the given collection id.
     * If one is found, a new channel with id [channelId] is created from its settings and the found channel is deleted. */
    private static void convertCustomNotificationChannelForLocalTaskLists(NotificationManager notificationManager, String channelId, String collectionId) {

        // Ids not starting with "task_list" are left alone.
        if (!channelId.startsWith("task_list"))
            return;


        NotificationChannel channel = getNotificationChannelForCollectionId(notificationManager, collectionId);

        if(channel != null) {
            // Unlike copyNotificationChannel, the importance is taken over unchanged.
            createChannel(notificationManager, channelId, channel.getName().toString(), channel.getImportance(), channel.getDescription(),
                    channel.shouldVibrate(), channel.getVibrationPattern(), channel.getSound(), channel.shouldShowLights(),
                    channel.getLightColor(),channel.getLockscreenVisibility() );

            // The new id differs from the found one, so the delete removes only the source
            // channel.
            notificationManager.deleteNotificationChannel(channel.getId());
        }
    }


    /**
     * returns the importance of the channel with the specified id. If it is not found, NotificationManager.IMPORTANCE_DEFAULT
     * is returned. On API < 26, NotificationManager.IMPORTANCE_DEFAULT is always returned*/
    @TargetApi(26)
    public static int getChannelImportance(Context context, String channelId) {

        if(Build.VERSION.SDK_INT < 26) {
            return NotificationManager.IMPORTANCE_DEFAULT;
        }

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            NotificationChannel channel = notificationManager.getNotificationChannel(channelId);
            if(channel != null)
                return channel.getImportance();
        }

        return NotificationManager.IMPORTANCE_DEFAULT;
    }



    /**
     * check whether the notification interruption filter can be overwritten for the notification channel with the specified id
     * the interruption filter itself can be obtained by notificationManager.getCurrentInterruptionFilter()*/
    public static boolean canOverwriteDoNotDisturb(Context context, String channelId) {

        if(Build.VERSION.SDK_INT >= 26) {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                NotificationChannel channel = notificationManager.getNotificationChannel(channelId);
                // False on API < 26 and when the channel does not exist.
                if(channel != null)
                    return channel.canBypassDnd();
            }
        }
        return false;
    }


    /**
     * creates a new NotificationChannel that takes over the settings from the current one. The ringtone is set to
     * ringtoneUri (use NULL for "silent"). The version of the new NotificationChannel is incremented by one and the
     * old one is deleted.
     *
     * This method does nothing if the ringtone did not change or on API < 26*/
    public static void updateReminderNotificationChannel(Context context, String ringtoneUri) {

        if(Build.VERSION.SDK_INT < 26) {
            return;
        }

        //check if ringtone has actually changed
        String oldRingtoneUri = NotificationChannelUtil.getReminderRingtone(context, null);
        // Null means silent, so two nulls count as unchanged. The equals call runs only when both
        // values are non-null.
        if((ringtoneUri == null && oldRingtoneUri == null) || (ringtoneUri != null && oldRingtoneUri != null &&
                oldRingtoneUri.equals(ringtoneUri))) {
            return;
        }

        int oldReminderVersion = getReminderChannelVersion(context);

        // Example: with stored version 2 the old id is "channel_reminders2" and the new one is
        // "channel_reminders3".
        String oldChannelId = "channel_reminders" + oldReminderVersion;

        //create a new NC that is simply a clone of the old one with a different id and new ringtone

        String id = "channel_reminders" + (oldReminderVersion + 1);

        //store the new version number (not for all channels but only for reminders)
        context.getSharedPreferences("NotificationChannelIds", Context.MODE_PRIVATE)
                .edit().putInt("channel_reminders", (oldReminderVersion + 1)).apply();

        // The new version is stored before the copy runs. If no channel exists under the old id,
        // the copy creates nothing. createDefaultNotificationChannels then creates the reminder
        // channel under the new id, since that is the one it looks up. Passing false for
        // useDefaultChannelSound makes ringtoneUri decide the sound; null means silent.
        copyNotificationChannel(context, oldChannelId, id, null, null, ringtoneUri, false, null,
                null, null);


    }


    /**
     * similar to updateReminderNotificationChannel(*), creates a new copy of the existing channel with the new pattern and/or
     * turns lights on/off (version of the old channel is incremented by one).*/
    public static void updateVibrateWhenSilentNotificationChannel(Context context, long[] pattern, Boolean showLights) {

        if(Build.VERSION.SDK_INT < 26) {
            return;
        }

        int oldChannelVersion = getVibrateWhenSilentChannelVersion(context);
        String oldChannelId = "channel_vibrate_when_silent" + oldChannelVersion;


        //make sure a vibrate-when-silent channel exists (i.e. vibrate-when-silent setting enabled)
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationChannel channel = notificationManager.getNotificationChannel(oldChannelId);
        if(channel == null)
            return;

        String id = "channel_vibrate_when_silent" + (oldChannelVersion + 1);

        //store the new version number (not for all channels but only for vibrate-when-silent)
        context.getSharedPreferences("NotificationChannelIds", Context.MODE_PRIVATE)
                .edit().putInt("channel_vibrate_when_silent", (oldChannelVersion + 1)).apply();

        copyNotificationChannel(context, oldChannelId, id, null, showLights, null, true,
                null, pattern, null);

    }



    /**
     * creates a new NotificationChannel for the collection that takes over the settings from the current one. Sound and/or
     * vibration can be set. The version of the current NotificationChannel is incremented by one and a new channel with this
     * version is created. If neither a ringtone nor the default channel sound is given, the collection's custom channel
     * is deleted. If the collection has no custom channel yet, one is cloned from the default reminder channel. */
    public static void updateCollectionNotificationChannel(Context context, BaseCollection collection, String ringtoneUri,
                                                           boolean useDefaultChannelSound, Boolean useVibrate, long[] pattern) {

        //notification channels were introduced with API 26
        if(Build.VERSION.SDK_INT < 26) {
            return;
        }

        String baseId = collection.getCustomNotificationChannelBaseId();

        //no ringtone and no default sound: remove the custom channel
        if(ringtoneUri == null && !useDefaultChannelSound) {

            // Without a ringtone or default sound, the collection's custom channel is removed and
            // the default reminder channel applies again.
            if(collection.hasCustomNotificationChannel())
                deleteChannel(context, collection);
            return;
        }

        if (collection.hasCustomNotificationChannel()) {

            //create a new NC that is simply a clone of the old one with a different id and new ringtone
            int oldCollectionChannelVersion = collection.getCustomNotificationChannelVersion();
            String id = baseId + oldCollectionChannelVersion;
            String newId = baseId + collection.nextCustomNotificationChannelVersion(context);
            // The collection id lets the copy find the current channel by substring if the exact
            // versioned id is missing.
            copyNotificationChannel(context, id, newId, null, null, ringtoneUri, useDefaultChannelSound,
                    useVibrate, pattern, collection.getId());
        } else {
            //first reminder on this collection: create a notification channel (cloned from the default one)

            int channelNo = collection.nextCustomNotificationChannelVersion(context);
            // The collection has no channel of its own yet, so it is cloned from the default
            // reminder channel.
            createCustomNotificationChannel(context, collection.getName(), channelNo, ringtoneUri, useDefaultChannelSound,
                    useVibrate, pattern, baseId);
        }
    }



    /**
     * Creates a new custom notification channel that clones the existing default one*/
    public static void createCustomNotificationChannel(Context context, String name, int channelNo, String ringtoneUri,
           boolean useDefaultChannelSound, Boolean useVibrate, long[] pattern, String baseId) {

        if(Build.VERSION.SDK_INT < 26) {
            return;
        }

        //make sure we have a notification channel
        createDefaultNotificationChannels(context, null);

        String id = getReminderChannelId(context);
        String newId = baseId + channelNo;

        // Passing the collection name keeps the default reminder channel in place. Importance is
        // raised to at least IMPORTANCE_DEFAULT.
        copyNotificationChannel(context, id, newId, name, null, ringtoneUri, useDefaultChannelSound,
                useVibrate, pattern, null);
    }



    /**
     * similar to updateReminderNotificationChannel(*), creates a new copy of  *ALL* existing channels with the new pattern and/or
     * turns lights on/off (version of the old channel is incremented by one)*/
    public static void updateAllNotificationChannels(Context context, Boolean showLights, Boolean useVibrate, long[] pattern) {

        if(Build.VERSION.SDK_INT < 26) {
            return;
        }

        //all BC2-created custom channels exist as keys in this shared preferences file
        SharedPreferences settingsChannelVersions = context.getSharedPreferences("NotificationChannelIds",
                Context.MODE_PRIVATE);

        Map<String,?> keys = settingsChannelVersions.getAll();

        //iterate over custom channels and replace them
        for(Map.Entry<String,?> entry : keys.entrySet()){

            // Only Integer values are treated as channel versions; other preference types are
            // ignored.
            if(entry.getValue() instanceof Integer) {

                String key = entry.getKey();
                int channelVersion = (Integer) entry.getValue();

                //skip unused versions (except for the reminder channel) and the vibrate-when-silent channel
                if ((channelVersion > 0 || key.equals("channel_reminders"))
                        && !key.equals("channel_vibrate_when_silent")) {
                    // Example: key "channel_reminders" at version 0 copies "channel_reminders0" to
                    // "channel_reminders1". Other keys at version 0 have no channel, so they are
                    // skipped.
                    String oldId = entry.getKey() + channelVersion;
                    String newId = entry.getKey() + (channelVersion + 1);

                    //store the new version number
                    settingsChannelVersions.edit().putInt(entry.getKey(), (channelVersion + 1)).apply();


                    // Passing true for useDefaultChannelSound keeps each channel's current sound.
                    // Null values keep the old light and vibration settings.
                    copyNotificationChannel(context, oldId, newId, null, showLights, null, true,
                            useVibrate, pattern, null);
                }
            }
        }

        //do the same for the tasklists
        String[] PROJECTION = new String[] {
                "tasklist_account_name",
                "tasklist_id",
                "tasklist_custom_notification_channel_version"
        };
        // Only task lists with a custom channel have a version above 0.
        Cursor cursor = context.getContentResolver().query(TasksContract.Tasklists.CONTENT_URI, PROJECTION,
                "tasklist_custom_notification_channel_version > 0",null, null);

        if(cursor != null){
            cursor.moveToPosition(-1);
            while(cursor.moveToNext()) {
                String accountName = cursor.getString(cursor.getColumnIndex("tasklist_account_name"));
                String collectionId = cursor.getString(cursor.getColumnIndex("tasklist_id"));
                int version = cursor.getInt(cursor.getColumnIndex("tasklist_custom_notification_channel_version"));

                // Same id scheme as getChannelBaseId with no Google origin. Example: account "a",
                // list "7" and version 2 give "task_lista72", which is copied to "task_lista73".
                String baseId = "task_list" + accountName + collectionId;

                String oldId = baseId + version;
                String newId = baseId + (version + 1);

                // The collection id lets the copy fall back to a channel whose id contains it if
                // the exact old id is missing.
                copyNotificationChannel(context, oldId, newId, null, showLights, null, true,
                        useVibrate, pattern, collectionId);
            }
            // After the loop, the provider increments the stored versions so they match the new
            // ids.
            cursor.close();
        }
        //update provider info
        context.getContentResolver().update(TasksContract.Tasklists.CONTENT_URI_INCREMENT_CHANNEL_VERSION, null, null, null);


        //do the same for the birthday types
        PROJECTION = new String[] {
                "birthdaytype_id",
                "birthdaytype_custom_notification_channel_version"
        };
        cursor = context.getContentResolver().query(TasksContract.BirthdayTypes.CONTENT_URI, PROJECTION,
                "birthdaytype_custom_notification_channel_version > 0",null, null);

        if(cursor != null){
            cursor.moveToPosition(-1);
            while(cursor.moveToNext()) {
                String birthdayType = cursor.getString(cursor.getColumnIndex("birthdaytype_id"));
                int version = cursor.getInt(cursor.getColumnIndex("birthdaytype_custom_notification_channel_version"));

                String baseId = "birthday_type" + birthdayType;

                String oldId = baseId + version;
                String newId = baseId + (version + 1);

                // No collection id is passed, so a birthday-type channel missing under its exact
                // id is skipped.
                copyNotificationChannel(context, oldId, newId, null, showLights, null, true,
                        useVibrate, pattern, null);
            }
            cursor.close();
        }
        //update provider info
        context.getContentResolver().update(TasksContract.BirthdayTypes.CONTENT_URI_INCREMENT_CHANNEL_VERSION, null, null, null);
    }


    /**
     * copy notification channel with id [oldChannelId] and store a new notification channel with id: [newId]
     * pass NULL for the properties that should be taken over. If [newName] is NULL, we assume that we are
     * taking over the channel into a new version and delete the old version. If the old channel is not found
     * and [collectionId] is given, a channel whose id contains the collection id is used instead. */
    @TargetApi(26)
    private static void copyNotificationChannel(Context context, String oldChannelId, String newId, String name,
                                         Boolean showLights, String ringtoneUri, boolean useDefaultChannelSound,
                                         Boolean useVibrate, long[] pattern, String collectionId) {

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager == null)
            return;

        NotificationChannel oldChannel = notificationManager.getNotificationChannel(oldChannelId);

        // When the old id is missing and a collection id is given, the first channel whose id
        // contains that collection id is used as the source. Otherwise nothing is copied and
        // nothing is deleted.
        if(oldChannel == null) {
            if(collectionId != null) {
                oldChannel = getNotificationChannelForCollectionId(notificationManager, collectionId);
                if(oldChannel == null) {
                    return;
                }
            } else {
                return;
            }

        }

        //constrain min. importance to default
        int importance = Math.max(oldChannel.getImportance(), NotificationManager.IMPORTANCE_DEFAULT);
        // A non-null name replaces the old channel's name. Description, light color and lockscreen
        // visibility are always taken from the old channel.
        String channelName = name == null ? (String) oldChannel.getName() : name;
        boolean shouldShowLights = showLights != null ? showLights : oldChannel.shouldShowLights();
        boolean shouldVibrate = useVibrate != null ? useVibrate : oldChannel.shouldVibrate();
        long[] samplePattern = pattern == null ? oldChannel.getVibrationPattern() : pattern;


        //set new ringtone:
        //if useDefaultChannelSound, we take over the old channel's sound. Otherwise, we use the given ringtone, if any.
        Uri sound = null;
        // When useDefaultChannelSound is set, the old channel's sound is kept and ringtoneUri is
        // ignored. A null or empty ringtoneUri without that flag leaves sound null, which makes
        // the new channel silent.
        if (useDefaultChannelSound) {
            sound = oldChannel.getSound();
        } else if (!TextUtils.isEmpty(ringtoneUri)) {
            sound = Uri.parse(ringtoneUri);
        }

        // A null name means a version bump, so the old channel is deleted.
        // createCustomNotificationChannel passes a name, which keeps the default reminder channel
        // it copies from. The old channel's settings have already been read, so deleting before
        // creating loses nothing.
        if(name == null) {
            notificationManager.deleteNotificationChannel(oldChannel.getId());
        }
        createChannel(notificationManager, newId, channelName, importance, oldChannel.getDescription(),
                shouldVibrate, samplePattern, sound, shouldShowLights, oldChannel.getLightColor(),
                oldChannel.getLockscreenVisibility());
    }


    /**
     * A channel's lock screen visibility is fixed when the channel is made, so the ongoing channel is
     * replaced by one under the id for the current "show on lock screen" choice; the ongoing
     * notification posts to the id kept in SettingsHelper.Reminder.
     */
    public static void updateOngoingNotificationChannel(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager == null) {
            return;
        }
        boolean showOnLockscreen = Settings.ReminderOngoing.getShowOnLockscreen(context);
        String oldId = SettingsHelper.Reminder.getOngoingNotificationChannelId(context);
        String id = showOnLockscreen ? "channel_ongoing_reminders_lockscreen" : "channel_ongoing_reminders";
        if (!id.equals(oldId)) {
            notificationManager.deleteNotificationChannel(oldId);
        }
        createChannel(notificationManager, id, context.getString(R.string.channel_name_ongoing_reminders), NotificationManager.IMPORTANCE_MIN,
                context.getString(R.string.channel_description_ongoing_reminders), false, null, null, false, null,
                showOnLockscreen ? Notification.VISIBILITY_PUBLIC : Notification.VISIBILITY_SECRET);
        SettingsHelper.Reminder.setOngoingNotificationChannelId(id, context);
    }

    public static String getReminderChannelId(Context context) {
        return "channel_reminders" + getReminderChannelVersion(context);
    }


    public static String getVibrateWhenSilentChannelId(Context context) {
        return "channel_vibrate_when_silent" + getVibrateWhenSilentChannelVersion(context);
    }


    public static String getChannelId(Context context, BaseAlert alert) {

        // A custom channel id is the item's base id plus the alert's channel version. Otherwise
        // the default reminder channel is used.
        if (alert != null && alert.hasCustomNotificationChannel(context)) {
            int version = alert.getCustomNotificationChannelVersion();
            return alert.getAlertItem().getCustomNotificationChannelBaseId() + version;
        } else {
            return NotificationChannelUtil.getReminderChannelId(context);
        }
    }



    public static String getChannelBaseId(String itemTypeId, String accountType, String accountName, String typeId, String originId) {

        // Google accounts with an origin id get one id per account and origin, regardless of item
        // type and type id. Otherwise, for example, "task_list", "a" and "7" give "task_lista7".
        if (originId != null && !TextUtils.isEmpty(accountType) && accountType.equals("com.google")) {
            return "calendar" + accountName + originId;
        }
        return itemTypeId + accountName + typeId;
    }




    /**
     * retrieve the (generic) reminder ringtone as it is to be stored in Settings*/
    @SuppressLint("NewApi")
    public static String getReminderRingtone(Context context, BaseAlert alert) {

        String ringtoneUriString = null;

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // On API >= 26 only the channel's sound counts. A missing channel or a silent one returns
        // null, and the alert's custom ringtone is not consulted.
        if (Build.VERSION.SDK_INT >= 26 && notificationManager != null) {
            NotificationChannel channel = notificationManager.getNotificationChannel(getChannelId(context, alert));

            if (channel != null) {
                if(channel.getSound() != null)
                    ringtoneUriString = channel.getSound().toString();
            }

        } else {
            // Below API 26 the alert's own ringtone takes precedence over the general setting.
            if (alert != null) {
                String customRingtoneUri = alert.getCustomRingtoneUri();
                if (customRingtoneUri != null)
                    return customRingtoneUri;
            }
            ringtoneUriString = Settings.ReminderGeneral.getRingtone(context);
        }

        return ringtoneUriString;
    }


    /**
     * checks whether the reminder channel is configured to vibrate. */
    @SuppressLint("NewApi")
    public static boolean getReminderChannelVibrationEnabled(Context context) {

        // A null alert always selects the default reminder channel.
        String channelId = getChannelId(context, null);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        NotificationChannel channel = notificationManager.getNotificationChannel(channelId);
        return channel != null && channel.shouldVibrate();
    }


    /**
     * get the ringtone that is configured on the channel and return it in the form that it has been stored
     * in the provider:
     *
     * If the ringtone is not set, NULL is returned
     * If the ringtone is set to RINGTONE_SILENT, "" is returned
     * If the ringtone is set to different value, the corresponding URI is returned*/
    @TargetApi(26)
    public static String getRingtone(Context context, BaseCollection collection) {

        // Null means no custom channel exists, or it was not found. "" means the channel exists
        // and is silent.
        if (!collection.hasCustomNotificationChannel())
            return null;

        int version = collection.getCustomNotificationChannelVersion();
        String channelId = collection.getCustomNotificationChannelBaseId() + version;

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager == null)
            return null;

        NotificationChannel channel = notificationManager.getNotificationChannel(channelId);
        if (channel != null) {
            Uri ringtone = channel.getSound();
            if (ringtone != null) {
                return ringtone.toString();
            } else {
                return "";
            }
        } else {
            return null;
        }
    }




    /**
     * create a notification channel with the specified settings
     *
     * NOTIFICATION CHANNELS WERE INTRODUCED WITH API 26 */
    @TargetApi(26)
    private static void createChannel(NotificationManager notificationManager, String channelId, String channelName,
                                      int importance, String description, boolean useVibrate, long[] pattern,
                                      Uri sound, boolean showLights, Integer lightColor, Integer lockscreenVisibility) {

        // Audio attributes are built only when there is a sound. A null sound makes the channel
        // silent.
        AudioAttributes audioAttributes = sound == null ? null :
                new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_NOTIFICATION_EVENT).build();

        NotificationChannel channel = new NotificationChannel(channelId, channelName, importance);

        channel.setDescription(description);
        channel.setShowBadge(false);
        channel.enableVibration(useVibrate);
        // The pattern is applied only when vibration is on. A null pattern leaves the system
        // default.
        if (useVibrate) {
            if(pattern != null)
                channel.setVibrationPattern(pattern);
        }
        channel.setSound(sound, audioAttributes);

        channel.enableLights(showLights);
        if(lightColor != null) {
            channel.setLightColor(lightColor);
        }

        if(lockscreenVisibility != null) {
            channel.setLockscreenVisibility(lockscreenVisibility);
        }

        // Creating a channel whose id already exists updates only its name and description. This
        // is why sound, vibration and light changes always go to a new id.
        notificationManager.createNotificationChannel(channel);
    }



    /**
     * delete a notification channel for the specified collection
     *
     * NOTIFICATION CHANNELS WERE INTRODUCED WITH API 26 */
    @TargetApi(26)
    private static void deleteChannel(Context context, BaseCollection collection) {

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager == null)
            return;

        // The deleted id is built from the version that removeCustomNotificationChannel returns.
        int version = collection.removeCustomNotificationChannel(context);
        notificationManager.deleteNotificationChannel(collection.getCustomNotificationChannelBaseId() + version);
    }



    /**
     * Version 0 applies until a version has been stored.
     */
    private static int getReminderChannelVersion(Context context) {
        return context.getSharedPreferences("NotificationChannelIds", Context.MODE_PRIVATE).getInt("channel_reminders", 0);
    }

    private static int getVibrateWhenSilentChannelVersion(Context context) {
        return context.getSharedPreferences("NotificationChannelIds", Context.MODE_PRIVATE).getInt("channel_vibrate_when_silent", 0);
    }



}
