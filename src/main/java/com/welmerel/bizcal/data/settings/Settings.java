package com.welmerel.bizcal.data.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.Set;
import java.util.Calendar;
import android.graphics.Color;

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

        public static boolean getWeekDirectEditing(Context context) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            return prefs.getBoolean("week_direct_editing", false);
        }
        public static void setWeekDirectEditing(Context context, boolean week_direct_editing) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            prefs.edit().putBoolean("week_direct_editing", week_direct_editing).apply();
        }

        public static boolean getWeekActivateCombineEvents(Context context) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            return prefs.getBoolean("week_activate_combine_events", false);
        }
        public static void setWeekActivateCombineEvents(Context context, boolean week_activate_combine_events) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            prefs.edit().putBoolean("week_activate_combine_events", week_activate_combine_events).apply();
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

        public static boolean getFilterOutDuplicates(Context context) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            return prefs.getBoolean("filter_out_duplicates", false);
        }
        public static void setFilterOutDuplicates(Context context, boolean filter_out_duplicates) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            prefs.edit().putBoolean("filter_out_duplicates", filter_out_duplicates).apply();
        }
    }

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

		/**
		* Returns the alternate (lunar) calendar shown beside the dates: 0 for none, 1 to 9 for the
		* calendars named in LunarDateTimeUtil. <strong>0</strong> on default
		*/
		public static int getLunarCalendar(Context context) {
			return PreferenceManager.getDefaultSharedPreferences(context).getInt("lunar_calendar", 0);
		}

		public static void setLunarCalendar(Context context, int lunarCalendar) {
			PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("lunar_calendar", lunarCalendar).apply();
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

		/**
		* Whether the ongoing notification shows its content on the lock screen. <strong>false</strong> on default
		*/
		public static boolean getShowOnLockscreen(Context context) {
			return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("show_on_lockscreen", false);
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

		/**
		* 1 colours the background of an event title in the month view with the event colour.
		* <strong>0</strong> on default
		*/
		public static int getMonthViewColorizeTitleBackground(Context context) {
			return PreferenceManager.getDefaultSharedPreferences(context).getInt("month_view_colorize_title_background", 0);
		}

		public static void setMonthViewColorizeTitleBackground(Context context, int colorize) {
			PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("month_view_colorize_title_background", colorize).apply();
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

	/**
     * Theme colors, keyed by element and theme name, as in "fab_color_normal_blue_sky". Each theme
     * has its own set of keys, so changing a color in one theme never touches another. A new theme
     * needs its own full set of keys and defaults. Renaming any key string leaves the old stored
     * value orphaned, and the getter falls back to its default.
     */
	/**
     * Each colour has a static getter and setter pair that share one fixed key string. The warm
     * sunset dark variants use the light key with "_dark" inserted before "_warm_sunset". Each
     * getter carries its own default literal, and nothing else here holds it, so changing a
     * theme's default means editing every getter concerned.
     */
	/**
     * Each theme color is one int stored under its own key in the app's default SharedPreferences.
     * Its getter returns a hard-coded default while the key is absent, and its setter overwrites
     * the stored value. The int is a packed ARGB color with alpha in the top byte. Fully opaque
     * colors therefore fall in the negative range -16777216 to -1; for example Color.WHITE is
     * 0xFFFFFFFF, which reads as -1 when seen as a Java int. Values below -16777216 carry an alpha
     * below 0xFF, and values from 0 to 16777215 carry an alpha of 0.
     */
	/*
     * Reads and writes theme colour preferences (weekday, bar, drawer, floating button and
     * month popup colours) through the default shared preferences.
     */
	// Theme color getters and setters, stored in the default shared preferences.
	/**
     * Every getter reads one int from the default shared preferences and falls back to its literal
     * only when the key has never been written. The fallback is not stored, so changing a literal
     * later affects every user who has not picked that color. Every setter writes with apply(),
     * which updates the in-memory map at once and writes to disk in the background without
     * reporting a failure.
     */
	/**
     * Every member is static and keyed by a string literal. Each key is the stored identity of one
     * color, so renaming a key strands the old value and the getter falls back to its default. The
     * values are ARGB ints as used by android.graphics.Color, and no setter checks the range or
     * alpha of what it is given.
     */
	// Reads and writes the theme colour preferences
	/**
     * Every accessor reads or writes one int under a fixed key in the default shared preferences,
     * and each theme gets its own set of keys through its suffix. A getter and setter pair only
     * share state while their key strings match exactly, so renaming a key in one of them leaves
     * the stored value behind under the old name.
     */
	// Theme colors, read from and written to the default shared preferences.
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

        /**
         * apply() updates the in-memory preferences before it returns, so a getter called right
         * afterwards already sees the new value. The write to disk happens in the background and
         * reports no failure. Each setter opens its own editor, so setting several colors in a row
         * is a series of separate commits rather than one atomic change, and change listeners fire
         * once per key.
         */
        public static void setDrawerTopIrishCoffee(Context c, int value) {
            PreferenceManager.getDefaultSharedPreferences(c).edit()
                    .putInt("drawer_top_irish_coffee", value)
                    .apply();
        }

        /**
         * The literal passed to getInt is returned only while the key has never been written. Once
         * a value is stored it always wins, even when it equals the default. The default and the
         * stored value are plain Java ints, so negative numbers are ordinary values here and are
         * not error markers.
         */
        public static int getDrawerBottomIrishCoffee(Context c) {
            // If this key ever held a value of another type, such as a String or a long written
            // elsewhere, getInt throws ClassCastException rather than falling back to the default.
            return PreferenceManager.getDefaultSharedPreferences(c).getInt("drawer_bottom_irish_coffee", -10934002);
        }

        /**
         * No range check or normalisation is applied, so any int, including negative ones, is
         * stored exactly as passed and read back unchanged by the matching getter.
         */
        public static void setDrawerBottomIrishCoffee(Context c, int value) {
            PreferenceManager.getDefaultSharedPreferences(c).edit()
                    .putInt("drawer_bottom_irish_coffee", value)
                    .apply();
        }

        public static int getDrawerTopTextColorIrishCoffee(Context c) {
            return PreferenceManager.getDefaultSharedPreferences(c).getInt("drawer_top_text_color_irish_coffee", -1644826);
        }

        public static void setDrawerTopTextColorIrishCoffee(Context c, int value) {
            PreferenceManager.getDefaultSharedPreferences(c).edit()
                    .putInt("drawer_top_text_color_irish_coffee", value)
                    .apply();
        }

        public static int getDrawerTopDateColorIrishCoffee(Context c) {
            return PreferenceManager.getDefaultSharedPreferences(c).getInt("drawer_top_date_color_irish_coffee", -6710887);
        }

        public static void setDrawerTopDateColorIrishCoffee(Context c, int value) {
            PreferenceManager.getDefaultSharedPreferences(c).edit()
                    .putInt("drawer_top_date_color_irish_coffee", value)
                    .apply();
        }

        public static int getDrawerBottomContentColorIrishCoffee(Context c) {
            return PreferenceManager.getDefaultSharedPreferences(c).getInt("drawer_bottom_content_color_irish_coffee", -6710887);
        }

        public static void setDrawerBottomContentColorIrishCoffee(Context c, int value) {
            PreferenceManager.getDefaultSharedPreferences(c).edit()
                    .putInt("drawer_bottom_content_color_irish_coffee", value)
                    .apply();
        }

        /**
         * Keys for this group end in "_white". Resetting a color here means removing its key so
         * the getter falls back to its literal default. Writing the default value back makes it a
         * stored value, which would no longer follow a later change to the literal.
         */
        public static int getTodayColorWhite(Context c) {
            return PreferenceManager.getDefaultSharedPreferences(c).getInt("today_color_white", -2105);
        }

        public static void setTodayColorWhite(Context c, int value) {
            PreferenceManager.getDefaultSharedPreferences(c).edit()
                    .putInt("today_color_white", value)
                    .apply();
        }

        /**
         * Each weekday has its own key. Changing one day leaves the other six untouched, and all
         * seven fall back to the same default literal until they are written.
         */
        public static int getMondayColorWhite(Context c) {
            return PreferenceManager.getDefaultSharedPreferences(c).getInt("monday_color_white", -1);
        }

        public static void setMondayColorWhite(Context c, int value) {
            PreferenceManager.getDefaultSharedPreferences(c).edit()
                    .putInt("monday_color_white", value)
                    .apply();
        }

        public static int getTuesdayColorWhite(Context c) {
            return PreferenceManager.getDefaultSharedPreferences(c).getInt("tuesday_color_white", -1);
        }

        public static void setTuesdayColorWhite(Context c, int value) {
            PreferenceManager.getDefaultSharedPreferences(c).edit()
                    .putInt("tuesday_color_white", value)
                    .apply();
        }

        public static int getWednesdayColorWhite(Context c) {
            return PreferenceManager.getDefaultSharedPreferences(c).getInt("wednesday_color_white", -1);
        }

        public static void setWednesdayColorWhite(Context c, int value) {
            PreferenceManager.getDefaultSharedPreferences(c).edit()
                    .putInt("wednesday_color_white", value)
                    .apply();
        }

        public static int getThursdayColorWhite(Context c) {
            return PreferenceManager.getDefaultSharedPreferences(c).getInt("thursday_color_white", -1);
        }

        public static void setThursdayColorWhite(Context c, int value) {
            PreferenceManager.getDefaultSharedPreferences(c).edit()
                    .putInt("thursday_color_white", value)
                    .apply();
        }

        public static int getFridayColorWhite(Context c) {
            return PreferenceManager.getDefaultSharedPreferences(c).getInt("friday_color_white", -1);
        }

        public static void setFridayColorWhite(Context c, int value) {
            PreferenceManager.getDefaultSharedPreferences(c).edit()
                    .putInt("friday_color_white", value)
                    .apply();
        }

        public static int getSaturdayColorWhite(Context c) {
            return PreferenceManager.getDefaultSharedPreferences(c).getInt("saturday_color_white", -1);
        }

        public static void setSaturdayColorWhite(Context c, int value) {
            PreferenceManager.getDefaultSharedPreferences(c).edit()
                    .putInt("saturday_color_white", value)
                    .apply();
        }

        public static int getSundayColorWhite(Context c) {
            return PreferenceManager.getDefaultSharedPreferences(c).getInt("sunday_color_white", -1);
        }

        public static void setSundayColorWhite(Context c, int value) {
            PreferenceManager.getDefaultSharedPreferences(c).edit()
                    .putInt("sunday_color_white", value)
                    .apply();
        }

        public static int getStatusbarColorWhite(Context c) {
            return PreferenceManager.getDefaultSharedPreferences(c).getInt("statusbar_color_white", -1);
        }

        public static void setStatusbarColorWhite(Context c, int value) {
            PreferenceManager.getDefaultSharedPreferences(c).edit()
                    .putInt("statusbar_color_white", value)
                    .apply();
        }

        public static int getActionbarColorWhite(Context c) {
            return PreferenceManager.getDefaultSharedPreferences(c).getInt("actionbar_color_white", -1);
        }

        public static void setActionbarColorWhite(Context c, int value) {
            PreferenceManager.getDefaultSharedPreferences(c).edit()
                    .putInt("actionbar_color_white", value)
                    .apply();
        }

        /**
         * The same key base can carry a different default in each theme, for example
         * "actionbar_content_color" here versus "_blue_diamond" below. Copying an accessor to
         * another theme therefore means checking both the key suffix and the default literal.
         */
        public static int getActionbarContentColorWhite(Context c) {
            return PreferenceManager.getDefaultSharedPreferences(c).getInt("actionbar_content_color_white", -16777216);
        }

        public static void setActionbarContentColorWhite(Context c, int value) {
            PreferenceManager.getDefaultSharedPreferences(c).edit()
                    .putInt("actionbar_content_color_white", value)
                    .apply();
        }

        public static int getFavoritebarColorWhite(Context c) {
            return PreferenceManager.getDefaultSharedPreferences(c).getInt("favoritebar_color_white", -1);
        }

        public static void setFavoritebarColorWhite(Context c, int value) {
            PreferenceManager.getDefaultSharedPreferences(c).edit()
                    .putInt("favoritebar_color_white", value)
                    .apply();
        }

        public static int getFavoritebarSelectedTextColorWhite(Context c) {
            return PreferenceManager.getDefaultSharedPreferences(c).getInt("favoritebar_selected_text_color_white", -16777216);
        }

        public static void setFavoritebarSelectedTextColorWhite(Context c, int value) {
            PreferenceManager.getDefaultSharedPreferences(c).edit()
                    .putInt("favoritebar_selected_text_color_white", value)
                    .apply();
        }

        public static int getFavoritebarUnselectedTextColorWhite(Context c) {
            return PreferenceManager.getDefaultSharedPreferences(c).getInt("favoritebar_unselected_text_color_white", -10066330);
        }

        public static void setFavoritebarUnselectedTextColorWhite(Context c, int value) {
            PreferenceManager.getDefaultSharedPreferences(c).edit()
                    .putInt("favoritebar_unselected_text_color_white", value)
                    .apply();
        }

        public static int getFabColorNormalWhite(Context c) {
            return PreferenceManager.getDefaultSharedPreferences(c).getInt("fab_color_normal_white", -1);
        }

        public static void setFabColorNormalWhite(Context c, int value) {
            PreferenceManager.getDefaultSharedPreferences(c).edit()
                    .putInt("fab_color_normal_white", value)
                    .apply();
        }

        public static int getFabColorPressedWhite(Context c) {
            return PreferenceManager.getDefaultSharedPreferences(c).getInt("fab_color_pressed_white", -2039584);
        }

        public static void setFabColorPressedWhite(Context c, int value) {
            PreferenceManager.getDefaultSharedPreferences(c).edit()
                    .putInt("fab_color_pressed_white", value)
                    .apply();
        }

        public static int getFabColorDimBackgroundWhite(Context c) {
            return PreferenceManager.getDefaultSharedPreferences(c).getInt("fab_color_dim_background_white", -570425345);
        }

        public static void setFabColorDimBackgroundWhite(Context c, int value) {
            PreferenceManager.getDefaultSharedPreferences(c).edit()
                    .putInt("fab_color_dim_background_white", value)
                    .apply();
        }

        public static int getFabIconColorWhite(Context c) {
            return PreferenceManager.getDefaultSharedPreferences(c).getInt("fab_icon_color_white", -16777216);
        }

        public static void setFabIconColorWhite(Context c, int value) {
            PreferenceManager.getDefaultSharedPreferences(c).edit()
                    .putInt("fab_icon_color_white", value)
                    .apply();
        }

        /**
         * This default literal is the same one used by getLastNextMonthBackgroundColorBlueDiamond.
         * Because the two themes use distinct keys, a value stored for one theme never shows up in
         * the other.
         */
        public static int getLastNextMonthBackgroundColorWhite(Context c) {
            return PreferenceManager.getDefaultSharedPreferences(c).getInt("last_next_month_background_color_white", -1250068);
        }

        public static void setLastNextMonthBackgroundColorWhite(Context c, int value) {
            PreferenceManager.getDefaultSharedPreferences(c).edit()
                    .putInt("last_next_month_background_color_white", value)
                    .apply();
        }

        public static int getDrawerTopWhite(Context c) {
            return PreferenceManager.getDefaultSharedPreferences(c).getInt("drawer_top_white", -1);
        }

        public static void setDrawerTopWhite(Context c, int value) {
            PreferenceManager.getDefaultSharedPreferences(c).edit()
                    .putInt("drawer_top_white", value)
                    .apply();
        }

        public static int getDrawerBottomWhite(Context c) {
            return PreferenceManager.getDefaultSharedPreferences(c).getInt("drawer_bottom_white", -789517);
        }

        public static void setDrawerBottomWhite(Context c, int value) {
            PreferenceManager.getDefaultSharedPreferences(c).edit()
                    .putInt("drawer_bottom_white", value)
                    .apply();
        }

        public static int getDrawerTopTextColorWhite(Context c) {
            return PreferenceManager.getDefaultSharedPreferences(c).getInt("drawer_top_text_color_white", -570425344);
        }

        public static void setDrawerTopTextColorWhite(Context c, int value) {
            PreferenceManager.getDefaultSharedPreferences(c).edit()
                    .putInt("drawer_top_text_color_white", value)
                    .apply();
        }

        public static int getDrawerTopDateColorWhite(Context c) {
            return PreferenceManager.getDefaultSharedPreferences(c).getInt("drawer_top_date_color_white", 1107296256);
        }

        public static void setDrawerTopDateColorWhite(Context c, int value) {
            PreferenceManager.getDefaultSharedPreferences(c).edit()
                    .putInt("drawer_top_date_color_white", value)
                    .apply();
        }

        public static int getDrawerBottomContentColorWhite(Context c) {
            return PreferenceManager.getDefaultSharedPreferences(c).getInt("drawer_bottom_content_color_white", -1979711488);
        }

        public static void setDrawerBottomContentColorWhite(Context c, int value) {
            PreferenceManager.getDefaultSharedPreferences(c).edit()
                    .putInt("drawer_bottom_content_color_white", value)
                    .apply();
        }

        public static int getMonthPopupColorWhite(Context c) {
            return PreferenceManager.getDefaultSharedPreferences(c).getInt("month_popup_color_white", -1);
        }

        public static void setMonthPopupColorWhite(Context c, int value) {
            PreferenceManager.getDefaultSharedPreferences(c).edit()
                    .putInt("month_popup_color_white", value)
                    .apply();
        }

        /**
         * Keys for this group end in "_blue_diamond". Any new theme needs a suffix that no
         * existing group uses, otherwise its accessors would read and overwrite another theme's
         * stored values.
         */
        public static int getTodayColorBlueDiamond(Context c) {
            return PreferenceManager.getDefaultSharedPreferences(c).getInt("today_color_blue_diamond", -1773313);
        }

        public static void setTodayColorBlueDiamond(Context c, int value) {
            PreferenceManager.getDefaultSharedPreferences(c).edit()
                    .putInt("today_color_blue_diamond", value)
                    .apply();
        }

        public static int getMondayColorBlueDiamond(Context c) {
            return PreferenceManager.getDefaultSharedPreferences(c).getInt("monday_color_blue_diamond", -1);
        }

        public static void setMondayColorBlueDiamond(Context c, int value) {
            PreferenceManager.getDefaultSharedPreferences(c).edit()
                    .putInt("monday_color_blue_diamond", value)
                    .apply();
        }

        public static int getTuesdayColorBlueDiamond(Context c) {
            return PreferenceManager.getDefaultSharedPreferences(c).getInt("tuesday_color_blue_diamond", -1);
        }

        public static void setTuesdayColorBlueDiamond(Context c, int value) {
            PreferenceManager.getDefaultSharedPreferences(c).edit()
                    .putInt("tuesday_color_blue_diamond", value)
                    .apply();
        }

        public static int getWednesdayColorBlueDiamond(Context c) {
            return PreferenceManager.getDefaultSharedPreferences(c).getInt("wednesday_color_blue_diamond", -1);
        }

        public static void setWednesdayColorBlueDiamond(Context c, int value) {
            PreferenceManager.getDefaultSharedPreferences(c).edit()
                    .putInt("wednesday_color_blue_diamond", value)
                    .apply();
        }

        public static int getThursdayColorBlueDiamond(Context c) {
            return PreferenceManager.getDefaultSharedPreferences(c).getInt("thursday_color_blue_diamond", -1);
        }

        public static void setThursdayColorBlueDiamond(Context c, int value) {
            PreferenceManager.getDefaultSharedPreferences(c).edit()
                    .putInt("thursday_color_blue_diamond", value)
                    .apply();
        }

        public static int getFridayColorBlueDiamond(Context c) {
            return PreferenceManager.getDefaultSharedPreferences(c).getInt("friday_color_blue_diamond", -1);
        }

        public static void setFridayColorBlueDiamond(Context c, int value) {
            PreferenceManager.getDefaultSharedPreferences(c).edit()
                    .putInt("friday_color_blue_diamond", value)
                    .apply();
        }

        public static int getSaturdayColorBlueDiamond(Context c) {
            return PreferenceManager.getDefaultSharedPreferences(c).getInt("saturday_color_blue_diamond", -1);
        }

        public static void setSaturdayColorBlueDiamond(Context c, int value) {
            PreferenceManager.getDefaultSharedPreferences(c).edit()
                    .putInt("saturday_color_blue_diamond", value)
                    .apply();
        }

        public static int getSundayColorBlueDiamond(Context c) {
            return PreferenceManager.getDefaultSharedPreferences(c).getInt("sunday_color_blue_diamond", -1);
        }

        public static void setSundayColorBlueDiamond(Context c, int value) {
            PreferenceManager.getDefaultSharedPreferences(c).edit()
                    .putInt("sunday_color_blue_diamond", value)
                    .apply();
        }

        public static int getStatusbarColorBlueDiamond(Context c) {
            return PreferenceManager.getDefaultSharedPreferences(c).getInt("statusbar_color_blue_diamond", -13869952);
        }

        public static void setStatusbarColorBlueDiamond(Context c, int value) {
            PreferenceManager.getDefaultSharedPreferences(c).edit()
                    .putInt("statusbar_color_blue_diamond", value)
                    .apply();
        }

        /**
         * This getter and getFabColorNormalBlueDiamond and getDrawerTopBlueDiamond share one
         * default literal, but each reads its own key, so editing one of them leaves the other two
         * unchanged.
         */
        public static int getActionbarColorBlueDiamond(Context c) {
            return PreferenceManager.getDefaultSharedPreferences(c).getInt("actionbar_color_blue_diamond", -13142879);
        }

        public static void setActionbarColorBlueDiamond(Context c, int value) {
            PreferenceManager.getDefaultSharedPreferences(c).edit()
                    .putInt("actionbar_color_blue_diamond", value)
                    .apply();
        }

        public static int getActionbarContentColorBlueDiamond(Context c) {
            return PreferenceManager.getDefaultSharedPreferences(c).getInt("actionbar_content_color_blue_diamond", -1);
        }

        public static void setActionbarContentColorBlueDiamond(Context c, int value) {
            PreferenceManager.getDefaultSharedPreferences(c).edit()
                    .putInt("actionbar_content_color_blue_diamond", value)
                    .apply();
        }

        public static int getFavoritebarColorBlueDiamond(Context c) {
            return PreferenceManager.getDefaultSharedPreferences(c).getInt("favoritebar_color_blue_diamond", -14326636);
        }

        public static void setFavoritebarColorBlueDiamond(Context c, int value) {
            PreferenceManager.getDefaultSharedPreferences(c).edit()
                    .putInt("favoritebar_color_blue_diamond", value)
                    .apply();
        }

        public static int getFavoritebarSelectedTextColorBlueDiamond(Context c) {
            return PreferenceManager.getDefaultSharedPreferences(c).getInt("favoritebar_selected_text_color_blue_diamond", -1);
        }

        public static void setFavoritebarSelectedTextColorBlueDiamond(Context c, int value) {
            PreferenceManager.getDefaultSharedPreferences(c).edit()
                    .putInt("favoritebar_selected_text_color_blue_diamond", value)
                    .apply();
        }

        public static int getFavoritebarUnselectedTextColorBlueDiamond(Context c) {
            return PreferenceManager.getDefaultSharedPreferences(c).getInt("favoritebar_unselected_text_color_blue_diamond", -6710887);
        }

        public static void setFavoritebarUnselectedTextColorBlueDiamond(Context c, int value) {
            PreferenceManager.getDefaultSharedPreferences(c).edit()
                    .putInt("favoritebar_unselected_text_color_blue_diamond", value)
                    .apply();
        }

        public static int getFabColorNormalBlueDiamond(Context c) {
            return PreferenceManager.getDefaultSharedPreferences(c).getInt("fab_color_normal_blue_diamond", -13142879);
        }

        public static void setFabColorNormalBlueDiamond(Context c, int value) {
            PreferenceManager.getDefaultSharedPreferences(c).edit()
                    .putInt("fab_color_normal_blue_diamond", value)
                    .apply();
        }

        public static int getFabColorPressedBlueDiamond(Context c) {
            return PreferenceManager.getDefaultSharedPreferences(c).getInt("fab_color_pressed_blue_diamond", -10580045);
        }

        public static void setFabColorPressedBlueDiamond(Context c, int value) {
            PreferenceManager.getDefaultSharedPreferences(c).edit()
                    .putInt("fab_color_pressed_blue_diamond", value)
                    .apply();
        }

        public static int getFabColorDimBackgroundBlueDiamond(Context c) {
            return PreferenceManager.getDefaultSharedPreferences(c).getInt("fab_color_dim_background_blue_diamond", -576996912);
        }

        public static void setFabColorDimBackgroundBlueDiamond(Context c, int value) {
            PreferenceManager.getDefaultSharedPreferences(c).edit()
                    .putInt("fab_color_dim_background_blue_diamond", value)
                    .apply();
        }

        public static int getFabIconColorBlueDiamond(Context c) {
            return PreferenceManager.getDefaultSharedPreferences(c).getInt("fab_icon_color_blue_diamond", -1);
        }

        public static void setFabIconColorBlueDiamond(Context c, int value) {
            PreferenceManager.getDefaultSharedPreferences(c).edit()
                    .putInt("fab_icon_color_blue_diamond", value)
                    .apply();
        }

        public static int getLastNextMonthBackgroundColorBlueDiamond(Context c) {
            return PreferenceManager.getDefaultSharedPreferences(c).getInt("last_next_month_background_color_blue_diamond", -1250068);
        }

        public static void setLastNextMonthBackgroundColorBlueDiamond(Context c, int value) {
            PreferenceManager.getDefaultSharedPreferences(c).edit()
                    .putInt("last_next_month_background_color_blue_diamond", value)
                    .apply();
        }

        public static int getDrawerTopBlueDiamond(Context c) {
            return PreferenceManager.getDefaultSharedPreferences(c).getInt("drawer_top_blue_diamond", -13142879);
        }

        public static void setDrawerTopBlueDiamond(Context c, int value) {
            PreferenceManager.getDefaultSharedPreferences(c).edit()
                    .putInt("drawer_top_blue_diamond", value)
                    .apply();
        }

        public static int getDrawerBottomBlueDiamond(Context c) {
            return PreferenceManager.getDefaultSharedPreferences(c).getInt("drawer_bottom_blue_diamond", -13539184);
        }

        public static void setDrawerBottomBlueDiamond(Context c, int value) {
            PreferenceManager.getDefaultSharedPreferences(c).edit()
                    .putInt("drawer_bottom_blue_diamond", value)
                    .apply();
        }

        public static int getDrawerTopTextColorBlueDiamond(Context c) {
            return PreferenceManager.getDefaultSharedPreferences(c).getInt("drawer_top_text_color_blue_diamond", -1);
        }

        public static void setDrawerTopTextColorBlueDiamond(Context c, int value) {
            PreferenceManager.getDefaultSharedPreferences(c).edit()
                    .putInt("drawer_top_text_color_blue_diamond", value)
                    .apply();
        }

        public static int getDrawerTopDateColorBlueDiamond(Context c) {
            return PreferenceManager.getDefaultSharedPreferences(c).getInt("drawer_top_date_color_blue_diamond", -1644826);
        }

        public static void setDrawerTopDateColorBlueDiamond(Context c, int value) {
            PreferenceManager.getDefaultSharedPreferences(c).edit()
                    .putInt("drawer_top_date_color_blue_diamond", value)
                    .apply();
        }

        public static int getDrawerBottomContentColorBlueDiamond(Context c) {
            return PreferenceManager.getDefaultSharedPreferences(c).getInt("drawer_bottom_content_color_blue_diamond", -1644826);
        }

        public static void setDrawerBottomContentColorBlueDiamond(Context c, int value) {
            PreferenceManager.getDefaultSharedPreferences(c).edit()
                    .putInt("drawer_bottom_content_color_blue_diamond", value)
                    .apply();
        }

        public static int getMonthPopupColorBlueDiamond(Context c) {
            return PreferenceManager.getDefaultSharedPreferences(c).getInt("month_popup_color_blue_diamond", -1);
        }

        public static void setMonthPopupColorBlueDiamond(Context c, int value) {
            PreferenceManager.getDefaultSharedPreferences(c).edit()
                    .putInt("month_popup_color_blue_diamond", value)
                    .apply();
        }

        /**
         * Keys for this group end in "_violet_bloom", and the weekday keys follow the same per-day
         * pattern as the other themes.
         */
        public static int getTodayColorVioletBloom(Context c) {
            return PreferenceManager.getDefaultSharedPreferences(c).getInt("today_color_violet_bloom", -9227);
        }

        public static void setTodayColorVioletBloom(Context c, int value) {
            PreferenceManager.getDefaultSharedPreferences(c).edit()
                    .putInt("today_color_violet_bloom", value)
                    .apply();
        }

        public static int getMondayColorVioletBloom(Context c) {
            return PreferenceManager.getDefaultSharedPreferences(c).getInt("monday_color_violet_bloom", -1);
        }

        public static void setMondayColorVioletBloom(Context c, int value) {
            PreferenceManager.getDefaultSharedPreferences(c).edit()
                    .putInt("monday_color_violet_bloom", value)
                    .apply();
        }

        public static int getTuesdayColorVioletBloom(Context c) {
            return PreferenceManager.getDefaultSharedPreferences(c).getInt("tuesday_color_violet_bloom", -1);
        }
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

        /**
         * Returns the stored color, or the default when the key has never been written; reading
         * never saves the default. Any Context of the app reaches the same default preference
         * file, so every caller sees the same value. If a non-int was stored under this key,
         * getInt throws ClassCastException instead of returning the default.
         */
        public static int getFavoritebarColorCyan(Context context) {
            // The same default literal is used for fab normal and drawer top in this theme. They
            // are separate copies, so changing one leaves the others as they are.
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("favoritebar_color_cyan", -16613771);
        }

        /**
         * apply() updates the in-memory preferences at once and writes to disk in the background
         * without reporting an error. A getter called right afterwards already sees the new color.
         * Every setter below follows this pattern, and writing the same color twice just stores it
         * again.
         */
        public static void setFavoritebarColorCyan(Context context, int color) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("favoritebar_color_cyan", color).apply();
        }

        public static int getFavoritebarSelectedTextColorCyan(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("favoritebar_selected_text_color_cyan", Color.WHITE);
        }

        public static void setFavoritebarSelectedTextColorCyan(Context context, int color) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("favoritebar_selected_text_color_cyan", color).apply();
        }

        public static int getFavoritebarUnselectedTextColorCyan(Context context) {
            // The hex literal carries a 0xff alpha byte, so this default is fully opaque. The same
            // literal is the unselected favoritebar text default in all three themes.
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("favoritebar_unselected_text_color_cyan", 0xff999999);
        }

        public static void setFavoritebarUnselectedTextColorCyan(Context context, int color) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("favoritebar_unselected_text_color_cyan", color).apply();
        }

        public static int getFabColorNormalCyan(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("fab_color_normal_cyan", -16613771);
        }

        public static void setFabColorNormalCyan(Context context, int color) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("fab_color_normal_cyan", color).apply();
        }

        public static int getFabColorPressedCyan(Context context) {
            // The pressed default differs from the normal fab default above. Editing one does not
            // carry over to the other.
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("fab_color_pressed_cyan", -13330544);
        }

        public static void setFabColorPressedCyan(Context context, int color) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("fab_color_pressed_cyan", color).apply();
        }

        public static int getFabColorDimBackgroundCyan(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("fab_color_dim_background_cyan", -577123385);
        }

        public static void setFabColorDimBackgroundCyan(Context context, int color) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("fab_color_dim_background_cyan", color).apply();
        }

        public static int getFabIconColorCyan(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("fab_icon_color_cyan", Color.WHITE);
        }

        public static void setFabIconColorCyan(Context context, int color) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("fab_icon_color_cyan", color).apply();
        }

        public static int getLastNextMonthBackgroundColorCyan(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("last_next_month_background_color_cyan", -1250068);
        }

        public static void setLastNextMonthBackgroundColorCyan(Context context, int color) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("last_next_month_background_color_cyan", color).apply();
        }

        public static int getDrawerTopCyan(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("drawer_top_cyan", -16613771);
        }

        public static void setDrawerTopCyan(Context context, int color) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("drawer_top_cyan", color).apply();
        }

        public static int getDrawerBottomCyan(Context context) {
            // Drawer top and drawer bottom use different defaults, so the two can be told apart
            // until the user stores a value for either.
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("drawer_bottom_cyan", -16682647);
        }

        public static void setDrawerBottomCyan(Context context, int color) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("drawer_bottom_cyan", color).apply();
        }

        public static int getDrawerTopTextColorCyan(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("drawer_top_text_color_cyan", Color.WHITE);
        }

        public static void setDrawerTopTextColorCyan(Context context, int color) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("drawer_top_text_color_cyan", color).apply();
        }

        public static int getDrawerTopDateColorCyan(Context context) {
            // In this theme the drawer date and the drawer bottom content share this default. The
            // dark red theme uses 0xff999999 for both.
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("drawer_top_date_color_cyan", 0xffcccccc);
        }

        public static void setDrawerTopDateColorCyan(Context context, int color) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("drawer_top_date_color_cyan", color).apply();
        }

        public static int getDrawerBottomContentColorCyan(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("drawer_bottom_content_color_cyan", 0xffcccccc);
        }

        public static void setDrawerBottomContentColorCyan(Context context, int color) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("drawer_bottom_content_color_cyan", color).apply();
        }

        public static int getMonthPopupColorCyan(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("month_popup_color_cyan", Color.WHITE);
        }

        public static void setMonthPopupColorCyan(Context context, int color) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("month_popup_color_cyan", color).apply();
        }

        /**
         * The dark red keys start here. Each ends in "_dark_red" and is stored apart from the cyan
         * key with the same prefix, so storing a color for one theme never changes another.
         */
        public static int getTodayColorDarkRed(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("today_color_dark_red", -11135980);
        }

        public static void setTodayColorDarkRed(Context context, int color) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("today_color_dark_red", color).apply();
        }

        public static int getMondayColorDarkRed(Context context) {
            // Monday through Sunday all default to this same literal, as does drawer top in this
            // theme. The copies are independent, so they stay equal only if they are edited
            // together.
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("monday_color_dark_red", -14671840);
        }

        public static void setMondayColorDarkRed(Context context, int color) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("monday_color_dark_red", color).apply();
        }

        public static int getTuesdayColorDarkRed(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("tuesday_color_dark_red", -14671840);
        }

        public static void setTuesdayColorDarkRed(Context context, int color) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("tuesday_color_dark_red", color).apply();
        }

        public static int getWednesdayColorDarkRed(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("wednesday_color_dark_red", -14671840);
        }

        public static void setWednesdayColorDarkRed(Context context, int color) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("wednesday_color_dark_red", color).apply();
        }

        public static int getThursdayColorDarkRed(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("thursday_color_dark_red", -14671840);
        }

        public static void setThursdayColorDarkRed(Context context, int color) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("thursday_color_dark_red", color).apply();
        }

        public static int getFridayColorDarkRed(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("friday_color_dark_red", -14671840);
        }

        public static void setFridayColorDarkRed(Context context, int color) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("friday_color_dark_red", color).apply();
        }

        public static int getSaturdayColorDarkRed(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("saturday_color_dark_red", -14671840);
        }

        public static void setSaturdayColorDarkRed(Context context, int color) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("saturday_color_dark_red", color).apply();
        }

        public static int getSundayColorDarkRed(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("sunday_color_dark_red", -14671840);
        }

        public static void setSundayColorDarkRed(Context context, int color) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("sunday_color_dark_red", color).apply();
        }

        public static int getStatusbarColorDarkRed(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("statusbar_color_dark_red", -11993088);
        }

        public static void setStatusbarColorDarkRed(Context context, int color) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("statusbar_color_dark_red", color).apply();
        }

        public static int getActionbarColorDarkRed(Context context) {
            // The actionbar, favoritebar and fab normal defaults share this literal, and the fab
            // pressed default differs from it.
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("actionbar_color_dark_red", -10747904);
        }

        public static void setActionbarColorDarkRed(Context context, int color) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("actionbar_color_dark_red", color).apply();
        }

        public static int getActionbarContentColorDarkRed(Context context) {
            // The actionbar content, favoritebar selected text and fab icon defaults are
            // Color.WHITE in every theme that has them.
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("actionbar_content_color_dark_red", Color.WHITE);
        }

        public static void setActionbarContentColorDarkRed(Context context, int color) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("actionbar_content_color_dark_red", color).apply();
        }

        public static int getFavoritebarColorDarkRed(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("favoritebar_color_dark_red", -10747904);
        }

        public static void setFavoritebarColorDarkRed(Context context, int color) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("favoritebar_color_dark_red", color).apply();
        }

        public static int getFavoritebarSelectedTextColorDarkRed(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("favoritebar_selected_text_color_dark_red", Color.WHITE);
        }

        public static void setFavoritebarSelectedTextColorDarkRed(Context context, int color) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("favoritebar_selected_text_color_dark_red", color).apply();
        }

        public static int getFavoritebarUnselectedTextColorDarkRed(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("favoritebar_unselected_text_color_dark_red", 0xff999999);
        }

        public static void setFavoritebarUnselectedTextColorDarkRed(Context context, int color) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("favoritebar_unselected_text_color_dark_red", color).apply();
        }

        public static int getFabColorNormalDarkRed(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("fab_color_normal_dark_red", -10747904);
        }

        public static void setFabColorNormalDarkRed(Context context, int color) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("fab_color_normal_dark_red", color).apply();
        }

        public static int getFabColorPressedDarkRed(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("fab_color_pressed_dark_red", -8637902);
        }

        public static void setFabColorPressedDarkRed(Context context, int color) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("fab_color_pressed_dark_red", color).apply();
        }

        public static int getFabColorDimBackgroundDarkRed(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("fab_color_dim_background_dark_red", -582942720);
        }

        public static void setFabColorDimBackgroundDarkRed(Context context, int color) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("fab_color_dim_background_dark_red", color).apply();
        }

        public static int getFabIconColorDarkRed(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("fab_icon_color_dark_red", Color.WHITE);
        }

        public static void setFabIconColorDarkRed(Context context, int color) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("fab_icon_color_dark_red", color).apply();
        }

        public static int getLastNextMonthBackgroundColorDarkRed(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("last_next_month_background_color_dark_red", 986895);
        }

        public static void setLastNextMonthBackgroundColorDarkRed(Context context, int color) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("last_next_month_background_color_dark_red", color).apply();
        }

        public static int getDrawerTopDarkRed(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("drawer_top_dark_red", -14671840);
        }

        public static void setDrawerTopDarkRed(Context context, int color) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("drawer_top_dark_red", color).apply();
        }

        public static int getDrawerBottomDarkRed(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("drawer_bottom_dark_red", -14935012);
        }

        public static void setDrawerBottomDarkRed(Context context, int color) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("drawer_bottom_dark_red", color).apply();
        }

        public static int getDrawerTopTextColorDarkRed(Context context) {
            // Unlike cyan, whose drawer top text defaults to Color.WHITE, this theme uses its own
            // literal here.
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("drawer_top_text_color_dark_red", -1644826);
        }

        public static void setDrawerTopTextColorDarkRed(Context context, int color) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("drawer_top_text_color_dark_red", color).apply();
        }

        public static int getDrawerTopDateColorDarkRed(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("drawer_top_date_color_dark_red", 0xff999999);
        }

        public static void setDrawerTopDateColorDarkRed(Context context, int color) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("drawer_top_date_color_dark_red", color).apply();
        }

        public static int getDrawerBottomContentColorDarkRed(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("drawer_bottom_content_color_dark_red", 0xff999999);
        }

        public static void setDrawerBottomContentColorDarkRed(Context context, int color) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("drawer_bottom_content_color_dark_red", color).apply();
        }

        public static int getMonthPopupColorDarkRed(Context context) {
            // The cyan month popup default is Color.WHITE, but this one is Color.BLACK.
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("month_popup_color_dark_red", Color.BLACK);
        }

        public static void setMonthPopupColorDarkRed(Context context, int color) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("month_popup_color_dark_red", color).apply();
        }

        /**
         * The mother nature keys start here. Each ends in "_mother_nature" and is stored apart
         * from the cyan and dark red keys with the same prefix.
         */
        public static int getTodayColorMotherNature(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("today_color_mother_nature", -1049617);
        }

        public static void setTodayColorMotherNature(Context context, int color) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("today_color_mother_nature", color).apply();
        }

        public static int getMondayColorMotherNature(Context context) {
            // All seven weekday defaults in this theme are Color.WHITE, while in dark red they
            // share one non-white literal.
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("monday_color_mother_nature", Color.WHITE);
        }

        public static void setMondayColorMotherNature(Context context, int color) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("monday_color_mother_nature", color).apply();
        }

        public static int getTuesdayColorMotherNature(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("tuesday_color_mother_nature", Color.WHITE);
        }

        public static void setTuesdayColorMotherNature(Context context, int color) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("tuesday_color_mother_nature", color).apply();
        }

        public static int getWednesdayColorMotherNature(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("wednesday_color_mother_nature", Color.WHITE);
        }

        public static void setWednesdayColorMotherNature(Context context, int color) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("wednesday_color_mother_nature", color).apply();
        }

        public static int getThursdayColorMotherNature(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("thursday_color_mother_nature", Color.WHITE);
        }

        public static void setThursdayColorMotherNature(Context context, int color) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("thursday_color_mother_nature", color).apply();
        }

        public static int getFridayColorMotherNature(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("friday_color_mother_nature", Color.WHITE);
        }

        public static void setFridayColorMotherNature(Context context, int color) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("friday_color_mother_nature", color).apply();
        }

        public static int getSaturdayColorMotherNature(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("saturday_color_mother_nature", Color.WHITE);
        }

        public static void setSaturdayColorMotherNature(Context context, int color) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("saturday_color_mother_nature", color).apply();
        }

        public static int getSundayColorMotherNature(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("sunday_color_mother_nature", Color.WHITE);
        }

        public static void setSundayColorMotherNature(Context context, int color) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("sunday_color_mother_nature", color).apply();
        }

        public static int getStatusbarColorMotherNature(Context context) {
            // The statusbar default differs from the actionbar default below, so the two bars can
            // be set separately.
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("statusbar_color_mother_nature", -15383274);
        }

        public static void setStatusbarColorMotherNature(Context context, int color) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("statusbar_color_mother_nature", color).apply();
        }

        public static int getActionbarColorMotherNature(Context context) {
            // The actionbar, favoritebar and fab normal defaults share this literal, and the fab
            // pressed default differs from it.
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("actionbar_color_mother_nature", -14985444);
        }

        public static void setActionbarColorMotherNature(Context context, int color) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("actionbar_color_mother_nature", color).apply();
        }

        public static int getActionbarContentColorMotherNature(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("actionbar_content_color_mother_nature", Color.WHITE);
        }

        public static void setActionbarContentColorMotherNature(Context context, int color) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("actionbar_content_color_mother_nature", color).apply();
        }

        public static int getFavoritebarColorMotherNature(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("favoritebar_color_mother_nature", -14985444);
        }

        public static void setFavoritebarColorMotherNature(Context context, int color) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("favoritebar_color_mother_nature", color).apply();
        }

        public static int getFavoritebarSelectedTextColorMotherNature(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("favoritebar_selected_text_color_mother_nature", Color.WHITE);
        }

        public static void setFavoritebarSelectedTextColorMotherNature(Context context, int color) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("favoritebar_selected_text_color_mother_nature", color).apply();
        }

        public static int getFavoritebarUnselectedTextColorMotherNature(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("favoritebar_unselected_text_color_mother_nature", 0xff999999);
        }

        public static void setFavoritebarUnselectedTextColorMotherNature(Context context, int color) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("favoritebar_unselected_text_color_mother_nature", color).apply();
        }

        public static int getFabColorNormalMotherNature(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("fab_color_normal_mother_nature", -14985444);
        }

        public static void setFabColorNormalMotherNature(Context context, int color) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("fab_color_normal_mother_nature", color).apply();
        }

        public static int getFabColorPressedMotherNature(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("fab_color_pressed_mother_nature", -12027831);
        }

        public static void setFabColorPressedMotherNature(Context context, int color) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("fab_color_pressed_mother_nature", color).apply();
        }

        public static int getFabColorDimBackgroundMotherNature(Context context) {
            // Each theme has its own dim background default literal. Editing one leaves the other
            // themes as they were.
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("fab_color_dim_background_mother_nature", -575683409);
        }

        public static void setFabColorDimBackgroundMotherNature(Context context, int color) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("fab_color_dim_background_mother_nature", color).apply();
        }

        public static int getFabIconColorMotherNature(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("fab_icon_color_mother_nature", Color.WHITE);
        }

        public static void setFabIconColorMotherNature(Context context, int color) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("fab_icon_color_mother_nature", color).apply();
        }

        /**
         * Preference keys of the theme colors.
         */
        static final String LAST_NEXT_MONTH_BACKGROUND_COLOR_MOTHER_NATURE = "last_next_month_background_color_mother_nature";
        /**
         * These key strings are what is stored on the device. Renaming or re-spelling one leaves
         * the saved color unreachable, and the getter returns its literal again. Each key must
         * also be unique across the whole default preferences file, because any other code using
         * the same name reads and overwrites the same entry.
         */
        static final String DRAWER_TOP_MOTHER_NATURE = "drawer_top_mother_nature";
        static final String DRAWER_BOTTOM_MOTHER_NATURE = "drawer_bottom_mother_nature";
        static final String DRAWER_TOP_TEXT_COLOR_MOTHER_NATURE = "drawer_top_text_color_mother_nature";
        static final String DRAWER_TOP_DATE_COLOR_MOTHER_NATURE = "drawer_top_date_color_mother_nature";
        static final String DRAWER_BOTTOM_CONTENT_COLOR_MOTHER_NATURE = "drawer_bottom_content_color_mother_nature";
        static final String MONTH_POPUP_COLOR_MOTHER_NATURE = "month_popup_color_mother_nature";
        static final String TODAY_COLOR_PINK_LADY = "today_color_pink_lady";
        static final String MONDAY_COLOR_PINK_LADY = "monday_color_pink_lady";
        static final String TUESDAY_COLOR_PINK_LADY = "tuesday_color_pink_lady";
        static final String WEDNESDAY_COLOR_PINK_LADY = "wednesday_color_pink_lady";
        static final String THURSDAY_COLOR_PINK_LADY = "thursday_color_pink_lady";
        static final String FRIDAY_COLOR_PINK_LADY = "friday_color_pink_lady";
        static final String SATURDAY_COLOR_PINK_LADY = "saturday_color_pink_lady";
        static final String SUNDAY_COLOR_PINK_LADY = "sunday_color_pink_lady";
        static final String STATUSBAR_COLOR_PINK_LADY = "statusbar_color_pink_lady";
        static final String ACTIONBAR_COLOR_PINK_LADY = "actionbar_color_pink_lady";
        static final String ACTIONBAR_CONTENT_COLOR_PINK_LADY = "actionbar_content_color_pink_lady";
        static final String FAVORITEBAR_COLOR_PINK_LADY = "favoritebar_color_pink_lady";
        static final String FAVORITEBAR_SELECTED_TEXT_COLOR_PINK_LADY = "favoritebar_selected_text_color_pink_lady";
        static final String FAVORITEBAR_UNSELECTED_TEXT_COLOR_PINK_LADY = "favoritebar_unselected_text_color_pink_lady";
        static final String FAB_COLOR_NORMAL_PINK_LADY = "fab_color_normal_pink_lady";
        static final String FAB_COLOR_PRESSED_PINK_LADY = "fab_color_pressed_pink_lady";
        static final String FAB_COLOR_DIM_BACKGROUND_PINK_LADY = "fab_color_dim_background_pink_lady";
        static final String FAB_ICON_COLOR_PINK_LADY = "fab_icon_color_pink_lady";
        static final String LAST_NEXT_MONTH_BACKGROUND_COLOR_PINK_LADY = "last_next_month_background_color_pink_lady";
        static final String DRAWER_TOP_PINK_LADY = "drawer_top_pink_lady";
        static final String DRAWER_BOTTOM_PINK_LADY = "drawer_bottom_pink_lady";
        static final String DRAWER_TOP_TEXT_COLOR_PINK_LADY = "drawer_top_text_color_pink_lady";
        static final String DRAWER_TOP_DATE_COLOR_PINK_LADY = "drawer_top_date_color_pink_lady";
        static final String DRAWER_BOTTOM_CONTENT_COLOR_PINK_LADY = "drawer_bottom_content_color_pink_lady";
        static final String MONTH_POPUP_COLOR_PINK_LADY = "month_popup_color_pink_lady";
        static final String TODAY_COLOR_LIGHT_RED = "today_color_light_red";
        static final String MONDAY_COLOR_LIGHT_RED = "monday_color_light_red";
        static final String TUESDAY_COLOR_LIGHT_RED = "tuesday_color_light_red";
        static final String WEDNESDAY_COLOR_LIGHT_RED = "wednesday_color_light_red";
        static final String THURSDAY_COLOR_LIGHT_RED = "thursday_color_light_red";
        static final String FRIDAY_COLOR_LIGHT_RED = "friday_color_light_red";
        static final String SATURDAY_COLOR_LIGHT_RED = "saturday_color_light_red";
        static final String SUNDAY_COLOR_LIGHT_RED = "sunday_color_light_red";
        static final String STATUSBAR_COLOR_LIGHT_RED = "statusbar_color_light_red";
        static final String ACTIONBAR_COLOR_LIGHT_RED = "actionbar_color_light_red";
        static final String ACTIONBAR_CONTENT_COLOR_LIGHT_RED = "actionbar_content_color_light_red";
        static final String FAVORITEBAR_COLOR_LIGHT_RED = "favoritebar_color_light_red";
        static final String FAVORITEBAR_SELECTED_TEXT_COLOR_LIGHT_RED = "favoritebar_selected_text_color_light_red";
        static final String FAVORITEBAR_UNSELECTED_TEXT_COLOR_LIGHT_RED = "favoritebar_unselected_text_color_light_red";
        static final String FAB_COLOR_NORMAL_LIGHT_RED = "fab_color_normal_light_red";
        static final String FAB_COLOR_PRESSED_LIGHT_RED = "fab_color_pressed_light_red";
        static final String FAB_COLOR_DIM_BACKGROUND_LIGHT_RED = "fab_color_dim_background_light_red";
        static final String FAB_ICON_COLOR_LIGHT_RED = "fab_icon_color_light_red";
        static final String LAST_NEXT_MONTH_BACKGROUND_COLOR_LIGHT_RED = "last_next_month_background_color_light_red";
        static final String DRAWER_TOP_LIGHT_RED = "drawer_top_light_red";
        static final String DRAWER_BOTTOM_LIGHT_RED = "drawer_bottom_light_red";
        static final String DRAWER_TOP_TEXT_COLOR_LIGHT_RED = "drawer_top_text_color_light_red";
        static final String DRAWER_TOP_DATE_COLOR_LIGHT_RED = "drawer_top_date_color_light_red";
        static final String DRAWER_BOTTOM_CONTENT_COLOR_LIGHT_RED = "drawer_bottom_content_color_light_red";
        static final String MONTH_POPUP_COLOR_LIGHT_RED = "month_popup_color_light_red";

        public static int getLastNextMonthBackgroundColorMotherNature(Context context) {
            // The literal is a packed color int written in signed form, which is the form getInt
            // stores and returns. If this key was ever written with a non-int type, getInt throws
            // ClassCastException instead of returning the literal. The first preferences lookup in
            // a process may block until the file is loaded from disk; later lookups use the cached
            // instance.
            return PreferenceManager.getDefaultSharedPreferences(context).getInt(LAST_NEXT_MONTH_BACKGROUND_COLOR_MOTHER_NATURE, -1250068);
        }

        /**
         * Any int is stored as given, including 0, with no check of range or contrast. Each setter
         * opens its own editor, so setting several colors in a row makes several separate apply()
         * calls rather than one batch. A getter called right after sees the new value, since
         * apply() updates memory before the disk write finishes.
         */
        public static void setLastNextMonthBackgroundColorMotherNature(Context context, int color) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(LAST_NEXT_MONTH_BACKGROUND_COLOR_MOTHER_NATURE, color).apply();
        }

        public static int getDrawerTopMotherNature(Context context) {
            // The drawer top and drawer bottom defaults are separate literals. Changing one leaves
            // the other as it is, even where the pair is meant to look like a gradient.
            return PreferenceManager.getDefaultSharedPreferences(context).getInt(DRAWER_TOP_MOTHER_NATURE, -14985444);
        }

        public static void setDrawerTopMotherNature(Context context, int color) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(DRAWER_TOP_MOTHER_NATURE, color).apply();
        }

        public static int getDrawerBottomMotherNature(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt(DRAWER_BOTTOM_MOTHER_NATURE, -15383274);
        }

        public static void setDrawerBottomMotherNature(Context context, int color) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(DRAWER_BOTTOM_MOTHER_NATURE, color).apply();
        }

        public static int getDrawerTopTextColorMotherNature(Context context) {
            // Color.WHITE and Color.LTGRAY resolve to plain ints, so a stored value and a fallback
            // are indistinguishable to callers. There is no way to tell from the result whether
            // the user ever chose a color.
            return PreferenceManager.getDefaultSharedPreferences(context).getInt(DRAWER_TOP_TEXT_COLOR_MOTHER_NATURE, Color.WHITE);
        }

        public static void setDrawerTopTextColorMotherNature(Context context, int color) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(DRAWER_TOP_TEXT_COLOR_MOTHER_NATURE, color).apply();
        }

        public static int getDrawerTopDateColorMotherNature(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt(DRAWER_TOP_DATE_COLOR_MOTHER_NATURE, Color.LTGRAY);
        }

        public static void setDrawerTopDateColorMotherNature(Context context, int color) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(DRAWER_TOP_DATE_COLOR_MOTHER_NATURE, color).apply();
        }

        public static int getDrawerBottomContentColorMotherNature(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt(DRAWER_BOTTOM_CONTENT_COLOR_MOTHER_NATURE, Color.LTGRAY);
        }

        public static void setDrawerBottomContentColorMotherNature(Context context, int color) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(DRAWER_BOTTOM_CONTENT_COLOR_MOTHER_NATURE, color).apply();
        }

        public static int getMonthPopupColorMotherNature(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt(MONTH_POPUP_COLOR_MOTHER_NATURE, Color.WHITE);
        }

        public static void setMonthPopupColorMotherNature(Context context, int color) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(MONTH_POPUP_COLOR_MOTHER_NATURE, color).apply();
        }

        public static int getTodayColorPinkLady(Context context) {
            // Today has its own literal, distinct from the weekday literal below. Editing the
            // weekday defaults does not move today's highlight.
            return PreferenceManager.getDefaultSharedPreferences(context).getInt(TODAY_COLOR_PINK_LADY, -11797);
        }

        public static void setTodayColorPinkLady(Context context, int color) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(TODAY_COLOR_PINK_LADY, color).apply();
        }

        public static int getMondayColorPinkLady(Context context) {
            // All seven weekday getters of this theme use the same literal, but each reads its own
            // key. A user can change single days while the others keep the shared default.
            // Changing that default means editing all seven occurrences.
            return PreferenceManager.getDefaultSharedPreferences(context).getInt(MONDAY_COLOR_PINK_LADY, -399890);
        }

        public static void setMondayColorPinkLady(Context context, int color) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(MONDAY_COLOR_PINK_LADY, color).apply();
        }

        public static int getTuesdayColorPinkLady(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt(TUESDAY_COLOR_PINK_LADY, -399890);
        }

        public static void setTuesdayColorPinkLady(Context context, int color) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(TUESDAY_COLOR_PINK_LADY, color).apply();
        }

        public static int getWednesdayColorPinkLady(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt(WEDNESDAY_COLOR_PINK_LADY, -399890);
        }

        public static void setWednesdayColorPinkLady(Context context, int color) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(WEDNESDAY_COLOR_PINK_LADY, color).apply();
        }

        public static int getThursdayColorPinkLady(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt(THURSDAY_COLOR_PINK_LADY, -399890);
        }

        public static void setThursdayColorPinkLady(Context context, int color) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(THURSDAY_COLOR_PINK_LADY, color).apply();
        }

        public static int getFridayColorPinkLady(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt(FRIDAY_COLOR_PINK_LADY, -399890);
        }

        public static void setFridayColorPinkLady(Context context, int color) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(FRIDAY_COLOR_PINK_LADY, color).apply();
        }

        public static int getSaturdayColorPinkLady(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt(SATURDAY_COLOR_PINK_LADY, -399890);
        }

        public static void setSaturdayColorPinkLady(Context context, int color) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(SATURDAY_COLOR_PINK_LADY, color).apply();
        }

        public static int getSundayColorPinkLady(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt(SUNDAY_COLOR_PINK_LADY, -399890);
        }

        public static void setSundayColorPinkLady(Context context, int color) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(SUNDAY_COLOR_PINK_LADY, color).apply();
        }

        public static int getStatusbarColorPinkLady(Context context) {
            // The status bar literal is repeated for the drawer bottom of this theme. These are
            // repeated literals, not a shared constant, so the two can drift apart if only one is
            // edited.
            return PreferenceManager.getDefaultSharedPreferences(context).getInt(STATUSBAR_COLOR_PINK_LADY, -6291385);
        }

        public static void setStatusbarColorPinkLady(Context context, int color) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(STATUSBAR_COLOR_PINK_LADY, color).apply();
        }

        public static int getActionbarColorPinkLady(Context context) {
            // The action bar literal is also used for the favorite bar, the FAB normal color and
            // the drawer top of this theme. A default change for the theme's main color has to be
            // made in all four places.
            return PreferenceManager.getDefaultSharedPreferences(context).getInt(ACTIONBAR_COLOR_PINK_LADY, -3604391);
        }

        public static void setActionbarColorPinkLady(Context context, int color) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(ACTIONBAR_COLOR_PINK_LADY, color).apply();
        }

        public static int getActionbarContentColorPinkLady(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt(ACTIONBAR_CONTENT_COLOR_PINK_LADY, Color.WHITE);
        }

        public static void setActionbarContentColorPinkLady(Context context, int color) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(ACTIONBAR_CONTENT_COLOR_PINK_LADY, color).apply();
        }

        public static int getFavoritebarColorPinkLady(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt(FAVORITEBAR_COLOR_PINK_LADY, -3604391);
        }

        public static void setFavoritebarColorPinkLady(Context context, int color) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(FAVORITEBAR_COLOR_PINK_LADY, color).apply();
        }

        public static int getFavoritebarSelectedTextColorPinkLady(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt(FAVORITEBAR_SELECTED_TEXT_COLOR_PINK_LADY, Color.WHITE);
        }

        public static void setFavoritebarSelectedTextColorPinkLady(Context context, int color) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(FAVORITEBAR_SELECTED_TEXT_COLOR_PINK_LADY, color).apply();
        }

        public static int getFavoritebarUnselectedTextColorPinkLady(Context context) {
            // The unselected favorite bar text literal is the same in the light red theme. The two
            // themes still read different keys, so a user's choice in one never shows in the
            // other.
            return PreferenceManager.getDefaultSharedPreferences(context).getInt(FAVORITEBAR_UNSELECTED_TEXT_COLOR_PINK_LADY, -6710887);
        }

        public static void setFavoritebarUnselectedTextColorPinkLady(Context context, int color) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(FAVORITEBAR_UNSELECTED_TEXT_COLOR_PINK_LADY, color).apply();
        }

        public static int getFabColorNormalPinkLady(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt(FAB_COLOR_NORMAL_PINK_LADY, -3604391);
        }

        public static void setFabColorNormalPinkLady(Context context, int color) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(FAB_COLOR_NORMAL_PINK_LADY, color).apply();
        }

        public static int getFabColorPressedPinkLady(Context context) {
            // The pressed FAB color has its own literal and key, and it does not follow the normal
            // FAB color. If a user changes only the normal color, the pressed state keeps this
            // default.
            return PreferenceManager.getDefaultSharedPreferences(context).getInt(FAB_COLOR_PRESSED_PINK_LADY, -2936198);
        }

        public static void setFabColorPressedPinkLady(Context context, int color) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(FAB_COLOR_PRESSED_PINK_LADY, color).apply();
        }

        public static int getFabColorDimBackgroundPinkLady(Context context) {
            // The full int, alpha byte included, comes straight from the stored value or the
            // literal. The getter does not adjust transparency, so a color set here with a
            // different alpha is used as given.
            return PreferenceManager.getDefaultSharedPreferences(context).getInt(FAB_COLOR_DIM_BACKGROUND_PINK_LADY, -570825234);
        }

        public static void setFabColorDimBackgroundPinkLady(Context context, int color) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(FAB_COLOR_DIM_BACKGROUND_PINK_LADY, color).apply();
        }

        public static int getFabIconColorPinkLady(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt(FAB_ICON_COLOR_PINK_LADY, Color.WHITE);
        }

        public static void setFabIconColorPinkLady(Context context, int color) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(FAB_ICON_COLOR_PINK_LADY, color).apply();
        }

        public static int getLastNextMonthBackgroundColorPinkLady(Context context) {
            // The last/next month background default of this theme differs from the literal shared
            // by the other two themes.
            return PreferenceManager.getDefaultSharedPreferences(context).getInt(LAST_NEXT_MONTH_BACKGROUND_COLOR_PINK_LADY, -733987);
        }

        public static void setLastNextMonthBackgroundColorPinkLady(Context context, int color) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(LAST_NEXT_MONTH_BACKGROUND_COLOR_PINK_LADY, color).apply();
        }

        public static int getDrawerTopPinkLady(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt(DRAWER_TOP_PINK_LADY, -3604391);
        }

        public static void setDrawerTopPinkLady(Context context, int color) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(DRAWER_TOP_PINK_LADY, color).apply();
        }

        public static int getDrawerBottomPinkLady(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt(DRAWER_BOTTOM_PINK_LADY, -6291385);
        }

        public static void setDrawerBottomPinkLady(Context context, int color) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(DRAWER_BOTTOM_PINK_LADY, color).apply();
        }

        public static int getDrawerTopTextColorPinkLady(Context context) {
            // Unlike the other themes, this theme's drawer top text default is a literal rather
            // than Color.WHITE. Only the drawer top date and drawer bottom content fall back to
            // Color.LTGRAY here.
            return PreferenceManager.getDefaultSharedPreferences(context).getInt(DRAWER_TOP_TEXT_COLOR_PINK_LADY, -1644826);
        }

        public static void setDrawerTopTextColorPinkLady(Context context, int color) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(DRAWER_TOP_TEXT_COLOR_PINK_LADY, color).apply();
        }

        public static int getDrawerTopDateColorPinkLady(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt(DRAWER_TOP_DATE_COLOR_PINK_LADY, Color.LTGRAY);
        }

        public static void setDrawerTopDateColorPinkLady(Context context, int color) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(DRAWER_TOP_DATE_COLOR_PINK_LADY, color).apply();
        }

        public static int getDrawerBottomContentColorPinkLady(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt(DRAWER_BOTTOM_CONTENT_COLOR_PINK_LADY, Color.LTGRAY);
        }

        public static void setDrawerBottomContentColorPinkLady(Context context, int color) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(DRAWER_BOTTOM_CONTENT_COLOR_PINK_LADY, color).apply();
        }

        public static int getMonthPopupColorPinkLady(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt(MONTH_POPUP_COLOR_PINK_LADY, Color.WHITE);
        }

        public static void setMonthPopupColorPinkLady(Context context, int color) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(MONTH_POPUP_COLOR_PINK_LADY, color).apply();
        }

        public static int getTodayColorLightRed(Context context) {
            // The light red today color has its own literal, while all its weekdays below fall
            // back to Color.WHITE. A today highlight stays visible only as long as these two
            // defaults differ.
            return PreferenceManager.getDefaultSharedPreferences(context).getInt(TODAY_COLOR_LIGHT_RED, -269598);
        }

        public static void setTodayColorLightRed(Context context, int color) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(TODAY_COLOR_LIGHT_RED, color).apply();
        }

        public static int getMondayColorLightRed(Context context) {
            // Each weekday of this theme reads its own key even though all seven share the
            // Color.WHITE default. Clearing one key brings back only that day's default.
            return PreferenceManager.getDefaultSharedPreferences(context).getInt(MONDAY_COLOR_LIGHT_RED, Color.WHITE);
        }

        public static void setMondayColorLightRed(Context context, int color) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(MONDAY_COLOR_LIGHT_RED, color).apply();
        }

        public static int getTuesdayColorLightRed(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt(TUESDAY_COLOR_LIGHT_RED, Color.WHITE);
        }

        public static void setTuesdayColorLightRed(Context context, int color) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(TUESDAY_COLOR_LIGHT_RED, color).apply();
        }

        public static int getWednesdayColorLightRed(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt(WEDNESDAY_COLOR_LIGHT_RED, Color.WHITE);
        }

        public static void setWednesdayColorLightRed(Context context, int color) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(WEDNESDAY_COLOR_LIGHT_RED, color).apply();
        }

        public static int getThursdayColorLightRed(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt(THURSDAY_COLOR_LIGHT_RED, Color.WHITE);
        }

        public static void setThursdayColorLightRed(Context context, int color) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(THURSDAY_COLOR_LIGHT_RED, color).apply();
        }

        public static int getFridayColorLightRed(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt(FRIDAY_COLOR_LIGHT_RED, Color.WHITE);
        }

        public static void setFridayColorLightRed(Context context, int color) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(FRIDAY_COLOR_LIGHT_RED, color).apply();
        }

        public static int getSaturdayColorLightRed(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt(SATURDAY_COLOR_LIGHT_RED, Color.WHITE);
        }

        public static void setSaturdayColorLightRed(Context context, int color) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(SATURDAY_COLOR_LIGHT_RED, color).apply();
        }

        public static int getSundayColorLightRed(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt(SUNDAY_COLOR_LIGHT_RED, Color.WHITE);
        }

        public static void setSundayColorLightRed(Context context, int color) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(SUNDAY_COLOR_LIGHT_RED, color).apply();
        }

        public static int getStatusbarColorLightRed(Context context) {
            // As in the pink lady theme, the status bar literal is repeated for the drawer bottom.
            // The action bar literal is repeated for the favorite bar, the FAB normal color and
            // the drawer top. Each occurrence must be edited on its own.
            return PreferenceManager.getDefaultSharedPreferences(context).getInt(STATUSBAR_COLOR_LIGHT_RED, -6815744);
        }

        public static void setStatusbarColorLightRed(Context context, int color) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(STATUSBAR_COLOR_LIGHT_RED, color).apply();
        }

        public static int getActionbarColorLightRed(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt(ACTIONBAR_COLOR_LIGHT_RED, -4259840);
        }

        public static void setActionbarColorLightRed(Context context, int color) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(ACTIONBAR_COLOR_LIGHT_RED, color).apply();
        }

        public static int getActionbarContentColorLightRed(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt(ACTIONBAR_CONTENT_COLOR_LIGHT_RED, Color.WHITE);
        }

        public static void setActionbarContentColorLightRed(Context context, int color) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(ACTIONBAR_CONTENT_COLOR_LIGHT_RED, color).apply();
        }

        public static int getFavoritebarColorLightRed(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt(FAVORITEBAR_COLOR_LIGHT_RED, -4259840);
        }

        public static void setFavoritebarColorLightRed(Context context, int color) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(FAVORITEBAR_COLOR_LIGHT_RED, color).apply();
        }

        public static int getFavoritebarSelectedTextColorLightRed(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt(FAVORITEBAR_SELECTED_TEXT_COLOR_LIGHT_RED, Color.WHITE);
        }

        public static void setFavoritebarSelectedTextColorLightRed(Context context, int color) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(FAVORITEBAR_SELECTED_TEXT_COLOR_LIGHT_RED, color).apply();
        }

        public static int getFavoritebarUnselectedTextColorLightRed(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt(FAVORITEBAR_UNSELECTED_TEXT_COLOR_LIGHT_RED, -6710887);
        }

        public static void setFavoritebarUnselectedTextColorLightRed(Context context, int color) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(FAVORITEBAR_UNSELECTED_TEXT_COLOR_LIGHT_RED, color).apply();
        }

        public static int getFabColorNormalLightRed(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt(FAB_COLOR_NORMAL_LIGHT_RED, -4259840);
        }

        public static void setFabColorNormalLightRed(Context context, int color) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(FAB_COLOR_NORMAL_LIGHT_RED, color).apply();
        }

        public static int getFabColorPressedLightRed(Context context) {
            // The pressed FAB literal stays fixed when the normal FAB color is changed by the user
            // or in code.
            return PreferenceManager.getDefaultSharedPreferences(context).getInt(FAB_COLOR_PRESSED_LIGHT_RED, -3460558);
        }

        public static void setFabColorPressedLightRed(Context context, int color) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(FAB_COLOR_PRESSED_LIGHT_RED, color).apply();
        }

        public static int getFabColorDimBackgroundLightRed(Context context) {
            // As with the other dim background, the alpha byte is part of the literal or the
            // stored value and is used unchanged.
            return PreferenceManager.getDefaultSharedPreferences(context).getInt(FAB_COLOR_DIM_BACKGROUND_LIGHT_RED, -572935502);
        }

        public static void setFabColorDimBackgroundLightRed(Context context, int color) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(FAB_COLOR_DIM_BACKGROUND_LIGHT_RED, color).apply();
        }

        public static int getFabIconColorLightRed(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt(FAB_ICON_COLOR_LIGHT_RED, Color.WHITE);
        }

        public static void setFabIconColorLightRed(Context context, int color) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(FAB_ICON_COLOR_LIGHT_RED, color).apply();
        }

        public static int getLastNextMonthBackgroundColorLightRed(Context context) {
            // This literal matches the mother nature last/next month background default, but it
            // belongs to a separate key. Changing either default or either stored value leaves the
            // other theme untouched.
            return PreferenceManager.getDefaultSharedPreferences(context).getInt(LAST_NEXT_MONTH_BACKGROUND_COLOR_LIGHT_RED, -1250068);
        }

        public static void setLastNextMonthBackgroundColorLightRed(Context context, int color) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(LAST_NEXT_MONTH_BACKGROUND_COLOR_LIGHT_RED, color).apply();
        }

        public static int getDrawerTopLightRed(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt(DRAWER_TOP_LIGHT_RED, -4259840);
        }

        public static void setDrawerTopLightRed(Context context, int color) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(DRAWER_TOP_LIGHT_RED, color).apply();
        }

        public static int getDrawerBottomLightRed(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt(DRAWER_BOTTOM_LIGHT_RED, -6815744);
        }

        public static void setDrawerBottomLightRed(Context context, int color) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(DRAWER_BOTTOM_LIGHT_RED, color).apply();
        }

        public static int getDrawerTopTextColorLightRed(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt(DRAWER_TOP_TEXT_COLOR_LIGHT_RED, Color.WHITE);
        }

        public static void setDrawerTopTextColorLightRed(Context context, int color) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(DRAWER_TOP_TEXT_COLOR_LIGHT_RED, color).apply();
        }

        public static int getDrawerTopDateColorLightRed(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt(DRAWER_TOP_DATE_COLOR_LIGHT_RED, Color.LTGRAY);
        }

        public static void setDrawerTopDateColorLightRed(Context context, int color) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(DRAWER_TOP_DATE_COLOR_LIGHT_RED, color).apply();
        }

        public static int getDrawerBottomContentColorLightRed(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt(DRAWER_BOTTOM_CONTENT_COLOR_LIGHT_RED, Color.LTGRAY);
        }

        public static void setDrawerBottomContentColorLightRed(Context context, int color) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(DRAWER_BOTTOM_CONTENT_COLOR_LIGHT_RED, color).apply();
        }

        public static int getMonthPopupColorLightRed(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt(MONTH_POPUP_COLOR_LIGHT_RED, Color.WHITE);
        }

        public static void setMonthPopupColorLightRed(Context context, int color) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(MONTH_POPUP_COLOR_LIGHT_RED, color).apply();
        }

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
