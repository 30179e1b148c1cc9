/*
 * Holds a user-defined group of calendars, tasklists and other collections, and maps it to and
 * from the collection-group rows of the tasks provider. fromCursor reads a row and resolves its
 * stored member string against lists of already loaded collections. toValues writes the members
 * back as a string of type-prefixed ids. The save and delete methods wrap those values in
 * CalendarOperation objects and run them through a CalendarQueryHandler. The Parcel constructor
 * and writeToParcel carry the members and the collectionsLoaded flag across a Parcel.
 */
package com.welmerel.bizcal.data.model;

import android.annotation.SuppressLint;
import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.welmerel.bc2contract.TasksContract;
import com.welmerel.bizcal.data.model.events.CalendarModel;
import com.welmerel.bizcal.data.model.tasks.Tasklist;
import com.welmerel.bizcal.data.ops.CalendarOperation;
import com.welmerel.bizcal.data.ops.CalendarQueryHandler;
import com.welmerel.bizcal.data.settings.SettingsHelper;
import com.welmerel.bizcal.util.ColorUtil;

import java.util.ArrayList;
import java.util.UUID;

@SuppressLint({"unused", "ParcelCreator"})
public class CollectionGroup extends BaseCollection {

    // Resolved member collections, in the order their ids appear in the stored string.
    private ArrayList<BaseCollection> collections;
    // Becomes false when the members could not be resolved, so toValues leaves the stored member
    // column untouched instead of writing an empty list over it.
    private boolean collectionsLoaded = true;

    public CollectionGroup() {
        super();
    }

    protected CollectionGroup(Parcel in) {
        super(in);
        // The field has no initializer, so readList needs a list to fill here.
        if (collections == null)
            collections = new ArrayList<>();
        // Reads in the same order writeToParcel writes: base fields, then the member list, then
        // the flag byte.
        in.readList(collections, BaseCollection.class.getClassLoader());
        collectionsLoaded = in.readByte() != 0;
    }

    public void setCollections(ArrayList<BaseCollection> collections) {
        this.collections = collections;
    }

    public ArrayList<BaseCollection> getCollections() {
        return collections;
    }

    public CollectionGroup fromCursor(Cursor cursor, Context context, ArrayList<BaseCollection> calendars, ArrayList<BaseCollection> tasklists, BaseCollection[] baseCollections) {
        id = cursor.getString(TasksContract.CollectionGroups.Columns.COLLECTIONGROUP_ID.getIndex());
        name = cursor.getString(TasksContract.CollectionGroups.Columns.COLLECTIONGROUP_NAME.getIndex());
        // databaseName starts as a copy of the name read from the row.
        databaseName = name;

        originalColor = cursor.getInt(TasksContract.CollectionGroups.Columns.COLLECTIONGROUP_COLOR.getIndex());

        // Negative stored colors are used as they are, or darkened when the calendar color theme
        // setting is on; non-negative values are negated, so a stored 5 gives a color of -5 while
        // originalColor stays 5 for saving.
        if (originalColor < 0) {
            if (SettingsHelper.UiCalendarColors.getCalendarColorTheme(context)) {
                color = ColorUtil.getDarkerCalendarColor(originalColor);
            } else {
                color = originalColor;
            }
        } else {
            color = originalColor*-1;
        }

        // Only a stored 1 counts as visible; 0 or any other value means hidden.
        visible = cursor.getInt(TasksContract.CollectionGroups.Columns.COLLECTIONGROUP_VISIBILITY.getIndex()) == 1;
        favorite = cursor.getInt(TasksContract.CollectionGroups.Columns.COLLECTIONGROUP_FAVORITE.getIndex());

        String collectionsString = cursor.getString(TasksContract.CollectionGroups.Columns.COLLECTIONGROUP_COLLECTIONS.getIndex());
        collections = getCollectionsFromString(collectionsString, calendars, tasklists, baseCollections);

        // Groups have no real account, so both account fields get this fixed marker.
        accountName = "collection_groups";
        accountType = "collection_groups";

        return this;
    }

