/*
 * Ties the location permission group to the shared request flow and reports whether every
 * permission in that group is granted.
 */
package com.welmerel.bizcal.permissions;

import android.app.Activity;

public class LocationPermissionGroupHandler extends PermissionGroupHandler {

    public LocationPermissionGroupHandler(Activity activity, PermissionGroupHandlerCallback callback) {
        super(activity, PermissionGroup.LOCATION, callback);
    }

    @Override
    public boolean hasPermission() {
        return PermissionGroupHelper.hasLocationPermission(mActivity);
    }
}
