package com.welmerel.bizcal.ui.settings;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welmerel.bizcal.data.settings.Settings;
import com.welmerel.bizcal.huawei.R;
import com.welmerel.bizcal.ui.BasePreferenceFragment;
import com.welmerel.bizcal.ui.dialogs.ColorPickerDialogFragment;
import com.welmerel.bizcal.ui.dialogs.DialogActivity;
import com.welmerel.bizcal.util.ThemeUtil;
import com.welmerel.bizcal.view.OverlayImageView;

/**
 * Settings screen where the user picks the background colour of each weekday and of "today" for a
 * chosen theme. Picks are stored in mSharedPreferences under one key per day and theme, and every
 * theme has its own palette table below.
 */
public class ThemeColorPreferences extends BasePreferenceFragment {
    /**
     * The row holding the eight day swatches. It must be set before setupWeekdaysViews runs,
     * because every swatch is looked up inside it.
     */
    private View mThemeListItemWeekdays;
    /**
     * Holds the chosen day colours. Each value is stored as an int under keys of the form
     * "<day>_color_<theme suffix>".
     */
    private SharedPreferences mSharedPreferences;
    /**
     * Refreshed once at the end of setupWeekdaysViews, after all eight swatches have been
     * rewritten.
     */
    private ThemeListAdapter mThemeListAdapter;

    /**
     * Palette tables hold 18 colour ints each and share one layout. Slots 0-5 and 7-17 are the
     * same in every light table and the same in every dark table. Only slot 6 changes between
     * themes, so to add a theme, copy a table of the same brightness and replace slot 6.
     * LIGHT_COLORS also contains -2105, which is the "today" default for themes 0 and 2.
     */
    public static final int[] LIGHT_COLORS = { -1, -1250068, -3355444, -5000269,
            -6710887, -8355712, -795, -2587, -6171, -530945,
            -1641985, -589850, -2105, -5172, -12340, -1061633,
            -3349761, -1310772 };

    /**
     * Dark counterpart of LIGHT_COLORS, also with 18 entries. It holds -13421773 at slot 1, which
     * is the "today" default for themes 1 and 3.
     */
    private static final int[] DARK_COLORS = { -14935012, -13421773, -11711155, -10066330,
            -8355712, -6710887, -12568320, -12573184, -12581632, -13893568, -16769984,
            -14139392, -10924032, -10930688, -10942720, -12779431, -16767143, -13018880 };

    /**
     * This table has the same contents as DARK_COLORS but is a separate array, so theme 3 can
     * change its palette without affecting theme 1.
     */
    private static final int[] FULL_DARK_COLORS = { -14935012, -13421773, -11711155, -10066330,
            -8355712, -6710887, -12568320, -12573184, -12581632, -13893568, -16769984,
            -14139392, -10924032, -10930688, -10942720, -12779431, -16767143, -13018880 };


    /**
     * Same as LIGHT_COLORS except slot 6.
     */
    public static final int[] BLUE_DIAMOND_COLORS = { -1, -1250068, -3355444, -5000269,
            -6710887, -8355712, -1332167681, -2587, -6171, -530945, -1641985, -589850, -2105, -5172, -12340, -1061633, -3349761, -1310772 };

    /**
     * Same as DARK_COLORS except slot 6, which holds the same value as slot 6 of
     * BLUE_DIAMOND_COLORS.
     */
    private static final int[] DARK_BLUE_DIAMOND_COLORS = { -14935012, -13421773, -11711155, -10066330, -8355712, -6710887, -1332167681, -12573184, -12581632, -13893568, -16769984, -14139392, -10924032, -10930688, -10942720, -12779431, -16767143, -13018880 };

    /**
     * Its contents match LIGHT_COLORS entry for entry. It is kept as its own array so that theme
     * 19 can diverge later.
     */
    public static final int[] PINK_LADY_COLORS = { -1, -1250068, -3355444, -5000269,
            -6710887, -8355712, -795, -2587, -6171, -530945, -1641985,
            -589850, -2105, -5172, -12340, -1061633, -3349761, -1310772 };

    /**
     * Its contents match LIGHT_COLORS entry for entry. It is used only by theme 10.
     */
    public static final int[] LIGHT_RED_COLORS = { -1, -1250068, -3355444, -5000269,
            -6710887, -8355712, -795, -2587, -6171, -530945, -1641985,
            -589850, -2105, -5172, -12340, -1061633, -3349761, -1310772 };

    /**
     * Same as LIGHT_COLORS except slot 6. The "today" default for theme 16 is this same slot-6
     * value, -2171170.
     */
    public static final int[] GREY_COLORS = { -1, -1250068, -3355444, -5000269,
            -6710887, -8355712, -2171170, -2587, -6171, -530945, -1641985, -589850, -2105, -5172, -12340, -1061633, -3349761, -1310772 };

