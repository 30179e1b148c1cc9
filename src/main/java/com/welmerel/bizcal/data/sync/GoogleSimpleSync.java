/*
 * Pushes locally changed task lists and tasks to the Google Tasks API and writes task lists and
 * tasks fetched from Google into the local content provider. syncItems picks the upload path from
 * the kind string, and each item is deleted, patched or inserted remotely before its local sync
 * flags are cleared, with IOExceptions handed to the shared GoogleSyncRunner. writeTaskList and
 * writeTask match server objects to local rows by sync_external_id and insert or update them,
 * leaving rows with a pending local change alone. writeTask needs the local task list id that
 * writeTaskList returns, so a list is written before its tasks.
 */
package com.welmerel.bizcal.data.sync;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.welmerel.bc2contract.TasksContract;
import com.welmerel.bizcal.data.model.sync.SyncItem;
import com.welmerel.bizcal.data.model.sync.SyncTask;
import com.welmerel.bizcal.data.model.sync.SyncTasklist;
import com.welmerel.bizcal.data.ops.TasklistContentLoaderHelper;
import com.welmerel.bizcal.util.DateTimeUtil;
import com.welmerel.bizcal.util.EventUtil;
import com.welmerel.bizcal.util.SyncUtil;
import com.google.api.client.util.Data;
import com.google.api.client.util.DateTime;
import com.google.api.services.tasks.Tasks;
import com.google.api.services.tasks.model.Task;
import com.google.api.services.tasks.model.TaskList;

import java.io.IOException;
import java.util.Calendar;
import java.util.TimeZone;
import java.util.UUID;

/**
 * One instance handles a single kind, either "kind_tasklist" or "kind_task"; the public-facing
 * methods return early or do nothing when called for the other kind.
 */
public class GoogleSimpleSync<T extends SyncItem<T>> extends AbstractSimpleSync<T> {

    private final GoogleSyncRunner syncRunner;
    /**
     * Cached colour for task lists created locally from Google; 0 means not fetched yet, so the
     * helper is asked again until it yields a non-zero value.
     */
    private int googleTasklistColor = 0;

    GoogleSimpleSync(GoogleSyncRunner syncRunner, ContentResolver resolver, Uri rawUri, String kind, T item, Class<T> cls) {
        super(resolver, rawUri, kind, item);
        this.syncRunner = syncRunner;
    }

    /**
     * Every insert and update in this class goes through this wrapper, which adds
     * caller_is_sync_adapter=google to the URI, while queries use getNoneUri instead.
     */
    @Override protected Uri getUri(Uri rawUri) {
        return rawUri.buildUpon().appendQueryParameter("caller_is_sync_adapter", "google")
                .build();
    }

    /**
     * Items are cast according to kind, so the items list must hold SyncTasklist or SyncTask
     * objects matching it. A failed item does not stop the loop; the rest are still uploaded and
     * the result is false if any one failed. An unknown kind uploads nothing and reports true.
     */
    boolean syncItems(Tasks api, Context context) {
        if(kind.equals("kind_tasklist")) {
            boolean fullSuccess = true;
            for(Object tasklist : items) {
                boolean syncUpSuccess = syncTasklist(api, (SyncTasklist) tasklist);
                if(!syncUpSuccess) fullSuccess = false;
            }
            return fullSuccess;
        }
        else if(kind.equals("kind_task")) {
            boolean fullSuccess = true;
            for(Object task : items) {
                boolean syncUpSuccess = syncTask(api, (SyncTask) task, context);
                if(!syncUpSuccess) fullSuccess = false;
            }
            return fullSuccess;
        }
        return true;
    }

