/*
 * Shows a list of exported widget-settings files found on external storage, lets the user pick one
 * to import or delete files, and returns the chosen settings as JSON to the hosting activity. A
 * SearchSdCard fills an ImportFileBaseAdapter with .bcw files and reports back through fileFound
 * and finished; the fragment hides the progress views when the search ends. Importing settings of
 * a different widget type from the one being configured first asks for confirmation in a separate
 * dialog. That answer arrives in onActivityResult, as does the adapter's delete confirmation. On
 * state save the search is cancelled and its state stored, and onStart or onCreate rebuild it from
 * that state.
 */
package com.welmerel.bizcal.appwidgets.configuration.importexport;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.welmerel.bizcal.appwidgets.WidgetProperties;
import com.welmerel.bizcal.appwidgets.WidgetType;
import com.welmerel.bizcal.huawei.R;
import com.welmerel.bizcal.ui.BaseDialogFragment;
import com.welmerel.bizcal.ui.dialogs.DialogActivity;
import com.welmerel.bizcal.ui.dialogs.MessageDialogFragment;
import com.welmerel.bizcal.ui.settings.importexport.SearchSdCard;
import com.welmerel.bizcal.util.Util;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

public class ImportExportDialog extends BaseDialogFragment implements SearchSdCard.SearchFinished {
    private ProgressBar mProgressBar;
    private TextView mSettingsFileTitle;
    private TextView mTextviewNoFilesFound;
    private ListView mListViewFiles;

    private ImportFileBaseAdapter mFileAdapter;
    private SearchSdCard mSearch;
    /**
     * Set when onSaveInstanceState cancels the search, so the next onStart builds and runs a
     * replacement.
     */
    private boolean mSearchStopped;

    /**
     * Type of the widget being configured; it is compared with the chosen file's type before
     * importing, and it stays null when no valid type was passed in.
     */
    private WidgetType mCurrentWidgetType;

