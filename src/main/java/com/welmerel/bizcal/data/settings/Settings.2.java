package com.welmerel.bizcal.data.settings;

import android.content.Context;
import android.preference.PreferenceManager;

import java.util.Calendar;
import java.util.Set;

/**
 * Holds no state of its own. Every value lives in the app's default shared preferences file and is
 * read or written through static helpers grouped in nested classes. All keys of all nested classes
 * share that one file, so two constants with the same string would read and write the same entry.
 */
public abstract class Settings {

	/**
	 * Day and time settings. The key strings are what is saved on the device, so renaming a
	 * string, rather than a constant, resets that setting to its default on existing installs.
	 */
	public static class Time {

		// Time
		private static final String WEEK_START_DAY = "week_start_day";
		private static final String WEEKNUMBER_FORMAT = "weeknumber_format";
		/**
		 * The stored key is "start_time", not "week_start_time". Keep the string as it is, or
		 * values already saved on devices will no longer be found.
		 */
		private static final String WEEK_START_TIME = "start_time";
		private static final String WEEK_END_TIME = "end_time";
		private static final String USE_HOME_TIME_ZONE = "use_home_time_zone";
		private static final String HOME_TIME_ZONE = "home_time_zone";

		/**
		 * <p>Returns the day to start on the week
		 *
		 * <ul>
		 * <li>MONDAY = 2</li>
		 * <li>TUESDAY = 3</li>
		 * <li>WEDNESDAY = 4</li>
		 * <li>THURSDAY = 5</li>
		 * <li>FRIDAY = 6</li>
		 * <li>SATURDAY = 7</li>
		 * <li>SUNDAY = 1</li>
		 * </ul>
		 *
		 * @param context context to access the preferences
		 * @return the day to start on the week <strong>MONDAY</strong> on default
		 */
		public static int getWeekStartDay(Context context) {
			// Values follow the java.util.Calendar day constants, so the default Calendar.MONDAY
			// is 2 and Calendar.SUNDAY is 1. The int is stored as given; nothing here rejects a
			// number outside 1 to 7.
			return PreferenceManager.getDefaultSharedPreferences(context).getInt(WEEK_START_DAY, Calendar.MONDAY);
		}

		/**
		 * Sets the day to start on the week
		 *
		 * <ul>
		 * <li>MONDAY = 2</li>
		 * <li>TUESDAY = 3</li>
		 * <li>WEDNESDAY = 4</li>
		 * <li>THURSDAY = 5</li>
		 * <li>FRIDAY = 6</li>
		 * <li>SATURDAY = 7</li>
		 * <li>SUNDAY = 1</li>
		 * </ul>
		 *
		 * @param context   context to access the preferences
		 * @param startDay the day to start from <strong>MONDAY</strong> on default
		 */
		public static void setWeekStartDay(Context context, int startDay) {
			// apply() updates the in-memory value at once and writes the file in the background. A
			// read right after this call already sees the new day, but a failed disk write is
			// never reported to the caller.
			PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(WEEK_START_DAY, startDay).apply();
		}

		/**
		 * <p>Returns the format which is used in the views for the week numbers
		 *
		 * @param context context to access the preferences
		 * @return the format which is used in the views for the week numbers <strong>0</strong> on default
		 */
		public static int getWeeknumberFormat(Context context) {
			// Each key must keep one stored type. Reading a key with getInt after it was saved
			// with another type throws ClassCastException, so changing the type of an existing
			// setting breaks devices that already hold the old value.
			return PreferenceManager.getDefaultSharedPreferences(context).getInt(WEEKNUMBER_FORMAT, 0);
		}

		/**
		 * <p>Sets the format which is used in the views for the week numbers
		 *
		 * @param context context to access the preferences
		 * @param format <strong>0</strong> on default
		 */
		public static void setWeeknumberFormat(Context context, int format) {
			PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(WEEKNUMBER_FORMAT, format).apply();
		}

		/**
		 * <p>Returns the start time of the day in minutes after midnight
		 * @param context context to access the preferences
		 * @return the start time in minutes <strong>480 (8:00)</strong> on default
		 */
		public static int getStartTime(Context context) {
			// The value is in minutes after midnight, so 480 is 8 × 60, i.e. 8:00. Start and end
			// are separate keys written by separate calls, and nothing here keeps the start before
			// the end.
			return PreferenceManager.getDefaultSharedPreferences(context).getInt(WEEK_START_TIME, 480);
		}

		/**
		 * <p>Sets the start time of the day in minutes after midnight
		 *
		 * @param context   context to access the preferences
		 * @param timeInMin the start time in minutes <strong>480 (8:00)</strong> on default
		 */
		public static void setStartTime(Context context, int timeInMin) {
			PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(WEEK_START_TIME, timeInMin).apply();
		}

		/**
		 * <p>Returns the end time of the day in minutes after midnight
		 *
		 * @param context context to access the preferences
		 * @return the end time in minutes <strong>1320 (22:00)</strong> on default
		 */
		public static int getEndTime(Context context) {
			// 1320 is 22 × 60, i.e. 22:00. With both defaults the day spans 1320 − 480 = 840
			// minutes, or 14 hours.
			return PreferenceManager.getDefaultSharedPreferences(context).getInt(WEEK_END_TIME, 1320);
		}

		/**
		 * <p>Sets the end time of the day in minutes after midnight
		 *
		 * @param context    context to access the preferences
		 * @param timeInMin the end time in minutes <strong>1320 (22:00)</strong> on default
		 */
		public static void setEndTime(Context context, int timeInMin) {
			PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(WEEK_END_TIME, timeInMin).apply();
		}

		/**
		 * <p>Returns if the home time zone is on
		 * @param context context to access the preferences
		 * @return <strong>false</strong> on default
		 */
		public static boolean getUseHomeTimeZone(Context context) {
			return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(USE_HOME_TIME_ZONE, false);
		}

		/**
		 * <p>Sets if the home time zone should be on</p>
		 * @param context context to access the preferences
		 * @param isOn <strong>false</strong> on default
		 */
		public static void setUseHomeTimeZone(Context context, boolean isOn) {
			PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(USE_HOME_TIME_ZONE, isOn).apply();
		}

