/*
 * Maps a calendar between the Android calendar provider, the app's preferences and Parcels.
 * fromCursor builds the model from a Calendars row and then layers locally stored values on top.
 * save and delete go through CalendarQueryHandler with sync-adapter URIs, while insertBlocking
 * writes directly and picks up the new id. storeLocalValues writes back under the same keys
 * fromCursor reads, so the two must stay in step. The name and colour keys include the provider's
 * stored name and colour, which is why databaseName and databaseColor are kept beside name and
 * originalColor.
 */
package com.welmerel.bizcal.data.model.events;

import android.content.ContentProviderOperation;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.CalendarContract;
import android.provider.CalendarContract.Calendars;

import com.welmerel.bizcal.data.model.BaseCollection;
import com.welmerel.bizcal.data.ops.CalendarFeatures;
import com.welmerel.bizcal.data.ops.CalendarOperation;
import com.welmerel.bizcal.data.ops.CalendarQueryHandler;
import com.welmerel.bizcal.data.settings.SettingsHelper;
import com.welmerel.bizcal.util.ColorUtil;
import com.welmerel.bizcal.util.EventUtil;
import com.welmerel.bizcal.util.NotificationChannelUtil;

import java.util.TimeZone;

/**
 * A calendar row of the calendar provider. Name and colour that the account's provider cannot
 * store are kept in the app's preferences ("Name", "Color"), as are favorite and ringtone
 * ("Favorite", "Ringtone", keyed by id and account name), the per-calendar notification switch
 * ("ShowNotifications") and the attachment sync flag ("SynchronizeGoogleDriveAttachments", keyed
 * by owner account).
 */
public class CalendarModel extends BaseCollection {

    /**
     * Rebuilds a calendar through the Parcel constructor, which must read the fields in the order
     * writeToParcel writes them.
     */
    public static final Parcelable.Creator<CalendarModel> CREATOR = new Parcelable.Creator<CalendarModel>() {
        public CalendarModel createFromParcel(Parcel source) {
            return new CalendarModel(source);
        }

        public CalendarModel[] newArray(int size) {
            return new CalendarModel[size];
        }
    };

    private String ownerAccount;
    private String colorKey;
    /**
     * The colour exactly as the provider holds it, kept apart from originalColor because it forms
     * part of the "Color" preference key; insertBlocking sets it only once the row holds the new
     * colour.
     */
    private int databaseColor;
    /**
     * Defaults to true, matching the default fromCursor uses when no preference is stored.
     */
    private boolean showNotifications = true;
    private boolean synchronizeGoogleDriveAttachments;

    public CalendarModel() {
        super();
    }

    /**
     * Asks EventUtil about the ROM on every call and hands the answer to the three-argument form.
     */
    public CalendarModel fromCursor(Context context, Cursor cursor) {
        return fromCursor(context, cursor, EventUtil.deviceHasEmuiRom());
    }

