package com.welmerel.bizcal.data.settings;

import android.content.Context;
import android.graphics.Color;
import android.preference.PreferenceManager;

/**
 * Holder for groups of static settings. It has no members of its own and is abstract, so it is
 * only reached through its nested classes.
 */
public abstract class Settings {

    /**
     * Each theme color is one int stored under its own key in the app's default SharedPreferences.
     * Its getter returns a hard-coded default while the key is absent, and its setter overwrites
     * the stored value. The int is a packed ARGB color with alpha in the top byte. Fully opaque
     * colors therefore fall in the negative range -16777216 to -1; for example Color.WHITE is
     * 0xFFFFFFFF, which reads as -1 when seen as a Java int. Values below -16777216 carry an alpha
     * below 0xFF, and values from 0 to 16777215 carry an alpha of 0.
     */
    public static class Themecolor {
        /**
         * The key strings, not the constant names, are what is persisted on the device. Renaming a
         * key orphans whatever users already saved, and they silently fall back to the default.
         * Giving two getters the same key string would make them share one stored color. The
         * default preferences file is shared with every other setting that uses it, so a key must
         * be unique across the whole app, not just within this class.
         */
        private static final String THEME_COLOR_PREF_FRIDAY_COLOR_DARK_VIOLET_BLOOM = "friday_color_dark_violet_bloom";
        /**
         * The default is returned only while nothing is stored under the key. Once the matching
         * setter has run for a user, changing this literal no longer affects that user. getInt
         * throws ClassCastException if the key holds a value of another type, so these keys must
         * only ever be written through putInt.
         */
        public static int getFridayColorDarkVioletBloom(Context context) {
            // Each call looks the default preferences up again. The framework caches the instance
            // per file, so only the first lookup in a process waits for the file to load from
            // disk; later calls read from memory.
            return PreferenceManager.getDefaultSharedPreferences(context).getInt(THEME_COLOR_PREF_FRIDAY_COLOR_DARK_VIOLET_BLOOM, -14671840);
        }
        /**
         * apply() updates the in-memory map at once, so the matching getter sees the new color
         * immediately, and the disk write happens in the background. A failed disk write is not
         * reported back to the caller. There is no validation: every int is a well-formed ARGB
         * value, so whatever is passed in is stored unchanged, alpha included.
         */
        public static void setFridayColorDarkVioletBloom(Context context, int color) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(THEME_COLOR_PREF_FRIDAY_COLOR_DARK_VIOLET_BLOOM, color).apply();
        }

