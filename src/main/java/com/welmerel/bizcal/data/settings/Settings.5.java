package com.welmerel.bizcal.data.settings;

import android.content.Context;
import android.preference.PreferenceManager;

/*
 * The nested Themecolor class holds static accessors that read and write the saved color values
 * for each theme variant in the default shared preferences.
 */
public abstract class Settings {

    /**
     * Every accessor reads or writes one int under a fixed key in the default shared preferences,
     * and each theme gets its own set of keys through its suffix. A getter and setter pair only
     * share state while their key strings match exactly, so renaming a key in one of them leaves
     * the stored value behind under the old name.
     */
    public static class Themecolor {

        /**
         * apply() updates the in-memory preferences before it returns, so a getter called right
         * afterwards already sees the new value. The write to disk happens in the background and
         * reports no failure. Each setter opens its own editor, so setting several colors in a row
         * is a series of separate commits rather than one atomic change, and change listeners fire
         * once per key.
         */
        public static void setDrawerTopIrishCoffee(Context c, int value) {
            PreferenceManager.getDefaultSharedPreferences(c).edit()
                    .putInt("drawer_top_irish_coffee", value)
                    .apply();
        }

        /**
         * The literal passed to getInt is returned only while the key has never been written. Once
         * a value is stored it always wins, even when it equals the default. The default and the
         * stored value are plain Java ints, so negative numbers are ordinary values here and are
         * not error markers.
         */
        public static int getDrawerBottomIrishCoffee(Context c) {
            // If this key ever held a value of another type, such as a String or a long written
            // elsewhere, getInt throws ClassCastException rather than falling back to the default.
            return PreferenceManager.getDefaultSharedPreferences(c).getInt("drawer_bottom_irish_coffee", -10934002);
        }

        /**
         * No range check or normalisation is applied, so any int, including negative ones, is
         * stored exactly as passed and read back unchanged by the matching getter.
         */
        public static void setDrawerBottomIrishCoffee(Context c, int value) {
            PreferenceManager.getDefaultSharedPreferences(c).edit()
                    .putInt("drawer_bottom_irish_coffee", value)
                    .apply();
        }

        public static int getDrawerTopTextColorIrishCoffee(Context c) {
            return PreferenceManager.getDefaultSharedPreferences(c).getInt("drawer_top_text_color_irish_coffee", -1644826);
        }

        public static void setDrawerTopTextColorIrishCoffee(Context c, int value) {
            PreferenceManager.getDefaultSharedPreferences(c).edit()
                    .putInt("drawer_top_text_color_irish_coffee", value)
                    .apply();
        }

        public static int getDrawerTopDateColorIrishCoffee(Context c) {
            return PreferenceManager.getDefaultSharedPreferences(c).getInt("drawer_top_date_color_irish_coffee", -6710887);
        }

        public static void setDrawerTopDateColorIrishCoffee(Context c, int value) {
            PreferenceManager.getDefaultSharedPreferences(c).edit()
                    .putInt("drawer_top_date_color_irish_coffee", value)
                    .apply();
        }

        public static int getDrawerBottomContentColorIrishCoffee(Context c) {
            return PreferenceManager.getDefaultSharedPreferences(c).getInt("drawer_bottom_content_color_irish_coffee", -6710887);
        }

        public static void setDrawerBottomContentColorIrishCoffee(Context c, int value) {
            PreferenceManager.getDefaultSharedPreferences(c).edit()
                    .putInt("drawer_bottom_content_color_irish_coffee", value)
                    .apply();
        }

        /**
         * Keys for this group end in "_white". Resetting a color here means removing its key so
         * the getter falls back to its literal default. Writing the default value back makes it a
         * stored value, which would no longer follow a later change to the literal.
         */
        public static int getTodayColorWhite(Context c) {
            return PreferenceManager.getDefaultSharedPreferences(c).getInt("today_color_white", -2105);
        }

        public static void setTodayColorWhite(Context c, int value) {
            PreferenceManager.getDefaultSharedPreferences(c).edit()
                    .putInt("today_color_white", value)
                    .apply();
        }

        /**
         * Each weekday has its own key. Changing one day leaves the other six untouched, and all
         * seven fall back to the same default literal until they are written.
         */
        public static int getMondayColorWhite(Context c) {
            return PreferenceManager.getDefaultSharedPreferences(c).getInt("monday_color_white", -1);
        }

