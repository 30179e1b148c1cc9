/*
 * Repeats a reminder's sound and vibration until the reminder is dismissed or a repeat limit is
 * reached. Each broadcast reads the alert settings from its intent extras and checks
 * do-not-disturb and active calls. It then asks the tasks, birthdays or calendar alerts provider
 * whether the alert is still live. If so, it plays the ringtone, vibrates and schedules the next
 * broadcast with the repetition count raised by one. The static MediaPlayer is shared across
 * broadcasts so each new sound replaces the last. cancelRepeatingAlarms clears both the pending
 * repeat and playback.
 */
package com.welmerel.bizcal.reminder.alerts;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.provider.CalendarContract;

import com.welmerel.bc2contract.TasksContract;
import com.welmerel.bizcal.util.LogUtil;
import com.welmerel.bizcal.util.Util;

import de.cketti.fileprovider.PublicFileProvider;

import java.io.File;

public class RepeatSoundReceiver extends BroadcastReceiver {
    /**
     * Static because every broadcast gets a new receiver instance, yet a later repeat or
     * cancelRepeatingAlarms must still stop the sound an earlier one started; null when nothing is
     * playing.
     */
    public static MediaPlayer player;
    private static final String[] EVENTS_ALERT_PROJECTION = new String[] {
            CalendarContract.CalendarAlerts.STATE,
            CalendarContract.CalendarAlerts._ID
    };

    /**
     * task_status and reminder_alarm_time let a completed or rescheduled task end the repeats,
     * besides the reminder status and snooze count shared with birthdays.
     */
    private static final String[] TASKS_ALERT_PROJECTION = new String[] {
            "reminder_status",
            "reminder_snoozed_minutes",
            "reminder_id",
            "task_status",
            "reminder_alarm_time"
    };

    private static final String[] BIRTHDAYS_ALERT_PROJECTION = new String[] {
            "reminder_status",
            "reminder_snoozed_minutes",
            "reminder_id",
            "reminder_alarm_time"
    };

    /**
     * Set at the start of each onReceive so that alertNotDismissed can reach the content resolver.
     */
    private Context mContext;

    @Override
    public void onReceive(Context context, Intent intent) {
        mContext = context;

        // With the defaults repetition_count 1 and repeat_max 1, an intent lacking these extras
        // plays once and schedules nothing, because 1 < 1 is false.
        int repetitionCount = intent.getIntExtra("repetition_count", 1);
        int repeatTime = intent.getIntExtra("repeat_time", 0);
        int repeatMax = intent.getIntExtra("repeat_max", 1);
        String ringtone = intent.getStringExtra("ringtone");
        int vibration = intent.getIntExtra("vibration", 0);
        int vibrationLength = intent.getIntExtra("vibration_length", 0);
        String alertId = intent.getStringExtra("alert_id");
        boolean isTask = intent.getBooleanExtra("is_task", false);
        int snoozedMinutesTasks = intent.getIntExtra("snoozed_minutes_tasks", 0);
        boolean isBirthday = intent.getBooleanExtra("is_birthday", false);
        int snoozedMinutesBirthdays = intent.getIntExtra("snoozed_minutes_birthdays", 0);
        long lastAlarmTime = intent.getLongExtra("last_alarm_time", 0);
        boolean overwriteDnd = intent.getBooleanExtra("overwrite_dnd", false);

        boolean allowVibrationAndRingtone = true;

        // Before Android M, or without a NotificationManager, do-not-disturb is not checked and
        // sound and vibration stay allowed.
        NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        // respect the current do-not-disturb state unless it is overwritten
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && notificationManager != null) {
            int currentInterruptionFilter = notificationManager.getCurrentInterruptionFilter();
            boolean allowed = currentInterruptionFilter == NotificationManager.INTERRUPTION_FILTER_ALL;
            // In priority mode without policy access, allowed stays false because the filter is
            // not INTERRUPTION_FILTER_ALL, so only overwriteDnd can let the alert through; the
            // same holds for the none and alarms-only filters.
            if (currentInterruptionFilter == NotificationManager.INTERRUPTION_FILTER_PRIORITY && notificationManager.isNotificationPolicyAccessGranted()) {
                // we check if events are allowed
                NotificationManager.Policy policy = notificationManager.getNotificationPolicy();
                allowed = (policy.priorityCategories & NotificationManager.Policy.PRIORITY_CATEGORY_EVENTS) == NotificationManager.Policy.PRIORITY_CATEGORY_EVENTS;
            }

            allowVibrationAndRingtone = allowed || overwriteDnd;
        }

