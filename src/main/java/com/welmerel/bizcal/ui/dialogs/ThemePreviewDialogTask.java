/*
 * Renders a series of theme previews on the AsyncTask worker thread and stores them in an array of
 * bitmaps, one per slot, for a list adapter to show. For each slot, setupViewPreview maps the slot
 * to a theme id through mThemeIdOrder. It then recolors one shared preview layout (action bar,
 * weekday header, favorite bar, floating button and month view) for that theme. getBitmapFromView
 * measures, lays out and draws that same layout into a square RGB_565 bitmap. Two extra
 * light-theme passes run before slot 0, and their bitmaps are thrown away. After every pass the
 * adapter is told to refresh, and slots that ran out of memory are flagged in a parallel boolean
 * array.
 */
package com.welmerel.bizcal.ui.dialogs;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.welmerel.bizcal.data.settings.Settings.Themecolor;
import com.welmerel.bizcal.huawei.R;
import com.welmerel.bizcal.ui.FavoriteBarFragment;
import com.welmerel.bizcal.ui.FavoriteBarFragment.FavoriteBarAdapter;
import com.welmerel.bizcal.util.LogUtil;
import com.welmerel.bizcal.util.ThemeUtil;
import com.welmerel.bizcal.util.Util;
import com.welmerel.bizcal.view.FavoriteBarLayout;
import com.welmerel.bizcal.view.IconTextView;
import com.welmerel.bizcal.view.MonthView;
import com.getbase.floatingactionbutton.FloatingActionButton;

import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * AsyncTask with no input, the pass index as progress and a Bitmap result type whose value is
 * always null; the real output is written into the shared bitmap and error arrays.
 */
public class ThemePreviewDialogTask extends AsyncTask<Void, Integer, Bitmap> {
    /**
     * Every collaborator is held through a WeakReference, so this task alone does not keep the
     * activity, views or arrays reachable, and each get() returns null once its referent has been
     * collected. Of these references, only mBitmaps is tested for null, at the start of
     * doInBackground.
     */
    private WeakReference<Activity> mActivity;
    /**
     * Output array: slot i receives the preview of theme mThemeIdOrder.get(i), and its length sets
     * how many stored passes run.
     */
    private WeakReference<Bitmap[]> mBitmaps;
    /**
     * Parallel to mBitmaps: entry i becomes true when drawing slot i ran out of memory. It must be
     * at least as long as mBitmaps, because it is indexed by the same slot numbers.
     */
    private WeakReference<boolean[]> mError;
    /**
     * Adapter refreshed from onProgressUpdate after each pass, so the list can redraw from
     * whatever slots are filled so far.
     */
    private WeakReference<ThemeColorPreferencePreviewDialogFragment.MultiRowListAdapter> mAdapter;
    /**
     * Root of the preview layout. It holds the action bar and weekday header found by id, is
     * recolored in place for each theme and is the view drawn into every bitmap.
     */
    private WeakReference<LinearLayout> mThemePreview;
    /**
     * Favorite bar inside the preview; its background, preview mode and adapter are replaced
     * during the passes.
     */
    private WeakReference<FavoriteBarLayout> mFavoritebarLayout;
    /**
     * Floating button in the preview; its normal color is set on every pass, but its icon is set
     * only by themes 2 and 3.
     */
    private WeakReference<FloatingActionButton> mFab;
    /**
     * Month grid in the preview; it receives the weekday, today and adjacent-month background
     * colors on every pass.
     */
    private WeakReference<MonthView> mMonthView;
    /**
     * Maps a slot index to a theme id (0 to 21 in the switches below) and must have an entry for
     * every index of mBitmaps. Example: an entry 0 to 5 makes slot 0 show theme 5.
     */
    private WeakReference<HashMap<Integer, Integer>> mThemeIdOrder;
    /**
     * Measure specs built once in the constructor and reused for every pass of getBitmapFromView.
     */
    private int mMeasureSpecWidth;
    private int mMeasureSpecHeight;

    /**
     * Both specs are made from twice the given width, so every preview is square. Example: a width
     * of 360 gives an exact 720 by 720 measure. At two bytes per pixel in RGB_565, each stored
     * bitmap then takes 720 × 720 × 2 = 1,036,800 bytes.
     */
    ThemePreviewDialogTask(Activity activity, int width, FloatingActionButton fab,
                                  Bitmap[] bitmaps, boolean[] error,
                                  ThemeColorPreferencePreviewDialogFragment.MultiRowListAdapter adapter,
                                  LinearLayout themePreview, FavoriteBarLayout favoriteBarLayout,
                                  HashMap<Integer, Integer> themeIdOrder, MonthView monthView) {
        mActivity = new WeakReference<>(activity);
        // makeMeasureSpec packs the size and the EXACTLY mode into one int, so these fields only
        // make sense as arguments to View.measure.
        mMeasureSpecWidth = View.MeasureSpec.makeMeasureSpec(2*width, View.MeasureSpec.EXACTLY);
        mMeasureSpecHeight = View.MeasureSpec.makeMeasureSpec(2*width, View.MeasureSpec.EXACTLY);
        mFab = new WeakReference<>(fab);
        mBitmaps = new WeakReference<>(bitmaps);
        mError = new WeakReference<>(error);
        mAdapter = new WeakReference<>(adapter);
        mThemePreview = new WeakReference<>(themePreview);
        mFavoritebarLayout = new WeakReference<>(favoriteBarLayout);
        mThemeIdOrder = new WeakReference<>(themeIdOrder);
        mMonthView = new WeakReference<>(monthView);
    }

