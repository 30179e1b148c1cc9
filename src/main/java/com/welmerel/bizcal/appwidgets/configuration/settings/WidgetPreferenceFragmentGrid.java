/*
 * Builds and drives the settings pages for month, week and day-pro style widgets, with each page
 * chosen by mCurrentPageNumber. onCreate adds the XML preferences for page 0 or 2, and
 * onCreateView fills page 1 with theme, transparency and colour-swatch rows. User edits flow
 * through onPreferenceChange and onActivityResult into mWidgetProperties, and most of them then
 * call updateWidgetPreview. setColorChooseViews redraws every swatch from mWidgetProperties after
 * a theme change or a reset. The weekday swatches are enabled or dimmed by
 * enableDisableWeekdayColorViews, which reads the individual-weekday flag.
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
import com.welmerel.bizcal.languageparsing.LanguageParser;
import com.welmerel.bizcal.util.StoreUtil;
import com.welmerel.bizcal.view.OverlayImageView;

/**
 * Abstract base for the grid-style widget settings pages. Several members used here, such as
 * mKeyViewMap, mLayoutRow1, mLayoutRow2 and mIsWidgetThemingEnabled, come from
 * WidgetPreferenceFragment.
 */
public abstract class WidgetPreferenceFragmentGrid extends WidgetPreferenceFragment {
    /**
     * Rows holding the Monday to Thursday and the Friday to Sunday swatches. They are assigned
     * only in the month/week branch of onCreateView, so they stay null for other widget types and
     * when pro features are hidden.
     */
    private LinearLayout mLayoutRow5;
    private LinearLayout mLayoutRow6;
    /**
     * Assigned only by setupDimBackgroundPref. setColorChooseViews dereferences it for month
     * widgets, so that setup must run first for them.
     */
    protected CheckBox mCheckBoxDimBackground;
    /**
     * Assigned in setupWeekdayBackgroundPref and kept in step with the property by
     * enableDisableWeekdayColorViews.
     */
    protected CheckBox mCheckBoxIndividualWeekdayBackground;
    
