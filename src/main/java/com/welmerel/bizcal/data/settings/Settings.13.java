package com.welmerel.bizcal.data.settings;

import android.content.Context;
import android.preference.PreferenceManager;

import java.util.Set;

/**
 * Abstract holder for static preference accessors. Nothing here keeps state; every call reads or
 * writes the default SharedPreferences of the given Context, so values persist across restarts and
 * are shared by all callers in the process.
 */
public abstract class Settings {

    /**
     * Theme colors, keyed by element and theme name, as in "fab_color_normal_blue_sky". Each theme
     * has its own set of keys, so changing a color in one theme never touches another. A new theme
     * needs its own full set of keys and defaults. Renaming any key string leaves the old stored
     * value orphaned, and the getter falls back to its default.
     */
    public static class Themecolor {

        /**
         * Returns the default only when the key is absent. A stored value equal to the default
         * cannot be told apart from "never set". If the key holds a non-int value,
         * SharedPreferences throws ClassCastException instead of returning the default.
         */
        public static int getActionbarContentColorBlueSky(Context ctx) {
            return PreferenceManager.getDefaultSharedPreferences(ctx).getInt("actionbar_content_color_blue_sky", -1);
        }

        /**
         * apply() updates the in-memory preferences at once and writes to disk in the background.
         * A read right after this call already sees the new color, but no write failure is
         * reported to the caller. The getter and setter must use the same literal key, or a
         * written color is never read back.
         */
        public static void setActionbarContentColorBlueSky(Context ctx, int color) {
            PreferenceManager.getDefaultSharedPreferences(ctx).edit().putInt("actionbar_content_color_blue_sky", color).apply();
        }

        public static int getFavoritebarColorBlueSky(Context ctx) {
            return PreferenceManager.getDefaultSharedPreferences(ctx).getInt("favoritebar_color_blue_sky", -16537100);
        }

        public static void setFavoritebarColorBlueSky(Context ctx, int color) {
            PreferenceManager.getDefaultSharedPreferences(ctx).edit().putInt("favoritebar_color_blue_sky", color).apply();
        }

        public static int getFavoritebarSelectedTextColorBlueSky(Context ctx) {
            return PreferenceManager.getDefaultSharedPreferences(ctx).getInt("favoritebar_selected_text_color_blue_sky", -1);
        }

        public static void setFavoritebarSelectedTextColorBlueSky(Context ctx, int color) {
            PreferenceManager.getDefaultSharedPreferences(ctx).edit().putInt("favoritebar_selected_text_color_blue_sky", color).apply();
        }

        public static int getFavoritebarUnselectedTextColorBlueSky(Context ctx) {
            return PreferenceManager.getDefaultSharedPreferences(ctx).getInt("favoritebar_unselected_text_color_blue_sky", -1710619);
        }

        public static void setFavoritebarUnselectedTextColorBlueSky(Context ctx, int color) {
            PreferenceManager.getDefaultSharedPreferences(ctx).edit().putInt("favoritebar_unselected_text_color_blue_sky", color).apply();
        }

        /**
         * The FAB normal, favoritebar and drawer top defaults in this theme share one value.
         * Changing one default does not change the others, because each getter carries its own
         * literal.
         */
        public static int getFabColorNormalBlueSky(Context ctx) {
            return PreferenceManager.getDefaultSharedPreferences(ctx).getInt("fab_color_normal_blue_sky", -16537100);
        }

        public static void setFabColorNormalBlueSky(Context ctx, int color) {
            PreferenceManager.getDefaultSharedPreferences(ctx).edit().putInt("fab_color_normal_blue_sky", color).apply();
        }

        public static int getFabColorPressedBlueSky(Context ctx) {
            return PreferenceManager.getDefaultSharedPreferences(ctx).getInt("fab_color_pressed_blue_sky", -13255946);
        }

        public static void setFabColorPressedBlueSky(Context ctx, int color) {
            PreferenceManager.getDefaultSharedPreferences(ctx).edit().putInt("fab_color_pressed_blue_sky", color).apply();
        }