		/**
		 * <p>Returns the id of the home time zone
		 * @param context context to access the preferences
		 * @return the id of the time zone <strong>empty string</strong> on default
		 */
		public static String getHomeTimeZone(Context context) {
			// This is written separately from the use-home-time-zone flag, so the flag can be on
			// while no id has been stored. Callers that read both must cope with that combination.
			return PreferenceManager.getDefaultSharedPreferences(context).getString(HOME_TIME_ZONE, "");
		}

		/**
		 * <p>Sets the id of the home time zone
		 * @param context context to access the preferences
		 * @param timeZoneId id of the time zone <strong>empty string</strong> on default
		 */
		public static void setHomeTimeZone(Context context, String timeZoneId) {
			PreferenceManager.getDefaultSharedPreferences(context).edit().putString(HOME_TIME_ZONE, timeZoneId).apply();
		}
	}

	/**
	 * Task view settings. Each getter supplies its default inline, so changing a literal here
	 * changes behaviour only for users who have never saved that key.
	 */
	public static class Tasks {

		// Tasks
		private static final String TASKS_DEFAULT_SORT = "tasks_default_sort";
		private static final String TASKS_POSTPONE_TIME = "tasks_postpone_time";
		private static final String TASKS_SHOW_MAP_ICON = "tasks_show_map_icon";
		/**
		 * The stored key ends in "_linked_contact", without the "_icon" that the constant name
		 * carries.
		 */
		private static final String TASKS_SHOW_LINKED_CONTACT_ICON = "tasks_show_linked_contact";
		/**
		 * This key starts with "task_", while its siblings start with "tasks_". The stored string
		 * must stay as it is to keep saved values.
		 */
		private static final String TASKS_SHOW_WEEK_NUMBER = "task_show_week_number";

		/**
		 * <p>Returns the default sort order of the tasks
		 *
		 * @param context context to access the preferences
		 * @return the sort order <strong>7</strong> on default
		 */
		public static int getTasksDefaultSort(Context context) {
			// 7 is returned only while the key is absent; any stored int, even 0, wins over it.
			return PreferenceManager.getDefaultSharedPreferences(context).getInt(TASKS_DEFAULT_SORT, 7);
		}

		/**
		 * <p>Sets the default sort order of the tasks
		 *
		 * @param context context to access the preferences
		 * @param defaultSort sort order <strong>7</strong> on default
		 */
		public static void setTasksDefaultSort(Context context, int defaultSort) {
			PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(TASKS_DEFAULT_SORT, defaultSort).apply();
		}

		/**
		 * <p>Returns the postpone time for tasks
		 * @param context context to access the preferences
		 * @return the postpone time <strong>1</strong> on default
		 */
		public static int getTasksPostponeTime(Context context) {
			return PreferenceManager.getDefaultSharedPreferences(context).getInt(TASKS_POSTPONE_TIME, 1);
		}

		/**
		 * <p>Sets the postpone time for tasks</p>
		 * @param context context to access the preferences
		 * @param time <strong>1</strong> on default
		 */
		public static void setTasksPostponeTime(Context context, int time) {
			PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(TASKS_POSTPONE_TIME, time).apply();
		}

		/**
		 * <p>Returns true if the map icon should be shown in the task views
		 * @param context context to access the preferences
		 * @return <strong>true</strong> on default
		 */
		public static boolean getTasksShowMapIcon(Context context) {
			return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(TASKS_SHOW_MAP_ICON, true);
		}

		/**
		 * <p>Sets if the map icon should be shown in the task views
		 * @param context context to access the preferences
		 * @param value <strong>true</strong> on default
		 */
		public static void setTasksShowMapIcon(Context context, boolean value) {
			PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(TASKS_SHOW_MAP_ICON, value).apply();
		}

		/**
		 * <p>Returns true if the linked contact icon should be shown in the task views
		 * @param context context to access the preferences
		 * @return <strong>false</strong> on default
		 */
		public static boolean getTasksShowLinkedContact(Context context) {
			return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(TASKS_SHOW_LINKED_CONTACT_ICON, false);
		}

		/**
		 * <p>Sets if the linked contact icon should be shown in the task views
		 * @param context context to access the preferences
		 * @param value <strong>false</strong> on default
		 */
		public static void setTasksShowLinkedContact(Context context, boolean value) {
			PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(TASKS_SHOW_LINKED_CONTACT_ICON, value).apply();
		}

		/**
		 * <p>Returns if the week number should be shown in the task view
		 * @param context context to access the preferences
		 * @return <strong>true</strong> on default
		 */
		public static boolean getTaskShowWeekNumber(Context context) {
			return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(TASKS_SHOW_WEEK_NUMBER, true);
		}

		/**
		 * <p>Sets if the week number should be shown in the task view
		 * @param context context to access the preferences
		 * @param value <strong>true</strong> on default
		 */
		public static void setTaskShowWeekNumber(Context context, boolean value) {
			PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(TASKS_SHOW_WEEK_NUMBER, value).apply();
		}
	}

	/**
	 * Two independent snooze values, both 0 until first written and stored without any range
	 * check.
	 */
	public static class ReminderSnooze {

		// Snooze
		private static final String REMINDER_SNOOZE_ALL = "snooze_all";
		private static final String REMINDER_SNOOZE_INDIVIDUAL = "snooze_individual";

		/**
		 * <p>Returns the snooze time for all reminders
		 * @param context context to access the preferences
		 * @return the snooze time <strong>0</strong> on default
		 */
		public static int getSnoozeAll(Context context) {
			return PreferenceManager.getDefaultSharedPreferences(context).getInt(REMINDER_SNOOZE_ALL, 0);
		}

		/**
		 * <p>Sets the snooze time for all reminders</p>
		 *
		 * @param context context to access the preferences
		 * @param snoozeAll the snooze time <strong>0</strong> on default
		 */
		public static void setSnoozeAll(Context context, int snoozeAll) {
			PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(REMINDER_SNOOZE_ALL, snoozeAll).apply();
		}

		/**
		 * <p>Returns the snooze time for individual reminders
		 *
		 * @param context  context to access the preferences
		 * @return the snooze time <strong>0</strong> on default
		 */
		public static int getSnoozeIndividual(Context context) {
			return PreferenceManager.getDefaultSharedPreferences(context).getInt(REMINDER_SNOOZE_INDIVIDUAL, 0);
		}

