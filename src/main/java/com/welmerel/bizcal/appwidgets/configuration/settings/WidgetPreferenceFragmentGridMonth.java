/*
 * Drives the month-grid pages of a widget settings screen on top of the shared grid preference
 * fragment. onCreate hands the parent one preference XML per page, then seeds the current page's
 * preferences from mWidgetProperties. Page 1 has no XML entry and gets its colour pickers in
 * onCreateView. onPreferenceChange writes each edited value back to mWidgetProperties, refreshes
 * the preview and passes keys it doesn't handle to the parent. When
 * StoreUtil.hideNotActivatedProFeatures() is true, the font-size and appearance extras are left
 * out.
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
import com.welmerel.bizcal.util.StoreUtil;

public class WidgetPreferenceFragmentGridMonth extends WidgetPreferenceFragmentGrid {
    /**
     * The lint warning is suppressed because this override calls the parent's two-argument
     * onCreate rather than onCreate(Bundle).
     */
    @SuppressLint("MissingSuperCall")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The array is indexed by page number; entry 1 is 0, so page 1 has no preference XML.
        int[] preferenceResIds = {
                R.xml.preferences_appwidget_month_basics, 0,
                R.xml.preferences_appwidget_month_advanced};

        super.onCreate(savedInstanceState, preferenceResIds);

        switch (mCurrentPageNumber) {
            case 0:
                addPreference("appwidget_month_grid_layout", mWidgetProperties.getMonthGridLayout());
                addPreference("appwidget_month_show_emoticon", mWidgetProperties.isMonthShowEmoticon());
                addPreference("appwidget_month_start_view", mWidgetProperties.getMonthViewStarts());
                break;
            case 1: // Appearance, set up in onCreateView
                break;
            case 2:
                addPreference("appwidget_weekday_bar", mWidgetProperties.isShowWeekdayBar());
                addPreference("appwidget_show_weeknumbers", mWidgetProperties.isShowWeekNumbers());
                addPreference("appwidget_show_saturday", mWidgetProperties.isShowSaturday());
                addPreference("appwidget_show_sunday", mWidgetProperties.isShowSunday());
                // With pro features hidden, the whole font-size category is removed instead of
                // binding its two preferences.
                if (!StoreUtil.hideNotActivatedProFeatures()) {
                    addPreference("appwidget_font_event_task", mWidgetProperties.getFontSizeEventTask());
                    addPreference("appwidget_font_day", mWidgetProperties.getFontSizeDay());
                } else removePreference("appwidget_month_pref_category_fonsizes");
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        if (view != null) {
            // Only the appearance page with pro features shown is altered; in every other case the
            // parent's view is returned as is.
            if (mCurrentPageNumber == 1 && !StoreUtil.hideNotActivatedProFeatures()) {
                setupDimBackgroundPref(view, R.id.appwidget_preference_dim_background);

                ViewGroup viewDayNumbersColor = (ViewGroup) inflater.inflate(R.layout.appwidget_preferences_appearance_color_item, mLayoutRow2, false);
                // A second item from the same layout goes to setupInvisibleColorChoosePreference
                // as an invisible filler beside the day-numbers colour in row 2.
                ViewGroup viewNothing = (ViewGroup) inflater.inflate(R.layout.appwidget_preferences_appearance_color_item, mLayoutRow2, false);

                setupColorChoosePreference(mLayoutRow2, viewDayNumbersColor, R.string.widget_theme_color_text_daynumbers, mWidgetProperties.getColorTextDaynumbers(), "appwidget_color_text_daynumbers");
                setupInvisibleColorChoosePreference(mLayoutRow2, viewNothing);

                // On this page rows 3 and 4 are looked up and hidden, leaving the appearance rows
                // up to row 2.
                mLayoutRow3 = (LinearLayout) view.findViewById(R.id.appwidget_appearance_row3);
                mLayoutRow3.setVisibility(View.GONE);

                mLayoutRow4 = (LinearLayout) view.findViewById(R.id.appwidget_appearance_row4);
                mLayoutRow4.setVisibility(View.GONE);
            }
        }
        return view;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // Every handled key stores the cast value and returns true to accept it. The last argument
        // to updateWidgetPreview is true for Saturday, Sunday, start view and emoticon, and false
        // for the rest.
        switch(preference.getKey()) {
            case "appwidget_date_show":
                mWidgetProperties.setDateShow((boolean)newValue);
                // The click-on-date preference in the activity is enabled only while dates are
                // shown, and is skipped when that preference is null.
                if (mActivity.mPrefClickOnDateStarts!= null) mActivity.mPrefClickOnDateStarts.setEnabled((Boolean)newValue);
                updateWidgetPreview(preference, newValue, false);
                return true;
            case "appwidget_show_saturday":
                mWidgetProperties.setShowSaturday((boolean)newValue);
                updateWidgetPreview(preference, newValue, true);
                return true;
            case "appwidget_show_sunday":
                mWidgetProperties.setShowSunday((boolean)newValue);
                updateWidgetPreview(preference, newValue, true);
                return true;
            case "appwidget_month_start_view":
                // For example, choosing 1 while the prev/next list is 2 first sets the list to 1
                // and then stores 1. Choosing 0 leaves the list setting unchanged.
                int newStartViewValue = (int) newValue;
                // Start view 1 doesn't go with prev/next list mode 2, so fall back to mode 1
                if (newStartViewValue == 1 && mWidgetProperties.getShowPrevNextList() == 2)
                    mWidgetProperties.setShowPrevNextList(1);

                mWidgetProperties.setMonthViewStarts(newStartViewValue);
                updateWidgetPreview(preference, newValue, true);
                return true;

            case "appwidget_month_show_emoticon":
                mWidgetProperties.setMonthShowEmoticon((boolean)newValue);
                updateWidgetPreview(preference, newValue, true);
                return true;
            case "appwidget_month_grid_layout":
                mWidgetProperties.setMonthGridLayout((int)newValue);
                updateWidgetPreview(preference, newValue, false);
                return true;
            case "appwidget_font_event_task":
                mWidgetProperties.setFontSizeEventTask((int)newValue);
                updateWidgetPreview(preference, newValue, false);
                return true;
            case "appwidget_font_day":
                mWidgetProperties.setFontSizeDay((int)newValue);
                updateWidgetPreview(preference, newValue, false);
                return true;
            // For any other key, the parent's handler decides, and its result is returned
            // unchanged.
            default: return super.onPreferenceChange(preference, newValue);
        }
    }
}
