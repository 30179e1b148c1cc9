package com.welmerel.bizcal.ui.settings;

import android.content.SharedPreferences;
import android.graphics.Color;
import com.welmerel.bizcal.ui.BasePreferenceFragment;
import com.welmerel.bizcal.util.ThemeUtil;

/**
 * Settings fragment that stores theme colors in SharedPreferences. Each of the three apply methods
 * maps a theme index from 0 to 21 to its own preference-key suffix. The same index is passed to
 * all of them, so the index-to-suffix order must stay identical in every switch.
 */
public class ThemeColorPreferences extends BasePreferenceFragment {
    /**
     * Every apply method calls edit() on this field, so it must be assigned before any of them
     * runs; otherwise the call throws NullPointerException.
     */
    private SharedPreferences mSharedPreferences;

    /**
     * Writes two values for one theme: the normal FAB fill color and an icon color that is always
     * either white or black. With -2, the theme's own default fill is stored instead of the
     * argument.
     */
    private void applyFabNormalAndIconColor(int lastUsedThemeIndex, int color) {
        // -2 selects the theme's default color
        boolean autoPick = color == -2;
        // This is computed from the raw argument, so with -2 it describes the sentinel, not the
        // default fill. Every autoPick branch ignores it and picks the icon color directly.
        // Because -2 is the int 0xFFFFFFFE, passing that exact opaque color also counts as
        // autoPick.
        boolean textColorWhite = ThemeUtil.computeTextColorOnColoredBgIsWhite(color);

        // An index outside 0 to 21 matches no case, so nothing is written and no error is raised.
        switch (lastUsedThemeIndex) {
            case 0:
                color = autoPick? Color.BLACK : color;
                // Each putInt gets its own editor and apply(). The in-memory value changes at
                // once, while the disk write happens in the background. The fill and icon values
                // are therefore not committed as one unit, and the fill is applied first.
                mSharedPreferences.edit().putInt("fab_color_normal_light", color).apply();
                // The default black fill of this theme pairs with a white icon. A custom fill gets
                // white or black depending on ThemeUtil's contrast check.
                int iconColor = autoPick? Color.WHITE : textColorWhite ? Color.WHITE : Color.BLACK;
                mSharedPreferences.edit().putInt("fab_icon_color_light", iconColor).apply();
                break;
            case 1:
                // Themes 1 and 3 share this default. Most adjacent pairs (4/5, 6/7, 8/9, 12/13,
                // 14/15, 16/17) likewise share one default fill, while 10 and 11 differ.
                color = autoPick ? (int) 0xFF383838 : color;
                mSharedPreferences.edit().putInt("fab_color_normal_dark", color).apply();
                iconColor = autoPick? Color.WHITE : textColorWhite ? Color.WHITE : Color.BLACK;
                mSharedPreferences.edit().putInt("fab_icon_color_dark", iconColor).apply();
                break;
            case 2:
                color = autoPick ? Color.WHITE : color;
                mSharedPreferences.edit().putInt("fab_color_normal_white", color).apply();
                // This is the only theme whose default icon is black, because its default fill is
                // white.
                iconColor = autoPick? Color.BLACK : textColorWhite ? Color.WHITE : Color.BLACK;
                mSharedPreferences.edit().putInt("fab_icon_color_white", iconColor).apply();
                break;
            case 3:
                color = autoPick ? (int) 0xFF383838 : color;
                mSharedPreferences.edit().putInt("fab_color_normal_full_dark", color).apply();
                iconColor = autoPick? Color.WHITE : textColorWhite ? Color.WHITE : Color.BLACK;
                mSharedPreferences.edit().putInt("fab_icon_color_full_dark", iconColor).apply();
                break;
            case 4:
                color = autoPick ? (int) 0xFF3774A1 : color;
                mSharedPreferences.edit().putInt("fab_color_normal_blue_diamond", color).apply();
                iconColor = autoPick? Color.WHITE : textColorWhite ? Color.WHITE : Color.BLACK;
                mSharedPreferences.edit().putInt("fab_icon_color_blue_diamond", iconColor).apply();
                break;
            case 5:
                color = autoPick ? (int) 0xFF3774A1 : color;
                mSharedPreferences.edit().putInt("fab_color_normal_dark_blue_diamond", color).apply();
                iconColor = autoPick? Color.WHITE : textColorWhite ? Color.WHITE : Color.BLACK;
                mSharedPreferences.edit().putInt("fab_icon_color_dark_blue_diamond", iconColor).apply();
                break;
            case 6:
                color = autoPick ? (int) 0xFF027E75 : color;
                mSharedPreferences.edit().putInt("fab_color_normal_cyan", color).apply();
                iconColor = autoPick? Color.WHITE : textColorWhite ? Color.WHITE : Color.BLACK;
                mSharedPreferences.edit().putInt("fab_icon_color_cyan", iconColor).apply();
                break;
            case 7:
                color = autoPick ? (int) 0xFF027E75 : color;
                mSharedPreferences.edit().putInt("fab_color_normal_dark_cyan", color).apply();
                iconColor = autoPick? Color.WHITE : textColorWhite ? Color.WHITE : Color.BLACK;
                mSharedPreferences.edit().putInt("fab_icon_color_dark_cyan", iconColor).apply();
                break;
            case 8:
                color = autoPick ? (int) 0xFF5E2B5F : color;
                mSharedPreferences.edit().putInt("fab_color_normal_violet_bloom", color).apply();
                iconColor = autoPick? Color.WHITE : textColorWhite ? Color.WHITE : Color.BLACK;
                mSharedPreferences.edit().putInt("fab_icon_color_violet_bloom", iconColor).apply();
                break;
            case 9:
                color = autoPick ? (int) 0xFF5E2B5F : color;
                mSharedPreferences.edit().putInt("fab_color_normal_dark_violet_bloom", color).apply();
                iconColor = autoPick? Color.WHITE : textColorWhite ? Color.WHITE : Color.BLACK;
                mSharedPreferences.edit().putInt("fab_icon_color_dark_violet_bloom", iconColor).apply();
                break;
            case 10:
                color = autoPick ? (int) 0xFFBF0000 : color;
                mSharedPreferences.edit().putInt("fab_color_normal_light_red", color).apply();
                iconColor = autoPick? Color.WHITE : textColorWhite ? Color.WHITE : Color.BLACK;
                mSharedPreferences.edit().putInt("fab_icon_color_light_red", iconColor).apply();
                break;
            case 11:
                color = autoPick ? (int) 0xFF5C0000 : color;
                mSharedPreferences.edit().putInt("fab_color_normal_dark_red", color).apply();
                iconColor = autoPick? Color.WHITE : textColorWhite ? Color.WHITE : Color.BLACK;
                mSharedPreferences.edit().putInt("fab_icon_color_dark_red", iconColor).apply();
                break;
            case 12:
                color = autoPick ? (int) 0xFF1B571C : color;
                mSharedPreferences.edit().putInt("fab_color_normal_mother_nature", color).apply();
                iconColor = autoPick? Color.WHITE : textColorWhite ? Color.WHITE : Color.BLACK;
                mSharedPreferences.edit().putInt("fab_icon_color_mother_nature", iconColor).apply();
                break;
            case 13:
                color = autoPick ? (int) 0xFF1B571C : color;
                mSharedPreferences.edit().putInt("fab_color_normal_dark_mother_nature", color).apply();
                iconColor = autoPick? Color.WHITE : textColorWhite ? Color.WHITE : Color.BLACK;
                mSharedPreferences.edit().putInt("fab_icon_color_dark_mother_nature", iconColor).apply();
                break;
            case 14:
                color = autoPick ? (int) 0xFFFFAF00 : color;
                mSharedPreferences.edit().putInt("fab_color_normal_warm_sunset", color).apply();
                iconColor = autoPick? Color.WHITE : textColorWhite ? Color.WHITE : Color.BLACK;
                mSharedPreferences.edit().putInt("fab_icon_color_warm_sunset", iconColor).apply();
                break;
            case 15:
                color = autoPick ? (int) 0xFFFFAF00 : color;
                mSharedPreferences.edit().putInt("fab_color_normal_dark_warm_sunset", color).apply();
                iconColor = autoPick? Color.WHITE : textColorWhite ? Color.WHITE : Color.BLACK;
                mSharedPreferences.edit().putInt("fab_icon_color_dark_warm_sunset", iconColor).apply();
                break;
            case 16:
                color = autoPick ? (int) 0xFF5B5B5B : color;
                mSharedPreferences.edit().putInt("fab_color_normal_grey", color).apply();
                iconColor = autoPick? Color.WHITE : textColorWhite ? Color.WHITE : Color.BLACK;
                mSharedPreferences.edit().putInt("fab_icon_color_grey", iconColor).apply();
                break;
            case 17:
                color = autoPick ? (int) 0xFF5B5B5B : color;
                mSharedPreferences.edit().putInt("fab_color_normal_dark_grey", color).apply();
                iconColor = autoPick? Color.WHITE : textColorWhite ? Color.WHITE : Color.BLACK;
                mSharedPreferences.edit().putInt("fab_icon_color_dark_grey", iconColor).apply();
                break;
            case 18:
                color = autoPick ? (int) 0xFFD1819B : color;
                mSharedPreferences.edit().putInt("fab_color_normal_strawberry_cake", color).apply();
                iconColor = autoPick? Color.WHITE : textColorWhite ? Color.WHITE : Color.BLACK;
                mSharedPreferences.edit().putInt("fab_icon_color_strawberry_cake", iconColor).apply();
                break;
            case 19:
                color = autoPick ? (int) 0xFFC90059 : color;
                mSharedPreferences.edit().putInt("fab_color_normal_pink_lady", color).apply();
                iconColor = autoPick? Color.WHITE : textColorWhite ? Color.WHITE : Color.BLACK;
                mSharedPreferences.edit().putInt("fab_icon_color_pink_lady", iconColor).apply();
                break;
            case 20:
                color = autoPick ? (int) 0xFF03A9F4 : color;
                mSharedPreferences.edit().putInt("fab_color_normal_blue_sky", color).apply();
                iconColor = autoPick? Color.WHITE : textColorWhite ? Color.WHITE : Color.BLACK;
                mSharedPreferences.edit().putInt("fab_icon_color_blue_sky", iconColor).apply();
                break;
            case 21:
                color = autoPick ? (int) 0xFFAA7243 : color;
                mSharedPreferences.edit().putInt("fab_color_normal_caramel_coffee", color).apply();
                iconColor = autoPick? Color.WHITE : textColorWhite ? Color.WHITE : Color.BLACK;
                mSharedPreferences.edit().putInt("fab_icon_color_caramel_coffee", iconColor).apply();
                break;
        }
    }

