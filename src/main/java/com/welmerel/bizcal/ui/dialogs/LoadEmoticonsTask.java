/*
 * Resolves one emoticon cell's drawable id off the main thread and applies it on the main thread.
 * doInBackground turns page and cell into a drawable name, from the fragment's history items on
 * page 0 or from the category table otherwise, and looks the id up by name; onPostExecute sets the
 * image, tags it, dims the emoticon selected before and hides the cell's text. The views are held
 * weakly, so a cell whose image view is gone when the lookup ends is skipped.
 */
package com.welmerel.bizcal.ui.dialogs;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welmerel.bizcal.huawei.R;

import java.lang.ref.WeakReference;

/**
 * Looks up the emoticon of one grid cell and shows it. Page 0 is the history (cell 0: clear),
 * pages 1-7 the categories, whose drawables are named emoticon_&lt;category&gt;_&lt;cell + 1&gt;. The
 * image carries the drawable id as its tag, which the cell's click reads back.
 */
public class LoadEmoticonsTask extends AsyncTask<Void, Void, Integer> {

    /**
     * Indexed by page; the null at index 0 keeps history out of the name scheme, so page 3, cell 4
     * gives "emoticon_family_5".
     */
    static final String[] CATEGORIES = {null, "vehicle", "work", "family", "food", "sport", "smiley", "symbol"};

    private final Context mContext;
    private final EmoticonsDialogFragment mFragment;
    private final WeakReference<ImageView> mImageView;
    private final WeakReference<TextView> mTextView;
    private final int mPage;
    private final int mIndex;

    LoadEmoticonsTask(Context context, EmoticonsDialogFragment fragment, ImageView imageView, TextView textView, int page, int index) {
        // The application context keeps the task from holding the dialog's activity while it runs.
        mContext = context.getApplicationContext();
        mFragment = fragment;
        mImageView = new WeakReference<>(imageView);
        mTextView = new WeakReference<>(textView);
        mPage = page;
        mIndex = index;
    }

    static String drawableName(int page, int index) {
        // Pages outside 1 to 7 give null; the bounds check keeps CATEGORIES from being read out of
        // range.
        return page > 0 && page < CATEGORIES.length ? "emoticon_" + CATEGORIES[page] + "_" + (index + 1) : null;
    }

    @Override
    protected Integer doInBackground(Void... voids) {
        String name;
        if (mPage == 0) {
            if (mIndex == 0) {
                return R.drawable.ic_clear_black_24dp;
            }
            // History cell i reads mHistoryItems[i], whose content is a drawable name; cell 0
            // returned above and never reads the array.
            name = mFragment.mHistoryItems[mIndex].getContent();
        } else {
            name = drawableName(mPage, mIndex);
        }
        // getIdentifier returns 0 when no drawable has that name; onPostExecute then clears the
        // image.
        return mContext.getResources().getIdentifier(name, "drawable", mContext.getPackageName());
    }

    @Override
    protected void onPostExecute(Integer resId) {
        ImageView imageView = mImageView.get();
        if (imageView == null) {
            return;
        }
        if (resId != 0) {
            imageView.setImageResource(resId);
        } else {
            imageView.setImageDrawable(null);
        }
        boolean isClear = mPage == 0 && mIndex == 0;
        // The clear cell is tagged 0 rather than its icon id, the same tag a missing drawable
        // gets, so the click never sees the clear icon's id as an emoticon.
        imageView.setTag(isClear ? 0 : resId);
        // The emoticon chosen before is marked.
        imageView.setAlpha(!isClear && resId != 0 && resId == mFragment.mAlreadySelectedEmotionResId ? 0.5f : 1f);
        TextView textView = mTextView.get();
        if (textView != null) {
            textView.setVisibility(View.GONE);
        }
    }
}
