/*
 * Models a birthday account row. It is filled from a provider cursor or a parcel, turned into
 * ContentValues, and written back either as a queued insert or update operation or directly
 * through the ContentResolver. Whether a save inserts or updates depends only on whether id is
 * set. An unset id is derived first: a fixed id for the built-in local account and a SHA-1 hash of
 * the name otherwise, so a second save of the same object updates the row the first one inserted.
 * Visibility is stored as 1 or 0 in the provider and as a byte in parcels.
 */
package com.welmerel.bizcal.data.model.birthday;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.welmerel.bc2contract.TasksContract.BirthdayAccounts;
import com.welmerel.bc2contract.TasksContract.BirthdayAccounts.Columns;
import com.welmerel.bizcal.data.ops.CalendarOperation;
import com.welmerel.bizcal.data.ops.CalendarQueryHandler;
import com.welmerel.bizcal.huawei.R;
import com.welmerel.bizcal.util.Util;

public class BirthdayAccount implements Parcelable {

    public static final Creator<BirthdayAccount> CREATOR = new Creator<BirthdayAccount>() {
        @Override
        public BirthdayAccount createFromParcel(Parcel in) {
            return new BirthdayAccount(in);
        }

        @Override
        public BirthdayAccount[] newArray(int size) {
            return new BirthdayAccount[size];
        }
    };

    private String id;
    private String name;
    private String type;
    private boolean isVisible;

    public BirthdayAccount() {
    }

    /**
     * New accounts start visible and with no id, so their first save inserts a row.
     */
    public BirthdayAccount(String name, String type) {
        this.name = name;
        this.type = type;
        this.isVisible = true;
    }

    /**
     * Reads the current cursor row by the contract's column indexes, so the cursor must carry the
     * full account projection. Any visibility value other than 1 reads as hidden. Returns this for
     * chaining.
     */
    public BirthdayAccount fromCursor(Cursor c) {
        this.id = c.getString(Columns.BIRTHDAY_ACCOUNT_ID.getIndex());
        this.name = c.getString(Columns.BIRTHDAY_ACCOUNT_NAME.getIndex());
        this.type = c.getString(Columns.BIRTHDAY_ACCOUNT_TYPE.getIndex());
        this.isVisible = c.getInt(Columns.BIRTHDAY_VISIBILITY.getIndex()) == 1;

        return this;
    }

    public ContentValues toValues() {
        ContentValues values = new ContentValues();

        values.put("birthday_account_id", id);
        values.put("birthday_account_name", getName());
        values.put("birthday_account_type", getType());
        values.put("birthday_account_visibility", isVisible ? 1 : 0);

        return values;
    }

    public String getId() {
        return id;
    }

    public BirthdayAccount setId(String id) {
        this.id = id;
        return this;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean isVisible() {
        return isVisible;
    }

    public void setVisible(boolean visible) {
        this.isVisible = visible;
    }

    /**
     * Turns this object into the built-in local account. The name and type set here are the exact
     * pair that getSaveContentProviderOperation and saveBlocking match to assign the fixed local
     * id.
     */
    public BirthdayAccount localAccount() {
        this.name = "LocalBirthdayAccount";
        this.type = "com.welmerel.bizcal";
        this.isVisible = true;
        return this;
    }

    /**
     * Asynchronous save: the operation is handed to a CalendarQueryHandler rather than run on the
     * calling thread.
     */
    public void save(Context context) {
        CalendarQueryHandler handler = new CalendarQueryHandler(context);
        CalendarOperation operation = getSaveContentProviderOperation();
        handler.startOperation(operation);
    }

    /**
     * Assigns the id as a side effect before building the insert, so the id in the values matches
     * the row that later id-based updates address. Name and type must be non-null here because
     * equals is called on them. Hashing only the name gives two accounts with the same name but
     * different types the same id.
     */
    public CalendarOperation getSaveContentProviderOperation() {
        if (id == null) {
            if (getName().equals("LocalBirthdayAccount") && getType().equals("com.welmerel.bizcal")) {
                id = "__local_birthday_account__";
            } else {
                id = Util.makeSHA1Hash(getName());
            }
            Uri uri = BirthdayAccounts.CONTENT_URI;
            return new CalendarOperation(this, 2, ContentProviderOperation.newInsert(uri)
                    .withValues(toValues()).build());
        } else {
            // Updates address the row by appending the id as a path segment to the accounts URI.
            Uri uri = BirthdayAccounts.CONTENT_URI.buildUpon()
                    .appendPath(id).build();
            return new CalendarOperation(this, 3, ContentProviderOperation.newUpdate(uri)
                    .withValues(toValues()).build());
        }
    }

    /**
     * Synchronous counterpart of save that applies the same id rule directly through the
     * ContentResolver. With a null context it does nothing, and does not assign an id either.
     */
    public void saveBlocking(Context context) {
        if (context != null) {
            String accountId = getId();
            if (accountId == null) {
                if (getName().equals("LocalBirthdayAccount") && getType().equals("com.welmerel.bizcal")) {
                    setId("__local_birthday_account__");
                } else {
                    setId(Util.makeSHA1Hash(getName()));
                }

                Uri uri = BirthdayAccounts.CONTENT_URI;
                context.getContentResolver().insert(uri, toValues());
            } else {
                Uri uri = BirthdayAccounts.CONTENT_URI.buildUpon()
                        .appendPath(accountId)
                        .build();
                context.getContentResolver().update(uri, toValues(), null, null);
            }
        }
    }

    /**
     * Display name: any account whose type equals the local account type shows the localized
     * local-birthdays label instead of its stored name. Without a context, the stored name is
     * returned.
     */
    public String getName(Context context) {
        if (context != null && getType().equals("com.welmerel.bizcal")) {
            return context.getString(R.string.local_birthdays);
        } else {
            return getName();
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Id, name, type and the visibility flag are parcelled in the order the Parcel
        // constructor reads them.
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeString(this.type);
        dest.writeByte(this.isVisible ? (byte) 1 : (byte) 0);
    }

    /**
     * Must read the fields in the same order that writeToParcel writes them.
     */
    protected BirthdayAccount(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        this.type = in.readString();
        this.isVisible = in.readByte() != 0;
    }
}
