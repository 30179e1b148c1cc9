package com.welmerel.bizcal.permissions;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;

/**
 * Takes one permission group through request, rationale and settings prompts, and reports outcomes
 * through the callback. Code 0 is handled as the first request; codes 1 and 2 are sent by the
 * methods below.
 */
public abstract class PermissionGroupHandler {

    protected final Activity mActivity;
    private String[] mPermissionGroup;
    private PermissionGroupHandlerCallback mCallback;

    PermissionGroupHandler(Activity activity, String[] PermissionGroup, PermissionGroupHandlerCallback callback) {
        mActivity = activity;
        mPermissionGroup = PermissionGroup;
        mCallback = callback;
    }

    public abstract boolean hasPermission();

    /**
     * Only the first permission of the group is asked about. Without an activity or with an empty
     * group this is false, which the first-request handler treats as a permanent denial.
     */
    public boolean shouldShowPermissionRationale() {
        if (mActivity == null || mPermissionGroup == null || mPermissionGroup.length <= 0)
            return false;

        return ActivityCompat.shouldShowRequestPermissionRationale(mActivity, mPermissionGroup[0]);
    }

    public void requestPermissionAfterEducation() {
        if (mActivity == null || mPermissionGroup == null || mPermissionGroup.length <= 0)
            return;

        // request code 2: asked again after the education dialog
        ActivityCompat.requestPermissions(mActivity, mPermissionGroup, 2);
    }

    public void requestPermissionFromRationale() {
        if (mActivity == null || mPermissionGroup == null || mPermissionGroup.length <= 0)
            return;

        // request code 1: asked from the rationale dialog
        ActivityCompat.requestPermissions(mActivity, mPermissionGroup, 1);
    }

    /**
     * Only the first grant result is read, so the group counts as granted when its first
     * permission is. Unknown request codes are ignored.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // an empty result means the request was cancelled
        if (grantResults == null || grantResults.length == 0)
            return;

        if (requestCode == 0) {
            handleRequestPermissionResult(grantResults[0]);
        } else if (requestCode == 1) {
            handleRequestPermissionFromRationaleResult(grantResults[0]);
        } else if (requestCode == 2) {
            handleRequestPermissionAfterEducationResult(grantResults[0]);
        }
    }

    private void handleRequestPermissionResult(int grantResult) {
        if (grantResult == PackageManager.PERMISSION_GRANTED) {
            if (mCallback != null) {
                mCallback.permissionGranted(mPermissionGroup);
            }
        } else {

            // shouldShowRequestPermissionRationale() returns true if previous request was denied, and returns
            // false when the user has checked never ask again. That means if user has checked never ask again, because
            // of the design for the async request of this method, we should first check whether we should show the
            // rationale dialog, or the education dialog which requests the system permission dialog again, or
            // the permission never ask again dialog, which give the user the option to enable the permission.
            if (shouldShowPermissionRationale()) {
                if (mCallback != null) {
                    mCallback.showRationaleMessage(mPermissionGroup);
                }
            } else {
                if (mCallback != null) {
                    mCallback.showSystemSettingsMessage(mPermissionGroup, systemSettingsIntent());
                }
            }
        }
    }

    /**
     * After the education request a plain denial shows nothing; only a permanent denial leads to
     * the settings prompt.
     */
    private void handleRequestPermissionAfterEducationResult(int grantResult) {
        if (grantResult == PackageManager.PERMISSION_GRANTED) {
            if (mCallback != null) {
                mCallback.permissionGranted(mPermissionGroup);
            }
        } else {
            if (!shouldShowPermissionRationale()) {
                // Permission is permanently denied, because user has previously denied it or
                // has checked never show again.
                if (mCallback != null) {
                    mCallback.showSystemSettingsMessage(mPermissionGroup, systemSettingsIntent());
                }
            }
        }
    }

    /**
     * A denial from the rationale request is silent; no further prompt follows it.
     */
    private void handleRequestPermissionFromRationaleResult(int grantResult) {
        if (grantResult == PackageManager.PERMISSION_GRANTED) {
            if (mCallback != null) {
                mCallback.permissionGranted(mPermissionGroup);
            }
        }
    }

    /**
     * Null when there is no activity, and callbacks then receive that null.
     */
    private Intent systemSettingsIntent() {
        if (mActivity != null) {
            return PermissionGroupHelper.getAppSettingsIntent();
        } else {
            return null;
        }
    }
}
