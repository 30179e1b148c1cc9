package com.welmerel.bizcal.data.settings;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * The class is abstract only so that it cannot be instantiated. It groups static preference
 * accessors, and every accessor takes its Context from the caller instead of keeping one, so
 * passing a short-lived Context here retains nothing.
 */
public abstract class Settings {

    /*
     * Reads and writes theme colour preferences (weekday, bar, drawer, floating button and
     * month popup colours) through the default shared preferences.
     */
    public static class Themecolor {

        /**
         * Every getter reads the default shared preferences file, and the key string is the only
         * link between this value and anything else that reads or writes it. If a key is renamed,
         * the colour already saved under the old key is ignored and users fall back to the default
         * without any error. All weekday getters of this theme share the same default, so changing
         * the default in only one of them makes that day look different from the rest.
         */
        public static int getTuesdayColorDarkMotherNature(Context context) {
            // getInt returns the default only when the key is absent. If the key was ever stored
            // with a non-int type, getInt throws ClassCastException instead of falling back.
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("tuesday_color_dark_mother_nature", -14671840);
        }

        /**
         * apply() updates the in-memory preferences at once, so a getter called right afterwards
         * in the same process already sees the new value. The disk write runs in the background
         * and its failure is never reported to the caller. Each setter must use exactly the same
         * key literal as its getter. A typo in either one splits the setting into two keys: the
         * chosen colour is written but never read back.
         */
        public static void setTuesdayColorDarkMotherNature(Context context, int value) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("tuesday_color_dark_mother_nature", value).apply();
        }

        public static int getWednesdayColorDarkMotherNature(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("wednesday_color_dark_mother_nature", -14671840);
        }