		/**
		 * <p>Sets the snooze time for individual reminders
		 *
		 * @param context context to access the preferences
		 * @param snoozeIndividual   the snooze time <strong>0</strong> on default
		 */
		public static void setSnoozeIndividual(Context context, int snoozeIndividual) {
			PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(REMINDER_SNOOZE_INDIVIDUAL, snoozeIndividual).apply();
		}
	}

	/**
	 * Settings for the ongoing notification. Flags, minute windows, String flags and id sets are
	 * kept under separate keys, and each setter commits on its own.
	 */
	public static class ReminderOngoing {

		// Ongoing Event
		private static final String ONGOING_APP_NOTIFICATION = "ongoing_app_notification";
		/**
		 * Short, generic keys such as "is_enabled", "ringtone" or "vibration" share the whole
		 * default file with every other class. A new key anywhere else must not reuse these
		 * strings.
		 */
		private static final String IS_ENABLED = "is_enabled";
		private static final String GO_FORWARD_MINUTES = "go_forward_minutes";
		private static final String GO_BACK_MINUTES = "go_back_minutes";
		private static final String SHOW_ALL_DAY_EVENTS = "show_all_day_events";
		private static final String SHOW_IF_EMPTY = "show_if_empty";
		private static final String USE_APP_CALENDARS = "use_app_calendars";
		/**
		 * This holds a set of strings. Its getter returns null, not an empty set, until something
		 * is stored.
		 */
		private static final String ONGOING_CALENDARS = "ongoing_calendars";

		private static final String USE_APP_TASKLISTS = "use_app_tasklists";
		private static final String ONGOING_TASKLISTS = "ongoing_tasklists";


		/**
		 * Public so callers can compare a result with it. getStringSet returns this null when the
		 * key has never been written or was removed, so every caller of the two set getters below
		 * must handle null rather than expect an empty set.
		 */
		public static final Set<String> DEF_ONGOING_CALENDARS = null;
		public static final Set<String> DEF_ONGOING_TASKLISTS = null;

		/**
		 * <p>Returns the ongoing app notification setting
		 * @param context context to access the preferences
		 * @return the stored value <strong>"true"</strong> on default
		 */
		public static String getOngoingAppNotification(Context context) {
			// This flag is kept as a String, not a boolean, and its default is the text "true".
			// Reading this key with getBoolean, or writing it with putBoolean, would make the
			// other accessor throw ClassCastException.
			return PreferenceManager.getDefaultSharedPreferences(context).getString(ONGOING_APP_NOTIFICATION, "true");
		}

		/**
		 * <p>Sets the ongoing app notification setting</p>
		 *
		 * @param context context to access the preferences
		 * @param ongoingApp the value to store
		 */
		public static void setOngoingAppNotification(Context context, String ongoingApp) {
			PreferenceManager.getDefaultSharedPreferences(context).edit().putString(ONGOING_APP_NOTIFICATION, ongoingApp).apply();
		}

		/**
		 * <p>Returns if the ongoing notification is enabled
		 * @param context context to access the preferences
		 * @return <strong>false</strong> on default
		 */
		public static boolean getIsEnabled(Context context) {
			return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(IS_ENABLED, false);
		}

		/**
		 * <p>Sets if the ongoing notification is enabled</p>
		 *
		 * @param context context to access the preferences
		 * @param isEnabled <strong>false</strong> on default
		 */
		public static void setIsEnabled(Context context, boolean isEnabled) {
			PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(IS_ENABLED, isEnabled).apply();
		}

		/**
		 * <p>Returns the minutes to look forward
		 * @param context context to access the preferences
		 * @return <strong>120</strong> on default
		 */
		public static int getGoForwardMinutes(Context context) {
			// With the defaults, the look-around covers 10 minutes back plus 120 minutes ahead,
			// 130 minutes in all. Both values are stored unchecked and independently of each
			// other.
			return PreferenceManager.getDefaultSharedPreferences(context).getInt(GO_FORWARD_MINUTES, 120);
		}

		/**
		 * <p>Sets the minutes to look forward</p>
		 *
		 * @param context context to access the preferences
		 * @param goForwardMinutes <strong>120</strong> on default
		 */
		public static void setGoForwardMinutes(Context context, int goForwardMinutes) {
			PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(GO_FORWARD_MINUTES, goForwardMinutes).apply();
		}

		/**
		 * <p>Returns the minutes to look back
		 * @param context context to access the preferences
		 * @return <strong>10</strong> on default
		 */
		public static int getGoBackMinutes(Context context) {
			// This pairs with the forward minutes above. A negative value is stored as given,
			// because nothing here clamps it.
			return PreferenceManager.getDefaultSharedPreferences(context).getInt(GO_BACK_MINUTES, 10);
		}

		/**
		 * <p>Sets the minutes to look back</p>
		 *
		 * @param context context to access the preferences
		 * @param goBackMinutes <strong>10</strong> on default
		 */
		public static void setGoBackMinutes(Context context, int goBackMinutes) {
			PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(GO_BACK_MINUTES, goBackMinutes).apply();
		}

		/**
		 * <p>Returns if all-day events should be shown
		 * @param context context to access the preferences
		 * @return <strong>true</strong> on default
		 */
		public static boolean getShowAllDayEvents(Context context) {
			return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(SHOW_ALL_DAY_EVENTS, true);
		}

		/**
		 * <p>Sets if all-day events should be shown</p>
		 *
		 * @param context context to access the preferences
		 * @param showAllDayEvents <strong>true</strong> on default
		 */
		public static void setShowAllDayEvents(Context context, boolean showAllDayEvents) {
			PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(SHOW_ALL_DAY_EVENTS, showAllDayEvents).apply();
		}

		/**
		 * <p>Returns if the notification should be shown when empty
		 * @param context context to access the preferences
		 * @return <strong>false</strong> on default
		 */
		public static boolean getShowIfEmpty(Context context) {
			return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(SHOW_IF_EMPTY, false);
		}

		/**
		 * <p>Sets if the notification should be shown when empty</p>
		 *
		 * @param context context to access the preferences
		 * @param showIfEmpty <strong>false</strong> on default
		 */
		public static void setShowIfEmpty(Context context, boolean showIfEmpty) {
			PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(SHOW_IF_EMPTY, showIfEmpty).apply();
		}

		/**
		 * <p>Returns the use app calendars setting
		 * @param context context to access the preferences
		 * @return <strong>0</strong> on default
		 */
		public static int getUseAppCalendars(Context context) {
			return PreferenceManager.getDefaultSharedPreferences(context).getInt(USE_APP_CALENDARS, 0);
		}

