/*
 * Drives the settings import screen. The user picks a .bc2 or .bcs file, and fileSelected parses
 * it to learn which categories it offers and remembers the parsed source. importData then passes
 * the selected categories and that source to ImportExportSettingsTask through a progress dialog.
 * The remembered path and old settings map survive recreation through onSaveInstanceState and
 * onCreate.
 */
package com.welmerel.bizcal.ui.settings.importexport.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.welmerel.bizcal.huawei.R;
import com.welmerel.bizcal.ui.dialogs.DialogActivity;
import com.welmerel.bizcal.ui.dialogs.ImportExportProgressDialogFragment;
import com.welmerel.bizcal.ui.dialogs.ListPickerDialogFragment;
import com.welmerel.bizcal.ui.settings.importexport.BaseImportExportFragment;
import com.welmerel.bizcal.ui.settings.importexport.BaseImportFragment;
import com.welmerel.bizcal.ui.settings.importexport.FileBaseAdapter;
import com.welmerel.bizcal.util.LogUtil;
import com.welmerel.bizcal.util.ProUtil;
import com.welmerel.bizcal.util.Util;

import java.io.Serializable;
import java.util.HashMap;

public class ImportSettingsFragment extends BaseImportFragment {

    private static final String KEY_IMPORT_FILE_PATH = "import_file_path";

    private static final String KEY_OLD_SETTINGS = "old_settings";

    private boolean mIsPro;

    private ListPickerDialogFragment.ListAdapter mCategoriesAdapter;

    private String mImportFilePath = null;

    private HashMap<String, ?> mOldSettings = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Read once per creation; it decides both the category list shown and which categories a
        // chosen file may offer.
        mIsPro = ProUtil.isFeatureEnabled(getActivity(), getActivity(), 7);

        if (savedInstanceState != null) {
            mImportFilePath = savedInstanceState.getString(KEY_IMPORT_FILE_PATH);

            // The map is saved only when non-null, so a missing entry leaves mOldSettings null.
            Serializable oldSettings = savedInstanceState.getSerializable(KEY_OLD_SETTINGS);
            if (oldSettings != null) {
                //noinspection unchecked
                mOldSettings = (HashMap<String, ?>) oldSettings;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        LinearLayout view = (LinearLayout) super
                .onCreateView(inflater, container, savedInstanceState);

        // The category list is inflated separately and inserted after the base layout is built. In
        // landscape it goes first in the right column; otherwise it becomes the second child of
        // the root view.
        LinearLayout listLayout = (LinearLayout) LayoutInflater.from(mActivity)
                .inflate(R.layout.import_export_list, container, false);

        listLayout.setLayoutParams(new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT, 0f));

        if (Util.isLandscape(mActivity)) {
            mRightColumnLayout.addView(listLayout, 0);
        } else {
            view.addView(listLayout, 1);
        }

        TextView listHeadline = (TextView) listLayout.findViewById(R.id.list_headline);

        ListView listView = (ListView) listLayout.findViewById(R.id.list);
        // Uses index 0, the same index later passed to saveAdapter for this list.
        mCategoriesAdapter = initListView(savedInstanceState, listView, 0);

        listHeadline.setText(R.string.select_categories);

        return view;
    }

    @Override
    protected String[] searchFileExtensions() {
        return new String[] {".bc2", ".bcs"};
    }

    @Override
    protected boolean fileSelected(String filePath) {
        // selectablePositions stays null on every error path and is handed to the adapter only
        // when error is false.
        boolean selectablePositions[] = null;
        boolean error;

        // A .bc2 file is parsed fully here just to check it; only on success is its path kept, and
        // the task reads the file again. Any exception, not only an IOException, rejects the file.
        if (filePath.endsWith(".bc2")) {
            try {
                ImportExportSettings settings = ImportExportSettings.getSettings(filePath);
                selectablePositions = settings.getSelectableCategories(mIsPro);

                // successfully checked
                mImportFilePath = filePath;
                error = false;
            } catch (Exception e) {
                LogUtil.logException(e);
                error = true;
            }
        } else if (filePath.endsWith(".bcs")) {
            // A .bcs file is parsed into a map that is kept in memory and passed to the task
            // whole; a null result means the file could not be read.
            HashMap<String, ?> oldSettings = SettingsImportOldCalendar.getSettings(filePath);
            if (oldSettings == null) {
                error = true;
            } else {
                selectablePositions = SettingsImportOldCalendar.getCategories(oldSettings, mIsPro);
                mOldSettings = oldSettings;
                error = false;
            }
        } else {
            // This should never happen
            error = true;
        }

        // Returning false rejects the file. On success, the adapter is limited to the categories
        // this file offers for the current pro state.
        if (error) {
            Toast.makeText(getActivity(), getString(R.string.import_settings_failed),
                    Toast.LENGTH_LONG).show();
            return false;
        } else {
            mCategoriesAdapter.setSelectablePositions(selectablePositions, true);
            return true;
        }
    }

    @Override
    protected void importData(FileBaseAdapter fileAdapter) {
        int selectedPosition = fileAdapter.getSelectedPosition();
        int[] selectedCategories = mCategoriesAdapter.getSelectedPositions();

        // Nothing starts without a category. Otherwise the format comes from the selected file's
        // extension, and both remembered fields are passed; the task uses mImportFilePath when
        // isBC2 is true and mOldSettings otherwise.
        if (selectedCategories.length == 0) {
            Toast.makeText(getActivity(), getString(R.string.no_category_selected),
                    Toast.LENGTH_LONG).show();
        } else {
            String selectedFile = fileAdapter.getFilePath(selectedPosition);
            boolean isBC2 = selectedFile.endsWith(".bc2");

            DialogActivity.open(this, 2342,
                    ImportExportProgressDialogFragment.class,
                    ImportExportSettingsTask.createImportBundle(isBC2, selectedCategories,
                            mImportFilePath, mOldSettings));
        }
    }

    @Override
    public BaseImportExportFragment.ListViewData getListViewData() {
        String[] categories;

        // Same category lists as export, but with an empty preselection so the user chooses
        // explicitly.
        if (mIsPro) {
            categories = ImportExportSettings.getCategories(getActivity());
        } else {
            categories = ImportExportSettings.getCategoriesFree(getActivity());
        }

        return new BaseImportExportFragment.ListViewData(new int[0], categories, true);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // The adapter selection, the path and, when present, the old settings map are saved under
        // the keys onCreate reads back.
        super.onSaveInstanceState(savedInstanceState);

        saveAdapter(savedInstanceState, mCategoriesAdapter, 0);
        savedInstanceState.putString(KEY_IMPORT_FILE_PATH, mImportFilePath);

        if (mOldSettings != null) {
            savedInstanceState.putSerializable(KEY_OLD_SETTINGS, mOldSettings);
        }
    }

    @Override
    protected int getHeadline() {
        return R.string.setting_files;
    }
}