        /**
         * Dim background, like the other color defaults, is read as a packed color int. The value
         * is stored exactly as given; nothing here checks or clamps it.
         */
        public static int getFabColorDimBackgroundBlueSky(Context ctx) {
            return PreferenceManager.getDefaultSharedPreferences(ctx).getInt("fab_color_dim_background_blue_sky", -571607300);
        }

        public static void setFabColorDimBackgroundBlueSky(Context ctx, int color) {
            PreferenceManager.getDefaultSharedPreferences(ctx).edit().putInt("fab_color_dim_background_blue_sky", color).apply();
        }

        public static int getFabIconColorBlueSky(Context ctx) {
            return PreferenceManager.getDefaultSharedPreferences(ctx).getInt("fab_icon_color_blue_sky", -1);
        }

        public static void setFabIconColorBlueSky(Context ctx, int color) {
            PreferenceManager.getDefaultSharedPreferences(ctx).edit().putInt("fab_icon_color_blue_sky", color).apply();
        }

        public static int getLastNextMonthBackgroundColorBlueSky(Context ctx) {
            return PreferenceManager.getDefaultSharedPreferences(ctx).getInt("last_next_month_background_color_blue_sky", -2297860);
        }

        public static void setLastNextMonthBackgroundColorBlueSky(Context ctx, int color) {
            PreferenceManager.getDefaultSharedPreferences(ctx).edit().putInt("last_next_month_background_color_blue_sky", color).apply();
        }

        public static int getDrawerTopBlueSky(Context ctx) {
            return PreferenceManager.getDefaultSharedPreferences(ctx).getInt("drawer_top_blue_sky", -16537100);
        }

        public static void setDrawerTopBlueSky(Context ctx, int color) {
            PreferenceManager.getDefaultSharedPreferences(ctx).edit().putInt("drawer_top_blue_sky", color).apply();
        }

        public static int getDrawerBottomBlueSky(Context ctx) {
            return PreferenceManager.getDefaultSharedPreferences(ctx).getInt("drawer_bottom_blue_sky", -16607013);
        }

        public static void setDrawerBottomBlueSky(Context ctx, int color) {
            PreferenceManager.getDefaultSharedPreferences(ctx).edit().putInt("drawer_bottom_blue_sky", color).apply();
        }

        public static int getDrawerTopTextColorBlueSky(Context ctx) {
            return PreferenceManager.getDefaultSharedPreferences(ctx).getInt("drawer_top_text_color_blue_sky", -1);
        }

        public static void setDrawerTopTextColorBlueSky(Context ctx, int color) {
            PreferenceManager.getDefaultSharedPreferences(ctx).edit().putInt("drawer_top_text_color_blue_sky", color).apply();
        }

        public static int getDrawerTopDateColorBlueSky(Context ctx) {
            return PreferenceManager.getDefaultSharedPreferences(ctx).getInt("drawer_top_date_color_blue_sky", -1644826);
        }

        public static void setDrawerTopDateColorBlueSky(Context ctx, int color) {
            PreferenceManager.getDefaultSharedPreferences(ctx).edit().putInt("drawer_top_date_color_blue_sky", color).apply();
        }

        public static int getDrawerBottomContentColorBlueSky(Context ctx) {
            return PreferenceManager.getDefaultSharedPreferences(ctx).getInt("drawer_bottom_content_color_blue_sky", -1644826);
        }

        public static void setDrawerBottomContentColorBlueSky(Context ctx, int color) {
            PreferenceManager.getDefaultSharedPreferences(ctx).edit().putInt("drawer_bottom_content_color_blue_sky", color).apply();
        }

        public static int getMonthPopupColorBlueSky(Context ctx) {
            return PreferenceManager.getDefaultSharedPreferences(ctx).getInt("month_popup_color_blue_sky", -1);
        }