		/**
		 * <p>Sets the use app calendars setting</p>
		 *
		 * @param context context to access the preferences
		 * @param useAppCalendars <strong>0</strong> on default
		 */
		public static void setUseAppCalendars(Context context, int useAppCalendars) {
			PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(USE_APP_CALENDARS, useAppCalendars).apply();
		}

		/**
		 * <p>Returns the calendars for the ongoing notification
		 * @param context context to access the preferences
		 * @return <strong>null</strong> on default
		 */
		public static Set<String> getOngoingCalendars(Context context) {
			// The returned set belongs to the preferences instance. Copy it before adding or
			// removing entries, because editing it in place can leave the in-memory value and the
			// file out of step.
			return PreferenceManager.getDefaultSharedPreferences(context).getStringSet(ONGOING_CALENDARS, DEF_ONGOING_CALENDARS);
		}

		/**
		 * <p>Sets the calendars for the ongoing notification</p>
		 *
		 * @param context context to access the preferences
		 * @param ongoingCalendars the calendars to store
		 */
		public static void setOngoingCalendars(Context context, Set<String> ongoingCalendars) {
			// Passing null removes the key, after which the getter falls back to null again. Hand
			// over a set that is not changed after this call, for the same reason the getter's
			// result must not be edited.
			PreferenceManager.getDefaultSharedPreferences(context).edit().putStringSet(ONGOING_CALENDARS, ongoingCalendars).apply();
		}

		/**
		 * <p>Returns the use app tasklists setting
		 * @param context context to access the preferences
		 * @return <strong>0</strong> on default
		 */
		public static int getUseAppTasklists(Context context) {
			return PreferenceManager.getDefaultSharedPreferences(context).getInt(USE_APP_TASKLISTS, 0);
		}

		/**
		 * <p>Sets the use app tasklists setting</p>
		 *
		 * @param context context to access the preferences
		 * @param useAppTasklists <strong>0</strong> on default
		 */
		public static void setUseAppTasklists(Context context, int useAppTasklists) {
			PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(USE_APP_TASKLISTS, useAppTasklists).apply();
		}

		/**
		 * <p>Returns the tasklists for the ongoing notification
		 * @param context context to access the preferences
		 * @return <strong>null</strong> on default
		 */
		public static Set<String> getOngoingTasklists(Context context) {
			return PreferenceManager.getDefaultSharedPreferences(context).getStringSet(ONGOING_TASKLISTS, DEF_ONGOING_TASKLISTS);
		}

		/**
		 * <p>Sets the tasklists for the ongoing notification</p>
		 *
		 * @param context context to access the preferences
		 * @param ongoingTasklists the tasklists to store
		 */
		public static void setOngoingTasklists(Context context, Set<String> ongoingTasklists) {
			PreferenceManager.getDefaultSharedPreferences(context).edit().putStringSet(ONGOING_TASKLISTS, ongoingTasklists).apply();
		}
	}

	/**
	 * General reminder settings. The types are mixed: String flags, int modes and a boolean LED
	 * flag, and each key must keep its type.
	 */
	public static class ReminderGeneral {

		// General
		private static final String REMINDER_GENERAL_APP_NOTIFICATION = "app_notification";
		private static final String REMINDER_GENERAL_NOTIFICATION_MODE = "notification_mode";
		private static final String REMINDER_GENERAL_RINGTONE = "ringtone";
		private static final String REMINDER_GENERAL_VIBRATION = "vibration";
		private static final String REMINDER_GENERAL_VIBRATION_LENGTH = "vibration_length";
		private static final String REMINDER_GENERAL_REPEAT_SOUND = "repeat_sound";
		private static final String REMINDER_GENERAL_REPEAT_SOUND_MAX = "repeat_sound_max";
		private static final String REMINDER_GENERAL_USE_LED = "use_led";
		private static final String REMINDER_NOTIFICATION_CHANNEL = "notification_channel";

		/**
		 * <p>Returns the app notification setting
		 * @param context context to access the preferences
		 * @return the stored value <strong>"true"</strong> on default
		 */
		public static String getAppNotification(Context context) {
			// This is the same String-typed flag pattern as the ongoing notification setting. The
			// key must keep holding a String, or getString throws ClassCastException.
			return PreferenceManager.getDefaultSharedPreferences(context).getString(REMINDER_GENERAL_APP_NOTIFICATION, "true");
		}

		/**
		 * <p>Sets the app notification setting</p>
		 *
		 * @param context context to access the preferences
		 * @param appNotification the value to store
		 */
		public static void setAppNotification(Context context, String appNotification) {
			PreferenceManager.getDefaultSharedPreferences(context).edit().putString(REMINDER_GENERAL_APP_NOTIFICATION, appNotification).apply();
		}

		/**
		 * <p>Returns the notification mode
		 *
		 * @param context context to access the preferences
		 * @return the notification mode <strong>2</strong> on default
		 */
		public static int getNotificationMode(Context context) {
			// 2 is the default mode until a value is stored. The int is kept as given, with no
			// check against a known set of modes.
			return PreferenceManager.getDefaultSharedPreferences(context).getInt(REMINDER_GENERAL_NOTIFICATION_MODE, 2);
		}

		/**
		 * <p>Sets the notification mode
		 *
		 * @param context context to access the preferences
		 * @param mode   notification mode <strong>2</strong> on default
		 */
		public static void setNotificationMode(Context context, int mode) {
			PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(REMINDER_GENERAL_NOTIFICATION_MODE, mode).apply();
		}

		/**
		 * <p>Returns the ringtone uri as string
		 * @param context context to access the preferences
		 * @return the ringtone <strong>content://settings/system/notification_sound</strong> on default
		 */
		public static String getRingtone(Context context) {
			// The default is the string form of Settings.System.DEFAULT_NOTIFICATION_URI. An unset
			// ringtone therefore follows whatever the device's notification sound is, not a fixed
			// file.
			return PreferenceManager.getDefaultSharedPreferences(context).getString(REMINDER_GENERAL_RINGTONE, "content://settings/system/notification_sound");
		}

		/**
		 * <p>Sets the ringtone for an alert</p>
		 *
		 * @param context context to access the preferences
		 * @param ringtone the ringtone uri as string
		 */
		public static void setRingtone(Context context, String ringtone) {
			PreferenceManager.getDefaultSharedPreferences(context).edit().putString(REMINDER_GENERAL_RINGTONE, ringtone).apply();
		}

