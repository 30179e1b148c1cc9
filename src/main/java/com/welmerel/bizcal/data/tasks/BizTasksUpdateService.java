/*
 * Copies BizTasks details onto lists and tasks that BC2 already syncs for one account, selected by
 * the account_name extra. It gathers each matching BizTasks list's google_id and tl_id into two
 * parallel lists, then loads the synced BC2 list for each google_id. For every loaded list it
 * copies the BizTasks list colour. It also copies contact, recurrence, priority, status and
 * reminder data onto each BC2 task whose external id equals a BizTasks task's foreign id.
 * saveTaskReminderFromBizTaskCursor is also called by BizTasksInsertService.
 */
package com.welmerel.bizcal.data.tasks;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import com.welmerel.bc2contract.TasksContract;
import com.welmerel.bizcal.data.model.sync.SyncTask;
import com.welmerel.bizcal.data.model.sync.SyncTasklist;
import com.welmerel.bizcal.data.model.tasks.Task;
import com.welmerel.bizcal.data.model.tasks.TaskReminder;
import com.welmerel.bizcal.data.model.tasks.Tasklist;
import com.welmerel.bizcal.data.ops.TasklistLoaderHelper;

import java.util.ArrayList;
import java.util.List;

public class BizTasksUpdateService extends IntentService {

    /**
     * google_id of each BizTasks list matched by account name, at the same index as its tl_id in
     * mBizTaskSyncTaskListIds.
     */
    private List<String> mBizTaskForeignTaskListIds = new ArrayList<>();
    /**
     * tl_id of the same BizTasks list, used to read its colour and its tasks.
     */
    private List<String> mBizTaskSyncTaskListIds = new ArrayList<>();

