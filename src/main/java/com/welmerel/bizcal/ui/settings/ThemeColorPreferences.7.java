package com.welmerel.bizcal.ui.settings;
import android.content.SharedPreferences;
import com.welmerel.bizcal.ui.BasePreferenceFragment;
import com.welmerel.bizcal.util.ThemeUtil;

/**
 * This settings screen stores, per theme style, the drawer top color together with the text and
 * date colors drawn on top of it.
 */
public class ThemeColorPreferences extends BasePreferenceFragment {

    /**
     * Every write in this class goes through this field, so it must be set before
     * applyDrawerTopColor runs.
     */
    private SharedPreferences mSharedPreferences;

    // A color of -2 means "reset to the theme's default drawer top color"
    private void applyDrawerTopColor(int themeStyle, int newColor) {
        // This flag is captured before newColor is overwritten with the theme default, so the
        // checks further down still know a reset was asked for even though newColor no longer
        // holds -2. Each theme stores three keys: the top color, the text color and the date
        // color. themeStyle 0 to 21 is handled here.
        boolean default_color = newColor == -2;
        // An unknown themeStyle matches no case, so nothing is written and the stored colors stay
        // as they were.
        switch (themeStyle) {
            case 0: // light
                if (default_color)
                    newColor = 0xffffffff;
                // Each apply() commits on its own, so the top, text and date keys change in three
                // separate edits. A preference change listener is called once per key and can see
                // a new top color alongside the old text color.
                mSharedPreferences.edit().putInt("drawer_top_light", newColor).apply();

                int foreground = 0xffffffff;

                // The helper judges newColor alone. On a reset it sees the theme default, and its
                // answer is then overridden by the reset branch below.
                if (!ThemeUtil.computeTextColorOnColoredBgIsWhite(newColor))
                    foreground = 0xde000000;

                // A reset forces the theme's fixed text color, whatever the contrast check
                // returned for the default top color. For light, dark and white, a reset stores
                // top 0xffffffff, text 0xde000000 and date 0x42000000.
                if (default_color)
                    foreground = 0xde000000;

                mSharedPreferences.edit().putInt("drawer_top_text_color_light", foreground).apply();

                // In light, dark and white the date color follows the text color. Example: if the
                // check says white text suits the picked color, the stored values are text
                // 0xffffffff and date 0xffffffff. Otherwise they are text 0xde000000 and date
                // 0x42000000.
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

                // No declaration here. foreground and background were declared in case 0, and a
                // switch body is one scope, so every later case reuses those two variables. Each
                // case assigns them before reading them, as Java requires. Moving or removing case
                // 0's declarations stops the later cases from compiling.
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
            // From this case on, a top color that needs dark text sets both the text and the date
            // to opaque black 0xFF000000. Otherwise each theme keeps its own light text color and
            // date grey. Example for full dark: a reset stores top 0xFF202020, text 0xFFE6E6E6 and
            // date 0xFF999999.
            case 3: // full dark
                if (default_color)
                    newColor = 0xFF202020;
                mSharedPreferences.edit().putInt("drawer_top_full_dark", newColor).apply();

                foreground = 0xFFE6E6E6;
                if (!ThemeUtil.computeTextColorOnColoredBgIsWhite(newColor))
                    foreground = 0xFF000000;

                // The reset values equal the starting values, so on reset the contrast result is
                // discarded and the theme's defaults are stored.
                if (default_color)
                    foreground = 0xFFE6E6E6;

                mSharedPreferences.edit().putInt("drawer_top_text_color_full_dark", foreground).apply();

                background = 0xFF999999;

                // The test is negated compared with the first three themes. Here white text keeps
                // the grey date, and only dark text switches it to black.
                if (!ThemeUtil.computeTextColorOnColoredBgIsWhite(newColor))
                    background = 0xFF000000;

                if (default_color)
                    background = 0xFF999999;

                mSharedPreferences.edit().putInt("drawer_top_date_color_full_dark", background).apply();
                break;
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
            case 11: // Dark Red
                // A reset gives the same 0xFF202020 as full dark, not the light red default of
                // 0xFFBF0000.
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

}