		/**
		 * <p>Returns the vibration setting</p>
		 *
		 * @param context context to access the preferences
		 * @return the stored value. <strong>2</strong> on default
		 */
		public static int getVibration(Context context) {
			return PreferenceManager.getDefaultSharedPreferences(context).getInt(REMINDER_GENERAL_VIBRATION, 2);
		}

		/**
		 * <p>Sets the vibration setting</p>
		 *
		 * @param context context to access the preferences
		 * @param on    <strong>2</strong> on default
		 */
		public static void setVibration(Context context, int on) {
			PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(REMINDER_GENERAL_VIBRATION, on).apply();
		}

		/**
		 * Defaults to 0 when never set. This int is stored unchecked, like its neighbours.
		 */
		public static int getVibrationLength(Context context) {
			return PreferenceManager.getDefaultSharedPreferences(context).getInt(REMINDER_GENERAL_VIBRATION_LENGTH, 0);
		}

		public static void setVibrationLength(Context context, int length) {
			PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(REMINDER_GENERAL_VIBRATION_LENGTH, length).apply();
		}

		/**
		 * <p>Returns the repeat sound setting</p>
		 *
		 * @param context context to access the preferences
		 * @return the stored value. <strong>0</strong> on default
		 */
		public static int getRepeatSound(Context context) {
			return PreferenceManager.getDefaultSharedPreferences(context).getInt(REMINDER_GENERAL_REPEAT_SOUND, 0);
		}

		/**
		 * <p>Sets the repeat sound setting</p>
		 *
		 * @param context context to access the preferences
		 * @param on    <strong>0</strong> on default
		 */
		public static void setRepeatSound(Context context, int on) {
			PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(REMINDER_GENERAL_REPEAT_SOUND, on).apply();
		}

		/**
		 * Defaults to 1, unlike the repeat sound setting itself, which defaults to 0. The two are
		 * separate keys and are not kept in step here.
		 */
		public static int getRepeatSoundMax(Context context) {
			return PreferenceManager.getDefaultSharedPreferences(context).getInt(REMINDER_GENERAL_REPEAT_SOUND_MAX, 1);
		}

		public static void setRepeatSoundMax(Context context, int max) {
			PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(REMINDER_GENERAL_REPEAT_SOUND_MAX, max).apply();
		}

		/**
		 * <p>True for whether LED should blink</p>
		 *
		 * @param context context to access the preferences
		 * @return <strong>true</strong> on default
		 */
		public static boolean getUseLed(Context context) {
			return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(REMINDER_GENERAL_USE_LED, true);
		}

		/**
		 * <p>Sets if the LED should blink</p>
		 *
		 * @param context context to access the preferences
		 * @param on    <strong>true</strong> on default
		 */
		public static void setUseLed(Context context, boolean on) {
			PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(REMINDER_GENERAL_USE_LED, on).apply();
		}

		/**
		 * <p>Returns the notification channel setting</p>
		 * @param context context to access the preferences
		 * @return the stored value. <strong>"true"</strong> on default
		 */
		public static String getNotificationChannel(Context context) {
			// Stored and read as a String, and the default is the text "true". Whatever is passed
			// to the setter replaces that text under the same key.
			return PreferenceManager.getDefaultSharedPreferences(context).getString(REMINDER_NOTIFICATION_CHANNEL, "true");
		}

		/**
		 * <p>Sets the notification channel setting</p>
		 *
		 * @param context   context to access the preferences
		 * @param channelId the value to store
		 */
		public static void setNotificationChannel(Context context, String channelId) {
			PreferenceManager.getDefaultSharedPreferences(context).edit().putString(REMINDER_NOTIFICATION_CHANNEL, channelId).apply();
		}
	}

	/**
	 * Month view settings. All are independent keys; hiding both Saturday and Sunday, for example,
	 * is not prevented here.
	 */
	public static class Month {

		// Month
		private static final String MONTH_VIEW_START_WITH = "month_view_start_with";
		private static final String MONTH_VIEW_ALL_DAY_LINES = "month_view_all_day_lines";
		private static final String MONTH_EVENTS_OVER_MIDNIGHT = "month_events_over_midnight";
		private static final String MONTH_SHOW_EVENT_TIME = "month_show_event_time";
		private static final String MONTH_SHOW_WEATHER = "month_show_weather";
		/**
		 * Unlike its neighbours, this key has no "month_" prefix. Keep the string unchanged,
		 * because it is what devices have saved.
		 */
		private static final String SHOW_WEEK_NUMBERS = "show_week_numbers";
		private static final String MONTH_SHOW_SATURDAY = "month_show_saturday";
		private static final String MONTH_SHOW_SUNDAY = "month_show_sunday";
		private static final String MONTH_VIEW_SHOW_DAY_NUMBERS = "month_view_show_day_numbers";
		private static final String MONTH_SHOW_END_TIME_IN_POPUP = "month_show_end_time_in_popup";
		private static final String MONTH_SHOW_MAP_ICON_IN_POPUP = "month_show_map_icon_in_popup";
		private static final String MONTH_SHOW_LINKED_CONTACT_IN_POPUP = "month_show_linked_contact_in_popup";
		private static final String MONTH_SHOW_POSTPONE_ICON_IN_POPUP = "month_show_postpone_icon_in_popup";
		private static final String MONTH_TITLE_IN_POPUP = "month_title_in_popup";

		/**
		 * <p>Returns with which day a month view should start</p>
		 *
		 * @param context context to access the preferences
		 * @return the stored value. <strong>0</strong> on default
		 */
		public static int getMonthViewStartWith(Context context) {
			return PreferenceManager.getDefaultSharedPreferences(context).getInt(MONTH_VIEW_START_WITH, 0);
		}

		/**
		 * <p>Sets with which day a month view should start</p>
		 *
		 * @param context  context to access the preferences
		 * @param startWith <strong>0</strong> on default
		 */
		public static void setMonthViewStartWith(Context context, int startWith) {
			PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(MONTH_VIEW_START_WITH, startWith).apply();
		}

		public static int getMonthViewAllDayLines(Context context) {
			// Defaults to 2 lines until the setter stores another int.
			return PreferenceManager.getDefaultSharedPreferences(context).getInt(MONTH_VIEW_ALL_DAY_LINES, 2);
		}

