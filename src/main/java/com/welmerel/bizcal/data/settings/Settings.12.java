package com.welmerel.bizcal.data.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Holds the nested Themecolor class, whose accessors read and write the colour preferences
 * for the warm sunset and blue sky themes.
 */
public abstract class Settings {

    /**
     * Each colour has a static getter and setter pair that share one fixed key string. The warm
     * sunset dark variants use the light key with "_dark" inserted before "_warm_sunset". Each
     * getter carries its own default literal, and nothing else here holds it, so changing a
     * theme's default means editing every getter concerned.
     */
    public static class Themecolor {

        /**
         * Every accessor reads the app's default preferences file, so any Context from the same
         * app sees the same values. The key string is the persisted name: changing it in only the
         * getter or only the setter splits the pair, and a renamed key leaves existing users on
         * the default.
         */
        public static int getSundayColorWarmSunset(Context c) {
            final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(c);
            // Each default is an int in 0xAARRGGBB form. Java treats a hex literal above
            // 0x7fffffff as negative, so this white is -1 and 0xff999999 is -6710887; seeing
            // negative numbers when a stored colour is read back or logged is expected. The
            // default is returned only while the key is absent. If the key already holds a value
            // of another type, getInt throws ClassCastException and does not fall back.
            return settings.getInt("sunday_color_warm_sunset", 0xffffffff);
        }

        /**
         * The value is stored as given, with no range or alpha check. A caller passing 0x00RRGGBB
         * stores a transparent colour, and a later getter returns it unchanged, not the default.
         */
        public static void setSundayColorWarmSunset(Context c, int col) {
            final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(c);
            // apply() updates the in-memory preferences at once, so a getter called right after
            // returns col. The disk write runs in the background and reports no failure to the
            // caller; commit() is the call that returns whether the write succeeded.
            settings.edit().putInt("sunday_color_warm_sunset", col).apply();
        }

        public static int getStatusbarColorWarmSunset(Context c) {
            final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(c);
            // Red and blue match the action bar default 0xffffaf00, but green is 0x90 = 144
            // against 0xaf = 175. That makes the status bar the darker of the two orange tones.
            return settings.getInt("statusbar_color_warm_sunset", 0xffff9000);
        }

        public static void setStatusbarColorWarmSunset(Context c, int col) {
            final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(c);
            settings.edit().putInt("statusbar_color_warm_sunset", col).apply();
        }

        public static int getActionbarColorWarmSunset(Context c) {
            final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(c);
            return settings.getInt("actionbar_color_warm_sunset", 0xffffaf00);
        }

        public static void setActionbarColorWarmSunset(Context c, int col) {
            final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(c);
            settings.edit().putInt("actionbar_color_warm_sunset", col).apply();
        }

        public static int getActionbarContentColorWarmSunset(Context c) {
            final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(c);
            return settings.getInt("actionbar_content_color_warm_sunset", 0xffffffff);
        }

        public static void setActionbarContentColorWarmSunset(Context c, int col) {
            final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(c);
            settings.edit().putInt("actionbar_content_color_warm_sunset", col).apply();
        }

        public static int getFavoritebarColorWarmSunset(Context c) {
            final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(c);
            return settings.getInt("favoritebar_color_warm_sunset", 0xffffaf00);
        }

        public static void setFavoritebarColorWarmSunset(Context c, int col) {
            final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(c);
            settings.edit().putInt("favoritebar_color_warm_sunset", col).apply();
        }

        public static int getFavoritebarSelectedTextColorWarmSunset(Context c) {
            final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(c);
            return settings.getInt("favoritebar_selected_text_color_warm_sunset", 0xffffffff);
        }

        public static void setFavoritebarSelectedTextColorWarmSunset(Context c, int col) {
            final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(c);
            settings.edit().putInt("favoritebar_selected_text_color_warm_sunset", col).apply();
        }

