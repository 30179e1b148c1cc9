package com.welmerel.bizcal.data.settings;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Holder for static accessors over the app's default SharedPreferences. It is abstract so it is
 * never instantiated. Each key string is the persisted name: renaming one orphans the stored
 * value, and every reader then falls back to the default passed to the getter. Each key must also
 * keep one type, because reading a key with a get method other than the one it was written with
 * throws ClassCastException. No setter validates its value, so ranges are up to the callers.
 */
public abstract class Settings {

	/**
	 * Color values are ARGB ints. Hex literals whose alpha byte is ff exceed Integer.MAX_VALUE but
	 * are still legal int literals and come out negative; for example, 0xff000000 is -16777216.
	 * Every setter here writes through apply(). The in-memory value changes at once and the file
	 * is written later, so a read right after a set in the same process already sees the new
	 * value.
	 */
	public static class Themecolor {

		public static int getTheme(Context context) {

			// Returns 0 until setTheme has stored a value.
			return PreferenceManager.getDefaultSharedPreferences(context).getInt("theme", 0);
		}

		/**
		 * This only stores the theme int. None of the per-color keys are touched, so colors the
		 * user saved for either set survive a theme switch.
		 */
		public static void setTheme(Context context, int value) {

			PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("theme", value).apply();
		}

		public static int getTodayColorLight(Context context) {

			// This default is written in decimal. As a negative int its top byte is 0xff, so it is
			// a fully opaque color just like the hex defaults: -2105 is the same int as
			// 0xfffff7c7, since 0x100000000 - 0xfffff7c7 = 0x839 = 2105.
			return PreferenceManager.getDefaultSharedPreferences(context).getInt("today_color_light", -2105);
		}

		public static void setTodayColorLight(Context context, int value) {

			PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("today_color_light", value).apply();
		}

		public static int getMondayColorLight(Context context) {

			// -1 has every bit set, so it is the same int as 0xffffffff, which is opaque white.
			// The same default is used for every weekday in the light set.
			return PreferenceManager.getDefaultSharedPreferences(context).getInt("monday_color_light", -1);
		}

		public static void setMondayColorLight(Context context, int value) {

			PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("monday_color_light", value).apply();
		}

		public static int getTuesdayColorLight(Context context) {

			return PreferenceManager.getDefaultSharedPreferences(context).getInt("tuesday_color_light", -1);
		}

		public static void setTuesdayColorLight(Context context, int value) {

			PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("tuesday_color_light", value).apply();
		}

		public static int getWednesdayColorLight(Context context) {

			return PreferenceManager.getDefaultSharedPreferences(context).getInt("wednesday_color_light", -1);
		}

		public static void setWednesdayColorLight(Context context, int value) {

			PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("wednesday_color_light", value).apply();
		}

		public static int getThursdayColorLight(Context context) {

			return PreferenceManager.getDefaultSharedPreferences(context).getInt("thursday_color_light", -1);
		}

		public static void setThursdayColorLight(Context context, int value) {

			PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("thursday_color_light", value).apply();
		}

		public static int getFridayColorLight(Context context) {

			return PreferenceManager.getDefaultSharedPreferences(context).getInt("friday_color_light", -1);
		}

		public static void setFridayColorLight(Context context, int value) {

			PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("friday_color_light", value).apply();
		}

		public static int getSaturdayColorLight(Context context) {

			return PreferenceManager.getDefaultSharedPreferences(context).getInt("saturday_color_light", -1);
		}

		public static void setSaturdayColorLight(Context context, int value) {

			PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("saturday_color_light", value).apply();
		}

		public static int getSundayColorLight(Context context) {

			return PreferenceManager.getDefaultSharedPreferences(context).getInt("sunday_color_light", -1);
		}

		public static void setSundayColorLight(Context context, int value) {

			PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("sunday_color_light", value).apply();
		}

		/**
		 * The status bar, action bar, favorite bar and FAB defaults in the light set are opaque
		 * black, with white or grey content colors on top. The dark set below repeats the same
		 * defaults under _dark keys.
		 */
		public static int getStatusbarColorLight(Context context) {

			return PreferenceManager.getDefaultSharedPreferences(context).getInt("statusbar_color_light", 0xff000000);
		}

		public static void setStatusbarColorLight(Context context, int value) {

			PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("statusbar_color_light", value).apply();
		}

		public static int getActionbarColorLight(Context context) {

			return PreferenceManager.getDefaultSharedPreferences(context).getInt("actionbar_color_light", 0xff000000);
		}

