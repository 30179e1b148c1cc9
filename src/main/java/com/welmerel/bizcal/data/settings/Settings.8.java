package com.welmerel.bizcal.data.settings;

import android.content.Context;
import android.graphics.Color;
import android.preference.PreferenceManager;

/**
 * Holds the nested Themecolor class, which reads and writes the color preferences of each theme
 * through the default shared preferences.
 */
public abstract class Settings {

    /**
     * Every getter reads one int from the default shared preferences and falls back to its literal
     * only when the key has never been written. The fallback is not stored, so changing a literal
     * later affects every user who has not picked that color. Every setter writes with apply(),
     * which updates the in-memory map at once and writes to disk in the background without
     * reporting a failure.
     */
    public static class Themecolor {

        /**
         * Preference keys of the theme colors.
         */
        static final String LAST_NEXT_MONTH_BACKGROUND_COLOR_MOTHER_NATURE = "last_next_month_background_color_mother_nature";
        /**
         * These key strings are what is stored on the device. Renaming or re-spelling one leaves
         * the saved color unreachable, and the getter returns its literal again. Each key must
         * also be unique across the whole default preferences file, because any other code using
         * the same name reads and overwrites the same entry.
         */
        static final String DRAWER_TOP_MOTHER_NATURE = "drawer_top_mother_nature";
        static final String DRAWER_BOTTOM_MOTHER_NATURE = "drawer_bottom_mother_nature";
        static final String DRAWER_TOP_TEXT_COLOR_MOTHER_NATURE = "drawer_top_text_color_mother_nature";
        static final String DRAWER_TOP_DATE_COLOR_MOTHER_NATURE = "drawer_top_date_color_mother_nature";
        static final String DRAWER_BOTTOM_CONTENT_COLOR_MOTHER_NATURE = "drawer_bottom_content_color_mother_nature";
        static final String MONTH_POPUP_COLOR_MOTHER_NATURE = "month_popup_color_mother_nature";
        static final String TODAY_COLOR_PINK_LADY = "today_color_pink_lady";
        static final String MONDAY_COLOR_PINK_LADY = "monday_color_pink_lady";
        static final String TUESDAY_COLOR_PINK_LADY = "tuesday_color_pink_lady";
        static final String WEDNESDAY_COLOR_PINK_LADY = "wednesday_color_pink_lady";
        static final String THURSDAY_COLOR_PINK_LADY = "thursday_color_pink_lady";
        static final String FRIDAY_COLOR_PINK_LADY = "friday_color_pink_lady";
        static final String SATURDAY_COLOR_PINK_LADY = "saturday_color_pink_lady";
        static final String SUNDAY_COLOR_PINK_LADY = "sunday_color_pink_lady";
        static final String STATUSBAR_COLOR_PINK_LADY = "statusbar_color_pink_lady";
        static final String ACTIONBAR_COLOR_PINK_LADY = "actionbar_color_pink_lady";
        static final String ACTIONBAR_CONTENT_COLOR_PINK_LADY = "actionbar_content_color_pink_lady";
        static final String FAVORITEBAR_COLOR_PINK_LADY = "favoritebar_color_pink_lady";
        static final String FAVORITEBAR_SELECTED_TEXT_COLOR_PINK_LADY = "favoritebar_selected_text_color_pink_lady";
        static final String FAVORITEBAR_UNSELECTED_TEXT_COLOR_PINK_LADY = "favoritebar_unselected_text_color_pink_lady";
        static final String FAB_COLOR_NORMAL_PINK_LADY = "fab_color_normal_pink_lady";
        static final String FAB_COLOR_PRESSED_PINK_LADY = "fab_color_pressed_pink_lady";
        static final String FAB_COLOR_DIM_BACKGROUND_PINK_LADY = "fab_color_dim_background_pink_lady";
        static final String FAB_ICON_COLOR_PINK_LADY = "fab_icon_color_pink_lady";
        static final String LAST_NEXT_MONTH_BACKGROUND_COLOR_PINK_LADY = "last_next_month_background_color_pink_lady";
        static final String DRAWER_TOP_PINK_LADY = "drawer_top_pink_lady";
        static final String DRAWER_BOTTOM_PINK_LADY = "drawer_bottom_pink_lady";
        static final String DRAWER_TOP_TEXT_COLOR_PINK_LADY = "drawer_top_text_color_pink_lady";
        static final String DRAWER_TOP_DATE_COLOR_PINK_LADY = "drawer_top_date_color_pink_lady";
        static final String DRAWER_BOTTOM_CONTENT_COLOR_PINK_LADY = "drawer_bottom_content_color_pink_lady";
        static final String MONTH_POPUP_COLOR_PINK_LADY = "month_popup_color_pink_lady";
        static final String TODAY_COLOR_LIGHT_RED = "today_color_light_red";
        static final String MONDAY_COLOR_LIGHT_RED = "monday_color_light_red";
        static final String TUESDAY_COLOR_LIGHT_RED = "tuesday_color_light_red";
        static final String WEDNESDAY_COLOR_LIGHT_RED = "wednesday_color_light_red";
        static final String THURSDAY_COLOR_LIGHT_RED = "thursday_color_light_red";
        static final String FRIDAY_COLOR_LIGHT_RED = "friday_color_light_red";
        static final String SATURDAY_COLOR_LIGHT_RED = "saturday_color_light_red";
        static final String SUNDAY_COLOR_LIGHT_RED = "sunday_color_light_red";
        static final String STATUSBAR_COLOR_LIGHT_RED = "statusbar_color_light_red";
        static final String ACTIONBAR_COLOR_LIGHT_RED = "actionbar_color_light_red";
        static final String ACTIONBAR_CONTENT_COLOR_LIGHT_RED = "actionbar_content_color_light_red";
        static final String FAVORITEBAR_COLOR_LIGHT_RED = "favoritebar_color_light_red";
        static final String FAVORITEBAR_SELECTED_TEXT_COLOR_LIGHT_RED = "favoritebar_selected_text_color_light_red";
        static final String FAVORITEBAR_UNSELECTED_TEXT_COLOR_LIGHT_RED = "favoritebar_unselected_text_color_light_red";
        static final String FAB_COLOR_NORMAL_LIGHT_RED = "fab_color_normal_light_red";
        static final String FAB_COLOR_PRESSED_LIGHT_RED = "fab_color_pressed_light_red";
        static final String FAB_COLOR_DIM_BACKGROUND_LIGHT_RED = "fab_color_dim_background_light_red";
        static final String FAB_ICON_COLOR_LIGHT_RED = "fab_icon_color_light_red";
        static final String LAST_NEXT_MONTH_BACKGROUND_COLOR_LIGHT_RED = "last_next_month_background_color_light_red";
        static final String DRAWER_TOP_LIGHT_RED = "drawer_top_light_red";
        static final String DRAWER_BOTTOM_LIGHT_RED = "drawer_bottom_light_red";
        static final String DRAWER_TOP_TEXT_COLOR_LIGHT_RED = "drawer_top_text_color_light_red";
        static final String DRAWER_TOP_DATE_COLOR_LIGHT_RED = "drawer_top_date_color_light_red";
        static final String DRAWER_BOTTOM_CONTENT_COLOR_LIGHT_RED = "drawer_bottom_content_color_light_red";
        static final String MONTH_POPUP_COLOR_LIGHT_RED = "month_popup_color_light_red";