    private static final int[] DARK_GREY_COLORS = { -14935012, -13421773, -11711155, -10066330, -8355712, -6710887, -2171170, -12573184, -12581632, -13893568, -16769984, -14139392, -10924032, -10930688, -10942720, -12779431, -16767143, -13018880 };

    public static final int[] CYAN_COLORS = { -1, -1250068, -3355444, -5000269,
            -6710887, -8355712, -3283740, -2587, -6171, -530945, -1641985, -589850, -2105, -5172, -12340, -1061633, -3349761, -1310772 };

    private static final int[] DARK_CYAN_COLORS = { -14935012, -13421773, -11711155, -10066330, -8355712, -6710887, -3283740, -12573184, -12581632, -13893568, -16769984, -14139392, -10924032, -10930688, -10942720, -12779431, -16767143, -13018880 };

    public static final int[] VIOLET_BLOOM_COLORS = { -1, -1250068, -3355444, -5000269,
            -6710887, -8355712, -2774334, -2587, -6171, -530945, -1641985, -589850, -2105, -5172, -12340, -1061633, -3349761, -1310772 };

    private static final int[] DARK_VIOLET_BLOOM_COLORS = { -14935012, -13421773, -11711155, -10066330, -8355712, -6710887, -2774334, -12573184, -12581632, -13893568, -16769984, -14139392, -10924032, -10930688, -10942720, -12779431, -16767143, -13018880 };

    public static final int[] MOTHER_NATURE_COLORS = { -1, -1250068, -3355444, -5000269,
            -6710887, -8355712, -10516128, -2587, -6171, -530945, -1641985, -589850, -2105, -5172, -12340, -1061633, -3349761, -1310772 };

    private static final int[] DARK_MOTHER_NATURE_COLORS = { -14935012, -13421773, -11711155, -10066330, -8355712, -6710887, -10516128, -12573184, -12581632, -13893568, -16769984, -14139392, -10924032, -10930688, -10942720, -12779431, -16767143, -13018880 };

    /**
     * Its contents match DARK_COLORS entry for entry. It is used only by theme 11.
     */
    private static final int[] DARK_RED_COLORS = { -14935012, -13421773, -11711155, -10066330, -8355712, -6710887, -12568320, -12573184, -12581632, -13893568, -16769984, -14139392, -10924032, -10930688, -10942720, -12779431, -16767143, -13018880 };

    public static final int[] STRAWBERRY_CAKE_COLORS = { -1, -1250068, -3355444, -5000269,
            -6710887, -8355712, -1258281, -2587, -6171, -530945, -1641985, -589850, -2105, -5172, -12340, -1061633, -3349761, -1310772 };

