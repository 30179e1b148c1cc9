/*
 * Adapts a list of calendar items to a spinner: setItems replaces the list and notifies observers,
 * and getView fills a two-line row with the item's title and its start as date and time. A row's
 * id is its position, so ids shift when the list changes.
 */
package com.welmerel.bizcal.ui.dialogs;

import android.content.Context;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welmerel.bizcal.data.model.BaseItem;
import com.welmerel.bizcal.huawei.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Spinner rows for calendar items: the title over the start date; positions index the items.
 */
public class CalendarItemsSpinnerAdapter extends BaseAdapter {

    private final Context mContext;
    /**
     * Starts empty so getCount returns 0 before setItems; setItems turns null into a new empty
     * list for the same reason.
     */
    private List<BaseItem> mItems = new ArrayList<>();

    public CalendarItemsSpinnerAdapter(Context context) {
        mContext = context;
    }

    public void setItems(List<BaseItem> items) {
        mItems = items != null ? items : new ArrayList<>();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public BaseItem getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is; both texts are overwritten below, so nothing of the
        // previous item stays.
        View view = convertView != null ? convertView
                : LayoutInflater.from(mContext).inflate(R.layout.spinneradapter_twolines_layout, parent, false);
        BaseItem item = mItems.get(position);
        ((TextView) view.findViewById(R.id.item_title)).setText(item.getTitle());
        ((TextView) view.findViewById(R.id.item_subtitle)).setText(DateUtils.formatDateTime(mContext, item.getDtstart(),
                DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME));
        return view;
    }
}