    /**
     * Returns true only when the remote call succeeded. A 404 on delete counts as already gone:
     * local sync state is still cleared, but false is returned. Any other IOException skips
     * clearing the state, so the item stays marked for the next run.
     */
    private boolean syncTasklist(Tasks api, SyncTasklist tasklist) {
        String method = "unknown";
        try {
            boolean success = true;
            // A deleted list that never got an external id was never uploaded, so only its local
            // sync state is cleared.
            if (tasklist.isDeleted()) {
                if (tasklist.getExternalId() != null) {
                    method = "delete";
                    try {
                        api.tasklists().delete(tasklist.getExternalId()).setRequestHeaders(syncRunner.mHttpHeader).execute();
                    } catch (IOException e) {
                        if (!SyncUtil.is404NotFound(e)) throw e;
                        success = false;
                    }
                }
            } else {
                // Only the title is sent; colour and other local fields are not mirrored to
                // Google.
                TaskList taskList = new TaskList();
                taskList.setTitle(tasklist.getName());
                if (tasklist.getExternalId() != null) {
                    method = "patch";
                    api.tasklists().patch(tasklist.getExternalId(), taskList).setRequestHeaders(syncRunner.mHttpHeader).execute();
                } else {
                    method = "insert";
                    // The id Google assigns is stored on the item before clearItemSyncState runs,
                    // so the local row is linked to the new remote list.
                    tasklist.setExternalId(api.tasklists().insert(taskList).setRequestHeaders(syncRunner.mHttpHeader).execute().getId());
                }
            }
            clearItemSyncState(tasklist.getId(), tasklist.getExternalId(), tasklist.isDeleted());
            return success;
        } catch (IOException e) {
            syncRunner.handleIOException(e, "syncUp-tasklist-" + method);
        }

        return false;
    }

    /**
     * Returns false without touching local state while the parent list has no external id, so such
     * tasks wait until their list has been uploaded. Deleted and trashed tasks are both removed
     * remotely; the 404 and retry handling match syncTasklist.
     */
    private boolean syncTask(Tasks api, SyncTask task, Context context) {
        String tasklistId = task.getExternalTasklistId();
        if (tasklistId == null) return false;

        String method = "unknown";
        try {
            boolean success = true;
            if (task.isDeleted() || task.isTrashed()) {
                if (task.getExternalId() != null) {
                    method = "delete";
                    try {
                        api.tasks().delete(task.getExternalTasklistId(), task.getExternalId()).setRequestHeaders(syncRunner.mHttpHeader).execute();
                    } catch (IOException e) {
                        if (!SyncUtil.is404NotFound(e)) throw e;
                        success = false;
                    }
                }
            } else {
                Task googleTask = new Task();
                googleTask.setTitle(task.getTitle());
                // Notes are the plain description unless a linked contact, emoticon or attachments
                // exist, in which case EventUtil folds them into one text.
                googleTask.setNotes(task.getLinkedContact() == null && task.getEmoticon() == 0 && task.getAttachments() == null ? task.getDescription() : EventUtil.emoticonLinkedContactAttachmentToDescription(context, task.getDescription(), task.getEmoticon(), task.getLinkedContact(), task.getAttachments(), task));
                // The Julian end day is turned into year, month and day; the month is 1-based,
                // hence the minus one for Calendar. The due value is that day at midnight UTC, so
                // any time of day is dropped.
                int[] tempDueDate = DateTimeUtil.julianToGregorian(task.getEndDay());
                Calendar localCalendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
                localCalendar.set(tempDueDate[0], tempDueDate[1] - 1, tempDueDate[2]);
                DateTimeUtil.setToMidnight(localCalendar);
                // a start this far in the future marks a task without due date
                googleTask.setDue(task.getDtstart() >= 4102441200000L ? Data.NULL_STRING : new DateTime(localCalendar.getTimeInMillis()).toStringRfc3339());
                googleTask.setStatus(task.isStatus() ? "completed" : "needsAction");
                // The completion time is the moment of upload, not when the task was completed
                // locally, and is refreshed on each patch while the task stays completed.
                googleTask.setCompleted(task.isStatus() ? new DateTime(System.currentTimeMillis()).toStringRfc3339() : Data.NULL_STRING);


                if (task.getExternalId() != null) {
                    method = "patch";
                    api.tasks().patch(task.getExternalTasklistId(), task.getExternalId(), googleTask).setRequestHeaders(syncRunner.mHttpHeader).execute();
                } else {
                    method = "insert";
                    // The parent is sent only on insert, translated to its Google id; a patch
                    // never moves an existing task to another parent.
                    task.setExternalId(api.tasks().insert(task.getExternalTasklistId(), googleTask).setParent(getGoogleTaskId(task.getParentTaskId())).setRequestHeaders(syncRunner.mHttpHeader).execute().getId());
                }

            }
            clearItemSyncState(task.getId(), task.getExternalId(), task.isDeleted(), task.isTrashed());
            return success;
        } catch (IOException e) {
            syncRunner.handleIOException(e, "syncUp-task-" + method);
        }

        return false;
    }