        public static int getFavoritebarUnselectedTextColorWarmSunset(Context c) {
            final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(c);
            // The unselected text default is grey 0x99 (153,153,153), against the white selected
            // default above. Only the RGB channels differ, so the contrast between the two states
            // comes from brightness alone.
            return settings.getInt("favoritebar_unselected_text_color_warm_sunset", 0xff999999);
        }

        public static void setFavoritebarUnselectedTextColorWarmSunset(Context c, int col) {
            final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(c);
            settings.edit().putInt("favoritebar_unselected_text_color_warm_sunset", col).apply();
        }

        public static int getFabColorNormalWarmSunset(Context c) {
            final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(c);
            return settings.getInt("fab_color_normal_warm_sunset", 0xffffaf00);
        }

        public static void setFabColorNormalWarmSunset(Context c, int col) {
            final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(c);
            settings.edit().putInt("fab_color_normal_warm_sunset", col).apply();
        }

        public static int getFabColorPressedWarmSunset(Context c) {
            final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(c);
            // The pressed default 0xffffbf32 (255,191,50) is lighter than the normal default
            // 0xffffaf00 (255,175,0). Green rises by 16 and blue by 50, so pressing the button
            // brightens it.
            return settings.getInt("fab_color_pressed_warm_sunset", 0xffffbf32);
        }

        public static void setFabColorPressedWarmSunset(Context c, int col) {
            final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(c);
            settings.edit().putInt("fab_color_pressed_warm_sunset", col).apply();
        }

        public static int getFabColorDimBackgroundWarmSunset(Context c) {
            final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(c);
            // The dd alpha byte is 221 of 255, so the colour is about 87% opaque. The dim layer
            // lets the content behind it show through slightly. An ff alpha here would hide that
            // content completely.
            return settings.getInt("fab_color_dim_background_warm_sunset", 0xddfde4b8);
        }

        public static void setFabColorDimBackgroundWarmSunset(Context c, int col) {
            final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(c);
            settings.edit().putInt("fab_color_dim_background_warm_sunset", col).apply();
        }

        public static int getFabIconColorWarmSunset(Context c) {
            final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(c);
            return settings.getInt("fab_icon_color_warm_sunset", 0xffffffff);
        }

        public static void setFabIconColorWarmSunset(Context c, int col) {
            final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(c);
            settings.edit().putInt("fab_icon_color_warm_sunset", col).apply();
        }

        public static int getLastNextMonthBackgroundColorWarmSunset(Context c) {
            final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(c);
            return settings.getInt("last_next_month_background_color_warm_sunset", 0xffececec);
        }

        public static void setLastNextMonthBackgroundColorWarmSunset(Context c, int col) {
            final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(c);
            settings.edit().putInt("last_next_month_background_color_warm_sunset", col).apply();
        }

        public static int getDrawerTopWarmSunset(Context c) {
            final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(c);
            return settings.getInt("drawer_top_warm_sunset", 0xffffaf00);
        }

        public static void setDrawerTopWarmSunset(Context c, int col) {
            final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(c);
            settings.edit().putInt("drawer_top_warm_sunset", col).apply();
        }

        public static int getDrawerBottomWarmSunset(Context c) {
            final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(c);
            // The bottom default 0xfff9a714 (249,167,20) sits close to the top default 0xffffaf00
            // (255,175,0). Each channel differs by at most 20, so the two parts of the drawer look
            // nearly continuous.
            return settings.getInt("drawer_bottom_warm_sunset", 0xfff9a714);
        }

        public static void setDrawerBottomWarmSunset(Context c, int col) {
            final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(c);
            settings.edit().putInt("drawer_bottom_warm_sunset", col).apply();
        }

        public static int getDrawerTopTextColorWarmSunset(Context c) {
            final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(c);
            return settings.getInt("drawer_top_text_color_warm_sunset", 0xffffffff);
        }

        public static void setDrawerTopTextColorWarmSunset(Context c, int col) {
            final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(c);
            settings.edit().putInt("drawer_top_text_color_warm_sunset", col).apply();
        }

