package com.welmerel.bizcal.data.settings;

import android.content.Context;
import android.graphics.Color;
import android.preference.PreferenceManager;

// The nested Themecolor holder reads and writes stored color preferences for the cyan,
// dark red and mother nature themes.
public abstract class Settings {

    /**
     * Every member is static and keyed by a string literal. Each key is the stored identity of one
     * color, so renaming a key strands the old value and the getter falls back to its default. The
     * values are ARGB ints as used by android.graphics.Color, and no setter checks the range or
     * alpha of what it is given.
     */
    public static class Themecolor {

        /**
         * Returns the stored color, or the default when the key has never been written; reading
         * never saves the default. Any Context of the app reaches the same default preference
         * file, so every caller sees the same value. If a non-int was stored under this key,
         * getInt throws ClassCastException instead of returning the default.
         */
        public static int getFavoritebarColorCyan(Context context) {
            // The same default literal is used for fab normal and drawer top in this theme. They
            // are separate copies, so changing one leaves the others as they are.
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("favoritebar_color_cyan", -16613771);
        }

        /**
         * apply() updates the in-memory preferences at once and writes to disk in the background
         * without reporting an error. A getter called right afterwards already sees the new color.
         * Every setter below follows this pattern, and writing the same color twice just stores it
         * again.
         */
        public static void setFavoritebarColorCyan(Context context, int color) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("favoritebar_color_cyan", color).apply();
        }

        public static int getFavoritebarSelectedTextColorCyan(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("favoritebar_selected_text_color_cyan", Color.WHITE);
        }

