/*
 * Builds birthday alerts from reminder rows that the provider joins with birthday, type and
 * account data, and offers static queries that drive alarm scheduling. getActiveBirthdayAlerts
 * lists reminders due within the last three days. getNextBirthdayAlertTime finds the earliest
 * pending alarm within the next 28 days. updateBirthdayAlerts rolls reminders more than three days
 * old forward by a year and returns the writes for the caller to apply. Each alert wraps a
 * BirthdayReminder, and snoozing, state changes and updates are written through that reminder
 * rather than through the alert's own fields.
 */
package com.welmerel.bizcal.data.model.birthday;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.format.DateUtils;

import com.welmerel.bc2contract.TasksContract.BirthdayReminders;
import com.welmerel.bizcal.data.model.BaseAlert;
import com.welmerel.bizcal.data.ops.BirthdayLoaderHelper;
import com.welmerel.bizcal.data.ops.CalendarOperation;
import com.welmerel.bizcal.util.LogUtil;

import java.util.ArrayList;
import java.util.Calendar;

public class BirthdayAlert extends BaseAlert {

    public static final Parcelable.Creator<BirthdayAlert> CREATOR = new Parcelable.Creator<BirthdayAlert>() {
        @Override
        public BirthdayAlert createFromParcel(Parcel in) {
            return new BirthdayAlert(in);
        }

        @Override
        public BirthdayAlert[] newArray(int size) {
            return new BirthdayAlert[size];
        }
    };

    /**
     * Reminder parsed from the same row. It is the object saved when the alert changes, so it must
     * be set through fromCursor or a parcel before snoozeAlert, update or setAlertState is called.
     */
    private BirthdayReminder birthdayReminder;

    public BirthdayAlert() {
    }

    /**
     * Both the Birthday and the reminder are parsed from the same cursor row, so the query must
     * return the joined reminder-and-birthday columns. The alert's id, alarm time and state are
     * copied from the reminder, and the ringtone comes from the birthday's collection.
     */
    protected BirthdayAlert fromCursor(Cursor c, Context context) {
        alertItem = new Birthday().fromCursor(c, context);
        birthdayReminder = new BirthdayReminder().fromCursor(c);
        alertId = birthdayReminder.getReminderId();
        alarmTime = birthdayReminder.getAlarmTime();
        alertState = birthdayReminder.getStatus();
        customRingtoneUri = alertItem.getCollectionRingtoneUri();
        customNotificationChannelVersion = c.getInt(BirthdayReminders.Columns.BIRTHDAYTYPE_CUSTOM_NOTIFICATION_CHANNEL_VERSION.getIndex());
        return this;
    }

    @Override
    public void snoozeAlert(long newAlertTime, Context context) {
        // Example: snoozing to 600,000 ms after alarmTime gives 10.0 minutes, and 90,000 ms gives
        // 1.5, which rounds to 2.
        float diffInMinutes = (newAlertTime - alarmTime) / 1000f / 60f;

        int snoozeTime = Math.round(diffInMinutes);

        // Status goes back to 0 and the minutes are added to any earlier snooze total, then the
        // reminder is saved asynchronously.
        birthdayReminder.setStatus(0);
        birthdayReminder.setSnoozedMinutes(birthdayReminder.getSnoozedMinutes() + snoozeTime);
        birthdayReminder.save(context);
    }

    @Override
    public void update(ContentValues values, Context context) {
        // The values argument is not used; the reminder's current fields are what get saved.
        birthdayReminder.save(context);
    }

    @Override
    public void setAlertState(int alertState) {
        // Keeps the alert's state and its reminder's status in step. Nothing is written until the
        // reminder is saved.
        this.alertState = alertState;
        birthdayReminder.setStatus(alertState);
    }

    public static ArrayList<BirthdayAlert> getActiveBirthdayAlerts(Context context) {

        // The window runs from three days ago (259,200,000 ms) up to now, and status must be 1 or
        // 0. Trashed birthdays and hidden types or accounts are excluded.
        long now = System.currentTimeMillis();

        Uri.Builder calendarBuilder = BirthdayReminders.CONTENT_URI.buildUpon();
        String[] selectionArgs = new String[] {
                Integer.toString(1),
                Integer.toString(0),
                String.valueOf((now - 3*24*60*60*1000)),
                String.valueOf(now)
        };
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(
                    calendarBuilder.build(),
                    null,
                    "birthday_trashed=0 AND (reminder_status=? OR reminder_status=?) AND reminder_alarm_time>=? AND reminder_alarm_time<=? AND birthdaytype_visibility=1 AND birthday_account_visibility=1",
                    selectionArgs,
                    "birthday_month DESC, birthday_day_of_month DESC");
        } catch (Exception e) {
            // A failed query is logged and leaves cursor null, which yields a null result below.
            LogUtil.logException(e);
        }

        // Stays null when nothing matches, so callers must handle null rather than an empty list.
        ArrayList<BirthdayAlert> activeAlerts = null;

