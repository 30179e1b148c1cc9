/*
 * Abstract settings fragment for list-style app widgets that builds one configuration page chosen
 * by mCurrentPageNumber and writes user changes into mWidgetProperties. onCreate loads the page's
 * XML preferences and seeds them from the stored properties. onCreateView builds the custom
 * appearance controls for page 1. onPreferenceChange and onActivityResult copy edits from
 * preferences, the color picker and the theme picker back into mWidgetProperties and then request
 * a preview refresh. Several controls are linked: the list layout drives the colorbox layout value
 * and the full-title option on the activity, the colorbox layout drives the birthday badge, and a
 * theme change or color reset redraws the color swatches through setColorChooseViews.
 */
package com.welmerel.bizcal.appwidgets.configuration.settings;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welmerel.bizcal.appwidgets.WidgetType;
import com.welmerel.bizcal.huawei.R;
import com.welmerel.bizcal.preference.CheckBoxPreference;
import com.welmerel.bizcal.preference.IntListPreference;
import com.welmerel.bizcal.preference.MultiSelectListPreference;
import com.welmerel.bizcal.ui.settings.AgendaPreferences;
import com.welmerel.bizcal.util.StoreUtil;
import com.welmerel.bizcal.view.OverlayImageView;

import java.util.Set;

/**
 * Subclasses supply the per-page XML ids through onCreate(Bundle, int[]). They share base-class
 * state such as mWidgetProperties, mKeyViewMap and mActivity with this class.
 */
public abstract class WidgetPreferenceFragmentList extends WidgetPreferenceFragment {

	/**
	 * Assigned by setupHeaderDivider. setColorChooseViews uses it for agenda and task widgets, so
	 * that setup must run before a theme change or color reset on those types.
	 */
	protected CheckBox mCheckBoxHeaderDivider;

	/**
	 * Kept as a field because changing the list layout rewrites its value in onPreferenceChange.
	 * It is assigned only on page 0, and the list-layout branch reads it without a null check.
	 */
	public IntListPreference mPreferenceColorBoxLayout;
    /**
     * This class never assigns it. While it stays null, colorbox layout changes skip the badge
     * enable toggle.
     */
    protected CheckBoxPreference mCheckBoxPreferenceBirthdayBadge;

    /**
     * Found by key in setupAllDayIndicatorPreference and reused by onPreferenceChange to rebuild
     * its summary.
     */
    protected MultiSelectListPreference mPrefAllDayIndicator;

