/*
 * Models one birthday-type collection (birthday, anniversary, name day, wedding, other or custom)
 * and converts it between contacts-provider event types, BirthdayTypes cursor rows, ContentValues
 * and Parcels. The nested enum's index is both the position in the name and color resource tables
 * and the value stored in the type column. An instance is filled by getDefaultFromType or
 * fromCursor, which both return this. The save paths then give it a UUID on first save and write
 * toValues through an insert, or through an update on later saves.
 */
package com.welmerel.bizcal.data.model.birthday;

import android.annotation.SuppressLint;
import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.welmerel.bc2contract.TasksContract;
import com.welmerel.bizcal.data.model.BaseCollection;
import com.welmerel.bizcal.data.ops.CalendarOperation;
import com.welmerel.bizcal.data.ops.CalendarQueryHandler;
import com.welmerel.bizcal.data.settings.SettingsHelper;
import com.welmerel.bizcal.huawei.R;
import com.welmerel.bizcal.util.ColorUtil;
import com.welmerel.bizcal.util.NotificationChannelUtil;

import java.util.UUID;

@SuppressLint("ParcelCreator")
public class BirthdayType extends BaseCollection {

    /**
     * Each constant's index matches its declaration order, so ordinal() and getIndex() agree, and
     * the Parcel code relies on this.
     */
    public enum Type {
        BIRTHDAY(0),
        ANNIVERSARY(1),
        NAME_DAY(2),
        WEDDING(3),
        OTHER(4),
        CUSTOM(5);

        private final int index;

        Type(int index) {
            this.index = index;
        }

        /**
         * Any index outside 0..5, for example 7 or -1 read from a row, falls back to OTHER rather
         * than failing.
         */
        public static Type get(int index) {
            switch (index) {
                case 0:
                    return BIRTHDAY;
                case 1:
                    return ANNIVERSARY;
                case 2:
                    return NAME_DAY;
                case 3:
                    return WEDDING;
                case 4:
                    return OTHER;
                case 5:
                    return CUSTOM;
                default:
                    return OTHER;
            }
        }

        public int getIndex() {
            return this.index;
        }

        /**
         * The index reads DEFAULT_NAMES directly, so that array must list entries in enum order.
         */
        public int getNameResId() {
            return DEFAULT_NAMES[this.index];
        }

        public String getName(Context context) {
            return context.getString(getNameResId());
        }

        /**
         * DEFAULT_NAMES_SINGULAR has only four entries, so OTHER (index 4) and CUSTOM (index 5)
         * fail the length check and fall back to the plural name.
         */
        public String getNameSingular(Context context) {
            if (this.index >= DEFAULT_NAMES_SINGULAR.length) {
                return getName(context);
            }
            return context.getString(DEFAULT_NAMES_SINGULAR[this.index]);
        }

        /**
         * The guard compares against COLOR_COUNT, not the array length, so COLOR_COUNT must stay
         * equal to the size of DEFAULT_COLORS.
         */
        public int getColorResId() {
            if(this.index < COLOR_COUNT) {
                return DEFAULT_COLORS[this.index];
            }
            return -1;
        }

        /**
         * Returns the resolved color value, not the resource id, using the same guard as
         * getColorResId.
         */
        public int getColor(Context context) {
            if(this.index < COLOR_COUNT) {
                return context.getResources().getColor(getColorResId());
            }
            return -1;
        }
    }

    /**
     * Equals the length of DEFAULT_COLORS, and the Type color getters check against it.
     */
    private static final int COLOR_COUNT = 6;
    private static final int[] DEFAULT_NAMES = {
            R.string.type_birthday,
            R.string.type_anniversary,
            R.string.type_nameday,
            R.string.type_wedding,
            R.string.type_other,
            R.string.custom
    };

    /**
     * Covers only indices 0 to 3; getNameSingular handles the higher indices.
     */
    private static final int[] DEFAULT_NAMES_SINGULAR = {
            R.string.birthday,
            R.string.anniversary,
            R.string.nameday,
            R.string.wedding
    };

    private static final int[] DEFAULT_COLORS = {
            R.color.birthday,
            R.color.anniversary,
            R.color.name_day,
            R.color.wedding,
            R.color.other,
            R.color.brand_purple
    };

