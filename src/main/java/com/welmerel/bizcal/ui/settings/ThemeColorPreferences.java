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

/**
 * Settings screen for theme colors: a theme list above or beside a live preview fragment, and the
 * results of the color and theme pickers it launches.
 */
public class ThemeColorPreferences extends BasePreferenceFragment {

    /**
     * Every palette array holds 18 values in the same layout. Between palettes of the same
     * brightness, only index 6 differs; the other 17 entries are shared.
     */
    public static final int[] LIGHT_COLORS = new int[]{
            -1, -1250068, -3355444, -5000269, -6710887, -8355712,
            -795,
            -2587, -6171, -530945, -1641985, -589850, -2105,
            -5172, -12340, -1061633, -3349761, -1310772};

    /**
     * The dark palettes share the same 17 values outside index 6. DARK_COLORS, FULL_DARK_COLORS,
     * DARK_RED_COLORS and DARK_WARM_SUNSET_COLORS are identical throughout.
     */
    private static final int[] DARK_COLORS = new int[]{
            -14935012, -13421773, -11711155, -10066330, -8355712, -6710887,
            -12568320,
            -12573184, -12581632, -13893568, -16769984, -14139392, -10924032,
            -10930688, -10942720, -12779431, -16767143, -13018880};

    private static final int[] FULL_DARK_COLORS = new int[]{
            -14935012, -13421773, -11711155, -10066330, -8355712, -6710887,
            -12568320,
            -12573184, -12581632, -13893568, -16769984, -14139392, -10924032,
            -10930688, -10942720, -12779431, -16767143, -13018880};

    public static final int[] BLUE_DIAMOND_COLORS = new int[]{
            -1, -1250068, -3355444, -5000269, -6710887, -8355712,
            -1332167681,
            -2587, -6171, -530945, -1641985, -589850, -2105,
            -5172, -12340, -1061633, -3349761, -1310772};

    public static final int[] VIOLET_BLOOM_COLORS = new int[]{
            -1, -1250068, -3355444, -5000269, -6710887, -8355712,
            -2774334,
            -2587, -6171, -530945, -1641985, -589850, -2105,
            -5172, -12340, -1061633, -3349761, -1310772};

    public static final int[] GREY_COLORS = new int[]{
            -1, -1250068, -3355444, -5000269, -6710887, -8355712,
            -2171170,
            -2587, -6171, -530945, -1641985, -589850, -2105,
            -5172, -12340, -1061633, -3349761, -1310772};

    public static final int[] CYAN_COLORS = new int[]{
            -1, -1250068, -3355444, -5000269, -6710887, -8355712,
            -3283740,
            -2587, -6171, -530945, -1641985, -589850, -2105,
            -5172, -12340, -1061633, -3349761, -1310772};

    private static final int[] DARK_RED_COLORS = new int[]{
            -14935012, -13421773, -11711155, -10066330, -8355712, -6710887,
            -12568320,
            -12573184, -12581632, -13893568, -16769984, -14139392, -10924032,
            -10930688, -10942720, -12779431, -16767143, -13018880};

    public static final int[] MOTHER_NATURE_COLORS = new int[]{
            -1, -1250068, -3355444, -5000269, -6710887, -8355712,
            -10516128,
            -2587, -6171, -530945, -1641985, -589850, -2105,
            -5172, -12340, -1061633, -3349761, -1310772};

    public static final int[] PINK_LADY_COLORS = new int[]{
            -1, -1250068, -3355444, -5000269, -6710887, -8355712,
            -795,
            -2587, -6171, -530945, -1641985, -589850, -2105,
            -5172, -12340, -1061633, -3349761, -1310772};

    /**
     * LIGHT_COLORS, PINK_LADY_COLORS and LIGHT_RED_COLORS are identical; the shared value at index
     * 6 is -795.
     */
    public static final int[] LIGHT_RED_COLORS = new int[]{
            -1, -1250068, -3355444, -5000269, -6710887, -8355712,
            -795,
            -2587, -6171, -530945, -1641985, -589850, -2105,
            -5172, -12340, -1061633, -3349761, -1310772};
    private static final int[] DARK_BLUE_DIAMOND_COLORS = new int[]{
            -14935012, -13421773, -11711155, -10066330, -8355712, -6710887,
            -1332167681, //blue diamond primary color
            -12573184, -12581632, -13893568, -16769984, -14139392, -10924032,
            -10930688, -10942720, -12779431, -16767143, -13018880};

    private static final int[] DARK_CYAN_COLORS = new int[]{
            -14935012, -13421773, -11711155, -10066330, -8355712, -6710887,
            -3283740, //cyan primary color
            -12573184, -12581632, -13893568, -16769984, -14139392, -10924032,
            -10930688, -10942720, -12779431, -16767143, -13018880};

