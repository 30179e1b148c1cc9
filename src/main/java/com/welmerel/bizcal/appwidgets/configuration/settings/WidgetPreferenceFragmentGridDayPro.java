/*
 * Builds the settings pages for a day-view widget and keeps the widget's stored properties and
 * preview in step with them. onCreate hands the superclass one preference XML per page, then binds
 * each key on the current page to its value from mWidgetProperties. Page 1 has no XML (the 0 in
 * the middle slot); onCreateView fills it with a four-row grid of color pickers instead.
 * onPreferenceChange writes each changed value back into mWidgetProperties and refreshes the
 * preview; keys it does not match go to the superclass. The weather, tasks and birthdays
 * checkboxes live on mActivity, so the list-size handler can enable or disable them from any page
 * once page 0 has created them.
 */
package com.welmerel.bizcal.appwidgets.configuration.settings;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.preference.Preference;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.welmerel.bizcal.huawei.R;
import com.welmerel.bizcal.preference.CheckBoxPreference;
import com.welmerel.bizcal.preference.TimePreference;
import com.welmerel.bizcal.ui.settings.TimePreferences;
import com.welmerel.bizcal.util.Util;

/**
 * Each instance shows one page, chosen by mCurrentPageNumber, so only that page's branch of
 * onCreate and onCreateView runs for it.
 */
public class WidgetPreferenceFragmentGridDayPro extends WidgetPreferenceFragmentGrid {

    /**
     * Set only when page 0 is built and null on the other pages; start and end are passed together
     * to TimePreferences.handleTimePreferenceChange so each can be checked against the other.
     */
    private TimePreference mPrefStart;
    private TimePreference mPrefEnd;

    /**
     * The lint warning is suppressed because onCreate(Bundle) is not called directly; the
     * superclass's two-argument onCreate is called instead, with the per-page XML list.
     */
    @SuppressLint("MissingSuperCall")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Indexed by page number: 0 is the basics XML, 1 has no XML (0), and 2 is the advanced
        // XML.
        super.onCreate(savedInstanceState,
                new int[] { R.xml.preferences_appwidget_daypro_basics,
                        0,
                        R.xml.preferences_appwidget_daypro_advanced });

