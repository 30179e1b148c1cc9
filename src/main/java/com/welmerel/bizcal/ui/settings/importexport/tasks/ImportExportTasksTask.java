/*
 * Exports tasks to, and imports them from, a text file of JSON, with both directions running in
 * this class. Export loads every task of the chosen lists and writes them as one JSON array
 * wrapped every 100 characters. If any task has reminders, a divider line and one merged reminder
 * array follow, all in a .bc2t file. Import reads such a file, splits it at the divider, parses
 * both parts and posts one save per task to the UI thread. It waits on a latch for all the saves,
 * then marks parents whose subtasks are all done. The create*Bundle factories fill the keys that
 * the constructor reads for each direction.
 */
package com.welmerel.bizcal.ui.settings.importexport.tasks;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Environment;

import com.welmerel.bc2contract.TasksContract;
import com.welmerel.bizcal.data.model.BaseItem;
import com.welmerel.bizcal.data.model.tasks.Task;
import com.welmerel.bizcal.data.model.tasks.TaskReminder;
import com.welmerel.bizcal.data.ops.TaskLoaderHelper;
import com.welmerel.bizcal.huawei.R;
import com.welmerel.bizcal.ui.settings.importexport.BaseAsyncTask;
import com.welmerel.bizcal.util.LogUtil;
import com.welmerel.bizcal.util.Util;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.regex.Pattern;

public class ImportExportTasksTask extends BaseAsyncTask {

    private static final String KEY_EXPORT_TASKLIST_IDS = "tasklist_ids";
    private static final String KEY_EXPORT_TASKLIST_TITLES = "tasklist_titles";
    private static final String KEY_IMPORT_FILE_PATH = "file_path";
    private static final String KEY_IMPORT_TASKLIST_ID = "tasklist_id";

    private String[] mChosenTasklistIds;
    private String[] mChosenTasklistTitles;
    private String mFilePath;
    private File mFile;
    private int mMaxTasks;
    private boolean mImportFailure;
    private boolean mExportFailure;
    /**
     * Id of the last saved top-level task that has subtasks; imported subtasks saved after it get
     * this id as their parent, so saves must run in file order.
     */
    private String mParentTaskId = null;
    /**
     * Opened by initFileStream; stays null when the file cannot be opened, and export then writes
     * nothing.
     */
    private BufferedOutputStream mOut;
    private String mTaskListId;

    /**
     * The export divider carries its own newlines so that import reads it as a line by itself and
     * matches it against the bare JSON_DIVIDER_IMPORT.
     */
    private static final String JSON_DIVIDER_EXPORT = "\n****///****\n";
    private static final String JSON_DIVIDER_IMPORT = "****///****";


    public ImportExportTasksTask(Activity activity, Bundle bundle) {
        super(activity, bundle);
        mChosenTasklistIds = bundle.getStringArray(KEY_EXPORT_TASKLIST_IDS);
        mChosenTasklistTitles = bundle.getStringArray(KEY_EXPORT_TASKLIST_TITLES);
        mFilePath = bundle.getString(KEY_IMPORT_FILE_PATH);
        mTaskListId = bundle.getString(KEY_IMPORT_TASKLIST_ID);
    }