    /**
     * Overload that takes one XML resource id per page, indexed by mCurrentPageNumber, so the
     * array needs an entry for the current page. A null array or a 0 entry loads no XML, and the
     * page relies on the switch below. Example: with {R.xml.a, 0, R.xml.b} on page 1, nothing
     * loads here and onCreateView builds the page.
     */
    public void onCreate(Bundle savedInstanceState, int[] prefFiles) {
        super.onCreate(savedInstanceState);

        if (prefFiles != null && prefFiles[mCurrentPageNumber] != 0) {
            addPreferencesFromResource(prefFiles[mCurrentPageNumber]);
        }
        switch (mCurrentPageNumber) {
            case 0:
                // Calendars/task lists
                if (!StoreUtil.hideNotActivatedProFeatures()) {
                    // Loaded only when hideNotActivatedProFeatures returns false, so the calendar
                    // and task list choices are otherwise absent from page 0.
                    addPreferencesFromResource(R.xml.preferences_appwidget_calendarstasklists);
                    setupCalendarTaskListsPreferences();
                }

                // addPreference receives the stored value for each key. The colorbox layout
                // preference is kept so that later list layout changes can rewrite it.
                IntListPreference mPreferenceListLayout = (IntListPreference) addPreference("appwidget_list_layout", mWidgetProperties.getListLayout());
                mPreferenceColorBoxLayout = (IntListPreference) addPreference("appwidget_colorbox_layout", mWidgetProperties.getColorBoxLayout());
                setupDateStartsPref();
                addPreference("appwidget_hide_event_visibility", mWidgetProperties.getEventVisibility());
                // The hide-all-day preference is added with its stored value before its entries
                // are filled.
                fillHideAllDayListEntries((IntListPreference) addPreference("appwidget_hide_allday", mWidgetProperties.getHideAllDay()));
                // Runs after the page XML is loaded, because it looks the indicator preference up
                // by key.
                setupAllDayIndicatorPreference();
                break;
            case 1:
                // appearance is set up in onCreateView
                break;
            case 2:
                // Contents agenda and task widget

                mActivity.mPreferenceShowFullTitle = (CheckBoxPreference) addPreference("appwidget_list_show_full_title", mWidgetProperties.isShowFullTitle());
                // Same rule as the list-layout branch of onPreferenceChange. Layout 0 disables the
                // full-title option and shows an explanatory summary; any other value enables it
                // with an empty summary. Keep the two places in step.
                if (mWidgetProperties.getListLayout() == 0) {
                    mActivity.mPreferenceShowFullTitle.setEnabled(false);
                    mActivity.mPreferenceShowFullTitle.setSummary(mActivity.getString(R.string.widget_show_full_title_sum));
                } else {
                    mActivity.mPreferenceShowFullTitle.setEnabled(true);
                    mActivity.mPreferenceShowFullTitle.setSummary("");
                }
                addPreference("appwidget_list_show_reminder", mWidgetProperties.isListShowReminder());
                addPreference("appwidget_list_show_location", mWidgetProperties.isListShowLocation());
                addPreference("appwidget_list_show_location_btn", mWidgetProperties.isListShowLocationButton());
                addPreference("appwidget_list_show_phone_btn", mWidgetProperties.isListShowPhoneButton());
                addPreference("appwidget_list_show_email_btn", mWidgetProperties.isListShowEmailButton());
                addPreference("appwidget_list_show_postpone_btn", mWidgetProperties.isListShowPostponeButton());
                addPreference("appwidget_list_show_linked_contact", mWidgetProperties.isListShowLinkedContactButton());
                addPreference("appwidget_task_hide_completed", mWidgetProperties.isHideCompletedTasks());

                addPreference("appwidget_date_show", mWidgetProperties.isDateShow());

                addPreference("appwidget_button_new_event_task", mWidgetProperties.isShowEventTaskButton());
                addPreference("appwidget_button_configuration", mWidgetProperties.isShowConfigurationButton());
                addPreference("appwidget_button_reload", mWidgetProperties.isShowReloadButton());

                addPreference("appwidget_size_colorbox", mWidgetProperties.getColorBoxSize());
                addPreference("appwidget_hide_task_checkbox", mWidgetProperties.isHideTaskCheckBox());

                // Title and time font sizes are offered only when pro features are not hidden, the
                // same check used for page 0's calendar lists.
                if (!StoreUtil.hideNotActivatedProFeatures()) {
                    addPreference("appwidget_font_title", mWidgetProperties.getFontSizeTitle());
                    addPreference("appwidget_font_time", mWidgetProperties.getFontSizeTime());
                }
                break;
            default:
                break;
        }
    }