        public static void setMondayColorWhite(Context c, int value) {
            PreferenceManager.getDefaultSharedPreferences(c).edit()
                    .putInt("monday_color_white", value)
                    .apply();
        }

        public static int getTuesdayColorWhite(Context c) {
            return PreferenceManager.getDefaultSharedPreferences(c).getInt("tuesday_color_white", -1);
        }

        public static void setTuesdayColorWhite(Context c, int value) {
            PreferenceManager.getDefaultSharedPreferences(c).edit()
                    .putInt("tuesday_color_white", value)
                    .apply();
        }

        public static int getWednesdayColorWhite(Context c) {
            return PreferenceManager.getDefaultSharedPreferences(c).getInt("wednesday_color_white", -1);
        }

        public static void setWednesdayColorWhite(Context c, int value) {
            PreferenceManager.getDefaultSharedPreferences(c).edit()
                    .putInt("wednesday_color_white", value)
                    .apply();
        }

        public static int getThursdayColorWhite(Context c) {
            return PreferenceManager.getDefaultSharedPreferences(c).getInt("thursday_color_white", -1);
        }

        public static void setThursdayColorWhite(Context c, int value) {
            PreferenceManager.getDefaultSharedPreferences(c).edit()
                    .putInt("thursday_color_white", value)
                    .apply();
        }

        public static int getFridayColorWhite(Context c) {
            return PreferenceManager.getDefaultSharedPreferences(c).getInt("friday_color_white", -1);
        }

        public static void setFridayColorWhite(Context c, int value) {
            PreferenceManager.getDefaultSharedPreferences(c).edit()
                    .putInt("friday_color_white", value)
                    .apply();
        }

        public static int getSaturdayColorWhite(Context c) {
            return PreferenceManager.getDefaultSharedPreferences(c).getInt("saturday_color_white", -1);
        }

        public static void setSaturdayColorWhite(Context c, int value) {
            PreferenceManager.getDefaultSharedPreferences(c).edit()
                    .putInt("saturday_color_white", value)
                    .apply();
        }

        public static int getSundayColorWhite(Context c) {
            return PreferenceManager.getDefaultSharedPreferences(c).getInt("sunday_color_white", -1);
        }

        public static void setSundayColorWhite(Context c, int value) {
            PreferenceManager.getDefaultSharedPreferences(c).edit()
                    .putInt("sunday_color_white", value)
                    .apply();
        }

        public static int getStatusbarColorWhite(Context c) {
            return PreferenceManager.getDefaultSharedPreferences(c).getInt("statusbar_color_white", -1);
        }

        public static void setStatusbarColorWhite(Context c, int value) {
            PreferenceManager.getDefaultSharedPreferences(c).edit()
                    .putInt("statusbar_color_white", value)
                    .apply();
        }

        public static int getActionbarColorWhite(Context c) {
            return PreferenceManager.getDefaultSharedPreferences(c).getInt("actionbar_color_white", -1);
        }

        public static void setActionbarColorWhite(Context c, int value) {
            PreferenceManager.getDefaultSharedPreferences(c).edit()
                    .putInt("actionbar_color_white", value)
                    .apply();
        }

        /**
         * The same key base can carry a different default in each theme, for example
         * "actionbar_content_color" here versus "_blue_diamond" below. Copying an accessor to
         * another theme therefore means checking both the key suffix and the default literal.
         */
        public static int getActionbarContentColorWhite(Context c) {
            return PreferenceManager.getDefaultSharedPreferences(c).getInt("actionbar_content_color_white", -16777216);
        }

        public static void setActionbarContentColorWhite(Context c, int value) {
            PreferenceManager.getDefaultSharedPreferences(c).edit()
                    .putInt("actionbar_content_color_white", value)
                    .apply();
        }

        public static int getFavoritebarColorWhite(Context c) {
            return PreferenceManager.getDefaultSharedPreferences(c).getInt("favoritebar_color_white", -1);
        }

        public static void setFavoritebarColorWhite(Context c, int value) {
            PreferenceManager.getDefaultSharedPreferences(c).edit()
                    .putInt("favoritebar_color_white", value)
                    .apply();
        }

        public static int getFavoritebarSelectedTextColorWhite(Context c) {
            return PreferenceManager.getDefaultSharedPreferences(c).getInt("favoritebar_selected_text_color_white", -16777216);
        }

