/*
 * Picks a color for a new tasklist of a given account from a resource list of default colors. The
 * public method walks the candidates in order and asks the private overload to judge each one; a
 * result of -1 means no color was found. A fixed fallback color covers the case where every
 * candidate is rejected. The account name "local_account" selects the local palette and fallback,
 * and any other name selects the remote ones; a null name throws.
 */
package com.welmerel.bizcal.data.ops;

import android.content.Context;
import android.database.Cursor;

import androidx.core.content.ContextCompat;

import com.welmerel.bizcal.huawei.R;

public abstract class TasklistContentLoaderHelper {

    /**
     * If a tasklist of this account still has the legacy default color, that color wins whatever
     * the candidate is. Otherwise a candidate that no tasklist uses is returned, and so is one
     * already used by a tasklist of this same account. A candidate used only by other accounts
     * yields -1, so the caller moves on to the next one. A missing cursor on the first query
     * returns the first remote default color.
     */
    private static int getNextDefaultTasklistColor(Context context, int color, String accountName){
        int oldDefaultColor = getOldDefaultTasklistColor(context, accountName);
        if (oldDefaultColor != -1){
            return oldDefaultColor;
        }
        // Color not used by any tasklist
        String[] projection = new String[]{
                "tasklist_color",
                "tasklist_account_name"
        };
        String selection = "tasklist_color =?";
        String[] selectionArgs = new String[]{
                String.valueOf(color)
        };
        Cursor cursor = TasklistLoaderHelper.getTasklistsCursor(context, projection, selection, selectionArgs, null);
        if (cursor != null){
            if (cursor.getCount() == 0){
                cursor.close();
                return color;
            } else {
                cursor.close();
            }
        } else {
            return ContextCompat.getColor(context, R.color.default_google_tasklist_color_1);
        }
        // Color used by a tasklist of this account
        String selection2 = "tasklist_color =? AND tasklist_account_name =?";
        String[] selectionArgs2 = new String[]{
                String.valueOf(color),
                accountName
        };
        Cursor cursor2 = TasklistLoaderHelper.getTasklistsCursor(context, projection, selection2, selectionArgs2, null);
        if (cursor2 != null){
            if (!cursor2.moveToFirst()){
                color = -1;
            } else {
                color = cursor2.getInt(cursor2.getColumnIndex("tasklist_color"));
            }
            cursor2.close();
            return color;
        }
        return color;
    }

    public static int getNextDefaultTasklistColor(Context context, String accountName){
        int[] defaultColors;
        if (accountName.equals("local_account")) {
            defaultColors = context.getResources().getIntArray(R.array.default_local_tasklist_colors);
        } else {
            defaultColors = context.getResources().getIntArray(R.array.default_google_tasklist_colors);
        }
        int foundColor = -1;
        for (int item : defaultColors){
            foundColor = getNextDefaultTasklistColor(context, item, accountName);
            if (foundColor != -1){
                break;
            }
        }
        if (foundColor == -1){
            if (accountName.equals("local_account")) {
                foundColor = ContextCompat.getColor(context, R.color.default_local_tasklist_color);
            } else {
                foundColor = ContextCompat.getColor(context, R.color.default_google_tasklist_color_1);
            }
        }
        return foundColor;
    }

    /**
     * Chooses the legacy color for the account type. Returns that color if any tasklist of this
     * account has it, and -1 when none does or the query gives no cursor.
     */
    private static int getOldDefaultTasklistColor(Context context, String accountName) {
        String[] projection = new String[]{
                "tasklist_color",
                "tasklist_account_name"
        };
        int defaultColor;
        if (accountName.equals("local_account")) {
            defaultColor = ContextCompat.getColor(context, R.color.default_tasklist_color);
        } else {
            defaultColor = ContextCompat.getColor(context, R.color.old_default_google_tasklist_color);
        }
        String selection = "tasklist_color =? AND tasklist_account_name =?";
        String[] args = new String[]{
                String.valueOf(defaultColor),
                accountName
        };
        Cursor cursor = TasklistLoaderHelper.getTasklistsCursor(context, projection, selection, args, null);
        if (cursor != null){
            if (!cursor.moveToFirst()){
                defaultColor = -1;
            } else {
                defaultColor = cursor.getInt(cursor.getColumnIndex("tasklist_color"));
            }
            cursor.close();
            return defaultColor;
        }
        return -1;
    }

}