    /**
     * Stores the type as its ordinal, which is read back with WidgetType.values()[type].
     */
    public static Bundle createBundle(WidgetType widgetType) {
        Bundle args = new Bundle();
        args.putInt("key_extra_current_widget_type", widgetType.ordinal());
        return args;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle state = savedInstanceState;
        if (state == null) {
            state = null;
        }

        // Import needs storage that is at least readable, so both the mounted and read-only states
        // pass; otherwise the activity is closed and no adapter or search is created.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) && !Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED_READ_ONLY)) {
            if (getActivity() != null) {
                Toast.makeText(getActivity(), getString(R.string.sdcard_not_available), Toast.LENGTH_LONG).show();
                getActivity().finish();
            }
        } else {
            String state2 = null;
            if (state != null) {
                // Restoring: the saved file list is parsed back from JSON, and the adapter's
                // constructor reloads each entry from its path, so files that can no longer be
                // read drop out.
                int oldFirstVisibleFileItem = state.getInt("key_file_position");
                ArrayList<WidgetPropertiesFile> oldFileItems = Util.getGson().fromJson(state.getString("key_file_items"),
                        new TypeToken<ArrayList<WidgetPropertiesFile>>() {
                        }.getType());

                if (state.containsKey("key_file_position") && oldFileItems != null) {
                    mFileAdapter = new ImportFileBaseAdapter(this, oldFileItems);
                }

                // A saved position of -1 means nothing was selected.
                if (oldFirstVisibleFileItem != -1) {
                    mFileAdapter.setSelectedPosition(oldFirstVisibleFileItem);
                }
                if (state.containsKey("key_extra_current_widget_type")) {
                    int type = state.getInt("key_extra_current_widget_type");
                    if (type >= 0) {
                        mCurrentWidgetType = WidgetType.values()[type];
                    }
                }
                state2 = state.getString("searchState");
            } else {
                // First start: the widget type is read from the hosting activity's intent extras
                // under the same key createBundle uses; a negative value leaves it null.
                if (mActivity != null && mActivity.getIntent() != null) {
                    Bundle extras = mActivity.getIntent().getExtras();
                    if (extras != null && extras.containsKey("key_extra_current_widget_type")) {
                        int type = extras.getInt("key_extra_current_widget_type");
                        if (type >= 0) {
                            mCurrentWidgetType = WidgetType.values()[type];
                        }
                    }
                }
            }

            if (mFileAdapter == null) {
                mFileAdapter = new ImportFileBaseAdapter(this);
            }

            // The search is built from the saved state when there is one, otherwise fresh; either
            // way it looks for the .bcw extension and reports to this fragment.
            if (state2 != null) {
                mSearch = new SearchSdCard(state2, mFileAdapter, ".bcw");
            } else {
                mSearch = new SearchSdCard(mFileAdapter, ".bcw");
            }
            mSearch.addListener(this);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        setNegativeButton(R.string.cancel, view -> mActivity.finish(Activity.RESULT_CANCELED, null));

        // Import: if the selection's type differs from mCurrentWidgetType, including when that is
        // null, a yes/no dialog opens with request code 124 and onActivityResult finishes on yes.
        // With a matching type the settings are returned at once, and with no selection a toast is
        // shown.
        setPositiveButton(R.string.import_file, view -> {
            WidgetProperties properties = mFileAdapter.getCurrentProperties();

            if (properties != null) {
                if (mCurrentWidgetType != properties.getWidgetType()) {
                    DialogActivity.open(this, 124, MessageDialogFragment.class,
                            MessageDialogFragment.createBundle(getString(R.string.import_file), getString(R.string.widget_import_type),
                                    getString(R.string.yes), getString(R.string.no)));
                } else {
                    finish(properties);
                }

            } else {
                Toast.makeText(mActivity, mActivity.getString(R.string.no_file_selected), Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Bundle bundle = new Bundle();
        // The selected position and the file list are stored so onCreate can rebuild the adapter;
        // the widget type is stored as an ordinal.
        bundle.putInt("key_file_position", mFileAdapter.getSelectedPosition());
        bundle.putString("key_file_items", Util.getSimpleGson().toJson(mFileAdapter.getItems()));
        if (mCurrentWidgetType != null) {
            bundle.putInt("key_extra_current_widget_type", mCurrentWidgetType.ordinal());
        }
        // The running search is cancelled and detached here; onCreate or onStart builds a new one
        // from the saved "searchState".
        if (mSearch != null) {
            mSearch.cancel(true);
            bundle.putString("searchState", mSearch.getState());
            mSearch.removeListener(this);
            mSearchStopped = true;
        }
        outState.putAll(bundle);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs only after onSaveInstanceState stopped the search: a new search is built from the
        // old one's state and run unless that state says it already finished.
        if (mSearchStopped) {
            mSearchStopped = false;
            mSearch = new SearchSdCard(mSearch.getState(), mFileAdapter, ".bcw");
            mSearch.addListener(this);
            if (!mSearch.alreadyFinished()) {
                mSearch.execute();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 123 is the delete confirmation opened by the adapter's delete button; the row is
        // removed only when the file was deleted and a position was passed back.
        if (requestCode == 123) {
            if (resultCode == Activity.RESULT_OK && data.getBooleanExtra("choice", false)) {
                // delete file
                Bundle extras = data.getExtras();
                if (extras != null) {
                    String filename = extras.getString("key_delete_widget_settings_filepath");

                    boolean success = ImportExport.deleteWidgetSettings(mActivity, filename);
                    if (success) {
                        int rowId = extras.getInt("key_delete_widget_settings_position", -1);
                        if (rowId != -1) {
                            mFileAdapter.removeItem(rowId);
                        }
                    }
                }
            }
        } else if (requestCode == 124) {
            // Request 124 is the type-mismatch confirmation from the import button; the selection
            // is read again here, and a yes imports it.
            if (resultCode == Activity.RESULT_OK && data.getBooleanExtra("choice", false)) {
                WidgetProperties properties = mFileAdapter.getCurrentProperties();

                if (properties != null) {
                    finish(properties);
                }
            }
        }

    }


    @Override
    protected View getContentView(LayoutInflater inflater, ViewGroup root, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_widget_import_export, root, false);

        mProgressBar = (ProgressBar) view.findViewById(R.id.import_settings_progress_bar);
        mProgressBar.setIndeterminate(true);

        mSettingsFileTitle = (TextView) view.findViewById(R.id.setting_files_title);

        mTextviewNoFilesFound = (TextView) view.findViewById(R.id.calendars_import_no_files_found);

        mListViewFiles = (ListView) view.findViewById(R.id.settings_file_lv);
        mListViewFiles.setOnItemClickListener((parent, view1, position, id) -> fileSelected(position));
        // The adapter may already hold restored items, so they show before the search reports
        // anything new.
        mListViewFiles.setAdapter(mFileAdapter);
        mListViewFiles.setScrollbarFadingEnabled(false);

        // A search that already finished is not run again, so its progress bar and title are
        // hidden here, as finished() does. Without storage there is no search and the activity is
        // already finishing.
        if (mSearch != null && !mSearch.alreadyFinished()) {
            mSearch.execute();
        } else {
            mProgressBar.setVisibility(View.GONE);
            mSettingsFileTitle.setVisibility(View.GONE);
        }

        return view;
    }

    @Override
    public String getTitle(Resources resources) {
        return resources.getString(R.string.import_settings);
    }

    /**
     * Hands the settings, serialized as JSON under "key_extra_widget_properties", back to the
     * activity with RESULT_OK.
     */
    private void finish(WidgetProperties properties) {
        Intent data = new Intent();
        data.putExtra("key_extra_widget_properties", Util.getSimpleGson().toJson(properties));
        mActivity.finish(Activity.RESULT_OK, data);
    }

    private void fileSelected(int position) {
        mFileAdapter.setSelectedPosition(position);
    }

    /**
     * Called by the search for a found file; each reported position becomes the selection,
     * replacing any earlier one.
     */
    @Override
    public void fileFound(int position) {
        fileSelected(position);
    }

    /**
     * Called when the search ends; when nothing was found, the list is replaced by the "no files"
     * text.
     */
    @Override
    public void finished(boolean foundfiles) {
        mProgressBar.setVisibility(View.GONE);
        mSettingsFileTitle.setVisibility(View.GONE);

        if (!foundfiles) {
            mListViewFiles.setVisibility(View.GONE);
            mTextviewNoFilesFound.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void callFinish() {

    }
}