        public static void setFavoritebarSelectedTextColorWhite(Context c, int value) {
            PreferenceManager.getDefaultSharedPreferences(c).edit()
                    .putInt("favoritebar_selected_text_color_white", value)
                    .apply();
        }

        public static int getFavoritebarUnselectedTextColorWhite(Context c) {
            return PreferenceManager.getDefaultSharedPreferences(c).getInt("favoritebar_unselected_text_color_white", -10066330);
        }

        public static void setFavoritebarUnselectedTextColorWhite(Context c, int value) {
            PreferenceManager.getDefaultSharedPreferences(c).edit()
                    .putInt("favoritebar_unselected_text_color_white", value)
                    .apply();
        }

        public static int getFabColorNormalWhite(Context c) {
            return PreferenceManager.getDefaultSharedPreferences(c).getInt("fab_color_normal_white", -1);
        }

        public static void setFabColorNormalWhite(Context c, int value) {
            PreferenceManager.getDefaultSharedPreferences(c).edit()
                    .putInt("fab_color_normal_white", value)
                    .apply();
        }

        public static int getFabColorPressedWhite(Context c) {
            return PreferenceManager.getDefaultSharedPreferences(c).getInt("fab_color_pressed_white", -2039584);
        }

        public static void setFabColorPressedWhite(Context c, int value) {
            PreferenceManager.getDefaultSharedPreferences(c).edit()
                    .putInt("fab_color_pressed_white", value)
                    .apply();
        }

        public static int getFabColorDimBackgroundWhite(Context c) {
            return PreferenceManager.getDefaultSharedPreferences(c).getInt("fab_color_dim_background_white", -570425345);
        }

        public static void setFabColorDimBackgroundWhite(Context c, int value) {
            PreferenceManager.getDefaultSharedPreferences(c).edit()
                    .putInt("fab_color_dim_background_white", value)
                    .apply();
        }

        public static int getFabIconColorWhite(Context c) {
            return PreferenceManager.getDefaultSharedPreferences(c).getInt("fab_icon_color_white", -16777216);
        }

        public static void setFabIconColorWhite(Context c, int value) {
            PreferenceManager.getDefaultSharedPreferences(c).edit()
                    .putInt("fab_icon_color_white", value)
                    .apply();
        }

        /**
         * This default literal is the same one used by getLastNextMonthBackgroundColorBlueDiamond.
         * Because the two themes use distinct keys, a value stored for one theme never shows up in
         * the other.
         */
        public static int getLastNextMonthBackgroundColorWhite(Context c) {
            return PreferenceManager.getDefaultSharedPreferences(c).getInt("last_next_month_background_color_white", -1250068);
        }

        public static void setLastNextMonthBackgroundColorWhite(Context c, int value) {
            PreferenceManager.getDefaultSharedPreferences(c).edit()
                    .putInt("last_next_month_background_color_white", value)
                    .apply();
        }

        public static int getDrawerTopWhite(Context c) {
            return PreferenceManager.getDefaultSharedPreferences(c).getInt("drawer_top_white", -1);
        }

        public static void setDrawerTopWhite(Context c, int value) {
            PreferenceManager.getDefaultSharedPreferences(c).edit()
                    .putInt("drawer_top_white", value)
                    .apply();
        }

        public static int getDrawerBottomWhite(Context c) {
            return PreferenceManager.getDefaultSharedPreferences(c).getInt("drawer_bottom_white", -789517);
        }

        public static void setDrawerBottomWhite(Context c, int value) {
            PreferenceManager.getDefaultSharedPreferences(c).edit()
                    .putInt("drawer_bottom_white", value)
                    .apply();
        }

        public static int getDrawerTopTextColorWhite(Context c) {
            return PreferenceManager.getDefaultSharedPreferences(c).getInt("drawer_top_text_color_white", -570425344);
        }

        public static void setDrawerTopTextColorWhite(Context c, int value) {
            PreferenceManager.getDefaultSharedPreferences(c).edit()
                    .putInt("drawer_top_text_color_white", value)
                    .apply();
        }

        public static int getDrawerTopDateColorWhite(Context c) {
            return PreferenceManager.getDefaultSharedPreferences(c).getInt("drawer_top_date_color_white", 1107296256);
        }

        public static void setDrawerTopDateColorWhite(Context c, int value) {
            PreferenceManager.getDefaultSharedPreferences(c).edit()
                    .putInt("drawer_top_date_color_white", value)
                    .apply();
        }