    /**
     * Builds the appearance page only. When mCurrentPageNumber is 1 and the base class returned a
     * view, theme and transparency are wired to views in that layout, and so are colorize-title,
     * four color choosers and the pro settings entry unless pro features are hidden. Other pages
     * return the base view unchanged.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = super.onCreateView(inflater, container, savedInstanceState);

        if (root != null) {
            // General Widget Appearance
            if (mCurrentPageNumber == 1) {

                // Theme choose
                setupThemeChoosePreference(root, R.id.appwidget_theme, mActivity);

                // Transparency
                setupBackgroundTransparencyPref(root, R.id.appwidget_preference_widget_background_transparency);

                // When pro features are hidden, the color row is left as is and the two dividers
                // that would separate the missing rows are hidden in the else branch.
                if (!StoreUtil.hideNotActivatedProFeatures()) {
                    // Colorize title
                    setupColorizeTitle(root, R.id.appwidget_preference_colorize_title);

                    // Setup row 1 (color choosers)
                    mLayoutRow1 = (LinearLayout) root.findViewById(R.id.appwidget_appearance_row1);

                    // The row is shown in both cases but drawn at half opacity while widget
                    // theming is not enabled.
                    mLayoutRow1.setAlpha(mIsWidgetThemingEnabled ? 1f : 0.5f);
                    mLayoutRow1.setVisibility(View.VISIBLE);

                    // Each color item is inflated with attachToRoot false, giving four separate
                    // views that are passed to setupColorChoosePreference together with the row.
                    ViewGroup layoutBackground = (ViewGroup) inflater.inflate(R.layout.appwidget_preferences_appearance_color_item, mLayoutRow1, false);
                    ViewGroup layoutDate = (ViewGroup) inflater.inflate(R.layout.appwidget_preferences_appearance_color_item, mLayoutRow1, false);
                    ViewGroup layoutTitle = (ViewGroup) inflater.inflate(R.layout.appwidget_preferences_appearance_color_item, mLayoutRow1, false);
                    ViewGroup layoutTime = (ViewGroup) inflater.inflate(R.layout.appwidget_preferences_appearance_color_item, mLayoutRow1, false);

                    // Each call binds a label, the current color from mWidgetProperties and the
                    // key that onActivityResult later matches when the color picker returns.
                    setupColorChoosePreference(mLayoutRow1, layoutBackground, R.string.widget_theme_color_background, mWidgetProperties.getColorBackground(), "appwidget_color_background");
                    setupColorChoosePreference(mLayoutRow1, layoutDate, R.string.widget_theme_color_current_date, mWidgetProperties.getColorTextDate(), "appwidget_color_text_date");
                    setupColorChoosePreference(mLayoutRow1, layoutTitle, R.string.widget_theme_color_title, mWidgetProperties.getColorTextTitle(), "appwidget_color_text_title");
                    setupColorChoosePreference(mLayoutRow1, layoutTime, R.string.widget_theme_color_time, mWidgetProperties.getColorTextTimeAndLocation(), "appwidget_color_text_time_and_location");

                    setupProSettingsPref(root, R.id.appwidget_preference_widget_background);
                } else {
                    root.findViewById(R.id.appwidget_preference_transparency_divider).setVisibility(View.GONE);
                    root.findViewById(R.id.appwidget_preference_dim_background_divider).setVisibility(View.GONE);
                }
            }
        }

        return root;
    }

    /**
     * Dispatches on the preference key and writes the new value into mWidgetProperties, using the
     * cast that key needs: int for list choices, boolean for check boxes. It returns true so the
     * preference keeps the value. Unlisted keys, and the all-day indicator key that ends with
     * break, go on to the base class. Every case except appwidget_date_starts calls
     * updateWidgetPreview, and the third argument differs from key to key.
     */
    @Override
    public boolean onPreferenceChange(Preference preference, Object value) {
        String key = preference.getKey();
        switch (key) {
            case "appwidget_list_layout":
                int newValue = (int) value;

                mWidgetProperties.setListLayout(newValue);
                // Layout 0 forces any colorbox value other than 0 or 5 to 1. Example: with
                // colorbox 3 and the list layout set to 0, colorbox becomes 1; colorbox 5 stays 5.
                if (newValue == 0) {
                    if (mPreferenceColorBoxLayout.getValue() != 0 && mPreferenceColorBoxLayout.getValue() != 5) {
                        mPreferenceColorBoxLayout.setValue(1);
                    }
                    // The full-title preference is assigned on page 2, so it may still be null
                    // when this page changes the layout.
                    if (mActivity.mPreferenceShowFullTitle != null) {
                        mActivity.mPreferenceShowFullTitle.setEnabled(false);
                        mActivity.mPreferenceShowFullTitle.setSummary(mActivity.getString(R.string.widget_show_full_title_sum));
                    }
                } else if (newValue > 0) {
                    if (mPreferenceColorBoxLayout.getValue() != 0 && mPreferenceColorBoxLayout.getValue() != 5) {
                        mPreferenceColorBoxLayout.setValue(mWidgetProperties.getWidgetType() != WidgetType.TASK ? 2 : 4);
                    }
                    if (mActivity.mPreferenceShowFullTitle != null) {
                        mActivity.mPreferenceShowFullTitle.setEnabled(true);
                        mActivity.mPreferenceShowFullTitle.setSummary("");
                    }
                }
                updateWidgetPreview(preference, value, false);
                return true;
            case "appwidget_colorbox_layout":
                int colorBoxLayout = (int) value;
                mWidgetProperties.setColorBoxLayout(colorBoxLayout);

                if (mCheckBoxPreferenceBirthdayBadge != null) {
                    // The badge can be enabled only for colorbox layouts 1, 2 and 5; any other
                    // value disables it.
                    if (colorBoxLayout == 1 || colorBoxLayout == 2 || colorBoxLayout == 5) {
                        mCheckBoxPreferenceBirthdayBadge.setEnabled(true);
                    } else {
                        mCheckBoxPreferenceBirthdayBadge.setEnabled(false);
                    }
                }
                updateWidgetPreview(preference, value, false);
                return true;
            case "appwidget_widget_allday_indicators":
                // Acts only on a Set value and only once the indicator preference has been found.
                // The summary is rebuilt from the chosen values before they are stored.
                if (value instanceof Set && mPrefAllDayIndicator != null) {
                    AgendaPreferences.setSummary(mActivity, mPrefAllDayIndicator, (Set) value);
                    //noinspection unchecked
                    mWidgetProperties.setAllDayIndicators((Set) value);
                }
                updateWidgetPreview(preference, value, true);
                // Ends with break instead of return, so this key also reaches
                // super.onPreferenceChange, and that call's result is returned.
                break;
            case "appwidget_colorbox_birthday_badge":
                mWidgetProperties.setColorBoxBirthdayBadge((boolean) value);
                updateWidgetPreview(preference, value, false);
                return true;
            case "appwidget_date_starts":
                // Stores the new start value without requesting a preview update.
                mWidgetProperties.setDateStarts((int) value);
                return true;
            case "appwidget_hide_event_visibility":
                mWidgetProperties.setEventVisibility((int) value);
                updateWidgetPreview(preference, value, true);
                return true;
            case "appwidget_hide_allday":
                mWidgetProperties.setHideAllDay((int) value);
                updateWidgetPreview(preference, value, true);
                return true;
            case "appwidget_list_show_end_time":
                mWidgetProperties.setListShowEndTime((boolean) value);
                updateWidgetPreview(preference, value, false);
                return true;
            case "appwidget_list_show_full_title":
                mWidgetProperties.setShowFullTitle((boolean) value);
                updateWidgetPreview(preference, value, false);
                return true;
            case "appwidget_list_show_reminder":
                mWidgetProperties.setListShowReminder((boolean) value);
                updateWidgetPreview(preference, value, false);
                return true;
            case "appwidget_list_show_multiday_items_new":
                mWidgetProperties.setShowMultiDayItems((int) value);
                updateWidgetPreview(preference, value, true);
                return true;
            case "appwidget_list_show_empty_days":
                mWidgetProperties.setShowEmptyDays((boolean) value);
                updateWidgetPreview(preference, value, true);
                return true;
            case "appwidget_list_show_header_add_btn":
                mWidgetProperties.setShowHeaderAddButtons((boolean) value);
                updateWidgetPreview(preference, value, true);
                return true;
            case "appwidget_list_indent_header":
                mWidgetProperties.setIndentHeader((boolean) value);
                updateWidgetPreview(preference, value, true);
                return true;
            case "appwidget_hide_task_checkbox":
                mWidgetProperties.setHideTaskCheckBox((boolean) value);
                updateWidgetPreview(preference, value, true);
                return true;
            case "appwidget_list_show_location":
                mWidgetProperties.setListShowLocation((boolean) value);
                updateWidgetPreview(preference, value, false);
                return true;
            case "appwidget_list_show_location_btn":
                mWidgetProperties.setListShowLocationButton((boolean) value);
                updateWidgetPreview(preference, value, false);
                return true;
            case "appwidget_list_show_phone_btn":
                mWidgetProperties.setListShowPhoneButton((boolean) value);
                updateWidgetPreview(preference, value, false);
                return true;
            case "appwidget_list_show_email_btn":
                mWidgetProperties.setListShowEmailButton((boolean) value);
                updateWidgetPreview(preference, value, false);
                return true;
            case "appwidget_show_weeknumbers":
                mWidgetProperties.setShowWeekNumbers((boolean) value);
                updateWidgetPreview(preference, value, false);
                return true;
            case "appwidget_list_show_postpone_btn":
                mWidgetProperties.setListShowPostponeButton((boolean) value);
                updateWidgetPreview(preference, value, false);
                return true;
            case "appwidget_list_show_linked_contact":
                mWidgetProperties.setListShowLinkedContactButton((boolean) value);
                updateWidgetPreview(preference, value, false);
                return true;
            case "appwidget_list_dateformat":
                mWidgetProperties.setDateFormat((int) value);
                updateWidgetPreview(preference, value, false);
                return true;
            case "appwidget_date_show":
                // Cast to Boolean and then unboxed as boolean below. When the activity holds the
                // click-on-date preference, its enabled state follows the show-date value.
                mWidgetProperties.setDateShow((Boolean) value);
                if (mActivity.mPrefClickOnDateStarts != null) {
                    mActivity.mPrefClickOnDateStarts.setEnabled((boolean) value);
                }
                updateWidgetPreview(preference, value, false);
                return true;
            case "appwidget_size_colorbox":
                mWidgetProperties.setColorBoxSize((int) value);
                updateWidgetPreview(preference, value, false);
                return true;
            case "appwidget_font_title":
                mWidgetProperties.setFontSizeTitle((int) value);
                updateWidgetPreview(preference, value, false);
                return true;
            case "appwidget_font_time":
                mWidgetProperties.setFontSizeTime((int) value);
                updateWidgetPreview(preference, value, false);
                return true;
            case "appwidget_font_day":
                mWidgetProperties.setFontSizeDay((int) value);
                updateWidgetPreview(preference, value, false);
                return true;
            case "appwidget_button_new_event_task":
                mWidgetProperties.setShowEventTaskButton((boolean) value);
                updateWidgetPreview(preference, value, false);
                return true;
            case "appwidget_button_new_task":
                mWidgetProperties.setShowTaskButton((boolean) value);
                updateWidgetPreview(preference, value, false);
                return true;
            case "appwidget_button_new_event_task_voiceinput":
                mWidgetProperties.setShowVoiceInputButton((boolean) value);
                updateWidgetPreview(preference, value, false);
                return true;
            case "appwidget_button_configuration":
                mWidgetProperties.setShowConfigurationButton((boolean) value);
                updateWidgetPreview(preference, value, false);
                return true;
            case "appwidget_button_reload":
                mWidgetProperties.setShowReloadButton((boolean) value);
                updateWidgetPreview(preference, value, false);
                return true;
            case "appwidget_list_show_subtasks":
                mWidgetProperties.setShowSubTask((boolean) value);
                updateWidgetPreview(preference, value, true);
                return true;
            case "appwidget_task_show_overdue":
                mWidgetProperties.setShowOverdueTasks((boolean) value);
                updateWidgetPreview(preference, value, true);
                return true;
            case "appwidget_task_show_nodue":
                mWidgetProperties.setShowNodueTasks((boolean) value);
                updateWidgetPreview(preference, value, true);
                return true;
            case "appwidget_task_hide_completed":
                mWidgetProperties.setHideCompletedTasks((boolean) value);
                updateWidgetPreview(preference, value, true);
                return true;
        }

        // Reached for keys not matched above and after the all-day indicator case.
        return super.onPreferenceChange(preference, value);
    }