        public static int getDrawerTopDateColorWarmSunset(Context c) {
            final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(c);
            // The date default 0xffe6e6e6 (230,230,230) is slightly below the white top text. The
            // date reads as secondary to the text above it on the same background.
            return settings.getInt("drawer_top_date_color_warm_sunset", 0xffe6e6e6);
        }

        public static void setDrawerTopDateColorWarmSunset(Context c, int col) {
            final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(c);
            settings.edit().putInt("drawer_top_date_color_warm_sunset", col).apply();
        }

        public static int getDrawerBottomContentColorWarmSunset(Context c) {
            final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(c);
            return settings.getInt("drawer_bottom_content_color_warm_sunset", 0xffe6e6e6);
        }

        public static void setDrawerBottomContentColorWarmSunset(Context c, int col) {
            final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(c);
            settings.edit().putInt("drawer_bottom_content_color_warm_sunset", col).apply();
        }

        public static int getMonthPopupColorWarmSunset(Context c) {
            final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(c);
            return settings.getInt("month_popup_color_warm_sunset", 0xffffffff);
        }

        public static void setMonthPopupColorWarmSunset(Context c, int col) {
            final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(c);
            settings.edit().putInt("month_popup_color_warm_sunset", col).apply();
        }

        /**
         * From here the keys are the dark variants. Every weekday default is 0xff202020 (RGB
         * 32,32,32). Today is 0xff3b321d (59,50,29), a brown-tinted dark that keeps it distinct
         * from the other days.
         */
        public static int getTodayColorDarkWarmSunset(Context c) {
            final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(c);
            return settings.getInt("today_color_dark_warm_sunset", 0xff3b321d);
        }

        public static void setTodayColorDarkWarmSunset(Context c, int col) {
            final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(c);
            settings.edit().putInt("today_color_dark_warm_sunset", col).apply();
        }

        public static int getMondayColorDarkWarmSunset(Context c) {
            final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(c);
            return settings.getInt("monday_color_dark_warm_sunset", 0xff202020);
        }

        public static void setMondayColorDarkWarmSunset(Context c, int col) {
            final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(c);
            settings.edit().putInt("monday_color_dark_warm_sunset", col).apply();
        }

        public static int getTuesdayColorDarkWarmSunset(Context c) {
            final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(c);
            return settings.getInt("tuesday_color_dark_warm_sunset", 0xff202020);
        }

        public static void setTuesdayColorDarkWarmSunset(Context c, int col) {
            final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(c);
            settings.edit().putInt("tuesday_color_dark_warm_sunset", col).apply();
        }

        public static int getWednesdayColorDarkWarmSunset(Context c) {
            final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(c);
            return settings.getInt("wednesday_color_dark_warm_sunset", 0xff202020);
        }

        public static void setWednesdayColorDarkWarmSunset(Context c, int col) {
            final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(c);
            settings.edit().putInt("wednesday_color_dark_warm_sunset", col).apply();
        }

        public static int getThursdayColorDarkWarmSunset(Context c) {
            final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(c);
            return settings.getInt("thursday_color_dark_warm_sunset", 0xff202020);
        }

        public static void setThursdayColorDarkWarmSunset(Context c, int col) {
            final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(c);
            settings.edit().putInt("thursday_color_dark_warm_sunset", col).apply();
        }

        public static int getFridayColorDarkWarmSunset(Context c) {
            final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(c);
            return settings.getInt("friday_color_dark_warm_sunset", 0xff202020);
        }

        public static void setFridayColorDarkWarmSunset(Context c, int col) {
            final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(c);
            settings.edit().putInt("friday_color_dark_warm_sunset", col).apply();
        }

        public static int getSaturdayColorDarkWarmSunset(Context c) {
            final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(c);
            return settings.getInt("saturday_color_dark_warm_sunset", 0xff202020);
        }

        public static void setSaturdayColorDarkWarmSunset(Context c, int col) {
            final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(c);
            settings.edit().putInt("saturday_color_dark_warm_sunset", col).apply();
        }

