/*
 * Receives the outcome of a request: a grant, a rationale to explain, or an app settings intent.
 */
package com.welmerel.bizcal.permissions;

import android.content.Intent;

public interface PermissionGroupHandlerCallback
{
    void permissionGranted(String[] permissionGroup);

    void showRationaleMessage(String[] permissionGroup);

    void showSystemSettingsMessage(String[] permissionGroup, Intent systemSettingsIntent);
}
