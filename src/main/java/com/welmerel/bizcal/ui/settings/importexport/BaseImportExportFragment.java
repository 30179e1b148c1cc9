/*
 * Base for the import and export screens: the host must be an ImportExportActivity, the screen
 * closes at once when external storage is not mounted, and the activity finishes when request 2342
 * returns OK. It saves list picker adapter state into a Bundle under keys suffixed with the
 * adapter id. initListView either rebuilds an adapter from that saved state or builds it fresh
 * from the ListViewData that subclasses supply.
 */
package com.welmerel.bizcal.ui.settings.importexport;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.welmerel.bizcal.huawei.R;
import com.welmerel.bizcal.ui.BaseAnalyticsFragment;
import com.welmerel.bizcal.ui.dialogs.ListPickerDialogFragment;

import java.util.ArrayList;

public abstract class BaseImportExportFragment extends BaseAnalyticsFragment {

    protected static final String ADAPTER_PRIMARY_KEY = "adapter_primary";
    protected static final String ADAPTER_NON_SELECTABLE_POS_KEY = "adapter_not_selectable_positions";
    protected static final String ADAPTER_SELECTED_POS_KEY = "adapter_selected_positions";
    protected static final String ADAPTER_COLORS = "adapter_colors";
    protected static final String ADAPTER_MULTI_SELECT = "adapter_multi_select";
    protected static final String ADAPTER_NO_PADDING_BETWEEN_ITEMS = "adapter_no_padding_between_items";

    public static final int ADAPTER_LIST_ID = 0;
    public static final int ADAPTER_EXPORT_ID = 1;

