/*
 * Runs one birthday import or export inside the BaseAsyncTask flow. It is configured by a Bundle
 * built with createExportBundle or createImportBundle, which the constructor reads back. Export
 * loads the birthdays whose type index is among the chosen ones and writes them as Base64-encoded
 * JSON. exportFinished then reports the count, a storage error or a hand-off to mail. Import
 * either starts the BC1 birthday service, or copies each chosen birthday that is not yet present
 * into the local birthday account and saves the copies on the main thread; importFinished reports
 * how many were queued.
 */
package com.welmerel.bizcal.ui.settings.importexport.birthdays;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;

import com.welmerel.bc2contract.TasksContract;
import com.welmerel.bizcal.data.birthday.ImportBC1BirthdaysService;
import com.welmerel.bizcal.data.model.birthday.Birthday;
import com.welmerel.bizcal.data.ops.BirthdayLoaderHelper;
import com.welmerel.bizcal.huawei.R;
import com.welmerel.bizcal.ui.settings.importexport.BaseAsyncTask;
import com.welmerel.bizcal.util.LogUtil;
import com.google.api.client.util.Base64;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

/**
 * Exports the birthdays of the chosen types to a .bc2b file (Base64 of their JSON), and imports
 * the chosen types from such a file as local birthdays, or starts the import of the BC1 birthday
 * calendar.
 */
public class ImportExportBirthdaysTask extends BaseAsyncTask {

    private static final String KEY_TYPE_INDICES = "type_indices";
    private static final String KEY_BIRTHDAYS = "birthdays";
    private static final String KEY_BC1_IMPORT = "bc1_import";

    /**
     * Birthday type indices the user picked; both export and import filter on them.
     */
    private final ArrayList<Integer> mTypeIndices;
    /**
     * Birthdays from an import file, carried through the Bundle as a JSON string and parsed back
     * here.
     */
    private final ArrayList<Birthday> mBirthdays;
    private final boolean mBc1Import;
    private File mFile;
    /**
     * The number reported through progressChanged when the task finishes: birthdays written, or
     * birthdays queued for saving.
     */
    private int mCount;
    private boolean mExportError;

    private static Bundle createBundle(boolean export) {
        Bundle bundle = new Bundle();
        // true for an export, as BaseAsyncTask reads it
        bundle.putBoolean("importData", export);
        bundle.putString("async_task", ImportExportBirthdaysTask.class.getName());
        bundle.putInt("title_id", export ? R.string.pref_export_birthdays_title : R.string.pref_import_birthdays_title);
        bundle.putBoolean("indeterminate_bar", true);
        bundle.putInt("result_import_success_id", R.plurals.import_birthdays_success);
        bundle.putInt("result_export_success_id", R.plurals.export_birthdays_success);
        return bundle;
    }

    public static Bundle createExportBundle(ArrayList<Integer> typeIndices, boolean sendMail) {
        Bundle bundle = createBundle(true);
        bundle.putIntegerArrayList(KEY_TYPE_INDICES, typeIndices);
        bundle.putBoolean("email", sendMail);
        return bundle;
    }

    public static Bundle createImportBundle(ArrayList<Integer> typeIndices, ArrayList<Birthday> birthdays, boolean bc1Import) {
        Bundle bundle = createBundle(false);
        bundle.putIntegerArrayList(KEY_TYPE_INDICES, typeIndices);
        // The list travels as a JSON string and is parsed back with a TypeToken in the
        // constructor.
        bundle.putString(KEY_BIRTHDAYS, new Gson().toJson(birthdays));
        bundle.putBoolean(KEY_BC1_IMPORT, bc1Import);
        return bundle;
    }

    public ImportExportBirthdaysTask(Activity activity, Bundle extras) {
        super(activity, extras);
        mTypeIndices = extras.getIntegerArrayList(KEY_TYPE_INDICES);
        mBirthdays = new Gson().fromJson(extras.getString(KEY_BIRTHDAYS), new TypeToken<ArrayList<Birthday>>() {}.getType());
        mBc1Import = extras.getBoolean(KEY_BC1_IMPORT);
    }

