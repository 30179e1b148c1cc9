/*
 * Imports birthdays from a calendar's events of the current year into the birthday store, on the
 * IntentService worker thread, reporting progress to an optional bound listener. Static flags make
 * onStartCommand ignore new starts while a run is in progress. onHandleIntent then runs
 * importBC1Birthdays, tells the listener it has finished and marks the run done. The import reads
 * event instances and aborts when too few distinct dates appear. It matches each event against
 * stored birthdays by name within one day of its date, then queues save and reminder operations.
 * ServiceBinder lets a client attach a listener late and still receive the max and the finished
 * signal.
 */
package com.welmerel.bizcal.data.birthday;

import android.app.IntentService;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;
import android.provider.CalendarContract;

import com.welmerel.bc2contract.TasksContract;
import com.welmerel.bizcal.data.model.birthday.Birthday;
import com.welmerel.bizcal.data.model.birthday.BirthdayReminder;
import com.welmerel.bizcal.data.ops.CalendarOperation;
import com.welmerel.bizcal.data.ops.CalendarQueryHandler;
import com.welmerel.bizcal.data.settings.Settings;
import com.welmerel.bizcal.data.settings.SettingsHelper;
import com.welmerel.bizcal.util.BirthdayUtil;
import com.welmerel.bizcal.util.Util;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

public class ImportBC1BirthdaysService extends IntentService {
    private BirthdayProgressListener mProgressListener = null;
    private final ServiceBinder mBinder = new ServiceBinder();
    /**
     * Static so the flags outlive a single service instance; while true, further start requests
     * are dropped.
     */
    private static boolean mIsStarted;
    /**
     * Set after a run; onHandleIntent returns at once while it is true, and only a fresh start
     * through onStartCommand clears it.
     */
    private static boolean mUpdateFinished;
    /**
     * Counts processed event rows for progress; it is never reset, so a second run on the same
     * instance continues from the old count.
     */
    private int mProgressCount = 0;

    public ImportBC1BirthdaysService() {
        super("ImportBC1BirthdaysService");
    }

    public interface BirthdayProgressListener {
        void setMax(int max);
        void onProgressChanged(int progress);
        void progressFinished();
    }

    public static Intent getIntent(Context context) {
        return new Intent(context, ImportBC1BirthdaysService.class);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Requests arriving while an import runs are not handed to the IntentService queue at all,
        // so they are lost rather than run afterwards.
        if (!mIsStarted) {
            super.onStartCommand(intent, flags, startId);
            mIsStarted = true;
            mUpdateFinished = false;
        }
        // If the process is killed, the system does not restart the service to resume the import.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);

        if (mUpdateFinished) {
            return;
        }
        importBC1Birthdays();

        if (mProgressListener != null) {
            mProgressListener.progressFinished();
        }
        mIsStarted = false;
        mUpdateFinished = true;
    }

