/*
 * Adapts parallel lists of titles and subtitles to spinner rows; each row is a title line over a
 * subtitle line, inflated from one shared layout. The closed spinner takes its subtitle from the
 * subtitles list. The dropdown prefers a separate dropdown subtitle list and falls back to the
 * plain one. The row count follows the titles list alone, and a line whose list is null or shorter
 * than the position is hidden.
 */
package com.welmerel.bizcal.ui.dialogs;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.welmerel.bizcal.huawei.R;

import java.util.List;

public class TwoLinesSpinnerAdapter extends ArrayAdapter<String> {
    private LayoutInflater mInflater;

    private List<String> mTitles;
    private List<String> mSubtitles;
    private List<String> mSubtitlesDropdown;

    public TwoLinesSpinnerAdapter(Context context) {
        // The base adapter gets no layout or items; getView, getDropDownView and getCount are
        // overridden, so rows come only from the lists passed to setItems.
        super(context, 0);
        mInflater = LayoutInflater.from(context);
    }

    /**
     * Any list may be null. getCount returns 0 while titles is null, and notifyDataSetChanged
     * makes the spinner redraw with the new lists.
     */
    public void setItems(List<String> titles, List<String> subtitles, List<String> subtitlesDropdown) {
        mTitles = titles;
        mSubtitles = subtitles;
        mSubtitlesDropdown = subtitlesDropdown;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;

        // A new row stores a ViewHolder in its tag, and a reused row reads it back, so
        // findViewById runs once per row view.
        if (convertView == null) {
            vh = new ViewHolder();

            convertView = mInflater.inflate(R.layout.spinneradapter_twolines_layout, parent, false);
            vh.title = (TextView) convertView.findViewById(R.id.item_title);
            vh.subTitle = (TextView) convertView.findViewById(R.id.item_subtitle);

            convertView.setTag(vh);
        } else {
            vh = (ViewHolder)convertView.getTag();
        }

        if(mTitles != null && mTitles.size() > position) {
            vh.title.setText(mTitles.get(position));
            vh.title.setVisibility(View.VISIBLE);
        } else {
            vh.title.setVisibility(View.GONE);
        }

        // Example: with three titles and two subtitles, position 2 shows its title and hides the
        // subtitle line.
        if(mSubtitles != null && mSubtitles.size() > position) {
            vh.subTitle.setText(mSubtitles.get(position));
            vh.subTitle.setVisibility(View.VISIBLE);
        } else {
            vh.subTitle.setVisibility(View.GONE);
        }

        return convertView;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;

        if (convertView == null) {
            vh = new ViewHolder();

            convertView = mInflater.inflate(R.layout.spinneradapter_twolines_layout, parent, false);
            vh.title = (TextView) convertView.findViewById(R.id.item_title);
            vh.subTitle = (TextView) convertView.findViewById(R.id.item_subtitle);

            convertView.setTag(vh);
        } else {
            vh = (ViewHolder)convertView.getTag();
        }

        if(mTitles != null && mTitles.size() > position) {
            vh.title.setText(mTitles.get(position));
            vh.title.setVisibility(View.VISIBLE);
        } else {
            vh.title.setVisibility(View.GONE);
        }

        // The dropdown subtitle wins at a position where it exists; otherwise the plain subtitle
        // is shown, and if neither list reaches the position, the line is hidden.
        if(mSubtitlesDropdown != null && mSubtitlesDropdown.size() > position) {
            vh.subTitle.setText(mSubtitlesDropdown.get(position));
            vh.subTitle.setVisibility(View.VISIBLE);
        } else if(mSubtitles != null && mSubtitles.size() > position) {
            vh.subTitle.setText(mSubtitles.get(position));
            vh.subTitle.setVisibility(View.VISIBLE);
        } else {
            vh.subTitle.setVisibility(View.GONE);
        }

        return convertView;
    }

    @Override
    public int getCount() {
        // Subtitle lists longer than titles add no rows.
        return mTitles != null ? mTitles.size() : 0;
    }

    private static class ViewHolder {
        TextView title;
        TextView subTitle;
    }
}
