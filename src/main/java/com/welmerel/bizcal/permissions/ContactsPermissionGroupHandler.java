/*
 * Ties the contacts permission group to the shared request flow and reports whether every
 * permission in that group is granted.
 */
package com.welmerel.bizcal.permissions;

import android.app.Activity;

public class ContactsPermissionGroupHandler extends PermissionGroupHandler {

    public ContactsPermissionGroupHandler(Activity activity, PermissionGroupHandlerCallback callback) {
        super(activity, PermissionGroup.CONTACTS, callback);
    }

    @Override
    public boolean hasPermission() {
        return PermissionGroupHelper.hasContactsPermission(mActivity);
    }
}
