/*
 * Drives the birthday update end to end. Contacts are inserted into the contacts provider,
 * UpdateBirthdaysReceiver or UpdateBirthdaysJobService starts the work, and the birthdays table of
 * the tasks provider is read back. The worker runs asynchronously, so results are awaited with
 * HostJobs.waitFor and settle rather than asserted at once. The tests cover a full and a partial
 * sync, the daily alarm, and the five-minute check that must not move the last sync time.
 */
package com.welmerel.bizcal.data.birthday;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.Event;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;

import androidx.work.WorkManager;

import com.welmerel.bc2contract.TasksContract;
import com.welmerel.bizcal.HostProviders;
import com.welmerel.bizcal.data.settings.SettingsHelper;
import com.welmerel.bizcal.util.BirthdayUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.HashMap;
import java.util.Map;

import static com.welmerel.bizcal.HostJobs.settle;
import static com.welmerel.bizcal.HostJobs.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The birthday update: the receiver the daily alarm fires hands the work to WorkManager, whose
 * worker reads the contacts' birthdays and fills the birthdays table of the tasks provider.
 */
@RunWith(RobolectricTestRunner.class)
public class BirthdayUpdateTest {

    private final Application mApp = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Granted before every test so the receiver and worker run with both calendar and contacts
        // access.
        shadowOf(mApp).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR,
                Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
        HostProviders.register();
    }

    /** Adds a contact with a birthday; returns the id of its birthday row. */
    private long addContact(String name, String birthday) {
        ContentResolver resolver = mApp.getContentResolver();
        // An empty raw contact is inserted first; its id ties the name row and the birthday row
        // together.
        long rawContact = ContentUris.parseId(resolver.insert(RawContacts.CONTENT_URI, new ContentValues()));
        ContentValues values = new ContentValues();
        values.put(Data.RAW_CONTACT_ID, rawContact);
        values.put(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE);
        values.put(StructuredName.DISPLAY_NAME, name);
        resolver.insert(Data.CONTENT_URI, values);
        values = new ContentValues();
        values.put(Data.RAW_CONTACT_ID, rawContact);
        values.put(Data.MIMETYPE, Event.CONTENT_ITEM_TYPE);
        // The date is stored as the given year-month-day text, and that is the form the checks
        // compare against.
        values.put(Event.START_DATE, birthday);
        values.put(Event.TYPE, Event.TYPE_BIRTHDAY);
        // The returned id is the Data row of the birthday. Deleting that row removes only the
        // birthday and leaves the contact and its name row in place.
        return ContentUris.parseId(resolver.insert(Data.CONTENT_URI, values));
    }

    private Map<String, String> birthdays() {
        Map<String, String> birthdays = new HashMap<>();
        try (Cursor cursor = mApp.getContentResolver().query(TasksContract.Birthdays.CONTENT_URI, null, null, null, null)) {
            // The provider hands its cursor over already moved, as the app's own loops expect.
            cursor.moveToPosition(-1);
            while (cursor.moveToNext()) {
                // Rows are keyed by name, so two rows sharing a name would leave only the later
                // one in the map.
                birthdays.put(cursor.getString(cursor.getColumnIndex("birthday_name")), cursor.getString(cursor.getColumnIndex("birthday_date")));
            }
        }
        return birthdays;
    }

    @Test
    public void theDailyUpdateTakesNewBirthdaysAndDropsRemovedOnes() {
        long ada = addContact("Ada Lovelace", "1815-12-10");
        // true asks for a full sync. The work is asynchronous, so waitFor polls the table instead
        // of checking it once.
        new UpdateBirthdaysReceiver().onReceive(mApp, UpdateBirthdaysReceiver.getIntent(mApp, true));
        waitFor("Ada's birthday", () -> "1815-12-10".equals(birthdays().get("Ada Lovelace")));

        // Once the birthday calendar exists, the update runs every day.
        BirthdayUtil.setUpdateBirthdaysAlarm(mApp);
        // getNextScheduledAlarm is read right after setUpdateBirthdaysAlarm, and its repeat
        // interval must be one day.
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(mApp.getSystemService(AlarmManager.class)).getNextScheduledAlarm();
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());

        addContact("Grace Hopper", "1906-12-09");
        // Only the birthday row of the first contact is deleted, so the next pass has to drop a
        // birthday whose contact still exists.
        mApp.getContentResolver().delete(ContentUris.withAppendedId(Data.CONTENT_URI, ada), null, null);
        // Delivers the intent the alarm carries, so this pass starts exactly as the daily alarm
        // would start it.
        new UpdateBirthdaysReceiver().onReceive(mApp, shadowOf(alarm.operation).getSavedIntent());
        // A single pass must both add the new contact and drop the removed birthday; waitFor polls
        // until both hold.
        waitFor("Grace in, Ada out", () -> birthdays().containsKey("Grace Hopper") && !birthdays().containsKey("Ada Lovelace"));
    }

    private boolean updateFinished() throws Exception {
        // Looks up the unique work named after the worker class. get(0) expects at least one
        // entry, which the earlier enqueue created.
        return WorkManager.getInstance(mApp).getWorkInfosForUniqueWork(UpdateBirthdayWorker.class.getName()).get().get(0).getState().isFinished();
    }

    /** Asked for no full sync, the update leaves a birthday its contact did not change as it is stored. */
    @Test
    public void theReceiverPassesOnWhetherToSyncInFull() throws Exception {
        addContact("Ada Lovelace", "1815-12-10");
        new UpdateBirthdaysReceiver().onReceive(mApp, UpdateBirthdaysReceiver.getIntent(mApp, true));
        waitFor("Ada's birthday", () -> "1815-12-10".equals(birthdays().get("Ada Lovelace")));
        // Settles up to 100 times until the full sync's work is finished, so none of its writes
        // can land after the year is changed below.
        for (int i = 0; i < 100 && !updateFinished(); i++) {
            settle();
        }
        ContentValues year = new ContentValues();
        year.put("birthday_year", 1900);
        // Sets year 1900 on every birthday row, a value no contact gives, so a rewrite of the row
        // by the next pass would show.
        mApp.getContentResolver().update(TasksContract.Birthdays.CONTENT_URI, year, null, null);

        addContact("Grace Hopper", "1906-12-09");
        // false asks for no full sync; only the new contact's birthday is expected to appear.
        new UpdateBirthdaysReceiver().onReceive(mApp, UpdateBirthdaysReceiver.getIntent(mApp, false));
        waitFor("Grace's birthday", () -> birthdays().containsKey("Grace Hopper"));
        settle();
        try (Cursor cursor = mApp.getContentResolver().query(TasksContract.Birthdays.CONTENT_URI, null, "birthday_name = ?", new String[]{"Ada Lovelace"}, null)) {
            // The cursor is read without being moved first, relying on the provider's cursor
            // already sitting on its row, as birthdays() notes. A year still at 1900 shows the row
            // of the unchanged contact was left alone.
            assertEquals(1900, cursor.getInt(cursor.getColumnIndex("birthday_year")));
        }
    }

    /** A pass the five-minute check skips leaves the last sync time, so resuming the app cannot put the update off. */
    @Test
    public void aSkippedJobPassKeepsTheLastSyncTime() {
        // Four minutes before now falls inside the five-minute window, so the job pass with the
        // check flag is skipped.
        long lastSync = System.currentTimeMillis() - 4 * 60 * 1000L;
        SettingsHelper.Birthday.setBirthdaysLastSyncTimestamp(mApp, lastSync);
        // The extra under this key tells the job service to apply the last-sync check before
        // updating.
        Robolectric.buildService(UpdateBirthdaysJobService.class).create().get().onHandleWork(new Intent().putExtra("key_birthday_service_check_timestamp_of_last_sync", true));
        assertEquals(lastSync, SettingsHelper.Birthday.getBirthdaysLastSyncTimestamp(mApp));
    }

    /** The job the start queues (ExtrasStartTest), as the host's job scheduler runs it, does the update too. */
    @Test
    public void theJobTheStartQueuesTakesTheContactsBirthdays() {
        addContact("Ada Lovelace", "1815-12-10");
        // This is the same checked pass as above, but no recent sync time has been set beforehand,
        // and the update goes ahead.
        Robolectric.buildService(UpdateBirthdaysJobService.class).create().get().onHandleWork(new Intent().putExtra("key_birthday_service_check_timestamp_of_last_sync", true));
        // The job hands the work on asynchronously, so the result is polled for.
        waitFor("Ada's birthday", () -> "1815-12-10".equals(birthdays().get("Ada Lovelace")));
    }
}