    /**
     * With n slots the loop makes n + 2 passes. Passes i = -2 and -1 style the layout with the
     * light theme and draw it without keeping the result, then i = 0 to n-1 fill the slots.
     * Example: n = 3 gives passes -2, -1, 0, 1, 2 and five progress updates.
     */
    @Override
    protected Bitmap doInBackground(Void... nothing) {
        // A collected or empty array skips every pass, so no progress is published and this task
        // never refreshes the adapter.
        if(mBitmaps.get() != null && mBitmaps.get().length > 0) {
            for(int i = -2; i < mBitmaps.get().length; i++) {
                LinearLayout view = null;
                try {
                    view = setupViewPreview(i);
                } catch (IllegalStateException e) {
                    // view stays null, so a small placeholder bitmap is drawn instead
                }
                // Kept apart from the setup try, so a failed setup still produces a bitmap and a
                // memory failure while drawing is handled on its own.
                try {
                    // Only non-negative passes store their bitmap. The negative ones still
                    // measure, lay out and draw the layout into a bitmap that is dropped at once.
                    if (i >= 0) {
                        mBitmaps.get()[i] = getBitmapFromView(view);
                    } else {
                        getBitmapFromView(view);
                    }
                } catch (OutOfMemoryError e) {
                    // On OutOfMemoryError a real slot is flagged and logged and keeps whatever
                    // bitmap it held before. The same error in a discarded pass is swallowed
                    // without logging. In both cases the loop goes on to the next theme.
                    if (i >= 0) {
                        mError.get()[i] = true;
                        LogUtil.logOutOfMemory(e);
                    }
                }
                // Published after every pass, including the two discarded ones and any failed
                // slot, so the list refreshes n + 2 times for n slots.
                publishProgress(i);
            }
        }
        // The result is always null; the previews are only reachable through the shared bitmap and
        // error arrays.
        return null;
    }

    /**
     * Runs on the UI thread for each publishProgress call. The pass index is ignored and the whole
     * adapter is told its data changed.
     */
    @Override
    protected void onProgressUpdate (Integer... progress) {
        super.onProgressUpdate(progress);
        mAdapter.get().notifyDataSetChanged();
    }