    private Type type;

    /**
     * Fills this instance in place and returns it for chaining. Color and originalColor start out
     * equal, and favorite is set to -1.
     */
    public BirthdayType getDefaultFromType(Context context, Type type) {
        this.type = type;
        this.name = type.getName(context);
        this.accountName = context.getString(R.string.birthday_types);
        this.accountType = "";
        this.color = type.getColor(context);
        this.originalColor = this.color;
        this.visible = true;
        this.favorite = -1;

        return this;
    }

    /**
     * Get the corresponding birthday type object from database types using the contact provider type.
     *
     * @param context Context to get translations and default values
     * @param birthdayTypes Birthday types from database
     * @param contactProvidertype Type from contact provider
     * @param customLabel Label of the user-defined custom type in case of contacts data type == custom
     * @return The corresponding BirthdayType or the {@link BirthdayType.Type#OTHER} BirthdayType if nothing could be found
     */
    public static BirthdayType getTypeFromContactsDataType(BirthdayType[] birthdayTypes, int contactProvidertype, Context context, String customLabel) {
        // Converts the provider type, together with the custom label, into an enum index before
        // searching the loaded types.
        int typeIndex = BirthdayType.getIdFromContactsDataType(contactProvidertype, context, customLabel);
        BirthdayType birthdayType = null;
        if(birthdayTypes != null) {
            // The first entry whose index matches wins, so duplicate types in the array are never
            // reached.
            for (BirthdayType loopType : birthdayTypes) {
                if (loopType.getIndex() == typeIndex) {
                    birthdayType = loopType;
                    break;
                }
            }

            // The second pass falls back to the loaded OTHER entry, so its stored name and color
            // are kept.
            if (birthdayType == null) {
                for (BirthdayType loopType : birthdayTypes) {
                    if (loopType.getIndex() == Type.OTHER.getIndex()) {
                        birthdayType = loopType;
                        break;
                    }
                }
            }
        }

        // This is reached when the array is null or holds no OTHER entry; it builds an unsaved
        // default OTHER with no id.
        if(birthdayType == null) {
            birthdayType = new BirthdayType();
            birthdayType.getDefaultFromType(context, Type.OTHER);
        }

        return birthdayType;
    }

    public static int getIdFromContactsDataType(int contactProviderType, Context context, String customLabel) {
        // Type from contact provider
        switch (contactProviderType) {
            case ContactsContract.CommonDataKinds.Event.TYPE_BIRTHDAY:
                return Type.BIRTHDAY.getIndex();
            case ContactsContract.CommonDataKinds.Event.TYPE_ANNIVERSARY:
                return Type.ANNIVERSARY.getIndex();
            case ContactsContract.CommonDataKinds.Event.TYPE_CUSTOM:
                // An empty label or a null context skips the translation matching, and the result
                // is CUSTOM.
                if(!TextUtils.isEmpty(customLabel) && context != null) {

                    // Punctuation and spaces are stripped on both sides before the
                    // case-insensitive compare; for example "Name-Day" and "name day" both become
                    // forms of "NameDay" that match.
                    customLabel = simplifyName(customLabel);

                    // Name-day translations are checked before wedding ones, so a label found in
                    // both lists becomes NAME_DAY.
                    String[] namedaysNames = context.getResources().getStringArray(R.array.birthdaytype_translations_namedays);

                    if(namedaysNames != null) {
                        for (String namedayName : namedaysNames) {
                            if(customLabel.equalsIgnoreCase(simplifyName(namedayName))) {
                                return Type.NAME_DAY.getIndex();
                            }
                        }
                    }

                    String[] weddingNames = context.getResources().getStringArray(R.array.birthdaytype_translations_weddingdays);

                    if(weddingNames != null) {
                        for (String weddingName : weddingNames) {
                            if(customLabel.equalsIgnoreCase(simplifyName(weddingName))) {
                                return Type.WEDDING.getIndex();
                            }
                        }
                    }
                }

                return Type.CUSTOM.getIndex();
            // Any other provider type, including the provider's TYPE_OTHER, maps to index 4
            // (OTHER).
            default:
                return Type.OTHER.getIndex();
        }
    }