    /**
     * Holds the keys shared by both directions: the task class for the progress dialog to run, its
     * title and the ids of the result messages.
     */
    private static Bundle createBundle(boolean isExport) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("importData", isExport);
        bundle.putString("async_task", ImportExportTasksTask.class.getName());
        bundle.putInt("title_id", isExport ? R.string.tasks_export : R.string.tasks_import);
        bundle.putBoolean("indeterminate_bar", true);
        bundle.putInt("result_import_success_id", R.plurals.task_import_finished);
        bundle.putInt("result_import_invalid_file_id", R.string.tasks_import_file_invalid);
        bundle.putInt("result_export_success_id", R.plurals.task_export_finished);
        return bundle;
    }

    public static Bundle createExportBundle(String[] taskListIds, String[] taskListTitles, boolean email) {
        Bundle bundle = createBundle(true);
        bundle.putStringArray(KEY_EXPORT_TASKLIST_IDS, taskListIds);
        bundle.putStringArray(KEY_EXPORT_TASKLIST_TITLES, taskListTitles);
        bundle.putBoolean("email", email);
        return bundle;
    }

    public static Bundle createImportBundle(String filePath, String taskListId) {
        Bundle bundle = createBundle(false);
        bundle.putString(KEY_IMPORT_FILE_PATH, filePath);
        bundle.putString(KEY_IMPORT_TASKLIST_ID, taskListId);
        return bundle;
    }

    @Override
    protected void exportData() {
        ArrayList<BaseItem> tasks = getTasksFromTasklists(mChosenTasklistIds);

        if (tasks != null && tasks.size() != 0) {
            String value = Util.getGson().toJson(tasks);
            StringBuilder splittedValue = new StringBuilder();
            // Puts a newline before every 100th character, e.g. a 250-character array becomes
            // lines of 100, 100 and 50; import joins lines with no separator, which restores the
            // JSON exactly.
            for (int i = 0; i < value.length(); i++) {
                if (i > 0 && i % 100 == 0) {
                    splittedValue.append("\n");
                }
                splittedValue.append(value.charAt(i));
            }

            String reminders = "";
            int counter = 0;
            // Merges each task's reminder array into one. The first keeps its '[', later ones lose
            // theirs, and each loses its ']' and gains a trailing comma. E.g. [a] and [b,c] give
            // "[a," then "b,c,". An empty list adds only a comma, which import collapses later.
            for (BaseItem task : tasks) {
                if (task.isHasReminders()) {
                    String incomming = Util.getGson().toJson(task.getReminders(mActivity.getContentResolver()));
                    if (counter > 0) {
                        incomming = incomming.substring(1);
                    }
                    incomming = incomming.substring(0, incomming.length() - 1);
                    incomming += ",";
                    reminders += incomming;
                    counter++;
                }
            }

            // Drops the last comma, wraps the text every 100 characters and closes the array,
            // turning "[a,b,c," into "[a,b,c]".
            if (reminders.length() > 0) {
                reminders = reminders.substring(0, reminders.length()-1);
                reminders = reminders.replaceAll("(.{100})", "$1\n");
                splittedValue.append(JSON_DIVIDER_EXPORT);
                splittedValue.append(reminders + "]");
            }

            // When mail is not being sent, the file goes to external storage; otherwise it goes to
            // the app's own files directory.
            initFileStream(!sendMail(), mChosenTasklistTitles);
            if (mOut != null) {
                try {
                    mOut.flush();
                    mOut.write(splittedValue.toString().getBytes());

                } catch (IOException e) {
                    mExportFailure = true;
                    LogUtil.logException(e);
                } finally {
                    try {
                        mOut.close();
                    } catch (IOException e) {
                        mExportFailure = true;
                        LogUtil.logException(e);
                    }
                }
            }
            // Reports the task count even when writing failed; exportFinished checks
            // mExportFailure separately.
            progressChanged(tasks.size());
        } else {
            noItemsToExport();
        }
    }

    @Override
    protected int exportFinished(boolean exportSuccessful) {
        // A write or close error takes precedence over the success flag; only on success is the
        // written file handed to startMail.
        if (mExportFailure) {
            return -7;
        }
        if (exportSuccessful) {
            startMail(mFile);
        }
        return exportSuccessful ? -8 : -9;
    }

    @Override
    protected void importData() {
        // With no path, or a file that cannot be opened, items stays empty, and the JSON step
        // below ends as mImportFailure.
        File file = null;
        if(mFilePath != null) {
            file = new File(mFilePath);
        }

        String items = "";
        String reminder = "";
        boolean tasksPart = false;

        String jsonItems;
        String jsonReminder;

        BufferedReader in = null;
        try {
            if (file != null){
                in = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
            }
            String nextLine;
            if (in != null) {
                nextLine = in.readLine();
            } else {
                nextLine = null;
            }

            // Everything before the divider line is the task array; joining the lines without
            // separators removes the export's 100-character breaks.
            while (nextLine != null && !nextLine.equals(JSON_DIVIDER_IMPORT)) {
                items += nextLine;
                nextLine = in.readLine();
            }

            // The divider line switches to the reminder part, and every later line is appended to
            // the reminder text.
            while (nextLine != null) {
                if (nextLine.equals(JSON_DIVIDER_IMPORT)) {
                    tasksPart = true;
                } else if (tasksPart) {
                    reminder += nextLine;
                }
                nextLine = in.readLine();
            }
            if (in != null) {
                in.close();
            }
        } catch (IOException e) {
            LogUtil.logException(e);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    LogUtil.logException(e);
                }
            }
        }

        try {
            JsonParser parser = new JsonParser();

            jsonItems = items;
            // Cuts after the last ']' so any trailing text is ignored; a file without a reminder
            // part leaves an empty string here.
            jsonReminder = reminder.substring(0, reminder.lastIndexOf("]")+1);
            // Both parts are syntax-checked first, so a malformed file is rejected as
            // mImportFailure before any task is saved.
            parser.parse(jsonReminder);
            parser.parse(jsonItems);

            // Gson returns null for empty input, which is the case for a file without a task part.
            Task[] tasks = Util.getGson().fromJson(jsonItems, Task[].class);
            if (tasks == null) {
                mImportFailure = true;
                return;
            }
            mMaxTasks = tasks.length;

        } catch (JsonSyntaxException e) {
            LogUtil.logException(e);
            mImportFailure = true;
            return;
        }

        final Task[] tasks = Util.getGson().fromJson(items, Task[].class);
        // collapse repeated commas left behind by empty reminder lists
        jsonReminder = jsonReminder.replaceAll(Pattern.compile("[,]{2,}").pattern(), ",");
        // After runs of commas are collapsed, a comma left next to a bracket by an empty first or
        // last reminder list is removed; e.g. "[,a,,b,]" becomes "[,a,b,]" and then "[a,b]".
        jsonReminder = jsonReminder.replace("[,", "[").replace(",]", "]");
        TaskReminder[] taskReminders = null;
        try {
            // Unparseable reminder text is not an error here; taskReminders stays null and
            // saveTask then skips all reminders.
            taskReminders = Util.getGson().fromJson(jsonReminder, TaskReminder[].class);
        } catch (JsonSyntaxException e) {
            //no reminders, taskReminders stays null
        }

        // The target list's existing tasks are loaded once, before any save, so imported tasks are
        // matched against this snapshot and not against tasks added by this import.
        final ArrayList<BaseItem> tasksInSelectedTasklist = getTasksFromTasklist(new String[]{mTaskListId});
        // Sized to the task count; the finally block below counts down even if saveTask throws, so
        // await can return.
        final CountDownLatch savesDone = new CountDownLatch(tasks.length);

        for (Task task : tasks) {
            final Task updatedTask = task;
            final TaskReminder[] updatedRemider = taskReminders;

            // Runnables posted from one thread run on the UI thread in posting order, which the
            // mParentTaskId logic in saveTask depends on.
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        saveTask(updatedTask, updatedRemider, tasksInSelectedTasklist, mTaskListId);
                    } finally {
                        savesDone.countDown();
                    }
                }
            });
        }
        // Waits until every posted save has run before the done-state check.
        try {
            // This await must not run on the UI thread, or the posted saves could never run.
            savesDone.await();
        } catch (InterruptedException e) {
            LogUtil.logException(e);
        }
        validatingDoneTasks(new String[]{mTaskListId});
        progressChanged(mMaxTasks);
    }

    @Override
    protected int importFinished() {
        return mImportFailure ? -1 : -5;
    }

    /**
     * Loads the tasks of the given lists through TaskLoaderHelper's selection; returns an empty
     * list, not null, when the query gives no cursor.
     */
    private ArrayList<BaseItem> getTasksFromTasklists(String[] chosenTasklistIds) {
        String selection = TaskLoaderHelper.getTaskSelection(chosenTasklistIds, false, true, false, null, true);

        Cursor cursorCollections = mActivity.getContentResolver().query(TasksContract.Tasks.CONTENT_URI, null, selection, null, null);
        ArrayList<BaseItem> tasks = new ArrayList<>();

        if (cursorCollections != null) {
            tasks = TaskLoaderHelper.getTasksFromCursor(mActivity, cursorCollections, true, false, true);
            cursorCollections.close();
        }
        return tasks;
    }

    /**
     * The name is the chosen titles each followed by '-', cut to 80 characters, then '-' and a
     * yyyy-MM-dd--HH-mm-ss stamp; e.g. Home and Work give "Home-Work--" plus the stamp and
     * ".bc2t".
     */
    private void initFileStream(boolean external, String[] titles) {
        File dir = null;
        if (external) {
            dir = new File(Environment.getExternalStorageDirectory().toString() + "/BusinessCalendar2/");

        } else {
            dir = new File(mActivity.getApplicationContext().getFilesDir(), "sharedEvents");
        }
        // If the directory cannot be created, opening the stream fails below and mOut stays null.
        dir.mkdirs();

        String fileTitle = "";
        for (String title : titles) {
            fileTitle += title;
            fileTitle += "-";
        }

        if (fileTitle.length() > 80) {
            fileTitle = fileTitle.substring(0, 80);
        }

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd--HH-mm-ss", Locale.US);
        fileTitle = fileTitle + "-" + sdf.format(new Date());
        mFile = new File(dir, fileTitle + ".bc2t");
        mOut = null;

        try {
            mOut = new BufferedOutputStream(new FileOutputStream(mFile));
        } catch (FileNotFoundException e) {
            LogUtil.logException(e);
        }
    }

    /**
     * Used by import, both for the match snapshot and for the re-read in validatingDoneTasks.
     */
    private ArrayList<BaseItem> getTasksFromTasklist(String[] chosenTasklistId) {
        String selection = TaskLoaderHelper.getTaskSelection(chosenTasklistId, false, true, false, null, true);

        Cursor cursorCollections = mActivity.getContentResolver().query(TasksContract.Tasks.CONTENT_URI, null, selection, null, null);
        ArrayList<BaseItem> tasks = new ArrayList<>();

        if (cursorCollections != null) {
            tasks = TaskLoaderHelper.getTasksFromCursor(mActivity, cursorCollections, true, false, true);
            cursorCollections.close();

        }
        return tasks;
    }

    /**
     * Two tasks count as the same when title, list name, account name, account type and
     * description are all equal; each getter on the first task must return non-null, because
     * equals is called on it.
     */
    private boolean compareTasks(Task task, Task t) {
        if (!task.getTitle().equals(t.getTitle())) {
            return false;
        } else if (!task.getCollectionName().equals(t.getCollectionName())) {
            return false;
        } else if (!task.getAccountName().equals(t.getAccountName())) {
            return false;
        } else if (!task.getAccountType().equals(t.getAccountType())) {
            return false;
        } else if (!task.getDescription().equals(t.getDescription())) {
            return false;
        }
        return true;
    }

    /**
     * Each existing task that matches is updated from the imported one and saved, since the loop
     * does not stop at the first match. Only when nothing matches is the imported task inserted
     * into the target list.
     */
    private void saveTask(Task task, TaskReminder[] taskReminders, ArrayList<BaseItem> tasksInSelectedTasklist, String tasklistId) {
        boolean overwriteSuccesful = false;
        boolean addReminder = false;
        String originalItemId = "";
        String receivedItemId = "";

        for (BaseItem item : tasksInSelectedTasklist) {
            Task t = (Task) item;
            if (compareTasks(t, task)) {

                // Reminders are copied onto a matched task only if it has none yet, so importing
                // the same file again adds no duplicates.
                if (task.isHasReminders() && item.getReminders(mActivity.getContentResolver()).size() == 0) {
                    addReminder = true;
                    // originalItemId is the item id the exported reminders were stored under;
                    // saveReminder uses it to pick them out of the merged array.
                    originalItemId = task.getItemId();
                }

                t.setLocation(task.getLocation());
                t.setLinkedContact(task.getLinkedContact());
                t.setDtstart(task.getDtstart());
                t.setAllDay(task.isAllDay());
                t.setRrule(task.getRrule());
                t.setPriority(task.getPriority());
                t.setStatus(task.isStatus());
                t.setTimeZone(task.getTimeZone());
                item.save(mActivity, 2, null);
                overwriteSuccesful = true;
                receivedItemId = item.getItemId();
            }
        }
        if (!overwriteSuccesful) {
            if (task.isHasReminders()) {
                originalItemId = task.getItemId();
                addReminder = true;
            }

            // A plain top-level task is simply saved. A top-level task with subtasks also becomes
            // mParentTaskId. Any task that has a parent id is attached to the most recently saved
            // such parent instead of its exported parent id.
            if (task.getParentTaskId() == null && !task.isHasSubTasks()) {
                task.setCollectionId(tasklistId);
                task.save(mActivity, -1, null);
            } else if (task.getParentTaskId() == null && task.isHasSubTasks()) {
                task.setCollectionId(tasklistId);
                task.save(mActivity, -1, null);
                mParentTaskId = task.getId();
            } else {
                task.setCollectionId(tasklistId);
                task.setParentTaskId(mParentTaskId);
                task.save(mActivity, -1, null);
            }
        }
        if (addReminder && taskReminders != null) {
            saveReminder(taskReminders, task, overwriteSuccesful, originalItemId, receivedItemId);
        }
    }

    /**
     * Copies each reminder whose item id equals originalItemId. The copy is stored under the new
     * task's item id after an insert, or under the matched task's item id after an overwrite.
     */
    private void saveReminder(TaskReminder[] taskReminders, Task task, boolean overwriteSuccesful, String originalItemId, String receivedItemId) {
        TaskReminder taskReminder;

        for (TaskReminder incomingReminder : taskReminders) {
            if (incomingReminder.getItemId().equals(originalItemId)) {
                taskReminder = new TaskReminder();
                if (!overwriteSuccesful) {
                    taskReminder.setItemId(task.getItemId());
                } else {
                    taskReminder.setItemId(receivedItemId);
                }
                taskReminder.setMethod(incomingReminder.getMethod());
                taskReminder.setMinutes(incomingReminder.getMinutes());
                taskReminder.setAlarmTime(incomingReminder.getAlarmTime());
                taskReminder.setSnoozedMinutes(incomingReminder.getSnoozedMinutes());
                taskReminder.setStatus(incomingReminder.getStatus());
                taskReminder.save(mActivity);
            }
        }
    }

    private void validatingDoneTasks(String[] selectedTasklistId) {
        try {
            // Gives the provider writes queued by the import saves time to finish before the list
            // is re-read.
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            LogUtil.logException(e);
        }
        // The raw-type double cast is needed because the loader returns BaseItem; every item
        // loaded from this URI is used as a Task.
        ArrayList<Task> taksListTasks = (ArrayList<Task>) (ArrayList) getTasksFromTasklist(selectedTasklistId);
        boolean allTasksDone;

        // A parent whose subtasks are all done is saved as done; a parent with any undone subtask
        // is left unchanged.
        for (Task task : taksListTasks) {
            allTasksDone = true;
            if (task.isHasSubTasks()) {
                for (Task subtask : task.getSubTasks()) {
                    if (!subtask.isStatus()) {
                        allTasksDone = false;
                    }
                }
                if (allTasksDone) {
                    task.saveStatus(mActivity, true);
                }
            }
        }
    }
}
