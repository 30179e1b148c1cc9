/*
 * Reuses the agenda widget settings for the task list widget. It swaps in task page resources
 * before the agenda onCreate runs, then adds task-specific preferences per page. Sort order
 * changes are handled here, and all other changes go to the superclasses. The color rows come from
 * the inherited onCreateView.
 */
package com.welmerel.bizcal.appwidgets.configuration.settings;

import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceCategory;

import com.welmerel.bizcal.huawei.R;
import com.welmerel.bizcal.util.StoreUtil;

public class WidgetPreferenceFragmentListTask extends WidgetPreferenceFragmentListAgenda {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Must be assigned before super.onCreate, because the agenda onCreate reads this field.
        // The agenda page bindings then run on these task resources, before the additions below.
        mPreferenceXMLIds = new int[] {
                R.xml.preferences_appwidget_task_basics,
                0,
                R.xml.preferences_appwidget_task_advanced
        };
        super.onCreate(savedInstanceState);

        switch (mCurrentPageNumber) {
            case 0:
                addPreference("appwidget_task_sort_order", mWidgetProperties.getSortOrder());

                if (!StoreUtil.hideNotActivatedProFeatures()) {
                    // The category must exist in the task basics resource, or the removal calls
                    // below fail on null.
                    PreferenceCategory category = (PreferenceCategory) findPreference("appwidget_widget_calendars_tasklists_category");
                    category.removePreference(mPrefCalendarsUseApp);
                    category.removePreference(mPrefCalendarsIndividual);
                    category.removePreference(mPrefBirthdaysUseApp);
                }
                break;
            case 1:
                break;
            case 2:
                addPreference("appwidget_list_show_header_add_btn", mWidgetProperties.isShowHeaderAddButtons());
                addPreference("appwidget_list_indent_header", mWidgetProperties.isIndentHeader());
                addPreference("appwidget_show_weeknumbers", mWidgetProperties.isShowWeekNumbers());
                break;
        }
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        String key = preference.getKey();
        switch (key) {
            case "appwidget_task_sort_order":
                // Stores the sort order and refreshes the preview. Returning true accepts the
                // change; other keys go to the agenda handler.
                mWidgetProperties.setSortOrder((int) newValue);
                updateWidgetPreview(preference, newValue, true);
                break;
            default:
                return super.onPreferenceChange(preference, newValue);
        }

        return true;
    }
}
