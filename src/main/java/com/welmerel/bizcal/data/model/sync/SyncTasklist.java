/*
 * Extends the tasklist model with sync state read from the same cursor row: whether the list is
 * marked deleted and its external id. Both cursor entry points go through readSyncFields. It runs
 * the tasklist superclass read first, so the base fields are filled before the extra columns are
 * read.
 */
package com.welmerel.bizcal.data.model.sync;

import android.content.Context;
import android.database.Cursor;

import com.welmerel.bc2contract.TasksContract;
import com.welmerel.bizcal.data.model.tasks.Tasklist;

public class SyncTasklist extends Tasklist implements SyncItem {

    private boolean deleted;
    private String externalId;

    public SyncTasklist() {
        super();
    }

    @Override
    public Tasklist fromCursor(Cursor cursor, Context context) {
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

    public SyncTasklist readSyncFields(Cursor cursor, Context context) {
        super.fromCursor(cursor, context);
        cursor.getInt(TasksContract.Tasklists.Columns.TASKLIST_SYNC_CHANGED_FLAG.getIndex());
        // Only a stored value of exactly 1 counts as deleted; any other value reads as not
        // deleted.
        deleted = cursor.getInt(TasksContract.Tasklists.Columns.TASKLIST_SYNC_DELETED_FLAG.getIndex()) == 1;
        externalId = cursor.getString(TasksContract.Tasklists.Columns.TASKLIST_SYNC_EXTERNAL_ID.getIndex());
        return this;
    }

    @Override
    public SyncTasklist newInstance() {
        return new SyncTasklist();
    }
}
