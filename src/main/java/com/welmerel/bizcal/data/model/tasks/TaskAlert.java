/*
 * Represents a due task reminder as an alert, built from one row of the reminders content URI that
 * carries task, reminder and tasklist columns together. fromCursor fills a Task and a TaskReminder
 * from the same row and copies the reminder's id, alarm time and status into the alert fields.
 * Later state changes, snoozes and updates act on the held TaskReminder and persist through its
 * save. Static helpers query the provider for alerts that should be showing now and for the time
 * of the next pending alarm. Parceling writes the base alert fields and then the reminder.
 */
package com.welmerel.bizcal.data.model.tasks;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;

import com.welmerel.bc2contract.TasksContract;
import com.welmerel.bizcal.data.model.BaseAlert;
import com.welmerel.bizcal.data.ops.TasklistLoaderHelper;

import java.util.ArrayList;

public class TaskAlert extends BaseAlert {

    /**
     * Matches untrashed tasks with status 0 in a visible or favorite list. The reminder status
     * must equal either of the first two bound values, and the alarm time must lie between the
     * last two, upper bound first.
     */
    private static final String ACTIVE_TASK_ALERTS_SELECTION = "task_trashed=0" +
            " AND task_status=0" +
            " AND (" + TasksContract.Reminders.Columns.TASKLIST_VISIBILITY.getName() + "=1 or " + TasksContract.Reminders.Columns.TASKLIST_FAVORITE.getName() + "=1)" +
            " AND (reminder_status=? OR reminder_status=?)" +
            " AND reminder_alarm_time<=?" +
            " AND reminder_alarm_time>=?";
    /**
     * Uses the same task and list filters, but only pending reminders (status 0) whose alarm time
     * lies in the bound range, start first and end second.
     */
    private static final String NEXT_TASK_ALERTS_SELECTION = "reminder_status=0" +
            " AND task_trashed=0" +
            " AND task_status=0" +
            " AND (" + TasksContract.Reminders.Columns.TASKLIST_VISIBILITY.getName() + "=1 or " + TasksContract.Reminders.Columns.TASKLIST_FAVORITE.getName() + "=1)" +
            " AND reminder_alarm_time>=?" +
            " AND reminder_alarm_time <=?";

    public static final Parcelable.Creator<TaskAlert> CREATOR = new Parcelable.Creator<TaskAlert>() {
        public TaskAlert createFromParcel(Parcel source) {
            return new TaskAlert(source);
        }

        public TaskAlert[] newArray(int size) {
            return new TaskAlert[size];
        }
    };

    /**
     * Reminder parsed from the same row; it holds the status and snooze count that update,
     * snoozeAlert and parceling persist.
     */
    private TaskReminder taskReminder;

    public TaskAlert fromCursor(Cursor cursor, Context context) {
        // The task and the reminder are both parsed from this one row, so the cursor must come
        // from the reminders URI, which exposes both sets of columns.
        alertItem = new Task().fromCursor(cursor, context);

        taskReminder = new TaskReminder();
        taskReminder.fromCursor(cursor);

        alertId = taskReminder.getReminderId();
        alarmTime = taskReminder.getAlarmTime();
        alertState = taskReminder.getStatus();

        customRingtoneUri = cursor.getString(TasksContract.Reminders.Columns.TASKLIST_CUSTOM_RINGTONE.getIndex());
        customNotificationChannelVersion = cursor.getInt(TasksContract.Reminders.Columns.TASKLIST_CUSTOM_NOTIFICATION_CHANNEL_VERSION.getIndex());

        return this;
    }

    @Override
    public void update(ContentValues partialValues, Context context) {
        // partialValues is not used; only the held reminder is saved, so changes must already be
        // applied to it, for example through setAlertState.
        taskReminder.save(context);
    }

    @Override
    public void snoozeAlert(long minutes, Context context) {

        // The argument is used as an absolute time in milliseconds and compared with alarmTime.
        // For example, alarmTime 1,000,000 and an argument of 1,600,000 give 600,000 / 1000 / 60 =
        // 10 minutes, added to any earlier snooze.
        int snoozedMinutes = Math.round(((minutes - alarmTime) / 1000f / 60f));

        // Resetting the status to 0 makes the reminder pending again, which is the status the
        // next-alert query selects.
        taskReminder.setStatus(0);
        taskReminder.setSnoozedMinutes(taskReminder.getSnoozedMinutes() + snoozedMinutes);

        taskReminder.save(context);
    }

