package com.welmerel.bizcal.permissions;

import android.app.Activity;

/**
 * Handler for the storage group; the check passes only when every permission in the group is
 * granted.
 */
public class StoragePermissionGroupHandler extends PermissionGroupHandler {

    public StoragePermissionGroupHandler(Activity activity, PermissionGroupHandlerCallback callback) {
        super(activity, PermissionGroup.STORAGE, callback);
    }

    @Override
    public boolean hasPermission() {
        return PermissionGroupHelper.hasStoragePermission(mActivity);
    }
}