    /**
     * Handles two picker results when they return OK. Request 123 brings a preference key, a
     * summary and a color through extras, and request 1234 brings a theme position. Any other
     * request code goes to the base class. Non-OK results for 123 or 1234 are dropped and not
     * passed on.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 123: color picker result
        if (requestCode == 123) {
            if (resultCode == Activity.RESULT_OK) {
                // Key and summary are read back from the extras named untouched_value_1 and
                // untouched_value_2. A missing selected_color extra yields 0.
                String key = data.getStringExtra("untouched_value_1");
                String summary = data.getStringExtra("untouched_value_2");
                int selection = data.getIntExtra("selected_color", 0);

                // With no key or no view map, nothing is stored and the preview is not refreshed.
                if (key != null && mKeyViewMap != null) {
                    OverlayImageView view = mKeyViewMap.get(key);
                    // The swatch is redrawn first, even when the key matches none of the cases
                    // below.
                    setupColorChooseView(view, summary, selection, key);

                    // Maps the key to an index. An unknown key leaves -1, which no case of the
                    // second switch handles, so only the swatch and the preview change. Example:
                    // appwidget_color_divider gives 1, which calls setColorDivider.
                    int prefIndex = -1;
                    switch (key) {
                        case "appwidget_color_background":
                            prefIndex = 0;
                            break;
                        case "appwidget_color_divider":
                            prefIndex = 1;
                            break;
                        case "appwidget_color_list_background":
                            prefIndex = 2;
                            break;
                        case "appwidget_color_text_date":
                            prefIndex = 3;
                            break;
                        case "appwidget_color_text_title":
                            prefIndex = 4;
                            break;
                        case "appwidget_color_text_time_and_location":
                            prefIndex = 5;
                            break;
                        case "appwidget_color_buttons":
                            prefIndex = 6;
                            break;
                        case "appwidget_color_background_today_list":
                            prefIndex = 7;
                            break;
                        case "appwidget_color_text_listheader":
                            prefIndex = 8;
                            break;
                        case "appwidget_color_text_days_ahead":
                            prefIndex = 9;
                            break;
                    }
                    switch (prefIndex) {
                        case 0:
                            mWidgetProperties.setColorBackground(selection);
                            break;
                        case 1:
                            mWidgetProperties.setColorDivider(selection);
                            break;
                        case 2:
                            mWidgetProperties.setColorListBackground(selection);
                            break;
                        case 3:
                            mWidgetProperties.setColorTextDate(selection);
                            break;
                        case 4:
                            mWidgetProperties.setColorTextTitle(selection);
                            break;
                        case 5:
                            mWidgetProperties.setColorTextTimeAndLocation(selection);
                            break;
                        case 6:
                            mWidgetProperties.setColorButtons(selection);
                            break;
                        case 7:
                            mWidgetProperties.setColorBackgroundTodayList(selection);
                            break;
                        case 8:
                            // The list header color is stored only for agenda and task widgets,
                            // and the days-ahead color in case 9 only for day widgets. Other
                            // widget types drop the selection.
                            if (mWidgetProperties.getWidgetType() == WidgetType.AGENDA || mWidgetProperties.getWidgetType() == WidgetType.TASK) {
                                mWidgetProperties.setColorTextListHeader(selection);
                            }
                            break;
                        case 9:
                            if (mWidgetProperties.getWidgetType() == WidgetType.DAY) {
                                mWidgetProperties.setColorTextDaysAhead(selection);
                            }
                            break;
                    }

                    // Runs after any stored color change, with null preference and value.
                    updateWidgetPreview(null, null, false);
                }
            }
        // 1234: theme picker result
        } else if (requestCode == 1234) {
            if (resultCode == Activity.RESULT_OK) {
                int selectedValue = data.getIntExtra("selected_position", 0);

                // Picking the theme already in use leaves the properties and views untouched.
                if (selectedValue != mWidgetProperties.getTheme()) {
                    mWidgetProperties.setTheme(selectedValue);
                    if (mTextThemeSummary != null) {
                        // The position also indexes appwidget_theme_names, so it must lie within
                        // that array. The default 0 applies when the extra is missing.
                        mTextThemeSummary.setText(getResources().getStringArray(R.array.appwidget_theme_names)[selectedValue]);
                    }

                    // The transparency slider and the swatches are read after setTheme, so they
                    // show what the properties hold once the theme has changed.
                    if (mPrefSeekBarTransparency != null) {
                        mPrefSeekBarTransparency.setValue(mWidgetProperties.getBackgroundTransparency());
                    }

                    setColorChooseViews();
                    updateWidgetPreview(null, null, false);
                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Resets the colors to the current theme's defaults, then pushes the resulting transparency to
     * the slider and redraws the swatches. The reset must come first so that both reads see the
     * new values. mPrefSeekBarTransparency has to be set up already, because it is used here
     * without a null check.
     */
    @Override
    protected void resetColorChooseValues() {
        mWidgetProperties.resetDefaultColorsForCurrentTheme();
        mPrefSeekBarTransparency.setValue(mWidgetProperties.getBackgroundTransparency());
        setColorChooseViews();
    }