		public static void setActionbarColorLight(Context context, int value) {

			PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("actionbar_color_light", value).apply();
		}

		public static int getActionbarContentColorLight(Context context) {

			return PreferenceManager.getDefaultSharedPreferences(context).getInt("actionbar_content_color_light", 0xffffffff);
		}

		public static void setActionbarContentColorLight(Context context, int value) {

			PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("actionbar_content_color_light", value).apply();
		}

		public static int getFavoritebarColorLight(Context context) {

			return PreferenceManager.getDefaultSharedPreferences(context).getInt("favoritebar_color_light", 0xff000000);
		}

		public static void setFavoritebarColorLight(Context context, int value) {

			PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("favoritebar_color_light", value).apply();
		}

		public static int getFavoritebarSelectedTextColorLight(Context context) {

			return PreferenceManager.getDefaultSharedPreferences(context).getInt("favoritebar_selected_text_color_light", 0xffffffff);
		}

		public static void setFavoritebarSelectedTextColorLight(Context context, int value) {

			PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("favoritebar_selected_text_color_light", value).apply();
		}

		public static int getFavoritebarUnselectedTextColorLight(Context context) {

			// 0xff999999 is an opaque mid grey. The selected text default is opaque white, so the
			// two default states differ only in brightness.
			return PreferenceManager.getDefaultSharedPreferences(context).getInt("favoritebar_unselected_text_color_light", 0xff999999);
		}

		public static void setFavoritebarUnselectedTextColorLight(Context context, int value) {

			PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("favoritebar_unselected_text_color_light", value).apply();
		}

		public static int getFabColorNormalLight(Context context) {

			return PreferenceManager.getDefaultSharedPreferences(context).getInt("fab_color_normal_light", 0xff000000);
		}

		public static void setFabColorNormalLight(Context context, int value) {

			PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("fab_color_normal_light", value).apply();
		}

		public static int getFabColorPressedLight(Context context) {

			return PreferenceManager.getDefaultSharedPreferences(context).getInt("fab_color_pressed_light", 0xff333333);
		}

		public static void setFabColorPressedLight(Context context, int value) {

			PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("fab_color_pressed_light", value).apply();
		}

		public static int getFabColorDimBackgroundLight(Context context) {

			// Alpha 0xdd is 221 of 255, about 87 percent opacity, so this default is not fully
			// opaque, unlike most others here.
			return PreferenceManager.getDefaultSharedPreferences(context).getInt("fab_color_dim_background_light", 0xddffffff);
		}

		public static void setFabColorDimBackgroundLight(Context context, int value) {

			PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("fab_color_dim_background_light", value).apply();
		}

		public static int getFabIconColorLight(Context context) {

			return PreferenceManager.getDefaultSharedPreferences(context).getInt("fab_icon_color_light", 0xffffffff);
		}

		public static void setFabIconColorLight(Context context, int value) {

			PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("fab_icon_color_light", value).apply();
		}

		public static int getLastNextMonthBackgroundColorLight(Context context) {

			// 0xffececec is an opaque light grey. Since it is opaque, this background fully covers
			// whatever lies beneath it.
			return PreferenceManager.getDefaultSharedPreferences(context).getInt("last_next_month_background_color_light", 0xffececec);
		}

		public static void setLastNextMonthBackgroundColorLight(Context context, int value) {

			PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("last_next_month_background_color_light", value).apply();
		}

		public static int getDrawerTopLight(Context context) {

			return PreferenceManager.getDefaultSharedPreferences(context).getInt("drawer_top_light", 0xffffffff);
		}

		public static void setDrawerTopLight(Context context, int value) {

			PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("drawer_top_light", value).apply();
		}

		public static int getDrawerBottomLight(Context context) {

			return PreferenceManager.getDefaultSharedPreferences(context).getInt("drawer_bottom_light", 0xfff3f3f3);
		}

		public static void setDrawerBottomLight(Context context, int value) {

			PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("drawer_bottom_light", value).apply();
		}

		public static int getDrawerTopTextColorLight(Context context) {

			// Alpha 0xde is 222 of 255, about 87 percent opacity, over black.
			return PreferenceManager.getDefaultSharedPreferences(context).getInt("drawer_top_text_color_light", 0xde000000);
		}

		public static void setDrawerTopTextColorLight(Context context, int value) {

			PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("drawer_top_text_color_light", value).apply();
		}

		public static int getDrawerTopDateColorLight(Context context) {

			// Alpha 0x42 is 66 of 255, about 26 percent opacity, over black.
			return PreferenceManager.getDefaultSharedPreferences(context).getInt("drawer_top_date_color_light", 0x42000000);
		}