    /**
     * Returns the local tasklist_id for the server list, or null for the wrong kind or when the
     * query yields no cursor. An existing row with sync_changed_flag set keeps its local edits and
     * only its id is returned.
     */
    String writeTaskList(TaskList taskList, boolean isPrimary, String accountName, Context context) {
        if(!kind.equals("kind_tasklist")) return null;

        if(googleTasklistColor == 0) {
            googleTasklistColor = TasklistContentLoaderHelper.getNextDefaultTasklistColor(context, accountName);
        }

        String tasklistId = null;
        String[] selectionArgs = { taskList.getId() };
        // The lookup uses the Google list id, so a list already linked locally is updated in place
        // rather than duplicated.
        Cursor cursor = mContentResolver.query(AbstractSimpleSync.getNoneUri(TasksContract.Tasklists.CONTENT_URI), null, "sync_external_id= ?", selectionArgs, null);
        if(cursor != null) {
            if(cursor.moveToFirst()) {
                int changeFlag = cursor.getInt(cursor.getColumnIndex("sync_changed_flag"));
                String existingTasklistId = cursor.getString(cursor.getColumnIndex("tasklist_id"));
                Uri tasklistUri = Uri.withAppendedPath(TasksContract.Tasklists.CONTENT_URI, existingTasklistId);
                tasklistUri = getUri(tasklistUri);
                if(changeFlag == 0) {
                    ContentValues values = new ContentValues();
                    values.put("tasklist_name", taskList.getTitle());
                    values.put("sync_external_id", taskList.getId());
                    values.put("tasklist_is_primary", isPrimary ? 1 : 0);
                    values.put("sync_changed_flag", 0);
                    values.put("sync_deleted_flag", 0);
                    // Both the row URI and the external-id selection restrict the update to this
                    // one list.
                    mContentResolver.update(tasklistUri, values, "sync_external_id= ?", selectionArgs);
                    tasklistId = cursor.getString(cursor.getColumnIndex("tasklist_id"));
                }
                else tasklistId = cursor.getString(cursor.getColumnIndex("tasklist_id"));
            }
            else {
                // No local row yet: a fresh UUID becomes the local id and the fixed defaults below
                // fill every column the provider row needs.
                ContentValues values = new ContentValues();
                String localTasklistId = UUID.randomUUID().toString();
                values.put("tasklist_id", localTasklistId);
                values.put("sync_external_id", taskList.getId());
                values.put("tasklist_name", taskList.getTitle());
                values.put("tasklist_color", googleTasklistColor);
                values.put("tasklist_timezone", TimeZone.getDefault().getID());
                values.put("tasklist_visibility", 1);
                values.put("tasklist_favorite", -1);
                values.put("tasklist_access_level", 700);
                values.put("tasklist_is_primary", isPrimary ? 1 : 0);
                values.put("tasklist_custom_notification_channel_version", 0);
                values.put("tasklist_account_name", accountName);
                values.put("tasklist_account_type", "com.welmerel.bizcal.huawei");
                values.put("sync_changed_flag", 0);
                values.put("sync_deleted_flag", 0);
                mContentResolver.insert(getUri(TasksContract.Tasklists.CONTENT_URI), values);
                // The generated id is read back from the values rather than from the insert
                // result.
                tasklistId = values.getAsString("tasklist_id");
            }
            cursor.close();
        }

        return tasklistId;
    }