    /**
     * Redraws the swatches from mWidgetProperties after a bulk change, and does nothing while the
     * view map is null or empty. Seven keys are refreshed for every widget type, along with the
     * colorize-title check box. Agenda and task widgets also get the list header, the today
     * background and the header-divider box; day widgets get the days-ahead color.
     */
    private void setColorChooseViews() {
        if (mKeyViewMap != null && mKeyViewMap.size() > 0) {
            OverlayImageView view = mKeyViewMap.get("appwidget_color_background");
            setupColorChooseView(view, getString(R.string.widget_theme_color_background), mWidgetProperties.getColorBackground(), "appwidget_color_background");

            view = mKeyViewMap.get("appwidget_color_divider");
            setupColorChooseView(view, getString(R.string.widget_theme_color_lines), mWidgetProperties.getColorDivider(), "appwidget_color_divider");

            view = mKeyViewMap.get("appwidget_color_text_date");
            setupColorChooseView(view, getString(R.string.widget_theme_color_current_date), mWidgetProperties.getColorTextDate(), "appwidget_color_text_date");

            view = mKeyViewMap.get("appwidget_color_text_title");
            setupColorChooseView(view, getString(R.string.widget_theme_color_title), mWidgetProperties.getColorTextTitle(), "appwidget_color_text_title");

            view = mKeyViewMap.get("appwidget_color_text_time_and_location");
            setupColorChooseView(view, getString(R.string.widget_theme_color_time), mWidgetProperties.getColorTextTimeAndLocation(), "appwidget_color_text_time_and_location");

            view = mKeyViewMap.get("appwidget_color_buttons");
            setupColorChooseView(view, getString(R.string.widget_theme_color_buttons), mWidgetProperties.getColorButtons(), "appwidget_color_buttons");

            view = mKeyViewMap.get("appwidget_color_list_background");
            setupColorChooseView(view, getString(R.string.widget_theme_color_list), mWidgetProperties.getColorListBackground(), "appwidget_color_list_background");

            // mCheckBoxColorizeTitle has to exist by now, because it is set from the properties
            // without a null check.
            mCheckBoxColorizeTitle.setChecked(mWidgetProperties.getColorizeTitle());


            if (mWidgetProperties.getWidgetType() == WidgetType.AGENDA || mWidgetProperties.getWidgetType() == WidgetType.TASK) {
                view = mKeyViewMap.get("appwidget_color_text_listheader");
                setupColorChooseView(view, getString(R.string.widget_theme_color_day), mWidgetProperties.getColorTextListHeader(), "appwidget_color_text_listheader");

                view = mKeyViewMap.get("appwidget_color_background_today_list");
                setupColorChooseView(view, getString(R.string.widget_theme_color_background_today), mWidgetProperties.getColorBackgroundTodayList(), "appwidget_color_background_today_list");

                // Requires setupHeaderDivider to have run for agenda and task widgets.
                mCheckBoxHeaderDivider.setChecked(mWidgetProperties.getHeaderDivider());
            } else if (mWidgetProperties.getWidgetType() == WidgetType.DAY) {
                view = mKeyViewMap.get("appwidget_color_text_days_ahead");
                setupColorChooseView(view, getString(R.string.widget_theme_color_days_ahead), mWidgetProperties.getColorTextDaysAhead(), "appwidget_color_text_days_ahead");
            }
        }
    }

