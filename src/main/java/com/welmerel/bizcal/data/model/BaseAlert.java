/*
 * Holds the shared state and Parcel layout for an alert that fires at alarmTime for one calendar
 * item, reading title, times, location and ids through to the wrapped item. Subclasses supply
 * update and snooze, and their Parcel constructor must call baseAlert so fields are read in the
 * order writeToParcel writes them. A custom ringtone gets its notification channel lazily, the
 * first time hasCustomNotificationChannel is called.
 */
package com.welmerel.bizcal.data.model;

import android.content.ContentValues;
import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.welmerel.bizcal.util.NotificationChannelUtil;

public abstract class BaseAlert implements Parcelable {

    protected String alertId;
    protected int alertState;
    protected long alarmTime;

    /**
     * The read-through getters dereference this without a null check, so they throw when it is
     * null; getPartialHashCode and hasCustomNotificationChannel tolerate null.
     */
    protected BaseItem alertItem;

    protected String customRingtoneUri;
    protected int customNotificationChannelVersion;

    public int getAlertState() {
        return alertState;
    }

    public void setAlertState(int alertState) {
        this.alertState = alertState;
    }

    public abstract void update(ContentValues values, Context context);

    public long getAlarmTime() {
        return alarmTime;
    }

    public BaseItem getAlertItem() {
        return alertItem;
    }

    public String getTitle() {
        return alertItem.getTitle();
    }

    public boolean isAllDay() {
        return alertItem.isAllDay();
    }

    public String getLocation() {
        return alertItem.getLocation();
    }

    public String getDescription() {
        return alertItem.getDescription();
    }

    public long getBegin() {
        return alertItem.getBegin();
    }

    public long getEnd() {
        return alertItem.getEnd();
    }

    public String getItemId() {
        return alertItem.getItemId();
    }

    public String getCustomRingtoneUri() {
        return customRingtoneUri;
    }

    /**
     * Version 0 with a ringtone means no channel exists yet, so the first call sets version 1 and
     * creates the channel under the item's collection name and base id. Without an item the
     * version stays 0 and the result is false.
     */
    public boolean hasCustomNotificationChannel(Context context) {
        if (customRingtoneUri != null && customNotificationChannelVersion == 0) {
            BaseItem baseItem = getAlertItem();
            if (baseItem != null) {
                customNotificationChannelVersion = 1;
                NotificationChannelUtil.createCustomNotificationChannel(context, baseItem.getCollectionName(), customNotificationChannelVersion,
                        customRingtoneUri, false, null, null, baseItem.getCustomNotificationChannelBaseId());
            }
        }
        return customNotificationChannelVersion > 0;
    }

    public int getCustomNotificationChannelVersion() {
        return customNotificationChannelVersion;
    }

    public String getAlertId() {
        return alertId;
    }

    /**
     * Folds the alert id, alarm time and the item's fields into one value with the 17/31 scheme;
     * context is unused. A null string or a missing item adds nothing at that step, so it leaves
     * the running value unchanged.
     */
    public int getPartialHashCode(Context context) {
        int result = 17;

        if (alertId != null) {
            result = 31 * result + alertId.hashCode();
        }

        result = 31 * result + ((Long) alarmTime).hashCode();

        if (alertItem != null) {
            if (alertItem.getTitle() != null) {
                result = 31 * result + alertItem.getTitle().hashCode();
            }
            result = 31 * result + ((Boolean) alertItem.isAllDay()).hashCode();
            if (alertItem.getLocation() != null) {
                result = 31 * result + alertItem.getLocation().hashCode();
            }
            if (alertItem.getDescription() != null) {
                result = 31 * result + alertItem.getDescription().hashCode();
            }
            result = 31 * result + ((Long) alertItem.getBegin()).hashCode();
            result = 31 * result + ((Long) alertItem.getEnd()).hashCode();
            if (alertItem.getItemId() != null) {
                result = 31 * result + alertItem.getItemId().hashCode();
            }
        }

        return result;
    }

    /**
     * This order is the wire format; baseAlert must read the same sequence, so adding a field
     * means changing both.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(alertId);
        dest.writeInt(alertState);
        dest.writeLong(alarmTime);

        dest.writeParcelable(alertItem, flags);

        dest.writeString(customRingtoneUri);
        dest.writeInt(customNotificationChannelVersion);
    }

    /**
     * Uses BaseItem's class loader so the concrete item type written by writeParcelable can be
     * rebuilt.
     */
    protected void baseAlert(Parcel in) {
        alertId = in.readString();
        alertState = in.readInt();
        alarmTime = in.readLong();

        alertItem = in.readParcelable(BaseItem.class.getClassLoader());

        customRingtoneUri = in.readString();
        customNotificationChannelVersion = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public abstract void snoozeAlert(long snoozeMinutes, Context context);
}