    /**
     * Fills the eight day swatches for one theme number. Each theme number picks one
     * preference-key suffix, one palette and the default colours used before the user has picked
     * anything. Numbers not listed in the switch leave the swatches as they were, but the adapter
     * is still notified.
     */
    private void setupWeekdaysViews(int theme) {
        // All eight lookups must find a ViewGroup laid out as expected by setupWeekdaysViewGroup.
        // A missing id returns null, and that fails later when the code reads its children.
        ViewGroup layoutToday = (ViewGroup) mThemeListItemWeekdays.findViewById(R.id.themecolor_today);
        ViewGroup layoutMonday = (ViewGroup) mThemeListItemWeekdays.findViewById(R.id.themecolor_monday);
        ViewGroup layoutTuesday = (ViewGroup) mThemeListItemWeekdays.findViewById(R.id.themecolor_tuesday);
        ViewGroup layoutWednesday = (ViewGroup) mThemeListItemWeekdays.findViewById(R.id.themecolor_wednesday);
        ViewGroup layoutThursday = (ViewGroup) mThemeListItemWeekdays.findViewById(R.id.themecolor_thursday);
        ViewGroup layoutFriday = (ViewGroup) mThemeListItemWeekdays.findViewById(R.id.themecolor_friday);
        ViewGroup layoutSaturday = (ViewGroup) mThemeListItemWeekdays.findViewById(R.id.themecolor_saturday);
        ViewGroup layoutSunday = (ViewGroup) mThemeListItemWeekdays.findViewById(R.id.themecolor_sunday);

        // Case order does not matter: 18, 19 and 20 appear out of sequence, and matching is by
        // value. The "today" row passes R.string.today as both the full name and the short label
        // because it has no short form.
        switch (theme) {
            // Light themes default every weekday to 0xffffffff, the same int as -1 in the light
            // tables. Only "today" gets a theme-specific default.
            case 0:
                setupWeekdaysViewGroup(layoutToday, "today_color_light", -2105, R.string.today, R.string.today, LIGHT_COLORS);
                setupWeekdaysViewGroup(layoutMonday, "monday_color_light", 0xffffffff, R.string.monday, R.string.monday_short, LIGHT_COLORS);
                setupWeekdaysViewGroup(layoutTuesday, "tuesday_color_light", 0xffffffff, R.string.tuesday, R.string.tuesday_short, LIGHT_COLORS);
                setupWeekdaysViewGroup(layoutWednesday, "wednesday_color_light", 0xffffffff, R.string.wednesday, R.string.wednesday_short, LIGHT_COLORS);
                setupWeekdaysViewGroup(layoutThursday, "thursday_color_light", 0xffffffff, R.string.thursday, R.string.thursday_short, LIGHT_COLORS);
                setupWeekdaysViewGroup(layoutFriday, "friday_color_light", 0xffffffff, R.string.friday, R.string.friday_short, LIGHT_COLORS);
                setupWeekdaysViewGroup(layoutSaturday, "saturday_color_light", 0xffffffff, R.string.saturday, R.string.saturday_short, LIGHT_COLORS);
                setupWeekdaysViewGroup(layoutSunday, "sunday_color_light", 0xffffffff, R.string.sunday, R.string.sunday_short, LIGHT_COLORS);
                break;
            // Dark themes default every weekday to 0xff202020. Only "today" gets a theme-specific
            // default.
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
            // Same palette and defaults as case 0, but different keys ("_white" instead of
            // "_light"). Picks made under theme 0 therefore do not carry over to theme 2, and
            // picks made under theme 2 do not carry over to theme 0.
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
            // Same defaults as case 1, but with the "_full_dark" keys and its own palette array.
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
            // From here on, each theme pairs a light variant with a dark variant, both using the
            // same slot-6 colour in their tables. The keys differ only by the "dark_" prefix in
            // the suffix.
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
            // Theme 20 comes before 19 and 18 in the source, but it is still selected only when
            // theme == 20.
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
            // This is the only light theme whose weekdays default to -399890 instead of white, so
            // a new pink-lady user starts with tinted weekday swatches.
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

        // Called once after all rows are filled, not once per row. It runs on every call,
        // including for a theme number with no case.
        mThemeListAdapter.notifyDataSetChanged();
    }

    /**
     * Sets up one swatch row. Child 0 must be an OverlayImageView and child 1 a TextView; a
     * different layout fails with ClassCastException. The key is the preference this swatch reads
     * and writes. weekday is the full day name and shortName is the label shown on the swatch.
     * colorList is the palette offered in the picker.
     */
    private void setupWeekdaysViewGroup(
            ViewGroup layout, final String key, int defaultColor, final int weekday,
            final int shortName, final int[] colorList) {
        // defaultColor is used only while the key is absent. A key already saved under a non-int
        // type makes getInt throw instead of falling back to the default.
        final int color = mSharedPreferences.getInt(key, defaultColor);

        ((TextView) layout.getChildAt(1)).setText(shortName);

        // The overlay follows the theme returned by Settings.Themecolor.getTheme, not the theme
        // number being edited. So a dark theme's swatches get the light overlay when the current
        // theme is not reported dark by ThemeUtil.isDarkTheme.
        OverlayImageView imageView = (OverlayImageView) layout.getChildAt(0);
        imageView.setOverlay(ThemeUtil.isDarkTheme(Settings.Themecolor.getTheme(mActivity)) ? R.drawable.
                color_overlay_dark : R.drawable.color_overlay_light);
        // Shows the saved colour, or the default when nothing has been saved, so that the swatch
        // and the colour preselected in the picker always match.
        imageView.setBackgroundColor(color);

        // The listener keeps the colour and key captured at setup time. If the preference changes,
        // the picker keeps opening on the old colour until this method runs again for the row.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog title is built from the full day name in weekday, while the swatch
                // itself shows only shortName. colorList is passed as it is, so the picker offers
                // exactly the 18 colours of the current theme's table.
                Bundle args = ColorPickerDialogFragment.createBundle(
                        getString(R.string.color_of_day, getString(weekday)),
                        colorList,
                        color,
                        true,
                        false);

                // Every swatch opens the dialog with the same request code, 21. Only the key
                // passed alongside it tells the eight days, and the different themes, apart.
                DialogActivity.open(ThemeColorPreferences.this, 21,
                        ColorPickerDialogFragment.class, args, key);
            }
        });
    }

}
