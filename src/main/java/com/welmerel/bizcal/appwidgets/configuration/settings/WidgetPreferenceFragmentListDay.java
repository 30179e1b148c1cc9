/*
 * Builds the settings pages for the day list widget from three page resources, binding each page's
 * preferences to values in mWidgetProperties according to mCurrentPageNumber. Page 0 adds the
 * birthday badge, with its layout-dependent enable rule, and the choice of what the widget shows.
 * Page 2 binds advanced display options and fills the date format list with samples taken from
 * today's date. onPreferenceChange stores the shows choice itself and passes every other key to
 * the superclass. onCreateView builds one row of four color pickers on page 1 and hides the other
 * rows.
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
import com.welmerel.bizcal.languageparsing.LanguageParser;
import com.welmerel.bizcal.preference.CheckBoxPreference;
import com.welmerel.bizcal.preference.IntListPreference;
import com.welmerel.bizcal.util.DateTimeUtil;
import com.welmerel.bizcal.util.StoreUtil;

import java.util.Calendar;
import java.util.Locale;

public class WidgetPreferenceFragmentListDay extends WidgetPreferenceFragmentList {
    /**
     * Suppressed because the two-argument superclass overload is called instead of
     * super.onCreate(Bundle).
     */
    @SuppressLint("MissingSuperCall")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // One resource per page. Page 1 gets 0 and binds nothing in onCreate, since its color
        // pickers come from onCreateView.
        int[] preferenceXMLIds = new int[] {
                R.xml.preferences_appwidget_day_basics,
                0,
                R.xml.preferences_appwidget_day_advanced
        };
        super.onCreate(savedInstanceState, preferenceXMLIds);

        switch (mCurrentPageNumber) {
            case 0:
                mCheckBoxPreferenceBirthdayBadge = (CheckBoxPreference) addPreference("appwidget_colorbox_birthday_badge", mWidgetProperties.isColorBoxBirthdayBadge());

                if (mPreferenceColorBoxLayout != null && mCheckBoxPreferenceBirthdayBadge != null) {
                    // Same rule as the agenda widget: the badge is enabled only for layout values
                    // 1, 2 or 5, and disabled for any other value.
                    if (mPreferenceColorBoxLayout.getValue() == 1 || mPreferenceColorBoxLayout.getValue() == 2 || mPreferenceColorBoxLayout.getValue() == 5) {
                        mCheckBoxPreferenceBirthdayBadge.setEnabled(true);
                    } else {
                        mCheckBoxPreferenceBirthdayBadge.setEnabled(false);
                    }
                }

                addPreference("appwidget_day_widget_shows", mWidgetProperties.getDayWidgetShows());
                break;
            case 1:
                break;
            case 2:
                addPreference("appwidget_list_show_end_time", mWidgetProperties.isListShowEndTime());

                // The cast requires this key to map to an IntListPreference in the advanced
                // resource.
                IntListPreference pref = (IntListPreference) addPreference("appwidget_list_dateformat", mWidgetProperties.getDateFormat());
                // The entries array needs at least three items, with format placeholders in items
                // 1 and 2. Both are filled from the current time taken just below.
                String[] entries = mActivity.getResources().getStringArray(R.array.appwidget_list_dateformat_entries);
                Calendar c = Calendar.getInstance();
                // Item 1 gets today's month and day as formatted by DateTimeUtil. Item 2 gets
                // today's full weekday name in the default locale, e.g. Monday in an English
                // locale.
                entries[1] = String.format(entries[1], DateTimeUtil.formatMonthDay(mActivity, c.getTimeInMillis(), c.getTimeZone(), c.get(Calendar.YEAR), false, true));
                entries[2] = String.format(entries[2], c.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.getDefault()));
                // Only the displayed labels change here; this code does not touch the entry
                // values.
                pref.setEntries(entries);

                // With pro features shown, only the subtask checkbox is bound. Otherwise the
                // font-size category and the subtask entry are removed.
                if (!StoreUtil.hideNotActivatedProFeatures()) {
                    addPreference("appwidget_list_show_subtasks", mWidgetProperties.isShowSubTask());
                } else {
                    removePreference("appwidget_daylist_pref_category_fonsizes");
                    removePreferenceInCategory("appwidget_daylist_pref_category_tasks", "appwidget_list_show_subtasks");
                }

                addPreference("appwidget_list_show_multiday_items_new", mWidgetProperties.getShowMultiDayItems());
                addPreference("appwidget_task_show_overdue", mWidgetProperties.isShowOverdueTasks());
                addPreference("appwidget_button_new_task", mWidgetProperties.isShowTaskButton());

                // The voice input entry is removed unless the language is supported and voice
                // input is available. Only in that case is it bound.
                if (!LanguageParser.isSupportedVoiceInputLanguage() || !LanguageParser.isVoiceInputAvailable(mActivity)) {
                    removePreferenceInCategory("appwidget_agenda_task_pref_category_buttons", "appwidget_button_new_event_task_voiceinput");
                } else {
                    addPreference("appwidget_button_new_event_task_voiceinput", mWidgetProperties.isShowVoiceInputButton());
                }
                break;
        }

    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // Only the shows key is handled here. The cast assumes the list preference delivers an
        // Integer. After storing it and refreshing the preview, returning true accepts the new
        // value. Any other key's result comes from the superclass.
        String key = preference.getKey();
        switch (key) {
            case "appwidget_day_widget_shows":
                mWidgetProperties.setDayWidgetShows((int) newValue);
                updateWidgetPreview(preference, newValue, true);
                break;
            default:
                return super.onPreferenceChange(preference, newValue);
        }

        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);

        // Only page 1 with pro features shown gets color rows. Otherwise the superclass view is
        // returned as is.
        if (rootView != null && mCurrentPageNumber == 1 && !StoreUtil.hideNotActivatedProFeatures()) {
            /*
             * Row 2
             */
            mLayoutRow2 = (LinearLayout) rootView.findViewById(R.id.appwidget_appearance_row2);
            // Half opacity while widget theming is off, full opacity while it is on.
            mLayoutRow2.setAlpha(mIsWidgetThemingEnabled ? 1.0f : 0.5f);

            ViewGroup row21 = (ViewGroup) inflater.inflate(R.layout.appwidget_preferences_appearance_color_item, mLayoutRow2, false);
            ViewGroup row22 = (ViewGroup) inflater.inflate(R.layout.appwidget_preferences_appearance_color_item, mLayoutRow2, false);
            ViewGroup row23 = (ViewGroup) inflater.inflate(R.layout.appwidget_preferences_appearance_color_item, mLayoutRow2, false);
            ViewGroup row24 = (ViewGroup) inflater.inflate(R.layout.appwidget_preferences_appearance_color_item, mLayoutRow2, false);

            setupColorChoosePreference(mLayoutRow2, row21, R.string.widget_theme_color_line, mWidgetProperties.getColorDivider(), "appwidget_color_divider");
            setupColorChoosePreference(mLayoutRow2, row22, R.string.widget_theme_color_days_ahead, mWidgetProperties.getColorTextDaysAhead(), "appwidget_color_text_days_ahead");
            setupColorChoosePreference(mLayoutRow2, row23, R.string.widget_theme_color_buttons, mWidgetProperties.getColorButtons(), "appwidget_color_buttons");
            // Unlike the agenda widget, the list background sits in row 2, which leaves rows 3 and
            // 4 both hidden.
            setupColorChoosePreference(mLayoutRow2, row24, R.string.widget_theme_color_list, mWidgetProperties.getColorListBackground(), "appwidget_color_list_background");

            /*
             * Row 3
             */
            mLayoutRow3 = (LinearLayout) rootView.findViewById(R.id.appwidget_appearance_row3);
            mLayoutRow3.setVisibility(View.GONE);

            /*
             * Row 4
             */
            mLayoutRow4 = (LinearLayout) rootView.findViewById(R.id.appwidget_appearance_row4);
            mLayoutRow4.setVisibility(View.GONE);
        }

        return rootView;
    }
}
