package com.welmerel.bizcal.ui.settings;
import android.content.SharedPreferences;
import android.graphics.Color;
import com.welmerel.bizcal.ui.BasePreferenceFragment;
import com.welmerel.bizcal.util.ThemeUtil;

/**
 * Stores per-theme colors for the action bar and the favorite bar. Each theme position from 0 to
 * 21 owns one key suffix. Each setter writes every key for that suffix, so a bar color and its
 * text colors always change together.
 */
public class ThemeColorPreferences extends BasePreferenceFragment {

    /**
     * Must be assigned before either apply method runs, because every branch dereferences it
     * without a null check.
     */
    private SharedPreferences mSharedPreferences;


    /**
     * Saves the action bar background and content color for the theme at position. color is an
     * ARGB int, or -2 to restore that theme's defaults. Positions outside 0 to 21 write nothing,
     * since the switch has no default branch.
     */
    private void applyActionbarColor(int position, int color) {
        // -2 selects the theme's own default colors
        boolean useForegroundColor = color == -2;
        // The content color is derived from the chosen background so content stays readable on it.
        // When color is -2, this value is still computed, but every branch discards it and uses a
        // fixed default instead.
        int textColor = ThemeUtil.computeTextColorOnColoredBgIsWhite(color) ? Color.WHITE : Color.BLACK;
        // Each case number is bound to its key suffix here. Renumbering a case would store its
        // colors under another theme's keys.
        switch (position) {
            case 0: //light
                // Each key goes through its own editor and apply(). apply() updates the in-memory
                // values at once and writes to disk in the background, so the keys of one case are
                // not committed as a single batch.
                mSharedPreferences.edit().putInt("actionbar_color_light", useForegroundColor ? Color.BLACK : color).apply();
                mSharedPreferences.edit().putInt("actionbar_content_color_light", useForegroundColor ? Color.WHITE : textColor).apply();
                break;
            case 1: //dark
                mSharedPreferences.edit().putInt("actionbar_color_dark", useForegroundColor ? Color.BLACK : color).apply();
                mSharedPreferences.edit().putInt("actionbar_content_color_dark", useForegroundColor ? Color.WHITE : textColor).apply();
                break;
            // The white theme is the only one whose defaults are inverted: a white bar with black
            // content. Every other default uses white content.
            case 2: //white
                mSharedPreferences.edit().putInt("actionbar_color_white", useForegroundColor ? Color.WHITE : color).apply();
                mSharedPreferences.edit().putInt("actionbar_content_color_white", useForegroundColor ? Color.BLACK : textColor).apply();
                break;
            case 3: //full_dark
                mSharedPreferences.edit().putInt("actionbar_color_full_dark", useForegroundColor ? Color.BLACK : color).apply();
                mSharedPreferences.edit().putInt("actionbar_content_color_full_dark", useForegroundColor ? Color.WHITE : textColor).apply();
                break;
            case 4: //blue_diamond
                // A theme and its dark variant share one default bar color. For example, cases 4
                // and 5 both use 0xFF3774A1.
                int color4 = 0xFF3774A1;
                mSharedPreferences.edit().putInt("actionbar_color_blue_diamond", useForegroundColor ? color4 : color).apply();
                mSharedPreferences.edit().putInt("actionbar_content_color_blue_diamond", useForegroundColor ? Color.WHITE : textColor).apply();
                break;
            case 5: //dark_blue_diamond
                int color5 = 0xFF3774A1;
                mSharedPreferences.edit().putInt("actionbar_color_dark_blue_diamond", useForegroundColor ? color5 : color).apply();
                mSharedPreferences.edit().putInt("actionbar_content_color_dark_blue_diamond", useForegroundColor ? Color.WHITE : textColor).apply();
                break;
            case 6: //cyan
                int color6 = 0xFF027E75;
                mSharedPreferences.edit().putInt("actionbar_color_cyan", useForegroundColor ? color6 : color).apply();
                mSharedPreferences.edit().putInt("actionbar_content_color_cyan", useForegroundColor ? Color.WHITE : textColor).apply();
                break;
            case 7: //dark cyan
                int color7 = 0xFF027E75;
                mSharedPreferences.edit().putInt("actionbar_color_dark_cyan", useForegroundColor ? color7 : color).apply();
                mSharedPreferences.edit().putInt("actionbar_content_color_dark_cyan", useForegroundColor ? Color.WHITE : textColor).apply();
                break;
            case 8: //violet_bloom
                int color8 = 0xFF753575;
                mSharedPreferences.edit().putInt("actionbar_color_violet_bloom", useForegroundColor ? color8 : color).apply();
                mSharedPreferences.edit().putInt("actionbar_content_color_violet_bloom", useForegroundColor ? Color.WHITE : textColor).apply();
                break;
            case 9: //dark_violet_bloom
                int color9 = 0xFF753575;
                mSharedPreferences.edit().putInt("actionbar_color_dark_violet_bloom", useForegroundColor ? color9 : color).apply();
                mSharedPreferences.edit().putInt("actionbar_content_color_dark_violet_bloom", useForegroundColor ? Color.WHITE : textColor).apply();
                break;
            // The red pair does not share a default: light_red uses 0xFFBF0000 and dark_red uses
            // the darker 0xFF5C0000.
            case 10: //light_red
                int color10 = 0xFFBF0000;
                mSharedPreferences.edit().putInt("actionbar_color_light_red", useForegroundColor ? color10 : color).apply();
                mSharedPreferences.edit().putInt("actionbar_content_color_light_red", useForegroundColor ? Color.WHITE : textColor).apply();
                break;
            case 11: //dark_red
                int color11 = 0xFF5C0000;
                mSharedPreferences.edit().putInt("actionbar_color_dark_red", useForegroundColor ? color11 : color).apply();
                mSharedPreferences.edit().putInt("actionbar_content_color_dark_red", useForegroundColor ? Color.WHITE : textColor).apply();
                break;
            case 12: //mother_nature
                int color12 = 0xFF1B571C;
                mSharedPreferences.edit().putInt("actionbar_color_mother_nature", useForegroundColor ? color12 : color).apply();
                mSharedPreferences.edit().putInt("actionbar_content_color_mother_nature", useForegroundColor ? Color.WHITE : textColor).apply();
                break;
            case 13: //dark_mother_nature
                int color13 = 0xFF1B571C;
                mSharedPreferences.edit().putInt("actionbar_color_dark_mother_nature", useForegroundColor ? color13 : color).apply();
                mSharedPreferences.edit().putInt("actionbar_content_color_dark_mother_nature", useForegroundColor ? Color.WHITE : textColor).apply();
                break;
            case 14: //warm_sunset
                // Default content colors are fixed per theme, not derived. The content stays white
                // even on this bright default, while a custom color with the same value gets
                // whatever computeTextColorOnColoredBgIsWhite picks.
                int color14 = 0xFFFFAF00;
                mSharedPreferences.edit().putInt("actionbar_color_warm_sunset", useForegroundColor ? color14 : color).apply();
                mSharedPreferences.edit().putInt("actionbar_content_color_warm_sunset", useForegroundColor ? Color.WHITE : textColor).apply();
                break;
            case 15: //dark_warm_sunset
                int color15 = 0xFFFFAF00;
                mSharedPreferences.edit().putInt("actionbar_color_dark_warm_sunset", useForegroundColor ? color15 : color).apply();
                mSharedPreferences.edit().putInt("actionbar_content_color_dark_warm_sunset", useForegroundColor ? Color.WHITE : textColor).apply();
                break;
            case 16: //grey
                int color16 = 0xFF5C5C5C;
                mSharedPreferences.edit().putInt("actionbar_color_grey", useForegroundColor ? color16 : color).apply();
                mSharedPreferences.edit().putInt("actionbar_content_color_grey", useForegroundColor ? Color.WHITE : textColor).apply();
                break;
            case 17: //dark grey
                int color17 = 0xFF5C5C5C;
                mSharedPreferences.edit().putInt("actionbar_color_dark_grey", useForegroundColor ? color17 : color).apply();
                mSharedPreferences.edit().putInt("actionbar_content_color_dark_grey", useForegroundColor ? Color.WHITE : textColor).apply();
                break;
            case 18: //strawberry cake
                int color18 = 0xFFD1819B;
                mSharedPreferences.edit().putInt("actionbar_color_strawberry_cake", useForegroundColor ? color18 : color).apply();
                mSharedPreferences.edit().putInt("actionbar_content_color_strawberry_cake", useForegroundColor ? Color.WHITE : textColor).apply();
                break;
            case 19: //pink lady
                int color19 = 0xFFC90059;
                mSharedPreferences.edit().putInt("actionbar_color_pink_lady", useForegroundColor ? color19 : color).apply();
                mSharedPreferences.edit().putInt("actionbar_content_color_pink_lady", useForegroundColor ? Color.WHITE : textColor).apply();
                break;
            case 20: //blue sky
                int color20 = 0xFF03A9F4;
                mSharedPreferences.edit().putInt("actionbar_color_blue_sky", useForegroundColor ? color20 : color).apply();
                mSharedPreferences.edit().putInt("actionbar_content_color_blue_sky", useForegroundColor ? Color.WHITE : textColor).apply();
                break;
            case 21: //caramel coffee
                int color21 = 0xFFAA7243;
                mSharedPreferences.edit().putInt("actionbar_color_caramel_coffee", useForegroundColor ? color21 : color).apply();
                mSharedPreferences.edit().putInt("actionbar_content_color_caramel_coffee", useForegroundColor ? Color.WHITE : textColor).apply();
                break;
        }
    }

