/*
 * Static checks of whether a whole permission group is granted, plus the intent that opens the
 * app's system details screen. Each group check delegates to one private loop that needs every
 * permission in the array to be granted. hasMandatoryPermissions treats calendar as the only
 * required group.
 */
package com.welmerel.bizcal.permissions;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import androidx.core.content.ContextCompat;

import com.welmerel.bizcal.util.LogUtil;

public abstract class PermissionGroupHelper {

    @SuppressLint("ObsoleteSdkInt")
    private static boolean hasPermission(Context context, String[] PermissionGroup) {
        if (context == null || PermissionGroup == null || PermissionGroup.length <= 0)
            return false;

        try {
            boolean isGranted = false;

            for (String permissionGroup: PermissionGroup) {
                if (ContextCompat.checkSelfPermission(context, permissionGroup) == PackageManager.PERMISSION_GRANTED) {
                    isGranted = true;
                } else {
                    isGranted = false;
                    break;
                }
            }

            return isGranted;
        } catch (Exception e) {
            LogUtil.logException(e);
            return false;
        }
    }

    public static boolean hasMandatoryPermissions(Context context) {
        return context != null && hasCalendarPermission(context);
    }

    public static boolean hasCalendarPermission(Context context) {
        return hasPermission(context, PermissionGroup.CALENDAR);
    }

    public static boolean hasContactsPermission(Context context) {
        return hasPermission(context, PermissionGroup.CONTACTS);
    }

    public static boolean hasLocationPermission(Context context) {
        return hasPermission(context, PermissionGroup.LOCATION);
    }

    public static boolean hasStoragePermission(Context context) {
        return hasPermission(context, PermissionGroup.STORAGE);
    }

    public static Intent getAppSettingsIntent() {
        // Targets the system application-details screen for the package named in the data URI. The
        // new-task flag lets openAppSettings start it from a non-activity context.
        Intent i = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.addCategory(Intent.CATEGORY_DEFAULT);
        i.setData(Uri.parse("package:com.welmerel.bizcal.huawei"));
        return i;
    }

    public static void openAppSettings(Context context) {
        if (context != null) {
            context.startActivity(getAppSettingsIntent());
        }
    }
}
