package com.welmerel.bizcal.data.settings;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Abstract and holding only static members, so it is not meant to be instantiated directly; all
 * state lives in the default SharedPreferences file rather than in fields.
 */
public abstract class Settings {

    // Reads and writes the theme colour preferences
    public static class Themecolor {
        /******************** Violet bloom ********************/
        public static void setTuesdayColorVioletBloom(Context context, int tuesdayColor) {
            // Each setter opens its own editor and calls apply(), so the in-memory value changes
            // at once and the disk write happens later on a background thread. A write failure is
            // not reported to the caller. Writing several colours in a row gives several separate
            // commits, so a reader may briefly see a mix of old and new colours.
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("tuesday_color_violet_bloom", tuesdayColor).apply();
        }


        /**
         * Each getter and setter pair must use the same key string, "<element>_color_<theme>". A
         * typo in either one splits the pair: the setter's value is never read back, and the
         * getter keeps returning its default.
         */
        public static int getWednesdayColorVioletBloom(Context context) {
            // The default is used only while the key is absent. Once a user has saved a colour,
            // changing this literal has no effect for that user. Values are packed ARGB ints.
            // 0xffffffff is a legal int literal equal to -1, so stored colours are often negative,
            // and -1 cannot be used as a "not set" marker.
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("wednesday_color_violet_bloom", 0xffffffff);
        }
        /**
         * getInt throws ClassCastException if this key was ever written with another type. Always
         * write these keys with putInt.
         */
        public static void setWednesdayColorVioletBloom(Context context, int wednesdayColor) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("wednesday_color_violet_bloom", wednesdayColor).apply();
        }