    private void importBC1Birthdays() {
        // The source calendar is hidden before its events are read.
        UpdateBirthdaysJobService.hideBC1BirthdayCalendar(getApplicationContext());

        int calendarId = BirthdayUtil.getBC1CalendarId(this);

        // The Instances URI takes begin and end millis as path segments. cal.set keeps the current
        // time of day, so both bounds fall at that clock time on January 1 of this year and of
        // next year, in local time.
        Uri.Builder builder = CalendarContract.Instances.CONTENT_URI.buildUpon();
        Calendar cal = Calendar.getInstance();
        int year = cal.get(Calendar.YEAR);
        cal.set(year, 0, 1);
        ContentUris.appendId(builder, cal.getTimeInMillis());
        cal.set(year + 1, 0, 1);
        ContentUris.appendId(builder, cal.getTimeInMillis());

        // Cancelled instances are left out; the calendar id is concatenated into the selection,
        // not bound as an argument.
        String selection = "calendar_id = " + calendarId + " AND " + CalendarContract.Instances.STATUS + " != " + CalendarContract.Events.STATUS_CANCELED;
        String[] selectionArgs = null;

        Cursor eventsCursor = getContentResolver().query(builder.build(), new String[]{ CalendarContract.Instances.TITLE, CalendarContract.Instances.DTSTART}, selection, selectionArgs, CalendarContract.Instances.DTSTART + ", " + CalendarContract.Instances.TITLE + " ASC");

        // On a null cursor the imported flag in settings is not recorded, but onHandleIntent still
        // reports finished.
        if (eventsCursor == null) return;

        int max = eventsCursor.getCount();
        // Kept on the binder so a listener attached later still gets the maximum.
        mBinder.max = max;
        if (mProgressListener != null) {
            mProgressListener.setMax(max);
        }

        // A set, so events that Birthday's equality treats as the same are kept once.
        Set<Birthday> importedBirthdays = new HashSet<>();
        while (eventsCursor.moveToNext()) {
            Birthday birthday = new Birthday();
            birthday.fromOldCalendarCursor(eventsCursor, this);
            importedBirthdays.add(birthday);
            if (mProgressListener != null) {
                mProgressListener.onProgressChanged(++mProgressCount);
            }
        }
        eventsCursor.close();

        // With more than 9 birthdays, import nothing if the number of distinct dates
        // does not exceed 10% of the birthdays
        if (importedBirthdays.size() > 9) {
            // Example: 20 events give max1 = 2; the loop accepts as soon as a third distinct date
            // appears, and if all 20 fall on at most 2 dates nothing is imported and the settings
            // flag stays unset.
            int max1 = (int) (importedBirthdays.size() * 0.1d);
            Set<String> dates = new HashSet<>();

            boolean importBirthdays = false;
            for (Birthday importVariable : importedBirthdays) {
                dates.add(importVariable.dayOfMonth + "." + importVariable.month);
                if (dates.size() > max1) {
                    importBirthdays = true;
                    break;
                }
            }

            if (!importBirthdays) {
                return;
            }
        }

        // Maps a "day.month" key to the names already stored on that date.
        Map<String, List<String>> existingBirthdays = new HashMap<>();
        Cursor birthdayCursor = getContentResolver().query(TasksContract.Birthdays.CONTENT_URI, null, null, null,
                "birthday_month ASC, birthday_day_of_month ASC");
        if (birthdayCursor != null) {
            // Rewinds so moveToNext starts at the first row.
            birthdayCursor.moveToPosition(-1);
            String oldDate = "";
            List<String> nameList = null;
            LoadBirthdayParams params = new LoadBirthdayParams(this, 2000);
            Gson gson = Util.getSimpleGson();

            while (birthdayCursor.moveToNext()) {
                Birthday birthday = new Birthday().fromCursor(birthdayCursor, this, params, gson);
                String date = birthday.dayOfMonth + "." + birthday.month;
                // The sort by month and day keeps equal dates adjacent, so a name list is built
                // per run of rows and stored when the date changes.
                if (oldDate.equals(date) && nameList != null) {
                    nameList.add(birthday.name);
                } else {
                    if (nameList != null) {
                        existingBirthdays.put(oldDate, nameList);
                    }
                    nameList = new ArrayList<>();
                    nameList.add(birthday.name);
                    oldDate = date;
                }
            }
            birthdayCursor.close();
            // Stores the final group, which the loop never flushes.
            if (nameList != null) {
                existingBirthdays.put(oldDate, nameList);
            }
        }

        int reminderTime = Settings.EventDefaults.getStandardReminderTimeBirthdays(this);

        // Year 2000 is a leap year, so 29 February is a valid date. Example: 1 January (month 0)
        // steps back to 31 December 1999, giving "31.11", and forward to "2.0".
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        ArrayList<CalendarOperation> operations = new ArrayList<>();
        ArrayList<CalendarOperation> reminderOperations = new ArrayList<>();
        for (Birthday birthday : importedBirthdays) {
            // check for already created birthday on +- 1 day
            calendar.set(2000, birthday.month, birthday.dayOfMonth, 0, 0, 0);
            calendar.add(Calendar.DAY_OF_MONTH, -1);
            String date1 = calendar.get(Calendar.DAY_OF_MONTH) + "." + calendar.get(Calendar.MONTH);
            String date2 = birthday.dayOfMonth + "." + birthday.month;
            calendar.add(Calendar.DAY_OF_MONTH, 2);
            String date3 = calendar.get(Calendar.DAY_OF_MONTH) + "." + calendar.get(Calendar.MONTH);

            // The name must appear exactly in the list for the date itself or for either
            // neighbouring day.
            boolean exists = existingBirthdays.containsKey(date2) && existingBirthdays.get(date2).contains(birthday.name)
                    || existingBirthdays.containsKey(date1) && existingBirthdays.get(date1).contains(birthday.name)
                    || existingBirthdays.containsKey(date3) && existingBirthdays.get(date3).contains(birthday.name);

            if (!exists) {
                // The reminder below uses this birthday's item id, so it is built after the save
                // operations.
                operations.add(birthday.getSaveContentProviderOperations(0, this, null));
                // -1441 marks that no standard reminder is set
                if (reminderTime != -1441) {
                    reminderOperations.add(new BirthdayReminder(birthday.getItemId(), reminderTime).getSaveContentProviderOperation());
                }

                // Recording the queued birthday makes a later event with the same name within one
                // day count as existing.
                if (existingBirthdays.containsKey(date2)) {
                    List<String> nameList = existingBirthdays.get(date2);
                    nameList.add(birthday.name);
                } else {
                    List<String> nameList = new ArrayList<>();
                    nameList.add(birthday.name);
                    existingBirthdays.put(date2, nameList);
                }
            }
        }

        // Reminders go out as a second batch after the birthdays, and neither batch starts unless
        // at least one birthday is new.
        if (operations.size() > 0) {
            new CalendarQueryHandler(ImportBC1BirthdaysService.this).startOperation(operations.toArray(new CalendarOperation[operations.size()]));
            if (reminderTime != -1441) {
                new CalendarQueryHandler(ImportBC1BirthdaysService.this).startOperation(reminderOperations.toArray(new CalendarOperation[reminderOperations.size()]));
            }
        }

        // Recorded even when every event already existed, but not after the early returns above.
        SettingsHelper.Birthday.setBirthdaysFromBC1Imported(this, true);
    }

    /**
     * Lets a bound client register the progress listener; the listener is shared with the worker
     * thread through mProgressListener.
     */
    public class ServiceBinder extends Binder {
        private int max = -1;

        public void setListener(BirthdayProgressListener listener) {
            mProgressListener = listener;
            // -1 means the event count is not known yet.
            if (max != -1) {
                mProgressListener.setMax(max);
            }
            // A listener attached after the run ends is told right away that it has finished.
            if (mUpdateFinished) {
                mProgressListener.progressFinished();
            }
        }
    }
}
