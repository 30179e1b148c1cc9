/*
 * Shows an eight-tab emoticon picker in a dialog and returns the chosen drawable's resource entry
 * name to the hosting activity. onCreate builds one grid adapter per tab and reads recent history
 * rows into an array whose slot 0 is left for a clear tile. onCreateView then picks the tab to
 * open on. MultiRowListAdapter binds each grid cell by handing its views to LoadEmoticonsTask, and
 * a tap on a cell ends the activity through finish with RESULT_OK. Closing without a pick goes
 * through callFinish with RESULT_CANCELED.
 */
package com.welmerel.bizcal.ui.dialogs;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.welmerel.bizcal.data.model.HistoryItem;
import com.welmerel.bizcal.data.ops.HistoryManager;
import com.welmerel.bizcal.data.settings.Settings;
import com.welmerel.bizcal.huawei.R;
import com.welmerel.bizcal.util.ThemeUtil;

import java.util.Locale;

public class EmoticonsDialogFragment extends TabToolbarDialogFragment {
    public int mAlreadySelectedEmotionResId;
    public boolean mShowJapaneseEmoticons;
    /**
     * Extra tiles added to the symbol page (page 7) when the default language is Japanese. It
     * stays 0 otherwise.
     */
    public int emoticonCountPageSymbolAddition;
    /**
     * Slot 0 is always null, and history rows fill slots 1 onward, so the array length is the row
     * count plus one.
     */
    public HistoryItem[] mHistoryItems;
    public TypedValue mTypedValue;
    private HistoryManager mHistoryManager;
    /**
     * One adapter per tab. Each adapter's page number equals the tab position it is attached to in
     * getTabContentView.
     */
    private MultiRowListAdapter mEmoticonAdapterPageOne;
    private MultiRowListAdapter mEmoticonAdapterPageTwo;
    private MultiRowListAdapter mEmoticonAdapterPageThree;
    private MultiRowListAdapter mEmoticonAdapterPageFour;
    private MultiRowListAdapter mEmoticonAdapterPageFive;
    private MultiRowListAdapter mEmoticonAdapterPageSix;
    private MultiRowListAdapter mEmoticonAdapterPageSeven;
    private MultiRowListAdapter mEmoticonAdapterPageEight;