        public static int getLastNextMonthBackgroundColorMotherNature(Context context) {
            // The literal is a packed color int written in signed form, which is the form getInt
            // stores and returns. If this key was ever written with a non-int type, getInt throws
            // ClassCastException instead of returning the literal. The first preferences lookup in
            // a process may block until the file is loaded from disk; later lookups use the cached
            // instance.
            return PreferenceManager.getDefaultSharedPreferences(context).getInt(LAST_NEXT_MONTH_BACKGROUND_COLOR_MOTHER_NATURE, -1250068);
        }

        /**
         * Any int is stored as given, including 0, with no check of range or contrast. Each setter
         * opens its own editor, so setting several colors in a row makes several separate apply()
         * calls rather than one batch. A getter called right after sees the new value, since
         * apply() updates memory before the disk write finishes.
         */
        public static void setLastNextMonthBackgroundColorMotherNature(Context context, int color) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(LAST_NEXT_MONTH_BACKGROUND_COLOR_MOTHER_NATURE, color).apply();
        }

        public static int getDrawerTopMotherNature(Context context) {
            // The drawer top and drawer bottom defaults are separate literals. Changing one leaves
            // the other as it is, even where the pair is meant to look like a gradient.
            return PreferenceManager.getDefaultSharedPreferences(context).getInt(DRAWER_TOP_MOTHER_NATURE, -14985444);
        }

