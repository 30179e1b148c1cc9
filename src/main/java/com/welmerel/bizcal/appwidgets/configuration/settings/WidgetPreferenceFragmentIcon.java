/*
 * Builds the settings pages of the icon widget. onCreate adds the preferences of the page given by
 * mCurrentPageNumber, each seeded from mWidgetProperties, and onCreateView adds theme,
 * transparency and color controls on page 1. onPreferenceChange writes changed values back to
 * mWidgetProperties, toggles the dependent preferences stored on mActivity, and refreshes the
 * preview. onActivityResult applies the results of the color chooser (request 123) and the theme
 * chooser (request 1234). Pro-only parts are skipped when StoreUtil.hideNotActivatedProFeatures()
 * is true.
 */
package com.welmerel.bizcal.appwidgets.configuration.settings;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.welmerel.bizcal.huawei.R;
import com.welmerel.bizcal.preference.CheckBoxPreference;
import com.welmerel.bizcal.preference.IntListPreference;
import com.welmerel.bizcal.preference.SeekbarPreference;
import com.welmerel.bizcal.util.StoreUtil;

public class WidgetPreferenceFragmentIcon extends WidgetPreferenceFragment {
    /**
     * True when sw_dp is at least 600 and the screen is in landscape. For example, 720 in
     * landscape gives true and 720 in portrait gives false. It selects which stored variant of the
     * icon spacing values is read and written.
     */
    private boolean mLandscapeAndTablet;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        int screenSize = getResources().getInteger(R.integer.sw_dp);
        mLandscapeAndTablet = screenSize >= 600 && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;

