package com.welmerel.bizcal.data.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.welmerel.bizcal.data.ops.CalendarOperation;

/**
 * A reminder of an event, task or birthday: minutes before the item and the way it reminds
 * (method). Parcel layout: writeToParcel and baseReminder keep the same field order, and
 * subclasses append their own fields after these.
 */
public abstract class BaseReminder implements Parcelable {

    protected String reminderId;
    protected String itemId;
    protected int minutes;
    protected int method;

    public String getReminderId() {
        return reminderId;
    }

    public void setReminderId(String reminderId) {
        this.reminderId = reminderId;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public int getMinutes() {
        return minutes;
    }

    public void setMinutes(int minutes) {
        this.minutes = minutes;
    }

    public int getMethod() {
        return method;
    }

    public void setMethod(int method) {
        this.method = method;
    }

    public abstract void save(Context context);

    /**
     * May be null where there is nothing to save (no item id).
     */
    public abstract CalendarOperation getSaveContentProviderOperation();

    public abstract void delete(Context context);

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(reminderId);
        dest.writeString(itemId);
        dest.writeInt(minutes);
        dest.writeInt(method);
    }

    protected void baseReminder(Parcel in) {
        reminderId = in.readString();
        itemId = in.readString();
        minutes = in.readInt();
        method = in.readInt();
    }
}