		public static void setDrawerTopDateColorLight(Context context, int value) {

			PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("drawer_top_date_color_light", value).apply();
		}

		public static int getDrawerBottomContentColorLight(Context context) {

			// Alpha 0x8a is 138 of 255, about 54 percent opacity, over black.
			return PreferenceManager.getDefaultSharedPreferences(context).getInt("drawer_bottom_content_color_light", 0x8a000000);
		}

		public static void setDrawerBottomContentColorLight(Context context, int value) {

			PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("drawer_bottom_content_color_light", value).apply();
		}

		public static int getMonthPopupColorLight(Context context) {

			return PreferenceManager.getDefaultSharedPreferences(context).getInt("month_popup_color_light", 0xffffffff);
		}

		public static void setMonthPopupColorLight(Context context, int value) {

			PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("month_popup_color_light", value).apply();
		}

		/**
		 * The dark set uses its own keys, ending in _dark, so changing a dark color never alters
		 * the light one with the same role. Their defaults also differ: weekday cells default to
		 * 0xff202020 here instead of -1.
		 */
		public static int getTodayColorDark(Context context) {

			return PreferenceManager.getDefaultSharedPreferences(context).getInt("today_color_dark", 0xff333333);
		}

		public static void setTodayColorDark(Context context, int value) {

			PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("today_color_dark", value).apply();
		}

		public static int getMondayColorDark(Context context) {

			return PreferenceManager.getDefaultSharedPreferences(context).getInt("monday_color_dark", 0xff202020);
		}

		public static void setMondayColorDark(Context context, int value) {

			PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("monday_color_dark", value).apply();
		}

		public static int getTuesdayColorDark(Context context) {

			return PreferenceManager.getDefaultSharedPreferences(context).getInt("tuesday_color_dark", 0xff202020);
		}

		public static void setTuesdayColorDark(Context context, int value) {

			PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("tuesday_color_dark", value).apply();
		}

		public static int getWednesdayColorDark(Context context) {

			return PreferenceManager.getDefaultSharedPreferences(context).getInt("wednesday_color_dark", 0xff202020);
		}

		public static void setWednesdayColorDark(Context context, int value) {

			PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("wednesday_color_dark", value).apply();
		}

		public static int getThursdayColorDark(Context context) {

			return PreferenceManager.getDefaultSharedPreferences(context).getInt("thursday_color_dark", 0xff202020);
		}

		public static void setThursdayColorDark(Context context, int value) {

			PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("thursday_color_dark", value).apply();
		}

		public static int getFridayColorDark(Context context) {

			return PreferenceManager.getDefaultSharedPreferences(context).getInt("friday_color_dark", 0xff202020);
		}

		public static void setFridayColorDark(Context context, int value) {

			PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("friday_color_dark", value).apply();
		}

		public static int getSaturdayColorDark(Context context) {

			return PreferenceManager.getDefaultSharedPreferences(context).getInt("saturday_color_dark", 0xff202020);
		}

		public static void setSaturdayColorDark(Context context, int value) {

			PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("saturday_color_dark", value).apply();
		}

		public static int getSundayColorDark(Context context) {

			return PreferenceManager.getDefaultSharedPreferences(context).getInt("sunday_color_dark", 0xff202020);
		}

		public static void setSundayColorDark(Context context, int value) {

			PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("sunday_color_dark", value).apply();
		}

		public static int getStatusbarColorDark(Context context) {

			return PreferenceManager.getDefaultSharedPreferences(context).getInt("statusbar_color_dark", 0xff000000);
		}

		public static void setStatusbarColorDark(Context context, int value) {

			PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("statusbar_color_dark", value).apply();
		}

		public static int getActionbarColorDark(Context context) {

			return PreferenceManager.getDefaultSharedPreferences(context).getInt("actionbar_color_dark", 0xff000000);
		}

		public static void setActionbarColorDark(Context context, int value) {

			PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("actionbar_color_dark", value).apply();
		}

		public static int getActionbarContentColorDark(Context context) {

			return PreferenceManager.getDefaultSharedPreferences(context).getInt("actionbar_content_color_dark", 0xffffffff);
		}

		public static void setActionbarContentColorDark(Context context, int value) {

			PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("actionbar_content_color_dark", value).apply();
		}

		public static int getFavoritebarColorDark(Context context) {

			return PreferenceManager.getDefaultSharedPreferences(context).getInt("favoritebar_color_dark", 0xff000000);
		}