        public static void setMonthPopupColorBlueSky(Context ctx, int color) {
            PreferenceManager.getDefaultSharedPreferences(ctx).edit().putInt("month_popup_color_blue_sky", color).apply();
        }

        /**
         * Caramel coffee keys follow the same pattern, ending in "_caramel_coffee". The
         * per-weekday colors are seven separate keys, one per day, each read and written
         * independently.
         */
        public static int getTodayColorCaramelCoffee(Context ctx) {
            return PreferenceManager.getDefaultSharedPreferences(ctx).getInt("today_color_caramel_coffee", -1121575);
        }

        public static void setTodayColorCaramelCoffee(Context ctx, int color) {
            PreferenceManager.getDefaultSharedPreferences(ctx).edit().putInt("today_color_caramel_coffee", color).apply();
        }

        public static int getMondayColorCaramelCoffee(Context ctx) {
            return PreferenceManager.getDefaultSharedPreferences(ctx).getInt("monday_color_caramel_coffee", -1);
        }

        public static void setMondayColorCaramelCoffee(Context ctx, int color) {
            PreferenceManager.getDefaultSharedPreferences(ctx).edit().putInt("monday_color_caramel_coffee", color).apply();
        }

        public static int getTuesdayColorCaramelCoffee(Context ctx) {
            return PreferenceManager.getDefaultSharedPreferences(ctx).getInt("tuesday_color_caramel_coffee", -1);
        }

        public static void setTuesdayColorCaramelCoffee(Context ctx, int color) {
            PreferenceManager.getDefaultSharedPreferences(ctx).edit().putInt("tuesday_color_caramel_coffee", color).apply();
        }

        public static int getWednesdayColorCaramelCoffee(Context ctx) {
            return PreferenceManager.getDefaultSharedPreferences(ctx).getInt("wednesday_color_caramel_coffee", -1);
        }

        public static void setWednesdayColorCaramelCoffee(Context ctx, int color) {
            PreferenceManager.getDefaultSharedPreferences(ctx).edit().putInt("wednesday_color_caramel_coffee", color).apply();
        }

        public static int getThursdayColorCaramelCoffee(Context ctx) {
            return PreferenceManager.getDefaultSharedPreferences(ctx).getInt("thursday_color_caramel_coffee", -1);
        }

        public static void setThursdayColorCaramelCoffee(Context ctx, int color) {
            PreferenceManager.getDefaultSharedPreferences(ctx).edit().putInt("thursday_color_caramel_coffee", color).apply();
        }

        public static int getFridayColorCaramelCoffee(Context ctx) {
            return PreferenceManager.getDefaultSharedPreferences(ctx).getInt("friday_color_caramel_coffee", -1);
        }

        public static void setFridayColorCaramelCoffee(Context ctx, int color) {
            PreferenceManager.getDefaultSharedPreferences(ctx).edit().putInt("friday_color_caramel_coffee", color).apply();
        }

        public static int getSaturdayColorCaramelCoffee(Context ctx) {
            return PreferenceManager.getDefaultSharedPreferences(ctx).getInt("saturday_color_caramel_coffee", -1);
        }

        public static void setSaturdayColorCaramelCoffee(Context ctx, int color) {
            PreferenceManager.getDefaultSharedPreferences(ctx).edit().putInt("saturday_color_caramel_coffee", color).apply();
        }

        public static int getSundayColorCaramelCoffee(Context ctx) {
            return PreferenceManager.getDefaultSharedPreferences(ctx).getInt("sunday_color_caramel_coffee", -1);
        }

        public static void setSundayColorCaramelCoffee(Context ctx, int color) {
            PreferenceManager.getDefaultSharedPreferences(ctx).edit().putInt("sunday_color_caramel_coffee", color).apply();
        }

        /**
         * Status bar, action bar, favoritebar, FAB and drawer defaults in this theme reuse a few
         * literals. Keep them in step by hand when changing one.
         */
        public static int getStatusbarColorCaramelCoffee(Context ctx) {
            return PreferenceManager.getDefaultSharedPreferences(ctx).getInt("statusbar_color_caramel_coffee", -6724036);
        }