        public static int getDrawerBottomContentColorWhite(Context c) {
            return PreferenceManager.getDefaultSharedPreferences(c).getInt("drawer_bottom_content_color_white", -1979711488);
        }

        public static void setDrawerBottomContentColorWhite(Context c, int value) {
            PreferenceManager.getDefaultSharedPreferences(c).edit()
                    .putInt("drawer_bottom_content_color_white", value)
                    .apply();
        }

        public static int getMonthPopupColorWhite(Context c) {
            return PreferenceManager.getDefaultSharedPreferences(c).getInt("month_popup_color_white", -1);
        }

        public static void setMonthPopupColorWhite(Context c, int value) {
            PreferenceManager.getDefaultSharedPreferences(c).edit()
                    .putInt("month_popup_color_white", value)
                    .apply();
        }

        /**
         * Keys for this group end in "_blue_diamond". Any new theme needs a suffix that no
         * existing group uses, otherwise its accessors would read and overwrite another theme's
         * stored values.
         */
        public static int getTodayColorBlueDiamond(Context c) {
            return PreferenceManager.getDefaultSharedPreferences(c).getInt("today_color_blue_diamond", -1773313);
        }

        public static void setTodayColorBlueDiamond(Context c, int value) {
            PreferenceManager.getDefaultSharedPreferences(c).edit()
                    .putInt("today_color_blue_diamond", value)
                    .apply();
        }

        public static int getMondayColorBlueDiamond(Context c) {
            return PreferenceManager.getDefaultSharedPreferences(c).getInt("monday_color_blue_diamond", -1);
        }

        public static void setMondayColorBlueDiamond(Context c, int value) {
            PreferenceManager.getDefaultSharedPreferences(c).edit()
                    .putInt("monday_color_blue_diamond", value)
                    .apply();
        }

        public static int getTuesdayColorBlueDiamond(Context c) {
            return PreferenceManager.getDefaultSharedPreferences(c).getInt("tuesday_color_blue_diamond", -1);
        }

        public static void setTuesdayColorBlueDiamond(Context c, int value) {
            PreferenceManager.getDefaultSharedPreferences(c).edit()
                    .putInt("tuesday_color_blue_diamond", value)
                    .apply();
        }

        public static int getWednesdayColorBlueDiamond(Context c) {
            return PreferenceManager.getDefaultSharedPreferences(c).getInt("wednesday_color_blue_diamond", -1);
        }

        public static void setWednesdayColorBlueDiamond(Context c, int value) {
            PreferenceManager.getDefaultSharedPreferences(c).edit()
                    .putInt("wednesday_color_blue_diamond", value)
                    .apply();
        }

        public static int getThursdayColorBlueDiamond(Context c) {
            return PreferenceManager.getDefaultSharedPreferences(c).getInt("thursday_color_blue_diamond", -1);
        }

        public static void setThursdayColorBlueDiamond(Context c, int value) {
            PreferenceManager.getDefaultSharedPreferences(c).edit()
                    .putInt("thursday_color_blue_diamond", value)
                    .apply();
        }

        public static int getFridayColorBlueDiamond(Context c) {
            return PreferenceManager.getDefaultSharedPreferences(c).getInt("friday_color_blue_diamond", -1);
        }

        public static void setFridayColorBlueDiamond(Context c, int value) {
            PreferenceManager.getDefaultSharedPreferences(c).edit()
                    .putInt("friday_color_blue_diamond", value)
                    .apply();
        }

        public static int getSaturdayColorBlueDiamond(Context c) {
            return PreferenceManager.getDefaultSharedPreferences(c).getInt("saturday_color_blue_diamond", -1);
        }

        public static void setSaturdayColorBlueDiamond(Context c, int value) {
            PreferenceManager.getDefaultSharedPreferences(c).edit()
                    .putInt("saturday_color_blue_diamond", value)
                    .apply();
        }

        public static int getSundayColorBlueDiamond(Context c) {
            return PreferenceManager.getDefaultSharedPreferences(c).getInt("sunday_color_blue_diamond", -1);
        }

        public static void setSundayColorBlueDiamond(Context c, int value) {
            PreferenceManager.getDefaultSharedPreferences(c).edit()
                    .putInt("sunday_color_blue_diamond", value)
                    .apply();
        }

        public static int getStatusbarColorBlueDiamond(Context c) {
            return PreferenceManager.getDefaultSharedPreferences(c).getInt("statusbar_color_blue_diamond", -13869952);
        }