		public static void setFavoritebarColorDark(Context context, int value) {

			PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("favoritebar_color_dark", value).apply();
		}

		public static int getFavoritebarSelectedTextColorDark(Context context) {

			return PreferenceManager.getDefaultSharedPreferences(context).getInt("favoritebar_selected_text_color_dark", 0xffffffff);
		}

		public static void setFavoritebarSelectedTextColorDark(Context context, int value) {

			PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("favoritebar_selected_text_color_dark", value).apply();
		}

	}

	/**
	 * Options for the day view. Three of the flags default to true, so tasks, weather and
	 * birthdays show until the user turns them off.
	 */
	public static class Day {

		public static boolean getDayShowTasks(Context context) {

			return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("day_show_tasks", true);
		}

		public static void setDayShowTasks(Context context, boolean value) {

			PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("day_show_tasks", value).apply();
		}

		public static int getDayTasksSort(Context context) {

			// Stored as a plain int with a fallback of 7 when unset. Any int is accepted by the
			// setter.
			return PreferenceManager.getDefaultSharedPreferences(context).getInt("day_tasks_sort", 7);
		}

		public static void setDayTasksSort(Context context, int value) {

			PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("day_tasks_sort", value).apply();
		}

		public static boolean getDayShowWeather(Context context) {

			return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("day_show_weather", true);
		}

		public static void setDayShowWeather(Context context, boolean value) {

			PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("day_show_weather", value).apply();
		}

		public static String getDayWeatherLocation(Context context) {

			return PreferenceManager.getDefaultSharedPreferences(context).getString("day_weather_location", "");
		}

		/**
		 * Per SharedPreferences.Editor, passing null to putString removes the key, so the next
		 * read returns the default given in the getter again.
		 */
		public static void setDayWeatherLocation(Context context, String value) {

			PreferenceManager.getDefaultSharedPreferences(context).edit().putString("day_weather_location", value).apply();
		}

		public static boolean getDayShowBirthdays(Context context) {

			return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("day_show_birthdays", true);
		}

		public static void setDayShowBirthdays(Context context, boolean value) {

			PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("day_show_birthdays", value).apply();
		}

		public static int getDaySidebarSize(Context context) {

			// Fallback of 33 when unset. The setter stores any int without a range check.
			return PreferenceManager.getDefaultSharedPreferences(context).getInt("day_sidebar_size", 33);
		}

		public static void setDaySidebarSize(Context context, int value) {

			PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("day_sidebar_size", value).apply();
		}

	}

	/**
	 * Flags and choices for the detail screen. Every boolean here defaults to true except the
	 * attachments card, which defaults to false.
	 */
	public static class Detail {

		public static boolean getCollapseDescription(Context context) {

			return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("collapse_description", true);
		}

		public static void setCollapseDescription(Context context, boolean value) {

			PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("collapse_description", value).apply();
		}

		public static boolean getShowActionButtons(Context context) {

			return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("show_action_buttons", true);
		}

		public static void setShowActionButtons(Context context, boolean value) {

			PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("show_action_buttons", value).apply();
		}

		public static boolean getShowIndicator(Context context) {

			return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("show_indicator", true);
		}

		public static void setShowIndicator(Context context, boolean value) {

			PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("show_indicator", value).apply();
		}

		public static boolean getAttachmentsAlwaysShowCardInDetail(Context context) {

			return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("attachments_always_show_card_in_detail", false);
		}

		public static void setAttachmentsAlwaysShowCardInDetail(Context context, boolean value) {

			PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("attachments_always_show_card_in_detail", value).apply();
		}

		public static int getTapOnContactName(Context context) {

			// Stored as an int choice with fallback 0. The setter accepts any int.
			return PreferenceManager.getDefaultSharedPreferences(context).getInt("tap_on_contact_name", 0);
		}

		public static void setTapOnContactName(Context context, int value) {

			PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("tap_on_contact_name", value).apply();
		}

	}

	/**
	 * Stored defaults for event, task and birthday fields. Each getter returns its hard-coded
	 * fallback until the matching setter has run once.
	 */
	public static class EventDefaults {

		public static int getStandardReminderTimeEvents(Context context) {

			return PreferenceManager.getDefaultSharedPreferences(context).getInt("standard_reminder_time_events", -1);
		}

		public static void setStandardReminderTimeEvents(Context context, int value) {

			PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("standard_reminder_time_events", value).apply();
		}

