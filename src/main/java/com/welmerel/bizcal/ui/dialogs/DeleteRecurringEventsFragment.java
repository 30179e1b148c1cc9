/*
 * Builds one row per event from a JSON array of items: the title, the start date and time, and,
 * only for events with a recurrence rule, a spinner of delete modes. The spinners are kept by item
 * index, with null for events without a rule, and finish reads their selected positions into a
 * SparseIntArray under that index. Delete ends the hosting DialogActivity with RESULT_OK, the
 * unchanged JSON and the serialized modes; Cancel, and back unless disabled, end it with
 * RESULT_CANCELED and no data.
 */
package com.welmerel.bizcal.ui.dialogs;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.welmerel.bizcal.data.model.BaseItem;
import com.welmerel.bizcal.huawei.R;
import com.welmerel.bizcal.ui.BaseDialogFragment;
import com.welmerel.bizcal.util.Util;

/**
 * Lets the user choose for each selected recurring event what to delete: this occurrence (0),
 * this and the following ones (1), or the whole series (2). OK returns the items unchanged under
 * "json" and the chosen modes, by item index, as a serialized SparseIntArray under "status".
 */
public class DeleteRecurringEventsFragment extends BaseDialogFragment {

    private BaseItem[] mItems;
    private Spinner[] mModeSpinners;

    /**
     * The count only feeds the title's plural form and is not checked against the array length.
     */
    public static Bundle createBundle(String eventsJson, int numberOfEvents) {
        Bundle bundle = new Bundle();
        bundle.putString("json", eventsJson);
        bundle.putInt("number_of_events", numberOfEvents);
        return bundle;
    }

    @Override
    protected View getContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_delete_recurring_events, container, false);
        LinearLayout list = view.findViewById(R.id.dialog_delete_recurring_events_list);

        // The spinner array gets the same length as the parsed items, so index i of one always
        // belongs to index i of the other.
        mItems = Util.getGson().fromJson(getArguments().getString("json"), BaseItem[].class);
        mModeSpinners = new Spinner[mItems.length];
        String[] modes = getResources().getStringArray(R.array.delete_recurring_event_modes);
        for (int i = 0; i < mItems.length; i++) {
            View row = inflater.inflate(R.layout.dialog_delete_recurring_events_item, list, false);
            ((TextView) row.findViewById(R.id.dialog_delete_recurring_events_item_title)).setText(mItems[i].getTitle());
            ((TextView) row.findViewById(R.id.dialog_delete_recurring_events_item_date)).setText(
                    DateUtils.formatDateTime(mActivity, mItems[i].getDtstart(), DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME));
            Spinner spinner = row.findViewById(R.id.dialog_delete_recurring_events_item_mode);
            // TextUtils.isEmpty treats both null and "" as no rule; the slot in mModeSpinners then
            // stays null, so finish leaves that item out of status.
            if (TextUtils.isEmpty(mItems[i].getRrule())) {
                // A single event is deleted as it is; there is nothing to choose.
                spinner.setVisibility(View.GONE);
            } else {
                // Every spinner starts at position 0, the first mode in the array, so an untouched
                // spinner reports mode 0.
                ArrayAdapter<String> adapter = new ArrayAdapter<>(mActivity, android.R.layout.simple_spinner_item, modes);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spinner.setAdapter(adapter);
                mModeSpinners[i] = spinner;
            }
            list.addView(row);
        }
        return view;
    }

    @Override
    public String getTitle(Resources resources) {
        int count = getArguments().getInt("number_of_events");
        // getQuantityString picks the plural form by count and also formats count into the text,
        // hence count is passed twice.
        return resources.getQuantityString(R.plurals.delete_recurring_multi, count, count);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setPositiveButton(R.string.delete, v -> finish());
        setNegativeButton(R.string.cancel, v -> callFinish());
    }

    @Override
    public void callFinish() {
        // No data goes back; if this is the start fragment, DialogActivity still adds any
        // untouched values to the result.
        mActivity.finish(Activity.RESULT_CANCELED, null);
    }

    public void finish() {
        // Example: three items where only items 0 and 2 recur and item 2's spinner is on position
        // 1 give status {0: 0, 2: 1}; item 1 has no entry.
        SparseIntArray status = new SparseIntArray();
        for (int i = 0; i < mModeSpinners.length; i++) {
            if (mModeSpinners[i] != null) {
                status.put(i, mModeSpinners[i].getSelectedItemPosition());
            }
        }
        Intent data = new Intent();
        data.putExtra("json", getArguments().getString("json"));
        // The receiver gets the modes back by parsing this Gson string into a SparseIntArray
        // again.
        data.putExtra("status", Util.getGson().toJson(status));
        mActivity.finish(Activity.RESULT_OK, data);
    }
}