        public static void setStatusbarColorCaramelCoffee(Context ctx, int color) {
            PreferenceManager.getDefaultSharedPreferences(ctx).edit().putInt("statusbar_color_caramel_coffee", color).apply();
        }

        public static int getActionbarColorCaramelCoffee(Context ctx) {
            return PreferenceManager.getDefaultSharedPreferences(ctx).getInt("actionbar_color_caramel_coffee", -5606845);
        }

        public static void setActionbarColorCaramelCoffee(Context ctx, int color) {
            PreferenceManager.getDefaultSharedPreferences(ctx).edit().putInt("actionbar_color_caramel_coffee", color).apply();
        }

        public static int getActionbarContentColorCaramelCoffee(Context ctx) {
            return PreferenceManager.getDefaultSharedPreferences(ctx).getInt("actionbar_content_color_caramel_coffee", -1);
        }

        public static void setActionbarContentColorCaramelCoffee(Context ctx, int color) {
            PreferenceManager.getDefaultSharedPreferences(ctx).edit().putInt("actionbar_content_color_caramel_coffee", color).apply();
        }

        public static int getFavoritebarColorCaramelCoffee(Context ctx) {
            return PreferenceManager.getDefaultSharedPreferences(ctx).getInt("favoritebar_color_caramel_coffee", -5606845);
        }

        public static void setFavoritebarColorCaramelCoffee(Context ctx, int color) {
            PreferenceManager.getDefaultSharedPreferences(ctx).edit().putInt("favoritebar_color_caramel_coffee", color).apply();
        }

        public static int getFavoritebarSelectedTextColorCaramelCoffee(Context ctx) {
            return PreferenceManager.getDefaultSharedPreferences(ctx).getInt("favoritebar_selected_text_color_caramel_coffee", -1);
        }

        public static void setFavoritebarSelectedTextColorCaramelCoffee(Context ctx, int color) {
            PreferenceManager.getDefaultSharedPreferences(ctx).edit().putInt("favoritebar_selected_text_color_caramel_coffee", color).apply();
        }

        public static int getFavoritebarUnselectedTextColorCaramelCoffee(Context ctx) {
            return PreferenceManager.getDefaultSharedPreferences(ctx).getInt("favoritebar_unselected_text_color_caramel_coffee", -6710887);
        }

        public static void setFavoritebarUnselectedTextColorCaramelCoffee(Context ctx, int color) {
            PreferenceManager.getDefaultSharedPreferences(ctx).edit().putInt("favoritebar_unselected_text_color_caramel_coffee", color).apply();
        }

        public static int getFabColorNormalCaramelCoffee(Context ctx) {
            return PreferenceManager.getDefaultSharedPreferences(ctx).getInt("fab_color_normal_caramel_coffee", -5606845);
        }

        public static void setFabColorNormalCaramelCoffee(Context ctx, int color) {
            PreferenceManager.getDefaultSharedPreferences(ctx).edit().putInt("fab_color_normal_caramel_coffee", color).apply();
        }

        public static int getFabColorPressedCaramelCoffee(Context ctx) {
            return PreferenceManager.getDefaultSharedPreferences(ctx).getInt("fab_color_pressed_caramel_coffee", -4485528);
        }

        public static void setFabColorPressedCaramelCoffee(Context ctx, int color) {
            PreferenceManager.getDefaultSharedPreferences(ctx).edit().putInt("fab_color_pressed_caramel_coffee", color).apply();
        }

        public static int getFabColorDimBackgroundCaramelCoffee(Context ctx) {
            return PreferenceManager.getDefaultSharedPreferences(ctx).getInt("fab_color_dim_background_caramel_coffee", -572668237);
        }