    /**
     * Saves the favorite bar background plus its selected and unselected text colors for the theme
     * at position. The -2 reset and the silent no-op outside 0 to 21 work the same as in
     * applyActionbarColor.
     */
    private void applyFavoritebarColor(int position, int color) {
        // -2 selects the theme's own default colors
        boolean useForegroundColor = color == -2;
        int textColor = ThemeUtil.computeTextColorOnColoredBgIsWhite(color) ? Color.WHITE : Color.BLACK;
        // The unselected text color follows the selected one. White text pairs with 0xFF999999 and
        // black text with 0xFF4C4C4C, so unselected items have lower contrast than the selected
        // item on either kind of background.
        int unselectedColor = ThemeUtil.computeTextColorOnColoredBgIsWhite(color) ? 0xFF999999 : 0xFF4C4C4C;
        switch (position) {
            case 0: //light
                mSharedPreferences.edit().putInt("favoritebar_color_light", useForegroundColor ? Color.BLACK : color).apply();
                mSharedPreferences.edit().putInt("favoritebar_selected_text_color_light", useForegroundColor ? Color.WHITE : textColor).apply();
                mSharedPreferences.edit().putInt("favoritebar_unselected_text_color_light", useForegroundColor ? 0xFF999999 : unselectedColor).apply();
                break;
            case 1: //dark
                mSharedPreferences.edit().putInt("favoritebar_color_dark", useForegroundColor ? Color.BLACK : color).apply();
                mSharedPreferences.edit().putInt("favoritebar_selected_text_color_dark", useForegroundColor ? Color.WHITE : textColor).apply();
                mSharedPreferences.edit().putInt("favoritebar_unselected_text_color_dark", useForegroundColor ? 0xFF999999 : unselectedColor).apply();
                break;
            // The white theme's defaults are inverted here too: a white bar, black selected text
            // and 0xFF666666 unselected text.
            case 2: //white
                mSharedPreferences.edit().putInt("favoritebar_color_white", useForegroundColor ? Color.WHITE : color).apply();
                mSharedPreferences.edit().putInt("favoritebar_selected_text_color_white", useForegroundColor ? Color.BLACK : textColor).apply();
                mSharedPreferences.edit().putInt("favoritebar_unselected_text_color_white", useForegroundColor ? 0xFF666666 : unselectedColor).apply();
                break;
            case 3: //full_dark
                mSharedPreferences.edit().putInt("favoritebar_color_full_dark", useForegroundColor ? Color.BLACK : color).apply();
                mSharedPreferences.edit().putInt("favoritebar_selected_text_color_full_dark", useForegroundColor ? Color.WHITE : textColor).apply();
                mSharedPreferences.edit().putInt("favoritebar_unselected_text_color_full_dark", useForegroundColor ? 0xFF999999 : unselectedColor).apply();
                break;
            case 4: //blue_diamond
                // Some favorite bar defaults differ from the action bar ones. blue_diamond is
                // 0xFF256494 here but 0xFF3774A1 on the action bar, and violet_bloom also differs
                // (0xFF653267 against 0xFF753575).
                int color4 = 0xFF256494;
                mSharedPreferences.edit().putInt("favoritebar_color_blue_diamond", useForegroundColor ? color4 : color).apply();
                mSharedPreferences.edit().putInt("favoritebar_selected_text_color_blue_diamond", useForegroundColor ? Color.WHITE : textColor).apply();
                mSharedPreferences.edit().putInt("favoritebar_unselected_text_color_blue_diamond", useForegroundColor ? 0xFF999999 : unselectedColor).apply();
                break;
            case 5: //dark_blue_diamond
                int color5 = 0xFF256494;
                mSharedPreferences.edit().putInt("favoritebar_color_dark_blue_diamond", useForegroundColor ? color5 : color).apply();
                mSharedPreferences.edit().putInt("favoritebar_selected_text_color_dark_blue_diamond", useForegroundColor ? Color.WHITE : textColor).apply();
                mSharedPreferences.edit().putInt("favoritebar_unselected_text_color_dark_blue_diamond", useForegroundColor ? 0xFF999999 : unselectedColor).apply();
                break;
            case 6: //cyan
                int color6 = 0xFF027E75;
                mSharedPreferences.edit().putInt("favoritebar_color_cyan", useForegroundColor ? color6 : color).apply();
                mSharedPreferences.edit().putInt("favoritebar_selected_text_color_cyan", useForegroundColor ? Color.WHITE : textColor).apply();
                mSharedPreferences.edit().putInt("favoritebar_unselected_text_color_cyan", useForegroundColor ? 0xFF999999 : unselectedColor).apply();
                break;
            case 7: //dark cyan
                int color7 = 0xFF027E75;
                mSharedPreferences.edit().putInt("favoritebar_color_dark_cyan", useForegroundColor ? color7 : color).apply();
                mSharedPreferences.edit().putInt("favoritebar_selected_text_color_dark_cyan", useForegroundColor ? Color.WHITE : textColor).apply();
                mSharedPreferences.edit().putInt("favoritebar_unselected_text_color_dark_cyan", useForegroundColor ? 0xFF999999 : unselectedColor).apply();
                break;
            case 8: //violet_bloom
                int color8 = 0xFF653267;
                mSharedPreferences.edit().putInt("favoritebar_color_violet_bloom", useForegroundColor ? color8 : color).apply();
                mSharedPreferences.edit().putInt("favoritebar_selected_text_color_violet_bloom", useForegroundColor ? Color.WHITE : textColor).apply();
                mSharedPreferences.edit().putInt("favoritebar_unselected_text_color_violet_bloom", useForegroundColor ? 0xFF999999 : unselectedColor).apply();
                break;
            case 9: //dark_violet_bloom
                int color9 = 0xFF653267;
                mSharedPreferences.edit().putInt("favoritebar_color_dark_violet_bloom", useForegroundColor ? color9 : color).apply();
                mSharedPreferences.edit().putInt("favoritebar_selected_text_color_dark_violet_bloom", useForegroundColor ? Color.WHITE : textColor).apply();
                mSharedPreferences.edit().putInt("favoritebar_unselected_text_color_dark_violet_bloom", useForegroundColor ? 0xFF999999 : unselectedColor).apply();
                break;
            case 10: //light_red
                int color10 = 0xFFBF0000;
                mSharedPreferences.edit().putInt("favoritebar_color_light_red", useForegroundColor ? color10 : color).apply();
                mSharedPreferences.edit().putInt("favoritebar_selected_text_color_light_red", useForegroundColor ? Color.WHITE : textColor).apply();
                mSharedPreferences.edit().putInt("favoritebar_unselected_text_color_light_red", useForegroundColor ? 0xFF999999 : unselectedColor).apply();
                break;
            case 11: //dark_red
                int color11 = 0xFF5C0000;
                mSharedPreferences.edit().putInt("favoritebar_color_dark_red", useForegroundColor ? color11 : color).apply();
                mSharedPreferences.edit().putInt("favoritebar_selected_text_color_dark_red", useForegroundColor ? Color.WHITE : textColor).apply();
                mSharedPreferences.edit().putInt("favoritebar_unselected_text_color_dark_red", useForegroundColor ? 0xFF999999 : unselectedColor).apply();
                break;
            case 12: //mother_nature
                int color12 = 0xFF1B571C;
                mSharedPreferences.edit().putInt("favoritebar_color_mother_nature", useForegroundColor ? color12 : color).apply();
                mSharedPreferences.edit().putInt("favoritebar_selected_text_color_mother_nature", useForegroundColor ? Color.WHITE : textColor).apply();
                mSharedPreferences.edit().putInt("favoritebar_unselected_text_color_mother_nature", useForegroundColor ? 0xFF999999 : unselectedColor).apply();
                break;
            case 13: //dark_mother_nature
                int color13 = 0xFF1B571C;
                mSharedPreferences.edit().putInt("favoritebar_color_dark_mother_nature", useForegroundColor ? color13 : color).apply();
                mSharedPreferences.edit().putInt("favoritebar_selected_text_color_dark_mother_nature", useForegroundColor ? Color.WHITE : textColor).apply();
                mSharedPreferences.edit().putInt("favoritebar_unselected_text_color_dark_mother_nature", useForegroundColor ? 0xFF999999 : unselectedColor).apply();
                break;
            case 14: //warm_sunset
                int color14 = 0xFFFFAF00;
                mSharedPreferences.edit().putInt("favoritebar_color_warm_sunset", useForegroundColor ? color14 : color).apply();
                mSharedPreferences.edit().putInt("favoritebar_selected_text_color_warm_sunset", useForegroundColor ? Color.WHITE : textColor).apply();
                mSharedPreferences.edit().putInt("favoritebar_unselected_text_color_warm_sunset", useForegroundColor ? 0xFF999999 : unselectedColor).apply();
                break;
            case 15: //dark_warm_sunset
                int color15 = 0xFFFFAF00;
                mSharedPreferences.edit().putInt("favoritebar_color_dark_warm_sunset", useForegroundColor ? color15 : color).apply();
                mSharedPreferences.edit().putInt("favoritebar_selected_text_color_dark_warm_sunset", useForegroundColor ? Color.WHITE : textColor).apply();
                mSharedPreferences.edit().putInt("favoritebar_unselected_text_color_dark_warm_sunset", useForegroundColor ? 0xFF999999 : unselectedColor).apply();
                break;
            case 16: //grey
                int color16 = 0xFF5C5C5C;
                mSharedPreferences.edit().putInt("favoritebar_color_grey", useForegroundColor ? color16 : color).apply();
                mSharedPreferences.edit().putInt("favoritebar_selected_text_color_grey", useForegroundColor ? Color.WHITE : textColor).apply();
                mSharedPreferences.edit().putInt("favoritebar_unselected_text_color_grey", useForegroundColor ? 0xFF999999 : unselectedColor).apply();
                break;
            case 17: //dark_grey
                int color17 = 0xFF5C5C5C;
                mSharedPreferences.edit().putInt("favoritebar_color_dark_grey", useForegroundColor ? color17 : color).apply();
                mSharedPreferences.edit().putInt("favoritebar_selected_text_color_dark_grey", useForegroundColor ? Color.WHITE : textColor).apply();
                mSharedPreferences.edit().putInt("favoritebar_unselected_text_color_dark_grey", useForegroundColor ? 0xFF999999 : unselectedColor).apply();
                break;
            case 18: //strawberry cake
                int color18 = 0xFFD1819B;
                mSharedPreferences.edit().putInt("favoritebar_color_strawberry_cake", useForegroundColor ? color18 : color).apply();
                mSharedPreferences.edit().putInt("favoritebar_selected_text_color_strawberry_cake", useForegroundColor ? Color.WHITE : textColor).apply();
                mSharedPreferences.edit().putInt("favoritebar_unselected_text_color_strawberry_cake", useForegroundColor ? 0xFF999999 : unselectedColor).apply();
                break;
            case 19: //pink lady
                int color19 = 0xFFC90059;
                mSharedPreferences.edit().putInt("favoritebar_color_pink_lady", useForegroundColor ? color19 : color).apply();
                mSharedPreferences.edit().putInt("favoritebar_selected_text_color_pink_lady", useForegroundColor ? Color.WHITE : textColor).apply();
                mSharedPreferences.edit().putInt("favoritebar_unselected_text_color_pink_lady", useForegroundColor ? 0xFF999999 : unselectedColor).apply();
                break;
            case 20: //blue sky
                int color20 = 0xFF03A9F4;
                mSharedPreferences.edit().putInt("favoritebar_color_blue_sky", useForegroundColor ? color20 : color).apply();
                mSharedPreferences.edit().putInt("favoritebar_selected_text_color_blue_sky", useForegroundColor ? Color.WHITE : textColor).apply();
                // Blue sky is the only colored theme whose default unselected text is 0xFFE5E5E5
                // rather than 0xFF999999.
                mSharedPreferences.edit().putInt("favoritebar_unselected_text_color_blue_sky", useForegroundColor ? 0xFFE5E5E5 : unselectedColor).apply();
                break;
            case 21: //caramel coffee
                int color21 = 0xFFAA7243;
                mSharedPreferences.edit().putInt("favoritebar_color_caramel_coffee", useForegroundColor ? color21 : color).apply();
                mSharedPreferences.edit().putInt("favoritebar_selected_text_color_caramel_coffee", useForegroundColor ? Color.WHITE : textColor).apply();
                mSharedPreferences.edit().putInt("favoritebar_unselected_text_color_caramel_coffee", useForegroundColor ? 0xFF999999 : unselectedColor).apply();
                break;
        }
    }
}
