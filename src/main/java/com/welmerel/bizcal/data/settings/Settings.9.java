package com.welmerel.bizcal.data.settings;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Holds only static nested groups of preference accessors. It declares no constructor, and being
 * abstract it is never instantiated directly; callers reach the groups through the nested class
 * names.
 */
public abstract class Settings {


    // Theme color getters and setters, stored in the default shared preferences.
    public static class Themecolor {

        /**
         * Only the "today" cell has a theme-specific default. The seven weekday cells below share
         * 0xff202020 in every theme, so today stands out against them until the user changes it.
         */
        public static int getTodayColorDarkBlueDiamond(Context context) {
            // The default is returned only when the key has never been written. Changing this
            // literal affects new installs and users who never saved a value. Anyone who already
            // picked a color keeps their stored int.
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("today_color_dark_blue_diamond", 0xff232c3b);
        }

        /**
         * apply() updates the in-memory preferences at once, so a getter called right after sees
         * the new value. The write to disk happens asynchronously and reports no failure to the
         * caller. Each setter opens its own editor, so saving several colors in a row is not one
         * atomic change. A reader running between two calls can see a mix of old and new values.
         */
        public static void setTodayColorDarkBlueDiamond(Context context, int todayColorDarkBlueDiamond) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("today_color_dark_blue_diamond", todayColorDarkBlueDiamond).apply();
        }

        /**
         * Same default as the other six weekdays. Keep them equal if the weekday grid should look
         * uniform out of the box.
         */
        public static int getMondayColorDarkBlueDiamond(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("monday_color_dark_blue_diamond", 0xff202020);
        }