    /**
     * Stores the id under the key that onCreate reads back. An id of 0 means nothing is
     * preselected, and onCreateView then skips the resource lookup.
     */
    public static Bundle createBundle(int alreadySelectedEmoticonResId) {
        Bundle bundle = new Bundle();
        bundle.putInt("emoticon_res_id", alreadySelectedEmoticonResId);
        return bundle;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mTypedValue = new TypedValue();

        // Only a Japanese default locale turns on the extra symbol tiles, and this is read once
        // per fragment creation.
        mShowJapaneseEmoticons = "ja".equals(Locale.getDefault().getLanguage());

        if (mShowJapaneseEmoticons) {
            emoticonCountPageSymbolAddition = 13;
        }

        // The field names do not follow tab order. For example, PageThree serves position 5 and
        // PageSix serves position 2. What links each adapter to its tab is the page number passed
        // here.
        mEmoticonAdapterPageOne = new MultiRowListAdapter(0);
        mEmoticonAdapterPageTwo = new MultiRowListAdapter(1);
        mEmoticonAdapterPageThree = new MultiRowListAdapter(5);
        mEmoticonAdapterPageFour = new MultiRowListAdapter(3);
        mEmoticonAdapterPageFive = new MultiRowListAdapter(4);
        mEmoticonAdapterPageSix = new MultiRowListAdapter(2);
        mEmoticonAdapterPageSeven = new MultiRowListAdapter(6);
        mEmoticonAdapterPageEight = new MultiRowListAdapter(7);

        Bundle arguments = getArguments();

        if (arguments != null) {
            mAlreadySelectedEmotionResId = arguments.getInt("emoticon_res_id");
        }

        // The manager must exist before getHistoryItems runs, because that method queries it.
        mHistoryManager = new HistoryManager(mActivity);
        mHistoryItems = getHistoryItems();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mView = super.onCreateView(inflater, container, savedInstanceState);

        int[] emoticonTabResIds = new int[mHistoryItems.length];

        emoticonTabResIds[0] = R.drawable.ic_clear_black_24dp;

        // Starts at 1 because slot 0 of mHistoryItems is null and the clear icon was assigned
        // directly above. Each later entry resolves the history content as a drawable name in this
        // package.
        for (int i = 1; i < emoticonTabResIds.length; i++) {
            emoticonTabResIds[i] = mActivity.getResources().getIdentifier(mHistoryItems[i].getContent(), "drawable", mActivity.getPackageName());
        }

        int setPageForEmoticons = 1;

        // Picks the tab from a substring of the preselected drawable's entry name. The checks run
        // in order and the first match wins, so a name containing "food" opens tab 4. A name
        // matching none of them keeps tab 1.
        if (mAlreadySelectedEmotionResId != 0) {
            String resourceName = mActivity.getResources().getResourceEntryName(mAlreadySelectedEmotionResId);

            if (resourceName.contains("vehicle")) {
                setPageForEmoticons = 1;
            } else if (resourceName.contains("sport")) {
                setPageForEmoticons = 5;
            } else if (resourceName.contains("family")) {
                setPageForEmoticons = 3;
            } else if (resourceName.contains("work")) {
                setPageForEmoticons = 2;
            } else if (resourceName.contains("symbol")) {
                setPageForEmoticons = 7;
            } else if (resourceName.contains("smiley")) {
                setPageForEmoticons = 6;
            } else if (resourceName.contains("food")) {
                setPageForEmoticons = 4;
            }
        }

        // Any history row overrides the category choice. With 3 rows the length is 4, so the
        // dialog opens on tab 0. The category tab only applies when history is empty.
        setPageForEmoticons = mHistoryItems.length > 1 ? 0 : setPageForEmoticons;

        setPage(setPageForEmoticons);

        // A non-zero theme recolors the tab strip with that theme's action bar color.
        if (Settings.Themecolor.getTheme(mActivity) != 0) {
            mSlidingTabLayout.setBackgroundColor(ThemeUtil.getActionbarColor(mActivity, Settings.Themecolor.getTheme(mActivity)));
        }
        return mView;
    }

    private HistoryItem[] getHistoryItems() {
        Cursor cursor = mHistoryManager.getItemsCursor(8, 2);
        // Rewinds to before the first row so the loop's first moveToNext lands on row 0.
        cursor.moveToPosition(-1);
        // Index 0 stays reserved for the clear entry
        HistoryItem[] historyItemsArray = new HistoryItem[cursor.getCount() + 1];

        while (cursor.moveToNext()) {
            int currentPosition = cursor.getPosition();
            HistoryItem historyItem = new HistoryItem();
            historyItem.fromCursor(cursor);
            // The row at cursor position p goes to slot p + 1. For example, 2 rows fill slots 1
            // and 2 of a length-3 array.
            historyItemsArray[currentPosition + 1] = historyItem;
        }
        cursor.close();

        return historyItemsArray;
    }

    @Override
    protected View getTabContentView(LayoutInflater inflater, ViewGroup container, int position) {
        View pageView = inflater.inflate(R.layout.dialog_emoticons, container, false);

        GridView emoticonsGridView = pageView.findViewById(R.id.dialog_grid_emoticons);

        // When history is empty only the clear tile exists, so the grid is narrowed to a single
        // column.
        if (position == 0) {
            emoticonsGridView.setAdapter(mEmoticonAdapterPageOne);
            if (mHistoryItems.length == 1) {
                emoticonsGridView.setNumColumns(1);
            }
        } else if (position == 1) {
            emoticonsGridView.setAdapter(mEmoticonAdapterPageTwo);
        } else if (position == 5) {
            emoticonsGridView.setAdapter(mEmoticonAdapterPageThree);
        } else if (position == 3) {
            emoticonsGridView.setAdapter(mEmoticonAdapterPageFour);
        } else if (position == 4) {
            emoticonsGridView.setAdapter(mEmoticonAdapterPageFive);
        } else if (position == 2) {
            emoticonsGridView.setAdapter(mEmoticonAdapterPageSix);
        } else if (position == 6) {
            emoticonsGridView.setAdapter(mEmoticonAdapterPageSeven);
        } else if (position == 7) {
            emoticonsGridView.setAdapter(mEmoticonAdapterPageEight);
        }

        // The page is added to the container here, before it is returned to the caller.
        container.addView(pageView);
        return pageView;
    }