        if (cursor != null && cursor.getCount() != 0) {
            activeAlerts = new ArrayList<>();
            // Positions the cursor before the first row so the loop's moveToNext visits every row
            // from the start.
            cursor.moveToPosition(-1);

            while (cursor.moveToNext()) {
                BirthdayAlert alert = new BirthdayAlert();
                alert.fromCursor(cursor, context);
                activeAlerts.add(alert);
            }
            cursor.close();
        } else {
            if (cursor != null)
                cursor.close();
        }
        return activeAlerts;
    }

    public static long getNextBirthdayAlertTime(Context context) {

        // Long.MAX_VALUE is returned when no pending reminder falls within the next 28 days.
        long earliestAlertTime = Long.MAX_VALUE;
        long now = System.currentTimeMillis();
        long maxDelay = now + (DateUtils.DAY_IN_MILLIS * 28);
        String[] selectionArgs = new String[] {
                String.valueOf(now),
                String.valueOf(maxDelay)
        };

        Uri.Builder calendarBuilder = BirthdayReminders.CONTENT_URI.buildUpon();
        Cursor cursor = null;
        try {
            // Only the alarm-time column is projected and results are sorted ascending, so the
            // first row holds the earliest alarm time. A query failure is swallowed and treated as
            // no result.
            cursor = context.getContentResolver().query(
                calendarBuilder.build(),
                new String[]{BirthdayReminders.Columns.REMINDER_ALARM_TIME.getName()},
                "reminder_status=0 AND birthday_trashed=0 AND reminder_alarm_time>=? AND reminder_alarm_time <=? AND birthdaytype_visibility=1 AND birthday_account_visibility=1",
                selectionArgs,
                "reminder_alarm_time ASC");
        } catch (Exception ignored) {
        }

        if (cursor != null && cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                earliestAlertTime = cursor.getLong(0);
            }
        }

        if (cursor != null)
            cursor.close();

        // Clamps the result so it is never earlier than the time of this call.
        earliestAlertTime = Math.max(System.currentTimeMillis(), earliestAlertTime);

        return earliestAlertTime;
    }

    /**
     * The provider writes are built but not run here. The caller applies the returned array, which
     * is null when no reminder matched.
     */
    public static CalendarOperation[] updateBirthdayAlerts(Context context) {

        Calendar c = Calendar.getInstance();
        // The cutoff is three days before now. Every non-trashed reminder whose alarm time is at
        // or before it is rolled over, regardless of status or visibility.
        c.add(Calendar.DAY_OF_YEAR, -3);

        Uri.Builder calendarBuilder = BirthdayReminders.CONTENT_URI.buildUpon();

        String[] selectionArgs = new String[] {String.valueOf(c.getTimeInMillis())};
        Cursor cursor = context.getContentResolver().query(
                calendarBuilder.build(),
                null,
                "birthday_trashed=0 AND reminder_alarm_time<=?",
                selectionArgs,
                "birthday_month DESC, birthday_day_of_month DESC");

        CalendarOperation[] operations = null;
        if (cursor != null && cursor.getCount() != 0) {
            ArrayList<CalendarOperation> tmpOps = new ArrayList<>();
            BirthdayAlert alert;
            BirthdayReminder reminder;
            long alarmTime;
            int snoozedMinutes;
            cursor.moveToPosition(-1);

            while ( cursor.moveToNext() ) {
                alert = new BirthdayAlert();
                alert.fromCursor(cursor, context);

                reminder = alert.getBirthdayReminder();
                snoozedMinutes = reminder.getSnoozedMinutes();
                alarmTime = reminder.getAlarmTime();
                // Backs out the accumulated snooze before moving a year ahead; for example, 15
                // snoozed minutes subtract 900,000 ms.
                if (snoozedMinutes != 0) {
                    alarmTime = alarmTime - (snoozedMinutes * DateUtils.MINUTE_IN_MILLIS);
                }
                // Reuses the calendar so that adding one YEAR keeps the same date and time of day
                // next year. Status and snooze count are reset for the new cycle.
                c.setTimeInMillis(alarmTime);
                c.add(Calendar.YEAR, 1);
                reminder.setStatus(0);
                reminder.setSnoozedMinutes(0);
                reminder.setAlarmTime(c.getTimeInMillis());
                tmpOps.add(reminder.getSaveContentProviderOperation());

            }
            cursor.close();

            if (tmpOps.size() > 0) {
                operations = new CalendarOperation[tmpOps.size()];
                tmpOps.toArray(operations);
            }
        } else {
            if (cursor != null) {
                cursor.close();
            }
        }

        return operations;
    }

    public int getSnoozedMinutes() {
        return birthdayReminder.getSnoozedMinutes();
    }

    private BirthdayReminder getBirthdayReminder() {
        return birthdayReminder;
    }

    @Override
    public boolean hasCustomNotificationChannel(final Context context) {
        // The version is captured first because the superclass call may change
        // customNotificationChannelVersion.
        final int prevCustomNotificationChannelVersion = customNotificationChannelVersion;
        boolean hasCustomNotificationChannel = super.hasCustomNotificationChannel(context);
        if (prevCustomNotificationChannelVersion != customNotificationChannelVersion) {
            // When the version changed, the birthday's type is loaded, advanced to its next
            // channel version and saved on the main thread. The work is posted, so this method
            // returns without waiting for it.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Birthday birthday = (Birthday) getAlertItem();
                    BirthdayType type = BirthdayLoaderHelper.loadType(context, birthday.getType(), false);
                    type.nextCustomNotificationChannelVersion(context);
                    type.save(context);
                }
            });
        }
        return hasCustomNotificationChannel;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The reminder is written after the base fields, matching the read order in the Parcel
        // constructor.
        super.writeToParcel(dest, flags);
        dest.writeParcelable(birthdayReminder, flags);
    }

    protected BirthdayAlert(Parcel in) {
        super.baseAlert(in);
        birthdayReminder = in.readParcelable(BirthdayAlert.class.getClassLoader());
    }

}