    /**
     * Reads a Calendars row (any projection holding the columns by name) and applies the locally
     * stored overrides, as Event.fromCursor does for an event's calendar.
     */
    public CalendarModel fromCursor(Context context, Cursor cursor, boolean deviceHasHuaweiEmailProvider) {
        id = getString(cursor, Calendars._ID);
        accountName = getString(cursor, Calendars.ACCOUNT_NAME);
        accountType = getString(cursor, Calendars.ACCOUNT_TYPE);
        databaseName = getString(cursor, Calendars.CALENDAR_DISPLAY_NAME);
        name = databaseName;
        if (!CalendarFeatures.canUpdateDisplayName(accountName, accountType)) {
            name = context.getSharedPreferences("Name", Context.MODE_PRIVATE).getString(id + accountName + databaseName, databaseName);
        }
        databaseColor = getInt(cursor, Calendars.CALENDAR_COLOR);
        colorKey = getString(cursor, Calendars.CALENDAR_COLOR_KEY);
        originalColor = databaseColor;
        // When any of the four colour capabilities is missing, the provider's colour can be
        // overridden in two steps. First, on devices with the Huawei provider, comes the colour
        // mapped from the colour key. Then comes a colour stored under id, account name and
        // provider colour, which wins over both when present.
        if (!CalendarFeatures.canInsertColorId(accountName, accountType)
                || !CalendarFeatures.canInsertColorWithoutId(accountName, accountType)
                || !CalendarFeatures.canUpdateColorId(accountName, accountType)
                || !CalendarFeatures.canUpdateColorWithoutId(accountName, accountType)) {
            if (deviceHasHuaweiEmailProvider && colorKey != null) {
                originalColor = context.getSharedPreferences("color_key_mapping", Context.MODE_PRIVATE)
                        .getInt(ColorUtil.getKeyForColorKeyMapping(colorKey, 0, accountType), originalColor);
            }
            originalColor = context.getSharedPreferences("Color", Context.MODE_PRIVATE).getInt(id + accountName + databaseColor, originalColor);
        }
        // Opaque ARGB colours are negative as ints; these are shown darker when the calendar
        // colour theme setting is on.
        if (originalColor < 0) {
            color = SettingsHelper.UiCalendarColors.getCalendarColorTheme(context) ? ColorUtil.getDarkerCalendarColor(originalColor) : originalColor;
        } else {
            color = originalColor * -1;
        }
        timeZone = getString(cursor, Calendars.CALENDAR_TIME_ZONE);
        accessLevel = getInt(cursor, Calendars.CALENDAR_ACCESS_LEVEL);
        visible = getInt(cursor, Calendars.VISIBLE) == 1;
        isPrimary = getInt(cursor, Calendars.IS_PRIMARY) == 1;
        ownerAccount = getString(cursor, Calendars.OWNER_ACCOUNT);

        // Favorite, ringtone and notification switch share the key id plus account name; -1, null
        // and true are what they read when nothing was stored.
        favorite = context.getSharedPreferences("Favorite", Context.MODE_PRIVATE).getInt(id + accountName, -1);
        ringtoneUri = context.getSharedPreferences("Ringtone", Context.MODE_PRIVATE).getString(id + accountName, null);
        showNotifications = context.getSharedPreferences("ShowNotifications", Context.MODE_PRIVATE).getBoolean(id + accountName, true);
        synchronizeGoogleDriveAttachments = loadSynchronizeGoogleDriveAttachments(context, ownerAccount);
        // Read last because the channel base id is built from id, account and owner account, which
        // must already be set; 0 when no version was stored.
        customNotificationChannelVersion = context.getSharedPreferences("NotificationChannelIds", Context.MODE_PRIVATE)
                .getInt(getCustomNotificationChannelBaseId(), 0);
        return this;
    }

    /**
     * Looks columns up by name, so a projection that lacks the column yields null instead of
     * failing.
     */
    private static String getString(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index < 0 ? null : cursor.getString(index);
    }

    /**
     * Gives 0 for a missing column, which makes visible and isPrimary false and leaves accessLevel
     * unset.
     */
    private static int getInt(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index < 0 ? 0 : cursor.getInt(index);
    }

    /**
     * False without an owner account or a stored value; the flag is keyed by owner account, so
     * calendars with the same owner account share it.
     */
    public static boolean loadSynchronizeGoogleDriveAttachments(Context context, String ownerAccount) {
        return ownerAccount != null
                && context.getSharedPreferences("SynchronizeGoogleDriveAttachments", Context.MODE_PRIVATE).getBoolean(ownerAccount, false);
    }

    /**
     * Silently ignores a null context or owner account, the same cases
     * loadSynchronizeGoogleDriveAttachments treats as false.
     */
    public static void storeSynchronizeGoogleDriveAttachments(Context context, String ownerAccount, boolean synchronize) {
        if (context != null && ownerAccount != null) {
            context.getSharedPreferences("SynchronizeGoogleDriveAttachments", Context.MODE_PRIVATE).edit().putBoolean(ownerAccount, synchronize).apply();
        }
    }

