/*
 * Builds and pushes the day widget: a header with today's weekday, zero-padded day of month and
 * month name, an optional row of action buttons, and a list area whose rows come from a
 * remote-views service. The static entry point creates an instance and calls updateDayWidget. That
 * method first runs the inherited initWidget, then fills the shared mViews from mWidgetProperties.
 * Previews skip the click-intent, service and push steps and only get the returned RemoteViews,
 * while live instances are sent to the AppWidgetManager.
 */
package com.welmerel.bizcal.appwidgets.provider;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.view.View;
import android.widget.RemoteViews;

import com.welmerel.bizcal.appwidgets.WidgetProperties;
import com.welmerel.bizcal.huawei.R;
import com.welmerel.bizcal.util.DateTimeUtil;
import com.welmerel.bizcal.util.Util;

import java.util.Calendar;
import java.util.Locale;

/**
 * Adds only the day-layout filling; the context, widget id, preview flag, views and properties are
 * held by the parent class.
 */
public class WidgetProviderUtilDay extends WidgetProviderUtil {

    public WidgetProviderUtilDay(Context context, int appWidgetId, int widgetType, boolean showPreviewVersion) {
        super(context, appWidgetId, widgetType, showPreviewVersion);
    }

    /**
     * Passes null properties on to initWidget through updateDayWidget and drops the returned
     * views.
     */
    public static void createDayWidget(AppWidgetManager appWidgetManager, Context context, int appWidgetId,
                                       int widgetType, boolean showPreviewVersion, boolean disableFadeAnimation) {
        WidgetProviderUtilDay widget = new WidgetProviderUtilDay(context, appWidgetId, widgetType, showPreviewVersion);
        widget.updateDayWidget(appWidgetManager, null, disableFadeAnimation);
    }

    /**
     * Returns mViews as initWidget left it when properties or views are missing, and nothing is
     * styled or pushed in that case. Callers may pass null properties, as createDayWidget does.
     */
    public RemoteViews updateDayWidget(AppWidgetManager appWidgetManager, WidgetProperties widgetProperties,
                                boolean disableFadeAnimation) {
        initWidget(appWidgetManager, widgetProperties, R.layout.appwidget_layout_day);

        if (mWidgetProperties != null && mViews != null) {

            // Layout setup
            mViews.setInt(R.id.appwidget_layout_configure_frame, "setBackgroundColor", mWidgetProperties.getColorBackground());
            mViews.setInt(R.id.appwidget_layout_list, "setBackgroundColor", mWidgetProperties.getColorListBackground());
            mViews.setInt(R.id.appwidget_layout_day_month, "setTextColor", mWidgetProperties.getColorTextDate());
            mViews.setInt(R.id.appwidget_layout_day_day, "setTextColor", mWidgetProperties.getColorTextDate());
            mViews.setInt(R.id.appwidget_layout_day_weekday, "setTextColor", mWidgetProperties.getColorTextDate());
            mViews.setInt(R.id.appwidget_layout_divider_padding, "setBackgroundColor", mWidgetProperties.getColorDivider());

            // Date
            Calendar cal = Calendar.getInstance();
            // Clearing the time fields keeps the calendar on today's date; only date fields are
            // read below.
            DateTimeUtil.setToMidnight(cal);
            String dayOfWeek = cal.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.getDefault());
            String dayOfMonth = mRightToLeftLayout ? Util.getLanguageSpecificDigit(cal.get(Calendar.DAY_OF_MONTH)) : String.valueOf(cal.get(Calendar.DAY_OF_MONTH));
            // Pads a single digit so 7 becomes 07, except for right-to-left layouts using Eastern
            // Arabic digits, where the localized digit is kept as is.
            if (dayOfMonth.length() == 1 && !(mRightToLeftLayout && Util.useEasternArabicDigits())) {
                dayOfMonth = "0" + dayOfMonth;
            }
            String nameOfMonth = DateTimeUtil.formatMonth(mContext, cal);
            mViews.setTextViewText(R.id.appwidget_layout_day_weekday, dayOfWeek);
            mViews.setTextViewText(R.id.appwidget_layout_day_day, dayOfMonth);
            mViews.setTextViewText(R.id.appwidget_layout_day_month, nameOfMonth);

            // The date click intent is only set up when the frame is shown; View.GONE removes the
            // frame's space entirely.
            if (mWidgetProperties.isDateShow()) {
                initDateIntent(mWidgetProperties.getDateStarts(), 0, null);
                mViews.setViewVisibility(R.id.appwidget_layout_configure_frame, View.VISIBLE);
            } else {
                mViews.setViewVisibility(R.id.appwidget_layout_configure_frame, View.GONE);
            }

            // Add buttons
            int size = (int) (mContext.getResources().getDimension(R.dimen.appwidget_layout_day_config_size) * 0.7f);

            // Each button gets 70 percent of the configured dimension, truncated by the int cast;
            // for example 40 px becomes 28 px.
            addButtonNewEventTask(size, 0, false);
            addButtonNewTask(size, 0, false);
            addButtonVoiceInput(size, 0, false);
            addButtonConfiguration(size);
            addButtonReload(size);

            // The button strip takes the widget background colour and is removed entirely when
            // none of the four checked button flags is on.
            if (mWidgetProperties.isShowEventTaskButton() || mWidgetProperties.isShowTaskButton() || mWidgetProperties.isShowConfigurationButton() ||
                    mWidgetProperties.isShowReloadButton()) {
                mViews.setViewVisibility(R.id.appwidget_layout_buttons, View.VISIBLE);
                mViews.setInt(R.id.appwidget_layout_buttons, "setBackgroundColor", mWidgetProperties.getColorBackground());
            } else {
                mViews.setViewVisibility(R.id.appwidget_layout_buttons, View.GONE);
            }

            //Intent Filler for Events (PendingIntent Handler)
            if (!mShowPreviewVersion) {
                // Click fill-ins and the list service below are only set up for live widgets.
                initFillInIntent();
            }

            // Start Service for RemoteViews Factory
            if (!mShowPreviewVersion) {
                initWidgetServiceIntent(0, 0, disableFadeAnimation);
            }

            // Runs for previews too, so the returned views carry the empty-state setup.
            initEmptyLayout();

            // Only a live widget is pushed to the launcher; the list refresh after this block
            // still runs for previews.
            if (!mShowPreviewVersion) {
                // Update the widget instance
                mAppWidgetManager.updateAppWidget(mAppWidgetId, mViews);
            }

            // Update the list of widget instance
            mAppWidgetManager.notifyAppWidgetViewDataChanged(mAppWidgetId, R.id.appwidget_layout_list);
        }
        return mViews;
    }
}
