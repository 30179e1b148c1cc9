/*
 * Shows the task files found for import and adds a spinner for choosing the destination task list,
 * plus an option to create a new local list. onCreateView inserts the spinner block, fills it from
 * TasklistLoaderHelper and tints it with the selected list's colour. importData passes the
 * selected file path and the list id to ImportExportTasksTask through a progress dialog. Creating
 * a list opens an edit dialog, and its result reloads the lists and selects the new one by name.
 * The spinner position is kept across recreation through the saved state.
 */
package com.welmerel.bizcal.ui.settings.importexport.tasks;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.welmerel.bizcal.data.model.BaseCollection;
import com.welmerel.bizcal.data.model.tasks.Tasklist;
import com.welmerel.bizcal.data.ops.TasklistLoaderHelper;
import com.welmerel.bizcal.huawei.R;
import com.welmerel.bizcal.misc.BaseCollectionAdapter;
import com.welmerel.bizcal.ui.dialogs.CalendarEditDialogFragment;
import com.welmerel.bizcal.ui.dialogs.DialogActivity;
import com.welmerel.bizcal.ui.dialogs.ImportExportProgressDialogFragment;
import com.welmerel.bizcal.ui.settings.importexport.BaseImportFragment;
import com.welmerel.bizcal.ui.settings.importexport.FileBaseAdapter;
import com.welmerel.bizcal.util.Util;

public class ImportTasksFragment extends BaseImportFragment {

    /**
     * Import lists only files with this extension, the same one the export task writes.
     */
    public static final String TASKS_EXTENSION = ".bc2t";
    private static final String KEY_TASK_LIST_SPINNER_SELECTION = "spinner_selection";
    private static final int REQUEST_CODE_CREATE_TASK_LIST = 327;
    private Spinner mTaskListSpinner;
    private LinearLayout mTaskListSpinnerLayout;
    private CheckBox mCbCreateLocal;
    private Tasklist[] mTasklists;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout adjustedFragmentView = (LinearLayout) super.onCreateView(inflater, container, savedInstanceState);
        LinearLayout taskListsSpinnerLayout = (LinearLayout) LayoutInflater.from(mActivity).inflate(R.layout.import_destination_spinner_layout, container, false);

        // In landscape the block goes first in the right column; in portrait it goes at index 1 of
        // the main layout, right after that layout's first child.
        if (Util.isLandscape(mActivity)) {
            if (mRightColumnLayout != null) {
                mRightColumnLayout.addView(taskListsSpinnerLayout, 0);
            }
        } else {
            if (adjustedFragmentView != null) {
                adjustedFragmentView.addView(taskListsSpinnerLayout, 1);
            }
        }

        TextView taskListHeadline = (TextView) taskListsSpinnerLayout.findViewById(R.id.import_destination_headline);
        TextView createNewTaskListClick = (TextView) taskListsSpinnerLayout.findViewById(R.id.calendar_task_import_create_calendar_or_tasklist);
        mTaskListSpinner = (Spinner) taskListsSpinnerLayout.findViewById(R.id.import_destination_spinner);
        mTaskListSpinnerLayout = (LinearLayout) taskListsSpinnerLayout.findViewById(R.id.import_destination_spinner_layout);
        mCbCreateLocal = (CheckBox) taskListsSpinnerLayout.findViewById(R.id.calendars_import_create_local_cb);
        View llCreateLocal = taskListsSpinnerLayout.findViewById(R.id.calendars_import_create_local_field);

        taskListHeadline.setText(R.string.tasks_import_into);
        createNewTaskListClick.setText(R.string.tasks_import_create_new_tasklist);

        llCreateLocal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row toggles the checkbox itself, and checking it opens the create dialog;
                // onActivityResult unchecks it again after a cancel or a successful creation.
                mCbCreateLocal.setChecked(!mCbCreateLocal.isChecked());
                if (mCbCreateLocal.isChecked()) {
                    createCalendarClick();
                }
            }
        });

        // loadTaskLists also stores the array in mTasklists, which onActivityResult indexes in
        // step with the spinner positions.
        mTaskListSpinner.setAdapter(new BaseCollectionAdapter(mActivity, loadTaskLists()));
        mTaskListSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                BaseCollection selectedCollection = (BaseCollection) mTaskListSpinner.getSelectedItem();
                mTaskListSpinnerLayout.setBackgroundColor(selectedCollection.getColor());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        if (savedInstanceState != null) {
            mTaskListSpinner.setSelection(savedInstanceState.getInt(KEY_TASK_LIST_SPINNER_SELECTION));
        }

        // getSelectedItem returns null for an empty spinner, when there is no task list.
        if (mTaskListSpinner.getSelectedItem() != null) {
            mTaskListSpinnerLayout.setBackgroundColor(((BaseCollection) mTaskListSpinner.getSelectedItem()).getColor());
        }
        return adjustedFragmentView;
    }

    @Override
    protected int getHeadline() {
        return R.string.task_files;
    }

    @Override
    protected void importData(FileBaseAdapter listAdapter) {
        // An empty spinner means there is no task list to import into, so no dialog is opened.
        if (mTaskListSpinner.getSelectedItem() == null) {
            Toast.makeText(mActivity, R.string.tasks_export_no_tasklists_selected, Toast.LENGTH_LONG).show();
            return;
        }
        DialogActivity.open(this, 2342, ImportExportProgressDialogFragment.class,
                ImportExportTasksTask.createImportBundle(listAdapter.getFilePath(listAdapter.getSelectedPosition()),
                        ((BaseCollection) mTaskListSpinner.getSelectedItem()).getId()));
    }

    @Override
    protected boolean fileSelected(String file) {
        return true;
    }


    @Override
    protected String[] searchFileExtensions() {
        return new String[]{TASKS_EXTENSION};
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_CREATE_TASK_LIST) {
            if (resultCode == Activity.RESULT_OK) {
                // Only an OK result carrying the save action reloads the lists; any other OK
                // result leaves the spinner and checkbox unchanged.
                if (data != null && data.getAction() != null && data.getAction().equals("action_save_calendar")) {
                    loadTaskLists();
                    mTaskListSpinner.setAdapter(new BaseCollectionAdapter(mActivity, mTasklists));
                    // The created list is found by name and the first match wins; with no match,
                    // the selection and the checkbox stay as they were.
                    for (int i = 0; i < mTasklists.length; i++) {
                        Tasklist c = Util.getGson().fromJson(data.getStringExtra("extra_collection"), Tasklist.class);
                        if (mTasklists[i].getName().equals(c.getName())) {
                            mTaskListSpinner.setSelection(i);
                            mCbCreateLocal.setChecked(false);
                            break;
                        }
                    }
                }
            } else {
                mCbCreateLocal.setChecked(false);
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(KEY_TASK_LIST_SPINNER_SELECTION, mTaskListSpinner.getSelectedItemPosition());
    }


    private BaseCollection[] loadTaskLists() {
        mTasklists = TasklistLoaderHelper.loadTasklists(mActivity, null, false, false, false);
        return mTasklists;
    }

    public void createCalendarClick() {
        Tasklist c = new Tasklist();
        // Presets a local list with its account name from resources, account type LOCAL and
        // favourite 100; the dialog's result returns under REQUEST_CODE_CREATE_TASK_LIST.
        c.setAccountName(getString(R.string.local_tasklist));
        c.setAccountType("LOCAL");
        c.setFavorite(100);
        DialogActivity.open(this, REQUEST_CODE_CREATE_TASK_LIST, CalendarEditDialogFragment.class, CalendarEditDialogFragment.createBundle(c, false, null, false));
    }
}