    /**
     * Writes the pressed-state FAB color for one theme. It is stored under a separate key and is
     * not derived from the normal fill, so picking a custom normal color leaves this value as
     * whatever is passed here. -2 again selects the theme default.
     */
    private void applyFabPressedColor(int lastUsedThemeIndex, int color) {
        boolean autoPick = color == -2;

        // As above, indices outside 0 to 21 write nothing.
        switch (lastUsedThemeIndex) {
            case 0:
                // These pressed defaults differ from the normal defaults in
                // applyFabNormalAndIconColor. Changing a default in one method does not change the
                // other.
                color = autoPick? (int) 0xFF333333 : color;
                mSharedPreferences.edit().putInt("fab_color_pressed_light", color).apply();
                break;
            case 1:
                color = autoPick? (int) 0xFF444444 : color;
                mSharedPreferences.edit().putInt("fab_color_pressed_dark", color).apply();
                break;
            case 2:
                color = autoPick? (int) 0xFFE0E0E0 : color;
                mSharedPreferences.edit().putInt("fab_color_pressed_white", color).apply();
                break;
            case 3:
                color = autoPick? (int) 0xFF444444 : color;
                mSharedPreferences.edit().putInt("fab_color_pressed_full_dark", color).apply();
                break;
            case 4:
                color = autoPick? (int) 0xFF5E8FB3 : color;
                mSharedPreferences.edit().putInt("fab_color_pressed_blue_diamond", color).apply();
                break;
            case 5:
                color = autoPick? (int) 0xFF5E8FB3 : color;
                mSharedPreferences.edit().putInt("fab_color_pressed_dark_blue_diamond", color).apply();
                break;
            case 6:
                color = autoPick? (int) 0xFF349790 : color;
                mSharedPreferences.edit().putInt("fab_color_pressed_cyan", color).apply();
                break;
            case 7:
                color = autoPick? (int) 0xFF349790 : color;
                mSharedPreferences.edit().putInt("fab_color_pressed_dark_cyan", color).apply();
                break;
            case 8:
                color = autoPick? (int) 0xFF7E557E : color;
                mSharedPreferences.edit().putInt("fab_color_pressed_violet_bloom", color).apply();
                break;
            case 9:
                color = autoPick? (int) 0xFF7E557E : color;
                mSharedPreferences.edit().putInt("fab_color_pressed_dark_violet_bloom", color).apply();
                break;
            case 10:
                color = autoPick? (int) 0xFFCB3232 : color;
                mSharedPreferences.edit().putInt("fab_color_pressed_light_red", color).apply();
                break;
            case 11:
                color = autoPick? (int) 0xFF7C3232 : color;
                mSharedPreferences.edit().putInt("fab_color_pressed_dark_red", color).apply();
                break;
            case 12:
                color = autoPick? (int) 0xFF487849 : color;
                mSharedPreferences.edit().putInt("fab_color_pressed_mother_nature", color).apply();
                break;
            case 13:
                color = autoPick? (int) 0xFF487849 : color;
                mSharedPreferences.edit().putInt("fab_color_pressed_dark_mother_nature", color).apply();
                break;
            case 14:
                color = autoPick? (int) 0xFFFFBF32 : color;
                mSharedPreferences.edit().putInt("fab_color_pressed_warm_sunset", color).apply();
                break;
            case 15:
                color = autoPick? (int) 0xFFFFBF32 : color;
                mSharedPreferences.edit().putInt("fab_color_pressed_dark_warm_sunset", color).apply();
                break;
            case 16:
                color = autoPick? (int) 0xFF7B7B7B : color;
                mSharedPreferences.edit().putInt("fab_color_pressed_grey", color).apply();
                break;
            case 17:
                color = autoPick? (int) 0xFF7B7B7B : color;
                mSharedPreferences.edit().putInt("fab_color_pressed_dark_grey", color).apply();
                break;
            case 18:
                color = autoPick? (int) 0xFFDA9AAF : color;
                mSharedPreferences.edit().putInt("fab_color_pressed_strawberry_cake", color).apply();
                break;
            case 19:
                color = autoPick? (int) 0xFFD3327A : color;
                mSharedPreferences.edit().putInt("fab_color_pressed_pink_lady", color).apply();
                break;
            case 20:
                color = autoPick? (int) 0xFF35BAF6: color;
                mSharedPreferences.edit().putInt("fab_color_pressed_blue_sky", color).apply();
                break;
            case 21:
                color = autoPick? (int) 0xFFBB8E68 : color;
                mSharedPreferences.edit().putInt("fab_color_pressed_caramel_coffee", color).apply();
                break;
        }
    }