    /**
     * Binds the header-divider row in root and makes it visible. When theming is off, the summary
     * shows the pro-feature text in the pro color. The check box is enabled only while theming is
     * on and starts from the stored value.
     */
    protected void setupHeaderDivider(View root) {
        LinearLayout item = (LinearLayout) root.findViewById(R.id.appwidget_preference_header_divider);

        TextView title = (TextView) item.findViewById(R.id.appwidget_title);
        title.setText(getString(R.string.widget_prefs_header_divider));

        TextView summary = (TextView) item.findViewById(R.id.appwidget_summary);
        summary.setText(getString(mIsWidgetThemingEnabled ? R.string.widget_prefs_header_divider_summary : R.string.pro_feature));
        if (!mIsWidgetThemingEnabled) {
            summary.setTextColor(mActivity.getResources().getColor(R.color.color_pro));
        }

        mCheckBoxHeaderDivider = (CheckBox) item.findViewById(R.id.appwidget_preference_checkbox);
        mCheckBoxHeaderDivider.setEnabled(mIsWidgetThemingEnabled);
        mCheckBoxHeaderDivider.setChecked(mWidgetProperties.getHeaderDivider());

        item.setVisibility(View.VISIBLE);

        // The whole row takes clicks. With theming on, a click flips the box, stores the new state
        // and refreshes the preview; otherwise it opens the pro dialog and changes nothing.
        item.setOnClickListener(view -> {
            if (mIsWidgetThemingEnabled) {
                mCheckBoxHeaderDivider.setChecked(!mCheckBoxHeaderDivider.isChecked());
                mWidgetProperties.setHeaderDivider(mCheckBoxHeaderDivider.isChecked());
                updateWidgetPreview(null, null, false);
            } else {
                openProDialog();
            }
        });
    }