        public static int getSundayColorDarkWarmSunset(Context c) {
            final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(c);
            return settings.getInt("sunday_color_dark_warm_sunset", 0xff202020);
        }

        public static void setSundayColorDarkWarmSunset(Context c, int col) {
            final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(c);
            settings.edit().putInt("sunday_color_dark_warm_sunset", col).apply();
        }

        /**
         * This default equals the light status bar default 0xffff9000, but the key is separate.
         * Storing a colour for one mode leaves the other on its own value or default. The same
         * holds for the action bar, favorite bar and FAB pairs below.
         */
        public static int getStatusbarColorDarkWarmSunset(Context c) {
            final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(c);
            return settings.getInt("statusbar_color_dark_warm_sunset", 0xffff9000);
        }

        public static void setStatusbarColorDarkWarmSunset(Context c, int col) {
            final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(c);
            settings.edit().putInt("statusbar_color_dark_warm_sunset", col).apply();
        }

        public static int getActionbarColorDarkWarmSunset(Context c) {
            final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(c);
            return settings.getInt("actionbar_color_dark_warm_sunset", 0xffffaf00);
        }

        public static void setActionbarColorDarkWarmSunset(Context c, int col) {
            final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(c);
            settings.edit().putInt("actionbar_color_dark_warm_sunset", col).apply();
        }

        public static int getActionbarContentColorDarkWarmSunset(Context c) {
            final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(c);
            return settings.getInt("actionbar_content_color_dark_warm_sunset", 0xffffffff);
        }

        public static void setActionbarContentColorDarkWarmSunset(Context c, int col) {
            final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(c);
            settings.edit().putInt("actionbar_content_color_dark_warm_sunset", col).apply();
        }

        public static int getFavoritebarColorDarkWarmSunset(Context c) {
            final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(c);
            return settings.getInt("favoritebar_color_dark_warm_sunset", 0xffffaf00);
        }

        public static void setFavoritebarColorDarkWarmSunset(Context c, int col) {
            final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(c);
            settings.edit().putInt("favoritebar_color_dark_warm_sunset", col).apply();
        }

        public static int getFavoritebarSelectedTextColorDarkWarmSunset(Context c) {
            final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(c);
            return settings.getInt("favoritebar_selected_text_color_dark_warm_sunset", 0xffffffff);
        }

        public static void setFavoritebarSelectedTextColorDarkWarmSunset(Context c, int col) {
            final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(c);
            settings.edit().putInt("favoritebar_selected_text_color_dark_warm_sunset", col).apply();
        }

        public static int getFavoritebarUnselectedTextColorDarkWarmSunset(Context c) {
            final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(c);
            return settings.getInt("favoritebar_unselected_text_color_dark_warm_sunset", 0xff999999);
        }

        public static void setFavoritebarUnselectedTextColorDarkWarmSunset(Context c, int col) {
            final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(c);
            settings.edit().putInt("favoritebar_unselected_text_color_dark_warm_sunset", col).apply();
        }

        public static int getFabColorNormalDarkWarmSunset(Context c) {
            final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(c);
            return settings.getInt("fab_color_normal_dark_warm_sunset", 0xffffaf00);
        }

        public static void setFabColorNormalDarkWarmSunset(Context c, int col) {
            final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(c);
            settings.edit().putInt("fab_color_normal_dark_warm_sunset", col).apply();
        }

        public static int getFabColorPressedDarkWarmSunset(Context c) {
            final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(c);
            return settings.getInt("fab_color_pressed_dark_warm_sunset", 0xffffbf32);
        }

        public static void setFabColorPressedDarkWarmSunset(Context c, int col) {
            final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(c);
            settings.edit().putInt("fab_color_pressed_dark_warm_sunset", col).apply();
        }

        public static int getFabColorDimBackgroundDarkWarmSunset(Context c) {
            final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(c);
            // This uses the same 0xdd alpha, about 87% opaque, as the light dim background, over
            // grey 0x33 (51,51,51) in place of the pale tint.
            return settings.getInt("fab_color_dim_background_dark_warm_sunset", 0xdd333333);
        }

