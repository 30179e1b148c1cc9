/*
 * A dialog lists the app's colour themes in a grid, one card each, and returns the picked theme id
 * to the hosting DialogActivity. A MonthView is built off-screen and driven by EventLoader2:
 * onResume registers for load results, and each onLoadComplete starts a ThemePreviewDialogTask
 * that shares the fragment's bitmap and error arrays, adapter and preview views. The same events
 * are serialized to JSON in the background so onSaveInstanceState can keep them, and after
 * recreation SetEventsAsync parses them back before starting a preview task. onPause and finish
 * cancel the stored tasks and unregister from the loader.
 */
package com.welmerel.bizcal.ui.dialogs;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import com.welmerel.bizcal.data.model.BaseItem;
import com.welmerel.bizcal.data.ops.EventLoader2;
import com.welmerel.bizcal.data.settings.Settings;
import com.welmerel.bizcal.data.settings.SettingsHelper;
import com.welmerel.bizcal.huawei.R;
import com.welmerel.bizcal.ui.BaseDialogFragment;
import com.welmerel.bizcal.ui.GoProActivity;
import com.welmerel.bizcal.util.LogUtil;
import com.welmerel.bizcal.util.ProUtil;
import com.welmerel.bizcal.util.ThemeUtil;
import com.welmerel.bizcal.util.Util;
import com.welmerel.bizcal.view.FavoriteBarLayout;
import com.welmerel.bizcal.view.MonthView;
import com.welmerel.bizcal.view.SquareImageView;
import com.getbase.floatingactionbutton.FloatingActionButton;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as the MonthView's load-request listener, forwarding its requests to EventLoader2, and as
 * the loader's completion listener, receiving the events that feed the previews.
 */
public class ThemeColorPreferencePreviewDialogFragment extends BaseDialogFragment implements MonthView.LoadRequestListener, EventLoader2.LoadCompleteListener {

    // Placeholder background colors per grid position
    private static final int[] THEMECOLOR_THEME_PREVIEW_COLORS = {0xFFFFFFFF, 0xFF202020,
            0xFFFFFFFF, 0xFF202020,
            0xFF3774A1, 0xFF3774A1,
            0xFF5C5C5C, 0xFF5C5C5C,
            0xFF027E75, 0xFF027E75,
            0xFFBF0000, 0xFF5C0000,
            0xFF753575, 0xFF753575,
            0xFF1B571C, 0xFF1B571C,
            0xFFFFAF00, 0xFFFFAF00,
            0xFF90C8EE, 0xFFAA7243,
            0xFFD1819B, 0xFFC90059};

    // Placeholder text colors per grid position
    private static final int[] THEMECOLOR_THEME_PREVIEW_TEXT_COLORS = {0xFF333333, 0xFFFFFFFF,
            0xFF333333, 0xFF9F9F9F,
            0xFFFFFFFF, 0xFF333333,
            0xFFFFFFFF, 0xFF333333,
            0xFFFFFFFF, 0xFF333333,
            0xFFFFFFFF, 0xFF333333,
            0xFFFFFFFF, 0xFF333333,
            0xFFFFFFFF, 0xFF333333,
            0xFFFFFFFF, 0xFF333333,
            0xFFFFFFFF, 0xFFFFFFFF,
            0xFFFFFFFF, 0xFFFFFFFF};

    /**
     * Free or pro flag per grid position: only position 0 can be picked without the pro feature.
     * Like the colour and order arrays it has 22 entries, so the title array must not be longer or
     * grid positions index past the end.
     */
    private static final boolean[] THEMING_PRO_FEATURE = {false, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true};
    // Maps grid position to theme id
    private static final int[] THEME_ORDER = {0, 1, 2, 3, 4, 5, 16, 17, 6, 7, 10, 11, 8, 9, 12, 13, 14, 15, 20, 21,
            18, 19};

