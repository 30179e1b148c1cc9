/*
 * Builds the maintenance settings screen, with two periodic sync frequency lists and a set of
 * import/export entries that open ImportExportActivity with a "mode" extra. A click on an
 * import/export entry checks storage permission first. If it is missing, the entry's request code
 * is saved in mClickedRequestCode and the storage permission handler is started. When the handler
 * reports the storage group as granted, startImportExportActivity turns that saved code back into
 * the same mode. A rationale dialog opened with request code 123 resumes the request when it
 * returns OK, and a frequency change reschedules sync for the users the activity's view model
 * returns.
 */
package com.welmerel.bizcal.ui.settings;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;

import com.welmerel.bizcal.BizCalApplication;
import com.welmerel.bizcal.huawei.R;
import com.welmerel.bizcal.permissions.PermissionGroup;
import com.welmerel.bizcal.permissions.PermissionGroupHandler;
import com.welmerel.bizcal.permissions.PermissionGroupHandlerCallback;
import com.welmerel.bizcal.permissions.PermissionGroupHelper;
import com.welmerel.bizcal.permissions.StoragePermissionGroupHandler;
import com.welmerel.bizcal.preference.IntListPreference;
import com.welmerel.bizcal.ui.BasePreferenceFragment;
import com.welmerel.bizcal.ui.dialogs.DialogActivity;
import com.welmerel.bizcal.ui.dialogs.PermissionDialogFragment;
import com.welmerel.bizcal.ui.noos.BaseAuthActivity;
import com.welmerel.bizcal.ui.settings.importexport.ImportExportActivity;
import com.welmerel.bizcal.util.ProUtil;
import com.welmerel.bizcal.util.StoreUtil;
import com.welmerel.bizcal.util.SyncUtil;
import com.dorderex.noos.auth.User;

import java.util.Arrays;
import java.util.List;

public class MaintenancePreferences extends BasePreferenceFragment implements Preference.OnPreferenceChangeListener, PermissionGroupHandlerCallback {
    /**
     * Its changes reach onPreferenceChange, which passes the new value to
     * SyncUtil.setPeriodicTaskSync.
     */
    private IntListPreference mPrefPeriodicSync;
    private IntListPreference mPrefPeriodicEventSync;

    /**
     * Holds the request code (3033-3040) of the last import/export entry clicked without storage
     * permission; while it is still the default 0, startImportExportActivity opens nothing.
     */
    private int mClickedRequestCode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        addPreferencesFromResource(R.xml.preferences_maintenance);

        mPrefPeriodicSync = (IntListPreference) findPreference("sync_periodic_frequency");
        mPrefPeriodicEventSync = (IntListPreference) findPreference("sync_periodic_events_frequency");
        // Without Google Play services both frequency lists are removed from the screen, so no
        // change listener is attached to them.
        if (((BizCalApplication) mActivity.getApplication()).mGoogleAvailability.isGooglePlayServicesAvailable()) {
            mPrefPeriodicSync.setOnPreferenceChangeListener(this);
            mPrefPeriodicEventSync.setOnPreferenceChangeListener(this);
        } else {
            getPreferenceScreen().removePreference(mPrefPeriodicSync);
            getPreferenceScreen().removePreference(mPrefPeriodicEventSync);
        }

        // Only when the list holds exactly eight values are the first two dropped, keeping indices
        // 2 to 7 (six values) for both lists so they offer the same options; any other length
        // leaves the resource values as they are.
        int[] entryValues = mPrefPeriodicSync.getEntryValues();
        if (entryValues.length == 8) {
            entryValues = new int[] {
                    entryValues[2],
                    entryValues[3],
                    entryValues[4],
                    entryValues[5],
                    entryValues[6],
                    entryValues[7]
            };
            mPrefPeriodicSync.setEntryValues(entryValues);
            mPrefPeriodicEventSync.setEntryValues(entryValues);
        }

        // Labels are trimmed by the same eight-item rule, which keeps each label next to its value
        // when values and labels both have eight items.
        String[] entries = mPrefPeriodicSync.getEntries();
        if (entries.length == 8) {
            entries = new String[] {
                    entries[2],
                    entries[3],
                    entries[4],
                    entries[5],
                    entries[6],
                    entries[7]
            };
            mPrefPeriodicSync.setEntries(entries);
            mPrefPeriodicEventSync.setEntries(entries);
        }

        // The handler is stored on the activity, where doPermissionStorageRequest and
        // onActivityResult look it up; this fragment receives its callbacks.
        mActivity.mStoragePermissionGroupHandler = new StoragePermissionGroupHandler(mActivity, this);