    private static String simplifyName(String name) {
        if(name == null) {
            return null;
        } else {
            // Removes the characters . space - _ , ; and :, but does not change letter case.
            return name.replaceAll("\\.", "").replaceAll(" ", "").replaceAll("-", "").replaceAll("_", "").replaceAll(",", "").replaceAll(";", "").replaceAll(":", "");
        }
    }

    /**
     * This is the reverse mapping. NAME_DAY, WEDDING, CUSTOM and any unknown index all become
     * TYPE_CUSTOM, so only the label tells them apart when mapping back.
     */
    public static int getIdFromBirthdayType(int index) {
        if(index == BirthdayType.Type.BIRTHDAY.getIndex()) {
            return ContactsContract.CommonDataKinds.Event.TYPE_BIRTHDAY;
        }
        if(index == BirthdayType.Type.ANNIVERSARY.getIndex()) {
            return ContactsContract.CommonDataKinds.Event.TYPE_ANNIVERSARY;
        }
        if(index == Type.OTHER.getIndex()) {
            return ContactsContract.CommonDataKinds.Event.TYPE_OTHER;
        }
        return ContactsContract.CommonDataKinds.Event.TYPE_CUSTOM;
    }

    /**
     * Column positions come from the contract's column enum, so the cursor must carry that
     * projection in that order.
     */
    public BirthdayType fromCursor(Context context, Cursor cursor) {
        this.accountName = context.getString(R.string.birthday_types);
        this.accountType = "";
        this.id = cursor.getString(TasksContract.BirthdayTypes.Columns.BIRTHDAYTYPE_ID.getIndex());
        this.type = Type.get(cursor.getInt(TasksContract.BirthdayTypes.Columns.BIRTHDAYTYPE_TYPE.getIndex()));

        String nameString = cursor.getString(TasksContract.BirthdayTypes.Columns.BIRTHDAYTYPE_NAME.getIndex());
        this.name = nameString;
        // Keeps the name as read, separate from name, which callers may change later.
        this.databaseName = nameString;

        this.originalColor = cursor.getInt(TasksContract.BirthdayTypes.Columns.BIRTHDAYTYPE_COLOR.getIndex());
        // A negative stored value is used as is, or darkened when the calendar color theme setting
        // is on. A non-negative value is negated, so a stored 5 gives color -5, while
        // originalColor keeps the raw value.
        if (this.originalColor < 0) {
            if (SettingsHelper.UiCalendarColors.getCalendarColorTheme(context)) {
                this.color = ColorUtil.getDarkerCalendarColor(originalColor);
            } else {
                this.color = this.originalColor;
            }
        } else {
            this.color = this.originalColor * -1;
        }

        this.ringtoneUri = cursor.getString(TasksContract.BirthdayTypes.Columns.BIRTHDAYTYPE_CUSTOM_RINGTONE.getIndex());
        this.customNotificationChannelVersion = cursor.getInt(TasksContract.BirthdayTypes.Columns.BIRTHDAYTYPE_CUSTOM_NOTIFICATION_CHANNEL_VERSION.getIndex());

        // Integer flags are stored as 1 for true; any other value reads as false.
        this.visible = cursor.getInt(TasksContract.BirthdayTypes.Columns.BIRTHDAYTYPE_VISIBILITY.getIndex()) == 1;
        this.favorite = cursor.getInt(TasksContract.BirthdayTypes.Columns.BIRTHDAYTYPE_FAVORITE.getIndex());
        this.isPrimary = cursor.getInt(TasksContract.BirthdayTypes.Columns.BIRTHDAYTYPE_IS_PRIMARY.getIndex()) == 1;

        return this;
    }

    /**
     * Writes originalColor rather than color, so the display changes made in fromCursor are never
     * saved. The type field must be set, for example by fromCursor or getDefaultFromType, before
     * this is called.
     */
    public ContentValues toValues() {
        ContentValues values = new ContentValues();
        values.put("birthdaytype_id", this.id);
        values.put("birthdaytype_name", this.name);
        values.put("birthdaytype_type", this.type.getIndex());
        values.put("birthdaytype_color", this.originalColor);
        values.put("birthdaytype_custom_ringtone", this.ringtoneUri);
        values.put("birthdaytype_custom_notification_channel_version", this.customNotificationChannelVersion);
        values.put("birthdaytype_visibility", this.visible);
        values.put("birthdaytype_favorite", this.favorite);
        values.put("birthdaytype_is_primary", this.isPrimary);
        return values;
    }