    @Override
    public void setAlertState(int state) {
        this.alertState = state;
        taskReminder.setStatus(state);
    }

    public static ArrayList<TaskAlert> getActiveTaskAlerts(Context context) {
        long curTime = System.currentTimeMillis();
        // The values 1 and 0 fill the two reminder_status placeholders. The one-second margin past
        // now includes alerts that are due this instant.
        String[] selectionArgs = new String[]{
                Integer.toString(1),
                Integer.toString(0),
                Long.toString(curTime + 1000L),
                Long.toString(curTime - 1000L * 60L * 60L * 24L * 3L) // show all missed alerts starting three days before
        };

        Uri.Builder builder = TasksContract.Reminders.CONTENT_URI.buildUpon();

        Cursor cursor = context.getContentResolver().query(builder.build(), null, ACTIVE_TASK_ALERTS_SELECTION, selectionArgs, "task_duedate DESC, task_dueminute DESC");


        // Returns null rather than an empty list when the query fails or nothing matches, so
        // callers must check for null.
        if (cursor == null || cursor.getCount() == 0) {
            if (cursor != null)  cursor.close();
            return null;
        }

        ArrayList<TaskAlert> alerts = new ArrayList<>();
        // Rewinds to before the first row so that moveToNext in the loop visits every row.
        cursor.moveToPosition(-1);
        while (cursor.moveToNext()) {
            TaskAlert alert = new TaskAlert();
            alert.fromCursor(cursor, context);
            alerts.add(alert);
        }
        cursor.close();

        return alerts;
    }

    public static long getNextTaskAlertTime(Context context) {
        long nextAlarmTime = Long.MAX_VALUE;
        long scanTimeStart = System.currentTimeMillis();
        // 2419200000 ms is 28 days, so only alarms within the next four weeks are considered.
        long scanTimeEnd = System.currentTimeMillis() + 2419200000L;

        String[] selectionArgs = new String[]{
                String.valueOf(scanTimeStart),
                String.valueOf(scanTimeEnd)
        };

        Uri.Builder builder = TasksContract.Reminders.CONTENT_URI.buildUpon();
        Cursor cursor = context.getContentResolver().query(builder.build(), new String[]{TasksContract.Reminders.Columns.REMINDER_ALARM_TIME.getName()}, NEXT_TASK_ALERTS_SELECTION, selectionArgs, "reminder_alarm_time ASC");

        if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
            // Rows are sorted by alarm time ascending, so the first row holds the earliest alarm.
            nextAlarmTime = cursor.getLong(0);
        }

        if (cursor != null) {
            cursor.close();
        }

        // With no match the value stays Long.MAX_VALUE; taking the max with the current time means
        // the result is never in the past.
        return Math.max(System.currentTimeMillis(), nextAlarmTime);
    }

    public int getSnoozedMinutes() {
        return taskReminder.getSnoozedMinutes();
    }

    @Override
    public int getPartialHashCode(Context context) {
        int hashCode = super.getPartialHashCode(context);

        // Folds the alert state into the base hash, so a status change yields a different value.
        hashCode = 31 * hashCode + alertState;

        return hashCode;
    }

    @Override
    public boolean hasCustomNotificationChannel(final Context context) {
        int oldVersion = customNotificationChannelVersion;
        boolean result = super.hasCustomNotificationChannel(context);

        // If the base call changed the channel version, the tasklist is loaded, has its version
        // advanced and is saved. That work is posted to the main thread.
        if (oldVersion != customNotificationChannelVersion) {
            // Update tasklist in DB asynchronously
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Tasklist tasklist = TasklistLoaderHelper.loadTasklist(context, getAlertItem().getCollectionId());
                    tasklist.nextCustomNotificationChannelVersion(context);
                    tasklist.save(context);
                }
            });
        }

        return result;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);

        // Written after the base fields; the Parcel constructor reads them back in this same
        // order.
        dest.writeParcelable(taskReminder, flags);
    }

    private TaskAlert() {
        super();
    }

    private TaskAlert(Parcel in) {
        super.baseAlert(in);
        this.taskReminder = in.readParcelable(TaskReminder.class.getClassLoader());
    }
}