    /**
     * Set by a cast in onCreate, so hosting this fragment in any other activity throws
     * ClassCastException.
     */
    protected ImportExportActivity mActivity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = (ImportExportActivity) getActivity();
        boolean mExternalStorageAvailable;
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            mExternalStorageAvailable = true;
        } else {
            mExternalStorageAvailable = false;
        }
        // finish only schedules the close, so onCreate still returns normally after the toast.
        if (!mExternalStorageAvailable) {
            Toast.makeText(getActivity(), getString(R.string.sdcard_not_available), Toast.LENGTH_LONG).show();
            getActivity().finish();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request 2342 with OK closes the host activity; any other result is just passed to
        // super.
        if (requestCode == 2342 && resultCode == Activity.RESULT_OK) {
            mActivity.finish();
        }
    }

    /**
     * Each key gets the adapter id appended, for example ADAPTER_SELECTED_POS_KEY with id 1
     * becomes "adapter_selected_positions1".
     */
    protected void saveAdapter(Bundle outState, ListPickerDialogFragment.ListAdapter adapter, int id) {
        outState.putStringArray(ADAPTER_PRIMARY_KEY + id, adapter.getPrimary());
        outState.putIntegerArrayList(ADAPTER_NON_SELECTABLE_POS_KEY + id, adapter.getNotSelectablePositions());
        outState.putIntArray(ADAPTER_SELECTED_POS_KEY + id, adapter.getSelectedPositions());
        outState.putIntArray(ADAPTER_COLORS + id, adapter.getColors());
        outState.putBoolean(ADAPTER_MULTI_SELECT + id, adapter.isMultiSelect());
        outState.putBoolean(ADAPTER_NO_PADDING_BETWEEN_ITEMS + id, adapter.hasNoPaddingBetweenItems());
    }

    protected ListPickerDialogFragment.ListAdapter initListView(Bundle bundle, ListView listView, final int adapterId) {
        if (bundle != null) {
            ListPickerDialogFragment.ListAdapter adapter;

            String[] primary = bundle.getStringArray(ADAPTER_PRIMARY_KEY + adapterId);
            ArrayList<Integer> notSelectablePositions = bundle.getIntegerArrayList(ADAPTER_NON_SELECTABLE_POS_KEY + adapterId);
            int[] selectedPositions = bundle.getIntArray(ADAPTER_SELECTED_POS_KEY + adapterId);
            int[] colors = bundle.getIntArray(ADAPTER_COLORS + adapterId);
            boolean multiSelect = bundle.getBoolean(ADAPTER_MULTI_SELECT + adapterId);
            boolean noPaddingBetweenItems = bundle.getBoolean(ADAPTER_NO_PADDING_BETWEEN_ITEMS + adapterId);

            // Restoring needs items and a selection, plus either non-selectable positions or
            // colors; the export list has neither, so it is exempt. Any other case falls through
            // to a fresh build.
            if (primary != null && selectedPositions != null && (notSelectablePositions != null || colors != null || adapterId == ADAPTER_EXPORT_ID)) {
                // Saved colors choose the colored constructor; otherwise the list is rebuilt with
                // its non-selectable positions.
                if (colors != null) {
                    adapter = new ListPickerDialogFragment.ListAdapter(mActivity, primary, null, colors, null, null, false, true, -1);
                } else {
                    adapter = new ListPickerDialogFragment.ListAdapter(mActivity, primary, notSelectablePositions, true);
                }

                adapter.setSelectedPositions(selectedPositions, multiSelect);
                adapter.setNoPaddingBetweenItems();
                listView.setAdapter(adapter);
                listView.setScrollbarFadingEnabled(false);

                if (noPaddingBetweenItems && adapterId == ADAPTER_LIST_ID) {
                    adapter.setNoPaddingBetweenItems();
                }

                // A final copy for the anonymous listener; each click goes to selectPosition on
                // this adapter.
                final ListPickerDialogFragment.ListAdapter tAdapter = adapter;
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        tAdapter.selectPosition(position);
                    }
                });

                return tAdapter;
            }
        }

        ListViewData listViewData;
        if (adapterId == ADAPTER_EXPORT_ID) {
            // The destination list is fixed: two entries with the first preselected, single
            // select, no colors.
            listViewData = new ListViewData(new int[]{0}, new String[]{getString(R.string.save_on_device), getString(R.string.send_as_email)}, null, false, false);
        } else {
            listViewData = getListViewData();
        }

        ListPickerDialogFragment.ListAdapter adapter = new ListPickerDialogFragment.ListAdapter(mActivity, listViewData.items, true);
        int[] colors = listViewData.colors;

        // Colors are applied only to the item list, never to the destination list.
        if (colors != null && adapterId == ADAPTER_LIST_ID) {
            adapter.setColors(colors);
        }

        adapter.setSelectedPositions(listViewData.selectedPositions, listViewData.multiSelect);
        adapter.setNoPaddingBetweenItems();
        listView.setAdapter(adapter);
        listView.setScrollbarFadingEnabled(false);

        final ListPickerDialogFragment.ListAdapter tAdapter = adapter;
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                tAdapter.selectPosition(position);
            }
        });

        if (adapterId == ADAPTER_LIST_ID) {
            if (listViewData.noPaddingBetweenItems) {
                adapter.setNoPaddingBetweenItems();
            }

            if (listViewData.deselectAllItems) {
                // An all-false array the length of the item list is passed, for example three
                // items give {false, false, false}.
                boolean[] selectablePositions = new boolean[listViewData.items.length];
                adapter.setSelectablePositions(selectablePositions, false);
            }
        }

        return adapter;
    }

    public abstract ListViewData getListViewData();

    /**
     * Built only through the two constructors: the five-argument one keeps deselectAllItems false,
     * and the three-argument one leaves colors null and noPaddingBetweenItems false but sets
     * deselectAllItems true. As a non-static inner class, it needs an enclosing fragment instance.
     */
    public class ListViewData {
        int[] selectedPositions;
        String[] items;
        int[] colors;
        boolean multiSelect;
        boolean deselectAllItems;
        boolean noPaddingBetweenItems;

        public ListViewData(int[] selectedPositions, String[] items, int[] colors, boolean multiSelect, boolean noPaddingBetweenItems) {
            this.selectedPositions = selectedPositions;
            this.items = items;
            this.colors = colors;
            this.multiSelect = multiSelect;
            this.noPaddingBetweenItems = noPaddingBetweenItems;
            deselectAllItems = false;
        }

        public ListViewData(int[] selectedPositions, String[] items, boolean multiSelect) {
            this.selectedPositions = selectedPositions;
            this.items = items;
            this.multiSelect = multiSelect;
            deselectAllItems = true;
        }
    }
}
