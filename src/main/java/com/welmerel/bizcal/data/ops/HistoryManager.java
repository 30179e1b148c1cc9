/*
 * Reads and writes suggestion-history rows of the TasksContract.History provider through the
 * ContentResolver. Each row has a numeric type, a content string, a usage count and a timestamp.
 * Readers filter by type with an optional LIKE search and choose one of three orderings. getItems
 * converts cursors into HistoryItem lists. Writers assign random UUID string ids on insert and
 * address existing rows by appending the id to the content URI.
 */
package com.welmerel.bizcal.data.ops;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.welmerel.bc2contract.TasksContract;
import com.welmerel.bizcal.data.model.HistoryItem;

import java.util.ArrayList;
import java.util.UUID;

public class HistoryManager {

    private final Context mContext;

    public HistoryManager(Context context) {
        mContext = context;
    }

    /**
     * Loads every row of one type into a list sized from the cursor count, with no search filter.
     * The cursor is closed before the method returns.
     */
    public ArrayList<HistoryItem> getItems(int type, int sortOrder) {
        Cursor cursor = getItemsCursor(type, sortOrder);
        cursor.moveToPosition(-1);
        ArrayList<HistoryItem> items = new ArrayList<>(cursor.getCount());

        while (cursor.moveToNext()) {
            HistoryItem item = new HistoryItem();
            item.fromCursor(cursor);
            items.add(item);
        }

        cursor.close();

        return items;
    }

    /**
     * Loads every history row of every type, unsorted. Returns null when the resolver gives no
     * cursor, and an empty list when it gives an empty one.
     */
    public ArrayList<HistoryItem> getItems() {
        Cursor cursor = mContext.getContentResolver().query(TasksContract.History.CONTENT_URI, null, null, null, null);

        ArrayList<HistoryItem> items = null;
        if (cursor != null) {
            cursor.moveToPosition(-1);
            items = new ArrayList<>(cursor.getCount());

            while (cursor.moveToNext()) {
                HistoryItem item = new HistoryItem();
                item.fromCursor(cursor);
                items.add(item);
            }

            cursor.close();
        }

        return items;
    }

    /**
     * At most limit entries of one type in the given sort order.
     */
    public ArrayList<HistoryItem> getItems(int type, int limit, int sortOrder) {
        ArrayList<HistoryItem> items = getItems(type, sortOrder);
        // Copies the prefix into a new list. For example, limit 5 with 3 rows returns all 3, and
        // limit 0 returns an empty list.
        return new ArrayList<>(items.subList(0, Math.min(limit, items.size())));
    }

    /**
     * The forms with a limit are called with Integer.MAX_VALUE (the location search, the old
     * history dialog): all matching rows.
     */
    public Cursor getItemsCursor(int type, int limit, int sortOrder, CharSequence search) {
        return getItemsCursor(type, sortOrder, search);
    }

    public Cursor getItemsCursor(int type, int limit, int sortOrder) {
        // Passes a null search, so only the type filter is applied.
        return getItemsCursor(type, limit, sortOrder, null);
    }

    public Cursor getItemsCursor(int type, int sortOrder) {
        return getItemsCursor(type, sortOrder, null);
    }

    public Cursor getItemsCursor(int type, int sortOrder, CharSequence search) {
        // Uses prefix-only matching.
        return getItemsCursor(type, sortOrder, search, true);
    }

    /**
     * Builds the type filter, an optional search filter and an ordering. Exact matches are always
     * excluded, so a row equal to the typed text is never suggested back. For search "mee", prefix
     * mode matches "meeting" only. Non-prefix mode with at least 3 characters also matches "team
     * meeting" through the "% mee%" pattern. Shorter searches use prefix matching even when prefix
     * is false.
     */
    public Cursor getItemsCursor(int type, int sortOrder, CharSequence search, boolean prefix) {
        String where = "type=" + type;
        String[] whereArgs = null;

        if (search != null && search.length() > 0) {
            String prepared = search.toString();
            if (search.length() >= 3 && !prefix) {
                where += " AND (content LIKE ? OR content LIKE ?) AND content != ?";

                whereArgs = new String[]{prepared + "%", "% " + prepared + "%", prepared};
            } else {
                where += " AND content LIKE ? AND content != ?";
                whereArgs = new String[]{prepared + "%", prepared};
            }
        }

        String orderBy;
        // Sort order 1 lists the most recent rows first and order 2 the most used first. Any other
        // value sorts alphabetically; each choice breaks ties with the remaining two columns.
        if (sortOrder == 1) {
            orderBy = "timestamp DESC, count DESC, content ASC";
        } else if (sortOrder == 2) {
            orderBy = "count DESC, timestamp DESC, content ASC";
        } else {
            orderBy = "content ASC, timestamp DESC, count DESC";
        }

        return mContext.getContentResolver().query(TasksContract.History.CONTENT_URI, null, where, whereArgs, orderBy);
    }

    /**
     * Trims the content before comparing it, so " Office " finds "Office". When several rows share
     * the content, the one with the highest count, then the newest timestamp, wins. Returns null
     * if no row matches.
     */
    public HistoryItem getItem(int type, String content) {
        content = content.trim();
        String where = "type=" + type + " AND content = ?";
        String[] whereArgs = new String[]{content};

        Cursor c = mContext.getContentResolver().query(TasksContract.History.CONTENT_URI, null, where, whereArgs,
                "count DESC, timestamp DESC, content ASC");

        HistoryItem item = null;
        if (c != null) {
            if (c.moveToFirst()) {
                item = new HistoryItem();
                item.fromCursor(c);
            }
            c.close();
        }

        return item;
    }

    /**
     * A null id means the item is new: it gets a random UUID, set on the passed object, and is
     * inserted. Otherwise the row with that id is updated with all values.
     */
    public void addOrEditItem(HistoryItem item) {
        if (item.getId() == null) {
            item.setId(UUID.randomUUID().toString());
            mContext.getContentResolver().insert(TasksContract.History.CONTENT_URI, item.toValues());
        } else {
            Uri uri = TasksContract.History.CONTENT_URI.buildUpon().appendPath(item.getId()).build();
            mContext.getContentResolver().update(uri, item.toValues(), null, null);
        }
    }


    /**
     * Every item gets a fresh UUID, replacing any id it already had, so this always adds new rows.
     * The ids are also written back into the passed array's items.
     */
    public void bulkInsert(HistoryItem[] items) {
        ContentValues[] values = new ContentValues[items.length];
        for (int i = 0; i < items.length; i++) {
            items[i].setId(UUID.randomUUID().toString());
            values[i] = items[i].toValues();
        }

        mContext.getContentResolver().bulkInsert(TasksContract.History.CONTENT_URI, values);
    }

    /**
     * An item without an id has no row to address, so nothing is deleted.
     */
    public void deleteItem(HistoryItem item) {
        if (item.getId() == null) {
            return;
        }

        Uri uri = TasksContract.History.CONTENT_URI.buildUpon().appendPath(item.getId()).build();
        mContext.getContentResolver().delete(uri, null, null);
    }
}
