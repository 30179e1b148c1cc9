/*
 * Extends the task model with sync bookkeeping that is read from the same cursor row: a changed
 * flag, a deleted flag, and external ids for the task and its tasklist. Both cursor entry points
 * delegate to readSyncFields. That method first lets the task superclass fill its own fields and
 * then reads the extra columns. On the way back, toValues adds the changed flag, the deleted flag
 * and the task external id to the values the superclass builds.
 */
package com.welmerel.bizcal.data.model.sync;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.welmerel.bc2contract.TasksContract;
import com.welmerel.bizcal.data.model.tasks.Task;

public class SyncTask extends Task implements SyncItem {

    private boolean syncFlag;
    private boolean deleted;
    private String externalId;
    private String externalTasklistId;

    public SyncTask() {
        super();
    }

    @Override
    public Task fromCursor(Cursor cursor, Context context) {
        return readSyncFields(cursor, context);
    }

    @Override
    public Object fromSyncCursor(Cursor cursor, Context context) {
        return readSyncFields(cursor, context);
    }

    public boolean isDeleted() {
        return deleted;
    }

    public String getExternalId() {
        return externalId;
    }

    public void setExternalId(String externalId) {
        this.externalId = externalId;
    }

    public String getExternalTasklistId() {
        return externalTasklistId;
    }

    public SyncTask readSyncFields(Cursor cursor, Context context) {
        super.fromCursor(cursor, context);
        syncFlag = cursor.getInt(TasksContract.Tasks.Columns.TASKS_SYNC_CHANGED_FLAG.getIndex()) == 1;
        // A task counts as deleted if either the task row or its tasklist carries the sync deleted
        // flag. toValues then writes this combined value as the task's own deleted flag.
        deleted = cursor.getInt(TasksContract.Tasks.Columns.TASKS_SYNC_DELETED_FLAG.getIndex()) == 1 ||
                cursor.getInt(TasksContract.Tasks.Columns.TASKLIST_SYNC_DELETED_FLAG.getIndex()) == 1;
        externalId = cursor.getString(TasksContract.Tasks.Columns.TASKS_SYNC_EXTERNAL_ID.getIndex());
        // The tasklist external id is only read here; toValues does not include it.
        externalTasklistId = cursor.getString(TasksContract.Tasks.Columns.TASKLIST_SYNC_EXTERNAL_ID.getIndex());

        return this;
    }

    @Override
    public ContentValues toValues(Context context) {
        ContentValues values = super.toValues(context);
        values.put("sync_changed_flag", syncFlag ? 1 : 0);
        values.put("sync_deleted_flag", deleted ? 1 : 0);
        values.put(TasksContract.Tasks.Columns.TASKS_SYNC_EXTERNAL_ID.getName(), externalId);
        return values;
    }

    @Override
    public SyncTask newInstance() {
        return new SyncTask();
    }
}