        // A dismissed alert plays nothing and schedules no further repeat, which ends the chain.
        if (alertNotDismissed(alertId, isTask, snoozedMinutesTasks, isBirthday, snoozedMinutesBirthdays, lastAlarmTime)) {

            // An active call silences only this repeat; the next one is still scheduled below.
            if (allowVibrationAndRingtone && !Util.isCallActive(context)) {
                allowVibrationAndRingtone = true;
            } else {
                allowVibrationAndRingtone = false;
            }

            if (ringtone != null && allowVibrationAndRingtone) {
                playSound(ringtone, context);
            }

            // vibration 2 skips vibrating, 0 always vibrates, and 1 vibrates only when the ringer
            // is in silent or vibrate mode.
            if (vibration != 2 && allowVibrationAndRingtone) {
                AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                if (audioManager != null) {
                    boolean audioManagerInNonNormalMode = audioManager.getRingerMode() == AudioManager.RINGER_MODE_SILENT || audioManager.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE;
                    boolean vibrateAllowed = vibration == 0 || (vibration == 1 && audioManagerInNonNormalMode);
                    if (vibrateAllowed) {
                        // A length of 0 selects the default pattern instead of a single vibration
                        // of the given length.
                        if (vibrationLength == 0) {
                            AlertUtils.vibrateDefaultPattern(context);
                        } else {
                            AlertUtils.vibrateIndividual(vibrationLength, context);
                        }
                    }
                }

            }

            // Example: repeat_max 3 and repeat_time 60 give broadcasts with counts 1, 2 and 3, one
            // minute apart, and the third schedules nothing; a repeat time of 0 disables
            // repeating.
            if (repetitionCount < repeatMax && repeatTime > 0) {
                AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
                if (alarmManager != null) {
                    // The fixed request code, the same component and FLAG_CANCEL_CURRENT replace
                    // any repeat still pending. PendingIntent matching ignores extras, so
                    // cancelRepeatingAlarms can cancel this with a blank intent.
                    PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 111022, getRepeatSoundReceiverIntent(repetitionCount + 1, repeatTime, repeatMax, ringtone, vibration, vibrationLength, alertId, isTask, snoozedMinutesTasks, isBirthday, snoozedMinutesBirthdays, lastAlarmTime, overwriteDnd, context), PendingIntent.FLAG_CANCEL_CURRENT);

                    // the next alarm is due after the repeat time (in seconds)
                    long alarm_time = System.currentTimeMillis() + repeatTime*1000;
                    // set the repeating alarm
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        try {
                            if (repeatTime >= 900) {
                                // repeat times of at least 15 minutes use an exact alarm that also fires while idle
                                alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, alarm_time, pendingIntent);
                            } else {
                                // shorter repeat times use an alarm clock
                                alarmManager.setAlarmClock(new AlarmManager.AlarmClockInfo(alarm_time, null), pendingIntent);
                            }
                        } catch (SecurityException e) {
                            // When the system refuses the alarm, the refusal is only logged, so no
                            // next repeat exists and the chain ends after this sound.
                            LogUtil.logException(e);
                        }
                    } else {
                        // Before Android M there are no idle variants; setExact is used from
                        // KitKat, and plain set before that.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            alarmManager.setExact(AlarmManager.RTC_WAKEUP, alarm_time, pendingIntent);
                        } else {
                            alarmManager.set(AlarmManager.RTC_WAKEUP, alarm_time, pendingIntent);
                        }
                    }
                }
            }

        }
    }

    /**
     * Extra keys here must match those read in onReceive, since each repeat rebuilds its successor
     * from them.
     */
    public static Intent getRepeatSoundReceiverIntent(int repetition_count, int repeatTime, int repeat_max, String ringtone, int vibration, int vibrationLength, String alert_id,
                                                      boolean isTask, int snoozedMinutesTasks, boolean isBirthday, int snoozedMinutesBirthdays, long lastAlarmTime, boolean overwriteDnd,
                                                      Context context) {
        Intent intent = new Intent(context, RepeatSoundReceiver.class);
        intent.putExtra("repetition_count", repetition_count);
        intent.putExtra("repeat_time", repeatTime);
        intent.putExtra("repeat_max", repeat_max);
        intent.putExtra("ringtone", ringtone);
        intent.putExtra("vibration", vibration);
        intent.putExtra("vibration_length", vibrationLength);
        intent.putExtra("alert_id", alert_id);
        intent.putExtra("is_task", isTask);
        intent.putExtra("snoozed_minutes_tasks", snoozedMinutesTasks);
        intent.putExtra("is_birthday", isBirthday);
        intent.putExtra("snoozed_minutes_birthdays", snoozedMinutesBirthdays);
        intent.putExtra("last_alarm_time", lastAlarmTime);
        intent.putExtra("overwrite_dnd", overwriteDnd);
        return intent;
    }

    /**
     * Returns true while the alert should keep ringing. Task and birthday reminders are looked up
     * by reminder_id. They stop when the stored alarm time differs from lastAlarmTime, when the
     * snoozed minutes exceed the value captured at scheduling, or when reminder_status is 2.
     * Calendar alerts stop once their state is dismissed. A null cursor or missing row gives
     * false.
     */
    private boolean alertNotDismissed(String alertId, boolean isTask, int snoozedMinutesTasks, boolean isBirthday, int snoozedMinutesBirthdays, long lastAlarmTime) {
        Uri result;
        boolean alertActive;
        Cursor cursor;
        if (isTask) {
            Uri.Builder builder = TasksContract.Reminders.CONTENT_URI.buildUpon();
            String where = "reminder_id=?";
            String[] whereArgs = new String[] {String.valueOf(alertId)};

            cursor = mContext.getContentResolver().query(builder.build(), TASKS_ALERT_PROJECTION, where, whereArgs, null);
            alertActive = false;
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    int taskStatus = cursor.getInt(cursor.getColumnIndex("task_status"));
                    // Only a task_status of 0 can keep ringing; any other status leaves
                    // alertActive false.
                    if (taskStatus == 0) {
                        if (cursor.getLong(cursor.getColumnIndex("reminder_alarm_time")) != lastAlarmTime) {
                            // stop the ringing for this alarm because we want the new one to be triggered
                            alertActive = false;
                        } else if (cursor.getInt(cursor.getColumnIndex("reminder_snoozed_minutes")) > snoozedMinutesTasks) {
                            // stop the ringing for this alarm because we want the new one to be triggered
                            alertActive = false;
                        } else {
                            alertActive = cursor.getInt(cursor.getColumnIndex("reminder_status")) != 2;
                        }
                    }
                }
                cursor.close();
            }
        } else if (isBirthday) {
            Uri.Builder builder = TasksContract.BirthdayReminders.CONTENT_URI.buildUpon();
            String where = "reminder_id=?";
            String[] whereArgs = new String[] {String.valueOf(alertId)};

            cursor = mContext.getContentResolver().query(builder.build(), BIRTHDAYS_ALERT_PROJECTION, where, whereArgs, null);
            // Birthdays have no task status, so only the alarm time, the snooze count and the
            // reminder status decide.
            if (cursor != null && cursor.moveToFirst()) {
                if (cursor.getLong(cursor.getColumnIndex("reminder_alarm_time")) != lastAlarmTime) {
                    // stop the ringing for this alarm because we want the new one to be triggered
                    cursor.close();
                    return false;
                } else if (cursor.getInt(cursor.getColumnIndex("reminder_snoozed_minutes")) > snoozedMinutesBirthdays) {
                    // stop the ringing for this alarm because we want the new one to be triggered
                    cursor.close();
                    return false;
                } else {
                    alertActive = cursor.getInt(cursor.getColumnIndex("reminder_status")) != 2;
                }

                cursor.close();
                return alertActive;
            }
            if (cursor != null) {
                cursor.close();
            }
            alertActive = false;
        } else {
            Uri.Builder builder = CalendarContract.CalendarAlerts.CONTENT_URI.buildUpon();
            // alertId must be numeric here, since Long.valueOf throws on null or non-numeric text.
            ContentUris.appendId(builder, Long.valueOf(alertId));
            result = builder.build();

            cursor = mContext.getContentResolver().query(result, EVENTS_ALERT_PROJECTION, null, null, null);
            alertActive = false;
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    alertActive = cursor.getInt(cursor.getColumnIndex(CalendarContract.CalendarAlerts.STATE)) != CalendarContract.CalendarAlerts.STATE_DISMISSED;
                }
                cursor.close();
            }
        }
        return alertActive;
    }

    /**
     * Stops and releases any sound from an earlier repeat so that repeats never overlap. It then
     * plays the ringtone once on the notification stream, holding a partial wake lock during
     * playback. On completion the listener releases and clears the shared player.
     */
    private void playSound(String ringtone, Context context) {
        Uri ringtoneUri;
        ringtoneUri = getRingtoneUri(ringtone, context);

        if (player != null) {
            try {
                player.stop();
            } catch (IllegalStateException e) {
                LogUtil.logException(e);
            }
            if (player != null) {
                player.release();
            }
            player = null;
        }

        player = new MediaPlayer();
        try {
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    try {
                        if (player != null) {
                            player.stop();
                        }
                        if (player != null) {
                            player.release();
                        }
                        player = null;
                    } catch (IllegalStateException e) {
                        LogUtil.logException(e);
                    }
                }
            });
            player.setWakeMode(context, PowerManager.PARTIAL_WAKE_LOCK);
            player.setAudioStreamType(AudioManager.STREAM_NOTIFICATION);
            player.setDataSource(context, ringtoneUri);
            // prepare blocks until the source is ready. A failure here or in setDataSource is
            // logged, and the player is released and cleared, so this repeat stays silent.
            player.prepare();
            player.start();
        } catch (Exception e) {
            LogUtil.logException(e);
            if (player != null) {
                player.release();
            }
            player = null;
        }
    }

    /**
     * Turns the stored ringtone string into a Uri the player can open, returning null for a null
     * string. From Android N, file Uris are rewritten to content Uris through PublicFileProvider.
     * If the provider rejects the file, the default notification sound is used instead.
     */
    public static Uri getRingtoneUri(String ringtone, Context context) {
        Uri resultUri = null;
        if(ringtone != null) {
            resultUri = Uri.parse(ringtone);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && resultUri != null && resultUri.getScheme() != null && resultUri.getPath() != null && resultUri.getScheme().startsWith(ContentResolver.SCHEME_FILE)) {
            File file = new File(resultUri.getPath());
            try {
                resultUri = PublicFileProvider.getUriForFile(context, "com.welmerel.bizcal.huawei.publicfileprovider", file);
            } catch (IllegalArgumentException e) {
                resultUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                LogUtil.logException(e);
            }
        }
        return resultUri;
    }

    /**
     * Cancels the pending repeat and stops any playing sound. The blank intent matches the one
     * scheduled in onReceive because extras are not compared, and FLAG_CANCEL_CURRENT also
     * invalidates the old PendingIntent itself.
     */
    public static void cancelRepeatingAlarms(Context context) {
        AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = getRepeatSoundReceiverIntent(0, 0, 0, null, 0, 0, null, false, 0, false, 0, 0, false, context);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 111022, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        if (alarmManager != null) {
            alarmManager.cancel(pendingIntent);
        }
        if (player != null) {
            try {
                player.stop();
            } catch (Exception e) {
                LogUtil.logException(e);
            }
            // Release runs even when stop threw, so the player is always freed and cleared.
            player.release();
            player = null;
        }
    }

}
