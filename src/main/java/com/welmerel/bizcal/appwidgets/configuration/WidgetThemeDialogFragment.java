/*
 * Shows a dialog grid of widget color themes, with each tile previewing the current widget drawn
 * in that theme, and returns the tapped position to the hosting dialog activity. onCreate reads
 * the widget properties from the arguments into one copy per theme and sizes the shared arrays.
 * getContentView creates the grid adapter, and onActivityCreated then starts a PreviewTask that
 * fills those same arrays. The task builds RemoteViews for each theme on a background thread, then
 * inflates and draws each one into a bitmap on the UI thread, after which the adapter redraws the
 * tiles. Toggling content visibility in the toolbar cancels the task and starts a new one over the
 * same arrays.
 */
package com.welmerel.bizcal.appwidgets.configuration;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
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
import android.widget.ListView;
import android.widget.RemoteViews;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import com.welmerel.bizcal.appwidgets.WidgetProperties;
import com.welmerel.bizcal.appwidgets.WidgetThemeColors;
import com.welmerel.bizcal.appwidgets.WidgetType;
import com.welmerel.bizcal.appwidgets.provider.WidgetProviderUtilAgendaTask;
import com.welmerel.bizcal.appwidgets.provider.WidgetProviderUtilDay;
import com.welmerel.bizcal.appwidgets.provider.WidgetProviderUtilDayPro;
import com.welmerel.bizcal.appwidgets.provider.WidgetProviderUtilIcon;
import com.welmerel.bizcal.appwidgets.provider.WidgetProviderUtilMonth;
import com.welmerel.bizcal.appwidgets.provider.WidgetProviderUtilWeek;
import com.welmerel.bizcal.data.model.BaseItem;
import com.welmerel.bizcal.data.settings.Settings;
import com.welmerel.bizcal.huawei.R;
import com.welmerel.bizcal.ui.BaseDialogFragment;
import com.welmerel.bizcal.ui.GoProActivity;
import com.welmerel.bizcal.ui.dialogs.DialogActivity;
import com.welmerel.bizcal.util.LogUtil;
import com.welmerel.bizcal.util.ProUtil;
import com.welmerel.bizcal.util.StoreUtil;
import com.welmerel.bizcal.util.ThemeUtil;
import com.welmerel.bizcal.util.Util;
import com.welmerel.bizcal.view.SquareImageView;
import com.google.gson.reflect.TypeToken;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class WidgetThemeDialogFragment extends BaseDialogFragment {

    private String[] mTitles;
    /**
     * Rendered previews indexed by theme position; null means still loading or failed, and mError
     * tells the two apart.
     */
    private Bitmap[] mBitmaps;
    /**
     * Per-theme RemoteViews produced in the background and read on the UI thread by
     * PreviewTask.onProgressUpdate.
     */
    private RemoteViews[] mRemoteViews;
    /**
     * One independent copy per theme, because PreviewTask calls setTheme(i) on each slot; a single
     * shared object would leave every preview with the last theme applied.
     */
    private WidgetProperties[] mWidgetProperties;
    private int mAppWidgetId;
    /**
     * Whether previews include event content; each PreviewTask copies it at construction, so a
     * change only takes effect through restartPreviewTask.
     */
    private boolean mShowingContent;
    private BitmapDrawable mWallpaper;
    private String mStringLoading;
    private String mStringError;
    private PreviewFactoryAdapter[] mPreviewFactoryAdapters;
    private List<BaseItem> mListItems;
    private boolean[] mError;
    private MultiRowListAdapter mAdapter;
    /**
     * Flags, indexed by grid position, of themes that need the pro feature; they decide both the
     * pro label on a tile and where a click on it goes.
     */
    private boolean[] mProPositions;
    private boolean mIsProFeatureEnabled;
    /**
     * Base preview edge length in pixels, also the size of the scaled wallpaper bitmap.
     */
    private int mSize;
    private PreviewTask mPreviewTask;
    private int mDayWidgetHeight;

    /**
     * Packs the arguments that onCreate and getTitle read back. A null title is left out, so
     * getTitle falls back to the select-color string. The widget properties are stored as JSON so
     * that each theme slot can be deserialized separately later. List items are capped at the
     * first 10 before serialization: 25 items become subList(0, 10), while 7 items are stored
     * whole.
     */
    public static Bundle createBundle(String title, int selectedPosition, WidgetProperties widgetProperties, int appWidgetId, List<BaseItem> listItems) {
        Bundle bundle = new Bundle();
        if (title != null) {
            bundle.putString("title", title);
        }
        bundle.putInt("selected_position", selectedPosition);
        bundle.putString("widget_properties", Util.getSimpleGson().toJson(widgetProperties));
        bundle.putInt("appwidget_id", appWidgetId);

        if (listItems != null) {
            List<BaseItem> baseItems = (listItems.size() > 10) ? listItems.subList(0, 10) : listItems;
            bundle.putString("appwidget_list_items", Util.getGson().toJson(baseItems));
        }
        return bundle;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mActivity = (DialogActivity) getActivity();

        if (getArguments() != null) {
            String widgetPropertyGson = getArguments().getString("widget_properties", null);
            if (widgetPropertyGson != null) {
                WidgetProperties properties = Util.getSimpleGson().fromJson(widgetPropertyGson, WidgetProperties.class);
                // Icon widgets, or builds that hide inactive pro features, get the icon-specific
                // name array; the length of the chosen array decides how many tiles and previews
                // exist.
                if (properties.getWidgetType() == WidgetType.ICON || StoreUtil.hideNotActivatedProFeatures()) {
                    mTitles = getResources().getStringArray(R.array.appwidget_theme_names_icon);
                } else {
                    mTitles = getResources().getStringArray(R.array.appwidget_theme_names);
                }
                mProPositions = WidgetThemeColors.APPWIDGET_THEMING_PRO_FEATURE;
                // Read once here, so a change to the pro state while the dialog is open is not
                // picked up until the fragment is created again.
                mIsProFeatureEnabled = ProUtil.isFeatureEnabled(mActivity, mActivity, 1);

                if (mTitles != null) {
                    mBitmaps = new Bitmap[mTitles.length];
                    mError = new boolean[mTitles.length];
                    mPreviewFactoryAdapters = new PreviewFactoryAdapter[mTitles.length];
                    mRemoteViews = new RemoteViews[mTitles.length];
                    mWidgetProperties = new WidgetProperties[mTitles.length];
                    // Deserializing the same JSON once per slot gives each theme its own mutable
                    // WidgetProperties instance.
                    for (int i = 0; i < mTitles.length; i++) {
                        mWidgetProperties[i] = Util.getSimpleGson().fromJson(widgetPropertyGson, WidgetProperties.class);
                    }
                }
            }
        }
        setHasOptionsMenu(true);

        // WEEK and MONTH previews start without content, while AGENDA, TASK, DAY and ICON start
        // with it; DAYPRO matches no case and keeps the default false. This initial value also
        // decides which toolbar toggle is visible.
        if (mWidgetProperties != null) {
            switch (mWidgetProperties[0].getWidgetType()) {
                case WEEK:
                case MONTH:
                    mShowingContent = false;
                    break;
                case AGENDA:
                case TASK:
                case DAY:
                case ICON:
                    mShowingContent = true;
                    break;
            }
        }

        mStringLoading = mActivity.getString(R.string.loading);
        mStringError = mActivity.getString(R.string.error_preview);

        String listItemsGson = getArguments().getString("appwidget_list_items");
        if (listItemsGson != null) {
            mListItems = Util.getGson().fromJson(listItemsGson, new TypeToken<ArrayList<BaseItem>>(){}.getType());
        }

        mAppWidgetId = getArguments().getInt("appwidget_id");

        Display display = mActivity.getWindowManager().getDefaultDisplay();

        Point size = new Point();
        display.getSize(size);
        // The preview base size is a sixth of the screen's width plus height; for example, 1080 by
        // 1920 pixels gives 3000 / 6 = 500.
        mSize = (size.x + size.y) / 6;

        // Set to 80% of the day widget cell height; PreviewTask reduces it again for DAY and ICON
        // previews.
        mDayWidgetHeight = (int) (mActivity.getResources().getDimension(R.dimen.appwidget_day_widget_cell_height) * 0.8f);

        // The wallpaper is drawn once into an mSize square RGB_565 bitmap that becomes each tile's
        // background; if memory runs out, mWallpaper stays null and tiles get no background.
        try {
            Drawable wallpaperDrawable = WidgetChooseFragment.getWallpaperDrawable(mActivity);
            if (wallpaperDrawable != null) {
                wallpaperDrawable.setBounds(0, 0, mSize, mSize);
                Bitmap wallpaperBitmap = Bitmap.createBitmap(mSize, mSize, Bitmap.Config.RGB_565);

                Canvas canvas = new Canvas(wallpaperBitmap);
                wallpaperDrawable.draw(canvas);
                mWallpaper = new BitmapDrawable(mActivity.getResources(), wallpaperBitmap);
            }
        } catch (OutOfMemoryError e) {
            LogUtil.logOutOfMemory(e);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);

        // The toolbar shows only the toggle that switches to the other content state, tinted with
        // the action bar content color of the current theme.
        if (mToolbar != null) {
            mToolbar.setNavigationIcon(ContextCompat.getDrawable(mActivity, R.drawable.ic_clear_24dp));
            mToolbar.getMenu().findItem(R.id.widget_content_show).setVisible(!mShowingContent);
            mToolbar.getMenu().findItem(R.id.widget_content_hide).setVisible(mShowingContent);

            int color = ThemeUtil.getActionbarContentColor(mActivity, Settings.Themecolor.getTheme(mActivity));
            Util.colorizeDrawable(mToolbar.getMenu().findItem(R.id.widget_content_show).getIcon(), color);
            Util.colorizeDrawable(mToolbar.getMenu().findItem(R.id.widget_content_hide).getIcon(), color);
            Util.colorizeDrawable(mToolbar.getNavigationIcon(), color);
        }

        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Started here so that mAdapter, created in getContentView, is already set; the task keeps
        // that reference to refresh the grid after each preview.
        mPreviewTask = new PreviewTask(mActivity, mWidgetProperties, mDayWidgetHeight, mSize, mBitmaps, mRemoteViews, mAppWidgetId, mShowingContent, mPreviewFactoryAdapters, mListItems, mError, mAdapter);
        mPreviewTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    protected View getContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.appwidget_dialog_grid, container, false);

        mAdapter = new MultiRowListAdapter();
        GridView listview = (GridView) v.findViewById(R.id.dialog_grid);
        listview.setAdapter(mAdapter);

        // Tapping a pro-only theme without the feature opens the upgrade screen and closes this
        // dialog as cancelled; any other tap returns its position with RESULT_OK.
        listview.setOnItemClickListener((parent, view, position, id) -> {
            if (mProPositions != null && mProPositions[position] && !mIsProFeatureEnabled) {
                startActivityForResult(GoProActivity.getIntent(mActivity, 7, "pro_package_full"), 0);
                callFinish();
            } else {
                finish(Activity.RESULT_OK, position);
            }
        });
        return v;
    }

    public PreviewTask getPreviewTask() {
        return mPreviewTask;
    }

    @Override
    public String getTitle(Resources res) {
        // Falls back to the select-color string when createBundle packed no title, and to an empty
        // title when there are no arguments at all.
        return (getArguments() != null) ? getArguments().getString("title", res.getString(R.string.select_color)) : "";
    }

    @Override
    public void callFinish() {
        // A position of -1 marks that no theme was chosen.
        finish(Activity.RESULT_CANCELED, -1);
    }

    @Override
    public void inflateMenu(Toolbar toolbar) {
        toolbar.inflateMenu(R.menu.dialog_widget_theme_preview);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // Both toggles flip mShowingContent, swap which menu item is visible and rebuild all
        // previews with the new setting.
        if (itemId == R.id.widget_content_show) {
            mShowingContent = true;
            item.setVisible(false);
            mToolbar.getMenu().findItem(R.id.widget_content_hide).setVisible(true);
            restartPreviewTask();
            return true;

        } else if (itemId == R.id.widget_content_hide) {
            mShowingContent = false;
            item.setVisible(false);
            mToolbar.getMenu().findItem(R.id.widget_content_show).setVisible(true);
            restartPreviewTask();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Replaces the running preview task with one that uses the current mShowingContent. Cancelling
     * ends the old loop at its next isCancelled check, and its queued progress updates return
     * early, so it stops writing bitmaps. When content is hidden, bitmaps and error flags are
     * cleared first so every tile shows the loading text; when content is shown, the old previews
     * stay until each one is replaced.
     */
    private void restartPreviewTask() {
        if (mPreviewTask != null && !mPreviewTask.isCancelled()) {
            mPreviewTask.cancel(true);
        }

        if (!mShowingContent && mBitmaps != null) {
            for (int i = 0; i < mBitmaps.length; i++) {
                mBitmaps[i] = null;
                mError[i] = false;
            }
            mAdapter.notifyDataSetChanged();
        }

        mPreviewTask = new PreviewTask(mActivity, mWidgetProperties, mDayWidgetHeight, mSize, mBitmaps, mRemoteViews, mAppWidgetId, mShowingContent, mPreviewFactoryAdapters, mListItems, mError, mAdapter);
        mPreviewTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Hands the chosen position back through the hosting DialogActivity, which receives the result
     * code and an intent holding selected_position.
     */
    public void finish(int resultCode, int selectedPosition) {
        Intent result;
        result = new Intent();
        result.putExtra("selected_position", selectedPosition);

        mActivity.finish(resultCode, result);
    }



    /**
     * Builds one preview per theme. doInBackground produces RemoteViews and list adapters off the
     * UI thread and publishes each index, and onProgressUpdate turns that slot into a bitmap on
     * the UI thread. It writes straight into the arrays it was given, which are the fragment's
     * own, so its results appear through the fragment's adapter. The activity is held through a
     * WeakReference so the task does not keep it reachable.
     */
    public static class PreviewTask extends AsyncTask<Void, Integer, Bitmap> {
        private final WeakReference<Activity> mActivity;
        private final Bitmap[] mBitmaps;
        private final RemoteViews[] mRemoteViews;
        private final WidgetProperties[] mWidgetProperties;
        private final int mAppWidgetId;
        private final boolean mShowingContent;
        private final PreviewFactoryAdapter[] mPreviewFactoryAdapters;
        private final List<BaseItem> mListItems;
        private final boolean[] mError;
        private final MultiRowListAdapter mAdapter;
        /**
         * Exact measure specs at twice the target preview size, computed once in the constructor.
         */
        private final int mMeasureSpecWidth;
        private final int mMeasureSpecHeight;
        private int mDstWidth;

        /**
         * Derives the preview dimensions from the widget type of the first slot. DAY keeps size as
         * the width and the passed day height; all types other than DAY and ICON use size for
         * both, which gives a square. Both values are then cut to 70% and doubled for the measure
         * specs. For example, size 500 and day height 200 for DAY give width 350 and height 140,
         * so specs of 700 by 280.
         */
        public PreviewTask(Activity activity, WidgetProperties[] widgetProperties, int dayWidgetHeight, int size, Bitmap[] bitmaps, RemoteViews[] remoteViews, int appWidgetId, boolean showingContent, PreviewFactoryAdapter[] previewFactoryAdapters, List<BaseItem> listItems, boolean[] error, MultiRowListAdapter adapter) {
            super();
            mActivity = new WeakReference<>(activity);
            mWidgetProperties = widgetProperties;
            mBitmaps = bitmaps;
            mRemoteViews = remoteViews;
            mAppWidgetId = appWidgetId;
            mShowingContent = showingContent;
            mPreviewFactoryAdapters = previewFactoryAdapters;
            mListItems = listItems;
            mError = error;
            mAdapter = adapter;

            if (mWidgetProperties[0].getWidgetType() == WidgetType.DAY) {
                mDstWidth = size;
            } else if (mWidgetProperties[0].getWidgetType() == WidgetType.ICON) {
                // For ICON with a day height of 200, the width becomes 160 and then 112 after the
                // 70% cut, against a height of 140, so the specs are 224 by 280.
                mDstWidth = (int) (dayWidgetHeight * 0.8f);
            } else {
                mDstWidth = size;
                dayWidgetHeight = size;
            }
            mDstWidth = (int) (mDstWidth * .7f);
            dayWidgetHeight = (int) (dayWidgetHeight * .7f);
            mMeasureSpecWidth = View.MeasureSpec.makeMeasureSpec(mDstWidth * 2, View.MeasureSpec.EXACTLY);
            mMeasureSpecHeight = View.MeasureSpec.makeMeasureSpec(dayWidgetHeight * 2, View.MeasureSpec.EXACTLY);
        }

        @Override
        protected Bitmap doInBackground(Void... params) {
            // Walks the themes in order and stops early once cancelled. Each slot gets setTheme(i)
            // on its own properties copy, then the provider for the widget type builds its
            // RemoteViews. AGENDA, TASK, DAY and DAYPRO also get a PreviewFactoryAdapter, which
            // receives the sample items only when content is shown. The index is published after
            // every slot, so tiles fill in one by one.
            if (mBitmaps != null) {
                AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(mActivity.get().getApplicationContext());

                for (int i = 0; i < mBitmaps.length && !isCancelled(); i++) {
                    mWidgetProperties[i].setTheme(i);
                    try {
                        switch (mWidgetProperties[i].getWidgetType()) {
                            case WEEK:
                                WidgetProviderUtilWeek mProviderUtilWeek = new WidgetProviderUtilWeek(mActivity.get(), mAppWidgetId, 0, -666999666L, true, false, false);
                                // Grid-style previews are built at mDstWidth * 2 in both
                                // dimensions, which for these types equals both measure specs used
                                // later when drawing.
                                mRemoteViews[i] = mProviderUtilWeek.updateWeekWidget(appWidgetManager, mWidgetProperties[i], false, mShowingContent, mDstWidth * 2, mDstWidth * 2, false);
                                break;
                            case MONTH:
                                WidgetProviderUtilMonth mProviderUtilMonth = new WidgetProviderUtilMonth(mActivity.get(), mAppWidgetId, 0, -666999666L, true);
                                mRemoteViews[i] = mProviderUtilMonth.updateMonthWidget(appWidgetManager, mWidgetProperties[i], false, mShowingContent, mDstWidth * 2, mDstWidth * 2, false);
                                break;
                            case AGENDA:
                            case TASK:
                                WidgetProviderUtilAgendaTask mProviderUtilAgendaTask = new WidgetProviderUtilAgendaTask(mActivity.get(), mAppWidgetId, 0, true);
                                mRemoteViews[i] = mProviderUtilAgendaTask.updateAgendaTaskWidget(appWidgetManager, mWidgetProperties[i], true);
                                mPreviewFactoryAdapters[i] = new PreviewFactoryAdapter(mActivity.get(), mWidgetProperties[i], mAppWidgetId, mShowingContent ? mListItems : null, true);
                                break;
                            case DAY:
                                WidgetProviderUtilDay mProviderUtilDay = new WidgetProviderUtilDay(mActivity.get(), mAppWidgetId, 0, true);
                                mRemoteViews[i] = mProviderUtilDay.updateDayWidget(appWidgetManager, mWidgetProperties[i], true);
                                mPreviewFactoryAdapters[i] = new PreviewFactoryAdapter(mActivity.get(), mWidgetProperties[i], mAppWidgetId, mShowingContent ? mListItems : null, true);
                                break;
                            case ICON:
                                WidgetProviderUtilIcon mProviderUtilIcon = new WidgetProviderUtilIcon(mActivity.get(), mAppWidgetId, 0, true);
                                mRemoteViews[i] = mProviderUtilIcon.updateIconWidget(appWidgetManager, mWidgetProperties[i]);
                                break;
                            case DAYPRO:
                                WidgetProviderUtilDayPro mProviderUtilDayPro = new WidgetProviderUtilDayPro(mActivity.get(), mAppWidgetId, 0, -666999666L, true, false, false);
                                mRemoteViews[i] = mProviderUtilDayPro.updateDayProWidget(appWidgetManager, mWidgetProperties[i], false, mShowingContent, mDstWidth * 2, mDstWidth * 2, true, false);
                                mPreviewFactoryAdapters[i] = new PreviewFactoryAdapter(mActivity.get(), mWidgetProperties[i], mAppWidgetId, mShowingContent ? mListItems : null, true);
                                break;
                            // Types not listed leave the slot's RemoteViews null, so the tile ends
                            // in the error state.
                            default:
                        }
                    } catch (OutOfMemoryError e) {
                        mError[i] = true;
                        mRemoteViews[i] = null;
                        mPreviewFactoryAdapters[i] = null;
                        LogUtil.logOutOfMemory(e);
                    }
                    publishProgress(i);
                }
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            // A cancelled task drops its queued updates so that it cannot overwrite results of the
            // task that replaced it.
            if (isCancelled()) {
                return;
            }
            int position = values[0];

            Bitmap bitmap = null;
            if (mRemoteViews[position] != null) {
                // apply inflates the RemoteViews into a real view hierarchy on the UI thread;
                // list-based previews then get their adapter attached so rows exist before
                // measuring.
                View v = mRemoteViews[position].apply(mActivity.get().getApplicationContext(), null);

                if (v != null) {
                    try {
                        if (mPreviewFactoryAdapters[position] != null) {
                            ListView lv = (ListView) v.findViewById(R.id.appwidget_layout_list);
                            lv.setAdapter(mPreviewFactoryAdapters[position]);
                            mPreviewFactoryAdapters[position].notifyFactoryDataChanged();
                        }

                        // EXACTLY specs force the view to the doubled preview size; for example, a
                        // 700 by 700 layout becomes a 350 by 350 bitmap below.
                        v.measure(mMeasureSpecWidth, mMeasureSpecHeight);

                        int measuredWidth = v.getMeasuredWidth();
                        int measuredHeight = v.getMeasuredHeight();

                        v.layout(0, 0, measuredWidth, measuredHeight);

                        // The previews of these themes are exported without an alpha channel
                        Bitmap.Config config;
                        if (position == 2 || position == 3 || position == 13) {
                            config = Bitmap.Config.RGB_565;
                        } else {
                            config = Bitmap.Config.ARGB_8888;
                        }

                        // Laid out at double size, drawn at half scale
                        bitmap = Bitmap.createBitmap(measuredWidth / 2, measuredHeight / 2, config);
                        Canvas c = new Canvas(bitmap);
                        c.scale(.5f, .5f);
                        v.draw(c);
                    } catch (OutOfMemoryError e) {
                        mError[position] = true;
                        LogUtil.logOutOfMemory(e);
                    }
                }
            }

            mBitmaps[position] = bitmap;
            // Any slot without a bitmap, whether from missing RemoteViews, a null view or an
            // out-of-memory error, ends flagged as an error rather than loading.
            mError[position] = bitmap == null;

            // Refreshes the whole grid, and setBitmapToView reads the updated arrays.
            mAdapter.notifyDataSetChanged();
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {

        }
    }

    /**
     * Picks one of three tile states from the shared arrays: a finished bitmap hides the overlay
     * text, an error flag shows the error text, and otherwise the loading text shows. Text tiles
     * are filled with the theme's preview color and use that theme's date text color, so the
     * preview color table needs an entry for every title. The wallpaper sits behind every tile, so
     * previews drawn with transparency show it through. When mBitmaps was never allocated, the
     * error state is shown.
     */
    private void setBitmapToView(int position, SquareImageView image, TextView imageText) {
        image.setBackground(mWallpaper);
        if (mBitmaps != null) {
            if (mBitmaps[position] != null) {
                image.setImageBitmap(mBitmaps[position]);
                imageText.setVisibility(View.GONE);
            } else if (mError[position]){
                image.setImageBitmap(null);

                imageText.setBackgroundColor(WidgetThemeColors.APPWIDGET_THEME_PREVIEW_COLORS[position]);
                imageText.setTextColor(mWidgetProperties[position].getColorTextDate());
                imageText.setText(mStringError);
                imageText.setVisibility(View.VISIBLE);
            } else {
                image.setImageBitmap(null);

                imageText.setBackgroundColor(WidgetThemeColors.APPWIDGET_THEME_PREVIEW_COLORS[position]);
                imageText.setTextColor(mWidgetProperties[position].getColorTextDate());
                imageText.setText(mStringLoading);
                imageText.setVisibility(View.VISIBLE);
            }
        } else {
            image.setImageBitmap(null);

            imageText.setBackgroundColor(WidgetThemeColors.APPWIDGET_THEME_PREVIEW_COLORS[position]);
            imageText.setTextColor(mWidgetProperties[position].getColorTextDate());
            imageText.setText(mStringError);
            imageText.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Grid adapter with one tile per theme title; it holds no data of its own and reads the
     * fragment's arrays on each getView.
     */
    private class MultiRowListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return (mTitles != null) ? mTitles.length : 0;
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

            // Recycled tiles keep their looked-up child views in a ViewHolder tag, so findViewById
            // runs only when a tile is first inflated.
            if (convertView == null) {
                convertView = LayoutInflater.from(mActivity).inflate(R.layout.appwidget_layout_config_cardview, parent, false);
                holder = new ViewHolder();

                holder.card = convertView.findViewById(R.id.appwidget_config_chooseitem);
                holder.imageText = holder.card.findViewById(R.id.appwidget_config_chooseitem_text);
                holder.image = holder.card.findViewById(R.id.appwidget_config_chooseitem_image);
                holder.text = holder.card.findViewById(R.id.appwidget_config_griditem_text);
                holder.textPro = holder.card.findViewById(R.id.appwidget_config_griditem_text_pro);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.text.setText(mTitles[position]);

            // The pro label uses the same test as the click listener, so the labelled tiles are
            // exactly the ones that open the upgrade screen.
            if (mProPositions != null && mProPositions[position] && !mIsProFeatureEnabled) {
                holder.textPro.setVisibility(View.VISIBLE);
            } else {
                holder.textPro.setVisibility(View.GONE);
            }

            setBitmapToView(position, holder.image, holder.imageText);

            return convertView;
        }

        private class ViewHolder {
            public CardView card;
            public TextView text;
            public TextView textPro;
            public TextView imageText;
            public SquareImageView image;
        }
    }
}
