/*
 * Builds a settings screen where the user picks a theme index from 0 to 21 and then overrides, for
 * that theme, the colors of the today and weekday cells, status bar, action bar, favorite bar,
 * FAB, neighbor-month days, drawer and month popup. A four-row adapter shows one section per row.
 * Tapping a swatch opens a picker through DialogActivity with a request code, and onActivityResult
 * sends that code to an apply method that writes SharedPreferences keys ending in the theme's
 * suffix. applyThemeColorPreferencesChanges then repaints the embedded preview fragment and the
 * swatches. Throughout, a color of -2 means the theme default, and an index outside 0 to 21 stores
 * nothing.
 */
package com.welmerel.bizcal.ui.settings;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.welmerel.bizcal.data.settings.Settings;
import com.welmerel.bizcal.huawei.R;
import com.welmerel.bizcal.preference.MultiSelectListPreference;
import com.welmerel.bizcal.ui.BasePreferenceFragment;
import com.welmerel.bizcal.util.ThemeUtil;
import com.welmerel.bizcal.util.Util;
import com.getbase.floatingactionbutton.FloatingActionButton;
import android.widget.TextView;
import com.welmerel.bizcal.ui.dialogs.ColorPickerDialogFragment;
import com.welmerel.bizcal.ui.dialogs.DialogActivity;
import com.welmerel.bizcal.view.OverlayImageView;
import android.graphics.Color;
import android.annotation.SuppressLint;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import androidx.appcompat.app.ActionBar;
import com.welmerel.bizcal.data.settings.SettingsHelper;
import com.welmerel.bizcal.ui.GoProActivity;
import com.welmerel.bizcal.ui.dialogs.MessageDialogFragment;
import com.welmerel.bizcal.util.ProUtil;
import com.welmerel.bizcal.view.FavoriteBarLayout;
import com.welmerel.bizcal.view.MonthView;
import com.welmerel.bizcal.data.settings.SettingsHelper.Themecolor;
import android.widget.BaseAdapter;
import com.welmerel.bizcal.ui.dialogs.ThemeColorPreferencePreviewDialogFragment;
import com.welmerel.bizcal.util.StoreUtil;
import com.welmerel.bizcal.view.IconImageView;

/**
 * mActivity is used throughout but is not declared here, so it comes from BasePreferenceFragment.
 * The current theme index is never cached in a field. Callers read it through
 * Settings.Themecolor.getTheme, or through the theme preference key, each time they need it. The
 * apply methods receive it as a parameter and turn it into the key suffix. So every stored color
 * belongs to whichever theme is active when the result or reset arrives.
 */
public class ThemeColorPreferences extends BasePreferenceFragment {

    /**
     * Eighteen packed ARGB ints offered by the color picker. They serve the weekday swatches of
     * themes 0 and 2, and the neighbor-month swatch whenever ThemeUtil.isDarkTheme reports a light
     * theme. The other light palettes below repeat these entries and differ, if at all, only at
     * index 6, so the picker grid keeps the same order across light themes. PINK_LADY_COLORS and
     * LIGHT_RED_COLORS are identical to this array entry for entry.
     */
    public static final int[] LIGHT_COLORS = new int[]{
            -1, -1250068, -3355444, -5000269, -6710887, -8355712,
            -795,
            -2587, -6171, -530945, -1641985, -589850, -2105,
            -5172, -12340, -1061633, -3349761, -1310772};

    /**
     * Eighteen-entry palette for theme 1's weekday swatches. It is also the neighbor-month palette
     * for every theme ThemeUtil.isDarkTheme reports as dark, whichever dark theme that is.
     * FULL_DARK_COLORS, DARK_RED_COLORS and DARK_WARM_SUNSET_COLORS match it entry for entry. The
     * remaining dark palettes replace only index 6.
     */
    private static final int[] DARK_COLORS = new int[]{
            -14935012, -13421773, -11711155, -10066330, -8355712, -6710887,
            -12568320,
            -12573184, -12581632, -13893568, -16769984, -14139392, -10924032,
            -10930688, -10942720, -12779431, -16767143, -13018880};

    /**
     * Weekday palette for theme 3, with the same entries as DARK_COLORS; setupWeekdaysViews passes
     * it for all eight theme-3 swatches.
     */
    private static final int[] FULL_DARK_COLORS = new int[]{
            -14935012, -13421773, -11711155, -10066330, -8355712, -6710887,
            -12568320,
            -12573184, -12581632, -13893568, -16769984, -14139392, -10924032,
            -10930688, -10942720, -12779431, -16767143, -13018880};

    /**
     * Weekday palette for theme 4: LIGHT_COLORS with a different value at index 6.
     * DARK_BLUE_DIAMOND_COLORS carries the same index-6 value into the dark variant, theme 5.
     */
    public static final int[] BLUE_DIAMOND_COLORS = new int[]{
            -1, -1250068, -3355444, -5000269, -6710887, -8355712,
            -1332167681,
            -2587, -6171, -530945, -1641985, -589850, -2105,
            -5172, -12340, -1061633, -3349761, -1310772};

    /**
     * Weekday palette for theme 8. Only index 6 differs from LIGHT_COLORS, and
     * DARK_VIOLET_BLOOM_COLORS reuses that value for theme 9.
     */
    public static final int[] VIOLET_BLOOM_COLORS = new int[]{
            -1, -1250068, -3355444, -5000269, -6710887, -8355712,
            -2774334,
            -2587, -6171, -530945, -1641985, -589850, -2105,
            -5172, -12340, -1061633, -3349761, -1310772};

    /**
     * Weekday palette for theme 16. Its index-6 entry, -2171170, is also the default today color
     * in setupWeekdaysViews case 16, so a today swatch that was never changed matches one cell of
     * this grid.
     */
    public static final int[] GREY_COLORS = new int[]{
            -1, -1250068, -3355444, -5000269, -6710887, -8355712,
            -2171170,
            -2587, -6171, -530945, -1641985, -589850, -2105,
            -5172, -12340, -1061633, -3349761, -1310772};

    /**
     * Weekday palette for theme 6: LIGHT_COLORS with its own index 6, which DARK_CYAN_COLORS
     * repeats for theme 7.
     */
    public static final int[] CYAN_COLORS = new int[]{
            -1, -1250068, -3355444, -5000269, -6710887, -8355712,
            -3283740,
            -2587, -6171, -530945, -1641985, -589850, -2105,
            -5172, -12340, -1061633, -3349761, -1310772};

    /**
     * Weekday palette for theme 11, the same as DARK_COLORS entry for entry.
     */
    private static final int[] DARK_RED_COLORS = new int[]{
            -14935012, -13421773, -11711155, -10066330, -8355712, -6710887,
            -12568320,
            -12573184, -12581632, -13893568, -16769984, -14139392, -10924032,
            -10930688, -10942720, -12779431, -16767143, -13018880};

    /**
     * Weekday palette for theme 12. Index 6 is its only change from LIGHT_COLORS, and
     * DARK_MOTHER_NATURE_COLORS reuses that value for theme 13.
     */
    public static final int[] MOTHER_NATURE_COLORS = new int[]{
            -1, -1250068, -3355444, -5000269, -6710887, -8355712,
            -10516128,
            -2587, -6171, -530945, -1641985, -589850, -2105,
            -5172, -12340, -1061633, -3349761, -1310772};

    /**
     * Weekday palette for theme 19, identical to LIGHT_COLORS. Theme 19 is the one theme whose
     * plain weekdays default to -399890 rather than white or 0xff202020, yet its picker still
     * offers this shared grid.
     */
    public static final int[] PINK_LADY_COLORS = new int[]{
            -1, -1250068, -3355444, -5000269, -6710887, -8355712,
            -795,
            -2587, -6171, -530945, -1641985, -589850, -2105,
            -5172, -12340, -1061633, -3349761, -1310772};

    /**
     * Weekday palette for theme 10, identical to LIGHT_COLORS.
     */
    public static final int[] LIGHT_RED_COLORS = new int[]{
            -1, -1250068, -3355444, -5000269, -6710887, -8355712,
            -795,
            -2587, -6171, -530945, -1641985, -589850, -2105,
            -5172, -12340, -1061633, -3349761, -1310772};
    /**
     * Weekday palette for theme 5: DARK_COLORS except index 6, which takes the value at index 6 of
     * BLUE_DIAMOND_COLORS.
     */
    private static final int[] DARK_BLUE_DIAMOND_COLORS = new int[]{
            -14935012, -13421773, -11711155, -10066330, -8355712, -6710887,
            -1332167681, //blue diamond primary color
            -12573184, -12581632, -13893568, -16769984, -14139392, -10924032,
            -10930688, -10942720, -12779431, -16767143, -13018880};

    /**
     * Weekday palette for theme 7: the dark base with the index-6 value of CYAN_COLORS.
     */
    private static final int[] DARK_CYAN_COLORS = new int[]{
            -14935012, -13421773, -11711155, -10066330, -8355712, -6710887,
            -3283740, //cyan primary color
            -12573184, -12581632, -13893568, -16769984, -14139392, -10924032,
            -10930688, -10942720, -12779431, -16767143, -13018880};

    /**
     * Weekday palette for theme 13: the dark base with the index-6 value of MOTHER_NATURE_COLORS.
     */
    private static final int[] DARK_MOTHER_NATURE_COLORS = new int[]{
            -14935012, -13421773, -11711155, -10066330, -8355712, -6710887,
            -10516128,
            -12573184, -12581632, -13893568, -16769984, -14139392, -10924032,
            -10930688, -10942720, -12779431, -16767143, -13018880};

    /**
     * Weekday palette for theme 17: the dark base with the index-6 value of GREY_COLORS.
     */
    private static final int[] DARK_GREY_COLORS = new int[]{
            -14935012, -13421773, -11711155, -10066330, -8355712, -6710887,
            -2171170,
            -12573184, -12581632, -13893568, -16769984, -14139392, -10924032,
            -10930688, -10942720, -12779431, -16767143, -13018880};

    /**
     * Weekday palette for theme 9: the dark base with the index-6 value of VIOLET_BLOOM_COLORS.
     */
    private static final int[] DARK_VIOLET_BLOOM_COLORS = new int[]{
            -14935012, -13421773, -11711155, -10066330, -8355712, -6710887,
            -2774334,
            -12573184, -12581632, -13893568, -16769984, -14139392, -10924032,
            -10930688, -10942720, -12779431, -16767143, -13018880};

    /**
     * Weekday palette for theme 18: LIGHT_COLORS with its own index 6.
     */
    public static final int[] STRAWBERRY_CAKE_COLORS = new int[]{
            -1, -1250068, -3355444, -5000269, -6710887, -8355712,
            -1258281,
            -2587, -6171, -530945, -1641985, -589850, -2105,
            -5172, -12340, -1061633, -3349761, -1310772};

    /**
     * Weekday palette for theme 14: LIGHT_COLORS with its own index 6.
     */
    public static final int[] WARM_SUNSET_COLORS = new int[]{
            -1, -1250068, -3355444, -5000269, -6710887, -8355712,
            -10369,
            -2587, -6171, -530945, -1641985, -589850, -2105,
            -5172, -12340, -1061633, -3349761, -1310772};

    /**
     * Weekday palette for theme 15, identical to DARK_COLORS.
     */
    private static final int[] DARK_WARM_SUNSET_COLORS = new int[]{
            -14935012, -13421773, -11711155, -10066330, -8355712, -6710887,
            -12568320,
            -12573184, -12581632, -13893568, -16769984, -14139392, -10924032,
            -10930688, -10942720, -12779431, -16767143, -13018880};

    /**
     * Weekday palette for theme 20. Index 6, -985091, equals the theme-20 default today color in
     * setupWeekdaysViews, so an unchanged today swatch shows a color that is in the grid.
     */
    private static final int[] BLUE_SKY_COLORS = new int[]{
            -1, -1250068, -3355444, -5000269, -6710887, -8355712,
            -985091,
            -2587, -6171, -530945, -1641985, -589850, -2105,
            -5172, -12340, -1061633, -3349761, -1310772};

    /**
     * Weekday palette for theme 21. Index 6, -1121575, equals the theme-21 default today color
     * passed in setupWeekdaysViews.
     */
    public static final int[] CARAMEL_COFFEE_COLORS = new int[]{
            -1, -1250068, -3355444, -5000269, -6710887, -8355712,
            -1121575,
            -2587, -6171, -530945, -1641985, -589850, -2105,
            -5172, -12340, -1061633, -3349761, -1310772};

    /**
     * Whether the preview container currently fills the screen. Each tap on the container flips
     * it, and the click handler derives both the layout params and the FAB size from the new
     * value. It starts false. Nothing saves it, so a recreated fragment starts collapsed again
     * while any layout params it had are rebuilt from the layout XML.
     */
    private boolean mPreviewFragmentIsExpand = false;
    /**
     * The activity's default SharedPreferences, set in onCreate. Every swatch reads its color from
     * here and every apply method writes here through apply(). apply() updates the in-memory map
     * at once and writes to disk later, so the setup methods and ThemeUtil getters that run right
     * after a store already see the new value.
     */
    private SharedPreferences mSharedPreferences;
    /**
     * True below API 21. setupAdditionalElementsViews then hides the status-bar row.
     * applyThemeColorPreferencesChanges separately skips Window.setStatusBarColor on those
     * versions, because that call only exists from API 21.
     */
    private boolean mHideAdditionalElementStatusbar;

    /**
     * Root of the additional-elements section. ThemeListAdapter.getView reassigns it for every row
     * it binds, so it holds the view of the most recently bound row. setupAdditionalElementsViews
     * looks up all nine swatch groups under whatever it holds at call time.
     */
    private View mThemeItemAdditionalElements;
    /**
     * The FrameLayout hosting the preview fragment. applyThemeColorPreferencesChanges and
     * applyDefaultWeekdaysColor find the preview FAB, favorite bar and month view under it by id.
     * Those lookups only succeed after the transaction committed in onCreateView has run and the
     * preview's layout is inflated inside this container.
     */
    private FrameLayout mPreviewFragment;
    /**
     * Root of the weekday section. Like mThemeItemAdditionalElements, it is reassigned on every
     * getView call and holds the most recently bound row's view. setupWeekdaysViews reads the
     * today group and the seven weekday groups from it.
     */
    private View mThemeListItemWeekdays;
    /**
     * The four-row adapter. Both setup methods end with notifyDataSetChanged on it, which makes
     * the ListView bind its visible rows again.
     */
    private ThemeListAdapter mThemeListAdapter;
    /**
     * Read once in onCreate from the resource configuration. setupAdditionalElementsViewGroup uses
     * it to force right-to-left text on each swatch label. The adapter keeps its own copy,
     * computed through Util.isRightToLeft.
     */
    private boolean mRightToLeftLayout;