    private static final int[] DARK_MOTHER_NATURE_COLORS = new int[]{
            -14935012, -13421773, -11711155, -10066330, -8355712, -6710887,
            -10516128,
            -12573184, -12581632, -13893568, -16769984, -14139392, -10924032,
            -10930688, -10942720, -12779431, -16767143, -13018880};

    private static final int[] DARK_GREY_COLORS = new int[]{
            -14935012, -13421773, -11711155, -10066330, -8355712, -6710887,
            -2171170,
            -12573184, -12581632, -13893568, -16769984, -14139392, -10924032,
            -10930688, -10942720, -12779431, -16767143, -13018880};

    private static final int[] DARK_VIOLET_BLOOM_COLORS = new int[]{
            -14935012, -13421773, -11711155, -10066330, -8355712, -6710887,
            -2774334,
            -12573184, -12581632, -13893568, -16769984, -14139392, -10924032,
            -10930688, -10942720, -12779431, -16767143, -13018880};

    public static final int[] STRAWBERRY_CAKE_COLORS = new int[]{
            -1, -1250068, -3355444, -5000269, -6710887, -8355712,
            -1258281,
            -2587, -6171, -530945, -1641985, -589850, -2105,
            -5172, -12340, -1061633, -3349761, -1310772};

    public static final int[] WARM_SUNSET_COLORS = new int[]{
            -1, -1250068, -3355444, -5000269, -6710887, -8355712,
            -10369,
            -2587, -6171, -530945, -1641985, -589850, -2105,
            -5172, -12340, -1061633, -3349761, -1310772};

    private static final int[] DARK_WARM_SUNSET_COLORS = new int[]{
            -14935012, -13421773, -11711155, -10066330, -8355712, -6710887,
            -12568320,
            -12573184, -12581632, -13893568, -16769984, -14139392, -10924032,
            -10930688, -10942720, -12779431, -16767143, -13018880};

    private static final int[] BLUE_SKY_COLORS = new int[]{
            -1, -1250068, -3355444, -5000269, -6710887, -8355712,
            -985091,
            -2587, -6171, -530945, -1641985, -589850, -2105,
            -5172, -12340, -1061633, -3349761, -1310772};

    public static final int[] CARAMEL_COFFEE_COLORS = new int[]{
            -1, -1250068, -3355444, -5000269, -6710887, -8355712,
            -1121575,
            -2587, -6171, -530945, -1641985, -589850, -2105,
            -5172, -12340, -1061633, -3349761, -1310772};

    /**
     * Flipped on every tap of the preview; it picks between the expanded and collapsed sizes.
     */
    private boolean mPreviewFragmentIsExpand = false;
    private SharedPreferences mSharedPreferences;
    private boolean mHideAdditionalElementStatusbar;

    private View mThemeItemAdditionalElements;
    private FrameLayout mPreviewFragment;
    private View mThemeListItemWeekdays;
    private ThemeListAdapter mThemeListAdapter;
    private boolean mRightToLeftLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // True only below Lollipop, where the status bar element is hidden from the theme options.
        mHideAdditionalElementStatusbar = Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP;
        // Read once per fragment creation; a later change of layout direction is seen only after
        // recreation.
        mRightToLeftLayout = getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Clears the host container's padding so the list and preview reach the screen edges;
        // onActivityCreated does the same for the parent.
        container.setPadding(0,0,0,0);
        View view = inflater.inflate(R.layout.fragment_themecolor, container, false);
        // The preview is found by tag so it is not stacked twice.
        Fragment isAlreadyActive = mActivity.getSupportFragmentManager().findFragmentByTag("ThemeColorPreferencePreview");
        // A fresh preview is committed only when none exists or the existing one is already
        // resumed. A restored instance that is not yet resumed is left in place.
        if (isAlreadyActive == null || isAlreadyActive.isResumed()) {
            FragmentTransaction preview = mActivity.getSupportFragmentManager().beginTransaction();
            preview.replace(R.id.themecolor_preview_fragment_container, new ThemeColorPreferencePreview(), "ThemeColorPreferencePreview");
            preview.commit();
        }

        ListView listView = (ListView) view.findViewById(R.id.themecolor_list);
        mThemeListAdapter = new ThemeListAdapter(mActivity);
        listView.setAdapter(mThemeListAdapter);

