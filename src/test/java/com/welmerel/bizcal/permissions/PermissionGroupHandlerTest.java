/*
 * Checks how the contacts permission handler reacts to permission results, using a callback that
 * records each outcome. A Robolectric activity supplies the package manager, and the test flips
 * that package manager's rationale flag partway through. Results are fed in under request codes 0,
 * 1 and 2. Each callback call appends one string to a shared list, so the single assertion checks
 * both which outcomes happened and their order.
 */
package com.welmerel.bizcal.permissions;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * A denied permission group leads to the rationale while the system still asks, and to the app's
 * settings page once it no longer does; a denial after the rationale is silent.
 */
@RunWith(RobolectricTestRunner.class)
public class PermissionGroupHandlerTest {

    /**
     * Filled by the callback in call order, one entry per callback call; a path that calls nothing
     * leaves no trace.
     */
    private final List<String> outcomes = new ArrayList<>();

    /**
     * The settings outcome is recorded as the intent's action and data joined by a space, so one
     * string comparison checks where the intent leads.
     */
    private final PermissionGroupHandlerCallback callback = new PermissionGroupHandlerCallback() {
        public void permissionGranted(String[] group) { outcomes.add("granted"); }
        public void showRationaleMessage(String[] group) { outcomes.add("rationale"); }
        public void showSystemSettingsMessage(String[] group, Intent intent) { outcomes.add(intent.getAction() + " " + intent.getData()); }
    };

    @Test
    public void aDenialLeadsToTheRationaleAndThenToTheSettingsPage() {
        // A fully set-up activity gives the handler a context whose package manager shadow can
        // answer the rationale query.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ContactsPermissionGroupHandler handler = new ContactsPermissionGroupHandler(activity, callback);
        int[] denied = {PackageManager.PERMISSION_DENIED};
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(PermissionGroup.CONTACTS[0], true);
        // With the flag true, only this denial under code 0 records an outcome; the expected list
        // shows that the same denial under codes 1 and 2 adds nothing.
        handler.onRequestPermissionsResult(0, PermissionGroup.CONTACTS, denied);
        handler.onRequestPermissionsResult(1, PermissionGroup.CONTACTS, denied);
        handler.onRequestPermissionsResult(2, PermissionGroup.CONTACTS, denied);
        // Clearing the flag models the system no longer asking, so the next denial under code 0
        // yields the app-details settings intent for the app's package.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(PermissionGroup.CONTACTS[0], false);
        handler.onRequestPermissionsResult(0, PermissionGroup.CONTACTS, denied);
        handler.onRequestPermissionsResult(2, PermissionGroup.CONTACTS, new int[]{PackageManager.PERMISSION_GRANTED});
        String settings = "android.settings.APPLICATION_DETAILS_SETTINGS package:com.welmerel.bizcal.huawei";
        assertEquals(List.of("rationale", settings, "granted"), outcomes);
    }
}