        public static void setStatusbarColorBlueDiamond(Context c, int value) {
            PreferenceManager.getDefaultSharedPreferences(c).edit()
                    .putInt("statusbar_color_blue_diamond", value)
                    .apply();
        }

        /**
         * This getter and getFabColorNormalBlueDiamond and getDrawerTopBlueDiamond share one
         * default literal, but each reads its own key, so editing one of them leaves the other two
         * unchanged.
         */
        public static int getActionbarColorBlueDiamond(Context c) {
            return PreferenceManager.getDefaultSharedPreferences(c).getInt("actionbar_color_blue_diamond", -13142879);
        }

        public static void setActionbarColorBlueDiamond(Context c, int value) {
            PreferenceManager.getDefaultSharedPreferences(c).edit()
                    .putInt("actionbar_color_blue_diamond", value)
                    .apply();
        }

        public static int getActionbarContentColorBlueDiamond(Context c) {
            return PreferenceManager.getDefaultSharedPreferences(c).getInt("actionbar_content_color_blue_diamond", -1);
        }

        public static void setActionbarContentColorBlueDiamond(Context c, int value) {
            PreferenceManager.getDefaultSharedPreferences(c).edit()
                    .putInt("actionbar_content_color_blue_diamond", value)
                    .apply();
        }

        public static int getFavoritebarColorBlueDiamond(Context c) {
            return PreferenceManager.getDefaultSharedPreferences(c).getInt("favoritebar_color_blue_diamond", -14326636);
        }

        public static void setFavoritebarColorBlueDiamond(Context c, int value) {
            PreferenceManager.getDefaultSharedPreferences(c).edit()
                    .putInt("favoritebar_color_blue_diamond", value)
                    .apply();
        }

        public static int getFavoritebarSelectedTextColorBlueDiamond(Context c) {
            return PreferenceManager.getDefaultSharedPreferences(c).getInt("favoritebar_selected_text_color_blue_diamond", -1);
        }

        public static void setFavoritebarSelectedTextColorBlueDiamond(Context c, int value) {
            PreferenceManager.getDefaultSharedPreferences(c).edit()
                    .putInt("favoritebar_selected_text_color_blue_diamond", value)
                    .apply();
        }

        public static int getFavoritebarUnselectedTextColorBlueDiamond(Context c) {
            return PreferenceManager.getDefaultSharedPreferences(c).getInt("favoritebar_unselected_text_color_blue_diamond", -6710887);
        }

        public static void setFavoritebarUnselectedTextColorBlueDiamond(Context c, int value) {
            PreferenceManager.getDefaultSharedPreferences(c).edit()
                    .putInt("favoritebar_unselected_text_color_blue_diamond", value)
                    .apply();
        }

        public static int getFabColorNormalBlueDiamond(Context c) {
            return PreferenceManager.getDefaultSharedPreferences(c).getInt("fab_color_normal_blue_diamond", -13142879);
        }

        public static void setFabColorNormalBlueDiamond(Context c, int value) {
            PreferenceManager.getDefaultSharedPreferences(c).edit()
                    .putInt("fab_color_normal_blue_diamond", value)
                    .apply();
        }

        public static int getFabColorPressedBlueDiamond(Context c) {
            return PreferenceManager.getDefaultSharedPreferences(c).getInt("fab_color_pressed_blue_diamond", -10580045);
        }

        public static void setFabColorPressedBlueDiamond(Context c, int value) {
            PreferenceManager.getDefaultSharedPreferences(c).edit()
                    .putInt("fab_color_pressed_blue_diamond", value)
                    .apply();
        }

        public static int getFabColorDimBackgroundBlueDiamond(Context c) {
            return PreferenceManager.getDefaultSharedPreferences(c).getInt("fab_color_dim_background_blue_diamond", -576996912);
        }

        public static void setFabColorDimBackgroundBlueDiamond(Context c, int value) {
            PreferenceManager.getDefaultSharedPreferences(c).edit()
                    .putInt("fab_color_dim_background_blue_diamond", value)
                    .apply();
        }

        public static int getFabIconColorBlueDiamond(Context c) {
            return PreferenceManager.getDefaultSharedPreferences(c).getInt("fab_icon_color_blue_diamond", -1);
        }

