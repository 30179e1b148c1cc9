/*
 * Builds the settings pages of the week grid widget. onCreate adds the current page's preferences,
 * each seeded from mWidgetProperties. onCreateView adds extra color pickers to page 1.
 * onPreferenceChange writes each change back to mWidgetProperties and refreshes the preview. Start
 * and end time changes are checked against each other through TimePreferences before they are
 * stored. The fields link what page setup creates with the later change handling, and pro-only
 * font and color settings are skipped when StoreUtil.hideNotActivatedProFeatures() is true.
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
import com.welmerel.bizcal.preference.IntListPreference;
import com.welmerel.bizcal.preference.TimePreference;
import com.welmerel.bizcal.ui.settings.TimePreferences;
import com.welmerel.bizcal.util.StoreUtil;

public class WidgetPreferenceFragmentGridWeek extends WidgetPreferenceFragmentGrid {
    /**
     * Both time bounds are kept so a change to either one can be checked against the other.
     */
    private TimePreference mPrefStart;
    private TimePreference mPrefEnd;
    /**
     * Kept so a new day count can be mirrored into this list.
     */
    private IntListPreference mPrefDaysToScroll;
    /**
     * Kept so the date-show toggle can enable or disable it; it stays null unless page 2 was
     * built.
     */
    private CheckBoxPreference mPrefShowWeekNumbers;

    @Override
    @SuppressLint("MissingSuperCall")
    public void onCreate(Bundle savedInstanceState) {
        // The parent is called through its two-argument onCreate overload, which is why the
        // missing-super-call lint check is suppressed. The array holds one XML resource per page
        // index, and the 0 for page 1 means no XML; that page's content is the color rows built in
        // onCreateView.
        super.onCreate(savedInstanceState, new int[]{R.xml.preferences_appwidget_week_basics, 0, R.xml.preferences_appwidget_week_advanced});

        // Only the current page's preferences are added, so the fields belonging to other pages
        // stay null.
        switch (mCurrentPageNumber) {
            case 0:
                addPreference("appwidget_week_numberofdays", mWidgetProperties.getDaysToShow());
                mPrefDaysToScroll = (IntListPreference) addPreference("appwidget_week_daystoscroll", mWidgetProperties.getDaysToScroll());
                mPrefStart = (TimePreference) addPreference("appwidget_week_start_time", mWidgetProperties.getWeekStartTime());
                mPrefEnd = (TimePreference) addPreference("appwidget_week_end_time", mWidgetProperties.getWeekEndTime());
                addPreference("appwidget_week_starts_at", mWidgetProperties.getWeekStartsAt());
                addPreference("appwidget_week_all_day_lines", mWidgetProperties.getShowWeekAllDayLines());
                addPreference("appwidget_week_show_emoticon", mWidgetProperties.isWeekShowEmoticon());
                break;
            case 1:
                break;
            case 2:
                addPreference("appwidget_weekday_bar", mWidgetProperties.isShowWeekdayBar());
                mPrefShowWeekNumbers = (CheckBoxPreference) addPreference("appwidget_show_weeknumbers", mWidgetProperties.isShowWeekNumbers());
                // The check skips this step when addPreference returned nothing. The initial
                // enabled state follows whether the date is shown, matching the
                // appwidget_date_show handler below.
                if (mPrefShowWeekNumbers != null) {
                    mPrefShowWeekNumbers.setEnabled(mWidgetProperties.isDateShow());
                }
                addPreference("appwidget_time_bar", mWidgetProperties.isShowTimeBar());
                // When pro features are hidden, the font size preferences are not added and their
                // whole category is removed instead.
                if (!StoreUtil.hideNotActivatedProFeatures()) {
                    addPreference("appwidget_font_title", mWidgetProperties.getFontSizeTitle());
                    addPreference("appwidget_font_time", mWidgetProperties.getFontSizeTime());
                    addPreference("appwidget_font_location", mWidgetProperties.getFontSizeLocation());
                } else {
                    removePreference("appwidget_week_pref_category_fonsizes");
                }
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Only page 1 gets extra color pickers, and only when pro features are shown; every other
        // case returns the inherited view unchanged.
        if (view != null && mCurrentPageNumber == 1 && !StoreUtil.hideNotActivatedProFeatures()) {
            // Initialize second row
            ViewGroup colorPreview1 = (ViewGroup) inflater.inflate(R.layout.appwidget_preferences_appearance_color_item, mLayoutRow2, false);
            ViewGroup colorPreview2 = (ViewGroup) inflater.inflate(R.layout.appwidget_preferences_appearance_color_item, mLayoutRow2, false);
            // Each preview is inflated unattached, then passed to setupColorChoosePreference
            // together with its row, label, current color and key.
            setupColorChoosePreference(mLayoutRow2, colorPreview1, R.string.widget_theme_color_allday, mWidgetProperties.getColorWeekAllDay(), "appwidget_color_week_allday_area");
            setupColorChoosePreference(mLayoutRow2, colorPreview2, R.string.widget_theme_color_timeline, mWidgetProperties.getColorTimeline(), "appwidget_color_timeline");

            // Initialize third row
            mLayoutRow3 = (LinearLayout) view.findViewById(R.id.appwidget_appearance_row3);
            // Row 3 is shown at half opacity while widget theming is disabled.
            mLayoutRow3.setAlpha(mIsWidgetThemingEnabled ? 1f : 0.5f);
            ViewGroup colorPreview3 = (ViewGroup) inflater.inflate(R.layout.appwidget_preferences_appearance_color_item, mLayoutRow3, false);
            ViewGroup colorPreview4 = (ViewGroup) inflater.inflate(R.layout.appwidget_preferences_appearance_color_item, mLayoutRow3, false);
            ViewGroup colorPreview5 = (ViewGroup) inflater.inflate(R.layout.appwidget_preferences_appearance_color_item, mLayoutRow3, false);
            ViewGroup colorPreview6 = (ViewGroup) inflater.inflate(R.layout.appwidget_preferences_appearance_color_item, mLayoutRow3, false);
            setupColorChoosePreference(mLayoutRow3, colorPreview3, R.string.widget_theme_color_bg_hours, mWidgetProperties.getColorWeekBGTimeline(), "appwidget_color_week_bg_timeline");
            setupColorChoosePreference(mLayoutRow3, colorPreview4, R.string.widget_theme_color_hours, mWidgetProperties.getColorWeekHours(), "appwidget_color_week_hours");
            setupColorChoosePreference(mLayoutRow3, colorPreview5, R.string.widget_theme_color_footer, mWidgetProperties.getColorWeekBGFooter(), "appwidget_color_week_bg_footer");
            setupColorChoosePreference(mLayoutRow3, colorPreview6, R.string.widget_theme_color_prev_next, mWidgetProperties.getColorWeekButtonsPrevNext(), "appwidget_color_week_buttons_prevnext");

            // Hide fourth row
            mLayoutRow4 = (LinearLayout) view.findViewById(R.id.appwidget_appearance_row4);
            // The week widget uses no fourth row, so that row and the dim-background divider are
            // hidden.
            mLayoutRow4.setVisibility(View.GONE);
            view.findViewById(R.id.appwidget_preference_dim_background_divider).setVisibility(View.GONE);
        }

        return view;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // Each case stores the new value in mWidgetProperties and returns true to accept it. Keys
        // not listed go to the parent grid fragment.
        switch (preference.getKey()) {
            case "appwidget_week_numberofdays":
                mWidgetProperties.setDaysToShow((Integer) newValue);
                // Changing the day count also sets the scroll list to the same number. For
                // example, choosing 5 days makes the days-to-scroll list show 5.
                mPrefDaysToScroll.setValue(((Integer) newValue));
                updateWidgetPreview(preference, newValue, false);
                return true;
            case "appwidget_week_daystoscroll":
                mWidgetProperties.setDaysToScroll((Integer) newValue);
                return true;
            case "appwidget_week_start_time":
                // handleTimePreferenceChange checks the value against both the start and end
                // preferences. When it returns false, returning false rejects the change, and
                // neither the property nor the preview is touched.
                boolean correctNewValue = TimePreferences.handleTimePreferenceChange(preference, newValue, mPrefStart, mPrefEnd);
                if (correctNewValue) {
                    mWidgetProperties.setWeekStartTime((Integer) newValue);
                    updateWidgetPreview(preference, null, true);
                }
                return correctNewValue;
            case "appwidget_week_end_time":
                boolean validTime = TimePreferences.handleTimePreferenceChange(preference, newValue, mPrefStart, mPrefEnd);
                if (validTime) {
                    mWidgetProperties.setWeekEndTime((Integer) newValue);
                    updateWidgetPreview(preference, null, true);
                }
                return validTime;
            // appwidget_date_show is not added in this fragment, but its change arrives here.
            // Turning it off disables the week-number checkbox and the activity's click-on-date
            // preference, each only if it exists.
            case "appwidget_date_show":
                boolean dateShow = (boolean) newValue;
                mWidgetProperties.setDateShow(dateShow);
                updateWidgetPreview(preference, newValue, false);
                if (mPrefShowWeekNumbers != null) {
                    mPrefShowWeekNumbers.setEnabled(dateShow);
                }
                if (mActivity.mPrefClickOnDateStarts != null) {
                    mActivity.mPrefClickOnDateStarts.setEnabled(dateShow);
                }
                return true;
            case "appwidget_font_title":
                mWidgetProperties.setFontSizeTitle((Integer) newValue);
                updateWidgetPreview(preference, newValue, false);
                return true;
            case "appwidget_font_time":
                mWidgetProperties.setFontSizeTime((Integer) newValue);
                updateWidgetPreview(preference, newValue, false);
                return true;
            case "appwidget_font_location":
                mWidgetProperties.setFontSizeLocation((Integer) newValue);
                updateWidgetPreview(preference, newValue, false);
                return true;
            case "appwidget_week_starts_at":
                mWidgetProperties.setWeekStartsAt((Integer) newValue);
                updateWidgetPreview(preference, newValue, true);
                return true;
            case "appwidget_time_bar":
                mWidgetProperties.setShowTimeBar((Boolean) newValue);
                updateWidgetPreview(preference, newValue, false);
                return true;
            case "appwidget_week_all_day_lines":
                mWidgetProperties.setShowWeekAllDayLines((Integer) newValue);
                updateWidgetPreview(preference, newValue, true);
                return true;
            case "appwidget_week_show_emoticon":
                mWidgetProperties.setWeekShowEmoticon((Boolean) newValue);
                updateWidgetPreview(preference, newValue, false);
                return true;
            default:
                return super.onPreferenceChange(preference, newValue);
        }
    }
}