    @Override
    protected void exportData() {
        ArrayList<String> args = new ArrayList<>();
        for (Integer index : mTypeIndices) {
            args.add(String.valueOf(index));
        }
        // One placeholder per chosen index. Example: indices [0, 2] give birthdaytype_type IN
        // (?,?) with the arguments "0" and "2".
        String selection = "birthdaytype_type IN (" + TextUtils.join(",", Collections.nCopies(args.size(), "?")) + ")";
        ArrayList<Birthday> birthdays = BirthdayLoaderHelper.loadBirthdays(mContext, null, true, true, true, 0, selection, args);
        // With nothing to write, mFile stays null and no file is created.
        if (birthdays == null || birthdays.isEmpty()) {
            noItemsToExport();
            return;
        }

        // Mail exports go to the app's private files directory; all others go to external storage.
        File dir = sendMail() ? new File(mContext.getFilesDir(), "sharedEvents")
                : new File(Environment.getExternalStorageDirectory().toString() + "/BusinessCalendar2/");
        dir.mkdirs();
        // The timestamp uses Locale.US so its digits and separators stay the same in every locale,
        // and exports in different seconds get different names.
        String name = mContext.getString(R.string.birthdays) + "-" + new SimpleDateFormat("yyyy-MM-dd--HH-mm-ss", Locale.US).format(new Date());
        mFile = new File(dir, name + ImportBirthdaysFragment.BIRTHDAYS_EXTENSION_BC2);
        try (OutputStream out = new FileOutputStream(mFile)) {
            out.write(Base64.encodeBase64(new Gson().toJson(birthdays).getBytes()));
            // Set only after the write completes, so a failed export keeps the count at 0.
            mCount = birthdays.size();
        } catch (IOException e) {
            LogUtil.logException(e);
            mExportError = true;
        }
    }

    @Override
    protected int exportFinished(boolean mail) {
        // Checked first, so after a failed write neither the count nor the mail step runs.
        if (mExportError) {
            return ProgressListener.EXPORT_STORAGE_ERROR;
        }
        progressChanged(mCount);
        if (mail) {
            startMail(mFile);
            return ProgressListener.EXPORT_SUCCESS_MAIL;
        }
        return ProgressListener.EXPORT_SUCCESS_FILE;
    }

    @Override
    protected void importData() {
        // The BC1 import runs in its own service. The file's birthdays and mCount are not used
        // here, so 0 is reported.
        if (mBc1Import) {
            mActivity.startService(ImportBC1BirthdaysService.getIntent(mActivity));
            return;
        }

        final ArrayList<Birthday> toSave = new ArrayList<>();
        for (Birthday birthday : mBirthdays) {
            // A birthday is copied only if its type was chosen and no untrashed birthday matches
            // it by name, date and type.
            if (mTypeIndices.contains(birthday.getType().getIndex()) && !exists(birthday)) {
                // saved as a new local birthday: no id, no link to the other device's contacts
                birthday.setId(null);
                birthday.setItemId(null);
                birthday.contactId = -1;
                birthday.rawContactId = -1;
                birthday.dataId = -1;
                birthday.lookupKey = null;
                birthday.sourceId = null;
                birthday.setAccountId("__local_birthday_account__");
                toSave.add(birthday);
            }
        }
        // Counted here, before the save runs later on the main thread.
        mCount = toSave.size();
        // The query handler that saves them needs the main thread's looper.
        mActivity.runOnUiThread(() -> Birthday.saveBirthdays(mActivity, 2, toSave));
    }

    /**
     * A birthday with the same name, date and type that is not in the trash is already there.
     */
    private boolean exists(Birthday birthday) {
        Cursor cursor = mContext.getContentResolver().query(TasksContract.Birthdays.CONTENT_URI, new String[]{"birthday_id"},
                "birthday_name=? AND birthday_date=? AND birthdaytype_type=? AND birthday_trashed=0",
                new String[]{birthday.name, birthday.date, String.valueOf(birthday.getType().getIndex())}, null);
        // A missing cursor counts as no match, so the birthday is imported.
        if (cursor == null) {
            return false;
        }
        boolean exists = cursor.getCount() > 0;
        cursor.close();
        return exists;
    }

    @Override
    protected int importFinished() {
        progressChanged(mCount);
        return ProgressListener.IMPORT_SUCCESS;
    }
}