        public static void setFabIconColorBlueDiamond(Context c, int value) {
            PreferenceManager.getDefaultSharedPreferences(c).edit()
                    .putInt("fab_icon_color_blue_diamond", value)
                    .apply();
        }

        public static int getLastNextMonthBackgroundColorBlueDiamond(Context c) {
            return PreferenceManager.getDefaultSharedPreferences(c).getInt("last_next_month_background_color_blue_diamond", -1250068);
        }

        public static void setLastNextMonthBackgroundColorBlueDiamond(Context c, int value) {
            PreferenceManager.getDefaultSharedPreferences(c).edit()
                    .putInt("last_next_month_background_color_blue_diamond", value)
                    .apply();
        }

        public static int getDrawerTopBlueDiamond(Context c) {
            return PreferenceManager.getDefaultSharedPreferences(c).getInt("drawer_top_blue_diamond", -13142879);
        }

        public static void setDrawerTopBlueDiamond(Context c, int value) {
            PreferenceManager.getDefaultSharedPreferences(c).edit()
                    .putInt("drawer_top_blue_diamond", value)
                    .apply();
        }

        public static int getDrawerBottomBlueDiamond(Context c) {
            return PreferenceManager.getDefaultSharedPreferences(c).getInt("drawer_bottom_blue_diamond", -13539184);
        }

        public static void setDrawerBottomBlueDiamond(Context c, int value) {
            PreferenceManager.getDefaultSharedPreferences(c).edit()
                    .putInt("drawer_bottom_blue_diamond", value)
                    .apply();
        }

        public static int getDrawerTopTextColorBlueDiamond(Context c) {
            return PreferenceManager.getDefaultSharedPreferences(c).getInt("drawer_top_text_color_blue_diamond", -1);
        }

        public static void setDrawerTopTextColorBlueDiamond(Context c, int value) {
            PreferenceManager.getDefaultSharedPreferences(c).edit()
                    .putInt("drawer_top_text_color_blue_diamond", value)
                    .apply();
        }

        public static int getDrawerTopDateColorBlueDiamond(Context c) {
            return PreferenceManager.getDefaultSharedPreferences(c).getInt("drawer_top_date_color_blue_diamond", -1644826);
        }

        public static void setDrawerTopDateColorBlueDiamond(Context c, int value) {
            PreferenceManager.getDefaultSharedPreferences(c).edit()
                    .putInt("drawer_top_date_color_blue_diamond", value)
                    .apply();
        }

        public static int getDrawerBottomContentColorBlueDiamond(Context c) {
            return PreferenceManager.getDefaultSharedPreferences(c).getInt("drawer_bottom_content_color_blue_diamond", -1644826);
        }

        public static void setDrawerBottomContentColorBlueDiamond(Context c, int value) {
            PreferenceManager.getDefaultSharedPreferences(c).edit()
                    .putInt("drawer_bottom_content_color_blue_diamond", value)
                    .apply();
        }

        public static int getMonthPopupColorBlueDiamond(Context c) {
            return PreferenceManager.getDefaultSharedPreferences(c).getInt("month_popup_color_blue_diamond", -1);
        }

        public static void setMonthPopupColorBlueDiamond(Context c, int value) {
            PreferenceManager.getDefaultSharedPreferences(c).edit()
                    .putInt("month_popup_color_blue_diamond", value)
                    .apply();
        }

        /**
         * Keys for this group end in "_violet_bloom", and the weekday keys follow the same per-day
         * pattern as the other themes.
         */
        public static int getTodayColorVioletBloom(Context c) {
            return PreferenceManager.getDefaultSharedPreferences(c).getInt("today_color_violet_bloom", -9227);
        }

        public static void setTodayColorVioletBloom(Context c, int value) {
            PreferenceManager.getDefaultSharedPreferences(c).edit()
                    .putInt("today_color_violet_bloom", value)
                    .apply();
        }

        public static int getMondayColorVioletBloom(Context c) {
            return PreferenceManager.getDefaultSharedPreferences(c).getInt("monday_color_violet_bloom", -1);
        }

        public static void setMondayColorVioletBloom(Context c, int value) {
            PreferenceManager.getDefaultSharedPreferences(c).edit()
                    .putInt("monday_color_violet_bloom", value)
                    .apply();
        }

        public static int getTuesdayColorVioletBloom(Context c) {
            return PreferenceManager.getDefaultSharedPreferences(c).getInt("tuesday_color_violet_bloom", -1);
        }

    }

}