        mPreviewFragment = (FrameLayout) view.findViewById(R.id.themecolor_preview_fragment_container);
        // Tapping the preview toggles between full size and the collapsed size, and the FAB grows
        // or shrinks to match.
        mPreviewFragment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPreviewFragmentIsExpand = !mPreviewFragmentIsExpand;
                FloatingActionButton fab = (FloatingActionButton) mPreviewFragment.findViewById(R.id.themecolor_preview_fab);
                // In portrait the collapsed preview is a strip with a fixed height from
                // themecolor_preview_size.
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    //expand Preview
                    LinearLayout.LayoutParams param;
                    if (mPreviewFragmentIsExpand) {
                        param = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.MATCH_PARENT);
                        fab.setSize(FloatingActionButton.SIZE_NORMAL);
                    } else {
                        param = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT,
                                (int) getResources().getDimension(R.dimen.themecolor_preview_size));
                        fab.setSize(FloatingActionButton.SIZE_MINI);
                    }
                    mPreviewFragment.setLayoutParams(param);
                    mPreviewFragment.invalidate();
                } else {
                    //expand Preview
                    LinearLayout.LayoutParams param;
                    if (mPreviewFragmentIsExpand) {
                        param = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.MATCH_PARENT);
                        fab.setSize(FloatingActionButton.SIZE_NORMAL);
                    } else {

                        // In landscape, tablets keep the fixed-height strip. Phones instead give
                        // the preview zero width and weight 1, so it shares the row with the list.
                        if (Util.isTablet(mActivity)) {
                            param = new LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.MATCH_PARENT,
                                    (int) getResources().getDimension(R.dimen.themecolor_preview_size));
                        } else {
                            param = new LinearLayout.LayoutParams(
                                    0,
                                    LinearLayout.LayoutParams.MATCH_PARENT);
                            param.weight = 1f;
                        }
                        fab.setSize(FloatingActionButton.SIZE_MINI);
                    }
                    mPreviewFragment.setLayoutParams(param);
                    mPreviewFragment.invalidate();
                }
            }
        });

        listView.setScrollbarFadingEnabled(false);
        listView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getView() is null when onCreateView returned no view, so the parent is touched only when
        // a view exists.
        View view = getView();
        if (view != null) {
            ((ViewGroup) view.getParent()).setPadding(0, 0, 0, 0);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each request code comes from a different picker. Only results with RESULT_OK change
        // settings, except where noted.
        if (requestCode == 21) {
            // weekday color picked
            if (resultCode == Activity.RESULT_OK) {
                // The picker returns the preference key under "untouched_value_1", and the chosen
                // color is stored under that key. A missing color is stored as 0.
                String untouched_value = data.getStringExtra("untouched_value_1");
                int selected_color = data.getIntExtra("selected_color", 0);

                mSharedPreferences.edit().putInt(untouched_value, selected_color).apply();
                // The weekday views are redrawn for the current theme before the change is applied
                // to the preview.
                setupWeekdaysViews(mSharedPreferences.getInt("theme", 0));
                applyThemeColorPreferencesChanges(requestCode);
            }
        } else if (requestCode == 711) {
            if (resultCode == Activity.RESULT_OK) {
                // Falls back to -2 when the picker sends no theme.
                int selected_theme = data.getIntExtra("selected_theme", -2);
                applyTheme(selected_theme);
            } else {
                // A cancelled theme pick is handed to the base class. The color requests swallow a
                // non-OK result instead.
                super.onActivityResult(requestCode, resultCode, data);
            }
        } else if (requestCode == 31) {
            if (resultCode == Activity.RESULT_OK) {
                // If the extra is absent, the color resource default for this element is used. The
                // other color requests follow the same pattern with their own resource.
                int selected_color = data.getIntExtra("selected_color", ContextCompat.getColor(mActivity, R.color.statusbar_background));
                applyStatusbarColor(Settings.Themecolor.getTheme(mActivity), selected_color);
                applyThemeColorPreferencesChanges(requestCode);
                // Runs after the new status bar color is stored, so the icon color matches the new
                // background.
                ThemeUtil.updateStatusBarIconColor(mActivity, 0);
            }
        } else if (requestCode == 41) {
            if (resultCode == Activity.RESULT_OK) {
                int selected_color = data.getIntExtra("selected_color", ContextCompat.getColor(mActivity, R.color.actionbar_background));
                applyActionbarColor(Settings.Themecolor.getTheme(mActivity), selected_color);
                applyThemeColorPreferencesChanges(requestCode);
            }
        } else if (requestCode == 51) {
            if (resultCode == Activity.RESULT_OK) {
                int selected_color = data.getIntExtra("selected_color", ContextCompat.getColor(mActivity, R.color.favoritebar_background));
                applyFavoritebarColor(Settings.Themecolor.getTheme(mActivity), selected_color);
                applyThemeColorPreferencesChanges(requestCode);
            }
        } else if (requestCode == 61) {
            if (resultCode == Activity.RESULT_OK) {
                int selected_color = data.getIntExtra("selected_color", ContextCompat.getColor(mActivity, R.color.fab_color));
                applyFabNormalAndIconColor(Settings.Themecolor.getTheme(mActivity), selected_color);
                applyThemeColorPreferencesChanges(requestCode);
            }
        } else if (requestCode == 71) {
            if (resultCode == Activity.RESULT_OK) {
                int selected_color = data.getIntExtra("selected_color", ContextCompat.getColor(mActivity, R.color.fab_color_pressed));
                applyFabPressedColor(Settings.Themecolor.getTheme(mActivity), selected_color);
                applyThemeColorPreferencesChanges(requestCode);
            }

        } else if (requestCode == 81) {
            if (resultCode == Activity.RESULT_OK) {
                // Only an affirmative choice enables the FAB; a negative or missing answer leaves
                // everything unchanged.
                boolean choice = data.getBooleanExtra("choice", false);
                if (choice) {
                    // The FAB preferences are added only at this point, so
                    // findPreference("fab_views") and findPreference("fab_actions") can resolve.
                    addPreferencesFromResource(R.xml.preferences_ui_fab);
                    String[] entriesViews = getResources().getStringArray(R.array.fab_views_entries);
                    // These values pair by index with R.array.fab_views_entries, so the two must
                    // stay the same length and order. There is no value 5: the sixth entry maps to
                    // 6.
                    String[] entryValuesViews = new String[]{
                            String.valueOf(0),
                            String.valueOf(1),
                            String.valueOf(2),
                            String.valueOf(3),
                            String.valueOf(4),
                            String.valueOf(6),
                    };
                    MultiSelectListPreference viewsPref = (MultiSelectListPreference) findPreference("fab_views");
                    viewsPref.setEntries(entriesViews);
                    viewsPref.setEntryValues(entryValuesViews);
                    MultiSelectListPreference preferenceFabActionsValue = (MultiSelectListPreference) findPreference("fab_actions");
                    String[] entries = getResources().getStringArray(R.array.pref_ui_fab_actions_entries);
                    // Pairs by index with R.array.pref_ui_fab_actions_entries. The fourth entry
                    // maps to 10 and the third to 20, so order matters.
                    String[] entryValues = new String[]{
                            String.valueOf(1),
                            String.valueOf(2),
                            String.valueOf(20),
                            String.valueOf(10)
                    };
                    preferenceFabActionsValue.setEntries(entries);
                    preferenceFabActionsValue.setEntryValues(entryValues);

                    // Defaults are written only when nothing is stored yet, so earlier choices
                    // survive re-enabling the FAB.
                    if (Settings.UiFab.getFabActions(mActivity) == null) {
                        preferenceFabActionsValue.setValues(new String[]{String.valueOf(1), String.valueOf(2), String.valueOf(20)});
                    }
                    if (Settings.UiFab.getFabViews(mActivity) == null) {
                        // The default views are 1, 4 and 6; each must be one of the entry values
                        // set above.
                        viewsPref.setValues(new String[]{String.valueOf(1), String.valueOf(4), String.valueOf(6)});
                    }
                    viewsPref.setEnabled(true);
                    preferenceFabActionsValue.setEnabled(true);
                    // The FAB is marked enabled only after both lists are configured and unlocked.
                    Settings.UiFab.setFabEnabled(mActivity, true);
                    applyThemeColorPreferencesChanges(requestCode);
                }
            }
        } else if (requestCode == 91) {
            if (resultCode == Activity.RESULT_OK) {
                int selected_color = data.getIntExtra("selected_color", ContextCompat.getColor(mActivity, R.color.month_grid_bg_past));
                applyLastNextMonthColor(Settings.Themecolor.getTheme(mActivity), selected_color);
                applyThemeColorPreferencesChanges(requestCode);
            }
        } else if (requestCode == 101) {
            if (resultCode == Activity.RESULT_OK) {
                int selected_color = data.getIntExtra("selected_color", ContextCompat.getColor(mActivity, R.color.drawer_background));
                applyDrawerTopColor(Settings.Themecolor.getTheme(mActivity), selected_color);
                applyThemeColorPreferencesChanges(requestCode);
            }
        } else if (requestCode == 111) {
            if (resultCode == Activity.RESULT_OK) {
                int selected_color = data.getIntExtra("selected_color", ContextCompat.getColor(mActivity, R.color.drawer_secondary_background));
                applyDrawerBottomColor(Settings.Themecolor.getTheme(mActivity), selected_color);
                applyThemeColorPreferencesChanges(requestCode);
            }
        } else if (requestCode == 121) {
            if (resultCode == Activity.RESULT_OK) {
                int selected_color = data.getIntExtra("selected_color", ContextCompat.getColor(mActivity, R.color.drawer_secondary_background));
                applyMonthPopupColor(Settings.Themecolor.getTheme(mActivity), selected_color);
                applyThemeColorPreferencesChanges(requestCode);
            }
        } else {
            // Request codes not handled here go to the base class unchanged.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