    /**
     * Recolors the shared preview layout for one pass and returns its root. Negative positions are
     * used as theme ids directly and land in the light case, while non-negative ones are first
     * mapped through mThemeIdOrder. Every pass writes into the same view objects, so a setting
     * made by one theme stays in place for later themes unless their case sets it again.
     */
    private LinearLayout setupViewPreview(int position) {
        // Looked up from the current root on every call; both casts assume the layout holds views
        // of these types under these ids.
        IconTextView actionbar = (IconTextView) mThemePreview.get().findViewById(R.id.themecolor_preview_actionbar);
        LinearLayout weekdays = (LinearLayout) mThemePreview.get().findViewById(R.id.themecolor_preview_month_header_weekdays);

        // Java's definite-assignment rule requires every branch of the switch to set all seven
        // locals before they are read after it, so a new case cannot leave one out.
        String theme;
        int[] weekdaysColor;
        int colorTodayActual;
        int colorBGLastNextMonthActual;
        int colorBGCellPresentActual;
        int colorActionbar;
        int colorFab;

        int pos = position;

        // Example: with mThemeIdOrder holding 2 to 3, position 2 becomes pos 3 and the FULL_DARK
        // case runs. A key absent from the map gives a null Integer, and unboxing it throws a
        // NullPointerException, which the IllegalStateException handler in doInBackground does not
        // catch.
        if(position >= 0) {
            pos = mThemeIdOrder.get().get(position);
        }

        // Each case fills the same seven locals and sets the favorite bar background for its id.
        // Ids 1, 3, 5, 7, 9, 11, 13, 15 and 17 take the dark present-cell color, and every other
        // id takes the light one. Only cases 0/-1/-2, 2 and 3 touch the favorite bar preview mode,
        // and only cases 2 and 3 change the button icon and the action bar text and icon colors.
        switch (pos) {
            case 1: //DARK
                weekdaysColor = getWeekdaysColors(1);
                colorTodayActual = Themecolor.getTodayColorDark(mActivity.get());
                colorBGLastNextMonthActual = Themecolor.getLastNextMonthBackgroundColorDark(mActivity.get());
                colorBGCellPresentActual = ContextCompat.getColor(mActivity.get(), R.color.dark_month_grid_bg_present);
                // The same pattern runs in each theme case: the theme id goes to ThemeUtil for the
                // favorite bar, button and action bar colors, and Themecolor supplies the today
                // and adjacent-month colors through per-theme getters.
                mFavoritebarLayout.get().setBackgroundColor(ThemeUtil.getFavoritebarColor(mActivity.get(), pos));
                colorFab = ThemeUtil.getFabColors(mActivity.get(), pos)[0];
                theme = mActivity.get().getString(R.string.pref_theme_dark);
                colorActionbar = ThemeUtil.getActionbarColor(mActivity.get(), pos);
                break;
            case 2: //SNOW_WHITE
                weekdaysColor = getWeekdaysColors(2);
                colorTodayActual = Themecolor.getTodayColorWhite(mActivity.get());
                colorBGLastNextMonthActual = Themecolor.getLastNextMonthBackgroundColorWhite(mActivity.get());
                colorBGCellPresentActual = ContextCompat.getColor(mActivity.get(), R.color.month_grid_bg_present);
                // Passes black as the preview-mode color. This value then stays on the favorite
                // bar for the following passes until case 0/-1/-2 or case 3 replaces it.
                mFavoritebarLayout.get().setPreviewMode(true, Color.BLACK);
                mFavoritebarLayout.get().setBackgroundColor(ThemeUtil.getFavoritebarColor(mActivity.get(), pos));
                colorFab = ThemeUtil.getFabColors(mActivity.get(), pos)[0];
                // A new drawable is fetched and tinted each time. When it comes back null, the
                // button keeps the icon it already had.
                Drawable fabCw = ContextCompat.getDrawable(mActivity.get(), R.drawable.ic_add_18dp);
                if(fabCw != null) {
                    FloatingActionButton fab = mFab.get();
                    Util.colorizeDrawable(fabCw, Color.BLACK);
                    fab.setIconDrawable(fabCw);
                }
                theme = mActivity.get().getString(R.string.pref_theme_snow_white);
                // Black action bar text and icon stay in place for the following themes, because
                // only case 3 sets these colors again.
                actionbar.setTextColor(Color.BLACK);
                actionbar.setIconColor(Color.BLACK);
                colorActionbar = ThemeUtil.getActionbarColor(mActivity.get(), pos);
                break;
            case 3: //FULL_DARK
                weekdaysColor = getWeekdaysColors(3);
                colorTodayActual = Themecolor.getTodayColorFullDark(mActivity.get());
                colorBGLastNextMonthActual = Themecolor.getLastNextMonthBackgroundColorFullDark(mActivity.get());
                colorBGCellPresentActual = ContextCompat.getColor(mActivity.get(), R.color.dark_month_grid_bg_present);
                mFavoritebarLayout.get().setPreviewMode(true, Color.WHITE);
                mFavoritebarLayout.get().setBackgroundColor(ThemeUtil.getFavoritebarColor(mActivity.get(), pos));
                colorFab = ThemeUtil.getFabColors(mActivity.get(), pos)[0];
                // Mirrors the SNOW_WHITE branch with white in place of black for the icon tint and
                // the action bar colors.
                Drawable fabFd = ContextCompat.getDrawable(mActivity.get(), R.drawable.ic_add_18dp);
                if(fabFd != null) {
                    FloatingActionButton fab = mFab.get();
                    Util.colorizeDrawable(fabFd, Color.WHITE);
                    fab.setIconDrawable(fabFd);
                }
                theme = mActivity.get().getString(R.string.pref_theme_full_dark);
                actionbar.setTextColor(Color.WHITE);
                actionbar.setIconColor(Color.WHITE);
                colorActionbar = ThemeUtil.getActionbarColor(mActivity.get(), pos);
                break;
            // Example of carry-over: if the previous pass was theme 2, this case leaves the black
            // button icon, black action bar text and black favorite bar preview color in place,
            // since it sets none of them.
            case 4: //BLUE_DIAMOND
                weekdaysColor = getWeekdaysColors(4);
                colorTodayActual = Themecolor.getTodayColorBlueDiamond(mActivity.get());
                colorBGLastNextMonthActual = Themecolor.getLastNextMonthBackgroundColorBlueDiamond(mActivity.get());
                colorBGCellPresentActual = ContextCompat.getColor(mActivity.get(), R.color.month_grid_bg_present);
                mFavoritebarLayout.get().setBackgroundColor(ThemeUtil.getFavoritebarColor(mActivity.get(), pos));
                colorFab = ThemeUtil.getFabColors(mActivity.get(), pos)[0];
                theme = mActivity.get().getString(R.string.pref_theme_blue_diamond);
                colorActionbar = ThemeUtil.getActionbarColor(mActivity.get(), pos);
                break;
            case 5: //DARK_BLUE_DIAMOND
                weekdaysColor = getWeekdaysColors(5);
                colorTodayActual = Themecolor.getTodayColorDarkBlueDiamond(mActivity.get());
                colorBGLastNextMonthActual = Themecolor.getLastNextMonthBackgroundColorDarkBlueDiamond(mActivity.get());
                colorBGCellPresentActual = ContextCompat.getColor(mActivity.get(), R.color.dark_month_grid_bg_present);
                mFavoritebarLayout.get().setBackgroundColor(ThemeUtil.getFavoritebarColor(mActivity.get(), pos));
                colorFab = ThemeUtil.getFabColors(mActivity.get(), pos)[0];
                theme = mActivity.get().getString(R.string.pref_theme_dark_blue_diamond);
                colorActionbar = ThemeUtil.getActionbarColor(mActivity.get(), pos);
                break;
            case 6: //OCEAN_BREEZE
                weekdaysColor = getWeekdaysColors(6);
                colorTodayActual = Themecolor.getTodayColorCyan(mActivity.get());
                colorBGLastNextMonthActual = Themecolor.getLastNextMonthBackgroundColorCyan(mActivity.get());
                colorBGCellPresentActual = ContextCompat.getColor(mActivity.get(), R.color.month_grid_bg_present);
                mFavoritebarLayout.get().setBackgroundColor(ThemeUtil.getFavoritebarColor(mActivity.get(), pos));
                colorFab = ThemeUtil.getFabColors(mActivity.get(), pos)[0];
                theme = mActivity.get().getString(R.string.pref_theme_ocean_breeze);
                colorActionbar = ThemeUtil.getActionbarColor(mActivity.get(), pos);
                break;
            case 7: //DARK_OCEAN_BREEZE
                weekdaysColor = getWeekdaysColors(7);
                colorTodayActual = Themecolor.getTodayColorDarkCyan(mActivity.get());
                colorBGLastNextMonthActual = Themecolor.getLastNextMonthBackgroundColorDarkCyan(mActivity.get());
                colorBGCellPresentActual = ContextCompat.getColor(mActivity.get(), R.color.dark_month_grid_bg_present);
                mFavoritebarLayout.get().setBackgroundColor(ThemeUtil.getFavoritebarColor(mActivity.get(), pos));
                colorFab = ThemeUtil.getFabColors(mActivity.get(), pos)[0];
                theme = mActivity.get().getString(R.string.pref_theme_dark_ocean_breeze);
                colorActionbar = ThemeUtil.getActionbarColor(mActivity.get(), pos);
                break;
            case 8: //VIOLET_BLOOM
                weekdaysColor = getWeekdaysColors(8);
                colorTodayActual = Themecolor.getTodayColorVioletBloom(mActivity.get());
                colorBGLastNextMonthActual = Themecolor.getLastNextMonthBackgroundColorVioletBloom(mActivity.get());
                colorBGCellPresentActual = ContextCompat.getColor(mActivity.get(), R.color.month_grid_bg_present);
                mFavoritebarLayout.get().setBackgroundColor(ThemeUtil.getFavoritebarColor(mActivity.get(), pos));
                colorFab = ThemeUtil.getFabColors(mActivity.get(), pos)[0];
                theme = mActivity.get().getString(R.string.pref_theme_violet_bloom);
                colorActionbar = ThemeUtil.getActionbarColor(mActivity.get(), pos);
                break;
            case 9: //DARK_VIOLET_BLOOM
                weekdaysColor = getWeekdaysColors(9);
                colorTodayActual = Themecolor.getTodayColorDarkVioletBloom(mActivity.get());
                colorBGLastNextMonthActual = Themecolor.getLastNextMonthBackgroundColorDarkVioletBloom(mActivity.get());
                colorBGCellPresentActual = ContextCompat.getColor(mActivity.get(), R.color.dark_month_grid_bg_present);
                mFavoritebarLayout.get().setBackgroundColor(ThemeUtil.getFavoritebarColor(mActivity.get(), pos));
                colorFab = ThemeUtil.getFabColors(mActivity.get(), pos)[0];
                theme = mActivity.get().getString(R.string.pref_theme_dark_violet_bloom);
                colorActionbar = ThemeUtil.getActionbarColor(mActivity.get(), pos);
                break;
            case 10: //LIGHT_RED
                weekdaysColor = getWeekdaysColors(10);
                colorTodayActual = Themecolor.getTodayColorLightRed(mActivity.get());
                colorBGLastNextMonthActual = Themecolor.getLastNextMonthBackgroundColorLightRed(mActivity.get());
                colorBGCellPresentActual = ContextCompat.getColor(mActivity.get(), R.color.month_grid_bg_present);
                mFavoritebarLayout.get().setBackgroundColor(ThemeUtil.getFavoritebarColor(mActivity.get(), pos));
                colorFab = ThemeUtil.getFabColors(mActivity.get(), pos)[0];
                theme = mActivity.get().getString(R.string.pref_theme_light_red);
                colorActionbar = ThemeUtil.getActionbarColor(mActivity.get(), pos);
                break;
            case 11: //DARK_RED
                weekdaysColor = getWeekdaysColors(11);
                colorTodayActual = Themecolor.getTodayColorDarkRed(mActivity.get());
                colorBGLastNextMonthActual = Themecolor.getLastNextMonthBackgroundColorDarkRed(mActivity.get());
                colorBGCellPresentActual = ContextCompat.getColor(mActivity.get(), R.color.dark_month_grid_bg_present);
                mFavoritebarLayout.get().setBackgroundColor(ThemeUtil.getFavoritebarColor(mActivity.get(), pos));
                colorFab = ThemeUtil.getFabColors(mActivity.get(), pos)[0];
                theme = mActivity.get().getString(R.string.pref_theme_dark_red);
                colorActionbar = ThemeUtil.getActionbarColor(mActivity.get(), pos);
                break;
            case 12: //MOTHER_NATURE
                weekdaysColor = getWeekdaysColors(12);
                colorTodayActual = Themecolor.getTodayColorMotherNature(mActivity.get());
                colorBGLastNextMonthActual = Themecolor.getLastNextMonthBackgroundColorMotherNature(mActivity.get());
                colorBGCellPresentActual = ContextCompat.getColor(mActivity.get(), R.color.month_grid_bg_present);
                mFavoritebarLayout.get().setBackgroundColor(ThemeUtil.getFavoritebarColor(mActivity.get(), pos));
                colorFab = ThemeUtil.getFabColors(mActivity.get(), pos)[0];
                theme = mActivity.get().getString(R.string.pref_theme_mother_nature);
                colorActionbar = ThemeUtil.getActionbarColor(mActivity.get(), pos);
                break;
            case 13: //DARK_MOTHER_NATURE
                weekdaysColor = getWeekdaysColors(13);
                colorTodayActual = Themecolor.getTodayColorDarkMotherNature(mActivity.get());
                colorBGLastNextMonthActual = Themecolor.getLastNextMonthBackgroundColorDarkMotherNature(mActivity.get());
                colorBGCellPresentActual = ContextCompat.getColor(mActivity.get(), R.color.dark_month_grid_bg_present);
                mFavoritebarLayout.get().setBackgroundColor(ThemeUtil.getFavoritebarColor(mActivity.get(), pos));
                colorFab = ThemeUtil.getFabColors(mActivity.get(), pos)[0];
                theme = mActivity.get().getString(R.string.pref_theme_dark_mother_nature);
                colorActionbar = ThemeUtil.getActionbarColor(mActivity.get(), pos);
                break;
            case 14: //WARM_SUNSET
                weekdaysColor = getWeekdaysColors(14);
                colorTodayActual = Themecolor.getTodayColorWarmSunset(mActivity.get());
                colorBGLastNextMonthActual = Themecolor.getLastNextMonthBackgroundColorWarmSunset(mActivity.get());
                colorBGCellPresentActual = ContextCompat.getColor(mActivity.get(), R.color.month_grid_bg_present);
                mFavoritebarLayout.get().setBackgroundColor(ThemeUtil.getFavoritebarColor(mActivity.get(), pos));
                colorFab = ThemeUtil.getFabColors(mActivity.get(), pos)[0];
                theme = mActivity.get().getString(R.string.pref_theme_warm_sunset);
                colorActionbar = ThemeUtil.getActionbarColor(mActivity.get(), pos);
                break;
            case 15: //DARK_WARM_SUNSET
                weekdaysColor = getWeekdaysColors(15);
                colorTodayActual = Themecolor.getTodayColorDarkWarmSunset(mActivity.get());
                colorBGLastNextMonthActual = Themecolor.getLastNextMonthBackgroundColorDarkWarmSunset(mActivity.get());
                colorBGCellPresentActual = ContextCompat.getColor(mActivity.get(), R.color.dark_month_grid_bg_present);
                mFavoritebarLayout.get().setBackgroundColor(ThemeUtil.getFavoritebarColor(mActivity.get(), pos));
                colorFab = ThemeUtil.getFabColors(mActivity.get(), pos)[0];
                theme = mActivity.get().getString(R.string.pref_theme_dark_warm_sunset);
                colorActionbar = ThemeUtil.getActionbarColor(mActivity.get(), pos);
                break;
            case 16: //GREY
                weekdaysColor = getWeekdaysColors(16);
                colorTodayActual = Themecolor.getTodayColorGrey(mActivity.get());
                colorBGLastNextMonthActual = Themecolor.getLastNextMonthBackgroundColorGrey(mActivity.get());
                colorBGCellPresentActual = ContextCompat.getColor(mActivity.get(), R.color.month_grid_bg_present);
                mFavoritebarLayout.get().setBackgroundColor(ThemeUtil.getFavoritebarColor(mActivity.get(), pos));
                colorFab = ThemeUtil.getFabColors(mActivity.get(), pos)[0];
                theme = mActivity.get().getString(R.string.pref_theme_gray);
                colorActionbar = ThemeUtil.getActionbarColor(mActivity.get(), pos);
                break;
            case 17: //DARK_GREY
                weekdaysColor = getWeekdaysColors(17);
                colorTodayActual = Themecolor.getTodayColorDarkGrey(mActivity.get());
                colorBGLastNextMonthActual = Themecolor.getLastNextMonthBackgroundColorDarkGrey(mActivity.get());
                colorBGCellPresentActual = ContextCompat.getColor(mActivity.get(), R.color.dark_month_grid_bg_present);
                mFavoritebarLayout.get().setBackgroundColor(ThemeUtil.getFavoritebarColor(mActivity.get(), pos));
                colorFab = ThemeUtil.getFabColors(mActivity.get(), pos)[0];
                theme = mActivity.get().getString(R.string.pref_theme_dark_gray);
                colorActionbar = ThemeUtil.getActionbarColor(mActivity.get(), pos);
                break;
            case 18: //STRAWBERRY_CAKE
                weekdaysColor = getWeekdaysColors(18);
                colorTodayActual = Themecolor.getTodayColorStrawberryCake(mActivity.get());
                colorBGLastNextMonthActual = Themecolor.getLastNextMonthBackgroundColorStrawberryCake(mActivity.get());
                colorBGCellPresentActual = ContextCompat.getColor(mActivity.get(), R.color.month_grid_bg_present);
                mFavoritebarLayout.get().setBackgroundColor(ThemeUtil.getFavoritebarColor(mActivity.get(), pos));
                colorFab = ThemeUtil.getFabColors(mActivity.get(), pos)[0];
                theme = mActivity.get().getString(R.string.pref_theme_strawberry_cake);
                colorActionbar = ThemeUtil.getActionbarColor(mActivity.get(), pos);
                break;
            case 19: //PINK_LADY
                weekdaysColor = getWeekdaysColors(19);
                colorTodayActual = Themecolor.getTodayColorPinkLady(mActivity.get());
                colorBGLastNextMonthActual = Themecolor.getLastNextMonthBackgroundColorPinkLady(mActivity.get());
                colorBGCellPresentActual = ContextCompat.getColor(mActivity.get(), R.color.month_grid_bg_present);
                mFavoritebarLayout.get().setBackgroundColor(ThemeUtil.getFavoritebarColor(mActivity.get(), pos));
                colorFab = ThemeUtil.getFabColors(mActivity.get(), pos)[0];
                theme = mActivity.get().getString(R.string.pref_theme_pink_lady);
                colorActionbar = ThemeUtil.getActionbarColor(mActivity.get(), pos);
                break;
            case 20: //BLUE_SKY
                weekdaysColor = getWeekdaysColors(20);
                colorTodayActual = Themecolor.getTodayColorBlueSky(mActivity.get());
                colorBGLastNextMonthActual = Themecolor.getLastNextMonthBackgroundColorBlueSky(mActivity.get());
                colorBGCellPresentActual = ContextCompat.getColor(mActivity.get(), R.color.month_grid_bg_present);
                mFavoritebarLayout.get().setBackgroundColor(ThemeUtil.getFavoritebarColor(mActivity.get(), pos));
                colorFab = ThemeUtil.getFabColors(mActivity.get(), pos)[0];
                theme = mActivity.get().getString(R.string.pref_theme_blue_sky);
                colorActionbar = ThemeUtil.getActionbarColor(mActivity.get(), pos);
                break;
            case 21: //CARAMEL_COFFEE
                weekdaysColor = getWeekdaysColors(21);
                colorTodayActual = Themecolor.getTodayColorCaramelCoffee(mActivity.get());
                colorBGLastNextMonthActual = Themecolor.getLastNextMonthBackgroundColorCaramelCoffee(mActivity.get());
                colorBGCellPresentActual = ContextCompat.getColor(mActivity.get(), R.color.month_grid_bg_present);
                mFavoritebarLayout.get().setBackgroundColor(ThemeUtil.getFavoritebarColor(mActivity.get(), pos));
                colorFab = ThemeUtil.getFabColors(mActivity.get(), pos)[0];
                theme = mActivity.get().getString(R.string.pref_theme_caramel_coffee);
                colorActionbar = ThemeUtil.getActionbarColor(mActivity.get(), pos);
                break;
            // The light case also serves the negative passes. Its helper calls use the fixed id 0
            // rather than pos, so -1 and -2 get light colors. Unlike default, it sets the favorite
            // bar preview mode to white.
            case 0: //LIGHT
            case -1: //passes whose bitmap is discarded
            case -2:
                weekdaysColor = getWeekdaysColors(0);
                colorTodayActual = Themecolor.getTodayColorLight(mActivity.get());
                colorBGLastNextMonthActual = Themecolor.getLastNextMonthBackgroundColorLight(mActivity.get());
                colorBGCellPresentActual = ContextCompat.getColor(mActivity.get(), R.color.month_grid_bg_present);
                mFavoritebarLayout.get().setPreviewMode(true, Color.WHITE);
                mFavoritebarLayout.get().setBackgroundColor(ThemeUtil.getFavoritebarColor(mActivity.get(), 0));
                colorFab = ThemeUtil.getFabColors(mActivity.get(), 0)[0];
                theme = mActivity.get().getString(R.string.pref_theme_light);
                colorActionbar = ThemeUtil.getActionbarColor(mActivity.get(), 0);
                break;
            // Any id outside 0 to 21 falls back to the light colors and label, for example 22
            // coming from the map. Unlike case 0, it leaves the favorite bar preview mode as the
            // previous pass set it.
            default:
                weekdaysColor = getWeekdaysColors(0);
                colorTodayActual = Themecolor.getTodayColorLight(mActivity.get());
                colorBGLastNextMonthActual = Themecolor.getLastNextMonthBackgroundColorLight(mActivity.get());
                colorBGCellPresentActual = ContextCompat.getColor(mActivity.get(), R.color.month_grid_bg_present);
                mFavoritebarLayout.get().setBackgroundColor(ThemeUtil.getFavoritebarColor(mActivity.get(), 0));
                colorFab = ThemeUtil.getFabColors(mActivity.get(), 0)[0];
                theme = mActivity.get().getString(R.string.pref_theme_light);
                colorActionbar = ThemeUtil.getActionbarColor(mActivity.get(), 0);
                break;
        }
        // Applied after the switch for every theme; only the first entry of the array returned by
        // getFabColors is used.
        mFab.get().setColorNormal(colorFab);

        // A new adapter is attached and filled with favorites on each pass, after the preview mode
        // and background for this theme have been set on the bar.
        FavoriteBarAdapter favoriteBarAdapter = new FavoriteBarAdapter(mActivity.get(), mFavoritebarLayout.get());
        mFavoritebarLayout.get().setFavoriteBarLayoutAdapter(favoriteBarAdapter);
        FavoriteBarFragment.loadFavorites(mActivity.get(), favoriteBarAdapter);

        // The weekday header background reuses the present-month cell color chosen in the switch.
        weekdays.setBackgroundColor(colorBGCellPresentActual);

        // Made visible on every pass, then given this theme's color and localized theme name as
        // its text.
        actionbar.setVisibility(View.VISIBLE);
        actionbar.setBackgroundColor(colorActionbar);
        actionbar.setText(theme);

        // The seven weekday colors go to the month view in the Sunday-first order built by
        // getWeekdaysColors.
        mMonthView.get().setColorBGWeekDays(weekdaysColor);
        mMonthView.get().setColorBGToday(colorTodayActual);
        mMonthView.get().setLastNextMonthBackgroundColor(colorBGLastNextMonthActual);

        // Always the same root object. Because the next pass recolors it in place, it must be
        // drawn into a bitmap before this method is called again, as doInBackground does.
        return mThemePreview.get();
    }