    /**
     * Runs before onCreateView, so the preferences, the status-bar flag and the layout direction
     * are all set by the time the adapter binds rows and reads them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every later read and write in this class goes through this one instance.
        mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // LOLLIPOP is API 21, the level that added Window.setStatusBarColor, which the code-31
        // refresh calls.
        mHideAdditionalElementStatusbar = Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP;
        // getLayoutDirection returns one of the View.LAYOUT_DIRECTION_* constants; only the RTL
        // value changes behavior here.
        mRightToLeftLayout = getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    /**
     * Inflates the list-plus-preview layout, puts the preview fragment into its container,
     * attaches the adapter and wires the tap-to-expand behavior of the preview. Because onCreate
     * has already run, mSharedPreferences is ready when the adapter starts reading swatch colors.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Clears the padding of the container the fragment sits in, so the list and preview can
        // reach its edges. This call assumes a non-null container. onActivityCreated clears the
        // parent's padding again once the fragment is attached.
        container.setPadding(0,0,0,0);
        // attachToRoot is false because the fragment machinery adds the returned view to the
        // container itself. Adding it here as well would give the view a parent twice.
        View view = inflater.inflate(R.layout.fragment_themecolor, container, false);
        // Looks for a preview fragment already registered under the same tag that the transaction
        // below uses.
        Fragment isAlreadyActive = mActivity.getSupportFragmentManager().findFragmentByTag("ThemeColorPreferencePreview");
        // With no existing preview, one is created. An existing preview that is resumed is
        // replaced by a fresh instance. An existing preview that is not resumed is left in place
        // and no transaction is made.
        if (isAlreadyActive == null || isAlreadyActive.isResumed()) {
            FragmentTransaction preview = mActivity.getSupportFragmentManager().beginTransaction();
            // replace removes whatever fragment sits in the preview container and adds a new
            // ThemeColorPreferencePreview there under the tag checked above. commit is
            // asynchronous, so the preview's views exist only after the transaction runs. The
            // lookups under mPreviewFragment happen later, from clicks and activity results.
            preview.replace(R.id.themecolor_preview_fragment_container, new ThemeColorPreferencePreview(), "ThemeColorPreferencePreview");
            preview.commit();
        }

        ListView listView = (ListView) view.findViewById(R.id.themecolor_list);
        // The adapter constructor captures a LayoutInflater and its own RTL flag from mActivity
        // once; rows are bound lazily when the ListView asks for them.
        mThemeListAdapter = new ThemeListAdapter(mActivity);
        listView.setAdapter(mThemeListAdapter);

        // This is the same container id the preview was committed into, so findViewById calls on
        // mPreviewFragment reach the preview fragment's own views.
        mPreviewFragment = (FrameLayout) view.findViewById(R.id.themecolor_preview_fragment_container);
        // A tap anywhere on the container toggles between expanded and collapsed. The FAB inside
        // grows to normal size with the expanded preview and shrinks to mini size when it
        // collapses.
        mPreviewFragment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is flipped first, so every branch below reads the state the preview is
                // moving into, not the one it is leaving.
                mPreviewFragmentIsExpand = !mPreviewFragmentIsExpand;
                // Found under the preview container, so this handler relies on the preview
                // fragment's layout being inflated by the time of a tap. This FloatingActionButton
                // is the library class from com.getbase, whose setSize takes SIZE_NORMAL or
                // SIZE_MINI.
                FloatingActionButton fab = (FloatingActionButton) mPreviewFragment.findViewById(R.id.themecolor_preview_fab);
                // Orientation is read on each tap, so the sizing rule follows the configuration
                // that is current at that moment.
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    //expand Preview
                    LinearLayout.LayoutParams param;
                    // Expanded in portrait: MATCH_PARENT in both directions, so the preview asks
                    // its LinearLayout parent for all of the available space.
                    if (mPreviewFragmentIsExpand) {
                        param = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.MATCH_PARENT);
                        fab.setSize(FloatingActionButton.SIZE_NORMAL);
                    } else {
                        // Collapsed in portrait: full width and a fixed height from the
                        // themecolor_preview_size dimension. getDimension returns pixels as a
                        // float and the cast truncates, so 180.75 px becomes 180.
                        param = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT,
                                (int) getResources().getDimension(R.dimen.themecolor_preview_size));
                        fab.setSize(FloatingActionButton.SIZE_MINI);
                    }
                    // The params are LinearLayout.LayoutParams, so the container's parent in
                    // fragment_themecolor has to be a LinearLayout. setLayoutParams also requests
                    // a new layout pass.
                    mPreviewFragment.setLayoutParams(param);
                    // Redraws the container at once; the new size itself arrives with the layout
                    // pass requested by setLayoutParams.
                    mPreviewFragment.invalidate();
                } else {
                    //expand Preview
                    LinearLayout.LayoutParams param;
                    // Expanded in landscape is the same as in portrait: MATCH_PARENT both ways and
                    // the normal-size FAB.
                    if (mPreviewFragmentIsExpand) {
                        param = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.MATCH_PARENT);
                        fab.setSize(FloatingActionButton.SIZE_NORMAL);
                    } else {

                        // Collapsed in landscape depends on the device. Tablets keep the
                        // portrait-style strip with its fixed height. Other devices get a zero
                        // width with weight 1, so the preview sits beside the list instead of
                        // above it.
                        if (Util.isTablet(mActivity)) {
                            param = new LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.MATCH_PARENT,
                                    (int) getResources().getDimension(R.dimen.themecolor_preview_size));
                        } else {
                            // With width 0 and weight 1, the horizontal LinearLayout hands out
                            // leftover width by weight. For example, if the list beside it also
                            // had weight 1, each would get half of the row.
                            param = new LinearLayout.LayoutParams(
                                    0,
                                    LinearLayout.LayoutParams.MATCH_PARENT);
                            param.weight = 1f;
                        }
                        // The collapsed FAB is mini in both landscape sub-cases, matching the
                        // portrait collapse.
                        fab.setSize(FloatingActionButton.SIZE_MINI);
                    }
                    mPreviewFragment.setLayoutParams(param);
                    mPreviewFragment.invalidate();
                }
            }
        });

        // Scrollbars stay visible instead of fading out. SCROLLBARS_OUTSIDE_OVERLAY draws them at
        // the list's outer edge over the padding area without adding to the padding.
        listView.setScrollbarFadingEnabled(false);
        listView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        return view;
    }

    /**
     * Runs after the host activity's onCreate has finished. By then the fragment's root view has a
     * parent, and that parent's padding is cleared as well. getView returns null only if no view
     * was created, which the check guards.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        View view = getView();
        if (view != null) {
            ((ViewGroup) view.getParent()).setPadding(0, 0, 0, 0);
        }
    }

    /**
     * Single entry point for every DialogActivity result. The request codes are 21 weekday color,
     * 31 status bar, 41 action bar, 51 favorite bar, 61 FAB normal, 71 FAB pressed, 81 FAB-enable
     * prompt, 91 neighbor-month background, 101 drawer top, 111 drawer bottom, 121 month popup and
     * 711 theme preview. For colors, the value is stored first and the refresh runs second,
     * because the refresh and swatch rebuild read the stored values back.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // For every color code, a result other than RESULT_OK is dropped silently. Only a
        // cancelled 711 and unknown codes, such as the 0 used for the upgrade screen, are passed
        // on to the base class.
        if (requestCode == 21) {
            // weekday color picked
            if (resultCode == Activity.RESULT_OK) {
                // setupWeekdaysViewGroup passed the tapped day's preference key, for example
                // monday_color_dark, to DialogActivity.open. That key comes back under this extra,
                // so the color is written straight to the key of the day and theme that was
                // tapped.
                String untouched_value = data.getStringExtra("untouched_value_1");
                // 0 is used when the extra is missing, and that 0 is what would be stored as the
                // day's color.
                int selected_color = data.getIntExtra("selected_color", 0);

                // Code 21 is the only color path that writes the preference here directly instead
                // of through an apply method, because the key arrives ready-made with the result.
                mSharedPreferences.edit().putInt(untouched_value, selected_color).apply();
                // Rebuilds the weekday swatches from the theme stored under the theme key (0 when
                // absent). Each swatch then shows the new color, and its click handler captures
                // it. Without this step, the next tap would open the picker on the old value.
                setupWeekdaysViews(mSharedPreferences.getInt("theme", 0));
                // The code-21 refresh repaints the preview month view's weekday cells and its
                // today background.
                applyThemeColorPreferencesChanges(requestCode);
            }
        } else if (requestCode == 711) {
            if (resultCode == Activity.RESULT_OK) {
                // -2 is used when the extra is missing. applyTheme has no case for -2, so nothing
                // is written and the stored theme stays as it was.
                int selected_theme = data.getIntExtra("selected_theme", -2);
                // This path stores the new index only. The swatches, the preview and the
                // activity's style are not refreshed from here.
                applyTheme(selected_theme);
            } else {
                // A cancelled theme preview goes to the base class, the same as unknown request
                // codes at the end of this chain.
                super.onActivityResult(requestCode, resultCode, data);
            }
        } else if (requestCode == 31) {
            if (resultCode == Activity.RESULT_OK) {
                // Falls back to the statusbar_background color resource when the extra is absent.
                // The theme is read at result time, so the color lands under the key of the theme
                // active now, which is also the theme whose swatch opened the picker.
                int selected_color = data.getIntExtra("selected_color", ContextCompat.getColor(mActivity, R.color.statusbar_background));
                applyStatusbarColor(Settings.Themecolor.getTheme(mActivity), selected_color);
                applyThemeColorPreferencesChanges(requestCode);
                // Runs last, after the color is stored and the code-31 refresh has recolored the
                // window, with 0 passed as the second argument.
                ThemeUtil.updateStatusBarIconColor(mActivity, 0);
            }
        } else if (requestCode == 41) {
            if (resultCode == Activity.RESULT_OK) {
                // Falls back to actionbar_background. applyActionbarColor also stores a matching
                // content color, which the code-41 refresh uses for the title text and the back
                // arrow.
                int selected_color = data.getIntExtra("selected_color", ContextCompat.getColor(mActivity, R.color.actionbar_background));
                applyActionbarColor(Settings.Themecolor.getTheme(mActivity), selected_color);
                applyThemeColorPreferencesChanges(requestCode);
            }
        } else if (requestCode == 51) {
            if (resultCode == Activity.RESULT_OK) {
                // Falls back to favoritebar_background. The apply call stores the bar color plus
                // the selected and unselected text colors before the preview favorite bar is told
                // to redraw.
                int selected_color = data.getIntExtra("selected_color", ContextCompat.getColor(mActivity, R.color.favoritebar_background));
                applyFavoritebarColor(Settings.Themecolor.getTheme(mActivity), selected_color);
                applyThemeColorPreferencesChanges(requestCode);
            }
        } else if (requestCode == 61) {
            if (resultCode == Activity.RESULT_OK) {
                // Falls back to fab_color. The FAB color and its icon color are both stored before
                // the code-61 refresh, which sets the preview FAB's normal, pressed and icon
                // colors in one go.
                int selected_color = data.getIntExtra("selected_color", ContextCompat.getColor(mActivity, R.color.fab_color));
                applyFabNormalAndIconColor(Settings.Themecolor.getTheme(mActivity), selected_color);
                applyThemeColorPreferencesChanges(requestCode);
            }
        } else if (requestCode == 71) {
            if (resultCode == Activity.RESULT_OK) {
                // Falls back to fab_color_pressed. Only the pressed shade is stored, and the
                // code-71 refresh reapplies both preview FAB colors from ThemeUtil.
                int selected_color = data.getIntExtra("selected_color", ContextCompat.getColor(mActivity, R.color.fab_color_pressed));
                applyFabPressedColor(Settings.Themecolor.getTheme(mActivity), selected_color);
                applyThemeColorPreferencesChanges(requestCode);
            }

        } else if (requestCode == 81) {
            // Result of the FAB-enable prompt, which the FAB swatches raise when the FAB is off.
            // Only RESULT_OK with choice true enables it. The color picker the user first asked
            // for is not reopened, so the swatch has to be tapped again.
            if (resultCode == Activity.RESULT_OK) {
                boolean choice = data.getBooleanExtra("choice", false);
                if (choice) {
                    // Adds the FAB preference XML to this fragment's screen so that findPreference
                    // can resolve fab_views and fab_actions. Without it, both lookups return null
                    // and the setEntries calls throw.
                    addPreferencesFromResource(R.xml.preferences_ui_fab);
                    String[] entriesViews = getResources().getStringArray(R.array.fab_views_entries);
                    // Six stored values, paired by index with fab_views_entries, so that string
                    // array must keep six items in the same order. The value 5 does not appear.
                    String[] entryValuesViews = new String[]{
                            String.valueOf(0),
                            String.valueOf(1),
                            String.valueOf(2),
                            String.valueOf(3),
                            String.valueOf(4),
                            String.valueOf(6),
                    };
                    // MultiSelectListPreference here is the project's own class imported above,
                    // not the platform one. The cast relies on preferences_ui_fab declaring that
                    // type for fab_views.
                    MultiSelectListPreference viewsPref = (MultiSelectListPreference) findPreference("fab_views");
                    viewsPref.setEntries(entriesViews);
                    viewsPref.setEntryValues(entryValuesViews);
                    MultiSelectListPreference preferenceFabActionsValue = (MultiSelectListPreference) findPreference("fab_actions");
                    String[] entries = getResources().getStringArray(R.array.pref_ui_fab_actions_entries);
                    // Four action values, paired by index with pref_ui_fab_actions_entries. Their
                    // position in the array, not their numeric order, decides which label each one
                    // gets.
                    String[] entryValues = new String[]{
                            String.valueOf(1),
                            String.valueOf(2),
                            String.valueOf(20),
                            String.valueOf(10)
                    };
                    preferenceFabActionsValue.setEntries(entries);
                    preferenceFabActionsValue.setEntryValues(entryValues);

                    // Defaults are seeded only when nothing is stored yet, so enabling the FAB
                    // again keeps a selection made earlier. The seeds are actions 1, 2 and 20 and
                    // views 1, 4 and 6, each present in the value arrays above.
                    if (Settings.UiFab.getFabActions(mActivity) == null) {
                        preferenceFabActionsValue.setValues(new String[]{String.valueOf(1), String.valueOf(2), String.valueOf(20)});
                    }
                    if (Settings.UiFab.getFabViews(mActivity) == null) {
                        viewsPref.setValues(new String[]{String.valueOf(1), String.valueOf(4), String.valueOf(6)});
                    }
                    // Both lists become editable and the enabled flag is persisted before the
                    // code-81 refresh makes the preview FAB visible.
                    viewsPref.setEnabled(true);
                    preferenceFabActionsValue.setEnabled(true);
                    Settings.UiFab.setFabEnabled(mActivity, true);
                    applyThemeColorPreferencesChanges(requestCode);
                }
            }
        } else if (requestCode == 91) {
            if (resultCode == Activity.RESULT_OK) {
                // Falls back to month_grid_bg_past. This is the one additional-element swatch
                // whose picker opens without the pro check.
                int selected_color = data.getIntExtra("selected_color", ContextCompat.getColor(mActivity, R.color.month_grid_bg_past));
                applyLastNextMonthColor(Settings.Themecolor.getTheme(mActivity), selected_color);
                applyThemeColorPreferencesChanges(requestCode);
            }
        } else if (requestCode == 101) {
            if (resultCode == Activity.RESULT_OK) {
                // Falls back to drawer_background. applyDrawerTopColor stores the top color plus a
                // derived text color and date color, and the code-101 refresh only rebuilds the
                // swatches.
                int selected_color = data.getIntExtra("selected_color", ContextCompat.getColor(mActivity, R.color.drawer_background));
                applyDrawerTopColor(Settings.Themecolor.getTheme(mActivity), selected_color);
                applyThemeColorPreferencesChanges(requestCode);
            }
        } else if (requestCode == 111) {
            if (resultCode == Activity.RESULT_OK) {
                // Falls back to drawer_secondary_background. The apply call also stores the
                // content color for the bottom area.
                int selected_color = data.getIntExtra("selected_color", ContextCompat.getColor(mActivity, R.color.drawer_secondary_background));
                applyDrawerBottomColor(Settings.Themecolor.getTheme(mActivity), selected_color);
                applyThemeColorPreferencesChanges(requestCode);
            }
        } else if (requestCode == 121) {
            if (resultCode == Activity.RESULT_OK) {
                // Falls back to drawer_secondary_background, the same resource as the
                // drawer-bottom result. applyMonthPopupColor then stores the color under the
                // current theme's month_popup key.
                int selected_color = data.getIntExtra("selected_color", ContextCompat.getColor(mActivity, R.color.drawer_secondary_background));
                applyMonthPopupColor(Settings.Themecolor.getTheme(mActivity), selected_color);
                applyThemeColorPreferencesChanges(requestCode);
            }
        } else {
            // Unknown codes, including 0 from the upgrade screen, end here.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Binds the today swatch and the seven weekday swatches for one theme index. Each case passes
     * the key built from day and theme suffix, the color shown while that key is unset, the full
     * and short day-name strings, and the palette for the picker. Every unset default equals what
     * applyDefaultWeekdaysColor writes for that key, so a theme never touched and a theme just
     * reset look alike.
     */
    private void setupWeekdaysViews(int theme) {
        // All eight groups are looked up under mThemeListItemWeekdays, which getView must have
        // assigned first. Each group holds a swatch at child 0 and a label at child 1.
        ViewGroup layoutToday = (ViewGroup) mThemeListItemWeekdays.findViewById(R.id.themecolor_today);
        ViewGroup layoutMonday = (ViewGroup) mThemeListItemWeekdays.findViewById(R.id.themecolor_monday);
        ViewGroup layoutTuesday = (ViewGroup) mThemeListItemWeekdays.findViewById(R.id.themecolor_tuesday);
        ViewGroup layoutWednesday = (ViewGroup) mThemeListItemWeekdays.findViewById(R.id.themecolor_wednesday);
        ViewGroup layoutThursday = (ViewGroup) mThemeListItemWeekdays.findViewById(R.id.themecolor_thursday);
        ViewGroup layoutFriday = (ViewGroup) mThemeListItemWeekdays.findViewById(R.id.themecolor_friday);
        ViewGroup layoutSaturday = (ViewGroup) mThemeListItemWeekdays.findViewById(R.id.themecolor_saturday);
        ViewGroup layoutSunday = (ViewGroup) mThemeListItemWeekdays.findViewById(R.id.themecolor_sunday);

        // Indices 0 to 21 each have a case. Any other index leaves the swatches as they are but
        // still reaches notifyDataSetChanged at the end.
        switch (theme) {
            // Light theme. Today defaults to -2105, the same int as the 0xFFFFF7C7 written on
            // reset. The seven days default to 0xffffffff, which is Color.WHITE.
            case 0:
                // Today passes the today string as both the full and the short name, so its label
                // and the picker title use the same word.
                setupWeekdaysViewGroup(layoutToday, "today_color_light", -2105, R.string.today, R.string.today, LIGHT_COLORS);
                setupWeekdaysViewGroup(layoutMonday, "monday_color_light", 0xffffffff, R.string.monday, R.string.monday_short, LIGHT_COLORS);
                setupWeekdaysViewGroup(layoutTuesday, "tuesday_color_light", 0xffffffff, R.string.tuesday, R.string.tuesday_short, LIGHT_COLORS);
                setupWeekdaysViewGroup(layoutWednesday, "wednesday_color_light", 0xffffffff, R.string.wednesday, R.string.wednesday_short, LIGHT_COLORS);
                setupWeekdaysViewGroup(layoutThursday, "thursday_color_light", 0xffffffff, R.string.thursday, R.string.thursday_short, LIGHT_COLORS);
                setupWeekdaysViewGroup(layoutFriday, "friday_color_light", 0xffffffff, R.string.friday, R.string.friday_short, LIGHT_COLORS);
                setupWeekdaysViewGroup(layoutSaturday, "saturday_color_light", 0xffffffff, R.string.saturday, R.string.saturday_short, LIGHT_COLORS);
                setupWeekdaysViewGroup(layoutSunday, "sunday_color_light", 0xffffffff, R.string.sunday, R.string.sunday_short, LIGHT_COLORS);
                break;
            // Dark theme. Today defaults to -13421773, the signed form of 0xFF333333, and plain
            // days to 0xff202020. Both match the reset values for the _dark keys.
            case 1:
                setupWeekdaysViewGroup(layoutToday, "today_color_dark", -13421773, R.string.today, R.string.today, DARK_COLORS);
                setupWeekdaysViewGroup(layoutMonday, "monday_color_dark", 0xff202020, R.string.monday, R.string.monday_short, DARK_COLORS);
                setupWeekdaysViewGroup(layoutTuesday, "tuesday_color_dark", 0xff202020, R.string.tuesday, R.string.tuesday_short, DARK_COLORS);
                setupWeekdaysViewGroup(layoutWednesday, "wednesday_color_dark", 0xff202020, R.string.wednesday, R.string.wednesday_short, DARK_COLORS);
                setupWeekdaysViewGroup(layoutThursday, "thursday_color_dark", 0xff202020, R.string.thursday, R.string.thursday_short, DARK_COLORS);
                setupWeekdaysViewGroup(layoutFriday, "friday_color_dark", 0xff202020, R.string.friday, R.string.friday_short, DARK_COLORS);
                setupWeekdaysViewGroup(layoutSaturday, "saturday_color_dark", 0xff202020, R.string.saturday, R.string.saturday_short, DARK_COLORS);
                setupWeekdaysViewGroup(layoutSunday, "sunday_color_dark", 0xff202020, R.string.sunday, R.string.sunday_short, DARK_COLORS);
                break;
            // Theme 2 reuses theme 0's defaults and LIGHT_COLORS, but its keys end in _white, so
            // its colors are stored apart from theme 0's.
            case 2:
                setupWeekdaysViewGroup(layoutToday, "today_color_white", -2105, R.string.today, R.string.today, LIGHT_COLORS);
                setupWeekdaysViewGroup(layoutMonday, "monday_color_white", 0xffffffff, R.string.monday, R.string.monday_short, LIGHT_COLORS);
                setupWeekdaysViewGroup(layoutTuesday, "tuesday_color_white", 0xffffffff, R.string.tuesday, R.string.tuesday_short, LIGHT_COLORS);
                setupWeekdaysViewGroup(layoutWednesday, "wednesday_color_white", 0xffffffff, R.string.wednesday, R.string.wednesday_short, LIGHT_COLORS);
                setupWeekdaysViewGroup(layoutThursday, "thursday_color_white", 0xffffffff, R.string.thursday, R.string.thursday_short, LIGHT_COLORS);
                setupWeekdaysViewGroup(layoutFriday, "friday_color_white", 0xffffffff, R.string.friday, R.string.friday_short, LIGHT_COLORS);
                setupWeekdaysViewGroup(layoutSaturday, "saturday_color_white", 0xffffffff, R.string.saturday, R.string.saturday_short, LIGHT_COLORS);
                setupWeekdaysViewGroup(layoutSunday, "sunday_color_white", 0xffffffff, R.string.sunday, R.string.sunday_short, LIGHT_COLORS);
                break;
            // Full dark uses theme 1's defaults with the _full_dark keys and FULL_DARK_COLORS.
            case 3:
                setupWeekdaysViewGroup(layoutToday, "today_color_full_dark", -13421773, R.string.today, R.string.today, FULL_DARK_COLORS);
                setupWeekdaysViewGroup(layoutMonday, "monday_color_full_dark", 0xff202020, R.string.monday, R.string.monday_short, FULL_DARK_COLORS);
                setupWeekdaysViewGroup(layoutTuesday, "tuesday_color_full_dark", 0xff202020, R.string.tuesday, R.string.tuesday_short, FULL_DARK_COLORS);
                setupWeekdaysViewGroup(layoutWednesday, "wednesday_color_full_dark", 0xff202020, R.string.wednesday, R.string.wednesday_short, FULL_DARK_COLORS);
                setupWeekdaysViewGroup(layoutThursday, "thursday_color_full_dark", 0xff202020, R.string.thursday, R.string.thursday_short, FULL_DARK_COLORS);
                setupWeekdaysViewGroup(layoutFriday, "friday_color_full_dark", 0xff202020, R.string.friday, R.string.friday_short, FULL_DARK_COLORS);
                setupWeekdaysViewGroup(layoutSaturday, "saturday_color_full_dark", 0xff202020, R.string.saturday, R.string.saturday_short, FULL_DARK_COLORS);
                setupWeekdaysViewGroup(layoutSunday, "sunday_color_full_dark", 0xff202020, R.string.sunday, R.string.sunday_short, FULL_DARK_COLORS);
                break;
            // Theme 4: today's -1773313 is the same int as 0xFFE4F0FF, which the reset writes for
            // today_color_blue_diamond.
            case 4:
                setupWeekdaysViewGroup(layoutToday, "today_color_blue_diamond", -1773313, R.string.today, R.string.today, BLUE_DIAMOND_COLORS);
                setupWeekdaysViewGroup(layoutMonday, "monday_color_blue_diamond", 0xffffffff, R.string.monday, R.string.monday_short, BLUE_DIAMOND_COLORS);
                setupWeekdaysViewGroup(layoutTuesday, "tuesday_color_blue_diamond", 0xffffffff, R.string.tuesday, R.string.tuesday_short, BLUE_DIAMOND_COLORS);
                setupWeekdaysViewGroup(layoutWednesday, "wednesday_color_blue_diamond", 0xffffffff, R.string.wednesday, R.string.wednesday_short, BLUE_DIAMOND_COLORS);
                setupWeekdaysViewGroup(layoutThursday, "thursday_color_blue_diamond", 0xffffffff, R.string.thursday, R.string.thursday_short, BLUE_DIAMOND_COLORS);
                setupWeekdaysViewGroup(layoutFriday, "friday_color_blue_diamond", 0xffffffff, R.string.friday, R.string.friday_short, BLUE_DIAMOND_COLORS);
                setupWeekdaysViewGroup(layoutSaturday, "saturday_color_blue_diamond", 0xffffffff, R.string.saturday, R.string.saturday_short, BLUE_DIAMOND_COLORS);
                setupWeekdaysViewGroup(layoutSunday, "sunday_color_blue_diamond", 0xffffffff, R.string.sunday, R.string.sunday_short, BLUE_DIAMOND_COLORS);
                break;
            // Theme 5: today's -14472133 equals 0xFF232C3B from the reset, and the plain days
            // share the dark 0xff202020.
            case 5:
                setupWeekdaysViewGroup(layoutToday, "today_color_dark_blue_diamond", -14472133, R.string.today, R.string.today, DARK_BLUE_DIAMOND_COLORS);
                setupWeekdaysViewGroup(layoutMonday, "monday_color_dark_blue_diamond", 0xff202020, R.string.monday, R.string.monday_short, DARK_BLUE_DIAMOND_COLORS);
                setupWeekdaysViewGroup(layoutTuesday, "tuesday_color_dark_blue_diamond", 0xff202020, R.string.tuesday, R.string.tuesday_short, DARK_BLUE_DIAMOND_COLORS);
                setupWeekdaysViewGroup(layoutWednesday, "wednesday_color_dark_blue_diamond", 0xff202020, R.string.wednesday, R.string.wednesday_short, DARK_BLUE_DIAMOND_COLORS);
                setupWeekdaysViewGroup(layoutThursday, "thursday_color_dark_blue_diamond", 0xff202020, R.string.thursday, R.string.thursday_short, DARK_BLUE_DIAMOND_COLORS);
                setupWeekdaysViewGroup(layoutFriday, "friday_color_dark_blue_diamond", 0xff202020, R.string.friday, R.string.friday_short, DARK_BLUE_DIAMOND_COLORS);
                setupWeekdaysViewGroup(layoutSaturday, "saturday_color_dark_blue_diamond", 0xff202020, R.string.saturday, R.string.saturday_short, DARK_BLUE_DIAMOND_COLORS);
                setupWeekdaysViewGroup(layoutSunday, "sunday_color_dark_blue_diamond", 0xff202020, R.string.sunday, R.string.sunday_short, DARK_BLUE_DIAMOND_COLORS);
                break;
            // Theme 6: today's -1901573 equals the reset value 0xFFE2FBFB.
            case 6:
                setupWeekdaysViewGroup(layoutToday, "today_color_cyan", -1901573, R.string.today, R.string.today, CYAN_COLORS);
                setupWeekdaysViewGroup(layoutMonday, "monday_color_cyan", 0xffffffff, R.string.monday, R.string.monday_short, CYAN_COLORS);
                setupWeekdaysViewGroup(layoutTuesday, "tuesday_color_cyan", 0xffffffff, R.string.tuesday, R.string.tuesday_short, CYAN_COLORS);
                setupWeekdaysViewGroup(layoutWednesday, "wednesday_color_cyan", 0xffffffff, R.string.wednesday, R.string.wednesday_short, CYAN_COLORS);
                setupWeekdaysViewGroup(layoutThursday, "thursday_color_cyan", 0xffffffff, R.string.thursday, R.string.thursday_short, CYAN_COLORS);
                setupWeekdaysViewGroup(layoutFriday, "friday_color_cyan", 0xffffffff, R.string.friday, R.string.friday_short, CYAN_COLORS);
                setupWeekdaysViewGroup(layoutSaturday, "saturday_color_cyan", 0xffffffff, R.string.saturday, R.string.saturday_short, CYAN_COLORS);
                setupWeekdaysViewGroup(layoutSunday, "sunday_color_cyan", 0xffffffff, R.string.sunday, R.string.sunday_short, CYAN_COLORS);
                break;
            // Theme 7: today's -13814212 equals the reset value 0xFF2D363C.
            case 7:
                setupWeekdaysViewGroup(layoutToday, "today_color_dark_cyan", -13814212, R.string.today, R.string.today, DARK_CYAN_COLORS);
                setupWeekdaysViewGroup(layoutMonday, "monday_color_dark_cyan", 0xff202020, R.string.monday, R.string.monday_short, DARK_CYAN_COLORS);
                setupWeekdaysViewGroup(layoutTuesday, "tuesday_color_dark_cyan", 0xff202020, R.string.tuesday, R.string.tuesday_short, DARK_CYAN_COLORS);
                setupWeekdaysViewGroup(layoutWednesday, "wednesday_color_dark_cyan", 0xff202020, R.string.wednesday, R.string.wednesday_short, DARK_CYAN_COLORS);
                setupWeekdaysViewGroup(layoutThursday, "thursday_color_dark_cyan", 0xff202020, R.string.thursday, R.string.thursday_short, DARK_CYAN_COLORS);
                setupWeekdaysViewGroup(layoutFriday, "friday_color_dark_cyan", 0xff202020, R.string.friday, R.string.friday_short, DARK_CYAN_COLORS);
                setupWeekdaysViewGroup(layoutSaturday, "saturday_color_dark_cyan", 0xff202020, R.string.saturday, R.string.saturday_short, DARK_CYAN_COLORS);
                setupWeekdaysViewGroup(layoutSunday, "sunday_color_dark_cyan", 0xff202020, R.string.sunday, R.string.sunday_short, DARK_CYAN_COLORS);
                break;
            // Theme 8: today's -9227 equals 0xFFFFDBF5 from the reset.
            case 8:
                setupWeekdaysViewGroup(layoutToday, "today_color_violet_bloom", -9227, R.string.today, R.string.today, VIOLET_BLOOM_COLORS);
                setupWeekdaysViewGroup(layoutMonday, "monday_color_violet_bloom", 0xffffffff, R.string.monday, R.string.monday_short, VIOLET_BLOOM_COLORS);
                setupWeekdaysViewGroup(layoutTuesday, "tuesday_color_violet_bloom", 0xffffffff, R.string.tuesday, R.string.tuesday_short, VIOLET_BLOOM_COLORS);
                setupWeekdaysViewGroup(layoutWednesday, "wednesday_color_violet_bloom", 0xffffffff, R.string.wednesday, R.string.wednesday_short, VIOLET_BLOOM_COLORS);
                setupWeekdaysViewGroup(layoutThursday, "thursday_color_violet_bloom", 0xffffffff, R.string.thursday, R.string.thursday_short, VIOLET_BLOOM_COLORS);
                setupWeekdaysViewGroup(layoutFriday, "friday_color_violet_bloom", 0xffffffff, R.string.friday, R.string.friday_short, VIOLET_BLOOM_COLORS);
                setupWeekdaysViewGroup(layoutSaturday, "saturday_color_violet_bloom", 0xffffffff, R.string.saturday, R.string.saturday_short, VIOLET_BLOOM_COLORS);
                setupWeekdaysViewGroup(layoutSunday, "sunday_color_violet_bloom", 0xffffffff, R.string.sunday, R.string.sunday_short, VIOLET_BLOOM_COLORS);
                break;
            // Theme 9: today's -11385267 equals 0xFF52464D from the reset.
            case 9:
                setupWeekdaysViewGroup(layoutToday, "today_color_dark_violet_bloom", -11385267, R.string.today, R.string.today, DARK_VIOLET_BLOOM_COLORS);
                setupWeekdaysViewGroup(layoutMonday, "monday_color_dark_violet_bloom", 0xff202020, R.string.monday, R.string.monday_short, DARK_VIOLET_BLOOM_COLORS);
                setupWeekdaysViewGroup(layoutTuesday, "tuesday_color_dark_violet_bloom", 0xff202020, R.string.tuesday, R.string.tuesday_short, DARK_VIOLET_BLOOM_COLORS);
                setupWeekdaysViewGroup(layoutWednesday, "wednesday_color_dark_violet_bloom", 0xff202020, R.string.wednesday, R.string.wednesday_short, DARK_VIOLET_BLOOM_COLORS);
                setupWeekdaysViewGroup(layoutThursday, "thursday_color_dark_violet_bloom", 0xff202020, R.string.thursday, R.string.thursday_short, DARK_VIOLET_BLOOM_COLORS);
                setupWeekdaysViewGroup(layoutFriday, "friday_color_dark_violet_bloom", 0xff202020, R.string.friday, R.string.friday_short, DARK_VIOLET_BLOOM_COLORS);
                setupWeekdaysViewGroup(layoutSaturday, "saturday_color_dark_violet_bloom", 0xff202020, R.string.saturday, R.string.saturday_short, DARK_VIOLET_BLOOM_COLORS);
                setupWeekdaysViewGroup(layoutSunday, "sunday_color_dark_violet_bloom", 0xff202020, R.string.sunday, R.string.sunday_short, DARK_VIOLET_BLOOM_COLORS);
                break;
            // Theme 10: today's -269598 equals 0xFFFBE2E2 from the reset, and its picker uses
            // LIGHT_RED_COLORS.
            case 10:
                setupWeekdaysViewGroup(layoutToday, "today_color_light_red", -269598, R.string.today, R.string.today, LIGHT_RED_COLORS);
                setupWeekdaysViewGroup(layoutMonday, "monday_color_light_red", 0xffffffff, R.string.monday, R.string.monday_short, LIGHT_RED_COLORS);
                setupWeekdaysViewGroup(layoutTuesday, "tuesday_color_light_red", 0xffffffff, R.string.tuesday, R.string.tuesday_short, LIGHT_RED_COLORS);
                setupWeekdaysViewGroup(layoutWednesday, "wednesday_color_light_red", 0xffffffff, R.string.wednesday, R.string.wednesday_short, LIGHT_RED_COLORS);
                setupWeekdaysViewGroup(layoutThursday, "thursday_color_light_red", 0xffffffff, R.string.thursday, R.string.thursday_short, LIGHT_RED_COLORS);
                setupWeekdaysViewGroup(layoutFriday, "friday_color_light_red", 0xffffffff, R.string.friday, R.string.friday_short, LIGHT_RED_COLORS);
                setupWeekdaysViewGroup(layoutSaturday, "saturday_color_light_red", 0xffffffff, R.string.saturday, R.string.saturday_short, LIGHT_RED_COLORS);
                setupWeekdaysViewGroup(layoutSunday, "sunday_color_light_red", 0xffffffff, R.string.sunday, R.string.sunday_short, LIGHT_RED_COLORS);
                break;
            // Theme 11: today's -11135980 equals 0xFF561414 from the reset.
            case 11:
                setupWeekdaysViewGroup(layoutToday, "today_color_dark_red", -11135980, R.string.today, R.string.today, DARK_RED_COLORS);
                setupWeekdaysViewGroup(layoutMonday, "monday_color_dark_red", 0xff202020, R.string.monday, R.string.monday_short, DARK_RED_COLORS);
                setupWeekdaysViewGroup(layoutTuesday, "tuesday_color_dark_red", 0xff202020, R.string.tuesday, R.string.tuesday_short, DARK_RED_COLORS);
                setupWeekdaysViewGroup(layoutWednesday, "wednesday_color_dark_red", 0xff202020, R.string.wednesday, R.string.wednesday_short, DARK_RED_COLORS);
                setupWeekdaysViewGroup(layoutThursday, "thursday_color_dark_red", 0xff202020, R.string.thursday, R.string.thursday_short, DARK_RED_COLORS);
                setupWeekdaysViewGroup(layoutFriday, "friday_color_dark_red", 0xff202020, R.string.friday, R.string.friday_short, DARK_RED_COLORS);
                setupWeekdaysViewGroup(layoutSaturday, "saturday_color_dark_red", 0xff202020, R.string.saturday, R.string.saturday_short, DARK_RED_COLORS);
                setupWeekdaysViewGroup(layoutSunday, "sunday_color_dark_red", 0xff202020, R.string.sunday, R.string.sunday_short, DARK_RED_COLORS);
                break;
            // Theme 12: today's -1049617 equals 0xFFEFFBEF from the reset.
            case 12:
                setupWeekdaysViewGroup(layoutToday, "today_color_mother_nature", -1049617, R.string.today, R.string.today, MOTHER_NATURE_COLORS);
                setupWeekdaysViewGroup(layoutMonday, "monday_color_mother_nature", 0xffffffff, R.string.monday, R.string.monday_short, MOTHER_NATURE_COLORS);
                setupWeekdaysViewGroup(layoutTuesday, "tuesday_color_mother_nature", 0xffffffff, R.string.tuesday, R.string.tuesday_short, MOTHER_NATURE_COLORS);
                setupWeekdaysViewGroup(layoutWednesday, "wednesday_color_mother_nature", 0xffffffff, R.string.wednesday, R.string.wednesday_short, MOTHER_NATURE_COLORS);
                setupWeekdaysViewGroup(layoutThursday, "thursday_color_mother_nature", 0xffffffff, R.string.thursday, R.string.thursday_short, MOTHER_NATURE_COLORS);
                setupWeekdaysViewGroup(layoutFriday, "friday_color_mother_nature", 0xffffffff, R.string.friday, R.string.friday_short, MOTHER_NATURE_COLORS);
                setupWeekdaysViewGroup(layoutSaturday, "saturday_color_mother_nature", 0xffffffff, R.string.saturday, R.string.saturday_short, MOTHER_NATURE_COLORS);
                setupWeekdaysViewGroup(layoutSunday, "sunday_color_mother_nature", 0xffffffff, R.string.sunday, R.string.sunday_short, MOTHER_NATURE_COLORS);
                break;
            // Theme 13: today's -13679568 equals 0xFF2F4430 from the reset.
            case 13:
                setupWeekdaysViewGroup(layoutToday, "today_color_dark_mother_nature", -13679568, R.string.today, R.string.today, DARK_MOTHER_NATURE_COLORS);
                setupWeekdaysViewGroup(layoutMonday, "monday_color_dark_mother_nature", 0xff202020, R.string.monday, R.string.monday_short, DARK_MOTHER_NATURE_COLORS);
                setupWeekdaysViewGroup(layoutTuesday, "tuesday_color_dark_mother_nature", 0xff202020, R.string.tuesday, R.string.tuesday_short, DARK_MOTHER_NATURE_COLORS);
                setupWeekdaysViewGroup(layoutWednesday, "wednesday_color_dark_mother_nature", 0xff202020, R.string.wednesday, R.string.wednesday_short, DARK_MOTHER_NATURE_COLORS);
                setupWeekdaysViewGroup(layoutThursday, "thursday_color_dark_mother_nature", 0xff202020, R.string.thursday, R.string.thursday_short, DARK_MOTHER_NATURE_COLORS);
                setupWeekdaysViewGroup(layoutFriday, "friday_color_dark_mother_nature", 0xff202020, R.string.friday, R.string.friday_short, DARK_MOTHER_NATURE_COLORS);
                setupWeekdaysViewGroup(layoutSaturday, "saturday_color_dark_mother_nature", 0xff202020, R.string.saturday, R.string.saturday_short, DARK_MOTHER_NATURE_COLORS);
                setupWeekdaysViewGroup(layoutSunday, "sunday_color_dark_mother_nature", 0xff202020, R.string.sunday, R.string.sunday_short, DARK_MOTHER_NATURE_COLORS);
                break;
            // Theme 14 writes today's default in hex, the same literal the reset uses for
            // today_color_warm_sunset.
            case 14:
                setupWeekdaysViewGroup(layoutToday, "today_color_warm_sunset", 0xfffff5dc, R.string.today, R.string.today, WARM_SUNSET_COLORS);
                setupWeekdaysViewGroup(layoutMonday, "monday_color_warm_sunset", 0xffffffff, R.string.monday, R.string.monday_short, WARM_SUNSET_COLORS);
                setupWeekdaysViewGroup(layoutTuesday, "tuesday_color_warm_sunset", 0xffffffff, R.string.tuesday, R.string.tuesday_short, WARM_SUNSET_COLORS);
                setupWeekdaysViewGroup(layoutWednesday, "wednesday_color_warm_sunset", 0xffffffff, R.string.wednesday, R.string.wednesday_short, WARM_SUNSET_COLORS);
                setupWeekdaysViewGroup(layoutThursday, "thursday_color_warm_sunset", 0xffffffff, R.string.thursday, R.string.thursday_short, WARM_SUNSET_COLORS);
                setupWeekdaysViewGroup(layoutFriday, "friday_color_warm_sunset", 0xffffffff, R.string.friday, R.string.friday_short, WARM_SUNSET_COLORS);
                setupWeekdaysViewGroup(layoutSaturday, "saturday_color_warm_sunset", 0xffffffff, R.string.saturday, R.string.saturday_short, WARM_SUNSET_COLORS);
                setupWeekdaysViewGroup(layoutSunday, "sunday_color_warm_sunset", 0xffffffff, R.string.sunday, R.string.sunday_short, WARM_SUNSET_COLORS);
                break;
            // Theme 15: today's -12897763 equals 0xFF3B321D from the reset.
            case 15:
                setupWeekdaysViewGroup(layoutToday, "today_color_dark_warm_sunset", -12897763, R.string.today, R.string.today, DARK_WARM_SUNSET_COLORS);
                setupWeekdaysViewGroup(layoutMonday, "monday_color_dark_warm_sunset", 0xff202020, R.string.monday, R.string.monday_short, DARK_WARM_SUNSET_COLORS);
                setupWeekdaysViewGroup(layoutTuesday, "tuesday_color_dark_warm_sunset", 0xff202020, R.string.tuesday, R.string.tuesday_short, DARK_WARM_SUNSET_COLORS);
                setupWeekdaysViewGroup(layoutWednesday, "wednesday_color_dark_warm_sunset", 0xff202020, R.string.wednesday, R.string.wednesday_short, DARK_WARM_SUNSET_COLORS);
                setupWeekdaysViewGroup(layoutThursday, "thursday_color_dark_warm_sunset", 0xff202020, R.string.thursday, R.string.thursday_short, DARK_WARM_SUNSET_COLORS);
                setupWeekdaysViewGroup(layoutFriday, "friday_color_dark_warm_sunset", 0xff202020, R.string.friday, R.string.friday_short, DARK_WARM_SUNSET_COLORS);
                setupWeekdaysViewGroup(layoutSaturday, "saturday_color_dark_warm_sunset", 0xff202020, R.string.saturday, R.string.saturday_short, DARK_WARM_SUNSET_COLORS);
                setupWeekdaysViewGroup(layoutSunday, "sunday_color_dark_warm_sunset", 0xff202020, R.string.sunday, R.string.sunday_short, DARK_WARM_SUNSET_COLORS);
                break;
            // Theme 16: today's -2171170 equals 0xFFDEDEDE from the reset and is also index 6 of
            // GREY_COLORS.
            case 16:
                setupWeekdaysViewGroup(layoutToday, "today_color_grey", -2171170, R.string.today, R.string.today, GREY_COLORS);
                setupWeekdaysViewGroup(layoutMonday, "monday_color_grey", 0xffffffff, R.string.monday, R.string.monday_short, GREY_COLORS);
                setupWeekdaysViewGroup(layoutTuesday, "tuesday_color_grey", 0xffffffff, R.string.tuesday, R.string.tuesday_short, GREY_COLORS);
                setupWeekdaysViewGroup(layoutWednesday, "wednesday_color_grey", 0xffffffff, R.string.wednesday, R.string.wednesday_short, GREY_COLORS);
                setupWeekdaysViewGroup(layoutThursday, "thursday_color_grey", 0xffffffff, R.string.thursday, R.string.thursday_short, GREY_COLORS);
                setupWeekdaysViewGroup(layoutFriday, "friday_color_grey", 0xffffffff, R.string.friday, R.string.friday_short, GREY_COLORS);
                setupWeekdaysViewGroup(layoutSaturday, "saturday_color_grey", 0xffffffff, R.string.saturday, R.string.saturday_short, GREY_COLORS);
                setupWeekdaysViewGroup(layoutSunday, "sunday_color_grey", 0xffffffff, R.string.sunday, R.string.sunday_short, GREY_COLORS);
                break;
            // Theme 17: today's -12434878 equals 0xFF424242 from the reset.
            case 17:
                setupWeekdaysViewGroup(layoutToday, "today_color_dark_grey", -12434878, R.string.today, R.string.today, DARK_GREY_COLORS);
                setupWeekdaysViewGroup(layoutMonday, "monday_color_dark_grey", 0xff202020, R.string.monday, R.string.monday_short, DARK_GREY_COLORS);
                setupWeekdaysViewGroup(layoutTuesday, "tuesday_color_dark_grey", 0xff202020, R.string.tuesday, R.string.tuesday_short, DARK_GREY_COLORS);
                setupWeekdaysViewGroup(layoutWednesday, "wednesday_color_dark_grey", 0xff202020, R.string.wednesday, R.string.wednesday_short, DARK_GREY_COLORS);
                setupWeekdaysViewGroup(layoutThursday, "thursday_color_dark_grey", 0xff202020, R.string.thursday, R.string.thursday_short, DARK_GREY_COLORS);
                setupWeekdaysViewGroup(layoutFriday, "friday_color_dark_grey", 0xff202020, R.string.friday, R.string.friday_short, DARK_GREY_COLORS);
                setupWeekdaysViewGroup(layoutSaturday, "saturday_color_dark_grey", 0xff202020, R.string.saturday, R.string.saturday_short, DARK_GREY_COLORS);
                setupWeekdaysViewGroup(layoutSunday, "sunday_color_dark_grey", 0xff202020, R.string.sunday, R.string.sunday_short, DARK_GREY_COLORS);
                break;
            // Cases 20, 19 and 18 appear out of numeric order. A switch matches labels by value,
            // so the order changes nothing. Theme 20's today default -985091 equals the reset
            // value 0xFFF0F7FD.
            case 20:
                setupWeekdaysViewGroup(layoutToday, "today_color_blue_sky", -985091, R.string.today, R.string.today, BLUE_SKY_COLORS);
                setupWeekdaysViewGroup(layoutMonday, "monday_color_blue_sky", 0xffffffff, R.string.monday, R.string.monday_short, BLUE_SKY_COLORS);
                setupWeekdaysViewGroup(layoutTuesday, "tuesday_color_blue_sky", 0xffffffff, R.string.tuesday, R.string.tuesday_short, BLUE_SKY_COLORS);
                setupWeekdaysViewGroup(layoutWednesday, "wednesday_color_blue_sky", 0xffffffff, R.string.wednesday, R.string.wednesday_short, BLUE_SKY_COLORS);
                setupWeekdaysViewGroup(layoutThursday, "thursday_color_blue_sky", 0xffffffff, R.string.thursday, R.string.thursday_short, BLUE_SKY_COLORS);
                setupWeekdaysViewGroup(layoutFriday, "friday_color_blue_sky", 0xffffffff, R.string.friday, R.string.friday_short, BLUE_SKY_COLORS);
                setupWeekdaysViewGroup(layoutSaturday, "saturday_color_blue_sky", 0xffffffff, R.string.saturday, R.string.saturday_short, BLUE_SKY_COLORS);
                setupWeekdaysViewGroup(layoutSunday, "sunday_color_blue_sky", 0xffffffff, R.string.sunday, R.string.sunday_short, BLUE_SKY_COLORS);
                break;
            // Theme 19's plain weekdays default to -399890, the signed form of the 0xFFF9E5EE that
            // the reset writes, instead of white. Today's -11797 equals 0xFFFFD1EB.
            case 19:
                setupWeekdaysViewGroup(layoutToday, "today_color_pink_lady", -11797, R.string.today, R.string.today, PINK_LADY_COLORS);
                setupWeekdaysViewGroup(layoutMonday, "monday_color_pink_lady", -399890, R.string.monday, R.string.monday_short, PINK_LADY_COLORS);
                setupWeekdaysViewGroup(layoutTuesday, "tuesday_color_pink_lady", -399890, R.string.tuesday, R.string.tuesday_short, PINK_LADY_COLORS);
                setupWeekdaysViewGroup(layoutWednesday, "wednesday_color_pink_lady", -399890, R.string.wednesday, R.string.wednesday_short, PINK_LADY_COLORS);
                setupWeekdaysViewGroup(layoutThursday, "thursday_color_pink_lady", -399890, R.string.thursday, R.string.thursday_short, PINK_LADY_COLORS);
                setupWeekdaysViewGroup(layoutFriday, "friday_color_pink_lady", -399890, R.string.friday, R.string.friday_short, PINK_LADY_COLORS);
                setupWeekdaysViewGroup(layoutSaturday, "saturday_color_pink_lady", -399890, R.string.saturday, R.string.saturday_short, PINK_LADY_COLORS);
                setupWeekdaysViewGroup(layoutSunday, "sunday_color_pink_lady", -399890, R.string.sunday, R.string.sunday_short, PINK_LADY_COLORS);
                break;
            // Theme 18: today's -5389 equals 0xFFFFEAF3 from the reset.
            case 18:
                setupWeekdaysViewGroup(layoutToday, "today_color_strawberry_cake", -5389, R.string.today, R.string.today, STRAWBERRY_CAKE_COLORS);
                setupWeekdaysViewGroup(layoutMonday, "monday_color_strawberry_cake", 0xffffffff, R.string.monday, R.string.monday_short, STRAWBERRY_CAKE_COLORS);
                setupWeekdaysViewGroup(layoutTuesday, "tuesday_color_strawberry_cake", 0xffffffff, R.string.tuesday, R.string.tuesday_short, STRAWBERRY_CAKE_COLORS);
                setupWeekdaysViewGroup(layoutWednesday, "wednesday_color_strawberry_cake", 0xffffffff, R.string.wednesday, R.string.wednesday_short, STRAWBERRY_CAKE_COLORS);
                setupWeekdaysViewGroup(layoutThursday, "thursday_color_strawberry_cake", 0xffffffff, R.string.thursday, R.string.thursday_short, STRAWBERRY_CAKE_COLORS);
                setupWeekdaysViewGroup(layoutFriday, "friday_color_strawberry_cake", 0xffffffff, R.string.friday, R.string.friday_short, STRAWBERRY_CAKE_COLORS);
                setupWeekdaysViewGroup(layoutSaturday, "saturday_color_strawberry_cake", 0xffffffff, R.string.saturday, R.string.saturday_short, STRAWBERRY_CAKE_COLORS);
                setupWeekdaysViewGroup(layoutSunday, "sunday_color_strawberry_cake", 0xffffffff, R.string.sunday, R.string.sunday_short, STRAWBERRY_CAKE_COLORS);
                break;
            // Theme 21: today's -1121575 equals 0xFFEEE2D9 from the reset and is also index 6 of
            // CARAMEL_COFFEE_COLORS.
            case 21:
                setupWeekdaysViewGroup(layoutToday, "today_color_caramel_coffee", -1121575, R.string.today, R.string.today, CARAMEL_COFFEE_COLORS);
                setupWeekdaysViewGroup(layoutMonday, "monday_color_caramel_coffee", 0xffffffff, R.string.monday, R.string.monday_short, CARAMEL_COFFEE_COLORS);
                setupWeekdaysViewGroup(layoutTuesday, "tuesday_color_caramel_coffee", 0xffffffff, R.string.tuesday, R.string.tuesday_short, CARAMEL_COFFEE_COLORS);
                setupWeekdaysViewGroup(layoutWednesday, "wednesday_color_caramel_coffee", 0xffffffff, R.string.wednesday, R.string.wednesday_short, CARAMEL_COFFEE_COLORS);
                setupWeekdaysViewGroup(layoutThursday, "thursday_color_caramel_coffee", 0xffffffff, R.string.thursday, R.string.thursday_short, CARAMEL_COFFEE_COLORS);
                setupWeekdaysViewGroup(layoutFriday, "friday_color_caramel_coffee", 0xffffffff, R.string.friday, R.string.friday_short, CARAMEL_COFFEE_COLORS);
                setupWeekdaysViewGroup(layoutSaturday, "saturday_color_caramel_coffee", 0xffffffff, R.string.saturday, R.string.saturday_short, CARAMEL_COFFEE_COLORS);
                setupWeekdaysViewGroup(layoutSunday, "sunday_color_caramel_coffee", 0xffffffff, R.string.sunday, R.string.sunday_short, CARAMEL_COFFEE_COLORS);
                break;
        }

        // Makes the ListView bind its visible rows again. Binding the weekday row calls this
        // method again with the current theme.
        mThemeListAdapter.notifyDataSetChanged();
    }