        public static void setFabColorDimBackgroundDarkWarmSunset(Context c, int col) {
            final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(c);
            settings.edit().putInt("fab_color_dim_background_dark_warm_sunset", col).apply();
        }

        public static int getFabIconColorDarkWarmSunset(Context c) {
            final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(c);
            return settings.getInt("fab_icon_color_dark_warm_sunset", 0xffffffff);
        }

        public static void setFabIconColorDarkWarmSunset(Context c, int col) {
            final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(c);
            settings.edit().putInt("fab_icon_color_dark_warm_sunset", col).apply();
        }

        public static int getLastNextMonthBackgroundColorDarkWarmSunset(Context c) {
            final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(c);
            // The literal has only six hex digits, so its alpha byte is 0 and, read as a
            // 0xAARRGGBB colour, it is fully transparent. Every other default in this class starts
            // with ff or dd. Whatever is drawn with this default shows what lies beneath it, until
            // the user stores a value of their own.
            return settings.getInt("last_next_month_background_color_dark_warm_sunset", 0x0f0f0f);
        }

        public static void setLastNextMonthBackgroundColorDarkWarmSunset(Context c, int col) {
            final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(c);
            settings.edit().putInt("last_next_month_background_color_dark_warm_sunset", col).apply();
        }

        public static int getDrawerTopDarkWarmSunset(Context c) {
            final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(c);
            return settings.getInt("drawer_top_dark_warm_sunset", 0xff202020);
        }

        public static void setDrawerTopDarkWarmSunset(Context c, int col) {
            final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(c);
            settings.edit().putInt("drawer_top_dark_warm_sunset", col).apply();
        }

        public static int getDrawerBottomDarkWarmSunset(Context c) {
            final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(c);
            // The dark drawer defaults step down from 0xff202020 (32 per channel) at the top to
            // 0xff1c1c1c (28) at the bottom. This keeps the small light-mode contrast between top
            // and bottom.
            return settings.getInt("drawer_bottom_dark_warm_sunset", 0xff1c1c1c);
        }

        public static void setDrawerBottomDarkWarmSunset(Context c, int col) {
            final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(c);
            settings.edit().putInt("drawer_bottom_dark_warm_sunset", col).apply();
        }

        public static int getDrawerTopTextColorDarkWarmSunset(Context c) {
            final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(c);
            // The dark text defaults are off-white 0xe6 (230) for the top text and 0xcc (204) for
            // the date and bottom content. This keeps the same text-then-date brightness order as
            // the light variant, one step lower.
            return settings.getInt("drawer_top_text_color_dark_warm_sunset", 0xffe6e6e6);
        }

        public static void setDrawerTopTextColorDarkWarmSunset(Context c, int col) {
            final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(c);
            settings.edit().putInt("drawer_top_text_color_dark_warm_sunset", col).apply();
        }

        public static int getDrawerTopDateColorDarkWarmSunset(Context c) {
            final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(c);
            return settings.getInt("drawer_top_date_color_dark_warm_sunset", 0xffcccccc);
        }

        public static void setDrawerTopDateColorDarkWarmSunset(Context c, int col) {
            final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(c);
            settings.edit().putInt("drawer_top_date_color_dark_warm_sunset", col).apply();
        }

        public static int getDrawerBottomContentColorDarkWarmSunset(Context c) {
            final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(c);
            return settings.getInt("drawer_bottom_content_color_dark_warm_sunset", 0xffcccccc);
        }

        public static void setDrawerBottomContentColorDarkWarmSunset(Context c, int col) {
            final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(c);
            settings.edit().putInt("drawer_bottom_content_color_dark_warm_sunset", col).apply();
        }

        public static int getMonthPopupColorDarkWarmSunset(Context c) {
            final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(c);
            // The dark popup default is opaque black, while the light one is opaque white. The two
            // keys are independent, so a colour stored for one mode does not carry over to the
            // other.
            return settings.getInt("month_popup_color_dark_warm_sunset", 0xff000000);
        }