    /**
     * Builds seven colors indexed 0 = Sunday through 6 = Saturday for the given theme id, reading
     * each one from Themecolor with the activity as context. Every call in setupViewPreview passes
     * a literal id from 0 to 21; any other id falls to the light set.
     */
    private int[]  getWeekdaysColors(int themeId) {
        // A new array is allocated on each call, so each pass hands the month view its own array.
        int[] weekdaysColor = new int[7];
        switch (themeId) {
            case 1: //DARK
                weekdaysColor[0] = Themecolor.getSundayColorDark(mActivity.get());
                weekdaysColor[1] = Themecolor.getMondayColorDark(mActivity.get());
                weekdaysColor[2] = Themecolor.getTuesdayColorDark(mActivity.get());
                weekdaysColor[3] = Themecolor.getWednesdayColorDark(mActivity.get());
                weekdaysColor[4] = Themecolor.getThursdayColorDark(mActivity.get());
                weekdaysColor[5] = Themecolor.getFridayColorDark(mActivity.get());
                weekdaysColor[6] = Themecolor.getSaturdayColorDark(mActivity.get());
                break;
            case 2: //SNOW_WHITE
                weekdaysColor[0] = Themecolor.getSundayColorWhite(mActivity.get());
                weekdaysColor[1] = Themecolor.getMondayColorWhite(mActivity.get());
                weekdaysColor[2] = Themecolor.getTuesdayColorWhite(mActivity.get());
                weekdaysColor[3] = Themecolor.getWednesdayColorWhite(mActivity.get());
                weekdaysColor[4] = Themecolor.getThursdayColorWhite(mActivity.get());
                weekdaysColor[5] = Themecolor.getFridayColorWhite(mActivity.get());
                weekdaysColor[6] = Themecolor.getSaturdayColorWhite(mActivity.get());
                break;
            case 3: //FULL_DARK
                weekdaysColor[0] = Themecolor.getSundayColorFullDark(mActivity.get());
                weekdaysColor[1] = Themecolor.getMondayColorFullDark(mActivity.get());
                weekdaysColor[2] = Themecolor.getTuesdayColorFullDark(mActivity.get());
                weekdaysColor[3] = Themecolor.getWednesdayColorFullDark(mActivity.get());
                weekdaysColor[4] = Themecolor.getThursdayColorFullDark(mActivity.get());
                weekdaysColor[5] = Themecolor.getFridayColorFullDark(mActivity.get());
                weekdaysColor[6] = Themecolor.getSaturdayColorFullDark(mActivity.get());
                break;
            case 4: //BLUE_DIAMOND
                weekdaysColor[0] = Themecolor.getSundayColorBlueDiamond(mActivity.get());
                weekdaysColor[1] = Themecolor.getMondayColorBlueDiamond(mActivity.get());
                weekdaysColor[2] = Themecolor.getTuesdayColorBlueDiamond(mActivity.get());
                weekdaysColor[3] = Themecolor.getWednesdayColorBlueDiamond(mActivity.get());
                weekdaysColor[4] = Themecolor.getThursdayColorBlueDiamond(mActivity.get());
                weekdaysColor[5] = Themecolor.getFridayColorBlueDiamond(mActivity.get());
                weekdaysColor[6] = Themecolor.getSaturdayColorBlueDiamond(mActivity.get());
                break;
            case 5: //DARK_BLUE_DIAMOND
                weekdaysColor[0] = Themecolor.getSundayColorDarkBlueDiamond(mActivity.get());
                weekdaysColor[1] = Themecolor.getMondayColorDarkBlueDiamond(mActivity.get());
                weekdaysColor[2] = Themecolor.getTuesdayColorDarkBlueDiamond(mActivity.get());
                weekdaysColor[3] = Themecolor.getWednesdayColorDarkBlueDiamond(mActivity.get());
                weekdaysColor[4] = Themecolor.getThursdayColorDarkBlueDiamond(mActivity.get());
                weekdaysColor[5] = Themecolor.getFridayColorDarkBlueDiamond(mActivity.get());
                weekdaysColor[6] = Themecolor.getSaturdayColorDarkBlueDiamond(mActivity.get());
                break;
            case 6: //OCEAN_BREEZE
                weekdaysColor[0] = Themecolor.getSundayColorCyan(mActivity.get());
                weekdaysColor[1] = Themecolor.getMondayColorCyan(mActivity.get());
                weekdaysColor[2] = Themecolor.getTuesdayColorCyan(mActivity.get());
                weekdaysColor[3] = Themecolor.getWednesdayColorCyan(mActivity.get());
                weekdaysColor[4] = Themecolor.getThursdayColorCyan(mActivity.get());
                weekdaysColor[5] = Themecolor.getFridayColorCyan(mActivity.get());
                weekdaysColor[6] = Themecolor.getSaturdayColorCyan(mActivity.get());
                break;
            case 7: //DARK_OCEAN_BREEZE
                weekdaysColor[0] = Themecolor.getSundayColorDarkCyan(mActivity.get());
                weekdaysColor[1] = Themecolor.getMondayColorDarkCyan(mActivity.get());
                weekdaysColor[2] = Themecolor.getTuesdayColorDarkCyan(mActivity.get());
                weekdaysColor[3] = Themecolor.getWednesdayColorDarkCyan(mActivity.get());
                weekdaysColor[4] = Themecolor.getThursdayColorDarkCyan(mActivity.get());
                weekdaysColor[5] = Themecolor.getFridayColorDarkCyan(mActivity.get());
                weekdaysColor[6] = Themecolor.getSaturdayColorDarkCyan(mActivity.get());
                break;
            case 8: //VIOLET_BLOOM
                weekdaysColor[0] = Themecolor.getSundayColorVioletBloom(mActivity.get());
                weekdaysColor[1] = Themecolor.getMondayColorVioletBloom(mActivity.get());
                weekdaysColor[2] = Themecolor.getTuesdayColorVioletBloom(mActivity.get());
                weekdaysColor[3] = Themecolor.getWednesdayColorVioletBloom(mActivity.get());
                weekdaysColor[4] = Themecolor.getThursdayColorVioletBloom(mActivity.get());
                weekdaysColor[5] = Themecolor.getFridayColorVioletBloom(mActivity.get());
                weekdaysColor[6] = Themecolor.getSaturdayColorVioletBloom(mActivity.get());
                break;
            case 9: //DARK_VIOLET_BLOOM
                weekdaysColor[0] = Themecolor.getSundayColorDarkVioletBloom(mActivity.get());
                weekdaysColor[1] = Themecolor.getMondayColorDarkVioletBloom(mActivity.get());
                weekdaysColor[2] = Themecolor.getTuesdayColorDarkVioletBloom(mActivity.get());
                weekdaysColor[3] = Themecolor.getWednesdayColorDarkVioletBloom(mActivity.get());
                weekdaysColor[4] = Themecolor.getThursdayColorDarkVioletBloom(mActivity.get());
                weekdaysColor[5] = Themecolor.getFridayColorDarkVioletBloom(mActivity.get());
                weekdaysColor[6] = Themecolor.getSaturdayColorDarkVioletBloom(mActivity.get());
                break;
            case 10: //LIGHT_RED
                weekdaysColor[0] = Themecolor.getSundayColorLightRed(mActivity.get());
                weekdaysColor[1] = Themecolor.getMondayColorLightRed(mActivity.get());
                weekdaysColor[2] = Themecolor.getTuesdayColorLightRed(mActivity.get());
                weekdaysColor[3] = Themecolor.getWednesdayColorLightRed(mActivity.get());
                weekdaysColor[4] = Themecolor.getThursdayColorLightRed(mActivity.get());
                weekdaysColor[5] = Themecolor.getFridayColorLightRed(mActivity.get());
                weekdaysColor[6] = Themecolor.getSaturdayColorLightRed(mActivity.get());
                break;
            case 11: //DARK_RED
                weekdaysColor[0] = Themecolor.getSundayColorDarkRed(mActivity.get());
                weekdaysColor[1] = Themecolor.getMondayColorDarkRed(mActivity.get());
                weekdaysColor[2] = Themecolor.getTuesdayColorDarkRed(mActivity.get());
                weekdaysColor[3] = Themecolor.getWednesdayColorDarkRed(mActivity.get());
                weekdaysColor[4] = Themecolor.getThursdayColorDarkRed(mActivity.get());
                weekdaysColor[5] = Themecolor.getFridayColorDarkRed(mActivity.get());
                weekdaysColor[6] = Themecolor.getSaturdayColorDarkRed(mActivity.get());
                break;
            case 12: //MOTHER_NATURE
                weekdaysColor[0] = Themecolor.getSundayColorMotherNature(mActivity.get());
                weekdaysColor[1] = Themecolor.getMondayColorMotherNature(mActivity.get());
                weekdaysColor[2] = Themecolor.getTuesdayColorMotherNature(mActivity.get());
                weekdaysColor[3] = Themecolor.getWednesdayColorMotherNature(mActivity.get());
                weekdaysColor[4] = Themecolor.getThursdayColorMotherNature(mActivity.get());
                weekdaysColor[5] = Themecolor.getFridayColorMotherNature(mActivity.get());
                weekdaysColor[6] = Themecolor.getSaturdayColorMotherNature(mActivity.get());
                break;
            case 13: //DARK_MOTHER_NATURE
                weekdaysColor[0] = Themecolor.getSundayColorDarkMotherNature(mActivity.get());
                weekdaysColor[1] = Themecolor.getMondayColorDarkMotherNature(mActivity.get());
                weekdaysColor[2] = Themecolor.getTuesdayColorDarkMotherNature(mActivity.get());
                weekdaysColor[3] = Themecolor.getWednesdayColorDarkMotherNature(mActivity.get());
                weekdaysColor[4] = Themecolor.getThursdayColorDarkMotherNature(mActivity.get());
                weekdaysColor[5] = Themecolor.getFridayColorDarkMotherNature(mActivity.get());
                weekdaysColor[6] = Themecolor.getSaturdayColorDarkMotherNature(mActivity.get());
                break;
            case 14: //WARM_SUNSET
                weekdaysColor[0] = Themecolor.getSundayColorWarmSunset(mActivity.get());
                weekdaysColor[1] = Themecolor.getMondayColorWarmSunset(mActivity.get());
                weekdaysColor[2] = Themecolor.getTuesdayColorWarmSunset(mActivity.get());
                weekdaysColor[3] = Themecolor.getWednesdayColorWarmSunset(mActivity.get());
                weekdaysColor[4] = Themecolor.getThursdayColorWarmSunset(mActivity.get());
                weekdaysColor[5] = Themecolor.getFridayColorWarmSunset(mActivity.get());
                weekdaysColor[6] = Themecolor.getSaturdayColorWarmSunset(mActivity.get());
                break;
            case 15: //DARK_WARM_SUNSET
                weekdaysColor[0] = Themecolor.getSundayColorDarkWarmSunset(mActivity.get());
                weekdaysColor[1] = Themecolor.getMondayColorDarkWarmSunset(mActivity.get());
                weekdaysColor[2] = Themecolor.getTuesdayColorDarkWarmSunset(mActivity.get());
                weekdaysColor[3] = Themecolor.getWednesdayColorDarkWarmSunset(mActivity.get());
                weekdaysColor[4] = Themecolor.getThursdayColorDarkWarmSunset(mActivity.get());
                weekdaysColor[5] = Themecolor.getFridayColorDarkWarmSunset(mActivity.get());
                weekdaysColor[6] = Themecolor.getSaturdayColorDarkWarmSunset(mActivity.get());
                break;
            case 16: //GREY
                weekdaysColor[0] = Themecolor.getSundayColorGrey(mActivity.get());
                weekdaysColor[1] = Themecolor.getMondayColorGrey(mActivity.get());
                weekdaysColor[2] = Themecolor.getTuesdayColorGrey(mActivity.get());
                weekdaysColor[3] = Themecolor.getWednesdayColorGrey(mActivity.get());
                weekdaysColor[4] = Themecolor.getThursdayColorGrey(mActivity.get());
                weekdaysColor[5] = Themecolor.getFridayColorGrey(mActivity.get());
                weekdaysColor[6] = Themecolor.getSaturdayColorGrey(mActivity.get());
                break;
            case 17: //DARK_GREY
                weekdaysColor[0] = Themecolor.getSundayColorDarkGrey(mActivity.get());
                weekdaysColor[1] = Themecolor.getMondayColorDarkGrey(mActivity.get());
                weekdaysColor[2] = Themecolor.getTuesdayColorDarkGrey(mActivity.get());
                weekdaysColor[3] = Themecolor.getWednesdayColorDarkGrey(mActivity.get());
                weekdaysColor[4] = Themecolor.getThursdayColorDarkGrey(mActivity.get());
                weekdaysColor[5] = Themecolor.getFridayColorDarkGrey(mActivity.get());
                weekdaysColor[6] = Themecolor.getSaturdayColorDarkGrey(mActivity.get());
                break;
            case 18: //STRAWBERRY_CAKE
                weekdaysColor[0] = Themecolor.getSundayColorStrawberryCake(mActivity.get());
                weekdaysColor[1] = Themecolor.getMondayColorStrawberryCake(mActivity.get());
                weekdaysColor[2] = Themecolor.getTuesdayColorStrawberryCake(mActivity.get());
                weekdaysColor[3] = Themecolor.getWednesdayColorStrawberryCake(mActivity.get());
                weekdaysColor[4] = Themecolor.getThursdayColorStrawberryCake(mActivity.get());
                weekdaysColor[5] = Themecolor.getFridayColorStrawberryCake(mActivity.get());
                weekdaysColor[6] = Themecolor.getSaturdayColorStrawberryCake(mActivity.get());
                break;
            case 19: //PINK_LADY
                weekdaysColor[0] = Themecolor.getSundayColorPinkLady(mActivity.get());
                weekdaysColor[1] = Themecolor.getMondayColorPinkLady(mActivity.get());
                weekdaysColor[2] = Themecolor.getTuesdayColorPinkLady(mActivity.get());
                weekdaysColor[3] = Themecolor.getWednesdayColorPinkLady(mActivity.get());
                weekdaysColor[4] = Themecolor.getThursdayColorPinkLady(mActivity.get());
                weekdaysColor[5] = Themecolor.getFridayColorPinkLady(mActivity.get());
                weekdaysColor[6] = Themecolor.getSaturdayColorPinkLady(mActivity.get());
                break;
            case 20: //BLUE_SKY
                weekdaysColor[0] = Themecolor.getSundayColorBlueSky(mActivity.get());
                weekdaysColor[1] = Themecolor.getMondayColorBlueSky(mActivity.get());
                weekdaysColor[2] = Themecolor.getTuesdayColorBlueSky(mActivity.get());
                weekdaysColor[3] = Themecolor.getWednesdayColorBlueSky(mActivity.get());
                weekdaysColor[4] = Themecolor.getThursdayColorBlueSky(mActivity.get());
                weekdaysColor[5] = Themecolor.getFridayColorBlueSky(mActivity.get());
                weekdaysColor[6] = Themecolor.getSaturdayColorBlueSky(mActivity.get());
                break;
            case 21: //CARAMEL_COFFEE
                weekdaysColor[0] = Themecolor.getSundayColorCaramelCoffee(mActivity.get());
                weekdaysColor[1] = Themecolor.getMondayColorCaramelCoffee(mActivity.get());
                weekdaysColor[2] = Themecolor.getTuesdayColorCaramelCoffee(mActivity.get());
                weekdaysColor[3] = Themecolor.getWednesdayColorCaramelCoffee(mActivity.get());
                weekdaysColor[4] = Themecolor.getThursdayColorCaramelCoffee(mActivity.get());
                weekdaysColor[5] = Themecolor.getFridayColorCaramelCoffee(mActivity.get());
                weekdaysColor[6] = Themecolor.getSaturdayColorCaramelCoffee(mActivity.get());
                break;
            // Case 0 shares the default branch, so an unknown id yields exactly the light weekday
            // colors.
            case 0: //LIGHT
            default:
                weekdaysColor[0] = Themecolor.getSundayColorLight(mActivity.get());
                weekdaysColor[1] = Themecolor.getMondayColorLight(mActivity.get());
                weekdaysColor[2] = Themecolor.getTuesdayColorLight(mActivity.get());
                weekdaysColor[3] = Themecolor.getWednesdayColorLight(mActivity.get());
                weekdaysColor[4] = Themecolor.getThursdayColorLight(mActivity.get());
                weekdaysColor[5] = Themecolor.getFridayColorLight(mActivity.get());
                weekdaysColor[6] = Themecolor.getSaturdayColorLight(mActivity.get());
                break;
        }
        return weekdaysColor;
    }