        public static void setFabColorDimBackgroundCaramelCoffee(Context ctx, int color) {
            PreferenceManager.getDefaultSharedPreferences(ctx).edit().putInt("fab_color_dim_background_caramel_coffee", color).apply();
        }

        public static int getFabIconColorCaramelCoffee(Context ctx) {
            return PreferenceManager.getDefaultSharedPreferences(ctx).getInt("fab_icon_color_caramel_coffee", -1);
        }

        public static void setFabIconColorCaramelCoffee(Context ctx, int color) {
            PreferenceManager.getDefaultSharedPreferences(ctx).edit().putInt("fab_icon_color_caramel_coffee", color).apply();
        }

        /**
         * As with every setter here, any int is accepted. A caller that needs the default back
         * must write that value itself, because these accessors never remove a key.
         */
        public static int getLastNextMonthBackgroundColorCaramelCoffee(Context ctx) {
            return PreferenceManager.getDefaultSharedPreferences(ctx).getInt("last_next_month_background_color_caramel_coffee", -571019028);
        }

        public static void setLastNextMonthBackgroundColorCaramelCoffee(Context ctx, int color) {
            PreferenceManager.getDefaultSharedPreferences(ctx).edit().putInt("last_next_month_background_color_caramel_coffee", color).apply();
        }

        public static int getDrawerTopCaramelCoffee(Context ctx) {
            return PreferenceManager.getDefaultSharedPreferences(ctx).getInt("drawer_top_caramel_coffee", -5606845);
        }

        public static void setDrawerTopCaramelCoffee(Context ctx, int color) {
            PreferenceManager.getDefaultSharedPreferences(ctx).edit().putInt("drawer_top_caramel_coffee", color).apply();
        }

        public static int getDrawerBottomCaramelCoffee(Context ctx) {
            return PreferenceManager.getDefaultSharedPreferences(ctx).getInt("drawer_bottom_caramel_coffee", -6724036);
        }

        public static void setDrawerBottomCaramelCoffee(Context ctx, int color) {
            PreferenceManager.getDefaultSharedPreferences(ctx).edit().putInt("drawer_bottom_caramel_coffee", color).apply();
        }

        public static int getDrawerTopTextColorCaramelCoffee(Context ctx) {
            return PreferenceManager.getDefaultSharedPreferences(ctx).getInt("drawer_top_text_color_caramel_coffee", -1644826);
        }

        public static void setDrawerTopTextColorCaramelCoffee(Context ctx, int color) {
            PreferenceManager.getDefaultSharedPreferences(ctx).edit().putInt("drawer_top_text_color_caramel_coffee", color).apply();
        }

        public static int getDrawerTopDateColorCaramelCoffee(Context ctx) {
            return PreferenceManager.getDefaultSharedPreferences(ctx).getInt("drawer_top_date_color_caramel_coffee", -1644826);
        }

        public static void setDrawerTopDateColorCaramelCoffee(Context ctx, int color) {
            PreferenceManager.getDefaultSharedPreferences(ctx).edit().putInt("drawer_top_date_color_caramel_coffee", color).apply();
        }

        public static int getDrawerBottomContentColorCaramelCoffee(Context ctx) {
            return PreferenceManager.getDefaultSharedPreferences(ctx).getInt("drawer_bottom_content_color_caramel_coffee", -1644826);
        }

        public static void setDrawerBottomContentColorCaramelCoffee(Context ctx, int color) {
            PreferenceManager.getDefaultSharedPreferences(ctx).edit().putInt("drawer_bottom_content_color_caramel_coffee", color).apply();
        }

        public static int getMonthPopupColorCaramelCoffee(Context ctx) {
            return PreferenceManager.getDefaultSharedPreferences(ctx).getInt("month_popup_color_caramel_coffee", -1);
        }

        public static void setMonthPopupColorCaramelCoffee(Context ctx, int color) {
            PreferenceManager.getDefaultSharedPreferences(ctx).edit().putInt("month_popup_color_caramel_coffee", color).apply();
        }
    }