        public static void setWednesdayColorDarkMotherNature(Context context, int value) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("wednesday_color_dark_mother_nature", value).apply();
        }

        public static int getThursdayColorDarkMotherNature(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("thursday_color_dark_mother_nature", -14671840);
        }

        public static void setThursdayColorDarkMotherNature(Context context, int value) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("thursday_color_dark_mother_nature", value).apply();
        }

        public static int getFridayColorDarkMotherNature(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("friday_color_dark_mother_nature", -14671840);
        }

        public static void setFridayColorDarkMotherNature(Context context, int value) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("friday_color_dark_mother_nature", value).apply();
        }

        public static int getSaturdayColorDarkMotherNature(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("saturday_color_dark_mother_nature", -14671840);
        }

        public static void setSaturdayColorDarkMotherNature(Context context, int value) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("saturday_color_dark_mother_nature", value).apply();
        }

        public static int getSundayColorDarkMotherNature(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("sunday_color_dark_mother_nature", -14671840);
        }

        public static void setSundayColorDarkMotherNature(Context context, int value) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("sunday_color_dark_mother_nature", value).apply();
        }

        /**
         * The bar colours (status bar, action bar, favourite bar) have different defaults in each
         * theme. Content and text colours such as the action bar content and the drawer texts use
         * the same defaults across themes. When one of these shared defaults changes, update it in
         * every theme or the themes drift apart.
         */
        public static int getStatusbarColorDarkMotherNature(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("statusbar_color_dark_mother_nature", -15383274);
        }

        public static void setStatusbarColorDarkMotherNature(Context context, int value) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("statusbar_color_dark_mother_nature", value).apply();
        }

        public static int getActionbarColorDarkMotherNature(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("actionbar_color_dark_mother_nature", -14985444);
        }

        public static void setActionbarColorDarkMotherNature(Context context, int value) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("actionbar_color_dark_mother_nature", value).apply();
        }

        /**
         * A default of -1 is an actual colour value, not a "not set" marker. Because getInt
         * returns the default for a missing key, a caller cannot tell an unset preference from one
         * explicitly saved as -1.
         */
        public static int getActionbarContentColorDarkMotherNature(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("actionbar_content_color_dark_mother_nature", -1);
        }

        public static void setActionbarContentColorDarkMotherNature(Context context, int value) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("actionbar_content_color_dark_mother_nature", value).apply();
        }

        public static int getFavoritebarColorDarkMotherNature(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("favoritebar_color_dark_mother_nature", -14985444);
        }

        public static void setFavoritebarColorDarkMotherNature(Context context, int value) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("favoritebar_color_dark_mother_nature", value).apply();
        }

        public static int getFavoritebarSelectedTextColorDarkMotherNature(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("favoritebar_selected_text_color_dark_mother_nature", -1);
        }

        public static void setFavoritebarSelectedTextColorDarkMotherNature(Context context, int value) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("favoritebar_selected_text_color_dark_mother_nature", value).apply();
        }

        public static int getFavoritebarUnselectedTextColorDarkMotherNature(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("favoritebar_unselected_text_color_dark_mother_nature", -6710887);
        }

        public static void setFavoritebarUnselectedTextColorDarkMotherNature(Context context, int value) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("favoritebar_unselected_text_color_dark_mother_nature", value).apply();
        }

        /**
         * The normal and pressed floating button colours are separate keys. Setting only the
         * normal colour leaves the pressed state at its theme default.
         */
        public static int getFabColorNormalDarkMotherNature(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("fab_color_normal_dark_mother_nature", -14985444);
        }

        public static void setFabColorNormalDarkMotherNature(Context context, int value) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("fab_color_normal_dark_mother_nature", value).apply();
        }

        public static int getFabColorPressedDarkMotherNature(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("fab_color_pressed_dark_mother_nature", -12027831);
        }

        public static void setFabColorPressedDarkMotherNature(Context context, int value) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("fab_color_pressed_dark_mother_nature", value).apply();
        }

        public static int getFabColorDimBackgroundDarkMotherNature(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("fab_color_dim_background_dark_mother_nature", -583779788);
        }

        public static void setFabColorDimBackgroundDarkMotherNature(Context context, int value) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("fab_color_dim_background_dark_mother_nature", value).apply();
        }

        public static int getFabIconColorDarkMotherNature(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("fab_icon_color_dark_mother_nature", -1);
        }

        public static void setFabIconColorDarkMotherNature(Context context, int value) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("fab_icon_color_dark_mother_nature", value).apply();
        }

        /**
         * Unlike the other defaults this value is positive. Read as a packed ARGB int its top
         * (alpha) byte is zero, so it only shows up as intended if the caller treats it that way.
         * The same value is used for the matching DarkGrey key.
         */
        public static int getLastNextMonthBackgroundColorDarkMotherNature(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("last_next_month_background_color_dark_mother_nature", 986895);
        }

        public static void setLastNextMonthBackgroundColorDarkMotherNature(Context context, int value) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("last_next_month_background_color_dark_mother_nature", value).apply();
        }

        /**
         * Drawer top and bottom backgrounds are stored under separate keys per theme. Changing one
         * does not change the other, and the top text and date colours are also independent of the
         * top background.
         */
        public static int getDrawerTopDarkMotherNature(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("drawer_top_dark_mother_nature", -14671840);
        }

        public static void setDrawerTopDarkMotherNature(Context context, int value) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("drawer_top_dark_mother_nature", value).apply();
        }

        public static int getDrawerBottomDarkMotherNature(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("drawer_bottom_dark_mother_nature", -14935012);
        }

        public static void setDrawerBottomDarkMotherNature(Context context, int value) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("drawer_bottom_dark_mother_nature", value).apply();
        }

        public static int getDrawerTopTextColorDarkMotherNature(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("drawer_top_text_color_dark_mother_nature", -1644826);
        }

        public static void setDrawerTopTextColorDarkMotherNature(Context context, int value) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("drawer_top_text_color_dark_mother_nature", value).apply();
        }

        public static int getDrawerTopDateColorDarkMotherNature(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("drawer_top_date_color_dark_mother_nature", -3355444);
        }

        public static void setDrawerTopDateColorDarkMotherNature(Context context, int value) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("drawer_top_date_color_dark_mother_nature", value).apply();
        }

        public static int getDrawerBottomContentColorDarkMotherNature(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("drawer_bottom_content_color_dark_mother_nature", -3355444);
        }

        public static void setDrawerBottomContentColorDarkMotherNature(Context context, int value) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("drawer_bottom_content_color_dark_mother_nature", value).apply();
        }

        /**
         * The month popup default is the same for every theme shown. Changing it for all themes
         * means editing each theme's getter, not just this one.
         */
        public static int getMonthPopupColorDarkMotherNature(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("month_popup_color_dark_mother_nature", -16777216);
        }

        public static void setMonthPopupColorDarkMotherNature(Context context, int value) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("month_popup_color_dark_mother_nature", value).apply();
        }

        /**
         * From here the DarkGrey set repeats the DarkMotherNature set key for key, with only the
         * suffix changed. A new colour slot needs a getter and a setter with matching keys in
         * every theme set, or that theme has no stored value to offer.
         */
        public static int getTodayColorDarkGrey(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("today_color_dark_grey", -12434878);
        }

        public static void setTodayColorDarkGrey(Context context, int value) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("today_color_dark_grey", value).apply();
        }

        /**
         * The weekday defaults in this theme equal those of the other themes. Only the today
         * colour and the bar, drawer and floating button colours separate one theme's defaults
         * from another's.
         */
        public static int getMondayColorDarkGrey(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("monday_color_dark_grey", -14671840);
        }

        public static void setMondayColorDarkGrey(Context context, int value) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("monday_color_dark_grey", value).apply();
        }

        public static int getTuesdayColorDarkGrey(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("tuesday_color_dark_grey", -14671840);
        }

        public static void setTuesdayColorDarkGrey(Context context, int value) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("tuesday_color_dark_grey", value).apply();
        }

        public static int getWednesdayColorDarkGrey(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("wednesday_color_dark_grey", -14671840);
        }

        public static void setWednesdayColorDarkGrey(Context context, int value) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("wednesday_color_dark_grey", value).apply();
        }

        public static int getThursdayColorDarkGrey(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("thursday_color_dark_grey", -14671840);
        }

        public static void setThursdayColorDarkGrey(Context context, int value) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("thursday_color_dark_grey", value).apply();
        }

        public static int getFridayColorDarkGrey(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("friday_color_dark_grey", -14671840);
        }

        public static void setFridayColorDarkGrey(Context context, int value) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("friday_color_dark_grey", value).apply();
        }

        public static int getSaturdayColorDarkGrey(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("saturday_color_dark_grey", -14671840);
        }

        public static void setSaturdayColorDarkGrey(Context context, int value) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("saturday_color_dark_grey", value).apply();
        }

        public static int getSundayColorDarkGrey(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("sunday_color_dark_grey", -14671840);
        }

        public static void setSundayColorDarkGrey(Context context, int value) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("sunday_color_dark_grey", value).apply();
        }

        /**
         * Each call fetches the default shared preferences again. The framework caches that
         * instance per process, but the first access can block while the file is loaded from disk.
         */
        public static int getStatusbarColorDarkGrey(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("statusbar_color_dark_grey", -12171706);
        }

        public static void setStatusbarColorDarkGrey(Context context, int value) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("statusbar_color_dark_grey", value).apply();
        }

        public static int getActionbarColorDarkGrey(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("actionbar_color_dark_grey", -10724260);
        }

        public static void setActionbarColorDarkGrey(Context context, int value) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("actionbar_color_dark_grey", value).apply();
        }

        public static int getActionbarContentColorDarkGrey(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("actionbar_content_color_dark_grey", -1);
        }

        public static void setActionbarContentColorDarkGrey(Context context, int value) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("actionbar_content_color_dark_grey", value).apply();
        }

        public static int getFavoritebarColorDarkGrey(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("favoritebar_color_dark_grey", -10724260);
        }

        public static void setFavoritebarColorDarkGrey(Context context, int value) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("favoritebar_color_dark_grey", value).apply();
        }

        public static int getFavoritebarSelectedTextColorDarkGrey(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("favoritebar_selected_text_color_dark_grey", -1);
        }

        public static void setFavoritebarSelectedTextColorDarkGrey(Context context, int value) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("favoritebar_selected_text_color_dark_grey", value).apply();
        }

        public static int getFavoritebarUnselectedTextColorDarkGrey(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("favoritebar_unselected_text_color_dark_grey", -6710887);
        }

        public static void setFavoritebarUnselectedTextColorDarkGrey(Context context, int value) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("favoritebar_unselected_text_color_dark_grey", value).apply();
        }

        public static int getFabColorNormalDarkGrey(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("fab_color_normal_dark_grey", -10790053);
        }

        public static void setFabColorNormalDarkGrey(Context context, int value) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("fab_color_normal_dark_grey", value).apply();
        }

        public static int getFabColorPressedDarkGrey(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("fab_color_pressed_dark_grey", -8684677);
        }

        public static void setFabColorPressedDarkGrey(Context context, int value) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("fab_color_pressed_dark_grey", value).apply();
        }

        public static int getFabColorDimBackgroundDarkGrey(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("fab_color_dim_background_dark_grey", -580425881);
        }

        public static void setFabColorDimBackgroundDarkGrey(Context context, int value) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("fab_color_dim_background_dark_grey", value).apply();
        }

        public static int getFabIconColorDarkGrey(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("fab_icon_color_dark_grey", -1);
        }

        public static void setFabIconColorDarkGrey(Context context, int value) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("fab_icon_color_dark_grey", value).apply();
        }

        /**
         * This positive default matches its DarkMotherNature counterpart exactly; keep the two in
         * step if either changes.
         */
        public static int getLastNextMonthBackgroundColorDarkGrey(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("last_next_month_background_color_dark_grey", 986895);
        }

        public static void setLastNextMonthBackgroundColorDarkGrey(Context context, int value) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("last_next_month_background_color_dark_grey", value).apply();
        }

        /**
         * The DarkGrey drawer top default equals this theme's action bar and favourite bar
         * defaults. Editing one of those defaults does not move the others.
         */
        public static int getDrawerTopDarkGrey(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("drawer_top_dark_grey", -10724260);
        }

        public static void setDrawerTopDarkGrey(Context context, int value) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("drawer_top_dark_grey", value).apply();
        }

        public static int getDrawerBottomDarkGrey(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("drawer_bottom_dark_grey", -11382190);
        }

        public static void setDrawerBottomDarkGrey(Context context, int value) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("drawer_bottom_dark_grey", value).apply();
        }

        public static int getDrawerTopTextColorDarkGrey(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("drawer_top_text_color_dark_grey", -1644826);
        }

        public static void setDrawerTopTextColorDarkGrey(Context context, int value) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("drawer_top_text_color_dark_grey", value).apply();
        }

        public static int getDrawerTopDateColorDarkGrey(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("drawer_top_date_color_dark_grey", -3355444);
        }

        public static void setDrawerTopDateColorDarkGrey(Context context, int value) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("drawer_top_date_color_dark_grey", value).apply();
        }

        public static int getDrawerBottomContentColorDarkGrey(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("drawer_bottom_content_color_dark_grey", -3355444);
        }

        public static void setDrawerBottomContentColorDarkGrey(Context context, int value) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("drawer_bottom_content_color_dark_grey", value).apply();
        }

        public static int getMonthPopupColorDarkGrey(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("month_popup_color_dark_grey", -16777216);
        }

        public static void setMonthPopupColorDarkGrey(Context context, int value) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("month_popup_color_dark_grey", value).apply();
        }

        /**
         * The VioletBloom set begins with its own today colour default, while its weekday defaults
         * match the other themes. As everywhere in this class, the getter and setter of a pair
         * must share one key literal.
         */
        public static int getTodayColorDarkVioletBloom(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("today_color_dark_violet_bloom", -11385267);
        }

        public static void setTodayColorDarkVioletBloom(Context context, int value) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("today_color_dark_violet_bloom", value).apply();
        }

        public static int getMondayColorDarkVioletBloom(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("monday_color_dark_violet_bloom", -14671840);
        }

        public static void setMondayColorDarkVioletBloom(Context context, int value) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("monday_color_dark_violet_bloom", value).apply();
        }

        public static int getTuesdayColorDarkVioletBloom(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("tuesday_color_dark_violet_bloom", -14671840);
        }

        public static void setTuesdayColorDarkVioletBloom(Context context, int value) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("tuesday_color_dark_violet_bloom", value).apply();
        }

        public static int getWednesdayColorDarkVioletBloom(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("wednesday_color_dark_violet_bloom", -14671840);
        }

        public static void setWednesdayColorDarkVioletBloom(Context context, int value) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("wednesday_color_dark_violet_bloom", value).apply();
        }

        public static int getThursdayColorDarkVioletBloom(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("thursday_color_dark_violet_bloom", -14671840);
        }

        public static void setThursdayColorDarkVioletBloom(Context context, int value) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("thursday_color_dark_violet_bloom", value).apply();
        }
    }
}