        public static int getThursdayColorVioletBloom(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("thursday_color_violet_bloom", 0xffffffff);
        }
        public static void setThursdayColorVioletBloom(Context context, int thursdayColor) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("thursday_color_violet_bloom", thursdayColor).apply();
        }


        public static int getFridayColorVioletBloom(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("friday_color_violet_bloom", 0xffffffff);
        }
        public static void setFridayColorVioletBloom(Context context, int fridayColor) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("friday_color_violet_bloom", fridayColor).apply();
        }


        public static int getSaturdayColorVioletBloom(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("saturday_color_violet_bloom", 0xffffffff);
        }
        public static void setSaturdayColorVioletBloom(Context context, int saturdayColor) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("saturday_color_violet_bloom", saturdayColor).apply();
        }


        public static int getSundayColorVioletBloom(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("sunday_color_violet_bloom", 0xffffffff);
        }
        public static void setSundayColorVioletBloom(Context context, int sundayColor) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("sunday_color_violet_bloom", sundayColor).apply();
        }


        public static int getStatusbarColorVioletBloom(Context context) {
            // The status bar default 0xff5e2b5f is darker than the action bar default 0xff753575
            // (red 0x5e = 94 against 0x75 = 117). The same status bar value is repeated as a
            // separate literal for the FAB and the drawer bottom, so changing one default does not
            // move the others.
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("statusbar_color_violet_bloom", 0xff5e2b5f);
        }
        public static void setStatusbarColorVioletBloom(Context context, int statusbarColor) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("statusbar_color_violet_bloom", statusbarColor).apply();
        }


        public static int getActionbarColorVioletBloom(Context context) {
            // This matches the drawer top default for this theme. Keep them in step by hand if
            // both should look the same.
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("actionbar_color_violet_bloom", 0xff753575);
        }
        public static void setActionbarColorVioletBloom(Context context, int actionbarColor) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("actionbar_color_violet_bloom", actionbarColor).apply();
        }


        public static int getActionbarContentColorVioletBloom(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("actionbar_content_color_violet_bloom", 0xffffffff);
        }
        public static void setActionbarContentColorVioletBloom(Context context, int actionbarContentColor) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("actionbar_content_color_violet_bloom", actionbarContentColor).apply();
        }


        public static int getFavoritebarColorVioletBloom(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("favoritebar_color_violet_bloom", 0xff653267);
        }
        public static void setFavoritebarColorVioletBloom(Context context, int favoritebarColor) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("favoritebar_color_violet_bloom", favoritebarColor).apply();
        }


        public static int getFavoritebarSelectedTextColorVioletBloom(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("favoritebar_selected_text_color_violet_bloom", 0xffffffff);
        }
        public static void setFavoritebarSelectedTextColorVioletBloom(Context context, int favoritebarSelectedTextColor) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("favoritebar_selected_text_color_violet_bloom", favoritebarSelectedTextColor).apply();
        }


        public static int getFavoritebarUnselectedTextColorVioletBloom(Context context) {
            // 0xff999999 is mid-grey (153 in each channel). The same literal is used for
            // unselected favourite-bar text in the grey theme.
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("favoritebar_unselected_text_color_violet_bloom", 0xff999999);
        }
        public static void setFavoritebarUnselectedTextColorVioletBloom(Context context, int favoritebarUnselectedTextColor) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("favoritebar_unselected_text_color_violet_bloom", favoritebarUnselectedTextColor).apply();
        }


        public static int getFabColorNormalVioletBloom(Context context) {
            // This is the same literal as the status bar default for this theme. They are two
            // independent keys, so a user can change one without the other.
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("fab_color_normal_violet_bloom", 0xff5e2b5f);
        }
        public static void setFabColorNormalVioletBloom(Context context, int fabColorNormal) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("fab_color_normal_violet_bloom", fabColorNormal).apply();
        }


        public static int getFabColorPressedVioletBloom(Context context) {
            // The pressed default is lighter than the normal one. Red goes from 0x5e to 0x7e,
            // which is +32, so the button visibly changes on touch.
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("fab_color_pressed_violet_bloom", 0xff7e557e);
        }
        public static void setFabColorPressedVioletBloom(Context context, int fabColorPressed) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("fab_color_pressed_violet_bloom", fabColorPressed).apply();
        }


        public static int getFabColorDimBackgroundVioletBloom(Context context) {
            // This is one of the few defaults with alpha below 0xff. 0xdd is 221/255, about 87%
            // opaque, so content behind the dimmed area still shows through slightly. Callers that
            // write a replacement should keep an alpha below 0xff if that effect is wanted.
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("fab_color_dim_background_violet_bloom", 0xdd9e7f9f);
        }
        public static void setFabColorDimBackgroundVioletBloom(Context context, int fabColorDimBackground) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("fab_color_dim_background_violet_bloom", fabColorDimBackground).apply();
        }


        public static int getFabIconColorVioletBloom(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("fab_icon_color_violet_bloom", 0xffffffff);
        }
        public static void setFabIconColorVioletBloom(Context context, int fabIconColor) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("fab_icon_color_violet_bloom", fabIconColor).apply();
        }


        /**
         * 0xffececec is a light grey (236 per channel). It uses the same literal as the grey
         * theme's key of the same element.
         */
        public static int getLastNextMonthBackgroundColorVioletBloom(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("last_next_month_background_color_violet_bloom", 0xffececec);
        }
        public static void setLastNextMonthBackgroundColorVioletBloom(Context context, int lastNextMonthBackgroundColor) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("last_next_month_background_color_violet_bloom", lastNextMonthBackgroundColor).apply();
        }


        /**
         * This is equal to the action bar default, 0xff753575.
         */
        public static int getDrawerTopVioletBloom(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("drawer_top_violet_bloom", 0xff753575);
        }
        public static void setDrawerTopVioletBloom(Context context, int drawerTopColor) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("drawer_top_violet_bloom", drawerTopColor).apply();
        }


        /**
         * This is equal to the status bar default, 0xff5e2b5f, so the drawer top is the lighter of
         * the two.
         */
        public static int getDrawerBottomVioletBloom(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("drawer_bottom_violet_bloom", 0xff5e2b5f);
        }
        public static void setDrawerBottomVioletBloom(Context context, int drawerBottomColor) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("drawer_bottom_violet_bloom", drawerBottomColor).apply();
        }


        public static int getDrawerTopTextColorVioletBloom(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("drawer_top_text_color_violet_bloom", 0xffffffff);
        }
        public static void setDrawerTopTextColorVioletBloom(Context context, int drawerTopTextColor) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("drawer_top_text_color_violet_bloom", drawerTopTextColor).apply();
        }


        public static int getDrawerTopDateColorVioletBloom(Context context) {
            // The drawer date and bottom content defaults are both 0xffe6e6e6, slightly darker
            // than the white drawer text.
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("drawer_top_date_color_violet_bloom", 0xffe6e6e6);
        }
        public static void setDrawerTopDateColorVioletBloom(Context context, int drawerTopDateColor) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("drawer_top_date_color_violet_bloom", drawerTopDateColor).apply();
        }


        public static int getDrawerBottomContentColorVioletBloom(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("drawer_bottom_content_color_violet_bloom", 0xffe6e6e6);
        }
        public static void setDrawerBottomContentColorVioletBloom(Context context, int drawerBottomContentColor) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("drawer_bottom_content_color_violet_bloom", drawerBottomContentColor).apply();
        }


        public static int getMonthPopupColorVioletBloom(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("month_popup_color_violet_bloom", 0xffffffff);
        }
        public static void setMonthPopupColorVioletBloom(Context context, int monthPopupColor) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("month_popup_color_violet_bloom", monthPopupColor).apply();
        }


        /******************** Grey ********************/
        public static int getTodayColorGrey(Context context) {
            // The grey theme uses the same key suffix scheme with "_grey". Its keys are separate
            // from the violet bloom ones, so switching themes keeps each theme's saved colours.
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("today_color_grey", 0xffdedede);
        }
        public static void setTodayColorGrey(Context context, int todayColor) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("today_color_grey", todayColor).apply();
        }


        public static int getMondayColorGrey(Context context) {
            // The weekday colours default to opaque white in every theme shown. Only the "today"
            // colour has a tinted default.
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("monday_color_grey", 0xffffffff);
        }
        public static void setMondayColorGrey(Context context, int mondayColor) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("monday_color_grey", mondayColor).apply();
        }


        public static int getTuesdayColorGrey(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("tuesday_color_grey", 0xffffffff);
        }
        public static void setTuesdayColorGrey(Context context, int tuesdayColor) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("tuesday_color_grey", tuesdayColor).apply();
        }


        public static int getWednesdayColorGrey(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("wednesday_color_grey", 0xffffffff);
        }
        public static void setWednesdayColorGrey(Context context, int wednesdayColor) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("wednesday_color_grey", wednesdayColor).apply();
        }


        public static int getThursdayColorGrey(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("thursday_color_grey", 0xffffffff);
        }
        public static void setThursdayColorGrey(Context context, int thursdayColor) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("thursday_color_grey", thursdayColor).apply();
        }


        public static int getFridayColorGrey(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("friday_color_grey", 0xffffffff);
        }
        public static void setFridayColorGrey(Context context, int fridayColor) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("friday_color_grey", fridayColor).apply();
        }


        public static int getSaturdayColorGrey(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("saturday_color_grey", 0xffffffff);
        }
        public static void setSaturdayColorGrey(Context context, int saturdayColor) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("saturday_color_grey", saturdayColor).apply();
        }


        public static int getSundayColorGrey(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("sunday_color_grey", 0xffffffff);
        }
        public static void setSundayColorGrey(Context context, int sundayColor) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("sunday_color_grey", sundayColor).apply();
        }


        public static int getStatusbarColorGrey(Context context) {
            // The status bar default 0xff464646 (70 per channel) is darker than the action bar
            // default 0xff5c5c5c (92 per channel).
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("statusbar_color_grey", 0xff464646);
        }
        public static void setStatusbarColorGrey(Context context, int statusbarColor) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("statusbar_color_grey", statusbarColor).apply();
        }


        public static int getActionbarColorGrey(Context context) {
            // The same 0xff5c5c5c literal is the default for the favourite bar and the drawer top
            // in this theme.
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("actionbar_color_grey", 0xff5c5c5c);
        }
        public static void setActionbarColorGrey(Context context, int actionbarColor) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("actionbar_color_grey", actionbarColor).apply();
        }


        public static int getActionbarContentColorGrey(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("actionbar_content_color_grey", 0xffffffff);
        }
        public static void setActionbarContentColorGrey(Context context, int actionbarContentColor) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("actionbar_content_color_grey", actionbarContentColor).apply();
        }


        public static int getFavoritebarColorGrey(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("favoritebar_color_grey", 0xff5c5c5c);
        }
        public static void setFavoritebarColorGrey(Context context, int favoritebarColor) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("favoritebar_color_grey", favoritebarColor).apply();
        }


        public static int getFavoritebarSelectedTextColorGrey(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("favoritebar_selected_text_color_grey", 0xffffffff);
        }
        public static void setFavoritebarSelectedTextColorGrey(Context context, int favoritebarSelectedTextColor) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("favoritebar_selected_text_color_grey", favoritebarSelectedTextColor).apply();
        }


        public static int getFavoritebarUnselectedTextColorGrey(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("favoritebar_unselected_text_color_grey", 0xff999999);
        }
        public static void setFavoritebarUnselectedTextColorGrey(Context context, int favoritebarUnselectedTextColor) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("favoritebar_unselected_text_color_grey", favoritebarUnselectedTextColor).apply();
        }


        public static int getFabColorNormalGrey(Context context) {
            // The normal FAB default 0xff5b5b5b is one step below the action bar grey (0x5b
            // against 0x5c per channel).
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("fab_color_normal_grey", 0xff5b5b5b);
        }
        public static void setFabColorNormalGrey(Context context, int fabColorNormal) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("fab_color_normal_grey", fabColorNormal).apply();
        }


        public static int getFabColorPressedGrey(Context context) {
            // The pressed default is 0x20 = 32 lighter per channel than the normal default: 0x5b +
            // 0x20 = 0x7b.
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("fab_color_pressed_grey", 0xff7b7b7b);
        }
        public static void setFabColorPressedGrey(Context context, int fabColorPressed) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("fab_color_pressed_grey", fabColorPressed).apply();
        }


        public static int getFabColorDimBackgroundGrey(Context context) {
            // Alpha 0xdd (about 87% opaque) over 0xadadad (173 per channel). The translucency
            // comes from the alpha byte alone.
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("fab_color_dim_background_grey", 0xddadadad);
        }
        public static void setFabColorDimBackgroundGrey(Context context, int fabColorDimBackground) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("fab_color_dim_background_grey", fabColorDimBackground).apply();
        }


        public static int getFabIconColorGrey(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("fab_icon_color_grey", 0xffffffff);
        }
        public static void setFabIconColorGrey(Context context, int fabIconColor) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("fab_icon_color_grey", fabIconColor).apply();
        }


        public static int getLastNextMonthBackgroundColorGrey(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("last_next_month_background_color_grey", 0xffececec);
        }
        public static void setLastNextMonthBackgroundColorGrey(Context context, int lastNextMonthBackgroundColor) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("last_next_month_background_color_grey", lastNextMonthBackgroundColor).apply();
        }


        public static int getDrawerTopGrey(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("drawer_top_grey", 0xff5c5c5c);
        }
        public static void setDrawerTopGrey(Context context, int drawerTopColor) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("drawer_top_grey", drawerTopColor).apply();
        }


        public static int getDrawerBottomGrey(Context context) {
            // The drawer bottom default 0xff525252 (82 per channel) is a separate literal from the
            // status bar default 0xff464646, unlike in the violet bloom theme.
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("drawer_bottom_grey", 0xff525252);
        }
        public static void setDrawerBottomGrey(Context context, int drawerBottomColor) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("drawer_bottom_grey", drawerBottomColor).apply();
        }


        public static int getDrawerTopTextColorGrey(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("drawer_top_text_color_grey", 0xffffffff);
        }
        public static void setDrawerTopTextColorGrey(Context context, int drawerTopTextColor) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("drawer_top_text_color_grey", drawerTopTextColor).apply();
        }


        public static int getDrawerTopDateColorGrey(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("drawer_top_date_color_grey", 0xffe6e6e6);
        }
        public static void setDrawerTopDateColorGrey(Context context, int drawerTopDateColor) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("drawer_top_date_color_grey", drawerTopDateColor).apply();
        }


        public static int getDrawerBottomContentColorGrey(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("drawer_bottom_content_color_grey", 0xffe6e6e6);
        }
        public static void setDrawerBottomContentColorGrey(Context context, int drawerBottomContentColor) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("drawer_bottom_content_color_grey", drawerBottomContentColor).apply();
        }


        public static int getMonthPopupColorGrey(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("month_popup_color_grey", 0xffffffff);
        }
        public static void setMonthPopupColorGrey(Context context, int monthPopupColor) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("month_popup_color_grey", monthPopupColor).apply();
        }


        /******************** Cyan ********************/
        public static int getTodayColorCyan(Context context) {
            // The cyan theme keys end in "_cyan". 0xffe2fbfb is a pale tint (226, 251, 251), light
            // enough for the "today" cell to stand out from the white weekday defaults.
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("today_color_cyan", 0xffe2fbfb);
        }
        public static void setTodayColorCyan(Context context, int todayColor) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("today_color_cyan", todayColor).apply();
        }


        public static int getMondayColorCyan(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("monday_color_cyan", 0xffffffff);
        }
        public static void setMondayColorCyan(Context context, int mondayColor) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("monday_color_cyan", mondayColor).apply();
        }


        public static int getTuesdayColorCyan(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("tuesday_color_cyan", 0xffffffff);
        }
        public static void setTuesdayColorCyan(Context context, int tuesdayColor) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("tuesday_color_cyan", tuesdayColor).apply();
        }


        public static int getWednesdayColorCyan(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("wednesday_color_cyan", 0xffffffff);
        }
        public static void setWednesdayColorCyan(Context context, int wednesdayColor) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("wednesday_color_cyan", wednesdayColor).apply();
        }


        public static int getThursdayColorCyan(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("thursday_color_cyan", 0xffffffff);
        }
        public static void setThursdayColorCyan(Context context, int thursdayColor) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("thursday_color_cyan", thursdayColor).apply();
        }


        public static int getFridayColorCyan(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("friday_color_cyan", 0xffffffff);
        }
        public static void setFridayColorCyan(Context context, int fridayColor) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("friday_color_cyan", fridayColor).apply();
        }


        public static int getSaturdayColorCyan(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("saturday_color_cyan", 0xffffffff);
        }
        public static void setSaturdayColorCyan(Context context, int saturdayColor) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("saturday_color_cyan", saturdayColor).apply();
        }


        public static int getSundayColorCyan(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("sunday_color_cyan", 0xffffffff);
        }
        public static void setSundayColorCyan(Context context, int sundayColor) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("sunday_color_cyan", sundayColor).apply();
        }


        public static int getStatusbarColorCyan(Context context) {
            // The status bar default 0xff01645d is darker than the action bar default 0xff027e75
            // (green 0x64 = 100 against 0x7e = 126).
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("statusbar_color_cyan", 0xff01645d);
        }
        public static void setStatusbarColorCyan(Context context, int statusbarColor) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("statusbar_color_cyan", statusbarColor).apply();
        }


        public static int getActionbarColorCyan(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("actionbar_color_cyan", 0xff027e75);
        }
        public static void setActionbarColorCyan(Context context, int actionbarColor) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("actionbar_color_cyan", actionbarColor).apply();
        }


        public static int getActionbarContentColorCyan(Context context) {
            // White content on the cyan action bar matches the action bar content default of the
            // other themes.
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("actionbar_content_color_cyan", 0xffffffff);
        }
        public static void setActionbarContentColorCyan(Context context, int actionbarContentColor) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("actionbar_content_color_cyan", actionbarContentColor).apply();
        }


    }
}