    /**
     * Agenda view options. Int settings hold mode numbers whose meaning is defined by their
     * readers, not here. Boolean settings are plain on/off flags. Every setter stores its argument
     * unchecked, so a reader may see any int and must handle values outside the range it expects.
     */
    public static class Agenda {

        /**
         * Defaults to 2 when the key has never been written.
         */
        public static int getAgendaShowDescription(Context ctx) {
            return PreferenceManager.getDefaultSharedPreferences(ctx).getInt("agenda_show_description", 2);
        }

        public static void setAgendaShowDescription(Context ctx, int agendaShowDescription) {
            PreferenceManager.getDefaultSharedPreferences(ctx).edit().putInt("agenda_show_description", agendaShowDescription).apply();
        }

        /**
         * Defaults to 3 when unset. Reading with getInt means this key must never be written with
         * another type, or the read throws ClassCastException.
         */
        public static int getAgendaMultiDayEvents(Context ctx) {
            return PreferenceManager.getDefaultSharedPreferences(ctx).getInt("agenda_multi_day_events", 3);
        }

        public static void setAgendaMultiDayEvents(Context ctx, int agendaMultiDayEvents) {
            PreferenceManager.getDefaultSharedPreferences(ctx).edit().putInt("agenda_multi_day_events", agendaMultiDayEvents).apply();
        }

        /**
         * Defaults to true, so events over midnight are enabled until the user turns them off.
         * Reading with getBoolean means the stored type must stay boolean.
         */
        public static boolean getAgendaEventsOverMidnight(Context ctx) {
            return PreferenceManager.getDefaultSharedPreferences(ctx).getBoolean("agenda_events_over_midnight", true);
        }

        public static void setAgendaEventsOverMidnight(Context ctx, boolean agendaEventsOverMidnight) {
            PreferenceManager.getDefaultSharedPreferences(ctx).edit().putBoolean("agenda_events_over_midnight", agendaEventsOverMidnight).apply();
        }

        /**
         * Defaults to false, unlike most flags in this group, which default to true.
         */
        public static boolean getAgendaShowEmptyDays(Context ctx) {
            return PreferenceManager.getDefaultSharedPreferences(ctx).getBoolean("agenda_show_empty_days", false);
        }

        public static void setAgendaShowEmptyDays(Context ctx, boolean agendaShowEmptyDays) {
            PreferenceManager.getDefaultSharedPreferences(ctx).edit().putBoolean("agenda_show_empty_days", agendaShowEmptyDays).apply();
        }

        public static boolean getAgendaShowLocation(Context ctx) {
            return PreferenceManager.getDefaultSharedPreferences(ctx).getBoolean("agenda_show_location", true);
        }

        public static void setAgendaShowLocation(Context ctx, boolean agendaShowLocation) {
            PreferenceManager.getDefaultSharedPreferences(ctx).edit().putBoolean("agenda_show_location", agendaShowLocation).apply();
        }

        public static boolean getAgendaShowMapIcon(Context ctx) {
            return PreferenceManager.getDefaultSharedPreferences(ctx).getBoolean("agenda_show_map_icon", true);
        }

        public static void setAgendaShowMapIcon(Context ctx, boolean agendaShowMapIcon) {
            PreferenceManager.getDefaultSharedPreferences(ctx).edit().putBoolean("agenda_show_map_icon", agendaShowMapIcon).apply();
        }

        public static boolean getAgendaShowLinkedContact(Context ctx) {
            return PreferenceManager.getDefaultSharedPreferences(ctx).getBoolean("agenda_show_linked_contact", true);
        }

        public static void setAgendaShowLinkedContact(Context ctx, boolean agendaShowLinkedContact) {
            PreferenceManager.getDefaultSharedPreferences(ctx).edit().putBoolean("agenda_show_linked_contact", agendaShowLinkedContact).apply();
        }

        public static boolean getAgendaColorizeEventTitle(Context ctx) {
            return PreferenceManager.getDefaultSharedPreferences(ctx).getBoolean("agenda_colorize_event_title", false);
        }