    /**
     * Values of a new calendar row. The app creates calendars as the sync adapter of their account.
     */
    private ContentValues toInsertValues() {
        ContentValues values = new ContentValues();
        values.put(Calendars.ACCOUNT_NAME, accountName);
        values.put(Calendars.ACCOUNT_TYPE, accountType);
        values.put(Calendars.NAME, name);
        values.put(Calendars.CALENDAR_DISPLAY_NAME, name);
        values.put(Calendars.CALENDAR_COLOR, originalColor);
        // An unset access level (0) becomes owner access, and a missing owner account or time zone
        // falls back to the account name or the device's default zone.
        values.put(Calendars.CALENDAR_ACCESS_LEVEL, accessLevel != 0 ? accessLevel : Calendars.CAL_ACCESS_OWNER);
        values.put(Calendars.VISIBLE, visible ? 1 : 0);
        values.put(Calendars.SYNC_EVENTS, 1);
        values.put(Calendars.OWNER_ACCOUNT, ownerAccount != null ? ownerAccount : accountName);
        values.put(Calendars.CALENDAR_TIME_ZONE, timeZone != null ? timeZone : TimeZone.getDefault().getID());
        return values;
    }

    /**
     * What the account's provider can change: the display name, the colour (directly or by key)
     * and the visibility.
     */
    private ContentValues toUpdateValues() {
        ContentValues values = new ContentValues();
        if (CalendarFeatures.canUpdateDisplayName(accountName, accountType)) {
            values.put(Calendars.CALENDAR_DISPLAY_NAME, name);
        }
        // The colour key takes precedence when the provider accepts one and it is set; otherwise
        // the raw colour is sent if allowed, and with neither the colour lives only in the
        // preferences.
        if (CalendarFeatures.canUpdateColorId(accountName, accountType) && colorKey != null) {
            values.put(Calendars.CALENDAR_COLOR_KEY, colorKey);
        } else if (CalendarFeatures.canUpdateColorWithoutId(accountName, accountType)) {
            values.put(Calendars.CALENDAR_COLOR, originalColor);
        }
        values.put(Calendars.VISIBLE, visible ? 1 : 0);
        return values;
    }

    /**
     * Marks the call as coming from the account's sync adapter, which the calendar provider
     * requires for creating calendars and for changing sync-only columns; such calls must carry
     * the account name and type as parameters.
     */
    private Uri asSyncAdapter(Uri uri) {
        return uri.buildUpon()
                .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
                .appendQueryParameter(Calendars.ACCOUNT_NAME, accountName)
                .appendQueryParameter(Calendars.ACCOUNT_TYPE, accountType).build();
    }

    @Override
    public CalendarOperation getSaveContentProviderOperation() {
        // A calendar without an id has no row yet and is inserted; otherwise its row is updated.
        // Long.parseLong throws for a non-numeric id.
        if (id == null) {
            return new CalendarOperation(this, 2, ContentProviderOperation.newInsert(asSyncAdapter(Calendars.CONTENT_URI)).withValues(toInsertValues()).build());
        }
        Uri uri = asSyncAdapter(ContentUris.withAppendedId(Calendars.CONTENT_URI, Long.parseLong(id)));
        return new CalendarOperation(this, 3, ContentProviderOperation.newUpdate(uri).withValues(toUpdateValues()).build());
    }

    @Override
    public void save(Context context) {
        save(context, true);
    }

    @Override
    public void save(Context context, boolean notifyChange) {
        // Local values are stored before the provider operation starts. For a new calendar
        // storeLocalValues does nothing, since there is no id yet to key them by.
        saveRingtone(context);
        storeLocalValues(context);
        CalendarOperation operation = getSaveContentProviderOperation();
        operation.setNotifyChange(notifyChange);
        new CalendarQueryHandler(context).startOperation(operation);
    }

    /**
     * Inserts the calendar at once and takes the new row's id.
     */
    public void insertBlocking(Context context) {
        Uri uri = context.getContentResolver().insert(asSyncAdapter(Calendars.CONTENT_URI), toInsertValues());
        if (uri != null) {
            // The provider returns the new row's URI, whose last segment is its id. databaseName
            // and databaseColor are set to what was just written, so storeLocalValues and a later
            // fromCursor build the same preference keys.
            id = uri.getLastPathSegment();
            databaseName = name;
            databaseColor = originalColor;
            storeLocalValues(context);
        }
    }