    public int getIndex() {
        return this.type.getIndex();
    }

    public Type getType() {
        return this.type;
    }

    @Override
    public void save(Context context) {
        // The ringtone is saved before the row operation is queued.
        saveRingtone(context);
        new CalendarQueryHandler(context).startOperation(getSaveContentProviderOperation());
    }

    @Override
    public CalendarOperation getSaveContentProviderOperation() {
        ContentProviderOperation cpo;
        // The id is assigned to this object before toValues runs, so the inserted row includes it,
        // and a later call on the same object builds an update instead.
        if (this.id == null) {
            this.id = UUID.randomUUID().toString();
            Uri contentUri = TasksContract.BirthdayTypes.CONTENT_URI;
            cpo = ContentProviderOperation.newInsert(contentUri).withValues(toValues()).build();
            return new CalendarOperation(this, 2, cpo);
        } else {
            // Updates address the single row by appending the id to the collection URI.
            Uri contentUri = TasksContract.BirthdayTypes.CONTENT_URI.buildUpon().appendPath(this.id).build();
            cpo = ContentProviderOperation.newUpdate(contentUri).withValues(toValues()).build();
            return new CalendarOperation(this, 3, cpo);
        }
    }

    @Override
    public void save(Context context, boolean notifyChange) {
        saveRingtone(context);
        new CalendarQueryHandler(context).startOperation(getSaveContentProviderOperation(notifyChange));
    }

    /**
     * The blocking form of save, with the same insert and update rules.
     */
    public void saveBlocking(Context context) {
        // A null context returns without saving the ringtone or assigning an id.
        if (context == null) {
            return;
        }
        saveRingtone(context);
        if (this.id == null) {
            this.id = UUID.randomUUID().toString();
            context.getContentResolver().insert(TasksContract.BirthdayTypes.CONTENT_URI, toValues());
        } else {
            context.getContentResolver().update(TasksContract.BirthdayTypes.CONTENT_URI.buildUpon().appendPath(this.id).build(), toValues(), null, null);
        }
    }

    /**
     * Builds the same insert or update as the no-argument form, then only sets its
     * change-notification flag.
     */
    public CalendarOperation getSaveContentProviderOperation(boolean notifyChange) {
        CalendarOperation op = getSaveContentProviderOperation();
        op.setNotifyChange(notifyChange);
        return op;
    }

    @Override
    public void delete(Context context) {
        new CalendarQueryHandler(context).startOperation(getDeleteContentProviderOperation());
    }

    /**
     * Targets the row at CONTENT_URI/id; no values are needed for a delete.
     */
    public CalendarOperation getDeleteContentProviderOperation() {
        Uri contentUri = TasksContract.BirthdayTypes.CONTENT_URI.buildUpon().appendPath(this.id).build();
        ContentProviderOperation cpo = ContentProviderOperation.newDelete(contentUri).build();
        return new CalendarOperation(this, 4, cpo);
    }

    @Override
    public String getCustomNotificationChannelBaseId() {
        // The id is part of the base id, so each birthday type gets its own custom notification
        // channel.
        return NotificationChannelUtil.getChannelBaseId("birthday_type", "", "", this.id, null);
    }

    public static final Parcelable.Creator<BirthdayType> CREATOR = new Parcelable.Creator<BirthdayType>() {
        public BirthdayType createFromParcel(Parcel source) {
            return new BirthdayType(source);
        }

        public BirthdayType[] newArray(int size) {
            return new BirthdayType[size];
        }
    };

    public BirthdayType() {}

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.type == null ? -1 : this.type.ordinal());
    }

    protected BirthdayType(Parcel in) {
        super(in);
        int tmpType = in.readInt();
        // Reads the ordinal back through Type.values(), which lines up with getIndex because of
        // the enum's declaration order.
        this.type = tmpType == -1 ? null : Type.values()[tmpType];
    }
}
