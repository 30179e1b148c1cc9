/*
 * Shows a modal popup list anchored to a view; each row has a title, an optional subtitle and an
 * optional radio button. Here it is used to pick a calendar access role. The constructor is
 * private, so showAccessPermissionPopupMenu is the only entry point. It builds four title/subtitle
 * pairs and checks the row whose position equals the current role's ordinal. It then sets the
 * popup width to the widest measured row. When a row is clicked, it dismisses the popup first and
 * then forwards the click to the caller's listener.
 */
package com.welmerel.bizcal.ui.dialogs.calendarshare;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.widget.ListPopupWindow;

import com.welmerel.bizcal.data.api.acl.AclRole;
import com.welmerel.bizcal.huawei.R;

import java.util.ArrayList;
import java.util.List;

public class PopupMenuTwoLinesAdapter extends BaseAdapter {

    private static class ViewHolder {
        private TextView title;
        private TextView subTitle;
        private AppCompatRadioButton radioButton;
    }

    /**
     * -1 means no row is checked; getView compares it with each row position.
     */
    private int mCheckedItem = -1;
    private List<String> mTitles;
    private List<String> mSubTitles;
    private LayoutInflater mInflater;
    /**
     * When false, the radio buttons are hidden and only the text lines are shown.
     */
    private boolean mSingleChoiceEnabled;

    private PopupMenuTwoLinesAdapter(Context context, boolean singleChoiceEnabled) {
        mInflater = LayoutInflater.from(context);
        mSingleChoiceEnabled = singleChoiceEnabled;
    }

    static void showAccessPermissionPopupMenu(Context context, View anchor, AclRole currentRole,
                                              final AdapterView.OnItemClickListener listener) {
        List<String> titles = new ArrayList<>();
        titles.add(context.getString(R.string.manager));
        titles.add(context.getString(R.string.writer));
        titles.add(context.getString(R.string.reader));
        titles.add(context.getString(R.string.viewer));

        List<String> subTitles = new ArrayList<>();
        subTitles.add(context.getString(R.string.acl_owner_short));
        subTitles.add(context.getString(R.string.acl_writer_short));
        subTitles.add(context.getString(R.string.acl_reader_short));
        subTitles.add(context.getString(R.string.acl_freebusy_short));

        final PopupMenuTwoLinesAdapter adapter = new PopupMenuTwoLinesAdapter(context, true);
        adapter.setTexts(titles, subTitles);
        // The checked row is the one whose position equals the role's ordinal, so the four titles
        // must follow the order of the AclRole constants. A role whose ordinal is 4 or more checks
        // no row.
        adapter.setItemChecked(currentRole.ordinal());

        final ListPopupWindow pw = new ListPopupWindow(context);

        pw.setAnchorView(anchor);
        pw.setModal(true);
        // The width is measured from this adapter's own rows before the popup is shown, so the
        // popup is as wide as its widest row.
        pw.setContentWidth(adapter.measureContentWidth());
        pw.setAdapter(adapter);
        pw.setOnItemClickListener(listener);
        // This listener replaces the one set just above. It passes the clicked position on
        // unchanged, so positions 0 to 3 follow the order of the titles list.
        pw.setOnItemClickListener((parent, view, position, id) -> {
            pw.dismiss();
            listener.onItemClick(parent, view, position, id);
        });

        pw.show();
    }

    private void setTexts(List<String> titles, List<String> subTitles) {
        mTitles = titles;
        mSubTitles = subTitles;
    }

    /**
     * Notifies the list so that any rows already shown redraw their radio state.
     */
    private void setItemChecked(int position) {
        mCheckedItem = position;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mTitles != null ? mTitles.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mTitles != null && mTitles.size() > position ? mTitles.get(position) : null;
    }

    @Override
    public long getItemId(int i) {
        return mTitles != null && mTitles.size() > i ? mTitles.get(i).hashCode() : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View view;

        if (convertView == null) {
            holder = new ViewHolder();

            view = mInflater.inflate(R.layout.popupmenu_twolines_layout, parent, false);

            holder.title = (TextView) view.findViewById(R.id.popup_menu_title);
            holder.subTitle = (TextView) view.findViewById(R.id.popup_menu_subtitle);
            holder.radioButton = (AppCompatRadioButton) view.findViewById(R.id.popup_menu_radiobutton);

            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }

        holder.title.setText(mTitles.get(position));

        // Subtitles are read at the same position as titles, so a non-null subtitle list must be
        // at least as long as the title list.
        if (mSubTitles != null) {
            holder.subTitle.setVisibility(View.VISIBLE);
            holder.subTitle.setText(mSubTitles.get(position));
        } else {
            holder.subTitle.setVisibility(View.GONE);
        }

        if (mSingleChoiceEnabled) {
            holder.radioButton.setChecked(position == mCheckedItem);
            holder.radioButton.setVisibility(View.VISIBLE);
        } else {
            holder.radioButton.setVisibility(View.GONE);
        }

        return view;
    }

    /**
     * Measures each row at its natural size by using UNSPECIFIED specs in both directions, and
     * returns the largest measured width. For example, rows 180, 240 and 210 pixels wide give 240.
     */
    private int measureContentWidth() {
        int maxWidth = 0;
        View itemView = null;
        int itemType = 0;

        final ListAdapter adapter = this;
        final int widthMeasureSpec =
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        final int heightMeasureSpec =
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        final int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            final int positionType = adapter.getItemViewType(i);
            // A cached view is thrown away when the view type changes so that it is never reused
            // for another type. This adapter has only one type, so a single view is reused for
            // every row.
            if (positionType != itemType) {
                itemType = positionType;
                itemView = null;
            }

            itemView = adapter.getView(i, itemView, null);
            itemView.measure(widthMeasureSpec, heightMeasureSpec);

            final int itemWidth = itemView.getMeasuredWidth();

            if (itemWidth > maxWidth) {
                maxWidth = itemWidth;
            }
        }

        return maxWidth;
    }

}