    private DialogActivity mActivity;
    private HashMap<Integer, Integer> mThemeIdOrder;
    /**
     * Preview edge length handed to every preview task, derived from the display size in onCreate.
     */
    private int mSize;
    /**
     * One slot per title. A null slot means its preview is still loading or failed, which mError
     * tells apart.
     */
    private Bitmap[] mBitmaps;
    private boolean mIsProFeatureEnabled;
    private MultiRowListAdapter mAdapter;
    private LinearLayout mThemePreview;
    private MonthView mMonthView;
    private EventLoader2 mEventLoader;
    private ThemePreviewDialogTask mThemePreviewDialogTask;
    private SetEventsAsync mSetEventsAsync;
    private ConvertEventsAsync mConvertEventsAsync;
    private String[] mTitles;
    /**
     * Set per position when a preview could not be built, so the card shows the error text instead
     * of the loading text.
     */
    private boolean[] mError;
    /**
     * Toggled only by the toolbar menu; restartPreviewTask reads it to decide whether the
     * MonthView gets the loaded events or none.
     */
    private boolean mShowingContent = false;

    /**
     * JSON of the last loaded events, filled by ConvertEventsAsync; it stays null until that task
     * finishes or if serializing runs out of memory.
     */
    private String mEventsString;
    private List<BaseItem> mEvents;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The host must be a DialogActivity, otherwise this cast throws; finish relies on its
        // finish(int, Intent).
        mActivity = (DialogActivity) getActivity();

        mThemeIdOrder = initConvertedThemeIds();

        mIsProFeatureEnabled = ProUtil.isFeatureEnabled(mActivity, mActivity, 1);

        Display display = mActivity.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        // Half the mean of width and height: a 1080 x 1920 display gives (1080 + 1920) / 6 = 500.
        mSize = (size.x + size.y) / 6;

        mEventLoader = EventLoader2.getInstance(mActivity);

