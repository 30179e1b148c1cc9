/*
 * Builds the settings pages for the agenda list widget. It hands three page resources to the
 * list-settings superclass, then binds the current page's preferences to values from
 * mWidgetProperties, chosen by mCurrentPageNumber. Page 0 holds basics and page 2 holds advanced
 * options. Page 1 binds nothing in onCreate; its color rows are built in onCreateView instead.
 * Preferences tied to pro features or voice input are removed rather than bound when unavailable.
 * The resource array is a protected field, so a subclass can replace it before calling onCreate.
 */
package com.welmerel.bizcal.appwidgets.configuration.settings;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.welmerel.bizcal.huawei.R;
import com.welmerel.bizcal.languageparsing.LanguageParser;
import com.welmerel.bizcal.preference.CheckBoxPreference;
import com.welmerel.bizcal.preference.IntListPreference;
import com.welmerel.bizcal.util.StoreUtil;

public class WidgetPreferenceFragmentListAgenda extends WidgetPreferenceFragmentList {
    /**
     * Indexed by page number. Index 1 holds 0 rather than a resource, which matches page 1 binding
     * no preferences in onCreate. The array is read in onCreate, so any replacement must be
     * assigned before that runs.
     */
    protected int[] mPreferenceXMLIds = new int[] {
            R.xml.preferences_appwidget_agenda_basics,
            0,
            R.xml.preferences_appwidget_agenda_advanced
    };

    /**
     * The lint suppression is needed because this override calls the two-argument superclass
     * onCreate overload rather than super.onCreate(Bundle).
     */
    @SuppressLint("MissingSuperCall")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The switch below reads mCurrentPageNumber, mWidgetProperties and
        // mPreferenceColorBoxLayout, so this call has to come before it.
        super.onCreate(savedInstanceState, mPreferenceXMLIds);

        switch (mCurrentPageNumber) {
            case 0:
                addPreference("appwidget_list_show_empty_days", mWidgetProperties.isShowEmptyDays());
                // The returned preference is kept in a field so the enable rule below can act on
                // it.
                mCheckBoxPreferenceBirthdayBadge = (CheckBoxPreference) addPreference("appwidget_colorbox_birthday_badge", mWidgetProperties.isColorBoxBirthdayBadge());

                // When either preference is absent on this page, the enable rule is skipped and
                // the badge keeps whatever state it had.
                if (mPreferenceColorBoxLayout != null && mCheckBoxPreferenceBirthdayBadge != null) {
                    // The birthday badge is enabled only for color box layout values 1, 2 and 5.
                    // For example, a value of 3 takes the else branch and disables it.
                    if (mPreferenceColorBoxLayout.getValue() == 1 || mPreferenceColorBoxLayout.getValue() == 2 || mPreferenceColorBoxLayout.getValue() == 5) {
                        mCheckBoxPreferenceBirthdayBadge.setEnabled(true);
                    } else {
                        mCheckBoxPreferenceBirthdayBadge.setEnabled(false);
                    }
                }
                break;
            case 1:
                break;
            case 2:
                addPreference("appwidget_list_show_end_time", mWidgetProperties.isListShowEndTime());
                // With pro features shown, the day font size and subtask preferences are bound.
                // Otherwise the whole font-size category and the subtask entry in the tasks
                // category are removed from the screen.
                if (!StoreUtil.hideNotActivatedProFeatures()) {
                    addPreference("appwidget_font_day", mWidgetProperties.getFontSizeDay());
                    addPreference("appwidget_list_show_subtasks", mWidgetProperties.isShowSubTask());
                } else {
                    removePreference("appwidget_agenda_task_pref_category_fonsizes");
                    removePreferenceInCategory("appwidget_agenda_task_pref_category_tasks", "appwidget_list_show_subtasks");
                }
                addPreference("appwidget_list_show_multiday_items_new", mWidgetProperties.getShowMultiDayItems());
                addPreference("appwidget_show_weeknumbers", mWidgetProperties.isShowWeekNumbers());
                addPreference("appwidget_task_show_overdue", mWidgetProperties.isShowOverdueTasks());
                addPreference("appwidget_task_show_nodue", mWidgetProperties.isShowNodueTasks());
                addPreference("appwidget_button_new_task", mWidgetProperties.isShowTaskButton());

                // The voice input button is offered only when the language is supported and voice
                // input is available. Failing either check removes the entry instead of binding
                // it.
                if (!LanguageParser.isSupportedVoiceInputLanguage() || !LanguageParser.isVoiceInputAvailable(mActivity)) {
                    removePreferenceInCategory("appwidget_agenda_task_pref_category_buttons", "appwidget_button_new_event_task_voiceinput");
                } else {
                    addPreference("appwidget_button_new_event_task_voiceinput", mWidgetProperties.isShowVoiceInputButton());
                }
                addPreference("appwidget_list_show_header_add_btn", mWidgetProperties.isShowHeaderAddButtons());
                addPreference("appwidget_list_indent_header", mWidgetProperties.isIndentHeader());
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);