        public static void setAgendaColorizeEventTitle(Context ctx, boolean agendaColorizeEventTitle) {
            PreferenceManager.getDefaultSharedPreferences(ctx).edit().putBoolean("agenda_colorize_event_title", agendaColorizeEventTitle).apply();
        }

        public static boolean getAgendaShowFullTitle(Context ctx) {
            return PreferenceManager.getDefaultSharedPreferences(ctx).getBoolean("agenda_show_full_title", false);
        }

        public static void setAgendaShowFullTitle(Context ctx, boolean agendaShowFullTitle) {
            PreferenceManager.getDefaultSharedPreferences(ctx).edit().putBoolean("agenda_show_full_title", agendaShowFullTitle).apply();
        }

        /**
         * Color box layout and size both default to 2 but are independent keys.
         */
        public static int getAgendaColorBoxLayout(Context ctx) {
            return PreferenceManager.getDefaultSharedPreferences(ctx).getInt("agenda_color_box_layout", 2);
        }

        public static void setAgendaColorBoxLayout(Context ctx, int agendaColorBoxLayout) {
            PreferenceManager.getDefaultSharedPreferences(ctx).edit().putInt("agenda_color_box_layout", agendaColorBoxLayout).apply();
        }

        public static int getAgendaColorBoxSize(Context ctx) {
            return PreferenceManager.getDefaultSharedPreferences(ctx).getInt("agenda_color_box_size", 2);
        }

        public static void setAgendaColorBoxSize(Context ctx, int agendaColorBoxSize) {
            PreferenceManager.getDefaultSharedPreferences(ctx).edit().putInt("agenda_color_box_size", agendaColorBoxSize).apply();
        }

        /**
         * The default for the all-day indicator is null, not an empty set. Callers of the getter
         * must handle null when the key has never been written.
         */
        public static final Set<String> DEF_AGENDA_ALLDAY_INDICATOR = null;

        /**
         * Returns DEF_AGENDA_ALLDAY_INDICATOR, which is null, when the key is absent.
         * SharedPreferences requires that a returned set is not modified. A caller that wants to
         * change it must copy it and write the copy back through the setter.
         */
        public static Set<String> getAgendaAlldayIndicator(Context ctx) {
            return PreferenceManager.getDefaultSharedPreferences(ctx).getStringSet("agenda_allday_indicator", DEF_AGENDA_ALLDAY_INDICATOR);
        }

        /**
         * Passing null removes the key, which makes the getter return null again. Per
         * SharedPreferences, a set passed here must not be modified afterwards, so a fresh set
         * should be written each time.
         */
        public static void setAgendaAlldayIndicator(Context ctx, Set<String> agendaAlldayIndicators) {
            PreferenceManager.getDefaultSharedPreferences(ctx).edit().putStringSet("agenda_allday_indicator", agendaAlldayIndicators).apply();
        }

        /**
         * Week numbers are shown by default.
         */
        public static boolean getAgendaShowWeekNumber(Context ctx) {
            return PreferenceManager.getDefaultSharedPreferences(ctx).getBoolean("agenda_show_week_number",
                    true);
        }

        public static void setAgendaShowWeekNumber(Context ctx, boolean agendaShowWeekNumber) {
            PreferenceManager.getDefaultSharedPreferences(ctx).edit().putBoolean("agenda_show_week_number", agendaShowWeekNumber).apply();
        }

        /**
         * Weather is off by default.
         */
        public static boolean getAgendaShowWeather(Context ctx) {
            return PreferenceManager.getDefaultSharedPreferences(ctx).getBoolean("agenda_show_weather",
                    false);
        }

        public static void setAgendaShowWeather(Context ctx, boolean agendaShowWeather) {
            PreferenceManager.getDefaultSharedPreferences(ctx).edit().putBoolean("agenda_show_weather", agendaShowWeather).apply();
        }
    }
}
