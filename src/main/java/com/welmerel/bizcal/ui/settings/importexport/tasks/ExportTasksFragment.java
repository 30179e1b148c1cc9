/*
 * Lets the user pick which task lists to export, then starts the export. getListViewData queries
 * the tasks provider for every task list sorted by name. It fills two parallel arrays of ids and
 * titles, indexed by cursor position, and returns the titles and colours to the picker. exportData
 * maps the picker's selected positions back through those same arrays, so getListViewData must
 * have run first. It then hands the chosen ids, titles and share choice to ImportExportTasksTask
 * through a progress dialog.
 */
package com.welmerel.bizcal.ui.settings.importexport.tasks;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.widget.Toast;

import com.welmerel.bc2contract.TasksContract;
import com.welmerel.bizcal.huawei.R;
import com.welmerel.bizcal.ui.dialogs.DialogActivity;
import com.welmerel.bizcal.ui.dialogs.ImportExportProgressDialogFragment;
import com.welmerel.bizcal.ui.dialogs.ListPickerDialogFragment;
import com.welmerel.bizcal.ui.settings.importexport.BaseExportFragment;
import com.welmerel.bizcal.ui.settings.importexport.BaseImportExportFragment;

public class ExportTasksFragment extends BaseExportFragment {

    /**
     * Indexed by cursor row position and parallel to mTaskListsTitles; the picker's selected
     * positions index both arrays directly.
     */
    private String[] mTaskListsIds;
    private String[] mTaskListsTitles;

    @Override
    public int getHeadline() {
        return R.string.tasks_export_choose_lists;
    }

    @Override
    public BaseImportExportFragment.ListViewData getListViewData() {
        Uri uri = TasksContract.Tasklists.CONTENT_URI;
        String[] projection = new String[] {
            "tasklist_id",
            "tasklist_name",
            "tasklist_color",
            "tasklist_account_name",
        };
        Cursor cursor = mActivity.getContentResolver().query(uri, projection, null, null, "tasklist_name ASC");
        int[] taskListColors = null;

        if (cursor != null) {
            cursor.moveToPosition(-1);
            mTaskListsIds = new String[cursor.getCount()];
            mTaskListsTitles = new String[cursor.getCount()];
            taskListColors = new int[cursor.getCount()];
            while (cursor.moveToNext()) {
                int position = cursor.getPosition();
                mTaskListsIds[position] = cursor.getString(cursor.getColumnIndex("tasklist_id"));
                String tasklistName = cursor.getString(cursor.getColumnIndex("tasklist_name"));
                int tasklistColor = cursor.getInt(cursor.getColumnIndex("tasklist_color"));
                String tasklistAccountName = cursor.getString(cursor.getColumnIndex("tasklist_account_name"));
                // The shown title is a per-list override from the "Name" preferences, keyed by id
                // + account name + provider name, falling back to the provider name; e.g. id 5,
                // account a, name Work looks up key "5aWork".
                mTaskListsTitles[position] = mActivity.getSharedPreferences("Name", Context.MODE_PRIVATE).getString(mTaskListsIds[position] + tasklistAccountName + tasklistName, tasklistName);
                // The colour override works the same way in the "Color" preferences, but its key
                // ends with the list's numeric colour instead of its name.
                taskListColors[position] =  mActivity.getSharedPreferences("Color", Context.MODE_PRIVATE).getInt(mTaskListsIds[position] + tasklistAccountName + tasklistColor, tasklistColor);
            }
            cursor.close();
        }
        // This is null only if no earlier call filled the field and the query returned no cursor;
        // an empty cursor instead gives empty arrays and an empty picker.
        if (mTaskListsTitles != null) {
            return new BaseImportExportFragment.ListViewData(new int[]{}, mTaskListsTitles, taskListColors, true, true);
        }
        return null;
    }

    @Override
    public void exportData(ListPickerDialogFragment.ListAdapter listAdapter, ListPickerDialogFragment.ListAdapter listAdapterShare) {
        int[] taskListSelectedPositions = listAdapter.getSelectedPositions();
        boolean email;
        String[] taskListIds;
        String[] taskListTitles;

        if (taskListSelectedPositions.length != 0) {
            taskListIds = new String[taskListSelectedPositions.length];
            taskListTitles = new String[taskListSelectedPositions.length];
            int counter = 0;
            for (int selectedPosition : taskListSelectedPositions) {
                taskListIds[counter] = mTaskListsIds[selectedPosition];
                taskListTitles[counter] = mTaskListsTitles[selectedPosition];
                counter++;
            }

            // Only the first selected share option is read; position 1 sets the email flag carried
            // in the export bundle.
            email = (listAdapterShare.getSelectedPositions()[0] == 1);
            DialogActivity.open(this, 2342, ImportExportProgressDialogFragment.class, ImportExportTasksTask.createExportBundle(taskListIds, taskListTitles, email));
        } else {
            Toast.makeText(mActivity, R.string.tasks_export_no_tasklists_selected, Toast.LENGTH_SHORT).show();
        }
    }

}