    /**
     * Keeps what the provider does not hold: favorite, ringtone, notification switch, attachment
     * sync, and name or colour where the account's provider cannot store them.
     */
    private void storeLocalValues(Context context) {
        // Every key starts with the id, so nothing can be kept before the row exists.
        if (id == null) {
            return;
        }
        String key = id + accountName;
        context.getSharedPreferences("Favorite", Context.MODE_PRIVATE).edit().putInt(key, favorite).apply();
        // A null ringtone removes the entry rather than storing null, so fromCursor reads null
        // back.
        SharedPreferences.Editor ringtone = context.getSharedPreferences("Ringtone", Context.MODE_PRIVATE).edit();
        (ringtoneUri != null ? ringtone.putString(key, ringtoneUri) : ringtone.remove(key)).apply();
        context.getSharedPreferences("ShowNotifications", Context.MODE_PRIVATE).edit().putBoolean(key, showNotifications).apply();
        storeSynchronizeGoogleDriveAttachments(context, ownerAccount, synchronizeGoogleDriveAttachments);
        if (!CalendarFeatures.canUpdateDisplayName(accountName, accountType)) {
            context.getSharedPreferences("Name", Context.MODE_PRIVATE).edit().putString(key + databaseName, name).apply();
        }
        // Stored only when neither colour update works, and keyed by the provider colour just as
        // fromCursor reads it.
        if (!CalendarFeatures.canUpdateColorId(accountName, accountType) && !CalendarFeatures.canUpdateColorWithoutId(accountName, accountType)) {
            context.getSharedPreferences("Color", Context.MODE_PRIVATE).edit().putInt(key + databaseColor, originalColor).apply();
        }
    }

    @Override
    public void delete(Context context) {
        // A calendar that was never inserted has nothing to delete.
        if (id == null) {
            return;
        }
        Uri uri = asSyncAdapter(ContentUris.withAppendedId(Calendars.CONTENT_URI, Long.parseLong(id)));
        new CalendarQueryHandler(context).startOperation(new CalendarOperation(this, 4, ContentProviderOperation.newDelete(uri).build()));
    }

    @Override
    public String getCustomNotificationChannelBaseId() {
        return NotificationChannelUtil.getChannelBaseId("calendar", accountType, accountName, id, ownerAccount);
    }

    /**
     * The web link through which others can subscribe to a shared calendar; null without an
     * owner account.
     */
    public String getShareableLink() {
        if (ownerAccount == null) {
            return null;
        }
        return "https://calendar.google.com/calendar/render?cid=" + Uri.encode(ownerAccount);
    }

    public String getOwnerAccount() {
        return ownerAccount;
    }

    public void setOwnerAccount(String ownerAccount) {
        this.ownerAccount = ownerAccount;
    }

    public String getColorKey() {
        return colorKey;
    }

    public void setColorKey(String colorKey) {
        this.colorKey = colorKey;
    }

    public int getDatabaseColor() {
        return databaseColor;
    }

    public boolean getShowNotifications() {
        return showNotifications;
    }

    public void setShowNotifications(boolean showNotifications) {
        this.showNotifications = showNotifications;
    }

    public boolean getSynchronizeGoogleDriveAttachments() {
        return synchronizeGoogleDriveAttachments;
    }

    public void setSynchronizeGoogleDriveAttachments(boolean synchronizeGoogleDriveAttachments) {
        this.synchronizeGoogleDriveAttachments = synchronizeGoogleDriveAttachments;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Appends after the base class fields. Booleans go as single bytes, 1 for true, and the
        // constructor below reads everything back in this order.
        super.writeToParcel(dest, flags);
        dest.writeString(ownerAccount);
        dest.writeString(colorKey);
        dest.writeInt(databaseColor);
        dest.writeByte((byte) (showNotifications ? 1 : 0));
        dest.writeByte((byte) (synchronizeGoogleDriveAttachments ? 1 : 0));
    }

    protected CalendarModel(Parcel in) {
        super(in);
        ownerAccount = in.readString();
        colorKey = in.readString();
        databaseColor = in.readInt();
        showNotifications = in.readByte() != 0;
        synchronizeGoogleDriveAttachments = in.readByte() != 0;
    }
}