		public static void setMonthViewAllDayLines(Context context, int startWith) {
			PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(MONTH_VIEW_ALL_DAY_LINES, startWith).apply();
		}

		/**
		 * <p>Returns if events over midnight should be shown in the month view</p>
		 *
		 * @param context context to access the preferences
		 * @return the stored value. <strong>true</strong> on default
		 */
		public static boolean getMonthEventsOverMidnight(Context context) {
			return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(MONTH_EVENTS_OVER_MIDNIGHT, true);
		}

		/**
		 * <p>Sets if events over midnight should be shown in the month view</p>
		 *
		 * @param context context to access the preferences
		 * @param over  <strong>true</strong> on default
		 */
		public static void setMonthEventsOverMidnight(Context context, boolean over) {
			PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(MONTH_EVENTS_OVER_MIDNIGHT, over).apply();
		}

		/**
		 * <p>Returns if the time of the event should be shown in the month view</p>
		 *
		 * @param context context to access the preferences
		 * @return the stored value. <strong>false</strong> on default
		 */
		public static boolean getMonthShowEventTime(Context context) {
			return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(MONTH_SHOW_EVENT_TIME, false);
		}

		/**
		 * <p>Sets if the time of the event should be shown in the month view</p>
		 *
		 * @param context      context to access the preferences
		 * @param eventTimeOn <strong>false</strong> on default
		 */
		public static void setMonthShowEventTime(Context context, boolean eventTimeOn) {
			PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(MONTH_SHOW_EVENT_TIME, eventTimeOn).apply();
		}

		/**
		 * <p>Returns if the weather icons should be displayed in the month view</p>
		 *
		 * @param context context to access the preferences
		 * @return the stored value. <strong>false</strong> on default
		 */
		public static boolean getMonthShowWeather(Context context) {
			return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(MONTH_SHOW_WEATHER, false);
		}

		/**
		 * <p>Sets if the weather icons should be displayed in the month view</p>
		 *
		 * @param context     context to access the preferences
		 * @param weatherOn <strong>false</strong> on default
		 */
		public static void setMonthShowWeather(Context context, boolean weatherOn) {
			PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(MONTH_SHOW_WEATHER, weatherOn).apply();
		}

		/**
		 * <p>Returns if the week numbers should be displayed in the month views</p>
		 *
		 * @param context context to access the preferences
		 * @return the stored value. <strong>true</strong> on default
		 */
		public static boolean getShowWeekNumbers(Context context) {
			return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(SHOW_WEEK_NUMBERS, true);
		}

		/**
		 * <p>Sets if the week numbers should be displayed in the month view</p>
		 *
		 * @param context           context to access the preferences
		 * @param showWeekNumbersOn <strong>true</strong> on default
		 */
		public static void setShowWeekNumbers(Context context, boolean showWeekNumbersOn) {
			PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(SHOW_WEEK_NUMBERS, showWeekNumbersOn).apply();
		}

		public static boolean getMonthShowSaturday(Context context) {
			// Defaults to true. This is independent of the Sunday flag below.
			return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(MONTH_SHOW_SATURDAY, true);
		}

		public static void setMonthShowSaturday(Context context, boolean on) {
			PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(MONTH_SHOW_SATURDAY, on).apply();
		}

		public static boolean getMonthShowSunday(Context context) {
			return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(MONTH_SHOW_SUNDAY, true);
		}

		public static void setMonthShowSunday(Context context, boolean on) {
			PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(MONTH_SHOW_SUNDAY, on).apply();
		}

		/**
		 * <p>Returns how the day numbers should be displayed in the month views</p>
		 *
		 * @param context context to access the preferences
		 * @return the stored value. <strong>0</strong> on default
		 */
		public static int getMonthViewShowDayNumbers(Context context) {
			return PreferenceManager.getDefaultSharedPreferences(context).getInt(MONTH_VIEW_SHOW_DAY_NUMBERS, 0);
		}

		/**
		 * <p>Sets how the day numbers should be displayed in the month views</p>
		 *
		 * @param context   context to access the preferences
		 * @param monthViewShowDayNumbers <strong>0</strong> on default
		 */
		public static void setMonthViewShowDayNumbers(Context context, int monthViewShowDayNumbers) {
			PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(MONTH_VIEW_SHOW_DAY_NUMBERS, monthViewShowDayNumbers).apply();
		}

		/**
		 * <p>Returns if the end time of an event should be shown in the popup when selecting an event on a month view.</p>
		 *
		 * @param context context to access the preferences
		 * @return the stored value. <strong>true</strong> on default
		 */
		public static boolean getMonthShowEndTimeInPopup(Context context) {
			return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(MONTH_SHOW_END_TIME_IN_POPUP, true);
		}

		/**
		 * <p>Sets if the end time of an event should be shown in the popup when selecting an event on a month view.</p>
		 *
		 * @param context   context to access the preferences
		 * @param showEndTimeOn <strong>true</strong> on default
		 */
		public static void setMonthShowEndTimeInPopup(Context context, boolean showEndTimeOn) {
			PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(MONTH_SHOW_END_TIME_IN_POPUP, showEndTimeOn).apply();
		}

		/**
		 * <p>Returns if the map icon should be shown in the popup when selecting an event on a month view.</p>
		 *
		 * @param context context to access the preferences
		 * @return the stored value. <strong>true</strong> on default
		 */
		public static boolean getMonthShowMapIconInPopup(Context context) {
			return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(MONTH_SHOW_MAP_ICON_IN_POPUP, true);
		}

		/**
		 * <p>Sets if the map icon should be shown in the popup when selecting an event on a month view.</p>
		 *
		 * @param context   context to access the preferences
		 * @param showEndTimeOn <strong>true</strong> on default
		 */
		public static void setMonthShowMapIconInPopup(Context context, boolean showEndTimeOn) {
			PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(MONTH_SHOW_MAP_ICON_IN_POPUP, showEndTimeOn).apply();
		}

		/**
		 * <p>Returns if the linked contact should be shown in the popup when selecting an event on a month view.</p>
		 *
		 * @param context context to access the preferences
		 * @return the stored value. <strong>true</strong> on default
		 */
		public static boolean getMonthShowLinkedContactInPopup(Context context) {
			return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(MONTH_SHOW_LINKED_CONTACT_IN_POPUP, true);
		}