    @Override
    protected String[] getTabTitles() {
        return null;
    }

    @Override
    protected int[] getTabDrawableResIds() {
        // The icon order matches tab positions 0 to 7, which are the page numbers used by the
        // adapters.
        return new int[]{R.drawable.ic_history_24dp, R.drawable.ic_drive_eta_24dp, R.drawable.ic_work_24dp,
                R.drawable.ic_beach_access_24dp, R.drawable.ic_restaurant_24dp, R.drawable.ic_directions_bike_24dp,
                R.drawable.ic_sentiment_satisfied_24dp, R.drawable.ic_translate_24dp};
    }

    @Override
    public void callFinish() {
        // Closing without a selection reports RESULT_CANCELED with no data.
        mActivity.finish(Activity.RESULT_CANCELED, null);
    }

    /**
     * Sends the entry name as a String extra, under the same key that the argument bundle uses for
     * an int id.
     */
    private void finish(String selectedEmoticon) {
        Intent returnIntent = new Intent();
        returnIntent.putExtra("emoticon_res_id", selectedEmoticon);
        mActivity.finish(Activity.RESULT_OK, returnIntent);
    }

    private static class ViewHolder {
        private ImageView emoticonIv;
        private TextView emoticonTv;
    }

    /**
     * Grid adapter for one tab. Its page number decides the tile count and is passed to
     * LoadEmoticonsTask for every cell.
     */
    private class MultiRowListAdapter extends BaseAdapter {
        private int mPage;

        private MultiRowListAdapter(int page) {
            mPage = page;
            // Each construction replaces the fragment's shared mTypedValue with a new instance.
            mTypedValue = new TypedValue();
        }

        @Override
        public int getCount() {
            int size;

            // Page 0 counts the history array including the clear slot. Other pages have fixed
            // sizes. On page 7 in a Japanese locale, 131 + 13 gives 144 tiles. An unknown page
            // shows 1 tile.
            switch (mPage) {
                case 0:
                    size = mHistoryItems != null ? mHistoryItems.length : 0;
                    break;
                case 1:
                    size = 89;
                    break;
                case 2:
                    size = 77;
                    break;
                case 3:
                    size = 65;
                    break;
                case 4:
                    size = 71;
                    break;
                case 5:
                    size = 48;
                    break;
                case 6:
                    size = 157;
                    break;
                case 7:
                    size = 131;
                    if (mShowJapaneseEmoticons) {
                        size += emoticonCountPageSymbolAddition;
                    }
                    break;
                default:
                    size = 1;
                    break;
            }
            return size;
        }

        @Override
        public Object getItem(int index) {
            return null;
        }

        @Override
        public long getItemId(int index) {
            return index;
        }

        @Override
        public View getView(int index, View convertView, ViewGroup parent) {
            ViewHolder holder;

            // Inflates only when no recycled view is passed in. The holder is kept in the view's
            // tag so recycled rows skip the findViewById calls.
            if (convertView == null) {
                convertView = LayoutInflater.from(mActivity).inflate(R.layout.emoticon_dialog_row, parent, false);
                convertView.setOnTouchListener(null);
                convertView.setOnClickListener(null);
                holder = new ViewHolder();
                holder.emoticonIv = convertView.findViewById(R.id.emoticon_dialog_iv);
                holder.emoticonTv = convertView.findViewById(R.id.emoticon_dialog_tv);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // A new task starts on every bind, recycled views included, and receives this
            // adapter's page and the cell index.
            new LoadEmoticonsTask(mActivity, EmoticonsDialogFragment.this, holder.emoticonIv, holder.emoticonTv, mPage, index).execute();

            // The listener is replaced on each bind, so it captures the index and page of the cell
            // currently shown.
            holder.emoticonIv.setOnClickListener(clickedView -> {
                boolean isClear = index == 0 && mPage == 0;
                // The clear tile (page 0, index 0) skips reading the tag. A tag of 0 skips the
                // resource lookup.
                int tag = !isClear && holder.emoticonIv != null ? (Integer) holder.emoticonIv.getTag() : 0;
                String resourceName = tag != 0 ? mActivity.getResources().getResourceEntryName(tag) : "";
                finish(resourceName);
            });

            return convertView;
        }
    }
}