    /**
     * Fills the all-day indicator choices, selects the stored set and registers this fragment as
     * the change listener. The direct onPreferenceChange call at the end runs the same path as a
     * user edit. At setup time it builds the summary, writes the set back into the properties,
     * requests a preview refresh and also reaches the base class.
     */
    protected void setupAllDayIndicatorPreference() {
        mPrefAllDayIndicator = (MultiSelectListPreference) findPreference("appwidget_widget_allday_indicators");

        String[] allDayIndEntries = getResources().getStringArray(R.array.agenda_allday_indicator_entries);
        // Formatting runs only when exactly two entries are loaded. Each entry's placeholder then
        // receives a quoted label; with any other count, the strings stay as loaded.
        if (allDayIndEntries.length == 2) {
            // hack: source code R.array.agenda_allday_indicator_entries contains 2 string formatter '%s' to be formated with values of getString(R.string.twentyfour) + getString(R.string.hour_short) and getString(R.string.all_day)
            allDayIndEntries[0] = String.format(allDayIndEntries[0], "\"" + getString(R.string.twentyfour) + getString(R.string.hour_short) + "\"");
            allDayIndEntries[1] = String.format(allDayIndEntries[1], "\"" + getString(R.string.all_day) + "\"");
        }
        // The entry values are the fixed strings 0 and 1, so choices made here produce sets of
        // those strings.
        String[] allDayIndicatorEntryValues = new String[]{"0", "1"};

        mPrefAllDayIndicator.setEntries(allDayIndEntries);
        mPrefAllDayIndicator.setEntryValues(allDayIndicatorEntryValues);
        mPrefAllDayIndicator.setValues(mWidgetProperties.getAllDayIndicatorsSet());

        mPrefAllDayIndicator.setOnPreferenceChangeListener(this);
        onPreferenceChange(mPrefAllDayIndicator, mWidgetProperties.getAllDayIndicatorsSet());
    }
}