    // Entries are separated by ';', each is a type prefix (C = calendar, T = tasklist, B = other) followed by the id
    private ArrayList<BaseCollection> getCollectionsFromString(String collectionsString, ArrayList<BaseCollection> calendars, ArrayList<BaseCollection> tasklists, BaseCollection[] baseCollections) {
        // With no lookup lists at all, nothing can be resolved, so the result is an empty list and
        // the flag stops toValues from saving it.
        if (calendars == null && tasklists == null && baseCollections == null) {
            collectionsLoaded = false;
        }

        ArrayList<BaseCollection> collections = new ArrayList<>();
        if (collectionsString != null && collectionsString.length() > 0) {
            // split drops a trailing ';', and each remaining entry must have at least one
            // character, because its first character is taken as the type.
            for (String id : collectionsString.split(";")) {
                String type = id.substring(0, 1);
                id = id.substring(1);
                // Ids that match no loaded collection, prefixes other than C, T or B, and prefixes
                // whose list is null are all skipped without error.
                if (type.equals("C") && calendars != null) {
                    for (BaseCollection collection : calendars) {
                        if (id.equals(collection.getId())) {
                            collections.add(collection);
                            break;
                        }
                    }
                } else if (type.equals("T") && tasklists != null) {
                    for (BaseCollection tasklist : tasklists) {
                        if (id.equals(tasklist.getId())) {
                            collections.add(tasklist);
                            break;
                        }
                    }
                } else if (type.equals("B") && baseCollections != null) {
                    for (BaseCollection collection : baseCollections) {
                        if (id.equals(collection.getId())) {
                            collections.add(collection);
                            break;
                        }
                    }
                }
            }
        }
        return collections;
    }

    private String getStringFromCollections() {
        StringBuilder collectionsString = new StringBuilder();
        // A null or empty member list yields an empty string.
        if (collections != null && collections.size() > 0) {
            for (BaseCollection baseCollection : collections) {
                // CalendarModel is tested first, then Tasklist, and anything else gets B. For a
                // calendar with id 12 and a tasklist with id ab this builds "C12;Tab;".
                collectionsString.append(baseCollection instanceof CalendarModel ? "C" : baseCollection instanceof Tasklist ? "T" : "B").append(baseCollection.getId()).append(";");
            }
            // Drops the final ';', so the example becomes "C12;Tab", which
            // getCollectionsFromString can read back.
            collectionsString = new StringBuilder(collectionsString.substring(0, collectionsString.length() - 1));
        }
        return collectionsString.toString();
    }

    public ContentValues toValues() {
        ContentValues values = new ContentValues();
        values.put("collectiongroup_id", id);
        values.put("collectiongroup_name", name);
        values.put("collectiongroup_color", originalColor);
        values.put("collectiongroup_visibility", visible);
        values.put("collectiongroup_favorite", favorite);
        // Skipped when the members were never resolved, so an update keeps the member string
        // already stored in the row.
        if (collectionsLoaded)
            values.put("collectiongroup_collections", getStringFromCollections());
        return values;
    }

    @Override
    public void save(Context context) {
        new CalendarQueryHandler(context).startOperation(getSaveContentProviderOperation());
    }

    @Override
    public CalendarOperation getSaveContentProviderOperation() {
        // A null id marks a group not yet stored. A new random UUID is assigned before toValues
        // runs, so the inserted row and this object share that id.
        if (id == null) {
            id = UUID.randomUUID().toString();
            Uri insertUri = TasksContract.CollectionGroups.CONTENT_URI;
            ContentValues values = toValues();
            return new CalendarOperation(this, 2, ContentProviderOperation.newInsert(insertUri)
                    .withValues(values)
                    .build());
        } else {
            // Existing groups are updated through the content URI with the id appended as the last
            // path segment.
            Uri updateUri = TasksContract.CollectionGroups.CONTENT_URI.buildUpon().appendPath(id).build();
            ContentValues values = toValues();
            return new CalendarOperation(this, 3, ContentProviderOperation.newUpdate(updateUri)
                    .withValues(values)
                    .build());
        }
    }

    @Override
    public void save(Context context, boolean notifyChange) {
        new CalendarQueryHandler(context).startOperation(getSaveContentProviderOperation(notifyChange));
    }

    // Builds the same insert or update as the no-argument version and only sets its notify-change
    // flag.
    public CalendarOperation getSaveContentProviderOperation(boolean notifyChange) {
        CalendarOperation operation = getSaveContentProviderOperation();
        operation.setNotifyChange(notifyChange);
        return operation;
    }

    @Override
    public void delete(Context context) {
        new CalendarQueryHandler(context).startOperation(getDeleteContentProviderOperation());
    }

    public CalendarOperation getDeleteContentProviderOperation() {
        // Addresses the row in the same way as the update path, by appending the id to the content
        // URI.
        Uri deleteUri = TasksContract.CollectionGroups.CONTENT_URI.buildUpon().appendPath(id).build();
        return new CalendarOperation(this, 4, ContentProviderOperation.newDelete(deleteUri).build());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeList(collections);
        // The flag is stored as one byte, 1 for true and 0 for false.
        dest.writeByte((byte) (collectionsLoaded ? 1 : 0));
    }

    public static final Parcelable.Creator<CollectionGroup> CREATOR = new Parcelable.Creator<CollectionGroup>() {
        @Override
        public CollectionGroup createFromParcel(Parcel in) {
            return new CollectionGroup(in);
        }

        @Override
        public CollectionGroup[] newArray(int size) {
            return new CollectionGroup[size];
        }
    };

    @Override
    public String getCustomNotificationChannelBaseId() {
        // Groups supply no notification channel base id.
        return null;
    }
}
