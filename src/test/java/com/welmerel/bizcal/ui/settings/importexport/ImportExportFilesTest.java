/*
 * Robolectric tests that export settings and birthdays to files and import them back, checking the
 * messages reported and the values restored. ImportExportJobs opens the import or export screen
 * behind a maintenance settings key, picks a file by name and runs the job, returning the reported
 * message. Each export lands as a single file in the BusinessCalendar2 folder on external storage;
 * the test finds it by extension and passes it through ImportExportJobs.download to get the file
 * to import. Setup registers the host providers and grants calendar and storage permissions.
 */
package com.welmerel.bizcal.ui.settings.importexport;

import android.Manifest;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Environment;
import android.provider.ContactsContract;

import com.welmerel.bc2contract.TasksContract;
import com.welmerel.bizcal.HostProviders;
import com.welmerel.bizcal.data.birthday.UpdateBirthdaysReceiver;
import com.welmerel.bizcal.data.settings.Settings;
import com.welmerel.bizcal.huawei.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Settings (.bc2, and the older .bcs) and birthdays (.bc2b) are exported and imported through the
 * screens the maintenance settings open; calendar import and export stay locked for a free user.
 */
@RunWith(RobolectricTestRunner.class)
public class ImportExportFilesTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        HostProviders.register();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private static File exported(String extension) {
        // Exactly one file with the extension is expected, so a second export or a failed one
        // fails the test here.
        File[] files = new File(Environment.getExternalStorageDirectory(), "BusinessCalendar2").listFiles((d, n) -> n.endsWith(extension));
        assertEquals(1, files.length);
        return files[0];
    }

    private String importFile(String key, File file) {
        // Opens the import screen for the key, picks the file by name only, and returns the
        // message the run reports.
        ImportExportActivity importScreen = ImportExportJobs.fromSettings(key);
        ImportExportJobs.pickFile(importScreen, file.getName());
        return ImportExportJobs.run(importScreen);
    }

    @Test
    public void settingsExportedToAFileImportBack() throws Exception {
        // Sunday is exported, then Monday is set, so only the import can bring Sunday back.
        Settings.Time.setWeekStartDay(context, Calendar.SUNDAY);
        ImportExportJobs.run(ImportExportJobs.fromSettings("export_settings"));
        File file = ImportExportJobs.download(exported(".bc2"));
        Settings.Time.setWeekStartDay(context, Calendar.MONDAY);

        assertEquals(context.getString(R.string.import_settings_success), importFile("import_settings", file));
        assertEquals(Calendar.SUNDAY, Settings.Time.getWeekStartDay(context));
    }

    @Test
    public void ongoingCalendarsGoneAtExportMarkNoCalendarOngoingOnImport() throws Exception {
        HostProviders.localCalendar("me@example.org", "Home", 0xFF1E88E5).insertBlocking(context);
        // The ongoing set names id 999 while only one calendar was inserted; after the export and
        // import the set comes back empty.
        Settings.ReminderOngoing.setOngoingCalendars(context, Collections.singleton("999"));
        ImportExportJobs.run(ImportExportJobs.fromSettings("export_settings"));
        File file = ImportExportJobs.download(exported(".bc2"));

        assertEquals(context.getString(R.string.import_settings_success), importFile("import_settings", file));
        assertEquals(Collections.emptySet(), Settings.ReminderOngoing.getOngoingCalendars(context));
    }

    @Test
    public void aSettingsExportWhoseFolderCannotBeMadeReportsTheFailure() throws Exception {
        // An empty file sits where the export folder belongs, so the folder cannot be made and the
        // export reports exported_failed.
        Files.write(new File(Environment.getExternalStorageDirectory(), "BusinessCalendar2").toPath(), new byte[0]);

        assertEquals(context.getString(R.string.exported_failed), ImportExportJobs.run(ImportExportJobs.fromSettings("export_settings")));
    }

    @Test
    public void settingsOfTheOlderAppImportFromABcsFile() throws Exception {
        // The older format is a Java-serialized HashMap holding a "Preferences" map; its
        // week_start_day must reach the current setting.
        HashMap<String, Object> preferences = new HashMap<>();
        preferences.put("week_start_day", Calendar.SATURDAY);
        HashMap<String, Object> backup = new HashMap<>();
        backup.put("Preferences", preferences);
        File dir = new File(Environment.getExternalStorageDirectory(), "Download");
        dir.mkdirs();
        File file = new File(dir, "backup.bcs");
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
            out.writeObject(backup);
        }

        assertEquals(context.getString(R.string.import_settings_success), importFile("import_settings", file));
        assertEquals(Calendar.SATURDAY, Settings.Time.getWeekStartDay(context));
    }

    @Test
    public void aSettingsFileThatDoesNotParseIsRefusedBeforeTheImport() throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "Download");
        dir.mkdirs();
        // The file holds text that is not JSON; picking it alone must show the failure toast,
        // before any import runs.
        Files.write(new File(dir, "broken.bc2").toPath(), "{not json".getBytes());

        ImportExportActivity importScreen = ImportExportJobs.fromSettings("import_settings");
        ImportExportJobs.pickFile(importScreen, "broken.bc2");

        assertEquals(context.getString(R.string.import_settings_failed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void birthdaysExportedToAFileImportBack() throws Exception {
        // a contact's birthday, taken in by the birthday update as its daily alarm starts it
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
        long contact = ContentUris.parseId(context.getContentResolver().insert(ContactsContract.RawContacts.CONTENT_URI, new ContentValues()));
        ContentValues name = new ContentValues();
        name.put(ContactsContract.Data.RAW_CONTACT_ID, contact);
        name.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE);
        name.put(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, "Anna");
        context.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, name);
        ContentValues birthday = new ContentValues();
        birthday.put(ContactsContract.Data.RAW_CONTACT_ID, contact);
        birthday.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Event.CONTENT_ITEM_TYPE);
        birthday.put(ContactsContract.CommonDataKinds.Event.START_DATE, "1990-04-12");
        birthday.put(ContactsContract.CommonDataKinds.Event.TYPE, ContactsContract.CommonDataKinds.Event.TYPE_BIRTHDAY);
        context.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, birthday);
        // The receiver is run directly, then the test waits until the birthday table holds exactly
        // Anna.
        new UpdateBirthdaysReceiver().onReceive(context, UpdateBirthdaysReceiver.getIntent(context, true));
        ImportExportJobs.settle(() -> names().equals("Anna;"), 400);

        ImportExportJobs.run(ImportExportJobs.fromSettings("export_birthdays"));
        File file = ImportExportJobs.download(exported(".bc2b"));
        // The table is cleared so the import has to refill it.
        context.getContentResolver().delete(TasksContract.Birthdays.CONTENT_URI, null, null);
        assertEquals("", names());

        ImportExportActivity importScreen = ImportExportJobs.fromSettings("import_birthdays");
        ImportExportJobs.pickFile(importScreen, file.getName());
        assertEquals("1 birthday imported", ImportExportJobs.run(importScreen));
        ImportExportJobs.settle(() -> names().length() > 0, 100);
        assertEquals("Anna;", names());

        // a second import from the same screen
        context.getContentResolver().delete(TasksContract.Birthdays.CONTENT_URI, null, null);
        // Running the same screen again imports the one birthday once more.
        assertEquals("1 birthday imported", ImportExportJobs.run(importScreen));
    }

    /**
     * Joins every birthday_name in query order, each followed by ';', so one row gives "Anna;" and
     * an empty table gives "".
     */
    private String names() {
        Cursor c = context.getContentResolver().query(TasksContract.Birthdays.CONTENT_URI, new String[]{"birthday_name"}, null, null, null);
        StringBuilder names = new StringBuilder();
        for (c.moveToPosition(-1); c.moveToNext(); ) {
            names.append(c.getString(0)).append(';');
        }
        c.close();
        return names.toString();
    }

    @Test
    public void calendarImportAndExportStayLockedForAFreeUser() {
        // fromSettings gives no screen for either calendar key while the user is free.
        assertNull(ImportExportJobs.fromSettings("import_calendars"));
        assertNull(ImportExportJobs.fromSettings("export_calendars"));
    }
}
