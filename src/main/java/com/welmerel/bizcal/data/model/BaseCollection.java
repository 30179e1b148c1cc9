/*
 * Holds the common state of a calendar collection in an account: identity, colors, time zone,
 * visibility, access level and a ringtone tied to an Android notification channel. Equality and
 * hashing rest on id alone. On Android O and later the ringtone is read from the framework channel
 * unless it was changed in memory, and saveRingtone pushes such a change back. The custom channel
 * version's sign marks its state: positive is active, negative is removed with the old number kept
 * so the next version continues past it. Subclasses supply persistence and the channel base id.
 */
package com.welmerel.bizcal.data.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;

import com.welmerel.bizcal.data.ops.CalendarOperation;
import com.welmerel.bizcal.util.NotificationChannelUtil;

public abstract class BaseCollection implements Parcelable {

    protected String accountName;
    protected String accountType;
    protected String id;
    protected String name;
    protected String databaseName;
    protected int color;
    protected int originalColor;
    protected String timeZone;
    protected boolean isPrimary;
    protected boolean visible;
    protected String ringtoneUri;
    protected int accessLevel;

    protected int customNotificationChannelVersion;
    protected boolean ringtoneChanged;

    protected String etag;
    /**
     * Set by the manage screen for a collection whose account is gone while its rows remain.
     */
    protected boolean accountDeletedButCollectionStillInDatabase;
    protected int favorite = -1;

    public BaseCollection() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; booleans arrive as one byte,
     * nonzero meaning true.
     */
    protected BaseCollection(Parcel in) {
        accountName = in.readString();
        accountType = in.readString();
        databaseName = in.readString();
        id = in.readString();
        name = in.readString();
        color = in.readInt();
        originalColor = in.readInt();
        timeZone = in.readString();
        ringtoneUri = in.readString();
        isPrimary = in.readByte() != 0x00;
        visible = in.readByte() != 0x00;
        favorite = in.readInt();
        accessLevel = in.readInt();
        etag = in.readString();
        customNotificationChannelVersion = in.readInt();
        ringtoneChanged = in.readByte() != 0x00;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        BaseCollection that = (BaseCollection) o;

        // Equal only for the same class and a matching non-null id, so two instances with null ids
        // differ unless they are the same object, though hashCode gives both 0.
        return id != null && id.equals(that.id);

    }

    @Override
    public int hashCode() {
        return id != null ? id.hashCode() : 0;
    }

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public String getAccountType() {
        return accountType;
    }

    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public abstract void save(Context context);

    public abstract void save(Context context, boolean fromCollection);

    public abstract void delete(Context context);

    public abstract CalendarOperation getSaveContentProviderOperation();

    public String getName() {
        return name;
    }

    public String getDatabaseName() {
        return databaseName;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setOriginalColor(int originalColor) { this.originalColor = originalColor; }

    public int getOriginalColor() {
        return originalColor;
    }

    public String getTimeZone() {
        return timeZone;
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }

    /**
     * On O and later the channel's current sound replaces the cached value unless setRingtoneUri
     * left a pending change; a null framework answer keeps the cached value. Below O the field is
     * returned as is.
     */
    public String getRingtoneUri(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !ringtoneChanged) {
            String frameworkUri = NotificationChannelUtil.getRingtone(context, this);
            if (frameworkUri != null) {
                ringtoneUri = frameworkUri;
            }
        }
        return ringtoneUri;
    }

    /**
     * Flags the change so getRingtoneUri stops overwriting it and saveRingtone will push it to the
     * channel.
     */
    public void setRingtoneUri(String ringtoneUri) {
        this.ringtoneChanged = true;
        this.ringtoneUri = ringtoneUri;
    }

    public boolean hasCustomNotificationChannel() {
        return customNotificationChannelVersion > 0;
    }

    public abstract String getCustomNotificationChannelBaseId();

    public int getCustomNotificationChannelVersion() {
        return customNotificationChannelVersion;
    }

    /**
     * A removed channel's negative version is flipped back before incrementing, so numbers never
     * repeat: -3 becomes 3, then 4 is returned; 0 yields 1. The context is unused.
     */
    public int nextCustomNotificationChannelVersion(Context context) {
        if (customNotificationChannelVersion < 0) {
            customNotificationChannelVersion *= -1;
        }

        return ++customNotificationChannelVersion;
    }

    /**
     * Negates the version to mark removal while keeping its magnitude, stores the negated value
     * under the base id in the NotificationChannelIds preferences and returns the version before
     * removal. A second call flips the sign back to positive, and version 0 stays 0.
     */
    public int removeCustomNotificationChannel(Context context) {
        int oldVersion = customNotificationChannelVersion;
        customNotificationChannelVersion *= -1;

        String notificationChannelBaseId = getCustomNotificationChannelBaseId();
        SharedPreferences preferences = context.getSharedPreferences("NotificationChannelIds", Context.MODE_PRIVATE);
        preferences.edit()
                .putInt(notificationChannelBaseId, customNotificationChannelVersion)
                .apply();
        return oldVersion;
    }

    public boolean isAccountDeletedButCollectionStillInDatabase() {
        return accountDeletedButCollectionStillInDatabase;
    }

    public void setAccountDeletedButCollectionStillInDatabase(boolean accountDeletedButCollectionStillInDatabase) {
        this.accountDeletedButCollectionStillInDatabase = accountDeletedButCollectionStillInDatabase;
    }

    public boolean isPrimary() {
        return isPrimary;
    }

    public void setPrimary(boolean primary) {
        isPrimary = primary;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public int getFavorite() {
        return favorite;
    }

    public void setFavorite(int favorite) {
        this.favorite = favorite;
    }

    public int getAccessLevel() {
        return accessLevel;
    }

    public void setAccessLevel(int accessLevel) {
        this.accessLevel = accessLevel;
    }

    public boolean isLocalCalendarAccount() {
        return accountType != null && (accountType.equals("LOCAL") || accountType.equals("com.htc.pcsc"));
    }

    public boolean supportsHTMLFormatting() {
        return !isExchangeAccount();
    }

    public boolean isExchangeAccount() {
        // Matches by substring, so any account type containing eas or exchange counts, plus one
        // exact type; supportsHTMLFormatting is the inverse.
        return accountType != null && (accountType.contains("eas") || accountType.contains("exchange") || accountType.equals("com.ninefolders.hd3"));
    }

    /**
     * Acts only on O and later with an id, a context and a pending change, and clears the flag
     * before updating the channel, so a repeat call does nothing until setRingtoneUri runs again.
     * Returns whether an update was issued.
     */
    protected boolean saveRingtone(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && id != null && context != null && ringtoneChanged) {
            ringtoneChanged = false;
            NotificationChannelUtil.updateCollectionNotificationChannel(context, this, ringtoneUri, false, null, null);
            return true;
        }
        return false;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order must match the Parcel constructor; accountDeletedButCollectionStillInDatabase is
     * not written, so a rebuilt copy has it false.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(accountName);
        dest.writeString(accountType);
        dest.writeString(databaseName);
        dest.writeString(id);
        dest.writeString(name);
        dest.writeInt(color);
        dest.writeInt(originalColor);
        dest.writeString(timeZone);
        dest.writeString(ringtoneUri);
        dest.writeByte((byte) (isPrimary ? 0x01 : 0x00));
        dest.writeByte((byte) (visible ? 0x01 : 0x00));
        dest.writeInt(favorite);
        dest.writeInt(accessLevel);
        dest.writeString(etag);
        dest.writeInt(customNotificationChannelVersion);
        dest.writeByte((byte) (ringtoneChanged ? 0x01 : 0x00));
    }
}