    /**
     * Measures the view with the exact square specs, lays it out at the origin at its measured
     * size and draws it into a new RGB_565 bitmap (two bytes per pixel, no alpha). It does not
     * catch OutOfMemoryError from createBitmap, so the handler in doInBackground sees it.
     */
    public Bitmap getBitmapFromView(View view) {
        //Define a bitmap with the same size as the view
        Bitmap returnedBitmap;
        if(view != null) {
            // With EXACTLY specs the view is ordinarily measured at twice the constructor width in
            // both dimensions, whatever its content asks for.
            view.measure(mMeasureSpecWidth, mMeasureSpecHeight);
            int mWidth = view.getMeasuredWidth();
            int mHeight = view.getMeasuredHeight();
            // Layout must come before draw so that the children get bounds inside the measured
            // size; otherwise they keep earlier or zero bounds and are not drawn in place.
            view.layout(0, 0, mWidth, mHeight);
            returnedBitmap = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.RGB_565);
            // The canvas writes straight into returnedBitmap, so after draw the bitmap holds the
            // rendered layout.
            Canvas canvas = new Canvas(returnedBitmap);
            view.draw(canvas);
        } else {
            // The 10 by 10 size takes 200 bytes in RGB_565, and nothing is drawn on it, so the
            // slot still gets a non-null bitmap with default contents.
            returnedBitmap = Bitmap.createBitmap(10, 10, Bitmap.Config.RGB_565);
        }
        return returnedBitmap;
    }
}