        // Each branch binds only keys that exist in that page's XML. addPreference returns the
        // bound Preference, which is cast and kept only where later code needs the object.
        switch (mCurrentPageNumber) {
            case 0:
                addPreference("appwidget_list_layout", mWidgetProperties.getListLayout());
                // Both references are kept because a change to either time must be checked against
                // the other.
                mPrefStart = (TimePreference) addPreference("appwidget_week_start_time", mWidgetProperties.getWeekStartTime());
                mPrefEnd = (TimePreference) addPreference("appwidget_week_end_time", mWidgetProperties.getWeekEndTime());
                addPreference("appwidget_week_all_day_lines", mWidgetProperties.getShowWeekAllDayLines());

                // pro features
                addPreference("appwidget_daypro_task_sort_order", mWidgetProperties.getDayProSortOrder());
                // When the weather setting is removed, the activity field is cleared to null as
                // well, so the null checks in the list-size handler skip it instead of touching a
                // removed preference.
                if (!Util.removeWeatherReportSetting()) {
                    mActivity.mDayProPrefShowWeather = (CheckBoxPreference) addPreference("appwidget_daypro_show_weather", mWidgetProperties.isDayproShowWeather());
                    // Same dependency rule as the list-size handler: a list size of 0 disables the
                    // checkbox and shows the sidebar-width summary; any other size enables it and
                    // clears the summary.
                    if (mActivity.mDayProPrefShowWeather != null) {
                        mActivity.mDayProPrefShowWeather.setEnabled(mWidgetProperties.getDayProListSize() != 0);
                        mActivity.mDayProPrefShowWeather.setSummary(mWidgetProperties.getDayProListSize() == 0 ? getString(R.string.widget_day_pro_sidebar_width_dependency) : null);
                    }
                } else {
                    mActivity.mDayProPrefShowWeather = null;
                    removePreference("appwidget_daypro_show_weather");
                }
                // Unlike weather, these two are used below without a null check, so both keys must
                // be present in the page-0 XML.
                mActivity.mDayProPrefShowTasks = (CheckBoxPreference) addPreference("appwidget_daypro_show_tasks", mWidgetProperties.isDayproShowTasks());
                mActivity.mDayProPrefShowBirthdays = (CheckBoxPreference) addPreference("appwidget_daypro_show_birthdays", mWidgetProperties.isDayproShowBirthdays());
                // Sets the initial state with the same rule the list-size change applies later.
                // For example, a stored size of 0 disables both and shows the dependency text,
                // while a stored size of 3 enables both with no summary.
                if (mWidgetProperties.getDayProListSize() == 0) {
                    mActivity.mDayProPrefShowTasks.setEnabled(false);
                    mActivity.mDayProPrefShowTasks.setSummary(getString(R.string.widget_day_pro_sidebar_width_dependency));
                    mActivity.mDayProPrefShowBirthdays.setEnabled(false);
                    mActivity.mDayProPrefShowBirthdays.setSummary(getString(R.string.widget_day_pro_sidebar_width_dependency));
                } else {
                    mActivity.mDayProPrefShowTasks.setEnabled(true);
                    mActivity.mDayProPrefShowTasks.setSummary(null);
                    mActivity.mDayProPrefShowBirthdays.setEnabled(true);
                    mActivity.mDayProPrefShowBirthdays.setSummary(null);
                }
                addPreference("appwidget_daypro_show_emoticon", mWidgetProperties.isDayproShowEmoticon());
                break;
            // Nothing is bound here; page 1's content is built entirely in onCreateView.
            case 1:
                break;
            case 2:
                // The list size changed here drives the enabled state of the page-0 weather, tasks
                // and birthdays checkboxes through mActivity.
                addPreference("appwidget_daypro_list_size", mWidgetProperties.getDayProListSize());
                addPreference("appwidget_time_bar", mWidgetProperties.isShowTimeBar());
                addPreference("appwidget_task_show_overdue", mWidgetProperties.isShowOverdueTasks());
                addPreference("appwidget_list_show_reminder", mWidgetProperties.isListShowReminder());
                addPreference("appwidget_list_show_location", mWidgetProperties.isListShowLocation());
                addPreference("appwidget_list_show_location_btn", mWidgetProperties.isListShowLocationButton());
                addPreference("appwidget_list_show_phone_btn", mWidgetProperties.isListShowPhoneButton());
                addPreference("appwidget_list_show_email_btn", mWidgetProperties.isListShowEmailButton());
                addPreference("appwidget_list_show_postpone_btn", mWidgetProperties.isListShowPostponeButton());
                addPreference("appwidget_list_show_linked_contact", mWidgetProperties.isListShowLinkedContactButton());
                addPreference("appwidget_hide_task_checkbox", mWidgetProperties.isHideTaskCheckBox());
                addPreference("appwidget_font_title", mWidgetProperties.getFontSizeTitle());
                addPreference("appwidget_font_time", mWidgetProperties.getFontSizeTime());
                addPreference("appwidget_font_location", mWidgetProperties.getFontSizeLocation());
                addPreference("appwidget_font_daypro_list_title", mWidgetProperties.getFontSizeDayProTitle());
                addPreference("appwidget_font_daypro_list_time", mWidgetProperties.getFontSizeDayProTime());
                break;
        }
    }

    /**
     * Only page 1 is modified; on other pages, and when the superclass returns null, the view is
     * returned as the superclass built it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        if (view != null && mCurrentPageNumber == 1) {
            setupColorizeTitle(view, R.id.appwidget_preference_colorize_title);

            // Each row is drawn at full opacity when widget theming is enabled and at half opacity
            // otherwise, so it is dimmed but not hidden. Only row 1 is made visible here; the
            // other rows keep the visibility they already have.
            mLayoutRow1 = (LinearLayout) view.findViewById(R.id.appwidget_appearance_row1);
            mLayoutRow1.setAlpha(mIsWidgetThemingEnabled ? 1.0f : 0.5f);
            mLayoutRow1.setVisibility(View.VISIBLE);

            // Items are inflated against the row so they get its layout parameters, but they are
            // not attached (false); the row and item are both handed to
            // setupColorChoosePreference.
            ViewGroup viewColorBackground = (ViewGroup) inflater.inflate(R.layout.appwidget_preferences_appearance_color_item, mLayoutRow1, false);
            ViewGroup viewColorTextDate = (ViewGroup) inflater.inflate(R.layout.appwidget_preferences_appearance_color_item, mLayoutRow1, false);
            ViewGroup viewColorBackgroundDayProDay = (ViewGroup) inflater.inflate(R.layout.appwidget_preferences_appearance_color_item, mLayoutRow1, false);
            ViewGroup viewColorBackgroundDayProSidebar = (ViewGroup) inflater.inflate(R.layout.appwidget_preferences_appearance_color_item, mLayoutRow1, false);

            // Each call takes the row, the item view, a label string, the current color from
            // mWidgetProperties and the preference key under which a change is reported.
            setupColorChoosePreference(mLayoutRow1, viewColorBackground, R.string.widget_theme_color_background, mWidgetProperties.getColorBackground(), "appwidget_color_background");
            setupColorChoosePreference(mLayoutRow1, viewColorTextDate, R.string.widget_theme_color_current_date, mWidgetProperties.getColorTextDate(), "appwidget_color_text_date");
            setupColorChoosePreference(mLayoutRow1, viewColorBackgroundDayProDay, R.string.widget_theme_color_day, mWidgetProperties.getColorBackgroundDayProDay(), "appwidget_color_bg_daypro_day");
            setupColorChoosePreference(mLayoutRow1, viewColorBackgroundDayProSidebar, R.string.widget_theme_color_background_sidebar, mWidgetProperties.getColorBackgroundDayProSidebar(), "appwidget_color_bg_daypro_sidebar");


            // Row 2
            mLayoutRow2 = (LinearLayout) view.findViewById(R.id.appwidget_appearance_row2);
            // Row 2 holds line, button, all-day area and timeline colors, with the same alpha rule
            // as row 1.
            mLayoutRow2.setAlpha(mIsWidgetThemingEnabled ? 1.0f : 0.5f);

            ViewGroup viewColorDivider = (ViewGroup) inflater.inflate(R.layout.appwidget_preferences_appearance_color_item, mLayoutRow2, false);
            ViewGroup viewColorButtons = (ViewGroup) inflater.inflate(R.layout.appwidget_preferences_appearance_color_item, mLayoutRow2, false);
            ViewGroup viewColorWeekAllDayArea = (ViewGroup) inflater.inflate(R.layout.appwidget_preferences_appearance_color_item, mLayoutRow2, false);
            ViewGroup viewColorTimeline = (ViewGroup) inflater.inflate(R.layout.appwidget_preferences_appearance_color_item, mLayoutRow2, false);

            setupColorChoosePreference(mLayoutRow2, viewColorDivider, R.string.widget_theme_color_lines, mWidgetProperties.getColorDivider(), "appwidget_color_divider");
            setupColorChoosePreference(mLayoutRow2, viewColorButtons, R.string.widget_theme_color_buttons, mWidgetProperties.getColorButtons(), "appwidget_color_buttons");
            setupColorChoosePreference(mLayoutRow2, viewColorWeekAllDayArea, R.string.widget_theme_color_allday, mWidgetProperties.getColorWeekAllDay(), "appwidget_color_week_allday_area");
            setupColorChoosePreference(mLayoutRow2, viewColorTimeline, R.string.widget_theme_color_timeline, mWidgetProperties.getColorTimeline(), "appwidget_color_timeline");


            // Row 3
            mLayoutRow3 = (LinearLayout) view.findViewById(R.id.appwidget_appearance_row3);
            // Row 3 holds headline, text, hour background and hour label colors.
            mLayoutRow3.setAlpha(mIsWidgetThemingEnabled ? 1.0f : 0.5f);

            ViewGroup viewColorTextDayProHeadlines = (ViewGroup) inflater.inflate(R.layout.appwidget_preferences_appearance_color_item, mLayoutRow3, false);
            ViewGroup viewColorDayProText = (ViewGroup) inflater.inflate(R.layout.appwidget_preferences_appearance_color_item, mLayoutRow3, false);
            ViewGroup viewColorWeekBgTimeline = (ViewGroup) inflater.inflate(R.layout.appwidget_preferences_appearance_color_item, mLayoutRow3, false);
            ViewGroup viewColorWeekHours = (ViewGroup) inflater.inflate(R.layout.appwidget_preferences_appearance_color_item, mLayoutRow3, false);

            setupColorChoosePreference(mLayoutRow3, viewColorTextDayProHeadlines, R.string.widget_theme_color_headlines, mWidgetProperties.getColorDayProHeadlines(), "appwidget_color_text_daypro_headlines");
            setupColorChoosePreference(mLayoutRow3, viewColorDayProText, R.string.pref_ui_fontsize_month_text, mWidgetProperties.getColorDayProText(), "appwidget_color_text_daypro_text");
            setupColorChoosePreference(mLayoutRow3, viewColorWeekBgTimeline, R.string.widget_theme_color_bg_hours, mWidgetProperties.getColorWeekBGTimeline(), "appwidget_color_week_bg_timeline");
            setupColorChoosePreference(mLayoutRow3, viewColorWeekHours, R.string.widget_theme_color_hours, mWidgetProperties.getColorWeekHours(), "appwidget_color_week_hours");


            // Row 4
            mLayoutRow4 = (LinearLayout) view.findViewById(R.id.appwidget_appearance_row4);
            // Row 4 has only two real colors.
            mLayoutRow4.setAlpha(mIsWidgetThemingEnabled ? 1.0f : 0.5f);

            ViewGroup viewColorWeekBgFooter = (ViewGroup) inflater.inflate(R.layout.appwidget_preferences_appearance_color_item, mLayoutRow4, false);
            ViewGroup viewColorWeekButtonsPrevNext = (ViewGroup) inflater.inflate(R.layout.appwidget_preferences_appearance_color_item, mLayoutRow4, false);
            // Two extra items are inflated so row 4 has four slots, the same count as rows 1 to 3.
            ViewGroup viewColorInvisible1 = (ViewGroup) inflater.inflate(R.layout.appwidget_preferences_appearance_color_item, mLayoutRow4, false);
            ViewGroup viewColorInvisible2 = (ViewGroup) inflater.inflate(R.layout.appwidget_preferences_appearance_color_item, mLayoutRow4, false);

            setupColorChoosePreference(mLayoutRow4, viewColorWeekBgFooter, R.string.widget_theme_color_footer, mWidgetProperties.getColorWeekBGFooter(), "appwidget_color_week_bg_footer");
            setupColorChoosePreference(mLayoutRow4, viewColorWeekButtonsPrevNext, R.string.widget_theme_color_prev_next, mWidgetProperties.getColorWeekButtonsPrevNext(), "appwidget_color_week_buttons_prevnext");
            // These slots get no label, color or key and only fill the row.
            setupInvisibleColorChoosePreference(mLayoutRow4, viewColorInvisible1);
            setupInvisibleColorChoosePreference(mLayoutRow4, viewColorInvisible2);
        }

        return view;
    }

    /**
     * Returning true accepts the new value and false rejects it. The third argument to
     * updateWidgetPreview is true for layout, times, all-day lines, overdue tasks, hidden
     * checkboxes and sort order, and false for fonts and show/hide toggles.
     */
    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        switch (preference.getKey()) {
            case "appwidget_list_layout":
                // The cast assumes the preference delivers an Integer; any other type throws
                // ClassCastException here.
                mWidgetProperties.setListLayout((Integer) newValue);
                updateWidgetPreview(preference, newValue, true);
                return true;
            case "appwidget_week_start_time":
                // If the helper rejects the time, nothing is stored, the preview is not refreshed
                // and false is returned, so the preference keeps its old value. This relies on
                // mPrefStart and mPrefEnd, which are set only on page 0, where these keys are
                // bound.
                if (TimePreferences.handleTimePreferenceChange(preference, newValue, mPrefStart, mPrefEnd)) {
                    mWidgetProperties.setWeekStartTime((Integer) newValue);
                    // Unlike most cases, the preview gets null instead of the new value for both
                    // time keys.
                    updateWidgetPreview(preference, null, true);
                    return true;
                } else {
                    return false;
                }
            // Handled exactly like the start time; both go through the same helper with the same
            // pair of preferences.
            case "appwidget_week_end_time":
                if (TimePreferences.handleTimePreferenceChange(preference, newValue, mPrefStart, mPrefEnd)) {
                    mWidgetProperties.setWeekEndTime((Integer) newValue);
                    updateWidgetPreview(preference, null, true);
                    return true;
                } else {
                    return false;
                }
            case "appwidget_week_all_day_lines":
                mWidgetProperties.setShowWeekAllDayLines((Integer) newValue);
                updateWidgetPreview(preference, newValue, true);
                return true;
            // Font sizes and the toggles below all refresh the preview with false as the last
            // argument.
            case "appwidget_font_time":
                mWidgetProperties.setFontSizeTime((Integer) newValue);
                updateWidgetPreview(preference, newValue, false);
                return true;
            case "appwidget_task_show_overdue":
                mWidgetProperties.setShowOverdueTasks((Boolean) newValue);
                updateWidgetPreview(preference, newValue, true);
                return true;
            case "appwidget_font_title":
                mWidgetProperties.setFontSizeTitle((Integer) newValue);
                updateWidgetPreview(preference, newValue, false);
                return true;
            case "appwidget_font_location":
                mWidgetProperties.setFontSizeLocation((Integer) newValue);
                updateWidgetPreview(preference, newValue, false);
                return true;
            case "appwidget_hide_task_checkbox":
                mWidgetProperties.setHideTaskCheckBox((Boolean) newValue);
                updateWidgetPreview(preference, newValue, true);
                return true;
            case "appwidget_font_daypro_list_title":
                mWidgetProperties.setFontSizeDayProTitle((Integer) newValue);
                updateWidgetPreview(preference, newValue, false);
                return true;
            case "appwidget_font_daypro_list_time":
                mWidgetProperties.setFontSizeDayProTime((Integer) newValue);
                updateWidgetPreview(preference, newValue, false);
                return true;
            case "appwidget_daypro_task_sort_order":
                mWidgetProperties.setDayProSortOrder((Integer) newValue);
                updateWidgetPreview(preference, newValue, true);
                return true;
            case "appwidget_time_bar":
                mWidgetProperties.setShowTimeBar((Boolean) newValue);
                updateWidgetPreview(preference, newValue, false);
                return true;
            // This key is not bound in this class's onCreate. The click-on-date preference on the
            // activity is enabled only while the date is shown, and is skipped when the activity
            // has not created it.
            case "appwidget_date_show":
                mWidgetProperties.setDateShow((Boolean) newValue);
                if (mActivity.mPrefClickOnDateStarts != null)
                    mActivity.mPrefClickOnDateStarts.setEnabled((Boolean) newValue);
                updateWidgetPreview(preference, newValue, false);
                return true;
            // The show toggles only store the flag and refresh the preview; they do not change any
            // other preference.
            case "appwidget_daypro_show_weather":
                mWidgetProperties.setDayproShowWeather((Boolean) newValue);
                updateWidgetPreview(preference, newValue, false);
                return true;
            case "appwidget_daypro_show_tasks":
                mWidgetProperties.setDayproShowTasks((Boolean) newValue);
                updateWidgetPreview(preference, newValue, false);
                return true;
            case "appwidget_daypro_list_size":
                // Unboxes the Integer before storing it. A value of 0 disables all three sidebar
                // checkboxes and shows the sidebar-width dependency text; for example, 2 enables
                // them and clears their summaries. Each checkbox is null-checked because it exists
                // only after page 0 has been built and weather may have been removed.
                int value = (int) newValue;
                mWidgetProperties.setDayProListSize(value);
                if (mActivity.mDayProPrefShowWeather != null) {
                    mActivity.mDayProPrefShowWeather.setEnabled(value != 0);
                    mActivity.mDayProPrefShowWeather.setSummary(value == 0 ? getString(R.string.widget_day_pro_sidebar_width_dependency) : null);
                }
                if (mActivity.mDayProPrefShowTasks != null) {
                    mActivity.mDayProPrefShowTasks.setEnabled(value != 0);
                    mActivity.mDayProPrefShowTasks.setSummary(value == 0 ? getString(R.string.widget_day_pro_sidebar_width_dependency) : null);
                }
                if (mActivity.mDayProPrefShowBirthdays != null) {
                    mActivity.mDayProPrefShowBirthdays.setEnabled(value != 0);
                    mActivity.mDayProPrefShowBirthdays.setSummary(value == 0 ? getString(R.string.widget_day_pro_sidebar_width_dependency) : null);
                }
                // The preview is refreshed after the checkbox states are updated, with false as
                // the last argument, like the other show toggles.
                updateWidgetPreview(preference, newValue, false);
                return true;
            case "appwidget_daypro_show_birthdays":
                mWidgetProperties.setDayproShowBirthdays((Boolean) newValue);
                updateWidgetPreview(preference, newValue, false);
                return true;
            case "appwidget_list_show_reminder":
                mWidgetProperties.setListShowReminder((Boolean) newValue);
                updateWidgetPreview(preference, newValue, false);
                return true;
            case "appwidget_list_show_location":
                mWidgetProperties.setListShowLocation((Boolean) newValue);
                updateWidgetPreview(preference, newValue, false);
                return true;
            case "appwidget_list_show_location_btn":
                mWidgetProperties.setListShowLocationButton((Boolean) newValue);
                updateWidgetPreview(preference, newValue, false);
                return true;
            case "appwidget_list_show_phone_btn":
                mWidgetProperties.setListShowPhoneButton((Boolean) newValue);
                updateWidgetPreview(preference, newValue, false);
                return true;
            case "appwidget_list_show_email_btn":
                mWidgetProperties.setListShowEmailButton((Boolean) newValue);
                updateWidgetPreview(preference, newValue, false);
                return true;
            case "appwidget_list_show_postpone_btn":
                mWidgetProperties.setListShowPostponeButton((Boolean) newValue);
                updateWidgetPreview(preference, newValue, false);
                return true;
            case "appwidget_list_show_linked_contact":
                mWidgetProperties.setListShowLinkedContactButton((Boolean) newValue);
                updateWidgetPreview(preference, newValue, false);
                return true;
            case "appwidget_daypro_show_emoticon":
                mWidgetProperties.setDayproShowEmoticon((Boolean) newValue);
                updateWidgetPreview(preference, newValue, false);
                return true;
        }

        // Any key not matched above, including keys this class never binds, is passed to the
        // superclass, whose result is returned unchanged.
        return super.onPreferenceChange(preference, newValue);
    }
}
