/*
 * Exports a task list to a .bc2t file and imports it into another list, using screens opened
 * through the maintenance settings entries export_tasks and import_tasks. setUp grants calendar
 * and storage permissions and saves two local UTC lists, Errands and Inbox. Export writes into a
 * BusinessCalendar2 folder on external storage. A test either copies that file into Download or
 * writes its own file there, so the import screen's file search can list it. Results are checked
 * through the result message, the tasks provider and the count of reminder rows.
 */
package com.welmerel.bizcal.ui.settings.importexport.tasks;

import android.Manifest;
import android.content.Context;
import android.database.Cursor;
import android.os.Environment;
import android.widget.ListView;
import android.widget.Spinner;

import com.welmerel.bc2contract.TasksContract;
import com.welmerel.bizcal.HostProviders;
import com.welmerel.bizcal.data.model.tasks.Task;
import com.welmerel.bizcal.data.model.tasks.TaskReminder;
import com.welmerel.bizcal.data.model.tasks.Tasklist;
import com.welmerel.bizcal.huawei.R;
import com.welmerel.bizcal.ui.settings.importexport.ImportExportActivity;
import com.welmerel.bizcal.ui.settings.importexport.ImportExportJobs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Task lists are exported to a .bc2t file and imported into another list; a file that is not
 * task JSON is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class ImportExportTasksTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private Tasklist errands;
    private Tasklist inbox;

    @Before
    public void setUp() {
        HostProviders.register();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        errands = list("Errands");
        inbox = list("Inbox");
    }

    /**
     * Saves a visible local list in UTC; later queries and spinner matching use the id it returns.
     */
    private Tasklist list(String name) {
        Tasklist list = new Tasklist();
        list.setAccountName("local");
        list.setAccountType("LOCAL");
        list.setName(name);
        list.setTimeZone("UTC");
        list.setVisible(true);
        list.saveBlocking(context);
        return list;
    }

    /**
     * Joins the list's task titles in title order, each followed by ';', so an empty list gives ""
     * and one task gives "Buy milk;".
     */
    private String titlesIn(Tasklist list) {
        Cursor c = context.getContentResolver().query(TasksContract.Tasks.CONTENT_URI, new String[]{"task_title"},
                "tasklist_id=?", new String[]{list.getId()}, "task_title");
        StringBuilder titles = new StringBuilder();
        // Rewinding to -1 makes the first moveToNext land on row 0, so no row is skipped.
        c.moveToPosition(-1); // the tasks provider hands its cursor back on the first row
        while (c.moveToNext()) {
            titles.append(c.getString(0)).append(';');
        }
        c.close();
        return titles.toString();
    }

    @Test
    public void tasksExportedToAFileImportIntoAnotherList() throws Exception {
        Task task = new Task();
        task.setCollectionId(errands.getId());
        task.setTitle("Buy milk");
        task.setDescription("");
        task.setTimeZone("UTC");
        task.saveBlocking(context, 0, null, false);

        ImportExportActivity exportScreen = ImportExportJobs.fromSettings("export_tasks");
        ListView lists = exportScreen.findViewById(R.id.list);
        shadowOf(lists).performItemClick(0); // Errands
        ImportExportJobs.run(exportScreen);
        // Exactly one .bc2t file is expected after exporting a single list.
        File[] files = new File(Environment.getExternalStorageDirectory(), "BusinessCalendar2").listFiles((d, n) -> n.endsWith(".bc2t"));
        assertEquals(1, files.length);
        File file = ImportExportJobs.download(files[0]);

        ImportExportActivity importScreen = ImportExportJobs.fromSettings("import_tasks");
        Spinner destination = importScreen.findViewById(R.id.import_destination_spinner);
        // Spinner items are Tasklist objects, so Inbox is matched by id rather than by an assumed
        // position.
        for (int i = 0; i < destination.getCount(); i++) {
            if (inbox.getId().equals(((Tasklist) destination.getItemAtPosition(i)).getId())) {
                destination.setSelection(i);
            }
        }
        ImportExportJobs.pickFile(importScreen, file.getName());
        assertEquals("1 task imported", ImportExportJobs.run(importScreen));
        assertEquals("Buy milk;", titlesIn(inbox));
    }

    /**
     * Counts reminder rows across all tasks, not only those of one list.
     */
    private int reminders() {
        Cursor c = context.getContentResolver().query(TasksContract.Reminders.CONTENT_URI, null, null, null, null);
        int count = c.getCount();
        c.close();
        return count;
    }

    /**
     * The exported file is edited to put a comma straight after '[' and imported; the task and its
     * reminder must still come through.
     */
    @Test
    public void remindersOfAnOlderFileWithAStrayCommaImport() throws Exception {
        Task task = new Task();
        task.setCollectionId(errands.getId());
        task.setTitle("Call Anna");
        task.setDescription("");
        task.setTimeZone("UTC");
        task.saveBlocking(context, 0, null, false);
        TaskReminder reminder = new TaskReminder();
        reminder.setItemId(task.getItemId());
        reminder.setMinutes(10);
        reminder.saveBlocking(context);

        ImportExportActivity exportScreen = ImportExportJobs.fromSettings("export_tasks");
        shadowOf((ListView) exportScreen.findViewById(R.id.list)).performItemClick(0); // Errands
        ImportExportJobs.run(exportScreen);
        File[] files = new File(Environment.getExternalStorageDirectory(), "BusinessCalendar2").listFiles((d, n) -> n.endsWith(".bc2t"));
        // the older export left a comma after '[' when the first task flagged with reminders had none
        String text = new String(Files.readAllBytes(files[0].toPath()), StandardCharsets.UTF_8).replace("****///****\n[", "****///****\n[,");
        File dir = new File(Environment.getExternalStorageDirectory(), "Download");
        dir.mkdirs();
        Files.write(new File(dir, "older.bc2t").toPath(), text.getBytes(StandardCharsets.UTF_8));

        ImportExportActivity importScreen = ImportExportJobs.fromSettings("import_tasks");
        Spinner destination = importScreen.findViewById(R.id.import_destination_spinner);
        for (int i = 0; i < destination.getCount(); i++) {
            if (inbox.getId().equals(((Tasklist) destination.getItemAtPosition(i)).getId())) {
                destination.setSelection(i);
            }
        }
        ImportExportJobs.pickFile(importScreen, "older.bc2t");
        assertEquals("1 task imported", ImportExportJobs.run(importScreen));
        // Polls the main looper until there are two reminders: the original one plus the imported
        // task's copy.
        ImportExportJobs.settle(() -> reminders() == 2, 100);
        assertEquals(2, reminders());
    }

    @Test
    public void withNoTaskListTheImportScreenOpensAndImportsNothing() throws Exception {
        // Deletes every task list, so the import screen has no destination.
        context.getContentResolver().delete(TasksContract.Tasklists.CONTENT_URI, null, null);
        File dir = new File(Environment.getExternalStorageDirectory(), "Download");
        dir.mkdirs();
        // An empty file only gives the screen something to pick.
        Files.write(new File(dir, "list.bc2t").toPath(), new byte[0]);

        ImportExportActivity importScreen = ImportExportJobs.fromSettings("import_tasks");
        assertEquals(0, ((Spinner) importScreen.findViewById(R.id.import_destination_spinner)).getCount());
        ImportExportJobs.pickFile(importScreen, "list.bc2t");
        importScreen.findViewById(R.id.calendars_im_export_execute_btn).performClick();
        // No progress dialog starts when there is no destination; a toast is shown instead.
        assertNull(shadowOf(importScreen).getNextStartedActivity());
        assertEquals(context.getString(R.string.tasks_export_no_tasklists_selected), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anEmptyTaskFileIsRefused() throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "Download");
        dir.mkdirs();
        Files.write(new File(dir, "empty.bc2t").toPath(), new byte[0]);

        ImportExportActivity importScreen = ImportExportJobs.fromSettings("import_tasks");
        ImportExportJobs.pickFile(importScreen, "empty.bc2t");

        // Here a list exists, so the task does run, and it reports an empty file as invalid.
        assertEquals(context.getString(R.string.tasks_import_file_invalid), ImportExportJobs.run(importScreen));
    }

    @Test
    public void aFileThatIsNoTaskListIsRefused() throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "Download");
        dir.mkdirs();
        Files.write(new File(dir, "broken.bc2t").toPath(), "{not json".getBytes());

        ImportExportActivity importScreen = ImportExportJobs.fromSettings("import_tasks");
        ImportExportJobs.pickFile(importScreen, "broken.bc2t");

        assertEquals(context.getString(R.string.tasks_import_file_invalid), ImportExportJobs.run(importScreen));
        // A refused file adds nothing to Inbox.
        assertEquals("", titlesIn(inbox));
    }
}
