package com.welmerel.bizcal.ui.settings;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import com.welmerel.bizcal.huawei.R;
import com.welmerel.bizcal.ui.BasePreferenceFragment;

/**
 * Settings screen for theme colors. For the chosen theme it fills the group of extra color
 * elements shown with a theme item and then refreshes the theme list.
 */
public class ThemeColorPreferences extends BasePreferenceFragment {
    /**
     * Must be set before setupAdditionalElementsViews runs. It is notified once at the end of
     * every call, whatever the theme id.
     */
    private ThemeListAdapter mThemeListAdapter;
	/**
	 * Root view that holds the nine element groups looked up by id below. It must already be
	 * inflated when setupAdditionalElementsViews is called, since every lookup goes through it.
	 */
	private View mThemeItemAdditionalElements;

    /**
     * When true, the statusbar group is set to GONE. When false, this class leaves that group's
     * visibility as it is.
     */
    private boolean mHideAdditionalElementStatusbar;

	/**
	 * Gives each of the nine element groups a key, a default color, a subtitle and a fixed number
	 * for the theme with this id. Ids 0 to 21 are handled. Any other id leaves every group as it
	 * was, but the adapter is still notified. Each group is looked up again on every call rather
	 * than cached.
	 */
	private void setupAdditionalElementsViews(int themeId) {
        // The cast requires the view with this id to be a ViewGroup. A different view type would
        // throw ClassCastException here, before any theme is applied.
        ViewGroup themecolorStatusbar = (ViewGroup) mThemeItemAdditionalElements.findViewById(R.id.themecolor_statusbar);
        // This only hides the group and never shows it again. The statusbar group is still filled
        // below in every case, so its key and default are set even while it is hidden.
        if(mHideAdditionalElementStatusbar) {
            themecolorStatusbar.setVisibility(View.GONE);
        }
        // All nine lookups happen before the switch, so a theme case can rely on every group
        // reference being taken from the same root view.
        ViewGroup themecolorActionbar = (ViewGroup) mThemeItemAdditionalElements.findViewById(R.id.themecolor_actionbar);
		ViewGroup themecolorFavoritebar = (ViewGroup) mThemeItemAdditionalElements.findViewById(R.id.themecolor_favoritebar);
		ViewGroup themecolorFabNormal = (ViewGroup) mThemeItemAdditionalElements.findViewById(R.id.themecolor_fab_normal);
		ViewGroup themecolorFabPressed = (ViewGroup) mThemeItemAdditionalElements.findViewById(R.id.themecolor_fab_pressed);
		ViewGroup themecolorLastNextMonth = (ViewGroup) mThemeItemAdditionalElements.findViewById(R.id.themecolor_last_next_month);
		ViewGroup themecolorDrawerTop = (ViewGroup) mThemeItemAdditionalElements.findViewById(R.id.themecolor_drawer_top);
		ViewGroup themecolorDrawerBottom = (ViewGroup) mThemeItemAdditionalElements.findViewById(R.id.themecolor_drawer_bottom);
		ViewGroup themecolorMonthPopup = (ViewGroup) mThemeItemAdditionalElements.findViewById(R.id.themecolor_month_popup);
		// Each case makes the same nine calls in the same element order. Each key is the element
		// prefix followed by the theme's suffix, and every key in a case uses the same suffix. The
		// subtitle resource and the last number are fixed per element and never vary with the
		// theme: 31 for the statusbar, then 41, 51, 61, 71, 91, 101, 111, and 121 for the month
		// popup. A new theme needs a new case with all nine calls. Without one, it falls into
		// default and keeps whatever the previous theme set. In nearly every case the pressed FAB
		// default is the normal FAB default moved about 20% toward white, channel by channel. For
		// example, cyan 0x027E75 becomes 0x349790, since 0x02 + 0.2 × (0xFF − 0x02) ≈ 0x34.
		switch (themeId) {
			// Bar and FAB defaults are black here. The pressed FAB 0xFF333333 is black moved 20%
			// toward white: 0.2 × 255 = 51 = 0x33 per channel.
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
			// Bars default to black as in case 0. The FAB defaults are dark greys instead of
			// black. The drawer and month popup defaults are the same as in case 0.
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
			// The only case where bar and FAB defaults are white. Here the pressed FAB default
			// 0xFFE0E0E0 is darker than the normal one, the reverse of every other case.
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
			// Shares its FAB and last/next-month defaults with case 1. The drawer defaults are the
			// dark greys 0xFF202020 and 0xFF1C1C1C, which cases 11, 13 and 15 reuse, and the month
			// popup default is black.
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
			// The statusbar default is about 80% of the actionbar default per channel: 0x37 × 0.8
			// ≈ 0x2C and 0xA1 × 0.8 ≈ 0x80, giving 0x2C5C80 from 0x3774A1. Most colored themes
			// below follow the same pattern.
			case 4:
				// Blue Diamond
				setupAdditionalElementsViewGroup(themecolorStatusbar,      "statusbar_color_blue_diamond",                        0xFF2C5C80, R.string.pref_themecolor_color_view_statusbar_subtitle, 31);
				setupAdditionalElementsViewGroup(themecolorActionbar,      "actionbar_color_blue_diamond",                        0xFF3774A1, R.string.pref_themecolor_color_view_actionbar_subtitle, 41);
				setupAdditionalElementsViewGroup(themecolorFavoritebar,   "favoritebar_color_blue_diamond",                  0xFF256494, R.string.pref_themecolor_color_view_favoritebar_subtitle, 51);
				setupAdditionalElementsViewGroup(themecolorFabNormal,     "fab_color_normal_blue_diamond",                       0xFF3774A1, R.string.pref_themecolor_color_view_fab_normal_subtitle, 61);
				// 0x3774A1 moved about 20% toward white: 0x37 + 0.2 × (0xFF − 0x37) ≈ 0x5E, which
				// gives 0x5E8FB3.
				setupAdditionalElementsViewGroup(themecolorFabPressed,    "fab_color_pressed_blue_diamond",                      0xFF5E8FB3, R.string.pref_themecolor_color_view_fab_pressed_subtitle, 71);
                setupAdditionalElementsViewGroup(themecolorLastNextMonth, "last_next_month_background_color_blue_diamond",       0xFFECECEC, R.string.pref_themecolor_color_view_last_next_month_subtitle, 91);
                setupAdditionalElementsViewGroup(themecolorDrawerTop,       "drawer_top_blue_diamond",                       0xFF3774A1, R.string.pref_themecolor_color_view_drawer_top, 101);
                setupAdditionalElementsViewGroup(themecolorDrawerBottom, "drawer_bottom_blue_diamond",                     0xFF316890, R.string.pref_themecolor_color_view_drawer_bottom, 111);
				setupAdditionalElementsViewGroup(themecolorMonthPopup,       "month_popup_color_blue_diamond",          Color.WHITE, R.string.pref_themecolor_color_view_month_popup, 121);
				break;
			// Bar, FAB and drawer defaults are the same as in case 4. Only the last/next-month
			// background and the month popup default (black instead of white) differ.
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
			// The actionbar, favoritebar, FAB normal and drawer top defaults all use one color,
			// 0x027E75. The statusbar default 0x01645D is about 80% of it.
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
			// Bar, FAB and drawer defaults are the same as in case 6. Only the last/next-month
			// background and the month popup default (black instead of white) differ.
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
			// The statusbar, FAB normal and drawer bottom defaults share 0x5E2B5F. The actionbar
			// and drawer top defaults share 0x753575, and the favoritebar default is 0x653267.
			case 8:
				// Violet Bloom
				setupAdditionalElementsViewGroup(themecolorStatusbar,      "statusbar_color_violet_bloom",                        0xFF5E2B5F, R.string.pref_themecolor_color_view_statusbar_subtitle, 31);
				setupAdditionalElementsViewGroup(themecolorActionbar,      "actionbar_color_violet_bloom",                        0xFF753575, R.string.pref_themecolor_color_view_actionbar_subtitle, 41);
				setupAdditionalElementsViewGroup(themecolorFavoritebar,   "favoritebar_color_violet_bloom",                  0xFF653267, R.string.pref_themecolor_color_view_favoritebar_subtitle, 51);
				setupAdditionalElementsViewGroup(themecolorFabNormal,     "fab_color_normal_violet_bloom",                       0xFF5E2B5F, R.string.pref_themecolor_color_view_fab_normal_subtitle, 61);
				// Pressed FAB 0x7E557E is about 20% toward white from the normal 0x5E2B5F: 0x2B +
				// 0.2 × (0xFF − 0x2B) ≈ 0x55.
				setupAdditionalElementsViewGroup(themecolorFabPressed,    "fab_color_pressed_violet_bloom",                      0xFF7E557E, R.string.pref_themecolor_color_view_fab_pressed_subtitle, 71);
                setupAdditionalElementsViewGroup(themecolorLastNextMonth, "last_next_month_background_color_violet_bloom",       0xFFECECEC, R.string.pref_themecolor_color_view_last_next_month_subtitle, 91);
                setupAdditionalElementsViewGroup(themecolorDrawerTop,       "drawer_top_violet_bloom",                       0xFF753575, R.string.pref_themecolor_color_view_drawer_top, 101);
                setupAdditionalElementsViewGroup(themecolorDrawerBottom, "drawer_bottom_violet_bloom",                     0xFF5E2B5F, R.string.pref_themecolor_color_view_drawer_bottom, 111);
                setupAdditionalElementsViewGroup(themecolorMonthPopup,       "month_popup_color_violet_bloom",          Color.WHITE, R.string.pref_themecolor_color_view_month_popup, 121);
				break;
			// Bar, FAB and drawer defaults are the same as in case 8. Only the last/next-month
			// background and the month popup default (black instead of white) differ.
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
			// Statusbar 0x980000 is about 80% of actionbar 0xBF0000: 0xBF × 0.8 ≈ 0x98. The drawer
			// bottom default reuses the statusbar value.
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
			// Unlike the other light and dark pairs, this case does not reuse the bar colors of
			// the case before it. Its reds are darker (0x5C0000 for the bars and FAB), and its
			// drawer defaults are the dark greys from case 3.
			case 11:
				// Dark Red
				setupAdditionalElementsViewGroup(themecolorStatusbar,      "statusbar_color_dark_red",                        0xFF490000, R.string.pref_themecolor_color_view_statusbar_subtitle, 31);
				setupAdditionalElementsViewGroup(themecolorActionbar,      "actionbar_color_dark_red",                        0xFF5C0000, R.string.pref_themecolor_color_view_actionbar_subtitle, 41);
				setupAdditionalElementsViewGroup(themecolorFavoritebar,   "favoritebar_color_dark_red",                  0xFF5C0000, R.string.pref_themecolor_color_view_favoritebar_subtitle, 51);
				setupAdditionalElementsViewGroup(themecolorFabNormal,     "fab_color_normal_dark_red",                       0xFF5C0000, R.string.pref_themecolor_color_view_fab_normal_subtitle, 61);
				// 0x5C0000 moved about 20% toward white: 0x5C + 0.2 × (0xFF − 0x5C) ≈ 0x7C, and
				// 0x00 becomes about 0x32.
				setupAdditionalElementsViewGroup(themecolorFabPressed,    "fab_color_pressed_dark_red",                      0xFF7C3232, R.string.pref_themecolor_color_view_fab_pressed_subtitle, 71);
                setupAdditionalElementsViewGroup(themecolorLastNextMonth, "last_next_month_background_color_dark_red",       0x0F0F0F, R.string.pref_themecolor_color_view_last_next_month_subtitle, 91);
                setupAdditionalElementsViewGroup(themecolorDrawerTop,       "drawer_top_dark_red",                       0xFF202020, R.string.pref_themecolor_color_view_drawer_top, 101);
                setupAdditionalElementsViewGroup(themecolorDrawerBottom, "drawer_bottom_dark_red",                     0xFF1C1C1C, R.string.pref_themecolor_color_view_drawer_bottom, 111);
                setupAdditionalElementsViewGroup(themecolorMonthPopup,       "month_popup_color_dark_red",           Color.BLACK, R.string.pref_themecolor_color_view_month_popup, 121);
				break;
			// The actionbar, favoritebar, FAB normal and drawer top defaults share 0x1B571C. The
			// statusbar and drawer bottom defaults share the darker 0x154516.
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
			// Bar and FAB defaults are the same as in case 12. The drawer defaults switch to the
			// dark greys from case 3, and the month popup default is black.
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
			// The statusbar 0xFF9000 keeps the full red channel, so here it is not the 80% scale
			// of the actionbar 0xFFAF00 that most colored themes use.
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
			// Bar and FAB defaults are the same as in case 14. The drawer defaults switch to the
			// dark greys from case 3, and the month popup default is black.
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
			// The FAB normal default 0x5B5B5B is one step off the actionbar grey 0x5C5C5C. The
			// pressed default 0x7B7B7B is derived from 0x5B5B5B: 0x5B + 0.2 × (0xFF − 0x5B) ≈
			// 0x7B.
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
			// Bar, FAB and drawer defaults are the same as in case 16. Only the last/next-month
			// background and the month popup default (black instead of white) differ.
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
			// The statusbar and drawer bottom defaults share 0xA7677C. The actionbar, favoritebar,
			// FAB normal and drawer top defaults share 0xD1819B.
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
			// The statusbar and drawer bottom defaults share 0xA00047. The actionbar, favoritebar,
			// FAB normal and drawer top defaults share 0xC90059.
			case 19:
				// Pink Lady
				setupAdditionalElementsViewGroup(themecolorStatusbar,      "statusbar_color_pink_lady",                        0xFFA00047, R.string.pref_themecolor_color_view_statusbar_subtitle, 31);
				setupAdditionalElementsViewGroup(themecolorActionbar,      "actionbar_color_pink_lady",                        0xFFC90059, R.string.pref_themecolor_color_view_actionbar_subtitle, 41);
				setupAdditionalElementsViewGroup(themecolorFavoritebar,   "favoritebar_color_pink_lady",                        0xFFC90059, R.string.pref_themecolor_color_view_favoritebar_subtitle, 51);
				setupAdditionalElementsViewGroup(themecolorFabNormal,     "fab_color_normal_pink_lady",                       0xFFC90059, R.string.pref_themecolor_color_view_fab_normal_subtitle, 61);
				setupAdditionalElementsViewGroup(themecolorFabPressed,    "fab_color_pressed_pink_lady",                      0xFFD3327A, R.string.pref_themecolor_color_view_fab_pressed_subtitle, 71);
                // Tinted pink here rather than the 0xFFECECEC grey that most light themes pass for
                // the last/next-month background.
                setupAdditionalElementsViewGroup(themecolorLastNextMonth, "last_next_month_background_color_pink_lady",       0xFFF4CCDD, R.string.pref_themecolor_color_view_last_next_month_subtitle, 91);
                setupAdditionalElementsViewGroup(themecolorDrawerTop,       "drawer_top_pink_lady",                       0xFFC90059, R.string.pref_themecolor_color_view_drawer_top, 101);
                setupAdditionalElementsViewGroup(themecolorDrawerBottom, "drawer_bottom_pink_lady",                     0xFFA00047, R.string.pref_themecolor_color_view_drawer_bottom, 111);
                setupAdditionalElementsViewGroup(themecolorMonthPopup,       "month_popup_color_pink_lady",          Color.WHITE, R.string.pref_themecolor_color_view_month_popup, 121);
				break;
			// The statusbar default 0x319DD9 is not the 80% scale of the actionbar 0x03A9F4. Its
			// blue channel is the only one that drops.
			case 20:
				// Blue Sky
				setupAdditionalElementsViewGroup(themecolorStatusbar,      "statusbar_color_blue_sky",                        0xFF319DD9, R.string.pref_themecolor_color_view_statusbar_subtitle, 31);
				setupAdditionalElementsViewGroup(themecolorActionbar,      "actionbar_color_blue_sky",                        0xFF03A9F4, R.string.pref_themecolor_color_view_actionbar_subtitle, 41);
				setupAdditionalElementsViewGroup(themecolorFavoritebar,   "favoritebar_color_blue_sky",                        0xFF03A9F4, R.string.pref_themecolor_color_view_favoritebar_subtitle, 51);
				setupAdditionalElementsViewGroup(themecolorFabNormal,     "fab_color_normal_blue_sky",                       0xFF03A9F4, R.string.pref_themecolor_color_view_fab_normal_subtitle, 61);
				setupAdditionalElementsViewGroup(themecolorFabPressed,    "fab_color_pressed_blue_sky",                      0xFF35BAF6, R.string.pref_themecolor_color_view_fab_pressed_subtitle, 71);
                // Tinted blue here rather than the 0xFFECECEC grey that most light themes pass.
                setupAdditionalElementsViewGroup(themecolorLastNextMonth, "last_next_month_background_color_blue_sky",       0xFFDCEFFC, R.string.pref_themecolor_color_view_last_next_month_subtitle, 91);
                setupAdditionalElementsViewGroup(themecolorDrawerTop,       "drawer_top_blue_sky",                       0xFF03A9F4, R.string.pref_themecolor_color_view_drawer_top, 101);
                setupAdditionalElementsViewGroup(themecolorDrawerBottom, "drawer_bottom_blue_sky",                     0xFF0298DB, R.string.pref_themecolor_color_view_drawer_bottom, 111);
                setupAdditionalElementsViewGroup(themecolorMonthPopup,       "month_popup_color_blue_sky",          Color.WHITE, R.string.pref_themecolor_color_view_month_popup, 121);
				break;
			// The statusbar and drawer bottom defaults share 0x99663C. The actionbar, favoritebar,
			// FAB normal and drawer top defaults share 0xAA7243.
			case 21:
				// Caramel Coffee
				setupAdditionalElementsViewGroup(themecolorStatusbar,      "statusbar_color_caramel_coffee",                        0xFF99663C, R.string.pref_themecolor_color_view_statusbar_subtitle, 31);
				setupAdditionalElementsViewGroup(themecolorActionbar,      "actionbar_color_caramel_coffee",                        0xFFAA7243, R.string.pref_themecolor_color_view_actionbar_subtitle, 41);
				setupAdditionalElementsViewGroup(themecolorFavoritebar,   "favoritebar_color_caramel_coffee",                        0xFFAA7243, R.string.pref_themecolor_color_view_favoritebar_subtitle, 51);
				setupAdditionalElementsViewGroup(themecolorFabNormal,     "fab_color_normal_caramel_coffee",                       0xFFAA7243, R.string.pref_themecolor_color_view_fab_normal_subtitle, 61);
				setupAdditionalElementsViewGroup(themecolorFabPressed,    "fab_color_pressed_caramel_coffee",                      0xFFBB8E68, R.string.pref_themecolor_color_view_fab_pressed_subtitle, 71);
                // This default carries alpha 0xDD (221 of 255), so it is passed as partly
                // transparent rather than fully opaque.
                setupAdditionalElementsViewGroup(themecolorLastNextMonth, "last_next_month_background_color_caramel_coffee",       0xDDF6F0EC, R.string.pref_themecolor_color_view_last_next_month_subtitle, 91);
                setupAdditionalElementsViewGroup(themecolorDrawerTop,       "drawer_top_caramel_coffee",                       0xFFAA7243, R.string.pref_themecolor_color_view_drawer_top, 101);
                setupAdditionalElementsViewGroup(themecolorDrawerBottom, "drawer_bottom_caramel_coffee",                     0xFF99663C, R.string.pref_themecolor_color_view_drawer_bottom, 111);
                setupAdditionalElementsViewGroup(themecolorMonthPopup,       "month_popup_color_caramel_coffee",          Color.WHITE, R.string.pref_themecolor_color_view_month_popup, 121);
				break;
			// Unknown ids change no group. Control still reaches the adapter notification below.
			default:
				break;
		}

		// Runs after every branch, default included, so the theme list is rebound once per call
		// after all nine groups are set, not once per element.
		mThemeListAdapter.notifyDataSetChanged();
	}
}
