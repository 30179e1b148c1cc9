/*
 * Loads task collection groups from the tasks contract provider and builds a CollectionGroup from
 * each row. The collection lists and write-options array given by the caller are passed unchanged
 * into every fromCursor call, and the short overload passes null for all three. The list loader
 * reads the groups ordered by name and can then reorder them so that favorites come first.
 */
package com.welmerel.bizcal.data.ops;

import android.content.Context;
import android.database.Cursor;

import com.welmerel.bc2contract.TasksContract;
import com.welmerel.bizcal.data.model.BaseCollection;
import com.welmerel.bizcal.data.model.CollectionGroup;

import java.util.ArrayList;
import java.util.Collections;

public class CollectionGroupLoaderHelper {

    /**
     * Returns the first group whose collectiongroup_id equals the given ID, or null when nothing
     * matches or the query gives no cursor; the cursor is closed in either case.
     */
    public static CollectionGroup loadCollectionGroup(Context context, String collectionGroupId, ArrayList<BaseCollection> allCollectionsList, ArrayList<BaseCollection> allRemindersCollectionList, BaseCollection[] writeCollectionOptionsArray) {
        String selection = "collectiongroup_id = ?";
        String[] selectionArgs = new String[]{String.valueOf(collectionGroupId)};

        CollectionGroup collection = null;
        Cursor taskCollectionGroupCursor = context.getContentResolver().query(TasksContract.CollectionGroups.CONTENT_URI, null, selection, selectionArgs, null);
        if (taskCollectionGroupCursor != null) {
            if (taskCollectionGroupCursor.moveToFirst()) {
                collection = new CollectionGroup();
                collection.fromCursor(taskCollectionGroupCursor, context, allCollectionsList, allRemindersCollectionList, writeCollectionOptionsArray);
            }

            taskCollectionGroupCursor.close();
        }

        return collection;
    }

    /**
     * Array form of the list loader, taking the same arguments.
     */
    public static CollectionGroup[] loadCollectionGroups(Context context, boolean sortedByFavorite, ArrayList<BaseCollection> allCollectionsList, ArrayList<BaseCollection> allRemindersCollectionList, BaseCollection[] writeCollectionOptionsArray) {
        return loadCollectionGroupsList(context, sortedByFavorite, allCollectionsList, allRemindersCollectionList, writeCollectionOptionsArray).toArray(new CollectionGroup[0]);
    }

    public static ArrayList<CollectionGroup> loadCollectionGroupsList(Context context, boolean sortedByFavorite) {
        return loadCollectionGroupsList(context, sortedByFavorite, null, null, null);
    }

    /**
     * Always returns a list, which is empty if the cursor is null. Rows arrive ordered by
     * collectiongroup_name, and that stays the final order unless sortedByFavorite is set.
     */
    public static ArrayList<CollectionGroup> loadCollectionGroupsList(Context context, boolean sortedByFavorite, ArrayList<BaseCollection> allCollectionsList, ArrayList<BaseCollection> allRemindersCollectionList, BaseCollection[] writeCollectionOptionsArray) {
        ArrayList<CollectionGroup> taskCollectionGroupList = new ArrayList<>();

        String order = "collectiongroup_name ASC";

        Cursor taskCollectionGroupCursor = context.getContentResolver().query(TasksContract.CollectionGroups.CONTENT_URI, null, null, null, order);
        if (taskCollectionGroupCursor != null) {
            taskCollectionGroupCursor.moveToPosition(-1);
            while (taskCollectionGroupCursor.moveToNext()) {
                CollectionGroup collectionGroup = new CollectionGroup();
                collectionGroup.fromCursor(taskCollectionGroupCursor, context, allCollectionsList, allRemindersCollectionList, writeCollectionOptionsArray);
                taskCollectionGroupList.add(collectionGroup);
            }

            taskCollectionGroupCursor.close();
        }

        if (sortedByFavorite) {
            // Groups with a favorite value come first in ascending order and groups at -1 follow;
            // equal favorites, and groups both at -1, are ordered by case-sensitive name. For
            // example, favorites 3, -1 and 1 end up as 1, 3, -1.
            Collections.sort(taskCollectionGroupList, (collectionGroup1, collectionGroup2) -> {
                if (collectionGroup1.getFavorite() != -1 && collectionGroup2.getFavorite() != -1) {
                    if (collectionGroup1.getFavorite() > collectionGroup2.getFavorite()) {
                        return 1;
                    } else if (collectionGroup1.getFavorite() < collectionGroup2.getFavorite()) {
                        return -1;
                    }
                } else {
                    if (collectionGroup1.getFavorite() != -1) {
                        return -1;
                    } else if (collectionGroup2.getFavorite() != -1) {
                        return 1;
                    }
                }

                return collectionGroup1.getName().compareTo(collectionGroup2.getName());
            });
        }

        return taskCollectionGroupList;
    }

}