        mTitles = getResources().getStringArray(R.array.pref_theme_titles);
        // The grid size, the bitmap slots and the error flags all follow the title resource, so
        // positions line up across the three.
        mBitmaps = new Bitmap[mTitles.length];
        mError = new boolean[mTitles.length];
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // May be null if the events were never serialized; SetEventsAsync then restores an empty
        // list.
        outState.putString("events", mEventsString);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);

        // The toolbar may be absent, so tinting the close icon and the show/hide menu icons to the
        // theme's action bar content colour is skipped then.
        if (mToolbar != null) {
            // set actionbarContentColor
            int actionbarContentColor = ThemeUtil.getActionbarContentColor(mActivity, Settings.Themecolor.getTheme(mActivity));

            Drawable drawable = ContextCompat.getDrawable(mActivity, R.drawable.ic_clear_24dp);
            Util.colorizeDrawable(drawable, actionbarContentColor);
            mToolbar.setNavigationIcon(drawable);

            // Exactly one of the two toggle items is visible, matching the current
            // mShowingContent.
            mToolbar.getMenu().findItem(R.id.widget_content_show).setVisible(!mShowingContent);
            mToolbar.getMenu().findItem(R.id.widget_content_hide).setVisible(mShowingContent);
            Util.colorizeDrawable(mToolbar.getMenu().findItem(R.id.widget_content_show).getIcon(), actionbarContentColor);
            Util.colorizeDrawable(mToolbar.getMenu().findItem(R.id.widget_content_hide).getIcon(), actionbarContentColor);
        }

        // The preview layout is kept only in fields and is not attached to the returned view here;
        // the preview tasks receive it and its FAB and favourite bar.
        mThemePreview = (LinearLayout) inflater.inflate(R.layout.fragment_themecolor_preview, container, false);
        mMonthView = (MonthView) mThemePreview.findViewById(R.id.themecolor_preview_month_view);
        // Six weeks are drawn and init below also passes 6, so every month fits whatever its first
        // weekday.
        mMonthView.setWeeksToDraw(6);
        MonthView.addWeekdaysToHeaderLayout(mActivity, mActivity.getLayoutInflater(),
                (LinearLayout) mThemePreview.findViewById(R.id.themecolor_preview_month_header_weekdays));

        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Passes this as the load-request listener, so the MonthView's requests reach
        // onLoadRequest and then EventLoader2.
        mMonthView.init(System.currentTimeMillis(), SettingsHelper.Month.getBarMode(mActivity),
                6, null, null, null, this,
                null, null);

        // After recreation the events are rebuilt from the saved JSON instead of waiting for the
        // loader, and a preview task is started once they are parsed.
        if (savedInstanceState != null) {
            mEventsString = savedInstanceState.getString("events");
            mSetEventsAsync = new SetEventsAsync(mActivity, mSize,
                    (FloatingActionButton) mThemePreview.findViewById(R.id.themecolor_preview_fab),
                    mBitmaps, mError, mAdapter, mThemePreview,
                    (FavoriteBarLayout) mThemePreview.findViewById(R.id.themecolor_preview_favoritebar),
                    mThemeIdOrder, mEventsString, mEvents, mMonthView);
            mSetEventsAsync.execute();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered here and removed in onPause, so load results only arrive while the dialog is
        // resumed.
        mEventLoader.addLoadCompleteListener(this);
        mMonthView.initialLoad();
    }

    @Override
    protected View getContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_grid, container, false);

        mAdapter = new MultiRowListAdapter();
        GridView grid = (GridView) v.findViewById(R.id.dialog_grid);

        grid.setOnItemClickListener((parent, view, position, id) -> {
            // A pro theme without the pro feature opens the upgrade screen and closes the dialog
            // as cancelled; any other tap returns its grid position as OK.
            if (THEMING_PRO_FEATURE[position] && !mIsProFeatureEnabled) {
                startActivityForResult(GoProActivity.getIntent(mActivity, 7, "pro_package_full"), 0);
                callFinish();
            } else {
                finish(Activity.RESULT_OK, position);
            }
        });
        grid.setAdapter(mAdapter);

        return v;
    }

    @Override
    public String getTitle(Resources res) {
        return res.getString(R.string.pref_themecolor_dialog_title);
    }

    public class MultiRowListAdapter extends BaseAdapter {
        MultiRowListAdapter() {
        }

        @Override
        public int getCount() {
            // No titles yet means an empty grid rather than a null dereference.
            return mTitles != null ? mTitles.length : 0;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            // Recycled rows keep their looked-up views in the tag, so findViewById runs only once
            // per inflated row.
            if (convertView == null) {
                convertView = LayoutInflater.from(mActivity).inflate(R.layout.themecolor_preview_dialog_row, parent, false);
                holder = new ViewHolder();
                holder.card = (CardView) convertView.findViewById(R.id.themecolor_preview_dialog_item_one);
                holder.imageText = (TextView) holder.card.findViewById(R.id.themecolor_preview_dialog_item_one_text);
                holder.image = (SquareImageView) holder.card.findViewById(R.id.themecolor_preview_dialog_item_one_image);
                holder.text = (TextView) holder.card.findViewById(R.id.themecolor_preview_dialog_griditem_one_text);
                holder.textPro = (TextView) holder.card.findViewById(R.id.themecolor_preview_dialog_item_one_text_pro);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // The title goes to the caption text view; the second text view, imageText, is the
            // overlay setBitmapToView uses for loading and error messages.
            holder.position = position;
            holder.text.setText(mTitles[position]);

            // The pro badge mirrors the click rule, so locked cards are marked before they are
            // tapped.
            if (THEMING_PRO_FEATURE[position] && !mIsProFeatureEnabled) {
                holder.textPro.setVisibility(View.VISIBLE);
            } else {
                holder.textPro.setVisibility(View.GONE);
            }

            setBitmapToView(position, holder.image, holder.imageText);

            return convertView;
        }
    }

    @Override
    public void callFinish() {
        // -1 is not a key in mThemeIdOrder, so a cancelled result carries a null selected_theme
        // extra.
        finish(Activity.RESULT_CANCELED, -1);
    }

    public void finish(int resultCode, int selectedTheme) {
        Intent intent = new Intent();
        // Converts the grid position to the theme id, for example position 6 gives THEME_ORDER[6]
        // = 16.
        intent.putExtra("selected_theme", mThemeIdOrder.get(selectedTheme));

        // Running tasks are cancelled before the activity finishes so they stop working on the
        // views of a closing dialog.
        if (mThemePreviewDialogTask != null && !mThemePreviewDialogTask.isCancelled()) {
            mThemePreviewDialogTask.cancel(true);
        }

        if (mConvertEventsAsync != null && !mConvertEventsAsync.isCancelled()) {
            mConvertEventsAsync.cancel(true);
        }

        if (mSetEventsAsync != null && !mSetEventsAsync.isCancelled()) {
            mSetEventsAsync.cancel(true);
        }

        mActivity.finish(resultCode, intent);
    }

    @Override
    public void inflateMenu(Toolbar toolbar) {
        toolbar.inflateMenu(R.menu.dialog_widget_theme_preview);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Each case hides the tapped item, shows its counterpart, flips mShowingContent and
            // rebuilds all previews with the new state.
            case R.id.widget_content_hide:
                mShowingContent = true;
                item.setVisible(false);
                mToolbar.getMenu().findItem(R.id.widget_content_show).setVisible(true);
                restartPreviewTask();
                return true;
            case R.id.widget_content_show:
                mShowingContent = false;
                item.setVisible(false);
                mToolbar.getMenu().findItem(R.id.widget_content_hide).setVisible(true);
                restartPreviewTask();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onLoadComplete(List<BaseItem> events, boolean hasChanges, String viewMode, int startDay, int endDay) {
        // The MonthView gets the events at once, and mEvents keeps them for restartPreviewTask and
        // serialization.
        mMonthView.setEvents(events);
        mEvents = events;

        // A preview task is only started while the fragment is attached; the events are still
        // serialized either way.
        if (isAdded()) {
            mThemePreviewDialogTask = new ThemePreviewDialogTask(mActivity, mSize,
                    (FloatingActionButton) mThemePreview.findViewById(R.id.themecolor_preview_fab),
                    mBitmaps, mError, mAdapter, mThemePreview,
                    (FavoriteBarLayout) mThemePreview.findViewById(R.id.themecolor_preview_favoritebar),
                    mThemeIdOrder, mMonthView);
            mThemePreviewDialogTask.execute();
        }

        // Serializes on a background thread, and the result reaches mEventsString through
        // setEventsString when it is done.
        mConvertEventsAsync = new ConvertEventsAsync(this, mEvents);
        mConvertEventsAsync.execute();
    }

    @Override
    public void onLoadRequest(int year, int month, int length, int id) {
        if (mEventLoader != null) {
            // Forwards the MonthView's range request unchanged; the result comes back through
            // onLoadComplete once this fragment is registered.
            mEventLoader.loadEvents(year, month, length, id, null, false);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Mirrors onResume and cancels each stored background task still running.
        mEventLoader.removeLoadCompleteListener(this);
        if (mThemePreviewDialogTask != null && !mThemePreviewDialogTask.isCancelled()) {
            mThemePreviewDialogTask.cancel(true);
        }
        if (mSetEventsAsync != null && !mSetEventsAsync.isCancelled()) {
            mSetEventsAsync.cancel(true);
        }
        if (mConvertEventsAsync != null && !mConvertEventsAsync.isCancelled()) {
            mConvertEventsAsync.cancel(true);
        }
    }

    /**
     * Builds the position to theme-id map from THEME_ORDER, for example 18 maps to 20 and 20 maps
     * to 18.
     */
    private HashMap<Integer, Integer> initConvertedThemeIds() {
        HashMap<Integer, Integer> themeIdOrder = new HashMap<>();
        for (int i = 0; i < THEME_ORDER.length; i++) {
            themeIdOrder.put(i, THEME_ORDER[i]);
        }
        return themeIdOrder;
    }

    /**
     * Picks one of three card states: the finished bitmap with the overlay hidden, or the overlay
     * with the position's placeholder colours and either the error or the loading text.
     */
    private void setBitmapToView(int position, SquareImageView image, TextView text) {
        //set loading placeholder
        image.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.brand_grey));

        if (mBitmaps != null) {
            if (mBitmaps[position] != null) {
                image.setImageBitmap(mBitmaps[position]);
                text.setVisibility(View.GONE);
            } else {
                // Both branches clear any bitmap left from a recycled row before showing the
                // overlay.
                if (mError[position]) {
                    image.setImageBitmap(null);
                    text.setBackgroundColor(THEMECOLOR_THEME_PREVIEW_COLORS[position]);
                    text.setTextColor(THEMECOLOR_THEME_PREVIEW_TEXT_COLORS[position]);
                    text.setText(getString(R.string.error_preview));
                    text.setVisibility(View.VISIBLE);
                } else {
                    image.setImageBitmap(null);
                    text.setBackgroundColor(THEMECOLOR_THEME_PREVIEW_COLORS[position]);
                    text.setTextColor(THEMECOLOR_THEME_PREVIEW_TEXT_COLORS[position]);
                    text.setText(getString(R.string.loading));
                    text.setVisibility(View.VISIBLE);
                }
            }
        } else {
            image.setImageBitmap(null);
            text.setBackgroundColor(THEMECOLOR_THEME_PREVIEW_COLORS[position]);
            text.setTextColor(THEMECOLOR_THEME_PREVIEW_TEXT_COLORS[position]);
            text.setText(getString(R.string.error_preview));
            text.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Cancels the current preview task and starts a new one with the same shared arrays, adapter
     * and views.
     */
    private void restartPreviewTask() {
        if (mThemePreviewDialogTask != null && !mThemePreviewDialogTask.isCancelled()) {
            mThemePreviewDialogTask.cancel(true);

        }
        // In this branch every slot and error flag is cleared and the adapter refreshed, so all
        // cards show loading again while the MonthView has no events.
        if (!mShowingContent && mBitmaps != null) {
            mMonthView.setEvents(null);
            for (int i = 0; i < mBitmaps.length; i++) {
                mBitmaps[i] = null;
                mError[i] = false;
            }
            mAdapter.notifyDataSetChanged();
        } else {
            mMonthView.setEvents(mEvents);
        }
        mThemePreviewDialogTask = new ThemePreviewDialogTask(mActivity, mSize,
                (FloatingActionButton) mThemePreview.findViewById(R.id.themecolor_preview_fab),
                mBitmaps, mError, mAdapter, mThemePreview,
                (FavoriteBarLayout) mThemePreview.findViewById(R.id.themecolor_preview_favoritebar),
                mThemeIdOrder, mMonthView);
        mThemePreviewDialogTask.execute();
    }

    /**
     * Row views cached per recycled grid cell. position records which grid position the row last
     * showed.
     */
    private static class ViewHolder {
        public int position;
        public CardView card;
        public SquareImageView image;
        private TextView imageText;
        public TextView text;
        private TextView textPro;
    }

    /**
     * Holds the fragment only weakly, so a pending serialization does not keep a closed dialog in
     * memory.
     */
    private static class ConvertEventsAsync extends AsyncTask<Void, Void, Void> {
        private WeakReference<ThemeColorPreferencePreviewDialogFragment> mDialog;
        private String mEventsString;
        private List<BaseItem> mEvents;

        private ConvertEventsAsync(ThemeColorPreferencePreviewDialogFragment fragment, List<BaseItem> events) {
            mDialog = new WeakReference<>(fragment);
            mEvents = events;
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // Large event lists can exhaust memory while building the JSON, so that error is
                // caught and the string is left null.
                mEventsString = Util.getGson().toJson(mEvents);
            } catch (OutOfMemoryError e) {
                mEventsString = null;
                LogUtil.logOutOfMemory(e);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            ThemeColorPreferencePreviewDialogFragment fragment = mDialog.get();
            // Hands the JSON back on the main thread; onSaveInstanceState then stores the latest
            // value.
            fragment.setEventsString(mEventsString);
        }
    }

    /**
     * Carries the views, shared arrays and theme map in weak references plus the saved JSON, and
     * rebuilds the events before starting a preview task.
     */
    private static class SetEventsAsync extends AsyncTask<Void, Void, Void> {
        private WeakReference<Activity> mActivity;
        private int mSize;
        private WeakReference<FloatingActionButton> mFab;
        private WeakReference<Bitmap[]> mBitmaps;
        private WeakReference<boolean[]> mError;
        private WeakReference<MultiRowListAdapter> mMultiRowListAdapter;
        private WeakReference<LinearLayout> mThemePreview;
        private WeakReference<FavoriteBarLayout> mFavoriteBarLayout;
        private WeakReference<HashMap<Integer, Integer>> mThemeOrderId;
        private String mEventsString;
        private List<BaseItem> mEvents;
        private WeakReference<MonthView> mMonthView;

        SetEventsAsync(Activity activity, int size, FloatingActionButton fab, Bitmap[] bitmaps,
                       boolean[] error, MultiRowListAdapter multiRowListAdapter,
                       LinearLayout themePreview, FavoriteBarLayout favoriteBarLayout,
                       HashMap<Integer, Integer> themeOrderId, String eventsString, List<BaseItem> events,
                       MonthView monthView) {
            mActivity = new WeakReference<>(activity);
            mSize = size;
            mFab = new WeakReference<>(fab);
            mBitmaps = new WeakReference<>(bitmaps);
            mError = new WeakReference<>(error);
            mMultiRowListAdapter = new WeakReference<>(multiRowListAdapter);
            mThemePreview = new WeakReference<>(themePreview);
            mFavoriteBarLayout = new WeakReference<>(favoriteBarLayout);
            mThemeOrderId = new WeakReference<>(themeOrderId);
            mEventsString = eventsString;
            mEvents = events;
            mMonthView = new WeakReference<>(monthView);
        }

        @Override
        protected Void doInBackground(Void... params) {
            // A null string or an empty or null parse result gives an empty list, so the MonthView
            // always receives a non-null list.
            if (mEventsString != null) {
                BaseItem[] eventsArray = Util.getGson().fromJson(mEventsString, BaseItem[].class);
                if (eventsArray != null && eventsArray.length > 0) {
                    // Arrays.asList gives a fixed-size list backed by the parsed array.
                    mEvents = Arrays.asList(eventsArray);
                } else {
                    mEvents = new ArrayList<>();
                }
            } else {
                mEvents = new ArrayList<>();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            // Sets the events first so the preview task started next draws them.
            mMonthView.get().setEvents(mEvents);

            // The new preview task gets the same shared objects the fragment passes in
            // onLoadComplete, taken from the weak references.
            new ThemePreviewDialogTask(mActivity.get(), mSize, mFab.get(), mBitmaps.get(), mError.get(),
                    mMultiRowListAdapter.get(), mThemePreview.get(), mFavoriteBarLayout.get(),
                    mThemeOrderId.get(), mMonthView.get()).execute();
        }
    }

    /**
     * Called from ConvertEventsAsync.onPostExecute on the main thread.
     */
    private void setEventsString(String eventsString) {
        mEventsString = eventsString;
    }
}