        // Color rows are built only on page 1 and only when pro features are shown. In every other
        // case the superclass view is returned unchanged.
        if (rootView != null && mCurrentPageNumber == 1 && !StoreUtil.hideNotActivatedProFeatures()) {
            setupHeaderDivider(rootView);

            /*
             * Row 2
             */
            mLayoutRow2 = (LinearLayout) rootView.findViewById(R.id.appwidget_appearance_row2);
            // The row is drawn at half opacity while widget theming is off and at full opacity
            // while it is on.
            mLayoutRow2.setAlpha(mIsWidgetThemingEnabled ? 1.0f : 0.5f);

            // Passing false for attachToRoot gives each item the row's layout params without
            // adding it to the row. setupColorChoosePreference receives both the row and the item.
            ViewGroup row21 = (ViewGroup) inflater.inflate(R.layout.appwidget_preferences_appearance_color_item, mLayoutRow2, false);
            ViewGroup row22 = (ViewGroup) inflater.inflate(R.layout.appwidget_preferences_appearance_color_item, mLayoutRow2, false);
            ViewGroup row23 = (ViewGroup) inflater.inflate(R.layout.appwidget_preferences_appearance_color_item, mLayoutRow2, false);
            ViewGroup row24 = (ViewGroup) inflater.inflate(R.layout.appwidget_preferences_appearance_color_item, mLayoutRow2, false);

            setupColorChoosePreference(mLayoutRow2, row21, R.string.widget_theme_color_lines, mWidgetProperties.getColorDivider(), "appwidget_color_divider");
            setupColorChoosePreference(mLayoutRow2, row22, R.string.widget_theme_color_day, mWidgetProperties.getColorTextListHeader(), "appwidget_color_text_listheader");
            setupColorChoosePreference(mLayoutRow2, row23, R.string.widget_theme_color_buttons, mWidgetProperties.getColorButtons(), "appwidget_color_buttons");
            setupColorChoosePreference(mLayoutRow2, row24, R.string.widget_theme_color_background_today, mWidgetProperties.getColorBackgroundTodayList(), "appwidget_color_background_today_list");

            /*
             * Row 3
             */
            mLayoutRow3 = (LinearLayout) rootView.findViewById(R.id.appwidget_appearance_row3);
            mLayoutRow3.setAlpha(mIsWidgetThemingEnabled ? 1.0f : 0.5f);

            ViewGroup row31 = (ViewGroup) inflater.inflate(R.layout.appwidget_preferences_appearance_color_item, mLayoutRow3, false);
            ViewGroup row32 = (ViewGroup) inflater.inflate(R.layout.appwidget_preferences_appearance_color_item, mLayoutRow3, false);
            ViewGroup row33 = (ViewGroup) inflater.inflate(R.layout.appwidget_preferences_appearance_color_item, mLayoutRow3, false);
            ViewGroup row34 = (ViewGroup) inflater.inflate(R.layout.appwidget_preferences_appearance_color_item, mLayoutRow3, false);

            setupColorChoosePreference(mLayoutRow3, row31, R.string.widget_theme_color_list, mWidgetProperties.getColorListBackground(), "appwidget_color_list_background");
            // Row 3 has only one real color. The three invisible entries fill the remaining slots,
            // so the row holds four items like row 2.
            setupInvisibleColorChoosePreference(mLayoutRow3, row32);
            setupInvisibleColorChoosePreference(mLayoutRow3, row33);
            setupInvisibleColorChoosePreference(mLayoutRow3, row34);

            /*
             * Row 4
             */
            mLayoutRow4 = (LinearLayout) rootView.findViewById(R.id.appwidget_appearance_row4);
            // Row 4 is not used by this widget and is hidden.
            mLayoutRow4.setVisibility(View.GONE);
        }

        return rootView;
    }
}