        switch (mCurrentPageNumber) {
            case 0:
                addPreferencesFromResource(R.xml.preferences_appwidget_icon_basics);

                // The calendars and task lists block is loaded and set up only when pro features
                // are shown.
                if (!StoreUtil.hideNotActivatedProFeatures()) {
                    addPreferencesFromResource(R.xml.preferences_appwidget_calendarstasklists);
                    setupCalendarTaskListsPreferences();
                }

                addPreference("appwidget_icon_widget_shows", mWidgetProperties.getIconWidgetShows());
                setupDateStartsPref();

                // The birthday preference is removed from the calendars category. That category
                // exists only when the pro block above added it, so the same condition guards this
                // step.
                if (!StoreUtil.hideNotActivatedProFeatures()) {
                    PreferenceCategory category = (PreferenceCategory) findPreference("appwidget_widget_calendars_tasklists_category");
                    category.removePreference(mPrefBirthdaysUseApp);
                }
                break;
            case 1:
                break;
            case 2:
                addPreferencesFromResource(R.xml.preferences_appwidget_icon_advanced);
                // Preferences whose enabled state depends on what the widget shows are stored on
                // the activity so onPreferenceChange can update them later. Subdate and icon text
                // start disabled when the widget shows 1, and both shadow checkboxes start
                // disabled when it shows 2.
                mActivity.mPreferenceIconSubdateShows = (IntListPreference) addPreference("appwidget_icon_subdate_shows", mWidgetProperties.getIconSubdateShows());
                mActivity.mPreferenceIconSubdateShows.setEnabled(mWidgetProperties.getIconWidgetShows() != 1);
                addPreference("appwidget_icon_subtitle_shows", mWidgetProperties.getIconSubtitleShows());
                addPreference("appwidget_size_appicon", mWidgetProperties.getAppIconSize());
                addPreference("appwidget_size_appicon_corners", mWidgetProperties.getAppIconCornerRounding());
                addPreference("appwidget_size_space_top", mWidgetProperties.getIconSpaceTop(mLandscapeAndTablet));
                addPreference("appwidget_size_space_text", mWidgetProperties.getIconSpaceText(mLandscapeAndTablet));
                addPreference("appwidget_icon_show_zero", mWidgetProperties.isIconShowsZero());
                mActivity.mPreferenceShowIconShadow = (CheckBoxPreference) addPreference("appwidget_icon_shadow_icon", mWidgetProperties.isIconShowShadowIcon());
                mActivity.mPreferenceShowIconShadow.setEnabled(mWidgetProperties.getIconWidgetShows() != 2);
                mActivity.mPreferenceShowTextShadow = (CheckBoxPreference) addPreference("appwidget_icon_shadow_text", mWidgetProperties.isIconShowShadowText());
                mActivity.mPreferenceShowTextShadow.setEnabled(mWidgetProperties.getIconWidgetShows() != 2);
                mActivity.mPreferenceIconIconText = (SeekbarPreference) addPreference("appwidget_size_icon_text", mWidgetProperties.getIconTextSize());
                mActivity.mPreferenceIconIconText.setEnabled(mWidgetProperties.getIconWidgetShows() != 1);
                addPreference("appwidget_size_subtitle", mWidgetProperties.getSubtitleSize());
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Page 1 always sets up the theme chooser and background transparency. With pro features
        // shown it also adds four color pickers in row 1; otherwise it hides the transparency and
        // dim-background dividers.
        if (view != null && mCurrentPageNumber == 1) {
            setupThemeChoosePreference(view, R.id.appwidget_theme, mActivity);
            setupBackgroundTransparencyPref(view, R.id.appwidget_preference_widget_background_transparency);

            if (!StoreUtil.hideNotActivatedProFeatures()) {
                // Initialize first row
                mLayoutRow1 = (LinearLayout) view.findViewById(R.id.appwidget_appearance_row1);
                // Row 1 is made visible and shown at half opacity while theming is disabled.
                mLayoutRow1.setAlpha(mIsWidgetThemingEnabled ? 1f : 0.5f);
                mLayoutRow1.setVisibility(View.VISIBLE);


                ViewGroup colorPreview1 = (ViewGroup) inflater.inflate(R.layout.appwidget_preferences_appearance_color_item, mLayoutRow1, false);
                ViewGroup colorPreview2 = (ViewGroup) inflater.inflate(R.layout.appwidget_preferences_appearance_color_item, mLayoutRow1, false);
                ViewGroup colorPreview3 = (ViewGroup) inflater.inflate(R.layout.appwidget_preferences_appearance_color_item, mLayoutRow1, false);
                ViewGroup colorPreview4 = (ViewGroup) inflater.inflate(R.layout.appwidget_preferences_appearance_color_item, mLayoutRow1, false);
                setupColorChoosePreference(mLayoutRow1, colorPreview1, R.string.widget_theme_color_background, mWidgetProperties.getColorBackground(), "appwidget_color_background");
                setupColorChoosePreference(mLayoutRow1, colorPreview2, R.string.widget_theme_color_day, mWidgetProperties.getColorIconDate(), "appwidget_color_icon_date");
                setupColorChoosePreference(mLayoutRow1, colorPreview3, R.string.month, mWidgetProperties.getColorIconSubdate(), "appwidget_color_icon_subdate");
                setupColorChoosePreference(mLayoutRow1, colorPreview4, R.string.widget_theme_color_subtitle, mWidgetProperties.getColorIconSubtitle(), "appwidget_color_icon_subtitle");
            } else {
                view.findViewById(R.id.appwidget_preference_transparency_divider).setVisibility(View.GONE);
                view.findViewById(R.id.appwidget_preference_dim_background_divider).setVisibility(View.GONE);
            }

        }

        return view;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // Each setting is written to mWidgetProperties and returns true. appwidget_date_starts
        // only stores its value, without a preview refresh, and keys not listed go to the parent
        // fragment.
        switch (preference.getKey()) {
            case "appwidget_icon_widget_shows":
                int value = (int) newValue;
                // Each dependent preference is null-checked because it is assigned only when page
                // 2 is created.
                if (mActivity.mPreferenceIconSubdateShows != null) {
                    mActivity.mPreferenceIconSubdateShows.setEnabled(value != 1);
                }
                if (mActivity.mPreferenceIconIconText != null) {
                    mActivity.mPreferenceIconIconText.setEnabled(value != 1);
                }
                if (mActivity.mPreferenceShowIconShadow != null) {
                    mActivity.mPreferenceShowIconShadow.setEnabled(value != 2);
                }
                if (mActivity.mPreferenceShowTextShadow != null) {
                    mActivity.mPreferenceShowTextShadow.setEnabled(value != 2);
                }
                // This second call replaces the state set a few lines above, so subdate ends
                // disabled for 1 and for 3. For example, value 3 leaves icon text and both shadow
                // checkboxes enabled but disables subdate.
                if (mActivity.mPreferenceIconSubdateShows != null) {
                    mActivity.mPreferenceIconSubdateShows.setEnabled(value != 1 && value != 3);
                }

                mWidgetProperties.setIconWidgetShows(value);

                // Choosing 3 also clears the icon shadow property.
                if (value == 3) {
                    mWidgetProperties.setIconShowShadowIcon(false);
                }

                updateWidgetPreview(preference, newValue, true);
                return true;
            case "appwidget_date_starts":
                mWidgetProperties.setDateStarts((int) newValue);
                return true;
            case "appwidget_icon_subdate_shows":
                mWidgetProperties.setIconSubdateShows((int) newValue);
                updateWidgetPreview(preference, newValue, true);
                return true;
            case "appwidget_icon_subtitle_shows":
                mWidgetProperties.setIconSubtitleShows((int) newValue);
                updateWidgetPreview(preference, newValue, true);
                return true;
            case "appwidget_icon_shadow_icon":
                mWidgetProperties.setIconShowShadowIcon((boolean) newValue);
                updateWidgetPreview(preference, newValue, false);
                return true;
            case "appwidget_icon_shadow_text":
                mWidgetProperties.setIconShowShadowText((boolean) newValue);
                updateWidgetPreview(preference, newValue, false);
                return true;
            case "appwidget_size_appicon":
                mWidgetProperties.setAppIconSize((int) newValue);
                updateWidgetPreview(preference, newValue, false);
                return true;
            case "appwidget_size_appicon_corners":
                mWidgetProperties.setAppIconCornerRounding((int) newValue);
                updateWidgetPreview(preference, newValue, false);
                return true;
            case "appwidget_size_space_top":
                // The spacing setters take mLandscapeAndTablet, so the value is written to the
                // same variant the preference was loaded from in onCreate.
                mWidgetProperties.setIconSpaceTop(mLandscapeAndTablet, (int) newValue);
                updateWidgetPreview(preference, newValue, false);
                return true;
            case "appwidget_icon_show_zero":
                mWidgetProperties.setIconShowsZero((boolean) newValue);
                updateWidgetPreview(preference, newValue, false);
                return true;
            case "appwidget_size_space_text":
                mWidgetProperties.setIconSpaceText(mLandscapeAndTablet, (int) newValue);
                updateWidgetPreview(preference, newValue, false);
                return true;
            case "appwidget_size_icon_text":
                mWidgetProperties.setIconTextSize((int) newValue);
                updateWidgetPreview(preference, newValue, false);
                return true;
            case "appwidget_size_subtitle":
                mWidgetProperties.setSubtitleSize((int) newValue);
                updateWidgetPreview(preference, newValue, false);
                return true;
            default:
                return super.onPreferenceChange(preference, newValue);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 123: color chooser result
        if (requestCode == 123) {
            if (resultCode == Activity.RESULT_OK) {
                // The chooser returns the preference key, a label, and the chosen color, which
                // defaults to transparent when absent.
                String key = data.getStringExtra("untouched_value_1");
                String key2 = data.getStringExtra("untouched_value_2");
                int selectedColor = data.getIntExtra("selected_color", Color.TRANSPARENT);
                // The view for the key is redrawn first. The key is then mapped to a position from
                // 0 to 3 that picks the property setter. A key outside the four icon colors leaves
                // position at -1, so no property changes, though the preview still refreshes.
                if (key != null && mKeyViewMap != null) {
                    setupColorChooseView(mKeyViewMap.get(key), key2, selectedColor, key);

                    int position = -1;
                    switch (key) {
                        case "appwidget_color_background":
                            position = 0;
                            break;
                        case "appwidget_color_icon_date":
                            position = 1;
                            break;
                        case "appwidget_color_icon_subdate":
                            position = 2;
                            break;
                        case "appwidget_color_icon_subtitle":
                            position = 3;
                            break;
                    }

                    switch (position) {
                        case 0:
                            mWidgetProperties.setColorBackground(selectedColor);
                            break;
                        case 1:
                            mWidgetProperties.setColorIconDate(selectedColor);
                            break;
                        case 2:
                            mWidgetProperties.setColorIconSubdate(selectedColor);
                            break;
                        case 3:
                            mWidgetProperties.setColorIconSubtitle(selectedColor);
                            break;
                    }
                    updateWidgetPreview(null, null, false);
                }
            }
        // 1234: theme chooser result
        } else if (requestCode == 1234) {
            if (resultCode == Activity.RESULT_OK) {
                // selected_position is the theme index, defaulting to 0, and nothing happens when
                // it equals the current theme.
                int selectedValue = data.getIntExtra("selected_position", 0);
                if (selectedValue != mWidgetProperties.getTheme()) {
                    mWidgetProperties.setTheme(selectedValue);
                    // The same index picks the theme name from appwidget_theme_names, so it must
                    // lie within that array.
                    mTextThemeSummary.setText(getResources().getStringArray(R.array.appwidget_theme_names)[selectedValue]);
                    // The seekbar and color views are re-read from mWidgetProperties after
                    // setTheme, so they show what the properties report for the new theme.
                    mPrefSeekBarTransparency.setValue(mWidgetProperties.getBackgroundTransparency());
                    setColorChooseViews();
                    updateWidgetPreview(null, null, false);
                }
            }
        } else {
            // Other request codes are passed to the parent fragment.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Restores the current theme's default colors, then brings the transparency seekbar and the
     * four color views in line with the reset properties.
     */
    @Override
    protected void resetColorChooseValues() {
        mWidgetProperties.resetDefaultColorsForCurrentTheme();
        mPrefSeekBarTransparency.setValue(mWidgetProperties.getBackgroundTransparency());
        setColorChooseViews();
    }

    /**
     * Redraws the four icon color views from the current property values, using the same labels
     * and keys as onCreateView. It does nothing when mKeyViewMap is null or empty, as when page
     * 1's color row was not built.
     */
    private void setColorChooseViews() {
        if (mKeyViewMap != null && mKeyViewMap.size() > 0) {
            setupColorChooseView(mKeyViewMap.get("appwidget_color_background"), getString(R.string.widget_theme_color_background), mWidgetProperties.getColorBackground(), "appwidget_color_background");
            setupColorChooseView(mKeyViewMap.get("appwidget_color_icon_date"), getString(R.string.widget_theme_color_day), mWidgetProperties.getColorIconDate(), "appwidget_color_icon_date");
            setupColorChooseView(mKeyViewMap.get("appwidget_color_icon_subdate"), getString(R.string.month), mWidgetProperties.getColorIconSubdate(), "appwidget_color_icon_subdate");
            setupColorChooseView(mKeyViewMap.get("appwidget_color_icon_subtitle"), getString(R.string.widget_theme_color_subtitle), mWidgetProperties.getColorIconSubtitle(), "appwidget_color_icon_subtitle");
        }
    }

}