    /**
     * An existing row that Google reports deleted is trashed locally even if it has local changes;
     * otherwise it is updated only when sync_changed_flag is 0. A task unknown locally is inserted
     * unless Google marks it deleted or hidden, so hidden tasks never appear locally.
     */
    void writeTask(Task task, String localTasklistId) {
        if(!kind.equals("kind_task")) return;

        String taskExternalId = task.getId();
        String selection = TasksContract.Tasks.Columns.TASKS_SYNC_EXTERNAL_ID.getName()+"= ?";
        String[] selectionArgs = { taskExternalId };
        Cursor cursor = mContentResolver.query(AbstractSimpleSync.getNoneUri(TasksContract.Tasks.CONTENT_URI), null, selection, selectionArgs, null);

        if(cursor != null && cursor.moveToFirst()) {
            int changeFlag = cursor.getInt(cursor.getColumnIndex("sync_changed_flag"));
            String localTaskId = cursor.getString(cursor.getColumnIndex("task_id"));
            String parentId = cursor.getString(cursor.getColumnIndex("task_parent_id"));
            if(task.getDeleted() != null && task.getDeleted()) {
                Uri taskUri = TasksContract.Tasks.getContentUriTrash(localTasklistId, localTaskId, parentId, true);
                taskUri = getUri(taskUri);
                // The trash action is carried entirely by the URI built from list, task and parent
                // ids, so no values are passed.
                mContentResolver.update(taskUri, null, null, null);
            }
            else {
                if(changeFlag == 0) {
                    int isAllday = cursor.getInt(cursor.getColumnIndex("task_allday"));
                    String localEventTimezone = cursor.getString(cursor.getColumnIndex("task_timezone"));
                    long endDate;
                    String timezone = "UTC";
                    // A timed local task keeps its stored minute of day: Google's due carries only
                    // the date, so the date is taken from the server and the time from the local
                    // row.
                    if(isAllday == 0 && task.getDue() != null) {
                        int dueMinute = cursor.getInt(cursor.getColumnIndex("task_dueminute"));
                        Calendar newEndCal = Calendar.getInstance(TimeZone.getTimeZone(localEventTimezone));
                        // The stored minute is shifted by the gap between the task's time zone and
                        // the device zone at the due instant. Example: dueMinute 600, task zone
                        // offset +2 h, device zone +1 h gives 600 + 60 = 660, i.e. 11:00 in the
                        // task zone.
                        int endMinute = dueMinute + (TimeZone.getTimeZone(localEventTimezone).getOffset(DateTime.parseRfc3339(task.getDue()).getValue()) - TimeZone.getDefault().getOffset(DateTime.parseRfc3339(task.getDue()).getValue())) / 60000;
                        // A shift below zero wraps forward a day, e.g. -30 becomes 1410; values
                        // above 1440 wrap back, while exactly 1440 stays and lands on the next
                        // midnight.
                        if(endMinute < 0) endMinute += 1440;
                        if(endMinute > 1440) endMinute = endMinute - 1440;
                        Calendar endCal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
                        endCal.setTimeInMillis(DateTime.parseRfc3339(task.getDue()).getValue());
                        // The calendar date is read in UTC, matching how syncTask sends the due
                        // date as UTC midnight, then set as midnight in the task's zone before the
                        // minutes are added.
                        newEndCal.set(endCal.get(Calendar.YEAR), endCal.get(Calendar.MONTH), endCal.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
                        newEndCal.set(Calendar.MILLISECOND, 0);
                        newEndCal.add(Calendar.MINUTE, endMinute);
                        endDate = newEndCal.getTimeInMillis();
                        timezone = localEventTimezone;
                    }else {
                        // With no due date, Long.MAX_VALUE marks the task as undated; such tasks
                        // and all-day ones are stored as all-day.
                        endDate = task.getDue() != null ? DateTime.parseRfc3339(task.getDue()).getValue() : Long.MAX_VALUE;
                        isAllday = 1;
                    }

                    boolean status = "completed".equals(task.getStatus());

                    ContentValues values = new ContentValues();
                    values.put("task_title", task.getTitle());
                    values.put("task_status", status ? 1 : 0);
                    values.put("task_duedate", endDate);
                    values.put("task_allday", isAllday);
                    values.put("task_timezone", timezone);
                    values.put("task_description", task.getNotes() != null ? task.getNotes() : "");
                    // Subtasks are flattened: the stored parent is the top of the local chain, or
                    // an empty string when the parent is unknown locally.
                    values.put("task_parent_id", getTopLevelParentId(task.getParent()));
                    values.put("sync_external_id", taskExternalId);
                    values.put("sync_changed_flag", 0);
                    values.put("sync_deleted_flag", 0);
                    Uri taskUri = Uri.withAppendedPath(TasksContract.Tasks.CONTENT_URI, localTaskId);
                    taskUri = getUri(taskUri);
                    mContentResolver.update(taskUri, values, selection, selectionArgs);
                }
            }
        }
        else if((task.getDeleted() == null || !task.getDeleted()) && (task.getHidden() == null || !task.getHidden())) {
            ContentValues values = new ContentValues();
            values.put("tasklist_id", localTasklistId);
            values.put("task_id", UUID.randomUUID().toString());
            values.put("sync_external_id", task.getId());
            values.put("task_title", task.getTitle() != null ? task.getTitle() : "");
            values.put("task_color", 0);
            boolean status = "completed".equals(task.getStatus());
            // Here the status is stored as a boolean, whereas the update path writes 1 or 0.
            values.put("task_status", status);
            // New tasks are always all-day in UTC, since Google supplies only a date.
            long endDate = task.getDue() != null ? DateTime.parseRfc3339(task.getDue()).getValue() : Long.MAX_VALUE;
            values.put("task_duedate", endDate);
            values.put("task_allday", 1);
            values.put("task_location", "");
            values.put("task_linkedcontact", "");
            values.put("task_priority", 0);
            values.put("task_repeat_use_completion_time", 1);
            values.put("task_trashed", 0);
            values.put("task_description", task.getNotes() != null ? task.getNotes() : "");
            values.put("task_timezone", "UTC");
            values.put("task_parent_id", getTopLevelParentId(task.getParent()));
            values.put("sync_changed_flag", 0);
            values.put("sync_deleted_flag", 0);
            mContentResolver.insert(getUri(TasksContract.Tasks.CONTENT_URI), values);
        }

        if(cursor != null) cursor.close();
    }

    /**
     * Maps a local task_id to its Google id; null for a null input, a missing row, or a task not
     * yet uploaded.
     */
    private String getGoogleTaskId(String taskId) {
        if(taskId == null) return null;

        String idString = null;
        String[] selectionArgs = { taskId };
        Cursor cursor = mContentResolver.query(AbstractSimpleSync.getNoneUri(TasksContract.Tasks.CONTENT_URI), null, "task_id= ?", selectionArgs, null);
        if(cursor != null) {
            if(cursor.moveToFirst()) {
                idString = cursor.getString(cursor.getColumnIndex("sync_external_id"));
            }
            cursor.close();
        }
        return idString;
    }

    /**
     * Reverse of getGoogleTaskId: maps a Google task id to the local task_id, or null when no row
     * matches.
     */
    private String getTaskId(String googleId) {
        String taskId = null;
        String selection = TasksContract.Tasks.Columns.TASKS_SYNC_EXTERNAL_ID.getName()+" = ?";
        String[] selectionArgs = {googleId};
        Cursor cursor = mContentResolver.query(AbstractSimpleSync.getNoneUri(TasksContract.Tasks.CONTENT_URI), null, selection, selectionArgs, null);

        if(cursor != null) {
            if(cursor.moveToFirst()) {
                taskId = cursor.getString(cursor.getColumnIndex("task_id"));
            }
            cursor.close();
        }
        return taskId;
    }

    /**
     * Resolves a Google parent id to the local id of the outermost ancestor; an empty string means
     * no parent or a parent not known locally.
     */
    private String getTopLevelParentId(String parentId) {
        if(parentId == null) return "";
        String id = getTaskId(parentId);
        if(id == null) return "";

        // walk up the parent chain until a task without parent is reached
        while(true) {
            String[] selectionArgs = { id };
            Cursor cursor = mContentResolver.query(AbstractSimpleSync.getNoneUri(TasksContract.Tasks.CONTENT_URI), null, "task_id= ?", selectionArgs, null);
            // If a row in the chain is missing, the walk stops and the result is an empty string
            // rather than the last id found.
            if(cursor != null && cursor.moveToFirst()) {
                id = cursor.getString(cursor.getColumnIndex("task_parent_id"));
                if(TextUtils.isEmpty(id)) {
                    String topId = cursor.getString(cursor.getColumnIndex("task_id"));
                    cursor.close();
                    return topId;
                }
                cursor.close();
            }
            else {
                if(cursor != null) cursor.close();
                break;
            }
        }

        return "";
    }
}