		public static int getStandardReminderTimeEventsAllDay(Context context) {

			// All-day events use a separate key from timed events and a different default (-11111
			// versus -1). The two values are read and written independently, so setting one leaves
			// the other at its own stored value or default.
			return PreferenceManager.getDefaultSharedPreferences(context).getInt("standard_reminder_time_events_all_day", -11111);
		}

		public static void setStandardReminderTimeEventsAllDay(Context context, int value) {

			PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("standard_reminder_time_events_all_day", value).apply();
		}

		/**
		 * This value is stored with getLong/putLong, unlike the int keys around it. Reading it
		 * with getInt would throw ClassCastException once a long has been saved. The getter
		 * returns -1 while nothing is stored.
		 */
		public static long getStandardCalendar(Context context) {

			return PreferenceManager.getDefaultSharedPreferences(context).getLong("standard_calendar", -1);
		}

		/**
		 * Must stay putLong so it matches the getLong read above.
		 */
		public static void setStandardCalendar(Context context, long value) {

			PreferenceManager.getDefaultSharedPreferences(context).edit().putLong("standard_calendar", value).apply();
		}

		public static int getStandardEventTime(Context context) {

			// Fallback of 60 when unset. The setter stores any int as given.
			return PreferenceManager.getDefaultSharedPreferences(context).getInt("standard_event_time", 60);
		}

		public static void setStandardEventTime(Context context, int value) {

			PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("standard_event_time", value).apply();
		}

		public static int getStandardShowMeAs(Context context) {

			return PreferenceManager.getDefaultSharedPreferences(context).getInt("standard_show_me_as", 0);
		}

		public static void setStandardShowMeAs(Context context, int value) {

			PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("standard_show_me_as", value).apply();
		}

		public static int getStandardPrivacy(Context context) {

			return PreferenceManager.getDefaultSharedPreferences(context).getInt("standard_privacy", 0);
		}

		public static void setStandardPrivacy(Context context, int value) {

			PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("standard_privacy", value).apply();
		}

		public static int getStandardReminderTimeTasksAllDay(Context context) {

			// Same split as for events: tasks keep one key for all-day items and another for timed
			// items, with defaults -11111 and -1.
			return PreferenceManager.getDefaultSharedPreferences(context).getInt("standard_reminder_time_tasks_all_day", -11111);
		}

		public static void setStandardReminderTimeTasksAllDay(Context context, int value) {

			PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("standard_reminder_time_tasks_all_day", value).apply();
		}

		public static int getStandardReminderTimeTasks(Context context) {

			return PreferenceManager.getDefaultSharedPreferences(context).getInt("standard_reminder_time_tasks", -1);
		}

		public static void setStandardReminderTimeTasks(Context context, int value) {

			PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("standard_reminder_time_tasks", value).apply();
		}

		public static String getStandardTaskList(Context context) {

			return PreferenceManager.getDefaultSharedPreferences(context).getString("standard_task_list", "");
		}

		/**
		 * As with the weather location, passing null removes the key, and the getter then falls
		 * back to its default.
		 */
		public static void setStandardTaskList(Context context, String value) {

			PreferenceManager.getDefaultSharedPreferences(context).edit().putString("standard_task_list", value).apply();
		}

		public static int getStandardTaskDate(Context context) {

			return PreferenceManager.getDefaultSharedPreferences(context).getInt("standard_task_date", 0);
		}

		public static void setStandardTaskDate(Context context, int value) {

			PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("standard_task_date", value).apply();
		}

		public static int getStandardTaskTime(Context context) {

			// Fallback of -1 when unset, the same as the timed task reminder default, but under
			// its own key.
			return PreferenceManager.getDefaultSharedPreferences(context).getInt("standard_task_time", -1);
		}

		public static void setStandardTaskTime(Context context, int value) {

			PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("standard_task_time", value).apply();
		}

		public static int getStandardReminderTimeBirthdays(Context context) {

			// Birthdays have their own key and default, -1441, which differs from both the -1 and
			// -11111 used for events and tasks.
			return PreferenceManager.getDefaultSharedPreferences(context).getInt("standard_reminder_time_birthdays", -1441);
		}

		public static void setStandardReminderTimeBirthdays(Context context, int value) {

			PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("standard_reminder_time_birthdays", value).apply();
		}

		public static int getStandardBirthdayType(Context context) {

			return PreferenceManager.getDefaultSharedPreferences(context).getInt("standard_birthday_type", 0);
		}

		public static void setStandardBirthdayType(Context context, int value) {

			PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("standard_birthday_type", value).apply();
		}

	}
}