        if (StoreUtil.hideNotActivatedProFeatures()) {
            PreferenceCategory importExportCalendarCategory = (PreferenceCategory) findPreference("import_export_calendar_category");
            getPreferenceScreen().removePreference(importExportCalendarCategory);
        }

    }

    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
        // The intent is only started when a case breaks out of the switch with a mode set; every
        // early return leaves it unused.
        Intent intent = new Intent(mActivity, ImportExportActivity.class);
        // request codes 3033-3040 remember the clicked entry until the storage permission is granted
        switch (preference.getKey()) {
            case "import_calendars":
                // Calendar import and export also need feature 4 enabled through ProUtil;
                // returning false leaves the click unhandled.
                if (!ProUtil.isFeatureEnabled(mActivity, mActivity, 4)) {
                    return false;
                }
                // Without storage permission the code is saved and nothing opens yet;
                // permissionGranted opens the screen later.
                if (!PermissionGroupHelper.hasStoragePermission(mActivity)) {
                    doPermissionStorageRequest(3033);
                    return false;
                } else {
                    intent.putExtra("mode", 2);
                    break;
                }
            case "export_calendars":
                if (!ProUtil.isFeatureEnabled(mActivity, mActivity, 4)) {
                    return false;
                }
                if (!PermissionGroupHelper.hasStoragePermission(mActivity)) {
                    doPermissionStorageRequest(3034);
                    return false;
                } else {
                    intent.putExtra("mode", 3);
                    break;
                }
            case "import_settings":
                if (!PermissionGroupHelper.hasStoragePermission(mActivity)) {
                    doPermissionStorageRequest(3035);
                    return false;
                } else {
                    intent.putExtra("mode", 0);
                    break;
                }
            case "export_settings":
                if (!PermissionGroupHelper.hasStoragePermission(mActivity)) {
                    doPermissionStorageRequest(3036);
                    return false;
                } else {
                    intent.putExtra("mode", 1);
                    break;
                }
            case "import_tasks":
                if (!PermissionGroupHelper.hasStoragePermission(mActivity)) {
                    doPermissionStorageRequest(3037);
                    return false;
                } else {
                    intent.putExtra("mode", 5);
                    break;
                }
            case "export_tasks":
                if (!PermissionGroupHelper.hasStoragePermission(mActivity)) {
                    doPermissionStorageRequest(3038);
                    return false;
                } else {
                    intent.putExtra("mode", 4);
                    break;
                }
            case "import_birthdays":
                if (!PermissionGroupHelper.hasStoragePermission(mActivity)) {
                    doPermissionStorageRequest(3039);
                    return false;
                } else {
                    intent.putExtra("mode", 7);
                    break;
                }
            case "export_birthdays":
                if (!PermissionGroupHelper.hasStoragePermission(mActivity)) {
                    doPermissionStorageRequest(3040);
                    return false;
                } else {
                    intent.putExtra("mode", 6);
                    break;
                }
            // Keys not listed here go to the base fragment's click handling.
            default:
                return super.onPreferenceTreeClick(preferenceScreen, preference);
        }

        startActivity(intent);
        return true;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // The preference is matched by identity with the two fields, and the cast requires
        // newValue to be an Integer.
        if (preference == mPrefPeriodicSync) {
            List<User> users = ((BaseAuthActivity) mActivity).mUserServiceViewModel.getUsers();
            SyncUtil.setPeriodicTaskSync(mActivity, (Integer) newValue, users);
        } else if (preference == mPrefPeriodicEventSync) {
            List<User> users = ((BaseAuthActivity) mActivity).mUserServiceViewModel.getUsers();
            SyncUtil.setPeriodicEventSync(mActivity, (Integer) newValue, users);
        }
        // Returning true lets the new frequency be stored even for preferences not matched above.
        return true;
    }

    private void doPermissionStorageRequest(int requestCode) {
        // The code is saved before the request because the grant arrives later through
        // permissionGranted; if the activity has no handler, the code is still saved but nothing
        // is requested.
        mClickedRequestCode = requestCode;
        PermissionGroupHandler handler = mActivity.mStoragePermissionGroupHandler;
        if (handler != null) {
            handler.requestPermissionAfterEducation();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 123 is the request code showRationaleMessage uses; confirming that dialog retries the
        // permission request.
        if (requestCode == 123 && resultCode == Activity.RESULT_OK) {
            PermissionGroupHandler handler = mActivity.mStoragePermissionGroupHandler;
            if (handler != null) {
                handler.requestPermissionFromRationale();
            }
        }
    }

    @Override
    public void showRationaleMessage(String[] permissions) {
        // Only the storage group is handled, compared by array contents.
        if (permissions != null && Arrays.equals(permissions, PermissionGroup.STORAGE)) {
            DialogActivity.open(this, 123, PermissionDialogFragment.class, PermissionDialogFragment.createBundle(permissions, getString(R.string.permission_storage_desc), false));
        }
    }

    @Override
    public void showSystemSettingsMessage(String[] permissions, Intent settingsIntent) {
        if (permissions != null && Arrays.equals(permissions, PermissionGroup.STORAGE)) {
            // Request code 0 means onActivityResult takes no action when this settings dialog
            // closes.
            DialogActivity.open(this, 0, PermissionDialogFragment.class, PermissionDialogFragment.createBundle(permissions, getString(R.string.permission_storage_desc), true));
        }
    }

    @Override
    public void permissionGranted(String[] permissions) {
        // A storage grant opens the import/export screen for the remembered entry.
        if (permissions != null && Arrays.equals(permissions, PermissionGroup.STORAGE))
            startImportExportActivity();
    }

    private void startImportExportActivity() {
        // A value below 3033 means no entry here triggered the request, so nothing is started.
        if (mClickedRequestCode < 3033) {
            return;
        }
        Intent intent = new Intent(mActivity, ImportExportActivity.class);
        // Mirrors onPreferenceTreeClick; for example 3033 (import_calendars) maps to mode 2 and
        // 3040 (export_birthdays) to mode 6, while an unlisted code opens the activity with no
        // mode extra.
        switch (mClickedRequestCode) {
            case 3033:
                intent.putExtra("mode", 2);
                break;
            case 3034:
                intent.putExtra("mode", 3);
                break;
            case 3035:
                intent.putExtra("mode", 0);
                break;
            case 3036:
                intent.putExtra("mode", 1);
                break;
            case 3037:
                intent.putExtra("mode", 5);
                break;
            case 3038:
                intent.putExtra("mode", 4);
                break;
            case 3039:
                intent.putExtra("mode", 7);
                break;
            case 3040:
                intent.putExtra("mode", 6);
                break;
        }
        startActivity(intent);
    }
}