    /**
     * Writes the last_next_month_background_color value for one theme, with -2 selecting the theme
     * default. Light themes mostly default to 0xFFECECEC, and most dark variants share one other
     * default.
     */
    private void applyLastNextMonthColor(int lastUsedThemeIndex, int color) {
        boolean autoPick = color == -2;

        switch (lastUsedThemeIndex) {
            case 0:
                color = autoPick? (int) 0xFFECECEC : color;
                mSharedPreferences.edit().putInt("last_next_month_background_color_light", color).apply();
                break;
            case 1:
                color = autoPick? (int) 0xFF262626 : color;
                mSharedPreferences.edit().putInt("last_next_month_background_color_dark", color).apply();
                break;
            case 2:
                color = autoPick? (int) 0xFFECECEC : color;
                mSharedPreferences.edit().putInt("last_next_month_background_color_white", color).apply();
                break;
            case 3:
                color = autoPick? (int) 0xFF262626 : color;
                mSharedPreferences.edit().putInt("last_next_month_background_color_full_dark", color).apply();
                break;
            case 4:
                color = autoPick? (int) 0xFFECECEC : color;
                mSharedPreferences.edit().putInt("last_next_month_background_color_blue_diamond", color).apply();
                break;
            case 5:
                // The alpha byte of this default is 00, so the stored color is fully transparent.
                // Themes 7, 9, 11, 13, 15 and 17 store the same value.
                color = autoPick? (int) 0x000F0F0F : color;
                mSharedPreferences.edit().putInt("last_next_month_background_color_dark_blue_diamond", color).apply();
                break;
            case 6:
                color = autoPick? (int) 0xFFECECEC : color;
                mSharedPreferences.edit().putInt("last_next_month_background_color_cyan", color).apply();
                break;
            case 7:
                color = autoPick? (int) 0x000F0F0F : color;
                mSharedPreferences.edit().putInt("last_next_month_background_color_dark_cyan", color).apply();
                break;
            case 8:
                color = autoPick? (int) 0xFFECECEC : color;
                mSharedPreferences.edit().putInt("last_next_month_background_color_violet_bloom", color).apply();
                break;
            case 9:
                color = autoPick? (int) 0x000F0F0F : color;
                mSharedPreferences.edit().putInt("last_next_month_background_color_dark_violet_bloom", color).apply();
                break;
            case 10:
                color = autoPick? (int) 0xFFECECEC : color;
                mSharedPreferences.edit().putInt("last_next_month_background_color_light_red", color).apply();
                break;
            case 11:
                color = autoPick? (int) 0x000F0F0F : color;
                mSharedPreferences.edit().putInt("last_next_month_background_color_dark_red", color).apply();
                break;
            case 12:
                color = autoPick? (int) 0xFFECECEC : color;
                mSharedPreferences.edit().putInt("last_next_month_background_color_mother_nature", color).apply();
                break;
            case 13:
                color = autoPick? (int) 0x000F0F0F : color;
                mSharedPreferences.edit().putInt("last_next_month_background_color_dark_mother_nature", color).apply();
                break;
            case 14:
                color = autoPick? (int) 0xFFECECEC : color;
                mSharedPreferences.edit().putInt("last_next_month_background_color_warm_sunset", color).apply();
                break;
            case 15:
                color = autoPick? (int) 0x000F0F0F : color;
                mSharedPreferences.edit().putInt("last_next_month_background_color_dark_warm_sunset", color).apply();
                break;
            case 16:
                color = autoPick? (int) 0xFFECECEC : color;
                mSharedPreferences.edit().putInt("last_next_month_background_color_grey", color).apply();
                break;
            case 17:
                color = autoPick? (int) 0x000F0F0F : color;
                mSharedPreferences.edit().putInt("last_next_month_background_color_dark_grey", color).apply();
                break;
            case 18:
                color = autoPick? (int) 0xFFECECEC : color;
                mSharedPreferences.edit().putInt("last_next_month_background_color_strawberry_cake", color).apply();
                break;
            case 19:
                // The pink_lady and blue_sky defaults are tinted instead of the shared 0xFFECECEC
                // used by the other light themes.
                color = autoPick? (int) 0xFFF4CCDD : color;
                mSharedPreferences.edit().putInt("last_next_month_background_color_pink_lady", color).apply();
                break;
            case 20:
                color = autoPick? (int) 0xFFDCEFFC : color;
                mSharedPreferences.edit().putInt("last_next_month_background_color_blue_sky", color).apply();
                break;
            case 21:
                // The alpha byte 0xDD is 221 of 255, roughly 87% opaque. This is the only default
                // here that is partly transparent.
                color = autoPick? (int) 0xDDF6F0EC: color;
                mSharedPreferences.edit().putInt("last_next_month_background_color_caramel_coffee", color).apply();
                break;
        }
    }
}
