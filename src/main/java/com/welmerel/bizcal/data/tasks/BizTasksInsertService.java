/*
 * Copies BizTasks lists and tasks from accounts whose name has no "@" into BC2's task store,
 * working only through content provider queries and model saves. Each intent runs three steps in
 * order. It first collects BizTasks list ids. It then copies or merges the LOCAL lists while
 * recording the BC2 list ids that receive them. Finally it copies each list's non-deleted tasks,
 * with reminders, into the BC2 list at the same position. The two id lists are instance state
 * shared by these steps and are refilled on every intent.
 */
package com.welmerel.bizcal.data.tasks;

import android.app.IntentService;
import android.content.Intent;
import android.database.Cursor;

import com.welmerel.bc2contract.TasksContract;
import com.welmerel.bizcal.data.model.tasks.Task;
import com.welmerel.bizcal.data.model.tasks.Tasklist;

import java.util.ArrayList;
import java.util.List;

/**
 * Simple service for inserting data into BC2's database.
 */
public class BizTasksInsertService extends IntentService {

    /**
     * tl_id values of BizTasks lists whose account name contains no "@". Entry i is paired with
     * entry i of mBC2LocalTaskListIds.
     */
    private List<String> mBizTaskLocalTaskListIds = new ArrayList<>();
    /**
     * BC2 list ids recorded by insertLocalTaskLists, in the order the BizTasks cursor returns the
     * LOCAL lists.
     */
    private List<String> mBC2LocalTaskListIds = new ArrayList<>();

    public BizTasksInsertService() {
        super(BizTasksInsertService.class.getSimpleName());
    }

    /**
     * Scans every BizTasks list in provider order and keeps the tl_id of those whose account name
     * lacks "@". The later pairing by index relies on this order lining up with the rows
     * insertLocalTaskLists records.
     */
    private void getTaskListIds() {
        final String[] projection = BizTasksTables.BIZTASKS_TASKLIST_PROJECTION;
        final Cursor cursor = getApplication().getContentResolver().query(
                BizTasksTables.TASKLIST_CONTENT_URI, projection, null, null, null);
        if (cursor != null) {
            cursor.moveToPosition(-1);
            while (cursor.moveToNext()) {
                Tasklist tasklist = new Tasklist();
                tasklist.fromBizTaskCursor(cursor, getApplication());
                if(!tasklist.getAccountName().contains("@")) {
                    String taskListId = cursor.getString(cursor.getColumnIndex("tl_id"));
                    mBizTaskLocalTaskListIds.add(taskListId);
                }
            }
            cursor.close();
        }
    }

    /**
     * Handles each LOCAL BizTasks list in one of two ways. A non-primary list is saved as a BC2
     * list, and the id it holds after save is recorded. The primary list is not copied; instead,
     * BC2's existing LOCAL primary lists take its name and colour.
     */
    private void insertLocalTaskLists() {
        final String[] projection = BizTasksTables.BIZTASKS_TASKLIST_PROJECTION;
        final Cursor cursor = getApplication().getContentResolver().query(
                BizTasksTables.TASKLIST_CONTENT_URI, projection, null, null, null);
        if (cursor != null) {
            cursor.moveToPosition(-1);
            while (cursor.moveToNext()) {
                Tasklist tasklist = new Tasklist();
                tasklist.fromBizTaskCursor(cursor, getApplication());
                if(tasklist.getAccountType().equals("LOCAL") && !tasklist.isPrimary()) {
                    tasklist.save(getApplication());
                    mBC2LocalTaskListIds.add(tasklist.getId());
                } else if(tasklist.getAccountType().equals("LOCAL") && tasklist.isPrimary()) {
                    // Selects BC2's own LOCAL primary lists, so the BizTasks default list is
                    // merged into them rather than adding a second primary list.
                    String selection = "tasklist_account_type ='LOCAL' AND " + TasksContract.Tasklists.Columns.TASKLIST_IS_PRIMARY + " = 1";
                    Cursor cursor1 = getApplication().getContentResolver().query(TasksContract.Tasklists.CONTENT_URI,
                            null, selection, null, null);
                    if (cursor1 != null) {
                        cursor1.moveToPosition(-1);
                        while (cursor1.moveToNext()) {
                            // Only the first matching BC2 primary row adds an id, so one BizTasks
                            // list gets one entry.
                            if (cursor1.isFirst()) {
                                mBC2LocalTaskListIds.add(cursor1.getString(TasksContract.Tasklists.Columns.TASKLIST_ID.getIndex()));
                            }
                            // Each matching BC2 primary row is rebuilt from its own cursor, so
                            // only the name and colour change before it is saved.
                            Tasklist tasklistTmp = new Tasklist().fromCursor(cursor1, getApplication());
                            tasklistTmp.setName(tasklist.getName());
                            tasklistTmp.setOriginalColor(tasklist.getColor());
                            tasklistTmp.save(getApplication());
                        }
                        cursor1.close();
                    }
                }
            }
            cursor.close();
        }
    }

    /**
     * Copies the non-deleted tasks whose ownerList is localTaskListId into the BC2 list
     * taskListId. Each task's collection id is re-pointed before it is saved.
     */
    private void insertLocalTasks(String localTaskListId, String taskListId) {
        final String[] projection = BizTasksTables.BIZTASKS_TASKS_PROJECTION;
        String selection = "ownerList = ? AND deleted = 0";
        String[] selectionArgs = new String[] {String.valueOf(localTaskListId)};
        final Cursor cursor = getApplication().getContentResolver().query(
                BizTasksTables.TASKS_CONTENT_URI, projection, selection, selectionArgs, null);
        if (cursor != null) {
            cursor.moveToPosition(-1);
            while (cursor.moveToNext()) {
                Task task = new Task();
                task.fromBizTaskCursor(cursor, getApplication());
                task.setCollectionId(taskListId);

                task.save(getApplication(), -1, task.getId());
                // The reminder comes from the same cursor row, whose projection includes time,
                // daysbefore and reminderstate. It is attached to the item id the task holds after
                // saving.
                if(task.isHasReminders()) {
                    //Add reminder
                    BizTasksUpdateService.saveTaskReminderFromBizTaskCursor(cursor, task.getItemId(), getApplication());
                }
            }
            cursor.close();
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Instance fields outlive a single intent, so they are cleared to keep ids from an earlier
        // run out of the index pairing.
        mBizTaskLocalTaskListIds.clear();
        mBC2LocalTaskListIds.clear();
        // Order matters: BizTasks ids are gathered first, and insertLocalTaskLists must fill the
        // BC2 ids before the loop below reads them.
        getTaskListIds();
        insertLocalTaskLists();

        // Runs once per recorded BC2 id, feeding the i-th BizTasks list id together with the i-th
        // BC2 list id.
        for(int i = 0; i < mBC2LocalTaskListIds.size(); i++) {
            insertLocalTasks(mBizTaskLocalTaskListIds.get(i), mBC2LocalTaskListIds.get(i));
        }
    }
}
