/*
 * Enumerates feature sets, each constructed from two string resource IDs, a headline and a
 * description, plus a boolean flag. The constructor hands all three values to setters. The
 * headline ID is kept in a field and read back through getStringResourceIdTitle.
 */
package com.welmerel.bizcal.util;

import com.welmerel.bizcal.huawei.R;

public enum ProFeatureSet {

    /**
     * values() returns the constants in this declaration order. FEATURE_SET_LINKED_CONTACT uses
     * R.string.linked_contact as its headline.
     */
    FEATURE_SET_DRAG_N_DROP(R.string.pro_package_details_drag_and_drop_headline, R.string.pro_package_details_drag_and_drop_description, true),
    FEATURE_SET_MULTI_SELECT(R.string.pro_package_details_multiselect_headline, R.string.pro_package_details_multiselect_description, true),
    FEATURE_SET_TASKS(R.string.pro_package_details_tasks_headline, R.string.pro_package_details_tasks_description, true),
    FEATURE_SET_WEATHER(R.string.pro_package_details_weather_headline, R.string.pro_package_details_weather_description, false),
    FEATURE_SET_WIDGETS(R.string.pro_package_details_widgets_headline, R.string.pro_package_details_widgets_description, false),
    FEATURE_SET_WIDGET_DAYPRO(R.string.pro_package_details_new_widget_headline, R.string.pro_package_details_new_widget_description, false),
    FEATURE_SET_THEMES(R.string.pro_package_details_dark_theme_headline, R.string.pro_package_details_dark_theme_description, true),
    FEATURE_SET_LINKED_CONTACT(R.string.linked_contact, R.string.pro_package_details_link_contact_description, true),
    FEATURE_SET_TEMPLATES(R.string.pro_package_details_templates_headline, R.string.pro_package_details_templates_description, false),
    FEATURE_SET_HISTORIES(R.string.pro_package_details_histories_headline, R.string.pro_package_details_histories_description, true),
    FEATURE_SET_FONT_SIZES(R.string.pro_package_details_font_sizes_headline, R.string.pro_package_details_font_sizes_description, true),
    FEATURE_SET_REMINDER(R.string.pro_package_details_reminders_headline, R.string.pro_package_details_reminders_description, true),
    FEATURE_SET_IMP_EXP_CALENDARS(R.string.pro_package_details_import_export_headline, R.string.pro_package_details_import_export_description, true),
    FEATURE_SET_INVITES(R.string.pro_package_details_invites_headline, R.string.pro_package_details_invites_description, true);

    /**
     * Each enum constant is a single shared instance, so this field is process-wide state per
     * constant.
     */
    private int stringResourceIdTitle;


    /**
     * Runs once per constant when the enum class is initialised.
     */
    ProFeatureSet(int resIdTitle, int resIdDescription, boolean availableOnKindleFire) {
        setStringResourceIdTitle(resIdTitle);
        setStringResourceIdDescription(resIdDescription);
        setAvailableOnKindleFire(availableOnKindleFire);
    }

    public int getStringResourceIdTitle() {
        return stringResourceIdTitle;
    }


    public void setStringResourceIdDescription(int stringResourceIdDescription) {

    }

    /**
     * Public and mutable, so a call changes the headline for every user of that constant for the
     * rest of the process.
     */
    public void setStringResourceIdTitle(int stringResourceIdTitle) {
        this.stringResourceIdTitle = stringResourceIdTitle;
    }

    public void setAvailableOnKindleFire(boolean availableOnKindleFire) {

    }
}
