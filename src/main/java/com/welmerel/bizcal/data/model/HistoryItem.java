/*
 * Represents one history entry (type, text content, timestamp and count) stored in the tasks
 * provider's history table. fromCursor reads a provider row by the contract's column indexes.
 * toValues produces the values written back. The item can also travel through a Parcel. The static
 * projection and getArrayForMatrixCursor supply matching column names and row values for building
 * a MatrixCursor of autocompletion entries.
 */
package com.welmerel.bizcal.data.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.welmerel.bc2contract.TasksContract;

public class HistoryItem implements Parcelable {

    /**
     * Column order here must match the parameter order of getArrayForMatrixCursor: id, type,
     * content, timestamp, count.
     */
    public static final String[] MATRIX_CURSOR_PROJECTION_AUTOCOMPLETION =
            new String[] { TasksContract.History.Columns.ID.toString(),
                    TasksContract.History.Columns.TYPE.toString(),
                    TasksContract.History.Columns.CONTENT.toString(),
                    TasksContract.History.Columns.TIMESTAMP.toString(),
                    TasksContract.History.Columns.COUNT.toString() };

    private String id;
    private int type;
    private String content;
    private long timestamp;
    private int count;

    public HistoryItem() { }

    /**
     * Leaves id null and timestamp and count at 0 until they are set.
     */
    public HistoryItem(int type, String content) {
        this.type = type;
        this.content = content;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    /**
     * Reads the cursor's current row by the contract's fixed column indexes, so the cursor must
     * use the contract's projection and be positioned on a row.
     */
    public HistoryItem fromCursor(Cursor cursor) {
        id = cursor.getString(TasksContract.History.Columns.ID.getIndex());
        type = cursor.getInt(TasksContract.History.Columns.TYPE.getIndex());
        content = cursor.getString(TasksContract.History.Columns.CONTENT.getIndex());
        timestamp = cursor.getLong(TasksContract.History.Columns.TIMESTAMP.getIndex());
        count = cursor.getInt(TasksContract.History.Columns.COUNT.getIndex());

        return this;
    }

    public ContentValues toValues() {
        ContentValues values = new ContentValues();
        values.put("_id", id);
        values.put("type", type);
        // Content is trimmed before storage, so content must be non-null here or trim throws.
        values.put("content", content.trim());
        values.put("timestamp", timestamp);
        values.put("count", count);
        return values;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order must match the Parcel constructor, which reads id, type, content, timestamp
        // and count in this sequence.
        dest.writeString(this.id);
        dest.writeInt(this.type);
        dest.writeString(this.content);
        dest.writeLong(this.timestamp);
        dest.writeInt(this.count);
    }

    protected HistoryItem(Parcel in) {
        this.id = in.readString();
        this.type = in.readInt();
        this.content = in.readString();
        this.timestamp = in.readLong();
        this.count = in.readInt();
    }

    public static final Creator<HistoryItem> CREATOR = new Creator<HistoryItem>() {
        @Override
        public HistoryItem createFromParcel(Parcel source) {
            return new HistoryItem(source);
        }

        @Override
        public HistoryItem[] newArray(int size) {
            return new HistoryItem[size];
        }
    };

    /**
     * Returns the values in the same order as MATRIX_CURSOR_PROJECTION_AUTOCOMPLETION, so a
     * MatrixCursor row lines up with those column names.
     */
    public static String[] getArrayForMatrixCursor(String id, String type, String content, String timestamp, String count) {
        return new String[] { id, type, content, timestamp, count };
    }
}
