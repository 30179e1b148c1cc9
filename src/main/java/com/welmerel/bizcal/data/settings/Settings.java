package com.welmerel.bizcal.data.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.Set;

/**
 * Getters and setters for shared preferences grouped by area: attachments, privacy, language,
 * year view, week view, emoticons, floating action button, font sizes and general UI.
 */
public abstract class Settings {

    /**
     * Because this default is null, getAttachments returns null until something has been stored,
     * so callers must check for null before they parse or split the value.
     */
    public static final String DEF_ATTACHMENTS = null;

    /**
     * Returns the stored string as it is. Nothing here checks its format.
     */
    public static String getAttachments(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getString("attachments", DEF_ATTACHMENTS);
    }
    /**
     * apply() updates the in-memory copy at once and writes to disk in the background. A read
     * right after this call already sees the new value, but the write can be lost if the process
     * dies first. Passing null removes the key, which then reads back as DEF_ATTACHMENTS.
     */
    public static void setAttachments(Context context, String attachments) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        prefs.edit().putString("attachments", attachments).apply();
    }

    /**
     * Both flags in this group are stored as the strings "true" or "false", not as booleans.
     * Compare or parse them as strings, and never read these keys with getBoolean.
     */
    public static class Attachments {
        public static String getAttachmentSignIn(Context context) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            // With no stored value this yields the string "true", so sign-in counts as enabled
            // until a value is saved.
            return prefs.getString("attachment_sign_in", Boolean.toString(true));
        }
        /**
         * Any string is stored verbatim. A value other than "true" or "false" is kept and returned
         * unchanged. Passing null removes the key, after which the getter returns "true" again.
         */
        public static void setAttachmentSignIn(Context context, String attachment_sign_in) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            prefs.edit().putString("attachment_sign_in", attachment_sign_in).apply();
        }

        public static String getAttachmentsSelectServiceUseSavedServiceForAccount(Context context) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            // With no stored value this yields the string "false".
            return prefs.getString("attachments_select_service_use_saved_service_for_account", Boolean.toString(false));
        }
        public static void setAttachmentsSelectServiceUseSavedServiceForAccount(Context context, String attachments_select_service_use_saved_service_for_account) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            prefs.edit().putString("attachments_select_service_use_saved_service_for_account", attachments_select_service_use_saved_service_for_account).apply();
        }
    }

    /**
     * Both opt-ins default to true, so an install that never saved a choice reads as opted in. The
     * privacy policy value is a string flag, like the ones in Attachments.
     */
    public static class Privacy {

        public static boolean getAnalyticsOptIn(Context context) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            return prefs.getBoolean("analytics_opt_in", true);
        }
        public static void setAnalyticsOptIn(Context context, boolean analytics_opt_in) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            prefs.edit().putBoolean("analytics_opt_in", analytics_opt_in).apply();
        }

        public static boolean getCrashlyticsOptIn(Context context) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            return prefs.getBoolean("crashlytics_opt_in", true);
        }
        public static void setCrashlyticsOptIn(Context context, boolean crashlytics_opt_in) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            prefs.edit().putBoolean("crashlytics_opt_in", crashlytics_opt_in).apply();
        }

        public static String getPrivacyPolicy(Context context) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            // Stored as a string. With no stored value this returns the text "false", not a
            // boolean.
            return prefs.getString("privacy_policy", Boolean.toString(false));
        }
        /**
         * Passing null removes the key, so the getter falls back to "false".
         */
        public static void setPrivacyPolicy(Context context, String privacy_policy) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            prefs.edit().putString("privacy_policy", privacy_policy).apply();
        }
    }

    /**
     * Both values are plain ints with no range check. Whatever was stored comes back unchanged.
     */
    public static class LanguageAndHandling {

        public static int getLanguage(Context context) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            return prefs.getInt("language", 0);
        }
        public static void setLanguage(Context context, int language) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            prefs.edit().putInt("language", language).apply();
        }

        public static int getThreeFingerTab(Context context) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            // Returns 10 only when the key is absent. A stored 0 or a negative number is returned
            // as is.
            return prefs.getInt("three_finger_tab", 10);
        }
        public static void setThreeFingerTab(Context context, int three_finger_tab) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            prefs.edit().putInt("three_finger_tab", three_finger_tab).apply();
        }
    }

    /**
     * Year view settings. All ints default to 0, except the color level count, which defaults to
     * 6. None of the getters limits the range, so a stored 0 or a negative level count comes back
     * unchanged and must be handled by the caller.
     */
    public static class Year {

        public static int getYearViewColorBasedOnEventLength(Context context) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            return prefs.getInt("year_view_color_based_on_event_length", 0);
        }
        public static void setYearViewColorBasedOnEventLength(Context context, int yearViewColorBasedOnEventLength) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            prefs.edit().putInt("year_view_color_based_on_event_length", yearViewColorBasedOnEventLength).apply();
        }

        /**
         * Both minute values default to 0 and are returned without any check.
         */
        public static int getYearViewAlldayEventsMinutes(Context context) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            return prefs.getInt("year_view_allday_events_minutes", 0);
        }
        public static void setYearViewAlldayEventsMinutes(Context context, int yearViewAlldayEventsMinutes) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            prefs.edit().putInt("year_view_allday_events_minutes", yearViewAlldayEventsMinutes).apply();
        }

        public static int getYearViewTaskMinutes(Context context) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            return prefs.getInt("year_view_task_minutes", 0);
        }
        public static void setYearViewTaskMinutes(Context context, int yearViewTaskMinutes) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            prefs.edit().putInt("year_view_task_minutes", yearViewTaskMinutes).apply();
        }

        public static int getYearViewColorLevels(Context context) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            return prefs.getInt("year_view_color_levels", 6);
        }
        public static void setYearViewColorLevels(Context context, int yearViewColorLevels) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            prefs.edit().putInt("year_view_color_levels", yearViewColorLevels).apply();
        }

        public static int getYearViewHeatMapTheme(Context context) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            return prefs.getInt("year_view_heat_map_theme", 0);
        }
        public static void setYearViewHeatMapTheme(Context context, int yearViewHeatMapTheme) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            prefs.edit().putInt("year_view_heat_map_theme", yearViewHeatMapTheme).apply();
        }

        /**
         * Defaults to false, so all months show until this is set.
         */
        public static boolean getYearViewOnlyShowUpcomingMonths(Context context) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            return prefs.getBoolean("year_view_only_show_upcoming_months", false);
        }
        public static void setYearViewOnlyShowUpcomingMonths(Context context, boolean yearViewOnlyShowUpcomingMonths) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            prefs.edit().putBoolean("year_view_only_show_upcoming_months", yearViewOnlyShowUpcomingMonths).apply();
        }
    }

    /**
     * Week view settings. Absent keys read as 7 startup days, a start value of 1 and 2 all-day
     * lines. Stored ints are returned without any range check. The boolean flags default to true,
     * except status indication, which defaults to false.
     */
    public static class Week {

        public static int getWeekViewStartupDays(Context context) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            return prefs.getInt("week_view_startup_days", 7);
        }
        public static void setWeekViewStartupDays(Context context, int week_view_startup_days) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            prefs.edit().putInt("week_view_startup_days", week_view_startup_days).apply();
        }

        public static int getWeekViewStartsAt(Context context) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            return prefs.getInt("week_view_starts_at", 1);
        }
        public static void setWeekViewStartsAt(Context context, int week_view_starts_at) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            prefs.edit().putInt("week_view_starts_at", week_view_starts_at).apply();
        }

        public static int getWeekViewAllDayLines(Context context) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            return prefs.getInt("week_view_all_day_lines", 2);
        }
        public static void setWeekViewAllDayLines(Context context, int week_view_all_day_lines) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            prefs.edit().putInt("week_view_all_day_lines", week_view_all_day_lines).apply();
        }

        public static int getWeekViewOverlappingEvents(Context context) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            return prefs.getInt("week_view_overlapping_events", 0);
        }
        public static void setWeekViewOverlappingEvents(Context context, int week_view_overlapping_events) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            prefs.edit().putInt("week_view_overlapping_events", week_view_overlapping_events).apply();
        }

        public static boolean getWeekShowEventTime(Context context) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            return prefs.getBoolean("week_show_event_time", true);
        }
        public static void setWeekShowEventTime(Context context, boolean week_show_event_time) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            prefs.edit().putBoolean("week_show_event_time", week_show_event_time).apply();
        }

        public static boolean getWeekIndicateStatus(Context context) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            return prefs.getBoolean("week_indicate_status", false);
        }
        public static void setWeekIndicateStatus(Context context, boolean week_indicate_status) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            prefs.edit().putBoolean("week_indicate_status", week_indicate_status).apply();
        }

        public static boolean getWeekOutOfSightEvents(Context context) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            return prefs.getBoolean("week_out_of_sight_events", true);
        }
        public static void setWeekOutOfSightEvents(Context context, boolean week_out_of_sight_events) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            prefs.edit().putBoolean("week_out_of_sight_events", week_out_of_sight_events).apply();
        }

        public static boolean getWeekShowWeekNumbers(Context context) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            return prefs.getBoolean("week_show_week_numbers", true);
        }
        public static void setWeekShowWeekNumbers(Context context, boolean week_show_week_numbers) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            prefs.edit().putBoolean("week_show_week_numbers", week_show_week_numbers).apply();
        }

        /**
         * Defaults to 0. The int is returned exactly as stored.
         */
        public static int getWeekLongPress(Context context) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            return prefs.getInt("week_long_press", 0);
        }
        public static void setWeekLongPress(Context context, int week_long_press) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            prefs.edit().putInt("week_long_press", week_long_press).apply();
        }

        public static boolean getWeekCopyIncludesAttendees(Context context) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            return prefs.getBoolean("week_copy_includes_attendees", true);
        }
        public static void setWeekCopyIncludesAttendees(Context context, boolean week_copy_includes_attendees) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            prefs.edit().putBoolean("week_copy_includes_attendees", week_copy_includes_attendees).apply();
        }
    }

    /**
     * Emoticon settings. The master flag and every per-view flag default to false, so emoticons
     * stay off until enabled.
     */
    public static class UiEmoticons {
        /**
         * Because this default is null, getEmoticonViews returns null, not an empty set, until a
         * set has been stored. Callers must handle null before iterating.
         */
        public static final Set<String> DEF_EMOTICON_VIEWS = null;

        public static boolean getEmoticonsEnabled(Context context) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            return prefs.getBoolean("emoticons_enabled", false);
        }

        public static void setEmoticonsEnabled(Context context, boolean emoticons_enabled) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            prefs.edit().putBoolean("emoticons_enabled", emoticons_enabled).apply();
        }

        /**
         * The returned set can be the instance held by the preferences cache. Callers must not
         * modify it. To change the selection, build a new set and pass it to setEmoticonViews.
         * Changing the returned set and saving that same instance back may not be persisted.
         */
        public static Set<String> getEmoticonViews(Context context) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            return prefs.getStringSet("emoticon_views", DEF_EMOTICON_VIEWS);
        }
        /**
         * Pass a new set, and do not change it after this call, because the stored set and the
         * given one may be the same object. Passing null removes the key, so the getter returns
         * DEF_EMOTICON_VIEWS again.
         */
        public static void setEmoticonViews(Context context, Set<String> emoticon_views) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            prefs.edit().putStringSet("emoticon_views", emoticon_views).apply();
        }

        public static boolean getEmoticonsAgenda(Context context) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            return prefs.getBoolean("emoticons_agenda", false);
        }
        public static void setEmoticonsAgenda(Context context, boolean emoticons_agenda) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            prefs.edit().putBoolean("emoticons_agenda", emoticons_agenda).apply();
        }

        public static boolean getEmoticonsAgendaWithCalendarColor(Context context) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            return prefs.getBoolean("emoticons_agenda_with_calendar_color", false);
        }
        public static void setEmoticonsAgendaWithCalendarColor(Context context, boolean emoticons_agenda_with_calendar_color) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            prefs.edit().putBoolean("emoticons_agenda_with_calendar_color", emoticons_agenda_with_calendar_color).apply();
        }

        public static boolean getEmoticonsMonth(Context context) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            return prefs.getBoolean("emoticons_month", false);
        }
        public static void setEmoticonsMonth(Context context, boolean emoticons_month) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            prefs.edit().putBoolean("emoticons_month", emoticons_month).apply();
        }

        public static boolean getEmoticonsTasks(Context context) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            return prefs.getBoolean("emoticons_tasks", false);
        }
        public static void setEmoticonsTasks(Context context, boolean emoticons_tasks) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            prefs.edit().putBoolean("emoticons_tasks", emoticons_tasks).apply();
        }

        public static boolean getEmoticonsTasksWithCalendarColor(Context context) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            return prefs.getBoolean("emoticons_tasks_with_calendar_color", false);
        }
        public static void setEmoticonsTasksWithCalendarColor(Context context, boolean emoticons_tasks_with_calendar_color) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            prefs.edit().putBoolean("emoticons_tasks_with_calendar_color", emoticons_tasks_with_calendar_color).apply();
        }
    }

    /**
     * Floating action button settings. The button is off by default, and both sets read as null
     * until stored.
     */
    public static class UiFab {
        public static final Set<String> DEF_FAB_ACTIONS = null;
        public static final Set<String> DEF_FAB_VIEWS = null;

        public static boolean getFabEnabled(Context context) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            return prefs.getBoolean("fab_enabled", false);
        }

        public static void setFabEnabled(Context context, boolean fab_enabled) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            prefs.edit().putBoolean("fab_enabled", fab_enabled).apply();
        }

        /**
         * Returns null until a set is stored. The same rules as for the emoticon views apply: do
         * not modify the returned set, and save changes as a new set.
         */
        public static Set<String> getFabViews(Context context) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            return prefs.getStringSet("fab_views", DEF_FAB_VIEWS);
        }
        public static void setFabViews(Context context, Set<String> fab_views) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            prefs.edit().putStringSet("fab_views", fab_views).apply();
        }

        /**
         * Same null default and the same rule against modifying the returned set as getFabViews.
         */
        public static Set<String> getFabActions(Context context) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            return prefs.getStringSet("fab_actions", DEF_FAB_ACTIONS);
        }
        /**
         * Store a new set instance. Passing null removes the key, so the getter returns
         * DEF_FAB_ACTIONS again.
         */
        public static void setFabActions(Context context, Set<String> fab_actions) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            prefs.edit().putStringSet("fab_actions", fab_actions).apply();
        }
    }

    /**
     * Every font key defaults to 100. The getters return the stored int without bounds, so any
     * size derived from it must cope with whatever value was saved, including 0.
     */
    public static class UiFontsize {

        public static int getFontMonthText(Context context) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            return prefs.getInt("font_month_text", 100);
        }
        public static void setFontMonthText(Context context, int font_month_text) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            prefs.edit().putInt("font_month_text", font_month_text).apply();
        }

        public static int getFontMonthNumbers(Context context) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            return prefs.getInt("font_month_numbers", 100);
        }
        public static void setFontMonthNumbers(Context context, int font_month_numbers) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            prefs.edit().putInt("font_month_numbers", font_month_numbers).apply();
        }

        public static int getFontMonthWeekNumbers(Context context) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            return prefs.getInt("font_month_week_numbers", 100);
        }
        public static void setFontMonthWeekNumbers(Context context, int font_month_week_numbers) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            prefs.edit().putInt("font_month_week_numbers", font_month_week_numbers).apply();
        }

        public static int getFontMonthPopup(Context context) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            return prefs.getInt("font_month_popup", 100);
        }
        public static void setFontMonthPopup(Context context, int font_month_popup) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            prefs.edit().putInt("font_month_popup", font_month_popup).apply();
        }

        public static int getFontWeekTime(Context context) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            return prefs.getInt("font_week_time", 100);
        }
        public static void setFontWeekTime(Context context, int font_week_time) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            prefs.edit().putInt("font_week_time", font_week_time).apply();
        }

        public static int getFontWeekTitle(Context context) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            return prefs.getInt("font_week_title", 100);
        }
        public static void setFontWeekTitle(Context context, int font_week_title) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            prefs.edit().putInt("font_week_title", font_week_title).apply();
        }

        public static int getFontWeekLocation(Context context) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            return prefs.getInt("font_week_location", 100);
        }
        public static void setFontWeekLocation(Context context, int font_week_location) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            prefs.edit().putInt("font_week_location", font_week_location).apply();
        }

        public static int getFontDayTasks(Context context) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            return prefs.getInt("font_day_tasks", 100);
        }
        public static void setFontDayTasks(Context context, int font_day_tasks) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            prefs.edit().putInt("font_day_tasks", font_day_tasks).apply();
        }

        public static int getFontAgendaTitle(Context context) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            return prefs.getInt("font_agenda_title", 100);
        }
        public static void setFontAgendaTitle(Context context, int font_agenda_title) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            prefs.edit().putInt("font_agenda_title", font_agenda_title).apply();
        }

        public static int getFontAgendaExtra(Context context) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            return prefs.getInt("font_agenda_extra", 100);
        }
        public static void setFontAgendaExtra(Context context, int font_agenda_extra) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            prefs.edit().putInt("font_agenda_extra", font_agenda_extra).apply();
        }

        public static int getFontEventCalendar(Context context) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            return prefs.getInt("font_event_calendar", 100);
        }
        public static void setFontEventCalendar(Context context, int font_event_calendar) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            prefs.edit().putInt("font_event_calendar", font_event_calendar).apply();
        }

        public static int getFontEventTitle(Context context) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            return prefs.getInt("font_event_title", 100);
        }
        public static void setFontEventTitle(Context context, int font_event_title) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            prefs.edit().putInt("font_event_title", font_event_title).apply();
        }

        public static int getFontEventDate(Context context) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            return prefs.getInt("font_event_date", 100);
        }
        public static void setFontEventDate(Context context, int font_event_date) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            prefs.edit().putInt("font_event_date", font_event_date).apply();
        }

        public static int getFontEventZoneRepeat(Context context) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            return prefs.getInt("font_event_zone_repeat", 100);
        }
        public static void setFontEventZoneRepeat(Context context, int font_event_zone_repeat) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            prefs.edit().putInt("font_event_zone_repeat", font_event_zone_repeat).apply();
        }

        public static int getFontEventDescription(Context context) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            return prefs.getInt("font_event_description", 100);
        }
        public static void setFontEventDescription(Context context, int font_event_description) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            prefs.edit().putInt("font_event_description", font_event_description).apply();
        }

        public static int getFontEventLocation(Context context) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            return prefs.getInt("font_event_location", 100);
        }
        public static void setFontEventLocation(Context context, int font_event_location) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            prefs.edit().putInt("font_event_location", font_event_location).apply();
        }
    }

    /**
     * General UI settings. The start view and text color default to 1, and the favorite bar height
     * defaults to 100. The hide, fade and overdue flags default to false, and birthday badges
     * default to true.
     */
    public static class Ui {

        public static int getStartView(Context context) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            return prefs.getInt("start_view", 1);
        }
        public static void setStartView(Context context, int start_view) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            prefs.edit().putInt("start_view", start_view).apply();
        }

        /**
         * Returned unchanged. A stored 0 or a negative value is not replaced by the default.
         */
        public static int getFavoriteBarHeight(Context context) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            return prefs.getInt("favorite_bar_height", 100);
        }
        public static void setFavoriteBarHeight(Context context, int favorite_bar_height) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            prefs.edit().putInt("favorite_bar_height", favorite_bar_height).apply();
        }

        public static int getTextColor(Context context) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            return prefs.getInt("text_color", 1);
        }
        public static void setTextColor(Context context, int text_color) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            prefs.edit().putInt("text_color", text_color).apply();
        }

        public static boolean getHideDeclinedEvents(Context context) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            return prefs.getBoolean("hide_declined_events", false);
        }
        public static void setHideDeclinedEvents(Context context, boolean hide_declined_events) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            prefs.edit().putBoolean("hide_declined_events", hide_declined_events).apply();
        }

        public static boolean getTasksHideCompleted(Context context) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            return prefs.getBoolean("tasks_hide_completed", false);
        }
        public static void setTasksHideCompleted(Context context, boolean tasks_hide_completed) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            prefs.edit().putBoolean("tasks_hide_completed", tasks_hide_completed).apply();
        }

        public static boolean getTasksShowOverdueToday(Context context) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            return prefs.getBoolean("tasks_show_overdue_today", false);
        }
        public static void setTasksShowOverdueToday(Context context, boolean tasks_show_overdue_today) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            prefs.edit().putBoolean("tasks_show_overdue_today", tasks_show_overdue_today).apply();
        }

        public static boolean getFadePastEvents(Context context) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            return prefs.getBoolean("fade_past_events", false);
        }
        public static void setFadePastEvents(Context context, boolean fade_past_events) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            prefs.edit().putBoolean("fade_past_events", fade_past_events).apply();
        }

        public static boolean getBirthdaysShowBadges(Context context) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            return prefs.getBoolean("birthdays_show_badges", true);
        }
        /**
         * The parameter name has a "view_" prefix, but the key written is "birthdays_show_badges".
         * That is the same key the getter reads, so the two stay in step.
         */
        public static void setBirthdaysShowBadges(Context context, boolean view_birthdays_show_badges) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            prefs.edit().putBoolean("birthdays_show_badges", view_birthdays_show_badges).apply();
        }
    }

}