        public static void setFavoritebarSelectedTextColorCyan(Context context, int color) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("favoritebar_selected_text_color_cyan", color).apply();
        }

        public static int getFavoritebarUnselectedTextColorCyan(Context context) {
            // The hex literal carries a 0xff alpha byte, so this default is fully opaque. The same
            // literal is the unselected favoritebar text default in all three themes.
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("favoritebar_unselected_text_color_cyan", 0xff999999);
        }

        public static void setFavoritebarUnselectedTextColorCyan(Context context, int color) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("favoritebar_unselected_text_color_cyan", color).apply();
        }

        public static int getFabColorNormalCyan(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("fab_color_normal_cyan", -16613771);
        }

        public static void setFabColorNormalCyan(Context context, int color) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("fab_color_normal_cyan", color).apply();
        }

        public static int getFabColorPressedCyan(Context context) {
            // The pressed default differs from the normal fab default above. Editing one does not
            // carry over to the other.
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("fab_color_pressed_cyan", -13330544);
        }

        public static void setFabColorPressedCyan(Context context, int color) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("fab_color_pressed_cyan", color).apply();
        }

        public static int getFabColorDimBackgroundCyan(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("fab_color_dim_background_cyan", -577123385);
        }

        public static void setFabColorDimBackgroundCyan(Context context, int color) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("fab_color_dim_background_cyan", color).apply();
        }

        public static int getFabIconColorCyan(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("fab_icon_color_cyan", Color.WHITE);
        }

        public static void setFabIconColorCyan(Context context, int color) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("fab_icon_color_cyan", color).apply();
        }

        public static int getLastNextMonthBackgroundColorCyan(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("last_next_month_background_color_cyan", -1250068);
        }

        public static void setLastNextMonthBackgroundColorCyan(Context context, int color) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("last_next_month_background_color_cyan", color).apply();
        }

        public static int getDrawerTopCyan(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("drawer_top_cyan", -16613771);
        }

        public static void setDrawerTopCyan(Context context, int color) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("drawer_top_cyan", color).apply();
        }

        public static int getDrawerBottomCyan(Context context) {
            // Drawer top and drawer bottom use different defaults, so the two can be told apart
            // until the user stores a value for either.
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("drawer_bottom_cyan", -16682647);
        }

        public static void setDrawerBottomCyan(Context context, int color) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("drawer_bottom_cyan", color).apply();
        }

        public static int getDrawerTopTextColorCyan(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("drawer_top_text_color_cyan", Color.WHITE);
        }

        public static void setDrawerTopTextColorCyan(Context context, int color) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("drawer_top_text_color_cyan", color).apply();
        }

        public static int getDrawerTopDateColorCyan(Context context) {
            // In this theme the drawer date and the drawer bottom content share this default. The
            // dark red theme uses 0xff999999 for both.
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("drawer_top_date_color_cyan", 0xffcccccc);
        }

        public static void setDrawerTopDateColorCyan(Context context, int color) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("drawer_top_date_color_cyan", color).apply();
        }

        public static int getDrawerBottomContentColorCyan(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("drawer_bottom_content_color_cyan", 0xffcccccc);
        }

        public static void setDrawerBottomContentColorCyan(Context context, int color) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("drawer_bottom_content_color_cyan", color).apply();
        }

        public static int getMonthPopupColorCyan(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("month_popup_color_cyan", Color.WHITE);
        }

        public static void setMonthPopupColorCyan(Context context, int color) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("month_popup_color_cyan", color).apply();
        }

        /**
         * The dark red keys start here. Each ends in "_dark_red" and is stored apart from the cyan
         * key with the same prefix, so storing a color for one theme never changes another.
         */
        public static int getTodayColorDarkRed(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("today_color_dark_red", -11135980);
        }

        public static void setTodayColorDarkRed(Context context, int color) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("today_color_dark_red", color).apply();
        }

        public static int getMondayColorDarkRed(Context context) {
            // Monday through Sunday all default to this same literal, as does drawer top in this
            // theme. The copies are independent, so they stay equal only if they are edited
            // together.
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("monday_color_dark_red", -14671840);
        }

        public static void setMondayColorDarkRed(Context context, int color) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("monday_color_dark_red", color).apply();
        }

        public static int getTuesdayColorDarkRed(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("tuesday_color_dark_red", -14671840);
        }

        public static void setTuesdayColorDarkRed(Context context, int color) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("tuesday_color_dark_red", color).apply();
        }

        public static int getWednesdayColorDarkRed(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("wednesday_color_dark_red", -14671840);
        }

        public static void setWednesdayColorDarkRed(Context context, int color) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("wednesday_color_dark_red", color).apply();
        }

        public static int getThursdayColorDarkRed(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("thursday_color_dark_red", -14671840);
        }

        public static void setThursdayColorDarkRed(Context context, int color) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("thursday_color_dark_red", color).apply();
        }

        public static int getFridayColorDarkRed(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("friday_color_dark_red", -14671840);
        }

        public static void setFridayColorDarkRed(Context context, int color) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("friday_color_dark_red", color).apply();
        }

        public static int getSaturdayColorDarkRed(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("saturday_color_dark_red", -14671840);
        }

        public static void setSaturdayColorDarkRed(Context context, int color) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("saturday_color_dark_red", color).apply();
        }

        public static int getSundayColorDarkRed(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("sunday_color_dark_red", -14671840);
        }

        public static void setSundayColorDarkRed(Context context, int color) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("sunday_color_dark_red", color).apply();
        }

        public static int getStatusbarColorDarkRed(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("statusbar_color_dark_red", -11993088);
        }

        public static void setStatusbarColorDarkRed(Context context, int color) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("statusbar_color_dark_red", color).apply();
        }

        public static int getActionbarColorDarkRed(Context context) {
            // The actionbar, favoritebar and fab normal defaults share this literal, and the fab
            // pressed default differs from it.
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("actionbar_color_dark_red", -10747904);
        }

        public static void setActionbarColorDarkRed(Context context, int color) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("actionbar_color_dark_red", color).apply();
        }

        public static int getActionbarContentColorDarkRed(Context context) {
            // The actionbar content, favoritebar selected text and fab icon defaults are
            // Color.WHITE in every theme that has them.
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("actionbar_content_color_dark_red", Color.WHITE);
        }

        public static void setActionbarContentColorDarkRed(Context context, int color) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("actionbar_content_color_dark_red", color).apply();
        }

        public static int getFavoritebarColorDarkRed(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("favoritebar_color_dark_red", -10747904);
        }

        public static void setFavoritebarColorDarkRed(Context context, int color) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("favoritebar_color_dark_red", color).apply();
        }

        public static int getFavoritebarSelectedTextColorDarkRed(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("favoritebar_selected_text_color_dark_red", Color.WHITE);
        }

        public static void setFavoritebarSelectedTextColorDarkRed(Context context, int color) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("favoritebar_selected_text_color_dark_red", color).apply();
        }

        public static int getFavoritebarUnselectedTextColorDarkRed(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("favoritebar_unselected_text_color_dark_red", 0xff999999);
        }

        public static void setFavoritebarUnselectedTextColorDarkRed(Context context, int color) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("favoritebar_unselected_text_color_dark_red", color).apply();
        }

        public static int getFabColorNormalDarkRed(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("fab_color_normal_dark_red", -10747904);
        }

        public static void setFabColorNormalDarkRed(Context context, int color) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("fab_color_normal_dark_red", color).apply();
        }

        public static int getFabColorPressedDarkRed(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("fab_color_pressed_dark_red", -8637902);
        }

        public static void setFabColorPressedDarkRed(Context context, int color) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("fab_color_pressed_dark_red", color).apply();
        }

        public static int getFabColorDimBackgroundDarkRed(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("fab_color_dim_background_dark_red", -582942720);
        }

        public static void setFabColorDimBackgroundDarkRed(Context context, int color) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("fab_color_dim_background_dark_red", color).apply();
        }

        public static int getFabIconColorDarkRed(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("fab_icon_color_dark_red", Color.WHITE);
        }

        public static void setFabIconColorDarkRed(Context context, int color) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("fab_icon_color_dark_red", color).apply();
        }

        public static int getLastNextMonthBackgroundColorDarkRed(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("last_next_month_background_color_dark_red", 986895);
        }

        public static void setLastNextMonthBackgroundColorDarkRed(Context context, int color) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("last_next_month_background_color_dark_red", color).apply();
        }

        public static int getDrawerTopDarkRed(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("drawer_top_dark_red", -14671840);
        }

        public static void setDrawerTopDarkRed(Context context, int color) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("drawer_top_dark_red", color).apply();
        }

        public static int getDrawerBottomDarkRed(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("drawer_bottom_dark_red", -14935012);
        }

        public static void setDrawerBottomDarkRed(Context context, int color) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("drawer_bottom_dark_red", color).apply();
        }

        public static int getDrawerTopTextColorDarkRed(Context context) {
            // Unlike cyan, whose drawer top text defaults to Color.WHITE, this theme uses its own
            // literal here.
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("drawer_top_text_color_dark_red", -1644826);
        }

        public static void setDrawerTopTextColorDarkRed(Context context, int color) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("drawer_top_text_color_dark_red", color).apply();
        }

        public static int getDrawerTopDateColorDarkRed(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("drawer_top_date_color_dark_red", 0xff999999);
        }

        public static void setDrawerTopDateColorDarkRed(Context context, int color) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("drawer_top_date_color_dark_red", color).apply();
        }

        public static int getDrawerBottomContentColorDarkRed(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("drawer_bottom_content_color_dark_red", 0xff999999);
        }

        public static void setDrawerBottomContentColorDarkRed(Context context, int color) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("drawer_bottom_content_color_dark_red", color).apply();
        }

        public static int getMonthPopupColorDarkRed(Context context) {
            // The cyan month popup default is Color.WHITE, but this one is Color.BLACK.
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("month_popup_color_dark_red", Color.BLACK);
        }

        public static void setMonthPopupColorDarkRed(Context context, int color) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("month_popup_color_dark_red", color).apply();
        }

        /**
         * The mother nature keys start here. Each ends in "_mother_nature" and is stored apart
         * from the cyan and dark red keys with the same prefix.
         */
        public static int getTodayColorMotherNature(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("today_color_mother_nature", -1049617);
        }

        public static void setTodayColorMotherNature(Context context, int color) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("today_color_mother_nature", color).apply();
        }

        public static int getMondayColorMotherNature(Context context) {
            // All seven weekday defaults in this theme are Color.WHITE, while in dark red they
            // share one non-white literal.
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("monday_color_mother_nature", Color.WHITE);
        }

        public static void setMondayColorMotherNature(Context context, int color) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("monday_color_mother_nature", color).apply();
        }

        public static int getTuesdayColorMotherNature(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("tuesday_color_mother_nature", Color.WHITE);
        }

        public static void setTuesdayColorMotherNature(Context context, int color) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("tuesday_color_mother_nature", color).apply();
        }

        public static int getWednesdayColorMotherNature(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("wednesday_color_mother_nature", Color.WHITE);
        }

        public static void setWednesdayColorMotherNature(Context context, int color) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("wednesday_color_mother_nature", color).apply();
        }

        public static int getThursdayColorMotherNature(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("thursday_color_mother_nature", Color.WHITE);
        }

        public static void setThursdayColorMotherNature(Context context, int color) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("thursday_color_mother_nature", color).apply();
        }

        public static int getFridayColorMotherNature(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("friday_color_mother_nature", Color.WHITE);
        }

        public static void setFridayColorMotherNature(Context context, int color) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("friday_color_mother_nature", color).apply();
        }

        public static int getSaturdayColorMotherNature(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("saturday_color_mother_nature", Color.WHITE);
        }

        public static void setSaturdayColorMotherNature(Context context, int color) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("saturday_color_mother_nature", color).apply();
        }

        public static int getSundayColorMotherNature(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("sunday_color_mother_nature", Color.WHITE);
        }

        public static void setSundayColorMotherNature(Context context, int color) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("sunday_color_mother_nature", color).apply();
        }

        public static int getStatusbarColorMotherNature(Context context) {
            // The statusbar default differs from the actionbar default below, so the two bars can
            // be set separately.
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("statusbar_color_mother_nature", -15383274);
        }

        public static void setStatusbarColorMotherNature(Context context, int color) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("statusbar_color_mother_nature", color).apply();
        }

        public static int getActionbarColorMotherNature(Context context) {
            // The actionbar, favoritebar and fab normal defaults share this literal, and the fab
            // pressed default differs from it.
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("actionbar_color_mother_nature", -14985444);
        }

        public static void setActionbarColorMotherNature(Context context, int color) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("actionbar_color_mother_nature", color).apply();
        }

        public static int getActionbarContentColorMotherNature(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("actionbar_content_color_mother_nature", Color.WHITE);
        }

        public static void setActionbarContentColorMotherNature(Context context, int color) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("actionbar_content_color_mother_nature", color).apply();
        }

        public static int getFavoritebarColorMotherNature(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("favoritebar_color_mother_nature", -14985444);
        }

        public static void setFavoritebarColorMotherNature(Context context, int color) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("favoritebar_color_mother_nature", color).apply();
        }

        public static int getFavoritebarSelectedTextColorMotherNature(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("favoritebar_selected_text_color_mother_nature", Color.WHITE);
        }

        public static void setFavoritebarSelectedTextColorMotherNature(Context context, int color) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("favoritebar_selected_text_color_mother_nature", color).apply();
        }

        public static int getFavoritebarUnselectedTextColorMotherNature(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("favoritebar_unselected_text_color_mother_nature", 0xff999999);
        }

        public static void setFavoritebarUnselectedTextColorMotherNature(Context context, int color) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("favoritebar_unselected_text_color_mother_nature", color).apply();
        }

        public static int getFabColorNormalMotherNature(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("fab_color_normal_mother_nature", -14985444);
        }

        public static void setFabColorNormalMotherNature(Context context, int color) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("fab_color_normal_mother_nature", color).apply();
        }

        public static int getFabColorPressedMotherNature(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("fab_color_pressed_mother_nature", -12027831);
        }

        public static void setFabColorPressedMotherNature(Context context, int color) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("fab_color_pressed_mother_nature", color).apply();
        }

        public static int getFabColorDimBackgroundMotherNature(Context context) {
            // Each theme has its own dim background default literal. Editing one leaves the other
            // themes as they were.
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("fab_color_dim_background_mother_nature", -575683409);
        }

        public static void setFabColorDimBackgroundMotherNature(Context context, int color) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("fab_color_dim_background_mother_nature", color).apply();
        }

        public static int getFabIconColorMotherNature(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("fab_icon_color_mother_nature", Color.WHITE);
        }

        public static void setFabIconColorMotherNature(Context context, int color) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("fab_icon_color_mother_nature", color).apply();
        }
    }

}
