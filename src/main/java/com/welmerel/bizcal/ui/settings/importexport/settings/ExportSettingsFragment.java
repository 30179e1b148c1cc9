/*
 * Builds the export screen for settings. It picks which categories the user may choose, based on
 * whether feature 7 is enabled. It then turns the chosen categories and the email option into a
 * progress dialog that runs ImportExportSettingsTask with an export bundle.
 */
package com.welmerel.bizcal.ui.settings.importexport.settings;

import android.widget.Toast;

import com.welmerel.bizcal.huawei.R;
import com.welmerel.bizcal.ui.dialogs.DialogActivity;
import com.welmerel.bizcal.ui.dialogs.ImportExportProgressDialogFragment;
import com.welmerel.bizcal.ui.dialogs.ListPickerDialogFragment;
import com.welmerel.bizcal.ui.settings.importexport.BaseExportFragment;
import com.welmerel.bizcal.ui.settings.importexport.BaseImportExportFragment;
import com.welmerel.bizcal.util.ProUtil;

public class ExportSettingsFragment extends BaseExportFragment {

    @Override
    public int getHeadline() {
        return R.string.select_categories;
    }

    @Override
    public void exportData(ListPickerDialogFragment.ListAdapter categoriesAdapter,
            ListPickerDialogFragment.ListAdapter optionsAdapter) {
        int[] categories = categoriesAdapter.getSelectedPositions();

        // An empty category selection stops here with a toast, so the task is never started with
        // nothing to export.
        if (categories.length == 0) {
            Toast.makeText(getActivity(), getString(R.string.no_category_selected),
                    Toast.LENGTH_LONG).show();
            return;
        }

        // Only the first selected option position is read, so the options list must have at least
        // one selection; position 1 turns on sending by email.
        boolean sendEmail = optionsAdapter.getSelectedPositions()[0] == 1;

        DialogActivity.open(this, 2342,
                ImportExportProgressDialogFragment.class,
                ImportExportSettingsTask.createExportBundle(categories, sendEmail));
    }

    @Override
    public BaseImportExportFragment.ListViewData getListViewData() {
        boolean isPro = ProUtil.isFeatureEnabled(getActivity(), getActivity(), 7);

        String[] categories;
        int[] preselectedPositions;
        // Pro users see the full category list with its first four entries preselected; everyone
        // else gets the free list with its first two preselected.
        if (isPro) {
            categories = ImportExportSettings.getCategories(getActivity());
            preselectedPositions = new int[] {0, 1, 2, 3};
        } else {
            categories = ImportExportSettings.getCategoriesFree(getActivity());
            preselectedPositions = new int[] {0, 1};
        }

        return new BaseImportExportFragment.ListViewData(preselectedPositions, categories, null, true, false);
    }
}
