/*
 * Shows the toolbar spinner. The closed header has a fixed title above the selected entry, and
 * each dropdown row shows an entry, with a sort icon after every entry past the first when sort
 * modes are set. Colors come from the action bar content color of the current theme, read once in
 * the constructor. setSortModes replaces the mode array and redraws so the icons follow the new
 * modes.
 */
package com.welmerel.bizcal.ui.content;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.welmerel.bizcal.data.settings.Settings;
import com.welmerel.bizcal.huawei.R;
import com.welmerel.bizcal.misc.CalligraphyTypefaceSpan;
import com.welmerel.bizcal.util.ThemeUtil;
import com.welmerel.bizcal.util.Util;

public class ToolbarSpinnerAdapter extends ArrayAdapter<String> {

    protected Context mContext;
    protected String[] mEntries;
    protected String mTitle;
    /**
     * Read by index 0, 1 and 2 in getSubtitleText, so when it is not null it needs at least three
     * elements.
     */
    protected int[] mSortModes;
    protected int mActionbarContentColor;
    protected Typeface mIconTypeface;

    public ToolbarSpinnerAdapter(Context context, String title, String[] entries, int[] sortModes) {
        super(context, R.layout.toolbar_spinner, entries);

        // initialize other variables
        mContext = context;
        mTitle = title;
        mEntries = entries;
        mSortModes = sortModes;
        // The icon font is applied only to the appended icon character in dropdown rows.
        mIconTypeface = Util.getBC2IconFont(mContext);

        mActionbarContentColor = ThemeUtil.getActionbarContentColor(getContext(), Settings.Themecolor.getTheme(getContext()));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Recycled header views reuse the ViewHolder stored in their tag and skip the findViewById
        // lookups.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(mContext);
            convertView = inflater.inflate(R.layout.toolbar_spinner_header_layout, parent, false);

            viewHolder = new ViewHolder();
            viewHolder.title = convertView.findViewById(R.id.toolbar_spinner_title);
            viewHolder.subtitle = convertView.findViewById(R.id.toolbar_spinner_subtitle);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.title.setText(mTitle);
        viewHolder.title.setTextColor(mActionbarContentColor);

        // A position outside mEntries leaves the subtitle with whatever text it had before.
        if ((mEntries != null) && (mEntries.length > position)) {
            viewHolder.subtitle.setText(getSubtitleTextActionbar(position));
            viewHolder.subtitle.setTextColor(mActionbarContentColor);
        }

        return convertView;
    }

    static class ViewHolder {
        TextView title;
        TextView subtitle;
    }

    /**
     * Gives the plain entry for the closed header. Subclasses can override it apart from the
     * dropdown text.
     */
    protected String getSubtitleTextActionbar(int position) {
        return mEntries[position];
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call because convertView is never reused here.
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View rowView = inflater.inflate(R.layout.toolbar_spinner_item_layout, parent, false);

        if ((mEntries != null) && (mEntries.length > position)) {
            TextView subtitle = rowView.findViewById(R.id.toolbar_spinner_subtitle);
            subtitle.setText(getSubtitleText(position));
            subtitle.setTextColor(mActionbarContentColor);
        }

        return rowView;
    }

    protected SpannableStringBuilder getSubtitleText(int position) {
        SpannableStringBuilder subtitle = new SpannableStringBuilder(mEntries[position]);

        // Entry 0, or a null mode array, gets no icon.
        if (position != 0 && mSortModes != null) {
            // create a new spannablebuilder
            subtitle = new SpannableStringBuilder(mEntries[position]);

            // get a legacy html span for the arrow icon
            Spanned arrowIcon;
            // Each position checks its own mode slot against its own value. Position 1 compares
            // mSortModes[0] to 0, position 2 compares mSortModes[1] to 3, and every position from
            // 3 up compares mSortModes[2] to 2. With modes {0, 3, 1}, positions 1 and 2 get the
            // first icon string and position 3 gets the second.
            if (position == 1) {
                if (mSortModes[0] == 0) {
                    arrowIcon = Util.fromHtml("&#xE903");
                } else {
                    arrowIcon = Util.fromHtml("&#xE901");
                }

            } else if (position == 2) {
                if (mSortModes[1] == 3) {
                    arrowIcon = Util.fromHtml("&#xE903");
                } else {
                    arrowIcon = Util.fromHtml("&#xE901");
                }

            } else {
                if (mSortModes[2] == 2) {
                    arrowIcon = Util.fromHtml("&#xE903");
                } else {
                    arrowIcon = Util.fromHtml("&#xE901");
                }
            }

            subtitle.append("  ").append(arrowIcon);
            CalligraphyTypefaceSpan span = new CalligraphyTypefaceSpan(mIconTypeface);
            // The span covers only the builder's last character, so the icon text appended above
            // must end in the single icon character.
            subtitle.setSpan(span, subtitle.length() - 1, subtitle.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }

        return subtitle;
    }

    public void setSortModes(int[] sortModes) {
        mSortModes = sortModes;
        // Notifying the adapter makes the spinner redraw its rows with the new icons.
        notifyDataSetChanged();
    }
}