		/**
		 * <p>Sets if the linked contact should be shown in the popup when selecting an event on a month view.</p>
		 *
		 * @param context   context to access the preferences
		 * @param showEndTimeOn <strong>true</strong> on default
		 */
		public static void setMonthShowLinkedContactInPopup(Context context, boolean showEndTimeOn) {
			PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(MONTH_SHOW_LINKED_CONTACT_IN_POPUP, showEndTimeOn).apply();
		}

		/**
		 * <p>Returns if the postpone icon should be shown in the popup when selecting an event on a month view.</p>
		 *
		 * @param context context to access the preferences
		 * @return the stored value. <strong>true</strong> on default
		 */
		public static boolean getMonthShowPostponeIconInPopup(Context context) {
			return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(MONTH_SHOW_POSTPONE_ICON_IN_POPUP, true);
		}

		/**
		 * <p>Sets if the postpone icon should be shown in the popup when selecting an event on a month view.</p>
		 *
		 * @param context   context to access the preferences
		 * @param showEndTimeOn <strong>true</strong> on default
		 */
		public static void setMonthShowPostponeIconInPopup(Context context, boolean showEndTimeOn) {
			PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(MONTH_SHOW_POSTPONE_ICON_IN_POPUP, showEndTimeOn).apply();
		}

		/**
		 * <p>Returns which title an event should have in the popup when selecting an event on a month view.
		 *
		 * @param context context to access the preferences
		 * @return the stored value. <strong>1</strong> on default
		 */
		public static int getMonthTitleInPopup(Context context) {
			return PreferenceManager.getDefaultSharedPreferences(context).getInt(MONTH_TITLE_IN_POPUP, 1);
		}

		/**
		 * <p>Sets which title an event should have in the popup when selecting an event on a month view.
		 *
		 * @param context  context to access the preferences
		 * @param intValue <strong>1</strong> on default
		 */
		public static void setMonthTitleInPopup(Context context, int intValue) {
			PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(MONTH_TITLE_IN_POPUP, intValue).apply();
		}
	}

	/**
	 * Maintenance values. The frequencies are ints with defaults, while the import and export
	 * values are Strings that stay null until set.
	 */
	public static class Maintenance {

		// Maintenance
		private static final String MAINT_SYNC_PERIODIC_EVENTS_FREQ = "sync_periodic_events_frequency";
		private static final String MAINT_IMPORT_TASKS = "import_tasks";
		private static final String MAINT_EXPORT_TASKS = "export_tasks";
		private static final String MAINT_SYNC_PERIODIC_FREQ = "sync_periodic_frequency";


		/**
		 * Public so callers can test for the unset state. getString returns this null when the key
		 * is absent.
		 */
		public static final String DEF_IMPORT_TASKS = null;
		public static final String DEF_EXPORT_TASKS = null;

		/**
		 * <p>Returns the periodic events sync frequency</p>
		 * @param context context to access the preferences
		 * @return the frequency <strong>10800</strong> on default
		 */
		public static int getSyncPeriodicEventsFrequency(Context context) {
			// The default 10800 is half the 21600 default of the general periodic frequency below.
			// Both are stored as plain ints, with no unit or range applied here.
			return PreferenceManager.getDefaultSharedPreferences(context).getInt(MAINT_SYNC_PERIODIC_EVENTS_FREQ, 10800);
		}

		/**
		 * <p>Sets the periodic events sync frequency</p>
		 *
		 * @param context                    context to access the preferences
		 * @param periodicEventsFrequency the frequency <strong>10800</strong> on default
		 */
		public static void setSyncPeriodicEventsFrequency(Context context, int periodicEventsFrequency) {
			PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(MAINT_SYNC_PERIODIC_EVENTS_FREQ, periodicEventsFrequency).apply();
		}

		/**
		 * <p>Returns the stored import tasks value
		 * @param context context to access the preferences
		 * @return the stored value <strong>null</strong> on default
		 */
		public static String getImportTasks(Context context) {
			return PreferenceManager.getDefaultSharedPreferences(context).getString(MAINT_IMPORT_TASKS, DEF_IMPORT_TASKS);
		}

		/**
		 * <p>Sets the import tasks value</p>
		 * @param context context to access the preferences
		 * @param fileStorage the value to store <strong>null</strong> on default
		 */
		public static void setImportTasks(Context context, String fileStorage) {
			// A null argument removes the key, and the getter then returns DEF_IMPORT_TASKS, which
			// is null as well. To a reader, a cleared value and a never-set value therefore look
			// the same.
			PreferenceManager.getDefaultSharedPreferences(context).edit().putString(MAINT_IMPORT_TASKS, fileStorage).apply();
		}

		/**
		 * <p>Returns the stored export tasks value
		 * @param context context to access the preferences
		 * @return the stored value <strong>null</strong> on default
		 */
		public static String getExportTasks(Context context) {
			return PreferenceManager.getDefaultSharedPreferences(context).getString(MAINT_EXPORT_TASKS, DEF_EXPORT_TASKS);
		}

		/**
		 * <p>Sets the export tasks value</p>
		 * @param context context to access the preferences
		 * @param fileStorage the value to store <strong>null</strong> on default
		 */
		public static void setExportTasks(Context context, String fileStorage) {
			// Same as the import value: storing null removes the key, and the getter then yields
			// DEF_EXPORT_TASKS, which is null.
			PreferenceManager.getDefaultSharedPreferences(context).edit().putString(MAINT_EXPORT_TASKS, fileStorage).apply();
		}

		/**
		 * <p>Returns the periodic sync frequency</p>
		 * @param context context to access the preferences
		 * @return the frequency <strong>21600</strong> on default
		 */
		public static int getSyncPeriodicFrequency(Context context) {
			// 21600 is twice the events default of 10800. Like that value, it is stored unchecked,
			// so zero or a negative number would be kept as given.
			return PreferenceManager.getDefaultSharedPreferences(context).getInt(MAINT_SYNC_PERIODIC_FREQ, 21600);
		}

		/**
		 * <p>Sets the periodic sync frequency</p>
		 *
		 * @param context           context to access the preferences
		 * @param periodicFrequency the frequency <strong>21600</strong> on default
		 */
		public static void setSyncPeriodicFrequency(Context context, int periodicFrequency) {
			PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(MAINT_SYNC_PERIODIC_FREQ, periodicFrequency).apply();
		}
	}