        public static void setMonthPopupColorDarkWarmSunset(Context c, int col) {
            final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(c);
            settings.edit().putInt("month_popup_color_dark_warm_sunset", col).apply();
        }

        // Blue sky:


        public static int getTodayColorBlueSky(Context c) {
            final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(c);
            // The blue sky keys end in "_blue_sky". The today default 0xfff0f7fd (240,247,253) is
            // near-white with a blue cast, so it stays distinguishable from the pure-white weekday
            // defaults that follow.
            return settings.getInt("today_color_blue_sky", 0xfff0f7fd);
        }

        public static void setTodayColorBlueSky(Context c, int col) {
            final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(c);
            settings.edit().putInt("today_color_blue_sky", col).apply();
        }

        public static int getMondayColorBlueSky(Context c) {
            final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(c);
            return settings.getInt("monday_color_blue_sky", 0xffffffff);
        }

        public static void setMondayColorBlueSky(Context c, int col) {
            final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(c);
            settings.edit().putInt("monday_color_blue_sky", col).apply();
        }

        public static int getTuesdayColorBlueSky(Context c) {
            final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(c);
            return settings.getInt("tuesday_color_blue_sky", 0xffffffff);
        }

        public static void setTuesdayColorBlueSky(Context c, int col) {
            final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(c);
            settings.edit().putInt("tuesday_color_blue_sky", col).apply();
        }

        public static int getWednesdayColorBlueSky(Context c) {
            final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(c);
            return settings.getInt("wednesday_color_blue_sky", 0xffffffff);
        }

        public static void setWednesdayColorBlueSky(Context c, int col) {
            final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(c);
            settings.edit().putInt("wednesday_color_blue_sky", col).apply();
        }

        public static int getThursdayColorBlueSky(Context c) {
            final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(c);
            return settings.getInt("thursday_color_blue_sky", 0xffffffff);
        }

        public static void setThursdayColorBlueSky(Context c, int col) {
            final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(c);
            settings.edit().putInt("thursday_color_blue_sky", col).apply();
        }

        public static int getFridayColorBlueSky(Context c) {
            final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(c);
            return settings.getInt("friday_color_blue_sky", 0xffffffff);
        }

        public static void setFridayColorBlueSky(Context c, int col) {
            final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(c);
            settings.edit().putInt("friday_color_blue_sky", col).apply();
        }

        public static int getSaturdayColorBlueSky(Context c) {
            final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(c);
            return settings.getInt("saturday_color_blue_sky", 0xffffffff);
        }

        public static void setSaturdayColorBlueSky(Context c, int col) {
            final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(c);
            settings.edit().putInt("saturday_color_blue_sky", col).apply();
        }

        public static int getSundayColorBlueSky(Context c) {
            final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(c);
            return settings.getInt("sunday_color_blue_sky", 0xffffffff);
        }

        public static void setSundayColorBlueSky(Context c, int col) {
            final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(c);
            settings.edit().putInt("sunday_color_blue_sky", col).apply();
        }

        public static int getStatusbarColorBlueSky(Context c) {
            final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(c);
            // The status bar default 0xff319dd9 (49,157,217) has lower green and blue than the
            // action bar default 0xff03a9f4 (3,169,244). It is the darker of the two, matching the
            // orange-theme pairing.
            return settings.getInt("statusbar_color_blue_sky", 0xff319dd9);
        }

        public static void setStatusbarColorBlueSky(Context c, int col) {
            final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(c);
            settings.edit().putInt("statusbar_color_blue_sky", col).apply();
        }

        public static int getActionbarColorBlueSky(Context c) {
            final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(c);
            return settings.getInt("actionbar_color_blue_sky", 0xff03a9f4);
        }

        public static void setActionbarColorBlueSky(Context c, int col) {
            final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(c);
            settings.edit().putInt("actionbar_color_blue_sky", col).apply();
        }
    }
}