    /**
     * Binds one day's swatch. It reads the stored color for the key, falling back to defaultColor,
     * shows shortName on the label, paints the swatch, and installs a click handler that opens the
     * picker with request code 21. The handler captures the color at bind time, which is why each
     * successful result reruns setupWeekdaysViews: the new handler then opens the picker on the
     * new color.
     */
    private void setupWeekdaysViewGroup(
            ViewGroup layout, final String key, int defaultColor, final int weekday,
            final int shortName, final int[] colorList) {
        // getInt returns defaultColor only when the key is absent. A stored value wins, even one
        // equal to the default.
        final int color = mSharedPreferences.getInt(key, defaultColor);

        ((TextView) layout.getChildAt(1)).setText(shortName);

        // Child 0 of each day group must be an OverlayImageView and child 1 a TextView. A layout
        // that reorders them breaks these casts.
        OverlayImageView imageView = (OverlayImageView) layout.getChildAt(0);
        // The overlay drawable is the dark one for themes ThemeUtil.isDarkTheme reports as dark,
        // and the light one otherwise, using the theme from Settings.Themecolor.getTheme.
        imageView.setOverlay(ThemeUtil.isDarkTheme(Settings.Themecolor.getTheme(mActivity)) ? R.drawable.
                color_overlay_dark : R.drawable.color_overlay_light);
        // The swatch shows the stored color as its background.
        imageView.setBackgroundColor(color);

        // A new listener replaces the previous one on every bind, so only the latest captured
        // color and key are used.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker arguments are a title built from color_of_day with the full weekday
                // name, the theme's palette, the color captured above, then true and false. That
                // last slot is the one the additional-element pickers fill with useAlpha, so
                // weekday colors get the same setting as the non-FAB elements.
                Bundle args = ColorPickerDialogFragment.createBundle(
                        getString(R.string.color_of_day, getString(weekday)),
                        colorList,
                        color,
                        true,
                        false);

                // Opens the picker with request code 21 and passes the preference key as an extra
                // argument. onActivityResult reads that key back under untouched_value_1 and
                // stores the chosen color there.
                DialogActivity.open(ThemeColorPreferences.this, 21,
                        ColorPickerDialogFragment.class, args, key);
            }
        });
    }

	/**
	 * Binds the nine additional-element swatches for one theme index: status bar, action bar,
	 * favorite bar, FAB normal and pressed, neighbor-month background, drawer top and bottom, and
	 * month popup. Each call passes the theme's key, the color shown while the key is unset, the
	 * label string and the request code its picker reports with. Every default here equals what
	 * the matching apply method stores for -2 on the same theme.
	 */
	private void setupAdditionalElementsViews(int themeId) {
        // Looked up under mThemeItemAdditionalElements, which getView assigns before calling this
        // method.
        ViewGroup themecolorStatusbar = (ViewGroup) mThemeItemAdditionalElements.findViewById(R.id.themecolor_statusbar);
        // Below API 21 the status-bar row is hidden but still bound in the switch, so its color
        // and listener are set even though it cannot be tapped.
        if(mHideAdditionalElementStatusbar) {
            themecolorStatusbar.setVisibility(View.GONE);
        }
        ViewGroup themecolorActionbar = (ViewGroup) mThemeItemAdditionalElements.findViewById(R.id.themecolor_actionbar);
		ViewGroup themecolorFavoritebar = (ViewGroup) mThemeItemAdditionalElements.findViewById(R.id.themecolor_favoritebar);
		ViewGroup themecolorFabNormal = (ViewGroup) mThemeItemAdditionalElements.findViewById(R.id.themecolor_fab_normal);
		ViewGroup themecolorFabPressed = (ViewGroup) mThemeItemAdditionalElements.findViewById(R.id.themecolor_fab_pressed);
		ViewGroup themecolorLastNextMonth = (ViewGroup) mThemeItemAdditionalElements.findViewById(R.id.themecolor_last_next_month);
		ViewGroup themecolorDrawerTop = (ViewGroup) mThemeItemAdditionalElements.findViewById(R.id.themecolor_drawer_top);
		ViewGroup themecolorDrawerBottom = (ViewGroup) mThemeItemAdditionalElements.findViewById(R.id.themecolor_drawer_bottom);
		ViewGroup themecolorMonthPopup = (ViewGroup) mThemeItemAdditionalElements.findViewById(R.id.themecolor_month_popup);
		// Indices 0 to 21 each have a case. The default branch binds nothing and goes straight to
		// notifyDataSetChanged.
		switch (themeId) {
			// Theme 0 uses black bars, a black FAB with 0xFF333333 when pressed, and a white
			// drawer top and month popup. Applying -2 stores the same values;
			// applyFabPressedColor, for instance, writes 0xFF333333 to fab_color_pressed_light.
			case 0:
				// Light
				setupAdditionalElementsViewGroup(themecolorStatusbar,      "statusbar_color_light",                        Color.BLACK, R.string.pref_themecolor_color_view_statusbar_subtitle, 31);
				setupAdditionalElementsViewGroup(themecolorActionbar,      "actionbar_color_light",                        Color.BLACK, R.string.pref_themecolor_color_view_actionbar_subtitle, 41);
				setupAdditionalElementsViewGroup(themecolorFavoritebar,   "favoritebar_color_light",                  Color.BLACK, R.string.pref_themecolor_color_view_favoritebar_subtitle, 51);
				setupAdditionalElementsViewGroup(themecolorFabNormal,     "fab_color_normal_light",                       Color.BLACK, R.string.pref_themecolor_color_view_fab_normal_subtitle, 61);
				setupAdditionalElementsViewGroup(themecolorFabPressed,    "fab_color_pressed_light",                      0xFF333333, R.string.pref_themecolor_color_view_fab_pressed_subtitle, 71);
				setupAdditionalElementsViewGroup(themecolorLastNextMonth, "last_next_month_background_color_light",       0xFFECECEC, R.string.pref_themecolor_color_view_last_next_month_subtitle, 91);
                setupAdditionalElementsViewGroup(themecolorDrawerTop,       "drawer_top_light",                       Color.WHITE, R.string.pref_themecolor_color_view_drawer_top, 101);
                setupAdditionalElementsViewGroup(themecolorDrawerBottom, "drawer_bottom_light",                     0xFFF3F3F3, R.string.pref_themecolor_color_view_drawer_bottom, 111);
                setupAdditionalElementsViewGroup(themecolorMonthPopup,      "month_popup_color_light",                 Color.WHITE, R.string.pref_themecolor_color_view_month_popup, 121);
				break;
			// Theme 1 shares theme 0's bar defaults but uses 0xFF383838 and 0xFF444444 for the FAB
			// and 0xFF262626 behind neighbor-month days, matching the resets in
			// applyFabNormalAndIconColor, applyFabPressedColor and applyLastNextMonthColor.
			case 1:
				// Dark
				setupAdditionalElementsViewGroup(themecolorStatusbar,      "statusbar_color_dark",                        Color.BLACK, R.string.pref_themecolor_color_view_statusbar_subtitle, 31);
				setupAdditionalElementsViewGroup(themecolorActionbar,      "actionbar_color_dark",                        Color.BLACK, R.string.pref_themecolor_color_view_actionbar_subtitle, 41);
				setupAdditionalElementsViewGroup(themecolorFavoritebar,   "favoritebar_color_dark",                  Color.BLACK, R.string.pref_themecolor_color_view_favoritebar_subtitle, 51);
				setupAdditionalElementsViewGroup(themecolorFabNormal,     "fab_color_normal_dark",                       0xFF383838, R.string.pref_themecolor_color_view_fab_normal_subtitle, 61);
				setupAdditionalElementsViewGroup(themecolorFabPressed,    "fab_color_pressed_dark",                      0xFF444444, R.string.pref_themecolor_color_view_fab_pressed_subtitle, 71);
				setupAdditionalElementsViewGroup(themecolorLastNextMonth, "last_next_month_background_color_dark",       0xFF262626, R.string.pref_themecolor_color_view_last_next_month_subtitle, 91);
                setupAdditionalElementsViewGroup(themecolorDrawerTop,       "drawer_top_dark",                       Color.WHITE, R.string.pref_themecolor_color_view_drawer_top, 101);
                setupAdditionalElementsViewGroup(themecolorDrawerBottom, "drawer_bottom_dark",                     0xFFF3F3F3, R.string.pref_themecolor_color_view_drawer_bottom, 111);
                setupAdditionalElementsViewGroup(themecolorMonthPopup,      "month_popup_color_dark",                 Color.WHITE, R.string.pref_themecolor_color_view_month_popup, 121);
				break;
			// Theme 2 turns the bar defaults white. This is why applyActionbarColor and
			// applyFavoritebarColor pair it with black content on a reset.
			case 2:
				// White
				setupAdditionalElementsViewGroup(themecolorStatusbar,      "statusbar_color_white",                        Color.WHITE, R.string.pref_themecolor_color_view_statusbar_subtitle, 31);
				setupAdditionalElementsViewGroup(themecolorActionbar,      "actionbar_color_white",                        Color.WHITE, R.string.pref_themecolor_color_view_actionbar_subtitle, 41);
				setupAdditionalElementsViewGroup(themecolorFavoritebar,   "favoritebar_color_white",                        Color.WHITE, R.string.pref_themecolor_color_view_favoritebar_subtitle, 51);
				setupAdditionalElementsViewGroup(themecolorFabNormal,     "fab_color_normal_white",                       Color.WHITE , R.string.pref_themecolor_color_view_fab_normal_subtitle, 61);
				setupAdditionalElementsViewGroup(themecolorFabPressed,    "fab_color_pressed_white",                       0xFFE0E0E0, R.string.pref_themecolor_color_view_fab_pressed_subtitle, 71);
				setupAdditionalElementsViewGroup(themecolorLastNextMonth, "last_next_month_background_color_white",       0xFFECECEC, R.string.pref_themecolor_color_view_last_next_month_subtitle, 91);
                setupAdditionalElementsViewGroup(themecolorDrawerTop,       "drawer_top_white",                       Color.WHITE, R.string.pref_themecolor_color_view_drawer_top, 101);
                setupAdditionalElementsViewGroup(themecolorDrawerBottom, "drawer_bottom_white",                     0xFFF3F3F3, R.string.pref_themecolor_color_view_drawer_bottom, 111);
                setupAdditionalElementsViewGroup(themecolorMonthPopup,      "month_popup_color_white",                 Color.WHITE, R.string.pref_themecolor_color_view_month_popup, 121);
				break;
			// Theme 3 keeps black bars and sets a dark drawer, 0xFF202020 on top and 0xFF1C1C1C
			// below, with a black month popup. applyDrawerTopColor, applyDrawerBottomColor and
			// applyMonthPopupColor reset to the same three values.
			case 3:
				// Full dark
				setupAdditionalElementsViewGroup(themecolorStatusbar,      "statusbar_color_full_dark",                        Color.BLACK, R.string.pref_themecolor_color_view_statusbar_subtitle, 31);
				setupAdditionalElementsViewGroup(themecolorActionbar,      "actionbar_color_full_dark",                        Color.BLACK, R.string.pref_themecolor_color_view_actionbar_subtitle, 41);
				setupAdditionalElementsViewGroup(themecolorFavoritebar,   "favoritebar_color_full_dark",                  Color.BLACK, R.string.pref_themecolor_color_view_favoritebar_subtitle, 51);
				setupAdditionalElementsViewGroup(themecolorFabNormal,     "fab_color_normal_full_dark",                       0xFF383838, R.string.pref_themecolor_color_view_fab_normal_subtitle, 61);
				setupAdditionalElementsViewGroup(themecolorFabPressed,    "fab_color_pressed_full_dark",                      0xFF444444, R.string.pref_themecolor_color_view_fab_pressed_subtitle, 71);
				setupAdditionalElementsViewGroup(themecolorLastNextMonth, "last_next_month_background_color_full_dark",       0xFF262626, R.string.pref_themecolor_color_view_last_next_month_subtitle, 91);
                setupAdditionalElementsViewGroup(themecolorDrawerTop,       "drawer_top_full_dark",                       0xFF202020, R.string.pref_themecolor_color_view_drawer_top, 101);
                setupAdditionalElementsViewGroup(themecolorDrawerBottom, "drawer_bottom_full_dark",                     0xFF1C1C1C, R.string.pref_themecolor_color_view_drawer_bottom, 111);
				setupAdditionalElementsViewGroup(themecolorMonthPopup,       "month_popup_color_full_dark",            Color.BLACK, R.string.pref_themecolor_color_view_month_popup, 121);
				break;
			// Theme 4's status bar default 0xFF2C5C80 is the same int as the -13869952 that
			// applyStatusbarColor stores on a reset, written in hex here and in decimal there.
			case 4:
				// Blue Diamond
				setupAdditionalElementsViewGroup(themecolorStatusbar,      "statusbar_color_blue_diamond",                        0xFF2C5C80, R.string.pref_themecolor_color_view_statusbar_subtitle, 31);
				setupAdditionalElementsViewGroup(themecolorActionbar,      "actionbar_color_blue_diamond",                        0xFF3774A1, R.string.pref_themecolor_color_view_actionbar_subtitle, 41);
				setupAdditionalElementsViewGroup(themecolorFavoritebar,   "favoritebar_color_blue_diamond",                  0xFF256494, R.string.pref_themecolor_color_view_favoritebar_subtitle, 51);
				setupAdditionalElementsViewGroup(themecolorFabNormal,     "fab_color_normal_blue_diamond",                       0xFF3774A1, R.string.pref_themecolor_color_view_fab_normal_subtitle, 61);
				setupAdditionalElementsViewGroup(themecolorFabPressed,    "fab_color_pressed_blue_diamond",                      0xFF5E8FB3, R.string.pref_themecolor_color_view_fab_pressed_subtitle, 71);
                setupAdditionalElementsViewGroup(themecolorLastNextMonth, "last_next_month_background_color_blue_diamond",       0xFFECECEC, R.string.pref_themecolor_color_view_last_next_month_subtitle, 91);
                setupAdditionalElementsViewGroup(themecolorDrawerTop,       "drawer_top_blue_diamond",                       0xFF3774A1, R.string.pref_themecolor_color_view_drawer_top, 101);
                setupAdditionalElementsViewGroup(themecolorDrawerBottom, "drawer_bottom_blue_diamond",                     0xFF316890, R.string.pref_themecolor_color_view_drawer_bottom, 111);
				setupAdditionalElementsViewGroup(themecolorMonthPopup,       "month_popup_color_blue_diamond",          Color.WHITE, R.string.pref_themecolor_color_view_month_popup, 121);
				break;
			// Theme 5 reuses theme 4's bar, FAB and drawer defaults. It differs only in the
			// neighbor-month background and a black month popup. 0x0F0F0F here is the same int as
			// the 0x000F0F0F that applyLastNextMonthColor writes.
			case 5:
				// Dark Blue Diamond
				setupAdditionalElementsViewGroup(themecolorStatusbar,      "statusbar_color_dark_blue_diamond",                        0xFF2C5C80, R.string.pref_themecolor_color_view_statusbar_subtitle, 31);
				setupAdditionalElementsViewGroup(themecolorActionbar,      "actionbar_color_dark_blue_diamond",                        0xFF3774A1, R.string.pref_themecolor_color_view_actionbar_subtitle, 41);
				setupAdditionalElementsViewGroup(themecolorFavoritebar,   "favoritebar_color_dark_blue_diamond",                  0xFF256494, R.string.pref_themecolor_color_view_favoritebar_subtitle, 51);
				setupAdditionalElementsViewGroup(themecolorFabNormal,     "fab_color_normal_dark_blue_diamond",                       0xFF3774A1, R.string.pref_themecolor_color_view_fab_normal_subtitle, 61);
				setupAdditionalElementsViewGroup(themecolorFabPressed,    "fab_color_pressed_dark_blue_diamond",                      0xFF5E8FB3, R.string.pref_themecolor_color_view_fab_pressed_subtitle, 71);
                setupAdditionalElementsViewGroup(themecolorLastNextMonth, "last_next_month_background_color_dark_blue_diamond",       0x0F0F0F, R.string.pref_themecolor_color_view_last_next_month_subtitle, 91);
                setupAdditionalElementsViewGroup(themecolorDrawerTop,       "drawer_top_dark_blue_diamond",                       0xFF3774A1, R.string.pref_themecolor_color_view_drawer_top, 101);
                setupAdditionalElementsViewGroup(themecolorDrawerBottom, "drawer_bottom_dark_blue_diamond",                     0xFF316890, R.string.pref_themecolor_color_view_drawer_bottom, 111);
                setupAdditionalElementsViewGroup(themecolorMonthPopup,       "month_popup_color_dark_blue_diamond",           Color.BLACK, R.string.pref_themecolor_color_view_month_popup, 121);
				break;
			// Theme 6's status bar 0xFF01645D is the hex form of the -16685987 that
			// applyStatusbarColor stores for themes 6 and 7.
			case 6:
				// Cyan
				setupAdditionalElementsViewGroup(themecolorStatusbar,      "statusbar_color_cyan",                        0xFF01645D, R.string.pref_themecolor_color_view_statusbar_subtitle, 31);
				setupAdditionalElementsViewGroup(themecolorActionbar,      "actionbar_color_cyan",                        0xFF027E75, R.string.pref_themecolor_color_view_actionbar_subtitle, 41);
				setupAdditionalElementsViewGroup(themecolorFavoritebar,   "favoritebar_color_cyan",                  0xFF027E75, R.string.pref_themecolor_color_view_favoritebar_subtitle, 51);
				setupAdditionalElementsViewGroup(themecolorFabNormal,     "fab_color_normal_cyan",                       0xFF027E75, R.string.pref_themecolor_color_view_fab_normal_subtitle, 61);
				setupAdditionalElementsViewGroup(themecolorFabPressed,    "fab_color_pressed_cyan",                      0xFF349790, R.string.pref_themecolor_color_view_fab_pressed_subtitle, 71);
                setupAdditionalElementsViewGroup(themecolorLastNextMonth, "last_next_month_background_color_cyan",       0xFFECECEC, R.string.pref_themecolor_color_view_last_next_month_subtitle, 91);
                setupAdditionalElementsViewGroup(themecolorDrawerTop,       "drawer_top_cyan",                       0xFF027E75, R.string.pref_themecolor_color_view_drawer_top, 101);
                setupAdditionalElementsViewGroup(themecolorDrawerBottom, "drawer_bottom_cyan",                     0xFF017169, R.string.pref_themecolor_color_view_drawer_bottom, 111);
                setupAdditionalElementsViewGroup(themecolorMonthPopup,       "month_popup_color_cyan",          Color.WHITE, R.string.pref_themecolor_color_view_month_popup, 121);
				break;
			// Theme 7 reuses theme 6's colors with 0x0F0F0F neighbor-month days and a black popup.
			// Every odd index from 5 to 17 uses that same pair.
			case 7:
				// Dark Cyan
				setupAdditionalElementsViewGroup(themecolorStatusbar,      "statusbar_color_dark_cyan",                        0xFF01645D, R.string.pref_themecolor_color_view_statusbar_subtitle, 31);
				setupAdditionalElementsViewGroup(themecolorActionbar,      "actionbar_color_dark_cyan",                        0xFF027E75, R.string.pref_themecolor_color_view_actionbar_subtitle, 41);
				setupAdditionalElementsViewGroup(themecolorFavoritebar,   "favoritebar_color_dark_cyan",                  0xFF027E75, R.string.pref_themecolor_color_view_favoritebar_subtitle, 51);
				setupAdditionalElementsViewGroup(themecolorFabNormal,     "fab_color_normal_dark_cyan",                       0xFF027E75, R.string.pref_themecolor_color_view_fab_normal_subtitle, 61);
				setupAdditionalElementsViewGroup(themecolorFabPressed,    "fab_color_pressed_dark_cyan",                      0xFF349790, R.string.pref_themecolor_color_view_fab_pressed_subtitle, 71);
                setupAdditionalElementsViewGroup(themecolorLastNextMonth, "last_next_month_background_color_dark_cyan",       0x0F0F0F, R.string.pref_themecolor_color_view_last_next_month_subtitle, 91);
                setupAdditionalElementsViewGroup(themecolorDrawerTop,       "drawer_top_dark_cyan",                       0xFF027E75, R.string.pref_themecolor_color_view_drawer_top, 101);
                setupAdditionalElementsViewGroup(themecolorDrawerBottom, "drawer_bottom_dark_cyan",                     0xFF017169, R.string.pref_themecolor_color_view_drawer_bottom, 111);
                setupAdditionalElementsViewGroup(themecolorMonthPopup,       "month_popup_color_dark_cyan",           Color.BLACK, R.string.pref_themecolor_color_view_month_popup, 121);
				break;
			// Theme 8's status bar 0xFF5E2B5F equals the decimal -10605729 in applyStatusbarColor,
			// and the same value is its FAB normal and drawer bottom default.
			case 8:
				// Violet Bloom
				setupAdditionalElementsViewGroup(themecolorStatusbar,      "statusbar_color_violet_bloom",                        0xFF5E2B5F, R.string.pref_themecolor_color_view_statusbar_subtitle, 31);
				setupAdditionalElementsViewGroup(themecolorActionbar,      "actionbar_color_violet_bloom",                        0xFF753575, R.string.pref_themecolor_color_view_actionbar_subtitle, 41);
				setupAdditionalElementsViewGroup(themecolorFavoritebar,   "favoritebar_color_violet_bloom",                  0xFF653267, R.string.pref_themecolor_color_view_favoritebar_subtitle, 51);
				setupAdditionalElementsViewGroup(themecolorFabNormal,     "fab_color_normal_violet_bloom",                       0xFF5E2B5F, R.string.pref_themecolor_color_view_fab_normal_subtitle, 61);
				setupAdditionalElementsViewGroup(themecolorFabPressed,    "fab_color_pressed_violet_bloom",                      0xFF7E557E, R.string.pref_themecolor_color_view_fab_pressed_subtitle, 71);
                setupAdditionalElementsViewGroup(themecolorLastNextMonth, "last_next_month_background_color_violet_bloom",       0xFFECECEC, R.string.pref_themecolor_color_view_last_next_month_subtitle, 91);
                setupAdditionalElementsViewGroup(themecolorDrawerTop,       "drawer_top_violet_bloom",                       0xFF753575, R.string.pref_themecolor_color_view_drawer_top, 101);
                setupAdditionalElementsViewGroup(themecolorDrawerBottom, "drawer_bottom_violet_bloom",                     0xFF5E2B5F, R.string.pref_themecolor_color_view_drawer_bottom, 111);
                setupAdditionalElementsViewGroup(themecolorMonthPopup,       "month_popup_color_violet_bloom",          Color.WHITE, R.string.pref_themecolor_color_view_month_popup, 121);
				break;
			// Theme 9 reuses theme 8's bars, FAB and drawer, with the dark neighbor-month value
			// and a black popup.
			case 9:
				// Dark Violet Bloom
				setupAdditionalElementsViewGroup(themecolorStatusbar,      "statusbar_color_dark_violet_bloom",                        0xFF5E2B5F, R.string.pref_themecolor_color_view_statusbar_subtitle, 31);
				setupAdditionalElementsViewGroup(themecolorActionbar,      "actionbar_color_dark_violet_bloom",                        0xFF753575, R.string.pref_themecolor_color_view_actionbar_subtitle, 41);
				setupAdditionalElementsViewGroup(themecolorFavoritebar,   "favoritebar_color_dark_violet_bloom",                  0xFF653267, R.string.pref_themecolor_color_view_favoritebar_subtitle, 51);
				setupAdditionalElementsViewGroup(themecolorFabNormal,     "fab_color_normal_dark_violet_bloom",                       0xFF5E2B5F, R.string.pref_themecolor_color_view_fab_normal_subtitle, 61);
				setupAdditionalElementsViewGroup(themecolorFabPressed,    "fab_color_pressed_dark_violet_bloom",                      0xFF7E557E, R.string.pref_themecolor_color_view_fab_pressed_subtitle, 71);
                setupAdditionalElementsViewGroup(themecolorLastNextMonth, "last_next_month_background_color_dark_violet_bloom",       0x0F0F0F, R.string.pref_themecolor_color_view_last_next_month_subtitle, 91);
                setupAdditionalElementsViewGroup(themecolorDrawerTop,       "drawer_top_dark_violet_bloom",                       0xFF753575, R.string.pref_themecolor_color_view_drawer_top, 101);
                setupAdditionalElementsViewGroup(themecolorDrawerBottom, "drawer_bottom_dark_violet_bloom",                     0xFF5E2B5F, R.string.pref_themecolor_color_view_drawer_bottom, 111);
                setupAdditionalElementsViewGroup(themecolorMonthPopup,       "month_popup_color_dark_violet_bloom",           Color.BLACK, R.string.pref_themecolor_color_view_month_popup, 121);
				break;
			// Theme 10's status bar 0xFF980000 equals -6815744 in applyStatusbarColor and is also
			// its drawer bottom default.
			case 10:
				// Light Red
				setupAdditionalElementsViewGroup(themecolorStatusbar,      "statusbar_color_light_red",                        0xFF980000, R.string.pref_themecolor_color_view_statusbar_subtitle, 31);
				setupAdditionalElementsViewGroup(themecolorActionbar,      "actionbar_color_light_red",                        0xFFBF0000, R.string.pref_themecolor_color_view_actionbar_subtitle, 41);
				setupAdditionalElementsViewGroup(themecolorFavoritebar,   "favoritebar_color_light_red",                  0xFFBF0000, R.string.pref_themecolor_color_view_favoritebar_subtitle, 51);
				setupAdditionalElementsViewGroup(themecolorFabNormal,     "fab_color_normal_light_red",                       0xFFBF0000, R.string.pref_themecolor_color_view_fab_normal_subtitle, 61);
				setupAdditionalElementsViewGroup(themecolorFabPressed,    "fab_color_pressed_light_red",                      0xFFCB3232, R.string.pref_themecolor_color_view_fab_pressed_subtitle, 71);
                setupAdditionalElementsViewGroup(themecolorLastNextMonth, "last_next_month_background_color_light_red",       0xFFECECEC, R.string.pref_themecolor_color_view_last_next_month_subtitle, 91);
                setupAdditionalElementsViewGroup(themecolorDrawerTop,       "drawer_top_light_red",                       0xFFBF0000, R.string.pref_themecolor_color_view_drawer_top, 101);
                setupAdditionalElementsViewGroup(themecolorDrawerBottom, "drawer_bottom_light_red",                     0xFF980000, R.string.pref_themecolor_color_view_drawer_bottom, 111);
                setupAdditionalElementsViewGroup(themecolorMonthPopup,       "month_popup_color_light_red",          Color.WHITE, R.string.pref_themecolor_color_view_month_popup, 121);
				break;
			// Theme 11 has its own darker bar set: status 0xFF490000, equal to -11993088, and bars
			// 0xFF5C0000. Its drawer takes the full-dark 0xFF202020 and 0xFF1C1C1C pair.
			case 11:
				// Dark Red
				setupAdditionalElementsViewGroup(themecolorStatusbar,      "statusbar_color_dark_red",                        0xFF490000, R.string.pref_themecolor_color_view_statusbar_subtitle, 31);
				setupAdditionalElementsViewGroup(themecolorActionbar,      "actionbar_color_dark_red",                        0xFF5C0000, R.string.pref_themecolor_color_view_actionbar_subtitle, 41);
				setupAdditionalElementsViewGroup(themecolorFavoritebar,   "favoritebar_color_dark_red",                  0xFF5C0000, R.string.pref_themecolor_color_view_favoritebar_subtitle, 51);
				setupAdditionalElementsViewGroup(themecolorFabNormal,     "fab_color_normal_dark_red",                       0xFF5C0000, R.string.pref_themecolor_color_view_fab_normal_subtitle, 61);
				setupAdditionalElementsViewGroup(themecolorFabPressed,    "fab_color_pressed_dark_red",                      0xFF7C3232, R.string.pref_themecolor_color_view_fab_pressed_subtitle, 71);
                setupAdditionalElementsViewGroup(themecolorLastNextMonth, "last_next_month_background_color_dark_red",       0x0F0F0F, R.string.pref_themecolor_color_view_last_next_month_subtitle, 91);
                setupAdditionalElementsViewGroup(themecolorDrawerTop,       "drawer_top_dark_red",                       0xFF202020, R.string.pref_themecolor_color_view_drawer_top, 101);
                setupAdditionalElementsViewGroup(themecolorDrawerBottom, "drawer_bottom_dark_red",                     0xFF1C1C1C, R.string.pref_themecolor_color_view_drawer_bottom, 111);
                setupAdditionalElementsViewGroup(themecolorMonthPopup,       "month_popup_color_dark_red",           Color.BLACK, R.string.pref_themecolor_color_view_month_popup, 121);
				break;
			// Theme 12's status bar 0xFF154516 equals -15383274 and is also its drawer bottom
			// default.
			case 12:
				// Mother Nature
				setupAdditionalElementsViewGroup(themecolorStatusbar,      "statusbar_color_mother_nature",                        0xFF154516, R.string.pref_themecolor_color_view_statusbar_subtitle, 31);
				setupAdditionalElementsViewGroup(themecolorActionbar,      "actionbar_color_mother_nature",                        0xFF1B571C, R.string.pref_themecolor_color_view_actionbar_subtitle, 41);
				setupAdditionalElementsViewGroup(themecolorFavoritebar,   "favoritebar_color_mother_nature",                  0xFF1B571C, R.string.pref_themecolor_color_view_favoritebar_subtitle, 51);
				setupAdditionalElementsViewGroup(themecolorFabNormal,     "fab_color_normal_mother_nature",                       0xFF1B571C, R.string.pref_themecolor_color_view_fab_normal_subtitle, 61);
				setupAdditionalElementsViewGroup(themecolorFabPressed,    "fab_color_pressed_mother_nature",                      0xFF487849, R.string.pref_themecolor_color_view_fab_pressed_subtitle, 71);
                setupAdditionalElementsViewGroup(themecolorLastNextMonth, "last_next_month_background_color_mother_nature",       0xFFECECEC, R.string.pref_themecolor_color_view_last_next_month_subtitle, 91);
                setupAdditionalElementsViewGroup(themecolorDrawerTop,       "drawer_top_mother_nature",                       0xFF1B571C, R.string.pref_themecolor_color_view_drawer_top, 101);
                setupAdditionalElementsViewGroup(themecolorDrawerBottom, "drawer_bottom_mother_nature",                     0xFF154516, R.string.pref_themecolor_color_view_drawer_bottom, 111);
                setupAdditionalElementsViewGroup(themecolorMonthPopup,       "month_popup_color_mother_nature",          Color.WHITE, R.string.pref_themecolor_color_view_month_popup, 121);
				break;
			// Theme 13 reuses theme 12's bars and FAB with the full-dark drawer pair.
			case 13:
				// Dark Mother Nature
				setupAdditionalElementsViewGroup(themecolorStatusbar,      "statusbar_color_dark_mother_nature",                        0xFF154516, R.string.pref_themecolor_color_view_statusbar_subtitle, 31);
				setupAdditionalElementsViewGroup(themecolorActionbar,      "actionbar_color_dark_mother_nature",                        0xFF1B571C, R.string.pref_themecolor_color_view_actionbar_subtitle, 41);
				setupAdditionalElementsViewGroup(themecolorFavoritebar,   "favoritebar_color_dark_mother_nature",                  0xFF1B571C, R.string.pref_themecolor_color_view_favoritebar_subtitle, 51);
				setupAdditionalElementsViewGroup(themecolorFabNormal,     "fab_color_normal_dark_mother_nature",                       0xFF1B571C, R.string.pref_themecolor_color_view_fab_normal_subtitle, 61);
				setupAdditionalElementsViewGroup(themecolorFabPressed,    "fab_color_pressed_dark_mother_nature",                      0xFF487849, R.string.pref_themecolor_color_view_fab_pressed_subtitle, 71);
                setupAdditionalElementsViewGroup(themecolorLastNextMonth, "last_next_month_background_color_dark_mother_nature",       0x0F0F0F, R.string.pref_themecolor_color_view_last_next_month_subtitle, 91);
                setupAdditionalElementsViewGroup(themecolorDrawerTop,       "drawer_top_dark_mother_nature",                       0xFF202020, R.string.pref_themecolor_color_view_drawer_top, 101);
                setupAdditionalElementsViewGroup(themecolorDrawerBottom, "drawer_bottom_dark_mother_nature",                     0xFF1C1C1C, R.string.pref_themecolor_color_view_drawer_bottom, 111);
                setupAdditionalElementsViewGroup(themecolorMonthPopup,       "month_popup_color_dark_mother_nature",           Color.BLACK, R.string.pref_themecolor_color_view_month_popup, 121);
				break;
			// Theme 14's status bar 0xFFFF9000 equals -28672 in applyStatusbarColor.
			case 14:
				// Warm Sunset
				setupAdditionalElementsViewGroup(themecolorStatusbar,      "statusbar_color_warm_sunset",                        0xFFFF9000, R.string.pref_themecolor_color_view_statusbar_subtitle, 31);
				setupAdditionalElementsViewGroup(themecolorActionbar,      "actionbar_color_warm_sunset",                        0xFFFFAF00, R.string.pref_themecolor_color_view_actionbar_subtitle, 41);
				setupAdditionalElementsViewGroup(themecolorFavoritebar,   "favoritebar_color_warm_sunset",                  0xFFFFAF00, R.string.pref_themecolor_color_view_favoritebar_subtitle, 51);
				setupAdditionalElementsViewGroup(themecolorFabNormal,     "fab_color_normal_warm_sunset",                       0xFFFFAF00, R.string.pref_themecolor_color_view_fab_normal_subtitle, 61);
				setupAdditionalElementsViewGroup(themecolorFabPressed,    "fab_color_pressed_warm_sunset",                      0xFFFFBF32, R.string.pref_themecolor_color_view_fab_pressed_subtitle, 71);
                setupAdditionalElementsViewGroup(themecolorLastNextMonth, "last_next_month_background_color_warm_sunset",       0xFFECECEC, R.string.pref_themecolor_color_view_last_next_month_subtitle, 91);
                setupAdditionalElementsViewGroup(themecolorDrawerTop,       "drawer_top_warm_sunset",                       0xFFFFAF00, R.string.pref_themecolor_color_view_drawer_top, 101);
                setupAdditionalElementsViewGroup(themecolorDrawerBottom, "drawer_bottom_warm_sunset",                     0xFFF9A714, R.string.pref_themecolor_color_view_drawer_bottom, 111);
                setupAdditionalElementsViewGroup(themecolorMonthPopup,       "month_popup_color_warm_sunset",          Color.WHITE, R.string.pref_themecolor_color_view_month_popup, 121);
				break;
			// Theme 15 reuses theme 14's bars and FAB with the full-dark drawer pair.
			case 15:
				// Dark Warm Sunset
				setupAdditionalElementsViewGroup(themecolorStatusbar,      "statusbar_color_dark_warm_sunset",                        0xFFFF9000, R.string.pref_themecolor_color_view_statusbar_subtitle, 31);
				setupAdditionalElementsViewGroup(themecolorActionbar,      "actionbar_color_dark_warm_sunset",                        0xFFFFAF00, R.string.pref_themecolor_color_view_actionbar_subtitle, 41);
				setupAdditionalElementsViewGroup(themecolorFavoritebar,   "favoritebar_color_dark_warm_sunset",                  0xFFFFAF00, R.string.pref_themecolor_color_view_favoritebar_subtitle, 51);
				setupAdditionalElementsViewGroup(themecolorFabNormal,     "fab_color_normal_dark_warm_sunset",                       0xFFFFAF00, R.string.pref_themecolor_color_view_fab_normal_subtitle, 61);
				setupAdditionalElementsViewGroup(themecolorFabPressed,    "fab_color_pressed_dark_warm_sunset",                      0xFFFFBF32, R.string.pref_themecolor_color_view_fab_pressed_subtitle, 71);
                setupAdditionalElementsViewGroup(themecolorLastNextMonth, "last_next_month_background_color_dark_warm_sunset",       0x0F0F0F, R.string.pref_themecolor_color_view_last_next_month_subtitle, 91);
                setupAdditionalElementsViewGroup(themecolorDrawerTop,       "drawer_top_dark_warm_sunset",                       0xFF202020, R.string.pref_themecolor_color_view_drawer_top, 101);
                setupAdditionalElementsViewGroup(themecolorDrawerBottom, "drawer_bottom_dark_warm_sunset",                     0xFF1C1C1C, R.string.pref_themecolor_color_view_drawer_bottom, 111);
                setupAdditionalElementsViewGroup(themecolorMonthPopup,       "month_popup_color_dark_warm_sunset",           Color.BLACK, R.string.pref_themecolor_color_view_month_popup, 121);
				break;
			// Theme 16's status bar 0xFF464646 equals -12171706. Its FAB normal default 0xFF5B5B5B
			// is distinct from the 0xFF5C5C5C bars, and applyFabNormalAndIconColor resets to
			// 0xFF5B5B5B as well.
			case 16:
				// Grey
				setupAdditionalElementsViewGroup(themecolorStatusbar,      "statusbar_color_grey",                        0xFF464646, R.string.pref_themecolor_color_view_statusbar_subtitle, 31);
				setupAdditionalElementsViewGroup(themecolorActionbar,      "actionbar_color_grey",                        0xFF5C5C5C, R.string.pref_themecolor_color_view_actionbar_subtitle, 41);
				setupAdditionalElementsViewGroup(themecolorFavoritebar,   "favoritebar_color_grey",                        0xFF5C5C5C, R.string.pref_themecolor_color_view_favoritebar_subtitle, 51);
				setupAdditionalElementsViewGroup(themecolorFabNormal,     "fab_color_normal_grey",                         0xFF5B5B5B , R.string.pref_themecolor_color_view_fab_normal_subtitle, 61);
				setupAdditionalElementsViewGroup(themecolorFabPressed,    "fab_color_pressed_grey",                        0xFF7B7B7B, R.string.pref_themecolor_color_view_fab_pressed_subtitle, 71);
                setupAdditionalElementsViewGroup(themecolorLastNextMonth, "last_next_month_background_color_grey",       0xFFECECEC, R.string.pref_themecolor_color_view_last_next_month_subtitle, 91);
                setupAdditionalElementsViewGroup(themecolorDrawerTop,       "drawer_top_grey",                       0xFF5C5C5C, R.string.pref_themecolor_color_view_drawer_top, 101);
                setupAdditionalElementsViewGroup(themecolorDrawerBottom, "drawer_bottom_grey",                     0xFF525252, R.string.pref_themecolor_color_view_drawer_bottom, 111);
                setupAdditionalElementsViewGroup(themecolorMonthPopup,       "month_popup_color_grey",          Color.WHITE, R.string.pref_themecolor_color_view_month_popup, 121);
				break;
			// Theme 17 reuses theme 16's bars and keeps the grey drawer instead of the full-dark
			// pair.
			case 17:
				// Dark Grey
				setupAdditionalElementsViewGroup(themecolorStatusbar,      "statusbar_color_dark_grey",                        0xFF464646, R.string.pref_themecolor_color_view_statusbar_subtitle, 31);
				setupAdditionalElementsViewGroup(themecolorActionbar,      "actionbar_color_dark_grey",                        0xFF5C5C5C, R.string.pref_themecolor_color_view_actionbar_subtitle, 41);
				setupAdditionalElementsViewGroup(themecolorFavoritebar,   "favoritebar_color_dark_grey",                        0xFF5C5C5C, R.string.pref_themecolor_color_view_favoritebar_subtitle, 51);
				setupAdditionalElementsViewGroup(themecolorFabNormal,     "fab_color_normal_dark_grey",                       0xFF5B5B5B, R.string.pref_themecolor_color_view_fab_normal_subtitle, 61);
				setupAdditionalElementsViewGroup(themecolorFabPressed,    "fab_color_pressed_dark_grey",                      0xFF7B7B7B, R.string.pref_themecolor_color_view_fab_pressed_subtitle, 71);
                setupAdditionalElementsViewGroup(themecolorLastNextMonth, "last_next_month_background_color_dark_grey",       0x0F0F0F, R.string.pref_themecolor_color_view_last_next_month_subtitle, 91);
                setupAdditionalElementsViewGroup(themecolorDrawerTop,       "drawer_top_dark_grey",                       0xFF5C5C5C, R.string.pref_themecolor_color_view_drawer_top, 101);
                setupAdditionalElementsViewGroup(themecolorDrawerBottom, "drawer_bottom_dark_grey",                     0xFF525252, R.string.pref_themecolor_color_view_drawer_bottom, 111);
                setupAdditionalElementsViewGroup(themecolorMonthPopup,       "month_popup_color_dark_grey",           Color.BLACK, R.string.pref_themecolor_color_view_month_popup, 121);
				break;
			// Theme 18's status bar 0xFFA7677C equals -5806212 and is also its drawer bottom
			// default.
			case 18:
				// Strawberry Cake
				setupAdditionalElementsViewGroup(themecolorStatusbar,      "statusbar_color_strawberry_cake",                        0xFFA7677C, R.string.pref_themecolor_color_view_statusbar_subtitle, 31);
				setupAdditionalElementsViewGroup(themecolorActionbar,      "actionbar_color_strawberry_cake",                        0xFFD1819B, R.string.pref_themecolor_color_view_actionbar_subtitle, 41);
				setupAdditionalElementsViewGroup(themecolorFavoritebar,   "favoritebar_color_strawberry_cake",                        0xFFD1819B, R.string.pref_themecolor_color_view_favoritebar_subtitle, 51);
				setupAdditionalElementsViewGroup(themecolorFabNormal,     "fab_color_normal_strawberry_cake",                       0xFFD1819B, R.string.pref_themecolor_color_view_fab_normal_subtitle, 61);
				setupAdditionalElementsViewGroup(themecolorFabPressed,    "fab_color_pressed_strawberry_cake",                      0xFFDA9AAF, R.string.pref_themecolor_color_view_fab_pressed_subtitle, 71);
                setupAdditionalElementsViewGroup(themecolorLastNextMonth, "last_next_month_background_color_strawberry_cake",       0xFFECECEC, R.string.pref_themecolor_color_view_last_next_month_subtitle, 91);
                setupAdditionalElementsViewGroup(themecolorDrawerTop,       "drawer_top_strawberry_cake",                       0xFFD1819B, R.string.pref_themecolor_color_view_drawer_top, 101);
                setupAdditionalElementsViewGroup(themecolorDrawerBottom, "drawer_bottom_strawberry_cake",                     0xFFA7677C, R.string.pref_themecolor_color_view_drawer_bottom, 111);
                setupAdditionalElementsViewGroup(themecolorMonthPopup,       "month_popup_color_strawberry_cake",          Color.WHITE, R.string.pref_themecolor_color_view_month_popup, 121);
				break;
			// Theme 19's status bar 0xFFA00047 equals -6291385. Its neighbor-month default
			// 0xFFF4CCDD replaces the 0xFFECECEC shared by most light themes.
			case 19:
				// Pink Lady
				setupAdditionalElementsViewGroup(themecolorStatusbar,      "statusbar_color_pink_lady",                        0xFFA00047, R.string.pref_themecolor_color_view_statusbar_subtitle, 31);
				setupAdditionalElementsViewGroup(themecolorActionbar,      "actionbar_color_pink_lady",                        0xFFC90059, R.string.pref_themecolor_color_view_actionbar_subtitle, 41);
				setupAdditionalElementsViewGroup(themecolorFavoritebar,   "favoritebar_color_pink_lady",                        0xFFC90059, R.string.pref_themecolor_color_view_favoritebar_subtitle, 51);
				setupAdditionalElementsViewGroup(themecolorFabNormal,     "fab_color_normal_pink_lady",                       0xFFC90059, R.string.pref_themecolor_color_view_fab_normal_subtitle, 61);
				setupAdditionalElementsViewGroup(themecolorFabPressed,    "fab_color_pressed_pink_lady",                      0xFFD3327A, R.string.pref_themecolor_color_view_fab_pressed_subtitle, 71);
                setupAdditionalElementsViewGroup(themecolorLastNextMonth, "last_next_month_background_color_pink_lady",       0xFFF4CCDD, R.string.pref_themecolor_color_view_last_next_month_subtitle, 91);
                setupAdditionalElementsViewGroup(themecolorDrawerTop,       "drawer_top_pink_lady",                       0xFFC90059, R.string.pref_themecolor_color_view_drawer_top, 101);
                setupAdditionalElementsViewGroup(themecolorDrawerBottom, "drawer_bottom_pink_lady",                     0xFFA00047, R.string.pref_themecolor_color_view_drawer_bottom, 111);
                setupAdditionalElementsViewGroup(themecolorMonthPopup,       "month_popup_color_pink_lady",          Color.WHITE, R.string.pref_themecolor_color_view_month_popup, 121);
				break;
			// Theme 20's status bar 0xFF319DD9 equals -13525543, and its neighbor-month default is
			// 0xFFDCEFFC.
			case 20:
				// Blue Sky
				setupAdditionalElementsViewGroup(themecolorStatusbar,      "statusbar_color_blue_sky",                        0xFF319DD9, R.string.pref_themecolor_color_view_statusbar_subtitle, 31);
				setupAdditionalElementsViewGroup(themecolorActionbar,      "actionbar_color_blue_sky",                        0xFF03A9F4, R.string.pref_themecolor_color_view_actionbar_subtitle, 41);
				setupAdditionalElementsViewGroup(themecolorFavoritebar,   "favoritebar_color_blue_sky",                        0xFF03A9F4, R.string.pref_themecolor_color_view_favoritebar_subtitle, 51);
				setupAdditionalElementsViewGroup(themecolorFabNormal,     "fab_color_normal_blue_sky",                       0xFF03A9F4, R.string.pref_themecolor_color_view_fab_normal_subtitle, 61);
				setupAdditionalElementsViewGroup(themecolorFabPressed,    "fab_color_pressed_blue_sky",                      0xFF35BAF6, R.string.pref_themecolor_color_view_fab_pressed_subtitle, 71);
                setupAdditionalElementsViewGroup(themecolorLastNextMonth, "last_next_month_background_color_blue_sky",       0xFFDCEFFC, R.string.pref_themecolor_color_view_last_next_month_subtitle, 91);
                setupAdditionalElementsViewGroup(themecolorDrawerTop,       "drawer_top_blue_sky",                       0xFF03A9F4, R.string.pref_themecolor_color_view_drawer_top, 101);
                setupAdditionalElementsViewGroup(themecolorDrawerBottom, "drawer_bottom_blue_sky",                     0xFF0298DB, R.string.pref_themecolor_color_view_drawer_bottom, 111);
                setupAdditionalElementsViewGroup(themecolorMonthPopup,       "month_popup_color_blue_sky",          Color.WHITE, R.string.pref_themecolor_color_view_month_popup, 121);
				break;
			// Theme 21's status bar 0xFF99663C equals -6724036, and its neighbor-month default
			// 0xDDF6F0EC is the same literal applyLastNextMonthColor resets to.
			case 21:
				// Caramel Coffee
				setupAdditionalElementsViewGroup(themecolorStatusbar,      "statusbar_color_caramel_coffee",                        0xFF99663C, R.string.pref_themecolor_color_view_statusbar_subtitle, 31);
				setupAdditionalElementsViewGroup(themecolorActionbar,      "actionbar_color_caramel_coffee",                        0xFFAA7243, R.string.pref_themecolor_color_view_actionbar_subtitle, 41);
				setupAdditionalElementsViewGroup(themecolorFavoritebar,   "favoritebar_color_caramel_coffee",                        0xFFAA7243, R.string.pref_themecolor_color_view_favoritebar_subtitle, 51);
				setupAdditionalElementsViewGroup(themecolorFabNormal,     "fab_color_normal_caramel_coffee",                       0xFFAA7243, R.string.pref_themecolor_color_view_fab_normal_subtitle, 61);
				setupAdditionalElementsViewGroup(themecolorFabPressed,    "fab_color_pressed_caramel_coffee",                      0xFFBB8E68, R.string.pref_themecolor_color_view_fab_pressed_subtitle, 71);
                setupAdditionalElementsViewGroup(themecolorLastNextMonth, "last_next_month_background_color_caramel_coffee",       0xDDF6F0EC, R.string.pref_themecolor_color_view_last_next_month_subtitle, 91);
                setupAdditionalElementsViewGroup(themecolorDrawerTop,       "drawer_top_caramel_coffee",                       0xFFAA7243, R.string.pref_themecolor_color_view_drawer_top, 101);
                setupAdditionalElementsViewGroup(themecolorDrawerBottom, "drawer_bottom_caramel_coffee",                     0xFF99663C, R.string.pref_themecolor_color_view_drawer_bottom, 111);
                setupAdditionalElementsViewGroup(themecolorMonthPopup,       "month_popup_color_caramel_coffee",          Color.WHITE, R.string.pref_themecolor_color_view_month_popup, 121);
				break;
			default:
				break;
		}

		// Makes the ListView bind its rows again. Binding the additional-elements row calls this
		// method again.
		mThemeListAdapter.notifyDataSetChanged();
	}

    /**
     * NewApi is suppressed for setTextDirection, an API 17 call. Binds one swatch row: label, pro
     * marker, overlay and color. It then installs a click handler that opens the picker configured
     * for this request code for pro users, or for code 91, and otherwise opens the upgrade screen.
     */
    @SuppressLint("NewApi")
    private void setupAdditionalElementsViewGroup(ViewGroup preferenceViewGroup, String key, final int defaultValue,
                                                  int textId, final int requestCode) {
        // Final copies of the parameters. Only requestCode, itself final, is read inside the
        // listener; these three feed the binding lines.
        final String prefKey = key;
        final int prefDefValue = defaultValue;
        final int prefText = textId;

        // The swatch color is the stored value for this theme's key, or the per-theme default
        // chosen in setupAdditionalElementsViews.
        int iColor = mSharedPreferences.getInt(prefKey, prefDefValue);

        // Each row must hold a TextView at child 1 and an OverlayImageView at child 0, the same
        // shape as the weekday groups.
        TextView textView = (TextView) preferenceViewGroup.getChildAt(1);
        textView.setText(prefText);
        // Forces right-to-left text on the label when the configuration direction is RTL.
        // Otherwise the label keeps the direction the layout gives it.
        if(mRightToLeftLayout) {
            textView.setTextDirection(View.TEXT_DIRECTION_RTL);
        }

        OverlayImageView imageView = (OverlayImageView) preferenceViewGroup.getChildAt(0);
        // the last/next month color (request code 91) is not a pro feature
        if(requestCode != 91) {
            // Passes true when feature 1 is not enabled, so locked rows carry the pro marker. The
            // neighbor-month row skips this call, leaving the marker in whatever state the view
            // already had.
            imageView.setDrawPro(!ProUtil.isFeatureEnabled(mActivity, mActivity, 1));
        }

        // The dark overlay drawable for themes ThemeUtil.isDarkTheme reports as dark, the light
        // one otherwise.
        imageView.setOverlay(ThemeUtil.isDarkTheme(Settings.Themecolor.getTheme(mActivity)) ? R.drawable.
                color_overlay_dark : R.drawable.color_overlay_light);
        // The stored or default color becomes the swatch background.
        imageView.setBackgroundColor(iColor);

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ProUtil is asked on each tap, not only at bind time, so the answer reflects the
                // state at the moment of the tap. Code 91 opens its picker whatever the answer.
                if (ProUtil.isFeatureEnabled(mActivity, mActivity, 1) || requestCode == 91) {
                    String dialogTitle;
                    boolean useAlpha;
                    int[] colors;
                    int revertColor;
                    int currentColor;

                    // Each branch sets five values for the picker: title, whether alpha is
                    // editable, the palette, the revert target from ThemeUtil's default getter and
                    // the current color from ThemeUtil's getter. Only the FAB branches allow
                    // alpha, and only 91 uses this class's own palettes.
                    switch (requestCode) {
                        case 31:
                            dialogTitle = getString(R.string.pref_themecolor_change_statusbar_dialog_title);
                            useAlpha = false;
                            colors = ThemeUtil.ADDITIONAL_ELEMENTS_COLORS;
                            // The revert and current colors come from ThemeUtil for the current
                            // theme, not from the iColor read at bind time, so the picker opens on
                            // the color ThemeUtil reports at tap time.
                            revertColor = ThemeUtil.getStatusbarDefaultColor(Settings.Themecolor.getTheme(mActivity));
                            currentColor = ThemeUtil.getStatusbarColor(mActivity, Settings.Themecolor.getTheme(mActivity));
                            break;
                        case 41:
                            dialogTitle = getString(R.string.pref_themecolor_change_actionbar_dialog_title);
                            useAlpha = false;
                            colors = ThemeUtil.ADDITIONAL_ELEMENTS_COLORS;
                            revertColor = ThemeUtil.getActionbarDefaultColor(Settings.Themecolor.getTheme(mActivity));
                            currentColor = ThemeUtil.getActionbarColor(mActivity, Settings.Themecolor.getTheme(mActivity));
                            break;
                        case 51:
                            dialogTitle = getString(R.string.pref_themecolor_change_favoritebar_dialog_title);
                            useAlpha = false;
                            colors = ThemeUtil.ADDITIONAL_ELEMENTS_COLORS;
                            revertColor = ThemeUtil.getFavoritebarDefaultColor(Settings.Themecolor.getTheme(mActivity));
                            currentColor = ThemeUtil.getFavoritebarColor(mActivity, Settings.Themecolor.getTheme(mActivity));
                            break;
                        case 61:
                            dialogTitle = getString(R.string.pref_theme_colors_change_fab_normal_dialog_title);
                            // Alpha is editable for the FAB normal color.
                            useAlpha = true;
                            colors = ThemeUtil.ADDITIONAL_ELEMENTS_COLORS;
                            // getFabDefaultColors and getFabColors return arrays. This branch
                            // takes index 0, and the code-71 branch takes index 1 for the pressed
                            // color.
                            revertColor = ThemeUtil.getFabDefaultColors(Settings.Themecolor.getTheme(mActivity))[0];
                            currentColor = ThemeUtil.getFabColors(mActivity, Settings.Themecolor.getTheme(mActivity))[0];
                            // the FAB has to be enabled before its colors can be changed
                            if(!Settings.UiFab.getFabEnabled(mActivity)) {
                                // A disabled FAB skips the picker. A yes/no prompt with request
                                // code 81 opens instead, and the return below discards the values
                                // set above.
                                Bundle bundle = MessageDialogFragment.createBundle(ThemeColorPreferences.this.getString(R.string.pref_themecolor_fab_dialog_enable_title),
                                        getResources().getString(R.string.pref_themecolor_fab_dialog_enable_message),
                                        ThemeColorPreferences.this.getString(R.string.ok),
                                        ThemeColorPreferences.this.getString(R.string.cancel)
                                );
                                // The prompt's result arrives in onActivityResult as 81, which
                                // enables the FAB only when its choice extra is true.
                                DialogActivity.open(ThemeColorPreferences.this,
                                        81,
                                        MessageDialogFragment.class, bundle);
                                return;
                            }
                            break;
                        case 71:
                            dialogTitle = getString(R.string.pref_theme_colors_change_fab_pressed_dialog_title);
                            // Alpha is editable for the pressed color as well.
                            useAlpha = true;
                            colors = ThemeUtil.ADDITIONAL_ELEMENTS_COLORS;
                            revertColor = ThemeUtil.getFabDefaultColors(Settings.Themecolor.getTheme(mActivity))[1];
                            currentColor = ThemeUtil.getFabColors(mActivity, Settings.Themecolor.getTheme(mActivity))[1];
                            // The same FAB-enabled check as the normal color: a disabled FAB leads
                            // to the code-81 prompt and the picker is skipped.
                            if(!Settings.UiFab.getFabEnabled(mActivity)) {
                                Bundle bundle = MessageDialogFragment.createBundle(ThemeColorPreferences.this.getString(R.string.pref_themecolor_fab_dialog_enable_title),
                                        getResources().getString(R.string.pref_themecolor_fab_dialog_enable_message),
                                        ThemeColorPreferences.this.getString(R.string.ok),
                                        ThemeColorPreferences.this.getString(R.string.cancel)
                                );
                                DialogActivity.open(ThemeColorPreferences.this,
                                        81,
                                        MessageDialogFragment.class, bundle);
                                return;
                            }
                            break;
                        case 121:
                            dialogTitle = getString(R.string.pref_themecolor_month_popup_dialog_title);
                            useAlpha = false;
                            colors = ThemeUtil.ADDITIONAL_ELEMENTS_COLORS;
                            revertColor = ThemeUtil.getMonthPopupDefaultColor(Settings.Themecolor.getTheme(mActivity));
                            currentColor = ThemeUtil.getMonthPopupColor(mActivity, Settings.Themecolor.getTheme(mActivity));
                            break;
                        case 91:
                            dialogTitle = getString(R.string.pref_themecolor_last_next_month_dialog_title);
                            useAlpha = false;
                            // Neighbor-month colors use DARK_COLORS for any dark theme and
                            // LIGHT_COLORS otherwise. They use neither the theme-specific palettes
                            // nor ThemeUtil.ADDITIONAL_ELEMENTS_COLORS.
                            colors = ThemeUtil.isDarkTheme(Settings.Themecolor.getTheme(mActivity)) ? DARK_COLORS : LIGHT_COLORS;
                            revertColor = ThemeUtil.getLastNextMonthDefaultColor(Settings.Themecolor.getTheme(mActivity));
                            currentColor = ThemeUtil.getLastNextMonthColor(mActivity, Settings.Themecolor.getTheme(mActivity));
                            break;
                        case 101:
                            dialogTitle = getString(R.string.pref_themecolor_drawer_top_dialog_title);
                            useAlpha = false;
                            colors = ThemeUtil.ADDITIONAL_ELEMENTS_COLORS;
                            revertColor = ThemeUtil.getDrawerTopDefaultColor(Settings.Themecolor.getTheme(mActivity));
                            currentColor = ThemeUtil.getDrawerTopColor(mActivity, Settings.Themecolor.getTheme(mActivity));
                            break;
                        case 111:
                            dialogTitle = getString(R.string.pref_themecolor_drawer_bottom_dialog_title);
                            useAlpha = false;
                            colors = ThemeUtil.ADDITIONAL_ELEMENTS_COLORS;
                            revertColor = ThemeUtil.getDrawerBottomDefaultColor(Settings.Themecolor.getTheme(mActivity));
                            currentColor = ThemeUtil.getDrawerBottomColor(mActivity, Settings.Themecolor.getTheme(mActivity));
                            break;
                        default:
                            // unknown request codes fall back to the status bar color
                            dialogTitle = getString(R.string.pref_themecolor_change_statusbar_dialog_title);
                            useAlpha = false;
                            colors = ThemeUtil.ADDITIONAL_ELEMENTS_COLORS;
                            revertColor = ThemeUtil.getStatusbarDefaultColor(Settings.Themecolor.getTheme(mActivity));
                            currentColor = ThemeUtil.getStatusbarColor(mActivity, Settings.Themecolor.getTheme(mActivity));
                    }

                    // The bundle order is title, palette, current color, true, the alpha flag, the
                    // revert button label and the color the revert button restores.
                    Bundle bundle = ColorPickerDialogFragment.createBundle(
                            dialogTitle,
                            colors,
                            currentColor,
                            true,
                            useAlpha,
                            getString(R.string.revert_color),
                            revertColor
                    );
                    // The requestCode that chose the branch is the code onActivityResult receives,
                    // and it sends the result to the matching apply method.
                    DialogActivity.open(ThemeColorPreferences.this,
                            requestCode,
                            ColorPickerDialogFragment.class, bundle);

                } else {
                    // Locked rows open the upgrade screen with 7 and pro_package_full. Its result
                    // comes back with request code 0, which onActivityResult hands to the base
                    // class.
                    startActivityForResult(GoProActivity.getIntent(mActivity, 7, "pro_package_full"), 0);
                }
            }
        });
    }

    /**
     * Repaints whatever depends on a just-stored color, chosen by the request code its picker
     * used. Most branches also rebuild the additional-element swatches so they show the new value.
     * Codes 21 and 81 touch only the preview. Preview views are found under mPreviewFragment, so
     * the preview fragment must already be in place, and codes without a case, such as 711, do
     * nothing.
     */
    private void applyThemeColorPreferencesChanges(int requestCode) {
        // Read once for the branches that take it as an argument. The others read the same value
        // again through Settings.Themecolor.getTheme, since nothing in between changes it.
        int theme = Settings.Themecolor.getTheme(mActivity);
        switch(requestCode) {
            case 41:
                // getSupportActionBar returns null when the activity has no action bar. In that
                // case nothing happens for code 41, including the swatch rebuild.
                ActionBar supportActionBar = mActivity.getSupportActionBar();
                if(supportActionBar != null) {
                    // A new ColorDrawable is set each time, with the color ThemeUtil reports for
                    // this theme after the store.
                    supportActionBar.setBackgroundDrawable(new ColorDrawable(ThemeUtil.getActionbarColor(mActivity, theme)));

                    int textColor = ThemeUtil.getActionbarContentColor(mActivity, theme);

                    // Only a content color exactly equal to Color.WHITE gives a white title. Any
                    // other value, for example 0xFFE6E6E6, is written as #000000.
                    String hex = textColor == Color.WHITE ? "#FFFFFF": "#000000";
                    // The title color is carried by an HTML font tag, which Util.fromHtml turns
                    // into styled text before it is set on the action bar.
                    supportActionBar.setTitle(Util.fromHtml("<font color=\"" + hex + "\">" +
                            getString(R.string.pref_theme_colors) +
                            "</font>"));

                    // A fresh drawable is fetched and tinted with the content color before it
                    // replaces the up indicator, so the back arrow matches the title.
                    Drawable drawable = ContextCompat.getDrawable(mActivity, R.drawable.ic_arrow_back_24dp);

                    // SRC_ATOP keeps the arrow's shape from its alpha and fills it with textColor.
                    drawable.setColorFilter(textColor, PorterDuff.Mode.SRC_ATOP);
                    supportActionBar.setHomeAsUpIndicator(drawable);
                    supportActionBar.setDisplayHomeAsUpEnabled(true);

                    setupAdditionalElementsViews(Settings.Themecolor.getTheme(mActivity));
                }

                // Every branch returns directly, so no code after the switch runs for a handled
                // code.
                return;
            case 51:
                // The preview fragment's favorite bar redraws with the colors
                // applyFavoritebarColor just stored.
                FavoriteBarLayout favoriteBarLayout = (FavoriteBarLayout) mPreviewFragment.findViewById(R.id.themecolor_preview_favoritebar);
                favoriteBarLayout.notifyDataSetChanged();
                setupAdditionalElementsViews(Settings.Themecolor.getTheme(mActivity));
                return;
            case 61:
                FloatingActionButton fab = (FloatingActionButton) mPreviewFragment.findViewById(R.id.themecolor_preview_fab);

                // The normal and pressed colors are both reapplied from ThemeUtil, so the preview
                // FAB shows the pair currently stored for this theme.
                int[] colors = ThemeUtil.getFabColors(mActivity, theme);

                fab.setColorNormal(colors[0]);
                fab.setColorPressed(colors[1]);

                // The plus icon is recolored with the icon color stored by
                // applyFabNormalAndIconColor, and it is set on the FAB only when the drawable
                // could be loaded.
                Drawable d = ContextCompat.getDrawable(mActivity, R.drawable.ic_add_18dp);
                Util.colorizeDrawable(d, ThemeUtil.getFabIconColor(mActivity, theme));
                if(d != null) {
                    fab.setIconDrawable(d);
                }

                setupAdditionalElementsViews(theme);
                return;
            case 71:
                // A pressed-color change resets both FAB colors and leaves the icon as it was.
                fab = (FloatingActionButton) mPreviewFragment.findViewById(R.id.themecolor_preview_fab);

                colors = ThemeUtil.getFabColors(mActivity, theme);

                fab.setColorNormal(colors[0]);
                fab.setColorPressed(colors[1]);

                setupAdditionalElementsViews(Settings.Themecolor.getTheme(mActivity));

                return;
            case 81:

                // After the FAB is enabled, the preview FAB is made visible. No swatch rebuild
                // happens because no color changed.
                fab = (FloatingActionButton) mPreviewFragment.findViewById(R.id.themecolor_preview_fab);
                fab.setVisibility(View.VISIBLE);
                return;
            // The month popup has no preview view here, so only the swatches are rebuilt.
            case 121:
                setupAdditionalElementsViews(Settings.Themecolor.getTheme(mActivity));
                return;
            case 91:
                // The preview month view recomputes its neighbor-month background from the newly
                // stored color.
                MonthView monthView = (MonthView) mPreviewFragment.findViewById(R.id.themecolor_preview_month_view);
                monthView.invalidateLastNextMonthBackgroundColor();
                setupAdditionalElementsViews(Settings.Themecolor.getTheme(mActivity));
                return;
            // The drawer colors have no preview view here; codes 101 and 111 only rebuild the
            // swatches.
            case 101:
                setupAdditionalElementsViews(Settings.Themecolor.getTheme(mActivity));
                return;
            case 111:
                setupAdditionalElementsViews(Settings.Themecolor.getTheme(mActivity));
                return;
            // Weekday changes refresh the month view's weekday cells and set its today background
            // from SettingsHelper.Themecolor.getTodayColor. Each caller has already rebuilt the
            // weekday swatches before this runs.
            case 21:
                monthView = (MonthView) mPreviewFragment.findViewById(R.id.themecolor_preview_month_view);
                monthView.invalidateWeekdays();
                monthView.setColorBGToday(SettingsHelper.Themecolor.getTodayColor(mActivity));
                return;
            case 31:
                // Window.setStatusBarColor exists from API 21 only. Older versions just rebuild
                // the swatches, where the status-bar row is hidden anyway.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                    mActivity.getWindow().setStatusBarColor(ThemeUtil.getStatusbarColor(mActivity, theme));
                }

                setupAdditionalElementsViews(theme);

                return;
        }
    }

    /**
     * Stores the chosen theme index under the theme key. Each value from 0 to 21 is written
     * unchanged. Any other value, such as the -2 that onActivityResult uses when the extra is
     * missing, matches no case and writes nothing.
     */
    private void applyTheme(int theme) {
        switch (theme) {
            case 0:
                mSharedPreferences.edit().putInt("theme", 0).apply();
                break;
            case 1:
                mSharedPreferences.edit().putInt("theme", 1).apply();
                break;
            case 2:
                mSharedPreferences.edit().putInt("theme", 2).apply();
                break;
            case 3:
                mSharedPreferences.edit().putInt("theme", 3).apply();
                break;
            case 4:
                mSharedPreferences.edit().putInt("theme", 4).apply();
                break;
            case 5:
                mSharedPreferences.edit().putInt("theme", 5).apply();
                break;
            case 6:
                mSharedPreferences.edit().putInt("theme", 6).apply();
                break;
            case 7:
                mSharedPreferences.edit().putInt("theme", 7).apply();
                break;
            case 8:
                mSharedPreferences.edit().putInt("theme", 8).apply();
                break;
            case 9:
                mSharedPreferences.edit().putInt("theme", 9).apply();
                break;
            case 10:
                mSharedPreferences.edit().putInt("theme", 10).apply();
                break;
            case 11:
                mSharedPreferences.edit().putInt("theme", 11).apply();
                break;
            case 12:
                mSharedPreferences.edit().putInt("theme", 12).apply();
                break;
            case 13:
                mSharedPreferences.edit().putInt("theme", 13).apply();
                break;
            case 14:
                mSharedPreferences.edit().putInt("theme", 14).apply();
                break;
            case 15:
                mSharedPreferences.edit().putInt("theme", 15).apply();
                break;
            case 16:
                mSharedPreferences.edit().putInt("theme", 16).apply();
                break;
            case 17:
                mSharedPreferences.edit().putInt("theme", 17).apply();
                break;
            case 18:
                mSharedPreferences.edit().putInt("theme", 18).apply();
                break;
            case 19:
                mSharedPreferences.edit().putInt("theme", 19).apply();
                break;
            case 20:
                mSharedPreferences.edit().putInt("theme", 20).apply();
                break;
            case 21:
                mSharedPreferences.edit().putInt("theme", 21).apply();
                break;
        }
    }

    /**
     * Stores the status-bar color for one theme under statusbar_color_ plus its suffix. Each reset
     * constant is the decimal form of the hex default setupAdditionalElementsViews shows, so a
     * reset swatch and a never-set swatch match. A theme index outside 0 to 21 stores nothing.
     */
    private void applyStatusbarColor(int theme, int color) {
        // -2 selects the theme's default status bar color
        boolean autoColor = color == -2;
        
        switch (theme) {
            case 0:
                // -16777216 is the same int as 0xFF000000, the Color.BLACK default that themes 0,
                // 1 and 3 show.
                color = autoColor ? -16777216 : color;

                mSharedPreferences.edit().putInt("statusbar_color_light", color).apply();
                break;
            case 1:
                color = autoColor ? -16777216 : color;

                mSharedPreferences.edit().putInt("statusbar_color_dark", color).apply();
                break;
            case 2:
                // -1 is 0xFFFFFFFF, which is Color.WHITE, matching theme 2's white default.
                color = autoColor ? -1 : color;
                
                mSharedPreferences.edit().putInt("statusbar_color_white", color).apply();
                break;
            case 3:
                color = autoColor ? -16777216 : color;

                mSharedPreferences.edit().putInt("statusbar_color_full_dark", color).apply();
                break;
            case 4:
                // -13869952 is 0xFF2C5C80, the default for both theme 4 and theme 5.
                color = autoColor ? -13869952 : color;

                mSharedPreferences.edit().putInt("statusbar_color_blue_diamond", color).apply();
                break;
            case 5:
                color = autoColor ? -13869952 : color;

                mSharedPreferences.edit().putInt("statusbar_color_dark_blue_diamond", color).apply();
                break;
            case 6:
                // -16685987 equals 0xFF01645D, the default for themes 6 and 7.
                color = autoColor ? -16685987 : color;

                mSharedPreferences.edit().putInt("statusbar_color_cyan", color).apply();
                break;
            case 7:
                color = autoColor ? -16685987 : color;

                mSharedPreferences.edit().putInt("statusbar_color_dark_cyan", color).apply();
                break;
            case 8:
                // -10605729 equals 0xFF5E2B5F, the default for themes 8 and 9.
                color = autoColor ? -10605729 : color;

                mSharedPreferences.edit().putInt("statusbar_color_violet_bloom", color).apply();
                break;
            case 9:
                color = autoColor ? -10605729 : color;

                mSharedPreferences.edit().putInt("statusbar_color_dark_violet_bloom", color).apply();
                break;
            case 10:
                // -6815744 equals 0xFF980000.
                color = autoColor ? -6815744 : color;

                mSharedPreferences.edit().putInt("statusbar_color_light_red", color).apply();
                break;
            case 11:
                // -11993088 equals 0xFF490000. Among the paired dark variants, theme 11 is the
                // only one whose reset differs from its light partner's.
                color = autoColor ? -11993088 : color;

                mSharedPreferences.edit().putInt("statusbar_color_dark_red", color).apply();
                break;
            case 12:
                // -15383274 equals 0xFF154516, shared by themes 12 and 13.
                color = autoColor ? -15383274 : color;

                mSharedPreferences.edit().putInt("statusbar_color_mother_nature", color).apply();
                break;
            case 13:
                color = autoColor ? -15383274 : color;

                mSharedPreferences.edit().putInt("statusbar_color_dark_mother_nature", color).apply();
                break;
            case 14:
                // -28672 equals 0xFFFF9000, shared by themes 14 and 15.
                color = autoColor ? -28672 : color;

                mSharedPreferences.edit().putInt("statusbar_color_warm_sunset", color).apply();
                break;
            case 15:
                color = autoColor ? -28672 : color;

                mSharedPreferences.edit().putInt("statusbar_color_dark_warm_sunset", color).apply();
                break;
            case 16:
                // -12171706 equals 0xFF464646, shared by themes 16 and 17.
                color = autoColor ? -12171706 : color;

                mSharedPreferences.edit().putInt("statusbar_color_grey", color).apply();
                break;
            case 17:
                color = autoColor ? -12171706 : color;

                mSharedPreferences.edit().putInt("statusbar_color_dark_grey", color).apply();
                break;
            case 18:
                // -5806212 equals 0xFFA7677C.
                color = autoColor ? -5806212 : color;

                mSharedPreferences.edit().putInt("statusbar_color_strawberry_cake", color).apply();
                break;
            case 19:
                // -6291385 equals 0xFFA00047.
                color = autoColor ? -6291385 : color;

                mSharedPreferences.edit().putInt("statusbar_color_pink_lady", color).apply();
                break;
            case 20:
                // -13525543 equals 0xFF319DD9.
                color = autoColor ? -13525543 : color;

                mSharedPreferences.edit().putInt("statusbar_color_blue_sky", color).apply();
                break;
            case 21:
                // -6724036 equals 0xFF99663C.
                color = autoColor ? -6724036 : color;

                mSharedPreferences.edit().putInt("statusbar_color_caramel_coffee", color).apply();
                break;
        }
    }


    /**
     * Stores the action-bar color and a content color, used for the title and back arrow, for the
     * theme index given as position. For a picked color, the content color is white when
     * ThemeUtil.computeTextColorOnColoredBgIsWhite returns true and black otherwise. On -2 both
     * values come from fixed per-theme defaults: white content everywhere except theme 2, whose
     * white bar gets black content.
     */
    private void applyActionbarColor(int position, int color) {
        // -2 selects the theme's own default colors
        boolean useDefaultColors = color == -2;
        // Computed before the -2 check, so it is evaluated for -2 as well. The ternaries below
        // discard it in that case.
        int textColor = ThemeUtil.computeTextColorOnColoredBgIsWhite(color) ? Color.WHITE : Color.BLACK;
        switch (position) {
            case 0: //light
                // Two separate editors, each applied on its own. Both values are in the in-memory
                // map before the code-41 refresh reads them through ThemeUtil.
                mSharedPreferences.edit().putInt("actionbar_color_light", useDefaultColors ? Color.BLACK : color).apply();
                mSharedPreferences.edit().putInt("actionbar_content_color_light", useDefaultColors ? Color.WHITE : textColor).apply();
                break;
            case 1: //dark
                mSharedPreferences.edit().putInt("actionbar_color_dark", useDefaultColors ? Color.BLACK : color).apply();
                mSharedPreferences.edit().putInt("actionbar_content_color_dark", useDefaultColors ? Color.WHITE : textColor).apply();
                break;
            case 2: //white
                mSharedPreferences.edit().putInt("actionbar_color_white", useDefaultColors ? Color.WHITE : color).apply();
                mSharedPreferences.edit().putInt("actionbar_content_color_white", useDefaultColors ? Color.BLACK : textColor).apply();
                break;
            case 3: //full_dark
                mSharedPreferences.edit().putInt("actionbar_color_full_dark", useDefaultColors ? Color.BLACK : color).apply();
                mSharedPreferences.edit().putInt("actionbar_content_color_full_dark", useDefaultColors ? Color.WHITE : textColor).apply();
                break;
            case 4: //blue_diamond
                // Each colorN local equals the action-bar default setupAdditionalElementsViews
                // shows for the same theme. Here 0xFF3774A1 serves themes 4 and 5 alike.
                int color4 = 0xFF3774A1;
                mSharedPreferences.edit().putInt("actionbar_color_blue_diamond", useDefaultColors ? color4 : color).apply();
                mSharedPreferences.edit().putInt("actionbar_content_color_blue_diamond", useDefaultColors ? Color.WHITE : textColor).apply();
                break;
            case 5: //dark_blue_diamond
                int color5 = 0xFF3774A1;
                mSharedPreferences.edit().putInt("actionbar_color_dark_blue_diamond", useDefaultColors ? color5 : color).apply();
                mSharedPreferences.edit().putInt("actionbar_content_color_dark_blue_diamond", useDefaultColors ? Color.WHITE : textColor).apply();
                break;
            case 6: //cyan
                int color6 = 0xFF027E75;
                mSharedPreferences.edit().putInt("actionbar_color_cyan", useDefaultColors ? color6 : color).apply();
                mSharedPreferences.edit().putInt("actionbar_content_color_cyan", useDefaultColors ? Color.WHITE : textColor).apply();
                break;
            case 7: //dark cyan
                int color7 = 0xFF027E75;
                mSharedPreferences.edit().putInt("actionbar_color_dark_cyan", useDefaultColors ? color7 : color).apply();
                mSharedPreferences.edit().putInt("actionbar_content_color_dark_cyan", useDefaultColors ? Color.WHITE : textColor).apply();
                break;
            case 8: //violet_bloom
                int color8 = 0xFF753575;
                mSharedPreferences.edit().putInt("actionbar_color_violet_bloom", useDefaultColors ? color8 : color).apply();
                mSharedPreferences.edit().putInt("actionbar_content_color_violet_bloom", useDefaultColors ? Color.WHITE : textColor).apply();
                break;
            case 9: //dark_violet_bloom
                int color9 = 0xFF753575;
                mSharedPreferences.edit().putInt("actionbar_color_dark_violet_bloom", useDefaultColors ? color9 : color).apply();
                mSharedPreferences.edit().putInt("actionbar_content_color_dark_violet_bloom", useDefaultColors ? Color.WHITE : textColor).apply();
                break;
            case 10: //light_red
                int color10 = 0xFFBF0000;
                mSharedPreferences.edit().putInt("actionbar_color_light_red", useDefaultColors ? color10 : color).apply();
                mSharedPreferences.edit().putInt("actionbar_content_color_light_red", useDefaultColors ? Color.WHITE : textColor).apply();
                break;
            case 11: //dark_red
                // Theme 11 resets to 0xFF5C0000 rather than theme 10's 0xFFBF0000, the same split
                // as in its setup defaults.
                int color11 = 0xFF5C0000;
                mSharedPreferences.edit().putInt("actionbar_color_dark_red", useDefaultColors ? color11 : color).apply();
                mSharedPreferences.edit().putInt("actionbar_content_color_dark_red", useDefaultColors ? Color.WHITE : textColor).apply();
                break;
            case 12: //mother_nature
                int color12 = 0xFF1B571C;
                mSharedPreferences.edit().putInt("actionbar_color_mother_nature", useDefaultColors ? color12 : color).apply();
                mSharedPreferences.edit().putInt("actionbar_content_color_mother_nature", useDefaultColors ? Color.WHITE : textColor).apply();
                break;
            case 13: //dark_mother_nature
                int color13 = 0xFF1B571C;
                mSharedPreferences.edit().putInt("actionbar_color_dark_mother_nature", useDefaultColors ? color13 : color).apply();
                mSharedPreferences.edit().putInt("actionbar_content_color_dark_mother_nature", useDefaultColors ? Color.WHITE : textColor).apply();
                break;
            case 14: //warm_sunset
                int color14 = 0xFFFFAF00;
                mSharedPreferences.edit().putInt("actionbar_color_warm_sunset", useDefaultColors ? color14 : color).apply();
                mSharedPreferences.edit().putInt("actionbar_content_color_warm_sunset", useDefaultColors ? Color.WHITE : textColor).apply();
                break;
            case 15: //dark_warm_sunset
                int color15 = 0xFFFFAF00;
                mSharedPreferences.edit().putInt("actionbar_color_dark_warm_sunset", useDefaultColors ? color15 : color).apply();
                mSharedPreferences.edit().putInt("actionbar_content_color_dark_warm_sunset", useDefaultColors ? Color.WHITE : textColor).apply();
                break;
            case 16: //grey
                int color16 = 0xFF5C5C5C;
                mSharedPreferences.edit().putInt("actionbar_color_grey", useDefaultColors ? color16 : color).apply();
                mSharedPreferences.edit().putInt("actionbar_content_color_grey", useDefaultColors ? Color.WHITE : textColor).apply();
                break;
            case 17: //dark grey
                int color17 = 0xFF5C5C5C;
                mSharedPreferences.edit().putInt("actionbar_color_dark_grey", useDefaultColors ? color17 : color).apply();
                mSharedPreferences.edit().putInt("actionbar_content_color_dark_grey", useDefaultColors ? Color.WHITE : textColor).apply();
                break;
            case 18: //strawberry cake
                int color18 = 0xFFD1819B;
                mSharedPreferences.edit().putInt("actionbar_color_strawberry_cake", useDefaultColors ? color18 : color).apply();
                mSharedPreferences.edit().putInt("actionbar_content_color_strawberry_cake", useDefaultColors ? Color.WHITE : textColor).apply();
                break;
            case 19: //pink lady
                int color19 = 0xFFC90059;
                mSharedPreferences.edit().putInt("actionbar_color_pink_lady", useDefaultColors ? color19 : color).apply();
                mSharedPreferences.edit().putInt("actionbar_content_color_pink_lady", useDefaultColors ? Color.WHITE : textColor).apply();
                break;
            case 20: //blue sky
                int color20 = 0xFF03A9F4;
                mSharedPreferences.edit().putInt("actionbar_color_blue_sky", useDefaultColors ? color20 : color).apply();
                mSharedPreferences.edit().putInt("actionbar_content_color_blue_sky", useDefaultColors ? Color.WHITE : textColor).apply();
                break;
            case 21: //caramel coffee
                int color21 = 0xFFAA7243;
                mSharedPreferences.edit().putInt("actionbar_color_caramel_coffee", useDefaultColors ? color21 : color).apply();
                mSharedPreferences.edit().putInt("actionbar_content_color_caramel_coffee", useDefaultColors ? Color.WHITE : textColor).apply();
                break;
        }
    }

    /**
     * Stores three values per theme: bar color, selected text color and unselected text color. For
     * a picked color both text colors follow computeTextColorOnColoredBgIsWhite: true gives white
     * and 0xFF999999, false gives black and 0xFF4C4C4C. On -2 most themes reset to white and
     * 0xFF999999. Theme 2 resets to black and 0xFF666666, and theme 20 to white and 0xFFE5E5E5.
     */
    private void applyFavoritebarColor(int position, int color) {
        // -2 selects the theme's own default colors
        boolean useDefaultColors = color == -2;
        // The same check is evaluated here and on the next line for the unselected color. For -2
        // it still runs, but every key then takes the fixed default.
        int textColor = ThemeUtil.computeTextColorOnColoredBgIsWhite(color) ? Color.WHITE : Color.BLACK;
        // For example, a picked bar color for which the check returns true stores Color.WHITE as
        // selected text and 0xFF999999 as unselected, the same pair most themes reset to.
        int unselectedColor = ThemeUtil.computeTextColorOnColoredBgIsWhite(color) ? 0xFF999999 : 0xFF4C4C4C;
        switch (position) {
            case 0: //light
                mSharedPreferences.edit().putInt("favoritebar_color_light", useDefaultColors ? Color.BLACK : color).apply();
                mSharedPreferences.edit().putInt("favoritebar_selected_text_color_light", useDefaultColors ? Color.WHITE : textColor).apply();
                mSharedPreferences.edit().putInt("favoritebar_unselected_text_color_light", useDefaultColors ? 0xFF999999 : unselectedColor).apply();
                break;
            case 1: //dark
                mSharedPreferences.edit().putInt("favoritebar_color_dark", useDefaultColors ? Color.BLACK : color).apply();
                mSharedPreferences.edit().putInt("favoritebar_selected_text_color_dark", useDefaultColors ? Color.WHITE : textColor).apply();
                mSharedPreferences.edit().putInt("favoritebar_unselected_text_color_dark", useDefaultColors ? 0xFF999999 : unselectedColor).apply();
                break;
            case 2: //white
                mSharedPreferences.edit().putInt("favoritebar_color_white", useDefaultColors ? Color.WHITE : color).apply();
                mSharedPreferences.edit().putInt("favoritebar_selected_text_color_white", useDefaultColors ? Color.BLACK : textColor).apply();
                // Theme 2 is the only theme whose reset unselected color is 0xFF666666, pairing
                // grey text with its white bar.
                mSharedPreferences.edit().putInt("favoritebar_unselected_text_color_white", useDefaultColors ? 0xFF666666 : unselectedColor).apply();
                break;
            case 3: //full_dark
                mSharedPreferences.edit().putInt("favoritebar_color_full_dark", useDefaultColors ? Color.BLACK : color).apply();
                mSharedPreferences.edit().putInt("favoritebar_selected_text_color_full_dark", useDefaultColors ? Color.WHITE : textColor).apply();
                mSharedPreferences.edit().putInt("favoritebar_unselected_text_color_full_dark", useDefaultColors ? 0xFF999999 : unselectedColor).apply();
                break;
            case 4: //blue_diamond
                int color4 = 0xFF256494;
                mSharedPreferences.edit().putInt("favoritebar_color_blue_diamond", useDefaultColors ? color4 : color).apply();
                mSharedPreferences.edit().putInt("favoritebar_selected_text_color_blue_diamond", useDefaultColors ? Color.WHITE : textColor).apply();
                mSharedPreferences.edit().putInt("favoritebar_unselected_text_color_blue_diamond", useDefaultColors ? 0xFF999999 : unselectedColor).apply();
                break;
            case 5: //dark_blue_diamond
                int color5 = 0xFF256494;
                mSharedPreferences.edit().putInt("favoritebar_color_dark_blue_diamond", useDefaultColors ? color5 : color).apply();
                mSharedPreferences.edit().putInt("favoritebar_selected_text_color_dark_blue_diamond", useDefaultColors ? Color.WHITE : textColor).apply();
                mSharedPreferences.edit().putInt("favoritebar_unselected_text_color_dark_blue_diamond", useDefaultColors ? 0xFF999999 : unselectedColor).apply();
                break;
            case 6: //cyan
                int color6 = 0xFF027E75;
                mSharedPreferences.edit().putInt("favoritebar_color_cyan", useDefaultColors ? color6 : color).apply();
                mSharedPreferences.edit().putInt("favoritebar_selected_text_color_cyan", useDefaultColors ? Color.WHITE : textColor).apply();
                mSharedPreferences.edit().putInt("favoritebar_unselected_text_color_cyan", useDefaultColors ? 0xFF999999 : unselectedColor).apply();
                break;
            case 7: //dark cyan
                int color7 = 0xFF027E75;
                mSharedPreferences.edit().putInt("favoritebar_color_dark_cyan", useDefaultColors ? color7 : color).apply();
                mSharedPreferences.edit().putInt("favoritebar_selected_text_color_dark_cyan", useDefaultColors ? Color.WHITE : textColor).apply();
                mSharedPreferences.edit().putInt("favoritebar_unselected_text_color_dark_cyan", useDefaultColors ? 0xFF999999 : unselectedColor).apply();
                break;
            case 8: //violet_bloom
                int color8 = 0xFF653267;
                mSharedPreferences.edit().putInt("favoritebar_color_violet_bloom", useDefaultColors ? color8 : color).apply();
                mSharedPreferences.edit().putInt("favoritebar_selected_text_color_violet_bloom", useDefaultColors ? Color.WHITE : textColor).apply();
                mSharedPreferences.edit().putInt("favoritebar_unselected_text_color_violet_bloom", useDefaultColors ? 0xFF999999 : unselectedColor).apply();
                break;
            case 9: //dark_violet_bloom
                int color9 = 0xFF653267;
                mSharedPreferences.edit().putInt("favoritebar_color_dark_violet_bloom", useDefaultColors ? color9 : color).apply();
                mSharedPreferences.edit().putInt("favoritebar_selected_text_color_dark_violet_bloom", useDefaultColors ? Color.WHITE : textColor).apply();
                mSharedPreferences.edit().putInt("favoritebar_unselected_text_color_dark_violet_bloom", useDefaultColors ? 0xFF999999 : unselectedColor).apply();
                break;
            case 10: //light_red
                int color10 = 0xFFBF0000;
                mSharedPreferences.edit().putInt("favoritebar_color_light_red", useDefaultColors ? color10 : color).apply();
                mSharedPreferences.edit().putInt("favoritebar_selected_text_color_light_red", useDefaultColors ? Color.WHITE : textColor).apply();
                mSharedPreferences.edit().putInt("favoritebar_unselected_text_color_light_red", useDefaultColors ? 0xFF999999 : unselectedColor).apply();
                break;
            case 11: //dark_red
                int color11 = 0xFF5C0000;
                mSharedPreferences.edit().putInt("favoritebar_color_dark_red", useDefaultColors ? color11 : color).apply();
                mSharedPreferences.edit().putInt("favoritebar_selected_text_color_dark_red", useDefaultColors ? Color.WHITE : textColor).apply();
                mSharedPreferences.edit().putInt("favoritebar_unselected_text_color_dark_red", useDefaultColors ? 0xFF999999 : unselectedColor).apply();
                break;
            case 12: //mother_nature
                int color12 = 0xFF1B571C;
                mSharedPreferences.edit().putInt("favoritebar_color_mother_nature", useDefaultColors ? color12 : color).apply();
                mSharedPreferences.edit().putInt("favoritebar_selected_text_color_mother_nature", useDefaultColors ? Color.WHITE : textColor).apply();
                mSharedPreferences.edit().putInt("favoritebar_unselected_text_color_mother_nature", useDefaultColors ? 0xFF999999 : unselectedColor).apply();
                break;
            case 13: //dark_mother_nature
                int color13 = 0xFF1B571C;
                mSharedPreferences.edit().putInt("favoritebar_color_dark_mother_nature", useDefaultColors ? color13 : color).apply();
                mSharedPreferences.edit().putInt("favoritebar_selected_text_color_dark_mother_nature", useDefaultColors ? Color.WHITE : textColor).apply();
                mSharedPreferences.edit().putInt("favoritebar_unselected_text_color_dark_mother_nature", useDefaultColors ? 0xFF999999 : unselectedColor).apply();
                break;
            case 14: //warm_sunset
                int color14 = 0xFFFFAF00;
                mSharedPreferences.edit().putInt("favoritebar_color_warm_sunset", useDefaultColors ? color14 : color).apply();
                mSharedPreferences.edit().putInt("favoritebar_selected_text_color_warm_sunset", useDefaultColors ? Color.WHITE : textColor).apply();
                mSharedPreferences.edit().putInt("favoritebar_unselected_text_color_warm_sunset", useDefaultColors ? 0xFF999999 : unselectedColor).apply();
                break;
            case 15: //dark_warm_sunset
                int color15 = 0xFFFFAF00;
                mSharedPreferences.edit().putInt("favoritebar_color_dark_warm_sunset", useDefaultColors ? color15 : color).apply();
                mSharedPreferences.edit().putInt("favoritebar_selected_text_color_dark_warm_sunset", useDefaultColors ? Color.WHITE : textColor).apply();
                mSharedPreferences.edit().putInt("favoritebar_unselected_text_color_dark_warm_sunset", useDefaultColors ? 0xFF999999 : unselectedColor).apply();
                break;
            case 16: //grey
                int color16 = 0xFF5C5C5C;
                mSharedPreferences.edit().putInt("favoritebar_color_grey", useDefaultColors ? color16 : color).apply();
                mSharedPreferences.edit().putInt("favoritebar_selected_text_color_grey", useDefaultColors ? Color.WHITE : textColor).apply();
                mSharedPreferences.edit().putInt("favoritebar_unselected_text_color_grey", useDefaultColors ? 0xFF999999 : unselectedColor).apply();
                break;
            case 17: //dark_grey
                int color17 = 0xFF5C5C5C;
                mSharedPreferences.edit().putInt("favoritebar_color_dark_grey", useDefaultColors ? color17 : color).apply();
                mSharedPreferences.edit().putInt("favoritebar_selected_text_color_dark_grey", useDefaultColors ? Color.WHITE : textColor).apply();
                mSharedPreferences.edit().putInt("favoritebar_unselected_text_color_dark_grey", useDefaultColors ? 0xFF999999 : unselectedColor).apply();
                break;
            case 18: //strawberry cake
                int color18 = 0xFFD1819B;
                mSharedPreferences.edit().putInt("favoritebar_color_strawberry_cake", useDefaultColors ? color18 : color).apply();
                mSharedPreferences.edit().putInt("favoritebar_selected_text_color_strawberry_cake", useDefaultColors ? Color.WHITE : textColor).apply();
                mSharedPreferences.edit().putInt("favoritebar_unselected_text_color_strawberry_cake", useDefaultColors ? 0xFF999999 : unselectedColor).apply();
                break;
            case 19: //pink lady
                int color19 = 0xFFC90059;
                mSharedPreferences.edit().putInt("favoritebar_color_pink_lady", useDefaultColors ? color19 : color).apply();
                mSharedPreferences.edit().putInt("favoritebar_selected_text_color_pink_lady", useDefaultColors ? Color.WHITE : textColor).apply();
                mSharedPreferences.edit().putInt("favoritebar_unselected_text_color_pink_lady", useDefaultColors ? 0xFF999999 : unselectedColor).apply();
                break;
            case 20: //blue sky
                int color20 = 0xFF03A9F4;
                mSharedPreferences.edit().putInt("favoritebar_color_blue_sky", useDefaultColors ? color20 : color).apply();
                mSharedPreferences.edit().putInt("favoritebar_selected_text_color_blue_sky", useDefaultColors ? Color.WHITE : textColor).apply();
                // Theme 20's reset unselected color, 0xFFE5E5E5, is used by no other theme.
                mSharedPreferences.edit().putInt("favoritebar_unselected_text_color_blue_sky", useDefaultColors ? 0xFFE5E5E5 : unselectedColor).apply();
                break;
            case 21: //caramel coffee
                int color21 = 0xFFAA7243;
                mSharedPreferences.edit().putInt("favoritebar_color_caramel_coffee", useDefaultColors ? color21 : color).apply();
                mSharedPreferences.edit().putInt("favoritebar_selected_text_color_caramel_coffee", useDefaultColors ? Color.WHITE : textColor).apply();
                mSharedPreferences.edit().putInt("favoritebar_unselected_text_color_caramel_coffee", useDefaultColors ? 0xFF999999 : unselectedColor).apply();
                break;
        }
    }

    /**
     * Stores the FAB's normal color and its icon color per theme. For a picked color, the icon
     * color is white or black from computeTextColorOnColoredBgIsWhite. On -2 it is white, except
     * on theme 2, whose white FAB gets a black icon. The pressed color is handled separately by
     * applyFabPressedColor.
     */
    private void applyFabNormalAndIconColor(int lastUsedThemeIndex, int color) {
        // -2 selects the theme's default color
        boolean autoPick = color == -2;
        // Worked out before any substitution, so for -2 the check runs on -2 itself. autoPick then
        // overrides the icon choice.
        boolean textColorWhite = ThemeUtil.computeTextColorOnColoredBgIsWhite(color);

        switch (lastUsedThemeIndex) {
            case 0:
                color = autoPick? Color.BLACK : color;
                mSharedPreferences.edit().putInt("fab_color_normal_light", color).apply();
                // The nested ternary tests autoPick first, then the brightness check. For example,
                // a picked color for which the check is false stores Color.BLACK as the icon
                // color.
                int iconColor = autoPick? Color.WHITE : textColorWhite ? Color.WHITE : Color.BLACK;
                mSharedPreferences.edit().putInt("fab_icon_color_light", iconColor).apply();
                break;
            case 1:
                color = autoPick ? 0xFF383838 : color;
                mSharedPreferences.edit().putInt("fab_color_normal_dark", color).apply();
                iconColor = autoPick? Color.WHITE : textColorWhite ? Color.WHITE : Color.BLACK;
                mSharedPreferences.edit().putInt("fab_icon_color_dark", iconColor).apply();
                break;
            case 2:
                color = autoPick ? Color.WHITE : color;
                mSharedPreferences.edit().putInt("fab_color_normal_white", color).apply();
                // Theme 2's reset pairs a white FAB with a black icon.
                iconColor = autoPick? Color.BLACK : textColorWhite ? Color.WHITE : Color.BLACK;
                mSharedPreferences.edit().putInt("fab_icon_color_white", iconColor).apply();
                break;
            case 3:
                color = autoPick ? 0xFF383838 : color;
                mSharedPreferences.edit().putInt("fab_color_normal_full_dark", color).apply();
                iconColor = autoPick? Color.WHITE : textColorWhite ? Color.WHITE : Color.BLACK;
                mSharedPreferences.edit().putInt("fab_icon_color_full_dark", iconColor).apply();
                break;
            case 4:
                color = autoPick ? 0xFF3774A1 : color;
                mSharedPreferences.edit().putInt("fab_color_normal_blue_diamond", color).apply();
                iconColor = autoPick? Color.WHITE : textColorWhite ? Color.WHITE : Color.BLACK;
                mSharedPreferences.edit().putInt("fab_icon_color_blue_diamond", iconColor).apply();
                break;
            case 5:
                color = autoPick ? 0xFF3774A1 : color;
                mSharedPreferences.edit().putInt("fab_color_normal_dark_blue_diamond", color).apply();
                iconColor = autoPick? Color.WHITE : textColorWhite ? Color.WHITE : Color.BLACK;
                mSharedPreferences.edit().putInt("fab_icon_color_dark_blue_diamond", iconColor).apply();
                break;
            case 6:
                color = autoPick ? 0xFF027E75 : color;
                mSharedPreferences.edit().putInt("fab_color_normal_cyan", color).apply();
                iconColor = autoPick? Color.WHITE : textColorWhite ? Color.WHITE : Color.BLACK;
                mSharedPreferences.edit().putInt("fab_icon_color_cyan", iconColor).apply();
                break;
            case 7:
                color = autoPick ? 0xFF027E75 : color;
                mSharedPreferences.edit().putInt("fab_color_normal_dark_cyan", color).apply();
                iconColor = autoPick? Color.WHITE : textColorWhite ? Color.WHITE : Color.BLACK;
                mSharedPreferences.edit().putInt("fab_icon_color_dark_cyan", iconColor).apply();
                break;
            case 8:
                color = autoPick ? 0xFF5E2B5F : color;
                mSharedPreferences.edit().putInt("fab_color_normal_violet_bloom", color).apply();
                iconColor = autoPick? Color.WHITE : textColorWhite ? Color.WHITE : Color.BLACK;
                mSharedPreferences.edit().putInt("fab_icon_color_violet_bloom", iconColor).apply();
                break;
            case 9:
                color = autoPick ? 0xFF5E2B5F : color;
                mSharedPreferences.edit().putInt("fab_color_normal_dark_violet_bloom", color).apply();
                iconColor = autoPick? Color.WHITE : textColorWhite ? Color.WHITE : Color.BLACK;
                mSharedPreferences.edit().putInt("fab_icon_color_dark_violet_bloom", iconColor).apply();
                break;
            case 10:
                color = autoPick ? 0xFFBF0000 : color;
                mSharedPreferences.edit().putInt("fab_color_normal_light_red", color).apply();
                iconColor = autoPick? Color.WHITE : textColorWhite ? Color.WHITE : Color.BLACK;
                mSharedPreferences.edit().putInt("fab_icon_color_light_red", iconColor).apply();
                break;
            case 11:
                color = autoPick ? 0xFF5C0000 : color;
                mSharedPreferences.edit().putInt("fab_color_normal_dark_red", color).apply();
                iconColor = autoPick? Color.WHITE : textColorWhite ? Color.WHITE : Color.BLACK;
                mSharedPreferences.edit().putInt("fab_icon_color_dark_red", iconColor).apply();
                break;
            case 12:
                color = autoPick ? 0xFF1B571C : color;
                mSharedPreferences.edit().putInt("fab_color_normal_mother_nature", color).apply();
                iconColor = autoPick? Color.WHITE : textColorWhite ? Color.WHITE : Color.BLACK;
                mSharedPreferences.edit().putInt("fab_icon_color_mother_nature", iconColor).apply();
                break;
            case 13:
                color = autoPick ? 0xFF1B571C : color;
                mSharedPreferences.edit().putInt("fab_color_normal_dark_mother_nature", color).apply();
                iconColor = autoPick? Color.WHITE : textColorWhite ? Color.WHITE : Color.BLACK;
                mSharedPreferences.edit().putInt("fab_icon_color_dark_mother_nature", iconColor).apply();
                break;
            case 14:
                color = autoPick ? 0xFFFFAF00 : color;
                mSharedPreferences.edit().putInt("fab_color_normal_warm_sunset", color).apply();
                iconColor = autoPick? Color.WHITE : textColorWhite ? Color.WHITE : Color.BLACK;
                mSharedPreferences.edit().putInt("fab_icon_color_warm_sunset", iconColor).apply();
                break;
            case 15:
                color = autoPick ? 0xFFFFAF00 : color;
                mSharedPreferences.edit().putInt("fab_color_normal_dark_warm_sunset", color).apply();
                iconColor = autoPick? Color.WHITE : textColorWhite ? Color.WHITE : Color.BLACK;
                mSharedPreferences.edit().putInt("fab_icon_color_dark_warm_sunset", iconColor).apply();
                break;
            case 16:
                color = autoPick ? 0xFF5B5B5B : color;
                mSharedPreferences.edit().putInt("fab_color_normal_grey", color).apply();
                iconColor = autoPick? Color.WHITE : textColorWhite ? Color.WHITE : Color.BLACK;
                mSharedPreferences.edit().putInt("fab_icon_color_grey", iconColor).apply();
                break;
            case 17:
                color = autoPick ? 0xFF5B5B5B : color;
                mSharedPreferences.edit().putInt("fab_color_normal_dark_grey", color).apply();
                iconColor = autoPick? Color.WHITE : textColorWhite ? Color.WHITE : Color.BLACK;
                mSharedPreferences.edit().putInt("fab_icon_color_dark_grey", iconColor).apply();
                break;
            case 18:
                color = autoPick ? 0xFFD1819B : color;
                mSharedPreferences.edit().putInt("fab_color_normal_strawberry_cake", color).apply();
                iconColor = autoPick? Color.WHITE : textColorWhite ? Color.WHITE : Color.BLACK;
                mSharedPreferences.edit().putInt("fab_icon_color_strawberry_cake", iconColor).apply();
                break;
            case 19:
                color = autoPick ? 0xFFC90059 : color;
                mSharedPreferences.edit().putInt("fab_color_normal_pink_lady", color).apply();
                iconColor = autoPick? Color.WHITE : textColorWhite ? Color.WHITE : Color.BLACK;
                mSharedPreferences.edit().putInt("fab_icon_color_pink_lady", iconColor).apply();
                break;
            case 20:
                color = autoPick ? 0xFF03A9F4 : color;
                mSharedPreferences.edit().putInt("fab_color_normal_blue_sky", color).apply();
                iconColor = autoPick? Color.WHITE : textColorWhite ? Color.WHITE : Color.BLACK;
                mSharedPreferences.edit().putInt("fab_icon_color_blue_sky", iconColor).apply();
                break;
            case 21:
                color = autoPick ? 0xFFAA7243 : color;
                mSharedPreferences.edit().putInt("fab_color_normal_caramel_coffee", color).apply();
                iconColor = autoPick? Color.WHITE : textColorWhite ? Color.WHITE : Color.BLACK;
                mSharedPreferences.edit().putInt("fab_icon_color_caramel_coffee", iconColor).apply();
                break;
        }
    }

    /**
     * Stores only the pressed FAB color. -2 selects the per-theme pressed default, the same values
     * setupAdditionalElementsViews shows for unset keys. No derived colors are stored, and themes
     * outside 0 to 21 write nothing.
     */
    private void applyFabPressedColor(int lastUsedThemeIndex, int color) {
        boolean autoPick = color == -2;

        switch (lastUsedThemeIndex) {
            case 0:
                // For example, a theme-0 reset stores 0xFF333333, which is also theme 0's unset
                // default.
                color = autoPick? 0xFF333333 : color;
                mSharedPreferences.edit().putInt("fab_color_pressed_light", color).apply();
                break;
            case 1:
                color = autoPick? 0xFF444444 : color;
                mSharedPreferences.edit().putInt("fab_color_pressed_dark", color).apply();
                break;
            case 2:
                color = autoPick? 0xFFE0E0E0 : color;
                mSharedPreferences.edit().putInt("fab_color_pressed_white", color).apply();
                break;
            case 3:
                color = autoPick? 0xFF444444 : color;
                mSharedPreferences.edit().putInt("fab_color_pressed_full_dark", color).apply();
                break;
            case 4:
                color = autoPick? 0xFF5E8FB3 : color;
                mSharedPreferences.edit().putInt("fab_color_pressed_blue_diamond", color).apply();
                break;
            case 5:
                color = autoPick? 0xFF5E8FB3 : color;
                mSharedPreferences.edit().putInt("fab_color_pressed_dark_blue_diamond", color).apply();
                break;
            case 6:
                color = autoPick? 0xFF349790 : color;
                mSharedPreferences.edit().putInt("fab_color_pressed_cyan", color).apply();
                break;
            case 7:
                color = autoPick? 0xFF349790 : color;
                mSharedPreferences.edit().putInt("fab_color_pressed_dark_cyan", color).apply();
                break;
            case 8:
                color = autoPick? 0xFF7E557E : color;
                mSharedPreferences.edit().putInt("fab_color_pressed_violet_bloom", color).apply();
                break;
            case 9:
                color = autoPick? 0xFF7E557E : color;
                mSharedPreferences.edit().putInt("fab_color_pressed_dark_violet_bloom", color).apply();
                break;
            case 10:
                color = autoPick? 0xFFCB3232 : color;
                mSharedPreferences.edit().putInt("fab_color_pressed_light_red", color).apply();
                break;
            case 11:
                color = autoPick? 0xFF7C3232 : color;
                mSharedPreferences.edit().putInt("fab_color_pressed_dark_red", color).apply();
                break;
            case 12:
                color = autoPick? 0xFF487849 : color;
                mSharedPreferences.edit().putInt("fab_color_pressed_mother_nature", color).apply();
                break;
            case 13:
                color = autoPick? 0xFF487849 : color;
                mSharedPreferences.edit().putInt("fab_color_pressed_dark_mother_nature", color).apply();
                break;
            case 14:
                color = autoPick? 0xFFFFBF32 : color;
                mSharedPreferences.edit().putInt("fab_color_pressed_warm_sunset", color).apply();
                break;
            case 15:
                color = autoPick? 0xFFFFBF32 : color;
                mSharedPreferences.edit().putInt("fab_color_pressed_dark_warm_sunset", color).apply();
                break;
            case 16:
                color = autoPick? 0xFF7B7B7B : color;
                mSharedPreferences.edit().putInt("fab_color_pressed_grey", color).apply();
                break;
            case 17:
                color = autoPick? 0xFF7B7B7B : color;
                mSharedPreferences.edit().putInt("fab_color_pressed_dark_grey", color).apply();
                break;
            case 18:
                color = autoPick? 0xFFDA9AAF : color;
                mSharedPreferences.edit().putInt("fab_color_pressed_strawberry_cake", color).apply();
                break;
            case 19:
                color = autoPick? 0xFFD3327A : color;
                mSharedPreferences.edit().putInt("fab_color_pressed_pink_lady", color).apply();
                break;
            case 20:
                color = autoPick? 0xFF35BAF6: color;
                mSharedPreferences.edit().putInt("fab_color_pressed_blue_sky", color).apply();
                break;
            case 21:
                color = autoPick? 0xFFBB8E68 : color;
                mSharedPreferences.edit().putInt("fab_color_pressed_caramel_coffee", color).apply();
                break;
        }
    }

    /**
     * Stores the background drawn behind days of the previous and next month. On -2 it resets to
     * 0xFFECECEC on themes 0, 2 and the even indices 4 to 18, and to 0xFF262626 on themes 1 and 3.
     * The odd indices 5 to 17 get 0x000F0F0F, and themes 19, 20 and 21 have values of their own.
     */
    private void applyLastNextMonthColor(int lastUsedThemeIndex, int color) {
        boolean autoPick = color == -2;

        switch (lastUsedThemeIndex) {
            case 0:
                color = autoPick? 0xFFECECEC : color;
                mSharedPreferences.edit().putInt("last_next_month_background_color_light", color).apply();
                break;
            case 1:
                color = autoPick? 0xFF262626 : color;
                mSharedPreferences.edit().putInt("last_next_month_background_color_dark", color).apply();
                break;
            case 2:
                color = autoPick? 0xFFECECEC : color;
                mSharedPreferences.edit().putInt("last_next_month_background_color_white", color).apply();
                break;
            case 3:
                color = autoPick? 0xFF262626 : color;
                mSharedPreferences.edit().putInt("last_next_month_background_color_full_dark", color).apply();
                break;
            case 4:
                color = autoPick? 0xFFECECEC : color;
                mSharedPreferences.edit().putInt("last_next_month_background_color_blue_diamond", color).apply();
                break;
            case 5:
                // 0x000F0F0F here and 0x0F0F0F in setupAdditionalElementsViews are the same int.
                color = autoPick? 0x000F0F0F : color;
                mSharedPreferences.edit().putInt("last_next_month_background_color_dark_blue_diamond", color).apply();
                break;
            case 6:
                color = autoPick? 0xFFECECEC : color;
                mSharedPreferences.edit().putInt("last_next_month_background_color_cyan", color).apply();
                break;
            case 7:
                color = autoPick? 0x000F0F0F : color;
                mSharedPreferences.edit().putInt("last_next_month_background_color_dark_cyan", color).apply();
                break;
            case 8:
                color = autoPick? 0xFFECECEC : color;
                mSharedPreferences.edit().putInt("last_next_month_background_color_violet_bloom", color).apply();
                break;
            case 9:
                color = autoPick? 0x000F0F0F : color;
                mSharedPreferences.edit().putInt("last_next_month_background_color_dark_violet_bloom", color).apply();
                break;
            case 10:
                color = autoPick? 0xFFECECEC : color;
                mSharedPreferences.edit().putInt("last_next_month_background_color_light_red", color).apply();
                break;
            case 11:
                color = autoPick? 0x000F0F0F : color;
                mSharedPreferences.edit().putInt("last_next_month_background_color_dark_red", color).apply();
                break;
            case 12:
                color = autoPick? 0xFFECECEC : color;
                mSharedPreferences.edit().putInt("last_next_month_background_color_mother_nature", color).apply();
                break;
            case 13:
                color = autoPick? 0x000F0F0F : color;
                mSharedPreferences.edit().putInt("last_next_month_background_color_dark_mother_nature", color).apply();
                break;
            case 14:
                color = autoPick? 0xFFECECEC : color;
                mSharedPreferences.edit().putInt("last_next_month_background_color_warm_sunset", color).apply();
                break;
            case 15:
                color = autoPick? 0x000F0F0F : color;
                mSharedPreferences.edit().putInt("last_next_month_background_color_dark_warm_sunset", color).apply();
                break;
            case 16:
                color = autoPick? 0xFFECECEC : color;
                mSharedPreferences.edit().putInt("last_next_month_background_color_grey", color).apply();
                break;
            case 17:
                color = autoPick? 0x000F0F0F : color;
                mSharedPreferences.edit().putInt("last_next_month_background_color_dark_grey", color).apply();
                break;
            case 18:
                color = autoPick? 0xFFECECEC : color;
                mSharedPreferences.edit().putInt("last_next_month_background_color_strawberry_cake", color).apply();
                break;
            case 19:
                color = autoPick? 0xFFF4CCDD : color;
                mSharedPreferences.edit().putInt("last_next_month_background_color_pink_lady", color).apply();
                break;
            case 20:
                color = autoPick? 0xFFDCEFFC : color;
                mSharedPreferences.edit().putInt("last_next_month_background_color_blue_sky", color).apply();
                break;
            case 21:
                color = autoPick? 0xDDF6F0EC: color;
                mSharedPreferences.edit().putInt("last_next_month_background_color_caramel_coffee", color).apply();
                break;
        }
    }

    // A color of -2 means "reset to the theme's default drawer top color"
    private void applyDrawerTopColor(int themeStyle, int newColor) {
        // Stores three values per theme: drawer top color, text color and date color. Each derived
        // value starts at a per-theme default and may flip according to
        // computeTextColorOnColoredBgIsWhite for the new color. On -2 it is then forced back to
        // the default, so the brightness check never decides a reset.
        boolean default_color = newColor == -2;
        switch (themeStyle) {
            // Themes 0 to 2 follow their own rule. Text is white when the check returns true and
            // 0xde000000 otherwise, while the date color is white when it returns true and
            // 0x42000000 otherwise. For example, on a picked color where the check is true, both
            // stored values are 0xffffffff.
            case 0: // light
                if (default_color)
                    newColor = 0xffffffff;
                mSharedPreferences.edit().putInt("drawer_top_light", newColor).apply();

                int foreground = 0xffffffff;

                if (!ThemeUtil.computeTextColorOnColoredBgIsWhite(newColor))
                    foreground = 0xde000000;

                // A reset stores 0xde000000 text and 0x42000000 date over the white top, whatever
                // the check returned for white.
                if (default_color)
                    foreground = 0xde000000;

                mSharedPreferences.edit().putInt("drawer_top_text_color_light", foreground).apply();

                int background = 0x42000000;

                if (ThemeUtil.computeTextColorOnColoredBgIsWhite(newColor))
                    background = 0xffffffff;

                if (default_color)
                    background = 0x42000000;

                mSharedPreferences.edit().putInt("drawer_top_date_color_light", background).apply();
                break;
            case 1: // dark
                if (default_color)
                    newColor = 0xffffffff;
                mSharedPreferences.edit().putInt("drawer_top_dark", newColor).apply();

                foreground = 0xffffffff;

                if (!ThemeUtil.computeTextColorOnColoredBgIsWhite(newColor))
                    foreground = 0xde000000;

                if (default_color)
                    foreground = 0xde000000;

                mSharedPreferences.edit().putInt("drawer_top_text_color_dark", foreground).apply();

                background = 0x42000000;

                if (ThemeUtil.computeTextColorOnColoredBgIsWhite(newColor))
                    background = 0xffffffff;

                if (default_color)
                    background = 0x42000000;

                mSharedPreferences.edit().putInt("drawer_top_date_color_dark", background).apply();
                break;
            case 2: // white
                if (default_color)
                    newColor = 0xffffffff;
                mSharedPreferences.edit().putInt("drawer_top_white", newColor).apply();

                foreground = 0xffffffff;

                if (!ThemeUtil.computeTextColorOnColoredBgIsWhite(newColor))
                    foreground = 0xde000000;

                if (default_color)
                    foreground = 0xde000000;

                mSharedPreferences.edit().putInt("drawer_top_text_color_white", foreground).apply();

                background = 0x42000000;

                if (ThemeUtil.computeTextColorOnColoredBgIsWhite(newColor))
                    background = 0xffffffff;

                if (default_color)
                    background = 0x42000000;

                mSharedPreferences.edit().putInt("drawer_top_date_color_white", background).apply();
                break;
            // From theme 3 on, both derived values become 0xFF000000 whenever the check returns
            // false. Otherwise they keep the theme defaults, here 0xFFE6E6E6 text and 0xFF999999
            // date.
            case 3: // full dark
                if (default_color)
                    newColor = 0xFF202020;
                mSharedPreferences.edit().putInt("drawer_top_full_dark", newColor).apply();

                foreground = 0xFFE6E6E6;
                if (!ThemeUtil.computeTextColorOnColoredBgIsWhite(newColor))
                    foreground = 0xFF000000;

                if (default_color)
                    foreground = 0xFFE6E6E6;

                mSharedPreferences.edit().putInt("drawer_top_text_color_full_dark", foreground).apply();

                background = 0xFF999999;

                if (!ThemeUtil.computeTextColorOnColoredBgIsWhite(newColor))
                    background = 0xFF000000;

                if (default_color)
                    background = 0xFF999999;

                mSharedPreferences.edit().putInt("drawer_top_date_color_full_dark", background).apply();
                break;
            // Theme 4's defaults are white text and a 0xFFE6E6E6 date on the 0xFF3774A1 top.
            case 4: // blue diamond
                if (default_color)
                    newColor = 0xFF3774A1;
                mSharedPreferences.edit().putInt("drawer_top_blue_diamond", newColor).apply();

                foreground = 0xFFFFFFFF;
                if (!ThemeUtil.computeTextColorOnColoredBgIsWhite(newColor))
                    foreground = 0xFF000000;

                if (default_color)
                    foreground = 0xFFFFFFFF;

                mSharedPreferences.edit().putInt("drawer_top_text_color_blue_diamond", foreground).apply();

                background = 0xFFE6E6E6;

                if (!ThemeUtil.computeTextColorOnColoredBgIsWhite(newColor))
                    background = 0xFF000000;

                if (default_color)
                    background = 0xFFE6E6E6;

                mSharedPreferences.edit().putInt("drawer_top_date_color_blue_diamond", background).apply();
                break;
            // Theme 5 keeps theme 4's top color but defaults to 0xFFE6E6E6 text and a 0xFFCCCCCC
            // date.
            case 5: // dark blue diamond
                if (default_color)
                    newColor = 0xFF3774A1;
                mSharedPreferences.edit().putInt("drawer_top_dark_blue_diamond", newColor).apply();

                foreground = 0xFFE6E6E6;
                if (!ThemeUtil.computeTextColorOnColoredBgIsWhite(newColor))
                    foreground = 0xFF000000;

                if (default_color)
                    foreground = 0xFFE6E6E6;

                mSharedPreferences.edit().putInt("drawer_top_text_color_dark_blue_diamond", foreground).apply();

                background = 0xFFCCCCCC;

                if (!ThemeUtil.computeTextColorOnColoredBgIsWhite(newColor))
                    background = 0xFF000000;

                if (default_color)
                    background = 0xFFCCCCCC;

                mSharedPreferences.edit().putInt("drawer_top_date_color_dark_blue_diamond", background).apply();
                break;
            // Theme 6 defaults to white text and a 0xffcccccc date on 0xFF027E75. A picked color
            // for which the check returns false stores 0xFF000000 for both.
            case 6: // Cyan
                if (default_color)
                    newColor = 0xFF027E75;
                mSharedPreferences.edit().putInt("drawer_top_cyan", newColor).apply();

                foreground = 0xffffffff;
                if (!ThemeUtil.computeTextColorOnColoredBgIsWhite(newColor))
                    foreground = 0xFF000000;

                if (default_color)
                    foreground = 0xffffffff;

                mSharedPreferences.edit().putInt("drawer_top_text_color_cyan", foreground).apply();

                background = 0xffcccccc;
                if (!ThemeUtil.computeTextColorOnColoredBgIsWhite(newColor))
                    background = 0xff000000;

                if (default_color)
                    background = 0xffcccccc;

                mSharedPreferences.edit().putInt("drawer_top_date_color_cyan", background).apply();
                break;
            case 7: // Dark Cyan
                if (default_color)
                    newColor = 0xFF027E75;
                mSharedPreferences.edit().putInt("drawer_top_dark_cyan", newColor).apply();

                foreground = 0xFFE6E6E6;
                if (!ThemeUtil.computeTextColorOnColoredBgIsWhite(newColor))
                    foreground = 0xFF000000;

                if (default_color)
                    foreground = 0xFFE6E6E6;

                mSharedPreferences.edit().putInt("drawer_top_text_color_dark_cyan", foreground).apply();

                background = 0xffcccccc;
                if (!ThemeUtil.computeTextColorOnColoredBgIsWhite(newColor))
                    background = 0xff000000;

                if (default_color)
                    background = 0xffcccccc;

                mSharedPreferences.edit().putInt("drawer_top_date_color_dark_cyan", background).apply();
                break;
            case 8: // Violet Bloom
                if (default_color)
                    newColor = 0xff753575;
                mSharedPreferences.edit().putInt("drawer_top_violet_bloom", newColor).apply();

                foreground = 0xffffffff;
                if (!ThemeUtil.computeTextColorOnColoredBgIsWhite(newColor))
                    foreground = 0xff000000;

                if (default_color)
                    foreground = 0xffffffff;

                mSharedPreferences.edit().putInt("drawer_top_text_color_violet_bloom", foreground).apply();

                background = 0xffE6E6E6;
                if (!ThemeUtil.computeTextColorOnColoredBgIsWhite(newColor))
                    background = 0xff000000;

                if (default_color)
                    background = 0xffE6E6E6;

                mSharedPreferences.edit().putInt("drawer_top_date_color_violet_bloom", background).apply();
                break;
            case 9: // Dark Violet Bloom
                if (default_color)
                    newColor = 0xff753575;
                mSharedPreferences.edit().putInt("drawer_top_dark_violet_bloom", newColor).apply();

                foreground = 0xffE6E6E6;
                if (!ThemeUtil.computeTextColorOnColoredBgIsWhite(newColor))
                    foreground = 0xff000000;

                if (default_color)
                    foreground = 0xffE6E6E6;

                mSharedPreferences.edit().putInt("drawer_top_text_color_dark_violet_bloom", foreground).apply();

                background = 0xffcccccc;
                if (!ThemeUtil.computeTextColorOnColoredBgIsWhite(newColor))
                    background = 0xff000000;

                if (default_color)
                    background = 0xffcccccc;

                mSharedPreferences.edit().putInt("drawer_top_date_color_dark_violet_bloom", background).apply();
                break;
            case 10: // Light Red
                if (default_color)
                    newColor = 0xFFBF0000;
                mSharedPreferences.edit().putInt("drawer_top_light_red", newColor).apply();

                foreground = 0xFFFFFFFF;
                if (!ThemeUtil.computeTextColorOnColoredBgIsWhite(newColor))
                    foreground = 0xFF000000;

                if (default_color)
                    foreground = 0xFFFFFFFF;

                mSharedPreferences.edit().putInt("drawer_top_text_color_light_red", foreground).apply();

                background = 0xffcccccc;
                if (!ThemeUtil.computeTextColorOnColoredBgIsWhite(newColor))
                    background = 0xff000000;

                if (default_color)
                    background = 0xffcccccc;

                mSharedPreferences.edit().putInt("drawer_top_date_color_light_red", background).apply();
                break;
            // Theme 11 resets the top to 0xFF202020 with the same 0xFFE6E6E6 and 0xFF999999 pair
            // as theme 3.
            case 11: // Dark Red
                if (default_color)
                    newColor = 0xFF202020;
                mSharedPreferences.edit().putInt("drawer_top_dark_red", newColor).apply();

                foreground = 0xFFE6E6E6;
                if (!ThemeUtil.computeTextColorOnColoredBgIsWhite(newColor))
                    foreground = 0xFF000000;

                if (default_color)
                    foreground = 0xFFE6E6E6;

                mSharedPreferences.edit().putInt("drawer_top_text_color_dark_red", foreground).apply();

                background = 0xFF999999;
                if (!ThemeUtil.computeTextColorOnColoredBgIsWhite(newColor))
                    background = 0xff000000;

                if (default_color)
                    background = 0xFF999999;

                mSharedPreferences.edit().putInt("drawer_top_date_color_dark_red", background).apply();
                break;
            case 12: // Mother Nature
                if (default_color)
                    newColor = 0xFF1B571C;
                mSharedPreferences.edit().putInt("drawer_top_mother_nature", newColor).apply();

                foreground = 0xffffffff;
                if (!ThemeUtil.computeTextColorOnColoredBgIsWhite(newColor))
                    foreground = 0xff000000;

                if (default_color)
                    foreground = 0xffffffff;

                mSharedPreferences.edit().putInt("drawer_top_text_color_mother_nature", foreground).apply();

                background = 0xffcccccc;
                if (!ThemeUtil.computeTextColorOnColoredBgIsWhite(newColor))
                    background = 0xff000000;

                if (default_color)
                    background = 0xffcccccc;

                mSharedPreferences.edit().putInt("drawer_top_date_color_mother_nature", background).apply();
                break;
            case 13: // Dark Nature
                if (default_color)
                    newColor = 0xFF202020;
                mSharedPreferences.edit().putInt("drawer_top_dark_mother_nature", newColor).apply();

                foreground = 0xFFE6E6E6;
                if (!ThemeUtil.computeTextColorOnColoredBgIsWhite(newColor))
                    foreground = 0xFF000000;

                if (default_color)
                    foreground = 0xFFE6E6E6;

                mSharedPreferences.edit().putInt("drawer_top_text_color_dark_mother_nature", foreground).apply();

                background = 0xffcccccc;
                if (!ThemeUtil.computeTextColorOnColoredBgIsWhite(newColor))
                    background = 0xff000000;

                if (default_color)
                    background = 0xffcccccc;

                mSharedPreferences.edit().putInt("drawer_top_date_color_dark_mother_nature", background).apply();
                break;
            case 14: // Warm Sunset
                if (default_color)
                    newColor = 0xFFFFAF00;
                mSharedPreferences.edit().putInt("drawer_top_warm_sunset", newColor).apply();

                foreground = 0xffffffff;
                if (!ThemeUtil.computeTextColorOnColoredBgIsWhite(newColor))
                    foreground = 0xff000000;

                if (default_color)
                    foreground = 0xffffffff;

                mSharedPreferences.edit().putInt("drawer_top_text_color_warm_sunset", foreground).apply();

                background = 0xffE6E6E6;
                if (!ThemeUtil.computeTextColorOnColoredBgIsWhite(newColor))
                    background = 0xff000000;

                if (default_color)
                    background = 0xffE6E6E6;

                mSharedPreferences.edit().putInt("drawer_top_date_color_warm_sunset", background).apply();
                break;
            case 15: // Dark Sunset
                if (default_color)
                    newColor = 0xFF202020;
                mSharedPreferences.edit().putInt("drawer_top_dark_warm_sunset", newColor).apply();

                foreground = 0xFFE6E6E6;
                if (!ThemeUtil.computeTextColorOnColoredBgIsWhite(newColor))
                    foreground = 0xFF000000;

                if (default_color)
                    foreground = 0xFFE6E6E6;

                mSharedPreferences.edit().putInt("drawer_top_text_color_dark_warm_sunset", foreground).apply();

                background = 0xffcccccc;
                if (!ThemeUtil.computeTextColorOnColoredBgIsWhite(newColor))
                    background = 0xff000000;

                if (default_color)
                    background = 0xffcccccc;

                mSharedPreferences.edit().putInt("drawer_top_date_color_dark_warm_sunset", background).apply();
                break;
            case 16: // Grey
                if (default_color)
                    newColor = 0xFF5C5C5C;
                mSharedPreferences.edit().putInt("drawer_top_grey", newColor).apply();

                foreground = 0xffffffff;
                if (!ThemeUtil.computeTextColorOnColoredBgIsWhite(newColor))
                    foreground = 0xff000000;

                if (default_color)
                    foreground = 0xffffffff;

                mSharedPreferences.edit().putInt("drawer_top_text_color_grey", foreground).apply();

                background = 0xffE6E6E6;
                if (!ThemeUtil.computeTextColorOnColoredBgIsWhite(newColor))
                    background = 0xff000000;

                if (default_color)
                    background = 0xffE6E6E6;

                mSharedPreferences.edit().putInt("drawer_top_date_color_grey", background).apply();
                break;
            case 17: // Dark Grey
                if (default_color)
                    newColor = 0xFF5C5C5C;
                mSharedPreferences.edit().putInt("drawer_top_dark_grey", newColor).apply();

                foreground = 0xFFE6E6E6;
                if (!ThemeUtil.computeTextColorOnColoredBgIsWhite(newColor))
                    foreground = 0xFF000000;

                if (default_color)
                    foreground = 0xFFE6E6E6;

                mSharedPreferences.edit().putInt("drawer_top_text_color_dark_grey", foreground).apply();

                background = 0xffcccccc;
                if (!ThemeUtil.computeTextColorOnColoredBgIsWhite(newColor))
                    background = 0xff000000;

                if (default_color)
                    background = 0xffcccccc;

                mSharedPreferences.edit().putInt("drawer_top_date_color_dark_grey", background).apply();
                break;
            // Theme 18 is the only theme whose date default is 0xffEAEAEA, which matches its
            // drawer-bottom content shade.
            case 18: // Strawberry Cake
                if (default_color)
                    newColor = 0xFFD1819B;
                mSharedPreferences.edit().putInt("drawer_top_strawberry_cake", newColor).apply();

                foreground = 0xFFE6E6E6;
                if (!ThemeUtil.computeTextColorOnColoredBgIsWhite(newColor))
                    foreground = 0xFF000000;

                if (default_color)
                    foreground = 0xFFE6E6E6;

                mSharedPreferences.edit().putInt("drawer_top_text_color_strawberry_cake", foreground).apply();

                background = 0xffEAEAEA;
                if (!ThemeUtil.computeTextColorOnColoredBgIsWhite(newColor))
                    background = 0xff000000;

                if (default_color)
                    background = 0xffEAEAEA;

                mSharedPreferences.edit().putInt("drawer_top_date_color_strawberry_cake", background).apply();
                break;
            case 19: // Pink Lady
                if (default_color)
                    newColor = 0xFFC90059;
                mSharedPreferences.edit().putInt("drawer_top_pink_lady", newColor).apply();

                foreground = 0xFFE6E6E6;
                if (!ThemeUtil.computeTextColorOnColoredBgIsWhite(newColor))
                    foreground = 0xFF000000;

                if (default_color)
                    foreground = 0xFFE6E6E6;

                mSharedPreferences.edit().putInt("drawer_top_text_color_pink_lady", foreground).apply();

                background = 0xffcccccc;
                if (!ThemeUtil.computeTextColorOnColoredBgIsWhite(newColor))
                    background = 0xff000000;

                if (default_color)
                    background = 0xffcccccc;

                mSharedPreferences.edit().putInt("drawer_top_date_color_pink_lady", background).apply();
                break;
            case 20: // Blue Sky
                if (default_color)
                    newColor = 0xFF03A9F4;
                mSharedPreferences.edit().putInt("drawer_top_blue_sky", newColor).apply();

                foreground = 0xffffffff;
                if (!ThemeUtil.computeTextColorOnColoredBgIsWhite(newColor))
                    foreground = 0xff000000;

                if (default_color)
                    foreground = 0xffffffff;

                mSharedPreferences.edit().putInt("drawer_top_text_color_blue_sky", foreground).apply();

                background = 0xffE6E6E6;
                if (!ThemeUtil.computeTextColorOnColoredBgIsWhite(newColor))
                    background = 0xff000000;

                if (default_color)
                    background = 0xffE6E6E6;

                mSharedPreferences.edit().putInt("drawer_top_date_color_blue_sky", background).apply();
                break;
            // Theme 21 uses 0xFFE6E6E6 as the default for both text and date.
            case 21: // Caramel Coffee
                if (default_color)
                    newColor = 0xFFAA7243;
                mSharedPreferences.edit().putInt("drawer_top_caramel_coffee", newColor).apply();

                foreground = 0xFFE6E6E6;
                if (!ThemeUtil.computeTextColorOnColoredBgIsWhite(newColor))
                    foreground = 0xFF000000;

                if (default_color)
                    foreground = 0xFFE6E6E6;

                mSharedPreferences.edit().putInt("drawer_top_text_color_caramel_coffee", foreground).apply();

                background = 0xffE6E6E6;
                if (!ThemeUtil.computeTextColorOnColoredBgIsWhite(newColor))
                    background = 0xff000000;

                if (default_color)
                    background = 0xffE6E6E6;

                mSharedPreferences.edit().putInt("drawer_top_date_color_caramel_coffee", background).apply();
                break;
        }
    }

    /**
     * Stores the bottom drawer color and one content color per theme. For themes 0 to 2 the
     * content color is white when the check returns true and 0x8a000000 otherwise. From theme 3
     * on, it is a per-theme light shade when the check returns true and 0xff000000 otherwise. On
     * -2 it is the theme's fixed default, whatever the check returns.
     */
    private void applyDrawerBottomColor(int themeId, int color) {
        // Declared once and assigned twice in every case: once from the check, then again by the
        // reset override.
        int contentColor;
        // -2 stands for the theme's default color
        boolean isDefaultColor = color == -2;

        switch (themeId) {
            case 0:
                if (isDefaultColor) {
                    color = 0xfff3f3f3;
                }
                mSharedPreferences.edit().putInt("drawer_bottom_light", color).apply();

                // For example, on theme 0 a picked color for which the check is true stores
                // 0xffffffff content. A reset stores 0xfff3f3f3 with 0x8a000000 content.
                contentColor = ThemeUtil.computeTextColorOnColoredBgIsWhite(color) ? 0xffffffff : 0x8a000000;
                contentColor = isDefaultColor ? 0x8a000000 : contentColor;
                mSharedPreferences.edit().putInt("drawer_bottom_content_color_light", contentColor).apply();
                break;
            case 1:
                if (isDefaultColor) {
                    color = 0xfff3f3f3;
                }
                mSharedPreferences.edit().putInt("drawer_bottom_dark", color).apply();

                contentColor = ThemeUtil.computeTextColorOnColoredBgIsWhite(color) ? 0xffffffff : 0x8a000000;
                contentColor = isDefaultColor ? 0x8a000000 : contentColor;
                mSharedPreferences.edit().putInt("drawer_bottom_content_color_dark", contentColor).apply();
                break;
            case 2:
                if (isDefaultColor) {
                    color = 0xfff3f3f3;
                }
                mSharedPreferences.edit().putInt("drawer_bottom_white", color).apply();

                contentColor = ThemeUtil.computeTextColorOnColoredBgIsWhite(color) ? 0xffffffff : 0x8a000000;
                contentColor = isDefaultColor ? 0x8a000000 : contentColor;
                mSharedPreferences.edit().putInt("drawer_bottom_content_color_white", contentColor).apply();
                break;
            case 3:
                if (isDefaultColor) {
                    color = 0xff1c1c1c;
                }
                mSharedPreferences.edit().putInt("drawer_bottom_full_dark", color).apply();

                // Themes 3 and 11 use 0xff999999 as their light content shade. The others use
                // 0xffcccccc, 0xffE6E6E6 or, on theme 18, 0xffeaeaea.
                contentColor = ThemeUtil.computeTextColorOnColoredBgIsWhite(color) ? 0xff999999 : 0xff000000;
                contentColor = isDefaultColor ? 0xff999999 : contentColor;
                mSharedPreferences.edit().putInt("drawer_bottom_content_color_full_dark", contentColor).apply();
                break;
            case 4:
                if (isDefaultColor) {
                    color = 0xff316890;
                }
                mSharedPreferences.edit().putInt("drawer_bottom_blue_diamond", color).apply();

                contentColor = ThemeUtil.computeTextColorOnColoredBgIsWhite(color) ? 0xffE6E6E6 : 0xff000000;
                contentColor = isDefaultColor ? 0xffE6E6E6 : contentColor;
                mSharedPreferences.edit().putInt("drawer_bottom_content_color_blue_diamond", contentColor).apply();
                break;
            case 5:
                if (isDefaultColor) {
                    color = 0xff316890;
                }
                mSharedPreferences.edit().putInt("drawer_bottom_dark_blue_diamond", color).apply();

                contentColor = ThemeUtil.computeTextColorOnColoredBgIsWhite(color) ? 0xffcccccc : 0xff000000;
                contentColor = isDefaultColor ? 0xffcccccc : contentColor;
                mSharedPreferences.edit().putInt("drawer_bottom_content_color_dark_blue_diamond", contentColor).apply();
                break;
            case 6:
                if (isDefaultColor) {
                    color = 0xff017169;
                }
                mSharedPreferences.edit().putInt("drawer_bottom_cyan", color).apply();

                contentColor = ThemeUtil.computeTextColorOnColoredBgIsWhite(color) ? 0xffcccccc : 0xff000000;
                contentColor = isDefaultColor ? 0xffcccccc : contentColor;
                mSharedPreferences.edit().putInt("drawer_bottom_content_color_cyan", contentColor).apply();
                break;
            case 7:
                if (isDefaultColor) {
                    color = 0xff017169;
                }
                mSharedPreferences.edit().putInt("drawer_bottom_dark_cyan", color).apply();

                contentColor = ThemeUtil.computeTextColorOnColoredBgIsWhite(color) ? 0xffcccccc : 0xff000000;
                contentColor = isDefaultColor ? 0xffcccccc : contentColor;
                mSharedPreferences.edit().putInt("drawer_bottom_content_color_dark_cyan", contentColor).apply();
                break;
            case 8:
                if (isDefaultColor) {
                    color = 0xff5e2b5f;
                }
                mSharedPreferences.edit().putInt("drawer_bottom_violet_bloom", color).apply();

                contentColor = ThemeUtil.computeTextColorOnColoredBgIsWhite(color) ? 0xffE6E6E6 : 0xff000000;
                contentColor = isDefaultColor ? 0xffE6E6E6 : contentColor;
                mSharedPreferences.edit().putInt("drawer_bottom_content_color_violet_bloom", contentColor).apply();
                break;
            case 9:
                if (isDefaultColor) {
                    color = 0xff5e2b5f;
                }
                mSharedPreferences.edit().putInt("drawer_bottom_dark_violet_bloom", color).apply();

                contentColor = ThemeUtil.computeTextColorOnColoredBgIsWhite(color) ? 0xffcccccc : 0xff000000;
                contentColor = isDefaultColor ? 0xffcccccc : contentColor;
                mSharedPreferences.edit().putInt("drawer_bottom_content_color_dark_violet_bloom", contentColor).apply();
                break;
            case 10:
                if (isDefaultColor) {
                    color = 0xff980000;
                }
                mSharedPreferences.edit().putInt("drawer_bottom_light_red", color).apply();

                contentColor = ThemeUtil.computeTextColorOnColoredBgIsWhite(color) ? 0xffcccccc : 0xff000000;
                contentColor = isDefaultColor ? 0xffcccccc : contentColor;
                mSharedPreferences.edit().putInt("drawer_bottom_content_color_light_red", contentColor).apply();
                break;
            case 11:
                if (isDefaultColor) {
                    color = 0xff1c1c1c;
                }
                mSharedPreferences.edit().putInt("drawer_bottom_dark_red", color).apply();

                contentColor = ThemeUtil.computeTextColorOnColoredBgIsWhite(color) ? 0xff999999 : 0xff000000;
                contentColor = isDefaultColor ? 0xff999999 : contentColor;
                mSharedPreferences.edit().putInt("drawer_bottom_content_color_dark_red", contentColor).apply();
                break;
            case 12:
                if (isDefaultColor) {
                    color = 0xff154516;
                }
                mSharedPreferences.edit().putInt("drawer_bottom_mother_nature", color).apply();

                contentColor = ThemeUtil.computeTextColorOnColoredBgIsWhite(color) ? 0xffcccccc : 0xff000000;
                contentColor = isDefaultColor ? 0xffcccccc : contentColor;
                mSharedPreferences.edit().putInt("drawer_bottom_content_color_mother_nature", contentColor).apply();
                break;
            case 13:
                if (isDefaultColor) {
                    color = 0xff1c1c1c;
                }
                mSharedPreferences.edit().putInt("drawer_bottom_dark_mother_nature", color).apply();

                contentColor = ThemeUtil.computeTextColorOnColoredBgIsWhite(color) ? 0xffcccccc : 0xff000000;
                contentColor = isDefaultColor ? 0xffcccccc : contentColor;
                mSharedPreferences.edit().putInt("drawer_bottom_content_color_dark_mother_nature", contentColor).apply();
                break;
            case 14:
                if (isDefaultColor) {
                    color = 0xfff9a714;
                }
                mSharedPreferences.edit().putInt("drawer_bottom_warm_sunset", color).apply();

                contentColor = ThemeUtil.computeTextColorOnColoredBgIsWhite(color) ? 0xffE6E6E6 : 0xff000000;
                contentColor = isDefaultColor ? 0xffE6E6E6 : contentColor;
                mSharedPreferences.edit().putInt("drawer_bottom_content_color_warm_sunset", contentColor).apply();
                break;
            case 15:
                if (isDefaultColor) {
                    color = 0xff1c1c1c;
                }
                mSharedPreferences.edit().putInt("drawer_bottom_dark_warm_sunset", color).apply();

                contentColor = ThemeUtil.computeTextColorOnColoredBgIsWhite(color) ? 0xffcccccc : 0xff000000;
                contentColor = isDefaultColor ? 0xffcccccc : contentColor;
                mSharedPreferences.edit().putInt("drawer_bottom_content_color_dark_warm_sunset", contentColor).apply();
                break;
            case 16:
                if (isDefaultColor) {
                    color = 0xff525252;
                }
                mSharedPreferences.edit().putInt("drawer_bottom_grey", color).apply();

                contentColor = ThemeUtil.computeTextColorOnColoredBgIsWhite(color) ? 0xffE6E6E6 : 0xff000000;
                contentColor = isDefaultColor ? 0xffE6E6E6 : contentColor;
                mSharedPreferences.edit().putInt("drawer_bottom_content_color_grey", contentColor).apply();
                break;
            case 17:
                if (isDefaultColor) {
                    color = 0xff525252;
                }
                mSharedPreferences.edit().putInt("drawer_bottom_dark_grey", color).apply();

                contentColor = ThemeUtil.computeTextColorOnColoredBgIsWhite(color) ? 0xffcccccc : 0xff000000;
                contentColor = isDefaultColor ? 0xffcccccc : contentColor;
                mSharedPreferences.edit().putInt("drawer_bottom_content_color_dark_grey", contentColor).apply();
                break;
            case 18:
                if (isDefaultColor) {
                    color = 0xffa7677c;
                }
                mSharedPreferences.edit().putInt("drawer_bottom_strawberry_cake", color).apply();

                // Theme 18's shade 0xffeaeaea matches its drawer-top date default.
                contentColor = ThemeUtil.computeTextColorOnColoredBgIsWhite(color) ? 0xffeaeaea : 0xff000000;
                contentColor = isDefaultColor ? 0xffeaeaea : contentColor;
                mSharedPreferences.edit().putInt("drawer_bottom_content_color_strawberry_cake", contentColor).apply();
                break;
            case 19:
                if (isDefaultColor) {
                    color = 0xffa00047;
                }
                mSharedPreferences.edit().putInt("drawer_bottom_pink_lady", color).apply();

                contentColor = ThemeUtil.computeTextColorOnColoredBgIsWhite(color) ? 0xffcccccc : 0xff000000;
                contentColor = isDefaultColor ? 0xffcccccc : contentColor;
                mSharedPreferences.edit().putInt("drawer_bottom_content_color_pink_lady", contentColor).apply();
                break;
            case 20:
                if (isDefaultColor) {
                    color = 0xff0298db;
                }
                mSharedPreferences.edit().putInt("drawer_bottom_blue_sky", color).apply();

                contentColor = ThemeUtil.computeTextColorOnColoredBgIsWhite(color) ? 0xffE6E6E6 : 0xff000000;
                contentColor = isDefaultColor ? 0xffE6E6E6 : contentColor;
                mSharedPreferences.edit().putInt("drawer_bottom_content_color_blue_sky", contentColor).apply();
                break;
            case 21:
                if (isDefaultColor) {
                    color = 0xff99663c;
                }
                mSharedPreferences.edit().putInt("drawer_bottom_caramel_coffee", color).apply();

                contentColor = ThemeUtil.computeTextColorOnColoredBgIsWhite(color) ? 0xffE6E6E6 : 0xff000000;
                contentColor = isDefaultColor ? 0xffE6E6E6 : contentColor;
                mSharedPreferences.edit().putInt("drawer_bottom_content_color_caramel_coffee", contentColor).apply();
                break;
        }
    }

    /**
     * Stores only the month popup background. -2 resets to 0xff000000 for theme 3 and the odd
     * indices 5 to 17, and to 0xffffffff for every other index, including theme 1.
     */
    private void applyMonthPopupColor(int themeId, int color) {
        // -2 stands for the theme's default color
        boolean isDefaultColor = color == -2;

        switch (themeId) {
            case 0:
                color = isDefaultColor ? 0xffffffff : color;
                mSharedPreferences.edit().putInt("month_popup_color_light", color).apply();
                break;
            case 1:
                color = isDefaultColor ? 0xffffffff : color;
                mSharedPreferences.edit().putInt("month_popup_color_dark", color).apply();
                break;
            case 2:
                color = isDefaultColor ? 0xffffffff : color;
                mSharedPreferences.edit().putInt("month_popup_color_white", color).apply();
                break;
            case 3:
                color = isDefaultColor ? 0xff000000 : color;
                mSharedPreferences.edit().putInt("month_popup_color_full_dark", color).apply();
                break;
            case 4:
                color = isDefaultColor ? 0xffffffff : color;
                mSharedPreferences.edit().putInt("month_popup_color_blue_diamond", color).apply();
                break;
            case 5:
                color = isDefaultColor ? 0xff000000 : color;
                mSharedPreferences.edit().putInt("month_popup_color_dark_blue_diamond", color).apply();
                break;
            case 6:
                color = isDefaultColor ? 0xffffffff : color;
                mSharedPreferences.edit().putInt("month_popup_color_cyan", color).apply();
                break;
            case 7:
                color = isDefaultColor ? 0xff000000 : color;
                mSharedPreferences.edit().putInt("month_popup_color_dark_cyan", color).apply();
                break;
            case 8:
                color = isDefaultColor ? 0xffffffff : color;
                mSharedPreferences.edit().putInt("month_popup_color_violet_bloom", color).apply();
                break;
            case 9:
                color = isDefaultColor ? 0xff000000 : color;
                mSharedPreferences.edit().putInt("month_popup_color_dark_violet_bloom", color).apply();
                break;
            case 10:
                color = isDefaultColor ? 0xffffffff : color;
                mSharedPreferences.edit().putInt("month_popup_color_light_red", color).apply();
                break;
            case 11:
                color = isDefaultColor ? 0xff000000 : color;
                mSharedPreferences.edit().putInt("month_popup_color_dark_red", color).apply();
                break;
            case 12:
                color = isDefaultColor ? 0xffffffff : color;
                mSharedPreferences.edit().putInt("month_popup_color_mother_nature", color).apply();
                break;
            case 13:
                color = isDefaultColor ? 0xff000000 : color;
                mSharedPreferences.edit().putInt("month_popup_color_dark_mother_nature", color).apply();
                break;
            case 14:
                color = isDefaultColor ? 0xffffffff : color;
                mSharedPreferences.edit().putInt("month_popup_color_warm_sunset", color).apply();
                break;
            case 15:
                color = isDefaultColor ? 0xff000000 : color;
                mSharedPreferences.edit().putInt("month_popup_color_dark_warm_sunset", color).apply();
                break;
            case 16:
                color = isDefaultColor ? 0xffffffff : color;
                mSharedPreferences.edit().putInt("month_popup_color_grey", color).apply();
                break;
            case 17:
                color = isDefaultColor ? 0xff000000 : color;
                mSharedPreferences.edit().putInt("month_popup_color_dark_grey", color).apply();
                break;
            case 18:
                color = isDefaultColor ? 0xffffffff : color;
                mSharedPreferences.edit().putInt("month_popup_color_strawberry_cake", color).apply();
                break;
            case 19:
                color = isDefaultColor ? 0xffffffff : color;
                mSharedPreferences.edit().putInt("month_popup_color_pink_lady", color).apply();
                break;
            case 20:
                color = isDefaultColor ? 0xffffffff : color;
                mSharedPreferences.edit().putInt("month_popup_color_blue_sky", color).apply();
                break;
            case 21:
                color = isDefaultColor ? 0xffffffff : color;
                mSharedPreferences.edit().putInt("month_popup_color_caramel_coffee", color).apply();
                break;
        }
    }

    /**
     * Writes the reset weekday colors for one theme, then rebuilds the weekday swatches and sets
     * the preview month view's today background. All eight keys go into one chained editor and one
     * apply, so a reader never sees part of a theme reset. The values equal the unset defaults in
     * setupWeekdaysViews, written in hex.
     */
    private void applyDefaultWeekdaysColor(int selectedTheme) {
        switch (selectedTheme) {
            // Theme 0 writes 0xFFFFF7C7 for today, the hex form of the -2105 default that
            // setupWeekdaysViews shows, and white for each day.
            case 0:
                // Set the new day colors as int
                mSharedPreferences.edit().putInt("today_color_light", 0xFFFFF7C7)
                        .putInt("monday_color_light", Color.WHITE)
                        .putInt("tuesday_color_light", Color.WHITE)
                        .putInt("wednesday_color_light", Color.WHITE)
                        .putInt("thursday_color_light", Color.WHITE)
                        .putInt("friday_color_light", Color.WHITE)
                        .putInt("saturday_color_light", Color.WHITE)
                        .putInt("sunday_color_light", Color.WHITE).apply();

                // Set the selected color views in the preview
                setupWeekdaysViews(mSharedPreferences.getInt("theme", 0));
                break;
            // Theme 1 writes 0xFF333333 for today and 0xFF202020 for the days, matching -13421773
            // and 0xff202020 in setupWeekdaysViews.
            case 1:
                // Set the new day colors as int
                mSharedPreferences.edit().putInt("today_color_dark", 0xFF333333)
                        .putInt("monday_color_dark", 0xFF202020)
                        .putInt("tuesday_color_dark", 0xFF202020)
                        .putInt("wednesday_color_dark", 0xFF202020)
                        .putInt("thursday_color_dark", 0xFF202020)
                        .putInt("friday_color_dark", 0xFF202020)
                        .putInt("saturday_color_dark", 0xFF202020)
                        .putInt("sunday_color_dark", 0xFF202020).apply();

                // Set the selected color views in the preview
                setupWeekdaysViews(mSharedPreferences.getInt("theme", 0));
                break;
            case 2:
                // Set the new day colors as int
                mSharedPreferences.edit().putInt("today_color_white", 0xFFFFF7C7)
                        .putInt("monday_color_white", Color.WHITE)
                        .putInt("tuesday_color_white", Color.WHITE)
                        .putInt("wednesday_color_white", Color.WHITE)
                        .putInt("thursday_color_white", Color.WHITE)
                        .putInt("friday_color_white", Color.WHITE)
                        .putInt("saturday_color_white", Color.WHITE)
                        .putInt("sunday_color_white", Color.WHITE).apply();

                // Set the selected color views in the preview
                setupWeekdaysViews(mSharedPreferences.getInt("theme", 0));
                break;
            case 3:
                // Set the new day colors as int
                mSharedPreferences.edit().putInt("today_color_full_dark", 0xFF333333)
                        .putInt("monday_color_full_dark", 0xFF202020)
                        .putInt("tuesday_color_full_dark", 0xFF202020)
                        .putInt("wednesday_color_full_dark", 0xFF202020)
                        .putInt("thursday_color_full_dark", 0xFF202020)
                        .putInt("friday_color_full_dark", 0xFF202020)
                        .putInt("saturday_color_full_dark", 0xFF202020)
                        .putInt("sunday_color_full_dark", 0xFF202020).apply();

                // Set the selected color views in the preview
                setupWeekdaysViews(mSharedPreferences.getInt("theme", 0));
                break;
            // Theme 4 writes 0xFFE4F0FF for today, the hex form of -1773313.
            case 4:
                // Set the new day colors as int
                mSharedPreferences.edit().putInt("today_color_blue_diamond", 0xFFE4F0FF)
                        .putInt("monday_color_blue_diamond", Color.WHITE)
                        .putInt("tuesday_color_blue_diamond", Color.WHITE)
                        .putInt("wednesday_color_blue_diamond", Color.WHITE)
                        .putInt("thursday_color_blue_diamond", Color.WHITE)
                        .putInt("friday_color_blue_diamond", Color.WHITE)
                        .putInt("saturday_color_blue_diamond", Color.WHITE)
                        .putInt("sunday_color_blue_diamond", Color.WHITE).apply();

                // Set the selected color views in the preview
                setupWeekdaysViews(mSharedPreferences.getInt("theme", 0));
                break;
            case 5:
                // Set the new day colors as int
                mSharedPreferences.edit().putInt("today_color_dark_blue_diamond", 0xFF232C3B)
                        .putInt("monday_color_dark_blue_diamond", 0xFF202020)
                        .putInt("tuesday_color_dark_blue_diamond", 0xFF202020)
                        .putInt("wednesday_color_dark_blue_diamond", 0xFF202020)
                        .putInt("thursday_color_dark_blue_diamond", 0xFF202020)
                        .putInt("friday_color_dark_blue_diamond", 0xFF202020)
                        .putInt("saturday_color_dark_blue_diamond", 0xFF202020)
                        .putInt("sunday_color_dark_blue_diamond", 0xFF202020).apply();

                // Set the selected color views in the preview
                setupWeekdaysViews(mSharedPreferences.getInt("theme", 0));
                break;
            case 6:
                // Set the new day colors as int
                mSharedPreferences.edit().putInt("today_color_cyan", 0xFFE2FBFB)
                        .putInt("monday_color_cyan", Color.WHITE)
                        .putInt("tuesday_color_cyan", Color.WHITE)
                        .putInt("wednesday_color_cyan", Color.WHITE)
                        .putInt("thursday_color_cyan", Color.WHITE)
                        .putInt("friday_color_cyan", Color.WHITE)
                        .putInt("saturday_color_cyan", Color.WHITE)
                        .putInt("sunday_color_cyan", Color.WHITE).apply();

                // Set the selected color views in the preview
                setupWeekdaysViews(mSharedPreferences.getInt("theme", 0));
                break;
            case 7:
                // Set the new day colors as int
                mSharedPreferences.edit().putInt("today_color_dark_cyan", 0xFF2D363C)
                        .putInt("monday_color_dark_cyan", 0xFF202020)
                        .putInt("tuesday_color_dark_cyan", 0xFF202020)
                        .putInt("wednesday_color_dark_cyan", 0xFF202020)
                        .putInt("thursday_color_dark_cyan", 0xFF202020)
                        .putInt("friday_color_dark_cyan", 0xFF202020)
                        .putInt("saturday_color_dark_cyan", 0xFF202020)
                        .putInt("sunday_color_dark_cyan", 0xFF202020).apply();

                // Set the selected color views in the preview
                setupWeekdaysViews(mSharedPreferences.getInt("theme", 0));
                break;
            case 8:
                // Set the new day colors as int
                mSharedPreferences.edit().putInt("today_color_violet_bloom", 0xFFFFDBF5)
                        .putInt("monday_color_violet_bloom", Color.WHITE)
                        .putInt("tuesday_color_violet_bloom", Color.WHITE)
                        .putInt("wednesday_color_violet_bloom", Color.WHITE)
                        .putInt("thursday_color_violet_bloom", Color.WHITE)
                        .putInt("friday_color_violet_bloom", Color.WHITE)
                        .putInt("saturday_color_violet_bloom", Color.WHITE)
                        .putInt("sunday_color_violet_bloom", Color.WHITE).apply();

                // Set the selected color views in the preview
                setupWeekdaysViews(mSharedPreferences.getInt("theme", 0));
                break;
            case 9:
                // Set the new day colors as int
                mSharedPreferences.edit().putInt("today_color_dark_violet_bloom", 0xFF52464D)
                        .putInt("monday_color_dark_violet_bloom", 0xFF202020)
                        .putInt("tuesday_color_dark_violet_bloom", 0xFF202020)
                        .putInt("wednesday_color_dark_violet_bloom", 0xFF202020)
                        .putInt("thursday_color_dark_violet_bloom", 0xFF202020)
                        .putInt("friday_color_dark_violet_bloom", 0xFF202020)
                        .putInt("saturday_color_dark_violet_bloom", 0xFF202020)
                        .putInt("sunday_color_dark_violet_bloom", 0xFF202020).apply();

                // Set the selected color views in the preview
                setupWeekdaysViews(mSharedPreferences.getInt("theme", 0));
                break;
            case 10:
                // Set the new day colors as int
                mSharedPreferences.edit().putInt("today_color_light_red", 0xFFFBE2E2)
                        .putInt("monday_color_light_red", Color.WHITE)
                        .putInt("tuesday_color_light_red", Color.WHITE)
                        .putInt("wednesday_color_light_red", Color.WHITE)
                        .putInt("thursday_color_light_red", Color.WHITE)
                        .putInt("friday_color_light_red", Color.WHITE)
                        .putInt("saturday_color_light_red", Color.WHITE)
                        .putInt("sunday_color_light_red", Color.WHITE).apply();

                // Set the selected color views in the preview
                setupWeekdaysViews(mSharedPreferences.getInt("theme", 0));
                break;
            case 11:
                // Set the new day colors as int
                mSharedPreferences.edit().putInt("today_color_dark_red", 0xFF561414)
                        .putInt("monday_color_dark_red", 0xFF202020)
                        .putInt("tuesday_color_dark_red", 0xFF202020)
                        .putInt("wednesday_color_dark_red", 0xFF202020)
                        .putInt("thursday_color_dark_red", 0xFF202020)
                        .putInt("friday_color_dark_red", 0xFF202020)
                        .putInt("saturday_color_dark_red", 0xFF202020)
                        .putInt("sunday_color_dark_red", 0xFF202020).apply();

                // Set the selected color views in the preview
                setupWeekdaysViews(mSharedPreferences.getInt("theme", 0));
                break;
            case 12:
                // Set the new day colors as int
                mSharedPreferences.edit().putInt("today_color_mother_nature", 0xFFEFFBEF)
                        .putInt("monday_color_mother_nature", Color.WHITE)
                        .putInt("tuesday_color_mother_nature", Color.WHITE)
                        .putInt("wednesday_color_mother_nature", Color.WHITE)
                        .putInt("thursday_color_mother_nature", Color.WHITE)
                        .putInt("friday_color_mother_nature", Color.WHITE)
                        .putInt("saturday_color_mother_nature", Color.WHITE)
                        .putInt("sunday_color_mother_nature", Color.WHITE).apply();

                // Set the selected color views in the preview
                setupWeekdaysViews(mSharedPreferences.getInt("theme", 0));
                break;
            case 13:
                // Set the new day colors as int
                mSharedPreferences.edit().putInt("today_color_dark_mother_nature", 0xFF2F4430)
                        .putInt("monday_color_dark_mother_nature", 0xFF202020)
                        .putInt("tuesday_color_dark_mother_nature", 0xFF202020)
                        .putInt("wednesday_color_dark_mother_nature", 0xFF202020)
                        .putInt("thursday_color_dark_mother_nature", 0xFF202020)
                        .putInt("friday_color_dark_mother_nature", 0xFF202020)
                        .putInt("saturday_color_dark_mother_nature", 0xFF202020)
                        .putInt("sunday_color_dark_mother_nature", 0xFF202020).apply();

                // Set the selected color views in the preview
                setupWeekdaysViews(mSharedPreferences.getInt("theme", 0));
                break;
            case 14:
                // Set the new day colors as int
                mSharedPreferences.edit().putInt("today_color_warm_sunset", 0xFFFFF5DC)
                        .putInt("monday_color_warm_sunset", Color.WHITE)
                        .putInt("tuesday_color_warm_sunset", Color.WHITE)
                        .putInt("wednesday_color_warm_sunset", Color.WHITE)
                        .putInt("thursday_color_warm_sunset", Color.WHITE)
                        .putInt("friday_color_warm_sunset", Color.WHITE)
                        .putInt("saturday_color_warm_sunset", Color.WHITE)
                        .putInt("sunday_color_warm_sunset", Color.WHITE).apply();

                // Set the selected color views in the preview
                setupWeekdaysViews(mSharedPreferences.getInt("theme", 0));
                break;
            case 15:
                // Set the new day colors as int
                mSharedPreferences.edit().putInt("today_color_dark_warm_sunset", 0xFF3B321D)
                        .putInt("monday_color_dark_warm_sunset", 0xFF202020)
                        .putInt("tuesday_color_dark_warm_sunset", 0xFF202020)
                        .putInt("wednesday_color_dark_warm_sunset", 0xFF202020)
                        .putInt("thursday_color_dark_warm_sunset", 0xFF202020)
                        .putInt("friday_color_dark_warm_sunset", 0xFF202020)
                        .putInt("saturday_color_dark_warm_sunset", 0xFF202020)
                        .putInt("sunday_color_dark_warm_sunset", 0xFF202020).apply();

                // Set the selected color views in the preview
                setupWeekdaysViews(mSharedPreferences.getInt("theme", 0));
                break;
            case 16:
                // Set the new day colors as int
                mSharedPreferences.edit().putInt("today_color_grey", 0xFFDEDEDE)
                        .putInt("monday_color_grey", Color.WHITE)
                        .putInt("tuesday_color_grey", Color.WHITE)
                        .putInt("wednesday_color_grey", Color.WHITE)
                        .putInt("thursday_color_grey", Color.WHITE)
                        .putInt("friday_color_grey", Color.WHITE)
                        .putInt("saturday_color_grey", Color.WHITE)
                        .putInt("sunday_color_grey", Color.WHITE).apply();

                // Set the selected color views in the preview
                setupWeekdaysViews(mSharedPreferences.getInt("theme", 0));
                break;
            case 17:
                // Set the new day colors as int
                mSharedPreferences.edit().putInt("today_color_dark_grey", 0xFF424242)
                        .putInt("monday_color_dark_grey", 0xFF202020)
                        .putInt("tuesday_color_dark_grey", 0xFF202020)
                        .putInt("wednesday_color_dark_grey", 0xFF202020)
                        .putInt("thursday_color_dark_grey", 0xFF202020)
                        .putInt("friday_color_dark_grey", 0xFF202020)
                        .putInt("saturday_color_dark_grey", 0xFF202020)
                        .putInt("sunday_color_dark_grey", 0xFF202020).apply();

                // Set the selected color views in the preview
                setupWeekdaysViews(mSharedPreferences.getInt("theme", 0));
                break;
            case 18:
                // Set the new day colors as int
                mSharedPreferences.edit().putInt("today_color_strawberry_cake", 0xFFFFEAF3)
                        .putInt("monday_color_strawberry_cake", Color.WHITE)
                        .putInt("tuesday_color_strawberry_cake", Color.WHITE)
                        .putInt("wednesday_color_strawberry_cake", Color.WHITE)
                        .putInt("thursday_color_strawberry_cake", Color.WHITE)
                        .putInt("friday_color_strawberry_cake", Color.WHITE)
                        .putInt("saturday_color_strawberry_cake", Color.WHITE)
                        .putInt("sunday_color_strawberry_cake", Color.WHITE).apply();

                // Set the selected color views in the preview
                setupWeekdaysViews(mSharedPreferences.getInt("theme", 0));
                break;
            // Theme 19 is the only theme whose days reset to 0xFFF9E5EE instead of white or
            // 0xFF202020.
            case 19:
                // Set the new day colors as int
                mSharedPreferences.edit().putInt("today_color_pink_lady", 0xFFFFD1EB)
                        .putInt("monday_color_pink_lady", 0xFFF9E5EE)
                        .putInt("tuesday_color_pink_lady", 0xFFF9E5EE)
                        .putInt("wednesday_color_pink_lady", 0xFFF9E5EE)
                        .putInt("thursday_color_pink_lady", 0xFFF9E5EE)
                        .putInt("friday_color_pink_lady", 0xFFF9E5EE)
                        .putInt("saturday_color_pink_lady", 0xFFF9E5EE)
                        .putInt("sunday_color_pink_lady", 0xFFF9E5EE).apply();

                // Set the selected color views in the preview
                setupWeekdaysViews(mSharedPreferences.getInt("theme", 0));
                break;
            case 20:
                // Set the new day colors as int
                mSharedPreferences.edit().putInt("today_color_blue_sky", 0xFFF0F7FD)
                        .putInt("monday_color_blue_sky", Color.WHITE)
                        .putInt("tuesday_color_blue_sky", Color.WHITE)
                        .putInt("wednesday_color_blue_sky", Color.WHITE)
                        .putInt("thursday_color_blue_sky", Color.WHITE)
                        .putInt("friday_color_blue_sky", Color.WHITE)
                        .putInt("saturday_color_blue_sky", Color.WHITE)
                        .putInt("sunday_color_blue_sky", Color.WHITE).apply();

                // Set the selected color views in the preview
                setupWeekdaysViews(mSharedPreferences.getInt("theme", 0));
                break;
            case 21:
                // Set the new day colors as int
                mSharedPreferences.edit().putInt("today_color_caramel_coffee", 0xFFEEE2D9)
                        .putInt("monday_color_caramel_coffee", Color.WHITE)
                        .putInt("tuesday_color_caramel_coffee", Color.WHITE)
                        .putInt("wednesday_color_caramel_coffee", Color.WHITE)
                        .putInt("thursday_color_caramel_coffee", Color.WHITE)
                        .putInt("friday_color_caramel_coffee", Color.WHITE)
                        .putInt("saturday_color_caramel_coffee", Color.WHITE)
                        .putInt("sunday_color_caramel_coffee", Color.WHITE).apply();

                // Set the selected color views in the preview
                setupWeekdaysViews(mSharedPreferences.getInt("theme", 0));
                break;
        }

        // Set the today color in the preview month view
        ((MonthView) mPreviewFragment.findViewById(R.id.themecolor_preview_month_view)).setColorBGToday(Themecolor.getTodayColor(mActivity));
    }

    /**
     * Maps a theme index to its display name for the theme row. Any index outside 0 to 21 falls
     * back to the light theme's name, so an unknown stored value still shows a label.
     */
    private String getSelectedThemeTitle(int selectedTheme) {
        switch (selectedTheme) {
            // Light theme
            case 0: return getString(R.string.pref_theme_light);
            // Dark theme
            case 1: return getString(R.string.pref_theme_dark);
            // Snow white theme
            case 2: return getString(R.string.pref_theme_snow_white);
            // Full dark theme
            case 3: return getString(R.string.pref_theme_full_dark);
            // Blue diamond theme
            case 4: return getString(R.string.pref_theme_blue_diamond);
            // Dark blue diamond theme
            case 5: return getString(R.string.pref_theme_dark_blue_diamond);
            // Ocean breeze theme
            case 6: return getString(R.string.pref_theme_ocean_breeze);
            // Dark ocean breeze theme
            case 7: return getString(R.string.pref_theme_dark_ocean_breeze);
            // Violet bloom theme
            case 8: return getString(R.string.pref_theme_violet_bloom);
            // Dark violet bloom theme
            case 9: return getString(R.string.pref_theme_dark_violet_bloom);
            // Light red theme
            case 10: return getString(R.string.pref_theme_light_red);
            // Dark red theme
            case 11: return getString(R.string.pref_theme_dark_red);
            // Mother nature theme
            case 12: return getString(R.string.pref_theme_mother_nature);
            // Dark mother nature theme
            case 13: return getString(R.string.pref_theme_dark_mother_nature);
            // Warm sunset theme
            case 14: return getString(R.string.pref_theme_warm_sunset);
            // Dark warm sunset theme
            case 15: return getString(R.string.pref_theme_dark_warm_sunset);
            // Gray theme
            case 16: return getString(R.string.pref_theme_gray);
            // Dark gray theme
            case 17: return getString(R.string.pref_theme_dark_gray);
            // Strawberry cake theme
            case 18: return getString(R.string.pref_theme_strawberry_cake);
            // Pink lady theme
            case 19: return getString(R.string.pref_theme_pink_lady);
            // Blue sky theme
            case 20: return getString(R.string.pref_theme_blue_sky);
            // Caramel coffee theme
            case 21: return getString(R.string.pref_theme_caramel_coffee);
        }

        // Light theme is default
        return getString(R.string.pref_theme_light);
    }

    /**
     * Static mapping from theme index to a style resource, so it can be called without a fragment
     * instance. Index 21 maps to the HappyWood style, and unknown indices fall back to the base
     * style returned for index 0.
     */
    public static int getSelectedTheme(int selectedTheme) {
        switch (selectedTheme) {
            // Light theme
            case 0: return R.style.Theme_BizCal;
            // Dark theme
            case 1: return R.style.Theme_BizCal_Dark;
            // Snow white theme
            case 2: return R.style.Theme_BizCal_White;
            // Full dark theme
            case 3: return R.style.Theme_BizCal_FullDark;
            // Blue diamond theme
            case 4: return R.style.Theme_BizCal_BlueDiamond;
            // Dark blue diamond theme
            case 5: return R.style.Theme_BizCal_DarkBlueDiamond;
            // Ocean breeze theme
            case 6: return R.style.Theme_BizCal_Cyan;
            // Dark ocean breeze theme
            case 7: return R.style.Theme_BizCal_DarkCyan;
            // Violet bloom theme
            case 8: return R.style.Theme_BizCal_VioletBloom;
            // Dark violet bloom theme
            case 9: return R.style.Theme_BizCal_DarkVioletBloom;
            // Light red theme
            case 10: return R.style.Theme_BizCal_LightRed;
            // Dark red theme
            case 11: return R.style.Theme_BizCal_DarkRed;
            // Mother nature theme
            case 12: return R.style.Theme_BizCal_MotherNature;
            // Dark mother nature theme
            case 13: return R.style.Theme_BizCal_DarkMotherNature;
            // Warm sunset theme
            case 14: return R.style.Theme_BizCal_WarmSunset;
            // Dark warm sunset theme
            case 15: return R.style.Theme_BizCal_DarkWarmSunset;
            // Gray theme
            case 16: return R.style.Theme_BizCal_Grey;
            // Dark gray theme
            case 17: return R.style.Theme_BizCal_DarkGrey;
            // Strawberry cake theme
            case 18: return R.style.Theme_BizCal_StrawberryCake;
            // Pink lady theme
            case 19: return R.style.Theme_BizCal_PinkLady;
            // Blue sky theme
            case 20: return R.style.Theme_BizCal_BlueSky;
            // Caramel coffee theme
            case 21: return R.style.Theme_BizCal_HappyWood;
        }

        // Light theme is default
        return R.style.Theme_BizCal;
    }
	/**
	 * Row positions of ThemeListAdapter. getCount returns 4, one row per constant, and getView
	 * shows a different section for each.
	 */
	private static final int SCREEN_THEME = 0;
	private static final int SCREEN_WEEKDAYS = 1;
	private static final int SCREEN_ADDITIONAL_ELEMENTS = 2;
	private static final int SCREEN_RESET = 3;

	/**
	 * Request code for the theme preview dialog. onActivityResult tests the literal 711, which is
	 * this value.
	 */
	private static final int DIALOG_ACTIVITY_THEMECOLOR_PREVIEW = 711;

	/**
	 * Adapter for the fixed four-row list. Every row inflates the same themecolor_list_item
	 * layout, which contains all four sections, and hides the three that do not belong to its
	 * position. So a recycled view works for any position.
	 */
	private class ThemeListAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		/**
		 * Shadows the fragment's field of the same name. Inside this class, the adapter's own copy
		 * from Util.isRightToLeft is the one used.
		 */
		private boolean mRightToLeftLayout;

		private ThemeListAdapter(Activity activity) {
			mInflater = LayoutInflater.from(activity);
			mRightToLeftLayout = Util.isRightToLeft(activity);
		}

		@Override
		public int getCount() {
			// Fixed count matching SCREEN_THEME through SCREEN_RESET.
			return 4;
		}

		@Override
		public Object getItem(int position) {
			// No data object backs the rows. Everything shown is read from preferences while
			// binding.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("NewApi")
		@Override
		public View getView(final int position, View view, ViewGroup parent) {
			// Inflates only when no recycled view is given. A recycled view has every visibility
			// and listener set again below, so nothing from its previous position carries over.
			if (view == null) {
				view = mInflater.inflate(R.layout.themecolor_list_item, parent, false);
			}

			LinearLayout themeItem = (LinearLayout) view.findViewById(R.id.themecolor_item_theme);
			TextView themeItemTitle = (TextView) view.findViewById(R.id.themecolor_list_item_theme_title);
			// Shows the current theme's name through getSelectedThemeTitle.
			themeItemTitle.setText(getSelectedThemeTitle(Settings.Themecolor.getTheme(mActivity)));

			if (mRightToLeftLayout) {
				themeItemTitle.setTextDirection(View.TEXT_DIRECTION_RTL);
			}

			LinearLayout resetItem = (LinearLayout) view.findViewById(R.id.themecolor_item_reset);

			// In RTL layouts, the reset icon is swapped for the mirrored undo drawable.
			if (mRightToLeftLayout) {
				IconImageView resetIcon = (IconImageView) resetItem.findViewById(R.id.themecolor_item_undo);
				resetIcon.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.ic_undo_rtl_24dp));
			}

			// Both fields are overwritten on every bind with the views of the row being bound.
			// setupWeekdaysViews and setupAdditionalElementsViews are called further down for the
			// row that shows that section, while the fields still point at it.
			mThemeListItemWeekdays = view.findViewById(R.id.themecolor_item_weekdays);
			mThemeItemAdditionalElements = view.findViewById(R.id.themecolor_item_additional_elements);

			// Tapping the theme row opens the preview dialog with an empty bundle. Its OK result
			// carries selected_theme back under request code 711.
			themeItem.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Bundle args = new Bundle();
					DialogActivity.open(ThemeColorPreferences.this, DIALOG_ACTIVITY_THEMECOLOR_PREVIEW, ThemeColorPreferencePreviewDialogFragment.class, args);
				}
			});

			// Reset handler. Every apply method gets -2 for the current theme, weekdays go through
			// applyDefaultWeekdaysColor, and then the refresh codes run. The stores come first
			// because the refreshes and swatch rebuilds read the new values. Codes 101 and 111 are
			// not refreshed separately, but the swatch-rebuilding codes redraw the drawer swatches
			// anyway.
			resetItem.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					applyStatusbarColor(Settings.Themecolor.getTheme(mActivity), -2);
					applyActionbarColor(Settings.Themecolor.getTheme(mActivity), -2);
					applyFavoritebarColor(Settings.Themecolor.getTheme(mActivity), -2);
					applyFabNormalAndIconColor(Settings.Themecolor.getTheme(mActivity), -2);
					applyFabPressedColor(Settings.Themecolor.getTheme(mActivity), -2);
					applyDefaultWeekdaysColor(Settings.Themecolor.getTheme(mActivity));
					applyLastNextMonthColor(Settings.Themecolor.getTheme(mActivity), -2);
					applyDrawerTopColor(Settings.Themecolor.getTheme(mActivity), -2);
					applyDrawerBottomColor(Settings.Themecolor.getTheme(mActivity), -2);
					applyMonthPopupColor(Settings.Themecolor.getTheme(mActivity), -2);

					// The status bar is refreshed first, so on API 21 and later the window color
					// changes at once.
					applyThemeColorPreferencesChanges(31);
					applyThemeColorPreferencesChanges(41);
					applyThemeColorPreferencesChanges(51);
					applyThemeColorPreferencesChanges(61);
					applyThemeColorPreferencesChanges(71);
					// Code 21 updates only the preview month view; applyDefaultWeekdaysColor has
					// already rebuilt the weekday swatches.
					applyThemeColorPreferencesChanges(21);
					applyThemeColorPreferencesChanges(91);
					applyThemeColorPreferencesChanges(121);
				}
			});

			// Each position shows exactly one section and hides the other three.
			switch (position) {
				case SCREEN_THEME:
					// The theme row is hidden when StoreUtil.hideNotActivatedProFeatures returns
					// true, which leaves this position empty.
					if (StoreUtil.hideNotActivatedProFeatures()) {
						themeItem.setVisibility(View.GONE);
					} else {
						themeItem.setVisibility(View.VISIBLE);
					}

					mThemeItemAdditionalElements.setVisibility(View.GONE);
					resetItem.setVisibility(View.GONE);
					mThemeListItemWeekdays.setVisibility(View.GONE);
					break;
				case SCREEN_WEEKDAYS:
					themeItem.setVisibility(View.GONE);
					mThemeItemAdditionalElements.setVisibility(View.GONE);
					resetItem.setVisibility(View.GONE);
					mThemeListItemWeekdays.setVisibility(View.VISIBLE);
					// Binding the weekday row is what first fills its swatches from preferences.
					setupWeekdaysViews(Settings.Themecolor.getTheme(mActivity));
					break;
				case SCREEN_ADDITIONAL_ELEMENTS:
					themeItem.setVisibility(View.GONE);
					if (StoreUtil.hideNotActivatedProFeatures()) {
						mThemeItemAdditionalElements.setVisibility(View.GONE);
					} else {
						mThemeItemAdditionalElements.setVisibility(View.VISIBLE);
					}
					// Bound even when the section is hidden, so the swatches and listeners are set
					// whether or not the section shows.
					setupAdditionalElementsViews(Settings.Themecolor.getTheme(mActivity));
					resetItem.setVisibility(View.GONE);
					mThemeListItemWeekdays.setVisibility(View.GONE);
					break;
				case SCREEN_RESET:
					themeItem.setVisibility(View.GONE);
					mThemeItemAdditionalElements.setVisibility(View.GONE);
					resetItem.setVisibility(View.VISIBLE);
					mThemeListItemWeekdays.setVisibility(View.GONE);
					break;
			}

			return view;
		}
	}
}
