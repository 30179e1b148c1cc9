package com.welmerel.bizcal.data.settings;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Holds no state of its own; every value shown lives in the app's default shared preferences, so
 * it survives restarts and is shared by every Context of the app.
 */
public abstract class Settings {

    // Theme colors, read from and written to the default shared preferences.
    public static class Themecolor {

        /**
         * Colors are packed ARGB ints with alpha in the top byte. 0xFF999999 is opaque gray with R
         * = G = B = 0x99 = 153. Literals above 0x7FFFFFFF are still legal int values but negative,
         * so 0xFF999999 == -6710887.
         */
        public static int getFavoritebarUnselectedTextColorDark(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("favoritebar_unselected_text_color_dark", 0xFF999999);
        }

        /**
         * apply() updates the in-memory preferences at once, so a following getter sees the new
         * color. The disk write is queued with no result, so a failed write is not reported here.
         */
        public static void setFavoritebarUnselectedTextColorDark(Context context, int favoritebarUnselectedTextColor) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("favoritebar_unselected_text_color_dark", favoritebarUnselectedTextColor).apply();
        }

        public static int getFabColorNormalDark(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("fab_color_normal_dark", 0xFF383838);
        }

        /**
         * Every setter opens and applies its own editor. Changing several colors means several
         * apply() calls, and registered change listeners are told once per key whose value
         * actually changed.
         */
        public static void setFabColorNormalDark(Context context, int fabColorNormal) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("fab_color_normal_dark", fabColorNormal).apply();
        }

        public static int getFabColorPressedDark(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("fab_color_pressed_dark", 0xFF444444);
        }

        public static void setFabColorPressedDark(Context context, int fabColorPressed) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("fab_color_pressed_dark", fabColorPressed).apply();
        }

        /**
         * 0xDD in the alpha byte is 221 of 255, about 87% opacity, so whatever lies beneath still
         * shows through faintly. The other theme colors here are opaque (alpha 0xFF).
         */
        public static int getFabColorDimBackgroundDark(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("fab_color_dim_background_dark", 0xDD333333);
        }

        public static void setFabColorDimBackgroundDark(Context context, int fabColorDimBackground) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("fab_color_dim_background_dark", fabColorDimBackground).apply();
        }

        public static int getFabIconColorDark(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("fab_icon_color_dark", 0xffffffff);
        }

        public static void setFabIconColorDark(Context context, int fabIconColor) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("fab_icon_color_dark", fabIconColor).apply();
        }

        public static int getLastNextMonthBackgroundColorDark(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("last_next_month_background_color_dark", 0xff262626);
        }

        public static void setLastNextMonthBackgroundColorDark(Context context, int lastNextMonthBackgroundColor) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("last_next_month_background_color_dark", lastNextMonthBackgroundColor).apply();
        }

        /**
         * In this "_dark" set the drawer backgrounds default to light values: white here and
         * 0xfff3f3f3 below. The drawer text colors that follow are translucent black, which shows
         * as dark over these backgrounds.
         */
        public static int getDrawerTopDark(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("drawer_top_dark", 0xffffffff);
        }

        public static void setDrawerTopDark(Context context, int drawerTop) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("drawer_top_dark", drawerTop).apply();
        }

        public static int getDrawerBottomDark(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("drawer_bottom_dark", 0xfff3f3f3);
        }

        public static void setDrawerBottomDark(Context context, int drawerBottom) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("drawer_bottom_dark", drawerBottom).apply();
        }

        /**
         * 0xde000000 is black at alpha 222 of 255, about 87%. Its final look depends on the drawer
         * color it is drawn over.
         */
        public static int getDrawerTopTextColorDark(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("drawer_top_text_color_dark", 0xde000000);
        }

        public static void setDrawerTopTextColorDark(Context context, int drawerTopTextColor) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("drawer_top_text_color_dark", drawerTopTextColor).apply();
        }

        /**
         * Black at alpha 0x42 = 66 of 255, about 26%, so on the white drawer-top default it
         * renders as a light gray.
         */
        public static int getDrawerTopDateColorDark(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("drawer_top_date_color_dark", 0x42000000);
        }

        public static void setDrawerTopDateColorDark(Context context, int drawerTopDateColor) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("drawer_top_date_color_dark", drawerTopDateColor).apply();
        }

        /**
         * Black at alpha 0x8a = 138 of 255, about 54%, blended with the drawer-bottom color
         * beneath it.
         */
        public static int getDrawerBottomContentColorDark(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("drawer_bottom_content_color_dark", 0x8a000000);
        }

        public static void setDrawerBottomContentColorDark(Context context, int drawerBottomContentColor) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("drawer_bottom_content_color_dark", drawerBottomContentColor).apply();
        }

        public static int getMonthPopupColorDark(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("month_popup_color_dark", 0xffffffff);
        }

        public static void setMonthPopupColorDark(Context context, int monthPopupColor) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("month_popup_color_dark", monthPopupColor).apply();
        }

        public static int getTodayColorFullDark(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("today_color_full_dark", 0xff333333);
        }

        public static void setTodayColorFullDark(Context context, int todayColorFull) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("today_color_full_dark", todayColorFull).apply();
        }

        /**
         * All seven weekday colors of the "_dark" set default to 0xff202020, but each has its own
         * key. Changing one day leaves the others as they are.
         */
        public static int getMondayColorFullDark(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("monday_color_full_dark", 0xff202020);
        }

        public static void setMondayColorFullDark(Context context, int mondayColorFull) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("monday_color_full_dark", mondayColorFull).apply();
        }

        public static int getTuesdayColorFullDark(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("tuesday_color_full_dark", 0xff202020);
        }

        public static void setTuesdayColorFullDark(Context context, int tuesdayColorFull) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("tuesday_color_full_dark", tuesdayColorFull).apply();
        }

        public static int getWednesdayColorFullDark(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("wednesday_color_full_dark", 0xff202020);
        }

        public static void setWednesdayColorFullDark(Context context, int wednesdayColorFull) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("wednesday_color_full_dark", wednesdayColorFull).apply();
        }

        public static int getThursdayColorFullDark(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("thursday_color_full_dark", 0xff202020);
        }

        public static void setThursdayColorFullDark(Context context, int thursdayColorFull) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("thursday_color_full_dark", thursdayColorFull).apply();
        }

        public static int getFridayColorFullDark(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("friday_color_full_dark", 0xff202020);
        }

        public static void setFridayColorFullDark(Context context, int fridayColorFull) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("friday_color_full_dark", fridayColorFull).apply();
        }

        public static int getSaturdayColorFullDark(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("saturday_color_full_dark", 0xff202020);
        }

        public static void setSaturdayColorFullDark(Context context, int saturdayColorFull) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("saturday_color_full_dark", saturdayColorFull).apply();
        }

        public static int getSundayColorFullDark(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("sunday_color_full_dark", 0xff202020);
        }

        public static void setSundayColorFullDark(Context context, int sundayColorFull) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("sunday_color_full_dark", sundayColorFull).apply();
        }

        /**
         * Keys of this set end in "_full_dark" and never overlap the "_dark" keys. The same
         * element in the two sets is stored separately even where the defaults match, e.g. both
         * FAB normal colors default to 0xff383838.
         */
        public static int getStatusbarColorFullDark(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("statusbar_color_full_dark", 0xFF000000);
        }

        public static void setStatusbarColorFullDark(Context context, int statusbarColorFull) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("statusbar_color_full_dark", statusbarColorFull).apply();
        }

        public static int getActionbarColorFullDark(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("actionbar_color_full_dark", 0xFF000000);
        }

        public static void setActionbarColorFullDark(Context context, int actionbarColorFull) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("actionbar_color_full_dark", actionbarColorFull).apply();
        }

        public static int getActionbarContentColorFullDark(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("actionbar_content_color_full_dark", 0xffffffff);
        }

        public static void setActionbarContentColorFullDark(Context context, int actionbarColorFull) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("actionbar_content_color_full_dark", actionbarColorFull).apply();
        }

        public static int getFavoritebarColorFullDark(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("favoritebar_color_full_dark", 0xFF000000);
        }

        public static void setFavoritebarColorFullDark(Context context, int favoritebarColorFull) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("favoritebar_color_full_dark", favoritebarColorFull).apply();
        }

        public static int getFavoritebarSelectedTextColorFullDark(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("favoritebar_selected_text_color_full_dark", 0xFFFFFFFF);
        }

        public static void setFavoritebarSelectedTextColorFullDark(Context context, int favoritebarSelectedTextColor) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("favoritebar_selected_text_color_full_dark", favoritebarSelectedTextColor).apply();
        }

        public static int getFavoritebarUnselectedTextColorFullDark(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("favoritebar_unselected_text_color_full_dark", 0xff999999);
        }

        public static void setFavoritebarUnselectedTextColorFullDark(Context context, int favoritebarUnselectedTextColor) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("favoritebar_unselected_text_color_full_dark", favoritebarUnselectedTextColor).apply();
        }

        public static int getFabColorNormalFullDark(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("fab_color_normal_full_dark", 0xff383838);
        }

        public static void setFabColorNormalFullDark(Context context, int fabColorNormal) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("fab_color_normal_full_dark", fabColorNormal).apply();
        }

        public static int getFabColorPressedFullDark(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("fab_color_pressed_full_dark", 0xff444444);
        }

        public static void setFabColorPressedFullDark(Context context, int fabColorPressed) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("fab_color_pressed_full_dark", fabColorPressed).apply();
        }

        /**
         * Same 0xdd alpha (about 87% opacity) as the "_dark" dim background, under a separate key.
         */
        public static int getFabColorDimBackgroundFullDark(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("fab_color_dim_background_full_dark", 0xdd333333);
        }

        public static void setFabColorDimBackgroundFullDark(Context context, int fabColorDimBackground) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("fab_color_dim_background_full_dark", fabColorDimBackground).apply();
        }

        public static int getFabIconColorFullDark(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("fab_icon_color_full_dark", 0xffffffff);
        }

        public static void setFabIconColorFullDark(Context context, int fabIconColor) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("fab_icon_color_full_dark", fabIconColor).apply();
        }

        public static int getLastNextMonthBackgroundColorFullDark(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("last_next_month_background_color_full_dark", 0xff262626);
        }

        public static void setLastNextMonthBackgroundColorFullDark(Context context, int lastNextMonthBackgroundColor) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("last_next_month_background_color_full_dark", lastNextMonthBackgroundColor).apply();
        }

        /**
         * Unlike the "_dark" set, the drawer defaults here are opaque dark grays: 0xff202020 on
         * top, 0xff1C1C1C at the bottom.
         */
        public static int getDrawerTopFullDark(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("drawer_top_full_dark", 0xff202020);
        }

        public static void setDrawerTopFullDark(Context context, int drawerTop) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("drawer_top_full_dark", drawerTop).apply();
        }

        public static int getDrawerBottomFullDark(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("drawer_bottom_full_dark", 0xff1C1C1C);
        }

        public static void setDrawerBottomFullDark(Context context, int drawerBottom) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("drawer_bottom_full_dark", drawerBottom).apply();
        }

        /**
         * Opaque light text (0xFFE6E6E6) on the dark drawer top, unlike the translucent black used
         * by the "_dark" set.
         */
        public static int getDrawerTopTextColorFullDark(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("drawer_top_text_color_full_dark", 0xFFE6E6E6);
        }

        public static void setDrawerTopTextColorFullDark(Context context, int drawerTopTextColor) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("drawer_top_text_color_full_dark", drawerTopTextColor).apply();
        }

        /**
         * The date and bottom-content colors both default to opaque 0xff999999. They are separate
         * keys and can diverge once set.
         */
        public static int getDrawerTopDateColorFullDark(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("drawer_top_date_color_full_dark", 0xff999999);
        }

        public static void setDrawerTopDateColorFullDark(Context context, int drawerTopDateColor) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("drawer_top_date_color_full_dark", drawerTopDateColor).apply();
        }

        public static int getDrawerBottomContentColorFullDark(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("drawer_bottom_content_color_full_dark", 0xff999999);
        }

        public static void setDrawerBottomContentColorFullDark(Context context, int drawerBottomContentColor) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("drawer_bottom_content_color_full_dark", drawerBottomContentColor).apply();
        }

        /**
         * Defaults to opaque black, while the "_dark" month popup defaults to opaque white.
         */
        public static int getMonthPopupColorFullDark(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("month_popup_color_full_dark", 0xff000000);
        }

        public static void setMonthPopupColorFullDark(Context context, int monthPopupColor) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("month_popup_color_full_dark", monthPopupColor).apply();
        }

        /**
         * Keys of this set end in "_irish_coffee". Its today default 0xff4D1D09 is darker than
         * every weekday default below.
         */
        public static int getTodayColorIrishCoffee(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("today_color_irish_coffee", 0xff4D1D09);
        }

        public static void setTodayColorIrishCoffee(Context context, int todayColorFull) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("today_color_irish_coffee", todayColorFull).apply();
        }

        /**
         * The weekday defaults darken step by step from Monday to Sunday. Red and green drop by
         * about 0x0C per day and blue by 4 to 5: 0xffa2722a, 0xff956526, 0xff895921, 0xff7d4d1c,
         * 0xff714117, 0xff653513, 0xff59290e.
         */
        public static int getMondayColorIrishCoffee(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("monday_color_irish_coffee", 0xffa2722a);
        }

        public static void setMondayColorIrishCoffee(Context context, int mondayColorFull) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("monday_color_irish_coffee", mondayColorFull).apply();
        }

        public static int getTuesdayColorIrishCoffee(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("tuesday_color_irish_coffee", 0xff956526);
        }

        public static void setTuesdayColorIrishCoffee(Context context, int tuesdayColorFull) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("tuesday_color_irish_coffee", tuesdayColorFull).apply();
        }

        public static int getWednesdayColorIrishCoffee(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("wednesday_color_irish_coffee", 0xff895921);
        }

        public static void setWednesdayColorIrishCoffee(Context context, int wednesdayColorFull) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("wednesday_color_irish_coffee", wednesdayColorFull).apply();
        }

        public static int getThursdayColorIrishCoffee(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("thursday_color_irish_coffee", 0xff7d4d1c);
        }

        public static void setThursdayColorIrishCoffee(Context context, int thursdayColorFull) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("thursday_color_irish_coffee", thursdayColorFull).apply();
        }

        public static int getFridayColorIrishCoffee(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("friday_color_irish_coffee", 0xff714117);
        }

        public static void setFridayColorIrishCoffee(Context context, int fridayColorFull) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("friday_color_irish_coffee", fridayColorFull).apply();
        }

        /**
         * The Saturday default 0xff653513 equals the last/next-month background default. They are
         * separate keys, so changing one does not move the other.
         */
        public static int getSaturdayColorIrishCoffee(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("saturday_color_irish_coffee", 0xff653513);
        }

        public static void setSaturdayColorIrishCoffee(Context context, int saturdayColorFull) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("saturday_color_irish_coffee", saturdayColorFull).apply();
        }

        public static int getSundayColorIrishCoffee(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("sunday_color_irish_coffee", 0xff59290e);
        }

        public static void setSundayColorIrishCoffee(Context context, int sundayColorFull) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("sunday_color_irish_coffee", sundayColorFull).apply();
        }

        /**
         * The status bar, action bar and drawer top of this set all default to 0xff451506. Each is
         * stored under its own key.
         */
        public static int getStatusbarColorIrishCoffee(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("statusbar_color_irish_coffee", 0xff451506);
        }

        public static void setStatusbarColorIrishCoffee(Context context, int statusbarColorFull) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("statusbar_color_irish_coffee", statusbarColorFull).apply();
        }

        public static int getActionbarColorIrishCoffee(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("actionbar_color_irish_coffee", 0xff451506);
        }

        public static void setActionbarColorIrishCoffee(Context context, int actionbarColorFull) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("actionbar_color_irish_coffee", actionbarColorFull).apply();
        }

        /**
         * The action bar content color is stored under a different key from the action bar
         * background above. The two are written by separate setters, even though both setter
         * parameters carry the same name.
         */
        public static int getActionbarContentColorIrishCoffee(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("actionbar_content_color_irish_coffee", 0xffffffff);
        }

        public static void setActionbarContentColorIrishCoffee(Context context, int actionbarColorFull) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("actionbar_content_color_irish_coffee", actionbarColorFull).apply();
        }

        /**
         * The favorite bar colors here keep the same defaults as the "_full_dark" set (black bar,
         * white selected text, 0xff999999 unselected text), stored under their own keys.
         */
        public static int getFavoritebarColorIrishCoffee(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("favoritebar_color_irish_coffee", 0xFF000000);
        }

        public static void setFavoritebarColorIrishCoffee(Context context, int favoritebarColorFull) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("favoritebar_color_irish_coffee", favoritebarColorFull).apply();
        }

        public static int getFavoritebarSelectedTextColorIrishCoffee(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("favoritebar_selected_text_color_irish_coffee", 0xFFFFFFFF);
        }

        public static void setFavoritebarSelectedTextColorIrishCoffee(Context context, int favoritebarSelectedTextColor) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("favoritebar_selected_text_color_irish_coffee", favoritebarSelectedTextColor).apply();
        }

        public static int getFavoritebarUnselectedTextColorIrishCoffee(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("favoritebar_unselected_text_color_irish_coffee", 0xff999999);
        }

        public static void setFavoritebarUnselectedTextColorIrishCoffee(Context context, int favoritebarUnselectedTextColor) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("favoritebar_unselected_text_color_irish_coffee", favoritebarUnselectedTextColor).apply();
        }

        public static int getFabColorNormalIrishCoffee(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("fab_color_normal_irish_coffee", 0xffbf9647);
        }

        public static void setFabColorNormalIrishCoffee(Context context, int fabColorNormal) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("fab_color_normal_irish_coffee", fabColorNormal).apply();
        }

        /**
         * The pressed default 0xffffcc69 is lighter than the normal default 0xffbf9647, so the FAB
         * brightens when pressed. In both dark sets the pressed default is likewise lighter:
         * 0xff444444 over 0xff383838.
         */
        public static int getFabColorPressedIrishCoffee(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("fab_color_pressed_irish_coffee", 0xffffcc69);
        }

        public static void setFabColorPressedIrishCoffee(Context context, int fabColorPressed) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("fab_color_pressed_irish_coffee", fabColorPressed).apply();
        }

        /**
         * Fully opaque (alpha 0xFF), unlike the 0xDD alpha of the two dark sets, so nothing
         * beneath shows through with the default.
         */
        public static int getFabColorDimBackgroundIrishCoffee(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("fab_color_dim_background_irish_coffee", 0xff220a03);
        }

        public static void setFabColorDimBackgroundIrishCoffee(Context context, int fabColorDimBackground) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("fab_color_dim_background_irish_coffee", fabColorDimBackground).apply();
        }

        public static int getFabIconColorIrishCoffee(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("fab_icon_color_irish_coffee", 0xffffffff);
        }

        public static void setFabIconColorIrishCoffee(Context context, int fabIconColor) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("fab_icon_color_irish_coffee", fabIconColor).apply();
        }

        /**
         * Shares its default 0xff653513 with the Saturday color above, under an independent key.
         */
        public static int getLastNextMonthBackgroundColorIrishCoffee(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("last_next_month_background_color_irish_coffee", 0xff653513);
        }

        public static void setLastNextMonthBackgroundColorIrishCoffee(Context context, int lastNextMonthBackgroundColor) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("last_next_month_background_color_irish_coffee", lastNextMonthBackgroundColor).apply();
        }

        public static int getDrawerTopIrishCoffee(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("drawer_top_irish_coffee", 0xff451506);
        }

    }

}
