/*
 * Ties the calendar permission group to the shared request flow and reports whether every
 * permission in that group is granted.
 */
package com.welmerel.bizcal.permissions;

import android.app.Activity;

public class CalendarPermissionGroupHandler extends PermissionGroupHandler {

    public CalendarPermissionGroupHandler(Activity activity, PermissionGroupHandlerCallback callback) {
        super(activity, PermissionGroup.CALENDAR, callback);
    }

    @Override
    public boolean hasPermission() {
        return PermissionGroupHelper.hasCalendarPermission(mActivity);
    }
}
