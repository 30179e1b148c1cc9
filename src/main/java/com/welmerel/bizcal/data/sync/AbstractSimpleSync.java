/*
 * Base for reading and updating task rows through a ContentResolver for one item kind. getItems
 * fills the shared items list with fresh objects built by the factory, and countItems counts rows
 * for an account. The clearItemSyncState overloads reset per-item sync columns after an item has
 * been processed. Every URI passes through the subclass's getUri before use, so the subclass
 * decides which query parameters each call carries.
 */
package com.welmerel.bizcal.data.sync;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;
import android.text.TextUtils;

import com.welmerel.bizcal.data.model.sync.SyncItem;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractSimpleSync<T extends SyncItem<T>> {
    protected String kind;

    protected List<T> items;
    /**
     * Prototype whose newInstance() creates each item built from a cursor row.
     */
    protected T factory;

    protected Uri uri;
    ContentResolver mContentResolver;

    AbstractSimpleSync(ContentResolver contentResolver, Uri uri, String kind, T factory) {
        mContentResolver = contentResolver;
        this.uri = uri;
        this.kind = kind;
        this.factory = factory;
    }

    /**
     * Applied to every URI before a query, update or delete.
     */
    protected abstract Uri getUri(Uri uri);

    public static Uri getNoneUri(Uri uri) {
        // Adds the caller-is-syncadapter query parameter with the value "none".
        return uri.buildUpon().appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "none").build();
    }

    /************************** Get items *******************************/

    public void getItems(Context context, String accountName) {
        Cursor cursor;
        String selection = null;
        String[] selectionArgs = null;
        // With an empty or null name no selection is set, so every row at the URI is read.
        if (!TextUtils.isEmpty(accountName)) {
            selection = "tasklist_account_name = ? AND tasklist_account_type = ?";
            selectionArgs = new String[]{accountName, "com.welmerel.bizcal.huawei"};
        }
        String order = null;
        // Only the task kind is sorted: by parent id, then title. Other kinds use the provider's
        // default order.
        if(kind.equals("kind_task")) {
            order = "task_parent_id ASC, task_title ASC";
        }
        cursor = mContentResolver.query(getUri(uri), null, selection, selectionArgs, order);

        if (cursor != null) {
            // Rewinds to before the first row so that the moveToNext loop starts at row 0.
            cursor.moveToPosition(-1);
            // Replaces any earlier list. If the query returns null, items keeps its previous
            // value.
            items = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                items.add(factory.newInstance().fromSyncCursor(cursor, context));
            }
            cursor.close();
        }
    }

    int countItems(String accountName) {
        Cursor cursor;
        String selection = null;
        String[] selectionArgs = null;
        if (!TextUtils.isEmpty(accountName)) {
            selection = "tasklist_account_name = ? AND tasklist_account_type = ?";
            selectionArgs = new String[]{accountName, "com.welmerel.bizcal.huawei"};
        }
        // Only the id column is fetched, because only the row count is used.
        String[] projection = new String[] { "task_id" };
        cursor = mContentResolver.query(getUri(uri), projection, selection, selectionArgs, null);

        if (cursor != null) {
            int count = cursor.getCount();
            cursor.close();
            return count;
        }
        // A null cursor counts as zero items.
        return 0;
    }

    void clearItemSyncState(String itemId, String itemEtag, boolean isDelete, boolean isItemNew) {
        // A new item has its changed flag cleared and its external id set to null instead of the
        // etag. Other items go to the three-argument overload.
        if (isItemNew) {
            Uri itemUri = uri.buildUpon().appendPath(itemId).build();
            ContentValues values = new ContentValues();
            values.put("sync_changed_flag", 0);
            values.putNull("sync_external_id");
            mContentResolver.update(getUri(itemUri), values, null, null);
        } else {
            clearItemSyncState(itemId, itemEtag, isDelete);
        }
    }

    void clearItemSyncState(String itemId, String itemEtag, boolean isDelete) {
        Uri itemUri = uri.buildUpon().appendPath(itemId).build();
        // A delete removes the row itself. Otherwise the etag is stored as the external id and the
        // changed flag is cleared.
        if (isDelete) {
            mContentResolver.delete(getUri(itemUri), null, null);
        } else {
            ContentValues values = new ContentValues();
            values.put("sync_changed_flag", 0);
            values.put("sync_external_id", itemEtag);
            mContentResolver.update(getUri(itemUri), values, null, null);
        }
    }

}
