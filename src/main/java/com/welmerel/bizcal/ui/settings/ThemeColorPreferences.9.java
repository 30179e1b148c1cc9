package com.welmerel.bizcal.ui.settings;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.widget.FrameLayout;
import com.welmerel.bizcal.data.settings.SettingsHelper.Themecolor;
import com.welmerel.bizcal.huawei.R;
import com.welmerel.bizcal.ui.BasePreferenceFragment;
import com.welmerel.bizcal.view.MonthView;

/**
 * Settings screen for picking a theme. It maps the integer stored under "theme" to a title and a
 * style, and it can reset that theme's today and weekday colors.
 */
public class ThemeColorPreferences extends BasePreferenceFragment {

    /**
     * Must be set before applyDefaultWeekdaysColor runs, because every case reads and writes
     * through it.
     */
    private SharedPreferences mSharedPreferences;
    /**
     * Container for the theme preview. applyDefaultWeekdaysColor expects it to hold a MonthView
     * with id themecolor_preview_month_view.
     */
    private FrameLayout mPreviewFragment;

    /**
     * Resets the "today" color and all seven weekday colors for the theme at this index to that
     * theme's defaults, then refreshes the preview. Each case writes only keys ending in its own
     * suffix (for example "_dark_cyan" for 7), so the stored colors of every other theme stay as
     * they were. The indices must match getSelectedThemeTitle and getSelectedTheme.
     */
    private void applyDefaultWeekdaysColor(int selectedTheme) {
        // An index outside 0..21 matches no case: nothing is written and setupWeekdaysViews is not
        // called, but the preview's today color below is still set.
        switch (selectedTheme) {
            // Light themes use Color.WHITE (0xFFFFFFFF) for every weekday and give "today" its own
            // tint. All colors are opaque ARGB: the leading 0xFF is alpha 255.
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
                // apply() updates the in-memory preferences at once and writes to disk in the
                // background. So the setupWeekdaysViews call above already reads the new values
                // through mSharedPreferences.
                break;
            // Dark themes use 0xFF202020 for every weekday, which is alpha 255 and red = green =
            // blue = 0x20 (32). Only "today" differs from theme to theme.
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
            // The key suffix for indices 6 and 7 is "cyan", while the title for these indices is
            // ocean breeze. The keys have to keep this spelling to match the stored values.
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
            // The keys spell the suffix "grey", while the title resources for 16 and 17 use
            // "gray".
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
            // From 18 onward the themes no longer come in light/dark pairs: indices 18 through 21
            // are all light, so odd indices are not dark from here on.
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
            // Unlike the other light themes, this one tints the weekdays (0xFFF9E5EE) instead of
            // using white, with a stronger tint for "today".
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
     * Returns the display name for a theme index. The case numbers must stay the same as in
     * getSelectedTheme and applyDefaultWeekdaysColor so that the title, style and default colors
     * all describe the same theme.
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
     * Maps a theme index to its style resource id. This method is static and uses no fragment
     * state, so it can be called without an instance of this fragment. Indices outside 0..21 fall
     * back to R.style.Theme_BizCal.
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
}
