package com.welmerel.bizcal.ui.settings;
import android.content.SharedPreferences;
import com.welmerel.bizcal.ui.BasePreferenceFragment;
import com.welmerel.bizcal.util.ThemeUtil;

/**
 * Settings screen that saves per-theme color choices to SharedPreferences. Each theme id is tied
 * to fixed key suffixes.
 */
public class ThemeColorPreferences extends BasePreferenceFragment {

    private SharedPreferences mSharedPreferences;

    /**
     * Stores the drawer bottom color and its matching content color for one theme. The two always
     * go under paired keys: "drawer_bottom_<suffix>" and "drawer_bottom_content_color_<suffix>".
     * Passing -2 (the int 0xfffffffe, an opaque near-white) stores the theme default. So a user
     * color with exactly that value cannot be saved; it is read as the default.
     */
    private void applyDrawerBottomColor(int themeId, int color) {
        int contentColor;
        // -2 stands for the theme's default color
        boolean isDefaultColor = color == -2;

        // Theme ids 0 to 21 each map to one key suffix. Any other id falls through the switch and
        // writes nothing. When adding a theme, add a case here and in applyMonthPopupColor, and
        // keep the suffix spelled the same as where these keys are read.
        switch (themeId) {
            case 0:
                if (isDefaultColor) {
                    color = 0xfff3f3f3;
                }
                // Each write uses its own editor and apply(). The in-memory preferences change at
                // once and the disk write runs in the background. The background color is stored
                // before the content color is computed.
                mSharedPreferences.edit().putInt("drawer_bottom_light", color).apply();

                // The helper decides whether white-ish text reads better on this color. For themes
                // 0 to 2 the choice is opaque white or semi-transparent black (0x8a000000). Other
                // themes use their own light shade instead of white, and opaque black 0xff000000
                // instead of the translucent one.
                contentColor = ThemeUtil.computeTextColorOnColoredBgIsWhite(color) ? 0xffffffff : 0x8a000000;
                // A default background always gets the theme's fixed content color, whatever the
                // helper returned for it. For these three themes that is the dark text, even
                // though the default 0xfff3f3f3 is itself decided by the helper.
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

                // From here on each case picks its light text shade from its own palette, for
                // example 0xff999999 here. The dark choice is opaque black.
                contentColor = ThemeUtil.computeTextColorOnColoredBgIsWhite(color) ? 0xff999999 : 0xff000000;
                // Example: with the default 0xff1c1c1c the stored content color is 0xff999999,
                // without asking the helper.
                contentColor = isDefaultColor ? 0xff999999 : contentColor;
                mSharedPreferences.edit().putInt("drawer_bottom_content_color_full_dark", contentColor).apply();
                break;
            case 4:
                if (isDefaultColor) {
                    // Themes 4 and 5 share this default background, but their light text shades
                    // differ (0xffE6E6E6 and 0xffcccccc).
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
                    // Several themes (3, 11, 13, 15) share the default 0xff1c1c1c. Only the key
                    // suffix and the content shade set them apart.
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
     * Stores the month popup color for one theme under "month_popup_color_<suffix>". The suffixes
     * match those in applyDrawerBottomColor. -2 stores the theme default; an unknown theme id
     * writes nothing. No content color is derived here.
     */
    private void applyMonthPopupColor(int themeId, int color) {
        // -2 stands for the theme's default color
        boolean isDefaultColor = color == -2;

        // The default is white for themes 0, 1, 2 and for the even ids. It is black for the odd
        // ids 3 through 17. Theme 1 keeps white although its key suffix is "dark", while 3
        // ("full_dark") uses black. Themes 18 to 21 all default to white.
        switch (themeId) {
            case 0:
                // A non-default color is stored unchanged. No contrast check or alpha adjustment
                // is applied.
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
}