	/**
	 * Settings for creating and editing events. The mode ints are stored unchecked, and the two
	 * autocomplete sets default to null.
	 */
	public static class CreateEdit {

		// Create & Edit
		private static final String BACK_BUTTON_MODE = "back_button_mode";
		private static final String CREATE_SHOWS = "create_shows";
		private static final String EDIT_SHOWS = "edit_shows";
		private static final String TIME_PICKER_STYLE = "time_picker_style";
		private static final String TITLE_AUTOCOMPLETE_MULTI = "title_autocomplete_multi";
		private static final String PLACES_AUTOCOMPLETE_MULTI = "places_autocomplete_multi";
		private static final String LINK_CONTACT_FILL_IN = "link_contact_fill_in";

		/**
		 * Public null defaults, as with the ongoing sets. A key that has never been saved yields
		 * null, not an empty set.
		 */
		public static final Set<String> DEF_TITLE_AUTOCOMPLETE_MULTI = null;
		public static final Set<String> DEF_PLACES_AUTOCOMPLETE_MULTI = null;

		/**
		 * <p>Returns the type how the back button should act
		 *
		 * @param context context to access the preferences
		 * @return the type <strong>2</strong> on default
		 */
		public static int getBackButtonMode(Context context) {
			// 2 is returned until a mode is stored. Any int is accepted by the setter.
			return PreferenceManager.getDefaultSharedPreferences(context).getInt(BACK_BUTTON_MODE, 2);
		}

		/**
		 * <p>Sets the type how the back button should act
		 *
		 * @param context context to access the preferences
		 * @param type   type <strong>2</strong> on default
		 */
		public static void setBackButtonMode(Context context, int type) {
			PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(BACK_BUTTON_MODE, type).apply();
		}


		/**
		 * <p>Returns the type which will be displayed when an event is created
		 *
		 * @param context context to access the preferences
		 * @return the type <strong>1</strong> on default
		 * @see CreateEdit#setCreateShows(Context, int)
		 */
		public static int getCreateShows(Context context) {
			// The create default is 1, while the edit default below is 2, so the two screens
			// differ out of the box.
			return PreferenceManager.getDefaultSharedPreferences(context).getInt(CREATE_SHOWS, 1);
		}

		/**
		 * <p>Sets the type which opens when an event is created
		 *
		 * @param context context to access the preferences
		 * @param type   type <strong>1</strong> on default
		 */
		public static void setCreateShows(Context context, int type) {
			PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(CREATE_SHOWS, type).apply();
		}

		/**
		 * <p>Returns the type which opens when an event is edited</p>
		 *
		 * @param context context to access the preferences
		 * @return the stored value. <strong>2</strong> on default
		 */
		public static int getEditShows(Context context) {
			return PreferenceManager.getDefaultSharedPreferences(context).getInt(EDIT_SHOWS, 2);
		}

		/**
		 * <p>Sets the type which opens when an event is edited</p>
		 *
		 * @param context context to access the preferences
		 * @param type   type <strong>2</strong> on default
		 */
		public static void setEditShows(Context context, int type) {
			PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(EDIT_SHOWS, type).apply();
		}

		/**
		 * <p>Returns the time picker style</p>
		 * @param context context to access the preferences
		 * @return <strong>0</strong> on default
		 */
		public static int getTimePickerStyle(Context context) {
			return PreferenceManager.getDefaultSharedPreferences(context).getInt(TIME_PICKER_STYLE, 0);
		}

		/**
		 * <p>Sets the time picker style</p>
		 * @param context      context to access the preferences
		 * @param timePickerStyle <strong>0</strong> on default
		 */
		public static void setTimePickerStyle(Context context, int timePickerStyle) {
			PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(TIME_PICKER_STYLE, timePickerStyle).apply();
		}

		/**
		 * <p>Returns the title autocomplete options</p>
		 * @param context context to access the preferences
		 * @return the selected options <strong>null</strong> on default
		 */
		public static Set<String> getTitleAutocompleteMulti(Context context) {
			// Same ownership rule as the other set getters: copy the returned set before changing
			// it.
			return PreferenceManager.getDefaultSharedPreferences(context).getStringSet(TITLE_AUTOCOMPLETE_MULTI, DEF_TITLE_AUTOCOMPLETE_MULTI);
		}

		/**
		 * <p>Stores the title autocomplete options</p>
		 * @param context      context to access the preferences
		 * @param value the selected options
		 */
		public static void setTitleAutocompleteMulti(Context context, Set<String> value) {
			// Null removes the key, and the getter then returns null. The set passed in should not
			// be changed after this call.
			PreferenceManager.getDefaultSharedPreferences(context).edit().putStringSet(TITLE_AUTOCOMPLETE_MULTI, value).apply();
		}

		/**
		 * <p>Returns the location autocomplete options</p>
		 * @param context context to access the preferences
		 * @return the selected options <strong>null</strong> on default
		 */
		public static Set<String> getPlacesAutocompleteMulti(Context context) {
			return PreferenceManager.getDefaultSharedPreferences(context).getStringSet(PLACES_AUTOCOMPLETE_MULTI, DEF_PLACES_AUTOCOMPLETE_MULTI);
		}

		/**
		 * <p>Stores the location autocomplete options</p>
		 * @param context      context to access the preferences
		 * @param value the selected options
		 */
		public static void setPlacesAutocompleteMulti(Context context, Set<String> value) {
			PreferenceManager.getDefaultSharedPreferences(context).edit().putStringSet(PLACES_AUTOCOMPLETE_MULTI, value).apply();
		}

		/**
		 * <p>Returns the link contact fill-in setting</p>
		 * @param context context to access the preferences
		 * @return <strong>3</strong> on default
		 */
		public static int getLinkContactFillIn(Context context) {
			// 3 is returned only while the key is absent. The setter stores any int as given.
			return PreferenceManager.getDefaultSharedPreferences(context).getInt(LINK_CONTACT_FILL_IN, 3);
		}

		/**
		 * <p>Sets the link contact fill-in setting</p>
		 * @param context      context to access the preferences
		 * @param linkContactFillIn <strong>3</strong> on default
		 */
		public static void setLinkContactFillIn(Context context, int linkContactFillIn) {
			PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(LINK_CONTACT_FILL_IN, linkContactFillIn).apply();
		}
	}
}
