/*
 * Keeps a list of FileItem entries with no repeated paths, ordered by last-modified time with the
 * newest first. Each entry is drawn as a row with its title, an optional date and a radio button
 * that shows the single selected position. addItem finds the insertion point by a linear scan and
 * shifts the stored selection so it still points at the same entry. setSelectedPosition redraws
 * every row so only one radio button stays checked.
 */
package com.welmerel.bizcal.ui.settings.importexport;

import android.content.Context;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.welmerel.bizcal.huawei.R;

import java.io.File;
import java.util.ArrayList;

/**
 * The files an import screen offers, newest first, with one selected position (-1: none).
 */
public class FileBaseAdapter extends BaseAdapter {

    private final Context mContext;
    private final ArrayList<FileItem> mItems = new ArrayList<>();
    private int mSelectedPosition = -1;

    public FileBaseAdapter(Context context) {
        mContext = context;
    }

    /**
     * Returns the index the file was inserted at, or -1 when its path is already listed.
     */
    public int addItem(File file) {
        return addItem(new FileItem(file.getName(), file.lastModified(), file.getAbsolutePath()));
    }

    public int addItem(FileItem item) {
        for (FileItem existing : mItems) {
            // Paths decide identity, so adding the same file twice leaves both the list and the
            // selection unchanged.
            if (existing.getPath().equals(item.getPath())) {
                return -1;
            }
        }
        int i = 0;
        // Skips past entries that are at least as new, so a tie goes after the existing entries.
        // Example: with times [300, 100], a new entry of 200 gives i = 1, and an entry of -1 lands
        // at the end.
        while (i < mItems.size() && mItems.get(i).getLastModified() >= item.getLastModified()) {
            i++;
        }
        mItems.add(i, item);
        // keep the selection on its item when the new one is inserted before it
        if (mSelectedPosition >= i) {
            // In the example above, a selection of 1 moves to 2 after the insert at 1, so it still
            // marks the entry of 100.
            mSelectedPosition++;
        }
        return i;
    }

    public ArrayList<FileItem> getItems() {
        // Returns the live list, not a copy. Changes made through it skip the sorting, the
        // duplicate check and notifyDataSetChanged.
        return mItems;
    }

    public String getFilePath(int position) {
        return mItems.get(position).getPath();
    }

    public int getSelectedPosition() {
        return mSelectedPosition;
    }

    public void setSelectedPosition(int position) {
        mSelectedPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public FileItem getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            // A row is inflated only when no recycled row is passed in. Every field of a recycled
            // row is set again below.
            view = LayoutInflater.from(mContext).inflate(R.layout.import_file_item, parent, false);
        }
        FileItem item = mItems.get(position);
        ((TextView) view.findViewById(R.id.import_file_name)).setText(item.getTitle());
        TextView date = view.findViewById(R.id.import_file_date);
        // Zero or negative times, such as the -1 of entries that are not files, hide the date row.
        if (item.getLastModified() > 0) {
            date.setVisibility(View.VISIBLE);
            date.setText(DateUtils.formatDateTime(mContext, item.getLastModified(), DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME));
        } else {
            date.setVisibility(View.GONE);
        }
        ((RadioButton) view.findViewById(R.id.import_file_radio)).setChecked(position == mSelectedPosition);
        return view;
    }
}
