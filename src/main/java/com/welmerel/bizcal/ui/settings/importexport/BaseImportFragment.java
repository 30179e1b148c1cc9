package com.welmerel.bizcal.ui.settings.importexport;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.welmerel.bizcal.huawei.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * Import screen: SearchSdCard fills a list of files with the subclass's extensions; picking one
 * asks fileSelected whether it can be imported, and the button hands the list to importData. In
 * landscape the subclass's options go into the right column, above the button.
 */
public abstract class BaseImportFragment extends BaseImportExportFragment implements SearchSdCard.SearchFinished {

    private static final String KEY_FILE_ITEMS = "file_items";
    private static final String KEY_FILE_POSITION = "file_position";
    private static final String KEY_SEARCH_STATE = "search_state";

    /**
     * The right column of the landscape layout; null in portrait.
     */
    protected LinearLayout mRightColumnLayout;

    private FileBaseAdapter mFileAdapter;
    private SearchSdCard mSearch;
    private ProgressBar mProgressBar;
    private ListView mFileListView;
    private TextView mNoFilesFound;
    private boolean mSearchStopped;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mFileAdapter = new FileBaseAdapter(mActivity);
        String searchState = null;
        if (savedInstanceState != null) {
            ArrayList<FileItem> items = new Gson().fromJson(savedInstanceState.getString(KEY_FILE_ITEMS),
                    new TypeToken<ArrayList<FileItem>>() {}.getType());
            if (items != null) {
                for (FileItem item : items) {
                    mFileAdapter.addItem(item);
                }
            }
            mFileAdapter.setSelectedPosition(savedInstanceState.getInt(KEY_FILE_POSITION, -1));
            searchState = savedInstanceState.getString(KEY_SEARCH_STATE);
        }
        mSearch = searchState != null ? new SearchSdCard(searchState, mFileAdapter, searchFileExtensions())
                : new SearchSdCard(mFileAdapter, searchFileExtensions());
        mSearch.addListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout rootView = (LinearLayout) inflater.inflate(R.layout.fragment_base_import, container, false);

        mRightColumnLayout = rootView.findViewById(R.id.import_right_column);
        ((TextView) rootView.findViewById(R.id.list_headline)).setText(getHeadline());
        mProgressBar = rootView.findViewById(R.id.import_search_progress_bar);
        mNoFilesFound = rootView.findViewById(R.id.calendars_import_no_files_found);
        mFileListView = rootView.findViewById(R.id.import_file_list);
        mFileListView.setAdapter(mFileAdapter);
        mFileListView.setScrollbarFadingEnabled(false);
        mFileListView.setOnItemClickListener((parent, view, position, id) -> {
            mFileAdapter.setSelectedPosition(position);
            if (!fileSelected(mFileAdapter.getFilePath(position))) {
                mFileAdapter.setSelectedPosition(-1);
            }
        });

        Button importButton = rootView.findViewById(R.id.calendars_im_export_execute_btn);
        importButton.setText(R.string.import_file);
        importButton.setOnClickListener(v -> {
            if (mFileAdapter.getSelectedPosition() < 0) {
                Toast.makeText(mActivity, R.string.no_file_selected, Toast.LENGTH_LONG).show();
            } else {
                importData(mFileAdapter);
            }
        });

        // A search that already finished is not run again.
        if (mSearch.alreadyFinished()) {
            finished(mFileAdapter.getCount() > 0);
        } else {
            mSearch.execute();
        }
        return rootView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(KEY_FILE_ITEMS, new Gson().toJson(mFileAdapter.getItems()));
        outState.putInt(KEY_FILE_POSITION, mFileAdapter.getSelectedPosition());
        // The running search stops here; onCreate or onStart resumes it from its saved state.
        mSearch.cancel(true);
        mSearch.removeListener(this);
        mSearchStopped = true;
        outState.putString(KEY_SEARCH_STATE, mSearch.getState());
    }

    @Override
    public void onStart() {
        super.onStart();
        if (mSearchStopped) {
            mSearchStopped = false;
            mSearch = new SearchSdCard(mSearch.getState(), mFileAdapter, searchFileExtensions());
            mSearch.addListener(this);
            if (mSearch.alreadyFinished()) {
                finished(mFileAdapter.getCount() > 0);
            } else {
                mSearch.execute();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mSearch.cancel(true);
        mSearch.removeListener(this);
    }

    /**
     * Adds an entry that is not found on the storage, such as another app's data.
     */
    protected void addFileItem(FileItem item) {
        mFileAdapter.addItem(item);
        mSearch.fileAddedManually();
        mFileAdapter.notifyDataSetChanged();
    }

    @Override
    public void finished(boolean filesFound) {
        if (mProgressBar != null) {
            mProgressBar.setVisibility(View.GONE);
            boolean none = !filesFound && mFileAdapter.getCount() == 0;
            mFileListView.setVisibility(none ? View.GONE : View.VISIBLE);
            mNoFilesFound.setVisibility(none ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void fileFound(int adapterPosition) {
    }

    /**
     * Import screens that show no option list of their own have no list data.
     */
    @Override
    public ListViewData getListViewData() {
        return null;
    }

    protected abstract int getHeadline();

    protected abstract String[] searchFileExtensions();

    /**
     * Called when the user picks a file; false refuses it and clears the selection.
     */
    protected abstract boolean fileSelected(String filePath);

    protected abstract void importData(FileBaseAdapter adapter);
}