    /**
     * An overload, not an override: preferenceResIds is indexed by the page number, so it needs an
     * entry at mCurrentPageNumber. A null array or a 0 entry means that page adds no XML resource
     * of its own.
     */
    public void onCreate(Bundle savedInstanceState, int[] preferenceResIds) {
        super.onCreate(savedInstanceState);
        
        // The null check comes first because of short-circuit evaluation, which keeps the array
        // read from running on a null array.
        if(preferenceResIds != null && preferenceResIds[mCurrentPageNumber] != 0) {
            addPreferencesFromResource(preferenceResIds[mCurrentPageNumber]);
        }

        switch (mCurrentPageNumber) {
            // Page 0 adds the calendar and task-list preferences only when pro features are not
            // hidden. The date-start and shrink-content preferences are added in every case.
            case 0:
                if(!StoreUtil.hideNotActivatedProFeatures()) {
                    addPreferencesFromResource(R.xml.preferences_appwidget_calendarstasklists);
                    setupCalendarTaskListsPreferences();
                }

                setupDateStartsPref();

                addPreference("appwidget_month_shrink_content", mWidgetProperties.isShrinkContent());
                break;
            // Page 1 adds nothing here, because its content is built by hand in onCreateView.
            case 1:
                break;
            // Page 2 holds the content toggles and header buttons. Each call pairs a preference
            // key with the current value read from mWidgetProperties.
            case 2:
                addPreference("appwidget_show_start_time", mWidgetProperties.isShowStartTime());
                addPreference("appwidget_show_prevnext_icons_list", mWidgetProperties.getShowPrevNextList());
                addPreference("appwidget_task_hide_completed", mWidgetProperties.isHideCompletedTasks());
                addPreference("appwidget_date_show", mWidgetProperties.isDateShow());

                addPreference("appwidget_button_new_event_task", mWidgetProperties.isShowEventTaskButton());
                addPreference("appwidget_button_new_task", mWidgetProperties.isShowTaskButton());
                // The voice-input button is offered only when both checks pass. Otherwise its
                // entry is taken out of the buttons category, so no preference exists for that key
                // on this page.
                if(LanguageParser.isSupportedVoiceInputLanguage() && LanguageParser.isVoiceInputAvailable(mActivity)) {
                    addPreference("appwidget_button_new_event_task_voiceinput", mWidgetProperties.isShowVoiceInputButton());
                } else {
                    removePreferenceInCategory("appwidget_grid_widget_pref_category_buttons","appwidget_button_new_event_task_voiceinput");
                }
                addPreference("appwidget_button_configuration", mWidgetProperties.isShowConfigurationButton());
                addPreference("appwidget_button_reload", mWidgetProperties.isShowReloadButton());
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // All work depends on the view that the superclass returns. A null view is returned
        // unchanged and skips the page setup.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        if(view != null) {
            switch (mCurrentPageNumber) {
                case 0:
                    break;
                case 1:
                    setupThemeChoosePreference(view, R.id.appwidget_theme, mActivity);
                    setupBackgroundTransparencyPref(view, R.id.appwidget_preference_widget_background_transparency);

                    // When pro features are hidden, the two dividers are hidden and this break
                    // leaves the whole switch. Every colour row, the weekday option and
                    // setupProSettingsPref are then skipped for page 1.
                    if(StoreUtil.hideNotActivatedProFeatures()) {
                        view.findViewById(R.id.appwidget_preference_transparency_divider).setVisibility(View.GONE);
                        view.findViewById(R.id.appwidget_preference_dim_background_divider).setVisibility(View.GONE);
                        break;
                    }

                    // Colour rows are built only for MONTH and WEEK widgets. Each row is first
                    // drawn at full alpha when theming is enabled and at half alpha when it is
                    // not.
                    if(mWidgetProperties.getWidgetType() == WidgetType.MONTH || mWidgetProperties.getWidgetType() == WidgetType.WEEK) {
                        mLayoutRow1 = (LinearLayout)view.findViewById(R.id.appwidget_appearance_row1);
                        mLayoutRow1.setAlpha(mIsWidgetThemingEnabled ? 1 : 0.5f);
                        mLayoutRow1.setVisibility(View.VISIBLE);
                        // Items are inflated with the row as parent but not attached (false).
                        // setupColorChoosePreference receives the row and the item separately.
                        final ViewGroup layout1 = (ViewGroup) inflater.inflate(R.layout.appwidget_preferences_appearance_color_item, mLayoutRow1, false);
                        final ViewGroup layout2 = (ViewGroup) inflater.inflate(R.layout.appwidget_preferences_appearance_color_item, mLayoutRow1, false);
                        final ViewGroup layout3 = (ViewGroup) inflater.inflate(R.layout.appwidget_preferences_appearance_color_item, mLayoutRow1, false);
                        final ViewGroup layout4 = (ViewGroup) inflater.inflate(R.layout.appwidget_preferences_appearance_color_item, mLayoutRow1, false);
                        // Each swatch call passes the row, the inflated item, a label string, the
                        // current colour and the key. That key is what onActivityResult and
                        // setColorChooseViews later use to find the swatch in mKeyViewMap.
                        setupColorChoosePreference(mLayoutRow1, layout1, R.string.widget_theme_color_background, mWidgetProperties.getColorBackground(), "appwidget_color_background");
                        setupColorChoosePreference(mLayoutRow1, layout2, R.string.widget_theme_color_current_date, mWidgetProperties.getColorTextDate(), "appwidget_color_text_date");
                        setupColorChoosePreference(mLayoutRow1, layout3, R.string.widget_theme_color_text_weekdays, mWidgetProperties.getColorTextWeekdays(), "appwidget_color_text_weekdays");
                        setupColorChoosePreference(mLayoutRow1, layout4, R.string.widget_theme_color_background_today, mWidgetProperties.getColorBackgroundToday(), "appwidget_color_background_today");

                        mLayoutRow2 = (LinearLayout)view.findViewById(R.id.appwidget_appearance_row2);
                        mLayoutRow2.setAlpha(mIsWidgetThemingEnabled ? 1 : 0.5f);
                        final ViewGroup layout5 = (ViewGroup) inflater.inflate(R.layout.appwidget_preferences_appearance_color_item, mLayoutRow2, false);
                        final ViewGroup layout6 = (ViewGroup) inflater.inflate(R.layout.appwidget_preferences_appearance_color_item, mLayoutRow2, false);
                        setupColorChoosePreference(mLayoutRow2, layout5, R.string.widget_theme_color_lines, mWidgetProperties.getColorDivider(), "appwidget_color_divider");
                        setupColorChoosePreference(mLayoutRow2, layout6, R.string.widget_theme_color_buttons, mWidgetProperties.getColorButtons(), "appwidget_color_buttons");

                        LinearLayout weekdayHeaderLayout = (LinearLayout) view.findViewById(R.id.appwidget_background_colors_weekdays);
                        // The weekday header block is shown only in this branch. It is also the
                        // root searched for the individual-weekday checkbox row.
                        weekdayHeaderLayout.setVisibility(View.VISIBLE);

                        mLayoutRow5 = (LinearLayout)view.findViewById(R.id.appwidget_appearance_row5);
                        // This alpha is provisional. setupWeekdayBackgroundPref, called below,
                        // resets rows 5 and 6 from the individual-weekday flag or dims them when
                        // theming is off.
                        mLayoutRow5.setAlpha(mIsWidgetThemingEnabled ? 1 : 0.5f);
                        final ViewGroup layout7 = (ViewGroup) inflater.inflate(R.layout.appwidget_preferences_appearance_color_item, mLayoutRow5, false);
                        final ViewGroup layout8 = (ViewGroup) inflater.inflate(R.layout.appwidget_preferences_appearance_color_item, mLayoutRow5, false);
                        final ViewGroup layout9 = (ViewGroup) inflater.inflate(R.layout.appwidget_preferences_appearance_color_item, mLayoutRow5, false);
                        final ViewGroup layout10 = (ViewGroup) inflater.inflate(R.layout.appwidget_preferences_appearance_color_item, mLayoutRow5, false);
                        // Weekday swatches take an extra argument, the full day name, in addition
                        // to the short label shown on the swatch.
                        setupColorChoosePreference(mLayoutRow5, layout7, R.string.monday_short, mWidgetProperties.getColorMonday(), "appwidget_color_monday", R.string.monday);
                        setupColorChoosePreference(mLayoutRow5, layout8, R.string.tuesday_short, mWidgetProperties.getColorTuesday(), "appwidget_color_tuesday", R.string.tuesday);
                        setupColorChoosePreference(mLayoutRow5, layout9, R.string.wednesday_short, mWidgetProperties.getColorWednesday(), "appwidget_color_wednesday", R.string.wednesday);
                        setupColorChoosePreference(mLayoutRow5, layout10, R.string.thursday_short, mWidgetProperties.getColorThursday(), "appwidget_color_thursday", R.string.thursday);

                        mLayoutRow6 = (LinearLayout)view.findViewById(R.id.appwidget_appearance_row6);
                        mLayoutRow6.setAlpha(mIsWidgetThemingEnabled ? 1 : 0.5f);
                        final ViewGroup layout11 = (ViewGroup) inflater.inflate(R.layout.appwidget_preferences_appearance_color_item, mLayoutRow6, false);
                        final ViewGroup layout12 = (ViewGroup) inflater.inflate(R.layout.appwidget_preferences_appearance_color_item, mLayoutRow6, false);
                        final ViewGroup layout13 = (ViewGroup) inflater.inflate(R.layout.appwidget_preferences_appearance_color_item, mLayoutRow6, false);
                        final ViewGroup layout14 = (ViewGroup) inflater.inflate(R.layout.appwidget_preferences_appearance_color_item, mLayoutRow6, false);
                        setupColorChoosePreference(mLayoutRow6, layout11, R.string.friday_short, mWidgetProperties.getColorFriday(), "appwidget_color_friday", R.string.friday);
                        setupColorChoosePreference(mLayoutRow6, layout12, R.string.saturday_short, mWidgetProperties.getColorSaturday(), "appwidget_color_saturday", R.string.saturday);
                        setupColorChoosePreference(mLayoutRow6, layout13, R.string.sunday_short, mWidgetProperties.getColorSunday(), "appwidget_color_sunday", R.string.sunday);
                        // Row 6 has only three days, so the fourth inflated item, layout14, goes
                        // to setupInvisibleColorChoosePreference. That gives row 6 four items, the
                        // same count as row 5.
                        setupInvisibleColorChoosePreference(mLayoutRow6, layout14);

                        // This must run after all seven weekday swatches and both rows are set up.
                        // When theming is enabled it calls enableDisableWeekdayColorViews, which
                        // reads those mKeyViewMap entries and the row fields.
                        setupWeekdayBackgroundPref(weekdayHeaderLayout, R.id.appwidget_preference_individual_weekday_background);

                        setupProSettingsPref(view, R.id.appwidget_preference_widget_background);
                    }
                    break;
                case 2:
                    break;
            }
        }
        return view;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // Returning true accepts the new value. Each case writes the value into mWidgetProperties,
        // casting it to Boolean or Integer to match its preference type, and most then refresh the
        // preview. The shrink-content and date-start cases only store their value. Only the
        // prev/next icons and hide-completed cases pass true as the last argument to
        // updateWidgetPreview.
        switch (preference.getKey()) {
            case "appwidget_weekday_bar":
                mWidgetProperties.setShowWeekdayBar((Boolean)newValue);
                updateWidgetPreview(preference, newValue, false);
                return true;
            case "appwidget_show_weeknumbers":
                mWidgetProperties.setShowWeekNumbers((Boolean)newValue);
                updateWidgetPreview(preference, newValue, false);
                return true;
            case "appwidget_month_shrink_content":
                mWidgetProperties.setShrinkContent((Boolean)newValue);
                return true;
            case "appwidget_date_starts":
                // The date-start value arrives as an Integer and is only stored, with no preview
                // refresh.
                mWidgetProperties.setDateStarts((Integer)newValue);
                return true;
            case "appwidget_button_new_event_task":
                mWidgetProperties.setShowEventTaskButton((Boolean)newValue);
                updateWidgetPreview(preference, newValue, false);
                return true;
            case "appwidget_button_new_task":
                mWidgetProperties.setShowTaskButton((Boolean)newValue);
                updateWidgetPreview(preference, newValue, false);
                return true;
            case "appwidget_button_new_event_task_voiceinput":
                mWidgetProperties.setShowVoiceInputButton((Boolean)newValue);
                updateWidgetPreview(preference, newValue, false);
                return true;
            case "appwidget_button_configuration":
                mWidgetProperties.setShowConfigurationButton((Boolean)newValue);
                updateWidgetPreview(preference, newValue, false);
                return true;
            case "appwidget_button_reload":
                mWidgetProperties.setShowReloadButton((Boolean)newValue);
                updateWidgetPreview(preference, newValue, false);
                return true;
            case "appwidget_show_prevnext_icons_list":
                // The prev/next icon choice is an Integer option rather than a Boolean toggle.
                mWidgetProperties.setShowPrevNextList((Integer)newValue);
                updateWidgetPreview(preference, newValue, true);
                return true;
            case "appwidget_task_hide_completed":
                mWidgetProperties.setHideCompletedTasks((Boolean)newValue);
                updateWidgetPreview(preference, newValue, true);
                return true;
            case "appwidget_show_start_time":
                mWidgetProperties.setShowStartTime((Boolean)newValue);
                updateWidgetPreview(preference, newValue, false);
                return true;
            default:
                // Keys not handled here fall through to the shared handler in the superclass.
                return super.onPreferenceChange(preference, newValue);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // result of the color chooser
        if(requestCode == 123) {
            if(resultCode == Activity.RESULT_OK) {
                // The chooser sends back the swatch key and summary it was given, plus the picked
                // colour. A missing colour extra reads as 0.
                String key = intent.getStringExtra("untouched_value_1");
                String summary = intent.getStringExtra("untouched_value_2");
                int color = intent.getIntExtra("selected_color", 0);
                // With no key or no swatch map, nothing is redrawn or stored. An unmatched key
                // still redraws its swatch and refreshes the preview, but it changes no property.
                if(key != null && mKeyViewMap != null) {
                    OverlayImageView view = mKeyViewMap.get(key);
                    // The swatch is redrawn before the property is written. Both use the same
                    // colour value, so the order does not change the result.
                    setupColorChooseView(view, summary, color, key);

                    // The switch covers the keys of all three widget types, including the week and
                    // day-pro keys that this file does not add as swatches. That lets any
                    // grid-type subclass route its chooser results here.
                    switch (key) {
                        case "appwidget_color_text_date":
                            mWidgetProperties.setColorTextDate(color);
                            break;
                        case "appwidget_color_background":
                            mWidgetProperties.setColorBackground(color);
                            break;
                        case "appwidget_color_background_today":
                            mWidgetProperties.setColorBackgroundToday(color);
                            break;
                        case "appwidget_color_text_weekdays":
                            mWidgetProperties.setColorTextWeekdays(color);
                            break;
                        case "appwidget_color_text_daynumbers":
                            mWidgetProperties.setColorTextDaynumbers(color);
                            break;
                        case "appwidget_color_buttons":
                            mWidgetProperties.setColorButtons(color);
                            break;
                        case "appwidget_color_divider":
                            mWidgetProperties.setColorDivider(color);
                            break;
                        case "appwidget_color_monday":
                            mWidgetProperties.setColorMonday(color);
                            break;
                        case "appwidget_color_tuesday":
                            mWidgetProperties.setColorTuesday(color);
                            break;
                        case "appwidget_color_wednesday":
                            mWidgetProperties.setColorWednesday(color);
                            break;
                        case "appwidget_color_thursday":
                            mWidgetProperties.setColorThursday(color);
                            break;
                        case "appwidget_color_friday":
                            mWidgetProperties.setColorFriday(color);
                            break;
                        case "appwidget_color_saturday":
                            mWidgetProperties.setColorSaturday(color);
                            break;
                        case "appwidget_color_sunday":
                            mWidgetProperties.setColorSunday(color);
                            break;
                        case "appwidget_color_week_allday_area":
                            mWidgetProperties.setColorWeekAllDay(color);
                            break;
                        case "appwidget_color_timeline":
                            mWidgetProperties.setColorTimeline(color);
                            break;
                        case "appwidget_color_week_bg_timeline":
                            mWidgetProperties.setColorWeekBGTimeline(color);
                            break;
                        case "appwidget_color_week_hours":
                            mWidgetProperties.setColorWeekHours(color);
                            break;
                        case "appwidget_color_week_bg_footer":
                            mWidgetProperties.setColorWeekBGFooter(color);
                            break;
                        case "appwidget_color_week_buttons_prevnext":
                            mWidgetProperties.setColorWeekButtonsPrevNext(color);
                            break;
                        case "appwidget_color_bg_daypro_sidebar":
                            mWidgetProperties.setColorBackgroundDayProSidebar(color);
                            break;
                        case "appwidget_color_bg_daypro_day":
                            mWidgetProperties.setColorBackgroundDayProDay(color);
                            break;
                        case "appwidget_color_text_daypro_headlines":
                            mWidgetProperties.setColorDayProHeadlines(color);
                            break;
                        case "appwidget_color_text_daypro_text":
                            mWidgetProperties.setColorDayProText(color);
                            break;
                    }
                    // A single preview refresh follows every handled colour result, whichever key
                    // matched.
                    updateWidgetPreview(null, null, false);
                }
            }
        // result of the theme chooser
        } else if(requestCode == 1234) {
            if(resultCode == Activity.RESULT_OK) {
                // A missing position extra reads as 0. Picking the theme that is already set does
                // nothing at all, not even a preview refresh.
                int position = intent.getIntExtra("selected_position", 0);
                if(position != mWidgetProperties.getTheme()) {
                    mWidgetProperties.setTheme(position);
                    if(mTextThemeSummary != null) {
                        // The position indexes the theme-name array directly, so it must lie
                        // within that array's bounds.
                        mTextThemeSummary.setText(getResources().getStringArray(R.array.appwidget_theme_names)[position]);
                    }
                    if(mPrefSeekBarTransparency != null) {
                        // The transparency is read back from mWidgetProperties after setTheme, so
                        // the seek bar shows whatever value the properties now hold.
                        mPrefSeekBarTransparency.setValue(mWidgetProperties.getBackgroundTransparency());
                    }
                    // Every swatch is redrawn because the theme can change many colours at once.
                    // Only then is the preview refreshed.
                    setColorChooseViews();
                    updateWidgetPreview(null, null, false);
                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, intent);
        }
    }
    
    @Override
    protected void resetColorChooseValues() {
        // The defaults are reset first, so the seek bar and every swatch redrawn after it read the
        // new values. Unlike the theme path, this method does not refresh the preview itself.
        mWidgetProperties.resetDefaultColorsForCurrentTheme();
        mPrefSeekBarTransparency.setValue(mWidgetProperties.getBackgroundTransparency());
        setColorChooseViews();
    }

    /**
     * Redraws the swatches from mWidgetProperties by key, layered by widget type. All types get
     * the four common colours; MONTH and WEEK add weekday colours; DAYPRO adds its four own
     * colours; MONTH adds dim-background and day numbers; WEEK and DAYPRO add six week colours.
     * For example, a WEEK widget redraws 4 + 9 + 6 = 19 swatches and a DAYPRO widget redraws 4 + 4
     * + 6 = 14. An empty or null map skips everything.
     */
    protected void setColorChooseViews() {
        if(mKeyViewMap != null && mKeyViewMap.size() > 0) {
            setupColorChooseView(mKeyViewMap.get("appwidget_color_background"), getString(R.string.widget_theme_color_background), mWidgetProperties.getColorBackground(), "appwidget_color_background");
            setupColorChooseView(mKeyViewMap.get("appwidget_color_text_date"), getString(R.string.widget_theme_color_current_date), mWidgetProperties.getColorTextDate(), "appwidget_color_text_date");
            setupColorChooseView(mKeyViewMap.get("appwidget_color_buttons"), getString(R.string.widget_theme_color_buttons), mWidgetProperties.getColorButtons(), "appwidget_color_buttons");
            setupColorChooseView(mKeyViewMap.get("appwidget_color_divider"), getString(R.string.widget_theme_color_lines), mWidgetProperties.getColorDivider(), "appwidget_color_divider");

            if(mWidgetProperties.getWidgetType() == WidgetType.MONTH || mWidgetProperties.getWidgetType() == WidgetType.WEEK) {
                setupColorChooseView(mKeyViewMap.get("appwidget_color_text_weekdays"), getString(R.string.widget_theme_color_text_weekdays), mWidgetProperties.getColorTextWeekdays(), "appwidget_color_text_weekdays");

                setupColorChooseView(mKeyViewMap.get("appwidget_color_background_today"), getString(R.string.widget_theme_color_background_today), mWidgetProperties.getColorBackgroundToday(), "appwidget_color_background_today");
                setupColorChooseView(mKeyViewMap.get("appwidget_color_monday"), getString(R.string.monday_short), mWidgetProperties.getColorMonday(), "appwidget_color_monday");
                setupColorChooseView(mKeyViewMap.get("appwidget_color_tuesday"), getString(R.string.tuesday_short), mWidgetProperties.getColorTuesday(), "appwidget_color_tuesday");
                setupColorChooseView(mKeyViewMap.get("appwidget_color_wednesday"), getString(R.string.wednesday_short), mWidgetProperties.getColorWednesday(), "appwidget_color_wednesday");
                setupColorChooseView(mKeyViewMap.get("appwidget_color_thursday"), getString(R.string.thursday_short), mWidgetProperties.getColorThursday(), "appwidget_color_thursday");
                setupColorChooseView(mKeyViewMap.get("appwidget_color_friday"), getString(R.string.friday_short), mWidgetProperties.getColorFriday(), "appwidget_color_friday");
                setupColorChooseView(mKeyViewMap.get("appwidget_color_saturday"), getString(R.string.saturday_short), mWidgetProperties.getColorSaturday(), "appwidget_color_saturday");
                setupColorChooseView(mKeyViewMap.get("appwidget_color_sunday"), getString(R.string.sunday_short), mWidgetProperties.getColorSunday(), "appwidget_color_sunday");

                // After the weekday swatches are redrawn, their enabled state and the row alpha
                // are applied again from the individual-weekday flag.
                enableDisableWeekdayColorViews();
            } else if(mWidgetProperties.getWidgetType() == WidgetType.DAYPRO) {
                setupColorChooseView(mKeyViewMap.get("appwidget_color_bg_daypro_sidebar"), getString( R.string.widget_theme_color_background_sidebar), mWidgetProperties.getColorBackgroundDayProSidebar(), "appwidget_color_bg_daypro_sidebar");
                setupColorChooseView(mKeyViewMap.get("appwidget_color_bg_daypro_day"), getString( R.string.widget_theme_color_day), mWidgetProperties.getColorBackgroundDayProDay(), "appwidget_color_bg_daypro_day");
                setupColorChooseView(mKeyViewMap.get("appwidget_color_text_daypro_headlines"), getString( R.string.widget_theme_color_headlines), mWidgetProperties.getColorDayProHeadlines(), "appwidget_color_text_daypro_headlines");
                setupColorChooseView(mKeyViewMap.get("appwidget_color_text_daypro_text"), getString(R.string.pref_ui_fontsize_month_text), mWidgetProperties.getColorDayProText(), "appwidget_color_text_daypro_text");
            }

            // This if-chain is separate from the one above, so a DAYPRO widget gets both its own
            // swatches and the week swatches.
            if(mWidgetProperties.getWidgetType() == WidgetType.MONTH) {
                // The checkbox is synced only for MONTH, and mCheckBoxDimBackground must already
                // be set by setupDimBackgroundPref.
                mCheckBoxDimBackground.setChecked(mWidgetProperties.getDimBackground());
                setupColorChooseView(mKeyViewMap.get("appwidget_color_text_daynumbers"), getString(R.string.widget_theme_color_text_daynumbers), mWidgetProperties.getColorTextDaynumbers(), "appwidget_color_text_daynumbers");

            } else if(mWidgetProperties.getWidgetType() == WidgetType.WEEK || mWidgetProperties.getWidgetType() == WidgetType.DAYPRO) {
                setupColorChooseView(mKeyViewMap.get("appwidget_color_week_allday_area"), getString(R.string.widget_theme_color_allday), mWidgetProperties.getColorWeekAllDay(), "appwidget_color_week_allday_area");
                setupColorChooseView(mKeyViewMap.get("appwidget_color_timeline"), getString(R.string.widget_theme_color_timeline), mWidgetProperties.getColorTimeline(), "appwidget_color_timeline");
                setupColorChooseView(mKeyViewMap.get("appwidget_color_week_bg_timeline"), getString( R.string.widget_theme_color_hours), mWidgetProperties.getColorWeekBGTimeline(), "appwidget_color_week_bg_timeline");
                setupColorChooseView(mKeyViewMap.get("appwidget_color_week_hours"), getString(R.string.widget_theme_color_bg_hours), mWidgetProperties.getColorWeekHours(), "appwidget_color_week_hours");
                setupColorChooseView(mKeyViewMap.get("appwidget_color_week_bg_footer"), getString(R.string.widget_theme_color_footer), mWidgetProperties.getColorWeekBGFooter(), "appwidget_color_week_bg_footer");
                setupColorChooseView(mKeyViewMap.get("appwidget_color_week_buttons_prevnext"), getString( R.string.widget_theme_color_prev_next), mWidgetProperties.getColorWeekButtonsPrevNext(), "appwidget_color_week_buttons_prevnext");
            }
        }
    }

    /**
     * Fills a generic title/summary/checkbox row found by layoutId under rootView and makes it
     * visible. When theming is disabled, the summary shows the pro-feature text in the pro colour
     * and the checkbox is disabled.
     */
    protected void setupDimBackgroundPref(View rootView, int layoutId) {
        LinearLayout layout = (LinearLayout) rootView.findViewById(layoutId);
        TextView title = (TextView)layout.findViewById(R.id.appwidget_title);
        title.setText(getString(R.string.widget_prefs_dim_background));
        TextView summary = (TextView)layout.findViewById(R.id.appwidget_summary);
        summary.setText(mIsWidgetThemingEnabled ? getString(R.string.widget_prefs_dim_background_summary) : getString(R.string.pro_feature));
        if(!mIsWidgetThemingEnabled) summary.setTextColor(mActivity.getResources().getColor(R.color.color_pro));
        mCheckBoxDimBackground = (CheckBox)layout.findViewById(R.id.appwidget_preference_checkbox);
        mCheckBoxDimBackground.setEnabled(mIsWidgetThemingEnabled);
        mCheckBoxDimBackground.setChecked(mWidgetProperties.getDimBackground());

        layout.setVisibility(View.VISIBLE);
        // Clicks are taken on the whole row rather than on the checkbox. When theming is enabled,
        // a click flips the checkbox, stores its new state and refreshes the preview; otherwise it
        // opens the pro dialog.
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mIsWidgetThemingEnabled) {
                    mCheckBoxDimBackground.setChecked(!mCheckBoxDimBackground.isChecked());
                    // The property is read from the checkbox after the flip, so the stored value
                    // always matches what is shown.
                    mWidgetProperties.setDimBackground(mCheckBoxDimBackground.isChecked());
                    updateWidgetPreview(null, null, false);

                } else {
                    openProDialog();
                }
            }
        });
    }

    /**
     * Sets up the individual-weekday-background row inside the weekday header. Its checkbox is
     * never toggled directly: the property is the source of truth and the checkbox is set from it.
     */
    private void setupWeekdayBackgroundPref(View rootView, int layoutId) {
        LinearLayout layout = (LinearLayout) rootView.findViewById(layoutId);
        TextView title = (TextView)layout.findViewById(R.id.appwidget_title);
        title.setText(getString(R.string.widget_prefs_individual_weekday_background));
        TextView summary = (TextView)layout.findViewById(R.id.appwidget_summary);
        summary.setText(mIsWidgetThemingEnabled ? getString(R.string.widget_prefs_individual_weekday_background_summary) : getString(R.string.pro_feature));
        mCheckBoxIndividualWeekdayBackground = (CheckBox)layout.findViewById(R.id.appwidget_preference_checkbox);
        mCheckBoxIndividualWeekdayBackground.setEnabled(mIsWidgetThemingEnabled);

        // When theming is enabled, enableDisableWeekdayColorViews sets the checkbox, the row alpha
        // and the swatch state from the property. When it is disabled, only the checkbox is synced
        // and both weekday rows are forced to half alpha.
        if(mIsWidgetThemingEnabled) {
            enableDisableWeekdayColorViews();

        } else {
            summary.setTextColor(mActivity.getResources().getColor(R.color.color_pro));
            mCheckBoxIndividualWeekdayBackground.setChecked(mWidgetProperties.getUseIndividualWeekdaysBackground());
            mLayoutRow5.setAlpha(0.5f);
            mLayoutRow6.setAlpha(0.5f);
        }
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mIsWidgetThemingEnabled) {
                    // This stores the opposite of the checkbox's current state, and
                    // enableDisableWeekdayColorViews then sets the checkbox from the property. For
                    // example, an unchecked box stores true, then the box becomes checked, rows 5
                    // and 6 go to alpha 1 and the seven weekday swatches are enabled.
                    mWidgetProperties.setUseIndividualWeekdaysBackground(!mCheckBoxIndividualWeekdayBackground.isChecked());
                    enableDisableWeekdayColorViews();
                    updateWidgetPreview(null, null, false);
                } else {
                    openProDialog();
                }
            }
        });
    }

    /**
     * Applies the individual-weekday flag to the checkbox, the alpha of rows 5 and 6, and the
     * enabled state of all seven weekday swatches: 1 and enabled when the flag is on, 0.5 and
     * disabled when it is off. The rows are null-checked, but the checkbox and all seven
     * mKeyViewMap entries must already exist.
     */
    private void enableDisableWeekdayColorViews() {
        boolean checked = mWidgetProperties.getUseIndividualWeekdaysBackground();
        mCheckBoxIndividualWeekdayBackground.setChecked(checked);
        if(mLayoutRow5 != null) {
            mLayoutRow5.setAlpha(checked ? 1 : 0.5f);
        }
        if(mLayoutRow6 != null) {
            mLayoutRow6.setAlpha(checked ? 1 : 0.5f);
        }
        mKeyViewMap.get("appwidget_color_monday").setEnabled(checked);
        mKeyViewMap.get("appwidget_color_tuesday").setEnabled(checked);
        mKeyViewMap.get("appwidget_color_wednesday").setEnabled(checked);
        mKeyViewMap.get("appwidget_color_thursday").setEnabled(checked);
        mKeyViewMap.get("appwidget_color_friday").setEnabled(checked);
        mKeyViewMap.get("appwidget_color_saturday").setEnabled(checked);
        mKeyViewMap.get("appwidget_color_sunday").setEnabled(checked);
    }
}
