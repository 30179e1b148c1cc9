/*
 * Value object that wraps one ContentProviderOperation together with a cookie, an integer
 * operation code and flags for what should happen after it runs. The cookie, the code and the
 * provider operation are fixed at construction. The values, the notify and sync flags and an
 * optional chained secondary operation can be set afterwards.
 */
package com.welmerel.bizcal.data.ops;

import android.content.ContentProviderOperation;
import android.content.ContentValues;

public class CalendarOperation {

    private final Object cookie;
    private final int operation;
    private final ContentProviderOperation contentProviderOperation;
    private ContentValues values;
    private boolean notifyChange;
    private boolean syncToNetwork;
    /**
     * Another operation linked to this one; it stays null unless setSecondaryOperation is called.
     */
    private CalendarOperation secondaryOperation;

    /**
     * notifyChange starts as true and syncToNetwork as false, so a caller must opt out of
     * notification or opt in to network sync explicitly.
     */
    public CalendarOperation(Object cookie, int operation, ContentProviderOperation contentProviderOperation) {
        this.cookie = cookie;
        this.operation = operation;
        this.contentProviderOperation = contentProviderOperation;
        notifyChange = true;
    }

    public ContentProviderOperation getContentProviderOperation() {
        return contentProviderOperation;
    }

    public Object getCookie() {
        return cookie;
    }

    public ContentValues getValues() {
        return values;
    }

    public void setValues(ContentValues values) {
        this.values = values;
    }

    public int getOperation() {
        return operation;
    }

    public CalendarOperation getSecondaryOperation() {
        return secondaryOperation;
    }

    public void setSecondaryOperation(CalendarOperation calendarOperation) {
        secondaryOperation = calendarOperation;
    }

    public boolean isNotifyChange() {
        return notifyChange;
    }

    public void setNotifyChange(boolean notifyChange) {
        this.notifyChange = notifyChange;
    }

    public boolean isSyncToNetwork() {
        return syncToNetwork;
    }

    public void setSyncToNetwork(boolean syncToNetwork) {
        this.syncToNetwork = syncToNetwork;
    }
}