    public BizTasksUpdateService() {
        super(BizTasksUpdateService.class.getSimpleName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Cleared because the instance fields persist between intents and are read by index below.
        mBizTaskForeignTaskListIds.clear();
        mBizTaskSyncTaskListIds.clear();
        getTaskListIds(intent.getStringExtra("account_name"));

        List<SyncTasklist> tasklists = new ArrayList<>();

        // Loads one SyncTasklist per google_id and keeps any null results, so tasklists stays
        // index-aligned with both id lists.
        for (String tasklistId : mBizTaskForeignTaskListIds) {
            tasklists.add(TasklistLoaderHelper.loadSyncTaskList(getApplication(), tasklistId));
        }
        for(int i = 0; i < mBizTaskForeignTaskListIds.size(); i++) {
            // A null entry means no synced BC2 list was loaded for that google_id, so neither the
            // colour nor the tasks are updated for it.
            if(tasklists.get(i) != null) {
                if(mBizTaskSyncTaskListIds.get(i) != null) {
                    updateGoogleTaskListColor(mBizTaskSyncTaskListIds.get(i));
                }
                // Passes the BizTasks tl_id as the source of tasks and the loaded BC2 list's id as
                // the target.
                updateGoogleTasks(mBizTaskSyncTaskListIds.get(i), tasklists.get(i).getId());
            }
        }
    }

    /**
     * Matches with contains, so a list whose owner name merely includes accountName is also
     * collected. Ids are added in provider order, one google_id and one tl_id per matching row.
     */
    private void getTaskListIds(String accountName) {
        final Uri uri = BizTasksTables.TASKLIST_CONTENT_URI;
        final String[] projection = BizTasksTables.BIZTASKS_TASKLIST_PROJECTION;
        final Cursor cursor = getApplication().getContentResolver().query(
                uri, projection, null, null, null);
        if (cursor != null) {
            cursor.moveToPosition(-1);
            while (cursor.moveToNext()) {
                Tasklist tasklist = new Tasklist();
                tasklist.fromBizTaskCursor(cursor, getApplication());
                if(tasklist.getAccountName().contains(accountName)) {
                    String tasklistForeignId = cursor.getString(cursor.getColumnIndex("google_id"));
                    String tasklistId = cursor.getString(cursor.getColumnIndex("tl_id"));
                    mBizTaskForeignTaskListIds.add(tasklistForeignId);
                    mBizTaskSyncTaskListIds.add(tasklistId);
                }
            }
            cursor.close();
        }
    }

    /**
     * Reads google_id and list_color for the given tl_id, then sets that colour on every BC2 list
     * whose sync_external_id equals that google_id.
     */
    private void updateGoogleTaskListColor(String taskListId) {
        //Get color
        String googleTasklistId = null;
        int color = 0;

        if (taskListId == null) {
            return;
        }
        Uri uri = BizTasksTables.TASKLIST_CONTENT_URI;
        final String[] projection = BizTasksTables.BIZTASKS_TASKLIST_PROJECTION;
        String selection = "tl_id = ?";
        String[] selectionArgs = new String[] {taskListId};
        final Cursor cursor = getApplication().getContentResolver().query(
                uri, projection, selection, selectionArgs, null);
        if (cursor != null) {
                cursor.moveToPosition(-1);
                // If several rows share the tl_id, the values from the last row are kept.
                while (cursor.moveToNext()) {
                    googleTasklistId = cursor.getString(cursor.getColumnIndex("google_id"));
                    color = cursor.getInt(cursor.getColumnIndex("list_color"));
                }
                cursor.close();
        }

        //Update color
        Uri tasklists = TasksContract.Tasklists.CONTENT_URI;
        String selection1 = "sync_external_id = ?";
        // When no BizTasks row is found, googleTasklistId stays null and String.valueOf turns it
        // into the text "null".
        String[] selectionArgs1 = new String[] {String.valueOf(googleTasklistId)};
        final Cursor cursor1 = getApplication().getContentResolver().query(tasklists,
                null, selection1, selectionArgs1, null);
        if (cursor1 != null) {
            cursor1.moveToPosition(-1);

            while (cursor1.moveToNext()) {
                // A colour of 0 is treated as no colour, so no BC2 list is saved. A stored
                // list_color of 0 is therefore never copied.
                if (color != 0) {
                    Tasklist tasklist = new Tasklist().fromCursor(cursor1, getApplication());
                    tasklist.setOriginalColor(color);
                    tasklist.save(getApplication());
                }
            }

            cursor1.close();
        }
    }

    /**
     * Loads all non-deleted BizTasks tasks of localTaskListId into memory first. It then walks
     * every BC2 task of googleTaskListId and compares it with each loaded task, so the work grows
     * with the product of the two counts.
     */
    private void updateGoogleTasks(String localTaskListId, String googleTaskListId) {
        //Get tasks
        final Uri uri = BizTasksTables.TASKS_CONTENT_URI;
        String selection = "ownerList = ? AND deleted = 0";
        String[] selectionArgs = new String[] {String.valueOf(localTaskListId)};
        final String[] projection = BizTasksTables.BIZTASKS_TASKS_PROJECTION;
        final Cursor cursor = getApplication().getContentResolver().query(
                uri, projection, selection, selectionArgs, null);

        List<Task> tasks = new ArrayList<>();
        if (cursor != null) {
            cursor.moveToPosition(-1);
            while (cursor.moveToNext()) {
                Task task = new Task();
                task.fromBizTaskCursor(cursor, getApplication());
                tasks.add(task);
            }
            cursor.close();
        }

        Uri syncTasks = TasksContract.Tasks.CONTENT_URI;
        String selection1 = "tasklist_id = ?";
        String[] selectionArgs1 = new String[] {String.valueOf(googleTaskListId)};

        final Cursor cursor1 = getApplication().getContentResolver().query(syncTasks,
                null, selection1, selectionArgs1, null);
        if (cursor1 != null) {
            cursor1.moveToPosition(-1);

            while (cursor1.moveToNext()) {
                Task bTask;
                for(int i = 0; i < tasks.size(); i++) {
                    bTask = tasks.get(i);

                    SyncTask task1 = new SyncTask();
                    // Reads only the sync fields needed for matching; the full BC2 row is fetched
                    // separately once a match is found.
                    task1.readSyncFields(cursor1, getApplication());

                    // Tasks match only when both ids are non-null and equal, for example foreign
                    // id "abc" with external id "abc".
                    if (bTask.getForeignId() != null && task1.getExternalId() != null && bTask.getForeignId().equals(task1.getExternalId())) {
                        String selection2 = "task_id = ?";
                        String[] selectionArgs2 = new String[] {String.valueOf(task1.getId())};
                        // Re-queries by task_id so the full BC2 task can be rebuilt from a cursor
                        // that moveToFirst has already positioned.
                        final Cursor cursor2 = getApplication().getContentResolver().query(syncTasks,
                                null, selection2, selectionArgs2, null);
                        // An empty result leaves this BC2 task unchanged and just closes the
                        // cursor.
                        if (cursor2 != null && !cursor2.moveToFirst()) {
                            cursor2.close();
                        } else if (cursor2 != null) {
                            // Only these five fields come from the BizTasks task; every other
                            // field keeps its BC2 value.
                            Task task = new Task().fromCursor(cursor2, getApplication());
                            task.setLinkedContact(bTask.getLinkedContact());
                            task.setRrule(bTask.getRrule());
                            task.setPriority(bTask.getPriority());
                            task.setStatus(bTask.isStatus());
                            task.setHasReminders(bTask.isHasReminders());

                            task.save(getApplication(), 2, null);

                            if(task.isHasReminders()) {
                                String selection3 = "t_id = ?";
                                String[] selectionArgs3 = new String[] {String.valueOf(bTask.getId())};
                                // Reads the BizTasks task row again with all columns, because the
                                // reminder helper needs time, daysbefore and reminderstate.
                                Cursor reminderCursor = getApplication().getContentResolver().query(uri, null, selection3, selectionArgs3, null);
                                if (reminderCursor != null) {
                                    reminderCursor.moveToPosition(-1);
                                    while (reminderCursor.moveToNext()) {
                                        //Add reminder
                                        saveTaskReminderFromBizTaskCursor(reminderCursor, task.getId(), getApplication());
                                    }
                                    reminderCursor.close();
                                }
                            }

                            cursor2.close();
                        }
                    }
                }
            }

            cursor1.close();
        }
    }

    /**
     * Builds and saves a TaskReminder from the cursor's current row, so the cursor must already be
     * positioned on a row with these three columns. The minutes come out to daysbefore times 1440
     * minus time. For example, daysbefore 1 with time 540 gives 1440-540+1440-1440 = 900, and
     * daysbefore 0 with time 540 gives -540.
     */
    public static void saveTaskReminderFromBizTaskCursor(Cursor cursor, String taskId, Context context) {
        // time is read as a long but cast to int inside the minutes formula.
        long time = cursor.getLong(cursor.getColumnIndex("time"));
        int daysBefore = cursor.getInt(cursor.getColumnIndex("daysbefore"));
        int status = cursor.getInt(cursor.getColumnIndex("reminderstate"));

        TaskReminder taskReminder = new TaskReminder();
        taskReminder.setItemId(taskId);
        taskReminder.setMinutes(1440 - (int) time + (daysBefore * 1440) - 1440);
        taskReminder.setStatus(status);
        taskReminder.save(context);
    }
}