        public static void setDrawerTopMotherNature(Context context, int color) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(DRAWER_TOP_MOTHER_NATURE, color).apply();
        }

        public static int getDrawerBottomMotherNature(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt(DRAWER_BOTTOM_MOTHER_NATURE, -15383274);
        }

        public static void setDrawerBottomMotherNature(Context context, int color) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(DRAWER_BOTTOM_MOTHER_NATURE, color).apply();
        }

        public static int getDrawerTopTextColorMotherNature(Context context) {
            // Color.WHITE and Color.LTGRAY resolve to plain ints, so a stored value and a fallback
            // are indistinguishable to callers. There is no way to tell from the result whether
            // the user ever chose a color.
            return PreferenceManager.getDefaultSharedPreferences(context).getInt(DRAWER_TOP_TEXT_COLOR_MOTHER_NATURE, Color.WHITE);
        }

        public static void setDrawerTopTextColorMotherNature(Context context, int color) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(DRAWER_TOP_TEXT_COLOR_MOTHER_NATURE, color).apply();
        }

        public static int getDrawerTopDateColorMotherNature(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt(DRAWER_TOP_DATE_COLOR_MOTHER_NATURE, Color.LTGRAY);
        }

        public static void setDrawerTopDateColorMotherNature(Context context, int color) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(DRAWER_TOP_DATE_COLOR_MOTHER_NATURE, color).apply();
        }

        public static int getDrawerBottomContentColorMotherNature(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt(DRAWER_BOTTOM_CONTENT_COLOR_MOTHER_NATURE, Color.LTGRAY);
        }

        public static void setDrawerBottomContentColorMotherNature(Context context, int color) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(DRAWER_BOTTOM_CONTENT_COLOR_MOTHER_NATURE, color).apply();
        }

        public static int getMonthPopupColorMotherNature(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt(MONTH_POPUP_COLOR_MOTHER_NATURE, Color.WHITE);
        }

        public static void setMonthPopupColorMotherNature(Context context, int color) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(MONTH_POPUP_COLOR_MOTHER_NATURE, color).apply();
        }

        public static int getTodayColorPinkLady(Context context) {
            // Today has its own literal, distinct from the weekday literal below. Editing the
            // weekday defaults does not move today's highlight.
            return PreferenceManager.getDefaultSharedPreferences(context).getInt(TODAY_COLOR_PINK_LADY, -11797);
        }

        public static void setTodayColorPinkLady(Context context, int color) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(TODAY_COLOR_PINK_LADY, color).apply();
        }

        public static int getMondayColorPinkLady(Context context) {
            // All seven weekday getters of this theme use the same literal, but each reads its own
            // key. A user can change single days while the others keep the shared default.
            // Changing that default means editing all seven occurrences.
            return PreferenceManager.getDefaultSharedPreferences(context).getInt(MONDAY_COLOR_PINK_LADY, -399890);
        }

        public static void setMondayColorPinkLady(Context context, int color) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(MONDAY_COLOR_PINK_LADY, color).apply();
        }

        public static int getTuesdayColorPinkLady(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt(TUESDAY_COLOR_PINK_LADY, -399890);
        }

        public static void setTuesdayColorPinkLady(Context context, int color) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(TUESDAY_COLOR_PINK_LADY, color).apply();
        }

        public static int getWednesdayColorPinkLady(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt(WEDNESDAY_COLOR_PINK_LADY, -399890);
        }

        public static void setWednesdayColorPinkLady(Context context, int color) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(WEDNESDAY_COLOR_PINK_LADY, color).apply();
        }

        public static int getThursdayColorPinkLady(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt(THURSDAY_COLOR_PINK_LADY, -399890);
        }

        public static void setThursdayColorPinkLady(Context context, int color) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(THURSDAY_COLOR_PINK_LADY, color).apply();
        }

        public static int getFridayColorPinkLady(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt(FRIDAY_COLOR_PINK_LADY, -399890);
        }

        public static void setFridayColorPinkLady(Context context, int color) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(FRIDAY_COLOR_PINK_LADY, color).apply();
        }

        public static int getSaturdayColorPinkLady(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt(SATURDAY_COLOR_PINK_LADY, -399890);
        }

        public static void setSaturdayColorPinkLady(Context context, int color) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(SATURDAY_COLOR_PINK_LADY, color).apply();
        }

        public static int getSundayColorPinkLady(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt(SUNDAY_COLOR_PINK_LADY, -399890);
        }

        public static void setSundayColorPinkLady(Context context, int color) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(SUNDAY_COLOR_PINK_LADY, color).apply();
        }

        public static int getStatusbarColorPinkLady(Context context) {
            // The status bar literal is repeated for the drawer bottom of this theme. These are
            // repeated literals, not a shared constant, so the two can drift apart if only one is
            // edited.
            return PreferenceManager.getDefaultSharedPreferences(context).getInt(STATUSBAR_COLOR_PINK_LADY, -6291385);
        }

        public static void setStatusbarColorPinkLady(Context context, int color) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(STATUSBAR_COLOR_PINK_LADY, color).apply();
        }

        public static int getActionbarColorPinkLady(Context context) {
            // The action bar literal is also used for the favorite bar, the FAB normal color and
            // the drawer top of this theme. A default change for the theme's main color has to be
            // made in all four places.
            return PreferenceManager.getDefaultSharedPreferences(context).getInt(ACTIONBAR_COLOR_PINK_LADY, -3604391);
        }

        public static void setActionbarColorPinkLady(Context context, int color) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(ACTIONBAR_COLOR_PINK_LADY, color).apply();
        }

        public static int getActionbarContentColorPinkLady(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt(ACTIONBAR_CONTENT_COLOR_PINK_LADY, Color.WHITE);
        }

        public static void setActionbarContentColorPinkLady(Context context, int color) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(ACTIONBAR_CONTENT_COLOR_PINK_LADY, color).apply();
        }

        public static int getFavoritebarColorPinkLady(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt(FAVORITEBAR_COLOR_PINK_LADY, -3604391);
        }

        public static void setFavoritebarColorPinkLady(Context context, int color) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(FAVORITEBAR_COLOR_PINK_LADY, color).apply();
        }

        public static int getFavoritebarSelectedTextColorPinkLady(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt(FAVORITEBAR_SELECTED_TEXT_COLOR_PINK_LADY, Color.WHITE);
        }

        public static void setFavoritebarSelectedTextColorPinkLady(Context context, int color) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(FAVORITEBAR_SELECTED_TEXT_COLOR_PINK_LADY, color).apply();
        }

        public static int getFavoritebarUnselectedTextColorPinkLady(Context context) {
            // The unselected favorite bar text literal is the same in the light red theme. The two
            // themes still read different keys, so a user's choice in one never shows in the
            // other.
            return PreferenceManager.getDefaultSharedPreferences(context).getInt(FAVORITEBAR_UNSELECTED_TEXT_COLOR_PINK_LADY, -6710887);
        }

        public static void setFavoritebarUnselectedTextColorPinkLady(Context context, int color) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(FAVORITEBAR_UNSELECTED_TEXT_COLOR_PINK_LADY, color).apply();
        }

        public static int getFabColorNormalPinkLady(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt(FAB_COLOR_NORMAL_PINK_LADY, -3604391);
        }

        public static void setFabColorNormalPinkLady(Context context, int color) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(FAB_COLOR_NORMAL_PINK_LADY, color).apply();
        }

        public static int getFabColorPressedPinkLady(Context context) {
            // The pressed FAB color has its own literal and key, and it does not follow the normal
            // FAB color. If a user changes only the normal color, the pressed state keeps this
            // default.
            return PreferenceManager.getDefaultSharedPreferences(context).getInt(FAB_COLOR_PRESSED_PINK_LADY, -2936198);
        }

        public static void setFabColorPressedPinkLady(Context context, int color) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(FAB_COLOR_PRESSED_PINK_LADY, color).apply();
        }

        public static int getFabColorDimBackgroundPinkLady(Context context) {
            // The full int, alpha byte included, comes straight from the stored value or the
            // literal. The getter does not adjust transparency, so a color set here with a
            // different alpha is used as given.
            return PreferenceManager.getDefaultSharedPreferences(context).getInt(FAB_COLOR_DIM_BACKGROUND_PINK_LADY, -570825234);
        }

        public static void setFabColorDimBackgroundPinkLady(Context context, int color) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(FAB_COLOR_DIM_BACKGROUND_PINK_LADY, color).apply();
        }

        public static int getFabIconColorPinkLady(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt(FAB_ICON_COLOR_PINK_LADY, Color.WHITE);
        }

        public static void setFabIconColorPinkLady(Context context, int color) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(FAB_ICON_COLOR_PINK_LADY, color).apply();
        }

        public static int getLastNextMonthBackgroundColorPinkLady(Context context) {
            // The last/next month background default of this theme differs from the literal shared
            // by the other two themes.
            return PreferenceManager.getDefaultSharedPreferences(context).getInt(LAST_NEXT_MONTH_BACKGROUND_COLOR_PINK_LADY, -733987);
        }

        public static void setLastNextMonthBackgroundColorPinkLady(Context context, int color) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(LAST_NEXT_MONTH_BACKGROUND_COLOR_PINK_LADY, color).apply();
        }

        public static int getDrawerTopPinkLady(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt(DRAWER_TOP_PINK_LADY, -3604391);
        }

        public static void setDrawerTopPinkLady(Context context, int color) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(DRAWER_TOP_PINK_LADY, color).apply();
        }

        public static int getDrawerBottomPinkLady(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt(DRAWER_BOTTOM_PINK_LADY, -6291385);
        }

        public static void setDrawerBottomPinkLady(Context context, int color) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(DRAWER_BOTTOM_PINK_LADY, color).apply();
        }

        public static int getDrawerTopTextColorPinkLady(Context context) {
            // Unlike the other themes, this theme's drawer top text default is a literal rather
            // than Color.WHITE. Only the drawer top date and drawer bottom content fall back to
            // Color.LTGRAY here.
            return PreferenceManager.getDefaultSharedPreferences(context).getInt(DRAWER_TOP_TEXT_COLOR_PINK_LADY, -1644826);
        }

        public static void setDrawerTopTextColorPinkLady(Context context, int color) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(DRAWER_TOP_TEXT_COLOR_PINK_LADY, color).apply();
        }

        public static int getDrawerTopDateColorPinkLady(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt(DRAWER_TOP_DATE_COLOR_PINK_LADY, Color.LTGRAY);
        }

        public static void setDrawerTopDateColorPinkLady(Context context, int color) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(DRAWER_TOP_DATE_COLOR_PINK_LADY, color).apply();
        }

        public static int getDrawerBottomContentColorPinkLady(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt(DRAWER_BOTTOM_CONTENT_COLOR_PINK_LADY, Color.LTGRAY);
        }

        public static void setDrawerBottomContentColorPinkLady(Context context, int color) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(DRAWER_BOTTOM_CONTENT_COLOR_PINK_LADY, color).apply();
        }

        public static int getMonthPopupColorPinkLady(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt(MONTH_POPUP_COLOR_PINK_LADY, Color.WHITE);
        }

        public static void setMonthPopupColorPinkLady(Context context, int color) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(MONTH_POPUP_COLOR_PINK_LADY, color).apply();
        }

        public static int getTodayColorLightRed(Context context) {
            // The light red today color has its own literal, while all its weekdays below fall
            // back to Color.WHITE. A today highlight stays visible only as long as these two
            // defaults differ.
            return PreferenceManager.getDefaultSharedPreferences(context).getInt(TODAY_COLOR_LIGHT_RED, -269598);
        }

        public static void setTodayColorLightRed(Context context, int color) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(TODAY_COLOR_LIGHT_RED, color).apply();
        }

        public static int getMondayColorLightRed(Context context) {
            // Each weekday of this theme reads its own key even though all seven share the
            // Color.WHITE default. Clearing one key brings back only that day's default.
            return PreferenceManager.getDefaultSharedPreferences(context).getInt(MONDAY_COLOR_LIGHT_RED, Color.WHITE);
        }

        public static void setMondayColorLightRed(Context context, int color) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(MONDAY_COLOR_LIGHT_RED, color).apply();
        }

        public static int getTuesdayColorLightRed(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt(TUESDAY_COLOR_LIGHT_RED, Color.WHITE);
        }

        public static void setTuesdayColorLightRed(Context context, int color) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(TUESDAY_COLOR_LIGHT_RED, color).apply();
        }

        public static int getWednesdayColorLightRed(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt(WEDNESDAY_COLOR_LIGHT_RED, Color.WHITE);
        }

        public static void setWednesdayColorLightRed(Context context, int color) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(WEDNESDAY_COLOR_LIGHT_RED, color).apply();
        }

        public static int getThursdayColorLightRed(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt(THURSDAY_COLOR_LIGHT_RED, Color.WHITE);
        }

        public static void setThursdayColorLightRed(Context context, int color) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(THURSDAY_COLOR_LIGHT_RED, color).apply();
        }

        public static int getFridayColorLightRed(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt(FRIDAY_COLOR_LIGHT_RED, Color.WHITE);
        }

        public static void setFridayColorLightRed(Context context, int color) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(FRIDAY_COLOR_LIGHT_RED, color).apply();
        }

        public static int getSaturdayColorLightRed(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt(SATURDAY_COLOR_LIGHT_RED, Color.WHITE);
        }

        public static void setSaturdayColorLightRed(Context context, int color) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(SATURDAY_COLOR_LIGHT_RED, color).apply();
        }

        public static int getSundayColorLightRed(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt(SUNDAY_COLOR_LIGHT_RED, Color.WHITE);
        }

        public static void setSundayColorLightRed(Context context, int color) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(SUNDAY_COLOR_LIGHT_RED, color).apply();
        }

        public static int getStatusbarColorLightRed(Context context) {
            // As in the pink lady theme, the status bar literal is repeated for the drawer bottom.
            // The action bar literal is repeated for the favorite bar, the FAB normal color and
            // the drawer top. Each occurrence must be edited on its own.
            return PreferenceManager.getDefaultSharedPreferences(context).getInt(STATUSBAR_COLOR_LIGHT_RED, -6815744);
        }

        public static void setStatusbarColorLightRed(Context context, int color) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(STATUSBAR_COLOR_LIGHT_RED, color).apply();
        }

        public static int getActionbarColorLightRed(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt(ACTIONBAR_COLOR_LIGHT_RED, -4259840);
        }

        public static void setActionbarColorLightRed(Context context, int color) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(ACTIONBAR_COLOR_LIGHT_RED, color).apply();
        }

        public static int getActionbarContentColorLightRed(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt(ACTIONBAR_CONTENT_COLOR_LIGHT_RED, Color.WHITE);
        }

        public static void setActionbarContentColorLightRed(Context context, int color) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(ACTIONBAR_CONTENT_COLOR_LIGHT_RED, color).apply();
        }

        public static int getFavoritebarColorLightRed(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt(FAVORITEBAR_COLOR_LIGHT_RED, -4259840);
        }

        public static void setFavoritebarColorLightRed(Context context, int color) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(FAVORITEBAR_COLOR_LIGHT_RED, color).apply();
        }

        public static int getFavoritebarSelectedTextColorLightRed(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt(FAVORITEBAR_SELECTED_TEXT_COLOR_LIGHT_RED, Color.WHITE);
        }

        public static void setFavoritebarSelectedTextColorLightRed(Context context, int color) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(FAVORITEBAR_SELECTED_TEXT_COLOR_LIGHT_RED, color).apply();
        }

        public static int getFavoritebarUnselectedTextColorLightRed(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt(FAVORITEBAR_UNSELECTED_TEXT_COLOR_LIGHT_RED, -6710887);
        }

        public static void setFavoritebarUnselectedTextColorLightRed(Context context, int color) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(FAVORITEBAR_UNSELECTED_TEXT_COLOR_LIGHT_RED, color).apply();
        }

        public static int getFabColorNormalLightRed(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt(FAB_COLOR_NORMAL_LIGHT_RED, -4259840);
        }

        public static void setFabColorNormalLightRed(Context context, int color) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(FAB_COLOR_NORMAL_LIGHT_RED, color).apply();
        }

        public static int getFabColorPressedLightRed(Context context) {
            // The pressed FAB literal stays fixed when the normal FAB color is changed by the user
            // or in code.
            return PreferenceManager.getDefaultSharedPreferences(context).getInt(FAB_COLOR_PRESSED_LIGHT_RED, -3460558);
        }

        public static void setFabColorPressedLightRed(Context context, int color) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(FAB_COLOR_PRESSED_LIGHT_RED, color).apply();
        }

        public static int getFabColorDimBackgroundLightRed(Context context) {
            // As with the other dim background, the alpha byte is part of the literal or the
            // stored value and is used unchanged.
            return PreferenceManager.getDefaultSharedPreferences(context).getInt(FAB_COLOR_DIM_BACKGROUND_LIGHT_RED, -572935502);
        }

        public static void setFabColorDimBackgroundLightRed(Context context, int color) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(FAB_COLOR_DIM_BACKGROUND_LIGHT_RED, color).apply();
        }

        public static int getFabIconColorLightRed(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt(FAB_ICON_COLOR_LIGHT_RED, Color.WHITE);
        }

        public static void setFabIconColorLightRed(Context context, int color) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(FAB_ICON_COLOR_LIGHT_RED, color).apply();
        }

        public static int getLastNextMonthBackgroundColorLightRed(Context context) {
            // This literal matches the mother nature last/next month background default, but it
            // belongs to a separate key. Changing either default or either stored value leaves the
            // other theme untouched.
            return PreferenceManager.getDefaultSharedPreferences(context).getInt(LAST_NEXT_MONTH_BACKGROUND_COLOR_LIGHT_RED, -1250068);
        }

        public static void setLastNextMonthBackgroundColorLightRed(Context context, int color) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(LAST_NEXT_MONTH_BACKGROUND_COLOR_LIGHT_RED, color).apply();
        }

        public static int getDrawerTopLightRed(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt(DRAWER_TOP_LIGHT_RED, -4259840);
        }

        public static void setDrawerTopLightRed(Context context, int color) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(DRAWER_TOP_LIGHT_RED, color).apply();
        }

        public static int getDrawerBottomLightRed(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt(DRAWER_BOTTOM_LIGHT_RED, -6815744);
        }

        public static void setDrawerBottomLightRed(Context context, int color) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(DRAWER_BOTTOM_LIGHT_RED, color).apply();
        }

        public static int getDrawerTopTextColorLightRed(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt(DRAWER_TOP_TEXT_COLOR_LIGHT_RED, Color.WHITE);
        }

        public static void setDrawerTopTextColorLightRed(Context context, int color) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(DRAWER_TOP_TEXT_COLOR_LIGHT_RED, color).apply();
        }

        public static int getDrawerTopDateColorLightRed(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt(DRAWER_TOP_DATE_COLOR_LIGHT_RED, Color.LTGRAY);
        }

        public static void setDrawerTopDateColorLightRed(Context context, int color) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(DRAWER_TOP_DATE_COLOR_LIGHT_RED, color).apply();
        }

        public static int getDrawerBottomContentColorLightRed(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt(DRAWER_BOTTOM_CONTENT_COLOR_LIGHT_RED, Color.LTGRAY);
        }

        public static void setDrawerBottomContentColorLightRed(Context context, int color) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(DRAWER_BOTTOM_CONTENT_COLOR_LIGHT_RED, color).apply();
        }

        public static int getMonthPopupColorLightRed(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt(MONTH_POPUP_COLOR_LIGHT_RED, Color.WHITE);
        }

        public static void setMonthPopupColorLightRed(Context context, int color) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(MONTH_POPUP_COLOR_LIGHT_RED, color).apply();
        }

    }

}
