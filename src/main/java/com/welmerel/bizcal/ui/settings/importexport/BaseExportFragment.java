/*
 * Base export screen: it inflates a headline, a list of items to export, a second list of
 * destination options and an execute button that passes both adapters to the subclass's
 * exportData. Both adapters come from initListView, which rebuilds them from savedInstanceState
 * when there is one. They are saved under the separate ids 0 and 1 in onSaveInstanceState.
 */
package com.welmerel.bizcal.ui.settings.importexport;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.welmerel.bizcal.huawei.R;
import com.welmerel.bizcal.ui.dialogs.ListPickerDialogFragment;

public abstract class BaseExportFragment extends BaseImportExportFragment {

    protected ViewGroup mListViewLayout;
    protected ViewGroup mListViewExportLayout;

    TextView mListHeadline;
    ListView mListView;
    ListView mListViewExport;
    Button mExportButton;

    private ListPickerDialogFragment.ListAdapter mListAdapter;
    private ListPickerDialogFragment.ListAdapter mExportAdapter;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout rootView = (LinearLayout) inflater.inflate(R.layout.fragment_base_export, container, false);

        mListHeadline = (TextView) rootView.findViewById(R.id.list_headline);
        mListViewLayout = (ViewGroup) rootView.findViewById(R.id.import_export_list_layout);
        mListView = (ListView) rootView.findViewById(R.id.list);
        mListViewExportLayout = (ViewGroup) rootView.findViewById(R.id.export_file_options_layout);
        mListViewExport = (ListView) rootView.findViewById(R.id.file_export_list);
        mExportButton = (Button) rootView.findViewById(R.id.calendars_im_export_execute_btn);
        // The listener reads the adapter fields when clicked, so it sees the adapters assigned
        // further down in this method.
        mExportButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                exportData(mListAdapter, mExportAdapter);
            }
        });

        mListHeadline.setText(getHeadline());
        mExportButton.setText(getString(R.string.export_file));

        Bundle bundle = savedInstanceState;

        // On first creation the bundle is null, so the item list is built from getListViewData and
        // the destination list from the fixed export options.
        mListAdapter = initListView(bundle, mListView, ADAPTER_LIST_ID);
        mExportAdapter = initListView(bundle, mListViewExport, ADAPTER_EXPORT_ID);

        return rootView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Separate ids keep the keys apart, for example "adapter_primary0" for the item list and
        // "adapter_primary1" for the destination list.
        saveAdapter(outState, mListAdapter, ADAPTER_LIST_ID);
        saveAdapter(outState, mExportAdapter, ADAPTER_EXPORT_ID);
    }

    public abstract void exportData(ListPickerDialogFragment.ListAdapter listAdapter, ListPickerDialogFragment.ListAdapter exportAdapter);

    public abstract int getHeadline();

}