        /**
         * Saturday shares the Friday default literal, but the keys are separate. The two days can
         * be set independently, and editing one default leaves the other untouched.
         */
        private static final String THEME_COLOR_PREF_SATURDAY_COLOR_DARK_VIOLET_BLOOM = "saturday_color_dark_violet_bloom";
        public static int getSaturdayColorDarkVioletBloom(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt(THEME_COLOR_PREF_SATURDAY_COLOR_DARK_VIOLET_BLOOM, -14671840);
        }
        public static void setSaturdayColorDarkVioletBloom(Context context, int color) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(THEME_COLOR_PREF_SATURDAY_COLOR_DARK_VIOLET_BLOOM, color).apply();
        }

        /**
         * Same default as Friday and Saturday. A theme-wide change to the weekend default means
         * editing all three literals.
         */
        private static final String THEME_COLOR_PREF_SUNDAY_COLOR_DARK_VIOLET_BLOOM = "sunday_color_dark_violet_bloom";
        public static int getSundayColorDarkVioletBloom(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt(THEME_COLOR_PREF_SUNDAY_COLOR_DARK_VIOLET_BLOOM, -14671840);
        }
        public static void setSundayColorDarkVioletBloom(Context context, int color) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(THEME_COLOR_PREF_SUNDAY_COLOR_DARK_VIOLET_BLOOM, color).apply();
        }

        private static final String THEME_COLOR_PREF_STATUSBAR_COLOR_DARK_VIOLET_BLOOM = "statusbar_color_dark_violet_bloom";
        /**
         * The same literal is also the default for the normal floating button color and the lower
         * drawer color in this theme. Each one is its own copy, so changing one default does not
         * change the others.
         */
        public static int getStatusbarColorDarkVioletBloom(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt(THEME_COLOR_PREF_STATUSBAR_COLOR_DARK_VIOLET_BLOOM, -10605729);
        }
        public static void setStatusbarColorDarkVioletBloom(Context context, int color) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(THEME_COLOR_PREF_STATUSBAR_COLOR_DARK_VIOLET_BLOOM, color).apply();
        }

        private static final String THEME_COLOR_PREF_ACTIONBAR_COLOR_DARK_VIOLET_BLOOM = "actionbar_color_dark_violet_bloom";
        public static int getActionbarColorDarkVioletBloom(Context context) {
            // This literal is repeated as the default for the upper drawer color. Keep the two in
            // step if they are meant to match.
            return PreferenceManager.getDefaultSharedPreferences(context).getInt(THEME_COLOR_PREF_ACTIONBAR_COLOR_DARK_VIOLET_BLOOM, -9095819);
        }
        public static void setActionbarColorDarkVioletBloom(Context context, int color) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(THEME_COLOR_PREF_ACTIONBAR_COLOR_DARK_VIOLET_BLOOM, color).apply();
        }

        private static final String THEME_COLOR_PREF_ACTIONBAR_CONTENT_COLOR_DARK_VIOLET_BLOOM = "actionbar_content_color_dark_violet_bloom";
        public static int getActionbarContentColorDarkVioletBloom(Context context) {
            // Color.WHITE is the framework constant 0xFFFFFFFF, the same value as the literal -1.
            return PreferenceManager.getDefaultSharedPreferences(context).getInt(THEME_COLOR_PREF_ACTIONBAR_CONTENT_COLOR_DARK_VIOLET_BLOOM, Color.WHITE);
        }
        public static void setActionbarContentColorDarkVioletBloom(Context context, int color) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(THEME_COLOR_PREF_ACTIONBAR_CONTENT_COLOR_DARK_VIOLET_BLOOM, color).apply();
        }

        private static final String THEME_COLOR_PREF_FAVORITEBAR_COLOR_DARK_VIOLET_BLOOM = "favoritebar_color_dark_violet_bloom";
        public static int getFavoritebarColorDarkVioletBloom(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt(THEME_COLOR_PREF_FAVORITEBAR_COLOR_DARK_VIOLET_BLOOM, -10145177);
        }
        public static void setFavoritebarColorDarkVioletBloom(Context context, int color) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(THEME_COLOR_PREF_FAVORITEBAR_COLOR_DARK_VIOLET_BLOOM, color).apply();
        }

        private static final String THEME_COLOR_PREF_FAVORITEBAR_SELECTED_TEXT_COLOR_DARK_VIOLET_BLOOM = "favoritebar_selected_text_color_dark_violet_bloom";
        public static int getFavoritebarSelectedTextColorDarkVioletBloom(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt(THEME_COLOR_PREF_FAVORITEBAR_SELECTED_TEXT_COLOR_DARK_VIOLET_BLOOM, Color.WHITE);
        }
        public static void setFavoritebarSelectedTextColorDarkVioletBloom(Context context, int color) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(THEME_COLOR_PREF_FAVORITEBAR_SELECTED_TEXT_COLOR_DARK_VIOLET_BLOOM, color).apply();
        }

        private static final String THEME_COLOR_PREF_FAVORITEBAR_UNSELECTED_TEXT_COLOR_DARK_VIOLET_BLOOM = "favoritebar_unselected_text_color_dark_violet_bloom";
        public static int getFavoritebarUnselectedTextColorDarkVioletBloom(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt(THEME_COLOR_PREF_FAVORITEBAR_UNSELECTED_TEXT_COLOR_DARK_VIOLET_BLOOM, -6710887);
        }
        public static void setFavoritebarUnselectedTextColorDarkVioletBloom(Context context, int color) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(THEME_COLOR_PREF_FAVORITEBAR_UNSELECTED_TEXT_COLOR_DARK_VIOLET_BLOOM, color).apply();
        }

        private static final String THEME_COLOR_PREF_FAB_COLOR_NORMAL_DARK_VIOLET_BLOOM = "fab_color_normal_dark_violet_bloom";
        public static int getFabColorNormalDarkVioletBloom(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt(THEME_COLOR_PREF_FAB_COLOR_NORMAL_DARK_VIOLET_BLOOM, -10605729);
        }
        public static void setFabColorNormalDarkVioletBloom(Context context, int color) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(THEME_COLOR_PREF_FAB_COLOR_NORMAL_DARK_VIOLET_BLOOM, color).apply();
        }

        private static final String THEME_COLOR_PREF_FAB_COLOR_PRESSED_DARK_VIOLET_BLOOM = "fab_color_pressed_dark_violet_bloom";
        public static int getFabColorPressedDarkVioletBloom(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt(THEME_COLOR_PREF_FAB_COLOR_PRESSED_DARK_VIOLET_BLOOM, -8497794);
        }
        public static void setFabColorPressedDarkVioletBloom(Context context, int color) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(THEME_COLOR_PREF_FAB_COLOR_PRESSED_DARK_VIOLET_BLOOM, color).apply();
        }

        private static final String THEME_COLOR_PREF_FAB_COLOR_DIM_BACKGROUND_DARK_VIOLET_BLOOM = "fab_color_dim_background_dark_violet_bloom";
        public static int getFabColorDimBackgroundDarkVioletBloom(Context context) {
            // Whatever reads this color gets the alpha byte exactly as stored. Neither the getter
            // nor the setter forces opacity, so a color picked for this slot keeps its
            // translucency, or lack of it.
            return PreferenceManager.getDefaultSharedPreferences(context).getInt(THEME_COLOR_PREF_FAB_COLOR_DIM_BACKGROUND_DARK_VIOLET_BLOOM, -578919041);
        }
        public static void setFabColorDimBackgroundDarkVioletBloom(Context context, int color) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(THEME_COLOR_PREF_FAB_COLOR_DIM_BACKGROUND_DARK_VIOLET_BLOOM, color).apply();
        }

        private static final String THEME_COLOR_PREF_FAB_ICON_COLOR_DARK_VIOLET_BLOOM = "fab_icon_color_dark_violet_bloom";
        public static int getFabIconColorDarkVioletBloom(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt(THEME_COLOR_PREF_FAB_ICON_COLOR_DARK_VIOLET_BLOOM, Color.WHITE);
        }
        public static void setFabIconColorDarkVioletBloom(Context context, int color) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(THEME_COLOR_PREF_FAB_ICON_COLOR_DARK_VIOLET_BLOOM, color).apply();
        }

        private static final String THEME_COLOR_PREF_LAST_NEXT_MONTH_BACKGROUND_COLOR_DARK_VIOLET_BLOOM = "last_next_month_background_color_dark_violet_bloom";
        public static int getLastNextMonthBackgroundColorDarkVioletBloom(Context context) {
            // Like every other default here, this literal is used only until the setter is first
            // called. After that the stored value wins, whatever its alpha byte.
            return PreferenceManager.getDefaultSharedPreferences(context).getInt(THEME_COLOR_PREF_LAST_NEXT_MONTH_BACKGROUND_COLOR_DARK_VIOLET_BLOOM, 986895);
        }
        public static void setLastNextMonthBackgroundColorDarkVioletBloom(Context context, int color) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(THEME_COLOR_PREF_LAST_NEXT_MONTH_BACKGROUND_COLOR_DARK_VIOLET_BLOOM, color).apply();
        }

        private static final String THEME_COLOR_PREF_DRAWER_TOP_DARK_VIOLET_BLOOM = "drawer_top_dark_violet_bloom";
        public static int getDrawerTopDarkVioletBloom(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt(THEME_COLOR_PREF_DRAWER_TOP_DARK_VIOLET_BLOOM, -9095819);
        }
        public static void setDrawerTopDarkVioletBloom(Context context, int color) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(THEME_COLOR_PREF_DRAWER_TOP_DARK_VIOLET_BLOOM, color).apply();
        }

        private static final String THEME_COLOR_PREF_DRAWER_BOTTOM_DARK_VIOLET_BLOOM = "drawer_bottom_dark_violet_bloom";
        public static int getDrawerBottomDarkVioletBloom(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt(THEME_COLOR_PREF_DRAWER_BOTTOM_DARK_VIOLET_BLOOM, -10605729);
        }
        public static void setDrawerBottomDarkVioletBloom(Context context, int color) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(THEME_COLOR_PREF_DRAWER_BOTTOM_DARK_VIOLET_BLOOM, color).apply();
        }

        private static final String THEME_COLOR_PREF_DRAWER_TOP_TEXT_COLOR_DARK_VIOLET_BLOOM = "drawer_top_text_color_dark_violet_bloom";
        public static int getDrawerTopTextColorDarkVioletBloom(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt(THEME_COLOR_PREF_DRAWER_TOP_TEXT_COLOR_DARK_VIOLET_BLOOM, -1644826);
        }
        public static void setDrawerTopTextColorDarkVioletBloom(Context context, int color) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(THEME_COLOR_PREF_DRAWER_TOP_TEXT_COLOR_DARK_VIOLET_BLOOM, color).apply();
        }

        private static final String THEME_COLOR_PREF_DRAWER_TOP_DATE_COLOR_DARK_VIOLET_BLOOM = "drawer_top_date_color_dark_violet_bloom";
        public static int getDrawerTopDateColorDarkVioletBloom(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt(THEME_COLOR_PREF_DRAWER_TOP_DATE_COLOR_DARK_VIOLET_BLOOM, -3355444);
        }
        public static void setDrawerTopDateColorDarkVioletBloom(Context context, int color) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(THEME_COLOR_PREF_DRAWER_TOP_DATE_COLOR_DARK_VIOLET_BLOOM, color).apply();
        }

        private static final String THEME_COLOR_PREF_DRAWER_BOTTOM_CONTENT_COLOR_DARK_VIOLET_BLOOM = "drawer_bottom_content_color_dark_violet_bloom";
        public static int getDrawerBottomContentColorDarkVioletBloom(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt(THEME_COLOR_PREF_DRAWER_BOTTOM_CONTENT_COLOR_DARK_VIOLET_BLOOM, -3355444);
        }
        public static void setDrawerBottomContentColorDarkVioletBloom(Context context, int color) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(THEME_COLOR_PREF_DRAWER_BOTTOM_CONTENT_COLOR_DARK_VIOLET_BLOOM, color).apply();
        }

        private static final String THEME_COLOR_PREF_MONTH_POPUP_COLOR_DARK_VIOLET_BLOOM = "month_popup_color_dark_violet_bloom";
        public static int getMonthPopupColorDarkVioletBloom(Context context) {
            // Color.BLACK is 0xFF000000, which reads as -16777216. The matching month popup
            // default in the strawberry cake theme is white. Each theme's defaults are independent
            // values, not derived from one another.
            return PreferenceManager.getDefaultSharedPreferences(context).getInt(THEME_COLOR_PREF_MONTH_POPUP_COLOR_DARK_VIOLET_BLOOM, Color.BLACK);
        }
        public static void setMonthPopupColorDarkVioletBloom(Context context, int color) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(THEME_COLOR_PREF_MONTH_POPUP_COLOR_DARK_VIOLET_BLOOM, color).apply();
        }

        /**
         * The strawberry cake set starts here. The key suffix keeps these keys apart from the dark
         * violet bloom keys, so the same screen element can hold a different stored color in each
         * theme. Methods pair up across themes by element name, with only the theme suffix
         * changing.
         */
        private static final String THEME_COLOR_PREF_TODAY_COLOR_STRAWBERRY_CAKE = "today_color_strawberry_cake";
        public static int getTodayColorStrawberryCake(Context context) {
            // The today color is the only day color in this theme whose default is not
            // Color.WHITE.
            return PreferenceManager.getDefaultSharedPreferences(context).getInt(THEME_COLOR_PREF_TODAY_COLOR_STRAWBERRY_CAKE, -5389);
        }
        public static void setTodayColorStrawberryCake(Context context, int color) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(THEME_COLOR_PREF_TODAY_COLOR_STRAWBERRY_CAKE, color).apply();
        }

        private static final String THEME_COLOR_PREF_MONDAY_COLOR_STRAWBERRY_CAKE = "monday_color_strawberry_cake";
        public static int getMondayColorStrawberryCake(Context context) {
            // Monday through Sunday all default to Color.WHITE in this theme, but each day has its
            // own key and can be set on its own.
            return PreferenceManager.getDefaultSharedPreferences(context).getInt(THEME_COLOR_PREF_MONDAY_COLOR_STRAWBERRY_CAKE, Color.WHITE);
        }
        public static void setMondayColorStrawberryCake(Context context, int color) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(THEME_COLOR_PREF_MONDAY_COLOR_STRAWBERRY_CAKE, color).apply();
        }

        private static final String THEME_COLOR_PREF_TUESDAY_COLOR_STRAWBERRY_CAKE = "tuesday_color_strawberry_cake";
        public static int getTuesdayColorStrawberryCake(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt(THEME_COLOR_PREF_TUESDAY_COLOR_STRAWBERRY_CAKE, Color.WHITE);
        }
        public static void setTuesdayColorStrawberryCake(Context context, int color) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(THEME_COLOR_PREF_TUESDAY_COLOR_STRAWBERRY_CAKE, color).apply();
        }

        private static final String THEME_COLOR_PREF_WEDNESDAY_COLOR_STRAWBERRY_CAKE = "wednesday_color_strawberry_cake";
        public static int getWednesdayColorStrawberryCake(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt(THEME_COLOR_PREF_WEDNESDAY_COLOR_STRAWBERRY_CAKE, Color.WHITE);
        }
        public static void setWednesdayColorStrawberryCake(Context context, int color) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(THEME_COLOR_PREF_WEDNESDAY_COLOR_STRAWBERRY_CAKE, color).apply();
        }

        private static final String THEME_COLOR_PREF_THURSDAY_COLOR_STRAWBERRY_CAKE = "thursday_color_strawberry_cake";
        public static int getThursdayColorStrawberryCake(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt(THEME_COLOR_PREF_THURSDAY_COLOR_STRAWBERRY_CAKE, Color.WHITE);
        }
        public static void setThursdayColorStrawberryCake(Context context, int color) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(THEME_COLOR_PREF_THURSDAY_COLOR_STRAWBERRY_CAKE, color).apply();
        }

        private static final String THEME_COLOR_PREF_FRIDAY_COLOR_STRAWBERRY_CAKE = "friday_color_strawberry_cake";
        public static int getFridayColorStrawberryCake(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt(THEME_COLOR_PREF_FRIDAY_COLOR_STRAWBERRY_CAKE, Color.WHITE);
        }
        public static void setFridayColorStrawberryCake(Context context, int color) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(THEME_COLOR_PREF_FRIDAY_COLOR_STRAWBERRY_CAKE, color).apply();
        }

        private static final String THEME_COLOR_PREF_SATURDAY_COLOR_STRAWBERRY_CAKE = "saturday_color_strawberry_cake";
        public static int getSaturdayColorStrawberryCake(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt(THEME_COLOR_PREF_SATURDAY_COLOR_STRAWBERRY_CAKE, Color.WHITE);
        }
        public static void setSaturdayColorStrawberryCake(Context context, int color) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(THEME_COLOR_PREF_SATURDAY_COLOR_STRAWBERRY_CAKE, color).apply();
        }

        private static final String THEME_COLOR_PREF_SUNDAY_COLOR_STRAWBERRY_CAKE = "sunday_color_strawberry_cake";
        public static int getSundayColorStrawberryCake(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt(THEME_COLOR_PREF_SUNDAY_COLOR_STRAWBERRY_CAKE, Color.WHITE);
        }
        public static void setSundayColorStrawberryCake(Context context, int color) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(THEME_COLOR_PREF_SUNDAY_COLOR_STRAWBERRY_CAKE, color).apply();
        }

        private static final String THEME_COLOR_PREF_STATUSBAR_COLOR_STRAWBERRY_CAKE = "statusbar_color_strawberry_cake";
        public static int getStatusbarColorStrawberryCake(Context context) {
            // The same literal is the default for the lower drawer color in this theme.
            return PreferenceManager.getDefaultSharedPreferences(context).getInt(THEME_COLOR_PREF_STATUSBAR_COLOR_STRAWBERRY_CAKE, -5806212);
        }
        public static void setStatusbarColorStrawberryCake(Context context, int color) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(THEME_COLOR_PREF_STATUSBAR_COLOR_STRAWBERRY_CAKE, color).apply();
        }

        private static final String THEME_COLOR_PREF_ACTIONBAR_COLOR_STRAWBERRY_CAKE = "actionbar_color_strawberry_cake";
        public static int getActionbarColorStrawberryCake(Context context) {
            // This literal is repeated as the default for the favorite bar, the normal floating
            // button color and the upper drawer color. Recoloring the theme's default accent means
            // editing all four copies.
            return PreferenceManager.getDefaultSharedPreferences(context).getInt(THEME_COLOR_PREF_ACTIONBAR_COLOR_STRAWBERRY_CAKE, -3047013);
        }
        public static void setActionbarColorStrawberryCake(Context context, int color) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(THEME_COLOR_PREF_ACTIONBAR_COLOR_STRAWBERRY_CAKE, color).apply();
        }

        private static final String THEME_COLOR_PREF_ACTIONBAR_CONTENT_COLOR_STRAWBERRY_CAKE = "actionbar_content_color_strawberry_cake";
        public static int getActionbarContentColorStrawberryCake(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt(THEME_COLOR_PREF_ACTIONBAR_CONTENT_COLOR_STRAWBERRY_CAKE, Color.WHITE);
        }
        public static void setActionbarContentColorStrawberryCake(Context context, int color) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(THEME_COLOR_PREF_ACTIONBAR_CONTENT_COLOR_STRAWBERRY_CAKE, color).apply();
        }

        private static final String THEME_COLOR_PREF_FAVORITEBAR_COLOR_STRAWBERRY_CAKE = "favoritebar_color_strawberry_cake";
        public static int getFavoritebarColorStrawberryCake(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt(THEME_COLOR_PREF_FAVORITEBAR_COLOR_STRAWBERRY_CAKE, -3047013);
        }
        public static void setFavoritebarColorStrawberryCake(Context context, int color) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(THEME_COLOR_PREF_FAVORITEBAR_COLOR_STRAWBERRY_CAKE, color).apply();
        }

        private static final String THEME_COLOR_PREF_FAVORITEBAR_SELECTED_TEXT_COLOR_STRAWBERRY_CAKE = "favoritebar_selected_text_color_strawberry_cake";
        public static int getFavoritebarSelectedTextColorStrawberryCake(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt(THEME_COLOR_PREF_FAVORITEBAR_SELECTED_TEXT_COLOR_STRAWBERRY_CAKE, Color.WHITE);
        }
        public static void setFavoritebarSelectedTextColorStrawberryCake(Context context, int color) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(THEME_COLOR_PREF_FAVORITEBAR_SELECTED_TEXT_COLOR_STRAWBERRY_CAKE, color).apply();
        }

        private static final String THEME_COLOR_PREF_FAVORITEBAR_UNSELECTED_TEXT_COLOR_STRAWBERRY_CAKE = "favoritebar_unselected_text_color_strawberry_cake";
        public static int getFavoritebarUnselectedTextColorStrawberryCake(Context context) {
            // The same literal is the unselected favorite bar text default in the dark violet
            // bloom theme too. The two themes share it only by value, not by key.
            return PreferenceManager.getDefaultSharedPreferences(context).getInt(THEME_COLOR_PREF_FAVORITEBAR_UNSELECTED_TEXT_COLOR_STRAWBERRY_CAKE, -6710887);
        }
        public static void setFavoritebarUnselectedTextColorStrawberryCake(Context context, int color) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(THEME_COLOR_PREF_FAVORITEBAR_UNSELECTED_TEXT_COLOR_STRAWBERRY_CAKE, color).apply();
        }

        private static final String THEME_COLOR_PREF_FAB_COLOR_NORMAL_STRAWBERRY_CAKE = "fab_color_normal_strawberry_cake";
        public static int getFabColorNormalStrawberryCake(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt(THEME_COLOR_PREF_FAB_COLOR_NORMAL_STRAWBERRY_CAKE, -3047013);
        }
        public static void setFabColorNormalStrawberryCake(Context context, int color) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(THEME_COLOR_PREF_FAB_COLOR_NORMAL_STRAWBERRY_CAKE, color).apply();
        }

        private static final String THEME_COLOR_PREF_FAB_COLOR_PRESSED_STRAWBERRY_CAKE = "fab_color_pressed_strawberry_cake";
        public static int getFabColorPressedStrawberryCake(Context context) {
            // The pressed floating button default differs from the normal one, so a pressed state
            // stays visually distinct only while both keys are unset or are set to different
            // values.
            return PreferenceManager.getDefaultSharedPreferences(context).getInt(THEME_COLOR_PREF_FAB_COLOR_PRESSED_STRAWBERRY_CAKE, -2450769);
        }
        public static void setFabColorPressedStrawberryCake(Context context, int color) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(THEME_COLOR_PREF_FAB_COLOR_PRESSED_STRAWBERRY_CAKE, color).apply();
        }

        private static final String THEME_COLOR_PREF_FAB_COLOR_DIM_BACKGROUND_STRAWBERRY_CAKE = "fab_color_dim_background_strawberry_cake";
        public static int getFabColorDimBackgroundStrawberryCake(Context context) {
            // As with the other dim background slot, the stored alpha is passed through untouched.
            // Callers drawing this color get whatever translucency was saved.
            return PreferenceManager.getDefaultSharedPreferences(context).getInt(THEME_COLOR_PREF_FAB_COLOR_DIM_BACKGROUND_STRAWBERRY_CAKE, -571948851);
        }
        public static void setFabColorDimBackgroundStrawberryCake(Context context, int color) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(THEME_COLOR_PREF_FAB_COLOR_DIM_BACKGROUND_STRAWBERRY_CAKE, color).apply();
        }

        private static final String THEME_COLOR_PREF_FAB_ICON_COLOR_STRAWBERRY_CAKE = "fab_icon_color_strawberry_cake";
        public static int getFabIconColorStrawberryCake(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt(THEME_COLOR_PREF_FAB_ICON_COLOR_STRAWBERRY_CAKE, Color.WHITE);
        }
        public static void setFabIconColorStrawberryCake(Context context, int color) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(THEME_COLOR_PREF_FAB_ICON_COLOR_STRAWBERRY_CAKE, color).apply();
        }

        private static final String THEME_COLOR_PREF_LAST_NEXT_MONTH_BACKGROUND_COLOR_STRAWBERRY_CAKE = "last_next_month_background_color_strawberry_cake";
        public static int getLastNextMonthBackgroundColorStrawberryCake(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt(THEME_COLOR_PREF_LAST_NEXT_MONTH_BACKGROUND_COLOR_STRAWBERRY_CAKE, -1250068);
        }
        public static void setLastNextMonthBackgroundColorStrawberryCake(Context context, int color) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(THEME_COLOR_PREF_LAST_NEXT_MONTH_BACKGROUND_COLOR_STRAWBERRY_CAKE, color).apply();
        }

        private static final String THEME_COLOR_PREF_DRAWER_TOP_STRAWBERRY_CAKE = "drawer_top_strawberry_cake";
        public static int getDrawerTopStrawberryCake(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt(THEME_COLOR_PREF_DRAWER_TOP_STRAWBERRY_CAKE, -3047013);
        }
        public static void setDrawerTopStrawberryCake(Context context, int color) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(THEME_COLOR_PREF_DRAWER_TOP_STRAWBERRY_CAKE, color).apply();
        }

        private static final String THEME_COLOR_PREF_DRAWER_BOTTOM_STRAWBERRY_CAKE = "drawer_bottom_strawberry_cake";
        public static int getDrawerBottomStrawberryCake(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt(THEME_COLOR_PREF_DRAWER_BOTTOM_STRAWBERRY_CAKE, -5806212);
        }
        public static void setDrawerBottomStrawberryCake(Context context, int color) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(THEME_COLOR_PREF_DRAWER_BOTTOM_STRAWBERRY_CAKE, color).apply();
        }

        private static final String THEME_COLOR_PREF_DRAWER_TOP_TEXT_COLOR_STRAWBERRY_CAKE = "drawer_top_text_color_strawberry_cake";
        public static int getDrawerTopTextColorStrawberryCake(Context context) {
            // Same value as the upper drawer text default in the dark violet bloom theme. It is
            // stored under a separate key.
            return PreferenceManager.getDefaultSharedPreferences(context).getInt(THEME_COLOR_PREF_DRAWER_TOP_TEXT_COLOR_STRAWBERRY_CAKE, -1644826);
        }
        public static void setDrawerTopTextColorStrawberryCake(Context context, int color) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(THEME_COLOR_PREF_DRAWER_TOP_TEXT_COLOR_STRAWBERRY_CAKE, color).apply();
        }

        private static final String THEME_COLOR_PREF_DRAWER_TOP_DATE_COLOR_STRAWBERRY_CAKE = "drawer_top_date_color_strawberry_cake";
        public static int getDrawerTopDateColorStrawberryCake(Context context) {
            // The lower drawer content default in this theme repeats this literal. The two slots
            // can still diverge once either is set.
            return PreferenceManager.getDefaultSharedPreferences(context).getInt(THEME_COLOR_PREF_DRAWER_TOP_DATE_COLOR_STRAWBERRY_CAKE, -1381654);
        }
        public static void setDrawerTopDateColorStrawberryCake(Context context, int color) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(THEME_COLOR_PREF_DRAWER_TOP_DATE_COLOR_STRAWBERRY_CAKE, color).apply();
        }

        private static final String THEME_COLOR_PREF_DRAWER_BOTTOM_CONTENT_COLOR_STRAWBERRY_CAKE = "drawer_bottom_content_color_strawberry_cake";
        public static int getDrawerBottomContentColorStrawberryCake(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt(THEME_COLOR_PREF_DRAWER_BOTTOM_CONTENT_COLOR_STRAWBERRY_CAKE, -1381654);
        }
        public static void setDrawerBottomContentColorStrawberryCake(Context context, int color) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(THEME_COLOR_PREF_DRAWER_BOTTOM_CONTENT_COLOR_STRAWBERRY_CAKE, color).apply();
        }

        private static final String THEME_COLOR_PREF_MONTH_POPUP_COLOR_STRAWBERRY_CAKE = "month_popup_color_strawberry_cake";
        public static int getMonthPopupColorStrawberryCake(Context context) {
            // The white default here contrasts with the black default of the same slot in the dark
            // violet bloom theme. It is a per-theme choice, with nothing shared between the two
            // keys.
            return PreferenceManager.getDefaultSharedPreferences(context).getInt(THEME_COLOR_PREF_MONTH_POPUP_COLOR_STRAWBERRY_CAKE, Color.WHITE);
        }
        public static void setMonthPopupColorStrawberryCake(Context context, int color) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(THEME_COLOR_PREF_MONTH_POPUP_COLOR_STRAWBERRY_CAKE, color).apply();
        }

        /**
         * The warm sunset set follows the same pattern: one key per element with the theme suffix.
         * As in the strawberry cake theme, only the today color has a default other than
         * Color.WHITE among the day colors.
         */
        private static final String THEME_COLOR_PREF_TODAY_COLOR_WARM_SUNSET = "today_color_warm_sunset";
        public static int getTodayColorWarmSunset(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt(THEME_COLOR_PREF_TODAY_COLOR_WARM_SUNSET, -2596);
        }
        public static void setTodayColorWarmSunset(Context context, int color) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(THEME_COLOR_PREF_TODAY_COLOR_WARM_SUNSET, color).apply();
        }

        private static final String THEME_COLOR_PREF_MONDAY_COLOR_WARM_SUNSET = "monday_color_warm_sunset";
        public static int getMondayColorWarmSunset(Context context) {
            // Weekday defaults are Color.WHITE in this theme, each under its own key.
            return PreferenceManager.getDefaultSharedPreferences(context).getInt(THEME_COLOR_PREF_MONDAY_COLOR_WARM_SUNSET, Color.WHITE);
        }
        public static void setMondayColorWarmSunset(Context context, int color) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(THEME_COLOR_PREF_MONDAY_COLOR_WARM_SUNSET, color).apply();
        }

        private static final String THEME_COLOR_PREF_TUESDAY_COLOR_WARM_SUNSET = "tuesday_color_warm_sunset";
        public static int getTuesdayColorWarmSunset(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt(THEME_COLOR_PREF_TUESDAY_COLOR_WARM_SUNSET, Color.WHITE);
        }
        public static void setTuesdayColorWarmSunset(Context context, int color) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(THEME_COLOR_PREF_TUESDAY_COLOR_WARM_SUNSET, color).apply();
        }

        private static final String THEME_COLOR_PREF_WEDNESDAY_COLOR_WARM_SUNSET = "wednesday_color_warm_sunset";
        public static int getWednesdayColorWarmSunset(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt(THEME_COLOR_PREF_WEDNESDAY_COLOR_WARM_SUNSET, Color.WHITE);
        }
        public static void setWednesdayColorWarmSunset(Context context, int color) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(THEME_COLOR_PREF_WEDNESDAY_COLOR_WARM_SUNSET, color).apply();
        }

        private static final String THEME_COLOR_PREF_THURSDAY_COLOR_WARM_SUNSET = "thursday_color_warm_sunset";
        public static int getThursdayColorWarmSunset(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt(THEME_COLOR_PREF_THURSDAY_COLOR_WARM_SUNSET, Color.WHITE);
        }
        public static void setThursdayColorWarmSunset(Context context, int color) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(THEME_COLOR_PREF_THURSDAY_COLOR_WARM_SUNSET, color).apply();
        }

        private static final String THEME_COLOR_PREF_FRIDAY_COLOR_WARM_SUNSET = "friday_color_warm_sunset";
        public static int getFridayColorWarmSunset(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt(THEME_COLOR_PREF_FRIDAY_COLOR_WARM_SUNSET, Color.WHITE);
        }
        public static void setFridayColorWarmSunset(Context context, int color) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(THEME_COLOR_PREF_FRIDAY_COLOR_WARM_SUNSET, color).apply();
        }

        private static final String THEME_COLOR_PREF_SATURDAY_COLOR_WARM_SUNSET = "saturday_color_warm_sunset";
        public static int getSaturdayColorWarmSunset(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt(THEME_COLOR_PREF_SATURDAY_COLOR_WARM_SUNSET, Color.WHITE);
        }
        public static void setSaturdayColorWarmSunset(Context context, int color) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(THEME_COLOR_PREF_SATURDAY_COLOR_WARM_SUNSET, color).apply();
        }

    }
}