        public static void setMondayColorDarkBlueDiamond(Context context, int mondayColorDarkBlueDiamond) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("monday_color_dark_blue_diamond", mondayColorDarkBlueDiamond).apply();
        }

        public static int getTuesdayColorDarkBlueDiamond(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("tuesday_color_dark_blue_diamond", 0xff202020);
        }

        public static void setTuesdayColorDarkBlueDiamond(Context context, int tuesdayColorDarkBlueDiamond) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("tuesday_color_dark_blue_diamond", tuesdayColorDarkBlueDiamond).apply();
        }

        public static int getWednesdayColorDarkBlueDiamond(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("wednesday_color_dark_blue_diamond", 0xff202020);
        }

        public static void setWednesdayColorDarkBlueDiamond(Context context, int wednesdayColorDarkBlueDiamond) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("wednesday_color_dark_blue_diamond", wednesdayColorDarkBlueDiamond).apply();
        }

        public static int getThursdayColorDarkBlueDiamond(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("thursday_color_dark_blue_diamond", 0xff202020);
        }

        public static void setThursdayColorDarkBlueDiamond(Context context, int thursdayColorDarkBlueDiamond) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("thursday_color_dark_blue_diamond", thursdayColorDarkBlueDiamond).apply();
        }

        public static int getFridayColorDarkBlueDiamond(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("friday_color_dark_blue_diamond", 0xff202020);
        }

        public static void setFridayColorDarkBlueDiamond(Context context, int fridayColorDarkBlueDiamond) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("friday_color_dark_blue_diamond", fridayColorDarkBlueDiamond).apply();
        }

        public static int getSaturdayColorDarkBlueDiamond(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("saturday_color_dark_blue_diamond", 0xff202020);
        }

        public static void setSaturdayColorDarkBlueDiamond(Context context, int saturdayColorDarkBlueDiamond) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("saturday_color_dark_blue_diamond", saturdayColorDarkBlueDiamond).apply();
        }

        public static int getSundayColorDarkBlueDiamond(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("sunday_color_dark_blue_diamond", 0xff202020);
        }

        public static void setSundayColorDarkBlueDiamond(Context context, int sundayColorDarkBlueDiamond) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("sunday_color_dark_blue_diamond", sundayColorDarkBlueDiamond).apply();
        }

        /**
         * The status bar default is a separate key from the action bar default, so the two can be
         * set independently. Setting one never changes the other.
         */
        public static int getStatusbarColorDarkBlueDiamond(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("statusbar_color_dark_blue_diamond", 0xff2c5c80);
        }

        public static void setStatusbarColorDarkBlueDiamond(Context context, int statusbarColorDarkBlueDiamond) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("statusbar_color_dark_blue_diamond", statusbarColorDarkBlueDiamond).apply();
        }

        public static int getActionbarColorDarkBlueDiamond(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("actionbar_color_dark_blue_diamond", 0xff3774a1);
        }

        public static void setActionbarColorDarkBlueDiamond(Context context, int actionbarColorDarkBlueDiamond) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("actionbar_color_dark_blue_diamond", actionbarColorDarkBlueDiamond).apply();
        }

        /**
         * Defaults to opaque white, which is drawn on top of the action bar color. No check ties
         * it to the background, so a caller can store a content color equal to the bar color and
         * make the content invisible.
         */
        public static int getActionbarContentColorDarkBlueDiamond(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("actionbar_content_color_dark_blue_diamond", 0xffffffff);
        }

        /**
         * Any int is accepted and stored unchanged. There is no clamping, validation or alpha
         * forcing, so a value with alpha 0x00 is stored and later read back as fully transparent.
         */
        public static void setActionbarContentColorDarkBlueDiamond(Context context, int actionbarContentColorDarkBlueDiamond) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("actionbar_content_color_dark_blue_diamond", actionbarContentColorDarkBlueDiamond).apply();
        }

        public static int getFavoritebarColorDarkBlueDiamond(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("favoritebar_color_dark_blue_diamond", 0xff256494);
        }

        public static void setFavoritebarColorDarkBlueDiamond(Context context, int favoritebarColorDarkBlueDiamond) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("favoritebar_color_dark_blue_diamond", favoritebarColorDarkBlueDiamond).apply();
        }

        /**
         * Selected and unselected favorite bar text use separate keys. With the defaults, selected
         * text is opaque white and unselected text is 0xff999999, a mid grey, so the selection
         * shows by brightness alone.
         */
        public static int getFavoritebarSelectedTextColorDarkBlueDiamond(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("favoritebar_selected_text_color_dark_blue_diamond", 0xffffffff);
        }

        public static void setFavoritebarSelectedTextColorDarkBlueDiamond(Context context, int favoritebarSelectedTextColorDarkBlueDiamond) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("favoritebar_selected_text_color_dark_blue_diamond", favoritebarSelectedTextColorDarkBlueDiamond).apply();
        }

        public static int getFavoritebarUnselectedTextColorDarkBlueDiamond(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("favoritebar_unselected_text_color_dark_blue_diamond", 0xff999999);
        }

        public static void setFavoritebarUnselectedTextColorDarkBlueDiamond(Context context, int favoritebarUnselectedTextColorDarkBlueDiamond) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("favoritebar_unselected_text_color_dark_blue_diamond", favoritebarUnselectedTextColorDarkBlueDiamond).apply();
        }

        public static int getFabColorNormalDarkBlueDiamond(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("fab_color_normal_dark_blue_diamond", 0xff3774a1);
        }

        public static void setFabColorNormalDarkBlueDiamond(Context context, int fabColorNormalDarkBlueDiamond) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("fab_color_normal_dark_blue_diamond", fabColorNormalDarkBlueDiamond).apply();
        }

        public static int getFabColorPressedDarkBlueDiamond(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("fab_color_pressed_dark_blue_diamond", 0xff5e8fb3);
        }

        public static void setFabColorPressedDarkBlueDiamond(Context context, int fabColorPressedDarkBlueDiamond) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("fab_color_pressed_dark_blue_diamond", fabColorPressedDarkBlueDiamond).apply();
        }

        /**
         * This default is not fully opaque. The alpha byte 0xdd is 221 of 255, about 87 percent,
         * so content behind the dimmed area stays faintly visible. Storing a value with alpha 0xff
         * removes that see-through effect.
         */
        public static int getFabColorDimBackgroundDarkBlueDiamond(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("fab_color_dim_background_dark_blue_diamond", 0xdd4d5c68);
        }

        public static void setFabColorDimBackgroundDarkBlueDiamond(Context context, int fabColorDimBackgroundDarkBlueDiamond) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("fab_color_dim_background_dark_blue_diamond", fabColorDimBackgroundDarkBlueDiamond).apply();
        }

        public static int getFabIconColorDarkBlueDiamond(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("fab_icon_color_dark_blue_diamond", 0xffffffff);
        }

        public static void setFabIconColorDarkBlueDiamond(Context context, int fabIconColorDarkBlueDiamond) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("fab_icon_color_dark_blue_diamond", fabIconColorDarkBlueDiamond).apply();
        }

        /**
         * The default alpha byte is 0x00, so this background is fully transparent unless the user
         * sets a color. The 0f0f0f RGB part has no visible effect while alpha stays zero. A caller
         * that passes a plain RGB value such as 0x0f0f0f also gets alpha zero and draws nothing.
         */
        public static int getLastNextMonthBackgroundColorDarkBlueDiamond(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("last_next_month_background_color_dark_blue_diamond", 0x000f0f0f);
        }

        public static void setLastNextMonthBackgroundColorDarkBlueDiamond(Context context, int lastNextMonthBackgroundColorDarkBlueDiamond) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("last_next_month_background_color_dark_blue_diamond", lastNextMonthBackgroundColorDarkBlueDiamond).apply();
        }

        /**
         * Top and bottom of the drawer are stored under separate keys, each with its own default.
         * The defaults differ slightly: 0xff3774a1 at the top and 0xff316890 at the bottom.
         */
        public static int getDrawerTopDarkBlueDiamond(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("drawer_top_dark_blue_diamond", 0xff3774a1);
        }

        public static void setDrawerTopDarkBlueDiamond(Context context, int drawerTopDarkBlueDiamond) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("drawer_top_dark_blue_diamond", drawerTopDarkBlueDiamond).apply();
        }

        public static int getDrawerBottomDarkBlueDiamond(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("drawer_bottom_dark_blue_diamond", 0xff316890);
        }

        public static void setDrawerBottomDarkBlueDiamond(Context context, int drawerBottomDarkBlueDiamond) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("drawer_bottom_dark_blue_diamond", drawerBottomDarkBlueDiamond).apply();
        }

        /**
         * The drawer top has two text colors. General text defaults to 0xffe6e6e6 and the date
         * defaults to the slightly darker 0xffcccccc, so the date reads as secondary.
         */
        public static int getDrawerTopTextColorDarkBlueDiamond(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("drawer_top_text_color_dark_blue_diamond", 0xffe6e6e6);
        }

        public static void setDrawerTopTextColorDarkBlueDiamond(Context context, int drawerTopTextColorDarkBlueDiamond) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("drawer_top_text_color_dark_blue_diamond", drawerTopTextColorDarkBlueDiamond).apply();
        }

        public static int getDrawerTopDateColorDarkBlueDiamond(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("drawer_top_date_color_dark_blue_diamond", 0xffcccccc);
        }

        public static void setDrawerTopDateColorDarkBlueDiamond(Context context, int drawerTopDateColorDarkBlueDiamond) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("drawer_top_date_color_dark_blue_diamond", drawerTopDateColorDarkBlueDiamond).apply();
        }

        public static int getDrawerBottomContentColorDarkBlueDiamond(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("drawer_bottom_content_color_dark_blue_diamond", 0xffcccccc);
        }

        public static void setDrawerBottomContentColorDarkBlueDiamond(Context context, int drawerBottomContentColorDarkBlueDiamond) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("drawer_bottom_content_color_dark_blue_diamond", drawerBottomContentColorDarkBlueDiamond).apply();
        }

        /**
         * Defaults to opaque black in this theme. The key is per theme, so changing it here leaves
         * the other themes' popup color untouched.
         */
        public static int getMonthPopupColorDarkBlueDiamond(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("month_popup_color_dark_blue_diamond", 0xff000000);
        }

        public static void setMonthPopupColorDarkBlueDiamond(Context context, int monthPopupColorDarkBlueDiamond) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("month_popup_color_dark_blue_diamond", monthPopupColorDarkBlueDiamond).apply();
        }

        /**
         * Starts the accessor set for the _dark_cyan suffix. It uses the same element names as the
         * _dark_blue_diamond set above, so any element added to one theme needs its own key and
         * default for each theme. A caller switching themes must pick the matching method, because
         * no method here chooses by theme at run time.
         */
        public static int getTodayColorDarkCyan(Context context) {
            // Theme-specific today default. The weekday defaults that follow match the other
            // themes exactly.
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("today_color_dark_cyan", 0xff2d363c);
        }

        public static void setTodayColorDarkCyan(Context context, int todayColorDarkCyan) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("today_color_dark_cyan", todayColorDarkCyan).apply();
        }

        public static int getMondayColorDarkCyan(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("monday_color_dark_cyan", 0xff202020);
        }

        public static void setMondayColorDarkCyan(Context context, int mondayColorDarkCyan) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("monday_color_dark_cyan", mondayColorDarkCyan).apply();
        }

        public static int getTuesdayColorDarkCyan(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("tuesday_color_dark_cyan", 0xff202020);
        }

        public static void setTuesdayColorDarkCyan(Context context, int tuesdayColorDarkCyan) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("tuesday_color_dark_cyan", tuesdayColorDarkCyan).apply();
        }

        public static int getWednesdayColorDarkCyan(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("wednesday_color_dark_cyan", 0xff202020);
        }

        public static void setWednesdayColorDarkCyan(Context context, int wednesdayColorDarkCyan) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("wednesday_color_dark_cyan", wednesdayColorDarkCyan).apply();
        }

        public static int getThursdayColorDarkCyan(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("thursday_color_dark_cyan", 0xff202020);
        }

        public static void setThursdayColorDarkCyan(Context context, int thursdayColorDarkCyan) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("thursday_color_dark_cyan", thursdayColorDarkCyan).apply();
        }

        public static int getFridayColorDarkCyan(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("friday_color_dark_cyan", 0xff202020);
        }

        public static void setFridayColorDarkCyan(Context context, int fridayColorDarkCyan) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("friday_color_dark_cyan", fridayColorDarkCyan).apply();
        }

        public static int getSaturdayColorDarkCyan(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("saturday_color_dark_cyan", 0xff202020);
        }

        public static void setSaturdayColorDarkCyan(Context context, int saturdayColorDarkCyan) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("saturday_color_dark_cyan", saturdayColorDarkCyan).apply();
        }

        public static int getSundayColorDarkCyan(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("sunday_color_dark_cyan", 0xff202020);
        }

        public static void setSundayColorDarkCyan(Context context, int sundayColorDarkCyan) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("sunday_color_dark_cyan", sundayColorDarkCyan).apply();
        }

        public static int getStatusbarColorDarkCyan(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("statusbar_color_dark_cyan", 0xff01645d);
        }

        public static void setStatusbarColorDarkCyan(Context context, int statusbarColorDarkCyan) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("statusbar_color_dark_cyan", statusbarColorDarkCyan).apply();
        }

        public static int getActionbarColorDarkCyan(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("actionbar_color_dark_cyan", 0xff027e75);
        }

        public static void setActionbarColorDarkCyan(Context context, int actionbarColorDarkCyan) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("actionbar_color_dark_cyan", actionbarColorDarkCyan).apply();
        }

        public static int getActionbarContentColorDarkCyan(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("actionbar_content_color_dark_cyan", 0xffffffff);
        }

        public static void setActionbarContentColorDarkCyan(Context context, int actionbarContentColorDarkCyan) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("actionbar_content_color_dark_cyan", actionbarContentColorDarkCyan).apply();
        }

        /**
         * In this theme the favorite bar, action bar, FAB and drawer top all default to the same
         * 0xff027e75. They are still separate keys, so editing one leaves the others at their own
         * stored or default value.
         */
        public static int getFavoritebarColorDarkCyan(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("favoritebar_color_dark_cyan", 0xff027e75);
        }

        public static void setFavoritebarColorDarkCyan(Context context, int favoritebarColorDarkCyan) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("favoritebar_color_dark_cyan", favoritebarColorDarkCyan).apply();
        }

        public static int getFavoritebarSelectedTextColorDarkCyan(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("favoritebar_selected_text_color_dark_cyan", 0xffffffff);
        }

        public static void setFavoritebarSelectedTextColorDarkCyan(Context context, int favoritebarSelectedTextColorDarkCyan) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("favoritebar_selected_text_color_dark_cyan", favoritebarSelectedTextColorDarkCyan).apply();
        }

        public static int getFavoritebarUnselectedTextColorDarkCyan(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("favoritebar_unselected_text_color_dark_cyan", 0xff999999);
        }

        public static void setFavoritebarUnselectedTextColorDarkCyan(Context context, int favoritebarUnselectedTextColorDarkCyan) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("favoritebar_unselected_text_color_dark_cyan", favoritebarUnselectedTextColorDarkCyan).apply();
        }

        public static int getFabColorNormalDarkCyan(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("fab_color_normal_dark_cyan", 0xff027e75);
        }

        public static void setFabColorNormalDarkCyan(Context context, int fabColorNormalDarkCyan) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("fab_color_normal_dark_cyan", fabColorNormalDarkCyan).apply();
        }

        public static int getFabColorPressedDarkCyan(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("fab_color_pressed_dark_cyan", 0xff349790);
        }

        public static void setFabColorPressedDarkCyan(Context context, int fabColorPressedDarkCyan) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("fab_color_pressed_dark_cyan", fabColorPressedDarkCyan).apply();
        }

        /**
         * Same 0xdd alpha as the other themes' dim background, about 87 percent opaque. Only the
         * RGB part differs by theme.
         */
        public static int getFabColorDimBackgroundDarkCyan(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("fab_color_dim_background_dark_cyan", 0xdd55716f);
        }

        public static void setFabColorDimBackgroundDarkCyan(Context context, int fabColorDimBackgroundDarkCyan) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("fab_color_dim_background_dark_cyan", fabColorDimBackgroundDarkCyan).apply();
        }

        public static int getFabIconColorDarkCyan(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("fab_icon_color_dark_cyan", 0xffffffff);
        }

        public static void setFabIconColorDarkCyan(Context context, int fabIconColorDarkCyan) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("fab_icon_color_dark_cyan", fabIconColorDarkCyan).apply();
        }

        /**
         * Fully transparent by default, as in the other themes, because the alpha byte is 0x00.
         */
        public static int getLastNextMonthBackgroundColorDarkCyan(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("last_next_month_background_color_dark_cyan", 0x000f0f0f);
        }

        public static void setLastNextMonthBackgroundColorDarkCyan(Context context, int lastNextMonthBackgroundColorDarkCyan) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("last_next_month_background_color_dark_cyan", lastNextMonthBackgroundColorDarkCyan).apply();
        }

        public static int getDrawerTopDarkCyan(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("drawer_top_dark_cyan", 0xff027e75);
        }

        public static void setDrawerTopDarkCyan(Context context, int drawerTopDarkCyan) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("drawer_top_dark_cyan", drawerTopDarkCyan).apply();
        }

        public static int getDrawerBottomDarkCyan(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("drawer_bottom_dark_cyan", 0xff017169);
        }

        public static void setDrawerBottomDarkCyan(Context context, int drawerBottomDarkCyan) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("drawer_bottom_dark_cyan", drawerBottomDarkCyan).apply();
        }

        public static int getDrawerTopTextColorDarkCyan(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("drawer_top_text_color_dark_cyan", 0xffe6e6e6);
        }

        public static void setDrawerTopTextColorDarkCyan(Context context, int drawerTopTextColorDarkCyan) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("drawer_top_text_color_dark_cyan", drawerTopTextColorDarkCyan).apply();
        }

        public static int getDrawerTopDateColorDarkCyan(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("drawer_top_date_color_dark_cyan", 0xffcccccc);
        }

        public static void setDrawerTopDateColorDarkCyan(Context context, int drawerTopDateColorDarkCyan) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("drawer_top_date_color_dark_cyan", drawerTopDateColorDarkCyan).apply();
        }

        public static int getDrawerBottomContentColorDarkCyan(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("drawer_bottom_content_color_dark_cyan", 0xffcccccc);
        }

        public static void setDrawerBottomContentColorDarkCyan(Context context, int drawerBottomContentColorDarkCyan) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("drawer_bottom_content_color_dark_cyan", drawerBottomContentColorDarkCyan).apply();
        }

        public static int getMonthPopupColorDarkCyan(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("month_popup_color_dark_cyan", 0xff000000);
        }

        public static void setMonthPopupColorDarkCyan(Context context, int monthPopupColorDarkCyan) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("month_popup_color_dark_cyan", monthPopupColorDarkCyan).apply();
        }

        /**
         * Starts the accessor set for the _dark_mother_nature suffix. It follows the same key
         * pattern and the same shared weekday default of 0xff202020.
         */
        public static int getTodayColorDarkMotherNature(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("today_color_dark_mother_nature", 0xff2f4430);
        }

        public static void setTodayColorDarkMotherNature(Context context, int todayColorDarkMotherNature) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("today_color_dark_mother_nature", todayColorDarkMotherNature).apply();
        }

        public static int getMondayColorDarkMotherNature(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("monday_color_dark_mother_nature", 0xff202020);
        }

        public static void setMondayColorDarkMotherNature(Context context, int mondayColorDarkMotherNature) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("monday_color_dark_mother_nature", mondayColorDarkMotherNature).apply();
        }
    }
}
