/*
 * Runs a settings import or export in the background for the progress dialog. The fragments build
 * the argument Bundle with createImportBundle or createExportBundle, and the constructor reads it
 * back through the same keys. Export writes the chosen categories to a file and may start an email
 * with it. Import reads either a .bc2 file or an already parsed old settings map, then
 * importFinished saves the collected data and moves birthday reminders. Results are reported as
 * negative codes.
 */
package com.welmerel.bizcal.ui.settings.importexport.settings;

import android.app.Activity;
import android.os.Bundle;

import com.welmerel.bizcal.data.settings.Settings;
import com.welmerel.bizcal.data.settings.SettingsHelper;
import com.welmerel.bizcal.huawei.R;
import com.welmerel.bizcal.ui.settings.importexport.BaseAsyncTask;
import com.welmerel.bizcal.util.BirthdayUtil;
import com.welmerel.bizcal.util.LogUtil;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

public class ImportExportSettingsTask extends BaseAsyncTask {

    private static final String KEY_BC2 = "guests";

    private static final String KEY_CATEGORIES = "categories";

    private static final String KEY_OLDIMPORT = "oldimport";

    private static final String KEY_IMPORT_FILE_PATH = "import_file_path";

    // Import
    private boolean mBc2;
    private int[] mCategories;
    private String mImportFilePath = null;
    private HashMap<String, ?> mOldSettings = null;
    private ImportExportSettings.ImportCollectionData mCollections;
    private boolean mStorageException;

    // export
    private String mFilePath = null;
    private boolean mSendEmail;

    // before import
    private int mOldStandardReminderTimeBirthdays;

    /**
     * Keys shared by both directions: the direction flag stored under "importData", this task's
     * class name, the title string, an indeterminate bar and the success messages for both
     * outcomes.
     */
    private static Bundle createBundle(boolean exporting) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("importData", exporting);
        bundle.putString("async_task", ImportExportSettingsTask.class.getName());
        bundle.putInt("title_id", exporting ? R.string.export_settings : R.string.import_settings);
        bundle.putBoolean("indeterminate_bar", true);
        bundle.putInt("result_import_success_id", R.string.import_settings_success);
        bundle.putInt("result_export_success_id", R.string.export_settings_success);
        return bundle;
    }

    public static Bundle createImportBundle(boolean isBc2, int[] selectedCategories, String importFilePath,
                                              HashMap<String, ?> oldSettings) {
        Bundle bundle = createBundle(false);
        bundle.putBoolean(KEY_BC2, isBc2);
        bundle.putIntArray(KEY_CATEGORIES, selectedCategories);
        bundle.putString(KEY_IMPORT_FILE_PATH, importFilePath);
        bundle.putSerializable(KEY_OLDIMPORT, oldSettings);

        return bundle;
    }

    public static Bundle createExportBundle(int[] categories, boolean sendEmail) {
        Bundle bundle = createBundle(true);
        bundle.putBoolean("email", sendEmail);
        bundle.putIntArray(KEY_CATEGORIES, categories);

        return bundle;
    }

    /**
     * Reads every key whatever the direction; absent keys give false or null, so an export task
     * has mBc2 false and no import data.
     */
    public ImportExportSettingsTask(Activity activity, Bundle arguments) {
        super(activity, arguments);
        mBc2 = arguments.getBoolean(KEY_BC2);
        mCategories = arguments.getIntArray(KEY_CATEGORIES);
        mImportFilePath = arguments.getString(KEY_IMPORT_FILE_PATH);
        //noinspection unchecked
        mOldSettings = (HashMap<String, ?>) arguments.getSerializable(KEY_OLDIMPORT);
        mSendEmail = arguments.getBoolean("email");
    }

    @Override
    protected void exportData() {
        // On an IOException the flag is set and mFilePath stays null.
        try {
            mFilePath = ImportExportSettings.exportSettings(mContext, mCategories,
                    sendMail());

        } catch (IOException e) {
            mStorageException = true;
            LogUtil.logException(e);
        }
    }

    @Override
    protected int exportFinished(boolean isSelfDestroyed) {
        // The storage error is checked before the null path, so a failed write returns -7 rather
        // than -6.
        if (mStorageException) {
            return -7;
        } else if (mFilePath == null) {
            return -6;
        }

        // With email chosen, the written file is handed to startMail.
        if (mSendEmail) {
            startMail(new File(mFilePath));
            return -8;
        } else {
            return -9;
        }

    }

    @Override
    protected void importData() {
        // The current birthday reminder time is captured before anything is imported, because
        // importFinished needs both the old and the newly imported value.
        mOldStandardReminderTimeBirthdays
                = Settings.EventDefaults.getStandardReminderTimeBirthdays(mContext);

        // A .bc2 file is read again from mImportFilePath; a failed read is only logged and leaves
        // mCollections null.
        if (mBc2) {
            try {
                ImportExportSettings settings = ImportExportSettings.getSettings(mImportFilePath);
                mCollections = ImportExportSettings.importSettings(mContext, settings,
                        mCategories);

            } catch (IOException e) {
                LogUtil.logException(e);
            }
        } else {
            SettingsImportOldCalendar.importOldSettings(mContext, mOldSettings, mCategories);
        }
    }

    @Override
    protected int importFinished() {
        // mCollections is set only by a successful .bc2 import, so old calendar imports and failed
        // reads skip the save.
        if (mBc2 && mCollections != null) {
            mCollections.save(mContext);
        }

        // Move the birthday reminders to the newly imported standard reminder time
        if (SettingsHelper.Birthday.isBirthdayCalendarCreated(mContext)) {
            BirthdayUtil.setStandardReminder(mContext, mOldStandardReminderTimeBirthdays,
                    Settings.EventDefaults.getStandardReminderTimeBirthdays(mContext));
        }

        return -5;
    }
}
