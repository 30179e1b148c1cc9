/*
 * Lets the user choose which of several calendar items remains after combining them, and whether
 * titles, descriptions and attendees are merged into it. The items arrive as JSON built by
 * getExtras and are turned back into a list in onCreate, which getContentView then shows in a
 * spinner. The attendees option is enabled only when the spinner item is an Event. returnValues
 * sends back the chosen item as JSON and the three checkbox states.
 */
package com.welmerel.bizcal.ui.dialogs;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.StringRes;

import com.welmerel.bizcal.data.model.BaseItem;
import com.welmerel.bizcal.data.model.events.Event;
import com.welmerel.bizcal.huawei.R;
import com.welmerel.bizcal.ui.BaseAndroidDialogFragment;
import com.welmerel.bizcal.util.Util;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class CombineItemsDialogFragment extends BaseAndroidDialogFragment {
    private List<BaseItem> mItems;
    private Spinner mResultingItemSpinner;
    private CheckBox mTitleCheckbox;
    private CheckBox mDescriptionCheckbox;
    private CheckBox mAttendeesCheckbox;

    /**
     * The items travel as one JSON string under a single key, which onCreate reads back.
     */
    public static Bundle getExtras(List<BaseItem> mItems) {
        Bundle bundle = new Bundle();
        bundle.putString("bundle.extras.items", Util.getGson().toJson(mItems));
        return bundle;
    }

    public CombineItemsDialogFragment() {
        // The no-argument constructor passes no title, 0 for both button texts and no listeners,
        // so those come from the base class defaults.
        this(null, 0, 0, null, null);
    }

    public CombineItemsDialogFragment(String title, @StringRes int positiveButton, @StringRes int negativeButton,
                                      OnPositiveButtonClickedListener listener, DialogInterface.OnCancelListener cancelListener) {
        super(title, positiveButton, negativeButton, listener, cancelListener);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if(args != null) {
            String itemsString = args.getString("bundle.extras.items");
            // mItems stays null when the key is missing or empty, and getContentView needs it, so
            // the arguments must come from getExtras.
            if(!TextUtils.isEmpty(itemsString)) {
                mItems = Util.getGson().fromJson(itemsString, new TypeToken<ArrayList<BaseItem>>(){}.getType());
            }
        }
    }

    @Override
    protected View getContentView(Context context, Bundle savedInstanceState) {
        View v = inflateThemedView(R.layout.dialog_combine_items);

        mResultingItemSpinner = v.findViewById(R.id.dialog_combine_items_resulting_item_spinner);
        mTitleCheckbox = v.findViewById(R.id.dialog_combine_items_title_checkbox);
        mDescriptionCheckbox = v.findViewById(R.id.dialog_combine_items_description_checkbox);
        mAttendeesCheckbox = v.findViewById(R.id.dialog_combine_items_attendees_checkbox);

        TextView explanationTextView = v.findViewById(R.id.dialog_combine_items_explanation);

        // The plural form and the number shown both follow the item count.
        explanationTextView.setText(mActivity.getResources().getQuantityString(R.plurals.combine_events_explanation, mItems.size(), mItems.size()));

        CalendarItemsSpinnerAdapter calendarItemsSpinnerAdapter = new CalendarItemsSpinnerAdapter(mActivity);
        calendarItemsSpinnerAdapter.setItems(mItems);
        mResultingItemSpinner.setAdapter(calendarItemsSpinnerAdapter);
        mResultingItemSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Re-evaluated on every selection change, so the attendees option follows the
                // currently chosen item.
                mAttendeesCheckbox.setEnabled(mItems.get(position) instanceof Event);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        return v;
    }

    @Override
    protected Bundle returnValues() {
        Bundle returnValues = new Bundle();

        // Uses the spinner position as the index into mItems, which works because the adapter was
        // given the same list in the same order.
        BaseItem resultingItem = mItems.get(mResultingItemSpinner.getSelectedItemPosition());
        returnValues.putString("bundle.extras.return.values.resulting.item", Util.getGson().toJson(resultingItem));
        // A checkbox that was never created counts as unchecked, so each flag defaults to false.
        returnValues.putBoolean("bundle.extras.return.values.combine.title", mTitleCheckbox != null && mTitleCheckbox.isChecked());
        returnValues.putBoolean("bundle.extras.return.values.combine.description", mDescriptionCheckbox != null && mDescriptionCheckbox.isChecked());
        returnValues.putBoolean("bundle.extras.return.values.combine.attendees", mAttendeesCheckbox != null && mAttendeesCheckbox.isChecked());

        return returnValues;
    }
}
